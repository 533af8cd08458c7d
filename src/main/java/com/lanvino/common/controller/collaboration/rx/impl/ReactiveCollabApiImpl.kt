/*
 * Runs each conference request over RxJava by creating a temporary collaboration account, waiting
 * for it to register, finding a conference it moderates, calling the conference API, then
 * disabling and deleting the account. Every public member builds on myConferenceIds for the first
 * half and on disconnectAndCarry for teardown, which returns the payload once the account is gone.
 * connectedAccounts is shared across schedulers: ids are added on creation and removed once
 * unregistered, so disconnectAll can sweep what a failed request left behind. Work switches
 * between the io and computation schedulers that SchedulerProvider supplies.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.account.EAccountState.REGISTERED
import com.lanvino.common.controller.collaboration.account.EAccountState.UNREGISTERED
import com.lanvino.common.controller.collaboration.account.EAccountState.UNREGISTERING
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi
import com.lanvino.common.controller.collaboration.rx.api.ConferenceEntityManager
import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi
import com.lanvino.common.controller.collaboration.rx.api.ReactiveCollabApi
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.util.reactive.api.SchedulerProvider
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.util.Collections
import java.util.concurrent.TimeUnit

class ReactiveCollabApiImpl(private val accountsApi: CollabAccountsSdkApi,
                            private val conferenceApi: ISipVccsConferenceApi,
                            private val entityManager: ConferenceEntityManager,
                            private val schedulers: SchedulerProvider) : ReactiveCollabApi {

    /**
     * Synchronized wrapper because creation, teardown and sweeping run on different schedulers;
     * iterating it still needs a manual lock on the set.
     */
    private val connectedAccounts = Collections.synchronizedSet(mutableSetOf<Int>())

    // Keeps only the conferences this account moderates
    private val findMyConferences: (EventHolder<out List<VccsConference.ConferenceDetails>>) -> EventHolder<List<VccsConference.ConferenceDetails>> =
            { listEvent ->
                Observable.fromIterable(listEvent.data)
                        .filter { details -> details.socketModerator }
                        .toList()
                        .map { myConferences ->
                            listEvent.copy(myConferences)
                        }
                        .blockingGet()
            }

    /**
     * The getter builds a new chain on each access, so each subscription creates and removes its
     * own account; the event is narrowed to the join URL before teardown.
     */
    override val inviteUrl: Single<String>
        get() = myConferenceIds
                .flatMap { ids -> conferenceApi.getConferenceInvite(ids.first, ids.second) }
                .observeOn(schedulers.computation())
                .map { event -> event.copy(event.data.joinUrl) }
                .compose(disconnectAndCarry())

    /**
     * Same flow as inviteUrl, wrapping the raw config data in ConferenceConfig before the account
     * is removed.
     */
    override val conferenceConfig: Single<ConferenceConfig>
        get() = myConferenceIds
                .flatMap { ids -> conferenceApi.getConferenceConfig(ids.first, ids.second) }
                .observeOn(schedulers.computation())
                .map { event -> event.copy(ConferenceConfig(event.data)) }
                .compose<ConferenceConfig>(disconnectAndCarry())

    override fun setConferenceConfig(config: ConferenceConfig): Completable {
        return myConferenceIds
                .flatMap { ids ->
                    val (first, second) = config.convertToRequest()
                    // The holder carries the caller's config, so disconnectAndCarry disables
                    // ids.first and emits the config, which toCompletable then drops.
                    val conferenceEvent = EventHolder(ids.first, ids.second, config)
                    conferenceApi.setConferenceConfig(conferenceEvent.accountId, conferenceEvent.conferenceId, first, second)
                            .toSingleDefault<EventHolder<ConferenceConfig>>(conferenceEvent)
                }
                .compose(disconnectAndCarry())
                .toCompletable()
    }

    override fun disconnectAll() {
        // Copied under the set's lock because disconnectAccount removes handles from the same set
        // while this loop runs.
        val connectedAccountIds = synchronized (connectedAccounts) { ArrayList(connectedAccounts) }
        run {
            val results = ArrayList<Any>()

            for (id in connectedAccountIds) {
                var result: Any? = null
                try {
                    // Each disconnect waits at most DEATH_TIMEOUT (2) seconds, so with three
                    // accounts this blocks up to about 6 seconds.
                    result = disconnectAccount(id).toCompletable().blockingGet(DEATH_TIMEOUT, TimeUnit.SECONDS)
                } catch (e: Throwable) {
                    // Ignore, move on
                    result = Unit
                }

                result?.let{ results.add(it) }
            }

            // Removed even when a disconnect failed or timed out, so a later disconnectAll never
            // retries those ids; an account left registered stays untracked.
            connectedAccounts.removeAll(connectedAccountIds)
        }
    }

    /**
     * The timeout covers all upstream work, including account creation and registration, so 8
     * seconds bounds the whole request before the account is disabled and deleted. A request that
     * fails or times out removes the accounts left connected before its error is delivered.
     */
    private fun <T> disconnectAndCarry(): SingleTransformer<EventHolder<T>, T> {
        // The timeout sits before flatMap, so it bounds setup and the conference call but not the
        // disconnect; errors from the disconnect itself, such as a failed delete, also reach
        // onErrorResumeNext and trigger the sweep.
        return SingleTransformer { upstream ->
            upstream
                    .timeout(CONFERENCE_TIMEOUT, TimeUnit.SECONDS, schedulers.computation())
                    .flatMap { eventHolder -> disconnectAccount(eventHolder.accountId, eventHolder.data) }
                    .onErrorResumeNext { error: Throwable ->
                        Completable.fromAction(::disconnectAll).subscribeOn(schedulers.io()).andThen(Single.error<T>(error))
                    }
        }
    }

    /**
     * Yields the emitting account and the first moderated conference. Example: details
     * [A(moderator=false), B(moderator=true, id 42), C(moderator=true)] gives Pair(accountId, 42).
     * An empty or unmoderated list leaves the Maybe empty, so toSingle errors.
     */
    private val myConferenceIds: Single<Pair<Int, Int>>
        get() = getConnectedAccountId(true)
                .observeOn(schedulers.io())
                .flatMap { id -> conferenceApi.getConferenceList(id) }
                .observeOn(schedulers.computation())
                .map(findMyConferences)
                .filter { event -> !event.data.isEmpty() }
                .map { event -> Pair(event.accountId, event.data[0].id.toInt()) }
                .toSingle()
                .observeOn(schedulers.io())

    /**
     * Emits the vccsAccountHandle from the first REGISTERED state, not necessarily the id returned
     * by createAccount.
     */
    private fun getConnectedAccountId(errorOnFlakyNetwork: Boolean): Single<Int> {
        return Single
                .fromCallable { entityManager.createCollabAccount(null) }
                .subscribeOn(schedulers.computation())
                .map { collabAccount ->
                    val accountId = accountsApi.createAccount()
                    // Handle returned by the SDK when the account could not be created
                    if (accountId == CollabAccountsSdkApi.K_ERROR) {
                        // Thrown before the id is tracked, so nothing is left for disconnectAll.
                        throw IllegalStateException("Collab account not created")
                    }

                    collabAccount.id = accountId
                    // Tracked before the settings update, so a failure below leaves this id for
                    // disconnectAll to remove.
                    connectedAccounts.add(accountId)
                    collabAccount
                }
                .map { collabAccount ->
                    if (!accountsApi.updateAccount(collabAccount.id, collabAccount.sdkSettings)) {
                        throw IllegalStateException("Collab account settings not updated")
                    }

                    collabAccount
                }
                .observeOn(schedulers.io())
                .flatMapObservable { collabAccount -> accountsApi.enableAccount(collabAccount.id) }
                .observeOn(schedulers.computation())
                .distinctUntilChanged { state, state2 -> state.newState == state2.newState }
                .filter { state ->
                    val dead = UNREGISTERING.stateId == state.newState || UNREGISTERED.stateId == state.newState
                    // With the flag set, reaching UNREGISTERING or UNREGISTERED before REGISTERED
                    // fails the request instead of waiting.
                    if (errorOnFlakyNetwork && dead) {
                        throw IllegalStateException("Collab account disconnected")
                    }
                    // If enableAccount completes without ever reporting REGISTERED, toSingle fails
                    // with no element.
                    REGISTERED.stateId == state.newState
                }
                .map { state -> state.vccsAccountHandle }
                .firstElement()
                .toSingle()
    }

    private fun disconnectAccount(accountId: Int): Single<Any> {
        // A placeholder carry value, since disconnectAll only waits for completion.
        return disconnectAccount(accountId, Object())
    }

    /**
     * Disables the account, waits for its first UNREGISTERED state, then deletes it and emits
     * carryData; if disabling completes without UNREGISTERED, toSingle errors.
     */
    internal fun <T> disconnectAccount(accountId: Int, carryData: T): Single<T> {
        return accountsApi.disableAccount(accountId)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io())
                .filter { state -> UNREGISTERED.stateId == state.newState }
                .observeOn(schedulers.computation())
                .map { state ->
                    val accountHandle = state.vccsAccountHandle
                    // Removes the handle reported by the state, not the accountId argument.
                    connectedAccounts.remove(accountHandle)
                    accountHandle
                }
                .map<T> { accountHandle ->
                    if (!accountsApi.deleteAccount(accountHandle)) {
                        // The handle is already untracked here, so a failed delete is not retried
                        // by disconnectAll.
                        throw IllegalStateException("Account not deleted")
                    }
                    carryData
                }
                .firstElement()
                .toSingle()
    }

    /**
     * Both values are seconds: CONFERENCE_TIMEOUT bounds one request before teardown,
     * DEATH_TIMEOUT bounds each account's disconnect in disconnectAll.
     */
    companion object {
        private const val CONFERENCE_TIMEOUT = 8L
        private const val DEATH_TIMEOUT = 2L
    }

}
