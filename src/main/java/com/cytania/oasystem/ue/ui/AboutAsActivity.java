/*
 * Shows the about screen: after the layout is inflated, initViews injects the annotated views,
 * sets the title text and prefixes the app version with "Version:", while both the back arrow and
 * onDestroy call closeActivity.
 */
package com.cytania.oasystem.ue.ui;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.util.CommonUtils;

/**
 * 关于我们页面
 */
public class AboutAsActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.tv_versin)
    private TextView versionView;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acivity_aboutus;
    }

    @Override
    public void initViews() {
        // Injection must run before the two setText calls, because the annotated fields stay null
        // until it fills them.
        ViewUtils.inject(this);
        titleView.setText("关于我们");
        versionView.setText("Version:"+ CommonUtils.getAppVersion());
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        closeActivity();
        super.onDestroy();
    }
}
