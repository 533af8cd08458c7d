/*
 * Gives v1 upgrade code two services: secret encryption, passed straight to SettingsStringEncoder,
 * and an escaping scheme that lets serialized elements be joined by a separator and split again.
 * encodeSeparator and decodeSeparator must be called with the same separator and prefix.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.utils.SettingsStringEncoder;

/**
 * String encoding of the old (v1) settings: encryption of secrets, and escaping of the separators
 * that join serialized elements.
 */
public final class SettingsStringEncoder_v1 {

    private SettingsStringEncoder_v1() {
    }

    /**
     * Returns null if encryption fails.
     */
    public static String encrypt(String plain) {
        return SettingsStringEncoder.encrypt(plain);
    }

    /**
     * Returns null if the text is not encrypted data.
     */
    public static String decrypt(String encrypted) {
        return SettingsStringEncoder.decrypt(encrypted);
    }

    /**
     * Escapes the separator so the result can be joined with it: every occurrence of the first
     * character of the prefix becomes prefix + "0" and every separator prefix + "1".
     */
    public static String encodeSeparator(String value, String separator, String replacementPrefix) {
        // Only the prefix's first character is escaped. After encoding, that character appears
        // only as the start of an escape: with separator "," and prefix "~", "a,~b" becomes
        // "a~1~0b".
        char escape = replacementPrefix.charAt(0);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            // The escape check comes first, so a separator that begins with the escape character
            // is written as "prefix0" followed by its remaining characters, not as prefix + "1".
            if (value.charAt(i) == escape) {
                sb.append(replacementPrefix).append('0');
            } else if (value.startsWith(separator, i)) {
                sb.append(replacementPrefix).append('1');
                // Skips the rest of a multi-character separator; the loop's i++ covers its first
                // character.
                i += separator.length() - 1;
            } else {
                sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Reverses encodeSeparator.
     */
    public static String decodeSeparator(String value, String separator, String replacementPrefix) {
        char escape = replacementPrefix.charAt(0);
        // An escape is the prefix plus one digit, for example 2 characters for a one-character
        // prefix.
        int escapeLength = replacementPrefix.length() + 1;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            // The length check leaves a trailing prefix with no digit after it as plain text.
            if (value.charAt(i) == escape && value.startsWith(replacementPrefix, i) && i + escapeLength <= value.length()) {
                // Any digit other than '1' gives back the escape character, so "~0" and any other
                // "~x" decode to "~".
                sb.append(value.charAt(i + escapeLength - 1) == '1' ? separator : String.valueOf(escape));
                // Skips the prefix's remaining characters and the digit.
                i += escapeLength - 1;
            } else {
                sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }
}
