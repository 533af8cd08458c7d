/*
 * Error consumer that passes each throwable, together with ConvScreen.TAG, to CrashInDebug.with.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.util.CrashInDebug

import io.reactivex.functions.Consumer

internal object ConvScreenStartErrorLogger2 : Consumer<Throwable> {
  override fun accept(it: Throwable) {
    CrashInDebug.with(ConvScreen.TAG, it)
  }
}
