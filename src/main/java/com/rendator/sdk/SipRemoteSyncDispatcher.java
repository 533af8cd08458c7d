/*
 * Routes remote-sync events from a Message.Events batch to application handlers. When the batch
 * has a remoteSync part, it finds the phone by handle, gets that phone's SipRemoteSyncApi, and
 * wraps the event's session handle in a SipRemoteSync. For each populated event field, in a fixed
 * order from setAccounts to timestampDelta, it calls the matching callback on every handler,
 * wrapping the nano payload in its RemoteSyncEvents class. One event can carry several fields, and
 * each is delivered in turn.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipRemoteSyncHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents;
import com.rendator.sdk.pb.nano.Remotesync;

public class SipRemoteSyncDispatcher implements HandlerDispatcher.ModuleDispatcher {

    @Override
    public void dispatch(Message.Events oEvents) {
        // A batch without a remoteSync part does nothing here.
        if (oEvents.remoteSync != null) {
            Remotesync.RemoteSyncEvents evt = oEvents.remoteSync;
            SipRemoteSyncApi mod = SipRemoteSyncApi.get(SipPhone.find(evt.phoneHandle));
            // The same wrapper is passed to every callback for this event, so handlers can tell
            // sessions apart by its handle.
            SipRemoteSync notification = mod.getRemoteSync(evt.sessionHandle);
            if (evt.setAccounts != null) {
                // getHandlers returns a snapshot of the handlers for all sessions of the module,
                // not only the one keyed by this event's session. Each handler therefore receives
                // every session's events.
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    // A new event object is built for each handler call from the same nano
                    // payload.
                    handler.onSetAccounts(notification, new RemoteSyncEvents.SetAccountsEvent(
                            evt.setAccounts));
                }
            }

            if (evt.notificationUpdate != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onNotificationUpdate(notification, new RemoteSyncEvents.NotificationUpdateEvent(
                            evt.notificationUpdate));
                }
            }

            if (evt.syncItemsComplete != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onSyncItemsComplete(notification, new RemoteSyncEvents.SyncItemsCompleteEvent(
                            evt.syncItemsComplete));
                }
            }

            if (evt.updateItemComplete != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onUpdateItemComplete(notification, new RemoteSyncEvents.UpdateItemCompleteEvent(
                            evt.updateItemComplete));
                }
            }

            if (evt.fetchRangeComplete != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onFetchRangeComplete(notification, new RemoteSyncEvents.FetchRangeCompleteEvent(
                            evt.fetchRangeComplete));
                }
            }

            if (evt.fetchConversationsComplete != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    // The conversation fetch result goes to onFetchConversationComplete.
                    handler.onFetchConversationComplete(notification, new RemoteSyncEvents.FetchConversationsCompleteEvent(
                            evt.fetchConversationsComplete));
                }
            }

            if (evt.messageCount != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onMessageCount(notification, new RemoteSyncEvents.MessageCountEvent(evt.messageCount));
                }
            }

            if (evt.conversationUpdated != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onConversationUpdated(notification, new RemoteSyncEvents.ConversationUpdatedEvent(
                            evt.conversationUpdated));
                }
            }

            // Errors are delivered after any completion events carried in the same message.
            if (evt.onError != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onError(notification, new RemoteSyncEvents.OnErrorEvent(evt.onError));
                }
            }

            if (evt.connectionState != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onConnectionState(notification, new RemoteSyncEvents.ConnectionStateEvent(
                            evt.connectionState));
                }
            }

            // The timestamp delta is the last field checked, so it reaches handlers after every
            // other callback for this event.
            if (evt.timestampDelta != null) {
                for (SipRemoteSyncHandler handler : mod.getHandlers()) {
                    handler.onTimestampDelta(notification, new RemoteSyncEvents.TimestampDeltaEvent(
                            evt.timestampDelta));
                }
            }
        }
    }
}
