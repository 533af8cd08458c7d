/*
 * Pulls participantStatus out of a list change; the mute-others chain filters out null statuses
 * first, because an RxJava map must not emit null.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference
import io.reactivex.functions.Function

internal object ParticipantStatusMapper : Function<VccsConference.ParticipantListChange, VccsConference.ParticipantStatus> {

    override fun apply(change: VccsConference.ParticipantListChange): VccsConference.ParticipantStatus =
            change.participantStatus
}
