/*
 * Unregistered-status event, created from a plain status number or from a SIP or XMPP status
 * change whose handle, code, reason and text it keeps.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusUnregisteredEvent extends BaseAccountStatusEvent {

	public AccountStatusUnregisteredEvent(int sdkAccountStatus) {
		super(sdkAccountStatus);
	}
	
	public AccountStatusUnregisteredEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
    }
    
	/**
	 * XMPP input yields no reason in this mapping, so -1 is stored instead; its error status code
	 * and error text become code and response.
	 */
	public AccountStatusUnregisteredEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
