/*
 * Exposes the account store returned by Accounts.get as a controller and relays its events to
 * controller observers. Every IAccountsCtrlActions call is forwarded to that store, which is
 * looked up again from the context on each call rather than cached. Two internal observers turn
 * the store's change and state callbacks into notifyObserver broadcasts with the same arguments.
 * Lifecycle hooks drive the store: onStartCtrl attaches the relays and onStackManagerInitialized
 * starts registration with the SIP phone and license checker. Background and foreground switches
 * are passed on, and onDestroyCtrl detaches the relays and destroys the store.
 */
package com.lanvino.common.controller.accounts_v2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts_v2.core.Account;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.Accounts;
import com.lanvino.common.controller.accounts_v2.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts_v2.core.IAccounts;
import com.lanvino.common.controller.accounts_v2.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts_v2.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts_v2.core.ILicenseChecker;
import com.lanvino.common.controller.accounts_v2.core.filters.IAccountsFilter;
import com.lanvino.common.controller.accounts_v2.core.mwi.IMwi;
import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.sdkwrapper.SipStackManager;

import java.util.List;

public class AccountsCtrl extends RCtrlBase<IAccountsCtrlObserver, IAccountsCtrlActions>
        implements IAccountsCtrlActions {

    private static final String TAG = "AccountsCtrl";

    /**
     * Relay for account list changes, assigned in the constructor so its lambda can call
     * fireOnAccountsChanged. The same instance is used in onStartCtrl and onDestroyCtrl, so the
     * detach refers to what was attached.
     */
    private IAccountsChangeObserver mAccountsChangeObserver;
    /**
     * Relay for registration state callbacks; it adds nothing to the arguments and rebroadcasts
     * them through the fire methods.
     */
    private IAccountsStateObserver mAccountsStateObserver = new IAccountsStateObserver() {
        @Override
        public void onStateChanged(Account account, ERegistrationState state) {
            fireOnStateChanged(account, state);
        }

        @Override
        public void onChannelStateChanged(Account account, ERegistrationChannel channel, String channelId, IRegistrationChannelState state) {
            fireOnChannelStateChanged(account, channel, channelId, state);
        }
    };

    /**
     * Each fire method wraps one observer call in a lambda that notifyObserver runs for the
     * controller's observers, passing account, channel and state through unchanged.
     */
    private void fireOnStateChanged(Account account, ERegistrationState state) {
        notifyObserver(observer -> observer.onStateChanged(account, state));
    }

    private void fireOnChannelStateChanged(Account account, ERegistrationChannel channel, String key, IRegistrationChannelState state) {
        notifyObserver(observer -> observer.onChannelStateChanged(account, channel, key, state));
    }

    private void fireOnAccountsChanged(AccountsChangeInfo changeInfo) {
        notifyObserver(observer -> observer.onAccountsChanged(changeInfo));
    }

    public AccountsCtrl(@NonNull Context context) {
        super(context);
        mAccountsChangeObserver = changeInfo -> fireOnAccountsChanged(changeInfo);
        // The license checker resolves the license controller through getController() each time it
        // is called, so it reports the license state at check time rather than at construction.
        mLicenseChecker = () -> ((ILicenseCtrlActions) getController().getLicenseCtrl().getEvents()).isLicensed();
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        // Both relays are attached when the controller starts, so account events raised before
        // onStartCtrl are not rebroadcast.
        Accounts.get(getContext()).attachChangeObserver(mAccountsChangeObserver);
        Accounts.get(getContext()).attachStateObserver(mAccountsStateObserver);
    }

    @Override
    public void onDestroyCtrl() {
        // Order matters: the relays are detached first, then the store is destroyed, and the base
        // teardown runs last. This reverses onStartCtrl, where super ran first.
        Accounts.get(getContext()).detachChangeObserver(mAccountsChangeObserver);
        Accounts.get(getContext()).detachStateObserver(mAccountsStateObserver);
        ((Accounts)Accounts.get(getContext())).destroy();
        super.onDestroyCtrl();
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        // Registration starts only once the SIP stack exists. The store gets the SDK phone, the
        // license checker and the current background flag, so its initial mode matches the app's
        // state at that moment.
        super.onStackManagerInitialized(stackManager);
        ((Accounts)Accounts.get(getContext())).initRegistration(stackManager.getSipPhone(), mLicenseChecker, isAppInBackground());
    }

    @Override
    public void onAppInBackground() {
        // Base handling runs first and the store is told afterwards, the same as in the foreground
        // switch below.
        super.onAppInBackground();
        ((Accounts)Accounts.get(getContext())).onAppInBackground();
    }

    @Override
    public void onAppInForeground() {
        super.onAppInForeground();
        ((Accounts)Accounts.get(getContext())).onAppInForeground();
    }

    private ILicenseChecker mLicenseChecker;

    /**
     * Lookups and edits below are plain pass-throughs to the store; null results and empty lists
     * come from it unchanged.
     */
    @Override
    @Nullable
    public Account getAccount(int id) {
        return Accounts.get(getContext()).getAccount(id);
    }
    @Override
    @Nullable
    public Account getAccount(String identifier) {
        return Accounts.get(getContext()).getAccount(identifier);
    }

    @Override
    @Deprecated
    @Nullable
    public Account getAccountByNickname(String nickname) {
        return Accounts.get(getContext()).getAccountByNickname(nickname);
    }

    @Override
    @NonNull
    public List<Account> getAccounts() {
        return Accounts.get(getContext()).getAccounts();
    }

    @Override
    @NonNull
    public List<Account> getAccounts(@NonNull IAccountsFilter filter) {
        return Accounts.get(getContext()).getAccounts(filter);
    }

    @Override
    @Nullable
    public Account getPrimaryAccount() {
        return Accounts.get(getContext()).getPrimaryAccount();
    }

    @Override
    public boolean isPrimaryAccount(@NonNull Account account) {
        return Accounts.get(getContext()).isPrimaryAccount(account);
    }

    @Override
    public void setPrimaryAccount(@NonNull Account account) {
        Accounts.get(getContext()).setPrimaryAccount(account);
    }

    @NonNull
    @Override
    public IAccounts.CreateAccountResult createAccount(@NonNull AccountTemplate accountTemplate) {
        return Accounts.get(getContext()).createAccount(accountTemplate);
    }

    @Override
    public void updateAccount(@NonNull Account account, @NonNull AccountData.Transaction transaction) {
        Accounts.get(getContext()).updateAccount(account, transaction);
    }

    @Override
    public void deleteAccount(@NonNull Account account) {
        Accounts.get(getContext()).deleteAccount(account);
    }

    @Override
    public void enableAccount(@NonNull Account account) {
        Accounts.get(getContext()).enableAccount(account);
    }

    @Override
    public void disableAccount(@NonNull Account account) {
        Accounts.get(getContext()).disableAccount(account);
    }

    @Override
    public void enableAllAccounts() {
        Accounts.get(getContext()).enableAllAccounts();
    }

    @Override
    public void disableAllAccounts() {
        Accounts.get(getContext()).disableAllAccounts();
    }

    @Override
    public void attachStateObserver(@NonNull IAccountsStateObserver observer) {
        Accounts.get(getContext()).attachStateObserver(observer);
    }

    @Override
    public void detachStateObserver(@NonNull IAccountsStateObserver observer) {
        Accounts.get(getContext()).detachStateObserver(observer);
    }

    @Override
    public void attachChangeObserver(@NonNull IAccountsChangeObserver observer) {
        Accounts.get(getContext()).attachChangeObserver(observer);
    }
    @Override
    public void detachChangeObserver(@NonNull IAccountsChangeObserver observer) {
        Accounts.get(getContext()).detachChangeObserver(observer);
    }

    @Override
    public IMwi getMwi() {
        return Accounts.get(getContext()).getMwi();
    }

    @Override
    public void updateAccountPoints(Account acc) {
        Accounts.get(getContext()).updateAccountPoints(acc);
    }

    /**
     * The controller itself is its action interface, so callers reach these methods through
     * getEvents.
     */
    @Override
    public IAccountsCtrlActions getEvents() {
        return this;
    }
}
