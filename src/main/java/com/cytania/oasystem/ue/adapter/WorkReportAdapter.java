/*
 * Shows a RecyclerView list of work reports, each with its total hours, its date and weekday, and
 * its first content line. onCreateViewHolder and onBindViewHolder pass straight through to
 * inflateViewHolder and bindItem. Tapping a row's more area sends its position to the
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.cytania.oasystem.ue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.WorkReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作汇报列表页
 *
 */
public class WorkReportAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference. getItemCount assumes it is not null, and any change needs the caller to
     * notify the adapter.
     */
    public ArrayList<WorkReport> reports = null;
    Context context;

    public WorkReportAdapter(ArrayList<WorkReport> items, Context context) {
        this.reports = items;
        this.context = context;
    }

    @Override
    public WorkReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_workreport, parent, false);
        return new ViewHolder(itemView);

    }


    public void bindItem(ViewHolder holder, int position) {
        // Hours get an "h" suffix, so a total of 8 shows as "8h".
        holder.timeText.setText(reports.get(position).getTotalHours() + "h");
        // A null weekday becomes an empty string, leaving the date followed by two spaces.
        // Otherwise the date, two spaces and the weekday are shown.
        holder.dateText.setText(reports.get(position).getReportDate() + "  " + (reports.get(position).getWeekDay() == null ? "" : reports.get(position).getWeekDay()));
        // getWorkContent must not return null, because its size is read directly.
        List<String> list = reports.get(position).getWorkContent();
        // Only the first content line is shown, followed by "...". When the list is empty the
        // content text is cleared, so a recycled row shows nothing of its former report.
        if (list.size() > 0) {
            holder.contentText.setText(list.get(0) + "...");
        } else {
            holder.contentText.setText("");
        }
        // The position goes into the tag and is parsed back in the click handler. A new listener
        // is set on each bind, so a recycled holder reports its current row.
        holder.moreLayout.setTag(position);
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a tap, because it is called without a check.
                listener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView contentText;
        public TextView timeText;
        RelativeLayout moreLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_item_workreport_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_item_workreport_time);
            dateText = (TextView) itemView.findViewById(R.id.tv_item_workreport_date);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more);
        }
    }

    /**
     * Set through setOnItemClickListener and null until then.
     */
    private WorkReportAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(WorkReportAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped view and that row's position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
