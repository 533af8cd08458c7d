package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Remotesync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the remote sync server (message history kept on a server) that the engine's remote
 * sync module connects to in a real build; part of the engine stand-in {@link JniPbBridge}, which
 * hands it the remoteSync requests. It keeps, for the life of the process, each account's synced items
 * ("xmpp:user@domain" or "tel:number") with the server ids it gives them and the rising revision of
 * their last change, and answers from them:
 * <ul>
 * <li>a session connects (connecting, then connected) once its settings name a server, else fails;
 * it syncs the accounts of its settings, then those it sets;</li>
 * <li>a synced item is stored (a known client id or server id updates the stored one) and gets a server
 * id; an item update (read, deleted, state) or a conversation update (read or deleted up to a created
 * time) changes the stored items; each change gets a new revision and is notified to the account's
 * other connected sessions;</li>
 * <li>fetches by revision or by created time (a bound of 0 is open) and by conversation (each with
 * its latest item and its unread and total counts) return the stored items; message counts count
 * them.</li>
 * </ul>
 */
final class RemoteSyncServer {

    private static final String[] NO_ACCOUNTS = {};

    private static final class Session {
        int phoneHandle;
        String url = "";
        String[] accounts = NO_ACCOUNTS;
        boolean connected;
    }

    private static final class Stored {
        final Remotesync.RemoteSyncItem item;
        long revision;

        Stored(Remotesync.RemoteSyncItem item) {
            this.item = item;
        }
    }

    private static final Object lock = new Object();
    private static final Map<Integer, Session> sessions = new HashMap<>();
    /** The items by server id, in the order they were stored. */
    private static final Map<Long, Stored> items = new LinkedHashMap<>();
    private static long revision;
    private static long nextServerId = 1;
    private static long nextRequest = 1;

    private RemoteSyncServer() {
    }

    /** The rules of the remoteSync requests; each request of a session gets a new request id. */
    static void addRules(Map<String, JniPbBridge.Rule> rules) {
        rules.put("remoteSync.create", (a, r) -> session(r.handle).phoneHandle = a.remoteSync.phoneHandle);
        rule(rules, "configureSettings", (a, r) -> {
            Remotesync.RemoteSyncSettings settings = a.remoteSync.configureSettings.remoteSyncSettings;
            Session s = session(a.remoteSync.configureSettings.syncSession);
            s.url = settings.wsSettings == null ? "" : settings.wsSettings.webSocketURL;
            s.accounts = settings.accounts;
        });
        rule(rules, "connect", (a, r) -> {
            Session s = session(a.remoteSync.connect.syncSession);
            connectionState(a.remoteSync, a.remoteSync.connect.syncSession, Remotesync.RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED, Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTING);
            s.connected = !s.url.isEmpty();
            connectionState(a.remoteSync, a.remoteSync.connect.syncSession, Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTING,
                    s.connected ? Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTED : Remotesync.RemoteSyncTypes.CONNECTIONSTATE_FAILED);
        });
        rule(rules, "disconnect", (a, r) -> {
            Session s = session(a.remoteSync.disconnect.syncSession);
            if (s.connected) {
                s.connected = false;
                connectionState(a.remoteSync, a.remoteSync.disconnect.syncSession, Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTED, Remotesync.RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED);
            }
        });
        rule(rules, "setAccounts", (a, r) -> {
            session(a.remoteSync.setAccounts.syncSession).accounts = a.remoteSync.setAccounts.accounts;
            Message.Events e = events(a.remoteSync, a.remoteSync.setAccounts.syncSession);
            e.remoteSync.setAccounts = new Remotesync.RemoteSyncEvents.SetAccountsEvent();
            e.remoteSync.setAccounts.requestID = r.syncRequestHandle;
            JniPbBridge.queue(a.remoteSync.phoneHandle, e);
        });
        rule(rules, "syncItem", (a, r) -> sync(a.remoteSync, a.remoteSync.syncItem.syncSession, r.syncRequestHandle, a.remoteSync.syncItem.itemToSync));
        rule(rules, "syncItems", (a, r) -> sync(a.remoteSync, a.remoteSync.syncItems.syncSession, r.syncRequestHandle, a.remoteSync.syncItems.itemsToSync));
        rule(rules, "updateItem", (a, r) -> {
            Remotesync.RemoteSyncApi.UpdateItem u = a.remoteSync.updateItem;
            Message.Events e = events(a.remoteSync, u.syncSession);
            synchronized (lock) {
                Stored stored = items.get(u.serverID);
                if (stored == null) {
                    e.remoteSync.onError = new Remotesync.RemoteSyncEvents.OnErrorEvent();
                    e.remoteSync.onError.requestID = r.syncRequestHandle;
                    e.remoteSync.onError.errorCode = "NOT_FOUND";
                    e.remoteSync.onError.errorMessage = "no item with server id " + u.serverID;
                    JniPbBridge.queue(a.remoteSync.phoneHandle, e);
                    return;
                }
                stored.item.itemRead = u.itemRead;
                stored.item.itemDeleted = u.itemDeleted;
                stored.item.state = u.itemState;
                stored.revision = ++revision;
                e.remoteSync.updateItemComplete = new Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent();
                e.remoteSync.updateItemComplete.requestID = r.syncRequestHandle;
                e.remoteSync.updateItemComplete.revision = revision;
                e.remoteSync.updateItemComplete.delta = update(stored, true);
                notifyOthers(u.syncSession, stored.item.account, stored);
            }
            JniPbBridge.queue(a.remoteSync.phoneHandle, e);
        });
        rule(rules, "updateConversation", (a, r) -> {
            Remotesync.RemoteSyncApi.UpdateConversation u = a.remoteSync.updateConversation;
            Remotesync.RemoteSyncEvents.ConversationUpdatedEvent updated = new Remotesync.RemoteSyncEvents.ConversationUpdatedEvent();
            updated.conversationID = u.conversationID;
            updated.highestClientCreatedTime = u.highestClientCreatedTime;
            updated.setItemsRead = u.setItemsRead;
            updated.setItemsDeleted = u.setItemsDeleted;
            synchronized (lock) {
                updated.revision = ++revision;
                for (Stored s : items.values()) {
                    Remotesync.RemoteSyncItem item = s.item;
                    if (item.account.equals(u.accountID) && item.conversationID.equals(u.conversationID)
                            && (u.highestClientCreatedTime == 0 || item.clientTimestamp <= u.highestClientCreatedTime)) {
                        item.itemRead |= u.setItemsRead;
                        item.itemDeleted |= u.setItemsDeleted;
                        s.revision = revision;
                    }
                }
                for (Map.Entry<Integer, Session> other : sessions.entrySet()) {
                    if (other.getKey() != u.syncSession && other.getValue().connected && Arrays.asList(other.getValue().accounts).contains(u.accountID)) {
                        Message.Events e = events(other.getValue().phoneHandle, other.getKey());
                        e.remoteSync.conversationUpdated = updated; // requestID 0: not the other session's own request
                        JniPbBridge.queue(other.getValue().phoneHandle, e);
                    }
                }
            }
            Message.Events e = events(a.remoteSync, u.syncSession);
            e.remoteSync.conversationUpdated = copy(updated, new Remotesync.RemoteSyncEvents.ConversationUpdatedEvent());
            e.remoteSync.conversationUpdated.requestID = r.syncRequestHandle;
            JniPbBridge.queue(a.remoteSync.phoneHandle, e);
        });
        rule(rules, "fetchRangeRevision", (a, r) -> {
            Remotesync.RemoteSyncApi.FetchRangeRevision f = a.remoteSync.fetchRangeRevision;
            fetchRange(a.remoteSync, f.syncSession, r.syncRequestHandle, f.itemTypes, f.conversationID, f.account, f.includeDeleted, f.count, f.offset, f.ascending,
                    s -> within(s.revision, f.lowestRevision, f.highestRevision), Comparator.comparingLong(s -> s.revision));
        });
        rule(rules, "fetchRangeCreatedTime", (a, r) -> {
            Remotesync.RemoteSyncApi.FetchRangeCreatedTime f = a.remoteSync.fetchRangeCreatedTime;
            fetchRange(a.remoteSync, f.syncSession, r.syncRequestHandle, f.itemTypes, f.conversationID, f.account, f.includeDeleted, f.count, f.offset, f.ascending,
                    s -> within(s.item.clientTimestamp, f.lowestCreatedTime, f.highestCreatedTime), Comparator.comparingLong(s -> s.item.clientTimestamp));
        });
        rule(rules, "fetchConversations", (a, r) -> fetchConversations(a.remoteSync, r.syncRequestHandle));
        rule(rules, "getMessageCount", (a, r) -> {
            Remotesync.RemoteSyncApi.GetMessageCount g = a.remoteSync.getMessageCount;
            Message.Events e = events(a.remoteSync, g.syncSession);
            e.remoteSync.messageCount = new Remotesync.RemoteSyncEvents.MessageCountEvent();
            e.remoteSync.messageCount.requestID = r.syncRequestHandle;
            synchronized (lock) {
                for (Stored s : items.values()) {
                    if (s.item.account.equals(g.accountID) && !s.item.itemDeleted && (g.types.length == 0 || contains(g.types, s.item.itemType))) {
                        e.remoteSync.messageCount.total++;
                        if (!s.item.itemRead) e.remoteSync.messageCount.unread++;
                    }
                }
            }
            JniPbBridge.queue(a.remoteSync.phoneHandle, e);
        });
    }

    private static void rule(Map<String, JniPbBridge.Rule> rules, String request, JniPbBridge.Rule rule) {
        rules.put("remoteSync." + request, (a, r) -> {
            synchronized (lock) {
                r.syncRequestHandle = nextRequest++;
            }
            rule.apply(a, r);
        });
    }

    private static Session session(int handle) {
        synchronized (lock) {
            return sessions.computeIfAbsent(handle, h -> new Session());
        }
    }

    private static Message.Events events(Remotesync.RemoteSyncApi request, int session) {
        return events(request.phoneHandle, session);
    }

    private static Message.Events events(int phoneHandle, int session) {
        Message.Events e = new Message.Events();
        e.remoteSync = new Remotesync.RemoteSyncEvents();
        e.remoteSync.phoneHandle = phoneHandle;
        e.remoteSync.sessionHandle = session;
        return e;
    }

    private static void connectionState(Remotesync.RemoteSyncApi request, int session, int previous, int current) {
        Message.Events e = events(request, session);
        e.remoteSync.connectionState = new Remotesync.RemoteSyncEvents.ConnectionStateEvent();
        e.remoteSync.connectionState.previousState = previous;
        e.remoteSync.connectionState.currentState = current;
        JniPbBridge.queue(request.phoneHandle, e);
    }

    /** Stores the items (a known client or server id of the account updates the stored item) under one new revision. */
    private static void sync(Remotesync.RemoteSyncApi request, int session, long requestId, Remotesync.RemoteSyncItem... toSync) {
        Message.Events e = events(request, session);
        e.remoteSync.syncItemsComplete = new Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent();
        e.remoteSync.syncItemsComplete.requestID = requestId;
        List<Remotesync.RemoteSyncItemUpdate> updates = new ArrayList<>();
        synchronized (lock) {
            e.remoteSync.syncItemsComplete.revision = ++revision;
            for (Remotesync.RemoteSyncItem sent : toSync) {
                Remotesync.RemoteSyncItem item = copy(sent, new Remotesync.RemoteSyncItem());
                Stored stored = items.get(item.serverID);
                for (Stored s : items.values()) {
                    if (stored == null && !item.clientID.isEmpty() && s.item.account.equals(item.account) && s.item.clientID.equals(item.clientID)) {
                        stored = s;
                    }
                }
                boolean preexists = stored != null;
                item.serverID = preexists ? stored.item.serverID : nextServerId++;
                stored = new Stored(item);
                stored.revision = revision;
                items.put(item.serverID, stored);
                updates.add(update(stored, preexists));
                notifyOthers(session, item.account, stored);
            }
        }
        e.remoteSync.syncItemsComplete.items = updates.toArray(new Remotesync.RemoteSyncItemUpdate[0]);
        JniPbBridge.queue(request.phoneHandle, e);
    }

    private static Remotesync.RemoteSyncItemUpdate update(Stored stored, boolean preexists) {
        Remotesync.RemoteSyncItemUpdate u = new Remotesync.RemoteSyncItemUpdate();
        u.serverID = stored.item.serverID;
        u.clientID = stored.item.clientID;
        u.preexists = preexists;
        u.clientCreatedTime = stored.item.clientTimestamp;
        u.itemRead = stored.item.itemRead;
        u.itemState = stored.item.state;
        u.itemDeleted = stored.item.itemDeleted;
        return u;
    }

    /** The changed item goes to the other connected sessions that sync its account. */
    private static void notifyOthers(int session, String account, Stored stored) {
        for (Map.Entry<Integer, Session> other : sessions.entrySet()) {
            if (other.getKey() != session && other.getValue().connected && Arrays.asList(other.getValue().accounts).contains(account)) {
                Message.Events e = events(other.getValue().phoneHandle, other.getKey());
                e.remoteSync.notificationUpdate = new Remotesync.RemoteSyncEvents.NotificationUpdateEvent();
                e.remoteSync.notificationUpdate.revision = stored.revision;
                e.remoteSync.notificationUpdate.items = new Remotesync.RemoteSyncItem[]{copy(stored.item, new Remotesync.RemoteSyncItem())};
                JniPbBridge.queue(other.getValue().phoneHandle, e);
            }
        }
    }

    private static void fetchRange(Remotesync.RemoteSyncApi request, int session, long requestId, int[] types, String conversationId, String account,
                                   boolean includeDeleted, int count, int offset, boolean ascending, Predicate<Stored> inRange, Comparator<Stored> order) {
        Message.Events e = events(request, session);
        e.remoteSync.fetchRangeComplete = new Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent();
        e.remoteSync.fetchRangeComplete.requestID = requestId;
        e.remoteSync.fetchRangeComplete.requestOffset = offset;
        e.remoteSync.fetchRangeComplete.requestCount = count;
        List<Stored> found = new ArrayList<>();
        synchronized (lock) {
            List<String> accounts = account.isEmpty() ? Arrays.asList(session(session).accounts) : Arrays.asList(account);
            for (Stored s : items.values()) {
                Remotesync.RemoteSyncItem item = s.item;
                if (accounts.contains(item.account) && (types.length == 0 || contains(types, item.itemType)) && (conversationId.isEmpty() || conversationId.equals(item.conversationID))
                        && (includeDeleted || !item.itemDeleted) && inRange.test(s)) {
                    found.add(s);
                }
            }
        }
        found.sort(ascending ? order : order.reversed());
        e.remoteSync.fetchRangeComplete.items = page(found, offset, count).stream().map(s -> copy(s.item, new Remotesync.RemoteSyncItem())).toArray(Remotesync.RemoteSyncItem[]::new);
        JniPbBridge.queue(request.phoneHandle, e);
    }

    /** The session's conversations (those asked for, or those with items created in the range), latest first, each with its latest item and counts. */
    private static void fetchConversations(Remotesync.RemoteSyncApi request, long requestId) {
        Remotesync.RemoteSyncApi.FetchConversations f = request.fetchConversations;
        Message.Events e = events(request, f.syncSession);
        e.remoteSync.fetchConversationsComplete = new Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent();
        e.remoteSync.fetchConversationsComplete.requestID = requestId;
        e.remoteSync.fetchConversationsComplete.requestOffset = f.offset;
        e.remoteSync.fetchConversationsComplete.requestCount = f.count;
        Map<String, Remotesync.RemoteSyncConversationThreadItem> threads = new LinkedHashMap<>();
        synchronized (lock) {
            List<String> accounts = Arrays.asList(session(f.syncSession).accounts);
            for (Stored s : items.values()) {
                Remotesync.RemoteSyncItem item = s.item;
                if (!accounts.contains(item.account) || (f.conversationIDs.length > 0 && !Arrays.asList(f.conversationIDs).contains(item.conversationID))) {
                    continue;
                }
                Remotesync.RemoteSyncConversationThreadItem thread = threads.computeIfAbsent(item.conversationID, id -> {
                    Remotesync.RemoteSyncConversationThreadItem t = new Remotesync.RemoteSyncConversationThreadItem();
                    t.unreadMessages = 0;
                    t.totalMessages = 0;
                    return t;
                });
                if (thread.latestMessage == null || item.clientTimestamp >= thread.latestMessage.clientTimestamp) {
                    thread.latestMessage = item;
                    thread.hasLatestMessage = true;
                }
                if (!item.itemDeleted) {
                    thread.totalMessages++;
                    if (!item.itemRead) thread.unreadMessages++;
                }
            }
            List<Remotesync.RemoteSyncConversationThreadItem> found = new ArrayList<>();
            for (Remotesync.RemoteSyncConversationThreadItem thread : threads.values()) {
                if (f.conversationIDs.length > 0 || within(thread.latestMessage.clientTimestamp, f.lowestClientCreatedTime, f.highestClientCreatedTime)) {
                    thread.latestMessage = copy(thread.latestMessage, new Remotesync.RemoteSyncItem());
                    found.add(thread);
                }
            }
            found.sort(Comparator.comparingLong((Remotesync.RemoteSyncConversationThreadItem t) -> t.latestMessage.clientTimestamp).reversed());
            e.remoteSync.fetchConversationsComplete.items = page(found, f.offset, f.count).toArray(new Remotesync.RemoteSyncConversationThreadItem[0]);
        }
        JniPbBridge.queue(request.phoneHandle, e);
    }

    /** A bound of 0 leaves that side of the range open. */
    private static boolean within(long value, long lowest, long highest) {
        return (lowest == 0 || value >= lowest) && (highest == 0 || value <= highest);
    }

    private static boolean contains(int[] values, int value) {
        return Arrays.stream(values).anyMatch(v -> v == value);
    }

    /** The count (all when 0) found from the offset on. */
    private static <T> List<T> page(List<T> found, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), found.size());
        return found.subList(from, count <= 0 ? found.size() : Math.min(found.size(), from + count));
    }

    private static <T extends com.google.protobuf.nano.MessageNano> T copy(T from, T to) {
        try {
            return com.google.protobuf.nano.MessageNano.mergeFrom(to, com.google.protobuf.nano.MessageNano.toByteArray(from));
        } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException(e);
        }
    }
}
