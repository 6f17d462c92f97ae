/*
 * Single shared accessor for one private preferences file named "oasystem", opened through the
 * application context. Each call looks the file up again, and missing keys read as an empty string
 * or false.
 */
package com.cytania.oasystem.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytania.oasystem.OASystemApplication;

public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * OASystemApplication.context must be set before the first call, or this throws a
     * NullPointerException.
     */
    private SharedPreferences prefs() {
        return OASystemApplication.context.getSharedPreferences("oasystem", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, while the new value is visible to getString at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
