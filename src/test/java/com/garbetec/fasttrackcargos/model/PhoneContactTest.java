/*
 * Checks that PhoneContact.contactNameComparator orders names alphabetically without regard to
 * case and puts a contact with a null name after all named ones.
 */
package com.garbetec.fasttrackcargos.model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PhoneContactTest {

    @Test
    public void contactNameComparatorSortsNamesAndPutsNamelessLast() {
        List<PhoneContact> list = new ArrayList<>();
        // With plain String.compareTo, lowercase "kumar" would sort after "Ravi", so its place
        // between Anand and Ravi shows that case is ignored.
        for (String name : Arrays.asList("Ravi", null, "kumar", "Anand")) {
            list.add(new PhoneContact(name, "9876543210", "#3F51B5"));
        }
        Collections.sort(list, PhoneContact.contactNameComparator);
        String names = "";
        // String concatenation writes the null name as "null".
        for (PhoneContact contact : list) names += contact.getContactName() + " ";
        assertEquals("Anand kumar Ravi null ", names);
    }
}
