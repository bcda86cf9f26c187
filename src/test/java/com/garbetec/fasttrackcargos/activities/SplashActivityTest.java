/*
 * Covers the splash screen's start-up paths against the backend stub. A first launch starts the
 * GCM registration service, stores the backend's lookup data (vehicle types, tariff hours, server
 * path) in the local database and shows the login fragment, which can switch to registration. A
 * stored login flag sends the user on to MainActivity, and a stopped backend leads to the
 * request-failed snackbar.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Application;
import android.content.Intent;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.fragments.LoginFragment;
import com.garbetec.fasttrackcargos.fragments.RegistrationFragment;
import com.garbetec.fasttrackcargos.gcmPushNotification.GCMRegistrationIntentService;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTest {

    @Test
    public void startStoresLookupAndShowsSignInThenSignUp() throws Exception {
        SplashActivity splash = startApp().get();
        Application app = RuntimeEnvironment.getApplication();

        // getNextStartedService takes the first service the launch started, so the GCM
        // registration service must be started before any other.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        DBAccess db = DBAccess.with(splash);
        // Three vehicle types are what the stubbed lookup supplies, and the tariff query only
        // needs to return some rows.
        assertEquals(3, db.getVehicleTypeTable().getVehicleType().size());
        assertTrue(db.getTariffHoursTable().getTariffHours("2", "false").size() > 0);
        assertEquals("http://www.freight-app.example", db.getServerPathTable().getServerinfo().getBase_path());
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof LoginFragment);

        splash.findViewById(R.id.txt_switch_screen).performClick();
        waitFor(() -> splash.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof RegistrationFragment);
    }

    @Test
    public void signedInUserGoesToMainActivity() throws Exception {
        // The flag is set before launch so the splash screen skips the sign-in fragments.
        SharedPreferencesUtils.with(RuntimeEnvironment.getApplication()).setIsUserLogin(true);
        SplashActivity splash = startApp().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLookupShowsRequestFailed() throws Exception {
        // With the backend stopped, the start-up lookup cannot succeed.
        backend.stop();
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.getString(R.string.err_msg_request_failed).equals(snackbarText(splash)));
    }
}
