/*
 * Checks that ResponseBookingHistory.dateComparator orders bookings by delivery_date down to the
 * second, newest first, and places dates it cannot read after all dated ones.
 */
package com.garbetec.fasttrackcargos.model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ResponseBookingHistoryTest {

    /**
     * Builds a booking with only delivery_date set, so the comparator sees nothing else.
     */
    private static ResponseBookingHistory at(String date) {
        ResponseBookingHistory booking = new ResponseBookingHistory();
        booking.setDelivery_date(date);
        return booking;
    }

    @Test
    public void dateComparatorPutsNewestFirstAndUnknownDatesLast() {
        List<ResponseBookingHistory> list = new ArrayList<>(Arrays.asList(at("2099-01-02 09:59:59"), at(null),
                at("2099-03-01 10:00:00"), at("2099-01-02"), at("2099-01-02 10:00:00")));
        Collections.sort(list, ResponseBookingHistory.dateComparator);
        // The 09:59:59 entry falling after 10:00:00 on the same day shows the time of day counts
        // down to the second.
        assertEquals("2099-03-01 10:00:00", list.get(0).getDelivery_date());
        assertEquals("2099-01-02 10:00:00", list.get(1).getDelivery_date());
        assertEquals("2099-01-02 09:59:59", list.get(2).getDelivery_date());
        // Positions 3 and 4 hold the date-only "2099-01-02" and the null date, which compare
        // equal. The time-less string therefore counts as unknown, and their order relative to
        // each other is not fixed.
        assertEquals(0, ResponseBookingHistory.dateComparator.compare(list.get(3), list.get(4)));
    }
}
