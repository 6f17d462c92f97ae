// Stands for RxVolley's HttpCallback: the answer of a request, delivered on the main thread.
package com.rxvolley.client;

import com.rxvolley.http.VolleyError;

public class HttpCallback {

    public void onSuccess(String t) {
    }

    public void onFailure(VolleyError error) {
        onFailure(error.errorNo, error.getMessage());
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
