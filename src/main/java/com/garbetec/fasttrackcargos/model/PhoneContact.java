/*
 * Holds a contact's name, number and color. Equality depends on the number alone, and a comparator
 * sorts contacts by name. Two contacts with the same number but different names or colors are
 * equal.
 */
package com.garbetec.fasttrackcargos.model;

import java.util.Comparator;

public class PhoneContact {
    private String ContactName;
    private String ContactNumber;
    private String color;

    public PhoneContact() {
    }

    public PhoneContact(String ContactName, String ContactNumber, String color) {
        this.ContactName = ContactName;
        this.ContactNumber = ContactNumber;
        this.color = color;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof PhoneContact) {
            final PhoneContact other = (PhoneContact) obj;
            // Throws NullPointerException when the other contact's number is null; when only this
            // contact's number is null, the result is false.
            return other.ContactNumber.equals(this.ContactNumber);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with equals, since contacts with the same number
        // always get the same value.
        return 0;
    }


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        this.ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.ContactNumber = contactNumber;
    }


    public static Comparator<PhoneContact> contactNameComparator
            = new Comparator<PhoneContact>() {

        public int compare(PhoneContact c1, PhoneContact c2) {

            // A contact without a name sorts after every named one.
            if ((c1.getContactName() != null) && (c2.getContactName() != null)) {
                // Upper-casing makes the order case-insensitive: "bob" and "Alice" become "BOB"
                // and "ALICE", so Alice comes first.
                String contactName1 = c1.getContactName().toUpperCase();
                String contactName2 = c2.getContactName().toUpperCase();
                //ascending order
                return contactName1.compareTo(contactName2);

            } else {
                return Boolean.compare(c1.getContactName() == null, c2.getContactName() == null);
            }
        }

    };
}
