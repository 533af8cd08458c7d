/*
 * Refreshing-status event, made from a bare status number or by copying the fields of a SIP or
 * XMPP account status change into the base event.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusRefreshingEvent extends BaseAccountStatusEvent {

	public AccountStatusRefreshingEvent(int sdkAccountStatus) {
		super(sdkAccountStatus);
	}
    
	public AccountStatusRefreshingEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
    }
    
	/**
	 * The XMPP source gives its error status code and error text as code and response; reason is
	 * set to -1 because none is read from it.
	 */
	public AccountStatusRefreshingEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
