/*
 * Lets the signed-in user change their password. The back icon closes the screen and the confirm
 * button runs submitPasswordChange, which checks the three fields, URL-encodes both passwords and
 * posts them with the stored user id through HttpUtils.request. ViewUtils.inject in initViews
 * binds the annotated fields and the click handler, so it has to have run before initData writes
 * to titleText and usernameText. The reply is parsed as a CommonResp, and on result "1" the new
 * password is saved back to PreferenceHelper.
 */
package com.cytania.oasystem.ue.ui;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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
import com.cytania.oasystem.networkresp.CommonResp;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.functions.Action1;

/**
 * 修改密码 Activity
 */
public class ModifyPasswordActivity extends BaseActivity implements
        OnClickListener {

    @ViewInject(R.id.tv_password_username)
    private TextView usernameText;

    @ViewInject(R.id.edt_password_oldpass)
    EditText oldPasswordEdit;

    @ViewInject(R.id.edt_password_newpass)
    EditText newPasswordEdit;

    @ViewInject(R.id.edt_password_confirmpass)
    EditText confirmPasswordEdit;

    @ViewInject(R.id.title)
    private TextView titleText;

    /**
     * Returning false leaves swipe-back enabled on this screen.
     */
    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modifypass;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        titleText.setText("修改密码");
        // Shows the name saved under the "username" preference key; this screen never asks the
        // server for it.
        usernameText.setText(PreferenceHelper.getInstance().getString("username"));
    }

    @OnClick({R.id.iv_left, R.id.btn_password_ok})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_password_ok:
                submitPasswordChange();
                break;
        }
    }

    /**
     * 提交修改密码请求
     */
    void submitPasswordChange() {
        // 防止抖动
        if (CommonUtils.isFastClick()) {
            return;
        }
        // The checks run in a fixed order and the first that fails returns with its own toast, so
        // no loading dialog appears and nothing is sent until every check passes.
        if (!CommonUtils.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.show("网络不通，请稍后重试");
            return;
        }
        String oldpass = oldPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldpass)) {
            ToastUtils.show("请输入旧密码");
            // Any non-null error, even an empty one, puts the error indicator on the field so the
            // user sees which input is missing.
            oldPasswordEdit.setError("");
            return ;
        }

        String newpass = newPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(newpass)) {
            ToastUtils.show("请输入新密码");
            newPasswordEdit.setError("");
            return;
        }
        // Length is counted on the raw text before URL encoding, so "abc12" with 5 characters is
        // rejected here.
        if (newpass.length() < 6) {
            ToastUtils.show("新密码长度小于6位");
            return;
        }

        String confirmpass = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(confirmpass)) {
            ToastUtils.show("请输入确认密码");
            confirmPasswordEdit.setError("");
            return;
        }
        // The confirmation must equal the new password, which is already at least 6 characters, so
        // this check only changes which message appears: new "abcdef" with confirm "abc" reports a
        // short confirmation rather than a mismatch.
        if (confirmpass.length() < 6) {
            ToastUtils.show("确认密码长度小于6位");
            return;
        }

        if (!TextUtils.equals(newpass, confirmpass)) {
            ToastUtils.show("两次输入密码不一致");
            return;
        }
        try {
            // Encoding turns characters such as space and '&' into escapes, e.g. "a b&c" becomes
            // "a+b%26c"; if the exception were ever raised, the raw text would stay in the
            // variable and be sent unencoded.
            newpass = URLEncoder.encode(newpass, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            oldpass = URLEncoder.encode(oldpass, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showLoading("正在提交请求，请稍等...");
        // This is the application-wide map itself, not a copy. The passwords are taken out of it
        // again once the request has copied them, so no later request sends them.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        // "userID" is put into the shared map and never removed, so it stays there for later
        // requests.
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("newPassword",newpass);
        params.put("oldPassword",oldpass);
        // The Action1 receives the reply as a JSONObject, while network errors reach the
        // HttpCallback's onFailure, which ends the loading dialog; its onSuccess only defers to
        // the superclass.
        HttpUtils.request("personal/modifyPassword", params,
                new Action1() {
                    @Override
                    public void call(Object o) {
                        handleModifyResult((JSONObject) o);
                    }

                    public void handleModifyResult(JSONObject response) {
                        Log.i("tag","modifyPassword"+response.toString());
                        // The loading dialog is closed before parsing, so a null CommonResp ends
                        // with no toast at all.
                        dismissLoading();
                        CommonResp resp = JSON.parseObject(response.toString(),
                                CommonResp.class);
                        if (resp != null) {
                            if ("1".equals(resp.getResult())) {
                                ToastUtils.show("修改密码成功");
                                // This reads the edit field when the reply arrives, so it saves
                                // the text as typed rather than the URL-encoded value that was
                                // sent.
                                PreferenceHelper.getInstance().putString("password", newPasswordEdit.getText().toString());
                            } else {
                                ToastUtils.show(resp.getMessage());
                            }
                        }
                    }
                }, new HttpCallback() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        dismissLoading();
                        ToastUtils.show("网络不好，请稍后重试");
                    }

                });
        params.remove("newPassword");
        params.remove("oldPassword");

    }

    @Override
    protected void onDestroy() {
        closeActivity();
        super.onDestroy();
    }
}
