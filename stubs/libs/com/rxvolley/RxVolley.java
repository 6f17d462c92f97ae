// Stands for RxVolley: a form POST run by android-async-http, answered on the main thread.
package com.rxvolley;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.client.HttpParams;
import com.rxvolley.http.VolleyError;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

public class RxVolley {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, HttpParams params, final HttpCallback callback) {
        client.post(url, params.params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                callback.onSuccess(text(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                String message = body != null ? text(body) : String.valueOf(error);
                callback.onFailure(new VolleyError(statusCode, message, error));
            }

            private String text(byte[] body) {
                try {
                    return body == null ? "" : new String(body, getCharset());
                } catch (UnsupportedEncodingException e) {
                    return new String(body);
                }
            }
        });
    }
}
