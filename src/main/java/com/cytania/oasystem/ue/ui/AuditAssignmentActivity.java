package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.AssignDialog;
import com.cytania.oasystem.dialog.CommitDialog;
import com.cytania.oasystem.entity.AssignmentVO;
import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.networkresp.AudiAssignmentResp;
import com.cytania.oasystem.networkresp.CommonResp;
import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AuditAssignmentActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }
    private AuditAssignmentActivity self;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auditassignment;
    }
    String executorId,executorName;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatarView;
    @ViewInject(R.id.tv_holiday_name)
    private TextView holidayName;
    @ViewInject(R.id.tv_startdate)
    private TextView startDate;
    @ViewInject(R.id.tv_tasktype)
    private TextView taskType;
    @ViewInject(R.id.tv_task_title)
    private TextView taskTitle;
    @ViewInject(R.id.tv_taskcontent)
    private TextView taskContent;
    @ViewInject(R.id.tv_priority)
    private TextView priority;
    @ViewInject(R.id.tv_starttime)
    private TextView startTime;
    @ViewInject(R.id.tv_endtime)
    private TextView endTime;
    @ViewInject(R.id.tv_goal)
    private TextView goal;
    @ViewInject(R.id.listview_holiday)
    private ListViewForScrollView holidayListView;
    @ViewInject(R.id.ly_confirm)
    private LinearLayout confirmLayout;
    @ViewInject(R.id.ly_modify)
    private LinearLayout modifyLayout;
    @ViewInject(R.id.ly_do)
    private LinearLayout doLayout;
    @ViewInject(R.id.ly_inspect)
    private LinearLayout inspectLayout;
    ArrayList<Holiday> finishedTasks = new ArrayList<>();
    HolidayAdapter adapter;
    String messageId;
    String deadline;


    @Override
    public void initViews() {
        ViewUtils.inject(this);
        Bus.getInstance().register(this);
        self = this;
    }

    @Override
    public void initData() {
        messageId = getIntent().getExtras().getString("messageid");
        // The launching Intent must carry extras. The "messageid" value is sent as taskID by every
        // request on this screen.
        backButton.setOnClickListener(this);
        loadAssignment();
    }

    void loadAssignment() {
        // The loading indicator is dismissed in both the success and the failure callback, so it
        // never outlives the request.
        showLoading("正在加载数据，请稍后...");
        // Values go into the map held by OASystemApplication, not a new map. A put replaces any
        // earlier value under the same key, and keys put by other requests stay in it.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID",messageId);
        HttpUtils.request("personal/auditAssignment", params, new rx.functions.Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                dismissLoading();
                Log.i("tag", "auditAssignment" + o.toString());
                AudiAssignmentResp audiAssignmentResp = JSON.parseObject(o.toString(), AudiAssignmentResp.class);
                // A result of "0" only shows the server message and nothing is rendered. Any other
                // result is handed to showAssignment.
                if (audiAssignmentResp != null && audiAssignmentResp.getResult().equals("0")) {
                    ToastUtils.show(audiAssignmentResp.getMessage());
                } else {
                    showAssignment(audiAssignmentResp);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    private void showAssignment(AudiAssignmentResp audiAssignmentResp) {
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        // taskDefKey must be non-null. Exactly one of the four action layouts is made visible
        // here, and an unknown key makes none of them visible.
        String taskDefKey = audiAssignmentResp.getTaskDefKey();
        if (taskDefKey.equals("assignment_confirm")) {
            confirmLayout.setVisibility(View.VISIBLE);
        } else if (taskDefKey.equals("assignment_modify")) {
            modifyLayout.setVisibility(View.VISIBLE);
        } else if (taskDefKey.equals("assignment_do")) {
            doLayout.setVisibility(View.VISIBLE);
        } else if (taskDefKey.equals("assignment_inspect")) {
            inspectLayout.setVisibility(View.VISIBLE);
        }
        final AssignmentVO assignmentVO = audiAssignmentResp.getAssignmentVO();
        String userName = assignmentVO.getUserName();
        executorId = assignmentVO.getExecutorID();
        executorName = assignmentVO.getExecutorName();
        holidayName.setText(userName);
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("userId",assignmentVO.getUserID());
        // The avatar request reuses the same shared map, so taskID from loadAssignment is still in
        // it. On failure the avatar is left unchanged.
        HttpUtils.request("personal/getPicByUserId", params, new rx.functions.Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                // The "bytes" field holds the picture as Base64 text.
                Bitmap bmp = ImageUtils.base64ToBitmap(o.getString("bytes"));
                avatarView.setImageBitmap(bmp);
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
        titleView.setText(assignmentVO.getTitle()+"");
        startDate.setText(assignmentVO.getRequestDate());
        // Type codes outside 1 to 3 leave the text unchanged.
        switch (assignmentVO.getType()){
            case 1:
                taskType.setText("其他");
                break;
            case 2:
                taskType.setText("IT需求");
                break;
            case 3:
                taskType.setText("培训需求");
                break;
        }
        taskTitle.setText(assignmentVO.getTitle());
        taskContent.setText(assignmentVO.getContent());
        // A missing begin date shows "待定" instead of the text "null".
        if (assignmentVO.getBeginDate() == null) {
            startTime.setText("待定");
        } else {
            startTime.setText(assignmentVO.getBeginDate());
        }
        deadline = assignmentVO.getDeadline();
        // A missing deadline shows an empty end time. The raw value, possibly null, is kept in
        // deadline for the accept dialog.
        endTime.setText(deadline == null ? "" : deadline);
        // Priority codes outside 1 to 3 leave the text unchanged.
        switch (assignmentVO.getPriority()){
            case 1:
                priority.setText("高（1-3天）");
                break;
            case 2:
                priority.setText("中（3-5天）");
                break;
            case 3:
                priority.setText("低（>5天）");
                break;
        }
        if (assignmentVO.getGoal() == null) {
            goal.setText("无");
        } else {
            goal.setText(assignmentVO.getGoal() + "");
        }
        // The list shows whatever finishedTasks the response carries. The field's initial empty
        // list is replaced here.
        finishedTasks = audiAssignmentResp.getFinishedTaskVOs();
        adapter = new HolidayAdapter(finishedTasks,this);
        holidayListView.setAdapter(adapter);
    }

    @OnClick({R.id.iv_left,R.id.tv_refuse,R.id.tv_agree,R.id.tv_closetask,R.id.tv_dotask,R.id.tv_inspect,R.id.tv_modifytask})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refuse:
                // decisionCode is only read when the request is built after the dialog is
                // confirmed. The button pressed last decides the result sent.
                decisionCode = 4;
                confirmDialog = new AssignDialog(self, "拒绝","");
                confirmDialog.setListener(new AssignDialog.OnAssignListener() {
                        @Override
                        public void onAssign(String content, String date) {
                            confirmDialog.dismiss();
                            submitDecision(content,date);
                        }
                    });
                confirmDialog.show();
                break;

            case R.id.tv_agree:
                decisionCode = 3;
                // Accepting pre-fills the dialog with the assignment's deadline. Refusing starts
                // from an empty date.
                confirmDialog = new AssignDialog(self, "接收",deadline);
                confirmDialog.setListener(new AssignDialog.OnAssignListener() {
                    @Override
                    public void onAssign(String content, String date) {
                        confirmDialog.dismiss();
                        submitDecision(content,date);
                    }
                });
                confirmDialog.show();
                break;

            case R.id.tv_modifytask:
                // The extras are the displayed texts, not the codes. "priority" is given the ASCII
                // brackets AssignmentActivity compares; "endtime" may be empty.
                Intent intent = new Intent(self,AssignmentActivity.class);
                intent.putExtra("taskID",messageId);
                intent.putExtra("title",taskTitle.getText().toString());
                intent.putExtra("type",taskType.getText().toString());
                intent.putExtra("content",taskContent.getText().toString());
                intent.putExtra("priority",priority.getText().toString().replace("（", "(").replace("）", ")"));
                intent.putExtra("endtime",endTime.getText().toString());
                intent.putExtra("goal",goal.getText().toString());
                intent.putExtra("zhixingrenid",executorId);
                intent.putExtra("zhixingrenname",executorName);
                startActivity(intent);
                break;

            case R.id.tv_closetask:
                decisionCode = 6;
                inputDialog = new CommitDialog(self,"关闭任务");
                inputDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String content) {
                        inputDialog.dismiss();
                        completeTask(content);
                    }
                });
                inputDialog.show();
                break;

            case R.id.tv_dotask:
                decisionCode = 7;
                inputDialog = new CommitDialog(self,"交付");
                inputDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String content) {
                        inputDialog.dismiss();
                        completeTask(content);
                    }
                });
                inputDialog.show();
                break;

            case R.id.tv_inspect:
                decisionCode = 8;
                inputDialog = new CommitDialog(self,"验收");
                inputDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String content) {
                        inputDialog.dismiss();
                        completeTask(content);
                    }
                });
                inputDialog.show();
                break;
            default:
                break;
        }
    }

    CommitDialog inputDialog;
    AssignDialog confirmDialog;

    /**
     * content and date come from AssignDialog. The result sent is the decisionCode set by the
     * button that opened it, 3 or 4.
     */
    void submitDecision(String content,String date) {
        showProgressDialog();
        ArrayMap<String,String> params = OASystemApplication.requestParams;//{taskID,result(4,未同意,3同意),comment,beginDate,userID}

        params.put("taskID", messageId);
        params.put("result", decisionCode + "");
        // comment and beginDate are URL-encoded as UTF-8 before sending. Every Java platform
        // supports UTF-8, so the catch blocks should not run. If one did, the raw text would be
        // sent.
        try {
            content = URLEncoder.encode(content,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("comment", content);
        try {
            date = URLEncoder.encode(date,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("beginDate",date);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/confirmAssignment", params, new rx.functions.Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                Log.i("tag", "confirmAssignment" + o.toString());
                CommonResp r = JSON.parseObject(o.toString(), CommonResp.class);
                // A result of "0" shows the server message and closes the screen. Otherwise a
                // "confirmAssignment" event is posted to Bus subscribers and the screen closes a
                // second later (cancelProgressDialog).
                if (r != null && r.getResult().equals("0")) {
                    ToastUtils.show(r.getMessage());
                    dismissProgressAndFinish(self);
                } else {
                    CommonData commonData = new CommonData();
                    commonData.setCommontype("confirmAssignment");
                    Bus.getInstance().post(commonData);
                    cancelProgressDialog(self);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A network failure also closes the screen.
                dismissProgressAndFinish(self);
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }


    int decisionCode = 0;
    /**
     * Sends the close (6), deliver (7) or inspect (8) decision. As in submitDecision, the comment
     * is URL-encoded, and so is businessType.
     */
    void completeTask (String content) {
        showProgressDialog();
        ArrayMap<String,String> params = OASystemApplication.requestParams;

        params.put("taskID", messageId);
        params.put("result", decisionCode + "");
        String businessType = "任务分配";
        try {
            content = URLEncoder.encode(content, "utf-8");
            // Each of the four characters becomes three %XX escapes, so 12 escapes and 36
            // characters are sent.
            businessType = URLEncoder.encode("任务分配", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("comment", content);
        params.put("businessType", businessType);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/taskComplete", params, new rx.functions.Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                Log.i("tag", "taskComplete" + o.toString());
                CommonResp r = JSON.parseObject(o.toString(), CommonResp.class);
                // Only a non-"0" result posts "assigntaskComplete" and shows "提交成功". A "0" result
                // shows the server message and closes.
                if (r != null && r.getResult().equals("0")) {

                    ToastUtils.show(r.getMessage());
                    dismissProgressAndFinish(self);
                } else {
                    CommonData commonData = new CommonData();
                    commonData.setCommontype("assigntaskComplete");
                    Bus.getInstance().post(commonData);
                    ToastUtils.show("提交成功");
                    cancelProgressDialog(self);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissProgressAndFinish(self);
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews. Without it Bus would keep delivering events to
        // a destroyed activity.
        Bus.getInstance().unregister(this);
        closeActivity();
    }



}
