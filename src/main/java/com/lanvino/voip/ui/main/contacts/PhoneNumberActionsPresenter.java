/*
 * Builds the list of actions offered for one phone number in a contact dialog and runs the one the
 * user taps. The screen passes in the number, display name, contact type and account id through
 * setConfiguration, which resolves the account and rebuilds mItemList; the screen's adapter reads
 * that list through mItemDataProvider. onActionSelected maps a tapped row back to its CallType and
 * dispatches to call, transferCall, sendSMS or callBack, which report outcomes to the screen as
 * Events. mActionSuccess links these to the subscribe cycle: onSubscribe dismisses instead of
 * refreshing when it is set, and onUnsubscribe clears it.
 */
package com.lanvino.voip.ui.main.contacts;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.DialPlanHelper;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhoneNumberActionsPresenter extends AbstractPresenter {

	/**
	 * Set by call() from the controller's result; read in onSubscribe and reset to false in
	 * onUnsubscribe.
	 */
	private boolean mActionSuccess;
	@Nullable
	private Account                        mSelectedAccount;
	@Nullable
	private PhoneNumber                    mPhoneNumber;
	@Nullable
	private String                         mContactDisplayName;
	@Nullable
	private Contact.Type                   mContactType;
	@NonNull
	private List<IconizedListItem>         mItemList             = new LinkedList<>();
	@NonNull
	protected ISimpleDataProvider<IconizedListItem> mItemDataProvider = new ISimpleDataProvider<IconizedListItem>() {
		@Override
		public int getItemsCount() {
			return mItemList.size();
		}

		@Override
		public IconizedListItem getItemAt(int position) {
			return mItemList.get(position);
		}

		@Override
		public void clean() {
			mItemList.clear();
		}
	};

	@Override
	@MainThread
	protected void onSubscribe() {
		super.onSubscribe();
		// An action already succeeded, so the dialog is closed rather than redrawn.
		if (mActionSuccess) {
			firePresenterEvent(Events.DISMISS_DIALOG);
		} else {
			refreshPhoneActionList();
		}

	}

	/**
	 * When getAccount returns null (the screen passes -1 when no account was chosen) the primary
	 * account is used; that can also be null, which the predicates and action methods check before
	 * use.
	 */
	public void setConfiguration(int selectedAccountId, @Nullable PhoneNumber phoneNumber, @Nullable String displayName, @Nullable Contact.Type contactType) {
		mPhoneNumber = phoneNumber;
		mContactDisplayName = displayName;
		mContactType = contactType;
		mSelectedAccount = mControllers.accounts.getAccount(selectedAccountId);
		// if no account id passed in, then use primary account
		if ( mSelectedAccount == null ){
			mSelectedAccount = mControllers.accounts.getPrimaryAccount();
		}
		refreshPhoneActionList();
	}

	@NonNull
	public ISimpleDataProvider<IconizedListItem> getListDataProvider() {
		return mItemDataProvider;
	}

	@NonNull
	public String getActiveAccountName() {
		// fill in active account name
		if ( mSelectedAccount != null ){
			return getString(R.string.tActiveAccount, mSelectedAccount.getStr(EAccountSetting.AccountName));
		}
		// No resolved account gives an empty label rather than null, matching the @NonNull
		// contract.
		return "";
	}

	public boolean isAccountPickerVisible() {
		// The picker only makes sense with a choice, so one active SIP account hides it.
		return mControllers.accounts.getActiveAccounts(EAccountType.Sip).size() > 1; // activate only if multiple sip accounts present
	}

	public void onActionSelected(int index) {
		IconizedListItem item = mItemDataProvider.getItemAt(index);
		// The cast holds because every item added in refreshPhoneActionList uses a CallType as its
		// id.
		CallType cType = (CallType) item.id;
		switch (cType){
            case TYPE_CALL:case TYPE_PREFIX:case TYPE_VIDEO:
                call(cType);
                break;
            case TYPE_TRANSFER:
                transferCall();
                break;
            case TYPE_SEND_SMS:
                sendSMS();
                break;
            case TYPE_CALLBACK:
                callBack();
                break;
			default:break;
		}
	}

	private void refreshPhoneActionList() {
		// Returning here keeps the previous list and fires no REFRESH_SCREEN.
		if ( mPhoneNumber == null ) return; // Something wrong happened, mPhoneNumber should be not null in this point

		boolean showUriDomain = mControllers.settings.getBool(ESetting.ShowUriDomain);
		boolean isDiscovery = mPhoneNumber.getMainType() == PhoneNumber.MainType.DISCOVERY;
		String number = mPhoneNumber.getNumber(showUriDomain || isDiscovery); // discovery contacts are always shown with the domain

		// Cleared first so a refresh after an account change does not append duplicate rows.
		mItemList.clear();
		// audio call
		if ( isAudioCallAvailable() ) {
			mItemList.add(new IconizedListItem(CallType.TYPE_CALL, getString(R.string.tCallNumber) + " " + number, R.drawable.ic_dialog_calls, null));
		}
		if ( isPrefixCallEnabled() ) {
			mItemList.add(new IconizedListItem(CallType.TYPE_PREFIX, getString(R.string.tPrefixCall) + " " + number, R.drawable.ic_dialog_calls, null));
		}
		if ( isVideoCallEnabled() ) {
			mItemList.add(new IconizedListItem(CallType.TYPE_VIDEO, getString(R.string.tVideoNumber) + " " + number, R.drawable.ic_dialog_video, null));
		}
		// send SMS
		if ( isSendSMSEnabled() || isSmsApiAccountPresent() ) {
			mItemList.add(new IconizedListItem(CallType.TYPE_SEND_SMS, getString(R.string.tSendSms), R.drawable.ic_dialog_sms, null));
		}
		// transfer call
		if ( isTransferCallEnabled() ) {
			mItemList.add(new IconizedListItem(CallType.TYPE_TRANSFER, getString(R.string.callTransferLog) + " " + number, R.drawable.btn_transfer__comm_log_details, null));
		}
		// callback
		if ( isCallBackEnabled() ) {
			mItemList.add(new IconizedListItem(CallType.TYPE_CALLBACK, getString(R.string.tCallBack) + " " + number, R.drawable.ic_dialog_calls, null));
		}

		// Tells the screen to redraw from the rebuilt list.
		firePresenterEvent(Events.REFRESH_SCREEN);
	}

	private boolean isAudioCallAvailable() {
		boolean isVideoLicensePresent = mControllers.license.checkFeature(EFeature.Video);
		boolean isVideoAllowed = mControllers.settings.getBool(ESetting.VideoEnabled);
		Account primaryAccount = mControllers.accounts.getPrimaryAccount();
		// Audio is hidden only when the video license, the global video setting and the primary
		// account's VideoEnabled and AlwaysOfferVideo are all on; with license and setting on but
		// no primary account it is also hidden. This checks the primary account, not
		// mSelectedAccount.
		return !isVideoLicensePresent || !isVideoAllowed ||
				primaryAccount != null && (!primaryAccount.getBool(EAccountSetting.VideoEnabled) || !primaryAccount.getBool(EAccountSetting.AlwaysOfferVideo));
	}
	private boolean isPrefixCallEnabled() {
		return mSelectedAccount != null && //if there is an account
				mControllers.settings.getBool(ESetting.FeatureCustomPrefixCalling) && //if prefix calling is enabled in app settings
				mControllers.settings.getBool(ESetting.CustomPrefixCallingEnabled); //if custom prefix calling is turned on
	}

	private boolean isVideoCallEnabled() {
		return mSelectedAccount != null && mControllers.accounts.isVideoEnabled(mSelectedAccount);
	}

	private boolean isSendSMSEnabled() {
		return mSelectedAccount != null &&                   // if there is an account
				mSelectedAccount.getBool(EAccountSetting.IsSMS) && // if there is SMS enable for account
				mControllers.settings.getBool(ESetting.Sms);
	}

	private boolean isSmsApiAccountPresent() {
		// Only the first enabled SmsApi account's IsSMS flag is checked, and the global Sms
		// setting must also be on.
		List<Account> accounts = mControllers.accounts.getAccounts(account -> account.getType() == EAccountType.SmsApi && account.isEnabled());
		return accounts.size() > 0 && accounts.get(0).getBool(EAccountSetting.IsSMS) && mControllers.settings.getBool(ESetting.Sms);
	}

	private boolean isTransferCallEnabled() {
		final EGuiElement enumValue = EGuiElement.CallControlTransfer;
		final boolean isTransferVisible = (ClientConfig.get().getGuiVisibility(enumValue) != EGuiVisibility.Hidden);
		// check if any call with this account is in call
		if (isTransferVisible && mControllers.phone.getCallCount() == 1 && mControllers.phone.getPhoneState() == IPhoneCtrlEvents.EPhoneState.eInCall) {
			CallData call = mControllers.phone.getCallListCopy().get(0);
			//If this is a current call, with current account:
			if ( mSelectedAccount != null && call.getAccountNickname().equals(mSelectedAccount.getStr(EAccountSetting.Nickname)) ) {
				return true;
			}
		}
		return false;
	}

	private boolean isCallBackEnabled() {
		return mControllers.phone.isCallbackEnabled();
	}

	protected void call(@NonNull CallType aType){
		//guard for NPE
		if ( mPhoneNumber == null || mSelectedAccount == null ) {
			return;
		}

		String number = mPhoneNumber.getNumber();
		// SIP, IM and discovery addresses are not sanitized
		if (mPhoneNumber.getSubType() != PhoneNumber.SOFTPHONE_CODE && mPhoneNumber.getMainType() != PhoneNumber.MainType.SIP_ADDRESS
                && mPhoneNumber.getMainType() != PhoneNumber.MainType.IM_CUSTOM && mPhoneNumber.getMainType() != PhoneNumber.MainType.DISCOVERY) {
			number = Validator.getSanitizedPhoneNumber(number);
		}
		// LDAP contacts get their type recorded against the number the call will use.
		if (mContactType == Contact.Type.LDAP) {
			mControllers.callLog.addContactTypeForNumber(number, mContactType);
		}
		String accountName = mSelectedAccount.getStr(EAccountSetting.Nickname);

		switch ( aType ) {
			case TYPE_CALL:
				// With confirm dialing on, the number goes to the dialer instead of being called;
				// this counts as success so the dialog closes.
				if (mControllers.settings.getBool(ESetting.FeatureConfirmDialing)) {
					Bundle data = new Bundle(1);
					data.putString("KEY_DIAL_NUMBER",  number);
					firePresenterEvent(Events.SHOW_DIALER, data);
					mActionSuccess = true;
				} else {
					mActionSuccess = mControllers.phone.call(number, accountName, mContactDisplayName, CallData.ECallType.Generic);
				}
				break;
			case TYPE_PREFIX:
				mActionSuccess = mControllers.phone.prefixCall(number, accountName, mContactDisplayName);
				break;
			case TYPE_VIDEO:
				mActionSuccess = mControllers.phone.callVideo(number, accountName, mContactDisplayName);
				break;
			default:break;
		}

		// On failure the dialog closes only if the controller has an error to show (the screen
		// dismisses after SHOW_INFO); with no error it stays open.
		if (!mActionSuccess) {
			BriaError lastError = mControllers.phone.getLastError();
			if (lastError != null) {
				firePresenterEvent(Events.SHOW_INFO, lastError.getDescription());
			}
		} else {
			firePresenterEvent(Events.DISMISS_DIALOG);
		}
	}

	protected void callBack() {
		if ( mPhoneNumber != null ) {
			mControllers.phone.callBack(mPhoneNumber.getNumber());
		}
	}

	protected void transferCall() {
		if ( mPhoneNumber == null ) return; // Something wrong happened, mPhoneNumber should be not null in this point

		// The dialog closes before the transfer; if the call count is no longer one, nothing else
		// happens.
		firePresenterEvent(Events.DISMISS_DIALOG);
		String accountName = "";
		if (mSelectedAccount != null) {
			accountName = mSelectedAccount.getStr(EAccountSetting.Nickname);
		}
		if (mControllers.phone.getCallCount() == 1) {
			CallData call = mControllers.phone.getCallListCopy().get(0);
			if (call.isTransferPossible()) {
				mControllers.phone.transfer(call.getCallId(), mPhoneNumber.getNumber(), accountName, false);
			} else {
				firePresenterEvent(Events.SHOW_INFO, getString(R.string.tPhoneTabTransferNotPossible));
			}
		}
	}

	protected void sendSMS() {
		// A suitable SmsApi account replaces mSelectedAccount for good, so later actions and
		// getActiveAccountName use it too.
		if (mControllers.settings.getBool(ESetting.FeatureSMSApi)) {
			List<Account> accounts = mControllers.accounts.getAccounts(account -> account.getType() == EAccountType.SmsApi && account.getBool(EAccountSetting.IsSMS) && account.isEnabled());
			if (accounts.size() > 0) {
				mSelectedAccount = accounts.get(0); // Prioritize SmsApi accounts over active SIP accounts.
			}
		}

		// The account must be registered; otherwise the else branch explains why SMS is
		// unavailable.
		if (mSelectedAccount != null && mPhoneNumber != null && mSelectedAccount.isRegistered()) {
			String accountName = mSelectedAccount.getStr(EAccountSetting.Nickname); // Get Caller account

			Bundle result = new Bundle();
			result.putString("KEY_ACCOUNT", accountName); // Send selected account to next screen

			ArrayList<String> recipients = new ArrayList<>();
			if (mSelectedAccount.getType() == EAccountType.SmsApi) {
				result.putInt("CONVERSATION_TYPE", ImConversationData.SMS_API);
			} else {
				result.putInt("CONVERSATION_TYPE", ImConversationData.SMS);
			}

			String number = mPhoneNumber.getNumber();
			if (mSelectedAccount.getType() == EAccountType.SmsApi) {
				// The dial-planned value is written back into mPhoneNumber, so the stored number
				// changes for any later action in this dialog.
				String fixedValue = DialPlanHelper.applyDialPlan(number, mSelectedAccount);
				mPhoneNumber.setNumber(fixedValue);
				recipients.add(ImpsUtils.getSanitizedSMSNumber(mPhoneNumber, mSelectedAccount));
			} else {
				recipients.add(ImpsUtils.getSanitizedSMSNumber(mPhoneNumber, mSelectedAccount));
			}
			result.putStringArrayList("SMS_NUMBERS", recipients); // Send recipients to next screen

			firePresenterEvent(Events.GO_TO_CHAT, result);
		} else {
			// Stays empty if there is no context; a WiFi-only registration without WiFi gets its
			// own message.
			String text = "";
			if (getContext() != null) {
				if (mControllers.settings.getBool(ESetting.FeatureWifiOnlyRegistration) && BriaGraph.INSTANCE.getNetworkModule().getConnectionType() != INetworkObserver.ENetworkType.WIFI) {
					text = getContext().getString(R.string.tNotConnectedToWiFi);
				} else {
					text = getContext().getString(R.string.tNoBuddiesToastAccountsSMS);
				}
			}
			firePresenterEvent(Events.SHOW_INFO, text);
		}
	}

	@Override
	protected void onUnsubscribe() {
		// Cleared so the next subscribe rebuilds the list instead of dismissing.
		mActionSuccess = false;
		super.onUnsubscribe();
	}

	/**
	 * Used as each list item's id, linking a row to its action.
	 */
	public enum CallType {
		TYPE_CALL,
		TYPE_PREFIX,
		TYPE_VIDEO,
		TYPE_TRANSFER,
		TYPE_SEND_SMS,
		TYPE_CALLBACK
	}

	/**
	 * Consumed by PhoneNumberActionsScreen.onPresenterEvent; SHOW_DIALER and GO_TO_CHAT carry a
	 * Bundle and SHOW_INFO a String.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		REFRESH_SCREEN,
		SHOW_INFO,
		SHOW_DIALER,
		DISMISS_DIALOG,
		GO_TO_CHAT;

		@Override
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}

}
