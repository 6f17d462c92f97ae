package com.cytania.oasystem.util;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.R;

public class TitleBarHelper {
    /** Sets the title text (R.id.title) and the back icon (R.id.iv_left) of the activity's title bar. */
    public static void setupTitleBar(Activity activity, String title, int leftIcon) {
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        ((ImageView) activity.findViewById(R.id.iv_left)).setImageResource(leftIcon);
    }
}
