/*
 * Tests the settings reached from the main screen's fourth tab: logout, password change, push
 * switches, clearing the cache and the about screen. settings opens the settings screen, and
 * screen goes one row further and returns the activity of the expected type. The checks combine
 * what the screens show with the PreferenceHelper flags, the shared
 * OASystemApplication.requestParams map, JPush's stopped state and the user data the server keeps.
 * Logout and password tests end by launching the login screen again, to show how the next start
 * behaves.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AboutAsActivity;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.MessageSettingActivity;
import com.cytania.oasystem.ue.ui.ModifyPasswordActivity;
import com.cytania.oasystem.ue.ui.SettingActivity;
import com.cytania.oasystem.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends JobTestBase {

    /** Opens 我的 -> 设置 from the main screen. */
    private static SettingActivity settings(MainActivity main) {
        // Tab index 3 holds the row that opens the settings screen.
        main.tabLayout.setCurrentTab(3);
        click(main, R.id.rl_mysetting);
        return waitForNext(main, SettingActivity.class);
    }

    /** Opens 我的 -> 设置 -> the row's screen. */
    private static <T extends Activity> T screen(MainActivity main, int row, Class<T> type) {
        SettingActivity settings = settings(main);
        click(settings, row);
        return waitForNext(settings, type);
    }

    @Test
    public void logoutSkipsAutomaticLoginOnce() {
        MainActivity main = login("zhangsan", "123456");
        SettingActivity settings = settings(main);
        // Exit asks for confirmation in a popup window; its tv_delete button confirms.
        click(settings, R.id.tv_exit);
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.tv_delete).performClick();
        assertTrue(main.isFinishing());
        LoginActivity login = next(settings, LoginActivity.class);
        waitLoaded();
        // Right after logout the login screen stays put: no automatic login.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The username field stays filled with the last account.
        assertEquals("zhangsan", text(login, R.id.edt_username));
        // The isLogout flag is already false again, so only this one start skips the automatic
        // login.
        assertFalse(PreferenceHelper.getInstance().getBoolean("isLogout"));

        // The following launch logs in automatically again.
        waitForNext(launch(), MainActivity.class);
    }

    @Test
    public void changedPasswordIsUsedForTheNextLogin() {
        ModifyPasswordActivity modify = screen(login("zhangsan", "123456"), R.id.rl_modifypassword,
                ModifyPasswordActivity.class);
        // After login, the shared request parameters no longer hold the password.
        assertFalse(OASystemApplication.requestParams.containsKey("password")); // later requests don't send it
        assertEquals("张三", text(modify, R.id.tv_password_username));
        type(modify, R.id.edt_password_oldpass, "123456");
        // A space and an ampersand check that the new password reaches the server unchanged.
        type(modify, R.id.edt_password_newpass, "abc 654&");
        type(modify, R.id.edt_password_confirmpass, "abc 654&");
        click(modify, R.id.btn_password_ok);
        waitForToast("修改密码成功");
        assertEquals("abc 654&", server.user("u1").getString("password"));
        // The old and new passwords are not left in the shared request parameters after the
        // change.
        assertFalse(OASystemApplication.requestParams.containsKey("oldPassword"));
        assertFalse(OASystemApplication.requestParams.containsKey("newPassword"));

        // the new password is saved: the next start logs in with it
        waitForNext(launch(), MainActivity.class);
    }

    @Test
    public void passwordFormShowsItsOwnAndTheServersMessages() {
        ModifyPasswordActivity modify = screen(login("zhangsan", "123456"), R.id.rl_modifypassword,
                ModifyPasswordActivity.class);
        // Each row gives old, new and confirm inputs and the expected toast, showing the order of
        // the local checks: old present, new present, new of at least six characters, confirm
        // present, confirm of at least six characters, then both equal.
        String[][] cases = {
                {"", "", "", "请输入旧密码"},
                {"123456", "", "", "请输入新密码"},
                {"123456", "12345", "", "新密码长度小于6位"},
                {"123456", "654321", "", "请输入确认密码"},
                {"123456", "654321", "65432", "确认密码长度小于6位"},
                {"123456", "654321", "654322", "两次输入密码不一致"},
        };
        for (String[] c : cases) {
            type(modify, R.id.edt_password_oldpass, c[0]);
            type(modify, R.id.edt_password_newpass, c[1]);
            type(modify, R.id.edt_password_confirmpass, c[2]);
            click(modify, R.id.btn_password_ok);
            // The local checks raise their toast at once, so the latest toast is read without
            // waiting.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The new field still holds 654321 from the last row, and the confirm now matches it, so
        // only the server can refuse the wrong old password.
        type(modify, R.id.edt_password_oldpass, "1234567");
        type(modify, R.id.edt_password_confirmpass, "654321");
        click(modify, R.id.btn_password_ok);
        waitForToast("原密码错误");
        // The refused change leaves the stored password as it was.
        assertEquals("123456", server.user("u1").getString("password"));
    }

    @Test
    public void pushSwitchesAreKeptAndLoginHonoursThem() {
        Context app = RuntimeEnvironment.getApplication();
        MessageSettingActivity screen = screen(login("zhangsan", "123456"), R.id.rl_messagesetting,
                MessageSettingActivity.class);
        // Switches start with push on and ring and vibrate off.
        assertSwitches(screen, true, false, false);
        // Toggling all three leaves push off and ring and vibrate on, and JPush is then stopped.
        click(screen, R.id.switch_warm);
        click(screen, R.id.switch_ring);
        click(screen, R.id.switch_shake);
        assertTrue(JPushInterface.isPushStopped(app));

        // a new login leaves push stopped, and the screen shows the switches as left
        screen = screen(waitForNext(launch(), MainActivity.class), R.id.rl_messagesetting,
                MessageSettingActivity.class);
        assertTrue(JPushInterface.isPushStopped(app));
        assertSwitches(screen, false, true, true);
        // Turning push back on and vibrate off restarts JPush; the three preference flags follow
        // the switches.
        click(screen, R.id.switch_warm);
        click(screen, R.id.switch_shake);
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(PreferenceHelper.getInstance().getBoolean("isserviceopen"));
        assertTrue(PreferenceHelper.getInstance().getBoolean("isservicering"));
        assertFalse(PreferenceHelper.getInstance().getBoolean("isserviceshake"));
    }

    /**
     * Argument order follows the switches: push (switch_warm), then ring, then vibrate
     * (switch_shake).
     */
    private static void assertSwitches(MessageSettingActivity screen, boolean push, boolean ring, boolean shake) {
        assertEquals(push, ((Switch) screen.findViewById(R.id.switch_warm)).isChecked());
        assertEquals(ring, ((Switch) screen.findViewById(R.id.switch_ring)).isChecked());
        assertEquals(shake, ((Switch) screen.findViewById(R.id.switch_shake)).isChecked());
    }

    @Test
    public void clearCacheDeletesTheCacheFiles() throws Exception {
        SettingActivity settings = settings(login("zhangsan", "123456"));
        // Marks external storage as mounted so that getExternalCacheDir gives a usable folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File inner = new File(settings.getCacheDir(), "img/a.jpg");
        File outer = new File(settings.getExternalCacheDir(), "b.jpg");
        // The inner file sits in a subfolder, so its deletion shows that clearing reaches nested
        // folders.
        assertTrue(inner.getParentFile().mkdirs() && inner.createNewFile() && outer.createNewFile());
        click(settings, R.id.rl_cleandata);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(inner.exists());
        assertFalse(outer.exists());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutAsActivity about = screen(login("zhangsan", "123456"), R.id.rl_aboutus, AboutAsActivity.class);
        assertEquals("关于我们", text(about, R.id.title));
        // The about screen shows the same 1.0 version as the login screen.
        assertEquals("Version:1.0", text(about, R.id.tv_versin));
    }
}
