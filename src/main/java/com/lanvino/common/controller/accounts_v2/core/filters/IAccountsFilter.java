package com.lanvino.common.controller.accounts_v2.core.filters;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.Account;

/**
 * Interface to filter accounts
 * call pass method to determine if account passes the filter
 */
public interface IAccountsFilter {
    /**
     * Returns true when the account should be kept.
     */
    boolean pass(@NonNull Account account);
}
