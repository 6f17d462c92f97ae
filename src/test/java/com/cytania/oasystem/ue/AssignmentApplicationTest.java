/*
 * Robolectric tests of the assignment form, opened from work tile 5 after logging in. One test
 * fills every field through the shared JobTestBase helpers, submits, and checks both the process
 * record that server.find returns and the first task the executor sees. The other presses submit
 * after each missing field, so the form's checks are walked in the order it reports them, and it
 * ends with no record filed.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AssignmentActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AssignmentApplicationTest extends JobTestBase {

    /**
     * The hour is pinned to 18:00 so the picked deadline matches the expected string: day(3) taken
     * at 10:30 on the 5th gives the 8th at 18:00.
     */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        c.set(Calendar.HOUR_OF_DAY, 18);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    private static AssignmentActivity openForm() {
        return openWorkTile(login("zhangsan", "123456"), 5, AssignmentActivity.class);
    }

    @Test
    public void assignmentWaitsForTheExecutor() {
        AssignmentActivity form = openForm();
        assertEquals("张三", text(form, R.id.tv_faqiren));
        click(form, R.id.ll_faqiren);
        // The initiator can be changed away from the logged-in user, and the record later stores
        // u2 as userID.
        choosePerson(form, "u2");
        assertEquals("李四", text(form, R.id.tv_faqiren));
        click(form, R.id.ll_zhixingren);
        choosePerson(form, "u5");
        type(form, R.id.ed_title, "整理接口文档");
        click(form, R.id.ll_renwuleixing);
        pickOption(0);
        type(form, R.id.ed_neirong, "补全报销接口的说明");
        click(form, R.id.ll_youxianji);
        pickOption(1);
        click(form, R.id.ll_jiezhiriqi);
        pickDate(day(3));
        type(form, R.id.ed_mubiao, "文档可用");
        click(form, R.id.tv_submit);
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        JSONObject task = server.find("processes", "businessKey", "Assignment");
        assertEquals("u2", task.getString("userID"));
        assertEquals("整理接口文档", task.getString("title"));
        // Chosen list positions are stored as codes: option 0 of the type list is expected as 2,
        // and option 1 of the priority list is also expected as 2.
        assertEquals(2, task.getIntValue("type"));
        assertEquals(2, task.getIntValue("priority"));
        assertEquals("孙七", task.getString("executorName"));
        // In this pattern "18:00:00" is literal text, so only the date part comes from day(3), and
        // it agrees with the hour set there.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 18:00:00").format(day(3).getTime()), task.getString("deadline"));
        assertEquals("文档可用", task.getString("goal"));
        // The executor u5, not the initiator, holds the next task.
        assertEquals("assignment_confirm", openTask("u5", task).getString("taskDefKey"));
    }

    @Test
    public void assignmentFormRefusesWhatItChecks() {
        AssignmentActivity form = openForm();
        click(form, R.id.tv_submit);
        waitForToast("请选择任务执行人！");
        click(form, R.id.ll_zhixingren);
        choosePerson(form, "u5");
        click(form, R.id.ll_renwuleixing);
        pickOption(2);
        click(form, R.id.tv_submit);
        waitForToast("请输入任务内容！");
        type(form, R.id.ed_neirong, "培训");
        click(form, R.id.ll_youxianji);
        pickOption(2);
        click(form, R.id.tv_submit);
        waitForToast("请选择截止日期！");
        click(form, R.id.ll_jiezhiriqi);
        pickDate(day(0));
        waitForToast("截止时间不能在当天！");
        // On the first day of a year, yesterday falls in the previous year and can't be picked, so
        // the past-date case is only tried on other days.
        if (day(-1).get(Calendar.YEAR) == day(0).get(Calendar.YEAR)) { // the year wheel starts at this year
            pickDate(day(-1));
            waitForToast("截止时间不能小于当前时间！");
        }
        // Tomorrow passes both date checks, which leaves the title as the last check.
        pickDate(day(1));
        click(form, R.id.tv_submit);
        waitForToast("请输入标题！");
        // None of the refused submits filed an Assignment process.
        assertNull(server.find("processes", "businessKey", "Assignment"));
    }
}
