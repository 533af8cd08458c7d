/*
 * Failed-status statechart event, built either from a bare status number or from a SIP or XMPP
 * account status change whose fields it copies into the base event.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusFailedEvent extends BaseAccountStatusEvent {

	public AccountStatusFailedEvent(int sdkAccountStatus) {
		super(sdkAccountStatus);
	}
	
	public AccountStatusFailedEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
		super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
	}
    
	/**
	 * No reason is read from the XMPP event, so -1 fills that slot, while its error code and error
	 * text take the status code and response slots.
	 */
	public AccountStatusFailedEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
