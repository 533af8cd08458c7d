/*
 * Each call wraps the application in a new ProcessLifecycleTracker.
 */
package com.lanvino.common.modules

import com.lanvino.common.ProcessLifecycleTracker

internal object ProcessLifecycleTrackerProvider : () -> ProcessLifecycleTracker {
    override operator fun invoke(): ProcessLifecycleTracker {
        return ProcessLifecycleTracker(BriaGraph.application)
    }
}
