/*
 * Shows attendance records as rows in a RecyclerView, with an icon that tells whether the user
 * signed in. records starts as an empty list, so the adapter reports zero items until setRecords
 * supplies data. setRecords does not redraw anything, so the caller must notify the adapter after
 * calling it. Rows are tagged with their position as a string, and onClick parses the tag back
 * into the int it passes to SignInClickListener.
 */
package com.cytania.oasystem.ue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.entity.AttendanceVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到适配类
 */
public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 rather than throwing before setRecords is
     * called.
     */
    private List<AttendanceVO> records = new ArrayList<>();
    private SignInClickListener listener;

    public SignInAdapter(Context context) {
        this.context = context;
    }
    public void setRecords(List<AttendanceVO> records)
    {
        // The list is swapped without notifyDataSetChanged, so rows already on screen keep their
        // old content until the caller notifies the adapter.
        this.records = records;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.cytania.oasystem.R.layout.item_signin, parent, false);
        // Every row shares this adapter as its click handler, and the position tag identifies
        // which row was tapped.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Rewritten on each bind so that recycled rows report their current position.
        viewHolder.itemView.setTag(position + "");
        AttendanceVO attendanceVO = records.get(position);
        viewHolder.areaView.setText(attendanceVO.getCompanyName());
        viewHolder.dateView.setText(attendanceVO.getAttendanceDate());
        viewHolder.timeView.setText(attendanceVO.getAttendanceTime());
        viewHolder.detailsView.setText(attendanceVO.getNote());
        // Only 0 picks the not-signed icon; any other value, not just 1, picks the signed one. The
        // icon is applied as the view's background, not its image source.
        viewHolder.signIcon.setBackgroundResource(attendanceVO.getSignin() == 0 ? com.cytania.oasystem.R.mipmap.sign_no : com.cytania.oasystem.R.mipmap.sign_yes);//签到1 、缺勤0
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Converts the string tag back into the position; nothing happens while no listener is
            // set.
            listener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
        }
    }

    /**
     * Declared static because it uses nothing from the adapter; it only resolves the row's views
     * once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView areaView;
        public TextView dateView;
        public ImageView signIcon;
        public TextView timeView;
        public TextView detailsView;

        public ViewHolder(View itemView) {
            super(itemView);
            areaView = (TextView) itemView.findViewById(com.cytania.oasystem.R.id.tv_area);
            dateView = (TextView) itemView.findViewById(com.cytania.oasystem.R.id.tv_date);
            signIcon = (ImageView) itemView.findViewById(com.cytania.oasystem.R.id.iv_signin);
            timeView = (TextView) itemView.findViewById(com.cytania.oasystem.R.id.tv_time);
            detailsView = (TextView) itemView.findViewById(com.cytania.oasystem.R.id.tv_details);
        }
    }

    public void setListener(SignInClickListener listener) {
        this.listener = listener;
    }

    public interface SignInClickListener {
        public void onItemClick(View view, int position);
    }
}
