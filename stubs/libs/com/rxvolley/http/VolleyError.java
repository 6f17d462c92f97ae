// Stands for RxVolley's VolleyError: a failed request, with its HTTP status (0 when no answer came).
package com.rxvolley.http;

public class VolleyError extends Exception {
    public final int errorNo;

    public VolleyError(int errorNo, String message, Throwable cause) {
        super(message, cause);
        this.errorNo = errorNo;
    }
}
