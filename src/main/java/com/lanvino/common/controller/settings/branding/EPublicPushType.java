package com.lanvino.common.controller.settings.branding;

/**
 * Public push notification types.
 */
public enum EPublicPushType {
    /**
     * Lookup by name is case-insensitive; null or unknown names throw IllegalArgumentException.
     */
    DualAlternate,
    SingleAlternate,
    DualPersistent,
    SingleTakeover;

    /**
     * Method performs case-insensitive search of a value EPublicPushType.
     * Case-insensitive version of {@link #valueOf(String)}.
     */
    public static EPublicPushType valueOfIgnoreCase(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // search ignoring case
        for (EPublicPushType e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        throw new IllegalArgumentException();
    }
}
