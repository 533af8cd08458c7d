/*
 * Logs the fixed text "No messages found" for any error, ignoring the Throwable, which may be
 * null.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.util.Log

import io.reactivex.functions.Consumer

internal object NoMessagesFoundErrorLogger : Consumer<Throwable>
{
    override fun accept(throwable: Throwable?)
    {
        Log.e("InstantMessageDataProvider", "No messages found")
    }
}
