package com.lanvino.common.controller.settings.branding;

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
     * AUTO and any unlisted type map to 1; reverse mapping sends every unknown value back to AUTO,
     * so the round trip holds for all four types.
     */
    public int mapToSdkValue() {
        switch (this) {
            case UDP: return 2;
            case TCP: return 3;
            case TLS: return 4;
            default:  return 1;
        }
    };

    public static ESipTransportType mapFromSdkValue(int value) {
        switch (value) {
            case 2: return UDP;
            case 3: return TCP;
            case 4: return TLS;
            default: return AUTO;
        }
    }
}
