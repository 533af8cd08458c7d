package com.lanvino.common.modules

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.support.v4.app.NotificationManagerCompat
import android.telephony.TelephonyManager

import com.lanvino.common.ProcessLifecycleTracker
import com.lanvino.common.controller.accounts.AccountsCtrl
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.controller.commlog.CommLogCtrlActions
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver
import com.lanvino.common.controller.contacts.buddy.BuddyCtrl
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.ContactsCtrl
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents
import com.lanvino.common.controller.contacts.local.IContactsCtrlObserver
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventAggregator
import com.lanvino.common.controller.coordinatedevents.ICoordinatedEventAggregatorListenerSide
import com.lanvino.common.controller.coordinatedevents.ICoordinatedEventAggregatorPublishSide
import com.lanvino.common.controller.im.IImCtrlEvents
import com.lanvino.common.controller.im.ImCtrl
import com.lanvino.common.controller.im.refactoring.DraftInstantMessages
import com.lanvino.common.controller.im.refactoring.adapter.ImListAdapterMentionsHelper
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomMemberCache
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.license.ILicenseCtrlActions
import com.lanvino.common.controller.license.LicenseCtrl
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.phone.PhoneCtrl
import com.lanvino.common.controller.presence.IPresenceCtrlEvents
import com.lanvino.common.controller.presence.PresenceCtrl
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.crashlytics.FirebaseCrashlyticsWrapper
import com.lanvino.common.crashlytics.ICrashlytics
import com.lanvino.common.modules.android.AndroidSoundInfo
import com.lanvino.common.modules.android.AndroidTelephony
import com.lanvino.common.modules.android.AppLifetimeReceivers
import com.lanvino.common.modules.android.IDeviceInteractivityChanged
import com.lanvino.common.modules.android.LivingActivitiesTracker
import com.lanvino.common.modules.android.ScreenOnOffReceiver
import com.lanvino.common.modules.store.GoodReviewDriver
import com.lanvino.common.network.NetworkModule
import com.lanvino.common.notification.NotificationsHandler
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.uiframework.activities.Orion
import com.lanvino.common.uiframework.helpers.BriaShortcutManager
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.phone.SingleTouchToCallHelper

import java.util.ArrayDeque
import java.util.Deque
import java.util.regex.Pattern

@SuppressLint("NewApi")
object BriaGraph {
    private var LOG_TAG = "BriaGraph"
    /**
     * Must be set through initialize() before any lazy property is read; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    private val stack: Deque<() -> Unit> = ArrayDeque()

    /**
     * Settings registers before anything that reads it at init time, so it is torn down after
     * those objects.
     */
    val settings: Settings by lazy { Settings(application).registerForShutdown { deinit() } }
    val androidSoundInfo: AndroidSoundInfo by lazy { AndroidSoundInfo(application) }
    val screenOnOffReceiver: ScreenOnOffReceiver by lazy { ScreenOnOffReceiver(application) }
    val deviceInteractivityObservable: IObservable<IDeviceInteractivityChanged> by lazy {
        IDeviceInteractivityChanged.create().apply {
            // Screen on/off changes are forwarded to every registered IDeviceInteractivityChanged
            // listener; the receiver is created on first access of this observable.
            screenOnOffReceiver.addOneListener { isInteracting -> notifyAll { it.onDeviceInteractivityChanged(isInteracting) } }
        }
    }
    val appLifetimeReceivers: AppLifetimeReceivers by lazy { AppLifetimeReceivers(application).registerForShutdown { shutdown() } }
    val processLifecycleTracker: ProcessLifecycleTracker by lazy { ProcessLifecycleTracker(application).registerForShutdown { deinitialize() } }
    val livingActivitiesTracker: LivingActivitiesTracker by lazy { LivingActivitiesTracker(processLifecycleTracker) }
    val networkModule: NetworkModule by lazy { NetworkModule(application).registerForShutdown { destruct() } }
    val shortcutManager: BriaShortcutManager? by lazy {
        // android 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) BriaShortcutManager() else null
    }
    val orion: Orion by lazy { Orion() }
    val goodReviewDriver: GoodReviewDriver by lazy { GoodReviewDriver.create() }
    /**
     * Matches a scheme prefix from the listed set, then an underscore and at least one word
     * character, for example "pcs_dial" yields groups "pcs" and "dial".
     */
    val cpcCallingSchemesPattern: Pattern by lazy { Pattern.compile("(bc|csc|ds|kyocera|pc|pcp|pcs)_(\\w+.*)") }
    val notificationManager: NotificationManagerCompat by lazy { NotificationManagerCompat.from(application) }
    val notificationsHandler: NotificationsHandler by lazy { NotificationsHandler(application, notificationManager) }
    val presenceStatuses: PresenceStatuses by lazy { PresenceStatuses(0) }
    val presenceDataProvider: ISimpleDataProvider<EPresenceStatus> by lazy {
        ISimpleDataProvider<EPresenceStatus>().apply {
            // Reading settings here also creates Settings if it was not yet created, and
            // initializing presenceController from inside this block pushes its shutdown callback
            // too.
            val initPresence = EPresenceStatus.fromOrdinal(settings.DefaultPresence)
            // The stored default only applies when no user presence is already set.
            presenceController.setUserPresenceIfCurrentNotSet(initPresence)
        }
    }
    val accountsController: IAccountsCtrlActions by lazy { AccountsCtrl().registerForShutdown { destroy() } }
    /**
     * The cast assumes accountsController is always an AccountsCtrl, which holds for the value
     * built above.
     */
    val accountsObservable: IObservable<IAccountsCtrlObserver> by lazy { (accountsController as AccountsCtrl).accountsCtrlObservable }
    val licenseController: ILicenseCtrlActions by lazy { LicenseCtrl().registerForShutdown { destroy() } }
    val presenceController: IPresenceCtrlEvents by lazy {
        PresenceCtrl().apply {
            // Wiring accounts in before registering means AccountsCtrl is created, and pushed,
            // first, so it outlives PresenceCtrl during shutdown.
            accountsController = BriaGraph.accountsController
            registerForShutdown { destroy() }
        }
    }
    val callLogActions: ICommLogCtrlEvents by lazy { CommLogCtrlActions(application.contentResolver).registerForShutdown { destroy() } }
    val contactCtrl: IContactsCtrlEvents by lazy {
        ContactsCtrl(application.contentResolver).apply {
            (presenceController as PresenceCtrl).contactsController = this
            // Setting contactsController on presence before init() lets presence see this
            // controller during its initialization.
            init()
            registerForShutdown { destroy() }
        }
    }
    val buddyCtrl: IBuddyCtrlEvents by lazy {
        BuddyCtrl(application.contentResolver).apply {
            (presenceController as PresenceCtrl).buddyController = this
            (contactCtrl as ContactsCtrl).setObservers((contactCtrl as ContactsCtrl).observers + this as IContactsCtrlObserver)
            (contactCtrl as ContactsCtrl).setObservers((contactCtrl as ContactsCtrl).observers + presenceController as IContactsCtrlObserver)
            // Buddies are loaded from the accounts known now; later account changes arrive through
            // the observers added below.
            load((accountsController as AccountsCtrl).basicAccounts)
            (accountsController as AccountsCtrl).addObserver(this)
            (accountsController as AccountsCtrl).addObserver(presenceController as PresenceCtrl)
            // Registered last in this block, after contacts, presence and accounts are already on
            // the stack, so BuddyCtrl is destroyed before all of them.
            registerForShutdown { destroy() }
        }
    }
    val buddyObservable: IObservable<IBuddyCtrlObserver> by lazy { (buddyCtrl as BuddyCtrl).buddyCtrlObservable }
    val imCtrl: IImCtrlEvents by lazy {
        // crashlytics is declared further down but is lazy, so it is built on demand here; it has
        // no shutdown callback.
        ImCtrl(
            /* settings = */ settings,
            /* accounts = */ accountsController as AccountsCtrl,
            /* app = */ application,
            /* crashlytics = */ crashlytics
        ).registerForShutdown { destroy() }
    }
    val callLogObservable: IObservable<ICommLogCtrlObserver> by lazy { (callLogActions as CommLogCtrlActions).callLogCtrlObservable }
    /**
     * Unlike the other controllers, PhoneCtrl registers no shutdown callback, so shutdown() never
     * tears it down, although its dependencies are destroyed.
     */
    val phoneCtrl: IPhoneCtrlEvents by lazy {
        PhoneCtrl(
            /* ctx = */ application,
            true,
            /* tel = */ AndroidTelephony(application),
            /* accounts = */ accountsController as AccountsCtrl,
            /* calllog = */ callLogActions as CommLogCtrlActions,
            /* contacts = */ contactCtrl as ContactsCtrl,
            /* presence = */ presenceController as PresenceCtrl,
            /* devInfo = */ true,
            /* settings = */ settings,
            /* phoneMgr = */ (application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager),
            /* audioMgr = */ (application.getSystemService(Context.AUDIO_SERVICE) as AudioManager),
            /* soundInfo = */ androidSoundInfo,
            /* crashlytics = */ crashlytics
        )
    }
    val crashlytics: ICrashlytics by lazy { FirebaseCrashlyticsWrapper(application) }
    val teams: TeamsModule by lazy { TeamsModule(application) }
    val permissionChecker: PermissionChecker by lazy { PermissionChecker(application) }
    private val coordinatedEventAggregator: CoordinatedEventAggregator by lazy { CoordinatedEventAggregator() }
    val contentResolver: ContentResolver by lazy { application.contentResolver }
    /**
     * Always non-null as written, despite the nullable type.
     */
    val ldapModule: LdapModule? by lazy { LdapModule(application) }
    val singleTouchToCallHelper: SingleTouchToCallHelper by lazy { SingleTouchToCallHelper() }
    val imListAdapterMentionsHelper: ImListAdapterMentionsHelper by lazy { ImListAdapterMentionsHelper(application.resources) }
    val draftInstantMessages: DraftInstantMessages by lazy { DraftInstantMessages(application) }
    val chatRoomRepo: ChatRoomRepo by lazy {
        ChatRoomRepo(
            teams = teams,
            accounts = accountsController as AccountsCtrl,
            ktx = application
        )
    }
    val chatRoomApi: ChatRoomApi by lazy { ChatRoomApi(teams, false) }
    val chatRoomMemberCache: ChatRoomMemberCache by lazy { ChatRoomMemberCache(application) }

    /**
     * Only stores the application; no lazy property is created until it is first read.
     */
    fun initialize(application: Application) {
        this.application = application
    }

    // callbacks are kept on a stack, so shutdown runs them in reverse registration order
    private fun <T> T.registerForShutdown(callback: T.() -> Unit): T {
        // The receiver is captured here so the stack can hold plain no-arg lambdas regardless of
        // the registered object's type.
        val noArgCallback = { callback(this) }
        // Push happens when the lazy value is first created, so a dependency that is created
        // during another object's initializer is pushed first and therefore shut down after the
        // object that needed it.
        stack.push(noArgCallback)
        return this
    }

    fun shutdown() {
        // Popping empties the stack, so a second shutdown() call does nothing unless new lazy
        // values have been created since.
        while (stack.isNotEmpty()) {
            val callback = stack.pop()
            // a failing callback is logged and the remaining ones still run
            try {
                callback.invoke()
            } catch (e: Throwable) {
                // Catching Throwable rather than Exception keeps errors thrown by one callback
                // from skipping the rest of the teardown.
                CrashInDebug.with(LOG_TAG, e)
            }
        }
    }

    /**
     * Both sides return the same aggregator instance, exposed through separate interfaces.
     */
    fun getCoordinatedEventAggregatorPublishSide(): ICoordinatedEventAggregatorPublishSide = coordinatedEventAggregator
    fun getCoordinatedEventAggregatorListenerSide(): ICoordinatedEventAggregatorListenerSide = coordinatedEventAggregator

    class A {
        var shutdownCallback: (() -> Unit)? = null
        fun shutdown() {
            shutdownCallback?.invoke()
        }
    }

    /**
     * Registered on first access; if a is first touched while building bDependsOnA, a is pushed
     * earlier and shuts down after bDependsOnA.
     */
    val a: A by lazy { A().registerForShutdown { shutdown() } }

    class BDependsOnA(val a: A){
        var shutdownCallback: (() -> Unit)? = null

        fun shutdown(){
            shutdownCallback?.invoke()
        }
    }

    /**
     * Reading a inside the constructor call forces a onto the stack before this instance, so
     * shutdown runs bDependsOnA.shutdown() before a.shutdown().
     */
    val bDependsOnA: BDependsOnA by lazy { BDependsOnA(a).registerForShutdown { shutdown() } }
}
