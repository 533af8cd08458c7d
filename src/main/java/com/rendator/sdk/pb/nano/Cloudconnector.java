/*
 * Defines the protobuf-nano messages a cloud connector uses to send commands and receive events.
 * CloudConnectorApi carries a phone handle plus optional sub-command messages, and
 * CloudConnectorEvents carries a phone handle plus optional event messages. The shared messages
 * ServiceDescription, CloudConnectorSettings, AddUserRequest, AddUserResponse and
 * ServiceConnectionStatusEvent are nested inside those wrappers. Each class follows the same
 * cycle: the constructor calls clear() to set defaults, writeTo emits fields in ascending
 * field-number order, computeSerializedSize adds up exactly what writeTo emits, and mergeFrom
 * reads tags until the input ends. The ServiceConnectionStatus_ integer constants are the only
 * status values that ServiceConnectionStatusEvent.mergeFrom stores.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nested message classes each declare their own static _emptyArray and emptyArray(), and classes
 * nested inside CloudConnectorEvents and CloudConnectorApi hide the enclosing class's members of
 * the same name. The annotation suppresses warnings tagged "hiding" so those repeated declarations
 * compile quietly.
 */
@SuppressWarnings("hiding")
public interface Cloudconnector {

    /**
     * Status codes are kept as int constants rather than a Java enum and go on the wire as int32
     * field 3 of ServiceConnectionStatusEvent. Disconnecting is 0, which is also the value clear()
     * gives connectionStatus, so an event that never carried field 3 reads as Disconnecting.
     * mergeFrom stores only 0 through 6 and drops any other number.
     */
    public static final int
            ServiceConnectionStatus_Disconnecting = 0,
            ServiceConnectionStatus_Disconnected = 1,
            ServiceConnectionStatus_Connecting = 2,
            ServiceConnectionStatus_Authenticating = 3,
            ServiceConnectionStatus_Connected = 4,
            ServiceConnectionStatus_ConnFailure = 5,
            ServiceConnectionStatus_AuthFailure = 6
    ;

    /**
     * Holds five string settings numbered 1 to 5 and travels as field 2 of
     * CloudConnectorApi.SetConnectionSettings. Unlike ServiceDescription, it writes every string
     * even when empty. Its body is therefore never shorter than ten bytes: five fields, each at
     * least one tag byte plus one zero length byte.
     */
    public static final class CloudConnectorSettings extends
            MessageNano {
        /**
         * Holds the array that emptyArray() hands out. It is volatile so that a thread which sees
         * it non-null also sees the fully constructed array.
         */
        private static volatile CloudConnectorSettings[] _emptyArray;
        /**
         * Returns one shared zero-length array for this class, created on first use with
         * double-checked locking. Callers get the same instance every time after the first call,
         * so it must never be treated as a private buffer. Every message class here synchronizes
         * on the same InternalNano.LAZY_INIT_LOCK, so first calls from different classes briefly
         * wait on one another.
         */
        public static CloudConnectorSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // Re-checks under the lock, because another thread may have created the array
                    // between the unlocked test and acquiring the lock. Without this test two
                    // racing callers could each allocate their own instance.
                    if (_emptyArray == null) {
                        _emptyArray = new CloudConnectorSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string username = 1;
        public String username;

        // optional string password = 2;
        public String password;

        // optional string regionCode = 3;
        public String regionCode;

        // optional string authServerUrl = 4;
        public String authServerUrl;

        // optional string orchestrationServerUrl = 5;
        public String orchestrationServerUrl;

        /**
         * Calls clear() so every string starts as "" rather than null. writeTo and
         * computeSerializedSize pass these fields straight to the encoder with no null check, so a
         * null would fail there.
         */
        public CloudConnectorSettings() {
            clear();
        }

        /**
         * Resets every field to its proto default and returns this, so calls can be chained.
         * Setting cachedSize to -1 marks the size that MessageNano caches as not yet computed, so
         * the next size query recomputes it instead of reusing a figure from before the reset.
         */
        public CloudConnectorSettings clear() {
            username = "";
            password = "";
            regionCode = "";
            authServerUrl = "";
            orchestrationServerUrl = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the five strings in field order with no emptiness test, so an unset field still
         * costs two bytes. computeSerializedSize must add exactly the same five terms. Otherwise
         * the length prefix that an enclosing writeMessage puts before this body would not match
         * the bytes written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeString(1, this.username);
            output.writeString(2, this.password);
            output.writeString(3, this.regionCode);
            output.writeString(4, this.authServerUrl);
            output.writeString(5, this.orchestrationServerUrl);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each term is tag size plus the varint length prefix plus the UTF-8 byte count.
            // Example: username "ab" with the other four empty gives 1+1+2 = 4 for field 1 plus 2
            // for each of the remaining four, 12 bytes in all.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.username);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.password);
            size += CodedOutputByteBufferNano
                    .computeStringSize(3, this.regionCode);
            size += CodedOutputByteBufferNano
                    .computeStringSize(4, this.authServerUrl);
            size += CodedOutputByteBufferNano
                    .computeStringSize(5, this.orchestrationServerUrl);
            return size;
        }

        /**
         * Merges wire data into this instance and returns it. Fields absent from the input keep
         * their current values, which is why the static parseFrom methods start from a fresh
         * cleared object.
         */
        public CloudConnectorSettings mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Loops until readTag returns 0, which marks the end of the input or the end of the
            // limit pushed by an enclosing readMessage. Each tag is the field number shifted left
            // three bits, OR'd with the wire type. So 10, 18, 26, 34 and 42 are fields 1 to 5 with
            // wire type 2, length-delimited.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Any tag not matched below, including a known field number arriving with an
                    // unexpected wire type, is skipped by parseUnknownField. That call returns
                    // false on an end-group tag, which ends this message. The default label sits
                    // before the cases, which Java allows; label order does not affect matching.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // When a string field appears more than once, each occurrence overwrites
                        // the previous one, so the last value on the wire wins.
                        this.username = input.readString();
                        break;
                    }
                    case 18: {
                        this.password = input.readString();
                        break;
                    }
                    case 26: {
                        this.regionCode = input.readString();
                        break;
                    }
                    case 34: {
                        this.authServerUrl = input.readString();
                        break;
                    }
                    case 42: {
                        this.orchestrationServerUrl = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a complete byte array into a new instance through MessageNano.mergeFrom, which
         * wraps the bytes in a reader. Malformed or truncated bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static CloudConnectorSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano
                    .mergeFrom(new CloudConnectorSettings(), data);
        }

        /**
         * Parses from a reader the caller already holds, starting from a fresh cleared instance so
         * nothing from an earlier message carries over. Reading stops where readTag reports 0, at
         * the reader's end or its current pushed limit.
         */
        public static CloudConnectorSettings parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new CloudConnectorSettings()
                    .mergeFrom(input);
        }
    }

    /**
     * Describes a service by region, service name and an optional loopback URL. It is the element
     * type of ServiceConnectionStatusEvent.services and the payload of the RequestService,
     * GetPhone and DisconnectService sub-commands. Region and service are always written, while
     * loopbackUrl is left off the wire when empty.
     */
    public static final class ServiceDescription extends
            MessageNano {
        private static volatile ServiceDescription[] _emptyArray;
        /**
         * Shared zero-length array for this type. ServiceConnectionStatusEvent.clear() assigns it
         * as the default for services, so many events may point to this one instance at once.
         */
        public static ServiceDescription[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ServiceDescription[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string region = 1;
        public String region;

        // optional string service = 2;
        public String service;

        // optional string loopbackUrl = 3;
        public String loopbackUrl;

        /**
         * Starts with all three strings empty. The equals test in writeTo and
         * computeSerializedSize depends on this: a null loopbackUrl there would throw
         * NullPointerException.
         */
        public ServiceDescription() {
            clear();
        }

        /**
         * Restores the three strings to "" and marks the cached size stale. A reused instance
         * therefore encodes as region and service empty, with no loopbackUrl on the wire.
         */
        public ServiceDescription clear() {
            region = "";
            service = "";
            loopbackUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeString(1, this.region);
            output.writeString(2, this.service);
            // Only loopbackUrl is skipped when empty. A decoder therefore cannot tell an absent
            // loopbackUrl from an empty one, while region and service always appear, as two-byte
            // empty fields if unset.
            if (!this.loopbackUrl.equals("")) {
                output.writeString(3, this.loopbackUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.region);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.service);
            // This test must mirror the one in writeTo, or the size would disagree with the
            // written bytes. Example: region "eu", service "x" and loopbackUrl "" give (1+1+2) +
            // (1+1+1) = 7 bytes, with nothing added for field 3.
            if (!this.loopbackUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.loopbackUrl);
            }
            return size;
        }

        public ServiceDescription mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tags 10, 18 and 26 are fields 1, 2 and 3 as length-delimited values. Each readString
            // reads a varint length and then that many bytes, decoded as UTF-8.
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
                        this.region = input.readString();
                        break;
                    }
                    case 18: {
                        this.service = input.readString();
                        break;
                    }
                    case 26: {
                        // A loopbackUrl present on the wire, even an empty one, overwrites the
                        // current value. An absent one leaves whatever was there before the merge.
                        this.loopbackUrl = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh ServiceDescription from a full buffer. Bytes that fail to decode raise
         * InvalidProtocolBufferNanoException instead of returning a partial object.
         */
        public static ServiceDescription parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ServiceDescription(),
                    data);
        }

        public static ServiceDescription parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Used when a caller holds a reader positioned at a ServiceDescription body. For an
            // embedded one, readMessage in the enclosing class calls mergeFrom directly on its own
            // instance instead.
            return new ServiceDescription().mergeFrom(input);
        }
    }

    /**
     * Carries four strings for adding a user and travels as field 2 of CloudConnectorApi.AddUser.
     * The matching event message, CloudConnectorEvents.OnAddUserResponse, carries an
     * AddUserResponse.
     */
    public static final class AddUserRequest extends
            MessageNano {
        private static volatile AddUserRequest[] _emptyArray;
        /**
         * Lazily builds and returns this class's shared zero-length array, using the same
         * double-checked pattern and global lock as the other message classes.
         */
        public static AddUserRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddUserRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string username = 1;
        public String username;

        // optional string password = 2;
        public String password;

        // optional string authServerUrl = 3;
        public String authServerUrl;

        // optional string authServerApiKey = 4;
        public String authServerApiKey;

        /**
         * Initializes all four strings to "" through clear(), since the encoder methods below
         * assume non-null strings.
         */
        public AddUserRequest() {
            clear();
        }

        /**
         * Resets the four strings and invalidates the cached size. A caller reusing one instance
         * across requests must call this, or set every field, to avoid resending old values.
         */
        public AddUserRequest clear() {
            username = "";
            password = "";
            authServerUrl = "";
            authServerApiKey = "";
            cachedSize = -1;
            return this;
        }

        /**
         * All four strings are written unconditionally, in field order 1 to 4, so even an empty
         * request costs eight bytes of tags and zero lengths.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeString(1, this.username);
            output.writeString(2, this.password);
            output.writeString(3, this.authServerUrl);
            output.writeString(4, this.authServerApiKey);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo term for term. Example: username "u", password "pw" and two empty
            // strings give 3 + 4 + 2 + 2 = 11 bytes.
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.username);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.password);
            size += CodedOutputByteBufferNano
                    .computeStringSize(3, this.authServerUrl);
            size += CodedOutputByteBufferNano
                    .computeStringSize(4, this.authServerApiKey);
            return size;
        }

        public AddUserRequest mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tags 10, 18, 26 and 34 are fields 1 to 4 as length-delimited strings; for instance
            // 34 is (4 << 3) | 2. Any other tag is skipped rather than rejected.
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
                        this.username = input.readString();
                        break;
                    }
                    case 18: {
                        this.password = input.readString();
                        break;
                    }
                    case 26: {
                        this.authServerUrl = input.readString();
                        break;
                    }
                    case 34: {
                        this.authServerApiKey = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a standalone AddUserRequest from a full buffer into a new instance.
         */
        public static AddUserRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddUserRequest(),
                    data);
        }

        public static AddUserRequest parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads one AddUserRequest body from the given reader into a new, cleared instance.
            return new AddUserRequest().mergeFrom(input);
        }
    }

    /**
     * Event envelope holding phoneHandle as field 1 and two optional nested events in fields 2 and
     * 3. Nothing limits it to one nested event: writeTo emits every non-null one and mergeFrom
     * fills whichever arrive, so each may be null after parsing.
     */
    public static final class CloudConnectorEvents extends
            MessageNano {
        private static volatile CloudConnectorEvents[] _emptyArray;
        /**
         * Provides the shared zero-length CloudConnectorEvents array. The nested event classes
         * below declare their own, which hide this one inside their bodies.
         */
        public static CloudConnectorEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudConnectorEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 phoneHandle = 1;
        public int phoneHandle;

        // optional .OnServiceConnectionStatusChanged onServiceConnectionStatusChanged
        // = 2;
        public CloudConnectorEvents.OnServiceConnectionStatusChanged onServiceConnectionStatusChanged;

        // optional .OnAddUserResponse onAddUserResponse = 3;
        public CloudConnectorEvents.OnAddUserResponse onAddUserResponse;

        /**
         * Sets phoneHandle to 0 and both nested events to null by calling clear().
         */
        public CloudConnectorEvents() {
            clear();
        }

        /**
         * Null here means a nested event is absent. phoneHandle goes back to 0, which writeTo
         * still emits because int32 fields are written unconditionally in this class.
         */
        public CloudConnectorEvents clear() {
            phoneHandle = 0;
            onServiceConnectionStatusChanged = null;
            onAddUserResponse = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // phoneHandle is written even when 0, costing two bytes. A negative handle costs
            // eleven, because int32 negatives are sign-extended into ten-byte varints.
            output.writeInt32(1, this.phoneHandle);
            // A null nested event is simply omitted. writeMessage writes the tag, then the nested
            // length, then the nested body, so the nested size computation and writeTo must agree.
            if ((this.onServiceConnectionStatusChanged != null)) {
                output.writeMessage(2,
                        this.onServiceConnectionStatusChanged);
            }
            if ((this.onAddUserResponse != null)) {
                output.writeMessage(3,
                        this.onAddUserResponse);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: phoneHandle 5 with only onAddUserResponse set, and that message encoding to
            // 6 bytes. Field 1 costs 1+1 = 2, field 3 costs 1 tag + 1 length + 6 = 8, so the total
            // is 10.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.phoneHandle);
            if ((this.onServiceConnectionStatusChanged != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2,
                                this.onServiceConnectionStatusChanged);
            }
            if ((this.onAddUserResponse != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3,
                                this.onAddUserResponse);
            }
            return size;
        }

        public CloudConnectorEvents mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tag 8 is field 1 as a varint. Tags 18 and 26 are the length-delimited nested events
            // in fields 2 and 3.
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
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        // The nested object is created only on its first occurrence. A later
                        // occurrence of field 2 merges into the same object field by field instead
                        // of replacing it, which follows protobuf's merge rule for singular
                        // message fields.
                        if (this.onServiceConnectionStatusChanged == null) {
                            this.onServiceConnectionStatusChanged = new CloudConnectorEvents.OnServiceConnectionStatusChanged();
                        }
                        // readMessage reads the length prefix and limits the nested mergeFrom to
                        // exactly that many bytes. The nested loop therefore ends at its own body
                        // and control returns here for the next outer tag.
                        input.readMessage(this.onServiceConnectionStatusChanged);
                        break;
                    }
                    case 26: {
                        // Field 3 follows the same create-then-merge rule as field 2. Repeated
                        // occurrences combine into one OnAddUserResponse.
                        if (this.onAddUserResponse == null) {
                            this.onAddUserResponse = new CloudConnectorEvents.OnAddUserResponse();
                        }
                        input.readMessage(this.onAddUserResponse);
                        break;
                    }
                }
            }
        }

        public static CloudConnectorEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Decodes a complete CloudConnectorEvents buffer, including any nested events, into a
            // new instance.
            return MessageNano.mergeFrom(new CloudConnectorEvents(),
                    data);
        }

        public static CloudConnectorEvents parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Parses an events envelope from an existing reader into a new instance.
            return new CloudConnectorEvents().mergeFrom(input);
        }

        /**
         * Pairs a cloud connector handle in field 1 with a ServiceConnectionStatusEvent in field
         * 2. It appears as field 2 of CloudConnectorEvents.
         */
        public static final class OnServiceConnectionStatusChanged extends
                MessageNano {
            private static volatile OnServiceConnectionStatusChanged[] _emptyArray;
            /**
             * Returns this nested class's own shared empty array. Its _emptyArray field hides the
             * one in CloudConnectorEvents and is separate from it.
             */
            public static OnServiceConnectionStatusChanged[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnServiceConnectionStatusChanged[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .ServiceConnectionStatusEvent serviceConnectionStatusEvent
            // = 2;
            public ServiceConnectionStatusEvent serviceConnectionStatusEvent;

            /**
             * Starts with handle 0 and no status event attached.
             */
            public OnServiceConnectionStatusChanged() {
                clear();
            }

            /**
             * Drops the reference to any attached status event rather than clearing it in place,
             * so an event object previously assigned is left unchanged for whoever else holds it.
             */
            public OnServiceConnectionStatusChanged clear() {
                cloudConnectorHandle = 0;
                serviceConnectionStatusEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The handle is always written. The status event is written only when non-null,
                // framed by its length.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.serviceConnectionStatusEvent != null)) {
                    output.writeMessage(2,
                            this.serviceConnectionStatusEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 2 and a status event whose body is 12 bytes give 2 + (1+1+12) =
                // 16 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.serviceConnectionStatusEvent != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2,
                                    this.serviceConnectionStatusEvent);
                }
                return size;
            }

            public OnServiceConnectionStatusChanged mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Tag 8 is the varint handle and tag 18 the length-delimited status event. Other
                // tags are skipped.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Creates the status event on first sight and merges into it
                            // afterwards. A second field-2 record therefore adds to the first
                            // instead of discarding it, and a repeated services list would be
                            // appended to.
                            if (this.serviceConnectionStatusEvent == null) {
                                this.serviceConnectionStatusEvent = new ServiceConnectionStatusEvent();
                            }
                            input.readMessage(this.serviceConnectionStatusEvent);
                            break;
                        }
                    }
                }
            }

            public static OnServiceConnectionStatusChanged parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Builds a new instance from a whole buffer, raising
                // InvalidProtocolBufferNanoException on bad bytes.
                return MessageNano.mergeFrom(
                        new OnServiceConnectionStatusChanged(), data);
            }

            public static OnServiceConnectionStatusChanged parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads one instance from the reader into a freshly cleared object.
                return new OnServiceConnectionStatusChanged()
                        .mergeFrom(input);
            }
        }

        /**
         * Pairs a cloud connector handle in field 1 with an AddUserResponse in field 2. It appears
         * as field 3 of CloudConnectorEvents.
         */
        public static final class OnAddUserResponse extends
                MessageNano {
            private static volatile OnAddUserResponse[] _emptyArray;
            /**
             * Returns the shared empty array for this nested class, independent of the enclosing
             * class's array.
             */
            public static OnAddUserResponse[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnAddUserResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .AddUserResponse addUserResponse = 2;
            public AddUserResponse addUserResponse;

            /**
             * Begins with handle 0 and no response attached.
             */
            public OnAddUserResponse() {
                clear();
            }

            /**
             * Nulls the response reference and zeroes the handle, leaving any previously attached
             * AddUserResponse object untouched.
             */
            public OnAddUserResponse clear() {
                cloudConnectorHandle = 0;
                addUserResponse = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The handle is always emitted. The response is omitted when null, so a reader
                // sees it as absent.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.addUserResponse != null)) {
                    output.writeMessage(2, this.addUserResponse);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 1 and a response with success true and empty errorDetails, a
                // 4-byte body, give 2 + (1+1+4) = 8 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.addUserResponse != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, this.addUserResponse);
                }
                return size;
            }

            public OnAddUserResponse mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Same tag layout as the other handle-plus-message classes: tag 8 for the handle
                // and tag 18 for the nested response.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // The response is allocated once and then merged into. Scalar fields
                            // inside it take the last value seen on the wire.
                            if (this.addUserResponse == null) {
                                this.addUserResponse = new AddUserResponse();
                            }
                            input.readMessage(this.addUserResponse);
                            break;
                        }
                    }
                }
            }

            public static OnAddUserResponse parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone OnAddUserResponse buffer into a new instance.
                return MessageNano.mergeFrom(
                        new OnAddUserResponse(), data);
            }

            public static OnAddUserResponse parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Parses from an existing reader into a new instance.
                return new OnAddUserResponse().mergeFrom(input);
            }
        }
    }

    /**
     * Command envelope: phoneHandle in field 1 and eight optional sub-command messages in fields 2
     * to 9. Each sub-command is its own nullable field rather than a protobuf oneof, so several
     * can be set at once. writeTo emits every non-null one in field order and mergeFrom fills
     * whichever arrive.
     */
    public static final class CloudConnectorApi extends
            MessageNano {
        private static volatile CloudConnectorApi[] _emptyArray;
        /**
         * Returns the shared empty CloudConnectorApi array. The nested sub-command classes keep
         * their own.
         */
        public static CloudConnectorApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloudConnectorApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 phoneHandle = 1;
        public int phoneHandle;

        // optional .CloudConnectorApi.CreateCloudConnector createCloudConnector
        // = 2;
        public CloudConnectorApi.CreateCloudConnector createCloudConnector;

        // optional .CloudConnectorApi.SetConnectionSettings setConnectionSettings
        // = 3;
        public CloudConnectorApi.SetConnectionSettings setConnectionSettings;

        // optional .CloudConnectorApi.RequestService requestService = 4;
        public CloudConnectorApi.RequestService requestService;

        // optional .CloudConnectorApi.ConnectToServices connectToServices = 5;
        public CloudConnectorApi.ConnectToServices connectToServices;

        // optional .CloudConnectorApi.DisconnectService disconnectService = 6;
        public CloudConnectorApi.DisconnectService disconnectService;

        // optional .CloudConnectorApi.DestroyCloudConnector destroyCloudConnector
        // = 7;
        public CloudConnectorApi.DestroyCloudConnector destroyCloudConnector;

        // optional .CloudConnectorApi.GetPhone getPhone = 8;
        public CloudConnectorApi.GetPhone getPhone;

        // optional .CloudConnectorApi.AddUser addUser = 9;
        public CloudConnectorApi.AddUser addUser;

        /**
         * Starts as a command with phoneHandle 0 and no sub-command set.
         */
        public CloudConnectorApi() {
            clear();
        }

        /**
         * Sets every sub-command to null, meaning absent. A reused instance must be cleared before
         * a new command is built, or sub-commands left from the previous command would be encoded
         * again.
         */
        public CloudConnectorApi clear() {
            phoneHandle = 0;
            createCloudConnector = null;
            setConnectionSettings = null;
            requestService = null;
            connectToServices = null;
            disconnectService = null;
            destroyCloudConnector = null;
            getPhone = null;
            addUser = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // phoneHandle is always the first bytes written, even when 0, ahead of any
            // sub-command.
            output.writeInt32(1, this.phoneHandle);
            // Each sub-command appears only when non-null. CreateCloudConnector declares no
            // fields, so a non-null one still shows on the wire as tag 18 followed by its length,
            // and its mere presence carries the meaning.
            if ((this.createCloudConnector != null)) {
                output.writeMessage(2, this.createCloudConnector);
            }
            if ((this.setConnectionSettings != null)) {
                output.writeMessage(3,
                        this.setConnectionSettings);
            }
            if ((this.requestService != null)) {
                output.writeMessage(4, this.requestService);
            }
            if ((this.connectToServices != null)) {
                output.writeMessage(5, this.connectToServices);
            }
            if ((this.disconnectService != null)) {
                output.writeMessage(6, this.disconnectService);
            }
            if ((this.destroyCloudConnector != null)) {
                output.writeMessage(7,
                        this.destroyCloudConnector);
            }
            if ((this.getPhone != null)) {
                output.writeMessage(8, this.getPhone);
            }
            if ((this.addUser != null)) {
                output.writeMessage(9, this.addUser);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo. Example: phoneHandle 1 with only a ConnectToServices whose handle
            // is 3: field 1 costs 2 bytes, the nested body is 2 bytes (tag 8, value 3), field 5
            // costs 1+1+2 = 4, and the total is 6.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.phoneHandle);
            if ((this.createCloudConnector != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2,
                                this.createCloudConnector);
            }
            if ((this.setConnectionSettings != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3,
                                this.setConnectionSettings);
            }
            if ((this.requestService != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.requestService);
            }
            if ((this.connectToServices != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5,
                                this.connectToServices);
            }
            if ((this.disconnectService != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(6,
                                this.disconnectService);
            }
            if ((this.destroyCloudConnector != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7,
                                this.destroyCloudConnector);
            }
            if ((this.getPhone != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, this.getPhone);
            }
            if ((this.addUser != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, this.addUser);
            }
            return size;
        }

        public CloudConnectorApi mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Sub-command tags run from (2 << 3) | 2 = 18 to (9 << 3) | 2 = 74 in steps of 8, one
            // per field number. Tag 8 is the varint phoneHandle.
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
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        // The first occurrence of a sub-command allocates it. Later occurrences of
                        // the same field merge into that object, so two SetConnectionSettings
                        // records yield one combined message rather than the second alone.
                        if (this.createCloudConnector == null) {
                            this.createCloudConnector = new CloudConnectorApi.CreateCloudConnector();
                        }
                        input.readMessage(this.createCloudConnector);
                        break;
                    }
                    case 26: {
                        if (this.setConnectionSettings == null) {
                            this.setConnectionSettings = new CloudConnectorApi.SetConnectionSettings();
                        }
                        input.readMessage(this.setConnectionSettings);
                        break;
                    }
                    case 34: {
                        if (this.requestService == null) {
                            this.requestService = new CloudConnectorApi.RequestService();
                        }
                        input.readMessage(this.requestService);
                        break;
                    }
                    case 42: {
                        if (this.connectToServices == null) {
                            this.connectToServices = new CloudConnectorApi.ConnectToServices();
                        }
                        input.readMessage(this.connectToServices);
                        break;
                    }
                    case 50: {
                        if (this.disconnectService == null) {
                            this.disconnectService = new CloudConnectorApi.DisconnectService();
                        }
                        input.readMessage(this.disconnectService);
                        break;
                    }
                    case 58: {
                        if (this.destroyCloudConnector == null) {
                            this.destroyCloudConnector = new CloudConnectorApi.DestroyCloudConnector();
                        }
                        input.readMessage(this.destroyCloudConnector);
                        break;
                    }
                    case 66: {
                        if (this.getPhone == null) {
                            this.getPhone = new CloudConnectorApi.GetPhone();
                        }
                        input.readMessage(this.getPhone);
                        break;
                    }
                    case 74: {
                        if (this.addUser == null) {
                            this.addUser = new CloudConnectorApi.AddUser();
                        }
                        input.readMessage(this.addUser);
                        break;
                    }
                }
            }
        }

        public static CloudConnectorApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Decodes a complete command buffer into a new CloudConnectorApi, with whichever
            // sub-commands it contains.
            return MessageNano.mergeFrom(new CloudConnectorApi(),
                    data);
        }

        public static CloudConnectorApi parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Parses one command from an existing reader into a fresh instance.
            return new CloudConnectorApi().mergeFrom(input);
        }

        /**
         * Sub-command in field 9: names a cloud connector by handle and carries the AddUserRequest
         * in field 2.
         */
        public static final class AddUser extends
                MessageNano {
            private static volatile AddUser[] _emptyArray;
            /**
             * Shared zero-length AddUser array, separate from the enclosing class's array.
             */
            public static AddUser[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .AddUserRequest req = 2;
            public AddUserRequest req;

            public AddUser() {
                clear();
            }

            /**
             * Zeroes the handle and drops the request reference. The AddUserRequest object itself
             * is not cleared.
             */
            public AddUser clear() {
                cloudConnectorHandle = 0;
                req = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // req is omitted when null, so an AddUser without a request still encodes its
                // handle and nothing else.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.req != null)) {
                    output.writeMessage(2, this.req);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 0 with a req whose body is 8 bytes, all four strings empty,
                // gives 2 + (1+1+8) = 12 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.req != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2, this.req);
                }
                return size;
            }

            public AddUser mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Tag 8 carries the handle. Tag 18 carries the embedded AddUserRequest, whose own
                // mergeFrom runs inside the limit set by readMessage.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // The request is created on first occurrence. A second field-2 record
                            // overwrites individual strings that it contains and keeps the rest.
                            if (this.req == null) {
                                this.req = new AddUserRequest();
                            }
                            input.readMessage(this.req);
                            break;
                        }
                    }
                }
            }

            public static AddUser parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone AddUser buffer into a new instance.
                return MessageNano.mergeFrom(new AddUser(),
                        data);
            }

            public static AddUser parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads an AddUser from an existing reader into a new instance.
                return new AddUser().mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 8: a cloud connector handle plus a ServiceDescription, the same
         * shape as RequestService and DisconnectService.
         */
        public static final class GetPhone extends
                MessageNano {
            private static volatile GetPhone[] _emptyArray;
            /**
             * Returns GetPhone's own shared empty array.
             */
            public static GetPhone[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetPhone[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .ServiceDescription serviceDescription = 2;
            public ServiceDescription serviceDescription;

            public GetPhone() {
                clear();
            }

            /**
             * Zeroes the handle and detaches the service description without modifying it.
             */
            public GetPhone clear() {
                cloudConnectorHandle = 0;
                serviceDescription = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The handle is always written. The description is written only when present, so a
                // GetPhone with no description is just the two-byte handle field when the handle
                // is small.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.serviceDescription != null)) {
                    output.writeMessage(2,
                            this.serviceDescription);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 4 and a description with region "eu" and service "x" (7 bytes)
                // give 2 + (1+1+7) = 11 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.serviceDescription != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2,
                                    this.serviceDescription);
                }
                return size;
            }

            public GetPhone mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Tag 8 holds the handle and tag 18 the embedded description. Unknown tags are
                // skipped.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // The description is allocated lazily and merged into on repeats. A
                            // repeated description record keeps fields the later record leaves
                            // out.
                            if (this.serviceDescription == null) {
                                this.serviceDescription = new ServiceDescription();
                            }
                            input.readMessage(this.serviceDescription);
                            break;
                        }
                    }
                }
            }

            public static GetPhone parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone GetPhone buffer into a new instance.
                return MessageNano.mergeFrom(new GetPhone(),
                        data);
            }

            public static GetPhone parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads a GetPhone from an existing reader into a new instance.
                return new GetPhone().mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 7 whose only content is the cloud connector handle in field 1.
         */
        public static final class DestroyCloudConnector extends
                MessageNano {
            private static volatile DestroyCloudConnector[] _emptyArray;
            /**
             * Returns DestroyCloudConnector's own shared empty array.
             */
            public static DestroyCloudConnector[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DestroyCloudConnector[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            public DestroyCloudConnector() {
                clear();
            }

            /**
             * The only state is the handle, reset here to 0.
             */
            public DestroyCloudConnector clear() {
                cloudConnectorHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The handle is written even when 0, so this message body is never empty.
                output.writeInt32(1, this.cloudConnectorHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Size grows with the varint length of the handle. Example: handle 5 gives 1+1 = 2
                // bytes, while handle 300 needs two varint bytes and gives 3.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                return size;
            }

            public DestroyCloudConnector mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Only tag 8, the handle as a varint, is recognized. Every other tag is skipped.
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
                            // A repeated handle field overwrites the earlier one, so the last
                            // value wins.
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static DestroyCloudConnector parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone DestroyCloudConnector buffer into a new instance.
                return MessageNano.mergeFrom(
                        new DestroyCloudConnector(), data);
            }

            public static DestroyCloudConnector parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads one from an existing reader into a new instance.
                return new DestroyCloudConnector().mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 6: a cloud connector handle plus the ServiceDescription it applies
         * to.
         */
        public static final class DisconnectService extends
                MessageNano {
            private static volatile DisconnectService[] _emptyArray;
            /**
             * Returns DisconnectService's own shared empty array.
             */
            public static DisconnectService[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DisconnectService[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .ServiceDescription serviceDescription = 2;
            public ServiceDescription serviceDescription;

            public DisconnectService() {
                clear();
            }

            /**
             * Resets the handle and drops the description reference. The description object, which
             * may be shared with other messages, is not cleared.
             */
            public DisconnectService clear() {
                cloudConnectorHandle = 0;
                serviceDescription = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The handle is always written. The description is written only if non-null.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.serviceDescription != null)) {
                    output.writeMessage(2,
                            this.serviceDescription);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 1 and a description with region "a", service "b" and loopbackUrl
                // "c" (9 bytes) give 2 + (1+1+9) = 13 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.serviceDescription != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2,
                                    this.serviceDescription);
                }
                return size;
            }

            public DisconnectService mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Tags 8 and 18 map to the handle and the embedded description.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // A second description record merges into the first one rather than
                            // replacing it.
                            if (this.serviceDescription == null) {
                                this.serviceDescription = new ServiceDescription();
                            }
                            input.readMessage(this.serviceDescription);
                            break;
                        }
                    }
                }
            }

            public static DisconnectService parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone DisconnectService buffer into a new instance.
                return MessageNano.mergeFrom(
                        new DisconnectService(), data);
            }

            public static DisconnectService parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads one from an existing reader into a new instance.
                return new DisconnectService().mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 5 that carries only the cloud connector handle.
         */
        public static final class ConnectToServices extends
                MessageNano {
            private static volatile ConnectToServices[] _emptyArray;
            /**
             * Returns ConnectToServices' own shared empty array.
             */
            public static ConnectToServices[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConnectToServices[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            public ConnectToServices() {
                clear();
            }

            /**
             * Handle back to 0 and size cache invalidated; there are no other fields.
             */
            public ConnectToServices clear() {
                cloudConnectorHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Always writes the handle, so an otherwise default message still costs two bytes
                // inside its envelope body.
                output.writeInt32(1, this.cloudConnectorHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 127 fits one varint byte, giving 2 bytes, while 128 needs two
                // varint bytes and gives 3.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                return size;
            }

            public ConnectToServices mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Only tag 8 is handled. Any other field, including ones added later by a sender,
                // is skipped.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ConnectToServices parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone ConnectToServices buffer into a new instance.
                return MessageNano.mergeFrom(
                        new ConnectToServices(), data);
            }

            public static ConnectToServices parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads one from an existing reader into a new instance.
                return new ConnectToServices().mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 4: a cloud connector handle plus the ServiceDescription being
         * requested.
         */
        public static final class RequestService extends
                MessageNano {
            private static volatile RequestService[] _emptyArray;
            /**
             * Returns RequestService's own shared empty array.
             */
            public static RequestService[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestService[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .ServiceDescription serviceDescription = 2;
            public ServiceDescription serviceDescription;

            public RequestService() {
                clear();
            }

            /**
             * Clears the handle and detaches the description without changing the description
             * object.
             */
            public RequestService clear() {
                cloudConnectorHandle = 0;
                serviceDescription = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The handle always comes first. The description follows only when set.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.serviceDescription != null)) {
                    output.writeMessage(2,
                            this.serviceDescription);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 0 and an all-empty description, 4 bytes since loopbackUrl is
                // skipped, give 2 + (1+1+4) = 8 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.serviceDescription != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2,
                                    this.serviceDescription);
                }
                return size;
            }

            public RequestService mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Tag 8 is the handle and tag 18 the embedded description.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // The description is created once and merged into on repeats, so later
                            // records refine it rather than replace it.
                            if (this.serviceDescription == null) {
                                this.serviceDescription = new ServiceDescription();
                            }
                            input.readMessage(this.serviceDescription);
                            break;
                        }
                    }
                }
            }

            public static RequestService parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone RequestService buffer into a new instance.
                return MessageNano.mergeFrom(
                        new RequestService(), data);
            }

            public static RequestService parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads one from an existing reader into a new instance.
                return new RequestService().mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 3: a cloud connector handle plus a CloudConnectorSettings message
         * with the five connection strings.
         */
        public static final class SetConnectionSettings extends
                MessageNano {
            private static volatile SetConnectionSettings[] _emptyArray;
            /**
             * Returns SetConnectionSettings' own shared empty array.
             */
            public static SetConnectionSettings[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetConnectionSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 cloudConnectorHandle = 1;
            public int cloudConnectorHandle;

            // optional .CloudConnectorSettings cloudConnectorSettings = 2;
            public CloudConnectorSettings cloudConnectorSettings;

            public SetConnectionSettings() {
                clear();
            }

            /**
             * Zeroes the handle and drops the settings reference. The settings object keeps its
             * strings.
             */
            public SetConnectionSettings clear() {
                cloudConnectorHandle = 0;
                cloudConnectorSettings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // The settings are written only if non-null. A SetConnectionSettings without them
                // carries only the handle.
                output.writeInt32(1, this.cloudConnectorHandle);
                if ((this.cloudConnectorSettings != null)) {
                    output.writeMessage(2,
                            this.cloudConnectorSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 0 with all-empty settings, a 10-byte body, gives 2 + (1+1+10) =
                // 14 bytes.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.cloudConnectorHandle);
                if ((this.cloudConnectorSettings != null)) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(2,
                                    this.cloudConnectorSettings);
                }
                return size;
            }

            public SetConnectionSettings mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Tag 8 holds the handle and tag 18 the embedded settings.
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
                            this.cloudConnectorHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // The settings are created on first occurrence. A second record
                            // overwrites only the strings it contains, so a partial update keeps
                            // the others.
                            if (this.cloudConnectorSettings == null) {
                                this.cloudConnectorSettings = new CloudConnectorSettings();
                            }
                            input.readMessage(this.cloudConnectorSettings);
                            break;
                        }
                    }
                }
            }

            public static SetConnectionSettings parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a standalone SetConnectionSettings buffer into a new instance.
                return MessageNano.mergeFrom(
                        new SetConnectionSettings(), data);
            }

            public static SetConnectionSettings parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads one from an existing reader into a new instance.
                return new SetConnectionSettings()
                        .mergeFrom(input);
            }
        }

        /**
         * Sub-command in field 2 with no fields of its own. Its presence inside CloudConnectorApi
         * is the whole command. It overrides neither writeTo nor computeSerializedSize and uses
         * the versions inherited from MessageNano.
         */
        public static final class CreateCloudConnector extends
                MessageNano {
            private static volatile CreateCloudConnector[] _emptyArray;
            /**
             * Returns CreateCloudConnector's own shared empty array.
             */
            public static CreateCloudConnector[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateCloudConnector[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public CreateCloudConnector() {
                clear();
            }

            /**
             * There is no field state, so clearing only invalidates the cached size.
             */
            public CreateCloudConnector clear() {
                cachedSize = -1;
                return this;
            }

            public CreateCloudConnector mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Every tag other than 0 goes to parseUnknownField. Any fields a sender includes
                // are read past and dropped, and only an end-group tag stops the loop early.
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

            public static CreateCloudConnector parseFrom(
                    byte[] data)
                    throws InvalidProtocolBufferNanoException {
                // Decodes a CreateCloudConnector buffer. Since nothing is kept, the result is the
                // same as a new instance whatever the bytes hold, as long as they decode.
                return MessageNano.mergeFrom(
                        new CreateCloudConnector(), data);
            }

            public static CreateCloudConnector parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Consumes one body from the reader and returns a new, empty instance.
                return new CreateCloudConnector().mergeFrom(input);
            }
        }
    }

    /**
     * Outcome of an add-user request: a success flag in field 1 and an errorDetails string in
     * field 2. It is nested in CloudConnectorEvents.OnAddUserResponse.
     */
    public static final class AddUserResponse extends
            MessageNano {
        private static volatile AddUserResponse[] _emptyArray;
        /**
         * Returns AddUserResponse's shared empty array.
         */
        public static AddUserResponse[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddUserResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional bool success = 1;
        public boolean success;

        // optional string errorDetails = 2;
        public String errorDetails;

        public AddUserResponse() {
            clear();
        }

        /**
         * Defaults to success false with empty errorDetails, so a response that carried neither
         * field reads as a failure with no details.
         */
        public AddUserResponse clear() {
            success = false;
            errorDetails = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Both fields are written unconditionally. A failed response with no details still
            // encodes false and an empty string.
            output.writeBool(1, this.success);
            output.writeString(2, this.errorDetails);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // A bool costs one tag byte plus one value byte. Example: success true with
            // errorDetails "no" gives 2 + (1+1+2) = 6 bytes.
            size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.success);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.errorDetails);
            return size;
        }

        public AddUserResponse mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tag 8 is the bool as a varint and tag 18 the length-delimited errorDetails.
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
                        // readBool treats any nonzero varint as true, so a sender writing 2 still
                        // yields success true.
                        this.success = input.readBool();
                        break;
                    }
                    case 18: {
                        this.errorDetails = input.readString();
                        break;
                    }
                }
            }
        }

        public static AddUserResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Decodes a standalone AddUserResponse buffer into a new instance.
            return MessageNano.mergeFrom(new AddUserResponse(),
                    data);
        }

        public static AddUserResponse parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads one from an existing reader into a new instance.
            return new AddUserResponse().mergeFrom(input);
        }
    }

    /**
     * Status report holding a server URI (field 1), a repeated list of ServiceDescription (field
     * 2), a status code from the ServiceConnectionStatus_ constants (field 3) and an optional
     * Pushnotification.AuthToken (field 4). It is the payload of
     * CloudConnectorEvents.OnServiceConnectionStatusChanged.
     */
    public static final class ServiceConnectionStatusEvent extends
            MessageNano {
        private static volatile ServiceConnectionStatusEvent[] _emptyArray;
        /**
         * Returns the shared empty array for this class.
         */
        public static ServiceConnectionStatusEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ServiceConnectionStatusEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string serverUri = 1;
        public String serverUri;

        // repeated .ServiceDescription services = 2;
        public ServiceDescription[] services;

        // connectionStatus = 3, one of the ServiceConnectionStatus_ values
        public int connectionStatus;

        // optional .AuthToken authToken = 4;
        public Pushnotification.AuthToken authToken;

        public ServiceConnectionStatusEvent() {
            clear();
        }

        /**
         * Sets services to ServiceDescription's shared empty array rather than null, so length
         * checks after clear need no null guard. mergeFrom never writes into that shared array; it
         * always allocates a new one before adding elements.
         */
        public ServiceConnectionStatusEvent clear() {
            serverUri = "";
            services = ServiceDescription.emptyArray();
            connectionStatus = 0;
            authToken = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // serverUri is always written, even when empty.
            output.writeString(1, this.serverUri);
            // Each non-null element becomes its own field-2 record. Null entries are skipped, so
            // an array with holes is decoded on the other side as a shorter array with no nulls.
            if ((this.services != null)
                    && (this.services.length > 0)) {
                for (int i = 0; i < this.services.length; i++) {
                    ServiceDescription element = this.services[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            // The status is written as given, with no range check. A reader using this class's
            // mergeFrom keeps only values 0 to 6.
            output.writeInt32(3, this.connectionStatus);
            if ((this.authToken != null)) {
                output.writeMessage(4, this.authToken);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.serverUri);
            // Must skip the same null elements that writeTo skips. Example: two services of 7
            // bytes each add 2 × (1+1+7) = 18 bytes.
            if ((this.services != null)
                    && (this.services.length > 0)) {
                for (int i = 0; i < this.services.length; i++) {
                    ServiceDescription element = this.services[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            // Example of the remaining terms: status 4 costs 2 bytes, serverUri "s" costs 3, and a
            // null authToken adds nothing.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.connectionStatus);
            if ((this.authToken != null)) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.authToken);
            }
            return size;
        }

        public ServiceConnectionStatusEvent mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tags handled: 10 for serverUri, 18 for each services element, 24 for the varint
            // status and 34 for authToken.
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
                        this.serverUri = input.readString();
                        break;
                    }
                    case 18: {
                        // getRepeatedFieldArrayLength counts how many field-2 records follow back
                        // to back, starting with the one whose tag was just read, and then rewinds
                        // the reader. One allocation can then cover the whole run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                                input, 18);
                        // Existing elements are kept and the new ones are appended after them.
                        // Example: 2 services already present and a run of 3 records give a new
                        // array of 5. The loop fills slots 2 and 3, and slot 4 is filled after the
                        // loop.
                        int i = this.services == null ? 0
                                : this.services.length;
                        ServiceDescription[] newArray = new ServiceDescription[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.services, 0, newArray, 0,
                                    i);
                        }
                        // Inside the loop, readTag consumes the tag of the next record in the run.
                        // The final element is read without it, so the outer loop's readTag sees
                        // whatever tag follows the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ServiceDescription();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ServiceDescription();
                        input.readMessage(newArray[i]);
                        this.services = newArray;
                        break;
                    }
                    case 24: {
                        // The status arrives as a varint under tag 24. Values 0 through 6 are
                        // stored; any other number is dropped silently and connectionStatus keeps
                        // its previous value. For example, 9 arriving after an earlier 4 leaves it
                        // at 4.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                this.connectionStatus = value;
                                break;
                        }
                        break;
                    }
                    case 34: {
                        // The token is created on first occurrence and merged into on repeats,
                        // following the same rule as the other nested messages.
                        if (this.authToken == null) {
                            this.authToken = new Pushnotification.AuthToken();
                        }
                        input.readMessage(this.authToken);
                        break;
                    }
                }
            }
        }

        public static ServiceConnectionStatusEvent parseFrom(
                byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Decodes a complete status event buffer, including all services, into a new instance.
            return MessageNano.mergeFrom(
                    new ServiceConnectionStatusEvent(), data);
        }

        public static ServiceConnectionStatusEvent parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads one status event from an existing reader into a new instance, whose services
            // start as the shared empty array.
            return new ServiceConnectionStatusEvent()
                    .mergeFrom(input);
        }
    }
}
