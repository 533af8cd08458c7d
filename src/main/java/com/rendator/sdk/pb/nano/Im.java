/*
 * Defines the protobuf nano messages for instant messaging. ImApi carries a phone handle plus six
 * nullable nested request messages: accept or reject a MIME type, send a message, set composing
 * state, and accept or reject an incoming message. ImEvents carries phone, account and message
 * handles plus six nullable nested events. Every type follows one cycle: clear() sets defaults,
 * computeSerializedSize() counts bytes and refreshes nested size caches, and writeTo() emits only
 * non-default fields in field order. mergeFrom() reads tags until 0, creating nested messages on
 * first sight and merging into them afterwards. Repeated string fields grow their arrays one batch
 * of consecutive equal tags at a time.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Im module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Im {
    /**
     * Nothing in this class limits how many nested request fields are set at once. writeTo emits
     * every one that is non-null, and mergeFrom fills every one it finds.
     */
    public static final class ImApi extends MessageNano {
        /**
         * Field 1, written only when non-zero. A handle of 0 therefore reads back exactly like an
         * absent one.
         */
        public int phoneHandle;
        /**
         * Nested fields stay null until set or parsed. Null means the field is not written at all,
         * not written empty.
         */
        public ImApi.AcceptMimeType acceptMimeType;
        public ImApi.SendMessage sendMessage;
        public ImApi.SetIsComposingMessage setIsComposingMessage;
        public ImApi.AcceptIncoming acceptIncoming;
        public ImApi.RejectIncoming rejectIncoming;
        public ImApi.RejectIncomingMimeType rejectIncomingMimeType;

        /**
         * Every instance starts from clear(), so strings begin as "" and nested messages as null.
         * writeTo depends on that, since it calls equals on strings.
         */
        public ImApi() {
            clear();
        }

        /**
         * Nested messages are dropped by setting their references to null rather than cleared in
         * place. Objects previously handed out keep their contents. Resetting cachedSize to -1
         * makes the next getSerializedSize recompute instead of reusing a stale size.
         */
        public ImApi clear() {
            phoneHandle = 0;
            acceptMimeType = null;
            sendMessage = null;
            setIsComposingMessage = null;
            acceptIncoming = null;
            rejectIncoming = null;
            rejectIncomingMimeType = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields are emitted in ascending number order, and default values are skipped.
         * writeMessage prefixes each nested message with its cached size and computes that size
         * only while it is still -1. A nested message changed after its size was cached would be
         * written with a stale length unless getSerializedSize on this root ran first, as
         * toByteArray does.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (acceptMimeType != null) {
                output.writeMessage(2, acceptMimeType);
            }
            if (sendMessage != null) {
                output.writeMessage(3, sendMessage);
            }
            if (setIsComposingMessage != null) {
                output.writeMessage(4, setIsComposingMessage);
            }
            if (acceptIncoming != null) {
                output.writeMessage(5, acceptIncoming);
            }
            if (rejectIncoming != null) {
                output.writeMessage(6, rejectIncoming);
            }
            if (rejectIncomingMimeType != null) {
                output.writeMessage(7, rejectIncomingMimeType);
            }
            // The base class adds nothing of its own for a plain MessageNano. The call keeps the
            // same shape as subclasses that carry extra data.
            super.writeTo(output);
        }

        /**
         * This mirrors writeTo condition for condition. A field added to one but not the other
         * makes the declared length disagree with the bytes written. Example: phoneHandle 5 costs
         * 2 bytes, 1 tag byte and 1 varint byte. A negative handle is sign-extended to a 10-byte
         * varint and costs 11.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            // computeMessageSize calls the nested message's getSerializedSize, which also stores
            // its size in cachedSize. writeTo later reads that stored size.
            if (acceptMimeType != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, acceptMimeType);
            }
            if (sendMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, sendMessage);
            }
            if (setIsComposingMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, setIsComposingMessage);
            }
            if (acceptIncoming != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, acceptIncoming);
            }
            if (rejectIncoming != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, rejectIncoming);
            }
            if (rejectIncomingMimeType != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, rejectIncomingMimeType);
            }
            return size;
        }

        /**
         * Each tag is fieldNumber << 3 | wireType. So 8 is field 1 as a varint, and 18, 26, 34,
         * 42, 50 and 58 are fields 2 to 7 as length-delimited messages. A known field number
         * arriving with a different wire type matches no case and is skipped like an unknown
         * field.
         */
        @Override
        public ImApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // A result of 0 means the buffer or the enclosing length limit is exhausted. It is
                // the normal end of the message.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Unknown or mismatched fields are skipped, not stored, so writing this
                    // message back loses them. The default label's position among the cases does
                    // not affect matching. A false return, which the skip gives for an end-group
                    // tag, stops parsing early.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // If field 1 occurs more than once, the last value read wins.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // A nested message that appears again is merged into the existing instance
                    // instead of replaced. Calling mergeFrom on a reused ImApi also merges into
                    // whatever nested objects it already holds.
                    case 18: {
                        if (acceptMimeType == null) {
                            acceptMimeType = new ImApi.AcceptMimeType();
                        }
                        // readMessage reads the length prefix and limits reading to that many
                        // bytes. It then runs the nested mergeFrom, which stops at the tag 0 the
                        // limit produces, and restores the outer limit.
                        input.readMessage(acceptMimeType);
                        break;
                    }
                    case 26: {
                        if (sendMessage == null) {
                            sendMessage = new ImApi.SendMessage();
                        }
                        input.readMessage(sendMessage);
                        break;
                    }
                    case 34: {
                        if (setIsComposingMessage == null) {
                            setIsComposingMessage = new ImApi.SetIsComposingMessage();
                        }
                        input.readMessage(setIsComposingMessage);
                        break;
                    }
                    case 42: {
                        if (acceptIncoming == null) {
                            acceptIncoming = new ImApi.AcceptIncoming();
                        }
                        input.readMessage(acceptIncoming);
                        break;
                    }
                    case 50: {
                        if (rejectIncoming == null) {
                            rejectIncoming = new ImApi.RejectIncoming();
                        }
                        input.readMessage(rejectIncoming);
                        break;
                    }
                    case 58: {
                        if (rejectIncomingMimeType == null) {
                            rejectIncomingMimeType = new ImApi.RejectIncomingMimeType();
                        }
                        input.readMessage(rejectIncomingMimeType);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete buffer into a new instance. MessageNano.mergeFrom turns truncation or
         * malformed varints into InvalidProtocolBufferNanoException. It also rejects input whose
         * parsing ended on a tag other than 0.
         */
        public static ImApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ImApi(), data);
        }

        /**
         * Reads from the stream's current position up to its current limit. Unlike the byte[]
         * form, it does not check how parsing ended.
         */
        public static ImApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ImApi().mergeFrom(input);
        }

        /**
         * Request with an account handle (field 1, tag 8), an integer MIME type code (field 2, tag
         * 16) and a custom MIME type string (field 3, tag 26).
         */
        public static final class AcceptMimeType extends MessageNano {
            public int accountHandle;
            /**
             * Written only when non-zero, so a code of 0 is never sent and reads back as the
             * default.
             */
            public int mimeType;
            /**
             * Must not be null when serializing. writeTo and computeSerializedSize call equals on
             * it, and clear() sets "" for that reason. An empty string is treated as unset and not
             * written.
             */
            public String customMimeType;

            public AcceptMimeType() {
                clear();
            }

            public AcceptMimeType clear() {
                accountHandle = 0;
                mimeType = 0;
                customMimeType = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (mimeType != 0) {
                    output.writeInt32(2, mimeType);
                }
                // Example: customMimeType "abc" is written as tag 26, length 3, then 3 UTF-8
                // bytes, 5 bytes in all. computeSerializedSize counts the same 5.
                if (!customMimeType.equals("")) {
                    output.writeString(3, customMimeType);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (mimeType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, mimeType);
                }
                if (!customMimeType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, customMimeType);
                }
                return size;
            }

            /**
             * Tags 8, 16 and 26 select fields 1 to 3. Any other tag, including field 3 sent as a
             * varint, is skipped.
             */
            @Override
            public AcceptMimeType mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            mimeType = input.readInt32();
                            break;
                        }
                        // readString decodes the length-prefixed bytes as UTF-8. A repeated
                        // occurrence replaces the earlier string rather than appending.
                        case 26: {
                            customMimeType = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as ImApi.parseFrom(byte[]), applied to this message alone.
             */
            public static AcceptMimeType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AcceptMimeType(), data);
            }

            public static AcceptMimeType parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AcceptMimeType().mergeFrom(input);
            }
        }

        /**
         * Request with seven scalar fields numbered 1 to 7 in declaration order. The ints use
         * varint tags 8, 32 and 56, and the strings use length-delimited tags 18, 26, 42 and 50.
         */
        public static final class SendMessage extends MessageNano {
            public int accountHandle;
            /**
             * Like every string here, it must be non-null before serializing, because the empty
             * check calls equals on it.
             */
            public String targetAddress;
            public String content;
            public int mimeType;
            public String customMimetype;
            public String messageType;
            /**
             * Field 7 is written only when non-zero. A handle of 0 is indistinguishable from none
             * after a round trip.
             */
            public int instantMessageHandle;

            public SendMessage() {
                clear();
            }

            /**
             * Strings reset to "" and ints to 0, the same values writeTo treats as absent. A
             * freshly cleared message serializes to zero bytes.
             */
            public SendMessage clear() {
                accountHandle = 0;
                targetAddress = "";
                content = "";
                mimeType = 0;
                customMimetype = "";
                messageType = "";
                instantMessageHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                // Example: targetAddress of 10 ASCII characters adds 1 tag byte, 1 length byte and
                // 10 data bytes, 12 bytes in all.
                if (!targetAddress.equals("")) {
                    output.writeString(2, targetAddress);
                }
                if (!content.equals("")) {
                    output.writeString(3, content);
                }
                if (mimeType != 0) {
                    output.writeInt32(4, mimeType);
                }
                if (!customMimetype.equals("")) {
                    output.writeString(5, customMimetype);
                }
                if (!messageType.equals("")) {
                    output.writeString(6, messageType);
                }
                if (instantMessageHandle != 0) {
                    output.writeInt32(7, instantMessageHandle);
                }
                super.writeTo(output);
            }

            /**
             * Must stay in step with writeTo. The sum is what an enclosing message writes as this
             * message's length prefix.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                }
                if (!content.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, content);
                }
                if (mimeType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, mimeType);
                }
                if (!customMimetype.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, customMimetype);
                }
                if (!messageType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, messageType);
                }
                if (instantMessageHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, instantMessageHandle);
                }
                return size;
            }

            /**
             * Tag 32 is field 4 as a varint, 42 is field 5 as a string, and 56 is field 7 as a
             * varint. The mapping is field number times 8 plus the wire type.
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            targetAddress = input.readString();
                            break;
                        }
                        case 26: {
                            content = input.readString();
                            break;
                        }
                        // mimeType is field 4 on the wire even though it is declared fourth after
                        // three other fields. Field numbers follow declaration order here.
                        case 32: {
                            mimeType = input.readInt32();
                            break;
                        }
                        case 42: {
                            customMimetype = input.readString();
                            break;
                        }
                        case 50: {
                            messageType = input.readString();
                            break;
                        }
                        case 56: {
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as ImApi.parseFrom(byte[]). Missing fields keep the defaults set by
             * clear().
             */
            public static SendMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessage(), data);
            }

            public static SendMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMessage().mergeFrom(input);
            }
        }

        /**
         * Request with six fields numbered 1 to 6: two strings (tags 18 and 34) and four ints
         * (tags 8, 24, 40 and 48).
         */
        public static final class SetIsComposingMessage extends MessageNano {
            public int accountHandle;
            public String targetAddress;
            public int mimeType;
            public String customMimetype;
            /**
             * Both intervals are plain int32 values, written only when non-zero. A zero interval
             * reads back as 0 whether or not it was sent.
             */
            public int refreshInterval;
            public int idleInterval;

            public SetIsComposingMessage() {
                clear();
            }

            /**
             * Restores the all-default state, in which writeTo emits nothing.
             */
            public SetIsComposingMessage clear() {
                accountHandle = 0;
                targetAddress = "";
                mimeType = 0;
                customMimetype = "";
                refreshInterval = 0;
                idleInterval = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Ints are compared with 0 and strings with "". Each written field costs its tag byte
             * plus its varint or length-prefixed bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (!targetAddress.equals("")) {
                    output.writeString(2, targetAddress);
                }
                if (mimeType != 0) {
                    output.writeInt32(3, mimeType);
                }
                if (!customMimetype.equals("")) {
                    output.writeString(4, customMimetype);
                }
                if (refreshInterval != 0) {
                    output.writeInt32(5, refreshInterval);
                }
                if (idleInterval != 0) {
                    output.writeInt32(6, idleInterval);
                }
                super.writeTo(output);
            }

            /**
             * Example: accountHandle 1 and refreshInterval 300 give 2 bytes for field 1 and 3
             * bytes for field 5, because 300 needs a 2-byte varint. The total is 5.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                }
                if (mimeType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, mimeType);
                }
                if (!customMimetype.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, customMimetype);
                }
                if (refreshInterval != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, refreshInterval);
                }
                if (idleInterval != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, idleInterval);
                }
                return size;
            }

            /**
             * Field numbers 1 to 6 map to tags 8, 18, 24, 34, 40 and 48. A string sent where a
             * varint is expected has a different tag and is skipped.
             */
            @Override
            public SetIsComposingMessage mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 18: {
                            targetAddress = input.readString();
                            break;
                        }
                        // mimeType is field 3 here, unlike field 4 in SendMessage and field 2 in
                        // AcceptMimeType. Each message numbers its fields independently.
                        case 24: {
                            mimeType = input.readInt32();
                            break;
                        }
                        case 34: {
                            customMimetype = input.readString();
                            break;
                        }
                        case 40: {
                            refreshInterval = input.readInt32();
                            break;
                        }
                        case 48: {
                            idleInterval = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as ImApi.parseFrom(byte[]).
             */
            public static SetIsComposingMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsComposingMessage(), data);
            }

            public static SetIsComposingMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetIsComposingMessage().mergeFrom(input);
            }
        }

        /**
         * Request naming an incoming message by handle (field 1) with a status code (field 2).
         * Both are int32 varints written only when non-zero.
         */
        public static final class AcceptIncoming extends MessageNano {
            public int instantMessageHandle;
            /**
             * A status code of 0 is not written and reads back as 0.
             */
            public int statusCode;

            public AcceptIncoming() {
                clear();
            }

            public AcceptIncoming clear() {
                instantMessageHandle = 0;
                statusCode = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Example: handle 3 and status 200 write bytes for tag 8 and value 3, then tag 16 and
             * a 2-byte varint for 200, 5 bytes in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (instantMessageHandle != 0) {
                    output.writeInt32(1, instantMessageHandle);
                }
                if (statusCode != 0) {
                    output.writeInt32(2, statusCode);
                }
                super.writeTo(output);
            }

            /**
             * Must match writeTo exactly. For the example of handle 3 and status 200 it returns 5.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (instantMessageHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, instantMessageHandle);
                }
                if (statusCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, statusCode);
                }
                return size;
            }

            /**
             * Tags 8 and 16 are fields 1 and 2 as varints, and everything else is skipped.
             */
            @Override
            public AcceptIncoming mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            statusCode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as ImApi.parseFrom(byte[]).
             */
            public static AcceptIncoming parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AcceptIncoming(), data);
            }

            public static AcceptIncoming parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AcceptIncoming().mergeFrom(input);
            }
        }

        /**
         * Same layout as AcceptIncoming, plus a reason string as field 3 with tag 26.
         */
        public static final class RejectIncoming extends MessageNano {
            public int instantMessageHandle;
            public int statusCode;
            /**
             * Not written when empty, and it must be non-null because writeTo calls equals on it.
             */
            public String reasonText;

            public RejectIncoming() {
                clear();
            }

            public RejectIncoming clear() {
                instantMessageHandle = 0;
                statusCode = 0;
                reasonText = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Fields are written in the order 1, 2, 3, and each is skipped when it holds its
             * default.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (instantMessageHandle != 0) {
                    output.writeInt32(1, instantMessageHandle);
                }
                if (statusCode != 0) {
                    output.writeInt32(2, statusCode);
                }
                if (!reasonText.equals("")) {
                    output.writeString(3, reasonText);
                }
                super.writeTo(output);
            }

            /**
             * Adds each written field's tag and payload size. Negative int32 values count as
             * 10-byte varints.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (instantMessageHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, instantMessageHandle);
                }
                if (statusCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, statusCode);
                }
                if (!reasonText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, reasonText);
                }
                return size;
            }

            /**
             * A reason string repeated in the input keeps only its last occurrence.
             */
            @Override
            public RejectIncoming mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            statusCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            reasonText = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as ImApi.parseFrom(byte[]).
             */
            public static RejectIncoming parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectIncoming(), data);
            }

            public static RejectIncoming parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RejectIncoming().mergeFrom(input);
            }
        }

        /**
         * Request carrying a message handle (field 1) and a repeated list of MIME type strings
         * (field 2, tag 18). Each list element is written as its own tagged entry.
         */
        public static final class RejectIncomingMimeType extends MessageNano {
            public int instantMessageHandle;
            /**
             * Never null after clear() or mergeFrom, though a caller may assign null. writeTo and
             * computeSerializedSize tolerate that.
             */
            public String[] acceptMimeTypes;

            public RejectIncomingMimeType() {
                clear();
            }

            public RejectIncomingMimeType clear() {
                instantMessageHandle = 0;
                // Starts as the shared empty array from WireFormatNano rather than null. mergeFrom
                // always copies into a new array before appending, so the shared instance is never
                // written into.
                acceptMimeTypes = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (instantMessageHandle != 0) {
                    output.writeInt32(1, instantMessageHandle);
                }
                // A null array and null elements are skipped, so the receiver can decode fewer
                // entries than the array length. Example: {"a", null, "b"} writes two field-2
                // entries, 3 bytes each.
                if (acceptMimeTypes != null && acceptMimeTypes.length > 0) {
                    for (int i = 0; i < acceptMimeTypes.length; i++) {
                        String element = acceptMimeTypes[i];
                        if (element != null) {
                            output.writeString(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (instantMessageHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, instantMessageHandle);
                }
                // Null elements are left out here as in writeTo, so the declared length matches
                // the bytes actually written.
                if (acceptMimeTypes != null && acceptMimeTypes.length > 0) {
                    for (int i = 0; i < acceptMimeTypes.length; i++) {
                        String element = acceptMimeTypes[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(2, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint, and 18 is one element of the repeated string field 2.
             */
            @Override
            public RejectIncomingMimeType mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            instantMessageHandle = input.readInt32();
                            break;
                        }
                        // The tag has already been consumed when this case runs. The helper counts
                        // it as the first of the batch.
                        case 18: {
                            // Counts how many consecutive field-2 entries start here, including
                            // the one whose tag was just read, then rewinds the input. The result
                            // is therefore at least 1.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            // Earlier elements, from a separate batch or from reuse of this
                            // object, are kept and the new batch is appended after them.
                            int i = acceptMimeTypes == null ? 0 : acceptMimeTypes.length;
                            String[] newArray = new String[i + arrayLength];
                            // Copying only when there is something to copy also keeps the shared
                            // empty array out of arraycopy.
                            if (i != 0) {
                                System.arraycopy(acceptMimeTypes, 0, newArray, 0, i);
                            }
                            // Example: 2 existing items and a batch of 3 give a 5-slot array.
                            // Slots 2 and 3 are each read and followed by readTag, which consumes
                            // the next entry's tag. Slot 4 is read after the loop without
                            // consuming a tag, so the outer loop's readTag sees whatever follows
                            // the batch.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            // The last element of the batch is read without a following readTag.
                            // The next tag must be left for the main loop.
                            newArray[i] = input.readString();
                            acceptMimeTypes = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as ImApi.parseFrom(byte[]). Entries split by other fields are appended
             * batch by batch in input order.
             */
            public static RejectIncomingMimeType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectIncomingMimeType(), data);
            }

            public static RejectIncomingMimeType parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RejectIncomingMimeType().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope with three int32 handles (fields 1 to 3, tags 8, 16 and 24) and six nullable
     * nested events (fields 4 to 9, tags 34 to 74). All non-null events are written. Nothing here
     * keeps them mutually exclusive.
     */
    public static final class ImEvents extends MessageNano {
        /**
         * Each handle is written only when non-zero, so 0 means unset on the receiving side.
         */
        public int phoneHandle;
        public int accountHandle;
        public int instantMessageHandle;
        public ImEvents.IncomingInstantMessageEvent incomingInstantMessage;
        public ImEvents.OutgoingInstantMessageSuccessEvent outgoingInstantMessageSuccess;
        public ImEvents.OutgoingInstantMessageFailureEvent outgoingInstantMessageFailure;
        public ImEvents.IsComposingMessageEvent isComposingMessage;
        public ImEvents.IsComposingMessageSuccessEvent isComposingMessageSuccess;
        public ImEvents.IsComposingMessageFailureEvent isComposingMessageFailure;

        public ImEvents() {
            clear();
        }

        /**
         * Dropping the nested events by reference leaves any event object already taken from this
         * envelope intact.
         */
        public ImEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            instantMessageHandle = 0;
            incomingInstantMessage = null;
            outgoingInstantMessageSuccess = null;
            outgoingInstantMessageFailure = null;
            isComposingMessage = null;
            isComposingMessageSuccess = null;
            isComposingMessageFailure = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Nested events are written after the three handles in field order. Each length prefix
         * comes from the nested event's cached size, so getSerializedSize should run on this
         * envelope first.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (accountHandle != 0) {
                output.writeInt32(2, accountHandle);
            }
            if (instantMessageHandle != 0) {
                output.writeInt32(3, instantMessageHandle);
            }
            if (incomingInstantMessage != null) {
                output.writeMessage(4, incomingInstantMessage);
            }
            if (outgoingInstantMessageSuccess != null) {
                output.writeMessage(5, outgoingInstantMessageSuccess);
            }
            if (outgoingInstantMessageFailure != null) {
                output.writeMessage(6, outgoingInstantMessageFailure);
            }
            if (isComposingMessage != null) {
                output.writeMessage(7, isComposingMessage);
            }
            if (isComposingMessageSuccess != null) {
                output.writeMessage(8, isComposingMessageSuccess);
            }
            if (isComposingMessageFailure != null) {
                output.writeMessage(9, isComposingMessageFailure);
            }
            super.writeTo(output);
        }

        /**
         * Refreshes every nested event's cached size through computeMessageSize. A following
         * writeTo then uses current lengths.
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
            if (instantMessageHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, instantMessageHandle);
            }
            if (incomingInstantMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, incomingInstantMessage);
            }
            if (outgoingInstantMessageSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, outgoingInstantMessageSuccess);
            }
            if (outgoingInstantMessageFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, outgoingInstantMessageFailure);
            }
            if (isComposingMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, isComposingMessage);
            }
            if (isComposingMessageSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, isComposingMessageSuccess);
            }
            if (isComposingMessageFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, isComposingMessageFailure);
            }
            return size;
        }

        /**
         * Tags 8, 16 and 24 read the handles. Tags 34, 42, 50, 58, 66 and 74 are fields 4 to 9 as
         * length-delimited messages, each created on first sight and merged into after that.
         */
        @Override
        public ImEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        instantMessageHandle = input.readInt32();
                        break;
                    }
                    // A second incomingInstantMessage in the same input merges into the first. Its
                    // scalar fields overwrite, and its nested addresses merge in turn.
                    case 34: {
                        if (incomingInstantMessage == null) {
                            incomingInstantMessage = new ImEvents.IncomingInstantMessageEvent();
                        }
                        input.readMessage(incomingInstantMessage);
                        break;
                    }
                    case 42: {
                        if (outgoingInstantMessageSuccess == null) {
                            outgoingInstantMessageSuccess = new ImEvents.OutgoingInstantMessageSuccessEvent();
                        }
                        input.readMessage(outgoingInstantMessageSuccess);
                        break;
                    }
                    case 50: {
                        if (outgoingInstantMessageFailure == null) {
                            outgoingInstantMessageFailure = new ImEvents.OutgoingInstantMessageFailureEvent();
                        }
                        input.readMessage(outgoingInstantMessageFailure);
                        break;
                    }
                    case 58: {
                        if (isComposingMessage == null) {
                            isComposingMessage = new ImEvents.IsComposingMessageEvent();
                        }
                        input.readMessage(isComposingMessage);
                        break;
                    }
                    case 66: {
                        if (isComposingMessageSuccess == null) {
                            isComposingMessageSuccess = new ImEvents.IsComposingMessageSuccessEvent();
                        }
                        input.readMessage(isComposingMessageSuccess);
                        break;
                    }
                    // IsComposingMessageFailureEvent has no fields, yet a non-null one is still
                    // written as tag 74 with length 0, 2 bytes. This case then recreates it, so
                    // its presence survives a round trip even though it carries nothing.
                    case 74: {
                        if (isComposingMessageFailure == null) {
                            isComposingMessageFailure = new ImEvents.IsComposingMessageFailureEvent();
                        }
                        input.readMessage(isComposingMessageFailure);
                        break;
                    }
                }
            }
        }

        /**
         * Same contract as ImApi.parseFrom(byte[]), applied to the event envelope.
         */
        public static ImEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ImEvents(), data);
        }

        public static ImEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ImEvents().mergeFrom(input);
        }

        /**
         * Event with two nested addresses (fields 1 and 2, tags 10 and 18) and three strings
         * (fields 3 to 5, tags 26, 34 and 42).
         */
        public static final class IncomingInstantMessageEvent extends MessageNano {
            /**
             * Stays null unless set or parsed. A null address is not written, and an address read
             * twice merges into one instance.
             */
            public com.rendator.sdk.pb.nano.Phone.NameAddress to;
            public com.rendator.sdk.pb.nano.Phone.NameAddress from;
            /**
             * The MIME type is a string here, while the request messages carry an integer code
             * plus a separate custom string.
             */
            public String mimeType;
            public String content;
            public String messageType;

            public IncomingInstantMessageEvent() {
                clear();
            }

            public IncomingInstantMessageEvent clear() {
                to = null;
                from = null;
                mimeType = "";
                content = "";
                messageType = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (to != null) {
                    output.writeMessage(1, to);
                }
                if (from != null) {
                    output.writeMessage(2, from);
                }
                if (!mimeType.equals("")) {
                    output.writeString(3, mimeType);
                }
                if (!content.equals("")) {
                    output.writeString(4, content);
                }
                if (!messageType.equals("")) {
                    output.writeString(5, messageType);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (to != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, to);
                }
                if (from != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, from);
                }
                if (!mimeType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, mimeType);
                }
                if (!content.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, content);
                }
                if (!messageType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, messageType);
                }
                return size;
            }

            /**
             * Tags 10 and 18 create or merge the address messages. Tags 26, 34 and 42 replace the
             * strings. Everything else is skipped.
             */
            @Override
            public IncomingInstantMessageEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Here field 1 is a message, so its tag is 10 rather than 8. A varint on
                        // field 1 would fall through to the skip.
                        case 10: {
                            if (to == null) {
                                to = new com.rendator.sdk.pb.nano.Phone.NameAddress();
                            }
                            input.readMessage(to);
                            break;
                        }
                        case 18: {
                            if (from == null) {
                                from = new com.rendator.sdk.pb.nano.Phone.NameAddress();
                            }
                            input.readMessage(from);
                            break;
                        }
                        case 26: {
                            mimeType = input.readString();
                            break;
                        }
                        case 34: {
                            content = input.readString();
                            break;
                        }
                        case 42: {
                            messageType = input.readString();
                            break;
                        }
                    }
                }
            }

            public static IncomingInstantMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IncomingInstantMessageEvent(), data);
            }

            public static IncomingInstantMessageEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new IncomingInstantMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Holds one repeated string field, field 1 with tag 10, with the same null-skipping write
         * and batch-appending read as RejectIncomingMimeType.
         */
        public static final class OutgoingInstantMessageHeaders extends MessageNano {
            /**
             * Begins as the shared empty array. Reading always builds a new array, so the shared
             * one is never modified.
             */
            public String[] acceptableMimeTypes;

            public OutgoingInstantMessageHeaders() {
                clear();
            }

            public OutgoingInstantMessageHeaders clear() {
                acceptableMimeTypes = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An empty or null array writes nothing, so a headers message with no entries
                // serializes to zero bytes. Its parent still writes 2 bytes of tag and zero length
                // for it.
                if (acceptableMimeTypes != null && acceptableMimeTypes.length > 0) {
                    for (int i = 0; i < acceptableMimeTypes.length; i++) {
                        String element = acceptableMimeTypes[i];
                        if (element != null) {
                            output.writeString(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (acceptableMimeTypes != null && acceptableMimeTypes.length > 0) {
                    for (int i = 0; i < acceptableMimeTypes.length; i++) {
                        String element = acceptableMimeTypes[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Tag 10 is one element of field 1, and anything else is skipped.
             */
            @Override
            public OutgoingInstantMessageHeaders mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Batches are counted and appended exactly as in RejectIncomingMimeType.
                        // Example: 0 existing items and 2 consecutive entries give a 2-slot array,
                        // reading one element in the loop and one after it.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = acceptableMimeTypes == null ? 0 : acceptableMimeTypes.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(acceptableMimeTypes, 0, newArray, 0, i);
                            }
                            // Between elements of the batch, readTag consumes the next element's
                            // tag. It is not called after the last element, so the main loop reads
                            // the following tag.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            acceptableMimeTypes = newArray;
                            break;
                        }
                    }
                }
            }

            public static OutgoingInstantMessageHeaders parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OutgoingInstantMessageHeaders(), data);
            }

            public static OutgoingInstantMessageHeaders parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OutgoingInstantMessageHeaders().mergeFrom(input);
            }
        }

        /**
         * Event with a status code (field 1), a response text (field 2) and optional nested
         * headers (field 3, tag 26). It has the same layout as the failure event, so only the
         * enclosing ImEvents field number tells them apart.
         */
        public static final class OutgoingInstantMessageSuccessEvent extends MessageNano {
            public int signalingStatusCode;
            public String signalingResponseText;
            /**
             * Stays null unless set or parsed. Repeated occurrences merge, which appends their
             * MIME type batches into one array.
             */
            public ImEvents.OutgoingInstantMessageHeaders headers;

            public OutgoingInstantMessageSuccessEvent() {
                clear();
            }

            public OutgoingInstantMessageSuccessEvent clear() {
                signalingStatusCode = 0;
                signalingResponseText = "";
                headers = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (signalingStatusCode != 0) {
                    output.writeInt32(1, signalingStatusCode);
                }
                if (!signalingResponseText.equals("")) {
                    output.writeString(2, signalingResponseText);
                }
                // Headers with an empty array still make this field appear on the wire as tag 26
                // and length 0.
                if (headers != null) {
                    output.writeMessage(3, headers);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (signalingStatusCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, signalingStatusCode);
                }
                if (!signalingResponseText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, signalingResponseText);
                }
                if (headers != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, headers);
                }
                return size;
            }

            /**
             * Tags 8 and 18 replace the scalar fields, and tag 26 creates or merges the headers.
             */
            @Override
            public OutgoingInstantMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            signalingStatusCode = input.readInt32();
                            break;
                        }
                        case 18: {
                            signalingResponseText = input.readString();
                            break;
                        }
                        // The headers are created lazily, so an event without field 3 keeps
                        // headers null rather than an empty object.
                        case 26: {
                            if (headers == null) {
                                headers = new ImEvents.OutgoingInstantMessageHeaders();
                            }
                            input.readMessage(headers);
                            break;
                        }
                    }
                }
            }

            public static OutgoingInstantMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OutgoingInstantMessageSuccessEvent(), data);
            }

            public static OutgoingInstantMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OutgoingInstantMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Field-for-field the same as OutgoingInstantMessageSuccessEvent. The same bytes decode
         * identically under either class.
         */
        public static final class OutgoingInstantMessageFailureEvent extends MessageNano {
            public int signalingStatusCode;
            public String signalingResponseText;
            public ImEvents.OutgoingInstantMessageHeaders headers;

            public OutgoingInstantMessageFailureEvent() {
                clear();
            }

            public OutgoingInstantMessageFailureEvent clear() {
                signalingStatusCode = 0;
                signalingResponseText = "";
                headers = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (signalingStatusCode != 0) {
                    output.writeInt32(1, signalingStatusCode);
                }
                if (!signalingResponseText.equals("")) {
                    output.writeString(2, signalingResponseText);
                }
                if (headers != null) {
                    output.writeMessage(3, headers);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (signalingStatusCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, signalingStatusCode);
                }
                if (!signalingResponseText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, signalingResponseText);
                }
                if (headers != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, headers);
                }
                return size;
            }

            @Override
            public OutgoingInstantMessageFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            signalingStatusCode = input.readInt32();
                            break;
                        }
                        case 18: {
                            signalingResponseText = input.readString();
                            break;
                        }
                        case 26: {
                            if (headers == null) {
                                headers = new ImEvents.OutgoingInstantMessageHeaders();
                            }
                            input.readMessage(headers);
                            break;
                        }
                    }
                }
            }

            public static OutgoingInstantMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OutgoingInstantMessageFailureEvent(), data);
            }

            public static OutgoingInstantMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OutgoingInstantMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Event with a state code (field 1), two nested addresses (fields 2 and 3, tags 18 and
         * 26), a MIME type string (field 4) and a lastActive int32 (field 5, tag 40).
         */
        public static final class IsComposingMessageEvent extends MessageNano {
            /**
             * A state of 0 is not written and reads back as 0, so it cannot be told apart from an
             * unset state.
             */
            public int isComposingMessageState;
            public com.rendator.sdk.pb.nano.Phone.NameAddress to;
            public com.rendator.sdk.pb.nano.Phone.NameAddress from;
            public String mimeType;
            /**
             * Written only when non-zero, as an int32 varint.
             */
            public int lastActive;

            public IsComposingMessageEvent() {
                clear();
            }

            public IsComposingMessageEvent clear() {
                isComposingMessageState = 0;
                to = null;
                from = null;
                mimeType = "";
                lastActive = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (isComposingMessageState != 0) {
                    output.writeInt32(1, isComposingMessageState);
                }
                if (to != null) {
                    output.writeMessage(2, to);
                }
                if (from != null) {
                    output.writeMessage(3, from);
                }
                if (!mimeType.equals("")) {
                    output.writeString(4, mimeType);
                }
                if (lastActive != 0) {
                    output.writeInt32(5, lastActive);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (isComposingMessageState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, isComposingMessageState);
                }
                if (to != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, to);
                }
                if (from != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, from);
                }
                if (!mimeType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, mimeType);
                }
                if (lastActive != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, lastActive);
                }
                return size;
            }

            /**
             * Unlike IncomingInstantMessageEvent, the addresses are fields 2 and 3 here, so their
             * tags are 18 and 26, not 10 and 18.
             */
            @Override
            public IsComposingMessageEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            isComposingMessageState = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (to == null) {
                                to = new com.rendator.sdk.pb.nano.Phone.NameAddress();
                            }
                            input.readMessage(to);
                            break;
                        }
                        case 26: {
                            if (from == null) {
                                from = new com.rendator.sdk.pb.nano.Phone.NameAddress();
                            }
                            input.readMessage(from);
                            break;
                        }
                        case 34: {
                            mimeType = input.readString();
                            break;
                        }
                        case 40: {
                            lastActive = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static IsComposingMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageEvent(), data);
            }

            public static IsComposingMessageEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new IsComposingMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Event with a single int32 state, field 1 with tag 8. With state 0 it serializes to zero
         * bytes.
         */
        public static final class IsComposingMessageSuccessEvent extends MessageNano {
            public int isComposingMessageState;

            public IsComposingMessageSuccessEvent() {
                clear();
            }

            public IsComposingMessageSuccessEvent clear() {
                isComposingMessageState = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (isComposingMessageState != 0) {
                    output.writeInt32(1, isComposingMessageState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (isComposingMessageState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, isComposingMessageState);
                }
                return size;
            }

            /**
             * Only tag 8 is read, and a repeated state keeps the last value.
             */
            @Override
            public IsComposingMessageSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            isComposingMessageState = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static IsComposingMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageSuccessEvent(), data);
            }

            public static IsComposingMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new IsComposingMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Has no fields: parsing skips every tag, and writeTo is not overridden, so it serializes
         * to zero bytes. Its meaning within ImEvents comes only from whether it is present.
         */
        public static final class IsComposingMessageFailureEvent extends MessageNano {
            public IsComposingMessageFailureEvent() {
                clear();
            }

            public IsComposingMessageFailureEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every field is skipped and discarded. Parsing stops at tag 0 or at an end-group tag.
             */
            @Override
            public IsComposingMessageFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
             * Same contract as ImApi.parseFrom(byte[]). An empty array parses successfully into an
             * empty instance.
             */
            public static IsComposingMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IsComposingMessageFailureEvent(), data);
            }

            public static IsComposingMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new IsComposingMessageFailureEvent().mergeFrom(input);
            }
        }
    }
}
