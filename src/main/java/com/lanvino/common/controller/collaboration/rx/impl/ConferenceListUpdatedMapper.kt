/*
 * Turns a list-updated event into an EventHolder of conference details. It runs the event's change
 * entries through an RxJava chain and waits for the result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.rendator.sdk.pb.VccsConference

import io.reactivex.Observable

internal class ConferenceListUpdatedMapper(
    internal val listener: ConferenceListSingleListener
) : (VccsConference.OnConferenceListUpdated) ->
        EventHolder<List<VccsConference.ConferenceDetails>> {

    /**
     * The chain runs synchronously from fromIterable to toList, so blockingGet returns at once.
     * For example, three changes where one lacks details give a two-item list, and no changes give
     * an empty list.
     */
    override fun invoke(event: VccsConference.OnConferenceListUpdated) =
        Observable
            .fromIterable(
                event.conferenceListUpdatedEvent
                    .conferenceListChange
            )
            .filter(HasConferenceDetails)
            .map(ConferenceDetailsSelector)
            .toList()
            .map(ConferenceListHolder(this))
            .blockingGet()
}
