/*
 * Shows the call log as a flat list of group rows and content rows for a list view. It rebuilds
 * the list each time the call log stream emits and fills in contact details for group rows in the
 * background. Entities from CallLogApi.getAll pass through the current filter into the subclass's
 * buildGroupedList, then are swapped into mGroupedList inside post, with a refresh event. Contact
 * lookups cover only the row window last reported by the scroll callbacks, and each lookup is
 * keyed by its row index so that recycling, scrolling or a new data set can cancel it. Contact and
 * buddy changes mark groups stale and restart the lookup, while filter changes and unread missed
 * calls resubscribe to the call log.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import com.lanvino.common.controller.calllog.CallLogApi
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.common.controller.calllog.getDefaultDisplayName
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.local.ContactsApi
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.util.Log
import com.lanvino.common.util.RecordingUtils
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.voip.R

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates
import kotlin.reflect.KProperty

/**
 * Acts as the data provider for the list view, so positions given to the item action methods index
 * into mGroupedList, which mixes group rows and content rows.
 */
abstract class CallLogAbstractPresenter : AbstractPresenter(), ISimpleDataProvider<CallLogItemModel> {

    var isInTabletMode = false

    // ISimpleDataProvider Interface Delegate

    protected val mGroupedList: MutableList<CallLogItemModel> = CopyOnWriteArrayList()

    override fun getItemsCount() = mGroupedList.size
    /**
     * Returns null for an out-of-range position instead of throwing, so getGroupItemAt,
     * getContentItemAt and the item actions quietly ignore a stale position.
     */
    override fun getItemAt(position: Int) = mGroupedList.getOrNull(position)


    // Presenter Events

    enum class Events : IPresenterEventTypeEnum {
        // DATA_SET_UPDATED and SHOW_DELETE_CALL_RECORD_CONFIRMATION carry a row position as their
        // first argument, SHOW_PLAY_RECORD_VIEW carries a Uri, and SHOW_SHARE_RECORD_VIEW carries
        // a Pair of Uri and share text.
        DATA_SET_CHANGED,
        DATA_SET_UPDATED, //data is updated - with different displayName (or smt else) but without inserts|removes|delete
        SHOW_MESSAGE_LONG,
        SHOW_DELETE_CALL_RECORD_CONFIRMATION,
        SHOW_PLAY_RECORD_VIEW,
        SHOW_SHARE_RECORD_VIEW,
        UPDATE_SELECTED_TAB;

        // Each constant is its own event type.
        override fun getType(): IPresenterEventTypeEnum = this
    }

    // Properties
    abstract fun getTitle():String

    /**
     * A subclass that returns false here also skips the unread missed-call subscription in
     * onCreate, so the filter is then never switched to MISSED automatically.
     */
    open val isTabsVisible: Boolean = true
    val isConferenceTabVisible: Boolean
        get() = isTabsVisible && mControllers.collaboration.isCollabAvailable

    /**
     * Assigned in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    protected lateinit var mCallLogApi: CallLogApi
    protected lateinit var mContactsApi: ContactsApi
    /**
     * Held apart from mDisposables so that restartGetAll can replace only this subscription while
     * the others keep running.
     */
    private var mGetAllDisposable: Disposable? = null
    private val mDisposables = CompositeDisposable()
    /**
     * Holds running range lookups. stopUpdatingContactInfo only clears it so it can take new ones;
     * it is disposed only in onDestroy.
     */
    private val mDoUpdatingContactInfoDisposables = CompositeDisposable()
    /**
     * Per-row contact lookups keyed by the row index they write to, so onViewRecycled can cancel a
     * single row.
     */
    private val mUpdateGroupDisposables = SparseArrayDisposable()
    /**
     * Pending delayed restart; disposing it makes calls that arrive within the delay collapse into
     * the last one.
     */
    private var mRestartUpdatingContactInfoDisposable: Disposable? = null
    private var mFirstVisiblePosition = 0
    /**
     * The visible window is assumed to be rows 0 to 10 until the first scroll callback reports the
     * real one.
     */
    private var mLastVisiblePosition = 10
    /**
     * Compared in onScrolling to detect a rotation, which relays out the list without any scroll
     * distance.
     */
    private var mOrientation = resources.configuration.orientation

    /**
     * Delegates.observable calls the handler on every assignment, even one that keeps the same
     * value, so each assignment stops the lookups and resubscribes to the call log.
     */
    var filterType: CallLogFilterType by Delegates.observable(CallLogFilterType.ALL) { property, oldValue, newValue ->
        onFilterTypePropertyChanged(property, oldValue, newValue)
    }

    // Overrides
    abstract fun onScreenNewConfig(config: Bundle?)

    override fun onCreate() {
        super.onCreate()

        mCallLogApi = mControllers.callLog.api
        mContactsApi = mControllers.contacts.contactsApi

        if (isTabsVisible) {
            // Each count above zero switches the filter to MISSED.
            mDisposables += mCallLogApi.getCountOfUnreadMissedCalls().subscribeBy(
                    onError = { Log.e(TAG, "CallLogApi.getCountOfUnreadMissedCalls error", it) },
                    onComplete = { Log.w(TAG, "CallLogApi.getCountOfUnreadMissedCalls complete") },
                    onNext = { onCountOfUnreadMissedCallsChanged(it) }
            )
        }
        // Starts the call log stream that drives onCallLogDataChanged.
        restartGetAll()
        // throttleLast lets through at most one contact change per second, so a burst of provider
        // notifications causes one refresh.
        mDisposables += mContactsApi.observable
                .subscribeOn(Schedulers.io())
                .throttleLast(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeBy(
                        onError = { Log.e(TAG, "ContactsApi.getObservable error", it) },
                        onComplete = { Log.w(TAG, "ContactsApi.getObservable complete") },
                        onNext = { onContactsChanged() }
                )
    }

    /**
     * Disposes the previous getAll subscription first, so only one stream feeds
     * onCallLogDataChanged under the current filter.
     */
    private fun restartGetAll() {
        mGetAllDisposable?.dispose()
        mGetAllDisposable = mCallLogApi.getAll().subscribeBy(
                onError = { Log.e(TAG, "CallLogApi.getAll error", it) },
                onComplete = { Log.w(TAG, "CallLogApi.getAll complete") },
                onNext = { onCallLogDataChanged(it) }
        )
    }

    /**
     * Disposed rather than cleared here, so any later add to these composites is disposed at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGetAllDisposable?.dispose()
        mDisposables.dispose()
        mDoUpdatingContactInfoDisposables.dispose()
        mUpdateGroupDisposables.dispose()
    }


    /**
     * Fires DATA_SET_CHANGED so a newly attached view draws the current list. The receiver and
     * observer registered here must be removed in onUnsubscribe; unregistering a receiver that was
     * never registered throws.
     */
    override fun onSubscribe() {
        super.onSubscribe()
        firePresenterEvent(Events.DATA_SET_CHANGED)
        firePresenterEvent(Events.UPDATE_SELECTED_TAB)
        context.applicationContext.registerReceiver(mTimeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        // mBuddyObserver is a field of this presenter, which keeps it alive while the presenter is
        // alive even though the attachment is weak.
        mObservables.buddy.attachWeakObserver(mBuddyObserver)
    }

    /**
     * Stops the contact lookups as well, because no view is left to show their results.
     */
    override fun onUnsubscribe() {
        super.onUnsubscribe()
        context.applicationContext.unregisterReceiver(mTimeTickReceiver)
        mObservables.buddy.detachObserver(mBuddyObserver)
        stopUpdatingContactInfo()
    }

    /**
     * Only the first permission and its result are checked, and empty arrays return early. Once
     * READ_CONTACTS is granted, the visible rows are looked up again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val result = grantResults.firstOrNull() ?: return
        if (PackageManager.PERMISSION_GRANTED == result) {
            val permission = permissions.firstOrNull() ?: return
            when (permission) {
                Manifest.permission.READ_CONTACTS -> restartUpdatingContactInfo()
            }
        }
    }

    /**
     * Nothing to release here; the subscriptions end in onDestroy and onUnsubscribe.
     */
    override fun clean() {}

    // Abstracts

    protected abstract fun buildGroupedList(newEntityList: List<CallLogEntity>): List<CallLogItemModel>

    // Item Actions

    fun onItemSaveCallRecordButtonClicked(position: Int) {
    }

    /**
     * Only asks for confirmation; the file and the database row change in
     * onDeleteCallRecordConfirmed.
     */
    fun onItemDeleteCallRecordButtonClicked(position: Int) {
        firePresenterEvent(Events.SHOW_DELETE_CALL_RECORD_CONFIRMATION, position, 0)
    }

    /**
     * Works only for content rows; a group row or a missing file ends it silently. The share text
     * falls back to an empty name when no group contains the item.
     */
    fun onItemShareCallRecordButtonClicked(position: Int) {
        val contentItem = getContentItemAt(position) ?: return
        val fileName = contentItem.recordFileName
        val uri: Uri = RecordingUtils.getFileUri(context, fileName) ?: return
        val groupItem = findGroupItemBy(contentItem)
        val text = getString(R.string.tCallRecordingShareText, groupItem?.displayName ?: "")
        firePresenterEvent(Events.SHOW_SHARE_RECORD_VIEW, Pair(uri, text))
    }

    /**
     * Refuses while any call is active, reported by a nonzero phone.callCount, and tells the user
     * why.
     */
    fun onItemPlayCallRecordButtonClicked(position: Int) {
        if (mControllers.phone.callCount != 0) {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tCannotPlayRecordingDuringCall))
            Log.w(TAG, "Call in progress, cannot play recording during a call.")
            return
        }
        val contentItem = getContentItemAt(position) ?: return
        val fileName = contentItem.recordFileName
        val uri: Uri = RecordingUtils.getFileUri(context, fileName) ?: return
        firePresenterEvent(Events.SHOW_PLAY_RECORD_VIEW, uri)
    }

    /**
     * Deletes the file first; if that fails, the database row keeps its file name and an error
     * message is shown.
     */
    fun onDeleteCallRecordConfirmed(position: Int) {
        val contentItem = getContentItemAt(position) ?: return

        if (!RecordingUtils.deleteFile(context, contentItem.recordFileName)) {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tFailedToDeleteRecording))
            return
        }
        // Content ids are the entity id as a string (see buildContent), so toLong recovers it.
        // blockingGet waits on the calling thread, and if the entity no longer exists nothing is
        // written.
        val entity = mCallLogApi.get(contentItem.id.toLong()).blockingGet()
        if (entity != null) {
            entity.recordFileName = ""
            mDisposables += mCallLogApi.put(entity).subscribeBy(
                    onError = { Log.w(TAG, "UPDATE entity in DB error", it) }
            )
        }
    }

    // Protected Methods

    protected fun buildGroup(entity: CallLogEntity): CallLogGroupItem {
        // Group ids carry a "g" prefix so they never equal the bare entity id used by content
        // rows; entity 42 gives group "g42" and content "42". The group starts with one call type
        // and one content item built from the same entity.
        return CallLogGroupItem(
                "g" + entity.id,
                SipAddressUtils.removeDomain(entity.number),
                displayName = entity.getDefaultDisplayName(),
                date = entity.date,
                accountId = entity.accountId, accountDomain = entity.accountDomain, remoteDomain = entity.remoteDomain, hostedCollab = entity.hostedCollab
        ).also {
            it.callTypes.add(entity.callType)
            it.items.add(buildContent(entity))
        }
    }

    /**
     * The flags are derived from the entity. A missed call, or a duration of -1, has no duration
     * shown; a non-empty recordFileName marks a recording; a non-empty forwardedTo marks
     * forwarding.
     */
    protected fun buildContent(entity: CallLogEntity): CallLogContentItem {
        return CallLogContentItem(
                entity.id.toString(),
                entity.callType, entity.date, entity.durationSeconds,
                entity.recordFileName, entity.forwardedTo,
                entity.forwardedTo.isNotEmpty(),
                entity.callType == CallType.MISSED, //isMissed
                entity.callType != CallType.MISSED && entity.durationSeconds != -1, //hasDuration
                entity.recordFileName.isNotEmpty(), //hasRecording
                false, entity.remoteName, entity.hostedCollab, entity.externalId
        )
    }

    /**
     * Synchronized because the call log stream and filter changes can call it from different
     * threads.
     */
    @Synchronized
    protected fun onCallLogDataChanged(newEntityList: List<CallLogEntity>) {
        // Stopped first so that no lookup keeps writing into rows of the list about to be
        // replaced.
        stopUpdatingContactInfo()

        // Filters

        val filteredEntityList = mapFilterType()?.let { filterType -> newEntityList.filter { it.callType == filterType } } ?: newEntityList

        // Build Grouped List

        val newGroupedList = buildGroupedList(filteredEntityList)

        // Display names are set before the list is published, so the first draw already shows
        // them.
        updateGroupsDisplayName(newGroupedList)

        // Fire Events

        post {
            // The swap, the event and the restart run together inside the posted block. The
            // lookups running on io threads walk snapshots, since mGroupedList is a
            // CopyOnWriteArrayList.
            mGroupedList.clear()
            mGroupedList.addAll(newGroupedList)
            firePresenterEvent(Events.DATA_SET_CHANGED)
            // Restarts over the current window so the lookup indices refer to the new list.
            restartUpdatingContactInfo()
        }
    }

    /**
     * Returns the first group row with this buddy key, or null.
     */
    protected fun findGroupItemBy(buddyKey: String) = mGroupedList.firstOrNull { it.isGroup && (it as CallLogGroupItem).buddyKey == buddyKey } as? CallLogGroupItem

    /**
     * Matches by contains, so it depends on how CallLogContentItem defines equality.
     */
    protected fun findGroupItemBy(contentItem: CallLogContentItem) = mGroupedList.firstOrNull { it.isGroup && (it as CallLogGroupItem).items.contains(contentItem) } as? CallLogGroupItem

    protected fun getGroupItemAt(position: Int) = getItemAt(position) as? CallLogGroupItem
    protected fun getContentItemAt(position: Int) = getItemAt(position) as? CallLogContentItem
    protected fun isGroup(position: Int) = getItemAt(position)?.isGroup ?: false

    /**
     * Returns -1 when no group row is expanded (or, in the next method, selected).
     */
    protected fun getExpandedPosition() = mGroupedList.indexOfFirst { it.isGroup && (it as CallLogGroupItem).isExpanded }
    protected fun getSelectedPosition() = mGroupedList.indexOfFirst { it.isGroup && (it as CallLogGroupItem).isSelected }

    private fun updateGroupsDisplayName(groupedList: List<CallLogItemModel>) {
        groupedList.forEach {
            if (it is CallLogGroupItem) {
                it.updateDisplayName()
            }
        }
    }

    // Private Methods

    fun onFilterTypePropertyChanged(property: KProperty<*>, oldValue: CallLogFilterType, newValue: CallLogFilterType) {
        // The property argument is not read; every change stops the lookups and resubscribes with
        // the new filter.
        Log.d(TAG, "FilterType property changed: $oldValue -> $newValue")
        stopUpdatingContactInfo()
        restartGetAll()
    }

    /**
     * Null means no filtering; MISSED and CONFERENCE keep only entities of that call type.
     */
    private fun mapFilterType(): CallType? {
        return when (filterType) {
            CallLogFilterType.ALL -> null
            CallLogFilterType.MISSED -> CallType.MISSED
            CallLogFilterType.CONFERENCE -> CallType.CONFERENCE
        }
    }

    /**
     * A count of zero or less leaves the filter alone. Each positive emission reassigns filterType
     * and so resubscribes to the call log.
     */
    private fun onCountOfUnreadMissedCallsChanged(count: Int) {
        if (count > 0) {
            filterType = CallLogFilterType.MISSED
            firePresenterEvent(Events.UPDATE_SELECTED_TAB)
        }
    }

    /**
     * Reached from the throttled contacts stream on an io thread and from buddy list updates.
     * Marking every group stale lets updateGroup reset a group whose lookup now finds no contact.
     */
    private fun onContactsChanged() {
        stopUpdatingContactInfo()
        mGroupedList.filterIsInstance(CallLogGroupItem::class.java).forEach { it.isContactInfoDeprecated = true }
        restartUpdatingContactInfo()
    }

    /**
     * With zero delay the restart runs at once on the caller's thread. Otherwise it waits on a
     * timer and then runs on io; the timer value passed to the action is ignored. The window is
     * inclusive: first 3 and last 9 give a count of 7 over rows 3 to 9.
     */
    @Synchronized
    private fun restartUpdatingContactInfo(delay: Long = 0) {
        val action = { _: Any ->
            stopUpdatingContactInfo()
            startUpdatingContactInfo(mFirstVisiblePosition, mLastVisiblePosition - mFirstVisiblePosition + 1, true)
        }
        mRestartUpdatingContactInfoDisposable?.dispose()
        if (delay == 0L) {
            action.invoke(0L)
        } else {
            mRestartUpdatingContactInfoDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(Schedulers.io())
                    .subscribeBy(
                            onNext = { action.invoke(it) }
                    )
        }
    }

    /**
     * Clears rather than disposes, so both composites can take new lookups.
     */
    private fun stopUpdatingContactInfo() {
        mRestartUpdatingContactInfoDisposable?.dispose()
        mDoUpdatingContactInfoDisposables.clear()
        mUpdateGroupDisposables.clear()
    }

    /**
     * The walk runs on io, and a failure is only logged.
     */
    private fun startUpdatingContactInfo(startPosition: Int, count: Int, isScrollDown: Boolean) {
        mDoUpdatingContactInfoDisposables += doUpdatingContactInfo(startPosition, count, isScrollDown)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { Log.d(TAG, "Update data with contacts error", it) }
                )
    }

    /**
     * Walks at most count rows from startPosition, forward when scrolling down and backward
     * otherwise. Down from 11 with count 3 ends at 13; up from 4 with count 3 ends at 2. It stops
     * early once disposed.
     */
    private fun doUpdatingContactInfo(startPosition: Int, count: Int, isScrollDown: Boolean): Completable {
        return Completable.create { emitter ->
            val startTimestamp = System.currentTimeMillis()
            val endPosition = if (isScrollDown) startPosition + count - 1 else startPosition - (count - 1)
            debug("callLogTest: update start, range: $startPosition-$endPosition, count: $count, isScrollDown: $isScrollDown)")
            if (isScrollDown) {
                // A start beyond the list size makes listIterator throw, which Completable.create
                // turns into the logged error. The iterator sees a snapshot of the list.
                val listIterator = mGroupedList.listIterator(startPosition)
                while (listIterator.hasNext()) {

                    val index = listIterator.nextIndex()
                    val item = listIterator.next()

                    if (index > endPosition || emitter.isDisposed) {
                        break
                    }
                    updateGroup(item, index)
                }
            } else {
                // Starting one past startPosition makes the first previous() return startPosition
                // itself. A start of -1 gives an iterator with no previous element, so nothing
                // happens.
                val listIterator = mGroupedList.listIterator(startPosition + 1)
                while (listIterator.hasPrevious()) {

                    val index = listIterator.previousIndex()
                    val item = listIterator.previous()

                    if (index < endPosition || emitter.isDisposed) {
                        break
                    }
                    updateGroup(item, index)
                }
            }
            debug("callLogTest: update end, range: $startPosition-$endPosition, count: $count, time: ${System.currentTimeMillis() - startTimestamp}")
            emitter.onComplete()
        }
    }

    /**
     * Only non-conference, non-voicemail group rows are looked up. getAssociatedContact yields
     * either a contact (onSuccess) or nothing (onComplete), and both callbacks run on the Android
     * main thread. On success the group takes the contact's id, name, photo, matching number type
     * and buddy key; with no contact, a group that had a contact or was marked stale is reset.
     */
    private fun updateGroup(item: CallLogItemModel, index: Int) {
        if (item.isGroup && item is CallLogGroupItem && !item.isConference() && !item.isVoiceMail()) {

            debug("callLogTest: index $index, start")

            mUpdateGroupDisposables.add(index, item.getAssociatedContact()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                                    onError = { debug("callLogTest: index $index, error: $it", true) },
                                    onComplete = {
                                        debug("callLogTest: index $index, complete")
                                        if (item.contactId.isNotEmpty() || item.isContactInfoDeprecated) {
                                            // Rereads the entity to restore the default display
                                            // name; this blockingGet runs on the main thread.
                                            val entity = mCallLogApi.get(item.getEntityId()).blockingGet()
                                            item.contactId = ""
                                            item.buddyKey = null
                                            item.updateDisplayName(entity?.getDefaultDisplayName())
                                            item.contactPhoto = null
                                            item.numberType = ""
                                            item.externalId = ""
                                            firePresenterEvent(Events.DATA_SET_UPDATED, index, 0)
                                        }
                                    },
                                    onSuccess = { contact ->
                                        debug("callLogTest: index $index, success")
                                        item.contactId = contact.id
                                        item.buddyKey = contact.buddyKey ?: item.buddyKey
                                        item.displayName = contact.displayName ?: item.displayName
                                        item.contactPhoto = contact.getPhotoAsMaybe(context).subscribeOn(Schedulers.io())
                                                .blockingGet()
                                        val contactNumber = contact.allPhoneNumbers.firstOrNull { number -> item.compareNumber(number.number) }
                                        item.numberType = contactNumber?.getSubTypeString(context) ?: item.numberType
                                        item.externalId = contact.buddyKey ?:  ""
                                        item.isContactInfoDeprecated = false
                                        firePresenterEvent(Events.DATA_SET_UPDATED, index, 0)
                                    }
                            )
            )
        }
    }

    /**
     * A dy of 0 means the layout changed without scrolling. On rotation the new window is looked
     * up at once; otherwise a changed last row restarts the lookup after 400 ms. A real scroll
     * looks up only the newly revealed rows: last 10 to 13 going down gives count 3 over rows 11
     * to 13.
     */
    fun onScrolling(newFirstVisiblePosition: Int, newLastVisiblePosition: Int, newVisibleItemCount: Int, dy: Int) {
        if (dy == 0) {
            if (mOrientation != resources.configuration.orientation) {
                mFirstVisiblePosition = newFirstVisiblePosition
                mLastVisiblePosition = newLastVisiblePosition
                mOrientation = resources.configuration.orientation
                debug("callLogTest: orientation changed: $mOrientation", true)
                restartUpdatingContactInfo()
            } else {
                if (mLastVisiblePosition != newLastVisiblePosition) {
                    mFirstVisiblePosition = newFirstVisiblePosition
                    mLastVisiblePosition = newLastVisiblePosition
                    restartUpdatingContactInfo(400)
                }
            }
            return
        }

        val isScrollDown = (dy > 0)
        val count: Int
        val startPosition: Int

        if (isScrollDown) {
            count = Math.abs(mLastVisiblePosition - newLastVisiblePosition)
            if (count == 0) return
            startPosition = mLastVisiblePosition + 1
        } else {
            count = Math.abs(mFirstVisiblePosition - newFirstVisiblePosition)
            if (count == 0) return
            // When scrolling up, the walk goes downward from the row just above the old first
            // visible row. From first 5 to first 2 gives count 3 over rows 4, 3 and 2.
            startPosition = mFirstVisiblePosition - 1
        }
        // Updated only after startPosition has been taken from the old window.
        mFirstVisiblePosition = newFirstVisiblePosition
        mLastVisiblePosition = newLastVisiblePosition

        startUpdatingContactInfo(startPosition, count, isScrollDown)
    }

    /**
     * Only records the window; no lookup starts here.
     */
    fun onScrollStopped(newFirstVisiblePosition: Int, newLastVisiblePosition: Int, newVisibleItemCount: Int) {
        debug("callLogTest: pool size ${mUpdateGroupDisposables.size()}")
        mFirstVisiblePosition = newFirstVisiblePosition
        mLastVisiblePosition = newLastVisiblePosition
    }

    /**
     * Negative positions are ignored; otherwise the lookup keyed by that row index is cancelled.
     */
    fun onViewRecycled(position: Int) {
        if (position >= 0) {
            debug("callLogTest: index $position, remove")
            mUpdateGroupDisposables.remove(position)
        }
    }

    /**
     * ACTION_TIME_TICK arrives once a minute, which makes the view redraw on the minute.
     */
    private val mTimeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            firePresenterEvent(Events.DATA_SET_CHANGED)
        }
    }

    /**
     * Buddy list updates mark every group stale. A presence change refreshes the view only when a
     * shown group has that buddy's key, and filter changes are ignored.
     */
    private val mBuddyObserver = object : IBuddyCtrlObserver {
        override fun onBuddyListUpdated() {
            onContactsChanged()
        }

        override fun onBuddyPresenceChanged(buddy: Buddy) {
            if (findGroupItemBy(ImpsUtils.getBuddyKey(buddy)) != null) {
                firePresenterEvent(Events.DATA_SET_CHANGED)
            }
        }

        override fun onBuddyFilterChanged(buddyFilterType: IBuddyCtrlEvents.EBuddyFilterType) {
        }
    }

    companion object {
        /**
         * The class's simple name, used to tag every log line it writes.
         */
        private val TAG = CallLogAbstractPresenter::class.java.simpleName
    }
}
