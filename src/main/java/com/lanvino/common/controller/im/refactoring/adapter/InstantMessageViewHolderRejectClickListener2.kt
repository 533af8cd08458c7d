package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View
import com.lanvino.common.uireusable.adapters.safeAdapterPosition
import com.lanvino.common.uireusable.datatypes.MessageListItemData

class InstantMessageViewHolderRejectClickListener2(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            // Unbound holders give no position and nothing is rejected; a non-MessageListItemData
            // item would make the cast throw.
            holder.safeAdapterPosition?.let { position ->
                holder.adapter.rxInstantMessageDataProvider.reject(holder.adapter.list[position] as MessageListItemData)
            }
        }
    }
}
