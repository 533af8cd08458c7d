/*
 * Declares an Rx conference-control API over the SDK's VccsConference protobuf types, addressed by
 * an account id and, for most calls, a conference id. One-shot queries return a Single of
 * EventHolder wrapping the reply event. Ongoing changes such as participants, screen share and
 * voice activity come as an Observable. Commands that report only success or failure return
 * Completable.
 */
package com.lanvino.common.controller.collaboration.rx.api

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.rendator.sdk.pb.VccsConference

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ISipVccsConferenceApi {
    companion object {
        /**
         * Status code for a successful SDK call.
         */
        const val K_SUCCESS = 0
        /**
         * Evaluates to -2147483647, which is one above Int.MIN_VALUE rather than equal to it.
         */
        const val K_ERROR = -Integer.MAX_VALUE
        const val PARTICIPANT_TYPE = 4
    }

    /**
     * Needs only the account id because it lists every conference the account can see.
     */
    fun getConferenceList(accountId: Int): Single<EventHolder<List<VccsConference.ConferenceDetails>>>
    fun getXmppAccountInfo(accountId: Int, conferenceId: Int, guestMode: Boolean): Single<EventHolder<VccsConference.XMPPAccountInfoEvent>>
    fun getConferenceDetails(accountId: Int, conferenceId: Int): Single<EventHolder<VccsConference.ConferenceDetails>>
    fun getConferenceInvite(accountId: Int, conferenceId: Int): Single<EventHolder<VccsConference.OnQueryConferenceInvite>>
    /**
     * Each emission carries the full participant list wrapped in an EventHolder, not a single
     * change.
     */
    fun observeParticipantChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<List<VccsConference.ParticipantStatus>>>
    fun subscribe(request: SubscriptionRequest): Single<EventHolder<VccsConference.SubscribeEvent>>
    /**
     * Identifies the subscription by bridge number rather than conference id; completes without
     * returning a payload.
     */
    fun unsubscribe(accountId: Int, bridgeNumber: String): Completable
    /**
     * Pairs with setConferenceConfig, which writes back the fields selected by its flags.
     */
    fun getConferenceConfig(accountId: Int, conferenceId: Int): Single<EventHolder<VccsConference.ConferenceConfigEvent>>

    /**
     * @param [values] values whose counterparts in flags are TRUE are modified and sent to the conference server.
     * @param [flags] Key (boolean DTO property) - Value (boolean flag) pairs
     */
    fun setConferenceConfig(
        accountId: Int,
        conferenceId: Int,
        values: ConferenceConfigValues,
        flags: ConferenceConfigFlags
    )
            : Completable

    /**
     * Each lock call takes the target state as a boolean, so the same method both locks and
     * unlocks.
     */
    fun setMuteLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable
    fun setParticipantsLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable
    fun observeScreenShareChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<VccsConference.ScreenShareConfigEvent>>
    /**
     * Picks the presenter by participant id within the given conference.
     */
    fun setScreenSharePresenter(accountId: Int, conferenceId: Int, participantId: Int): Completable
    fun observeVoiceActivityChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<VccsConference.OnVoiceActivityChanged>>
    fun setVideoFloorParticipant(accountId: Int, conferenceId: Int, participantId: Int): Completable
    fun setVideoLayout(accountId: Int, conferenceId: Int, layout: VccsConference.VideoLayout): Completable
    fun kickParticipant(accountId: Int, conferenceId: Int, participantId: Int): Completable
    /**
     * The mute flag chooses between muting and unmuting the participant.
     */
    fun muteParticipant(accountId: Int, conferenceId: Int, participantId: Int, mute: Boolean): Completable
    fun setChimeStatus(accountId: Int, conferenceId: Int, chimeEnabled: Boolean): Completable
    fun setMuteOthers(accountId: Int, conferenceId: Int, mute: Boolean): Completable
    fun setNetworkRecording(accountId: Int, conferenceId: Int, record: Boolean): Completable
    fun setParticipantRecording(accountId: Int, conferenceId: Int, participantId: Int, record: Boolean): Completable
    /**
     * Looks up connection info by subscription code alone, so no conference id is needed.
     */
    fun getConferenceConnectionInfo(accountId: Int, subscriptionCode: String): Single<EventHolder<VccsConference.ConferenceConnectionInfoEvent>>
}
