/*
 * Runs the one-time-code screen. A twelve-key on-screen keypad fills five single-digit boxes, and
 * the done key does one of two things: it posts the code with the stored mobile number and device
 * ID for server verification, or, in forgot-password mode, it hands the code to ForgotFragment
 * through the host's AuthenticationListener. The mode comes from the boolean that getInstance puts
 * into the arguments and onCreate reads back, and it also picks which stored number a resend
 * request goes to. Each view creation reads the stored sign-up JSON and starts a 30-second timer
 * that keeps the resend link disabled, and onDestroyView cancels that timer. Server replies are
 * mapped with Gson: a verified code in sign-up mode marks the user logged in, stores the returned
 * content and opens MainActivity, while error code 3024 from either request clears the login flag
 * and restarts at SplashActivity.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.callback.AuthenticationListener;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractLogin;
import com.garbetec.fasttrackcargos.model.AbstractResendOtp;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method serves all twelve keypad keys registered
 * in findViews; the resend link has its own anonymous listener instead.
 */
public class OTPFragment extends Fragment implements View.OnClickListener {

    /**
     * The five code boxes, always read in this order to build the code; the keypad writes one
     * digit into each and clears them again with the delete key.
     */
    private EditText otpNumber1, otpNumber2, otpNumber3, otpNumber4, otpNumber5;
    /**
     * Ten digit keys plus delete and done; each is a layout acting as a button, and every one is
     * routed to onClick.
     */
    private LinearLayout key1, key2, key3, key4, key5, key6, key7, key8, key9, keyDel, key0, keyDone;
    /**
     * txtDesc carries the resend countdown text while the timer runs; txtResendOtp is the resend
     * link and also the anchor view for every snackbar this fragment shows.
     */
    private TextView txtResendOtp, txtDesc;
    /**
     * The host activity captured in onAttach, used as the context for preferences, dialogs and
     * snackbars even where getActivity() is used elsewhere.
     */
    private Activity mActivity;
    private String signUpDetails;
    /**
     * The host activity cast in onAttach; it is used only in forgot-password mode, to switch to
     * ForgotFragment once a code is entered.
     */
    private AuthenticationListener authenticationListener;
    /**
     * Stays false unless the arguments say otherwise; it decides what the done key does and which
     * stored number a resend request uses.
     */
    private boolean isForgotPassword;
    /**
     * Held so onDestroyView can cancel the running countdown; enableResendOtp replaces it with
     * each new timer.
     */
    private CountDownTimer resendTimer;

    /**
     * Stores the mode in the arguments bundle rather than in a field, so it comes back when the
     * framework recreates the fragment; onCreate reads the same "ARG_PARAM" key.
     */
    public static OTPFragment getInstance(boolean isForgotPassword) {
        OTPFragment otpFragment = new OTPFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_PARAM", isForgotPassword);
        otpFragment.setArguments(bundle);
        return otpFragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so any start-up
     * state has to travel through the arguments set by getInstance.
     */
    public OTPFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this, the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        this.setHasOptionsMenu(true);
        mActivity = (Activity) context;
        // The host must implement AuthenticationListener; otherwise this cast throws
        // ClassCastException during attach.
        authenticationListener = (AuthenticationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made with the plain constructor has no arguments and so stays in sign-up
        // mode.
        if (getArguments() != null) {
            isForgotPassword = getArguments().getBoolean("ARG_PARAM", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_otp, container, false);
        // Must run before the resend listener is set and before onActivityCreated, since both use
        // the views it binds.
        findViews(v);
        // The stored sign-up details are read once per view and must be JSON with a "mobile" key.
        // The verify request takes the number from here, and so does the resend in sign-up mode;
        // in forgot-password mode the resend goes to the number LoginFragment stored for the reset.
        signUpDetails = SharedPreferencesUtils.with(mActivity).getSignUpDetails();

        txtResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Locks the link and restarts the countdown before anything else, so the link is
                // disabled for 30 seconds even when the device is offline or the mobile number
                // can't be read.
                enableResendOtp();
                try {
                    // Forgot-password mode reads the stored reset number directly; sign-up mode
                    // parses it from the sign-up JSON, and a missing key or bad JSON lands in the
                    // catch with no request sent.
                    String mobile = isForgotPassword ? SharedPreferencesUtils.with(mActivity).getForgetPwdUserNumber()
                            : new JSONObject(signUpDetails).getString("mobile");

                    JSONObject resendOtp = new JSONObject();
                    resendOtp.put("mobile", mobile);

                    // When offline, no request is made and the user is asked to turn on a
                    // connection instead.
                    if (ConnectionUtils.isConnectedNetwork(mActivity)) {
                        resendOTPService(resendOtp);
                    } else {
                        DialogUtils.with(getActivity()).switchOnInternetDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first countdown only once the views exist, so the resend link stays disabled
        // for the first 30 seconds the screen is shown.
        enableResendOtp();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dims and disables the resend link for 30 seconds, counting down in the description text,
     * then re-enables it and clears the text. Each call starts a new timer; the view's timer stops
     * with the view.
     */
    private void enableResendOtp() {

        txtResendOtp.setEnabled(false);
        txtResendOtp.setAlpha(0.4f);

        // Ticks once a second for 30 seconds. The shown seconds come from integer division, so
        // 29400 ms left is displayed as 29.
        resendTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {

                txtDesc.setText(String.format("%s %s %s", "If you don't receive OTP after ", (millisUntilFinished / 1000), "Seconds Tap Resend OTP"));
            }

            public void onFinish() {

                // Unlocks the link and raises it back from the dimmed 0.4 alpha set while it was
                // locked.
                txtResendOtp.setEnabled(true);
                txtDesc.setText("");
                txtResendOtp.setAlpha(0.9f);
            }
        }.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the latest countdown so its callbacks don't keep writing to the views of a
        // destroyed view; the field is set in onActivityCreated before this runs.
        resendTimer.cancel();
    }

    /**
     * Binds views by ID, so fragment_otp must hold these IDs with these view types or the casts
     * fail; then registers this fragment as the click handler of all twelve keys.
     */
    private void findViews(View v) {

        otpNumber1 = (EditText) v.findViewById(R.id.otp_number1);
        otpNumber2 = (EditText) v.findViewById(R.id.otp_number2);
        otpNumber3 = (EditText) v.findViewById(R.id.otp_number3);
        otpNumber4 = (EditText) v.findViewById(R.id.otp_number4);
        otpNumber5 = (EditText) v.findViewById(R.id.otp_number5);

        key1 = (LinearLayout) v.findViewById(R.id.key_1);
        key2 = (LinearLayout) v.findViewById(R.id.key_2);
        key3 = (LinearLayout) v.findViewById(R.id.key_3);
        key4 = (LinearLayout) v.findViewById(R.id.key_4);
        key5 = (LinearLayout) v.findViewById(R.id.key_5);
        key6 = (LinearLayout) v.findViewById(R.id.key_6);
        key7 = (LinearLayout) v.findViewById(R.id.key_7);
        key8 = (LinearLayout) v.findViewById(R.id.key_8);
        key9 = (LinearLayout) v.findViewById(R.id.key_9);
        keyDel = (LinearLayout) v.findViewById(R.id.key_del);
        key0 = (LinearLayout) v.findViewById(R.id.key_0);
        keyDone = (LinearLayout) v.findViewById(R.id.key_done);

        txtResendOtp = (TextView) v.findViewById(R.id.txt_resend_otp);
        txtDesc = (TextView) v.findViewById(R.id.txt_desc);

        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        keyDel.setOnClickListener(this);
        keyDone.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action_done menu item is consumed here and does nothing; verification starts
            // only from the keypad's done key.
            case R.id.action_done:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds the code from the five boxes in order, so boxes holding 1, 2, 3, 4 and 5 give
     * "12345", and an empty box simply makes the string shorter. The request body is assembled
     * first; ValidationUtils.isOtpNumber then decides between sending it, asking for a connection,
     * or warning the user.
     */
    private void verifyOTP() {

        String strOtp = otpNumber1.getText().toString() + otpNumber2.getText().toString() + otpNumber3.getText().toString() + otpNumber4.getText().toString() + otpNumber5.getText().toString();
        JSONObject otpObject = null;

        try {

            // Takes the number from the sign-up JSON; the done key reaches this method only in
            // sign-up mode.
            String mobile = new JSONObject(signUpDetails).getString("mobile");
            otpObject = new JSONObject();
            otpObject.put("mobile", mobile);
            otpObject.put("otp", strOtp);
            // The device ID sent with the mobile number and code is the stored GCM registration
            // ID.
            otpObject.put("device_id", SharedPreferencesUtils.with(mActivity).getGCMRegisterID());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ValidationUtils.isOtpNumber(strOtp)) {

            if (ConnectionUtils.isConnectedNetwork(getActivity())) {
                oTPVerifyService(otpObject);
            } else {
                DialogUtils.with(getActivity()).switchOnInternetDialog(getActivity());
            }

        } else if (!ValidationUtils.isOtpNumber(strOtp)) {
            SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, "Please enter OTP Number", 1).show();
        }

    }

    /**
     * The OTP boxes stay disabled while the request is in flight. Both callbacks re-enable them
     * and dismiss the progress dialog, so any new exit path must do the same, unless the user has
     * left the screen.
     */
    private void oTPVerifyService(JSONObject otpObject) {

        otpNumber1.setEnabled(false);
        otpNumber2.setEnabled(false);
        otpNumber3.setEnabled(false);
        otpNumber4.setEnabled(false);
        otpNumber5.setEnabled(false);

        // The progress dialog is dismissed only in the response callbacks below, not here.
        final Dialog dialog = DialogUtils.with(getActivity()).getProgress("Loading...");

        // Posts asynchronously; the listener runs later, possibly after the user has left this
        // screen.
        Volley.getInstance().post("https://www.backend.example/app/service/api/user/otpverify", otpObject, new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // An answer that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }

                otpNumber1.setEnabled(true);
                otpNumber2.setEnabled(true);
                otpNumber3.setEnabled(true);
                otpNumber4.setEnabled(true);
                otpNumber5.setEnabled(true);

                dialog.dismiss();

                final GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                final Gson gson = gsonBuilder.create();
                // Maps the whole response onto AbstractLogin; its status and error fields drive
                // the branches below.
                final AbstractLogin abstractLogin = gson.fromJson(response.toString(), AbstractLogin.class);

                if (abstractLogin != null) {

                    // Status "1" means the code was accepted: the user is flagged as logged in and
                    // no longer registering, the returned content goes into the sign-up table,
                    // then MainActivity opens.
                    if (abstractLogin.getStatus().equals("1")) {

                        SharedPreferencesUtils.with(getActivity()).setIsUserLogin(true);
                        SharedPreferencesUtils.with(getActivity()).setIsUserRegister(false);

                        DBAccess.with(getActivity()).getSignupTable().insertSignup(abstractLogin.getResponseContent());

                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host removes the OTP screen, so Back from MainActivity
                        // does not return to it.
                        getActivity().finish();

                    } else {

                        // Any other status turns the error code into display text through the
                        // local response-code table before choosing how to show it.
                        String responseCode = DBAccess.with(getActivity()).getResponseCodeTable().getErrorDesc(abstractLogin.getError());

                        // Error 3024 clears the login flag locally and restarts at SplashActivity;
                        // every other error only shows its text in a snackbar, leaving the entered
                        // code in place for another try.
                        if (abstractLogin.getError().equals("3024")) {

                            L.ToastMessage(getActivity(), responseCode);

                            SharedPreferencesUtils.with(getActivity()).setIsUserLogin(false);

                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();

                        } else {
                            SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, responseCode, 1).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (!isAdded()) {
                    return;
                }

                // A failed request re-enables the boxes the same way as a reply does, then shows
                // the generic failure text.
                otpNumber1.setEnabled(true);
                otpNumber2.setEnabled(true);
                otpNumber3.setEnabled(true);
                otpNumber4.setEnabled(true);
                otpNumber5.setEnabled(true);

                dialog.dismiss();

                SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, getString(R.string.err_msg_request_failed), 1).show();
            }

        });

    }

    /**
     * Sends the mobile number to the resend service. Unlike verification it leaves the code boxes
     * enabled, but it shows the same progress dialog and keeps the same isAdded guard in both
     * callbacks.
     */
    private void resendOTPService(JSONObject otpResendObject) {

        final Dialog dialog = DialogUtils.with(getActivity()).getProgress("Loading...");

        Volley.getInstance().post("https://www.backend.example/app/service/api/user/resendotp", otpResendObject, new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) {
                    return;
                }

                dialog.dismiss();

                final GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                final Gson gson = gsonBuilder.create();
                final AbstractResendOtp abstractResendOtp = gson.fromJson(response.toString(), AbstractResendOtp.class);

                if (abstractResendOtp != null) {

                    // On status "1" the message comes from the response field, looked up in the
                    // response-code table the same way an error code is.
                    if (abstractResendOtp.getStatus().equals("1")) {

                        String responseCode = DBAccess.with(getActivity()).getResponseCodeTable().getErrorDesc(abstractResendOtp.getResponse());

                        SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, responseCode, 1).show();

                    } else if (abstractResendOtp.getStatus().equals("0")) {

                        // Status "0" is a failure described by the error field; code 3024 then
                        // takes the same local logout path as in verification.
                        String responseCode = DBAccess.with(getActivity()).getResponseCodeTable().getErrorDesc(abstractResendOtp.getError());

                        if (abstractResendOtp.getError().equals("3024")) {

                            L.ToastMessage(getActivity(), responseCode);
                            SharedPreferencesUtils.with(getActivity()).setIsUserLogin(false);
                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();

                        } else {
                            SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, responseCode, 1).show();
                        }
                    }
                } else {
                    // When Gson returns no object, the generic failure text is shown.
                    SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, getString(R.string.err_msg_request_failed), 1).show();
                }
            }

            @Override
            public void onError(Exception error) {
                if (!isAdded()) {
                    return;
                }
                // The dialog is dismissed before the failure message so the snackbar isn't left
                // behind a progress dialog.
                dialog.dismiss();
                SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, getString(R.string.err_msg_request_failed), 1).show();
            }
        });


    }

    @Override
    public void onClick(View view) {

        // Each digit key writes its digit into the first empty box, scanning left to right, and
        // darkens that box; once all five boxes are filled, a digit press changes nothing. For
        // example, boxes "4", "7", empty, empty, empty and key 2 give "4", "7", "2".
        switch (view.getId()) {

            case R.id.key_1:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("1");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("1");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("1");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("1");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("1");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_2:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("2");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("2");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("2");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("2");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("2");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_3:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("3");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("3");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("3");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("3");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("3");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_4:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("4");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("4");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("4");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("4");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("4");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_5:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("5");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("5");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("5");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("5");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("5");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_6:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("6");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("6");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("6");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("6");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("6");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_7:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("7");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("7");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("7");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("7");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("7");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_8:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("8");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("8");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("8");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("8");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("8");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_9:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("9");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("9");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("9");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("9");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("9");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_del:

                // Clears the last filled box, scanning right to left, and gives it back the normal
                // background, so from "4", "7", "2" one press leaves "4", "7". With every box
                // empty it does nothing. When only the keypad edits the boxes, filling left to
                // right and clearing right to left keeps the filled boxes a single run from the
                // first.
                if (!otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_normal));

                } else if (!otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_normal));

                } else if (!otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_normal));

                } else if (!otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_normal));

                } else if (!otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_normal));
                }

                break;
            case R.id.key_0:

                if (otpNumber1.getText().toString().equals("")) {

                    otpNumber1.setText("0");
                    otpNumber1.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber2.getText().toString().equals("")) {

                    otpNumber2.setText("0");
                    otpNumber2.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber3.getText().toString().equals("")) {

                    otpNumber3.setText("0");
                    otpNumber3.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber4.getText().toString().equals("")) {

                    otpNumber4.setText("0");
                    otpNumber4.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));

                } else if (otpNumber5.getText().toString().equals("")) {

                    otpNumber5.setText("0");
                    otpNumber5.setBackgroundDrawable(getResources().getDrawable(R.drawable.otp_dark));
                }

                break;
            case R.id.key_done:

                // Forgot-password mode checks the code here and passes it on without contacting
                // the server; sign-up mode sends it for verification through verifyOTP.
                if (isForgotPassword) {

                    // Concatenated in the same box order as in verifyOTP, so both modes see the
                    // same code for the same boxes.
                    String strOtp = otpNumber1.getText().toString() + otpNumber2.getText().toString() + otpNumber3.getText().toString() + otpNumber4.getText().toString() + otpNumber5.getText().toString();

                    if (ValidationUtils.isOtpNumber(strOtp)) {
                        // Hands a ForgotFragment built with the entered code to the host's
                        // listener.
                        authenticationListener.OnAuthenticationChangeListener(ForgotFragment.getInstance(strOtp));

                    } else if (!ValidationUtils.isOtpNumber(strOtp)) {
                        SnackBar.with(mActivity).getSnackBar(mActivity, txtResendOtp, "Please enter OTP Number", 1).show();
                    }

                } else {
                    verifyOTP();
                }

                break;
            default:
                break;
        }

    }

}
