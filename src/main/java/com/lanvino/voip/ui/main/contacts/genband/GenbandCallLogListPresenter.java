/*
 * Extends the call log list presenter to match log entries against Genband friends by address.
 * prepareItemOptions resolves an entry's Genband key before its options are shown, first with the
 * raw number and then with the domain added or removed. sendIM and the row data provider repeat an
 * address lookup and use its first match. The data provider also replaces row names with the
 * friend's formatted display name and substitutes a generic phone label for an empty number type.
 * sendIM and setDisplayName both write to the mGenbandFriendDataObjectList field.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.CallLogListItem;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.calllog.AbstractCallLogPresenter;
import com.lanvino.voip.ui.main.calllog.CallLogListPresenter;

import java.util.ArrayList;
import java.util.List;

public class GenbandCallLogListPresenter extends CallLogListPresenter {
    private static final String TAG = "GenbandCallLogListPresenter";
    @NonNull
    private GenbandCallLogDataProvider mDataProvider = new GenbandCallLogDataProvider();
    private List<GenbandFriendDataObject> mGenbandFriendDataObjectList;

    @NonNull
    @Override
    public ISimpleDataProvider<CallLogListItem> getDataProvider() {
        return mDataProvider;
    }

    @Nullable
    public Account getAccount() {
        // Picks the first account in the controller's list rather than an account tied to a log
        // entry, and returns null when no accounts exist.
        if (mControllers.accounts.getAccounts().isEmpty()) {
            return null;
        }

        return mControllers.accounts.getAccounts().get(0);
    }

    @Override
    public void prepareItemOptions(final int pos) {
        final CallLogDataObject callLogDataObject = getCallLogEntry(pos);
        List<GenbandFriendDataObject> contactByUsernameAndDomain;
        if (callLogDataObject == null) {
            Log.e(TAG, "not found entry by pos [" + pos + "]");
            return;
        }
        String number = callLogDataObject.getNumber();
        String accountId = callLogDataObject.getAccount();
        // The first attempt uses the number exactly as it was logged.
        contactByUsernameAndDomain = mControllers.genbandContact.getContactByAddressAndPhone(number, accountId);
        if (contactByUsernameAndDomain == null || contactByUsernameAndDomain.isEmpty()) {
            final Account account = mControllers.accounts.getAccount(accountId);
            // Without a matching account no second lookup is made, and the key ends up empty.
            if (account != null) {
                // The second attempt flips the form: 1001@d is cut to its user part 1001, and a
                // bare 1001 gets the account's Domain setting appended to become 1001@d.
                if (number.contains("@")) {
                    number = number.substring(0, number.indexOf("@"));
                } else {
                    number = String.format("%s@%s", number, account.getStr(EAccountSetting.Domain));
                }
                contactByUsernameAndDomain = mControllers.genbandContact.getContactByAddressAndPhone(number, accountId);
            }
        }
        // An empty string records that no friend matched; otherwise the first match's name becomes
        // the entry's Genband key.
        if (contactByUsernameAndDomain == null || contactByUsernameAndDomain.isEmpty()) {
            callLogDataObject.setGenbandKey("");
        } else {
            callLogDataObject.setGenbandKey(contactByUsernameAndDomain.get(0).getName());
        }
    }

    @Override
    protected void sendIM(@Nullable final CallLogDataObject callLogDataObject, boolean forFileTransfer) {
        if (callLogDataObject == null) {
            Log.e(TAG, "sendIM - callLogDataObject is null");
            return;
        }

        final String accountId = callLogDataObject.getAccount();
        // The address is formed by FriendUtils, not by appending the account domain as
        // setDisplayName does.
        final String userNameAndDomain = FriendUtils.makeFullUserNameAndDomain(callLogDataObject.getNumber());
        mGenbandFriendDataObjectList = mControllers.genbandContact.getContactByAddress(userNameAndDomain, accountId);
        final Account account = mControllers.accounts.getAccount(callLogDataObject.getAccount());

        // Takes the first match; an empty lookup result shows the no-buddies message instead.
        if (account != null && account.isRegistered() && !mGenbandFriendDataObjectList.isEmpty()) {
            String friendKey = FriendUtils.getNewFriendKey(mGenbandFriendDataObjectList.get(0));
            Bundle data = new Bundle();
            // The bundle has the same layout as in the detail presenter: a conversation type
            // derived from the friend key and a one-element BUDDY_IDS list.
            data.putInt("CONVERSATION_TYPE", FriendUtils.getImTypeFromNewFriendKey(friendKey));
            ArrayList<String> list = new ArrayList<>();
            list.add(friendKey);
            data.putStringArrayList("BUDDY_IDS", list);
            firePresenterEvent(AbstractCallLogPresenter.Events.GO_TO_CHAT, data);
        } else {
            firePresenterEvent(AbstractCallLogPresenter.Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoBuddiesToastAccountsIM));
        }
    }

    @NonNull
    @Override
    protected String getItemOptionNumber(final int pos) {
        CallLogDataObject callLogDataObject = getCallLogEntry(pos);
        if (callLogDataObject == null) {
            Log.e(TAG, "not found callLogDataObject by pos [" + pos + "]");
            // An unknown position yields an empty string, so the return value is never null.
            return "";
        }
        return FriendUtils.makeFullUserNameAndDomain(callLogDataObject.getNumber());
    }

    /**
     * Row overrides: each method lets the base class fill the item first and then overwrites a
     * single field.
     */
    private class GenbandCallLogDataProvider extends CallLogDataProvider {
        @Override
        protected void setDisplayName(@NonNull final CallLogListItem item, @NonNull final CallLogDataObject callLogDataObject) {
            super.setDisplayName(item, callLogDataObject);

            final String accountId = callLogDataObject.getAccount();
            // The address is number@accountDomain, the same form that getActiveFriend in the
            // detail presenter uses.
            final String userNameAndDomain = callLogDataObject.getNumber() + "@" + callLogDataObject.getAccountDomain();
            mGenbandFriendDataObjectList = mControllers.genbandContact.getContactByAddress(userNameAndDomain, accountId);
            // With no matching friend, the display name set by the base class stays in place.
            if (mGenbandFriendDataObjectList.isEmpty()) {
                Log.i(TAG, "mGenbandFriendDataObjectList is null");
                return;
            }
            item.firstName = FriendUtils.getFormattedFriendDisplayName(mGenbandFriendDataObjectList.get(0));
        }

        @Override
        protected void setNumberType(@NonNull CallLogListItem item, @NonNull CallLogDataObject callLogDataObject) {
            super.setNumberType(item, callLogDataObject);

            final String number = callLogDataObject.getNumberType();
            // A null or empty type falls back to the tPhoneTypePhone label; a non-empty type from
            // the entry is shown as it is.
            if (TextUtils.isEmpty(number)) {
                item.numberType = getString(R.string.tPhoneTypePhone);
            } else {
                item.numberType = number;
            }
        }
    }
}
