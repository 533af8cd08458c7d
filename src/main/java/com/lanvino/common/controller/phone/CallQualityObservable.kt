/*
 * Keeps the latest CallQuality for the whole process, starting at Unknown. New subscribers get the
 * current value first, consecutive repeats are filtered out, and getCurrentValue reads the value
 * synchronously.
 */
package com.lanvino.common.controller.phone

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object CallQualityObservable {
    private val mSubject = BehaviorSubject.createDefault(CallQuality.Unknown)

    @JvmStatic
    fun getObservable(): Observable<CallQuality> {
        return mSubject.distinctUntilChanged()
    }

    @JvmStatic
    fun getCurrentValue(): CallQuality {
        return mSubject.value!!
    }

    @JvmStatic
    fun publishValue(callQuality: CallQuality) {
        mSubject.onNext(callQuality)
    }
}
