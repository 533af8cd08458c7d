/*
 * Lets controller observers receive each remote debug status message together with its connection
 * status.
 */
package com.lanvino.common.controller.remotedebug;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Observer for RemoteDebugCtrl.
 */
public interface IRemoteDebugCtrlObserver extends IRealCtrlObserver {
    void onStatusChanged(final RemoteDebugStatusMessage message, final EHdaConnectionStatus status);
}
