/*
 * Marker subtype of IAccounts, so the controller's actions are exactly the account store API.
 */
package com.lanvino.common.controller.accounts_v2;

import com.lanvino.common.controller.accounts_v2.core.IAccounts;

public interface IAccountsCtrlActions extends IAccounts {
}
