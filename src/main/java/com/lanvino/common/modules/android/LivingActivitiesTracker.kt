/*
 * Lifecycle callbacks add an activity when it is created and remove it when it is destroyed, and
 * the list is guarded by its own monitor. After each change, a snapshot copy of the list goes to
 * every observer through SyncObservableDelegate. Activities created before track() is called are
 * never recorded.
 */
package com.lanvino.common.modules.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.lanvino.common.uiframework.activities.ActivityLifecycleCallbacksAdapter
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.SyncObservableDelegate

import io.reactivex.functions.Consumer

/**
 * Keeps the activities that are created and not yet destroyed, in creation order, and hands the
 * new list to its observers on every change. Tracking starts with track().
 */
class LivingActivitiesTracker(private val application: Application) {
    private val activities = ArrayList<Activity>()
    private val observers = SyncObservableDelegate<Consumer<List<Activity>>>()

    val observable: IObservable<Consumer<List<Activity>>>
        get() = observers

    /**
     * A copy, so it can be iterated while activities come and go.
     */
    val livingActivities: List<Activity>
        get() = synchronized(activities) { ArrayList(activities) }

    /**
     * Call once: each call registers another callback, and every registered callback adds each
     * activity again.
     */
    fun track() {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                synchronized(activities) { activities.add(activity) }
                notifyObservers()
            }

            override fun onActivityDestroyed(activity: Activity) {
                // remove takes out only the first equal entry, which matches the single add made
                // when the activity was created.
                synchronized(activities) { activities.remove(activity) }
                notifyObservers()
            }
        })
    }

    private fun notifyObservers() {
        // The snapshot is taken once per change, so all observers get the same list, and they are
        // called without the list lock held.
        val living = livingActivities
        observers.notifyObservers { it.accept(living) }
    }
}
