/*
 * Launches whatever activity the app's manifest marks as its launcher, under Robolectric with
 * native graphics, and reports where it ends up. The oasystem.server system property is fixed
 * first, before the activity is built. If a user is given, the test types the credentials into the
 * launch screen and waits for either a new activity or a toast. On a new activity it follows on to
 * MainActivity. Whichever screen it reaches is then printed as text and drawn into a bitmap.
 */
package com.cytania.oasystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytania.oasystem.standin.StandInServer;
import com.cytania.oasystem.ue.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program: the manifest's launcher activity under Robolectric, against the server named by
 * -Doasystem.server (the stand-in when none is named). With -Doasystem.user and -Doasystem.password it logs in.
 * Prints the texts of the screen it reaches and saves it as target/screen.png.
 * Run: mvn test -Dtest=StartApp [-Doasystem.user=zhangsan -Doasystem.password=123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("oasystem.server") == null) {
            // A local server is started only when no server is named, and its base URL is written
            // back into the property so the later print and any later reads see the same address.
            System.setProperty("oasystem.server", StandInServer.start(0).baseUrl());
        }
        System.out.println("server: " + System.getProperty("oasystem.server"));
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // so the getComponent call below would then throw a NullPointerException.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity
        // subclass.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so the decor view
        // exists and has been laid out before it is read below.
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();
        JobTestBase.waitLoaded();
        String user = System.getProperty("oasystem.user");
        if (user != null) {
            // A separate copy is needed because screen is reassigned below, and the lambda can
            // capture only an effectively final variable.
            Activity login = screen;
            JobTestBase.type(screen, R.id.edt_username, user);
            // A missing password property is sent as an empty string rather than null.
            JobTestBase.type(screen, R.id.edt_password, System.getProperty("oasystem.password", ""));
            JobTestBase.click(screen, R.id.btn_login);
            // The wait ends on either outcome: a started activity means the login went through,
            // and a toast carries the failure message.
            JobTestBase.waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null
                    || JobTestBase.toast() != null);
            // Only a started activity counts as success; when just a toast appeared, screen stays
            // the login activity.
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                screen = JobTestBase.next(screen, MainActivity.class);
                JobTestBase.waitLoaded();
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        if (JobTestBase.toast() != null) {
            System.out.println("toast: " + JobTestBase.toast());
        }
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The size comes from the layout done by setup(); a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under Maven is the
        // module root, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: target/screen.png");
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView, including subclasses
     * such as buttons and edit fields; a view that is not VISIBLE cuts off its whole subtree, even
     * children that are themselves VISIBLE.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
