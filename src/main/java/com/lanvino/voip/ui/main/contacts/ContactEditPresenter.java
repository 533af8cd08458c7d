/*
 * Drives a screen that adds or edits a local contact, a buddy or a contact taken from an LDAP
 * directory. start() reads the launch Bundle, picks add or edit mode, and builds mContact. In edit
 * mode it also takes a snapshot, mOriginalContact, and it fills the working phone list
 * mCurrentPhoneNumbers. The view pushes edits in through the update and phone methods and reads
 * values back through the getters. Phone rows reach mContact only through
 * setCurrentPhonesToContact, which validation, change detection and extension listing call first,
 * while softphone edits keep the contact's extension and domain in step through changeSoftphone.
 * Saving validates, compares with the snapshot, checks for a clashing buddy, then creates or
 * updates on an IO thread, reporting back through Events.
 */
package com.lanvino.voip.ui.main.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataConversion;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.image.IImageCtrlActions;
import com.lanvino.common.controller.image.IImageCtrlObserver;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.GlobalConstants.EContactsFilterType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.contacts.EValidationResult;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import com.lanvino.voip.R;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public class ContactEditPresenter extends AbstractPresenter implements IImageCtrlObserver {

	private static final String TAG = "ContactEditPresenter";

	/**
	 * Bundle keys read by start, actionAdd and prepareContact; "CONTACT_TYPE" and "CONTACT_ID" are
	 * read as literals in the same paths.
	 */
	public static final String KEY_SCREEN_ACTION = "SCREEN_ACTION";
	public static final String KEY_ACCOUNT_NICKNAME = "ACCOUNT_NICKNAME";
	public static final String KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME";
	public static final String KEY_CONTACT_PHONE_NUMBER = "CONTACT_PHONE_NUMBER";
	public static final String KEY_PHONE_TYPE = "PHONE_TYPE";

	/**
	 * Working contact that every update method edits in place; most methods return early or fall
	 * back to "" while it is null.
	 */
	protected Contact mContact;
	/**
	 * Snapshot taken by prepareContact in edit mode and reset to null by validateBundle;
	 * isContactChanged compares against it, and isOverridingBuddy and saveContactChanges treat
	 * null as a brand-new contact.
	 */
	protected Contact mOriginalContact;
	/**
	 * Editable phone rows whose list positions are the indexes the view passes to
	 * updatePhoneNumber, updatePhoneType, removePhone and the getters.
	 */
	protected ArrayList<PhoneNumber> mCurrentPhoneNumbers = new ArrayList<>();
	/**
	 * Row targeted by setCustomSubTypeLabel; it stays -1 until the view sets it, and at -1
	 * getPhone fires SHOW_ERROR and returns null.
	 */
	private int mActivePhoneIndex = -1;
	/**
	 * Circle-cropped contact photo or default avatar, written on the main thread by
	 * updateContactPhoto and null until the first load completes.
	 */
	private Bitmap mContactPhoto;
	/**
	 * Set only when validateBundle accepts a bundle, so after a rejected bundle isAddMode and
	 * isEditMode still report the previous mode.
	 */
	private String mScreenAction;
	private EContactsFilterType mFilterType;  // contact, buddies, LDAP
	/**
	 * Account resolved from the contact's account id; when set, getExtensionList uses only this
	 * account and validateData requires an extension for buddies.
	 */
	private Account mSelectedAccount;
	
	/**
	 * Default title; actionAdd and the edit path in start replace it through setTitle.
	 */
	private String mTitle = getString(R.string.tAddContact);
	public final static String ACTION_ADD = "ACTION_ADD";
	public final static String ACTION_EDIT = "ACTION_EDIT";

	/**
	 * Collects the photo-load and save subscriptions so onDestroy can dispose them together.
	 */
	@NonNull
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	@Nullable
	protected Disposable mContactDisposable;
	
	/**
	 * The value of each constant is what gets stored as a PhoneNumber sub type; SOFTPHONE's value
	 * is what separates softphone rows from ordinary phones throughout this class, and CUSTOM's
	 * value is paired with a free-text label.
	 */
	public enum EPhoneTypes
	{
		SOFTPHONE(-999), HOME(1),
		WORK(3),
		MOBILE(2),
		FAX_HOME(5),
		FAX_WORK(4),
		PAGER(6),
		MAIN(12),
		OTHER(7),
		CUSTOM(0);
		
		private int value;
		
		private EPhoneTypes(int value)
		{
			this.value = value;
		}
	}

	/**
	 * Records which key opened the discard-changes dialog, so forceDismissContact fires the
	 * matching dismiss event.
	 */
	@NonNull
	private EStates mCurrentState = EStates.INITIAL_STATE;

	private enum EStates
	{
		// default state
		INITIAL_STATE,
		// dismiss dialog shown (after pressing up key).
		DISMISS_DIALOG_UP_KEY,
		// dismiss dialog shown (after pressing back key).
		DISMISS_DIALOG_BACK_KEY
	}

	/**
	 * Events fired to the view; PHONE_ADDED and PHONE_REMOVED carry the row index, CONTACT_SAVED
	 * and the dismiss events may carry a contact bundle, and SHOW_ERROR and SHOW_INFO carry text.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		SHOW_ERROR,
		SHOW_INFO,
		CONTACT_SAVED,
		UPDATE_SCREEN,
		PHONE_ADDED,
		PHONE_REMOVED,
		UPDATE_PHONES,
		UPDATE_EXTENSION_BUTTON,
		UPDATE_PHOTO,
		CONTACT_DISMISSED_UP,
		CONTACT_DISMISSED_BACK,
		SHOW_BUDDY_ALREADY_EXISTS_DIALOG,
		SHOW_DISCARD_CHANGES_DIALOG,
		SHOW_GALLERY_OPTIONS,
		SHOW_CAMERA_OPTIONS;

		@Override
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}
	
	@Override
	@MainThread
	public void onCreate() {
		super.onCreate();
		// Registers as a weak observer so the image observable delivers onContactImageSelected and
		// onPhotoPermissionGranted; onDestroy detaches it again.
		mObservables.image.attachWeakObserver(this);
	}
	
	@Override
	@MainThread
	public void onDestroy() {
		super.onDestroy();
		// Detaching and disposing here stops pending photo loads and saves from firing events at a
		// destroyed presenter.
		mObservables.image.detachObserver(this);
		dispose(mContactDisposable);
		dispose(mCompositeDisposable);
	}

	protected void setTitle(@NonNull String title) {
		this.mTitle = title;
	}

	@NonNull
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Accepts only a non-empty bundle that is not flagged KEY_SAVED_STATE and has a screen action;
	 * on acceptance it clears phone rows, selected account and snapshot so the next add or edit
	 * path starts fresh.
	 */
	protected boolean validateBundle(@Nullable Bundle data){
		if(data == null || data.isEmpty() || data.getBoolean("KEY_SAVED_STATE", false))
			return false;

		String screenAction =  data.getString(KEY_SCREEN_ACTION);
		Log.d(TAG, "validateBundle: action: " + screenAction);
		if(TextUtils.isEmpty(screenAction)) {
			return false;
		} else {
			mScreenAction = screenAction;
		}

		// The filter type survives bundles that lack CONTACT_TYPE, so actionAdd and prepareContact
		// then use the previous value.
		if(data.containsKey("CONTACT_TYPE")) {
			mFilterType = (EContactsFilterType)data.getSerializable("CONTACT_TYPE");
		}

		mCurrentPhoneNumbers.clear();

		mSelectedAccount = null;

		mOriginalContact = null;

		return true;
	}

	/**
	 * Example: a bundle flagged KEY_SAVED_STATE is rejected, and if add mode already has a contact
	 * (or edit mode a snapshot) the screen is only refreshed with UPDATE_SCREEN, keeping the
	 * user's edits.
	 */
	public void start(@Nullable Bundle data) {
		if (validateBundle(data)) {
			// mode can be ADD, EDIT
			if (isAddMode()) {
				actionAdd(data);
			} else if (isEditMode()) {
				setTitle(getString(R.string.tContactEditTitle));
				prepareContact(data);
			}
		} else {
			// A rejected bundle with nothing loaded for the current mode has no contact to show,
			// so the screen is closed instead of refreshed.
			if ((isAddMode() && mContact == null) || (isEditMode() && mOriginalContact == null)) {
				firePresenterEvent(Events.CONTACT_DISMISSED_UP);
				return;
			}
		}

		firePresenterEvent(Events.UPDATE_SCREEN);
	}

	/**
	 * Runs the whole start logic again, so a bundle that validateBundle accepts rebuilds the
	 * contact and discards unsaved edits.
	 */
	public void newConfig(@Nullable Bundle data) {
		start(data);
	}

	public boolean isEditMode() {
		return ACTION_EDIT.equals(mScreenAction);
	}

	public boolean isAddMode() {
		return ACTION_ADD.equals(mScreenAction);
	}

	/**
	 * Example: first "Ann" with last "" gives "Ann " before trim and "Ann" as display name.
	 */
	public void updateGivenName(@Nullable String name) {
		if (mContact != null) {
			mContact.setFirstName(name);
			// The display name is rebuilt from both parts. A missing part is treated as empty,
			// because String.format would otherwise render null as "null".
			String lastName = mContact.getLastName();
			mContact.setDisplayName(String.format("%s %s", name != null ? name : "",
					lastName != null ? lastName : "").trim());
		}
	}

	/**
	 * Example: first null and last "Lee" gives " Lee", trimmed to "Lee".
	 */
	public void updateFamilyName(@Nullable String name) {
		if (mContact != null) {
			mContact.setLastName(name);
			String firstName = mContact.getFirstName();
			mContact.setDisplayName(String.format("%s %s", firstName != null ? firstName : "",
					name != null ? name : "").trim());
		}
	}

	public void updateCompany(@Nullable String company) {
		if (mContact != null) {
			mContact.setCompany(company);
		}
	}

	public void updateEmail(@Nullable String email) {
		if (mContact != null) {
			// Only one email is edited: the whole list is replaced by this value, so any further
			// addresses are dropped and a null argument is stored as an entry.
			mContact.getEmails().clear();
			mContact.getEmails().add(email);
		}
	}

	/**
	 * An out-of-range index fires SHOW_ERROR through getPhone and leaves everything unchanged.
	 */
	public void updatePhoneNumber(int i, @Nullable String number) {
		if (mContact == null) {
			return;
		}

		PhoneNumber phoneNumber = getPhone(i);
		if (phoneNumber == null) {
			Log.e(TAG, "UpdatePhoneNumber, no number found with index " + i);
			return;
		}

		// changeSoftphone must see the old number before it is overwritten, because it matches the
		// contact's extension against that old value.
		if (phoneNumber.getSubType() == EPhoneTypes.SOFTPHONE.value) {
			changeSoftphone(phoneNumber.getNumber(), number);
		}

		phoneNumber.setNumber(number);
	}

	/**
	 * Update phone number type.
	 * @param i index in phone numbers list.
	 * @param type phone type like EPhoneTypes.HOME.
	 * @return true if phone number type changed.
	 */
	public boolean updatePhoneType(int i, EPhoneTypes type) {
		if (mContact == null) {
			return false;
		}

		PhoneNumber phoneNumber = getPhone(i);
		if (phoneNumber == null) {
			Log.e(TAG, "updatePhoneType, no phoneNumber found with index " + i);
			return false;
		}

		String number = phoneNumber.getNumber();
		// A number that is not numeric may only stay a softphone; for example "100@pbx" cannot
		// become HOME, so the call shows an info message and returns false.
		if (type != EPhoneTypes.SOFTPHONE && !TextUtils.isEmpty(number) && !Validator.isNumeric(number)) {
			firePresenterEvent(Events.SHOW_INFO, getString(R.string.tMessageErrorUpdatePhoneType));
			return false;
		}

		// Leaving the softphone type unlinks the contact's extension when this row was the one it
		// came from.
		if (phoneNumber.getSubType() == EPhoneTypes.SOFTPHONE.value && type != EPhoneTypes.SOFTPHONE) {
			changeSoftphone(phoneNumber.getNumber(), null);
		}

		phoneNumber.setSubType(type.value);
		firePresenterEvent(Events.UPDATE_PHONES);
		return true;
	}

	public void addPhone() {
		// A new empty row defaults to SOFTPHONE for buddies and to MOBILE otherwise; PHONE_ADDED
		// carries the new last index.
		boolean isBuddy = mContact != null && mContact.isBuddy();
		int phoneType = isBuddy ? EPhoneTypes.SOFTPHONE.value : EPhoneTypes.MOBILE.value;
		addPhone("", phoneType);
		firePresenterEvent(Events.PHONE_ADDED, mCurrentPhoneNumbers.size() - 1, 0);
	}

	private void addPhone(@Nullable String number, int type) {
		// An empty string still adds a blank row, which setCurrentPhonesToContact later skips.
		if (number != null) { // number can be null when it is taken from a bundle
			mCurrentPhoneNumbers.add(
					new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, type, number));
		}
	}

	public void removePhone(int i) {
		PhoneNumber phoneNumber = getPhone(i);
		// Removing the softphone row that backs the extension clears the contact's extension and
		// domain first.
		if (phoneNumber != null && phoneNumber.getSubType() == EPhoneTypes.SOFTPHONE.value) {
			changeSoftphone(phoneNumber.getNumber(), null);
		}

		mCurrentPhoneNumbers.remove(i);
		firePresenterEvent(Events.PHONE_REMOVED, i, 0);
	}

	@Nullable
	private PhoneNumber getPhone(int i) {
		// Bounds check shared by all index-based methods; a bad index also shows an error, so a
		// getter called with an invalid index both returns a fallback and fires SHOW_ERROR.
		if (i >= 0 && mCurrentPhoneNumbers.size() > i) {
			return mCurrentPhoneNumbers.get(i);
		} else {
			firePresenterEvent(Events.SHOW_ERROR, getString(R.string.tUnknownError));
		}

		return null;
	}

	/**
	 * Acts only when the old number's part before '@' equals the contact's current extension.
	 * Example: extension "100@pbx", old "100@pbx", new "200" leaves domain "pbx" and sets
	 * extension "200"; new "200@lab" moves the domain to "lab"; a null or "200@" new value clears
	 * both.
	 */
	private void changeSoftphone(@Nullable String oldPhoneNumber, @Nullable String newPhoneNumber) {
		// update the presence if needed
		if (mContact != null) {
			String extension = mContact.getExtensionWithDomain();
			if (!TextUtils.isEmpty(extension)) {
				String domain = "";

				// A trailing '@' is trimmed, so "100@" yields extension "100" with an empty domain
				// instead of splitting into a single part.
				if (extension.lastIndexOf("@") == extension.length() - 1) {
					extension = trimEnd(extension, '@');
				}

				// Only the first two '@'-separated parts are used; "a@b@c" gives extension "a" and
				// domain "b".
				if (extension.contains("@")) {
					String[] extSplit = extension.split("@");
					extension = extSplit[0];
					domain = extSplit[1];
				}

				if (newPhoneNumber != null && newPhoneNumber.contains("@")) {
					String[] newPhoneNumberSplit = newPhoneNumber.split("@");
					if (newPhoneNumberSplit.length > 1) {
						domain = newPhoneNumberSplit[1];
					}
				}

				// updatePresenceExtension then re-derives extension, domain and account from the
				// combined value and refreshes the extension button.
				if (extension.equals(PhoneNumberUtils.getPartBeforeAtSign(oldPhoneNumber))) {
					if (newPhoneNumber == null || newPhoneNumber.endsWith("@")) {
						mContact.setDomain("");
						mContact.setExtension("");
					} else {
						mContact.setDomain(domain);
						mContact.setExtension(PhoneNumberUtils.getPartBeforeAtSign(newPhoneNumber));
					}

					updatePresenceExtension(mContact.getExtensionWithDomain());
				}
			}
		}
	}

	/**
	 * Trims spaces, strips every trailing charToTrim and trims again; " 100@@ " becomes "100", and
	 * a string made only of charToTrim becomes "". Callers pass a non-blank string ending in
	 * charToTrim.
	 */
	private String trimEnd(@NonNull String text, char charToTrim) {
		String workingText = text.trim();
		int endIndex = workingText.length() - 1;
		while (workingText.charAt(endIndex) == charToTrim) {
			endIndex--;
			if (endIndex < 0) {
				return "";
			}
		}
		return workingText.substring(0, endIndex + 1).trim();
	}

	/**
	 * Rebuilds the contact's two lists from the working rows, dropping empty numbers; PHONE_NUMBER
	 * rows split by the softphone sub type, IM_CUSTOM rows are kept only as softphones, and other
	 * main types are left out.
	 */
	protected void setCurrentPhonesToContact() {
		if (mContact == null) {
			return;
		}

		mContact.getPhones().clear();
		mContact.getSoftphones().clear();

		for (PhoneNumber number : mCurrentPhoneNumbers) {
			if (TextUtils.isEmpty(number.getNumber())) {
				continue;
			}
			if (number.getMainType() == PhoneNumber.MainType.PHONE_NUMBER) {
				if (number.getSubType() == EPhoneTypes.SOFTPHONE.value) {
					// The row objects themselves are added, so the contact's lists share instances
					// with mCurrentPhoneNumbers.
					mContact.getSoftphones().add(number);
				} else {
					mContact.getPhones().add(number);
				}
			} else if (number.getMainType() == PhoneNumber.MainType.IM_CUSTOM) {
				if (number.getSubType() == EPhoneTypes.SOFTPHONE.value) {
					mContact.getSoftphones().add(number);
				}
			}
		}
	}

	/**
	 * Phones come first and softphones after them, which fixes the row indexes the view shows;
	 * each entry is wrapped in a new PhoneNumber before being added.
	 */
	protected void clonePhonesFromContact() {
		if (mContact == null) {
			return;
		}

		mCurrentPhoneNumbers.clear();

		for (PhoneNumber number : mContact.getPhones()) {
			mCurrentPhoneNumbers.add(new PhoneNumber(number));
		}
		for (PhoneNumber number : mContact.getSoftphones()) {
			mCurrentPhoneNumbers.add(new PhoneNumber(number));
		}
	}

	/**
	 * Example: "100@pbx" sets extension "100" and domain "pbx", and sets the account nickname from
	 * the contact's account or, failing that, getBestAccount4Buddy("pbx"); "100" without '@'
	 * changes only the extension and keeps the domain.
	 */
	public void updatePresenceExtension(@Nullable String presenceId) {
		if (mContact == null) {
			return;
		}

		Account account = mControllers.accounts.getAccount(mContact.getAccountId());

		if (!TextUtils.isEmpty(presenceId)) {
			if (presenceId.contains("@")) {
				final String[] userDomain = presenceId.split("@");
				// "@" alone splits into zero parts, so this guard leaves the contact untouched for
				// it.
				if (userDomain.length >= 1) {
					mContact.setExtension(userDomain[0]);
					if (userDomain.length > 1) {
						final String domain = userDomain[1];
						if (!TextUtils.isEmpty(domain)) {
							mContact.setDomain(domain);

							if (account == null) {
								account = getBestAccount4Buddy(domain);
							}

							if (account != null) {
								mContact.setAccount(account.getStr(EAccountSetting.Nickname));
							}
						}
					}
				}
			} else {
				mContact.setExtension(presenceId);
			}
		} else {
			// An empty id clears the extension; for a buddy with a known account, the first
			// softphone-typed entry in the contact's phone list then supplies the extension, the
			// account's domain and its nickname.
			mContact.setExtension("");

			if (mContact.isBuddy() && account != null) {
				PhoneNumber number = null;

				for (PhoneNumber phone : mContact.getPhones()) {
					if (phone.getMainType() == PhoneNumber.MainType.PHONE_NUMBER
							&& phone.getSubType() == EPhoneTypes.SOFTPHONE.value) {
						number = phone;
						break;
					}
				}

				if (number != null) {
					mContact.setDomain(account.getStr(EAccountSetting.Domain));
					mContact.setAccount(account.getStr(EAccountSetting.Nickname));
					mContact.setExtension(number.getNumber());
				}
			}
		}

		// Fired on every path that gets past the null check, so the button always shows the
		// resulting combined value.
		firePresenterEvent(Events.UPDATE_EXTENSION_BUTTON, mContact.getExtensionWithDomain());
	}

	public void updateSipAddress(@Nullable String address) {
		if (mContact != null) {
			mContact.setSipAddress(address);
		}
	}

	@Nullable
	public Bitmap getContactPhoto() {
		return mContactPhoto;
	}

	/**
	 * Checks run in a fixed order: validation errors first, then an unchanged contact just closes
	 * with its bundle, then a buddy clash shows a dialog unless skipBuddyCheck is true, and only
	 * then is the contact saved.
	 */
	public void handleSaveContact(boolean skipBuddyCheck) {
		if (mContact == null) {
			return;
		}

		EValidationResult validationResult = validateData();

		if (validationResult != EValidationResult.OK) {
			firePresenterEvent(Events.SHOW_ERROR, getString(getValidationErrorMessage(validationResult)));
			return;
		}

		if (!isContactChanged()) {
			firePresenterEvent(Events.CONTACT_DISMISSED_UP, getContactsData());
			return;
		}

		if (!skipBuddyCheck && isOverridingBuddy()) {
			firePresenterEvent(Events.SHOW_BUDDY_ALREADY_EXISTS_DIALOG);
			return;
		}

		saveContactChanges();
	}

	private boolean isContactChanged() {
		// Phone rows are synced first so that phone edits count as changes; in add mode the
		// snapshot is null.
		setCurrentPhonesToContact();

		return mContact != null && !mContact.equals(mOriginalContact);
	}

	public void handleDismissContactUpKey() {
		// On change the chosen key is remembered, so forceDismissContact can later fire the
		// matching dismiss event.
		if (isContactChanged()) {
			mCurrentState = EStates.DISMISS_DIALOG_UP_KEY;
			firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG);
		} else {
			firePresenterEvent(Events.CONTACT_DISMISSED_UP, getContactsData());
		}
	}

	public void handleDismissContactBackKey() {
		if (isContactChanged()) {
			mCurrentState = EStates.DISMISS_DIALOG_BACK_KEY;
			firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG);
		} else {
			firePresenterEvent(Events.CONTACT_DISMISSED_BACK, getContactsData());
		}
	}

	/**
	 * Runs after the discard dialog; in INITIAL_STATE it does nothing, and otherwise it resets the
	 * state before firing, so a second call is a no-op.
	 */
	public void forceDismissContact() {
		if (mCurrentState == EStates.DISMISS_DIALOG_UP_KEY) {
			mCurrentState = EStates.INITIAL_STATE;
			firePresenterEvent(Events.CONTACT_DISMISSED_UP, getContactsData());
		} else if (mCurrentState == EStates.DISMISS_DIALOG_BACK_KEY) {
			mCurrentState = EStates.INITIAL_STATE;
			firePresenterEvent(Events.CONTACT_DISMISSED_BACK, getContactsData());
		}
	}

	@Nullable
	public String getGivenName() {
		if (mContact != null) {
			// Saved contacts (non-empty id) and contacts that already have a first name return the
			// stored value; otherwise a new contact with only a display name is split, so "Ann
			// Lee" gives "Ann".
			if (!mContact.getId().isEmpty() || !TextUtils.isEmpty(mContact.getFirstName())) {
				return mContact.getFirstName();
			}
			if (TextUtils.isEmpty(mContact.getLastName()) && !TextUtils.isEmpty(mContact.getDisplayName())) {
				String[] splittedDisplayName = mContact.getDisplayName().split(" ", 2);
				if (splittedDisplayName.length > 0) {
					return splittedDisplayName[0];
				}
			}
		}

		return "";
	}

	@Nullable
	public String getFamilyName() {
		if (mContact != null) {
			// Mirrors getGivenName: "Ann Lee" gives "Lee", while "Ann" gives "" because there is
			// no second part.
			if (!mContact.getId().isEmpty() || !TextUtils.isEmpty(mContact.getLastName())) {
				return mContact.getLastName();
			}
			if (TextUtils.isEmpty(mContact.getFirstName()) && !TextUtils.isEmpty(mContact.getDisplayName())) {
				String[] splittedDisplayName = mContact.getDisplayName().split(" ", 2);
				if (splittedDisplayName.length > 1) {
					return splittedDisplayName[1];
				}
			}
		}

		return "";
	}

	@Nullable
	public String getCompany() {
		return mContact != null ? mContact.getCompany() : "";
	}

	@Nullable
	public String getEmail() {
		// Returns only the first address, which may be null after updateEmail(null).
		return mContact != null && !mContact.getEmails().isEmpty() ? mContact.getEmails().get(0) : "";
	}

	public int getPhoneNumbersCount() {
		return mCurrentPhoneNumbers.size();
	}

	@Nullable
	public String getPhoneNumber(int index) {
		PhoneNumber number = getPhone(index);
		return number != null ? number.getNumber() : "";
	}

	@NonNull
	public String getPhoneType(int index) {
		PhoneNumber number = getPhone(index);
		return number != null ? number.getSubTypeString(getContext()) : "";
	}

	@NonNull
	public String getPresenceExtension() {
		return mContact != null ? mContact.getExtensionWithDomain() : "";
	}

	@Nullable
	public String getSipAddress() {
		return mContact != null ? mContact.getSipAddress() : "";
	}

	public boolean isExtensionVisible() {
		// The extension field needs both the IMPS license feature and the ImPresence setting, plus
		// at least one SIP account with IM/presence turned on.
		boolean isImpsEnable = mControllers.license.checkFeature(EFeature.IMPS)
				&& mControllers.settings.getBool(ESetting.ImPresence);

		if (isImpsEnable) {
			final List<Account> imsipAccounts = getImSipAccounts();
			for (Account account : imsipAccounts) {
				if (account.getBool(EAccountSetting.IsIMPresence)) {
					return true;
				}
			}
		}

		return false;
	}

	public List<Account> getImSipAccounts() {
		return mControllers.accounts.getAccounts(
				account -> account.getType() == EAccountType.Sip &&
						account.getBool(EAccountSetting.IsIMPresence));
	}

	public boolean isSipAddressVisible() {
		// Hidden unless the configured visibility is exactly Enabled, including when it is null.
		EGuiVisibility visibility = ClientConfig.get().getGuiVisibility(EGuiElement.ContactSipAddress);
		return visibility != null && visibility == EGuiVisibility.Enabled;
	}

	/**
	 * Works on the row at mActivePhoneIndex, switches it to CUSTOM (unlinking the extension if it
	 * was a softphone) and falls back to the default custom label for an empty label.
	 */
	public void setCustomSubTypeLabel(@Nullable String label) {
		final PhoneNumber number = getPhone(mActivePhoneIndex);
		if (number == null) {
			Log.e(TAG, "setCustomSubTypeLabel: no phoneNumber found with index " + mActivePhoneIndex);
			return;
		}

		if (number.getSubType() == EPhoneTypes.SOFTPHONE.value) {
			changeSoftphone(number.getNumber(), null);
		}

		if (TextUtils.isEmpty(label)) {
			label = getString(R.string.tPhoneTypeCustom);
		}
		number.setSubType(EPhoneTypes.CUSTOM.value);
		number.setSubTypeLabel(label);
	}

	public int getActivePhoneIndex() {
		return mActivePhoneIndex;
	}

	public void setActivePhoneIndex(int position) {
		mActivePhoneIndex = position;
	}

	protected Bundle getContactsData() {
		return getContactsData(mContact != null ? mContact.getId() : "");
	}

	/**
	 * Returns null for an unsaved contact (empty id); otherwise the bundle always uses the
	 * CONTACTS type, even for buddies.
	 */
	@Nullable
	private Bundle getContactsData(@NonNull String guid) {
		if (!guid.isEmpty()) {
			Bundle result = new Bundle();
			result.putSerializable("CONTACT_TYPE", EContactsFilterType.CONTACTS);
			result.putString("CONTACT_ID", guid);
			return result;
		} else {
			return null;
		}
	}

	@Override
	public void onContactImageSelected(Bitmap image) {
		// A null image or missing contact is ignored; the photo is set and then reloaded so the
		// view gets the cropped version.
		if (image != null && mContact != null) {
			Log.i(TAG, "Contact photo updated: size = "+image.getWidth()+"x"+image.getHeight()+"px, "+image.getAllocationByteCount()+" bytes");
			mContact.setPhoto(image);
			updateContactPhoto();
		}
	}

	@Override
	public void onPhotoPermissionGranted(short requestPermissionCode) {
		// Other request codes are ignored.
		switch (requestPermissionCode) {
			case IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA:
				firePresenterEvent(Events.SHOW_CAMERA_OPTIONS);
				break;
			case IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY:
				firePresenterEvent(Events.SHOW_GALLERY_OPTIONS);
				break;
		}
	}

	/**
	 * Picks the branch by filter type; any other filter type leaves mContact as it was, and
	 * updateContactPhoto does nothing while it is null.
	 */
	protected void actionAdd(@NonNull Bundle bundle) {
		if (mFilterType == EContactsFilterType.CONTACTS) {
			setTitle(getString(R.string.tAddContact));
			mContact = new Contact(Contact.Type.LOCAL, "");
			mContact.setDisplayName(bundle.getString(KEY_DISPLAY_NAME));
			addPhone(bundle.getString(KEY_CONTACT_PHONE_NUMBER), bundle.getInt(KEY_PHONE_TYPE));
		} else if (mFilterType == EContactsFilterType.BUDDIES) {
			setTitle(getString(R.string.tAddBuddy));

			mContact = new Contact(Contact.Type.BUDDY, "");
			mContact.setDisplayName(bundle.getString(KEY_DISPLAY_NAME));
			mContact.setAccount(bundle.getString(KEY_ACCOUNT_NICKNAME));
			if (!TextUtils.isEmpty(mContact.getAccountId())) {
				mSelectedAccount = mControllers.accounts.getAccount(mContact.getAccountId());
			}

			// A missing KEY_PHONE_TYPE reads as 0, which is CUSTOM's value, so the presence
			// extension is only derived when the bundle says SOFTPHONE.
			addPhone(bundle.getString(KEY_CONTACT_PHONE_NUMBER), bundle.getInt(KEY_PHONE_TYPE));
			if (bundle.getInt(KEY_PHONE_TYPE) == EPhoneTypes.SOFTPHONE.value) {
				updatePresenceExtension(bundle.getString(KEY_CONTACT_PHONE_NUMBER));
			}
		} else if (mFilterType == EContactsFilterType.LDAP) {
			setTitle(getString(R.string.tAddContact));

			// A missing or unknown LDAP id falls back to an empty LDAP contact, so the screen
			// still opens.
			String ldapId = bundle.getString("CONTACT_ID");
			LdapContactDataObject ldapContact = mControllers.ldapContact.getContact(ldapId);

			if (ldapContact != null) {
				mContact = LdapContactDataConversion.getDirectoryContact(ldapContact);
			} else {
				mContact = new Contact(Contact.Type.LDAP, "");
			}

			clonePhonesFromContact();
		}

		updateContactPhoto();
	}

	protected void prepareContact(@NonNull Bundle bundle) {
		String guid = bundle.getString("CONTACT_ID", "");

		// blockingGet holds the calling thread until the lookup finishes or completes empty.
		mContact = mControllers.contacts.getContactsApi().getContact().byId(guid).withAllData()
				.asMaybe().blockingGet();

		if (mContact == null) {
			Log.d(TAG, "Can't get contact by id = " + guid);
			CrashInDebug.with(TAG, "How did you get a invalid contact?");
			firePresenterEvent(Events.CONTACT_DISMISSED_UP);
			return;
		}

		clonePhonesFromContact();
		// The snapshot is taken before the bundle's extra number is added below, so that number
		// alone makes the contact count as changed.
		mOriginalContact = new Contact(mContact);

		updateContactPhoto();

		if (bundle.containsKey(KEY_CONTACT_PHONE_NUMBER)) {
			addPhone(bundle.getString(KEY_CONTACT_PHONE_NUMBER), bundle.getInt(KEY_PHONE_TYPE));
		}

		if (mFilterType == EContactsFilterType.BUDDIES) {
			// For buddies the account nickname from the bundle always replaces the stored one,
			// even when the key is missing.
			mContact.setAccount(bundle.getString(KEY_ACCOUNT_NICKNAME));
			// The -1 default keeps a missing type from matching SOFTPHONE, unlike the 0 default
			// used in actionAdd.
			if (bundle.getInt(KEY_PHONE_TYPE, -1) == EPhoneTypes.SOFTPHONE.value) {
				updatePresenceExtension(bundle.getString(KEY_CONTACT_PHONE_NUMBER));
			}
		}

		if (!TextUtils.isEmpty(mContact.getAccountId())) {
			mSelectedAccount = mControllers.accounts.getAccount(mContact.getAccountId());
		}

		logContactData();
	}

	/**
	 * Builds candidate addresses from the active SIP accounts: input without a domain gets each
	 * account's domain ("100" or "100@" becomes "100@pbx"), while input with a domain is kept once
	 * only if some account has that domain. The result is empty when nothing matches.
	 */
	public ArrayList<String> getSuggestedSoftphones(String softphone) {
		ArrayList<String> softphonesFromAccounts = new ArrayList<>();

		String softphoneDomain = ImpsUtils.getDomainFromAddress(softphone);

		final List<Account> sipAccounts  = mControllers.accounts.getAccounts(AccountsFilter.ACTIVE_SIP);

		for (Account account : sipAccounts) {
			String sipDomain = account.getStr(EAccountSetting.Domain);
			String imsipUri = null;

			if (TextUtils.isEmpty(softphoneDomain)) {
				if (softphone.endsWith("@")) {
					imsipUri = softphone + sipDomain;
				} else {
					imsipUri = softphone + "@" + sipDomain;
				}
			} else {
				if (TextUtils.equals(sipDomain, softphoneDomain)) {
					imsipUri = softphone;
				}
			}

			if (!TextUtils.isEmpty(imsipUri) && !softphonesFromAccounts.contains(imsipUri)) {
				softphonesFromAccounts.add(imsipUri);
			}
		}

		return softphonesFromAccounts;
	}

	@NonNull
	public ArrayList<String> getExtensionList() {
		ArrayList<String> extensionList = new ArrayList<>();

		if (mContact == null) {
			return extensionList;
		}

		// Softphones are read from the contact, so the working rows must be synced into it first.
		setCurrentPhonesToContact();

		for (PhoneNumber pn : mContact.getSoftphones()) {
			// Entries that are null or start or end with '@' are skipped.
			String softphone = fixExtension(pn.getNumber());
			if (TextUtils.isEmpty(softphone)) {
				continue;
			}

			// Full addresses are kept as they are when isExtensionValid accepts their domain.
			if (softphone.contains("@")) {
				if (isExtensionValid(softphone)) {
					extensionList.add(softphone);
				}
				continue;
			}

			// Bare usernames are paired with the selected account alone, or with every enabled SIP
			// account when none is selected.
			List<Account> accounts;
			if (mSelectedAccount != null) {
				accounts = new ArrayList<>();
				accounts.add(mSelectedAccount);
			} else {
				accounts = mControllers.accounts.getEnabledAccounts(EAccountType.Sip);
			}

			if (accounts == null || accounts.isEmpty()) {
				continue;
			}

			// The set is per softphone, so "100" with accounts on pbx, pbx and lab yields
			// "100@pbx" and "100@lab", but a second softphone can repeat the same domains.
			Set<String> buddyDomains = new HashSet<>();

			for (Account account : accounts) {
				if (account.isEnabled()
						&& account.getBool(EAccountSetting.IsIMPresence)
						&& !TextUtils.isEmpty(account.getStr(EAccountSetting.Domain))
						&& !buddyDomains.contains(account.getStr(EAccountSetting.Domain))) {
					buddyDomains.add(account.getStr(EAccountSetting.Domain));
					extensionList.add(String.format("%s@%s", softphone, account.getStr(EAccountSetting.Domain)));
				}
			}
		}

		return extensionList;
	}

	/**
	 * The stored photo is loaded on IO and cropped to a circle on the computation pool; only when
	 * there is no photo does switchIfEmpty supply the default avatar, which therefore is not
	 * cropped. The result lands on the main thread before UPDATE_PHOTO fires, and a failure is
	 * only logged, so the previous photo stays.
	 */
	protected void updateContactPhoto() {
		if (mContact != null) {
			ContactEditPresenter presenter = this;
			mCompositeDisposable.add(
					mContact.getPhotoAsMaybe(getContext())
							.subscribeOn(Schedulers.io())
							.observeOn(Schedulers.computation())
							.map(bitmap -> presenter.mControllers.image.cropToCircle(bitmap))
							.observeOn(Schedulers.io())
							.switchIfEmpty(Maybe.fromCallable(() ->
									((BitmapDrawable) AndroidUtils.getDrawable(presenter.getContext(),
											R.drawable.default_avatar)).getBitmap()))
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(
									photo -> {
										Log.d(TAG, "Photo loaded successfully");
										presenter.mContactPhoto = photo;
										presenter.firePresenterEvent(Events.UPDATE_PHOTO);
									},
									error -> Log.d(TAG, "Load photo failed", error)
							)
			);
		}
	}

	/**
	 * Among SIP accounts with IM/presence on and the given domain, it prefers the first primary
	 * enabled one (the loop stops there), then the first enabled one, then the first of any; it
	 * returns null when none match.
	 */
	private Account getBestAccount4Buddy(String domain) {
		final List<Account> accounts  = mControllers.accounts.getAccounts(AccountsFilter.SIP);

		Account resultAccount = null;
		List<Account> sameDomain = new ArrayList<>();
		List<Account> enabledSameDomain = new ArrayList<>();
		List<Account> primaryAccounts = new ArrayList<>();

		for (Account account : accounts) {
			if (account.getBool(EAccountSetting.IsIMPresence)) {
				if (account.getStr(EAccountSetting.Domain).equals(domain)) {
					sameDomain.add(account);

					if (account.isEnabled()) {
						enabledSameDomain.add(account);

						if (mControllers.accounts.isPrimaryAccount(account)) {
							primaryAccounts.add(account);
							break;
						}
					}
				}
			}
		}

		if (!primaryAccounts.isEmpty()) {
			resultAccount = primaryAccounts.get(0);
		} else if (!enabledSameDomain.isEmpty()) {
			resultAccount = enabledSameDomain.get(0);
		} else if (!sameDomain.isEmpty()) {
			resultAccount = sameDomain.get(0);
		}

		return resultAccount;
	}

	/** returns an empty string if the extension is null, starts with '@' or ends with '@' */
	@NonNull
	private String fixExtension(@Nullable String extension) {
		if(extension == null || extension.startsWith("@") || extension.endsWith("@"))
			return "";

		return extension;
	}

	/**
	 * Checks the extension's domain against the SIP accounts: valid if an IM/presence account
	 * has that domain, or if no account has that domain at all.
	 */
	private boolean isExtensionValid(@NonNull String extension) {
		String domain = null;
		String[] data;
		if (extension.contains("@")) {
			data = extension.split("@");
			if (data.length > 1) {
				domain = data[1];
			}
		}

		// Example: "100@pbx" is valid if a pbx account has IM/presence on, invalid if pbx accounts
		// exist but none has it, and valid if no account uses pbx; without '@' the domain stays
		// null and is compared as such.
		boolean isValid = true;
		final List<Account> sipAccounts = mControllers.accounts.getAccounts(AccountsFilter.SIP);
		for (Account account : sipAccounts) {
			boolean imsipVisible = account.getBool(EAccountSetting.IsIMPresence);
			if(TextUtils.equals(account.getStr(EAccountSetting.Domain), domain)) {
				if (imsipVisible) {
					return true;
				}
				isValid = false;
			}
		}

		return isValid;
	}

	/**
	 * A clash is only looked up for a new contact or a changed extension, using the extension
	 * together with the contact's account id.
	 */
	private boolean isOverridingBuddy() {
		if (mContact == null) {
			return false;
		}

		if ((mOriginalContact == null) ||
				!TextUtils.equals(mOriginalContact.getExtension(), mContact.getExtension())) {
			return mControllers.buddy.getBuddy(mContact.getExtension(), mContact.getAccountId()) != null;
		}

		return false;
	}

	private void saveContactChanges() {
		if (mContact == null) {
			return;
		}

		final Single<String> saveContact;
		// Creates when there is no snapshot or it has no id, and updates otherwise.
		if (mOriginalContact == null || mOriginalContact.getId().isEmpty()) {
			saveContact = mControllers.contacts.getContactsApi().createContact(mContact);
		} else {
			saveContact = mControllers.contacts.getContactsApi().updateContact(mContact);
		}

		ContactEditPresenter presenter = this;
		// No observeOn is applied, so both callbacks and their events run on the IO thread; on
		// success the returned id is used to build the CONTACT_SAVED bundle.
		mCompositeDisposable.add(saveContact
				.subscribeOn(Schedulers.io())
				.subscribe(
						contactId -> {
							presenter.firePresenterEvent(Events.SHOW_INFO,
									presenter.getString(R.string.tSaveContactSuccessfull));
							presenter.firePresenterEvent(Events.CONTACT_SAVED, getContactsData(contactId));
						},
						error -> {
							Log.d(TAG, "Can't save a contact, error ", error);
							presenter.firePresenterEvent(Events.SHOW_ERROR,
									presenter.getString(R.string.tSaveContactFailed));
						}
				)
		);
	}

	/**
	 * Checks run in order, and the first failure wins: no display name; a buddy with a selected
	 * account but no extension; no non-empty phone row and no SIP address; then each softphone
	 * must match the user-at-domain pattern ("100" gives NoSoftphoneDomain) and have a part before
	 * '@' free of the listed characters ("a;b@pbx" gives SoftphoneNotValid).
	 */
	protected EValidationResult validateData() {
		if (mContact == null) {
			return EValidationResult.UnknownError;
		}

		setCurrentPhonesToContact();

		if (TextUtils.isEmpty(mContact.getDisplayName())) {
			return EValidationResult.NoName;
		}

		if (mContact.isBuddy() && mSelectedAccount != null && TextUtils.isEmpty(mContact.getExtensionWithDomain())) {
			return EValidationResult.NoExtension;
		}

		boolean isAtLeastOnePhoneNumber = false;

		for (PhoneNumber pn : mCurrentPhoneNumbers) {
			if (!TextUtils.isEmpty(pn.getNumber())) {
				isAtLeastOnePhoneNumber = true;
				break;
			}
		}

		if (!isAtLeastOnePhoneNumber && TextUtils.isEmpty(mContact.getSipAddress())) {
			return EValidationResult.NoPhoneNumber;
		}

		for (PhoneNumber pn : mContact.getSoftphones()) {
			if (TextUtils.isEmpty(pn.getNumber())) {
				continue;
			}

			Matcher m = Validator.PATTERN_USER_AT_DOMAIN.matcher(pn.getNumber());
			if (!m.find()) {
				return EValidationResult.NoSoftphoneDomain;
			}

			String localPart = ImpsUtils.getUsernameFromAddress(pn.getNumber());
			if (localPart.matches(".*[;/?:@&=+$|].*")) {
				return EValidationResult.SoftphoneNotValid;
			}
		}

		return EValidationResult.OK;
	}

	/**
	 * Maps each failure to its message resource; OK and any unlisted value fall to the
	 * empty-string resource.
	 */
	protected int getValidationErrorMessage(EValidationResult validationResult) {
		switch (validationResult) {
			case UnknownError:
				return R.string.tSaveContactFailed;
			case NoName:
				return R.string.tSaveContactFailedName;
			case NoExtension:
				return R.string.tSaveContactFailedExtension;
			case NoPhoneNumber:
				return R.string.tSaveContactErrorNoPhoneNumber;
			case NoNickname:
				return R.string.tSaveContactErrorNoNickname;
			case NoSoftphoneDomain:
				return R.string.tContactEditNoDomainMessage;
			case SoftphoneNotValid:
				return R.string.tContactEditSoftphoneNotValid;
			default:
				return R.string.tEmptyString;
		}
	}

	public boolean hasSoftPhoneType() {
		return mControllers.settings.getBool(ESetting.HaveSoftphoneType);
	}

	/**
	 * Gallery needs storage read access, while camera needs camera and storage access. When these
	 * are already granted the flow continues at once; otherwise the permission request reuses the
	 * same request code, so onRequestPermissionsResult routes the answer back.
	 */
	public void requestPhotoPermission(AbstractActivity activity, short requestCode) {
		if (requestCode == IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY) {
			if (PermissionHandler.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				onPhotoPermissionGranted(requestCode);
			} else {
				final String perm_message = getContext().getString(R.string.tImgFromGalleryPermMissingExpl);
				activity.requestOnePermission(Manifest.permission.READ_EXTERNAL_STORAGE, IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY, perm_message);
			}
		} else if (requestCode == IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA) {
			final boolean isCameraPermission = PermissionHandler.checkPermission(activity, Manifest.permission.CAMERA);
			final boolean isExtStrPermission = PermissionHandler.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (isCameraPermission && isExtStrPermission) {
				onPhotoPermissionGranted(requestCode);
			} else {

				// Only one or both permissions are missing here. And we provide a different message for each situation(permission combination)
				final String perm_message_template = getContext().getString(R.string.tImgFromCameraPermMissingExpl);
				// The message template is filled with the name of the single missing permission,
				// and both missing use a separate message.
				if (!isCameraPermission && isExtStrPermission) {
					String perm_message = String.format(perm_message_template, getContext().getString(R.string.tCamera));
					activity.requestOnePermission(Manifest.permission.CAMERA, IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA, perm_message);
				} else if (isCameraPermission && !isExtStrPermission) {
					String perm_message = String.format(perm_message_template, getContext().getString(R.string.tPhoneExtStorage));
					activity.requestOnePermission(Manifest.permission.READ_EXTERNAL_STORAGE, IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA, perm_message);
				} else { // Following situation-> at least two permissions are missing
					String perm_message = getContext().getString(R.string.tImgFromCameraPermsMissingExpl);
					activity.requestMultiplePermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
															IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA, perm_message);
				}

			}
		}

	}

	public boolean isRemovePhotoVisible() {
		return mContact != null && mContact.hasPhoto();
	}

	/**
	 * Photo picking is disabled for builds flagged by Utils.Build.isGoodDynamicsBuild and whenever
	 * the MDM data-leakage policy is enforced.
	 */
	public boolean isGalleryCameraEnabled() {
		return !Utils.Build.isGoodDynamicsBuild(getContext()) && !MdmUtils.isDataLeakagePolicyEnforced();
	}

	public Uri getImageCaptureUri() {
		return mControllers.image.getImageCaptureUri();
	}

	public void removePhoto() {
		if (mContact != null) {
			Log.i(TAG, "Contact photo removed");
			// Both the bitmap and its URI are cleared so the reload finds no photo and shows the
			// default avatar.
			mContact.setPhoto(null);
			mContact.setPhotoUri(null);
			updateContactPhoto();
		}
	}

	public void logContactData() {
		if (mContact == null) {
			Log.d(TAG, "Contact is null!");
		} else {
			Log.d(TAG, mContact.toString());
		}
	}

	@MainThread
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// Only the gallery, camera and crop results are passed to the image controller; other
		// request codes are left to the superclass.
		switch (requestCode) {
			case IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY:
			case IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA:
			case IImageCtrlActions.GET_CONTACT_PHOTO_CROP:
				mControllers.image.respondToIntent(activity, requestCode, resultCode, data);
				break;
		}
	}

	@MainThread
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					debug("GET_CONTACT_PHOTO_GALLERY permission granted");
					onPhotoPermissionGranted(IImageCtrlActions.GET_CONTACT_PHOTO_GALLERY);
				}
				return;
			}
			case IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA: {
				// A camera request asks for one permission when only one was missing and for two
				// when both were, so the result must hold either one grant or two grants.
				final boolean noPermissionsMissing = (grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
				if (noPermissionsMissing) {
					debug("GET_CONTACT_PHOTO_CAMERA permission granted");
					onPhotoPermissionGranted(IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA);
				} else if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
						  (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					debug("GET_CONTACT_PHOTO_CAMERA permission granted");
					onPhotoPermissionGranted(IImageCtrlActions.GET_CONTACT_PHOTO_CAMERA);
				}
			}
		}
	}
	
	public boolean shouldBePhoneTypeClickable() {
		return false;
	}
}
