/*
 * Callbacks for call events: state changes, transfer status, incoming DTMF, whether to reject an
 * incoming call, deleted recordings and messages to show, plus enums for call and media states.
 */
package com.lanvino.common.observers;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.sdkwrapper.CallData;

public interface ICallStateObserver {
    /**
     * Represent States of Calls.
     */

    enum ECallStates {
        STATE_NULL(0), STATE_CALLING(1), STATE_INCOMING(2), STATE_EARLY(3), STATE_CONNECTING(4), STATE_CONFIRMED(
                5), STATE_DISCONNECTED(6), STATE_ATTEMPT_OUTCALL(7), STATE_ON_HOLD(8), STATE_RESET(9);

        private int _value;

        ECallStates(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Indexes values() directly, which works because each value equals its ordinal, e.g.
         * lookup(5) is STATE_CONFIRMED; any i outside 0 to 9 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static ECallStates lookup(int i) {
            return values()[i];
        }
    }

    enum EMediaStatus {
        NONE, ACTIVE, INACTIVE, INACTIVE_HOLD, ACTIVE_HOLD
    }

    void onCallStateChange(int callId);
    
    void onTransferStatus(int callId, int statusCode);
    
    void onIncomingDtmf(int callId, int dtmf);

    boolean handleIncomingCallRejection(Account account, boolean isDnd, boolean isBusy,
            CallData callData);

    void onRecordFileDeleted();

    void displayMessage(String msg);
}
