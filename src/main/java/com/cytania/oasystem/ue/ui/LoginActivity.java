/*
 * Runs the login screen: it restores saved credentials and push preferences, then asks the server
 * for the latest version before it allows a login. checkVersion and login both send through
 * HttpUtils.request using the map OASystemApplication.requestParams, so each one adds its own keys
 * to that shared map. The version reply sets the screen's state. A different version shows the
 * update dialog and leaves canLogin false. A matching version sets canLogin and may auto-login. A
 * non-"1" result may auto-login but leaves canLogin false. A successful login stores the user's
 * profile and credentials in PreferenceHelper, applies the stored push setting and replaces this
 * screen with MainActivity.
 */
package com.cytania.oasystem.ue.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.networkresp.LoginResp;
import com.cytania.oasystem.networkresp.UpdateResp;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.KeyboardUtil;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.widget.editText.widget.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity {

    @Override
    public boolean isSwipeBackDisabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        versionText = (TextView) findViewById(R.id.tv_versioncode);
        usernameEdit = (ClearEditText) findViewById(R.id.edt_username);
        passwordEdit = (ClearEditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgotpass);
        versionText.setText("版本号：" + CommonUtils.getAppVersion());
        // The button doubles as a retry: until a version check reports the installed version,
        // canLogin stays false and a tap runs checkVersion again instead of logging in.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canLogin) {
                    login();
                } else {
                    checkVersion();
                }
            }
        });
        // Only the title, message and a cancel button that just closes the dialog are set here;
        // the confirm button that opens the download page is attached by checkVersion, and only
        // when the server reports a different version.
        updateDialogBuilder = new AlertDialog.Builder(this);
        updateDialogBuilder.setTitle("提示");
        updateDialogBuilder.setMessage("检测到有最新版本，请及时更新");
        updateDialogBuilder.setNegativeButton("取消", null);
    }

    @Override
    public void initData() {
        // While jpushopen reads false, push notifications are switched on by default; jpushopen
        // then records that this default has been applied, so a later choice made in
        // MessageSettingActivity is not overwritten on the next start.
        if (PreferenceHelper.getInstance().getBoolean("jpushopen") == false) {
            PreferenceHelper.getInstance().putBoolean("isserviceopen", true);

            PreferenceHelper.getInstance().putBoolean("jpushopen", true);

        }
        // A stored userid means an earlier login succeeded, so the saved login name and the
        // password as typed (both stored by handleLoginResponse) are filled in; autoLogin later
        // depends on the username field being non-empty.
        if (PreferenceHelper.getInstance().getString("userid") != null && !PreferenceHelper.getInstance().getString("userid").equals("")) {
            usernameEdit.setText(PreferenceHelper.getInstance().getString("loginname"));
            passwordEdit.setText(PreferenceHelper.getInstance().getString("password"));
        }
        // isLogout is a one-shot flag: it is cleared in preferences at once and kept only in the
        // field, so the version check skips auto-login just this once.
        isLogout = PreferenceHelper.getInstance().getBoolean("isLogout");
        if (isLogout) {
            PreferenceHelper.getInstance().putBoolean("isLogout", false);
        }
        checkVersion();
    }

    /**
     * Logs in without a tap only when a username is present, for example one restored by initData;
     * an empty password is still caught inside login.
     */
    void autoLogin() {
        if (!usernameEdit.getText().toString().trim().equals("")) {
            login();
        }
    }

    /**
     * Asks the server for the latest version of type "1". Without a network it only shows a toast
     * and leaves canLogin false, so the next button tap checks again.
     */
    void checkVersion() {
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show("网络不通，请稍后重试");
        } else {
            showLoading("正在检测是否有版本更新，请稍等...");
            // params is the shared application map and not a fresh one, so the "type" key set here
            // stays in it for later requests such as login.
            ArrayMap<String, String> params = OASystemApplication.requestParams;
            params.put("type", "1");
            HttpUtils.request("version/getLastVersion", params, new Action1() {
                @Override
                public void call(Object data) {
                    handleVersionResponse((JSONObject) data);
                }

                public void handleVersionResponse(JSONObject object) {
                    dismissLoading();
                    // A reply that parses to null is dropped after the loading dialog closes,
                    // leaving canLogin unchanged.
                    UpdateResp updateResp = JSON.parseObject(object.toString(), UpdateResp.class);
                    if (updateResp != null) {
                        // Result "1" carries a version; any string difference from the installed
                        // version, older or newer, counts as an update and blocks login. For
                        // example, installed "1.2" against server "1.3" shows the dialog and
                        // canLogin stays false.
                        if ("1".equals(updateResp.getResult())) {
                            if (!CommonUtils.getAppVersion().equals(updateResp.getVersion())) {
                                updateDialogBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //跳转到应用商店
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("http://zhushou.360.cn/detail/index/soft_id/3647454"));
                                        startActivity(intent);
                                    }
                                });
                                updateDialogBuilder.show();
                            } else {
                                canLogin = true;
                                if (!isLogout) {
                                    autoLogin();
                                }
                            }
                        } else {
                            // Any other result lets auto-login run but does not set canLogin, so a
                            // manual tap still goes back through checkVersion.
                            if (!isLogout) {
                                autoLogin();
                            }
                        }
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
    }

    /**
     * The fast-click guard drops repeated taps before any dialog or request starts; otherwise the
     * fields are checked, URL-encoded as UTF-8 and posted to "login".
     */
    void login() {
        if (CommonUtils.isFastClick()) {
            return;
        }

        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show("网络不通，请稍后重试");
        } else {
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            // Empty fields are checked in order, username first; only the offending field shakes
            // and nothing is sent.
            if (username.equals("")) {
                usernameEdit.setShakeAnimation();
            }else if (password.equals("")){
                passwordEdit.setShakeAnimation();
            }else if (!CommonUtils.isNetworkAvailable(getApplicationContext())){
                ToastUtils.show("请打开网络后重试");
            }else {
                // UTF-8 is a charset every Java platform must support, so the catch branches,
                // which would send the value unencoded, are not expected to run.
                try {
                    username = URLEncoder.encode(username, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    password = URLEncoder.encode(password, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                showLoading("正在登录，请稍后...");
                KeyboardUtil.hide(loginButton);
                ArrayMap<String, String> params = OASystemApplication.requestParams;
                params.put("userName", username);
                params.put("password", password);
                HttpUtils.request("login", params, new Action1() {
                    @Override
                    public void call(Object data) {
                        handleLoginResponse((JSONObject) data);
                    }

                    public void handleLoginResponse(JSONObject object) {
                        Log.i("tag", object.toString());
                        dismissLoading();
                        // Result "1" is success, "2" is a first login that has to be completed on
                        // the desktop system, and anything else shows the server's message.
                        LoginResp loginResp = JSON.parseObject(object.toString(), LoginResp.class);
                        if (loginResp != null) {
                            if ("1".equals(loginResp.getResult())) {
                                PreferenceHelper.getInstance().putString("userid", loginResp.getUserID());
                                PreferenceHelper.getInstance().putString("staffNumber", loginResp.getStaffNumber());
                                PreferenceHelper.getInstance().putString("beginTime", loginResp.getBeginTime());
                                PreferenceHelper.getInstance().putString("endTime", loginResp.getEndTime());
                                PreferenceHelper.getInstance().putString("dailyHours", loginResp.getDailyHours());

                                // Credentials are saved from the fields, not from the encoded
                                // values that were sent, so initData later restores exactly the
                                // trimmed text that was typed.
                                PreferenceHelper.getInstance().putString("password", passwordEdit.getText().toString().trim());
                                PreferenceHelper.getInstance().putString("loginname", usernameEdit.getText().toString().trim());
                                PreferenceHelper.getInstance().putString("username", loginResp.getUserName());

                                // The stored isserviceopen choice is applied to the push SDK on
                                // each successful login, resuming or stopping push only when its
                                // current state differs.
                                if (PreferenceHelper.getInstance().getBoolean("isserviceopen")) {
                                    Log.i("push", "open");
                                    if (JPushInterface.isPushStopped(getApplicationContext())) {
                                        JPushInterface.resumePush(getApplicationContext());
                                    }
                                } else {
                                    Log.i("push", "close");
                                    if (!JPushInterface.isPushStopped(getApplicationContext())) {
                                        JPushInterface.stopPush(getApplicationContext());
                                    }

                                }
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                // finish removes the login screen, so pressing back in
                                // MainActivity does not return here.
                                finish();

                            } else if ("2".equals(loginResp.getResult())) {
                                //首次登录
                                showAlertDialog(LoginActivity.this,"您是首次登录，请到电脑端的云桥OA系统选择花名后使用花名再次登录");
                            } else {
                                // Concatenating with "" turns a null message into the text "null"
                                // rather than passing null to the toast.
                                ToastUtils.show("" + loginResp.getMessage());
                            }
                        }
                    }
                }, new HttpCallback() {
                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // On a network failure only the loading dialog closes; unlike the version
                        // check, no toast is shown.
                        dismissLoading();
                    }
                });
                // the request has copied the password: later requests on the shared map don't send it
                params.remove("password");
            }
        }
    }

    ClearEditText usernameEdit;
    ClearEditText passwordEdit;
    Button loginButton;
    TextView forgotPasswordText;
    TextView versionText;
    AlertDialog.Builder updateDialogBuilder;
    /**
     * isLogout suppresses auto-login for this instance; canLogin becomes true only after a version
     * check matches the installed version.
     */
    boolean isLogout = false;
    boolean canLogin = false;
}
