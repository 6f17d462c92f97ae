/*
 * Builds a daily work report as a list of editable ReportData rows and posts it to
 * personal/saveWorkReport. The list starts with one blank row whose status is 完成. The day shown
 * and the day sent both depend on how the current time compares with the stored beginTime, and
 * fall back to the previous day when work time has not begun; initData and submitReport use
 * slightly different tests for this. A row's person is chosen in ChoosePersonActivity, and the
 * index kept in selectedPosition ties the result back to that row. submitReport validates every
 * row, fills parallel arrays with one slot per row and wraps them in an UploadWorkReportVo. On
 * result "1" it opens WorkReportDetailActivity with the date and the summed hours.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.entity.ReportData;
import com.cytania.oasystem.entity.UploadWorkReportVo;
import com.cytania.oasystem.ue.adapter.AddReportAdapter;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.DateUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新增工作汇报
 */
public class AddWorkReportActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.tv_reportpersonname)
    private TextView personNameView;

    @ViewInject(R.id.tv_reprotdate)
    private TextView dateView;

    @ViewInject(R.id.lv_listview)
    private ListView listView;

    private AddReportAdapter adapter;
    /**
     * Set only when the report falls on the previous day. The submitted date is recomputed in
     * submitReport rather than read from here.
     */
    String reportDate;//汇报日期
    String currentDate;//当前时间
    String weekDay = "";
    boolean isToday = false;
    /**
     * Backing list shared with AddReportAdapter. Rows are edited through the adapter, and
     * submitReport reads them by index.
     */
    private List<ReportData> reportList = new ArrayList<ReportData>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Sum of all rows' hours. It is reset at the start of each submit so that repeated attempts do
     * not accumulate, and is then passed on as text to the detail screen.
     */
    double totalHours = 0.00;

    /**
     * Row view and index are recorded when a row's person picker opens; onActivityResult writes
     * the chosen person into reportList at selectedPosition.
     */
    View pendingView;
    int selectedPosition;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_addworkreport;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        titleView.setText("新增工作汇报");
    }

    @Override
    public void initData() {
        personNameView.setText(PreferenceHelper.getInstance().getString("username"));
        Calendar ca = Calendar.getInstance();
        // currentDate is split on a space: the part before it is used as the yyyy-MM-dd date, and
        // the part after it is the second display field.
        currentDate = DateUtils.getToday();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Two-digit hour of the current time, for example "07" at 07:40.
        String currentHour = sdf.format(new Date()).substring(0, 2);
        String workTime = PreferenceHelper.getInstance()
                .getString("beginTime");
        // The characters at positions 1 and 2 of the stored begin time are read as its hour, and
        // both strings must parse as integers. When the current hour is at least that hour the
        // report is for today, so an hour of 08 against 08 counts as today.
        String selectHour = workTime.substring(1, 3);
        if (Integer.parseInt(currentHour) >= Integer
                .parseInt(selectHour)) {
            isToday = true;
            dateView.setText(currentDate.split(" ")[0] + "    " + currentDate.split(" ")[1]);
        } else {
            // Yesterday is taken as now minus 86,400,000 ms.
            Date yesterday = new Date(ca.getTimeInMillis() - 60 * 60 * 24 * 1000);
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            reportDate = sd.format(yesterday);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one gives yesterday's
            // number in the same scheme, except that Sunday's 1 becomes 0, which is mapped to
            // Saturday. For example, Wednesday is 4, which gives 3, shown as 星期二.
            weekDay = ca.get(Calendar.DAY_OF_WEEK) + "";
            weekDay = "" + (Integer.parseInt(weekDay) - 1);//获得前一天是星期几
            if ("1".equals(weekDay)) {
                weekDay = "星期天";
            } else if ("2".equals(weekDay)) {
                weekDay = "星期一";
            } else if ("3".equals(weekDay)) {
                weekDay = "星期二";
            } else if ("4".equals(weekDay)) {
                weekDay = "星期三";
            } else if ("5".equals(weekDay)) {
                weekDay = "星期四";
            } else if ("6".equals(weekDay)) {
                weekDay = "星期五";
            } else if ("0".equals(weekDay)) {
                weekDay = "星期六";
            }

            dateView.setText(reportDate + "    " + weekDay);
        }
        // The screen opens with one blank row, defaulted to status 完成.
        ReportData data = new ReportData();
        data.setContent("");
        data.setFinishhour("");
        data.setFinishnum("");
        data.setFinishstatus("完成");
        data.setPerson("");
        reportList.add(data);

        adapter = new AddReportAdapter(reportList, this);
        listView.setAdapter(adapter);
        setListeners();
    }

    //设置监听
    private void setListeners() {
        // The clicked row's index must be stored before launching, because the chosen person
        // arrives later in onActivityResult.
        adapter.setOnItemClickListener(new AddReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pendingView = view;
                selectedPosition = position;
                Intent intent = new Intent(getApplicationContext(), ChoosePersonActivity.class);
                startActivityForResult(intent, 111);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // Hides the soft keyboard as soon as the user starts dragging the list.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @OnClick({R.id.iv_left, R.id.finish,R.id.tv_commit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                //返回
                closeActivity();
                break;
            case R.id.finish:
                //添加
                ReportData data = new ReportData();
                data.setContent("");
                data.setFinishhour("");
                data.setFinishnum("");
                data.setFinishstatus("完成");
                data.setPerson("");
                reportList.add(data);
                adapter.setReports(reportList);
                break;
            case R.id.tv_commit:
                //提交
                final DeletePopupWindow popupWindow = new DeletePopupWindow(this, "确定提交工作汇报吗？");
                popupWindow.deleteView.setText("确定");
                popupWindow.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        submitReport();
                    }
                });
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 matches the request started from the row click. A null Intent leaves the row
        // unchanged.
        if (requestCode == 111) {
            if (data != null) {
                String userId = data.getExtras().getString("userid");
                String username = data.getExtras().getString("username");
                reportList.get(selectedPosition).setUserid(userId);
                reportList.get(selectedPosition).setPerson(username);
                adapter.notifyDataSetChanged();
            }
        }
    }


    //提交汇报
    private void submitReport() {
        totalHours = 0;
        // An empty list stops here, before any array is built.
        if (listView.getCount() == 0) {
            ToastUtils.show("请至少添加一项工作并提交");
            return;
        }

        int size = reportList.size();
        // Parallel arrays with one slot per row in list order, so the server receives row i's
        // values at index i in each array.
        String[] workContent = new String[size];
        String[] assignTaskUserID = new String[size];
        String[] workHours = new String[size];
        Integer[] quantities = new Integer[size];
        String[] completeState = new String[size];
        // The loop stops at the first row with a problem, showing one toast and sending nothing.
        for (int i = 0; i < size; i++) {
            Log.i("tag", "list:" + i);
            ReportData data = reportList.get(i);
            String content = data.getContent();
            if (content.equals("")) {
                ToastUtils.show("请输入每一项的工作内容后提交！");
                return;
            } else {
                workContent[i] = content;
            }
            String finishHours = data.getFinishhour();
            if (finishHours.equals("")) {
                ToastUtils.show("请输入每一项的完成用时后提交！");
                return;
            } else {
                // Hours must be numeric text, and zero, including "0.0", is rejected. Accepted
                // values are sent as typed, while their parsed sum goes into totalHours; for
                // example, rows of "1.5" and "2" give 3.5.
                double hour = Double.parseDouble(finishHours);
                if (hour == 0.00) {
                    ToastUtils.show("完成用时不能为0！");
                    return;
                } else {
                    workHours[i] = finishHours;
                    totalHours += hour;
                }
            }
            String finishStatus = data.getFinishstatus();
            if (finishStatus.equals("")) {
                ToastUtils.show("请输入每一项的完成情况后提交！");
                return;
            } else {
                completeState[i] = finishStatus;
            }
            // Rows without a chosen person send an empty id rather than null.
            if (data.getUserid() != null) {
                assignTaskUserID[i] = data.getUserid();
            } else {
                assignTaskUserID[i] = "";
            }
            // Quantity defaults to 1 when blank or zero. Otherwise the trimmed text is parsed, so
            // "3 " gives 3.
            String finishNum = data.getFinishnum();
            if (finishNum.equals("")) {
                quantities[i] = 1;
            } else {
                int fn = Integer.parseInt(finishNum.trim());
                if (fn == 0) {
                    quantities[i] = 1;
                } else {
                    quantities[i] = fn;
                }
            }
        }
        if (workContent.length < size) {
            ToastUtils.show("请检查每一项的工作内容是否都已填写！");
            return;
        }
        if (workHours.length < size) {
            ToastUtils.show("请检查每一项的完成内容是否都已填写！");
            return;
        }
        if (completeState.length < size) {
            ToastUtils.show("请检查每一项的完成情况是否都已填写！");
            return;
        }

        UploadWorkReportVo vo = new UploadWorkReportVo();

        vo.setUserID(PreferenceHelper.getInstance().getString("userid"));//填写人id
        // The day sent is today unless the current HH:mm:ss text compares at or before the trimmed
        // beginTime. The comparison is lexicographic, so "07:15:00" against "08:30:00" moves the
        // date back one day.
        String date = currentDate.split(" ")[0];
        String workTime = PreferenceHelper.getInstance()
                .getString("beginTime").trim();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date());
        if (currentTime.compareTo(workTime) <= 0) {
            Date today = DateUtil.parse(currentDate.split(" ")[0], "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            // Setting day-of-month one lower relies on the default lenient Calendar to roll day 0
            // back to the last day of the previous month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
            date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }
        vo.setWorkContent(workContent);//填写内容
        vo.setQuantities(quantities);// 工作份数
        vo.setReportDate(date);//填写时间
        vo.setAssignTaskUserID(assignTaskUserID);//负责人id
        vo.setCompleteState(completeState);//完成情况
        vo.setWorkHours(workHours);//完成用时

        List<UploadWorkReportVo> list = new ArrayList<UploadWorkReportVo>();
        list.add(vo);
        // The single VO is placed in a JSON array and the array's outer brackets are then
        // stripped, so "[{...}]" becomes "{...}" and the parameter holds one object.
        JSONArray array = new JSONArray();
        array.addAll(list);

        showLoading("正在提交中，请稍后...");
        RequestParams params = new RequestParams();
        String jsonStr = array.toString();
        params.put("workReportVO", jsonStr.substring(1, jsonStr.length() - 1));//申请内容
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ApiUrls.base() + "personal/saveWorkReport", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Loading is dismissed first, so every branch below, including the catch,
                    // leaves it closed.
                    dismissLoading();
                    String responseinfo = new String(bytes, "UTF-8");
                    if (CommonUtils.isJsonString(responseinfo)) {
                        JSONObject jsonObject = JSON.parseObject(responseinfo);
                        String result = jsonObject.getString("result");
                        // Result codes: "1" means success, "0" means failure and "3" means the day
                        // was already reported; any other value is shown as a failure.
                        if (result.equals("1")) {
                            //提交成功
                            ToastUtils.show("提交成功！");
                            // The detail screen receives the submitted date and the summed hours
                            // as a string, such as "3.5", and this screen then finishes.
                            Intent intent = new Intent(getApplicationContext(), WorkReportDetailActivity.class);
                            intent.putExtra("type", "addwork");
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            intent.putExtra("date", vo.getReportDate());
                            intent.putExtra("totaltime", "" + totalHours);
                            startActivity(intent);
                            finish();
                        } else if (result.equals("0")) {
                            //提交失败
                            ToastUtils.show("提交失败");
                        } else if (result.equals("3")) {//当天已经汇报过
                            ToastUtils.show("当日已经汇报过不能重复汇报");
                        } else {
                            ToastUtils.show("提交失败");
                        }
                    } else {
                        ToastUtils.show("提交失败");
                    }
                } catch (Exception e) {
                    dismissLoading();
                    ToastUtils.show("发生错误了，请联系管理员");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.i("error", "" + throwable);
                dismissLoading();
                ToastUtils.show("发生错误了，请联系管理员");
            }
        });
    }


    @Override
    protected void onDestroy() {
        closeActivity();
        super.onDestroy();
    }
}
