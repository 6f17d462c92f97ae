// Stands for the uCrop fork's TransformImageView: an ImageView drawn through a matrix that loads a picture from a Uri
// off the main thread and reports to its listener on the main thread.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {
    private static final int MAX_LOAD_SIZE = 2048;

    public interface TransformImageListener {
        /**
         * This stub never calls onRotate or onScale, whereas the library's view reports its
         * rotation and scale changes through them.
         */
        void onRotate(float currentAngle);

        void onScale(float currentScale);

        void onLoadComplete();

        void onLoadFailure(Exception e);
    }

    protected final Matrix matrix = new Matrix();
    protected Bitmap bitmap;
    protected TransformImageListener listener;
    protected int maxResultImageSizeX, maxResultImageSizeY;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setImageUri(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                Exception error = null;
                try {
                    loaded = decode(uri);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = loaded;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            if (listener != null) {
                                listener.onLoadFailure(failure);
                            }
                            return;
                        }
                        bitmap = result;
                        setImageBitmap(result);
                        if (listener != null) {
                            listener.onLoadComplete();
                        }
                    }
                });
            }
        }).start();
    }

    /** Decodes the picture, halved until neither side exceeds MAX_LOAD_SIZE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            BitmapLoadUtils.close(in);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_LOAD_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContext().getContentResolver().openInputStream(uri);
        try {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IOException("Cannot decode picture " + uri);
            }
            return decoded;
        } finally {
            BitmapLoadUtils.close(in);
        }
    }
}
