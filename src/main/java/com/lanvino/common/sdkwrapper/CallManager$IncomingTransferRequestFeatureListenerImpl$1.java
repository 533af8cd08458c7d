/*
 * Callback for the hold step of an incoming transfer request, linking the listener's call to the
 * call carried by the triggering event. When the feature completes, it reports a state change for
 * both calls, then fires audio and video media status updates for the event's call. On termination
 * it reports the two state changes only.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.util.Log;

 class CallManager$IncomingTransferRequestFeatureListenerImpl$1 implements CallFeatureListener {

    final CallManager.IncomingTransferRequestFeatureListenerImpl transferListener;
    final TelephonyFeatureEvent event;

    CallManager$IncomingTransferRequestFeatureListenerImpl$1(CallManager.IncomingTransferRequestFeatureListenerImpl incomingtransferrequestfeaturelistenerimpl, TelephonyFeatureEvent telephonyfeatureevent) {
        transferListener = incomingtransferrequestfeaturelistenerimpl;
        event = telephonyfeatureevent;

    }

    @Override
    public void featureCompleted(CallFeatureEvent callfeatureevent) {
        Log.d("CallManager", "Hold feature completed");
        // Both calls are reported in one notification pass, the listener's call first, so each
        // observer sees the pair together.
        transferListener.observers.notifyObservers(icallstateobserver -> {
            icallstateobserver.onCallStateChange(transferListener.call.getCallId());
            icallstateobserver.onCallStateChange(event.getCall().getCallId());
        });
        // Media updates go only to the event's call, and only on completion, never on termination.
        transferListener.this$0.fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
        transferListener.this$0.fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
    }

    @Override
    public void callTerminated(CallFeatureEvent callfeatureevent) {
        Log.d("CallManager", "Call being held terminated");
        transferListener.observers.notifyObservers(icallstateobserver -> {
            icallstateobserver.onCallStateChange(transferListener.call.getCallId());
            icallstateobserver.onCallStateChange(event.getCall().getCallId());
        });
    }

}
