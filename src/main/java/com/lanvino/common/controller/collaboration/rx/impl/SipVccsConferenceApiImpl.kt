/*
 * Wraps a callback-based conference SDK object in RxJava types. Each public operation pairs a
 * listener, which receives the SDK's events for an account, with a call that starts the request,
 * and hands both to one of three builders. On subscription a builder gives the emitter to the
 * listener, registers the listener with the SDK, arms cancellation to unregister it, and only then
 * invokes the call. A K_ERROR return or a null SDK object becomes a CollabConferenceException.
 * Building an instance also replaces the process-wide RxJava error handler so that stray
 * conference errors are only printed.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi
import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi.Companion.K_ERROR
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

/**
 * The SDK object may be null; in that case every operation returns an already-failed stream with
 * ERROR_API_MISSING, and no listener is registered and no call is made.
 */
class SipVccsConferenceApiImpl(private val conferenceManager: SipVccsConferenceApi?) : ISipVccsConferenceApi {

    /**
     * RxJavaPlugins holds a single global handler, so this runs once per instance. Each new
     * instance wraps whatever the previous instance installed, which chains the wrappers.
     */
    init {
        // RxJava sends errors that no subscriber can receive to this handler, such as an onError
        // arriving after the stream was disposed.
        RxJavaPlugins.setErrorHandler(object : Consumer<Throwable> {
            // The previous handler is captured once, when this object is built. Non-conference
            // errors are forwarded to it, or to the thread's uncaught exception handler when it is
            // null.
            private val errorHandler = RxJavaPlugins.getErrorHandler()

            override fun accept(t: Throwable) {
                // A conference error that reaches here is printed and goes no further, so it never
                // gets to the previous handler or to the thread's uncaught exception handler.
                if (t is CollabConferenceException) {
                    println("Unhandled (non-fatal) RxJava exception: $t")
                } else {
                    // For example, an IllegalStateException goes to the handler captured at
                    // construction, or, when none was set, to the current thread's uncaught
                    // handler if that thread has one.
                    if (errorHandler != null) errorHandler.accept(t)
                    else Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, t) }
                }
            }
        })
    }

    // Converts the details of the given conference from a list update, or returns null when they are not present
    internal fun <R> withDetails(conferenceId: Int, event: VccsConference.OnConferenceListUpdated, converter: (VccsConference.ConferenceDetails) -> R): R? =
        event.conferenceListUpdatedEvent.run {
            // Returns null early when the update carries no changes, so no stream is built.
            if (conferenceListChangeCount > 0) {
                // The source is an in-memory list, so blockingFirst returns at once. With changes
                // for conferences 3, 7 and 7 and conferenceId 7, the first 7 entry is converted, a
                // second entry with the same id is ignored, and for id 9 the result is null and
                // the converter never runs.
                Observable.fromIterable(event.conferenceListUpdatedEvent.conferenceListChange)
                    .filter {
                        it.conference.id == conferenceId
                    }
                    .map {
                        it.conference
                    }
                    .blockingFirst(null)?.let(converter)
            } else {
                null
            }
        }

    /**
     * Like every method below, this only builds a cold stream. Nothing reaches the SDK until
     * subscription, and each new subscriber registers its own handler and sends the request again.
     */
    override fun getConferenceConnectionInfo(
        accountId: Int,
        subscriptionCode: String,
    ): Single<EventHolder<VccsConference.ConferenceConnectionInfoEvent>> =
        createSingle(
            ConnectionInfoListener(accountId, accountId, -2147483647),
            ConnectionInfoQuery(accountId, subscriptionCode)
        )

    override fun getConferenceList(accountId: Int): Single<EventHolder<List<VccsConference.ConferenceDetails>>> =
        createSingle(
            ConferenceListSingleListener(accountId, accountId, -2147483647),
            ConferenceListQuery(accountId)
        )

    /**
     * The listener also gets this instance and the conference id, and the Single ends only when
     * that listener signals through its emitter.
     */
    override fun getConferenceDetails(
        accountId: Int,
        conferenceId: Int,
    ): Single<EventHolder<VccsConference.ConferenceDetails>> =
        createSingle(
            ConferenceDetailsListener(this, conferenceId, accountId, accountId, conferenceId),
            ConferenceDetailsQuery(accountId, conferenceId)
        )

    /**
     * The account comes from the request itself, and the whole request is passed on to the SDK
     * call.
     */
    override fun subscribe(request: SubscriptionRequest): Single<EventHolder<VccsConference.SubscribeEvent>> =
        createSingle(
            SubscribeSingleListener(request, request.accountId, -2147483647),
            SubscribeCall(request)
        )

    /**
     * Completes or fails only through its listener. A call result other than K_ERROR does not
     * complete it by itself.
     */
    override fun unsubscribe(accountId: Int, bridgeNumber: String): Completable =
        createCompletable(
            UnsubscribeListener(accountId, accountId, -2147483647),
            UnsubscribeCall(accountId, bridgeNumber)
        )

    /**
     * Like the other setters, the SDK call merely has to be accepted. Completion waits for the
     * listener to see the matching event, so a caller that never gets one waits until it disposes.
     */
    override fun setParticipantsLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable =
        createCompletable(
            ParticipantsLockCompletableListener(this, accountId, conferenceId, lock, accountId, conferenceId),
            SetParticipantsLockApiCall(accountId, conferenceId, lock)
        )

    override fun setMuteLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable =
        createCompletable(
            SetMuteLockCompletableListener(this, accountId, conferenceId, lock, accountId, conferenceId),
            SetMuteLockCall(accountId, conferenceId, lock)
        )

    override fun setMuteOthers(accountId: Int, conferenceId: Int, mute: Boolean): Completable =
        createCompletable(
            SetMuteOthersCompletableListener(mute, accountId, conferenceId, accountId, conferenceId),
            SetMuteOthersCall(accountId, conferenceId, mute)
        )

    override fun setChimeStatus(accountId: Int, conferenceId: Int, chimeEnabled: Boolean): Completable =
        createCompletable(
            ChimeStatusCompletableListener(chimeEnabled, accountId, conferenceId, accountId, conferenceId),
            ChimeStatusCall(accountId, conferenceId, chimeEnabled)
        )

    override fun setNetworkRecording(accountId: Int, conferenceId: Int, record: Boolean): Completable =
        createCompletable(
            NetworkRecordingCompletableListener(this, accountId, conferenceId, record, accountId, conferenceId),
            SetNetworkRecordingApiCall(accountId, conferenceId, record)
        )

    override fun setVideoFloorParticipant(accountId: Int, conferenceId: Int, participantId: Int): Completable =
        createCompletable(
            SetVideoFloorParticipantListener(participantId, accountId, conferenceId, accountId, conferenceId),
            SetVideoFloorParticipantCall(accountId, conferenceId, participantId)
        )

    override fun setVideoLayout(accountId: Int, conferenceId: Int, layout: VccsConference.VideoLayout): Completable =
        createCompletable(
            SetVideoLayoutListener(this, accountId, conferenceId, layout, accountId, conferenceId),
            SetVideoLayoutCall(accountId, conferenceId, layout)
        )

    /**
     * The participant id goes to both the listener and the call, so the listener can tell this
     * participant's kick apart from others in the same conference.
     */
    override fun kickParticipant(accountId: Int, conferenceId: Int, participantId: Int): Completable =
        createCompletable(
            KickParticipantCompletableListener(participantId, accountId, conferenceId, accountId, conferenceId),
            KickParticipantCall(accountId, conferenceId, participantId)
        )

    override fun muteParticipant(accountId: Int, conferenceId: Int, participantId: Int, mute: Boolean): Completable =
        createCompletable(
            MuteParticipantCompletableListener(participantId, mute, accountId, conferenceId, accountId, conferenceId),
            MuteParticipantCall(accountId, conferenceId, participantId, mute)
        )

    override fun setParticipantRecording(accountId: Int, conferenceId: Int, participantId: Int, record: Boolean): Completable =
        createCompletable(
            ParticipantRecordingCompletableListener(participantId, record, accountId, conferenceId, accountId, conferenceId),
            SetParticipantRecordingApiCall(accountId, conferenceId, participantId, record)
        )

    /**
     * The guest mode flag is passed only to the query, not to the listener.
     */
    override fun getXmppAccountInfo(accountId: Int, conferenceId: Int, guestMode: Boolean): Single<EventHolder<VccsConference.XMPPAccountInfoEvent>> =
        createSingle(
            XmppAccountInfoSingleListener(accountId, conferenceId, accountId, conferenceId),
            XmppAccountInfoQuery(accountId, conferenceId, guestMode)
        )

    override fun getConferenceInvite(accountId: Int, conferenceId: Int): Single<EventHolder<VccsConference.OnQueryConferenceInvite>> =
        createSingle(
            ConferenceInviteSingleListener(accountId, conferenceId, accountId, conferenceId),
            GetConferenceInviteQuery(accountId, conferenceId)
        )

    override fun setScreenSharePresenter(accountId: Int, conferenceId: Int, participantId: Int): Completable =
        createCompletable(
            ScreenSharePresenterCompletableListener(participantId, accountId, conferenceId, accountId, conferenceId),
            ScreenSharePresenterCall(accountId, conferenceId, participantId)
        )

    override fun getConferenceConfig(accountId: Int, conferenceId: Int): Single<EventHolder<VccsConference.ConferenceConfigEvent>> =
        createSingle(
            ConferenceConfigListener(accountId, conferenceId, accountId, conferenceId),
            ConferenceConfigQuery(accountId, conferenceId)
        )

    /**
     * Values and flags go only to the call; the listener receives just the account and conference
     * ids.
     */
    override fun setConferenceConfig(
        accountId: Int,
        conferenceId: Int,
        values: ConferenceConfigValues,
        flags: ConferenceConfigFlags,
    ): Completable =
        createCompletable(
            ConferenceConfigCompletableListener(accountId, conferenceId, accountId, conferenceId),
            ConferenceConfigCall(accountId, conferenceId, values, flags)
        )

    /**
     * The call is a shared default object rather than a new query. The stream stays open and emits
     * each change the listener forwards until it is disposed or the listener ends it.
     */
    override fun observeParticipantChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<List<VccsConference.ParticipantStatus>>> =
        createObservable(
            ParticipantChangesListener(accountId, conferenceId, accountId, conferenceId),
            ParticipantChangesDefault
        )

    override fun observeScreenShareChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<VccsConference.ScreenShareConfigEvent>> =
        createObservable(
            ScreenShareChangesListener(accountId, conferenceId, accountId, conferenceId),
            ScreenShareChangesDefault
        )

    override fun observeVoiceActivityChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<VccsConference.OnVoiceActivityChanged>> =
        createObservable(
            VoiceActivityChangesListener(accountId, conferenceId, accountId, conferenceId),
            VoiceActivityChangesDefault
        )

    // The listener stays registered with the SDK while subscribed; a rejected SDK call fails the stream.
    private fun <E> createObservable(listener: ConferenceListenerObservable<E>, apiCall: SipVccsConferenceApi.() -> Int): Observable<E> {
        // Both ids are read from the listener, so the error raised here carries whatever ids that
        // listener was built with.
        val accountId = listener.accountId
        val conferenceId = listener.conferenceId
        return if (conferenceManager != null) {
            // Runs once per subscriber.
            Observable.create<E> { emitter ->
                listener.emitter = emitter
                // The emitter is set before registration so an event that arrives as soon as the
                // handler is added already has a target.
                val registration = conferenceManager.addHandler(accountId, listener)
                // Cancellation is armed before the call. Any terminal signal, including the
                // tryOnError below, disposes the emitter, which runs this and unregisters the
                // handler.
                emitter.setCancellable {
                    registration.removeHandler()
                    listener.emitter = null
                }
                // The call runs last so that any event it triggers synchronously finds the
                // listener registered and wired.
                val result = apiCall(conferenceManager)
                if (result == K_ERROR) {
                    // tryOnError returns false instead of reporting when the stream already ended,
                    // so an error after the listener finished or after disposal is dropped and
                    // does not go to the global handler.
                    emitter.tryOnError(CollabConferenceException(accountId, conferenceId, ERROR_ACTION_FAILED))
                }
            }
        } else {
            // This exception instance is created once, when the method is called, and every
            // subscriber to the returned stream receives the same object.
            val e = CollabConferenceException(accountId, conferenceId, ERROR_API_MISSING)
            Observable.error(e)
        }
    }

    // The listener stays registered with the SDK while subscribed; a rejected SDK call fails the single.
    private fun <E> createSingle(listener: ConferenceListenerSingle<E>, apiCall: SipVccsConferenceApi.() -> Int): Single<E> {
        val accountId = listener.accountId
        val conferenceId = listener.conferenceId
        return if (conferenceManager != null) {
            // Same sequence as the observable builder. A Single ends after its first success or
            // error, and either one runs the cancellable and unregisters the listener.
            Single.create<E> { emitter ->
                listener.emitter = emitter
                val registration = conferenceManager.addHandler(accountId, listener)
                emitter.setCancellable {
                    registration.removeHandler()
                    listener.emitter = null
                }
                val result = apiCall(conferenceManager)
                if (result == K_ERROR) {
                    // If the listener already delivered a success during the call, this error is
                    // dropped.
                    emitter.tryOnError(CollabConferenceException(accountId, conferenceId, ERROR_ACTION_FAILED))
                }
            }
        } else {
            val e = CollabConferenceException(accountId, conferenceId, ERROR_API_MISSING)
            // Fails at subscription without touching the SDK, so retrying this Single can never
            // succeed.
            Single.error(e)
        }
    }

    // The listener stays registered with the SDK while subscribed; a rejected SDK call fails the action.
    private fun createCompletable(listener: ConferenceListenerCompletable, apiCall: SipVccsConferenceApi.() -> Int): Completable {
        val accountId = listener.accountId
        val conferenceId = listener.conferenceId
        return if (conferenceManager != null) {
            // Same sequence again. The listener must call onComplete or onError on the emitter,
            // because the builder itself never completes.
            Completable.create { emitter ->
                listener.emitter = emitter
                val registration = conferenceManager.addHandler(accountId, listener)
                emitter.setCancellable {
                    registration.removeHandler()
                    listener.emitter = null
                }
                val result = apiCall(conferenceManager)
                if (result == K_ERROR) {
                    // An accepted call leaves the Completable pending, and only a K_ERROR result
                    // fails it here.
                    emitter.tryOnError(CollabConferenceException(accountId, conferenceId, ERROR_ACTION_FAILED))
                }
            }
        } else {
            val e = CollabConferenceException(accountId, conferenceId, ERROR_API_MISSING)
            // Every subscriber gets the same ERROR_API_MISSING exception instance.
            Completable.error(e)
        }
    }

    /**
     * Messages are built by concatenation at compile time; for example, LIST_EVENT_MISSING reads
     * "Query list event is missing".
     */
    internal companion object {
        const val EVENT_MISSING = "event is missing"
        const val ASSIGN_VIDEO_FLOOR_EVENT_MISSING = "Video floor assignment " + EVENT_MISSING
        const val CHIME_CHANGE_EVENT_MISSING = "Chime change " + EVENT_MISSING
        const val CONNECTION_EVENT_MISSING = "Conference connection " + EVENT_MISSING
        const val DETAILS_EVENT_MISSING = "Query conference details " + EVENT_MISSING
        const val INVITE_EVENT_MISSING = "Conference invite " + EVENT_MISSING
        const val LIST_EVENT_MISSING = "Query list " + EVENT_MISSING
        const val NETWORK_RECORDING_EVENT_MISSING = "Network recording " + EVENT_MISSING
        const val VIDEO_LAYOUT_EVENT_MISSING = "Video layout change " + EVENT_MISSING
        const val FETCH_CONFIG_EVENT_MISSING = "Fetch conference config " + EVENT_MISSING
        const val PARTICIPANTS_LOCK_EVENT_MISSING = "Participants lock " + EVENT_MISSING
        const val SET_CONFIG_EVENT_MISSING = "Set conference config " + EVENT_MISSING
        const val SUBSCRIBE_EVENT_MISSING = "Subscription " + EVENT_MISSING
        const val SCREENSHARE_CHANGE_EVENT_MISSING = "Screenshare config " + EVENT_MISSING
        const val SCREENSHARE_PRESENTER_EVENT_MISSING = "Screenshare presenter " + EVENT_MISSING
        const val MUTE_LOCK_EVENT_MISSING = "Mute lock " + EVENT_MISSING
        const val MUTE_OTHERS_EVENT_MISSING = "Mute others " + EVENT_MISSING
        const val VOICE_ACTIVITY_CHANGE_EVENT_MISSING = "Voice activity " + EVENT_MISSING
        const val UNSUBSCRIBE_EVENT_MISSING = "Unsubscription " + EVENT_MISSING
        const val PARTICIPANT_CHANGE_EVENT_MISSING = "Participant list change " + EVENT_MISSING
        const val PARTICIPANT_KICK_EVENT_MISSING = "Participant kick " + EVENT_MISSING
        const val PARTICIPANT_MUTE_EVENT_MISSING = "Participant mute " + EVENT_MISSING
        const val PARTICIPANT_REC_EVENT_MISSING = "Participant recording " + EVENT_MISSING
        const val XMPP_INFO_EVENT_MISSING = "XMPP account info " + EVENT_MISSING
        /**
         * Used by the three builders when the SDK object is null.
         */
        const val ERROR_API_MISSING = "SDK module not available"
        /**
         * Used by the three builders when the SDK call returns K_ERROR.
         */
        const val ERROR_ACTION_FAILED = "Conference action failed"
    }
}
