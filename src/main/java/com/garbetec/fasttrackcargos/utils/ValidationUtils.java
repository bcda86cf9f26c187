package com.garbetec.fasttrackcargos.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks for the form fields, and the messages that explain a rejected value.
 */
public class ValidationUtils {

    private static final int USERNAME_MIN_LENGTH = 2;
    private static final int USERNAME_MAX_LENGTH = 30;
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /** Letters, spaces and dots, starting with a letter. */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z][A-Za-z .]*");
    /** A ten-digit mobile number without country code. */
    private static final Pattern MOBILE = Pattern.compile("\\d{10}");
    /** The five digits of the OTP keypad. */
    private static final Pattern OTP = Pattern.compile("\\d{5}");

    public static boolean isValidUsername(String username) {
        return username != null && username.length() >= USERNAME_MIN_LENGTH
                && username.length() <= USERNAME_MAX_LENGTH && USERNAME.matcher(username).matches();
    }

    /** Why isValidUsername rejects username. */
    public static String getUsernameError(String username) {
        if (username == null || username.isEmpty()) {
            return "Enter your name";
        } else if (username.length() < USERNAME_MIN_LENGTH || username.length() > USERNAME_MAX_LENGTH) {
            return "Name must have " + USERNAME_MIN_LENGTH + " to " + USERNAME_MAX_LENGTH + " characters";
        }
        return "Name may contain only letters, spaces and dots";
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Why isValidEmail rejects email. */
    public static String getEmailError(String email) {
        if (email == null || email.isEmpty()) {
            return "Enter your e-mail address";
        }
        return "Enter a valid e-mail address";
    }

    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isOtpNumber(String otp) {
        return otp != null && OTP.matcher(otp).matches();
    }

    /** Passwords have 6 to 20 characters and no white space. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= PASSWORD_MAX_LENGTH && !containsWhitespace(password);
    }

    /** Why isValidPassword rejects password. */
    public static String getPasswordError(String password) {
        if (password == null || password.isEmpty()) {
            return "Enter your password";
        } else if (containsWhitespace(password)) {
            return "Password must not contain spaces";
        }
        return "Password must have " + PASSWORD_MIN_LENGTH + " to " + PASSWORD_MAX_LENGTH + " characters";
    }

    /** Input filters for a password field: no white space, at most the maximum length. */
    public static InputFilter[] limitPasswordCharacters() {
        InputFilter noWhitespace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // null keeps the typed text as it is
                return kept.length() == end - start ? null : kept;
            }
        };
        return new InputFilter[]{noWhitespace, new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)};
    }

    /** True when the whole of date is a real date in pattern (strict, English names). */
    public static boolean isValidDate(String date, String pattern) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }

    private static boolean containsWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
