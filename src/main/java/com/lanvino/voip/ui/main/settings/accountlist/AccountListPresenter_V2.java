/*
 * Drives the settings screen's account list on top of the accounts_v2 IAccounts API. Enable,
 * disable and delete requests return no result here. Their outcomes arrive through two observer
 * fields: the change observer reports a successful delete, and the state observer reports enable
 * or delete failures according to the account error's source. Data-provider callbacks are
 * forwarded as AccountListPresenter.Events, and remote-sync callbacks reload the provider
 * directly. onCreate must run first to build the provider and attach the observers. onDestroy
 * destroys the provider and detaches every observer.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.Account;
import com.lanvino.common.controller.accounts_v2.core.Accounts;
import com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts_v2.core.IAccountError;
import com.lanvino.common.controller.accounts_v2.core.IAccounts;
import com.lanvino.common.controller.accounts_v2.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts_v2.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.remotesync.IRemoteSyncObserver;
import com.lanvino.common.controller.remotesync.RemoteSync;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.voip.R;

import java.util.Map;

public class AccountListPresenter_V2 extends AbstractPresenter implements
        AccountListDataProvider_V2.IAccountListProviderListener,
        IRemoteSyncObserver {

    public enum Events implements IPresenterEventTypeEnum {
        ACCOUNTS_ADDED,
        ACCOUNTS_REMOVED,
        ACCOUNTS_CHANGED,
        ACCOUNT_PRIMARY_CHANGED,
        ACCOUNTS_INVALIDATED,
        ACCOUNT_DELETE_SUCCESS,
        ACCOUNT_DELETE_FAILURE,
        ACCOUNT_ENABLE_FAILURE;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    private AccountListDataProvider_V2 mDataProvider;
    private IAccounts mAccounts;
    private NetworkModule mNetworkModule;
    /**
     * Account handed to deleteAccount. The change observer uses it to recognise the deletion, and
     * revertUndoAccount uses it to recreate the account.
     */
    private Account mUndoAccount;

    /**
     * Updates the provider first. It then fires ACCOUNT_DELETE_SUCCESS only when the first removed
     * account's id equals the pending undo account's id. For example, deleting account 7 yields
     * removed [7] and the message; removing any other account fires nothing.
     */
    private IAccountsChangeObserver mAccountsChangeObserver = new IAccountsChangeObserver() {
        @Override
        public void onAccountsChanged(AccountsChangeInfo info) {
            mDataProvider.onAccountsChanged(info);
            if (mUndoAccount != null && info.hasRemovedAccounts() && info.getRemovedAccounts().get(0).getId() == mUndoAccount.getId()) {
                // The message uses the raw AccountName setting.
                String deletedMessage = getString(R.string.tAccList_YouDeletedAccount, mUndoAccount.getStr(EAccountSetting.AccountName));
                firePresenterEvent(AccountListPresenter.Events.ACCOUNT_DELETE_SUCCESS, deletedMessage);
            }
        }
    };


    /**
     * Runs on every registration-state change. Besides updating the provider, it turns an account
     * error into events according to the error's source.
     */
    private IAccountsStateObserver mAccountsStateObserver = new IAccountsStateObserver() {
        @Override
        public void onStateChanged(Account account, ERegistrationState state) {
            mDataProvider.onStateChanged(account, state);

            if (account.hasError() && account.getError().getSource() == IAccountError.EAccountErrorSource.ActionEnable) {
                // An ActionEnable error sends its message and then ACCOUNTS_CHANGED for the
                // account's row, found by a linear scan that stops at the first id match.
                firePresenterEvent(AccountListPresenter.Events.ACCOUNT_ENABLE_FAILURE, account.getError().getMessage(getContext(), account.getData()));
                for (int i = 0; i < mDataProvider.getItemsCount(); i++) {
                    if (mDataProvider.getItemAt(i).id == account.getId()) {
                        firePresenterEvent(AccountListPresenter.Events.ACCOUNTS_CHANGED, new int[] {i});
                        break;
                    }
                }
            }

            // Checked independently of the enable case, so an ActionDelete error is reported as a
            // delete failure whatever happened above.
            if (account.hasError() && account.getError().getSource() == IAccountError.EAccountErrorSource.ActionDelete) {
                firePresenterEvent(AccountListPresenter.Events.ACCOUNT_DELETE_FAILURE, account.getError().getMessage(getContext(), account.getData()));
            }
        }

        @Override
        public void onChannelStateChanged(Account account, ERegistrationChannel channel, String channelId, IRegistrationChannelState channelState) {
            mDataProvider.onChannelStateChanged(account, channel, channelId, channelState);
        }
    };


    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
        // The provider and mAccounts are both given the IAccounts instance from Accounts.get for
        // this context.
        mDataProvider = new AccountListDataProvider_V2(this, Accounts.get(getContext()), mControllers.settings, mControllers.remoteSync, getContext());
        mAccounts = Accounts.get(getContext());
        mAccounts.attachChangeObserver(mAccountsChangeObserver);
        mAccounts.attachStateObserver(mAccountsStateObserver);
        RemoteSync.attachObserver(this);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    @Override
    public void onAccountsAdded(@NonNull int[] indexes) {
        firePresenterEvent(AccountListPresenter.Events.ACCOUNTS_ADDED, indexes);
    }

    @Override
    public void onAccountsChanged(@NonNull int[] indexes) {
        firePresenterEvent(AccountListPresenter.Events.ACCOUNTS_CHANGED, indexes);
    }

    @Override
    public void onAccountsRemoved(@NonNull int[] indexes) {
        firePresenterEvent(AccountListPresenter.Events.ACCOUNTS_REMOVED, indexes);
    }

    @Override
    public void onPrimariesChanged(@NonNull @Size(2) int[] indexes) {
        firePresenterEvent(AccountListPresenter.Events.ACCOUNT_PRIMARY_CHANGED, indexes);
    }

    @Override
    public void onListInvalidated() {
        firePresenterEvent(AccountListPresenter.Events.ACCOUNTS_INVALIDATED);
    }

    @Override
    public void onFetchRangeCompleted() {

    }

    @Override
    public void onRemoteSyncCompleted() {

    }

    /**
     * All remote-sync callbacks reload the provider with true directly, without posting.
     */
    @Override
    public void onConnected() {
        mDataProvider.reload(true);
    }

    @Override
    public void onSyncAccountsDisabled() {
        mDataProvider.reload(true);
    }

    @Override
    public void onDisconnected() {
        mDataProvider.reload(true);
    }

    @Override
    public void onSyncError(String errorCode, String errorMessage) {
        mDataProvider.reload(true);
    }

    @Override
    public void onSyncableAccountsChanged() {
        mDataProvider.reload(true);
    }

    @Override
    public void onRegisterSmsApiAccount() {
        mDataProvider.reload(true);
    }

    @NonNull
    public AccountListDataProvider_V2 getDataProvider() {
        return this.mDataProvider;
    }

    /**
     * All five conditions must hold. Here "active" means the Enabled setting is on and the state
     * is Registered. The account count and the primary account are read from
     * mControllers.accounts, while the account itself comes from mAccounts.
     */
    public boolean canSetAsPrimary(int position) {
        Account account = getAccountAt(position);
        boolean accountHasName = !TextUtils.isEmpty(account.getStr(EAccountSetting.AccountName));
        boolean isSipAccount = account.getType() == EAccountType.Sip;
        boolean enoughAccountsFound = mControllers.accounts.getAccounts().size() > 1;
        boolean isAccountPrimary = account.equals(mControllers.accounts.getPrimaryAccount());
        boolean isAccountActive = account.getBool(EAccountSetting.Enabled) && (account.getState() == ERegistrationState.Registered);

        return accountHasName && isSipAccount && enoughAccountsFound && !isAccountPrimary && isAccountActive;
    }

    public boolean canDeleteAccount(int position) {
        Account account = getAccountAt(position);
        EAccTemplateType accountType = (EAccTemplateType) account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class);
        boolean isProvision = accountType == EAccTemplateType.Provisioned;
        boolean featureHideDeleteProvAccount = mControllers.settings.getBool(ESetting.FeatureHideDeleteProvAccount);
        return !(isProvision && featureHideDeleteProvAccount);
    }

    /**
     * Outcomes are not returned here. An enable failure arrives later through
     * mAccountsStateObserver.
     */
    public void setAccountEnabled(int accountId, boolean enable) {
        Account account = mAccounts.getAccount(accountId);
        if (enable) {
            mAccounts.enableAccount(account);
        }
        else {
            mAccounts.disableAccount(account);
        }
    }

    public void deleteAccount(int position) {
        // Set before the delete request so the change observer can match the removal against it
        // when it arrives.
        mUndoAccount = getAccountAt(position);
        mAccounts.deleteAccount(mUndoAccount);
    }

    public void setPrimary(int position) {
        mAccounts.setPrimaryAccount(getAccountAt(position));
    }

    public void forgetUndoAccount() {
        mUndoAccount = null;
    }

    /**
     * Copies every stored account setting onto a template cloned from the account's template with
     * the same id, then creates the account through mControllers.accounts. The undo account is
     * cleared afterwards in every case.
     */
    public void revertUndoAccount() {
        if(mUndoAccount != null) {
            AccountTemplate template = new AccountTemplate(mControllers.settings.getAccountTemplate(mUndoAccount).getId(), mControllers.settings.getAccountTemplate(mUndoAccount));

            for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mUndoAccount.getData().getAccountSettings().entrySet()) {
                template.set(entry.getKey(), entry.getValue());
            }

            mControllers.accounts.createAccount(template);
        }

        forgetUndoAccount();
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();
        forgetUndoAccount();
        // The provider is destroyed before the observers that feed it are detached.
        mDataProvider.destroy();
        mAccounts.detachStateObserver(mAccountsStateObserver);
        mAccounts.detachChangeObserver(mAccountsChangeObserver);
        RemoteSync.detachObserver(this);
    }

    private Account getAccountAt(int position) {
        // Maps a list position to the item's id and looks the account up in mAccounts.
        int id = getDataProvider().getItemAt(position).id;
        return mAccounts.getAccount(id);
    }

    /**
     * Returns false for an unknown id or when the account's template hides RootAccountPrefScreen.
     */
    public boolean showAccountDetails(int accountId) {
        Account account = mAccounts.getAccount(accountId);
        if (account == null) {
            return false;
        }
        AccountTemplate template = mControllers.settings.getAccountTemplate(account);
        return template.getVisibilities().get(EGuiElement.RootAccountPrefScreen) != EGuiVisibility.Hidden;
    }

    /**
     * The add button is shown unless AddAccountButton is explicitly Hidden.
     */
    public boolean shouldShowAddButton() {
        EGuiVisibility visibility = mControllers.settings.getGuiVisibilities().get(EGuiElement.AddAccountButton);
        return visibility != EGuiVisibility.Hidden;
    }
}
