/*
 * Opens a dial screen for a number using the first exported, enabled activity whose class name
 * does not contain "bria", skipping the system chooser; shows a toast when no activity qualifies.
 */
package com.lanvino.common.tapi

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.widget.Toast

object CallWithOtherThanBria {
    @JvmStatic
    fun dialWithoutChooser(context: Context, number: String) {
        val uri = Uri.fromParts("tel", number, null)
        val i = Intent(Intent.ACTION_DIAL, uri)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Candidates arrive in package manager order, so firstOrNull picks whichever matching
        // activity is listed first.
        val resolveInfos = context.packageManager.queryIntentActivities(i, 0)

        resolveInfos.filter {
            it.activityInfo.exported
        }.filter {
            it.activityInfo.enabled
        }.filter {
            !it.activityInfo.name.contains("bria", ignoreCase = true)
        }.firstOrNull()?.let {
            val activityInfo: ActivityInfo = it.activityInfo
            // Setting an explicit component sends the intent straight to that activity instead of
            // offering a chooser.
            i.component = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
            context.startActivity(i)
        } ?: Toast.makeText(context, "Sorry, no available apps for dialing $number", Toast.LENGTH_LONG).show()
    }
}
