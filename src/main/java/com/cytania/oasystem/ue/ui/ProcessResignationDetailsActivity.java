/*
 * Shows one resignation request passed in through the launching Intent, then asks the presenter
 * for that request's approval history and lists it. initViews reads the request and builds the
 * presenter, which reports back through the ProcessListCallback methods here. So initViews has to
 * run before initData, which fills the text fields from the request and starts the history load.
 * The loaded JSON arrives in onDetailLoaded, where it is parsed into a HolidayResp whose finished
 * tasks feed a HolidayAdapter on the embedded list.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.ResignationVO;
import com.cytania.oasystem.networkresp.HolidayResp;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;

public class ProcessResignationDetailsActivity extends BaseActivity implements ProcessListCallback {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.img_touxiang)
    private RoundImageView img_touxiang;
    @ViewInject(R.id.tv_resignation_name)
    private TextView tv_resignation_name;
    @ViewInject(R.id.tv_resignationpreson)
    private TextView tv_resignationpreson;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;
    @ViewInject(R.id.tv_reason)
    private TextView tv_reason;
    @ViewInject(R.id.tv_supervisorConfirmDate)
    private TextView tv_supervisorConfirmDate;
    @ViewInject(R.id.tv_managerConfirmDate)
    private TextView tv_managerConfirmDate;
    @ViewInject(R.id.tv_note)
    private TextView tv_note;
    @ViewInject(R.id.listview_resignation)
    private ListViewForScrollView listview_resignation;
    @ViewInject(R.id.tv_assignusername)
    private TextView tv_assignusername;
    private Context mContext;
    private ResignationVO resignation;
    private InitiatedProcessPresenter presenter;
    private ArrayList<Holiday> holidays = new ArrayList<>();
    private String[] options={"1","2"};
    private HolidayAdapter mAdapter;
    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_processresignationdetails;
    }

    @Override
    public void initViews() {
        mContext=this;
        ViewUtils.inject(this);

        // The request must be stored as a Serializable under the vacationVOs extra; if the Intent
        // carries no extras this line throws, and if the key is absent resignation stays null and
        // initData fails on its first access.
        resignation = (ResignationVO) this.getIntent().getExtras().getSerializable("vacationVOs");
        // The activity is passed both as context and as the callback, so the presenter's results
        // come back to onDetailLoaded and onError below.
        presenter = new InitiatedProcessPresenter(this, this);
    }
    @Override
    public void initData() {
        title.setText(resignation.getTitle());
        String employeeName = resignation.getRequestUserName();
        // The avatar is decoded from the base64 text stored locally under userPic in preferences,
        // not from anything in the request object.
        img_touxiang.setImageBitmap(ImageUtils.base64ToBitmap(PreferenceHelper.getInstance().getString("userPic")));
        tv_resignation_name.setText(employeeName);
        tv_resignationpreson.setText(resignation.getRequestUserName());
        tv_type.setText(resignation.getBusinessType());
        tv_starttime.setText(resignation.getRequestDate());
        tv_endtime.setText(resignation.getLeaveDate());
        tv_assignusername.setText(resignation.getAssigneeUserName());
        tv_reason.setText(resignation.getReasons());
        tv_supervisorConfirmDate.setText(resignation.getSupervisorConfirmDate());
        tv_managerConfirmDate.setText(resignation.getManagerConfirmDate());
        tv_note.setText(resignation.getNote());
        // Starts the history load by process instance ID; the result arrives later in
        // onDetailLoaded, or onError on failure.
        presenter.loadApprovedDetail(resignation.getProcessInstanceID());
    }

    @OnClick(R.id.iv_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                    // The back arrow goes through the base class's closeActivity rather than a
                    // plain finish.
                    closeActivity();
                break;
        }
    }

    @Override
    public void onListLoaded(String resultJson) {

    }

    @Override
    public void onDetailLoaded(String data) {
        // The whole payload is parsed in one step; getFinishedTaskVOs then supplies the completed
        // approval steps shown in the list.
        HolidayResp holidayResp = JSON.parseObject(data,
                new TypeReference<HolidayResp>(){});
        holidayList=holidayResp.getFinishedTaskVOs();
        // A new adapter is built on each callback, so a repeated load replaces the list instead of
        // adding to it.
        mAdapter= new HolidayAdapter(holidayList,this);
        listview_resignation.setAdapter(mAdapter);
    }

    @Override
    public void onData(String data) {

    }

    @Override
    public void onError() {
        // Only the loading indicator is cleared; no message is shown and the history list keeps
        // whatever it held.
        dismissLoading();
    }


    /**
     * Backing list for the history adapter; onDetailLoaded replaces this reference with the parsed
     * list rather than filling it.
     */
    ArrayList<Holiday> holidayList=new ArrayList<>();
    @Override
    protected void onDestroy() {
        // closeActivity is called here as well as from the back arrow, so it also runs when the
        // activity is destroyed by other means.
        closeActivity();
        super.onDestroy();
    }
}
