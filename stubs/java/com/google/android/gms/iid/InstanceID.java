/*
 * Stand-in for Google Play services' InstanceID (com.google.android.gms.iid), which no registry
 * serves: the client that gets a push token from the GCM host service. There is no such service
 * here, so no token is delivered, unless a test hands one in with setToken().
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class InstanceID {

    private static final String TAG = "InstanceID";
    private static final InstanceID sInstance = new InstanceID();
    private static volatile String sToken;

    public static InstanceID getInstance(Context context) {
        return sInstance;
    }

    /** For tests: the token getToken() answers from now on (null: none). */
    public static void setToken(String token) {
        sToken = token;
    }

    /** Returns null when no token is delivered. */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        Log.d(TAG, "getToken for " + authorizedEntity + " (" + scope + "): " + (sToken != null ? "delivered" : "none"));
        // Play services' getToken throws IOException when no token comes; this stub returns null
        // instead.
        return sToken;
    }
}
