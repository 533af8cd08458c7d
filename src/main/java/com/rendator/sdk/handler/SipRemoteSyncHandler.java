/*
 * Declares the eleven callbacks of a remote sync session: account setup, notification updates,
 * completion of sync, update, range and conversation fetches, message counts, conversation
 * updates, errors, connection state and timestamp deltas. Each passes the SipRemoteSync as sender
 * and a typed event; the nested adapter, named SipRemoteSyncAdapter rather than following the
 * HandlerAdapter pattern of the other interfaces, gives all eleven empty bodies.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipRemoteSync;
import com.rendator.sdk.pb.Remotesync;

/**
 * Callbacks of a remote sync session. Events are delivered on the SDK thread.
 */
public interface SipRemoteSyncHandler {
    void onSetAccounts(SipRemoteSync sender, Remotesync.RemoteSyncEvents.SetAccountsEvent event);

    void onNotificationUpdate(SipRemoteSync sender, Remotesync.RemoteSyncEvents.NotificationUpdateEvent event);

    /**
     * This and the update, range and conversation fetch Complete callbacks below each have their
     * own event type, so a handler waiting on one kind of operation overrides just that callback.
     */
    void onSyncItemsComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent event);

    void onUpdateItemComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent event);

    void onFetchRangeComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent event);

    /**
     * The method name is singular while the event type is FetchConversationsCompleteEvent; search
     * by the type when matching it to its source.
     */
    void onFetchConversationComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent event);

    void onMessageCount(SipRemoteSync sender, Remotesync.RemoteSyncEvents.MessageCountEvent event);

    void onConversationUpdated(SipRemoteSync sender, Remotesync.RemoteSyncEvents.ConversationUpdatedEvent event);

    void onError(SipRemoteSync sender, Remotesync.RemoteSyncEvents.OnErrorEvent event);

    void onConnectionState(SipRemoteSync sender, Remotesync.RemoteSyncEvents.ConnectionStateEvent event);

    void onTimestampDelta(SipRemoteSync sender, Remotesync.RemoteSyncEvents.TimestampDeltaEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipRemoteSyncAdapter implements SipRemoteSyncHandler {
        /**
         * Each body is empty, so an unoverridden event, errors included, is discarded for a
         * subclass.
         */
        @Override public void onSetAccounts(SipRemoteSync sender, Remotesync.RemoteSyncEvents.SetAccountsEvent event) { }
        @Override public void onNotificationUpdate(SipRemoteSync sender, Remotesync.RemoteSyncEvents.NotificationUpdateEvent event) { }
        @Override public void onSyncItemsComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent event) { }
        @Override public void onUpdateItemComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent event) { }
        @Override public void onFetchRangeComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent event) { }
        @Override public void onFetchConversationComplete(SipRemoteSync sender, Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent event) { }
        @Override public void onMessageCount(SipRemoteSync sender, Remotesync.RemoteSyncEvents.MessageCountEvent event) { }
        @Override public void onConversationUpdated(SipRemoteSync sender, Remotesync.RemoteSyncEvents.ConversationUpdatedEvent event) { }
        @Override public void onError(SipRemoteSync sender, Remotesync.RemoteSyncEvents.OnErrorEvent event) { }
        @Override public void onConnectionState(SipRemoteSync sender, Remotesync.RemoteSyncEvents.ConnectionStateEvent event) { }
        @Override public void onTimestampDelta(SipRemoteSync sender, Remotesync.RemoteSyncEvents.TimestampDeltaEvent event) { }
    }
}
