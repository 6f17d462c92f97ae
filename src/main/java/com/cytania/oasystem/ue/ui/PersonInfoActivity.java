/*
 * Shows the signed-in employee's profile and lets them edit four contact fields. initData calls
 * loadPersonInfo, which posts the stored user id to "personal/showInformation" and hands the
 * returned StaffVO to showStaffInfo to fill the views. The modify button opens a confirmation
 * popup, and confirming runs submitPersonInfo, which checks and encodes the phone, emergency
 * contact, emergency phone and address and posts them to "personal/updateInformation". Both
 * requests put their values into the application-wide OASystemApplication.requestParams map rather
 * than a map of their own.
 */
package com.cytania.oasystem.ue.ui;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.cytania.oasystem.entity.StaffVO;
import com.cytania.oasystem.networkresp.CommonResp;
import com.cytania.oasystem.networkresp.StaffVOResp;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.functions.Action1;

/**
 * 个人信息 Activity
 */
public class PersonInfoActivity extends BaseActivity implements
        OnClickListener {

    @ViewInject(R.id.title)
    private TextView titleText;

    @ViewInject(R.id.img_touxiang)
    private RoundImageView avatarImage; // 头像

    @ViewInject(R.id.tv_name)
    private TextView nameText; // 名字

    @ViewInject(R.id.tv_personnum)
    private TextView personNumText; // 工号

    @ViewInject(R.id.tv_sex)
    private TextView genderText; // 性别

    /**
     * These four EditTexts are the only views submitPersonInfo reads back and sends; every other
     * field is only written by showStaffInfo.
     */
    @ViewInject(R.id.tv_phone)
    private EditText phoneEdit; // 电话

    @ViewInject(R.id.tv_linkman)
    private EditText emergencyContactEdit; // 紧急联系人

    @ViewInject(R.id.tv_linkphone)
    private EditText emergencyPhoneEdit; // 紧急联系人电话

    @ViewInject(R.id.tv_address)
    private EditText addressEdit; // 地址

    @ViewInject(R.id.tv_birth)
    private TextView birthText; // 出生日期

    @ViewInject(R.id.tv_grade)
    private TextView educationText; // 学历

    @ViewInject(R.id.tv_profession)
    private TextView majorText; // 专业

    @ViewInject(R.id.tv_school)
    private TextView schoolText; // 毕业学校

    @ViewInject(R.id.tv_graddate)
    private TextView graduationDateText; // 毕业时间

    @ViewInject(R.id.tv_origin)
    private TextView nativePlaceText; // 籍贯

    @ViewInject(R.id.tv_marriage)
    private TextView maritalStatusText; // 婚姻状况

    @ViewInject(R.id.tv_identity)
    private TextView idNumberText; // 身份证

    @ViewInject(R.id.tv_joindate)
    private TextView entryDateText; // 入职时间

    @ViewInject(R.id.tv_joinstatus)
    private TextView statusText; // 在职状态

    @ViewInject(R.id.tv_employementlevel)
    private TextView gradeLevelText; // 职级

    @ViewInject(R.id.tv_salary)
    private TextView salaryText; // 工资

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personinfo;
    }

    @Override
    public void initViews() {
        // Binds the annotated view fields and the @OnClick handler; initData depends on this
        // having run, since it writes to titleText.
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        titleText.setText("个人信息");
        // Loading starts as soon as data is initialised, and the profile views keep their layout
        // text until the reply arrives.
        loadPersonInfo();
    }

    /**
     * 个人信息
     */
    void loadPersonInfo() {
        showLoading("正在加载数据，请稍后..");
        // The user id is put into the shared map and left there after the request.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/showInformation", params, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleShowInformation((JSONObject) o);
                    }

                    public void handleShowInformation(JSONObject response) {
                        // The loading dialog is closed before parsing, so it is gone whichever
                        // branch follows.
                        dismissLoading();
                        Log.i("tag", "showInformation" + response.toString());
                        StaffVOResp resp = JSON.parseObject(response.toString(),
                                StaffVOResp.class);
                        // Result "0", or a reply without a staff record, shows the server's
                        // message. Any other result goes on to display the returned staff record.
                        if (resp != null && ("0".equals(resp.getResult()) || resp.getStaffVO() == null)) {
                                ToastUtils.show(resp.getMessage());
                        } else {
                            showStaffInfo(resp.getStaffVO() );
                        }

                    }
                }, new HttpCallback() {
                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        dismissLoading();
                        ToastUtils.show("网络不好，请稍后重试");
                    }
                }

        );


    }

    /**
     * 展示个人信息
     *
     */
    void showStaffInfo(StaffVO vo) {
        // Name and staff number are trimmed with no null check, so the record must carry both;
        // each later text field is written only when the server sent a value, otherwise the view
        // keeps the text it already has.
        nameText.setText(vo.getLastName().trim()); //名字
        personNumText.setText("工号：" + vo.getStaffNumber().trim()); //工号
        if (vo.getGender() != null) {
            genderText.setText(vo.getGender().trim()); //性别
        }
        if (vo.getIdNumber() != null) {
            idNumberText.setText(vo.getIdNumber().trim()); //身份证
        }
        if (vo.getTelephone() != null) {
            phoneEdit.setText(vo.getTelephone().trim()); //联系方式
        }
        if (vo.getBirthday() != null) {
            birthText.setText(vo.getBirthday().trim());  //出生日期
        }
        if (vo.getEmergencyContract() != null) {
            emergencyContactEdit.setText(vo.getEmergencyContract().trim()); //紧急联系人
        }
        if (vo.getEmergencyPhone() != null) {
            emergencyPhoneEdit.setText(vo.getEmergencyPhone().trim()); //紧急联系人电话

        }
        if (vo.getEducation() != null) {
            educationText.setText(vo.getEducation().trim()); //学历
        }
        if (vo.getAddress() != null) {
            addressEdit.setText(vo.getAddress().trim());//家庭住址
        }
        if (vo.getSchool() != null) {
            schoolText.setText(vo.getSchool().trim());//毕业学校
        }
        if (vo.getGraduationDate() != null) {
            graduationDateText.setText(vo.getGraduationDate().trim());//毕业时间
        }
        if (vo.getMajor() != null) {
            majorText.setText(vo.getMajor().trim());//专业
        }
        if (vo.getNativePlace() != null) {
            nativePlaceText.setText(vo.getNativePlace().trim());//籍贯

        }
        // Status codes 1 to 4 map to trial, internship, regular and resigned labels, e.g. 3 shows
        // "正式"; any other code leaves statusText as it was.
        switch (vo.getStatus()) {
            case 1:
                statusText.setText("试用");
                break;
            case 2:
                statusText.setText("实习");
                break;
            case 3:
                statusText.setText("正式");
                break;
            case 4:
                statusText.setText("离职");
                break;
        }
        if (vo.getEntryDate() != null) {
            entryDateText.setText(vo.getEntryDate().trim());
        }
        if (vo.getGradeName() != null) {
            gradeLevelText.setText(vo.getGradeName().trim());
        }

        // Only the value 1 shows married; 0 or any other number shows unmarried.
        maritalStatusText.setText(vo.getMaritalStatus() == 1 ? "已婚" : "未婚");
        if (vo.getSalary() != null) {
            salaryText.setText(vo.getSalary().trim());
        }
        Log.e("devlog", "bitmap" + vo.getPicArray());
        // picArray is handed to ImageUtils.base64ToBitmap, and whatever bitmap comes back replaces
        // the avatar image.
        avatarImage.setImageBitmap(ImageUtils.base64ToBitmap(vo.getPicArray()));


    }

    @OnClick({R.id.iv_left, R.id.tv_modify})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_modify:

                // The delete popup is reused as a yes/no prompt, with its action button relabelled
                // "确定" before it is shown.
                final DeletePopupWindow popup = new DeletePopupWindow(this, "确定修改个人信息吗？");
                popup.deleteView.setText("确定");
                // Checking happens only after the user confirms, so a confirmed edit can still be
                // stopped by one of submitPersonInfo's empty-field toasts.
                popup.setDeleteListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before submitting, so it closes whether or not
                        // the checks pass.
                        popup.dismiss();
                        submitPersonInfo();
                    }
                });
                // ADJUST_RESIZE asks for the popup's window to resize when the soft keyboard
                // appears; it is centred on the window's decor view with no offset.
                popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                        0, 0);


                break;

        }


    }


    private void submitPersonInfo() {
        // Each value is trimmed before its check, so a field of only spaces counts as empty; the
        // first empty field stops the submit, in the order phone, contact, contact phone, address.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("联系电话不能为空！");
            return;
        }
        String emergencyman = emergencyContactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(emergencyman)) {
            ToastUtils.show("紧急联系人不能为空！");
            return;
        }
        try {
            // Only the contact name and the address are URL-encoded, e.g. "Room 5" becomes
            // "Room+5"; the two phone numbers are sent as trimmed text. If encoding ever threw,
            // the trimmed text would be sent as it is.
            emergencyman = URLEncoder.encode(emergencyman, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String emergencyphone = emergencyPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(emergencyphone)) {
            ToastUtils.show("紧急联系人电话不能为空！");
            return;
        }
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show("住址不能为空！");
            return;
        }
        try {
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        showLoading("正在提交信息，请稍后..");
        // This is the same shared map used by other requests, so entries they put in it are still
        // present here. The contact entries are taken out again once the request has copied them.
        ArrayMap<String, String> params =OASystemApplication.requestParams;
        // As with the load request, "userID" stays in the shared map after this call.
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("telephone",phone);
        params.put("emergencyContract",emergencyman);
        params.put("emergencyPhone",emergencyphone);
        params.put("address",address);
        // The reply goes to the Action1 as a JSONObject and network errors go to onFailure; each
        // closes the loading dialog before showing a toast.
        HttpUtils.request("personal/updateInformation", params,
                new Action1() {
                    @Override
                    public void call(Object o) {
                        handleUpdateResult((JSONObject) o);
                    }

                    public void handleUpdateResult(JSONObject response) {
                        dismissLoading();
                        Log.i("tag", "updateInformation" + response.toString());
                        CommonResp resp = JSON.parseObject(response.toString(),
                                CommonResp.class);
                        // Result "1" means the update was accepted; any other result shows the
                        // server's message.
                        if (resp != null && "1".equals(resp.getResult())) {
                            ToastUtils.show("个人信息修改成功");
                        } else {
                            ToastUtils.show(resp.getMessage());
                        }
                    }
                }, new HttpCallback() {
                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        dismissLoading();
                        ToastUtils.show("网络不好，请稍后重试");
                    }
                }

        );
        params.remove("telephone");
        params.remove("emergencyContract");
        params.remove("emergencyPhone");
        params.remove("address");

    }
}
