/*
 * Rx mapping function that reads the participant status from a list change; RxJava 2 rejects null
 * map results, so filter with HasParticipantStatus first.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantListChange
import com.rendator.sdk.pb.VccsConference.ParticipantStatus

import io.reactivex.functions.Function

internal object ParticipantStatusOf : Function<ParticipantListChange, ParticipantStatus?> {

    override fun apply(change: ParticipantListChange): ParticipantStatus? =
            change.participantStatus
}
