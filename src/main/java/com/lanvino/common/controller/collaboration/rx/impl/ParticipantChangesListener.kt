/*
 * Listener that turns each participant-list update into one emitted value. That value holds the
 * account id, the conference id and the list of participant statuses from the update.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

class ParticipantChangesListener(accountId: Int, conferenceId: Int,
                                 timeout: Int,
                                 handle: Int):
        ConferenceListenerObservable<EventHolder<List<VccsConference.ParticipantStatus>>>(timeout, handle) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi?, evt: VccsConference.OnParticipantListUpdated?): Int {
        return reactToObservableEvent(evt, "Participant list change event is missing") {
            // Entries without a status are dropped, and the remaining statuses are gathered into
            // one list synchronously through blockingGet. An update whose entries all lack a
            // status yields an empty list.
            Observable.fromIterable(it.participantListUpdatedEvent.participantListUpdatedEvent)
                    .filter { it.participantStatus != null }
                    .map { it.participantStatus }
                    .toList()
                    .map { EventHolder(accountId, conferenceId, it) }
                    .blockingGet()!!
        }
    }
}
