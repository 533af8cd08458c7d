/*
 * Declares the actions a push controller exposes: registering with the push server using a
 * subscribe flag (optionally for one account), checking Play Services, push timing, shutdown
 * preparation, push tests and enabling accounts.
 */
package com.lanvino.common.controller.push;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts.Account;

public interface IPushCtrlActions {
	
	void registerToPushServer( boolean subscribe, boolean ignoreActiveCalls);

	void registerToPushServer( boolean subscribe, boolean ignoreActiveCalls, Account account);

    boolean checkPlayServices(@NonNull Activity activity);

    void startPushTimer(int delayMs, Account account);
	
	void cancelPushTimer();

	void prepareAppShutdown();

	void initiatePushTest( Account acc );
	
	boolean isPushCallInProgress();
	
	void enableAccounts(String reason);
}
