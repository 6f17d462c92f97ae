package com.cytania.oasystem.util;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts only a decimal number with at most one digit after the point. */
public class DecimalInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches("(\\d+(\\.\\d?)?)?") ? null : "";
    }
}
