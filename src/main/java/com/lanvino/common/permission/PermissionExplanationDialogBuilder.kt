/*
 * Builds the explanation dialog shown before asking for runtime permissions, driven entirely by a
 * Bundle whose keys are the constants below. build reads the permission lists, the request code
 * and an extra message, turns permission names into readable labels, and returns a non-cancelable
 * AlertDialog. OK forwards the request set to ActivityCompat.requestPermissions, while Cancel
 * feeds a denial straight into the activity's own result callback, so both paths end in
 * onRequestPermissionsResult. Each choice is also logged to analytics.
 */
package com.lanvino.common.permission

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import com.lanvino.common.R
import com.lanvino.common.analytics.Analytics
import com.lanvino.common.ui.CreateDialogThreadCheck
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log

object PermissionExplanationDialogBuilder {

    const val TAG = "PermissionExplanationDialogBuilder"

    /**
     * Bundle keys that callers fill before calling build; both permission arrays must be
     * non-empty.
     */
    const val PERMISSIONS_TO_EXPLAIN = "PERMISSIONS_TO_EXPLAIN"
    const val PERMISSIONS_TO_REQUEST = "PERMISSIONS_TO_REQUEST"
    const val REQUEST_CODE = "REQUEST_CODE"
    const val MESSAGE = "MESSAGE"

    /**
     * Returns null, after CrashInDebug reports, when either permission array is missing or empty;
     * the explained and requested arrays are separate and may differ.
     */
    fun build(activity: AbstractActivity, bundle: Bundle): Dialog? {
        val permissionsToExplain = bundle.getStringArray(PERMISSIONS_TO_EXPLAIN)
        if (permissionsToExplain == null || permissionsToExplain.isEmpty()) {
            CrashInDebug.with(TAG, "No permissions to explain.")
            return null
        }
        val permissionsToRequest = bundle.getStringArray(PERMISSIONS_TO_REQUEST)
        if (permissionsToRequest == null || permissionsToRequest.isEmpty()) {
            CrashInDebug.with(TAG, "No permissions to request.")
            return null
        }
        // Bundle.getInt yields 0 when REQUEST_CODE is absent, and this code is passed to both
        // button paths.
        val requestCode = bundle.getInt(REQUEST_CODE)
        val appName = activity.getString(R.string.app_name)
        val wantsTo = activity.getString(R.string.tWantsTo)
        // Example: CAMERA and RECORD_AUDIO become the camera and microphone labels joined by a
        // comma and a space, then appended to the app name and the wants-to string to form the
        // title.
        val permissionToExplainString = permissionsToExplain.joinToString(", ") { getFromDictionary(activity, it) }
        val title = appName + " " + wantsTo + " " + permissionToExplainString
        val message = "${bundle.getString(MESSAGE, "")} ${activity.getString(R.string.tReconsiderPermission)} ${activity.getString(R.string.tShowNever)}"

        CreateDialogThreadCheck.check()
        return AlertDialog.Builder(activity as Context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.tOk) { dialog, id ->
                    Log.d(TAG, "Explanation accepted for $permissionToExplainString")
                    sendAnalyticsForExplanationDialog(true, permissionsToExplain)
                    // The result arrives later in the activity's onRequestPermissionsResult,
                    // carrying this request code.
                    ActivityCompat.requestPermissions(activity as Activity,
                            permissionsToRequest,
                            requestCode)
                }
                .setNegativeButton(R.string.tCancel) { dialog, id ->
                    Log.d(TAG, "Explanation declined for $permissionToExplainString")
                    // Analytics gets the explained set on both buttons, never the requested set.
                    sendAnalyticsForExplanationDialog(false, permissionsToExplain)
                    // Report the explained permissions as denied
                    activity.onRequestPermissionsResult(requestCode,
                            permissionsToExplain,
                            IntArray(permissionsToExplain.size) { PackageManager.PERMISSION_DENIED })
                }
                .create()
    }

    /**
     * Known permissions map to localized labels; any other name is returned with every occurrence
     * of the android.permission. prefix removed, so android.permission.SEND_SMS becomes SEND_SMS,
     * and a custom permission without that prefix comes back unchanged.
     */
    private fun getFromDictionary(context: Context, androidPermission: String): String {
        var permission = androidPermission
        when(androidPermission) {
            Manifest.permission.WRITE_CONTACTS -> return context.getString(R.string.tPermWriteContact)
            Manifest.permission.READ_CONTACTS -> return context.getString(R.string.tPermReadContact)
            Manifest.permission.PROCESS_OUTGOING_CALLS -> return context.getString(R.string.tPermProcessOutgoing)
            Manifest.permission.READ_PHONE_STATE -> return context.getString(R.string.tPermReadPhoneState)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> return context.getString(R.string.tPermUseExternal)
            Manifest.permission.READ_EXTERNAL_STORAGE -> return context.getString(R.string.tPermReadExternalStorage)
            Manifest.permission.RECORD_AUDIO -> return context.getString(R.string.tPermMicrophone)
            Manifest.permission.CAMERA -> return context.getString(R.string.tPermCamera)
        }
        // Unknown permissions fall back to their name without the Android prefix
        if (permission.contains("android.permission.")) {
            permission = permission.replace("android.permission.","")
        }
        return permission
    }

    /**
     * Sends whether the dialog was accepted along with the comma-joined permission names; any
     * Throwable is swallowed, so an analytics failure cannot break the button handler.
     */
    private fun sendAnalyticsForExplanationDialog(accepted: Boolean, permissions: Array<String>) {
        try {
            val bundle = Bundle()
            bundle.putBoolean("accepted", accepted)
            bundle.putString("permissions", permissions.joinToString(","))
            Analytics.send("permission_explanation_outcome", bundle)
        } catch (ignored: Throwable){}
    }
}
