/*
 * Drives the sign-up form of SplashActivity against the test backend inherited from BackendTest.
 * Each test starts the app and follows the sign-in screen's switch link to the form. It then fills
 * the four fields, presses done, and waits either for a snackbar text or for the fragment in
 * splash_container to become an OTPFragment. The tests cover a successful sign-up, field
 * rejections, server answers for already known numbers, an answer arriving after the activity is
 * destroyed, and the terms and privacy links.
 */
package com.garbetec.fasttrackcargos.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.BackendTest;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.activities.SplashActivity;
import com.garbetec.fasttrackcargos.activities.TermsAndConditionsActivity;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;

public class RegistrationFragmentTest extends BackendTest {

    /**
     * Starts the app with the inherited startApp controller and hands back its SplashActivity
     * already switched to the sign-up form.
     */
    private SplashActivity signUpScreen() throws Exception {
        return toSignUp(startApp().get());
    }

    /** Follows the sign-in screen's link to the sign-up form. */
    static SplashActivity toSignUp(SplashActivity splash) throws Exception {
        splash.findViewById(R.id.txt_switch_screen).performClick();
        // The form counts as shown once btn_done can be found; signUp below presses that same
        // button.
        waitFor(() -> splash.findViewById(R.id.btn_done) != null);
        return splash;
    }

    /**
     * Overwrites all four fields on every call, so one screen can be submitted again and again. It
     * does not wait, so callers follow it with waitFor or waitForSnackbar.
     */
    static void signUp(Activity a, String name, String email, String mobile, String password) {
        ((EditText) a.findViewById(R.id.edt_username)).setText(name);
        ((EditText) a.findViewById(R.id.edt_email)).setText(email);
        ((EditText) a.findViewById(R.id.edt_mobile_no)).setText(mobile);
        ((EditText) a.findViewById(R.id.edt_password)).setText(password);
        a.findViewById(R.id.btn_done).performClick();
    }

    static Fragment shown(SplashActivity splash) {
        // findFragmentById gives null while the container holds no fragment, so instanceof checks
        // on the result are simply false then.
        return splash.getSupportFragmentManager().findFragmentById(R.id.splash_container);
    }

    static void waitForSnackbar(Activity a, String text) throws Exception {
        // The comparison starts from the expected text, so a null snackbar text is treated as no
        // match instead of throwing.
        waitFor(() -> text.equals(snackbarText(a)));
    }

    @Test
    public void signUpOpensTheOtpScreen() throws Exception {
        SplashActivity splash = signUpScreen();
        signUp(splash, "Asha", "asha@mail.example", "9876500001", "secret1");
        waitFor(() -> shown(splash) instanceof OTPFragment);

        // An OTP stored for the number shows that the sign-up request reached the backend.
        assertNotNull(backend.lastOtp("9876500001"));
        waitForSnackbar(splash, "Registered. Enter the OTP sent to your mobile number");
        // The saved sign-up details are checked by a substring search for the word password.
        assertFalse(SharedPreferencesUtils.with(splash).getSignUpDetails().contains("password"));
    }

    @Test
    public void badFieldsAndKnownNumbersGetTheirMessages() throws Exception {
        registerUser("Ravi", "9876500002", "secret1");
        // Mala is only posted to user/add and never verified with an OTP, so her number is known
        // but unverified. Her hash goes without line breaks, the way sign-up sends it.
        post("user/add", new JSONObject().put("username", "Mala").put("mobile", "9876500003")
                .put("password", Util.getHashForPassword("secret1").replace("\n", "")));
        SplashActivity splash = signUpScreen();

        // Each call breaks one rule while keeping the other fields valid: "A" is one character,
        // "asha@mail" has no dotted domain, "98765" has five digits and "abc" has three
        // characters.
        signUp(splash, "A", "asha@mail.example", "9876500001", "secret1");
        waitForSnackbar(splash, splash.getString(R.string.err_msg_username));
        signUp(splash, "Asha", "asha@mail", "9876500001", "secret1");
        waitForSnackbar(splash, splash.getString(R.string.err_msg_email));
        signUp(splash, "Asha", "asha@mail.example", "98765", "secret1");
        waitForSnackbar(splash, splash.getString(R.string.err_msg_mobile_no));
        signUp(splash, "Asha", "asha@mail.example", "9876500001", "abc");
        waitForSnackbar(splash, "Password must have 6 to 20 characters");

        // a verified number: the server's text from the response-code table
        signUp(splash, "Asha", "asha@mail.example", "9876500002", "secret1");
        waitForSnackbar(splash, "This mobile number is already registered");
        // a known, unverified number goes on to its OTP
        signUp(splash, "Mala", "mala@mail.example", "9876500003", "secret1");
        // Instead of an error, the new details are accepted and the flow moves on to the OTP step.
        waitFor(() -> shown(splash) instanceof OTPFragment);
    }

    @Test
    public void anAnswerAfterTheUserLeftTheScreenIsDropped() throws Exception {
        ActivityController<SplashActivity> app = startApp();
        // The order matters here: the request goes out while the backend is held, the activity is
        // destroyed, and only then is the latch released, so any answer comes after the screen is
        // gone. The test asserts nothing after release.
        CountDownLatch held = backend.hold();
        signUp(toSignUp(app.get()), "Asha", "asha@mail.example", "9876500004", "secret1");
        app.pause().stop().destroy();
        release(held);
    }

    /** The link over the given words of the view's text. */
    private static ClickableSpan link(TextView view, String words) {
        // Casting to Spanned throws ClassCastException if the view holds plain text with no spans.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Only a span covering exactly these words matches, and the first such span wins. A
            // link over a longer phrase is not returned.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(words)) return span;
        }
        // An AssertionError makes a missing link show up as a test failure instead of an error.
        throw new AssertionError("no link over " + words);
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirTexts() throws Exception {
        SplashActivity splash = signUpScreen();
        TextView links = (TextView) splash.findViewById(R.id.terms_and_conditions);
        // onClick is called directly on the span, with the view as its argument, instead of
        // simulating a touch on the text.
        link(links, "Terms of Service").onClick(links);
        TermsAndConditionsActivity terms = next(splash, TermsAndConditionsActivity.class).get();
        assertEquals("Terms and Conditions", terms.getTitle().toString());
        // Both links open the same activity class, told apart by title: terms mode shows
        // txt_terms_13, while privacy mode puts the policy text in txt_terms_1 and hides
        // txt_terms_2.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.txt_terms_13).getVisibility());

        link(links, "Privacy Policy").onClick(links);
        TermsAndConditionsActivity privacy = next(splash, TermsAndConditionsActivity.class).get();
        assertEquals("Privacy Policy", privacy.getTitle().toString());
        assertEquals(splash.getString(R.string.privacy_policy), text(privacy, R.id.txt_terms_1));
        assertEquals(View.GONE, privacy.findViewById(R.id.txt_terms_2).getVisibility());
    }
}
