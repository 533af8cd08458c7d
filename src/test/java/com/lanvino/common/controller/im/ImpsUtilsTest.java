/*
 * Covers the string helpers that turn SIP and IM addresses into the user@host form, and that build
 * buddy keys and split them back into their parts. Each assertion is a pure function call with a
 * literal input, so a failure points straight at the helper that changed.
 */
package com.lanvino.common.controller.im;

import android.app.Application;

import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.branding.EAccountType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Rules of IM addresses and buddy keys that messaging, buddies and presence rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpsUtilsTest {

    @Test
    public void sipNameAddrIsReducedToUserAtHost() {
        assertEquals("bob@example.com", ImpsUtils.cleanupUri("\"Bob\" <sip:bob@example.com:5060;transport=udp>"));
        // With true, the port after the host is cut off, leaving example.com.
        assertEquals("example.com", ImpsUtils.getDomainFromAddress("bob@example.com:5060", true));
        // An address with no @ has no domain, and the result is an empty string, not null.
        assertEquals("", ImpsUtils.getDomainFromAddress("bob"));
        // The part after the slash is dropped.
        assertEquals("bob@example.com", ImpsUtils.getRemoteAddress("bob@example.com/phone"));
        // unSipAddress removes the scheme whatever its case ("SIP:"), and toSipAddress puts back a
        // lowercase "sip:".
        assertEquals("sip:bob@example.com", ImpsUtils.toSipAddress(ImpsUtils.unSipAddress("SIP:bob@example.com")));
    }

    @Test
    public void buddyKeysGiveBackTheirParts() {
        assertEquals("bob@example.com", ImpsUtils.getJidFromBuddyKey(ImpsUtils.getBuddyKey("acc_0", "bob@example.com")));

        // The IM address is given with a port (:5060), and getImAdressFromNewBuddyKey returns it
        // without one.
        String key = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, "alice@example.com", "bob@example.com:5060");
        assertEquals("alice@example.com", BuddyKeyUtils.getAccountFromNewBuddyKey(key));
        assertEquals("bob@example.com", BuddyKeyUtils.getImAdressFromNewBuddyKey(key));
        assertEquals(EAccountType.Sip, BuddyKeyUtils.getAccountTypeFromBuddyKey(key));
        // Conversation type 11 maps to Xmpp and type 3 to Sip; only these two values are pinned
        // here.
        assertEquals(EAccountType.Xmpp, ImpsUtils.getAccountTypeFromConversationType(11));
        assertEquals(EAccountType.Sip, ImpsUtils.getAccountTypeFromConversationType(3));
    }
}
