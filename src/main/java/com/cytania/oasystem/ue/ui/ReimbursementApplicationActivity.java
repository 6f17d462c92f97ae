/*
 * Runs the reimbursement form. On start it checks runtime permissions, fills the requester and
 * payee from stored preferences, and asks the server for the payee's bank account to prefill the
 * card fields. Expense rows are added or edited through ExpenseDialog into the moneys list, which
 * backs the UseItemAdapter list, while totalAmount and the total text follow their sum. Person
 * choosers report back through onActivityResult under request codes 114, 115 and 999. Picked or
 * captured images go through UCrop to uploadBitmap, which posts a Base64 string on RxBus. Submit
 * checks the fields in a fixed order and hands Gson JSON to ExpensePresenter; onAccept and
 * onReject then end the loading state.
 */
package com.cytania.oasystem.ue.ui;

import android.Manifest;
import android.app.Activity;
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
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.util.PermissionChecker;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.RxBus;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;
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

public class ReimbursementApplicationActivity extends BaseActivity implements ExpenseCallback {

	/**
	 * initData checks these three permissions; if any is missing, PermissionsActivity is started
	 * with request code 0.
	 */
	public static final String[] requiredPermissions = {Manifest.permission.CAMERA
			, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
			.WRITE_EXTERNAL_STORAGE};
	/**
	 * Every submit that passes validation appends its VO here, so repeated submits keep growing
	 * the list.
	 */
	private ArrayList<ReimbursementVO> reimbursements;
	@ViewInject(R.id.iv_left) private ImageView backButton;
	@ViewInject(R.id.tv_baoxiaoperson) private TextView baoxiaoPersonText;
	@ViewInject(R.id.tv_holdperson) private TextView holdPersonText;
	@ViewInject(R.id.et_name) private EditText nameEdit;
	@ViewInject(R.id.et_bank) private EditText bankEdit;
	@ViewInject(R.id.et_banknumber) private EditText bankNumberEdit;
	@ViewInject(R.id.et_invoice_number) private EditText invoiceNumberEdit;
	@ViewInject(R.id.et_invoicedetailnumber) private EditText invoiceDetailNumberEdit;
	@ViewInject(R.id.et_invoicetitle) private TextView invoiceTitleText;
	@ViewInject(R.id.zhengmingren_phone) private EditText phoneEdit;
	@ViewInject(R.id.zhengmingren) private TextView referenceNameText;
	@ViewInject(R.id.lv_use) private ListView usageListView;
	@ViewInject(R.id.ll_gudingzichan) private LinearLayout fixedAssetLayout;
	@ViewInject(R.id.tv_totle_money) private TextView totalMoneyText;
	@ViewInject(R.id.radiogroup) private RadioGroup radioGroup;
	@ViewInject(R.id.zichannum) private EditText fixedAssetNoEdit;

	/**
	 * Requester and payee both start as the logged-in user from preferences; the 114 and 115
	 * chooser results replace them independently.
	 */
	private String requestUserId;
	private String requestUserName;
	private String payeeId;
	private String payeeName;
	private Gson gson;
	private GsonBuilder gsonBuilder;
	private ExpensePresenter submitter;
	private Money money;
	private UseItemAdapter adapter;
	/**
	 * Running sum of the amounts in moneys. Handler message 2 rebuilds it from scratch, and the
	 * add and edit dialogs adjust it in place.
	 */
	private double totalAmount = 0;
	private List<Money> moneys = new ArrayList<>();
	/**
	 * Camera capture target on external storage: request code 1 crops this file, and
	 * deleteTempPhoto removes it once cropping ends either way.
	 */
	public static String photoPath;
	/**
	 * Both lists are cleared and refilled inside submit, so nothing in them survives from an
	 * earlier attempt.
	 */
	private List<List<String>> picLists = new ArrayList<>();
	private List<Item> items = new ArrayList<>();
	/**
	 * Set from the 999 chooser result; submit refuses a reference whose id equals requestUserId.
	 */
	String referenceName;
	String referenceId;
	ExpenseDialog itemDialog;
	String referenceMobile;
	boolean isFixedAsset;
	private PermissionChecker permissionChecker;
	private Uri cropUri;
	int selectedIndex = 0;
	/**
	 * Index into companies chosen in the picker; submit prefixes the title with index + 1, so
	 * index 2 sends "3_" followed by the title.
	 */
	int invoiceSeq;
	private String[] companies = {"Example Company 1", "Example Company 2", "Example Company 3"
			, "Example Company 4", "Example Company 5", "Example Company 6",
			"Example Company 7", "Example Company 8", "Example Company 9"};

	@Override
	public boolean isSwipeBackDisabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_reimbursementapplication;
	}

	@Override
	public void initViews() {
		// The @ViewInject fields stay null until this runs, and initData uses them.
		ViewUtils.inject(this);
		permissionChecker = new PermissionChecker(this);
		TitleBarHelper.setupTitleBar(this, "\u62a5\u9500\u7533\u8bf7", R.mipmap.btn_back);
		submitter = new ExpensePresenter(this, this);
		gsonBuilder = new GsonBuilder();
		gson = gsonBuilder.create();
		reimbursements = new ArrayList<>();
		money = new Money();
	}

	/**
	 * Passed to UseItemAdapter. Message 2 re-adds every amount in moneys and shows the sum without
	 * grouping, so 1234.5 shows as "1234.5", not "1,234.5".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 2) {
				totalAmount = 0;
				for (int i = 0; i < moneys.size(); i++) {
					totalAmount += moneys.get(i).getAmount();
				}
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				totalMoneyText.setText(nf.format(totalAmount) + "");
			}
		}
	};

	@Override
	public void initData() {
		// The HttpUtils.permissionsGranted flag is set only when nothing is missing; otherwise the
		// permission screen is opened.
		if (permissionChecker.lacksAnyPermission(requiredPermissions)) {
			requestPermissions();
		} else {
			HttpUtils.permissionsGranted = true;
		}
		// UCrop writes its output to this file in the app cache directory; startCrop passes it as
		// the destination.
		cropUri = Uri.fromFile(new File(this.getCacheDir(), "cropImage.jpeg"));
		photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

		baoxiaoPersonText.setText(PreferenceHelper.getInstance().getString("username"));
		holdPersonText.setText(PreferenceHelper.getInstance().getString("username"));
		submitter = new ExpensePresenter(this, this);
		requestUserId = PreferenceHelper.getInstance().getString("userid");
		requestUserName = PreferenceHelper.getInstance().getString("username");
		payeeId = PreferenceHelper.getInstance().getString("userid");
		payeeName = PreferenceHelper.getInstance().getString("username");
		// Must follow the payeeId assignment above, because loadPayeeDetail sends payeeId as the
		// userID parameter.
		loadPayeeDetail();
		adapter = new UseItemAdapter(moneys, this, handler);
		usageListView.setAdapter(adapter);
		// Tapping a row opens the dialog prefilled with that row's usage, amount and pictures.
		usageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				itemDialog = new ExpenseDialog(ReimbursementApplicationActivity.this,
						moneys.get(position).getUsage(),
						moneys.get(position).getAmount() + "", moneys.get(position).getPics());
				itemDialog.setListener(new ExpenseDialog.SubmitListener() {
					@Override
					public void onSubmit(String usage, String amount, List<String> pics) {
						NumberFormat nf = NumberFormat.getInstance();
						nf.setGroupingUsed(false);
						final Money money = moneys.get(position);
						// The old amount is taken out of the total before the row changes, and the
						// new amount is added back below.
						totalAmount -= money.getAmount();
						money.setUsage(usage);
						money.setPics(pics);
						// Rounds to two decimals first: "3.456" becomes "3.46", so the stored
						// amount is 3.46.
						amount = String.format("%.2f", Double.parseDouble(amount));
						money.setAmount(Double.parseDouble(nf.format(Double.parseDouble(amount))));
						adapter.notifyDataSetChanged();
						itemDialog.dismiss();
						totalAmount += Double.parseDouble(amount);
						totalMoneyText.setText(nf.format(totalAmount) + "");
					}
				});
				itemDialog.show();
			}
		});
		// On focus loss, an empty field is left alone; a number failing the Luhn check is cleared
		// and a toast shown.
		bankNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				} else {
					if (LuhnUtils.isEmpty(bankNumberEdit.getText().toString())) {
					} else {
						if (!LuhnUtils.isValidCardNumber(bankNumberEdit.getText().toString())) {
							ToastUtils.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94f6\u884c\u5361\u53f7");
							bankNumberEdit.setText("");
						}
					}
				}
			}
		});

		invoiceDetailNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the exact text "0" is cleared; "00" or "05" pass this check.
				if (invoiceDetailNumberEdit.getText().toString().equals("0")) {
					ToastUtils.show("\u660e\u7ec6\u5355\u5f20\u6570\u4e0d\u80fd\u4e3a0");
					invoiceDetailNumberEdit.setText("");
				}
			}
		});
		invoiceNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the detail count: only the exact text "0" is rejected.
				if (invoiceNumberEdit.getText().toString().equals("0")) {
					ToastUtils.show("\u53d1\u7968\u5f20\u6570\u4e0d\u80fd\u4e3a0");
					invoiceNumberEdit.setText("");
				}
			}
		});

		// isFixedAsset decides whether submit requires and sends the fixed-asset number.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				if (checkedId == R.id.radio_button_yes) {
					fixedAssetLayout.setVisibility(View.VISIBLE);
					isFixedAsset = true;
				} else {
					fixedAssetLayout.setVisibility(View.GONE);
					isFixedAsset = false;
				}
			}
		});
	}

	private void requestPermissions() {
		PermissionsActivity.startForResult(this, 0, requiredPermissions);
	}

	@OnClick({R.id.ll_zhengmingren, R.id.ll_changebaoxiaoperson, R.id.ll_changeholdperson, R.id.tv_add, R.id.tv_submit, R.id.iv_left, R.id.ll_chooseinvoicetitle})
	public void onClick(View v) {
		// Every chooser launch gets this fresh empty bundle; the request code alone tells
		// onActivityResult which field the result fills.
		final Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.ll_changebaoxiaoperson:
				openActivityForResult(ChoosePersonActivity.class, bundle, 114);
				break;
			case R.id.ll_changeholdperson:
				openActivityForResult(ChoosePersonActivity.class, bundle, 115);
				break;
			case R.id.tv_add:
				// With four rows already present the fifth add is refused, so moneys holds at most
				// four entries.
				if (moneys.size() > 3) {
					ToastUtils.show("\u6700\u591a\u53ea\u80fd\u6dfb\u52a04\u5f20\u660e\u7ec6\u5355");
					return;
				}
				// New-row dialog: its onSubmit rounds the amount the same way as editing, appends
				// a Money and adds the amount to the total.
				itemDialog = new ExpenseDialog(ReimbursementApplicationActivity.this);
				itemDialog.setListener(new ExpenseDialog.SubmitListener() {
					@Override
					public void onSubmit(String usage, String amount, List<String> pics) {
						NumberFormat nf = NumberFormat.getInstance();
						nf.setGroupingUsed(false);
						Money money = new Money();
						money.setUsage(usage);
						money.setPics(pics);
						amount = String.format("%.2f", Double.parseDouble(amount));
						money.setAmount(Double.parseDouble(nf.format(Double.parseDouble(amount))));
						moneys.add(money);
						adapter.setItems(moneys);
						itemDialog.dismiss();
						totalAmount += Double.parseDouble(amount);
						totalMoneyText.setText(nf.format(totalAmount) + "");
					}
				});
				itemDialog.show();
				break;
			case R.id.tv_submit:
				// Submit runs only after the confirm button in this popup is tapped.
				final DeletePopupWindow popup = new DeletePopupWindow(ReimbursementApplicationActivity.this
						, "\u786e\u5b9a\u63d0\u4ea4\u62a5\u9500\u7533\u8bf7\u5417\uff1f");

				popup.deleteView.setText("\u786e\u5b9a");
				popup.setDeleteListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						submit();
					}
				});
				popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
			case R.id.ll_zhengmingren:
				openActivityForResult(ChoosePersonActivity.class, bundle, 999);
				break;
			case R.id.iv_left:
				closeActivity();
				break;
			case R.id.ll_chooseinvoicetitle:
				// The picker opens on index 0 each time; the chosen index is kept in invoiceSeq
				// for the title prefix.
				final OptionPicker picker = new OptionPicker(this, companies);
				picker.setTextColor(Color.parseColor("#028AEC"));
				picker.setLineColor(Color.parseColor("#028AEC"));
				picker.setSelectedIndex(0);
				picker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
					@Override
					public void onOptionSelected(int index, String item) {
						picker.dismiss();
						invoiceSeq = index;
						invoiceTitleText.setText(companies[index] + "");
					}
				});
				picker.show();
				break;
		}

	}

	/**
	 * Shows loading, then puts userID into the shared OASystemApplication.requestParams map
	 * itself, so that key stays on the map after the call.
	 */
	void loadPayeeDetail() {
		showLoading("\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...");
		final ArrayMap<String, String> params = OASystemApplication.requestParams;
		params.put("userID", payeeId);
		HttpUtils.request("reimbursement/getPayeeDetail", params, new Action1<Object>() {
			@Override
			public void call(Object o) {
				// The success value is cast to a fastjson JSONObject before handling.
				onPayeeDetail((JSONObject) o);
			}

			public void onPayeeDetail(JSONObject result) {
				dismissLoading();
				Log.i("tag", "auditVacation" + result.toString());
				ReimbursementResp resp = JSON.parseObject(result.toString(), ReimbursementResp.class);
				// Without a BankAccountVO object the card fields are left for manual entry and a
				// toast says so.
				if (result.getJSONObject("BankAccountVO") == null) {
					ToastUtils.show("\u6682\u65e0\u4e2a\u4eba\u94f6\u884c\u5361\u4fe1\u606f,\u8bf7\u624b\u52a8\u586b\u5199");
				} else {
					fillBankInfo(result);
				}
			}
		}, new HttpCallback() {
			@Override
			public void onFailure(VolleyError error) {
				super.onFailure(error);
				dismissLoading();
				ToastUtils.show("\u7f51\u7edc\u4e0d\u597d\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			}
		});
	}

	private void fillBankInfo(JSONObject result) {
		// Focus moves to the back button first, so no edit field keeps focus while the bank fields
		// are overwritten.
		backButton.setFocusable(true);
		backButton.setFocusableInTouchMode(true);
		backButton.requestFocus();
		// The response's BankAccountVO object (checked above) holds cardName, cardNumber and bank.
		// The fields are filled from it as they are.
		JSONObject json = result.getJSONObject("BankAccountVO");
		String cardName = json.getString("cardName");
		String cardNumber = json.getString("cardNumber");
		String bank = json.getString("bank");
		nameEdit.setText(cardName);
		bankEdit.setText(bank);
		bankNumberEdit.setText(cardNumber);
	}

	/**
	 * Checks run in a fixed order and the first failure shows its toast and stops, so only one
	 * problem is reported per tap.
	 */
	private void submit() {
		String cardName = nameEdit.getText().toString();
		String cardNumber = bankNumberEdit.getText().toString();
		String bank = bankEdit.getText().toString();
		String invoiceTitle = invoiceTitleText.getText().toString();
		if (LuhnUtils.isEmpty(cardName)) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u6237\u4e3b\u540d\uff01");
		} else if (LuhnUtils.isEmpty(bank)) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u5f00\u6237\u884c\uff01");
		} else if (LuhnUtils.isEmpty(cardNumber)) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7\uff01");
		} else if (LuhnUtils.isEmpty(invoiceTitle)) {
			ToastUtils.show("\u8bf7\u9009\u62e9\u53d1\u7968\u62ac\u5934\uff01");
		} else if (LuhnUtils.isEmpty(invoiceNumberEdit.getText().toString())) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u53d1\u7968\u5f20\u6570\uff01");
		} else if (LuhnUtils.isEmpty(invoiceDetailNumberEdit.getText().toString())) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u660e\u7ec6\u5355\u5f20\u6570\uff01");
		} else if (LuhnUtils.isEmpty(referenceNameText.getText().toString())) {
			ToastUtils.show("\u8bf7\u9009\u62e9\u8bc1\u660e\u4eba\uff01");
		} else if (requestUserId.equals(referenceId)) {
			ToastUtils.show("\u8bc1\u660e\u4eba\u4e0d\u80fd\u662f\u62a5\u9500\u4eba\uff01");
		} else if (LuhnUtils.isEmpty(phoneEdit.getText().toString())) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\uff01");
		} else if (moneys.size() == 0) {
			ToastUtils.show("\u8bf7\u586b\u5199\u660e\u7ec6\u5355\uff01");
		} else if (!LuhnUtils.isValidCardNumber(bankNumberEdit.getText().toString())) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u94f6\u884c\u5361\u53f7");
			bankNumberEdit.setText("");
		} else if (isFixedAsset && LuhnUtils.isEmpty(fixedAssetNoEdit.getText().toString())) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u56fa\u5b9a\u8d44\u4ea7\u7f16\u53f7");
		} else {

			ReimbursementVO vo = new ReimbursementVO();
			vo.setUserID(PreferenceHelper.getInstance().getString("userid"));
			vo.setUserName(PreferenceHelper.getInstance().getString("username"));
			vo.setRequestUserID(requestUserId);
			vo.setRequestUserName(requestUserName);
			vo.setPayeeID(payeeId);
			vo.setPayeeName(payeeName);
			vo.setCardName(nameEdit.getText().toString());
			vo.setBank(bankEdit.getText().toString());
			vo.setCardNumber(bankNumberEdit.getText().toString());
			// invoiceSeq is zero-based, hence the + 1 in the prefix.
			vo.setInvoiceTitle((invoiceSeq + 1) + "_" + invoiceTitleText.getText().toString());
			int invoiceNum = Integer.parseInt(invoiceNumberEdit.getText().toString());
			int detailNum = Integer.parseInt(invoiceDetailNumberEdit.getText().toString());
			vo.setMoneyType("\u4eba\u6c11\u5e01:1");
			vo.setInvoiceNum(invoiceNum);
			vo.setDetailNum(detailNum);
			vo.setReternenceId(referenceId);
			vo.setReternenceName(referenceName);
			vo.setReternenceMobile(phoneEdit.getText().toString());
			if (isFixedAsset) {
				// The server flag is an int: 1 when the fixed-asset option is checked, 0
				// otherwise.
				vo.setIsFixedAsset(1);//0 is false,1 is true
				vo.setFixedAssetNo(fixedAssetNoEdit.getText().toString());
			} else {
				vo.setIsFixedAsset(0);//0 is false,1 is true
			}
			// The total is parsed back from the displayed text, so the VO carries exactly what the
			// user sees, e.g. "20.5" gives 20.5.
			vo.setTotalAmount(Double.parseDouble(totalMoneyText.getText().toString()));
			reimbursements.add(vo);
			String reimbursement = gson.toJson(vo, ReimbursementVO.class);
			// picLists and items are rebuilt on every submit attempt.
			picLists.clear();
			items.clear();
			// Each Item carries its row index and that row's picture list; each picLists entry is
			// a name, "jpg" and the row index as a string.
			for (int i = 0; i < moneys.size(); i++) {
				Item item = new Item();
				item.setI(i);
				item.setPic(moneys.get(i).getPics());
				items.add(item);
				for (int j = 0; j < moneys.get(i).getPics().size() - 1; j++) {
					List<String> names = new ArrayList<String>();
					names.add("\u62a5\u9500\u7533\u8bf7" + i + "_" + j + ".jpg");
					names.add("jpg");
					names.add(i + "");
					picLists.add(names);
				}
			}
			// This limit is checked before showLoading, so returning here leaves no loading
			// indicator to dismiss.
			if(picLists.size()>8){
				ToastUtils.show("\u6700\u591a\u53ea\u80fd\u4e0a\u4f208\u5f20\u56fe\u7247\uff01");
				return;
			}
			String bills = gson.toJson(moneys);

			String picList = gson.toJson(picLists);
			showLoading("\u63d0\u4ea4\u4e2d...");
			// Passes three JSON strings (the VO, the rows and the picture names) plus the items
			// list; onAccept or onReject later dismisses the loading shown just above.
			submitter.submitReimbursement(reimbursement, bills, picList, items);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

		// Chooser results are handled whenever data came back, whatever the result code.
		if (requestCode == 114 && result != null) {
			requestUserId = result.getExtras().getString("userid");
			requestUserName = result.getExtras().getString("username");
			baoxiaoPersonText.setText(requestUserName);
		} else if (requestCode == 115 && result != null) {
			payeeId = result.getExtras().getString("userid");
			payeeName = result.getExtras().getString("username");
			holdPersonText.setText(payeeName);
			loadPayeeDetail();
		} else if (requestCode == 999 && result != null) {
			referenceId = result.getExtras().getString("userid");
			// A reference equal to the requester is refused and the method returns before the name
			// and phone are updated.
			if (referenceId.equals(requestUserId)) {
				ToastUtils.show("\u8bc1\u660e\u4eba\u4e0d\u80fd\u4e0e\u62a5\u9500\u4eba\u662f\u540c\u4e00\u4eba");
				return;
			}
			referenceName = result.getExtras().getString("username");
			referenceMobile = result.getExtras().getString("telephone");
			referenceNameText.setText(referenceName);
			phoneEdit.setText(referenceMobile);

		} else if (resultCode == 96) {
			onCropError(result);
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Gallery result: the content Uri in the intent goes straight to cropping.
				case 0:
					startCrop(result.getData());
					break;
				case 1:
					// Camera result: the photo is read back from photoPath.
					startCrop(Uri.fromFile(new File(photoPath)));
					break;
				case 69:
					onCropResult(result);
					break;
				// Only the first selected path is used; it is turned into a content Uri before
				// cropping.
				case PhotoPicker.REQUEST_CODE:
					Uri uri = ImageUtils.fileToContentUri(this,
							new File(result.getStringArrayListExtra("SELECTED_PHOTOS").get(0)));
					startCrop(uri);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Crops to a square (4:4) of at most 800 by 800 pixels, written to cropUri through
	 * CropActivity.
	 */
	public void startCrop(Uri uri) {
		Log.e("sss", "uri=" + uri.toString());
		UCrop.of(uri, cropUri)
				.withAspectRatio(4, 4)
				.withMaxResultSize(800, 800)
				.withTargetActivity(CropActivity.class)
				.start(this);
	}

	private void onCropResult(Intent data) {
		boolean ischecked = false;
		// The camera file is deleted before the cropped output is read, so a new capture starts
		// without it.
		deleteTempPhoto();

		Uri result = UCrop.getOutput(data);

		if (result != null) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(result));
				// ischecked comes from the crop result intent and defaults to false; it picks the
				// JPEG quality in uploadBitmap.
				ischecked = data.getBooleanExtra("ischecked", false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			uploadBitmap(bitmap, ischecked);
		} else {
			ToastUtils.show("\u65e0\u6cd5\u526a\u5207\u9009\u62e9\u56fe\u7247");
		}
	}

	private void onCropError(Intent data) {
		// Clears the camera file, then shows the crop error message or a general toast when there
		// is none.
		deleteTempPhoto();
		final Throwable cropError = UCrop.getError(data);
		if (cropError != null) {
			ToastUtils.show(cropError.getMessage());
		} else {
			ToastUtils.show("\u65e0\u6cd5\u526a\u5207\u9009\u62e9\u56fe\u7247");
		}
	}

	private void deleteTempPhoto() {
		File file = new File(photoPath);
		// Deletes only when the path exists and is a regular file.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	void uploadBitmap(Bitmap newBitmap, boolean ischecked) {
		// Shows the current itemDialog again, so one must already exist from an add or edit tap.
		itemDialog.show();
		try {
			int quality = newBitmap.getWidth() * newBitmap.getHeight() / (1024);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG quality is 100 when ischecked is true and 50 otherwise.
			if (ischecked) {
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			} else {
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			}
			// Closing a ByteArrayOutputStream keeps its buffer, so toByteArray still returns the
			// data.
			baos.close();
			byte[] b = baos.toByteArray();
			System.out.println("图片的大小：" + b.length);
			// Base64.DEFAULT wraps lines in the output, and RxBus receivers read it under the
			// "pic" key.
			String picbase64 = Base64.encodeToString(b, 0, b.length, Base64.DEFAULT);
			Bundle bundle = new Bundle();
			bundle.putString("pic", picbase64);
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
