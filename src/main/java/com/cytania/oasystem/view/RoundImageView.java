/*
 * For bitmap drawables it replaces ImageView drawing with a circle filled by a shader; any other
 * drawable falls back to normal ImageView drawing.
 */
package com.cytania.oasystem.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Round avatar: draws its bitmap centre-cropped into a circle. */
public class RoundImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        float size = Math.min(getWidth(), getHeight());
        // The scale makes the bitmap's shorter side equal the circle's diameter, so the longer
        // side overflows and is cropped. Example: a 100x100 view and a 200x400 bitmap give scale
        // 0.5, a 100x200 image.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap in the view: in the example the shift is (100 - 100) / 2 = 0
        // across and (100 - 200) / 2 = -50 down.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // The shader is rebuilt on each draw, so a newly set bitmap is picked up.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only the circle is painted, so the corners outside it stay transparent.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
    }
}
