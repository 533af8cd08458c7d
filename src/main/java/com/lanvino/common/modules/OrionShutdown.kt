/*
 * Shutdown callback that releases an Orion through destroy.
 */
package com.lanvino.common.modules

import com.lanvino.common.uiframework.activities.Orion

internal object OrionShutdown : (Orion) -> Unit {
    override operator fun invoke(it: Orion) {
        it.destroy()
    }
}
