package com.lanvino.common.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a persistent overlay (dialog) of a screen: the screen's persistence key and the
 * overlay id.
 */
public class OverlayStorageKey implements Parcelable {

	private final String mScreenPersistenceKey;
	private final int mOverlayId;

	public OverlayStorageKey(String screenPersistenceKey, int overlayId) {
		mScreenPersistenceKey = screenPersistenceKey;
		mOverlayId = overlayId;
	}

	public String getScreenPersistenceKey() {
		return mScreenPersistenceKey;
	}

	public int getOverlayId() {
		return mOverlayId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mScreenPersistenceKey);
		dest.writeInt(mOverlayId);
	}

	public static final Creator<OverlayStorageKey> CREATOR = new Creator<OverlayStorageKey>() {
		@Override
		public OverlayStorageKey createFromParcel(Parcel source) {
			return new OverlayStorageKey(source.readString(), source.readInt());
		}

		@Override
		public OverlayStorageKey[] newArray(int size) {
			return new OverlayStorageKey[size];
		}
	};
}
