/*
 * Reacts to Do Not Disturb changes during calls when the app lacks Do Not Disturb policy access.
 * In that case it asks the module's service to show a prompt. It keeps the Controller handed over
 * by AndroidIntegrationComponents and reads the current calls and the dialog setting from it on
 * each broadcast. When access is granted, or when no call is present, the broadcast is only
 * logged.
 */
package com.lanvino.common.modules.android

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.phone.callsapi.ICallsApi
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

class DoNotDisturbReceiver(var controller: Controller) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(TAG, "Do Not Disturb state changed, intent = $intent")

        // Notification policy access exists only from Android M; on earlier versions the broadcast
        // is logged and nothing else happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager =
                context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null) {
                // With access granted, no service is started.
                if (notificationManager.isNotificationPolicyAccessGranted) {
                    Log.i(TAG, "DND access is already granted, ignoring")
                } else {
                    // DND access denied
                    val callsApi: ICallsApi = controller.phoneCtrl.events.callsApi
                    // The prompt is requested only when at least one call is present and the
                    // intent is non-null; for example, with an empty calls list the change is
                    // ignored.
                    if (callsApi.calls.size > 0 && intent != null) {
                        // The setting is read on every broadcast, so a dialog shown or dismissed
                        // since the last change is taken into account.
                        val showDndDialog: Boolean =
                            controller.getSettingsCtrl().events.getBool(ESetting.DoNotDisturbDialogShow)
                        // The service shows the DND prompt only when the dialog is not already shown
                        if (!showDndDialog) {
                            // An explicit intent with action DND_STATE_CHANGED and no data URI,
                            // aimed at ModuleClassFinder's service class so the service can tell
                            // this start from the call action.
                            val serviceIntent = Intent(
                                "DND_STATE_CHANGED", null, context,
                                ModuleClassFinder.instance.serviceClass
                            )
                            Log.i(
                                TAG,
                                "Starting service to display the DND prompt (if not already started), intent = $serviceIntent"
                            )
                            AndroidUtils.startServiceCompat(context, serviceIntent)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private var TAG: String = DoNotDisturbReceiver::class.java.simpleName
    }
}
