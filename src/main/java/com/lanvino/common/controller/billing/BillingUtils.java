/*
 * Resolves the billing type once from the build's billing name and caches it in a static field, so
 * later calls and isBillingAvailable reuse it.
 */
package com.lanvino.common.controller.billing;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.util.Utils;

public class BillingUtils {

    private static EBillingType mBillingType;


    public static EBillingType getBillingType(@NonNull Context context) {
        if (mBillingType == null) {
            String billingName = Utils.Build.getBillingType(context);
            // "google" and "amazon" map to their types, and any other name maps to None; a null
            // name would throw NullPointerException from the string switch.
            switch (billingName) {
                case "google":
                    mBillingType = EBillingType.Google;
                    break;
                case "amazon":
                    mBillingType = EBillingType.Amazon;
                    break;
                case "none":
                default:
                    mBillingType = EBillingType.None;
                    break;
            }
        }

        return mBillingType;
    }

    /**
     * Reads only the cache, so it returns false until getBillingType has been called once.
     */
    public static boolean isBillingAvailable() {
        return mBillingType != null && mBillingType != EBillingType.None;
    }
}
