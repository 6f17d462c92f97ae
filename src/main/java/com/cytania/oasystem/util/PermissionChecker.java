/*
 * Tells whether the app still lacks any of a set of runtime permissions, checked against the
 * application context.
 */
package com.cytania.oasystem.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        // Keeps the application context rather than the one passed in, so an activity is not held.
        this.context = context.getApplicationContext();
    }

    public boolean lacksAnyPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns at the first permission not granted; with no arguments the loop never
                // runs and the result is false.
                return true;
            }
        }
        return false;
    }
}
