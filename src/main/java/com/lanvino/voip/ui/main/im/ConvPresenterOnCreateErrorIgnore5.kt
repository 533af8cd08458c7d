/*
 * Error consumer that discards every throwable it receives, without logging or rethrowing.
 */
package com.lanvino.voip.ui.main.im

import io.reactivex.functions.Consumer

internal object ConvPresenterOnCreateErrorIgnore5 : Consumer<Throwable> {
  override fun accept(it: Throwable) {
    // ignore
  }
}
