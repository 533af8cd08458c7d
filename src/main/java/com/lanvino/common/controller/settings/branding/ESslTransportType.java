/*
 * Names the SSL/TLS protocol levels an account can select, with case-insensitive lookup from a
 * name.
 */
package com.lanvino.common.controller.settings.branding;

public enum ESslTransportType {
    SslNone,
    SslV2,
    SslV3,
    SslV1_0,
    TlsV1_1,
    TlsV1_2,
    SslHighest;

    /**
     * For example "tlsv1_2" gives TlsV1_2; null or an unknown name throws.
     */
    public static ESslTransportType valueOfIgnoreCase(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // search ignoring case
        for (ESslTransportType e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        throw new IllegalArgumentException();
    }
}
