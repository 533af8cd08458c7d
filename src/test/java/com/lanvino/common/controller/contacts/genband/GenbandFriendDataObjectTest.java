/*
 * Checks compareFull both ways between a contact built with every field and one from the short
 * constructor with the same key fields. It then checks that a mobile number set on the short one
 * makes the two differ.
 */
package com.lanvino.common.controller.contacts.genband;

import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject.ContactType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** compareFull between a full contact and one from the short constructor, which leaves phones, email and fax null. */
public class GenbandFriendDataObjectTest {

    @Test
    public void compareFullSkipsFieldsNullOnTheOtherSide() {
        GenbandFriendDataObject full = new GenbandFriendDataObject(ContactType.ePab, "bob", "1", "acc", false,
                "111", "bob@example.com", "222", "Bob", "333", "Builder", "444", "555", "", "bob@example.com");
        GenbandFriendDataObject shortOne = new GenbandFriendDataObject(ContactType.ePab, "bob", "1", "acc",
                "Bob", "Builder", "444", null);

        // Both directions give 0, so fields left null in either contact do not take part in the
        // comparison.
        assertEquals(0, full.compareFull(shortOne));
        assertEquals(0, shortOne.compareFull(full));
        shortOne.setMobile("999");
        // Once mobile is set to 999 it is compared, and it differs from the full contact's value.
        assertNotEquals(0, full.compareFull(shortOne));
    }
}
