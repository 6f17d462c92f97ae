/*
 * Base fragment that fixes the setup order: onCreateView inflates the layout from getLayoutId,
 * calls initView and then initData, and returns the view. Subclasses can therefore bind views
 * before loading data. It also owns a single LoadingPopup, created on first use and always
 * non-cancelable, which subclasses show and hide. onDestroy dismisses that popup and drops it.
 */
package com.cytania.oasystem.ue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytania.oasystem.view.mingleview.widget.LoadingPopup;

public abstract class BaseFragment extends Fragment {

    private LoadingPopup loadingDialog;

    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData(savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    public abstract void initData(Bundle savedInstanceState);

    /** 跳转 */
    public void openActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    /** Loading布局 */
    public boolean showLoading(String msg) {
        // A null message becomes empty text in the popup.
        msg = msg == null ? "" : msg;
        if (loadingDialog == null) {
            loadingDialog = new LoadingPopup(getActivity());
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
        return false;
    }

    /** 隐藏lodingdialog */
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }




    @Override
    public void onDestroy() {
        hideLoading();
        // Clearing the reference makes a later showLoading build a new popup from the current
        // activity.
        loadingDialog = null;
        super.onDestroy();
    }
}
