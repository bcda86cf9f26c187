/*
 * Ends two bookings through all four trip states and checks the completed-booking screen: status,
 * pickup, end time in IST, driver name, fare, distance, duration and a loaded map, plus a map for
 * the booking without a drop.
 */
package com.garbetec.fasttrackcargos.activities;

import android.view.View;
import android.widget.ImageView;

import com.garbetec.fasttrackcargos.BookingsBase;
import com.garbetec.fasttrackcargos.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CompletedHistoryActivityTest extends BookingsBase {

    @Test
    public void completedBookingShowsDetailsAndInvoiceFigures() throws Exception {
        main = signedIn("9000000031").get();
        trip(book("2099-01-02 20:00:00", "T Nagar"), 4, "27.5", 135);
        trip(book("2099-01-01 20:00:00", "Adyar", false), 4, "5", 30);
        View completed = tab(openMyBookings(), 1);
        final CompletedHistoryActivity done = open(completed, 0, CompletedHistoryActivity.class);
        assertEquals("Trip ended", text(done, R.id.txt_booking_status));
        assertEquals("T Nagar", text(done, R.id.txt_source_address));
        assertEquals(ist(history().getJSONObject(0).getString("trip_ended_on"), "EEE MMM dd yyyy hh:mm:ss a"),
                text(done, R.id.txt_completed_date));
        assertEquals("Ravi", text(done, R.id.txt_driver_name));
        // 2 h package: 450 for 20 km, 7.5 km more at 15
        waitFor(() -> "₹562.5".equals(text(done, R.id.txt_total)));
        assertEquals("27.5 Kms", text(done, R.id.txt_ride_distance));
        // The 135 minutes sent to trip are 2 hours and 15 minutes.
        assertEquals("2 H 15 Mins", text(done, R.id.txt_time_taken));
        waitFor(() -> ((ImageView) done.findViewById(R.id.img_static_map)).getDrawable() != null);

        // no destination: the map shows the pickup
        final CompletedHistoryActivity noDrop = open(completed, 1, CompletedHistoryActivity.class);
        waitFor(() -> ((ImageView) noDrop.findViewById(R.id.img_static_map)).getDrawable() != null);
    }
}
