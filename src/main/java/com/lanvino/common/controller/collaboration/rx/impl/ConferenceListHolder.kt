/*
 * Wraps a finished list of conference details as the last step of ConferenceListUpdatedMapper's
 * chain. It adds the account and conference ids read from the ConferenceListSingleListener that
 * the owning mapper holds. An empty list is wrapped as it is.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.rendator.sdk.pb.VccsConference

import io.reactivex.functions.Function

internal class ConferenceListHolder(
    private val owner: ConferenceListUpdatedMapper
) : Function<List<VccsConference.ConferenceDetails>,
        EventHolder<List<VccsConference.ConferenceDetails>>> {

    override fun apply(conferenceList: List<VccsConference.ConferenceDetails>) =
        EventHolder(owner.listener.accountId, owner.listener.conferenceId, conferenceList)
}
