/*
 * Collects a username, email, mobile number and password, checks them, and posts them as JSON to a
 * registration endpoint through the shared Volley wrapper. A tap on the done button runs signup,
 * which either sends the request through registrationService or shows a snackbar for the first
 * invalid field. The reply is parsed with Gson into AbstractSignup, and some status and code pairs
 * save the signup details and pass a new OTPFragment to the host through AuthenticationListener.
 * The host activity must implement AuthenticationListener, and the views found in onCreateView
 * must exist before onActivityCreated styles the terms text.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.activities.TermsAndConditionsActivity;
import com.garbetec.fasttrackcargos.callback.AuthenticationListener;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractSignup;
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

public class RegistrationFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity captured in onAttach and used as the context for dialogs, snackbars,
     * preferences and the database helper.
     */
    private Activity mActivity;
    /**
     * The same host cast to AuthenticationListener, so onAttach throws ClassCastException if the
     * activity does not implement it.
     */
    private AuthenticationListener authenticationListener;

    private EditText edtUsername, edtEmail, edtMobileNo, edtPassword;
    private Button btnDone;
    private TextView termsAndConditions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
        this.mActivity = (Activity) context;
        this.authenticationListener = (AuthenticationListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Inflating the layout for this fragment */
        View v = inflater.inflate(R.layout.fragment_registeration, container, false);

        findViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ranges 66 to 82 and 100 to 114 are fixed character offsets into this string
        // resource. Each translation must therefore be at least 114 characters long, or setSpan
        // throws IndexOutOfBoundsException, and rewording the text moves which characters become
        // links.
        String termsAndCondition = getString(R.string.registration_terms_condition);
        SpannableString spanText = new SpannableString(termsAndCondition);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),
                66, 82, 0);
        // Each link gets a colour span and a clickable span over the same range; the two ranges
        // must be kept equal, or the coloured text and the tappable area drift apart.
        spanText.setSpan(new onTermsClick(termsAndCondition), 66, 82, 0);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)),
                100, 114, 0);
        spanText.setSpan(new onPrivacyPolicyClick(termsAndCondition), 100, 114, 0);
        // Without LinkMovementMethod the clickable spans would still be drawn but would never
        // receive taps.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditions.setText(spanText);
    }

    /** Finding the Layout views and initializing the variables */
    private void findViews(View v) {

        edtUsername = (EditText) v.findViewById(R.id.edt_username);
        edtEmail = (EditText) v.findViewById(R.id.edt_email);
        edtMobileNo = (EditText) v.findViewById(R.id.edt_mobile_no);
        edtPassword = (EditText) v.findViewById(R.id.edt_password);
        btnDone = (Button) v.findViewById(R.id.btn_done);
        termsAndConditions = (TextView) v.findViewById(R.id.terms_and_conditions);

        btnDone.setOnClickListener(this);
        // The filters from ValidationUtils limit what characters can be typed into the password
        // field.
        edtPassword.setFilters(ValidationUtils.limitPasswordCharacters());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_done:
                signup();
                break;
        }
    }

    /** Validates the input and sends the registration request */
    private void signup() {

        // Only the username is trimmed; the email, mobile number and password are checked exactly
        // as typed.
        String username = edtUsername.getText().toString().trim();
        String email = edtEmail.getText().toString();
        String mobile = edtMobileNo.getText().toString();
        String password = edtPassword.getText().toString();

        /** Password hash and salt */
        String hashPassword = Util.getHashForPassword(password);
        String salt = Util.getSalt();
        Util.getTotalHash(hashPassword, salt);

        try {

            // The same checks run again in the else-if chain below, so only the first failing
            // field gets a snackbar, in the order username, email, mobile, password.
            if (ValidationUtils.isValidUsername(username) && ValidationUtils.isValidEmail(email)
                    && ValidationUtils.isMobileNumber(mobile) && ValidationUtils.isValidPassword(password)) {

                JSONObject registrationObject = new JSONObject();

                registrationObject.put("username", username);
                registrationObject.put("email", email);
                registrationObject.put("mobile", mobile);
                // Newline characters are removed from the hash string before it goes into the
                // request.
                registrationObject.put("password", hashPassword.replace("\n", ""));
                registrationObject.put("login_device_type", "1");
                registrationObject.put("device_id", SharedPreferencesUtils.with(mActivity).getGCMRegisterID());

                // When offline, nothing is sent and a dialog asking the user to turn on internet
                // is shown instead.
                if (ConnectionUtils.isConnectedNetwork(mActivity))
                    registrationService(registrationObject);
                else
                    DialogUtils.with(mActivity).switchOnInternetDialog(mActivity);

            } else if (!ValidationUtils.isValidUsername(username))
                SnackBar.with(mActivity).getSnackBar(mActivity, edtUsername,
                        mActivity.getString(R.string.err_msg_username), 1).show();
            else if (!ValidationUtils.isValidEmail(email))
                SnackBar.with(mActivity).getSnackBar(mActivity, edtUsername,
                        mActivity.getString(R.string.err_msg_email), 1).show();
            else if (!ValidationUtils.isMobileNumber(mobile))
                SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo,
                        mActivity.getString(R.string.err_msg_mobile_no), 1).show();
            else if (!ValidationUtils.isValidPassword(password))
                SnackBar.with(mActivity).getSnackBar(mActivity, edtPassword,
                        ValidationUtils.getPasswordError(password), 1).show();
        } catch (JSONException e) {
            // A JSONException from put only ends this attempt; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Locks the inputs and the button so a second tap cannot start another request while one is
     * running. Each callback that passes its isAdded check unlocks them and dismisses the progress
     * dialog.
     */
    private void registrationService(final JSONObject registrationObject) {

        edtUsername.setEnabled(false);
        edtMobileNo.setEnabled(false);
        edtPassword.setEnabled(false);
        btnDone.setEnabled(false);

        final Dialog dialog = DialogUtils.with(mActivity).getProgress("Loading...");

        String url = "https://www.freight-app.example/service/api/user/add";

        Volley.getInstance().post(url, registrationObject, new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // An answer that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }

                edtUsername.setEnabled(true);
                edtMobileNo.setEnabled(true);
                edtPassword.setEnabled(true);
                btnDone.setEnabled(true);
                dialog.dismiss();

                L.d(response.toString());

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();

                // If parsing gives null, the else branch below shows the generic request-failed
                // snackbar.
                AbstractSignup abstractSignup = gson.fromJson(response.toString(), AbstractSignup.class);

                if (abstractSignup != null) {

                    // Status "1" with response "3008" and status "0" with error "3006" both lead
                    // to the OTP step, and only this first pair also shows a message. Any other
                    // status, or status "1" with another response, ends the callback with no
                    // message.
                    if ((abstractSignup.getStatus().equals("1")) &&
                            (abstractSignup.getResponse().equals("3008"))) {

                        SharedPreferencesUtils.with(mActivity).setIsUserRegister(true);
                        // The password is removed before saving, so the stored signup details hold
                        // only username, email, mobile, login_device_type and device_id.
                        registrationObject.remove("password");

                        SharedPreferencesUtils.with(mActivity).setSignupDetails(registrationObject.toString());

                        // The host swaps in the OTP screen; this fragment keeps running the rest
                        // of this branch.
                        authenticationListener.OnAuthenticationChangeListener(new OTPFragment());

                        // The message text comes from the local response-code table, keyed by the
                        // server's response code.
                        String responseCode = DBAccess.with(mActivity).getResponseCodeTable().getErrorDesc(abstractSignup.getResponse());
                        SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo, responseCode, 1).show();

                    } else if ((abstractSignup.getStatus().equals("0")) && (abstractSignup.getError().equals("3006"))) {

                        SharedPreferencesUtils.with(mActivity).setIsUserRegister(true);
                        registrationObject.remove("password");

                        SharedPreferencesUtils.with(mActivity).setSignupDetails(registrationObject.toString());

                        authenticationListener.OnAuthenticationChangeListener(new OTPFragment());

                    } else if (abstractSignup.getStatus().equals("0")) {

                        // For status "0", the error field, not the response field, is the key
                        // looked up in the code table.
                        String responseCode = DBAccess.with(mActivity).getResponseCodeTable().getErrorDesc(abstractSignup.getError());
                        if (abstractSignup.getError().equals("3024")) {

                            // Error "3024" clears the login flag, opens SplashActivity and
                            // finishes this activity, so going back cannot return to this form.
                            L.ToastMessage(getActivity(), responseCode);
                            SharedPreferencesUtils.with(getActivity()).setIsUserLogin(false);
                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();

                        } else {

                            SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo, responseCode, 1).show();
                        }
                    }
                } else {

                    SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo, getString(R.string.err_msg_request_failed), 1).show();
                }
            }

            @Override
            public void onError(Exception error) {
                // Same guard as onSuccess: once detached, getString would throw
                // IllegalStateException, so nothing is touched.
                if (!isAdded()) {
                    return;
                }

                edtUsername.setEnabled(true);
                edtMobileNo.setEnabled(true);
                edtPassword.setEnabled(true);
                btnDone.setEnabled(true);
                dialog.dismiss();
                SnackBar.with(mActivity).getSnackBar(mActivity, edtMobileNo, getString(R.string.err_msg_request_failed), 1).show();
            }

        });
    }

    /**
     * Clickable span for the first offset range; its constructor argument is not stored.
     */
    private class onTermsClick extends ClickableSpan {
        public onTermsClick(String string) {
        }

        @Override
        public void onClick(View v) {

            startActivity(new Intent(mActivity, TermsAndConditionsActivity.class));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Calling super keeps ClickableSpan's default link drawing, which includes the
            // underline.
            super.updateDrawState(ds);
        }
    }

    /**
     * Works like onTermsClick for the second range, but starts the same activity with the extra
     * isPrivacy set to true.
     */
    private class onPrivacyPolicyClick extends ClickableSpan {
        public onPrivacyPolicyClick(String string) {
        }

        @Override
        public void onClick(View v) {

            startActivity(new Intent(mActivity, TermsAndConditionsActivity.class).putExtra("isPrivacy", true));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }
}
