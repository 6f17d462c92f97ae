/*
 * Message home tab: on view creation and on each resume it posts the stored user ID to
 * personal/messageHomePage. It parses the JSON reply into MessageHomeResp and, when result is "1",
 * fills four rows: pending tasks, latest company notice, today's sign-in and unread messages;
 * otherwise it toasts the server's message. Clicks on three rows open the matching activity, and
 * the sign row switches the host's tab to index 2. signHandler lets another fragment mark the
 * sign-in row as signed without a new request. onAttach stores the host as MainActivity, which the
 * handler, bindHomeData and onClick use for resources and intents.
 */
package com.cytania.oasystem.ue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cytania.oasystem.networkresp.MessageHomeResp;
import com.cytania.oasystem.ue.ui.CompanyNoticeActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.MessageWaitActivity;
import com.cytania.oasystem.ue.ui.PersonNoticeActivity;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.iv_left) private ImageView ivLeft;
    @ViewInject(R.id.title) private TextView titleView;

    @ViewInject(R.id.tv_message_person) private TextView personMessageText;
    @ViewInject(R.id.tv_message_audi) private TextView auditMessageText;
    @ViewInject(R.id.tv_message_person_tip) private TextView personTipText;
    @ViewInject(R.id.tv_message_sign_tip) private TextView signTipText;
    @ViewInject(R.id.tv_message_company_tip) private TextView companyTipText;
    @ViewInject(R.id.tv_message_audi_tip) private TextView auditTipText;

    MainActivity mainActivity;

    // Marks today as signed in once a sign-in has succeeded
    public Handler signHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            signTipText.setText("今日已签到");
            signTipText.setTextColor(mainActivity.getResources().getColor(R.color.editText));
        }
    };

    @Override public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override public void initView(View rootView) {
        ViewUtils.inject(this, rootView);
    }

    @Override public void initData(Bundle savedInstanceState) {
        ivLeft.setVisibility(View.GONE);
        titleView.setText("消息");

        loadHomeData();

    }

    @Override public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so counts refresh after returning from the
        // activities opened in onClick; on first display this follows the load already started in
        // initData.
        loadHomeData();
    }

    private void loadHomeData(){
        // This is the shared application-wide map itself, not a copy, so the userID entry stays in
        // it for every later request that reuses the map.
        ArrayMap<String, String> arrayMap = OASystemApplication.requestParams;
        arrayMap.put("userID",PreferenceHelper.getInstance().getString("userid"));
        // The first callback receives the reply as a JSONObject, re-serialises it and parses it
        // into MessageHomeResp; the HttpCallback only adds a toast on network failure.
        HttpUtils.request("personal/messageHomePage",arrayMap, new rx.functions.Action1(){
            @Override
            public void call(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                Log.i("tag", "messageHomePage" + jsonObject.toString());
                MessageHomeResp messageHomeResp = JSON.parseObject(jsonObject.toString(),MessageHomeResp.class);
                if (messageHomeResp != null) {
                    // Only the string "1" counts as success; any other result shows the server's
                    // message as a toast and leaves the rows unchanged.
                    if (messageHomeResp.getResult().equals("1")) {
                        bindHomeData(messageHomeResp);
                    } else {
                        ToastUtils.show(messageHomeResp.getMessage());
                    }
                }
            }
        },new HttpCallback() {
            @Override public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A network failure shows a generic retry toast, and the rows keep whatever they
                // showed before.
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    /**
     * For each count, zero shows a placeholder tip and a non-zero count clears the tip; for
     * example, taskCount 3 gives an empty tip and the title 我的待办(3).
     */
    private void bindHomeData(MessageHomeResp data){
        //我的代办
        int taskCount = data.getTaskCount();
        auditTipText.setText(taskCount == 0 ? "暂无待办信息" : "");
        auditMessageText.setText("我的待办("+taskCount+")");
        //公司公共信息
        companyTipText.setText(data.getLatestNotice());
        //签到
        if(data.getSignin() == 1){
            signTipText.setTextColor(mainActivity.getResources().getColor(R.color.editText));
            signTipText.setText("今日已签到");
        }else{
            signTipText.setText("今天还没有签到，请及时签到");
            signTipText.setTextColor(mainActivity.getResources().getColor(R.color.red));
        }
        //我的消息
        int messageCount = data.getUnReadMessageCount();
        personTipText.setText(messageCount == 0 ? "暂无未读消息" : "");
        personMessageText.setText("我的消息("+messageCount+")");
    }

    /**
     * ViewUtils.inject in initView wires these four row IDs to this method; the sign row does not
     * start an activity but selects tab 2 of the host's tabLayout.
     */
    @OnClick({R.id.rl_message_waiting,R.id.rl_message_notice,R.id.rl_message_sign,R.id.rl_message_personnotice}) @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_message_waiting:
                Log.i("tag","mywait");
                startActivity(new Intent(mainActivity,MessageWaitActivity.class));
                break;
            case  R.id.rl_message_notice:
                startActivity(new Intent(mainActivity,CompanyNoticeActivity.class));
                break;
            case  R.id.rl_message_personnotice:
                startActivity(new Intent(mainActivity,PersonNoticeActivity.class));
                break;
            case R.id.rl_message_sign:
                mainActivity.tabLayout.setCurrentTab(2);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) context;
        setHasOptionsMenu(true);
    }

}
