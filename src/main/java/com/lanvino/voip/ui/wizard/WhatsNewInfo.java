/*
 * An immutable value holder: the constructor sets all four values once, and they are only read
 * back through the getters. A slide therefore never changes after it is created.
 */
package com.lanvino.voip.ui.wizard;

import android.support.annotation.DrawableRes;

/**
 * One slide of the what's new pager: a logo, a title and a description, which is shown as HTML
 * only when it is flagged as holding links.
 */
public class WhatsNewInfo {
	@DrawableRes
	private final int mLogo;
	private final String mTitle;
	private final String mInfo;
	/**
	 * Decides how getInfo is rendered; it is fixed at construction like the other fields.
	 */
	private final boolean mHaveHyperLinkContent;

	public WhatsNewInfo(@DrawableRes int logo, String title, String info, boolean haveHyperLinkContent) {
		mLogo = logo;
		mTitle = title;
		mInfo = info;
		mHaveHyperLinkContent = haveHyperLinkContent;
	}

	@DrawableRes
	public int getLogo() {
		return mLogo;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getInfo() {
		return mInfo;
	}

	public boolean isHaveHyperLinkContent() {
		return mHaveHyperLinkContent;
	}
}
