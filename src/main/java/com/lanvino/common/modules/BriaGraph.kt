/*
 * Holds the app's shared objects in one process-wide registry: each property is built on its first
 * read by a lazy initializer, mostly a provider object, and is then reused. initialize must store
 * the Application before any property whose initializer reads application is touched. Objects that
 * need teardown go through registerForShutdown, as Settings does, and shutdown later pops and runs
 * those callbacks. The private coordinated event aggregator is handed out as one instance through
 * a publish-side interface and a listener-side interface.
 */
package com.lanvino.common.modules

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentResolver
import android.support.v4.app.NotificationManagerCompat

import com.lanvino.common.ProcessLifecycleTracker
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventAggregator
import com.lanvino.common.controller.coordinatedevents.ICoordinatedEventAggregatorListenerSide
import com.lanvino.common.controller.coordinatedevents.ICoordinatedEventAggregatorPublishSide
import com.lanvino.common.controller.im.IImCtrlEvents
import com.lanvino.common.controller.im.refactoring.DraftInstantMessages
import com.lanvino.common.controller.im.refactoring.adapter.ImListAdapterMentionsHelper
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomMemberCache
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.license.ILicenseCtrlActions
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.presence.IPresenceCtrlEvents
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.crashlytics.ICrashlytics
import com.lanvino.common.modules.android.AndroidSoundInfo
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
     * Set only by initialize. Reading it earlier throws UninitializedPropertyAccessException, so
     * no lazy property that uses it may be read first.
     */
    lateinit var application: Application

    /**
     * Holds pending shutdown actions, newest on top. shutdown empties it, so a second shutdown
     * call runs nothing unless more actions were registered in between.
     */
    private val stack: Deque<() -> Unit> = ArrayDeque()

    /**
     * This is the one shown property that registers for shutdown. registerForShutdown returns the
     * same Settings instance, and its destroy runs when shutdown is called.
     */
    val settings: Settings by lazy { registerForShutdown(Settings.get(application)) { it.destroy() } }
    val androidSoundInfo: AndroidSoundInfo by lazy { AndroidSoundInfo(application) }
    val screenOnOffReceiver: ScreenOnOffReceiver by lazy(ScreenOnOffReceiverProvider)
    val deviceInteractivityObservable: IObservable<IDeviceInteractivityChanged> by lazy(DeviceInteractivityObservableProvider)
    val appLifetimeReceivers: AppLifetimeReceivers by lazy(AppLifetimeReceiversProvider)
    val processLifecycleTracker: ProcessLifecycleTracker by lazy(ProcessLifecycleTrackerProvider)
    val livingActivitiesTracker: LivingActivitiesTracker by lazy(LivingActivitiesTrackerProvider)
    val networkModule: NetworkModule by lazy(NetworkModuleProvider)
    /**
     * The type is nullable, so callers must handle a null from the factory. lazy caches a null
     * result and does not call the factory again.
     */
    val shortcutManager: BriaShortcutManager? by lazy(BriaGraphShortcutManagerFactory)
    val orion: Orion by lazy(OrionProvider)
    val goodReviewDriver: GoodReviewDriver by lazy(GoodReviewDriverProvider)
    /**
     * Example: for "pcs_abc" the alternation first tries "pc", which fails because "s" follows
     * instead of "_". It then backtracks to "pcs", giving group 1 "pcs" and group 2 "abc". The
     * part after "_" must start with at least one word character.
     */
    val cpcCallingSchemesPattern: Pattern by lazy { Pattern.compile("(bc|csc|ds|kyocera|pc|pcp|pcs)_(\\w+.*)") }
    val notificationManager: NotificationManagerCompat by lazy { NotificationManagerCompat.from(application) }
    val notificationsHandler: NotificationsHandler by lazy(NotificationsHandlerProvider)
    val presenceStatuses: PresenceStatuses by lazy(PresenceStatusesProvider)
    val presenceDataProvider: ISimpleDataProvider<EPresenceStatus> by lazy(PresenceDataProviderFactory)
    // The controllers are the ones Controller creates; their providers wait for it.
    val accountsController: IAccountsCtrlActions by lazy(AccountsControllerProvider)
    val accountsObservable: IObservable<IAccountsCtrlObserver> by lazy(AccountsObservableProvider)
    /**
     * The !! turns a null from the provider into a NullPointerException, here and in
     * presenceController, imCtrl and phoneCtrl. A lazy initializer that throws stores nothing, so
     * the next read calls the provider again.
     */
    val licenseController: ILicenseCtrlActions by lazy { LicenseControllerProvider()!! }
    val presenceController: IPresenceCtrlEvents by lazy { PresenceControllerProvider()!! }
    val callLogActions: ICommLogCtrlEvents by lazy(CallLogActionsProvider)
    val contactCtrl: IContactsCtrlEvents by lazy(ContactCtrlProvider)
    val buddyCtrl: IBuddyCtrlEvents by lazy(BuddyCtrlProvider)
    val buddyObservable: IObservable<IBuddyCtrlObserver> by lazy(BuddyObservableProvider)
    val imCtrl: IImCtrlEvents by lazy { ImCtrlProvider()!! }
    val callLogObservable: IObservable<ICommLogCtrlObserver> by lazy(CallLogObservableProvider)
    val phoneCtrl: IPhoneCtrlEvents by lazy { PhoneCtrlProvider()!! }
    val crashlytics: ICrashlytics by lazy(CrashlyticsProvider)
    val teams: TeamsModule by lazy(BriaGraphTeamsFactory)
    val permissionChecker: PermissionChecker by lazy { PermissionChecker(application) }
    /**
     * It is private and reachable only through the two getters below.
     */
    private val coordinatedEventAggregator: CoordinatedEventAggregator by lazy { CoordinatedEventAggregator() }
    val contentResolver: ContentResolver by lazy { application.contentResolver }
    /**
     * Like shortcutManager, this may hold a cached null that callers must check.
     */
    val ldapModule: LdapModule? by lazy(LdapModuleProvider)
    val singleTouchToCallHelper: SingleTouchToCallHelper by lazy(BriaGraphSingleTouchToCallHelperFactory)
    val imListAdapterMentionsHelper: ImListAdapterMentionsHelper by lazy(ImListAdapterMentionsHelperProvider)
    val draftInstantMessages: DraftInstantMessages by lazy(DraftInstantMessagesProvider)
    val chatRoomRepo: ChatRoomRepo by lazy(ChatRoomRepoProvider)
    val chatRoomApi: ChatRoomApi by lazy(ChatRoomApiProvider)
    val chatRoomMemberCache: ChatRoomMemberCache by lazy(ChatRoomMemberCacheProvider)

    /**
     * Only stores the reference. Nothing is created here, and every property is still built on its
     * first read.
     */
    fun initialize(application: Application) {
        this.application = application
    }

    // callbacks are kept on a stack, so shutdown runs them in reverse registration order
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> registerForShutdown(receiver: T, callback: (T) -> Unit): T {
        // The unchecked cast lets callbacks typed for different T share one stack. It holds
        // because each callback is stored with a receiver of its own T.
        stack.push(NoArgShutdownCallback(receiver, callback as (Any) -> Unit))
        return receiver
    }

    fun shutdown() {
        // The check repeats on every pass, so a callback that registers another one during
        // shutdown also gets it run.
        while (stack.isNotEmpty()) {
            val callback = stack.pop()
            // a failing callback is logged and the remaining ones still run
            try {
                callback.invoke()
            } catch (e: Throwable) {
                // Catching Throwable rather than Exception means Errors are passed to CrashInDebug
                // too.
                CrashInDebug.with(LOG_TAG, e)
            }
        }
    }

    /**
     * Both getters return the same aggregator, seen through different interfaces, so publishers
     * and listeners share one instance.
     */
    fun getCoordinatedEventAggregatorPublishSide(): ICoordinatedEventAggregatorPublishSide = coordinatedEventAggregator
    fun getCoordinatedEventAggregatorListenerSide(): ICoordinatedEventAggregatorListenerSide = coordinatedEventAggregator

    class A {
        var shutdownCallback: (() -> Unit)? = null
        /**
         * Does nothing while shutdownCallback is null. The callback is run on every call, so
         * calling this twice runs it twice.
         */
        fun shutdown() {
            shutdownCallback?.invoke()
        }
    }

    val a: A by lazy(CreateA)

    /**
     * Keeps the A it is given at construction and has its own optional shutdown callback, separate
     * from the one on A.
     */
    class BDependsOnA(val a: A){
        var shutdownCallback: (() -> Unit)? = null

        // Runs only this object's callback. The held A is not shut down from here.
        fun shutdown(){
            shutdownCallback?.invoke()
        }
    }

    val bDependsOnA: BDependsOnA by lazy(CreateBDependsOnA)
}
