/*
 * Rx predicate that passes a participant only when it holds the video floor and its number equals
 * the handler's listener participantId.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantStatus

import io.reactivex.functions.Predicate

internal class VideoFloorParticipantMatch(
        private val handler: ParticipantListUpdatedHandler
) : Predicate<ParticipantStatus> {

    override fun test(participant: ParticipantStatus): Boolean =
            participant.hasVideoFloor && participant.participantNumber == handler.listener.participantId
}
