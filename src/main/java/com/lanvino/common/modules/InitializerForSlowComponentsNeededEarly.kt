/*
 * Reading BriaGraph.settings and throwing the value away is what creates the component at this
 * point of start-up.
 */
package com.lanvino.common.modules

/**
 * Builds, at a known point of the start-up, the graph components that take long to create and
 * that start-up needs soon after, instead of wherever they happen to be read first. Being built
 * first, they are also shut down last.
 */
object InitializerForSlowComponentsNeededEarly {
    /**
     * JvmStatic lets Java callers invoke initialize as a plain static method.
     */
    @JvmStatic
    fun initialize() {
        // The settings are parsed from storage, and nearly every component reads them.
        BriaGraph.settings
    }
}
