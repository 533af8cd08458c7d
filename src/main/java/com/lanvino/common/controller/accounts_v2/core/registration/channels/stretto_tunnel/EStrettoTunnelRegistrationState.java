/*
 * Lists the StrettoTunnel channel's own registration states and maps each onto the shared
 * ERegistrationState, so several channel states fold into one general state:
 * RegisteredOutboundOnly reports Registered, and Created and Deleted both report Unregistered.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.stretto_tunnel;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum EStrettoTunnelRegistrationState implements IRegistrationChannelState {
    
    Unregistered (ERegistrationState.Unregistered),        
    Registering (ERegistrationState.Registering),
    RegistrationFailed (ERegistrationState.RegistrationFailed),
    Registered (ERegistrationState.Registered),
    /**
     * Callers of getState see plain Registered here; only getName tells this state apart from
     * Registered.
     */
    RegisteredOutboundOnly (ERegistrationState.Registered),
    Unregistering (ERegistrationState.Unregistering),
    Created (ERegistrationState.Unregistered),
    Deleted (ERegistrationState.Unregistered)
    ;

    
    private ERegistrationState mState;
    
    private EStrettoTunnelRegistrationState(ERegistrationState state) {
        mState = state;
    }
    
    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.StrettoTunnel;
    }

    @Override
    public ERegistrationState getState() {
        return mState;
    }

    @Override
    public String getName() {
        // Returns the constant's own name, e.g. "Created", not the name of the mapped general
        // state, which would be "Unregistered".
        return this.name();
    }
}
