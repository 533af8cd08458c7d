/*
 * Defines the protobuf nano messages for multi-user chat: requests wrapped in
 * XmppMultiUserChatApi, a state reply in XmppMultiUserChatResult, notifications in
 * XmppMultiUserChatEvents, and shared records such as RoomBookmark, XmppParticipantState and
 * XmppMultiUserChatRoomState nested inside them. Every class keeps one contract: clear() sets
 * zero, an empty string, false, null or a shared empty array, writeTo emits only fields that
 * differ from those defaults, and computeSerializedSize applies the same tests so the size matches
 * the bytes. mergeFrom loops over tags until the input ends, overwriting scalars, merging into
 * existing submessages and appending to repeated arrays, so parsing into a used instance adds to
 * what it already holds. A nested message's length prefix comes from its cached size, so a
 * submessage edited after it was sized must be sized again before its parent is written.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Xmppmultiuserchat module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Xmppmultiuserchat {
    /**
     * One bookmark record of five fields. It travels as an element of
     * SetRoomBookmarks.roomBookmarks under field 2, and it has its own emptyArray() because that
     * parent uses a zero-length array, not null, as its cleared value.
     */
    public static final class RoomBookmark extends MessageNano {
        /**
         * Cache for the zero-length array that emptyArray() hands out. It is volatile so that a
         * thread reading a non-null value also sees a fully constructed array, which the
         * double-checked test in emptyArray() depends on.
         */
        private static volatile RoomBookmark[] _emptyArray;

        /**
         * Returns the same zero-length instance to every caller, so many cleared messages share
         * one array. Sharing cannot leak data between messages because a zero-length array has no
         * slots, and parents grow their lists by assigning a new array, never by storing into this
         * one.
         */
        public static RoomBookmark[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The lock is the library-wide LAZY_INIT_LOCK shared by every nano message class,
                // so first calls in different classes briefly wait on each other; the outer null
                // test keeps every later call free of locking.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Tested again under the lock because another thread may have filled the cache
                    // between the outer test and acquiring the lock; without this second test two
                    // different empty arrays could be published one after the other.
                    if (_emptyArray == null) {
                        _emptyArray = new RoomBookmark[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Fields 1 to 4 are strings. An empty string is the absent value, so a bookmark whose name
         * is empty is written without field 1 and still reads back identical.
         */
        public String name;
        public String jid;
        public String nickname;
        public String password;
        /**
         * Field 5 as a varint; only true reaches the wire, so false and a field that was never
         * sent decode the same way.
         */
        public boolean autojoin;

        /**
         * Calls clear() so every string starts as an empty string rather than null; writeTo and
         * computeSerializedSize call equals on each string and rely on it being non-null.
         */
        public RoomBookmark() {
            clear();
        }

        /**
         * Resets all five fields and returns this so calls can be chained. mergeFrom only touches
         * fields present in its input, so an instance reused for another parse without clearing
         * first keeps stale values from the earlier one.
         */
        public RoomBookmark clear() {
            name = "";
            jid = "";
            nickname = "";
            password = "";
            autojoin = false;
            // The value -1 marks the cached serialized size as unknown, forcing the next size
            // request to recompute rather than report the length of the contents that existed
            // before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits present fields in ascending field number. Each guard here must match the one in
         * computeSerializedSize, because a parent writes this message's length from that
         * computation and a mismatch would misalign every byte that follows in the parent.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A one-character ASCII name such as "a" costs three bytes: tag 10 (field 1 times 8
            // plus wire type 2), the length 1, then the character; an empty name costs nothing.
            if (!name.equals("")) {
                output.writeString(1, name);
            }
            if (!jid.equals("")) {
                output.writeString(2, jid);
            }
            if (!nickname.equals("")) {
                output.writeString(3, nickname);
            }
            // The string goes out as its UTF-8 bytes; its length prefix counts bytes, not
            // characters, so a character that encodes to two bytes adds two to the prefix.
            if (!password.equals("")) {
                output.writeString(4, password);
            }
            // Written only when true, as tag 40 followed by the byte 1, two bytes in total; false
            // adds nothing.
            if (autojoin) {
                output.writeBool(5, autojoin);
            }
            // Lets the base class add its own part after the known fields, kept last so field
            // numbers stay in ascending order.
            super.writeTo(output);
        }

        /**
         * Returns the exact byte count writeTo will produce, starting from the base class count.
         * With name "a", autojoin true and the other strings empty it adds 3 and 2, giving 5 bytes
         * beyond the base.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, name);
            }
            if (!jid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, jid);
            }
            if (!nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, nickname);
            }
            if (!password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, password);
            }
            if (autojoin) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, autojoin);
            }
            return size;
        }

        /**
         * Reads tags until the input ends. A tag is the field number times 8 plus the wire type,
         * so 10 is field 1 length-delimited, 18, 26 and 34 are fields 2 to 4, and 40 is field 5 as
         * a varint. A field repeated in the input keeps its last value.
         */
        @Override
        public RoomBookmark mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 only when the buffer, or the limit set by an enclosing
                    // readMessage, is exhausted, which is the normal end of this message.
                    case 0:
                        return this;
                    // Reached only when no numbered case matches, even though it is listed first,
                    // since the order of labels does not affect matching. Unknown field numbers
                    // and known numbers with an unexpected wire type both land here.
                    default: {
                        // parseUnknownField skips the field's bytes and returns false on an
                        // end-group tag, which ends parsing of this message at that point.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        name = input.readString();
                        break;
                    }
                    case 18: {
                        jid = input.readString();
                        break;
                    }
                    case 26: {
                        nickname = input.readString();
                        break;
                    }
                    case 34: {
                        password = input.readString();
                        break;
                    }
                    // readBool treats any nonzero varint as true, so a sender that encodes 2 still
                    // yields autojoin true.
                    case 40: {
                        autojoin = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance; malformed input throws
         * InvalidProtocolBufferNanoException instead of returning a partly filled message.
         */
        public static RoomBookmark parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomBookmark(), data);
        }

        /**
         * Parses from a reader the caller has already positioned; reading continues until that
         * reader's end or limit, so any unrelated trailing bytes would be taken as further fields
         * or skipped as unknown ones.
         */
        public static RoomBookmark parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new RoomBookmark().mergeFrom(input);
        }
    }

    /**
     * Declares no fields: writeTo and computeSerializedSize are not overridden, so the base
     * behaviour applies, and parsing discards whatever fields arrive. It is the element type of
     * the history arrays in Join and Accept, where only the number of elements survives a round
     * trip.
     */
    public static final class XmppMultiUserChatHistoryItem extends MessageNano {
        private static volatile XmppMultiUserChatHistoryItem[] _emptyArray;

        /**
         * Supplies the shared zero-length array that Join.clear() and Accept.clear() place in
         * their history fields, so a cleared request holds an empty array rather than null.
         */
        public static XmppMultiUserChatHistoryItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Same double-checked pattern as RoomBookmark.emptyArray(): the shared lock is
                // taken only while the cache is still null.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppMultiUserChatHistoryItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() for the same construction contract as the other classes, even though only
         * the cached size needs setting here.
         */
        public XmppMultiUserChatHistoryItem() {
            clear();
        }

        /**
         * Only the cached size needs resetting because there are no fields; returning this keeps
         * the chaining style of the other clear() methods.
         */
        public XmppMultiUserChatHistoryItem clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Every tag except 0 goes to parseUnknownField and is skipped; an element sent with fields
         * therefore parses to an empty object, and the skipped bytes are not retained anywhere.
         */
        @Override
        public XmppMultiUserChatHistoryItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
         * Parses a standalone byte array; the result carries no data, so the call mainly checks
         * that the bytes are well formed.
         */
        public static XmppMultiUserChatHistoryItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatHistoryItem(), data);
        }

        /**
         * Consumes fields from the reader up to its limit or end and keeps none of them.
         */
        public static XmppMultiUserChatHistoryItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppMultiUserChatHistoryItem().mergeFrom(input);
        }
    }

    /**
     * One participant snapshot: jid and nickname strings, three int32 codes and three flags. It
     * appears as each element of XmppMultiUserChatState.participants and as the state of
     * ParticipantAddedEvent and ParticipantUpdatedEvent.
     */
    public static final class XmppParticipantState extends MessageNano {
        /**
         * Cache for the zero-length array XmppMultiUserChatState.clear() assigns to participants.
         */
        private static volatile XmppParticipantState[] _emptyArray;

        /**
         * Hands out the shared empty participant array; the first callers take the library lock
         * only while the cache is null.
         */
        public static XmppParticipantState[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppParticipantState[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Strings for fields 1 and 2; an empty string means the field was not sent.
         */
        public String jid;
        public String nickname;
        /**
         * Fields 3 to 5 are plain int32 codes whose values are defined outside this file; 0 is
         * never written, so a code of 0 and an omitted code read back the same.
         */
        public int affiliation;
        public int role;
        public int presence;
        /**
         * Fields 6 to 8, each written only when true, so a merge can set them but never turn one
         * back to false.
         */
        public boolean isBanned;
        public boolean isKicked;
        public boolean isRemoved;

        /**
         * Runs clear() so the string fields start non-null, as writeTo and computeSerializedSize
         * require.
         */
        public XmppParticipantState() {
            clear();
        }

        /**
         * Returns every field to its default; needed before reusing an instance, since merging
         * only overwrites what the input contains and would leave an earlier participant's flags
         * set.
         */
        public XmppParticipantState clear() {
            jid = "";
            nickname = "";
            affiliation = 0;
            role = 0;
            presence = 0;
            isBanned = false;
            isKicked = false;
            isRemoved = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 8 in order with the same presence tests as computeSerializedSize, so
         * the parent's length prefix matches these bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!jid.equals("")) {
                output.writeString(1, jid);
            }
            if (!nickname.equals("")) {
                output.writeString(2, nickname);
            }
            // writeInt32 sign-extends negatives to 64 bits, so a negative code takes ten varint
            // bytes plus its tag, eleven in all, while a code of 3 takes two.
            if (affiliation != 0) {
                output.writeInt32(3, affiliation);
            }
            if (role != 0) {
                output.writeInt32(4, role);
            }
            if (presence != 0) {
                output.writeInt32(5, presence);
            }
            // A true flag costs two bytes, its tag and the byte 1; with all three flags true they
            // add six bytes.
            if (isBanned) {
                output.writeBool(6, isBanned);
            }
            if (isKicked) {
                output.writeBool(7, isKicked);
            }
            if (isRemoved) {
                output.writeBool(8, isRemoved);
            }
            super.writeTo(output);
        }

        /**
         * Sums tag and payload sizes for present fields. A participant with nickname "ab",
         * affiliation 1 and isBanned true adds 4 + 2 + 2 = 8 bytes beyond the base.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!jid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, jid);
            }
            if (!nickname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
            }
            if (affiliation != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, affiliation);
            }
            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, role);
            }
            if (presence != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, presence);
            }
            if (isBanned) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, isBanned);
            }
            if (isKicked) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, isKicked);
            }
            if (isRemoved) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, isRemoved);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are the strings, 24, 32 and 40 the int32 codes (fields 3 to 5 times 8),
         * and 48, 56 and 64 the flags; any other tag is skipped.
         */
        @Override
        public XmppParticipantState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        jid = input.readString();
                        break;
                    }
                    case 18: {
                        nickname = input.readString();
                        break;
                    }
                    case 24: {
                        // readInt32 keeps the low 32 bits of the varint, so a ten-byte negative
                        // written by writeInt32 reads back as the same negative int.
                        affiliation = input.readInt32();
                        break;
                    }
                    case 32: {
                        role = input.readInt32();
                        break;
                    }
                    case 40: {
                        presence = input.readInt32();
                        break;
                    }
                    case 48: {
                        isBanned = input.readBool();
                        break;
                    }
                    case 56: {
                        isKicked = input.readBool();
                        break;
                    }
                    case 64: {
                        isRemoved = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses one participant from a whole byte array; errors surface as
         * InvalidProtocolBufferNanoException.
         */
        public static XmppParticipantState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppParticipantState(), data);
        }

        /**
         * Parses one participant from a positioned reader, stopping at its limit or end.
         */
        public static XmppParticipantState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppParticipantState().mergeFrom(input);
        }
    }

    /**
     * Wraps the participant list as repeated field 1 and is the payload of
     * XmppMultiUserChatResult.GetState. It has no emptyArray() of its own because nothing here
     * holds it in an array.
     */
    public static final class XmppMultiUserChatState extends MessageNano {
        /**
         * Never null after clear(), but callers may assign null or leave null slots; writing and
         * sizing both skip those without failing.
         */
        public XmppParticipantState[] participants;

        /**
         * Runs clear() so participants starts as the shared empty array rather than null.
         */
        public XmppMultiUserChatState() {
            clear();
        }

        /**
         * Points participants at the shared empty array instead of allocating; growth always
         * assigns a new array, so the shared one is never written into.
         */
        public XmppMultiUserChatState clear() {
            participants = XmppParticipantState.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes one record per non-null participant; the array's order is the order on the wire
         * and the order a reader rebuilds.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Each non-null element becomes its own tag-10 record in array order; with three slots
            // of which one is null, two records are written and a reader gets an array of length
            // 2.
            if (participants != null && participants.length > 0) {
                for (int i = 0; i < participants.length; i++) {
                    XmppParticipantState element = participants[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Must skip exactly the same null slots as writeTo, otherwise a parent would declare a
         * length that differs from the bytes that follow.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (participants != null && participants.length > 0) {
                for (int i = 0; i < participants.length; i++) {
                    XmppParticipantState element = participants[i];
                    if (element != null) {
                        // computeMessageSize counts the tag, the element's length prefix and its
                        // body; an element holding only nickname "ab" costs 1 + 1 + 4 = 6 bytes.
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Tag 10 starts a run of participant records that are appended; every other tag is
         * skipped. Parsing the same bytes twice into one instance therefore doubles the list.
         */
        @Override
        public XmppMultiUserChatState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Counts this tag and every immediately following copy of tag 10, then
                        // rewinds the reader to just after the tag already read, so the count
                        // sizes the new array exactly; it is always at least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // i begins at the number already held, so new records land after the old
                        // ones. With 2 held and a run of 3, the new array has 5 slots and slots 2
                        // to 4 are filled below.
                        int i = participants == null ? 0 : participants.length;
                        XmppParticipantState[] newArray = new XmppParticipantState[i + arrayLength];
                        if (i != 0) {
                            // Copies the old references into the front of the new array; the
                            // earlier elements are shared, not duplicated.
                            System.arraycopy(participants, 0, newArray, 0, i);
                        }
                        // Fills every new slot except the last, each time reading one record and
                        // then the tag the count showed comes next; in the example this covers
                        // slots 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppParticipantState();
                            input.readMessage(newArray[i]);
                            // The result is discarded because it is known to be tag 10 again;
                            // consuming it is still required so the next readMessage starts at a
                            // length prefix rather than at a tag.
                            input.readTag();
                        }
                        // The last record of the run is read without consuming the tag after it,
                        // which belongs to another field or is the end; the outer loop's readTag
                        // must see that tag.
                        newArray[i] = new XmppParticipantState();
                        input.readMessage(newArray[i]);
                        // Assigned only after every record in the run was read, so an exception
                        // midway leaves the previous array in place.
                        participants = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a state from a whole byte array into a new instance.
         */
        public static XmppMultiUserChatState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatState(), data);
        }

        /**
         * Parses a state from a positioned reader; a fresh instance means no earlier participants
         * are carried over.
         */
        public static XmppMultiUserChatState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppMultiUserChatState().mergeFrom(input);
        }
    }

    /**
     * Room description record of four strings, one int32 code, eight flags and a participant
     * count, numbered 1 to 14; it is the payload of MultiUserChatRoomStateChangedEvent.
     */
    public static final class XmppMultiUserChatRoomState extends MessageNano {
        public String name;
        public String description;
        public String subject;
        /**
         * A string field like the three before it; nothing here parses or checks its contents.
         */
        public String creation;
        /**
         * An int32 code written as field 5; its values are defined outside this file and 0 is
         * omitted.
         */
        public int anonymousMode;
        public boolean isReady;
        public boolean isCreatedBySelf;
        public boolean isPersistent;
        public boolean isPublic;
        public boolean isOpen;
        public boolean isModerated;
        public boolean isPasswordProteced;
        public boolean isRecorded;
        /**
         * Field 14, independent of any participant array; nothing here keeps it equal to the
         * length of XmppMultiUserChatState.participants.
         */
        public int numberOfParticipants;

        /**
         * Runs clear() so all four strings start non-null.
         */
        public XmppMultiUserChatRoomState() {
            clear();
        }

        /**
         * Resets all fourteen fields; every flag returns to false, so a reused instance cannot
         * carry an earlier true into the next parse.
         */
        public XmppMultiUserChatRoomState clear() {
            name = "";
            description = "";
            subject = "";
            creation = "";
            anonymousMode = 0;
            isReady = false;
            isCreatedBySelf = false;
            isPersistent = false;
            isPublic = false;
            isOpen = false;
            isModerated = false;
            isPasswordProteced = false;
            isRecorded = false;
            numberOfParticipants = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 14 in order; every tag fits in one byte because the highest, 14 times
         * 8 = 112, is below 128.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!name.equals("")) {
                output.writeString(1, name);
            }
            if (!description.equals("")) {
                output.writeString(2, description);
            }
            if (!subject.equals("")) {
                output.writeString(3, subject);
            }
            if (!creation.equals("")) {
                output.writeString(4, creation);
            }
            if (anonymousMode != 0) {
                output.writeInt32(5, anonymousMode);
            }
            // Eight flags follow, each costing two bytes when true and nothing when false; a room
            // with every flag set adds 16 bytes.
            if (isReady) {
                output.writeBool(6, isReady);
            }
            if (isCreatedBySelf) {
                output.writeBool(7, isCreatedBySelf);
            }
            if (isPersistent) {
                output.writeBool(8, isPersistent);
            }
            if (isPublic) {
                output.writeBool(9, isPublic);
            }
            if (isOpen) {
                output.writeBool(10, isOpen);
            }
            if (isModerated) {
                output.writeBool(11, isModerated);
            }
            if (isPasswordProteced) {
                output.writeBool(12, isPasswordProteced);
            }
            if (isRecorded) {
                output.writeBool(13, isRecorded);
            }
            // A count of 300 needs a two-byte varint, so with its tag the field costs three bytes;
            // counts from 1 to 127 cost two.
            if (numberOfParticipants != 0) {
                output.writeInt32(14, numberOfParticipants);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same fourteen tests as writeTo. A room with name "r", isReady true and
         * numberOfParticipants 300 sizes to 3 + 2 + 3 = 8 bytes beyond the base.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, name);
            }
            if (!description.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, description);
            }
            if (!subject.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, subject);
            }
            if (!creation.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, creation);
            }
            if (anonymousMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, anonymousMode);
            }
            if (isReady) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, isReady);
            }
            if (isCreatedBySelf) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, isCreatedBySelf);
            }
            if (isPersistent) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, isPersistent);
            }
            if (isPublic) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, isPublic);
            }
            if (isOpen) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, isOpen);
            }
            if (isModerated) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, isModerated);
            }
            if (isPasswordProteced) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, isPasswordProteced);
            }
            if (isRecorded) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, isRecorded);
            }
            if (numberOfParticipants != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, numberOfParticipants);
            }
            return size;
        }

        /**
         * String fields use tags 10 to 34, the code 40, the flags 48 through 104 in steps of 8,
         * and the count 112; unknown tags are skipped.
         */
        @Override
        public XmppMultiUserChatRoomState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        name = input.readString();
                        break;
                    }
                    case 18: {
                        description = input.readString();
                        break;
                    }
                    case 26: {
                        subject = input.readString();
                        break;
                    }
                    case 34: {
                        creation = input.readString();
                        break;
                    }
                    case 40: {
                        // The last value wins if field 5 appears more than once in the input.
                        anonymousMode = input.readInt32();
                        break;
                    }
                    case 48: {
                        isReady = input.readBool();
                        break;
                    }
                    case 56: {
                        isCreatedBySelf = input.readBool();
                        break;
                    }
                    case 64: {
                        isPersistent = input.readBool();
                        break;
                    }
                    case 72: {
                        isPublic = input.readBool();
                        break;
                    }
                    case 80: {
                        isOpen = input.readBool();
                        break;
                    }
                    case 88: {
                        isModerated = input.readBool();
                        break;
                    }
                    case 96: {
                        isPasswordProteced = input.readBool();
                        break;
                    }
                    case 104: {
                        isRecorded = input.readBool();
                        break;
                    }
                    case 112: {
                        numberOfParticipants = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses room state from a whole byte array into a new instance.
         */
        public static XmppMultiUserChatRoomState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatRoomState(), data);
        }

        /**
         * Parses room state from a positioned reader, stopping at its limit or end.
         */
        public static XmppMultiUserChatRoomState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppMultiUserChatRoomState().mergeFrom(input);
        }
    }

    /**
     * Request envelope: fields 1 and 2 hold two handles and fields 3 to 22 hold optional request
     * bodies. Nothing here limits how many bodies are set; writeTo emits every non-null one in
     * field order and a reader gets all of them back.
     */
    public static final class XmppMultiUserChatApi extends MessageNano {
        /**
         * Int32 handles; 0 is the unset value and is not written, so a handle of 0 is
         * indistinguishable from none.
         */
        public int phoneHandle;
        public int accountHandle;
        /**
         * Each body is null until assigned or parsed. Null is the only absent marker for these, so
         * a body that is empty but non-null is still written and still arrives non-null.
         */
        public XmppMultiUserChatApi.Create create;
        public XmppMultiUserChatApi.Create2 create2;
        public XmppMultiUserChatApi.GetRoomList getRoomList;
        public XmppMultiUserChatApi.GetRoomBookmarks getRoomBookmarks;
        public XmppMultiUserChatApi.SetRoomBookmarks setRoomBookmarks;
        public XmppMultiUserChatApi.GetState getState;
        public XmppMultiUserChatApi.SendMessage sendMessage;
        public XmppMultiUserChatApi.Join join;
        public XmppMultiUserChatApi.Accept accept;
        public XmppMultiUserChatApi.Decline decline;
        public XmppMultiUserChatApi.Leave leave;
        public XmppMultiUserChatApi.Destroy destroy;
        public XmppMultiUserChatApi.Invite invite;
        public XmppMultiUserChatApi.Kick kick;
        public XmppMultiUserChatApi.ChangeJidAffiliation changeJidAffiliation;
        public XmppMultiUserChatApi.ChangeSubject changeSubject;
        public XmppMultiUserChatApi.RequestList requestList;
        public XmppMultiUserChatApi.RequestConfigurations requestConfigurations;
        public XmppMultiUserChatApi.SetConfigurations setConfigurations;
        public XmppMultiUserChatApi.GetRoomInfo getRoomInfo;

        /**
         * Runs clear() so every body starts null and both handles start at 0.
         */
        public XmppMultiUserChatApi() {
            clear();
        }

        /**
         * Drops every body reference instead of clearing the bodies, so objects still held
         * elsewhere keep their contents and the next parse allocates fresh ones.
         */
        public XmppMultiUserChatApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            create = null;
            create2 = null;
            getRoomList = null;
            getRoomBookmarks = null;
            setRoomBookmarks = null;
            getState = null;
            sendMessage = null;
            join = null;
            accept = null;
            decline = null;
            leave = null;
            destroy = null;
            invite = null;
            kick = null;
            changeJidAffiliation = null;
            changeSubject = null;
            requestList = null;
            requestConfigurations = null;
            setConfigurations = null;
            getRoomInfo = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the handles first, then the bodies in field order. Each body goes out as tag,
         * length and its own bytes, with the length taken from that body's cached size.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (accountHandle != 0) {
                output.writeInt32(2, accountHandle);
            }
            // An empty Create still costs two bytes here, tag 26 and length 0, and arrives as a
            // non-null Create on the reader.
            if (create != null) {
                output.writeMessage(3, create);
            }
            if (create2 != null) {
                output.writeMessage(4, create2);
            }
            if (getRoomList != null) {
                output.writeMessage(5, getRoomList);
            }
            if (getRoomBookmarks != null) {
                output.writeMessage(6, getRoomBookmarks);
            }
            if (setRoomBookmarks != null) {
                output.writeMessage(7, setRoomBookmarks);
            }
            if (getState != null) {
                output.writeMessage(8, getState);
            }
            if (sendMessage != null) {
                output.writeMessage(9, sendMessage);
            }
            if (join != null) {
                output.writeMessage(10, join);
            }
            if (accept != null) {
                output.writeMessage(11, accept);
            }
            if (decline != null) {
                output.writeMessage(12, decline);
            }
            if (leave != null) {
                output.writeMessage(13, leave);
            }
            if (destroy != null) {
                output.writeMessage(14, destroy);
            }
            if (invite != null) {
                output.writeMessage(15, invite);
            }
            // From field 16 on the tags need two bytes: 16 times 8 plus 2 = 130 is written as the
            // varint bytes 0x82 0x01.
            if (kick != null) {
                output.writeMessage(16, kick);
            }
            if (changeJidAffiliation != null) {
                output.writeMessage(17, changeJidAffiliation);
            }
            if (changeSubject != null) {
                output.writeMessage(18, changeSubject);
            }
            if (requestList != null) {
                output.writeMessage(19, requestList);
            }
            if (requestConfigurations != null) {
                output.writeMessage(20, requestConfigurations);
            }
            if (setConfigurations != null) {
                output.writeMessage(21, setConfigurations);
            }
            if (getRoomInfo != null) {
                output.writeMessage(22, getRoomInfo);
            }
            super.writeTo(output);
        }

        /**
         * Adds tag, length prefix and body size for each non-null body. A request with
         * accountHandle 5 and an empty GetRoomList body sizes to 2 + 2 = 4 bytes beyond the base.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            }
            if (create != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, create);
            }
            if (create2 != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, create2);
            }
            if (getRoomList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, getRoomList);
            }
            if (getRoomBookmarks != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, getRoomBookmarks);
            }
            if (setRoomBookmarks != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, setRoomBookmarks);
            }
            if (getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, getState);
            }
            if (sendMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, sendMessage);
            }
            if (join != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, join);
            }
            if (accept != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, accept);
            }
            if (decline != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, decline);
            }
            if (leave != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, leave);
            }
            if (destroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, destroy);
            }
            if (invite != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, invite);
            }
            if (kick != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, kick);
            }
            if (changeJidAffiliation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, changeJidAffiliation);
            }
            if (changeSubject != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, changeSubject);
            }
            if (requestList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, requestList);
            }
            if (requestConfigurations != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, requestConfigurations);
            }
            if (setConfigurations != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, setConfigurations);
            }
            if (getRoomInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, getRoomInfo);
            }
            return size;
        }

        /**
         * Handle cases overwrite. Body cases allocate only when the field is null and otherwise
         * merge into the existing body, so two field-3 records in one input combine into one
         * Create with later values winning.
         */
        @Override
        public XmppMultiUserChatApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 as a varint; tag 16 below is field 2.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // Reusing an existing object is what makes merging cumulative; replacing
                        // it would lose values set by an earlier record of the same field.
                        if (create == null) {
                            create = new XmppMultiUserChatApi.Create();
                        }
                        // readMessage reads the length prefix, limits the reader to that many
                        // bytes, parses the body and then restores the outer limit, so a body
                        // cannot swallow fields that follow it.
                        input.readMessage(create);
                        break;
                    }
                    case 34: {
                        if (create2 == null) {
                            create2 = new XmppMultiUserChatApi.Create2();
                        }
                        input.readMessage(create2);
                        break;
                    }
                    case 42: {
                        if (getRoomList == null) {
                            getRoomList = new XmppMultiUserChatApi.GetRoomList();
                        }
                        input.readMessage(getRoomList);
                        break;
                    }
                    case 50: {
                        if (getRoomBookmarks == null) {
                            getRoomBookmarks = new XmppMultiUserChatApi.GetRoomBookmarks();
                        }
                        input.readMessage(getRoomBookmarks);
                        break;
                    }
                    case 58: {
                        if (setRoomBookmarks == null) {
                            setRoomBookmarks = new XmppMultiUserChatApi.SetRoomBookmarks();
                        }
                        input.readMessage(setRoomBookmarks);
                        break;
                    }
                    case 66: {
                        if (getState == null) {
                            getState = new XmppMultiUserChatApi.GetState();
                        }
                        input.readMessage(getState);
                        break;
                    }
                    case 74: {
                        if (sendMessage == null) {
                            sendMessage = new XmppMultiUserChatApi.SendMessage();
                        }
                        input.readMessage(sendMessage);
                        break;
                    }
                    case 82: {
                        if (join == null) {
                            join = new XmppMultiUserChatApi.Join();
                        }
                        input.readMessage(join);
                        break;
                    }
                    case 90: {
                        if (accept == null) {
                            accept = new XmppMultiUserChatApi.Accept();
                        }
                        input.readMessage(accept);
                        break;
                    }
                    case 98: {
                        if (decline == null) {
                            decline = new XmppMultiUserChatApi.Decline();
                        }
                        input.readMessage(decline);
                        break;
                    }
                    case 106: {
                        if (leave == null) {
                            leave = new XmppMultiUserChatApi.Leave();
                        }
                        input.readMessage(leave);
                        break;
                    }
                    case 114: {
                        if (destroy == null) {
                            destroy = new XmppMultiUserChatApi.Destroy();
                        }
                        input.readMessage(destroy);
                        break;
                    }
                    case 122: {
                        if (invite == null) {
                            invite = new XmppMultiUserChatApi.Invite();
                        }
                        input.readMessage(invite);
                        break;
                    }
                    // The two-byte tag 130 still arrives from readTag as the single int 130, so
                    // the case label is the full tag value.
                    case 130: {
                        if (kick == null) {
                            kick = new XmppMultiUserChatApi.Kick();
                        }
                        input.readMessage(kick);
                        break;
                    }
                    case 138: {
                        if (changeJidAffiliation == null) {
                            changeJidAffiliation = new XmppMultiUserChatApi.ChangeJidAffiliation();
                        }
                        input.readMessage(changeJidAffiliation);
                        break;
                    }
                    case 146: {
                        if (changeSubject == null) {
                            changeSubject = new XmppMultiUserChatApi.ChangeSubject();
                        }
                        input.readMessage(changeSubject);
                        break;
                    }
                    case 154: {
                        if (requestList == null) {
                            requestList = new XmppMultiUserChatApi.RequestList();
                        }
                        input.readMessage(requestList);
                        break;
                    }
                    case 162: {
                        if (requestConfigurations == null) {
                            requestConfigurations = new XmppMultiUserChatApi.RequestConfigurations();
                        }
                        input.readMessage(requestConfigurations);
                        break;
                    }
                    case 170: {
                        if (setConfigurations == null) {
                            setConfigurations = new XmppMultiUserChatApi.SetConfigurations();
                        }
                        input.readMessage(setConfigurations);
                        break;
                    }
                    case 178: {
                        if (getRoomInfo == null) {
                            getRoomInfo = new XmppMultiUserChatApi.GetRoomInfo();
                        }
                        input.readMessage(getRoomInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a request envelope from a whole byte array into a new instance.
         */
        public static XmppMultiUserChatApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatApi(), data);
        }

        /**
         * Parses a request envelope from a positioned reader; every body it names is created
         * fresh.
         */
        public static XmppMultiUserChatApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppMultiUserChatApi().mergeFrom(input);
        }

        /**
         * Body for field 3: an int32 account as field 1 and a flag as field 2.
         */
        public static final class Create extends MessageNano {
            public int account;
            public boolean instantRoom;

            public Create() {
                clear();
            }

            /**
             * Resets both fields; an instance reused for a merge would otherwise keep a true flag
             * that the input leaves unstated.
             */
            public Create clear() {
                account = 0;
                instantRoom = false;
                cachedSize = -1;
                return this;
            }

            /**
             * An account of 0 and a false flag both write nothing, so a default Create serialises
             * to zero bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (account != 0) {
                    output.writeInt32(1, account);
                }
                if (instantRoom) {
                    output.writeBool(2, instantRoom);
                }
                super.writeTo(output);
            }

            /**
             * Account 1 with the flag set sizes to 2 + 2 = 4 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, account);
                }
                if (instantRoom) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, instantRoom);
                }
                return size;
            }

            /**
             * Tag 8 is the account, tag 16 the flag as field 2 varint; other tags are skipped.
             */
            @Override
            public Create mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            account = input.readInt32();
                            break;
                        }
                        case 16: {
                            instantRoom = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Create from a whole byte array.
             */
            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            /**
             * Parses a Create from a positioned reader.
             */
            public static Create parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Body for field 4: an int32 account and a room string as field 2.
         */
        public static final class Create2 extends MessageNano {
            public int account;
            public String room;

            public Create2() {
                clear();
            }

            /**
             * Resets the account to 0 and room to an empty string, both of which are then omitted
             * when writing.
             */
            public Create2 clear() {
                account = 0;
                room = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Only non-default values are written; room "lobby" adds tag 18, length 5 and five
             * bytes, seven in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (account != 0) {
                    output.writeInt32(1, account);
                }
                if (!room.equals("")) {
                    output.writeString(2, room);
                }
                super.writeTo(output);
            }

            /**
             * Sizing mirrors writeTo; account 1 and room "lobby" give 2 + 7 = 9 bytes beyond the
             * base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, account);
                }
                if (!room.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, room);
                }
                return size;
            }

            /**
             * Tag 18 is field 2 length-delimited; a later record replaces an earlier room string
             * rather than joining it.
             */
            @Override
            public Create2 mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            account = input.readInt32();
                            break;
                        }
                        case 18: {
                            room = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Create2 from a whole byte array.
             */
            public static Create2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create2(), data);
            }

            public static Create2 parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create2().mergeFrom(input);
            }
        }

        /**
         * Body for field 5 with one int32 account as field 1.
         */
        public static final class GetRoomList extends MessageNano {
            public int account;

            public GetRoomList() {
                clear();
            }

            /**
             * Resets the account to 0, which writeTo then leaves out.
             */
            public GetRoomList clear() {
                account = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * A nonzero account costs a tag byte plus its varint; account 1 costs 2 bytes and
             * account 200 costs 3.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (account != 0) {
                    output.writeInt32(1, account);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, account);
                }
                return size;
            }

            /**
             * Only tag 8 is kept; anything else is skipped, and a repeated tag 8 keeps the last
             * value.
             */
            @Override
            public GetRoomList mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            account = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a GetRoomList from a whole byte array.
             */
            public static GetRoomList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRoomList(), data);
            }

            public static GetRoomList parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRoomList().mergeFrom(input);
            }
        }

        /**
         * Body for field 6, laid out the same way as GetRoomList: one int32 account as field 1.
         */
        public static final class GetRoomBookmarks extends MessageNano {
            public int account;

            public GetRoomBookmarks() {
                clear();
            }

            /**
             * Resets the account to 0.
             */
            public GetRoomBookmarks clear() {
                account = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the account only when nonzero; a default instance produces no bytes but is
             * still sent by the parent when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (account != 0) {
                    output.writeInt32(1, account);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, account);
                }
                return size;
            }

            /**
             * Keeps tag 8 and skips the rest.
             */
            @Override
            public GetRoomBookmarks mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            account = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetRoomBookmarks parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRoomBookmarks(), data);
            }

            public static GetRoomBookmarks parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRoomBookmarks().mergeFrom(input);
            }
        }

        /**
         * Body for field 7: an account plus a list of RoomBookmark records as repeated field 2.
         */
        public static final class SetRoomBookmarks extends MessageNano {
            public int account;
            /**
             * Never null after clear(); null slots are allowed and are skipped when writing and
             * sizing.
             */
            public RoomBookmark[] roomBookmarks;

            public SetRoomBookmarks() {
                clear();
            }

            /**
             * Resets the account and points the list at the shared empty array, so a cleared
             * request writes no bookmarks.
             */
            public SetRoomBookmarks clear() {
                account = 0;
                roomBookmarks = RoomBookmark.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (account != 0) {
                    output.writeInt32(1, account);
                }
                // Each non-null bookmark becomes its own tag-18 record after the account; two
                // bookmarks each holding only name "a" write 2 times (1 + 1 + 3) = 10 bytes.
                if (roomBookmarks != null && roomBookmarks.length > 0) {
                    for (int i = 0; i < roomBookmarks.length; i++) {
                        RoomBookmark element = roomBookmarks[i];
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
                if (account != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, account);
                }
                // Mirrors the null skipping of writeTo so the length a parent declares matches the
                // records actually written.
                if (roomBookmarks != null && roomBookmarks.length > 0) {
                    for (int i = 0; i < roomBookmarks.length; i++) {
                        RoomBookmark element = roomBookmarks[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public SetRoomBookmarks mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            account = input.readInt32();
                            break;
                        }
                        // Tag 18 starts a run of bookmark records appended after any already held.
                        // A run of 1 with none held gives an array of length 1 filled by the final
                        // read alone, since the loop body does not run.
                        case 18: {
                            // Counts the run of consecutive tag-18 records and rewinds; the count
                            // is at least 1 because the first tag was already read.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = roomBookmarks == null ? 0 : roomBookmarks.length;
                            RoomBookmark[] newArray = new RoomBookmark[i + arrayLength];
                            if (i != 0) {
                                // Old bookmark references are carried over unchanged into the
                                // front of the new array.
                                System.arraycopy(roomBookmarks, 0, newArray, 0, i);
                            }
                            // Reads all but the last record of the run, consuming the repeated tag
                            // after each one.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new RoomBookmark();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last record is read without looking at the next tag, which the
                            // outer loop still needs.
                            newArray[i] = new RoomBookmark();
                            input.readMessage(newArray[i]);
                            // Published only after the whole run parsed, so a failure midway keeps
                            // the earlier list.
                            roomBookmarks = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a SetRoomBookmarks from a whole byte array.
             */
            public static SetRoomBookmarks parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRoomBookmarks(), data);
            }

            public static SetRoomBookmarks parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetRoomBookmarks().mergeFrom(input);
            }
        }

        /**
         * Body for field 8 with a single multiUserChatHandle. XmppMultiUserChatResult declares a
         * class of the same name, but nothing in this file links the two.
         */
        public static final class GetState extends MessageNano {
            public int multiUserChatHandle;

            public GetState() {
                clear();
            }

            /**
             * Resets the handle to 0.
             */
            public GetState clear() {
                multiUserChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle as field 1 only when nonzero.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                return size;
            }

            /**
             * Keeps tag 8, skips the rest.
             */
            @Override
            public GetState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetState(), data);
            }

            public static GetState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetState().mergeFrom(input);
            }
        }

        /**
         * Body for field 9: a handle and two independent text strings. Either, both or neither may
         * be present, and an empty text is simply not written.
         */
        public static final class SendMessage extends MessageNano {
            public int multiUserChatHandle;
            public String plainText;
            public String htmlText;

            public SendMessage() {
                clear();
            }

            /**
             * Resets the handle and both texts; a reused instance would otherwise resend an old
             * htmlText when only plainText is merged in.
             */
            public SendMessage clear() {
                multiUserChatHandle = 0;
                plainText = "";
                htmlText = "";
                cachedSize = -1;
                return this;
            }

            /**
             * A 200-byte plainText needs a two-byte length prefix, so the field costs 1 + 2 + 200
             * = 203 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!plainText.equals("")) {
                    output.writeString(2, plainText);
                }
                if (!htmlText.equals("")) {
                    output.writeString(3, htmlText);
                }
                super.writeTo(output);
            }

            /**
             * Handle 1 with plainText "hi" and no htmlText sizes to 2 + 4 = 6 bytes beyond the
             * base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!plainText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, plainText);
                }
                if (!htmlText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, htmlText);
                }
                return size;
            }

            /**
             * Tags 8, 18 and 26 are fields 1 to 3; a repeated text field keeps its last value.
             */
            @Override
            public SendMessage mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            plainText = input.readString();
                            break;
                        }
                        case 26: {
                            htmlText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static SendMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessage(), data);
            }

            public static SendMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMessage().mergeFrom(input);
            }
        }

        /**
         * Body for field 10 with eight fields: a handle, four strings, a repeated history list of
         * field-less items, and two flags.
         */
        public static final class Join extends MessageNano {
            public int multiUserChatHandle;
            public String room;
            public String nickname;
            public String password;
            public String historyRequester;
            /**
             * The elements carry no data, so only the number of non-null elements means anything
             * on the wire.
             */
            public XmppMultiUserChatHistoryItem[] history;
            public boolean instantRoom;
            public boolean createIfMissing;

            public Join() {
                clear();
            }

            /**
             * Resets all eight fields; history goes back to the shared empty array so a cleared
             * Join writes no history records.
             */
            public Join clear() {
                multiUserChatHandle = 0;
                room = "";
                nickname = "";
                password = "";
                historyRequester = "";
                history = XmppMultiUserChatHistoryItem.emptyArray();
                instantRoom = false;
                createIfMissing = false;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 8 in order; the history records sit between historyRequester and
             * the two flags.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!room.equals("")) {
                    output.writeString(2, room);
                }
                if (!nickname.equals("")) {
                    output.writeString(3, nickname);
                }
                if (!password.equals("")) {
                    output.writeString(4, password);
                }
                if (!historyRequester.equals("")) {
                    output.writeString(5, historyRequester);
                }
                // Each non-null element is empty, costing tag 50 plus a zero length, two bytes;
                // three elements add six bytes.
                if (history != null && history.length > 0) {
                    for (int i = 0; i < history.length; i++) {
                        XmppMultiUserChatHistoryItem element = history[i];
                        if (element != null) {
                            output.writeMessage(6, element);
                        }
                    }
                }
                // The two flags are written only when true, as tags 56 and 64.
                if (instantRoom) {
                    output.writeBool(7, instantRoom);
                }
                if (createIfMissing) {
                    output.writeBool(8, createIfMissing);
                }
                super.writeTo(output);
            }

            /**
             * With room "r", three history elements and both flags set, the size is 3 + 6 + 4 = 13
             * bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!room.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, room);
                }
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, nickname);
                }
                if (!password.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, password);
                }
                if (!historyRequester.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, historyRequester);
                }
                if (history != null && history.length > 0) {
                    for (int i = 0; i < history.length; i++) {
                        XmppMultiUserChatHistoryItem element = history[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                        }
                    }
                }
                if (instantRoom) {
                    size += CodedOutputByteBufferNano.computeBoolSize(7, instantRoom);
                }
                if (createIfMissing) {
                    size += CodedOutputByteBufferNano.computeBoolSize(8, createIfMissing);
                }
                return size;
            }

            /**
             * Tags 8 to 42 are the handle and strings, 50 starts a history run, 56 and 64 are the
             * flags; others are skipped.
             */
            @Override
            public Join mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            room = input.readString();
                            break;
                        }
                        case 26: {
                            nickname = input.readString();
                            break;
                        }
                        case 34: {
                            password = input.readString();
                            break;
                        }
                        case 42: {
                            historyRequester = input.readString();
                            break;
                        }
                        // History elements are appended to those already held; since each parses
                        // empty, the only effect of a run is to grow the array by the run length.
                        case 50: {
                            // Run length of consecutive tag-50 records, at least 1; the reader is
                            // rewound to just after the first tag.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                            int i = history == null ? 0 : history.length;
                            XmppMultiUserChatHistoryItem[] newArray = new XmppMultiUserChatHistoryItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(history, 0, newArray, 0, i);
                            }
                            // Allocates and reads every element but the last, consuming the
                            // repeated tag between them.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppMultiUserChatHistoryItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The final element is read without consuming the following tag, which
                            // belongs to the outer loop.
                            newArray[i] = new XmppMultiUserChatHistoryItem();
                            input.readMessage(newArray[i]);
                            // Replaces the array only once the run is fully read.
                            history = newArray;
                            break;
                        }
                        case 56: {
                            instantRoom = input.readBool();
                            break;
                        }
                        case 64: {
                            createIfMissing = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Join from a whole byte array.
             */
            public static Join parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Join(), data);
            }

            public static Join parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Join().mergeFrom(input);
            }
        }

        /**
         * Body for field 11: a handle, a nickname, a historyRequester and a repeated history list
         * under field 4.
         */
        public static final class Accept extends MessageNano {
            public int multiUserChatHandle;
            public String nickname;
            public String historyRequester;
            public XmppMultiUserChatHistoryItem[] history;

            public Accept() {
                clear();
            }

            /**
             * Resets the strings and points history at the shared empty array.
             */
            public Accept clear() {
                multiUserChatHandle = 0;
                nickname = "";
                historyRequester = "";
                history = XmppMultiUserChatHistoryItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Same order as the fields: handle, two strings, then one tag-34 record per non-null
             * history element.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!nickname.equals("")) {
                    output.writeString(2, nickname);
                }
                if (!historyRequester.equals("")) {
                    output.writeString(3, historyRequester);
                }
                // Null slots are skipped, so a history of length 2 with one null writes one
                // two-byte record and reads back with length 1.
                if (history != null && history.length > 0) {
                    for (int i = 0; i < history.length; i++) {
                        XmppMultiUserChatHistoryItem element = history[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo; nickname "n" with two history elements sizes to 3 + 4 = 7 bytes
             * beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
                }
                if (!historyRequester.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, historyRequester);
                }
                if (history != null && history.length > 0) {
                    for (int i = 0; i < history.length; i++) {
                        XmppMultiUserChatHistoryItem element = history[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public Accept mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            nickname = input.readString();
                            break;
                        }
                        case 26: {
                            historyRequester = input.readString();
                            break;
                        }
                        // Tag 34 is field 4 length-delimited; the run is appended to any history
                        // already present.
                        case 34: {
                            // Counts the consecutive tag-34 records, at least 1, and rewinds.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            int i = history == null ? 0 : history.length;
                            XmppMultiUserChatHistoryItem[] newArray = new XmppMultiUserChatHistoryItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(history, 0, newArray, 0, i);
                            }
                            // Reads all but the last element, consuming the repeated tag after
                            // each.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppMultiUserChatHistoryItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Reads the last element and leaves the next tag for the outer loop.
                            newArray[i] = new XmppMultiUserChatHistoryItem();
                            input.readMessage(newArray[i]);
                            history = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses an Accept from a whole byte array.
             */
            public static Accept parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Accept(), data);
            }

            public static Accept parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Accept().mergeFrom(input);
            }
        }

        /**
         * Body for field 12: a handle and a reason string; Leave uses the same layout.
         */
        public static final class Decline extends MessageNano {
            public int multiUserChatHandle;
            public String reason;

            public Decline() {
                clear();
            }

            /**
             * Resets both fields to their omitted defaults.
             */
            public Decline clear() {
                multiUserChatHandle = 0;
                reason = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes nothing for a default Decline; a handle of 1 and an empty reason give two
             * bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!reason.equals("")) {
                    output.writeString(2, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, reason);
                }
                return size;
            }

            /**
             * Tag 8 is the handle and tag 18 the reason; the last copy of each wins.
             */
            @Override
            public Decline mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Decline from a whole byte array.
             */
            public static Decline parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Decline(), data);
            }

            public static Decline parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Decline().mergeFrom(input);
            }
        }

        /**
         * Body for field 13, laid out like Decline: handle as field 1 and reason as field 2.
         */
        public static final class Leave extends MessageNano {
            public int multiUserChatHandle;
            public String reason;

            public Leave() {
                clear();
            }

            /**
             * Resets the handle and reason.
             */
            public Leave clear() {
                multiUserChatHandle = 0;
                reason = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Only a nonzero handle and a non-empty reason are written.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!reason.equals("")) {
                    output.writeString(2, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, reason);
                }
                return size;
            }

            /**
             * Keeps tags 8 and 18 and skips everything else.
             */
            @Override
            public Leave mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Leave from a whole byte array.
             */
            public static Leave parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Leave(), data);
            }

            public static Leave parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Leave().mergeFrom(input);
            }
        }

        /**
         * Body for field 14: a handle and three strings, reason, alternateJid and password, as
         * fields 2 to 4.
         */
        public static final class Destroy extends MessageNano {
            public int multiUserChatHandle;
            public String reason;
            public String alternateJid;
            public String password;

            public Destroy() {
                clear();
            }

            /**
             * Resets the handle and all three strings.
             */
            public Destroy clear() {
                multiUserChatHandle = 0;
                reason = "";
                alternateJid = "";
                password = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Strings are written only when non-empty, so leaving alternateJid empty omits field 3
             * entirely rather than sending an empty value.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!reason.equals("")) {
                    output.writeString(2, reason);
                }
                if (!alternateJid.equals("")) {
                    output.writeString(3, alternateJid);
                }
                if (!password.equals("")) {
                    output.writeString(4, password);
                }
                super.writeTo(output);
            }

            /**
             * Sizing applies the same four tests; a handle of 2 alone sizes to two bytes beyond
             * the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, reason);
                }
                if (!alternateJid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, alternateJid);
                }
                if (!password.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, password);
                }
                return size;
            }

            /**
             * Tags 8, 18, 26 and 34 are fields 1 to 4.
             */
            @Override
            public Destroy mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            reason = input.readString();
                            break;
                        }
                        case 26: {
                            alternateJid = input.readString();
                            break;
                        }
                        case 34: {
                            password = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Destroy from a whole byte array.
             */
            public static Destroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            public static Destroy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Destroy().mergeFrom(input);
            }
        }

        /**
         * Body for field 15: a handle, a jid string and a reason string.
         */
        public static final class Invite extends MessageNano {
            public int multiUserChatHandle;
            public String jid;
            public String reason;

            public Invite() {
                clear();
            }

            /**
             * Resets all three fields.
             */
            public Invite clear() {
                multiUserChatHandle = 0;
                jid = "";
                reason = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes handle, jid and reason in field order, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!jid.equals("")) {
                    output.writeString(2, jid);
                }
                if (!reason.equals("")) {
                    output.writeString(3, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, jid);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, reason);
                }
                return size;
            }

            /**
             * Tag 18 is jid and tag 26 reason; a repeated jid keeps the last value.
             */
            @Override
            public Invite mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            jid = input.readString();
                            break;
                        }
                        case 26: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses an Invite from a whole byte array.
             */
            public static Invite parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Invite(), data);
            }

            public static Invite parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Invite().mergeFrom(input);
            }
        }

        /**
         * Body for field 16: a handle, a nickname and a reason; the parent writes it under the
         * two-byte tag 130.
         */
        public static final class Kick extends MessageNano {
            public int multiUserChatHandle;
            public String nickname;
            public String reason;

            public Kick() {
                clear();
            }

            /**
             * Resets the handle and both strings.
             */
            public Kick clear() {
                multiUserChatHandle = 0;
                nickname = "";
                reason = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes handle, nickname and reason in field order, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!nickname.equals("")) {
                    output.writeString(2, nickname);
                }
                if (!reason.equals("")) {
                    output.writeString(3, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, reason);
                }
                return size;
            }

            /**
             * Tag 18 is the nickname and tag 26 the reason.
             */
            @Override
            public Kick mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            nickname = input.readString();
                            break;
                        }
                        case 26: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a Kick from a whole byte array.
             */
            public static Kick parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Kick(), data);
            }

            public static Kick parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Kick().mergeFrom(input);
            }
        }

        /**
         * Body for field 17: a handle, a jid, an int32 affiliation code and a reason. The int sits
         * at field 3 between two strings, so the tags run 8, 18, 24, 34.
         */
        public static final class ChangeJidAffiliation extends MessageNano {
            public int multiUserChatHandle;
            public String jid;
            public int affiliation;
            public String reason;

            public ChangeJidAffiliation() {
                clear();
            }

            /**
             * Resets all four fields to omitted defaults.
             */
            public ChangeJidAffiliation clear() {
                multiUserChatHandle = 0;
                jid = "";
                affiliation = 0;
                reason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                if (!jid.equals("")) {
                    output.writeString(2, jid);
                }
                // An affiliation of 0 is omitted and reads back as 0; a negative code costs eleven
                // bytes with its tag.
                if (affiliation != 0) {
                    output.writeInt32(3, affiliation);
                }
                if (!reason.equals("")) {
                    output.writeString(4, reason);
                }
                super.writeTo(output);
            }

            /**
             * Handle 1, jid "j" and affiliation 2 size to 2 + 3 + 2 = 7 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, jid);
                }
                if (affiliation != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, affiliation);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, reason);
                }
                return size;
            }

            /**
             * Tag 24 reads the affiliation varint; the strings come from tags 18 and 34.
             */
            @Override
            public ChangeJidAffiliation mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            jid = input.readString();
                            break;
                        }
                        case 24: {
                            affiliation = input.readInt32();
                            break;
                        }
                        case 34: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a ChangeJidAffiliation from a whole byte array.
             */
            public static ChangeJidAffiliation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChangeJidAffiliation(), data);
            }

            public static ChangeJidAffiliation parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ChangeJidAffiliation().mergeFrom(input);
            }
        }

        /**
         * Body for field 18: a handle and a subject string.
         */
        public static final class ChangeSubject extends MessageNano {
            public int multiUserChatHandle;
            public String subject;

            public ChangeSubject() {
                clear();
            }

            /**
             * Resets the handle and subject.
             */
            public ChangeSubject clear() {
                multiUserChatHandle = 0;
                subject = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                // An empty subject is not written, so a receiver cannot tell an empty subject from
                // one that was not sent.
                if (!subject.equals("")) {
                    output.writeString(2, subject);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (!subject.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, subject);
                }
                return size;
            }

            /**
             * Tag 18 is the subject; other tags besides the handle are skipped.
             */
            @Override
            public ChangeSubject mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            subject = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a ChangeSubject from a whole byte array.
             */
            public static ChangeSubject parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChangeSubject(), data);
            }

            public static ChangeSubject parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ChangeSubject().mergeFrom(input);
            }
        }

        /**
         * Body for field 19: a handle and an int32 listType, both varints.
         */
        public static final class RequestList extends MessageNano {
            public int multiUserChatHandle;
            public int listType;

            public RequestList() {
                clear();
            }

            /**
             * Resets both ints to 0.
             */
            public RequestList clear() {
                multiUserChatHandle = 0;
                listType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                // listType 0 is not written; any other value, negatives included, is.
                if (listType != 0) {
                    output.writeInt32(2, listType);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (listType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, listType);
                }
                return size;
            }

            /**
             * Tag 16 is listType as field 2 varint.
             */
            @Override
            public RequestList mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            listType = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a RequestList from a whole byte array.
             */
            public static RequestList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestList(), data);
            }

            public static RequestList parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestList().mergeFrom(input);
            }
        }

        /**
         * Body for field 20 with only a handle.
         */
        public static final class RequestConfigurations extends MessageNano {
            public int multiUserChatHandle;

            public RequestConfigurations() {
                clear();
            }

            /**
             * Resets the handle to 0.
             */
            public RequestConfigurations clear() {
                multiUserChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle only when nonzero, so a default body is empty but still sent by
             * the parent when non-null.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                return size;
            }

            /**
             * Keeps tag 8, skips everything else.
             */
            @Override
            public RequestConfigurations mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a RequestConfigurations from a whole byte array.
             */
            public static RequestConfigurations parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestConfigurations(), data);
            }

            public static RequestConfigurations parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestConfigurations().mergeFrom(input);
            }
        }

        /**
         * Body for field 21: a handle and an optional form message of type Xmpp.XmppDataForm,
         * written as field 2.
         */
        public static final class SetConfigurations extends MessageNano {
            public int multiUserChatHandle;
            /**
             * Null means no form; a non-null form is written even when all of its own fields are
             * defaults.
             */
            public com.rendator.sdk.pb.nano.Xmpp.XmppDataForm dataForm;

            public SetConfigurations() {
                clear();
            }

            /**
             * Drops the form reference rather than clearing it, so a form object still held
             * elsewhere is unaffected.
             */
            public SetConfigurations clear() {
                multiUserChatHandle = 0;
                dataForm = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                // The form's length prefix comes from its own size computation, following the same
                // rule as the bodies in the parent envelope.
                if (dataForm != null) {
                    output.writeMessage(2, dataForm);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                if (dataForm != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, dataForm);
                }
                return size;
            }

            @Override
            public SetConfigurations mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                        // Merges into an existing form if present, otherwise creates one; two
                        // field-2 records in one input therefore combine into one form.
                        case 18: {
                            if (dataForm == null) {
                                dataForm = new com.rendator.sdk.pb.nano.Xmpp.XmppDataForm();
                            }
                            input.readMessage(dataForm);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a SetConfigurations from a whole byte array.
             */
            public static SetConfigurations parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetConfigurations(), data);
            }

            public static SetConfigurations parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetConfigurations().mergeFrom(input);
            }
        }

        /**
         * Body for field 22 with only a handle.
         */
        public static final class GetRoomInfo extends MessageNano {
            public int multiUserChatHandle;

            public GetRoomInfo() {
                clear();
            }

            /**
             * Resets the handle to 0.
             */
            public GetRoomInfo clear() {
                multiUserChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle only when nonzero.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (multiUserChatHandle != 0) {
                    output.writeInt32(1, multiUserChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (multiUserChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, multiUserChatHandle);
                }
                return size;
            }

            /**
             * Keeps tag 8 and skips the rest.
             */
            @Override
            public GetRoomInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            multiUserChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a GetRoomInfo from a whole byte array.
             */
            public static GetRoomInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRoomInfo(), data);
            }

            public static GetRoomInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRoomInfo().mergeFrom(input);
            }
        }
    }

    /**
     * Reply envelope holding one optional GetState under field 1. The participant list sits three
     * messages deep, in this class, then GetState, then XmppMultiUserChatState, each level with
     * its own length prefix.
     */
    public static final class XmppMultiUserChatResult extends MessageNano {
        public XmppMultiUserChatResult.GetState getState;

        public XmppMultiUserChatResult() {
            clear();
        }

        /**
         * Drops the getState reference and marks the size unknown.
         */
        public XmppMultiUserChatResult clear() {
            getState = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes nothing when getState is null, so a default result serialises to zero bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (getState != null) {
                output.writeMessage(1, getState);
            }
            super.writeTo(output);
        }

        /**
         * An empty but non-null getState sizes to two bytes, tag 10 and length 0.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, getState);
            }
            return size;
        }

        /**
         * Tag 10 merges into getState, creating it when absent; other tags are skipped.
         */
        @Override
        public XmppMultiUserChatResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (getState == null) {
                            getState = new XmppMultiUserChatResult.GetState();
                        }
                        input.readMessage(getState);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a result from a whole byte array.
         */
        public static XmppMultiUserChatResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatResult(), data);
        }

        public static XmppMultiUserChatResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppMultiUserChatResult().mergeFrom(input);
        }

        /**
         * Inner reply wrapping one XmppMultiUserChatState as field 1.
         */
        public static final class GetState extends MessageNano {
            /**
             * Null when absent; an empty but non-null state is written as tag 10 with length 0 and
             * arrives non-null.
             */
            public XmppMultiUserChatState state;

            public GetState() {
                clear();
            }

            /**
             * Drops the state reference without touching the state object itself.
             */
            public GetState clear() {
                state = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the state as a length-prefixed record when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (state != null) {
                    output.writeMessage(1, state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, state);
                }
                return size;
            }

            /**
             * Tag 10 merges into state, so a second record appends its participants to those of
             * the first.
             */
            @Override
            public GetState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (state == null) {
                                state = new XmppMultiUserChatState();
                            }
                            input.readMessage(state);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses an inner GetState from a whole byte array.
             */
            public static GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetState(), data);
            }

            public static GetState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetState().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope: three int32 handles as fields 1 to 3 and twenty optional event bodies as
     * fields 4 to 23. Like the request envelope, it does not limit how many bodies are set; each
     * non-null body is written and each arrives on the reader.
     */
    public static final class XmppMultiUserChatEvents extends MessageNano {
        /**
         * The three handles use 0 as unset and omit it.
         */
        public int phoneHandle;
        public int accountHandle;
        public int multiUserChatHandle;
        public XmppMultiUserChatEvents.ServiceAvailabilityEvent serviceAvailability;
        public XmppMultiUserChatEvents.RoomListRetrievedEvent roomListRetrieved;
        public XmppMultiUserChatEvents.RoomBookmarksReceivedEvent roomBookmarksReceived;
        public XmppMultiUserChatEvents.MultiUserChatReadyEvent multiUserChatReady;
        public XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent multiUserChatRoomStateChanged;
        public XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent multiUserChatSubjectChanged;
        public XmppMultiUserChatEvents.MultiUserChatNewMessageEvent multiUserChatNewMessage;
        public XmppMultiUserChatEvents.SendMessageSuccessEvent sendMessageSuccess;
        public XmppMultiUserChatEvents.SendMessageFailureEvent sendMessageFailure;
        public XmppMultiUserChatEvents.ParticipantAddedEvent participantAdded;
        public XmppMultiUserChatEvents.ParticipantUpdatedEvent participantUpdated;
        public XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent participantSelfUpdated;
        public XmppMultiUserChatEvents.ParticipantRemovedEvent participantRemoved;
        public XmppMultiUserChatEvents.ParticipantChatStateEvent participantChatState;
        public XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent multiUserChatInvitationReceived;
        public XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent multiUserChatInvitationDeclined;
        public XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent multiUserChatConfigurationRequested;
        public XmppMultiUserChatEvents.MultiUserChatListRequestedEvent multiUserChatListRequested;
        public XmppMultiUserChatEvents.LocalUserLeftEvent localUserLeft;
        public XmppMultiUserChatEvents.MultiUserChatErrorEvent multiUserChatError;

        /**
         * Runs clear() so all bodies start null and all handles start at 0.
         */
        public XmppMultiUserChatEvents() {
            clear();
        }

        /**
         * Drops all twenty body references and zeroes the handles.
         */
        public XmppMultiUserChatEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            multiUserChatHandle = 0;
            serviceAvailability = null;
            roomListRetrieved = null;
            roomBookmarksReceived = null;
            multiUserChatReady = null;
            multiUserChatRoomStateChanged = null;
            multiUserChatSubjectChanged = null;
            multiUserChatNewMessage = null;
            sendMessageSuccess = null;
            sendMessageFailure = null;
            participantAdded = null;
            participantUpdated = null;
            participantSelfUpdated = null;
            participantRemoved = null;
            participantChatState = null;
            multiUserChatInvitationReceived = null;
            multiUserChatInvitationDeclined = null;
            multiUserChatConfigurationRequested = null;
            multiUserChatListRequested = null;
            localUserLeft = null;
            multiUserChatError = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Handles first, then bodies in field order. Several bodies here have no fields, and for
         * those the non-null object itself is what is sent, as a tag and a zero length.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (accountHandle != 0) {
                output.writeInt32(2, accountHandle);
            }
            if (multiUserChatHandle != 0) {
                output.writeInt32(3, multiUserChatHandle);
            }
            if (serviceAvailability != null) {
                output.writeMessage(4, serviceAvailability);
            }
            if (roomListRetrieved != null) {
                output.writeMessage(5, roomListRetrieved);
            }
            // roomBookmarksReceived has no fields, so when non-null it costs two bytes, tag 50 and
            // length 0.
            if (roomBookmarksReceived != null) {
                output.writeMessage(6, roomBookmarksReceived);
            }
            if (multiUserChatReady != null) {
                output.writeMessage(7, multiUserChatReady);
            }
            if (multiUserChatRoomStateChanged != null) {
                output.writeMessage(8, multiUserChatRoomStateChanged);
            }
            if (multiUserChatSubjectChanged != null) {
                output.writeMessage(9, multiUserChatSubjectChanged);
            }
            if (multiUserChatNewMessage != null) {
                output.writeMessage(10, multiUserChatNewMessage);
            }
            if (sendMessageSuccess != null) {
                output.writeMessage(11, sendMessageSuccess);
            }
            if (sendMessageFailure != null) {
                output.writeMessage(12, sendMessageFailure);
            }
            if (participantAdded != null) {
                output.writeMessage(13, participantAdded);
            }
            if (participantUpdated != null) {
                output.writeMessage(14, participantUpdated);
            }
            // participantSelfUpdated has no fields, so when non-null it costs two bytes, tag 122
            // and length 0, and arrives as a non-null object.
            if (participantSelfUpdated != null) {
                output.writeMessage(15, participantSelfUpdated);
            }
            if (participantRemoved != null) {
                output.writeMessage(16, participantRemoved);
            }
            // Field 17 needs the two-byte tag 138, so an empty participantChatState costs three
            // bytes.
            if (participantChatState != null) {
                output.writeMessage(17, participantChatState);
            }
            if (multiUserChatInvitationReceived != null) {
                output.writeMessage(18, multiUserChatInvitationReceived);
            }
            if (multiUserChatInvitationDeclined != null) {
                output.writeMessage(19, multiUserChatInvitationDeclined);
            }
            if (multiUserChatConfigurationRequested != null) {
                output.writeMessage(20, multiUserChatConfigurationRequested);
            }
            if (multiUserChatListRequested != null) {
                output.writeMessage(21, multiUserChatListRequested);
            }
            if (localUserLeft != null) {
                output.writeMessage(22, localUserLeft);
            }
            if (multiUserChatError != null) {
                output.writeMessage(23, multiUserChatError);
            }
            super.writeTo(output);
        }

        /**
         * An envelope with only multiUserChatHandle 7 sizes to two bytes beyond the base; adding
         * an empty roomBookmarksReceived adds two more.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            }
            if (multiUserChatHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, multiUserChatHandle);
            }
            if (serviceAvailability != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, serviceAvailability);
            }
            if (roomListRetrieved != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, roomListRetrieved);
            }
            if (roomBookmarksReceived != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, roomBookmarksReceived);
            }
            if (multiUserChatReady != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, multiUserChatReady);
            }
            if (multiUserChatRoomStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, multiUserChatRoomStateChanged);
            }
            if (multiUserChatSubjectChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, multiUserChatSubjectChanged);
            }
            if (multiUserChatNewMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, multiUserChatNewMessage);
            }
            if (sendMessageSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, sendMessageSuccess);
            }
            if (sendMessageFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, sendMessageFailure);
            }
            if (participantAdded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, participantAdded);
            }
            if (participantUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, participantUpdated);
            }
            if (participantSelfUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, participantSelfUpdated);
            }
            if (participantRemoved != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, participantRemoved);
            }
            if (participantChatState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, participantChatState);
            }
            if (multiUserChatInvitationReceived != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, multiUserChatInvitationReceived);
            }
            if (multiUserChatInvitationDeclined != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, multiUserChatInvitationDeclined);
            }
            if (multiUserChatConfigurationRequested != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, multiUserChatConfigurationRequested);
            }
            if (multiUserChatListRequested != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, multiUserChatListRequested);
            }
            if (localUserLeft != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, localUserLeft);
            }
            if (multiUserChatError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(23, multiUserChatError);
            }
            return size;
        }

        /**
         * Handle tags are 8, 16 and 24; body tags run from 34 in steps of 8 up to 186 for field
         * 23.
         */
        @Override
        public XmppMultiUserChatEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 24: {
                        multiUserChatHandle = input.readInt32();
                        break;
                    }
                    // Creates the body on first sight and merges on later ones; for field-less
                    // bodies merging changes nothing, so only their presence counts.
                    case 34: {
                        if (serviceAvailability == null) {
                            serviceAvailability = new XmppMultiUserChatEvents.ServiceAvailabilityEvent();
                        }
                        input.readMessage(serviceAvailability);
                        break;
                    }
                    case 42: {
                        if (roomListRetrieved == null) {
                            roomListRetrieved = new XmppMultiUserChatEvents.RoomListRetrievedEvent();
                        }
                        input.readMessage(roomListRetrieved);
                        break;
                    }
                    case 50: {
                        if (roomBookmarksReceived == null) {
                            roomBookmarksReceived = new XmppMultiUserChatEvents.RoomBookmarksReceivedEvent();
                        }
                        input.readMessage(roomBookmarksReceived);
                        break;
                    }
                    case 58: {
                        if (multiUserChatReady == null) {
                            multiUserChatReady = new XmppMultiUserChatEvents.MultiUserChatReadyEvent();
                        }
                        input.readMessage(multiUserChatReady);
                        break;
                    }
                    case 66: {
                        if (multiUserChatRoomStateChanged == null) {
                            multiUserChatRoomStateChanged = new XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent();
                        }
                        input.readMessage(multiUserChatRoomStateChanged);
                        break;
                    }
                    case 74: {
                        if (multiUserChatSubjectChanged == null) {
                            multiUserChatSubjectChanged = new XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent();
                        }
                        input.readMessage(multiUserChatSubjectChanged);
                        break;
                    }
                    case 82: {
                        if (multiUserChatNewMessage == null) {
                            multiUserChatNewMessage = new XmppMultiUserChatEvents.MultiUserChatNewMessageEvent();
                        }
                        input.readMessage(multiUserChatNewMessage);
                        break;
                    }
                    case 90: {
                        if (sendMessageSuccess == null) {
                            sendMessageSuccess = new XmppMultiUserChatEvents.SendMessageSuccessEvent();
                        }
                        input.readMessage(sendMessageSuccess);
                        break;
                    }
                    case 98: {
                        if (sendMessageFailure == null) {
                            sendMessageFailure = new XmppMultiUserChatEvents.SendMessageFailureEvent();
                        }
                        input.readMessage(sendMessageFailure);
                        break;
                    }
                    case 106: {
                        if (participantAdded == null) {
                            participantAdded = new XmppMultiUserChatEvents.ParticipantAddedEvent();
                        }
                        input.readMessage(participantAdded);
                        break;
                    }
                    case 114: {
                        if (participantUpdated == null) {
                            participantUpdated = new XmppMultiUserChatEvents.ParticipantUpdatedEvent();
                        }
                        input.readMessage(participantUpdated);
                        break;
                    }
                    case 122: {
                        if (participantSelfUpdated == null) {
                            participantSelfUpdated = new XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent();
                        }
                        input.readMessage(participantSelfUpdated);
                        break;
                    }
                    // Tags from 130 up arrive through a two-byte varint, but readTag still yields
                    // the plain int compared here.
                    case 130: {
                        if (participantRemoved == null) {
                            participantRemoved = new XmppMultiUserChatEvents.ParticipantRemovedEvent();
                        }
                        input.readMessage(participantRemoved);
                        break;
                    }
                    case 138: {
                        if (participantChatState == null) {
                            participantChatState = new XmppMultiUserChatEvents.ParticipantChatStateEvent();
                        }
                        input.readMessage(participantChatState);
                        break;
                    }
                    case 146: {
                        if (multiUserChatInvitationReceived == null) {
                            multiUserChatInvitationReceived = new XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent();
                        }
                        input.readMessage(multiUserChatInvitationReceived);
                        break;
                    }
                    case 154: {
                        if (multiUserChatInvitationDeclined == null) {
                            multiUserChatInvitationDeclined = new XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent();
                        }
                        input.readMessage(multiUserChatInvitationDeclined);
                        break;
                    }
                    case 162: {
                        if (multiUserChatConfigurationRequested == null) {
                            multiUserChatConfigurationRequested = new XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent();
                        }
                        input.readMessage(multiUserChatConfigurationRequested);
                        break;
                    }
                    case 170: {
                        if (multiUserChatListRequested == null) {
                            multiUserChatListRequested = new XmppMultiUserChatEvents.MultiUserChatListRequestedEvent();
                        }
                        input.readMessage(multiUserChatListRequested);
                        break;
                    }
                    case 178: {
                        if (localUserLeft == null) {
                            localUserLeft = new XmppMultiUserChatEvents.LocalUserLeftEvent();
                        }
                        input.readMessage(localUserLeft);
                        break;
                    }
                    // Tag 186, field 23, is the highest field number in this envelope.
                    case 186: {
                        if (multiUserChatError == null) {
                            multiUserChatError = new XmppMultiUserChatEvents.MultiUserChatErrorEvent();
                        }
                        input.readMessage(multiUserChatError);
                        break;
                    }
                }
            }
        }

        /**
         * Parses an event envelope from a whole byte array.
         */
        public static XmppMultiUserChatEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppMultiUserChatEvents(), data);
        }

        /**
         * Parses an event envelope from a positioned reader into a fresh instance.
         */
        public static XmppMultiUserChatEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppMultiUserChatEvents().mergeFrom(input);
        }

        /**
         * Event body for field 4: an availability flag as field 1 and a service string as field 2.
         */
        public static final class ServiceAvailabilityEvent extends MessageNano {
            public boolean available;
            public String service;

            public ServiceAvailabilityEvent() {
                clear();
            }

            /**
             * Resets the flag to false and the service to an empty string.
             */
            public ServiceAvailabilityEvent clear() {
                available = false;
                service = "";
                cachedSize = -1;
                return this;
            }

            /**
             * A false flag and an empty service produce no bytes, so that combination is sent as
             * an empty body.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (available) {
                    output.writeBool(1, available);
                }
                if (!service.equals("")) {
                    output.writeString(2, service);
                }
                super.writeTo(output);
            }

            /**
             * available true with service "s" sizes to 2 + 3 = 5 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (available) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, available);
                }
                if (!service.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, service);
                }
                return size;
            }

            /**
             * Tag 8 is the flag and tag 18 the service.
             */
            @Override
            public ServiceAvailabilityEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            available = input.readBool();
                            break;
                        }
                        case 18: {
                            service = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a ServiceAvailabilityEvent from a whole byte array.
             */
            public static ServiceAvailabilityEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ServiceAvailabilityEvent(), data);
            }

            public static ServiceAvailabilityEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ServiceAvailabilityEvent().mergeFrom(input);
            }
        }

        /**
         * One room entry with jid and name strings; the element type of
         * RoomListRetrievedEvent.rooms.
         */
        public static final class RoomListItem extends MessageNano {
            /**
             * Cache for the zero-length array RoomListRetrievedEvent.clear() assigns to rooms.
             */
            private static volatile RoomListItem[] _emptyArray;

            /**
             * Hands out the shared empty rooms array, created once on first use.
             */
            public static RoomListItem[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    // Double-checked: only callers that find the cache null take the shared
                    // library lock.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RoomListItem[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String jid;
            public String name;

            public RoomListItem() {
                clear();
            }

            /**
             * Resets both strings to empty.
             */
            public RoomListItem clear() {
                jid = "";
                name = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes jid then name, each only when non-empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!jid.equals("")) {
                    output.writeString(1, jid);
                }
                if (!name.equals("")) {
                    output.writeString(2, name);
                }
                super.writeTo(output);
            }

            /**
             * jid "a" with an empty name sizes to 3 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, jid);
                }
                if (!name.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, name);
                }
                return size;
            }

            /**
             * Tag 10 is jid and tag 18 name; a repeated tag keeps the last string.
             */
            @Override
            public RoomListItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            jid = input.readString();
                            break;
                        }
                        case 18: {
                            name = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a RoomListItem from a whole byte array.
             */
            public static RoomListItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RoomListItem(), data);
            }

            public static RoomListItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RoomListItem().mergeFrom(input);
            }
        }

        /**
         * Event body for field 5 holding a list of RoomListItem entries as repeated field 1.
         */
        public static final class RoomListRetrievedEvent extends MessageNano {
            /**
             * Never null after clear(); null slots are skipped when writing and sizing.
             */
            public XmppMultiUserChatEvents.RoomListItem[] rooms;

            public RoomListRetrievedEvent() {
                clear();
            }

            /**
             * Points rooms at the shared empty array so a cleared event lists nothing.
             */
            public RoomListRetrievedEvent clear() {
                rooms = XmppMultiUserChatEvents.RoomListItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Writes one tag-10 record per non-null entry in array order, so the reader's
                // order matches the sender's.
                if (rooms != null && rooms.length > 0) {
                    for (int i = 0; i < rooms.length; i++) {
                        XmppMultiUserChatEvents.RoomListItem element = rooms[i];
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
                // Must skip the same null entries as writeTo so the parent's length prefix stays
                // exact.
                if (rooms != null && rooms.length > 0) {
                    for (int i = 0; i < rooms.length; i++) {
                        XmppMultiUserChatEvents.RoomListItem element = rooms[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public RoomListRetrievedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Run of tag-10 records appended to any rooms already held. With none held
                        // and a run of 4, the loop fills slots 0 to 2 and the final read fills
                        // slot 3.
                        case 10: {
                            // Counts the consecutive tag-10 records, at least 1, and rewinds.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = rooms == null ? 0 : rooms.length;
                            XmppMultiUserChatEvents.RoomListItem[] newArray = new XmppMultiUserChatEvents.RoomListItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(rooms, 0, newArray, 0, i);
                            }
                            // Reads each entry except the last, consuming the repeated tag after
                            // it.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppMultiUserChatEvents.RoomListItem();
                                input.readMessage(newArray[i]);
                                // Discarded because the count already proved this tag is 10; still
                                // needed so the next read starts at a length.
                                input.readTag();
                            }
                            // The last entry is read without consuming the following tag.
                            newArray[i] = new XmppMultiUserChatEvents.RoomListItem();
                            input.readMessage(newArray[i]);
                            // Published only after every entry in the run was read.
                            rooms = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a RoomListRetrievedEvent from a whole byte array.
             */
            public static RoomListRetrievedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RoomListRetrievedEvent(), data);
            }

            public static RoomListRetrievedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RoomListRetrievedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 6 with no fields. Base writing and sizing apply and any fields
         * received are discarded, so only whether the parent's field is null carries meaning.
         */
        public static final class RoomBookmarksReceivedEvent extends MessageNano {
            public RoomBookmarksReceivedEvent() {
                clear();
            }

            public RoomBookmarksReceivedEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every tag until the end of its bytes.
             */
            @Override
            public RoomBookmarksReceivedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
             * Parses an empty event from a whole byte array, mainly checking it is well formed.
             */
            public static RoomBookmarksReceivedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RoomBookmarksReceivedEvent(), data);
            }

            public static RoomBookmarksReceivedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RoomBookmarksReceivedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 7: room and roomJid strings and an isNewRoom flag.
         */
        public static final class MultiUserChatReadyEvent extends MessageNano {
            public String room;
            public String roomJid;
            public boolean isNewRoom;

            public MultiUserChatReadyEvent() {
                clear();
            }

            /**
             * Resets both strings and the flag.
             */
            public MultiUserChatReadyEvent clear() {
                room = "";
                roomJid = "";
                isNewRoom = false;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes room, roomJid and the flag in order, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!room.equals("")) {
                    output.writeString(1, room);
                }
                if (!roomJid.equals("")) {
                    output.writeString(2, roomJid);
                }
                if (isNewRoom) {
                    output.writeBool(3, isNewRoom);
                }
                super.writeTo(output);
            }

            /**
             * room "r" with isNewRoom true sizes to 3 + 2 = 5 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!room.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, room);
                }
                if (!roomJid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, roomJid);
                }
                if (isNewRoom) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, isNewRoom);
                }
                return size;
            }

            /**
             * Tags 10 and 18 are the strings and tag 24 the flag.
             */
            @Override
            public MultiUserChatReadyEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            room = input.readString();
                            break;
                        }
                        case 18: {
                            roomJid = input.readString();
                            break;
                        }
                        case 24: {
                            isNewRoom = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a MultiUserChatReadyEvent from a whole byte array.
             */
            public static MultiUserChatReadyEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatReadyEvent(), data);
            }

            public static MultiUserChatReadyEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatReadyEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 8 wrapping one XmppMultiUserChatRoomState as field 1.
         */
        public static final class MultiUserChatRoomStateChangedEvent extends MessageNano {
            /**
             * Null when absent. A later record merges into it, and since false flags are never
             * written a merge cannot turn an earlier true flag false.
             */
            public XmppMultiUserChatRoomState state;

            public MultiUserChatRoomStateChangedEvent() {
                clear();
            }

            /**
             * Drops the state reference without clearing the state object.
             */
            public MultiUserChatRoomStateChangedEvent clear() {
                state = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the state as a length-prefixed record when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (state != null) {
                    output.writeMessage(1, state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, state);
                }
                return size;
            }

            /**
             * Tag 10 creates or merges into state; other tags are skipped.
             */
            @Override
            public MultiUserChatRoomStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (state == null) {
                                state = new XmppMultiUserChatRoomState();
                            }
                            input.readMessage(state);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a room-state event from a whole byte array.
             */
            public static MultiUserChatRoomStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatRoomStateChangedEvent(), data);
            }

            public static MultiUserChatRoomStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatRoomStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 9 with a single subject string.
         */
        public static final class MultiUserChatSubjectChangedEvent extends MessageNano {
            public String subject;

            public MultiUserChatSubjectChangedEvent() {
                clear();
            }

            /**
             * Resets the subject to empty, which is then omitted.
             */
            public MultiUserChatSubjectChangedEvent clear() {
                subject = "";
                cachedSize = -1;
                return this;
            }

            /**
             * An empty subject writes nothing, so the body is empty on the wire.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!subject.equals("")) {
                    output.writeString(1, subject);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!subject.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, subject);
                }
                return size;
            }

            /**
             * Tag 10 is the subject; the last copy wins.
             */
            @Override
            public MultiUserChatSubjectChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subject = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a subject event from a whole byte array.
             */
            public static MultiUserChatSubjectChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatSubjectChangedEvent(), data);
            }

            public static MultiUserChatSubjectChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatSubjectChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 10: four strings, an int64 timestamp and an int32 millisecond,
         * numbered 1 to 6.
         */
        public static final class MultiUserChatNewMessageEvent extends MessageNano {
            public String messageId;
            public String nickname;
            public String jid;
            public String plain;
            /**
             * Kept as separate fields; nothing here combines timestamp with millisecond or keeps
             * millisecond within any range.
             */
            public long timestamp;
            public int millisecond;

            public MultiUserChatNewMessageEvent() {
                clear();
            }

            /**
             * Resets the four strings and both numbers.
             */
            public MultiUserChatNewMessageEvent clear() {
                messageId = "";
                nickname = "";
                jid = "";
                plain = "";
                timestamp = 0L;
                millisecond = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the four strings, then the two numbers, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!messageId.equals("")) {
                    output.writeString(1, messageId);
                }
                if (!nickname.equals("")) {
                    output.writeString(2, nickname);
                }
                if (!jid.equals("")) {
                    output.writeString(3, jid);
                }
                if (!plain.equals("")) {
                    output.writeString(4, plain);
                }
                // A timestamp of 1,000,000,000,000 needs 40 bits, so six varint bytes plus the
                // tag, seven in all; 0 is omitted.
                if (timestamp != 0L) {
                    output.writeInt64(5, timestamp);
                }
                if (millisecond != 0) {
                    output.writeInt32(6, millisecond);
                }
                super.writeTo(output);
            }

            /**
             * Sizing mirrors writeTo, including the seven bytes of the example timestamp.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, messageId);
                }
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, nickname);
                }
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, jid);
                }
                if (!plain.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, plain);
                }
                if (timestamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(5, timestamp);
                }
                if (millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, millisecond);
                }
                return size;
            }

            /**
             * Tag 40 is field 5 read as int64 and tag 48 field 6 read as int32.
             */
            @Override
            public MultiUserChatNewMessageEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            messageId = input.readString();
                            break;
                        }
                        case 18: {
                            nickname = input.readString();
                            break;
                        }
                        case 26: {
                            jid = input.readString();
                            break;
                        }
                        case 34: {
                            plain = input.readString();
                            break;
                        }
                        case 40: {
                            timestamp = input.readInt64();
                            break;
                        }
                        case 48: {
                            millisecond = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a new-message event from a whole byte array.
             */
            public static MultiUserChatNewMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatNewMessageEvent(), data);
            }

            public static MultiUserChatNewMessageEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatNewMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 11: an int32 message value and a messageId string.
         */
        public static final class SendMessageSuccessEvent extends MessageNano {
            /**
             * An int32 written as field 1; 0 is omitted and reads back as 0.
             */
            public int message;
            public String messageId;

            public SendMessageSuccessEvent() {
                clear();
            }

            /**
             * Resets both fields.
             */
            public SendMessageSuccessEvent clear() {
                message = 0;
                messageId = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes message then messageId, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (message != 0) {
                    output.writeInt32(1, message);
                }
                if (!messageId.equals("")) {
                    output.writeString(2, messageId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, message);
                }
                if (!messageId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, messageId);
                }
                return size;
            }

            /**
             * Tag 8 is the int and tag 18 the string.
             */
            @Override
            public SendMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            message = input.readInt32();
                            break;
                        }
                        case 18: {
                            messageId = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a send-success event from a whole byte array.
             */
            public static SendMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageSuccessEvent(), data);
            }

            public static SendMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 12 holding only the int32 message value as field 1.
         */
        public static final class SendMessageFailureEvent extends MessageNano {
            public int message;

            public SendMessageFailureEvent() {
                clear();
            }

            /**
             * Resets the value to 0.
             */
            public SendMessageFailureEvent clear() {
                message = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the value only when nonzero, so message 0 sends an empty body.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (message != 0) {
                    output.writeInt32(1, message);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, message);
                }
                return size;
            }

            /**
             * Keeps tag 8 and skips the rest.
             */
            @Override
            public SendMessageFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            message = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a send-failure event from a whole byte array.
             */
            public static SendMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageFailureEvent(), data);
            }

            public static SendMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 13: a nickname string and an optional XmppParticipantState.
         */
        public static final class ParticipantAddedEvent extends MessageNano {
            public String nickname;
            /**
             * Null when absent; the nickname here is separate from state.nickname and nothing
             * keeps the two equal.
             */
            public XmppParticipantState state;

            public ParticipantAddedEvent() {
                clear();
            }

            /**
             * Resets the nickname and drops the state reference.
             */
            public ParticipantAddedEvent clear() {
                nickname = "";
                state = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!nickname.equals("")) {
                    output.writeString(1, nickname);
                }
                // The state's length prefix precedes its bytes; an empty but non-null state still
                // writes tag 18 and length 0.
                if (state != null) {
                    output.writeMessage(2, state);
                }
                super.writeTo(output);
            }

            /**
             * nickname "n" plus an empty state sizes to 3 + 2 = 5 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, nickname);
                }
                if (state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, state);
                }
                return size;
            }

            @Override
            public ParticipantAddedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            nickname = input.readString();
                            break;
                        }
                        // Creates state on first sight and merges later records into it.
                        case 18: {
                            if (state == null) {
                                state = new XmppParticipantState();
                            }
                            input.readMessage(state);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a participant-added event from a whole byte array.
             */
            public static ParticipantAddedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantAddedEvent(), data);
            }

            public static ParticipantAddedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ParticipantAddedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 14 with the same two fields as ParticipantAddedEvent.
         */
        public static final class ParticipantUpdatedEvent extends MessageNano {
            public String nickname;
            public XmppParticipantState state;

            public ParticipantUpdatedEvent() {
                clear();
            }

            /**
             * Resets the nickname and drops the state reference.
             */
            public ParticipantUpdatedEvent clear() {
                nickname = "";
                state = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes nickname then state, each only when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!nickname.equals("")) {
                    output.writeString(1, nickname);
                }
                if (state != null) {
                    output.writeMessage(2, state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, nickname);
                }
                if (state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, state);
                }
                return size;
            }

            @Override
            public ParticipantUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            nickname = input.readString();
                            break;
                        }
                        // Tag 18 creates or merges into state.
                        case 18: {
                            if (state == null) {
                                state = new XmppParticipantState();
                            }
                            input.readMessage(state);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a participant-updated event from a whole byte array.
             */
            public static ParticipantUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantUpdatedEvent(), data);
            }

            public static ParticipantUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ParticipantUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 15 with no fields; only whether the parent's field is non-null
         * survives a round trip.
         */
        public static final class ParticipantSelfUpdatedEvent extends MessageNano {
            public ParticipantSelfUpdatedEvent() {
                clear();
            }

            public ParticipantSelfUpdatedEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Discards all fields until its input ends.
             */
            @Override
            public ParticipantSelfUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static ParticipantSelfUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantSelfUpdatedEvent(), data);
            }

            public static ParticipantSelfUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ParticipantSelfUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 16: nickname and jid strings.
         */
        public static final class ParticipantRemovedEvent extends MessageNano {
            public String nickname;
            public String jid;

            public ParticipantRemovedEvent() {
                clear();
            }

            /**
             * Resets both strings to empty.
             */
            public ParticipantRemovedEvent clear() {
                nickname = "";
                jid = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes nickname then jid, each only when non-empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!nickname.equals("")) {
                    output.writeString(1, nickname);
                }
                if (!jid.equals("")) {
                    output.writeString(2, jid);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!nickname.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, nickname);
                }
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, jid);
                }
                return size;
            }

            /**
             * Tag 10 is the nickname and tag 18 the jid.
             */
            @Override
            public ParticipantRemovedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            nickname = input.readString();
                            break;
                        }
                        case 18: {
                            jid = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a participant-removed event from a whole byte array.
             */
            public static ParticipantRemovedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantRemovedEvent(), data);
            }

            public static ParticipantRemovedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ParticipantRemovedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 17 with no fields; any fields received are skipped, and the parent
         * writes it under a two-byte tag.
         */
        public static final class ParticipantChatStateEvent extends MessageNano {
            public ParticipantChatStateEvent() {
                clear();
            }

            public ParticipantChatStateEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every tag until the end of its bytes.
             */
            @Override
            public ParticipantChatStateEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static ParticipantChatStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ParticipantChatStateEvent(), data);
            }

            public static ParticipantChatStateEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ParticipantChatStateEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 18: room, jid and reason strings, an isDelayedDelivery flag, an
         * int64 timeStamp and an int32 millisecond.
         */
        public static final class MultiUserChatInvitationReceivedEvent extends MessageNano {
            public String room;
            public String jid;
            public String reason;
            public boolean isDelayedDelivery;
            /**
             * Named timeStamp here and timestamp in MultiUserChatNewMessageEvent; both are field 5
             * written as int64.
             */
            public long timeStamp;
            public int millisecond;

            public MultiUserChatInvitationReceivedEvent() {
                clear();
            }

            /**
             * Resets all six fields.
             */
            public MultiUserChatInvitationReceivedEvent clear() {
                room = "";
                jid = "";
                reason = "";
                isDelayedDelivery = false;
                timeStamp = 0L;
                millisecond = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 6 in order, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!room.equals("")) {
                    output.writeString(1, room);
                }
                if (!jid.equals("")) {
                    output.writeString(2, jid);
                }
                if (!reason.equals("")) {
                    output.writeString(3, reason);
                }
                if (isDelayedDelivery) {
                    output.writeBool(4, isDelayedDelivery);
                }
                // A nonzero int64 costs its tag byte plus one to ten varint bytes, depending on
                // magnitude.
                if (timeStamp != 0L) {
                    output.writeInt64(5, timeStamp);
                }
                if (millisecond != 0) {
                    output.writeInt32(6, millisecond);
                }
                super.writeTo(output);
            }

            /**
             * room "r" with the flag set sizes to 3 + 2 = 5 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!room.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, room);
                }
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, jid);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, reason);
                }
                if (isDelayedDelivery) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, isDelayedDelivery);
                }
                if (timeStamp != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(5, timeStamp);
                }
                if (millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, millisecond);
                }
                return size;
            }

            /**
             * Tag 32 is the flag, 40 the int64 and 48 the int32.
             */
            @Override
            public MultiUserChatInvitationReceivedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            room = input.readString();
                            break;
                        }
                        case 18: {
                            jid = input.readString();
                            break;
                        }
                        case 26: {
                            reason = input.readString();
                            break;
                        }
                        case 32: {
                            isDelayedDelivery = input.readBool();
                            break;
                        }
                        case 40: {
                            timeStamp = input.readInt64();
                            break;
                        }
                        case 48: {
                            millisecond = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses an invitation-received event from a whole byte array.
             */
            public static MultiUserChatInvitationReceivedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatInvitationReceivedEvent(), data);
            }

            public static MultiUserChatInvitationReceivedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatInvitationReceivedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 19 with no fields; presence in the parent is the whole signal.
         */
        public static final class MultiUserChatInvitationDeclinedEvent extends MessageNano {
            public MultiUserChatInvitationDeclinedEvent() {
                clear();
            }

            public MultiUserChatInvitationDeclinedEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every tag until its input ends.
             */
            @Override
            public MultiUserChatInvitationDeclinedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static MultiUserChatInvitationDeclinedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatInvitationDeclinedEvent(), data);
            }

            public static MultiUserChatInvitationDeclinedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatInvitationDeclinedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 20 holding two optional forms of the same type, xmppDataForm as
         * field 1 and configurations as field 2.
         */
        public static final class MultiUserChatConfigurationRequestedEvent extends MessageNano {
            public com.rendator.sdk.pb.nano.Xmpp.XmppDataForm xmppDataForm;
            public com.rendator.sdk.pb.nano.Xmpp.XmppDataForm configurations;

            public MultiUserChatConfigurationRequestedEvent() {
                clear();
            }

            /**
             * Drops both form references without clearing the forms.
             */
            public MultiUserChatConfigurationRequestedEvent clear() {
                xmppDataForm = null;
                configurations = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Each form is written only when non-null, in field order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppDataForm != null) {
                    output.writeMessage(1, xmppDataForm);
                }
                if (configurations != null) {
                    output.writeMessage(2, configurations);
                }
                super.writeTo(output);
            }

            /**
             * Two empty but non-null forms size to 2 + 2 = 4 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppDataForm != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, xmppDataForm);
                }
                if (configurations != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, configurations);
                }
                return size;
            }

            @Override
            public MultiUserChatConfigurationRequestedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 fills xmppDataForm and tag 18 configurations; each merges into an
                        // existing form if present.
                        case 10: {
                            if (xmppDataForm == null) {
                                xmppDataForm = new com.rendator.sdk.pb.nano.Xmpp.XmppDataForm();
                            }
                            input.readMessage(xmppDataForm);
                            break;
                        }
                        case 18: {
                            if (configurations == null) {
                                configurations = new com.rendator.sdk.pb.nano.Xmpp.XmppDataForm();
                            }
                            input.readMessage(configurations);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a configuration-requested event from a whole byte array.
             */
            public static MultiUserChatConfigurationRequestedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatConfigurationRequestedEvent(), data);
            }

            public static MultiUserChatConfigurationRequestedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatConfigurationRequestedEvent().mergeFrom(input);
            }
        }

        /**
         * One list entry with jid, nick and reason strings and two int32 codes; the element type
         * of MultiUserChatListRequestedEvent.configurationsListItems.
         */
        public static final class ConfigurationsListItem extends MessageNano {
            /**
             * Cache for the zero-length array MultiUserChatListRequestedEvent.clear() assigns.
             */
            private static volatile ConfigurationsListItem[] _emptyArray;

            /**
             * Hands out the shared empty entry array, created once on first use.
             */
            public static ConfigurationsListItem[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConfigurationsListItem[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Fields 1 to 3 are strings and 4 to 5 int32 codes; unlike XmppParticipantState this
             * entry puts affiliation at field 4 and role at field 5.
             */
            public String jid;
            public String nick;
            public String reason;
            public int affiliation;
            public int role;

            public ConfigurationsListItem() {
                clear();
            }

            /**
             * Resets all five fields.
             */
            public ConfigurationsListItem clear() {
                jid = "";
                nick = "";
                reason = "";
                affiliation = 0;
                role = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the three strings, then the two codes, each only when set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!jid.equals("")) {
                    output.writeString(1, jid);
                }
                if (!nick.equals("")) {
                    output.writeString(2, nick);
                }
                if (!reason.equals("")) {
                    output.writeString(3, reason);
                }
                if (affiliation != 0) {
                    output.writeInt32(4, affiliation);
                }
                if (role != 0) {
                    output.writeInt32(5, role);
                }
                super.writeTo(output);
            }

            /**
             * jid "a" with affiliation 1 sizes to 3 + 2 = 5 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, jid);
                }
                if (!nick.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, nick);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, reason);
                }
                if (affiliation != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, affiliation);
                }
                if (role != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, role);
                }
                return size;
            }

            /**
             * Tags 10 to 26 are the strings, 32 the affiliation and 40 the role.
             */
            @Override
            public ConfigurationsListItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            jid = input.readString();
                            break;
                        }
                        case 18: {
                            nick = input.readString();
                            break;
                        }
                        case 26: {
                            reason = input.readString();
                            break;
                        }
                        case 32: {
                            affiliation = input.readInt32();
                            break;
                        }
                        case 40: {
                            role = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a list entry from a whole byte array.
             */
            public static ConfigurationsListItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigurationsListItem(), data);
            }

            public static ConfigurationsListItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigurationsListItem().mergeFrom(input);
            }
        }

        /**
         * Event body for field 21: an int32 list type and a repeated list of
         * ConfigurationsListItem entries as field 2.
         */
        public static final class MultiUserChatListRequestedEvent extends MessageNano {
            public int xmppMultiUserChatListType;
            public XmppMultiUserChatEvents.ConfigurationsListItem[] configurationsListItems;

            public MultiUserChatListRequestedEvent() {
                clear();
            }

            /**
             * Resets the type to 0 and points the list at the shared empty array.
             */
            public MultiUserChatListRequestedEvent clear() {
                xmppMultiUserChatListType = 0;
                configurationsListItems = XmppMultiUserChatEvents.ConfigurationsListItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppMultiUserChatListType != 0) {
                    output.writeInt32(1, xmppMultiUserChatListType);
                }
                // One tag-18 record per non-null entry, in array order.
                if (configurationsListItems != null && configurationsListItems.length > 0) {
                    for (int i = 0; i < configurationsListItems.length; i++) {
                        XmppMultiUserChatEvents.ConfigurationsListItem element = configurationsListItems[i];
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
                if (xmppMultiUserChatListType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppMultiUserChatListType);
                }
                // Skips the same null entries as writeTo so the declared length matches.
                if (configurationsListItems != null && configurationsListItems.length > 0) {
                    for (int i = 0; i < configurationsListItems.length; i++) {
                        XmppMultiUserChatEvents.ConfigurationsListItem element = configurationsListItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public MultiUserChatListRequestedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppMultiUserChatListType = input.readInt32();
                            break;
                        }
                        // Run of tag-18 records appended after existing entries. A second run
                        // later in the same input, separated by another field, reaches this case
                        // again and is appended too.
                        case 18: {
                            // Counts only consecutive tag-18 records, at least 1, then rewinds.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = configurationsListItems == null ? 0 : configurationsListItems.length;
                            XmppMultiUserChatEvents.ConfigurationsListItem[] newArray = new XmppMultiUserChatEvents.ConfigurationsListItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(configurationsListItems, 0, newArray, 0, i);
                            }
                            // Reads all but the last entry, consuming the repeated tag after each.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppMultiUserChatEvents.ConfigurationsListItem();
                                input.readMessage(newArray[i]);
                                // Ignored because the count proved it is tag 18; consuming it
                                // keeps the reader aligned on the next length.
                                input.readTag();
                            }
                            // Reads the last entry and leaves the following tag for the outer
                            // loop.
                            newArray[i] = new XmppMultiUserChatEvents.ConfigurationsListItem();
                            input.readMessage(newArray[i]);
                            // Published only after the run is fully read.
                            configurationsListItems = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a list-requested event from a whole byte array.
             */
            public static MultiUserChatListRequestedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatListRequestedEvent(), data);
            }

            public static MultiUserChatListRequestedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatListRequestedEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 22 with a single reason string.
         */
        public static final class LocalUserLeftEvent extends MessageNano {
            public String reason;

            public LocalUserLeftEvent() {
                clear();
            }

            /**
             * Resets the reason to empty, which is then omitted.
             */
            public LocalUserLeftEvent clear() {
                reason = "";
                cachedSize = -1;
                return this;
            }

            /**
             * An empty reason writes nothing, leaving an empty body.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!reason.equals("")) {
                    output.writeString(1, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, reason);
                }
                return size;
            }

            /**
             * Tag 10 is the reason; the last copy wins.
             */
            @Override
            public LocalUserLeftEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a local-user-left event from a whole byte array.
             */
            public static LocalUserLeftEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LocalUserLeftEvent(), data);
            }

            public static LocalUserLeftEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new LocalUserLeftEvent().mergeFrom(input);
            }
        }

        /**
         * Event body for field 23: an int32 type code and an error string.
         */
        public static final class MultiUserChatErrorEvent extends MessageNano {
            public int type;
            public String error;

            public MultiUserChatErrorEvent() {
                clear();
            }

            /**
             * Resets the type and the error string.
             */
            public MultiUserChatErrorEvent clear() {
                type = 0;
                error = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // type 0 is omitted, so a reader cannot tell a code of 0 from none.
                if (type != 0) {
                    output.writeInt32(1, type);
                }
                if (!error.equals("")) {
                    output.writeString(2, error);
                }
                super.writeTo(output);
            }

            /**
             * type 1 with error "e" sizes to 2 + 3 = 5 bytes beyond the base.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (type != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, type);
                }
                if (!error.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, error);
                }
                return size;
            }

            /**
             * Tag 8 is the type and tag 18 the error string; other tags are skipped.
             */
            @Override
            public MultiUserChatErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 18: {
                            error = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses an error event from a whole byte array.
             */
            public static MultiUserChatErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MultiUserChatErrorEvent(), data);
            }

            /**
             * Parses an error event from a positioned reader, stopping at its limit or end.
             */
            public static MultiUserChatErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MultiUserChatErrorEvent().mergeFrom(input);
            }
        }
    }
}
