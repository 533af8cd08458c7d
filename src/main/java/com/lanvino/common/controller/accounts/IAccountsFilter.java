/*
 * Predicate interface whose pass method judges one non-null account.
 */
package com.lanvino.common.controller.accounts;

import android.support.annotation.NonNull;

public interface IAccountsFilter {
    boolean pass(@NonNull Account account);
}
