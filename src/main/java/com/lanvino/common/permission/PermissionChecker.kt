/*
 * Answers whether one permission is granted by delegating to PermissionHandler.checkPermission
 * with the stored context.
 */
package com.lanvino.common.permission

import android.content.Context

class PermissionChecker(private val context: Context) {

    fun isPermissionGranted(permission: String): Boolean {
        return PermissionHandler.checkPermission(context, permission)
    }
}
