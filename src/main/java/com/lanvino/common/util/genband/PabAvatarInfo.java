/*
 * Holds one cached avatar, which is the URL it was loaded from and its bitmap, both of which can
 * be changed after construction.
 */
package com.lanvino.common.util.genband;

import android.graphics.Bitmap;

import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;

class PabAvatarInfo {
	private String mAvatarUrl;
	private Bitmap mAvatar;
	
	/**
	 * The bitmap stays null until setAvatar is called.
	 */
	public PabAvatarInfo(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}
	
	public PabAvatarInfo(GenbandFriendDataObject friend) {
		// A null friend gives an entry with both fields null.
		if(friend != null){
			mAvatarUrl = friend.getPhotoURL();
			mAvatar = friend.getLoadedPhotoBitmap();
		}
	}
	
	public String getAvatarUrl(){
		return mAvatarUrl;
	}
	public void setAvatarUrl(String url){
		mAvatarUrl = url;
	}
	public Bitmap getAvatar(){
		return mAvatar;
	}
	public void setAvatar(Bitmap bitmap){
		mAvatar = bitmap;
	}
}
