/*
 * Defines protocol-buffer nano message types for a call API. GenbandCallApi carries a phone
 * handle, an account handle and any mix of ten command sub-messages, each pairing a GenbandHeader
 * with a GenbandBody. GenbandCallEvents carries three handles plus an OnIncomingCommand that wraps
 * a GenbandNotification, and GenbandCallResult wraps a GenbandResult code and message. Each type
 * follows one cycle: the constructor calls clear to reset fields and invalidate the cached size,
 * computeSerializedSize and writeTo walk the fields in ascending field-number order under the same
 * tests, and mergeFrom loops over wire tags until end of input. Nested messages are created on the
 * first matching tag and merged into afterwards, and unknown fields are skipped rather than kept.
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
 * Serves only as a namespace: the message classes are nested in it, and as members of an interface
 * they are implicitly public and static, so callers reach them as Genbandcall.GenbandCallApi and
 * the like without any instance of the interface.
 */
public interface Genbandcall {

    /**
     * Event message holding phone, account and subscription handles as int32 fields 1 to 3, plus
     * an optional OnIncomingCommand as field 4. The three handles are written on every
     * serialization even when zero, so a freshly cleared instance still encodes to six bytes: two
     * per handle, one tag byte and one value byte.
     */
    final class GenbandCallEvents extends MessageNano {
        /**
         * Holds the shared zero-length array; volatile so that a thread which reads it as non-null
         * also sees a fully constructed array without taking the lock.
         */
        private static volatile GenbandCallEvents[] _emptyArray;
        /**
         * Hands out one cached zero-length array of this type, so callers needing an empty array
         * do not allocate a new one each time; every call after the first returns the same
         * instance.
         */
        public static GenbandCallEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Double-checked locking on the library-wide InternalNano.LAZY_INIT_LOCK, which
                // every emptyArray in this interface shares; the second null test inside the block
                // stops two threads that both passed the first test from each assigning a new
                // array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandCallEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 phone_handle = 1;
        public int phoneHandle;

        // optional int32 account_handle = 2;
        public int accountHandle;

        // optional int32 subscription_handle = 3;
        public int subscriptionHandle;


        /**
         * Wraps a single GenbandNotification as field 1 and is itself carried by GenbandCallEvents
         * as field 4. With no notification set it encodes to zero bytes, yet the parent still
         * writes it as a tag plus a zero length, so presence survives a round trip.
         */
        public static final class OnIncomingCommand extends
                MessageNano {
            /**
             * Cache for this nested class's own emptyArray; being a static of OnIncomingCommand it
             * is separate from the outer class's field of the same name.
             */
            private static volatile OnIncomingCommand[] _emptyArray;
            /**
             * Same lazy pattern as the outer class, but yields an OnIncomingCommand array; the
             * existing note on the first test applies here too.
             */
            public static OnIncomingCommand[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    // Contends on the same global lock as every other emptyArray here, but only on
                    // first use: once the array exists the outer null test fails and the lock is
                    // never taken again.
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnIncomingCommand[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional .GenbandNotification notification = 1;
            public GenbandNotification notification;

            /**
             * Delegates to clear, so a new instance has a null notification and a cachedSize of -1
             * until something sizes it.
             */
            public OnIncomingCommand() {
                clear();
            }

            /**
             * Resets the instance for reuse and returns this, so a caller can chain it, for
             * example msg.clear().mergeFrom(input) to parse into a recycled object.
             */
            public OnIncomingCommand clear() {
                notification = null;
                // A cachedSize of -1 marks the cached size as stale, so the next getSerializedSize
                // reruns computeSerializedSize instead of reporting the size of the old contents.
                cachedSize = -1;
                return this;
            }

            /**
             * Emits the notification as field 1 with a length prefix. That prefix is the nested
             * message's cached size, which a size pass over this message refreshes;
             * MessageNano.toByteArray performs that pass before writing, so callers writing to an
             * output directly should size the message first.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // A null notification writes nothing at all, so the encoded command is empty and a
                // reader gets a null notification back.
                if (notification != null) {
                    output.writeMessage(1, notification);
                }
                // The base MessageNano writeTo writes nothing and its computeSerializedSize
                // returns 0, so these super calls only keep the write and size paths parallel.
                super.writeTo(output);
            }

            /**
             * Must count exactly what writeTo emits, under the same null test, or a parent's
             * length prefix would not match the bytes that follow. Example: a notification with
             * header "hi" and empty body is 4 + 2 = 6 bytes, and wrapping it as field 1 adds a tag
             * and a length byte for 1 + 1 + 6 = 8.
             */
            @Override
            protected int computeSerializedSize() {
                // Starts from the base size, which is 0 here since no unknown fields are stored.
                int size = super.computeSerializedSize();
                if (notification != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, notification);
                }
                return size;
            }

            @Override
            public OnIncomingCommand mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // Each tag packs the field number and wire type as number << 3 | type; the
                    // cases below match whole tags, so a field sent with an unexpected wire type
                    // falls to the default branch.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Placed before the numbered cases, but Java matches case labels
                        // regardless of order, so this only catches tags no case names.
                        // parseUnknownField skips the field's bytes; it returns false for an
                        // end-group tag, and parsing then stops with the message as it stands.
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited
                        // form for nested messages. An existing notification is reused, so a
                        // second occurrence in the input merges into the first instead of
                        // replacing it.
                        case 10: {
                            if (notification == null) {
                                notification = new GenbandNotification();
                            }
                            // readMessage reads the length prefix, limits the input to that many
                            // bytes and runs the notification's mergeFrom inside that limit, where
                            // readTag returns 0 at the boundary.
                            input.readMessage(notification);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole byte array as one message; a zero-length array yields a default
             * instance, and malformed or truncated data surfaces as
             * InvalidProtocolBufferNanoException, the only checked exception this overload
             * declares.
             */
            public static OnIncomingCommand parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new OnIncomingCommand(), data);
            }

            /**
             * Builds a fresh instance and reads from the stream's current position up to its end
             * or current limit; IOException from the stream passes through unchanged.
             */
            public static OnIncomingCommand parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new OnIncomingCommand().mergeFrom(input);
            }
        }


        /**
         * Runs clear so the handles start at 0 and no command is attached.
         */
        public GenbandCallEvents() {
            clear();
        }

        /**
         * Resets all four fields and the cached size; returns this for chaining.
         */
        public GenbandCallEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            subscriptionHandle = 0;
            // onIncomingCommand is declared further down, but without an initializer its position
            // has no effect: it holds null by default and this assignment is what clear relies on.
            onIncomingCommand = null;
            cachedSize = -1;
            return this;
        }

        // optional .GenbandCallEvents.OnIncomingCommand onIncomingCommand = 4;
        public OnIncomingCommand onIncomingCommand;

        /**
         * Writes the three handles unconditionally in field order 1, 2, 3, then the command only
         * when present. Because zero is written rather than omitted, a reader of this class sees 0
         * whether the sender set 0 or left the handle alone.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // writeInt32 sign-extends negative values to a ten-byte varint, so a handle of -1
            // costs 11 bytes with its tag, against 2 bytes for 0.
            output.writeInt32(1, phoneHandle);
            output.writeInt32(2, accountHandle);
            output.writeInt32(3, subscriptionHandle);
            // Absent command means no field 4 bytes at all; a present but empty one costs two
            // bytes, tag 34 and length 0.
            if (onIncomingCommand != null) {
                output.writeMessage(4, onIncomingCommand);
            }
            // Base write comes last and adds nothing here.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field. Worked example: handles 1, 2 and 300 with no command
         * give 2 + 2 + 3 = 7 bytes, since 300 (binary 100101100, nine bits) needs a two-byte
         * varint.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // computeInt32Size counts the one-byte tag plus the varint, so values 0 to 127 cost 2
            // bytes and negative values cost 11.
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, accountHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(3,
                    subscriptionHandle);
            // Adds tag, length prefix and nested bytes: an empty OnIncomingCommand adds 2, so the
            // example above grows from 7 to 9 bytes.
            if (onIncomingCommand != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4,
                        onIncomingCommand);
            }
            return size;
        }

        /**
         * Handles the three varint handles and the nested command; any other tag goes to the
         * default branch and is skipped.
         */
        @Override
        public GenbandCallEvents mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // End of input or of the enclosing limit: the message is returned with
                    // whatever was read so far.
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 in varint form (1 << 3 | 0). A repeated occurrence
                    // overwrites the earlier value, so the last one in the input wins.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 16 is field 2 in varint form (2 << 3 | 0).
                    case 16: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    // Tag 24 is field 3 in varint form (3 << 3 | 0).
                    case 24: {
                        subscriptionHandle = input.readInt32();
                        break;
                    }
                    // Tag 34 is field 4, length-delimited (4 << 3 | 2). A field 4 sent in varint
                    // form would carry tag 32 and be skipped by the default branch instead.
                    case 34: {
                        // Created lazily so a message without field 4 keeps the null that clear
                        // set, and a second field 4 merges into the same instance.
                        if (onIncomingCommand == null) {
                            onIncomingCommand = new OnIncomingCommand();
                        }
                        input.readMessage(onIncomingCommand);
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse of an event; an empty array returns handles of 0 and a null command.
         */
        public static GenbandCallEvents parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandCallEvents(),
                    data);
        }

        /**
         * Stream variant; reads until the stream's end or current limit, so the caller must bound
         * the input if more data follows this message.
         */
        public static GenbandCallEvents parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandCallEvents().mergeFrom(input);
        }
    }

    /**
     * Result envelope holding one optional GenbandResult as field 1; with a null result the
     * message encodes to zero bytes.
     */
    final class GenbandCallResult extends MessageNano {
        /**
         * Cache for this class's shared zero-length array, guarded by the same global lock as the
         * others.
         */
        private static volatile GenbandCallResult[] _emptyArray;
        /**
         * Returns the single shared GenbandCallResult array of length zero once it has been
         * created.
         */
        public static GenbandCallResult[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandCallResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Null until assigned or parsed; mergeFrom creates it on the first tag 10 and merges later
         * occurrences into it.
         */
        public GenbandResult result;

        /**
         * Starts with a null result and a stale cached size.
         */
        public GenbandCallResult() {
            clear();
        }

        /**
         * Drops the result reference rather than clearing the nested object, so a GenbandResult
         * held elsewhere is left untouched.
         */
        public GenbandCallResult clear() {
            result = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the result as field 1 only when present; its length prefix is its cached size,
         * refreshed by the size pass that toByteArray runs first.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (result != null) {
                output.writeMessage(1, result);
            }
            super.writeTo(output);
        }

        /**
         * Example: a result with code 200 and message "OK" is 3 + 4 = 7 bytes (200 exceeds 127, so
         * its varint takes two bytes), and wrapping it here gives 1 + 1 + 7 = 9.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (result != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, result);
            }
            return size;
        }

        /**
         * Only tag 10 is recognized; any other field is skipped.
         */
        @Override
        public GenbandCallResult mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is field 1 length-delimited; reusing an existing result means a
                    // repeated field 1 merges code and message, with later values winning.
                    case 10: {
                        if (result == null) {
                            result = new GenbandResult();
                        }
                        input.readMessage(result);
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse; empty input gives a null result.
         */
        public static GenbandCallResult parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new GenbandCallResult(), data);
        }

        /**
         * Stream parse into a fresh instance; IOException from the stream passes through.
         */
        public static GenbandCallResult parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandCallResult().mergeFrom(input);
        }
    }

    /**
     * Request message: int32 handles as fields 1 and 2 and ten optional command sub-messages as
     * fields 3 to 12. Nothing here restricts a message to one command: writeTo emits every
     * non-null one and mergeFrom fills whichever tags arrive, so a receiver must decide what
     * several commands together mean.
     */
    final class GenbandCallApi extends MessageNano {
        /**
         * Backing field for this class's emptyArray, separate from those of its nested command
         * classes.
         */
        private static volatile GenbandCallApi[] _emptyArray;
        /**
         * Returns the one shared zero-length GenbandCallApi array, created on first call.
         */
        public static GenbandCallApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandCallApi[0];
                    }
                }
            }
            return _emptyArray;
        }


        /**
         * Command payload pairing a GenbandHeader as field 1 with a GenbandBody as field 2; the
         * nine other command classes below share this layout and code, differing only in type name
         * and in the parent field that carries them. MakeCall travels as field 3 of
         * GenbandCallApi, tag 26.
         */
        public static final class MakeCall extends MessageNano {
            private static volatile MakeCall[] _emptyArray;
            public static MakeCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MakeCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1; null means no header bytes are written.
             */
            public GenbandHeader header;
            /**
             * Field 2; null means no body bytes are written.
             */
            public GenbandBody body;

            public MakeCall() {
                clear();
            }

            /**
             * Nulls both parts and marks the size stale; returns this for chaining.
             */
            public MakeCall clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Header before body, each only when non-null; with both null the command encodes to
             * zero bytes, and the parent still records it as tag plus zero length.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Worked example: a header with userAgent "ua" and empty authorization is 4 + 2 = 6
             * bytes, wrapped to 8; a body with empty url and body is 2, wrapped to 4. The command
             * is then 12 bytes and costs 1 + 1 + 12 = 14 in its parent.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Reads header and body tags until end of the enclosing limit; a command seen twice in
             * the parent merges the second pair into the first.
             */
            @Override
            public MakeCall mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 10 is field 1 length-delimited; the existing header is reused so
                        // repeated headers merge, later strings replacing earlier ones.
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        // Tag 18 is field 2 length-delimited (2 << 3 | 2).
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * An empty array gives a MakeCall with both parts null.
             */
            public static MakeCall parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MakeCall(),
                        data);
            }

            /**
             * Reads until the stream's end or current limit.
             */
            public static MakeCall parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new MakeCall().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout as MakeCall; carried as field 4 of GenbandCallApi, tag 34.
         */
        public static final class RejectCall extends MessageNano {
            private static volatile RejectCall[] _emptyArray;
            public static RejectCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RejectCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Header and body are independent: either may be null while the other is set, and each
             * is written only when present.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public RejectCall() {
                clear();
            }

            /**
             * Resets to the empty state, which encodes to zero bytes.
             */
            public RejectCall clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes field 1 then field 2; reordering these calls would still parse, but would
             * stop matching the field order that computeSerializedSize and the other commands use.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Sum of the two wrapped sizes; each nested size is computed afresh, which also
             * refreshes the cached sizes writeTo later uses for the length prefixes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Same loop as MakeCall; an end-group tag makes parseUnknownField return false and
             * ends parsing early with the fields read so far.
             */
            @Override
            public RejectCall mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Header tag; a header sent as varint (tag 8) would be skipped, leaving
                        // header null.
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse; truncated input raises InvalidProtocolBufferNanoException.
             */
            public static RejectCall parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectCall(),
                        data);
            }

            /**
             * Stream parse into a fresh RejectCall.
             */
            public static RejectCall parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new RejectCall().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 5 of GenbandCallApi, tag 42.
         */
        public static final class ForwardCall extends MessageNano {
            private static volatile ForwardCall[] _emptyArray;
            public static ForwardCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ForwardCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Header and body of the forward command, both null until set or parsed.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public ForwardCall() {
                clear();
            }

            /**
             * Returns this, so a caller can reuse one ForwardCall across several requests by
             * clearing it in between.
             */
            public ForwardCall clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Emits only the parts that are present, header first.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Zero when both parts are null; otherwise each present part adds its tag, a length
             * varint and its own size.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Fields outside 1 and 2 are skipped and lost; re-serializing a parsed ForwardCall
             * drops them.
             */
            @Override
            public ForwardCall mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        // Tag 18 is the body; a present body object is merged into rather than
                        // replaced.
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of a ForwardCall.
             */
            public static ForwardCall parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new ForwardCall(), data);
            }

            public static ForwardCall parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new ForwardCall().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 6 of GenbandCallApi, tag 50.
         */
        public static final class PlaceOnHold extends MessageNano {
            private static volatile PlaceOnHold[] _emptyArray;
            public static PlaceOnHold[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaceOnHold[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GenbandHeader header;
            public GenbandBody body;

            /**
             * Starts empty through clear.
             */
            public PlaceOnHold() {
                clear();
            }

            public PlaceOnHold clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes header as field 1 and body as field 2 when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Matches writeTo; an instance holding only a default body sizes to 1 + 1 + 2 = 4
             * bytes, since the body's url is always written.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Reads until readTag returns 0 at the end of this message's limit.
             */
            @Override
            public PlaceOnHold mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Header tag 10; the header is created on first sight.
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of a PlaceOnHold.
             */
            public static PlaceOnHold parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new PlaceOnHold(), data);
            }

            public static PlaceOnHold parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new PlaceOnHold().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 7 of GenbandCallApi, tag 58.
         */
        public static final class EndCall extends MessageNano {
            private static volatile EndCall[] _emptyArray;
            public static EndCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new EndCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * The pair of nested parts this command carries; either may be null.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public EndCall() {
                clear();
            }

            /**
             * Clears references and the cached size.
             */
            public EndCall clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes present parts in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Example: header with empty strings (4 bytes, wrapped to 6) and no body gives 6.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Parses header and body, skipping anything else.
             */
            @Override
            public EndCall mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        // Body tag 18; repeated bodies merge, the last url and body strings
                        // winning.
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of an EndCall.
             */
            public static EndCall parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new EndCall(), data);
            }

            public static EndCall parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new EndCall().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 8 of GenbandCallApi, tag 66.
         */
        public static final class ConferenceCall extends MessageNano {
            private static volatile ConferenceCall[] _emptyArray;
            public static ConferenceCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConferenceCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Header and body for the conference command.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public ConferenceCall() {
                clear();
            }

            public ConferenceCall clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Header then body, each only when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Sum of wrapped nested sizes; 0 for an empty instance.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Reads header and body until end of input or limit.
             */
            @Override
            public ConferenceCall mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Header tag; the existing header is reused across repeated occurrences.
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of a ConferenceCall.
             */
            public static ConferenceCall parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new ConferenceCall(), data);
            }

            public static ConferenceCall parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new ConferenceCall().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 9 of GenbandCallApi, tag 74.
         */
        public static final class Subscribe extends MessageNano {
            private static volatile Subscribe[] _emptyArray;
            public static Subscribe[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Subscribe[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GenbandHeader header;
            public GenbandBody body;

            /**
             * Starts with both parts null.
             */
            public Subscribe() {
                clear();
            }

            public Subscribe clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes whichever parts are present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Matches writeTo part for part.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Same parsing loop as the other commands.
             */
            @Override
            public Subscribe mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        // Body tag 18 (field 2, length-delimited).
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of a Subscribe.
             */
            public static Subscribe parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new Subscribe(), data);
            }

            public static Subscribe parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Subscribe().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 10 of GenbandCallApi, tag 82.
         */
        public static final class ExtendSubscribtion extends MessageNano {
            private static volatile ExtendSubscribtion[] _emptyArray;
            public static ExtendSubscribtion[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ExtendSubscribtion[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Header and body for this command, null until set.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public ExtendSubscribtion() {
                clear();
            }

            public ExtendSubscribtion clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Header as field 1 then body as field 2.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Each present part adds tag, length varint and nested size.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Parses fields 1 and 2; other fields are skipped.
             */
            @Override
            public ExtendSubscribtion mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Header tag; created once, merged into afterwards.
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of an ExtendSubscribtion.
             */
            public static ExtendSubscribtion parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new ExtendSubscribtion(), data);
            }

            public static ExtendSubscribtion parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new ExtendSubscribtion().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 11 of GenbandCallApi, tag 90, in the
         * parent field named unsubcribe.
         */
        public static final class Unsubscribe extends MessageNano {
            private static volatile Unsubscribe[] _emptyArray;
            public static Unsubscribe[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Unsubscribe[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Header and body of the unsubscribe command.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public Unsubscribe() {
                clear();
            }

            /**
             * Nulls both parts; returns this.
             */
            public Unsubscribe clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Emits present parts in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Zero for an empty instance, otherwise the wrapped sizes of the present parts.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Reads header and body until the enclosing limit.
             */
            @Override
            public Unsubscribe mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        // Body tag; merged into an existing body when one is present.
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of an Unsubscribe.
             */
            public static Unsubscribe parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new Unsubscribe(), data);
            }

            public static Unsubscribe parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Unsubscribe().mergeFrom(input);
            }
        }

        /**
         * Same header-and-body layout; carried as field 12 of GenbandCallApi, tag 98, the highest
         * field number in that message.
         */
        public static final class AnswerCall extends MessageNano {
            private static volatile AnswerCall[] _emptyArray;
            public static AnswerCall[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AnswerCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Header and body for the answer command.
             */
            public GenbandHeader header;
            public GenbandBody body;

            public AnswerCall() {
                clear();
            }

            public AnswerCall clear() {
                header = null;
                body = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Header then body, each only when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (header != null) {
                    output.writeMessage(1, header);
                }
                if (body != null) {
                    output.writeMessage(2, body);
                }
                super.writeTo(output);
            }

            /**
             * Matches writeTo; see MakeCall for a worked size.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (header != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1,
                            header);
                }
                if (body != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, body);
                }
                return size;
            }

            /**
             * Same parsing loop; stops at tag 0 or a false return from parseUnknownField.
             */
            @Override
            public AnswerCall mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano.parseUnknownField(input,
                                    tag)) {
                                return this;
                            }
                            break;
                        }
                        // Header tag 10; merged when repeated.
                        case 10: {
                            if (header == null) {
                                header = new GenbandHeader();
                            }
                            input.readMessage(header);
                            break;
                        }
                        case 18: {
                            if (body == null) {
                                body = new GenbandBody();
                            }
                            input.readMessage(body);
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse of an AnswerCall.
             */
            public static AnswerCall parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new AnswerCall(), data);
            }

            /**
             * Stream parse into a fresh AnswerCall.
             */
            public static AnswerCall parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new AnswerCall().mergeFrom(input);
            }
        }

        // optional int32 phone_handle = 1;
        public int phoneHandle;

        // optional int32 account_handle = 2;
        public int accountHandle;

        // optional .GenbandCallApi.MakeCall makeCall = 3;
        public MakeCall makeCall;

        // optional .GenbandCallApi.RejectCall rejectCall = 4;
        public RejectCall rejectCall;

        // optional .GenbandCallApi.ForwardCall forwardCall = 5;
        public ForwardCall forwardCall;

        // optional .GenbandCallApi.PlaceOnHold placeOnHold = 6;
        public PlaceOnHold placeOnHold;

        // optional .GenbandCallApi.EndCall endCall = 7;
        public EndCall endCall;

        // optional .GenbandCallApi.ConferenceCall conferenceCall = 8;
        public ConferenceCall conferenceCall;

        // optional .GenbandCallApi.Subscribe subscribe = 9;
        public Subscribe subscribe;

        // optional .GenbandCallApi.ExtendSubscribtion extendSubscribtion = 10;
        public ExtendSubscribtion extendSubscribtion;

        // optional .GenbandCallApi.Unsubscribe unsubcribe = 11;
        public Unsubscribe unsubcribe;

        // optional .GenbandCallApi.AnswerCall answerCall = 12;
        public AnswerCall answerCall;

        /**
         * Starts with both handles at 0 and every command null.
         */
        public GenbandCallApi() {
            clear();
        }

        /**
         * Resets both handles and all ten command references, then marks the size stale; any field
         * added to this message must be reset here too or it would survive reuse.
         */
        public GenbandCallApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            makeCall = null;
            rejectCall = null;
            forwardCall = null;
            placeOnHold = null;
            endCall = null;
            conferenceCall = null;
            subscribe = null;
            extendSubscribtion = null;
            unsubcribe = null;
            answerCall = null;
            // Invalidates the cached size so the next size pass recomputes it from the reset
            // fields.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the handles unconditionally, then each non-null command in ascending field number
         * from 3 to 12. The commands' length prefixes come from their cached sizes, which a size
         * pass over this message refreshes first.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Handles are always written, so even an empty request costs 4 bytes: two for each
            // zero handle.
            output.writeInt32(1, phoneHandle);
            output.writeInt32(2, accountHandle);
            // Each command is optional; several may be written in one request.
            if (makeCall != null) {
                output.writeMessage(3, makeCall);
            }
            if (rejectCall != null) {
                output.writeMessage(4, rejectCall);
            }
            if (forwardCall != null) {
                output.writeMessage(5, forwardCall);
            }
            if (placeOnHold != null) {
                output.writeMessage(6, placeOnHold);
            }
            if (endCall != null) {
                output.writeMessage(7, endCall);
            }
            if (conferenceCall != null) {
                output.writeMessage(8, conferenceCall);
            }
            if (subscribe != null) {
                output.writeMessage(9, subscribe);
            }
            if (extendSubscribtion != null) {
                output.writeMessage(10, extendSubscribtion);
            }
            if (unsubcribe != null) {
                output.writeMessage(11, unsubcribe);
            }
            if (answerCall != null) {
                output.writeMessage(12, answerCall);
            }
            // Base write adds nothing here.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo exactly. Example: handles 0 and 0 plus one MakeCall of 12 bytes give 2 +
         * 2 + (1 + 1 + 12) = 18 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            // Base size is 0 since unknown fields are not stored.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, accountHandle);
            // Each present command adds a one-byte tag, a length varint and the command's own
            // size; field numbers up to 15 keep the tag to one byte.
            if (makeCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3,
                        makeCall);
            }
            if (rejectCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4,
                        rejectCall);
            }
            if (forwardCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5,
                        forwardCall);
            }
            if (placeOnHold != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6,
                        placeOnHold);
            }
            if (endCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7,
                        endCall);
            }
            if (conferenceCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8,
                        conferenceCall);
            }
            if (subscribe != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9,
                        subscribe);
            }
            if (extendSubscribtion != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10,
                        extendSubscribtion);
            }
            if (unsubcribe != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11,
                        unsubcribe);
            }
            if (answerCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12,
                        answerCall);
            }
            // Total is what writeTo will emit and what a parent would use as this message's length
            // prefix.
            return size;
        }

        /**
         * Dispatches on whole tags: 8 and 16 for the varint handles, 26 to 98 in steps of 8 for
         * the ten length-delimited commands (field << 3 | 2). Anything else is skipped.
         */
        @Override
        public GenbandCallApi mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Loops until a return; each pass consumes exactly one field.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Unknown or wrong-type fields land here and are skipped; their bytes are not
                    // kept for re-serialization.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is phone handle, field 1; the last value in the input wins.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, MakeCall; an existing instance is reused, so a repeated
                    // field 3 merges.
                    case 26: {
                        if (makeCall == null) {
                            makeCall = new MakeCall();
                        }
                        input.readMessage(makeCall);
                        break;
                    }
                    // Tag 34 is field 4, RejectCall.
                    case 34: {
                        if (rejectCall == null) {
                            rejectCall = new RejectCall();
                        }
                        input.readMessage(rejectCall);
                        break;
                    }
                    // Tag 42 is field 5, ForwardCall.
                    case 42: {
                        if (forwardCall == null) {
                            forwardCall = new ForwardCall();
                        }
                        input.readMessage(forwardCall);
                        break;
                    }
                    // Tag 50 is field 6, PlaceOnHold.
                    case 50: {
                        if (placeOnHold == null) {
                            placeOnHold = new PlaceOnHold();
                        }
                        input.readMessage(placeOnHold);
                        break;
                    }
                    // Tag 58 is field 7, EndCall.
                    case 58: {
                        if (endCall == null) {
                            endCall = new EndCall();
                        }
                        input.readMessage(endCall);
                        break;
                    }
                    // Tag 66 is field 8, ConferenceCall.
                    case 66: {
                        if (conferenceCall == null) {
                            conferenceCall = new ConferenceCall();
                        }
                        input.readMessage(conferenceCall);
                        break;
                    }
                    // Tag 74 is field 9, Subscribe.
                    case 74: {
                        if (subscribe == null) {
                            subscribe = new Subscribe();
                        }
                        input.readMessage(subscribe);
                        break;
                    }
                    // Tag 82 is field 10, ExtendSubscribtion.
                    case 82: {
                        if (extendSubscribtion == null) {
                            extendSubscribtion = new ExtendSubscribtion();
                        }
                        input.readMessage(extendSubscribtion);
                        break;
                    }
                    // Tag 90 is field 11, stored in unsubcribe.
                    case 90: {
                        if (unsubcribe == null) {
                            unsubcribe = new Unsubscribe();
                        }
                        input.readMessage(unsubcribe);
                        break;
                    }
                    // Tag 98 is field 12, AnswerCall.
                    case 98: {
                        if (answerCall == null) {
                            answerCall = new AnswerCall();
                        }
                        input.readMessage(answerCall);
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse of a request; empty input yields handles of 0 and no commands.
         */
        public static GenbandCallApi parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandCallApi(),
                    data);
        }

        /**
         * Stream parse; reads until the stream's end or current limit.
         */
        public static GenbandCallApi parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandCallApi().mergeFrom(input);
        }
    }

    /**
     * Two string fields, header and body, both written on every serialization even when empty, so
     * a default instance is 4 bytes: a tag and a zero length for each.
     */
    final class GenbandNotification extends MessageNano {
        private static volatile GenbandNotification[] _emptyArray;
        /**
         * Returns the shared zero-length GenbandNotification array, created once under the global
         * lock.
         */
        public static GenbandNotification[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandNotification[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string header = 1;
        public String header;

        // optional string body = 2;
        public String body;

        /**
         * Starts with both strings empty, not null.
         */
        public GenbandNotification() {
            clear();
        }

        /**
         * Sets empty strings rather than null; the write and size paths have no null test for
         * these fields, so callers assigning them should keep them non-null.
         */
        public GenbandNotification clear() {
            header = "";
            body = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes header then body unconditionally.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Strings go out as UTF-8 with a byte-length prefix, so sizes count bytes, not chars:
            // "é" takes two payload bytes, making the field 4 bytes with tag and length.
            output.writeString(1, header);
            output.writeString(2, body);
            super.writeTo(output);
        }

        /**
         * Each string costs tag, length varint and UTF-8 bytes; a 200-byte header costs 1 + 2 +
         * 200 = 203, since lengths above 127 need a two-byte varint.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Always counted, matching the unconditional write.
            size += CodedOutputByteBufferNano.computeStringSize(1, header);
            size += CodedOutputByteBufferNano.computeStringSize(2, body);
            return size;
        }

        /**
         * Reads the two string fields; other fields are skipped.
         */
        @Override
        public GenbandNotification mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is field 1; readString replaces the value, so a repeated header
                    // leaves only the last one.
                    case 10: {
                        header = input.readString();
                        break;
                    }
                    // Tag 18 is field 2, the body string.
                    case 18: {
                        body = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse; empty input gives two empty strings.
         */
        public static GenbandNotification parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new GenbandNotification(), data);
        }

        /**
         * Stream parse into a fresh notification.
         */
        public static GenbandNotification parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandNotification().mergeFrom(input);
        }
    }

    /**
     * A url and a body string. The url is always written, but the body is skipped when empty, so
     * an empty body and an absent one both parse back as "".
     */
    final class GenbandBody extends MessageNano {
        private static volatile GenbandBody[] _emptyArray;
        public static GenbandBody[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string url = 1;
        public String url;

        // optional string body = 2;
        public String body;

        /**
         * Starts with empty url and body.
         */
        public GenbandBody() {
            clear();
        }

        /**
         * Empty strings, not null: the equals test in writeTo and computeSerializedSize is called
         * on body, so body must be non-null whenever this message is written or sized.
         */
        public GenbandBody clear() {
            url = "";
            body = "";
            cachedSize = -1;
            return this;
        }

        /**
         * url first, then body only when non-empty.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, url);
            // Omitting an empty body saves its 2 bytes; computeSerializedSize uses the same test,
            // and the two must agree or a parent's length prefix would not match the bytes
            // written.
            if (!body.equals("")) {
                output.writeString(2, body);
            }
            super.writeTo(output);
        }

        /**
         * Example: url "abc" and empty body give 1 + 1 + 3 = 5 bytes; a body of "x" would add 3
         * more.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, url);
            // Same emptiness test as writeTo.
            if (!body.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, body);
            }
            return size;
        }

        /**
         * Reads url and body; other fields are skipped.
         */
        @Override
        public GenbandBody mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is the url; the last occurrence wins.
                    case 10: {
                        url = input.readString();
                        break;
                    }
                    // Tag 18 is the body; readString returns a string, keeping body non-null for
                    // the emptiness test.
                    case 18: {
                        body = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse; empty input yields empty url and body.
         */
        public static GenbandBody parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandBody(),
                    data);
        }

        /**
         * Stream parse into a fresh body.
         */
        public static GenbandBody parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandBody().mergeFrom(input);
        }
    }

    /**
     * Two string fields, userAgent and authorization, both always written; a default header is 4
     * bytes.
     */
    final class GenbandHeader extends MessageNano {
        private static volatile GenbandHeader[] _emptyArray;
        public static GenbandHeader[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandHeader[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string user_agent = 1;
        public String userAgent;

        // optional string authorization = 2;
        public String authorization;

        /**
         * Starts with both strings empty.
         */
        public GenbandHeader() {
            clear();
        }

        /**
         * Resets to empty strings; as with the other string messages, the write path has no null
         * test, so keep these non-null.
         */
        public GenbandHeader clear() {
            userAgent = "";
            authorization = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes userAgent then authorization unconditionally.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // An empty userAgent still costs 2 bytes, tag and zero length.
            output.writeString(1, userAgent);
            output.writeString(2, authorization);
            super.writeTo(output);
        }

        /**
         * Matches writeTo; userAgent "ua" with empty authorization sizes to 4 + 2 = 6.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counts tag, length varint and UTF-8 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, userAgent);
            size += CodedOutputByteBufferNano.computeStringSize(2,
                    authorization);
            return size;
        }

        /**
         * Reads the two string fields; anything else is skipped.
         */
        @Override
        public GenbandHeader mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10 is userAgent, field 1.
                    case 10: {
                        userAgent = input.readString();
                        break;
                    }
                    // Tag 18 is authorization, field 2; the last occurrence wins.
                    case 18: {
                        authorization = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse of a header.
         */
        public static GenbandHeader parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new GenbandHeader(), data);
        }

        /**
         * Stream parse into a fresh header.
         */
        public static GenbandHeader parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandHeader().mergeFrom(input);
        }
    }

    /**
     * A result code as int32 field 1, always written, and a message as string field 2, written
     * only when non-empty; a default instance is 2 bytes.
     */
    final class GenbandResult extends MessageNano {
        private static volatile GenbandResult[] _emptyArray;
        /**
         * Returns the shared zero-length GenbandResult array.
         */
        public static GenbandResult[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 result_code = 1;
        public int resultCode;

        // optional string result_message = 2;
        public String resultMessage;

        /**
         * Starts at code 0 with an empty message.
         */
        public GenbandResult() {
            clear();
        }

        /**
         * Empty message rather than null, because writeTo and computeSerializedSize call equals on
         * it.
         */
        public GenbandResult clear() {
            resultCode = 0;
            resultMessage = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the code, then the message only when non-empty.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Always written, so a code of 0 still occupies 2 bytes and a negative code 11.
            output.writeInt32(1, resultCode);
            // Skipping the empty message keeps the default result at 2 bytes; the size path uses
            // the same test.
            if (!resultMessage.equals("")) {
                output.writeString(2, resultMessage);
            }
            super.writeTo(output);
        }

        /**
         * Example: code 200 and message "OK" give (1 + 2) + (1 + 1 + 2) = 7 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Code cost: one tag byte plus its varint, two bytes for 0 to 127.
            size += CodedOutputByteBufferNano.computeInt32Size(1, resultCode);
            if (!resultMessage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                        resultMessage);
            }
            return size;
        }

        /**
         * Reads the code and message; a mismatched wire type is skipped.
         */
        @Override
        public GenbandResult mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 8 is the code as varint field 1; there is no tag 10 case in this class.
                    case 8: {
                        resultCode = input.readInt32();
                        break;
                    }
                    // Tag 18 is the message, field 2; the last occurrence wins.
                    case 18: {
                        resultMessage = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Whole-array parse; empty input yields code 0 and an empty message.
         */
        public static GenbandResult parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandResult(),
                    data);
        }

        /**
         * Stream parse into a fresh result.
         */
        public static GenbandResult parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new GenbandResult().mergeFrom(input);
        }
    }
}
