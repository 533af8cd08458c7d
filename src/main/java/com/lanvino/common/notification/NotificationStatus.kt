/*
 * Keeps one ongoing status-bar notification that summarises account registration and push state,
 * rebuilt from the accounts controller's counts whenever accounts, the primary account or an
 * account's status change. Account events arrive through the observer interface, and settings
 * changes arrive through an inner settings observer. updateAccountNotification picks an icon,
 * text, tap action and priority, then passes them through createNotificationBuilder and
 * createNotification. Every post reuses the same notification id, so each update replaces the
 * previous one. From Android O the notification is shown through startForeground on a weakly held
 * service; below that it is posted directly. setController and setService must both run before any
 * update or destroy, because the lateinit fields they fill are read there.
 */
package com.lanvino.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.IController
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsChangeInfo
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.accounts.EAccountStatus
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.controller.accounts.VoiceMail
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.network.INetworkObserver
import com.lanvino.common.util.Log

import java.lang.ref.WeakReference

class NotificationStatus(val mAppContext: Context, val mNotificationManager: NotificationManagerCompat) : AbstractNotification(), IAccountsCtrlObserver {
    private val TAG = "NotificationStatus"
    private lateinit var mController: IController
    private lateinit var mAccountsC: IAccountsCtrlActions
    private val mSettings = Settings.get(mAppContext)
    /**
     * Derived from the hash of a fixed string, so the id is the same on every call; posting,
     * cancelling and startForeground all use it, which makes each update overwrite rather than add
     * a notification.
     */
    private val SERVICE_NOTIFICATION_ID = "SERVICE_NOTIFICATION_ID".hashCode()
    /**
     * Set only by setService; reading it earlier throws UninitializedPropertyAccessException.
     * Because the reference is weak, getService returns null once the service has been collected,
     * and the safe calls then skip the foreground work.
     */
    private lateinit var mServiceInstance: WeakReference<Service>
    /**
     * Read once at construction and refreshed only by mSettingsObserver; updateAccountNotification
     * returns early while it is false.
     */
    private var mNotificationsStatusEnabled: Boolean = mSettings.getBool(ESetting.NotificationsStatusEnabled)

    /**
     * Kotlin runs initializers in declaration order, so the channel exists before anything is
     * posted, and the second init block runs only after mSettingsObserver has been assigned.
     */
    init {
        createNotificationChannel()
    }

    /**
     * The field keeps a strong reference to the observer for as long as this object lives; it
     * reacts only when NotificationsStatusEnabled is among the changed keys.
     */
    private var mSettingsObserver: ISettingsObserver = object : ISettingsObserver {
        override fun onSettingsChanged(changedSettings: Set<ESetting>) {
            if (changedSettings.contains(ESetting.NotificationsStatusEnabled)) {
                mNotificationsStatusEnabled = mSettings.getBool(ESetting.NotificationsStatusEnabled)
                // Turning the setting on reposts at once. Turning it off removes the notification:
                // on O and later with a live service, stopForeground(true) does it; otherwise the
                // id is cancelled directly.
                if (mNotificationsStatusEnabled) {
                    updateAccountNotification()
                } else {
                    if (getService() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getService()?.stopForeground(true)
                    } else {
                        mNotificationManager.cancel(SERVICE_NOTIFICATION_ID)
                    }
                }
            }
        }

        override fun onOwnerChanged() {}

        override fun onBeforeOwnerChange(newOwner: String?) {}
    }

    init {
        BriaGraph.settings.attachWeakObserver(mSettingsObserver, setOf(ESetting.NotificationsStatusEnabled))
    }

    /**
     * Must run before any update, since updateAccountNotification reads mAccountsC; registering
     * here is what makes account events trigger a refresh, and destroy undoes it.
     */
    fun setController(controller: IController) {
        mController = controller
        mAccountsC = mController.getAccountsCtrl().events as IAccountsCtrlActions
        mController.getAccountsCtrl().observable.attachWeakObserver(this)
    }

    /**
     * A tap opens the main activity class, carrying intentAction when one is set. Request code 0
     * with FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent, so the newest intent is
     * always the one delivered.
     */
    override fun createNotificationBuilder(notificationParams: NotificationParams): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(mAppContext, notificationParams.channelId)
        val targetIntent = Intent(mAppContext, ModuleClassFinder.instance.mainActivityClass)
        if (notificationParams.intentAction != null) {
            targetIntent.action = notificationParams.intentAction
        }
        val msgContentIntent = PendingIntent.getActivity(mAppContext, 0, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        builder.setContentIntent(msgContentIntent)
        builder.setSmallIcon(notificationParams.iconResId)
        builder.setTicker(notificationParams.tickerText)
        builder.setWhen(notificationParams.now)
        builder.setContentTitle(notificationParams.contentTitle)
        builder.setContentText(notificationParams.contentText)
        builder.setPriority(notificationParams.priority)
        // Ongoing if either bit is set: flags holding only FLAG_ONGOING_EVENT (2) gives 2 and 34 =
        // 2, which is greater than 0, so the notification cannot be swiped away.
        builder.setOngoing((notificationParams.flags and (Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR)) > 0)
        builder.setCategory(Notification.CATEGORY_STATUS)
        return builder
    }

    /**
     * On O and later the notification is shown only via startForeground, so nothing appears while
     * the service reference is empty, although the params are still recorded. Any exception from
     * build or posting skips addToActiveMap.
     */
    override fun createNotification(builder: NotificationCompat.Builder, notificationParams: NotificationParams) {
        try {
            val notification = builder.build()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getService()?.startForeground(notificationParams.notificationID, notification)
            } else {
                NotificationHelper.postNotification(notificationParams.notificationID, notification, mNotificationManager)
            }
            NotificationHelper.addToActiveMap(notificationParams)
        } catch (e: Exception) {
        }
    }

    /**
     * Channels exist only from Android O, so older versions skip this. The status notification is
     * posted with this channel id, at low importance and without a badge; creating it again with
     * the same id does not add a second channel.
     */
    override fun createNotificationChannel() {
        val notificationManager = mAppContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = mAppContext.getString(R.string.tNotificationChannelConnectivityTitle)
            val description = mAppContext.getString(R.string.tNotificationChannelConnectivityDescription)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel("connectivity_channel_id", name, importance)
            mChannel.description = description
            mChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun setupNotification() {
        updateAccountNotification()
    }

    override fun handleAction(intent: Intent?) {}
    /**
     * Removes the foreground notification if the service is still alive, then detaches from
     * account events; this needs setController to have run, or mController is uninitialized.
     */
    override fun destroy() {
        if (getService() != null) {
            getService()?.stopForeground(true)
        }
        mController.getAccountsCtrl().observable.detachObserver(this)
    }

    override fun addActionButtons(builder: NotificationCompat.Builder?, notificationParams: NotificationParams) {}

    private fun getService(): Service? {
        return mServiceInstance.get()
    }

    fun setService(service: WeakReference<Service>) {
        mServiceInstance = service
    }

    /**
     * Builds the status from counts taken on each call rather than from the event that triggered
     * it. The branches are tested in order: nothing active, partially logged in, one active
     * account, several active accounts.
     */
    private fun updateAccountNotification() {
        if (!mNotificationsStatusEnabled) return

        Log.d(TAG, "Account registration status changed")
        val contentTitle = mAppContext.getString(R.string.tStatusBarNotification)
        var contentText: String? = null
        var intentAction: String? = null
        var icon = 0

        // get number of generic accounts registered
        val primaryAccount = mAccountsC.getPrimaryAccount()
        val totalAccounts = mAccountsC.getAccounts().size
        // SIP and XMPP active accounts are summed; push counts consider SIP accounts only.
        var numActiveAccounts = mAccountsC.getActiveAccounts(EAccountType.Sip).size
        numActiveAccounts += mAccountsC.getActiveAccounts(EAccountType.Xmpp).size
        val activeAccountsUsingPush: Int = mAccountsC.getAccountsWithActivePush(EAccountType.Sip).size
        val pushRegistrationFailedAccounts: Int = mAccountsC.getPushRegistrationFailedAccounts(EAccountType.Sip).size
        // True when some configured accounts are inactive, for example 3 total with 2 active.
        val partial = numActiveAccounts < totalAccounts
        var xmppRegistrationFailed = false
        // An XMPP failure is looked for only when no XMPP account is active; the first failed one
        // found is enough to set the flag.
        if (mAccountsC.getActiveAccounts(EAccountType.Xmpp).size == 0) {
            for (account in mAccountsC.getAccounts(AccountsFilter.XMPP)) {
                if (account.accountStatus == EAccountStatus.RegistrationFailed) {
                    xmppRegistrationFailed = true
                    break
                }
            }
        }
        // Stays 1 except for the registration-failed text, which raises it to 3.
        var priority: Int = 1
        // Not logged in: no active accounts and the primary account is missing or in a
        // non-registered or still-registering state.
        if (numActiveAccounts == 0 && (primaryAccount == null || primaryAccount.accountStatus == EAccountStatus.Disabled || primaryAccount.accountStatus == EAccountStatus.Deregistered || primaryAccount.accountStatus == EAccountStatus.Unregistered || primaryAccount!!.accountStatus == EAccountStatus.RegistrationFailed || primaryAccount.accountStatus == EAccountStatus.TryingToRegister)) {
            // not logged in
            if (!mSettings.getBool(ESetting.FeaturePush) || !mSettings.getBool(ESetting.PushRegistered) && !mSettings.getBool(ESetting.PushAccountsManagedByClient) || activeAccountsUsingPush <= 0 && pushRegistrationFailedAccounts <= 0) {
                icon = R.drawable.ic_stat_notify_notregistered
                if (primaryAccount != null && primaryAccount!!.accountStatus == EAccountStatus.RegistrationFailed || xmppRegistrationFailed) {
                    contentText = mAppContext.getString(R.string.tAccountRegistrationFailed)
                    if (mSettings.getBool(ESetting.FeatureWifiOnlyRegistration)) {
                        // With WiFi-only registration, any connection type other than WIFI
                        // replaces the failure text with a prompt to check WiFi.
                        if (BriaGraph.networkModule.connectionType !== INetworkObserver.ENetworkType.WIFI) contentText = mAppContext.getString(R.string.tCheckYourWiFi)
                    }
                    priority = 3
                } else {
                    contentText = mAppContext.getString(R.string.tLoggedOut)
                }
                intentAction = "NOTIFICATION_UNREGISTERED_ACCOUNT"
            } else {
                // Exactly one push-active account; any failures also route the tap to the accounts
                // screen.
                if (activeAccountsUsingPush == 1) {
                    icon = R.drawable.ic_stat_notify_push
                    if (pushRegistrationFailedAccounts > 0) {
                        contentText = String.format(mAppContext.getString(R.string.tMultiplePushRegisteredAndFailed), activeAccountsUsingPush, pushRegistrationFailedAccounts)
                        intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
                    } else {
                        contentText = mAppContext.getString(R.string.tSingleLoggedInPush)
                    }
                } else {
                    icon = R.drawable.ic_stat_notify_push
                    if (pushRegistrationFailedAccounts > 0) {
                        // Examples: 2 active and 1 failed uses the combined format with (2, 1); 0
                        // active and 1 failed uses the single-failure text; 0 active and 3 failed
                        // uses the multi-failure format with 3.
                        if (activeAccountsUsingPush > 0) {
                            contentText = String.format(mAppContext.getString(R.string.tMultiplePushRegisteredAndFailed), activeAccountsUsingPush, pushRegistrationFailedAccounts)
                        } else if (pushRegistrationFailedAccounts == 1) {
                            contentText = mAppContext.getString(R.string.tSinglePushFailed)
                        } else {
                            contentText = String.format(mAppContext.getString(R.string.tMultiplePushFailed), pushRegistrationFailedAccounts)
                        }
                        intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
                    } else {
                        contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInPush), activeAccountsUsingPush)
                    }
                }
                priority = 1
            }
        } else if (primaryAccount != null && (primaryAccount.accountStatus == EAccountStatus.Unregistered || primaryAccount.accountStatus == EAccountStatus.Deregistered || primaryAccount.accountStatus == EAccountStatus.RegistrationFailed) && partial) {
            // partial
            icon = R.drawable.ic_stat_notify_registered
            contentText = mAppContext.getString(R.string.tPartialLoggedIn)
            intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
        } else if (numActiveAccounts == 1) {
            // With push, the same format strings as the several-accounts branch are used, filled
            // with numActiveAccounts = 1.
            if (activeAccountsUsingPush > 0) {

                // push accounts
                if (pushRegistrationFailedAccounts > 0) {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInWithPushAndFailed), numActiveAccounts, activeAccountsUsingPush, pushRegistrationFailedAccounts)
                    intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
                } else {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInWithPush), numActiveAccounts, activeAccountsUsingPush)
                }
                icon = R.drawable.ic_stat_notify_push
            } else {

                // no push accounts
                if (pushRegistrationFailedAccounts > 0) {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInWithPushFailed), numActiveAccounts, pushRegistrationFailedAccounts)
                    intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
                } else {
                    contentText = mAppContext.getString(R.string.tSingleLoggedIn)
                }
                icon = R.drawable.ic_stat_notify_registered
            }
        } else if (numActiveAccounts > 1) {
            if (activeAccountsUsingPush > 0) {

                // push accounts
                if (pushRegistrationFailedAccounts > 0) {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInWithPushAndFailed), numActiveAccounts, activeAccountsUsingPush, pushRegistrationFailedAccounts)
                    intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
                } else {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInWithPush), numActiveAccounts, activeAccountsUsingPush)
                }
                icon = R.drawable.ic_stat_notify_push
            } else {

                // no push accounts
                icon = R.drawable.ic_stat_notify_registered
                if (pushRegistrationFailedAccounts > 0) {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedInWithPushFailed), numActiveAccounts, pushRegistrationFailedAccounts)
                    intentAction = "INTENT_ACTION_SHOW_ACCOUNTS"
                } else {
                    contentText = String.format(mAppContext.getString(R.string.tMultipleLoggedIn), numActiveAccounts)
                }
            }
        }
        val now = System.currentTimeMillis()
        // Always the fixed id and the Ongoing type, with the priority chosen above; intentAction
        // stays null when no branch set it, so the tap opens the main activity with no action.
        val notificationParams = NotificationHelper.updateNotificationParams(SERVICE_NOTIFICATION_ID,
                icon,
                null,
                contentTitle, contentText,
                null,
                -1,
                intentAction,
                NotificationParams.ENotificationType.Ongoing,
                null, false, priority, now)
        val builder = createNotificationBuilder(notificationParams)
        createNotification(builder, notificationParams)
    }

    /**
     * Shows a starting-up placeholder under the same id, so the first real update replaces it. It
     * ignores mNotificationsStatusEnabled, and it needs setService on O and later to become
     * visible.
     */
    fun createTemporaryStatus() {
        val contentTitle = mAppContext.getString(R.string.tStatusBarNotification)
        val contentText = mAppContext.getString(R.string.tStartingApplication)
        val icon = R.drawable.ic_stat_notify_notregistered
        val now = System.currentTimeMillis()
        val notificationParams = NotificationHelper.updateNotificationParams(SERVICE_NOTIFICATION_ID, icon, null, contentTitle, contentText, null, -1, "NOTIFICATION_STATUS_TEMPORARY", NotificationParams.ENotificationType.Ongoing, null, false, 1, now)
        createNotification(createNotificationBuilder(notificationParams), notificationParams)
    }

    override fun onServiceConnectionStatusChanged(connected: Boolean) {}
    /**
     * Any change to the account list rebuilds the whole status.
     */
    override fun onAccountsChanged(changes: AccountsChangeInfo?) {
        updateAccountNotification()
    }

    override fun onPrimaryAccountChanged(primaryAccount: Account?) {
        updateAccountNotification()
    }

    override fun onAccountStatusChanged(account: Account, isPushTunnel: Boolean) {
        // Registration-in-progress events are skipped; the next settled status, such as registered
        // or failed, triggers the refresh.
        if (account.accountStatus == EAccountStatus.TryingToRegister) return
        updateAccountNotification()
    }

    override fun onAccountVMNumberChanged(voiceMail: VoiceMail?) {}
}
