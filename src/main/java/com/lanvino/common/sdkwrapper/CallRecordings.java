/*
 * A list of CallRecordingDescr entries guarded by this object's monitor. Lookups scan in insertion
 * order and return the first match, so when entries share calls the earliest one wins. put adds a
 * new entry without checking for an existing one with the same calls.
 */
package com.lanvino.common.sdkwrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The call recordings CallManager has started and not yet destroyed.
 */
class CallRecordings {

    private final List<CallRecordingDescr> mCallRecordings = new ArrayList<>();

    synchronized void put(int[] callIds, int callRecordingHandle) {
        // Only the first two ids are kept; a one-element array records a single call with -1 as
        // the second id, and an empty array throws.
        mCallRecordings.add(new CallRecordingDescr(callIds[0], callIds.length > 1 ? callIds[1] : -1, callRecordingHandle));
    }

    /**
     * The recording of exactly the given call(s), or null.
     */
    synchronized CallRecordingDescr getCallRecDescr(int[] callIds) {
        for (CallRecordingDescr descr : mCallRecordings) {
            if (descr.matches(callIds)) {
                return descr;
            }
        }
        return null;
    }

    /**
     * The recording of two calls that records the given call, or null.
     */
    synchronized CallRecordingDescr getCallRecDescrWithTwoAudioStreams(int callId) {
        for (CallRecordingDescr descr : mCallRecordings) {
            // Only two-call recordings count; for call 5, for example, a recording of {5} is
            // skipped but one of {3, 5} is returned.
            if (descr.getCallId2() != -1 && descr.hasCall(callId)) {
                return descr;
            }
        }
        return null;
    }

    /**
     * Whether the call is recorded by any recording, paused or not.
     */
    synchronized boolean isPartOfActiveCallRecording(int callId) {
        for (CallRecordingDescr descr : mCallRecordings) {
            if (descr.hasCall(callId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a recording (paused or not) exists for the given call(s).
     */
    boolean isCallRecordingActive(int[] callIds) {
        // Not synchronized itself; the lock is held only inside getCallRecDescr during the scan.
        return getCallRecDescr(callIds) != null;
    }

    boolean isCallRecordingPaused(int[] callIds) {
        CallRecordingDescr descr = getCallRecDescr(callIds);
        // The descriptor's pause flag is read after the list lock has been released.
        return descr != null && descr.isCallRecordingPaused();
    }

    synchronized void remove(CallRecordingDescr descr) {
        mCallRecordings.remove(descr);
    }

    synchronized int size() {
        return mCallRecordings.size();
    }

    synchronized CallRecordingDescr getAtIndex(int index) {
        return mCallRecordings.get(index);
    }

    synchronized void removeAllCallRecDescr() {
        // Only forgets the descriptors; the recordings behind their handles are not touched here.
        mCallRecordings.clear();
    }
}
