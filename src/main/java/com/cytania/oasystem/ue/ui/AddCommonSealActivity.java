/*
 * Collects a seal-use request for the seal whose id and name arrive as intent extras, then posts
 * it to the server. Three radio groups keep relateLaw, isBorrow and isCopy as 0/1 flags, and
 * choosing to borrow reveals the time row. The start and end times come from showDatePicker and
 * are held both in the text views and in startTime/endTime. Submitting first asks for confirmation
 * in a popup; submit() then validates the fields, serialises a ChopVo with Gson and posts it to
 * chop/startChop as the chopVo parameter. A response whose success field is "true" closes the
 * screen, and anything else shows a failure toast.
 */
package com.cytania.oasystem.ue.ui;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cytania.oasystem.R;
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.entity.ChopVo;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.StringUtils;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;
import com.cytania.oasystem.view.datepicker.picker.DatePickerDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

/**
 * 新增申请
 */
public class AddCommonSealActivity extends BaseActivity {

    @ViewInject(R.id.tv_sealname)
    private TextView sealNameView;

    @ViewInject(R.id.wenjian_name)
    private TextView fileNameView;

    @ViewInject(R.id.wenjian_use)
    private TextView fileUseView;

    @ViewInject(R.id.wenjian_num)
    private TextView fileNumView;

    @ViewInject(R.id.importantGroup)
    private RadioGroup importantGroupView;

    @ViewInject(R.id.borrowGroup)
    private RadioGroup borrowGroupView;

    @ViewInject(R.id.fuyinGroup)
    private RadioGroup copyGroupView;

    @ViewInject(R.id.tv_starttime)
    private TextView startTimeView;

    @ViewInject(R.id.tv_endtime)
    private TextView endTimeView;

    @ViewInject(R.id.time_layout)
    private LinearLayout timeLayout;

    /**
     * Seal id and name are read from the launching intent in initData and copied into the
     * submitted ChopVo unchanged.
     */
    private String chopId;
    private String chopName;
    private Gson gson;
    private GsonBuilder gsonBuilder;
    /**
     * Picked borrow times in the dateFormat pattern. They are null until a first pick and set to
     * empty when borrowing is switched off; both must be non-empty to submit while isBorrow is 1.
     */
    private String startTime;
    private String endTime;
    private int relateLaw = 0;//是否涉及法律问题,1为是,0为否
    private int isBorrow = 0;//是否外借，1为是，0为否
    private int isCopy = 0;//是否复印，1为是，0为否
    /**
     * The picker baseline strings are built in this pattern and startTime is parsed with it, so
     * the stored times carry minutes but no seconds.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm";//日期格式
    /**
     * A new dialog is created on every showDatePicker call; the selection listener dismisses
     * whichever dialog this field points to at that moment.
     */
    private DatePickerDialog datePicker;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_common_seal;
    }

    @Override
    public void initViews() {
        // Injection fills the @ViewInject fields, and every later use of them, including the
        // listeners attached in initData, depends on it having run.
        ViewUtils.inject(this);
        TitleBarHelper.setupTitleBar(AddCommonSealActivity.this, "公章申请", R.mipmap.btn_back);

        gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
    }

    @Override
    public void initData() {
        //显示公章名称
        chopName = getIntent().getStringExtra("chopname");
        // getStringExtra returns null when an extra is absent, so chopId and chopName would then
        // be stored and sent as null.
        chopId = getIntent().getStringExtra("chopid");
        sealNameView.setText(chopName);
        //设置监听
        importantGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                                                              // Any id other than radio_button_yes leaves
                                                              // relateLaw at 0, including -1 when the group's
                                                              // check is cleared.
                                                              if (checkedId == R.id.radio_button_yes) {
                                                                  relateLaw = 1;
                                                              } else {
                                                                  relateLaw = 0;
                                                              }
                                                          }
                                                      }
        );
        borrowGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                       @Override
                                                       public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                                                           if (checkedId == R.id.radio_button_yes2) {
                                                               isBorrow = 1;
                                                               timeLayout.setVisibility(View.VISIBLE);
                                                           } else {
                                                               // Clearing both times means that switching borrowing
                                                               // back on requires fresh picks, because submit()
                                                               // rejects empty times while isBorrow is 1.
                                                               timeLayout.setVisibility(View.GONE);
                                                               isBorrow = 0;
                                                               startTimeView.setText("");
                                                               startTime = "";
                                                               endTime = "";
                                                               endTimeView.setText("");
                                                           }
                                                       }
                                                   }
        );
        copyGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(RadioGroup group,
                                                                                  @IdRes int checkedId) {
                                                         if (checkedId == R.id.radio_button_copy) {
                                                             isCopy = 1;
                                                         } else {
                                                             isCopy = 0;
                                                         }
                                                     }
                                                 }
        );
    }

    @OnClick({R.id.iv_left, R.id.tv_submit,R.id.rl_starttime,R.id.rl_endtime})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                //返回
                closeActivity();
                break;
            case R.id.rl_starttime:
                //外借开始时间
                showDatePicker(0);
                break;
            case R.id.rl_endtime:
                //结束时间
                if (StringUtils.isEmpty(startTime)) {
                    ToastUtils.show("请先选择外借开始时间！");
                    return;
                }
                showDatePicker(1);
                break;
            case R.id.tv_submit:
                //提交
                final DeletePopupWindow popupWindow = new DeletePopupWindow(this, "确定提交公章申请吗？");
                popupWindow.deleteView.setText("确定");
                popupWindow.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        submit();
                    }
                });
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    //提交申请
    private void submit() {
        // Checks run in order and stop at the first failure, so only one toast appears. Fields are
        // tested on the raw text, while the values put into ChopVo are trimmed.
        if (StringUtils.isEmpty(fileNameView.getText().toString())) {
            ToastUtils.show("请输入文件名称！");
            return;
        }
        if (StringUtils.isEmpty(fileUseView.getText().toString())) {
            ToastUtils.show("请输入文件用途！");
            return;
        }
        if (StringUtils.isEmpty(fileNumView.getText().toString())) {
            ToastUtils.show("请输入文件份数！");
            return;
        }
        if (isBorrow == 1 && (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime))) {
            ToastUtils.show("请选择外借开始和结束时间！");
            return;
        }
        ChopVo chopVo = new ChopVo();
        // User id and name come from the values stored in PreferenceHelper under "userid" and
        // "username".
        chopVo.setUser_Id(PreferenceHelper.getInstance().getString("userid"));
        chopVo.setUser_Name(PreferenceHelper.getInstance().getString("username"));
        chopVo.setFileName(fileNameView.getText().toString().trim());
        chopVo.setFileUse(fileUseView.getText().toString().trim());
        chopVo.setFileNum(fileNumView.getText().toString().trim());
        chopVo.setIsBorrow(isBorrow);
        chopVo.setRelateLaw(relateLaw);
        chopVo.setChop_Id(chopId);
        chopVo.setChop_Name(chopName);
        chopVo.setIsCopy(isCopy);
        // Times are attached only when borrowing. The picker keeps minute precision, so ":00" adds
        // the seconds, turning a value ending in "10:30" into one ending in "10:30:00".
        if (isBorrow == 1) {
            chopVo.setStartTime(startTime + ":00");
            chopVo.setEndTime(endTime + ":00");
        }
        String str = gson.toJson(chopVo, ChopVo.class);
        Log.i("chopvo", str);
        // The loading indicator is dismissed on every branch of both callbacks, including the
        // exception path of onSuccess.
        showLoading("提交中...");
        RequestParams params = new RequestParams();
        params.put("chopVo", str);//申请内容
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ApiUrls.base() + "chop/startChop", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String responseinfo = new String(bytes, "UTF-8");
                    // A body that is not JSON, or whose success field is anything but the string
                    // "true", counts as a failure. A missing field yields null, which
                    // TextUtils.equals treats as unequal.
                    if (CommonUtils.isJsonString(responseinfo)) {
                        JSONObject jsonObject = JSON.parseObject(responseinfo);
                        String success = jsonObject.getString("success");
                        if (TextUtils.equals("true", success)) {
                            //提交成功
                            dismissLoading();
                            closeActivity();
                            ToastUtils.show("提交成功！");
                        } else {
                            //提交失败
                            dismissLoading();
                            ToastUtils.show("提交失败！");
                        }
                    } else {
                        dismissLoading();
                        ToastUtils.show("提交失败！");
                    }
                } catch (Exception e) {
                    dismissLoading();
                    ToastUtils.show("提交失败！");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                //失败
                Log.i("error", "" + throwable);
                dismissLoading();
                ToastUtils.show("提交失败！");
            }
        });

    }

    //显示时间选择器
    private void showDatePicker(final int type) {
        if (null != datePicker) {
            datePicker = null;
        }
        datePicker = new DatePickerDialog(this, 0);
        // The baseline is the current time for a start pick (type 0) and the stored startTime,
        // parsed with dateFormat, for an end pick (type 1).
        Calendar calendar = Calendar.getInstance();
        if (type == 1) {
            calendar.setTime(DateUtil.parse(startTime, dateFormat));
        }
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, hence the +1 both for setDate and for the baseline string
        // in the listener.
        final int day = calendar.get(Calendar.DATE);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // The years offered run only from the baseline year to the next one.
        datePicker.setYearRange(year, year + 1);
        datePicker.setDate(year, month + 1, day, hour, minute);
        datePicker.setTextColor(Color.parseColor("#028AEC"));
        datePicker.setLineColor(Color.parseColor("#028AEC"));
        datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String selectedYear, String selectedMonth, String selectedDay, String selectedHour, String selectedMinute) {
                // The pick is compared with a baseline built from unpadded fields, so hour 9 and
                // minute 5 appear as "9:5". When DateUtil.isTimeBefore returns true, the toast is
                // shown and the dialog stays open. This applies to start picks checked against now
                // as well as to end picks checked against the start.
                if (DateUtil.isTimeBefore(year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minute,
                        selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute, dateFormat)) {
                    ToastUtils.show("结束时间不能小于开始时间！");
                    return;
                }
                if (type == 1) {
                    datePicker.dismiss();
                    endTimeView.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute);
                    endTime = endTimeView.getText().toString().trim();
                } else {
                    datePicker.dismiss();
                    startTimeView.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute);
                    startTime = startTimeView.getText().toString().trim();
                    // A new start clears any earlier end, so the end must be picked again relative
                    // to it.
                    endTimeView.setText("");
                    endTime = "";
                }
            }
        });
        datePicker.show();
    }


}
