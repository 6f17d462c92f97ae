/*
 * Shows reimbursement requests as rows in a RecyclerView, in one of two styles chosen by the mode
 * given to the constructor. setReimbursements replaces the list and redraws, and getItemCount
 * reads it directly, so the list must be set before items are requested. When the mode is 1, every
 * bind swaps the title text, header icon, line colour and text colours. Rows are tagged with their
 * position as a string, and onClick turns the tag back into the int it hands to
 * ReimbursementClickListener. That interface is also used by ProcessChopAdapter.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.ReimbursementVO;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.List;

public class ProcessReimbursementAdapter extends RecyclerView.Adapter<ProcessReimbursementAdapter.ViewHolder> implements View.OnClickListener {
    Activity activity;
    public List<ReimbursementVO> reimbursements = null;
    /**
     * Set only in the constructor, so all rows of one adapter share the same style for its whole
     * life.
     */
    private int mode = 0;  //报销(0)、预约报销(1)
    /**
     * Leaves mode at 0, the plain style.
     */
    public ProcessReimbursementAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public ProcessReimbursementAdapter(Activity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }
    public void setReimbursements(List<ReimbursementVO> reimbursements)
    {
        this.reimbursements = reimbursements;
        // Redraws every row, since the new list may differ in size and content.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_processreimdetails, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rewritten on each bind so that a recycled row reports its current position to onClick.
        holder.itemView.setTag(position + "");
        String time = DateUtil.formatDate(reimbursements.get(position).getRequestDate(), "yyyy年MM月dd日 HH:mm:ss");
        holder.timeView.setText(time);
        holder.nameView.setText(reimbursements.get(position).getRequestUserName());
        // The field named dateView holds the reimbursement number, not a date.
        holder.dateView.setText(reimbursements.get(position).getReimbursementNo());
        // The total is concatenated with a yuan suffix, for example an amount of 150.5 shows as
        // "150.5元".
        holder.endDateView.setText(reimbursements.get(position).getTotalAmount() + "元");
        holder.dealPersonView.setText(reimbursements.get(position).getAssigneeUserName());
        holder.statusView.setText(reimbursements.get(position).getStatus());
        // Mode 1 restyles the row on every bind. Because mode never changes after construction, no
        // row styled this way is ever recycled into the plain style, so there is no else branch to
        // undo it.
        if(mode == 1){
            holder.titleView.setText("预约报销申请");
            holder.headImageView.setImageResource(R.mipmap.advance_process);
            holder.lineView.setBackgroundResource(R.color.process_advance);
            // The colour is resolved through the activity's resources, so the activity passed in
            // must not be null in mode 1.
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.process_advance));
            holder.detailView.setTextColor(activity.getResources().getColor(R.color.process_advance));
        }
    }

    @Override
    public int getItemCount() {
        return reimbursements.size();
    }
    @Override
    public void onClick(View view) {
        // Parses the position tag, and drops the tap while no listener is set.
        if (listener != null) {
            listener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
        }
    }
    /**
     * Looks up the row's views once, including the image, divider line and detail label that mode
     * 1 restyles.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView dateView;
        public TextView endDateView;
        public TextView statusView;
        public TextView dealPersonView;
        public TextView titleView;
        public ImageView headImageView;
        public View lineView;
        public TextView detailView;
        public ViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_mesagewait_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_mesagewait_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_mesagewait_date);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_date);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            dealPersonView = (TextView) itemView.findViewById(R.id.tv_dealperson);
            titleView = (TextView) itemView.findViewById(R.id.tv_mesagewait_title);
            headImageView = (ImageView) itemView.findViewById(R.id.img_message_wait_head);
            lineView = itemView.findViewById(R.id.view_line);
            detailView = (TextView) itemView.findViewById(R.id.tv_mesagewait_lookdetail);
        }
    }
    /**
     * Declared here but also read by onClick above; it stays null until setListener is called.
     */
    private ReimbursementClickListener listener;
    public void setListener(ReimbursementClickListener listener) {
        this.listener = listener;
    }
    /**
     * Shared callback type, also accepted by ProcessChopAdapter.setListener.
     */
    public interface ReimbursementClickListener {
        public void onItemClick(View view, int position);
    }
}
