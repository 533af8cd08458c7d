/*
 * Declares the operations remote debug commands call on their controller: sending responses,
 * errors and pings, managing the connection and its timer, tracking the last reference id,
 * publishing status changes and handling app exit. Commands reply through sendResponse,
 * sendResponseNewThread and sendError, and report user-facing problems through statusChanged.
 */
package com.lanvino.common.controller.remotedebug;

import com.lanvino.common.util.ISendLogObserver;

public interface IRemoteDebugCtrlActions extends ISendLogObserver {

	void sendResponse(final String aResponse) throws RemoteDebugException;
	void sendResponseNewThread(final String aResponse) throws RemoteDebugException;
    void sendError(final String errorText) throws RemoteDebugException;
    void sendPing() throws RemoteDebugException;
	void startConnectionTimer(int timeoutSec);
	boolean isConnected();
	boolean remoteDebugEnabled();
    void setLastReferenceId(final String lastReferenceId);
    String getLastReferenceId();
	void statusChanged(final RemoteDebugStatusMessage message, final EHdaConnectionStatus status);
	void setHdaAppExitCommandListener(final HdaAppExitCommandListener hdaAppExitCommandListener);
	void start();
	void disconnect();
    void appExit();
    EHdaConnectionStatus getCurrentConnectionStatus();
    void logSettingsToLog();

    interface HdaAppExitCommandListener {
        void onHdaAppExitCommand();
    }
}
