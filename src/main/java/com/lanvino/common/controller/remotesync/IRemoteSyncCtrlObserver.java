/*
 * Observer type for the remote sync controller; it adds no callbacks beyond IRealCtrlObserver.
 */
package com.lanvino.common.controller.remotesync;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IRemoteSyncCtrlObserver extends IRealCtrlObserver
{
}
