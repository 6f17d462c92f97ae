/*
 * Abstract base screen that the app's activities extend. onCreate inflates the subclass layout,
 * sets up left-edge swipe-to-close and makes the status bar translucent. It then calls initViews
 * before initData, so subclasses can rely on their views existing when they load data. It also
 * offers shared helpers for opening screens with slide animations, closing with a matching
 * animation, and showing a one-button HTML alert. Two separate loading indicators are available: a
 * LoadingPopup driven by showLoading and dismissLoading, and a LoadingDialog driven by
 * showProgressDialog and its dismiss methods; both are created lazily and then reused.
 */
package com.cytania.oasystem.ue.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.LoadingDialog;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.KeyboardUtil;
import com.cytania.oasystem.view.mingleview.widget.LoadingPopup;
import com.cytania.oasystem.view.widget.SwipeBackActivity;
import com.cytania.oasystem.view.widget.SwipeBackLayout;

public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Shared Universal Image Loader singleton, available to every subclass.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Replaced by a new builder on every showAlertDialog call, so it holds only the last one
     * built.
     */
    AlertDialog.Builder alertBuilder;
    private OASystemApplication app;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Created on the first showLoading call and reused afterwards; closeActivity clears it.
     */
    private LoadingPopup loadingPopup;
    private LoadingDialog progressDialog;

    /**
     * 初始化当前activity的布局
     *
     * @return 布局的id
     */
    public abstract int getLayoutId();

    /**
     * 初始化布局控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (OASystemApplication) getApplication();
        setContentView(getLayoutId());

        swipeBackLayout = getSwipeBackLayout();

        // 设置屏幕边缘可滑动的范围。
        swipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // 禁用滑动关闭功能。
        setSwipeEnabled(!isSwipeBackDisabled());

        // This must follow setContentView, because the pre-KitKat branch looks up view_bg in the
        // inflated content.
        setTranslucentStatusBar();
        // initViews runs before initData, so subclasses bind their views first and then fill them.
        initViews();
        initData();
    }

    public void showAlertDialog(Activity activity, String message) {
        alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("提示");
        // The message is parsed as HTML, so markup such as a br tag is rendered rather than shown
        // as text.
        alertBuilder.setMessage(Html.fromHtml(message));
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show() builds and displays the dialog; its only button just dismisses it.
        alertBuilder.show();
    }

    /**
     * 通过设置Flag的方式,设置透明状态栏
     */
    public void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏全透明
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // The translucent-status flag does not exist before KitKat, so the layout's optional
            // view_bg view is hidden instead.
            View viewBg = findViewById(R.id.view_bg);
            if (viewBg != null) {
                viewBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否关闭滑动关闭功能。
     *
     * @return true 表示禁用
     */
    public abstract boolean isSwipeBackDisabled();

    /**
     * 启动新的Activity,并且不关闭当前activity
     *
     * @param activity 要启动的新的Activity
     */
    public void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        // Slides the new screen in from the right and the current one out to the left.
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     * 启动新的Activity,并且不关闭当前activity,并且可以指定参数
     *
     * @param activity 要启动的新的Activity
     * @param bundle   参数
     */
    public void openActivityWithBundle(Class<? extends Activity> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
    }

    /**
     * 启动新的Activity,并获取返回结果
     *
     * @param activity    要启动的Activity
     * @param bundle      参数
     * @param requestCode 请求码
     */
    protected void openActivityForResult(Class<? extends Activity> activity, Bundle bundle,
                                         int requestCode) {
        Intent mIntent = new Intent(this, activity);
        mIntent.putExtras(bundle);
        // Unlike the two open methods above, no custom transition is applied here; the result
        // comes back through onActivityResult with requestCode.
        startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void closeActivity() {
        // Dropping the popup reference means onDestroy and onBackPressed later find nothing to
        // dismiss, and a later showLoading builds a new popup.
        loadingPopup = null;
        finish();
        overridePendingTransition(R.anim.activity_in_leftright, R.anim.activity_out_leftright);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
        //解决输入法窗口造成内存泄漏
        CommonUtils.fixInputMethodLeak(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The popup is dismissed after the default back handling has run.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 加载时的动画
     */
    public boolean showLoading(String message) {

        // A null message becomes empty, so the popup shows no text.
        if (message == null) {
            message = "";
        }
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(this);
        }

        loadingPopup.setCancelable(false);
        loadingPopup.setMessage(message);
        loadingPopup.show();

        // Always returns false; the value carries no state.
        return false;
    }

    /**
     * 网络请求进度条
     */
    public boolean showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Always returns false, like showLoading.
        return false;
    }


    /**
     * 隐藏loading
     */
    public void dismissLoading() {
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }


    /**
     * 停止loading动画
     */
    public void cancelProgressDialog(Activity mActivity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Passes the given activity on to stopAndDismiss; nothing happens if the dialog was
            // never created or is not showing.
            progressDialog.stopAndDismiss(mActivity);
        }
    }

    /**
     * loading动画消失以及页面消失
     */
    public void dismissProgressAndFinish(Activity mActivity) {
        // The activity is finished only when the dialog is showing; if it was never shown or is
        // already gone, nothing happens.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            mActivity.finish();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput(View view) {
        KeyboardUtil.hide(view);
    }

}
