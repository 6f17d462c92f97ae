/*
 * Shows in-memory bitmaps as removable thumbnails, each in an item_img_list row with an image and
 * a delete icon. Tapping a row's delete icon removes that bitmap from the list given to the
 * constructor and redraws the whole list.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytania.oasystem.R;

import java.util.List;

public class HolidayImageAdapter extends RecyclerView.Adapter<HolidayImageAdapter.ViewHolder> {

    private Activity activity;
    /**
     * This is the same list object the caller passed in, so removals made here change the caller's
     * list too.
     */
    private List<Bitmap> bitmaps;


    public HolidayImageAdapter(List<Bitmap> bitmaps, Activity activity) {
        this.bitmaps = bitmaps;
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
        imageView.setImageBitmap(bitmaps.get(position));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(int) removes by index, not by bitmap. notifyDataSetChanged then rebinds
                // the rows, so each listener is recreated with its row's new position.
                bitmaps.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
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
