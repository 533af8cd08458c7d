/*
 * Unregistering-status event whose constructors accept a bare status number or copy the status,
 * handle, code, reason and text from a SIP or XMPP change.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusUnregisteringEvent extends BaseAccountStatusEvent {

	public AccountStatusUnregisteringEvent(int sdkAccountStatus) {
        super(sdkAccountStatus);
    }
    
	public AccountStatusUnregisteringEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
    }
    
	/**
	 * The XMPP change has its error code and error text mapped to status code and response, and
	 * the reason is left as -1 since none is taken from it.
	 */
	public AccountStatusUnregisteringEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
