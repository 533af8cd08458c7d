/*
 * Extends the generic contact edit presenter so that address-book friends (ePab) and directory
 * entries (eGab) are edited through a fixed phone template and saved through the genband contact
 * controller. SIP friends and any other arguments fall back to the base behaviour.
 * validKeyForScreen stores isValidScreen, and most overrides read that flag to choose their own
 * path or the super one. On save, validateData rebuilds mGenbandFriendDataObject from the edited
 * contact. handleSaveContact then adds or modifies the address-book entry, and getContactsData
 * builds the bundle describing where to go next.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.contacts.EValidationResult;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter;

import java.io.Serializable;
import java.util.ArrayList;

public class GenbandContactEditPresenter extends ContactEditPresenter {
    private final static String TAG = GenbandContactEditPresenter.class.getSimpleName();

    private GlobalConstants.EContactsFilterType mContactType;
    private int mDirectoryListIndex;
    private String mFriendId;
    public boolean mFriendIsSip;
    private Serializable mFriendType;
    private GenbandFriendDataObject mGenbandFriendDataObject;
    private ArrayList<PhoneNumber> mGenbandTemplate = new ArrayList<PhoneNumber>();
    /**
     * Written only by validKeyForScreen; it stays false (the default) until prepareContact or
     * actionAdd has checked non-SIP arguments.
     */
    private boolean isValidScreen;

    public boolean isValidScreen() {
        return isValidScreen;
    }

    @Override
    protected void prepareContact(@NonNull Bundle arguments) {
        // Only the presence of the key counts, not its value, so a SIP friend takes the base path
        // even when CONTACT_TYPE is FRIENDS.
        mFriendIsSip = arguments.containsKey("FRIEND_SIP");
        if (mFriendIsSip) {
            super.prepareContact(arguments);
        } else if ((validKeyForScreen(arguments))) {
            mCurrentPhoneNumbers.clear();
            // createContact yields null when CONTACT_TYPE is missing, the friend type does not
            // match the list, the account id is empty or no data object is found; the screen is
            // then dismissed.
            mContact = createContact(arguments);
            if (mContact == null) {
                firePresenterEvent(Events.CONTACT_DISMISSED_UP);
                return;
            }
            // The copy lets handleSaveContact tell an existing friend (original present and not a
            // directory entry) from a directory entry or a new contact.
            mOriginalContact = new Contact(mContact);
            // With isValidScreen true, getCompany returns the nickname, so the nickname is what
            // the company field shows and edits.
            mContact.setCompany(getCompany());
            clonePhonesFromContact();
            updateContactPhoto();
            firePresenterEvent(Events.UPDATE_SCREEN);
            setTitle(getString(R.string.tContactEditTitle));
            logContactData();
        } else {
            super.prepareContact(arguments);
        }
    }

    /**
     * Besides building the contact, this stores the bundle values in fields that getContactsData
     * reuses later.
     */
    private Contact createContact(Bundle arg) {
        mContactType = (GlobalConstants.EContactsFilterType) arg.getSerializable("CONTACT_TYPE");
        mDirectoryListIndex = arg.getInt("DIRECTORY_LIST_INDEX");
        mFriendId = arg.getString("FRIEND_ACCOUNT_ID");
        String friendName = arg.getString("FRIEND_NAME");
        mFriendType = arg.getSerializable("FRIEND_TYPE");

        if (mContactType == null) {
            Log.i(TAG, "createContact: is null");
            return null;
        }

        switch (mContactType) {
            case FRIENDS:
                // Friends are looked up by the name and account id from the bundle.
                if (mFriendType == GenbandFriendDataObject.ContactType.ePab && !TextUtils.isEmpty(mFriendId)) {
                    mGenbandFriendDataObject = Controllers.get().genbandContact.getContactByNickname(friendName, mFriendId);
                    if (mGenbandFriendDataObject != null) {
                        return GenbandContactDataConversion.getFriendsContact(mGenbandFriendDataObject);
                    }
                }
                break;
            case DIRECTORY:
                // Directory entries are fetched by list position; the account id is only checked
                // for being non-empty and is not used in the lookup.
                if (mFriendType == GenbandFriendDataObject.ContactType.eGab && !TextUtils.isEmpty(mFriendId)) {
                    mGenbandFriendDataObject = mControllers.genbandContact.getDirectoryDataProvider()
                            .getItemAt(mDirectoryListIndex);
                    if (mGenbandFriendDataObject != null) {
                        return GenbandContactDataConversion.getDirectoryContact(mGenbandFriendDataObject);
                    }
                }
                break;
            default:
                break;
        }

        return null;
    }

    private boolean validKeyForScreen(Bundle arg) {
        isValidScreen = ((arg != null)
                && (arg.getSerializable("CONTACT_TYPE") == GlobalConstants.EContactsFilterType.FRIENDS || arg
                .getSerializable("CONTACT_TYPE") == GlobalConstants.EContactsFilterType.DIRECTORY)
                && !arg.containsKey("FRIEND_SIP"));

        return isValidScreen;
    }

    @Override
    @Nullable
    public String getCompany() {
        // In genband mode the nickname stands in for the company, and an empty string is returned
        // instead of null when there is none.
        if (isValidScreen) {
            if (mContact != null && !TextUtils.isEmpty(mContact.getNickname())) {
                return mContact.getNickname();
            } else {
                return "";
            }
        } else {
            return super.getCompany();
        }

    }

    @Override
    public boolean shouldBePhoneTypeClickable() {
        return isValidScreen || super.shouldBePhoneTypeClickable();
    }

    @Override
    protected void clonePhonesFromContact() {
        super.clonePhonesFromContact();
        if (isValidScreen && !mFriendIsSip) {
            // initTemplate recreates the six empty rows on each call, so values from an earlier
            // call cannot carry over.
            initTemplate();
            for (PhoneNumber contactNumber : mCurrentPhoneNumbers) {
                // Each current number fills the template row with the same subtype; if two numbers
                // share a subtype the later one wins, and numbers whose subtype has no row are
                // dropped. Example: MOBILE "123" plus an OTHER number gives six rows with only the
                // mobile row filled.
                for (PhoneNumber templateNumber : mGenbandTemplate) {
                    if (contactNumber.getSubType() == templateNumber.getSubType()) {
                        templateNumber.setNumber(contactNumber.getNumber());
                    }
                }
            }
            // The list then holds the template's own PhoneNumber objects, so edits to the rows
            // change mGenbandTemplate entries directly.
            mCurrentPhoneNumbers.clear();
            mCurrentPhoneNumbers.addAll(mGenbandTemplate);
        }
    }

    @Override
    protected void actionAdd(@NonNull Bundle arguments) {
        if (validKeyForScreen(arguments)) {
            setTitle(getString(R.string.tAddContact));
            // A null original marks this as a new contact, which handleSaveContact saves by adding
            // an entry.
            mContact = new Contact(Contact.Type.GENBAND_FRIEND, "");
            mOriginalContact = null;
            updateContactPhoto();
            mCurrentPhoneNumbers.clear();
            mCurrentPhoneNumbers.addAll(mGenbandTemplate);
            // When mFriendIsSip is false, this ends with the six template rows, filled only where
            // the list already held a number of a matching subtype.
            clonePhonesFromContact();
        } else {
            super.actionAdd(arguments);
        }
    }

    @Override
    public void handleSaveContact(boolean skipBuddyCheck) {

        // Outside genband mode, or with no contact loaded, saving is left entirely to the base
        // class.
        if (!isValidScreen || mContact == null) {
            super.handleSaveContact(skipBuddyCheck);
            return;
        }
        // validateData also replaces mGenbandFriendDataObject with one converted from the edited
        // contact, so the object saved below carries the edits.
        EValidationResult ValidationResult = validateData();
        if (ValidationResult == EValidationResult.OK) {
            // New contacts and directory entries are added to the personal address book;
            // mFriendType and mFriendId then switch to ePab and the new account id, so
            // getContactsData points at the saved friend.
            if (mOriginalContact == null || mOriginalContact.getType() == Contact.Type.GENBAND_DIRECTORY) {
                mGenbandFriendDataObject.setBuddy(isPresenceCheckBoxChecked);
                mGenbandFriendDataObject.setPhotoURL(mContact.getPhotoUri());
                mControllers.genbandContact.addAddressBookEntry(mGenbandFriendDataObject);
                mFriendType = GenbandFriendDataObject.ContactType.ePab;
                mFriendId = mGenbandFriendDataObject.getAccountId();
            } else {
                // For an existing friend the new name comes from the company field, while the
                // modify call is keyed by the contact's getNickname value.
                mGenbandFriendDataObject.setName(mContact.getCompany());
                mGenbandFriendDataObject.setBuddy(isPresenceCheckBoxChecked);
                mControllers.genbandContact.modifyAddressBookEntryService(mContact.getNickname(), mGenbandFriendDataObject);
            }
            firePresenterEvent(Events.SHOW_INFO, getString(R.string.tSaveContactSuccessfull));
            firePresenterEvent(Events.CONTACT_SAVED, getContactsData());
        } else {
            firePresenterEvent(Events.SHOW_ERROR, getString(getValidationErrorMessage(ValidationResult)));
        }
    }

    // fixed set of phone sub types shown on the edit screen
    private void initTemplate() {
        // Clearing first keeps repeated calls at exactly six rows: softphone, home, home fax,
        // pager, mobile and work.
        mGenbandTemplate.clear();
        mGenbandTemplate.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, ""));
        mGenbandTemplate.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE_HOME, ""));
        mGenbandTemplate.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME, ""));
        mGenbandTemplate.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE_PAGER, ""));
        mGenbandTemplate.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, ""));
        mGenbandTemplate.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE_WORK, ""));
    }

    @Override
    protected EValidationResult validateData() {

        if (!isValidScreen || mContact == null) {
            return super.validateData();
        }
        // The rows on screen are written back to the contact before anything is checked.
        setCurrentPhonesToContact();
        if (TextUtils.isEmpty(mContact.getCompany())) {
            return EValidationResult.NoNickname;
        }

        mGenbandFriendDataObject = GenbandContactDataConversion.getDataObject(mContact);

        // An empty primary contact is reported as UnknownError, which getValidationErrorMessage
        // shows as the missing-softphone message.
        if (TextUtils.isEmpty(mGenbandFriendDataObject.getPrimaryContact())) {
            return EValidationResult.UnknownError;
        }

        return EValidationResult.OK;
    }

    @Override
    protected int getValidationErrorMessage(EValidationResult res) {
        // ExistingNickName maps to the generic failure text; results without a case get the
        // empty-string resource.
        if (isValidScreen && !mFriendIsSip) {
            switch (res) {
                case UnknownError:
                    return R.string.tSaveContactErrorNoSoftphone;
                case NoNickname:
                    return R.string.tSaveContactErrorNoNickname;
                case ExistingNickName:
                    return R.string.tSaveContactFailed;
                default:
                    return R.string.tEmptyString;
            }
        } else {
            return super.getValidationErrorMessage(res);
        }

    }

    @Override
    protected Bundle getContactsData() {
        Bundle result = new Bundle();
        if (isValidScreen) {
            // After a directory entry is saved, mFriendType is already ePab, so only the second
            // branch applies and the bundle reopens the new friend rather than forcing a return to
            // the list.
            if (mFriendType == GenbandFriendDataObject.ContactType.eGab) {
                // result must go up to the list
                result.putBoolean("FORCE_GO_UP", true);
            }

            if (mFriendType == GenbandFriendDataObject.ContactType.ePab) {
                result.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.FRIENDS);
                result.putSerializable("FRIEND_TYPE", mFriendType);
                result.putString("FRIEND_ACCOUNT_ID", mFriendId);
                result.putString("FRIEND_NAME", mContact.getCompany());
            }

        } else {
            // SIP friends are identified by the contact id, with FRIEND_SIP set again so the
            // reopened screen keeps the SIP path.
            if (mFriendIsSip) {
                result.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
                result.putString("CONTACT_SUB_TYPE", "SIP");
                result.putString("CONTACT_ID", mContact.getId());
                result.putString("FRIEND_SIP", "SIP");
            } else {
                result = super.getContactsData();
            }
        }
        return result;
    }

    //Presence
    private boolean isPresenceCheckBoxChecked;

    /**
     * Sets the starting state of the availability checkbox on the screen.
     */
    boolean havePresence() {
        return mContact != null && mContact.getPresence() != null;
    }

    public void setIsPresenceChecked(boolean checked) {
        isPresenceCheckBoxChecked = checked;
    }

    /**
     * The screen calls this from onStart, based on whether its bundle contains FRIEND_SIP.
     */
    public void setFriendIsSip(boolean isSip) {
        mFriendIsSip = isSip;
    }
}
