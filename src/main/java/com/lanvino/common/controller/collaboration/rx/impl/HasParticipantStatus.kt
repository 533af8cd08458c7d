/*
 * Rx predicate that lets a participant list change through only when its participant status is
 * non-null.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantListChange

import io.reactivex.functions.Predicate

internal object HasParticipantStatus : Predicate<ParticipantListChange> {

    override fun test(change: ParticipantListChange): Boolean = change.participantStatus != null
}
