package com.cytania.oasystem.ue.ui;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.cytania.oasystem.dialog.CommitDialog;
import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.entity.EmailVO;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.networkresp.CommonResp;
import com.cytania.oasystem.networkresp.EmailResp;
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

import rx.functions.Action1;

public class AuditEmailActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }
    private AuditEmailActivity self;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aduitemail;
    }

    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatarView;
    @ViewInject(R.id.tv_holiday_name)
    private TextView holidayName;
    @ViewInject(R.id.tv_starttime)
    private TextView startTime;
    @ViewInject(R.id.tv_address)
    private TextView address;
    @ViewInject(R.id.tv_reason)
    private TextView reason;
    @ViewInject(R.id.listview_email)
    private ListViewForScrollView listView;


    ArrayList<Holiday> finishedTasks = new ArrayList<>();
    HolidayAdapter adapter;
    String messageId;

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        Bus.getInstance().register(this);
        self = this;
    }

    @Override
    public void initData() {
        // The Intent must carry extras, and "messageid" is sent as taskID.
        messageId = getIntent().getExtras().getString("messageid");
        backButton.setOnClickListener(this);
        loadEmail();
    }

    void loadEmail() {
        showLoading("正在加载数据，请稍后...");
        // This map is held by OASystemApplication and reused. A put replaces the earlier value for
        // that key, and other keys stay.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID",messageId);
        HttpUtils.request("personal/auditEmail", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                dismissLoading();
                Log.i("tag", "auditEmail" + o.toString());
                EmailResp emailResp = JSON.parseObject(o.toString(), EmailResp.class);
                // A result of "0" only shows the server message. Any other result is passed to
                // showEmail.
                if (emailResp != null && emailResp.getResult().equals("0")) {
                    ToastUtils.show(emailResp.getMessage());
                } else {
                    showEmail(emailResp);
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

    private void showEmail(EmailResp emailResp) {
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        EmailVO emailVO = emailResp.getEmailVO();
        String userName = emailVO.getRequestUserName();
        holidayName.setText(userName);
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        // The avatar request reuses the shared map, so taskID is still present. A failure leaves
        // the avatar unchanged.
        params.put("userId",emailVO.getRequestUserID());
        HttpUtils.request("personal/getPicByUserId", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                // "bytes" holds the requester's picture as Base64 text.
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
        titleView.setText("公司邮箱申请");
        // Concatenating with "" shows a null value as the text "null" instead of leaving the field
        // unset.
        startTime.setText(emailVO.getRequestDate()+"");
        reason.setText(emailVO.getReason()+"");
        address.setText(emailVO.getAddress()+"");
        finishedTasks = emailResp.getFinishedTaskVOs();
        adapter = new HolidayAdapter(finishedTasks,this);
        listView.setAdapter(adapter);
    }


    @OnClick({R.id.iv_left,R.id.tv_refuse,R.id.tv_agree})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refuse:
                // Read only when completeRequest builds the request. 1 means agree, 2 means
                // refuse.
                decisionCode = 2;
                inputDialog = new CommitDialog(self,"拒绝");
                inputDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String content) {
                        inputDialog.dismiss();
                        completeRequest(content);
                    }
                });
                inputDialog.show();
                break;

            case R.id.tv_agree:
                decisionCode = 1;
                inputDialog = new CommitDialog(self,"同意");
                inputDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String content) {
                        inputDialog.dismiss();
                        completeRequest(content);
                    }
                });
                inputDialog.show();
                break;
            default:
                break;
        }
    }

    CommitDialog inputDialog;

    int decisionCode = 0;
    /**
     * content comes from CommitDialog and is URL-encoded as UTF-8 before sending.
     */
    void completeRequest(String content) {
        showProgressDialog();
        ArrayMap<String,String> params = OASystemApplication.requestParams;

        params.put("taskID", messageId);
        params.put("result", decisionCode + "");
        try {
            content = URLEncoder.encode(content,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("comment", content);
        String businessType = "公司邮箱申请";
        try {
            // Six characters at three %XX escapes each give 18 escapes, 54 characters in all.
            businessType = URLEncoder.encode("公司邮箱申请", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("businessType", businessType);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/taskComplete", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                handleResponse(o);
            }

            public void handleResponse(JSONObject o) {
                Log.i("tag", "taskComplete" + o.toString());
                CommonResp r = JSON.parseObject(o.toString(), CommonResp.class);
                // A result of "0" shows the server message and closes the screen. Otherwise a
                // "vacation" event is posted to Bus subscribers and the screen closes a second
                // later (cancelProgressDialog).
                if (r != null && r.getResult().equals("0")) {
                    ToastUtils.show(r.getMessage());
                    dismissProgressAndFinish(self);
                } else {
                    CommonData commonData = new CommonData();
                    commonData.setCommontype("vacation");
                    Bus.getInstance().post(commonData);
                    cancelProgressDialog(self);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                ToastUtils.show("网络不好，请稍后重试");
                // A network failure also closes the screen, after the toast.
                dismissProgressAndFinish(self);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        Bus.getInstance().unregister(this);
        closeActivity();
    }
}
