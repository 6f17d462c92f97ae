/*
 * Lists holiday requests, one row per Holiday, with the assignee's name and avatar, the task name
 * and the end time. Rows are inflated once and recycled through a ViewHolder stored in the row's
 * tag. The avatar arrives as a base64 string and ImageUtils decodes it into a bitmap on every
 * bind. The divider below a row is hidden for the last row only.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;

public class HolidayAdapter extends BaseAdapter {
    /**
     * Public and held by reference. The adapter reads it on each call, so callers that change it
     * must notify the adapter themselves.
     */
    public ArrayList<Holiday> holidays = null;
    Activity activity;
    private LayoutInflater inflater;

    public HolidayAdapter(ArrayList<Holiday> items, Activity act) {
        this.holidays = items;
        activity = act;
        inflater = LayoutInflater.from(activity);
    }


    @Override
    public int getCount() {
        return holidays.size();
    }

    @Override
    public Object getItem(int position) {
        return holidays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            itemView = inflater
                    .inflate(R.layout.item_holiday, null);

            holder.dateText = (TextView) itemView.findViewById(R.id.tv_item_date);
            holder.statusText = (TextView) itemView.findViewById(R.id.tv_item_holiday_status);
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_item_holiday_name);
            holder.avatar = (RoundImageView) itemView.findViewById(R.id.img_touxiang);
            holder.lineView = itemView.findViewById(R.id.view_line_bottom);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        String name = holidays.get(position).getAssigneeName();
        holder.nameText.setText(name);
        // Decoding runs on each bind, recycled rows included, so an avatar is decoded again every
        // time its row scrolls back into view.
        Bitmap bitmap = ImageUtils.base64ToBitmap(holidays.get(position).getAssigneePic());
        holder.avatar.setImageBitmap(bitmap);
        holder.statusText.setText(holidays.get(position).getTaskName());
        holder.dateText.setText(holidays.get(position).getEndTime());
        // The divider is set both ways because a recycled view that was last may now show a middle
        // row. With 4 holidays, only position 3 hides it.
        if (position == holidays.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    static class ViewHolder {
        public View lineView;
        public TextView dateText;
        public TextView nameText;
        public TextView statusText;
        public RoundImageView avatar;
    }
}
