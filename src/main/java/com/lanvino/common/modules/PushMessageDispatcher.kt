/*
 * Relays push message bundles to subscribers, and each new subscriber first gets the latest
 * bundle, or an empty Bundle if none has been dispatched yet.
 */
package com.lanvino.common.modules

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object PushMessageDispatcher {

    private val publisher = BehaviorSubject.createDefault(Bundle())

    val observable: Observable<Bundle>
        get() = publisher.share()

    fun dispatch(message: Bundle) {
        publisher.onNext(message)
    }
}
