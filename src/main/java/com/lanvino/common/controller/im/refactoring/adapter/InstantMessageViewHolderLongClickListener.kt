/*
 * Forwards long clicks, with the item view and adapter position, to the adapter's optional events
 * listener.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View
import com.lanvino.common.uireusable.adapters.safeAdapterPosition

class InstantMessageViewHolderLongClickListener(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
    private val itemView: View,
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        holder.safeAdapterPosition?.let { position ->
            holder.adapter.eventsListener?.onItemLongClick(itemView, position)
        }
        // True consumes the event even when nothing was forwarded.
        return true
    }
}
