/*
 * Converts integers 1 and 2 to a sort key for contacts; unknown values are reported through
 * CrashInDebug and default to FirstName.
 */
package com.lanvino.common.controller.contacts

import com.lanvino.common.util.CrashInDebug

enum class ContactsSortBy(val rawValue: Int) {
    FirstName(1),
    LastName(2);

    companion object {
        const val TAG = "ContactsSortBy"

        /**
         * Input 5 gives FirstName.
         */
        fun fromRawIntValue(intValue: Int): ContactsSortBy {
            return when(intValue) {
                FirstName.rawValue -> FirstName
                LastName.rawValue -> LastName
                else -> {
                    CrashInDebug.with(TAG, "Unknown value: $intValue")
                    FirstName
                }
            }
        }
    }
}
