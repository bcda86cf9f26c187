/*
 * Lets a user set a new password after an OTP step. The OTP arrives through getInstance's
 * arguments and the new password comes from the text field. Tapping Done validates both, builds a
 * JSON body and posts it with the app's Volley wrapper. The host activity must implement
 * AuthenticationListener, which the success path uses to switch to a LoginFragment. Done is
 * disabled while a request is pending and re-enabled on failure, and both callbacks return early
 * once the fragment is no longer added.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.callback.AuthenticationListener;
import com.garbetec.fasttrackcargos.database.DBAccess;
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

public class ForgotFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private Button btnDone;
    private EditText edtNewPassword;
    private String otp;
    /**
     * Bundle key shared by getInstance and onCreate for passing the OTP.
     */
    private static final String ARG_PARAM_OTP = "ARG_PARAM_OTP";

    private AuthenticationListener authenticationListener;


    public static ForgotFragment getInstance(String otp) {
        ForgotFragment forgotFragment = new ForgotFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_OTP, otp);
        forgotFragment.setArguments(bundle);
        return forgotFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host implements AuthenticationListener.
        // setHasOptionsMenu(true) makes the framework call the menu overrides below.
        mActivity = (Activity) context;
        authenticationListener = (AuthenticationListener) context;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // otp stays null when no arguments were set, and isOtpNumber then decides whether any
            // request is made.
            otp = getArguments().getString(ARG_PARAM_OTP);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        findViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void forgotPassword() {
        String newPassword = edtNewPassword.getText().toString();
        // Only the hashed form is put in the request; the raw text is used just for validation and
        // the error message.
        String hashPassword = Util.getHashForPassword(newPassword);
        // Both the OTP format and the password rules must pass to send. If the password fails, the
        // else-if shows the specific reason from getPasswordError.
        if (ValidationUtils.isOtpNumber(otp) && ValidationUtils.isValidPassword(newPassword)) {
            JSONObject jsonForgetObject = new JSONObject();
            try {
                // The mobile number comes from preferences under the forgot-password user entry,
                // not from this screen.
                jsonForgetObject.put("mobile", SharedPreferencesUtils.with(mActivity).getForgetPwdUserNumber());
                jsonForgetObject.put("otp", otp);
                // Newline characters are stripped from the hash before it goes into the JSON body.
                jsonForgetObject.put("password", hashPassword.replace("\n", ""));
                // With no network the request is not sent and a dialog asks the user to turn on
                // internet; the button stays enabled.
                if (ConnectionUtils.isConnectedNetwork(getActivity())) {
                    forgetPasswordOTPService(jsonForgetObject);
                } else {
                    DialogUtils.with(getActivity()).switchOnInternetDialog(getActivity());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!ValidationUtils.isValidPassword(newPassword)) {
            SnackBar.with(mActivity).getSnackBar(mActivity,
                    edtNewPassword, ValidationUtils.getPasswordError(newPassword), 1).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void forgetPasswordOTPService(JSONObject jsonForgetObject) {
        // Disabling first keeps a second tap from posting again while this request is in flight.
        btnDone.setEnabled(false);
        // Held final so both callbacks can dismiss it.
        final Dialog dialog = DialogUtils.with(getActivity()).getProgress("Loading...");
        Volley.getInstance().post("https://www.blueroute.example/service/api/user/fpotpverify", jsonForgetObject, new VolleyResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // An answer that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                dialog.dismiss();
                try {
                    // A status of "1" replaces this screen with a new LoginFragment through the
                    // host's listener.
                    if (response.getString("status").equals("1")) {
                        authenticationListener.OnAuthenticationChangeListener(new LoginFragment());
                    } else {
                        // The server's error code is turned into a message through the local
                        // response-code table, so both branches below can show it.
                        String responseCode = DBAccess.with(mActivity).getResponseCodeTable().getErrorDesc(response.getString("error"));
                        // Error "3024" is handled on its own: after a toast, the stored login flag
                        // is cleared, SplashActivity starts and this activity finishes.
                        if(response.getString("error").equals("3024")) {
                            // Toast Message
                            L.ToastMessage(getActivity(), responseCode);
                            SharedPreferencesUtils.with(getActivity()).setIsUserLogin(false);
                            startActivity(new Intent(getActivity(), SplashActivity.class));
                            getActivity().finish();

                        }else {
                            // For any other error the button is re-enabled so the user can retry,
                            // and the message appears in a snackbar anchored on the password
                            // field.
                            btnDone.setEnabled(true);
                            SnackBar.with(mActivity).getSnackBar(mActivity,
                                    edtNewPassword, responseCode, 1).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception error) {
                // Same guard as in onSuccess; once the fragment is detached, getString would throw
                // and getActivity would return null.
                if (!isAdded()) {
                    return;
                }
                btnDone.setEnabled(true);
                dialog.dismiss();
                SnackBar.with(mActivity).getSnackBar(mActivity,
                        edtNewPassword, getString(R.string.err_msg_request_failed), 1).show();
            }
        });
    }

    private void findViews(View page) {
        edtNewPassword = (EditText) page.findViewById(R.id.edt_new_password);
        btnDone = (Button) page.findViewById(R.id.btn_done);

        // Input filters from ValidationUtils restrict which characters can be typed into the
        // password field.
        edtNewPassword.setFilters(ValidationUtils.limitPasswordCharacters());

        btnDone.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the Done button registers this listener, in findViews; any other id reaches default and
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                forgotPassword();
                break;
            default:
                break;
        }
    }
}
