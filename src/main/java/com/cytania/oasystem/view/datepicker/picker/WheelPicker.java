/*
 * Base of the picker dialogs: builds in code a full-width white dialog anchored to the screen
 * bottom, with a grey top line, a button bar, a divider and a centred row that receives
 * NumberPicker wheels. Subclasses call addWheel from their constructors, after this one has built
 * the row, and implement onConfirm to report the values. Cancel dismisses the dialog, while
 * confirm only calls onConfirm.
 */
package com.cytania.oasystem.view.datepicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Bottom dialog of wheels (NumberPickers) under a bar with 取消 / 确定. 确定 calls onConfirm(),
 * which reports the values; the caller closes the dialog when it accepts them.
 */
public abstract class WheelPicker extends Dialog {
    private final View topLine;
    private final View divider;
    private final TextView cancelButton;
    private final TextView confirmButton;
    /**
     * Row of wheels; each addWheel call appends one to the right.
     */
    private final LinearLayout wheels;

    WheelPicker(Activity activity) {
        super(activity);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Density is truncated to an int, so on a 1.5 density screen one unit counts as 1 px and
        // 16 * dp is 16 px.
        int dp = (int) activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        topLine = line(root, dp);
        LinearLayout bar = new LinearLayout(activity);
        cancelButton = button(bar, "取消", 16 * dp);
        // A zero-width view with weight 1 takes all spare width, pushing the confirm button to the
        // right end.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        confirmButton = button(bar, "确定", 16 * dp);
        root.addView(bar);
        divider = line(root, dp);
        wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        setContentView(root);
        // Full-width layout and bottom gravity make the window a sheet along the bottom of the
        // screen.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> onConfirm());
    }

    private static View line(LinearLayout parent, int height) {
        View line = new View(parent.getContext());
        line.setBackgroundColor(0xFFDDDDDD);
        parent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return line;
    }

    private static TextView button(LinearLayout bar, String text, int padding) {
        TextView button = new TextView(bar.getContext());
        button.setText(text);
        button.setTextSize(16);
        // Vertical padding is half the horizontal: 16 px sides give 8 px top and bottom.
        button.setPadding(padding, padding / 2, padding, padding / 2);
        bar.addView(button);
        return button;
    }

    /** Adds a wheel of the numbers min..max, shown two digits wide. */
    NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        // Blocks focus on the wheel's inner text field, so values cannot be typed and no keyboard
        // opens.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // The formatter pads only the shown text; getValue still returns the plain int.
        wheel.setFormatter(value -> String.format("%02d", value));
        wheels.addView(wheel);
        return wheel;
    }

    NumberPicker addWheel(String[] items) {
        // Values are the indices 0 to length - 1, and the strings are shown in their place instead
        // of the padded numbers.
        NumberPicker wheel = addWheel(0, items.length - 1);
        wheel.setDisplayedValues(items);
        return wheel;
    }

    abstract void onConfirm();

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setLineColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        cancelButton.setTextColor(color);
        confirmButton.setTextColor(color);
    }

    /**
     * Public way for callers to close the dialog once they accept a reported value.
     */
    public void close() {
        dismiss();
    }
}
