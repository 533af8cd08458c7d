/*
 * Maps stored integers 1 and 2 to a name-order choice; any other value is reported through
 * CrashInDebug and falls back to FirstNameThenLastName.
 */
package com.lanvino.common.controller.contacts

import com.lanvino.common.util.CrashInDebug

enum class ContactNamesArrangement(val rawValue: Int) {
    FirstNameThenLastName(1),
    LastNameThenFirstName(2);

    companion object {
        const val TAG = "ContactNamesArrangement"

        /**
         * Input 2 gives LastNameThenFirstName, while 0 or 3 gives FirstNameThenLastName.
         */
        fun fromRawIntValue(intValue: Int): ContactNamesArrangement {
            return when(intValue) {
                FirstNameThenLastName.rawValue -> FirstNameThenLastName
                LastNameThenFirstName.rawValue -> LastNameThenFirstName
                else -> {
                    CrashInDebug.with(TAG, "Unknown value: $intValue")
                    FirstNameThenLastName
                }
            }
        }
    }
}
