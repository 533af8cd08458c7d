/*
 * Completes when a conference list update shows the requested video layout in effect for this
 * conference, and errors on a mixer options command failure. The update must first belong to the
 * listener's account. The layout is then compared through the conference details that
 * SipVccsConferenceApiImpl.withDetails finds in the list event.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

internal class SetVideoLayoutListener(
    private val impl: SipVccsConferenceApiImpl,
    accountId: Int,
    conferenceId: Int,
    private val layout: VccsConference.VideoLayout,
    timeout: Int,
    retries: Int
) : ConferenceListenerCompletable(timeout, retries) {

    /**
     * An event for a different account handle throws IllegalArgumentException before the layout is
     * examined.
     */
    override fun onConferenceListUpdated(api: SipVccsConferenceApi?, event: VccsConference.OnConferenceListUpdated?): Int =
        reactToCompletableSuccess(event, "Video layout change event is missing") { listEvent ->
            accountId
                .takeIf { it == event?.vccsAccountHandle }
                ?: throw IllegalArgumentException("Invalid account ID")
            // A null or false result from withDetails both end in IllegalStateException, so
            // success needs a confirmed match.
            impl.withDetails(conferenceId, listEvent) {
                // currentVideoLayout holds a number, so the requested enum is compared through its
                // value.
                it.currentVideoLayout == layout.value
            }?.takeIf { it }
                ?: throw IllegalStateException("Video layout hasn't changed!")
        }

    override fun onMixerOptionsCommandFailure(api: SipVccsConferenceApi?, error: VccsConference.OnMixerOptionsCommandFailure?): Int =
        reactToCompletableError(error) { "Error [${it.subscribeFailureErrorCode}]: ${it.subscribeFailureReason}" }
}
