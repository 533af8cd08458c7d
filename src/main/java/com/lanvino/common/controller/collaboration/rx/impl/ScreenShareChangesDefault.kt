/*
 * No-op call for the screen-share stream: it ignores the API and returns zero.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal object ScreenShareChangesDefault : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = 0
}
