/*
 * Builds a reference item and two others: one sharing only its id and one sharing only its SIP
 * number. For each, it checks equals, equal hash codes, and membership in a HashSet holding the
 * reference.
 */
package com.lanvino.common.uireusable.datatypes;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Items that equals() matches by the id or by one identifier are found in a hash set too. */
public class ParticipantListItemDataTest {

    @Test
    public void equalItemsAreFoundInAHashSet() {
        ParticipantListItemData item = item(1, "1001", "alice@example.test");
        Set<ParticipantListItemData> items = new HashSet<>();
        items.add(item);

        ParticipantListItemData sameId = item(1, "1002", "alice2@example.test");
        // Id 2 and a null JID leave the SIP number 1001 as the only shared identifier, so that
        // match must hold on its own.
        ParticipantListItemData sameSip = item(2, "1001", null);
        for (ParticipantListItemData other : new ParticipantListItemData[] { sameId, sameSip }) {
            assertEquals(item, other);
            assertEquals(item.hashCode(), other.hashCode());
            assertTrue(items.contains(other));
        }
    }

    private static ParticipantListItemData item(int id, String sip, String jid) {
        return new ParticipantListItemDataBuilder().setId(id).setSipNumber(sip).setName("Alice").setXmppJid(jid).create();
    }
}
