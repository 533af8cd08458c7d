/*
 * Checks TypeMapping.mapAccountStatus, which turns the engine's numeric status and reason into the
 * account status the app shows. It also checks which statuses isEnabled and isRegistered accept.
 */
package com.lanvino.common.sdkwrapper;

import android.app.Application;

import com.lanvino.common.controller.accounts.EAccountStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How the engine's account status and reason map to the account status the app shows, and which of those
 * count as enabled and registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStatusMappingTest {

    @Test
    public void engineStatusAndReasonMapToAccountStatus() {
        // With reason 0, status 1 maps to Registered, 2 and 6 to RegistrationFailed, 4 to
        // TryingToRegister, and 5 to Unregistered.
        assertEquals(EAccountStatus.Registered, TypeMapping.mapAccountStatus(1, 0));
        assertEquals(EAccountStatus.RegistrationFailed, TypeMapping.mapAccountStatus(2, 0));
        assertEquals(EAccountStatus.TryingToRegister, TypeMapping.mapAccountStatus(4, 0));
        assertEquals(EAccountStatus.Unregistered, TypeMapping.mapAccountStatus(5, 0));
        assertEquals(EAccountStatus.RegistrationFailed, TypeMapping.mapAccountStatus(6, 0));
        // unregistered: for want of a network (1) or of mobile data (2) it is a failure; by the network, a deregistration
        assertEquals(EAccountStatus.Unregistered, TypeMapping.mapAccountStatus(3, 0));
        assertEquals(EAccountStatus.RegistrationFailed, TypeMapping.mapAccountStatus(3, 1));
        assertEquals(EAccountStatus.RegistrationFailed, TypeMapping.mapAccountStatus(3, 2));
        assertEquals(EAccountStatus.Deregistered, TypeMapping.mapAccountStatus(3, 6));
        // refreshing stays registered, unless a new network makes it register anew
        assertEquals(EAccountStatus.Registered, TypeMapping.mapAccountStatus(7, 0));
        assertEquals(EAccountStatus.TryingToRegister, TypeMapping.mapAccountStatus(7, 3));
        // Status 0 has no app status and maps to null, so callers must handle a null result.
        assertNull(TypeMapping.mapAccountStatus(0, 0));
    }

    @Test
    public void onlyDisabledIsOffAndBothRegisteredKindsAreRegistered() {
        // Disabled is the one status checked as not enabled; even a failed registration counts as
        // enabled.
        assertFalse(EAccountStatus.Disabled.isEnabled());
        assertTrue(EAccountStatus.RegistrationFailed.isEnabled());
        // An outbound-only registration counts as registered, while Deregistered does not.
        assertTrue(EAccountStatus.RegisteredOutboundOnly.isRegistered());
        assertFalse(EAccountStatus.Deregistered.isRegistered());
    }
}
