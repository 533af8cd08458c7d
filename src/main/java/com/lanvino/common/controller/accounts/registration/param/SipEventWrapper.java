/*
 * Parameter that copies status, reason, signaling code and response text from a SIP account status
 * change and keeps the change itself for later access; no network type is set.
 */
package com.lanvino.common.controller.accounts.registration.param;

import com.rendator.sdk.pb.Account;

public class SipEventWrapper extends EventWrapperParam{

    private Account.AccountEvents.AccountStatusChangedEvent event;

    public SipEventWrapper(Account.AccountEvents.AccountStatusChangedEvent event) {
        super(event.getAccountStatus(), event.getAccountReason(), event.getSignalingStatusCode(), event.getSignalingResponseText());
        this.event = event;
    }
    
    public Account.AccountEvents.AccountStatusChangedEvent getEvent() {
        return event;
    }
}
