/*
 * Posts an assignment to the server, either starting a new one or editing one tied to a task, and
 * reports the outcome through an ActionCallback. Each call builds a new AsyncHttpClient and
 * multipart params. The response handler decodes the body as UTF-8 and requires JSON whose success
 * field reads "true". Any other reply, exception or transport failure ends in onReject, and each
 * outcome is paired with a toast.
 */
package com.cytania.oasystem.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cytania.oasystem.callback.ActionCallback;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 任务相关的Presenter
 */
public class AssignmentPresenter {

    private Context context;
    private ActionCallback callback;

    public AssignmentPresenter(Context context, ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * assignmentVO is sent unchanged; taskID is read only on the edit path, so it is ignored when
     * isStart is true.
     */
    public void submitAssignment(String assignmentVO ,String taskID ,boolean isStart){

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("assignmentVO", assignmentVO);

        String submitUrl;

        // Starting posts to startAssignment with only assignmentVO; editing posts to
        // editAssignment and also adds taskID.
        if (isStart){

            submitUrl = ApiUrls.base() + "assignmentEdit/startAssignment";
        }else {
            params.put("taskID", taskID);
            submitUrl = ApiUrls.base() + "assignmentEdit/editAssignment";
        }

            // The post is asynchronous: this method returns at once, and the library invokes the
            // handler methods below later.
            client.post(submitUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decoding sits inside the try because this constructor declares a checked
                        // encoding exception. Any exception here or in parsing falls through to
                        // the catch and counts as a rejection.
                        String temp = new String(responseBody, "UTF-8");
                        Log.i("tag", "upload" + temp);

                        // With no callback the response is only logged: no callback method fires
                        // and no toast is shown.
                        if (callback != null) {

                            if (CommonUtils.isJsonString(temp)) {

                                JSONObject jsonObject = JSON.parseObject(temp);
                                String success = jsonObject.getString("success");

                                // fastjson's getString renders a JSON boolean true as "true", so
                                // both a boolean and the string pass. A missing field yields null
                                // and is treated as a failure.
                                if (TextUtils.equals("true", success)) {
                                    callback.onAccept();
                                    ToastUtils.show("提交成功！");
                                } else {
                                    ToastUtils.show("提交失败！");
                                    callback.onReject();
                                }
                            } else {
                                ToastUtils.show("提交失败！");
                                callback.onReject();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onReject();
                        ToastUtils.show("提交失败！");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                    Log.i("error", "" + e);
                    callback.onReject();
                    ToastUtils.show("提交失败！");
                }
            });
    }
}
