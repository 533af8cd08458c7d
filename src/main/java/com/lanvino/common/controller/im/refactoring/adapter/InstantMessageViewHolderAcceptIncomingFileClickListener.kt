/*
 * Click listener that runs the shared accept-incoming-file action only through the holder's
 * clickIfNotInSelectionMode guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderAcceptIncomingFileClickListener(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
    private val acceptIncomingFile: InstantMessageViewHolderAcceptIncomingFile
) : View.OnClickListener {
    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode {
        acceptIncomingFile()
    }
}
