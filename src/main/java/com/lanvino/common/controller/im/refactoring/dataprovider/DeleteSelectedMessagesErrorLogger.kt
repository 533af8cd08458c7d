/*
 * Logs only the error's message text, not the Throwable itself, under the
 * InstantMessageDataProvider tag.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.util.Log

import io.reactivex.functions.Consumer

internal object DeleteSelectedMessagesErrorLogger : Consumer<Throwable>
{
    override fun accept(throwable: Throwable)
    {
        Log.e("InstantMessageDataProvider", throwable.message)
    }

}
