package com.cytania.oasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.standin.StandInServer;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.util.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app's jobs against the stand-in server started in the test's JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("oasystem.server", server.baseUrl());
        }
        server.reset();
        // the login button ignores a click within 500 ms of the last one, on a clock that restarts with each test
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Lets the main looper run until the condition holds (network answers arrive on it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the loading popup of the last request is gone. */
    protected static void waitLoaded() {
        waitUntil("loading", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that `from` started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        waitUntil("start of " + type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static LoginActivity launch() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected static MainActivity login(String user, String password) {
        LoginActivity login = launch();
        waitLoaded();
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return waitForNext(login, MainActivity.class);
    }

    /** Screens of earlier tests are never destroyed; drop their bus registrations so they miss this test's events. */
    @Before
    public void forgetEarlierScreens() throws Exception {
        Field subscriptions = Bus.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        ((Map<?, ?>) subscriptions.get(Bus.getInstance())).clear();
    }
}
