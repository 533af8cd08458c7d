/*
 * Holds the Controller in a BehaviorSubject, so late subscribers get the latest published value at
 * once while earlier ones wait for it.
 */
package com.lanvino.common.controller

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object ControllerObservable {
    private val mBehaviorSubject: BehaviorSubject<Controller> = BehaviorSubject.create()

    @JvmStatic
    fun getObservable(): Observable<Controller> {
        return mBehaviorSubject
    }

    @JvmStatic
    fun notifyNewValue(controller: Controller) {
        mBehaviorSubject.onNext(controller)
    }
}
