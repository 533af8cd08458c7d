package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View
import com.lanvino.common.uireusable.adapters.safeAdapterPosition
import com.lanvino.common.uireusable.datatypes.MessageListItemData

class InstantMessageViewHolderRejectClickListener(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            // A null position means the holder is no longer bound, so the reject is silently
            // dropped; the item must be MessageListItemData or the cast throws.
            holder.safeAdapterPosition?.let { position ->
                holder.adapter.rxInstantMessageDataProvider.reject(holder.adapter.list[position] as MessageListItemData)
            }
        }
    }
}
