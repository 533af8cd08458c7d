/*
 * Holds mutable conference settings: two PINs and dropBoxToken as strings, a VccsConference video
 * layout, frameRate and overrunMinutes as integers, and four Boolean switches.
 */
package com.lanvino.common.controller.collaboration.rx.entities

import com.rendator.sdk.pb.VccsConference

/**
 * The defaults are the Focus layout, a frame rate of 10, zero overrun minutes and sendSummaryEmail
 * on; every string is empty and every other Boolean is off.
 */
data class ConferenceConfigValues(var participantPin: String = "",
                                  var moderatorPin: String = "",
                                  var videoLayout: VccsConference.VideoLayout = VccsConference.VideoLayout.Focus,
                                  var frameRate: Int = 10,
                                  var isModerated: Boolean = false,
                                  var overrunMinutes: Int = 0,
                                  var dropBoxToken: String = "",
                                  var sendSummaryEmail: Boolean = true,
                                  var recordAudioOnly: Boolean = false,
                                  var autoRecord: Boolean = false)
