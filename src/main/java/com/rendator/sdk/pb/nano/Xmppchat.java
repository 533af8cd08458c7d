/*
 * Defines two envelope messages, XmppChatApi and XmppChatEvents. Each holds a few int handles and
 * a set of optional nested messages, one per kind of payload. Every class follows the same cycle:
 * clear() sets defaults and drops the cached size, and computeSerializedSize() and writeTo() walk
 * the same fields in the same order to produce protobuf wire bytes. mergeFrom() then reads tags
 * back until the input ends. Nested payloads are written as length-delimited fields, so a parent's
 * encoded size depends on its children's sizes. Fields that hold a default value are skipped on
 * write, so a reader cannot tell a default from a field that was never set.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Xmppchat module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Xmppchat {
    /**
     * Envelope whose fields 1 and 2 are varint ints and whose fields 3 to 17 are nested request
     * messages. The wire tag of each field is (fieldNumber << 3) | wireType. So phoneHandle, field
     * 1, varint type 0, has tag 8, and createChat, field 3, length-delimited type 2, has tag 3*8+2
     * = 26. Nothing here limits the nested fields to one non-null value: every non-null one is
     * written, and a reader may see several at once.
     */
    public static final class XmppChatApi extends MessageNano {
        /**
         * Field 1, tag 8. A value of 0 is never written, so after a round trip a zero handle and
         * an unset handle both read back as 0.
         */
        public int phoneHandle;
        /**
         * Field 2, tag 16. It follows the same omit-on-zero rule as phoneHandle.
         */
        public int accountHandle;
        /**
         * A null reference means absent and writes nothing. A non-null instance is always written,
         * even when all of its own fields are defaults; then it costs its tag plus a zero length
         * byte.
         */
        public XmppChatApi.CreateChat createChat;
        public XmppChatApi.AddParticipant addParticipant;
        public XmppChatApi.Start start;
        public XmppChatApi.End end;
        public XmppChatApi.Accept accept;
        public XmppChatApi.Reject reject;
        public XmppChatApi.SendMessage sendMessage;
        public XmppChatApi.NotifyMessageDelivered notifyMessageDelivered;
        public XmppChatApi.NotifyMessageDisplayed notifyMessageDisplayed;
        public XmppChatApi.SetIsComposingMessage setIsComposingMessage;
        public XmppChatApi.GetRemoteSyncFromID getRemoteSyncFromID;
        public XmppChatApi.GetRemoteSyncToID getRemoteSyncToID;
        public XmppChatApi.GetRemoteSyncConversationID getRemoteSyncConversationID;
        public XmppChatApi.GetRemoteSyncUniqueID2 getRemoteSyncUniqueID2;
        public XmppChatApi.ValidateChatHandle validateChatHandle;

        /**
         * Calling clear() here is the only place the defaults and the cachedSize marker are set
         * for a new instance. Both parseFrom methods depend on that fresh state.
         */
        public XmppChatApi() {
            clear();
        }

        /**
         * Resets every scalar to 0 and every nested reference to null, then returns this so calls
         * can be chained. An instance must be cleared before it is reused with mergeFrom, because
         * mergeFrom only overwrites fields present in the input and leaves all others as they
         * were.
         */
        public XmppChatApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            createChat = null;
            addParticipant = null;
            start = null;
            end = null;
            accept = null;
            reject = null;
            sendMessage = null;
            notifyMessageDelivered = null;
            notifyMessageDisplayed = null;
            setIsComposingMessage = null;
            getRemoteSyncFromID = null;
            getRemoteSyncToID = null;
            getRemoteSyncConversationID = null;
            getRemoteSyncUniqueID2 = null;
            validateChatHandle = null;
            // -1 tells MessageNano that no size has been computed for the current contents. Any
            // cached value from earlier contents is then not reused to build a length prefix.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the fields that are set, in the order listed. Ints go through writeInt32 and
         * nested messages through writeMessage, which emits tag, length, then body. The length
         * comes from the child's size, so each condition here must match computeSerializedSize
         * exactly; if one side writes a field the other skips, the length prefix of any enclosing
         * message will be wrong.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A zero check, not a null check, decides presence for ints. So a caller cannot send
            // an explicit 0 handle on the wire.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (accountHandle != 0) {
                output.writeInt32(2, accountHandle);
            }
            // From here on each nested request is written only if its reference is non-null. Its
            // own fields follow their own default-skipping rules inside the length-delimited body.
            if (createChat != null) {
                output.writeMessage(3, createChat);
            }
            if (addParticipant != null) {
                output.writeMessage(4, addParticipant);
            }
            if (start != null) {
                output.writeMessage(5, start);
            }
            if (end != null) {
                output.writeMessage(6, end);
            }
            if (accept != null) {
                output.writeMessage(7, accept);
            }
            if (reject != null) {
                output.writeMessage(8, reject);
            }
            if (sendMessage != null) {
                output.writeMessage(9, sendMessage);
            }
            if (notifyMessageDelivered != null) {
                output.writeMessage(10, notifyMessageDelivered);
            }
            if (notifyMessageDisplayed != null) {
                output.writeMessage(11, notifyMessageDisplayed);
            }
            if (setIsComposingMessage != null) {
                output.writeMessage(12, setIsComposingMessage);
            }
            if (getRemoteSyncFromID != null) {
                output.writeMessage(13, getRemoteSyncFromID);
            }
            if (getRemoteSyncToID != null) {
                output.writeMessage(14, getRemoteSyncToID);
            }
            if (getRemoteSyncConversationID != null) {
                output.writeMessage(15, getRemoteSyncConversationID);
            }
            if (getRemoteSyncUniqueID2 != null) {
                output.writeMessage(16, getRemoteSyncUniqueID2);
            }
            if (validateChatHandle != null) {
                output.writeMessage(17, validateChatHandle);
            }
            // Runs after every declared field, so anything the base class writes follows them in
            // the output.
            super.writeTo(output);
        }

        /**
         * Adds up the bytes writeTo will emit, using the same presence checks. Example:
         * phoneHandle 1 costs 1 tag byte plus 1 value byte, 2 in all. accountHandle 2 costs
         * another 2. start holding xmppChatHandle 5 costs 1 tag byte, 1 length byte and a 2-byte
         * body, 4 in all. The total is 8.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's count, so any bytes the base class contributes stay in
            // the total that length prefixes rely on.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            }
            if (createChat != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, createChat);
            }
            if (addParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, addParticipant);
            }
            if (start != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, start);
            }
            if (end != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, end);
            }
            if (accept != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, accept);
            }
            if (reject != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, reject);
            }
            if (sendMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, sendMessage);
            }
            if (notifyMessageDelivered != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, notifyMessageDelivered);
            }
            if (notifyMessageDisplayed != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, notifyMessageDisplayed);
            }
            if (setIsComposingMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, setIsComposingMessage);
            }
            if (getRemoteSyncFromID != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, getRemoteSyncFromID);
            }
            if (getRemoteSyncToID != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, getRemoteSyncToID);
            }
            if (getRemoteSyncConversationID != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, getRemoteSyncConversationID);
            }
            if (getRemoteSyncUniqueID2 != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, getRemoteSyncUniqueID2);
            }
            if (validateChatHandle != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, validateChatHandle);
            }
            return size;
        }

        /**
         * Reads one tag at a time and dispatches on it; the switch order does not matter because
         * every case ends with break or return. Tags are compared as whole values, so a known
         * field number that arrives with an unexpected wire type does not match its case and falls
         * to default. Fields absent from the input keep whatever the instance already held.
         */
        @Override
        public XmppChatApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // readTag yields 0 once the current input or the current length-delimited limit is
                // used up. That is how a nested call stops at the end of its own body without
                // reading into the parent's fields.
                int tag = input.readTag();
                switch (tag) {
                    // A 0 tag means the input is exhausted, and the object built so far is
                    // returned.
                    case 0:
                        return this;
                    // Unknown tags are skipped rather than kept, so they are lost if this object
                    // is written out again. Example: tag 10 (field 1 sent length-delimited) is
                    // skipped and phoneHandle keeps its value. parseUnknownField returns false on
                    // an end-group tag, which also ends the loop.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A later occurrence of field 1 overwrites an earlier one; the last value on
                    // the wire wins.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    // The nested object is created only when first seen and otherwise reused.
                    // readMessage then merges into it, so two occurrences of field 3 combine:
                    // scalars from the second override those from the first, and fields only the
                    // first had survive.
                    case 26: {
                        if (createChat == null) {
                            createChat = new XmppChatApi.CreateChat();
                        }
                        input.readMessage(createChat);
                        break;
                    }
                    case 34: {
                        if (addParticipant == null) {
                            addParticipant = new XmppChatApi.AddParticipant();
                        }
                        input.readMessage(addParticipant);
                        break;
                    }
                    case 42: {
                        if (start == null) {
                            start = new XmppChatApi.Start();
                        }
                        input.readMessage(start);
                        break;
                    }
                    case 50: {
                        if (end == null) {
                            end = new XmppChatApi.End();
                        }
                        input.readMessage(end);
                        break;
                    }
                    case 58: {
                        if (accept == null) {
                            accept = new XmppChatApi.Accept();
                        }
                        input.readMessage(accept);
                        break;
                    }
                    case 66: {
                        if (reject == null) {
                            reject = new XmppChatApi.Reject();
                        }
                        input.readMessage(reject);
                        break;
                    }
                    case 74: {
                        if (sendMessage == null) {
                            sendMessage = new XmppChatApi.SendMessage();
                        }
                        input.readMessage(sendMessage);
                        break;
                    }
                    case 82: {
                        if (notifyMessageDelivered == null) {
                            notifyMessageDelivered = new XmppChatApi.NotifyMessageDelivered();
                        }
                        input.readMessage(notifyMessageDelivered);
                        break;
                    }
                    case 90: {
                        if (notifyMessageDisplayed == null) {
                            notifyMessageDisplayed = new XmppChatApi.NotifyMessageDisplayed();
                        }
                        input.readMessage(notifyMessageDisplayed);
                        break;
                    }
                    case 98: {
                        if (setIsComposingMessage == null) {
                            setIsComposingMessage = new XmppChatApi.SetIsComposingMessage();
                        }
                        input.readMessage(setIsComposingMessage);
                        break;
                    }
                    case 106: {
                        if (getRemoteSyncFromID == null) {
                            getRemoteSyncFromID = new XmppChatApi.GetRemoteSyncFromID();
                        }
                        input.readMessage(getRemoteSyncFromID);
                        break;
                    }
                    case 114: {
                        if (getRemoteSyncToID == null) {
                            getRemoteSyncToID = new XmppChatApi.GetRemoteSyncToID();
                        }
                        input.readMessage(getRemoteSyncToID);
                        break;
                    }
                    case 122: {
                        if (getRemoteSyncConversationID == null) {
                            getRemoteSyncConversationID = new XmppChatApi.GetRemoteSyncConversationID();
                        }
                        input.readMessage(getRemoteSyncConversationID);
                        break;
                    }
                    // Field 16 with wire type 2 gives 16*8+2 = 130. That is above 127, so this tag
                    // takes two varint bytes, 0x82 0x01, while every lower case here fits in one.
                    case 130: {
                        if (getRemoteSyncUniqueID2 == null) {
                            getRemoteSyncUniqueID2 = new XmppChatApi.GetRemoteSyncUniqueID2();
                        }
                        input.readMessage(getRemoteSyncUniqueID2);
                        break;
                    }
                    // Field 17, length-delimited: 17*8+2 = 138, encoded on the wire as 0x8A 0x01.
                    case 138: {
                        if (validateChatHandle == null) {
                            validateChatHandle = new XmppChatApi.ValidateChatHandle();
                        }
                        input.readMessage(validateChatHandle);
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a new instance, so no earlier values can leak in. Malformed input, or input
         * that ends on an end-group tag instead of running out, is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static XmppChatApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppChatApi(), data);
        }

        /**
         * Stream form. It reads until the stream gives tag 0 or an end-group tag, and lets read
         * failures surface as IOException.
         */
        public static XmppChatApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppChatApi().mergeFrom(input);
        }

        /**
         * Payload of envelope field 3 (tag 26), carrying one int as field 1 with tag 8. When
         * xmppAccountHandle is 0 the body is empty, and the envelope still marks the request
         * present with just the two bytes 0x1A 0x00.
         */
        public static final class CreateChat extends MessageNano {
            public int xmppAccountHandle;

            public CreateChat() {
                clear();
            }

            public CreateChat clear() {
                xmppAccountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppAccountHandle != 0) {
                    output.writeInt32(1, xmppAccountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppAccountHandle);
                }
                return size;
            }

            /**
             * Only tag 8 is read. Any other field, including field 1 sent with another wire type,
             * is skipped by the default branch.
             */
            @Override
            public CreateChat mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppAccountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static CreateChat parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateChat(), data);
            }

            public static CreateChat parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreateChat().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 4 (tag 34): an int at field 1 (tag 8) and a string at field 2
         * (tag 18, length-delimited).
         */
        public static final class AddParticipant extends MessageNano {
            public int xmppChatHandle;
            public String participantAddress;

            /**
             * Calling clear() here is what makes participantAddress start as "" rather than null.
             * writeTo and computeSerializedSize call equals on it and would throw
             * NullPointerException on a null reference.
             */
            public AddParticipant() {
                clear();
            }

            public AddParticipant clear() {
                xmppChatHandle = 0;
                // A String field must stay non-null for as long as the message may be sized or
                // written. Assigning null after clear() makes the equals checks below throw
                // NullPointerException.
                participantAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                // A string equal to "" is treated as unset and omitted, so the reader sees the
                // same "" default whether the sender set it or not.
                if (!participantAddress.equals("")) {
                    output.writeString(2, participantAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (!participantAddress.equals("")) {
                    // computeStringSize counts the UTF-8 bytes, not Java chars. Example: a
                    // 5-character ASCII address costs 1 tag byte, 1 length byte and 5 content
                    // bytes, 7 in all; a character outside ASCII adds extra bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(2, participantAddress);
                }
                return size;
            }

            @Override
            public AddParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2 as a length-delimited value; readString decodes those
                        // bytes as UTF-8 and replaces any earlier value.
                        case 18: {
                            participantAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static AddParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddParticipant(), data);
            }

            public static AddParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AddParticipant().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 5 (tag 42), holding one int at field 1. Example:
         * xmppChatHandle 300 encodes as tag 0x08 plus the two-byte varint 0xAC 0x02, so the body
         * is 3 bytes and the envelope entry is 5.
         */
        public static final class Start extends MessageNano {
            public int xmppChatHandle;

            public Start() {
                clear();
            }

            public Start clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // A negative handle is sign-extended by the int32 encoding: -1 takes 10 value
                // bytes plus the tag, 11 in all, and this count must agree with what writeTo
                // emits.
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                return size;
            }

            @Override
            public Start mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Start(), data);
            }

            public static Start parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Start().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 6 (tag 50). Its bytes match Start for the same handle, so only
         * the envelope field number distinguishes the two.
         */
        public static final class End extends MessageNano {
            public int xmppChatHandle;

            public End() {
                clear();
            }

            public End clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                return size;
            }

            @Override
            public End mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is field 1 with varint type; readInt32 keeps the low 32 bits, so
                        // the sign-extended form of a negative value reads back unchanged.
                        case 8: {
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new End(), data);
            }

            public static End parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new End().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 7 (tag 58). It has the same one-int layout as Start and End,
         * so it encodes the same bytes for the same handle.
         */
        public static final class Accept extends MessageNano {
            public int xmppChatHandle;

            public Accept() {
                clear();
            }

            public Accept clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Accept parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Accept(), data);
            }

            public static Accept parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Accept().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 8 (tag 66), again a single int at field 1. It differs from
         * Accept only in the envelope field that holds it.
         */
        public static final class Reject extends MessageNano {
            public int xmppChatHandle;

            public Reject() {
                clear();
            }

            public Reject clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                return size;
            }

            @Override
            public Reject mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Reject parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Reject(), data);
            }

            public static Reject parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Reject().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 9 (tag 74): an int at field 1 (tag 8) and a string at field 2
         * (tag 18). Example: a 200-character ASCII messageContent needs a two-byte length varint
         * because 200 exceeds 127, so the string costs 1+2+200 = 203 bytes.
         */
        public static final class SendMessage extends MessageNano {
            public int xmppChatHandle;
            /**
             * Must not be null at write time; see the equals checks below. An unset value reads
             * back as "".
             */
            public String messageContent;

            public SendMessage() {
                clear();
            }

            public SendMessage clear() {
                xmppChatHandle = 0;
                messageContent = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                // messageContent equal to "" is not sent at all, and a receiver decoding the
                // message sees the "" default in its place.
                if (!messageContent.equals("")) {
                    output.writeString(2, messageContent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (!messageContent.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, messageContent);
                }
                return size;
            }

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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // A repeated tag 18 replaces the earlier text rather than joining the
                            // two.
                            messageContent = input.readString();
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
         * Payload of envelope field 10 (tag 82). Three ints sit at fields 1, 2 and 3 with tags 8,
         * 16 and 24, and each is omitted when zero. So if all three are 0 the body is empty and
         * only the envelope tag and a zero length remain.
         */
        public static final class NotifyMessageDelivered extends MessageNano {
            public int xmppChatHandle;
            public int message;
            public int messageDeliveryStatus;

            public NotifyMessageDelivered() {
                clear();
            }

            public NotifyMessageDelivered clear() {
                xmppChatHandle = 0;
                message = 0;
                messageDeliveryStatus = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                // message and messageDeliveryStatus are checked on their own; either can be sent
                // without the other.
                if (message != 0) {
                    output.writeInt32(2, message);
                }
                if (messageDeliveryStatus != 0) {
                    output.writeInt32(3, messageDeliveryStatus);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, message);
                }
                if (messageDeliveryStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, messageDeliveryStatus);
                }
                return size;
            }

            @Override
            public NotifyMessageDelivered mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            message = input.readInt32();
                            break;
                        }
                        // Field 3, varint: 3*8+0 = 24.
                        case 24: {
                            messageDeliveryStatus = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static NotifyMessageDelivered parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDelivered(), data);
            }

            public static NotifyMessageDelivered parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NotifyMessageDelivered().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 11 (tag 90), with the same three-int layout as
         * NotifyMessageDelivered: fields 1, 2 and 3, tags 8, 16 and 24.
         */
        public static final class NotifyMessageDisplayed extends MessageNano {
            public int xmppChatHandle;
            public int message;
            public int messageDisplayStatus;

            public NotifyMessageDisplayed() {
                clear();
            }

            public NotifyMessageDisplayed clear() {
                xmppChatHandle = 0;
                message = 0;
                messageDisplayStatus = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                if (message != 0) {
                    output.writeInt32(2, message);
                }
                // A zero messageDisplayStatus is skipped, so a receiver reads 0 whether the sender
                // set 0 or left the field alone.
                if (messageDisplayStatus != 0) {
                    output.writeInt32(3, messageDisplayStatus);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, message);
                }
                if (messageDisplayStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, messageDisplayStatus);
                }
                return size;
            }

            @Override
            public NotifyMessageDisplayed mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            message = input.readInt32();
                            break;
                        }
                        case 24: {
                            messageDisplayStatus = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static NotifyMessageDisplayed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDisplayed(), data);
            }

            public static NotifyMessageDisplayed parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NotifyMessageDisplayed().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 12 (tag 98): three ints at fields 1, 2 and 3. The two
         * intervals are plain int32 values with no unit given here, and a zero interval is not
         * written.
         */
        public static final class SetIsComposingMessage extends MessageNano {
            public int xmppChatHandle;
            public int refreshInterval;
            public int idleInterval;

            public SetIsComposingMessage() {
                clear();
            }

            public SetIsComposingMessage clear() {
                xmppChatHandle = 0;
                refreshInterval = 0;
                idleInterval = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                // Example: refreshInterval 5 and idleInterval 0 add 2 bytes for field 2 and
                // nothing for field 3.
                if (refreshInterval != 0) {
                    output.writeInt32(2, refreshInterval);
                }
                if (idleInterval != 0) {
                    output.writeInt32(3, idleInterval);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (refreshInterval != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, refreshInterval);
                }
                if (idleInterval != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, idleInterval);
                }
                return size;
            }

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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            refreshInterval = input.readInt32();
                            break;
                        }
                        case 24: {
                            idleInterval = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetIsComposingMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsComposingMessage(), data);
            }

            public static SetIsComposingMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetIsComposingMessage().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 13 (tag 106): xmppChatHandle at field 1 and message at field
         * 2, both int32 varints.
         */
        public static final class GetRemoteSyncFromID extends MessageNano {
            public int xmppChatHandle;
            public int message;

            public GetRemoteSyncFromID() {
                clear();
            }

            public GetRemoteSyncFromID clear() {
                xmppChatHandle = 0;
                message = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                // message is encoded as int32 like the handle, so a negative value costs 10 value
                // bytes here.
                if (message != 0) {
                    output.writeInt32(2, message);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, message);
                }
                return size;
            }

            @Override
            public GetRemoteSyncFromID mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            message = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetRemoteSyncFromID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRemoteSyncFromID(), data);
            }

            public static GetRemoteSyncFromID parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRemoteSyncFromID().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 14 (tag 114). Its fields and bytes match GetRemoteSyncFromID,
         * so the two requests are told apart only by the envelope field number, 13 versus 14.
         */
        public static final class GetRemoteSyncToID extends MessageNano {
            public int xmppChatHandle;
            public int message;

            public GetRemoteSyncToID() {
                clear();
            }

            public GetRemoteSyncToID clear() {
                xmppChatHandle = 0;
                message = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                if (message != 0) {
                    output.writeInt32(2, message);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, message);
                }
                return size;
            }

            @Override
            public GetRemoteSyncToID mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            message = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetRemoteSyncToID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRemoteSyncToID(), data);
            }

            public static GetRemoteSyncToID parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRemoteSyncToID().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 15 (tag 122), carrying just the handle at field 1.
         */
        public static final class GetRemoteSyncConversationID extends MessageNano {
            public int xmppChatHandle;

            public GetRemoteSyncConversationID() {
                clear();
            }

            public GetRemoteSyncConversationID clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                return size;
            }

            @Override
            public GetRemoteSyncConversationID mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetRemoteSyncConversationID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRemoteSyncConversationID(), data);
            }

            public static GetRemoteSyncConversationID parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRemoteSyncConversationID().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 16 (tag 130): an int at field 1 and strings at fields 2 and 3
         * (tags 18 and 26). Example: handle 3, stanzaID "ab", threadID "" gives 2 bytes for the
         * handle, 1+1+2 = 4 for stanzaID and nothing for threadID, 6 in all.
         */
        public static final class GetRemoteSyncUniqueID2 extends MessageNano {
            public int xmppChatHandle;
            public String stanzaID;
            public String threadID;

            public GetRemoteSyncUniqueID2() {
                clear();
            }

            public GetRemoteSyncUniqueID2 clear() {
                xmppChatHandle = 0;
                // Both string fields start as "" so the equals checks below work; neither may be
                // set to null before writing.
                stanzaID = "";
                threadID = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                if (!stanzaID.equals("")) {
                    output.writeString(2, stanzaID);
                }
                if (!threadID.equals("")) {
                    output.writeString(3, threadID);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                if (!stanzaID.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, stanzaID);
                }
                if (!threadID.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, threadID);
                }
                return size;
            }

            @Override
            public GetRemoteSyncUniqueID2 mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            stanzaID = input.readString();
                            break;
                        }
                        // Tag 26 here is field 3 of this message. The same number means createChat
                        // only in XmppChatApi, because each message level has its own field
                        // numbers.
                        case 26: {
                            threadID = input.readString();
                            break;
                        }
                    }
                }
            }

            public static GetRemoteSyncUniqueID2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRemoteSyncUniqueID2(), data);
            }

            public static GetRemoteSyncUniqueID2 parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetRemoteSyncUniqueID2().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 17 (tag 138), carrying one int at field 1.
         */
        public static final class ValidateChatHandle extends MessageNano {
            public int xmppChatHandle;

            public ValidateChatHandle() {
                clear();
            }

            public ValidateChatHandle clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                return size;
            }

            @Override
            public ValidateChatHandle mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ValidateChatHandle parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateChatHandle(), data);
            }

            public static ValidateChatHandle parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ValidateChatHandle().mergeFrom(input);
            }
        }
    }

    /**
     * Envelope for incoming payloads. Handles sit at fields 1, 2 and 16, and nested events at
     * fields 3 to 15. As in XmppChatApi, any number of the nested fields may be non-null at once,
     * and each non-null one is written and read independently.
     */
    public static final class XmppChatEvents extends MessageNano {
        public int phoneHandle;
        /**
         * Field 2, tag 16, omitted when 0. The nested events carry no chat handle of their own
         * except ChatEndedEvent.
         */
        public int xmppChatHandle;
        /**
         * Field 16 with varint type has tag 16*8 = 128, which needs two bytes (0x80 0x01). An
         * accountHandle of 1 therefore costs 3 bytes, not 2.
         */
        public int accountHandle;
        /**
         * Each nested event reference is null when absent. A non-null reference is always written,
         * even with an empty body, so its presence alone reaches the reader.
         */
        public XmppChatEvents.NewChatEvent newChat;
        public XmppChatEvents.IsComposingMessageEvent isComposingMessage;
        public XmppChatEvents.NewMessageEvent newMessage;
        public XmppChatEvents.SendMessageSuccessEvent sendMessageSuccess;
        public XmppChatEvents.SendMessageFailureEvent sendMessageFailure;
        public XmppChatEvents.MessageDeliveredEvent messageDelivered;
        public XmppChatEvents.MessageDeliveryErrorEvent messageDeliveryError;
        public XmppChatEvents.MessageDisplayedEvent messageDisplayed;
        public XmppChatEvents.NotifyMessageDeliveredSuccessEvent notifyMessageDeliveredSuccess;
        public XmppChatEvents.NotifyMessageDisplayedSuccessEvent notifyMessageDisplayedSuccess;
        public XmppChatEvents.ChatEndedEvent chatEnded;
        public XmppChatEvents.ValidateChatHandleResultEvent validateChatHandleResult;
        public XmppChatEvents.ErrorEvent error;

        public XmppChatEvents() {
            clear();
        }

        /**
         * Resets the three handles to 0 and every event to null. Call it before reusing an
         * instance with mergeFrom, or events from an earlier parse stay attached.
         */
        public XmppChatEvents clear() {
            phoneHandle = 0;
            xmppChatHandle = 0;
            accountHandle = 0;
            newChat = null;
            isComposingMessage = null;
            newMessage = null;
            sendMessageSuccess = null;
            sendMessageFailure = null;
            messageDelivered = null;
            messageDeliveryError = null;
            messageDisplayed = null;
            notifyMessageDeliveredSuccess = null;
            notifyMessageDisplayedSuccess = null;
            chatEnded = null;
            validateChatHandleResult = null;
            error = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes handles first, then events in field order 3 to 15. Every condition here must
         * match computeSerializedSize, because nested events are written with a length prefix
         * taken from their computed size.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (xmppChatHandle != 0) {
                output.writeInt32(2, xmppChatHandle);
            }
            // Field 16 is written before field 3, so the output is not in field-number order.
            // Protobuf readers accept fields in any order, and mergeFrom here dispatches on each
            // tag as it comes.
            if (accountHandle != 0) {
                output.writeInt32(16, accountHandle);
            }
            if (newChat != null) {
                output.writeMessage(3, newChat);
            }
            if (isComposingMessage != null) {
                output.writeMessage(4, isComposingMessage);
            }
            if (newMessage != null) {
                output.writeMessage(5, newMessage);
            }
            if (sendMessageSuccess != null) {
                output.writeMessage(6, sendMessageSuccess);
            }
            if (sendMessageFailure != null) {
                output.writeMessage(7, sendMessageFailure);
            }
            if (messageDelivered != null) {
                output.writeMessage(8, messageDelivered);
            }
            if (messageDeliveryError != null) {
                output.writeMessage(9, messageDeliveryError);
            }
            if (messageDisplayed != null) {
                output.writeMessage(10, messageDisplayed);
            }
            if (notifyMessageDeliveredSuccess != null) {
                output.writeMessage(11, notifyMessageDeliveredSuccess);
            }
            if (notifyMessageDisplayedSuccess != null) {
                output.writeMessage(12, notifyMessageDisplayedSuccess);
            }
            if (chatEnded != null) {
                output.writeMessage(13, chatEnded);
            }
            if (validateChatHandleResult != null) {
                output.writeMessage(14, validateChatHandleResult);
            }
            if (error != null) {
                output.writeMessage(15, error);
            }
            // Runs after all declared fields, matching the base-class count added first in
            // computeSerializedSize.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo. Example: phoneHandle 1 (2 bytes), accountHandle 1 (3 bytes, two-byte
         * tag) and chatEnded holding handle 7 (1 tag byte, 1 length byte and a 2-byte body, 4
         * bytes) give 9 bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (xmppChatHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, xmppChatHandle);
            }
            // computeInt32Size includes the tag length, so the two-byte tag of field 16 is counted
            // here; using field number 2 by mistake would shift every length prefix that wraps
            // this envelope.
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, accountHandle);
            }
            if (newChat != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, newChat);
            }
            if (isComposingMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, isComposingMessage);
            }
            if (newMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, newMessage);
            }
            if (sendMessageSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, sendMessageSuccess);
            }
            if (sendMessageFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, sendMessageFailure);
            }
            if (messageDelivered != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, messageDelivered);
            }
            if (messageDeliveryError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, messageDeliveryError);
            }
            if (messageDisplayed != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, messageDisplayed);
            }
            if (notifyMessageDeliveredSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, notifyMessageDeliveredSuccess);
            }
            if (notifyMessageDisplayedSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, notifyMessageDisplayedSuccess);
            }
            if (chatEnded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, chatEnded);
            }
            if (validateChatHandleResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, validateChatHandleResult);
            }
            if (error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, error);
            }
            return size;
        }

        /**
         * Reads tags until 0 or an end-group tag. Handles overwrite on repeat, and nested events
         * are created on first sight and merged into on later ones. Tags not listed, or listed
         * field numbers with other wire types, are skipped and not kept.
         */
        @Override
        public XmppChatEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        xmppChatHandle = input.readInt32();
                        break;
                    }
                    // Tag 128 is field 16 as a varint. The case order in the switch does not
                    // matter, so it can sit beside the other handles.
                    case 128: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        if (newChat == null) {
                            newChat = new XmppChatEvents.NewChatEvent();
                        }
                        // readMessage confines the nested parse to the declared length, so the
                        // nested mergeFrom sees tag 0 at the end of the event body and returns to
                        // this loop.
                        input.readMessage(newChat);
                        break;
                    }
                    case 34: {
                        if (isComposingMessage == null) {
                            isComposingMessage = new XmppChatEvents.IsComposingMessageEvent();
                        }
                        input.readMessage(isComposingMessage);
                        break;
                    }
                    case 42: {
                        if (newMessage == null) {
                            newMessage = new XmppChatEvents.NewMessageEvent();
                        }
                        input.readMessage(newMessage);
                        break;
                    }
                    case 50: {
                        if (sendMessageSuccess == null) {
                            sendMessageSuccess = new XmppChatEvents.SendMessageSuccessEvent();
                        }
                        input.readMessage(sendMessageSuccess);
                        break;
                    }
                    case 58: {
                        if (sendMessageFailure == null) {
                            sendMessageFailure = new XmppChatEvents.SendMessageFailureEvent();
                        }
                        input.readMessage(sendMessageFailure);
                        break;
                    }
                    case 66: {
                        if (messageDelivered == null) {
                            messageDelivered = new XmppChatEvents.MessageDeliveredEvent();
                        }
                        input.readMessage(messageDelivered);
                        break;
                    }
                    case 74: {
                        if (messageDeliveryError == null) {
                            messageDeliveryError = new XmppChatEvents.MessageDeliveryErrorEvent();
                        }
                        input.readMessage(messageDeliveryError);
                        break;
                    }
                    case 82: {
                        if (messageDisplayed == null) {
                            messageDisplayed = new XmppChatEvents.MessageDisplayedEvent();
                        }
                        input.readMessage(messageDisplayed);
                        break;
                    }
                    case 90: {
                        if (notifyMessageDeliveredSuccess == null) {
                            notifyMessageDeliveredSuccess = new XmppChatEvents.NotifyMessageDeliveredSuccessEvent();
                        }
                        input.readMessage(notifyMessageDeliveredSuccess);
                        break;
                    }
                    case 98: {
                        if (notifyMessageDisplayedSuccess == null) {
                            notifyMessageDisplayedSuccess = new XmppChatEvents.NotifyMessageDisplayedSuccessEvent();
                        }
                        input.readMessage(notifyMessageDisplayedSuccess);
                        break;
                    }
                    case 106: {
                        if (chatEnded == null) {
                            chatEnded = new XmppChatEvents.ChatEndedEvent();
                        }
                        input.readMessage(chatEnded);
                        break;
                    }
                    case 114: {
                        if (validateChatHandleResult == null) {
                            validateChatHandleResult = new XmppChatEvents.ValidateChatHandleResultEvent();
                        }
                        input.readMessage(validateChatHandleResult);
                        break;
                    }
                    // Tag 122 is field 15, length-delimited: 15*8+2.
                    case 122: {
                        if (error == null) {
                            error = new XmppChatEvents.ErrorEvent();
                        }
                        input.readMessage(error);
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a new instance; malformed bytes or a stray end-group tag come back as
         * InvalidProtocolBufferNanoException rather than a partly filled object.
         */
        public static XmppChatEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppChatEvents(), data);
        }

        public static XmppChatEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppChatEvents().mergeFrom(input);
        }

        /**
         * Payload of envelope field 3 (tag 26): an int at field 1 and a string at field 2 (tag
         * 18). The string must be non-null when sized or written.
         */
        public static final class NewChatEvent extends MessageNano {
            public int xmppAccountHandle;
            public String remote;

            public NewChatEvent() {
                clear();
            }

            public NewChatEvent clear() {
                xmppAccountHandle = 0;
                remote = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppAccountHandle != 0) {
                    output.writeInt32(1, xmppAccountHandle);
                }
                // An unset remote ("" after clear) is omitted, and a reader cannot tell it from a
                // remote that was explicitly "".
                if (!remote.equals("")) {
                    output.writeString(2, remote);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppAccountHandle);
                }
                if (!remote.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, remote);
                }
                return size;
            }

            @Override
            public NewChatEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            remote = input.readString();
                            break;
                        }
                    }
                }
            }

            public static NewChatEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewChatEvent(), data);
            }

            public static NewChatEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NewChatEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 4 (tag 34), holding one int32 state at field 1. A state of 0
         * produces an empty body, so a reader that finds isComposingMessage non-null with state 0
         * cannot tell whether 0 was sent or the field was left out.
         */
        public static final class IsComposingMessageEvent extends MessageNano {
            public int state;

            public IsComposingMessageEvent() {
                clear();
            }

            public IsComposingMessageEvent clear() {
                state = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (state != 0) {
                    output.writeInt32(1, state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (state != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, state);
                }
                return size;
            }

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
                            state = input.readInt32();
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
         * Payload of envelope field 5 (tag 42), with seven fields. Field 1 is an int, fields 2 to
         * 5 are strings (tags 18, 26, 34, 42), field 6 is a long (tag 48) and field 7 is an int
         * (tag 56). Each is omitted at its default, and all four strings must be non-null when
         * sized or written.
         */
        public static final class NewMessageEvent extends MessageNano {
            public int message;
            public String messageId;
            public String threadId;
            public String from;
            public String messageContent;
            /**
             * Encoded as an int64 varint. Example: 1000 takes the value bytes 0xE8 0x07 plus a
             * one-byte tag, 3 in all; a negative value takes 10 value bytes.
             */
            public long timestamp;
            /**
             * A separate int32 field. Nothing here ties its range to timestamp, and a 0 is omitted
             * like any other int.
             */
            public int millisecond;

            public NewMessageEvent() {
                clear();
            }

            public NewMessageEvent clear() {
                message = 0;
                messageId = "";
                threadId = "";
                from = "";
                messageContent = "";
                timestamp = 0L;
                millisecond = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (message != 0) {
                    output.writeInt32(1, message);
                }
                if (!messageId.equals("")) {
                    output.writeString(2, messageId);
                }
                if (!threadId.equals("")) {
                    output.writeString(3, threadId);
                }
                if (!from.equals("")) {
                    output.writeString(4, from);
                }
                if (!messageContent.equals("")) {
                    output.writeString(5, messageContent);
                }
                // The long is compared against 0L, so only an exact zero is skipped.
                if (timestamp != 0L) {
                    output.writeInt64(6, timestamp);
                }
                if (millisecond != 0) {
                    output.writeInt32(7, millisecond);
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
                if (!threadId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, threadId);
                }
                if (!from.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, from);
                }
                if (!messageContent.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, messageContent);
                }
                if (timestamp != 0L) {
                    // computeInt64Size must be used here because writeTo uses writeInt64. Counting
                    // it as int32 would give a wrong byte count for values beyond the int range.
                    size += CodedOutputByteBufferNano.computeInt64Size(6, timestamp);
                }
                if (millisecond != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, millisecond);
                }
                return size;
            }

            @Override
            public NewMessageEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 26: {
                            threadId = input.readString();
                            break;
                        }
                        case 34: {
                            from = input.readString();
                            break;
                        }
                        case 42: {
                            messageContent = input.readString();
                            break;
                        }
                        // Tag 48 is field 6 with varint type. readInt64 reads the full 64-bit
                        // value, so large timestamps survive the round trip.
                        case 48: {
                            timestamp = input.readInt64();
                            break;
                        }
                        // Field 7, varint: 7*8 = 56.
                        case 56: {
                            millisecond = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static NewMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewMessageEvent(), data);
            }

            public static NewMessageEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NewMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 6 (tag 50): an int at field 1 (tag 8) and a string messageId
         * at field 2 (tag 18). The string must be non-null when sized or written.
         */
        public static final class SendMessageSuccessEvent extends MessageNano {
            public int message;
            public String messageId;

            public SendMessageSuccessEvent() {
                clear();
            }

            public SendMessageSuccessEvent clear() {
                message = 0;
                messageId = "";
                cachedSize = -1;
                return this;
            }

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

            public static SendMessageSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageSuccessEvent(), data);
            }

            public static SendMessageSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMessageSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 7 (tag 58), with a single int at field 1. When that int is 0
         * the body is empty and only presence in the envelope remains.
         */
        public static final class SendMessageFailureEvent extends MessageNano {
            public int message;

            public SendMessageFailureEvent() {
                clear();
            }

            public SendMessageFailureEvent clear() {
                message = 0;
                cachedSize = -1;
                return this;
            }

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

            public static SendMessageFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMessageFailureEvent(), data);
            }

            public static SendMessageFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMessageFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 8 (tag 66). Here messageDeliveryStatus is field 2 (tag 16),
         * whereas in NotifyMessageDelivered the field of that name is field 3 (tag 24); the
         * numbers do not carry over between the two messages.
         */
        public static final class MessageDeliveredEvent extends MessageNano {
            public int message;
            public int messageDeliveryStatus;

            public MessageDeliveredEvent() {
                clear();
            }

            public MessageDeliveredEvent clear() {
                message = 0;
                messageDeliveryStatus = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (message != 0) {
                    output.writeInt32(1, message);
                }
                if (messageDeliveryStatus != 0) {
                    output.writeInt32(2, messageDeliveryStatus);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, message);
                }
                if (messageDeliveryStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, messageDeliveryStatus);
                }
                return size;
            }

            @Override
            public MessageDeliveredEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 16: {
                            messageDeliveryStatus = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static MessageDeliveredEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDeliveredEvent(), data);
            }

            public static MessageDeliveredEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MessageDeliveredEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 9 (tag 74). Its layout and bytes match MessageDeliveredEvent,
         * so only the envelope field number, 8 versus 9, tells a reader which one arrived.
         */
        public static final class MessageDeliveryErrorEvent extends MessageNano {
            public int message;
            public int messageDeliveryStatus;

            public MessageDeliveryErrorEvent() {
                clear();
            }

            public MessageDeliveryErrorEvent clear() {
                message = 0;
                messageDeliveryStatus = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (message != 0) {
                    output.writeInt32(1, message);
                }
                if (messageDeliveryStatus != 0) {
                    output.writeInt32(2, messageDeliveryStatus);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (message != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, message);
                }
                if (messageDeliveryStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, messageDeliveryStatus);
                }
                return size;
            }

            @Override
            public MessageDeliveryErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 16 is field 2, varint; a repeated occurrence replaces the earlier
                        // status.
                        case 16: {
                            messageDeliveryStatus = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static MessageDeliveryErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDeliveryErrorEvent(), data);
            }

            public static MessageDeliveryErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MessageDeliveryErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 10 (tag 82), with one int at field 1, omitted when 0.
         */
        public static final class MessageDisplayedEvent extends MessageNano {
            public int message;

            public MessageDisplayedEvent() {
                clear();
            }

            public MessageDisplayedEvent clear() {
                message = 0;
                cachedSize = -1;
                return this;
            }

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

            @Override
            public MessageDisplayedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static MessageDisplayedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MessageDisplayedEvent(), data);
            }

            public static MessageDisplayedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MessageDisplayedEvent().mergeFrom(input);
            }
        }

        /**
         * Has no fields, so it inherits the base writeTo and size and always encodes as an empty
         * body. Inside the envelope (field 11, tag 90) it costs exactly two bytes, 0x5A 0x00, and
         * its only meaning is whether the reference is non-null.
         */
        public static final class NotifyMessageDeliveredSuccessEvent extends MessageNano {
            public NotifyMessageDeliveredSuccessEvent() {
                clear();
            }

            public NotifyMessageDeliveredSuccessEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag goes to the default branch and is skipped, so any bytes a sender puts in
             * the body are read past and dropped.
             */
            @Override
            public NotifyMessageDeliveredSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static NotifyMessageDeliveredSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDeliveredSuccessEvent(), data);
            }

            public static NotifyMessageDeliveredSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NotifyMessageDeliveredSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Also fieldless. At envelope field 12 (tag 98) it encodes as 0x62 0x00, and parsing those
         * bytes leaves a non-null instance, so presence survives the round trip.
         */
        public static final class NotifyMessageDisplayedSuccessEvent extends MessageNano {
            public NotifyMessageDisplayedSuccessEvent() {
                clear();
            }

            public NotifyMessageDisplayedSuccessEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public NotifyMessageDisplayedSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static NotifyMessageDisplayedSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyMessageDisplayedSuccessEvent(), data);
            }

            public static NotifyMessageDisplayedSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NotifyMessageDisplayedSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 13 (tag 106). It carries its own xmppChatHandle at field 1,
         * separate from the envelope's xmppChatHandle at field 2; the two can hold different
         * values.
         */
        public static final class ChatEndedEvent extends MessageNano {
            public int xmppChatHandle;

            public ChatEndedEvent() {
                clear();
            }

            public ChatEndedEvent clear() {
                xmppChatHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppChatHandle != 0) {
                    output.writeInt32(1, xmppChatHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppChatHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppChatHandle);
                }
                return size;
            }

            @Override
            public ChatEndedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppChatHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ChatEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChatEndedEvent(), data);
            }

            public static ChatEndedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ChatEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 14 (tag 114), with one bool at field 1 (tag 8).
         */
        public static final class ValidateChatHandleResultEvent extends MessageNano {
            public boolean chatHandleValid;

            public ValidateChatHandleResultEvent() {
                clear();
            }

            public ValidateChatHandleResultEvent clear() {
                chatHandleValid = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // false is the default and is never written. So a valid-false result arrives as a
                // present but empty validateChatHandleResult (0x72 0x00), and the reader gets a
                // non-null object with chatHandleValid false.
                if (chatHandleValid) {
                    output.writeBool(1, chatHandleValid);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (chatHandleValid) {
                    // A true value costs 2 bytes: the tag 0x08 and the value 0x01.
                    size += CodedOutputByteBufferNano.computeBoolSize(1, chatHandleValid);
                }
                return size;
            }

            @Override
            public ValidateChatHandleResultEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readBool treats any non-zero varint as true. Example: a sender that
                            // writes 2 for field 1 is read as true.
                            chatHandleValid = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static ValidateChatHandleResultEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateChatHandleResultEvent(), data);
            }

            public static ValidateChatHandleResultEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ValidateChatHandleResultEvent().mergeFrom(input);
            }
        }

        /**
         * Payload of envelope field 15 (tag 122), with one string at field 1. Because the field is
         * length-delimited its tag is 1*8+2 = 10, not 8.
         */
        public static final class ErrorEvent extends MessageNano {
            public String errorText;

            public ErrorEvent() {
                clear();
            }

            public ErrorEvent clear() {
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An errorText equal to "" is omitted, so an error event with no text still
                // reaches the reader as a non-null ErrorEvent, since the envelope writes it once
                // the reference is set.
                if (!errorText.equals("")) {
                    output.writeString(1, errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, errorText);
                }
                return size;
            }

            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1 with wire type 2. A varint sent for field 1 (tag 8)
                        // does not match and is skipped, leaving errorText at its previous value.
                        case 10: {
                            errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }
    }
}
