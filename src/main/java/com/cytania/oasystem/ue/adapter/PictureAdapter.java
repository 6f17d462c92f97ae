/*
 * Shows a grid of pictures given as base64 strings, each decoded with ImageUtils into an
 * ImageView. The constructor copies the given list without its null and empty entries. Every
 * method then works on that copy, so the caller's list is left as it was. Tapping a picture stores
 * its string in the static LuhnUtils.previewImage and starts PhotoViewActivity.
 */
package com.cytania.oasystem.ue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.PhotoViewActivity;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.LuhnUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

    ArrayList<String> pathCache = new ArrayList<String>();
    private Context context;
    private List<String> paths;

    public PictureAdapter(List<String> pathCache, Context context) {
        // Empty entries are left out here, so the rows index the same pictures that getCount
        // counts.
        this.paths = new ArrayList<String>(pathCache);
        this.paths.removeAll(Arrays.asList(null, ""));
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the entries that LuhnUtils.isEmpty does not treat as empty. Nulls and "" were
        // already removed from the copy.
        int count = 0;
        for (String s : paths) {
            if (!LuhnUtils.isEmpty(s)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so nothing from
        // another picture carries over.
        View view = LayoutInflater.from(context).inflate(
                R.layout.pic_itme, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_fujian);
        ImageView deleteView = (ImageView) view.findViewById(R.id.img_fujian_delete);
        // The delete icon in the picture layout stays hidden, so this grid is view-only.
        deleteView.setVisibility(View.GONE);
        // Guards against a position past the end of the copy. The image is then left blank.
        if(position<paths.size()) {
            imageView.setImageBitmap(ImageUtils.base64ToBitmap(paths.get(position)));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                // The picture string goes through this static field rather than the intent, and it
                // is set before startActivity. A later tap overwrites it.
                LuhnUtils.previewImage = paths.get(position);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
