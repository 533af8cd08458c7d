/*
 * Joins filters with logical OR, testing them in array order and accepting at the first filter
 * that passes.
 */
package com.lanvino.common.controller.accounts_v2.core.filters;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.Account;

public class OrFilter implements IAccountsFilter {

    private IAccountsFilter[] mFilters;
    
    public static IAccountsFilter get(IAccountsFilter ... filters) {
        return new OrFilter(filters);
    }
    
    OrFilter(IAccountsFilter ... filters) {
        mFilters = filters;
    }
    
    @Override
    public boolean pass(@NonNull Account account) {
        for(IAccountsFilter f : mFilters) {
            if(f.pass(account)) {
                return true;
            }
        }
        // With an empty filter array, every account is rejected, which is the opposite of
        // AndFilter.
        return false;
    }
}
