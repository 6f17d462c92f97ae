/*
 * Handles JPush broadcasts. On every broadcast it registers the stored staff number as the alias,
 * with a tag set holding only the default tag, and all further work runs in that registration
 * callback. A non-empty extra payload first triggers sound and vibration according to two
 * preference switches. After that, an opened notification whose payload parses as JSON opens the
 * login screen when no task of the app is found. A custom message instead shows a force-logout
 * dialog as a system alert. onReceive stores the context that the helper methods use, and the
 * player and vibrator fields persist so an earlier alert can be stopped before a new one.
 */
package com.cytania.oasystem.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.dialog.ForceLogoutDialog;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Kept across calls so ringAndVibrate can stop and release the previous sound; playRingtone
     * creates a new player when this is null.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Set at the start of each onReceive; launchLoginIfNotRunning and ringAndVibrate read it, so
     * they only work after onReceive has run.
     */
    private Context context;
    /**
     * Held so a vibration still running from an earlier message can be cancelled before the next
     * one starts.
     */
    private Vibrator vibrator;
    String defaultTag = "1";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;
        Log.e("sqj","6666666666");
        Log.i("JPush", "userid rece:" + PreferenceHelper.getInstance().getString("userid"));
        // Final so the callback below can read the payload after registration finishes.
        final Bundle extras = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + extras.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
        }
        Set<String> tagSet = new HashSet<>();
        tagSet.add(defaultTag);
        // The handling below is not run synchronously here; it runs when the alias and tag call
        // reports back, whatever responseCode it gives.
        JPushInterface.setAliasAndTags(this.context, PreferenceHelper.getInstance().getString("staffNumber"), tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> targetTags) {
                Log.i("JPush", "get tag:" + targetTags.toString());
                final String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
                Log.i("JPush", "finish[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extra);
                // A missing or empty payload ends handling with no sound, no launch and no dialog.
                if (extra == null || extra.equals("")) {
                    return;
                }

                // The alert fires for every non-empty payload before the action is checked, so
                // opened notifications and custom messages both ring or vibrate.
                ringAndVibrate();
                if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    Log.i("JPush", "task [MyReceiver] 用户点击打开了通知");
                    // The payload's fields are not used; only a payload that parses to a non-null
                    // object leads to the launch check.
                    if (JSON.parseObject(extra) != null) {
                        launchLoginIfNotRunning("newOrder", "");
                    }
                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    Log.d("jpush", extras.getString(JPushInterface.EXTRA_MESSAGE) + "自定义消息");
                    // Built on the receiver's context rather than an activity; the system-alert
                    // window type set before show lets it appear without an activity window.
                    final ForceLogoutDialog dialog = new ForceLogoutDialog(MyReceiver.this.context);
                    dialog.setListener(new ForceLogoutDialog.LogoutListener() {
                        @Override
                        public void onLogout() {
                            // Logs out as SettingActivity's 退出 does, before the login screen opens.
                            dialog.dismiss();
                            // Stored before logout and navigation so the flag is already set when
                            // LoginActivity starts.
                            PreferenceHelper.getInstance().putBoolean("isLogout", true);
                            OASystemApplication.appManager.logout();
                            Intent intent = new Intent(MyReceiver.this.context, LoginActivity.class);
                            // NEW_TASK is needed to start an activity from a non-activity context;
                            // CLEAR_TOP removes activities above an existing LoginActivity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyReceiver.this.context.startActivity(intent);
                        }
                    });
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 设置类型
                    dialog.show();
                }
            }
        });

    }

    /**
     * Neither parameter is read; the result depends only on the running task list.
     */
    void launchLoginIfNotRunning(String taskID, String requestID) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isapprun = false;
        // Looks at up to 100 recent tasks; a task counts when its top or base activity belongs to
        // the app's own package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        Iterator<ActivityManager.RunningTaskInfo> rt = tasks.iterator();
        while (rt.hasNext()) {
            ActivityManager.RunningTaskInfo info = rt.next();
            if (info.topActivity.getPackageName().equals("com.cytania.oasystem")
                    || info.baseActivity.getPackageName().equals("com.cytania.oasystem")) {
                isapprun = true;
                Log.i("JPush", info.topActivity.getPackageName()
                        + " info.baseActivity.getPackageName()="
                        + info.baseActivity.getPackageName());
                break;
                //找到任务栈
            }

        }

        // 应用未运行时打开登录页
        Log.i("jpush", "isapprun:" + isapprun);
        // When a matching task exists nothing is started, so the user stays on the current screen.
        if (!isapprun) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 铃声震动提醒
     */
    void ringAndVibrate() {
        // The two switches are independent: ringing, vibration, both or neither can happen.
        boolean isServiceRing = PreferenceHelper.getInstance().getBoolean("isservicering");
        boolean isServiceShake = PreferenceHelper.getInstance().getBoolean("isserviceshake");
        Log.i("TaskReceiver", "isRing:" + isServiceRing + "ishake:" + isServiceShake);
        if (isServiceRing) {
            // The old player is released so playRingtone builds a fresh one, since a data source
            // can only be set on an idle player.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Switches the device out of silent or vibrate mode so the tone is audible; this
            // changes the phone's ringer setting.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            playRingtone(context);

        }
        if (isServiceShake) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 1000 ms, then vibrates for 1000 ms; repeat index -1 plays the pattern once.
            long[] pattern = {1000, 1000};
            vibrator.vibrate(pattern, -1);
        }
    }

    public void playRingtone(Context context) {
        Log.e("ee", "正在响铃");
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Failures are printed and swallowed, so a broken sound source does not stop vibration or
        // the rest of the handling.
        try {
            mediaPlayer.setDataSource(context, alert);
            mediaPlayer.setLooping(false);
            // prepare is synchronous and blocks until the sound is ready; playback then runs once
            // without looping.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
