/*
 * Tests the sign-in tab: the records list with paging, the sign-in button and a failed page fetch.
 * Records are added to the server's attendance array before openTab logs in, switches to tab 2 and
 * waits for the list. The adapter always holds two items besides the records, so counts are
 * written as records + 2. The sign-in test checks the toasts, the buttons, the stored records and
 * how a reopened tab looks after signing in.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** F1-F2: the 签到 tab. */
public class SignInTest extends JobTestBase {

    @Test
    public void recordsAndTheSignInButton() {
        // Ten records for u1 are added before login, one per day.
        for (int day = 10; day < 20; day++)
            server.state.getJSONArray("attendance").add(new JSONObject().fluentPut("userID", "u1").fluentPut("companyName", "示例科技有限公司")
                    .fluentPut("attendanceDate", "2024-04-" + day).fluentPut("attendanceTime", "08:50:00").fluentPut("note", "正常").fluentPut("signin", 1));
        MainActivity main = openTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview_deal_list);
        // The first page shows ten records; after scrolling, the second page brings the total to
        // thirteen.
        assertEquals(10 + 2, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 13 + 2);
        // Positions 11 and 12 lie in the second page: one record with the signed mark and one with
        // the not-signed mark.
        View newest = laidOut(list, 11), absent = laidOut(list, 12);
        assertEquals("2024-05-08", text(newest, R.id.tv_date));
        assertEquals("迟到", text(newest, R.id.tv_details));
        // getCreatedFromResId names the drawable resource that each row's sign mark was built
        // from.
        assertEquals(R.mipmap.sign_yes, shadowOf(newest.findViewById(R.id.iv_signin).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.sign_no, shadowOf(absent.findViewById(R.id.iv_signin).getBackground()).getCreatedFromResId());
        // Today has no sign-in yet, so only the sign-in button shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_signin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_signout).getVisibility());
    }

    @Test
    public void signInOncePerDay() {
        MainActivity main = openTab();
        View signIn = main.findViewById(R.id.tv_signin), signOut = main.findViewById(R.id.tv_signout);
        signIn.performClick();
        signIn.performClick(); // a second tap before the answer: the stand-in refuses it, and the user is told
        // Exactly two toasts are expected: one for the success and one for the refused second tap.
        waitUntil("both answers", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("签到成功！") && ShadowToast.showedToast("今日已签到"));
        assertEquals(View.GONE, signIn.getVisibility());
        // The sign-out button appears only after a delay, with one animation, so the looper is
        // moved on by a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, signOut.getVisibility());
        assertEquals(1, shadowOf(signOut).getAnimations().size());
        // No further toast comes during that second.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("今日已签到", text(main, R.id.tv_message_sign_tip));

        // SimpleDateFormat uses the default time zone, so "today" here matches the device date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> records = server.where("attendance", "userID", "u1");
        // Four records for u1 in all, with today's first in the server's list.
        assertEquals(4, records.size());
        assertEquals(today, records.get(0).getString("attendanceDate"));

        // Reopening the tab keeps the signed-in state: sign-in hidden, sign-out shown.
        MainActivity again = openTab();
        assertEquals(View.GONE, again.findViewById(R.id.tv_signin).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_signout).getVisibility());
    }

    @Test
    public void aFailedPageCanBeLoadedAgain() {
        for (int day = 10; day < 20; day++)
            server.state.getJSONArray("attendance").add(new JSONObject().fluentPut("userID", "u1").fluentPut("attendanceDate", "2024-04-" + day)
                    .fluentPut("attendanceTime", "08:50:00").fluentPut("note", "正常").fluentPut("signin", 1));
        MainActivity main = openTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview_deal_list);
        JSONObject broken = new JSONObject().fluentPut("userID", "u1"); // a record without a date: the stand-in fails (500)
        // Added after the first page is shown, so only the next page fetch meets the broken
        // record.
        server.state.getJSONArray("attendance").add(broken);
        scrollToEnd(list);
        waitForToast("稍后重试！");
        // Removes that same object, so the retried fetch succeeds.
        server.state.getJSONArray("attendance").remove(broken);
        // Scrolling again retries the page; thirteen records show that it was neither lost nor
        // loaded twice.
        scrollToEnd(list);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 13 + 2);
    }

    private static MainActivity openTab() {
        MainActivity main = login("zhangsan", "123456");
        // Tab index 2 is the sign-in tab.
        main.tabLayout.setCurrentTab(2);
        // The list view is null until the tab's content exists, so both conditions are checked;
        // more than two items means records have arrived.
        waitUntil("records", () -> main.findViewById(R.id.listview_deal_list) != null
                && ((RecyclerView) main.findViewById(R.id.listview_deal_list)).getAdapter().getItemCount() > 2);
        waitLoaded();
        return main;
    }
}
