/*
 * Skips Events messages without an account part and gets the phone's account module from the
 * event's phone handle. Status change, licensing error and adornment events are each handled on
 * their own. Each names its own account handle and goes to that account's handlers through the
 * copying getter. Nothing is delivered when getAccount returns null.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Account;

/**
 * Routes account events to the handlers of the SIP account the event names. Events for accounts
 * the phone does not know are dropped.
 */
class SipAccountDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.account == null) {
            return;
        }
        Account.AccountEvents evt = events.account;
        SipAccountApi api = SipAccountApi.get(SipPhone.find(evt.phoneHandle));

        if (evt.accountStatusChanged != null) {
            // Each sub-event carries its own account handle, so one message can reach different
            // accounts.
            SipAccount account = api.getAccount(evt.accountStatusChanged.accountHandle);
            if (account != null) {
                for (SipAccountHandler handler : account.getHandlers()) {
                    // A new wrapper is built for each handler call.
                    handler.onSipAccountStatusChangedEvent(account, new com.rendator.sdk.pb.Account.AccountEvents.AccountStatusChangedEvent(evt.accountStatusChanged));
                }
            }
        }

        if (evt.licensingError != null) {
            SipAccount account = api.getAccount(evt.licensingError.accountHandle);
            if (account != null) {
                for (SipAccountHandler handler : account.getHandlers()) {
                    handler.onLicensingError(account, new com.rendator.sdk.pb.Account.AccountEvents.LicensingErrorEvent(evt.licensingError));
                }
            }
        }

        // Sub-events are delivered in a fixed order: status change, licensing error, then
        // adornment.
        if (evt.accountAdornment != null) {
            SipAccount account = api.getAccount(evt.accountAdornment.accountHandle);
            if (account != null) {
                for (SipAccountHandler handler : account.getHandlers()) {
                    handler.onAccountAdornmentEvent(account, new com.rendator.sdk.pb.Account.AccountEvents.AccountAdornmentEvent(evt.accountAdornment));
                }
            }
        }
    }
}
