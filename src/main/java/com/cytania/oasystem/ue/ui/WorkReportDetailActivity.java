/*
 * Shows one day's work report for the signed-in user and can save the scrollable content as an
 * image. initData reads the "date", "totaltime" and "type" extras, and loadDetail then fetches
 * that date's report. On success, showDetail fills the header fields and the list. The screenshot
 * button asks for confirmation, then captures the scroll view into the external storage directory.
 * Leaving by the back arrow or the system back key behaves the same: when opened with type
 * "addwork", it returns result code 1111 with an Intent so the caller reloads.
 */
package com.cytania.oasystem.ue.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.networkresp.WorkReportDetailResp;
import com.cytania.oasystem.ue.adapter.WorkReportDetailAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PermissionChecker;
import com.cytania.oasystem.util.ScreenshotSaver;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.MyScrollview;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class WorkReportDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.finish)
    private TextView finishView;
    @ViewInject(R.id.tv_workreportdetail_name)
    private TextView nameView;
    @ViewInject(R.id.tv_workreportdetail_responsibility)
    private TextView responsibilityView;
    @ViewInject(R.id.tv_workreportdetail_date)
    private TextView dateView;
    @ViewInject(R.id.tv_workreportdetail_commitdate)
    private TextView commitDateView;
    @ViewInject(R.id.tv_workreportdetail_totaltime)
    private TextView totalTimeView;
    @ViewInject(R.id.sl_mywork)
    private MyScrollview scrollView;
    @ViewInject(R.id.listview_workreportdetail)
    private ListViewForScrollView listView;
    WorkReportDetailAdapter adapter;
    /**
     * Filled once by showDetail, and the adapter is built over this list.
     */
    ArrayList<WorkReportDetailResp.WorkReportVOsBean> reportVOs = new ArrayList<>();
    /**
     * The date sent as "reportDate". It is also part of the screenshot file name.
     */
    String reportDate;
    /**
     * Shown as given in the "totaltime" extra. It is not taken from the server reply.
     */
    String totalTime;
    /**
     * Only "addwork" changes behaviour: leaving then returns a result to the caller.
     */
    String type;
    /**
     * Used only as the result code passed to setResult, matching the 1111 that WorkReportActivity
     * checks for.
     */
    int requestCode = 1111;
    String storagePath = Environment.getExternalStorageDirectory().getPath();
    private PermissionChecker permissionHelper;
    /**
     * Storage permissions checked before screenshots are written to external storage.
     */
    public static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_workreportdetail;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);

        titleView.setText("工作汇报");
        finishView.setVisibility(View.VISIBLE);
        finishView.setText("截图");
        Drawable screenshotIcon = getResources().getDrawable(R.mipmap.ic_screenshots);
        screenshotIcon.setBounds(0, 0, screenshotIcon.getMinimumWidth(), screenshotIcon.getMinimumHeight()); //要显示图片,必须设置图片大小,否则看不到图片
        finishView.setCompoundDrawables(screenshotIcon, null, null, null);

        permissionHelper = new PermissionChecker(this);
        // The check runs only from API 22 upward. When any permission is missing,
        // PermissionsActivity is started with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && permissionHelper.lacksAnyPermission(permissions)) {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        PermissionsActivity.startForResult(this, 0, permissions);
    }

    @Override
    public void initData() {
        // getExtras() is used without a null check, so this screen must be started with an Intent
        // that carries extras. WorkReportActivity supplies all three keys.
        reportDate = getIntent().getExtras().getString("date");
        totalTime = getIntent().getExtras().getString("totaltime");
        type = getIntent().getExtras().getString("type");
        loadDetail();
    }

    @OnClick({R.id.iv_left, R.id.finish})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_left:
                // Callers that opened this screen with "addwork" receive an Intent holding
                // "type"="refresh" and result code 1111 before it closes.
                if (TextUtils.equals(type, "addwork")) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "refresh");
                    setResult(requestCode, intent);
                    finish();
                } else {
                    closeActivity();
                }
                break;
            case R.id.finish:
                // The delete popup is reused as a confirmation dialog, with its action button
                // relabelled.
                final DeletePopupWindow deletePopupWindow = new DeletePopupWindow(this, "确定截图保存至相册吗？");
                deletePopupWindow.deleteView.setText("确定");
                deletePopupWindow.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePopupWindow.dismiss();
                        // For a reportDate X the image is "workreportX.jpg" directly under
                        // storagePath.
                        String fileName = "workreport" + reportDate + ".jpg";
                        ScreenshotSaver.captureScrollView(scrollView, storagePath + "/" + fileName, fileName);
                    }
                });
                deletePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                deletePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;

        }
    }

    void loadDetail() {
        showLoading("正在加载中，请稍后...");
        // This is the same shared map that WorkReportActivity fills, so its "page" and "limit"
        // entries are still in it here.
        ArrayMap<String, String> arrayMap = OASystemApplication.requestParams;
        arrayMap.put("userID", PreferenceHelper.getInstance().getString("userid"));
        arrayMap.put("reportDate", reportDate);
        HttpUtils.request("personal/getWorkReportDetail", arrayMap, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject object) {
                parseResponse(object);
            }

            public void parseResponse(JSONObject object) {
                dismissLoading();
                Log.i("tag", "getWorkReportDetail" + object.toString());
                WorkReportDetailResp resp = JSON.parseObject(object.toString(), WorkReportDetailResp.class);
                // On a non-"1" result the fields stay empty and no message is shown. Only a
                // network failure shows the toast.
                if (resp.getResult() != null && resp.getResult().equals("1")) {
                    showDetail(resp);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    private void showDetail(WorkReportDetailResp resp) {
        // Rows are appended, not replaced. This works because loadDetail runs once, from initData.
        reportVOs.addAll(resp.getWorkReportVOs());

        adapter = new WorkReportDetailAdapter(reportVOs, getApplicationContext());
        listView.setAdapter(adapter);

        nameView.setText("姓名：" + resp.getUserName());
        dateView.setText("汇报日期\n" + resp.getReportDate());

        StringBuilder builder = new StringBuilder();
        // Groups are joined with newlines and no newline after the last one, so ["A","B","C"]
        // gives "A\nB\nC". A null list leaves the text empty.
        List<String> groupList = resp.getGroupList();
        if (groupList != null) {
            for (int index = 0; index < groupList.size(); index++) {
                if (index < groupList.size() - 1) {
                    builder.append(groupList.get(index) + "\n");
                } else {
                    builder.append(groupList.get(index));
                }
            }
        }
        responsibilityView.setText(builder);

        // The submit time comes from the first row only. An empty list leaves the view unchanged.
        if (reportVOs.size() > 0) {
            commitDateView.setText("提交日期：\n" + reportVOs.get(0).getAddTime());
        }
        totalTimeView.setText("总用时：" + totalTime + "h");
    }

    @Override
    public void onBackPressed() {
        Log.i("tag", "back");
        if (TextUtils.equals(type, "addwork")) {
            Log.i("tag", "back1");
            Intent intent = new Intent();
            intent.putExtra("type", "refresh");
            setResult(requestCode, intent);
            finish();
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
