/*
 * Holds one contact's data, whichever source it came from; the Type value records which source
 * that is. The object carries name, organisation, SIP, phone, email and photo fields for every
 * kind of contact. It also has a ringtone and softphones for local contacts, a presence for
 * buddies, and an extension with domain and account. ContactManager reads the raw id and photo
 * through package-private accessors when it builds provider writes. getPhotoAsMaybe loads a bitmap
 * from the photo URI on demand and keeps it in mPhoto. equals compares content fields only,
 * treating null and empty strings as the same.
 */
package com.lanvino.common.controller.contacts.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.util.AndroidUtils;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    /**
     * isBuddy counts both BUDDY and LOCAL_AND_BUDDY as buddies, so a new constant that should
     * count as a buddy must be added there too.
     */
    public enum Type {
        UNKNOWN,
        LOCAL,
        BUDDY,
        LOCAL_AND_BUDDY,
        VOICE_MAIL,
        LDAP,
        GENBAND_FRIEND,
        GENBAND_DIRECTORY,
        BROADWORKS,
    }

    /**
     * Both constructors overwrite this initial UNKNOWN, so it only matters if another constructor
     * is added.
     */
    @NonNull private Type mType = Type.UNKNOWN;
    @NonNull private String mId; // local contact id | buddy id
    /**
     * A value of 0 means no raw contact row is known yet. ContactManager treats any value <= 0 as
     * a request to insert a new raw contact and link the data rows to it by batch back-reference.
     */
    @IntRange(from = 0) private int mRawId;

    @Nullable private String mBuddyKey;
    @Nullable private String mFriendKey;

    //common attributes
    @Nullable private String mDisplayName;
    @Nullable private String mFirstName;
    @Nullable private String mLastName;
    @Nullable private String mCompany;
    @Nullable private String mSipAddress;
    /**
     * The phone, email and softphone lists have no setters. Callers change them in place through
     * the live lists that the getters return.
     */
    @NonNull  private ArrayList<PhoneNumber> mPhones = new ArrayList<>();
    @NonNull  private ArrayList<String> mEmails = new ArrayList<>();
    @Nullable private String mPhotoUri;


    //local contact attributes
    @NonNull private String mRingToneUri = "";  // local contact ringtone

    //buddy attributes
    @Nullable private BuddyPresence mPresence;

    //extension for generic, exchange, directory
    @Nullable private String mAccountId;
    @Nullable private String mExtension;
    @Nullable private String mDomain;

    /**
     * ContactManager does not write these to the system provider; saveExternalData stores their
     * numbers in ContactsDB under the contact id.
     */
    @NonNull  private ArrayList<PhoneNumber> mSoftphones = new ArrayList<>(); // for local contact only.
    @Nullable private String mNickName;

    /**
     * This is set by setPhoto, or filled in the first time getPhotoAsMaybe loads mPhotoUri, and
     * then reused on later calls.
     */
    @Nullable private Bitmap mPhoto;

    public Contact(@NonNull Type type, @NonNull String id) {
        mType = type;
        mId = id;
    }

    /**
     * The three lists are new ArrayLists holding the same PhoneNumber and String elements, so
     * adding to or removing from a copy's list leaves the source alone. The presence is rebuilt
     * through the BuddyPresence constructor, and the Bitmap reference is shared with the source.
     */
    public Contact(@NonNull Contact contact) {
        mType = contact.mType;
        mId = contact.mId;
        mRawId = contact.mRawId;
        mBuddyKey = contact.mBuddyKey;
        mFriendKey = contact.mFriendKey;
        mDisplayName = contact.mDisplayName;
        mFirstName = contact.mFirstName;
        mLastName = contact.mLastName;
        mCompany = contact.mCompany;
        mSipAddress = contact.mSipAddress;
        mPhones.addAll(contact.mPhones);
        mEmails.addAll(contact.mEmails);
        mPhotoUri = contact.mPhotoUri;
        mRingToneUri = contact.mRingToneUri;
        if (contact.mPresence == null) {
            mPresence = null;
        } else {
            mPresence = new BuddyPresence(contact.mPresence);
        }
        mAccountId = contact.mAccountId;
        mExtension = contact.mExtension;
        mDomain = contact.mDomain;
        mSoftphones.addAll(contact.mSoftphones);
        mNickName = contact.mNickName;
        mPhoto = contact.mPhoto;
    }

    @NonNull
    public Type getType() {
        return mType;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    /**
     * An empty id gives -1 and "42" gives 42. A non-numeric id such as a buddy id makes
     * Integer.valueOf throw NumberFormatException.
     */
    @Deprecated
    public int getIntId() {
        return (mId.isEmpty() ? -1 : Integer.valueOf(mId));
    }

    @Nullable
    public String getBuddyKey() {
        return mBuddyKey;
    }

    public void setBuddyKey(@Nullable String buddyKey) {
        mBuddyKey = buddyKey;
    }

    @Nullable
    public String getFriendKey() {
        return mFriendKey;
    }

    public void setFriendKey(@Nullable String friendKey) {
        mFriendKey = friendKey;
    }

    @Nullable
    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(@Nullable String displayName) {
        mDisplayName = displayName;
    }

    @Nullable
    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(@Nullable String firstName) {
        this.mFirstName = firstName;
    }

    @Nullable
    public String getLastName() {
        return mLastName;
    }

    public void setLastName(@Nullable String lastName) {
        this.mLastName = lastName;
    }

    @Nullable
    public String getCompany() {
        return mCompany;
    }

    public void setCompany(@Nullable String company) {
        this.mCompany = company;
    }

    @Nullable
    public String getSipAddress() {
        return mSipAddress;
    }

    public void setSipAddress(@Nullable String sipAddress) {
        mSipAddress = sipAddress;
    }

    /**
     * This returns the backing list itself, so edits through it change this contact and what
     * equals and ContactManager see.
     */
    @NonNull
    public ArrayList<PhoneNumber> getPhones() {
        return mPhones;
    }

    @NonNull
    public ArrayList<String> getEmails() {
        return mEmails;
    }

    @Nullable
    public String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(@Nullable String photoUri) {
        mPhotoUri = photoUri;
    }

    @NonNull
    public String getRingToneUri() {
        return mRingToneUri;
    }

    public void setRingToneUri(@NonNull String ringToneUri) {
        mRingToneUri = ringToneUri;
    }

    @NonNull
    public ArrayList<PhoneNumber> getSoftphones() {
        return mSoftphones;
    }

    @Nullable
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * ContactManager passes this value to ContactsDB as the account name when it saves an
     * extension, using "" when it is null.
     */
    public void setAccount(@Nullable String account) {
        mAccountId = account;
    }

    @Nullable
    public String getExtension() {
        return mExtension;
    }

    public void setExtension(@Nullable String extension) {
        mExtension = extension;
    }

    @Nullable
    public BuddyPresence getPresence() {
        return mPresence;
    }

    public void setPresence(@Nullable BuddyPresence presence) {
        this.mPresence = presence;
    }

    @Nullable
    public String getDomain() {
        return mDomain;
    }

    public void setDomain(@Nullable String domain) {
        mDomain = domain;
    }

    @Nullable
    public String getNickname() {
        return mNickName;
    }

    public void setNickname(@Nullable String nickname) {
        mNickName = nickname;
    }

    public void setPhoto(@Nullable Bitmap photo) {
        mPhoto = photo;
    }

    /**
     * Package-private, like the raw id and photo accessors below, so only code in this package can
     * change the type or read the raw id and bitmap.
     */
    void setType(@NonNull Type type) {
        mType = type;
    }

    @IntRange(from = 0)
    int getRawId() {
        return mRawId;
    }

    void setRawId(@IntRange(from = 0) int rawId) {
        this.mRawId = rawId;
    }

    @Nullable
    Bitmap getPhoto() {
        return mPhoto;
    }

    public boolean isBuddy() {
        return mType == Type.BUDDY || mType == Type.LOCAL_AND_BUDDY;
    }

    public boolean hasPhoto() {
        // This is true when a URI is set even if nothing was loaded yet. It does not promise that
        // getPhotoAsMaybe will emit a bitmap, because the load can return null.
        return mPhoto != null || !TextUtils.isEmpty(mPhotoUri);
    }

    @NonNull
    public Maybe<Bitmap> getPhotoAsMaybe(@NonNull Context context) {
        // The body runs again on each subscription. There are three cases: a cached bitmap is
        // emitted at once; a non-empty URI is loaded and the result emitted; with no bitmap and no
        // URI the Maybe completes empty, which blockingGet reports as null.
        return Maybe.create(emitter -> {
            if (mPhoto != null) {
                emitter.onSuccess(mPhoto);
            } else if (!TextUtils.isEmpty(mPhotoUri)) {
                try {
                    // Keeping the result in mPhoto means later subscriptions skip the load. It
                    // also means equals, which compares mPhoto directly, can change its answer
                    // once one of two otherwise equal contacts has loaded its photo.
                    mPhoto = AndroidUtils.loadContactThumbnail(context, mPhotoUri, new int[] {0, 0});
                    if (mPhoto != null) {
                        emitter.onSuccess(mPhoto);
                    } else {
                        // A null load result ends the Maybe empty rather than with an error.
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    // Errors thrown while loading reach the subscriber; ContactManager's
                    // blockingGet rethrows them into its own try blocks.
                    emitter.onError(e);
                }
            } else {
                emitter.onComplete();
            }
        });
    }

    @NonNull
    public String getExtensionWithDomain() {
        // Both parts must be non-empty: extension "100" with domain null gives "", not "100".
        if (!TextUtils.isEmpty(mExtension) && !TextUtils.isEmpty(mDomain)) {
            return ImpsUtils.getAddressWithDomain(mExtension, mDomain);
        }
        return "";
    }

    /**
     * The result is a new list in a fixed order: regular phones, then softphones, then the SIP
     * address as one synthetic SIP_ADDRESS entry if it is non-empty. Changing the returned list
     * leaves the contact's own lists unchanged.
     */
    @NonNull
    public List<PhoneNumber> getAllPhoneNumbers() {
        final List<PhoneNumber> phones = new ArrayList<>();
        phones.addAll(mPhones);
        phones.addAll(mSoftphones);
        if (!TextUtils.isEmpty(mSipAddress)) {
            phones.add(new PhoneNumber(PhoneNumber.MainType.SIP_ADDRESS, PhoneNumber.SIP_ADDRESS_CODE, mSipAddress));
        }
        return phones;
    }

    /**
     * Only content is compared: names, company, extension, SIP address, photo, phones, softphones
     * and emails. Type, id, raw id, buddy and friend keys, display name, nickname, presence,
     * ringtone, domain and account are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object == this) return true;

        if (!(object instanceof Contact)) return false;

        final Contact contact = (Contact) object;

        // Comparing names
        if (!custEquals(getFirstName(), contact.getFirstName())) return false;
        // custEquals treats null and "" as equal, so a contact with a null last name equals one
        // whose last name is "".
        if (!custEquals(getLastName(), contact.getLastName())) return false;
        if (!custEquals(getCompany(), contact.getCompany())) return false;
        if (!custEquals(getExtension(), contact.getExtension())) return false;
        if (!custEquals(getSipAddress(), contact.getSipAddress())) return false;
        // The photo is checked in three steps. Whether either side has any photo must agree, the
        // URIs must match, and the bitmaps must be the same object or both non-null with sameAs
        // pixel equality.
        if (hasPhoto() != contact.hasPhoto()) return false;
        if (!custEquals(mPhotoUri, contact.mPhotoUri)) return false;
        if (mPhoto != contact.mPhoto) {
            if (mPhoto == null || contact.mPhoto == null || !mPhoto.sameAs(contact.mPhoto)) return false;
        }

        if (!phoneNumberListEquals(getPhones(), contact.getPhones())) return false;
        if (!phoneNumberListEquals(getSoftphones(), contact.getSoftphones())) return false;

        // Emails are compared by position, so the same addresses in a different order make the
        // contacts unequal.
        if (mEmails.size() != contact.mEmails.size()) return false;
        for (int i = 0; i < mEmails.size(); ++i) {
            if (!custEquals(mEmails.get(i), contact.mEmails.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * The lists are compared pairwise by index on main type, subtype, extension flag and number.
     * The subtype label counts only when both entries are custom; two custom numbers that differ
     * only in label are unequal, but a label on a non-custom entry is ignored.
     */
    private static boolean phoneNumberListEquals(@NonNull final List<PhoneNumber> phones1, @NonNull final List<PhoneNumber> phones2) {
        if (phones1.size() != phones2.size()) return false;
        for (int i = 0; i < phones1.size(); ++i) {
            final PhoneNumber phone1 = phones1.get(i);
            final PhoneNumber phone2 = phones2.get(i);

            if (phone1.getMainType() != phone2.getMainType()) return false;
            if (phone1.getSubType() != phone2.getSubType()) return false;
            if (phone1.isExtension() != phone2.isExtension()) return false;
            if (!custEquals(phone1.getNumber(), phone2.getNumber())) return false;
            if (phone1.isCustom() && phone2.isCustom()) {
                if (!custEquals(phone1.getSubtypeLabel(), phone2.getSubtypeLabel())) return false;
            }
        }
        return true;
    }

    private static boolean custEquals(@Nullable final String left, @Nullable final String right) {
        // For example, (null, "") and ("", null) are equal through the empty check, ("a", "a")
        // through TextUtils.equals, and ("a", "A") is not equal.
        return (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) || TextUtils.equals(left, right);
    }

    /**
     * Emails, ids, type and presence are left out of the text; phones and softphones show only
     * subtype and number.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("\nContact:");
        builder.append("\n DisplayName: ").append(mDisplayName);
        builder.append("\n FirstName: ").append(mFirstName);
        builder.append("\n LastName: ").append(mLastName);
        builder.append("\n PhotoUri: ").append(mPhotoUri);
        builder.append("\n Company: ").append(mCompany);
        builder.append("\n ExtensionWithDomain: ").append(getExtensionWithDomain());
        builder.append("\n SipAddress: ").append(mSipAddress);
        builder.append("\n Phones: ");
        for (final PhoneNumber phoneNumber : mPhones) {
            builder.append("\n  Type: ").append(phoneNumber.getSubType());
            builder.append(", Number: ").append(phoneNumber.getNumber());
        }
        builder.append("\n Softphones: ");
        for (final PhoneNumber phoneNumber : mSoftphones) {
            builder.append("\n  Type: ").append(phoneNumber.getSubType());
            builder.append(", Number: ").append(phoneNumber.getNumber());
        }
        return builder.toString();
    }
}
