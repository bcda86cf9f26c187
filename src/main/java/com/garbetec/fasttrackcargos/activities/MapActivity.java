/*
 * Shows a map with the user's location and live vehicle markers, and fills the source field with
 * the address at the camera centre. onCreate loads the vehicle types used to pick marker icons and
 * requests the map, and onMapReady then turns on location tracking and the camera listener. Each
 * onResume opens a Socket.IO connection whose "SDLATLON" events go to updateMarker on the UI
 * thread, which creates, moves or hides markers and records them in the shared Constant.markers
 * and Constant.vehicleList maps keyed by access id. Every camera change starts a GeoCodingTask for
 * the centre point and calls refreshMarkers, which rebuilds and shows or hides markers from
 * vehicleList. onPause closes the socket, drops pending marker moves and clears both maps and the
 * map.
 */
package com.garbetec.fasttrackcargos.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garbetec.fasttrackcargos.LatLngInterpolator;
import com.garbetec.fasttrackcargos.MarkerAnimation;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractVehicle;
import com.garbetec.fasttrackcargos.model.LatLong;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.Constant;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready, my-location-change and camera-change listener; onMapReady registers
 * the last two only when a location permission is granted.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraChangeListener {

    /**
     * Null until onMapReady runs, which is why the button handler, updateMarker's new-vehicle
     * path, refreshMarkers and onPause check it before use.
     */
    private GoogleMap mMap;
    private Toolbar toolbar;
    private FloatingActionButton myLocation;
    private TextView txtSource;
    /**
     * First location fix; refreshMarkers shows online vehicles only once it is set, and onMapReady
     * jumps to the saved location only while it is still null.
     */
    private Location mLocation;
    /**
     * Set by the first non-null fix so the camera is auto-centred only once per activity instance.
     */
    private boolean isCurrentLocation = false;
    /**
     * A new socket is created in every onResume and closed in onPause, so the event listener is
     * registered again on each resume.
     */
    private Socket mSocket;
    // Runs the delayed marker moves on the UI thread.
    private final Handler mHandler = new Handler();
    /**
     * Vehicle types from the local database; the names at indexes 0, 1 and 2 choose the truck_1,
     * truck_2 and truck_3 icons in updateMarker and refreshMarkers.
     */
    private ArrayList<VehicleType> mVehicleList;

    /**
     * Request code that onActivityResult matches for the place search screen.
     */
    private static final int SOURCE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViews();
        toolBar();
        // Loaded before the map and socket are set up so icon lookups can use it when markers
        // arrive.
        mVehicleList = DBAccess.with(this).getVehicleTypeTable().getVehicleType();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later with the map; until then mMap stays null.
        mapFragment.getMapAsync(this);

        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With GPS off only the dialog is shown; otherwise the camera animates to the
                // map's own location at zoom 14.5, and any exception from reading it is printed
                // and ignored.
                if (!ConnectionUtils.isGPSEnabled(MapActivity.this)) {
                    DialogUtils.with(MapActivity.this).showGPSDialog(MapActivity.this);
                } else {
                    try {
                        if (mMap != null) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), 14.5f));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        txtSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked place comes back through onActivityResult; the zero transitions
                // switch off the screen change animation.
                startActivityForResult(new Intent(MapActivity.this, PlaceSearchActivity.class), SOURCE_REQUEST);
                overridePendingTransition(0, 0);
            }
        });

        // Prompts for GPS at start as well, not only when the location button is tapped.
        if (!ConnectionUtils.isGPSEnabled(MapActivity.this)) {
            DialogUtils.with(MapActivity.this).showGPSDialog(MapActivity.this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A fresh connection each time the screen resumes; if the URI fails to parse the
            // exception is only printed.
            mSocket = IO.socket("https://www.fleet-server.example");
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


        // Socket.IO delivers events on its own thread, so the payload is handed to the UI thread;
        // updateMarker expects args[0] to be a JSONObject.
        mSocket.on("SDLATLON", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                MapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMarker(args[0]);
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        // Disconnects first so no new events arrive while the markers and vehicle maps are cleared
        // below.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
        }

        // A null token removes every pending runnable, so delayed marker moves cannot touch
        // markers removed by mMap.clear().
        mHandler.removeCallbacksAndMessages(null);
        // Both shared maps are emptied, so after resuming a vehicle reappears only when its next
        // socket event arrives.
        Constant.markers.clear();
        Constant.vehicleList.clear();
        if (mMap != null) {
            mMap.clear();
        }

        super.onPause();
    }

    /**
     * ****************** Override Interface methods ***********************************************
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Either fine or coarse location permission is enough; without one, tracking and the
        // camera listener are never set up.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.setBuildingsEnabled(true);
            mMap.setOnMyLocationChangeListener(this);
            // The built-in button is hidden because the floating myLocation button does the same
            // job.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            if (mLocation == null) {
                // Before the first fix the camera starts at the location last saved in
                // SharedPreferences, which onMyLocationChange keeps updating.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SharedPreferencesUtils.with(this).getKnownLocation(), 14.5f));
            }

            mMap.setOnCameraChangeListener(this);
            // Returning true consumes the click, so tapping a vehicle marker neither opens its
            // info window nor moves the camera.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    return true;
                }
            });
        }
    }

    /**
     * ***************Custom methods*************************************
     */

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        myLocation = (FloatingActionButton) findViewById(R.id.current_location);
        txtSource = (TextView) findViewById(R.id.txt_source);
    }

    /**
     * Shows an up arrow with a custom icon; taps on it reach onOptionsItemSelected as
     * android.R.id.home.
     */
    private void toolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Map");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_dark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            if (!isCurrentLocation) {
                mLocation = location;
                isCurrentLocation = true;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 14.5f));
            }
        }
        // Runs for every callback, including a null location, so the saved known location follows
        // the latest fix.
        SharedPreferencesUtils.with(this).setMyLocation(location);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LatLng latlong = cameraPosition.target;
        Location location = new Location("");
        location.setLatitude(latlong.latitude);
        location.setLongitude(latlong.longitude);

        // The tag holds the point the source text describes, the same value onActivityResult
        // stores for a picked place.
        txtSource.setTag(latlong);

        // A new task per camera change; each one shows the placeholder text and then writes its
        // own result into txtSource.
        new GeoCodingTask(this).execute(latlong);

        // Brings marker visibility in line with vehicleList after each move, for example once
        // mLocation has become set.
        refreshMarkers();

    }

    /**
     * Blocking HTTP geocoding request, called only from GeoCodingTask.doInBackground off the UI
     * thread; on any failure it returns an empty JSONObject, so the caller's read of "results"
     * throws a JSONException.
     */
    private JSONObject getLocationInfo(double lat, double lng) {
        JSONObject jsonObject = new JSONObject();
        try {
            URL url = new URL("https://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            // Only the connection wait is capped at 4 seconds.
            http.setConnectTimeout(4000);
            http.setDoInput(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                http.setDoOutput(true);
            }
            http.setRequestMethod("POST");
            try {
                InputStream is = http.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder sb = new StringBuilder();

                String line;

                // Rebuilds the body line by line, re-adding the newline that readLine strips.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                is.close();

                // A body that is not valid JSON is caught just below, leaving the empty object.
                jsonObject = new JSONObject(sb.toString());

            } catch (Exception e) {
                e.printStackTrace();
                L.e("Error:", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SOURCE_REQUEST) {
            L.d("Activity result request: 1");
            L.d("Activity result result code: " + resultCode);

            // Only result code 2 is handled; other codes, including a cancel, leave the text and
            // camera unchanged.
            if (resultCode == 2) {
                L.d("Activity result ok.");

                // The search screen passes the display text as "address" and the point as
                // "location", a LatLng.
                String address = data.getExtras().getString("address");
                LatLng latlong = (LatLng) data.getExtras().get("location");

                txtSource.setText(address);
                txtSource.setTag(latlong);

                // When the animation ends, onCameraChange fires and starts a GeoCodingTask that
                // writes its own address for this point into txtSource.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latlong.latitude, latlong.longitude), 14.5f));
            }
        }
    }

    /**
     * Parses one vehicle update and applies it to its marker; angle and status are cast to String,
     * so they must arrive as JSON strings, for example "90.5" and "1".
     */
    private void updateMarker(Object message) {
        L.d("MapFragment: updateMarker");

        try {
            final String accessId = (String) ((JSONObject) message).get("access_id");

            final double latitude = Double.parseDouble(((JSONObject) ((JSONObject) message).get("latlong")).get("latitude").toString());
            final double longitude = Double.parseDouble(((JSONObject) ((JSONObject) message).get("latlong")).get("longitude").toString());
            final float bearing = Float.parseFloat((String) ((JSONObject) message).get("angle"));
            final int status = Integer.parseInt((String) ((JSONObject) message).get("status"));
            final String type = (String) ((JSONObject) message).get("type");

            final LatLng latLng = new LatLng(latitude, longitude);

            final LatLong latLong = new LatLong();
            latLong.setLatitude(String.valueOf(latitude));
            latLong.setLongitude(String.valueOf(longitude));

            final AbstractVehicle abstractVehicle = new AbstractVehicle();
            abstractVehicle.setId(accessId);
            abstractVehicle.setAngle(String.valueOf(bearing));
            abstractVehicle.setStatus(String.valueOf(status));
            abstractVehicle.setType(type);
            abstractVehicle.setLatLong(latLong);

            L.d("Update vehicle: " + abstractVehicle.toString());

            // Stays 0 when the type matches none of the first three vehicle names.
            int icon = 0;

            if (type.equals(mVehicleList.get(0).getVehicle_name())) {
                icon = R.drawable.truck_1;
            } else if (type.equals(mVehicleList.get(1).getVehicle_name())) {
                icon = R.drawable.truck_2;
            } else if (type.equals(mVehicleList.get(2).getVehicle_name())) {
                icon = R.drawable.truck_3;
            }

            final int finalIcon = icon;

            // A known vehicle is moved or hidden; an unknown one gets a new marker on the branch
            // below.
            if (Constant.markers.containsKey(accessId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.d("driver access id:" + accessId);
                        L.d("marker size:" + Constant.markers.size());

                        // Status 1 means the vehicle is shown and moved; any other value hides its
                        // marker.
                        if (status == 1) {
                            Marker marker = Constant.markers.get(accessId);

                            // Creates the marker if the map holds this key without a marker.
                            if (marker == null) {
                                marker = mMap.addMarker(new MarkerOptions().title(accessId).position(latLng).icon(BitmapDescriptorFactory.fromResource(finalIcon)).rotation(bearing));
                                marker.setAnchor(0.5f, 0.5f);
                            }
                            Location prevLoc = new Location("");
                            prevLoc.setLatitude(marker.getPosition().latitude);
                            prevLoc.setLongitude(marker.getPosition().longitude);

                            Location newLoc = new Location("");
                            newLoc.setLatitude(latitude);
                            newLoc.setLongitude(longitude);

                            marker.setVisible(true);

                            // Effectively final copy so the delayed runnable can capture the
                            // marker.
                            final Marker finalMarker = marker;

                            // The move is delayed by 2000 ms, and the maps are updated only when
                            // it runs, so for those two seconds vehicleList still holds the
                            // vehicle's previous state. A move still pending when the screen
                            // pauses is dropped with the markers.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LatLngInterpolator mLatLngInterpolator = new LatLngInterpolator.Linear();
                                    // Slides the marker from its current position to the new point
                                    // along a linear path, then turns it to the new bearing.
                                    MarkerAnimation.animateMarkerToICS(finalMarker, latLng, mLatLngInterpolator);
                                    MarkerAnimation.rotateMarker(finalMarker, bearing);
                                    Constant.markers.put(accessId, finalMarker);
                                    Constant.vehicleList.put(accessId, abstractVehicle);
                                }
                            }, 2000);


                        } else {
                            // An offline vehicle keeps a hidden marker and its latest state, so
                            // refreshMarkers keeps it hidden after camera moves.
                            Marker marker = Constant.markers.get(accessId);

                            if (marker == null) {
                                marker = mMap.addMarker(new MarkerOptions().title(accessId).position(latLng).icon(BitmapDescriptorFactory.fromResource(finalIcon)).rotation(bearing));
                                marker.setAnchor(0.5f, 0.5f);
                            }
                            marker.setVisible(false);

                            Constant.markers.put(accessId, marker);
                            Constant.vehicleList.put(accessId, abstractVehicle);

                        }

                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates that arrive before onMapReady are dropped for new vehicles and
                        // are not stored in the maps.
                        if (mMap != null) {
                            L.d("New Vehicle");
                            // A first event shows the marker whatever its status; a status other
                            // than 1 hides it only on the next event or camera change.
                            if (!Constant.markers.containsKey(accessId)) {
                                Marker marker = mMap.addMarker(new MarkerOptions().title(accessId).position(latLng).icon(BitmapDescriptorFactory.fromResource(finalIcon)).rotation(bearing));
                                marker.setAnchor(0.5f, 0.5f);
                                marker.setVisible(true);

                                Constant.markers.put(accessId, marker);
                                Constant.vehicleList.put(accessId, abstractVehicle);
                            }
                        }
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every stored vehicle, rebuilding any missing marker from its saved position, angle and
     * type, then sets visibility from the status string.
     */
    private void refreshMarkers() {
        if (mMap != null) {
            for (String key : Constant.vehicleList.keySet()) {

                int icon = 0;

                if (Constant.vehicleList.get(key).getType().equals(mVehicleList.get(0).getVehicle_name())) {
                    icon = R.drawable.truck_1;
                } else if (Constant.vehicleList.get(key).getType().equals(mVehicleList.get(1).getVehicle_name())) {
                    icon = R.drawable.truck_2;
                } else if (Constant.vehicleList.get(key).getType().equals(mVehicleList.get(2).getVehicle_name())) {
                    icon = R.drawable.truck_3;
                }

                // Status was stored with String.valueOf(int), so online vehicles compare equal to
                // "1".
                if (Constant.vehicleList.get(key).getStatus().equals("1")) {
                    // Until the first location fix, markers of online vehicles are neither created
                    // nor shown here.
                    if (mLocation != null) {

                        if (Constant.markers.get(key) == null) {
                            Location latLong = Constant.vehicleList.get(key).getLatLong().getLocation();
                            final LatLng latLng = new LatLng(latLong.getLatitude(), latLong.getLongitude());
                            final Marker marker = mMap.addMarker(new MarkerOptions().title(key).position(latLng).icon(BitmapDescriptorFactory.fromResource(icon)).rotation(Float.parseFloat(Constant.vehicleList.get(key).getAngle())));
                            marker.setAnchor(0.5f, 0.5f);


                            Constant.markers.put(key, marker);
                        }
                        Constant.markers.get(key).setVisible(true);
                    }
                } else {
                    // Offline vehicles still get a marker so it exists, hidden, if they come back
                    // online.
                    if (Constant.markers.get(key) == null) {

                        Location latLong = Constant.vehicleList.get(key).getLatLong().getLocation();
                        final LatLng latLng = new LatLng(latLong.getLatitude(), latLong.getLongitude());
                        final Marker marker = mMap.addMarker(new MarkerOptions().title(key).position(latLng).icon(BitmapDescriptorFactory.fromResource(icon)).rotation(Float.parseFloat(Constant.vehicleList.get(key).getAngle())));
                        marker.setAnchor(0.5f, 0.5f);

                        Constant.markers.put(key, marker);

                    }
                    Constant.markers.get(key).setVisible(false);
                }
            }
        }
    }

    /**
     * Reverse-geocodes the camera centre in the background; onPreExecute and onPostExecute run on
     * the UI thread and write to the activity's txtSource.
     */
    private class GeoCodingTask extends AsyncTask<LatLng, Void, String> {
        Context mContext;

        public GeoCodingTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Placeholder text and colour while the lookup runs; onPostExecute restores the normal
            // colour.
            txtSource.setText("Please wait...");
            txtSource.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        @Override
        protected String doInBackground(LatLng... params) {
            // Uses the platform geocoder when the device has one, otherwise the web request in
            // getLocationInfo.
            Geocoder geocoder = new Geocoder(mContext);

            double latitude = params[0].latitude;
            double longitude = params[0].longitude;

            // Returned unchanged when nothing is found or a lookup fails, which leaves txtSource
            // blank.
            String addressText = "";

            if (Geocoder.isPresent()) {
                try {
                    // Only the best single match is requested.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);

                        // For example, line "12 Main St", locality "Chennai" and country "India"
                        // give "12 Main St, Chennai, India". The first address line is used
                        // whenever the address has one (getMaxAddressLineIndex() is 0 or more).
                        addressText = String.format("%s %s %s",
                                address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) == null ? "" : address.getAddressLine(0) + "," : "",
                                address.getLocality() == null ? "" : address.getLocality() + ",",
                                address.getCountryName());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // No platform geocoder: fall back to the web geocoding service
                JSONObject object = MapActivity.this.getLocationInfo(latitude, longitude);

                try {
                    // Takes the formatted address of the first result; an empty object or result
                    // list throws JSONException and keeps the empty text.
                    addressText = object.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                    L.d("formattted address:" + addressText);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            return addressText;
        }

        @Override
        protected void onPostExecute(String addressText) {
            // Writes the result even when a newer task has already started, so the last task to
            // finish sets the final text.
            if (txtSource != null) {
                txtSource.setText(addressText);
                txtSource.setTextColor(getResources().getColor(R.color.primary_text));
            }
        }
    }

}
