/*
 * Checks the form field rules in ValidationUtils and the input filters of the password fields,
 * with one passing case and the failing cases next to each limit. The rules cover username, email,
 * a ten-digit mobile number, a five-digit OTP, passwords of 6 to 20 characters without spaces, and
 * the password error texts.
 */
package com.garbetec.fasttrackcargos.utils;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garbetec.fasttrackcargos.utils.ValidationUtils.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void formFieldRules() {
        // Spaces and a dot are accepted, while one character, a leading digit or 31 characters are
        // rejected.
        assertTrue(isValidUsername("Asha K. Rao"));
        assertFalse(isValidUsername("A"));
        assertFalse(isValidUsername("4sha"));
        assertFalse(isValidUsername("Abcdefghijklmnopqrstuvwxyzabcde"));

        assertTrue(isValidEmail("asha.rao@mail.example"));
        assertFalse(isValidEmail("asha@mail"));

        // Exactly ten digits pass; nine digits, eleven digits or an inner space fail.
        assertTrue(isMobileNumber("9876543210"));
        assertFalse(isMobileNumber("987654321"));
        assertFalse(isMobileNumber("98765432101"));
        assertFalse(isMobileNumber("98765 4321"));

        // Exactly five digits, with a leading zero allowed.
        assertTrue(isOtpNumber("01234"));
        assertFalse(isOtpNumber("1234"));
        assertFalse(isOtpNumber("123456"));

        // The limits are 6 and 20 characters: "secret" has 6 and the digit string has 20, while 5,
        // 21 and an inner space fail.
        assertTrue(isValidPassword("secret"));
        assertTrue(isValidPassword("abcdefghij0123456789"));
        assertFalse(isValidPassword("short"));
        assertFalse(isValidPassword("abcdefghij01234567890"));
        assertFalse(isValidPassword("sec ret1"));
        // "sec ret1" has a valid length of 8, so its only fault is the space; "abc" has no space,
        // so it gets the length message.
        assertEquals("Enter your password", getPasswordError(""));
        assertEquals("Password must not contain spaces", getPasswordError("sec ret1"));
        assertEquals("Password must have 6 to 20 characters", getPasswordError("abc"));

        // the password fields drop white space and stop at 20 characters
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The filters act on setText as well, not only on typing.
        field.setFilters(limitPasswordCharacters());
        // Both the space and the tab are removed, leaving the seven characters "secret1".
        field.setText("se cr\tet1");
        assertEquals("secret1", field.getText().toString());
        // The 23-character text is cut to its first 20 characters.
        field.setText("abcdefghij0123456789XYZ");
        assertEquals("abcdefghij0123456789", field.getText().toString());
    }
}
