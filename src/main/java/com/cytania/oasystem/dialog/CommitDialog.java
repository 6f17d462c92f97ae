/*
 * Asks for an approval comment and passes it to an OnCommitListener when the main button is
 * pressed. The button label comes from the constructor, and its colour depends on that label.
 * onCreate builds the views through initView, and both buttons share one id-based click handler.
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

public class CommitDialog extends Dialog{
    private OnCommitListener listener;

    /**
     * The button text decides both the label and the colour, and is read when onCreate runs.
     */
    public CommitDialog(Activity activity,String buttonText) {
        super(activity,R.style.alert_dialog);
        this.activity = activity;
        this.buttonText = buttonText;
    }
    String buttonText;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {

        LayoutInflater inflate = LayoutInflater.from(activity);
        View view = inflate.inflate(R.layout.dialog_commit, null);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        // The width is 80% of the screen, so 720 px gives 576 px.
        p.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(p);
        Button btn_agree = (Button) view.findViewById(R.id.btn_dialog_commit_agree);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialog_commit_cancel);
        reasonInput = (EditText) view.findViewById(R.id.edt_dialog_commit_reason);
        btn_agree.setText(buttonText);
        // Only the exact label "拒绝" turns the button red. Every other label, including any
        // unexpected text, is blue.
        if (buttonText.equals("拒绝")){
            btn_agree.setTextColor(activity.getResources().getColor(R.color.red));
        }else{
            btn_agree.setTextColor(activity.getResources().getColor(R.color.blue));
        }
        btn_agree.setOnClickListener(new CommitClickListener());
        btn_cancel.setOnClickListener(new CommitClickListener());

    }
    EditText reasonInput;

    public void setListener(OnCommitListener listener){
        this.listener = listener;
    }

    private class CommitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_commit_agree:
                    String reason = reasonInput.getText().toString().trim();
                    // Whitespace-only input is trimmed to empty, so it shows the toast and never
                    // reaches the listener.
                    if (TextUtils.isEmpty(reason)){
                        ToastUtils.show("请输入审批意见");
                        break;
                    }
                    // The dialog stays open after this call, because nothing here dismisses it.
                    listener.onCommit(reason);
                    break;
                case R.id.btn_dialog_commit_cancel:
                    CommitDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnCommitListener{
        void onCommit(String reason);
    }



}
