/*
 * Checks that the tracking screen for an upcoming booking places source, destination and vehicle
 * markers, and moves the vehicle and camera only for the booking's own driver. The booking is
 * created and advanced through backend posts, read back into the app's model with Gson and handed
 * to UpComingHistoryActivity as its history extra. Its track button leads to TrackingActivity, and
 * driver positions come through FleetTest.drive.
 */
package com.garbetec.fasttrackcargos.activities;

import android.content.Intent;
import android.os.Looper;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractBookingHistory;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrackingActivityTest extends FleetTest {

    /** A booking of the signed-in user that the operator has moved to "meet customer" with driver-1's vehicle. */
    private ResponseBookingHistory bookingOnItsWay(MainActivity main) throws Exception {
        // Backend requests identify the user by the access id stored at sign-in.
        String accessId = DBAccess.with(main).getSignupTable().getAccessId();
        post("booking/newbook", new JSONObject().put("source_addr", "Mylapore").put("destination_addr", "Guindy")
                .put("source_latitude", 13.0339).put("source_longitude", 80.2619).put("dest_latitude", 13.0067).put("dest_longitude", 80.2206)
                .put("recipient_name", "Asha").put("recipient_mobile", "9876500201").put("load_details", "boxes")
                .put("delivery_date", "2030-01-01 10:00:00").put("o_userdetails", new JSONObject().put("access_id", accessId))
                .put("vehicle_type_Id", "1").put("package_hours", "2").put("is_outstation", false));
        JSONObject history = post("booking/bookedhistory", new JSONObject().put("access_id", accessId));
        // The first history entry is taken, the only booking this method creates for the user.
        String number = history.getJSONArray("response").getJSONObject(0).getString("booking_number");
        // The two operator trip updates are sent in this order before the history is read again.
        post("operator/trip", new JSONObject().put("booking_number", number).put("state", "1"));
        post("operator/trip", new JSONObject().put("booking_number", number).put("state", "2"));
        history = post("booking/bookedhistory", new JSONObject().put("access_id", accessId));
        // Parsing into ResponseBookingHistory lets the booking travel as the intent's history
        // extra.
        return new Gson().fromJson(history.toString(), AbstractBookingHistory.class).getResponseContent().get(0);
    }

    @Test
    public void trackingShowsTheBookingAndMovesItsVehicle() throws Exception {
        MainActivity main = signedIn("9876500201").get();
        // The upcoming-booking screen is opened directly with the extra rather than through the
        // bookings list.
        Intent intent = new Intent(main, UpComingHistoryActivity.class).putExtra("history", bookingOnItsWay(main));
        UpComingHistoryActivity upcoming = Robolectric.buildActivity(UpComingHistoryActivity.class, intent).setup().get();
        upcoming.findViewById(R.id.track_vehicle).performClick();
        TrackingActivity tracking = next(upcoming, TrackingActivity.class).get();
        // Polling vehicleMarker waits until the vehicle marker exists before the map's markers are
        // read.
        waitFor(() -> ReflectionHelpers.getField(tracking, "vehicleMarker") != null);
        GoogleMap map = ReflectionHelpers.getField(tracking, "mMap");
        // Markers are read from the map's private list in the order added: source, destination,
        // then vehicle.
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(new LatLng(13.0339, 80.2619), markers.get(0).getPosition());
        assertEquals(new LatLng(13.0067, 80.2206), markers.get(1).getPosition());
        Marker vehicle = markers.get(2);
        LatLng start = new LatLng(13.0604, 80.2496);
        assertEquals(start, vehicle.getPosition());

        // another driver's vehicle is not this booking's
        drive(tracking, "driver-2", 13.0, 80.0, "0", "1", "Medium");
        // An event that must change nothing gives no condition to wait for, so the looper is run
        // for a fixed second instead.
        pump(1000);
        assertEquals(start, vehicle.getPosition());
        assertEquals(start, map.getCameraPosition().target);
        drive(tracking, "driver-1", 13.05, 80.255, "90", "1", "Light");
        // Each poll advances looper time by 500 ms until the vehicle reaches the new point.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return new LatLng(13.05, 80.255).equals(vehicle.getPosition());
        });
        assertEquals(90f, vehicle.getRotation(), 0.01);
        // The camera follows the booking's vehicle to its new position.
        assertEquals(new LatLng(13.05, 80.255), map.getCameraPosition().target);
    }
}
