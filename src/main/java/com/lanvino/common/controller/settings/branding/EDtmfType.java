/*
 * Provisioned by ordinal: 0 RFC, 1 SIP, 2 INBAND.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * DTMF transport of a SIP account. Provisioned as an ordinal.
 */
public enum EDtmfType {
    RFC,
    SIP,
    INBAND;
}
