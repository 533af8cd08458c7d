/*
 * Returns at once for Events messages without a cloud connector part. Otherwise it resolves the
 * phone from the event's handle and calls every registered handler with each sub-event present.
 * Wrapper objects are built inside the loop, so each handler gets its own instance.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CloudConnectorHandler;
import com.rendator.sdk.pb.CloudConnector;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Cloudconnector;

/**
 * Routes cloud connector events to the cloud connector handlers of the phone the event names. An
 * add-user response is delivered both as such and as the user-added event.
 */
class CloudConnectorDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.cloudConnectorEvents == null) {
            return;
        }
        Cloudconnector.CloudConnectorEvents evt = events.cloudConnectorEvents;
        CpCloudConnectorApi api = CpCloudConnectorApi.get(SipPhone.find(evt.phoneHandle));

        // For every handler, the status change is delivered before the add-user events of the same
        // message.
        for (CloudConnectorHandler handler : api.getHandlers()) {
            if (evt.onServiceConnectionStatusChanged != null) {
                handler.onServiceConnectionStatusChanged(api, new CloudConnector.OnServiceConnectionStatusChanged(evt.onServiceConnectionStatusChanged));
            }
            if (evt.onAddUserResponse != null) {
                handler.onAddUserResponse(api, new CloudConnector.OnAddUserResponse(evt.onAddUserResponse));
                // The same raw response feeds this wrapper, so onUserAddedEvent always follows
                // onAddUserResponse for a handler.
                handler.onUserAddedEvent(api, new CloudConnector.CloudConnectorEvents.UserAddedEvent(evt.onAddUserResponse));
            }
        }
    }
}
