/*
 * Defines the protobuf nano messages for a capability service: a request envelope (CapabilityApi)
 * with one nested message per operation, a reply envelope (CapabilityResult), an event envelope
 * (CapabilityEvents), and the shared RcsCapabilityStatus and RcsCapabilityDiscoverySettings
 * records. Each message follows the same cycle. clear() resets its fields and the size cache.
 * computeSerializedSize() must agree byte for byte with writeTo(). mergeFrom() reads tags until
 * the input or the enclosing length limit runs out. Nested messages are read through
 * input.readMessage, which hands control to the child's mergeFrom, so one parse walks the whole
 * tree top-down. Merging into an existing instance overwrites scalars, appends to repeated fields
 * and merges into sub-messages that are already present.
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
 * Interface used as a namespace: its nested classes are implicitly public and static, and its int
 * fields are implicitly constants, so any class that implements or imports it sees them
 * unqualified.
 */
public interface Capability {
    /**
     * Values accepted for GetContactCapabilityStatus.Result.completionMode; that mergeFrom stores
     * only these two and drops any other number read from the wire.
     */
    final public static int SynchronizationMode_Sync = 0;
    final public static int SynchronizationMode_Async = 1;

    /**
     * Snapshot of one contact's capability state; it is sent alone, nested in events and results,
     * and as elements of the cache arrays in ImportToCache and ExportFromCache.Result.
     */
    public static final class RcsCapabilityStatus extends MessageNano {
        /**
         * Lazily created zero-length array shared by every caller of emptyArray(); volatile so a
         * thread that sees it non-null also sees the fully built array.
         */
        private static volatile RcsCapabilityStatus[] _emptyArray;
        /**
         * Double-checked initialisation: the unlocked read keeps the common path lock-free, and
         * the second check under the library-wide lock stops two threads from each assigning a
         * different array. Sharing one instance is harmless because a zero-length array cannot be
         * modified.
         */
        public static RcsCapabilityStatus[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RcsCapabilityStatus[0];
                    }
                }
            }
            return _emptyArray;
        } 

        /**
         * Field 1, written even when empty, so a serialized status always carries a target entry.
         */
        public String targetAddress;
        /**
         * Field 2, a repeated int32. Writing uses one tagged varint per element, while parsing
         * accepts both that form and the packed form. Parsing appends to whatever the array
         * already holds.
         */
        public int[] caps;
        public boolean isRcsCapable;
        public long lastUpdated;

        /**
         * Delegates to clear() so a fresh instance and a reused one start from the same defaults.
         */
        public RcsCapabilityStatus() {
            clear();
        }

        /**
         * Restores defaults and returns this, so a caller can reuse an instance and chain clear()
         * into mergeFrom(). caps points at the library's shared empty array rather than null, so
         * the write and size code never see an unallocated array after a clear.
         */
        public RcsCapabilityStatus clear() {
            targetAddress = "";
            caps = WireFormatNano.EMPTY_INT_ARRAY;
            isRcsCapable = false;
            lastUpdated = 0L;
            // -1 marks the cached serialized size as stale, so the next size query recomputes it
            // instead of reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in number order. Fields 1, 3 and 4 are written unconditionally, even at
         * their defaults, so even a freshly cleared status serializes to several bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, targetAddress);
            // Each element gets its own tag 16 (field 2, varint). No element is skipped, so a
            // negative value costs ten bytes because int32 is sign-extended to a 64-bit varint.
            if (caps != null && caps.length > 0) {
                for (int i = 0; i < caps.length; i++) {
                    output.writeInt32(2, caps[i]);
                }
            }
            // Must stay in step with the matching lines of computeSerializedSize; a field added
            // here but not there makes the precomputed length of an enclosing message wrong.
            output.writeBool(3, isRcsCapable);
            output.writeUInt64(4, lastUpdated);
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field for field. The result feeds the length prefix when this message is
         * nested, so any mismatch corrupts the parent's framing.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's contribution before adding this message's own fields.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, targetAddress);
            if (caps != null && caps.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < caps.length; i++) {
                    dataSize += CodedOutputByteBufferNano
                        .computeInt32SizeNoTag(caps[i]);
                }
                size += dataSize;
                // Field 2's tag 16 fits in one byte, so each element adds exactly one tag byte.
                // Example: caps = {1, 300} gives data 1 + 2 bytes plus 2 tag bytes, 5 in total.
                size += 1 * caps.length;
            }
            size += CodedOutputByteBufferNano.computeBoolSize(3, isRcsCapable);
            size += CodedOutputByteBufferNano.computeUInt64Size(4, lastUpdated);
            return size;
        }

        /**
         * Reads fields until readTag returns 0, which happens at the end of the buffer or of the
         * current pushed limit. Fields may arrive in any order or repeat; a later scalar wins and
         * caps keeps growing.
         */
        @Override
        public RcsCapabilityStatus mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // The loop only exits through the return statements: on end of input, or when
            // parseUnknownField reports that it cannot continue.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                // Tag 0 is not a valid field tag, so it serves as the end-of-data signal; a nested
                // parse stops here at its length limit and control goes back to the parent.
                case 0:
                    return this;
                // Any tag not matched below, including a known field number with an unexpected
                // wire type, is handed to parseUnknownField, which skips it. Nothing is kept, so
                // unknown data is lost on re-serialization.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // 10 = field 1 << 3 | wire type 2 (length-delimited).
                case 10:
                    targetAddress = input.readString();
                    break;
                // 16 = field 2 with wire type 0: one unpacked element, possibly followed by more
                // with the same tag.
                case 16: {
                    int arrayLength = WireFormatNano
                        .getRepeatedFieldArrayLength(input, 16);
                    // getRepeatedFieldArrayLength counts this element plus every directly
                    // following one with the same tag, so arrayLength is at least 1. Existing
                    // elements are kept and the new ones are appended after them.
                    int i = caps == null ? 0 : caps.length;
                    int[] newArray = new int[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(caps, 0, newArray, 0, i);
                    }
                    // For every element but the last, the value is read and then the next tag is
                    // consumed, which the count guaranteed to be another 16.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readInt32();
                        input.readTag();
                    }
                    // The last element is read without consuming a tag, so the outer loop's
                    // readTag sees whatever follows. The index is always in bounds because
                    // arrayLength is at least 1.
                    newArray[i] = input.readInt32();
                    caps = newArray;
                    break;
                }
                // 18 = field 2 with wire type 2: a packed block of varints preceded by its byte
                // length.
                case 18: {
                    // Restricts reading to the packed block; the previous limit is returned so it
                    // can be restored afterwards.
                    int length = input.pushLimit(input.readRawVarint32());
                    int arrayLength = 0;
                    int startPos = input.getPosition();
                    // The first pass only counts the varints so the array can be sized exactly.
                    // Example: a block of bytes 01 AC 02 holds two values, 1 and 300.
                    while (input.getBytesUntilLimit() > 0) {
                        input.readInt32();
                        arrayLength++;
                    }
                    // Rewinds to the start of the block and reads it a second time, now storing
                    // the values. A block of length zero appends nothing but still replaces caps
                    // with a fresh copy.
                    input.rewindToPosition(startPos);
                    int i = caps == null ? 0 : caps.length;
                    int[] newArray = new int[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(caps, 0, newArray, 0, i);
                    }
                    // Fills only the slots after the existing elements, so earlier values survive
                    // the merge.
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readInt32();
                    }
                    caps = newArray;
                    // Restores the enclosing limit; without this, reads after the block would stop
                    // at the block's end.
                    input.popLimit(length);
                    break;
                }
                // 24 = field 3 << 3 | 0.
                case 24: {
                    isRcsCapable = input.readBool();
                    break;
                }
                // 32 = field 4 << 3 | 0, read as an unsigned 64-bit varint into a Java long, so
                // values above Long.MAX_VALUE appear negative.
                case 32: {
                    lastUpdated = input.readUInt64();
                    break;
                }
                }
            }
        }

        /**
         * Builds a new instance and parses the whole array into it. The library reports malformed
         * or truncated data as InvalidProtocolBufferNanoException.
         */
        public static RcsCapabilityStatus parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RcsCapabilityStatus(), data);
        }

        /**
         * Parses from the stream's current position until readTag returns 0, which for a nested
         * call is the pushed limit.
         */
        public static RcsCapabilityStatus parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new RcsCapabilityStatus().mergeFrom(input);
        }
    }
    /**
     * Reply envelope holding the result of the two operations whose replies carry data; each
     * sub-result is optional and omitted from the wire when null.
     */
    public static final class CapabilityResult extends MessageNano {
        private static volatile CapabilityResult[] _emptyArray;
        public static CapabilityResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CapabilityResult[0];
                    }
                }
            }
            return _emptyArray;
        } 

        /**
         * Field 1; null means absent. Parsing creates it on first sight and merges into it
         * afterwards.
         */
        public CapabilityApi.ExportFromCache.Result exportFromCache;
        public CapabilityApi.GetContactCapabilityStatus.Result getContactCapabilityStatus;

        public CapabilityResult() {
            clear();
        }

        /**
         * Drops both sub-results rather than clearing them, so objects still held elsewhere stay
         * untouched.
         */
        public CapabilityResult clear() {
            exportFromCache = null;
            getContactCapabilityStatus = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each present sub-result as a length-prefixed message; the prefix comes from the
         * child's own size calculation.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (exportFromCache != null) {
                output.writeMessage(1, exportFromCache);
            }
            if (getContactCapabilityStatus != null) {
                output.writeMessage(2, getContactCapabilityStatus);
            }
            super.writeTo(output);
        }

        /**
         * computeMessageSize covers the tag, the length varint and the child's body, so it matches
         * what writeMessage emits.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (exportFromCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, exportFromCache);
            }
            if (getContactCapabilityStatus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, getContactCapabilityStatus);
            }
            return size;
        }

        /**
         * Repeated occurrences of either field merge into the same sub-object, following
         * protobuf's rule for singular message fields.
         */
        @Override
        public CapabilityResult mergeFrom(CodedInputByteBufferNano input)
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
                // 10 = field 1 as a length-delimited message.
                case 10: {
                    // Creates the target only when missing, so a second occurrence merges into the
                    // first instead of replacing it.
                    if (exportFromCache == null) {
                        exportFromCache = new CapabilityApi.ExportFromCache.Result();
                    }
                    input.readMessage(exportFromCache);
                    break;
                }
                case 18: {
                    if (getContactCapabilityStatus == null) {
                        getContactCapabilityStatus = new CapabilityApi.GetContactCapabilityStatus.Result();
                    }
                    input.readMessage(getContactCapabilityStatus);
                    break;
                }
                }
            }
        }

        /**
         * One-shot parse of a complete serialized reply.
         */
        public static CapabilityResult parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CapabilityResult(), data);
        }

        public static CapabilityResult parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CapabilityResult().mergeFrom(input);
        }
    }
    /**
     * Event envelope: two int32 handles plus an optional status-change payload. The handles are
     * always written, even when zero.
     */
    public static final class CapabilityEvents extends MessageNano {
        private static volatile CapabilityEvents[] _emptyArray;
        public static CapabilityEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CapabilityEvents[0];
                    }
                }
            }
            return _emptyArray;
        } 

        /**
         * Field 1; an unset handle is serialized as 0 and cannot be told apart from an explicit 0.
         */
        public int phoneHandle;
        public int accountHandle;
        /**
         * Field 3; null when the event carries no status change.
         */
        public RcsOnContactCapabilityStatusChangedEvent rcsOnContactCapabilityStatusChanged;

        public CapabilityEvents() {
            clear();
        }

        public CapabilityEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            rcsOnContactCapabilityStatusChanged = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Payload for a status-change event: an int32 code and an optional RcsCapabilityStatus
         * whose own parse handles its repeated caps.
         */
        public static final class RcsOnContactCapabilityStatusChangedEvent extends MessageNano {
            private static volatile RcsOnContactCapabilityStatusChangedEvent[] _emptyArray;
            public static RcsOnContactCapabilityStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RcsOnContactCapabilityStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Field 1, always written, so a decoded event holds 0 when the sender never set it.
             */
            public int signalingStatusCode;
            public RcsCapabilityStatus status;

            public RcsOnContactCapabilityStatusChangedEvent() {
                clear();
            }

            public RcsOnContactCapabilityStatusChangedEvent clear() {
                signalingStatusCode = 0;
                status = null;
                cachedSize = -1;
                return this;
            }

            /**
             * The code is written even at 0, whereas status is written only when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, signalingStatusCode);
                if (status != null) {
                    output.writeMessage(2, status);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, signalingStatusCode);
                if (status != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, status);
                }
                return size;
            }

            /**
             * A status that appears more than once is merged, so caps lists from the separate
             * occurrences are concatenated.
             */
            @Override
            public RcsOnContactCapabilityStatusChangedEvent mergeFrom(CodedInputByteBufferNano input)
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
                    // 8 = field 1 << 3 | 0.
                    case 8: {
                        signalingStatusCode = input.readInt32();
                        break;
                    }
                    // 18 = field 2, length-delimited; readMessage limits the child parse to the
                    // encoded length.
                    case 18: {
                        if (status == null) {
                            status = new RcsCapabilityStatus();
                        }
                        input.readMessage(status);
                        break;
                    }
                    }
                }
            }

            public static RcsOnContactCapabilityStatusChangedEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RcsOnContactCapabilityStatusChangedEvent(), data);
            }

            public static RcsOnContactCapabilityStatusChangedEvent parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new RcsOnContactCapabilityStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Writes the handles as fields 1 and 2, then the optional event as field 3.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, phoneHandle);
            output.writeInt32(2, accountHandle);
            if (rcsOnContactCapabilityStatusChanged != null) {
                output.writeMessage(3, rcsOnContactCapabilityStatusChanged);
            }
            super.writeTo(output);
        }

        /**
         * Handles add at least two bytes each even when zero, matching the unconditional writes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            if (rcsOnContactCapabilityStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, rcsOnContactCapabilityStatusChanged);
            }
            return size;
        }

        /**
         * Same tag loop as the other messages; tags 8 and 16 overwrite the handles and tag 26
         * merges the payload.
         */
        @Override
        public CapabilityEvents mergeFrom(CodedInputByteBufferNano input)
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
                    phoneHandle = input.readInt32();
                    break;
                }
                case 16: {
                    accountHandle = input.readInt32();
                    break;
                }
                // 26 = field 3 << 3 | 2.
                case 26: {
                    if (rcsOnContactCapabilityStatusChanged == null) {
                        rcsOnContactCapabilityStatusChanged = new RcsOnContactCapabilityStatusChangedEvent();
                    }
                    input.readMessage(rcsOnContactCapabilityStatusChanged);
                    break;
                }
                }
            }
        }

        public static CapabilityEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CapabilityEvents(), data);
        }

        public static CapabilityEvents parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CapabilityEvents().mergeFrom(input);
        }
    }
    /**
     * Request envelope: two int32 handles and one optional sub-message per operation. The code
     * writes every non-null operation, so it does not stop several from being set in one request.
     */
    public static final class CapabilityApi extends MessageNano {
        private static volatile CapabilityApi[] _emptyArray;
        public static CapabilityApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CapabilityApi[0];
                    }
                }
            }
            return _emptyArray;
        } 

        /**
         * Operation carrying new discovery settings; the only field is optional, and a null one
         * produces an empty body.
         */
        public static final class UpdateSettings extends MessageNano {
            private static volatile UpdateSettings[] _emptyArray;
            public static UpdateSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateSettings[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Field 1; reading it creates the object on first occurrence and merges later
             * occurrences into it.
             */
            public RcsCapabilityDiscoverySettings rcsCapabilityDiscoverySettings;

            public UpdateSettings() {
                clear();
            }

            public UpdateSettings clear() {
                rcsCapabilityDiscoverySettings = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Only the settings object goes out, nested with its length prefix; nothing is written
             * when it is null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (rcsCapabilityDiscoverySettings != null) {
                    output.writeMessage(1, rcsCapabilityDiscoverySettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (rcsCapabilityDiscoverySettings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(
                            1, rcsCapabilityDiscoverySettings);
                }
                return size;
            }

            /**
             * Reads tag 10 into the settings, creating it if needed; other tags are skipped.
             */
            @Override
            public UpdateSettings mergeFrom(CodedInputByteBufferNano input)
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
                    case 10: {
                        if (rcsCapabilityDiscoverySettings == null) {
                            rcsCapabilityDiscoverySettings = new RcsCapabilityDiscoverySettings();
                        }
                        input.readMessage(rcsCapabilityDiscoverySettings);
                        break;
                    }
                    }
                }
            }

            public static UpdateSettings parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateSettings(), data);
            }

            public static UpdateSettings parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new UpdateSettings().mergeFrom(input);
            }
        }

        /**
         * Operation that sends a list of int32 values for the local side. It uses the same dual
         * packed/unpacked parsing as RcsCapabilityStatus.caps, but under field 1.
         */
        public static final class SetMyCapabilities extends MessageNano {
            private static volatile SetMyCapabilities[] _emptyArray;
            public static SetMyCapabilities[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMyCapabilities[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Field 1, repeated int32; starts as the library's shared empty array, never null
             * after clear().
             */
            public int[] caps;

            public SetMyCapabilities() {
                clear();
            }

            public SetMyCapabilities clear() {
                caps = WireFormatNano.EMPTY_INT_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * Emits each element with tag 8 (field 1, varint); an empty array writes nothing at
             * all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (caps != null && caps.length > 0) {
                    for (int i = 0; i < caps.length; i++) {
                        output.writeInt32(1, caps[i]);
                    }
                }
                super.writeTo(output);
            }

            /**
             * Each element adds its varint length plus one byte for tag 8. Example: {5, -1} gives
             * 1 + 10 + 2 = 13 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (caps != null && caps.length > 0) {
                    int dataSize = 0;
                    for (int i = 0; i < caps.length; i++) {
                        dataSize += CodedOutputByteBufferNano
                            .computeInt32SizeNoTag(caps[i]);
                    }
                    size += dataSize;
                    size += 1 * caps.length;
                }
                return size;
            }

            /**
             * Like the status parser: tag 8 reads unpacked runs and tag 10 reads a packed block,
             * and both append to existing contents.
             */
            @Override
            public SetMyCapabilities mergeFrom(CodedInputByteBufferNano input)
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
                    // The run length counts this element and any directly following tag-8
                    // elements; the loop consumes the tags between them, and the last element
                    // leaves the next tag for the outer loop.
                    case 8: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 8);
                        int i = caps == null ? 0 : caps.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(caps, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readInt32();
                            input.readTag();
                        }
                        newArray[i] = input.readInt32();
                        caps = newArray;
                        break;
                    }
                    // 10 = field 1, length-delimited: a packed run. It is counted, rewound and
                    // reread so the new array has exactly the right size.
                    case 10: {
                        int length = input.pushLimit(input.readRawVarint32());
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt32();
                            arrayLength++;
                        }
                        input.rewindToPosition(startPos);
                        int i = caps == null ? 0 : caps.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(caps, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt32();
                        }
                        caps = newArray;
                        input.popLimit(length);
                        break;
                    }
                    }
                }
            }

            public static SetMyCapabilities parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMyCapabilities(), data);
            }

            public static SetMyCapabilities parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new SetMyCapabilities().mergeFrom(input);
            }
        }

        /**
         * Operation that asks for one contact's status; its nested Result is the reply type
         * referenced by CapabilityResult.
         */
        public static final class GetContactCapabilityStatus extends MessageNano {
            private static volatile GetContactCapabilityStatus[] _emptyArray;
            public static GetContactCapabilityStatus[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetContactCapabilityStatus[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Field 1, written even when empty.
             */
            public String targetAddress;

            public GetContactCapabilityStatus() {
                clear();
            }

            public GetContactCapabilityStatus clear() {
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Reply to the status query: a completion mode plus an optional status that, judging
             * by its name, is present for a synchronous answer; the code itself does not tie the
             * two together.
             */
            public static final class Result extends MessageNano {
                private static volatile Result[] _emptyArray;
                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                } 

                /**
                 * Holds one of the SynchronizationMode_ values; the parse rejects any other
                 * number, though a caller can still assign one directly.
                 */
                public int completionMode;
                public RcsCapabilityStatus syncStatus;

                public Result() {
                    clear();
                }

                /**
                 * Defaults to SynchronizationMode_Sync, the value that writeTo omits from the
                 * wire.
                 */
                public Result clear() {
                    completionMode = SynchronizationMode_Sync;
                    syncStatus = null;
                    cachedSize = -1;
                    return this;
                }

                /**
                 * The only field in this file that is skipped at its default, so a decoder never
                 * sees field 1 for Sync and falls back to its own default.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    // Must match the condition in computeSerializedSize; otherwise the length
                    // prefix would be off by the size of this field.
                    if (completionMode != SynchronizationMode_Sync) {
                        output.writeInt32(1, completionMode);
                    }
                    if (syncStatus != null) {
                        output.writeMessage(2, syncStatus);
                    }
                    super.writeTo(output);
                }

                /**
                 * Example: Async adds 1 tag byte + 1 value byte = 2 bytes; Sync adds nothing.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (completionMode != SynchronizationMode_Sync) {
                        size += CodedOutputByteBufferNano
                            .computeInt32Size(1, completionMode);
                    }
                    if (syncStatus != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, syncStatus);
                    }
                    return size;
                }

                /**
                 * Mode and status are read independently, so either may appear without the other
                 * and the parse does not enforce any pairing.
                 */
                @Override
                public Result mergeFrom(CodedInputByteBufferNano input)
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
                        // 8 = field 1 varint. The value is read before it is checked, so an
                        // unknown value is consumed and the parse stays aligned.
                        case 8: {
                            int value = input.readInt32();
                            // Only the two declared modes are stored; any other number is silently
                            // dropped, leaving completionMode at its previous value.
                            switch (value) {
                            case SynchronizationMode_Sync:
                            case SynchronizationMode_Async:
                                completionMode = value;
                                break;
                            }
                            break;
                        }
                        // 18 = field 2; merges into the existing syncStatus, if any.
                        case 18: {
                            if (syncStatus == null) {
                                syncStatus = new RcsCapabilityStatus();
                            }
                            input.readMessage(syncStatus);
                            break;
                        }
                        }
                    }
                }

                public static Result parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new Result().mergeFrom(input);
                }
            }

            /**
             * The address is written even when empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, targetAddress);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, targetAddress);
                return size;
            }

            /**
             * Keeps the last address seen when field 1 repeats.
             */
            @Override
            public GetContactCapabilityStatus mergeFrom(CodedInputByteBufferNano input)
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
                    case 10: {
                        targetAddress = input.readString();
                        break;
                    }
                    }
                }
            }

            public static GetContactCapabilityStatus parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetContactCapabilityStatus(), data);
            }

            public static GetContactCapabilityStatus parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new GetContactCapabilityStatus().mergeFrom(input);
            }
        }

        /**
         * Operation carrying a list of contact address strings as repeated field 1.
         */
        public static final class SynchronizeAllContacts extends MessageNano {
            private static volatile SynchronizeAllContacts[] _emptyArray;
            public static SynchronizeAllContacts[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SynchronizeAllContacts[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Starts as the shared empty string array; null elements may be present and are
             * skipped when writing.
             */
            public String[] targetAddresses;

            public SynchronizeAllContacts() {
                clear();
            }

            public SynchronizeAllContacts clear() {
                targetAddresses = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * Only non-null elements are written, each with tag 10, so nulls disappear and the
             * decoded array can be shorter than the original.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (targetAddresses != null && targetAddresses.length > 0) {
                    for (int i = 0; i < targetAddresses.length; i++) {
                        String element = targetAddresses[i];
                        if (element != null) {
                            output.writeString(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Counts only non-null elements, matching writeTo. Example: {"a", null, "bc"} gives
             * data (1+1) + (1+2) = 5 bytes plus 2 tag bytes, 7 in total.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (targetAddresses != null && targetAddresses.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < targetAddresses.length; i++) {
                        String element = targetAddresses[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Tag 10 is a single byte, so each written element contributes exactly one tag
                    // byte.
                    size += 1 * dataCount;
                }
                return size;
            }

            /**
             * Strings are never packed, so one tag-10 case covers every form; new addresses are
             * appended to existing ones.
             */
            @Override
            public SynchronizeAllContacts mergeFrom(CodedInputByteBufferNano input)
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
                    // Reads the run of consecutive tag-10 strings in one pass; the loop consumes
                    // the tag between elements, and the last string leaves the following tag to
                    // the outer loop.
                    case 10: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                        int i = targetAddresses == null ? 0 : targetAddresses.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(targetAddresses, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        targetAddresses = newArray;
                        break;
                    }
                    }
                }
            }

            public static SynchronizeAllContacts parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SynchronizeAllContacts(), data);
            }

            public static SynchronizeAllContacts parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new SynchronizeAllContacts().mergeFrom(input);
            }
        }

        /**
         * Operation naming one contact address to remove.
         */
        public static final class RemoveContact extends MessageNano {
            private static volatile RemoveContact[] _emptyArray;
            public static RemoveContact[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveContact[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            public String targetAddress;

            public RemoveContact() {
                clear();
            }

            public RemoveContact clear() {
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            /**
             * The string is written even when empty, so this message always has a body.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, targetAddress);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, targetAddress);
                return size;
            }

            /**
             * A repeated field 1 replaces the earlier value.
             */
            @Override
            public RemoveContact mergeFrom(CodedInputByteBufferNano input)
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
                    case 10: {
                        targetAddress = input.readString();
                        break;
                    }
                    }
                }
            }

            public static RemoveContact parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveContact(), data);
            }

            public static RemoveContact parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new RemoveContact().mergeFrom(input);
            }
        }

        /**
         * Operation naming one contact address to add; same layout as RemoveContact.
         */
        public static final class AddContact extends MessageNano {
            private static volatile AddContact[] _emptyArray;
            public static AddContact[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddContact[0];
                        }
                    }
                }
                return _emptyArray;
            } 
            
            public String targetAddress;

            public AddContact() {
                clear();
            }

            public AddContact clear() {
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            /**
             * The address is always written as field 1.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeString(1, targetAddress);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, targetAddress);
                return size;
            }

            @Override
            public AddContact mergeFrom(CodedInputByteBufferNano input)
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
                    case 10: {
                        targetAddress = input.readString();
                        break;
                    }
                    }
                }
            }

            public static AddContact parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddContact(), data);
            }

            public static AddContact parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new AddContact().mergeFrom(input);
            }
        }

        /**
         * Operation with no fields of its own. Only the envelope's presence field signals the
         * request, and its nested Result carries the exported data.
         */
        public static final class ExportFromCache extends MessageNano {
            private static volatile ExportFromCache[] _emptyArray;
            public static ExportFromCache[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ExportFromCache[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Reply to the export: a list of RcsCapabilityStatus records carried as repeated field
             * 1.
             */
            public static final class Result extends MessageNano {
                private static volatile Result[] _emptyArray;
                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                } 

                /**
                 * Starts as the shared empty array from RcsCapabilityStatus.emptyArray(); parsing
                 * replaces it with a new, larger array, so the shared array itself is never
                 * written to.
                 */
                public RcsCapabilityStatus[] cache;

                public Result() {
                    clear();
                }

                /**
                 * Resets cache to the shared zero-length array instead of null, so the loops in
                 * writeTo and computeSerializedSize never see an unallocated array after a clear.
                 */
                public Result clear() {
                    cache = RcsCapabilityStatus.emptyArray();
                    cachedSize = -1;
                    return this;
                }

                /**
                 * Null elements are skipped, so the decoded list can be shorter than the list that
                 * was sent.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    if (cache != null && cache.length > 0) {
                        for (int i = 0; i < cache.length; i++) {
                            RcsCapabilityStatus element = cache[i];
                            if (element != null) {
                                output.writeMessage(1, element);
                            }
                        }
                    }
                    super.writeTo(output);
                }

                /**
                 * Each non-null element contributes its tag, length prefix and body through
                 * computeMessageSize, matching writeMessage.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (cache != null && cache.length > 0) {
                        for (int i = 0; i < cache.length; i++) {
                            RcsCapabilityStatus element = cache[i];
                            if (element != null) {
                                size += CodedOutputByteBufferNano
                                        .computeMessageSize(1, element);
                            }
                        }
                    }
                    return size;
                }

                /**
                 * Repeated tag 10 appends new records; existing records are kept and are never
                 * merged with incoming ones.
                 */
                @Override
                public Result mergeFrom(CodedInputByteBufferNano input)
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
                        // Counts the run of consecutive tag-10 records, then grows the array to
                        // hold them after the existing elements.
                        case 10: {
                            int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                            int i = cache == null ? 0 : cache.length;
                            RcsCapabilityStatus[] newArray = new RcsCapabilityStatus[i
                                    + arrayLength];
                            if (i != 0) {
                                System.arraycopy(cache, 0, newArray, 0, i);
                            }
                            // Each record gets a fresh instance that is filled by a nested,
                            // length-limited parse; then the tag of the next element in the run is
                            // consumed.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new RcsCapabilityStatus();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The final record of the run is read without consuming a tag, so the
                            // outer loop sees the following field.
                            newArray[i] = new RcsCapabilityStatus();
                            input.readMessage(newArray[i]);
                            cache = newArray;
                            break;
                        }
                        }
                    }
                }

                public static Result parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new Result().mergeFrom(input);
                }
            }

            /**
             * Runs clear() for symmetry with the other messages, even though the only state to
             * reset is the size cache.
             */
            public ExportFromCache() {
                clear();
            }

            /**
             * No fields exist, so clearing only invalidates the cached size.
             */
            public ExportFromCache clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag is unknown to this message, so any content is skipped and dropped; the
             * parse serves only to consume the body.
             */
            @Override
            public ExportFromCache mergeFrom(CodedInputByteBufferNano input)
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
                    }
                }
            }

            public static ExportFromCache parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ExportFromCache(), data);
            }

            public static ExportFromCache parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new ExportFromCache().mergeFrom(input);
            }
        }

        /**
         * Operation that sends a list of RcsCapabilityStatus records to be loaded; its layout
         * matches ExportFromCache.Result.
         */
        public static final class ImportToCache extends MessageNano {
            private static volatile ImportToCache[] _emptyArray;
            public static ImportToCache[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ImportToCache[0];
                        }
                    }
                }
                return _emptyArray;
            } 

            /**
             * Repeated field 1, starting as the shared empty array; nulls are allowed and are
             * skipped on output.
             */
            public RcsCapabilityStatus[] cache;

            public ImportToCache() {
                clear();
            }

            public ImportToCache clear() {
                cache = RcsCapabilityStatus.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Writes every non-null record as its own length-prefixed tag-10 entry.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (cache != null && cache.length > 0) {
                    for (int i = 0; i < cache.length; i++) {
                        RcsCapabilityStatus element = cache[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (cache != null && cache.length > 0) {
                    for (int i = 0; i < cache.length; i++) {
                        RcsCapabilityStatus element = cache[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * New records are appended, so parsing into a reused instance without calling clear()
             * first accumulates records from both inputs.
             */
            @Override
            public ImportToCache mergeFrom(CodedInputByteBufferNano input)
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
                    // Sizes the new array from the run length, copies the old records over, then
                    // fills each new slot with a freshly parsed status.
                    case 10: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                        int i = cache == null ? 0 : cache.length;
                        RcsCapabilityStatus[] newArray = new RcsCapabilityStatus[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(cache, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new RcsCapabilityStatus();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new RcsCapabilityStatus();
                        input.readMessage(newArray[i]);
                        cache = newArray;
                        break;
                    }
                    }
                }
            }

            public static ImportToCache parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ImportToCache(), data);
            }

            public static ImportToCache parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new ImportToCache().mergeFrom(input);
            }
        }

        /**
         * Operation fields 3 to 10, each null when that operation is absent. Parsing creates a
         * field on its first occurrence and merges into it on later ones.
         */
        public ImportToCache importToCache;
        public ExportFromCache exportFromCache;
        /**
         * Fields 1 and 2, always written; 0 is both the default and a value that round-trips
         * unchanged.
         */
        public int phoneHandle;
        public int accountHandle;
        public AddContact addContact;
        public RemoveContact removeContact;
        public SynchronizeAllContacts synchronizeAllContacts;
        public GetContactCapabilityStatus getContactCapabilityStatus;
        public SetMyCapabilities setMyCapabilities;
        public UpdateSettings updateSettings;

        public CapabilityApi() {
            clear();
        }

        /**
         * Resets handles to 0 and detaches every operation object without clearing it, so
         * references held by callers are unaffected.
         */
        public CapabilityApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            importToCache = null;
            exportFromCache = null;
            addContact = null;
            removeContact = null;
            synchronizeAllContacts = null;
            getContactCapabilityStatus = null;
            setMyCapabilities = null;
            updateSettings = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Handles first, then each present operation in field-number order; a parser accepts
         * fields in any order, but keeping this order makes the output repeatable.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Written unconditionally, so even an empty request serializes to at least four bytes.
            output.writeInt32(1, phoneHandle);
            output.writeInt32(2, accountHandle);
            if (importToCache != null) {
                output.writeMessage(3, importToCache);
            }
            if (exportFromCache != null) {
                output.writeMessage(4, exportFromCache);
            }
            if (addContact != null) {
                output.writeMessage(5, addContact);
            }
            if (removeContact != null) {
                output.writeMessage(6, removeContact);
            }
            if (synchronizeAllContacts != null) {
                output.writeMessage(7, synchronizeAllContacts);
            }
            if (getContactCapabilityStatus != null) {
                output.writeMessage(8, getContactCapabilityStatus);
            }
            if (setMyCapabilities != null) {
                output.writeMessage(9, setMyCapabilities);
            }
            if (updateSettings != null) {
                output.writeMessage(10, updateSettings);
            }
            super.writeTo(output);
        }

        /**
         * Each branch must match the corresponding branch in writeTo; a mismatch here corrupts the
         * length of any message that embeds this request.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            if (importToCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, importToCache);
            }
            if (exportFromCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, exportFromCache);
            }
            if (addContact != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, addContact);
            }
            if (removeContact != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, removeContact);
            }
            if (synchronizeAllContacts != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, synchronizeAllContacts);
            }
            if (getContactCapabilityStatus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, getContactCapabilityStatus);
            }
            if (setMyCapabilities != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, setMyCapabilities);
            }
            if (updateSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, updateSettings);
            }
            return size;
        }

        /**
         * Dispatches each length-delimited tag (26, 34, ..., 82 for fields 3 to 10) to the
         * matching operation's own mergeFrom through readMessage.
         */
        @Override
        public CapabilityApi mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Several operations can be decoded from one buffer; every recognised one becomes
            // non-null.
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
                    accountHandle = input.readInt32();
                    break;
                }
                // 26 = field 3 << 3 | 2; each following case adds 8 to the tag for the next field
                // number.
                case 26: {
                    if (importToCache == null) {
                        importToCache = new ImportToCache();
                    }
                    input.readMessage(importToCache);
                    break;
                }
                case 34: {
                    if (exportFromCache == null) {
                        exportFromCache = new ExportFromCache();
                    }
                    input.readMessage(exportFromCache);
                    break;
                }
                case 42: {
                    if (addContact == null) {
                        addContact = new AddContact();
                    }
                    input.readMessage(addContact);
                    break;
                }
                case 50: {
                    if (removeContact == null) {
                        removeContact = new RemoveContact();
                    }
                    input.readMessage(removeContact);
                    break;
                }
                case 58: {
                    if (synchronizeAllContacts == null) {
                        synchronizeAllContacts = new SynchronizeAllContacts();
                    }
                    input.readMessage(synchronizeAllContacts);
                    break;
                }
                case 66: {
                    if (getContactCapabilityStatus == null) {
                        getContactCapabilityStatus = new GetContactCapabilityStatus();
                    }
                    input.readMessage(getContactCapabilityStatus);
                    break;
                }
                case 74: {
                    if (setMyCapabilities == null) {
                        setMyCapabilities = new SetMyCapabilities();
                    }
                    input.readMessage(setMyCapabilities);
                    break;
                }
                // 82 = field 10 << 3 | 2, the highest field number here; its tag still fits in one
                // byte.
                case 82: {
                    if (updateSettings == null) {
                        updateSettings = new UpdateSettings();
                    }
                    input.readMessage(updateSettings);
                    break;
                }
                }
            }
        }

        /**
         * One-shot parse of a complete request, creating only the sub-messages that actually
         * appear.
         */
        public static CapabilityApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CapabilityApi(), data);
        }

        public static CapabilityApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new CapabilityApi().mergeFrom(input);
        }
    }

    /**
     * Flat record of six int32 settings and one bool, carried inside UpdateSettings; every field
     * is written even at its default.
     */
    public static final class RcsCapabilityDiscoverySettings extends MessageNano {
        private static volatile RcsCapabilityDiscoverySettings[] _emptyArray;
        public static RcsCapabilityDiscoverySettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RcsCapabilityDiscoverySettings[0];
                    }
                }
            }
            return _emptyArray;
        } 

        /**
         * Fields 1 to 7 in declaration order; each number is read into its field without any range
         * or consistency check.
         */
        public int pollingPeriodMs; 
        public int pollingRate; 
        public int pollingRatePeriodMs; 
        public int capInfoExpiryMs;
        public int defaultDisc; 
        public int capDiscCommonStack;
        public boolean isIMCapAlwaysON; 
        public RcsCapabilityDiscoverySettings() {
            clear();
        }

        /**
         * Zeroes every setting; a decoder cannot tell these defaults from explicitly sent zeros,
         * since both are written the same way.
         */
        public RcsCapabilityDiscoverySettings clear() {
            pollingPeriodMs = 0;
            pollingRate = 0;
            pollingRatePeriodMs = 0;
            capInfoExpiryMs = 0;
            defaultDisc = 0;
            capDiscCommonStack = 0;
            isIMCapAlwaysON = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes all seven fields in number order; negative values still cost ten bytes each as
         * sign-extended varints.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, pollingPeriodMs);
            output.writeInt32(2, pollingRate);
            output.writeInt32(3, pollingRatePeriodMs);
            output.writeInt32(4, capInfoExpiryMs);
            output.writeInt32(5, defaultDisc);
            output.writeInt32(6, capDiscCommonStack);
            output.writeBool(7, isIMCapAlwaysON);
            super.writeTo(output);
        }

        /**
         * At least two bytes per field. Example: all defaults give 7 × 2 = 14 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, pollingPeriodMs);
            size += CodedOutputByteBufferNano.computeInt32Size(2, pollingRate);
            size += CodedOutputByteBufferNano.computeInt32Size(3, pollingRatePeriodMs);
            size += CodedOutputByteBufferNano.computeInt32Size(4, capInfoExpiryMs);
            size += CodedOutputByteBufferNano.computeInt32Size(5, defaultDisc);
            size += CodedOutputByteBufferNano.computeInt32Size(6, capDiscCommonStack);
            size += CodedOutputByteBufferNano.computeBoolSize(7, isIMCapAlwaysON);
            return size;
        }

        /**
         * Each varint tag is field << 3: 8, 16, 24, 32, 40, 48, 56 for fields 1 to 7. A repeated
         * field overwrites the earlier value.
         */
        @Override
        public RcsCapabilityDiscoverySettings mergeFrom(CodedInputByteBufferNano input)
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
                // 8 = field 1 << 3 | 0.
                case 8: {
                    pollingPeriodMs = input.readInt32();
                    break;
                }
                case 16: {
                    pollingRate = input.readInt32();
                    break;
                }
                case 24: {
                    pollingRatePeriodMs = input.readInt32();
                    break;
                }
                case 32: {
                    capInfoExpiryMs = input.readInt32();
                    break;
                }
                case 40: {
                    defaultDisc = input.readInt32();
                    break;
                }
                case 48: {
                    capDiscCommonStack = input.readInt32();
                    break;
                }
                // 56 = field 7 << 3 | 0; any non-zero varint decodes as true.
                case 56: {
                    isIMCapAlwaysON = input.readBool();
                    break;
                }
                }
            }
        }

        /**
         * Full parse from a byte array; any field that is missing keeps the zero or false set by
         * clear().
         */
        public static RcsCapabilityDiscoverySettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RcsCapabilityDiscoverySettings(), data);
        }

        public static RcsCapabilityDiscoverySettings parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new RcsCapabilityDiscoverySettings().mergeFrom(input);
        }
    }
}
