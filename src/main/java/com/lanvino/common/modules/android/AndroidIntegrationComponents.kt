/*
 * Ties a set of broadcast receivers to the lifetime of one Android context, such as an Activity or
 * Service. Construction registers the call-action and connectivity receivers at once. It then
 * waits for the first Controller from the given stream on the main thread before registering the
 * Do Not Disturb receiver, which needs that Controller. The owner must call destroy() when its
 * context goes away. destroy() unregisters whatever was registered, ends the subscription and
 * drops the context, so any later call does nothing.
 */
package com.lanvino.common.modules.android

import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build

import com.lanvino.common.controller.Controller
import com.lanvino.common.network.ConnectivityReceiver
import com.lanvino.common.util.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AndroidIntegrationComponents(
    private var context: Context?,
    controller: Observable<Controller>?
) {

    private var callActionReceiver: BrandableCallActionReceiver? = null
    private var doNotDisturbReceiver: DoNotDisturbReceiver? = null
    var connectivityReceiver: ConnectivityReceiver? = null

    private var controllerDisposable: Disposable? = null

    init {

        /**
         * Register receivers associated with an Android view: (Activity, Service, etc.)
         */
        callActionReceiver = BrandableCallActionReceiver()
        connectivityReceiver = ConnectivityReceiver()

        context?.let {
            // The action is the package name plus ".action.CALL", the same string
            // BrandableCallActionReceiver compares against in onReceive.
            it.registerReceiver(
                callActionReceiver,
                IntentFilter(context?.packageName + ".action.CALL")
            )
        }

        /**
         * to receive the user's network connectivity state changes
         */
        context?.let { it.registerReceiver(connectivityReceiver, ConnectivityReceiver.getIntentFilter()) }

        controllerDisposable = controller?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            object : Consumer<Controller> {
                override fun accept(controller: Controller) {

                    // The interruption-filter broadcast and Do Not Disturb policy access exist
                    // only from Android M. On older versions doNotDisturbReceiver stays null and
                    // destroy skips it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        doNotDisturbReceiver = DoNotDisturbReceiver(controller)
                        context?.let {
                            it.registerReceiver(
                                doNotDisturbReceiver,
                                IntentFilter(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)
                            )
                        }
                    }
                    // Only the first Controller is used, so the subscription is ended once it has
                    // been handled.
                    controllerDisposable?.dispose()
                }
            },
            object : Consumer<Throwable> {
                override fun accept(e: Throwable) {

                    Log.e(TAG, "Failed to load Controllers", e)
                    controllerDisposable?.dispose()
                }
            }
        )
    }

    fun destroy() {

        /**
         * Unregister receivers associated with an Android view: (Activity, Service, etc.)
         */
        callActionReceiver?.let { context?.unregisterReceiver(it) }
        // Nulling each receiver after unregistering it makes a second destroy() skip the
        // unregister calls.
        callActionReceiver = null

        doNotDisturbReceiver?.let { context?.unregisterReceiver(it) }
        doNotDisturbReceiver = null

        connectivityReceiver?.let { context?.unregisterReceiver(it) }
        connectivityReceiver = null

        controllerDisposable?.dispose()
        controllerDisposable = null

        context = null
    }

    private companion object {
        private var TAG = AndroidIntegrationComponents::class.java.simpleName
    }
}
