package com.cytania.oasystem.util;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rxvolley.RxVolley;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.client.HttpParams;
import com.rxvolley.http.VolleyError;

import rx.functions.Action1;

public class HttpUtils {
    /**
     * True when the picture permissions are granted: set by PermissionsActivity after asking, and by
     * the leave and reimbursement forms when they find the permissions already granted.
     */
    public static boolean permissionsGranted;

    /**
     * POSTs params to ApiUrls.base() + path. A JSON-object answer goes to onData (as a fastjson
     * JSONObject) and then to callback.onSuccess; anything else to callback.onFailure(VolleyError).
     */
    public static void request(String path, ArrayMap<String, String> params, final Action1 onData,
                               final HttpCallback callback) {
        HttpParams httpParams = new HttpParams();
        for (int i = 0; i < params.size(); i++) {
            httpParams.put(params.keyAt(i), params.valueAt(i));
        }
        RxVolley.post(ApiUrls.base() + path, httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                JSONObject json;
                try {
                    json = JSON.parseObject(t);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    callback.onFailure(new VolleyError(-1, "not a JSON object: " + t, null));
                    return;
                }
                onData.call(json);
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(VolleyError error) {
                callback.onFailure(error);
            }
        });
    }
}
