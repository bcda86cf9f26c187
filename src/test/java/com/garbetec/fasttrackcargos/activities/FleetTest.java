package com.garbetec.fasttrackcargos.activities;

import android.app.Activity;

import com.garbetec.fasttrackcargos.BackendTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.fleet.FleetServer;

/** A backend test with the fleet-server replacement and a driver's socket.io client. */
public abstract class FleetTest extends BackendTest {
    private FleetServer fleet;
    private Socket driver;
    private final Set<Socket> apps = new HashSet<>();

    @Before
    public void startFleet() throws Exception {
        fleet = new FleetServer(443).start();
        driver = IO.socket("https://www.fleet-server.example").connect();
    }

    @After
    public void stopFleet() {
        // the app's sockets would otherwise keep reconnecting, into the next test's server
        for (Socket app : apps) app.close();
        driver.close();
        fleet.stop();
    }

    /** Emits a driver's position once both the driver and the app's socket are connected. */
    protected void drive(Activity app, String accessId, double lat, double lng, String angle, String status, String type) throws Exception {
        Socket socket = ReflectionHelpers.getField(app, "mSocket");
        apps.add(socket);
        waitFor(() -> driver.connected() && socket.connected());
        driver.emit("SDLATLON", new JSONObject().put("access_id", accessId).put("angle", angle).put("status", status)
                .put("latlong", new JSONObject().put("latitude", String.valueOf(lat)).put("longitude", String.valueOf(lng)))
                .put("type", type));
    }

    /** Runs the main looper for a while, for events that must change nothing. */
    protected static void pump(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
