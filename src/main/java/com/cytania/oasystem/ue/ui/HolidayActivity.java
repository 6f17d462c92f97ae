/*
 * Shows one leave request and lets the approver agree to it or refuse it. initData reads the task
 * id, and loadHolidayDetail fetches the request from personal/auditVacation. showHoliday then
 * fills the text views, asks personal/getPicByUserId for the applicant's avatar, binds the picture
 * URLs to a horizontal RecyclerView and binds the finished approval steps to HolidayAdapter. Agree
 * and refuse set result to 1 or 2 and open a CommitDialog, whose text goes to submitApproval and
 * on to personal/taskComplete. Every request goes through the shared
 * OASystemApplication.requestParams map, with per-call keys put in before the request and most of
 * them removed after it.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.CommitDialog;
import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.HolidayVacation;
import com.cytania.oasystem.networkresp.CommonResp;
import com.cytania.oasystem.networkresp.HolidayResp;
import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.ue.adapter.HolidayImageAdapterForDetail;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 请假界面
 */
public class HolidayActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatarView;
    @ViewInject(R.id.tv_holiday_name)
    private TextView nameView;
    @ViewInject(R.id.tv_department)
    private TextView departmentView;
    @ViewInject(R.id.tv_type)
    private TextView typeView;
    @ViewInject(R.id.tv_starttime)
    private TextView startTimeView;
    @ViewInject(R.id.tv_endtime)
    private TextView endTimeView;
    @ViewInject(R.id.tv_days)
    private TextView daysView;
    @ViewInject(R.id.tv_reason)
    private TextView reasonView;
    @ViewInject(R.id.tv_attachment)
    private TextView attachmentView;

    @ViewInject(R.id.listview_holiday)
    private ListViewForScrollView holidayListView;
    /**
     * Built in showHoliday from the server's finished task list; null until then.
     */
    HolidayAdapter taskAdapter;

    String messageId;
    /**
     * Holds this activity so the anonymous callbacks can pass it to the progress dialog helpers.
     */
    HolidayActivity activity;
    CommitDialog dialog;
    String attachmentUrl;
    ArrayList<Holiday> finishedTasks = new ArrayList<>();

    @ViewInject(R.id.img_list)
    private RecyclerView imageListView;

    /**
     * Shared with imageAdapter by reference. showHoliday appends to it and then notifies the
     * adapter, and the same list is passed to the picture preview.
     */
    private ArrayList<String> imageUrls;
    private HolidayImageAdapterForDetail imageAdapter;
    int result = 0;  // 1 同意 2拒绝
    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_holiday;
    }

    /**
     * Registers on Bus here, and onDestroy unregisters. The adapter gets the still-empty imageUrls
     * list now, so later additions need only a notify.
     */
    @Override
    public void initViews() {
        ViewUtils.inject(this);
        Bus.getInstance().register(this);
        activity = this;

        imageUrls = new ArrayList<>();

        imageAdapter = new HolidayImageAdapterForDetail(imageUrls,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageListView.setLayoutManager(linearLayoutManager);
        imageListView.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        // The intent must carry "messageid". It is sent as "taskID" both when the request is
        // loaded and when the decision is submitted.
        messageId = getIntent().getExtras().getString("messageid");
        backButton.setOnClickListener(this);
        loadHolidayDetail();
    }

    void loadHolidayDetail() {
        showLoading("正在加载数据，请稍后...");
        // The shared requestParams map is modified in place; "taskID" is taken out again once
        // the request has copied it, so later requests do not carry it.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        HttpUtils.request("personal/auditVacation", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                onResponse(jsonObject);
            }

            public void onResponse(JSONObject response) {
                dismissLoading();
                Log.i("tag","auditVacation"+response.toString());
                HolidayResp resp = JSON.parseObject(response.toString(), HolidayResp.class);
                // Only the result "0" is treated as a failure and shown as the server's message;
                // every other value is rendered by showHoliday.
                if (resp != null && resp.getResult().equals("0")) {
                    ToastUtils.show(resp.getMessage());
                }else
                    showHoliday(resp);
            }

        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
        params.remove("taskID");
    }

    private void showHoliday(HolidayResp resp) {
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        HolidayVacation holidayVO = resp.getVacationVO();
        String name = holidayVO.getVacationUserName();
        nameView.setText(name);

        // This is the same shared map; "userId" is taken out again once the request has copied
        // it.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        // The avatar comes from a separate request keyed on the applicant's user id, while the
        // rest of this method goes on filling the views.
        params.put("userId", holidayVO.getVacationUserId());
        HttpUtils.request("personal/getPicByUserId", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                onResponse(jsonObject);
            }

            public void onResponse(JSONObject response) {
                // The "bytes" field holds a Base64 image, which ImageUtils decodes into the bitmap
                // for the round view. The HttpCallback overrides only call super, so nothing here
                // changes the avatar when that request fails.
                String imgBase64 = response.getString("bytes");
                Bitmap bitmap = ImageUtils.base64ToBitmap(imgBase64);
                 avatarView.setImageBitmap(bitmap);
            }

        }, new HttpCallback() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
        params.remove("userId");


        titleView.setText(""+holidayVO.getTitle());


        List<String> groupVO_List = holidayVO.getGroupList();
        // Group names are joined with ";" and the trailing separator is cut off: ["Sales", "HR"]
        // builds "Sales;HR;" and shows "Sales;HR". An empty list shows an empty string.
        if (groupVO_List.size() > 0){
            String names = "";
            for (String groupVO : groupVO_List){
                names += groupVO+";";
            }
            String groupName = names.substring(0,names.length()-1);
            departmentView.setText(groupName);
        }else
            departmentView.setText("");


        // Concatenating with "" shows a null field as the text "null" instead of throwing.
        typeView.setText(""+holidayVO.getVacationType());
        startTimeView.setText(""+holidayVO.getBeginDate());
        endTimeView.setText(""+holidayVO.getEndDate());
        daysView.setText(""+holidayVO.getVacationTime());
        reasonView.setText(""+holidayVO.getReason());
        typeView.setText(""+holidayVO.getVacationType());
        attachmentUrl = holidayVO.getAttachmentUrl();


        // A non-null list makes the picture strip visible even when it is empty. A null or empty
        // list sets the attachment label to the placeholder text instead.
        if (holidayVO.getPicLst() != null){
            for (int i = 0; i< holidayVO.getPicLst().size();i++){
                imageUrls.add(holidayVO.getPicLst().get(i));
            }
            imageListView.setVisibility(View.VISIBLE);
            imageAdapter.notifyDataSetChanged();
        }

        if (holidayVO.getPicLst() == null || holidayVO.getPicLst().size() == 0){
            attachmentView.setText("暂无");
        }

        // Replaces the field with the server's list of completed approval steps, shown through
        // HolidayAdapter.
        finishedTasks = resp.getFinishedTaskVOs();
        taskAdapter = new HolidayAdapter(finishedTasks, this);
        holidayListView.setAdapter(taskAdapter);
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_refuse,R.id.tv_agree,R.id.tv_attachment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refuse:
                // result is set before the dialog opens and is read later by submitApproval, so
                // the button pressed last decides the value sent.
                result = 2;
                dialog = new CommitDialog(this, "拒绝");
                dialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String s) {
                        dialog.dismiss();
                        submitApproval(s);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_agree:
                result = 1;
                dialog = new CommitDialog(this, "同意");
                dialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String s) {
                        dialog.dismiss();
                        submitApproval(s);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_attachment:
                // Opens the preview with the full URL list. The starting position is passed as the
                // string "1", not as an int.
                Intent intent = new Intent(getApplicationContext(),PreviewPhotoActivity.class);
                intent.putStringArrayListExtra("picurl",imageUrls);
                intent.putExtra("position","1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the decision on messageId with result and the dialog text. The comment and the fixed
     * business type are URL-encoded as UTF-8 before being put in the map, so "ok now" is sent as
     * "ok+now"; if encoding throws, the raw text is kept. userID comes from stored preferences.
     */
    void submitApproval(String s) {
        showProgressDialog();
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        params.put("result", result+"");
        try {
            s = URLEncoder.encode(s,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("comment", s);

        String type = "请假申请";
        try {
            type = URLEncoder.encode(type,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("businessType", type);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));

        HttpUtils.request("personal/taskComplete", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                onResponse(jsonObject);
            }

            public void onResponse(JSONObject response) {
                Log.i("tag","taskComplete"+response.toString());
                CommonResp resp = JSON.parseObject(response.toString(), CommonResp.class);
                // A result of "0" shows the message and closes the screen. Any other result posts
                // a CommonData of type "vacation" on Bus for subscribers and cancels the progress
                // dialog.
                if (resp != null && resp.getResult().equals("0")) {
                    ToastUtils.show(resp.getMessage());
                    dismissProgressAndFinish(activity);
                }else{
                    CommonData data = new CommonData();
                    data.setCommontype("vacation");
                    Bus.getInstance().post(data);
                    cancelProgressDialog(activity);
                }
            }

        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A network failure also closes this screen, then shows the toast.
                dismissProgressAndFinish(activity);
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
        // The same cleanup as in loadHolidayDetail, for the four keys put above, so they do not
        // reach later requests through the shared map.
        params.remove("taskID");
        params.remove("result");
        params.remove("comment");
        params.remove("businessType");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViews.
        super.onDestroy();
        Bus.getInstance().unregister(this);
    }
}
