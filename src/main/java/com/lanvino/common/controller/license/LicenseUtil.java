/*
 * Static helpers for licensing: SHA-1 hashing, Base64 and upper-case hexadecimal encoding of
 * bytes, and reading the build's base license type from a string resource. digestMessageAndEncode
 * chains the hash into the hex encoder.
 */
package com.lanvino.common.controller.license;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanvino.common.R;
import com.lanvino.common.util.Base64;

import java.security.MessageDigest;

public class LicenseUtil {

    // Constants ======================================================================================================

    private static final String LOG_TAG = "LicenseUtil";
    /**
     * Hex digits indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    // Public methods =================================================================================================

    public static byte[] digestMessage(byte[] message) {
        // Any exception from the digest is rethrown as an unchecked RuntimeException that carries
        // only the original message.
        try {
            // SHA-1 always yields a 20-byte digest.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(message, 0, message.length);

            byte[] digest =  md.digest();
            return digest;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static String encodeBase64(byte[] message) {
          return Base64.encodeBytes(message);
    }

    /**
     * Provides an x16 encoding of a byte[].
     *
     * @param aBytes bytes to encode
     * @return A hexadecimal representation of the input bytes.
     */
    public static String encodeBase16(byte[] aBytes) {
        // Each byte produces two characters, so the output length is twice the input length.
        char[] hexChars = new char[aBytes.length * 2];

        for (int j = 0; j < aBytes.length; j++) {
            // Masking maps negative bytes to 0–255. For example, -1 becomes 255 and gives "FF",
            // and 0xAB is 171, giving 'A' from 171>>>4=10 and 'B' from 171&0x0F=11.
            int v = aBytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(hexChars);
    }

    public static String digestMessageAndEncode(String aInput) {
        // Uses the platform default charset for the input; the result is always 40 upper-case hex
        // characters.
        return encodeBase16(digestMessage(aInput.getBytes()));
    }

    @SuppressWarnings("ConstantConditions")
    public static EBaseLicenseType getAppBaseLicenseType(@Nullable Context aContext) {
        String lBuildId = (aContext == null) ? "" : aContext.getString(R.string.commLogDateFormat);
        // The character at index 4 of the resource string picks the type: a space means trial, a
        // dash means market, and anything else means free.
        if (lBuildId.charAt(4) == ' ')
            return EBaseLicenseType.eTrial;
        else if (lBuildId.charAt(4) == '-')
            return EBaseLicenseType.eAndroidMarket;
        else
            return EBaseLicenseType.eFree;
    }
}
