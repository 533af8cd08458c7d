/*
 * Combines the account change, account state and controller observer roles, so one controller
 * observer receives both kinds of event that AccountsCtrl relays.
 */
package com.lanvino.common.controller.accounts_v2;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.accounts_v2.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts_v2.core.IAccountsStateObserver;

public interface IAccountsCtrlObserver extends IAccountsChangeObserver, IAccountsStateObserver, IRealCtrlObserver {
}
