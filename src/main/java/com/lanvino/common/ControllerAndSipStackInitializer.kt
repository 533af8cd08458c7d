/*
 * Starts the controller and the SIP SDK on two daemon background threads once the installation
 * passes a validity check. The controller thread publishes its Controller through
 * ControllerObservable. The SDK thread waits until a granted phone-state permission is published,
 * creates the SDK, then waits for that Controller before building and announcing the
 * SipStackManager. destroy stops the manager and then releases the SDK.
 */
package com.lanvino.common

import android.Manifest
import android.app.Application
import android.support.v4.os.UserManagerCompat

import com.lanvino.common.analytics.Analytics
import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.NoncriticalComponentsInitializer
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.permission.PhoneStatePermissionObservable
import com.lanvino.common.sdkwrapper.SipPhoneAndroidManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.rendator.sdk.android.SipPhoneAndroid

import kotlin.concurrent.thread

/**
 * This class takes care of initializing IController and SDK.
 */
object ControllerAndSipStackInitializer {

    private var TAG: String = ControllerAndSipStackInitializer::class.java.simpleName

    /**
     * Both are assigned only on the SDK thread and read by destroy, which skips whichever is still
     * null.
     */
    private var mSipStackManager: SipStackManager? = null
    private var mSipPhoneAndroid: SipPhoneAndroid? = null

    /**
     * This method initializes Controller and SDK.
     */
    fun initialize(application: Application) {
        Log.i(TAG, "isUserUnlocked: ${UserManagerCompat.isUserUnlocked(application)}")
        if (Utils.Build.isValidInstallation(application)) {
            Log.i(TAG, "Installation is valid")
        } else {
            Log.e(TAG, "Installation is not valid, not proceeding with service create")
            Analytics.contextSend(application, "app_invalid_install")
            // Returning here starts neither thread, so no Controller or SDK is ever published.
            return
        }

        // The two threads run concurrently; the only ordering between them is the SDK thread's
        // blocking wait for the Controller.
        thread (name = "Controller-init-thread", isDaemon = true) {
            val controller = Controller.create(application)
            Log.d(TAG, "initializeFramework: Controller available")
            ControllerObservable.notifyNewValue(controller)
        }

        thread (name = "SDK-init-thread", isDaemon = true) {
            Log.i(TAG, "initializeFramework: waiting on PHONE_STATE permission")
            // Publishes an already-granted permission first so it releases the wait below without a
            // later grant event; a denied one is not published, as it could overwrite a grant that
            // the wizard published in the meantime.
            if (PermissionHandler.checkPermission(application, Manifest.permission.READ_PHONE_STATE)) PhoneStatePermissionObservable.setNewValue(true)
            // Waits for the first true value; false values are filtered out, so the thread stays
            // parked until a grant is published, and as a daemon it does not keep the process
            // alive.
            PhoneStatePermissionObservable.getObservable().filter{ it }.blockingFirst()
            Log.i(TAG, "initializeFramework: PHONE_STATE permission granted.")
            mSipPhoneAndroid = SipPhoneAndroidManager.create(application, Settings.get(application))
            Log.d(TAG, "initializeFramework: SDK available")
            // The BehaviorSubject replays its latest value, so this returns at once if the
            // controller thread finished first and otherwise waits for it.
            val controller = ControllerObservable.getObservable().blockingFirst()
            mSipStackManager = SipStackManager(application, controller, mSipPhoneAndroid!!)
            Log.d(TAG, "initializeFramework: SipStackManager initialized")
            // The controller is handed the manager before subscribers to
            // SipStackManagerInstanceObservable receive it, and noncritical components start only
            // after both.
            controller.onStackManagerInitialized(mSipStackManager!!)
            SipStackManagerInstanceObservable.notifyNewValue(mSipStackManager!!)
            NoncriticalComponentsInitializer.initialize(application, controller, mSipPhoneAndroid!!)
        }
    }

    /**
     * A Throwable from either step is logged and not rethrown.
     */
    fun destroy() {
        try {
            mSipStackManager?.apply {
                Log.d(TAG, "die: Destroying SipStackManager")
                stop()
                Log.d(TAG, "die: Destroyed SipStackManager")
            }
            mSipPhoneAndroid?.apply {
                Log.d(TAG, "die: Destroying SDK")
                SipPhoneAndroidManager.destroy(this)
                Log.d(TAG, "die: Destroyed SDK")
            }
        } catch (ex: Throwable) {
            Log.e(TAG, "Non fatal error during shutdown.", ex)
        }
    }
}
