/*
 * Drives the booking detail screen that opens from the Upcoming tab of My bookings, against a
 * running backend, and checks what it shows and how cancelling behaves for each trip state. Each
 * test signs in a fresh mobile number and creates bookings and trips through inherited helpers. It
 * then opens a row by tab and index and clicks views, waiting on snackbars, toasts or the activity
 * finishing. askToCancel is the one shared path into the cancel-reason dialog.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garbetec.fasttrackcargos.BookingsBase;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpComingHistoryActivityTest extends BookingsBase {

    /**
     * Clicks the cancel menu item, confirms its alert, then idles the main looper so that posted
     * work has run before the latest dialog is read; the dialog returned is the one holding the
     * reason field and submit button.
     */
    private static Dialog askToCancel(UpComingHistoryActivity up) {
        shadowOf(up).clickMenuItem(R.id.action_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void upcomingBookingShowsDetailsAndCancelsWithReason() throws Exception {
        // main is an inherited field, and it is set before openMyBookings, which takes no activity
        // argument.
        main = signedIn("9000000021").get();
        // The booking number returned by book gets a trip in state 1, which this screen shows as
        // "Driver allocated".
        trip(book("2099-01-02 20:00:00", "Anna Nagar"), 1, null, 0);
        final UpComingHistoryActivity up = open(tab(openMyBookings(), 0), 0, UpComingHistoryActivity.class);
        assertEquals("Driver allocated", text(up, R.id.txt_booking_status));
        assertEquals("Anna Nagar", text(up, R.id.txt_booking_address));
        assertEquals("Drop Anna Nagar", text(up, R.id.txt_destination_address));
        // The stored time is shown 5 h 30 min later, the same UTC-to-IST shift seen in the
        // bookings list: 2099-01-02 20:00 becomes Jan 03 01:30 AM.
        assertEquals("Sat Jan 03 2099 01:30:00 AM", text(up, R.id.txt_booking_date));
        assertEquals("Light", text(up, R.id.txt_vehicle_name));
        assertEquals(View.VISIBLE, up.findViewById(R.id.lyt_driver_header).getVisibility());
        assertEquals("Ravi TN 01 AB 1234 Mini truck", text(up, R.id.txt_driver_name) + " "
                + text(up, R.id.txt_vehicle_no) + " " + text(up, R.id.txt_vehicle_type));
        // The static map image arrives asynchronously, so the test waits for a drawable instead of
        // asserting at once.
        waitFor(() -> ((ImageView) up.findViewById(R.id.img_static_map)).getDrawable() != null);

        // In state 1 tracking is refused with a snackbar; the other test shows that state 2 starts
        // TrackingActivity instead.
        up.findViewById(R.id.track_vehicle).performClick();
        waitFor(() -> "You can track when your cargo has started".equals(snackbarText(up)));
        up.findViewById(R.id.txt_report_issue).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
        // mailto URI is read from that inner intent.
        Intent mail = shadowOf(up).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());

        Dialog reason = askToCancel(up);
        // An empty reason is rejected with a snackbar while the same dialog stays open, so it is
        // reused for the second submit.
        reason.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> "Cancel Reason is empty".equals(snackbarText(up)));
        ((EditText) reason.findViewById(R.id.edt_cancel_reason)).setText("Plans changed");
        reason.findViewById(R.id.txt_submit).performClick();
        waitFor(up::isFinishing);
        assertEquals("Your booking has been cancelled", lastToast());
        // The cancel is confirmed on the server as well: the first history record now has status
        // "5".
        assertEquals("5", history().getJSONObject(0).getString("status"));
    }

    @Test
    public void driverTrackingAndCancelFollowTheStatus() throws Exception {
        main = signedIn("9000000022").get();
        // This booking gets no trip, and below it has no driver header and no drop row.
        book("2099-01-01 10:00:00", "Confirmed", false);
        trip(book("2099-01-02 10:00:00", "At pickup"), 2, null, 0);
        trip(book("2099-01-03 10:00:00", "Started"), 3, null, 0);
        ViewPager pager = openMyBookings();

        // Rows are sorted newest first, so index 2 is the Jan 01 booking, index 1 is Jan 02 (at
        // pickup) and index 0 is Jan 03 (started).
        final UpComingHistoryActivity confirmed = open(tab(pager, 0), 2, UpComingHistoryActivity.class);
        assertEquals("Booking confirmed", text(confirmed, R.id.txt_booking_status));
        assertEquals(View.GONE, confirmed.findViewById(R.id.lyt_driver_header).getVisibility());
        // no destination: no drop row, the map shows the pickup
        assertEquals(View.GONE, confirmed.findViewById(R.id.txt_destination_address).getVisibility());
        waitFor(() -> ((ImageView) confirmed.findViewById(R.id.img_static_map)).getDrawable() != null);

        UpComingHistoryActivity up = open(tab(pager, 0), 0, UpComingHistoryActivity.class);
        assertEquals("Trip started", text(up, R.id.txt_booking_status));
        // Once the trip has started, the cancel menu item is hidden.
        assertFalse(shadowOf(up).getOptionsMenu().findItem(R.id.action_cancel).isVisible());

        final UpComingHistoryActivity atPickup = open(tab(pager, 0), 1, UpComingHistoryActivity.class);
        assertEquals("Driver at pickup", text(atPickup, R.id.txt_booking_status));
        atPickup.findViewById(R.id.track_vehicle).performClick();
        Intent track = shadowOf(atPickup).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), track.getComponent().getClassName());
        // The tracking screen receives the whole booking record as the serializable extra
        // "history".
        assertEquals("At pickup", ((ResponseBookingHistory) track.getSerializableExtra("history")).getSource_addr());

        // the trip starts meanwhile: the server refuses the cancel
        post("operator/trip", new JSONObject().put("booking_number", history().getJSONObject(1).getString("booking_number")).put("state", "3"));
        Dialog reason = askToCancel(atPickup);
        ((EditText) reason.findViewById(R.id.edt_cancel_reason)).setText("Late");
        reason.findViewById(R.id.txt_submit).performClick();
        // The server's refusal comes back as a snackbar and the activity is not finished.
        waitFor(() -> "This booking can no longer be cancelled".equals(snackbarText(atPickup)));
    }
}
