package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;

/**
 * The CallFeatureListener implementors will receive
 * notifications in regards to the conclusion of call features.
 *
 */
public interface CallFeatureListener {

    /**
     * Called when the feature has been concluded.
     *
     * @param event The related CallFeatureEvent.
     */
    void featureCompleted(CallFeatureEvent event);


    /**
     * Called when the call has been terminated.
     *
     * @param event The related CallFeatureEvent.
     */
    void callTerminated(CallFeatureEvent event);


}
