/*
 * encrypt creates a fresh random IV for each call, encrypts the UTF-8 bytes, and returns Base64 of
 * the IV followed by the cipher text. decrypt decodes the text, splits it at IV_LENGTH, and
 * reverses those steps. The key is built once on first use, cached in sKey, and shared by all
 * calls. The String methods turn failures into null, while the byte[] decrypt throws
 * GeneralSecurityException.
 */
package com.lanvino.common.controller.settings.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored secrets (passwords and other encrypted string settings) with AES/CBC under a key
 * the application derives from its own seed. Encrypted data is a random IV followed by the cipher
 * text; strings are Base64 of that.
 */
public final class SettingsStringEncoder {
    private static final String TAG = "SettingsStringEncoder";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.lanvino.common.controller.settings";
    private static final int IV_LENGTH = 16;

    /**
     * Only getKey writes this field, and it does so under the class lock, so concurrent first
     * calls still build the key only once.
     */
    private static SecretKeySpec sKey;

    private SettingsStringEncoder() {
    }

    private static synchronized SecretKeySpec getKey() throws GeneralSecurityException {
        if (sKey == null) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
            // Keeps the first 16 bytes of the 32-byte SHA-256 digest, which gives an AES-128 key.
            sKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        }
        return sKey;
    }

    /**
     * Returns null if encryption fails.
     */
    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Because the IV is new for every call, encrypting the same text twice gives different
            // output, so two stored values cannot be compared by their encrypted form.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf extends the IV to the full length, and arraycopy fills the tail with cipher
            // text. For example, a 5-byte plaintext pads to one 16-byte block, giving 32 bytes of
            // data.
            byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            // NO_WRAP keeps the result on one line; decrypt reads it with the same flag.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            SettingsLog.e(TAG, "encrypt - " + e);
            return null;
        }
    }

    /**
     * Returns null if the text is not data encrypted by encrypt.
     */
    public static String decrypt(String encrypted) {
        try {
            return new String(decrypt(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            SettingsLog.e(TAG, "decrypt - " + e);
            return null;
        }
    }

    public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Data of IV_LENGTH bytes or fewer holds no cipher block, and rejecting it keeps the IV
        // and doFinal ranges within the array.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
        // Corrupted data, or data encrypted under a different key, typically fails the padding
        // check here with BadPaddingException, which is a GeneralSecurityException.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
