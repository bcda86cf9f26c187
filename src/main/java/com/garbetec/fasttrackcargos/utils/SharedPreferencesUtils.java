/*
 * Reads and writes app settings in one private preferences file, with one key per value. Each
 * with() call builds a new wrapper, but they all open the same named file through the application
 * context, so a value set through one instance is read by any other. Setters write with apply(),
 * which updates the in-memory copy at once and saves to disk in the background. Getters return a
 * fixed default (false, "", 0 or 0,0) for keys never written.
 */
package com.garbetec.fasttrackcargos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * The app's small settings: session flags, push token, pending sign-up, screen state and the last
 * known location.
 */
public class SharedPreferencesUtils {

    /**
     * Renaming the file or any key below leaves the values stored under the old name unread;
     * getIsUserLogin, for example, would then fall back to false.
     */
    private static final String PREFS_NAME = "cargos_preferences";

    private static final String KEY_IS_USER_LOGIN = "is_user_login";
    private static final String KEY_IS_USER_REGISTER = "is_user_register";
    private static final String KEY_IS_GCM_REGISTER = "is_gcm_register";
    private static final String KEY_GCM_REGISTER_ID = "gcm_register_id";
    private static final String KEY_SIGNUP_DETAILS = "signup_details";
    private static final String KEY_FORGET_PWD_USER_NUMBER = "forget_pwd_user_number";
    private static final String KEY_CURRENT_PAGE = "current_page";
    private static final String KEY_CURRENT_HISTORY_PAGE = "current_history_page";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        // The application context is taken so that this object holds no reference to a passed
        // Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils with(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public boolean getIsUserLogin() {
        return preferences.getBoolean(KEY_IS_USER_LOGIN, false);
    }

    public void setIsUserLogin(boolean isUserLogin) {
        // apply() returns before the write reaches disk, but a read made right after, through any
        // instance, already sees the new value.
        preferences.edit().putBoolean(KEY_IS_USER_LOGIN, isUserLogin).apply();
    }

    public void setIsUserRegister(boolean isUserRegister) {
        preferences.edit().putBoolean(KEY_IS_USER_REGISTER, isUserRegister).apply();
    }

    public void setIsGCMRegister(boolean isGCMRegister) {
        preferences.edit().putBoolean(KEY_IS_GCM_REGISTER, isGCMRegister).apply();
    }

    public String getGCMRegisterID() {
        // An empty string comes back when no token was ever stored.
        return preferences.getString(KEY_GCM_REGISTER_ID, "");
    }

    public void setGCMRegisterID(String registerId) {
        preferences.edit().putString(KEY_GCM_REGISTER_ID, registerId).apply();
    }

    /** The pending sign-up or login request (JSON with "mobile") the OTP screen works on. */
    public String getSignUpDetails() {
        return preferences.getString(KEY_SIGNUP_DETAILS, "");
    }

    public void setSignupDetails(String signupDetails) {
        preferences.edit().putString(KEY_SIGNUP_DETAILS, signupDetails).apply();
    }

    public String getForgetPwdUserNumber() {
        return preferences.getString(KEY_FORGET_PWD_USER_NUMBER, "");
    }

    public void setForgetPwdUserNumber(String mobile) {
        preferences.edit().putString(KEY_FORGET_PWD_USER_NUMBER, mobile).apply();
    }

    /** Simple class name of the fragment MainActivity shows. */
    public String getCurrentPage() {
        return preferences.getString(KEY_CURRENT_PAGE, "");
    }

    public void setCurrentPage(String page) {
        preferences.edit().putString(KEY_CURRENT_PAGE, page).apply();
    }

    /** Selected tab of My bookings. */
    public int getCurrentHistoryPage() {
        // Returns 0 when no tab was ever saved.
        return preferences.getInt(KEY_CURRENT_HISTORY_PAGE, 0);
    }

    public void setCurrentHistoryPage(int page) {
        preferences.edit().putInt(KEY_CURRENT_HISTORY_PAGE, page).apply();
    }

    /** Stores a location fix; a missing fix keeps the one stored before. */
    public void setMyLocation(Location location) {
        if (location != null) {
            // SharedPreferences has no double type and a float would lose precision, so each
            // coordinate is stored as the exact bits of its double in a long; getKnownLocation
            // reverses this with longBitsToDouble.
            preferences.edit()
                    .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
                    .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
                    .apply();
        }
    }

    /** The last stored location fix, or 0,0 before the first one. */
    public LatLng getKnownLocation() {
        // The default 0L is the bit pattern of 0.0, so with nothing stored both coordinates decode
        // to 0.0.
        return new LatLng(Double.longBitsToDouble(preferences.getLong(KEY_LATITUDE, 0L)),
                Double.longBitsToDouble(preferences.getLong(KEY_LONGITUDE, 0L)));
    }
}
