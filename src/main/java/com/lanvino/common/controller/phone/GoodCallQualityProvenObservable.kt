/*
 * Passes Proven/NotProven events only to current subscribers. Unlike CallQualityObservable,
 * nothing is stored or replayed, so subscribers that join late miss earlier values.
 */
package com.lanvino.common.controller.phone

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object GoodCallQualityProvenObservable {
    private val mPublishSubject = PublishSubject.create<CallQuality>()

    @JvmStatic
    fun getObservable(): Observable<CallQuality> {
        return mPublishSubject
    }

    @JvmStatic
    fun publishValue(callQuality: CallQuality) {
        mPublishSubject.onNext(callQuality)
    }

    enum class CallQuality {
        Proven, NotProven
    }
}
