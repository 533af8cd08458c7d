/*
 * Delivers the address book part of an event batch to every handler of the phone's module for it.
 * The module itself is passed as the source, not a per-item object. Each present sub-event is
 * wrapped in its public event type once per handler, and one handler receives all present
 * sub-events, in the fixed order below, before the next handler is called.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipGenbandSopiHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Genbandsopi;

/**
 * Routes Genband SOPI address book events to the SOPI handlers of the phone the event names.
 */
class SipGenbandSopiDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.genbandSopi == null) {
            return;
        }
        Genbandsopi.GenbandSopiEvents evt = events.genbandSopi;
        // The module is resolved from the phone handle alone; no account or item handle is
        // involved, so every registered handler sees every event of that phone.
        SipGenbandSopiApi api = SipGenbandSopiApi.get(SipPhone.find(evt.phoneHandle));

        for (SipGenbandSopiHandler handler : api.getHandlers()) {
            if (evt.personalAddressBookUpdated != null) {
                handler.onPersonalAddressBookUpdated(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated(evt.personalAddressBookUpdated));
            }
            if (evt.personalAddressBookGroupsUpdated != null) {
                handler.onPersonalAddressBookGroupsUpdated(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated(evt.personalAddressBookGroupsUpdated));
            }
            if (evt.globalAddressBookSearchResult != null) {
                handler.onGlobalAddressBookSearchResult(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult(evt.globalAddressBookSearchResult));
            }
            if (evt.getAuthorizedUsers != null) {
                handler.onGetAuthorizedUsers(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers(evt.getAuthorizedUsers));
            }
            if (evt.getBannedUsers != null) {
                handler.onGetBannedUsers(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.GetBannedUsers(evt.getBannedUsers));
            }
            if (evt.getPoliteBlockedUsers != null) {
                handler.onGetPoliteBlockedUsers(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers(evt.getPoliteBlockedUsers));
            }
            // Errors are checked last, so in a message that also carries results a handler
            // receives the results before the error.
            if (evt.onError != null) {
                handler.onError(api, new com.rendator.sdk.pb.Genbandsopi.GenbandSopiEvents.onErrorEvent(evt.onError));
            }
        }
    }
}
