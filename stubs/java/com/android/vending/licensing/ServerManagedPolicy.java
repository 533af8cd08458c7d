/*
 * Stand-in for the licensing library's ServerManagedPolicy (com.android.vending.licensing), which
 * no registry serves. It keeps the licence server's last answer, obfuscated, in the app's shared
 * preferences, and allows access only while that answer is "licensed".
 */
package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerManagedPolicy {

    private static final String PREFS_FILE = "com.android.vending.licensing.ServerManagedPolicy";
    private static final String PREF_LAST_RESPONSE = "lastResponse";
    private static final String LICENSED = "LICENSED";
    private static final String NOT_LICENSED = "NOT_LICENSED";

    private final SharedPreferences mPreferences;
    private final Obfuscator mObfuscator;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mObfuscator = obfuscator;
    }

    /** The cached answer: true only if the last answer stored was "licensed". */
    public boolean allowAccess() {
        String stored = mPreferences.getString(PREF_LAST_RESPONSE, null);
        // The library also lets a licensed answer expire and allows within a retry grace period;
        // this stub keeps neither.
        return LICENSED.equals(mObfuscator.unobfuscate(stored, PREF_LAST_RESPONSE));
    }

    /** Stores the licence server's answer. */
    void processServerResponse(boolean licensed) {
        mPreferences.edit()
                .putString(PREF_LAST_RESPONSE, mObfuscator.obfuscate(licensed ? LICENSED : NOT_LICENSED, PREF_LAST_RESPONSE))
                .apply();
    }
}
