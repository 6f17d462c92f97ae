/*
 * Opens company notices and personal messages from the message tab and checks paging, refresh,
 * read marks and detail screens against the server's state, including loads that fail with the
 * network off or get a refused reply. Each list is a RecyclerView with a header at position 0 and
 * a footer after the last data row, so n rows mean n + 2 items and row k sits at adapter position
 * k. A drag from y 300 to 20 swipes up to load more; a drag from 20 to 400 pulls down to reload
 * page 1. The tall-screen qualifier is why views for rows deep in the list exist for `holder` to
 * find.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.CompanyNoticeActivity;
import com.cytania.oasystem.ue.ui.CompanyNoticeDetailActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.PersonNoticeActivity;
import com.cytania.oasystem.ue.ui.PersonNoticeDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs B2-B5: company notices and personal messages, opened from the message tab. A tall screen shows two pages. */
@Config(qualifiers = "h1500dp")
public class NoticeTest extends JobTestBase {

    @Test
    public void companyNoticesComeFiveAPagePinnedFirst() {
        // Pages hold five rows; the pinned notice comes first, with its title prefixed.
        RecyclerView rv = openList(login("zhangsan", "123456"), R.id.rl_message_notice, CompanyNoticeActivity.class, R.id.listview_companynotice);
        assertEquals("[置顶]五一劳动节放假通知", row(rv, 1, R.id.tv_company_title));
        assertEquals("新办公区启用", row(rv, 3, R.id.tv_company_title));

        drag(rv, 300, 20); // a swipe up at the end of the list loads the next page, here the last one
        // Six rows: the second page holds one notice, so the footer then says 没有更多了.
        waitRows(rv, 6);
        assertEquals("年度体检安排", row(rv, 6, R.id.tv_company_title));
        assertEquals("没有更多了", footer(rv, 6));

        // A new unpinned notice added on the server; after the reload it must sit at row 2, below
        // the pinned one.
        server.state.getJSONArray("notices").add(new JSONObject().fluentPut("ntcID", 8).fluentPut("ntcTitle", "新通知")
                .fluentPut("ntcContent", "").fluentPut("isTop", 0).fluentPut("noticeDate", "2024-05-20").fluentPut("attach", new JSONArray()));
        drag(rv, 20, 400); // a pull from the top starts again at page 1
        // Reloading returns to five rows and drops the second page.
        waitRows(rv, 5);
        assertEquals("新通知", row(rv, 2, R.id.tv_company_title));
        drag(rv, 300, 20);
        // Seven notices now, so page 2 holds two and the last seeded notice moves to row 7.
        waitRows(rv, 7);
        assertEquals("年度体检安排", row(rv, 7, R.id.tv_company_title));
    }

    @Test
    public void noticeDetailShowsPicturesAndOffersTheVideo() {
        RecyclerView rv = openList(login("zhangsan", "123456"), R.id.rl_message_notice, CompanyNoticeActivity.class, R.id.listview_companynotice);
        Activity list = (Activity) rv.getContext();

        // Row 3 is the notice with a picture attachment.
        tap(rv, 3);
        CompanyNoticeDetailActivity picture = next(list, CompanyNoticeDetailActivity.class);
        waitForDetail(picture, "新办公区启用", "新办公区已启用，照片见附件。", "王五", "2024-05-06 09:30:00");
        assertEquals(View.GONE, picture.findViewById(R.id.lookvideo).getVisibility());
        // `downloads` records the paths the app fetched; id 31 is the picture attachment of this
        // notice.
        waitUntil("picture download", () -> server.downloads.contains("/app/personal/downloadCommon?id=31"));

        tap(rv, 2);
        CompanyNoticeDetailActivity video = next(list, CompanyNoticeDetailActivity.class);
        waitUntil("video button", () -> video.findViewById(R.id.lookvideo).isShown());
        assertEquals(View.GONE, video.findViewById(R.id.lisetview_image).getVisibility());
        click(video, R.id.lookvideo);
        // The video is handed to another app: the intent carries ACTION_VIEW, the server's video
        // URL and an mp4 type.
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(server.baseUrl() + "personal/downloadVideo?id=32", player.getDataString());
        assertEquals("video/mp4", player.getType());

        // With notice 1 gone from the server, its detail request finds nothing: the screen toasts
        // and leaves the title empty.
        server.state.getJSONArray("notices").remove(server.find("notices", "ntcID", 1));
        tap(rv, 1);
        CompanyNoticeDetailActivity gone = next(list, CompanyNoticeDetailActivity.class);
        waitForToast("该通告已删除");
        assertEquals("", text(gone, R.id.tv_companydetail_title));
    }

    @Test
    public void personalMessagesMarkTheUnreadOnes() {
        RecyclerView rv = openList(login("zhangsan", "123456"), R.id.rl_message_personnotice, PersonNoticeActivity.class, R.id.listview_personnotice);
        assertEquals("工资单已发布", row(rv, 1, R.id.tv_person_title));
        // In the seed only the first two messages are unread, so only their dots show among rows 1
        // to 5.
        for (int pos = 1; pos <= 5; pos++) {
            assertEquals("row " + pos, pos <= 2, holder(rv, pos).findViewById(R.id.view_item_unread).isShown());
        }
        drag(rv, 300, 20);
        waitRows(rv, 6);
        assertEquals("密码修改提醒", row(rv, 6, R.id.tv_person_title));
        assertEquals("没有更多了", footer(rv, 6));

        // Four new unread messages, ids 21 to 24, bring the total to ten, exactly two full pages.
        for (int id = 21; id <= 24; id++) {
            server.state.getJSONArray("messages").add(new JSONObject().fluentPut("ntcID", id).fluentPut("userID", "u1")
                    .fluentPut("ntcTitle", "消息" + id).fluentPut("status", 0).fluentPut("noticeDate", "2024-05-20"));
        }
        drag(rv, 20, 400);
        waitRows(rv, 5);
        drag(rv, 300, 20); // a full second page: more may follow
        waitRows(rv, 10);
        // null means the footer has no view or zero height, so it shows no end text.
        assertNull(footer(rv, 10));
        drag(rv, 300, 20); // the third page is empty
        waitUntil("end of list", () -> "没有更多了".equals(footer(rv, 10)));
        // Ten rows plus header and footer: the empty third page added nothing.
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void readingAMessageMarksItReadOnTheServer() {
        MainActivity main = login("zhangsan", "123456");
        waitUntil("message count", () -> text(main, R.id.tv_message_person).equals("我的消息(2)"));
        RecyclerView rv = openList(main, R.id.rl_message_personnotice, PersonNoticeActivity.class, R.id.listview_personnotice);

        tap(rv, 1);
        PersonNoticeDetailActivity detail = next((Activity) rv.getContext(), PersonNoticeDetailActivity.class);
        waitForDetail(detail, "工资单已发布", "4月工资单已发布，请确认。", "赵六", "2024-05-10 10:00:00");
        // Opening the detail must already have set message 13 to status 1 on the server.
        assertEquals(1, server.find("messages", "ntcID", 13).getIntValue("status"));
        waitUntil("dot gone", () -> !holder(rv, 1).findViewById(R.id.view_item_unread).isShown());

        // Pausing and resuming the main screen reloads its count, which drops to one unread
        // message.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil("message count", () -> text(main, R.id.tv_message_person).equals("我的消息(1)"));
    }

    @Test
    public void companyNoticesComeBackAfterAFailedOrRefusedLoad() throws Exception {
        RecyclerView rv = failedLoadsComeBack(R.id.rl_message_notice, CompanyNoticeActivity.class, R.id.listview_companynotice);
        assertEquals("年度体检安排", row(rv, 6, R.id.tv_company_title));

        // A reply with result 0 is refused and its message is what the toast shows.
        answering("{\"result\":\"0\",\"message\":\"系统维护中\"}");
        toastAfter(() -> drag(rv, 20, 400)); // a refused pull
        assertEquals("系统维护中", toast());
        // Normal replies return before the next pull, which must then load page 1.
        online();
        drag(rv, 20, 400);
        waitRows(rv, 5);
        answering("{\"result\":\"0\",\"message\":\"系统维护中\"}");
        toastAfter(() -> drag(rv, 300, 20)); // a refused load-more
        online();
        drag(rv, 300, 20);
        waitRows(rv, 6);
        assertEquals("年度体检安排", row(rv, 6, R.id.tv_company_title));
    }

    @Test
    public void personalMessagesComeBackAfterAFailedLoad() throws Exception {
        RecyclerView rv = failedLoadsComeBack(R.id.rl_message_personnotice, PersonNoticeActivity.class, R.id.listview_personnotice);
        assertEquals("密码修改提醒", row(rv, 6, R.id.tv_person_title));

        // Even with no result field the reply's message reaches the toast, and the detail stays
        // empty.
        answering("{\"message\":\"消息不存在\"}"); // a reply without a result
        tap(rv, 1);
        PersonNoticeDetailActivity detail = next((Activity) rv.getContext(), PersonNoticeDetailActivity.class);
        waitForToast("消息不存在");
        assertEquals("", text(detail, R.id.tv_companydetail_title));
    }

    /**
     * Opens a list with no network: the first load fails, and so does a pull; back online a pull loads page 1.
     * A load-more without network fails, and back online the next one loads page 2.
     */
    private static RecyclerView failedLoadsComeBack(int tabRow, Class<? extends Activity> type, int listId) {
        MainActivity main = login("zhangsan", "123456");
        offline();
        click(main, tabRow);
        // Counting toasts before the screen opens lets the wait see the toast of the first,
        // failing load.
        int shown = ShadowToast.shownToastCount();
        RecyclerView rv = next(main, type).findViewById(listId);
        waitUntil("first load", () -> ShadowToast.shownToastCount() > shown);
        toastAfter(() -> drag(rv, 20, 400));
        online();
        drag(rv, 20, 400);
        waitRows(rv, 5);
        offline();
        toastAfter(() -> drag(rv, 300, 20));
        assertEquals("网络不好，请稍后重试", toast());
        // A failed load-more leaves no footer text showing.
        assertNull(footer(rv, 5));
        online();
        drag(rv, 300, 20);
        waitRows(rv, 6);
        return rv;
    }

    /** Takes the user's step and waits for the toast it brings. */
    private static void toastAfter(Runnable step) {
        // Counted before the step so only a toast raised by it ends the wait.
        int shown = ShadowToast.shownToastCount();
        step.run();
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
    }

    /** Opens a list from its row on the message tab and waits for the first page; the list's context is its screen. */
    private static RecyclerView openList(MainActivity main, int tabRow, Class<? extends Activity> type, int listId) {
        click(main, tabRow);
        RecyclerView rv = next(main, type).findViewById(listId);
        waitRows(rv, 5);
        return rv;
    }

    private static void waitForDetail(Activity detail, String title, String content, String sender, String date) {
        waitUntil("detail " + title, () -> text(detail, R.id.tv_companydetail_title).equals(title));
        assertEquals(content, text(detail, R.id.tv_companydetail_context));
        assertEquals("发起人：" + sender, text(detail, R.id.tv_companydetail_person));
        assertEquals(date, text(detail, R.id.tv_companydetail_date));
    }

    private static void waitRows(RecyclerView rv, int rows) {
        // The count must be rows + 2 and the last data row must have a view holder, so the rows
        // are both loaded and laid out.
        waitUntil(rows + " rows", () -> rv.getAdapter().getItemCount() == rows + 2 && holder(rv, rows) != null);
    }

    private static View holder(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static String row(RecyclerView rv, int position, int id) {
        // Throws if the position has no laid-out view, since `holder` then returns null.
        return ((TextView) holder(rv, position).findViewById(id)).getText().toString();
    }

    /** The text of the row after the last of `rows` rows. */
    private static String footer(RecyclerView rv, int rows) {
        View footer = holder(rv, rows + 1);
        // The footer's second child holds its text; a footer with no view or zero height counts as
        // absent.
        return footer == null || footer.getHeight() == 0 ? null : ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString();
    }
}
