/*
 * Shows one salary slip that SalaryListActivity passes in under the "salary" extra. All the work
 * happens in initViews. The fifteen amount views are collected in display order and filled
 * one-to-one from salary.getDetailList(). The department then comes from the Salary and the name
 * from the stored "username" preference, and the back icon closes the screen.
 */
package com.cytania.oasystem.ue.ui;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Salary;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class SalaryDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_name)
    private TextView nameText;

    @ViewInject(R.id.tv_departname)
    private TextView departmentText;

    @ViewInject(R.id.tv_base)
    private TextView baseText;

    @ViewInject(R.id.tv_jixiao)
    private TextView performanceText;

    @ViewInject(R.id.tv_ticheng)
    private TextView commissionText;

    @ViewInject(R.id.tv_butie)
    private TextView allowanceText;

    @ViewInject(R.id.tv_manqing)
    private TextView attendanceText;

    @ViewInject(R.id.tv_dikou)
    private TextView deductionText;

    @ViewInject(R.id.tv_other)
    private TextView otherText;

    @ViewInject(R.id.tv_chidao)
    private TextView lateText;

    @ViewInject(R.id.tv_kouyibao)
    private TextView socialInsuranceText;

    @ViewInject(R.id.tv_yibao)
    private TextView medicalInsuranceText;

    @ViewInject(R.id.tv_yanglao)
    private TextView pensionText;

    @ViewInject(R.id.tv_shiye)
    private TextView unemploymentText;

    @ViewInject(R.id.tv_house)
    private TextView housingFundText;

    @ViewInject(R.id.tv_koushui)
    private TextView taxText;

    @ViewInject(R.id.tv_salary)
    private TextView salaryText;

    private Salary salary;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_salary_detail;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        TitleBarHelper.setupTitleBar(this, "工资单详情", R.mipmap.btn_back);
        salary = (Salary) getIntent().getExtras().getSerializable("salary");
        List<String> list = salary.getDetailList();
        // The order of this list is the contract with getDetailList(): item 0 goes to baseText,
        // item 1 to performanceText, and so on up to item 14 in salaryText. The detail list
        // therefore needs at least fifteen entries or list.get throws, and any entries beyond the
        // fifteenth are ignored.
        List<TextView> views = new ArrayList<>();
        views.add(baseText);
        views.add(performanceText);
        views.add(commissionText);
        views.add(allowanceText);
        views.add(attendanceText);
        views.add(deductionText);
        views.add(otherText);
        views.add(lateText);
        views.add(socialInsuranceText);
        views.add(medicalInsuranceText);
        views.add(pensionText);
        views.add(unemploymentText);
        views.add(housingFundText);
        views.add(taxText);
        views.add(salaryText);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setText(list.get(i));
        }
        departmentText.setText(salary.getDepartmentName());
        // The name is the logged-in user's name from preferences, not a field of the Salary.
        nameText.setText(PreferenceHelper.getInstance().getString("username"));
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
