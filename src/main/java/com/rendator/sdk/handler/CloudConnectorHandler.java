/*
 * Callbacks for service connection status, add-user responses and user-added events, paired with
 * an adapter. Implement the interface to receive all three callbacks, or extend the adapter to
 * receive only some of them.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.CpCloudConnectorApi;
import com.rendator.sdk.pb.CloudConnector;

/**
 * Callbacks of the cloud connector module. Events are delivered on the SDK thread.
 */
public interface CloudConnectorHandler {
    /**
     * Each method receives the module that raised the event together with the event data.
     */
    void onServiceConnectionStatusChanged(CpCloudConnectorApi sender, CloudConnector.OnServiceConnectionStatusChanged event);

    void onAddUserResponse(CpCloudConnectorApi sender, CloudConnector.OnAddUserResponse event);

    void onUserAddedEvent(CpCloudConnectorApi sender, CloudConnector.CloudConnectorEvents.UserAddedEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class CloudConnectorHandlerAdapter implements CloudConnectorHandler {
        /**
         * Callbacks that a subclass does not override do nothing, so those events are ignored.
         */
        @Override public void onServiceConnectionStatusChanged(CpCloudConnectorApi sender, CloudConnector.OnServiceConnectionStatusChanged event) { }
        @Override public void onAddUserResponse(CpCloudConnectorApi sender, CloudConnector.OnAddUserResponse event) { }
        @Override public void onUserAddedEvent(CpCloudConnectorApi sender, CloudConnector.CloudConnectorEvents.UserAddedEvent event) { }
    }
}
