/*
 * Holds process-wide state in static fields: the application context captured in onCreate, a
 * shared request parameter map, and the list of open activities that AppManager.logout finishes
 * and then empties. context is null until onCreate has run.
 */
package com.cytania.oasystem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class OASystemApplication extends Application {
    // Application context for ToastUtils and PreferenceHelper.
    public static Context context;
    // The one parameter map that screens fill before HttpUtils.request.
    public static ArrayMap<String, String> requestParams = new ArrayMap<>();
    public static List<Activity> activityList = new ArrayList<>();
    public static AppManager appManager = new AppManager();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static class AppManager {
        public void logout() {
            for (Activity activity : activityList) {
                activity.finish();
            }
            // The list is cleared after the loop, not inside it, because removing entries during a
            // for-each would throw ConcurrentModificationException.
            activityList.clear();
        }
    }
}
