/*
 * Robolectric tests, with native graphics, of the leave form on work tile 1 and of the person
 * chooser it opens for the agent. A shared fill step picks a type, a two-day span and an agent.
 * Attachments come from the gallery through a popup and then pass through the crop screen. The
 * tests check the filed Vacation record and the supervisor's first task, a resubmission after a
 * server error, the missing-camera path and deleting a picture, row reuse in the chooser's list,
 * the agent rules, and the form's validation order including the eight-picture limit.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.ChoosePersonActivity;
import com.cytania.oasystem.ue.ui.HolidayApplicationActivity;
import com.cytania.oasystem.util.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/** Pictures are real pixels here (the crop's size and colours are checked). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveApplicationTest extends JobTestBase {

    /** A user who granted the permissions on an earlier run, in a new process. */
    @Before
    public void permissionsGrantedBefore() {
        // The static flag is cleared so that a value set by an earlier test can't carry over.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HolidayApplicationActivity.PERMISSIONS);
        HttpUtils.permissionsGranted = false;
    }

    /**
     * Minutes are zeroed so whole-hour spans give round durations: day(1, 10) to day(1, 12) shows
     * as 2.0 hours.
     */
    private static Calendar day(int fromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    private static HolidayApplicationActivity openForm() {
        return openWorkTile(login("zhangsan", "123456"), 1, HolidayApplicationActivity.class);
    }

    /** "添加附件" -> gallery in the picture popup -> a picked file; the crop screen is left to the caller. */
    private static void pickFromGallery(HolidayApplicationActivity form) throws IOException {
        // The popup's gallery button must start ACTION_PICK, and the result hands back a file Uri
        // to a freshly written JPEG.
        click(form, R.id.tv_addfujian);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = picture(new File(form.getCacheDir(), "picked.jpg"));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** 事假 from tomorrow 9:00 to the day after 18:00, 孙七 as agent, a reason. */
    private static void fill(HolidayApplicationActivity form) {
        // The fields go in the order the form requires: the start time must be set before the end
        // time can be picked.
        click(form, R.id.rl_applicationtype);
        pickOption(1);
        click(form, R.id.rl_starttime);
        pickDate(day(1, 9));
        click(form, R.id.rl_endtime);
        pickDate(day(2, 18));
        click(form, R.id.rl_repalceperson);
        choosePerson(form, "u5");
        type(form, R.id.ed_reason, "家中有事");
    }

    @Test
    public void leaveRequestWaitsForTheSupervisor() throws IOException {
        HolidayApplicationActivity form = openForm();
        assertEquals("张三", text(form, R.id.tv_applicatepreson));
        fill(form);
        // Tomorrow 9:00 to the day after at 18:00 counts as two full working days and no extra
        // hours, which is also the 2.0 stored as days.
        assertEquals("2.0天0.0小时", text(form, R.id.applicationdates));
        pickFromGallery(form);
        cropOnScreen(form);
        assertTrue(form.findViewById(R.id.rl_fujianimage).isShown());
        click(form, R.id.tv_submit);
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        JSONObject leave = server.find("processes", "businessKey", "Vacation");
        assertEquals("u1", leave.getString("requestUserID"));
        // Option 1 of the type list is stored as "2".
        assertEquals("2", leave.getString("vacationType"));
        assertEquals("家中有事", leave.getString("reason"));
        assertEquals("孙七", leave.getString("agentName"));
        assertEquals(2.0, leave.getDoubleValue("days"), 0);
        // picLst is a flat list with one entry per attachment.
        assertEquals(1, leave.getJSONArray("picLst").size());
        assertCropped(leave.getJSONArray("picLst").getString(0));
        // u2 is expected to hold the department audit task.
        assertEquals("dept_audit", openTask("u2", leave).getString("taskDefKey"));
    }

    @Test
    public void leaveRefusedByTheServerIsSentAgainWithItsPictureKeptFromOtherApps() throws IOException {
        HolidayApplicationActivity form = openForm();
        fill(form);
        pickFromGallery(form);
        cropOnScreen(form);
        // Map.put returns the previous value, which is kept so it can be put back before the
        // second submit.
        Object nextId = server.state.put("nextId", "none"); // the stand-in can't file it: status 500
        click(form, R.id.tv_submit);
        // While the request is being sent, no upload copy is expected on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "reimburse_0.jpg").exists()); // while it is sent
        waitForToast("提交失败！");
        // The failed submit leaves the form open with its fields and cropped picture, so the
        // second submit succeeds without re-entering anything.
        assertFalse(form.isFinishing());
        server.state.put("nextId", nextId);
        click(form, R.id.tv_submit);
        waitForToast("提交成功！");

        assertCropped(server.find("processes", "businessKey", "Vacation").getJSONArray("picLst").getString(0));
        // After success the upload copy in the cache directory is deleted asynchronously, hence
        // the polling.
        waitUntil("upload file deleted", () -> !new File(form.getCacheDir(), "reimburse_0.jpg").exists());
    }

    @Test
    public void leaveWithoutCameraAndWithItsPicturesDeletedGoesWithoutPictures() throws IOException {
        HolidayApplicationActivity form = openForm();
        fill(form);
        // With activity checking on, an intent that no activity resolves can't start, and the form
        // reports this as a toast. Checking is switched off again so the gallery and crop screens
        // can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no camera app
        click(form, R.id.tv_addfujian);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        waitForToast("无法打开相机");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        pickFromGallery(form);
        cropOnScreen(form);
        click(form, R.id.img_fujian_delete);
        // Deleting asks for confirmation; afterwards the picture area is hidden, and the record is
        // filed with an empty picLst.
        confirmPopup();
        assertFalse(form.findViewById(R.id.rl_fujianimage).isShown());
        click(form, R.id.tv_submit);
        waitForToast("提交成功！");
        assertEquals(0, server.find("processes", "businessKey", "Vacation").getJSONArray("picLst").size());
    }

    @Test
    public void colleagueWithoutDepartmentShowsNoneInAReusedRow() {
        // u3 is given no groups, so one search result has no department.
        server.user("u3").put("groups", new JSONArray());
        HolidayApplicationActivity form = openForm();
        click(form, R.id.rl_repalceperson);
        ChoosePersonActivity chooser = next(form, ChoosePersonActivity.class);
        type(chooser, R.id.edt_person_search, "a"); // 赵六 (zhaoliu), 王五 (wangwu), 张三 (zhangsan)
        click(chooser, R.id.img_person_search);
        ListView rows = chooser.findViewById(R.id.listview_chooseperson);
        waitUntil("search result", () -> rows.getAdapter() != null);
        // The first row is built fresh, and the second reuses that view as convertView. Its
        // department text must therefore be cleared, not left over from the first row.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("（财务部）", text(row, R.id.tv_person_respon));
        row = rows.getAdapter().getView(1, row, rows);
        assertEquals("王五", text(row, R.id.tv_person_name));
        assertEquals("", text(row, R.id.tv_person_respon));
    }

    @Test
    public void agentIsFoundByNameAndIsNotTheApplicant() {
        HolidayApplicationActivity form = openForm();
        click(form, R.id.rl_repalceperson);
        // Peeking leaves the intent queued so next() can still open the chooser. The intent is
        // kept to route the chooser's result back to the form by hand.
        Intent started = shadowOf(form).peekNextStartedActivity();
        ChoosePersonActivity chooser = next(form, ChoosePersonActivity.class);
        click(chooser, R.id.img_person_search);
        waitForToast("请输入需要查询的姓名！");
        type(chooser, R.id.edt_person_search, "李");
        click(chooser, R.id.img_person_search);
        ListView rows = chooser.findViewById(R.id.listview_chooseperson);
        waitUntil("search result", () -> rows.getAdapter() != null);
        // Searching for "李" matches exactly one person.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_person_name)).getText().toString());
        rows.performItemClick(row, 0, 0);
        assertTrue(chooser.isFinishing());
        // The chooser returns the picked person's phone number in the telephone extra.
        assertEquals("13800000002", shadowOf(chooser).getResultIntent().getStringExtra("telephone"));
        shadowOf(form).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("李四", text(form, R.id.tv_replaceperson));

        click(form, R.id.rl_repalceperson);
        choosePerson(form, "u1");
        waitForToast("请假人与工作代理人不能为同一个人！");
        // The applicant u1 is refused as agent, and the field is left empty.
        assertEquals("", text(form, R.id.tv_replaceperson));
    }

    @Test
    public void leaveFormRefusesWhatItChecks() throws IOException {
        HolidayApplicationActivity form = openForm();
        click(form, R.id.tv_submit);
        waitForToast("请选择请假类型！");
        click(form, R.id.rl_applicationtype);
        pickOption(0);
        click(form, R.id.rl_endtime);
        waitForToast("请先选择请假开始时间！");
        click(form, R.id.rl_starttime);
        pickDate(day(0, 10));
        // A start on the same day is refused, and 8:00 tomorrow is refused as outside working
        // hours.
        waitForToast("请假时间不能在当天！");
        pickDate(day(1, 8));
        waitForToast("请假时间应在工作时间周期内！");
        pickDate(day(1, 10));
        click(form, R.id.rl_endtime);
        pickDate(day(1, 9));
        // An end before the start is refused; 10:00 to 12:00 then shows 2.0 hours.
        waitForToast("结束时间不能小于开始时间！");
        pickDate(day(1, 12));
        assertEquals("2.0小时", text(form, R.id.applicationdates));
        click(form, R.id.rl_repalceperson);
        choosePerson(form, "u2");
        click(form, R.id.tv_submit);
        waitForToast("请填写请假原因！");
        type(form, R.id.ed_reason, "看病");

        pickFromGallery(form);
        // Unlike crop(), this takes the pending crop intent and answers it with an error, whose
        // message becomes the toast.
        Intent crop = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(crop, 96, new Intent().putExtra("com.kevin.crop.Error", new IOException("图片无法读取")));
        waitForToast("图片无法读取");
        // Nine cropped pictures go past the limit of eight, which is enforced only when
        // submitting, not when adding.
        for (int i = 0; i < 9; i++) {
            pickFromGallery(form);
            crop(form);
        }
        click(form, R.id.tv_submit);
        waitForToast("图片不能超过8张！");
        // No Vacation process was filed by any of the refused submits.
        assertNull(server.find("processes", "businessKey", "Vacation"));
    }
}
