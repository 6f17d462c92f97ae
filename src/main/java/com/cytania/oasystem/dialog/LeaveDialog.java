/*
 * Confirms or rejects a leave request with a reason and, in accept mode, a departure date chosen
 * on a date-only picker. It reuses the assignment layout, relabels the time row and shows a tip
 * only for manager audits. A picked date is kept only if it is not before the submission time and
 * at most 30 days after the apply date. The agree button then checks the reason and, when
 * accepting, that a date was kept before calling the OnLeaveListener.
 */
package com.cytania.oasystem.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.datepicker.picker.DatePicker;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.Calendar;

public class LeaveDialog extends Dialog {
    private OnLeaveListener listener;
    RelativeLayout rl_time;
    /**
     * Empty until a pick passes both date checks; the agree handler uses the empty string as "no
     * date chosen".
     */
    String selectedDate = "";
    String applyDate = "";
    String submitTime = "";

    /**
     * submitTime is parsed with DateUtil.parseDefault and applyDate with the "yyyy-MM-dd" pattern,
     * so the two need those formats.
     */
    public LeaveDialog(Activity activity, String action, String submitTime, String applyDate,String
            auditType) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        this.action = action;
        this.applyDate = applyDate;
        this.submitTime = submitTime;
        this.auditType = auditType;
    }

    String action;
    private TextView tv_tip;

    private Activity activity;
    private String auditType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {

        LayoutInflater inflate = LayoutInflater.from(activity);
        View view = inflate.inflate(R.layout.dialog_confirmassignment, null);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        p.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(p);
        setCanceledOnTouchOutside(false);
        Button btn_agree = (Button) view.findViewById(R.id.btn_dialog_commit_agree);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialog_commit_cancel);
        reasonInput = (EditText) view.findViewById(R.id.edt_dialog_commit_reason);
        rl_time = (RelativeLayout) view.findViewById(R.id.rl_dialog_assign_starttime);
        dateInput = (EditText) view.findViewById(R.id.dialog_assignment_starttime);
        dateIcon = (ImageView) view.findViewById(R.id.img_dialog_time);
        TextView dialogAssignmentStarttimeTip = (TextView) view.findViewById(R.id
                .dialog_assignment_starttime_tip);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        // TextUtils.equals compares safely with null, so a null auditType hides the tip. INVISIBLE
        // still keeps the tip's space in the layout.
        tv_tip.setVisibility(TextUtils.equals(auditType,"manager_audit") ? View.VISIBLE :
                View.INVISIBLE);
        dialogAssignmentStarttimeTip.setText("离职时间：");
        btn_agree.setText(action);
        // Only the action "接收" keeps the date row. Other actions hide it and make the date
        // optional.
        if (action.equals("接收")) {
            btn_agree.setTextColor(activity.getResources().getColor(R.color.blue));
        } else {
            btn_agree.setTextColor(activity.getResources().getColor(R.color.red));
            rl_time.setVisibility(View.GONE);
        }
        btn_agree.setOnClickListener(new LeaveClickListener());
        btn_cancel.setOnClickListener(new LeaveClickListener());
        dateInput.setOnClickListener(new LeaveClickListener());
        dateIcon.setOnClickListener(new LeaveClickListener());

        picker = new DatePicker(activity, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        picker.setYearRange(year, year + 50);
        // Calendar months start at 0, so one is added. The date picker takes no hour or minute,
        // unlike the assignment dialog.
        picker.setDate(year, month + 1, day);
    }

    EditText reasonInput;
    EditText dateInput;
    ImageView dateIcon;
    DatePicker picker = null;

    public void setListener(OnLeaveListener listener) {
        this.listener = listener;
    }


    private class LeaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_commit_agree:
                    String reason = reasonInput.getText().toString().trim();
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtils.show("请输入接收/拒绝原因");
                        break;
                    }
                    // selectedDate is required only in accept mode. Otherwise the listener may get
                    // an empty time.
                    if (action.equals("接收")) {
                        if (TextUtils.isEmpty(selectedDate)) {
                            ToastUtils.show("请确认离职时间");
                            break;
                        }
                    }
                    listener.onConfirm(reason, selectedDate);
                    break;
                case R.id.btn_dialog_commit_cancel:
                    LeaveDialog.this.dismiss();
                    break;
                case R.id.dialog_assignment_starttime:
                    showDatePicker();
                    break;
                case R.id.img_dialog_time:
                    showDatePicker();
                    break;
                default:
                    break;
            }
        }
    }

    public void showDatePicker() {
        // The listener is set again each time the picker opens, so the latest callback wins.
        picker.setOnDateSetListener(new DatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(String currentYear, String currentMonth, String currentDay) {
                // The picker's parts are joined as year-month-day and then parsed with the same
                // "yyyy-MM-dd" pattern for both checks.
                String picked = currentYear + "-" + currentMonth + "-" + currentDay;
                // Without an applyDate there is no one-month limit.
                long daysAfterApply = TextUtils.isEmpty(applyDate) ? 0 : DateUtil.daysBetween(DateUtil.parse(applyDate,
                        "yyyy-MM-dd"), DateUtil.parse(picked, "yyyy-MM-dd"));
                // Unlike applyDate, submitTime has no empty check before parsing.
                long daysAfterSubmit = DateUtil.daysBetween(DateUtil.parseDefault(submitTime), DateUtil
                        .parse(picked, "yyyy-MM-dd"));
                // The submission check runs first, so a date that fails both checks shows only
                // this toast.
                if (daysAfterSubmit < 0) {
                    ToastUtils.show("选择日期不能小于提交申请时间！");
                } else if (daysAfterApply > 30) {
                    ToastUtils.show("选择日期不能超过申请日期一个月！");
                } else {
                    // Only a date that passes both checks is kept, fills the field and closes the
                    // picker. After a rejected pick the picker stays open for another choice.
                    selectedDate = picked;
                    dateInput.setText(selectedDate);
                    picker.close();
                }

            }
        });
        picker.show();
    }

    public interface OnLeaveListener {
        void onConfirm(String reason, String time);
    }


}
