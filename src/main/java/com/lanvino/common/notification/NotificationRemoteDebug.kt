package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlObserver
import com.lanvino.common.controller.remotedebug.RemoteDebugController
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph

class NotificationRemoteDebug(val mAppContext: Context, val mController: Controller,
                              val mNotificationManager: NotificationManagerCompat)
    : AbstractNotification(), IRemoteDebugCtrlObserver {

    private val TAG = "NotificationRemoteDebug"
    private var mSettings: Settings? = null
    private var mNotificationsRemoteDebugEnabled: Boolean = false
    private var mSettingsObserver: ISettingsObserver? = null
    init {
        val controller = RemoteDebugController.getInstance()
        // A weak observer is attached, so this object must be held elsewhere to keep receiving
        // status changes.
        controller.observable.attachWeakObserver(this)

        mSettings = Settings.get(mAppContext)

        // The initial value is read once here; later changes arrive only through the observer
        // below.
        mNotificationsRemoteDebugEnabled = BriaGraph.settings.getBool(ESetting.NotificationsRemoteDebugEnabled)

        mSettingsObserver = object: ISettingsObserver {
            override fun onBeforeOwnerChange(newOwner: String?) {
            }

            override fun onOwnerChanged() {
            }

            override fun onSettingsChanged(changedSettings: Set<ESetting>) {

                if (changedSettings.contains(ESetting.NotificationsRemoteDebugEnabled)) {
                    // Turning the setting off removes any remote debug notification already shown;
                    // turning it on shows nothing until the next status change.
                    mNotificationsRemoteDebugEnabled = BriaGraph.settings.getBool(ESetting.NotificationsRemoteDebugEnabled)

                    if (!mNotificationsRemoteDebugEnabled) {
                        mNotificationManager.cancel(NotificationParams.ENotificationType.RemoteDebug.ordinal)
                    }
                }
            } }

        // Only this one setting is subscribed to, so onSettingsChanged is called just for it.
        BriaGraph.settings.attachWeakObserver(mSettingsObserver, setOf(ESetting.NotificationsRemoteDebugEnabled))

        createNotificationChannel()
    }

    override fun handleAction(intent: Intent?) {}

    override fun createNotificationBuilder(notificationParams: NotificationParams): NotificationCompat.Builder {
        return NotificationHelper.createNotificationBuilder(mAppContext, mController, notificationParams)
    }

    override fun createNotification(builder: NotificationCompat.Builder, notificationParams: NotificationParams) {
        val notification = builder.build()
        notification.flags = notification.flags or notificationParams.flags

        NotificationHelper.postNotification(notificationParams.notificationID, notification, mNotificationManager)
        NotificationHelper.addToActiveMap(notificationParams)
    }

    override fun createNotificationChannel() {

        val notificationManager = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = mAppContext.getString(R.string.tNotificationChannelServiceMessagesTitle)
            val description = mAppContext.getString(R.string.tNotificationChannelServiceMessagesDescription)

            // Minimum importance with no badge keeps this status notification silent and out of
            // the way.
            val importance = NotificationManager.IMPORTANCE_MIN

            val mChannel = NotificationChannel("service_messages_channel_id", name, importance)
            mChannel.description = description
            mChannel.setShowBadge(false)

            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun destroy() {
        val controller = RemoteDebugController.getInstance()
        controller.observable.detachObserver(this)

        // The observer is detached from mSettings while it was attached via BriaGraph.settings;
        // detaching relies on these being the same instance.
        mSettings?.detachObserver(mSettingsObserver)
    }

    override fun addActionButtons(builder: NotificationCompat.Builder?, notificationParams: NotificationParams) {}

    override fun setupNotification() {
    }

    override fun onStatusChanged(remoteDebugStatusMessage: RemoteDebugStatusMessage, status: EHdaConnectionStatus) {

        // Only REMOTE_DEBUG category messages drive this notification; other categories are
        // ignored.
        if (remoteDebugStatusMessage.getCategory() === RemoteDebugStatusMessage.ECategory.REMOTE_DEBUG) {
            updateRemoteDebugNotification(remoteDebugStatusMessage.getNotifBar())
        }
    }

    /**
     * The notification id is the RemoteDebug type ordinal, the same id cancelled in the settings
     * observer, so show and hide always target one entry.
     */
    fun updateRemoteDebugNotification(show: Boolean) {
        // The enabled setting is checked here, so a status change posts the notification only
        // while the setting is on.
        if (show && mNotificationsRemoteDebugEnabled) {
            val params = NotificationHelper.updateNotificationParams(NotificationParams.ENotificationType.RemoteDebug.ordinal,
                    R.drawable.ic_stat_raw_icons_remote_debugging_remote_debugging,
                    null, mAppContext.getString(R.string.tRemoteDebug), mAppContext.getString(R.string.tRemoteDebugIsConnected),
                    null, 0, "NOTIFICATION_HDA", NotificationParams.ENotificationType.RemoteDebug,
                    null, false, NotificationCompat.COLOR_DEFAULT, System.currentTimeMillis())
            val builder = createNotificationBuilder(params)
            createNotification(builder, params)

        } else {
            mNotificationManager.cancel(NotificationParams.ENotificationType.RemoteDebug.ordinal)
        }
    }
}
