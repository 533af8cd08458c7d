/*
 * Keeps call logs fetched from the BroadWorks server in an in-memory map and pushes sorted
 * snapshots of that map to getAll subscribers through a shared subject. Reads, deletes and reloads
 * all work on the same mAllDataMap, and each change hands the new sorted list to the missed-call
 * storage. loadDataFromServerObservable picks the service API that deletes later use, so deletes
 * made before any load only log a warning. Failed server deletes fall back to a full reload, so
 * the local map ends up matching the server again.
 */
package com.lanvino.common.controller.calllog.db

import com.lanvino.common.controller.IController
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.BroadWorksException
import com.lanvino.common.util.broadworks.BroadWorksObjectConversion

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.ConcurrentHashMap

/**
 * A [CallLogDao] implementation which fetches call log data from BroadWorks server and doesn't use any local persistent storage.
 *
 */
class BwCallLogDao(private val controller: IController) : CallLogDao
{

    // Keyed by entity id; replaced as a whole after a successful load and edited in place by
    // deletes, possibly from several io threads at once.
    private val mAllDataMap = ConcurrentHashMap<Long, CallLogEntity>()  // list of all known call logs
    // Shared by every getAll subscriber; anything pushed here, including a snapshot from one
    // subscriber's doOnSubscribe, reaches all current subscribers.
    private val mGetAllSubject = PublishSubject.create<List<CallLogEntity>>()
    // LATEST keeps only the newest list when a subscriber falls behind, since older snapshots are
    // out of date anyway.
    private val mGetAllFlowable = mGetAllSubject.toFlowable(BackpressureStrategy.LATEST)

    // Holds at most one running reload; starting a new one disposes the previous one, so an older
    // load cannot emit after a newer one has started.
    private var mLoadDataFromServerDisposable: Disposable? = null
    // Collects server delete calls; bulk deletes clear it first, which cancels any single-entity
    // deletes still in flight.
    private var mDeleteDataFromServerDisposable = CompositeDisposable()

    // Written by the load and read by the delete, so it decides which server endpoint a delete
    // uses.
    private var mCurrentServiceApi = ServiceApi.NONE

    // storage for unread missed calls
    private val mMissedCallStorage = BwMissedCallStorage(controller)

    // NONE means no call log API was usable during the last load, or the last load failed with a
    // BroadWorksException.
    private enum class ServiceApi {
        NONE, BASIC, ENHANCED
    }

    /**
     * Ignores the given entities and reloads call logs from the server instead,
     * emitting the fresh list to the getAll subscribers.
     *
     * @param entities not used
     * @return a list containing a single 0
     */

    override fun put(vararg entities: CallLogEntity): List<Long>
    {
        //reload data every time new data insertion is requested
        //thus subscribers get fresh data on every insertion
        mLoadDataFromServerDisposable?.dispose()
        // Nothing in the entities is stored; the reload alone decides what subscribers see next.
        mLoadDataFromServerDisposable = loadDataFromServerObservable()
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext     = mGetAllSubject::onNext,
                        onError    = { Log.e(TAG, "Load data from server error", it) },
                        onComplete = { Log.i(TAG, "Load data from server complete") })

        // A fixed value, because the entities are never given ids here.
        return listOf(0L)
    }

    // Looks only at the in-memory map; an unknown id makes the Maybe complete empty.
    override fun get(id: Long, user: String?): Maybe<CallLogEntity> = Maybe.fromCallable {
        mAllDataMap[id]
    }

    // The list is newest first, so the first match is the most recent entry of that call type.
    override fun getLast(callType: CallType, user: String?): Maybe<CallLogEntity> = Maybe.fromCallable {
        toSortedList(mAllDataMap).firstOrNull { it.callType == callType }
    }

    /**
     * Starts reloading call logs from the server and returns a Flowable which first emits the currently
     * known call logs on subscription, then every updated list.
     *
     * @return sorted lists of call logs, newest first
     */

    override fun getAll(user: String?): Flowable<List<CallLogEntity>>
    {
        //reload call logs from BroadWorks server
        mLoadDataFromServerDisposable?.dispose()
        // Starts a fresh reload on every call, so each new getAll subscriber also refreshes the
        // data for the others.
        mLoadDataFromServerDisposable = loadDataFromServerObservable()
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext   = mGetAllSubject::onNext,
                        onError  = { Log.e(TAG, "Load data from server error", it) }
                )

        // Pushes the current map on subscribe so the subscriber gets data before the server
        // answers.
        return mGetAllFlowable
                .doOnSubscribe { mGetAllSubject.onNext(toSortedList(mAllDataMap)) }
                .subscribeOn(Schedulers.io())
    }

    // Updates the local map and subscribers at once, then deletes each entity on the server
    // separately.
    override fun delete(vararg entities: CallLogEntity)
    {
        //update local data in app
        entities.forEach { mAllDataMap.remove(it.id) }
        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        mGetAllSubject.onNext(sortedList)

        //send delete request to server
        for (entity in entities)
        {
            // Passes the server-side externalId rather than the local id, with the call type's
            // ordinal as the status. If the delete fails, a full reload runs in its place.
            mDeleteDataFromServerDisposable += deleteDataFromServerObservable(entity.externalId, entity.callType.ordinal)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(loadDataFromServerObservable())
                    .subscribeBy(
                            onNext  = mGetAllSubject::onNext,
                            onError = { Log.w(TAG, "Delete data error", it) }
                    )
        }
    }

    // Example: with {1:missed, 2:received, 3:missed}, deleting missed leaves {2:received}.
    override fun delete(callType: CallType, user: String?)
    {
        //update local data in app
        val updatedMap = mAllDataMap
                .filter { it.value.callType != callType }   // leave only necessary call types
        // The filtered copy is built first, then cleared and put back, because the map cannot be
        // reassigned.
        mAllDataMap.clear()
        mAllDataMap.putAll(updatedMap)

        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        mGetAllSubject.onNext(sortedList)

        //send delete request to server
        mDeleteDataFromServerDisposable.clear()
        // No id is passed, so the default id is sent together with the call type's ordinal.
        mDeleteDataFromServerDisposable += deleteDataFromServerObservable(callStatus = callType.ordinal)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(loadDataFromServerObservable())
                .subscribeBy(
                        onNext  = mGetAllSubject::onNext,
                        onError = { Log.w(TAG, "Delete data by $callType error", it) }
                )
    }

    // Empties local data before the server is asked, so subscribers see an empty list at once.
    override fun deleteAll(user: String?)
    {
        mAllDataMap.clear()
        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        mGetAllSubject.onNext(sortedList)

        mDeleteDataFromServerDisposable.clear()
        // Both defaults are used here, id and status -1, and the server API chosen by the last
        // load decides their meaning.
        mDeleteDataFromServerDisposable += deleteDataFromServerObservable()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(loadDataFromServerObservable())
                .subscribeBy(
                        onNext  = mGetAllSubject::onNext,
                        onError = { Log.w(TAG, "Delete all data error", it) }
                )
    }


    // Read state lives only in the missed-call storage, not in the entities here.
    override fun markAllRead(user: String?) = mMissedCallStorage.markAllRead()

    override fun getCountOfUnreadMissedCalls(user: String?): Flowable<Int> = mMissedCallStorage.getCountOfUnreadMissedCalls()

    // Single.just reads the size when getCount is called, not when the Single is subscribed.
    override fun getCount(user: String?): Single<Int> = Single.just(mAllDataMap.size)

    /**
     * Loads call logs from server. A BroadWorksException keeps the previously known call logs.
     *
     * @return all known call logs, sorted newest first
     */

    private fun loadDataFromServerObservable(): Observable<List<CallLogEntity>> = Observable.fromCallable {
        // Only BroadWorksException is caught here; any other failure leaves the map unchanged and
        // reaches the subscriber's onError.
        try {
            // get connection credentials etc
            val bw = controller.broadworksCtrl.events as IBroadworksCtrlActions
            // The cast assumes the broadworks controller's events object also implements
            // IBroadworksCtrlActions.
            val account = bw.broadWorksAccount

            val userName = account.getStr(EAccountSetting.BwUserName)
            val password = account.getStr(EAccountSetting.BwPassword)
            val domain = account.getStr(EAccountSetting.Domain)

            val xsiServer = controller.settingsCtrl.events.getStr(ESetting.BroadWorksXsiServer)

            // to store loaded call logs. Use ConcurrentHashMap because could be called from multiple threads at the same time.
            var callLogsMap: Map<Long, CallLogEntity> = ConcurrentHashMap()

            // try to download call logs using XSI Enhanced or Basic API depending on what is supported on user's account
            val isEnhancedServiceSupported = controller.bwServiceMgtCtrl.events.isEnhancedCallLogsSupported
            val isBasicServiceSupported = controller.bwServiceMgtCtrl.events.isBasicCallLogsSupported

            // When both APIs are reported, the enhanced one is tried first. Any failure there
            // switches to basic, and a failure of basic then goes to the outer catch.
            if (isEnhancedServiceSupported && isBasicServiceSupported) {
                // try the enhanced first then Basic in the case of exception (service not available)
                try {
                    val bwCallLog = BroadWorksConnectionManager.loadEnhancedCallLogs(userName, domain, password, xsiServer)
                    callLogsMap = BroadWorksObjectConversion.toCallLogEntityMap(bwCallLog, account)
                    mCurrentServiceApi = ServiceApi.ENHANCED
                } catch (ex: Exception) {
                    Log.w(TAG, "Load Enhanced call logs failed [${ex.message}], try to switch to Basic call logs")
                    val bwCallLog = BroadWorksConnectionManager.loadBasicCallLogs(userName, domain, password, xsiServer)
                    callLogsMap = BroadWorksObjectConversion.toCallLogEntityMap(bwCallLog, account)
                    mCurrentServiceApi = ServiceApi.BASIC
                }
            } else if (isEnhancedServiceSupported) {
                val bwCallLog = BroadWorksConnectionManager.loadEnhancedCallLogs(userName, domain, password, xsiServer)
                callLogsMap = BroadWorksObjectConversion.toCallLogEntityMap(bwCallLog, account)
                mCurrentServiceApi = ServiceApi.ENHANCED
            } else if (isBasicServiceSupported) {
                val bwCallLog = BroadWorksConnectionManager.loadBasicCallLogs(userName, domain, password, xsiServer)
                callLogsMap = BroadWorksObjectConversion.toCallLogEntityMap(bwCallLog, account)
                mCurrentServiceApi = ServiceApi.BASIC
            } else {
                //nothing to download
                mCurrentServiceApi = ServiceApi.NONE
            }

            // use the new call logs map
            mAllDataMap.clear()
            // Only reached after a successful download, so a failed load keeps the previous
            // entries.
            mAllDataMap.putAll(callLogsMap)
        } catch (ex: BroadWorksException) {
            // Later deletes will only log a warning until a load succeeds again.
            mCurrentServiceApi = ServiceApi.NONE
        }

        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        // Returned even after a failure, so subscribers always receive a list from a reload.
        sortedList
    }

    /**
     * Deletes call logs on the server using the currently active service API.
     *
     * @throws BroadWorksException when unable to connect to server etc.
     * @return all locally known call logs, sorted newest first
     */

    private fun deleteDataFromServerObservable(bwCallLogId: String = "", callStatus: Int = -1): Observable<List<CallLogEntity>> = Observable.fromCallable {
        try {
            // get connection credentials etc
            val bw = controller.broadworksCtrl.events as IBroadworksCtrlActions
            val account = bw.broadWorksAccount

            val userName = account.getStr(EAccountSetting.BwUserName)
            val password = account.getStr(EAccountSetting.BwPassword)
            val domain = account.getStr(EAccountSetting.Domain)

            val xsiServer = controller.settingsCtrl.events.getStr(ESetting.BroadWorksXsiServer)

            // The API comes from the last load; before any load it is NONE and nothing is sent.
            when (mCurrentServiceApi) {
                ServiceApi.ENHANCED -> BroadWorksConnectionManager.deleteEnhancedCallLog(callStatus, bwCallLogId, userName, domain, password, xsiServer)
                ServiceApi.BASIC -> BroadWorksConnectionManager.deleteBasicCallLog(callStatus, bwCallLogId, userName, domain, password, xsiServer)
                ServiceApi.NONE -> Log.w(TAG, "Failed to delete call log [status=$callStatus, id=$bwCallLogId] - service unavailable!")
            }
        } catch (ex: BroadWorksException) {
            Log.w(TAG, "Failed to delete call log [status=$callStatus, id=$bwCallLogId] - error", ex)
            // Rethrown so the caller's onErrorResumeNext runs a full reload in place of this
            // result.
            throw ex
        }

        // Reflects local state only; the server's view is not read back after a delete.
        toSortedList(mAllDataMap)
    }

    /**
     * Converts map object to CallLogEntity list, sorted by entity date, newest first.
     * @param map a Map<Long, CallLogEntity> to be converted
     * @return sorted list of CallLogEntity objects
     */

    private fun toSortedList(map: Map<Long, CallLogEntity>): List<CallLogEntity> = map.values.sortedByDescending { it.date }

    // Example: entries dated 5, 9 and 7 come out of toSortedList in the order 9, 7, 5.
    companion object {
        private const val TAG = "BwCallLogDao"
    }
}
