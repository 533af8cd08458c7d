/*
 * Registration callbacks per domain: incomplete settings, status changes, success with a renew
 * timer, and errors with code and type; every method may throw Throwable.
 */
package com.lanvino.common.observers;

import com.lanvino.common.sdkwrapper.ERegistrationStatus;

public interface IRegistrationObserver {
	public void OnIncompleteSettings(ESettingsStatus status) throws Throwable;
	public void onRegistrationStatusChange(String domain, ERegistrationStatus status)  throws Throwable;
	public void onRegistrationSuccess(String domain, int nRenewTimer) throws Throwable;
	public void onRegistrationError(String domain, int nErrorCode, String errorType) throws Throwable;

	/**
	 * Apart from ESettingsStatusNull and ESettingsStatusOk, each value names one missing setting.
	 */
	public enum ESettingsStatus {
		ESettingsStatusNull, ESettingsStatusMissingUsername, ESEttingsStatusMissingPassword, ESettingsStatusMissingSipDomain
		, ESettingsStatusMissingSipRealm,ESettingsStatusOk
	}

}
