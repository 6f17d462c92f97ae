/*
 * Tests the seal list and the seal-borrowing form against the server's state. openSeals logs in
 * and opens the seal list from a work tile. row reads a laid-out list row, and openForm presses
 * that row's button to open the form. After the form is filled and submitted, the tests check the
 * stored process and the opened approval task. pick turns the wheels of whatever date picker
 * dialog is showing, so it must come right after a click on a time row. Times use next year, so
 * they stay in the future on any run date.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AddCommonSealActivity;
import com.cytania.oasystem.ue.ui.CommonSealListActivity;
import com.cytania.oasystem.ue.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SealTest extends JobTestBase {

    @Test
    public void sealListShowsKeeperAndApprover() {
        CommonSealListActivity list = openSeals();
        // Positions are adapter positions, so row 2 is the third item of the list.
        View row = row(list, 2);
        assertEquals("财务专用章", ((TextView) row.findViewById(R.id.chopname)).getText().toString());
        assertEquals("用于票据和银行业务", ((TextView) row.findViewById(R.id.chopdesc)).getText().toString());
        assertEquals("赵六", ((TextView) row.findViewById(R.id.boaguan)).getText().toString());
        assertEquals("王五", ((TextView) row(list, 1).findViewById(R.id.shenhen)).getText().toString());
        // Opening the form from row 2 carries that row's seal name into the form.
        assertEquals("财务专用章", text(openForm(list, 2), R.id.tv_sealname));
    }

    @Test
    public void borrowASealFilesARequestForItsApprover() {
        AddCommonSealActivity form = openForm(openSeals(), 1);
        type(form, R.id.wenjian_name, "采购合同");
        type(form, R.id.wenjian_use, "签署合同");
        type(form, R.id.wenjian_num, "2");
        // These two radio choices decide the three flag values checked at the end of the stored
        // request.
        click(form, R.id.radio_button_yes2);
        click(form, R.id.radio_button_copy);
        // Next year keeps both chosen times after now, so the check that rejects a past start time
        // (see the order test) never fires.
        int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
        click(form, R.id.rl_starttime);
        // Wheels take year, month, day, hour, minute: here the 10th of March at 09:30, stored
        // later as "y-03-10 09:30:00".
        pick(y, 3, 10, 9, 30);
        click(form, R.id.rl_endtime);
        pick(y, 3, 12, 18, 0);
        // The form shows the end time to the minute; the stored field gets ":00" seconds appended.
        assertEquals(y + "-03-12 18:00", text(form, R.id.tv_endtime));
        click(form, R.id.tv_submit);
        confirmPopup();
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        // The request is stored as a process with businessKey ChopBorrow.
        JSONObject pr = server.find("processes", "businessKey", "ChopBorrow");
        // Joined with spaces in this order: user id, seal id, seal name, file name, use, number of
        // copies, then the three flag values.
        assertEquals("u1 1 公司公章 采购合同 签署合同 2 1 0 1", String.join(" ", pr.getString("user_Id"), pr.getString("chop_Id"),
                pr.getString("chop_Name"), pr.getString("fileName"), pr.getString("fileUse"), pr.getString("fileNum"),
                pr.getString("isBorrow"), pr.getString("relateLaw"), pr.getString("isCopy")));
        assertEquals(y + "-03-10 09:30:00", pr.getJSONArray("formFields").getJSONObject(0).getString("fieldValue"));
        assertEquals(y + "-03-12 18:00:00", pr.getJSONArray("formFields").getJSONObject(1).getString("fieldValue"));
        // The approval task, with key chop_audit, is the first open task of user u3.
        assertEquals("chop_audit", server.openTasks("u3").get(0).getString("taskDefKey"));
    }

    @Test
    public void missingFieldsAndTimesOutOfOrderShowTheFormsMessages() {
        AddCommonSealActivity form = openForm(openSeals(), 1);
        // Each submit with one more field filled gets the next missing-field message, so the form
        // checks name, then use, then number of copies.
        submitExpecting(form, "请输入文件名称！");
        type(form, R.id.wenjian_name, "采购合同");
        submitExpecting(form, "请输入文件用途！");
        type(form, R.id.wenjian_use, "签署合同");
        submitExpecting(form, "请输入文件份数！");

        click(form, R.id.radio_button_yes2);
        // Choosing the end time before any start time is refused with a toast.
        click(form, R.id.rl_endtime);
        assertEquals("请先选择外借开始时间！", ShadowToast.getTextOfLatestToast());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(form, R.id.rl_starttime);
        // Yesterday at noon is in the past, so the start time is refused with the same message
        // used for end before start, and the start field stays empty.
        pick(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DATE), 12, 0);
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_starttime));
        int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
        click(form, R.id.rl_starttime);
        pick(y, 3, 10, 9, 30);
        // Cleared so that the next assertion can only see a toast raised by the end-time pick.
        ShadowToast.reset();
        click(form, R.id.rl_endtime);
        // Day 9 is before the start on day 10, so the end time is refused and its field stays
        // empty.
        pick(y, 3, 9, 18, 0);
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_endtime));
        // None of the refused submits stored a request.
        assertEquals(0, server.where("processes", "businessKey", "ChopBorrow").size());
    }

    @Test
    public void answersThatAreNotJsonOrCarryNoListEndTheSpinners() throws IOException {
        CommonSealListActivity list = openSeals();
        AddCommonSealActivity form = openForm(list, 1);
        type(form, R.id.wenjian_name, "采购合同");
        type(form, R.id.wenjian_use, "签署合同");
        type(form, R.id.wenjian_num, "2");
        // An answer that is not JSON makes the submit show the failure toast, and the loading
        // state still ends.
        answering("<html>");
        click(form, R.id.tv_submit);
        confirmPopup();
        waitForToast("提交失败！");
        waitLoaded();

        // Valid JSON with a result but no list, used for the pull to refresh.
        answering("{\"result\":\"0\"}");
        RecyclerView rv = list.findViewById(R.id.listview_chop);
        drag(rv, 20, 400); // a pull whose answer has no list
        waitLoaded();
        online();
        drag(rv, 20, 400); // the next pull loads the seals again
        // More than two items means the seals are back in the list.
        waitUntil("seals", () -> rv.getAdapter().getItemCount() > 2);
    }

    /**
     * Tile index 7 on the main screen opens the seal list; waiting for the load and then settling
     * lets the rows be laid out before row() looks them up.
     */
    private static CommonSealListActivity openSeals() {
        MainActivity main = login("zhangsan", "123456");
        CommonSealListActivity list = openWorkTile(main, 7, CommonSealListActivity.class);
        waitLoaded();
        settle();
        return list;
    }

    private static View row(CommonSealListActivity list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws unless the list has settled.
        return ((RecyclerView) list.findViewById(R.id.listview_chop)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static AddCommonSealActivity openForm(CommonSealListActivity list, int position) {
        row(list, position).findViewById(R.id.tv_submit).performClick();
        return next(list, AddCommonSealActivity.class);
    }

    /**
     * The message is read from the latest toast right after confirming, so it must be raised
     * without waiting for the server.
     */
    private static void submitExpecting(AddCommonSealActivity form, String message) {
        click(form, R.id.tv_submit);
        confirmPopup();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Turns the wheels of the open date picker to year, month, day, hour, minute and presses 确定. */
    private static void pick(int... values) {
        // A breadth-first walk: children are appended to the same list while the index loop runs,
        // so every descendant of the dialog's decor view is visited without recursion.
        List<View> views = new ArrayList<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // NumberPicker is itself a ViewGroup, so it must be tested first; otherwise its inner
            // views would be walked and it would never be collected.
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            } else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                confirm = v;
            }
        }
        // Wheels are filled in the order the walk found them. More values than wheels throws
        // IndexOutOfBoundsException; fewer values leave the remaining wheels as they were.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        confirm.performClick();
    }
}
