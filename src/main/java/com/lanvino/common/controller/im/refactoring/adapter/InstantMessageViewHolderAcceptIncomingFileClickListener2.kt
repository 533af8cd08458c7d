/*
 * Same behaviour as the first accept listener: the shared accept action is wrapped in the holder's
 * clickIfNotInSelectionMode guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderAcceptIncomingFileClickListener2(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
    private val acceptIncomingFile: InstantMessageViewHolderAcceptIncomingFile
) : View.OnClickListener {
    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode {
        acceptIncomingFile()
    }
}
