package com.cytania.oasystem.view.datepicker.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the forms. Inputs may be unpadded ("2024-5-6 9:5") and may carry a leading space
 * or trailing extra fields (" 09:00:00" parsed with "HH:mm"); unparsable input gives null.
 */
public class DateUtil {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses "yyyy-MM-dd HH:mm:ss". */
    public static Date parseDefault(String date) {
        return parse(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** Reformats a server time "yyyy-MM-dd HH:mm:ss" with pattern; unparsable input is returned as is. */
    public static String formatDate(String date, String pattern) {
        Date d = parseDefault(date);
        return d == null ? date : new SimpleDateFormat(pattern).format(d);
    }

    /** true when time is earlier than reference. */
    public static boolean isTimeBefore(String reference, String time, String pattern) {
        return parse(time, pattern).before(parse(reference, pattern));
    }

    /** The time from 'from' to 'to' as {days, hours, minutes, seconds} (each part truncated). */
    public static long[] calcDayDiff(Date from, Date to) {
        long diff = to.getTime() - from.getTime();
        return new long[]{diff / DAY, diff / 3600000 % 24, diff / 60000 % 60, diff / 1000 % 60};
    }

    /** Whole days from 'from' to 'to', truncated toward zero (negative when to is earlier). */
    public static long daysBetween(Date from, Date to) {
        return (to.getTime() - from.getTime()) / DAY;
    }

    /** Hours of one working day: from workBegin to workEnd ("HH:mm"). */
    public static double calcWorkDays(String workBegin, String workEnd) {
        return hourOfDay(parse(workEnd, "HH:mm")) - hourOfDay(parse(workBegin, "HH:mm"));
    }

    /**
     * Working hours from start to end ("yyyy-MM-dd HH:mm", both within working time): the rest of
     * the first day, dailyWorkTime for each whole day between, and the part of the last day.
     */
    public static double calcHours(String start, String end, String workBegin, String workEnd, double dailyWorkTime) {
        double startHour = hourOfDay(parse(start, "yyyy-MM-dd HH:mm"));
        double endHour = hourOfDay(parse(end, "yyyy-MM-dd HH:mm"));
        long days = daysBetween(parse(start, "yyyy-MM-dd"), parse(end, "yyyy-MM-dd"));
        if (days == 0) {
            return endHour - startHour;
        }
        return hourOfDay(parse(workEnd, "HH:mm")) - startHour + (days - 1) * dailyWorkTime
                + endHour - hourOfDay(parse(workBegin, "HH:mm"));
    }

    private static double hourOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
    }
}
