/*
 * Defines nano protocol-buffer message classes for four things: a settings record, an event made
 * of a header plus a body of named typed values, a request wrapper whose sub-requests are keyed by
 * handles, and a wrapper for notifications sent back. Every class runs the same cycle: the
 * constructor calls clear() to set defaults and reset cachedSize, writeTo emits each non-default
 * field in field-number order, and computeSerializedSize adds up exactly those same fields so that
 * enclosing length prefixes match. mergeFrom reads tags until the input ends, skipping unknown
 * ones, and creates nested messages lazily, merging into any instance already present. Each
 * parseFrom wraps a fresh instance around mergeFrom.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Bievents module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Bievents {
    /**
     * These are plain int constants with no enum type behind them, and nothing in this file checks
     * a value against them.
     */
    int BIValueType_int = 0;
    int BIValueType_bool = 1;
    int BIValueType_string = 2;

    /**
     * Seven string fields, numbered 1 to 7 in declaration order, all carried as length-delimited
     * entries. clear() sets every one to an empty string, and writeTo and computeSerializedSize
     * call equals on each of them, so none may be null when serializing.
     */
    public static final class BIEventsSettings extends MessageNano {
        public String serverLocationURL;
        public String authUser;
        public String authPass;
        public String httpAuthUser;
        public String httpAuthPasswd;
        public String strettoUserNameOrID;
        public String cacheDirectory;

        public BIEventsSettings() {
            clear();
        }

        /**
         * Resets every field to its default and sets cachedSize to -1, which marks the serialized
         * size as unknown so that the next size request recomputes it rather than reusing a stale
         * value. The constructor relies on this for initial state. Callers reuse an instance by
         * calling this before mergeFrom; otherwise the merge keeps any old values the input does
         * not overwrite.
         */
        public BIEventsSettings clear() {
            serverLocationURL = "";
            authUser = "";
            authPass = "";
            httpAuthUser = "";
            httpAuthPasswd = "";
            strettoUserNameOrID = "";
            cacheDirectory = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // An empty string is skipped entirely, because a reader starts from clear() and gets
            // an empty string back anyway. As a result, an empty value and an absent one cannot be
            // told apart after a round trip.
            if (!serverLocationURL.equals("")) {
                output.writeString(1, serverLocationURL);
            }
            if (!authUser.equals("")) {
                output.writeString(2, authUser);
            }
            if (!authPass.equals("")) {
                output.writeString(3, authPass);
            }
            if (!httpAuthUser.equals("")) {
                output.writeString(4, httpAuthUser);
            }
            if (!httpAuthPasswd.equals("")) {
                output.writeString(5, httpAuthPasswd);
            }
            if (!strettoUserNameOrID.equals("")) {
                output.writeString(6, strettoUserNameOrID);
            }
            if (!cacheDirectory.equals("")) {
                output.writeString(7, cacheDirectory);
            }
            // The base call comes after all fields, and computeSerializedSize starts from the base
            // size, so both methods count the same bytes.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The total must equal, byte for byte, what writeTo emits, because an enclosing
            // message uses this number as the length prefix. computeStringSize counts the tag, the
            // length varint and the UTF-8 bytes. For example, a 20-character ASCII
            // serverLocationURL costs 1 + 1 + 20 = 22 bytes.
            int size = super.computeSerializedSize();
            if (!serverLocationURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, serverLocationURL);
            }
            if (!authUser.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, authUser);
            }
            if (!authPass.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, authPass);
            }
            if (!httpAuthUser.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, httpAuthUser);
            }
            if (!httpAuthPasswd.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, httpAuthPasswd);
            }
            if (!strettoUserNameOrID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, strettoUserNameOrID);
            }
            if (!cacheDirectory.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, cacheDirectory);
            }
            return size;
        }

        @Override
        public BIEventsSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // readTag returns 0 once the input is exhausted, or the nested limit is reached when
            // this message is read through readMessage, and that ends the loop normally.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // An unrecognised tag is skipped by parseUnknownField and its data discarded,
                    // since this class keeps no unknown fields. The call returns false on an
                    // end-group tag, which ends this message. Java matches switch cases by value,
                    // so placing default first changes nothing.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each tag is the field number shifted left by three, OR'd with the wire type
                    // (2 for length-delimited). So 10 is field 1 and 58 is field 7. If a field
                    // repeats in the input, the last occurrence wins.
                    case 10: {
                        serverLocationURL = input.readString();
                        break;
                    }
                    case 18: {
                        authUser = input.readString();
                        break;
                    }
                    case 26: {
                        authPass = input.readString();
                        break;
                    }
                    case 34: {
                        httpAuthUser = input.readString();
                        break;
                    }
                    case 42: {
                        httpAuthPasswd = input.readString();
                        break;
                    }
                    case 50: {
                        strettoUserNameOrID = input.readString();
                        break;
                    }
                    case 58: {
                        cacheDirectory = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Decodes one complete byte array into a new instance. Malformed data surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static BIEventsSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEventsSettings(), data);
        }

        /**
         * Reads from the current position until the input ends or an end-group tag arrives. The
         * instance is always new, so no earlier state is merged in.
         */
        public static BIEventsSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIEventsSettings().mergeFrom(input);
        }
    }

    /**
     * Header fields 1 to 7: two int32 values, three strings, an int64 and a repeated string list
     * (labels). Each label travels as its own field-7 entry.
     */
    public static final class BIEventHeader extends MessageNano {
        public int context;
        public int group;
        public String source;
        public String type;
        public long millisSinceEpoch;
        public String summary;
        /**
         * Never null after clear(). Null elements are allowed in memory but are dropped on write.
         */
        public String[] labels;

        public BIEventHeader() {
            clear();
        }

        public BIEventHeader clear() {
            context = 0;
            group = 0;
            source = "";
            type = "";
            millisSinceEpoch = 0L;
            summary = "";
            // EMPTY_STRING_ARRAY is a shared zero-length array. mergeFrom never writes into it; it
            // allocates a new array and assigns that instead.
            labels = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Zero is omitted like every default. A negative int32 still encodes as a ten-byte
            // varint, because it is sign-extended to 64 bits.
            if (context != 0) {
                output.writeInt32(1, context);
            }
            if (group != 0) {
                output.writeInt32(2, group);
            }
            if (!source.equals("")) {
                output.writeString(3, source);
            }
            if (!type.equals("")) {
                output.writeString(4, type);
            }
            // A timestamp of exactly 0 is not written and reads back as 0L from clear().
            if (millisSinceEpoch != 0L) {
                output.writeInt64(5, millisSinceEpoch);
            }
            if (!summary.equals("")) {
                output.writeString(6, summary);
            }
            // Each non-null element is written as a separate field-7 entry, in array order. For
            // example, {"a", null, "b"} produces two entries, which parse back as {"a", "b"}, so
            // nulls shorten the array on a round trip.
            if (labels != null && labels.length > 0) {
                for (int i = 0; i < labels.length; i++) {
                    String element = labels[i];
                    if (element != null) {
                        output.writeString(7, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (context != 0) {
                // computeInt32Size charges one tag byte plus the varint. For example, context 5
                // costs 2 bytes, while context -1 costs 11 because of the sign extension.
                size += CodedOutputByteBufferNano.computeInt32Size(1, context);
            }
            if (group != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, group);
            }
            if (!source.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, source);
            }
            if (!type.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, type);
            }
            if (millisSinceEpoch != 0L) {
                // An int64 varint holds 7 bits per byte. A value of 1,000,000,000,000 lies between
                // 2^35 and 2^42, so it takes 6 bytes plus 1 tag byte, for 7 in total.
                size += CodedOutputByteBufferNano.computeInt64Size(5, millisSinceEpoch);
            }
            if (!summary.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, summary);
            }
            // The same null filter as writeTo. If a null were counted here but skipped there, an
            // enclosing length prefix would be wrong.
            if (labels != null && labels.length > 0) {
                for (int i = 0; i < labels.length; i++) {
                    String element = labels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(7, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BIEventHeader mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Varint fields use wire type 0, so 8, 16 and 40 are fields 1, 2 and 5. The
                    // string fields 3, 4 and 6 arrive as 26, 34 and 50.
                    case 8: {
                        context = input.readInt32();
                        break;
                    }
                    case 16: {
                        group = input.readInt32();
                        break;
                    }
                    case 26: {
                        source = input.readString();
                        break;
                    }
                    case 34: {
                        type = input.readString();
                        break;
                    }
                    case 40: {
                        millisSinceEpoch = input.readInt64();
                        break;
                    }
                    case 50: {
                        summary = input.readString();
                        break;
                    }
                    // Reads a whole run of consecutive label entries at once instead of growing
                    // the array one element at a time.
                    case 58: {
                        // getRepeatedFieldArrayLength counts the entry just tagged plus any
                        // immediately following entries that carry the same tag 58. It then
                        // returns the input to its position, so the current string is still the
                        // next thing to read.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        // New labels are appended after the existing ones rather than replacing
                        // them, so merging twice, or a later non-adjacent run of tag 58, extends
                        // the list.
                        int i = labels == null ? 0 : labels.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(labels, 0, newArray, 0, i);
                        }
                        // Every element except the last is read and followed by readTag, which
                        // consumes the next 58 that is known to be there. The last element is read
                        // without consuming the following tag, because the outer loop must see it.
                        // Example: 2 existing labels and a run of 3 give an array of length 5;
                        // indexes 2 and 3 are filled in the loop and index 4 after it.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        labels = newArray;
                        break;
                    }
                }
            }
        }

        public static BIEventHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEventHeader(), data);
        }

        public static BIEventHeader parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIEventHeader().mergeFrom(input);
        }
    }

    /**
     * Carries a type number and three independent value slots. writeTo emits every slot that
     * differs from its default, whatever valueType holds, and nothing in this class keeps the
     * slots consistent with valueType.
     */
    public static final class BIValue extends MessageNano {
        public int valueType;
        public int intValue;
        public boolean boolValue;
        public String stringValue;

        public BIValue() {
            clear();
        }

        public BIValue clear() {
            valueType = 0;
            intValue = 0;
            boolValue = false;
            stringValue = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // valueType 0 is omitted like any zero int, so a reader gets 0 back from clear() in
            // that case.
            if (valueType != 0) {
                output.writeInt32(1, valueType);
            }
            if (intValue != 0) {
                output.writeInt32(2, intValue);
            }
            // Only true is written. false is the default, so it never reaches the wire and reads
            // back as false.
            if (boolValue) {
                output.writeBool(3, boolValue);
            }
            if (!stringValue.equals("")) {
                output.writeString(4, stringValue);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (valueType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, valueType);
            }
            if (intValue != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, intValue);
            }
            if (boolValue) {
                // A bool varint is a single byte, so with its tag a true boolValue costs 2 bytes.
                size += CodedOutputByteBufferNano.computeBoolSize(3, boolValue);
            }
            if (!stringValue.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, stringValue);
            }
            return size;
        }

        @Override
        public BIValue mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        valueType = input.readInt32();
                        break;
                    }
                    case 16: {
                        intValue = input.readInt32();
                        break;
                    }
                    // 24 is field 3 with varint wire type, and 34 below is field 4,
                    // length-delimited.
                    case 24: {
                        boolValue = input.readBool();
                        break;
                    }
                    case 34: {
                        stringValue = input.readString();
                        break;
                    }
                }
            }
        }

        public static BIValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIValue(), data);
        }

        public static BIValue parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIValue().mergeFrom(input);
        }
    }

    /**
     * A named value: a string name (field 1) and an optional nested BIValue (field 2). BIEventBody
     * holds these in its repeated field.
     */
    public static final class BIPair extends MessageNano {
        /**
         * Volatile so that a thread reading it outside the lock sees a fully constructed array
         * once another thread has published it.
         */
        private static volatile BIPair[] _emptyArray;

        /**
         * Returns one shared zero-length array, created on first use. The second null check inside
         * the lock keeps two threads that both saw null from each creating an array. Being empty,
         * the shared array has no elements anyone could overwrite.
         */
        public static BIPair[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BIPair[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public BIValue value;

        public BIPair() {
            clear();
        }

        public BIPair clear() {
            name = "";
            // A null value means absent: writeTo skips it, and code reading a parsed BIPair must
            // check for null.
            value = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!name.equals("")) {
                output.writeString(1, name);
            }
            if (value != null) {
                // writeMessage emits the tag, then the nested message's serialized size as a
                // length prefix, then its bytes. This is why BIValue's computeSerializedSize must
                // match its writeTo exactly.
                output.writeMessage(2, value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, name);
            }
            if (value != null) {
                // Example: a BIValue with only intValue 5 has 2 inner bytes (tag 16 and the
                // value). Adding 1 tag byte and 1 length byte gives 4.
                size += CodedOutputByteBufferNano.computeMessageSize(2, value);
            }
            return size;
        }

        @Override
        public BIPair mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // If an earlier field-2 entry already created value, readMessage merges
                        // into it. A later entry overwrites only the fields it carries, and the
                        // rest are kept.
                        if (value == null) {
                            value = new BIValue();
                        }
                        input.readMessage(value);
                        break;
                    }
                }
            }
        }

        public static BIPair parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIPair(), data);
        }

        public static BIPair parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIPair().mergeFrom(input);
        }
    }

    /**
     * Holds the event's contents as a repeated list of BIPair entries under field 1, in order.
     */
    public static final class BIEventBody extends MessageNano {
        public BIPair[] body;

        public BIEventBody() {
            clear();
        }

        public BIEventBody clear() {
            // The array shared through BIPair.emptyArray(). Parsing replaces it with a new array,
            // so the shared instance is never modified.
            body = BIPair.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Null slots are skipped here and in computeSerializedSize alike, which keeps the two
            // methods in agreement. On a round trip the null slots disappear.
            if (body != null && body.length > 0) {
                for (int i = 0; i < body.length; i++) {
                    BIPair element = body[i];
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
            if (body != null && body.length > 0) {
                for (int i = 0; i < body.length; i++) {
                    BIPair element = body[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public BIEventBody mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // The same run-reading scheme as BIEventHeader's labels, except that each
                    // element is a new BIPair. readMessage reads its length prefix and limits
                    // parsing to that many bytes, so an element cannot read past its own entry.
                    case 10: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = body == null ? 0 : body.length;
                        BIPair[] newArray = new BIPair[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(body, 0, newArray, 0, i);
                        }
                        // Example: an empty body and a run of 4 pairs give an array of length 4.
                        // Indexes 0 to 2 are read in the loop, each followed by a readTag that
                        // consumes the next tag 10, and index 3 is read after the loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new BIPair();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new BIPair();
                        input.readMessage(newArray[i]);
                        body = newArray;
                        break;
                    }
                }
            }
        }

        public static BIEventBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEventBody(), data);
        }

        public static BIEventBody parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIEventBody().mergeFrom(input);
        }
    }

    /**
     * A request wrapper: phoneHandle (field 1) plus seven optional sub-requests (fields 2 to 8).
     * Every non-null sub-request is written, so several can travel in one message. Nothing here
     * limits a request to one, and the receiver tells them apart by which fields are non-null.
     */
    public static final class BIEventsApi extends MessageNano {
        public int phoneHandle;
        public BIEventsApi.Create create;
        public BIEventsApi.ConfigureSettings configureSettings;
        public BIEventsApi.PurgeCache purgeCache;
        public BIEventsApi.Enable enable;
        public BIEventsApi.Disable disable;
        public BIEventsApi.Destroy destroy;
        public BIEventsApi.PostEvent postEvent;

        public BIEventsApi() {
            clear();
        }

        public BIEventsApi clear() {
            // After clear() all sub-requests are null, so a fresh instance serializes to just
            // phoneHandle, or to nothing at all if phoneHandle is 0.
            phoneHandle = 0;
            create = null;
            configureSettings = null;
            purgeCache = null;
            enable = null;
            disable = null;
            destroy = null;
            postEvent = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A phoneHandle of 0 is omitted, so a reader cannot tell 0 from unset.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            // A non-null sub-request is always written, even one with no set fields. Create has no
            // fields, so it encodes as its tag plus a zero length, yet a reader still receives a
            // non-null Create. Presence alone carries meaning.
            if (create != null) {
                output.writeMessage(2, create);
            }
            if (configureSettings != null) {
                output.writeMessage(3, configureSettings);
            }
            if (purgeCache != null) {
                output.writeMessage(4, purgeCache);
            }
            if (enable != null) {
                output.writeMessage(5, enable);
            }
            if (disable != null) {
                output.writeMessage(6, disable);
            }
            if (destroy != null) {
                output.writeMessage(7, destroy);
            }
            if (postEvent != null) {
                output.writeMessage(8, postEvent);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds the same fields under the same null checks as writeTo, so the length prefix
            // that encloses this message stays correct.
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (create != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, create);
            }
            if (configureSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, configureSettings);
            }
            if (purgeCache != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, purgeCache);
            }
            if (enable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, enable);
            }
            if (disable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, disable);
            }
            if (destroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, destroy);
            }
            if (postEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, postEvent);
            }
            return size;
        }

        @Override
        public BIEventsApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tags 8 and 18 through 66 in steps of 8 are fields 1 to 8: field 1 is a
                    // varint, and the rest are length-delimited messages.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Each sub-request object is created only when its tag appears. If the same
                    // field appears again, the new data merges into the existing object instead of
                    // replacing it.
                    case 18: {
                        if (create == null) {
                            create = new BIEventsApi.Create();
                        }
                        input.readMessage(create);
                        break;
                    }
                    case 26: {
                        if (configureSettings == null) {
                            configureSettings = new BIEventsApi.ConfigureSettings();
                        }
                        input.readMessage(configureSettings);
                        break;
                    }
                    case 34: {
                        if (purgeCache == null) {
                            purgeCache = new BIEventsApi.PurgeCache();
                        }
                        input.readMessage(purgeCache);
                        break;
                    }
                    case 42: {
                        if (enable == null) {
                            enable = new BIEventsApi.Enable();
                        }
                        input.readMessage(enable);
                        break;
                    }
                    case 50: {
                        if (disable == null) {
                            disable = new BIEventsApi.Disable();
                        }
                        input.readMessage(disable);
                        break;
                    }
                    case 58: {
                        if (destroy == null) {
                            destroy = new BIEventsApi.Destroy();
                        }
                        input.readMessage(destroy);
                        break;
                    }
                    case 66: {
                        if (postEvent == null) {
                            postEvent = new BIEventsApi.PostEvent();
                        }
                        input.readMessage(postEvent);
                        break;
                    }
                }
            }
        }

        public static BIEventsApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEventsApi(), data);
        }

        public static BIEventsApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIEventsApi().mergeFrom(input);
        }

        /**
         * A message with no fields: a non-null Create in BIEventsApi is the whole request. It has
         * no writeTo or size override, and its mergeFrom only skips whatever tags arrive.
         */
        public static final class Create extends MessageNano {
            public Create() {
                clear();
            }

            public Create clear() {
                cachedSize = -1;
                return this;
            }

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
                    }
                }
            }

            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Pairs a handle (field 1) with an optional BIEventsSettings (field 2). When settings is
         * null it is simply not written, and a reader sees null.
         */
        public static final class ConfigureSettings extends MessageNano {
            public int biEventsHandle;
            public BIEventsSettings settings;

            public ConfigureSettings() {
                clear();
            }

            public ConfigureSettings clear() {
                biEventsHandle = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (biEventsHandle != 0) {
                    output.writeInt32(1, biEventsHandle);
                }
                // The nested settings are length-prefixed using their own computeSerializedSize,
                // so a change to BIEventsSettings's writeTo needs the matching change there.
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (biEventsHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, biEventsHandle);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public ConfigureSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            biEventsHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Repeated settings entries merge. For example, one entry with only
                            // authUser followed by one with only cacheDirectory leaves both fields
                            // set, and an entry that repeats a field overwrites it.
                            if (settings == null) {
                                settings = new BIEventsSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static ConfigureSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureSettings(), data);
            }

            public static ConfigureSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigureSettings().mergeFrom(input);
            }
        }

        /**
         * Holds only a handle (field 1). Enable, Disable and Destroy have the same shape and
         * encoding, so the enclosing BIEventsApi field number is the only thing that distinguishes
         * these requests on the wire.
         */
        public static final class PurgeCache extends MessageNano {
            public int biEventsHandle;

            public PurgeCache() {
                clear();
            }

            public PurgeCache clear() {
                biEventsHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // With a handle of 0 nothing is written, so the message encodes as zero bytes,
                // though its enclosing tag and length are still present.
                if (biEventsHandle != 0) {
                    output.writeInt32(1, biEventsHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (biEventsHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, biEventsHandle);
                }
                return size;
            }

            @Override
            public PurgeCache mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // 8 is field 1 with varint wire type. A repeated entry overwrites the
                        // handle.
                        case 8: {
                            biEventsHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static PurgeCache parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PurgeCache(), data);
            }

            public static PurgeCache parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new PurgeCache().mergeFrom(input);
            }
        }

        /**
         * Handle-only request carried in BIEventsApi field 5. It is encoded exactly like
         * PurgeCache.
         */
        public static final class Enable extends MessageNano {
            public int biEventsHandle;

            public Enable() {
                clear();
            }

            public Enable clear() {
                biEventsHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A nonzero handle costs 1 tag byte plus its varint. For example, handle 300 takes
                // 2 varint bytes, so 3 in total.
                if (biEventsHandle != 0) {
                    output.writeInt32(1, biEventsHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (biEventsHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, biEventsHandle);
                }
                return size;
            }

            @Override
            public Enable mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            biEventsHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Enable parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Enable(), data);
            }

            public static Enable parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Enable().mergeFrom(input);
            }
        }

        /**
         * Handle-only request carried in BIEventsApi field 6. It is encoded like Enable.
         */
        public static final class Disable extends MessageNano {
            public int biEventsHandle;

            public Disable() {
                clear();
            }

            public Disable clear() {
                biEventsHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (biEventsHandle != 0) {
                    output.writeInt32(1, biEventsHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // A negative handle would cost 11 bytes here, because int32 varints sign-extend.
                if (biEventsHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, biEventsHandle);
                }
                return size;
            }

            @Override
            public Disable mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            biEventsHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Disable parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Disable(), data);
            }

            public static Disable parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Disable().mergeFrom(input);
            }
        }

        /**
         * Handle-only request carried in BIEventsApi field 7, with the same encoding as Disable.
         */
        public static final class Destroy extends MessageNano {
            public int biEventsHandle;

            public Destroy() {
                clear();
            }

            public Destroy clear() {
                biEventsHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (biEventsHandle != 0) {
                    output.writeInt32(1, biEventsHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (biEventsHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, biEventsHandle);
                }
                return size;
            }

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
                        // The handle is the only recognised field, and all other tags are skipped.
                        case 8: {
                            biEventsHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Destroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            public static Destroy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Destroy().mergeFrom(input);
            }
        }

        /**
         * Posts one event: a handle (field 1), an optional BIEventHeader (field 2) and an optional
         * BIEventBody (field 3). Header and body are independent, and either may be null.
         */
        public static final class PostEvent extends MessageNano {
            public int biEventsHandle;
            public BIEventHeader eventHeader;
            public BIEventBody biEventBody;

            public PostEvent() {
                clear();
            }

            public PostEvent clear() {
                biEventsHandle = 0;
                eventHeader = null;
                biEventBody = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (biEventsHandle != 0) {
                    output.writeInt32(1, biEventsHandle);
                }
                // Header and body are each written with their own length prefix, so their size
                // methods must agree with their writeTo methods.
                if (eventHeader != null) {
                    output.writeMessage(2, eventHeader);
                }
                if (biEventBody != null) {
                    output.writeMessage(3, biEventBody);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (biEventsHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, biEventsHandle);
                }
                // Only non-null parts are counted, matching the checks in writeTo.
                if (eventHeader != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, eventHeader);
                }
                if (biEventBody != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, biEventBody);
                }
                return size;
            }

            @Override
            public PostEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            biEventsHandle = input.readInt32();
                            break;
                        }
                        // 18 and 26 are fields 2 and 3. A second header entry merges into the
                        // first, and for labels that means appending. A second body entry appends
                        // more pairs.
                        case 18: {
                            if (eventHeader == null) {
                                eventHeader = new BIEventHeader();
                            }
                            input.readMessage(eventHeader);
                            break;
                        }
                        case 26: {
                            if (biEventBody == null) {
                                biEventBody = new BIEventBody();
                            }
                            input.readMessage(biEventBody);
                            break;
                        }
                    }
                }
            }

            public static PostEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PostEvent(), data);
            }

            public static PostEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new PostEvent().mergeFrom(input);
            }
        }
    }

    /**
     * A notification wrapper: phoneHandle (field 1), biEventsHandle (field 2), and three optional
     * event messages (fields 3 to 5). Several events may be non-null at once, and the receiver
     * checks each one for null.
     */
    public static final class BIEvents extends MessageNano {
        public int phoneHandle;
        public int biEventsHandle;
        public BIEvents.OnServerInfoEvent onServerInfo;
        public BIEvents.OnPostFailureEvent onPostFailure;
        public BIEvents.OnErrorEvent onError;

        public BIEvents() {
            clear();
        }

        public BIEvents clear() {
            phoneHandle = 0;
            biEventsHandle = 0;
            onServerInfo = null;
            onPostFailure = null;
            onError = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Both handles are omitted when 0, so reading back yields 0 for either whether it was
            // sent as 0 or not at all.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (biEventsHandle != 0) {
                output.writeInt32(2, biEventsHandle);
            }
            // An event object is written whenever it is non-null, even with no set fields, so its
            // presence survives a round trip.
            if (onServerInfo != null) {
                output.writeMessage(3, onServerInfo);
            }
            if (onPostFailure != null) {
                output.writeMessage(4, onPostFailure);
            }
            if (onError != null) {
                output.writeMessage(5, onError);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds the sizes in the same order and under the same conditions as writeTo.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (biEventsHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, biEventsHandle);
            }
            if (onServerInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, onServerInfo);
            }
            if (onPostFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, onPostFailure);
            }
            if (onError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, onError);
            }
            return size;
        }

        @Override
        public BIEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // 8 and 16 are varint fields 1 and 2; 26, 34 and 42 are the length-delimited
                    // event fields 3 to 5.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        biEventsHandle = input.readInt32();
                        break;
                    }
                    // Each event object is created on the first matching tag, and repeats merge
                    // into it.
                    case 26: {
                        if (onServerInfo == null) {
                            onServerInfo = new BIEvents.OnServerInfoEvent();
                        }
                        input.readMessage(onServerInfo);
                        break;
                    }
                    case 34: {
                        if (onPostFailure == null) {
                            onPostFailure = new BIEvents.OnPostFailureEvent();
                        }
                        input.readMessage(onPostFailure);
                        break;
                    }
                    case 42: {
                        if (onError == null) {
                            onError = new BIEvents.OnErrorEvent();
                        }
                        input.readMessage(onError);
                        break;
                    }
                }
            }
        }

        public static BIEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BIEvents(), data);
        }

        public static BIEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BIEvents().mergeFrom(input);
        }

        /**
         * Holds one string, druId (field 1). When druId is empty, the message has no content
         * bytes.
         */
        public static final class OnServerInfoEvent extends MessageNano {
            public String druId;

            public OnServerInfoEvent() {
                clear();
            }

            public OnServerInfoEvent clear() {
                druId = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An empty druId is skipped, so it reads back as the empty string that clear()
                // sets.
                if (!druId.equals("")) {
                    output.writeString(1, druId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!druId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, druId);
                }
                return size;
            }

            @Override
            public OnServerInfoEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // 10 is field 1, length-delimited. The last occurrence wins.
                        case 10: {
                            druId = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnServerInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnServerInfoEvent(), data);
            }

            public static OnServerInfoEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnServerInfoEvent().mergeFrom(input);
            }
        }

        /**
         * No fields: its presence in BIEvents field 4 is the whole signal. Non-null, it encodes as
         * a tag and a zero length.
         */
        public static final class OnPostFailureEvent extends MessageNano {
            public OnPostFailureEvent() {
                clear();
            }

            public OnPostFailureEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public OnPostFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static OnPostFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnPostFailureEvent(), data);
            }

            public static OnPostFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnPostFailureEvent().mergeFrom(input);
            }
        }

        /**
         * No fields, like OnPostFailureEvent. Presence in BIEvents field 5 is what the receiver
         * checks.
         */
        public static final class OnErrorEvent extends MessageNano {
            public OnErrorEvent() {
                clear();
            }

            public OnErrorEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public OnErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static OnErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnErrorEvent(), data);
            }

            public static OnErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnErrorEvent().mergeFrom(input);
            }
        }
    }
}
