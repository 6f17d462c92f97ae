/*
 * One-call formatter for today's date followed by the full weekday name in Chinese.
 */
package com.cytania.oasystem.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Today as "yyyy-MM-dd weekday", e.g. "2024-05-06 星期一". */
    public static String getToday() {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(new Date());
    }
}
