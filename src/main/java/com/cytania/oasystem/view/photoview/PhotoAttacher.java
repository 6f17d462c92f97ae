package com.cytania.oasystem.view.photoview;

import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/** Pinch-zoom on an ImageView, with one listener for taps on and beside the photo. */
public class PhotoAttacher extends PhotoViewAttacher {

    public interface OnTapListener {
        void onTap(View view, float x, float y);

        void onOutsideTap();
    }

    public PhotoAttacher(ImageView imageView) {
        super(imageView);
    }

    public void setOnTapListener(final OnTapListener listener) {
        setOnPhotoTapListener((view, x, y) -> listener.onTap(view, x, y));
        setOnViewTapListener((view, x, y) -> listener.onOutsideTap());
    }
}
