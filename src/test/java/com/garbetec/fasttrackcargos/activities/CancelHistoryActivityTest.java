/*
 * Cancels two bookings on the backend, opens the Cancelled tab of My bookings, and checks the
 * details screen for each: status, pickup address, cancel time in IST, a hidden driver section and
 * a static map that loads. The second booking has no drop, so its map must load from the pickup
 * alone.
 */
package com.garbetec.fasttrackcargos.activities;

import android.view.View;
import android.widget.ImageView;

import com.garbetec.fasttrackcargos.BookingsBase;
import com.garbetec.fasttrackcargos.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CancelHistoryActivityTest extends BookingsBase {

    @Test
    public void cancelledBookingShowsItsCancelTime() throws Exception {
        main = signedIn("9000000041").get();
        post("booking/unbooked", new JSONObject().put("booking_number", book("2099-01-02 20:00:00", "Mylapore"))
                .put("unbook_notes", "Not needed"));
        post("booking/unbooked", new JSONObject().put("booking_number", book("2099-01-01 20:00:00", "Adyar", false))
                .put("unbook_notes", "Not needed"));
        View cancelledTab = tab(openMyBookings(), 2);
        // Row 0 is Mylapore, the first booking made, even though its date is a day later than
        // Adyar's; history entry 0 is the same booking.
        final CancelHistoryActivity cancelled = open(cancelledTab, 0, CancelHistoryActivity.class);
        assertEquals("Cancelled", text(cancelled, R.id.txt_booking_status));
        assertEquals("Mylapore", text(cancelled, R.id.txt_booking_address));
        assertEquals(ist(history().getJSONObject(0).getString("cancelled_on"), "EEE MMM dd yyyy hh:mm:ss a"),
                text(cancelled, R.id.txt_booking_date));
        assertEquals(View.GONE, cancelled.findViewById(R.id.lyt_driver_header).getVisibility());
        waitFor(() -> ((ImageView) cancelled.findViewById(R.id.img_static_map)).getDrawable() != null);

        // no destination: the map shows the pickup
        final CancelHistoryActivity noDrop = open(cancelledTab, 1, CancelHistoryActivity.class);
        waitFor(() -> ((ImageView) noDrop.findViewById(R.id.img_static_map)).getDrawable() != null);
    }
}
