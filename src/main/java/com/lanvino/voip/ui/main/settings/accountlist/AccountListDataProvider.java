/*
 * Keeps the row data for the account settings list and tells a listener which rows changed. Rows
 * are built from the accounts controller, and any account named "Collab SIP" is left out. reload
 * rebuilds every row from scratch. onAccountsChanged applies a change set in a fixed order
 * (changed, removed, added, then primary switch) and reports the row indices for each step.
 * onAccountStatusChanged refreshes a single row. updateListItem fills each row, deriving its text,
 * flags, icons and error from the account and from global settings. Rows are located by list
 * position and by AccountListItemData equality.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsProviderObserver;
import com.lanvino.common.controller.remotesync.IRemoteSyncCtrlActions;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.AccountListItemData;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class AccountListDataProvider implements ISimpleDataProvider<AccountListItemData>, IAccountsProviderObserver {
    private static final String TAG = "AccountListDataProvider";
    /**
     * Accounts with exactly this account name are kept out of the list, and a primary switch to or
     * from such an account is not reported.
     */
    private static final String COLLAB_ACCOUNT_NAME = "Collab SIP";


    /**
     * Callbacks receive positions in mListItems: removals report positions from before the rows
     * are taken out, additions report positions after the rows are appended.
     */
    public interface IAccountListProviderListener {
        void onListInvalidated();

        void onAccountsChanged(@NonNull int[] changedIndices);

        void onAccountsRemoved(@NonNull int[] removedIndices);

        void onAccountsAdded(@NonNull int[] addedIndices);

        void onPrimariesChanged(@NonNull @Size(value = 2) int[] primaryIndices);
    }
    private IAccountsCtrlActions mAccountsC;
    private ISettingsCtrlActions mSettingsC;
    private IRemoteSyncCtrlActions mRemoteSyncC;
    private IAccountListProviderListener mListener;
    /**
     * Row data in display order. It is created once in the constructor and refilled in place by
     * reload, so this field is never reassigned.
     */
    private List<AccountListItemData> mListItems;

    public AccountListDataProvider(@NonNull IAccountListProviderListener listener,
                            @NonNull IAccountsCtrlActions accountsCtrl,
                            @NonNull ISettingsCtrlActions settingsCtrl,
                            @NonNull IRemoteSyncCtrlActions remoteSyncCtrl) {

        mAccountsC = accountsCtrl;
        mSettingsC = settingsCtrl;
        mRemoteSyncC = remoteSyncCtrl;
        mListener = listener;

        mListItems = new ArrayList<>();
        // Passing false fills the rows without notifying the listener.
        reload(false);
    }

    @Override
    public int getItemsCount() {
        return mListItems != null ? mListItems.size() : 0;
    }

    @Override
    public AccountListItemData getItemAt(int position) {
        // The position must be between 0 and getItemsCount()-1; List.get throws for anything
        // outside that range.
        return mListItems != null ? mListItems.get(position) : null;
    }

    @Override
    public void clean() {
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo info) {

        // A null controller is treated as destroyed, and the whole change set is dropped.
        if (mAccountsC == null) {
            Log.w(TAG, "onAccountsChanged - already destroyed.");
            return;
        }

        // The predicate returns true for accounts to keep: any non-null account whose name is not
        // the Collab name. Null accounts are dropped.
        Predicate<Account> skip = account -> {
            if (account == null) return false;
            String accountName = account.getStr(EAccountSetting.AccountName);
            return !COLLAB_ACCOUNT_NAME.equals(accountName);
        };

        // fromIterable emits on the calling thread, so blockingGet returns at once with a new list
        // holding only the kept accounts.
        List<Account> changedAccounts = Observable.fromIterable(info.getChangedAccounts())
                .filter(skip)
                .toList()
                .blockingGet();
        List<Account> removedAccounts = Observable.fromIterable(info.getRemovedAccounts())
                .filter(skip)
                .toList()
                .blockingGet();
        List<Account> addedAccounts = Observable.fromIterable(info.getAddedAccounts())
                .filter(skip)
                .toList()
                .blockingGet();
        // The old primary is read from the rows' isPrimary flags before the changed rows and the
        // loop below rewrite them. Null means no row is marked primary.
        Account oldPrimaryAccount = getLocalPrimaryAccount();

        if (changedAccounts != null && !changedAccounts.isEmpty()) {
            List<AccountListItemData> changedList = new ArrayList<>();
            convertList(changedAccounts, changedList);

            // Rows are matched with indexOf, so this relies on AccountListItemData equality. A
            // changed account with no row is dropped here and gets no update.
            changedList.retainAll(mListItems);
            // retainAll keeps changedList in its own order, so changesIndices[i] belongs to
            // changedList.get(i); the loop below relies on this pairing.
            int[] changesIndices = getItemIndices(changedList, mListItems);

            for (int i = 0; i < changesIndices.length; i++) {
                // Swaps the freshly built row object into the old row's position, so list order is
                // unchanged.
                mListItems.set(changesIndices[i], changedList.get(i));
            }

            if (mListener != null) {
                mListener.onAccountsChanged(changesIndices);
            }

            Log.d(TAG, "Handled changed accounts, size: " + changesIndices.length);
        }

        if (removedAccounts != null && !removedAccounts.isEmpty()) {
            List<AccountListItemData> removedList = new ArrayList<>();
            convertList(removedAccounts, removedList);
            // Indices are taken before removeAll, so they describe positions the listener still
            // holds. A removed account with no row gives -1.
            int[] removedIndices = getItemIndices(removedList, mListItems);

            if (mListener != null) {
                mListener.onAccountsRemoved(removedIndices);
            }

            // removeAll also uses equality: every row equal to any of the built removal rows is
            // taken out.
            mListItems.removeAll(removedList);
            Log.d(TAG, "Handled removed accounts, size: " + removedIndices.length);
        }

        if (addedAccounts != null && !addedAccounts.isEmpty()) {
            List<AccountListItemData> addedList = new ArrayList<>();
            convertList(addedAccounts, addedList);
            // New rows go to the end. For example, with 5 rows before and 2 accounts added, the
            // listener gets indices 5 and 6.
            mListItems.addAll(addedList);
            int[] addedIndices = getItemIndices(addedList, mListItems);

            if (mListener != null) {
                mListener.onAccountsAdded(addedIndices);
            }

            Log.d(TAG, "Handled added accounts, size: " + addedIndices.length);
        }

        Account newPrimaryAccount = mAccountsC.getPrimaryAccount();

        String oldName = oldPrimaryAccount == null ? "nothing" : oldPrimaryAccount.getStr(EAccountSetting.AccountName);
        String newName = newPrimaryAccount == null ? "nothing" : newPrimaryAccount.getStr(EAccountSetting.AccountName);

        // A switch to or from the Collab account is not reported, since that account has no row.
        // For example, an old name of "Collab SIP" makes this true, and the block below is
        // skipped.
        boolean isPoppingCollabInOrOut = COLLAB_ACCOUNT_NAME.equals(oldName) || COLLAB_ACCOUNT_NAME.equals(newName);

        if (info.isPrimaryAccountChanged() && !isPoppingCollabInOrOut) {

            // When there is no new primary, newPrimaryId is -1, and only a row with that id would
            // stay marked.
            int newPrimaryId = newPrimaryAccount == null ? -1 : newPrimaryAccount.getId();
            int oldPrimaryId = oldPrimaryAccount == null ? -1 : oldPrimaryAccount.getId();

            List<AccountListItemData> changes = new ArrayList<>();
            // Every row's isPrimary flag is rewritten, not just the two affected rows. The changes
            // list gathers the old and new primary rows in list order; for example, old at 3 and
            // new at 1 give indices [1, 3].
            for (int i = 0; i < getItemsCount(); i++) {
                AccountListItemData item = mListItems.get(i);
                item.isPrimary = item.id == newPrimaryId;

                if (item.id == oldPrimaryId || item.id == newPrimaryId) {
                    changes.add(item);
                }
            }

            int[] primnaryIndices = getItemIndices(changes, mListItems);
            if (mListener != null) {
                mListener.onPrimariesChanged(primnaryIndices);
            }

            Log.d(TAG, "Handled primary account change, size: " + primnaryIndices.length);
        }
    }

    /**
     * Only the first row with the account's id is rebuilt in place. An account with no row, such
     * as the filtered Collab account, gives the listener an empty array.
     */
    @Override
    public void onAccountStatusChanged(Account account) {
        List<AccountListItemData> changes = new ArrayList<>();
        for (int i = 0; i < mListItems.size(); i++) {
            AccountListItemData listItem = mListItems.get(i);
            if (listItem.id == account.getId()) {
                updateListItem(listItem, account);
                changes.add(listItem);
                break;
            }
        }

        int[] changesIndices = getItemIndices(changes, mListItems);
        if (mListener != null) {
            mListener.onAccountsChanged(changesIndices);
        }
    }

    /**
     * Null is allowed and silences notifications; every place that notifies checks for null first.
     */
    public void setListener(@Nullable IAccountListProviderListener listener) {
        mListener = listener;
    }

    /**
     * Loads accounts from AccountsCtrl. Should be called when data list is not attached to adapter, as
     * details objects will be recreated.
     */
    public void reload(boolean isInvalidated) {
        // Rows are cleared in place and rebuilt as new objects. No index-based callbacks are sent;
        // onListInvalidated is called only when isInvalidated is true.
        mListItems.clear();

        Predicate<Account> skip = account -> {
            if (account == null) return false;
            String accountName = account.getStr(EAccountSetting.AccountName);
            return !COLLAB_ACCOUNT_NAME.equals(accountName);
        };

        // AccountsFilter.ALL fetches every account before the Collab account is filtered out. Row
        // order follows the provider's order.
        List<Account> accounts = mAccountsC.getAccountsProvider().getAccounts(AccountsFilter.ALL);
        List<Account> filteredAccounts = Observable.fromIterable(accounts)
                .filter(skip)
                .toList()
                .blockingGet();

        convertList(filteredAccounts, mListItems);

        if (isInvalidated && mListener != null) {
            mListener.onListInvalidated();
        }
    }

    private void convertList(@NonNull List<Account> source, @NonNull List<AccountListItemData> target) {
        for (int i = 0; i < source.size(); i++) {
            // A blank row is created, filled from the account by updateListItem, and then appended
            // to target.
            AccountListItemData listItem = new AccountListItemData(-1, "", null, null, false, false, false, -1, -1, -1);
            updateListItem(listItem, source.get(i));
            target.add(listItem);
        }
    }

    private void updateListItem(@NonNull AccountListItemData target, @NonNull Account source) {
        target.id = source.getId();
        target.name = source.getStr(EAccountSetting.AccountName);
        target.info = getAccountInfo(source);
        // The controller is asked about each account, so a freshly built row carries the current
        // primary flag.
        target.isPrimary = mAccountsC.isPrimaryAccount(source);
        // Hardwired accounts get no on/off switch.
        target.isSwitchable = !source.getBool(EAccountSetting.Hardwired);
        target.isSwitchedOn = source.isEnabled();
        target.mainIcon = getAccountIcon(source.getType(), source.getAccountStatus());
        target.gcmIcon = getGcmIcon(source);
        target.syncIcon = getSyncIcon(source);
        target.error = getErrorMessage(source);
    }

    /**
     * Maps each item to its first position in list using indexOf, that is, by equals. An item not
     * in list yields -1. The result has the same length and order as items.
     */
    private int[] getItemIndices(List<AccountListItemData> items, List<AccountListItemData> list) {
        int[] out = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            out[i] = list.indexOf(items.get(i));
        }
        return out;
    }

    @Nullable
    private Account getLocalPrimaryAccount() {
        for (int i = 0; i < getItemsCount(); i++) {
            AccountListItemData item = getItemAt(i);
            if (item.isPrimary) {
                return mAccountsC.getAccount(item.id);
            }
        }
        return null;
    }

    @Nullable
    private String getAccountInfo(@NonNull Account acc) {
        String userName = acc.getStr(EAccountSetting.UserName);
        String domain = acc.getStr(EAccountSetting.Domain);
        String accountName = acc.getStr(EAccountSetting.AccountName);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(domain)) {
            if (mSettingsC.getBool(ESetting.ShowUriDomain)) {
                return userName + "@" + domain;
            } else if (TextUtils.equals(userName, accountName)) {
                return null;
            } else {
                return userName;
            }
        } else {
            return null;
        }
    }

    @Nullable
    private String getErrorMessage(@NonNull Account acc) {
        // Only these four inactive or failed statuses show the account's registration error; every
        // other status shows none.
        switch (acc.getAccountStatus()) {
            case Disabled:
            case Unregistered:
            case Deregistered:
            case RegistrationFailed:
                return acc.getRegistrationErrorMessage();
            default:
                return null;
        }
    }

    @DrawableRes
    private int getGcmIcon(@NonNull Account acc) {

        // With the push feature off, every account type gets the transparent icon.
        if (!mSettingsC.getBool(ESetting.FeaturePush)) {
            return R.drawable.transparent;
        }

        switch (acc.getType()) {
            case Sip:
                // SIP push needs a configured push server URL, and without one no push icon is
                // shown. With one, the icon reads registered only when the account is enabled and
                // push is on; otherwise it reads disabled.
                if (TextUtils.isEmpty(mSettingsC.getStr(ESetting.PushServerUrl))) {
                    return R.drawable.transparent;
                } else {
                    if (acc.isEnabled() && acc.getBool(EAccountSetting.UsePushNotifications)) {
                        return R.drawable.account_status_registred_push;
                    } else {
                        return R.drawable.account_status_disabled_push;
                    }
                }

            case Xmpp:
                // For XMPP, the account template decides. If its push option is hidden, no push
                // icon is shown; otherwise the same enabled-and-push check as for SIP applies.
                EGuiVisibility pushVis = mSettingsC.getAccountTemplate(acc).getVisibility(EGuiElement.UsePushNotifications);
                if (pushVis == EGuiVisibility.Hidden) {
                    return R.drawable.transparent;
                } else {
                    if (acc.isEnabled() && acc.getBool(EAccountSetting.UsePushNotifications)) {
                        return R.drawable.account_status_registred_push;
                    } else {
                        return R.drawable.account_status_disabled_push;
                    }
                }

            // SmsApi and any other type show no push icon.
            case SmsApi:

            default:
                return R.drawable.transparent;
        }
    }

    @DrawableRes
    private int getSyncIcon(@NonNull Account acc) {
        // No sync icon is shown when the feature is off, for SIP accounts, or when the account has
        // remote sync off. For example, an enabled XMPP account with sync on shows registered or
        // not-registered, depending on the sync login state.
        if (!mSettingsC.getBool(ESetting.FeatureRemoteSync) || acc.getType() == EAccountType.Sip || !acc.getBool(EAccountSetting.RemoteSyncEnabled)) {
            return R.drawable.transparent;
        } else {
            if (acc.isEnabled()) {
                if (mRemoteSyncC.getRemoteSync().isLoggedIn()) {
                    return R.drawable.im_sync_status_registred;
                } else {
                    return R.drawable.im_sync_status_notregistred;
                }
            } else {
                return R.drawable.im_sync_status_disabled;
            }
        }
    }

    @DrawableRes
    private int getAccountIcon(@NonNull EAccountType account, @NonNull EAccountStatus status) {
        // The account type picks the icon set and the status picks the image. SIP has its own
        // outbound-only image. XMPP and SmsApi share the IM set, in which outbound-only counts as
        // registered and deregistered as disabled.
        switch (account) {
            case Sip:
                switch (status) {
                    case Unregistered:
                    case RegistrationFailed:
                    case Deregistered:
                        return R.drawable.account_status_registration_failed;

                    case Registered:
                        return R.drawable.account_status_registred;

                    case TryingToRegister:
                        return R.drawable.account_status_trying_to_register;

                    case RegisteredOutboundOnly:
                        return R.drawable.account_status_registred_outgoing;

                    case Disabled:
                        return R.drawable.account_status_disabled;
                }

            case Xmpp:
                switch (status) {
                    case Unregistered:
                    case RegistrationFailed:
                        return R.drawable.im_account_status_registration_failed;

                    case Deregistered:
                    case Disabled:
                        return R.drawable.im_account_status_disabled;

                    case Registered:
                    case RegisteredOutboundOnly:
                        return R.drawable.im_account_status_registred;

                    case TryingToRegister:
                        return R.drawable.im_account_status_trying_to_register;
                }

            case SmsApi:
                switch (status) {
                    case Unregistered:
                    case RegistrationFailed:
                        return R.drawable.im_account_status_registration_failed;

                    case Deregistered:
                    case Disabled:
                        return R.drawable.im_account_status_disabled;

                    case Registered:
                    case RegisteredOutboundOnly:
                        return R.drawable.im_account_status_registred;

                    case TryingToRegister:
                        return R.drawable.im_account_status_trying_to_register;
                }
        }

        return -1;
    }
}
