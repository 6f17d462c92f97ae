/*
 * Shows one personal notice, whose id and date come from the extras that PersonNoticeActivity puts
 * on its intent. initData reads those extras and calls loadDetail, which posts the notice id and
 * the user id to personal/readMessage. On a good reply, showDetail fills the title, content and
 * sender views. The date shown is the one passed in the intent, not one taken from the reply.
 */
package com.cytania.oasystem.ue.ui;

import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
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
import com.cytania.oasystem.entity.CompayDetail;
import com.cytania.oasystem.networkresp.CompanyDetailResp;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import rx.functions.Action1;

public class PersonNoticeDetailActivity extends BaseActivity {
    /**
     * Both are filled from the intent extras in initData. getExtras() is called without a check,
     * so the activity has to be started with extras.
     */
    String noticeId, noticeDate;

    /**
     * Title bar text. titleView below holds the notice's own title.
     */
    @ViewInject(R.id.title)
    private TextView titleBarView;
    @ViewInject(R.id.tv_companydetail_title)
    private TextView titleView;
    @ViewInject(R.id.tv_companydetail_date)
    private TextView dateView;
    @ViewInject(R.id.tv_companydetail_person)
    private TextView senderView;
    @ViewInject(R.id.tv_companydetail_context)
    private TextView contentView;


    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personnoticedetail;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        titleBarView.setText("个人消息");
        noticeId = getIntent().getExtras().getString("id");
        noticeDate = getIntent().getExtras().getString("date");
        loadDetail();
    }

    void loadDetail() {
        showLoading("正在获取信息，请稍后..");
        // The application-wide map is written into directly, so ntcID and userID stay in it after
        // this request.
        ArrayMap<String, String> param = OASystemApplication.requestParams;
        param.put("ntcID", noticeId);
        param.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/readMessage", param, new Action1() {
            @Override
            public void call(Object o) {
                onResponse((JSONObject)o);
            }

            public void onResponse(JSONObject object) {
                dismissLoading();
                Log.i("tag", "readMessage" + object.toString());
                // The reply is turned back into text and parsed into CompanyDetailResp, whose
                // noticeVO holds the notice.
                CompanyDetailResp resp = JSON.parseObject(object.toString(), CompanyDetailResp.class);
                // Only a non-null reply whose result is "1" and that holds the notice is shown.
                // Otherwise the server's message is shown as a toast.
                if (resp != null && "1".equals(resp.getResult()) && resp.getNoticeVO() != null) {
                    showDetail(resp.getNoticeVO());
                } else {
                    ToastUtils.show(resp.getMessage());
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

    private void showDetail(final CompayDetail detail) {
        titleView.setText(detail.getNtcTitle());
        contentView.setText(detail.getNtcContent());
        // The date comes from the intent extra, not from the server reply.
        dateView.setText(noticeDate);
        // The creator's name is shown after a fixed prefix label.
        senderView.setText("发起人：" + detail.getCreatorName());
    }

    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://关闭
                finish();
                break;
            default:
                break;
        }
    }

}
