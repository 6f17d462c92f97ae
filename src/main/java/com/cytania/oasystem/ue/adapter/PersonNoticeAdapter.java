/*
 * Lists personal notices in a RecyclerView, filling the title, date and content of each
 * item_personnotice row. An unread marker is shown for notices whose status is 0.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.PersonNotice;

import java.util.ArrayList;

public class PersonNoticeAdapter extends RecyclerView.Adapter<PersonNoticeAdapter.ViewHolder> {
    Activity activity;
    /**
     * This list is public and read on every bind and count, so changes to it need a notify call on
     * the adapter before they show.
     */
    public ArrayList<PersonNotice> notices = null;

    public PersonNoticeAdapter(ArrayList<PersonNotice> notices, Activity activity) {
        this.notices = notices;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personnotice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        holder.titleView.setText(notices.get(pos).getNtcTitle());
        holder.timeView.setText(notices.get(pos).getNoticeDate());
        holder.contentView.setText(notices.get(pos).getNtcContent());
        // Status 0 shows the marker and every other value hides it. Visibility is set in both
        // branches because holders are recycled: a row that once showed an unread notice would
        // otherwise keep the marker when rebound to a read one.
        if (notices.get(pos).getStatus() == 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView, titleView, timeView;
        public View unreadView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_person_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_person_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_person_time);
            unreadView = itemView.findViewById(R.id.view_item_unread);

        }
    }
}
