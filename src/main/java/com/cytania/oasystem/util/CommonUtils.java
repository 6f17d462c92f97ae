/*
 * Independent static helpers for request logging, JSON and text checks, device state and UI
 * cleanup. They share no state except that isFastClick keeps the previous click time, and
 * pictureCount is a counter that callers update.
 */
package com.cytania.oasystem.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.cytania.oasystem.OASystemApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    /** Number of pictures picked so far (ExpenseDialog). */
    public static int pictureCount;
    /**
     * Shared by all callers, so a click on one view within 500 ms of a click on another also
     * counts as fast.
     */
    private static long lastClickTime;

    /** url?k=v&k=v, for logging. */
    public static String buildRequestUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // The first pair gets '?' and later pairs '&'; for example, url with {a=1, b=2} gives
        // url?a=1&b=2. Values are not URL-encoded, and an empty map returns url unchanged.
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    /** True when the string is a JSON object. */
    public static boolean isJsonString(String s) {
        try {
            // Any parse exception gives false, as does a null result.
            return JSON.parseObject(s) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String join(List<String> list) {
        // A null list gives an empty string; for example, [a, b] gives a、b.
        return list == null ? "" : TextUtils.join("、", list);
    }

    /** The manifest versionName. */
    public static String getAppVersion() {
        Context context = OASystemApplication.context;
        try {
            // The empty-string fallback applies only when the app's own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but is not connected
        // also gives false.
        return info != null && info.isConnected();
    }

    /** True when called again within 500 ms of the previous call. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The time is updated on every call, fast or not, so taps 400 ms apart keep returning true
        // after the first.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Drops the InputMethodManager's references to views of this (destroyed) context. */
    public static void fixInputMethodLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            // Each field name is tried on its own, and any failure is ignored so the remaining
            // names are still tried.
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only views belonging to this context are cleared; fields that point at other
                // contexts' views are left in place.
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
