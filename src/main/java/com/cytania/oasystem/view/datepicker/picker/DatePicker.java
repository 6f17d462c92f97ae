/*
 * Dialog of three number wheels for year (1900 to 2100), month and day; changing year or month
 * trims the day wheel to that month's length. On confirm the listener gets each value as a string
 * padded to two digits.
 */
package com.cytania.oasystem.view.datepicker.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Year / month / day picker. Months are 1-based; values are reported zero-padded ("05"). */
public class DatePicker extends WheelPicker {

    public interface OnDateSetListener {
        void onDateSet(String year, String month, String day);
    }

    final NumberPicker yearWheel;
    final NumberPicker monthWheel;
    final NumberPicker dayWheel;
    private OnDateSetListener onDateSetListener;

    /** mode: only 0 (year, month, day) is used. */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        yearWheel = addWheel(1900, 2100);
        monthWheel = addWheel(1, 12);
        dayWheel = addWheel(1, 31);
        // One listener serves both wheels; only the day wheel's upper bound changes, and
        // NumberPicker lowers the current day if it now exceeds that bound.
        NumberPicker.OnValueChangeListener fitDays = (wheel, oldValue, newValue) -> fitDays();
        yearWheel.setOnValueChangedListener(fitDays);
        monthWheel.setOnValueChangedListener(fitDays);
    }

    /** Limits the day wheel to the days of the chosen month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence minus one, and day 1 keeps the set date valid.
        // Example: 2024 and month 2 give 29 days; 2023 gives 28.
        c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setYearRange(int startYear, int endYear) {
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
    }

    public void setDate(int year, int month, int day) {
        yearWheel.setValue(year);
        monthWheel.setValue(month);
        // The day range is fitted before the day is set, so a day such as 31 is accepted when the
        // month allows it.
        fitDays();
        dayWheel.setValue(day);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    static String text(NumberPicker wheel) {
        // %02d pads to at least two digits: 5 gives "05", and a year stays four digits.
        return String.format("%02d", wheel.getValue());
    }

    @Override
    void onConfirm() {
        if (onDateSetListener != null) {
            // With no listener nothing is reported; the dialog is not closed here.
            onDateSetListener.onDateSet(text(yearWheel), text(monthWheel), text(dayWheel));
        }
    }
}
