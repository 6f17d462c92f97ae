/*
 * Lets an approver review one reimbursement task, identified by the messageid extra, and act on
 * it. initData triggers loadTaskDetail, whose response showDetail renders. showDetail fills the
 * header fields, fills form-field values matched by their label, builds an expense list pairing
 * usages with amounts, and lists the finished approval steps; it also sends a separate request for
 * the requester's avatar. The agree and refuse buttons open a comment dialog and send the choice
 * through completeTask, while the modify button collects bank details for updateBankAccount. Every
 * request writes its parameters into the single map held by OASystemApplication.requestParams and
 * sends messageId as the task ID.
 */
package com.cytania.oasystem.ue.ui;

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
import com.cytania.oasystem.dialog.BankInfoDialog;
import com.cytania.oasystem.dialog.CommitDialog;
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

public class ReimbursementActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.img_touxiang)
    private RoundImageView img_touxiang;
    @ViewInject(R.id.tv_holiday_name)
    private TextView tv_holiday_name;
    @ViewInject(R.id.tv_reim_department)
    private TextView tv_reim_department;
    @ViewInject(R.id.tv_reim_num)
    private TextView tv_reim_num;
    @ViewInject(R.id.tv_reim_date)
    private TextView tv_reim_date;
    @ViewInject(R.id.tv_reim_person)
    private TextView tv_reim_person;
    @ViewInject(R.id.tv_reim_payee)
    private TextView tv_reim_payee;
    @ViewInject(R.id.tv_reim_papername)
    private TextView tv_reim_papername;
    @ViewInject(R.id.tv_reim_papernum)
    private TextView tv_reim_papernum;
    @ViewInject(R.id.tv_reim_detailnum)
    private TextView tv_reim_detailnum;
    @ViewInject(R.id.tv_reim_housername)
    private TextView tv_reim_housername;
    @ViewInject(R.id.tv_reim_bank)
    private TextView tv_reim_bank;
    @ViewInject(R.id.tv_reim_bankaccount)
    private TextView tv_reim_bankaccount;
    @ViewInject(R.id.tv_zhengmingren_name)
    private TextView tv_zhengmingren_name;
    @ViewInject(R.id.tv_zhengmingren_phone)
    private TextView tv_zhengmingren_phone;
    @ViewInject(R.id.tv_reim_totalmoney)
    private TextView tv_reim_totalmoney;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.ly_reim_one)
    private LinearLayout ly_reim_one;
    @ViewInject(R.id.ly_reim_two)
    private LinearLayout ly_reim_two;
    @ViewInject(R.id.tv_isgudingzichan)
    private TextView tv_isgudingzichan;
    @ViewInject(R.id.tv_gudingzichan_num)
    private TextView tv_gudingzichan_num;
    @ViewInject(R.id.ll_gudingzichan)
    private LinearLayout ll_gudingzichan;
    @ViewInject(R.id.listview_reimbursement)
    private ListViewForScrollView listview_reimbursement;
    ExpenseDetailAdapter mAdapter;
    HolidayAdapter mAdapterFinished;
    /**
     * Task ID read from the messageid extra in initData; every request sends it as taskID, so it
     * must be set before any of them run.
     */
    String messageId;
    CommitDialog dialog;
    /**
     * Same object as this, kept so the anonymous callbacks can hand the activity to the
     * progress-dialog helpers.
     */
    ReimbursementActivity context;
    BankInfoDialog bankInfoDialog;
    /**
     * Expense rows built in showDetail; rows are appended to this list and nothing here clears it.
     */
    List<Money> beans = new ArrayList<>();
    ArrayList<Holiday> finishedTasks=new ArrayList<>();
    /**
     * Decision sent as the result parameter: 1 after agree, 2 after refuse; it stays 0 until one
     * of those buttons is tapped.
     */
    int commitResult = 0;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_reimbursement;
    }

    @Override
    public void initViews() {


        ViewUtils.inject(this);
        // Registration on the bus is paired with the unregister call in onDestroy.
        Bus.getInstance().register(this);

        context = this;
    }

    @Override
    public void initData() {
        messageId = getIntent().getExtras().getString("messageid");
        iv_left.setOnClickListener(this);
        // Fetching the task detail needs messageId, so it is read on the line above first.
        loadTaskDetail();
    }

    void loadTaskDetail() {
        showLoading("正在加载数据，请稍后..");
        // This is the application-wide map itself, not a copy, so keys written by earlier requests
        // (for example userId from the avatar call) are still present unless removed elsewhere,
        // and they go out with this request too.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        HttpUtils.request("personal/auditReimbursement",
                params, new Action1() {
                    @Override
                    public void call(Object o) {
                        JSONObject data = (JSONObject) o;
                        dismissLoading();
                        Log.i("tag", "auditReimbursement" + data.toString());
                        ReimbursementResp resp = JSON.parseObject(data.toString(),ReimbursementResp.class);
                        // A result of "0" is handled as an error whose message is toasted; any
                        // other result is rendered by showDetail.
                        if (resp != null && resp.getResult().equals("0")) {
                            ToastUtils.show(resp.getMessage());
                        } else {
                            showDetail(resp);
                        }
                    }
                }, new HttpCallback() {
                    @Override
                    public void onFailure(VolleyError error) {
                        // On a network failure the spinner is cleared and a generic retry message
                        // is shown; the page stays open with empty fields.
                        super.onFailure(error);
                        dismissLoading();
                        ToastUtils.show("网络不好，请稍后重试");
                    }
                });
    }


    private void showDetail(ReimbursementResp resp) {
        // Give the back button focus so the page is not scrolled to a list
        iv_left.setFocusable(true);
        iv_left.setFocusableInTouchMode(true);
        iv_left.requestFocus();
        // The picture list is taken once here and attached to every expense row built further
        // down.
        List<List<String>> list=resp.getPicList();
        String taskKey=resp.getTaskDefKey();
        // Task key updateAccount shows the first block and hides the second; any other key does
        // the reverse, so exactly one of the two blocks is visible.
        if (TextUtils.equals("updateAccount",taskKey)) {
            ly_reim_one.setVisibility(View.VISIBLE);
            ly_reim_two.setVisibility(View.GONE);
        } else {
            ly_reim_one.setVisibility(View.GONE);
            ly_reim_two.setVisibility(View.VISIBLE);
        }

        tv_reim_department.setText(resp.getDepartmentName());
        ReimbursementResp.ReimbursementVOBean details=resp.getReimbursementVO();
        tv_holiday_name.setText(details.getRequestUserName());
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("userId", details.getRequestUserID());
        // The avatar is fetched in its own request using the requester's user ID; it runs
        // asynchronously, so the fields below are filled without waiting for it.
        HttpUtils.request("personal/getPicByUserId", params, new Action1() {
            @Override
            public void call(Object o) {
                JSONObject data = (JSONObject) o;
                // The response's bytes field holds the picture as base64 text, which is decoded
                // into a bitmap.
                img_touxiang.setImageBitmap(ImageUtils.base64ToBitmap(data.getString("bytes")));
            }

        }, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed avatar request is only logged, leaving the image view unchanged.
                Log.e("sqj", "failure" + strMsg);
            }
        });
        // Prefixing an empty string turns a null title into the text null instead of passing null
        // to setText.
        title.setText("" + details.getTitle());
        tv_reim_num.setText(details.getReimbursementNo());
        tv_reim_date.setText(details.getRequestDate());
        tv_reim_person.setText(details.getUserName());
        tv_reim_payee.setText(details.getPayeeName());
        tv_reim_papername.setText(details.getInvoiceTitle());
        // The invoice count and detail count are shown with a unit suffix appended to the number.
        tv_reim_papernum.setText(details.getInvoiceNum()+"张");
        tv_reim_detailnum.setText(details.getDetailNum()+"张");
        tv_reim_housername.setText(details.getCardName());
        tv_reim_bank.setText(details.getBank());
        tv_reim_bankaccount.setText(details.getCardNumber());
        NumberFormat f = NumberFormat.getInstance();
        // Grouping is turned off so large totals show no separators; with the default fraction
        // limit of three digits, 12345.6789 is shown as 12345.679.
        f.setGroupingUsed(false);
        tv_reim_totalmoney.setText(f.format(details.getTotalAmount()) + "元");
        List<ReimbursementResp.ReimbursementVOBean.FormFieldsBean> formBeen=details.getFormFields();
        // Each form field is matched on its exact label text, and only four labels are used; any
        // other field is ignored.
        for (int i=0;i<formBeen.size();i++) {
            String fieldName=formBeen.get(i).getFieldText();
            if (fieldName.equals("证明人")) {
                tv_zhengmingren_name.setText(formBeen.get(i).getFieldValue());
            } else if (fieldName.equals("证明人手机号")) {
                tv_zhengmingren_phone.setText(formBeen.get(i).getFieldValue());
            } else if (fieldName.equals("是否固定资产")) {
                tv_isgudingzichan.setText(formBeen.get(i).getFieldValue());
            } else if (fieldName.equals("固定资产编号")) {
                // The fixed-asset number row is made visible only when that field is present, and
                // nothing in this class hides it again.
                ll_gudingzichan.setVisibility(View.VISIBLE);
                tv_gudingzichan_num.setText(formBeen.get(i).getFieldValue());
            }
        }
        List<String> usage = details.getUsage();
        List<Double> amount = details.getAmount();
        // usage and amount are paired by index, so amount needs at least as many entries as usage;
        // for example usages [taxi, hotel] with amounts [35.0, 280.0] give two rows, taxi 35.0 and
        // hotel 280.0.
        if (usage.size() > 0) {
            for (int i = 0; i < usage.size(); i++) {
                Money bean = new Money();
                bean.setUsage(usage.get(i));
                bean.setAmount(amount.get(i));
                bean.setList(list);
                beans.add(bean);
            }
        }
        // The expense adapter is rebuilt over the full beans list and then notified.
        mAdapter = new ExpenseDetailAdapter(beans,this);
        listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The finished-step list from the response replaces the field's initial empty list and
        // backs the second adapter.
        finishedTasks=resp.getFinishedTaskVOs();
        Log.i("ss",""+finishedTasks.size());
        mAdapterFinished= new HolidayAdapter(finishedTasks,this);
        listview_reimbursement.setAdapter(mAdapterFinished);

    }




    @Override
    @OnClick({R.id.iv_left, R.id.tv_refuse, R.id.tv_agree,R.id.tv_modify})

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refuse:
                // commitResult is set before the dialog opens, so completeTask sends the button
                // that was tapped.
                commitResult = 2;
                dialog = new CommitDialog(this, "拒绝");
                dialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String string) {
                        // The comment dialog closes first; completeTask then shows its own
                        // progress dialog while the request runs.
                        dialog.dismiss();
                        completeTask(string);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_agree:
                commitResult = 1;
                dialog = new CommitDialog(this, "同意");
                dialog.setListener(new CommitDialog.OnCommitListener() {
                    @Override
                    public void onCommit(String string) {
                        dialog.dismiss();
                        completeTask(string);
                    }
                });

                dialog.show();
                break;
            case R.id.tv_modify:
                showModifyDialog();
                break;
            default:
                break;

        }
    }

    private void showModifyDialog() {
        bankInfoDialog = new BankInfoDialog(this);
        bankInfoDialog.setListener(new BankInfoDialog.OnBankInfoListener() {
            @Override
            public void onConfirm(String holderName, String bankName, String bankNumber, String comment) {
                // The bank dialog stays open here; updateBankAccount dismisses it only on a
                // non-"0" result.
                updateBankAccount(holderName, bankName, bankNumber, comment);
            }
        });
        bankInfoDialog.show();
    }

    void completeTask(String comment) {
        showProgressDialog();
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        // The decision is sent as text, for example "1" for agree.
        params.put("result", "" + commitResult);
        try {
            // The comment is URL-encoded as UTF-8 before being added; if encoding fails the raw
            // comment is sent instead.
            comment = URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("comment", comment);
        String type = "报销申请";
        try {
            // The business type is sent URL-encoded as well; the unencoded literal assigned above
            // is used only if encoding fails.
            type = URLEncoder.encode("报销申请", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("businessType", type);
        // The acting user's ID comes from the userid preference, not from the task response.
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/taskComplete", params, new Action1() {
            @Override
            public void call(Object o) {
                JSONObject data = (JSONObject) o;
                Log.i("tag", "taskComplete" + data.toString());
                CommonResp resp = JSON.parseObject(data.toString(), CommonResp.class);
                // Result "0" toasts the server message and closes the page; any other result posts
                // a CommonData tagged reimbursement on the bus for subscribers and only cancels
                // the progress dialog.
                if (resp != null && resp.getResult().equals("0")) {
                    ToastUtils.show(resp.getMessage());
                    dismissProgressAndFinish(context);
                } else {
                    CommonData commonData = new CommonData();
                    commonData.setCommontype("reimbursement");
                    Bus.getInstance().post(commonData);
                    cancelProgressDialog(context);
                }


            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
                // A network failure also closes the page after the retry message, so the user must
                // reopen the task to try again.
                dismissProgressAndFinish(context);
            }
        });

    }

    void updateBankAccount(String holderName, String bankName, String bankNumber, String comment) {
        showProgressDialog();
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("taskID", messageId);
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("cardName", holderName);
        params.put("bank", bankName);
        params.put("cardNumber", bankNumber);
        // Unlike completeTask, the comment is sent as given, without URL encoding.
        params.put("comment", comment);
        HttpUtils.request("personal/updateBankAccount", params, new Action1() {
            @Override
            public void call(Object o) {
                JSONObject data = (JSONObject) o;
                dismissLoading();
                Log.i("tag", "updateBankAccount" + data.toString());
                CommonResp resp = JSON.parseObject(data.toString(), CommonResp.class);
                // Result "0" toasts the message and closes the page, as in completeTask; any other
                // result closes the bank dialog and the progress dialog but keeps the page open.
                if (resp != null && resp.getResult().equals("0")) {
                    ToastUtils.show(resp.getMessage());
                    dismissProgressAndFinish(context);
                } else {
                    bankInfoDialog.dismiss();
                    cancelProgressDialog(context);
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
                // As in completeTask, a network failure shows the retry message and closes the
                // page.
                dismissProgressAndFinish(context);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in initViews.
        Bus.getInstance().unregister(this);
    }
}
