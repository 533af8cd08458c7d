/*
 * Drives the SMS API registration channel by feeding connection state events straight into its
 * sync handler. After each event it checks the channel's state, and at the end it checks the order
 * of the states the observer was told. The observer callback records the channel's state at the
 * moment it is called, so the list shows each transition as the observer saw it.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.sms_api;

import android.app.Application;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.rendator.sdk.pb.Remotesync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTED;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTING;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_FAILED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The sync connection's state events set the channel state: connecting is Registering, connected is
 * Registered, and a failed or lost connection is RegistrationFailed, each told to the observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsApiRegistrationChannelImplTest {

    @Test
    public void connectionStatesSetTheChannelState() {
        // Receives the channel's state each time the observer is called, in call order.
        List<IRegistrationChannelState> told = new CopyOnWriteArrayList<>();
        // The phone is null and the account has no settings; only the path through the sync
        // handler is exercised.
        SmsApiRegistrationChannelImpl channel = new SmsApiRegistrationChannelImpl(RuntimeEnvironment.getApplication(), null,
                new AccountData(new HashMap<>()), c -> told.add(c.getState()), "sms");

        connection(channel, CONNECTIONSTATE_DISCONNECTED, CONNECTIONSTATE_CONNECTING);
        assertSame(ESmsApiRegistrationState.Registering, channel.getState());
        connection(channel, CONNECTIONSTATE_CONNECTING, CONNECTIONSTATE_CONNECTED);
        assertSame(ESmsApiRegistrationState.Registered, channel.getState());
        // Losing an established connection counts as a failure too, not as a plain unregistered
        // state.
        connection(channel, CONNECTIONSTATE_CONNECTED, CONNECTIONSTATE_DISCONNECTED);
        assertSame(ESmsApiRegistrationState.RegistrationFailed, channel.getState());
        // A new connect attempt moves the channel back to Registering, and the failed attempt that
        // follows ends it in RegistrationFailed.
        connection(channel, CONNECTIONSTATE_DISCONNECTED, CONNECTIONSTATE_CONNECTING);
        connection(channel, CONNECTIONSTATE_CONNECTING, CONNECTIONSTATE_FAILED);
        // Five events give five notices in event order, so each transition told the observer
        // exactly once.
        assertEquals(List.of(ESmsApiRegistrationState.Registering, ESmsApiRegistrationState.Registered,
                ESmsApiRegistrationState.RegistrationFailed, ESmsApiRegistrationState.Registering,
                ESmsApiRegistrationState.RegistrationFailed), told);
    }

    /**
     * Builds the wrapped event from a nano message that holds the previous and current state, and
     * hands it to the handler directly; the first argument is null.
     */
    private static void connection(SmsApiRegistrationChannelImpl channel, int previous, int current) {
        com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent nano =
                new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent();
        nano.previousState = previous;
        nano.currentState = current;
        channel.mSipRemoteSyncHandler.onConnectionState(null, new Remotesync.RemoteSyncEvents.ConnectionStateEvent(nano));
    }
}
