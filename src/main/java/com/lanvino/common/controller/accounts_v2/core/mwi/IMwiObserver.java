/*
 * Callback that receives the account whose MWI data changed.
 */
package com.lanvino.common.controller.accounts_v2.core.mwi;

import com.lanvino.common.controller.accounts_v2.core.Account;

public interface IMwiObserver {
    void onMwiCountChanged(Account account);
}
