package com.garbetec.fasttrackcargos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.utils.Constant;
import com.garbetec.fasttrackcargos.utils.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend replacement and waits for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String API = "https://www.freight-app.example/service/api/";
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // the app's database helper is a process-wide singleton: each test has a new application
        ReflectionHelpers.setStaticField(DBAccess.class, "dba", null);
        Constant.markers.clear();
        Constant.vehicleList.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds; the app's requests answer from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets the backend answer the requests it held (see BackendServer.hold) and runs the app's answers. */
    protected static void release(CountDownLatch held) throws Exception {
        held.countDown();
        post("lookup/all", new JSONObject()); // answered after the held ones
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts JSON to the backend replacement as another client (the driver's side, a second device). */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(API + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Registers and verifies a user on the backend with the app's own hash; returns its access id. */
    protected String registerUser(String name, String mobile, String password) throws Exception {
        post("user/add", new JSONObject().put("username", name).put("email", name.toLowerCase() + "@mail.example")
                .put("mobile", mobile).put("password", Util.getHashForPassword(password).replace("\n", ""))
                .put("login_device_type", "1").put("device_id", "test"));
        JSONObject login = post("user/otpverify", new JSONObject().put("mobile", mobile)
                .put("otp", backend.lastOtp(mobile)).put("device_id", "test"));
        return login.getJSONObject("response").getString("access_id");
    }

    /** Starts the app at its launcher and waits until the lookup data has been fetched and stored. */
    protected ActivityController<SplashActivity> startApp() throws Exception {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !DBAccess.with(splash.get()).getVehicleTypeTable().getVehicleType().isEmpty()
                && (splash.get().isFinishing() || splash.get().getSupportFragmentManager().getFragments().size() > 0));
        return splash;
    }

    /** Starts the activity the given one started last. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Signs a registered user in through the app's login screen; returns the MainActivity it opens. */
    protected ActivityController<MainActivity> signedIn(String mobile) throws Exception {
        registerUser("Asha", mobile, "secret1");
        final SplashActivity splash = startApp().get();
        ((EditText) splash.findViewById(R.id.edt_mobile_no)).setText(mobile);
        ((EditText) splash.findViewById(R.id.edt_password)).setText("secret1");
        splash.findViewById(R.id.btn_sign_in).performClick();
        waitFor(splash::isFinishing);
        return next(splash, MainActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbarText(Activity activity) {
        View view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
