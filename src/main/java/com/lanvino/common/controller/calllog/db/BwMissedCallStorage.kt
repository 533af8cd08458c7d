/*
 * Publishes the unread count through a BehaviorSubject each time the id map is written. update and
 * markAllRead both write through setMissedCallsIdMap, so each stored map is followed by its
 * matching count.
 */
package com.lanvino.common.controller.calllog.db

import com.lanvino.common.controller.IController
import com.lanvino.common.controller.settings.ESetting
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

/**
 * Remembers which BroadWorks missed calls are still unread. Server call logs carry no read flag, so
 * the external ids of the missed calls are kept in the BroadWorksMissedCallsIdMap setting, each
 * with an unread flag; a missed call seen for the first time is unread.
 */
class BwMissedCallStorage(private val controller: IController) {

    /**
     * Seeded from the stored map, so a new subscriber gets the current count at once, or 0 when
     * nothing is stored.
     */
    private val mCountSubject = BehaviorSubject.createDefault(countUnread(getMissedCallsIdMap()))

    /**
     * Takes the latest call logs: new missed calls are added as unread, known ones keep their flag
     * and those no longer in the logs are dropped.
     */
    fun update(callLogs: List<CallLogEntity>) {
        val knownMap = getMissedCallsIdMap()
        val newMap = HashMap<String, Boolean>()
        callLogs.filter { it.callType == CallType.MISSED }
                .forEach { newMap[it.externalId] = knownMap?.get(it.externalId) ?: true }
        setMissedCallsIdMap(newMap)
    }

    fun markAllRead() {
        // With nothing stored there is nothing to clear, and no count is emitted.
        val map = getMissedCallsIdMap() ?: return
        setMissedCallsIdMap(map.mapValues { false })
    }

    fun getCountOfUnreadMissedCalls(): Flowable<Int> = mCountSubject.toFlowable(BackpressureStrategy.LATEST)

    private fun getMissedCallsIdMap(): Map<String, Boolean>? =
            controller.settingsCtrl.events.getMap(ESetting.BroadWorksMissedCallsIdMap, String::class.java, Boolean::class.javaObjectType)

    private fun setMissedCallsIdMap(map: Map<String, Boolean>) {
        controller.settingsCtrl.events.set(ESetting.BroadWorksMissedCallsIdMap, map)
        mCountSubject.onNext(countUnread(map))
    }

    private fun countUnread(map: Map<String, Boolean>?): Int = map?.values?.count { it } ?: 0
}
