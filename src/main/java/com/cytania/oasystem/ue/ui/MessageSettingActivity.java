/*
 * Lets the user turn the push, ring and vibrate options on or off. initViews injects the three
 * switches and sets them from stored preferences. The shared listener is attached separately in
 * initData. Each change writes its own preference key. The push switch also starts or stops the
 * push SDK, and LoginActivity applies isserviceopen again on the next successful login.
 */
package com.cytania.oasystem.ue.ui;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.TitleBarHelper;

public class MessageSettingActivity extends BaseActivity implements  CompoundButton.OnCheckedChangeListener{

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_messagesetting;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        
        TitleBarHelper.setupTitleBar(this, "消息提醒设置",R.mipmap.btn_back);

        // Switches are only ever turned on here; a false preference leaves a switch in its layout
        // default.
        if(PreferenceHelper.getInstance().getBoolean("isserviceopen")){
            warmSwitch.setChecked(true);
        }
        if(PreferenceHelper.getInstance().getBoolean("isserviceshake")){
            shakeSwitch.setChecked(true);
        }
        if(PreferenceHelper.getInstance().getBoolean("isservicering")){
            ringSwitch.setChecked(true);
        }

    }

    @Override
    public void initData() {
        // One listener serves all three switches and tells them apart by view id in
        // onCheckedChanged.
        warmSwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        ringSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @ViewInject(R.id.switch_warm)
    private Switch warmSwitch;
    @ViewInject(R.id.switch_ring)
    private Switch ringSwitch;
    @ViewInject(R.id.switch_shake)
    private Switch shakeSwitch;
    
    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.iv_left:
               // The back icon in the title bar closes the screen through closeActivity.
               closeActivity();
               break;
           default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()){
            case R.id.switch_warm:
                // Turning push on writes isserviceopen and resumes the SDK only when the SDK
                // reports push as stopped; if push is already running, the preference is left as
                // it was.
                if(isChecked){
                    if(JPushInterface.isPushStopped(getApplicationContext())){
                        PreferenceHelper.getInstance().putBoolean("isserviceopen", true);
                        JPushInterface.resumePush(getApplicationContext());
                    }
                }else {
                    // Turning push off always records false and stops the SDK; LoginActivity
                    // enforces the same state on the next login.
                    PreferenceHelper.getInstance().putBoolean("isserviceopen", false);
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            case R.id.switch_ring:
                // Ring and vibrate only store the switch state; they do not call the push SDK.
                if(isChecked){
                    PreferenceHelper.getInstance().putBoolean("isservicering", true);
                }else{
                    PreferenceHelper.getInstance().putBoolean("isservicering", false);
                }
                Log.i("tag","2");
                Log.i("tag","2"+isChecked);
                break;
            case R.id.switch_shake:
                if(isChecked){
                    PreferenceHelper.getInstance().putBoolean("isserviceshake", true);
                }else{
                    PreferenceHelper.getInstance().putBoolean("isserviceshake", false);
                }
                Log.i("tag","3");
                Log.i("tag","3"+isChecked);
                break;
        }
    }
}
