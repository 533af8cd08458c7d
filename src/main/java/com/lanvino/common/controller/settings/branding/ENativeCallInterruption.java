/*
 * Three exclusive choices: no audio, tones, or a played announcement.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * What the remote party hears while a SIP call is held for a native (cellular) call.
 */
public enum ENativeCallInterruption {
    Silence,
    Tones,
    Announcement;
}
