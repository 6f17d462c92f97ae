/*
 * Shows read-only attachment images stored as Base64 strings and opens PhotoViewActivity when one
 * is tapped. It reuses the item_img_list row of the editable image list but hides its delete icon.
 * On each bind the string at that position is decoded with ImageUtils.base64ToBitmap.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.PhotoViewActivity;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.LuhnUtils;

import java.util.List;

public class HolidayImageAdapterForDetail extends RecyclerView.Adapter<HolidayImageAdapterForDetail.ViewHolder> {

    private Activity activity;
    /**
     * Each entry is passed straight to base64ToBitmap, so it holds encoded image data rather than
     * a file path, whatever the name suggests.
     */
    private List<String> imagePaths;


    public HolidayImageAdapterForDetail(List<String> imagePaths, Activity activity) {
        this.imagePaths = imagePaths;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageView imageView = holder.imageView;
        ImageView deleteView = holder.deleteView;
        // Decoding runs on every bind, including when a row that scrolled away comes back, and
        // nothing here caches the result.
        imageView.setImageBitmap(ImageUtils.base64ToBitmap(imagePaths.get(position)));
        // GONE rather than INVISIBLE means the hidden delete icon takes no space in the shared row
        // layout.
        deleteView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PhotoViewActivity.class);
                // The image reaches PhotoViewActivity through the static LuhnUtils.previewImage,
                // not an intent extra. It must be set before startActivity, and the last tap
                // overwrites it.
                LuhnUtils.previewImage = imagePaths.get(position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_fujian);
            deleteView = (ImageView) itemView.findViewById(R.id.img_fujian_delete);
        }
    }

}
