// Stands for the uCrop fork's GestureCropImageView: drag and pinch the picture under a centred crop frame of the
// target ratio; cropImage() cuts out what lies in the frame.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {
    private float targetAspectRatio;
    private boolean scaleEnabled = true;
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                keepCropBoundsCovered();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCropBoundsCovered();
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /** Rotation is not offered; the only caller turns it off. */
    public void setRotateEnabled(boolean rotateEnabled) {
    }

    /** 0 means the frame takes the view's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        invalidate();
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** The crop frame: the largest rectangle of the target ratio centred in the view, with a small margin. */
    public RectF getCropRect() {
        float margin = Math.min(getWidth(), getHeight()) / 20f;
        float width = getWidth() - 2 * margin, height = getHeight() - 2 * margin;
        if (targetAspectRatio > 0) {
            if (width / height > targetAspectRatio) {
                width = height * targetAspectRatio;
            } else {
                height = width / targetAspectRatio;
            }
        }
        float left = (getWidth() - width) / 2, top = (getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    /** Fits the picture to cover the crop frame, centred. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null) {
            return;
        }
        RectF crop = getCropRect();
        float scale = Math.max(crop.width() / bitmap.getWidth(), crop.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(crop.centerX() - scale * bitmap.getWidth() / 2, crop.centerY() - scale * bitmap.getHeight() / 2);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageToWrapCropBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    /** Scales up and shifts the picture so that no part of the crop frame is left uncovered. */
    private void keepCropBoundsCovered() {
        RectF crop = getCropRect();
        RectF image = imageBounds();
        float scale = Math.max(crop.width() / image.width(), crop.height() / image.height());
        if (scale > 1) {
            matrix.postScale(scale, scale, crop.centerX(), crop.centerY());
            image = imageBounds();
        }
        float dx = image.left > crop.left ? crop.left - image.left : image.right < crop.right ? crop.right - image.right : 0;
        float dy = image.top > crop.top ? crop.top - image.top : image.bottom < crop.bottom ? crop.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** The part of the picture inside the crop frame, shrunk to the max result size if one is set; null if none. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = getCropRect();
        inverse.mapRect(area);
        Rect source = new Rect();
        area.round(source);
        if (!source.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        float scale = 1f;
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            scale = Math.min(1f, Math.min((float) maxResultImageSizeX / source.width(),
                    (float) maxResultImageSizeY / source.height()));
        }
        int width = Math.max(1, Math.round(source.width() * scale));
        int height = Math.max(1, Math.round(source.height() * scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, source, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
