/*
 * Checks the server response-code table reached through DBAccess: insert stores code and
 * description pairs, and getErrorDesc looks a description up by its code. A second insert replaces
 * the whole set instead of merging into it.
 */
package com.garbetec.fasttrackcargos.database;

import com.garbetec.fasttrackcargos.model.ResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerResponseCodeTest {

    /**
     * Builds a ResponseCode that has only the two fields the lookup uses.
     */
    private static ResponseCode code(String code, String text) {
        ResponseCode c = new ResponseCode();
        c.setResponse_code(code);
        c.setResponse_description(text);
        return c;
    }

    @Test
    public void codesGiveTheirTextsAndANewLookupReplacesThem() {
        ServerResponseCode table = new DBAccess(RuntimeEnvironment.getApplication()).getResponseCodeTable();
        table.insert(new ArrayList<>(Arrays.asList(code("3004", "Wrong password"), code("3005", "Wrong OTP"))));
        assertEquals("Wrong password", table.getErrorDesc("3004"));
        assertEquals("Wrong OTP", table.getErrorDesc("3005"));
        // An unknown code and a null code both give an empty string, never null.
        assertEquals("", table.getErrorDesc("9999"));
        assertEquals("", table.getErrorDesc(null));

        table.insert(new ArrayList<>(Arrays.asList(code("3004", "Wrong mobile number or password"))));
        assertEquals("Wrong mobile number or password", table.getErrorDesc("3004"));
        // Code 3005 is gone after the second insert, which shows that insert clears the earlier
        // rows.
        assertEquals("", table.getErrorDesc("3005"));
    }
}
