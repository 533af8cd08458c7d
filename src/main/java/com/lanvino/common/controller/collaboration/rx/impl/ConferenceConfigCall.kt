/*
 * Function object that sends one conference configuration update through the API and returns the
 * API's integer result. Each setting is taken from a values holder and paired with a matching
 * entry from a flags holder.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues
import com.rendator.sdk.SipVccsConferenceApi

internal class ConferenceConfigCall(
        private val accountId: Int,
        private val conferenceId: Int,
        private val values: ConferenceConfigValues,
        private val flags: ConferenceConfigFlags): (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int {
        return api.setConferenceConfig(
                accountId,
                conferenceId,

                values.participantPin,
                values.moderatorPin,
                values.videoLayout,
                values.frameRate,
                values.isModerated,
                values.overrunMinutes,
                values.dropBoxToken,
                values.sendSummaryEmail,
                values.recordAudioOnly,
                values.autoRecord,

                flags.participantPin,
                flags.moderatorPin,
                flags.videoLayout,
                flags.frameRate,
                flags.isModerated,
                flags.overrunMinutes,
                flags.dropBoxToken,
                flags.sendSummaryEmail,
                flags.recordAudioOnly,
                flags.autoRecord)
    }
}
