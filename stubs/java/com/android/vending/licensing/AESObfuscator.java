/*
 * Stand-in for the licensing library's AESObfuscator (com.android.vending.licensing), which no
 * registry serves. It obfuscates for real: AES encryption under a key derived (PBKDF2) from the
 * salt, the package name and the device id, so stored values are of no use on another device or
 * to another app, and read back as written.
 */
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator implements Obfuscator {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final byte[] IV = new byte[16];
    /** Put before each value, so that a value decrypted with the wrong key or name is recognised. */
    private static final String HEADER = "com.android.vending.licensing.AESObfuscator-1|";

    private final SecretKey mKey;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            // The licensing library derives its key with PBEWITHSHAAND256BITAES-CBC-BC, so values
            // it stored do not read back through this stub.
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
            mKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(IV));
            byte[] plain = (HEADER + key + original).getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String unobfuscate(String obfuscated, String key) {
        if (obfuscated == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(IV));
            String plain = new String(cipher.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
            String prefix = HEADER + key;
            // A missing header or a failed decryption gives null in this stub, unlike the library,
            // which throws ValidationException.
            return plain.startsWith(prefix) ? plain.substring(prefix.length()) : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
