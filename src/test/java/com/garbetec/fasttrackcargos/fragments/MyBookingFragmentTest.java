/*
 * Checks the My bookings screen. Bookings are split into the Upcoming, Completed and Cancelled
 * tabs, each list is ordered newest first, a refresh rebuilds the pager's adapter, and a row opens
 * its details. It also checks that an answer arriving after the screen is destroyed is dropped,
 * and covers empty tabs, a failed request and a session the server no longer knows.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garbetec.fasttrackcargos.BookingsBase;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.activities.UpComingHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyBookingFragmentTest extends BookingsBase {

    @Test
    public void myBookingsSplitsSortsRefreshesAndOpens() throws Exception {
        // The controller is kept so the test can drive the activity lifecycle later.
        ActivityController<MainActivity> app = signedIn("9000000011");
        main = app.get();
        book("2099-01-02 20:00:00", "Adyar");
        book("2099-03-01 10:00:00", "Besant Nagar");
        // Its date has passed and it has no trip, so it appears in no tab.
        book("2000-01-01 10:00:00", "Past"); // its day is gone: in no tab
        // A trip in state 4 moves this booking to the Completed tab.
        trip(book("2099-01-03 10:00:00", "Chetpet"), 4, "12", 50);
        // Unbooking with notes moves this booking to the Cancelled tab.
        post("booking/unbooked", new JSONObject().put("booking_number", book("2099-01-04 10:00:00", "Guindy"))
                .put("unbook_notes", "Not needed"));

        final ViewPager pager = openMyBookings();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Upcoming Completed Cancelled", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText());
        View upcoming = tab(pager, 0);
        // Only the two future bookings without a finished trip are upcoming: Mar 01 first, then
        // Jan 02.
        assertEquals(2, rows(upcoming));
        assertEquals("Besant Nagar", row(upcoming, 0, R.id.txt_booking_address)); // newest first
        assertEquals("Sat Jan 03 2099 01:30:00 AM", row(upcoming, 1, R.id.txt_booking_date)); // UTC shown in IST
        assertEquals("Chetpet", row(tab(pager, 1), 0, R.id.txt_booking_address));
        assertEquals(1, rows(tab(pager, 1)));
        assertEquals("Guindy", row(tab(pager, 2), 0, R.id.txt_booking_address));
        assertEquals(1, rows(tab(pager, 2)));

        book("2099-02-01 10:00:00", "Egmore");
        // A refresh sets a new adapter, so a change of identity shows the new answer has arrived.
        final Object before = pager.getAdapter();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> pager.getAdapter() != before);
        upcoming = tab(pager, 0);
        assertEquals(3, rows(upcoming));
        // Egmore, on Feb 01, falls between Mar 01 and Jan 02, which places it at index 1.
        assertEquals("Egmore", row(upcoming, 1, R.id.txt_booking_address));

        UpComingHistoryActivity details = open(upcoming, 0, UpComingHistoryActivity.class);
        assertEquals("Besant Nagar", text(details, R.id.txt_booking_address));

        // an answer that comes after the user has left the screen is dropped
        CountDownLatch held = backend.hold();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        app.pause().stop().destroy();
        release(held);
    }

    @Test
    public void emptyTabsFailedRequestAndEndedSession() throws Exception {
        main = signedIn("9000000012").get();
        final ViewPager pager = openMyBookings();
        String[] empty = {"No Upcoming Booking", "No Completed Booking", "No Cancelled Booking"};
        for (int i = 0; i < 3; i++) {
            View page = tab(pager, i);
            assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_empty).getVisibility());
            assertEquals(empty[i], text(page, R.id.txt_empty_msg));
        }

        // With the backend stopped, the refresh fails with the request-failed snackbar.
        backend.stop();
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> main.getString(R.string.err_msg_request_failed).equals(snackbarText(main)));

        // The new server does not know the old session, so the refresh signs the user out and
        // returns to SplashActivity.
        backend = BackendServer.start(); // a fresh backend knows no session
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(main::isFinishing);
        assertEquals("Your session has ended. Please sign in again", lastToast());
        next(main, SplashActivity.class);
    }

    /**
     * Reads a TextView inside a pager page, where the inherited text reads from an activity.
     */
    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
