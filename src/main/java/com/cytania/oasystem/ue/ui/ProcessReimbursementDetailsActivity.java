/*
 * Shows the details of one reimbursement request. initViews reads the ReimbursementVO passed under
 * "reimbursementVOs" and scans its form fields. Those fields can reveal the fixed-asset and
 * invoice sections, and a 否 answer on the invoice question clears hasInvoice. initData then writes
 * the header text, asks HttpUtils for the expense pictures and asks the presenter for the approval
 * history, which comes back through onDetailLoaded. The picture reply is combined with the
 * request's usage and amount arrays into moneyList for the expense list. initData depends on
 * hasInvoice and the request object that initViews sets.
 */
package com.cytania.oasystem.ue.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.entity.Holiday;
import com.cytania.oasystem.entity.Money;
import com.cytania.oasystem.entity.ReimbursementVO;
import com.cytania.oasystem.networkresp.HolidayResp;
import com.cytania.oasystem.networkresp.ReimbursementResp;
import com.cytania.oasystem.ue.adapter.ExpenseDetailAdapter;
import com.cytania.oasystem.ue.adapter.HolidayAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.view.ListViewForScrollView;
import com.cytania.oasystem.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ProcessReimbursementDetailsActivity extends BaseActivity implements ProcessListCallback {

    @ViewInject(R.id.ll_gudingzichan) private LinearLayout fixedAssetLayout;
    @ViewInject(R.id.listview) private ListViewForScrollView itemListView;
    /**
     * These three views are shown or hidden by the form field scan in initViews.
     */
    @ViewInject(R.id.tv_need) private TextView needView;                //是否发票
    @ViewInject(R.id.lr_need) private RelativeLayout needLayout;        //是否包含发票布局
    @ViewInject(R.id.lr_fapiao) private RelativeLayout invoiceLayout;   //发票布局

    private ReimbursementVO reimbursement;
    private InitiatedProcessPresenter presenter;

    HolidayAdapter taskAdapter;
    ExpenseDetailAdapter moneyAdapter;

    @ViewInject(R.id.title) private TextView titleView;
    @ViewInject(R.id.img_touxiang) private RoundImageView avatarImage; //用户头像
    @ViewInject(R.id.tv_holiday_name) private TextView requesterNameView; //申请人
    @ViewInject(R.id.tv_reim_num) private TextView reimbursementNumView; //报销单号
    @ViewInject(R.id.tv_reim_date) private TextView reimbursementDateView  ; //报销日期
    @ViewInject(R.id.tv_reim_person) private TextView reimbursementPersonView;//报销人员
    @ViewInject(R.id.tv_reim_payee) private TextView payeeView; //收款方
    @ViewInject(R.id.tv_reim_papername) private TextView paperTitleView; //发票抬头
    @ViewInject(R.id.tv_reim_papernum) private TextView paperNumView; //发票数量
    @ViewInject(R.id.tv_reim_detailnum) private TextView detailNumView; //明细数量
    @ViewInject(R.id.tv_reim_housername) private TextView cardHolderView; //收款人
    @ViewInject(R.id.tv_reim_bank) private TextView bankView; //开户行
    @ViewInject(R.id.tv_reim_bankaccount) private TextView bankAccountView; //开户行账号
    @ViewInject(R.id.tv_reim_totalmoney) private TextView totalAmountView; //总金额

    @ViewInject(R.id.listview_reimbursement) private ListViewForScrollView reimbursementListView;

    @ViewInject(R.id.tv_zhengmingren_name) private TextView witnessNameView;
    @ViewInject(R.id.tv_zhengmingren_phone) private TextView witnessPhoneView;
    @ViewInject(R.id.tv_isgudingzichan) private TextView isFixedAssetView;
    @ViewInject(R.id.tv_gudingzichan_num) private TextView fixedAssetNumView;
    ArrayList<Holiday> finishedTasks = new ArrayList<>();
    int itemCount = 0;
    List<Money> moneyList = new ArrayList<>();  //明细信息

    /**
     * hasInvoice changes only in initViews, and only to 0; initData reads it to decide whether to
     * fill the invoice fields.
     */
    private int hasInvoice = 1;    //0:表示没有发票，1:表示有发票

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_processreimbursementdetails;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        // The request must arrive as a Serializable under "reimbursementVOs". Without extras,
        // getExtras() returns null and this line throws.
        reimbursement = (ReimbursementVO)getIntent().getExtras().getSerializable("reimbursementVOs");
        presenter = new InitiatedProcessPresenter(this, this);

        List<ReimbursementVO.FormFieldsBean> formFieldsBeen= reimbursement.getFormFields();
        // Fields are matched by their exact label text, and labels not listed here are ignored. If
        // a label appears twice, the later field's value overwrites the earlier one.
        for(int p = 0;p<formFieldsBeen.size();p++){
            if(formFieldsBeen.get(p).getFieldText().equals("证明人")){
                witnessNameView.setText(formFieldsBeen.get(p).getFieldValue());
            }else if(formFieldsBeen.get(p).getFieldText().equals("证明人手机号")){
                witnessPhoneView.setText(formFieldsBeen.get(p).getFieldValue());
            }else if(formFieldsBeen.get(p).getFieldText().equals("是否固定资产")){
                isFixedAssetView.setText(formFieldsBeen.get(p).getFieldValue());
            }else if(formFieldsBeen.get(p).getFieldText().equals("固定资产编号")){
                // The fixed-asset number row is made visible only when a 固定资产编号 field is present;
                // otherwise the row keeps the visibility set in the layout.
                fixedAssetLayout.setVisibility(View.VISIBLE);
                fixedAssetNumView.setText(formFieldsBeen.get(p).getFieldValue());
            }else if(formFieldsBeen.get(p).getFieldText().equals("是否包含发票")) {
                // The invoice question row appears only when this field exists. If the field is
                // missing, hasInvoice stays 1 and the invoice layout is left as the layout defines
                // it.
                needLayout.setVisibility(View.VISIBLE);
                needView.setText(formFieldsBeen.get(p).getFieldValue());
                // Only the exact value 否 hides the invoice layout and sets hasInvoice to 0. Any
                // other answer leaves both unchanged.
                if(formFieldsBeen.get(p).getFieldValue().equals("否")){
                    invoiceLayout.setVisibility(View.GONE);
                    hasInvoice = 0;
                }
            }
        }


    }

    @Override
    public void initData() {
        requesterNameView.setText(reimbursement.getRequestUserName());
        avatarImage.setImageBitmap(ImageUtils.base64ToBitmap(PreferenceHelper.getInstance().getString("userPic")));
        titleView.setText(""+reimbursement.getTitle());
        reimbursementNumView.setText(reimbursement.getReimbursementNo());
        reimbursementDateView.setText(reimbursement.getRequestDate());
        reimbursementPersonView.setText(reimbursement.getRequestUserName());
        payeeView.setText(reimbursement.getPayeeName());
        // The invoice title and counts are written only when hasInvoice is 1. When it is 0 their
        // layout is gone and these views keep their layout text.
        if(hasInvoice == 1) {
            paperTitleView.setText(reimbursement.getInvoiceTitle());
            // Invoice and detail counts are shown with 张 appended; the total below gets 元.
            paperNumView.setText(reimbursement.getInvoiceNum() + "张");
            detailNumView.setText(reimbursement.getDetailNum() + "张");
        }
        cardHolderView.setText(reimbursement.getCardName());
        bankView.setText(reimbursement.getBank());
        bankAccountView.setText(reimbursement.getCardNumber());
        totalAmountView.setText(reimbursement.getTotalAmount() + "元");

        //显示图
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        // params refers to the shared OASystemApplication.requestParams map itself, not a copy, so
        // the instanceId put here stays in that map afterwards.
        params.put("instanceId",reimbursement.getProcessInstanceID());
        HttpUtils.request("personal/getReimnursementPic", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject o) {
                // The parsed reply is turned into expense rows by bindPictures.
                bindPictures(o);
            }

            private void bindPictures(JSONObject object) {
                String[] usages= reimbursement.getUsage();//用途
                Double[] amounts= reimbursement.getAmount();//金额
                // The reply is parsed as ReimbursementResp, and its picList gets one inner list
                // per expense item. Index i picks usages[i] and amounts[i], so both arrays must be
                // at least as long as picList or the loop throws. For example, two picture groups
                // build two Money rows from entries 0 and 1.
                List<List<String>> picList = JSON.parseObject(object.toString(), ReimbursementResp.class).getPicList();
                for (int i = 0; i < picList.size(); i++){
                    Money money = new Money();
                    money.setUsage(usages[i]);
                    money.setAmount(amounts[i]);
                    money.setList(picList);
                    // moneyList is never cleared here, so each reply adds its rows after any that
                    // are already there.
                    moneyList.add(money);
                }
                // A new adapter is built on moneyList every time a picture reply arrives.
                moneyAdapter = new ExpenseDetailAdapter(moneyList, ProcessReimbursementDetailsActivity.this);
                itemListView.setAdapter(moneyAdapter);
                moneyAdapter.notifyDataSetChanged();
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

        // The history request is sent right after the picture request. Its reply arrives at
        // onDetailLoaded, which fills a separate list view.
        presenter.loadApprovedDetail(reimbursement.getProcessInstanceID());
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
    public void onListLoaded(String response) {

    }

    @Override
    public void onDetailLoaded(String response) {
        // The approval history is parsed with HolidayResp, the same type the leave detail screen
        // uses. Only its finishedTaskVOs are read, and they are shown through HolidayAdapter.
        finishedTasks = JSON.parseObject(response, new TypeReference<HolidayResp>(){}).getFinishedTaskVOs();
        taskAdapter = new HolidayAdapter(finishedTasks, this);
        reimbursementListView.setAdapter(taskAdapter);
    }

    @Override
    public void onData(String response) {

    }

    /**
     * Nothing is done on failure, so the history list simply stays empty.
     */
    @Override
    public void onError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivity();
    }
}
