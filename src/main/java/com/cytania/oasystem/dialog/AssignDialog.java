/*
 * Collects a reason and, in accept mode, a start time, then passes both to an OnAssignListener.
 * The constructor stores the action label and an optional end time, and onCreate builds the views
 * and a date-time picker through initView. Taps on all four clickable views go to
 * AssignClickListener, which switches on the view id. The picker callback keeps a pick in
 * startTime only if it is not after endTime, and the agree button checks that field before
 * notifying the listener.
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

import com.cytania.oasystem.R;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.datepicker.picker.DatePickerDialog;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import java.util.Calendar;

public class AssignDialog extends Dialog {
    private OnAssignListener listener;
    RelativeLayout rl_startTime;
    /**
     * Empty until the picker accepts a value; the agree handler treats an empty string as "no
     * start time chosen".
     */
    String startTime = "";
    /**
     * Upper bound for the picked start time, compared only when non-empty.
     */
    String endTime = "";

    /**
     * Nothing is inflated here: views, the picker and the mode all wait for onCreate, so the view
     * fields stay null until the dialog is first shown.
     */
    public AssignDialog(Activity activity, String action, String endTime) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        this.action = action;
        this.endTime = endTime;
    }

    String action;

    private Activity activity;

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
        // The dialog takes 80% of the screen width, truncated to an int, so a 1080 px wide display
        // gives 864 px.
        p.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(p);
        setCanceledOnTouchOutside(false);
        Button btn_agree = (Button) view.findViewById(R.id.btn_dialog_commit_agree);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialog_commit_cancel);
        reasonInput = (EditText) view.findViewById(R.id.edt_dialog_commit_reason);
        rl_startTime = (RelativeLayout) view.findViewById(R.id.rl_dialog_assign_starttime);
        startTimeInput = (EditText) view.findViewById(R.id.dialog_assignment_starttime);
        timeIcon = (ImageView) view.findViewById(R.id.img_dialog_time);
        btn_agree.setText(action);
        // Exactly "接收" selects accept mode, with a blue button and the time row shown. Any other
        // action gets red and hides the row, so no start time is ever required for it.
        if (action.equals("接收")) {
            btn_agree.setTextColor(activity.getResources().getColor(R.color.blue));
        } else {
            btn_agree.setTextColor(activity.getResources().getColor(R.color.red));
            rl_startTime.setVisibility(View.GONE);
        }
        // Each view gets its own listener instance, but all of them dispatch on the view id, so
        // behaviour is the same.
        btn_agree.setOnClickListener(new AssignClickListener());
        btn_cancel.setOnClickListener(new AssignClickListener());
        startTimeInput.setOnClickListener(new AssignClickListener());
        timeIcon.setOnClickListener(new AssignClickListener());

        picker = new DatePickerDialog(activity, 0);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // The pickable years run from the current year to 50 years ahead.
        picker.setYearRange(year, year + 50);
        // Calendar.MONTH counts from 0, so one is added to give the picker a 1-based month.
        picker.setDate(year, month + 1, day, hour, min);
    }

    EditText reasonInput;
    EditText startTimeInput;
    ImageView timeIcon;
    DatePickerDialog picker = null;

    public void setListener(OnAssignListener listener) {
        this.listener = listener;
    }

    private class AssignClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_commit_agree:
                    String reason = reasonInput.getText().toString().trim();
                    // The reason is trimmed first, so input made only of spaces counts as empty
                    // and blocks submission.
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtils.show("请输入接收/拒绝原因");
                        break;
                    }
                    if (action.equals("接收")) {
                        if (TextUtils.isEmpty(startTime)) {
                            ToastUtils.show("请选择开始时间");
                            break;
                        }
                    }
                    // In reject mode startTime may still be empty here. The dialog is not
                    // dismissed by this path.
                    listener.onAssign(reason, startTime);
                    break;
                case R.id.btn_dialog_commit_cancel:
                    AssignDialog.this.dismiss();
                    break;
                case R.id.dialog_assignment_starttime:
                    showStartTimePicker();
                    break;
                case R.id.img_dialog_time:
                    showStartTimePicker();
                    break;
                default:
                    break;
            }
        }
    }

    public void showStartTimePicker() {
        // The callback is replaced on every opening, so only the latest one reacts to a selection.
        picker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String currentYear, String currentMonth, String currentDay, String
                    currentHour, String currentMinute) {
                // Seconds are fixed at 59, giving year-month-day hour:minute:59. The parts are
                // joined exactly as the picker supplies them, and this is the string parsed
                // against endTime and stored as startTime.
                String picked = currentYear + "-" + currentMonth + "-" + currentDay + " " + currentHour +
                        ":" + currentMinute + ":59";
                // Without an endTime any start is accepted. A start equal to endTime is accepted.
                // A later start shows the toast and keeps the picker open for another choice.
                if (!TextUtils.isEmpty(endTime) && DateUtil.parseDefault(endTime).getTime() - DateUtil.parseDefault(picked).getTime() < 0) {
                    ToastUtils.show("开始时间不能大于结束时间！");
                } else {
                    startTime = picked;
                    startTimeInput.setText(startTime);
                    picker.close();
                }
            }
        });
        picker.show();
    }

    public interface OnAssignListener {
        void onAssign(String reason, String startTime);
    }


}
