/*
 * Shutdown callback that releases a NetworkModule through destroy.
 */
package com.lanvino.common.modules

import com.lanvino.common.network.NetworkModule

internal object NetworkModuleShutdown : (NetworkModule) -> Unit {
    override operator fun invoke(it: NetworkModule) {
        it.destroy()
    }
}
