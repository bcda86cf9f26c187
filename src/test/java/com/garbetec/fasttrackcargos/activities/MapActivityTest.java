/*
 * Tests the live map: vehicles sent as SDLATLON events through the fleet server become markers in
 * Constant.markers, keyed by access id, and a searched place recentres the camera. The Geocoder
 * shadow answers every lookup with one of two fixed places, and the @Before step grants location,
 * enables GPS and stores HOME as the device's location, so the map opens at HOME. Marker tests
 * feed positions through drive and advance the main looper clock to let delayed moves run.
 */
package com.garbetec.fasttrackcargos.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.utils.Constant;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs ShadowPlaces in place of Geocoder for every test in this class.
 */
@Config(shadows = MapActivityTest.ShadowPlaces.class)
public class MapActivityTest extends FleetTest {
    /**
     * HOME doubles as the stored device location and the reverse-geocode fallback, while BEACH is
     * the one point the shadow searches to and reverse-geocodes to Marina Beach.
     */
    static final LatLng HOME = new LatLng(13.0604, 80.2496), BEACH = new LatLng(13.05, 80.2824);

    /** The device's geocoding service: two places, found by name and by the nearest point. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Returns a one-address list, and the screen is expected to join line, locality and
         * country, as in "Mylapore, Chennai, India".
         */
        private static List<Address> place(LatLng at, String line) {
            Address a = new Address(Locale.US);
            a.setLatitude(at.latitude);
            a.setLongitude(at.longitude);
            a.setAddressLine(0, line);
            a.setLocality("Chennai");
            a.setCountryName("India");
            List<Address> found = new ArrayList<>();
            found.add(a);
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Matches BEACH only by exact double equality, and any other point resolves to
            // Mylapore whatever max is.
            return lat == BEACH.latitude && lng == BEACH.longitude ? place(BEACH, "Marina Beach") : place(HOME, "Mylapore");
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Only the exact query "Marina" finds a place, and any other text returns an empty
            // list, as a search with no hits.
            return "Marina".equals(name) ? place(BEACH, "Marina Beach") : new ArrayList<>();
        }
    }

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location known = new Location("");
        known.setLatitude(HOME.latitude);
        known.setLongitude(HOME.longitude);
        SharedPreferencesUtils.with(app).setMyLocation(known);
    }

    /**
     * Reads the private mMap field, which stays null until the map is ready, so tests poll for it.
     */
    private static GoogleMap map(MapActivity activity) {
        return ReflectionHelpers.getField(activity, "mMap");
    }

    @Test
    public void liveMapShowsVehiclesAndMovesToASearchedPlace() throws Exception {
        MainActivity main = signedIn("9876500101").get();
        shadowOf(main).clickMenuItem(R.id.action_map);
        ActivityController<MapActivity> controller = next(main, MapActivity.class);
        MapActivity map = controller.get();
        // Waits until the map is ready, centred on the stored HOME location, and the source field
        // shows the reverse-geocoded address.
        waitFor(() -> map(map) != null && HOME.equals(map(map).getCameraPosition().target)
                && text(map, R.id.txt_source).equals("Mylapore, Chennai, India"));

        drive(map, "driver-1", 13.06, 80.25, "90", "1", "Light");
        waitFor(() -> Constant.markers.containsKey("driver-1"));
        Marker marker = Constant.markers.get("driver-1");
        assertTrue(marker.isVisible());
        assertEquals(new LatLng(13.06, 80.25), marker.getPosition());
        drive(map, "driver-1", 13.07, 80.26, "180", "1", "Light");
        // Each poll advances the main looper clock by 500 ms, since the marker reaches the new
        // point only after delayed main-thread work has run.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return new LatLng(13.07, 80.26).equals(marker.getPosition());
        });
        assertEquals(180f, marker.getRotation(), 0.01);
        // Status "0" for the same driver hides the marker rather than moving it.
        drive(map, "driver-1", 13.07, 80.26, "180", "0", "Light");
        waitFor(() -> !marker.isVisible());

        map.findViewById(R.id.txt_source).performClick();
        PlaceSearchActivity search = next(map, PlaceSearchActivity.class).get();
        // Pausing mimics the map going behind the search screen while the result is prepared.
        controller.pause();
        EditText edit = search.findViewById(R.id.edt_search);
        edit.setText("Marina");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.list_places);
        waitFor(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());
        assertEquals("Marina Beach", shadowOf(search).getResultIntent().getStringExtra("address"));
        // Robolectric does not hand results between activities on its own, so the search result is
        // delivered to the map against the request the map started.
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        controller.resume();
        waitFor(() -> BEACH.equals(map(map).getCameraPosition().target)
                && text(map, R.id.txt_source).equals("Marina Beach, Chennai, India"));
        // The marker is looked up again by key below because it need not be the same object as
        // before the search.
        drive(map, "driver-1", 13.051, 80.281, "0", "1", "Light");
        waitFor(() -> Constant.markers.containsKey("driver-1") && Constant.markers.get("driver-1").isVisible());
    }

    @Test
    public void markerRules() throws Exception {
        startApp();
        // The map is opened straight after startApp rather than from a signed-in MainActivity.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        waitFor(() -> map(map) != null);
        // a new vehicle is shown whatever its status, with its type's icon; the next camera change hides it
        drive(map, "driver-3", 13.08, 80.27, "0", "0", "Heavy");
        drive(map, "driver-2", 13.04, 80.23, "0", "1", "Medium");
        waitFor(() -> Constant.markers.size() == 2);
        Marker heavy = Constant.markers.get("driver-3"), medium = Constant.markers.get("driver-2");
        assertTrue(heavy.isVisible() && medium.isVisible());
        // The icon's resource id is read by reflection: type Heavy maps to truck_3 and Medium to
        // truck_2.
        assertEquals(R.drawable.truck_3, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(heavy, "icon"), "resourceId"));
        assertEquals(R.drawable.truck_2, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(medium, "icon"), "resourceId"));
        // The camera move hides the status-0 Heavy vehicle, while the status-1 Medium one stays
        // shown.
        map(map).moveCamera(CameraUpdateFactory.newLatLng(BEACH));
        waitFor(() -> !heavy.isVisible());
        assertTrue(medium.isVisible());
        // back on status "1" it shows at once and moves only after two seconds
        drive(map, "driver-3", 13.09, 80.28, "0", "1", "Heavy");
        waitFor(heavy::isVisible);
        // Right after it reappears the marker still sits at the old point, and five seconds of
        // looper time covers the two-second delay.
        assertEquals(new LatLng(13.08, 80.27), heavy.getPosition());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(new LatLng(13.09, 80.28), heavy.getPosition());
        // Medium got no new position, so it has not moved.
        assertEquals(new LatLng(13.04, 80.23), medium.getPosition());

        // a move still pending when the screen pauses puts no cleared marker back
        drive(map, "driver-2", 13.04, 80.23, "0", "0", "Medium");
        waitFor(() -> !medium.isVisible());
        drive(map, "driver-2", 13.05, 80.24, "0", "1", "Medium");
        waitFor(medium::isVisible);
        // Pausing and resuming while the move to 13.05, 80.24 is pending; the idle below lets that
        // pending move run, and the next event must still yield a visible marker under driver-2.
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        drive(map, "driver-2", 13.06, 80.25, "0", "1", "Medium");
        waitFor(() -> Constant.markers.containsKey("driver-2") && Constant.markers.get("driver-2").isVisible());
    }
}
