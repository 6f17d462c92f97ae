/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.cytania.oasystem.util;

import android.widget.Toast;

import com.cytania.oasystem.OASystemApplication;

public class ToastUtils {
    public static void show(String message) {
        Toast.makeText(OASystemApplication.context, message, Toast.LENGTH_SHORT).show();
    }
}
