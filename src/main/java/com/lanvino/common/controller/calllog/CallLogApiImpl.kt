/*
 * Implements CallLogApi on top of one of two DAOs, chosen by whether BroadWorks is enabled and the
 * enterprise call-log setting is on. The one-shot operations wrap the current DAO and owner and
 * run on the io scheduler. The list and unread-count queries are subscribed once and piped into
 * BehaviorProcessors, so getAll and getCountOfUnreadMissedCalls hand out the same processors even
 * when the DAO or owner changes. A settings observer swaps the DAO or owner and re-runs those
 * queries, and destroy detaches everything and closes the database.
 */
package com.lanvino.common.controller.calllog

import android.content.Context
import com.lanvino.common.controller.IController
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions
import com.lanvino.common.controller.calllog.db.BwCallLogDao
import com.lanvino.common.controller.calllog.db.CallLogDao
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ESetting.BroadWorksEnabled
import com.lanvino.common.controller.settings.ESetting.BroadWorksEnterpriseCallLog
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.EnumSet

class CallLogApiImpl(
    private val context: Context,
    private val controller: IController
) : CallLogApi
{
    // Chosen at construction from the current settings and replaced only when one of the two
    // BroadWorks settings changes.
    private var mCallLogDao = getDao()
    private var mOwner = BriaGraph.settings.owner

    private var mGetAllDisposable: Disposable? = null
    private var mGetCountOfUnreadMissedCallsDisposable: Disposable? = null

    // A BehaviorProcessor gives each new subscriber the latest list at once. It also forwards an
    // error or completion from the DAO stream, after which it stays terminated.
    private val mGetAllBehaviorProcessor = BehaviorProcessor.create<List<CallLogEntity>>()
    private val mGetCountOfUnreadMissedCallsBehaviorProcessor = BehaviorProcessor.create<Int>()

    private val mSettingsObserver = object : ISettingsObserver {
        override fun onSettingsChanged(changedSettings: Set<ESetting>?) {
            // Only these two settings decide which DAO backs the log; the swap affects later
            // one-shot calls, and the getAll and count streams are re-queried on the new DAO.
            if (changedSettings?.contains(BroadWorksEnabled) == true || changedSettings?.contains(BroadWorksEnterpriseCallLog) == true) {
                Log.d(TAG, "ISettingsObserver::onSettingsChanged: BroadWorksEnabled and/or BroadWorksEnterpriseCallLog setting changed")
                mCallLogDao = getDao()
                resubscribe()
            }
        }

        override fun onBeforeOwnerChange(newOwner: String?) {
        }

        override fun onOwnerChanged() {
            val owner = BriaGraph.settings.owner
            Log.d(TAG, "ISettingsObserver::onOwnerChanged: old owner [$mOwner] -> new owner [$owner]")
            // The DAO is kept here, because its type depends only on the settings. Only a real
            // owner change re-runs the queries.
            if (mOwner != owner) {
                mOwner = owner
                resubscribe()
            }
        }
    }

    // This block runs after the fields above are initialized, so subscribe() can use the
    // processors and mSettingsObserver.
    init {
        Log.d(TAG, "init")
        subscribe()
    }

    // fromCallable reads mCallLogDao when the Single is subscribed, not when put is called.
    override fun put(vararg entities: CallLogEntity): Single<List<Long>> = Single
        .fromCallable {
            mCallLogDao.put(*entities)
        }
        .subscribeOn(Schedulers.io())

    // The Maybe is built from the DAO and owner current at call time, so a DAO swap after this
    // call does not affect it.
    override fun get(id: Long): Maybe<CallLogEntity> = mCallLogDao
        .get(id, mOwner)
        .subscribeOn(Schedulers.io())

    override fun getLast(callType: CallType): Maybe<CallLogEntity> = mCallLogDao
        .getLast(callType, mOwner)
        .subscribeOn(Schedulers.io())

    // onBackpressureLatest keeps only the newest list for a slow consumer and drops the ones in
    // between.
    override fun getAll(): Flowable<List<CallLogEntity>> = mGetAllBehaviorProcessor
        .subscribeOn(Schedulers.io())
        .onBackpressureLatest()

    override fun delete(vararg entities: CallLogEntity): Single<Unit> = Single
        .fromCallable {
            mCallLogDao.delete(*entities)
        }
        .subscribeOn(Schedulers.io())

    override fun delete(callType: CallType): Single<Unit> = Single
        .fromCallable {
            mCallLogDao.delete(callType, mOwner)
        }
        .subscribeOn(Schedulers.io())

    override fun deleteAll(): Single<Unit> = Single
        .fromCallable {
            mCallLogDao.deleteAll(mOwner)
        }
        .subscribeOn(Schedulers.io())

    override fun markAllRead(): Single<Unit> = Single
        .fromCallable {
            mCallLogDao.markAllRead(mOwner)
        }
        .subscribeOn(Schedulers.io())

    override fun getCountOfUnreadMissedCalls(): Flowable<Int> = mGetCountOfUnreadMissedCallsBehaviorProcessor
        .subscribeOn(Schedulers.io())
        .onBackpressureLatest()

    // The live queries are disposed before the database is torn down.
    override fun destroy() {
        Log.d(TAG, "destroy")
        unsubscribe()
        CallLogDatabase.destroy()
    }

    private fun getDao(): CallLogDao {
        val isBroadworksActive = isBroadworksActive()
        Log.d(TAG, "getDao: broadworksActive = $isBroadworksActive")
        // For example, with BroadWorks enabled but BroadWorksEnterpriseCallLog off, the local
        // database DAO is used.
        return if (!isBroadworksActive) {
            CallLogDatabase.get(context).callLogDao()
        } else {
            BwCallLogDao(controller)
        }
    }

    private fun isBroadworksActive(): Boolean {
        // Requires the events object to implement IBroadworksCtrlActions, or the cast throws.
        val broadworksEnabled = (controller.broadworksCtrl.events as IBroadworksCtrlActions).isBroadworksEnabled
        return broadworksEnabled && BriaGraph.settings.getBool(BroadWorksEnterpriseCallLog)
    }

    // The DAO streams are subscribed without a scheduler here, so they emit on whatever thread the
    // DAO uses.
    private fun subscribe() {
        mGetAllDisposable = mCallLogDao.getAll(mOwner)
            .subscribeBy(
                onError = mGetAllBehaviorProcessor::onError,
                onComplete = mGetAllBehaviorProcessor::onComplete,
                onNext = mGetAllBehaviorProcessor::onNext
            )

        mGetCountOfUnreadMissedCallsBehaviorProcessor.also {
            mGetCountOfUnreadMissedCallsDisposable = mCallLogDao.getCountOfUnreadMissedCalls(mOwner)
                .subscribeBy(
                    onError = it::onError,
                    onComplete = it::onComplete,
                    onNext = it::onNext
                )
        }

        // The observer is attached weakly, but the mSettingsObserver field holds it strongly for
        // as long as this instance lives.
        BriaGraph.settings.attachWeakObserver(mSettingsObserver,
            EnumSet.of(BroadWorksEnabled, BroadWorksEnterpriseCallLog), true)
    }

    private fun unsubscribe() {
        // The observer is detached first, so it cannot fire while the query subscriptions are
        // being disposed.
        BriaGraph.settings.detachObserver(mSettingsObserver)

        mGetCountOfUnreadMissedCallsDisposable?.dispose()
        mGetAllDisposable?.dispose()
    }

    private fun resubscribe() {
        // The old queries are disposed before the new ones start, so the processors never receive
        // values from the previous DAO or owner alongside the new ones.
        unsubscribe()
        subscribe()
    }

    companion object {
        private const val TAG = "CallLogApiImpl"
    }
}
