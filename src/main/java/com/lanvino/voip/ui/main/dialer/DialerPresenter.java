/*
 * Drives a phone dialer screen by turning keypad, call, transfer, voicemail and account-picker
 * actions into calls on the shared controllers, and reports every outcome to the view only by
 * firing presenter events. Dial requests pass through dial(number, account), which can stop for a
 * one-time do-not-disturb prompt and then routes by the controller's transfer flag and call count
 * to transfer, add-call or plain dial; each path normalizes and validates the number first. State
 * kept across calls includes the DTMF mode flag, a pending dial awaiting account selection, typed
 * numbers saved per index, a lazily built T9 search provider and the last seen primary account
 * status. Account changes reach the view through an observer that is registered only between
 * onSubscribe and onUnsubscribe. getAccountSelectData must be called before
 * finishAccountSelection, because the latter acts on the pending dial that the former stores.
 */
package com.lanvino.voip.ui.main.dialer;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.IAccountsProviderObserver;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.T9DataProvider;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.lanvino.common.util.t9.T9ListItem;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartDataProvider;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Subclasses can override the protected members dial(String), redial, getLastCalled, getVMStatus
 * and fireToUnknowError to change how dialing and the voicemail slot behave.
 */
public class DialerPresenter extends AbstractPresenter {

    /**
     * Which control occupies the voicemail slot of the dialpad; getVMStatus picks one value from
     * the settings and the available features.
     */
    public enum EVMStatus {
        Hidden,
        VoiceMail,
        GrabCall,
        QuickStartMenu,
    }

    /**
     * Events the view listens for; getType returns the constant itself, so each constant is its
     * own event type.
     */
    public enum Events implements IPresenterEventTypeEnum {
        REFRESH_VOICE_MAIL_ICON,
        REFRESH_DIAL_BUTTON,
        REFRESH_ACCOUNT_INFO,
        REFRESH_NUMBER_TO_DIAL,
        SHOW_NOTIFICATION,
        SHOW_MESSAGE,
        DIAL_FINISHED,
        DATA_LOADED,
        DATA_CLEARED,
        SHOW_DND_DIALOG;


        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Set by the view and only read back through isDtmfMode; nothing else in this class consults
     * it.
     */
    private boolean mIsDtmfMode;
    /**
     * first is true when the account picker was opened from the call button (dial with the chosen
     * account) and false when it was opened to change the primary account; second is the number to
     * dial.
     */
    private Pair<Boolean, String> mPendingDial;
    /**
     * Starts at Disabled, so the first time the primary account is seen Registered,
     * isAccountStatusSignificantChanged reports a change.
     */
    private EAccountStatus mOldPrimaryAcctStatus = EAccountStatus.Disabled;
    /**
     * Numbers typed into the dialer, keyed by an index the view chooses; cleared as soon as a dial
     * or add-call passes validation.
     */
    private SparseArray<String> mSavedNumbersToDial = new SparseArray<String>();
    /**
     * Created on first use by getQuickSearchDataProvider and released and nulled by cleanup.
     */
    @Nullable private T9DataProvider mDataProvider;
    /**
     * One-shot flag: set by cleanup when a provider was released, then read and reset by
     * isCleaned.
     */
    private boolean mCleaned;
    /**
     * Keeps the do-not-disturb dialog to one showing for the life of this presenter.
     */
    private boolean mCheckDndPermissionsAsked;

    private IFilterableDataProvider.DataProviderListener mDataProviderListener = new IFilterableDataProvider.DataProviderListener() {

        @Override
        public void onDataLoaded(boolean isEmpty) {
            // Fires DATA_LOADED whether or not the result is empty; the view asks
            // isQuickSearchDataPresent to tell the two apart.
            DialerPresenter.this.firePresenterEvent(Events.DATA_LOADED);
        }

        @Override
        public void onDataLoading() {
        }
    };

    @MainThread
    @Override
    protected void onSubscribe() {
        super.onSubscribe();
        // The observer is held in a field of this presenter, and pairing this attach with the
        // detach in onUnsubscribe confines account refresh events to the subscribed period.
        mControllers.accounts.getAccountsProvider().attachWeakObserver(mAccountsProviderObserver);
    }

    @MainThread
    @Override
    protected void onUnsubscribe() {
        super.onUnsubscribe();
        mControllers.accounts.getAccountsProvider().detachObserver(mAccountsProviderObserver);
    }

    /**
     * Checks in a fixed priority order: the hide setting wins, then grab-call when both of its
     * settings are on, then collaboration availability, and otherwise a quick-start menu only when
     * it would list more than one item. Example: hide off, grab-call shown but disabled, no
     * collaboration and one quick-start item gives VoiceMail.
     */
    protected EVMStatus getVMStatus() {
        EVMStatus status = EVMStatus.VoiceMail;
        if(mControllers.settings.getBool(ESetting.FeatureHideVoiceMailButton)){
            status = EVMStatus.Hidden;
        }else if(mControllers.settings.getBool(ESetting.GrabCallShowOnDialpad) && mControllers.settings.getBool(ESetting.GrabCallEnabled)){
            status = EVMStatus.GrabCall;
        }else if(mControllers.collaboration.isCollabAvailable()){
            status = EVMStatus.QuickStartMenu;
            QuickStartDataProvider provider = new QuickStartDataProvider(getContext());
            if(provider.getItemsCount()>1){
                status = EVMStatus.QuickStartMenu;
            }
        }else{
            QuickStartDataProvider provider = new QuickStartDataProvider(getContext());
            if(provider.getItemsCount()>1){
                status = EVMStatus.QuickStartMenu;
            }
        }
        return status;
    }

    public int getBackgroundColor() {
        // The background color is stored as a string setting and decoded into a color int for the
        // view.
        return Coloring.get().decodeColor(mControllers.settings.getStr(ESetting.ColorPhoneNumberBackground));
    }

    /**
     * Builds the account banner model: name, status text, status icon and whether tapping it may
     * open an account picker.
     */
    public AccountInfo getAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();

        Account primaryAcct = mControllers.accounts.getPrimaryAccount();
        if (primaryAcct == null) {
            accountInfo.accountName = "";

            // With no primary account, an empty account list means nothing is configured, while a
            // non-empty list means accounts exist but none is usable as primary.
            if (mControllers.accounts.getAccounts().isEmpty()) {
                accountInfo.accountStatus = getString(R.string.tNoActiveAccount);
            } else {
                accountInfo.accountStatus = getString(R.string.tPrimaryAccountDisabled);
            }
            accountInfo.accountStatusIconResId = R.drawable.account_status_disabled;

        } else {
            accountInfo.accountName = primaryAcct.getStr(EAccountSetting.AccountName);
            EAccountStatus status = primaryAcct.getAccountStatus();
            switch (status) {
                case Disabled:
                    accountInfo.accountStatusIconResId = R.drawable.account_status_disabled;
                    accountInfo.accountStatus = getString(R.string.tPrimaryAccountDisabled);
                    break;
                case TryingToRegister:
                    accountInfo.accountStatusIconResId = R.drawable.account_status_trying_to_register;
                    accountInfo.accountStatus = getString(R.string.tPrimaryAccountTryingToRegister);
                    break;
                case Registered:
                    accountInfo.accountStatusIconResId = R.drawable.account_status_registred;
                    accountInfo.accountStatus = getString(R.string.tPrimaryAccountRegistered);
                    break;
                case Unregistered:
                    accountInfo.accountStatusIconResId = R.drawable.account_status_registration_failed;
                    accountInfo.accountStatus = getString(R.string.tPrimaryAccountUnRegistered);
                    break;
                case RegisteredOutboundOnly:
                    accountInfo.accountStatusIconResId = R.drawable.account_status_registred_outgoing;
                    accountInfo.accountStatus = getString(R.string.tPrimaryAccountRegisteredOutbound);

                    // Outbound-only keeps its own icon, but the text is raised to Registered if
                    // any active SIP account is fully registered.
                    for (Account activeAccount : mControllers.accounts.getActiveAccounts(EAccountType.Sip)) {
                        if (activeAccount.getAccountStatus() == EAccountStatus.Registered) {
                            accountInfo.accountStatus = getString(R.string.tPrimaryAccountRegistered);
                            break;
                        }
                    }

                    break;
                default:
                    accountInfo.accountStatusIconResId = R.drawable.account_status_registration_failed;
                    accountInfo.accountStatus = getString(R.string.tPrimaryAccountRegistrationFailed);
                    break;
            }
        }

        accountInfo.isAccountSelectionPossible = false;
        // The picker is offered only with more than one account in total and more than one enabled
        // SIP account once those named "Collab SIP" are left out. Example: three accounts whose
        // enabled SIP ones are the primary and "Collab SIP" count 1, so no picker.
        if (mControllers.accounts.getAccounts().size() > 1) {
            // Get number of enabled SIP accounts. Exclude Collab SIP account.
            List<Account> enabledAccounts = mControllers.accounts.getEnabledAccounts(EAccountType.Sip);
            Predicate<Account> filteringPredicate = new Predicate<Account>() {
                @Override
                public boolean test(Account account) throws Exception {
                    return account != null && !"Collab SIP".equals(account.getStr(EAccountSetting.AccountName));
                }
            };
            // The source is an in-memory list, so blockingGet returns the count on this thread
            // without waiting.
            int size = Observable.fromIterable(enabledAccounts)
                    .filter(filteringPredicate)
                    .count()
                    .blockingGet()
                    .intValue();
            if (size > 1) {
                accountInfo.isAccountSelectionPossible = true;
            }
        }

        return accountInfo;
    }

    public boolean isTransfer() {
        // This flag lives on the phone controller, not in this presenter, and dial() reads it to
        // send a number to processTransfer instead of a new call.
        return mControllers.phone.isAboutToTransfer();
    }

    public void setTransfer() {
        mControllers.phone.setAboutToTransfer(true);
    }

    public boolean canDial() {
        // Dialing needs at least one active SIP account; otherwise the view can disable the dial
        // button.
        return !mControllers.accounts.getAccountsProvider().getAccounts(AccountsFilter.ACTIVE_SIP).isEmpty();
    }

    public void setDial() {
        mControllers.phone.setAboutToTransfer(false);
    }

    public void setDtmfMode(boolean isDtmfMode) {
        mIsDtmfMode = isDtmfMode;
    }

    public boolean isDtmfMode() {
        return mIsDtmfMode;
    }

    /**
     * The call button offers active SIP accounts with nothing preselected (ID -1); the banner
     * offers enabled SIP accounts with the primary preselected. The request is also stored in
     * mPendingDial for finishAccountSelection.
     */
    public Bundle getAccountSelectData(boolean isCallButton, String number) {
        Account acc;
        if (isCallButton) {
            acc = null;
        } else {
            acc = mControllers.accounts.getPrimaryAccount();
        }

        Bundle data = new Bundle(2);
        data.putInt("ACCOUNT_FILTER", isCallButton ? AccountSelectScreen.FILTER_SIP_ACTIVE : AccountSelectScreen.FILTER_SIP_ENABLED);
        data.putInt("ACCOUNT_ID", acc != null ? acc.getId() : -1);
        data.putBoolean("SHOW_BADGE_INFO", true);

        mPendingDial = new Pair<Boolean, String>(isCallButton, number);
        return data;
    }

    /**
     * Dials with, or makes primary, the chosen account; an unknown ID or a missing pending request
     * does nothing, and the pending request is dropped either way so it cannot fire twice.
     */
    public void finishAccountSelection(int accountId) {
        Account acc = mControllers.accounts.getAccount(accountId);
        if (acc != null && mPendingDial != null) {
            if (mPendingDial.first) {
                dial(mPendingDial.second, acc);
            } else {
                mControllers.accounts.setPrimaryAccount(acc);
            }
        }
        mPendingDial = null;
    }

    public boolean canChooseDialOutAccount() {
        EGuiElement guiElement = EGuiElement.Accounts;
        // A dial-out account can be chosen only with more than one active SIP account and when the
        // accounts GUI element is not configured as hidden.
        return mControllers.accounts.getActiveAccounts(EAccountType.Sip).size() > 1 &&
                ClientConfig.get().getGuiVisibility(guiElement) != EGuiVisibility.Hidden;
    }

    public void saveNumberToDial(int index, String number) {
        mSavedNumbersToDial.put(index, number);
    }

    /**
     * A number stored on the phone controller (as redial does) takes precedence over the per-index
     * copy; the result is null when neither exists.
     */
    public String restoreNumberToDial(int index) {
        String savedNumber = mControllers.phone.getSavedDialerNumber();
        if (TextUtils.isEmpty(savedNumber))
            savedNumber = mSavedNumbersToDial.get(index);

        return savedNumber;
    }

    public boolean disableNativeKeyboardOnDialpad() {
        return mControllers.settings.getBool(ESetting.DisableNativeKeyboardOnDialpad);
    }

    public boolean disableEditMenuOnDialpad() {
        return mControllers.settings.getBool(ESetting.DisableEditMenuOnDialpad);
    }

    public boolean phoneNumberFormatting() {
        return mControllers.settings.getBool(ESetting.FeaturePhoneNumberFormatting);
    }

    public boolean hideInitialCursorOnDialpad(){
        return mControllers.settings.getBool(ESetting.HideInitialCursorOnDialpad);
    }

    protected void dial(String number) {
        // The primary account may be null; later steps then pass an empty nickname to the phone
        // controller.
        dial(number, mControllers.accounts.getPrimaryAccount());
    }

    /**
     * Returns true, and so cancels the current dial, at most once: on API 23 or higher, on one
     * device manufacturer, when the app lacks notification policy access and
     * DoNotDisturbDialogShow is false. The dialog is requested here and later dials go ahead.
     */
    private boolean checkDnDPermissionsRequired(){
        Device device = Utils.getDevice(getContext());
        if(device.getManufacturer() == Device.EManufacturer.ZTE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(!notificationManager.isNotificationPolicyAccessGranted()){
                if(!mCheckDndPermissionsAsked){
                    if(!Controllers.get().settings.getBool(ESetting.DoNotDisturbDialogShow)) {
                        firePresenterEvent(Events.SHOW_DND_DIALOG);
                        mCheckDndPermissionsAsked = true;
                        return true;
                    }
                }
            }
        }
        return false;

    }

    private void dial(String number, Account acc) {

        if(checkDnDPermissionsRequired()){
            return;
        }

        // In transfer mode the flag is cleared only when a transfer was actually issued, so a
        // rejected number leaves the dialer ready to retry the transfer.
        if (isTransfer()) {
            if (processTransfer(number, acc)) {
                mControllers.phone.setAboutToTransfer(false);
            }
        } else {
            // With any call already in progress the new call goes through processAddCall, which
            // reports failure differently from processDial.
            if (mControllers.phone.getCallCount() > 0) {
                processAddCall(number, acc);
            } else {
                processDial(number, acc, false);
            }
        }
    }

    /**
     * Maps a hardware keycode to the keypad digit string resource and sends that text as DTMF on
     * the current call.
     */
    public void sendDtmf(int keyCode) {
        int resID;
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
                resID = R.string.tKeypadAstx;
                break;
            case KeyEvent.KEYCODE_1:
                resID = R.string.tKeypad1;
                break;
            case KeyEvent.KEYCODE_2:
                resID = R.string.tKeypad2;
                break;
            case KeyEvent.KEYCODE_3:
                resID = R.string.tKeypad3;
                break;
            case KeyEvent.KEYCODE_4:
                resID = R.string.tKeypad4;
                break;
            case KeyEvent.KEYCODE_5:
                resID = R.string.tKeypad5;
                break;
            case KeyEvent.KEYCODE_6:
                resID = R.string.tKeypad6;
                break;
            case KeyEvent.KEYCODE_7:
                resID = R.string.tKeypad7;
                break;
            case KeyEvent.KEYCODE_8:
                resID = R.string.tKeypad8;
                break;
            case KeyEvent.KEYCODE_9:
                resID = R.string.tKeypad9;
                break;
            case KeyEvent.KEYCODE_0:
                resID = R.string.tKeypad0;
                break;
            case KeyEvent.KEYCODE_POUND:
                resID = R.string.tKeypadHash;
                break;
            default:
                // Unknown keycodes fail loudly in debug builds so they are noticed; release builds
                // log them and send nothing.
                if (ClientConfig.get().isDebugMode())
                    throw new IllegalArgumentException("Unknown DTMF keycode: " + keyCode);

                Log.e("ContentValues", "sendDtmf: Wrong keycode " + keyCode);
                return;
        }

        mControllers.phone.getCallsApi().sendDtmf(getString(resID));
    }

    /**
     * autoTransfer selects prefixCall instead of a normal call; dial() always passes false.
     */
    private void processDial(String dial, Account acct, boolean autoTransfer) {
        // An empty number means "call again": redial only fills the dialer with the last number
        // and places no call.
        if (TextUtils.isEmpty(dial)) {
            redial();
            return;
        }

        String num2Dial = PhoneNumberUtils.getCompletelyGoodPhoneNumber(
                dial,
                mControllers.settings.getBool(ESetting.FeaturePhoneNumberFormatting),
                Controllers.get().settings.getBool(ESetting.StripDash));

        // The normalized text must pass as either a user name or a phone number, otherwise a
        // warning is shown and nothing is dialed.
        if (!Validator.isValidUserName(num2Dial) && !Validator.isValidPhoneNumber(num2Dial)) {
            firePresenterEvent(Events.SHOW_NOTIFICATION, new String[]{getString(R.string.tWarning), Html.fromHtml(getString(R.string.tDialNumberIncorrect1)).toString()});
            return;
        }

        // The saved numbers and the visible field are cleared before the call is attempted, so
        // they are gone even if the call then fails.
        mSavedNumbersToDial.clear();
        firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL,"");

        boolean result;
        if(autoTransfer){
            result = mControllers.phone.prefixCall(num2Dial, acct != null ? acct.getStr(EAccountSetting.Nickname) : "", null);
        }else {
            result = mControllers.phone.call(
                    num2Dial,
                    acct != null ? acct.getStr(EAccountSetting.Nickname) : "",
                    "",
                    CallData.ECallType.Generic);
        }
        // On failure the phone controller's last error is shown through fireToUnknowError;
        // DIAL_FINISHED is sent only on success.
        if (!result) {
            fireToUnknowError();
        }

        if (result) {
            firePresenterEvent(Events.DIAL_FINISHED);
        }
    }

    /**
     * The notification title is the application name; the text is the last phone error
     * description, or a generic unknown-error string when there is none.
     */
    protected void fireToUnknowError(){
        BriaError lastError = mControllers.phone.getLastError();
        String app = Utils.Build.getApplicationName(getContext());
        String error = lastError != null ? lastError.getDescription() : getString(R.string.tUnknownError);
        firePresenterEvent(Events.SHOW_NOTIFICATION, new String[]{app, error});
    }

    /**
     * Same normalization, validation and clearing as processDial, but a failed call shows the
     * add-call error message instead of the phone error.
     */
    private void processAddCall(String dial, Account acct) {
        if (TextUtils.isEmpty(dial)) {
            redial();
            return;
        }

        String num2Dial = PhoneNumberUtils.getCompletelyGoodPhoneNumber(dial,
                mControllers.settings.getBool(ESetting.FeaturePhoneNumberFormatting),
                mControllers.settings.getBool(ESetting.StripDash));

        if (!Validator.isValidUserName(num2Dial) && !Validator.isValidPhoneNumber(num2Dial)) {
            firePresenterEvent(Events.SHOW_NOTIFICATION, new String[]{getString(R.string.tWarning), Html.fromHtml(getString(R.string.tDialNumberIncorrect1)).toString()});
            return;
        }

        mSavedNumbersToDial.clear();
        firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL,"");

        boolean result = mControllers.phone.call(
                num2Dial,
                acct == null ? "" : acct.getStr(EAccountSetting.Nickname),
                "",
                CallData.ECallType.Generic);

        if (!result) {
            firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.msgAddCallErrorBasic));
        }
        if (result) {
            firePresenterEvent(Events.DIAL_FINISHED);
        }
    }

    /**
     * Returns true only when a transfer request was issued. With no active call it returns false
     * and shows nothing. An empty number is accepted here only if more than one call exists, and
     * it still has to pass validation after normalization.
     */
    private boolean processTransfer(String dial, Account acct) {
        boolean result = false;
        CallData activeCall = mControllers.phone.getActiveCall();
        if (activeCall != null) {
            if (mControllers.phone.getCallCount() > 1 || !TextUtils.isEmpty(dial)) {
                String num2Dial = PhoneNumberUtils.getCompletelyGoodPhoneNumber(
                        dial,
                        mControllers.settings.getBool(ESetting.FeaturePhoneNumberFormatting),
                        mControllers.settings.getBool(ESetting.StripDash));

                if (!Validator.isValidUserName(num2Dial) && !Validator.isValidPhoneNumber(num2Dial)) {
                    firePresenterEvent(Events.SHOW_NOTIFICATION, new String[]{getString(R.string.tWarning), Html.fromHtml(getString(R.string.tDialNumberIncorrect1)).toString()});
                } else {
                    // Whether a transfer is possible is decided by the active call; if not, a
                    // message is shown and the number stays in the field.
                    if (activeCall.isTransferPossible()) {
                        firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL,"");
                        mControllers.phone.transfer(
                                activeCall.getCallId(),
                                num2Dial,
                                acct == null ? "" : acct.getStr(EAccountSetting.Nickname),
                                false);
                        firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tPhoneTabTransferringTo) + " " + num2Dial);

                        result = true;

                        firePresenterEvent(Events.DIAL_FINISHED);
                    } else {
                        firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tPhoneTabTransferNotPossible));
                    }
                }
            } else {
                firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.msgTransferError));
            }
        }
        return result;
    }

    /**
     * Puts the last called address into the dialer in a shorter form without calling. Example:
     * "sip:1001@host:5060;transport=udp" with primary domain "host" becomes "1001@host:5060", then
     * callDomain "host:5060" has its port split off, matches, and leaves "1001".
     */
    protected void redial() {
        String lastCalled = getLastCalled();
        if (!lastCalled.isEmpty()) {
            if (lastCalled.startsWith("sip:")) {
                lastCalled = lastCalled.substring(4, lastCalled.length());
            }

            int index = lastCalled.indexOf(";");
            // Only a ';' after the first character cuts off the parameters; a leading ';' is left
            // in place.
            if (index > 0) {
                lastCalled = (String) lastCalled.subSequence(0, index);
            }

            // The domain is dropped only when ShowUriDomain is off and it matches the primary
            // account's domain, with or without a port; other domains are kept.
            if (!mControllers.settings.getBool(ESetting.ShowUriDomain) && lastCalled.indexOf('@') != -1 && mControllers.accounts != null) {
                Account acc = mControllers.accounts.getPrimaryAccount();

                if (acc != null) {
                String accountDomain = acc.getStr(EAccountSetting.Domain);

                String callDomain = (lastCalled.split("@").length > 1) ? lastCalled.split("@")[1] : accountDomain;

                    if (callDomain.equals(accountDomain)) {
                    lastCalled = lastCalled.split("@")[0];
                    } else if (callDomain.contains(":")){
                        String[] domainParts = callDomain.split(":");
                        if (domainParts.length > 0) {
                            if (domainParts[0].equals(accountDomain)) {
                                lastCalled = lastCalled.split("@")[0];
                            }
                        }
                    }

                }
            }

            // Storing it on the phone controller makes restoreNumberToDial return this number
            // ahead of any per-index saved number.
            mControllers.phone.setSavedDialerNumber(lastCalled);

            firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, lastCalled);

        }
    }

    protected String getLastCalled() {
        return mControllers.phone.getLastCalled();
    }

    /**
     * With a voicemail number for the primary account, the one-click setting calls it at once;
     * otherwise the number is placed in the dialer for the user to call. No number, or no primary
     * account, shows a notice.
     */
    public void processVoiceMail() {
        String number = "";
        Account acct = mControllers.accounts.getPrimaryAccount();
        if (acct != null) {
            number = mControllers.phone.getVoiceMailNumber(acct.getStr(EAccountSetting.Nickname));
        }

        if (!TextUtils.isEmpty(number)) {
            if (mControllers.settings.getBool(ESetting.FeatureOneClickVMKeypadButton)) {
                callVoiceMail();
            } else {
                firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, number);
            }
        } else {
            String msg = getString(R.string.msgVMNumberNotPresent);
            String title = getString(R.string.msgVMNumberNotPresentTitle);
            firePresenterEvent(Events.SHOW_NOTIFICATION, new String[]{title, msg});
        }
    }

    public void playPressedButtonSound(int keyCode) {
        int keyDTMF = mControllers.base.getDtmfCode(keyCode);
        // The keycode is first translated to a DTMF code by the base controller and the tone is
        // played locally.
        mControllers.base.playDTMF(keyDTMF, -1);
    }

    public void callVoiceMail() {
        // Without a primary account nothing happens and no event is fired.
        Account acct = mControllers.accounts.getPrimaryAccount();
        if (acct != null) {
            mControllers.phone.callVoiceMail(acct.getStr(EAccountSetting.Nickname));
            firePresenterEvent(Events.DIAL_FINISHED);
        }
    }

    public void grabCall() {
        Account acct = mControllers.accounts.getPrimaryAccount();
        // A non-null message from pushToVoIP is shown as a notification; null produces no event.
        String msg = mControllers.phone.pushToVoIP(acct == null ? "" : acct.getStr(EAccountSetting.Nickname));

        if (msg != null) {
            firePresenterEvent(Events.SHOW_NOTIFICATION, new String[]{getString(R.string.tPushToVoIPItem), msg});
        }
    }

    public boolean longPressOneForVoicemail() {
        return mControllers.settings.getBool(ESetting.LongPressOneForVoicemail);
    }

    public IFilterableDataProvider<T9ListItem> getQuickSearchDataProvider() {
        // The listener is attached once, when the provider is created, so load events are not
        // delivered twice.
        if (mDataProvider == null) {
            mDataProvider = new T9DataProvider(getContext());
            mDataProvider.attachWeakListener(mDataProviderListener);
        }
        return mDataProvider;
    }

    /**
     * DATA_CLEARED is fired even when no provider existed, but mCleaned is set only when one was
     * actually released.
     */
    public void cleanup() {
        if (mDataProvider != null) {
            mDataProvider.clean();
            mDataProvider = null;
            mCleaned = true;
        }
        firePresenterEvent(Events.DATA_CLEARED);
    }

    public boolean isCleaned() {
        // Reading clears the flag, so only the first call after a cleanup returns true.
        boolean cleaned = mCleaned;
        mCleaned = false;
        return cleaned;
    }

    public boolean isQuickSearchDataPresent() {
        // False only when a provider exists, has no items and the search query is not empty, i.e.
        // a typed search found nothing; no provider or an empty query counts as present.
        return mDataProvider == null || !mDataProvider.isEmpty() || mDataProvider.getSearchQuery().isEmpty();
    }

    /**
     * Reports only crossings of the Registered boundary and stores the new status only on a
     * crossing. Example: Disabled to TryingToRegister gives false, then Registered gives true,
     * Registered again false, Unregistered true.
     */
    public boolean isAccountStatusSignificantChanged() {
        Account primaryAcct = mControllers.accounts.getPrimaryAccount();
        if (primaryAcct == null){
            return false;
        } else {
            EAccountStatus primaryAcctStatus = primaryAcct.getAccountStatus();
            if (mOldPrimaryAcctStatus == EAccountStatus.Registered && primaryAcctStatus != EAccountStatus.Registered){
                mOldPrimaryAcctStatus = primaryAcctStatus;
                return true;
            } else if (mOldPrimaryAcctStatus != EAccountStatus.Registered && primaryAcctStatus == EAccountStatus.Registered){
                mOldPrimaryAcctStatus = primaryAcctStatus;
                return true;
            }
        }
        return false;
    }

    private IAccountsProviderObserver mAccountsProviderObserver = new IAccountsProviderObserver() {

        @Override
        public void onAccountsChanged(AccountsChangeInfo arrayChanges) {
            // Any change to the account list can change the dial button, the banner and the
            // voicemail slot, so all three are refreshed.
            DialerPresenter.this.firePresenterEvent(Events.REFRESH_DIAL_BUTTON);
            DialerPresenter.this.firePresenterEvent(Events.REFRESH_ACCOUNT_INFO);
            DialerPresenter.this.firePresenterEvent(Events.REFRESH_VOICE_MAIL_ICON);
        }

        @Override
        public void onAccountStatusChanged(Account account) {
            DialerPresenter.this.firePresenterEvent(Events.REFRESH_ACCOUNT_INFO);
            // A status change always refreshes the banner and dial button, but the voicemail icon
            // only once the account becomes Registered.
            if (account.getAccountStatus() == EAccountStatus.Registered) {
                DialerPresenter.this.firePresenterEvent(Events.REFRESH_VOICE_MAIL_ICON);
            }
            DialerPresenter.this.firePresenterEvent(Events.REFRESH_DIAL_BUTTON);
        }
    };

}
