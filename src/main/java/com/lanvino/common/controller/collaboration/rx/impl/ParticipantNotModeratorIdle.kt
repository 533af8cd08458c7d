/*
 * Last filter before the mute comparison in the mute-others listener, so a participant it rejects
 * can never make that comparison fail.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference
import io.reactivex.functions.Predicate

internal object ParticipantNotModeratorIdle : Predicate<VccsConference.ParticipantStatus> {

    // Only non-moderator participants with call status 0 are checked
    override fun test(participant: VccsConference.ParticipantStatus): Boolean =
            !participant.isModerator && participant.callStatus == 0
}
