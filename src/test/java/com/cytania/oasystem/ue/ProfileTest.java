/*
 * Opens the me tab's record, position and salary screens for user u1 and checks them against the
 * server's data. `open` logs in, taps a row and waits for the screen's load, and `confirm` submits
 * an edit through its confirmation popup. Edits are checked on the server's user entry and on the
 * application's shared request parameters. Some tests change the server state or its reply first,
 * to cover new rows, refused replies and many recycled list rows.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.PersonInfoActivity;
import com.cytania.oasystem.ue.ui.ResponsibilityActivity;
import com.cytania.oasystem.ue.ui.SalaryDetailActivity;
import com.cytania.oasystem.ue.ui.SalaryListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** G2-G6: the 我的 tab's record, contact data, positions and salary slips. */
public class ProfileTest extends JobTestBase {

    @Test
    public void myRecord() {
        // Each field shows the seeded record, some with a label such as 工号： in front.
        PersonInfoActivity info = open(R.id.rl_myinfo, PersonInfoActivity.class);
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("工号：0001", text(info, R.id.tv_personnum));
        assertEquals("13800000001", text(info, R.id.tv_phone));
        assertEquals("北京市海淀区1号", text(info, R.id.tv_address));
        assertEquals("正式", text(info, R.id.tv_joinstatus));
        assertEquals("已婚", text(info, R.id.tv_marriage));
        assertEquals("P5", text(info, R.id.tv_employementlevel));
    }

    @Test
    public void editContactData() {
        PersonInfoActivity info = open(R.id.rl_myinfo, PersonInfoActivity.class);
        // Values with spaces, a period, % and + check that text reaches the server unchanged.
        type(info, R.id.tv_phone, "13811112222");
        type(info, R.id.tv_linkman, "王小明 Jr.");
        type(info, R.id.tv_linkphone, "13933334444");
        type(info, R.id.tv_address, "上海市浦东新区 100% 路+2号");
        confirm(info);
        waitForToast("个人信息修改成功");
        JSONObject me = server.user("u1");
        assertEquals("13811112222", me.getString("telephone"));
        assertEquals("王小明 Jr.", me.getString("emergencyContract"));
        assertEquals("13933334444", me.getString("emergencyPhone"));
        assertEquals("上海市浦东新区 100% 路+2号", me.getString("address"));
        // later requests on the shared parameters don't send the contact data again
        for (String key : new String[]{"telephone", "emergencyContract", "emergencyPhone", "address"})
            assertFalse(key, OASystemApplication.requestParams.containsKey(key));
    }

    @Test
    public void aRecordTheServerDoesNotSendIsNotShown() throws Exception {
        MainActivity main = login("zhangsan", "123456");
        main.tabLayout.setCurrentTab(3);
        // A reply with result 2 and an expiry message: the record screen toasts it and leaves the
        // name empty.
        answering("{\"result\":\"2\",\"message\":\"登录已过期\"}");
        click(main, R.id.rl_myinfo);
        PersonInfoActivity info = waitForNext(main, PersonInfoActivity.class);
        waitForToast("登录已过期");
        assertEquals("", text(info, R.id.tv_name));
    }

    @Test
    public void everyContactFieldIsRequired() {
        PersonInfoActivity info = open(R.id.rl_myinfo, PersonInfoActivity.class);
        int[] fields = {R.id.tv_phone, R.id.tv_linkman, R.id.tv_linkphone, R.id.tv_address};
        String[] messages = {"联系电话不能为空！", "紧急联系人不能为空！", "紧急联系人电话不能为空！", "住址不能为空！"};
        for (int i = 0; i < fields.length; i++) {
            // Each field is blanked with two spaces, which must be rejected like empty text, then
            // restored so only one field is blank per round.
            String before = text(info, fields[i]);
            type(info, fields[i], "  ");
            confirm(info);
            waitForToast(messages[i]);
            type(info, fields[i], before);
        }
        // No submission went through: the emergency contact keeps its seeded value.
        assertEquals("家属1", server.user("u1").getString("emergencyContract"));
    }

    @Test
    public void myPositionsAndDuties() {
        ResponsibilityActivity duties = open(R.id.rl_mystation, ResponsibilityActivity.class);
        RecyclerView list = (RecyclerView) duties.findViewById(R.id.listview_responsibility);
        // Two positions plus the header and footer rows.
        waitUntil("positions", () -> list.getAdapter().getItemCount() == 2 + 2);
        View first = laidOut(list, 1), second = laidOut(list, 2);
        assertEquals("示例科技有限公司-研发部-开发工程师", text(first, R.id.tv_item_resname));
        assertEquals("负责移动端开发", text(first, R.id.tv_item_rescontext));
        // The second position's detail starts hidden, and clicking the first row's header shows
        // its own detail.
        assertEquals(View.GONE, second.findViewById(R.id.ly_item_responsibility_position).getVisibility());
        first.findViewById(R.id.ly_item_responsibility).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ly_item_responsibility_position).getVisibility());
    }

    @Test
    public void scrolledPositionRowsKeepTheirOwnArrowAndToggle() {
        // Forty clones alternating between the two seeded groups make 42 rows; odd positions copy
        // the first group, which has a duty, and even ones the second.
        JSONArray groups = server.user("u1").getJSONArray("groups");
        for (int i = 0; i < 40; i++) groups.add(groups.getJSONObject(i % 2).clone());
        ResponsibilityActivity duties = open(R.id.rl_mystation, ResponsibilityActivity.class);
        RecyclerView list = (RecyclerView) duties.findViewById(R.id.listview_responsibility);
        waitUntil("positions", () -> list.getAdapter().getItemCount() == 42 + 2);
        laidOut(list, 1);
        for (int step = 0; step < 40; step++) { // a finger scrolling down the list, rows going off and coming back reused
            // Forty steps of 37 pixels move rows off screen so their views are reused at other
            // positions.
            list.scrollBy(0, 37);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int position = list.getChildAdapterPosition(row);
                // Positions 0 and 43 are the header and footer.
                if (position < 1 || position > 42) continue;
                boolean duty = position % 2 == 1;
                assertEquals("arrow of row " + position, duty, row.findViewById(R.id.img_item_resstatus).getVisibility() == View.VISIBLE);
                // Clicked twice: the first click must open the detail only on duty rows, and the
                // second closes it again.
                row.findViewById(R.id.ly_item_responsibility).performClick();
                assertEquals("detail of row " + position, duty, row.findViewById(R.id.ly_item_responsibility_position).getVisibility() == View.VISIBLE);
                row.findViewById(R.id.ly_item_responsibility).performClick();
            }
        }
    }

    @Test
    public void salarySlipsAndOneSlip() throws Exception {
        SalaryListActivity slips = open(R.id.rl_salary, SalaryListActivity.class);
        RecyclerView list = (RecyclerView) slips.findViewById(R.id.listview_salary);
        waitUntil("slips", () -> list.getAdapter().getItemCount() == 2 + 2);
        assertEquals("2024-04 工资单", text(laidOut(list, 1), R.id.salary_date));
        assertEquals("待确认", text(laidOut(list, 1), R.id.salary_statu));
        assertEquals("2024-03 工资单", text(laidOut(list, 2), R.id.salary_date));
        assertEquals("已确认", text(laidOut(list, 2), R.id.salary_statu));

        // A May slip added on the server must appear first after a pull, ahead of April and March.
        server.state.getJSONArray("salaries").add(new JSONObject().fluentPut("userID", "u1").fluentPut("year", 2024).fluentPut("month", 5));
        drag(list, 20, 400); // a pull from the top reloads the slips
        waitUntil("slips again", () -> list.getAdapter().getItemCount() == 3 + 2);
        assertEquals("2024-05 工资单", text(laidOut(list, 1), R.id.salary_date));

        // After the reload, position 3 is the March slip.
        tap(list, 3);
        SalaryDetailActivity slip = waitForNext(slips, SalaryDetailActivity.class);
        assertEquals("张三", text(slip, R.id.tv_name));
        assertEquals("研发部", text(slip, R.id.tv_departname));
        assertEquals("10000", text(slip, R.id.tv_base));
        assertEquals("1000", text(slip, R.id.tv_jixiao));
        assertEquals("300", text(slip, R.id.tv_yanglao));
        assertEquals("500", text(slip, R.id.tv_house));
        assertEquals("10030", text(slip, R.id.tv_salary));

        answering("{\"result\":\"0\",\"message\":\"工资单暂不可查\"}");
        // Result 0 refuses the pull, and its message is the toast.
        drag(list, 20, 400); // a refused pull ends and says why; the next pull reloads the slips
        waitForToast("工资单暂不可查");
        online();
        drag(list, 20, 400);
        waitUntil("slips once more", () -> list.getAdapter().getItemCount() == 3 + 2);
    }

    /**
     * Logs in, opens the me tab, taps `rowId`, and waits for the new screen's loading to finish
     * before returning it.
     */
    private static <T extends Activity> T open(int rowId, Class<T> type) {
        MainActivity main = login("zhangsan", "123456");
        main.tabLayout.setCurrentTab(3);
        click(main, rowId);
        T screen = waitForNext(main, type);
        waitLoaded();
        return screen;
    }

    /** 修改, then 确定 in the confirmation popup. */
    private static void confirm(Activity info) {
        click(info, R.id.tv_modify);
        // The popup is found as the application's latest popup window, and tv_delete is the button
        // pressed in it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
    }
}
