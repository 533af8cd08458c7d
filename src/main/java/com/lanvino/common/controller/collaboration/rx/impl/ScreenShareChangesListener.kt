/*
 * Listener that wraps each screen-share configuration change in a holder with the account and
 * conference ids and emits it. It passes on the event's config payload rather than the whole
 * event.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class ScreenShareChangesListener(accountId: Int, conferenceId: Int,
                                 timeout: Int,
                                 handle: Int):
        ConferenceListenerObservable<EventHolder<VccsConference.ScreenShareConfigEvent>>(timeout, handle) {

    override fun onScreenShareConfigChanged(api: SipVccsConferenceApi?, evt: VccsConference.OnScreenShareConfigChanged?): Int {
        return reactToObservableEvent(evt, "Screenshare config event is missing") {
            // The ids come from the constructor, not from the event.
            EventHolder(accountId, conferenceId, it.screenShareConfigEvent)
        }
    }
}
