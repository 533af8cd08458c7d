/*
 * Stand-in for the licensing library's callback interface (com.android.vending.licensing), which
 * no registry serves: how a licence check answers.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /** Why a check could not be made. */
    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME,
        NON_MATCHING_UID,
        NOT_MARKET_MANAGED,
        CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY,
        MISSING_PERMISSION
    }
}
