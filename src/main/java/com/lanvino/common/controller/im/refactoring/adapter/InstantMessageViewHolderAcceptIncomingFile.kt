/*
 * Reports the file-transfer-receive click to analytics, then passes the holder's currently bound
 * list item to the screen callback's acceptIncomingFileClicked.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.uireusable.adapters.safeAdapterPosition

class InstantMessageViewHolderAcceptIncomingFile(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
) : () -> Unit {
    override fun invoke() {
        BIAnalytics.get().reportUIClick("file-transfer-receive")
        // The click is reported first, so it is logged even when there is no position.
        holder.safeAdapterPosition?.let { position ->
            holder.adapter.list[position].let { data ->
                holder.adapter.screenCallback.acceptIncomingFileClicked(data)
            }
        }

    }
}
