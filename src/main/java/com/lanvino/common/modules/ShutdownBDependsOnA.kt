/*
 * The shutdown callback that CreateBDependsOnA registers calls shutdown on the instance it is
 * given.
 */
package com.lanvino.common.modules

internal object ShutdownBDependsOnA : (BriaGraph.BDependsOnA) -> Unit {
    override fun invoke(it: BriaGraph.BDependsOnA) {
        it.shutdown()
    }
}
