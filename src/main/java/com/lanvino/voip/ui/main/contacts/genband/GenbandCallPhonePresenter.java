/*
 * Adjusts the in-call presenter with settings from a resolved account. getPrimaryAccount prefers
 * the controller's primary account and otherwise falls back to the account of the most important
 * call, so it returns null when neither exists. isTransferDisabled and shouldHideAnswerButton both
 * use that account.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.ui.call.presenters.CallPhoneScreenPresenter;

public class GenbandCallPhonePresenter extends CallPhoneScreenPresenter {

    @Override
    public boolean isTransferDisabled() {
        // Transfer is also disabled by the account setting; without any account only the base
        // class decides.
        Account primaryAccount = getPrimaryAccount();
        return super.isTransferDisabled() || (primaryAccount != null && primaryAccount.getBool(EAccountSetting.GenbandAccDisableCallTransfer));
    }

    public Account getPrimaryAccount() {
        Account primaryAccount = mControllers.accounts.getPrimaryAccount();
        if (primaryAccount == null) {
            // For example, with no primary account and a current call on account A, A is returned;
            // with no call either, the result stays null.
            CallInfo call = getMostImportantCall();
            if (call != null) {
                primaryAccount = mControllers.accounts.getAccount(call.getAccountId());
            }
        }
        return primaryAccount;
    }

    public boolean shouldHideAnswerButton() {
        Account primaryAccount = getPrimaryAccount();
        return FriendUtils.isCCCDEnabledForAccount(primaryAccount, getContext());
    }
}
