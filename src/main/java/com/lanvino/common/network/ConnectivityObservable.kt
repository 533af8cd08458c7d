/*
 * A single shared hot stream of connectivity events. Producers push values through notifyNewValue,
 * and each subscriber present at that moment receives them. Later subscribers get nothing that was
 * sent before they subscribed.
 */
package com.lanvino.common.network

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlin.jvm.JvmStatic

object ConnectivityObservable {
    private val mPublishSubject = PublishSubject.create<ConnectivityEvent>()

    @JvmStatic
    fun getObservable(): Observable<ConnectivityEvent> {
        return mPublishSubject
    }

    @JvmStatic
    fun notifyNewValue(connectivityEvent: ConnectivityEvent) {
        mPublishSubject.onNext(connectivityEvent)
    }

}
