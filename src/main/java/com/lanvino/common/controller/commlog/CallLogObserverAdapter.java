/*
 * Gives a do-nothing version of each of the four callbacks declared in ICommLogCtrlObserver, where
 * each one only writes a debug line, so a subclass can override just the events it cares about.
 */
package com.lanvino.common.controller.commlog;

import com.lanvino.common.util.Log;

public class CallLogObserverAdapter implements ICommLogCtrlObserver
{
    /**
     * This is the log tag used by all four callbacks.
     */
    private static final String TAG = "CallLogObserverAdapter";

    @Override
    public void onLogListUpdated() {
        Log.d(TAG, "onLogListUpdated: Not implemented in this adapter");
    }

    @Override
    public void onMissedCallListUpdated(int missedCallCount) {
        Log.d(TAG, "onMissedCallListUpdated: Not implemented in this adapter");
    }

    @Override
    public void onCallLogCursorRefreshed() {
        Log.d(TAG, "onCallLogCursorRefreshed: Not implemented in this adapter");
    }

    @Override
    public void onCallReminder(final String name, final String date, final String content) {
        Log.d(TAG, "onCallReminder: Not implemented in this adapter");
    }
}
