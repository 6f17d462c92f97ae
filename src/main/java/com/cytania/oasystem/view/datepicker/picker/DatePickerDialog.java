/*
 * Adds hour (0 to 23) and minute (0 to 59) wheels after the date wheels and reports all five
 * values through its own listener.
 */
package com.cytania.oasystem.view.datepicker.picker;

import android.app.Activity;
import android.widget.NumberPicker;

/** Year / month / day / hour / minute picker. Months are 1-based; values are reported zero-padded. */
public class DatePickerDialog extends DatePicker {

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day, String hour, String minute);
    }

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private OnDateSelectedListener onDateSelectedListener;

    /** mode: only 0 (date and time) is used. */
    public DatePickerDialog(Activity activity, int mode) {
        super(activity, mode);
        // Added after the superclass constructor has placed the date wheels, so these appear to
        // their right.
        hourWheel = addWheel(0, 23);
        minuteWheel = addWheel(0, 59);
    }

    public void setDate(int year, int month, int day, int hour, int minute) {
        // Goes through the three-value overload so the day range is fitted before the day is set.
        setDate(year, month, day);
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    @Override
    void onConfirm() {
        // Because this overrides onConfirm, a listener set with setOnDateSetListener is not called
        // by this class.
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(text(yearWheel), text(monthWheel), text(dayWheel),
                    text(hourWheel), text(minuteWheel));
        }
    }
}
