package com.garbetec.fasttrackcargos.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" strings: the server keeps them in UTC, the app shows and books in
 * IST (Asia/Kolkata). Names and AM/PM markers are English.
 */
public class DateUtils {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    /** The pattern HomeFragment hands to isPreviousTime. */
    private static final String TIME_CHECK_FORMAT = "yyyy MM dd HH:mm:ss a";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");
    /** A booking can be made for today or tomorrow. */
    private static final int BOOKING_DAYS_AHEAD = 1;

    private DateUtils() {
    }

    public static DateUtils with(Context context) {
        return new DateUtils();
    }

    /** Now in IST. */
    public String getCurrentDate() {
        return format(new Date(), DATE_TIME_FORMAT, IST);
    }

    /** The latest booking time offered by the date picker: now plus the booking window, in IST. */
    public String getMaxDate() {
        Calendar calendar = Calendar.getInstance(IST, Locale.ENGLISH);
        calendar.add(Calendar.DAY_OF_MONTH, BOOKING_DAYS_AHEAD);
        return format(calendar.getTime(), DATE_TIME_FORMAT, IST);
    }

    /** The instant of an IST date string, in milliseconds. */
    public long getDateAsMillisFromString(String date) {
        Date parsed = parse(date, DATE_TIME_FORMAT, IST);
        if (parsed == null) {
            throw new IllegalArgumentException("Not a " + DATE_TIME_FORMAT + " date: " + date);
        }
        return parsed.getTime();
    }

    /** Builds an IST date string; month is 1-based. */
    public String buildDateFromParameters(int year, int month, int day, int hour, int minute, int second) {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    /** Rewrites a date string in pattern (same clock time); "" when date is not a date. */
    public String getParseDate(String date, String pattern) {
        Date parsed = parse(date, DATE_TIME_FORMAT, IST);
        return parsed == null ? "" : format(parsed, pattern, IST);
    }

    /** A server (UTC) date string in IST; "" when date is not a date. */
    public String getDateFromUTCtoIST(String date) {
        Date parsed = parse(date, DATE_TIME_FORMAT, UTC);
        return parsed == null ? "" : format(parsed, DATE_TIME_FORMAT, IST);
    }

    /** An IST date string in UTC, as the server keeps it; "" when date is not a date. */
    public String getDateFromISTtoUTC(String date) {
        Date parsed = parse(date, DATE_TIME_FORMAT, IST);
        return parsed == null ? "" : format(parsed, DATE_TIME_FORMAT, UTC);
    }

    /** "Today" or "Tomorrow" for an IST date string on those days, else "". */
    public String todayOrTomorrow(String date) {
        Date parsed = parse(date, DATE_TIME_FORMAT, IST);
        if (parsed == null) {
            return "";
        }
        Calendar day = Calendar.getInstance(IST, Locale.ENGLISH);
        String today = format(day.getTime(), DAY_FORMAT, IST);
        day.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = format(day.getTime(), DAY_FORMAT, IST);
        String dateDay = format(parsed, DAY_FORMAT, IST);
        if (dateDay.equals(today)) {
            return "Today";
        } else if (dateDay.equals(tomorrow)) {
            return "Tomorrow";
        }
        return "";
    }

    /**
     * Whether an IST time in "yyyy MM dd HH:mm:ss a" is still open for booking, that is not before
     * the current minute.
     */
    public boolean isPreviousTime(String time) {
        Date parsed = parse(time, TIME_CHECK_FORMAT, IST);
        if (parsed == null) {
            return false;
        }
        Calendar currentMinute = Calendar.getInstance(IST, Locale.ENGLISH);
        currentMinute.set(Calendar.SECOND, 0);
        currentMinute.set(Calendar.MILLISECOND, 0);
        return !parsed.before(currentMinute.getTime());
    }

    /** Whether a server (UTC) date falls on today or a later day in IST. */
    public boolean isUpComingDate(String date) {
        Date parsed = parse(date, DATE_TIME_FORMAT, UTC);
        return parsed != null
                && format(parsed, DAY_FORMAT, IST).compareTo(format(new Date(), DAY_FORMAT, IST)) >= 0;
    }

    private static Date parse(String date, String pattern, TimeZone zone) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            L.e("Unparsable date: " + date, e);
            return null;
        }
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
