/*
 * Lists the screen sets, each tied to a fixed name string given at construction and returned
 * unchanged by getName as IScreenSetEnum requires.
 */
package com.lanvino.common.ui.util;

import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.screens.IScreenSetEnum;

public enum EScreenSet implements IScreenSetEnum {
	DIALER("Dialer"),
	CONTACTS("Contacts"),
	HISTORY("CallLog"),
	CHAT("IM"),
	SETTINGS("Settings"),
	GENERAL("General");
	
	private String mName;
	
	EScreenSet(String screenName) {
		mName = screenName;
	}

	@Override
	public @NonNull String getName() {
		return mName;
	}
}
