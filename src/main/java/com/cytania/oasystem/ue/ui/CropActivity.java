/*
 * Lets the user crop an image in a UCropView and writes the crop as a JPEG to a URI the caller
 * supplies. onCreate wires the buttons and calls initViews, which sets up zoom-only gestures and
 * the overlay, then calls parseIntent to load the input image and any aspect ratio or size limits.
 * When the image has loaded the crop view fades in, and the done button posts a message whose
 * handler runs cropAndSave. The caller gets the outcome through setResult: returnResult carries
 * the output URI, the checkbox state and the aspect ratio, while returnError carries the
 * throwable.
 */
package com.cytania.oasystem.ue.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.cytania.oasystem.R;

import java.io.OutputStream;

/**
 * 裁剪界面
 */
public class CropActivity extends Activity {

    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    ImageView doneButton,leftButton;
    CheckBox originalCheckBox;
    private Uri outputUri;

    /**
     * Created in a field initializer on the UI thread, so it is bound to the main looper.
     * cropAndSave therefore runs on the main thread after the click handler has returned.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cropAndSave();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (UCropView)findViewById(R.id.weixin_act_ucrop);
        doneButton = (ImageView)findViewById(R.id.doneBtn);
        leftButton = (ImageView)findViewById(R.id.left_view);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        bindListeners();
    }

    protected void initViews() {
        originalCheckBox = (CheckBox)findViewById(R.id.radiobtn_original);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // Zoom gestures stay on and rotation gestures are off.
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);

        // In this ARGB colour, alpha 0xAA over black dims the area outside the rectangular crop
        // frame, and no grid is drawn inside the frame.
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
        parseIntent(getIntent());
    }

    protected void bindListeners() {
        cropImageView.setTransformImageListener(transformListener);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {}

        @Override
        public void onScale(float currentScale) {}

        // Runs once the input image has loaded. The view becomes visible as the fade starts, and
        // the image is fitted to cover the crop bounds at that moment.
        @Override
        public void onLoadComplete() {
            Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            cropView.startAnimation(fadeInAnim);
        }

        @Override
        public void onLoadFailure(Exception e) {
            returnError(e);
            finish();
        }
    };

    private void parseIntent(final Intent intent) {
        final Uri inputUri = intent.<Uri>getParcelableExtra("com.kevin.crop.InputUri");
        outputUri = intent.<Uri>getParcelableExtra("com.kevin.crop.OutputUri");
        // finish() does not return from this method, so after a missing URI or a failed load the
        // aspect ratio and size extras below are still read and applied.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                returnError(e);
                finish();
            }
        } else {
            returnError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        boolean isAspectRatioSet = intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false);
        if (isAspectRatioSet) {
            float aspectRatioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float aspectRatioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);
            // The ratio is width over height: X 16 and Y 9 give about 1.78. A zero or negative
            // side passes 0.0F instead.
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            } else {
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        boolean isMaxSizeSet = intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false);
        if (isMaxSizeSet) {
            int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
            // The two limits are applied only together. If either is zero or negative, neither is
            // set and only a warning is logged.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w("CropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    /**
     * Crops the current view state and writes it at JPEG quality 100 through the content resolver.
     * It recycles the bitmap once compressed and sets the success result before finishing. A null
     * crop sets an error but leaves the screen open, an exception sets the error and finishes, and
     * the finally block closes the stream on every path.
     */
    private void cropAndSave() {
        OutputStream outputStream = null;
        try {
            Bitmap croppedBitmap = cropImageView.cropImage();
            if (croppedBitmap != null) {

                outputStream = getContentResolver().openOutputStream(outputUri);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                croppedBitmap.recycle();

                returnResult(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            } else {
                returnError(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            returnError(e);
            finish();
        } finally {
            BitmapLoadUtils.close(outputStream);
        }
    }

    /**
     * The state of originalCheckBox is returned under "ischecked", together with the output URI
     * and the aspect ratio the crop view ended with.
     */
    private void returnResult(Uri outUri, float resultAspectRatio) {
        setResult(RESULT_OK, new Intent()
                .putExtra("com.kevin.crop.OutputUri", outUri).putExtra("ischecked",originalCheckBox.isChecked())
                .putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    /**
     * Only sets the error result; the caller of this method decides whether to finish.
     */
    private void returnError(Throwable throwable) {
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }
}
