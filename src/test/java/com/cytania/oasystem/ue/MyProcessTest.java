/*
 * Files requests for user u1 by posting straight to the server's start endpoints, then logs in and
 * opens 我的流程 to check each list row and detail screen built from them. Every list wraps its data
 * in a header and a footer row, so counts are data rows plus two and the first data row sits at
 * adapter position 1. `openRow` logs in and reaches one list screen, `row` waits for data and
 * returns position 1, and `waitRows` polls a detail screen's ListView. The failure test takes the
 * `processes` entry out of the server state to make list requests fail, then puts it back.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.PreviewPhotoActivity;
import com.cytania.oasystem.ue.ui.ProcessActivity;
import com.cytania.oasystem.ue.ui.ProcessAdvanceActivity;
import com.cytania.oasystem.ue.ui.ProcessAssignmentActivity;
import com.cytania.oasystem.ue.ui.ProcessAssignmentDetailsActivity;
import com.cytania.oasystem.ue.ui.ProcessChopActivity;
import com.cytania.oasystem.ue.ui.ProcessChopDetailActivity;
import com.cytania.oasystem.ue.ui.ProcessHolidayActivity;
import com.cytania.oasystem.ue.ui.ProcessHolidayDetailsActivity;
import com.cytania.oasystem.ue.ui.ProcessReimbursementActivity;
import com.cytania.oasystem.ue.ui.ProcessReimbursementDetailsActivity;
import com.cytania.oasystem.ue.ui.ProcessResignationActivity;
import com.cytania.oasystem.ue.ui.ProcessResignationDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;


/** E1-E6: the requests zhangsan filed, tracked from 我的流程. Requests are filed through the stand-in's own endpoints. */
public class MyProcessTest extends JobTestBase {
    /**
     * Sent as an attachment's content when a request is filed, so its detail screen has one
     * picture to list.
     */
    static final String PIC = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNg6npDEmIY1TCqYfhqAAD6sngQZRyfowAAAABJRU5ErkJggg==";

    @Test
    public void leaveRequestFromTheWorkTab() throws Exception {
        // Times are posted unpadded, as 9:0:00, and the screens must show them zero-padded; 16
        // hours at 8 daily hours shows as 2.0 days.
        post("vacation/startVacation", "vacationVO", "{\"userID\":\"u1\",\"userName\":\"张三\",\"requestUserID\":\"u1\",\"showHours\":\"16.0\","
                + "\"beginDate\":\"2030-5-6 9:0:00\",\"endDate\":\"2030-5-7 18:0:00\",\"agentID\":\"u3\",\"vacationType\":1,\"reason\":\"探亲\",\"dailyHours\":\"8\"}",
                "type", "1", "pic0", PIC);
        MainActivity main = login("zhangsan", "123456");
        // Tab 1 is the work tab; position 4 of its grid leads to the process screen.
        main.tabLayout.setCurrentTab(1);
        tap((RecyclerView) main.findViewById(R.id.listview_work), 4);
        ProcessActivity process = waitForNext(main, ProcessActivity.class);

        click(process, R.id.rl_holiday);
        ProcessHolidayActivity list = waitForNext(process, ProcessHolidayActivity.class);
        View row = row(list, R.id.listview_messagewait);
        assertEquals("张三", text(row, R.id.tv_mesagewait_name));
        assertEquals("2030-05-06 09:00:00", text(row, R.id.tv_mesagewait_date));
        assertEquals("审批中", text(row, R.id.tv_status));

        row.performClick();
        ProcessHolidayDetailsActivity detail = waitForNext(list, ProcessHolidayDetailsActivity.class);
        assertEquals("张三的请假申请", text(detail, R.id.title));
        // vacationType 1 in the posted body shows as this label.
        assertEquals("公假", text(detail, R.id.tv_type));
        assertEquals("2.0天", text(detail, R.id.tv_days));
        assertEquals("探亲", text(detail, R.id.tv_reason));
        // A request just filed has one entry in its approval history list.
        waitRows(detail, R.id.listview_holiday, 1);
        RecyclerView pics = (RecyclerView) detail.findViewById(R.id.img_list);
        assertEquals(1, pics.getAdapter().getItemCount());

        click(detail, R.id.tv_attachment);
        PreviewPhotoActivity photos = next(detail, PreviewPhotoActivity.class);
        // The preview pager is the view of a platform fragment, so it is reached through
        // getFragmentManager; one page means the request's single picture.
        ViewPager pager = (ViewPager) photos.getFragmentManager().findFragmentById(R.id.cycleViewPager_preview).getView();
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void leaveListPagesByTen() throws Exception {
        // Leaves 1 to 11 fall on May 1 to 11, and the first page holds the ten newest, so its top
        // row is May 11 and the adapter has 10 + 2 items.
        fileLeaves(11);
        ProcessHolidayActivity list = openRow(R.id.rl_holiday, ProcessHolidayActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.listview_messagewait);
        assertEquals("2030-05-11 09:00:00", text(row(list, R.id.listview_messagewait), R.id.tv_mesagewait_date));
        assertEquals(10 + 2, rv.getAdapter().getItemCount());
        // The end of page 1 loads page 2, which holds only the oldest leave, May 1, at data row
        // 11.
        scrollToEnd(rv);
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 11 + 2);
        scrollToEnd(rv);
        assertEquals("2030-05-01 09:00:00", text(laidOut(rv, 11), R.id.tv_mesagewait_date));
        // After the one-row second page, more scrolling adds nothing: the count is still 13 once
        // loading has settled.
        waitLoaded();
        assertEquals(11 + 2, rv.getAdapter().getItemCount());
    }

    @Test
    public void taskIAssigned() throws Exception {
        // Type 2 and priority 1 come back as the labels asserted on the row and the detail screen.
        post("assignmentEdit/startAssignment", "assignmentVO", "{\"userID\":\"u1\",\"title\":\"整理文档\",\"type\":2,\"priority\":1,"
                + "\"content\":\"整理接口文档\",\"executorID\":\"u2\",\"executorName\":\"李四\",\"deadline\":\"2030-5-10 18:0:00\","
                + "\"goal\":\"文档齐全\",\"requestDate\":\"2030-05-01 10:00:00\"}");
        ProcessAssignmentActivity list = openRow(R.id.rl_assignment, ProcessAssignmentActivity.class);
        View row = row(list, R.id.listview_messagewait);
        assertEquals("整理文档", text(row, R.id.tv_mesagewait_name));
        assertEquals("IT需求", text(row, R.id.tv_assignmenttype));
        assertEquals("无", text(row, R.id.tv_mesagewait_date));
        assertEquals("待确认", text(row, R.id.tv_status));

        row.performClick();
        ProcessAssignmentDetailsActivity detail = waitForNext(list, ProcessAssignmentDetailsActivity.class);
        assertEquals("整理接口文档", text(detail, R.id.tv_taskcontent));
        assertEquals("高（1-3天）", text(detail, R.id.tv_priority));
        assertEquals("2030-05-10 18:00:00", text(detail, R.id.tv_endtime));
        waitRows(detail, R.id.listview_holiday, 1);
    }

    @Test
    public void myResignation() throws Exception {
        ProcessResignationActivity list = openRow(R.id.rl_resignation, ProcessResignationActivity.class);
        View row = row(list, R.id.listview_messagewait);
        // This resignation comes from the seed, not from a post, and its leave date is twenty days
        // after today, so it is computed.
        assertEquals(LocalDate.now().plusDays(20).toString(), text(row, R.id.tv_mesagewait_date)); // the seed's leave date
        assertEquals("个人原因,家庭原因", text(row, R.id.tv_end_date));
        assertEquals("李四", text(row, R.id.tv_detailperson));

        row.performClick();
        ProcessResignationDetailsActivity detail = waitForNext(list, ProcessResignationDetailsActivity.class);
        assertEquals("张三的离职申请", text(detail, R.id.title));
        assertEquals("离职申请", text(detail, R.id.tv_type));
        assertEquals("已完成工作交接", text(detail, R.id.tv_note));
        waitRows(detail, R.id.listview_resignation, 1);
    }

    @Test
    public void myReimbursementWithItsPictures() throws Exception {
        // totalAmount 120.5 is the sum of the two extraMsg items, 20.5 and 100.0; invoiceNum 2
        // shows as 2张 and the two items fill the detail's item list.
        post("reimbursement/startReimbursement", "reimbursementVO", "{\"userID\":\"u1\",\"requestUserID\":\"u1\",\"payeeID\":\"u1\","
                + "\"payeeName\":\"张三\",\"cardName\":\"张三\",\"bank\":\"工商银行\",\"cardNumber\":\"6222020200000000014\","
                + "\"invoiceTitle\":\"1_示例公司\",\"invoiceNum\":2,\"detailNum\":2,\"reternenceId\":\"u3\",\"reternenceName\":\"王五\","
                + "\"reternenceMobile\":\"13800000003\",\"isFixedAsset\":0,\"totalAmount\":120.5}",
                "extraMsg", "[{\"usage\":\"打车\",\"amount\":20.5},{\"usage\":\"餐费\",\"amount\":100.0}]",
                "attachmentDetail", "[[\"报销申请1_1.jpg\",\"jpg\",\"1\"]]", "attachmentContent0", PIC);
        ProcessReimbursementActivity list = openRow(R.id.rl_reimbursement, ProcessReimbursementActivity.class);
        View row = row(list, R.id.listview_messagewait);
        assertEquals("张三", text(row, R.id.tv_mesagewait_name));
        assertEquals("120.5元", text(row, R.id.tv_end_date));
        assertEquals("王五", text(row, R.id.tv_dealperson));

        row.performClick();
        ProcessReimbursementDetailsActivity detail = waitForNext(list, ProcessReimbursementDetailsActivity.class);
        assertEquals("王五", text(detail, R.id.tv_zhengmingren_name));
        assertEquals("2张", text(detail, R.id.tv_reim_papernum));
        assertEquals("6222020200000000014", text(detail, R.id.tv_reim_bankaccount));
        waitRows(detail, R.id.listview, 2);
        waitRows(detail, R.id.listview_reimbursement, 1);
    }

    @Test
    public void myAdvanceWithoutInvoice() throws Exception {
        // isHaveInvoice 0 shows as 否 and hides the invoice block; an advance opens the same detail
        // screen class as a reimbursement.
        post("reimbursement/startAdvance", "advanceVo", "{\"userID\":\"u1\",\"requestUserID\":\"u1\",\"payeeID\":\"u1\",\"payeeName\":\"张三\","
                + "\"cardName\":\"张三\",\"bank\":\"工商银行\",\"cardNumber\":\"6222020200000000014\",\"reternenceId\":\"u3\","
                + "\"reternenceName\":\"王五\",\"isFixedAsset\":0,\"isHaveInvoice\":0,\"totalAmount\":300.0}",
                "extraMsg", "[{\"usage\":\"差旅\",\"amount\":300.0}]", "attachmentDetail", "[]");
        ProcessAdvanceActivity list = openRow(R.id.rl_advance, ProcessAdvanceActivity.class);
        // Advance and seal lists use listview_process, the other four listview_messagewait.
        View row = row(list, R.id.listview_process);
        assertEquals("预约报销申请", text(row, R.id.tv_mesagewait_title));
        assertEquals("300.0元", text(row, R.id.tv_end_date));

        row.performClick();
        ProcessReimbursementDetailsActivity detail = waitForNext(list, ProcessReimbursementDetailsActivity.class);
        assertEquals("否", text(detail, R.id.tv_need));
        assertEquals(View.GONE, detail.findViewById(R.id.lr_fapiao).getVisibility());
        waitRows(detail, R.id.listview, 1);
        waitRows(detail, R.id.listview_reimbursement, 1);
    }

    @Test
    public void mySealRequest() throws Exception {
        // isBorrow 1 and isCopy 1 show as 是, the posted start time returns padded, and the time
        // block stays visible.
        post("chop/startChop", "chopVo", "{\"user_Id\":\"u1\",\"user_Name\":\"张三\",\"fileName\":\"合同\",\"fileUse\":\"签约\",\"fileNum\":\"2\","
                + "\"isBorrow\":1,\"relateLaw\":0,\"chop_Id\":\"1\",\"chop_Name\":\"公司公章\",\"isCopy\":1,"
                + "\"startTime\":\"2030-5-6 9:0:00\",\"endTime\":\"2030-5-7 18:0:00\"}");
        ProcessChopActivity list = openRow(R.id.rl_chop, ProcessChopActivity.class);
        View row = row(list, R.id.listview_process);
        assertEquals("公司公章", text(row, R.id.tv_chopname));
        assertEquals("张三", text(row, R.id.tv_requsername));

        row.performClick();
        ProcessChopDetailActivity detail = waitForNext(list, ProcessChopDetailActivity.class);
        assertEquals("合同", text(detail, R.id.wenjian_name));
        assertEquals("是", text(detail, R.id.isborrow));
        assertEquals("是", text(detail, R.id.iscopy));
        assertEquals("2030-05-06 09:00:00", text(detail, R.id.tv_starttime));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.time_layout).getVisibility());
        waitRows(detail, R.id.listview_chop, 1);
    }

    @Test
    public void failedOrEmptyLoadsEndTheirSpinnersAndKeepThePage() throws Exception {
        // Eleven leaves give the leave list a second page, which the loop's first pass needs for
        // its load-more case.
        fileLeaves(11);
        MainActivity main = login("zhangsan", "123456");
        main.tabLayout.setCurrentTab(3);
        click(main, R.id.rl_myprocess);
        ProcessActivity process = waitForNext(main, ProcessActivity.class);
        // The two arrays run in parallel: row i on the process screen opens screen i.
        int[] rows = {R.id.rl_holiday, R.id.rl_assignment, R.id.rl_resignation, R.id.rl_reimbursement, R.id.rl_advance, R.id.rl_chop};
        List<Class<? extends Activity>> screens = Arrays.asList(ProcessHolidayActivity.class, ProcessAssignmentActivity.class,
                ProcessResignationActivity.class, ProcessReimbursementActivity.class, ProcessAdvanceActivity.class, ProcessChopActivity.class);
        for (int i = 0; i < rows.length; i++) {
            click(process, rows[i]);
            Activity list = waitForNext(process, screens.get(i));
            // Indexes 0 to 3 are the screens whose list is listview_messagewait; the advance and
            // seal screens use listview_process.
            RecyclerView rv = list.findViewById(i < 4 ? R.id.listview_messagewait : R.id.listview_process);
            // The first page must be loaded and the views settled before the server fails, so the
            // failure hits the pull and not the opening load.
            waitLoaded();
            settle();
            Object processes = server.state.remove("processes"); // the list request now fails (status 500)
            // Clearing the recorded toasts lets `waitForToast` match only the toast raised by this
            // pull.
            ShadowToast.reset();
            // A drag downward from near the top is a pull to refresh.
            drag(rv, 20, 400);
            waitForToast("稍后重试！");
            // The header spinner must stop even though the refresh failed; the screen's class name
            // labels which list broke.
            assertFalse(screens.get(i).getSimpleName(), refreshing(rv));
            if (i == 0) { // the leave list has a second page: a failed load-more, then one that loads it
                ShadowToast.reset();
                scrollToEnd(rv);
                waitForToast("稍后重试！");
                // Position 10 is the last data row of page 1.
                laidOut(rv, 10).performClick(); // the leave's detail fails to load too: its loading popup goes
                waitForNext(list, ProcessHolidayDetailsActivity.class);
                waitLoaded();
                server.state.put("processes", processes);
                scrollToEnd(rv);
                waitUntil("page 2", () -> rv.getAdapter().getItemCount() == 11 + 2);
            }
            // Restored on every pass so the swipe up below is answered.
            server.state.put("processes", processes);
            drag(rv, 300, 20); // a swipe up: an empty list asks for its first page again, and the answer ends the footer
            waitUntil("footer of " + screens.get(i).getSimpleName(), () -> !loadingMore(rv));
        }
    }

    /**
     * Leave i is filed on May i of 2030, so a higher i is a later date; with n = 11 the newest is
     * May 11 and the oldest May 1.
     */
    private static void fileLeaves(int n) throws Exception {
        for (int i = 1; i <= n; i++)
            post("vacation/startVacation", "vacationVO", "{\"userID\":\"u1\",\"showHours\":\"8.0\",\"beginDate\":\"2030-5-" + i
                    + " 9:0:00\",\"endDate\":\"2030-5-" + i + " 18:0:00\",\"vacationType\":2,\"reason\":\"事\"}");
    }

    /** Whether the load-more footer (the list's last row) shows its spinner. */
    private static boolean loadingMore(RecyclerView rv) {
        // The footer is the last adapter position; if it has no laid-out view holder this returns
        // false.
        RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        return footer != null && ((ViewGroup) footer.itemView).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Whether the refresh header (the list's first row) shows its spinner. */
    private static boolean refreshing(RecyclerView rv) {
        // Position 0 is the header, and its first child is the spinner.
        return ((ViewGroup) laidOut(rv, 0)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Opens 我的流程 from the me tab and one of its rows. */
    private static <T extends Activity> T openRow(int rowId, Class<T> type) {
        // Each call logs in afresh before walking me tab, 我的流程, then the row.
        MainActivity main = login("zhangsan", "123456");
        main.tabLayout.setCurrentTab(3);
        click(main, R.id.rl_myprocess);
        ProcessActivity process = waitForNext(main, ProcessActivity.class);
        click(process, rowId);
        return waitForNext(process, type);
    }

    /** The first row of a list screen, once loaded. */
    private static View row(Activity list, int listId) {
        RecyclerView rv = (RecyclerView) list.findViewById(listId);
        // More than two items means at least one data row beside the header and footer.
        waitUntil("rows", () -> rv.getAdapter().getItemCount() > 2);
        return laidOut(rv, 1);
    }

    private static void waitRows(Activity detail, int listId, int entries) {
        ListView history = (ListView) detail.findViewById(listId);
        // The adapter may still be null before the detail's data arrives, so it is checked before
        // counting.
        waitUntil("history or item rows", () -> history.getAdapter() != null && history.getAdapter().getCount() == entries);
    }
}
