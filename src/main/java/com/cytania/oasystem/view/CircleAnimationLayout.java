package com.cytania.oasystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Frame around one picture of the photo preview. */
public class CircleAnimationLayout extends FrameLayout {

    public CircleAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
