// Stands for RxVolley's HttpParams: the form fields of a POST.
package com.rxvolley.client;

import com.loopj.android.http.RequestParams;

public class HttpParams {
    public final RequestParams params = new RequestParams();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }
}
