/*
 * Robolectric tests, with native graphics, of the reimbursement form (tile 3) and the advance form
 * (tile 6). Each detail row is added through a dialog. Its picture comes back from PhotoPicker as
 * a real JPEG and then goes through the crop screen, and submitting always confirms a popup. The
 * tests check the filed record (payee account, total, per-row pictures, form fields), the
 * witness's first task, and the validation toasts. A shared helper, parameterised by business key,
 * covers an account lookup that finds nothing and a refused submission that is retried.
 */
package com.cytania.oasystem.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytania.oasystem.JobTestBase;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.AppointmentReimbursementActivity;
import com.cytania.oasystem.ue.ui.ReimbursementApplicationActivity;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/** Pictures are real pixels here (the crop's size and colours are checked). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpenseApplicationTest extends JobTestBase {

    /** A user who granted the permissions on an earlier run, in a new process. */
    @Before
    public void permissionsGrantedBefore() {
        // Besides granting the permissions, two static fields are reset so that a value left by an
        // earlier test can't carry over.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ReimbursementApplicationActivity.requiredPermissions);
        HttpUtils.permissionsGranted = false;
        CommonUtils.pictureCount = 0;
    }

    /** "添加" opens ExpenseDialog; a picture comes from PhotoPicker; the crop screen is left to the caller. */
    private static Dialog openRow(Activity form, String usage, String amount, boolean picture) throws IOException {
        click(form, R.id.tv_add);
        // The latest dialog is the row editor that tv_add just opened.
        Dialog row = ShadowDialog.getLatestDialog();
        ((TextView) row.findViewById(R.id.edt_dialog_use)).setText(usage);
        ((TextView) row.findViewById(R.id.edt_dialog_money)).setText(amount);
        if (picture) {
            // The picker intent must name PhotoPicker. Its result returns a freshly written JPEG
            // path under the key PhotoPicker uses for selections. The crop screen that follows is
            // left pending, so a caller can answer it with an error instead.
            row.findViewById(R.id.addpic).performClick();
            Intent picker = shadowOf(form).getNextStartedActivity();
            assertEquals(PhotoPicker.class.getName(), picker.getComponent().getClassName());
            ArrayList<String> picked = new ArrayList<>();
            picked.add(picture(new File(form.getCacheDir(), "picked.jpg")).getPath());
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        }
        return row;
    }

    /**
     * The row is confirmed only after its picture has been cropped.
     */
    private static void addRow(Activity form, String usage, String amount, boolean picture) throws IOException {
        Dialog row = openRow(form, usage, amount, picture);
        if (picture) {
            cropOnScreen(form);
        }
        row.findViewById(R.id.btn_dialog_modify_agree).performClick();
    }

    /** "提交" and 确定 in the confirm popup. */
    private static void submit(Activity form) {
        // The latest popup window is the confirmation that tv_submit just opened, and its
        // tv_delete button is the one that sends.
        click(form, R.id.tv_submit);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete).performClick();
    }

    @Test
    public void reimbursementWaitsForTheWitnessAndKeepsThePayeesAccount() throws IOException {
        ReimbursementApplicationActivity form = openWorkTile(login("zhangsan", "123456"), 3, ReimbursementApplicationActivity.class);
        // The applicant's own account loads first and fills the bank number field.
        waitLoaded();
        assertEquals("6222020200000000014", text(form, R.id.et_banknumber));
        click(form, R.id.ll_changeholdperson);
        choosePerson(form, "u2");
        // Changing the payee reloads the account asynchronously, so the test polls until u2's
        // number replaces the applicant's.
        waitUntil("payee's account", () -> text(form, R.id.et_banknumber).equals("6222020200000000022"));
        assertEquals("李四", text(form, R.id.et_name));
        click(form, R.id.ll_chooseinvoicetitle);
        pickOption(2);
        type(form, R.id.et_invoice_number, "2");
        type(form, R.id.et_invoicedetailnumber, "1");
        click(form, R.id.ll_zhengmingren);
        choosePerson(form, "u3");
        // Choosing the witness also fills in their phone number.
        assertEquals("13800000003", text(form, R.id.zhengmingren_phone));
        click(form, R.id.radio_button_yes);
        type(form, R.id.zichannum, "ZC-001");
        addRow(form, "打车", "30.5", true);
        addRow(form, "餐费", "100", true);
        // The rows add up: 30.5 + 100 = 130.5.
        assertEquals("130.5", text(form, R.id.tv_totle_money));
        submit(form);
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        JSONObject claim = server.find("processes", "businessKey", "Reimbursement");
        assertEquals("u1", claim.getString("requestUserID"));
        assertEquals("u2", claim.getString("payeeID"));
        assertEquals("工商银行", claim.getString("bank"));
        assertEquals("6222020200000000022", claim.getString("cardNumber"));
        assertEquals("3_Example Company 3", claim.getString("invoiceTitle"));
        assertEquals("ZC-001", claim.getString("fixedAssetNo"));
        // usage is a JSON array of each row's purpose in the order the rows were added. picList
        // holds one array per row, and the first row's first picture must be the cropped one.
        assertEquals("[\"打车\",\"餐费\"]", claim.getString("usage"));
        assertEquals(130.5, claim.getDoubleValue("totalAmount"), 0);
        assertCropped(claim.getJSONArray("picList").getJSONArray(0).getString(0));
        // The witness u3 holds the first task.
        assertEquals("witness_confirm", openTask("u3", claim).getString("taskDefKey"));
    }

    @Test
    public void reimbursementFormRefusesWhatItChecks() throws IOException {
        ReimbursementApplicationActivity form = openWorkTile(login("zhangsan", "123456"), 3, ReimbursementApplicationActivity.class);
        waitLoaded();
        submit(form);
        // The invoice title is the first thing checked on submit.
        waitForToast("请选择发票抬头！");
        click(form, R.id.ll_chooseinvoicetitle);
        pickOption(0);
        type(form, R.id.et_invoice_number, "0");
        // Zero invoices is rejected as soon as it is typed, and the field is cleared.
        waitForToast("发票张数不能为0");
        assertEquals("", text(form, R.id.et_invoice_number));
        type(form, R.id.et_invoice_number, "1");
        type(form, R.id.et_invoicedetailnumber, "1");
        click(form, R.id.ll_zhengmingren);
        choosePerson(form, "u1");
        // u1, the logged-in applicant, can't also be the witness.
        waitForToast("证明人不能与报销人是同一人");
        click(form, R.id.ll_zhengmingren);
        choosePerson(form, "u3");
        submit(form);
        waitForToast("请填写明细单！");

        Dialog row = openRow(form, "", "10", true);
        // The pending crop screen answers with an error, and the message of its IOException is
        // shown as the toast.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 96,
                new Intent().putExtra("com.kevin.crop.Error", new IOException("图片无法读取")));
        waitForToast("图片无法读取");
        row.findViewById(R.id.btn_dialog_modify_agree).performClick();
        // Confirming a row with an empty purpose is refused.
        waitForToast("请输入用途");
        row.dismiss();
        row = openRow(form, "办公用品", "10", false);
        row.findViewById(R.id.btn_dialog_modify_agree).performClick();
        // A row without a picture is refused.
        waitForToast("请选择附件");
        row.dismiss();
        // Four rows fill the list, and the next add is refused.
        for (int i = 0; i < 4; i++) {
            addRow(form, "办公用品", "10", true);
        }
        click(form, R.id.tv_add);
        waitForToast("最多只能添加4张明细单");
        // A number differing only in its last digit from the applicant's card is rejected at
        // submit, and the field is cleared.
        type(form, R.id.et_banknumber, "6222020200000000015");
        submit(form);
        waitForToast("请输入正确的银行卡号");
        assertEquals("", text(form, R.id.et_banknumber));
        // None of the refused attempts filed a Reimbursement process.
        assertNull(server.find("processes", "businessKey", "Reimbursement"));
    }

    /**
     * Picks a payee whose account the server doesn't know and types one in; the first try with one
     * row is refused, a second row (another picture) is added and it goes through.
     */
    private static void retriedForAPayeeWithoutAccount(Activity form, String businessKey) throws IOException {
        waitLoaded();
        // With this reply (result "1") the account lookup for the new payee finds nothing, and the
        // form asks for manual entry. online() then restores the normal answers.
        answering("{\"result\":\"1\"}");
        click(form, R.id.ll_changeholdperson);
        choosePerson(form, "u2");
        waitForToast("暂无个人银行卡信息,请手动填写");
        online();
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_bank, "建设银行");
        type(form, R.id.et_banknumber, "6222020200000000022");
        click(form, R.id.ll_zhengmingren);
        choosePerson(form, "u3");
        addRow(form, "打车", "30.5", true);
        // This failing reply makes the first submit, with one row, come back refused.
        answering("{\"result\":\"0\",\"message\":\"fail\"}");
        submit(form);
        waitForToast("提交失败！");
        online();
        Dialog row = openRow(form, "餐费", "100", true);
        // A 40×20 green JPEG overwrites picked.jpg, so the second row's picture differs from the
        // first. The final inequality check relies on this.
        Bitmap green = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(form.getCacheDir(), "picked.jpg"))) {
            green.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        cropOnScreen(form);
        row.findViewById(R.id.btn_dialog_modify_agree).performClick();
        submit(form);
        waitForToast("提交成功！");

        JSONObject claim = server.find("processes", "businessKey", businessKey);
        assertEquals("建设银行", claim.getString("bank"));
        JSONArray pics = claim.getJSONArray("picList");
        // After the failed try and the retry, the second row carries exactly one picture, and the
        // two rows' pictures are not the same file.
        assertEquals(1, pics.getJSONArray(1).size());
        assertCropped(pics.getJSONArray(0).getString(0));
        assertNotEquals(pics.getJSONArray(0).getString(0), pics.getJSONArray(1).getString(0));
    }

    @Test
    public void reimbursementForAPayeeWithoutAccountIsRetriedWithEachRowOnce() throws IOException {
        ReimbursementApplicationActivity form = openWorkTile(login("zhangsan", "123456"), 3, ReimbursementApplicationActivity.class);
        waitLoaded();
        // Only the reimbursement form needs an invoice title and counts before the shared steps;
        // the advance form goes straight into the helper.
        click(form, R.id.ll_chooseinvoicetitle);
        pickOption(0);
        type(form, R.id.et_invoice_number, "2");
        type(form, R.id.et_invoicedetailnumber, "2");
        retriedForAPayeeWithoutAccount(form, "Reimbursement");
    }

    @Test
    public void advanceForAPayeeWithoutAccountIsRetriedWithEachRowOnce() throws IOException {
        retriedForAPayeeWithoutAccount(openWorkTile(login("zhangsan", "123456"), 6, AppointmentReimbursementActivity.class), "Advance");
    }

    @Test
    public void advanceWithoutInvoiceWaitsForTheWitness() throws IOException {
        AppointmentReimbursementActivity form = openWorkTile(login("zhangsan", "123456"), 6, AppointmentReimbursementActivity.class);
        waitLoaded();
        click(form, R.id.ll_zhengmingren);
        choosePerson(form, "u3");
        addRow(form, "差旅预支", "500", true);
        // Answering yes to the invoice question shows the invoice section, and its title then
        // becomes required.
        click(form, R.id.radio_button_yes0);
        assertTrue(form.findViewById(R.id.invoice_layout).isShown());
        submit(form);
        waitForToast("请选择发票抬头！");
        ((RadioGroup) form.findViewById(R.id.radiogroup_invoice)).getChildAt(1).performClick();
        // Clicking the radio group's second option hides the section again and drops the title
        // requirement.
        assertFalse(form.findViewById(R.id.invoice_layout).isShown());
        submit(form);
        waitForToast("提交成功！");
        assertTrue(form.isFinishing());

        JSONObject advance = server.find("processes", "businessKey", "Advance");
        assertEquals("工商银行", advance.getString("bank"));
        // With no payee change, the applicant's own bank and card are sent.
        assertEquals("6222020200000000014", advance.getString("cardNumber"));
        assertEquals(500.0, advance.getDoubleValue("totalAmount"), 0);
        assertCropped(advance.getJSONArray("picList").getJSONArray(0).getString(0));
        // formFields is a JSON string, and the invoice question is recorded in it with the answer
        // 否.
        assertTrue(advance.getString("formFields").contains("{\"fieldText\":\"是否包含发票\",\"fieldValue\":\"否\"}"));
        assertEquals("witness_confirm", openTask("u3", advance).getString("taskDefKey"));
    }
}
