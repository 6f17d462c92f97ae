/*
 * Shows a swipeable set of images from the intent, starting at a chosen one. Tapping closes the
 * screen, and a long press offers to save the image. initViews decodes each string in the "picurl"
 * extra into its own ImageView and wraps it in a PhotoAttacher for taps and long presses. It then
 * hands the growing view list to the CycleViewPager fragment. initData does nothing, so all setup
 * happens in initViews.
 */
package com.cytania.oasystem.ue.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytania.oasystem.R;
import com.cytania.oasystem.util.ImageSaver;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.view.CircleAnimationLayout;
import com.cytania.oasystem.view.cycleviewpager.CycleViewPager;
import com.cytania.oasystem.view.photoview.PhotoAttacher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviewPhotoActivity extends BaseActivity {
	CycleViewPager viewPager;
	private List<View> imageViews;
	RelativeLayout popWindowLayout;
	List<String> imagePaths;

	@Override
	public boolean isSwipeBackDisabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.widget_photo;
	}

	@Override
	public void initViews() {
		imageViews = new ArrayList<View>();
		// Each entry is decoded below with base64ToBitmap, so it has to hold Base64 image data.
		imagePaths = getIntent().getStringArrayListExtra("picurl");
		viewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.cycleViewPager_preview);

		popWindowLayout = (RelativeLayout) findViewById(R.id.rl_detail_popwindow);
		// A 1-based index held as a string. It is parsed with Integer.parseInt below, so it has to
		// be a decimal number.
		String position = getIntent().getExtras().getString("position");

		for (int i = 0; i < imagePaths.size(); i++) {
			View imageViewLayout = View.inflate(getApplicationContext(),
					R.layout.widget_circleimageview, null);
			CircleAnimationLayout circleLayout = (CircleAnimationLayout) imageViewLayout
					.findViewById(R.id.circleanimationlayout);

			final ImageView imageView = (ImageView) imageViewLayout
					.findViewById(R.id.iv1);
			PhotoAttacher photoAttacher = new PhotoAttacher(imageView);
			imageView.setImageBitmap(ImageUtils.base64ToBitmap(imagePaths.get(i)));
			photoAttacher.update();
			photoAttacher.setOnTapListener(new PhotoAttacher.OnTapListener() {
				@Override
				public void onTap(View view, float x, float y) {
					PreviewPhotoActivity.this.finish();
				}

				@Override
				public void onOutsideTap() {
					PreviewPhotoActivity.this.finish();
				}
			});
			imageViews.add(imageView);
			if (imageViews != null && imageViews.size() > 0) {
				// setData runs after every add, so the pager receives the list once per image, and
				// only the last call holds all of them. Position 1 selects index 0, so position
				// "3" opens the third image.
				viewPager.setData(imageViews, Integer.parseInt(position) - 1);
			}

			photoAttacher
					.setOnLongClickListener(new android.view.View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PreviewPhotoActivity.this);

							// The dialog has only this one item, so which is always 0 and is not
							// checked.
							final String strings[] = new String[1];
							strings[0] = getApplicationContext().getResources()
									.getString(R.string.save_picture);
							builder.setItems(strings,
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The current time in milliseconds becomes the saved
											// image's name, so each save gets a new name unless
											// two saves fall in the same millisecond.
											Date date = new Date();
											ImageSaver imageSaver = new ImageSaver();
											imageSaver.saveImage(imageView,
													date.getTime() + "");

										}
									});
							builder.show();
							return true;
						}
					});
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
