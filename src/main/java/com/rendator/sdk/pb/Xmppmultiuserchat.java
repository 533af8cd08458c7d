/*
 * Presents XMPP multi-user chat data as read-only accessor objects: room bookmarks, room and
 * participant state, and event messages for room discovery, joining, messaging, participant
 * changes, invitations, configuration and errors. Every wrapper holds one nano message reference,
 * either passed in or newly constructed, and its getters return that message's fields directly, so
 * getNano exposes the same object the getters read. Nested messages are converted on demand: a
 * single state field becomes a new wrapper or null, a repeated field becomes a newly allocated
 * list of wrappers, and the two data-form getters return nano XmppDataForm objects without
 * wrapping them. No getter copies, validates or caches anything.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Xmppmultiuserchat; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Xmppmultiuserchat {
    /**
     * getAutoJoin reads the all-lowercase field autojoin, so a text search for the getter's casing
     * will not find the field it uses.
     */
    public static class RoomBookmark {
        private com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomBookmark nano;

        /**
         * Keeps the reference as given, with no copy and no null check; a null argument makes
         * every getter throw NullPointerException when called.
         */
        public RoomBookmark(com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomBookmark nano) {
            this.nano = nano;
        }

        /**
         * A new message means the getters report its initial values until fields are written
         * through getNano.
         */
        public RoomBookmark() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomBookmark();
        }

        public com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomBookmark getNano() {
            return this.nano;
        }

        public boolean getAutoJoin() {
            return this.nano.autojoin;
        }

        public String getName() {
            return this.nano.name;
        }

        public String getJid() {
            return this.nano.jid;
        }

        public String getNickname() {
            return this.nano.nickname;
        }

        /**
         * Returns the password exactly as the message holds it; nothing in this class masks,
         * copies or clears it.
         */
        public String getPassword() {
            return this.nano.password;
        }
    }

    /**
     * Exposes no fields of its own, so a history item can only be read through getNano.
     */
    public static class XmppMultiUserChatHistoryItem {
        private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem nano;

        public XmppMultiUserChatHistoryItem(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem nano) {
            this.nano = nano;
        }

        public XmppMultiUserChatHistoryItem() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem();
        }

        public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem getNano() {
            return this.nano;
        }
    }

    /**
     * The same wrapper type serves as the element type of XmppMultiUserChatState's participant
     * list and as the state returned by ParticipantAddedEvent and ParticipantUpdatedEvent.
     */
    public static class XmppParticipantState {
        private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppParticipantState nano;

        /**
         * Shares the given message, so a wrapper created from an event's state reads the very
         * object that event holds.
         */
        public XmppParticipantState(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppParticipantState nano) {
            this.nano = nano;
        }

        public XmppParticipantState() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppParticipantState();
        }

        public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppParticipantState getNano() {
            return this.nano;
        }

        public String getJid() {
            return this.nano.jid;
        }

        public String getNickname() {
            return this.nano.nickname;
        }

        /**
         * affiliation, role and presence are returned as raw int codes; no mapping to named values
         * happens in this class.
         */
        public int getAffiliation() {
            return this.nano.affiliation;
        }

        public int getRole() {
            return this.nano.role;
        }

        public int getPresence() {
            return this.nano.presence;
        }

        /**
         * The banned, kicked and removed flags are independent booleans read separately; nothing
         * here prevents more than one of them being true.
         */
        public boolean getIsBanned() {
            return this.nano.isBanned;
        }

        public boolean getIsKicked() {
            return this.nano.isKicked;
        }

        public boolean getIsRemoved() {
            return this.nano.isRemoved;
        }
    }

    public static class XmppMultiUserChatState {
        private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatState nano;

        public XmppMultiUserChatState(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatState nano) {
            this.nano = nano;
        }

        public XmppMultiUserChatState() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatState();
        }

        public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatState getNano() {
            return this.nano;
        }

        /**
         * Creates a fresh ArrayList on each call and wraps each participants element in iteration
         * order. The list can be changed without touching the message, but each wrapper shares its
         * element, so two calls give different wrapper objects over the same participant messages.
         * An empty field gives an empty list; a null field makes the loop throw
         * NullPointerException.
         */
        public java.util.List<Xmppmultiuserchat.XmppParticipantState> getParticipantsList() {
            java.util.List<Xmppmultiuserchat.XmppParticipantState> list = new java.util.ArrayList<Xmppmultiuserchat.XmppParticipantState>();
            for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppParticipantState val : this.nano.participants) {
                list.add(new Xmppmultiuserchat.XmppParticipantState(val));
            }
            return list;
        }
    }

    /**
     * Combines descriptive text fields, a set of boolean room flags and a participant count;
     * within this file it is produced by MultiUserChatRoomStateChangedEvent.getState.
     */
    public static class XmppMultiUserChatRoomState {
        private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState nano;

        public XmppMultiUserChatRoomState(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState nano) {
            this.nano = nano;
        }

        public XmppMultiUserChatRoomState() {
            this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState();
        }

        public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState getNano() {
            return this.nano;
        }

        public String getName() {
            return this.nano.name;
        }

        public String getDescription() {
            return this.nano.description;
        }

        public String getSubject() {
            return this.nano.subject;
        }

        /**
         * creation is held as a String and returned unparsed; any conversion to a time value is up
         * to the caller.
         */
        public String getCreation() {
            return this.nano.creation;
        }

        /**
         * Returned as a raw int code with no mapping.
         */
        public int getAnonymousMode() {
            return this.nano.anonymousMode;
        }

        public boolean getIsReady() {
            return this.nano.isReady;
        }

        public boolean getIsCreatedBySelf() {
            return this.nano.isCreatedBySelf;
        }

        public boolean getIsPersistent() {
            return this.nano.isPersistent;
        }

        public boolean getIsPublic() {
            return this.nano.isPublic;
        }

        public boolean getIsOpen() {
            return this.nano.isOpen;
        }

        public boolean getIsModerated() {
            return this.nano.isModerated;
        }

        /**
         * Both the getter and the field use the spelling isPasswordProteced, so code that reaches
         * the field by name must use that spelling too.
         */
        public boolean getIsPasswordProteced() {
            return this.nano.isPasswordProteced;
        }

        public boolean getIsRecorded() {
            return this.nano.isRecorded;
        }

        /**
         * Read from this message alone; nothing here ties the count to the length of any
         * participant list, so the two can differ if the messages were filled differently.
         */
        public int getNumberOfParticipants() {
            return this.nano.numberOfParticipants;
        }
    }

    public static class XmppMultiUserChatEvents {
        /**
         * Pairs a service string with an availability flag, both read unchanged from the message.
         */
        public static class ServiceAvailabilityEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent nano;

            public ServiceAvailabilityEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent nano) {
                this.nano = nano;
            }

            public ServiceAvailabilityEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent getNano() {
                return this.nano;
            }

            public boolean getAvailable() {
                return this.nano.available;
            }

            public String getService() {
                return this.nano.service;
            }
        }

        /**
         * Within this file, instances are created by RoomListRetrievedEvent.getRoomsList, one per
         * element of the rooms field.
         */
        public static class RoomListItem {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem nano;

            public RoomListItem(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem nano) {
                this.nano = nano;
            }

            public RoomListItem() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem getNano() {
                return this.nano;
            }

            public String getJid() {
                return this.nano.jid;
            }

            public String getName() {
                return this.nano.name;
            }
        }

        public static class RoomListRetrievedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent nano;

            public RoomListRetrievedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent nano) {
                this.nano = nano;
            }

            public RoomListRetrievedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent getNano() {
                return this.nano;
            }

            /**
             * Follows the same pattern as the other list getters: a new ArrayList on every call,
             * one RoomListItem wrapper per rooms element in iteration order, an empty list for an
             * empty field, and a NullPointerException from the loop if the field is null.
             */
            public java.util.List<Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem> getRoomsList() {
                java.util.List<Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem> list = new java.util.ArrayList<Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem>();
                for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem val : this.nano.rooms) {
                    list.add(new Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListItem(val));
                }
                return list;
            }
        }

        /**
         * Nothing here converts this event's contents into RoomBookmark wrappers; its data can
         * only be read through getNano.
         */
        public static class RoomBookmarksReceivedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent nano;

            public RoomBookmarksReceivedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent nano) {
                this.nano = nano;
            }

            public RoomBookmarksReceivedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent getNano() {
                return this.nano;
            }
        }

        /**
         * getRoom and getRoomJid read two separate fields; neither value is derived from the other
         * here.
         */
        public static class MultiUserChatReadyEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent nano;

            public MultiUserChatReadyEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatReadyEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent getNano() {
                return this.nano;
            }

            public String getRoom() {
                return this.nano.room;
            }

            public String getRoomJid() {
                return this.nano.roomJid;
            }

            /**
             * Returned exactly as the message holds it; this class does not check it against any
             * room state.
             */
            public boolean getIsNewRoom() {
                return this.nano.isNewRoom;
            }
        }

        public static class MultiUserChatRoomStateChangedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent nano;

            public MultiUserChatRoomStateChangedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatRoomStateChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent getNano() {
                return this.nano;
            }

            /**
             * Returns null when the message has no state instead of wrapping null. Otherwise each
             * call makes a new wrapper over the same state message, so two calls give references
             * that differ under == yet read identical values.
             */
            public Xmppmultiuserchat.XmppMultiUserChatRoomState getState() {
                return this.nano.state == null ? null : new Xmppmultiuserchat.XmppMultiUserChatRoomState(this.nano.state);
            }
        }

        public static class MultiUserChatSubjectChangedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent nano;

            public MultiUserChatSubjectChangedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatSubjectChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent getNano() {
                return this.nano;
            }

            /**
             * Carries only the new subject string; it does not update any
             * XmppMultiUserChatRoomState wrapper, whose getSubject keeps reading its own message.
             */
            public String getSubject() {
                return this.nano.subject;
            }
        }

        public static class MultiUserChatNewMessageEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent nano;

            public MultiUserChatNewMessageEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatNewMessageEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent getNano() {
                return this.nano;
            }

            /**
             * Returned as stored; this class does not tie it to the messageId of
             * SendMessageSuccessEvent.
             */
            public String getMessageId() {
                return this.nano.messageId;
            }

            public String getNickname() {
                return this.nano.nickname;
            }

            public String getJid() {
                return this.nano.jid;
            }

            public String getPlain() {
                return this.nano.plain;
            }

            /**
             * The timestamp and millisecond values are two separate fields returned unchanged;
             * combining them into one instant is left to the caller.
             */
            public long getTimestamp() {
                return this.nano.timestamp;
            }

            public int getMillisecond() {
                return this.nano.millisecond;
            }
        }

        public static class SendMessageSuccessEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent nano;

            public SendMessageSuccessEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent nano) {
                this.nano = nano;
            }

            public SendMessageSuccessEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the int field message as stored; on this event it comes with a messageId
             * string.
             */
            public int getMessage() {
                return this.nano.message;
            }

            public String getMessageId() {
                return this.nano.messageId;
            }
        }

        public static class SendMessageFailureEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent nano;

            public SendMessageFailureEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent nano) {
                this.nano = nano;
            }

            public SendMessageFailureEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent getNano() {
                return this.nano;
            }

            /**
             * The failure event exposes only this int, with no message id or error text.
             */
            public int getMessage() {
                return this.nano.message;
            }
        }

        /**
         * Holds a nickname next to an optional participant state; the nickname is read from this
         * event's own field, not from the state.
         */
        public static class ParticipantAddedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent nano;

            public ParticipantAddedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent nano) {
                this.nano = nano;
            }

            public ParticipantAddedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent getNano() {
                return this.nano;
            }

            public String getNickname() {
                return this.nano.nickname;
            }

            /**
             * Returns null when state is absent; otherwise each call creates a new wrapper that
             * shares the state message.
             */
            public Xmppmultiuserchat.XmppParticipantState getState() {
                return this.nano.state == null ? null : new Xmppmultiuserchat.XmppParticipantState(this.nano.state);
            }
        }

        public static class ParticipantUpdatedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent nano;

            public ParticipantUpdatedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent nano) {
                this.nano = nano;
            }

            public ParticipantUpdatedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent getNano() {
                return this.nano;
            }

            public String getNickname() {
                return this.nano.nickname;
            }

            /**
             * Same conversion as ParticipantAddedEvent.getState: null passes through as null, and
             * any other value gets a fresh wrapper on each call.
             */
            public Xmppmultiuserchat.XmppParticipantState getState() {
                return this.nano.state == null ? null : new Xmppmultiuserchat.XmppParticipantState(this.nano.state);
            }
        }

        /**
         * Has no accessor besides getNano, so its contents are reached only through the nano
         * message.
         */
        public static class ParticipantSelfUpdatedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent nano;

            public ParticipantSelfUpdatedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent nano) {
                this.nano = nano;
            }

            public ParticipantSelfUpdatedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Unlike the added and updated events, removal reports nickname and jid as plain strings
         * rather than a participant state.
         */
        public static class ParticipantRemovedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent nano;

            public ParticipantRemovedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent nano) {
                this.nano = nano;
            }

            public ParticipantRemovedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent getNano() {
                return this.nano;
            }

            public String getNickname() {
                return this.nano.nickname;
            }

            public String getJid() {
                return this.nano.jid;
            }
        }

        /**
         * Offers nothing beyond getNano; any chat-state value has to be read from the nano
         * message.
         */
        public static class ParticipantChatStateEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent nano;

            public ParticipantChatStateEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent nano) {
                this.nano = nano;
            }

            public ParticipantChatStateEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent getNano() {
                return this.nano;
            }
        }

        public static class MultiUserChatInvitationReceivedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent nano;

            public MultiUserChatInvitationReceivedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatInvitationReceivedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent getNano() {
                return this.nano;
            }

            public String getRoom() {
                return this.nano.room;
            }

            public String getJid() {
                return this.nano.jid;
            }

            public String getReason() {
                return this.nano.reason;
            }

            /**
             * The delayed-delivery flag is read independently of the time fields; this class does
             * not make the timestamp depend on it.
             */
            public boolean getIsDelayedDelivery() {
                return this.nano.isDelayedDelivery;
            }

            /**
             * Named getTimeStamp over the field timeStamp, unlike getTimestamp over timestamp in
             * MultiUserChatNewMessageEvent; the two spellings reach different fields on different
             * messages.
             */
            public long getTimeStamp() {
                return this.nano.timeStamp;
            }

            public int getMillisecond() {
                return this.nano.millisecond;
            }
        }

        /**
         * Has only getNano, so the details of a declined invitation are read from the nano message
         * itself.
         */
        public static class MultiUserChatInvitationDeclinedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent nano;

            public MultiUserChatInvitationDeclinedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatInvitationDeclinedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent getNano() {
                return this.nano;
            }
        }

        public static class MultiUserChatConfigurationRequestedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent nano;

            public MultiUserChatConfigurationRequestedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatConfigurationRequestedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent getNano() {
                return this.nano;
            }

            /**
             * Both getters return the nano XmppDataForm object itself, not a wrapper, so changes
             * made through the returned object alter this event's message. A null field is
             * returned as null without a check.
             */
            public com.rendator.sdk.pb.nano.Xmpp.XmppDataForm getXmppDataForm() {
                return this.nano.xmppDataForm;
            }

            public com.rendator.sdk.pb.nano.Xmpp.XmppDataForm getConfigurations() {
                return this.nano.configurations;
            }
        }

        /**
         * An entry of the list carried by MultiUserChatListRequestedEvent; its nick field and
         * getNick differ from the nickname name used by the other types here.
         */
        public static class ConfigurationsListItem {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem nano;

            public ConfigurationsListItem(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem nano) {
                this.nano = nano;
            }

            public ConfigurationsListItem() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem getNano() {
                return this.nano;
            }

            public String getJid() {
                return this.nano.jid;
            }

            public String getNick() {
                return this.nano.nick;
            }

            public String getReason() {
                return this.nano.reason;
            }

            /**
             * affiliation and role are raw int codes, returned without mapping just as in
             * XmppParticipantState.
             */
            public int getAffiliation() {
                return this.nano.affiliation;
            }

            public int getRole() {
                return this.nano.role;
            }
        }

        public static class MultiUserChatListRequestedEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent nano;

            public MultiUserChatListRequestedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatListRequestedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent getNano() {
                return this.nano;
            }

            /**
             * The list type is returned as a raw int; the entries from
             * getConfigurationsListItemsList are not filtered by it here.
             */
            public int getXmppMultiUserChatListType() {
                return this.nano.xmppMultiUserChatListType;
            }

            /**
             * Builds a new list of ConfigurationsListItem wrappers on each call, in the order the
             * configurationsListItems field iterates. Each wrapper shares its element, an empty
             * field gives an empty list, and a null field makes the loop throw
             * NullPointerException.
             */
            public java.util.List<Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem> getConfigurationsListItemsList() {
                java.util.List<Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem> list = new java.util.ArrayList<Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem>();
                for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem val : this.nano.configurationsListItems) {
                    list.add(new Xmppmultiuserchat.XmppMultiUserChatEvents.ConfigurationsListItem(val));
                }
                return list;
            }
        }

        public static class LocalUserLeftEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent nano;

            public LocalUserLeftEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent nano) {
                this.nano = nano;
            }

            public LocalUserLeftEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent getNano() {
                return this.nano;
            }

            /**
             * Returns the reason string as stored, which is null if the message holds none.
             */
            public String getReason() {
                return this.nano.reason;
            }
        }

        public static class MultiUserChatErrorEvent {
            private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent nano;

            public MultiUserChatErrorEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent nano) {
                this.nano = nano;
            }

            public MultiUserChatErrorEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent();
            }

            public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent getNano() {
                return this.nano;
            }

            /**
             * The error type is a raw int code read separately from the error string; this class
             * does not keep the two consistent.
             */
            public int getType() {
                return this.nano.type;
            }

            public String getError() {
                return this.nano.error;
            }
        }
    }
}
