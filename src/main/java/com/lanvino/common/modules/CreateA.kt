/*
 * Constructs an A, registers ShutdownA for it, and returns registerForShutdown's result.
 */
package com.lanvino.common.modules

internal object CreateA : () -> BriaGraph.A {
    override fun invoke(): BriaGraph.A = BriaGraph.registerForShutdown(BriaGraph.A(), ShutdownA)
}
