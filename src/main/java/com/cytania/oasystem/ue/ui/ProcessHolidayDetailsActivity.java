/*
 * Shows the details of one leave request. initViews reads the HolidayVacation passed under the
 * "vacationVOs" extra, fills the header fields from it and sets up an empty horizontal picture
 * strip. initData then asks the presenter for the process detail, and the presenter answers
 * through the ProcessListCallback methods. onDetailLoaded adds the returned pictures to the list
 * the strip's adapter was given and builds the approval history list; onError only hides the
 * loading dialog. initViews must have run before initData, because initData uses the presenter and
 * the request object that initViews sets.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.HolidayVacation;
import com.cytania.oasystem.networkresp.HolidayResp;
import com.cytania.oasystem.ue.adapter.HolidayImageAdapterForDetail;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;

public class ProcessHolidayDetailsActivity extends BaseActivity implements ProcessListCallback {

    @ViewInject(R.id.title) private TextView titleView;
    @ViewInject(R.id.img_touxiang) private RoundImageView avatarImage; //用户头像
    @ViewInject(R.id.tv_holiday_name) private TextView holidayNameView; //请假人
    @ViewInject(R.id.tv_type) private TextView typeView;
    @ViewInject(R.id.tv_starttime) private TextView startTimeView;
    @ViewInject(R.id.tv_endtime) private TextView endTimeView;
    @ViewInject(R.id.tv_days) private TextView daysView;
    @ViewInject(R.id.tv_reason) private TextView reasonView;
    @ViewInject(R.id.tv_attachment) private TextView attachmentView;
    @ViewInject(R.id.listview_holiday) private ListViewForScrollView holidayListView;

    private String attachmentUrl;

    private InitiatedProcessPresenter presenter;
    private HolidayVacation vacationVO;

    @ViewInject(R.id.img_list) private RecyclerView picRecyclerView;
    private ArrayList<String> picUrls;
    private HolidayImageAdapterForDetail picAdapter;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_processholidaydetails;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        // The request must arrive as a Serializable under "vacationVOs". If the intent has no
        // extras, getExtras() returns null and this line throws.
        vacationVO = (HolidayVacation)getIntent().getExtras().getSerializable("vacationVOs");

        presenter = new InitiatedProcessPresenter(this, this);

        holidayNameView.setText(vacationVO.getRequestUserName());
        // The avatar is decoded from the base64 string stored under the "userPic" preference, not
        // taken from the request object.
        avatarImage.setImageBitmap(ImageUtils.base64ToBitmap(PreferenceHelper.getInstance().getString("userPic")));
        // Concatenating with "" makes a null title show as the text "null" instead of passing null
        // to setText; the two date fields below behave the same way.
        titleView.setText(""+vacationVO.getTitle());
        // Only the type code "1" shows 公假. Any other code, including null (TextUtils.equals
        // accepts null), shows 事假.
        typeView.setText(TextUtils.equals(vacationVO.getVacationType(), "1") ? "公假" : "事假");
        startTimeView.setText(""+vacationVO.getBeginDate());
        endTimeView.setText(""+vacationVO.getEndDate());
        daysView.setText(vacationVO.getDays()+"天");

        Log.i("tag", "holidaydetails:" + vacationVO.getReason());
        reasonView.setText(LuhnUtils.isEmpty(vacationVO.getReason()) ? "" : vacationVO.getReason());

        picUrls = new ArrayList<>();
        // The adapter is handed this same picUrls instance, so onDetailLoaded fills the list and
        // calls notifyDataSetChanged instead of creating a new adapter.
        picAdapter = new HolidayImageAdapterForDetail(picUrls, this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(layoutmanager);
        picRecyclerView.setAdapter(picAdapter);
    }

    @Override
    public void initData() {
        showLoading("正在加载数据，请稍后...");
        // Relies on the presenter and vacationVO set in initViews. The loading dialog is dismissed
        // when the detail response is parsed or the request fails.
        presenter.loadProcessDetail(vacationVO.getProcessInstanceID());
    }

    @OnClick({R.id.iv_left, R.id.tv_holiday_name, R.id.img_touxiang, R.id.tv_attachment})
    public void onClick(View view) {
        // Clicks on the name and the avatar are routed here too, but they match no case, so they
        // do nothing.
        switch (view.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
            case R.id.tv_attachment:
                ArrayList<String> lst = new ArrayList<>();
                // The preview screen takes the list of pictures loaded for this request.
                lst.addAll(picUrls);
                // The preview receives a separate ArrayList copied from picUrls, passed as a
                // Serializable extra, and the position is sent as the string "1" rather than an
                // int.
                startActivity(new Intent(getApplicationContext(), PreviewPhotoActivity.class).putExtra("position", "1").putExtra("picurl", lst));
                break;
        }
    }

    @Override
    public void onListLoaded(String response) {

    }

    /** 已办任务 */
    ArrayList<Holiday> finishedTasks = new ArrayList<>();
    @Override
    public void onDetailLoaded(String response) {
        // The response is parsed as HolidayResp. Its finishedTaskVOs feed the history list, and
        // its vacationVO supplies the picture list.
        dismissLoading();
        HolidayResp holidayResponse = JSON.parseObject(response, new TypeReference<HolidayResp>(){});
        finishedTasks = holidayResponse.getFinishedTaskVOs();
        // A non-null picture list is added one URL at a time to picUrls and the strip is made
        // visible. For example, two URLs give a visible strip with two images and leave the
        // attachment text unchanged.
        if(holidayResponse.getVacationVO().getPicLst() != null){
            for(int i = 0;i<holidayResponse.getVacationVO().getPicLst().size();i++){
                picUrls.add(holidayResponse.getVacationVO().getPicLst().get(i));
            }
            picRecyclerView.setVisibility(View.VISIBLE);
            picAdapter.notifyDataSetChanged();
        }
        // A null or empty picture list shows 暂无 in the attachment row. An empty but non-null list
        // passes both checks, so the strip is made visible with no items and 暂无 is shown as well.
        if(holidayResponse.getVacationVO().getPicLst() == null || holidayResponse.getVacationVO().getPicLst().size() == 0){
            attachmentView.setText("暂无");
            attachmentView.setVisibility(View.VISIBLE);
        }
        // finishedTasks is replaced by the response's list, and a new adapter is built on it each
        // time a detail arrives.
        holidayAdapter = new HolidayAdapter(finishedTasks, this);
        holidayListView.setAdapter(holidayAdapter);
    }
    HolidayAdapter holidayAdapter;

    @Override
    public void onData(String response) {

    }

    @Override
    public void onError() {
        // After a failed request the pictures and the history list stay empty; only the loading
        // dialog is removed.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeActivity();
    }
}
