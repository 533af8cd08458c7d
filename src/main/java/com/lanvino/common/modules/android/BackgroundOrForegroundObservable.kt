/*
 * Holds the app's last known background or foreground state and publishes each change of it to
 * subscribers.
 */
package com.lanvino.common.modules.android

import com.lanvino.common.util.Log

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object BackgroundOrForegroundObservable {
  private var LOG_TAG = BackgroundOrForegroundObservable::class.java.simpleName
  private val mObservable = PublishSubject.create<BackgroundOrForegroundState>()
  /**
   * Starts as Background, so a first Background notification publishes nothing.
   */
  private var mCurrentState = BackgroundOrForegroundState.Background

  fun notify(currentState: BackgroundOrForegroundState) {
    Log.i(LOG_TAG, "App is in: " + mCurrentState + ", new state: " + currentState)
    // Repeated states are dropped. A PublishSubject replays nothing, so a late subscriber sees
    // only later changes and reads getCurrentState for the present one.
    if (mCurrentState != currentState) {
      mObservable.onNext(currentState)
      mCurrentState = currentState
    }
  }

  fun getObservable(): Observable<BackgroundOrForegroundState> {
    return mObservable
  }

  fun getCurrentState(): BackgroundOrForegroundState {
    return mCurrentState
  }
}
