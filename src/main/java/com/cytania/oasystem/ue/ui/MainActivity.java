/*
 * Hosts the four main tabs shown after login: messages, work, sign-in and mine. initData adds the
 * activity to OASystemApplication.activityList and then builds the tab bar. CommonTabLayout
 * receives the fragment list and shows the selected fragment in main_content. Tab i uses index i
 * of the fragment list, titles and both icon arrays, so their orders must match.
 */
package com.cytania.oasystem.ue.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.TabEntity;
import com.cytania.oasystem.ue.fragment.MessageFragment;
import com.cytania.oasystem.ue.fragment.MineFragment;
import com.cytania.oasystem.ue.fragment.SignInFragment;
import com.cytania.oasystem.ue.fragment.WorkFragment;
import com.cytania.oasystem.util.ViewUtils2;
import com.cytania.oasystem.view.flycoTablayout.CommonTabLayout;
import com.cytania.oasystem.view.flycoTablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    @Override
    public boolean isSwipeBackDisabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // Registered in the application-wide activity list before the tabs are built, so code
        // holding that list can reach this activity.
        OASystemApplication.activityList.add(this);

        initTabs();
    }

    /**
     * 初始化tabs
     */
    void initTabs() {
        bottomLayout = (RelativeLayout) findViewById(R.id.ly_bottom);

        fragmentManager = getSupportFragmentManager();
        mineFragment = new MineFragment();
        messageFragment = new MessageFragment();
        signInFragment = new SignInFragment();
        workFragment = new WorkFragment();

        fragments.add(messageFragment);
        fragments.add(workFragment);
        fragments.add(signInFragment);
        fragments.add(mineFragment);

        decorView = getWindow().getDecorView();
        tabLayout = (CommonTabLayout) ViewUtils2.findView(decorView, R.id.tl_main);
        // The number of tabs comes from titles.length, and selectedIcons and normalIcons are read
        // at the same index, so all three arrays must keep the same length and order.
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new TabEntity(titles[i], selectedIcons[i], normalIcons[i]));
        }
        // The fragments go in the same order as the tab entities, so tab 0 is messageFragment,
        // which setCurrentTab(0) opens first.
        tabLayout.setTabData(tabEntities, this, R.id.main_content, fragments);
        tabLayout.setCurrentTab(0);
    }

    public CommonTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    public RelativeLayout bottomLayout;
    private View decorView;

    public MessageFragment messageFragment;
    public WorkFragment workFragment;
    public MineFragment mineFragment;
    public SignInFragment signInFragment;

    public FragmentManager fragmentManager;

    private String[] titles = {"消息", "工作", "签到", "我的"};

    private int[] normalIcons = {R.mipmap.news_normal, R.mipmap.job_normal, R.mipmap.signin_normal, R.mipmap.mine_normal};
    private int[] selectedIcons = {R.mipmap.news_selected, R.mipmap.job_selected, R.mipmap.signin_selected, R.mipmap.mine_selected};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
}
