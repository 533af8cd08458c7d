/*
 * Lists SIP transport choices for an account and converts them to and from the SDK's integer
 * transport constants. Any SDK value other than UDP, TCP or TLS maps to AUTO, and AUTO maps back
 * to the SDK's auto constant, so round trips hold for all four.
 */
package com.lanvino.common.controller.settings.branding;

import static com.rendator.sdk.pb.nano.Account.TransportType_Auto;
import static com.rendator.sdk.pb.nano.Account.TransportType_TCP;
import static com.rendator.sdk.pb.nano.Account.TransportType_TLS;
import static com.rendator.sdk.pb.nano.Account.TransportType_UDP;

/**
 * Account SIP transport types, with mapping to and from SDK values.
 */
public enum ESipTransportType {
    UDP,
    TCP,
    TLS,
    AUTO;

    /**
     * Method performs case-insensitive search of a value ESipTransportType.
     * Case-insensitive version of {@link #valueOf(String)}.
     */
    public static ESipTransportType valueOfIgnoreCase(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // search ignoring case
        for (ESipTransportType e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        throw new IllegalArgumentException();
    }

    /**
     * The default branch covers AUTO, the only remaining constant.
     */
    public int mapToSdkValue() {
        switch (this) {
            case UDP: return TransportType_UDP;
            case TCP: return TransportType_TCP;
            case TLS: return TransportType_TLS;
            default:  return TransportType_Auto;
        }
    };

    /**
     * Switching on the imported constants requires them to be compile-time int constants; any
     * unknown value yields AUTO rather than an exception.
     */
    public static ESipTransportType mapFromSdkValue(int value) {
        switch (value) {
            case TransportType_UDP: return UDP;
            case TransportType_TCP: return TCP;
            case TransportType_TLS: return TLS;
            default: return AUTO;
        }
    }
}
