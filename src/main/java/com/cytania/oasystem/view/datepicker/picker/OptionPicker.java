/*
 * Single-wheel dialog listing the given strings; the wheel's value is the index into items, from 0
 * to length - 1.
 */
package com.cytania.oasystem.view.datepicker.picker;

import android.app.Activity;
import android.widget.NumberPicker;

/** Picker of one item out of a list. */
public class OptionPicker extends WheelPicker {

    public interface OnOptionSelectListener {
        void onOptionSelected(int index, String item);
    }

    private final String[] items;
    private final NumberPicker wheel;
    private OnOptionSelectListener onOptionSelectListener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
        // The wheel shows the strings, but its values are their indices.
        wheel = addWheel(items);
    }

    public void setSelectedIndex(int index) {
        wheel.setValue(index);
    }

    public int getSelectedIndex() {
        return wheel.getValue();
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        onOptionSelectListener = listener;
    }

    @Override
    void onConfirm() {
        if (onOptionSelectListener != null) {
            // Reports both the index and the matching string; the dialog stays open.
            onOptionSelectListener.onOptionSelected(wheel.getValue(), items[wheel.getValue()]);
        }
    }
}
