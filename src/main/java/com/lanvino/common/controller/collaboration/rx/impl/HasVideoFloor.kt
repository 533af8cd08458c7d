/*
 * Rx predicate that lets a participant status through only when its hasVideoFloor flag is true.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantStatus

import io.reactivex.functions.Predicate

internal object HasVideoFloor : Predicate<ParticipantStatus> {

    override fun test(participant: ParticipantStatus): Boolean = participant.hasVideoFloor
}
