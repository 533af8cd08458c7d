package com.lanvino.common.controller.contacts.bw;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Receives change notifications from the BroadWorks contact controller.
 */
public interface IBWContactCtrlObserver extends IRealCtrlObserver {
    /**
     * callback method that allows UI to refresh
     */
    void onContactListUpdated();
}
