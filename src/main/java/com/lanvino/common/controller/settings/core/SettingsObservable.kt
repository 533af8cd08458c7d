/*
 * Shares the latest Settings app-wide through one BehaviorSubject: a new subscriber first gets the
 * most recent value, then every later notifyNewValue.
 */
package com.lanvino.common.controller.settings.core

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object SettingsObservable {

    private val mBehaviorSubject: BehaviorSubject<Settings> = BehaviorSubject.create<Settings>()


    @JvmStatic
    fun getObservable(): Observable<Settings> {

        return mBehaviorSubject
    }

    @JvmStatic
    fun notifyNewValue(settings: Settings) {

        mBehaviorSubject.onNext(settings)
    }
}
