/*
 * Checks ValidConnection, the guard that decides whether a login event may go ahead, given the
 * event's connection type and the constructor flag that allows mobile data. Each check is passed
 * null as its first argument, so the result depends only on the event param and the flag.
 */
package com.lanvino.common.controller.accounts.registration.guard;

import android.app.Application;

import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.network.INetworkObserver.ENetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login guard of the registration statechart: no network never passes, Wi-Fi always does, and any other
 * connection (or one not given) only where calls over mobile data are allowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidConnectionTest {

    @Test
    public void loginNeedsANetworkAndMobileDataOnlyWhereAllowed() {
        ValidConnection wifiOnly = new ValidConnection(false);
        ValidConnection anyNetwork = new ValidConnection(true);

        // With no network the guard fails even when mobile data is allowed.
        assertFalse(anyNetwork.check(null, login(ENetworkType.NONE)));
        assertTrue(wifiOnly.check(null, login(ENetworkType.WIFI)));
        assertFalse(wifiOnly.check(null, login(ENetworkType.MOBILE)));
        assertTrue(anyNetwork.check(null, login(ENetworkType.MOBILE)));
        // An EventWrapperParam built without a connection type behaves like mobile: it fails when
        // only Wi-Fi is allowed and passes when any network is.
        assertFalse(wifiOnly.check(null, new EventWrapperParam(201, 0, 0, "")));
        assertTrue(anyNetwork.check(null, new EventWrapperParam(201, 0, 0, "")));
    }

    /**
     * Builds a login event param that carries the given connection; the numbers and the string
     * match the connectionless constructor on the lines above, so only the connection type
     * differs.
     */
    private static EventWrapperParam login(ENetworkType connection) {
        return new EventWrapperParam(connection, 201, 0, 0, "");
    }
}
