/*
 * Abstracts RxJava scheduler choice so callers can substitute test schedulers.
 */
package com.lanvino.common.util.reactive.api

import io.reactivex.Scheduler
import io.reactivex.schedulers.TestScheduler

interface SchedulerProvider {
    fun io(): Scheduler
    fun computation(): Scheduler
    fun main(): Scheduler
    fun test(): TestScheduler
}
