/*
 * Subclasses draw the spinner frame in draw and supply the animators that drive it from
 * createAnimation. getWidth and getHeight report the target view's current size, which the drawing
 * uses to lay itself out.
 */
package com.quabezo.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/** A spinner drawing: draws on, and animates, its target view. */
public abstract class BaseIndicatorController {
    private View target;

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
