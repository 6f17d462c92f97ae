package com.cytania.oasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.standin.StandInServer;
import com.cytania.oasystem.ue.ui.ChoosePersonActivity;
import com.cytania.oasystem.ue.ui.CropActivity;
import com.cytania.oasystem.ue.ui.LoginActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.MessageWaitActivity;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.view.datepicker.picker.DatePickerDialog;
import com.cytania.oasystem.view.datepicker.picker.OptionPicker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Runs the app's jobs against the stand-in server started in the test's JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // each Robolectric sandbox (one per graphics mode) has its own copy of this class and of its server
        online();
        server.reset();
    }

    /** Points the app's later requests (those through ApiUrls.base()) at a closed port, as with no network; online() undoes it. */
    protected static void offline() {
        System.setProperty("oasystem.server", "http://127.0.0.1:1/app/");
    }

    protected static void online() {
        System.setProperty("oasystem.server", server.baseUrl());
    }

    private static HttpServer broken;
    private static volatile byte[] brokenBody;

    /** Points the app's later requests (those through ApiUrls.base()) at a server that answers each with body and status 200. */
    protected static void answering(String body) throws IOException {
        if (broken == null) {
            broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            broken.createContext("/", ex -> {
                ex.sendResponseHeaders(200, brokenBody.length);
                ex.getResponseBody().write(brokenBody);
                ex.close();
            });
            broken.start();
        }
        brokenBody = body.getBytes(StandardCharsets.UTF_8);
        System.setProperty("oasystem.server", "http://127.0.0.1:" + broken.getAddress().getPort() + "/app/");
    }

    /** Acts at a person's pace: some buttons ignore a click within 500 ms (real time) of the last one. */
    protected static void pace() {
        try {
            Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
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

    /** Whether a dialog of this screen (its loading popup, say) is showing, whatever other screens show meanwhile. */
    private static boolean showsDialog(Activity screen) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen) return true;
        return false;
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
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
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
        pace();
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static LoginActivity launch() {
        pace();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected static MainActivity login(String user, String password) {
        LoginActivity login = launch();
        waitUntil("version check", () -> !showsDialog(login));
        type(login, R.id.edt_username, user);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return waitForNext(login, MainActivity.class);
    }

    /** Runs what is due on the main looper, frames (layout) included. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps tile `position` of the work tab (MainActivity tab 1) and builds the screen it starts. */
    protected static <T extends Activity> T openWorkTile(MainActivity main, int position, Class<T> type) {
        main.tabLayout.setCurrentTab(1);
        settle();
        tap(main.findViewById(R.id.listview_work), position);
        return next(main, type);
    }

    /** Answers the ChoosePersonActivity that `from` started last as a tap on the row of userID does (code 111). */
    protected static void choosePerson(Activity from, String userID) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(ChoosePersonActivity.class.getName(), chooser.getComponent().getClassName());
        JSONObject user = server.user(userID);
        shadowOf(from).receiveResult(chooser, 111, new Intent().putExtra("userid", userID)
                .putExtra("username", user.getString("lastName")).putExtra("telephone", user.getString("telephone")));
    }

    /** Turns the OptionPicker shown last to item `index` and presses 确定. */
    protected static void pickOption(int index) {
        OptionPicker picker = (OptionPicker) ShadowDialog.getLatestDialog();
        picker.setSelectedIndex(index);
        confirm(picker);
    }

    /** Turns the DatePickerDialog shown last to the day and time of c and presses 确定. */
    protected static void pickDate(Calendar c) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        confirm(picker);
    }

    private static void confirm(Dialog picker) {
        ArrayList<View> ok = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
    }

    /** Writes a picture to file, standing for one the user took or picked: 40×20, red on the left, blue on the right. */
    protected static File picture(File file) throws IOException {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(20, 0, 40, 20);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the crop screen that `form` started last as the user does: the picture loads, 完成, its answer goes back. */
    protected static void cropOnScreen(Activity form) {
        Intent started = shadowOf(form).peekNextStartedActivity();
        CropActivity crop = next(form, CropActivity.class);
        waitUntil("picture to crop", () -> crop.findViewById(R.id.weixin_act_ucrop).getVisibility() == View.VISIBLE);
        click(crop, R.id.doneBtn);
        waitUntil("crop", crop::isFinishing);
        shadowOf(form).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The stored picture (base64) is the square crop of picture(): its middle 20×20, red on the left, blue on the right. */
    protected static void assertCropped(String base64) throws IOException {
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        assertEquals(20, stored.getWidth());
        assertEquals(20, stored.getHeight());
        assertTrue(new java.awt.Color(stored.getRGB(3, 10)).getRed() > 200 && new java.awt.Color(stored.getRGB(16, 10)).getBlue() > 200);
    }

    /** Answers the crop screen that `form` started last as a finished crop: a picture in its output file. */
    protected static void crop(Activity form) throws IOException {
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra("com.kevin.crop.OutputUri");
        picture(new File(out.getPath()));
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.kevin.crop.OutputUri", out));
    }

    /** The open task of userID on the process, or null. */
    protected static JSONObject openTask(String userID, JSONObject process) {
        for (JSONObject t : server.openTasks(userID))
            if (t.getString("processInstanceID").equals(process.getString("processInstanceID"))) return t;
        return null;
    }

    /** Presses the confirm button of the last confirmation popup (DeletePopupWindow). */
    protected static void confirmPopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
    }

    /** Screens built by next(); destroyed after each test, as leaving them would, so none stays on the app's bus. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).destroy();
        screens.clear();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a pause: two quick taps are a double tap
        View row = laidOut(list, position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger moving over the list from y `from` to y `to`. */
    protected static void drag(RecyclerView rv, int from, int to) {
        touch(rv, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 10; i++) {
            touch(rv, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
        }
        touch(rv, MotionEvent.ACTION_UP, to);
    }

    private static void touch(RecyclerView rv, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
        rv.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Opens 我的待办 from the message tab of the main screen and waits for its rows. */
    protected static MessageWaitActivity openPending(MainActivity main) {
        click(main, R.id.rl_message_waiting);
        MessageWaitActivity wait = waitForNext(main, MessageWaitActivity.class);
        RecyclerView list = wait.findViewById(R.id.listview_messagewait);
        waitUntil("pending tasks", () -> list.getAdapter().getItemCount() > 2);
        return wait;
    }

    /** Taps a row of 我的待办 (1 = first) and builds the screen it starts. */
    protected static <T extends Activity> T openRow(MessageWaitActivity wait, int position, Class<T> type) {
        tap(wait.findViewById(R.id.listview_messagewait), position);
        T screen = waitForNext(wait, type);
        waitLoaded();
        return screen;
    }

    /** A form POST to the stand-in, as the app sends it (to file what another user's screen would); it must succeed. */
    protected static void post(String path, String... keysAndValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2)
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"result\":\"1\""));
        }
    }
}
