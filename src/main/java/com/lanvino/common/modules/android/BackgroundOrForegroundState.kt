/*
 * The two states that BackgroundOrForegroundObservable tracks and publishes.
 */
package com.lanvino.common.modules.android

enum class BackgroundOrForegroundState {
  Foreground,
  Background
}
