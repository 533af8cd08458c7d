/*
 * Creates a separate CoordinatedEventAggregator on every call; nothing here caches or shares it.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.coordinatedevents.CoordinatedEventAggregator

internal object CoordinatedEventAggregatorProvider : () -> CoordinatedEventAggregator {
    override fun invoke(): CoordinatedEventAggregator {
        return CoordinatedEventAggregator()
    }
}
