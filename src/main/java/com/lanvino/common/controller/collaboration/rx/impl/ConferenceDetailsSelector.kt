package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

import io.reactivex.functions.Function

// Only applied after HasConferenceDetails, so the details are present here.
/**
 * Picks the conference details out of a conference list change event.
 */
internal object ConferenceDetailsSelector :
    Function<VccsConference.ConferenceListChange, VccsConference.ConferenceDetails> {

    /**
     * This must stay behind the filter: an RxJava map that returns null fails the stream with an
     * error.
     */
    override fun apply(change: VccsConference.ConferenceListChange) = change.conferenceDetails
}
