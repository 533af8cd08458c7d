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
import com.lanvino.common.controller.im.IImCtrlEvents
import com.lanvino.common.controller.im.refactoring.chatroom.LoggedInUserMentionDetector
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class NotificationMention(val mAppContext: Context, val mController: Controller,
                          val mNotificationManager: NotificationManagerCompat)
    : AbstractNotification() {

    private val mCompositeDisposable = CompositeDisposable()

    var mImData = (mController.imCtrl.events as IImCtrlEvents).imData

    private val TAG: String = "NotificationMention"

    init {
        listenImDataObservables()
    }

    override fun handleAction(intent: Intent?) {}

    override fun createNotificationBuilder(notificationParams: NotificationParams): NotificationCompat.Builder {
        return NotificationHelper.createNotificationBuilder(mAppContext, mController, notificationParams)
    }

    override fun createNotification(builder: NotificationCompat.Builder, notificationParams: NotificationParams) {
        val notification = builder.build()
        // Flags from the params are OR-ed onto those the builder set, so neither set is lost.
        notification.flags = notification.flags or notificationParams.flags

        NotificationHelper.postNotification(notificationParams.notificationID, notification, mNotificationManager)
        // Posting and recording in the active map go together, keeping the map in step with what
        // is shown.
        NotificationHelper.addToActiveMap(notificationParams)
    }

    override fun createNotificationChannel() {

        val notificationManager = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = mAppContext.getString(R.string.tNotificationChannelMentionsTitle)

            val importance = NotificationManager.IMPORTANCE_HIGH

            val mChannel = NotificationChannel("mention_channel_id", name, importance)
            mChannel.enableVibration(true)
            mChannel.enableLights(true)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun destroy() {
        mCompositeDisposable.dispose()
    }

    override fun addActionButtons(builder: NotificationCompat.Builder?, notificationParams: NotificationParams) {}

    override fun setupNotification() {
    }

    private fun listenImDataObservables() {
        mCompositeDisposable.clear()
        // Change events are sampled every 500 ms on the computation scheduler, so a burst of repo
        // changes triggers at most one rescan per window, and only the latest event in a window is
        // acted on.
        val mentionUnreadObservable = mImData.chatRoomRepo.dataChangedObservable
                .sample(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // check if mentions are enabled
                    if (!Settings.get(mAppContext).getBool(ESetting.FeaturePersistentChatRooms) ||
                            !Settings.get(mAppContext).getBool(ESetting.PersistentChatRoomsEnabled) ||
                            !Settings.get(mAppContext).getBool(ESetting.ImPresence))
                        return@subscribe

                    val unreadMessagesEvents = mImData.chatRoomRepo.getUnreadMessagesAllChatRooms()
                    val unreadMentionsList: MutableList<Message> = ArrayList()
                    // blockingGet runs on the io scheduler the sample is observed on, so this
                    // thread blocks until the unread list is loaded.
                    for (message in unreadMessagesEvents.blockingGet()) {
                        // A message whose chat room no longer exists is skipped rather than
                        // notified.
                        val chatRoom: ChatRoom? = mImData.chatRoomRepo.getChatRoom(message.chatId)
                        // add the message to the list if the loggedin user was mentioned and the chat room exists
                        if (chatRoom != null && LoggedInUserMentionDetector.isLoggedInUserMentioned(message, chatRoom)) {
                            unreadMentionsList.add(message)
                        }
                    }
                    updateUnreadMentions(unreadMentionsList)
                }, { throwable -> Log.e(TAG, "Throwable " + throwable.message) })
        mCompositeDisposable.add(mentionUnreadObservable)
    }

    /*
    * Creates/updates the Mention notification in status bar
    */
    private fun updateUnreadMentions(unreadMentions: List<Message>) {
        unreadMentions.forEach {
            // Each mention gets its own notification id derived from the message id, so repeated
            // scans update the same entry instead of stacking duplicates.
            val notificationId = NotificationHelper.generateMentionNotificationId(it.id)
            val title = mAppContext.getString(R.string.tNotificationMention)
            val type = NotificationParams.ENotificationType.Mention
            val timestamp = it.creationTime

            // If the chat room has vanished since the scan, the safe call yields null and the
            // string "null" is appended to the content.
            val content = mAppContext.getString(R.string.tNotificationMentionContent) + mImData.chatRoomRepo.getChatRoom(it.chatId)?.name
            val params = NotificationHelper.updateNotificationParams(notificationId, R.drawable.ic_stat_notify_im,
                    null, title, content, null,
                    -1, "com.lanvino.voip.action.DECLINE_REMINDER", type, null, true,
                    3, timestamp)
            val builder = createNotificationBuilder(params)
            createNotification(builder, params)
        }
    }
}
