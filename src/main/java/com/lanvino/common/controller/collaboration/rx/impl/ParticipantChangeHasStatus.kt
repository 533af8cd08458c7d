/*
 * Keeps participant-list changes whose participantStatus is non-null, so the status mapper later
 * in the chain never yields null.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference
import io.reactivex.functions.Predicate

internal object ParticipantChangeHasStatus : Predicate<VccsConference.ParticipantListChange> {

    override fun test(change: VccsConference.ParticipantListChange): Boolean =
            change.participantStatus != null
}
