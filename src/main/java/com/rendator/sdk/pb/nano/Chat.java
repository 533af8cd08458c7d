/*
 * Defines the protocol buffer nano messages for a chat channel. ChatApi carries requests and
 * ChatEvents carries notifications back; each is an envelope of phone, account and chat handles
 * plus optional nested sub-messages. Every class follows one cycle: clear() resets fields to
 * defaults and marks the cached size stale, computeSerializedSize() must match writeTo() byte for
 * byte, and mergeFrom() reads tags until tag 0 and dispatches on the tag value. Enum-like int
 * fields are checked against a fixed set of accepted values on parse, and values outside the set
 * are dropped. Time is a shared timestamp sub-message nested by several events and requests.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Acts as a namespace only: the int constants (implicitly public static final) serve as enum
 * values for fields of the nested messages, and every message type is a nested static class, so
 * callers write Chat.ChatEvents.NewMessageEvent and so on.
 */
public interface Chat {

    /**
     * The only two values NewChatEvent.chatType keeps on parse; NewChatEvent.clear() sets 1000, so
     * a message that omits the field reads as ChatType_Incoming.
     */
    public static final int ChatType_Incoming = 1000;
    public static final int ChatType_Outgoing = 1010;

    /**
     * Values 1 to 4 are accepted for messageDeliveryStatus by MessageDeliveredEvent and
     * NotifyMessageDelivered; both default to MessageDeliveryStatus_Delivered (1) after clear().
     */
    public static final int MessageDeliveryStatus_Delivered = 1;
    public static final int MessageDeliveryStatus_Failed = 2;
    public static final int MessageDeliveryStatus_Forbidden = 3;
    public static final int MessageDeliveryStatus_Error = 4;

    /**
     * Values 1 to 3 are accepted for messageDisplayStatus by MessageDisplayedEvent and
     * NotifyMessageDisplayed. Unlike delivery status there is no value 4, so an incoming 4 is
     * dropped.
     */
    public static final int MessageDisplayStatus_Displayed = 1;
    public static final int MessageDisplayStatus_Forbidden = 2;
    public static final int MessageDisplayStatus_Error = 3;

    /**
     * The four values ChatEndedEvent.endReason accepts on parse; its clear() default is 1100,
     * ChatEndReason_Unknown.
     */
    public static final int ChatEndReason_Unknown = 1100;
    public static final int ChatEndReason_UserTerminatedLocally = 1110;
    public static final int ChatEndReason_UserTerminatedRemotely = 1120;
    public static final int ChatEndReason_Rejected = 1130;

    /**
     * The values 1 to 3 are the only ones kept in the dispositionNotifications arrays of
     * NewMessageEvent and SendMessage; any other parsed element is left out of the array rather
     * than stored.
     */
    public static final int DispositionNotificationType_PositiveDelivery = 1;
    public static final int DispositionNotificationType_NegativeDelivery = 2;
    public static final int DispositionNotificationType_Display = 3;

    /**
     * Timestamp sub-message nested as datetime or lastActive by several other messages. It holds
     * nine int32 fields, writes all of them every time and checks no ranges, so any int32 value
     * survives a write and parse unchanged.
     */
    public static final class Time extends MessageNano {
        /**
         * Volatile so that a thread reading it outside the lock in emptyArray() sees a fully built
         * array once another thread has stored it.
         */
        private static volatile Time[] _emptyArray;
        /**
         * Returns one shared zero-length Time array, built on the first call. The check-lock-check
         * pattern lets later calls skip the lock while still creating only one array if several
         * threads race on the first call.
         */
        public static Time[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The lock object comes from InternalNano and is shared by the lazy initialisers
                // of every message class here, so first calls in different classes briefly
                // serialise on it.
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    // Rechecked inside the lock because another thread may have created the array
                    // while this one waited.
                    if (_emptyArray == null) {
                        _emptyArray = new Time[0];
                    }
                }
            }
            return _emptyArray;
        }
        /**
         * The names follow the fields of C's struct tm, but nothing here enforces their ranges;
         * for example tmMon and tmIsdst take any int32.
         */
        public int tmSec;
        public int tmMin;
        public int tmHour;
        public int tmMday;
        public int tmMon;
        public int tmYear;
        public int tmWday;
        public int tmYday;
        public int tmIsdst;
        /**
         * Delegates to clear() so a new instance and a reset one have exactly the same defaults.
         */
        public Time() {
            clear();
        }
        /**
         * Resets every field to 0 and returns this for chaining. Because mergeFrom() only
         * overwrites fields present in the input, call clear() before reusing an instance for a
         * new parse, or old values leak into the result.
         */
        public Time clear() {
            tmSec = 0;
            tmMin = 0;
            tmHour = 0;
            tmMday = 0;
            tmMon = 0;
            tmYear = 0;
            tmWday = 0;
            tmYday = 0;
            tmIsdst = 0;
            // -1 tells MessageNano that any cached serialized size is stale, so the next size
            // query recomputes it from the current field values.
            cachedSize = -1;
            return this;
        }
        /**
         * Writes fields 1 to 9 in order, each as tag plus varint, with no skipping of zeros. A
         * freshly cleared Time still emits 18 bytes: nine fields of one tag byte and one value
         * byte for 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.tmSec);
            output.writeInt32(2, this.tmMin);
            output.writeInt32(3, this.tmHour);
            output.writeInt32(4, this.tmMday);
            output.writeInt32(5, this.tmMon);
            output.writeInt32(6, this.tmYear);
            output.writeInt32(7, this.tmWday);
            output.writeInt32(8, this.tmYday);
            output.writeInt32(9, this.tmIsdst);
            // Called last so that any bytes the base class contributes follow the declared fields.
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                .computeInt32Size(1, this.tmSec);
            size += CodedOutputByteBufferNano
                .computeInt32Size(2, this.tmMin);
            size += CodedOutputByteBufferNano
                .computeInt32Size(3, this.tmHour);
            size += CodedOutputByteBufferNano
                .computeInt32Size(4, this.tmMday);
            size += CodedOutputByteBufferNano
                .computeInt32Size(5, this.tmMon);
            size += CodedOutputByteBufferNano
                .computeInt32Size(6, this.tmYear);
            size += CodedOutputByteBufferNano
                .computeInt32Size(7, this.tmWday);
            size += CodedOutputByteBufferNano
                .computeInt32Size(8, this.tmYday);
            size += CodedOutputByteBufferNano
                .computeInt32Size(9, this.tmIsdst);
            return size;
        }
        /**
         * Reads tags in a loop until end of input; a tag is field number shifted left by 3 ORed
         * with the wire type, so field 1 as a varint is 8 and field 9 is 72. Fields absent from
         * the input keep their current values.
         */
        @Override
        public Time mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag() yields 0 at the end of the buffer or at the limit set for a nested
                    // message, which ends this message.
                    case 0:
                        return this;
                    // Tags this class does not know are skipped by parseUnknownField and not kept,
                    // so re-serialising drops them. It returns false for an end-group tag, which
                    // also ends the message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Fields 1 to 9 take any int32 without checks; a repeated tag overwrites
                        // the earlier value, so the last occurrence wins.
                        this.tmSec = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.tmMin = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.tmHour = input.readInt32();
                        break;
                    }
                    case 32: {
                        this.tmMday = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.tmMon = input.readInt32();
                        break;
                    }
                    case 48: {
                        this.tmYear = input.readInt32();
                        break;
                    }
                    case 56: {
                        this.tmWday = input.readInt32();
                        break;
                    }
                    case 64: {
                        this.tmYday = input.readInt32();
                        break;
                    }
                    case 72: {
                        // Field 9, tag 72 = 9 << 3 | 0, is the highest field number this message
                        // reads.
                        this.tmIsdst = input.readInt32();
                        break;
                    }
                }
            }
        }
        /**
         * Builds a fresh Time and lets MessageNano.mergeFrom parse the whole array into it;
         * malformed bytes surface as InvalidProtocolBufferNanoException instead of a partly filled
         * result.
         */
        public static Time parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Time(), data);
        }
        /**
         * Parses from an existing stream until tag 0, so the stream must end, or be limited, at
         * the message boundary; otherwise bytes that follow would be read as further fields of
         * this Time.
         */
        public static Time parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new Time().mergeFrom(input);
        }
    }

    /**
     * Envelope for every notification of the chat channel: three int handles plus up to twelve
     * optional event sub-messages on fields 4 to 15. Nothing limits how many events are set at
     * once, so a receiver must test each field for null.
     */
    public static final class ChatEvents extends MessageNano {
        /**
         * Same lazy shared-array holder as in Time, one per class.
         */
        private static volatile ChatEvents[] _emptyArray;
        /**
         * Gives callers a reusable zero-length ChatEvents array, created once under the shared
         * lazy-init lock and then returned without locking.
         */
        public static ChatEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChatEvents[0];
                    }
                }
            }
            return _emptyArray;
        }
        /**
         * The three handles are written on every serialisation, even when 0, so the receiver
         * always sees fields 1 to 3.
         */
        public int phoneHandle;
        public int accountHandle;
        public int chatHandle;
        /**
         * Each event reference is null when absent; writeTo() and computeSerializedSize() both
         * skip null events, so an unset event costs no bytes.
         */
        public NewChatEvent newChat;
        public IsComposingMessageEvent isComposingMessage;
        public NewMessageEvent newMessage;
        public MessageDeliveredEvent messageDelivered;
        public MessageDisplayedEvent messageDisplayed;
        public SendMessageSuccessEvent sendMessageSuccess;
        public SendMessageFailureEvent sendMessageFailure;
        public NotifyMessageDeliveredSuccessEvent notifyMessageDeliveredSuccess;
        public NotifyMessageDisplayedSuccessEvent notifyMessageDisplayedSuccess;
        public SetIsComposingMessageSuccessEvent setIsComposingMessageSuccess;
        public ChatEndedEvent chatEnded;
        public ErrorEvent errorEvent;
        public ChatEvents() {
            clear();
        }
        /**
         * Resets handles to 0 and drops every event reference; the event objects themselves are
         * not cleared, so code still holding one keeps its data.
         */
        public ChatEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            chatHandle = 0;
            newChat = null;
            isComposingMessage = null;
            newMessage = null;
            messageDelivered = null;
            messageDisplayed = null;
            sendMessageSuccess = null;
            sendMessageFailure = null;
            notifyMessageDeliveredSuccess = null;
            notifyMessageDisplayedSuccess = null;
            setIsComposingMessageSuccess = null;
            chatEnded = null;
            errorEvent = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Handles first, in field order 1 to 3, then each present event in field order.
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.accountHandle);
            output.writeInt32(3, this.chatHandle);
            // Field 4 is written as tag 34, a length prefix and the nested bytes of NewChatEvent.
            if (this.newChat != null) {
                output.writeMessage(4, this.newChat);
            }
            if (this.isComposingMessage != null) {
                output.writeMessage(5, this.isComposingMessage);
            }
            if (this.newMessage != null) {
                output.writeMessage(6, this.newMessage);
            }
            if (this.messageDelivered != null) {
                output.writeMessage(7, this.messageDelivered);
            }
            if (this.messageDisplayed != null) {
                output.writeMessage(8, this.messageDisplayed);
            }
            if (this.sendMessageSuccess != null) {
                output.writeMessage(9, this.sendMessageSuccess);
            }
            if (this.sendMessageFailure != null) {
                output.writeMessage(10, this.sendMessageFailure);
            }
            if (this.notifyMessageDeliveredSuccess != null) {
                output.writeMessage(11, this.notifyMessageDeliveredSuccess);
            }
            if (this.notifyMessageDisplayedSuccess != null) {
                output.writeMessage(12, this.notifyMessageDisplayedSuccess);
            }
            if (this.setIsComposingMessageSuccess != null) {
                output.writeMessage(13, this.setIsComposingMessageSuccess);
            }
            if (this.chatEnded != null) {
                output.writeMessage(14, this.chatEnded);
            }
            if (this.errorEvent != null) {
                output.writeMessage(15, this.errorEvent);
            }
            // Any base-class bytes follow the declared fields.
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo() field for field, including the same null checks; if one gains or
            // loses a field the other must too, or the length prefix written by an enclosing
            // message will not match the bytes that follow.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                .computeInt32Size(1, this.phoneHandle);
            size += CodedOutputByteBufferNano
                .computeInt32Size(2, this.accountHandle);
            size += CodedOutputByteBufferNano
                .computeInt32Size(3, this.chatHandle);
            if (this.newChat != null) {
                // computeMessageSize counts the tag, the varint length prefix and the nested
                // message's own size; an empty NewChatEvent holding only chatType 1000 costs 3
                // bytes inside, so 5 here.
                size += CodedOutputByteBufferNano
                    .computeMessageSize(4, this.newChat);
            }
            if (this.isComposingMessage != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(5, this.isComposingMessage);
            }
            if (this.newMessage != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(6, this.newMessage);
            }
            if (this.messageDelivered != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(7, this.messageDelivered);
            }
            if (this.messageDisplayed != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(8, this.messageDisplayed);
            }
            if (this.sendMessageSuccess != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(9, this.sendMessageSuccess);
            }
            if (this.sendMessageFailure != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(10, this.sendMessageFailure);
            }
            if (this.notifyMessageDeliveredSuccess != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(11, this.notifyMessageDeliveredSuccess);
            }
            if (this.notifyMessageDisplayedSuccess != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(12, this.notifyMessageDisplayedSuccess);
            }
            if (this.setIsComposingMessageSuccess != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(13, this.setIsComposingMessageSuccess);
            }
            if (this.chatEnded != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(14, this.chatEnded);
            }
            if (this.errorEvent != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(15, this.errorEvent);
            }
            return size;
        }
        /**
         * Scalar handles use varint tags 8, 16 and 24; each event field n uses tag n << 3 | 2, so
         * field 4 is 34 and field 15 is 122.
         */
        @Override
        public ChatEvents mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 ends the envelope, either at the end of input or at an enclosing
                    // limit.
                    case 0:
                        return this;
                    // Unknown tags are skipped and lost; an end-group tag stops parsing early.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // A repeated handle tag overwrites the earlier value.
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.accountHandle = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.chatHandle = input.readInt32();
                        break;
                    }
                    case 34: {
                        // The event object is created only on first sight; if field 4 appears
                        // again, readMessage merges the second copy into the same instance, so
                        // later scalars overwrite and earlier ones missing from the second copy
                        // stay.
                        if (this.newChat == null) {
                            this.newChat = new NewChatEvent();
                        }
                        // readMessage reads the length prefix, confines the nested parse to that
                        // many bytes and checks it ended cleanly, so a bad length fails here
                        // rather than corrupting later fields.
                        input.readMessage(this.newChat);
                        break;
                    }
                    case 42: {
                        if (this.isComposingMessage == null) {
                            this.isComposingMessage = new IsComposingMessageEvent();
                        }
                        input.readMessage(this.isComposingMessage);
                        break;
                    }
                    case 50: {
                        // Same create-then-merge step as for newChat, for field 6.
                        if (this.newMessage == null) {
                            this.newMessage = new NewMessageEvent();
                        }
                        input.readMessage(this.newMessage);
                        break;
                    }
                    case 58: {
                        // Field 7 carries a delivery report; merging rules match the other events.
                        if (this.messageDelivered == null) {
                            this.messageDelivered = new MessageDeliveredEvent();
                        }
                        input.readMessage(this.messageDelivered);
                        break;
                    }
                    case 66: {
                        if (this.messageDisplayed == null) {
                            this.messageDisplayed = new MessageDisplayedEvent();
                        }
                        input.readMessage(this.messageDisplayed);
                        break;
                    }
                    case 74: {
                        // Fields 9 and 10 carry structurally identical messages, so only the field
                        // number tells success from failure.
                        if (this.sendMessageSuccess == null) {
                            this.sendMessageSuccess = new SendMessageSuccessEvent();
                        }
                        input.readMessage(this.sendMessageSuccess);
                        break;
                    }
                    case 82: {
                        if (this.sendMessageFailure == null) {
                            this.sendMessageFailure = new SendMessageFailureEvent();
                        }
                        input.readMessage(this.sendMessageFailure);
                        break;
                    }
                    case 90: {
                        // Fields 11 and 12 likewise carry messages of the same layout, told apart
                        // only by field number.
                        if (this.notifyMessageDeliveredSuccess == null) {
                            this.notifyMessageDeliveredSuccess = new NotifyMessageDeliveredSuccessEvent();
                        }
                        input.readMessage(this.notifyMessageDeliveredSuccess);
                        break;
                    }
                    case 98: {
                        if (this.notifyMessageDisplayedSuccess == null) {
                            this.notifyMessageDisplayedSuccess = new NotifyMessageDisplayedSuccessEvent();
                        }
                        input.readMessage(this.notifyMessageDisplayedSuccess);
                        break;
                    }
                    case 106: {
                        if (this.setIsComposingMessageSuccess == null) {
                            this.setIsComposingMessageSuccess = new SetIsComposingMessageSuccessEvent();
                        }
                        input.readMessage(this.setIsComposingMessageSuccess);
                        break;
                    }
                    case 114: {
                        // Field 14 is the end-of-chat event; its reason is checked on parse inside
                        // ChatEndedEvent.
                        if (this.chatEnded == null) {
                            this.chatEnded = new ChatEndedEvent();
                        }
                        input.readMessage(this.chatEnded);
                        break;
                    }
                    case 122: {
                        // Field 15, tag 122, is the highest field this envelope reads.
                        if (this.errorEvent == null) {
                            this.errorEvent = new ErrorEvent();
                        }
                        input.readMessage(this.errorEvent);
                        break;
                    }
                }
            }
        }
        /**
         * Parses a complete byte array into a new ChatEvents, throwing
         * InvalidProtocolBufferNanoException if the data is malformed.
         */
        public static ChatEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChatEvents(), data);
        }
        /**
         * Reads from a stream positioned at the start of a ChatEvents; parsing stops at tag 0, so
         * the stream must end or be limited at the message boundary.
         */
        public static ChatEvents parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new ChatEvents().mergeFrom(input);
        }

        /**
         * Event announcing a new chat; it carries only the chat direction as chatType.
         */
        public static final class NewChatEvent extends MessageNano {
            private static volatile NewChatEvent[] _emptyArray;
            /**
             * Returns the single shared empty NewChatEvent array, created on first use.
             */
            public static NewChatEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewChatEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            /**
             * Holds 1000 or 1010 after any parse; other wire values never reach it.
             */
            public int chatType;
            public NewChatEvent() {
                clear();
            }
            /**
             * The default is 1000, ChatType_Incoming, not 0, so an absent field and an explicit
             * 1000 read the same.
             */
            public NewChatEvent clear() {
                chatType = 1000;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written, even at the default; 1000 needs two varint bytes, so this field
                // costs 3 bytes.
                output.writeInt32(1, this.chatType);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must match the unconditional write above.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatType);
                return size;
            }
            @Override
            public NewChatEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Only tag 8 (field 1, varint) is known; every other tag is skipped.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Values outside 1000 and 1010 are dropped and chatType keeps whatever
                            // it held, the default 1000 on a fresh instance; for example a wire
                            // value of 1005 leaves 1000 in place.
                            int value = input.readInt32();
                            // Both labels fall into the same assignment and no default exists, so
                            // an unlisted value simply leaves the switch without effect.
                            switch (value) {
                                case 1000:
                                case 1010:
                                    this.chatType = value;
                            }
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new NewChatEvent; malformed data throws.
             */
            public static NewChatEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewChatEvent(), data);
            }
            /**
             * Parses from a stream until tag 0 or the current limit.
             */
            public static NewChatEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new NewChatEvent().mergeFrom(input);
            }
        }

        /**
         * Typing-indicator event: state accepts 0 to 2, mimeType 1 to 3, and lastActive is an
         * optional Time.
         */
        public static final class IsComposingMessageEvent extends MessageNano {
            private static volatile IsComposingMessageEvent[] _emptyArray;
            /**
             * Shared empty IsComposingMessageEvent array, lazily created once.
             */
            public static IsComposingMessageEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new IsComposingMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            /**
             * No constants name the state values; the parse keeps only 0, 1 and 2.
             */
            public int state;
            /**
             * Same accepted range, 1 to 3, as the mimeType of NewMessageEvent, SendMessage and
             * SetIsComposingMessage.
             */
            public int mimeType;
            public Time lastActive;
            public IsComposingMessageEvent() {
                clear();
            }
            public IsComposingMessageEvent clear() {
                // state starts at 0 and mimeType at 1, which are both values the parser accepts,
                // so a cleared instance round-trips unchanged.
                state = 0;
                mimeType = 1;
                lastActive = null;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // state and mimeType are always written; lastActive only when non-null.
                output.writeInt32(1, this.state);
                output.writeInt32(2, this.mimeType);
                if (this.lastActive != null) {
                    output.writeMessage(3, this.lastActive);
                }
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Size follows writeTo() exactly, including the null check on lastActive.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.state);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mimeType);
                if (this.lastActive != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.lastActive);
                }
                return size;
            }
            @Override
            public IsComposingMessageEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags read: 8 for state, 16 for mimeType, 26 for lastActive.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // A value outside 0 to 2 is dropped and state keeps its previous
                            // value.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    this.state = value;
                            }
                            break;
                        }
                        case 16: {
                            // A value outside 1 to 3 is dropped and mimeType keeps its previous
                            // value, 1 after clear().
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                    this.mimeType = value;
                            }
                            break;
                        }
                        case 26: {
                            // A Time is created only when field 3 first appears; repeats merge
                            // into it.
                            if (this.lastActive == null) {
                                this.lastActive = new Time();
                            }
                            input.readMessage(this.lastActive);
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new IsComposingMessageEvent.
             */
            public static IsComposingMessageEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static IsComposingMessageEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new IsComposingMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Incoming chat message: three string fields, an optional Time, a mimeType, the content
         * string and a repeated list of disposition notification types.
         */
        public static final class NewMessageEvent extends MessageNano {
            private static volatile NewMessageEvent[] _emptyArray;
            /**
             * Shared zero-length NewMessageEvent array for callers, created once.
             */
            public static NewMessageEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NewMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            /**
             * The string fields start as empty strings and are written every time; an empty string
             * still costs 2 bytes, a tag and a zero length.
             */
            public String chatMessageHandle;
            public String from;
            public String to;
            /**
             * Optional timestamp; null means absent and nothing is written for it.
             */
            public Time datetime;
            public int mimeType;
            public String messageContent;
            /**
             * Repeated field 7; after a parse it holds only the values 1 to 3, and new elements
             * are appended after any already present.
             */
            public int[] dispositionNotifications;
            public NewMessageEvent() {
                clear();
            }
            public NewMessageEvent clear() {
                // All strings are reset to "" rather than null, matching the unconditional
                // writeString calls in writeTo().
                chatMessageHandle = "";
                from = "";
                to = "";
                datetime = null;
                mimeType = 1;
                messageContent = "";
                // The shared empty array from WireFormatNano; the parse code replaces the field
                // with a new array instead of writing into the old one.
                dispositionNotifications = WireFormatNano.EMPTY_INT_ARRAY;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Fields are written in number order 1 to 7.
                output.writeString(1, this.chatMessageHandle);
                output.writeString(2, this.from);
                output.writeString(3, this.to);
                if (this.datetime != null) {
                    output.writeMessage(4, this.datetime);
                }
                output.writeInt32(5, this.mimeType);
                output.writeString(6, this.messageContent);
                // Null and empty arrays both write nothing; otherwise each element is written
                // unpacked with its own tag 7, even though mergeFrom() also accepts the packed
                // form.
                if (this.dispositionNotifications != null
                        && this.dispositionNotifications.length > 0) {
                    for (int element : this.dispositionNotifications) {
                        output.writeInt32(7, element);
                    }
                }
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                // Must track writeTo() exactly, including the per-element tags of the repeated
                // field.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.chatMessageHandle);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.from);
                size += CodedOutputByteBufferNano
                    .computeStringSize(3, this.to);
                if (this.datetime != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.datetime);
                }
                size += CodedOutputByteBufferNano
                    .computeInt32Size(5, this.mimeType);
                size += CodedOutputByteBufferNano
                    .computeStringSize(6, this.messageContent);
                if (this.dispositionNotifications != null
                        && this.dispositionNotifications.length > 0) {
                    // Sums only the varint bytes of the elements here; tags are added separately
                    // below.
                    int dataSize = 0;
                    for (int element : this.dispositionNotifications) {
                        dataSize += CodedOutputByteBufferNano
                            .computeInt32SizeNoTag(element);
                    }
                    size += dataSize;
                    // Tag 7 with varint wire type is 56, one byte, so each element costs one tag
                    // byte; for [1, 3] the total is 2 data bytes plus 2 tag bytes = 4.
                    size += 1 * this.dispositionNotifications.length;
                }
                return size;
            }
            @Override
            public NewMessageEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags 10, 18, 26 and 50 are strings, 34 is the Time, 40 is mimeType, and field 7
                // arrives either unpacked (56) or packed (58).
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            // A repeated string tag replaces the earlier value; strings are not
                            // concatenated.
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                        case 18: {
                            this.from = input.readString();
                            break;
                        }
                        case 26: {
                            this.to = input.readString();
                            break;
                        }
                        case 34: {
                            // The Time is created on first sight and merged into on repeats.
                            if (this.datetime == null) {
                                this.datetime = new Time();
                            }
                            input.readMessage(this.datetime);
                            break;
                        }
                        case 40: {
                            // Values outside 1 to 3 are dropped and mimeType keeps its prior
                            // value.
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                    this.mimeType = value;
                            }
                            break;
                        }
                        case 50: {
                            // Field 6; a later occurrence replaces the earlier content.
                            this.messageContent = input.readString();
                            break;
                        }
                        // Unpacked form: each element follows its own tag 56, and consecutive ones
                        // are gathered in one pass.
                        case 56: {
                            // The library counts how many tag-56 entries follow in a row, this one
                            // included, then returns the position to just after the tag already
                            // read, so the first value can be read directly.
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 56);
                            final int[] tmpArray = new int[arrayLength];
                            int actualLength = 0;
                            for (int i = 0; i < arrayLength; ++i) {
                                // Each element after the first is preceded by another tag 56,
                                // which has to be consumed before its value.
                                if (i != 0) {
                                    input.readTag();
                                }
                                final int value = input.readInt32();
                                // Only 1, 2 and 3 are stored; actualLength counts the kept values,
                                // so tmpArray may end with unused zero slots.
                                switch (value) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpArray[actualLength++] = value;
                                        break;
                                }
                            }
                            // If every value was dropped, the existing array is left untouched.
                            if (actualLength != 0) {
                                int i = this.dispositionNotifications == null ? 0 : this.dispositionNotifications.length;
                                // The temporary array is adopted directly only when nothing was
                                // stored before and nothing was dropped; for example input [1, 2]
                                // on an empty field becomes the field as is.
                                if (i == 0 && actualLength == tmpArray.length) {
                                    this.dispositionNotifications = tmpArray;
                                } else {
                                    // Otherwise old and new values are joined: existing [3] plus
                                    // input [1, 5, 2] keeps 2 values, giving a new array [3, 1, 2]
                                    // of length 3.
                                    final int[] newArray = new int[i + actualLength];
                                    if (i != 0) {
                                        System.arraycopy(this.dispositionNotifications, 0, newArray,
                                                0, i);
                                    }
                                    System.arraycopy(tmpArray, 0, newArray, i, actualLength);
                                    this.dispositionNotifications = newArray;
                                }
                            }
                            break;
                        }
                        // Packed form of field 7: tag 58 = 7 << 3 | 2, one length prefix followed
                        // by back-to-back varints.
                        case 58: {
                            // The byte length of the packed payload; pushLimit makes reads stop at
                            // its end and returns the outer limit for popLimit to restore.
                            final int length = input.readRawVarint32();
                            final int limit = input.pushLimit(length);
                            // Remembered so the second pass can reread the same payload.
                            final int startPos = input.getPosition();
                            int arrayLength = 0;
                            // First pass only counts valid values, so the result array can be
                            // sized exactly without trailing unused slots.
                            while (input.getBytesUntilLimit() > 0) {
                                final int value = input.readInt32();
                                switch (value) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        arrayLength++;
                                        break;
                                }
                            }
                            // With no valid values the array stays as it was; the first pass has
                            // already consumed the payload up to the limit, so no rewind is
                            // needed.
                            if (arrayLength != 0) {
                                // Goes back to the payload start for the second, filling pass.
                                input.rewindToPosition(startPos);
                                // Starting i at the old length makes the new values append after
                                // the existing ones.
                                int i = this.dispositionNotifications == null ? 0 : this.dispositionNotifications.length;
                                final int[] newArray = new int[i + arrayLength];
                                if (i != 0) {
                                    System.arraycopy(this.dispositionNotifications, 0, newArray,
                                            0, i);
                                }
                                // The second pass applies the same 1 to 3 filter, so it stores
                                // exactly arrayLength values and fills newArray completely.
                                while (input.getBytesUntilLimit() > 0) {
                                    final int value = input.readInt32();
                                    switch (value) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            newArray[i++] = value;
                                            break;
                                    }
                                }
                                this.dispositionNotifications = newArray;
                            }
                            // Restores the outer limit on both paths; skipping it would leave the
                            // rest of the message confined to the packed payload's limit.
                            input.popLimit(limit);
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new NewMessageEvent; malformed data throws.
             */
            public static NewMessageEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewMessageEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static NewMessageEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new NewMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Delivery report for one message: the message handle string, a status of 1 to 4 and an
         * optional Time.
         */
        public static final class MessageDeliveredEvent extends MessageNano {
            private static volatile MessageDeliveredEvent[] _emptyArray;
            /**
             * Returns the single shared empty MessageDeliveredEvent array.
             */
            public static MessageDeliveredEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageDeliveredEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String chatMessageHandle;
            /**
             * Holds one of the MessageDeliveryStatus constants after any parse.
             */
            public int messageDeliveryStatus;
            public Time datetime;
            public MessageDeliveredEvent() {
                clear();
            }
            public MessageDeliveredEvent clear() {
                chatMessageHandle = "";
                // Defaults to MessageDeliveryStatus_Delivered (1), so a report without field 2
                // reads as delivered.
                messageDeliveryStatus = MessageDeliveryStatus_Delivered;
                datetime = null;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle and status are always written; datetime only when set.
                output.writeString(1, this.chatMessageHandle);
                output.writeInt32(2, this.messageDeliveryStatus);
                if (this.datetime != null) {
                    output.writeMessage(3, this.datetime);
                }
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Size mirrors the writes above, with the same datetime null check.
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.chatMessageHandle);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.messageDeliveryStatus);
                if (this.datetime != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.datetime);
                }
                return size;
            }
            @Override
            public MessageDeliveredEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags read: 10 for the handle, 16 for the status, 26 for the Time.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                        case 16: {
                            // Accepts 1 to 4, the four MessageDeliveryStatus values; anything else
                            // is ignored and the field keeps its prior value.
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.messageDeliveryStatus = value;
                            }
                            break;
                        }
                        case 26: {
                            // Created on first occurrence of field 3; repeats merge into the same
                            // Time.
                            if (this.datetime == null) {
                                this.datetime = new Time();
                            }
                            input.readMessage(this.datetime);
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new MessageDeliveredEvent.
             */
            public static MessageDeliveredEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDeliveredEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static MessageDeliveredEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new MessageDeliveredEvent().mergeFrom(input);
            }
        }

        /**
         * Display report for one message: handle, display status 1 to 3 and an optional Time.
         */
        public static final class MessageDisplayedEvent extends MessageNano {
            private static volatile MessageDisplayedEvent[] _emptyArray;
            /**
             * Returns the shared empty MessageDisplayedEvent array, created lazily.
             */
            public static MessageDisplayedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MessageDisplayedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String chatMessageHandle;
            public int messageDisplayStatus;
            public Time datetime;
            public MessageDisplayedEvent() {
                clear();
            }
            public MessageDisplayedEvent clear() {
                chatMessageHandle = "";
                // Defaults to MessageDisplayStatus_Displayed (1).
                messageDisplayStatus = MessageDisplayStatus_Displayed;
                datetime = null;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Same layout as MessageDeliveredEvent, with the status on field 2.
                output.writeString(1, this.chatMessageHandle);
                output.writeInt32(2, this.messageDisplayStatus);
                if (this.datetime != null) {
                    output.writeMessage(3, this.datetime);
                }
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must stay in step with writeTo() above.
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.chatMessageHandle);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.messageDisplayStatus);
                if (this.datetime != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.datetime);
                }
                return size;
            }
            @Override
            public MessageDisplayedEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags read: 10, 16 and 26.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                        case 16: {
                            // Only 1 to 3 are accepted here; a 4, valid for delivery status, is
                            // dropped for display status.
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                    this.messageDisplayStatus = value;
                            }
                            break;
                        }
                        case 26: {
                            // Time created on first sight of field 3 and merged into afterwards.
                            if (this.datetime == null) {
                                this.datetime = new Time();
                            }
                            input.readMessage(this.datetime);
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new MessageDisplayedEvent.
             */
            public static MessageDisplayedEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDisplayedEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static MessageDisplayedEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new MessageDisplayedEvent().mergeFrom(input);
            }
        }

        /**
         * Reports a successful send and carries just the message handle on field 1.
         */
        public static final class SendMessageSuccessEvent extends MessageNano {
            private static volatile SendMessageSuccessEvent[] _emptyArray;
            /**
             * Returns the shared empty SendMessageSuccessEvent array.
             */
            public static SendMessageSuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendMessageSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String chatMessageHandle;
            public SendMessageSuccessEvent() {
                clear();
            }
            public SendMessageSuccessEvent clear() {
                // The handle starts as an empty string, which is still written: 2 bytes on the
                // wire.
                chatMessageHandle = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written even when empty, so a cleared instance serialises to 2 bytes.
                output.writeString(1, this.chatMessageHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Tag byte plus length varint plus the UTF-8 bytes; a 10-character ASCII handle
                // costs 12 bytes.
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.chatMessageHandle);
                return size;
            }
            @Override
            public SendMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Only tag 10 is known; other tags are skipped.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new SendMessageSuccessEvent.
             */
            public static SendMessageSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageSuccessEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static SendMessageSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SendMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Same wire layout as SendMessageSuccessEvent, a single handle on field 1, so the bytes
         * alone cannot tell the two apart; only the ChatEvents field carrying it does.
         */
        public static final class SendMessageFailureEvent extends MessageNano {
            private static volatile SendMessageFailureEvent[] _emptyArray;
            /**
             * Returns the shared empty SendMessageFailureEvent array.
             */
            public static SendMessageFailureEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendMessageFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String chatMessageHandle;
            public SendMessageFailureEvent() {
                clear();
            }
            public SendMessageFailureEvent clear() {
                // The handle resets to an empty string, written as 2 bytes.
                chatMessageHandle = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written, even when empty.
                output.writeString(1, this.chatMessageHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must count the same single string field as writeTo().
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.chatMessageHandle);
                return size;
            }
            @Override
            public SendMessageFailureEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Only tag 10 is read; everything else is skipped.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new SendMessageFailureEvent.
             */
            public static SendMessageFailureEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageFailureEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static SendMessageFailureEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SendMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Confirms a delivery notification was sent: notification text on field 1 and the message
         * handle on field 2.
         */
        public static final class NotifyMessageDeliveredSuccessEvent extends MessageNano {
            private static volatile NotifyMessageDeliveredSuccessEvent[] _emptyArray;
            /**
             * Returns the shared empty NotifyMessageDeliveredSuccessEvent array.
             */
            public static NotifyMessageDeliveredSuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyMessageDeliveredSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String notification;
            public String chatMessageHandle;
            public NotifyMessageDeliveredSuccessEvent() {
                clear();
            }
            public NotifyMessageDeliveredSuccessEvent clear() {
                // Both strings reset to empty and are still written, 2 bytes each.
                notification = "";
                chatMessageHandle = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written in field order: notification, then handle.
                output.writeString(1, this.notification);
                output.writeString(2, this.chatMessageHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Two string sizes, matching the two writes.
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.notification);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.chatMessageHandle);
                return size;
            }
            @Override
            public NotifyMessageDeliveredSuccessEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags read: 10 for notification and 18 for the handle.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.notification = input.readString();
                            break;
                        }
                        case 18: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new NotifyMessageDeliveredSuccessEvent.
             */
            public static NotifyMessageDeliveredSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDeliveredSuccessEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static NotifyMessageDeliveredSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new NotifyMessageDeliveredSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Same layout as NotifyMessageDeliveredSuccessEvent; ChatEvents field 12 rather than 11 is
         * what marks it as the display variant.
         */
        public static final class NotifyMessageDisplayedSuccessEvent extends MessageNano {
            private static volatile NotifyMessageDisplayedSuccessEvent[] _emptyArray;
            /**
             * Returns the shared empty NotifyMessageDisplayedSuccessEvent array.
             */
            public static NotifyMessageDisplayedSuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyMessageDisplayedSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String notification;
            public String chatMessageHandle;
            public NotifyMessageDisplayedSuccessEvent() {
                clear();
            }
            public NotifyMessageDisplayedSuccessEvent clear() {
                // Both strings reset to empty.
                notification = "";
                chatMessageHandle = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Notification first, then handle, both unconditional.
                output.writeString(1, this.notification);
                output.writeString(2, this.chatMessageHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must match the two writes.
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.notification);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.chatMessageHandle);
                return size;
            }
            @Override
            public NotifyMessageDisplayedSuccessEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags read: 10 and 18.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.notification = input.readString();
                            break;
                        }
                        case 18: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new NotifyMessageDisplayedSuccessEvent.
             */
            public static NotifyMessageDisplayedSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDisplayedSuccessEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static NotifyMessageDisplayedSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new NotifyMessageDisplayedSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Confirms a typing-state change; it carries only the state, with the same accepted range
         * 0 to 2 as IsComposingMessageEvent.
         */
        public static final class SetIsComposingMessageSuccessEvent extends MessageNano {
            private static volatile SetIsComposingMessageSuccessEvent[] _emptyArray;
            /**
             * Returns the shared empty SetIsComposingMessageSuccessEvent array.
             */
            public static SetIsComposingMessageSuccessEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetIsComposingMessageSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int state;
            public SetIsComposingMessageSuccessEvent() {
                clear();
            }
            public SetIsComposingMessageSuccessEvent clear() {
                // 0 is inside the accepted range, so a cleared instance round-trips as is.
                state = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written; state 0 still costs 2 bytes.
                output.writeInt32(1, this.state);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the single write.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.state);
                return size;
            }
            @Override
            public SetIsComposingMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Values other than 0, 1 and 2 are ignored, keeping the previous
                            // state.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    this.state = value;
                            }
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new SetIsComposingMessageSuccessEvent.
             */
            public static SetIsComposingMessageSuccessEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsComposingMessageSuccessEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static SetIsComposingMessageSuccessEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetIsComposingMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * End-of-chat event whose reason sits on field 2; this class uses no field 1, so an
         * incoming field 1 is treated as unknown and skipped.
         */
        public static final class ChatEndedEvent extends MessageNano {
            private static volatile ChatEndedEvent[] _emptyArray;
            /**
             * Returns the shared empty ChatEndedEvent array.
             */
            public static ChatEndedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChatEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            /**
             * Holds one of the four ChatEndReason constants after any parse.
             */
            public int endReason;
            public ChatEndedEvent() {
                clear();
            }
            public ChatEndedEvent clear() {
                // Defaults to 1100, ChatEndReason_Unknown.
                endReason = 1100;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Tag for field 2 as a varint is 16; the value is written even at the default.
                output.writeInt32(2, this.endReason);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // 1100 needs two varint bytes, so the field costs 3 bytes with its tag.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.endReason);
                return size;
            }
            @Override
            public ChatEndedEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 16: {
                            // Accepts only 1100, 1110, 1120 and 1130; for example 1105 is dropped
                            // and endReason stays as it was.
                            int value = input.readInt32();
                            switch (value) {
                                case 1100:
                                case 1110:
                                case 1120:
                                case 1130:
                                    this.endReason = value;
                            }
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new ChatEndedEvent.
             */
            public static ChatEndedEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChatEndedEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static ChatEndedEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new ChatEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Error notification carrying a single text field.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            /**
             * Returns the shared empty ErrorEvent array.
             */
            public static ErrorEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public String errorText;
            public ErrorEvent() {
                clear();
            }
            public ErrorEvent clear() {
                // Empty by default; still written as 2 bytes.
                errorText = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written, so an empty error text is indistinguishable from an unset one
                // after parsing.
                output.writeString(1, this.errorText);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Counts the one string written above.
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.errorText);
                return size;
            }
            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Only tag 10 is read.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.errorText = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new ErrorEvent.
             */
            public static ErrorEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static ErrorEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Envelope for requests on the chat channel: three handles plus up to ten optional request
     * sub-messages on fields 4 to 13. As with ChatEvents nothing limits how many are set, and each
     * present one is written.
     */
    public static final class ChatApi extends MessageNano {
        private static volatile ChatApi[] _emptyArray;
        /**
         * Returns the shared empty ChatApi array, created once under the common lock.
         */
        public static ChatApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChatApi[0];
                    }
                }
            }
            return _emptyArray;
        }
        /**
         * phoneHandle and accountHandle are always written; chatHandle only when non-zero.
         */
        public int phoneHandle;
        public int accountHandle;
        public int chatHandle;
        /**
         * Each request reference is null when absent and costs no bytes.
         */
        public CreateChat createChat;
        public AddParticipant addParticipant;
        public Start start;
        public End end;
        public SendMessage sendMessage;
        public Accept accept;
        public Reject reject;
        public NotifyMessageDelivered notifyMessageDelivered;
        public NotifyMessageDisplayed notifyMessageDisplayed;
        public SetIsComposingMessage setIsComposingMessage;
        public ChatApi() {
            clear();
        }
        /**
         * Resets handles to 0 and drops every request reference without clearing the referenced
         * objects.
         */
        public ChatApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            chatHandle = 0;
            createChat = null;
            addParticipant = null;
            start = null;
            end = null;
            sendMessage = null;
            accept = null;
            reject = null;
            notifyMessageDelivered = null;
            notifyMessageDisplayed = null;
            setIsComposingMessage = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.accountHandle);
            // Unlike ChatEvents, chatHandle 0 is left out; a parser that starts from clear() reads
            // the missing field as 0, so the value still round-trips.
            if (this.chatHandle != 0) {
                output.writeInt32(3, this.chatHandle);
            }
            // Field 4 is written as tag 34 plus length prefix and nested bytes.
            if (this.createChat != null) {
                output.writeMessage(4, this.createChat);
            }
            if (this.addParticipant != null) {
                output.writeMessage(5, this.addParticipant);
            }
            if (this.start != null) {
                output.writeMessage(6, this.start);
            }
            if (this.end != null) {
                output.writeMessage(7, this.end);
            }
            if (this.sendMessage != null) {
                output.writeMessage(8, this.sendMessage);
            }
            if (this.accept != null) {
                output.writeMessage(9, this.accept);
            }
            if (this.reject != null) {
                output.writeMessage(10, this.reject);
            }
            if (this.notifyMessageDelivered != null) {
                output.writeMessage(11, this.notifyMessageDelivered);
            }
            if (this.notifyMessageDisplayed != null) {
                output.writeMessage(12, this.notifyMessageDisplayed);
            }
            if (this.setIsComposingMessage != null) {
                output.writeMessage(13, this.setIsComposingMessage);
            }
            // Base-class bytes, if any, come after the declared fields.
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo(), including the non-zero test on chatHandle; changing that test on
            // one side only would make the computed length disagree with the written bytes.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                .computeInt32Size(1, this.phoneHandle);
            size += CodedOutputByteBufferNano
                .computeInt32Size(2, this.accountHandle);
            // The same condition as in writeTo(): chatHandle 0 adds nothing, chatHandle 5 adds 2
            // bytes.
            if (this.chatHandle != 0) {
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.chatHandle);
            }
            if (this.createChat != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(4, this.createChat);
            }
            if (this.addParticipant != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(5, this.addParticipant);
            }
            if (this.start != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(6, this.start);
            }
            if (this.end != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(7, this.end);
            }
            if (this.sendMessage != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(8, this.sendMessage);
            }
            if (this.accept != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(9, this.accept);
            }
            if (this.reject != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(10, this.reject);
            }
            if (this.notifyMessageDelivered != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(11, this.notifyMessageDelivered);
            }
            if (this.notifyMessageDisplayed != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(12, this.notifyMessageDisplayed);
            }
            if (this.setIsComposingMessage != null) {
                size += CodedOutputByteBufferNano
                    .computeMessageSize(13, this.setIsComposingMessage);
            }
            return size;
        }
        /**
         * Varint tags 8, 16 and 24 carry the handles; request field n uses tag n << 3 | 2, from 34
         * for field 4 up to 106 for field 13.
         */
        @Override
        public ChatApi mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Tag 0 marks the end of input or of the enclosing limit.
                        return this;
                    default: {
                        // Unknown tags are skipped and not kept; an end-group tag stops the parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.accountHandle = input.readInt32();
                        break;
                    }
                    case 24: {
                        // Read whenever present; an absent field leaves the value from clear(), 0.
                        this.chatHandle = input.readInt32();
                        break;
                    }
                    case 34: {
                        // Created on first occurrence; a repeated field 4 merges into the same
                        // instance.
                        if (this.createChat == null) {
                            this.createChat = new CreateChat();
                        }
                        input.readMessage(this.createChat);
                        break;
                    }
                    case 42: {
                        if (this.addParticipant == null) {
                            this.addParticipant = new AddParticipant();
                        }
                        input.readMessage(this.addParticipant);
                        break;
                    }
                    case 50: {
                        // Start and End share the same layout, so field 6 versus field 7 is what
                        // distinguishes them.
                        if (this.start == null) {
                            this.start = new Start();
                        }
                        input.readMessage(this.start);
                        break;
                    }
                    case 58: {
                        if (this.end == null) {
                            this.end = new End();
                        }
                        input.readMessage(this.end);
                        break;
                    }
                    case 66: {
                        // Field 8 holds the outgoing message request.
                        if (this.sendMessage == null) {
                            this.sendMessage = new SendMessage();
                        }
                        input.readMessage(this.sendMessage);
                        break;
                    }
                    case 74: {
                        // Accept and Reject on fields 9 and 10 are parsed the same way as the
                        // others.
                        if (this.accept == null) {
                            this.accept = new Accept();
                        }
                        input.readMessage(this.accept);
                        break;
                    }
                    case 82: {
                        if (this.reject == null) {
                            this.reject = new Reject();
                        }
                        input.readMessage(this.reject);
                        break;
                    }
                    case 90: {
                        // Fields 11 and 12 carry the delivery and display notifications to send.
                        if (this.notifyMessageDelivered == null) {
                            this.notifyMessageDelivered = new NotifyMessageDelivered();
                        }
                        input.readMessage(this.notifyMessageDelivered);
                        break;
                    }
                    case 98: {
                        if (this.notifyMessageDisplayed == null) {
                            this.notifyMessageDisplayed = new NotifyMessageDisplayed();
                        }
                        input.readMessage(this.notifyMessageDisplayed);
                        break;
                    }
                    case 106: {
                        // Field 13, tag 106, is the highest request field.
                        if (this.setIsComposingMessage == null) {
                            this.setIsComposingMessage = new SetIsComposingMessage();
                        }
                        input.readMessage(this.setIsComposingMessage);
                        break;
                    }
                }
            }
        }
        /**
         * Parses a whole byte array into a new ChatApi, throwing
         * InvalidProtocolBufferNanoException on malformed input.
         */
        public static ChatApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChatApi(), data);
        }
        /**
         * Reads from a stream positioned at a ChatApi until tag 0 or the current limit.
         */
        public static ChatApi parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new ChatApi().mergeFrom(input);
        }

        /**
         * Request carrying only an account handle on field 1.
         */
        public static final class CreateChat extends MessageNano {
            private static volatile CreateChat[] _emptyArray;
            /**
             * Returns the shared empty CreateChat array.
             */
            public static CreateChat[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateChat[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int accountHandle;
            public CreateChat() {
                clear();
            }
            public CreateChat clear() {
                // Reset to 0, which is still written.
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written; 0 costs 2 bytes.
                output.writeInt32(1, this.accountHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the single write.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.accountHandle);
                return size;
            }
            @Override
            public CreateChat mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Any int32 is taken without checks.
                            this.accountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new CreateChat.
             */
            public static CreateChat parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateChat(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static CreateChat parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateChat().mergeFrom(input);
            }
        }

        /**
         * Request naming a chat handle and a participant address string.
         */
        public static final class AddParticipant extends MessageNano {
            private static volatile AddParticipant[] _emptyArray;
            /**
             * Returns the shared empty AddParticipant array.
             */
            public static AddParticipant[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddParticipant[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public String participantAddress;
            public AddParticipant() {
                clear();
            }
            public AddParticipant clear() {
                // Both fields reset; the empty address is still written.
                chatHandle = 0;
                participantAddress = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Handle on field 1, then address on field 2, both unconditional.
                output.writeInt32(1, this.chatHandle);
                output.writeString(2, this.participantAddress);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // One int32 and one string size, matching writeTo().
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.participantAddress);
                return size;
            }
            @Override
            public AddParticipant mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Unchecked int32.
                            this.chatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // A repeated field 2 replaces the earlier address.
                            this.participantAddress = input.readString();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new AddParticipant.
             */
            public static AddParticipant parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddParticipant(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static AddParticipant parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new AddParticipant().mergeFrom(input);
            }
        }

        /**
         * Request carrying only a chat handle on field 1.
         */
        public static final class Start extends MessageNano {
            private static volatile Start[] _emptyArray;
            /**
             * Returns the shared empty Start array.
             */
            public static Start[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Start[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public Start() {
                clear();
            }
            public Start clear() {
                // Reset to 0; written anyway.
                chatHandle = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written, 2 bytes at 0.
                output.writeInt32(1, this.chatHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the single write.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                return size;
            }
            @Override
            public Start mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Unchecked int32.
                            this.chatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new Start.
             */
            public static Start parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Start(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static Start parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Start().mergeFrom(input);
            }
        }

        /**
         * Same single-field layout as Start; only the ChatApi field number, 7, sets it apart.
         */
        public static final class End extends MessageNano {
            private static volatile End[] _emptyArray;
            /**
             * Returns the shared empty End array.
             */
            public static End[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new End[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public End() {
                clear();
            }
            public End clear() {
                // Reset to 0; written anyway.
                chatHandle = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written.
                output.writeInt32(1, this.chatHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the single write.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                return size;
            }
            @Override
            public End mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Unchecked int32.
                            this.chatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new End.
             */
            public static End parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new End(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static End parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new End().mergeFrom(input);
            }
        }

        /**
         * Outgoing message request, the counterpart of NewMessageEvent but with different field
         * numbers: the repeated disposition list sits on field 5, read as tag 40 unpacked or 42
         * packed.
         */
        public static final class SendMessage extends MessageNano {
            private static volatile SendMessage[] _emptyArray;
            /**
             * Returns the shared empty SendMessage array.
             */
            public static SendMessage[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SendMessage[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public String messageContent;
            public int mimeType;
            public Time datetime;
            /**
             * Only the values 1 to 3 survive a parse; writeTo() sends whatever the caller stored,
             * unchecked.
             */
            public int[] dispositionNotifications;
            public SendMessage() {
                clear();
            }
            public SendMessage clear() {
                // mimeType defaults to 1 and the disposition list to the shared empty array, which
                // the parse code replaces rather than fills.
                chatHandle = 0;
                messageContent = "";
                mimeType = 1;
                datetime = null;
                dispositionNotifications = WireFormatNano.EMPTY_INT_ARRAY;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Fields go out in order 1 to 5; datetime is skipped when null.
                output.writeInt32(1, this.chatHandle);
                output.writeString(2, this.messageContent);
                output.writeInt32(3, this.mimeType);
                if (this.datetime != null) {
                    output.writeMessage(4, this.datetime);
                }
                // Null and empty lists write nothing; otherwise each element is written unpacked
                // with its own tag 5.
                if (this.dispositionNotifications != null
                        && this.dispositionNotifications.length > 0) {
                    for (int i = 0; i < this.dispositionNotifications.length; ++i) {
                        output.writeInt32(5, this.dispositionNotifications[i]);
                    }
                }
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must match writeTo() field for field.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.messageContent);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.mimeType);
                if (this.datetime != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.datetime);
                }
                if (this.dispositionNotifications != null
                        && this.dispositionNotifications.length > 0) {
                    // Varint bytes of the elements only; tags are added below.
                    int dataSize = 0;
                    for (int i = 0; i < this.dispositionNotifications.length; ++i) {
                        int element = this.dispositionNotifications[i];
                        dataSize += CodedOutputByteBufferNano
                            .computeInt32SizeNoTag(element);
                    }
                    size += dataSize;
                    // Tag 40 fits in one byte, so each element adds one; [2] costs 1 data byte
                    // plus 1 tag byte = 2.
                    size += 1 * this.dispositionNotifications.length;
                }
                return size;
            }
            @Override
            public SendMessage mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tags 8 and 24 are varints, 18 is the content string, 34 the Time, 40 or 42 the
                // disposition list.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.chatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.messageContent = input.readString();
                            break;
                        }
                        case 24: {
                            // Values outside 1 to 3 are dropped, keeping the previous mimeType.
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                    this.mimeType = value;
                            }
                            break;
                        }
                        case 34: {
                            // Time created on first sight and merged into on repeats.
                            if (this.datetime == null) {
                                this.datetime = new Time();
                            }
                            input.readMessage(this.datetime);
                            break;
                        }
                        // Unpacked list: consecutive tag-40 entries are counted together by the
                        // library, which leaves the position after the first tag.
                        case 40: {
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 40);
                            final int[] tmpArray = new int[arrayLength];
                            int actualLength = 0;
                            for (int i = 0; i < arrayLength; ++i) {
                                // Each later element's own tag 40 is consumed before reading its
                                // value.
                                if (i != 0) {
                                    input.readTag();
                                }
                                final int value = input.readInt32();
                                // Only 1 to 3 are kept; actualLength counts them.
                                switch (value) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpArray[actualLength++] = value;
                                        break;
                                }
                            }
                            if (actualLength != 0) {
                                int i = this.dispositionNotifications == null ? 0 : this.dispositionNotifications.length;
                                // The temporary array becomes the field directly only when it
                                // starts empty and nothing was dropped; otherwise old and kept new
                                // values are copied into a right-sized array.
                                if (i == 0 && actualLength == tmpArray.length) {
                                    this.dispositionNotifications = tmpArray;
                                } else {
                                    final int[] newArray = new int[i + actualLength];
                                    if (i != 0) {
                                        System.arraycopy(this.dispositionNotifications, 0, newArray,
                                                0, i);
                                    }
                                    System.arraycopy(tmpArray, 0, newArray, i, actualLength);
                                    this.dispositionNotifications = newArray;
                                }
                            }
                            break;
                        }
                        // Packed list under tag 42 = 5 << 3 | 2: a length prefix, then varints
                        // read in two passes under a pushed limit.
                        case 42: {
                            final int length = input.readRawVarint32();
                            final int limit = input.pushLimit(length);
                            final int startPos = input.getPosition();
                            int arrayLength = 0;
                            // The counting pass sizes the result exactly; invalid values are
                            // skipped.
                            while (input.getBytesUntilLimit() > 0) {
                                final int value = input.readInt32();
                                switch (value) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        arrayLength++;
                                        break;
                                }
                            }
                            // The rewind is needed only when something will be stored; otherwise
                            // the payload is already fully consumed.
                            if (arrayLength != 0) {
                                input.rewindToPosition(startPos);
                                // Existing elements are copied first and new ones appended after
                                // them.
                                int i = this.dispositionNotifications == null ? 0 : this.dispositionNotifications.length;
                                final int[] newArray = new int[i + arrayLength];
                                if (i != 0) {
                                    System.arraycopy(this.dispositionNotifications, 0, newArray,
                                            0, i);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    final int value = input.readInt32();
                                    switch (value) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            newArray[i++] = value;
                                            break;
                                    }
                                }
                                this.dispositionNotifications = newArray;
                            }
                            // Restores the outer limit whichever branch ran.
                            input.popLimit(limit);
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new SendMessage.
             */
            public static SendMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessage(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static SendMessage parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SendMessage().mergeFrom(input);
            }
        }

        /**
         * Request carrying only a chat handle, on field 1.
         */
        public static final class Accept extends MessageNano {
            private static volatile Accept[] _emptyArray;
            /**
             * Returns the shared empty Accept array.
             */
            public static Accept[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Accept[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public Accept() {
                clear();
            }
            public Accept clear() {
                // Reset to 0; still written.
                chatHandle = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always written.
                output.writeInt32(1, this.chatHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the single write.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                return size;
            }
            @Override
            public Accept mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            // Unchecked int32.
                            this.chatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new Accept.
             */
            public static Accept parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Accept(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static Accept parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Accept().mergeFrom(input);
            }
        }

        /**
         * Request with a chat handle and a reject reason; unlike most int fields here, the reason
         * is stored as read with no accepted-value check.
         */
        public static final class Reject extends MessageNano {
            private static volatile Reject[] _emptyArray;
            /**
             * Returns the shared empty Reject array.
             */
            public static Reject[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Reject[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public int rejectReason;
            public Reject() {
                clear();
            }
            public Reject clear() {
                chatHandle = 0;
                // 0 by default and written as is.
                rejectReason = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Both fields always written, in field order.
                output.writeInt32(1, this.chatHandle);
                output.writeInt32(2, this.rejectReason);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Two int32 sizes; a negative reason would cost 11 bytes with its tag.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.rejectReason);
                return size;
            }
            @Override
            public Reject mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.chatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // Any int32 is kept, including values outside the ChatEndReason
                            // constants.
                            this.rejectReason = input.readInt32();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new Reject.
             */
            public static Reject parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Reject(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static Reject parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Reject().mergeFrom(input);
            }
        }

        /**
         * Asks for a delivery notification for one message: chat handle, message handle and a
         * delivery status of 1 to 4.
         */
        public static final class NotifyMessageDelivered extends MessageNano {
            private static volatile NotifyMessageDelivered[] _emptyArray;
            /**
             * Returns the shared empty NotifyMessageDelivered array.
             */
            public static NotifyMessageDelivered[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyMessageDelivered[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public String chatMessageHandle;
            public int messageDeliveryStatus;
            public NotifyMessageDelivered() {
                clear();
            }
            public NotifyMessageDelivered clear() {
                chatHandle = 0;
                chatMessageHandle = "";
                // Defaults to MessageDeliveryStatus_Delivered.
                messageDeliveryStatus = MessageDeliveryStatus_Delivered;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // All three fields are written unconditionally, in order 1 to 3.
                output.writeInt32(1, this.chatHandle);
                output.writeString(2, this.chatMessageHandle);
                output.writeInt32(3, this.messageDeliveryStatus);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the three writes.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.chatMessageHandle);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.messageDeliveryStatus);
                return size;
            }
            @Override
            public NotifyMessageDelivered mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.chatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                        case 24: {
                            // Accepts the four MessageDeliveryStatus values; others leave the
                            // field unchanged.
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.messageDeliveryStatus = value;
                            }
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new NotifyMessageDelivered.
             */
            public static NotifyMessageDelivered parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDelivered(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static NotifyMessageDelivered parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new NotifyMessageDelivered().mergeFrom(input);
            }
        }

        /**
         * Display counterpart of NotifyMessageDelivered, with a display status of 1 to 3 on field
         * 3.
         */
        public static final class NotifyMessageDisplayed extends MessageNano {
            private static volatile NotifyMessageDisplayed[] _emptyArray;
            /**
             * Returns the shared empty NotifyMessageDisplayed array.
             */
            public static NotifyMessageDisplayed[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyMessageDisplayed[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public String chatMessageHandle;
            public int messageDisplayStatus;
            public NotifyMessageDisplayed() {
                clear();
            }
            public NotifyMessageDisplayed clear() {
                chatHandle = 0;
                chatMessageHandle = "";
                // Defaults to MessageDisplayStatus_Displayed.
                messageDisplayStatus = MessageDisplayStatus_Displayed;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // All three fields written in field order.
                output.writeInt32(1, this.chatHandle);
                output.writeString(2, this.chatMessageHandle);
                output.writeInt32(3, this.messageDisplayStatus);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Matches the three writes.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.chatMessageHandle);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.messageDisplayStatus);
                return size;
            }
            @Override
            public NotifyMessageDisplayed mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.chatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.chatMessageHandle = input.readString();
                            break;
                        }
                        case 24: {
                            // Accepts 1 to 3; a 4 is ignored here even though delivery status
                            // allows it.
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                    this.messageDisplayStatus = value;
                            }
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new NotifyMessageDisplayed.
             */
            public static NotifyMessageDisplayed parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDisplayed(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static NotifyMessageDisplayed parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new NotifyMessageDisplayed().mergeFrom(input);
            }
        }

        /**
         * Request to send a typing indication: chat handle, mimeType 1 to 3, optional Time and two
         * interval values with non-zero defaults.
         */
        public static final class SetIsComposingMessage extends MessageNano {
            private static volatile SetIsComposingMessage[] _emptyArray;
            /**
             * Returns the shared empty SetIsComposingMessage array.
             */
            public static SetIsComposingMessage[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetIsComposingMessage[0];
                        }
                    }
                }
                return _emptyArray;
            }
            public int chatHandle;
            public int mimeType;
            public Time datetime;
            /**
             * No unit is stated for either interval, and neither is range-checked on parse.
             */
            public int refreshInterval;
            public int idleInterval;
            public SetIsComposingMessage() {
                clear();
            }
            public SetIsComposingMessage clear() {
                chatHandle = 0;
                mimeType = 1;
                datetime = null;
                // The defaults are 90 and 15 rather than 0, so a parsed message that omits fields
                // 4 or 5 takes these values.
                refreshInterval = 90;
                idleInterval = 15;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Every field except datetime is always written, including the interval defaults.
                output.writeInt32(1, this.chatHandle);
                output.writeInt32(2, this.mimeType);
                if (this.datetime != null) {
                    output.writeMessage(3, this.datetime);
                }
                // 90 and 15 each fit in one varint byte, so the two intervals cost 4 bytes at
                // their defaults.
                output.writeInt32(4, this.refreshInterval);
                output.writeInt32(5, this.idleInterval);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Mirrors writeTo(), with the same datetime null check.
                size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.chatHandle);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mimeType);
                if (this.datetime != null) {
                    size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.datetime);
                }
                size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.refreshInterval);
                size += CodedOutputByteBufferNano
                    .computeInt32Size(5, this.idleInterval);
                return size;
            }
            @Override
            public SetIsComposingMessage mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.chatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // Values outside 1 to 3 are dropped and mimeType keeps its value, 1
                            // after clear().
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                    this.mimeType = value;
                            }
                            break;
                        }
                        case 26: {
                            // Time created on first occurrence and merged into on repeats.
                            if (this.datetime == null) {
                                this.datetime = new Time();
                            }
                            input.readMessage(this.datetime);
                            break;
                        }
                        case 32: {
                            // Any int32 is taken, including 0 or negative values.
                            this.refreshInterval = input.readInt32();
                            break;
                        }
                        case 40: {
                            // Unchecked like refreshInterval; the last occurrence wins.
                            this.idleInterval = input.readInt32();
                            break;
                        }
                    }
                }
            }
            /**
             * Parses a whole byte array into a new SetIsComposingMessage.
             */
            public static SetIsComposingMessage parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsComposingMessage(), data);
            }
            /**
             * Parses from a stream up to tag 0 or the current limit.
             */
            public static SetIsComposingMessage parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetIsComposingMessage().mergeFrom(input);
            }
        }
    }
}
