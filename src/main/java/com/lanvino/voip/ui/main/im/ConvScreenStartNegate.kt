/*
 * Maps a Boolean to its opposite, turning true into false and false into true.
 */
package com.lanvino.voip.ui.main.im

import io.reactivex.functions.Function

internal object ConvScreenStartNegate : Function<Boolean, Boolean> {
  override fun apply(retry: Boolean) = !retry
}
