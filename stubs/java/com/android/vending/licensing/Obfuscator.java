/*
 * Stand-in for the licensing library's Obfuscator interface (com.android.vending.licensing), which
 * no registry serves: turns the values the policy stores into text a reader can't use, and back.
 */
package com.android.vending.licensing;

public interface Obfuscator {

    /** key is the name the value is stored under; a value reads back only under the same key. */
    String obfuscate(String original, String key);

    /** Returns null when the text was not obfuscated by this obfuscator under this key. */
    String unobfuscate(String obfuscated, String key);
}
