/*
 * Stand-in for the licensing library's LicenseChecker (com.android.vending.licensing), the client of
 * the app store's licence server, which can't be had here. It always refuses: every check is
 * answered "not licensed", which the policy stores, and the callback's dontAllow() is called.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {

    private static final String TAG = "LicenseChecker";

    private final ServerManagedPolicy mPolicy;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        mPolicy = policy;
    }

    /** Answers on the calling thread, before returning. */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        // The library allows at once when the policy's cached answer allows access; this stub
        // never asks allowAccess().
        Log.i(TAG, "No licence server here: not licensed");
        mPolicy.processServerResponse(false);
        callback.dontAllow();
    }

    /** Nothing is bound to a licence service, so there is nothing to release. */
    public synchronized void onDestroy() {
    }
}
