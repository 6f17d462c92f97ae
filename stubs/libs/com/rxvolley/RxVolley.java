// Stands for RxVolley: a form POST run by android-async-http, answered on the main thread.
package com.rxvolley;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.client.HttpParams;
import com.rxvolley.http.VolleyError;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class RxVolley {
    /**
     * One client for all posts, but each request with its own HttpContext (a child of the client's, for reading):
     * AsyncHttpClient hands its one context to every request, and httpclient keeps the request's connection there
     * ("http.connection") and reads it back before sending, so a request running alongside others could pick up
     * another's connection, already released ("Connection has been shut down").
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient http, HttpContext shared, HttpUriRequest request,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
        }
    };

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
