/*
 * Holds whether the call UI is active for the whole process; it starts false, and new subscribers
 * immediately receive the latest value.
 */
package com.lanvino.common.uiframework.helpers

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object CallUiActive {
    private val mObservable = BehaviorSubject.createDefault(false)

    fun setActive(value: Boolean) {
        mObservable.onNext(value)
    }

    fun getObservable(): Observable<Boolean> {
        return mObservable
    }
}
