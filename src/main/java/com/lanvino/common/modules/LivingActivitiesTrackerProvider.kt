/*
 * Each call wraps the application in a new LivingActivitiesTracker.
 */
package com.lanvino.common.modules

import com.lanvino.common.modules.android.LivingActivitiesTracker

internal object LivingActivitiesTrackerProvider : () -> LivingActivitiesTracker {
    override operator fun invoke(): LivingActivitiesTracker {
        return LivingActivitiesTracker(BriaGraph.application)
    }
}
