/*
 * Shows a warning that the account was logged in on another phone, with two words made red through
 * Html font tags. The window is 80% of screen width and 40% of its height, and touches outside it
 * don't cancel it. Tapping the tv_delete view calls the LogoutListener's onLogout. The dialog does
 * not dismiss itself, so what follows is left to the listener.
 */
package com.cytania.oasystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytania.oasystem.R;

public class ForceLogoutDialog extends Dialog {

  private Context context;
  private LogoutListener listener;

  public ForceLogoutDialog(Context context) {
    super(context, R.style.alert_dialog);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
  }

  public void initView() {

    View view = LayoutInflater.from(context).inflate(
        R.layout.popuwindow_forcedown, null);
    setContentView(view);
    // Only outside touches are blocked; the back key can still cancel the dialog.
    setCanceledOnTouchOutside(false);

    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
    lp.width = (int) (d.widthPixels * 0.8);
    lp.height = (int) (d.heightPixels * 0.4);// 高度为屏幕的0.4
    dialogWindow.setAttributes(lp);


    TextView btnCommit = (TextView) view.findViewById(R.id.tv_delete);
    TextView tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText(Html.fromHtml("你的账号在另一台手机上登陆，请确认你的<font color=#ff0000>账号</font>和<font color=#ff0000>密码</font>是否泄露！！"));
    btnCommit.setOnClickListener(new ConfirmClickListener());

  }

  private class ConfirmClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.tv_delete:
          // setListener must be called before the dialog is shown, since the listener is used
          // without a null check.
          listener.onLogout();
          break;
        default:
          break;

      }
    }
  }

  public void setListener(LogoutListener listener) {
    this.listener = listener;

  }

  public interface LogoutListener {
    void onLogout();
  }

}
