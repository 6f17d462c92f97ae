/*
 * Runs a leave-request form: the user picks an applicant, a leave type, start and end times, a
 * work agent and a reason, may attach pictures, and submits everything through a presenter as a
 * JSON record plus a list of bitmaps. Times are checked against the work hours read from
 * preferences in initData, and accepting an end time computes the duration that is both shown and
 * sent. Pictures come from the camera or the gallery, are cropped to a square and re-encoded, then
 * join the shared photos list that the adapter displays. The presenter reports back through the
 * ItemActionCallback methods, which close the loading dialog and, on acceptance, the screen.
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
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kevin.crop.UCrop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ItemActionCallback;
import com.cytania.oasystem.dialog.DeletePopupWindow;
import com.cytania.oasystem.dialog.PicturePopupWindow;
import com.cytania.oasystem.entity.VacationVO;
import com.cytania.oasystem.presenter.ReimbursePresenter;
import com.cytania.oasystem.ue.adapter.HolidayImageAdapter;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.util.PermissionChecker;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.datepicker.datetime.DateUtil;
import com.cytania.oasystem.view.datepicker.picker.DatePickerDialog;
import com.cytania.oasystem.view.datepicker.picker.OptionPicker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayApplicationActivity extends BaseActivity implements View.OnClickListener, ItemActionCallback {

	@ViewInject(R.id.tv_applicatepreson)
	private TextView applicantView; //申请人
	@ViewInject(R.id.tv_applicationtype)
	private TextView typeView; //请假类型
	@ViewInject(R.id.tv_starttime)
	private TextView startTimeView; //请假开始时间
	@ViewInject(R.id.tv_endtime)
	private TextView endTimeView; //请假结束时间
	@ViewInject(R.id.applicationdates)
	private TextView dateText; // 请假时间
	@ViewInject(R.id.tv_replaceperson)
	private TextView agentView; // 代理人
	@ViewInject(R.id.ed_reason)
	private EditText reasonEdit; // 请假原因

	@ViewInject(R.id.rl_fujianimage)
	private RelativeLayout imageLayout;
	@ViewInject(R.id.img_list)
	private RecyclerView imageList;

	private Gson gson;
	private GsonBuilder gsonBuilder;

	// 图片
	private List<Bitmap> photos;
	private HolidayImageAdapter imageAdapter;
	/**
	 * Fixed file in the app cache directory that the cropper is given as its output for every
	 * crop.
	 */
	private Uri cropOutputUri;
	/**
	 * Camera output path on external storage; onActivityResult crops it for request 1 and
	 * deleteTempFile removes it once a crop finishes or fails.
	 */
	private String tempPhotoPath;
	/**
	 * Checked in initData; lacking any one of them sends the user to the permission screen.
	 */
	public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private PermissionChecker permissionChecker;

	private String leaveTypes[] = {"公假", "事假"};
	private DatePickerDialog datePicker = null;
	String placeholder = "";
	private String startTime;
	private String endTime;
	private String dateTimePattern = "yyyy-MM-dd HH:mm";
	private String timePattern = "HH:mm";
	private String datePattern = "yyyy-MM-dd";
	private ReimbursePresenter vacationPresenter;
	/**
	 * Parsed from a preference string; calculateDuration multiplies whole days by it to get
	 * showHours.
	 */
	private double dailyHours;  // 日工作时间
	private String workBeginTime; // 工作开始时间
	private String workEndTime; // 工作结束时间
	/**
	 * Set only by calculateDuration, which runs each time an end time is accepted, so it is
	 * non-null whenever endTime is non-empty at submit.
	 */
	private Double showHours;
	private String agentId;
	/**
	 * 0 means no type chosen yet and blocks submission; a choice stores its index plus one, so 公假
	 * is 1 and 事假 is 2.
	 */
	private int vacationType = 0;

	/**
	 * The applicant sent with the request; initData defaults both to the logged-in user and the
	 * 112 result replaces them.
	 */
	private String requestUserId, requestUserName;
	private String deletedImageMark;

	@Override
	public boolean isSwipeBackDisabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_holidayapplication;
	}

	@Override
	public void initViews() {
		ViewUtils.inject(this);

		TitleBarHelper.setupTitleBar(this, "请假申请", R.mipmap.btn_back);

		cropOutputUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
		tempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

		vacationPresenter = new ReimbursePresenter(this, this);

		permissionChecker = new PermissionChecker(this);

		imageLayout.setVisibility(View.GONE);
		gsonBuilder = new GsonBuilder();
		gson = gsonBuilder.create();


		photos = new ArrayList<>();
		imageAdapter = new HolidayImageAdapter(photos, this);
		LinearLayoutManager layoutManager_photo = new LinearLayoutManager(this);
		layoutManager_photo.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageList.setLayoutManager(layoutManager_photo);
		imageList.setAdapter(imageAdapter);
	}

	@Override
	public void initData() {
		workBeginTime = PreferenceHelper.getInstance().getString("beginTime");
		workEndTime = PreferenceHelper.getInstance().getString("endTime");
		// Double.parseDouble throws if the stored string is not a number, so the preference must
		// hold one before this screen opens.
		dailyHours = Double.parseDouble(PreferenceHelper.getInstance().getString("dailyHours"));

		applicantView.setText(PreferenceHelper.getInstance().getString("username"));
		// When every permission is already held the shared flag is set here; the attachment button
		// reads it before opening the picture menu.
		if (permissionChecker.lacksAnyPermission(PERMISSIONS)) {
			requestStoragePermissions();
		} else {
			HttpUtils.permissionsGranted = true;
		}

		requestUserId = PreferenceHelper.getInstance().getString("userid");
		requestUserName = PreferenceHelper.getInstance().getString("username");
	}

	private void requestStoragePermissions() {
		PermissionsActivity.startForResult(this, 0x00, PERMISSIONS);
	}

	@OnClick({R.id.rl_starttime, R.id.rl_endtime, R.id.tv_submit, R.id.iv_left, R.id.rl_applicationperson,
			R.id.rl_applicationtype, R.id.rl_repalceperson, R.id.tv_addfujian, R.id.img_fujian_delete})
	@Override
	public void onClick(View view) {

		// Empty bundle handed to the person chooser for both the applicant and the agent.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.rl_starttime: // 请假开始时间
				showDatePicker(0);
				break;
			case R.id.rl_endtime: // 请假结束时间
				// An end time can only be picked after a start, because showDatePicker(1) parses
				// startTime to seed its calendar.
				if (LuhnUtils.isEmpty(startTime)) {
					ToastUtils.show("请先选择请假开始时间！");
				} else {
					showDatePicker(1);
				}
				break;
			case R.id.tv_submit: // 提交
				submitApplication();
				break;
			case R.id.iv_left: // 返回
				closeActivity();
				break;
			case R.id.rl_applicationperson: // 申请人
				// The chosen person comes back in onActivityResult under 112 and becomes the
				// applicant.
				openActivityForResult(ChoosePersonActivity.class, bundle, 112);
				break;
			case R.id.rl_applicationtype:
				final OptionPicker picker = new OptionPicker(this, leaveTypes);
				picker.setTopLineColor(Color.parseColor("#028AEC"));
				picker.setLineColor(Color.parseColor("#028AEC"));
				picker.setSelectedIndex(0);
				picker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
					@Override
					public void onOptionSelected(int index, String item) {
						picker.dismiss();
						typeView.setText(leaveTypes[index]);
						vacationType = index + 1;
					}
				});
				picker.show();
				break;
			case R.id.rl_repalceperson: // 工作代理人
				// The chosen person comes back under 113, where an agent equal to the applicant is
				// rejected.
				openActivityForResult(ChoosePersonActivity.class, bundle, 113);
				break;
			case R.id.tv_addfujian:
				if (HttpUtils.permissionsGranted) {
					showImagePicker();
				} else {
					ToastUtils.show("权限被拒绝，无法使用图片");
				}
				break;
			case R.id.img_fujian_delete:
				// Removes every attached picture at once, not a single one.
				showDeleteImageDialog();
				break;
		}
	}

	/**
	 * pickType 0 edits the start time, 1 the end time.
	 */
	private void showDatePicker(final int pickType) {
		this.datePicker = new DatePickerDialog(this, 0);
		Calendar calendar = Calendar.getInstance();
		// The start picker opens at the current moment; the end picker opens at the chosen start,
		// which is also its lower bound.
		if (pickType == 1) {
			calendar.setTime(DateUtil.parse(startTime, dateTimePattern));
		}
		final int mYear = calendar.get(Calendar.YEAR);
		final int mMonth = calendar.get(Calendar.MONTH);
		final int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		final int mMinute = calendar.get(Calendar.MINUTE);

		//设置可选年份区域
		datePicker.setYearRange(mYear, mYear + 1);

		//设置当前选中的日期
		datePicker.setDate(mYear, mMonth + 1, mDay, mHour, mMinute);
		datePicker.setTopLineColor(Color.parseColor("#028AEC"));
		datePicker.setLineColor(Color.parseColor("#028AEC"));
		datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(String year, String month, String day, String hour, String minute) {

				String selectedTime = hour + ":" + minute;
				// Rebuilds the picker's initial moment, not the picked one: now for a start,
				// startTime for an end, and isBeforeStart compares the picked value against it.
				String selectedFullTime = mYear + "-" + (mMonth + 1) + "-" + mDay + " " + mHour + ":" + mMinute;
				// Both checks compare only hour and minute against the work period from
				// preferences; either being true rejects the choice further down.
				boolean beforeWorkBegin = DateUtil.isTimeBefore(workBeginTime, selectedTime, timePattern);
				boolean afterWorkEnd = DateUtil.isTimeBefore(selectedTime, workEndTime, timePattern);
				boolean isBeforeStart = DateUtil.isTimeBefore(selectedFullTime, year + "-" + month + "-" + day + " " + hour + ":" + minute, dateTimePattern);
				String selectedDate = year + "-" + month + "-" + day;
				Date nowDate = DateUtil.parse(mYear + "-" + (mMonth + 1) + "-" + mDay, datePattern);
				Date selected = DateUtil.parse(selectedDate, datePattern);
				// First element of the difference between the initial date and the picked date;
				// for a start a zero rejects leave on the current day, while for an end the result
				// is not used.
				long[] subs = DateUtil.calcDayDiff(nowDate,selected);
				if (pickType == 0 ){
					if (subs[0] == 0){
						ToastUtils.show("请假时间不能在当天！");
						return;
					}
					if (isBeforeStart){
						ToastUtils.show("请假时间不能小于当前时间！");
						return;
					}
				}else {
					Log.i("tag", "selecteddate" + isBeforeStart);
					if (isBeforeStart){
						ToastUtils.show("结束时间不能小于开始时间！");
						return;
					}
				}

				// Every rejection shows a toast and leaves the dialog open, so the user can pick
				// again.
				if (beforeWorkBegin || afterWorkEnd) {
					ToastUtils.show("请假时间应在工作时间周期内！");
				} else {
					if (pickType == 1) {
						datePicker.dismiss();
						endTimeView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
						endTime = endTimeView.getText().toString().trim();
						calculateDuration();
					} else {
						datePicker.dismiss();
						startTimeView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
						startTime = startTimeView.getText().toString().trim();
						// A new start invalidates the old range, so the end time and shown
						// duration are cleared and must be chosen again.
						dateText.setText("");
						endTimeView.setText("");
						endTime = "";
					}
				}
			}
		});
		datePicker.show();
	}

	/**
	 * Splits the working hours between startTime and endTime into whole days and leftover hours.
	 * Example: with hoursDiff 20 and dailyWorkTime 8, day is 2.0 and hour 4.0, the text reads
	 * 2.0天4.0小时, and showHours is 2 × dailyHours + 4.
	 */
	private void calculateDuration() {
		// 时间差值
		double dailyWorkTime = DateUtil.calcWorkDays(workBeginTime,workEndTime);
		double hoursDiff = DateUtil.calcHours(startTime, endTime, workBeginTime, workEndTime, dailyWorkTime);
		Log.i("tag", "day:" + hoursDiff);
		Double day = Math.floor(hoursDiff/dailyWorkTime);
		Double hour = hoursDiff % dailyWorkTime;
		String showDay = day == 0 ? "" : day + "天";
		dateText.setText(showDay + hour + "小时");
		// Days are turned back into hours with dailyHours from preferences, not dailyWorkTime;
		// with dailyHours 7.5 the example above sends 19 rather than 20.
		showHours = day*dailyHours + hour;
	}

	private void showImagePicker() {
		// A second tap soon after the first is ignored, and the menu opens only with a network
		// connection.
		if (!CommonUtils.isFastClick()) {
			if (!CommonUtils.isNetworkAvailable(getApplicationContext())) { // 网络不通
				ToastUtils.show("网络不通，请稍后重试");
			} else {
				/**
				 * 显示图片选择器
				 */
				PicturePopupWindow picturePopupWindow = new PicturePopupWindow(this, new PicturePopupWindow.OnPicListener() {
					@Override
					public void onTakePhoto() {
						takePhoto();
					}

					@Override
					public void onPickPhoto() {
						pickFromGallery();
					}
				});
				picturePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				picturePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	private void takePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
			// Request 1 tells onActivityResult to crop the file at tempPhotoPath; if the camera
			// cannot be launched only a toast is shown.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			ToastUtils.show("无法打开相机");
		}
	}

	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request 0; the picked image's URI comes back in the result data.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Crop errors are matched on result code 96 before RESULT_OK, whatever the request code.
		if (resultCode == 96) { // 裁剪失败
			handleCropError(data);
		} else if (resultCode == RESULT_OK) {
			// Request codes: 0 gallery, 1 camera, 69 crop done. Both picture
			// sources go through the cropper before being added.
			switch (requestCode) {
				case 0:
					startCrop(data.getData());
					break;
				case 1:
					startCrop(Uri.fromFile(new File(tempPhotoPath)));
					break;
				case 69: // 裁剪成功
					handleCropResult(data);
					break;
			}
		} else if (requestCode == 112 && data != null) {
			requestUserId = data.getExtras().getString("userid");
			requestUserName = data.getExtras().getString("username");
			applicantView.setText(requestUserName);
		} else if (requestCode == 113 && data != null) {

			// requestUserId is the current applicant, so picking that same person clears the agent
			// field, which submitApplication then rejects as empty.
			if (TextUtils.equals(requestUserId, data.getExtras().getString("userid"))){
				ToastUtils.show("请假人与工作代理人不能为同一个人！");
				agentId = "";
				agentView.setText(agentId);

			} else {
				agentId = data.getExtras().getString("userid");
				agentView.setText(data.getExtras().getString("username"));
			}


		}
	}

	/**
	 * 开始裁剪
	 */
	public void startCrop(Uri uri) {
		// Crops to a square of at most 800 pixels per side in CropActivity; success returns under
		// request 69 and failure with result code 96.
		UCrop uCrop = UCrop.of(uri, cropOutputUri);
		uCrop.withAspectRatio(4.0F, 4.0F).withMaxResultSize(800, 800).withTargetActivity(CropActivity.class);
		uCrop.start(HolidayApplicationActivity.this);
	}

	/**
	 * 处理裁剪结果
	 */
	private void handleCropResult(Intent data) {
		// The camera's temporary file is no longer needed once cropping has run, so it is removed
		// before the result is read, even after a gallery pick.
		deleteTempFile();
		final Uri resultUri = UCrop.getOutput(data);
		if (resultUri != null) {
			Bitmap bitmap = null;
			boolean isChecked = false;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
				// The ischecked extra picks full JPEG quality in addPhoto; without it the picture
				// is re-encoded at quality 50.
				isChecked = data.getBooleanExtra("ischecked", false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If decoding failed the bitmap is null; compress then throws inside addPhoto, whose
			// catch swallows it, so no picture is added.
			addPhoto(bitmap, isChecked);
		} else {
			ToastUtils.show("无法剪切选择图片");
		}
	}

	/**
	 * 处理裁剪错误
	 */
	private void handleCropError(Intent data) {
		deleteTempFile();
		final Throwable cropError = UCrop.getError(data);
		if (cropError != null) {
			// Shows the cropper's own message when it supplies an error, otherwise a generic one.
			ToastUtils.show(cropError.getMessage());
		} else {
			ToastUtils.show("无法剪切选择图片");
		}
	}

	private void deleteTempFile() {
		File file = new File(tempPhotoPath);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	void addPhoto(Bitmap originBitmap, boolean isChecked) {
		try {
			// Re-encodes through an in-memory JPEG so the stored bitmap carries the chosen quality
			// loss rather than the crop output as decoded.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (isChecked) {
				originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			} else {
				originBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			}

			ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
			Bitmap bit = BitmapFactory.decodeStream(inputStream, null, null);
			// 添加 照片Adapter 更新
			photos.add(bit);
			baos.close();
			// Showing the strip on each add undoes the GONE set in initViews and by the delete
			// dialog.
			imageLayout.setVisibility(View.VISIBLE);
			imageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示删除弹窗
	 */
	private void showDeleteImageDialog() {

		final DeletePopupWindow deletePopupWindow = new DeletePopupWindow(this, "确认删除图片？");
		deletePopupWindow.setDeleteListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.tv_delete:
						deletePopupWindow.dismiss();
						deletedImageMark = "";
						// Clears the shared list the adapter reads, then hides the strip as in
						// initViews.
						photos.clear();
						imageAdapter.notifyDataSetChanged();
						imageLayout.setVisibility(View.GONE);
						break;
				}
			}
		});
		deletePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}


	@Override
	public void onAccept() {
		// The presenter accepted the request, so the form is closed.
		dismissLoading();
		closeActivity();
	}

	@Override
	public void onReject() {
		dismissLoading();
	}

	@Override
	public void onData(String data) {

	}

	@Override
	public void onError() {
		dismissLoading();
	}

	private void submitApplication() {
		String agent = agentView.getText().toString().trim();
		String reason = reasonEdit.getText().toString().trim();

		// Checks run in a fixed order and only the first failure is shown; the agent check reads
		// the visible name, which the 113 result sets.
		if (vacationType == 0) {
			ToastUtils.show("请选择请假类型！");
		} else if (LuhnUtils.isEmpty(startTime)) {
			ToastUtils.show("请选择开始时间！");
		} else if (LuhnUtils.isEmpty(endTime)) {
			ToastUtils.show("请选择结束时间！");
		} else if (LuhnUtils.isEmpty(agent)) {
			ToastUtils.show("请选择工作代理人！");
		} else if (LuhnUtils.isEmpty(reason)) {
			ToastUtils.show("请填写请假原因！");
		} else if (photos.size() > 8){
			ToastUtils.show("图片不能超过8张！");
		}else {

			VacationVO vo = new VacationVO();
			// UserID is always the logged-in user, while RequestUserID is the applicant chosen on
			// screen, which may differ.
			vo.setUserID(PreferenceHelper.getInstance().getString("userid"));
			vo.setUserName(PreferenceHelper.getInstance().getString("username"));
			vo.setRequestUserID(requestUserId);
			vo.setRequestUserName(requestUserName);
			vo.setShowHours("" + showHours);
			// The picker gives minutes only, so seconds are appended to turn yyyy-MM-dd HH:mm into
			// yyyy-MM-dd HH:mm:ss.
			vo.setBeginDate(startTime + ":00");
			vo.setEndDate(endTime + ":00");
			vo.setAgentID(agentId);
			vo.setVacationType(vacationType);
			vo.setReason(reason);
			vo.setDailyHours("" + dailyHours);
			String json = gson.toJson(vo, VacationVO.class);

			// The loading dialog is closed by onAccept, onReject or onError, or below when a
			// picture file can't be sent; onData leaves it open.
			showLoading("提交中...");

			try {
				// Only a FileNotFoundException is handled here; every other outcome comes back
				// through the callback methods.
				vacationPresenter.submitVacationWithPhotos(json, photos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dismissLoading();
				ToastUtils.show("提交失败！");
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The presenter is released before closeActivity and the base class teardown.
		vacationPresenter.detach();
		closeActivity();
		super.onDestroy();
	}

}
