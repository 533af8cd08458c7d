/*
 * Each call creates a new PermissionChecker bound to the application context.
 */
package com.lanvino.common.modules

import android.content.Context

import com.lanvino.common.permission.PermissionChecker

internal object PermissionCheckerProvider : () -> PermissionChecker {
    override operator fun invoke(): PermissionChecker {
        return PermissionChecker(BriaGraph.application as Context)
    }
}
