/*
 * Version-update screen. initViews injects the views, sets the title and looks up the WebView by
 * id, the back icon closes the activity, and initData does nothing.
 */
package com.cytania.oasystem.ue.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;

public class UpdateActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView titleText;

    WebView webView;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        titleText.setText("版本更新");
        // The WebView has no @ViewInject annotation, so it is found by id here, after injection.
        webView = (WebView) findViewById(R.id.webview_update);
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
}
