/*
 * Turns a provisioning response into plain text. Input that already starts like the XML document
 * is returned as it is; anything else is treated as Base64 AES ciphertext, decrypted with a key
 * derived from the client key and a fixed shared string, and decoded as UTF-8.
 */
package com.lanvino.common.util.rogers;

import android.util.Base64;

import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ProvisioningDecrypter {
	
	private static final String LOG_TAG = "CarrierProvisioningDecrypter";
	private static final String SHARED_KEY = "SHARED_KEY_PLACEHOLDER";

	private static boolean isEncrypted(String input) {
		// Only the prefix is checked, so leading whitespace in front of the XML makes the input
		// count as encrypted.
		return !(input.startsWith("<cpc_mobile") || input.startsWith("<?xml version="));
	}
	
	public static String decrypt(String input, String clientKey) {
		if (!isEncrypted(input)) {
			return input;
		}
	
		String response;
		String combinedKey = clientKey + SHARED_KEY;	
		try {
			// The key is the first 16 bytes of LicenseUtil.digestMessage over clientKey followed
			// by SHARED_KEY, which gives a 128-bit AES key. A digest shorter than 16 bytes makes
			// arraycopy throw, and that ends in the catch.
			byte [] digest = LicenseUtil.digestMessage(combinedKey.getBytes());
			byte [] key = new byte[16];
			System.arraycopy(digest, 0, key, 0, 16);
			
			// A bare "AES" leaves the mode and padding to the provider default, and they must
			// match the way the response was encrypted.
			Cipher c = Cipher.getInstance("AES");
			SecretKeySpec k = new SecretKeySpec(key, "AES");
			c.init(Cipher.DECRYPT_MODE, k);
			byte [] inputBytes = Base64.decode(input, Base64.DEFAULT);
			byte [] outputBytes = c.doFinal(inputBytes);
			
			response = new String(outputBytes, "UTF-8");
		} catch (Exception e) {
			// Any failure, such as bad Base64, a wrong key or bad padding, is logged and turned
			// into an empty string, so callers never get an exception from here.
			Log.e(LOG_TAG, "Exception decrypting provisioning response: ", e);
			response = "";
		}
		
		return response;
	}
}
