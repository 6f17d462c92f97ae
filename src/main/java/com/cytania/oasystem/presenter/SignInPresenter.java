/*
 * Loads the user's paginated sign-in records and submits a sign-in, both through RxVolley with the
 * user id taken from PreferenceHelper. A response counts only when it is JSON with result "1" and
 * message "success!". Records then go to onLoaded as raw JSON, while a submission hands only the
 * message to onData. A server-side rejection calls onError and toasts the server's own message. A
 * non-JSON body is rerouted into onFailure, which calls onError and shows a generic retry toast.
 */
package com.cytania.oasystem.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rxvolley.RxVolley;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.client.HttpParams;
import com.rxvolley.http.VolleyError;
import com.cytania.oasystem.callback.SignInCallback;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

/**
 * 签到相关的Presenter
 */
public class SignInPresenter {

    private Context context;
    private SignInCallback callback;

    public SignInPresenter(Context context, SignInCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * After this, later replies no longer reach a callback, though the failure toast still
     * appears.
     */
    public void detach() {

        callback = null;
    }

    /**
     * page and limit go to the server unchanged.
     */
    public void loadSignInRecords(int page ,int limit){

        HttpParams params = new HttpParams();
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("page", page);
        params.put("limit", limit);

        RxVolley.post(ApiUrls.FIND_ATTENDANCE_DETAIL, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "签到详情" + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onLoaded(data);
                        } else {
                            callback.onError();
                            // The toast text is the server's message rather than a fixed string.
                            ToastUtils.show(message);
                        }

                        super.onSuccess(data);
                    } else {
                        // The non-JSON body is wrapped in a VolleyError and passed to onFailure,
                        // so it gets the same onError call and toast as a network error.
                        onFailure(new VolleyError(-1, "not a JSON object: " + data, null));
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The parent handler runs first, then the callback if one is attached.
                super.onFailure(error);

                if (callback != null)
                    callback.onError();

                ToastUtils.show("稍后重试！");
            }
        });
    }

    /**
     * Only the user id is sent. On acceptance, onData receives the message string, not the whole
     * body.
     */
    public void submitSignIn() {

        HttpParams params = new HttpParams();
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));

        RxVolley.post(ApiUrls.SIGNIN, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "签到提交" + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onData(message);
                        } else {
                            callback.onError();
                            ToastUtils.show(message);
                        }

                        super.onSuccess(data);
                    } else {
                        // Same rerouting as for the records: a non-JSON reply is handled as a
                        // failure.
                        onFailure(new VolleyError(-1, "not a JSON object: " + data, null));
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);

                if (callback != null)
                    callback.onError();

                ToastUtils.show("稍后重试！");
            }
        });
    }


}
