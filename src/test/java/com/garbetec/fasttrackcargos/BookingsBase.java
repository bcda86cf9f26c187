/*
 * Helpers that create bookings for the signed-in user directly on the backend replacement, move
 * them through operator trip states, then open My bookings and read or tap its rows. Subclasses
 * must assign main from signedIn before calling book or history, because the access id is read
 * from main's database. A typical test books, calls trip or cancels, opens My bookings, picks a
 * tab with tab and a row with open, and compares the screen with history and ist.
 */
package com.garbetec.fasttrackcargos;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.database.DBAccess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Bookings made as BookConfirmationActivity makes them, moved by the operator call, seen in My bookings. */
public abstract class BookingsBase extends BackendTest {
    /**
     * Set by each test after signing in; accessId and openMyBookings both read it.
     */
    protected MainActivity main;

    private String accessId() {
        return DBAccess.with(main).getSignupTable().getAccessId();
    }

    /** Books a light vehicle for 2 hours on a UTC date; returns its booking number. */
    protected String book(String utcDate, String from) throws Exception {
        return book(utcDate, from, true);
    }

    /** Without a drop the booking has no destination address or coordinates. */
    protected String book(String utcDate, String from, boolean drop) throws Exception {
        // The vehicle type, two-hour package and local trip are fixed; only the date, the pickup
        // address and whether there is a drop vary between calls.
        JSONObject booking = new JSONObject().put("source_addr", from)
                .put("recipient_name", "Meena").put("recipient_mobile", "9000011111")
                .put("source_latitude", 13.06).put("source_longitude", 80.24).put("delivery_date", utcDate).put("load_details", "Boxes")
                .put("o_userdetails", new JSONObject().put("access_id", accessId()))
                .put("vehicle_type_Id", "1").put("package_hours", "2").put("is_outstation", false);
        if (drop) booking.put("destination_addr", "Drop " + from).put("dest_latitude", 13.08).put("dest_longitude", 80.27);
        JSONObject answer = post("booking/newbook", booking);
        assertEquals("1", answer.getString("status"));
        JSONArray all = history();
        // The newest booking is taken to be the last entry of the history array.
        return all.getJSONObject(all.length() - 1).getString("booking_number");
    }

    protected JSONArray history() throws Exception {
        return post("booking/bookedhistory", new JSONObject().put("access_id", accessId())).getJSONArray("response");
    }

    /** Moves a booking through the operator's trip states up to the given one (4 ends it with km and minutes). */
    protected static void trip(String number, int upTo, String km, int minutes) throws Exception {
        // States are sent one at a time from 1 upward, so upTo 4 posts four requests, each
        // carrying the same distance and minutes.
        for (int state = 1; state <= upTo; state++) {
            JSONObject answer = post("operator/trip", new JSONObject().put("booking_number", number)
                    .put("state", String.valueOf(state)).put("distance", km).put("minutes", minutes));
            // The answer text is the failure message, so a rejected state shows what the backend
            // said.
            assertEquals(answer.toString(), "1", answer.getString("status"));
        }
    }

    /** Opens My bookings from the drawer and waits for its tabs. */
    protected ViewPager openMyBookings() throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_manage_my_booking, 0);
        // The pager exists only once the drawer action has opened the screen, and its adapter is
        // set after that, so both are polled.
        waitFor(() -> main.findViewById(R.id.view_pager) != null
                && ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        return main.findViewById(R.id.view_pager);
    }

    protected static View tab(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        // Idling lets the pager attach the page for the new position before it is fetched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Without an explicit measure and layout the list has no child views, so rows, row and
        // open would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return page;
    }

    protected static int rows(View page) {
        // Counts only the rows laid out within the 1920-pixel height, not the adapter's item
        // count.
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount();
    }

    protected static String row(View page, int row, int id) {
        return ((TextView) ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row as a finger would (RecyclerItemClickListener reads gestures) and starts the screen it opens. */
    protected <T extends Activity> T open(View page, int row, Class<T> type) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        View child = list.getChildAt(row);
        // Ten pixels in from the row's left edge, halfway down its height.
        float x = child.getLeft() + 10, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart read as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return next(main, type).get();
    }

    /** A server (UTC) date as shown in IST. */
    protected static String ist(String utc, String pattern) throws Exception {
        // Example: 2099-01-02 20:00:00 UTC becomes 2099-01-03 01:30:00 in Asia/Kolkata, five and a
        // half hours ahead, before the pattern formats it.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.ENGLISH);
        out.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return out.format(in.parse(utc));
    }
}
