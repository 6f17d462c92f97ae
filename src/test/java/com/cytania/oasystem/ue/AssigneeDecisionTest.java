/*
 * Covers the assignee's side of assignments, resignations and advances through the UI against the
 * shared server object. Filings and earlier workflow steps are posted directly, with result codes
 * choosing the branch: "3" accept and "4" refuse on an assignment confirm, "1" approve on other
 * tasks, and "3" return for correction. Seeded data supplies the resignation task t103. Each test
 * then logs in as the user holding the next task, opens row 1 of the pending list and decides
 * through a dialog. Date pickers are found as the latest dialog and confirmed by their 确定 button.
 * Results are checked on the server's processes and open tasks.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AdvanceActivity;
import com.cytania.oasystem.ue.ui.AssignmentActivity;
import com.cytania.oasystem.ue.ui.AuditAssignmentActivity;
import com.cytania.oasystem.ue.ui.MessageWaitActivity;
import com.cytania.oasystem.ue.ui.ResignationActivity;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.view.datepicker.picker.DatePicker;
import com.cytania.oasystem.view.datepicker.picker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** C6-C10: the assignee opens a pending assignment, resignation or advance and decides it. */
public class AssigneeDecisionTest extends JobTestBase {

    // ---------------------------------------------------------------- C6-C8 assignments

    @Test
    public void executorAcceptsTaskWithStartTimeNotAfterDeadline() throws Exception {
        String process = fileAssignment();
        AuditAssignmentActivity audit = openRow(openPending(login("lisi", "123456")), 1, AuditAssignmentActivity.class);
        // For an assignment still awaiting confirmation, only the confirm section is expected to
        // be shown.
        assertTrue(audit.findViewById(R.id.ly_confirm).isShown());
        // Priority 1 from fileAssignment is shown as the high band.
        assertEquals("高（1-3天）", text(audit, R.id.tv_priority));
        click(audit, R.id.tv_agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        commentAfterEmptyOne(dialog, "请输入接收/拒绝原因", "可以做");
        click(dialog, R.id.btn_dialog_commit_agree);
        // With a comment but no start time, confirming asks for the start time.
        waitForToast("请选择开始时间");
        click(dialog, R.id.dialog_assignment_starttime);
        // Eleven days ahead is past the ten-day deadline filed by fileAssignment, so this pick
        // must be refused.
        Calendar late = day(11);
        // Calendar.MONTH is zero-based, and the picker takes a one-based month, hence the + 1.
        pick(late.get(Calendar.YEAR), late.get(Calendar.MONTH) + 1, late.get(Calendar.DAY_OF_MONTH), 9, 30);
        waitForToast("开始时间不能大于结束时间！");
        // After cancelling the picker, confirming asks for a start time again, so the refused pick
        // was not kept.
        ShadowDialog.getLatestDialog().cancel();
        click(dialog, R.id.btn_dialog_commit_agree);
        waitForToast("请选择开始时间");
        click(dialog, R.id.dialog_assignment_starttime);
        Calendar start = day(1);
        pick(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), 9, 30);
        // The picked 9:30 is written with seconds 59, for example 09:30:59.
        String begin = format(start, "yyyy-MM-dd") + " 09:30:59";
        assertEquals(begin, text(dialog, R.id.dialog_assignment_starttime));
        click(dialog, R.id.btn_dialog_commit_agree);

        waitUntil("assignment_do for lisi", () -> hasTask("u2", "assignment_do"));
        JSONObject pr = server.find("processes", "processInstanceID", process);
        assertEquals("进行中", pr.getString("status"));
        assertEquals(begin, pr.getString("beginDate"));
        // Acceptance is recorded as result "3" on the confirm task, the process becomes in
        // progress, and an assignment_do task goes to u2.
        assertEquals("3", server.find("tasks", "taskDefKey", "assignment_confirm").getString("result"));
        waitUntil("screen closed", audit::isFinishing);
    }

    @Test
    public void executorAcceptsTaskWithoutDeadline() throws Exception {
        String process = fileAssignment();
        // Without a deadline, the start-date limit is not applied and a date thirty days ahead is
        // accepted.
        server.find("processes", "processInstanceID", process).remove("deadline");
        AuditAssignmentActivity audit = openRow(openPending(login("lisi", "123456")), 1, AuditAssignmentActivity.class);
        click(audit, R.id.tv_agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_dialog_commit_reason, "可以做");
        click(dialog, R.id.dialog_assignment_starttime);
        Calendar start = day(30);
        pick(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), 9, 30);
        String begin = format(start, "yyyy-MM-dd") + " 09:30:59";
        assertEquals(begin, text(dialog, R.id.dialog_assignment_starttime));
        // The latest dialog here is the picker, which must have closed itself after a valid pick.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(dialog, R.id.btn_dialog_commit_agree);

        waitUntil("assignment_do for lisi", () -> hasTask("u2", "assignment_do"));
        assertEquals(begin, server.find("processes", "processInstanceID", process).getString("beginDate"));
    }

    @Test
    public void executorRejectsTask() throws Exception {
        String process = fileAssignment();
        AuditAssignmentActivity audit = openRow(openPending(login("lisi", "123456")), 1, AuditAssignmentActivity.class);
        click(audit, R.id.tv_refuse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Refusing needs no start time, so the start-time row is hidden.
        assertFalse(dialog.findViewById(R.id.rl_dialog_assign_starttime).isShown());
        type(dialog, R.id.edt_dialog_commit_reason, "人手不够");
        click(dialog, R.id.btn_dialog_commit_agree);

        // A refusal (result "4") returns the assignment to its creator u1 as assignment_modify and
        // marks the process refused.
        waitUntil("assignment_modify for zhangsan", () -> hasTask("u1", "assignment_modify"));
        assertEquals("已拒绝", server.find("processes", "processInstanceID", process).getString("status"));
        JSONObject confirm = server.find("tasks", "taskDefKey", "assignment_confirm");
        assertEquals("4", confirm.getString("result"));
        assertEquals("人手不够", confirm.getString("comment"));
        assertFalse(hasTask("u2", "assignment_confirm"));
    }

    @Test
    public void executorDeliversThenCreatorInspectsAndClosesTasks() throws Exception {
        String done = fileAssignment();
        // Accepts the first assignment, which gives u2 an assignment_do task. That is why the
        // second filing below needs taskOf with a key to find its confirm task.
        post("personal/confirmAssignment", "taskID", taskOf("u2"), "result", "3", "comment", "好", "beginDate", "", "userID", "u2");
        String refused = fileAssignment();
        post("personal/confirmAssignment", "taskID", taskOf("u2", "assignment_confirm"), "result", "4", "comment", "不做",
                "beginDate", "", "userID", "u2");

        // u2's row 1 is the assignment_do task from the accepted assignment, hence the do section.
        AuditAssignmentActivity audit = openRow(openPending(login("lisi", "123456")), 1, AuditAssignmentActivity.class);
        assertTrue(audit.findViewById(R.id.ly_do).isShown());
        decide(audit, R.id.tv_dotask, "证书已更新+文档已上传");
        // Delivering moves the process to awaiting inspection and gives the creator u1 an inspect
        // task.
        waitUntil("assignment_inspect for zhangsan", () -> hasTask("u1", "assignment_inspect"));
        assertEquals("证书已更新+文档已上传", server.find("tasks", "taskDefKey", "assignment_do").getString("comment"));
        assertEquals("待验收", server.find("processes", "processInstanceID", done).getString("status"));

        // Set before this test's second login(), which switches to another user.
        PreferenceHelper.getInstance().putBoolean("isLogout", true);
        MessageWaitActivity wait = openPending(login("zhangsan", "123456"));
        // u1 now holds two assignment tasks: row 1 is the inspect task and the other is the modify
        // task from the refusal.
        audit = openRow(wait, 1, AuditAssignmentActivity.class);
        assertTrue(audit.findViewById(R.id.ly_inspect).isShown());
        decide(audit, R.id.tv_inspect, "验收通过");
        waitUntil("inspected", () -> "已完成".equals(server.find("processes", "processInstanceID", done).getString("status")));
        // After inspection one row remains, the modify task, whose screen offers closing the
        // assignment.
        waitUntil("list refreshed", () -> rows(wait) == 1);
        audit = openRow(wait, 1, AuditAssignmentActivity.class);
        assertTrue(audit.findViewById(R.id.ly_modify).isShown());
        decide(audit, R.id.tv_closetask, "不需要了");
        // Closing the refused assignment ends it as closed and leaves u1 no open task.
        waitUntil("closed", () -> "已关闭".equals(server.find("processes", "processInstanceID", refused).getString("status")));
        assertTrue(server.openTasks("u1").isEmpty());
    }

    @Test
    public void creatorResendsRefusedTaskWithItsPriority() throws Exception {
        String process = fileAssignment();
        post("personal/confirmAssignment", "taskID", taskOf("u2"), "result", "4", "comment", "不做", "beginDate", "", "userID", "u2");
        AuditAssignmentActivity audit = openRow(openPending(login("zhangsan", "123456")), 1, AuditAssignmentActivity.class);
        click(audit, R.id.tv_modifytask);
        // Resending reopens the assignment form prefilled from the process, with the deadline
        // shown without seconds.
        AssignmentActivity form = waitForNext(audit, AssignmentActivity.class);
        assertEquals("修网络", text(form, R.id.ed_title));
        String deadline = format(day(10), "yyyy-MM-dd") + " 18:00";
        assertEquals(deadline, text(form, R.id.ed_jiezhishijian));
        click(form, R.id.tv_submit);

        waitForNext(form, MessageWaitActivity.class);
        JSONObject pr = server.find("processes", "processInstanceID", process);
        assertEquals(1, pr.getIntValue("priority"));
        assertEquals(2, pr.getIntValue("type"));
        // The form sends the deadline back with ":00" appended, and priority 1 and type 2 are kept
        // from the filing.
        assertEquals(deadline + ":00", pr.getString("deadline"));
        assertEquals("待确认", pr.getString("status"));
        // The resent assignment waits for confirmation again, with a new confirm task for u2.
        assertTrue(hasTask("u2", "assignment_confirm"));
        assertTrue(server.openTasks("u1").isEmpty());
    }

    // ---------------------------------------------------------------- C9 resignation (seeded t103)

    @Test
    public void supervisorAcceptsResignationWithinTheDateRules() {
        JSONObject pr = server.find("processes", "businessKey", "Resignation");
        MessageWaitActivity wait = openPending(login("lisi", "123456"));
        ResignationActivity detail = openRow(wait, 1, ResignationActivity.class);
        waitUntil("detail", () -> "张三的离职申请".equals(text(detail, R.id.title)));
        assertEquals("个人原因、家庭原因", text(detail, R.id.tv_reason));
        click(detail, R.id.tv_agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tip is hidden for the supervisor and, as managerRefusesResignation checks, shown to
        // the manager.
        assertFalse(dialog.findViewById(R.id.tv_tip).isShown());
        commentAfterEmptyOne(dialog, "请输入接收/拒绝原因", "同意离职");
        click(dialog, R.id.btn_dialog_commit_agree);
        waitForToast("请确认离职时间");
        click(dialog, R.id.dialog_assignment_starttime);
        // A date three days back is refused as earlier than the submission time.
        pickDay(day(-3));
        waitForToast("选择日期不能小于提交申请时间！");
        ShadowDialog.getLatestDialog().cancel();
        click(dialog, R.id.btn_dialog_commit_agree);
        waitForToast("请确认离职时间");
        click(dialog, R.id.dialog_assignment_starttime);
        // A date 51 days ahead is refused as more than a month past the requested date; acceptOn
        // then picks 25 days ahead, which passes.
        pickDay(day(51));
        waitForToast("选择日期不能超过申请日期一个月！");
        acceptOn(dialog, day(25), pr);
        // Supervisor acceptance of a resignation is recorded as result "1" on t103.
        assertEquals("1", server.find("tasks", "taskID", "t103").getString("result"));
        waitUntil("list refreshed", () -> rows(wait) == 0);
        waitUntil("screen closed", detail::isFinishing);
    }

    @Test
    public void supervisorAcceptsResignationWithoutLeaveDate() {
        JSONObject pr = server.find("processes", "businessKey", "Resignation");
        // With leaveDate empty, the one-month rule is not applied and a date forty days ahead is
        // accepted.
        pr.put("leaveDate", "");
        ResignationActivity detail = openRow(openPending(login("lisi", "123456")), 1, ResignationActivity.class);
        waitUntil("detail", () -> "张三的离职申请".equals(text(detail, R.id.title)));
        click(detail, R.id.tv_agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_dialog_commit_reason, "同意离职");
        click(dialog, R.id.dialog_assignment_starttime);
        acceptOn(dialog, day(40), pr);
    }

    @Test
    public void resignationThatFailsToLoadCanBeLeft() {
        MessageWaitActivity wait = openPending(login("lisi", "123456"));
        // The task is removed after the pending list has loaded, so opening the row makes the
        // detail request fail.
        server.state.getJSONArray("tasks").remove(server.find("tasks", "taskID", "t103"));
        tap(wait.findViewById(R.id.listview_messagewait), 1);
        ResignationActivity detail = waitForNext(wait, ResignationActivity.class);
        waitForToast("稍后重试！");
        // After the failed load no dialog stays open, the agree button does not block, and the
        // back arrow finishes the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(detail, R.id.tv_agree);
        click(detail, R.id.iv_left);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void managerRefusesResignation() throws Exception {
        // The supervisor step is posted directly with an unpadded month, and the manager's screen
        // is expected to show it zero-padded.
        post("personal/confirmResignation", "taskID", "t103", "userID", "u2", "comment", "同意", "confirmLeaveDate",
                "2024-6-30", "result", "1");
        ResignationActivity detail = openRow(openPending(login("wangwu", "123456")), 1, ResignationActivity.class);
        waitUntil("detail", () -> "2024-06-30".equals(text(detail, R.id.tv_supervisorConfirmDate)));
        click(detail, R.id.tv_refuse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For the manager the tip is shown and the date row hidden, since only the supervisor sets
        // the leave date.
        assertTrue(dialog.findViewById(R.id.tv_tip).isShown());
        assertFalse(dialog.findViewById(R.id.rl_dialog_assign_starttime).isShown());
        type(dialog, R.id.edt_dialog_commit_reason, "项目未完");
        click(dialog, R.id.btn_dialog_commit_agree);

        JSONObject pr = server.find("processes", "businessKey", "Resignation");
        waitUntil("refused", () -> "已拒绝".equals(pr.getString("status")));
        // The manager's refusal is recorded as result "2", ends the process as refused, and leaves
        // u3 no open task.
        assertEquals("2", server.find("tasks", "taskDefKey", "manager_audit").getString("result"));
        assertTrue(server.openTasks("u3").isEmpty());
    }

    // ---------------------------------------------------------------- C10 advance

    @Test
    public void supervisorApprovesAdvance() throws Exception {
        String process = fileAdvance();
        // The witness u3 approves first, which passes dept_audit to u2.
        post("personal/taskComplete", "taskID", taskOf("u3"), "result", "1", "comment", "属实", "userID", "u3");
        AdvanceActivity detail = openRow(openPending(login("lisi", "123456")), 1, AdvanceActivity.class);
        // The wait keys on the card number because the detail is filled in after the screen opens.
        waitUntil("detail", () -> "6222000011112222".equals(text(detail, R.id.tv_reim_bankaccount)));
        assertTrue(detail.findViewById(R.id.ly_reim_two).isShown());
        click(detail, R.id.tv_agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        commentAfterEmptyOne(dialog, "请输入审批意见", "同意");
        click(dialog, R.id.btn_dialog_commit_agree);

        // The supervisor's approval passes the advance to finance_audit for u4 while the process
        // stays under approval.
        waitUntil("finance_audit for zhaoliu", () -> hasTask("u4", "finance_audit"));
        assertEquals("1", server.find("tasks", "taskDefKey", "dept_audit").getString("result"));
        assertEquals("审批中", server.find("processes", "processInstanceID", process).getString("status"));
        waitUntil("screen closed", detail::isFinishing);
    }

    @Test
    public void requesterCorrectsAdvanceBankAccount() throws Exception {
        String process = fileAdvance();
        // Witness and supervisor approve, then finance returns the advance with result "3", giving
        // the requester u1 a correction task.
        post("personal/taskComplete", "taskID", taskOf("u3"), "result", "1", "comment", "属实", "userID", "u3");
        post("personal/taskComplete", "taskID", taskOf("u2"), "result", "1", "comment", "同意", "userID", "u2");
        post("personal/taskComplete", "taskID", taskOf("u4"), "result", "3", "comment", "卡号有误", "userID", "u4");
        AdvanceActivity detail = openRow(openPending(login("zhangsan", "123456")), 1, AdvanceActivity.class);
        waitUntil("detail", () -> detail.findViewById(R.id.ly_reim_one).isShown());
        click(detail, R.id.tv_modify);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_dialog_modify_hoursername, "张三");
        type(dialog, R.id.edt_dialog_modify_bank, "建设银行");
        type(dialog, R.id.edt_dialog_modify_bankaccount, "6217000022223333");
        click(dialog, R.id.btn_dialog_modify_agree);

        waitUntil("finance_audit again", () -> hasTask("u4", "finance_audit"));
        JSONObject pr = server.find("processes", "processInstanceID", process);
        assertEquals("建设银行", pr.getString("bank"));
        assertEquals("6217000022223333", pr.getString("cardNumber"));
        // The corrected card number is stored on the process and on the user's bank record, and
        // the advance goes back to finance_audit.
        assertEquals("6217000022223333", server.user("u1").getJSONObject("bank").getString("cardNumber"));
    }

    // ---------------------------------------------------------------- helpers

    /** zhangsan assigns lisi a task due in ten days, as AssignmentActivity sends it; returns its process id. */
    private static String fileAssignment() throws Exception {
        // The deadline is ten days from now at 18:00:00 and requestDate is the current time, so
        // the date checks in the tests stay relative to today.
        post("assignmentEdit/startAssignment", "assignmentVO", "{\"userID\":\"u1\",\"title\":\"修网络\",\"type\":2,\"priority\":1,"
                + "\"content\":\"三楼断网\",\"executorID\":\"u2\",\"executorName\":\"李四\",\"deadline\":\""
                + format(day(10), "yyyy-MM-dd") + " 18:00:00\",\"goal\":\"恢复上网\",\"requestDate\":\"" + format(day(0), "yyyy-MM-dd HH:mm:ss") + "\"}");
        return server.find("processes", "businessKey", "Assignment").getString("processInstanceID");
    }

    /** zhangsan files an advance witnessed by wangwu, as AppointmentReimbursementActivity sends it. */
    private static String fileAdvance() throws Exception {
        // The advance has no invoices or attachments, and its single expense row has only an empty
        // picture entry. reternenceId u3 makes u3 the first approver.
        post("reimbursement/startAdvance", "advanceVo", "{\"userID\":\"u1\",\"userName\":\"张三\",\"requestUserID\":\"u1\","
                        + "\"requestUserName\":\"张三\",\"payeeID\":\"u1\",\"payeeName\":\"张三\",\"cardName\":\"张三\",\"bank\":\"工商银行\","
                        + "\"cardNumber\":\"6222000011112222\",\"isHaveInvoice\":0,\"invoiceNum\":0,\"detailNum\":0,\"moneyType\":\"人民币:1\","
                        + "\"reternenceId\":\"u3\",\"reternenceName\":\"王五\",\"reternenceMobile\":\"13800000003\",\"isFixedAsset\":0,\"totalAmount\":300.0}",
                "extraMsg", "[{\"usage\":\"差旅\",\"amount\":300.0,\"pics\":[\"\"],\"position\":0}]", "attachmentDetail", "[]");
        return server.find("processes", "businessKey", "Advance").getString("processInstanceID");
    }


    /**
     * Returns the first open task of the user, filtered by taskDefKey when a key is given. Keys
     * after the first are ignored, and no match throws AssertionError.
     */
    private static String taskOf(String user, String... key) {
        for (JSONObject t : server.openTasks(user)) if (key.length == 0 || key[0].equals(t.getString("taskDefKey"))) return t.getString("taskID");
        throw new AssertionError("no open task for " + user);
    }

    private static boolean hasTask(String user, String key) {
        for (JSONObject t : server.openTasks(user)) if (key.equals(t.getString("taskDefKey"))) return true;
        return false;
    }

    private static int rows(MessageWaitActivity wait) {
        RecyclerView list = wait.findViewById(R.id.listview_messagewait);
        // Subtracts the two extra rows the adapter counts besides tasks, so an empty list gives 0.
        return list.getAdapter().getItemCount() - 2;
    }

    /** Opens a comment dialog with the button, writes the comment and confirms it. */
    private static void decide(Activity screen, int button, String comment) {
        click(screen, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_dialog_commit_reason, comment);
        click(dialog, R.id.btn_dialog_commit_agree);
    }

    /** Confirms the dialog with no comment, which shows the dialog's own toast, then writes the comment. */
    private static void commentAfterEmptyOne(Dialog dialog, String toast, String comment) {
        // The comment field is still empty here, so this click must produce the dialog's own toast
        // rather than submit.
        click(dialog, R.id.btn_dialog_commit_agree);
        waitForToast(toast);
        type(dialog, R.id.edt_dialog_commit_reason, comment);
    }

    /**
     * month is one-based. The latest dialog must be a DatePickerDialog, or the cast throws
     * ClassCastException.
     */
    private static void pick(int year, int month, int day, int hour, int minute) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.setDate(year, month, day, hour, minute);
        confirm(picker);
    }

    /**
     * Date-only variant: the latest dialog must be a DatePicker. The Calendar's zero-based month
     * is turned into the picker's one-based one.
     */
    private static void pickDay(Calendar c) {
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog();
        picker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        confirm(picker);
    }

    /** Picks the leave date, which must fill the field, and confirms; the date reaches the process and wangwu's step. */
    private static void acceptOn(Dialog dialog, Calendar day, JSONObject process) {
        // Formatted the same way the dialog is expected to show it, for example zero-padded month
        // and day.
        String leave = format(day, "yyyy-MM-dd");
        pickDay(day);
        assertEquals(leave, text(dialog, R.id.dialog_assignment_starttime));
        click(dialog, R.id.btn_dialog_commit_agree);
        // The accepted date must reach the process as supervisorConfirmDate, and the next step
        // must go to u3 as manager_audit.
        waitUntil("manager_audit for wangwu", () -> hasTask("u3", "manager_audit"));
        assertEquals(leave, process.getString("supervisorConfirmDate"));
    }

    private static void confirm(Dialog picker) {
        ArrayList<View> found = new ArrayList<>();
        // The confirm button is found by its text 确定 within the dialog's window; if none matches,
        // found.get(0) throws IndexOutOfBoundsException.
        picker.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void click(Dialog dialog, int id) {
        // A missing id gives null from findViewById and then a NullPointerException.
        dialog.findViewById(id).performClick();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Calendar day(int fromToday) {
        // Calendar.add rolls over month and year ends and keeps the current time of day; day(-3)
        // is three days before now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    private static String format(Calendar c, String pattern) {
        // A new SimpleDateFormat per call uses the default locale and time zone, matching the
        // Calendar from day().
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
