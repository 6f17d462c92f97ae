/*
 * Spinner indicator that draws a fixed arc and rotates its target view without end. The arc spans
 * 120 degrees, from -60 to 60 measured clockwise from the 3 o'clock position, across the view's
 * full width and height. createAnimation starts the rotation itself and returns it in a
 * one-element list.
 */
package com.quabezo.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators=new ArrayList<Animator>();
        // The keyframes 0, 180 and 360 make one full turn per 600 ms cycle; ending on 360, the
        // same visual angle as 0, makes the repeats seamless.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotation.setDuration(600);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        // The animator is already running when the list is returned.
        rotation.start();
        animators.add(rotation);
        return animators;
    }
}
