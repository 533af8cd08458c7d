/*
 * Callbacks for server info, failed event posts and errors, paired with an adapter of empty
 * bodies. Implementers choose between writing all three callbacks and extending the adapter.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.CpBIEventsApi;
import com.rendator.sdk.pb.Bievents;

/**
 * Callbacks of the BI events module. Events are delivered on the SDK thread.
 */
public interface CpBIEventsHandler {
    void onServerInfo(CpBIEventsApi sender, Bievents.onServerInfoEvent event);

    void onEventFailure(CpBIEventsApi sender, Bievents.onPostFailureEvent event);

    void onError(CpBIEventsApi sender, Bievents.onErrorEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class BIEventsHandlerAdapter implements CpBIEventsHandler {
        /**
         * Empty bodies: an event that is not overridden is ignored.
         */
        @Override public void onServerInfo(CpBIEventsApi sender, Bievents.onServerInfoEvent event) { }
        @Override public void onEventFailure(CpBIEventsApi sender, Bievents.onPostFailureEvent event) { }
        @Override public void onError(CpBIEventsApi sender, Bievents.onErrorEvent event) { }
    }
}
