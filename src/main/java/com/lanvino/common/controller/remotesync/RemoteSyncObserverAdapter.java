package com.lanvino.common.controller.remotesync;

/** RemoteSyncObserverAdapter
 * An Adapter for listening for RemoteSyncController Events.
 */

public class RemoteSyncObserverAdapter implements IRemoteSyncCtrlObserver {
}
