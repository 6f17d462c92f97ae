/*
 * Shows chop requests as rows in a RecyclerView, with the list supplied once through the
 * constructor. Unlike the sibling adapters, it has no setter that replaces the list and calls
 * notifyDataSetChanged, so any later change must go through the caller's own notify call. Each
 * bound row is tagged with its position as a string. onClick parses that tag and passes it to a
 * ReimbursementClickListener, the interface declared in ProcessReimbursementAdapter.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.ChopVo;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.List;

public class ProcessChopAdapter extends RecyclerView.Adapter<ProcessChopAdapter.ViewHolder> implements View.OnClickListener {
    Activity activity;
    public List<ChopVo> chops = null;

    /**
     * Borrows the click interface of ProcessReimbursementAdapter, so one callback type serves both
     * lists.
     */
    private ProcessReimbursementAdapter.ReimbursementClickListener listener;

    public ProcessChopAdapter(Activity activity, List<ChopVo> chopVos) {
        this.activity = activity;
        this.chops = chopVos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chopprocess_list, parent, false);
        // All rows share this adapter as their click handler, and the position tag tells them
        // apart.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setTag(position + "");
        holder.chopNameView.setText(chops.get(position).getChop_Name());
        // The request date is formatted twice: with seconds for the date field, and as a shorter
        // month, day and minute form for the time field.
        String date = DateUtil.formatDate(chops.get(position).getRequestDate(), "yyyy年MM月dd日 HH:mm:ss");
        String time = DateUtil.formatDate(chops.get(position).getRequestDate(), "MM月dd日 HH:mm");
        holder.timeView.setText(time);
        holder.dateView.setText(date);
        holder.userNameView.setText(chops.get(position).getUser_Name());
        holder.statusView.setText(chops.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return chops.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Turns the tag from onBindViewHolder back into the adapter position; taps are dropped
            // while no listener is set.
            listener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
        }
    }

    /**
     * Looks up the five text views of one inflated row once, so later binds only set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView chopNameView;
        public TextView dateView;
        public TextView userNameView;
        public TextView statusView;

        public ViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(R.id.tv_reqdate);
            userNameView = (TextView) itemView.findViewById(R.id.tv_requsername);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            chopNameView = (TextView) itemView.findViewById(R.id.tv_chopname);
            timeView = (TextView) itemView.findViewById(R.id.tv_mesagewait_time);
        }
    }
    public void setListener(ProcessReimbursementAdapter.ReimbursementClickListener listener) {
        this.listener = listener;
    }
}
