/*
 * Rx predicate that keeps only participant list changes whose change type equals the update
 * constant from ICollaborationActions and drops every other type.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE
import com.rendator.sdk.pb.VccsConference.ParticipantListChange

import io.reactivex.functions.Predicate

internal object IsInCallChange : Predicate<ParticipantListChange> {

    override fun test(change: ParticipantListChange): Boolean =
            change.changeType == PARTICIPANT_CHANGE_TYPE_UPDATE
}
