/*
 * Drives the logged-in main screen through its tab bar and home page. It checks which of the four
 * fragments is visible after each switch, what the home cards show for the server's state, and the
 * name and avatar on the me tab. Every test logs in first. The home-page test then edits
 * `server.state` directly and pauses and resumes the activity so the screen asks again, polling
 * with `waitUntil` until the new counts appear.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.util.PreferenceHelper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainScreenTest extends JobTestBase {

    /**
     * The tab layout's first child holds one view per tab, so `index` picks a tab by position: 0
     * messages, 1 work, 2 sign-in, 3 me, as the waits after each click confirm.
     */
    private static void clickTab(MainActivity main, int index) {
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(index).performClick();
    }

    /**
     * Polls until `shown` is visible, then checks each hidden fragment once without waiting; with
     * no `hidden` arguments only `shown` is checked.
     */
    private static void waitShown(Fragment shown, Fragment... hidden) {
        waitUntil("tab shown", () -> !shown.isHidden());
        for (Fragment f : hidden) {
            assertTrue(f.isHidden());
        }
    }

    @Test
    public void tabsSwitchTheFragmentAndTheSignRowOpensTheSignTab() {
        MainActivity main = login("zhangsan", "123456");
        waitShown(main.messageFragment, main.workFragment, main.signInFragment, main.mineFragment);
        clickTab(main, 1);
        waitShown(main.workFragment, main.messageFragment, main.signInFragment, main.mineFragment);
        clickTab(main, 3);
        waitShown(main.mineFragment, main.messageFragment, main.workFragment, main.signInFragment);
        clickTab(main, 0);
        waitShown(main.messageFragment, main.workFragment, main.signInFragment, main.mineFragment);
        // The sign row on the message home must switch to the sign-in fragment without going
        // through the tab bar.
        click(main, R.id.rl_message_sign);
        waitShown(main.signInFragment, main.messageFragment, main.workFragment, main.mineFragment);

        // each title is centred under its icon
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(2);
        // Tab 2's first child is its icon and its second child the title text.
        View icon = tab.getChildAt(0);
        Layout title = ((TextView) tab.getChildAt(1)).getLayout();
        // Compares the icon's centre, measured from the tab's left edge, with the centre of the
        // title's first line, measured in the title's own layout, within one pixel.
        assertEquals(icon.getLeft() + icon.getWidth() / 2f, title.getLineLeft(0) + title.getLineWidth(0) / 2, 1);
    }

    @Test
    public void messageHomeShowsTheServersCountsAndRefreshesOnResume() {
        MainActivity main = login("zhangsan", "123456");
        // In the seeded state u1 has two unread messages and no tasks; waiting on this count first
        // makes sure the home request has answered before the other cards are read.
        waitUntil("home page", () -> text(main, R.id.tv_message_person).equals("我的消息(2)"));
        assertEquals("我的待办(0)", text(main, R.id.tv_message_audi));
        assertEquals("暂无待办信息", text(main, R.id.tv_message_audi_tip));
        assertEquals("消防安全培训视频", text(main, R.id.tv_message_company_tip));
        assertEquals("今天还没有签到，请及时签到", text(main, R.id.tv_message_sign_tip));

        // meanwhile: a task for u1, both unread messages read, a sign-in for today, a new notice
        server.state.getJSONArray("tasks").add(new JSONObject().fluentPut("taskID", "t9").fluentPut("assignee", "u1"));
        // `where` selects u1's messages, and status 1 marks them read, so the message count drops
        // to zero.
        for (JSONObject m : server.where("messages", "userID", "u1")) {
            m.put("status", 1);
        }
        // The date has to be today's in yyyy-MM-dd form for the home card to report a sign-in for
        // today.
        server.state.getJSONArray("attendance").add(new JSONObject().fluentPut("userID", "u1").fluentPut("signin", 1)
                .fluentPut("attendanceDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        server.state.getJSONArray("notices").add(new JSONObject().fluentPut("ntcTitle", "年中总结会"));
        backToTab(main, "我的消息(0)");
        assertEquals("我的待办(1)", text(main, R.id.tv_message_audi));
        // With one task the tip under the task count is empty instead of the no-tasks text.
        assertEquals("", text(main, R.id.tv_message_audi_tip));
        assertEquals("暂无未读消息", text(main, R.id.tv_message_person_tip));
        assertEquals("今日已签到", text(main, R.id.tv_message_sign_tip));
        assertEquals("年中总结会", text(main, R.id.tv_message_company_tip));

        // a new message: the tip under the count no longer says there is none
        server.state.getJSONArray("messages").add(new JSONObject().fluentPut("userID", "u1").fluentPut("status", 0));
        backToTab(main, "我的消息(1)");
        assertEquals("", text(main, R.id.tv_message_person_tip));
    }

    /** Leaves the main screen and comes back to it, then waits until the home page shows `count`. */
    private static void backToTab(MainActivity main, String count) {
        // Pausing then resuming the same activity runs its lifecycle callbacks without starting
        // another screen; the changed count shows the home page asked the server again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        waitUntil("refresh", () -> text(main, R.id.tv_message_person).equals(count));
    }

    @Test
    public void meTabShowsTheNameAndTheAvatar() {
        MainActivity main = login("zhangsan", "123456");
        clickTab(main, 3);
        waitShown(main.mineFragment);
        assertEquals("张三", text(main, R.id.tv_username));
        // The app keeps the avatar reference under the userPic preference; it must match u1's pic
        // on the server before the image view's bitmap is checked.
        waitUntil("avatar", () -> server.user("u1").getString("pic").equals(PreferenceHelper.getInstance().getString("userPic")));
        ImageView avatar = (ImageView) main.findViewById(R.id.img_touxiang);
        assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }
}
