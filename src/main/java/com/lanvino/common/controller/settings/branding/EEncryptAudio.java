/*
 * Provisioned by ordinal: 0 Never through 3 BestEffort.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Media encryption (SRTP) policy of a SIP account. Provisioned as an ordinal.
 */
public enum EEncryptAudio {
    Never,
    Always,
    Optionally,
    BestEffort;
}
