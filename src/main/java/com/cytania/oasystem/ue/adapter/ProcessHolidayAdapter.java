/*
 * Shows leave requests as rows in a RecyclerView and forwards row taps to a HolidayClickListener.
 * setHolidays replaces the list and redraws all rows, and getItemCount reads that list directly,
 * so setHolidays has to run before items are requested. Every row shares this adapter as its click
 * handler. onBindViewHolder tags each row with its position as a string, and onClick parses the
 * tag back into the int position.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.HolidayVacation;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.List;

public class ProcessHolidayAdapter extends RecyclerView.Adapter<ProcessHolidayAdapter.ViewHolder> implements View.OnClickListener {
    Activity activity;
    public List<HolidayVacation> holidays = null;
    private HolidayClickListener listener;
    public ProcessHolidayAdapter(Activity activity)
    {
        this.activity = activity;
    }
    public void setHolidays(List<HolidayVacation> holidays)
    {
        this.holidays = holidays;
        // Redraws everything, since the new list may differ in size as well as content.
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_processholidaydetails, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is rewritten on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setTag(position + "");
        holder.nameView.setText(holidays.get(position).getRequestUserName());
        // The begin and end dates are shown exactly as the entity holds them; only the request
        // date goes through DateUtil.
        holder.dateView.setText(holidays.get(position).getBeginDate());
        holder.endDateView.setText(holidays.get(position).getEndDate());
        holder.statusView.setText(holidays.get(position).getStatus());
        // The request date is formatted with year, month, day and seconds before it is shown.
        String time = DateUtil.formatDate(holidays.get(position).getRequestDate(), "yyyy年MM月dd日 HH:mm:ss");
        holder.timeView.setText(time);
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }
    @Override
    public void onClick(View view) {
        // Ignores taps until setListener has supplied a listener.
        if (listener != null) {
            listener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
        }
    }
    /**
     * Caches the five text views of the inflated row so that binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView dateView;
        public TextView endDateView;
        public TextView statusView;
        public ViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_mesagewait_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_mesagewait_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_mesagewait_date);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_date);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
    public void setListener(HolidayClickListener listener) {
        this.listener = listener;
    }
    public interface HolidayClickListener {
        public void onItemClick(View view, int position);
    }
}
