/*
 * Builds the NetworkModule from the application context, the graph settings and the connectivity
 * observable.
 */
package com.lanvino.common.modules

import android.content.Context

import com.lanvino.common.network.ConnectivityObservable
import com.lanvino.common.network.NetworkModule

internal object NetworkModuleProvider : () -> NetworkModule {
    override operator fun invoke(): NetworkModule {
        // Registering it with NetworkModuleShutdown makes graph shutdown call destroy on this
        // instance, so a module made elsewhere would not be released.
        return BriaGraph.registerForShutdown(
                NetworkModule(
                        BriaGraph.application as Context,
                        BriaGraph.settings,
                        ConnectivityObservable.getObservable()
                ),
                NetworkModuleShutdown
        )
    }
}
