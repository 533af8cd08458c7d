/*
 * Rx predicate that lets a participant status through only when its numeric call status is exactly
 * zero.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantStatus

import io.reactivex.functions.Predicate

internal object IsIdleParticipant : Predicate<ParticipantStatus> {

    override fun test(participant: ParticipantStatus): Boolean =
            participant.callStatus == 0
}
