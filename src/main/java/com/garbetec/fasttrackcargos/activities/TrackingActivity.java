/*
 * Tracks one booking on a map. onCreate reads the booking from the "history" extra, and onMapReady
 * places pickup, drop and vehicle markers. While the screen is resumed, a socket listens for
 * position events. Each event is moved to the UI thread and given to updateVehicle, which ignores
 * other drivers, animates the vehicle marker's position and heading, and pans the camera after it.
 * The socket is opened in onResume and closed in onPause, so updates only arrive while the screen
 * is in front. Events that come before the map is ready are dropped, because vehicleMarker is
 * still null.
 */
package com.garbetec.fasttrackcargos.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbetec.fasttrackcargos.LatLngInterpolator;
import com.garbetec.fasttrackcargos.MarkerAnimation;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.model.VehicleAllocation;
import com.garbetec.fasttrackcargos.utils.L;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one booking's pickup, drop and allocated vehicle, moved by the fleet server's "SDLATLON"
 * events for its driver.
 */
public class TrackingActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Indexed by vehicle type id minus one; onMapReady falls back to the first icon for ids
     * outside 1 to 3.
     */
    private static final int[] TRUCK_ICONS = {R.drawable.truck_1, R.drawable.truck_2, R.drawable.truck_3};

    private GoogleMap mMap;
    private Marker vehicleMarker;
    private Socket mSocket;
    private ResponseBookingHistory booking;
    private VehicleAllocation allocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);

        // The booking and its allocation are used below without null checks, so the caller must
        // supply both.
        booking = (ResponseBookingHistory) getIntent().getSerializableExtra("history");
        allocation = booking.getO_vehicle_allocation();
        setTitle(booking.getBooking_number());

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Coordinates arrive as text and are parsed here; a non-numeric value throws
        // NumberFormatException.
        LatLng source = new LatLng(Double.parseDouble(booking.getSource_latitude()), Double.parseDouble(booking.getSource_longitude()));
        mMap.addMarker(new MarkerOptions().title(booking.getSource_addr()).position(source));
        mMap.addMarker(new MarkerOptions().title(booking.getDest_addr())
                .position(new LatLng(Double.parseDouble(booking.getDest_latitude()), Double.parseDouble(booking.getDest_longitude()))));

        // the vehicle starts at its last known position, or at the pickup before it has one
        LatLng vehicle = allocation.getLatitude() == null ? source
                : new LatLng(Double.parseDouble(allocation.getLatitude()), Double.parseDouble(allocation.getLongitude()));
        // Example: type id "2" gives index 1 and truck_2, while "0" or "7" gives an index outside
        // the array and so truck_1; a non-numeric id throws.
        int type = Integer.parseInt(allocation.getVehicle_type_id()) - 1;
        vehicleMarker = mMap.addMarker(new MarkerOptions().title(allocation.getO_driver().getAccess_id()).position(vehicle)
                .icon(BitmapDescriptorFactory.fromResource(TRUCK_ICONS[type >= 0 && type < TRUCK_ICONS.length ? type : 0])));
        // A centred anchor makes rotateMarker turn the icon about its middle instead of its
        // default bottom-centre point.
        vehicleMarker.setAnchor(0.5f, 0.5f);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicle, 14.5f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new socket is built on every resume, because onPause closes the previous one.
            mSocket = IO.socket("https://www.fleet-server.example");
            mSocket.on("SDLATLON", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    // The listener runs on the socket's thread, and map markers may only be
                    // changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The event's first argument must be a JSON object for this cast to
                            // succeed.
                            updateVehicle((JSONObject) args[0]);
                        }
                    });
                }
            });
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        if (mSocket != null) {
            mSocket.disconnect();
            // Releasing the socket here stops events while the screen is paused; onResume builds a
            // fresh one.
            mSocket.close();
        }
        super.onPause();
    }

    // Moves the vehicle when the event is its driver's
    private void updateVehicle(JSONObject message) {
        try {
            // Skips events until onMapReady has created the marker, and skips events whose access
            // id is not the allocated driver's.
            if (vehicleMarker == null || !allocation.getO_driver().getAccess_id().equals(message.getString("access_id")))
                return;
            JSONObject latlong = message.getJSONObject("latlong");
            // The values are read with get().toString(), so both JSON numbers and numeric strings
            // are accepted.
            LatLng latLng = new LatLng(Double.parseDouble(latlong.get("latitude").toString()), Double.parseDouble(latlong.get("longitude").toString()));
            MarkerAnimation.animateMarkerToICS(vehicleMarker, latLng, new LatLngInterpolator.Linear());
            MarkerAnimation.rotateMarker(vehicleMarker, Float.parseFloat(message.getString("angle")));
            // newLatLng only pans, so any zoom the user has set is kept.
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (JSONException e) {
            L.e("Tracking:", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
