/*
 * Displays a ProgressWheel in a window sized to 80% of screen width and 40% of its height, not
 * cancelable by outside touches. stopAndDismiss stops the wheel, then one second later dismisses
 * the dialog and finishes the given activity. It relies on progressWheel, which is set only once
 * onCreate has run, so the dialog must have been shown first.
 */
package com.cytania.oasystem.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cytania.oasystem.R;
import com.cytania.oasystem.view.hookview.ProgressWheel;

public class LoadingDialog extends Dialog {

  private Context context;
  private ProgressWheel progressWheel;

  public LoadingDialog(Context context) {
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
        R.layout.layout_hookview, null);
    setContentView(view);
    setCanceledOnTouchOutside(false);

    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
    lp.width = (int) (d.widthPixels * 0.8);
    lp.height = (int) (d.heightPixels * 0.4);// 高度为屏幕的0.4
    dialogWindow.setAttributes(lp);
   progressWheel =(ProgressWheel) view.findViewById(R.id.hookview);

  }


  public void stopAndDismiss(Activity activity) {
    progressWheel.stop();
    // The Handler is bound to the calling thread's Looper, so this must be called from a thread
    // that has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        dismiss();
        activity.finish();
      }
    }, 1000);
  }

}
