/*
 * The shutdown callback that CreateA registers calls shutdown on the A it is given.
 */
package com.lanvino.common.modules

internal object ShutdownA : (BriaGraph.A) -> Unit {
    override fun invoke(it: BriaGraph.A) {
        it.shutdown()
    }
}
