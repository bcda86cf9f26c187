package com.garbetec.fasttrackcargos.database;

import com.garbetec.fasttrackcargos.model.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignupDetailsTest {

    @Test
    public void photoUpdateChangesOnlyTheUserOfTheAccessId() {
        SignupDetails table = new DBAccess(RuntimeEnvironment.getApplication()).getSignupTable();
        LoginResponse user = new LoginResponse();
        user.setUsername("Asha");
        user.setMobile("9876500001");
        user.setAccess_id("a1");
        table.insertSignup(user);
        assertEquals("null", table.getSignup().getProfile_image());

        table.updateProfilePhoto("other.png", "b2");
        assertEquals("null", table.getSignup().getProfile_image());
        table.updateProfilePhoto("user_9876500001_1.png", "a1");
        LoginResponse stored = table.getSignup();
        assertEquals("user_9876500001_1.png", stored.getProfile_image());
        assertEquals("Asha", stored.getUsername());
        assertEquals("a1", stored.getAccess_id());
    }
}
