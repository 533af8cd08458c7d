/*
 * Holds the latest SipStackManager in a BehaviorSubject, so observers that subscribe late still
 * get the most recent instance published through notifyNewValue.
 */
package com.lanvino.common.sdkwrapper

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Observable for observing availability of SIP stack manager instance
 */
object SipStackManagerInstanceObservable {
    /**
     * Replays only the last value to new subscribers; before the first notification, subscribers
     * receive nothing until one arrives.
     */
    private val mBehaviorSubject = BehaviorSubject.create<SipStackManager>()

    @JvmStatic
    fun getObservable(): Observable<SipStackManager> {
        return mBehaviorSubject
    }

    @JvmStatic
    fun notifyNewValue(notificationsHandler: SipStackManager) {
        mBehaviorSubject.onNext(notificationsHandler)
    }
}
