/*
 * Checks that the sign-up table keeps a single user. Each insertSignup replaces the stored user,
 * getAccessId gives an empty string when nobody is stored, and updateProfilePhoto changes the
 * image only when its access id matches the stored user.
 */
package com.garbetec.fasttrackcargos.database;

import com.garbetec.fasttrackcargos.model.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignupDetailsTest {

    private static LoginResponse user(String name, String accessId) {
        LoginResponse user = new LoginResponse();
        user.setUsername(name);
        user.setAccess_id(accessId);
        return user;
    }

    @Test
    public void holdsOnlyTheLastSignedInUser() {
        SignupDetails table = new DBAccess(RuntimeEnvironment.getApplication()).getSignupTable();
        // With an empty table, getSignup still returns an object with null fields instead of
        // returning null.
        assertEquals("", table.getAccessId());
        assertNull(table.getSignup().getMobile());

        table.insertSignup(user("Asha", "a1"));
        table.insertSignup(user("Ravi", "r2"));
        assertEquals("r2", table.getAccessId());
        assertEquals("Ravi", table.getSignup().getUsername());
        // an absent field is stored as the text "null"
        assertEquals("null", table.getSignup().getProfile_image());

        // a1 belonged to the replaced user, so no row matches and the image stays "null".
        table.updateProfilePhoto("user_1.png", "a1");
        assertEquals("null", table.getSignup().getProfile_image());
        table.updateProfilePhoto("user_2.png", "r2");
        assertEquals("user_2.png", table.getSignup().getProfile_image());
    }
}
