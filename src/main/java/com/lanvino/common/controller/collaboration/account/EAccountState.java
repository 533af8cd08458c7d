/*
 * Maps the engine's numeric VCCS account states to enum constants and back: getStateId gives the
 * number, and findState looks a number up.
 */
package com.lanvino.common.controller.collaboration.account;

import com.rendator.sdk.pb.nano.Vccsaccount;

/**
 * State of a VCCS account, with the engine's state id.
 */
public enum EAccountState {
    UNREGISTERED(Vccsaccount.VccsAccountState_Unregistered),
    REGISTERING(Vccsaccount.VccsAccountState_Registering),
    REGISTERED(Vccsaccount.VccsAccountState_Registered),
    UNREGISTERING(Vccsaccount.VccsAccountState_Unregistering),
    WAITING_TO_REGISTER(Vccsaccount.VccsAccountState_WaitingToRegister),
    SUSPENDED(Vccsaccount.VccsAccountState_Suspended);

    private final int mStateId;

    EAccountState(int stateId) {
        mStateId = stateId;
    }

    public int getStateId() {
        return mStateId;
    }

    /**
     * The state with the engine's state id; null for an unknown id.
     */
    public static EAccountState findState(int stateId) {
        // Linear scan of the six constants; the first constant whose id matches wins.
        for (EAccountState state : values()) {
            if (state.mStateId == stateId) {
                return state;
            }
        }
        return null;
    }
}
