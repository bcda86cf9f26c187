/*
 * Starts the app. It launches the push-registration service, then, if a network is present, posts
 * a lookup request and writes each non-null part of the answer into its local table before
 * choosing where to go. A stored sign-in flag sends the user on to MainActivity; otherwise the
 * sign-in screen is placed in the container. OnAuthenticationChangeListener is the one place that
 * swaps the auth fragments, and it keeps txtSwitchScreen's visibility and text matching the
 * fragment shown. onClick toggles between sign-in and sign-up through it.
 */
package com.garbetec.fasttrackcargos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.callback.AuthenticationListener;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.fragments.LoginFragment;
import com.garbetec.fasttrackcargos.fragments.RegistrationFragment;
import com.garbetec.fasttrackcargos.gcmPushNotification.GCMRegistrationIntentService;
import com.garbetec.fasttrackcargos.model.LookupResponse;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import org.json.JSONObject;

/**
 * Launcher. It registers for push messages, stores the server's lookup tables, then opens
 * MainActivity for a signed-in user, or hosts the sign-in, sign-up and OTP screens.
 */
public class SplashActivity extends AppCompatActivity implements AuthenticationListener, View.OnClickListener {

    /**
     * Serves both as the sign-in and sign-up toggle link and as the anchor view for the
     * lookup-failure snackbar.
     */
    private TextView txtSwitchScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        txtSwitchScreen = (TextView) findViewById(R.id.txt_switch_screen);
        txtSwitchScreen.setOnClickListener(this);

        // Started before the network check, so push registration is attempted whether or not a
        // lookup is sent.
        startService(new Intent(this, GCMRegistrationIntentService.class));

        if (ConnectionUtils.isConnectedNetwork(this)) {
            lookupService();
        } else {
            // Without a network no lookup is sent, so this activity places no fragment and does
            // not move on.
            DialogUtils.with(this).switchOnInternetDialog(this);
        }
    }

    // Lookup service: vehicle types, tariffs, response codes and server paths
    private void lookupService() {
        Volley.getInstance().post("https://www.freight-app.example/service/api/lookup/all", new JSONObject(), new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                LookupResponse lookup = gson.fromJson(response.toString(), LookupResponse.class);
                DBAccess dbAccess = DBAccess.with(SplashActivity.this);
                // Each table is written only when its part of the answer is present; a missing
                // part leaves that table untouched.
                if (lookup.getVehicle_type() != null)
                    dbAccess.getVehicleTypeTable().insert(lookup.getVehicle_type());
                if (lookup.getTariff_hours() != null)
                    dbAccess.getTariffHoursTable().insert(lookup.getTariff_hours());
                if (lookup.getTariff_extras() != null)
                    dbAccess.getTariffExtraTable().insert(lookup.getTariff_extras());
                if (lookup.getTariff_outstation() != null)
                    dbAccess.getTariffOutstationTable().insert(lookup.getTariff_outstation());
                if (lookup.getResponse_code() != null)
                    dbAccess.getResponseCodeTable().insert(lookup.getResponse_code());
                if (lookup.getServer_info() != null)
                    dbAccess.getServerPathTable().insert(lookup.getServer_info());

                // Routing happens only after all the tables are written, so the next screen
                // appears with the lookup data already stored.
                if (SharedPreferencesUtils.with(SplashActivity.this).getIsUserLogin()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    OnAuthenticationChangeListener(new LoginFragment());
                }
            }

            @Override
            public void onError(Exception error) {
                // On failure no fragment is placed and no screen is opened; the user only sees
                // this message over the splash.
                SnackBar.with(SplashActivity.this).getSnackBar(SplashActivity.this, txtSwitchScreen,
                        getString(R.string.err_msg_request_failed), 1).show();
            }
        });
    }

    @Override
    public void OnAuthenticationChangeListener(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous form.
        getSupportFragmentManager().beginTransaction().replace(R.id.splash_container, fragment).commit();
        // sign-in and sign-up link to each other; the OTP and new-password screens don't
        boolean isLogin = fragment instanceof LoginFragment;
        txtSwitchScreen.setVisibility(isLogin || fragment instanceof RegistrationFragment ? View.VISIBLE : View.GONE);
        // On sign-in the link offers sign-up, and on every other fragment it offers sign-in; on
        // the OTP and password screens that text is set but hidden.
        txtSwitchScreen.setText(isLogin ? R.string.txt_new_user_sign_up : R.string.txt_have_account_sign_in);
    }

    @Override
    public void onClick(View v) {
        // Decides from the fragment currently in the container: sign-in switches to sign-up, and
        // anything else switches to sign-in.
        boolean isLogin = getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof LoginFragment;
        OnAuthenticationChangeListener(isLogin ? new RegistrationFragment() : new LoginFragment());
    }
}
