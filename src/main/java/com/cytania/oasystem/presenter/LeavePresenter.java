/*
 * Fetches a resignation's detail by task id and sends the approver's decision, reporting both
 * through a LeaveCallback. Both requests go through RxVolley and share one acceptance rule: JSON
 * with result "1" and message "success!". Accepted details go to onDetailLoaded and accepted
 * decisions to onDecisionSent, each carrying the raw body. Rejections and network failures call
 * onError with a retry toast. detach clears the callback, so later responses reach no callback
 * method.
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
import com.cytania.oasystem.callback.LeaveCallback;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

/**
 * 离职相关的Presenter
 */
public class LeavePresenter {

    private Context context;
    private LeaveCallback callback;

    public LeavePresenter(Context context, LeaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * taskId is sent under the name taskID, and the accepted response body is forwarded unparsed.
     */
    public void loadLeaveDetail(String taskId) {

        HttpParams params = new HttpParams();
        params.put("taskID", taskId);

        RxVolley.post(ApiUrls.AUDIT_RESIGNATION, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                // A detached presenter drops the reply here without a toast.
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "离职详情" + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        // Both the result and message fields must match; a missing field reads as
                        // null and fails.
                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onDetailLoaded(data);
                        } else {
                            callback.onError();
                            ToastUtils.show("稍后重试！");
                        }

                        super.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The parent handler runs first, then the callback if one is still attached.
                super.onFailure(error);

                if (callback != null)
                    callback.onError();
                ToastUtils.show("稍后重试！");
            }
        });
    }

    /**
     * The result parameter is forwarded as given, and date is sent as confirmLeaveDate. userID
     * comes from PreferenceHelper's "userid" entry.
     */
    public void submitLeaveApproval(String taskId, String comments, String date, String result) {

        HttpParams params = new HttpParams();
        params.put("taskID", taskId);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("comment", comments);
        params.put("confirmLeaveDate", date);
        params.put("result", result);

        // Logs the request as a query string for debugging; the values are concatenated raw,
        // without URL encoding.
        Log.i("tag", ApiUrls.RESIGNATION_CONFIRM + "?taskID=" + taskId + "&userID=" + PreferenceHelper.getInstance().getString("userid")
                + "&comment="+comments+"&confirmLeaveDate="+date+"&result="+result);

        RxVolley.post(ApiUrls.RESIGNATION_CONFIRM, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "离职审批" + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        // This local result shadows the method parameter of the same name, so from
                        // here on result means the server's status field.
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onDecisionSent(data);
                        } else {
                            callback.onError();
                            ToastUtils.show("稍后重试！");
                        }

                        super.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);

                if (callback != null)
                    callback.onError();
                // The toast shows whether or not a callback is attached.
                ToastUtils.show("稍后重试！");
            }
        });
    }

    /**
     * Call this when the view goes away. The handlers still run afterwards and the failure path
     * still toasts, but no callback method fires.
     */
    public void detach() {

        callback = null;
    }

}
