/*
 * Shows the entries of one work report detail, one row per WorkReportVOsBean, as labelled texts.
 * Each row gives who assigned the task, the work content, the hours, the quantity and the
 * completion state. Rows are recycled through a ViewHolder kept in the row's tag. Each bind sets
 * every text, so nothing of a former entry remains.
 */
package com.cytania.oasystem.ue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.networkresp.WorkReportDetailResp;
import com.cytania.oasystem.networkresp.WorkReportDetailResp.WorkReportVOsBean;

import java.util.ArrayList;

public class WorkReportDetailAdapter extends BaseAdapter {

    /**
     * Public and held by reference. getCount assumes it is not null.
     */
    public ArrayList<WorkReportVOsBean> details = null;
    private LayoutInflater inflater;
    Context context;

    public WorkReportDetailAdapter(ArrayList<WorkReportDetailResp.WorkReportVOsBean> items, Context context) {
        this.details = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            itemView = inflater
                    .inflate(R.layout.item_workreportdetail, null);

            holder.nameText = (TextView) itemView.findViewById(R.id.tv_item_workreportdetail_name);
            holder.contentText = (TextView) itemView.findViewById(R.id.tv_item_workreportdetail_content);
            holder.quantityText = (TextView) itemView.findViewById(R.id.tv_item_workreportdetail_num);
            holder.statusText = (TextView) itemView.findViewById(R.id.tv_item_workreportdetail_finish);
            holder.timeText = (TextView) itemView.findViewById(R.id.tv_item_workreportdetail_time);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        WorkReportVOsBean workReportVOsBean = details.get(position);
        // A null assigner name is shown as an empty string after the label, so the row never reads
        // "null" there.
        holder.nameText.setText("下达任务人：" + (workReportVOsBean.getAssignTaskUserNames() == null ? "" : workReportVOsBean.getAssignTaskUserNames()));
        holder.contentText.setText(workReportVOsBean.getWorkContents());
        // The hours sit between the label and an "h" suffix, so 3 hours shows the label followed
        // by "3h".
        holder.timeText.setText("完成用时：" + workReportVOsBean.getWorkHour() + "h");
        // The quantity is appended after its label as text.
        holder.quantityText.setText("数量：" + workReportVOsBean.getQuantity());
        holder.statusText.setText(workReportVOsBean.getCompleteStates());
        return itemView;
    }

    /**
     * Views of one row, found once on inflation and reused through the row's tag.
     */
    static class ViewHolder {
        public TextView timeText;
        public TextView contentText;
        public TextView nameText;
        public TextView quantityText;
        public TextView statusText;
    }
}
