/*
 * Production scheduler source returning the standard RxJava io and computation schedulers and the
 * Android main-thread scheduler.
 */
package com.lanvino.common.util.reactive.impl

import com.lanvino.common.util.reactive.api.SchedulerProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class SchedulerProviderProduction : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()
    override fun computation(): Scheduler = Schedulers.computation()
    override fun main(): Scheduler = AndroidSchedulers.mainThread()!!
    /**
     * Returns a new TestScheduler on each call, so two calls do not share virtual time.
     */
    override fun test(): TestScheduler = TestScheduler()
}
