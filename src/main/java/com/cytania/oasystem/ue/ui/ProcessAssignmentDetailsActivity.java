/*
 * Shows one task-assignment request handed over in the intent, with the process history loaded for
 * it below. initViews reads the AssignmentVO from the "vacationVOs" extra and creates the
 * presenter. initData reads both of them, so it needs initViews to have run first; it fills the
 * text fields and asks the presenter for the history. The reply arrives in onDetailLoaded, which
 * parses it and binds a new HolidayAdapter to the history list.
 */
package com.cytania.oasystem.ue.ui;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.entity.AssignmentVO;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.networkresp.HolidayResp;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;

/**
 * 任务分配
 */
public class ProcessAssignmentDetailsActivity extends BaseActivity implements ProcessListCallback {
    @ViewInject(R.id.title)
    private TextView titleView;//消息显示
    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatar;//头像
    @ViewInject(R.id.tv_holiday_name)
    private TextView nameView;//姓名
    @ViewInject(R.id.tv_tasktype)
    private TextView typeView;//任务类型
    @ViewInject(R.id.tv_taskcontent)
    private TextView contentView;//任务内容
    @ViewInject(R.id.tv_priority)
    private TextView priorityView;//优先级
    @ViewInject(R.id.tv_starttime)
    private TextView startTimeView;//发布时间
    @ViewInject(R.id.tv_endtime)
    private TextView endTimeView;//要求完成时间
    @ViewInject(R.id.tv_goal)
    private TextView goalView;//目标
    /**
     * The request shown. It is set from the intent extras in initViews, and every field in
     * initData is read from it.
     */
    AssignmentVO assignment;
    private InitiatedProcessPresenter presenter;
    @ViewInject(R.id.listview_holiday)
    private ListViewForScrollView holidayList;
    private HolidayAdapter holidayAdapter;
    ArrayList<Holiday> holidays = new ArrayList<>();
    int count = 0;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_processassignmentdetails;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        // The key matches the one ProcessAssignmentActivity stores the tapped row under.
        assignment = (AssignmentVO) getIntent().getExtras().getSerializable("vacationVOs");
        presenter = new InitiatedProcessPresenter(this, this);
    }

    @Override
    public void initData() {
        nameView.setText(assignment.getUserName());
        // The avatar is decoded from the base64 text saved under "userPic" in preferences, not
        // from the assignment.
        avatar.setImageBitmap(ImageUtils.base64ToBitmap(PreferenceHelper.getInstance().getString("userPic")));
        titleView.setText(assignment.getTitle() + "");
        // Type codes 1 to 3 map to labels; any other code leaves the view with the text it already
        // had.
        switch (assignment.getType()) {
            case 1:
                typeView.setText("其他");
                break;
            case 2:
                typeView.setText("IT需求");
                break;
            case 3:
                typeView.setText("培训需求");
                break;
        }
        contentView.setText(assignment.getContent());
        // Priority codes 1 to 3 map to labels with day ranges; any other code sets no text.
        switch (assignment.getPriority()) {
            case 1:
                priorityView.setText("高（1-3天）");
                break;
            case 2:
                priorityView.setText("中（3-5天）");
                break;
            case 3:
                priorityView.setText("低（>5天）");
                break;
        }
        // Appending "" turns each value into text, so a null value shows as the word null.
        startTimeView.setText(assignment.getRequestDate() + "");
        endTimeView.setText(assignment.getDeadline() + "");
        goalView.setText(assignment.getGoal() + "");
        // This requests the process history for this instance. onDetailLoaded below is the handler
        // that fills the history list.
        presenter.loadApprovedDetail(assignment.getProcessInstanceID());
    }

    @OnClick({R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
        }
    }

    @Override
    public void onListLoaded(String result) {

    }

    @Override
    public void onDetailLoaded(String result) {
        // The reply is parsed as HolidayResp, and only its finished-task list is shown. The
        // holidays field is replaced by that list rather than filled.
        HolidayResp holidayResp = JSON.parseObject(result, new TypeReference<HolidayResp>() {
        });
        holidays = holidayResp.getFinishedTaskVOs();
        // A new adapter is built for each reply, so a repeated reply replaces the whole history
        // list.
        holidayAdapter = new HolidayAdapter(holidays, this);
        holidayList.setAdapter(holidayAdapter);
    }

    @Override
    public void onData(String result) {

    }

    @Override
    public void onError() {

    }

    @Override
    protected void onDestroy() {
        closeActivity();
        super.onDestroy();
    }
}
