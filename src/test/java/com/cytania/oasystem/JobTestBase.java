package com.cytania.oasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cytania.oasystem.standin.StandInServer;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.util.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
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

    /** The message of the dialog on screen, if any. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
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

    /** Runs what is due on the main looper, frames (layout) included. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps tile `index` of the work tab (MainActivity tab 1). */
    protected static void openTile(MainActivity main, int index) {
        main.tabLayout.setCurrentTab(1);
        settle();
        RecyclerView tiles = main.findViewById(R.id.listview_work);
        View tile = tiles.findViewHolderForAdapterPosition(index).itemView;
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the confirm button of the last confirmation popup (DeletePopupWindow). */
    protected static void confirmPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
    }
}
