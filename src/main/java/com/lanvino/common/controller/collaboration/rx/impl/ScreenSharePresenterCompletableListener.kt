/*
 * Listener behind a completable for making one participant the screen share presenter. A presenter
 * event goes to the base success handler with a check on the participant handle; a screen share
 * command failure goes to the error handler with ScreenShareCommandFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.OnScreenShareCommandFailure
import com.rendator.sdk.pb.VccsConference.OnSetScreenSharePresenter

class ScreenSharePresenterCompletableListener(
        private val participantId: Int,
        accountId: Int,
        conferenceId: Int,
        successResult: Int,
        errorResult: Int
) : ConferenceListenerCompletable(successResult, errorResult) {

    override fun onSetScreenSharePresenter(api: SipVccsConferenceApi?,
                                           event: OnSetScreenSharePresenter?): Int =
            reactToCompletableSuccess(event, "Screenshare presenter event is missing") {
                // change is true when the event names some other participant, for example handle 7
                // when participantId is 5; the check below then throws.
                val change = it.vccsConferenceParticipantHandle != participantId
                check(!change) { "Screenshare presenter wasn't changed!" }
            }

    override fun onScreenShareCommandFailure(api: SipVccsConferenceApi?,
                                             error: OnScreenShareCommandFailure?): Int =
            reactToCompletableError(error, ScreenShareCommandFailureMessage)
}
