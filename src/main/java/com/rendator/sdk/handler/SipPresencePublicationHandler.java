/*
 * Declares the outcome callbacks of a presence publication, success, failure and removal, each
 * with the SipPresencePublication as sender; no adapter exists, so implementers must write all
 * three.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipPresencePublication;
import com.rendator.sdk.pb.Presence;

/**
 * Callbacks of presence publications. Events are delivered on the SDK thread.
 */
public interface SipPresencePublicationHandler {
    void onPublicationSuccess(SipPresencePublication sender, Presence.PresenceEvents.PresencePublicationSuccessEvent event);

    void onPublicationFailure(SipPresencePublication sender, Presence.PresenceEvents.PresencePublicationFailureEvent event);

    void onPublicationRemove(SipPresencePublication sender, Presence.PresenceEvents.PresencePublicationRemoveEvent event);
}
