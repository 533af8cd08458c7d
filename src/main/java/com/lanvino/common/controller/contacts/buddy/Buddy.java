/*
 * Abstract base for a person in the contact list. It holds an address, names, account nickname,
 * presence, image and subscription state, and adapts them to the list-item interfaces; subclasses
 * only supply getBuddyType. compareTo and getIndexLetter read the contact sort-order setting on
 * every call, so their results follow the setting at call time. Presence gates several UI
 * accessors: without it the avatar is null and the note is empty. A circle-cropped copy of the
 * image is made on first request and cached.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uireusable.datatypes.IBuddyListItem;
import com.lanvino.common.uireusable.datatypes.IBundable;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;

public abstract class Buddy implements Comparable<Buddy>, IBuddyListItem, IdentifiableChipEntry, IBundable, IPersonListItem {
	/**
	 * SIP and XMPP match only non-null buddies of that type. ALL matches everything, including
	 * null.
	 */
	public enum EBuddyType {
		SIP {
			@Override
			public boolean applyFilter(Buddy i) {
				return (i != null) && (i.getBuddyType() == SIP);
			}
		},
		XMPP {
			@Override
			public boolean applyFilter(Buddy i) {
				return (i != null) && (i.getBuddyType() == XMPP);
			}
		},
		ALL {
			@Override
			public boolean applyFilter(Buddy buddy) {
				return true;
			}
		};

		public abstract boolean applyFilter(Buddy buddy);
	}

	final public void setImAddress(String address) {
		mAddress = address;
	}

	final public String getImAddress() {
		return mAddress;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * A null argument is stored as an empty string, so getFirstName and getLastName never return
	 * null.
	 */
	final void setFirstName(String firstName) {
		mFirstName = ((firstName == null) ? "" : firstName);
	}

	@Override
	public String getFirstName() {
		return mFirstName;
	}

	final void setLastName(String lastName) {
		mLastName = ((lastName == null) ? "" : lastName);
	}

	@Override
	public String getLastName() {
		return mLastName;
	}

	final public void setAccountNickname(String nickname) {
		mAccountNickname = nickname;
	}

	@Override
	final public String getAccountNickname() {
		return mAccountNickname;
	}

	public void setPresence(BuddyPresence presence) {
		mPresence = presence;
	}

	@Override
	final public BuddyPresence getPresence() {
		return mPresence;
	}

	@Override
	public int compareTo(@NonNull Buddy other) {
		// Compares case-insensitively on a name built by getName4Compare. The resulting order
		// depends on the sort setting in force when the comparison runs.
		return getName4Compare(this).compareToIgnoreCase(getName4Compare(other));
	}

	/**
	 * With first "Ann" and last "Lee": first-name order gives "Ann Lee" and last-name order gives
	 * "Lee,Ann". If the leading name is empty, the other name is used alone. If both are empty,
	 * the display name is used.
	 */
	private String getName4Compare(Buddy buddy) {
		String name = null;
		if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName) {
			name = buddy.getFirstName();
			if (TextUtils.isEmpty(name)) {
				name = buddy.getLastName();
			}
			else {
				name += (" " + buddy.getLastName());
			}
		} else {
			name = buddy.getLastName();
			if (TextUtils.isEmpty(name)) {
				name = buddy.getFirstName();
			}
			else {
				name += ("," + buddy.getFirstName());
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = buddy.getDisplayName();
		}
		return name;
	}

	// IBuddyListItem //

	@Override
	public Drawable getPresenceIcon(@NonNull Context context) {
		return (getPresence() == null || getPresence().getStatus() == null) ? null : getPresence().getStatus().getIcon(context);
	}

	@Override
	public Bitmap getAvatarIcon() {
		// The stored image is exposed only while a presence is set, even if mImage is non-null.
		return getPresence() == null ? null : getImage();
	}

	@Override
	public String getNote(@NonNull Context context) {
		return getPresence() == null ? "" : getPresence().getPresenceNote(context);
	}

	@Override
	public char getIndexLetter() {
		// A space is returned when the chosen name is empty. Letters are upper-cased and other
		// characters, such as digits, pass through. Any sort order other than LastName uses the
		// first name.
		char result = ' ';
		if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.LastName) {
			if (!TextUtils.isEmpty(getLastName())) {
				result = getLastName().charAt(0);
			}
		} else {
			if (!TextUtils.isEmpty(getFirstName())) {
				result = getFirstName().charAt(0);
			}
		}
		return (Character.isLetter(result) ? Character.toUpperCase(result) : result);
	}

	@Nullable
	@Override
	public Uri getAvatarUri() {
		return null;
	}

	@Nullable
	@Override
	public Bitmap getPreloadedBitmap(Context context) {
		return getAvatarIcon();
	}

	@NonNull
	@Override
	public String getUniqueIdentifier() {
		return BuddyKeyUtils.getNewBuddyKey(this);
	}

	public abstract EBuddyType getBuddyType();

	public Bitmap getImage() {
		return mImage;
	}

	/**
	 * Crops at most once per buddy. Later calls return the cached circle bitmap.
	 */
	public Bitmap getCircleImage() {
		if(mImage == null)
			return null;
		if(mCircleImage == null)
			mCircleImage = Controllers.get().image.cropToCircle(mImage);
		return mCircleImage;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}

	/**
	 * Only S10nBoth, S10nTo and S10nToIn count as subscribed. The default 0 (S10nNone) does not.
	 */
	public boolean isSubscribed(){
		return (mSubscription == BuddySubscription.S10nBoth || mSubscription == BuddySubscription.S10nTo || mSubscription == BuddySubscription.S10nToIn);
	}

	public void setSubscription(int iSubscription) {
		mSubscription = iSubscription;
	}

	public int getSubscription() {
		return mSubscription;
	}

	public boolean isOnline() {
		return getPresence() != null && getPresence().isStatusOnline();
	}

	@Override
	public Buddy getBuddy() {
		return this;
	}

	// Fields ////////////////////////////////
	private String mAddress = "";
	/**
	 * Name fields start as empty strings, so getters return "" before any setter runs.
	 */
	private String mDisplayName = "";
	private String mFirstName = "";
	private String mLastName = "";
	private String mAccountNickname = "";
	private BuddyPresence mPresence;
	private Bitmap mImage;
	private Bitmap mCircleImage;
	private int mSubscription; // one of the BuddySubscription values
}
