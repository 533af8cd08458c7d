/*
 * Supplies the voicemail screen with SIP account data and the voicemail call action, and turns
 * account-controller notifications into one status-updated presenter event. It attaches itself as
 * an accounts observer in onCreate and detaches in onDestroy, so it gets account callbacks while
 * it is created.
 */
package com.lanvino.voip.ui.call;

import android.support.annotation.MainThread;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;

import java.util.List;

public class VoiceMailPresenter extends AbstractPresenter implements IAccountsCtrlObserver {
    public static final String MESSAGES_VISIBILITY_GUI_KEY = "VoiceMailMessages_GuiKey";

    /**
     * Single event kind; getType returns the constant itself, so it serves as both the event and
     * its type.
     */
    enum VoiceMailPresenterEvents implements IPresenterEventTypeEnum {
        VM_STATUS_UPDATED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    @Override
    @MainThread
    public void onCreate() {
        super.onCreate();
        mObservables.accounts.attachWeakObserver(this);
    }

    @Override
    @MainThread
    public void onDestroy() {
        super.onDestroy();
        mObservables.accounts.detachObserver(this);
    }

    public boolean areMessagesHidden() {
        // Reads the visibility configured for the GUI element keyed by
        // MESSAGES_VISIBILITY_GUI_KEY; only Hidden counts as hidden, and any other value returns
        // false.
        return mControllers.settings.getGuiVisibilities().get(EGuiElement.getValue(MESSAGES_VISIBILITY_GUI_KEY)) == EGuiVisibility.Hidden;
    }

    public List<Account> getAccountList() {
        // Only enabled accounts of the SIP type are listed.
        return mControllers.accounts.getEnabledAccounts(EAccountType.Sip);
    }

    public Account getAccount(String nickname) {
        return mControllers.accounts.getAccount(nickname);
    }

    public String callVoiceMail(String nickname) {
        // The phone controller's result is returned unchanged; the screen treats a non-null value
        // as an error message to show.
        return mControllers.phone.callVoiceMail(nickname);
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo account_info) {
        firePresenterEvent(VoiceMailPresenterEvents.VM_STATUS_UPDATED);
    }

    /**
     * Status changes, primary-account changes and service connection changes fire no event.
     */
    @Override
    public void onAccountStatusChanged(Account acc, boolean isPushTunnel) {

    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
        firePresenterEvent(VoiceMailPresenterEvents.VM_STATUS_UPDATED);
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) {

    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {

    }
}
