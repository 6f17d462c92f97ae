package com.cytania.oasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        forgetLastClick();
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

    /** The login button ignores a click within 500 ms (on the real clock) of the last one. */
    private static void forgetLastClick() {
        try {
            Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static LoginActivity launch() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        forgetLastClick(); // a user starting the app again does so long after the last click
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

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a phone-sized screen and returns the row at an adapter position (0 = header of an XRecyclerView). */
    protected static View laidOut(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Scrolls the list to its last row and lets it come to rest there (where a paged list loads more). */
    protected static void scrollToEnd(RecyclerView list) {
        layOut(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A finger tapping that row (for lists that listen to touches rather than clicks). */
    protected static void tap(RecyclerView list, int position) {
        View row = laidOut(list, position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
