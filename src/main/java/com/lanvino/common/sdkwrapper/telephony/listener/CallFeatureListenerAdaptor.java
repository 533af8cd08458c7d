package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;

/**
 * A class for which methods of the CallFeatureListener interface do nothing.
 *
 */
public class CallFeatureListenerAdaptor implements CallFeatureListener {

    /**
     * Subclasses override only the callbacks they need. The rest stay no-ops.
     */
    @Override
    public void featureCompleted(CallFeatureEvent event) {
    }

    @Override
    public void callTerminated(CallFeatureEvent event) {
    }

}
