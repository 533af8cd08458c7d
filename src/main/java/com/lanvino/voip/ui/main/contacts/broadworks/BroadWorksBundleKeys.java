package com.lanvino.voip.ui.main.contacts.broadworks;

/**
 * Bundle keys shared by the BroadWorks list, display and edit presenters; both must be present for
 * a bundle to be accepted.
 */
final class BroadWorksBundleKeys {

    private BroadWorksBundleKeys() {
    }

    /**
     * expects the value as a boolean
     */
    static final String BROAD_WORKS_ACTIVE = "BROAD_WORKS_ACTIVE";

    /**
     * expects the value as a int
     */
    static final String ITEM_POSITION = "ITEM_POSITION";
}
