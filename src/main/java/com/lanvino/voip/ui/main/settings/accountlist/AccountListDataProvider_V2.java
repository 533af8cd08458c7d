/*
 * Keeps a filtered list of account row data for an account settings screen and tells a listener
 * which row positions changed. Every account named "Collab SIP" or null is left out, both on a
 * full reload and on each change event. Change events from IAccounts arrive in onAccountsChanged,
 * which applies updates, removals, additions and a primary switch in that order. Registration and
 * channel state events rebuild a single row in place. Each row is built from an Account by
 * updateListItem, which draws its text, icons and error from the settings and remote sync
 * controllers.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.Account;
import com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts_v2.core.IAccounts;
import com.lanvino.common.controller.accounts_v2.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts_v2.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlActions;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.AccountListItemData;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;


public class AccountListDataProvider_V2 implements ISimpleDataProvider<AccountListItemData>, IAccountsChangeObserver, IAccountsStateObserver {

    private static final String TAG = "AccountListDataProvider";

    /**
     * Positions are indices into the provider's list: removals give the indices held before the
     * rows were taken out, and additions give the indices after the rows were appended. An index
     * of -1 means the row was not found.
     */
    public interface IAccountListProviderListener {
        void onAccountsAdded(@NonNull int[] pos);

        void onAccountsRemoved(@NonNull int[] removedPositions);

        void onAccountsChanged(@NonNull int[] changedPositions);

        void onPrimariesChanged(@Size(2) @NonNull int[] primariesPositions);

        void onListInvalidated();
    }

    private ISettingsCtrlActions mSettingsC;
    private IRemoteSyncCtrlActions mRemoteSyncC;
    private IAccounts mAccounts;
    private IAccountListProviderListener mListener;

    /**
     * A weak reference, so the provider does not keep the context from being collected; its get()
     * can return null once it is gone.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Nulled only by destroy. Until then it is filled by reload and changed in place by the change
     * and state handlers.
     */
    private List<AccountListItemData> mListItems;

    public AccountListDataProvider_V2(@NonNull final IAccountListProviderListener listener, @NonNull final IAccounts accounts, @NonNull final ISettingsCtrlActions settings, @NonNull final IRemoteSyncCtrlActions remoteSyncCtrl, Context ctx) {
        mContextRef = new WeakReference<>(ctx);
        mAccounts = accounts;
        mSettingsC = settings;
        mRemoteSyncC = remoteSyncCtrl;
        mListener = listener;
        mListItems = new ArrayList<>();
        // Fills the list without notifying, since the caller has only just handed over the
        // listener.
        reload(false);
    }

    @Override
    public int getItemsCount() {
        // Returns 0 after destroy has dropped the list.
        return mListItems != null ? mListItems.size() : 0;
    }

    @Override
    public AccountListItemData getItemAt(int i) {
        return mListItems != null ? mListItems.get(i) : null;
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo params) {


        // Accounts named "Collab SIP" are kept out of the list.
        Predicate<Account> filter = new Predicate<Account>() {
            @Override
            public boolean test(Account account) throws Exception {
                // Null entries are dropped too, so later steps never see a null account.
                return (account != null ? !"Collab SIP".equals(account.getStr(EAccountSetting.AccountName)) : false);
            }
        };

        // fromIterable, filter and toList with no scheduler run on the calling thread, so
        // blockingGet returns the filtered list right away.
        List<Account> updatedAccounts = Observable.fromIterable(params.getUpdatedAccounts()).filter(filter).toList().blockingGet();
        List<Account> removedAccounts = Observable.fromIterable(params.getRemovedAccounts()).filter(filter).toList().blockingGet();
        List<Account> addedAccounts = Observable.fromIterable(params.getAddedAccounts()).filter(filter).toList().blockingGet();
        // The local primary is read before the updates below, which set the new primary's flag.
        Account current = this.getLocalPrimaryAccount();

        if (updatedAccounts != null && !updatedAccounts.isEmpty()) {
            // Updated items are fresh objects, so getItemIndices can only find them if
            // AccountListItemData equality matches them to the stored items; an updated item with
            // no stored row is dropped and gets no update.
            List<AccountListItemData> changedList = new ArrayList<>();
            convertList(updatedAccounts, changedList);
            changedList.retainAll(mListItems);
            int[] poss = getItemIndices(changedList, mListItems);
            for (int i = 0; i < poss.length; i++) {
                // poss[i] is the index of changedList.get(i), so each stored row is swapped for
                // its freshly built counterpart.
                mListItems.set(poss[i], changedList.get(i));
            }

            if (mListener != null) {
                mListener.onAccountsChanged(poss);
            }
            Log.d(TAG, "Handled changed accounts, size: " + poss.length);
        }

        if (removedAccounts != null && !removedAccounts.isEmpty()) {
            List<AccountListItemData> removedList = new ArrayList<>();
            this.convertList(removedAccounts, removedList);
            // Indices are taken before removeAll, so the listener gets the positions the rows held
            // before removal, matched through AccountListItemData equality.
            int[] poss = getItemIndices(removedList, mListItems);
            if (mListener != null) {
                mListener.onAccountsRemoved(poss);
            }
            // Notifying before this line means the listener still sees the old list if it reads
            // items during the callback.
            mListItems.removeAll(removedList);
            Log.d(TAG, "Handled removed accounts, size: " + poss.length);
        }

        if (addedAccounts != null && !addedAccounts.isEmpty()) {
            List<AccountListItemData> addedList = new ArrayList<>();
            this.convertList(addedAccounts, addedList);
            // New rows are appended at the end, and the indices below are read after appending.
            mListItems.addAll(addedList);
            // indexOf returns the first equal row, so an added row that equals an earlier row
            // reports that earlier position.
            int[] poss = getItemIndices(addedList, mListItems);
            if (mListener != null) {
                mListener.onAccountsAdded(poss);
            }
            Log.d(TAG, "Handled added accounts, size: " + poss.length);
        }

        /*
         * The primary account change is not handled when either the current
         * local primary or the new primary account is "Collab SIP".
         */
        Account newPrimary = mAccounts.getPrimaryAccount();
        // "nothing" stands in for a missing account and is used only in the comparison below.
        String currentName = current == null ? "nothing" : current.getStr(EAccountSetting.AccountName);
        String newPrimaryName = newPrimary == null ? "nothing" : newPrimary.getStr(EAccountSetting.AccountName);
        final boolean checkForCollab = "Collab SIP".equals(currentName) || "Collab SIP".equals(newPrimaryName);

        if (params.isPrimaryAccountChanged() && !checkForCollab) {
            // Without a primary, -1 is used as the id.
            int newPrimId = (newPrimary == null ? -1 : newPrimary.getId());
            int oldPrimId = (current == null ? -1 : current.getId());
            List<AccountListItemData> changedList = new ArrayList<>();

            for (int i = 0; i < this.getItemsCount(); ++i) {
                AccountListItemData ali = mListItems.get(i);
                // Every row's flag is rewritten, so a stale flag on any other row is cleared as
                // well.
                ali.isPrimary = ali.id == newPrimId;

                // For example, with old primary id 3 and new primary id 7, the rows with ids 3 and
                // 7 are collected. If the two ids are equal, or a row is absent, fewer than two
                // positions are reported.
                if (ali.id == oldPrimId || ali.id == newPrimId)
                    changedList.add(ali);
            }

            int poss[] = getItemIndices(changedList, mListItems);
            if (mListener != null) {
                mListener.onPrimariesChanged(poss);
            }
            Log.d(TAG, "Handled primary account change, size: " + poss.length);
        }
    }

    @Override
    public void onStateChanged(Account account, ERegistrationState erState) {
        onAccountStatusChanged(account);
    }

    @Override
    public void onChannelStateChanged(Account account, ERegistrationChannel channelType, String channelId,
                                      IRegistrationChannelState state) {

        onAccountStatusChanged(account);
    }

    /**
     * The account must not be null, since its id is read for each row. The first row with a
     * matching id is rebuilt in place. The listener then gets an array with one position, or an
     * empty array when no row matches, as for a filtered-out account.
     */
    public void onAccountStatusChanged(Account account) {
        List<AccountListItemData> changedList = new ArrayList<>();
        for (int i = 0; i < mListItems.size(); i++) {
            AccountListItemData ali = mListItems.get(i);
            if (ali.id != account.getId())
                continue;

            updateListItem(ali, account);
            changedList.add(ali);
            break;
        }

        int poss[] = getItemIndices(changedList, mListItems);
        if (mListener != null) {
            mListener.onAccountsChanged(poss);
        }
    }

    /**
     * Appends one new row per account to resultList without clearing it. The placeholder values in
     * the constructor are all overwritten by updateListItem.
     */
    private void convertList(@NonNull final List<Account> accounts, @NonNull List<AccountListItemData> resultList) {
        for (int i = 0; i < accounts.size(); i++) {
            AccountListItemData ali = new AccountListItemData(-1, "", null, null, false, false, false, -1, -1, -1);
            updateListItem(ali, accounts.get(i));
            resultList.add(ali);
        }
    }

    /**
     * Overwrites every displayed field of the row from the account. A hardwired account is shown
     * as not switchable, and the switch shows the Enabled setting.
     */
    private void updateListItem(@NonNull final AccountListItemData item, @NonNull final Account acc) {
        item.id = acc.getId();
        item.name = acc.getStr(EAccountSetting.AccountName);
        item.info = getAccountInfo(acc);
        item.isPrimary = mAccounts.isPrimaryAccount(acc);
        item.isSwitchable = !acc.getBool(EAccountSetting.Hardwired);
        item.isSwitchedOn = acc.getBool(EAccountSetting.Enabled);

        item.mainIcon = getAccountIcon(acc);
        item.gcmIcon = getGcmIcon(acc);
        item.syncIcon = getSyncIcon(acc);
        item.error = getErrorMessage(acc);
    }

    /**
     * Returns one index per sublist item, in the same order. indexOf matches by equals and yields
     * -1 for rows not in fullList.
     */
    private int[] getItemIndices(List<AccountListItemData> subList, List<AccountListItemData> fullList) {
        int result[] = new int[subList.size()];
        for (int i = 0; i < subList.size(); i++)
            result[i] = fullList.indexOf(subList.get(i));
        return result;
    }

    @Nullable
    private Account getLocalPrimaryAccount() {
        for (int i = 0; i < getItemsCount(); i++) {
            AccountListItemData data = getItemAt(i);
            if (data.isPrimary)
                return mAccounts.getAccount(data.id);
        }
        return null;
    }

    @Nullable
    private String getAccountInfo(@NonNull final Account account) {
        String userName = account.getStr(EAccountSetting.UserName);
        String domain = account.getStr(EAccountSetting.Domain);
        String accName = account.getStr(EAccountSetting.AccountName);

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(domain)) {
            if (mSettingsC.getBool(ESetting.ShowUriDomain)) {
                return userName + "@" + domain;
            } else {
                return TextUtils.equals(userName, accName) ? null : userName;
            }
        } else {
            return null;
        }
    }

    @Nullable
    private String getErrorMessage(@NonNull final Account account) {
        String err = null;

        switch (account.getState()) {
            case Unregistered:
            case RegistrationFailed:
                if (account.getError() != null) {
                    // The context comes from the weak reference at call time and may be null.
                    err = account.getError().getMessage(mContextRef.get(), account.getData());
                }
                break;
            default:
                break;
        }
        return err;
    }

    @DrawableRes
    private int getGcmIcon(@NonNull final Account account) {
        if (!mSettingsC.getBool(ESetting.FeaturePush) ||
                account.getType() == EAccountType.Xmpp ||
                TextUtils.isEmpty(mSettingsC.getStr(ESetting.PushServerUrl))) {
            return R.drawable.transparent;
        }

        return ((account.getBool(EAccountSetting.Enabled) && account.getBool(EAccountSetting.UsePushNotifications)) ?
                R.drawable.account_status_registred_push : R.drawable.account_status_disabled_push);
    }

    @DrawableRes
    private int getSyncIcon(@NonNull final Account account) {
        if (!mSettingsC.getBool(ESetting.FeatureRemoteSync) ||
                account.getType() == EAccountType.Sip ||
                !account.getBool(EAccountSetting.RemoteSyncEnabled)) {
            return R.drawable.transparent;
        }

        if (account.getBool(EAccountSetting.Enabled)) {
            if (mRemoteSyncC.getRemoteSync().isLoggedIn()) {
                return R.drawable.im_sync_status_registred;
            } else {
                return R.drawable.im_sync_status_notregistred;
            }
        } else {
            return R.drawable.im_sync_status_disabled;
        }
    }

    @DrawableRes
    private int getAccountIcon(@NonNull final Account account) {
        // Stays -1 for account types other than Sip, Xmpp and SmsApi, and for states not listed in
        // the switches below.
        int iconResID = -1;

        switch (account.getType()) {
            case Sip:
                switch (account.getState()) {
                    case Unregistered:
                    case Unregistering:
                        iconResID = R.drawable.account_status_disabled;
                        break;
                    case Registering:
                        iconResID = R.drawable.account_status_trying_to_register;
                        break;
                    case Registered:
                        // A SIP account registered for outbound use only gets the outgoing-only
                        // icon instead of the full registered one.
                        iconResID = account.getChannelState(ERegistrationChannel.Sip) == ESipRegistrationState.RegisteredOutboundOnly ?
                                R.drawable.account_status_registred_outgoing : R.drawable.account_status_registred;
                        break;
                    case RegistrationFailed:
                        iconResID = R.drawable.account_status_registration_failed;
                        break;
                }
                break;
            case Xmpp:
            case SmsApi:
                switch (account.getState()) {
                    case Unregistered:
                    case Unregistering:
                        iconResID = R.drawable.im_account_status_disabled;
                        break;
                    case Registering:
                        iconResID = R.drawable.im_account_status_trying_to_register;
                        break;
                    case Registered:
                        iconResID = R.drawable.im_account_status_registred;
                        break;
                    case RegistrationFailed:
                        iconResID = R.drawable.im_account_status_registration_failed;
                        break;
                }
                break;
        }

        return iconResID;
    }

    /**
     * Null is allowed, since every notification checks the listener first.
     */
    public void setListener(@Nullable final IAccountListProviderListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds every row from the current accounts. With shouldNotifyListener false, or without a
     * listener, the change is silent.
     */
    public void reload(boolean shouldNotifyListener) {
        mListItems.clear();
        List<Account> accounts = mAccounts.getAccounts();

        Predicate<Account> filter = new Predicate<Account>() {
            @Override
            public boolean test(Account account) throws Exception {
                return (account != null ? !"Collab SIP".equals(account.getStr(EAccountSetting.AccountName)) : false);
            }
        };
        List<Account> accs = Observable.fromIterable(accounts).filter(filter).toList().blockingGet();

        convertList(accs, mListItems);

        if (!shouldNotifyListener || mListener == null) {
            return;
        }

        // A full invalidation, because after a reload no row positions can be mapped to the old
        // list.
        mListener.onListInvalidated();
    }

    @Override
    public void clean() {
    }

    public void destroy() {
        // Once the list is null, getItemsCount and getItemAt return 0 and null.
        mListener = null;
        mAccounts = null;
        mSettingsC = null;
        mRemoteSyncC = null;
        clean();
        mListItems.clear();
        mListItems = null;
    }
}
