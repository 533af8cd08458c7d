/*
 * Shows the details of one call log entry. On create it pipes the full call log from mCallLogApi
 * into a BehaviorSubject. Each onScreenStart reads the group id from the bundle and re-subscribes
 * to that subject. Every list it emits fires GO_UP if the selected entry is missing, then goes to
 * onCallLogDataChanged. buildGroupedList turns the list into one expanded group of neighbouring
 * entries that share a number.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.os.Bundle
import com.lanvino.common.controller.calllog.compareNumber
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class CallLogDetailsPresenter : CallLogAbstractPresenter() {

    override var isTabsVisible: Boolean = false
        private set

    private var mGroupEntityId: Long? = null
    /**
     * Replays the latest call log list to each new subscriber, so a re-subscription in
     * onScreenStart gets data at once without a new query.
     */
    private val mBehaviorSubject: BehaviorSubject<List<CallLogEntity>> = BehaviorSubject.create()
    private var mGetAllDisposable: Disposable? = null
    private var mCallLogDataChangedDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        // This subscription lasts from onCreate to onDestroy, separate from the per-screen one
        // that onUnsubscribe drops.
        mGetAllDisposable = mCallLogApi.getAll().subscribe(
                mBehaviorSubject::onNext,
                mBehaviorSubject::onError,
                mBehaviorSubject::onComplete)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetAllDisposable?.dispose()
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        mCallLogDataChangedDisposable?.dispose()
    }

    fun onScreenStart(bundle: Bundle?) {
        // With a bundle, the stored id is read, falling back to the previous id, or -1 if there is
        // none, so no entry matches and GO_UP fires; with a null bundle the previous id is kept.
        mGroupEntityId = bundle?.getLong(KEY_CALL_LOG_DETAILS_GROUP_ID, mGroupEntityId ?: -1) ?: mGroupEntityId

        // Disposing first leaves a single live subscription when onScreenStart runs again through
        // onScreenNewConfig.
        mCallLogDataChangedDisposable?.dispose()
        mCallLogDataChangedDisposable = mBehaviorSubject
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext {
                    // Leave the details screen when the shown entry no longer exists
                    if (it.find { it.id == mGroupEntityId } == null) {
                        firePresenterEvent(Events.GO_UP)
                    }
                }
                .subscribeBy(
                        onNext = this@CallLogDetailsPresenter::onCallLogDataChanged,
                        onError = { Log.e(TAG, "CallLogApi error", it) },
                        onComplete = { Log.w(TAG, "CallLogApi complete") }
                )
    }

    override fun getTitle(): String {
        return getString(R.string.tCallDetails)
    }

    override fun onScreenNewConfig(bundle: Bundle?) {
        onScreenStart(bundle)
    }

    override fun buildGroupedList(newEntityList: List<CallLogEntity>): List<CallLogItemModel> {
        val groupedList = mutableListOf<CallLogItemModel>()

        // Get a list of CallLogEntity for next grouping
        var firstCallLogEntityIndex = -1
        for ((index, item) in newEntityList.withIndex()) {
            val id = item.id
            if (mGroupEntityId != null && id == mGroupEntityId) {
                firstCallLogEntityIndex = index
                break;
            }
        }

        // An id that is absent or null yields an empty list.
        if (firstCallLogEntityIndex == -1) {
            return groupedList
        }
        val firstCallLogEntity =  newEntityList[firstCallLogEntityIndex]


        val tmpListIds = mutableListOf<CallLogEntity>()
        var startIndex = firstCallLogEntityIndex
         // Walks from the selected entry toward index 0 and stops at the first entry for which
         // compareNumber is false; with the selection at index 3, matches at 2 and 1 and not at 0,
         // tmpListIds holds 3, 2, 1.
         while (startIndex >= 0) {
             val logEntity = newEntityList[startIndex]
             if(firstCallLogEntity.compareNumber(logEntity)) {
                 tmpListIds.add(logEntity)
             } else {
                 break
             }
             startIndex--
        }

        var group: CallLogGroupItem? = null
        // Reversed, the lowest index (1 in the example) becomes the expanded header with no call
        // button, and 2 and 3 become its content rows.
        for (entity in tmpListIds.asReversed()) {
            if(group == null) {
                group = buildGroup(entity)
                group.isExpanded = true
                group.isCallButtonVisible = false
            } else {
                group.items.add(buildContent(entity))
            }
        }
        if (group != null)
        {
            groupedList.add(group)
            // The header row comes first, followed by each of its items as separate rows.
            groupedList.addAll(group.items)
        }
        return groupedList
    }

    enum class Events : IPresenterEventTypeEnum {
        GO_UP;

        override fun getType(): IPresenterEventTypeEnum = this
    }

    companion object {
        private const val TAG = "CallLogDetailsPresenter"
        const val KEY_CALL_LOG_DETAILS_GROUP_ID = "KEY_CALL_LOG_DETAILS_GROUP_ID"
    }
}
