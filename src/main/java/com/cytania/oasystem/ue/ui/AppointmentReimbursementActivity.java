/*
 * Runs a form for an advance reimbursement request and submits it through
 * ExpensePresenter.submitAdvance. The applicant and payee default to the logged-in user, and
 * loading the payee fills in the bank fields from the server. Expense lines live in moneyItems, a
 * list shared by reference with UseItemAdapter and with the handler that recalculates the total.
 * Photos go from a picker or the camera through onActivityResult to UCrop, and then come back as
 * Base64 posted on RxBus while the edit dialog is shown again. On submit, the fields are checked
 * in a fixed order before the request JSON, expense JSON and picture descriptors are built, and
 * onAccept or onReject then ends the loading state.
 */
package com.cytania.oasystem.ue.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kevin.crop.UCrop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ExpenseCallback;
import com.cytania.oasystem.presenter.ExpensePresenter;
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.dialog.ExpenseDialog;
import com.cytania.oasystem.entity.Item;
import com.cytania.oasystem.entity.Money;
import com.cytania.oasystem.entity.ReimbursementVO;
import com.cytania.oasystem.networkresp.ReimbursementResp;
import com.cytania.oasystem.ue.adapter.UseItemAdapter;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PermissionChecker;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.util.RxBus;
import com.cytania.oasystem.view.datepicker.picker.OptionPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import rx.functions.Action1;

/**
 * Implements ExpenseCallback so the presenter can report the outcome of submitAdvance through
 * onAccept and onReject.
 */
public class AppointmentReimbursementActivity extends BaseActivity implements ExpenseCallback {
    //需要进行检测的权限数组
    public static final String[] requiredPermissions =
            new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_baoxiaoperson)
    private TextView applicantNameView;
    @ViewInject(R.id.tv_holdperson)
    private TextView holderNameView;
    @ViewInject(R.id.et_name)
    private EditText accountNameEdit;
    @ViewInject(R.id.et_bank)
    private EditText bankNameEdit;
    @ViewInject(R.id.et_banknumber)
    private EditText bankCardEdit;
    @ViewInject(R.id.et_invoice_number)
    private EditText invoiceCountEdit;
    @ViewInject(R.id.et_invoicedetailnumber)
    private EditText detailCountEdit;
    @ViewInject(R.id.et_invoicetitle)
    private TextView invoiceTitleView;
    @ViewInject(R.id.zhengmingren_phone)
    private EditText witnessPhoneEdit;
    @ViewInject(R.id.zhengmingren)
    private TextView witnessView;
    @ViewInject(R.id.lv_use)
    private ListView moneyListView;
    @ViewInject(R.id.tv_totle_money)
    private TextView totalMoneyView;
    @ViewInject(R.id.radiogroup_invoice)
    private RadioGroup invoiceRadioGroup;
    @ViewInject(R.id.radiogroup)
    private RadioGroup fixedAssetRadioGroup;
    @ViewInject(R.id.invoice_layout)
    private LinearLayout invoiceLayout;
    int selectedIndex = 0;
    /**
     * Applicant and payee start as the logged-in user from PreferenceHelper in initData, and are
     * replaced by ChoosePersonActivity results for request codes 114 and 115.
     */
    private String requestUserName;
    private String requestUserId;
    private String payeeName;
    private String payeeId;
    /**
     * Stay null until a request-code-999 result arrives, and submitReimbursement checks
     * witnessView's text before it reads witnessId.
     */
    String witnessName;
    String witnessId;
    String witnessPhone;
    private ExpensePresenter reimbursementPresenter;
    private ArrayList<ReimbursementVO> reimbursementList;
    private Money currentMoney;
    private UseItemAdapter moneyAdapter;
    private PermissionChecker permissionChecker;
    /**
     * A single fixed file in the cache directory, so every crop overwrites the previous output.
     */
    private Uri cropOutputUri; //裁剪之后的输出路径
    /**
     * Holds whichever dialog was opened last by add or edit, and uploadCompressedPhoto shows it
     * again so the cropped photo returns to that dialog.
     */
    ExpenseDialog editDialog;
    /**
     * Running sum of the line amounts. Dialog submits adjust it step by step, and handler message
     * 2 rebuilds it from moneyItems.
     */
    private double totalAmount = 0;
    /**
     * The same list object is handed to UseItemAdapter, so adding or changing entries here changes
     * what the adapter and handler see, and a submission needs between 1 and 4 entries.
     */
    private List<Money> moneyItems = new ArrayList<>();
    /**
     * Both lists are cleared and rebuilt from moneyItems on each confirmed submit.
     */
    private List<List<String>> picLists = new ArrayList<>();
    private List<Item> itemList = new ArrayList<>();
    private ArrayList<String> usageList = new ArrayList<>();

    /**
     * Zero-based position in invoiceTitles; the submitted title adds one to it as a prefix.
     */
    int invoiceTitleIndex;
    private String[] invoiceTitles = {"示例单位甲", "示例单位乙",
            "示例单位丙", "示例单位丁", "示例单位戊", "示例单位己",
            "示例单位庚", "示例单位辛", "示例单位壬"};

    private Gson gson;
    private GsonBuilder gsonBuilder;
    /**
     * Passed to UseItemAdapter, and only message what == 2 is handled, by summing every amount
     * again. For example, amounts 12.5 and 30 display as "42.5". Grouping is off so 1234.5 shows
     * as "1234.5" and not "1,234.5", which matters because submitReimbursement parses this text
     * with Double.parseDouble.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                totalAmount = 0;
                for (int i = 0; i < moneyItems.size(); i++) {
                    totalAmount = totalAmount + moneyItems.get(i).getAmount();
                }
                NumberFormat format = NumberFormat.getInstance();
                format.setGroupingUsed(false);
                totalMoneyView.setText(format.format(totalAmount) + "");

            }
        }
    };
    /**
     * 1 when the invoice "yes" radio is checked, else 0. It gates the three invoice checks and the
     * invoice fields copied into the request.
     */
    private int hasInvoice = 0;
    private int fixedAssetFlag = 0;
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Set in initData. A camera result with request code 1 expects the image at this path, and the
     * file is deleted after each crop result or crop error.
     */
    public static String photoPath;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment_reimmbursement;
    }

    @Override
    public void initViews() {
        // Must run before any @ViewInject field is used; it also binds the @OnClick handler below.
        ViewUtils.inject(this);
        permissionChecker = new PermissionChecker(this);
        TitleBarHelper.setupTitleBar(this, "预约报销申请", R.mipmap.btn_back);
        // initData reads permissionChecker and reimbursementPresenter, so this method has to run
        // first.
        reimbursementPresenter = new ExpensePresenter(this, this);
        gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
        reimbursementList = new ArrayList<>();
        currentMoney = new Money();
    }

    @Override
    public void initData() {
        // If even one permission is missing, PermissionsActivity is started; otherwise
        // HttpUtils.permissionsGranted is set here.
        if (permissionChecker.lacksAnyPermission(requiredPermissions)) {
            requestPermissions();
        } else {
            HttpUtils.permissionsGranted = true;
        }
        cropOutputUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        // Both the applicant and the payee display start as the stored username, which matches the
        // ids set just below.
        applicantNameView.setText(PreferenceHelper.getInstance().getString("username"));
        holderNameView.setText(PreferenceHelper.getInstance().getString("username"));
        reimbursementPresenter = new ExpensePresenter(this, this);
        requestUserId = PreferenceHelper.getInstance().getString("userid");
        requestUserName = PreferenceHelper.getInstance().getString("username");
        payeeId = PreferenceHelper.getInstance().getString("userid");
        payeeName = PreferenceHelper.getInstance().getString("username");
        // Looks up the payee's stored bank account so the three bank fields can be filled in
        // before the user types them.
        loadPayeeDetail();
        moneyAdapter = new UseItemAdapter(moneyItems, this, handler);//创建适配器
        moneyListView.setAdapter(moneyAdapter);
        moneyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Opens the dialog prefilled with the tapped line's usage, its amount as text and
                // its picture list.
                editDialog = new ExpenseDialog(AppointmentReimbursementActivity.this, moneyItems.get(position).getUsage(), moneyItems.get(position).getAmount() + "", moneyItems.get(position).getPics());
                editDialog.setListener(new ExpenseDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String Usage, String Amount, List<String> pics) {
                        NumberFormat format = NumberFormat.getInstance();
                        format.setGroupingUsed(false);
                        Money money = moneyItems.get(position);
                        // The old amount is taken off before the line is replaced and the new one
                        // added back, so the total stays the sum without running through the whole
                        // list.
                        totalAmount = totalAmount - money.getAmount();
                        money.setUsage(Usage);
                        money.setPics(pics);
                        // Rounds to two decimals through String.format, so "3.14159" becomes
                        // "3.14". Empty or non-numeric Amount text makes parseDouble throw.
                        double amount = Double.parseDouble(String.format("%.2f", Double.parseDouble(Amount)));
                        money.setAmount(Double.parseDouble(format.format(amount)));
                        moneyAdapter.notifyDataSetChanged();
                        editDialog.dismiss();
                        // Adds the rounded amount, which is the same value stored on the line.
                        totalAmount = totalAmount + amount;
                        totalMoneyView.setText(format.format(totalAmount) + "");
                    }
                });
                editDialog.show();
            }
        });
        // When the card field loses focus, a non-empty number that fails isValidCardNumber is
        // cleared with a toast; an empty field passes.
        bankCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!LuhnUtils.isEmpty(bankCardEdit.getText().toString())
                            && !LuhnUtils.isValidCardNumber(bankCardEdit.getText().toString())) {
                        ToastUtils.show("请输入正确的银行卡号");
                        bankCardEdit.setText("");
                    }
                }
            }
        });
        // Only the exact text "0" is rejected. Input such as "00" or "05" is not caught, and
        // setting "" inside afterTextChanged fires the watcher once more with text that passes.
        detailCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (detailCountEdit.getText().toString().equals("0")) {
                    ToastUtils.show("发票张数不能为0");
                    detailCountEdit.setText("");
                }
            }
        });
        invoiceCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (invoiceCountEdit.getText().toString().equals("0")) {
                    ToastUtils.show("明细单张数不能为0");
                    invoiceCountEdit.setText("");
                }
            }
        });
        // Hiding the invoice layout does not clear its fields; they are just ignored while
        // hasInvoice is 0.
        invoiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.radio_button_yes0) {
                    invoiceLayout.setVisibility(View.VISIBLE);
                    hasInvoice = 1;
                } else {
                    invoiceLayout.setVisibility(View.GONE);
                    hasInvoice = 0;
                }
            }
        });
        // Any checked id other than radio_button_yes, including a cleared group, sets the flag to
        // 0.
        fixedAssetRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.radio_button_yes) {
                    fixedAssetFlag = 1;
                } else {
                    fixedAssetFlag = 0;
                }
            }
        });

    }

    @Override
    public void onAccept() {
        dismissLoading();
        closeActivity();
    }

    @Override
    public void onReject() {
        dismissLoading();


    }

    /**
     * Request codes 114 (applicant), 115 (payee) and 999 (witness) must match the branches in
     * onActivityResult. The Bundle is passed empty.
     */
    @OnClick({R.id.iv_left, R.id.ll_changebaoxiaoperson, R.id.ll_changeholdperson, R.id.ll_chooseinvoicetitle, R.id.ll_zhengmingren, R.id.tv_add, R.id.tv_submit})
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
            case R.id.ll_changebaoxiaoperson:
                openActivityForResult(ChoosePersonActivity.class, bundle, 114);
                break;
            case R.id.ll_changeholdperson:
                openActivityForResult(ChoosePersonActivity.class, bundle, 115);
                break;
            case R.id.ll_chooseinvoicetitle:
                final OptionPicker optionPicker = new OptionPicker(this, invoiceTitles);
                optionPicker.setTextColor(Color.parseColor("#028AEC"));
                optionPicker.setLineColor(Color.parseColor("#028AEC"));
                // Always opens on the first title, whatever was chosen before.
                optionPicker.setSelectedIndex(0);
                optionPicker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(int index, String item) {
                        optionPicker.dismiss();
                        invoiceTitleIndex = index;
                        invoiceTitleView.setText(invoiceTitles[index]);
                    }
                });
                optionPicker.show();
                break;
            case R.id.ll_zhengmingren:
                openActivityForResult(ChoosePersonActivity.class, bundle, 999);
                break;
            case R.id.tv_add:
                // A size above 3 means four lines already exist, so this caps the list at 4 before
                // any dialog opens.
                if (moneyItems.size() > 3) {
                    ToastUtils.show("最多只能添加4张明细单");
                    return;
                }
                editDialog = new ExpenseDialog(AppointmentReimbursementActivity.this);
                editDialog.setListener(new ExpenseDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String Usage, String Amount, List<String> pics) {
                        NumberFormat format;
                        format = NumberFormat.getInstance();
                        format.setGroupingUsed(false);
                        Money money = new Money();
                        money.setUsage(Usage);
                        money.setPics(pics);
                        double amount = Double.parseDouble(String.format("%.2f", Double.parseDouble(Amount)));
                        money.setAmount(Double.parseDouble(format.format(amount)));
                        moneyItems.add(money);
                        // setItems receives the same list that was just added to, so the adapter
                        // and this activity still share one list.
                        moneyAdapter.setItems(moneyItems);
                        editDialog.dismiss();
                        totalAmount = totalAmount + amount;
                        totalMoneyView.setText(format.format(totalAmount) + "");
                    }
                });
                editDialog.show();
                break;
            case R.id.tv_submit:
                // The popup acts as a confirmation step, with its button relabeled "确定", and
                // submitReimbursement runs only when that button is tapped.
                final DeletePopupWindow deletePopup = new DeletePopupWindow(this, "确定提交预约报销申请吗？");
                deletePopup.deleteView.setText("确定");
                deletePopup.setDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletePopup.dismiss();
                        submitReimbursement();
                    }
                });
                deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                deletePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
    }

    void loadPayeeDetail() {
        showLoading("正在加载数据，请稍后...");
        // The map referenced by OASystemApplication.requestParams is modified in place, so the
        // userID put here stays in that shared map and any other entries already in it are sent
        // too.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("userID", payeeId);
        HttpUtils.request("reimbursement/getPayeeDetail", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject s) {
                handleResponse(s);
            }

            // When the response has no BankAccountVO, the bank fields keep their current text.
            // After a payee change they can still hold the previous payee's details.
            private void handleResponse(JSONObject s) {
                dismissLoading();
                Log.i("tag", "auditVacation" + s.toString());
                ReimbursementResp resp = JSON.parseObject(s.toString(), ReimbursementResp.class);
                if (s.getJSONObject("BankAccountVO") == null) {
                    ToastUtils.show("暂无个人银行卡信息,请手动填写");
                } else {
                    fillBankAccount(s);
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

    private void fillBankAccount(JSONObject s) {
        // Moves focus to the back button before the fields are filled. If the card field had
        // focus, its focus-loss check runs on its old text, and the new number is not checked
        // until it next loses focus.
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        // The response's BankAccountVO object (checked above) holds the keys cardName, cardNumber
        // and bank.
        JSONObject bankAccountVO = s.getJSONObject("BankAccountVO");
        String cardName = bankAccountVO.getString("cardName");
        String cardNumber = bankAccountVO.getString("cardNumber");
        String bank = bankAccountVO.getString("bank");
        accountNameEdit.setText(cardName);
        bankNameEdit.setText(bank);
        bankCardEdit.setText(cardNumber);
    }

    /**
     * The checks run in order and stop at the first failure with a toast. The card number is
     * checked again at the end even if the focus check already passed it.
     */
    private void submitReimbursement() {
        if (LuhnUtils.isEmpty(accountNameEdit.getText().toString())) {
            ToastUtils.show("请输入户主名！");
        } else if (LuhnUtils.isEmpty(bankNameEdit.getText().toString())) {
            ToastUtils.show("请输入开户行！");
        } else if (LuhnUtils.isEmpty(bankCardEdit.getText().toString())) {
            ToastUtils.show("请输入银行卡号！");
        } else if (hasInvoice == 1 && LuhnUtils.isEmpty(invoiceTitleView.getText().toString())) {
            ToastUtils.show("请选择发票抬头！");
        } else if (hasInvoice == 1 && LuhnUtils.isEmpty(invoiceCountEdit.getText().toString())) {
            ToastUtils.show("请输入发票张数！");
        } else if (hasInvoice == 1 && LuhnUtils.isEmpty(detailCountEdit.getText().toString())) {
            ToastUtils.show("请输入明细单张数！");
        } else if (LuhnUtils.isEmpty(witnessView.getText().toString())) {
            ToastUtils.show("请选择证明人！");
        } else if (witnessId.equals(requestUserId)) {
            ToastUtils.show("证明人不能与申请人是同一人");
        } else if (LuhnUtils.isEmpty(witnessPhoneEdit.getText().toString())) {
            ToastUtils.show("请输入手机号！");
        } else if (moneyItems.size() == 0) {
            ToastUtils.show("请填写明细单！");
        } else if (!LuhnUtils.isValidCardNumber(bankCardEdit.getText().toString())) {
            ToastUtils.show("请输入正确的银行卡号");
            bankCardEdit.setText("");
        } else {
            ReimbursementVO vo = new ReimbursementVO();
            vo.setUserID(PreferenceHelper.getInstance().getString("userid"));
            vo.setUserName(PreferenceHelper.getInstance().getString("username"));
            vo.setRequestUserID(requestUserId);
            vo.setRequestUserName(requestUserName);
            vo.setPayeeID(payeeId);
            vo.setPayeeName(payeeName);
            vo.setCardName(accountNameEdit.getText().toString());
            vo.setBank(bankNameEdit.getText().toString());
            vo.setCardNumber(bankCardEdit.getText().toString());
            vo.setIsHaveInvoice(hasInvoice);
            if (hasInvoice == 1) {
                // For example, picking the third entry (index 2) sends "3_" followed by that title
                // text.
                vo.setInvoiceTitle(invoiceTitleIndex + 1 + "_" + invoiceTitleView.getText().toString());
                // Both parses throw on text that is not digits or that is outside the int range.
                int invoiceNum = Integer.parseInt(invoiceCountEdit.getText().toString());
                int detailNum = Integer.parseInt(detailCountEdit.getText().toString());
                vo.setInvoiceNum(invoiceNum);
                vo.setDetailNum(detailNum);
            }
            vo.setMoneyType("人民币:1");
            vo.setReternenceId(witnessId);
            vo.setReternenceName(witnessName);
            vo.setReternenceMobile(witnessPhoneEdit.getText().toString());
            vo.setIsFixedAsset(fixedAssetFlag);
            // Parsed back from the displayed total, so every place that writes that text must keep
            // grouping turned off.
            vo.setTotalAmount(Double.parseDouble(totalMoneyView.getText().toString()));
            // The request object is added on every confirmed attempt that passes the checks, even
            // when the picture limit below then stops the send.
            reimbursementList.add(vo);
            String json = gson.toJson(vo, ReimbursementVO.class);
            // picLists and itemList are rebuilt on every submit attempt.
            picLists.clear();
            itemList.clear();
            // Each Item carries its line index and the line's picture list, in the same order as
            // moneyItems.
            for (int i = 0; i < moneyItems.size(); i++) {
                Item item = new Item();
                item.setI(i);
                item.setPic(moneyItems.get(i).getPics());
                itemList.add(item);
                for (int j = 0; j < moneyItems.get(i).getPics().size() - 1; j++) {
                    List<String> picDetails = new ArrayList<>();
                    picDetails.add("报销申请" + i + "_" + j + ".jpg");
                    picDetails.add("jpg");
                    picDetails.add("" + i);
                    picLists.add(picDetails);
                }
            }
            // More than 8 descriptors blocks the send. For example, four lines with three pictures
            // each give 8 and are allowed.
            if (picLists.size() > 8) {
                ToastUtils.show("最多只能上传8张图片！");
            } else {
                String expense = gson.toJson(moneyItems);
                String picDetailsStr = gson.toJson(picLists);
                // The loading indicator shown here is removed by onAccept or onReject.
                showLoading("提交中...");
                reimbursementPresenter.submitAdvance(json, expense, picDetailsStr, itemList);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestPermissions() {
        // Uses request code 0, the same code that onActivityResult's RESULT_OK switch reads as a
        // picked image.
        PermissionsActivity.startForResult(this, 0, requiredPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data, such as a cancelled picker, skips these person branches and falls through
        // to the resultCode checks.
        if (requestCode == 114 && data != null) {
            Bundle extras = data.getExtras();
            requestUserId = extras.getString("userid");
            requestUserName = extras.getString("username");
            applicantNameView.setText(requestUserName);
        } else if (requestCode == 115 && data != null) {
            Bundle extras = data.getExtras();
            payeeId = extras.getString("userid");
            payeeName = extras.getString("username");
            holderNameView.setText(payeeName);
            // A new payee means a new bank account, so the details are fetched again.
            loadPayeeDetail();
        } else if (requestCode == 999 && data != null) {
            Bundle extras = data.getExtras();
            witnessId = extras.getString("userid");
            // On a match the toast is shown, but witnessId keeps the rejected id while witnessView
            // and the phone keep the previous pick.
            if (witnessId.equals(requestUserId)) {
                ToastUtils.show("证明人不能与申请人是同一人");
            } else {
                witnessName = extras.getString("username");
                witnessPhone = extras.getString("telephone");
                witnessView.setText(witnessName);
                witnessPhoneEdit.setText(witnessPhone);
            }

        } else if (resultCode == 96) { // crop failed
            handleCropError(data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only the first of the selected photos is cropped.
                case PhotoPicker.REQUEST_CODE: // photo picker result
                    ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    startCrop(ImageUtils.fileToContentUri(this, new File(list.get(0))));
                    break;
                case 1: // camera shot saved to photoPath
                    startCrop(Uri.fromFile(new File(photoPath)));
                    break;
                case 0: // picked image uri
                    startCrop(data.getData());
                    break;
                case 69: // crop finished
                    handleCropResult(data);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Crops to a square of at most 800x800 in CropActivity, writing to cropOutputUri. The result
     * comes back through the case-69 branch of onActivityResult.
     */
    public void startCrop(Uri uri) {
        Log.e("sss", "uri=" + uri.toString());
        UCrop.of(uri, cropOutputUri)
                .withAspectRatio(4, 4)
                .withMaxResultSize(800, 800)
                .withTargetActivity(CropActivity.class)
                .start(this);
    }

    /**
     * The temporary camera photo is deleted first. If decoding fails, bitmap stays null, and the
     * "ischecked" extra picks the JPEG quality.
     */
    private void handleCropResult(Intent result) {
        deleteTempPhoto();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Bitmap bitmap = null;
            boolean isChecked = false;
            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                isChecked = result.getBooleanExtra("ischecked", false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null bitmap makes compress throw inside uploadCompressedPhoto, where the catch
            // swallows it and nothing is posted.
            uploadCompressedPhoto(bitmap, isChecked);
        } else {
            ToastUtils.show("无法剪切选择图片");
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhoto();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            ToastUtils.show(cropError.getMessage());
        } else {
            ToastUtils.show("无法剪切选择图片");
        }
    }

    private void deleteTempPhoto() {
        // Deletes only a regular file at photoPath, and a missing file is left alone.
        File f = new File(photoPath);
        if (f.exists() && f.isFile())
            f.delete();
    }

    /**
     * Needs editDialog to be set, which only the add or edit flows do. The JPEG is compressed at
     * quality 100 when isChecked is true and at 50 otherwise, then sent Base64-encoded under the
     * key "pic" on RxBus to any subscriber.
     */
    void uploadCompressedPhoto(Bitmap bitmap, boolean isChecked) {
        editDialog.show();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (isChecked)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written bytes.
            baos.close();
            byte[] bytes = baos.toByteArray();
            System.out.println("图片的大小：" + bytes.length);
            // Base64.DEFAULT inserts line breaks into long output, so the posted string is not a
            // single line.
            String photoBase64 = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
            Bundle bundle = new Bundle();
            bundle.putString("pic", photoBase64);
            RxBus.getInstance().post(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
