package com.lanvino.common.controller.remotesync;

/**
 * Callbacks about the sync server connection, fetch progress and the set of syncable accounts.
 */
public interface IRemoteSyncObserver {

    /** Called when there is a Sync Error. */
    void onSyncError(String errorCode, String errorMessage);

    /** Called when logged to Server. */
    void onConnected();

    /**
     * Called once the SMS API account has been registered.
     */
    void onRegisterSmsApiAccount();

    /** Called when client disconnected from Server. */
    void onDisconnected();

    /** Called when sync was completed. */
    void onFetchRangeCompleted();

    /** Called when syncable Account was added or deleted. */
    void onSyncableAccountsChanged();

    /** Called when syncable Accounts were disabled.
     * Sync Server client is disabled until login. */
    void onSyncAccountsDisabled();

    /** Called when Remote Sync (load older messages and sync) was completed */
    void onRemoteSyncCompleted();
}
