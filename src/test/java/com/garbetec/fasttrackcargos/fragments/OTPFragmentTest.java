/*
 * Covers the OTP screen reached after sign-up or forgot password. Digits are typed on the
 * on-screen keypad and read back from five boxes. The backend supplies the code it sent, and a
 * correct Done signs the user in. Other tests cover the resend countdown, wrong, incomplete and
 * failed submits, an answer that arrives after the screen is destroyed, and the password reset
 * that follows a forgot-password OTP.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.MainActivity;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.LoginResponse;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static com.garbetec.fasttrackcargos.fragments.RegistrationFragmentTest.shown;
import static com.garbetec.fasttrackcargos.fragments.RegistrationFragmentTest.waitForSnackbar;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OTPFragmentTest extends BackendTest {

    /**
     * Each key's array index equals its digit, which is how type turns a character into a key.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /** Signs a new user up through the app and waits for its OTP screen. */
    private SplashActivity otpScreen(String mobile) throws Exception {
        return otpScreen(startApp(), mobile);
    }

    /**
     * Takes the controller so that a caller can later destroy the activity while a request is
     * pending.
     */
    private SplashActivity otpScreen(ActivityController<SplashActivity> app, String mobile) throws Exception {
        SplashActivity splash = RegistrationFragmentTest.toSignUp(app.get());
        RegistrationFragmentTest.signUp(splash, "Asha", "asha@mail.example", mobile, "secret1");
        // The OTP screen counts as shown once its Done key exists.
        waitFor(() -> splash.findViewById(R.id.key_done) != null);
        return splash;
    }

    static void type(Activity activity, String digits) {
        // Each character gives digit - '0' as the index, so '7' clicks key_7; a non-digit
        // character would fall outside the array.
        for (char digit : digits.toCharArray()) activity.findViewById(KEYS[digit - '0']).performClick();
    }

    private static String boxes(Activity a) {
        return text(a, R.id.otp_number1) + text(a, R.id.otp_number2) + text(a, R.id.otp_number3)
                + text(a, R.id.otp_number4) + text(a, R.id.otp_number5);
    }

    @Test
    public void keypadOtpSignsInAndStoresTheProfile() throws Exception {
        SplashActivity splash = otpScreen("9876500011");
        String otp = backend.lastOtp("9876500011");
        // Three digits plus "00" fill all five boxes, two deletes leave three, and the last two
        // digits fill the boxes again. The trailing "7" finds no empty box, so the boxes read
        // exactly the code.
        type(splash, otp.substring(0, 3) + "00");
        splash.findViewById(R.id.key_del).performClick();
        splash.findViewById(R.id.key_del).performClick();
        type(splash, otp.substring(3) + "7");
        assertEquals(otp, boxes(splash));

        splash.findViewById(R.id.key_done).performClick();
        waitFor(splash::isFinishing);
        next(splash, MainActivity.class);
        LoginResponse user = DBAccess.with(splash).getSignupTable().getSignup();
        assertEquals("9876500011", user.getMobile());
        // The access id stored after OTP sign-in is 32 characters long.
        assertEquals(32, user.getAccess_id().length());
        assertTrue(SharedPreferencesUtils.with(splash).getIsUserLogin());
    }

    @Test
    public void resendAfterTheCountdownShowsTheServersMessage() throws Exception {
        SplashActivity splash = otpScreen("9876500012");
        TextView resend = (TextView) splash.findViewById(R.id.txt_resend_otp);
        assertFalse(resend.isEnabled());
        // Resend stays disabled during a countdown; 31 seconds of looper time enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());

        resend.performClick();
        waitFor(() -> "An OTP has been sent to your mobile number".equals(snackbarText(splash)));
        // A resend disables the button again, restarting the countdown.
        assertFalse(resend.isEnabled());
    }

    @Test
    public void incompleteWrongOrUnsentOtpKeepsTheScreen() throws Exception {
        SplashActivity splash = otpScreen("9876500013");
        String otp = backend.lastOtp("9876500013");
        // Four digits are refused as incomplete without being sent.
        type(splash, otp.substring(0, 4));
        splash.findViewById(R.id.key_done).performClick();
        waitFor(() -> "Please enter OTP Number".equals(snackbarText(splash)));

        // The fifth digit becomes (d + 1) % 10, so 9 becomes 0 and the code always differs from
        // the right one.
        type(splash, String.valueOf((otp.charAt(4) - '0' + 1) % 10));
        splash.findViewById(R.id.key_done).performClick();
        waitFor(() -> "Wrong OTP".equals(snackbarText(splash)));
        assertFalse(splash.isFinishing());

        // With the backend stopped the request fails, and the boxes stay enabled for another try.
        backend.stop();
        splash.findViewById(R.id.key_done).performClick();
        waitFor(() -> splash.getString(R.string.err_msg_request_failed).equals(snackbarText(splash)));
        assertTrue(splash.findViewById(R.id.otp_number1).isEnabled());
    }

    @Test
    public void anAnswerAfterTheUserLeftTheScreenIsDropped() throws Exception {
        ActivityController<SplashActivity> app = startApp();
        SplashActivity splash = otpScreen(app, "9876500014");
        type(splash, backend.lastOtp("9876500014"));
        // The answer is held until the activity has been destroyed; the test passes only if
        // delivering it throws nothing.
        CountDownLatch held = backend.hold();
        splash.findViewById(R.id.key_done).performClick();
        app.pause().stop().destroy();
        release(held);
    }

    @Test
    public void forgotPasswordResendGivesTheOtpThatSetsANewPassword() throws Exception {
        registerUser("Asha", "9876500024", "secret1");
        SplashActivity splash = startApp().get();
        // No sign-up details are stored, so the resend has to use the number being reset.
        assertEquals("", SharedPreferencesUtils.with(splash).getSignUpDetails());
        ((EditText) splash.findViewById(R.id.edt_mobile_no)).setText("9876500024");
        splash.findViewById(R.id.txt_forgot_password).performClick();
        waitFor(() -> splash.findViewById(R.id.key_done) != null);

        // the resend goes to the number being reset, not to the (absent) sign-up details
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        splash.findViewById(R.id.txt_resend_otp).performClick();
        waitForSnackbar(splash, "An OTP has been sent to your mobile number");
        type(splash, backend.lastOtp("9876500024"));
        splash.findViewById(R.id.key_done).performClick();
        waitFor(() -> splash.findViewById(R.id.edt_new_password) != null);
        ((EditText) splash.findViewById(R.id.edt_new_password)).setText("newpass1");
        splash.findViewById(R.id.btn_done).performClick();
        waitFor(() -> shown(splash) instanceof LoginFragment && splash.findViewById(R.id.btn_sign_in) != null);

        // After the reset the old password is refused and the new one signs in.
        LoginFragmentTest.signIn(splash, "9876500024", "secret1");
        waitForSnackbar(splash, "Wrong mobile number or password");
        LoginFragmentTest.signIn(splash, "9876500024", "newpass1");
        waitFor(splash::isFinishing);
        next(splash, MainActivity.class);
    }
}
