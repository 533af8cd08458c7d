/*
 * Parcelable value holding a menu resource id, an anchor view id and a gravity, so a popup menu
 * request can travel through a Parcel. writeToParcel and the Parcel constructor move the three
 * ints, and CREATOR lets the framework rebuild instances and arrays.
 */
package com.lanvino.common.uiframework.helpers;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;

public final class PopupMenuDescriptor implements Parcelable {
	private @MenuRes int mMenuId;
	private @IdRes int mViewId;
	private int mGravity;
	
	public PopupMenuDescriptor(@MenuRes int menuId, @IdRes int viewId, int gravity) {
		mMenuId = menuId;
		mViewId = viewId;
		mGravity = gravity;
	}
	
	public @MenuRes int getMenuId() {
		return mMenuId;
	}
	
	public @IdRes int getViewId() {
		return mViewId;
	}
	
	public int getGravity() {
		return mGravity;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads them back; changing one order
		// without the other silently swaps the values.
		dest.writeInt(mMenuId);
		dest.writeInt(mViewId);
		dest.writeInt(mGravity);
	}

	public static final Parcelable.Creator<PopupMenuDescriptor> CREATOR = new Parcelable.Creator<PopupMenuDescriptor>() {
		@Override
		public PopupMenuDescriptor createFromParcel(@NonNull Parcel parcel) {
			return new PopupMenuDescriptor(parcel);
		}
		
		@Override
		public PopupMenuDescriptor[] newArray(int size) {
			return new PopupMenuDescriptor[size];
		}
	};
	
	public PopupMenuDescriptor(Parcel parcel) {
		mMenuId = parcel.readInt();
		mViewId = parcel.readInt();
		mGravity = parcel.readInt();
	}
}
