/*
 * Reads and writes protocol-buffer nano messages for a set of watched remote lines: command
 * requests, their results, and asynchronous events. BusyLampFieldApi is the request envelope, with
 * a phone handle and optional command submessages. BusyLampFieldResult carries the GetState and
 * GetCall replies, and BusyLampFieldEvents carries the handles plus one or more event submessages.
 * The shared state records in these messages (line sets, lines, calls, settings) are reused across
 * requests, results and events. Every class follows one contract: clear() restores defaults,
 * writeTo and computeSerializedSize must visit the same fields under the same conditions, and
 * mergeFrom reads tags until it sees 0. The only static state is each class's lazily built empty
 * array.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Acts only as a namespace: it declares no methods of its own and groups the nested static message
 * classes with the int constants for alert and barge-in modes at the bottom, so callers reach
 * everything as Busylampfield.X.
 */
public interface Busylampfield {


    // region Nested Types

    public static final class BusyLampFieldEvents extends MessageNano {
        /**
         * The field is volatile so that a thread that reads a non-null reference also sees the
         * fully constructed array. The second null check inside the lock stops two racing threads
         * from each creating their own instance.
         */
        private static volatile BusyLampFieldEvents[] _emptyArray;
        /**
         * Returns one shared zero-length array on every call after the first, so repeated fields
         * can be reset without allocating. The lock object comes from InternalNano and is shared
         * by the emptyArray method of every class in this file.
         */
        public static BusyLampFieldEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The three handles are int32 varints. Zero costs one byte after the tag, but any negative
         * handle is sign-extended to ten bytes on the wire.
         */
        public int phoneHandle;
        public int accountHandle;
        public int remoteLineSetHandle;
        /**
         * Each event submessage stays null until a caller assigns it or mergeFrom meets its tag.
         * Null means absent: neither writeTo nor computeSerializedSize emits anything for it.
         */
        public RemoteLineStateChangedEvent remoteLineStateChanged;
        public RemoteLineNewSubscriptionEvent remoteLineNewSubscription;
        public RemoteLineSubscriptionStateChangedEvent remoteLineSubscriptionStateChanged;
        public RemoteLineSubscriptionEndedEvent remoteLineSubscriptionEnded;
        public ErrorEvent error;
        /**
         * Runs clear() so that a new instance starts with the same defaults and the same stale
         * size cache as a reused one.
         */
        public BusyLampFieldEvents() {
            clear();
        }

        /**
         * Resets every field to its default and returns this, so calls can be chained. Because
         * mergeFrom only overwrites fields that appear in the input, calling clear() before
         * reusing an instance is what keeps values from an earlier parse out of the new one.
         */
        public BusyLampFieldEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            remoteLineSetHandle = 0;
            remoteLineStateChanged = null;
            remoteLineNewSubscription = null;
            remoteLineSubscriptionStateChanged = null;
            remoteLineSubscriptionEnded = null;
            error = null;
            // Setting cachedSize to -1 marks the cached size as stale, so the next
            // getSerializedSize call on the base class recomputes it instead of returning a size
            // from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending field-number order. When this message is nested in another,
         * writeMessage takes its length prefix from computeSerializedSize, so any condition
         * changed here must be mirrored there, or the enclosing length will not match the bytes
         * written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // The ints are written even when zero, unlike the submessages. A reader therefore
            // always receives explicit values for fields 1 to 3.
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.accountHandle);
            output.writeInt32(3, this.remoteLineSetHandle);
            // Each null check here is matched by the same check in computeSerializedSize further
            // down. Adding a field in one place and not the other breaks nested length prefixes.
            if (this.remoteLineStateChanged != null) {
                output.writeMessage(4, this.remoteLineStateChanged);
            }
            if (this.remoteLineNewSubscription != null) {
                output.writeMessage(5, this.remoteLineNewSubscription);
            }
            if (this.remoteLineSubscriptionStateChanged != null) {
                output.writeMessage(6, this.remoteLineSubscriptionStateChanged);
            }
            if (this.remoteLineSubscriptionEnded != null) {
                output.writeMessage(7, this.remoteLineSubscriptionEnded);
            }
            if (this.error != null) {
                output.writeMessage(8, this.error);
            }
            // The base call comes last, so anything the base class writes follows the declared
            // fields.
            super.writeTo(output);
        }

        /**
         * Sums the same pieces that writeTo emits. For example, with phoneHandle 5, the other two
         * handles 0 and every event null, each int32 field costs one tag byte plus one value byte,
         * giving 2 + 2 + 2 = 6 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.remoteLineSetHandle);
            if (this.remoteLineStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.remoteLineStateChanged);
            }
            if (this.remoteLineNewSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.remoteLineNewSubscription);
            }
            if (this.remoteLineSubscriptionStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.remoteLineSubscriptionStateChanged);
            }
            if (this.remoteLineSubscriptionEnded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.remoteLineSubscriptionEnded);
            }
            if (this.error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.error);
            }
            return size;
        }

        /**
         * Each tag encodes (field number << 3) | wire type. So 8 is field 1 as a varint and 34 is
         * field 4 as a length-delimited message. The loop merges into the current object rather
         * than replacing it: scalars are overwritten and submessages are merged, and it returns
         * when a 0 tag or a group-end tag is seen.
         */
        @Override
        public BusyLampFieldEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // readTag yields 0 when the input, or the limit pushed by an enclosing
                // readMessage, is exhausted. That is how a nested parse stops at its own end.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    // Any tag not listed, including a known field number sent with a different
                    // wire type, is skipped. parseUnknownField returns false only for a group-end
                    // tag, which ends this message. Skipped bytes are not stored, so parsing and
                    // re-serializing drops them.
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint. If the field repeats in the input, the last
                    // value read wins.
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.accountHandle = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.remoteLineSetHandle = input.readInt32();
                        break;
                    }
                    // The submessage is created only when it is still null, then readMessage
                    // merges into it. Two occurrences of field 4 in one input therefore combine
                    // into one object rather than the second replacing the first.
                    case 34: {
                        if (this.remoteLineStateChanged == null) {
                            this.remoteLineStateChanged = new BusyLampFieldEvents.RemoteLineStateChangedEvent();
                        }
                        input.readMessage(this.remoteLineStateChanged);
                        break;
                    }
                    case 42: {
                        if (this.remoteLineNewSubscription == null) {
                            this.remoteLineNewSubscription = new BusyLampFieldEvents.RemoteLineNewSubscriptionEvent();
                        }
                        input.readMessage(this.remoteLineNewSubscription);
                        break;
                    }
                    case 50: {
                        if (this.remoteLineSubscriptionStateChanged == null) {
                            this.remoteLineSubscriptionStateChanged = new BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent();
                        }
                        input.readMessage(this.remoteLineSubscriptionStateChanged);
                        break;
                    }
                    case 58: {
                        if (this.remoteLineSubscriptionEnded == null) {
                            this.remoteLineSubscriptionEnded = new BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent();
                        }
                        input.readMessage(this.remoteLineSubscriptionEnded);
                        break;
                    }
                    case 66: {
                        if (this.error == null) {
                            this.error = new BusyLampFieldEvents.ErrorEvent();
                        }
                        input.readMessage(this.error);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance, so no earlier state leaks in.
         * Truncated or malformed data surfaces as InvalidProtocolBufferNanoException.
         */
        public static BusyLampFieldEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldEvents(), data);
        }

        /**
         * Reads from a stream the caller already positioned. Parsing stops at the stream's end or
         * current limit, so the caller sets the limit when the data is embedded.
         */
        public static BusyLampFieldEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldEvents().mergeFrom(input);
        }

        /**
         * Carries one string, field 1. Its four-step codec is the smallest instance of the pattern
         * used by every class in this file.
         */
        public static final class RemoteLineNewSubscriptionEvent extends MessageNano {
            private static volatile BusyLampFieldEvents.RemoteLineNewSubscriptionEvent[] _emptyArray;
            public static BusyLampFieldEvents.RemoteLineNewSubscriptionEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldEvents.RemoteLineNewSubscriptionEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * clear() and readString both leave this non-null, and writeTo and
             * computeSerializedSize use it without a null check. Assigning null is therefore
             * outside what this class handles.
             */
            public String remoteLineHandle;
            public RemoteLineNewSubscriptionEvent() {
                clear();
            }

            public BusyLampFieldEvents.RemoteLineNewSubscriptionEvent clear() {
                this.remoteLineHandle = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The string is written even when empty. An empty value costs two bytes: the tag
                // and a zero length.
                output.writeString(1, this.remoteLineHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
                return size;
            }

            @Override
            public BusyLampFieldEvents.RemoteLineNewSubscriptionEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        // Tag 10 is field 1 as a length-delimited value; the UTF-8 bytes are
                        // decoded into the string.
                        case 10: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldEvents.RemoteLineNewSubscriptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldEvents.RemoteLineNewSubscriptionEvent(), data);
            }

            public static BusyLampFieldEvents.RemoteLineNewSubscriptionEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldEvents.RemoteLineNewSubscriptionEvent().mergeFrom(input);
            }
        }

        /**
         * Pairs a remote line string with a state code. On parse, the code is restricted to four
         * accepted values.
         */
        public static final class RemoteLineSubscriptionStateChangedEvent extends MessageNano {
            private static volatile BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent[] _emptyArray;
            public static BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String remoteLineHandle;
            /**
             * Holds an int code. mergeFrom accepts only 1400, 1410, 1420 and 1430 for it, but
             * writeTo sends whatever value the field holds.
             */
            public int subscriptionState;
            public RemoteLineSubscriptionStateChangedEvent() {
                clear();
            }

            public BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent clear() {
                this.remoteLineHandle = "";
                // The default is 1400, which is one of the accepted codes, so a fresh instance
                // serializes a value its own parser would keep.
                this.subscriptionState = 1400;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeString(1, this.remoteLineHandle);
                output.writeInt32(2, this.subscriptionState);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionState);
                return size;
            }

            @Override
            public BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                        // Tag 16 is field 2 as a varint. The value is always consumed, so parsing
                        // stays aligned, but a code outside the four listed is dropped and the
                        // field keeps its previous value. For example, 1415 arriving on a fresh
                        // instance leaves 1400.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 1400:
                                case 1410:
                                case 1420:
                                case 1430: {
                                    this.subscriptionState = value;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent(), data);
            }

            public static BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldEvents.RemoteLineSubscriptionStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Pairs a remote line string with a repeated list of call records in field 2, each encoded
         * as its own length-delimited entry.
         */
        public static final class RemoteLineStateChangedEvent extends MessageNano {
            private static volatile BusyLampFieldEvents.RemoteLineStateChangedEvent[] _emptyArray;
            public static BusyLampFieldEvents.RemoteLineStateChangedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldEvents.RemoteLineStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String remoteLineHandle;
            /**
             * writeTo and computeSerializedSize skip null entries and a null array, so holes in
             * the array vanish on the wire and the order of the remaining entries is kept.
             */
            public BusyLampFieldRemoteLineCallInfo[] calls;
            public RemoteLineStateChangedEvent() {
                clear();
            }

            public BusyLampFieldEvents.RemoteLineStateChangedEvent clear() {
                this.remoteLineHandle = "";
                // Uses the shared empty array rather than allocating one. mergeFrom never writes
                // into the existing array; it builds a new one, so the shared instance stays empty
                // for every other user.
                this.calls = BusyLampFieldRemoteLineCallInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeString(1, this.remoteLineHandle);
                // Each non-null call becomes a separate field-2 record with its own tag and length
                // prefix. Messages cannot be packed, so three calls produce three tagged entries.
                if (this.calls != null && this.calls.length > 0) {
                    for (int i = 0; i < this.calls.length; i++) {
                        BusyLampFieldRemoteLineCallInfo element = this.calls[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
                if (this.calls != null && this.calls.length > 0) {
                    for (int i = 0; i < this.calls.length; i++) {
                        BusyLampFieldRemoteLineCallInfo element = this.calls[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public BusyLampFieldEvents.RemoteLineStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                        // getRepeatedFieldArrayLength counts how many consecutive field-2 records
                        // start here, including the current one, then rewinds to where it began.
                        // The new array holds the old entries plus that count, so repeated runs
                        // append to the list rather than replace it.
                        case 18: {
                            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = this.calls == null ? 0 : this.calls.length;
                            BusyLampFieldRemoteLineCallInfo[] newArray = new BusyLampFieldRemoteLineCallInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.calls, 0, newArray, 0, i);
                            }
                            // Each record except the last is followed by a readTag that steps over
                            // the next record's tag, which the count guaranteed is 18. For
                            // example, with 2 existing calls and a run of 3, i starts at 2 and the
                            // loop fills slots 2 and 3.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new BusyLampFieldRemoteLineCallInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new BusyLampFieldRemoteLineCallInfo();
                            // Reading no tag after the final record leaves the following tag for
                            // the outer loop's readTag, which then dispatches it normally.
                            input.readMessage(newArray[i]);
                            // The field is replaced only after every record is read. If a
                            // readMessage throws partway, calls still holds the array from before
                            // this run.
                            this.calls = newArray;
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldEvents.RemoteLineStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldEvents.RemoteLineStateChangedEvent(), data);
            }

            public static BusyLampFieldEvents.RemoteLineStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldEvents.RemoteLineStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Carries two strings, a remote line in field 1 and error text in field 2. Both are
         * written on every serialization, including when empty.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile BusyLampFieldEvents.ErrorEvent[] _emptyArray;
            public static BusyLampFieldEvents.ErrorEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldEvents.ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Both strings start as "" and are used without null checks by writeTo and
             * computeSerializedSize.
             */
            public String remoteLine;
            public String errorText;
            public ErrorEvent() {
                clear();
            }

            public BusyLampFieldEvents.ErrorEvent clear() {
                this.remoteLine = "";
                this.errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeString(1, this.remoteLine);
                output.writeString(2, this.errorText);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLine);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
                return size;
            }

            @Override
            public BusyLampFieldEvents.ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        // Tags 10 and 18 are fields 1 and 2, both length-delimited. Repeats
                        // overwrite earlier values.
                        case 10: {
                            this.remoteLine = input.readString();
                            break;
                        }
                        case 18: {
                            this.errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldEvents.ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldEvents.ErrorEvent(), data);
            }

            public static BusyLampFieldEvents.ErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldEvents.ErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Pairs a remote line string with a reason code. On parse, the code is restricted to three
         * accepted values.
         */
        public static final class RemoteLineSubscriptionEndedEvent extends MessageNano {
            private static volatile BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent[] _emptyArray;
            public static BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String remoteLineHandle;
            /**
             * mergeFrom keeps only 1200, 1210 or 1220 here. writeTo sends any value the field
             * holds.
             */
            public int endReason;
            public RemoteLineSubscriptionEndedEvent() {
                clear();
            }

            public BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent clear() {
                this.remoteLineHandle = "";
                // The default of 1200 is one of the accepted codes, so a cleared instance
                // round-trips unchanged.
                this.endReason = 1200;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeString(1, this.remoteLineHandle);
                output.writeInt32(2, this.endReason);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.endReason);
                return size;
            }

            @Override
            public BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                        // An unaccepted reason is read and discarded, and the field keeps its
                        // prior value. For example, 1230 on a fresh instance leaves 1200.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 1200:
                                case 1210:
                                case 1220: {
                                    this.endReason = value;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent(), data);
            }

            public static BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldEvents.RemoteLineSubscriptionEndedEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Holds the replies to the two query commands, GetState in field 1 and GetCall in field 2.
     * Both are optional and nothing in the class stops both from being set. An instance with both
     * null serializes to nothing beyond what the base class adds.
     */
    public static final class BusyLampFieldResult extends MessageNano {
        private static volatile BusyLampFieldResult[] _emptyArray;
        public static BusyLampFieldResult[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * These are the nested Result types of the matching command classes in BusyLampFieldApi,
         * not the command messages themselves.
         */
        public BusyLampFieldApi.GetState.Result getState;
        public BusyLampFieldApi.GetCall.Result getCall;
        public BusyLampFieldResult() {
            clear();
        }

        public BusyLampFieldResult clear() {
            this.getState = null;
            this.getCall = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A reply is written only when present, so a reader can tell which query was answered
            // by which field appears.
            if (this.getState != null) {
                output.writeMessage(1, this.getState);
            }
            if (this.getCall != null) {
                output.writeMessage(2, this.getCall);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // With both replies null the size comes only from the base class. Each present reply
            // adds its tag, its length varint and its body.
            int size = super.computeSerializedSize();
            if (this.getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.getState);
            }
            if (this.getCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.getCall);
            }
            return size;
        }

        @Override
        public BusyLampFieldResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 as a length-delimited message. An existing reply object is
                    // merged into rather than replaced.
                    case 10: {
                        if (this.getState == null) {
                            this.getState = new BusyLampFieldApi.GetState.Result();
                        }
                        input.readMessage(this.getState);
                        break;
                    }
                    case 18: {
                        if (this.getCall == null) {
                            this.getCall = new BusyLampFieldApi.GetCall.Result();
                        }
                        input.readMessage(this.getCall);
                        break;
                    }
                }
            }
        }

        public static BusyLampFieldResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldResult(), data);
        }

        public static BusyLampFieldResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldResult().mergeFrom(input);
        }
    }

    /**
     * Request envelope: an int32 phone handle in field 1 and eight optional command submessages in
     * fields 2 to 9. Any non-null commands are all written, since nothing in the class limits it
     * to one.
     */
    public static final class BusyLampFieldApi extends MessageNano {
        private static volatile BusyLampFieldApi[] _emptyArray;
        public static BusyLampFieldApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * phoneHandle is always serialized, even as 0. The command fields are null until assigned
         * or parsed.
         */
        public int phoneHandle;
        public CreateBusyLampFieldRemoteLineSet createBusyLampFieldRemoteLineSet;
        public AddRemoteLine addRemoteLine;
        public Start start;
        public End end;
        public AnswerCall answerCall;
        public JoinCall joinCall;
        public GetState getState;
        public GetCall getCall;
        public BusyLampFieldApi() {
            clear();
        }

        public BusyLampFieldApi clear() {
            this.phoneHandle = 0;
            this.createBusyLampFieldRemoteLineSet = null;
            this.addRemoteLine = null;
            this.start = null;
            this.end = null;
            this.answerCall = null;
            this.joinCall = null;
            this.getState = null;
            this.getCall = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // The phone handle goes first and unconditionally. Each command follows in
            // field-number order only when non-null.
            output.writeInt32(1, this.phoneHandle);
            if (this.createBusyLampFieldRemoteLineSet != null) {
                output.writeMessage(2, this.createBusyLampFieldRemoteLineSet);
            }
            if (this.addRemoteLine != null) {
                output.writeMessage(3, this.addRemoteLine);
            }
            if (this.start != null) {
                output.writeMessage(4, this.start);
            }
            if (this.end != null) {
                output.writeMessage(5, this.end);
            }
            if (this.answerCall != null) {
                output.writeMessage(6, this.answerCall);
            }
            if (this.joinCall != null) {
                output.writeMessage(7, this.joinCall);
            }
            if (this.getState != null) {
                output.writeMessage(8, this.getState);
            }
            if (this.getCall != null) {
                output.writeMessage(9, this.getCall);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo field for field. For example, a request with phoneHandle 1 and only
            // an empty Start command (remoteLineSetHandle 0) costs 2 bytes for field 1 plus 1 tag,
            // 1 length and 2 body bytes for field 4, which is 6 in total.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.createBusyLampFieldRemoteLineSet != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.createBusyLampFieldRemoteLineSet);
            }
            if (this.addRemoteLine != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.addRemoteLine);
            }
            if (this.start != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.start);
            }
            if (this.end != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.end);
            }
            if (this.answerCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.answerCall);
            }
            if (this.joinCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.joinCall);
            }
            if (this.getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.getState);
            }
            if (this.getCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.getCall);
            }
            return size;
        }

        /**
         * The command tags 18, 26, 34, 42, 50, 58, 66 and 74 are (n << 3) | 2 for fields 2 to 9.
         * For example, 74 = (9 << 3) | 2 selects getCall.
         */
        @Override
        public BusyLampFieldApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        if (this.createBusyLampFieldRemoteLineSet == null) {
                            this.createBusyLampFieldRemoteLineSet = new BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet();
                        }
                        input.readMessage(this.createBusyLampFieldRemoteLineSet);
                        break;
                    }
                    case 26: {
                        if (this.addRemoteLine == null) {
                            this.addRemoteLine = new BusyLampFieldApi.AddRemoteLine();
                        }
                        input.readMessage(this.addRemoteLine);
                        break;
                    }
                    case 34: {
                        if (this.start == null) {
                            this.start = new BusyLampFieldApi.Start();
                        }
                        input.readMessage(this.start);
                        break;
                    }
                    case 42: {
                        if (this.end == null) {
                            this.end = new BusyLampFieldApi.End();
                        }
                        input.readMessage(this.end);
                        break;
                    }
                    case 50: {
                        if (this.answerCall == null) {
                            this.answerCall = new BusyLampFieldApi.AnswerCall();
                        }
                        input.readMessage(this.answerCall);
                        break;
                    }
                    case 58: {
                        if (this.joinCall == null) {
                            this.joinCall = new BusyLampFieldApi.JoinCall();
                        }
                        input.readMessage(this.joinCall);
                        break;
                    }
                    case 66: {
                        if (this.getState == null) {
                            this.getState = new BusyLampFieldApi.GetState();
                        }
                        input.readMessage(this.getState);
                        break;
                    }
                    case 74: {
                        if (this.getCall == null) {
                            this.getCall = new BusyLampFieldApi.GetCall();
                        }
                        input.readMessage(this.getCall);
                        break;
                    }
                }
            }
        }

        public static BusyLampFieldApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldApi(), data);
        }

        public static BusyLampFieldApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldApi().mergeFrom(input);
        }

        /**
         * Carries an account handle and optional settings for a new line set. When settings is
         * null, field 2 is omitted, so a reader leaves its own settings at null rather than
         * filling in defaults.
         */
        public static final class CreateBusyLampFieldRemoteLineSet extends MessageNano {
            private static volatile BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet[] _emptyArray;
            public static BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int accountHandle;
            /**
             * Only when non-null does this reference carry BusyLampFieldRemoteLineSetSettings,
             * whose clear() supplies defaults such as expires 3600.
             */
            public BusyLampFieldRemoteLineSetSettings settings;
            public CreateBusyLampFieldRemoteLineSet() {
                clear();
            }

            public BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet clear() {
                this.accountHandle = 0;
                this.settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.accountHandle);
                if (this.settings != null) {
                    output.writeMessage(2, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
                }
                return size;
            }

            @Override
            public BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited. The settings object is created only
                        // if missing, then merged.
                        case 18: {
                            if (this.settings == null) {
                                this.settings = new BusyLampFieldRemoteLineSetSettings();
                            }
                            input.readMessage(this.settings);
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet(), data);
            }

            public static BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.CreateBusyLampFieldRemoteLineSet().mergeFrom(input);
            }
        }

        /**
         * Adds a remote line, given by a string in field 2, to a set identified by an int handle
         * in field 1. Both fields are written on every serialization.
         */
        public static final class AddRemoteLine extends MessageNano {
            private static volatile BusyLampFieldApi.AddRemoteLine[] _emptyArray;
            public static BusyLampFieldApi.AddRemoteLine[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.AddRemoteLine[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int remoteLineSetHandle;
            public String remoteLineHandle;
            public AddRemoteLine() {
                clear();
            }

            public BusyLampFieldApi.AddRemoteLine clear() {
                this.remoteLineSetHandle = 0;
                this.remoteLineHandle = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                output.writeString(2, this.remoteLineHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
                return size;
            }

            @Override
            public BusyLampFieldApi.AddRemoteLine mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.AddRemoteLine parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.AddRemoteLine(), data);
            }

            public static BusyLampFieldApi.AddRemoteLine parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.AddRemoteLine().mergeFrom(input);
            }
        }

        /**
         * Carries only an int32 set handle in field 1. Its encoding is identical to End's, so only
         * the envelope field number (4 here) tells them apart.
         */
        public static final class Start extends MessageNano {
            private static volatile BusyLampFieldApi.Start[] _emptyArray;
            public static BusyLampFieldApi.Start[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.Start[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * The handle is written even when 0, costing two bytes: the tag and a one-byte varint.
             */
            public int remoteLineSetHandle;
            public Start() {
                clear();
            }

            public BusyLampFieldApi.Start clear() {
                this.remoteLineSetHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                return size;
            }

            @Override
            public BusyLampFieldApi.Start mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.Start(), data);
            }

            public static BusyLampFieldApi.Start parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.Start().mergeFrom(input);
            }
        }

        /**
         * Same shape as Start, a single int32 set handle. Inside BusyLampFieldApi it travels as
         * field 5 rather than 4.
         */
        public static final class End extends MessageNano {
            private static volatile BusyLampFieldApi.End[] _emptyArray;
            public static BusyLampFieldApi.End[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.End[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int remoteLineSetHandle;
            public End() {
                clear();
            }

            public BusyLampFieldApi.End clear() {
                this.remoteLineSetHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                return size;
            }

            @Override
            public BusyLampFieldApi.End mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.End(), data);
            }

            public static BusyLampFieldApi.End parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.End().mergeFrom(input);
            }
        }

        /**
         * Identifies a call by set handle, remote line string and dialog id, with optional media
         * details in field 4 that are written only when non-null.
         */
        public static final class AnswerCall extends MessageNano {
            private static volatile BusyLampFieldApi.AnswerCall[] _emptyArray;
            public static BusyLampFieldApi.AnswerCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.AnswerCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int remoteLineSetHandle;
            public String remoteLineHandle;
            public String dialogId;
            /**
             * When this is null, nothing is sent for field 4, and a parser on the other side
             * leaves its own copy null.
             */
            public Conversation.MediaInfo mediaDescriptor;
            public AnswerCall() {
                clear();
            }

            public BusyLampFieldApi.AnswerCall clear() {
                this.remoteLineSetHandle = 0;
                this.remoteLineHandle = "";
                this.dialogId = "";
                this.mediaDescriptor = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                output.writeString(2, this.remoteLineHandle);
                output.writeString(3, this.dialogId);
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
                size += CodedOutputByteBufferNano.computeStringSize(3, this.dialogId);
                if (this.mediaDescriptor != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public BusyLampFieldApi.AnswerCall mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                        case 26: {
                            this.dialogId = input.readString();
                            break;
                        }
                        // Tag 34 is field 4, length-delimited. Like the other nested messages, it
                        // is merged into an existing object when present.
                        case 34: {
                            if (this.mediaDescriptor == null) {
                                this.mediaDescriptor = new Conversation.MediaInfo();
                            }
                            input.readMessage(this.mediaDescriptor);
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.AnswerCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.AnswerCall(), data);
            }

            public static BusyLampFieldApi.AnswerCall parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.AnswerCall().mergeFrom(input);
            }
        }

        /**
         * Extends the AnswerCall fields with a barge-in mode in field 5 and an alert mode in field
         * 6. Both are restricted on parse to the ranges declared by the constants at the end of
         * the interface.
         */
        public static final class JoinCall extends MessageNano {
            private static volatile BusyLampFieldApi.JoinCall[] _emptyArray;
            public static BusyLampFieldApi.JoinCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.JoinCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int remoteLineSetHandle;
            public String remoteLineHandle;
            public String dialogId;
            public Conversation.MediaInfo mediaDescriptor;
            /**
             * bargeInMode matches the BargeInMode_ constants, 0 to 2, and alertMode matches the
             * AlertMode_ constants, 0 to 1. Only those ranges survive parsing.
             */
            public int bargeInMode;
            public int alertMode;
            public JoinCall() {
                clear();
            }

            public BusyLampFieldApi.JoinCall clear() {
                this.remoteLineSetHandle = 0;
                this.remoteLineHandle = "";
                this.dialogId = "";
                this.mediaDescriptor = null;
                this.bargeInMode = 0;
                // The defaults are bargeInMode 0, which equals BargeInMode_Normal, and alertMode
                // 1, which equals AlertMode_Normal.
                this.alertMode = 1;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                output.writeString(2, this.remoteLineHandle);
                output.writeString(3, this.dialogId);
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                // Both modes are written on every serialization, including their defaults, so the
                // receiver never has to rely on its own default.
                output.writeInt32(5, this.bargeInMode);
                output.writeInt32(6, this.alertMode);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
                size += CodedOutputByteBufferNano.computeStringSize(3, this.dialogId);
                if (this.mediaDescriptor != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.bargeInMode);
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.alertMode);
                return size;
            }

            @Override
            public BusyLampFieldApi.JoinCall mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                        case 26: {
                            this.dialogId = input.readString();
                            break;
                        }
                        case 34: {
                            if (this.mediaDescriptor == null) {
                                this.mediaDescriptor = new Conversation.MediaInfo();
                            }
                            input.readMessage(this.mediaDescriptor);
                            break;
                        }
                        // Tag 40 is field 5 as a varint. A value outside 0 to 2 is consumed but
                        // ignored, and the previous mode stays.
                        case 40: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2: {
                                    this.bargeInMode = value;
                                    break;
                                }
                            }
                            break;
                        }
                        // Tag 48 is field 6. For example, an incoming 2 is outside 0 to 1, so a
                        // fresh instance keeps alertMode 1.
                        case 48: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1: {
                                    this.alertMode = value;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.JoinCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.JoinCall(), data);
            }

            public static BusyLampFieldApi.JoinCall parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.JoinCall().mergeFrom(input);
            }
        }

        /**
         * Queries state by set handle and an optional remote line string. Unlike the other classes
         * here, it omits the string when it is empty.
         */
        public static final class GetState extends MessageNano {
            private static volatile BusyLampFieldApi.GetState[] _emptyArray;
            public static BusyLampFieldApi.GetState[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.GetState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int remoteLineSetHandle;
            public String remoteLineHandle;
            public GetState() {
                clear();
            }

            public BusyLampFieldApi.GetState clear() {
                this.remoteLineSetHandle = 0;
                this.remoteLineHandle = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                // An empty handle is left off the wire entirely. A parser then keeps its default
                // "", so the value read back is the same either way.
                if (!this.remoteLineHandle.equals("")) {
                    output.writeString(2, this.remoteLineHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                // This condition has to match the one in writeTo exactly, or the size reported for
                // this nested message would be two bytes off for an empty handle.
                if (!this.remoteLineHandle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
                }
                return size;
            }

            @Override
            public BusyLampFieldApi.GetState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.GetState(), data);
            }

            public static BusyLampFieldApi.GetState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.GetState().mergeFrom(input);
            }

            /**
             * Reply to GetState, with an optional whole-set snapshot in field 1 and an optional
             * single-line snapshot in field 2. Either, both or neither may be present.
             */
            public static final class Result extends MessageNano {
                private static volatile BusyLampFieldApi.GetState.Result[] _emptyArray;
                public static BusyLampFieldApi.GetState.Result[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                                InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new BusyLampFieldApi.GetState.Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Both start null and are serialized only when set, so their presence alone
                 * signals which snapshot was returned.
                 */
                public BusyLampFieldRemoteLineSetState remoteLineSetState;
                public BusyLampFieldRemoteLineState remoteLineState;
                public Result() {
                    clear();
                }

                public BusyLampFieldApi.GetState.Result clear() {
                    this.remoteLineSetState = null;
                    this.remoteLineState = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws java.io.IOException {
                    if (this.remoteLineSetState != null) {
                        output.writeMessage(1, this.remoteLineSetState);
                    }
                    if (this.remoteLineState != null) {
                        output.writeMessage(2, this.remoteLineState);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.remoteLineSetState != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, this.remoteLineSetState);
                    }
                    if (this.remoteLineState != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, this.remoteLineState);
                    }
                    return size;
                }

                @Override
                public BusyLampFieldApi.GetState.Result mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // Done.
                                return this;
                            default: {
                                if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                    // Done.
                                    return this;
                                }
                                break;
                            }
                            // Tags 10 and 18 are fields 1 and 2 as messages. Each is created on
                            // first sight and merged on any repeat.
                            case 10: {
                                if (this.remoteLineSetState == null) {
                                    this.remoteLineSetState = new BusyLampFieldRemoteLineSetState();
                                }
                                input.readMessage(this.remoteLineSetState);
                                break;
                            }
                            case 18: {
                                if (this.remoteLineState == null) {
                                    this.remoteLineState = new BusyLampFieldRemoteLineState();
                                }
                                input.readMessage(this.remoteLineState);
                                break;
                            }
                        }
                    }
                }

                public static BusyLampFieldApi.GetState.Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new BusyLampFieldApi.GetState.Result(), data);
                }

                public static BusyLampFieldApi.GetState.Result parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                    return new BusyLampFieldApi.GetState.Result().mergeFrom(input);
                }
            }
        }

        /**
         * Identifies one call by set handle, remote line string and dialog id. All three are
         * written even when empty or zero.
         */
        public static final class GetCall extends MessageNano {
            private static volatile BusyLampFieldApi.GetCall[] _emptyArray;
            public static BusyLampFieldApi.GetCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BusyLampFieldApi.GetCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int remoteLineSetHandle;
            public String remoteLineHandle;
            public String dialogId;
            public GetCall() {
                clear();
            }

            public BusyLampFieldApi.GetCall clear() {
                this.remoteLineSetHandle = 0;
                this.remoteLineHandle = "";
                this.dialogId = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.remoteLineSetHandle);
                output.writeString(2, this.remoteLineHandle);
                output.writeString(3, this.dialogId);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.remoteLineSetHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteLineHandle);
                size += CodedOutputByteBufferNano.computeStringSize(3, this.dialogId);
                return size;
            }

            @Override
            public BusyLampFieldApi.GetCall mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            // Done.
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                // Done.
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            this.remoteLineSetHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.remoteLineHandle = input.readString();
                            break;
                        }
                        // Tag 26 is field 3, length-delimited, carrying the dialog id string.
                        case 26: {
                            this.dialogId = input.readString();
                            break;
                        }
                    }
                }
            }

            public static BusyLampFieldApi.GetCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BusyLampFieldApi.GetCall(), data);
            }

            public static BusyLampFieldApi.GetCall parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BusyLampFieldApi.GetCall().mergeFrom(input);
            }

            /**
             * Reply to GetCall, carrying at most one call record in field 1. When the record is
             * null, only base-class output is written.
             */
            public static final class Result extends MessageNano {
                private static volatile BusyLampFieldApi.GetCall.Result[] _emptyArray;
                public static BusyLampFieldApi.GetCall.Result[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                                InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new BusyLampFieldApi.GetCall.Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                /**
                 * Uses the same record type that the state classes and the state-changed event
                 * hold in their calls arrays.
                 */
                public BusyLampFieldRemoteLineCallInfo callInfo;
                public Result() {
                    clear();
                }

                public BusyLampFieldApi.GetCall.Result clear() {
                    this.callInfo = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws java.io.IOException {
                    if (this.callInfo != null) {
                        output.writeMessage(1, this.callInfo);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.callInfo != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, this.callInfo);
                    }
                    return size;
                }

                @Override
                public BusyLampFieldApi.GetCall.Result mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // Done.
                                return this;
                            default: {
                                if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                                    // Done.
                                    return this;
                                }
                                break;
                            }
                            case 10: {
                                if (this.callInfo == null) {
                                    this.callInfo = new BusyLampFieldRemoteLineCallInfo();
                                }
                                input.readMessage(this.callInfo);
                                break;
                            }
                        }
                    }
                }

                public static BusyLampFieldApi.GetCall.Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new BusyLampFieldApi.GetCall.Result(), data);
                }

                public static BusyLampFieldApi.GetCall.Result parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                    return new BusyLampFieldApi.GetCall.Result().mergeFrom(input);
                }
            }
        }
    }

    /**
     * Snapshot of a line set: an account handle in field 1, a set handle in field 2 and a repeated
     * list of per-line states in field 3.
     */
    public static final class BusyLampFieldRemoteLineSetState extends MessageNano {
        private static volatile BusyLampFieldRemoteLineSetState[] _emptyArray;
        public static BusyLampFieldRemoteLineSetState[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldRemoteLineSetState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int sipAccountHandle;
        public int remoteLineSetHandle;
        /**
         * Reset to the shared empty array by clear(). Null entries are skipped when writing, so
         * they are lost on a round trip.
         */
        public BusyLampFieldRemoteLineState[] remoteLineStates;
        public BusyLampFieldRemoteLineSetState() {
            clear();
        }

        public BusyLampFieldRemoteLineSetState clear() {
            this.sipAccountHandle = 0;
            this.remoteLineSetHandle = 0;
            this.remoteLineStates = BusyLampFieldRemoteLineState.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, this.sipAccountHandle);
            output.writeInt32(2, this.remoteLineSetHandle);
            // Each non-null line state becomes its own tagged field-3 record. An empty or null
            // array writes nothing for field 3.
            if (this.remoteLineStates != null && this.remoteLineStates.length > 0) {
                for (int i = 0; i < this.remoteLineStates.length; i++) {
                    BusyLampFieldRemoteLineState element = this.remoteLineStates[i];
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
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.sipAccountHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.remoteLineSetHandle);
            if (this.remoteLineStates != null && this.remoteLineStates.length > 0) {
                for (int i = 0; i < this.remoteLineStates.length; i++) {
                    BusyLampFieldRemoteLineState element = this.remoteLineStates[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BusyLampFieldRemoteLineSetState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.sipAccountHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.remoteLineSetHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. The run is counted, the existing
                    // entries are copied and the new records appended. For example, 1 existing
                    // state plus a run of 2 gives an array of 3, with only the final read skipping
                    // the trailing readTag.
                    case 26: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.remoteLineStates == null ? 0 : this.remoteLineStates.length;
                        BusyLampFieldRemoteLineState[] newArray = new BusyLampFieldRemoteLineState[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.remoteLineStates, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new BusyLampFieldRemoteLineState();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new BusyLampFieldRemoteLineState();
                        input.readMessage(newArray[i]);
                        // The array is replaced only after all records in the run parsed, so a
                        // failure midway leaves the previous list in place.
                        this.remoteLineStates = newArray;
                        break;
                    }
                }
            }
        }

        public static BusyLampFieldRemoteLineSetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldRemoteLineSetState(), data);
        }

        public static BusyLampFieldRemoteLineSetState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldRemoteLineSetState().mergeFrom(input);
        }
    }

    /**
     * State of one remote line: a handle, a subscription-started flag, a state code restricted on
     * parse to four values, and a repeated calls list in field 4.
     */
    public static final class BusyLampFieldRemoteLineState extends MessageNano {
        private static volatile BusyLampFieldRemoteLineState[] _emptyArray;
        public static BusyLampFieldRemoteLineState[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldRemoteLineState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String remoteLineHandle;
        public boolean subscriptionStarted;
        /**
         * Uses the same four accepted codes and the same default of 1400 as the state-changed
         * event.
         */
        public int subscriptionState;
        public BusyLampFieldRemoteLineCallInfo[] calls;
        public BusyLampFieldRemoteLineState() {
            clear();
        }

        public BusyLampFieldRemoteLineState clear() {
            this.remoteLineHandle = "";
            this.subscriptionStarted = false;
            this.subscriptionState = 1400;
            this.calls = BusyLampFieldRemoteLineCallInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeString(1, this.remoteLineHandle);
            // The flag and the code are always written. A false bool still costs two bytes, the
            // tag and a zero byte.
            output.writeBool(2, this.subscriptionStarted);
            output.writeInt32(3, this.subscriptionState);
            if (this.calls != null && this.calls.length > 0) {
                for (int i = 0; i < this.calls.length; i++) {
                    BusyLampFieldRemoteLineCallInfo element = this.calls[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.subscriptionStarted);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.subscriptionState);
            if (this.calls != null && this.calls.length > 0) {
                for (int i = 0; i < this.calls.length; i++) {
                    BusyLampFieldRemoteLineCallInfo element = this.calls[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BusyLampFieldRemoteLineState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.remoteLineHandle = input.readString();
                        break;
                    }
                    case 16: {
                        this.subscriptionStarted = input.readBool();
                        break;
                    }
                    // Tag 24 is field 3. A code outside 1400, 1410, 1420 and 1430 is consumed and
                    // dropped, keeping the current value.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1400:
                            case 1410:
                            case 1420:
                            case 1430: {
                                this.subscriptionState = value;
                                break;
                            }
                        }
                        break;
                    }
                    // Tag 34 = (4 << 3) | 2 is the calls field. It uses the same count, copy and
                    // append scheme as the other repeated message fields.
                    case 34: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.calls == null ? 0 : this.calls.length;
                        BusyLampFieldRemoteLineCallInfo[] newArray = new BusyLampFieldRemoteLineCallInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.calls, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new BusyLampFieldRemoteLineCallInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new BusyLampFieldRemoteLineCallInfo();
                        input.readMessage(newArray[i]);
                        this.calls = newArray;
                        break;
                    }
                }
            }
        }

        public static BusyLampFieldRemoteLineState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldRemoteLineState(), data);
        }

        public static BusyLampFieldRemoteLineState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldRemoteLineState().mergeFrom(input);
        }
    }

    /**
     * One call on a remote line: a handle, an optional dialog record in field 2, and held and
     * parked flags in fields 3 and 4.
     */
    public static final class BusyLampFieldRemoteLineCallInfo extends MessageNano {
        private static volatile BusyLampFieldRemoteLineCallInfo[] _emptyArray;
        public static BusyLampFieldRemoteLineCallInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldRemoteLineCallInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String remoteLineHandle;
        /**
         * Written only when non-null. On parse it is created on first sight and merged into on any
         * repeat.
         */
        public Dialogevent.DialogInfo dialog;
        public boolean isHeld;
        public boolean isParked;
        public BusyLampFieldRemoteLineCallInfo() {
            clear();
        }

        public BusyLampFieldRemoteLineCallInfo clear() {
            this.remoteLineHandle = "";
            this.dialog = null;
            this.isHeld = false;
            this.isParked = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeString(1, this.remoteLineHandle);
            if (this.dialog != null) {
                output.writeMessage(2, this.dialog);
            }
            // Both flags are serialized even when false, so a reader always receives explicit
            // values.
            output.writeBool(3, this.isHeld);
            output.writeBool(4, this.isParked);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.remoteLineHandle);
            if (this.dialog != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.dialog);
            }
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.isHeld);
            size += CodedOutputByteBufferNano.computeBoolSize(4, this.isParked);
            return size;
        }

        @Override
        public BusyLampFieldRemoteLineCallInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.remoteLineHandle = input.readString();
                        break;
                    }
                    case 18: {
                        if (this.dialog == null) {
                            this.dialog = new Dialogevent.DialogInfo();
                        }
                        input.readMessage(this.dialog);
                        break;
                    }
                    case 24: {
                        this.isHeld = input.readBool();
                        break;
                    }
                    // Tag 32 is field 4 as a varint. readBool treats any non-zero varint as true.
                    case 32: {
                        this.isParked = input.readBool();
                        break;
                    }
                }
            }
        }

        public static BusyLampFieldRemoteLineCallInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldRemoteLineCallInfo(), data);
        }

        public static BusyLampFieldRemoteLineCallInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldRemoteLineCallInfo().mergeFrom(input);
        }
    }

    /**
     * Settings for creating a line set: an expiry in field 1, repeated allowed barge-in modes in
     * field 2, a silent-alert flag in field 3 and a string address in field 4.
     */
    public static final class BusyLampFieldRemoteLineSetSettings extends MessageNano {
        private static volatile BusyLampFieldRemoteLineSetSettings[] _emptyArray;
        public static BusyLampFieldRemoteLineSetSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BusyLampFieldRemoteLineSetSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int expires;
        /**
         * mergeFrom keeps only 0, 1 and 2, the BargeInMode_ values, but writeTo sends every
         * element as it stands without filtering.
         */
        public int[] allowedBargeInModes;
        public boolean allowedSilentAlertMode;
        public String resourceListAddress;
        public BusyLampFieldRemoteLineSetSettings() {
            clear();
        }

        public BusyLampFieldRemoteLineSetSettings clear() {
            // The non-zero defaults are expires 3600 and allowedSilentAlertMode true, so a fresh
            // instance does not serialize as all zeros.
            this.expires = 3600;
            this.allowedBargeInModes = WireFormatNano.EMPTY_INT_ARRAY;
            this.allowedSilentAlertMode = true;
            this.resourceListAddress = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, this.expires);
            // Writes each mode as a separate tag-16 varint rather than in packed form. mergeFrom
            // accepts both encodings.
            if (this.allowedBargeInModes != null && this.allowedBargeInModes.length > 0) {
                for (int i = 0; i < this.allowedBargeInModes.length; i++) {
                    output.writeInt32(2, this.allowedBargeInModes[i]);
                }
            }
            output.writeBool(3, this.allowedSilentAlertMode);
            output.writeString(4, this.resourceListAddress);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.expires);
            if (this.allowedBargeInModes != null && this.allowedBargeInModes.length > 0) {
                // Adds up only the value bytes, then one byte per element for the tag, since tag
                // 16 fits in a single varint byte. For example, modes {0, 2} give 2 value bytes
                // plus 2 tag bytes, which is 4.
                int dataSize = 0;
                for (int i = 0; i < this.allowedBargeInModes.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.allowedBargeInModes[i]);
                }
                size += dataSize;
                size += 1 * this.allowedBargeInModes.length;
            }
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.allowedSilentAlertMode);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.resourceListAddress);
            return size;
        }

        @Override
        public BusyLampFieldRemoteLineSetSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // Done.
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            // Done.
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.expires = input.readInt32();
                        break;
                    }
                    // Unpacked form: tag 16 is field 2 as a varint. The count covers the
                    // consecutive run, and newArray may end up partly filled when some values are
                    // rejected.
                    case 16: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int i = 0;
                        int[] newArray = new int[arrayLength];
                        // Every element after the first needs readTag to consume its repeated tag
                        // 16 before the value is read. The last element leaves the next tag for
                        // the outer loop.
                        for (int j = 0; j < arrayLength; j++) {
                            if (j != 0) {
                                input.readTag();
                            }
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2: {
                                    newArray[i++] = value;
                                    break;
                                }
                            }
                        }
                        // When all values were rejected, i stays 0 and the field is left
                        // untouched. For example, the run {1, 7, 2} keeps 2 values in newArray, so
                        // i is 2.
                        if (i != 0) {
                            int j = this.allowedBargeInModes == null ? 0 : this.allowedBargeInModes.length;
                            // With no earlier entries and no rejections, the filled array is taken
                            // as-is. Otherwise only the first i values are appended after the
                            // existing ones.
                            if (j == 0 && i == newArray.length) {
                                this.allowedBargeInModes = newArray;
                            } else {
                                int[] combined = new int[j + i];
                                if (j != 0) {
                                    System.arraycopy(this.allowedBargeInModes, 0, combined, 0, j);
                                }
                                System.arraycopy(newArray, 0, combined, j, i);
                                this.allowedBargeInModes = combined;
                            }
                        }
                        break;
                    }
                    // Packed form: tag 18 is field 2, length-delimited, with varints back to back.
                    // The length is read and a limit pushed so the loops below stop at the end of
                    // this field.
                    case 18: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // The first pass only counts accepted values, so the final array can be
                        // sized exactly before any value is stored.
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2: {
                                    arrayLength++;
                                    break;
                                }
                            }
                        }
                        // When something was accepted, the input is rewound to the start of the
                        // packed data and read again, this time copying accepted values after the
                        // existing entries.
                        if (arrayLength != 0) {
                            input.rewindToPosition(startPos);
                            int i = this.allowedBargeInModes == null ? 0 : this.allowedBargeInModes.length;
                            int[] newArray = new int[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.allowedBargeInModes, 0, newArray, 0, i);
                            }
                            while (input.getBytesUntilLimit() > 0) {
                                int value = input.readInt32();
                                switch (value) {
                                    case 0:
                                    case 1:
                                    case 2: {
                                        newArray[i++] = value;
                                        break;
                                    }
                                }
                            }
                            this.allowedBargeInModes = newArray;
                        }
                        // The limit is popped on both paths. In the all-rejected path the first
                        // pass has already consumed every byte up to the limit.
                        input.popLimit(limit);
                        break;
                    }
                    case 24: {
                        this.allowedSilentAlertMode = input.readBool();
                        break;
                    }
                    case 34: {
                        this.resourceListAddress = input.readString();
                        break;
                    }
                }
            }
        }

        public static BusyLampFieldRemoteLineSetSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BusyLampFieldRemoteLineSetSettings(), data);
        }

        public static BusyLampFieldRemoteLineSetSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BusyLampFieldRemoteLineSetSettings().mergeFrom(input);
        }
    }

    // endregion

    // region Declarations

    public static final int AlertMode_Silent = 0;
    /**
     * Alert mode values accepted by JoinCall's parser. JoinCall.clear() defaults to
     * AlertMode_Normal.
     */
    public static final int AlertMode_Normal = 1;

    /**
     * Barge-in mode values. They are the only values that JoinCall and the settings'
     * allowedBargeInModes keep when parsing.
     */
    public static final int BargeInMode_Normal = 0;
    public static final int BargeInMode_Whisper = 1;
    public static final int BargeInMode_Listen = 2;

    // endregion

}
