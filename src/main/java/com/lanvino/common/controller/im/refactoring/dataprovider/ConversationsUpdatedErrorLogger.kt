/*
 * Logs an RxJava error under the InstantMessageDataProvider tag; a null message still logs, as
 * "Throwable null".
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.util.Log

import io.reactivex.functions.Consumer

internal object ConversationsUpdatedErrorLogger : Consumer<Throwable>
{
    override fun accept(t: Throwable)
    {
        Log.e("InstantMessageDataProvider", "Throwable " + t.message)
    }
}
