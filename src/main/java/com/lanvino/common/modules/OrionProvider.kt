/*
 * Builds an Orion for the application and registers OrionShutdown for it.
 */
package com.lanvino.common.modules

import com.lanvino.common.uiframework.activities.Orion

internal object OrionProvider : () -> Orion {
    override operator fun invoke(): Orion {
        return BriaGraph.registerForShutdown(Orion(BriaGraph.application), OrionShutdown)
    }
}
