/*
 * Returns account lists chosen by a filter; observers are attached weakly and detached explicitly
 * to receive change notifications.
 */
package com.lanvino.common.controller.accounts;

import android.support.annotation.NonNull;

import java.util.List;

public interface IAccountsProvider {
    @NonNull
    List<Account> getAccounts(@NonNull IAccountsFilter accountsFilter);
    void attachWeakObserver(@NonNull IAccountsProviderObserver obs);
    void detachObserver(@NonNull IAccountsProviderObserver obs);
}
