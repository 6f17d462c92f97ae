/*
 * Shows a bank-details form at 80% of the screen width and hands the entered values to an
 * OnBankInfoListener. onCreate calls initView, which inflates the layout and wires the confirm and
 * cancel buttons. Confirm runs submit, which validates the fields before calling onConfirm, and
 * cancel dismisses the dialog.
 */
package com.cytania.oasystem.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.cytania.oasystem.R;
import com.cytania.oasystem.util.ToastUtils;

public class BankInfoDialog extends Dialog {
    private OnBankInfoListener listener;

    /**
     * Only the activity is stored; inflation waits until onCreate.
     */
    public BankInfoDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
    }

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {

        LayoutInflater inflate = LayoutInflater.from(activity);
        View view = inflate.inflate(R.layout.dialog_modifybank, null);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        // Same sizing rule as the other dialogs: 80% of the display width, so 1080 px becomes 864
        // px.
        p.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(p);
        Button btn_agree = (Button) view.findViewById(R.id.btn_dialog_modify_agree);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialog_modify_cancel);
        // These lookups go through the dialog rather than the inflated view. They find the fields
        // only because setContentView has already run.
        accountName = (EditText) findViewById(R.id.edt_dialog_modify_hoursername);
        bankName = (EditText) findViewById(R.id.edt_dialog_modify_bank);
        bankAccount = (EditText) findViewById(R.id.edt_dialog_modify_bankaccount);
        note = (EditText) findViewById(R.id.edt_dialog_modify_note);
        btn_agree.setOnClickListener(new BankClickListener());
        btn_cancel.setOnClickListener(new BankClickListener());

    }

    EditText bankName;
    EditText bankAccount;
    EditText accountName;
    EditText note;

    public void setListener(OnBankInfoListener listener) {
        this.listener = listener;
    }

    private class BankClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_modify_agree:
                    submit();
                    break;
                case R.id.btn_dialog_modify_cancel:
                    BankInfoDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Checks the holder name, the bank and then the card number, in that order. The first empty
     * one, after trimming, shows its own toast and stops. The note has no check and may reach the
     * listener as an empty string. The dialog is not dismissed here.
     */
    void submit() {
        String account_name = accountName.getText().toString().trim();
        if (TextUtils.isEmpty(account_name)) {
            ToastUtils.show("请输入户主姓名");
            return;
        }
        String bank_name = bankName.getText().toString().trim();
        if (TextUtils.isEmpty(bank_name)) {
            ToastUtils.show("请输入开户行");
            return;
        }
        String bank_account = bankAccount.getText().toString().trim();
        if (TextUtils.isEmpty(bank_account)) {
            ToastUtils.show("请输入银行卡号");
            return;
        }
        listener.onConfirm(account_name, bank_name, bank_account, note.getText().toString().trim());
    }

    /**
     * Receives all four values trimmed. Only the note can arrive empty.
     */
    public interface OnBankInfoListener {
        void onConfirm(String name, String bankname, String bankacc, String note);
    }
}
