package com.garbetec.fasttrackcargos.utils;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garbetec.fasttrackcargos.utils.ValidationUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void formFieldRules() {
        assertTrue(isValidUsername("Asha K. Rao"));
        assertFalse(isValidUsername("A"));
        assertFalse(isValidUsername("4sha"));
        assertFalse(isValidUsername("Asha@home"));
        assertFalse(isValidUsername("Abcdefghijklmnopqrstuvwxyzabcde"));
        assertFalse(isValidUsername(null));

        assertTrue(isValidEmail("asha.rao@mail.example"));
        assertFalse(isValidEmail("asha@mail"));
        assertFalse(isValidEmail("asha mail.example"));

        assertTrue(isMobileNumber("9876543210"));
        assertFalse(isMobileNumber("987654321"));
        assertFalse(isMobileNumber("98765432101"));
        assertFalse(isMobileNumber("98765 4321"));

        assertTrue(isOtpNumber("01234"));
        assertFalse(isOtpNumber("1234"));
        assertFalse(isOtpNumber("123456"));
        assertFalse(isOtpNumber("12a45"));

        assertTrue(isValidPassword("secret"));
        assertTrue(isValidPassword("abcdefghij0123456789"));
        assertFalse(isValidPassword("short"));
        assertFalse(isValidPassword("abcdefghij01234567890"));
        assertFalse(isValidPassword("sec ret1"));
        assertEquals("Enter your password", getPasswordError(""));
        assertEquals("Password must not contain spaces", getPasswordError("sec ret1"));
        assertEquals("Password must have 6 to 20 characters", getPasswordError("abc"));
    }

    @Test
    public void passwordFieldDropsWhiteSpaceAndStopsAtTwentyCharacters() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(limitPasswordCharacters());
        field.setText("se cr\tet1");
        assertEquals("secret1", field.getText().toString());
        field.setText("abcdefghij0123456789XYZ");
        assertEquals("abcdefghij0123456789", field.getText().toString());
    }
}
