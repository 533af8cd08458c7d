/*
 * Lists the call log filters, each paired with the string resource for its label.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import com.lanvino.voip.R

enum class CallLogFilterType(val nameResId: Int) {
    ALL(R.string.tCallLogFilterAll),
    MISSED(R.string.tCallLogFilterMissed),
    CONFERENCE(R.string.tCallLogFilterConference)
}
