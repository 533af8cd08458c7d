/*
 * Extends RegContext with the SIP SDK account and the latest account status-change event. Both
 * start null and change only through their setters.
 */
package com.lanvino.common.controller.accounts.registration;

import com.rendator.sdk.SipAccount;
import com.rendator.sdk.pb.Account;

public class SipRegContext extends RegContext {
	
	private SipAccount sdkAccount;
	private Account.AccountEvents.AccountStatusChangedEvent currentEvent;
	
	public SipRegContext(RegManager rm) {
		super(rm);
	}
	
	public void setSdkAccount(SipAccount account) {
		sdkAccount = account;
	}
	
	public SipAccount getSdkAccount() {
		return sdkAccount;
	}
	
	public Account.AccountEvents.AccountStatusChangedEvent getSdkEvent(){
		return currentEvent;
	}
	
	public void setSdkEvent(Account.AccountEvents.AccountStatusChangedEvent event) {
		currentEvent = event;
	}

}
