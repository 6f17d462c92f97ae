/*
 * Lists company notices in a RecyclerView, inflating item_companynotice for each row and filling
 * its title, date and content from the notice at that position. A notice whose isTop is 1 gets the
 * literal prefix [置顶] before its title.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.CompanyNotice;

import java.util.ArrayList;

public class CompanyNoticeAdapter extends RecyclerView.Adapter<CompanyNoticeAdapter.ViewHolder> {
    Activity activity;
    /**
     * This list is public and read on every bind, so callers may change it directly but must
     * notify the adapter afterwards for the change to show.
     */
    public ArrayList<CompanyNotice> notices = null;

    public CompanyNoticeAdapter(ArrayList<CompanyNotice> notices, Activity activity) {
        this.notices = notices;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_companynotice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Both branches set the title, so a recycled row does not keep the prefix from a pinned
        // notice bound to it earlier. Any isTop value other than 1 shows the plain title.
        if(notices.get(pos).getIsTop()==1){
            holder.titleView.setText("[置顶]" + notices.get(pos).getNtcTitle());
        }else{
            holder.titleView.setText(notices.get(pos).getNtcTitle());
        }

        holder.timeView.setText(notices.get(pos).getNoticeDate());
        holder.contentView.setText(notices.get(pos).getNtcContent());
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView, titleView, timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_company_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_company_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_company_time);
        }
    }
}
