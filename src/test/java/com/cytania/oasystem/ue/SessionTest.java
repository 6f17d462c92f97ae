/*
 * Tests the login screen: that it is the launcher entry, what the form shows, and where a login
 * leads. A successful login stores the user's id and name, and a later launch goes on to the main
 * screen by itself. A wrong password shows the server's message, and the app stays on the login
 * screen. A newer server version and a first-time account each raise their own dialog.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends JobTestBase {

    @Test
    public void launcherShowsTheLoginForm() {
        // MAIN with LAUNCHER, limited to this package, resolves to whatever activity the manifest
        // marks as the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        LoginActivity login = launch();
        assertEquals("版本号：1.0", text(login, R.id.tv_versioncode));
        assertTrue(login.findViewById(R.id.edt_username).isShown());
        assertTrue(login.findViewById(R.id.edt_password).isShown());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void loginOpensTheMainScreenAndKeepsTheUser() {
        MainActivity main = login("zhangsan", "123456");
        // After login the user's id and display name are kept under the preference keys userid and
        // username.
        assertEquals("u1", PreferenceHelper.getInstance().getString("userid"));
        assertEquals("张三", PreferenceHelper.getInstance().getString("username"));
        assertTrue(main.tabLayout.isShown());

        LoginActivity again = launch();
        // A second launch reaches the main screen without typing anything, using the kept login.
        waitForNext(again, MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch();
        waitLoaded();
        type(login, R.id.edt_username, "zhangsan");
        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newerVersionAndFirstLoginShowTheirDialogs() {
        // The server now reports version 1.1, above the app's 1.0, so the launch shows the update
        // dialog.
        server.state.put("version", "1.1");
        launch();
        waitUntil("update dialog", () -> "检测到有最新版本，请及时更新".equals(dialogMessage()));

        // Set back to 1.0 so that no update dialog covers the form for the next login.
        server.state.put("version", "1.0");
        LoginActivity login = launch();
        waitLoaded();
        // This account gets the first-login dialog instead of the main screen.
        type(login, R.id.edt_username, "xinren");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.btn_login);
        // String.valueOf turns a missing message into "null", so the wait keeps polling instead of
        // throwing.
        waitUntil("first-login dialog", () -> String.valueOf(dialogMessage()).startsWith("您是首次登录"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
