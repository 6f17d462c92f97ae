/*
 * Tests how the app reacts to pushes by sending the push service's broadcasts to the application.
 * A forced-logout message raises a dialog whose button finishes the main screen and starts the
 * login screen in a new task. An opened notification rings, vibrates and opens the login screen
 * only when the ring and vibrate preferences are on and no task of the app is running. Each test
 * first sets the preference flags, ringer mode and shadow task list, then calls push, which drains
 * the main looper. assertLoginStarted then takes the next queued activity start from the
 * application shadow.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.ForceLogoutDialog;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends JobTestBase {
    /**
     * One application instance for the whole test, so broadcasts sent here and activity starts
     * recorded on its shadow meet in the same place.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held as a field so a test can set the ringer mode before a push and read it back afterwards.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** What the push service does: hands a push to the app as a broadcast. */
    private void push(String action, String extra) {
        // Every push carries the JSON payload under EXTRA_EXTRA and the same fixed EXTRA_MESSAGE,
        // whatever the action; an empty extra string is also sent as is.
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "logout"));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before push
        // returns and the caller's assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLoginStarted() {
        // getNextStartedActivity removes the intent from the queue; if nothing was started it is
        // null and the next line fails with a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The new-task bit must be set in the flags.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void forcedLogoutNoticeLeadsToTheLoginScreen() {
        MainActivity main = login("zhangsan", "123456");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"logout\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceLogoutDialog && dialog.isShowing());
        assertEquals("你的账号在另一台手机上登陆，请确认你的账号和密码是否泄露！！",
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Until the dialog's button is pressed, nothing has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.tv_delete).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        assertLoginStarted();
        // logged out: the login screen does not log the same account straight back in
        LoginActivity login = launch();
        waitLoaded();
        // Null here means the freshly loaded login screen started no other screen on its own.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void openedNotificationRingsVibratesAndOpensTheAppAsSet() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Starting from silent means a later RINGER_MODE_NORMAL can only come from the push.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // ring and vibrate off, the app running: nothing happens; an empty payload is ignored
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single running task whose top and base are the login screen makes the app look as if
        // it is in the foreground.
        task.topActivity = task.baseActivity = new ComponentName(app, LoginActivity.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // Ring and vibrate are not switched on yet, and the app is running, so the push starts
        // nothing.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"taskID\":\"t1\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty task list makes the app look not running for every later push.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        PreferenceHelper.getInstance().putBoolean("isservicering", true);
        PreferenceHelper.getInstance().putBoolean("isserviceshake", true);
        // Flags on and app not running, but with an empty payload nothing starts, the ringer stays
        // silent and nothing vibrates.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // A null pattern means the vibrator was never asked to vibrate.
        assertNull(shadowOf(vibrator).getPattern());

        // ring and vibrate on, the app not running: it rings, vibrates and opens the login screen
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"taskID\":\"t1\"}");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // In an Android vibrate pattern the first value is the wait before vibrating and the
        // second is how long it vibrates: one second off, then one second on.
        assertArrayEquals(new long[]{1000, 1000}, shadowOf(vibrator).getPattern());
        assertLoginStarted();
    }
}
