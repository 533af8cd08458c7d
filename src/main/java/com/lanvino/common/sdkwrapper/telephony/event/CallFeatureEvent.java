/*
 * Event object that carries one mutable status code for a call feature. The code stays 0 until
 * setStatusCode is called.
 */
package com.lanvino.common.sdkwrapper.telephony.event;

import java.util.EventObject;

/**
 * Conclusion of a call feature as reported to a CallFeatureListener; carries the status code
 * (200 on success, 400 on failure).
 */
public class CallFeatureEvent extends EventObject {

    private int statusCode;

    public CallFeatureEvent(Object source) {
        super(source);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
