/*
 * Listener that emits every voice-activity event unchanged, wrapped in a holder with the account
 * and conference ids given at construction.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class VoiceActivityChangesListener(accountId: Int, conferenceId: Int,
                                   timeout: Int,
                                   handle: Int):
        ConferenceListenerObservable<EventHolder<VccsConference.OnVoiceActivityChanged>>(timeout, handle) {

    override fun onVoiceActivityChanged(api: SipVccsConferenceApi?, evt: VccsConference.OnVoiceActivityChanged?): Int {
        return reactToObservableEvent(evt, "Voice activity event is missing") {
            // Unlike the screen-share listener, this keeps the whole event object, so subscribers
            // read its fields themselves.
            EventHolder(accountId, conferenceId, it)
        }
    }
}
