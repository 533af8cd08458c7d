/*
 * A mutable record of one recording held by CallRecordings. The recording handle and the first
 * call id are fixed, while the second call id and the pause flags can change. The value -1 means
 * no call throughout, so the matching and membership checks treat it specially.
 */
package com.lanvino.common.sdkwrapper;

/**
 * One SDK call recording: its recording handle, the call(s) whose audio it records (callId2 is -1
 * for a single call recording) and its pause state.
 */
class CallRecordingDescr {

    private final int callRecordingHandle;
    private final int callId1;
    /**
     * Not final, because setCallId2 can add or replace the second call later.
     */
    private int callId2;
    private boolean callRecordingPaused;
    /**
     * Set when the recording was paused automatically (e.g. on hold), so it may also be resumed
     * automatically; a pause by the user clears it.
     */
    private boolean automaticResumePossible;

    CallRecordingDescr(int callId1, int callId2, int callRecordingHandle) {
        this.callId1 = callId1;
        this.callId2 = callId2;
        this.callRecordingHandle = callRecordingHandle;
    }

    int getCallRecordingHandle() {
        return callRecordingHandle;
    }

    int getCallId1() {
        return callId1;
    }

    int getCallId2() {
        return callId2;
    }

    void setCallId2(int callId2) {
        this.callId2 = callId2;
    }

    boolean hasCall(int callId) {
        // -1 never matches, so a single call recording, whose second id is -1, is never reported
        // as holding call -1.
        return callId != -1 && (callId1 == callId || callId2 == callId);
    }

    /**
     * Whether this recording records exactly the given call(s); a second id of -1, or none, means
     * a single call recording. The two ids may be given in either order.
     */
    boolean matches(int[] callIds) {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        int first = callIds[0];
        int second = callIds.length > 1 ? callIds[1] : -1;
        // For example, a recording of calls 3 and 5 matches {3, 5} and {5, 3}; a recording of call
        // 3 alone matches {3} and {3, -1} but not {-1, 3}, since the swapped form needs a real
        // second id.
        return (callId1 == first && callId2 == second) || (callId2 != -1 && callId1 == second && callId2 == first);
    }

    boolean isCallRecordingPaused() {
        return callRecordingPaused;
    }

    boolean isAutomaticResumePossible() {
        return automaticResumePossible;
    }

    void setCallRecordingPaused(boolean paused, boolean automaticResumePossible) {
        // Both flags are always set together, so a pause without automatic resume clears any
        // earlier automatic flag.
        this.callRecordingPaused = paused;
        this.automaticResumePossible = automaticResumePossible;
    }

    String dumpCallIds() {
        return CallManager.getCallRecLogStr(new int[]{callId1, callId2});
    }
}
