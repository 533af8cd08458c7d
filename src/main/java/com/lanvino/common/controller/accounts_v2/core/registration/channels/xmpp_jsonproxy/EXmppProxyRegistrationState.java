/*
 * Lists the XMPP proxy channel's fine-grained registration states, each fixed at declaration to
 * one coarse ERegistrationState. Every value reports the XmppProxy channel, so generic
 * registration code can read any of them through IRegistrationChannelState.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_jsonproxy;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum EXmppProxyRegistrationState implements IRegistrationChannelState {
    /**
     * Several values share a coarse state: Unregistered, UnregisteredPush, Created and Deleted all
     * report Unregistered, and CreationFailed reports RegistrationFailed, so code that must tell
     * them apart has to compare these constants rather than getState().
     */
    Unregistered(ERegistrationState.Unregistered),
    UnregisteredPush(ERegistrationState.Unregistered),
    Registering(ERegistrationState.Registering),
    RegistrationFailed(ERegistrationState.RegistrationFailed),
    Registered(ERegistrationState.Registered),
    RegisteredOutboundOnly(ERegistrationState.Registered),
    Unregistering(ERegistrationState.Unregistering),
    Created(ERegistrationState.Unregistered),
    CreationFailed(ERegistrationState.RegistrationFailed),
    Deleted(ERegistrationState.Unregistered);

    private ERegistrationState mState;

    EXmppProxyRegistrationState(ERegistrationState state) {
        mState = state;
    }

    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.XmppProxy;
    }

    @Override
    public ERegistrationState getState() {
        return mState;
    }

    @Override
    public String getName() {
        // Returns the constant's own name, for example "UnregisteredPush", which is the form
        // logged when the channel reads back a persisted state.
        return name();
    }
}
