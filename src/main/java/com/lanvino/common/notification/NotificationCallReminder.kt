/*
 * Posts a high-importance reminder notification whenever the local call-log controller reports a
 * call reminder. Construction attaches an observer and creates the reminders channel. Each
 * callback derives an id from the name and date and builds NotificationParams carrying
 * "date||name" as data. createNotificationBuilder unpacks that data into extras of an intent that
 * opens the main activity, and createNotification posts the notification and records it. destroy
 * detaches the observer again.
 */
package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.commlog.CallLogObserverAdapter
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.util.Log

class NotificationCallReminder(val mAppContext: Context, val mController: Controller, val mNotificationManager: NotificationManagerCompat) : AbstractNotification() {
    
    private val TAG = "NotificationCallReminder"
    /**
     * Passes each call-reminder callback, after the base handling, to
     * updateCallReminderNotification. It is kept in a field so destroy can detach this same
     * instance.
     */
    private var mCallLogAdapterObserver: CallLogObserverAdapter = object : CallLogObserverAdapter() {
        override fun onCallReminder(name: String, date: String, content: String) {
            super.onCallReminder(name, date, content)
            updateCallReminderNotification(name, date, content)
        }
    }

    init {
        mController.localCommLogCtrl.observable.attachWeakObserver(mCallLogAdapterObserver)
        createNotificationChannel()
    }

    /**
     * Starts from the helper's common builder, then adds a content intent carrying the reminder's
     * name and date, the brand tint colour and the reminder category.
     */
    override fun createNotificationBuilder(notificationParams: NotificationParams): NotificationCompat.Builder {
        val builder = NotificationHelper.createNotificationBuilder(mAppContext, mController, notificationParams)
        val intent = Intent(mAppContext, ModuleClassFinder.instance.mainActivityClass)
        intent.setAction("com.lanvino.voip.action.DECLINE_REMINDER")
        builder.apply {
            // data holds "date||name"
            val data = (notificationParams.data as String)
            // Splits "date||name" back into its parts; a value without "||" or with an empty name
            // leaves one element, and the name is then read as empty.
            val params = data.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val date = params[0]
            intent.putExtra("KEY_CALL_REMINDER_NAME", params.getOrElse(1) { "" })
            intent.putExtra("KEY_CALL_REMINDER_DATE", date)
            // NEW_TASK is needed because the activity is started from a PendingIntent built on the
            // application context. CLEAR_TOP and REORDER_TO_FRONT bring an existing main activity
            // forward instead of stacking another one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            setColor(Coloring.get().decodeColor(Settings.get(mAppContext).getStr(ESetting.ColorBrandTint)))
            setColorized(true)
            // The notification id doubles as the request code, so reminders with different ids
            // keep separate intents. CANCEL_CURRENT replaces an earlier intent with the same id,
            // so its extras are current.
            setContentIntent(PendingIntent.getActivity(mAppContext, notificationParams.notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT))
            setCategory(NotificationCompat.CATEGORY_REMINDER)
        }
        return builder
    }

    /**
     * Merges the extra flags from the params into those set by the builder before posting under
     * the params' id and recording the params as active.
     */
    override fun createNotification(builder: NotificationCompat.Builder, notificationParams: NotificationParams) {
        val n = builder.build()
        n.flags = n.flags or notificationParams.flags
        NotificationHelper.postNotification(notificationParams.notificationID, n, mNotificationManager)
        NotificationHelper.addToActiveMap(notificationParams)
    }

    override fun setupNotification() {
        // intentionally left blank
    }

    /**
     * Channels exist only from API 26, so older versions skip this step. The channel id here is a
     * fixed string, so each construction registers the same channel again.
     */
    override fun createNotificationChannel() {
        val notificationManager = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = mAppContext.getString(R.string.tNotificationChannelRemindersTitle)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel("reminders_channel_id", channelName, importance)
            mChannel.apply {
                enableVibration(true)
                enableLights(true)
            }
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun handleAction(intent: Intent?) {
        // it doesn't have an action, so it doesn't do anything here
    }

    override fun addActionButtons(builder: NotificationCompat.Builder?, notificationParams: NotificationParams) {
        // intentionally left blank
    }

    /**
     * Detaches the instance attached in init, so later reminders no longer post notifications.
     */
    override fun destroy() {
        mController.localCommLogCtrl.observable.detachObserver(mCallLogAdapterObserver)
    }

    fun updateCallReminderNotification(name: String, date: String, content: String) {
        // The same name and date always give the same id, so a repeated reminder reuses it, though
        // distinct pairs can collide. For example, hash codes 97 and 98 give 9506, and 9506 % 1023
        // = 299.
        val id = Math.abs(name.hashCode() * date.hashCode()) % 1023
        Log.d(TAG, "Call reminder notification update requested. Name = $name, date = $date, content = $content, id = $id")
        val notificationParams = NotificationHelper.updateNotificationParams(id, R.drawable.ic_snooze, null,
                mAppContext.getString(R.string.tCallReminder), content, null, -1,
                "com.lanvino.voip.action.DECLINE_REMINDER",
                NotificationParams.ENotificationType.CallReminder, null, true, 0, System.currentTimeMillis())
        // The builder takes element 0 as the date and element 1 as the name, so neither part may
        // contain "||".
        notificationParams.data = "$date||$name"
        createNotification(createNotificationBuilder(notificationParams), notificationParams)
    }
}
