/*
 * Exercises the sign-in form on SplashActivity. A correct password signs in and stores the profile
 * and the logged-in flag. Bad input, a wrong password and an unknown number each give their own
 * snackbar, and an unverified number is sent to the OTP screen, where the right code finishes
 * sign-in. signIn is shared with the OTP tests.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.widget.EditText;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;

import org.json.JSONObject;
import org.junit.Test;

import static com.garbetec.fasttrackcargos.fragments.RegistrationFragmentTest.waitForSnackbar;
import static org.junit.Assert.*;

public class LoginFragmentTest extends BackendTest {

    /**
     * Fills both fields and clicks Sign in without waiting; callers wait for the outcome they
     * expect.
     */
    static void signIn(Activity a, String mobile, String password) {
        ((EditText) a.findViewById(R.id.edt_mobile_no)).setText(mobile);
        ((EditText) a.findViewById(R.id.edt_password)).setText(password);
        a.findViewById(R.id.btn_sign_in).performClick();
    }

    @Test
    public void passwordSignsInAndStoresTheProfile() throws Exception {
        MainActivity main = signedIn("9876500021").get();
        assertEquals("9876500021", DBAccess.with(main).getSignupTable().getSignup().getMobile());
        assertTrue(SharedPreferencesUtils.with(main).getIsUserLogin());
    }

    @Test
    public void badInputWrongPasswordAndUnverifiedNumber() throws Exception {
        registerUser("Asha", "9876500022", "secret1");
        // This user is added straight on the server with the password hashed as the app hashes it,
        // minus newlines, so the number stays unverified.
        post("user/add", new JSONObject().put("username", "Mala").put("mobile", "9876500023")
                .put("password", Util.getHashForPassword("secret2").replace("\n", "")));
        SplashActivity splash = startApp().get();

        // A five-digit number fails local validation before any request is made.
        signIn(splash, "98765", "secret1");
        waitForSnackbar(splash, splash.getString(R.string.err_msg_mobile_no));
        signIn(splash, "9876500022", "sec");
        // A three-character password breaks the 6 to 20 length rule.
        waitForSnackbar(splash, "Password must have 6 to 20 characters");
        signIn(splash, "9876500022", "secret2");
        waitForSnackbar(splash, "Wrong mobile number or password");
        // After a failed request the button is enabled again, so the user can retry.
        assertTrue(splash.findViewById(R.id.btn_sign_in).isEnabled());
        ((EditText) splash.findViewById(R.id.edt_mobile_no)).setText("9876500029");
        // Forgot password with a number the server does not know gives a snackbar instead of the
        // OTP screen.
        splash.findViewById(R.id.txt_forgot_password).performClick();
        waitForSnackbar(splash, "This mobile number is not registered");

        // an unverified number is sent to its OTP, which then signs it in
        signIn(splash, "9876500023", "secret2");
        waitFor(() -> splash.findViewById(R.id.key_done) != null);
        assertEquals("This mobile number is not verified yet. Enter the OTP sent to it", lastToast());
        // The code the backend sent is typed on the OTP keypad, and Done finishes sign-in.
        OTPFragmentTest.type(splash, backend.lastOtp("9876500023"));
        splash.findViewById(R.id.key_done).performClick();
        waitFor(splash::isFinishing);
    }
}
