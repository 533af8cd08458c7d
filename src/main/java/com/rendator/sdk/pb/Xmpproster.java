/*
 * Read-only views over roster and presence messages: each class holds one nano message by
 * reference, and its getters return that message's current field values, so a change made through
 * getNano() shows in the next get. Nested messages come back as a fresh wrapper around the same
 * nano object on every call, or as null when the nano field is null. Repeated fields are offered
 * either as a count plus an indexed getter or as a list rebuilt on every call. RosterItem's
 * resource array feeds ResourceItem, roster items feed the change and JSON state events, and
 * XmppRosterState nests inside XmppRosterStateEvent.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Xmpproster; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Xmpproster {
    public static class ResourceItem {
        /**
         * Shared, not copied: the wrapper and every caller of getNano() see the same object.
         */
        private com.rendator.sdk.pb.nano.Xmpproster.ResourceItem nano;

        /**
         * No null check is made here; a null argument makes every getter throw
         * NullPointerException on first use.
         */
        public ResourceItem(com.rendator.sdk.pb.nano.Xmpproster.ResourceItem nano) {
            this.nano = nano;
        }

        /**
         * Starts from a freshly constructed nano message, so the getters return whatever defaults
         * that class sets.
         */
        public ResourceItem() {
            this.nano = new com.rendator.sdk.pb.nano.Xmpproster.ResourceItem();
        }

        /**
         * Returns the live message itself, so writing to its fields changes what this wrapper's
         * getters return next.
         */
        public com.rendator.sdk.pb.nano.Xmpproster.ResourceItem getNano() {
            return this.nano;
        }

        public String getPresenceStatusText() {
            return this.nano.presenceStatusText;
        }

        /**
         * Returned as the raw int stored in the nano message; no mapping to named values is done
         * here, and the same holds for the two activity types below.
         */
        public int getPresenceType() {
            return this.nano.presenceType;
        }

        public int getUserActivityGeneralType() {
            return this.nano.userActivityGeneralType;
        }

        public int getUserActivitySpecificType() {
            return this.nano.userActivitySpecificType;
        }

        public String getResource() {
            return this.nano.resource;
        }
    }

    public static class RosterItem {
        private com.rendator.sdk.pb.nano.Xmpproster.RosterItem nano;

        public RosterItem(com.rendator.sdk.pb.nano.Xmpproster.RosterItem nano) {
            this.nano = nano;
        }

        public RosterItem() {
            this.nano = new com.rendator.sdk.pb.nano.Xmpproster.RosterItem();
        }

        public com.rendator.sdk.pb.nano.Xmpproster.RosterItem getNano() {
            return this.nano;
        }

        public String getAddress() {
            return this.nano.address;
        }

        /**
         * Reads the array length directly, so the array must be non-null; the valid indexes for
         * getResource are 0 up to this count minus one.
         */
        public int getResourceCount() {
            return this.nano.resource.length;
        }

        /**
         * Builds a new ArrayList on each call, with one new wrapper per array element in array
         * order. Adding to or removing from the list leaves the nano array unchanged, while each
         * wrapper still reads the shared element. An array of length 2 yields a list of size 2,
         * and a second call returns a distinct list holding distinct wrappers.
         */
        public java.util.List<Xmpproster.ResourceItem> getResourceList() {
            java.util.List<Xmpproster.ResourceItem> list = new java.util.ArrayList<Xmpproster.ResourceItem>();
            for (com.rendator.sdk.pb.nano.Xmpproster.ResourceItem val : this.nano.resource) {
                list.add(new Xmpproster.ResourceItem(val));
            }
            return list;
        }

        public int getSubscription() {
            return this.nano.subscription;
        }

        public String getDisplayName() {
            return this.nano.displayName;
        }

        /**
         * The array index is not checked here, so an index below 0 or at or past
         * getResourceCount() throws ArrayIndexOutOfBoundsException. Each call wraps the element
         * anew, so two calls with the same index give unequal references that read the same data.
         */
        public Xmpproster.ResourceItem getResource(int index) {
            return new Xmpproster.ResourceItem(this.nano.resource[index]);
        }
    }

    public static class XmppCannedPresence {
        private com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence nano;

        public XmppCannedPresence(com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence nano) {
            this.nano = nano;
        }

        public XmppCannedPresence() {
            this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence();
        }

        public com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence getNano() {
            return this.nano;
        }

        public int getStatus() {
            return this.nano.status;
        }

        public String getNote() {
            return this.nano.note;
        }
    }

    public static class XmppRosterEvents {
        public static class ChangeItem {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.ChangeItem nano;

            public ChangeItem(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.ChangeItem nano) {
                this.nano = nano;
            }

            public ChangeItem() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.ChangeItem();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.ChangeItem getNano() {
                return this.nano;
            }

            /**
             * Returns null rather than a wrapper over null when the nano item is unset, so callers
             * must check before use.
             */
            public Xmpproster.RosterItem getItem() {
                return this.nano.item == null ? null : new Xmpproster.RosterItem(this.nano.item);
            }
        }

        public static class RemoveItem {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.RemoveItem nano;

            public RemoveItem(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.RemoveItem nano) {
                this.nano = nano;
            }

            public RemoveItem() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.RemoveItem();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.RemoveItem getNano() {
                return this.nano;
            }

            public String getAddress() {
                return this.nano.address;
            }
        }

        public static class XmppRosterErrorEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent nano;

            public XmppRosterErrorEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent nano) {
                this.nano = nano;
            }

            public XmppRosterErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent getNano() {
                return this.nano;
            }

            public String getErrorText() {
                return this.nano.errorText;
            }
        }

        public static class XmppRosterPresenceEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent nano;

            public XmppRosterPresenceEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent nano) {
                this.nano = nano;
            }

            public XmppRosterPresenceEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent getNano() {
                return this.nano;
            }

            /**
             * As in ChangeItem.getItem, null stays null, and a set message gets a new RosterItem
             * wrapper on each call.
             */
            public Xmpproster.RosterItem getRosterItem() {
                return this.nano.rosterItem == null ? null : new Xmpproster.RosterItem(this.nano.rosterItem);
            }

            /**
             * Same null-or-new-wrapper rule, applied to the composite canned presence sub-message.
             */
            public Xmpproster.XmppCannedPresence getCompositeCannedPresence() {
                return this.nano.compositeCannedPresence == null ? null : new Xmpproster.XmppCannedPresence(this.nano.compositeCannedPresence);
            }

            public String getResource() {
                return this.nano.resource;
            }
        }

        public static class XmppRosterSubscriptionRequestEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent nano;

            public XmppRosterSubscriptionRequestEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent nano) {
                this.nano = nano;
            }

            public XmppRosterSubscriptionRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent getNano() {
                return this.nano;
            }

            public String getAddress() {
                return this.nano.address;
            }
        }

        /**
         * Carries no readable fields of its own; only getNano() exposes its content.
         */
        public static class XmppRosterUnsubscriptionRequestEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent nano;

            public XmppRosterUnsubscriptionRequestEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent nano) {
                this.nano = nano;
            }

            public XmppRosterUnsubscriptionRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent getNano() {
                return this.nano;
            }
        }

        public static class XmppRosterUpdateEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano;

            public XmppRosterUpdateEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano) {
                this.nano = nano;
            }

            public XmppRosterUpdateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent getNano() {
                return this.nano;
            }

            /**
             * Each count reads its array's length, so added, removed and updated must all be
             * non-null arrays; a count of zero means the matching indexed getter has no valid
             * index.
             */
            public int getAddedCount() {
                return this.nano.added.length;
            }

            public int getRemovedCount() {
                return this.nano.removed.length;
            }

            public int getUpdatedCount() {
                return this.nano.updated.length;
            }

            /**
             * Added and updated entries share the ChangeItem wrapper type, while removed entries
             * are RemoveItem wrappers that carry only an address; indexes outside 0 to count minus
             * one throw ArrayIndexOutOfBoundsException.
             */
            public Xmpproster.XmppRosterEvents.ChangeItem getAdded(int index) {
                return new Xmpproster.XmppRosterEvents.ChangeItem(this.nano.added[index]);
            }

            public Xmpproster.XmppRosterEvents.RemoveItem getRemoved(int index) {
                return new Xmpproster.XmppRosterEvents.RemoveItem(this.nano.removed[index]);
            }

            public Xmpproster.XmppRosterEvents.ChangeItem getUpdated(int index) {
                return new Xmpproster.XmppRosterEvents.ChangeItem(this.nano.updated[index]);
            }
        }

        /**
         * Like the unsubscription event, this exposes nothing beyond the raw nano message.
         */
        public static class XmppRosterUpdateFailedEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent nano;

            public XmppRosterUpdateFailedEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent nano) {
                this.nano = nano;
            }

            public XmppRosterUpdateFailedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent getNano() {
                return this.nano;
            }
        }
    }

    public static class XmppRosterJsonEvents {
        public static class XmppRosterItemsEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent nano;

            public XmppRosterItemsEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent nano) {
                this.nano = nano;
            }

            public XmppRosterItemsEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent getNano() {
                return this.nano;
            }

            /**
             * Copies the view, not the data: the returned list is new on every call, its wrappers
             * share the nano RosterItem objects, and iterating a null rosterItems array would
             * throw NullPointerException.
             */
            public java.util.List<Xmpproster.RosterItem> getRosterItems() {
                java.util.List<Xmpproster.RosterItem> list = new java.util.ArrayList<Xmpproster.RosterItem>();
                for (com.rendator.sdk.pb.nano.Xmpproster.RosterItem val : this.nano.rosterItems) {
                    list.add(new Xmpproster.RosterItem(val));
                }
                return list;
            }
        }

        public static class XmppRosterState {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterState nano;

            public XmppRosterState(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterState nano) {
                this.nano = nano;
            }

            public XmppRosterState() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterState();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterState getNano() {
                return this.nano;
            }

            /**
             * Both handles are returned raw as stored; nothing here validates them or relates them
             * to each other.
             */
            public int getXmppAccountHandle() {
                return this.nano.xmppAccountHandle;
            }

            public int getXmppRosterHandle() {
                return this.nano.xmppRosterHandle;
            }

            /**
             * Same pattern as XmppRosterItemsEvent.getRosterItems: a new list on each call, with
             * wrappers that share the nano RosterItem objects.
             */
            public java.util.List<Xmpproster.RosterItem> getRosterItems() {
                java.util.List<Xmpproster.RosterItem> list = new java.util.ArrayList<Xmpproster.RosterItem>();
                for (com.rendator.sdk.pb.nano.Xmpproster.RosterItem val : this.nano.rosterItems) {
                    list.add(new Xmpproster.RosterItem(val));
                }
                return list;
            }
        }

        public static class XmppRosterStateEvent {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent nano;

            public XmppRosterStateEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent nano) {
                this.nano = nano;
            }

            public XmppRosterStateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent();
            }

            public com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent getNano() {
                return this.nano;
            }

            /**
             * Each XmppRosterState wrapper in the list reads its own nested state message, so a
             * state event with three entries gives three wrappers whose getRosterItems() lists are
             * built independently, on demand.
             */
            public java.util.List<Xmpproster.XmppRosterJsonEvents.XmppRosterState> getXmppRosterStates() {
                java.util.List<Xmpproster.XmppRosterJsonEvents.XmppRosterState> list = new java.util.ArrayList<Xmpproster.XmppRosterJsonEvents.XmppRosterState>();
                for (com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterState val : this.nano.xmppRosterStates) {
                    list.add(new Xmpproster.XmppRosterJsonEvents.XmppRosterState(val));
                }
                return list;
            }
        }
    }
}
