/*
 * No-op feature: canExecute is always true, and execute reports success at once with no call
 * attached. It passes -1 to the base constructor, the value TelephonyFeature uses for no call.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.sdkwrapper.CallManager;

/**
 * A feature that does nothing and succeeds as soon as it is executed. CallManager queues it to
 * wake its feature consumer thread.
 */
public class DummyFeature extends BaseTelephonyFeature {

    public DummyFeature(CallManager callMgr) {
        super(callMgr, -1);
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    @Override
    public void execute() throws Exception {
        fireSuccessEvent(null);
    }
}
