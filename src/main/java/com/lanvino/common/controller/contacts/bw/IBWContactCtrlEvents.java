package com.lanvino.common.controller.contacts.bw;

import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

/**
 * Actions the UI calls on the BroadWorks contact controller.
 */
public interface IBWContactCtrlEvents {

    /**
     * Loads the full contact list asynchronously in a background thread and notifies observers when done.
     */
    void reloadContactData();

    /**
     * @return filterable data provider over the loaded contacts, created on first request
     */
    ISimpleDataProvider<BWContactDataObject> getDataProvider();
}
