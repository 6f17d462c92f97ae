/*
 * Lists payslips with a month heading and a confirmation status. The list is fixed by the
 * constructor and read directly by getItemCount and onBindViewHolder. Each bind turns the numeric
 * month into a two-digit string and turns the status code into one of three labels.
 */
package com.cytania.oasystem.ue.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Salary;
import com.cytania.oasystem.util.LuhnUtils;

import java.util.List;

public class SalaryAdapter extends RecyclerView.Adapter<SalaryAdapter.ViewHolder> {
    private Activity activity;
    private List<Salary> salaries ;

    public SalaryAdapter(Activity activity,List<Salary> salaries) {
        this.activity = activity;
        this.salaries=salaries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // %02d pads to two digits, so month 3 becomes "03" and 11 stays "11". The month must be an
        // integral number, or format throws IllegalFormatConversionException.
        String monthStr = String.format("%02d", salaries.get(position).getMonth());//补0
        holder.dateView.setText(salaries.get(position).getYear()+"-"+monthStr +" 工资单");
        String statusCode=salaries.get(position).getStatus();
        // Starts empty, so any status code other than an empty one, "1" or "2" shows blank text.
        String status="";
        // A null or empty code, as LuhnUtils.isEmpty reports it, counts as not yet confirmed.
        if(LuhnUtils.isEmpty(statusCode)){
            status="待确认";
        }else if("1".equals(statusCode)){
            status="待人事重新审核";
        }else if("2".equals(statusCode)){
            status="已确认";
        }
        holder.statusView.setText(status);
    }

    @Override
    public int getItemCount() {
        return salaries.size();
    }

    /**
     * Holds the two text views of one payslip row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView statusView;
        public ViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.salary_date);
            statusView = (TextView) itemView.findViewById(R.id.salary_statu);
        }
    }
}
