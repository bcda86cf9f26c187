package com.garbetec.fasttrackcargos.database;

import com.garbetec.fasttrackcargos.model.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SignupDetailsTest {

    private static LoginResponse user(String name, String mobile, String accessId) {
        LoginResponse user = new LoginResponse();
        user.setUsername(name);
        user.setMobile(mobile);
        user.setEmail(name.toLowerCase() + "@mail.example");
        user.setAccess_id(accessId);
        return user;
    }

    @Test
    public void holdsOnlyTheLastSignedInUser() {
        SignupDetails table = new DBAccess(RuntimeEnvironment.getApplication()).getSignupTable();
        assertEquals("", table.getAccessId());
        assertNull(table.getSignup().getMobile());

        table.insertSignup(user("Asha", "9876500001", "a1"));
        table.insertSignup(user("Ravi", "9876500002", "r2"));
        assertEquals("r2", table.getAccessId());
        LoginResponse stored = table.getSignup();
        assertEquals("Ravi", stored.getUsername());
        assertEquals("9876500002", stored.getMobile());
        assertEquals("ravi@mail.example", stored.getEmail());
        assertEquals("null", stored.getProfile_image());

        table.updateProfilePhoto("user_1.png", "a1");
        assertEquals("null", table.getSignup().getProfile_image());
        table.updateProfilePhoto("user_2.png", "r2");
        assertEquals("user_2.png", table.getSignup().getProfile_image());
    }
}
