package com.lanvino.common.util;

/**
 * Base64 on the platform codec, without line breaks.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/**
	 * @throws IllegalArgumentException when the text is not valid Base64
	 */
	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
