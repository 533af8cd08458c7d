/*
 * Contract that every queued telephony operation implements. canExecute tells whether execute may
 * run now, and execute returns nothing, so the outcome reaches callers only through the listeners
 * added before it. cancel and terminate stop a feature, and responseReceived lets the queue check
 * whether the SDK has answered it at all.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;

/**
 * A telephony operation (dial, hold, resume, transfer, conference, ...) that CallManager queues and
 * runs one at a time. The outcome is reported asynchronously to the registered listeners.
 */
public interface TelephonyFeature {

    void addListener(TelephonyFeatureListener listener);

    void removeListener(TelephonyFeatureListener listener);

    boolean canExecute();

    void execute() throws Exception;

    void cancel() throws Exception;

    /**
     * Gives up on the feature, e.g. when no SDK response came in time.
     */
    void terminate() throws Exception;

    /**
     * Id (conversation handle) of the call the feature works on, -1 if none.
     */
    int getCallId();

    /**
     * Whether any SDK event for the feature has arrived since it was executed.
     */
    boolean responseReceived();
}
