/*
 * Telephony feature listener for a call split. On success it signals the CallManager that the
 * feature finished, tells call-state observers about every call in mCalls, then completes the
 * caller's CallFeatureListener with a null event. Failure only signals completion and never tells
 * the listener. Progress events report only the event's own call.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.Log;

import java.util.Iterator;

class CallManager$7 implements TelephonyFeatureListener {

    final CallManager callManager;
    final CallFeatureListener listener;

    CallManager$7(CallManager callmanager, CallFeatureListener callfeaturelistener) {
        callManager = callmanager;
        listener = callfeaturelistener;
    }

    @Override
    public void executionSuccess(TelephonyFeatureEvent telephonyfeatureevent) {
        Log.i("CallManager", "Calls split successfully");
        // Signalled before any observer runs, on both success and failure, so CallManager sees the
        // feature as finished either way.
        callManager.signalFeatureComplete();
        callManager.observers.notifyObservers(icallstateobserver -> {
            for (Iterator iterator = callManager.mCalls.iterator(); iterator.hasNext();) {
                CallData calldata = (CallData) iterator.next();
                icallstateobserver.onCallStateChange(calldata.getCallId());
            }
        });
        listener.featureCompleted(null);
    }

    @Override
    public void executionFailure(TelephonyFeatureEvent telephonyfeatureevent) {
        callManager.signalFeatureComplete();
    }

    @Override
    public void executionProgress(final TelephonyFeatureEvent executionEvent) {
        callManager.observers.notifyObservers(icallstateobserver -> icallstateobserver.onCallStateChange(executionEvent.getCall().getCallId()));
    }
}
