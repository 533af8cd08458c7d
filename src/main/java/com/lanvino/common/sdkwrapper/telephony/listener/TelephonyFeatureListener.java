package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;

/**
 * Receives the progress and the final outcome of a telephony feature.
 */
public interface TelephonyFeatureListener {

    /**
     * The feature has completed successfully.
     */
    void executionSuccess(TelephonyFeatureEvent event);

    /**
     * The feature has failed; the event carries the failure code.
     */
    void executionFailure(TelephonyFeatureEvent event);

    /**
     * The feature has made progress (e.g. 100, 180, 183) but is not finished yet.
     */
    void executionProgress(TelephonyFeatureEvent event);
}
