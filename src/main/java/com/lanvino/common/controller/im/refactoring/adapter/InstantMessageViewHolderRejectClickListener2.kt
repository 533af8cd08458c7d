/*
 * Click listener that passes the holder's current list item to the reject call on the adapter's
 * rxInstantMessageDataProvider.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View
import com.lanvino.common.uireusable.adapters.safeAdapterPosition

class InstantMessageViewHolderRejectClickListener2(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The position is read at click time, so the item rejected is the one bound to the holder
        // when tapped.
        holder.clickIfNotInSelectionMode {
            // Unbound holders give no position and nothing is rejected.
            holder.safeAdapterPosition?.let { position ->
                holder.adapter.rxInstantMessageDataProvider.reject(holder.adapter.list[position])
            }
        }
    }
}
