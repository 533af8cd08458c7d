/*
 * Handles XMPP account state events from the JSON proxy and reports each account state as an app
 * account status. Each state is matched to an XmppAccount by handle. If the handle is unknown, the
 * enabled XMPP push accounts are searched for a matching saved handle, and the SDK account is
 * re-created and stored. Matched accounts are removed from the list returned by
 * getEnabledPushAccounts, and any push accounts left after the loop get a fresh XMPP push account
 * and a login. Statuses 5 and 3 trigger an immediate re-login; every other status is reported
 * through a task handed to the light-work executor.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ThreadExecutors;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppAccountJsonApiProxy;
import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.Xmpp;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the XMPP JSON proxy callbacks; only the account state callback is overridden.
 */
class RegistrationManager$2 extends XmppAccountJsonApiHandler.XmppAccountJsonApiHandlerAdapter {
    final RegistrationManager registrationManager;

    RegistrationManager$2(RegistrationManager manager) {
        this.registrationManager = manager;

    }

    /**
     * eventCode is only logged. The push account list acts as a to-do list: every state matched
     * below removes its account, and whatever is left at the end had no state in this event.
     */
    public void onAccountStateEvent(int eventCode, Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent event) {
        Log.d("RegistrationManager", "xmpp onAccountStateEvent " + eventCode);
        List xmppAccounts = this.registrationManager.mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp);

        for(Iterator stateIter = event.getXmppAccountStateList().iterator(); stateIter.hasNext(); ) {
            final Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState accountState = (Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState)stateIter.next();
            int AccountStatus = accountState.getAccountStatus();
            // First tries the manager's own handle lookup.
            XmppAccount xmppAcc = this.registrationManager.getXmppAccountFromHandle(accountState.getAccount());
            if (xmppAcc == null) {// Unknown handle, search the handles saved in the enabled push accounts
                for (Iterator pushListIter = xmppAccounts.iterator(); pushListIter.hasNext(); ) {
                    Account pushAcc = (Account)pushListIter.next();
                    Log.d("RegistrationManager", "Could not find xmpp account in the list, searching the saved handles");
                    // -1 marks a push account with no saved handle, so such an account never
                    // matches.
                    int savedHandle = pushAcc.getInt(EAccountSetting.XmppPushAccountHandle);
                    Log.d("RegistrationManager", "Saved handle = " + savedHandle + " account state handle = " + accountState.getAccount());
                    // Re-create the xmpp account for a matching saved handle
                    if(savedHandle != -1 && savedHandle == accountState.getAccount()) {
                        Log.d("RegistrationManager", "Found the account matching the handle from the account cb, re-creating xmpp account");
                        // Re-created from the state's settings with the same handle and stored
                        // under the push account, so later lookups for that account find it.
                        xmppAcc = XmppAccountJsonApiProxy.create(this.registrationManager.getXmppProxySdk(), accountState.getAccountSettings(), accountState.getAccount());
                        this.registrationManager.xmppAccounts.put(pushAcc, xmppAcc);
                        break;
                    }
                }
            }
            if (xmppAcc == null) {// Still no Xmpp account, skip this state
                continue;
            }
            final XmppAccount finalXmppAcc = xmppAcc;
            final Account acc = this.registrationManager.getAccount(finalXmppAcc);
            // Removing the matched account keeps it out of the fallback login loop after this one.
            xmppAccounts.remove(acc);
            Log.d("RegistrationManager", "xmpp onAccountStateEvent xmpp account state = " + AccountStatus);
            // Statuses 5 and 3 skip mapping and go straight to a re-login; any other status is
            // mapped with reason -1.
            if(AccountStatus != 5 && AccountStatus != 3) {
                final EAccountStatus accStatus = TypeMapping.mapAccountStatus(AccountStatus, -1);
                Log.d("RegistrationManager", "xmpp onAccountStateEvent new state = " + accStatus.toString() + " acc handle = " + finalXmppAcc.handle().get());
                // Handed to ThreadExecutors.scheduleLightWork rather than run here. Registered
                // also re-registers the XMPP handlers before notifying, TryingToRegister and
                // RegisteredOutboundOnly only notify, and anything else is reported as a
                // disconnect.
                Runnable runnable = () -> {
                    if (accStatus == EAccountStatus.Registered) {
                        registrationManager.registerXmppHandlers(acc.getStr(EAccountSetting.Nickname), finalXmppAcc, false);
                        registrationManager.notifyObserver(
                                observer -> observer.onAccountStatusChanged(acc, null, accStatus,
                                        AccountStatus,
                                        0, ""));
                    } else if(accStatus == EAccountStatus.TryingToRegister || accStatus == EAccountStatus.RegisteredOutboundOnly) {
                        registrationManager.notifyObserver(
                                observer -> observer.onAccountStatusChanged(acc, null, accStatus,
                                        AccountStatus, 0, ""));
                    } else {
                        // Any other status is reported as a disconnect
                        registrationManager.fireOnDisconnect(finalXmppAcc, acc.getStr(EAccountSetting.Nickname), 0, accStatus, "Remote error");
                    }
                };
                ThreadExecutors.scheduleLightWork(runnable);
            } else {// Status 5 or 3: log in again and report TryingToRegister
                // The re-login is started directly in this callback, and observers then get
                // TryingToRegister with raw status 4 rather than the status received.
                registrationManager.loginXmpp(acc, finalXmppAcc);
                registrationManager.notifyObserver(observer -> observer.onAccountStatusChanged(acc, null, EAccountStatus.TryingToRegister, 4, 0, ""));
            }
        }
        if (!xmppAccounts.isEmpty()) { // Log in the push accounts missing from the state callback
            Iterator accountsIter = xmppAccounts.iterator();
            while (accountsIter.hasNext()) {
                Account account = (Account)accountsIter.next();
                Log.d("RegistrationManager", "Logging in account that could not be found in the account state cb");
                // The saved handle is cleared to -1 before a new push account is created, so the
                // old value no longer matches in the saved-handle search above.
                account.set(EAccountSetting.XmppPushAccountHandle, -1);
                XmppAccount xmppAccount = this.registrationManager.createXmppPushAccount(account);
                this.registrationManager.loginXmpp(account, xmppAccount);
            }
        }
    }
}
