/*
 * Lets the user fill in and submit a task assignment, either creating a new task or editing one
 * whose fields arrive as intent extras. The requester defaults to the logged-in user from
 * preferences, and both requester and executor can be replaced through ChoosePersonActivity, whose
 * results return through onActivityResult under request codes 112 and 113. Type, priority and
 * deadline are chosen in pickers and kept only as display text, which submitAssignment validates
 * and maps to numeric codes. The form is serialized to JSON with Gson and passed to
 * AssignmentPresenter, whose onAccept or onReject callback closes the loading dialog and decides
 * where to go next.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ActionCallback;
import com.cytania.oasystem.entity.AssignmentVO;
import com.cytania.oasystem.presenter.AssignmentPresenter;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;
import com.cytania.oasystem.view.datepicker.picker.DatePickerDialog;
import com.cytania.oasystem.view.datepicker.picker.OptionPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AssignmentActivity extends BaseActivity implements ActionCallback {

    /**
     * Starts as the logged-in user from preferences; a requester chosen under request code 112
     * overwrites it, and it is sent as the assignment's userID.
     */
    String userId, userName;
    /**
     * Filled from the edit intent or from a code 113 result; submitAssignment refuses to send
     * while executorName is empty.
     */
    String executorId, executorName;
    /**
     * Set only when the intent carries "taskID", and passed to the presenter only for an edit.
     */
    String taskId;

    @ViewInject(R.id.ed_neirong)
    EditText contentEdit;

    @ViewInject(R.id.ed_title)
    EditText titleEdit;

    @ViewInject(R.id.et_renwuleixing)
    TextView typeText;

    @ViewInject(R.id.et_youxianji)
    TextView priorityText;

    @ViewInject(R.id.tv_faqiren)
    TextView requesterText;

    @ViewInject(R.id.tv_zhixingren)
    TextView executorText;

    @ViewInject(R.id.ed_jiezhishijian)
    TextView deadlineText;

    @ViewInject(R.id.ed_mubiao)
    EditText goalEdit;

    /**
     * submitAssignment maps these exact labels back to codes 1 and 2, with anything else becoming
     * 3, so changing a label here also changes the code it submits.
     */
    private String[] priorityOptions = new String[]{"高(1-3天)", "中(3-5天)", "低(>5天)"};
    /**
     * submitAssignment maps "IT需求" to 2 and "其他" to 1, and any other text, including "培训需求", to 3.
     */
    private String[] typeOptions = new String[]{"IT需求", "培训需求", "其他"};

    int priorityIndex;
    int typeIndex;

    /**
     * Read only when showDatePicker runs with style 1, where it must be parseable with
     * dateTimeFormat.
     */
    private String dateValue;
    private DatePickerDialog datePicker = null;

    private String dateTimeFormat = "yyyy-MM-dd HH:mm";
    private String timeFormat = "HH:mm";
    private String dateFormat = "yyyy-MM-dd";

    /**
     * Cleared when the intent has "taskID"; it selects create or update in submitAssignment and
     * the follow-up screen in onAccept.
     */
    boolean isNewTask = true;

    private AssignmentPresenter presenter;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_assignment;
    }


    @Override
    public void initViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        // The activity serves as both context and ActionCallback, so the presenter's results come
        // back to onAccept and onReject below.
        presenter = new AssignmentPresenter(this, this);
        TitleBarHelper.setupTitleBar(this, "任务分配", R.mipmap.btn_back);
        userId = PreferenceHelper.getInstance().getString("userid");
        userName = PreferenceHelper.getInstance().getString("username");
        requesterText.setText(userName);
        Intent intent = getIntent();
        // The presence of "taskID" alone switches the page into edit mode and prefills every field
        // from the other extras.
        if (intent.hasExtra("taskID")) {
            isNewTask = false;

            taskId = intent.getStringExtra("taskID");
            executorId = intent.getStringExtra("zhixingrenid");
            executorName = intent.getStringExtra("zhixingrenname");
            executorText.setText(executorName);
            titleEdit.setText(intent.getStringExtra("title"));
            typeText.setText(intent.getStringExtra("type"));
            contentEdit.setText(intent.getStringExtra("content"));
            priorityText.setText(intent.getStringExtra("priority"));
            // The incoming end time is reformatted to minute precision, the same form the date
            // picker writes.
            deadlineText.setText(DateUtil.formatDate(intent.getStringExtra("endtime"), dateTimeFormat));
            // Goal is optional, so the field keeps its empty default when the extra is missing.
            if (intent.getStringExtra("goal") != null) {
                goalEdit.setText(intent.getStringExtra("goal"));
            }
        }

    }

    @OnClick({R.id.tv_submit, R.id.ll_faqiren, R.id.ll_zhixingren, R.id.ll_renwuleixing, R.id.ll_jiezhiriqi, R.id.ll_youxianji, R.id.iv_left})
    public void onClick(View view) {
        // An empty bundle is passed to the person chooser; only the request code tells the two
        // chooser results apart.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_faqiren:
                // Code 112 means the chosen person becomes the requester, replacing userId and
                // userName.
                openActivityForResult(ChoosePersonActivity.class, bundle, 112);//额外跳转页面
                break;
            case R.id.ll_zhixingren:
                openActivityForResult(ChoosePersonActivity.class, bundle, 113);//额外跳转页面
                break;
            case R.id.ll_renwuleixing:
                final OptionPicker typePicker = new OptionPicker(this, typeOptions);
                typePicker.setTopLineColor(Color.parseColor("#028AEC"));
                typePicker.setTextColor(Color.parseColor("#028AEC"));
                // The picker always opens at the first option, whatever the field currently shows.
                typePicker.setSelectedIndex(0);
                typePicker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(int index, String item) {

                        typePicker.dismiss();
                        // Only the label is stored; its numeric code is derived from this text at
                        // submit time.
                        typeText.setText(typeOptions[index]);
                    }
                });

                typePicker.show();
                typeIndex = typePicker.getSelectedIndex();
                break;
            case R.id.ll_youxianji:
                final OptionPicker picker = new OptionPicker(this, priorityOptions);
                picker.setTopLineColor(Color.parseColor("#028AEC"));
                picker.setTextColor(Color.parseColor("#028AEC"));
                picker.setSelectedIndex(0);
                picker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(int index, String item) {

                        picker.dismiss();
                        priorityText.setText(priorityOptions[index]);
                    }
                });

                picker.show();
                priorityIndex = picker.getSelectedIndex();
                break;
            case R.id.ll_jiezhiriqi:
                // Style 0 applies the deadline rules: not on the current day and not earlier than
                // now.
                showDatePicker(0);
                break;
            case R.id.tv_submit:
                submitAssignment();
                break;

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so only one problem
     * is reported per tap. Example: with no executor and no title, only the executor message
     * appears.
     */
    void submitAssignment() {

        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils.show("网络不通，请稍后重试");
            return;
        }

        if (LuhnUtils.isEmpty(executorName)) {
            ToastUtils.show("请选择任务执行人！");
            return;
        }

        if (LuhnUtils.isEmpty(typeText.getText().toString())) {
            ToastUtils.show("请选择任务类型！");
            return;
        }

        if (LuhnUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.show("请输入任务内容！");
            return;
        }

        if (LuhnUtils.isEmpty(priorityText.getText().toString())) {
            ToastUtils.show("请选择优先级！");
            return;
        }

        if (LuhnUtils.isEmpty(deadlineText.getText().toString())) {
            ToastUtils.show("请选择截止日期！");
            return;
        }

        if (LuhnUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.show("请输入标题！");
            return;
        }

        int type;
        if (typeText.getText().toString().equals("IT需求")) {
            type = 2;
        } else if (typeText.getText().toString().equals("其他")) {
            type = 1;
        } else {
            type = 3;
        }

        int priorty;
        if (priorityText.getText().toString().equals("高(1-3天)")) {
            priorty = 1;
        } else if (priorityText.getText().toString().equals("中(3-5天)")) {
            priorty = 2;
        } else priorty = 3;

        AssignmentVO assignment = new AssignmentVO();

        assignment.setUserID(userId);
        assignment.setTitle(titleEdit.getText().toString());
        assignment.setType(type);
        assignment.setPriority(priorty);
        assignment.setContent(contentEdit.getText().toString());
        assignment.setExecutorID(executorId);
        assignment.setExecutorName(executorName);
        // The picker yields minutes only, so ":00" is appended for a full yyyy-MM-dd HH:mm:ss
        // value.
        assignment.setDeadline(deadlineText.getText().toString() + ":00");
        if (goalEdit.getText().toString() != null) {
            assignment.setGoal(goalEdit.getText().toString());
        }
        Date nowDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The request date is the device's current time in the default locale, not a value chosen
        // on the form.
        assignment.setRequestDate(sDateFormat.format(nowDate));

        Gson gson = new Gson();
        String taskJson = gson.toJson(assignment, AssignmentVO.class);
        showLoading("提交中...");
        // A new task is sent with an empty task id and true; an edit sends the stored taskId and
        // false.
        if (isNewTask) {
            presenter.submitAssignment(taskJson, "", true);
        } else {
            presenter.submitAssignment(taskJson, taskId, false);
        }

    }

    //接收onActivityResult传回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The null check on data skips the update when the chooser returns without a result, such
        // as on back.
        if (requestCode == 112 && data != null) {
            userId = data.getExtras().getString("userid");
            userName = data.getExtras().getString("username");
            requesterText.setText(userName);
        } else if (requestCode == 113 && data != null) {
            executorId = data.getExtras().getString("userid");
            executorText.setText(data.getExtras().getString("username"));
            executorName = data.getExtras().getString("username");
        }
    }

    /**
     * 显示日期选择
     *
     * @param style 0：选择截止日期；1：以 dateValue 为起点，只做校验
     */
    private void showDatePicker(final int style) {
        // A fresh dialog is built on each call and kept in the field so the listener can dismiss
        // it.
        datePicker = new DatePickerDialog(AssignmentActivity.this, 0);
        final Calendar c = Calendar.getInstance();
        // Style 0 starts from the current moment; style 1 starts from dateValue instead.
        if (style == 1) {
            c.setTime(DateUtil.parse(this.dateValue, this.dateTimeFormat));
        }
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);

        // The selectable years run from the start year to the next one, so a deadline can be at
        // most into the following year.
        datePicker.setYearRange(year, year + 1);

        // Calendar months are zero-based while the dialog takes one-based months, hence month + 1;
        // for example March is 2 in Calendar and 3 here.
        datePicker.setDate(year, month + 1, day, hour, minute);
        datePicker.setTopLineColor(Color.parseColor("#028AEC"));
        datePicker.setTextColor(Color.parseColor("#028AEC"));

        datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(String seYear, String seMonth, String seDay,
                                       String seHour, String seMinute) {
                // Compares the starting moment with the selection at minute precision; a true
                // result is reported below as the selection being too early.
                boolean isBeforeTime = DateUtil.isTimeBefore(year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minute,
                        seYear + "-" + seMonth + "-" + seDay + " " + seHour + ":" + seMinute, dateTimeFormat);
                String selectedDate = seYear + "-" + seMonth + "-" + seDay;
                // Both dates are parsed without time, so the day difference compares calendar days
                // only; a zero first element is treated as the same day.
                long[] diffs = DateUtil.calcDayDiff(DateUtil.parse(year + "-" + (month + 1) + "-" + day, dateFormat),
                        DateUtil.parse(selectedDate, dateFormat));
                if (style == 0) {
                    if (diffs[0] == 0) {
                        ToastUtils.show("截止时间不能在当天！");
                        return;
                    }
                    if (isBeforeTime) {
                        ToastUtils.show("截止时间不能小于当前时间！");
                        return;
                    }
                } else {
                    Log.i("tag", "selecteddate" + isBeforeTime);
                    if (isBeforeTime) {
                        ToastUtils.show("结束时间不能小于开始时间！");
                        return;
                    }
                }
                // Only style 0 closes the dialog and writes the deadline; style 1 stops after its
                // check and leaves the dialog open.
                if (style != 1) {
                    datePicker.dismiss();

                    deadlineText.setText(seYear +
                            "-" + seMonth + "-" + seDay + " " + seHour + ":" + seMinute);
                }
            }
        });

        datePicker.show();

    }

    @Override
    public void onData(String data) {

    }

    @Override
    public void onAccept() {
        dismissLoading();
        if (isNewTask) {
            finish();
        } else {
            Intent intent = new Intent(this, MessageWaitActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onReject() {
        dismissLoading();
    }

    @Override
    public void onError() {

    }
}
