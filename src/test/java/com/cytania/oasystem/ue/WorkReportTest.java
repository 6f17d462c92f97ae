/*
 * Robolectric tests of the work-report screens, driven through the JobTestBase helpers and its
 * fake server. The list opens from the main screen's work tile, and its finish button opens the
 * add form. The form's rows are filled through row and fill, a person is chosen in a picker, and
 * submit confirms the popup; the test then reads what the server stored and what the detail screen
 * shows. Results between screens are passed by hand with receiveResult, using the Intent captured
 * just before each screen was opened. Other tests cover the form's refusals, the detail's saved
 * screenshot, row scrolling and paging after failed loads.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AddWorkReportActivity;
import com.cytania.oasystem.ue.ui.ChoosePersonActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.WorkReportActivity;
import com.cytania.oasystem.ue.ui.WorkReportDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkReportTest extends JobTestBase {

    @Test
    public void fileTodaysReportThenTheListShowsIt() {
        WorkReportActivity list = openReports();
        // Position 1 is the newest report: the adapter holds two rows besides the reports (ten
        // reports give twelve items in the paging test), and the seeded 2024-05-08 report leads
        // until a new one is filed.
        assertEquals("2024-05-08  星期三", listedDate(list, 1));
        click(list, R.id.finish);
        // Captured before next() takes the form, so the detail's forwarded result can later be
        // delivered against the request that opened the form.
        Intent toForm = shadowOf(list).peekNextStartedActivity();
        AddWorkReportActivity add = next(list, AddWorkReportActivity.class);
        String date = reportDate();
        assertEquals("张三", text(add, R.id.tv_reportpersonname));
        assertTrue(text(add, R.id.tv_reprotdate).startsWith(date));

        click(add, R.id.finish);
        // A throwaway second row; the arguments are content, state, quantity and hours.
        fill(add, 1, "作废", "完成", "", "1");
        // Deleting asks for confirmation, so the popup must be confirmed before the toast appears.
        row(add, 1).findViewById(R.id.iv_delete).performClick();
        confirmPopup();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Adds row 1 again, so rows 0 and 1 both exist for the two real entries.
        click(add, R.id.finish);
        fill(add, 0, "接口联调", "完成", "3", "2.5");
        // Quantity is left empty here; the server copy shows it saved as 1, and hours "1" saved as
        // 1.0.
        fill(add, 1, "周报", "进行中", "", "1");
        row(add, 0).findViewById(R.id.tv_reportperson).performClick();
        // The picker's answer is fed back by hand with this request Intent, since the test moves
        // between activities itself.
        Intent toPicker = shadowOf(add).peekNextStartedActivity();
        ChoosePersonActivity picker = next(add, ChoosePersonActivity.class);
        type(picker, R.id.edt_person_search, "李四");
        click(picker, R.id.img_person_search);
        waitLoaded();
        ((ListView) picker.findViewById(R.id.listview_chooseperson)).performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        submit(add);
        waitForToast("提交成功！");

        WorkReportDetailActivity detail = waitForNext(add, WorkReportDetailActivity.class);
        JSONObject saved = server.find("workReports", "reportDate", date);
        assertEquals("u1", saved.getString("userID"));
        // 3.5 is the sum of the two rows' hours, 2.5 + 1.
        assertEquals(3.5, saved.getDoubleValue("totalHours"), 0);
        List<String> rows = new ArrayList<>();
        for (Object o : saved.getJSONArray("workReportVOs")) {
            JSONObject r = (JSONObject) o;
            // Builds one string per row as content|state|quantity|hours|assignees, so a single
            // assertion covers both order and values.
            rows.add(r.getString("workContents") + "|" + r.getString("completeStates") + "|" + r.get("quantity") + "|"
                    + r.get("workHour") + "|" + r.getString("assignTaskUserNames"));
        }
        // Row 0 carries the picked person; row 1 had none, so its assignee field is empty.
        assertEquals("[接口联调|完成|3|2.5|李四, 周报|进行中|1|1.0|]", rows.toString());
        waitLoaded();
        assertEquals("汇报日期\n" + date, text(detail, R.id.tv_workreportdetail_date));
        assertEquals("总用时：3.5h", text(detail, R.id.tv_workreportdetail_totaltime));

        // leaving the detail hands its result on to the list, past the finished form (FLAG_ACTIVITY_FORWARD_RESULT)
        detail.onBackPressed();
        assertTrue((detail.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The detail answers the list's request, so its result is delivered with toForm, the
        // Intent that opened the form.
        shadowOf(list).receiveResult(toForm, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitLoaded();
        assertTrue(listedDate(list, 1).startsWith(date));
        // The new report now holds position 1 and pushes the seeded one down to 2.
        assertEquals("2024-05-08  星期三", listedDate(list, 2));
    }

    @Test
    public void emptyOrZeroFieldsAndASecondReportAreRefused() {
        WorkReportActivity list = openReports();
        click(list, R.id.finish);
        AddWorkReportActivity add = next(list, AddWorkReportActivity.class);
        // Each refusal refills row 0 with one field blank or zero and checks the toast that names
        // that field.
        refused(add, "", "完成", "1", "请输入每一项的工作内容后提交！");
        refused(add, "接口联调", "完成", "", "请输入每一项的完成用时后提交！");
        refused(add, "接口联调", "完成", "0", "完成用时不能为0！");
        refused(add, "接口联调", "", "1", "请输入每一项的完成情况后提交！");

        // A report for the same user and date is put straight into the server state, so the submit
        // meets the one-per-day check.
        server.state.getJSONArray("workReports").add(new JSONObject().fluentPut("userID", "u1").fluentPut("reportDate", reportDate()));
        fill(add, 0, "接口联调", "完成", "", "1");
        submit(add);
        waitForToast("当日已经汇报过不能重复汇报");
        // The refused submit must leave the count unchanged, and the form must stay open.
        assertEquals(2, server.where("workReports", "userID", "u1").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void reportDetailAndItsScreenshot() {
        WorkReportActivity list = openReports();
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so layout must
        // settle first.
        settle();
        ((RecyclerView) list.findViewById(R.id.listview_workreport)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.rl_more).performClick();
        WorkReportDetailActivity detail = next(list, WorkReportDetailActivity.class);
        waitLoaded();
        assertEquals("姓名：张三", text(detail, R.id.tv_workreportdetail_name));
        assertEquals("研发部\n测试组", text(detail, R.id.tv_workreportdetail_responsibility));
        assertEquals("汇报日期\n2024-05-08", text(detail, R.id.tv_workreportdetail_date));
        assertEquals("提交日期：\n2024-05-08 18:05:00", text(detail, R.id.tv_workreportdetail_commitdate));
        assertEquals("总用时：8.0h", text(detail, R.id.tv_workreportdetail_totaltime));
        // Two task rows sit under the 8.0h total.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview_workreportdetail)).getAdapter().getCount());

        settle();
        // On the detail screen, the finish button saves a screenshot after a confirmation popup;
        // the file is named after the report date.
        click(detail, R.id.finish);
        confirmPopup();
        File shot = new File(Environment.getExternalStorageDirectory(), "workreport2024-05-08.jpg");
        assertEquals("图片已保存至" + shot.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // A non-zero length shows the image was actually written, not just announced.
        assertTrue(shot.length() > 0);
    }

    @Test
    public void formRowsScrollWithNothingFocusedAndKeepOneWatcherEach() {
        WorkReportActivity list = openReports();
        click(list, R.id.finish);
        AddWorkReportActivity add = next(list, AddWorkReportActivity.class);
        click(add, R.id.finish); // each added row redraws the rows already there
        click(add, R.id.finish);
        View first = row(add, 0);
        // Reads TextView's private mListeners: after two redraws, the content field must still
        // hold exactly one TextWatcher, not one per redraw.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(first.findViewById(R.id.ed_reportcontent), "mListeners")).size());
        // No field may take focus on its own when rows are added.
        assertNull(add.getCurrentFocus());
        float y = first.getY() + first.getHeight() / 2f; // a finger drags the rows up
        long t = SystemClock.uptimeMillis();
        ListView rows = add.findViewById(R.id.lv_listview);
        // A synthetic down, a move 100 px up, then up, all at x = 10 inside the first row.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - 100, 0));
        // The form must survive the drag without finishing.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndTheNextAsksForTheSamePage() {
        for (int d = 10; d <= 19; d++) // ten later reports fill the first page; the seed's comes on the second
            server.state.getJSONArray("workReports").add(new JSONObject().fluentPut("userID", "u1").fluentPut("reportDate", "2024-06-" + d)
                    .fluentPut("totalHours", 8.0).fluentPut("workContent", new JSONArray()));
        MainActivity main = login("zhangsan", "123456");
        // Goes offline before the list opens, so its first load fails.
        offline();
        WorkReportActivity list = openWorkTile(main, 2, WorkReportActivity.class);
        RecyclerView rv = list.findViewById(R.id.listview_workreport);
        waitLoaded();
        settle();
        drag(rv, 20, 400); // a pull retries the first load, and fails again
        waitLoaded();
        online();
        drag(rv, 20, 400);
        // 12 is the ten newer reports on page one plus the adapter's two extra rows.
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 10 + 2);
        offline();
        // The load of page two fails while offline.
        scrollToEnd(rv);
        waitLoaded();
        online();
        // Scrolling again must ask for page two, not page three: the seeded report arrives, giving
        // 11 reports plus 2 rows.
        scrollToEnd(rv);
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 11 + 2);
    }

    private static WorkReportActivity openReports() {
        MainActivity main = login("zhangsan", "123456");
        WorkReportActivity list = openWorkTile(main, 2, WorkReportActivity.class);
        waitLoaded();
        return list;
    }

    /** The date the form files for now: yesterday until the user's begin time, else today. */
    private static String reportDate() {
        Calendar c = Calendar.getInstance();
        // Compares the clock as HH:mm:ss text with the user's beginTime; this orders as time only
        // when beginTime uses the same zero-padded form. At 08:30:00 with beginTime 09:00:00 the
        // date is yesterday, and exactly 09:00:00 also gives yesterday because of <=.
        if (new SimpleDateFormat("HH:mm:ss").format(c.getTime()).compareTo(server.user("u1").getString("beginTime").trim()) <= 0) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static View row(AddWorkReportActivity add, int i) {
        ListView rows = add.findViewById(R.id.lv_listview);
        // setSelection scrolls the row into view. The ListView only has children for visible rows,
        // so the child index is the position minus the first visible one (i = 3 with first visible
        // 2 gives child 1).
        rows.setSelection(i);
        settle();
        return rows.getChildAt(i - rows.getFirstVisiblePosition());
    }

    private static void fill(AddWorkReportActivity add, int i, String content, String state, String quantity, String hours) {
        View row = row(add, i);
        ((TextView) row.findViewById(R.id.ed_reportcontent)).setText(content);
        ((TextView) row.findViewById(R.id.ed_finishprocess)).setText(state);
        ((TextView) row.findViewById(R.id.ed_finishnum)).setText(quantity);
        ((TextView) row.findViewById(R.id.ed_finishhour)).setText(hours);
    }

    private static void submit(AddWorkReportActivity add) {
        // Submitting asks for confirmation in a popup.
        click(add, R.id.tv_commit);
        confirmPopup();
    }

    private static void refused(AddWorkReportActivity add, String content, String state, String hours, String message) {
        // Quantity stays empty in every refusal case, so it is never the field being refused.
        fill(add, 0, content, state, "", hours);
        submit(add);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String listedDate(WorkReportActivity list, int position) {
        settle();
        RecyclerView rows = list.findViewById(R.id.listview_workreport);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item_workreport_date))
                .getText().toString();
    }
}
