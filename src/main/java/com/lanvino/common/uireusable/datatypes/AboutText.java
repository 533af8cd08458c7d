/*
 * Wraps display text as either a plain String or a Spanned. Each constructor sets only one of the
 * two fields, so the other stays null.
 */
package com.lanvino.common.uireusable.datatypes;

import android.text.Spanned;

public class AboutText {
	public String text;
	public Spanned spanned;

	public AboutText(String text) {
		this.text = text;
	}

	public AboutText(Spanned spanned) {
		this.spanned = spanned;
	}

	/**
	 * Returns null when the object was built from a plain String.
	 */
	public Spanned getSpanned() {
		return spanned;
	}
}
