/*
 * View that draws a 270-degree arc turning once per second while spinning and, after stop(), a
 * full circle with a check mark; the boolean spinning picks which. While spinning it keeps itself
 * animated by asking for a new frame from each draw.
 */
package com.cytania.oasystem.view.hookview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Spinning arc; stop() turns it into a circle with a check mark. */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path hook = new Path();
    private boolean spinning = true;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF028AEC);
    }

    public void stop() {
        // Nothing sets spinning back to true, so the check mark stays once shown.
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The circle fills the largest square that fits, shrunk by two stroke widths so the stroke
        // stays inside the view. Example: a 100x80 view with an 8 px stroke gives size 64, left
        // 18, top 8.
        float size = Math.min(getWidth(), getHeight()) - 2 * stroke;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        if (spinning) {
            // The start angle comes from the clock: millis mod 1000 times 0.36 spans 0 to 359.64
            // degrees, one full turn per second.
            canvas.drawArc(oval, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, paint);
            // Asks for the next frame; this loop ends only when stop() clears spinning.
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(oval, 0, 360, false, paint);
            hook.reset();
            // Check-mark points are fractions of the circle's square: a short stroke down and
            // right, then a longer one up and right.
            hook.moveTo(left + size * 0.27f, top + size * 0.5f);
            hook.lineTo(left + size * 0.45f, top + size * 0.68f);
            hook.lineTo(left + size * 0.75f, top + size * 0.35f);
            canvas.drawPath(hook, paint);
        }
    }
}
