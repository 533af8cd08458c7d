/*
 * Declares the callbacks a SIP account fires for status changes, licensing errors and adornment
 * events, each passing the account that raised it as sender together with the event message.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipAccount;
import com.rendator.sdk.pb.Account;

/**
 * Callbacks of a SIP account. Events are delivered on the SDK thread.
 */
public interface SipAccountHandler {
    void onSipAccountStatusChangedEvent(SipAccount sender, Account.AccountEvents.AccountStatusChangedEvent event);

    void onLicensingError(SipAccount sender, Account.AccountEvents.LicensingErrorEvent event);

    void onAccountAdornmentEvent(SipAccount sender, Account.AccountEvents.AccountAdornmentEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipAccountHandlerAdapter implements SipAccountHandler {
        /**
         * Every interface method needs a body here; a callback added to the interface without one
         * breaks compilation of the adapter and of each subclass.
         */
        @Override public void onSipAccountStatusChangedEvent(SipAccount sender, Account.AccountEvents.AccountStatusChangedEvent event) { }
        @Override public void onLicensingError(SipAccount sender, Account.AccountEvents.LicensingErrorEvent event) { }
        @Override public void onAccountAdornmentEvent(SipAccount sender, Account.AccountEvents.AccountAdornmentEvent event) { }
    }
}
