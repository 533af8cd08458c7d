/*
 * Serves as the shared base for call-log screens: it picks either the local or the BroadWorks
 * call-log controller, observes it, and turns a selected CallLogDataObject into actions such as
 * calls, transfers, SMS or IM chats, and adding, editing or viewing a contact. It also provides
 * the boolean checks that decide which of those options a screen offers. Actions never touch the
 * view directly; they fire Events carrying a message string or a Bundle for the screen to act on.
 * onCreate must run before any helper, since it chooses mController; a provisioning observer
 * repeats that choice after each login. Account selection takes two steps: showAccountSelection
 * stores the pending entry and call type, and finishAccountSelection places the call once an
 * account id comes back.
 */
package com.lanvino.voip.ui.main.calllog;

import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.DialPlanHelper;
import com.lanvino.common.controller.accounts.IAccountsFilter;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.ContactsApi;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the screen title and start(args); the ICommLogCtrlObserver callbacks are left
 * empty here, and a subclass overrides those it needs.
 */
public abstract class AbstractCallLogPresenter extends AbstractPresenter implements ICommLogCtrlObserver
{

	private static final String TAG = "AbstractCallLogPresenter";

	/**
	 * Set by initController, which onCreate calls, and replaced after each login; every number
	 * helper and delete call goes through it, so it is null until onCreate has run.
	 */
	protected ICommLogCtrlEvents mController;
	/**
	 * Tracks which observable this presenter is attached to, so a controller switch can detach
	 * from the old one before attaching to the new one, and onDestroy can detach from the current
	 * one.
	 */
	private IObservable<ICommLogCtrlObserver> mCallLogControllerObservable;

	/**
	 * Holds the entry and call type between showAccountSelection and finishAccountSelection; both
	 * are cleared only after an account lookup succeeds.
	 */
	private CallLogDataObject mPendingCallLogDataObject;
	private CallType mPendingCallType;
	/**
	 * Read once in onCreate; getNumberAccordingToSetting reads it through isMetaswitchBrand to
	 * decide whether to add the extra number formatting.
	 */
	private boolean mIsMetaswitchBrand;

	/**
	 * Chooses which phone controller method callNumber uses: call with the Generic call type,
	 * prefixCall, or callVideo.
	 */
	protected enum CallType
	{
		AudioCall,
		PrefixCall,
		VideoCall
	}

	/**
	 * SHOW_MESSAGE events carry a message string; the other events carry a Bundle whose keys the
	 * receiving screen reads.
	 */
	public enum Events implements IPresenterEventTypeEnum
	{
		SHOW_MESSAGE_LONG,
		SHOW_MESSAGE_SHORT,
		SHOW_CALL_IN_PROGRESS_DIALOG,
		SHOW_ACCOUNT_SELECTION_DIALOG,
		GO_TO_CHAT,
		GO_TO_CONTACT_EDIT,
		GO_TO_CONTACT_DISPLAY,
		GO_TO_BUDDY_DISPLAY;

		@Override
		public IPresenterEventTypeEnum getType()
		{
			return this;
		}
	}

	@MainThread
	@Override
	public void onCreate()
	{
		super.onCreate();
		initController();
		// Attached weakly and detached in onDestroy; its callback re-runs initController after
		// each login.
		mObservables.provisioning.attachWeakObserver(mProvisioningCtrlObserver);
		mIsMetaswitchBrand = Utils.Brands.isBrand(getContext(), "Metaswitch");
	}

	private void initController()
	{
		final ICommLogCtrlEvents controller;
		final IObservable<ICommLogCtrlObserver> observable;

		// isLocalCallLog is false only when BroadWorks is enabled and the enterprise call log
		// setting is on; in that case the BroadWorks controller and observable are used.
		if (isLocalCallLog())
		{
			controller = mControllers.callLog;
			observable = mObservables.localCommLog;
		}
		else
		{
			controller = mControllers.broadworksCallLog;
			observable = mObservables.broadWorksCommLog;
		}

		mController = controller;
		// The identity check avoids attaching twice when a login re-runs this with the same
		// source; on a switch, the old observable is detached first, so callbacks come from only
		// one call log.
		if (mCallLogControllerObservable != observable)
		{
			if (mCallLogControllerObservable != null)
			{
				mCallLogControllerObservable.detachObserver(this);
			}
			mCallLogControllerObservable = observable;
			mCallLogControllerObservable.attachWeakObserver(this);
		}
	}

	@MainThread
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Relies on onCreate having set the observable; calling this without onCreate would
		// dereference null.
		mCallLogControllerObservable.detachObserver(this);
		mObservables.provisioning.detachObserver(mProvisioningCtrlObserver);
	}

	@Override
	protected void onUnsubscribe()
	{
		super.onUnsubscribe();
	}

	@NonNull
	protected String getNumberWithDomain(@NonNull final CallLogDataObject callLogDataObject)
	{
		return mController.getNumberWithDomain(callLogDataObject);
	}

	@NonNull
	protected String getNumberWithoutDomain(@NonNull final CallLogDataObject callLogDataObject)
	{
		return mController.getNumberWithoutDomain(callLogDataObject);
	}

	@NonNull
	protected String getSanitizedNumberWithDomain(@NonNull final CallLogDataObject callLogDataObject)
	{
		return mController.getSanitizedNumberWithDomain(callLogDataObject);
	}

	@NonNull
	protected String getSanitizedNumberWithoutDomain(@NonNull final CallLogDataObject callLogDataObject)
	{
		return mController.getSanitizedNumberWithoutDomain(callLogDataObject);
	}

	@NonNull
	protected String getNumberAccordingToSetting(@NonNull final CallLogDataObject callLogDataObject)
	{
		String displayNumber;
		// With ShowUriDomain on, the number with its domain is shown without further formatting;
		// otherwise the number without its domain goes through the phone controller's formatter.
		// The Metaswitch formatting then applies on top of either result.
		if (mControllers.settings.getBool(ESetting.ShowUriDomain))
		{
			displayNumber = getNumberWithDomain(callLogDataObject);
		}
		else
		{
			String number = getNumberWithoutDomain(callLogDataObject);
			displayNumber = mControllers.phone.getFormattedNumber(number, false);
		}

		if (isMetaswitchBrand())
		{
			displayNumber = Validator.getMetaswitchFormattedNumber(displayNumber);
		}
		return displayNumber;
	}

	@NonNull
	protected String getCleanNumberWithoutDomain(@NonNull final CallLogDataObject callLogDataObject)
	{
		// Sanitizes the domain-free number with Validator.sanitizeNumber; getBuddy builds its SIP
		// address from this value.
		return Validator.sanitizeNumber(getNumberWithoutDomain(callLogDataObject));
	}

	private int getPhoneTypeForContacts(final String phoneNumber)
	{
		// A number that is not purely numeric, such as a SIP user name, gets the softphone type
		// only when HaveSoftphoneType is on; every other number is saved with the mobile type.
		return mControllers.settings.getBool(ESetting.HaveSoftphoneType) && !Validator.isNumeric(phoneNumber) ?
				PhoneNumber.SOFTPHONE_CODE : ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
	}

	@Nullable
	private String getFirstNameForContacts(@NonNull final CallLogDataObject callLogDataObject)
	{
		final String name = callLogDataObject.getName();
		// Falls back to the remote name when the stored name is null or empty.
		return TextUtils.isEmpty(name) ? callLogDataObject.getRemoteName() : name;
	}

	@NonNull
	private String getNumberForContacts(@NonNull final CallLogDataObject callLogDataObject)
	{
		String number;
		// RemoveFullyQualifiedNameFromContacts selects the domain-free number. In either case,
		// everything from the first colon onward is dropped, so a value like 1234:5060 becomes
		// 1234.
		if (mControllers.settings.getBool(ESetting.RemoveFullyQualifiedNameFromContacts))
		{
			number = getNumberWithoutDomain(callLogDataObject);
		}
		else
		{
			number = getNumberWithDomain(callLogDataObject);
		}

		return number.contains(":") ? number.split(":")[0] : number;
	}

	@NonNull
	private String getAccountNickname(@Nullable final CallLogDataObject callLogDataObject)
	{
		// A null entry gives an empty nickname. A stored nickname that is the literal text null,
		// in any letter case and after trimming, is also treated as empty, so
		// isOptionVideoCallEnabled then uses the primary account instead of looking up an account
		// by that name.
		String accountNickname = callLogDataObject != null ? callLogDataObject.getAccount() : "";
		if (!TextUtils.isEmpty(accountNickname))
		{
			accountNickname = accountNickname.trim();
			if (accountNickname.equalsIgnoreCase("null"))
			{
				accountNickname = "";
			}
		}

		return accountNickname;
	}

	@Nullable
	protected Buddy getBuddy(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return null;
		}

		// Anonymous entries have no buddy to look up.
		if (isAnonymous(callLogDataObject))
		{
			return null;
		}

		Account account = mControllers.accounts.getAccount(callLogDataObject.getAccount());
		if (account == null)
		{
			return null;
		}

		String cleanNumberWithoutDomain = getCleanNumberWithoutDomain(callLogDataObject);
		// The buddy address is the sanitized number and the account's Domain setting joined by @;
		// the lookup is scoped to the account's nickname.
		String sipNumber = cleanNumberWithoutDomain + "@" + account.getStr(EAccountSetting.Domain);
		Buddy buddy = mControllers.buddy.getBuddy(sipNumber, account.getStr(EAccountSetting.Nickname));

		return buddy;
	}

	@NonNull
	protected Observable<Contact> getContact(@NonNull final CallLogDataObject callLogDataObject)
	{
		// An anonymous entry yields an empty Observable. When that reaches isContactExists,
		// blockingFirst throws and the exception is caught; in handleViewContact, blockingFirst
		// returns its empty-string default.
		if (isAnonymous(callLogDataObject))
		{
			return Observable.empty();
		}

		final String displayName = callLogDataObject.getName();
		final ContactsApi contactsApi = mControllers.contacts.getContactsApi();
		// Lookups are chained in a fixed order: first by stored contact id, then by number and
		// display name in four forms: without domain, sanitized with domain, with domain, and
		// sanitized without domain. Each fallback takes over only when the previous source signals
		// an error; an empty completion passes through unchanged and ends the chain.
		Observable<Contact> result = contactsApi.getContact()
				.byId(callLogDataObject.getContactId())
				.withAllData()
				.asObservable()
				.onErrorResumeNext(contactsApi.getContact()
						.byNumber(getNumberWithoutDomain(callLogDataObject))
						.andDisplayName(displayName)
						.withAllData()
						.asObservable())
				.onErrorResumeNext(contactsApi.getContact()
						.byNumber(getSanitizedNumberWithDomain(callLogDataObject))
						.andDisplayName(displayName)
						.withAllData()
						.asObservable())
				.onErrorResumeNext(contactsApi.getContact()
						.byNumber(getNumberWithDomain(callLogDataObject))
						.andDisplayName(displayName)
						.withAllData()
						.asObservable())
				.onErrorResumeNext(contactsApi.getContact()
						.byNumber(getSanitizedNumberWithoutDomain(callLogDataObject))
						.andDisplayName(displayName)
						.withAllData()
						.asObservable());
		return result;
	}

	protected boolean callNumber(@Nullable final CallLogDataObject callLogDataObject,
								 @NonNull final CallType callType)
	{
		// Uses the nickname stored on the entry; an empty nickname is passed unchanged to the
		// phone controller.
		String accountNickname = getAccountNickname(callLogDataObject);
		return callNumber(callLogDataObject, accountNickname, callType);
	}

	/**
	 * Shared by the public overload and finishAccountSelection, which passes the nickname of the
	 * account that was picked.
	 */
	private boolean callNumber(@Nullable final CallLogDataObject callLogDataObject,
							   final String accountNickname,
							   final CallType callType)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return false;
		}

		String number = getNumberWithDomain(callLogDataObject);

		// The number with its domain must be valid either as a user name or as a phone number;
		// otherwise a message is shown and no call is attempted.
		if (!Validator.isValidUserName(number) && !Validator.isValidPhoneNumber(number))
		{
			firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tDialNumberIncorrect1));
			return false;
		}

		final String remoteName = callLogDataObject.getName();

		boolean result = false;
		switch (callType)
		{
			case AudioCall:
				result = mControllers.phone.call(number, accountNickname, remoteName, CallData.ECallType.Generic);
				break;
			case PrefixCall:
				result = mControllers.phone.prefixCall(number, accountNickname, remoteName);
				break;
			case VideoCall:
				result = mControllers.phone.callVideo(number, accountNickname, remoteName);
				break;
		}

		// On failure, the phone controller's last error is shown if one exists; with no error
		// recorded, the failure produces no message and only false is returned.
		if (!result)
		{
			final BriaError lastError = mControllers.phone.getLastError();
			if (lastError != null)
			{
				firePresenterEvent(Events.SHOW_MESSAGE_LONG, lastError.getDescription());
			}
		}

		return result;
	}

	protected boolean transferCall(@Nullable final CallLogDataObject callLogDataObject)
	{
		// Transfer works only with exactly one call, which is sent to the entry's number with
		// domain using the entry's account nickname. Returns true once the transfer is requested.
		// A null entry, or a call count other than one, returns false with no message.
		if (callLogDataObject != null && mControllers.phone.getCallCount() == 1)
		{
			CallData callData = mControllers.phone.getCallListCopy().get(0);
			boolean isTransferPossible = callData.isTransferPossible();

			if (isTransferPossible)
			{
				String number = getNumberWithDomain(callLogDataObject);
				String accountNickname = getAccountNickname(callLogDataObject);

				mControllers.phone.transfer(callData.getCallId(), number, accountNickname, false);
				return true;

			}
			else
			{
				firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tPhoneTabTransferNotPossible));
			}

		}

		return false;
	}

	protected void sendSms(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null");
			return;
		}

		// Account choice runs in steps, each overriding the last. The primary account is the
		// default. The entry's own account is used when the entry has a local contact id and that
		// account exists with IsSMS set. When FeatureSMSApi is on, the first enabled SMS-capable
		// SmsApi account wins.
		Account account = mControllers.accounts.getPrimaryAccount();
		if (isHasLocalContactId(callLogDataObject))
		{
			account = mControllers.accounts.getAccount(callLogDataObject.getAccount());
			if (account == null || !account.getBool(EAccountSetting.IsSMS))
			{
				account = mControllers.accounts.getPrimaryAccount();
			}
		}

		List<Account> accounts = mControllers.accounts.getAccounts((Account a) -> a.getType() == EAccountType.SmsApi
				&& a.getBool(EAccountSetting.IsSMS)
				&& a.isEnabled());
		if (mControllers.settings.getBool(ESetting.FeatureSMSApi) && accounts.size() > 0)
		{
			account = accounts.get(0);
		}
		// Whatever account was chosen must still be SMS-capable and registered; otherwise a short
		// message is shown and no chat opens.
		if (account == null || !account.getBool(EAccountSetting.IsSMS) || !account.isRegistered())
		{
			// With no Context the message stays empty but the event still fires. With wifi-only
			// registration on and a non-WiFi connection, the message names WiFi as the cause.
			String message = "";
			if (getContext() != null)
			{
				if (mControllers.settings.getBool(ESetting.FeatureWifiOnlyRegistration)
						&& BriaGraph.INSTANCE.getNetworkModule().getConnectionType() != INetworkObserver.ENetworkType.WIFI)
				{
					message = getContext().getString(R.string.tNotConnectedToWiFi);
				}
				else
				{
					message = getContext().getString(R.string.tNoBuddiesToastAccountsSMS);
				}
			}

			firePresenterEvent(Events.SHOW_MESSAGE_SHORT, message);
			return;
		}

		String accountNickname = account.getStr(EAccountSetting.Nickname);

		ArrayList<String> numbers = new ArrayList<>();

		String number = callLogDataObject.getNumber();
		// Only SmsApi accounts rewrite the number: the dial plan is applied and, if no @ remains,
		// the account domain is appended to give user@domain.
		if (account.getType() == EAccountType.SmsApi)
		{
			number = DialPlanHelper.applyDialPlan(number, account);

			if (!number.contains("@"))
			{
				number = String.format("%s@%s", number, account.getStr(EAccountSetting.Domain));
			}
		}
		numbers.add(number);

		// The chat screen reads the account nickname, the conversation type (SMS_API for SmsApi
		// accounts, SMS otherwise), and a one-element number list.
		Bundle conversationBundle = new Bundle(3);
		conversationBundle.putString("KEY_ACCOUNT", accountNickname);
		if (account.getType() == EAccountType.SmsApi)
		{
			conversationBundle.putInt("CONVERSATION_TYPE", ImConversationData.SMS_API);
		}
		else
		{
			conversationBundle.putInt("CONVERSATION_TYPE", ImConversationData.SMS);
		}
		conversationBundle.putStringArrayList("SMS_NUMBERS", numbers);

		firePresenterEvent(Events.GO_TO_CHAT, conversationBundle);
	}

	protected void sendIM(@Nullable final CallLogDataObject callLogDataObject, boolean forFileTransfer)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null");
			return;
		}

		// Only entries with a local contact id open a chat. If the entry's account is missing or
		// unregistered, the first active IM account for the entry's domain replaces it. The
		// resulting account must have IM presence and be registered.
		if (isHasLocalContactId(callLogDataObject))
		{
			Account account = mControllers.accounts.getAccount(callLogDataObject.getAccount());
			if (account == null || !account.isRegistered())
			{
				List<Account> imAccounts = mControllers.accounts.getActiveImAccountsForDomain(callLogDataObject.getAccountDomain());
				if (!imAccounts.isEmpty())
				{
					account = imAccounts.get(0);
				}
			}

			if (account == null || !account.getBool(EAccountSetting.IsIMPresence) || !account.isRegistered())
			{
				firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tNoBuddiesToastAccountsIM));
				return;
			}
			// A chat partner without @ gets the account domain appended. The buddy key is built
			// from the account type, the account's own user@domain and that partner.
			String chatPartner = callLogDataObject.getNumber();
			if (!chatPartner.contains("@"))
			{
				String userDomain = chatPartner + "@" + account.getStr(EAccountSetting.Domain);
				chatPartner = userDomain;
			}
			Bundle buddyUserBundle = new Bundle(2);
			List<String> buddyUserIds = new ArrayList<>();
			String userName = ImpsUtils.getUserAtDomainForAccount(account);
			String receipt = BuddyKeyUtils.getNewBuddyKey(account.getType(), userName, chatPartner);
			buddyUserIds.add(receipt);
			buddyUserBundle.putStringArrayList("BUDDY_IDS", (ArrayList<String>) buddyUserIds);
			// 1 = XMPP conversation, 2 = IMPS conversation
			buddyUserBundle.putSerializable("CONVERSATION_TYPE",
					account.getType() == EAccountType.Xmpp ? ImConversationData.IM_XMPP : ImConversationData.IM_SIP);
			firePresenterEvent(Events.GO_TO_CHAT, buddyUserBundle);
		}
		else
		{
			Log.e(TAG, "unexpected case: no contact for selected call log");
		}
	}

	protected int deleteCallLog(@Nullable final CallLogDataObject callLogDataObject)
	{
		// Passes the recording file and call status to the controller along with the id. Returns
		// the entry's id, or -1 for a null entry.
		if (callLogDataObject != null)
		{
			mController.deleteLog(callLogDataObject.getId(), callLogDataObject.getRecordingFile(), callLogDataObject.getCallStatus());
			Log.d(TAG, "Call log was successfully deleted.");
			return callLogDataObject.getId();
		}
		else
		{
			Log.w(TAG, "Cannot delete call log!");
			return -1;
		}
	}

	protected boolean deleteCallRecord(@Nullable final CallLogDataObject callLogDataObject)
	{
		// Deletion is tried only when recordings are allowed and the file exists. Every failure,
		// including a null entry, shows the same message and returns false.
		if (callLogDataObject != null && isCallRecordingEnabled(callLogDataObject))
		{
			if (mController.deleteRecordingFile(callLogDataObject.getId(), callLogDataObject.getRecordingFile()))
			{
				Log.d(TAG, "Call record was deleted.");
				return true;
			}
		}

		firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tFailedToDeleteRecording));
		return false;
	}

	protected void showAccountSelection(final @Nullable CallLogDataObject callLogDataObject, final @NonNull CallType callType)
	{
		// The dialog is offered only when more than one SIP account is active. With one or none,
		// this does nothing and the pending fields keep their previous values.
		if (mControllers.accounts.getActiveAccounts(EAccountType.Sip).size() > 1)
		{
			final Bundle bundle = new Bundle(1);
			bundle.putInt("ACCOUNT_FILTER", AccountSelectScreen.FILTER_SIP_ACTIVE);
			firePresenterEvent(Events.SHOW_ACCOUNT_SELECTION_DIALOG, bundle);

			mPendingCallLogDataObject = callLogDataObject;
			mPendingCallType = callType;
		}
	}

	public void finishAccountSelection(final int accountId)
	{
		// An unknown account id leaves the pending fields set; on success they are cleared after
		// the call attempt. Without an earlier showAccountSelection, the pending entry is null and
		// callNumber logs and returns false.
		final Account account = mControllers.accounts.getAccount(accountId);
		if (account != null)
		{
			final String accountNickname = account.getStr(EAccountSetting.Nickname);
			callNumber(mPendingCallLogDataObject, accountNickname, mPendingCallType);

			mPendingCallLogDataObject = null;
			mPendingCallType = null;
		}
	}

	protected void handleAddContact(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return;
		}

		// The edit screen receives the contact-form number, a phone type derived from that number,
		// and the entry's name or remote name as the display name.
		final String number = getNumberForContacts(callLogDataObject);
		final String firstName = getFirstNameForContacts(callLogDataObject);

		final Bundle bundle = new Bundle(5);
		bundle.putSerializable("SCREEN_ACTION", "ACTION_ADD");
		bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS);
		bundle.putString("CONTACT_PHONE_NUMBER", number);
		bundle.putInt("PHONE_TYPE", getPhoneTypeForContacts(number));
		bundle.putString("KEY_DISPLAY_NAME", firstName);
		firePresenterEvent(Events.GO_TO_CONTACT_EDIT, bundle);
	}

	protected void handleUpdateContact(@NonNull final String contactId, @Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return;
		}

		final String number = getNumberForContacts(callLogDataObject);

		final Bundle bundle = new Bundle(4);
		bundle.putSerializable("SCREEN_ACTION", "ACTION_EDIT");
		bundle.putString("CONTACT_ID", contactId);
		bundle.putString("CONTACT_PHONE_NUMBER", number);
		bundle.putInt("PHONE_TYPE", getPhoneTypeForContacts(number));

		firePresenterEvent(Events.GO_TO_CONTACT_EDIT, bundle);
	}

	protected void handleViewContact(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return;
		}

		String contactId = callLogDataObject.getContactId();
		// "-5" marks an XMPP-only buddy
		if (contactId.equals("-5"))
		{
			List<XmppBuddy> xmppBuddies = mController.checkXMPPBuddiesOnly(callLogDataObject);
			XmppBuddy xmppBuddy = xmppBuddies.get(0);
			String buddyKey = ImpsUtils.getBuddyKey(xmppBuddy);

			final Bundle bundle = new Bundle(1);
			bundle.putString("KEY_BUDDY_ID", buddyKey);
			firePresenterEvent(Events.GO_TO_BUDDY_DISPLAY, bundle);
			return;
		}
		else if (!isHasLocalContactId(callLogDataObject) && mControllers.settings.getBool(ESetting.FeatureGenband))
		{
			String nickname = callLogDataObject.getGenbandKey();

			if (!TextUtils.isEmpty(nickname))
			{
				GenbandFriendDataObject friend = mControllers.genbandContact.getContactByNickname(nickname, callLogDataObject.getAccount());
				if (friend != null)
				{
					contactId = GenbandContactDataConversion.getFriendsContact(friend).getId();
				}
			}
		}

		// An empty id triggers getContact's chained lookup, blocking until the first result. An
		// empty completion yields an empty id, which is still sent to the display screen.
		if (contactId.isEmpty())
		{
			String id = getContact(callLogDataObject)
					.map(Contact::getId)
					.blockingFirst("");
			contactId = id;
		}

		final Bundle bundle = new Bundle(2);
		bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS);
		bundle.putString("CONTACT_ID", contactId);
		firePresenterEvent(Events.GO_TO_CONTACT_DISPLAY, bundle);
	}

	public boolean isHasLocalContactId(@NonNull final CallLogDataObject dataObject)
	{
		// Any non-empty id other than the four reserved negative values counts as local; for
		// example, 42 is local, while an empty id or -5 is not.
		String contactId = dataObject.getContactId();
		// negative ids mark contacts that are not stored locally
		return !contactId.isEmpty()
				&& !contactId.equals("-3")
				&& !contactId.equals("-4")
				&& !contactId.equals("-5")
				&& !contactId.equals("-6");
	}

	protected boolean isAnonymous(@Nullable final CallLogDataObject callLogDataObject)
	{
		// A null entry counts as anonymous, so every check built on this returns false for null. A
		// number equal to the word anonymous, in any letter case, also counts.
		return callLogDataObject == null || callLogDataObject.isAnonymous()
				|| "anonymous".equalsIgnoreCase(callLogDataObject.getNumber());
	}

	protected boolean isOptionAudioCallEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		return !isAnonymous(callLogDataObject);
	}

	protected boolean isOptionVideoCallEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return false;
		}

		if (!isOptionAudioCallEnabled(callLogDataObject))
		{
			return false;
		}

		// Uses the entry's account, or the primary account when the entry has no nickname. Video
		// is offered only when that account allows video and does not set AlwaysOfferVideo, and
		// the number is neither the account's conference URI (case-insensitive) nor its voicemail
		// number.
		final String accountNickname = getAccountNickname(callLogDataObject);
		final Account account = !TextUtils.isEmpty(accountNickname) ?
				mControllers.accounts.getAccount(accountNickname) : mControllers.accounts.getPrimaryAccount();

		if (account == null)
		{
			return false;
		}

		boolean isConferenceUri = callLogDataObject.getNumber().equalsIgnoreCase(account.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri));
		boolean isVoicemail = callLogDataObject.getNumber().equals(account.getStr(EAccountSetting.VMNumber));
		return mControllers.accounts.isVideoEnabled(account) && !account.getBool(EAccountSetting.AlwaysOfferVideo)
				&& !isConferenceUri && !isVoicemail;
	}

	protected boolean isOptionTransferCallEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		// call status 3 is a conference call
		if (mControllers.collaboration.hasConferenceCall() || callLogDataObject == null || callLogDataObject.getCallStatus() == 3)
		{
			return false;
		}

		// in enterprise case the transfer button is never enabled
		if (mControllers.broadworks.isBroadworksEnabled())
		{
			return false;
		}

		if (isAnonymous(callLogDataObject))
		{
			return false;
		}

		// if there is not exactly one call in progress, the transfer button is disabled
		if (mControllers.phone.getCallCount() != 1 || mControllers.phone.getPhoneState() != IPhoneCtrlEvents.EPhoneState.eInCall)
		{
			return false;
		}

		// Reached only with no conference call, BroadWorks off, a non-anonymous entry and exactly
		// one call in progress. With Genband on, transfer is disabled when the primary account
		// disables it or the transfer control is hidden; with Genband off, it is enabled.
		return mControllers.settings.getBool(ESetting.FeatureGenband) &&
				(mControllers.accounts.getPrimaryAccount()
						.getBool(EAccountSetting.GenbandAccDisableCallTransfer) ||
						ClientConfig.get().getGuiVisibility(EGuiElement.CallControlTransfer) == EGuiVisibility.Hidden) ?
				false : true;
	}

	protected boolean isOptionSendSmsEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return false;
		}

		if (isAnonymous(callLogDataObject))
		{
			return false;
		}

		Account account = mControllers.accounts.getAccount(callLogDataObject.getAccount());
		if (account == null)
		{
			return false;
		}

		// Enabled only with the IMPS license and either the global Sms setting plus an SMS-capable
		// entry account, or FeatureSMSApi plus any SMS-capable SmsApi account. Unlike the filter
		// in sendSms, this one does not require the SmsApi account to be enabled.
		boolean isFeatureSmsApi = mControllers.settings.getBool(ESetting.FeatureSMSApi);
		boolean isSmsApiAccountExist = mControllers.accounts.getAccounts(new IAccountsFilter()
		{
			@Override
			public boolean pass(@NonNull Account account)
			{
				return account.getType() == EAccountType.SmsApi && account.getBool(EAccountSetting.IsSMS);
			}
		}).size() > 0;
		boolean isSmsApiEnabledForPrimaryAccount = isFeatureSmsApi && isSmsApiAccountExist;

		return mControllers.license.checkFeature(EFeature.IMPS) &&
				(mControllers.settings.getBool(ESetting.Sms) && account.getBool(EAccountSetting.IsSMS) ||
						isSmsApiEnabledForPrimaryAccount);
	}

	protected boolean isOptionSendImEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return false;
		}

		if (mControllers.broadworks.isBroadworksEnabled())
		{
			return false;
		}

		if (isAnonymous(callLogDataObject))
		{
			return false;
		}

		// Requires a local contact id and a buddy for the entry, then the IMPS license, the
		// ImPresence setting, and an XMPP or IM-presence account. Conference and voicemail numbers
		// are excluded, as for video.
		if (!isHasLocalContactId(callLogDataObject) || getBuddy(callLogDataObject) == null)
		{
			return false;
		}

		Account account = mControllers.accounts.getAccount(callLogDataObject.getAccount());
		if (account == null)
		{
			return false;
		}

		boolean isConferenceUri = callLogDataObject.getNumber().equalsIgnoreCase(account.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri));
		boolean isVoicemail = callLogDataObject.getNumber().equals(account.getStr(EAccountSetting.VMNumber));
		return mControllers.license.checkFeature(EFeature.IMPS)
				&& mControllers.settings.getBool(ESetting.ImPresence)
				&& (account.getType() == EAccountType.Xmpp || account.getBool(EAccountSetting.IsIMPresence))
				&& !isConferenceUri && !isVoicemail;
	}

	protected boolean isContactExists(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			return false;
		}

		if (isAnonymous(callLogDataObject))
		{
			return false;
		}

		Contact contact = null;
		try
		{
			// blockingFirst throws when the lookup chain completes empty or its last step errors;
			// either way, this reports that no contact exists. Voicemail contacts do not count as
			// existing.
			contact = getContact(callLogDataObject).blockingFirst();
		}
		catch (Exception e)
		{
			//do nothing
		}
		return contact != null && contact.getType() != Contact.Type.VOICE_MAIL;
	}

	protected boolean isOptionAddContactEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		if (callLogDataObject == null)
		{
			Log.e(TAG, "callLogDataObject is null!");
			return false;
		}

		if (mControllers.broadworks.isBroadworksEnabled())
		{
			return false;
		}

		// Anonymous entries can still be added when Genband is on; the option then depends on a
		// non-empty contact number and on no contact already matching.
		if (isAnonymous(callLogDataObject) && !mControllers.settings.getBool(ESetting.FeatureGenband))
		{
			return false;
		}

		final String number = getNumberForContacts(callLogDataObject);
		return !TextUtils.isEmpty(number) && !isContactExists(callLogDataObject);
	}

	protected boolean isOptionUpdateContactEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		// Uses the same conditions as adding a contact.
		return isOptionAddContactEnabled(callLogDataObject);
	}

	protected boolean isCallRecordingEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		// The recording file must exist according to RecordingUtils, and BroadWorks mode disables
		// recordings entirely.
		return !mControllers.broadworks.isBroadworksEnabled()
				&& callLogDataObject != null
				&& RecordingUtils.fileExists(getContext(), callLogDataObject.getRecordingFile());
	}

	protected boolean isOptionFileTransferEnabled(@Nullable final CallLogDataObject callLogDataObject)
	{
		return false;
	}

	public boolean equalsVccsLink(@NonNull String callLink)
	{
		return mControllers.collaboration.equalsVccsLink(callLink);
	}

	@NonNull
	private IProvisioningCtrlObserver mProvisioningCtrlObserver = new IProvisioningCtrlObserver()
	{
		@Override
		public void onProvisioningStateChanged()
		{
			// Only the LoggedIn state re-runs initController, so the choice between the local and
			// the BroadWorks call log is made again from the settings present after login.
			EProvisioningState loginState = mControllers.provisioning.getLoginState();
			if (loginState == EProvisioningState.LoggedIn)
			{
				initController();
			}
		}

		@Override
		public void onProvisioningError(ProvisioningError error)
		{
		}
	};

	public boolean isMetaswitchBrand()
	{
		return mIsMetaswitchBrand;
	}

	@Override
	public void onCallLogCursorRefreshed()
	{
	}

	@Override
	public void onLogListUpdated()
	{
	}

	@Override
	public void onMissedCallListUpdated(int missedCallCount)
	{
	}

	private boolean isLocalCallLog()
	{
		return !(mControllers.broadworks.isBroadworksEnabled()
				&& mControllers.settings.getBool(ESetting.BroadWorksEnterpriseCallLog));
	}

	public abstract String getScreenTitle();

	/**
	 * Receives the screen's arguments, which may be null.
	 */
	public abstract void start(@Nullable Bundle args);

}
