/*
 * Defines protocol buffer nano messages for controlling peer connections by handle:
 * PeerConnectionApi carries a phone handle plus whichever command submessages are set, and
 * PeerConnectionEvents carries a phone handle plus whichever event or result submessages are set.
 * Every message class follows the same cycle: the constructor calls clear to set defaults and
 * invalidate the cached size, writeTo emits fields in ascending field number,
 * computeSerializedSize must add up exactly the bytes writeTo emits, and mergeFrom reads tags
 * until the input ends. Integer constants serve as enum values, and mergeFrom keeps an enum field
 * unchanged when the value read is not in the listed set. Smaller messages are reused inside
 * larger ones: SessionDescription appears in the commands and results, and
 * PCMediaEncryptionOptions sits inside PCMediaInfo, which sits inside ConfigureMedia.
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
 * Only a namespace: the interface has no methods, so its constants are implicitly public static
 * final and its nested message classes are implicitly static, and callers reach them as
 * Peerconnection.X. The top-level constants are shared by the nested messages that validate enum
 * fields, such as PCMediaInfo and PCMediaEncryptionOptions.
 */
public interface Peerconnection {


// enums

    /** 
     * PCMediaType
     */
    public static final int PCMediaType_Audio = 0;
    /**
     * PCMediaInfo.mergeFrom accepts only 0 and 1 for mediaType, so a value of 2 read from the wire
     * is dropped and the field keeps its earlier value.
     */
    public static final int PCMediaType_Video = 1;

    /** 
     * PCMediaDirection
     */
    public static final int PCMediaDirection_None = 0;
    /**
     * The five direction values run from 0 to 4 without gaps, and PCMediaInfo.mergeFrom lists each
     * of them, so a value such as 5 or -1 read from the wire leaves mediaDirection unchanged.
     */
    public static final int PCMediaDirection_SendRecv = 1;
    public static final int PCMediaDirection_SendOnly = 2;
    public static final int PCMediaDirection_RecvOnly = 3;
    public static final int PCMediaDirection_Inactive = 4;

    /** 
     * PCMediaEncryptionMode
     */
    public static final int PCMediaEncryptionMode_Unencrypted = 1;
    /**
     * The encryption mode values are 1, 2 and 4 rather than a contiguous run, and 0 is not among
     * them. That is why PCMediaEncryptionOptions.clear sets the mode to 1, and why a wire value of
     * 0 or 3 is ignored by its mergeFrom instead of being stored.
     */
    public static final int PCMediaEncryptionMode_SRTP_SDES_Encrypted = 2;
    public static final int PCMediaEncryptionMode_SRTP_DTLS_Encrypted = 4;

    /** 
     * PCMediaCryptoSuite
     */
    public static final int PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_32 = 0;
    /**
     * The four crypto suite values 0 to 3 are the only ones PCMediaEncryptionOptions.mergeFrom
     * stores; 0 is also the default that clear sets for mediaCryptoSuite.
     */
    public static final int PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_80 = 1;
    public static final int PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_32 = 2;
    public static final int PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_80 = 3;

    /** 
     * PCSignalingState
     */
    public static final int PCSignalingState_Stable = 0;
    /**
     * PeerConnectionEvents declares a second set of constants with the same names and values.
     * Inside SignalingStateChange the simple names resolve to that nearer set, but because the
     * numbers match, the accepted range of 0 to 5 is the same either way.
     */
    public static final int PCSignalingState_HaveLocalOffer = 1;
    public static final int PCSignalingState_HaveRemoteOffer = 2;
    public static final int PCSignalingState_HaveLocalPranswer = 3;
    public static final int PCSignalingState_HaveRemotePranswer = 4;
    public static final int PCSignalingState_Closed = 5;


// messages

    /** 
     * Attributes that define how the peer connection handles connection establishment and media encryption.
     */
    public static final class PeerConnectionSettings extends MessageNano {

        // enums

        /** 
         * PCSecureMediaMode
         */
        public static final int PCSecureMediaMode_None = 0;
        /**
         * PeerConnectionSettings.mergeFrom accepts 0, 1 and 2 for secureMediaMode; clear also sets
         * it to 0.
         */
        public static final int PCSecureMediaMode_SDES = 1;
        public static final int PCSecureMediaMode_DTLS = 2;

        /** 
         * Known nat traversal modes
         */
        public static final int PCNatTraversalMode_None = 0;
        /**
         * The NAT traversal modes 0 to 4 are the full set that mergeFrom stores for
         * natTraversalMode; any other number read from the wire is discarded.
         */
        public static final int PCNatTraversalMode_Auto = 1;
        public static final int PCNatTraversalMode_STUN = 2;
        public static final int PCNatTraversalMode_TURN = 3;
        public static final int PCNatTraversalMode_ICE = 4;

        /** 
         * Known nat traversal server types
         */
        public static final int PCNatTraversalServerType_StunAndTurn = 0;
        /**
         * Server types 0 to 2 are the values kept by mergeFrom for natTraversalServerType, and 0
         * is the default set by clear.
         */
        public static final int PCNatTraversalServerType_StunOnly = 1;
        public static final int PCNatTraversalServerType_TurnOnly = 2;


        // fields

        /** 
         * Optional. The PeerConnection session name.
         */
        public String sessionName;

        /** 
         * Optional. Whether secure media is required.
         */
        public boolean secureMediaRequired;

        /** 
         * Optional. A mode indicating which secure media protocol to attempt.
         */
        public int secureMediaMode;

        /** 
         * Optional. The AOR used for the certificate.
         */
        public String certAor;

        /** 
         * Optional. An indication of the NAT strategy that will be used to traverse NATs.
         */
        public int natTraversalMode;

        /** 
         * Optional. The server address to use for NAT traversal.
         */
        public String natTraversalServerHostname;

        /** 
         * Optional. Server port to use for NAT traversal.
         */
        public int natTraversalServerPort;

        /** 
         * Optional. The type of servers being specified to perform NAT traversal with.
         */
        public int natTraversalServerType;

        /** 
         * Optional. The name of the local interface to use.
         */
        public String localInterface;

        /** 
         * Optional. Whether Unix domain sockets are used.
         */
        public boolean useUnixDomainSockets;


        /**
         * Holds the single shared zero-length array for this type; volatile makes the reference
         * written inside the lock visible to threads that read it in the unsynchronized first
         * check.
         */
        private static volatile PeerConnectionSettings[] _emptyArray;
        /**
         * Returns the same empty array on every call after the first, created lazily by
         * double-checked locking; callers can use it as a default for repeated fields without
         * allocating.
         */
        public static PeerConnectionSettings[] emptyArray() {
            if (_emptyArray == null) {
                // All nano messages lock on the one library-wide InternalNano.LAZY_INIT_LOCK, so
                // creation of any empty array is serialized across types.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an array; only the first one to take the lock assigns the
                    // field.
                    if (_emptyArray == null) {
                        _emptyArray = new PeerConnectionSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Every field starts from the values that clear assigns, so a freshly constructed message
         * and a cleared one are identical.
         */
        public PeerConnectionSettings() {
            clear();
        }

        /**
         * Resets every field to its default and returns this, so a message can be reused for
         * another parse or chained as new PeerConnectionSettings().clear(). Strings become empty
         * rather than null, which writeTo depends on since it writes them without a null check.
         */
        public PeerConnectionSettings clear() {
            sessionName = "";
            secureMediaRequired = false;
            secureMediaMode = 0;
            certAor = "";
            natTraversalMode = 0;
            natTraversalServerHostname = "";
            // The port defaults to 3478 rather than 0, so a message that never sets it still sends
            // 3478, and a parsed message that lacks field 7 reports 3478.
            natTraversalServerPort = 3478;
            natTraversalServerType = 0;
            localInterface = "";
            useUnixDomainSockets = false;
            // A cachedSize of -1 marks the size as not yet computed, so the next getSerializedSize
            // or getCachedSize call from MessageNano runs computeSerializedSize again instead of
            // returning a stale count.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes all ten fields in field-number order, whether or not they hold their defaults, so
         * even an empty settings message produces bytes for every field. The byte count must match
         * computeSerializedSize, which MessageNano.toByteArray calls first to size its buffer.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // writeString emits the tag, a varint length and the UTF-8 bytes. For example, a
            // sessionName of "abc" becomes a tag byte of 10, a length byte of 3 and three data
            // bytes, five bytes in all.
            output.writeString(1, this.sessionName);
            output.writeBool(2, this.secureMediaRequired);
            output.writeInt32(3, this.secureMediaMode);
            output.writeString(4, this.certAor);
            output.writeInt32(5, this.natTraversalMode);
            output.writeString(6, this.natTraversalServerHostname);
            output.writeInt32(7, this.natTraversalServerPort);
            output.writeInt32(8, this.natTraversalServerType);
            output.writeString(9, this.localInterface);
            output.writeBool(10, this.useUnixDomainSockets);
            // The MessageNano base write is called last; for these classes it adds no fields, so
            // the output is exactly the ten fields above.
            super.writeTo(output);
        }

        /**
         * Adds up each field's encoded size in the same order and with the same methods as
         * writeTo, so the two must be changed together. With all defaults the total is 2 for each
         * empty string, 2 for each false bool, 2 for each zero int32, and 3 for the port.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.sessionName);
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.secureMediaRequired);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.secureMediaMode);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.certAor);
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.natTraversalMode);
            size += CodedOutputByteBufferNano.computeStringSize(6, this.natTraversalServerHostname);
            // The port costs 3 bytes at its default: one tag byte plus a two-byte varint, because
            // 3478 lies between 128 and 16383. A negative port would cost 11 bytes, since
            // computeInt32Size sign-extends negatives to a ten-byte varint.
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.natTraversalServerPort);
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.natTraversalServerType);
            size += CodedOutputByteBufferNano.computeStringSize(9, this.localInterface);
            size += CodedOutputByteBufferNano.computeBoolSize(10, this.useUnixDomainSockets);
            return size;
        }

        /**
         * Reads fields until the input ends and overwrites each field with the last value seen for
         * it, which is the standard merge rule. Fields absent from the input keep their current
         * values, so parseFrom starts from a freshly cleared instance.
         */
        @Override
        public PeerConnectionSettings mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                // Each tag is the field number shifted left by three bits, OR-ed with the wire
                // type: 0 for a varint and 2 for a length-delimited value. The case labels below
                // are these combined numbers.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 when the buffer, or the current length limit of a nested
                    // message, is exhausted, and that is the normal way the loop ends.
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2: (1 << 3) | 2. The string is read as
                    // UTF-8 and replaces any earlier value.
                    case 10: {
                        this.sessionName = input.readString();
                        break;
                    }
                    // Tag 16 is field 2 with wire type 0: (2 << 3) | 0 = 16; any nonzero varint
                    // reads as true.
                    case 16: {
                        this.secureMediaRequired = input.readBool();
                        break;
                    }
                    // Tag 24 is field 3 as a varint. The value is stored only if it matches one of
                    // the three secure media modes; for example, 7 is read, matched against no
                    // case, and dropped, leaving secureMediaMode as it was.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCSecureMediaMode_None:
                            case PCSecureMediaMode_SDES:
                            case PCSecureMediaMode_DTLS:
                            this.secureMediaMode = value;
                            break;
                        }
                        break;
                    }
                    case 34: {
                        this.certAor = input.readString();
                        break;
                    }
                    // Tag 40 is field 5: (5 << 3) | 0. Only the five known traversal modes are
                    // stored; anything else is consumed from the input and discarded.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCNatTraversalMode_None:
                            case PCNatTraversalMode_Auto:
                            case PCNatTraversalMode_STUN:
                            case PCNatTraversalMode_TURN:
                            case PCNatTraversalMode_ICE:
                            this.natTraversalMode = value;
                            break;
                        }
                        break;
                    }
                    case 50: {
                        this.natTraversalServerHostname = input.readString();
                        break;
                    }
                    // Tag 56 is field 7. The port is stored as read with no range check, so any
                    // 32-bit value, including negatives or values above 65535, ends up in
                    // natTraversalServerPort.
                    case 56: {
                        this.natTraversalServerPort = input.readInt32();
                        break;
                    }
                    // Tag 64 is field 8; server types outside 0 to 2 are read and ignored rather
                    // than stored.
                    case 64: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCNatTraversalServerType_StunAndTurn:
                            case PCNatTraversalServerType_StunOnly:
                            case PCNatTraversalServerType_TurnOnly:
                            this.natTraversalServerType = value;
                            break;
                        }
                        break;
                    }
                    case 74: {
                        this.localInterface = input.readString();
                        break;
                    }
                    case 80: {
                        this.useUnixDomainSockets = input.readBool();
                        break;
                    }
                    // Any other tag, including a known field number that arrives with an
                    // unexpected wire type, goes to the library's skip logic and its content is
                    // not kept.
                    default: {
                        // parseUnknownField skips the field's bytes and returns true; it returns
                        // false only for an end-group tag, and then parsing stops and returns what
                        // has been merged so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance; MessageNano.mergeFrom wraps the bytes
         * in a CodedInputByteBufferNano and reports malformed input as
         * InvalidProtocolBufferNanoException.
         */
        public static PeerConnectionSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PeerConnectionSettings(), data);
        }

        /**
         * Reads from an input the caller already positioned; parsing runs until the input's
         * current limit or end, so with a shared stream the caller must set a limit to keep later
         * data out of this message.
         */
        public static PeerConnectionSettings parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new PeerConnectionSettings().mergeFrom(input);
        }
    }

    /** 
     * The SessionDescription information returned by a PeerConnection CreateOffer and CreateAnswer commands and passed to a PeerConnection SetLocalDescription or SetRemoteDescription commands.
     */
    public static final class SessionDescription extends MessageNano {


        // enums

        /** 
         * PCSessionDescriptionType
         */
        public static final int PCSessionDescriptionType_Offer = 0;
        /**
         * The description types 0 to 2 are the only values SessionDescription.mergeFrom stores in
         * sdpType; 0 is also the default.
         */
        public static final int PCSessionDescriptionType_Answer = 1;
        public static final int PCSessionDescriptionType_Pranswer = 2;


        // fields

        /** 
         * SessionDescription as a string.
         */
        public String sdpString;

        /** 
         * Length of the SDP string
         */
        public int sdpLen;

        /** 
         * the type of SessionDescription created.
         */
        public int sdpType;


        /**
         * Same lazily created shared empty array as in the other messages, using the same
         * double-checked lock.
         */
        private static volatile SessionDescription[] _emptyArray;
        public static SessionDescription[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionDescription[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SessionDescription() {
            clear();
        }

        /**
         * sdpLen starts at 0 and sdpString at an empty string; nothing in this class derives one
         * from the other, so a caller that sets the string must also set the length if it is
         * needed.
         */
        public SessionDescription clear() {
            sdpString = "";
            sdpLen = 0;
            sdpType = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes all three fields unconditionally: the SDP text, its length as an unsigned varint,
         * and the type as a signed varint.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeString(1, this.sdpString);
            // writeUInt32 treats the int as unsigned, so a negative length takes five varint
            // bytes, whereas writeInt32 would spend ten on the same negative value.
            output.writeUInt32(2, this.sdpLen);
            output.writeInt32(3, this.sdpType);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // The size of the SDP string is its UTF-8 byte count plus the length prefix plus one
            // tag byte; an SDP of 200 ASCII characters costs 1 + 2 + 200 = 203 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.sdpString);
            size += CodedOutputByteBufferNano.computeUInt32Size(2, this.sdpLen);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.sdpType);
            return size;
        }

        @Override
        public SessionDescription mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.sdpString = input.readString();
                        break;
                    }
                    case 16: {
                        // Tag 16 reads field 2 as an unsigned varint back into an int; values
                        // above Integer.MAX_VALUE come back negative in Java.
                        this.sdpLen = input.readUInt32();
                        break;
                    }
                    // Tag 24 is field 3. Only Offer, Answer and Pranswer are stored; for example,
                    // a 3 on the wire leaves sdpType unchanged.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCSessionDescriptionType_Offer:
                            case PCSessionDescriptionType_Answer:
                            case PCSessionDescriptionType_Pranswer:
                            this.sdpType = value;
                            break;
                        }
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a whole byte array into a new SessionDescription; fields missing from the data
         * keep the defaults that clear sets.
         */
        public static SessionDescription parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionDescription(), data);
        }

        /**
         * Stream variant of parseFrom; it is also how a SessionDescription is read standalone,
         * while the enclosing commands use readMessage to merge one in place.
         */
        public static SessionDescription parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new SessionDescription().mergeFrom(input);
        }
    }

    /** 
     * Describes the configuration of a media stream of a PeerConnection.
     */
    public static final class PCMediaInfo extends MessageNano {


        // fields

        /** 
         * Describes the type of media added.
         */
        public int mediaType;

        /** 
         * Describes the direction added media will go.
         */
        public int mediaDirection;

        /** 
         * Describes the media encryption options.
         */
        public PCMediaEncryptionOptions mediaEncryptionOptions;

        /** 
         * A handle for this media stream.
         */
        public int mediaStreamHandle;


        /**
         * Shared empty array for PCMediaInfo; SetRemoteSessionDescriptionResult.clear uses it as
         * the initial value of its mediaInfo array, so that array is never null after clear.
         */
        private static volatile PCMediaInfo[] _emptyArray;
        public static PCMediaInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PCMediaInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Delegates to clear, so mediaEncryptionOptions starts out null rather than holding a
         * default options object.
         */
        public PCMediaInfo() {
            clear();
        }

        /**
         * Resets the two enum fields and the stream handle to 0 and drops the encryption options;
         * 0 is a valid value for both media type (Audio) and direction (None).
         */
        public PCMediaInfo clear() {
            mediaType = 0;
            mediaDirection = 0;
            mediaEncryptionOptions = null;
            mediaStreamHandle = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Media type and direction are always written, even at 0, while the encryption options
            // are written only when present.
            output.writeInt32(1, this.mediaType);
            output.writeInt32(2, this.mediaDirection);
            // A null options object produces no bytes at all, so the receiver sees field 3 as
            // absent and leaves its own options as they were.
            if (this.mediaEncryptionOptions != null) {
                output.writeMessage(3, this.mediaEncryptionOptions);
            }
            output.writeInt32(4, this.mediaStreamHandle);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaType);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaDirection);
            // Mirrors the null check in writeTo; computeMessageSize also calls the nested object's
            // getSerializedSize, which refreshes the cached size that writeMessage later writes as
            // the length prefix.
            if (this.mediaEncryptionOptions != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.mediaEncryptionOptions);
            }
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.mediaStreamHandle);
            return size;
        }

        @Override
        public PCMediaInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; only Audio (0) and Video (1) are stored as the
                    // media type.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCMediaType_Audio:
                            case PCMediaType_Video:
                            this.mediaType = value;
                            break;
                        }
                        break;
                    }
                    // Tag 16 is field 2; direction values 0 to 4 are stored and all others are
                    // skipped over.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCMediaDirection_None:
                            case PCMediaDirection_SendRecv:
                            case PCMediaDirection_SendOnly:
                            case PCMediaDirection_RecvOnly:
                            case PCMediaDirection_Inactive:
                            this.mediaDirection = value;
                            break;
                        }
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. The nested object is created on first
                    // sight and then reused, so if field 3 appears twice the second occurrence
                    // merges into the first instead of replacing it.
                    case 26: {
                        if (this.mediaEncryptionOptions == null) {
                            this.mediaEncryptionOptions = new PCMediaEncryptionOptions();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, and runs the nested mergeFrom, which ends when it reaches the
                        // limit and sees tag 0.
                        input.readMessage(this.mediaEncryptionOptions);
                        break;
                    }
                    // Tag 32 is field 4; the stream handle is stored as read, without any check
                    // against known streams.
                    case 32: {
                        this.mediaStreamHandle = input.readInt32();
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone PCMediaInfo from bytes; the encryption options stay null unless
         * field 3 is present in the data.
         */
        public static PCMediaInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PCMediaInfo(), data);
        }

        /**
         * Reads a PCMediaInfo from an already positioned input, up to its current limit or end.
         */
        public static PCMediaInfo parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new PCMediaInfo().mergeFrom(input);
        }
    }

    /** 
     * Attributes that define how the media of a peer connection is encrypted.
     */
    public static final class PCMediaEncryptionOptions extends MessageNano {


        // fields

        /** 
         * Optional. The mode of media encryption. Defaults to PCMediaEncryptionMode_Unencrypted.
         */
        public int mediaEncryptionMode;

        /** 
         * Optional. Whether secure media is required.
         */
        public boolean secureMediaRequired;

        /** 
         * Optional. The crypto suite to use for media encryption.
         */
        public int mediaCryptoSuite;


        /**
         * Lazily created empty array for PCMediaEncryptionOptions, guarded by the shared nano lock
         * like the others.
         */
        private static volatile PCMediaEncryptionOptions[] _emptyArray;
        public static PCMediaEncryptionOptions[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PCMediaEncryptionOptions[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear, so a new options object starts out unencrypted rather than with mode 0,
         * which is not a defined encryption mode.
         */
        public PCMediaEncryptionOptions() {
            clear();
        }

        /**
         * Mode 1 is PCMediaEncryptionMode_Unencrypted, the default the field comment promises;
         * secure media is not required and the crypto suite is 0.
         */
        public PCMediaEncryptionOptions clear() {
            mediaEncryptionMode = 1;
            secureMediaRequired = false;
            mediaCryptoSuite = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // All three fields are written every time, so an unencrypted default still sends mode
            // 1, false and suite 0, six bytes in all.
            output.writeInt32(1, this.mediaEncryptionMode);
            output.writeBool(2, this.secureMediaRequired);
            output.writeInt32(3, this.mediaCryptoSuite);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.mediaEncryptionMode);
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.secureMediaRequired);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.mediaCryptoSuite);
            return size;
        }

        @Override
        public PCMediaEncryptionOptions mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1; only 1, 2 and 4 are stored, so a 0 or 3 read here leaves
                    // the current mode (1 after clear) in place.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCMediaEncryptionMode_Unencrypted:
                            case PCMediaEncryptionMode_SRTP_SDES_Encrypted:
                            case PCMediaEncryptionMode_SRTP_DTLS_Encrypted:
                            this.mediaEncryptionMode = value;
                            break;
                        }
                        break;
                    }
                    // Tag 16 is field 2 as a varint; any nonzero value reads as true.
                    case 16: {
                        this.secureMediaRequired = input.readBool();
                        break;
                    }
                    // Tag 24 is field 3; crypto suites 0 to 3 are stored, any other value is
                    // consumed and dropped.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_32:
                            case PCMediaCryptoSuite_AES_CM_128_HMAC_SHA1_80:
                            case PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_32:
                            case PCMediaCryptoSuite_AES_CM_256_HMAC_SHA1_80:
                            this.mediaCryptoSuite = value;
                            break;
                        }
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses encryption options from bytes; if field 1 is missing or holds an unknown value,
         * the mode stays at its default of 1.
         */
        public static PCMediaEncryptionOptions parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PCMediaEncryptionOptions(), data);
        }

        /**
         * Stream form of parseFrom for encryption options, reading until the input's limit or end.
         */
        public static PCMediaEncryptionOptions parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new PCMediaEncryptionOptions().mergeFrom(input);
        }
    }

    /** 
     * Parameters for PeerConnection commands
     */
    public static final class PeerConnectionApi extends MessageNano {

        /** 
         * Create a peer connection.
         */
        public static final class CreatePeerConnection extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;


            /**
             * Shared empty array for this command type, created once under the common lock.
             */
            private static volatile CreatePeerConnection[] _emptyArray;
            public static CreatePeerConnection[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreatePeerConnection[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 by way of clear.
             */
            public CreatePeerConnection() {
                clear();
            }

            /**
             * The only field is the peer connection handle; clear sets it to 0 and marks the
             * cached size stale.
             */
            public CreatePeerConnection clear() {
                peerConnectionHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Always writes field 1, so even handle 0 is sent as two bytes: tag 8 and value 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.peerConnectionHandle);
                super.writeTo(output);
            }

            /**
             * One tag byte plus the varint size of the handle; for example, handle 300 needs two
             * varint bytes, three bytes in total.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                return size;
            }

            /**
             * Tag 8 sets the handle, with the last occurrence winning; every other field is
             * skipped.
             */
            @Override
            public CreatePeerConnection mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a CreatePeerConnection command from a byte array.
             */
            public static CreatePeerConnection parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreatePeerConnection(), data);
            }

            /**
             * Parses a CreatePeerConnection from a positioned input.
             */
            public static CreatePeerConnection parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreatePeerConnection().mergeFrom(input);
            }
        }

        /** 
         * Sets the default settings of a peer connection.
         */
        public static final class SetDefaultSettings extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * A PeerConnectionSettings object.
             */
            public PeerConnectionSettings settings;


            /**
             * Lazily built empty array for SetDefaultSettings.
             */
            private static volatile SetDefaultSettings[] _emptyArray;
            public static SetDefaultSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetDefaultSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear, so settings starts out null and nothing is sent for it until the caller
             * assigns one.
             */
            public SetDefaultSettings() {
                clear();
            }

            /**
             * Drops the settings reference rather than clearing the object it points to, so a
             * settings object shared with other code is left untouched.
             */
            public SetDefaultSettings clear() {
                peerConnectionHandle = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle is always written; the settings follow only when present.
                output.writeInt32(1, this.peerConnectionHandle);
                // When settings is null, field 2 is omitted, and a receiver parsing the bytes also
                // sees null rather than a settings object full of defaults.
                if (this.settings != null) {
                    output.writeMessage(2, this.settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                // Counts the nested settings, length prefix included, only under the same null
                // check as writeTo, keeping the two byte counts equal.
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
                }
                return size;
            }

            @Override
            public SetDefaultSettings mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 8 is field 1, the handle.
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited: (2 << 3) | 2. The settings object
                        // is created on first occurrence and merged into on later ones.
                        case 18: {
                            if (this.settings == null) {
                                this.settings = new PeerConnectionSettings();
                            }
                            input.readMessage(this.settings);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a SetDefaultSettings command from bytes, including the nested settings when
             * present.
             */
            public static SetDefaultSettings parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetDefaultSettings(), data);
            }

            /**
             * Stream form of parseFrom for SetDefaultSettings.
             */
            public static SetDefaultSettings parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetDefaultSettings().mergeFrom(input);
            }
        }

        /** 
         * Create an offer.
         */
        public static final class CreateOffer extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;


            /**
             * Shared empty array for CreateOffer.
             */
            private static volatile CreateOffer[] _emptyArray;
            public static CreateOffer[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateOffer[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructs with handle 0 through clear.
             */
            public CreateOffer() {
                clear();
            }

            /**
             * Handle reset to 0; there are no other fields.
             */
            public CreateOffer clear() {
                peerConnectionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Writes the handle unconditionally as field 1.
                output.writeInt32(1, this.peerConnectionHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                return size;
            }

            /**
             * Reads only the handle (tag 8); everything else is skipped.
             */
            @Override
            public CreateOffer mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a CreateOffer command from a byte array.
             */
            public static CreateOffer parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateOffer(), data);
            }

            /**
             * Parses a CreateOffer from a positioned input.
             */
            public static CreateOffer parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateOffer().mergeFrom(input);
            }
        }

        /** 
         * Create an answer.
         */
        public static final class CreateAnswer extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;


            /**
             * Shared empty array for CreateAnswer, same lazy pattern.
             */
            private static volatile CreateAnswer[] _emptyArray;
            public static CreateAnswer[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateAnswer[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructs with handle 0 through clear.
             */
            public CreateAnswer() {
                clear();
            }

            /**
             * Handle reset to 0; the message has the same wire layout as CreateOffer, so the two
             * are told apart only by the PeerConnectionApi field that carries them.
             */
            public CreateAnswer clear() {
                peerConnectionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle is always present on the wire as field 1.
                output.writeInt32(1, this.peerConnectionHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                return size;
            }

            /**
             * Tag 8 carries the handle; other tags are skipped.
             */
            @Override
            public CreateAnswer mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a CreateAnswer from bytes.
             */
            public static CreateAnswer parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateAnswer(), data);
            }

            /**
             * Parses a CreateAnswer from a positioned input.
             */
            public static CreateAnswer parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateAnswer().mergeFrom(input);
            }
        }

        /** 
         * Sets the local session description of a peer connection.
         */
        public static final class SetLocalDescription extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * The local SessionDescription
             */
            public SessionDescription sessionDescription;


            /**
             * Shared empty array for SetLocalDescription.
             */
            private static volatile SetLocalDescription[] _emptyArray;
            public static SetLocalDescription[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetLocalDescription[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 and no session description.
             */
            public SetLocalDescription() {
                clear();
            }

            /**
             * Drops the session description reference without changing the object it pointed to.
             */
            public SetLocalDescription clear() {
                peerConnectionHandle = 0;
                sessionDescription = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle is always written, the description only when it is set.
                output.writeInt32(1, this.peerConnectionHandle);
                if (this.sessionDescription != null) {
                    output.writeMessage(2, this.sessionDescription);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                // The description's size is included only when it is non-null, matching writeTo.
                if (this.sessionDescription != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.sessionDescription);
                }
                return size;
            }

            @Override
            public SetLocalDescription mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2; the SessionDescription is created lazily and merged,
                        // so repeated occurrences combine field by field, with the later string
                        // and numbers winning.
                        case 18: {
                            if (this.sessionDescription == null) {
                                this.sessionDescription = new SessionDescription();
                            }
                            input.readMessage(this.sessionDescription);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses SetLocalDescription from bytes.
             */
            public static SetLocalDescription parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLocalDescription(), data);
            }

            /**
             * Parses SetLocalDescription from a positioned input.
             */
            public static SetLocalDescription parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetLocalDescription().mergeFrom(input);
            }
        }

        /** 
         * Sets the remote session description of a peer connection.
         */
        public static final class SetRemoteDescription extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * The remote SessionDescription
             */
            public SessionDescription sessionDescription;


            /**
             * Shared empty array for SetRemoteDescription.
             */
            private static volatile SetRemoteDescription[] _emptyArray;
            public static SetRemoteDescription[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRemoteDescription[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructs through clear, with no description attached.
             */
            public SetRemoteDescription() {
                clear();
            }

            /**
             * Same reset as SetLocalDescription; the two share a wire layout and are told apart
             * only by their field number in PeerConnectionApi (6 and 7).
             */
            public SetRemoteDescription clear() {
                peerConnectionHandle = 0;
                sessionDescription = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Field 1, the handle, is written unconditionally.
                output.writeInt32(1, this.peerConnectionHandle);
                // A null description writes nothing for field 2.
                if (this.sessionDescription != null) {
                    output.writeMessage(2, this.sessionDescription);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                if (this.sessionDescription != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.sessionDescription);
                }
                return size;
            }

            @Override
            public SetRemoteDescription mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2; the remote description is created once and merged
                        // into.
                        case 18: {
                            if (this.sessionDescription == null) {
                                this.sessionDescription = new SessionDescription();
                            }
                            input.readMessage(this.sessionDescription);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses SetRemoteDescription from bytes.
             */
            public static SetRemoteDescription parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRemoteDescription(), data);
            }

            /**
             * Parses SetRemoteDescription from a positioned input.
             */
            public static SetRemoteDescription parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetRemoteDescription().mergeFrom(input);
            }
        }

        /** 
         * Closes the connection.
         */
        public static final class Close extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;


            /**
             * Shared empty array for Close.
             */
            private static volatile Close[] _emptyArray;
            public static Close[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Close[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 through clear.
             */
            public Close() {
                clear();
            }

            /**
             * Resets the one handle field.
             */
            public Close clear() {
                peerConnectionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Writes the handle of the connection to close as field 1, always.
                output.writeInt32(1, this.peerConnectionHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                return size;
            }

            /**
             * Reads tag 8 into the handle and skips anything else.
             */
            @Override
            public Close mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Close command from bytes.
             */
            public static Close parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Close(), data);
            }

            /**
             * Parses a Close command from a positioned input.
             */
            public static Close parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Close().mergeFrom(input);
            }
        }

        /** 
         * Create a media stream
         */
        public static final class CreateMediaStream extends MessageNano {


            /**
             * Shared empty array for CreateMediaStream.
             */
            private static volatile CreateMediaStream[] _emptyArray;
            public static CreateMediaStream[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateMediaStream[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear, which for this fieldless message only marks the size as stale.
             */
            public CreateMediaStream() {
                clear();
            }

            /**
             * There are no fields to reset, so only the cached size is invalidated.
             */
            public CreateMediaStream clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * The message declares no fields, so every tag goes to parseUnknownField and is
             * skipped. writeTo and computeSerializedSize are not overridden, so the MessageNano
             * base versions apply and the encoded form is empty; its presence in PeerConnectionApi
             * is the whole signal.
             */
            @Override
            public CreateMediaStream mergeFrom(
                    CodedInputByteBufferNano input)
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

            /**
             * Parses CreateMediaStream from bytes; any content is skipped and an empty instance is
             * returned.
             */
            public static CreateMediaStream parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateMediaStream(), data);
            }

            /**
             * Reads and discards the fields of a positioned input, returning an empty
             * CreateMediaStream.
             */
            public static CreateMediaStream parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateMediaStream().mergeFrom(input);
            }
        }

        /** 
         * Configures a media stream of a peer connection.
         */
        public static final class ConfigureMedia extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * The media stream handle
             */
            public int mediaStreamHandle;

            /** 
             * A PCMediaInfo object describing the media stream
             */
            public PCMediaInfo mediaDescriptor;


            /**
             * Shared empty array for ConfigureMedia.
             */
            private static volatile ConfigureMedia[] _emptyArray;
            public static ConfigureMedia[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConfigureMedia[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with both handles 0 and no descriptor.
             */
            public ConfigureMedia() {
                clear();
            }

            /**
             * Resets both handles and drops the descriptor reference.
             */
            public ConfigureMedia clear() {
                peerConnectionHandle = 0;
                mediaStreamHandle = 0;
                mediaDescriptor = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Both handles are always written. mediaStreamHandle here is separate from the one
                // inside PCMediaInfo, and no code in this class keeps the two equal.
                output.writeInt32(1, this.peerConnectionHandle);
                output.writeInt32(2, this.mediaStreamHandle);
                // The descriptor is written as field 3 only when set.
                if (this.mediaDescriptor != null) {
                    output.writeMessage(3, this.mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.mediaStreamHandle);
                // Counts the nested descriptor, whose own size includes its optional encryption
                // options, under the same null check as writeTo.
                if (this.mediaDescriptor != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.mediaDescriptor);
                }
                return size;
            }

            @Override
            public ConfigureMedia mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2, the media stream handle.
                        case 16: {
                            this.mediaStreamHandle = input.readInt32();
                            break;
                        }
                        // Tag 26 is field 3, length-delimited; the PCMediaInfo is created lazily
                        // and merged, so its nested encryption options merge as well.
                        case 26: {
                            if (this.mediaDescriptor == null) {
                                this.mediaDescriptor = new PCMediaInfo();
                            }
                            input.readMessage(this.mediaDescriptor);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses ConfigureMedia from bytes.
             */
            public static ConfigureMedia parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureMedia(), data);
            }

            /**
             * Parses ConfigureMedia from a positioned input.
             */
            public static ConfigureMedia parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new ConfigureMedia().mergeFrom(input);
            }
        }

        /**
         * Shared empty array for the PeerConnectionApi wrapper itself.
         */
        private static volatile PeerConnectionApi[] _emptyArray;
        public static PeerConnectionApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PeerConnectionApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /** 
         * A phone handle.
         */
        public int phoneHandle;

        /** 
         * The api commands; each is written only when set.
         */
        public CreatePeerConnection createPeerConnection;

        /**
         * The command fields take numbers 2 to 10 in declaration order: createPeerConnection 2,
         * setDefaultSettings 3, createOffer 4, createAnswer 5, setLocalDescription 6,
         * setRemoteDescription 7, close 8, createMediaStream 9, configureMedia 10.
         */
        public SetDefaultSettings setDefaultSettings;

        public CreateOffer createOffer;

        public CreateAnswer createAnswer;

        public SetLocalDescription setLocalDescription;

        public SetRemoteDescription setRemoteDescription;

        public Close close;

        public CreateMediaStream createMediaStream;

        public ConfigureMedia configureMedia;

        /**
         * Starts with phone handle 0 and every command null.
         */
        public PeerConnectionApi() {
            clear();
        }

        /**
         * Nulls every command reference; the command objects themselves are left as they were, so
         * any other holder of them still sees their contents.
         */
        public PeerConnectionApi clear() {
            phoneHandle = 0;
            createPeerConnection = null;
            setDefaultSettings = null;
            createOffer = null;
            createAnswer = null;
            setLocalDescription = null;
            setRemoteDescription = null;
            close = null;
            createMediaStream = null;
            configureMedia = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the phone handle and then every non-null command in field-number order. Nothing
         * here limits a message to one command, so if several are set they are all encoded, and a
         * receiver's mergeFrom fills in every one of them.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // The phone handle is always written as field 1, even when it is 0.
            output.writeInt32(1, this.phoneHandle);
            if (this.createPeerConnection != null) {
                output.writeMessage(2, this.createPeerConnection);
            }
            if (this.setDefaultSettings != null) {
                output.writeMessage(3, this.setDefaultSettings);
            }
            if (this.createOffer != null) {
                output.writeMessage(4, this.createOffer);
            }
            if (this.createAnswer != null) {
                output.writeMessage(5, this.createAnswer);
            }
            if (this.setLocalDescription != null) {
                output.writeMessage(6, this.setLocalDescription);
            }
            if (this.setRemoteDescription != null) {
                output.writeMessage(7, this.setRemoteDescription);
            }
            if (this.close != null) {
                output.writeMessage(8, this.close);
            }
            if (this.createMediaStream != null) {
                output.writeMessage(9, this.createMediaStream);
            }
            if (this.configureMedia != null) {
                output.writeMessage(10, this.configureMedia);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Sums the phone handle and the size of each set command, following the same null
            // checks as writeTo. For example, a phone handle of 1 plus a createOffer with handle 1
            // gives 2 + (1 tag + 1 length + 2) = 6 bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.createPeerConnection != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.createPeerConnection);
            }
            if (this.setDefaultSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.setDefaultSettings);
            }
            if (this.createOffer != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.createOffer);
            }
            if (this.createAnswer != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.createAnswer);
            }
            if (this.setLocalDescription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.setLocalDescription);
            }
            if (this.setRemoteDescription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.setRemoteDescription);
            }
            if (this.close != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.close);
            }
            if (this.createMediaStream != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.createMediaStream);
            }
            if (this.configureMedia != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.configureMedia);
            }
            return size;
        }

        /**
         * Dispatches each tag to its command field; a command seen more than once merges into the
         * same object rather than being replaced.
         */
        @Override
        public PeerConnectionApi mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2, the createPeerConnection command; the object is created
                    // on first sight.
                    case 18: {
                        if (this.createPeerConnection == null) {
                            this.createPeerConnection = new CreatePeerConnection();
                        }
                        input.readMessage(this.createPeerConnection);
                        break;
                    }
                    // Tag 26 is field 3, the setDefaultSettings command, merged into an existing
                    // one if already present.
                    case 26: {
                        if (this.setDefaultSettings == null) {
                            this.setDefaultSettings = new SetDefaultSettings();
                        }
                        input.readMessage(this.setDefaultSettings);
                        break;
                    }
                    case 34: {
                        if (this.createOffer == null) {
                            this.createOffer = new CreateOffer();
                        }
                        input.readMessage(this.createOffer);
                        break;
                    }
                    // Tag 42 is field 5, the createAnswer command.
                    case 42: {
                        if (this.createAnswer == null) {
                            this.createAnswer = new CreateAnswer();
                        }
                        input.readMessage(this.createAnswer);
                        break;
                    }
                    case 50: {
                        if (this.setLocalDescription == null) {
                            this.setLocalDescription = new SetLocalDescription();
                        }
                        input.readMessage(this.setLocalDescription);
                        break;
                    }
                    // Tag 58 is field 7, the setRemoteDescription command.
                    case 58: {
                        if (this.setRemoteDescription == null) {
                            this.setRemoteDescription = new SetRemoteDescription();
                        }
                        input.readMessage(this.setRemoteDescription);
                        break;
                    }
                    case 66: {
                        if (this.close == null) {
                            this.close = new Close();
                        }
                        input.readMessage(this.close);
                        break;
                    }
                    // Tag 74 is field 9, createMediaStream; its contents are skipped, but the
                    // object is still created, so a non-null field shows the command was present.
                    case 74: {
                        if (this.createMediaStream == null) {
                            this.createMediaStream = new CreateMediaStream();
                        }
                        input.readMessage(this.createMediaStream);
                        break;
                    }
                    // Tag 82 is field 10, length-delimited: (10 << 3) | 2 = 82. It carries the
                    // configureMedia command.
                    case 82: {
                        if (this.configureMedia == null) {
                            this.configureMedia = new ConfigureMedia();
                        }
                        input.readMessage(this.configureMedia);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a full command envelope from bytes; commands absent from the data stay null.
         */
        public static PeerConnectionApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PeerConnectionApi(), data);
        }

        /**
         * Reads a command envelope from a positioned input until its limit or end.
         */
        public static PeerConnectionApi parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new PeerConnectionApi().mergeFrom(input);
        }
    }

    /** 
     * PeerConnection event data.
     */
    public static final class PeerConnectionEvents extends MessageNano {


        // enums

        /** 
         * PCSignalingState
         */
        public static final int PCSignalingState_Stable = 0;
        /**
         * These copies carry the same numbers as the interface-level PCSignalingState constants,
         * so values compare equal whichever set a caller uses.
         */
        public static final int PCSignalingState_HaveLocalOffer = 1;
        public static final int PCSignalingState_HaveRemoteOffer = 2;
        public static final int PCSignalingState_HaveLocalPranswer = 3;
        public static final int PCSignalingState_HaveRemotePranswer = 4;
        public static final int PCSignalingState_Closed = 5;

        /** 
         * SetRemoteDescriptionResult
         */
        public static final class SetRemoteSessionDescriptionResult extends MessageNano {


            // fields

            /** 
             * The media described by the remote session description.
             */
            public PCMediaInfo[] mediaInfo;


            /**
             * Shared empty array for SetRemoteSessionDescriptionResult.
             */
            private static volatile SetRemoteSessionDescriptionResult[] _emptyArray;
            public static SetRemoteSessionDescriptionResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRemoteSessionDescriptionResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear, so mediaInfo starts as the shared empty array and not null.
             */
            public SetRemoteSessionDescriptionResult() {
                clear();
            }

            /**
             * Sets mediaInfo to the shared PCMediaInfo empty array. Every cleared instance points
             * at the same zero-length array, which is safe only because a zero-length array cannot
             * be written to; mergeFrom always builds a new array rather than writing into this
             * one.
             */
            public SetRemoteSessionDescriptionResult clear() {
                mediaInfo = PCMediaInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Writes one field-1 entry per array element, in array order, each as its own
             * length-delimited message.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // A null array or an empty one writes nothing.
                if (this.mediaInfo != null && this.mediaInfo.length > 0) {
                    for (int i = 0; i < this.mediaInfo.length; i++) {
                        PCMediaInfo element = this.mediaInfo[i];
                        // Null elements are skipped, so an array of three with a null in the
                        // middle encodes as two entries, and a parse of those bytes yields a
                        // two-element array.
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
                // Counts only the elements writeTo emits, skipping nulls the same way so the
                // totals agree.
                if (this.mediaInfo != null && this.mediaInfo.length > 0) {
                    for (int i = 0; i < this.mediaInfo.length; i++) {
                        PCMediaInfo element = this.mediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public SetRemoteSessionDescriptionResult mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1, repeated and length-delimited. Consecutive entries
                        // are read in one pass and appended to any existing array rather than
                        // replacing it.
                        case 10: {
                            // Looks ahead to count how many back-to-back field-1 tags start at
                            // this point, counting the one just read, and then rewinds the input
                            // so that the entries can be read below.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            // i starts at the current length so that new entries go after the
                            // existing ones.
                            int i = this.mediaInfo == null ? 0 : this.mediaInfo.length;
                            // For example, with 2 existing entries and 3 consecutive incoming
                            // ones, arrayLength is 3 and the new array has 5 slots.
                            PCMediaInfo[] newArray = new PCMediaInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.mediaInfo, 0, newArray, 0, i);
                            }
                            // Fills every new slot but the last, consuming the next field-1 tag
                            // after each entry. In the example, i runs over 2 and 3, each followed
                            // by readTag.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new PCMediaInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last entry is read without consuming a tag after it, so the
                            // outer loop's readTag picks up whatever field follows; in the example
                            // this fills slot 4.
                            newArray[i] = new PCMediaInfo();
                            input.readMessage(newArray[i]);
                            // The merged array replaces the old reference, so a caller holding the
                            // previous array does not see the new entries.
                            this.mediaInfo = newArray;
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses the result from bytes; with no field 1 present, mediaInfo stays the shared
             * empty array.
             */
            public static SetRemoteSessionDescriptionResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRemoteSessionDescriptionResult(), data);
            }

            /**
             * Parses the result from a positioned input.
             */
            public static SetRemoteSessionDescriptionResult parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetRemoteSessionDescriptionResult().mergeFrom(input);
            }
        }

        /** 
         * The result of a call to PeerConnectionApi->CreateOffer
         */
        public static final class CreateOfferResult extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * A SessionDescription object
             */
            public SessionDescription sdp;


            /**
             * Shared empty array for CreateOfferResult.
             */
            private static volatile CreateOfferResult[] _emptyArray;
            public static CreateOfferResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateOfferResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 and no SDP.
             */
            public CreateOfferResult() {
                clear();
            }

            /**
             * Resets the handle and drops the SDP reference.
             */
            public CreateOfferResult clear() {
                peerConnectionHandle = 0;
                sdp = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle is always written; the SDP follows as field 2 only when present.
                output.writeInt32(1, this.peerConnectionHandle);
                if (this.sdp != null) {
                    output.writeMessage(2, this.sdp);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                // The SDP's size is added only when it is set, matching writeTo.
                if (this.sdp != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.sdp);
                }
                return size;
            }

            @Override
            public CreateOfferResult mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2; the SessionDescription carrying the offer is created
                        // lazily and merged.
                        case 18: {
                            if (this.sdp == null) {
                                this.sdp = new SessionDescription();
                            }
                            input.readMessage(this.sdp);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses CreateOfferResult from bytes.
             */
            public static CreateOfferResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateOfferResult(), data);
            }

            /**
             * Parses CreateOfferResult from a positioned input.
             */
            public static CreateOfferResult parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateOfferResult().mergeFrom(input);
            }
        }

        /** 
         * The result of a call to PeerConnectionApi->CreateAnswer
         */
        public static final class CreateAnswerResult extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * A SessionDescription object
             */
            public SessionDescription sdp;


            /**
             * Shared empty array for CreateAnswerResult.
             */
            private static volatile CreateAnswerResult[] _emptyArray;
            public static CreateAnswerResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateAnswerResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 and no SDP.
             */
            public CreateAnswerResult() {
                clear();
            }

            /**
             * Same layout as CreateOfferResult; the two are distinguished only by their field
             * numbers (3 and 4) in PeerConnectionEvents.
             */
            public CreateAnswerResult clear() {
                peerConnectionHandle = 0;
                sdp = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Handle always written; SDP written only when non-null.
                output.writeInt32(1, this.peerConnectionHandle);
                if (this.sdp != null) {
                    output.writeMessage(2, this.sdp);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                if (this.sdp != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.sdp);
                }
                return size;
            }

            @Override
            public CreateAnswerResult mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, the answer's SessionDescription, created on first
                        // occurrence and merged after that.
                        case 18: {
                            if (this.sdp == null) {
                                this.sdp = new SessionDescription();
                            }
                            input.readMessage(this.sdp);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses CreateAnswerResult from bytes.
             */
            public static CreateAnswerResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateAnswerResult(), data);
            }

            /**
             * Parses CreateAnswerResult from a positioned input.
             */
            public static CreateAnswerResult parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CreateAnswerResult().mergeFrom(input);
            }
        }

        /** 
         * The result of a call to PeerConnectionApi->SetLocalDescription
         */
        public static final class SetLocalSessionDescriptionResult extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /**
             * Field 2, typed as the fieldless LocalSessionDescriptionResult, so when it is set,
             * all that reaches the wire is a tag and a zero length.
             */
            public LocalSessionDescriptionResult localSessionDescriptionResult;


            /**
             * Shared empty array for SetLocalSessionDescriptionResult.
             */
            private static volatile SetLocalSessionDescriptionResult[] _emptyArray;
            public static SetLocalSessionDescriptionResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetLocalSessionDescriptionResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 and no result object.
             */
            public SetLocalSessionDescriptionResult() {
                clear();
            }

            /**
             * Resets the handle and drops the nested result reference.
             */
            public SetLocalSessionDescriptionResult clear() {
                peerConnectionHandle = 0;
                localSessionDescriptionResult = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always writes the handle; the nested result adds two bytes (tag 18, length 0)
                // when set.
                output.writeInt32(1, this.peerConnectionHandle);
                if (this.localSessionDescriptionResult != null) {
                    output.writeMessage(2, this.localSessionDescriptionResult);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                if (this.localSessionDescriptionResult != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.localSessionDescriptionResult);
                }
                return size;
            }

            @Override
            public SetLocalSessionDescriptionResult mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2; an empty result object is created so that its
                        // presence can be seen, and any bytes inside it are skipped.
                        case 18: {
                            if (this.localSessionDescriptionResult == null) {
                                this.localSessionDescriptionResult = new LocalSessionDescriptionResult();
                            }
                            input.readMessage(this.localSessionDescriptionResult);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses SetLocalSessionDescriptionResult from bytes.
             */
            public static SetLocalSessionDescriptionResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLocalSessionDescriptionResult(), data);
            }

            /**
             * Parses SetLocalSessionDescriptionResult from a positioned input.
             */
            public static SetLocalSessionDescriptionResult parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SetLocalSessionDescriptionResult().mergeFrom(input);
            }
        }

        /**
         * Carries no fields: it inherits the base writeTo and computeSerializedSize, so it encodes
         * to zero bytes, and its mergeFrom skips any content it is given.
         */
        public static final class LocalSessionDescriptionResult extends MessageNano {


            /**
             * Shared empty array for LocalSessionDescriptionResult.
             */
            private static volatile LocalSessionDescriptionResult[] _emptyArray;
            public static LocalSessionDescriptionResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LocalSessionDescriptionResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Delegates to clear, which only invalidates the cached size.
             */
            public LocalSessionDescriptionResult() {
                clear();
            }

            /**
             * There are no fields, so only cachedSize is reset.
             */
            public LocalSessionDescriptionResult clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag is unknown here and skipped; the loop ends at tag 0 or at an end-group
             * tag.
             */
            @Override
            public LocalSessionDescriptionResult mergeFrom(
                    CodedInputByteBufferNano input)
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

            /**
             * Parses from bytes and returns an empty instance, discarding whatever fields the data
             * holds.
             */
            public static LocalSessionDescriptionResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LocalSessionDescriptionResult(), data);
            }

            /**
             * Reads and discards the content of a positioned input, returning an empty instance.
             */
            public static LocalSessionDescriptionResult parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new LocalSessionDescriptionResult().mergeFrom(input);
            }
        }

        /** 
         * The result of a call to PeerConnectionApi->SetRemoteDescription
         */
        public static final class OnSetRemoteSessionDescriptionResult extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /**
             * Despite its name, field 2 holds a SetRemoteSessionDescriptionResult, so the remote
             * media list arrives here as a nested array of PCMediaInfo.
             */
            public SetRemoteSessionDescriptionResult localSessionDescriptionResult;


            /**
             * Shared empty array for OnSetRemoteSessionDescriptionResult.
             */
            private static volatile OnSetRemoteSessionDescriptionResult[] _emptyArray;
            public static OnSetRemoteSessionDescriptionResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnSetRemoteSessionDescriptionResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 and no nested result.
             */
            public OnSetRemoteSessionDescriptionResult() {
                clear();
            }

            /**
             * Resets the handle and nulls the nested result; the nested object's own mediaInfo
             * array is not touched.
             */
            public OnSetRemoteSessionDescriptionResult clear() {
                peerConnectionHandle = 0;
                localSessionDescriptionResult = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The handle is always written; the nested result only when set.
                output.writeInt32(1, this.peerConnectionHandle);
                if (this.localSessionDescriptionResult != null) {
                    output.writeMessage(2, this.localSessionDescriptionResult);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                // The nested size includes every non-null PCMediaInfo element, each with its own
                // tag and length prefix.
                if (this.localSessionDescriptionResult != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.localSessionDescriptionResult);
                }
                return size;
            }

            @Override
            public OnSetRemoteSessionDescriptionResult mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2; the nested result is created once, and a second
                        // occurrence appends its media entries to the array already read.
                        case 18: {
                            if (this.localSessionDescriptionResult == null) {
                                this.localSessionDescriptionResult = new SetRemoteSessionDescriptionResult();
                            }
                            input.readMessage(this.localSessionDescriptionResult);
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses OnSetRemoteSessionDescriptionResult from bytes.
             */
            public static OnSetRemoteSessionDescriptionResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetRemoteSessionDescriptionResult(), data);
            }

            /**
             * Parses OnSetRemoteSessionDescriptionResult from a positioned input.
             */
            public static OnSetRemoteSessionDescriptionResult parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OnSetRemoteSessionDescriptionResult().mergeFrom(input);
            }
        }

        /** 
         * A change of the signaling state of a peer connection.
         */
        public static final class SignalingStateChange extends MessageNano {


            // fields

            /** 
             * A PeerConnection handle
             */
            public int peerConnectionHandle;

            /** 
             * The new state.
             */
            public int newState;


            /**
             * Shared empty array for SignalingStateChange.
             */
            private static volatile SignalingStateChange[] _emptyArray;
            public static SignalingStateChange[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SignalingStateChange[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts with handle 0 and state 0, which is Stable.
             */
            public SignalingStateChange() {
                clear();
            }

            /**
             * Resets both fields; a cleared message therefore reads as a change to Stable on
             * handle 0.
             */
            public SignalingStateChange clear() {
                peerConnectionHandle = 0;
                newState = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Both fields are written unconditionally, four bytes in total when both are 0.
                output.writeInt32(1, this.peerConnectionHandle);
                // newState is written as set, with no check against the listed states; the check
                // happens only when parsing.
                output.writeInt32(2, this.newState);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.peerConnectionHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.newState);
                return size;
            }

            @Override
            public SignalingStateChange mergeFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            this.peerConnectionHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2. Only states 0 to 5 are stored, so an unknown state
                        // such as 9 leaves newState as it was, Stable after clear.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case PCSignalingState_Stable:
                                case PCSignalingState_HaveLocalOffer:
                                case PCSignalingState_HaveRemoteOffer:
                                case PCSignalingState_HaveLocalPranswer:
                                case PCSignalingState_HaveRemotePranswer:
                                case PCSignalingState_Closed:
                                this.newState = value;
                                break;
                            }
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a SignalingStateChange from bytes.
             */
            public static SignalingStateChange parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SignalingStateChange(), data);
            }

            /**
             * Parses a SignalingStateChange from a positioned input.
             */
            public static SignalingStateChange parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SignalingStateChange().mergeFrom(input);
            }
        }

        /**
         * Has no fields, so its encoded form is empty and its only meaning is being present in
         * PeerConnectionEvents as field 7.
         */
        public static final class OnErrorEvent extends MessageNano {


            /**
             * Shared empty array for OnErrorEvent.
             */
            private static volatile OnErrorEvent[] _emptyArray;
            public static OnErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Delegates to clear, which only invalidates the cached size.
             */
            public OnErrorEvent() {
                clear();
            }

            /**
             * No fields to reset; only the size cache is marked stale.
             */
            public OnErrorEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every field it is given and returns once the input or the current limit ends.
             */
            @Override
            public OnErrorEvent mergeFrom(
                    CodedInputByteBufferNano input)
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

            /**
             * Parses from bytes into an empty OnErrorEvent.
             */
            public static OnErrorEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnErrorEvent(), data);
            }

            /**
             * Reads and discards a positioned input's fields, returning an empty OnErrorEvent.
             */
            public static OnErrorEvent parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new OnErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Shared empty array for the PeerConnectionEvents wrapper.
         */
        private static volatile PeerConnectionEvents[] _emptyArray;
        public static PeerConnectionEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PeerConnectionEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        // fields

        /** 
         * A phone handle.
         */
        public int phoneHandle;

        /** 
         * The events; each is written only when set.
         */
        public SignalingStateChange onSignalingStateChange;

        /**
         * The event fields take numbers 2 to 7 in declaration order: onSignalingStateChange 2,
         * onCreateOfferResult 3, onCreateAnswerResult 4, onSetLocalSessionDescriptionResult 5,
         * onSetRemoteSessionDescriptionResult 6, onError 7.
         */
        public CreateOfferResult onCreateOfferResult;

        public CreateAnswerResult onCreateAnswerResult;

        public SetLocalSessionDescriptionResult onSetLocalSessionDescriptionResult;

        public OnSetRemoteSessionDescriptionResult onSetRemoteSessionDescriptionResult;

        public OnErrorEvent onError;

        /**
         * Starts with phone handle 0 and every event null.
         */
        public PeerConnectionEvents() {
            clear();
        }

        /**
         * Nulls every event reference and resets the phone handle; the event objects themselves
         * are not cleared.
         */
        public PeerConnectionEvents clear() {
            phoneHandle = 0;
            onSignalingStateChange = null;
            onCreateOfferResult = null;
            onCreateAnswerResult = null;
            onSetLocalSessionDescriptionResult = null;
            onSetRemoteSessionDescriptionResult = null;
            onError = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Writes the phone handle and then each non-null event in field-number order; several
            // events set at once are all encoded.
            output.writeInt32(1, this.phoneHandle);
            if (this.onSignalingStateChange != null) {
                output.writeMessage(2, this.onSignalingStateChange);
            }
            if (this.onCreateOfferResult != null) {
                output.writeMessage(3, this.onCreateOfferResult);
            }
            if (this.onCreateAnswerResult != null) {
                output.writeMessage(4, this.onCreateAnswerResult);
            }
            if (this.onSetLocalSessionDescriptionResult != null) {
                output.writeMessage(5, this.onSetLocalSessionDescriptionResult);
            }
            if (this.onSetRemoteSessionDescriptionResult != null) {
                output.writeMessage(6, this.onSetRemoteSessionDescriptionResult);
            }
            if (this.onError != null) {
                output.writeMessage(7, this.onError);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Sums the phone handle and each set event, following the same null checks as writeTo.
            // An onError event alone adds 2 bytes: a tag and a zero length.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.onSignalingStateChange != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.onSignalingStateChange);
            }
            if (this.onCreateOfferResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.onCreateOfferResult);
            }
            if (this.onCreateAnswerResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.onCreateAnswerResult);
            }
            if (this.onSetLocalSessionDescriptionResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.onSetLocalSessionDescriptionResult);
            }
            if (this.onSetRemoteSessionDescriptionResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.onSetRemoteSessionDescriptionResult);
            }
            if (this.onError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.onError);
            }
            return size;
        }

        /**
         * Routes each tag to its event field, creating the event object on first sight and merging
         * later occurrences into it.
         */
        @Override
        public PeerConnectionEvents mergeFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2, the signaling state change.
                    case 18: {
                        if (this.onSignalingStateChange == null) {
                            this.onSignalingStateChange = new SignalingStateChange();
                        }
                        input.readMessage(this.onSignalingStateChange);
                        break;
                    }
                    // Tag 26 is field 3, the create-offer result.
                    case 26: {
                        if (this.onCreateOfferResult == null) {
                            this.onCreateOfferResult = new CreateOfferResult();
                        }
                        input.readMessage(this.onCreateOfferResult);
                        break;
                    }
                    case 34: {
                        if (this.onCreateAnswerResult == null) {
                            this.onCreateAnswerResult = new CreateAnswerResult();
                        }
                        input.readMessage(this.onCreateAnswerResult);
                        break;
                    }
                    // Tag 42 is field 5, the local description result, whose nested result content
                    // is skipped.
                    case 42: {
                        if (this.onSetLocalSessionDescriptionResult == null) {
                            this.onSetLocalSessionDescriptionResult = new SetLocalSessionDescriptionResult();
                        }
                        input.readMessage(this.onSetLocalSessionDescriptionResult);
                        break;
                    }
                    // Tag 50 is field 6: (6 << 3) | 2. It carries the set-remote-description
                    // result and its media list.
                    case 50: {
                        if (this.onSetRemoteSessionDescriptionResult == null) {
                            this.onSetRemoteSessionDescriptionResult = new OnSetRemoteSessionDescriptionResult();
                        }
                        input.readMessage(this.onSetRemoteSessionDescriptionResult);
                        break;
                    }
                    // Tag 58 is field 7, the error event; it has no content, so a non-null onError
                    // just records that the event arrived.
                    case 58: {
                        if (this.onError == null) {
                            this.onError = new OnErrorEvent();
                        }
                        input.readMessage(this.onError);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Decodes an events envelope from bytes; events not present stay null.
         */
        public static PeerConnectionEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PeerConnectionEvents(), data);
        }

        /**
         * Reads an events envelope from a positioned input until its limit or end.
         */
        public static PeerConnectionEvents parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new PeerConnectionEvents().mergeFrom(input);
        }
    }
}
