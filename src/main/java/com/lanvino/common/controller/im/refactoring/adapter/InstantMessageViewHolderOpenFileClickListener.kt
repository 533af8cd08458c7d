/*
 * Click listener that calls the holder's openFileOnClick inside its clickIfNotInSelectionMode
 * guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderOpenFileClickListener(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode() {
        holder.openFileOnClick()
    }
}
