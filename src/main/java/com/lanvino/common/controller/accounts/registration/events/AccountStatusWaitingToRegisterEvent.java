/*
 * Waiting-to-register event; it holds either a plain status number or the status, handle, code,
 * reason and text unpacked from a SIP or XMPP account change.
 */
package com.lanvino.common.controller.accounts.registration.events;

import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Xmpp;

public class AccountStatusWaitingToRegisterEvent extends BaseAccountStatusEvent {

    public AccountStatusWaitingToRegisterEvent(int sdkAccountStatus) {
        super(sdkAccountStatus);
    }

    public AccountStatusWaitingToRegisterEvent(Account.AccountEvents.AccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getSignalingStatusCode(), e.getAccountReason(), e.getSignalingResponseText());
    }
    
    /**
     * XMPP input passes its error status code and error text as code and response, with -1 in the
     * reason slot because no reason is read from the event.
     */
    public AccountStatusWaitingToRegisterEvent(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
        super(e.getAccountStatus(), e.getAccountHandle(), e.getErrorStatusCode(), -1, e.getErrorText());
    }
}
