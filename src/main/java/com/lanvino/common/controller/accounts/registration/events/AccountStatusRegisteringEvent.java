/*
 * Registering-status event whose constructors take a bare status number or unpack a SIP or XMPP
 * account status change into the shared base fields.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusRegisteringEvent extends BaseAccountStatusEvent {

	public AccountStatusRegisteringEvent(int sdkAccountStatus) {
		super(sdkAccountStatus);
	}
    
	public AccountStatusRegisteringEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
    }
    
	/**
	 * Reason is fixed at -1 for XMPP input, which gives no reason in this mapping; error code and
	 * error text fill the code and response slots.
	 */
	public AccountStatusRegisteringEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
