/*
 * Joins filters with logical AND, testing them in array order and stopping at the first filter
 * that rejects the account.
 */
package com.lanvino.common.controller.accounts_v2.core.filters;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.Account;

public class AndFilter implements IAccountsFilter {

    private IAccountsFilter[] mFilters;
    
    public static IAccountsFilter get(IAccountsFilter ... filters) {
        return new AndFilter(filters);
    }
    
    AndFilter(IAccountsFilter ... filters) {
        mFilters = filters;
    }
    
    @Override
    public boolean pass(@NonNull Account account) {
        for(IAccountsFilter f : mFilters) {
            if(!f.pass(account)) {
                return false;
            }
        }
        // With an empty filter array the loop never runs, so every account passes.
        return true;
    }
}
