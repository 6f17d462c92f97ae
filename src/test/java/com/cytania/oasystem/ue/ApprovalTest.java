/*
 * Drives the approval screens end to end through the UI against the shared server object from
 * JobTestBase. Each test first files requests with HTTP posts, or reads seeded ones. It then logs
 * in as the approver, opens a row of the pending list, and checks the detail fields the screen
 * shows. Finally it decides through the comment dialog and asserts on the server's processes,
 * tasks and messages. Dialogs are found with ShadowDialog.getLatestDialog, so each lookup must
 * follow directly after the click that shows its dialog.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AuditEmailActivity;
import com.cytania.oasystem.ue.ui.HolidayActivity;
import com.cytania.oasystem.ue.ui.MessageWaitActivity;
import com.cytania.oasystem.ue.ui.PreviewPhotoActivity;
import com.cytania.oasystem.ue.ui.ReimbursementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Jobs C1-C5: pending tasks of the approver and the approval screens they open. */
public class ApprovalTest extends JobTestBase {
    /**
     * Base64 text sent wherever a filing carries a picture; the expense-picture test expects it to
     * render as a bitmap 16 pixels wide.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNg6npDEmIY1TCqYfhqAAD6sngQZRyfowAAAABJRU5ErkJggg==";

    @Test
    public void pendingTasksArePagedAndColouredByKind() throws IOException {
        // Five tasks are filed for the approver u2. The count of 5 + 2 reflects the two extra rows
        // the adapter reports besides tasks, and position 1 is the first task. The reimbursement,
        // filed last, is expected there, so the list is newest first.
        for (int i = 0; i < 4; i++) fileLeave();
        fileReimbursement();
        MessageWaitActivity wait = openPending(login("lisi", "123456"));
        RecyclerView list = (RecyclerView) wait.findViewById(R.id.listview_messagewait);
        assertEquals(5 + 2, list.getAdapter().getItemCount());
        assertRow(list, 1, "报销申请", "张三", R.color.status_financial);
        assertRow(list, 2, "请假申请", "张三", R.color.status_holiday);

        // Going offline makes the next page request fail, and the test expects that page to be
        // requested again later rather than skipped.
        offline(); // a page that failed to load is asked for again
        // Calling the listener callback directly with SCROLL_STATE_IDLE triggers the next-page
        // check without performing a real scroll.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForToast("网络不好，请稍后重试");
        online();
        scrollToEnd(list);
        // The second page adds exactly one task to the five filed ones, giving 6 + 2 items;
        // position 6 is the seeded resignation.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 6 + 2);
        assertRow(list, 6, "离职申请", "张三", R.color.status_departure);
    }

    @Test
    public void approvingALeaveMovesItToTheManager() throws IOException {
        fileLeave();
        MessageWaitActivity wait = openPending(login("lisi", "123456"));
        RecyclerView list = (RecyclerView) wait.findViewById(R.id.listview_messagewait);
        HolidayActivity leave = openRow(wait, 1, HolidayActivity.class);
        assertEquals("张三", text(leave, R.id.tv_holiday_name));
        assertEquals("研发部;测试组", text(leave, R.id.tv_department));
        assertEquals("公假", text(leave, R.id.tv_type));
        // The begin time filed unpadded by fileLeave is expected back zero-padded in the full
        // yyyy-MM-dd HH:mm:ss form.
        assertEquals("2024-05-06 09:00:00", text(leave, R.id.tv_starttime));
        assertEquals("家中有事", text(leave, R.id.tv_reason));

        click(leave, R.id.tv_attachment);
        PreviewPhotoActivity preview = next(leave, PreviewPhotoActivity.class);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.cycleViewPager_preview);
        // The preview has one page because the leave was filed with the single picture pic0.
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

        // A comment of only spaces is rejected with a toast, and the dialog stays open so commit
        // can reuse it.
        Dialog dialog = decide(leave, R.id.tv_agree, "  ");
        waitForToast("请输入审批意见");
        assertTrue(dialog.isShowing());
        commit(dialog, "同意休假");
        waitUntil("screen closed", leave::isFinishing);
        // Approval by the first approver moves the process to manager_audit, records the comment
        // as the last history entry, and gives u3 one open task.
        JSONObject process = server.find("processes", "businessKey", "Vacation");
        assertEquals("manager_audit", process.getString("taskDefKey"));
        assertEquals("同意休假", last(process).getString("comment"));
        assertEquals(1, server.openTasks("u3").size());
        // The approved leave drops out of the list after it refreshes, leaving one task.
        waitUntil("list refreshed", () -> list.getAdapter().getItemCount() == 1 + 2);
    }

    @Test
    public void refusingAReimbursementEndsIt() throws IOException {
        fileReimbursement();
        // The title is built from the requester name filed in the request.
        ReimbursementActivity r = openRow(openPending(login("lisi", "123456")), 1, ReimbursementActivity.class);
        assertEquals("张三的报销申请", text(r, R.id.title));
        // The invoiceTitle was filed with a numeric prefix and an underscore, and the screen shows
        // only the part after it.
        assertEquals("示例科技有限公司", text(r, R.id.tv_reim_papername));
        assertEquals("6222020200000000014", text(r, R.id.tv_reim_bankaccount));
        assertEquals("李四", text(r, R.id.tv_zhengmingren_name));
        // isFixedAsset 0 is shown as 否.
        assertEquals("否", text(r, R.id.tv_isgudingzichan));
        // The filed totalAmount 120.5 (20.5 + 100) is shown with the currency suffix.
        assertEquals("120.5元", text(r, R.id.tv_reim_totalmoney));
        assertEquals(View.VISIBLE, r.findViewById(R.id.ly_reim_two).getVisibility());
        ListView rows = (ListView) r.findViewById(R.id.listview);
        // Row 1 is the second expense, filed with pics [PNG, PNG, ""]; the grid counts 2, so empty
        // picture entries are dropped.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("餐费", ((TextView) row.findViewById(R.id.item_use)).getText().toString());
        assertEquals(2, ((GridView) row.findViewById(R.id.gridview)).getAdapter().getCount());
        ListView history = (ListView) r.findViewById(R.id.listview_reimbursement);
        View step = history.getAdapter().getView(0, null, history);
        assertEquals("提交申请", ((TextView) step.findViewById(R.id.tv_item_holiday_status)).getText().toString());

        decide(r, R.id.tv_refuse, "发票不全");
        waitUntil("screen closed", r::isFinishing);
        JSONObject process = server.find("processes", "businessKey", "Reimbursement");
        assertEquals("已拒绝", process.getString("status"));
        // The refusal is recorded as result "2", ends the process as refused, and sends u1 an
        // end-of-process message.
        assertEquals("2", last(process).getString("result"));
        assertEquals("流程结束通知", server.find("messages", "userID", "u1").getString("ntcTitle"));
    }

    @Test
    public void expenseRowsShowOnlyTheirOwnPictures() throws IOException {
        fileReimbursement();
        // picList is replaced so that expense 0 has one real picture after its empty entry, and
        // expense 1 has no entry at all.
        server.find("processes", "businessKey", "Reimbursement").put("picList", JSON.parseArray("[[\"\",\"" + PNG + "\"]]"));
        ReimbursementActivity r = openRow(openPending(login("lisi", "123456")), 1, ReimbursementActivity.class);
        ListView rows = (ListView) r.findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        GridView grid = (GridView) row.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        ImageView picture = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_fujian);
        assertEquals(16, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // Passing the old row as convertView makes the adapter recycle it, and grid is the same
        // GridView object. The check below shows that the recycled row drops the previous
        // expense's picture rather than keeping it.
        row = rows.getAdapter().getView(1, row, rows);
        assertEquals("餐费", text(row, R.id.item_use));
        assertEquals(0, grid.getAdapter() == null ? 0 : grid.getAdapter().getCount());
    }

    @Test
    public void requesterCorrectsTheBankAccount() throws IOException {
        fileReimbursement();
        // u2 approves with result "1", then the finance task of u4 is completed with result "3".
        // That sends the claim back to the requester u1 for correction.
        post("personal/taskComplete", "taskID", server.openTasks("u2").get(0).getString("taskID"), "result", "1", "userID", "u2");
        post("personal/taskComplete", "taskID", server.openTasks("u4").get(0).getString("taskID"), "result", "3", "userID", "u4");
        ReimbursementActivity r = openRow(openPending(login("zhangsan", "123456")), 1, ReimbursementActivity.class);
        // In correction mode the first bank section is visible and the second is gone, the reverse
        // of the approver view checked earlier.
        assertEquals(View.VISIBLE, r.findViewById(R.id.ly_reim_one).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.ly_reim_two).getVisibility());

        click(r, R.id.tv_modify);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting the empty modify dialog is refused with a toast asking for the account
        // holder's name.
        dialog.findViewById(R.id.btn_dialog_modify_agree).performClick();
        waitForToast("请输入户主姓名");
        ((TextView) dialog.findViewById(R.id.edt_dialog_modify_hoursername)).setText("张三");
        ((TextView) dialog.findViewById(R.id.edt_dialog_modify_bank)).setText("建设银行");
        ((TextView) dialog.findViewById(R.id.edt_dialog_modify_bankaccount)).setText("6217000010001234567");
        ((TextView) dialog.findViewById(R.id.edt_dialog_modify_note)).setText("换卡");
        dialog.findViewById(R.id.btn_dialog_modify_agree).performClick();
        waitUntil("screen closed", r::isFinishing);
        JSONObject process = server.find("processes", "businessKey", "Reimbursement");
        assertEquals("建设银行", process.getString("bank"));
        // The corrected card number is stored on the user's bank record as well as on the process.
        assertEquals("6217000010001234567", server.user("u1").getJSONObject("bank").getString("cardNumber"));
        // After correction the claim returns to finance_audit, giving u4 one open task again and
        // leaving u1 none.
        assertEquals("finance_audit", process.getString("taskDefKey"));
        assertEquals(1, server.openTasks("u4").size());
        assertTrue(server.openTasks("u1").isEmpty());
    }

    @Test
    public void approvingAMailRequestEndsIt() {
        // This user's pending list holds the seeded mail request, task t101, at position 1.
        MessageWaitActivity wait = openPending(login("sunqi", "123456"));
        assertRow((RecyclerView) wait.findViewById(R.id.listview_messagewait), 1, "邮箱申请", "赵六", R.color.status_mail);
        AuditEmailActivity mail = openRow(wait, 1, AuditEmailActivity.class);
        assertEquals("赵六", text(mail, R.id.tv_holiday_name));
        assertEquals("zhaoliu@example.com", text(mail, R.id.tv_address));
        assertEquals("需要公司邮箱对接银行", text(mail, R.id.tv_reason));

        decide(mail, R.id.tv_agree, "已开通");
        waitUntil("screen closed", mail::isFinishing);
        JSONObject process = server.find("processes", "businessKey", "Email");
        assertEquals("已通过", process.getString("status"));
        assertTrue(server.find("tasks", "taskID", "t101").getBooleanValue("done"));
    }

    @Test
    public void aTaskHandledMeanwhileShowsTheServersMessage() throws IOException {
        AuditEmailActivity mail = openRow(openPending(login("sunqi", "123456")), 1, AuditEmailActivity.class);
        // t101 is completed by another user through a direct post while the screen is open, so the
        // UI's decision reaches an already handled task.
        post("personal/taskComplete", "taskID", "t101", "result", "2", "userID", "u5");
        decide(mail, R.id.tv_agree, "已开通");
        // The server's error text is shown as a toast and the screen still finishes; the status
        // stays refused from the earlier post.
        waitForToast("任务不存在或已处理");
        assertTrue(mail.isFinishing());
        assertEquals("已拒绝", server.find("processes", "businessKey", "Email").getString("status"));
    }

    // ---------------------------------------------------------------- helpers

    private static void assertRow(RecyclerView list, int position, String title, String name, int colour) {
        View row = laidOut(list, position);
        TextView titleView = (TextView) row.findViewById(R.id.tv_mesagewait_title);
        assertEquals(title, titleView.getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_mesagewait_name)).getText().toString());
        // Compares the resolved colour resource with the title's current text colour, so each
        // request kind must map to its own colour.
        assertEquals(list.getResources().getColor(colour), titleView.getCurrentTextColor());
    }

    /** Clicks 同意 or 拒绝, enters the comment and commits it; returns the comment dialog. */
    private static Dialog decide(Activity screen, int button, String comment) {
        click(screen, button);
        // Must be read right after the click, because getLatestDialog returns whichever dialog was
        // shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        commit(dialog, comment);
        return dialog;
    }

    private static void commit(Dialog dialog, String comment) {
        ((TextView) dialog.findViewById(R.id.edt_dialog_commit_reason)).setText(comment);
        dialog.findViewById(R.id.btn_dialog_commit_agree).performClick();
    }

    private static JSONObject last(JSONObject process) {
        // Takes the newest history entry. An empty history makes the index -1, and the lookup then
        // throws.
        return process.getJSONArray("history").getJSONObject(process.getJSONArray("history").size() - 1);
    }

    /** zhangsan asks for two days off with one picture; lisi approves first. */
    private static void fileLeave() throws IOException {
        // Arguments alternate parameter name and value. showHours 16.0 is two days times
        // dailyHours 8.0, and agentID u4 names the agent.
        post("vacation/startVacation", "vacationVO", "{\"userID\":\"u1\",\"userName\":\"张三\",\"requestUserID\":\"u1\","
                + "\"requestUserName\":\"张三\",\"showHours\":\"16.0\",\"beginDate\":\"2024-5-6 9:0:00\",\"endDate\":"
                + "\"2024-5-7 18:0:00\",\"agentID\":\"u4\",\"vacationType\":1,\"reason\":\"家中有事\",\"dailyHours\":\"8.0\"}",
                "type", "1", "pic0", PNG);
    }

    /** zhangsan claims 20.5 (one picture) and 100 (two pictures), witnessed by lisi. */
    private static void fileReimbursement() throws IOException {
        // detailNum 2 matches the two extraMsg rows, and invoiceNum 3 matches the three
        // attachmentContent entries. The third field of each attachmentDetail entry is the expense
        // row it belongs to: 0, 1, 1 gives one picture to row 0 and two to row 1. The total 120.5
        // is 20.5 + 100.0.
        post("reimbursement/startReimbursement", "reimbursementVO", "{\"userID\":\"u1\",\"userName\":\"张三\","
                        + "\"requestUserID\":\"u1\",\"requestUserName\":\"张三\",\"payeeID\":\"u1\",\"payeeName\":\"张三\","
                        + "\"cardName\":\"张三\",\"bank\":\"工商银行\",\"cardNumber\":\"6222020200000000014\",\"invoiceTitle\":"
                        + "\"1_示例科技有限公司\",\"moneyType\":\"人民币:1\",\"invoiceNum\":3,\"detailNum\":2,\"reternenceId\":\"u2\","
                        + "\"reternenceName\":\"李四\",\"reternenceMobile\":\"13800000002\",\"isFixedAsset\":0,\"totalAmount\":120.5}",
                "extraMsg", "[{\"usage\":\"打车\",\"amount\":20.5,\"pics\":[\"" + PNG + "\",\"\"],\"position\":0},"
                        + "{\"usage\":\"餐费\",\"amount\":100.0,\"pics\":[\"" + PNG + "\",\"" + PNG + "\",\"\"],\"position\":1}]",
                "attachmentDetail", "[[\"报销申请0_0.jpg\",\"jpg\",\"0\"],[\"报销申请1_0.jpg\",\"jpg\",\"1\"],[\"报销申请1_1.jpg\",\"jpg\",\"1\"]]",
                "attachmentContent0", PNG, "attachmentContent1", PNG, "attachmentContent2", PNG);
    }
}
