/*
 * Untitled dialog built in code: a centred vertical box with 20 density units of padding, holding
 * a progress spinner above a text view whose text setMessage sets.
 */
package com.cytania.oasystem.view.mingleview.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Loading dialog: a spinner above a message (BaseActivity.showLoading, BaseFragment.showLoading). */
public class LoadingPopup extends Dialog {
    private final TextView messageView;

    public LoadingPopup(Context context) {
        super(context);
        // Must come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Example: density 2.0 gives 40 px of padding and 1.5 gives 30; any fraction is truncated.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        box.addView(messageView);
        setContentView(box);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
