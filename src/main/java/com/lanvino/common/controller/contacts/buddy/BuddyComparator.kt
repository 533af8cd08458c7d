/*
 * Orders buddies case-insensitively by a name string chosen from the sort setting, placing null
 * buddies after all non-null ones.
 */
package com.lanvino.common.controller.contacts.buddy

import android.text.TextUtils
import com.lanvino.common.controller.contacts.ContactsSortBy
import java.util.Comparator

class BuddyComparator(private val contactSortBy: ContactsSortBy) : Comparator<Buddy?> {
    override fun compare(l: Buddy?, r: Buddy?): Int {
        // A null left operand returns 1 against a non-null right operand, which pushes nulls to
        // the end; two nulls compare equal.
        if (l == null) {
            return if (r != null) {
                1
            } else {
                0
            }
        }

        if (r == null) {
            return -1
        }

        return getNameForComparison(l).compareTo(getNameForComparison(r), ignoreCase = true)
    }

    /**
     * For FirstName, "Ann" and "Lee" give "Ann Lee", and an empty first name gives "Lee". For
     * LastName they give "Lee,Ann". If both parts are empty, displayName is used, then "".
     */
    private fun getNameForComparison(buddy: Buddy): String {
        var nameForComparison =
            if (contactSortBy == ContactsSortBy.FirstName) {
                val firstName = buddy.firstName
                if (TextUtils.isEmpty(firstName)) buddy.lastName else "$firstName ${buddy.lastName}"
            }
            else {
                val lastName = buddy.lastName
                if (TextUtils.isEmpty(lastName)) buddy.firstName else "$lastName,${buddy.firstName}"
            }

        if (TextUtils.isEmpty(nameForComparison)) {
            nameForComparison = buddy.displayName
        }

        if (nameForComparison == null) {
            nameForComparison = ""
        }

        return nameForComparison
    }
}
