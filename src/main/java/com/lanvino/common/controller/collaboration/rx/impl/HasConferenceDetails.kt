/*
 * Keeps only the list changes whose conference details are non-null. ConferenceDetailsSelector
 * runs next in ConferenceListUpdatedMapper and reads details that are present.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

import io.reactivex.functions.Predicate

internal object HasConferenceDetails : Predicate<VccsConference.ConferenceListChange> {

    override fun test(change: VccsConference.ConferenceListChange) =
        change.conferenceDetails != null
}
