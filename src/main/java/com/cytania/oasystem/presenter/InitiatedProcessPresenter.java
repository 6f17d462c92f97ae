/*
 * Loads the current user's initiated process list and two kinds of process detail through
 * RxVolley, delivering the raw JSON to a ProcessListCallback. Each request builds HttpParams for
 * the post and a parallel string map used only to log a readable request URL. A response is
 * accepted only when it is JSON with result "1" and message "success!". Other replies and network
 * failures call onError and show a retry toast. The user id is read from PreferenceHelper under
 * "userid" each time a request is built.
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
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程列表和流程详情的Presenter
 */
public class InitiatedProcessPresenter {

    private Context context;
    private ProcessListCallback callback;

    public InitiatedProcessPresenter(Context context, ProcessListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * type, page and limit go to the server unchanged; page and limit are ints in the posted
     * params but strings in the logged map.
     */
    public void loadInitiatedList(String type, int page, int limit) {

        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("page", page);
        params.put("limit", limit);

        // This mirror of the posted params feeds only the log line below, so changing one without
        // the other makes the log misleading.
        final Map<String, String> urlParams = new HashMap<>();
        urlParams.put("type", type);
        urlParams.put("userID", PreferenceHelper.getInstance().getString("userid"));
        urlParams.put("page", page + "");
        urlParams.put("limit", limit + "");

        Log.i("tag", "requestUrl:" + CommonUtils.buildRequestUrl(ApiUrls.FIND_PROCESS_LIST, urlParams));
        RxVolley.post(ApiUrls.FIND_PROCESS_LIST, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                // With no callback the response is dropped entirely, and super.onSuccess is
                // skipped as well.
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "我发起流程列表" + data);
                        // The body is parsed only to read the status fields; data itself is
                        // forwarded unparsed, and the receiver must parse it again.
                        JSONObject jsonObject = JSON.parseObject(data);
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onListLoaded(data);
                        } else {
                            callback.onError();
                            ToastUtils.show("稍后重试！");
                        }

                        // The parent handler runs only for JSON responses, whether they were
                        // accepted or not.
                        super.onSuccess(data);
                    } else {
                        callback.onError();
                        ToastUtils.show("稍后重试！");
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // The retry toast is shown even when the callback is null.
                super.onFailure(error);

                if (callback != null)
                    callback.onError();
                ToastUtils.show("稍后重试！");
            }
        });
    }

    /**
     * Posts processInstanceID to PROCESS_HISTORY. Results come back through onDetailLoaded, the
     * same method loadProcessDetail uses, so a caller issuing both cannot tell the replies apart
     * by method.
     */
    public void loadApprovedDetail(String processInstanceID) {

        HttpParams params = new HttpParams();
        params.put("processInstanceID", processInstanceID);

        final Map<String, String> urlParams = new HashMap<>();
        urlParams.put("processInstanceID", processInstanceID);

        Log.i("tag", "requestUrl:" + CommonUtils.buildRequestUrl(ApiUrls.FIND_PROCESS_LIST, urlParams));
        RxVolley.post(ApiUrls.PROCESS_HISTORY, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "已审批的流程详情" + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        // Same acceptance rule as the list: result "1" and message "success!"
                        // together.
                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onDetailLoaded(data);
                        } else {
                            callback.onError();
                            ToastUtils.show("稍后重试！");
                        }

                        // As in the list request, the parent handler runs only after a JSON body.
                        super.onSuccess(data);
                    } else {
                        callback.onError();
                        ToastUtils.show("稍后重试！");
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

    /**
     * Same flow as loadApprovedDetail, but it posts to PROCESS_HISTORY_FOR_VACATION.
     */
    public void loadProcessDetail(String processInstanceID) {

        HttpParams params = new HttpParams();
        params.put("processInstanceID", processInstanceID);

        final Map<String, String> urlParams = new HashMap<>();
        urlParams.put("processInstanceID", processInstanceID);

        Log.i("tag", "requestUrl:" + CommonUtils.buildRequestUrl(ApiUrls.FIND_PROCESS_LIST, urlParams));
        RxVolley.post(ApiUrls.PROCESS_HISTORY_FOR_VACATION, params, new HttpCallback() {

            @Override
            public void onSuccess(String data) {
                if (callback != null) {

                    if (CommonUtils.isJsonString(data)) {

                        Log.i("tag", "已审批的流程详情" + data);
                        JSONObject jsonObject = JSON.parseObject(data);
                        String result = jsonObject.getString("result");
                        String message = jsonObject.getString("message");

                        // A JSON reply with any other status still calls onError, followed by the
                        // generic toast.
                        if (TextUtils.equals(result, "1") && TextUtils.equals(message, "success!")) {

                            callback.onDetailLoaded(data);
                        } else {
                            callback.onError();
                            ToastUtils.show("稍后重试！");
                        }

                        super.onSuccess(data);
                    } else {
                        callback.onError();
                        ToastUtils.show("稍后重试！");
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);

                // The null check guards only the callback; the toast on the next line always
                // shows.
                if (callback != null)
                    callback.onError();
                ToastUtils.show("稍后重试！");
            }
        });
    }

}
