/*
 * Protocol buffer nano message classes for conference data and conference requests, plus a set of
 * shared int constants. Each class holds public fields that it reads from and writes to the
 * protobuf wire format. Every class follows the same cycle: the constructor calls clear to set
 * defaults, mergeFrom reads tags until the input or its length limit ends, computeSerializedSize
 * sums the encoded size, and writeTo emits the fields in field-number order. Messages nest:
 * ConferenceInfo owns description, host, state, participant and sidebar messages, participants own
 * endpoints, and endpoints own action, media and call messages. ConferenceApi groups request
 * messages with a phone handle. Nested messages are framed with their cached size, so the size
 * pass must run over the whole tree before any write.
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
 * Holds the int constants that the enum-typed message fields use, and all the message classes as
 * static nested types. Because this is an interface, each constant is implicitly public static
 * final.
 */
public interface Conference {
    /**
     * The constants are plain ints, not Java enums, and several share a value. 0 is Audio,
     * Connected, Departed, DialedIn, Full and None alike, and 1, 2, 3 and 4 are likewise shared.
     * Comparing a field with a constant therefore only makes sense within the group that field
     * belongs to. The compiler cannot catch a mix-up, and a stored value alone cannot say which
     * name it came from.
     */
    int Alerting = 5;
    int Audio = 0;
    int Booted = 1;
    int Busy = 3;
    int Connected = 0;
    int Deleted = 2;
    int Departed = 0;
    int DialedIn = 0;
    int DialedOut = 1;
    int DialingIn = 6;
    int DialingOut = 7;
    int Disconnected = 1;
    int Disconnecting = 8;
    int Failed = 2;
    int FocusOwne = 2;
    int Full = 0;
    int Inactive = 4;
    int Message = 3;
    int MutedViaFocus = 3;
    int None = 0;
    int OnHold = 2;
    int Partial = 1;
    int Pending = 4;
    int Recvonly = 3;
    int Sendonly = 2;
    int Sendrecv = 1;
    int Text = 2;
    int Video = 1;

    /**
     * Message of three int32 handles at fields 1 to 3. It has no nested messages or repeated
     * fields, so its reading and writing are the simplest form of the pattern the other classes
     * repeat.
     */
    public final static class ConferenceEvents extends MessageNano {

        /**
         * Shared zero-length array handed out by emptyArray. It is volatile so that a thread
         * seeing a non-null reference also sees the fully built array without taking the lock.
         */
        private static volatile ConferenceEvents[] _emptyArray;
        /**
         * Returns one zero-length array reused by every caller. Enclosing messages use such arrays
         * as the initial value of a repeated field of this type.
         */
        public static ConferenceEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The lock is InternalNano.LAZY_INIT_LOCK, shared by every message class here, so
                // two threads racing on first use both get the same instance. The second null
                // check inside the lock stops the thread that waited from allocating again.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional int32 phoneHandle = 1;</code>
         */
        public int phoneHandle;
        /**
         * <code>optional int32 accountHandle = 2;</code>
         */
        public int accountHandle;
        /**
         * <code>optional int32 conferenceHandle = 3;</code>
         */
        public int conferenceHandle;
        /**
         * The constructor calls clear so that every field starts at its default and cachedSize is
         * -1 before any parse or write.
         */
        public ConferenceEvents()
        {
            clear();
        }
        /**
         * Parses a full byte array. MessageNano.mergeFrom wraps the bytes in a coded input, runs
         * mergeFrom on the fresh instance, and reports truncated or malformed data as
         * InvalidProtocolBufferNanoException.
         */
        public static ConferenceEvents parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceEvents(), data);
        }
        /**
         * Reads from an existing coded input into a fresh instance. It consumes tags until readTag
         * yields 0 (end of input or of a pushed length limit) or an end-group tag. The caller owns
         * the stream position before and after.
         */
        public static ConferenceEvents parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceEvents().mergeFrom(input);
        }
        /**
         * Resets every field to its default and returns this for chaining. An instance can be
         * reused by clearing it before the next mergeFrom, because mergeFrom alone keeps any value
         * the input does not overwrite.
         */
        public ConferenceEvents clear()
        {
            phoneHandle = 0;
            accountHandle = 0;
            conferenceHandle = 0;
            // -1 marks the size as not yet computed, so the next getSerializedSize recomputes it
            // instead of returning a size from before the reset.
            cachedSize = -1;
            return this;
        }
        /**
         * Writes each field in field-number order, even when its value is 0. A default instance
         * therefore still encodes to six bytes: one tag byte and one value byte per field.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional int32 phoneHandle = 1;
            output.writeInt32(1, this.phoneHandle);
            // optional int32 accountHandle = 2;
            output.writeInt32(2, this.accountHandle);
            // optional int32 conferenceHandle = 3;
            output.writeInt32(3, this.conferenceHandle);
            // Adds whatever the superclass contributes, matching the super call at the start of
            // computeSerializedSize. The two methods must stay paired so the computed size matches
            // the bytes written.
            super.writeTo(output);
        }
        /**
         * Must give exactly the byte count writeTo emits. Each int32 costs one tag byte plus its
         * varint: phoneHandle 5 costs 2 bytes, 300 costs 3, and any negative value costs 11,
         * because negative int32 values are sign-extended to a ten-byte varint.
         */
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.conferenceHandle);
            return size;
        }
        @Override
        public ConferenceEvents mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            // Reads one tag per pass. Each tag is (field number << 3) | wire type, so each case
            // label below pairs a field with its encoding.
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input or the current length limit is exhausted, which is the
                    // normal end of the message.
                    case 0:
                        return this;
                    
                    // 8 is field 1 with wire type 0 (varint): 1 << 3 | 0. A later occurrence of
                    // the same field overwrites the earlier value.
                    case 8:
                        
                        this.phoneHandle = input.readInt32();
                        break;
                    // 16 is field 2 varint and 24 is field 3 varint. If a field arrives with a
                    // different wire type, its tag differs, so it falls to the default branch and
                    // is skipped.
                    case 16:
                        
                        this.accountHandle = input.readInt32();
                        break;
                    case 24:
                        
                        this.conferenceHandle = input.readInt32();
                        break;
                    default:
                        // Any other tag goes to parseUnknownField, which skips over its value, so
                        // the field is dropped. It returns false for an end-group tag, which ends
                        // this message.
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Top-level conference record. Scalar fields are 1 to 4, nested messages are 5 to 7, 9 and 10,
     * and participants at field 8 are repeated. Nested messages stay null until set or parsed,
     * while participants starts as a shared empty array.
     */
    public final static class ConferenceInfo extends MessageNano {

        private static volatile ConferenceInfo[] _emptyArray;
        /**
         * The first check runs without the lock as the fast path. Only callers that arrive while
         * the array is still null go into the synchronized block.
         */
        public static ConferenceInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string focusUri = 1;</code>
         */
        public String focusUri;
        /**
         * <code>optional int32 expirationTime = 2;</code>
         */
        public int expirationTime;
        /**
         * <code>optional int32 version = 3;</code>
         */
        public int version;
        /**
         * <code>optional enum conferenceStatus = 4;</code>
         */
        public int conferenceStatus;
        /**
         * <code>optional ConferenceDescription conferenceDescription = 5;</code>
         */
        public ConferenceDescription conferenceDescription;
        /**
         * <code>optional ConferenceHostInfo hostInfo = 6;</code>
         */
        public ConferenceHostInfo hostInfo;
        /**
         * <code>optional ConferenceState conferenceState = 7;</code>
         */
        public ConferenceState conferenceState;
        /**
         * <code>repeated ConferenceParticipant participants = 8;</code>
         */
        public ConferenceParticipant[] participants;
        /**
         * <code>optional ConferenceSidebarByRef sidebarsByReference = 9;</code>
         */
        public ConferenceSidebarByRef sidebarsByReference;
        /**
         * <code>optional ConferenceSidebarByVal sidebarsByValue = 10;</code>
         */
        public ConferenceSidebarByVal sidebarsByValue;
        /**
         * Because construction goes through clear, a fresh instance writes all four scalar fields
         * and none of the nested or repeated ones.
         */
        public ConferenceInfo()
        {
            clear();
        }
        /**
         * Parses a whole encoded ConferenceInfo in one recursive pass through the nested mergeFrom
         * methods, including every participant, endpoint and sidebar.
         */
        public static ConferenceInfo parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceInfo(), data);
        }
        public static ConferenceInfo parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceInfo().mergeFrom(input);
        }
        public ConferenceInfo clear()
        {
            // Strings start as the empty string. That still encodes as a two-byte field (tag and
            // zero length), because nothing in writeTo skips it.
            focusUri = "";
            expirationTime = 0;
            version = 0;
            conferenceStatus = 0;
            // Nested messages start null, which writeTo and computeSerializedSize both treat as
            // absent. mergeFrom allocates each one only when its tag appears.
            conferenceDescription = null;
            hostInfo = null;
            conferenceState = null;
            // Starts as the shared array from ConferenceParticipant.emptyArray. It has zero
            // length, so it cannot be filled in place; assign a new array to add participants.
            participants = ConferenceParticipant.emptyArray();
            sidebarsByReference = null;
            sidebarsByValue = null;
            cachedSize = -1;
            return this;
        }
        /**
         * Always emits scalar fields 1 to 4, each nested message only when non-null, and one
         * length-delimited record per non-null participant, all in field-number order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string focusUri = 1;
            output.writeString(1, this.focusUri);
            // optional int32 expirationTime = 2;
            output.writeInt32(2, this.expirationTime);
            // optional int32 version = 3;
            output.writeInt32(3, this.version);
            // optional enum conferenceStatus = 4;
            output.writeInt32(4, this.conferenceStatus);
            // optional ConferenceDescription conferenceDescription = 5;
            if (this.conferenceDescription != null)
            {
                // writeMessage writes the tag, then the nested message's cached size as a varint,
                // then its bytes. The cached size comes from the size pass, so the tree's size
                // must be computed after its last change and before writing, as
                // MessageNano.toByteArray does.
                output.writeMessage(5, this.conferenceDescription);
            }
            // optional ConferenceHostInfo hostInfo = 6;
            if (this.hostInfo != null)
            {
                output.writeMessage(6, this.hostInfo);
            }
            // optional ConferenceState conferenceState = 7;
            if (this.conferenceState != null)
            {
                output.writeMessage(7, this.conferenceState);
            }
            // repeated ConferenceParticipant participants = 8;
            if (this.participants != null && this.participants.length > 0)
            {
                // Each participant becomes its own field-8 record rather than one packed block, so
                // a reader sees them as consecutive occurrences of tag 66.
                for (int finalIndex0 = 0; finalIndex0 < this.participants.length; ++finalIndex0)
                {
                    ConferenceParticipant element = this.participants[finalIndex0];
                    // Null slots are skipped here and in computeSerializedSize alike, which keeps
                    // the two equal. A parsed copy can therefore be shorter than the array that
                    // was written.
                    if (element != null)
                    {
                        output.writeMessage(8, element);
                    }
                }
            }
            // optional ConferenceSidebarByRef sidebarsByReference = 9;
            if (this.sidebarsByReference != null)
            {
                output.writeMessage(9, this.sidebarsByReference);
            }
            // optional ConferenceSidebarByVal sidebarsByValue = 10;
            if (this.sidebarsByValue != null)
            {
                output.writeMessage(10, this.sidebarsByValue);
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            // Sums the same pieces writeTo emits, under the same null checks. For a message field,
            // computeMessageSize adds the tag byte, the length varint and the nested size: a
            // description whose own size is 10 costs 1 + 1 + 10 = 12 bytes.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.focusUri);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.expirationTime);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.version);
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.conferenceStatus);
            if (this.conferenceDescription != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.conferenceDescription);
            }
            if (this.hostInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.hostInfo);
            }
            if (this.conferenceState != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.conferenceState);
            }
            // Loops with the same null filter as writeTo. The nested size calls made here also
            // refresh each participant's cached size, which writeMessage then relies on.
            if (this.participants != null && this.participants.length > 0)
            {
                for (int i = 0; i < this.participants.length; ++i)
                {
                    ConferenceParticipant element = this.participants[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            if (this.sidebarsByReference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.sidebarsByReference);
            }
            if (this.sidebarsByValue != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.sidebarsByValue);
            }
            return size;
        }
        @Override
        public ConferenceInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            // Unlike ConferenceEvents, this loop also recurses. Each length-delimited nested field
            // hands the input to the child's mergeFrom under a length limit, and control returns
            // here when that child reads tag 0.
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    // 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2. Strings,
                    // nested messages and repeated messages all use wire type 2.
                    case 10:
                        
                        this.focusUri = input.readString();
                        break;
                    case 16:
                        
                        this.expirationTime = input.readInt32();
                        break;
                    case 24:
                        
                        this.version = input.readInt32();
                        break;
                    // 32 is field 4 varint. The enum value is read before it is checked, so an
                    // out-of-range value is still consumed from the input.
                    case 32:
                    {
                        int value = input.readInt32();
                        // Only 0, 1 and 2 are stored. Any other number is dropped silently, and
                        // conferenceStatus keeps whatever it held before, which is 0 after clear.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.conferenceStatus = value;
                            }
                            break;
                        }
                    }
                    break;
                    // 42 is field 5 length-delimited. readMessage limits reading to the prefixed
                    // length and runs the nested mergeFrom, whose readTag then returns 0 at the
                    // limit.
                    case 42:
                        
                        // The nested message is created only on first sight. If field 5 appears
                        // twice, the second occurrence merges into the same instance: scalars it
                        // carries overwrite and repeated fields it carries append.
                        if (this.conferenceDescription == null)
                        {
                            this.conferenceDescription = new ConferenceDescription();
                        }
                        input.readMessage(this.conferenceDescription);
                        break;
                    case 50:
                        
                        if (this.hostInfo == null)
                        {
                            this.hostInfo = new ConferenceHostInfo();
                        }
                        input.readMessage(this.hostInfo);
                        break;
                    case 58:
                        
                        if (this.conferenceState == null)
                        {
                            this.conferenceState = new ConferenceState();
                        }
                        input.readMessage(this.conferenceState);
                        break;
                    // 66 is field 8 length-delimited. A run of consecutive participant records is
                    // read in one batch, so the array grows once per run rather than once per
                    // element.
                    case 66:
                    {
                        
                        // getRepeatedFieldArrayLength looks ahead and counts how many records in a
                        // row carry tag 66, including the one whose tag was just read. It then
                        // returns the input to the start of that first value.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        // Existing participants are kept and the new run is appended, so merging
                        // two inputs concatenates their participant lists.
                        int i = this.participants == null ? 0 : this.participants.length;
                        // Example: with 2 participants already held and a run of 3, the new array
                        // has 5 slots. Slots 0 and 1 are copied, slots 2 and 3 are read in the
                        // loop, and slot 4 is read after it.
                        ConferenceParticipant[] newArray = new ConferenceParticipant[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.participants, 0, newArray, 0, i);
                        }
                        // Every element except the last is followed by another tag 66. readTag
                        // consumes that tag so the next readMessage starts at a value.
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceParticipant();
                            input.readMessage(newArray[i]);
                            // The returned tag is not checked; the lookahead already showed it to
                            // be 66.
                            input.readTag();
                        }
                        // The last element is read without consuming a following tag. The outer
                        // loop reads that tag next and dispatches it normally.
                        newArray[i] = new ConferenceParticipant();
                        input.readMessage(newArray[i]);
                        // The field is replaced only after the whole run has parsed. If a read
                        // throws, participants still points at the old array.
                        this.participants = newArray;
                        break;
                    }
                    case 74:
                        
                        if (this.sidebarsByReference == null)
                        {
                            this.sidebarsByReference = new ConferenceSidebarByRef();
                        }
                        input.readMessage(this.sidebarsByReference);
                        break;
                    case 82:
                        
                        if (this.sidebarsByValue == null)
                        {
                            this.sidebarsByValue = new ConferenceSidebarByVal();
                        }
                        input.readMessage(this.sidebarsByValue);
                        break;
                    // Unknown tags are skipped and not kept, so re-encoding an instance drops any
                    // field this class does not know.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * One participant: identifying strings, an enum status, and two repeated message lists.
     * Associated ConferenceUri records are at field 4 and ConferenceEndpoint records are at field
     * 8.
     */
    public final static class ConferenceParticipant extends MessageNano {

        private static volatile ConferenceParticipant[] _emptyArray;
        public static ConferenceParticipant[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceParticipant[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string uri = 1;</code>
         */
        public String uri;
        /**
         * <code>optional enum status = 2;</code>
         */
        public int status;
        /**
         * <code>optional string displayText = 3;</code>
         */
        public String displayText;
        /**
         * <code>repeated ConferenceUri associatedAors = 4;</code>
         */
        public ConferenceUri[] associatedAors;
        /**
         * <code>optional string roles = 5;</code>
         */
        public String roles;
        /**
         * <code>optional string languages = 6;</code>
         */
        public String languages;
        /**
         * <code>optional string cascadedFocus = 7;</code>
         */
        public String cascadedFocus;
        /**
         * <code>repeated ConferenceEndpoint endpoints = 8;</code>
         */
        public ConferenceEndpoint[] endpoints;
        /**
         * Built through clear, so both lists start empty and every string starts empty.
         */
        public ConferenceParticipant()
        {
            clear();
        }
        /**
         * Parses one participant record on its own, such as the bytes of a single field-8 value
         * from a ConferenceInfo.
         */
        public static ConferenceParticipant parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceParticipant(), data);
        }
        public static ConferenceParticipant parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceParticipant().mergeFrom(input);
        }
        public ConferenceParticipant clear()
        {
            uri = "";
            status = 0;
            displayText = "";
            associatedAors = ConferenceUri.emptyArray();
            roles = "";
            languages = "";
            cascadedFocus = "";
            // Both repeated fields start as their class's shared empty array. Parsing replaces
            // them with new arrays rather than filling them.
            endpoints = ConferenceEndpoint.emptyArray();
            cachedSize = -1;
            return this;
        }
        /**
         * Writes in field-number order, so the repeated field 4 falls between scalar fields 3 and
         * 5. This reader switches on each tag, so it would accept any order, but the output stays
         * sorted by field number.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string uri = 1;
            output.writeString(1, this.uri);
            // optional enum status = 2;
            output.writeInt32(2, this.status);
            // optional string displayText = 3;
            output.writeString(3, this.displayText);
            // repeated ConferenceUri associatedAors = 4;
            if (this.associatedAors != null && this.associatedAors.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.associatedAors.length; ++finalIndex0)
                {
                    ConferenceUri element = this.associatedAors[finalIndex0];
                    if (element != null)
                    {
                        // Each associated record gets tag 34 (field 4, wire type 2) and its cached
                        // size as a length prefix.
                        output.writeMessage(4, element);
                    }
                }
            }
            // optional string roles = 5;
            output.writeString(5, this.roles);
            // optional string languages = 6;
            output.writeString(6, this.languages);
            // optional string cascadedFocus = 7;
            output.writeString(7, this.cascadedFocus);
            // repeated ConferenceEndpoint endpoints = 8;
            if (this.endpoints != null && this.endpoints.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.endpoints.length; ++finalIndex0)
                {
                    ConferenceEndpoint element = this.endpoints[finalIndex0];
                    if (element != null)
                    {
                        output.writeMessage(8, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            // A string costs a tag byte, a length varint and its UTF-8 bytes. A uri of 20 ASCII
            // characters costs 1 + 1 + 20 = 22 bytes, and an empty one costs 2.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.displayText);
            if (this.associatedAors != null && this.associatedAors.length > 0)
            {
                for (int i = 0; i < this.associatedAors.length; ++i)
                {
                    ConferenceUri element = this.associatedAors[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            size += CodedOutputByteBufferNano.computeStringSize(5, this.roles);
            size += CodedOutputByteBufferNano.computeStringSize(6, this.languages);
            size += CodedOutputByteBufferNano.computeStringSize(7, this.cascadedFocus);
            if (this.endpoints != null && this.endpoints.length > 0)
            {
                for (int i = 0; i < this.endpoints.length; ++i)
                {
                    ConferenceEndpoint element = this.endpoints[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            return size;
        }
        @Override
        public ConferenceParticipant mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            // Reads until tag 0. When called through readMessage, that 0 marks the end of this
            // participant's length-prefixed record, not of the whole input.
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    // 10 is field 1 length-delimited, the uri. Each string field here overwrites
                    // the previous value when it repeats.
                    case 10:
                        
                        this.uri = input.readString();
                        break;
                    // 16 is field 2 varint. status accepts 0 to 2 and ignores other values after
                    // consuming them.
                    case 16:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.status = value;
                            }
                            break;
                        }
                    }
                    break;
                    case 26:
                        
                        this.displayText = input.readString();
                        break;
                    // 34 is field 4 length-delimited. The batch read appends to associatedAors
                    // exactly as the participant batch in ConferenceInfo does.
                    case 34:
                    {
                        
                        // The lookahead counts only an unbroken run of tag 34. If another field
                        // sits between two associated records, the second starts a new run and a
                        // second append.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.associatedAors == null ? 0 : this.associatedAors.length;
                        ConferenceUri[] newArray = new ConferenceUri[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.associatedAors, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceUri();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceUri();
                        input.readMessage(newArray[i]);
                        this.associatedAors = newArray;
                        break;
                    }
                    case 42:
                        
                        this.roles = input.readString();
                        break;
                    case 50:
                        
                        this.languages = input.readString();
                        break;
                    case 58:
                        
                        this.cascadedFocus = input.readString();
                        break;
                    // 66 here is field 8 of a participant, the endpoints list. Tags only have
                    // meaning inside the message being read, so the same number means participants
                    // one level up.
                    case 66:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int i = this.endpoints == null ? 0 : this.endpoints.length;
                        ConferenceEndpoint[] newArray = new ConferenceEndpoint[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.endpoints, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceEndpoint();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceEndpoint();
                        input.readMessage(newArray[i]);
                        this.endpoints = newArray;
                        break;
                    }
                    // Unknown fields inside a participant are skipped, and the surrounding
                    // ConferenceInfo never sees them.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * One endpoint of a participant. It has strings, four enum fields with different accepted
     * ranges, three ConferenceEndpointAction sub-messages at fields 4, 7 and 9, and media and call
     * sub-messages at fields 10 and 11.
     */
    public final static class ConferenceEndpoint extends MessageNano {

        private static volatile ConferenceEndpoint[] _emptyArray;
        public static ConferenceEndpoint[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceEndpoint[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string uri = 1;</code>
         */
        public String uri;
        /**
         * <code>optional enum state = 2;</code>
         */
        public int state;
        /**
         * <code>optional string displayText = 3;</code>
         */
        public String displayText;
        /**
         * <code>optional ConferenceEndpointAction reffered = 4;</code>
         */
        public ConferenceEndpointAction reffered;
        /**
         * <code>optional enum status = 5;</code>
         */
        public int status;
        /**
         * <code>optional enum joinMethod = 6;</code>
         */
        public int joinMethod;
        /**
         * <code>optional ConferenceEndpointAction joinInfo = 7;</code>
         */
        public ConferenceEndpointAction joinInfo;
        /**
         * <code>optional enum disconnectionMethod = 8;</code>
         */
        public int disconnectionMethod;
        /**
         * <code>optional ConferenceEndpointAction disconnectionInfo = 9;</code>
         */
        public ConferenceEndpointAction disconnectionInfo;
        /**
         * <code>optional ConferenceMedia media = 10;</code>
         */
        public ConferenceMedia media;
        /**
         * <code>optional ConferenceCallInfo callInfo = 11;</code>
         */
        public ConferenceCallInfo callInfo;
        /**
         * Construction goes through clear, so all five sub-messages start null and all four enums
         * start at 0.
         */
        public ConferenceEndpoint()
        {
            clear();
        }
        public static ConferenceEndpoint parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceEndpoint(), data);
        }
        public static ConferenceEndpoint parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceEndpoint().mergeFrom(input);
        }
        /**
         * Resets the five nested sub-message fields to null and the four enums to 0. Dropping the
         * sub-messages means a later merge allocates fresh instances instead of merging into old
         * ones.
         */
        public ConferenceEndpoint clear()
        {
            uri = "";
            state = 0;
            displayText = "";
            // The three action fields share one message type but are separate instances once
            // parsed. Each is allocated only when its own tag arrives.
            reffered = null;
            status = 0;
            joinMethod = 0;
            joinInfo = null;
            disconnectionMethod = 0;
            disconnectionInfo = null;
            media = null;
            callInfo = null;
            cachedSize = -1;
            return this;
        }
        /**
         * Enum fields are written as plain int32, so any int a caller stores goes out even if
         * mergeFrom would reject it on the way back in. Example: status 9 is written, mergeFrom
         * drops it, and a round trip yields 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string uri = 1;
            output.writeString(1, this.uri);
            // optional enum state = 2;
            output.writeInt32(2, this.state);
            // optional string displayText = 3;
            output.writeString(3, this.displayText);
            // optional ConferenceEndpointAction reffered = 4;
            if (this.reffered != null)
            {
                output.writeMessage(4, this.reffered);
            }
            // optional enum status = 5;
            output.writeInt32(5, this.status);
            // optional enum joinMethod = 6;
            output.writeInt32(6, this.joinMethod);
            // optional ConferenceEndpointAction joinInfo = 7;
            if (this.joinInfo != null)
            {
                output.writeMessage(7, this.joinInfo);
            }
            // optional enum disconnectionMethod = 8;
            output.writeInt32(8, this.disconnectionMethod);
            // optional ConferenceEndpointAction disconnectionInfo = 9;
            if (this.disconnectionInfo != null)
            {
                output.writeMessage(9, this.disconnectionInfo);
            }
            // optional ConferenceMedia media = 10;
            if (this.media != null)
            {
                output.writeMessage(10, this.media);
            }
            // optional ConferenceCallInfo callInfo = 11;
            if (this.callInfo != null)
            {
                output.writeMessage(11, this.callInfo);
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            // Adds nested sizes only for non-null sub-messages, using the same checks writeTo
            // uses.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.state);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.displayText);
            if (this.reffered != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.reffered);
            }
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.status);
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.joinMethod);
            if (this.joinInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.joinInfo);
            }
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.disconnectionMethod);
            if (this.disconnectionInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.disconnectionInfo);
            }
            if (this.media != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.media);
            }
            if (this.callInfo != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.callInfo);
            }
            return size;
        }
        @Override
        public ConferenceEndpoint mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            // Same tag loop as the other messages; the four enum cases each read and then filter
            // their value.
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.uri = input.readString();
                        break;
                    // 16 is field 2 varint. state accepts 0 to 2.
                    case 16:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.state = value;
                            }
                            break;
                        }
                    }
                    break;
                    case 26:
                        
                        this.displayText = input.readString();
                        break;
                    // 34 is field 4, the reffered action. If an instance is already set, the new
                    // record is merged into it.
                    case 34:
                        
                        if (this.reffered == null)
                        {
                            this.reffered = new ConferenceEndpointAction();
                        }
                        input.readMessage(this.reffered);
                        break;
                    // 40 is field 5 varint. status accepts nine values, 0 to 8, the widest range
                    // in these messages.
                    case 40:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            {
                                this.status = value;
                            }
                            break;
                        }
                    }
                    break;
                    // 48 is field 6 varint. joinMethod accepts 0 to 2.
                    case 48:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.joinMethod = value;
                            }
                            break;
                        }
                    }
                    break;
                    case 58:
                        
                        if (this.joinInfo == null)
                        {
                            this.joinInfo = new ConferenceEndpointAction();
                        }
                        input.readMessage(this.joinInfo);
                        break;
                    // 64 is field 8 varint. disconnectionMethod accepts 0 to 3.
                    case 64:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            {
                                this.disconnectionMethod = value;
                            }
                            break;
                        }
                    }
                    break;
                    case 74:
                        
                        if (this.disconnectionInfo == null)
                        {
                            this.disconnectionInfo = new ConferenceEndpointAction();
                        }
                        input.readMessage(this.disconnectionInfo);
                        break;
                    // 82 and 90 are fields 10 and 11 length-delimited: 10 << 3 | 2 = 82 and 11 <<
                    // 3 | 2 = 90. Both still fit in one tag byte, as every tag up to field 15
                    // does.
                    case 82:
                        
                        if (this.media == null)
                        {
                            this.media = new ConferenceMedia();
                        }
                        input.readMessage(this.media);
                        break;
                    case 90:
                        
                        if (this.callInfo == null)
                        {
                            this.callInfo = new ConferenceCallInfo();
                        }
                        input.readMessage(this.callInfo);
                        break;
                    // Skipped fields do not reset anything; values read earlier in the same record
                    // stay set.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Four string fields for one call. All of them are always written, so even an empty instance
     * encodes to eight bytes.
     */
    public final static class ConferenceCallInfo extends MessageNano {

        private static volatile ConferenceCallInfo[] _emptyArray;
        public static ConferenceCallInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceCallInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string displayText = 1;</code>
         */
        public String displayText;
        /**
         * <code>optional string callId = 2;</code>
         */
        public String callId;
        /**
         * <code>optional string fromTag = 3;</code>
         */
        public String fromTag;
        /**
         * <code>optional string toTag = 4;</code>
         */
        public String toTag;
        public ConferenceCallInfo()
        {
            clear();
        }
        public static ConferenceCallInfo parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceCallInfo(), data);
        }
        public static ConferenceCallInfo parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceCallInfo().mergeFrom(input);
        }
        public ConferenceCallInfo clear()
        {
            // Every string resets to empty, and the size pass then counts 2 bytes for each.
            displayText = "";
            callId = "";
            fromTag = "";
            toTag = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string displayText = 1;
            output.writeString(1, this.displayText);
            // optional string callId = 2;
            output.writeString(2, this.callId);
            // optional string fromTag = 3;
            output.writeString(3, this.fromTag);
            // optional string toTag = 4;
            output.writeString(4, this.toTag);
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.displayText);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.callId);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.fromTag);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.toTag);
            return size;
        }
        @Override
        public ConferenceCallInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.displayText = input.readString();
                        break;
                    // 18 is field 2 length-delimited, 26 is field 3 and 34 is field 4. Each new
                    // occurrence replaces the earlier string.
                    case 18:
                        
                        this.callId = input.readString();
                        break;
                    case 26:
                        
                        this.fromTag = input.readString();
                        break;
                    case 34:
                        
                        this.toTag = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Three strings recorded for an endpoint action. time is held as text, and the code neither
     * parses nor checks any of the three.
     */
    public final static class ConferenceEndpointAction extends MessageNano {

        private static volatile ConferenceEndpointAction[] _emptyArray;
        public static ConferenceEndpointAction[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceEndpointAction[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string time = 1;</code>
         */
        public String time;
        /**
         * <code>optional string reason = 2;</code>
         */
        public String reason;
        /**
         * <code>optional string byUser = 3;</code>
         */
        public String byUser;
        public ConferenceEndpointAction()
        {
            clear();
        }
        public static ConferenceEndpointAction parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceEndpointAction(), data);
        }
        public static ConferenceEndpointAction parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceEndpointAction().mergeFrom(input);
        }
        public ConferenceEndpointAction clear()
        {
            time = "";
            reason = "";
            byUser = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string time = 1;
            output.writeString(1, this.time);
            // optional string reason = 2;
            output.writeString(2, this.reason);
            // optional string byUser = 3;
            output.writeString(3, this.byUser);
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            // Example: a time of 19 ASCII characters, an empty reason and a byUser of 5 characters
            // give 21 + 2 + 7 = 30 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, this.time);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.reason);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.byUser);
            return size;
        }
        @Override
        public ConferenceEndpointAction mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.time = input.readString();
                        break;
                    case 18:
                        
                        this.reason = input.readString();
                        break;
                    case 26:
                        
                        this.byUser = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * One media stream entry: three strings and two enum fields. It appears both under an endpoint
     * and in the availableMedia list of ConferenceDescription.
     */
    public final static class ConferenceMedia extends MessageNano {

        private static volatile ConferenceMedia[] _emptyArray;
        public static ConferenceMedia[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceMedia[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string label = 1;</code>
         */
        public String label;
        /**
         * <code>optional string displayText = 2;</code>
         */
        public String displayText;
        /**
         * <code>optional string srcId = 3;</code>
         */
        public String srcId;
        /**
         * <code>optional enum type = 4;</code>
         */
        public int type;
        /**
         * <code>optional enum status = 5;</code>
         */
        public int status;
        public ConferenceMedia()
        {
            clear();
        }
        public static ConferenceMedia parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceMedia(), data);
        }
        public static ConferenceMedia parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceMedia().mergeFrom(input);
        }
        public ConferenceMedia clear()
        {
            label = "";
            displayText = "";
            srcId = "";
            type = 0;
            status = 0;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string label = 1;
            output.writeString(1, this.label);
            // optional string displayText = 2;
            output.writeString(2, this.displayText);
            // optional string srcId = 3;
            output.writeString(3, this.srcId);
            // optional enum type = 4;
            output.writeInt32(4, this.type);
            // optional enum status = 5;
            output.writeInt32(5, this.status);
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.displayText);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.srcId);
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.status);
            return size;
        }
        @Override
        public ConferenceMedia mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.label = input.readString();
                        break;
                    case 18:
                        
                        this.displayText = input.readString();
                        break;
                    case 26:
                        
                        this.srcId = input.readString();
                        break;
                    // 32 is field 4 varint. type accepts 0 to 3.
                    case 32:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            {
                                this.type = value;
                            }
                            break;
                        }
                    }
                    break;
                    // 40 is field 5 varint. status accepts 0 to 4. A rejected value leaves the
                    // prior value in place rather than resetting it.
                    case 40:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            {
                                this.status = value;
                            }
                            break;
                        }
                    }
                    break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Conference description: four strings, two repeated ConferenceUri lists at fields 5 and 6, a
     * user count, and repeated ConferenceMedia at field 8. conferenceUris and serviceUris share a
     * type and are told apart only by tag.
     */
    public final static class ConferenceDescription extends MessageNano {

        private static volatile ConferenceDescription[] _emptyArray;
        public static ConferenceDescription[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceDescription[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string displayText = 1;</code>
         */
        public String displayText;
        /**
         * <code>optional string subject = 2;</code>
         */
        public String subject;
        /**
         * <code>optional string freeText = 3;</code>
         */
        public String freeText;
        /**
         * <code>optional string keywords = 4;</code>
         */
        public String keywords;
        /**
         * <code>repeated ConferenceUri conferenceUris = 5;</code>
         */
        public ConferenceUri[] conferenceUris;
        /**
         * <code>repeated ConferenceUri serviceUris = 6;</code>
         */
        public ConferenceUri[] serviceUris;
        /**
         * <code>optional int32 maxUserCount = 7;</code>
         */
        public int maxUserCount;
        /**
         * <code>repeated ConferenceMedia availableMedia = 8;</code>
         */
        public ConferenceMedia[] availableMedia;
        public ConferenceDescription()
        {
            clear();
        }
        public static ConferenceDescription parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceDescription(), data);
        }
        public static ConferenceDescription parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceDescription().mergeFrom(input);
        }
        public ConferenceDescription clear()
        {
            // Resets the four strings to empty, the three lists to their shared empty arrays, and
            // maxUserCount to 0.
            displayText = "";
            subject = "";
            freeText = "";
            keywords = "";
            // conferenceUris and serviceUris start as the same shared empty array instance.
            // Parsing gives each field its own new array, so they stop sharing once filled.
            conferenceUris = ConferenceUri.emptyArray();
            serviceUris = ConferenceUri.emptyArray();
            maxUserCount = 0;
            availableMedia = ConferenceMedia.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string displayText = 1;
            output.writeString(1, this.displayText);
            // optional string subject = 2;
            output.writeString(2, this.subject);
            // optional string freeText = 3;
            output.writeString(3, this.freeText);
            // optional string keywords = 4;
            output.writeString(4, this.keywords);
            // repeated ConferenceUri conferenceUris = 5;
            if (this.conferenceUris != null && this.conferenceUris.length > 0)
            {
                // All field-5 records are written before any field-6 record, so a reader sees each
                // list as one contiguous run and reads it in one batch.
                for (int finalIndex0 = 0; finalIndex0 < this.conferenceUris.length; ++finalIndex0)
                {
                    ConferenceUri element = this.conferenceUris[finalIndex0];
                    if (element != null)
                    {
                        output.writeMessage(5, element);
                    }
                }
            }
            // repeated ConferenceUri serviceUris = 6;
            if (this.serviceUris != null && this.serviceUris.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.serviceUris.length; ++finalIndex0)
                {
                    ConferenceUri element = this.serviceUris[finalIndex0];
                    if (element != null)
                    {
                        output.writeMessage(6, element);
                    }
                }
            }
            // optional int32 maxUserCount = 7;
            output.writeInt32(7, this.maxUserCount);
            // repeated ConferenceMedia availableMedia = 8;
            if (this.availableMedia != null && this.availableMedia.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.availableMedia.length; ++finalIndex0)
                {
                    ConferenceMedia element = this.availableMedia[finalIndex0];
                    if (element != null)
                    {
                        output.writeMessage(8, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.displayText);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.subject);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.freeText);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.keywords);
            if (this.conferenceUris != null && this.conferenceUris.length > 0)
            {
                for (int i = 0; i < this.conferenceUris.length; ++i)
                {
                    ConferenceUri element = this.conferenceUris[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            if (this.serviceUris != null && this.serviceUris.length > 0)
            {
                for (int i = 0; i < this.serviceUris.length; ++i)
                {
                    ConferenceUri element = this.serviceUris[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                    }
                }
            }
            // maxUserCount is always counted: 2 bytes for 0 and up to 11 for a negative count.
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.maxUserCount);
            if (this.availableMedia != null && this.availableMedia.length > 0)
            {
                for (int i = 0; i < this.availableMedia.length; ++i)
                {
                    ConferenceMedia element = this.availableMedia[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            return size;
        }
        @Override
        public ConferenceDescription mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            // The loop dispatches three repeated runs and five scalar fields. Only the repeated
            // cases grow arrays; the rest overwrite.
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.displayText = input.readString();
                        break;
                    case 18:
                        
                        this.subject = input.readString();
                        break;
                    case 26:
                        
                        this.freeText = input.readString();
                        break;
                    case 34:
                        
                        this.keywords = input.readString();
                        break;
                    // 42 is field 5. This run appends to conferenceUris.
                    case 42:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.conferenceUris == null ? 0 : this.conferenceUris.length;
                        ConferenceUri[] newArray = new ConferenceUri[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.conferenceUris, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceUri();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceUri();
                        input.readMessage(newArray[i]);
                        this.conferenceUris = newArray;
                        break;
                    }
                    // 50 is field 6. The batch logic is the same, but the records go to
                    // serviceUris.
                    case 50:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = this.serviceUris == null ? 0 : this.serviceUris.length;
                        ConferenceUri[] newArray = new ConferenceUri[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.serviceUris, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceUri();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceUri();
                        input.readMessage(newArray[i]);
                        this.serviceUris = newArray;
                        break;
                    }
                    // 56 is field 7 varint, stored without range checks.
                    case 56:
                        
                        this.maxUserCount = input.readInt32();
                        break;
                    // 66 is field 8 here, the availableMedia list, read as ConferenceMedia
                    // records.
                    case 66:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int i = this.availableMedia == null ? 0 : this.availableMedia.length;
                        ConferenceMedia[] newArray = new ConferenceMedia[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.availableMedia, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceMedia();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceMedia();
                        input.readMessage(newArray[i]);
                        this.availableMedia = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Host details: two strings and a repeated string list at field 3. Its list holds plain
     * strings rather than nested messages.
     */
    public final static class ConferenceHostInfo extends MessageNano {

        private static volatile ConferenceHostInfo[] _emptyArray;
        public static ConferenceHostInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceHostInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string displayText = 1;</code>
         */
        public String displayText;
        /**
         * <code>optional string webPage = 2;</code>
         */
        public String webPage;
        /**
         * <code>repeated string uris = 3;</code>
         */
        public String[] uris;
        public ConferenceHostInfo()
        {
            clear();
        }
        public static ConferenceHostInfo parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceHostInfo(), data);
        }
        public static ConferenceHostInfo parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceHostInfo().mergeFrom(input);
        }
        public ConferenceHostInfo clear()
        {
            displayText = "";
            webPage = "";
            // Starts as WireFormatNano.EMPTY_STRING_ARRAY, a shared zero-length array that parsing
            // replaces.
            uris = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string displayText = 1;
            output.writeString(1, this.displayText);
            // optional string webPage = 2;
            output.writeString(2, this.webPage);
            // repeated string uris = 3;
            if (this.uris != null && this.uris.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.uris.length; ++finalIndex0)
                {
                    String element = this.uris[finalIndex0];
                    if (element != null)
                    {
                        // Each non-null uri is its own field-3 record with tag 26. Null entries
                        // are left out.
                        output.writeString(3, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.displayText);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.webPage);
            // Sums the strings without tags, then adds one tag byte per counted string; one byte
            // suffices because tag 26 is below 128. Example: uris ab, null and xyz give dataSize
            // (1 + 2) + (1 + 3) = 7 and dataCount 2, so 9 bytes.
            if (this.uris != null && this.uris.length > 0)
            {
                // compute the size of the non-null elements
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.uris.length; ++i)
                {
                    String element = this.uris[i];
                    if (element != null)
                    {
                        ++dataCount;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per element
                size += dataCount * 1;
            }
            return size;
        }
        @Override
        public ConferenceHostInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.displayText = input.readString();
                        break;
                    case 18:
                        
                        this.webPage = input.readString();
                        break;
                    // 26 is field 3 length-delimited. The batch appends strings read straight from
                    // the input, with no per-element object to create.
                    case 26:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.uris == null ? 0 : this.uris.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.uris, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // The final string is read without consuming the following tag, which the
                        // outer loop handles next.
                        newArray[i] = input.readString();
                        this.uris = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Conference state: a user count and two flags. The bools are always written, so false still
     * costs two bytes each.
     */
    public final static class ConferenceState extends MessageNano {

        private static volatile ConferenceState[] _emptyArray;
        public static ConferenceState[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceState[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional int32 userCount = 1;</code>
         */
        public int userCount;
        /**
         * <code>optional bool active = 2;</code>
         */
        public boolean active;
        /**
         * <code>optional bool locked = 3;</code>
         */
        public boolean locked;
        public ConferenceState()
        {
            clear();
        }
        public static ConferenceState parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceState(), data);
        }
        public static ConferenceState parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceState().mergeFrom(input);
        }
        public ConferenceState clear()
        {
            userCount = 0;
            active = false;
            locked = false;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional int32 userCount = 1;
            output.writeInt32(1, this.userCount);
            // optional bool active = 2;
            output.writeBool(2, this.active);
            // optional bool locked = 3;
            output.writeBool(3, this.locked);
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.userCount);
            // computeBoolSize counts the tag byte plus one value byte, so each bool costs 2 bytes
            // whatever its value.
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.active);
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.locked);
            return size;
        }
        @Override
        public ConferenceState mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 8:
                        
                        this.userCount = input.readInt32();
                        break;
                    case 16:
                        
                        // 16 is field 2 varint. readBool treats any nonzero varint as true.
                        this.active = input.readBool();
                        break;
                    case 24:
                        
                        this.locked = input.readBool();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Sidebars given by reference: an enum status and a repeated list of ConferenceSidebarRef
     * records, each holding only a uri and display text.
     */
    public final static class ConferenceSidebarByRef extends MessageNano {

        private static volatile ConferenceSidebarByRef[] _emptyArray;
        public static ConferenceSidebarByRef[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceSidebarByRef[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional enum status = 1;</code>
         */
        public int status;
        /**
         * <code>repeated ConferenceSidebarRef sidebarConfs = 2;</code>
         */
        public ConferenceSidebarRef[] sidebarConfs;
        public ConferenceSidebarByRef()
        {
            clear();
        }
        public static ConferenceSidebarByRef parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceSidebarByRef(), data);
        }
        public static ConferenceSidebarByRef parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceSidebarByRef().mergeFrom(input);
        }
        public ConferenceSidebarByRef clear()
        {
            status = 0;
            sidebarConfs = ConferenceSidebarRef.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional enum status = 1;
            output.writeInt32(1, this.status);
            // repeated ConferenceSidebarRef sidebarConfs = 2;
            if (this.sidebarConfs != null && this.sidebarConfs.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.sidebarConfs.length; ++finalIndex0)
                {
                    ConferenceSidebarRef element = this.sidebarConfs[finalIndex0];
                    if (element != null)
                    {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
            if (this.sidebarConfs != null && this.sidebarConfs.length > 0)
            {
                for (int i = 0; i < this.sidebarConfs.length; ++i)
                {
                    ConferenceSidebarRef element = this.sidebarConfs[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }
        @Override
        public ConferenceSidebarByRef mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    // 8 is field 1 varint. status accepts 0 to 2.
                    case 8:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.status = value;
                            }
                            break;
                        }
                    }
                    break;
                    // 18 is field 2 length-delimited. Each run of records appends to sidebarConfs.
                    case 18:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.sidebarConfs == null ? 0 : this.sidebarConfs.length;
                        ConferenceSidebarRef[] newArray = new ConferenceSidebarRef[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.sidebarConfs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceSidebarRef();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceSidebarRef();
                        input.readMessage(newArray[i]);
                        this.sidebarConfs = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Sidebar reference holding a uri and display text. Both strings are always written, so an
     * empty instance encodes to four bytes.
     */
    public final static class ConferenceSidebarRef extends MessageNano {

        private static volatile ConferenceSidebarRef[] _emptyArray;
        public static ConferenceSidebarRef[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceSidebarRef[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string uri = 1;</code>
         */
        public String uri;
        /**
         * <code>optional string displayText = 2;</code>
         */
        public String displayText;
        public ConferenceSidebarRef()
        {
            clear();
        }
        public static ConferenceSidebarRef parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceSidebarRef(), data);
        }
        public static ConferenceSidebarRef parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceSidebarRef().mergeFrom(input);
        }
        public ConferenceSidebarRef clear()
        {
            uri = "";
            displayText = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string uri = 1;
            output.writeString(1, this.uri);
            // optional string displayText = 2;
            output.writeString(2, this.displayText);
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.displayText);
            return size;
        }
        @Override
        public ConferenceSidebarRef mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.uri = input.readString();
                        break;
                    case 18:
                        
                        this.displayText = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Sidebars given by value. The layout matches ConferenceSidebarByRef, with status at field 1
     * and a list at field 2, but the list holds full ConferenceSidebarVal records with their own
     * users.
     */
    public final static class ConferenceSidebarByVal extends MessageNano {

        private static volatile ConferenceSidebarByVal[] _emptyArray;
        public static ConferenceSidebarByVal[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceSidebarByVal[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional enum status = 1;</code>
         */
        public int status;
        /**
         * <code>repeated ConferenceSidebarVal sidebarConfs = 2;</code>
         */
        public ConferenceSidebarVal[] sidebarConfs;
        public ConferenceSidebarByVal()
        {
            clear();
        }
        public static ConferenceSidebarByVal parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceSidebarByVal(), data);
        }
        public static ConferenceSidebarByVal parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceSidebarByVal().mergeFrom(input);
        }
        public ConferenceSidebarByVal clear()
        {
            status = 0;
            sidebarConfs = ConferenceSidebarVal.emptyArray();
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional enum status = 1;
            output.writeInt32(1, this.status);
            // repeated ConferenceSidebarVal sidebarConfs = 2;
            if (this.sidebarConfs != null && this.sidebarConfs.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.sidebarConfs.length; ++finalIndex0)
                {
                    ConferenceSidebarVal element = this.sidebarConfs[finalIndex0];
                    if (element != null)
                    {
                        // The tag is 18, the same as the by-reference list; only the enclosing
                        // message decides which type the bytes are parsed as.
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
            if (this.sidebarConfs != null && this.sidebarConfs.length > 0)
            {
                for (int i = 0; i < this.sidebarConfs.length; ++i)
                {
                    ConferenceSidebarVal element = this.sidebarConfs[i];
                    if (element != null)
                    {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }
        @Override
        public ConferenceSidebarByVal mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 8:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.status = value;
                            }
                            break;
                        }
                    }
                    break;
                    case 18:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.sidebarConfs == null ? 0 : this.sidebarConfs.length;
                        ConferenceSidebarVal[] newArray = new ConferenceSidebarVal[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.sidebarConfs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = new ConferenceSidebarVal();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceSidebarVal();
                        input.readMessage(newArray[i]);
                        this.sidebarConfs = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Sidebar given by value: a uri, an enum status, and a repeated string list of users at field
     * 3.
     */
    public final static class ConferenceSidebarVal extends MessageNano {

        private static volatile ConferenceSidebarVal[] _emptyArray;
        public static ConferenceSidebarVal[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceSidebarVal[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string uri = 1;</code>
         */
        public String uri;
        /**
         * <code>optional enum status = 2;</code>
         */
        public int status;
        /**
         * <code>repeated string users = 3;</code>
         */
        public String[] users;
        public ConferenceSidebarVal()
        {
            clear();
        }
        public static ConferenceSidebarVal parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceSidebarVal(), data);
        }
        public static ConferenceSidebarVal parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceSidebarVal().mergeFrom(input);
        }
        public ConferenceSidebarVal clear()
        {
            uri = "";
            status = 0;
            users = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string uri = 1;
            output.writeString(1, this.uri);
            // optional enum status = 2;
            output.writeInt32(2, this.status);
            // repeated string users = 3;
            if (this.users != null && this.users.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.users.length; ++finalIndex0)
                {
                    String element = this.users[finalIndex0];
                    if (element != null)
                    {
                        output.writeString(3, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.status);
            // Uses the same tagless sum plus one tag byte per non-null user as ConferenceHostInfo.
            // A users array holding only nulls adds 0 bytes.
            if (this.users != null && this.users.length > 0)
            {
                // compute the size of the non-null elements
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.users.length; ++i)
                {
                    String element = this.users[i];
                    if (element != null)
                    {
                        ++dataCount;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per element
                size += dataCount * 1;
            }
            return size;
        }
        @Override
        public ConferenceSidebarVal mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.uri = input.readString();
                        break;
                    // 16 is field 2 varint. status accepts 0 to 2.
                    case 16:
                    {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            {
                                this.status = value;
                            }
                            break;
                        }
                    }
                    break;
                    case 26:
                    {
                        
                        // The lookahead counts consecutive tag-26 records, empty strings included,
                        // so a run of three empty users appends three empty strings.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.users == null ? 0 : this.users.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.users, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.users = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Conference policy: limits, a password flag, and two repeated string lists of participants.
     * Unlike the other messages, its clear sets a nonzero default.
     */
    public final static class ConferencePolicy extends MessageNano {

        private static volatile ConferencePolicy[] _emptyArray;
        public static ConferencePolicy[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferencePolicy[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional int32 maxUserCount = 1;</code>
         */
        public int maxUserCount;
        /**
         * <code>optional int32 duration = 2;</code>
         */
        public int duration;
        /**
         * <code>optional bool passwordProtected = 3;</code>
         */
        public boolean passwordProtected;
        /**
         * <code>repeated string notAllowedParticipants = 4;</code>
         */
        public String[] notAllowedParticipants;
        /**
         * <code>repeated string needApprovalParticipants = 5;</code>
         */
        public String[] needApprovalParticipants;
        public ConferencePolicy()
        {
            clear();
        }
        public static ConferencePolicy parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferencePolicy(), data);
        }
        public static ConferencePolicy parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferencePolicy().mergeFrom(input);
        }
        public ConferencePolicy clear()
        {
            // maxUserCount starts at 25, not 0, so a new instance or one parsed from input without
            // field 1 reports 25. writeTo always writes field 1, so the value survives a round
            // trip, and an explicit 0 does come back as 0.
            maxUserCount = 25;
            duration = 0;
            passwordProtected = false;
            notAllowedParticipants = WireFormatNano.EMPTY_STRING_ARRAY;
            needApprovalParticipants = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional int32 maxUserCount = 1;
            output.writeInt32(1, this.maxUserCount);
            // optional int32 duration = 2;
            output.writeInt32(2, this.duration);
            // optional bool passwordProtected = 3;
            output.writeBool(3, this.passwordProtected);
            // repeated string notAllowedParticipants = 4;
            if (this.notAllowedParticipants != null && this.notAllowedParticipants.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.notAllowedParticipants.length; ++finalIndex0)
                {
                    String element = this.notAllowedParticipants[finalIndex0];
                    // Null entries are skipped, matching the size pass, which counts only non-null
                    // strings.
                    if (element != null)
                    {
                        output.writeString(4, element);
                    }
                }
            }
            // repeated string needApprovalParticipants = 5;
            if (this.needApprovalParticipants != null && this.needApprovalParticipants.length > 0)
            {
                for (int finalIndex0 = 0; finalIndex0 < this.needApprovalParticipants.length; ++finalIndex0)
                {
                    String element = this.needApprovalParticipants[finalIndex0];
                    if (element != null)
                    {
                        output.writeString(5, element);
                    }
                }
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.maxUserCount);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.duration);
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.passwordProtected);
            // Both lists are sized the same way: tagless string sizes plus one tag byte each,
            // since tags 34 and 42 are both below 128.
            if (this.notAllowedParticipants != null && this.notAllowedParticipants.length > 0)
            {
                // compute the size of the non-null elements
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.notAllowedParticipants.length; ++i)
                {
                    String element = this.notAllowedParticipants[i];
                    if (element != null)
                    {
                        ++dataCount;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per element
                size += dataCount * 1;
            }
            if (this.needApprovalParticipants != null && this.needApprovalParticipants.length > 0)
            {
                // compute the size of the non-null elements
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.needApprovalParticipants.length; ++i)
                {
                    String element = this.needApprovalParticipants[i];
                    if (element != null)
                    {
                        ++dataCount;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // one tag byte per element
                size += dataCount * 1;
            }
            return size;
        }
        @Override
        public ConferencePolicy mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 8:
                        
                        this.maxUserCount = input.readInt32();
                        break;
                    case 16:
                        
                        this.duration = input.readInt32();
                        break;
                    case 24:
                        
                        this.passwordProtected = input.readBool();
                        break;
                    // 34 is field 4 and 42 is field 5. Each run of consecutive records appends to
                    // its own list.
                    case 34:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.notAllowedParticipants == null ? 0 : this.notAllowedParticipants.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.notAllowedParticipants, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.notAllowedParticipants = newArray;
                        break;
                    }
                    case 42:
                    {
                        
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.needApprovalParticipants == null ? 0 : this.needApprovalParticipants.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0)
                        {
                            System.arraycopy(this.needApprovalParticipants, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; ++i)
                        {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.needApprovalParticipants = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * A uri with display text and purpose. The same type serves associatedAors, conferenceUris and
     * serviceUris.
     */
    public final static class ConferenceUri extends MessageNano {

        private static volatile ConferenceUri[] _emptyArray;
        public static ConferenceUri[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceUri[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional string uri = 1;</code>
         */
        public String uri;
        /**
         * <code>optional string displayText = 2;</code>
         */
        public String displayText;
        /**
         * <code>optional string purpose = 3;</code>
         */
        public String purpose;
        public ConferenceUri()
        {
            clear();
        }
        public static ConferenceUri parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceUri(), data);
        }
        public static ConferenceUri parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceUri().mergeFrom(input);
        }
        /**
         * All three strings reset to empty. Because every one is always written, a cleared
         * instance encodes to six bytes.
         */
        public ConferenceUri clear()
        {
            uri = "";
            displayText = "";
            purpose = "";
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional string uri = 1;
            output.writeString(1, this.uri);
            // optional string displayText = 2;
            output.writeString(2, this.displayText);
            // optional string purpose = 3;
            output.writeString(3, this.purpose);
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.displayText);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.purpose);
            return size;
        }
        @Override
        public ConferenceUri mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 10:
                        
                        this.uri = input.readString();
                        break;
                    case 18:
                        
                        this.displayText = input.readString();
                        break;
                    case 26:
                        
                        this.purpose = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        
    }
    /**
     * Request wrapper: a phone handle plus four optional request messages, nested as inner classes
     * at fields 2 to 5. The code writes every non-null request and parses every one present, so
     * nothing here limits a message to a single request.
     */
    public final static class ConferenceApi extends MessageNano {

        private static volatile ConferenceApi[] _emptyArray;
        public static ConferenceApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * <code>optional int32 phoneHandle = 1;</code>
         */
        public int phoneHandle;
        /**
         * <code>optional CreateServerConference createServerConference = 2;</code>
         */
        public ConferenceApi.CreateServerConference createServerConference;
        /**
         * <code>optional SetConferenceFactoryAddress setConferenceFactoryAddress = 3;</code>
         */
        public ConferenceApi.SetConferenceFactoryAddress setConferenceFactoryAddress;
        /**
         * <code>optional Start start = 4;</code>
         */
        public ConferenceApi.Start start;
        /**
         * <code>optional AddToServerConference addToServerConference = 5;</code>
         */
        public ConferenceApi.AddToServerConference addToServerConference;
        public ConferenceApi()
        {
            clear();
        }
        public static ConferenceApi parseFrom(
                byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new ConferenceApi(), data);
        }
        public static ConferenceApi parseFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            return new ConferenceApi().mergeFrom(input);
        }
        /**
         * Sets every request field to null, so after clear only the phone handle is written.
         */
        public ConferenceApi clear()
        {
            phoneHandle = 0;
            createServerConference = null;
            setConferenceFactoryAddress = null;
            start = null;
            addToServerConference = null;
            cachedSize = -1;
            return this;
        }
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException
        {
            // optional int32 phoneHandle = 1;
            output.writeInt32(1, this.phoneHandle);
            // optional CreateServerConference createServerConference = 2;
            if (this.createServerConference != null)
            {
                // Each request is written only when set. A request whose fields are all 0 is still
                // a non-empty record, because its int fields are always encoded.
                output.writeMessage(2, this.createServerConference);
            }
            // optional SetConferenceFactoryAddress setConferenceFactoryAddress = 3;
            if (this.setConferenceFactoryAddress != null)
            {
                output.writeMessage(3, this.setConferenceFactoryAddress);
            }
            // optional Start start = 4;
            if (this.start != null)
            {
                output.writeMessage(4, this.start);
            }
            // optional AddToServerConference addToServerConference = 5;
            if (this.addToServerConference != null)
            {
                output.writeMessage(5, this.addToServerConference);
            }
            super.writeTo(output);
        }
        @Override
        protected int computeSerializedSize()
        {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.createServerConference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.createServerConference);
            }
            if (this.setConferenceFactoryAddress != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.setConferenceFactoryAddress);
            }
            if (this.start != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.start);
            }
            if (this.addToServerConference != null)
            {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.addToServerConference);
            }
            return size;
        }
        @Override
        public ConferenceApi mergeFrom(
                CodedInputByteBufferNano input) throws IOException
        {
            // Same tag loop as the data messages. Each request case allocates its inner class on
            // first sight and merges into it after that.
            while (true)
            {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    
                    case 8:
                        
                        this.phoneHandle = input.readInt32();
                        break;
                    // 18 is field 2, 26 is field 3, 34 is field 4 and 42 is field 5, all
                    // length-delimited. Each merges into an existing instance when one is already
                    // set.
                    case 18:
                        
                        if (this.createServerConference == null)
                        {
                            this.createServerConference = new ConferenceApi.CreateServerConference();
                        }
                        input.readMessage(this.createServerConference);
                        break;
                    case 26:
                        
                        if (this.setConferenceFactoryAddress == null)
                        {
                            this.setConferenceFactoryAddress = new ConferenceApi.SetConferenceFactoryAddress();
                        }
                        input.readMessage(this.setConferenceFactoryAddress);
                        break;
                    case 34:
                        
                        if (this.start == null)
                        {
                            this.start = new ConferenceApi.Start();
                        }
                        input.readMessage(this.start);
                        break;
                    case 42:
                        
                        if (this.addToServerConference == null)
                        {
                            this.addToServerConference = new ConferenceApi.AddToServerConference();
                        }
                        input.readMessage(this.addToServerConference);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag))
                        {
                            return this;
                        }
                        break;
                }
            }
        }
        /**
         * Request carrying one account handle at field 1. Its encoded form is at least 2 bytes,
         * because the handle is always written.
         */
        public final static class CreateServerConference extends MessageNano {

            private static volatile ConferenceApi.CreateServerConference[] _emptyArray;
            public static ConferenceApi.CreateServerConference[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConferenceApi.CreateServerConference[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * <code>optional int32 accountHandle = 1;</code>
             */
            public int accountHandle;
            /**
             * Construction through clear leaves accountHandle at 0 and the size uncomputed.
             */
            public CreateServerConference()
            {
                clear();
            }
            public static ConferenceApi.CreateServerConference parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException
            {
                return MessageNano.mergeFrom(new ConferenceApi.CreateServerConference(), data);
            }
            public static ConferenceApi.CreateServerConference parseFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                return new ConferenceApi.CreateServerConference().mergeFrom(input);
            }
            public ConferenceApi.CreateServerConference clear()
            {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException
            {
                // optional int32 accountHandle = 1;
                output.writeInt32(1, this.accountHandle);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize()
            {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
                return size;
            }
            @Override
            public ConferenceApi.CreateServerConference mergeFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                while (true)
                {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        
                        case 8:
                            
                            this.accountHandle = input.readInt32();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag))
                            {
                                return this;
                            }
                            break;
                    }
                }
            }
            
        }
        /**
         * Request pairing a conference handle at field 1 with a string address at field 2.
         */
        public final static class SetConferenceFactoryAddress extends MessageNano {

            private static volatile ConferenceApi.SetConferenceFactoryAddress[] _emptyArray;
            public static ConferenceApi.SetConferenceFactoryAddress[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConferenceApi.SetConferenceFactoryAddress[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * <code>optional int32 conference = 1;</code>
             */
            public int conference;
            /**
             * <code>optional string confFactoryAddress = 2;</code>
             */
            public String confFactoryAddress;
            public SetConferenceFactoryAddress()
            {
                clear();
            }
            public static ConferenceApi.SetConferenceFactoryAddress parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException
            {
                return MessageNano.mergeFrom(new ConferenceApi.SetConferenceFactoryAddress(), data);
            }
            public static ConferenceApi.SetConferenceFactoryAddress parseFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                return new ConferenceApi.SetConferenceFactoryAddress().mergeFrom(input);
            }
            public ConferenceApi.SetConferenceFactoryAddress clear()
            {
                conference = 0;
                confFactoryAddress = "";
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException
            {
                // optional int32 conference = 1;
                output.writeInt32(1, this.conference);
                // optional string confFactoryAddress = 2;
                output.writeString(2, this.confFactoryAddress);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize()
            {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.conference);
                // Example: conference 3 and an address of 12 ASCII characters give 2 + 14 = 16
                // bytes, so the enclosing field-3 record costs 1 + 1 + 16 = 18.
                size += CodedOutputByteBufferNano.computeStringSize(2, this.confFactoryAddress);
                return size;
            }
            @Override
            public ConferenceApi.SetConferenceFactoryAddress mergeFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                while (true)
                {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        
                        case 8:
                            
                            this.conference = input.readInt32();
                            break;
                        case 18:
                            
                            this.confFactoryAddress = input.readString();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag))
                            {
                                return this;
                            }
                            break;
                    }
                }
            }
            
        }
        /**
         * Request carrying only a conference handle at field 1.
         */
        public final static class Start extends MessageNano {

            private static volatile ConferenceApi.Start[] _emptyArray;
            public static ConferenceApi.Start[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConferenceApi.Start[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * <code>optional int32 conference = 1;</code>
             */
            public int conference;
            public Start()
            {
                clear();
            }
            public static ConferenceApi.Start parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException
            {
                return MessageNano.mergeFrom(new ConferenceApi.Start(), data);
            }
            public static ConferenceApi.Start parseFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                return new ConferenceApi.Start().mergeFrom(input);
            }
            public ConferenceApi.Start clear()
            {
                conference = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException
            {
                // optional int32 conference = 1;
                output.writeInt32(1, this.conference);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize()
            {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.conference);
                return size;
            }
            @Override
            public ConferenceApi.Start mergeFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                while (true)
                {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        
                        case 8:
                            
                            this.conference = input.readInt32();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag))
                            {
                                return this;
                            }
                            break;
                    }
                }
            }
            
        }
        /**
         * Request carrying a conference handle at field 1 and a conversation handle at field 2,
         * both int32.
         */
        public final static class AddToServerConference extends MessageNano {

            private static volatile ConferenceApi.AddToServerConference[] _emptyArray;
            public static ConferenceApi.AddToServerConference[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConferenceApi.AddToServerConference[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * <code>optional int32 conference = 1;</code>
             */
            public int conference;
            /**
             * <code>optional int32 conversation = 2;</code>
             */
            public int conversation;
            public AddToServerConference()
            {
                clear();
            }
            public static ConferenceApi.AddToServerConference parseFrom(
                    byte[] data) throws InvalidProtocolBufferNanoException
            {
                return MessageNano.mergeFrom(new ConferenceApi.AddToServerConference(), data);
            }
            public static ConferenceApi.AddToServerConference parseFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                return new ConferenceApi.AddToServerConference().mergeFrom(input);
            }
            public ConferenceApi.AddToServerConference clear()
            {
                conference = 0;
                conversation = 0;
                cachedSize = -1;
                return this;
            }
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException
            {
                // optional int32 conference = 1;
                output.writeInt32(1, this.conference);
                // optional int32 conversation = 2;
                output.writeInt32(2, this.conversation);
                super.writeTo(output);
            }
            @Override
            protected int computeSerializedSize()
            {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.conference);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.conversation);
                return size;
            }
            @Override
            public ConferenceApi.AddToServerConference mergeFrom(
                    CodedInputByteBufferNano input) throws IOException
            {
                while (true)
                {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        
                        case 8:
                            
                            this.conference = input.readInt32();
                            break;
                        // 16 is field 2 varint. Both handles overwrite the earlier value when they
                        // repeat.
                        case 16:
                            
                            this.conversation = input.readInt32();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag))
                            {
                                return this;
                            }
                            break;
                    }
                }
            }
            
        }
    }
}
