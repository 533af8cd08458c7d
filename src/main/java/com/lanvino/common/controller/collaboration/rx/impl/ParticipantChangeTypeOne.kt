/*
 * Keeps only participant-list changes whose changeType equals PARTICIPANT_CHANGE_TYPE_UPDATE;
 * other change types are dropped before their status is mapped and compared.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE
import com.rendator.sdk.pb.VccsConference
import io.reactivex.functions.Predicate

internal object ParticipantChangeTypeOne : Predicate<VccsConference.ParticipantListChange> {

    override fun test(change: VccsConference.ParticipantListChange): Boolean = change.changeType == PARTICIPANT_CHANGE_TYPE_UPDATE
}
