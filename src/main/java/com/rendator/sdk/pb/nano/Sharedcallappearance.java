/*
 * Defines protocol buffer nano message classes for a shared call appearance feature: a request
 * envelope holding a phone handle and optional sub-requests, an event envelope holding handles and
 * optional event records, a result envelope, and the settings, state and call records these embed.
 * Every message follows one cycle: the constructor calls clear() to set defaults, writeTo emits
 * fields in ascending field-number order, computeSerializedSize mirrors writeTo so parent length
 * prefixes match the bytes, and mergeFrom reads tags until a zero tag. Nested messages already
 * present are reused, so a repeated occurrence merges into them rather than replacing them. Each
 * class also keeps a lazily built shared empty array guarded by one library-wide lock.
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
 * Groups the message classes with two call-type constants; as interface members the constants are
 * implicitly public static final and the nested classes are implicitly static, so they are used as
 * Sharedcallappearance.X without an outer instance.
 */
public interface Sharedcallappearance {
    /**
     * Call types are plain int constants, 0 and 1, not a Java enum, so they compare directly
     * against any int value a caller holds.
     */
    int SharedCallAppearanceCallType_Incoming = 0;
    int SharedCallAppearanceCallType_Outgoing = 1;

    /**
     * Request envelope. Field 1, the phone handle, is always written; fields 2 to 14 are optional
     * sub-request messages, each written only when non-null. writeTo emits every non-null
     * sub-request, so a caller that sets two of them sends both in one message.
     */
    public static final class SharedCallAppearanceApi extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(); volatile so the double-checked lazy
         * initialisation publishes a fully built array to every thread that later reads it.
         */
        private static volatile SharedCallAppearanceApi[] _emptyArray;
        public GetAppearanceForScapCall getAppearanceForScapCall;
        public GetState getState;
        public MakeExclusive makeExclusive;
        public ScapBridgeIn scapBridgeIn;
        public ScapJoin scapJoin;
        public ScapUnhold scapUnhold;
        public AddSharedCallAppearance addSharedCallAppearance;
        public CreateSharedCallAppearanceSet createSharedCallAppearanceSet;
        public End end;
        /**
         * Written on every serialisation, even when 0, because writeTo has no default check for
         * it; when several field-1 values arrive, mergeFrom keeps the last one.
         */
        public int phoneHandle;
        public ScapHold scapHold;
        public Start start;
        public MakeCall makeCall;
        public MakeConferenceCall makeConferenceCall;

        /**
         * Sub-request carried in field 3 of the envelope: an int set handle, a string appearance
         * handle and optional per-appearance settings. Both handles are written unconditionally,
         * so even default values appear on the wire.
         */
        public static final class AddSharedCallAppearance extends MessageNano {
            private static volatile AddSharedCallAppearance[] _emptyArray;
            public SharedCallAppearanceSettings scaSettings;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            /**
             * Double-checked locking: the first unsynchronized test skips the lock once the array
             * exists, and the second test under InternalNano.LAZY_INIT_LOCK stops two racing
             * threads from each building one. Every call after that returns the same instance; a
             * zero-length array holds no elements that any caller could change.
             */
            public static AddSharedCallAppearance[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddSharedCallAppearance[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Delegates to clear() so the default values are defined in one place and a reused
             * instance resets to the same state as a new one.
             */
            public AddSharedCallAppearance() {
                clear();
            }

            /**
             * Resets every field to its default and sets cachedSize to -1, which MessageNano
             * treats as a size not yet computed, so getCachedSize recomputes instead of returning
             * a size left from earlier contents. Returns this so a reset can be chained with
             * further setup.
             */
            public AddSharedCallAppearance clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.scaSettings = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Fields 1 and 2 are emitted with no default check, so a zero set handle still
                // costs 2 bytes (tag and value) and an empty handle string costs 2 bytes (tag and
                // zero length byte).
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                // Optional message: nothing is written when null, so a reader merging these bytes
                // leaves its own scaSettings as it was.
                if (this.scaSettings != null) {
                    output.writeMessage(3, this.scaSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must count exactly what writeTo emits, because a parent's writeMessage prefixes
                // this message with the computed length. Example: set handle 5 and handle "ab":
                // field 1 is 1 tag byte plus 1 value byte = 2, field 2 is 1 tag plus 1 length plus
                // 2 bytes = 4, total 6 plus the base amount. A negative handle such as -1 needs 10
                // value bytes, because int32 varints are sign-extended to 64 bits.
                int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle);
                if (this.scaSettings != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(3, this.scaSettings);
                }
                return size;
            }

            @Override
            public AddSharedCallAppearance mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads until readTag returns 0 at end of input. A tag is (field number << 3) |
                // wire type, so 8 is field 1 as a varint, 18 is field 2 length-delimited and 26 is
                // field 3 length-delimited. Scalar and string fields are overwritten, so the last
                // occurrence wins.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 26) {
                        // An existing scaSettings is kept and readMessage merges into it, so a
                        // second field-3 occurrence changes only the settings fields it actually
                        // carries; a new instance starts from the settings defaults set by its own
                        // clear().
                        if (this.scaSettings == null) {
                            this.scaSettings = new SharedCallAppearanceSettings();
                        }
                        input.readMessage(this.scaSettings);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Wraps the whole array as input and merges it into a freshly cleared instance;
             * malformed bytes surface as InvalidProtocolBufferNanoException rather than a partial
             * object.
             */
            public static AddSharedCallAppearance parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddSharedCallAppearance(), data);
            }

            /**
             * Reads from the current position until a zero tag, so when this message sits inside a
             * larger stream the caller must bound the input first, as readMessage does with a
             * pushed limit.
             */
            public static AddSharedCallAppearance parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AddSharedCallAppearance().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 2 of the envelope: the account handle to create a set under
         * and optional set settings. The settings are absent on the wire when null.
         */
        public static final class CreateSharedCallAppearanceSet extends MessageNano {
            private static volatile CreateSharedCallAppearanceSet[] _emptyArray;
            public int accountHandle;
            public SharedCallAppearanceSetSettings settings;

            public static CreateSharedCallAppearanceSet[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateSharedCallAppearanceSet[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public CreateSharedCallAppearanceSet() {
                clear();
            }

            /**
             * Returns settings to null so no field 2 is written until a caller supplies settings;
             * accountHandle goes back to 0, which is still serialised.
             */
            public CreateSharedCallAppearanceSet clear() {
                this.accountHandle = 0;
                this.settings = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // accountHandle is written with no default check, so a receiver sees an explicit 0
                // rather than a missing field.
                output.writeInt32(1, this.accountHandle);
                if (this.settings != null) {
                    output.writeMessage(2, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: account handle 7 with no settings gives 1 tag byte plus 1 value byte =
                // 2 bytes plus the base amount; with settings, computeMessageSize adds the tag,
                // the settings length prefix and the settings body.
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
                if (this.settings != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
                }
                return size;
            }

            @Override
            public CreateSharedCallAppearanceSet mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint; tag 18 is field 2 length-delimited, holding
                    // the embedded settings message.
                    if (tag == 8) {
                        this.accountHandle = input.readInt32();
                    } else if (tag == 18) {
                        // Reusing an existing settings object means parsed values overlay it; a
                        // newly created one starts from its own defaults, so absent settings
                        // fields keep those defaults rather than Java zeros.
                        if (this.settings == null) {
                            this.settings = new SharedCallAppearanceSetSettings();
                        }
                        input.readMessage(this.settings);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static CreateSharedCallAppearanceSet parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateSharedCallAppearanceSet(), data);
            }

            public static CreateSharedCallAppearanceSet parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new CreateSharedCallAppearanceSet().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 11 of the envelope. It shares its four-field layout with
         * ScapJoin and ScapUnhold: set handle, appearance handle, an int appearance and an
         * optional Conversation.MediaInfo media description at field 4.
         */
        public static final class ScapBridgeIn extends MessageNano {
            private static volatile ScapBridgeIn[] _emptyArray;
            public int appearance;
            public Conversation.MediaInfo mediaDescriptor;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            public static ScapBridgeIn[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ScapBridgeIn[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ScapBridgeIn() {
                clear();
            }

            /**
             * Clears the three scalars to 0 or "" and drops the media description, so a reused
             * instance writes no field 4 until media is assigned again.
             */
            public ScapBridgeIn clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.appearance = 0;
                this.mediaDescriptor = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The three scalar fields are written in field order with no default checks; only
                // the media description at field 4 is conditional on being non-null.
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                output.writeInt32(3, this.appearance);
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Sum of the three always-present fields plus optional media. Example: set handle
                // 1, handle "" and appearance 2: field 1 costs 2, field 2 costs 1 tag plus 1 zero
                // length byte = 2, field 3 costs 2, giving 6 plus the base amount.
                int size = ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeInt32Size(3, this.appearance);
                if (this.mediaDescriptor != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public ScapBridgeIn mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // Besides tags 8 and 18, tag 24 is field 3 as a varint and tag 34 is field 4
                // length-delimited, the embedded media description.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 24) {
                        this.appearance = input.readInt32();
                    } else if (tag == 34) {
                        // The media object is created only on first sight and later occurrences
                        // merge into it, so one Conversation.MediaInfo instance accumulates every
                        // field-4 payload in the input.
                        if (this.mediaDescriptor == null) {
                            this.mediaDescriptor = new Conversation.MediaInfo();
                        }
                        input.readMessage(this.mediaDescriptor);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ScapBridgeIn parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ScapBridgeIn(), data);
            }

            public static ScapBridgeIn parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ScapBridgeIn().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 10 of the envelope, with the same field numbers and wire
         * layout as ScapBridgeIn, so bytes of one parse into the other.
         */
        public static final class ScapJoin extends MessageNano {
            private static volatile ScapJoin[] _emptyArray;
            public int appearance;
            public Conversation.MediaInfo mediaDescriptor;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            public static ScapJoin[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ScapJoin[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ScapJoin() {
                clear();
            }

            /**
             * Same reset as ScapBridgeIn: scalars to 0 or "", media to null, cached size
             * invalidated.
             */
            public ScapJoin clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.appearance = 0;
                this.mediaDescriptor = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes set handle, appearance handle and appearance unconditionally, then the
                // media description only if present.
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                output.writeInt32(3, this.appearance);
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: set handle 300, handle "a", appearance 0: 300 needs 2 varint bytes so
                // field 1 costs 3, field 2 costs 3, field 3 costs 2, total 8 plus any media and
                // base amount.
                int size = ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeInt32Size(3, this.appearance);
                if (this.mediaDescriptor != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public ScapJoin mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // Dispatches on tags 8, 18, 24 and 34 as in ScapBridgeIn; a field repeated in the
                // input overwrites the scalar value already read.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 24) {
                        this.appearance = input.readInt32();
                    } else if (tag == 34) {
                        // Lazily creates the media description so a message without field 4 keeps
                        // mediaDescriptor null after parsing.
                        if (this.mediaDescriptor == null) {
                            this.mediaDescriptor = new Conversation.MediaInfo();
                        }
                        input.readMessage(this.mediaDescriptor);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ScapJoin parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ScapJoin(), data);
            }

            public static ScapJoin parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ScapJoin().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 9 of the envelope, laid out like ScapJoin; by contrast its
         * counterpart ScapHold identifies the call with a conversation handle and carries no
         * media.
         */
        public static final class ScapUnhold extends MessageNano {
            private static volatile ScapUnhold[] _emptyArray;
            public int appearance;
            public Conversation.MediaInfo mediaDescriptor;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            public static ScapUnhold[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ScapUnhold[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ScapUnhold() {
                clear();
            }

            /**
             * Resets to the same defaults as ScapJoin and ScapBridgeIn, keeping the three classes
             * interchangeable on the wire.
             */
            public ScapUnhold clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.appearance = 0;
                this.mediaDescriptor = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Unconditional scalar writes mean a default-valued instance still produces 6
                // bytes for fields 1 to 3.
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                output.writeInt32(3, this.appearance);
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Must match writeTo term for term; adding a conditional to one without the other
                // would make the length a parent writes differ from the bytes that follow it.
                int size = ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeInt32Size(3, this.appearance);
                if (this.mediaDescriptor != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public ScapUnhold mergeFrom(CodedInputByteBufferNano input) throws IOException {
                // Reads fields 1 to 4 by tag; anything else is skipped through parseUnknownField
                // until the input ends.
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 24) {
                        this.appearance = input.readInt32();
                    } else if (tag == 34) {
                        // Existing media is merged into rather than replaced, so callers reusing
                        // an instance should call clear() first to avoid carrying over old media
                        // fields.
                        if (this.mediaDescriptor == null) {
                            this.mediaDescriptor = new Conversation.MediaInfo();
                        }
                        input.readMessage(this.mediaDescriptor);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ScapUnhold parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ScapUnhold(), data);
            }

            public static ScapUnhold parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ScapUnhold().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 12 of the envelope: identifies an appearance like ScapJoin
         * but replaces the media description with a boolean at field 4.
         */
        public static final class MakeExclusive extends MessageNano {
            private static volatile MakeExclusive[] _emptyArray;
            public int appearance;
            public boolean exclusive;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            public static MakeExclusive[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MakeExclusive[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MakeExclusive() {
                clear();
            }

            /**
             * Unlike the other boolean defaults in these classes outside
             * SharedCallAppearanceSettings, exclusive resets to true, so a fresh instance requests
             * exclusivity unless a caller sets it false.
             */
            public MakeExclusive clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.appearance = 0;
                // Because parsing starts from this default, bytes that omit field 4 yield true,
                // not Java's false.
                this.exclusive = true;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                output.writeInt32(3, this.appearance);
                // The boolean is written even when true, always costing 1 tag byte plus 1 value
                // byte.
                output.writeBool(4, this.exclusive);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Every field is unconditional, so the size depends only on values. Example: set
                // handle 1, handle "x", appearance 0, exclusive true: 2 + 3 + 2 + 2 = 9 bytes plus
                // the base amount.
                return (((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeInt32Size(3, this.appearance)) + CodedOutputByteBufferNano.computeBoolSize(4, this.exclusive);
            }

            @Override
            public MakeExclusive mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 32 is field 4 as a varint; readBool treats any non-zero varint as true.
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 24) {
                        this.appearance = input.readInt32();
                    } else if (tag == 32) {
                        this.exclusive = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MakeExclusive parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MakeExclusive(), data);
            }

            public static MakeExclusive parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MakeExclusive().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 13 of the envelope: a set handle and an optional appearance
         * handle. Its nested Result is the matching response type that SharedCallAppearanceResult
         * embeds.
         */
        public static final class GetState extends MessageNano {
            private static volatile GetState[] _emptyArray;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            /**
             * Response to GetState with two optional parts: the whole set's state at field 1 and
             * one appearance's state at field 2; either, both or neither may be present.
             */
            public static final class Result extends MessageNano {
                private static volatile Result[] _emptyArray;
                public SharedCallAppearanceSetState scaSetState;
                public SharedCallAppearanceState scaState;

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

                public Result() {
                    clear();
                }

                /**
                 * Both parts return to null, so a reused Result writes nothing but base content
                 * until states are assigned.
                 */
                public Result clear() {
                    this.scaSetState = null;
                    this.scaState = null;
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    // Each part is written only when non-null; an empty Result serialises to no
                    // bytes of its own.
                    if (this.scaSetState != null) {
                        output.writeMessage(1, this.scaSetState);
                    }
                    if (this.scaState != null) {
                        output.writeMessage(2, this.scaState);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    // Example: with only scaState set and a 10-byte state body, the size is 1 tag
                    // byte plus 1 length byte plus 10 = 12 plus the base amount.
                    int size = super.computeSerializedSize();
                    if (this.scaSetState != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, this.scaSetState);
                    }
                    if (this.scaState != null) {
                        return size + CodedOutputByteBufferNano.computeMessageSize(2, this.scaState);
                    }
                    return size;
                }

                @Override
                public Result mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        // Tag 10 is field 1 length-delimited (1 << 3 | 2) and tag 18 is field 2;
                        // each embedded state is created on first sight and merged on later ones.
                        if (tag == 10) {
                            if (this.scaSetState == null) {
                                this.scaSetState = new SharedCallAppearanceSetState();
                            }
                            input.readMessage(this.scaSetState);
                        } else if (tag == 18) {
                            if (this.scaState == null) {
                                this.scaState = new SharedCallAppearanceState();
                            }
                            input.readMessage(this.scaState);
                        } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }

                public static Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new Result().mergeFrom(input);
                }
            }

            public static GetState[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetState() {
                clear();
            }

            /**
             * Resets the set handle to 0 and the appearance handle to "", which writeTo then
             * omits.
             */
            public GetState clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                // Unlike the sibling requests, the appearance handle is left off the wire when it
                // equals "", so a reader keeps its own default. equals is invoked on the field, so
                // it must be non-null whenever this runs.
                if (!this.sharedCallAppearanceHandle.equals("")) {
                    output.writeString(2, this.sharedCallAppearanceHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle);
                // Applies the same emptiness test as writeTo; if only one side tested it, the
                // computed size would be off by the 2 bytes of an empty string field.
                if (this.sharedCallAppearanceHandle.equals("")) {
                    return size;
                }
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle);
            }

            @Override
            public GetState mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 fills the set handle and tag 18 the appearance handle; a missing tag
                    // 18 leaves the handle as "" from clear().
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetState(), data);
            }

            public static GetState parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GetState().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 14 of the envelope, holding a single header string at field
         * 1.
         */
        public static final class GetAppearanceForScapCall extends MessageNano {
            private static volatile GetAppearanceForScapCall[] _emptyArray;
            public String alertInfoHeader;

            public static GetAppearanceForScapCall[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetAppearanceForScapCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetAppearanceForScapCall() {
                clear();
            }

            /**
             * Resets the header to "", which is still written, so the message never serialises to
             * zero bytes of its own.
             */
            public GetAppearanceForScapCall clear() {
                this.alertInfoHeader = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written with no emptiness check, in contrast to GetState's conditional handle.
                output.writeString(1, this.alertInfoHeader);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: header "abc" costs 1 tag byte plus 1 length byte plus 3 = 5 bytes plus
                // the base amount.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.alertInfoHeader);
            }

            @Override
            public GetAppearanceForScapCall mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 length-delimited; the last header seen in the input is
                    // kept.
                    if (tag == 10) {
                        this.alertInfoHeader = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static GetAppearanceForScapCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetAppearanceForScapCall(), data);
            }

            public static GetAppearanceForScapCall parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GetAppearanceForScapCall().mergeFrom(input);
            }
        }

        /**
         * Same lazy, lock-guarded creation as the nested classes, returning one shared zero-length
         * array of envelopes.
         */
        public static SharedCallAppearanceApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceApi() {
            clear();
        }

        /**
         * Only phoneHandle has a scalar default; all thirteen sub-request references go back to
         * null so none is written until a caller assigns it.
         */
        public SharedCallAppearanceApi clear() {
            this.phoneHandle = 0;
            this.createSharedCallAppearanceSet = null;
            this.addSharedCallAppearance = null;
            this.start = null;
            this.end = null;
            this.makeCall = null;
            this.makeConferenceCall = null;
            this.scapHold = null;
            this.scapUnhold = null;
            this.scapJoin = null;
            this.scapBridgeIn = null;
            this.makeExclusive = null;
            this.getState = null;
            this.getAppearanceForScapCall = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // phoneHandle first, then every non-null sub-request in field order 2 to 14; each goes
            // through writeMessage, which writes the tag, the sub-message's cached length and its
            // body.
            output.writeInt32(1, this.phoneHandle);
            if (this.createSharedCallAppearanceSet != null) {
                output.writeMessage(2, this.createSharedCallAppearanceSet);
            }
            if (this.addSharedCallAppearance != null) {
                output.writeMessage(3, this.addSharedCallAppearance);
            }
            if (this.start != null) {
                output.writeMessage(4, this.start);
            }
            if (this.end != null) {
                output.writeMessage(5, this.end);
            }
            if (this.makeCall != null) {
                output.writeMessage(6, this.makeCall);
            }
            if (this.makeConferenceCall != null) {
                output.writeMessage(7, this.makeConferenceCall);
            }
            if (this.scapHold != null) {
                output.writeMessage(8, this.scapHold);
            }
            if (this.scapUnhold != null) {
                output.writeMessage(9, this.scapUnhold);
            }
            if (this.scapJoin != null) {
                output.writeMessage(10, this.scapJoin);
            }
            if (this.scapBridgeIn != null) {
                output.writeMessage(11, this.scapBridgeIn);
            }
            if (this.makeExclusive != null) {
                output.writeMessage(12, this.makeExclusive);
            }
            if (this.getState != null) {
                output.writeMessage(13, this.getState);
            }
            if (this.getAppearanceForScapCall != null) {
                output.writeMessage(14, this.getAppearanceForScapCall);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds the same optional fields that writeTo emits, each computeMessageSize covering
            // tag, length prefix and body. Example: phoneHandle 1 plus a Start with set handle 3:
            // field 1 costs 2, Start's body is 2 bytes so field 4 costs 1 + 1 + 2 = 4, total 6
            // plus the base amount.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.createSharedCallAppearanceSet != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.createSharedCallAppearanceSet);
            }
            if (this.addSharedCallAppearance != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.addSharedCallAppearance);
            }
            if (this.start != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.start);
            }
            if (this.end != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.end);
            }
            if (this.makeCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.makeCall);
            }
            if (this.makeConferenceCall != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.makeConferenceCall);
            }
            if (this.scapHold != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.scapHold);
            }
            if (this.scapUnhold != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.scapUnhold);
            }
            if (this.scapJoin != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.scapJoin);
            }
            if (this.scapBridgeIn != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.scapBridgeIn);
            }
            if (this.makeExclusive != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.makeExclusive);
            }
            if (this.getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, this.getState);
            }
            if (this.getAppearanceForScapCall != null) {
                // The last optional field returns early when present; the result equals adding it
                // to size and falling through.
                return size + CodedOutputByteBufferNano.computeMessageSize(14, this.getAppearanceForScapCall);
            }
            return size;
        }

        @Override
        public SharedCallAppearanceApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags for fields 2 to 14 are field number times 8 plus 2 (length-delimited), giving
            // 18, 26, ... 114; for example field 14 is 14 * 8 + 2 = 114.
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.phoneHandle = input.readInt32();
                } else if (tag == 18) {
                    // Each branch creates its sub-request only the first time its tag appears; a
                    // later occurrence merges into the same instance, combining fields from both
                    // payloads.
                    if (this.createSharedCallAppearanceSet == null) {
                        this.createSharedCallAppearanceSet = new CreateSharedCallAppearanceSet();
                    }
                    input.readMessage(this.createSharedCallAppearanceSet);
                } else if (tag == 26) {
                    if (this.addSharedCallAppearance == null) {
                        this.addSharedCallAppearance = new AddSharedCallAppearance();
                    }
                    input.readMessage(this.addSharedCallAppearance);
                } else if (tag == 34) {
                    if (this.start == null) {
                        this.start = new Start();
                    }
                    input.readMessage(this.start);
                } else if (tag == 42) {
                    if (this.end == null) {
                        this.end = new End();
                    }
                    input.readMessage(this.end);
                } else if (tag == 50) {
                    if (this.makeCall == null) {
                        this.makeCall = new MakeCall();
                    }
                    input.readMessage(this.makeCall);
                } else if (tag == 58) {
                    if (this.makeConferenceCall == null) {
                        this.makeConferenceCall = new MakeConferenceCall();
                    }
                    input.readMessage(this.makeConferenceCall);
                } else if (tag == 66) {
                    if (this.scapHold == null) {
                        this.scapHold = new ScapHold();
                    }
                    input.readMessage(this.scapHold);
                } else if (tag == 74) {
                    if (this.scapUnhold == null) {
                        this.scapUnhold = new ScapUnhold();
                    }
                    input.readMessage(this.scapUnhold);
                } else if (tag == 82) {
                    if (this.scapJoin == null) {
                        this.scapJoin = new ScapJoin();
                    }
                    input.readMessage(this.scapJoin);
                } else if (tag == 90) {
                    if (this.scapBridgeIn == null) {
                        this.scapBridgeIn = new ScapBridgeIn();
                    }
                    input.readMessage(this.scapBridgeIn);
                } else if (tag == 98) {
                    if (this.makeExclusive == null) {
                        this.makeExclusive = new MakeExclusive();
                    }
                    input.readMessage(this.makeExclusive);
                } else if (tag == 106) {
                    if (this.getState == null) {
                        this.getState = new GetState();
                    }
                    input.readMessage(this.getState);
                } else if (tag == 114) {
                    if (this.getAppearanceForScapCall == null) {
                        this.getAppearanceForScapCall = new GetAppearanceForScapCall();
                    }
                    input.readMessage(this.getAppearanceForScapCall);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a complete envelope from a byte array; every sub-request absent from the bytes
         * stays null.
         */
        public static SharedCallAppearanceApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceApi(), data);
        }

        public static SharedCallAppearanceApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceApi().mergeFrom(input);
        }

        /**
         * Sub-request carried in field 6 of the envelope: set handle, appearance handle, a
         * destination string at field 3 and optional media at field 4.
         */
        public static final class MakeCall extends MessageNano {
            private static volatile MakeCall[] _emptyArray;
            public Conversation.MediaInfo mediaDescriptor;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;
            public String to;

            public static MakeCall[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MakeCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MakeCall() {
                clear();
            }

            /**
             * Resets both strings to "" and media to null; the strings are still serialised in
             * that state.
             */
            public MakeCall clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.to = "";
                this.mediaDescriptor = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                // The destination is written even when empty, costing 2 bytes.
                output.writeString(3, this.to);
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: set handle 2, handle "a", destination "bc", no media: 2 + 3 + 4 = 9
                // bytes plus the base amount.
                int size = ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeStringSize(3, this.to);
                if (this.mediaDescriptor != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public MakeCall mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 26) {
                        this.to = input.readString();
                    } else if (tag == 34) {
                        if (this.mediaDescriptor == null) {
                            this.mediaDescriptor = new Conversation.MediaInfo();
                        }
                        input.readMessage(this.mediaDescriptor);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MakeCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MakeCall(), data);
            }

            public static MakeCall parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MakeCall().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 7 of the envelope: a set handle, an appearance handle, a
         * list of int conversation handles at field 3 and optional media at field 4.
         */
        public static final class MakeConferenceCall extends MessageNano {
            private static volatile MakeConferenceCall[] _emptyArray;
            public Conversation.MediaInfo mediaDescriptor;
            /**
             * Starts as the library's shared zero-length int array; parsing never writes into it
             * but assigns a newly allocated larger array.
             */
            public int[] otherConversations;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            public static MakeConferenceCall[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new MakeConferenceCall[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MakeConferenceCall() {
                clear();
            }

            /**
             * Points the list back at WireFormatNano.EMPTY_INT_ARRAY rather than null, so callers
             * can read length without a null check after clear().
             */
            public MakeConferenceCall clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.otherConversations = WireFormatNano.EMPTY_INT_ARRAY;
                this.mediaDescriptor = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                // Each element gets its own field-3 tag (unpacked form); a null or empty array
                // writes nothing. mergeFrom accepts both this form and the packed form.
                if (this.otherConversations != null && this.otherConversations.length > 0) {
                    for (int element : this.otherConversations) {
                        output.writeInt32(3, element);
                    }
                }
                if (this.mediaDescriptor != null) {
                    output.writeMessage(4, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle);
                if (this.otherConversations != null && this.otherConversations.length > 0) {
                    // Sums the varint sizes of the values alone. Example: elements 1 and 300 take
                    // 1 and 2 bytes, so dataSize is 3, and with one tag byte each the list adds 5
                    // bytes.
                    int dataSize = 0;
                    for (int element : this.otherConversations) {
                        dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(element);
                    }
                    // one tag byte per element for field 3
                    size = size + dataSize + (this.otherConversations.length * 1);
                }
                if (this.mediaDescriptor != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(4, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public MakeConferenceCall mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 and tag 18 fill the two handles; tag 24 is field 3 as unpacked varints
                    // and tag 26 is field 3 packed.
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 24) {
                        int i;
                        // Counts how many tag-24 values follow in a row, starting with the one
                        // whose tag was just read, then rewinds so they can be read; the count is
                        // at least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                        // A null array, possible because the field is public, is treated as empty
                        // so its length does not need to be read.
                        if (this.otherConversations == null) {
                            i = 0;
                        } else {
                            i = this.otherConversations.length;
                        }
                        // The new array holds the old elements followed by this run, so separate
                        // runs in the input append rather than replace. Example: 2 existing values
                        // and a run of 3 give length 5.
                        int[] newArray = new int[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.otherConversations, 0, newArray, 0, i);
                        }
                        // Reads all but the last value, consuming the tag after each, which the
                        // count guarantees is another 24. Continuing the example, indices 2 and 3
                        // are read here and index 4 afterwards, whose following tag is left for
                        // the outer loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readInt32();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readInt32();
                        this.otherConversations = newArray;
                    } else if (tag == 26) {
                        // packed encoding
                        int limit = input.pushLimit(input.readRawVarint32());
                        // Packed data carries a byte length, not an element count, so the values
                        // are decoded once just to count them. Example: 1 and 300 packed occupy 3
                        // bytes and count as 2 elements.
                        int startPos = input.getPosition();
                        int arrayLength = 0;
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt32();
                            arrayLength++;
                        }
                        // Returns to the first packed value so the counted values can be read
                        // again into the new array.
                        input.rewindToPosition(startPos);
                        int i;
                        if (this.otherConversations == null) {
                            i = 0;
                        } else {
                            i = this.otherConversations.length;
                        }
                        // Appends the packed values after any already held, the same as the
                        // unpacked branch does.
                        int[] newArray = new int[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.otherConversations, 0, newArray, 0, i);
                        }
                        // Reads exactly the counted number of values, leaving the input at the
                        // pushed limit.
                        while (i < newArray.length) {
                            newArray[i] = input.readInt32();
                            i++;
                        }
                        this.otherConversations = newArray;
                        // Restores the enclosing limit saved by pushLimit so later fields of this
                        // message are readable.
                        input.popLimit(limit);
                    } else if (tag == 34) {
                        // Media is created once and merged into on later field-4 occurrences.
                        if (this.mediaDescriptor == null) {
                            this.mediaDescriptor = new Conversation.MediaInfo();
                        }
                        input.readMessage(this.mediaDescriptor);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static MakeConferenceCall parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MakeConferenceCall(), data);
            }

            public static MakeConferenceCall parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new MakeConferenceCall().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 8 of the envelope; unlike ScapUnhold it names the call with
         * an int conversation handle at field 3 and carries no media.
         */
        public static final class ScapHold extends MessageNano {
            private static volatile ScapHold[] _emptyArray;
            public int conversationHandle;
            public String sharedCallAppearanceHandle;
            public int sharedCallAppearanceSetHandle;

            public static ScapHold[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ScapHold[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ScapHold() {
                clear();
            }

            /**
             * All three fields reset to 0 or "" and every one is written regardless, so an unset
             * hold still serialises all three.
             */
            public ScapHold clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.sharedCallAppearanceHandle = "";
                this.conversationHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes the fields in order 1, 2, 3 with no conditions.
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                output.writeString(2, this.sharedCallAppearanceHandle);
                output.writeInt32(3, this.conversationHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: set handle 1, handle "", conversation handle 4: 2 + 2 + 2 = 6 bytes
                // plus the base amount.
                return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeInt32Size(3, this.conversationHandle);
            }

            @Override
            public ScapHold mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 24 is field 3 as a varint holding the conversation handle.
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (tag == 18) {
                        this.sharedCallAppearanceHandle = input.readString();
                    } else if (tag == 24) {
                        this.conversationHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ScapHold parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ScapHold(), data);
            }

            public static ScapHold parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ScapHold().mergeFrom(input);
            }
        }

        /**
         * Sub-request carried in field 4 of the envelope holding only the set handle; End, carried
         * in field 5, has the identical layout, so the field number alone tells the two apart.
         */
        public static final class Start extends MessageNano {
            private static volatile Start[] _emptyArray;
            public int sharedCallAppearanceSetHandle;

            public static Start[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Start[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Start() {
                clear();
            }

            /**
             * Resets the only field to 0, which is still written.
             */
            public Start clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Because the handle is written unconditionally, a default Start still produces 2
                // bytes, enough for the envelope to see field 4 as present.
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: set handle 130 needs 2 varint bytes, so the size is 3 plus the base
                // amount.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle);
            }

            @Override
            public Start mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint; everything else is skipped.
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Start(), data);
            }

            public static Start parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Start().mergeFrom(input);
            }
        }

        /**
         * Layout twin of Start, sent in field 5 of the envelope.
         */
        public static final class End extends MessageNano {
            private static volatile End[] _emptyArray;
            public int sharedCallAppearanceSetHandle;

            public static End[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new End[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public End() {
                clear();
            }

            /**
             * Resets the set handle to 0, still written on the wire.
             */
            public End clear() {
                this.sharedCallAppearanceSetHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written unconditionally, so End's presence survives even with a 0 handle.
                output.writeInt32(1, this.sharedCallAppearanceSetHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Same sizing as Start: tag byte plus the varint length of the handle.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.sharedCallAppearanceSetHandle);
            }

            @Override
            public End mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Reads field 1 and skips any other field.
                    if (tag == 8) {
                        this.sharedCallAppearanceSetHandle = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new End(), data);
            }

            public static End parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new End().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope: three int handles at fields 1 to 3, always written, then up to seven
     * optional event messages at fields 4 to 10, each written only when non-null.
     */
    public static final class SharedCallAppearanceEvents extends MessageNano {
        private static volatile SharedCallAppearanceEvents[] _emptyArray;
        public int accountHandle;
        /**
         * Error details, carried in field 10 of this envelope.
         */
        public ErrorEvent error;
        public int phoneHandle;
        public SharedCallAppearanceMakeExclusiveFailureEvent sharedCallAppearanceMakeExclusiveFailure;
        public SharedCallAppearanceMakeExclusiveSuccessEvent sharedCallAppearanceMakeExclusiveSuccess;
        public SharedCallAppearanceNewSubscriptionEvent sharedCallAppearanceNewSubscription;
        public SharedCallAppearanceStateChangedEvent sharedCallAppearanceStateChanged;
        public SharedCallAppearanceSubscriptionEndedEvent sharedCallAppearanceSubscriptionEnded;
        public SharedCallAppearanceSubscriptionStateChangedEvent sharedCallAppearanceSubscriptionStateChanged;
        /**
         * Written as field 2 ahead of accountHandle at field 3, even when 0.
         */
        public int sipSharedCallAppearanceSetHandle;

        /**
         * Error record for one appearance: an appearance handle at field 1 and the error text at
         * field 2, both always written.
         */
        public static final class ErrorEvent extends MessageNano {
            private static volatile ErrorEvent[] _emptyArray;
            public String errorText;
            public String sipSharedCallAppearanceHandle;

            public static ErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ErrorEvent() {
                clear();
            }

            /**
             * Both strings reset to "", which still serialise as 2 bytes each.
             */
            public ErrorEvent clear() {
                this.sipSharedCallAppearanceHandle = "";
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Field order puts the handle before the text; both go out with no emptiness
                // check.
                output.writeString(1, this.sipSharedCallAppearanceHandle);
                output.writeString(2, this.errorText);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: handle "a" and text "bad": 3 + 5 = 8 bytes plus the base amount.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.sipSharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
            }

            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 and tag 18 is field 2, both length-delimited strings.
                    if (tag == 10) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (tag == 18) {
                        this.errorText = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Single-string event carried in field 9 of the envelope, holding the appearance handle at
         * field 1.
         */
        public static final class SharedCallAppearanceMakeExclusiveFailureEvent extends MessageNano {
            private static volatile SharedCallAppearanceMakeExclusiveFailureEvent[] _emptyArray;
            public String sipSharedCallAppearanceHandle;

            public static SharedCallAppearanceMakeExclusiveFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SharedCallAppearanceMakeExclusiveFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SharedCallAppearanceMakeExclusiveFailureEvent() {
                clear();
            }

            /**
             * Handle resets to "" and is still written.
             */
            public SharedCallAppearanceMakeExclusiveFailureEvent clear() {
                this.sipSharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Unconditional write: an empty handle serialises as tag plus zero length.
                output.writeString(1, this.sipSharedCallAppearanceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Example: handle "ab" costs 4 bytes plus the base amount.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.sipSharedCallAppearanceHandle);
            }

            @Override
            public SharedCallAppearanceMakeExclusiveFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 length-delimited; the last handle read is kept.
                    if (tag == 10) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SharedCallAppearanceMakeExclusiveFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SharedCallAppearanceMakeExclusiveFailureEvent(), data);
            }

            public static SharedCallAppearanceMakeExclusiveFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SharedCallAppearanceMakeExclusiveFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Same single-string layout as the failure event, carried in field 8 of the envelope, so
         * only the envelope field number distinguishes success from failure.
         */
        public static final class SharedCallAppearanceMakeExclusiveSuccessEvent extends MessageNano {
            private static volatile SharedCallAppearanceMakeExclusiveSuccessEvent[] _emptyArray;
            public String sipSharedCallAppearanceHandle;

            public static SharedCallAppearanceMakeExclusiveSuccessEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SharedCallAppearanceMakeExclusiveSuccessEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SharedCallAppearanceMakeExclusiveSuccessEvent() {
                clear();
            }

            /**
             * Handle resets to "", written regardless.
             */
            public SharedCallAppearanceMakeExclusiveSuccessEvent clear() {
                this.sipSharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Field 1 is always present on the wire.
                output.writeString(1, this.sipSharedCallAppearanceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Size is 1 tag byte, the length varint and the UTF-8 bytes of the handle.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.sipSharedCallAppearanceHandle);
            }

            @Override
            public SharedCallAppearanceMakeExclusiveSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Reads field 1 and skips other fields.
                    if (tag == 10) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SharedCallAppearanceMakeExclusiveSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SharedCallAppearanceMakeExclusiveSuccessEvent(), data);
            }

            public static SharedCallAppearanceMakeExclusiveSuccessEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SharedCallAppearanceMakeExclusiveSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Single-string event carried in field 4 of the envelope, naming the appearance a new
         * subscription belongs to.
         */
        public static final class SharedCallAppearanceNewSubscriptionEvent extends MessageNano {
            private static volatile SharedCallAppearanceNewSubscriptionEvent[] _emptyArray;
            public String sipSharedCallAppearanceHandle;

            public static SharedCallAppearanceNewSubscriptionEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SharedCallAppearanceNewSubscriptionEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SharedCallAppearanceNewSubscriptionEvent() {
                clear();
            }

            /**
             * Handle resets to "", which still serialises.
             */
            public SharedCallAppearanceNewSubscriptionEvent clear() {
                this.sipSharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Unconditional write, like the other single-string events.
                output.writeString(1, this.sipSharedCallAppearanceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Tag byte, length varint and handle bytes.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.sipSharedCallAppearanceHandle);
            }

            @Override
            public SharedCallAppearanceNewSubscriptionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 fills the handle; unknown fields are skipped.
                    if (tag == 10) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SharedCallAppearanceNewSubscriptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SharedCallAppearanceNewSubscriptionEvent(), data);
            }

            public static SharedCallAppearanceNewSubscriptionEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SharedCallAppearanceNewSubscriptionEvent().mergeFrom(input);
            }
        }

        /**
         * Event carried in field 7 of the envelope with the current list of calls on an appearance
         * at field 1 and the appearance handle at field 2, the reverse of the order most
         * neighbours use.
         */
        public static final class SharedCallAppearanceStateChangedEvent extends MessageNano {
            private static volatile SharedCallAppearanceStateChangedEvent[] _emptyArray;
            /**
             * Repeated call records; starts as the shared empty array and is replaced, never
             * written into, by parsing.
             */
            public SharedCallAppearanceCallInfo[] calls;
            public String sipSharedCallAppearanceHandle;

            public static SharedCallAppearanceStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SharedCallAppearanceStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SharedCallAppearanceStateChangedEvent() {
                clear();
            }

            /**
             * Points calls at the shared empty array so iteration after clear() needs no null
             * check.
             */
            public SharedCallAppearanceStateChangedEvent clear() {
                this.calls = SharedCallAppearanceCallInfo.emptyArray();
                this.sipSharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Null elements are skipped, so the number of records written can be less than
                // calls.length; an array [a, null, b] sends two records.
                if (this.calls != null && this.calls.length > 0) {
                    for (SharedCallAppearanceCallInfo element : this.calls) {
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                output.writeString(2, this.sipSharedCallAppearanceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Skips null elements exactly as writeTo does, so the computed size matches the
                // bytes emitted.
                int size = super.computeSerializedSize();
                if (this.calls != null && this.calls.length > 0) {
                    for (SharedCallAppearanceCallInfo element : this.calls) {
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.sipSharedCallAppearanceHandle);
            }

            @Override
            public SharedCallAppearanceStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int i;
                        // Counts consecutive field-1 records, the current one included, and
                        // rewinds so they can be read.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        if (this.calls == null) {
                            i = 0;
                        } else {
                            i = this.calls.length;
                        }
                        // Existing records are kept and the new run is appended after them.
                        SharedCallAppearanceCallInfo[] newArray = new SharedCallAppearanceCallInfo[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.calls, 0, newArray, 0, i);
                        }
                        // Reads each record but the last into a fresh object and consumes the
                        // following tag, which the count guarantees is another 10.
                        while (i < newArray.length - 1) {
                            newArray[i] = new SharedCallAppearanceCallInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The last record is read without consuming the next tag, leaving it for
                        // the outer loop.
                        newArray[i] = new SharedCallAppearanceCallInfo();
                        input.readMessage(newArray[i]);
                        this.calls = newArray;
                    } else if (tag == 18) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SharedCallAppearanceStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SharedCallAppearanceStateChangedEvent(), data);
            }

            public static SharedCallAppearanceStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SharedCallAppearanceStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Event carried in field 6 of the envelope: an end reason restricted on read to three
         * accepted values, and the appearance handle.
         */
        public static final class SharedCallAppearanceSubscriptionEndedEvent extends MessageNano {
            private static volatile SharedCallAppearanceSubscriptionEndedEvent[] _emptyArray;
            public int endReason;
            public String sipSharedCallAppearanceHandle;

            public static SharedCallAppearanceSubscriptionEndedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SharedCallAppearanceSubscriptionEndedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SharedCallAppearanceSubscriptionEndedEvent() {
                clear();
            }

            /**
             * endReason defaults to 1200, the first of the three values mergeFrom accepts, and is
             * always written.
             */
            public SharedCallAppearanceSubscriptionEndedEvent clear() {
                this.endReason = 1200;
                this.sipSharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Both fields are unconditional, so an event with default values still carries
                // them.
                output.writeInt32(1, this.endReason);
                output.writeString(2, this.sipSharedCallAppearanceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // 1200 needs 2 varint bytes, so a default event with an empty handle costs 3 + 2 =
                // 5 bytes plus the base amount.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.endReason)) + CodedOutputByteBufferNano.computeStringSize(2, this.sipSharedCallAppearanceHandle);
            }

            @Override
            public SharedCallAppearanceSubscriptionEndedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Values outside the accepted three are discarded and endReason keeps its
                        // current value; the varint is still consumed so parsing continues.
                        // Example: reading 5 after clear() leaves 1200.
                        int value = input.readInt32();
                        switch (value) {
                            case 1200:
                            case 1210:
                            case 1220:
                                this.endReason = value;
                                break;
                            default:
                                break;
                        }
                    } else if (tag == 18) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SharedCallAppearanceSubscriptionEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SharedCallAppearanceSubscriptionEndedEvent(), data);
            }

            public static SharedCallAppearanceSubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SharedCallAppearanceSubscriptionEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Event carried in field 5 of the envelope: a subscription state restricted on read to
         * four accepted values, and the appearance handle.
         */
        public static final class SharedCallAppearanceSubscriptionStateChangedEvent extends MessageNano {
            private static volatile SharedCallAppearanceSubscriptionStateChangedEvent[] _emptyArray;
            public String sipSharedCallAppearanceHandle;
            public int subscriptionState;

            public static SharedCallAppearanceSubscriptionStateChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SharedCallAppearanceSubscriptionStateChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SharedCallAppearanceSubscriptionStateChangedEvent() {
                clear();
            }

            /**
             * Defaults to 1400, the first accepted value, matching the default
             * SharedCallAppearanceState uses for its own subscription state.
             */
            public SharedCallAppearanceSubscriptionStateChangedEvent clear() {
                this.subscriptionState = 1400;
                this.sipSharedCallAppearanceHandle = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // State first, then handle, both unconditional.
                output.writeInt32(1, this.subscriptionState);
                output.writeString(2, this.sipSharedCallAppearanceHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Default state 1400 takes 2 varint bytes, so field 1 costs 3.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionState)) + CodedOutputByteBufferNano.computeStringSize(2, this.sipSharedCallAppearanceHandle);
            }

            @Override
            public SharedCallAppearanceSubscriptionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // Only 1400, 1410, 1420 and 1430 are stored; any other value leaves the
                        // previous state unchanged.
                        int value = input.readInt32();
                        switch (value) {
                            case 1400:
                            case 1410:
                            case 1420:
                            case 1430:
                                this.subscriptionState = value;
                                break;
                            default:
                                break;
                        }
                    } else if (tag == 18) {
                        this.sipSharedCallAppearanceHandle = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SharedCallAppearanceSubscriptionStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SharedCallAppearanceSubscriptionStateChangedEvent(), data);
            }

            public static SharedCallAppearanceSubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SharedCallAppearanceSubscriptionStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Returns one shared zero-length array of event envelopes, created under the library lock
         * on first use.
         */
        public static SharedCallAppearanceEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceEvents() {
            clear();
        }

        /**
         * Resets the three handles to 0 and all seven event references to null, so a reused
         * envelope carries only the events assigned afterwards.
         */
        public SharedCallAppearanceEvents clear() {
            this.phoneHandle = 0;
            this.sipSharedCallAppearanceSetHandle = 0;
            this.accountHandle = 0;
            this.sharedCallAppearanceNewSubscription = null;
            this.sharedCallAppearanceSubscriptionStateChanged = null;
            this.sharedCallAppearanceSubscriptionEnded = null;
            this.sharedCallAppearanceStateChanged = null;
            this.sharedCallAppearanceMakeExclusiveSuccess = null;
            this.sharedCallAppearanceMakeExclusiveFailure = null;
            this.error = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The three handles are written first in field order, then each non-null event in
            // order 4 to 10.
            output.writeInt32(1, this.phoneHandle);
            output.writeInt32(2, this.sipSharedCallAppearanceSetHandle);
            output.writeInt32(3, this.accountHandle);
            if (this.sharedCallAppearanceNewSubscription != null) {
                output.writeMessage(4, this.sharedCallAppearanceNewSubscription);
            }
            if (this.sharedCallAppearanceSubscriptionStateChanged != null) {
                output.writeMessage(5, this.sharedCallAppearanceSubscriptionStateChanged);
            }
            if (this.sharedCallAppearanceSubscriptionEnded != null) {
                output.writeMessage(6, this.sharedCallAppearanceSubscriptionEnded);
            }
            if (this.sharedCallAppearanceStateChanged != null) {
                output.writeMessage(7, this.sharedCallAppearanceStateChanged);
            }
            if (this.sharedCallAppearanceMakeExclusiveSuccess != null) {
                output.writeMessage(8, this.sharedCallAppearanceMakeExclusiveSuccess);
            }
            if (this.sharedCallAppearanceMakeExclusiveFailure != null) {
                output.writeMessage(9, this.sharedCallAppearanceMakeExclusiveFailure);
            }
            if (this.error != null) {
                output.writeMessage(10, this.error);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts with the three always-written handles and adds each present event's tag,
            // length prefix and body, as writeTo emits them.
            int size = ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle)) + CodedOutputByteBufferNano.computeInt32Size(2, this.sipSharedCallAppearanceSetHandle)) + CodedOutputByteBufferNano.computeInt32Size(3, this.accountHandle);
            if (this.sharedCallAppearanceNewSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.sharedCallAppearanceNewSubscription);
            }
            if (this.sharedCallAppearanceSubscriptionStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.sharedCallAppearanceSubscriptionStateChanged);
            }
            if (this.sharedCallAppearanceSubscriptionEnded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.sharedCallAppearanceSubscriptionEnded);
            }
            if (this.sharedCallAppearanceStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.sharedCallAppearanceStateChanged);
            }
            if (this.sharedCallAppearanceMakeExclusiveSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.sharedCallAppearanceMakeExclusiveSuccess);
            }
            if (this.sharedCallAppearanceMakeExclusiveFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.sharedCallAppearanceMakeExclusiveFailure);
            }
            if (this.error != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(10, this.error);
            }
            return size;
        }

        @Override
        public SharedCallAppearanceEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 8, 16 and 24 are fields 1 to 3 as varints; 34 through 82 are fields 4 to 10
                // length-delimited.
                if (tag == 8) {
                    this.phoneHandle = input.readInt32();
                } else if (tag == 16) {
                    this.sipSharedCallAppearanceSetHandle = input.readInt32();
                } else if (tag == 24) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 34) {
                    // Each event object is created on first sight and merged on later occurrences,
                    // so one envelope never holds two instances of the same event type.
                    if (this.sharedCallAppearanceNewSubscription == null) {
                        this.sharedCallAppearanceNewSubscription = new SharedCallAppearanceNewSubscriptionEvent();
                    }
                    input.readMessage(this.sharedCallAppearanceNewSubscription);
                } else if (tag == 42) {
                    if (this.sharedCallAppearanceSubscriptionStateChanged == null) {
                        this.sharedCallAppearanceSubscriptionStateChanged = new SharedCallAppearanceSubscriptionStateChangedEvent();
                    }
                    input.readMessage(this.sharedCallAppearanceSubscriptionStateChanged);
                } else if (tag == 50) {
                    if (this.sharedCallAppearanceSubscriptionEnded == null) {
                        this.sharedCallAppearanceSubscriptionEnded = new SharedCallAppearanceSubscriptionEndedEvent();
                    }
                    input.readMessage(this.sharedCallAppearanceSubscriptionEnded);
                } else if (tag == 58) {
                    if (this.sharedCallAppearanceStateChanged == null) {
                        this.sharedCallAppearanceStateChanged = new SharedCallAppearanceStateChangedEvent();
                    }
                    input.readMessage(this.sharedCallAppearanceStateChanged);
                } else if (tag == 66) {
                    if (this.sharedCallAppearanceMakeExclusiveSuccess == null) {
                        this.sharedCallAppearanceMakeExclusiveSuccess = new SharedCallAppearanceMakeExclusiveSuccessEvent();
                    }
                    input.readMessage(this.sharedCallAppearanceMakeExclusiveSuccess);
                } else if (tag == 74) {
                    if (this.sharedCallAppearanceMakeExclusiveFailure == null) {
                        this.sharedCallAppearanceMakeExclusiveFailure = new SharedCallAppearanceMakeExclusiveFailureEvent();
                    }
                    input.readMessage(this.sharedCallAppearanceMakeExclusiveFailure);
                } else if (tag == 82) {
                    if (this.error == null) {
                        this.error = new ErrorEvent();
                    }
                    input.readMessage(this.error);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceEvents(), data);
        }

        public static SharedCallAppearanceEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceEvents().mergeFrom(input);
        }
    }

    /**
     * Result envelope with one optional field: the GetState response at field 1.
     */
    public static final class SharedCallAppearanceResult extends MessageNano {
        private static volatile SharedCallAppearanceResult[] _emptyArray;
        /**
         * Holds the nested GetState.Result; null means no state response is carried.
         */
        public SharedCallAppearanceApi.GetState.Result getState;

        public static SharedCallAppearanceResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceResult() {
            clear();
        }

        /**
         * Resets the response to null so an empty result serialises to no field bytes.
         */
        public SharedCallAppearanceResult clear() {
            this.getState = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The response is written only when present.
            if (this.getState != null) {
                output.writeMessage(1, this.getState);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds the embedded response's tag, length and body only when it is non-null.
            int size = super.computeSerializedSize();
            if (this.getState != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(1, this.getState);
            }
            return size;
        }

        @Override
        public SharedCallAppearanceResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1 length-delimited; an existing Result is merged into.
                if (tag == 10) {
                    if (this.getState == null) {
                        this.getState = new SharedCallAppearanceApi.GetState.Result();
                    }
                    input.readMessage(this.getState);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceResult(), data);
        }

        public static SharedCallAppearanceResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceResult().mergeFrom(input);
        }
    }

    /**
     * One call on an appearance: the appearance handle, an optional Dialogevent.DialogInfo dialog
     * description, and three flags for held, held through the shared appearance, and parked.
     */
    public static final class SharedCallAppearanceCallInfo extends MessageNano {
        private static volatile SharedCallAppearanceCallInfo[] _emptyArray;
        public Dialogevent.DialogInfo dialog;
        public boolean isHeld;
        public boolean isParked;
        public boolean isScapHeld;
        public String sharedCallAppearanceHandle;

        public static SharedCallAppearanceCallInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceCallInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceCallInfo() {
            clear();
        }

        /**
         * The flags reset to false and the dialog to null; the flags are still written in that
         * state.
         */
        public SharedCallAppearanceCallInfo clear() {
            this.sharedCallAppearanceHandle = "";
            this.dialog = null;
            this.isHeld = false;
            this.isScapHeld = false;
            this.isParked = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The handle and three flags are always written; only the dialog at field 2 depends on
            // being non-null.
            output.writeString(1, this.sharedCallAppearanceHandle);
            if (this.dialog != null) {
                output.writeMessage(2, this.dialog);
            }
            output.writeBool(3, this.isHeld);
            output.writeBool(4, this.isScapHeld);
            output.writeBool(5, this.isParked);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: handle "a", no dialog, any flags: field 1 costs 3 and each flag costs 2,
            // total 9 plus the base amount.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.sharedCallAppearanceHandle);
            if (this.dialog != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.dialog);
            }
            return ((size + CodedOutputByteBufferNano.computeBoolSize(3, this.isHeld)) + CodedOutputByteBufferNano.computeBoolSize(4, this.isScapHeld)) + CodedOutputByteBufferNano.computeBoolSize(5, this.isParked);
        }

        @Override
        public SharedCallAppearanceCallInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 24, 32 and 40 are fields 3, 4 and 5 as varints; tag 18 is the embedded
                // dialog.
                if (tag == 10) {
                    this.sharedCallAppearanceHandle = input.readString();
                } else if (tag == 18) {
                    // The dialog is created once and merged on later field-2 occurrences.
                    if (this.dialog == null) {
                        this.dialog = new Dialogevent.DialogInfo();
                    }
                    input.readMessage(this.dialog);
                } else if (tag == 24) {
                    this.isHeld = input.readBool();
                } else if (tag == 32) {
                    this.isScapHeld = input.readBool();
                } else if (tag == 40) {
                    this.isParked = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceCallInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceCallInfo(), data);
        }

        public static SharedCallAppearanceCallInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceCallInfo().mergeFrom(input);
        }
    }

    /**
     * Settings for a whole set: an int expires value at field 1 and two URI strings at fields 2
     * and 3, all always written.
     */
    public static final class SharedCallAppearanceSetSettings extends MessageNano {
        private static volatile SharedCallAppearanceSetSettings[] _emptyArray;
        public String conferenceFactoryUri;
        public int expires;
        public String scapHoldUri;

        public static SharedCallAppearanceSetSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceSetSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceSetSettings() {
            clear();
        }

        /**
         * expires starts at 3600, so a settings object parsed from bytes without field 1 reports
         * 3600 rather than 0.
         */
        public SharedCallAppearanceSetSettings clear() {
            this.expires = 3600;
            this.scapHoldUri = "";
            this.conferenceFactoryUri = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // No default checks, so the default 3600 and empty URIs are sent explicitly.
            output.writeInt32(1, this.expires);
            output.writeString(2, this.scapHoldUri);
            output.writeString(3, this.conferenceFactoryUri);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example with defaults: 3600 is between 128 and 16383 so it takes 2 varint bytes and
            // field 1 costs 3; each empty URI costs 2, giving 7 plus the base amount.
            return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.expires)) + CodedOutputByteBufferNano.computeStringSize(2, this.scapHoldUri)) + CodedOutputByteBufferNano.computeStringSize(3, this.conferenceFactoryUri);
        }

        @Override
        public SharedCallAppearanceSetSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 8 is expires; tags 18 and 26 are the two URI strings.
                if (tag == 8) {
                    this.expires = input.readInt32();
                } else if (tag == 18) {
                    this.scapHoldUri = input.readString();
                } else if (tag == 26) {
                    this.conferenceFactoryUri = input.readString();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceSetSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceSetSettings(), data);
        }

        public static SharedCallAppearanceSetSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceSetSettings().mergeFrom(input);
        }
    }

    /**
     * Per-appearance settings with three booleans at fields 1 to 3, all defaulting to true.
     */
    public static final class SharedCallAppearanceSettings extends MessageNano {
        private static volatile SharedCallAppearanceSettings[] _emptyArray;
        public boolean allowMakeExclusiveCalls;
        public boolean allowScapBridgeIn;
        public boolean allowScapHoldJoin;

        public static SharedCallAppearanceSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceSettings() {
            clear();
        }

        /**
         * Every flag resets to true, so a new or parsed-without-these-fields instance allows all
         * three features.
         */
        public SharedCallAppearanceSettings clear() {
            this.allowScapHoldJoin = true;
            this.allowScapBridgeIn = true;
            this.allowMakeExclusiveCalls = true;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Always 6 bytes of field data: each boolean costs a tag byte plus a value byte, even
            // when true.
            output.writeBool(1, this.allowScapHoldJoin);
            output.writeBool(2, this.allowScapBridgeIn);
            output.writeBool(3, this.allowMakeExclusiveCalls);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Constant apart from the base amount, since every bool is written and each costs 2
            // bytes.
            return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, this.allowScapHoldJoin)) + CodedOutputByteBufferNano.computeBoolSize(2, this.allowScapBridgeIn)) + CodedOutputByteBufferNano.computeBoolSize(3, this.allowMakeExclusiveCalls);
        }

        @Override
        public SharedCallAppearanceSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tags 8, 16 and 24 are fields 1 to 3 as varints; an absent field keeps its
                // default of true.
                if (tag == 8) {
                    this.allowScapHoldJoin = input.readBool();
                } else if (tag == 16) {
                    this.allowScapBridgeIn = input.readBool();
                } else if (tag == 24) {
                    this.allowMakeExclusiveCalls = input.readBool();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceSettings(), data);
        }

        public static SharedCallAppearanceSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceSettings().mergeFrom(input);
        }
    }

    /**
     * State of a whole set: an account handle, the set handle and a repeated list of appearance
     * states at field 3.
     */
    public static final class SharedCallAppearanceSetState extends MessageNano {
        private static volatile SharedCallAppearanceSetState[] _emptyArray;
        public int accountHandle;
        /**
         * Repeated appearance states; starts as the shared empty array and is replaced by a larger
         * array when parsing appends.
         */
        public SharedCallAppearanceState[] scaStates;
        public int sharedCallAppearanceSetHandle;

        public static SharedCallAppearanceSetState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceSetState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceSetState() {
            clear();
        }

        /**
         * Points scaStates at the shared empty array so callers can iterate after clear() without
         * a null check.
         */
        public SharedCallAppearanceSetState clear() {
            this.accountHandle = 0;
            this.sharedCallAppearanceSetHandle = 0;
            this.scaStates = SharedCallAppearanceState.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.accountHandle);
            output.writeInt32(2, this.sharedCallAppearanceSetHandle);
            // Null entries are skipped, so only non-null states reach the wire.
            if (this.scaStates != null && this.scaStates.length > 0) {
                for (SharedCallAppearanceState element : this.scaStates) {
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Matches writeTo: both handles always, plus each non-null state's tag, length and
            // body.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle)) + CodedOutputByteBufferNano.computeInt32Size(2, this.sharedCallAppearanceSetHandle);
            if (this.scaStates != null && this.scaStates.length > 0) {
                for (SharedCallAppearanceState element : this.scaStates) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public SharedCallAppearanceSetState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.accountHandle = input.readInt32();
                } else if (tag == 16) {
                    this.sharedCallAppearanceSetHandle = input.readInt32();
                } else if (tag == 26) {
                    int i;
                    // Counts consecutive field-3 records, the current one included, then rewinds
                    // so they can be read; the count is at least 1.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    if (this.scaStates == null) {
                        i = 0;
                    } else {
                        i = this.scaStates.length;
                    }
                    // Old entries are copied first, then new records are appended, so runs
                    // separated by other fields accumulate.
                    SharedCallAppearanceState[] newArray = new SharedCallAppearanceState[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.scaStates, 0, newArray, 0, i);
                    }
                    // Reads all but the last record, consuming the following tag (known to be 26)
                    // after each.
                    while (i < newArray.length - 1) {
                        newArray[i] = new SharedCallAppearanceState();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    // The last record is read without consuming the next tag, leaving it for the
                    // outer loop.
                    newArray[i] = new SharedCallAppearanceState();
                    input.readMessage(newArray[i]);
                    this.scaStates = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceSetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceSetState(), data);
        }

        public static SharedCallAppearanceSetState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceSetState().mergeFrom(input);
        }
    }

    /**
     * State of one appearance: its handle, whether a subscription has started, a subscription
     * state restricted on read to four values, and a repeated list of calls at field 4.
     */
    public static final class SharedCallAppearanceState extends MessageNano {
        private static volatile SharedCallAppearanceState[] _emptyArray;
        public SharedCallAppearanceCallInfo[] calls;
        public String sharedCallAppearanceHandle;
        /**
         * Defaults to false and is always written, so receivers see an explicit value.
         */
        public boolean subscriptionStarted;
        /**
         * Shares the four accepted values and the default 1400 with the subscription-state event.
         */
        public int subscriptionState;

        public static SharedCallAppearanceState[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SharedCallAppearanceState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SharedCallAppearanceState() {
            clear();
        }

        /**
         * Resets the list to the shared empty array and the subscription state to 1400 rather than
         * 0.
         */
        public SharedCallAppearanceState clear() {
            this.sharedCallAppearanceHandle = "";
            this.subscriptionStarted = false;
            this.subscriptionState = 1400;
            this.calls = SharedCallAppearanceCallInfo.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The three scalar fields are written unconditionally; each non-null call record
            // follows under field 4.
            output.writeString(1, this.sharedCallAppearanceHandle);
            output.writeBool(2, this.subscriptionStarted);
            output.writeInt32(3, this.subscriptionState);
            if (this.calls != null && this.calls.length > 0) {
                for (SharedCallAppearanceCallInfo element : this.calls) {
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
            // Example with defaults and no calls: handle "" costs 2, the bool costs 2, and 1400
            // takes 2 varint bytes so field 3 costs 3, total 7 plus the base amount.
            size = ((size + CodedOutputByteBufferNano.computeStringSize(1, this.sharedCallAppearanceHandle)) + CodedOutputByteBufferNano.computeBoolSize(2, this.subscriptionStarted)) + CodedOutputByteBufferNano.computeInt32Size(3, this.subscriptionState);
            if (this.calls != null && this.calls.length > 0) {
                for (SharedCallAppearanceCallInfo element : this.calls) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public SharedCallAppearanceState mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.sharedCallAppearanceHandle = input.readString();
                } else if (tag == 16) {
                    this.subscriptionStarted = input.readBool();
                } else if (tag == 24) {
                    // Values outside the four accepted ones are consumed but ignored, leaving the
                    // state as it was.
                    int value = input.readInt32();
                    switch (value) {
                        case 1400:
                        case 1410:
                        case 1420:
                        case 1430:
                            this.subscriptionState = value;
                            break;
                        default:
                            break;
                    }
                } else if (tag == 34) {
                    int i;
                    // Counts consecutive field-4 records, the current one included; tag 34 is
                    // field 4 length-delimited.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    if (this.calls == null) {
                        i = 0;
                    } else {
                        i = this.calls.length;
                    }
                    SharedCallAppearanceCallInfo[] newArray = new SharedCallAppearanceCallInfo[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.calls, 0, newArray, 0, i);
                    }
                    // Each record but the last is read into a fresh object and the following tag
                    // consumed, appending after any calls already held.
                    while (i < newArray.length - 1) {
                        newArray[i] = new SharedCallAppearanceCallInfo();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        i++;
                    }
                    newArray[i] = new SharedCallAppearanceCallInfo();
                    input.readMessage(newArray[i]);
                    // Assigns the grown array only after all records of the run are read.
                    this.calls = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static SharedCallAppearanceState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SharedCallAppearanceState(), data);
        }

        public static SharedCallAppearanceState parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SharedCallAppearanceState().mergeFrom(input);
        }
    }
}
