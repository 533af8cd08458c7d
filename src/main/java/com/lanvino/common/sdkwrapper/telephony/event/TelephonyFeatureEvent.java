/*
 * Carries a feature's result to its listeners. The call and status code are set once in the
 * constructor and read back through the getters. The feature that builds the event chooses which
 * listener method (success, failure or progress) receives it.
 */
package com.lanvino.common.sdkwrapper.telephony.event;

import com.lanvino.common.sdkwrapper.CallData;

import java.util.EventObject;

/**
 * Outcome of a telephony feature step, handed to its TelephonyFeatureListeners: the feature that
 * fired it, the call it concerns (may be null) and a SIP-like status code.
 */
public class TelephonyFeatureEvent extends EventObject {

    private final CallData call;
    private final int statusCode;
    private int startSipCallIndex;
    private int endSipCallIndex;

    public TelephonyFeatureEvent(Object source, CallData call, int statusCode) {
        super(source);
        this.call = call;
        this.statusCode = statusCode;
    }

    public CallData getCall() {
        return call;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStartSipCallIndex() {
        return startSipCallIndex;
    }

    public int getEndSipCallIndex() {
        return endSipCallIndex;
    }
}
