package com.lanvino.common.util;

/**
 * Progress and outcome of a SendLog run.
 */
public interface ISendLogObserver {
	void onSendLogSuccess(String referenceId);
	void onSendLogFailed();
	void onSendLogFailed(String message);
	void onSendLogCanceled();
	void onSendLogArchiveCreated();
	void onSendLogArchiveCreationFailed();
}
