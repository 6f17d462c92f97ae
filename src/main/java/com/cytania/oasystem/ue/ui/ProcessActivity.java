/*
 * Shows the menu of process kinds and opens the list screen for the row that is tapped. Each row
 * passes a numeric type code in a Bundle under "type". ProcessAdvanceActivity, for one, reads it
 * back with getStringExtra("type"). The back button finishes the screen.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.util.TitleBarHelper;

public class ProcessActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    /**
     * These are the type codes sent for each row: holiday 1, assignment 2, resignation 3,
     * reimbursement 5, chop 11 and advance 15. The switch below picks them by index out of row
     * order, so each row's code is fixed there and not by array position.
     */
    private String[] types = {"1", "2", "3", "5", "11", "15"};

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_process;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        TitleBarHelper.setupTitleBar(this, "我的流程", R.mipmap.btn_back);
        context = this;
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.rl_holiday, R.id.rl_assignment, R.id.rl_resignation, R.id.rl_reimbursement, R.id.rl_advance, R.id.rl_chop, R.id.iv_left})
    @Override
    public void onClick(View view) {
        // A new Bundle is made for each click, so no type from an earlier tap carries over.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_holiday:
                bundle.putString("type", types[0]);
                openActivityWithBundle(ProcessHolidayActivity.class, bundle);
                break;
            case R.id.rl_assignment:
                bundle.putString("type", types[1]);
                openActivityWithBundle(ProcessAssignmentActivity.class, bundle);
                break;
            case R.id.rl_reimbursement:
                bundle.putString("type", types[3]);
                openActivityWithBundle(ProcessReimbursementActivity.class, bundle);
                break;
            case R.id.rl_resignation:
                bundle.putString("type", types[2]);
                openActivityWithBundle(ProcessResignationActivity.class, bundle);
                break;
            case R.id.rl_advance:
                bundle.putString("type", types[5]);
                openActivityWithBundle(ProcessAdvanceActivity.class, bundle);
                break;
            case R.id.rl_chop:
                bundle.putString("type", types[4]);
                openActivityWithBundle(ProcessChopActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        closeActivity();
        super.onDestroy();
    }
}
