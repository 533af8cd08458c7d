/*
 * Constructs BDependsOnA from the graph's a and registers ShutdownBDependsOnA through
 * registerForShutdown.
 */
package com.lanvino.common.modules

internal object CreateBDependsOnA : () -> BriaGraph.BDependsOnA {
    override fun invoke(): BriaGraph.BDependsOnA =
        BriaGraph.registerForShutdown(BriaGraph.BDependsOnA(BriaGraph.a), ShutdownBDependsOnA)
}
