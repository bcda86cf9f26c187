/*
 * Runs the sign-in screen. It reads a mobile number and password, validates them, and posts either
 * a login request or a forgot-password request through the shared Volley instance, with a progress
 * dialog shown while the call is in flight. The host activity is kept as mActivity and must also
 * implement AuthenticationListener, which the fragment uses to move to an OTPFragment step. A
 * successful login sets the logged-in flag in shared preferences, stores the returned content in
 * the signup table and opens MainActivity. Error code 3024 instead clears that flag and restarts
 * at SplashActivity.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.callback.AuthenticationListener;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractLogin;
import com.garbetec.fasttrackcargos.model.AbstractLogout;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private ImageView imgLogo;
    private EditText edtMobileNo, edtPassword;
    private Button btnSignIn;
    private TextView txtForgotPassword;

    private Activity mActivity;
    /**
     * Set from the host in onAttach. Both response handlers call it to replace this screen with an
     * OTPFragment.
     */
    private AuthenticationListener authenticationListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enables the options-menu callbacks below, which only defer to the base class.
        setHasOptionsMenu(true);
        // Both casts throw ClassCastException unless the host is an Activity that also implements
        // AuthenticationListener.
        mActivity = (Activity) context;
        authenticationListener = (AuthenticationListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        imgLogo = (ImageView) v.findViewById(R.id.img_logo);
        edtMobileNo = (EditText) v.findViewById(R.id.edt_mobile_no);
        edtPassword = (EditText) v.findViewById(R.id.edt_password);
        btnSignIn = (Button) v.findViewById(R.id.btn_sign_in);
        txtForgotPassword = (TextView) v.findViewById(R.id.txt_forgot_password);

        // The fragment is the single click listener, and onClick tells the two views apart by id.
        btnSignIn.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

        // Input filters from ValidationUtils restrict which characters can be typed into the
        // password field.
        edtPassword.setFilters(ValidationUtils.limitPasswordCharacters());
    }

    // On creating menu options
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    // On selecting the menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // On clicking views
    @Override
    public void onClick(View view) {
        // Clicks from any other view id match no case and are ignored.
        switch (view.getId()) {
            case R.id.btn_sign_in:
                login();
                break;
            case R.id.txt_forgot_password:
                forGotPassword();
                break;
        }
    }

    // Login
    private void login() {
        try {
            String mobile = edtMobileNo.getText().toString();
            String password = edtPassword.getText().toString();
            // The password is hashed, a fresh salt is drawn, and the two are combined into
            // totalHash. The salt travels in the payload as "password_key_type" beside the
            // combined hash.
            String hashPassword = Util.getHashForPassword(password);
            String salt = Util.getSalt();
            String totalHash = Util.getTotalHash(hashPassword, salt);

            // Both checks must pass before a request is built. Otherwise the mobile-number error
            // is shown first, and the password error is shown only when the number itself is
            // valid.
            if (ValidationUtils.isMobileNumber(mobile) && ValidationUtils.isValidPassword(password)) {
                JSONObject jsonLoginObject = new JSONObject();
                jsonLoginObject.put("mobile", mobile);
                jsonLoginObject.put("password_key_type", salt);
                // Any line breaks inside the combined hash are stripped before it is put in the
                // payload.
                jsonLoginObject.put("password", totalHash.replace("\n", ""));
                // device_id carries the GCM registration id kept in shared preferences.
                // login_device_type is always the literal "1".
                jsonLoginObject.put("device_id", SharedPreferencesUtils.with(mActivity).getGCMRegisterID());
                jsonLoginObject.put("login_device_type", "1");

                // When offline, no request is sent and only the switch-on-internet dialog appears.
                if (ConnectionUtils.isConnectedNetwork(mActivity)) {
                    loginService(jsonLoginObject);
                } else
                    DialogUtils.with(mActivity).switchOnInternetDialog(mActivity);
            } else if (!ValidationUtils.isMobileNumber(mobile)) {
                SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                        mActivity.getString(R.string.err_msg_mobile_no), 1).show();
            } else if (!ValidationUtils.isValidPassword(password)) {
                SnackBar.with(mActivity).getSnackBar(mActivity, edtPassword,
                        ValidationUtils.getPasswordError(password), 1).show();
            }
        } catch (JSONException e) {
            // A JSONException from put is only printed, and the user sees no message.
            e.printStackTrace();
        }
    }

    // Forget password
    private void forGotPassword() {
        try {
            String mobile = edtMobileNo.getText().toString();

            // Only the mobile number is needed here, so the password field is not read or checked.
            if (ValidationUtils.isMobileNumber(mobile)) {
                JSONObject jsonForgetObject = new JSONObject();
                jsonForgetObject.put("mobile", mobile);

                if (ConnectionUtils.isConnectedNetwork(mActivity)) {
                    forgetPasswordService(jsonForgetObject, mobile);
                } else {
                    DialogUtils.with(mActivity).switchOnInternetDialog(mActivity);
                }
            } else if (!ValidationUtils.isMobileNumber(mobile)) {
                SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                        mActivity.getString(R.string.err_msg_mobile_no), 1).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Login service
    private void loginService(final JSONObject jsonLoginObject) {

        // All inputs are disabled so that another tap cannot send a second login while this one
        // runs. onError and the general status "0" branch turn them back on.
        edtMobileNo.setEnabled(false);
        edtPassword.setEnabled(false);
        txtForgotPassword.setEnabled(false);
        btnSignIn.setEnabled(false);

        final Dialog dialog = DialogUtils.with(mActivity).getProgress("Loading...");

        Volley.getInstance().post("https://www.freight-app.example/service/api/user/login", jsonLoginObject, new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // An answer that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                dialog.dismiss();

                // serializeNulls only affects writing JSON. Here Gson just maps the response text
                // onto AbstractLogin.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                AbstractLogin abstractLogin = gson.fromJson(response.toString(), AbstractLogin.class);

                if (abstractLogin != null) {
                    // Status "1": the user is marked as logged in and the response content is
                    // saved. MainActivity then starts and the host activity is finished, so Back
                    // does not return to the login screen.
                    if (abstractLogin.getStatus().equals("1")) {
                        SharedPreferencesUtils.with(mActivity).setIsUserLogin(true);
                        DBAccess.with(mActivity).getSignupTable().insertSignup(abstractLogin.getResponseContent());
                        startActivity(new Intent(mActivity, MainActivity.class));
                        mActivity.finish();
                    } else if (abstractLogin.getStatus().equals("0") &&
                            abstractLogin.getError().equals("3006")) {
                        // Status "0" with error 3006: the message is looked up in the local
                        // response-code table. The whole login payload, including salt and hash,
                        // is saved as signup details, and a plain new OTPFragment is shown.
                        String message = DBAccess.with(mActivity).getResponseCodeTable()
                                .getErrorDesc(abstractLogin.getError());
                        L.ToastMessage(mActivity, message);
                        SharedPreferencesUtils.with(mActivity).setSignupDetails(jsonLoginObject.toString());
                        authenticationListener.OnAuthenticationChangeListener(new OTPFragment());
                    } else if (abstractLogin.getStatus().equals("0")) {
                        String message = DBAccess.with(mActivity).getResponseCodeTable()
                                .getErrorDesc(abstractLogin.getError());

                        // Error 3024 shows the message as a toast, clears the logged-in flag and
                        // restarts the app at SplashActivity, finishing the current activity.
                        if (abstractLogin.getError().equals("3024")) {
                            L.ToastMessage(getActivity(), message);
                            SharedPreferencesUtils.with(getActivity()).setIsUserLogin(false);
                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();
                        } else {
                            // Any other error re-enables the inputs so the user can correct them
                            // and try again. The looked-up message is shown in a snackbar.
                            edtMobileNo.setEnabled(true);
                            edtPassword.setEnabled(true);
                            txtForgotPassword.setEnabled(true);
                            btnSignIn.setEnabled(true);
                            SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo, message,
                                    1).show();
                        }
                    }
                } else {
                    // Reached when Gson returns null for the response, and shows the generic
                    // request-failed message.
                    SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                            getString(R.string.err_msg_request_failed), 1).show();
                }
            }

            @Override
            public void onError(Exception error) {
                if (!isAdded()) {
                    return;
                }
                // The inputs are unlocked before the dialog is dismissed, so a failed request
                // leaves the form usable for a retry.
                edtMobileNo.setEnabled(true);
                edtPassword.setEnabled(true);
                txtForgotPassword.setEnabled(true);
                btnSignIn.setEnabled(true);
                dialog.dismiss();
                SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                        getString(R.string.err_msg_request_failed), 1).show();
            }
        });
    }

    // Forget password service
    private void forgetPasswordService(final JSONObject jsonForgetObject, final String mobile) {
        // Unlike loginService, this call leaves the inputs enabled while it is in flight.
        final Dialog dialog = DialogUtils.with(mActivity).getProgress("Loading...");

        Volley.getInstance().post("https://www.freight-app.example/service/api/user/forgetPassword", jsonForgetObject, new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                dialog.dismiss();

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                // The response is parsed as AbstractLogout, and only its status and error code are
                // read.
                AbstractLogout abstractResponse = gson.fromJson(response.toString(), AbstractLogout.class);

                if (abstractResponse != null) {
                    if (abstractResponse.getStatus().equals("1")) {
                        // On status "1" the number is stored as the forgot-password user number.
                        // OTPFragment.getInstance(true) is then shown, whereas a login that needs
                        // OTP gets a plain new OTPFragment.
                        SharedPreferencesUtils.with(mActivity).setForgetPwdUserNumber(mobile);
                        authenticationListener.OnAuthenticationChangeListener(OTPFragment.getInstance(true));
                    } else if (abstractResponse.getStatus().equals("0")) {
                        String message = DBAccess.with(mActivity).getResponseCodeTable()
                                .getErrorDesc(abstractResponse.getError());

                        // Handles error 3024 the same way as the login call: toast, clear the
                        // login flag, restart at SplashActivity.
                        if (abstractResponse.getError().equals("3024")) {
                            L.ToastMessage(getActivity(), message);
                            SharedPreferencesUtils.with(getActivity()).setIsUserLogin(false);
                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();
                        } else {
                            SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                                    message, 1).show();
                        }
                    }
                } else {
                    SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                            getString(R.string.err_msg_request_failed), 1).show();
                }
            }

            @Override
            public void onError(Exception error) {
                if (!isAdded()) {
                    return;
                }
                // Network or request failure only dismisses the dialog and shows the generic
                // failure snackbar.
                dialog.dismiss();
                SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                        getString(R.string.err_msg_request_failed), 1).show();
            }
        });
    }
}
