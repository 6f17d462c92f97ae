/*
 * Shows one image full screen with zoom and closes when the image is tapped. initData decodes the
 * image, and the PhotoViewAttacher added afterwards supplies the tap handling.
 */
package com.cytania.oasystem.ue.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.cytania.oasystem.R;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.LuhnUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详情
 */
public class PhotoViewActivity extends BaseActivity {

    Bitmap bitmap;
    private PhotoView photoView;
    private PhotoViewAttacher photoAttacher;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.photoview;
    }

    @Override
    public void initViews() {
        photoView = (PhotoView) findViewById(R.id.photoimage1);
    }

    @Override
    public void initData() {
        // The image is a Base64 string read from LuhnUtils.previewImage, not from the intent.
        try {
            bitmap = ImageUtils.base64ToBitmap(LuhnUtils.previewImage);
            photoView.setImageBitmap(bitmap);
            // Only this field's reference is dropped. The PhotoView keeps the bitmap it was given.
            bitmap = null;
            System.gc();
        } catch (Exception e) {
        }
        // This runs whether decoding succeeded or not, because the catch above swallows any error.
        // A tap closes the screen even when the image is blank.
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
