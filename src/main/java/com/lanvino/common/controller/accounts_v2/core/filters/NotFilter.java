/*
 * Inverts one wrapped filter: an account passes exactly when the wrapped filter rejects it, as
 * ACTIVE_IM_NO_HARDWIRED does with HARDWIRED.
 */
package com.lanvino.common.controller.accounts_v2.core.filters;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.Account;

public class NotFilter implements IAccountsFilter {

    private IAccountsFilter mFilter;
    
    public static IAccountsFilter get(IAccountsFilter filter) {
        return new NotFilter(filter);
    }
    
    NotFilter(IAccountsFilter filter) {
        mFilter = filter;
    }
    
    @Override
    public boolean pass(@NonNull Account account) {
        return !mFilter.pass(account);
    }
}
