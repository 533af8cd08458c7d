/*
 * A pending buddy request identified by URI, account nickname and type. Its display name and
 * new-request flag are carried along but left out of equals and hashCode, so two requests
 * differing only in those are equal. It can be passed through a Parcel or serialized. As a
 * person-list item it reports no presence, no avatar URI, index letter 0, a first name equal to
 * the display name, and a bitmap loaded from a fixed drawable.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.R;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.bumptech.glide.Glide;

import java.io.Serializable;

public class BuddyRequest implements IBuddyRequest, Parcelable, IPersonListItem, Serializable {
	private String mUri;
	private String mDisplayName;
	private String mAccountNick;
	private EBuddyRequestType mType;
	private boolean mIsNewRequest;

	public BuddyRequest(String uri, String displayName, String accountNick, EBuddyRequestType type, boolean isNew) {
		mUri = uri;
		mDisplayName = displayName;
		mAccountNick = accountNick;
		mType = type;
		mIsNewRequest = isNew;
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public void setUri(String uri) {
		mUri = uri;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public char getIndexLetter() {
		// Returns the NUL character rather than a letter, so requests carry no index letter.
		return 0;
	}

	@Override
	public int getImageId() {
		return  0;
	}

	@Nullable
	@Override
	public Bitmap getPreloadedBitmap(Context context) {
		// get() blocks until Glide has loaded the drawable at 100x100. Any exception is printed
		// and the method returns null.
		try {
			Bitmap bitmap  = Glide.with(context)
					.asBitmap()
					.load(R.drawable.icon_accept)
					.into(100,100)
					.get();
			return bitmap;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public String getQueryData() {
		return null;
	}

	@Override
	public String getQueryDataType() {
		return null;
	}

	@Override
	public BuddyPresence getPresence() {
		return null;
	}

	@Override
	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	@Override
	public String getFirstName() { return mDisplayName; }

	@Override
	public String getLastName() {
		return null;
	}

	@Override
	public EBuddyRequestType getType() {
		return mType;
	}

	@Override
	public void setType(EBuddyRequestType type) {
		mType = type;
	}

	@Override
	public boolean isNewRequest() {
		return mIsNewRequest;
	}

	@Override
	public void setIsNewRequest(boolean isNew) {
		mIsNewRequest = isNew;
	}

	@Override
	public String getAccountNickname() {
		return mAccountNick;
	}

	@Override
	public void setAccountNickname(String accId) {
		mAccountNick = accId;
	}

	/**
	 * Built from the same three fields that equals compares, so equal requests produce equal
	 * hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccountNick == null) ? 0 : mAccountNick.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BuddyRequest other = (BuddyRequest) obj;
		if (mAccountNick == null) {
			if (other.mAccountNick != null)
				return false;
		} else if (!mAccountNick.equals(other.mAccountNick))
			return false;
		if (mType != other.mType)
			return false;
		if (mUri == null) {
			if (other.mUri != null)
				return false;
		} else if (!mUri.equals(other.mUri))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "BuddyRequest [uri=" + mUri + ", displayName=" + mDisplayName + ", accId=" + mAccountNick + ", type=" + mType + ", isNew=" + mIsNewRequest + "]";
	}

	@Override
	@NonNull
	public String getUniqueIdentifier() {
		// The identifier is the URI alone, so requests from different accounts for the same URI
		// share it, even though equals tells them apart.
		return mUri;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(this.mUri);
		dest.writeString(this.mDisplayName);
		dest.writeString(this.mAccountNick);
		// The type is written as its ordinal, with -1 for null, and the flag as a single byte.
		// Because the ordinal is stored, reordering EBuddyRequestType changes what a parcelled
		// value decodes to; for example, Sip is 1 today.
		dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
		dest.writeByte(this.mIsNewRequest ? (byte) 1 : (byte) 0);
	}

	protected BuddyRequest(@NonNull Parcel in) {
		this.mUri = in.readString();
		this.mDisplayName = in.readString();
		this.mAccountNick = in.readString();
		int typeOrdinal = in.readInt();
		// -1 is read back as a null type. Any other value indexes values() directly.
		this.mType = typeOrdinal == -1 ? null : EBuddyRequestType.values()[typeOrdinal];
		this.mIsNewRequest = in.readByte() != 0;
	}

	@Nullable
	@Override
	public Uri getAvatarUri() {
		return null;
	}

	public static final Parcelable.Creator<BuddyRequest> CREATOR = new Parcelable.Creator<BuddyRequest>() {
		@Override
		public BuddyRequest createFromParcel(@NonNull Parcel source) {
			return new BuddyRequest(source);
		}

		@Override
		public BuddyRequest[] newArray(int size) {
			return new BuddyRequest[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
