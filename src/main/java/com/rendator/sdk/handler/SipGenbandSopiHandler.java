/*
 * Declares the callbacks of the address book client: personal book and group updates, global
 * search results, the authorized, banned and politely blocked user lists, and errors. Each returns
 * an int status to its caller, and with no adapter an implementer must supply all seven.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipGenbandSopiApi;
import com.rendator.sdk.pb.Genbandsopi;

/**
 * Callbacks of the Genband SOPI address book client. Events are delivered on the SDK thread.
 * Each callback returns 0 when it handled the event.
 */
public interface SipGenbandSopiHandler {
    int onPersonalAddressBookUpdated(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated event);

    int onPersonalAddressBookGroupsUpdated(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated event);

    int onGlobalAddressBookSearchResult(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult event);

    int onGetAuthorizedUsers(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers event);

    int onGetBannedUsers(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.GetBannedUsers event);

    int onGetPoliteBlockedUsers(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers event);

    int onError(SipGenbandSopiApi sender, Genbandsopi.GenbandSopiEvents.onErrorEvent event);
}
