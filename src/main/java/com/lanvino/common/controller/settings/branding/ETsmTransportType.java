/*
 * Auto is ordinal 0, so provisioned values begin at UDP, which is ordinal 1.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Transport of the TSM tunnel; the ordinal is the engine's tunnel transport value. Provisioned values start at UDP.
 */
public enum ETsmTransportType {
    Auto,
    UDP,
    TCP,
    TLS,
    DTLS;
}
