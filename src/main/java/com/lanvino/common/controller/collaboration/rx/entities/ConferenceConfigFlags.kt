/*
 * Holds one mutable Boolean per conference setting, named to match the fields of
 * ConferenceConfigValues in the same package.
 */
package com.lanvino.common.controller.collaboration.rx.entities

/**
 * Every flag defaults to false, so a no-argument instance has all ten cleared, and data-class
 * equality compares all ten flags.
 */
data class ConferenceConfigFlags(var participantPin: Boolean = false,
                                 var moderatorPin: Boolean = false,
                                 var videoLayout: Boolean = false,
                                 var frameRate: Boolean = false,
                                 var isModerated: Boolean = false,
                                 var overrunMinutes: Boolean = false,
                                 var dropBoxToken: Boolean = false,
                                 var sendSummaryEmail: Boolean = false,
                                 var recordAudioOnly: Boolean = false,
                                 var autoRecord: Boolean = false)
