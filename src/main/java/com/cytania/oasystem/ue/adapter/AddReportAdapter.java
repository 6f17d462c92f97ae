/*
 * Shows an editable list of work report entries, one row per ReportData, and writes what the user
 * types straight back into those entries. getView inflates or recycles a row, points each
 * EditText's tag at the current entry, then fills the fields. The text watchers added when a row
 * is inflated copy edits into whichever entry that tag holds. Tapping the person name passes the
 * row position to the registered OnItemClickListener. The delete icon opens a DeletePopupWindow
 * whose confirm button removes the entry from the shared list and redraws.
 */
package com.cytania.oasystem.ue.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.entity.ReportData;
import com.cytania.oasystem.ue.ui.AddWorkReportActivity;
import com.cytania.oasystem.util.DecimalInputFilter;
import com.cytania.oasystem.util.ToastUtils;

import java.util.List;

public class AddReportAdapter extends BaseAdapter {
    /**
     * The list the rows edit. It is held by reference, so typed text and deletions change the
     * caller's list as well. getCount and getView assume it is not null.
     */
    private List<ReportData> reports = null;
    /**
     * Receives taps on a row's person name and is set through setOnItemClickListener. The click
     * handler calls it without a check, so it must be set before a name is tapped.
     */
    private OnItemClickListener listener;
    /**
     * Hosts the delete popup and supplies the decor view the popup is centred on.
     */
    private AddWorkReportActivity activity;
    private LayoutInflater inflater;

    public AddReportAdapter(List<ReportData> items, AddWorkReportActivity act) {
        this.reports = items;
        activity = act;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the list and redraws, so later edits and deletions go to the new list.
     */
    public void setReports(List<ReportData> items) {
        this.reports = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        final ReportViewHolder holder;
        if (convertView == null) {
            holder = new ReportViewHolder();
            itemView = inflater.inflate(R.layout.item_addreport, null);
            holder.personName = (TextView) itemView.findViewById(R.id.tv_reportperson);
            holder.userId = (TextView) itemView.findViewById(R.id.tv_userid);
            holder.deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            holder.contentEdit = (EditText) itemView.findViewById(R.id.ed_reportcontent);
            holder.processEdit = (EditText) itemView.findViewById(R.id.ed_finishprocess);
            holder.numEdit = (EditText) itemView.findViewById(R.id.ed_finishnum);
            holder.hourEdit = (EditText) itemView.findViewById(R.id.ed_finishhour);
            itemView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
            itemView = convertView;
        }
        final ReportData report = reports.get(position);
        // Records the entry's current index on the entry itself. It changes when an earlier entry
        // is deleted and the list redraws.
        report.setPosition(position);

        // The position is kept as a tag so the click handler can parse it back. For example, tag 3
        // becomes onItemClick(v, 3).
        holder.personName.setTag(position);
        holder.personName.clearFocus();

        // A row's watchers are added once, when it is inflated. Each reads its target from the tag
        // instead of capturing it, so a recycled EditText updates the entry bound most recently.
        holder.contentEdit.setTag(report);
        holder.contentEdit.clearFocus();
        if (convertView == null) holder.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReportData reportdata = (ReportData) holder.contentEdit.getTag();
                reportdata.setContent(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.processEdit.setTag(report);
        holder.processEdit.clearFocus();
        if (convertView == null) holder.processEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReportData reportdata = (ReportData) holder.processEdit.getTag();
                reportdata.setFinishstatus(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.numEdit.setTag(report);
        holder.numEdit.clearFocus();
        if (convertView == null) holder.numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReportData reportdata = (ReportData) holder.numEdit.getTag();
                reportdata.setFinishnum(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.hourEdit.setTag(report);
        holder.hourEdit.clearFocus();
        if (convertView == null) holder.hourEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ReportData reportdata = (ReportData) holder.hourEdit.getTag();
                reportdata.setFinishhour(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.deleteButton.setTag(position);

        holder.personName.setText(report.getPerson());
        // The tag already names this entry, so the watcher's write-back lands on the same entry. A
        // content of " done " is stored back as "done" because of the trim.
        holder.contentEdit.setText(report.getContent());
        holder.processEdit.setText(report.getFinishstatus());
        holder.numEdit.setText(report.getFinishnum());
        holder.hourEdit.setText(report.getFinishhour());
        holder.userId.setText(report.getUserid());
        // The decimal filter is set on every bind. setFilters replaces the filters already on the
        // field, so recycled rows do not pile them up.
        InputFilter[] filters = {new DecimalInputFilter()};
        holder.hourEdit.setFilters(filters);

        // A new click listener is set on each bind and replaces the old one, so a recycled row
        // reports its current position.
        holder.personName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeletePopupWindow popupWindow = new DeletePopupWindow(activity, "确定删除这一条工作内容吗？");
                popupWindow.deleteView.setText("确定");
                popupWindow.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Removes the entry captured at bind time rather than an index, so the
                        // tapped entry goes even if positions shifted since. notifyDataSetChanged
                        // then rebinds the rows with their new positions.
                        reports.remove(report);
                        notifyDataSetChanged();
                        ToastUtils.show("删除成功");
                    }
                });
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        return itemView;
    }

    /**
     * Holds a row's views. They are found once on inflation and reused through the row's tag.
     */
    static public class ReportViewHolder {
        private TextView personName;
        private TextView userId;
        private ImageView deleteButton;
        private EditText contentEdit;
        private EditText processEdit;
        private EditText numEdit;
        private EditText hourEdit;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a tap on a row's person name, with the row's position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
