/*
 * Registration states of the XMPP push channel. Each constant is paired with the generic
 * ERegistrationState of the same name, so callers can read the channel, the generic state and the
 * constant name through IRegistrationChannelState.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_push;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum EXmppPushRegistrationState implements IRegistrationChannelState {

    Unregistered(ERegistrationState.Unregistered),
    Registering(ERegistrationState.Registering),
    RegistrationFailed(ERegistrationState.RegistrationFailed),
    Registered(ERegistrationState.Registered),
    Unregistering(ERegistrationState.Unregistering);

    /**
     * Generic state paired with this constant, fixed when the constant is built.
     */
    private ERegistrationState mState;

    EXmppPushRegistrationState(ERegistrationState state) {
        mState = state;
    }

    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.XmppPush;
    }

    @Override
    public ERegistrationState getState() {
        return mState;
    }

    @Override
    public String getName() {
        // Returns the enum constant's own name, e.g. "RegistrationFailed".
        return name();
    }
}
