/*
 * Shows assignment requests as rows in a RecyclerView and reports which row was tapped.
 * setAssignments swaps in the list and redraws, and getItemCount reads that list directly, so
 * setAssignments has to run before a RecyclerView asks for items. onCreateViewHolder makes the
 * adapter itself the click handler of every row. onBindViewHolder stores the row position as a
 * string tag, and onClick parses that tag back into the int it passes to the registered
 * AssignmentClickListener.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.AssignmentVO;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.List;

public class ProcessAssignmentAdapter extends RecyclerView.Adapter<ProcessAssignmentAdapter.ViewHolder> implements View.OnClickListener {
    Activity activity;
    public List<AssignmentVO> assignments = null;
    /**
     * Labels looked up by the item's type code, so getType must return 0 to 3; code 0 gives blank
     * text and anything else throws ArrayIndexOutOfBoundsException.
     */
    private String[] typeNames = new String[]{"", "其他", "IT需求", "培训需求"};
    private AssignmentClickListener listener;
    public ProcessAssignmentAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public void setAssignments(List<AssignmentVO> assignments)
    {
        this.assignments = assignments;
        // Redraws every row, because the new list may differ in both size and content.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_processasignmentdetails, parent, false);
        // One adapter instance handles clicks for all rows; it tells them apart only by the tag
        // that onBindViewHolder writes.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stored as a string and reset on every bind, so a recycled row always carries its current
        // position rather than the one it was first bound to.
        holder.itemView.setTag(position + "");
        String time = DateUtil.formatDate(assignments.get(position).getRequestDate(), "yyyy年MM月dd日 HH:mm:ss");
        holder.timeView.setText(time);
        holder.nameView.setText(assignments.get(position).getTitle());
        holder.typeView.setText(typeNames[assignments.get(position).getType()]);
        // When LuhnUtils.isEmpty reports the begin date as empty, a fixed placeholder word is
        // shown instead of a blank field.
        holder.dateView.setText(LuhnUtils.isEmpty(assignments.get(position).getBeginDate())? "无" : assignments.get(position).getBeginDate());
        holder.endDateView.setText(assignments.get(position).getDeadline());
        holder.statusView.setText(assignments.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }
    @Override
    public void onClick(View view) {
        // Taps before setListener, or after it is given null, are ignored.
        if (listener != null) {
            listener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
        }
    }
    /**
     * Resolves its text views once per inflated row, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView dateView;
        public TextView endDateView;
        public TextView typeView;
        public TextView statusView;
        public ViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_mesagewait_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_mesagewait_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_mesagewait_date);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_date);
            typeView = (TextView) itemView.findViewById(R.id.tv_assignmenttype);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
    public void setListener(AssignmentClickListener listener) {
        this.listener = listener;
    }
    public interface AssignmentClickListener {
        public void onItemClick(View view, int position);
    }
}
