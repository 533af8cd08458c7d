/*
 * Keeps the launcher's dynamic shortcuts in step with the recent call log: one fixed
 * compose-message shortcut followed by at most three call shortcuts. On Android O and above, with
 * the shortcut feature setting on, init either subscribes to the new call log stream or, when
 * CallLogV2 is off, registers an observer. That observer's cursor refreshes are pushed through a
 * subject and turned into the first three old-style call log records. Every emission removes all
 * dynamic shortcuts and rebuilds them, looking up contacts and loading their photos with blocking
 * calls on the emitting thread. update() rebuilds the compose shortcut and resubscribes to the new
 * API, and destroy() detaches the observer and disposes both subscriptions.
 */
package com.lanvino.common.uiframework.helpers

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi

import com.lanvino.common.R
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.calllog.compareNumber
import com.lanvino.common.controller.calllog.getAssociatedContact
import com.lanvino.common.controller.calllog.getContactDisplayName
import com.lanvino.common.controller.calllog.getNumberForContacts
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.commlog.CallLogDataObject
import com.lanvino.common.controller.commlog.CallLogObserverAdapter
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.ContactsApi
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log

import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

@TargetApi(23)
@RequiresApi(25)
class BriaShortcutManager(
        private val context: Context,

        @Deprecated("will be replaced by new CallLogApi")
        private val callLogCtrlObserver: IObservable<ICommLogCtrlObserver>,
        @Deprecated("will be replaced by new CallLogApi")
        private val callLogController: ICommLogCtrlEvents,
        private val settings: Settings,
        private val contactsApi: ContactsApi
) : IBriaShortcutManager{

    private val shortcutManager = context.getSystemService(ShortcutManager::class.java)
    /**
     * Always added first on each refresh; update() rebuilds it under the same "composeIM" id so
     * its labels and icon are read from resources again.
     */
    private var composeNewMessageShortcut: ShortcutInfo = ShortcutInfo.Builder(context, "composeIM")
            .setShortLabel(context.getString(R.string.tComposeNewIM))
            .setLongLabel(context.getString(R.string.tComposeNewIM))
            .setIcon(Icon.createWithResource(context, R.drawable.icon_message_active))
            .setIntent(Intent(context, ModuleClassFinder.instance.mainActivityClass).apply {
                // The action is the only thing telling this intent apart from call shortcuts,
                // which go to the same activity with FAST_SHORTCUT_ACTION_CALL.
                action = "FAST_SHORTCUT_ACTION_MESSAGE"
            })
            .build()
    /**
     * Holds the subscription made in init, kept apart from updateDisposable so that update() never
     * cancels it.
     */
    private var disposable: Disposable? = null
    private var updateDisposable: Disposable? = null
    /**
     * Carries payload-less refresh signals; the map step ignores the value and reads the
     * controller's call logs instead.
     */
    private var publishSubject: PublishSubject<Any> = PublishSubject.create()

    @Deprecated("will be replaced by new CallLogApi")
    private val observer = object : CallLogObserverAdapter() {
        // Each cursor refresh triggers a full rebuild through publishSubject.
        override fun onCallLogCursorRefreshed() {
            publishSubject.onNext(Any())
        }
    }

    init {
        // If either check fails, nothing is subscribed and shortcuts change only when update() is
        // called.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getBool(ESetting.FeatureShortcutManager)) {
            if (settings.getBool(ESetting.CallLogV2)) {// new call log API
                // No scheduler is applied, so updateShortcutsNew and its blocking lookups run on
                // whichever thread getAll() emits on.
                disposable = callLogController.api.getAll()
                        .subscribeBy(
                                onError = { CrashInDebug.with("BriaShortcutManager", it) },
                                onNext = this::updateShortcutsNew
                        )

            }else{// old call log API, refreshed through the observer
                Log.d("BriaShortcutManager", "Call Log v2 disabled, old API is using")
                // The observer is kept in a field so that destroy() can detach the same instance.
                callLogCtrlObserver.attachWeakObserver(observer)
                // A PublishSubject does not replay, so no shortcuts are built before the first
                // cursor refresh; subscribeOn does not move the subject's emissions, so the map
                // runs on the refreshing thread and observeOn moves the rebuild onto the io
                // scheduler.
                disposable = publishSubject
                        .subscribeOn(Schedulers.io())
                        .map{Controllers.get().callLog.allCallLogs.take(3)}
                        .observeOn(Schedulers.io())
                        .subscribeBy(
                                onError = {CrashInDebug.with("BriaShortcutManager",it)},
                                onNext = this::updateShortcutsOld
                        )
            }
        }
    }

    override fun update() {
        composeNewMessageShortcut = ShortcutInfo.Builder(context, "composeIM")
                .setShortLabel(context.getString(R.string.tComposeNewIM))
                .setLongLabel(context.getString(R.string.tComposeNewIM))
                .setIcon(Icon.createWithResource(context, R.drawable.icon_message_active))
                .setIntent(Intent(context, ModuleClassFinder.instance.mainActivityClass).apply {
                    action = "FAST_SHORTCUT_ACTION_MESSAGE"
                })
                .build()

        // This subscription is kept in updateDisposable, replacing any earlier one, and destroy()
        // cancels it. It also
        // runs whatever the version and feature checks in init decide.
        updateDisposable?.dispose()
        updateDisposable = callLogController.api.getAll()
                .subscribeBy(
                        onError = { CrashInDebug.with("BriaShortcutManager", it) },
                        onNext = this::updateShortcutsNew
                )
    }

    override fun destroy() {
        callLogCtrlObserver.detachObserver(observer)
        disposable?.dispose()
        updateDisposable?.dispose()
    }

    /**
     * Each entry is labelled with its contact display name, uses its call log id as the shortcut
     * id, and blocks on both the contact lookup and the photo load.
     */
    private fun updateShortcutsNew(allCallLogs: List<CallLogEntity>) {
        val fewLastCallLogs = allCallLogs.toGroupedCallLogs(3)

        // Clearing first stops call shortcuts from an older emission with other ids from staying
        // next to the new ones.
        shortcutManager.removeAllDynamicShortcuts()
        shortcutManager.addDynamicShortcuts(listOf(composeNewMessageShortcut))
        shortcutManager.addDynamicShortcuts(
                fewLastCallLogs.map {
                    val remoteName = it.getContactDisplayName()
                    ShortcutInfo.Builder(context, it.id.toString())
                            .setShortLabel(remoteName)
                            .setLongLabel(remoteName)
                            .setIcon(Icon.createWithBitmap(getIconFromContact(it.getAssociatedContact().blockingGet())))
                            .setIntent(getCallIntent(it.getNumberForContacts()))
                            .build()
                }
        )
    }

    /**
     * Walks the list in order, skipping an entry whose number matches the last kept one, and stops
     * adding once maxListSize entries are kept. Numbers A, A, B, A, C give A, B, A: only adjacent
     * repeats collapse, and C is dropped because the list is already full.
     */
    private fun List<CallLogEntity>.toGroupedCallLogs(maxListSize: Int) =
            fold(mutableListOf<CallLogEntity>()) { acc, current ->
                if (acc.size == maxListSize)
                    acc
                else {
                    val previous = acc.lastOrNull()
                    if (previous == null || !previous.compareNumber(current)) {
                        acc.add(current)
                    }
                    acc
                }
            }

    /**
     * Blocks until a bitmap is ready. A contact photo is circle-cropped to 100x100 through Glide's
     * future, which waits on the calling thread. A null contact, a null photo Maybe or an empty
     * one all fall back to default_avatar, which must be a BitmapDrawable for the cast to succeed.
     */
    private fun getIconFromContact(contact: Contact?) : Bitmap {
        val defaultBitmap = Maybe.fromCallable {
            (AndroidUtils.getDrawable(context, R.drawable.default_avatar) as BitmapDrawable).bitmap
        }

        return contact?.getPhotoAsMaybe(context)
                ?.map{ GlideApp.with(context).asBitmap().load(it).circleCrop().into(100, 100).get()}
                ?.switchIfEmpty(defaultBitmap)
                ?.blockingGet()
                ?: defaultBitmap.blockingGet()
    }

    /**
     * The number becomes the scheme-specific part of a sip URI; Uri.fromParts encodes it, so
     * characters such as '@' need no escaping here.
     */
    private fun getCallIntent(number: String) =
            Intent(context, ModuleClassFinder.instance.mainActivityClass).apply {
                action = "FAST_SHORTCUT_ACTION_CALL"
                data = Uri.fromParts("sip", number, null)
            }


    @Deprecated("will be replaced by new CallLogApi")
    private fun updateShortcutsOld(fewLastCallLogs: List<CallLogDataObject>) {
        shortcutManager.removeAllDynamicShortcuts()
        shortcutManager.addDynamicShortcuts(listOf(composeNewMessageShortcut))
        shortcutManager.addDynamicShortcuts(
                fewLastCallLogs.map {
                    val contact = getContact(it)
                    // Falls back to the raw number when the call has no remote name.
                    val remoteName = if (it.remoteName.isNullOrEmpty()) it.number else it.remoteName
                    ShortcutInfo.Builder(context, it.id.toString())
                            .setShortLabel(remoteName)
                            .setLongLabel(remoteName)
                            .setIcon(Icon.createWithBitmap(getIconFromContact(contact)))
                            .setIntent(getCallIntent(it.number))
                            .build()
                }
        )
    }

    @Deprecated("will be replaced by new CallLogApi")
    private fun getContact(c: CallLogDataObject): Contact? {
        val displayName = c.name
        var contact: Contact? = null


        try {
            // Use contact id, fall back to number variants together with the display name

            contact = contactsApi.contact.byId(c.contactId).withAllData().asObservable()
                    .onErrorResumeNext(
                            contactsApi.contact.byNumber(getNumberWithoutDomain(c)).andDisplayName(displayName).withAllData().asObservable()
                    )
                    .onErrorResumeNext(
                            contactsApi.contact.byNumber(getSanitizedNumberWithDomain(c)).andDisplayName(displayName).withAllData().asObservable()
                    )
                    .onErrorResumeNext(
                            contactsApi.contact.byNumber(getNumberWithDomain(c)).andDisplayName(displayName).withAllData().asObservable()
                    )
                    .onErrorResumeNext(
                            contactsApi.contact.byNumber(getSanitizedNumberWithoutDomain(c)).andDisplayName(displayName)
                                    .withAllData().asObservable()
                    )
                    .blockingFirst()

        } catch (e: Exception) {
        }
        return contact
    }

    /**
     * Delegates to callLogController; getContact uses this helper and the three below to build its
     * fallback numbers.
     */
    @Deprecated("will be replaced by new CallLogApi")
    private fun getNumberWithoutDomain(call: CallLogDataObject): String {
        return callLogController.getNumberWithoutDomain(call)
    }

    @Deprecated("will be replaced by new CallLogApi")
    private fun getSanitizedNumberWithDomain(call: CallLogDataObject): String {
        return callLogController.getSanitizedNumberWithDomain(call)
    }

    @Deprecated("will be replaced by new CallLogApi")
    private fun getNumberWithDomain(call: CallLogDataObject): String {
        return callLogController.getNumberWithDomain(call)
    }

    @Deprecated("will be replaced by new CallLogApi")
    private fun getSanitizedNumberWithoutDomain(call: CallLogDataObject): String {
        return callLogController.getSanitizedNumberWithoutDomain(call)
    }

}
