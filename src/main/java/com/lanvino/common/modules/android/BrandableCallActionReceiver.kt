/*
 * Forwards the app's package-scoped call action to the module's service. The received intent is
 * retargeted at ModuleClassFinder's service class, tagged with its source and started.
 */
package com.lanvino.common.modules.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

class BrandableCallActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action: String? = intent?.getAction()
        // The action carries the package prefix used by the filter in
        // AndroidIntegrationComponents; any other action is ignored.
        if (action == context.packageName + ".action.CALL") { // matching action here
            Log.d(TAG, "onReceive() matched action: $action")

            val serviceClassName = ModuleClassFinder.instance.serviceClass.name
            Log.d(
                TAG,
                "onReceive() calling startService, package: " + context.packageName + ", class: " + serviceClassName
            )
            // The received intent is reused, so its action and extras reach the service.
            // EXTRA_INTENT_SOURCE is added, holding this receiver's tag and instance.
            intent?.setClass(context, ModuleClassFinder.instance.serviceClass)
            intent?.putExtra("EXTRA_INTENT_SOURCE", "$TAG#1 source=$this")

            AndroidUtils.startServiceCompat(context, intent)
        }
    }

    companion object {
        private var TAG: String = BrandableCallActionReceiver::class.java.simpleName
    }
}
