/*
 * Shows one seal-use request passed in the intent, followed by the process history loaded for it.
 * initViews reads the ChopVo from the "chopVo" extra and fills most fields, including the start
 * and end times found among its form fields. initData fills the name and avatar and asks the
 * presenter for the history. onDetailLoaded parses the reply and binds a fresh HolidayAdapter to
 * the history list.
 */
package com.cytania.oasystem.ue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.entity.ChopVo;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.networkresp.HolidayResp;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公章申请
 */
public class ProcessChopDetailActivity extends BaseActivity implements ProcessListCallback {
    @ViewInject(R.id.title)
    private TextView titleView;//消息显示
    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatar;//头像
    @ViewInject(R.id.tv_name)
    private TextView nameView;//姓名
    @ViewInject(R.id.tv_sealname)
    private TextView sealNameView;//公章名称
    @ViewInject(R.id.wenjian_name)
    private TextView fileNameView;//文件名称
    @ViewInject(R.id.wenjian_use)
    private TextView fileUseView;//文件用途
    @ViewInject(R.id.wenjian_num)
    private TextView fileNumView;//文件份数
    @ViewInject(R.id.isborrow)
    private TextView isBorrowView;//是否借印
    @ViewInject(R.id.iscopy)
    private TextView isCopyView;//是否复印
    @ViewInject(R.id.tv_starttime)
    private TextView startTimeView;//开始时间
    @ViewInject(R.id.tv_endtime)
    private TextView endTimeView;//结束时间
    @ViewInject(R.id.relateLaw)
    private TextView relateLawView;//是否涉及法律
    @ViewInject(R.id.time_layout)
    private LinearLayout timeLayout;
    /**
     * The request shown. initViews sets it from the intent extras and initData reads it again, so
     * initData needs initViews to have run first.
     */
    private ChopVo chop;
    private InitiatedProcessPresenter presenter;
    @ViewInject(R.id.listview_chop)
    private ListViewForScrollView chopList;
    HolidayAdapter adapter;
    ArrayList<Holiday> holidays = new ArrayList<>();

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_process_chop_detail;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        chop = (ChopVo) getIntent().getExtras().getSerializable("chopVo");
        presenter = new InitiatedProcessPresenter(this, this);
        List<ChopVo.FormFieldsBean> fieldsList = chop.getFormFields();
        // Form fields are matched by their display text, and a field with any other label is
        // skipped. If a label repeats, the later field's value wins. If neither label is present,
        // the two time views keep their layout text.
        for (int j = 0; j < fieldsList.size(); j++) {
            if (fieldsList.get(j).getFieldText().equals("申请开始时间")) {
                startTimeView.setText(fieldsList.get(j).getFieldValue());
            } else if (fieldsList.get(j).getFieldText().equals("申请结束时间")) {
                endTimeView.setText(fieldsList.get(j).getFieldValue());
            }
        }
        // An empty value, as LuhnUtils.isEmpty judges it, shows the placeholder "暂无" instead; the
        // next two lines follow the same rule.
        fileNameView.setText(LuhnUtils.isEmpty(chop.getFileName()) ? "暂无" : chop.getFileName());
        fileNumView.setText(LuhnUtils.isEmpty(chop.getFileNum()) ? "暂无" : chop.getFileNum());
        fileUseView.setText(LuhnUtils.isEmpty(chop.getFileUse()) ? "暂无" : chop.getFileUse());
        titleView.setText(chop.getTitle());
        // Only the value 1 counts as borrowing. The same test below decides whether the time rows
        // are shown.
        isBorrowView.setText(1 == chop.getIsBorrow() ? "是" : "否");
        // A null or 0 shows 否 and any other value shows 是; relateLaw below follows the same rule.
        isCopyView.setText(chop.getIsCopy() == null || chop.getIsCopy() == 0 ? "否" : "是");
        sealNameView.setText(chop.getChop_Name());
        relateLawView.setText(chop.getRelateLaw() == null || chop.getRelateLaw() == 0 ? "否" : "是");
        // The times are filled above in every case, but the layout holding them is only made
        // visible here for a borrow. Otherwise it keeps the visibility set in the layout.
        if (1 == chop.getIsBorrow()) {
            timeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        nameView.setText(chop.getUser_Name());
        // The avatar comes from the base64 text saved under "userPic" in preferences, not from the
        // request.
        avatar.setImageBitmap(ImageUtils.base64ToBitmap(PreferenceHelper.getInstance().getString("userPic")));

        // This requests the process history for this instance. onDetailLoaded below is the handler
        // that fills the history list.
        presenter.loadApprovedDetail(chop.getProcessInstanceID());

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
    public void onListLoaded(String result) {

    }

    @Override
    public void onDetailLoaded(String result) {
        HolidayResp holidayResp = JSON.parseObject(result, new TypeReference<HolidayResp>() {
        });
        // The holidays field is replaced by the reply's finished-task list, and a new adapter is
        // bound for each reply.
        holidays = holidayResp.getFinishedTaskVOs();
        adapter = new HolidayAdapter(holidays, this);
        chopList.setAdapter(adapter);
    }

    @Override
    public void onData(String result) {

    }

    @Override
    public void onError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivity();
    }
}
