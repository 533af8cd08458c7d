package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View
import com.lanvino.common.uireusable.adapters.safeAdapterPosition

class InstantMessageViewHolderRejectClickListener(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            // A null position means the holder is no longer bound, so the reject is silently
            // dropped.
            holder.safeAdapterPosition?.let { position ->
                holder.adapter.rxInstantMessageDataProvider.reject(holder.adapter.list[position])
            }
        }
    }
}
