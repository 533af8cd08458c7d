/*
 * Operations a presence controller exposes. They cover SIP and XMPP subscribe and unsubscribe
 * calls keyed by account nickname, updating, saving and reading back the user's own presence, and
 * managing incoming buddy requests. The buddy request operations include adding requests,
 * accepting or declining them all, counting all or new ones, marking them seen, listing them by
 * type, and handling XMPP or Genband responses.
 */
package com.lanvino.common.controller.presence;

import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

import java.util.List;

public interface IPresenceCtrlEvents {
    ISimpleDataProvider<IBuddyRequest> getDataProvider();
    boolean sipSubscribe(String accountNickname, String to);
    boolean sipUnsubscribe(String accountNickname, String buddyAddress);
    boolean xmppSubscribe(String accountNickname, String to, String displayName);
    boolean xmppUnsubscribe(String accountNickname, String buddyAddress);
    void updatePresence(OwnPresence presence, boolean forceUpdate);
    void updateAndSavePresence(OwnPresence presence, boolean forceUpdate);
    /**
     * May return null, so callers must check before reading the status or note.
     */
    @Nullable
    OwnPresence getPresence();
    boolean isPresenceChanged();
    void savePresenceToSettings(OwnPresence presence);
    OwnPresence getPresenceFromSettings(EPresenceStatus defaultPresence);
    void accountIsBeingDisabled(Account account);

    void addNewBuddyRequest(BuddyRequest request, boolean shouldNotify);
    void acceptAllBuddyRequests();
    void declineAllBuddyRequests();
    int getBuddyRequestsCount();
    int getNewRequestsCount();
    void setAllBuddyRequestsSeen();
    List<BuddyRequest> getBuddyRequestsList();
    List<BuddyRequest> getBuddyRequestsList(final IBuddyRequest.EBuddyRequestType type);
    void handleXmppResponse(BuddyRequest request, IBuddyRequest.EXmppResponseType responseType);
    void handleGenbandResponse(BuddyRequest request, IBuddyRequest.EGenbandResponseType responseType);
    void removeRequestFromList(BuddyRequest request);
}
