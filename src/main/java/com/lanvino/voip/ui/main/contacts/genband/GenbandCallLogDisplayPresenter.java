/*
 * Adapts the call log detail presenter so that entries whose contact id is the literal "-3"
 * resolve their contact and IM target through the Genband contact controller instead of the base
 * lookup. Both getContact and sendIM call getActiveFriend, which builds a "number@accountDomain"
 * address, takes the first result of getContactByAddress and overwrites the shared
 * mGenbandFriendDataObjectList field on each call. The send-IM option is offered only for those
 * entries, and a non-empty Genband key alone makes an entry count as an existing contact. A
 * presence icon appears only when the IM presence setting is on and the contact has an extension
 * with domain.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.calllog.AbstractCallLogPresenter;
import com.lanvino.voip.ui.main.calllog.CallLogDisplayPresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GenbandCallLogDisplayPresenter extends CallLogDisplayPresenter {
    private static final String TAG = "GenbandCallLogDisplayPresenter";
    /**
     * Holds the result of the most recent address lookup; each getActiveFriend call replaces it,
     * so it reflects only the last entry looked up.
     */
    List<GenbandFriendDataObject> mGenbandFriendDataObjectList;

    @Override
    @NonNull
    protected Observable<Contact> getContact(@NonNull final CallLogDataObject callLogDataObject) {
        // Only the "-3" id takes the Genband path; any other id falls back to the base contact
        // lookup.
        if (callLogContactIsFriend(callLogDataObject.getContactId())) {
            // The lookup runs lazily inside the callable, on whatever scheduler subscribes, and a
            // missing friend reaches the subscriber as an onError instead of an item.
            return Observable.fromCallable(() -> {
                GenbandFriendDataObject genbandFriendDataObject = getActiveFriend(callLogDataObject);
                if (genbandFriendDataObject == null) {
                    throw new Exception("genbandFriendDataObject is null");
                }
                return GenbandContactDataConversion.getFriendsContact(genbandFriendDataObject);
            });
        }

        return super.getContact(callLogDataObject);
    }

    @Nullable
    private GenbandFriendDataObject getActiveFriend(@NonNull final CallLogDataObject callLogDataObject) {
        String accountId = callLogDataObject.getAccount();
        // For example, number 1001 on an account whose domain is d gives the address 1001@d.
        String userNameAndDomain = callLogDataObject.getNumber() + "@" + callLogDataObject.getAccountDomain();
        mGenbandFriendDataObjectList = mControllers.genbandContact.getContactByAddress(userNameAndDomain, accountId);
        GenbandFriendDataObject genbandFriendDataObject;
        // An empty result returns null and leaves the caller to decide how to react; with several
        // matches only the first one is used.
        if (mGenbandFriendDataObjectList.isEmpty()) {
            Log.i(TAG, "getActiveFriend - genbandFriendData is null");
            return null;
        }
        genbandFriendDataObject = mGenbandFriendDataObjectList.get(0);

        return genbandFriendDataObject;
    }

    @Override
    protected void updatePresenceIcon() {
        // Both the resolved contact and the log entry must be present; otherwise the icon id is
        // reset to 0.
        if (mContact != null && mCallLogDataObject != null) {
            BuddyPresence buddyPresence = null;
            if (isBuddy(mContact)) {
                buddyPresence = mContact.getPresence();
            }
            // A contact that is not a buddy, or a buddy without presence data, also gets icon id
            // 0.
            mScreenData.presenceIconResId = (buddyPresence != null) ? buddyPresence.getStatus().getIconResourceId() : 0;
        } else {
            mScreenData.presenceIconResId = 0;
        }
    }


    private boolean isBuddy(Contact contact) {
        // Both conditions must hold: the global ImPresence setting is on and the contact's
        // extension with domain is non-empty.
        return mControllers.settings.getBool(ESetting.ImPresence)
                && !TextUtils.isEmpty(contact.getExtensionWithDomain());
    }

    @Override
    protected void sendIM(@Nullable final CallLogDataObject callLogDataObject, boolean forFileTransfer) {
        if (callLogDataObject == null) {
            Log.e(TAG, "sendIM - callLogDataObject is null");
            return;
        }

        // An unknown or unregistered account shows the no-buddies toast instead of opening a chat.
        final Account account = mControllers.accounts.getAccount(callLogDataObject.getAccount());

        if (account != null && account.isRegistered()) {
            // Repeats the same address lookup as getContact, so the chat opens with the first
            // matching friend.
            final GenbandFriendDataObject activeFriend = getActiveFriend(callLogDataObject);
            String friendKey = FriendUtils.getNewFriendKey(activeFriend);
            Bundle data = new Bundle();
            // The conversation type is derived from the friend key, and the chat event carries
            // that key as a one-element BUDDY_IDS list.
            data.putInt("CONVERSATION_TYPE", FriendUtils.getImTypeFromNewFriendKey(friendKey));
            ArrayList<String> list = new ArrayList<>();
            list.add(friendKey);
            data.putStringArrayList("BUDDY_IDS", list);
            firePresenterEvent(AbstractCallLogPresenter.Events.GO_TO_CHAT, data);
        } else {
            firePresenterEvent(AbstractCallLogPresenter.Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoBuddiesToastAccountsIM));
        }
    }

    private boolean callLogContactIsFriend(@NonNull String contactId) {
        // The id must be non-null, because equals is called on it.
        return contactId.equals("-3");
    }

    @Override
    protected boolean isContactExists(@Nullable final CallLogDataObject callLogDataObject) {
        // A null entry never counts; otherwise a non-empty Genband key is enough, and the base
        // check runs only when the key is empty.
        return callLogDataObject != null && (!TextUtils.isEmpty(callLogDataObject.getGenbandKey()) || super.isContactExists(callLogDataObject));
    }

    @Override
    protected boolean isOptionSendImEnabled(@Nullable final CallLogDataObject callLogDataObject) {
        // Null entries and non-friend entries never get the option; friend entries must still pass
        // the base conditions.
        if (callLogDataObject == null || !callLogContactIsFriend(callLogDataObject.getContactId())) {
            return false;
        }

        return super.isOptionSendImEnabled(callLogDataObject);
    }

    @NonNull
    @Override
    protected String getFullDisplayNumber(@NonNull final CallLogDataObject callLogDataObject) {
        // The number is always expanded by FriendUtils into the full user-and-domain form, and the
        // base formatting is not used.
        return FriendUtils.makeFullUserNameAndDomain(callLogDataObject.getNumber());
    }
}
