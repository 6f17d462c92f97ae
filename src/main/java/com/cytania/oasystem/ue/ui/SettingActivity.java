/*
 * Settings menu. The back icon finishes the screen, three rows open the password, message-setting
 * and about screens, and one row clears the app's caches. The exit button asks for confirmation
 * before logging out, which sets the "isLogout" preference, opens LoginActivity and then calls
 * appManager.logout(). clearCache deletes the internal cache directory, and the external one when
 * storage is mounted, through deleteRecursive, then reports the outcome with a toast.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView titleText;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);

    }

    @Override
    public void initData() {
        // Adds this activity to the application's activity list when its data is set up.
        OASystemApplication.activityList.add(this);
        titleText.setText("设置");
    }

    @OnClick({R.id.iv_left, R.id.rl_modifypassword, R.id.rl_messagesetting, R.id.rl_aboutus, R.id.rl_cleandata, R.id.tv_exit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_modifypassword:
                openActivity(ModifyPasswordActivity.class);
                break;
            case R.id.rl_messagesetting:
                openActivity(MessageSettingActivity.class);
                break;
            case R.id.rl_aboutus:
                openActivity(AboutAsActivity.class);
                break;
            case R.id.rl_cleandata:
                clearCache(getApplicationContext());
                break;
            case R.id.tv_exit:
                // Nothing is logged out until the popup's confirm button is pressed. The
                // "isLogout" flag is stored before LoginActivity opens and before
                // appManager.logout() runs.
                final DeletePopupWindow popup = new DeletePopupWindow(SettingActivity.this, "确定退出吗？");
                popup.deleteView.setText("确定");
                popup.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭popup
                        popup.dismiss();
                        PreferenceHelper.getInstance().putBoolean("isLogout", true);
                        openActivity(LoginActivity.class);
                        OASystemApplication.appManager.logout();
                    }
                });
                popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Anchored to the decor view and centred, so the popup shows over the whole
                // window.
                popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    //清除应用缓存方法
    public void clearCache(Context context) {
        // Any exception is swallowed. The toast appears only if deletion threw nothing, and says
        // the cache was cleared only when every deletion succeeded.
        try {
            boolean cleared = deleteRecursive(context.getCacheDir());  //清除应用的内部缓存
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //防止手机未安装SD卡的异常情况
                // The deletion sits before "&& cleared" so the external cache is still attempted
                // after the internal one failed. With the operands swapped, a false cleared would
                // short-circuit and skip it.
                cleared = deleteRecursive(context.getExternalCacheDir()) && cleared;  //清除应用的外部缓存
            }
            ToastUtils.show(cleared ? "缓存已清除" : "部分缓存未能清除");
        } catch (Exception e) {
        }
    }

    //文件递归删除方法
    private boolean deleteRecursive(File f) {
        // Depth-first: children are deleted before their directory, and the first failing child
        // stops the walk and returns false, leaving the rest in place. A null file returns false.
        // The directory passed in is deleted too, so after a full success the cache directory
        // itself is gone.
        if (f != null) {
            if (f.isDirectory()) {
                String[] children = f.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursive(new File(f, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return f.delete();
        }
        return false;
    }
}
