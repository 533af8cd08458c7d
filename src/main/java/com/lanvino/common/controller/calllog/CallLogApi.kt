/*
 * Declares the call-log operations as RxJava types: single lookups return Maybe, writes and
 * deletes return Single, and the full list and the unread missed-call count are Flowable streams,
 * with destroy releasing resources.
 */
package com.lanvino.common.controller.calllog

import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.calllog.db.CallType
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

interface CallLogApi
{
    fun put(vararg entities: CallLogEntity): Single<List<Long>>

    fun get(id: Long): Maybe<CallLogEntity>

    fun getLast(callType: CallType): Maybe<CallLogEntity>

    fun getAll(): Flowable<List<CallLogEntity>>

    fun delete(vararg entities: CallLogEntity): Single<Unit>

    fun delete(callType: CallType): Single<Unit>

    fun deleteAll(): Single<Unit>

    fun markAllRead(): Single<Unit>

    fun getCountOfUnreadMissedCalls(): Flowable<Int>

    fun destroy()

}
