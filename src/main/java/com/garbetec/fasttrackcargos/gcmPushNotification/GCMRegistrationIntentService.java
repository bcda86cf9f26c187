/*
 * Fetches a push registration token on a background worker, stores it with a success flag through
 * SharedPreferencesUtils, then broadcasts REGISTRATION_COMPLETE inside the app whether or not the
 * fetch worked.
 */
package com.garbetec.fasttrackcargos.gcmPushNotification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;

public class GCMRegistrationIntentService extends IntentService {
    private static final String TAG = "IntentService";

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks until it returns, which is allowed here because IntentService runs
            // onHandleIntent off the main thread.
            String token = instanceID.getToken(GCMUtils.PROJECT_ID, "GCM", null);

            L.d("GCM_Token=" + token);

            SharedPreferencesUtils.with(this).setGCMRegisterID(token);
            SharedPreferencesUtils.with(this).setIsGCMRegister(true);

        } catch (Exception e) {
            L.d("Failed_to_refresh" + e);
            // Only the flag is cleared; a token saved by an earlier run stays stored.
            SharedPreferencesUtils.with(this).setIsGCMRegister(false);
        }
        // Sent on both paths, so receivers must read the stored flag to learn the outcome.
        Intent registrationComplete = new Intent(GCMUtils.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
