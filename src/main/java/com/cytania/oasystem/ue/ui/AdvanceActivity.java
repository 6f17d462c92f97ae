package com.cytania.oasystem.ue.ui;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cytania.oasystem.dialog.BankInfoDialog;
import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.Money;
import com.cytania.oasystem.networkresp.CommonResp;
import com.cytania.oasystem.networkresp.ReimbursementResp;
import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.ue.adapter.ExpenseDetailAdapter;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AdvanceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ly_reim_one)
    private LinearLayout layoutReimOne;
    @ViewInject(R.id.ly_reim_two)
    private LinearLayout layoutReimTwo;
    @ViewInject(R.id.listview)
    private ListView listViewReimOne;
    @ViewInject(R.id.listview_reimbursement)
    private ListViewForScrollView listViewReimbursement;

    @ViewInject(R.id.tv_zhengmingren_name)
    private TextView tvWitnessName;
    @ViewInject(R.id.tv_zhengmingren_phone)
    private TextView tvWitnessPhone;
    @ViewInject(R.id.tv_isgudingzichan)
    private TextView tvIsFixedAsset;
    @ViewInject(R.id.tv_gudingzichan_num)
    private TextView tvFixedAssetNum;
    @ViewInject(R.id.ll_gudingzichan)
    private LinearLayout llFixedAsset;

    ExpenseDetailAdapter moneyAdapter;
    HolidayAdapter finishedTaskAdapter;
    String messageId;
    CommitDialog commentDialog;
    BankInfoDialog bankAccountDialog;

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;

    @ViewInject(R.id.title)
    private TextView tvTitle;
    //流程申请人信息
    @ViewInject(R.id.img_touxiang)
    private RoundImageView imgAvatar;
    @ViewInject(R.id.tv_holiday_name)
    private TextView tvRequestUserName;

    @ViewInject(R.id.tv_reim_department)
    private TextView tvDepartment;//申请部门

    @ViewInject(R.id.tv_reim_num)
    private TextView tvReimNum;//报销单号

    @ViewInject(R.id.tv_reim_date)
    private TextView tvReimDate;//申请日期

    @ViewInject(R.id.tv_reim_person)
    private TextView tvReimPerson;//申请人

    @ViewInject(R.id.tv_reim_payee)
    private TextView tvReimPayee;//收款人

    @ViewInject(R.id.tv_reim_papername)
    private TextView tvPaperName;//发票抬头

    @ViewInject(R.id.tv_reim_papernum)
    private TextView tvPaperNum;//发票张数

    @ViewInject(R.id.tv_reim_detailnum)
    private TextView tvDetailNum;//报销条目数

    @ViewInject(R.id.tv_reim_housername)
    private TextView tvHouseName;//开户名

    @ViewInject(R.id.tv_reim_bank)
    private TextView tvBank;//银行名称

    @ViewInject(R.id.tv_reim_bankaccount)
    private TextView tvBankAccount;//卡号

    @ViewInject(R.id.tv_reim_totalmoney)
    private TextView tvTotalMoney;//总额

    List<Money> moneyList = new ArrayList<>();
    ArrayList<Holiday> finishedTasks = new ArrayList<>();
    int operationResult = 0;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advance;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        Bus.getInstance().register(this);
    }

    @Override
    public void initData() {
        messageId = getIntent().getExtras().getString("messageid");
        this.ivLeft.setOnClickListener(this);
        loadReimbursement();
    }

    void loadReimbursement() {
        showLoading("正在加载数据，请稍后..");
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        HttpUtils.request("personal/auditReimbursement", params, new Action1() {
            @Override
            public void call(Object jsonObject) {
                onResponse((JSONObject) jsonObject);
            }

            public void onResponse(JSONObject jsonObject) {
                dismissLoading();
                Log.i("tag", "auditReimbursement" + jsonObject.toString());
                ReimbursementResp reimbursementResp = JSON.parseObject(jsonObject.toString(), ReimbursementResp.class);
                if (null != reimbursementResp && reimbursementResp.getResult().equals("0")) {
                    ToastUtils.show(reimbursementResp.getMessage());
                } else {
                    showReimbursement(reimbursementResp);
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

    private void showReimbursement(ReimbursementResp reimbursementResp) {
        ivLeft.setFocusable(true);
        ivLeft.setFocusableInTouchMode(true);
        ivLeft.requestFocus();
        List<List<String>> picList = reimbursementResp.getPicList();
        if (TextUtils.equals("updateAccount", reimbursementResp.getTaskDefKey())) {
            // updateAccount 任务显示第一个布局
            layoutReimOne.setVisibility(View.VISIBLE);
            layoutReimTwo.setVisibility(View.GONE);
        } else {
            // 其他任务显示第二个布局
            layoutReimOne.setVisibility(View.GONE);
            layoutReimTwo.setVisibility(View.VISIBLE);
        }
        tvDepartment.setText(reimbursementResp.getDepartmentName());
        ReimbursementResp.ReimbursementVOBean reimbursementVO = reimbursementResp.getReimbursementVO();
        String requestUserName = reimbursementVO.getRequestUserName();
          /*
         * 流程申请人信息
         */
        tvRequestUserName.setText(requestUserName);
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("userId", reimbursementVO.getRequestUserID());
        HttpUtils.request("personal/getPicByUserId", params, new Action1() {
            @Override
            public void call(Object jsonObject) {
                onResponse((JSONObject) jsonObject);
            }

            public void onResponse(JSONObject jsonObject) {
                Bitmap bitmap = ImageUtils.base64ToBitmap(jsonObject.getString("bytes"));
                imgAvatar.setImageBitmap(bitmap);
            }
        }, new HttpCallback() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                super.onFailure(errno, strMsg);
                Log.e("sqj", "failure" + strMsg);
            }
        });
        tvTitle.setText(reimbursementVO.getTitle()+ "");
        tvReimNum.setText(reimbursementVO.getReimbursementNo());
        tvReimDate.setText(reimbursementVO.getRequestDate());
        tvReimPerson.setText(reimbursementVO.getUserName());
        tvReimPayee.setText(reimbursementVO.getPayeeName());
        tvPaperName.setText(reimbursementVO.getInvoiceTitle());
        tvPaperNum.setText(reimbursementVO.getInvoiceNum() + "张");
        tvDetailNum.setText(reimbursementVO.getDetailNum() + "张");
        tvHouseName.setText(reimbursementVO.getCardName());
        tvBank.setText(reimbursementVO.getBank());
        tvBankAccount.setText(reimbursementVO.getCardNumber());
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        tvTotalMoney.setText(nf.format(reimbursementVO.getTotalAmount()) + "元");
        List<String> fileWall = new ArrayList<>();
        List<ReimbursementResp.ReimbursementVOBean.FormFieldsBean> formFields = reimbursementVO.getFormFields();
        for (int j = 0; j < formFields.size(); j++) {
            if (formFields.get(j).getFieldText().equals("证明人")) {
                tvWitnessName.setText(formFields.get(j).getFieldValue());
            } else if (formFields.get(j).getFieldText().equals("证明人手机号")) {
                tvWitnessPhone.setText(formFields.get(j).getFieldValue());
            } else if (formFields.get(j).getFieldText().equals("是否固定资产")) {
                tvIsFixedAsset.setText(formFields.get(j).getFieldValue());
            } else if (formFields.get(j).getFieldText().equals("固定资产编号")) {
                llFixedAsset.setVisibility(View.VISIBLE);
                tvFixedAssetNum.setText(formFields.get(j).getFieldValue());
            }
        }
        List<String> usage = reimbursementVO.getUsage();
        List<Double> amount = reimbursementVO.getAmount();
        if (usage.size() > 0) {
            for (int k = 0; k < usage.size(); k++) {
                Money money = new Money();
                money.setUsage(usage.get(k));
                money.setAmount(amount.get(k));
                money.setList(picList);
                moneyList.add(money);
            }
        }
        moneyAdapter = new ExpenseDetailAdapter(moneyList, AdvanceActivity.this);
        listViewReimOne.setAdapter(moneyAdapter);
        moneyAdapter.notifyDataSetChanged();
        finishedTasks = reimbursementResp.getFinishedTaskVOs();
        finishedTaskAdapter = new HolidayAdapter(finishedTasks, AdvanceActivity.this);
        listViewReimbursement.setAdapter(finishedTaskAdapter);
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_modify, R.id.tv_refuse, R.id.tv_agree})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refuse:
                operationResult = 2;
                commentDialog = new CommitDialog(AdvanceActivity.this, "拒绝");
                commentDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String comment) {
                        commentDialog.dismiss();
                        completeTask(comment);
                    }
                });
                commentDialog.show();
                break;
            case R.id.tv_agree:
                operationResult = 1;
                commentDialog = new CommitDialog(AdvanceActivity.this, "同意");
                commentDialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String comment) {
                        commentDialog.dismiss();
                        completeTask(comment);
                    }
                });
                commentDialog.show();
                break;
            case R.id.tv_modify:
                showModifyDialog();
                break;
            default:
                break;
        }
    }

    private void showModifyDialog() {
        bankAccountDialog = new BankInfoDialog(AdvanceActivity.this);
        bankAccountDialog.setListener(new BankInfoDialog.OnBankInfoListener() {
            @Override
            public void onConfirm(String cardName, String bankName, String cardNum, String comment) {
                updateBankAccount(cardName, bankName, cardNum, comment);
            }
        });
        bankAccountDialog.show();
    }

    void completeTask(String comment) {
        showProgressDialog();
        ArrayMap params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        params.put("result", "" + operationResult);
        try {
            comment = URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("comment", comment);
        String businessType = "报销申请";
        try {
            businessType = URLEncoder.encode(businessType, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("businessType", businessType);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/taskComplete", params, new Action1() {
            @Override
            public void call(Object jsonObject) {
                onResponse((JSONObject) jsonObject);
            }

            public void onResponse(JSONObject jsonObject) {
                Log.i("tag", "taskComplete" + jsonObject.toString());
                CommonResp commonResp = JSON.parseObject(jsonObject.toString(), CommonResp.class);
                if (null != commonResp && commonResp.getResult().equals("0")) {
                    ToastUtils.show(commonResp.getMessage());
                    dismissProgressAndFinish(AdvanceActivity.this);
                } else {
                    CommonData commonData = new CommonData();
                    commonData.setCommontype("reimbursement");
                    Bus.getInstance().post(commonData);
                    cancelProgressDialog(AdvanceActivity.this);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
                dismissProgressAndFinish(AdvanceActivity.this);
            }
        });
    }

    void updateBankAccount(String cardName, String bankName, String cardNum, String comment) {
        showProgressDialog();
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("cardName", cardName);
        params.put("bank", bankName);
        params.put("cardNumber", cardNum);
        params.put("comment", comment);
        HttpUtils.request("personal/updateBankAccount", params, new Action1() {
            @Override
            public void call(Object jsonObject) {
                onResponse((JSONObject) jsonObject);
            }

            public void onResponse(JSONObject jsonObject) {
                dismissLoading();
                Log.i("tag", "updateBankAccount" + jsonObject.toString());
                CommonResp commonResp = JSON.parseObject(jsonObject.toString(), CommonResp.class);
                if (null != commonResp && commonResp.getResult().equals("0")) {
                    ToastUtils.show(commonResp.getMessage());
                    dismissProgressAndFinish(AdvanceActivity.this);
                } else {
                    bankAccountDialog.dismiss();
                    cancelProgressDialog(AdvanceActivity.this);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
                dismissProgressAndFinish(AdvanceActivity.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregister(this);
    }
}
