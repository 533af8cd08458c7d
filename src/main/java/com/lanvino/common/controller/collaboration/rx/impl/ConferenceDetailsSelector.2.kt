package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

import io.reactivex.functions.Function

/**
 * Picks the conference details out of a conference list change event.
 */
internal object ConferenceDetailsSelector : Function<VccsConference.ConferenceListChange, VccsConference.ConferenceDetails?> {

    /**
     * Returns null when the change carries no details, so a mapping that needs non-null values has
     * to filter or wrap this result.
     */
    override fun apply(change: VccsConference.ConferenceListChange): VccsConference.ConferenceDetails? {
        return change.conferenceDetails
    }
}
