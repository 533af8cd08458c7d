/*
 * Holds the activity and service classes the app supplies, so that common code can reach them
 * through one shared instance set by init.
 */
package com.lanvino.common.modules

import android.app.Activity
import android.app.Service

class ModuleClassFinder(
        val splashActivityClass: Class<out Activity>,
        val mainActivityClass: Class<out Activity>,
        val callActivityClass: Class<out Activity>,
        val loginActivityClass: Class<out Activity>,
        val wizardActivityClass: Class<out Activity>,
        val goodAuthActivityClass: Class<out Activity>,
        val serviceClass: Class<out Service>
) {
    companion object {
        /**
         * Reading this before init has run throws, and a later init call replaces the earlier
         * value.
         */
        lateinit var instance : ModuleClassFinder

        @JvmStatic
        fun init(moduleClassFinder: ModuleClassFinder) {
            instance = moduleClassFinder
        }
    }
}
