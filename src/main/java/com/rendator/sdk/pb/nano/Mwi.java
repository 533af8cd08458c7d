/*
 * Defines the protobuf nano message classes for message-waiting subscriptions. MwiApi wraps a
 * phone handle and one or more command submessages (create, apply settings, start, end), and
 * MwiEvents wraps phone, subscription and account handles and one or more event payloads.
 * MWISubscriptionSettings and MessageWaitingItem are shared building blocks nested inside those.
 * Every class follows the same cycle: clear sets defaults and drops the cached size,
 * computeSerializedSize and writeTo emit only non-default fields in the same order, and mergeFrom
 * reads tags until the input ends. The parseFrom helpers run mergeFrom on a fresh instance.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Mwi module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Mwi {
    /**
     * Request envelope. phoneHandle is field 1, and the four commands are fields 2 to 5. Nothing
     * here forces only one command to be set, so every non-null command is written and every one
     * found on input is read.
     */
    public static final class MwiApi extends MessageNano {
        /**
         * Zero is the default and is never written, so a receiver cannot tell a zero handle from a
         * missing one.
         */
        public int phoneHandle;
        public MwiApi.CreateSubscription createSubscription;
        public MwiApi.ApplySubscriptionSettings applySubscriptionSettings;
        public MwiApi.Start start;
        public MwiApi.End end;

        /**
         * Runs clear so a new instance starts from the same defaults that a reset gives.
         */
        public MwiApi() {
            clear();
        }

        /**
         * Resets every field to its default and returns this so calls can be chained. Commands go
         * back to null, which means they are absent when written.
         */
        public MwiApi clear() {
            phoneHandle = 0;
            createSubscription = null;
            applySubscriptionSettings = null;
            start = null;
            end = null;
            // A cachedSize of -1 marks the cached size as stale, so the next size query recomputes
            // it instead of reusing a length from before the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Only non-default values produce bytes. For example, phoneHandle 300 costs three
            // bytes: tag byte 8 plus the two-byte varint for 300. phoneHandle 0 costs nothing.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (createSubscription != null) {
                // writeMessage writes the tag, a length prefix and the body. The prefix comes from
                // the size cached by the size pass, so this method and computeSerializedSize must
                // test the same fields under the same conditions.
                output.writeMessage(2, createSubscription);
            }
            if (applySubscriptionSettings != null) {
                output.writeMessage(3, applySubscriptionSettings);
            }
            if (start != null) {
                output.writeMessage(4, start);
            }
            if (end != null) {
                output.writeMessage(5, end);
            }
            // Runs after the declared fields so anything the base class adds comes after them.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo field for field. For example, a Start with subscriptionHandle 7
            // is 2 bytes, so it adds 4 here: tag 34, a length byte of 2, and the 2-byte body.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                // A negative int32 is encoded as a 10-byte varint, so a handle of -1 costs 11
                // bytes with its tag.
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (createSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, createSubscription);
            }
            if (applySubscriptionSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, applySubscriptionSettings);
            }
            if (start != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, start);
            }
            if (end != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, end);
            }
            return size;
        }

        @Override
        public MwiApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Loops until readTag returns 0. Scalars take the last value seen, and command
            // submessages merge into any instance already present, so calling this on a filled
            // object combines the two.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer, or at the length limit pushed
                    // while this message is read as a nested field.
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped so newer senders' fields do not break parsing.
                        // A false result comes from an end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 shifted left by three with wire type 0, a varint.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2, which is length-delimited.
                    case 18: {
                        // Reusing an existing instance means a second field-2 entry merges into
                        // the first instead of replacing it.
                        if (createSubscription == null) {
                            createSubscription = new MwiApi.CreateSubscription();
                        }
                        input.readMessage(createSubscription);
                        break;
                    }
                    // Tag 26 is field 3, length-delimited, and it is merged the same way.
                    case 26: {
                        if (applySubscriptionSettings == null) {
                            applySubscriptionSettings = new MwiApi.ApplySubscriptionSettings();
                        }
                        input.readMessage(applySubscriptionSettings);
                        break;
                    }
                    // Tag 34 is field 4, length-delimited.
                    case 34: {
                        if (start == null) {
                            start = new MwiApi.Start();
                        }
                        input.readMessage(start);
                        break;
                    }
                    // Tag 42 is field 5, length-delimited.
                    case 42: {
                        if (end == null) {
                            end = new MwiApi.End();
                        }
                        input.readMessage(end);
                        break;
                    }
                }
            }
        }

        public static MwiApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parses a complete buffer into a fresh instance. Malformed input surfaces as
            // InvalidProtocolBufferNanoException instead of a plain IOException.
            return MessageNano.mergeFrom(new MwiApi(), data);
        }

        public static MwiApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads from the stream's current position until the stream ends or its current limit
            // is reached.
            return new MwiApi().mergeFrom(input);
        }

        /**
         * Command body holding only the account handle, as field 1. An account handle of 0 is sent
         * as an empty body.
         */
        public static final class CreateSubscription extends MessageNano {
            public int accountHandle;

            public CreateSubscription() {
                clear();
            }

            public CreateSubscription clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                return size;
            }

            @Override
            public CreateSubscription mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static CreateSubscription parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateSubscription(), data);
            }

            public static CreateSubscription parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreateSubscription().mergeFrom(input);
            }
        }

        /**
         * Pairs a subscription handle (field 1) with a settings message (field 2). A null settings
         * leaves field 2 out entirely, while a settings message with every value at default is
         * still sent, as a zero-length entry.
         */
        public static final class ApplySubscriptionSettings extends MessageNano {
            public int subscriptionHandle;
            public MWISubscriptionSettings settings;

            public ApplySubscriptionSettings() {
                clear();
            }

            public ApplySubscriptionSettings clear() {
                subscriptionHandle = 0;
                // Null, not an empty instance, so a cleared command carries no settings on the
                // wire.
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                if (settings != null) {
                    // Written after the handle to keep field-number order, matching the size pass.
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public ApplySubscriptionSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Tag 18 is field 2, length-delimited. Repeated entries merge into the
                            // same settings object, so a later expiresSeconds overwrites an
                            // earlier one.
                            if (settings == null) {
                                settings = new MWISubscriptionSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static ApplySubscriptionSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ApplySubscriptionSettings(), data);
            }

            public static ApplySubscriptionSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ApplySubscriptionSettings().mergeFrom(input);
            }
        }

        /**
         * Carries only a subscription handle. It has the same layout as End, and the two are told
         * apart only by their field number in the envelope, 4 versus 5.
         */
        public static final class Start extends MessageNano {
            public int subscriptionHandle;

            public Start() {
                clear();
            }

            public Start clear() {
                subscriptionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                return size;
            }

            @Override
            public Start mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Start(), data);
            }

            public static Start parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Start().mergeFrom(input);
            }
        }

        /**
         * Same single-field layout as Start, sent under field 5 of the envelope.
         */
        public static final class End extends MessageNano {
            public int subscriptionHandle;

            public End() {
                clear();
            }

            public End clear() {
                subscriptionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                return size;
            }

            @Override
            public End mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new End(), data);
            }

            public static End parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new End().mergeFrom(input);
            }
        }
    }

    /**
     * Settings body with a single varint, expiresSeconds, as field 1. A value of 0 is never
     * written, so it is indistinguishable from unset on receipt.
     */
    public static final class MWISubscriptionSettings extends MessageNano {
        public int expiresSeconds;

        public MWISubscriptionSettings() {
            clear();
        }

        public MWISubscriptionSettings clear() {
            expiresSeconds = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (expiresSeconds != 0) {
                // A one-hour value of 3600 needs a two-byte varint, so the field costs three bytes
                // with its tag.
                output.writeInt32(1, expiresSeconds);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (expiresSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, expiresSeconds);
            }
            return size;
        }

        @Override
        public MWISubscriptionSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        expiresSeconds = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static MWISubscriptionSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MWISubscriptionSettings(), data);
        }

        public static MWISubscriptionSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new MWISubscriptionSettings().mergeFrom(input);
        }
    }

    /**
     * One mailbox entry: a type and four counters, fields 1 to 5, all varints. It appears only as
     * a repeated element of the status event.
     */
    public static final class MessageWaitingItem extends MessageNano {
        /**
         * Volatile so the array written inside the lock is visible to threads that read it without
         * locking.
         */
        private static volatile MessageWaitingItem[] _emptyArray;

        /**
         * Returns one shared zero-length array. It has no slots, so handing the same instance to
         * every empty list cannot mix data between messages.
         */
        public static MessageWaitingItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The lock is shared with other nano classes. The second null check inside it
                // means two racing threads still create only one array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MessageWaitingItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Zero-valued counters are dropped on write, so an item with every field at zero
         * serializes to an empty body.
         */
        public int type;
        public int newMessageCount;
        public int oldMessageCount;
        public int newUrgentMessageCount;
        public int oldUrgentMessageCount;

        public MessageWaitingItem() {
            clear();
        }

        public MessageWaitingItem clear() {
            type = 0;
            newMessageCount = 0;
            oldMessageCount = 0;
            newUrgentMessageCount = 0;
            oldUrgentMessageCount = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in number order, 1 to 5, and computeSerializedSize follows the
            // same order and conditions.
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (newMessageCount != 0) {
                output.writeInt32(2, newMessageCount);
            }
            if (oldMessageCount != 0) {
                output.writeInt32(3, oldMessageCount);
            }
            if (newUrgentMessageCount != 0) {
                output.writeInt32(4, newUrgentMessageCount);
            }
            if (oldUrgentMessageCount != 0) {
                output.writeInt32(5, oldUrgentMessageCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For example, type 1 with newMessageCount 3 gives 4 bytes: two bytes for each of the
            // two fields.
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (newMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, newMessageCount);
            }
            if (oldMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, oldMessageCount);
            }
            if (newUrgentMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, newUrgentMessageCount);
            }
            if (oldUrgentMessageCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, oldUrgentMessageCount);
            }
            return size;
        }

        @Override
        public MessageWaitingItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        type = input.readInt32();
                        break;
                    }
                    case 16: {
                        newMessageCount = input.readInt32();
                        break;
                    }
                    case 24: {
                        oldMessageCount = input.readInt32();
                        break;
                    }
                    case 32: {
                        newUrgentMessageCount = input.readInt32();
                        break;
                    }
                    case 40: {
                        oldUrgentMessageCount = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static MessageWaitingItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Same parse path as the other messages, for a standalone item.
            return MessageNano.mergeFrom(new MessageWaitingItem(), data);
        }

        public static MessageWaitingItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new MessageWaitingItem().mergeFrom(input);
        }
    }

    /**
     * Event envelope. The handles are fields 1, 2 and 7, and the four payloads are fields 3 to 6.
     * More than one payload can be set and all of them are sent.
     */
    public static final class MwiEvents extends MessageNano {
        public int phoneHandle;
        public int subscriptionHandle;
        /** The account the subscription belongs to, so every event of it finds its handlers. */
        public int accountHandle;
        /**
         * Each payload is null when absent. A non-null payload is sent even if it is empty, so
         * presence alone can carry meaning.
         */
        public MwiEvents.NewMWISubscriptionEvent newSubscription;
        public MwiEvents.MWISubscriptionEndedEvent subscriptionEnded;
        public MwiEvents.IncomingMWIStatusEvent incomingMwiStatus;
        public MwiEvents.MWISubscriptionStateChangedEvent subscriptionStateChanged;

        public MwiEvents() {
            clear();
        }

        /**
         * Clears the handles and payloads. Nested payload objects are dropped, not reset in place.
         */
        public MwiEvents clear() {
            phoneHandle = 0;
            subscriptionHandle = 0;
            accountHandle = 0;
            newSubscription = null;
            subscriptionEnded = null;
            incomingMwiStatus = null;
            subscriptionStateChanged = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in ascending field number, so accountHandle, field 7, comes after
            // the payloads even though it is declared before them.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (subscriptionHandle != 0) {
                output.writeInt32(2, subscriptionHandle);
            }
            if (newSubscription != null) {
                output.writeMessage(3, newSubscription);
            }
            if (subscriptionEnded != null) {
                output.writeMessage(4, subscriptionEnded);
            }
            if (incomingMwiStatus != null) {
                output.writeMessage(5, incomingMwiStatus);
            }
            if (subscriptionStateChanged != null) {
                output.writeMessage(6, subscriptionStateChanged);
            }
            if (accountHandle != 0) {
                // Written last to keep field-number order. The size pass places it last as well.
                output.writeInt32(7, accountHandle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // For example, phoneHandle 1, subscriptionHandle 2 and an empty newSubscription add up
            // to 6 bytes: 2, 2, then tag 26 with a zero length byte.
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (subscriptionHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, subscriptionHandle);
            }
            if (newSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, newSubscription);
            }
            if (subscriptionEnded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, subscriptionEnded);
            }
            if (incomingMwiStatus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, incomingMwiStatus);
            }
            if (subscriptionStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, subscriptionStateChanged);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, accountHandle);
            }
            return size;
        }

        @Override
        public MwiEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        // Tag 16 is field 2, a varint.
                        subscriptionHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. It creates the empty marker payload
                    // even when its body is empty.
                    case 26: {
                        if (newSubscription == null) {
                            newSubscription = new MwiEvents.NewMWISubscriptionEvent();
                        }
                        input.readMessage(newSubscription);
                        break;
                    }
                    // Tag 34 is field 4, length-delimited.
                    case 34: {
                        if (subscriptionEnded == null) {
                            subscriptionEnded = new MwiEvents.MWISubscriptionEndedEvent();
                        }
                        input.readMessage(subscriptionEnded);
                        break;
                    }
                    // Tag 42 is field 5. Repeated entries merge, so their item lists are appended
                    // to each other.
                    case 42: {
                        if (incomingMwiStatus == null) {
                            incomingMwiStatus = new MwiEvents.IncomingMWIStatusEvent();
                        }
                        input.readMessage(incomingMwiStatus);
                        break;
                    }
                    // Tag 50 is field 6, length-delimited.
                    case 50: {
                        if (subscriptionStateChanged == null) {
                            subscriptionStateChanged = new MwiEvents.MWISubscriptionStateChangedEvent();
                        }
                        input.readMessage(subscriptionStateChanged);
                        break;
                    }
                    // Tag 56 is field 7 with wire type 0.
                    case 56: {
                        accountHandle = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static MwiEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MwiEvents(), data);
        }

        public static MwiEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new MwiEvents().mergeFrom(input);
        }

        /**
         * Payload with no fields. It does not override writeTo or computeSerializedSize, so it
         * encodes to zero bytes and only its presence in the envelope matters.
         */
        public static final class NewMWISubscriptionEvent extends MessageNano {
            public NewMWISubscriptionEvent() {
                clear();
            }

            public NewMWISubscriptionEvent clear() {
                // Nothing to reset apart from the cached size.
                cachedSize = -1;
                return this;
            }

            @Override
            public NewMWISubscriptionEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    }
                }
            }

            public static NewMWISubscriptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewMWISubscriptionEvent(), data);
            }

            public static NewMWISubscriptionEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NewMWISubscriptionEvent().mergeFrom(input);
            }
        }

        /**
         * Single-field payload. endReason is field 1 as a varint, and 0 is not written.
         */
        public static final class MWISubscriptionEndedEvent extends MessageNano {
            public int endReason;

            public MWISubscriptionEndedEvent() {
                clear();
            }

            public MWISubscriptionEndedEvent clear() {
                endReason = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (endReason != 0) {
                    output.writeInt32(1, endReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, endReason);
                }
                return size;
            }

            @Override
            public MWISubscriptionEndedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            endReason = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static MWISubscriptionEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MWISubscriptionEndedEvent(), data);
            }

            public static MWISubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MWISubscriptionEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Status payload with an account handle (field 1), a flag (field 2) and a repeated list of
         * items (field 3).
         */
        public static final class IncomingMWIStatusEvent extends MessageNano {
            public int accountHandle;
            /**
             * Written only when true, so false and absent look the same to a receiver.
             */
            public boolean hasMessages;
            /**
             * Never null after clear, but it may be the shared empty array. Replace it with a new
             * array rather than filling it in place.
             */
            public MessageWaitingItem[] items;

            public IncomingMWIStatusEvent() {
                clear();
            }

            public IncomingMWIStatusEvent clear() {
                accountHandle = 0;
                hasMessages = false;
                // Uses the shared empty array, so clearing allocates nothing.
                items = MessageWaitingItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (hasMessages) {
                    // A bool costs two bytes: the tag, then one byte for true.
                    output.writeBool(2, hasMessages);
                }
                // Each element is written as its own field-3 entry. Null slots are skipped, and
                // the size pass skips the same slots, so the length prefix stays correct.
                if (items != null && items.length > 0) {
                    for (int i = 0; i < items.length; i++) {
                        MessageWaitingItem element = items[i];
                        if (element != null) {
                            output.writeMessage(3, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (hasMessages) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, hasMessages);
                }
                // For example, two items of 4 bytes each add 12 bytes: tag, length byte and body,
                // for each item.
                if (items != null && items.length > 0) {
                    for (int i = 0; i < items.length; i++) {
                        MessageWaitingItem element = items[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public IncomingMWIStatusEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            hasMessages = input.readBool();
                            break;
                        }
                        case 26: {
                            // Counts how many tag-26 entries follow one another from the current
                            // position, and the reader is left where it started. This lets the
                            // array grow once per run instead of once per element.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                            // Starts after the existing items, so parsing appends to earlier items
                            // instead of replacing them.
                            int i = items == null ? 0 : items.length;
                            MessageWaitingItem[] newArray = new MessageWaitingItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(items, 0, newArray, 0, i);
                            }
                            // Reads every element of the run but the last. The readTag after each
                            // one consumes the next tag, which the count showed is 26. For
                            // example, 2 existing items and a run of 3 give a new length of 5, and
                            // this loop fills slots 2 and 3.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new MessageWaitingItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last element is read without consuming a tag, so the outer
                            // loop's readTag sees whatever follows the run. In the example above
                            // this fills slot 4.
                            newArray[i] = new MessageWaitingItem();
                            input.readMessage(newArray[i]);
                            // Assigned only after every read has finished, so if a read throws,
                            // items still holds the previous array.
                            items = newArray;
                            break;
                        }
                    }
                }
            }

            public static IncomingMWIStatusEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Parses a standalone status payload.
                return MessageNano.mergeFrom(new IncomingMWIStatusEvent(), data);
            }

            public static IncomingMWIStatusEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new IncomingMWIStatusEvent().mergeFrom(input);
            }
        }

        /**
         * Single-field payload. subscriptionState is field 1 as a varint, and 0 is never sent.
         */
        public static final class MWISubscriptionStateChangedEvent extends MessageNano {
            public int subscriptionState;

            public MWISubscriptionStateChangedEvent() {
                clear();
            }

            public MWISubscriptionStateChangedEvent clear() {
                subscriptionState = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionState != 0) {
                    output.writeInt32(1, subscriptionState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionState);
                }
                return size;
            }

            @Override
            public MWISubscriptionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionState = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static MWISubscriptionStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MWISubscriptionStateChangedEvent(), data);
            }

            public static MWISubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MWISubscriptionStateChangedEvent().mergeFrom(input);
            }
        }
    }
}
