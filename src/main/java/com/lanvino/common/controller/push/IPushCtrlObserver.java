/*
 * Declares the callbacks a push controller observer receives about push-initiated shutdown,
 * account status changes and push test results.
 */
package com.lanvino.common.controller.push;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.accounts.Account;

public interface IPushCtrlObserver extends IRealCtrlObserver {
	
	/**
	 * Each status pairs two flags: whether the account exists and whether it is push registered;
	 * only StrettoAccountPushRegistered sets both, and StrettoAccountDeleted sets neither.
	 */
	public enum EStrettoAccountStatus {
		StrettoAccountCreated ( true, false ),
		StrettoAccountDeleted( false, false),
		StrettoAccountPushRegistered( true, true ),
		StrettoAccountPushUnregistered ( true, false );
		
		private boolean mCreated;
		private boolean mPushRegistered;
		
		EStrettoAccountStatus(boolean created, boolean pushRegistered ) {
			mCreated = created;
			mPushRegistered = pushRegistered;
		}
	};

    void onPushInitiatedShutdown();

    void onStrettoAccountStatusChange( Account account, EStrettoAccountStatus status );
	
	void onPushTestStatus( boolean success, String errorMessage );
}
