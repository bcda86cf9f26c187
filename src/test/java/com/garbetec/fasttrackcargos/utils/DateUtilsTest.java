/*
 * Checks DateUtils' booking-window helpers: the one-day span from getCurrentDate to getMaxDate,
 * the Today and Tomorrow labels, conversion between IST and UTC strings, and the past and upcoming
 * checks. Expected values near the present are built from the clock with at().
 */
package com.garbetec.fasttrackcargos.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    /**
     * DateUtils is built with a null context for all of these checks.
     */
    private final DateUtils dates = DateUtils.with(null);

    /** Now plus minutes, in zone, in pattern. */
    private static String at(int minutes, String zone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        // The offset is in minutes, so at(-1440, ...) is exactly 24 hours (86,400,000 ms) before
        // now.
        return format.format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    @Test
    public void bookingWindowZonesAndPastTimes() {
        String now = dates.getCurrentDate();
        // The last argument allows 2000 ms of difference from one day between the two values,
        // since each is produced by its own call.
        assertEquals(86400000L, dates.getDateAsMillisFromString(dates.getMaxDate()) - dates.getDateAsMillisFromString(now), 2000);
        assertEquals("Today", dates.todayOrTomorrow(now));
        assertEquals("Tomorrow", dates.todayOrTomorrow(dates.getMaxDate()));
        // A time 24 hours back gets neither label and yields an empty string.
        assertEquals("", dates.todayOrTomorrow(at(-1440, "Asia/Kolkata", "yyyy-MM-dd HH:mm:ss")));
        // 14:07 IST minus 5 h 30 min gives 08:37 UTC; month 3 comes back as March.
        assertEquals("2026-03-05 08:37:00", dates.getDateFromISTtoUTC(dates.buildDateFromParameters(2026, 3, 5, 14, 7, 0)));
        // 18:59:59 UTC plus 5 h 30 min crosses midnight to 00:29:59 on the next day.
        assertEquals("2026-03-06 00:29:59", dates.getDateFromUTCtoIST("2026-03-05 18:59:59"));
        // Unreadable input yields an empty string instead of an exception.
        assertEquals("", dates.getDateFromISTtoUTC("tomorrow"));

        String timeCheck = "yyyy MM dd HH:mm:ss a";
        // The current moment gives true, while 2 minutes and 13 hours back both give false.
        assertTrue(dates.isPreviousTime(at(0, "Asia/Kolkata", timeCheck)));
        assertFalse(dates.isPreviousTime(at(-2, "Asia/Kolkata", timeCheck)));
        assertFalse(dates.isPreviousTime(at(-780, "Asia/Kolkata", timeCheck)));
        // isUpComingDate takes UTC strings: now gives true, and a day back gives false.
        assertTrue(dates.isUpComingDate(at(0, "UTC", "yyyy-MM-dd HH:mm:ss")));
        assertFalse(dates.isUpComingDate(at(-1440, "UTC", "yyyy-MM-dd HH:mm:ss")));
    }
}
