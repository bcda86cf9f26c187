/*
 * Checks the password hashing chain. getHashForPassword is repeatable per password, getSalt gives
 * a new single-line value on each call, and getTotalHash changes when either its hash or its salt
 * changes.
 */
package com.garbetec.fasttrackcargos.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void saltedHashesMatchAsSignUpAndSignInUseThem() throws Exception {
        String hash = Util.getHashForPassword("secret1");
        assertEquals(hash, Util.getHashForPassword("secret1"));
        assertNotEquals(hash, Util.getHashForPassword("secret2"));

        String salt = Util.getSalt();
        assertFalse(salt.contains("\n"));
        assertNotEquals(salt, Util.getSalt());

        String total = Util.getTotalHash(hash, salt);
        assertEquals(total, Util.getTotalHash(hash, salt));
        assertNotEquals(total, Util.getTotalHash(hash, Util.getSalt()));
        assertNotEquals(total, Util.getTotalHash(Util.getHashForPassword("secret2"), salt));
        // sign-up sends the hash without line breaks, sign-in hashes it with them: both give one value
        String stored = hash.replace("\n", "");
        assertEquals(total, Util.getTotalHash(stored, salt));
        // the sent value (line breaks stripped) is Base64(SHA-256(stored hash + salt))
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((stored + salt).getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(digest), total.replace("\n", ""));
    }
}
