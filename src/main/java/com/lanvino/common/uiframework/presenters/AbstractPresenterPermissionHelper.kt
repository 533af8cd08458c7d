package com.lanvino.common.uiframework.presenters

import com.lanvino.common.permission.PermissionChecker

class AbstractPresenterPermissionHelper(private val permissionChecker: PermissionChecker, private val requestPermission: (neededPermission: String, requestCode: Int, explanation: String) -> Unit){
    /**
     * Holds only one pending request; a second request before a result replaces the first, whose
     * callbacks then never run.
     */
    private var mContinuation : Holder? = null
    private val TAG = "AbstractPresenterPermissionHelper"

    /**
     * Invoke one or another function depending on whether a particular permission is granted or not.
     *
     * @param neededPermission the permission code to check
     * @param whenGranted the function to invoke when the permission is granted
     * @param whenDenied the optional function to invoke when the permission is denied. nullable.
     * @param requestCode the code of a request just made
     */
    fun executeDependingOnPermissions(neededPermission: String, whenGranted: () -> Unit, whenDenied: (() -> Unit)?, requestCode: Int, explanation: String) {
        if (permissionChecker.isPermissionGranted(neededPermission)) {
            whenGranted()
        } else {
            // Stored before asking so the result callback can find it even if it arrives
            // synchronously.
            mContinuation = Holder(requestCode, whenGranted, whenDenied)
            requestPermission(neededPermission, requestCode, explanation)
        }
    }

    /**
     * Handle permission dialog result.
     * If provided requestCode matches the one in the Holder, invoke a appropriate function depending on granted/denied.
     *
     * @param requestCode the code of a permission request dialog whose result is being handled
     * @param granted indicating whether the permission is granted or denied
     */
    fun handlePermissionResult(requestCode: Int, granted: Boolean) {
        // Results with another request code, or with nothing pending, are ignored.
        if (mContinuation?.requestCode?.equals(requestCode) == true) {
            if (granted) {
                // The continuation is not cleared, so a repeated result with the same code invokes
                // the callbacks again.
                mContinuation?.whenGranted?.invoke()
            } else {
                // With no whenDenied given, a denial does nothing.
                mContinuation?.whenDenied?.invoke()
            }
        }
    }

    /**
     * A class storing a continuation, i.e. a request code and functions to execute depending on the result of a permission request.
     *
     * @property requestCode the code identifying a request
     * @property whenGranted the function to execute when a permission is granted
     * @property whenDenied the optional function to execute when a permission is denied
     */
    private data class Holder(val requestCode: Int, val whenGranted: () -> Unit, val whenDenied: (() -> Unit)?)
}
