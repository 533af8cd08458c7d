/*
 * App-wide signal that emits one event per notifyClicked call to subscribers of observable.
 */
package com.lanvino.common.uiframework.helpers

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object QuickRensponseActive {
        /**
         * Keeps no history, so subscribers see only later clicks.
         */
        private val mObservable: PublishSubject<Any> = PublishSubject.create<Any>()
        fun notifyClicked() {
            mObservable.onNext(Object())
        }

        val observable: Observable<Any>
            get() {
                return mObservable
            }
    }
