/*
 * Shows one resignation request and lets the current approver agree or refuse it. initViews reads
 * the message id and creates a LeavePresenter with this activity as its LeaveCallback. initData
 * asks that presenter for the detail, which comes back through onDetailLoaded. onDetailLoaded
 * fills every view, fetches the applicant's avatar in a separate request, and stores the item and
 * taskDefKey that the approval dialogs need. A confirmed dialog calls submitDecision, and the
 * presenter answers with onDecisionSent, which broadcasts a "resignation" CommonData on the Bus,
 * or with onError.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.LeaveCallback;
import com.cytania.oasystem.dialog.LeaveDialog;
import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.ResignationItem;
import com.cytania.oasystem.presenter.LeavePresenter;
import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Detail and approval screen for one resignation request, identified by the "messageid" extra. The
 * detail arrives as a JSON body in onDetailLoaded. Agree and refuse both open a LeaveDialog, then send
 * a decision code.
 */
public class ResignationActivity extends BaseActivity implements LeaveCallback {

    @ViewInject(R.id.title)
    private TextView titleText;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatarImage;

    @ViewInject(R.id.tv_resignation_name)
    private TextView nameText;

    @ViewInject(R.id.tv_department)
    private TextView departmentText;

    @ViewInject(R.id.tv_resignationpreson)
    private TextView applicantText;

    @ViewInject(R.id.tv_type)
    private TextView typeText;

    @ViewInject(R.id.tv_starttime)
    private TextView startTimeText;

    @ViewInject(R.id.tv_endtime)
    private TextView endTimeText;

    @ViewInject(R.id.tv_reason)
    private TextView reasonText;

    //组长 确认时间
    @ViewInject(R.id.tv_supervisorConfirmDate)
    private TextView supervisorDateText;

    //经理 确认时间
    @ViewInject(R.id.tv_managerConfirmDate)
    private TextView managerDateText;

    @ViewInject(R.id.tv_note)
    private TextView noteText;

    @ViewInject(R.id.listview_resignation)
    private ListViewForScrollView resignationList;

    private String messageId;
    private Context context;
    private ResignationActivity self;
    private LeavePresenter presenter;
    private ResignationItem resignationItem;
    private ArrayList<Holiday> finishedTasks = new ArrayList<>();
    private HolidayAdapter holidayAdapter;
    private String taskDefKey;
    private LeaveDialog approvalDialog;

    /**
     * Set to 1 when the refuse dialog opens and to 2 when the agree dialog opens.
     */
    private int pendingAction;

    /**
     * Decision codes sent to the server: index 0 ("1") is sent on agree and index 1 ("2") on
     * refuse.
     */
    private String[] decisionCodes = {"1", "2"};

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_resignation;
    }

    /**
     * Views must be injected before anything touches them, and messageId is read here because
     * initData sends it. getExtras() is used without a null check, so the activity must be started
     * with a "messageid" extra.
     */
    @Override
    public void initViews() {
        context = this;
        ViewUtils.inject(this);
        Bus.getInstance().register(this);
        messageId = getIntent().getExtras().getString("messageid");
        presenter = new LeavePresenter(context, this);
        self = this;
    }

    /**
     * The loading indicator stays up until the presenter calls onDetailLoaded or onError, and both
     * of them dismiss it.
     */
    @Override
    public void initData() {
        showLoading("加载中。。。");
        presenter.loadLeaveDetail(messageId);
    }

    @OnClick({R.id.iv_left, R.id.tv_refuse, R.id.tv_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
            case R.id.tv_refuse:
                pendingAction = 1;
                // Unlike agree, refuse does not wait for the detail: the dialog gets empty dates,
                // and taskDefKey is still null if onDetailLoaded has not run yet.
                approvalDialog = new LeaveDialog(this, "拒绝", "", "", taskDefKey);
                approvalDialog.setListener(new LeaveDialog.OnLeaveListener() {
                    @Override
                    public void onConfirm(String startTime, String endTime) {
                        approvalDialog.dismiss();
                        submitDecision(startTime, endTime, decisionCodes[1]);
                    }
                });
                approvalDialog.show();
                break;
            case R.id.tv_agree:
                pendingAction = 2;
                // Agree pre-fills the dialog from resignationItem and passes taskDefKey, so it
                // does nothing until the detail has been parsed.
                if (resignationItem == null) {
                    break;
                }
                approvalDialog = new LeaveDialog(this, "接收", resignationItem.getResignationVO().getRequestDate(), resignationItem.getResignationVO().getLeaveDate(), taskDefKey);
                approvalDialog.setListener(new LeaveDialog.OnLeaveListener() {
                    @Override
                    public void onConfirm(String startTime, String endTime) {
                        approvalDialog.dismiss();
                        submitDecision(startTime, endTime, decisionCodes[0]);
                    }
                });
                approvalDialog.show();
                break;
        }
    }

    /**
     * The progress dialog shown here is closed by onDecisionSent on success or by onError.
     */
    void submitDecision(String startTime, String endTime, String decisionCode) {
        showProgressDialog();
        presenter.submitLeaveApproval(messageId, startTime, endTime, decisionCode);
    }

    @Override
    public void onDetailLoaded(String body) {
        dismissLoading();
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        // Parsed with fastjson into a ResignationItem. Every view below reads from
        // getResignationVO(), and taskDefKey is kept for the dialogs built in onClick.
        resignationItem = JSONObject.parseObject(body, new TypeReference<ResignationItem>() {
        });
        taskDefKey = resignationItem.getTaskDefKey();
        titleText.setText(resignationItem.getResignationVO().getTitle());

        String personName = resignationItem.getResignationVO().getUserName();
        //请求头像地址
        ArrayMap<String, String> map = OASystemApplication.requestParams;
        map.put("userId", resignationItem.getResignationVO().getRequestUserID());
        HttpUtils.request("personal/getPicByUserId", map, new Action1() {
            @Override
            public void call(Object o) {
                onResult((JSONObject) o);
            }

            public void onResult(JSONObject jsonObject) {
                // The response carries the picture as a base64 string under "bytes", which is
                // decoded straight into the avatar bitmap.
                avatarImage.setImageBitmap(ImageUtils.base64ToBitmap(jsonObject.getString("bytes")));
            }

        }, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
        map.remove("userId");


        //头像下面的名字
        nameText.setText(personName);

        //申请人
        applicantText.setText(resignationItem.getResignationVO().getRequestUserName());
        typeText.setText(resignationItem.getResignationVO().getBusinessType());
        startTimeText.setText(resignationItem.getResignationVO().getRequestDate());
        endTimeText.setText(resignationItem.getResignationVO().getLeaveDate());
        departmentText.setText(CommonUtils.join(resignationItem.getGroupList()));
        reasonText.setText(CommonUtils.join(resignationItem.getResignationVO().getReason()));
        supervisorDateText.setText(resignationItem.getResignationVO().getSupervisorConfirmDate());
        managerDateText.setText(resignationItem.getResignationVO().getManagerConfirmDate());
        noteText.setText(resignationItem.getResignationVO().getNote());

        // The finished approval steps replace the initial empty list and are shown through a new
        // HolidayAdapter each time the detail loads.
        finishedTasks = resignationItem.getFinishedTaskVOs();
        holidayAdapter = new HolidayAdapter(finishedTasks, this);
        resignationList.setAdapter(holidayAdapter);
    }

    @Override
    public void onDecisionSent(String message) {
        // Posting a CommonData of type "resignation" lets any Bus subscriber react to the finished
        // decision. The progress dialog from submitDecision is cancelled afterwards.
        CommonData commonData = new CommonData();
        commonData.setCommontype("resignation");
        Bus.getInstance().post(commonData);

        cancelProgressDialog(self);
    }

    @Override
    public void onData(String body) {

    }

    @Override
    public void onError() {
        // Dismisses both the loading indicator and the progress dialog, because this callback does
        // not say which of the two requests was running.
        dismissLoading();
        dismissProgressAndFinish(self);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter that initViews created and closes the activity before the
        // superclass tears it down.
        presenter.detach();
        closeActivity();
        super.onDestroy();
    }
}
