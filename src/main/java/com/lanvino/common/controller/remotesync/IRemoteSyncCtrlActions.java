/*
 * Exposes the RemoteSync instance that the remote sync controller hands to callers.
 */
package com.lanvino.common.controller.remotesync;

public interface IRemoteSyncCtrlActions
{
    RemoteSync getRemoteSync();
}
