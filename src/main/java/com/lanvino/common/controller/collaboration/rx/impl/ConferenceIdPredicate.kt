/*
 * Tests whether a conference list change refers to one fixed conference ID, so a stream of such
 * changes can be narrowed to that conference.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference
import io.reactivex.functions.Predicate

private class ConferenceIdPredicate(
    private val conferenceId: Int
) : Predicate<VccsConference.ConferenceListChange> {

    override fun test(it: VccsConference.ConferenceListChange) = it.conferenceDetails.id == conferenceId
}
