/*
 * Shows resignation requests as rows in a RecyclerView and forwards row taps to a
 * ResignationClickListener. setResignations replaces the list and redraws, and getItemCount reads
 * that list directly, so it must be set before items are requested. onCreateViewHolder registers
 * the adapter as the click handler of every row. onBindViewHolder tags each row with its position
 * as a string, and onClick converts that tag back into the position it reports.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.ResignationVO;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.List;

public class ProcessResignationAdapter extends RecyclerView.Adapter<ProcessResignationAdapter.ViewHolder> implements View.OnClickListener {
    Activity activity;
    public List<ResignationVO> resignations = null;
    private ResignationClickListener listener;
    public ProcessResignationAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public void setResignations(List<ResignationVO> resignations)
    {
        this.resignations = resignations;
        // A full redraw, as the replacement list may differ in length.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_processresignationdetails, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is refreshed on every bind so recycled rows stay correct.
        holder.itemView.setTag(position + "");
        holder.nameView.setText(resignations.get(position).getRequestUserName());
        // Only the request date is reformatted; the leave date is shown exactly as the entity
        // holds it.
        String time = DateUtil.formatDate(resignations.get(position).getRequestDate(), "yyyy年MM月dd日 HH:mm:ss");
        holder.timeView.setText(time);
        holder.dateView.setText(resignations.get(position).getLeaveDate());
        // endDateView shows the stated reasons, not a date.
        holder.endDateView.setText(resignations.get(position).getReasons());
        // detailPersonView shows the assignee's name.
        holder.detailPersonView.setText(resignations.get(position).getAssigneeUserName());
        holder.statusView.setText(resignations.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return resignations.size();
    }
    @Override
    public void onClick(View view) {
        // No callback fires until setListener has been called with a non-null listener.
        if (listener != null) {
            listener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
        }
    }
    /**
     * Caches the six text views of the row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView dateView;
        public TextView endDateView;
        public TextView detailPersonView;
        public TextView statusView;
        public ViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_mesagewait_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_mesagewait_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_mesagewait_date);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_date);
            detailPersonView = (TextView) itemView.findViewById(R.id.tv_detailperson);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
    public void setListener(ResignationClickListener listener) {
        this.listener = listener;
    }
    public interface ResignationClickListener {
        public void onItemClick(View view, int position);
    }
}
