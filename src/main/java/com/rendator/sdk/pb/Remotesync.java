/*
 * Wraps remote-sync messages: conversation thread and item records, an item-update record, sync
 * settings, and a set of events that mostly carry a requestID and sometimes a revision. Nested
 * single messages become wrappers on demand and come back as null when absent. Repeated fields
 * become a fresh ArrayList of new wrappers on each call. Every wrapper shares the underlying nano
 * objects rather than copying them, so an edit made through one view is seen through all the
 * others. Items and settings are built with chained setters that return this.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Remotesync; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Remotesync {
    /**
     * Read-only view of one conversation thread: its latest message plus unread and total message
     * counts, all read straight from the shared nano message.
     */
    public static class RemoteSyncConversationThreadItem {
        private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem nano;

        public RemoteSyncConversationThreadItem(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem nano) {
            this.nano = nano;
        }

        public RemoteSyncConversationThreadItem() {
            this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem();
        }

        public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem getNano() {
            return this.nano;
        }

        /**
         * Returns null when no latest message is set, otherwise a new RemoteSyncItem over the same
         * nano item. Two calls therefore give distinct wrappers that are not == to each other, yet
         * setters on either one change the same stored message.
         */
        public Remotesync.RemoteSyncItem getLatestMessage() {
            return this.nano.latestMessage == null ? null : new Remotesync.RemoteSyncItem(this.nano.latestMessage);
        }

        /**
         * The counts are returned as stored; nothing in this class checks that unread stays within
         * total or that either is non-negative.
         */
        public int getUnreadMessages() {
            return this.nano.unreadMessages;
        }

        public int getTotalMessages() {
            return this.nano.totalMessages;
        }
    }

    /**
     * Wraps the container message; the nested classes below are independent static wrappers that
     * each hold their own nano event, not views into this object.
     */
    public static class RemoteSyncEvents {
        private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents nano;

        public RemoteSyncEvents(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents nano) {
            this.nano = nano;
        }

        public RemoteSyncEvents() {
            this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents();
        }

        public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents getNano() {
            return this.nano;
        }

        /**
         * Reports a state change as two raw int codes with no enum mapping applied, so the caller
         * decides what each code means and which transitions matter.
         */
        public static class ConnectionStateEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent nano;

            public ConnectionStateEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent nano) {
                this.nano = nano;
            }

            public ConnectionStateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent getNano() {
                return this.nano;
            }

            public int getCurrentState() {
                return this.nano.currentState;
            }

            public int getPreviousState() {
                return this.nano.previousState;
            }
        }

        /**
         * Pairs a requestID and conversationID with two flags read as stored; nothing here makes
         * the read and deleted flags exclusive, so both can be true at once.
         */
        public static class ConversationUpdatedEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent nano;

            public ConversationUpdatedEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent nano) {
                this.nano = nano;
            }

            public ConversationUpdatedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }

            public String getConversationID() {
                return this.nano.conversationID;
            }

            public boolean getSetItemsRead() {
                return this.nano.setItemsRead;
            }

            public boolean getSetItemsDeleted() {
                return this.nano.setItemsDeleted;
            }
        }

        /**
         * Completion event for a conversation fetch: the requestID plus the fetched threads as
         * RemoteSyncConversationThreadItem wrappers.
         */
        public static class FetchConversationsCompleteEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent nano;

            public FetchConversationsCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent nano) {
                this.nano = nano;
            }

            public FetchConversationsCompleteEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }

            /**
             * Builds a new list on every call by wrapping each element of the items array in array
             * order, so an empty array gives an empty list. Adding to or removing from the
             * returned list leaves the message untouched, but setters reached through an element's
             * wrappers edit the shared nano items.
             */
            public java.util.List<Remotesync.RemoteSyncConversationThreadItem> getItemsList() {
                java.util.List<Remotesync.RemoteSyncConversationThreadItem> list = new java.util.ArrayList<Remotesync.RemoteSyncConversationThreadItem>();
                for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem val : this.nano.items) {
                    list.add(new Remotesync.RemoteSyncConversationThreadItem(val));
                }
                return list;
            }
        }

        /**
         * Completion event for a range fetch: the requestID and the fetched items, which can be
         * counted without building their wrappers.
         */
        public static class FetchRangeCompleteEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent nano;

            public FetchRangeCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent nano) {
                this.nano = nano;
            }

            public FetchRangeCompleteEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent getNano() {
                return this.nano;
            }

            /**
             * Reads the array length directly, so it allocates nothing; with three items it
             * returns 3, whereas getItemsList().size() would first create three wrappers and a
             * list.
             */
            public int getItemsCount() {
                return this.nano.items.length;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }

            /**
             * Same conversion as in FetchConversationsCompleteEvent, but it yields plain
             * RemoteSyncItem wrappers; each call returns a new list over the same nano items.
             */
            public java.util.List<Remotesync.RemoteSyncItem> getItemsList() {
                java.util.List<Remotesync.RemoteSyncItem> list = new java.util.ArrayList<Remotesync.RemoteSyncItem>();
                for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem val : this.nano.items) {
                    list.add(new Remotesync.RemoteSyncItem(val));
                }
                return list;
            }
        }

        /**
         * Exposes only the requestID; any other field of the message has to be read from
         * getNano().
         */
        public static class MessageCountEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent nano;

            public MessageCountEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent nano) {
                this.nano = nano;
            }

            public MessageCountEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }
        }

        /**
         * Carries a batch of items together with a revision number and offers both a cheap count
         * and a wrapped list of the items.
         */
        public static class NotificationUpdateEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent nano;

            public NotificationUpdateEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent nano) {
                this.nano = nano;
            }

            public NotificationUpdateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent getNano() {
                return this.nano;
            }

            /**
             * Returns items.length without wrapping, the cheap way to test for an empty batch
             * before calling getItemsList().
             */
            public int getItemsCount() {
                return this.nano.items.length;
            }

            /**
             * Each call makes a new ArrayList with a new RemoteSyncItem per array element, in
             * array order, all sharing the nano items.
             */
            public java.util.List<Remotesync.RemoteSyncItem> getItemsList() {
                java.util.List<Remotesync.RemoteSyncItem> list = new java.util.ArrayList<Remotesync.RemoteSyncItem>();
                for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem val : this.nano.items) {
                    list.add(new Remotesync.RemoteSyncItem(val));
                }
                return list;
            }

            /**
             * The revision is a long returned as stored; this wrapper does not compare it with the
             * revision of any earlier event.
             */
            public long getRevision() {
                return this.nano.revision;
            }
        }

        /**
         * Carries the requestID with an error code and message, both as strings, unlike the int
         * error codes used by the conference failure events.
         */
        public static class OnErrorEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent nano;

            public OnErrorEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent nano) {
                this.nano = nano;
            }

            public OnErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }

            public String getErrorCode() {
                return this.nano.errorCode;
            }

            public String getErrorMessage() {
                return this.nano.errorMessage;
            }
        }

        /**
         * Acknowledgement that carries only the requestID; anything else in the message is reached
         * through getNano().
         */
        public static class SetAccountsEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent nano;

            public SetAccountsEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent nano) {
                this.nano = nano;
            }

            public SetAccountsEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }
        }

        /**
         * Completion of an item sync: the requestID, a revision, and a list of
         * RemoteSyncItemUpdate records rather than full items.
         */
        public static class SyncItemsCompleteEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent nano;

            public SyncItemsCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent nano) {
                this.nano = nano;
            }

            public SyncItemsCompleteEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }

            /**
             * Wraps every element of the items array as a RemoteSyncItemUpdate, in order, into a
             * new list on each call; the wrappers share the nano updates.
             */
            public java.util.List<Remotesync.RemoteSyncItemUpdate> getItemsList() {
                java.util.List<Remotesync.RemoteSyncItemUpdate> list = new java.util.ArrayList<Remotesync.RemoteSyncItemUpdate>();
                for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate val : this.nano.items) {
                    list.add(new Remotesync.RemoteSyncItemUpdate(val));
                }
                return list;
            }

            public long getRevision() {
                return this.nano.revision;
            }
        }

        /**
         * Holds a single long delta returned with no unit conversion or sign change.
         */
        public static class TimestampDeltaEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent nano;

            public TimestampDeltaEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent nano) {
                this.nano = nano;
            }

            public TimestampDeltaEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent getNano() {
                return this.nano;
            }

            public long getTimestampDelta() {
                return this.nano.timestampDelta;
            }
        }

        /**
         * Result of updating one item: the requestID, a revision, and an optional delta.
         */
        public static class UpdateItemCompleteEvent {
            private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent nano;

            public UpdateItemCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent nano) {
                this.nano = nano;
            }

            public UpdateItemCompleteEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent();
            }

            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent getNano() {
                return this.nano;
            }

            public long getRequestID() {
                return this.nano.requestID;
            }

            public Remotesync.RemoteSyncItemUpdate getDelta() {
                // Returns null when the message has no delta, otherwise a new RemoteSyncItemUpdate
                // over the stored nano delta.
                return this.nano.delta == null ? null : new Remotesync.RemoteSyncItemUpdate(this.nano.delta);
            }

            public long getRevision() {
                return this.nano.revision;
            }
        }
    }

    /**
     * One synced item, both readable and buildable. For example, new
     * RemoteSyncItem().setAccount(a).setContent(c).setItemRead(false) writes three fields into one
     * nano message and returns the same wrapper at each step.
     */
    public static class RemoteSyncItem {
        private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem nano;

        public RemoteSyncItem(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem nano) {
            this.nano = nano;
        }

        public RemoteSyncItem() {
            this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
        }

        public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem getNano() {
            return this.nano;
        }

        public String getUniqueID() {
            return this.nano.uniqueID;
        }

        public long getClientTimestamp() {
            return this.nano.clientTimestamp;
        }

        public boolean getItemRead() {
            return this.nano.itemRead;
        }

        public int getItemType() {
            return this.nano.itemType;
        }

        public boolean getItemDeleted() {
            return this.nano.itemDeleted;
        }

        public int getState() {
            return this.nano.state;
        }

        public String getContent() {
            return this.nano.content;
        }

        public long getServerID() {
            return this.nano.serverID;
        }

        public String getAccount() {
            return this.nano.account;
        }

        public String getTo() {
            return this.nano.to;
        }

        /**
         * This and the setters below store their argument as given, null included, and return
         * this; no id, timestamp or int code is validated or normalised here.
         */
        public RemoteSyncItem setUniqueID(String uniqueID) {
            this.nano.uniqueID = uniqueID;
            return this;
        }

        public RemoteSyncItem setConversationID(String conversationID) {
            this.nano.conversationID = conversationID;
            return this;
        }

        public RemoteSyncItem setAccount(String account) {
            this.nano.account = account;
            return this;
        }

        public RemoteSyncItem setState(int state) {
            this.nano.state = state;
            return this;
        }

        public RemoteSyncItem setTo(String to) {
            this.nano.to = to;
            return this;
        }

        public RemoteSyncItem setFrom(String from) {
            this.nano.from = from;
            return this;
        }

        public RemoteSyncItem setContent(String content) {
            this.nano.content = content;
            return this;
        }

        public RemoteSyncItem setContentType(String contentType) {
            this.nano.contentType = contentType;
            return this;
        }

        public RemoteSyncItem setClientID(String clientID) {
            this.nano.clientID = clientID;
            return this;
        }

        /**
         * Stores the long unchanged; getClientTimestamp() returns exactly this value, with no
         * clock conversion.
         */
        public RemoteSyncItem setClientTimestamp(long clientTimestamp) {
            this.nano.clientTimestamp = clientTimestamp;
            return this;
        }

        public RemoteSyncItem setItemDeleted(boolean itemDeleted) {
            this.nano.itemDeleted = itemDeleted;
            return this;
        }

        public RemoteSyncItem setItemRead(boolean itemRead) {
            this.nano.itemRead = itemRead;
            return this;
        }

        public RemoteSyncItem setItemType(int itemType) {
            this.nano.itemType = itemType;
            return this;
        }

        public RemoteSyncItem setServerID(long serverID) {
            this.nano.serverID = serverID;
            return this;
        }

        /**
         * The source int is written here, but this class has no getter for it, so it is read back
         * only through getNano().
         */
        public RemoteSyncItem setSource(int source) {
            this.nano.source = source;
            return this;
        }

        public String getFrom() {
            return this.nano.from;
        }

        public String getConversationID() {
            return this.nano.conversationID;
        }
    }

    /**
     * Read-only view of the result for one item: its client and server ids, read and deleted
     * flags, and whether it preexists.
     */
    public static class RemoteSyncItemUpdate {
        private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate nano;

        public RemoteSyncItemUpdate(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate nano) {
            this.nano = nano;
        }

        public RemoteSyncItemUpdate() {
            this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate();
        }

        public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate getNano() {
            return this.nano;
        }

        public boolean getItemDeleted() {
            return this.nano.itemDeleted;
        }

        public String getClientID() {
            return this.nano.clientID;
        }

        public long getServerID() {
            return this.nano.serverID;
        }

        public boolean getItemRead() {
            return this.nano.itemRead;
        }

        public boolean getPreexists() {
            return this.nano.preexists;
        }
    }

    /**
     * Settings built with chained setters; accounts accumulate one per addAccount call.
     */
    public static class RemoteSyncSettings {
        private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings nano;

        public RemoteSyncSettings(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings nano) {
            this.nano = nano;
        }

        public RemoteSyncSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings();
        }

        public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings getNano() {
            return this.nano;
        }

        /**
         * Stores the nano object behind wsSettings rather than a copy, so later changes made
         * through that WebSocketSettings also change these settings; a null argument throws
         * NullPointerException at getNano().
         */
        public RemoteSyncSettings setWebSocketSettings(WebSocketSettings wsSettings) {
            this.nano.wsSettings = wsSettings.getNano();
            return this;
        }

        public RemoteSyncSettings setPassword(String password) {
            this.nano.password = password;
            return this;
        }

        /**
         * Grows the accounts array by one with Arrays.copyOf and writes the value into the last
         * slot. With ["a", "b"], adding "c" gives a length-3 array whose index 2 is "c".
         * Duplicates and null are appended as given, and each call copies the whole array, so
         * adding n accounts one at a time costs O(n²) copying.
         */
        public RemoteSyncSettings addAccount(String value) {
            String[] array = java.util.Arrays.copyOf(this.nano.accounts, this.nano.accounts.length + 1);
            array[array.length - 1] = value;
            this.nano.accounts = array;
            return this;
        }
    }
}
