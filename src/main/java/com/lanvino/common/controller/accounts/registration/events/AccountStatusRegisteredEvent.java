/*
 * Registered-status event that wraps either a plain status number or the status, handle, code,
 * reason and text of a SIP or XMPP status change.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusRegisteredEvent  extends BaseAccountStatusEvent {

	public AccountStatusRegisteredEvent(int sdkAccountStatus) {
		super(sdkAccountStatus);
	}
    
	public AccountStatusRegisteredEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
    }
    
    /**
     * For XMPP, the error code and error text stand in as status code and response, and the reason
     * slot gets -1 since the event offers none here.
     */
    public AccountStatusRegisteredEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
