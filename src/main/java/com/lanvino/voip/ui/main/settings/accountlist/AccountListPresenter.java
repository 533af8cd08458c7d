/*
 * Drives the settings screen's account list and turns account actions into presenter events for
 * the view. onCreate builds an AccountListDataProvider with this presenter as its listener, and
 * the provider's index-based callbacks are forwarded unchanged as events. Account-provider and
 * remote-sync notifications are mostly wrapped in post(...) before they touch the provider. User
 * actions resolve a list position or account id to an Account and report failures as events
 * carrying a localized message from getErrorMessage. onCreate must run before any other method,
 * because it creates the provider and registers the observers that onDestroy later detaches.
 */
package com.lanvino.voip.ui.main.settings.accountlist;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.EAccountResult;
import com.lanvino.common.controller.accounts.IAccountsProvider;
import com.lanvino.common.controller.accounts.IAccountsProviderObserver;
import com.lanvino.common.controller.remotesync.IRemoteSyncObserver;
import com.lanvino.common.controller.remotesync.RemoteSync;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.adapters.AccountListAdapter;
import com.lanvino.common.util.LocalString;
import com.lanvino.voip.R;

import java.util.List;

public class AccountListPresenter extends AbstractPresenter implements
        IAccountsProviderObserver,
        AccountListDataProvider.IAccountListProviderListener,
        IRemoteSyncObserver {

    /**
     * Event types fired to the view. getType returns the constant itself, so each value is its own
     * type key.
     */
    public static enum Events implements IPresenterEventTypeEnum {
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

    private AccountListDataProvider mDataProvider;
    private IAccountsProvider mAccountsProvider;
    private NetworkModule mNetworkModule;
    /**
     * Account most recently passed to removeAccount by deleteAccount, kept so revertUndoAccount
     * can recreate it. It is cleared by forgetUndoAccount, after any revert, and in onDestroy.
     */
    private Account mUndoAccount;

    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
        // The provider receives this presenter as its listener, so its onAccounts*,
        // onPrimariesChanged and onListInvalidated callbacks come back to the methods below.
        mDataProvider = new AccountListDataProvider(this, mControllers.accounts, mControllers.settings, mControllers.remoteSync);
        mAccountsProvider = mControllers.accounts.getAccountsProvider();
        // The registration is weak, but onDestroy still detaches it explicitly.
        mAccountsProvider.attachWeakObserver(this);
        RemoteSync.attachObserver(this);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    /**
     * The indexes are positions in the data provider's item list and are passed to the view as the
     * event payload.
     */
    @Override
    public void onAccountsAdded(@NonNull int[] indexes) {
        firePresenterEvent(Events.ACCOUNTS_ADDED, indexes);
    }

    @Override
    public void onAccountsChanged(@NonNull int[] indexes) {
        firePresenterEvent(Events.ACCOUNTS_CHANGED, indexes);
    }

    @Override
    public void onAccountsRemoved(@NonNull int[] indexes) {
        firePresenterEvent(Events.ACCOUNTS_REMOVED, indexes);
    }

    @Override
    public void onPrimariesChanged(@NonNull @Size(2) int[] indexes) {
        firePresenterEvent(Events.ACCOUNT_PRIMARY_CHANGED, indexes);
    }

    @Override
    public void onListInvalidated() {
        firePresenterEvent(Events.ACCOUNTS_INVALIDATED);
    }

    /**
     * This overload comes from IAccountsProviderObserver and differs from the int[] listener
     * callback above. The provider is updated first. A failure event is fired only when the result
     * is not Success and at least one account changed, and its message uses only the first changed
     * account.
     */
    @Override
    public void onAccountsChanged(final AccountsChangeInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                mDataProvider.onAccountsChanged(info);
                if (info.getResult() != EAccountResult.Success && !info.getChangedAccounts().isEmpty()) {
                    firePresenterEvent(Events.ACCOUNT_ENABLE_FAILURE, getErrorMessage(info.getResult(), info.getChangedAccounts().get(0)));
                }
            }
        });
    }

    @Override
    public void onAccountStatusChanged(final Account account) {
        post(new Runnable() {
            @Override
            public void run() {
                mDataProvider.onAccountStatusChanged(account);
            }
        });
    }

    @Override
    public void onFetchRangeCompleted() {

    }

    @Override
    public void onRemoteSyncCompleted() {

    }

    /**
     * Connecting, disconnecting, a sync error and disabling account sync all force a provider
     * reload with true, each posted rather than run inline.
     */
    @Override
    public void onConnected() {
        post(new Runnable() {
            @Override
            public void run() {
                mDataProvider.reload(true);
            }
        });
    }

    @Override
    public void onSyncAccountsDisabled() {
        post(new Runnable() {
            @Override
            public void run() {
                mDataProvider.reload(true);
            }
        });
    }

    @Override
    public void onDisconnected() {
        post(new Runnable() {
            @Override
            public void run() {
                mDataProvider.reload(true);
            }
        });
    }

    @Override
    public void onSyncError(String errorCode, String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                mDataProvider.reload(true);
            }
        });
    }

    /**
     * Unlike the remote-sync callbacks above, this one and the next reload directly on the calling
     * thread.
     */
    @Override
    public void onSyncableAccountsChanged() {
        mDataProvider.reload(true);
    }

    @Override
    public void onRegisterSmsApiAccount() {
        mDataProvider.reload(true);
    }

    @NonNull
    public AccountListDataProvider getDataProvider() {
        return this.mDataProvider;
    }

    /**
     * All five conditions must hold. For example, an enabled, registered, named SIP account that
     * is already primary gives false, and so does any account when only one account exists.
     */
    public boolean canSetAsPrimary(int position) {
        Account account = getAccountAt(position);
        boolean accountHasName = !TextUtils.isEmpty(account.getStr(EAccountSetting.AccountName));
        boolean isSipAccount = account.getType() == EAccountType.Sip;
        boolean enoughAccountsFound = mControllers.accounts.getAccounts().size() > 1;
        boolean isAccountPrimary = account.equals(mControllers.accounts.getPrimaryAccount());
        boolean isAccountActive = account.isEnabled() && account.isRegistered();

        return accountHasName && isSipAccount && enoughAccountsFound && !isAccountPrimary && isAccountActive;
    }

    /**
     * Returns false only for a Provisioned template account while FeatureHideDeleteProvAccount is
     * on. Every other combination can be deleted.
     */
    public boolean canDeleteAccount(int position) {
        Account account = getAccountAt(position);
        EAccTemplateType accountType = (EAccTemplateType) account.getEnum(EAccountSetting.TemplateType, EAccTemplateType.class);
        boolean isProvision = accountType == EAccTemplateType.Provisioned;
        boolean featureHideDeleteProvAccount = mControllers.settings.getBool(ESetting.FeatureHideDeleteProvAccount);
        return !(isProvision && featureHideDeleteProvAccount);
    }

    /**
     * Takes an account id, not a list position as the other actions do.
     */
    public void setAccountEnabled(int accountId, boolean enable) {
        Account account = getAccountById(accountId);
        if (enable) {
            // EnabledBefore is set before the enable attempt, so it stays true even when enabling
            // fails.
            account.set(EAccountSetting.EnabledBefore, true);
            EAccountResult result = mControllers.accounts.enableAccount(account);
            if (result != EAccountResult.Success) {
                firePresenterEvent(Events.ACCOUNT_ENABLE_FAILURE, getErrorMessage(result, account));
                // After a failure, the account's row is found by id and ACCOUNTS_CHANGED is fired
                // for it so the view refreshes that row. The scan stops at the first match, and no
                // change event fires if no row has the id.
                for (int i = 0; i < mDataProvider.getItemsCount(); i++) {
                    if (mDataProvider.getItemAt(i).id == account.getId()) {
                        firePresenterEvent(Events.ACCOUNTS_CHANGED, new int[] {i});
                        break;
                    }
                }
            }
        }
        else {
            // The result of disabling is not checked.
            mControllers.accounts.disableAccount(account, true);
        }
    }

    public void deleteAccount(int position) {
        // The account is stored as the undo candidate before removal is attempted, so it stays set
        // even when removal fails.
        mUndoAccount = getAccountAt(position);
        EAccountResult result = mControllers.accounts.removeAccount(mUndoAccount);

        if (result == EAccountResult.Success) {
            // The success message shows the name as formatted by AccountListAdapter for display.
            // The failure branch uses the result's own message, not getErrorMessage.
            String deletedMessage = getString(R.string.tAccList_YouDeletedAccount, AccountListAdapter.getAccountNameForDisplay(getContext(), mUndoAccount.getStr(EAccountSetting.AccountName)));
            firePresenterEvent(Events.ACCOUNT_DELETE_SUCCESS, deletedMessage);
        }
        else {
            firePresenterEvent(Events.ACCOUNT_DELETE_FAILURE, result.getErrorMessage());
        }
    }

    public void setPrimary(int position) {
        mControllers.accounts.setPrimaryAccount(getAccountAt(position));
    }

    public void forgetUndoAccount() {
        mUndoAccount = null;
    }

    /**
     * Builds a fresh template from the account's template under the same id, copies the deleted
     * account's values into it and creates a new account. The undo account is always cleared
     * afterwards, so a second call does nothing.
     */
    public void revertUndoAccount() {
        if(mUndoAccount != null) {
            AccountTemplate template = new AccountTemplate(mControllers.settings.getAccountTemplate(mUndoAccount).getId(), mControllers.settings.getAccountTemplate(mUndoAccount));
            mUndoAccount.copyValuesToTemplate(template);
            mControllers.accounts.createAccount(template);
        }

        forgetUndoAccount();
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();
        forgetUndoAccount();
        mAccountsProvider.detachObserver(this);
        RemoteSync.detachObserver(this);
    }

    /**
     * Maps a list position to the item's id, then the id to the live Account.
     */
    private Account getAccountAt(int position) {
        return getAccountById(getDataProvider().getItemAt(position).id);
    }

    private Account getAccountById(final int accountId) {
        // Filters all accounts by id and takes the first match. If nothing matches, List.get(0)
        // throws IndexOutOfBoundsException.
        List<Account> foundAccounts = mAccountsProvider.getAccounts(account -> account.getId() == accountId);
        return foundAccounts.get(0);
    }

    /**
     * Maps a failed result to a localized message. Results not listed, including Success, fall
     * through to an empty string. For EmptyMandatoryField the result details are cast to
     * EAccountSetting, and getAccountFieldName throws for any setting it does not name.
     */
    @NonNull
    private String getErrorMessage(@NonNull EAccountResult error, @NonNull Account account) {
        switch (error) {
            case DuplicateNickname:
                return getString(R.string.tAccountAlreadyExists);
            case MaxAccountsReached:
                return getString(R.string.tLimitOfAccountsReachedSimple);
            case MaxSipAccountsReached:
                return getString(R.string.tNotPossibleToAddSipAccountSimple);
            case MaxXmppAccountsReached:
                return getString(R.string.tNotPossibleToAddXmppAccountSimple);
            case EmptyMandatoryField:
                return getString(R.string.tMandatoryFieldMissing, getAccountFieldName(
                        (EAccountSetting) error.getResultDetails()
                ));
            case NotUniqueUserDomain:
                return getString(R.string.tAccountWithTheUsernameAndDomainAlreadyExists);
            case NotFound:
                return getString(R.string.tAccountNotFound);
            case LicenseCheckFailed:
                // Three outcomes: subscription wording when subscription licensing is on,
                // otherwise no-network wording when the connection type is NONE, otherwise the
                // generic text.
                if (mControllers.billing.isSubscriptionLicensingEnabled()) {
                    return getString(R.string.tLicenseVerificationDidNotPassSubscription);
                }
                else {
                    if (mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
                        return getString(R.string.tLicenseVerificationDidNotPassNoNetwork);
                    }
                    else {
                        return getString(R.string.tLicenseVerificationDidNotPass);
                    }
                }
            case CellDataNotEnabled:
                return getCellDataDisabledError(account);
            case ImpsNotEnabled:
                return getString(R.string.tIMDisabled);
            case CallInProgress:
                return getString(R.string.tCantDeleteAccCallInProgress);
            case BriaPushServiceFailedIPv6:
                // The push-service cases read their text through LocalString.getExtStr instead of
                // getString.
                return LocalString.getExtStr(getContext(), R.string.tBriaPushServiceCurrentlyDoesNotSupportIPv6SIPServers);
            case BriaPushServiceFailedUDP:
                return LocalString.getExtStr(getContext(), R.string.tBriaPushServiceCurrentlySupportsUDPTransportOnly);
            case BriaPushServicePrivateIPv4:
                return LocalString.getExtStr(getContext(), R.string.tPrivateIPv4AddressNotSupportForPushDomain);
            case BriaPushServiceIncomingCallsDisabled:
                return LocalString.getExtStr(getContext(), R.string.tIncomingCallsDisabledNotSupportededForPush);
        }

        return "";
    }

    /**
     * Starts with the registration-failed line for the account's name and adds one reason, checked
     * in order. If the VoipOverCellCateg visibility is Enabled it gives the cell-data text, else
     * with no connection the no-data-network text, else the no-Wi-Fi text. Only that last reason
     * is separated by a blank line.
     */
    @NonNull
    private String getCellDataDisabledError(@NonNull Account account) {
        EGuiVisibility vis = ClientConfig.get().getGuiVisibility(EGuiElement.VoipOverCellCateg);
        String nickname = account.getStr(EAccountSetting.AccountName);
        boolean cellDataNotEnabled = vis != null && vis == EGuiVisibility.Enabled;
        boolean noDataNetwork = mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE;

        if (cellDataNotEnabled) {
            return getString(R.string.tRegistrationFailed, nickname) + "\n" + getString(R.string.tCellDataConnectionIsNotEnabled);
        }
        else if (noDataNetwork){
            return getString(R.string.tRegistrationFailed, nickname) + "\n" + getString(R.string.tNoDataNetworkAvailable);
        }

        return getString(R.string.tRegistrationFailed, nickname) + "\n\n" + getString(R.string.tNoWifiConnection);
    }

    @NonNull
    private String getAccountFieldName(@NonNull EAccountSetting accountSetting) {
        switch (accountSetting) {
            case Nickname:
            case AccountName:
                return getString(R.string.tNickname);
            case UserName:
                return getString(R.string.tUserName);
            case Domain:
                return getString(R.string.tSipDomain);
            case Password:
                return getString(R.string.tPassword);
            default:
                throw new IllegalArgumentException("Passed " + accountSetting + " which is not mandatory");
        }
    }

    /**
     * Returns false when the id is unknown, when the account's template hides
     * RootAccountPrefScreen, or when the account is Hardwired.
     */
    public boolean showAccountDetails(int accountId) {
        Account account = mControllers.accounts.getAccount(accountId);
        if (account == null) {
            return false;
        }
        AccountTemplate template = mControllers.settings.getAccountTemplate(account);
        return template.getVisibilities().get(EGuiElement.RootAccountPrefScreen) != EGuiVisibility.Hidden && !account.getBool(EAccountSetting.Hardwired);
    }

    /**
     * The add button is shown unless AddAccountButton is explicitly Hidden.
     */
    public boolean shouldShowAddButton() {
        EGuiVisibility visibility = mControllers.settings.getGuiVisibilities().get(EGuiElement.AddAccountButton);
        return visibility != EGuiVisibility.Hidden;
    }
}
