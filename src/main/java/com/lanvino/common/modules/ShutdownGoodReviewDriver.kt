/*
 * A shutdown callback that calls shutdown on whichever GoodReviewDriver it receives.
 */
package com.lanvino.common.modules

import com.lanvino.common.modules.store.GoodReviewDriver

internal object ShutdownGoodReviewDriver : (GoodReviewDriver) -> Unit {
    override fun invoke(it: GoodReviewDriver) {
        it.shutdown()
    }
}
