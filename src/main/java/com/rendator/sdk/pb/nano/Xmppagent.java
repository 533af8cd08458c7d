/*
 * Defines protocol buffer nano message classes that move plain public fields to and from protobuf
 * wire bytes. Every class follows one cycle: clear() sets defaults and marks the cached size
 * stale, computeSerializedSize() adds up the bytes of each non-default field, writeTo() emits
 * those same fields in field-number order, and mergeFrom() reads tags until its input ends,
 * filling the fields it knows and skipping the rest. XmppAgentApi is an envelope that holds a
 * phone handle and any number of nested request messages, each sent as a length-prefixed field.
 * XmppPushRegistrationInfo is nested inside RegisterForPushNotifications. Because writeTo and
 * computeSerializedSize test the same conditions, a change to one must be made in the other.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Xmppagent module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Xmppagent {
    /**
     * Holds an account handle, a device handle and a server URL as protobuf fields 1 to 3. It is
     * used as field 2 of RegisterForPushNotifications and can also be parsed on its own.
     */
    public static final class XmppPushRegistrationInfo extends MessageNano {
        /**
         * Field 1, varint-encoded int32. Zero is never written, so a receiver cannot tell an
         * explicit 0 from an absent field.
         */
        public int xmppAccountHandle;
        /**
         * Field 2. Must not be null, because writeTo and computeSerializedSize call equals on it.
         * The empty string is the default and is not written.
         */
        public String deviceHandle;
        /**
         * Field 3. It follows the same non-null rule and skips the empty string in the same way as
         * deviceHandle.
         */
        public String pushServerUrl;

        /**
         * Calls clear so that a new instance starts with the non-null string defaults that writeTo
         * relies on.
         */
        public XmppPushRegistrationInfo() {
            clear();
        }

        /**
         * Resets every field to its default and returns this so calls can be chained. Reusing an
         * instance through clear before mergeFrom avoids merging into stale values.
         */
        public XmppPushRegistrationInfo clear() {
            xmppAccountHandle = 0;
            deviceHandle = "";
            pushServerUrl = "";
            // A negative cachedSize tells MessageNano that the size is unknown, so the next
            // getSerializedSize recomputes it instead of returning a size from before the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Example: 150 is written as the tag byte 0x08 plus the two varint bytes 0x96 0x01,
            // which is 3 bytes in all.
            if (xmppAccountHandle != 0) {
                output.writeInt32(1, xmppAccountHandle);
            }
            // Example: "abc" costs 1 tag byte, 1 length byte and 3 UTF-8 bytes, so 5 bytes in all.
            if (!deviceHandle.equals("")) {
                output.writeString(2, deviceHandle);
            }
            if (!pushServerUrl.equals("")) {
                output.writeString(3, pushServerUrl);
            }
            // The base MessageNano writeTo adds no bytes, so the output holds only the fields
            // written above.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The base implementation returns 0, so the total is the sum of the guarded terms
            // below.
            int size = super.computeSerializedSize();
            // A negative int32 is sign-extended to a 10-byte varint. For example, -1 costs 11
            // bytes with its tag, while 1 costs 2.
            if (xmppAccountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, xmppAccountHandle);
            }
            if (!deviceHandle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, deviceHandle);
            }
            if (!pushServerUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, pushServerUrl);
            }
            return size;
        }

        @Override
        public XmppPushRegistrationInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Loops one field at a time until a return. Fields may arrive in any order and may
            // repeat.
            while (true) {
                // A tag is the field number shifted left by 3, ORed with the wire type. readTag
                // returns 0 once the input or the current nested limit is used up.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Skips a field whose tag is not handled below. parseUnknownField returns
                        // false on an end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 is field 1 with wire type 0 (varint). If the field repeats, the last value
                    // read wins.
                    case 8: {
                        xmppAccountHandle = input.readInt32();
                        break;
                    }
                    // 18 is field 2 with wire type 2 (length-delimited). The string replaces any
                    // earlier value.
                    case 18: {
                        deviceHandle = input.readString();
                        break;
                    }
                    // 26 is field 3 with wire type 2.
                    case 26: {
                        pushServerUrl = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance. It throws
         * InvalidProtocolBufferNanoException on malformed or truncated data.
         */
        public static XmppPushRegistrationInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppPushRegistrationInfo(), data);
        }

        /**
         * Reads from the current position until readTag returns 0. Used for a nested message, it
         * therefore stops at the limit that readMessage has set.
         */
        public static XmppPushRegistrationInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppPushRegistrationInfo().mergeFrom(input);
        }
    }

    /**
     * Request envelope: a phone handle in field 1 plus nested request messages in fields 2 to 8.
     * Every non-null nested message is encoded, and nothing in the class limits a request to a
     * single one.
     */
    public static final class XmppAgentApi extends MessageNano {
        /**
         * Field 1, int32. Zero is treated as absent on the wire.
         */
        public int phoneHandle;
        /**
         * A null nested field means absent. A non-null one is sent even when it has no fields of
         * its own.
         */
        public XmppAgentApi.GetServiceId getServiceId;
        public XmppAgentApi.CreatePushNotificationDevice createPushNotificationDevice;
        public XmppAgentApi.CreatePushNotificationDevice1 createPushNotificationDevice1;
        public XmppAgentApi.RegisterForPushNotifications registerForPushNotifications;
        public XmppAgentApi.UnregisterForPushNotifications unregisterForPushNotifications;
        public XmppAgentApi.RequestEventHistory requestEventHistory;
        public XmppAgentApi.RegisterForRemoteSync registerForRemoteSync;

        public XmppAgentApi() {
            clear();
        }

        /**
         * Drops references to nested messages instead of clearing them, so instances a caller
         * still holds keep their contents.
         */
        public XmppAgentApi clear() {
            phoneHandle = 0;
            getServiceId = null;
            createPushNotificationDevice = null;
            createPushNotificationDevice1 = null;
            registerForPushNotifications = null;
            unregisterForPushNotifications = null;
            requestEventHistory = null;
            registerForRemoteSync = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            // A non-null but empty message is still written as a tag plus a zero length (2 bytes).
            // This is how a field-less request such as GetServiceId is seen as present.
            if (getServiceId != null) {
                output.writeMessage(2, getServiceId);
            }
            if (createPushNotificationDevice != null) {
                output.writeMessage(3, createPushNotificationDevice);
            }
            if (createPushNotificationDevice1 != null) {
                output.writeMessage(4, createPushNotificationDevice1);
            }
            if (registerForPushNotifications != null) {
                output.writeMessage(5, registerForPushNotifications);
            }
            if (unregisterForPushNotifications != null) {
                output.writeMessage(6, unregisterForPushNotifications);
            }
            if (requestEventHistory != null) {
                output.writeMessage(7, requestEventHistory);
            }
            if (registerForRemoteSync != null) {
                output.writeMessage(8, registerForRemoteSync);
            }
            // Appends nothing further, so the bytes end after the last non-null nested message.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each nested term counts the tag, the length varint and the nested message's own
            // size.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (getServiceId != null) {
                // Example: an empty GetServiceId adds 1 tag byte, 1 length byte and 0 body bytes,
                // so 2 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(2, getServiceId);
            }
            if (createPushNotificationDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, createPushNotificationDevice);
            }
            if (createPushNotificationDevice1 != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, createPushNotificationDevice1);
            }
            if (registerForPushNotifications != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, registerForPushNotifications);
            }
            if (unregisterForPushNotifications != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, unregisterForPushNotifications);
            }
            if (requestEventHistory != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, requestEventHistory);
            }
            if (registerForRemoteSync != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, registerForRemoteSync);
            }
            return size;
        }

        @Override
        public XmppAgentApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 18: {
                        // The nested instance is created only when none exists. A second
                        // occurrence of tag 18, or a call on an object that already holds one,
                        // therefore merges into the existing instance.
                        if (getServiceId == null) {
                            getServiceId = new XmppAgentApi.GetServiceId();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, and runs the nested mergeFrom inside that limit.
                        input.readMessage(getServiceId);
                        break;
                    }
                    case 26: {
                        if (createPushNotificationDevice == null) {
                            createPushNotificationDevice = new XmppAgentApi.CreatePushNotificationDevice();
                        }
                        input.readMessage(createPushNotificationDevice);
                        break;
                    }
                    // 34 is field 4 (4 << 3 | 2).
                    case 34: {
                        if (createPushNotificationDevice1 == null) {
                            createPushNotificationDevice1 = new XmppAgentApi.CreatePushNotificationDevice1();
                        }
                        input.readMessage(createPushNotificationDevice1);
                        break;
                    }
                    // 42 is field 5, the registration request that carries an
                    // XmppPushRegistrationInfo.
                    case 42: {
                        if (registerForPushNotifications == null) {
                            registerForPushNotifications = new XmppAgentApi.RegisterForPushNotifications();
                        }
                        input.readMessage(registerForPushNotifications);
                        break;
                    }
                    // 50 is field 6.
                    case 50: {
                        if (unregisterForPushNotifications == null) {
                            unregisterForPushNotifications = new XmppAgentApi.UnregisterForPushNotifications();
                        }
                        input.readMessage(unregisterForPushNotifications);
                        break;
                    }
                    // 58 is field 7.
                    case 58: {
                        if (requestEventHistory == null) {
                            requestEventHistory = new XmppAgentApi.RequestEventHistory();
                        }
                        input.readMessage(requestEventHistory);
                        break;
                    }
                    // 66 is field 8 (8 << 3 | 2). Any higher field number falls to the default
                    // branch and is skipped.
                    case 66: {
                        if (registerForRemoteSync == null) {
                            registerForRemoteSync = new XmppAgentApi.RegisterForRemoteSync();
                        }
                        input.readMessage(registerForRemoteSync);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a full envelope from bytes. Nested fields that are absent from the data stay
         * null.
         */
        public static XmppAgentApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAgentApi(), data);
        }

        public static XmppAgentApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppAgentApi().mergeFrom(input);
        }

        /**
         * Has no fields. It inherits writeTo and computeSerializedSize from MessageNano, so its
         * body encodes to zero bytes, and its presence as field 2 of XmppAgentApi is the whole
         * request.
         */
        public static final class GetServiceId extends MessageNano {
            public GetServiceId() {
                clear();
            }

            public GetServiceId clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag is unknown here, so all content is skipped until the limit or an end-group
             * tag.
             */
            @Override
            public GetServiceId mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
             * A byte array of any valid fields yields an empty instance, because every field is
             * skipped.
             */
            public static GetServiceId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetServiceId(), data);
            }

            public static GetServiceId parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetServiceId().mergeFrom(input);
            }
        }

        /**
         * Field-less request sent as field 3 of XmppAgentApi. As with GetServiceId, only its
         * presence is encoded.
         */
        public static final class CreatePushNotificationDevice extends MessageNano {
            public CreatePushNotificationDevice() {
                clear();
            }

            public CreatePushNotificationDevice clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips all content in the same way as GetServiceId.mergeFrom.
             */
            @Override
            public CreatePushNotificationDevice mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static CreatePushNotificationDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreatePushNotificationDevice(), data);
            }

            public static CreatePushNotificationDevice parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreatePushNotificationDevice().mergeFrom(input);
            }
        }

        /**
         * Request sent as field 4 of XmppAgentApi. It carries one nested
         * Pushnotification.AuthToken in field 1.
         */
        public static final class CreatePushNotificationDevice1 extends MessageNano {
            /**
             * Field 1. Null means absent. A non-null token is written even if empty.
             */
            public com.rendator.sdk.pb.nano.Pushnotification.AuthToken authToken;

            public CreatePushNotificationDevice1() {
                clear();
            }

            public CreatePushNotificationDevice1 clear() {
                authToken = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // writeMessage takes the token's length prefix from its cached size, so changes to
                // the token should be made before its size is computed for this write.
                if (authToken != null) {
                    output.writeMessage(1, authToken);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (authToken != null) {
                    // Adds the tag byte, the length varint and the token's own serialized size.
                    size += CodedOutputByteBufferNano.computeMessageSize(1, authToken);
                }
                return size;
            }

            @Override
            public CreatePushNotificationDevice1 mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // 10 is field 1 with wire type 2. Repeated occurrences merge into one
                        // token instance.
                        case 10: {
                            if (authToken == null) {
                                authToken = new com.rendator.sdk.pb.nano.Pushnotification.AuthToken();
                            }
                            input.readMessage(authToken);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses bytes into a fresh instance. authToken stays null if field 1 is missing.
             */
            public static CreatePushNotificationDevice1 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreatePushNotificationDevice1(), data);
            }

            public static CreatePushNotificationDevice1 parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreatePushNotificationDevice1().mergeFrom(input);
            }
        }

        /**
         * Request sent as field 5 of XmppAgentApi. It pairs a 64-bit registration handle with an
         * optional XmppPushRegistrationInfo.
         */
        public static final class RegisterForPushNotifications extends MessageNano {
            /**
             * Field 1, int64. 0L is treated as absent.
             */
            public long registrationHandle;
            /**
             * Field 2. Null means absent. Its string fields must be non-null when it is written.
             */
            public XmppPushRegistrationInfo xmppPushRegistrationInfo;

            public RegisterForPushNotifications() {
                clear();
            }

            public RegisterForPushNotifications clear() {
                registrationHandle = 0L;
                xmppPushRegistrationInfo = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Example: 300 is written as tag 0x08 plus the varint bytes 0xAC 0x02, which is 3
                // bytes. A negative value always takes 10 varint bytes.
                if (registrationHandle != 0L) {
                    output.writeInt64(1, registrationHandle);
                }
                if (xmppPushRegistrationInfo != null) {
                    // The nested info is written with a length prefix. Its own zero and empty
                    // fields are omitted inside that prefix.
                    output.writeMessage(2, xmppPushRegistrationInfo);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (registrationHandle != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, registrationHandle);
                }
                // Must match writeTo, or the length prefix a parent writes for this message will
                // not match the bytes actually written.
                if (xmppPushRegistrationInfo != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, xmppPushRegistrationInfo);
                }
                return size;
            }

            @Override
            public RegisterForPushNotifications mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readInt64 reads the full 64-bit varint. The last occurrence wins.
                            registrationHandle = input.readInt64();
                            break;
                        }
                        case 18: {
                            // Reuses an existing info object, so fields missing from a later
                            // occurrence keep their earlier values.
                            if (xmppPushRegistrationInfo == null) {
                                xmppPushRegistrationInfo = new XmppPushRegistrationInfo();
                            }
                            input.readMessage(xmppPushRegistrationInfo);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a standalone instance from bytes. Absent fields keep their clear() defaults.
             */
            public static RegisterForPushNotifications parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RegisterForPushNotifications(), data);
            }

            public static RegisterForPushNotifications parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RegisterForPushNotifications().mergeFrom(input);
            }
        }

        /**
         * Request sent as field 6 of XmppAgentApi. It carries only the registration handle as
         * int64 field 1.
         */
        public static final class UnregisterForPushNotifications extends MessageNano {
            public long registrationHandle;

            public UnregisterForPushNotifications() {
                clear();
            }

            public UnregisterForPushNotifications clear() {
                registrationHandle = 0L;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Omitted when 0L, so an unset handle and a handle of zero encode identically to
                // an empty message.
                if (registrationHandle != 0L) {
                    output.writeInt64(1, registrationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: handle 1 costs 2 bytes, and the whole message is then 2 bytes.
                if (registrationHandle != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, registrationHandle);
                }
                return size;
            }

            @Override
            public UnregisterForPushNotifications mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Tag 8 is field 1 as a varint. Other tags are skipped.
                            registrationHandle = input.readInt64();
                            break;
                        }
                    }
                }
            }

            public static UnregisterForPushNotifications parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UnregisterForPushNotifications(), data);
            }

            public static UnregisterForPushNotifications parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new UnregisterForPushNotifications().mergeFrom(input);
            }
        }

        /**
         * Request sent as field 7 of XmppAgentApi. Its layout is identical to
         * UnregisterForPushNotifications: a single int64 handle in field 1.
         */
        public static final class RequestEventHistory extends MessageNano {
            public long registrationHandle;

            public RequestEventHistory() {
                clear();
            }

            public RequestEventHistory clear() {
                registrationHandle = 0L;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // As in the other handle-only messages, 0L is not written.
                if (registrationHandle != 0L) {
                    output.writeInt64(1, registrationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must use the same condition as writeTo so that the cached size matches the
                // written bytes.
                if (registrationHandle != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, registrationHandle);
                }
                return size;
            }

            @Override
            public RequestEventHistory mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // The last occurrence of field 1 wins.
                            registrationHandle = input.readInt64();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses bytes into a fresh instance. A missing handle reads as 0L.
             */
            public static RequestEventHistory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestEventHistory(), data);
            }

            public static RequestEventHistory parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestEventHistory().mergeFrom(input);
            }
        }

        /**
         * Request sent as field 8 of XmppAgentApi. It pairs an int64 registration handle with
         * optional Remotesync.RemoteSyncSettings in field 2.
         */
        public static final class RegisterForRemoteSync extends MessageNano {
            public long registrationHandle;
            /**
             * Field 2. Null means absent. When it is set, it is sent with a length prefix taken
             * from its cached size.
             */
            public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings remoteSyncSettings;

            public RegisterForRemoteSync() {
                clear();
            }

            public RegisterForRemoteSync clear() {
                registrationHandle = 0L;
                remoteSyncSettings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Fields are written in number order: the handle first, then the settings.
                if (registrationHandle != 0L) {
                    output.writeInt64(1, registrationHandle);
                }
                if (remoteSyncSettings != null) {
                    output.writeMessage(2, remoteSyncSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (registrationHandle != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, registrationHandle);
                }
                if (remoteSyncSettings != null) {
                    // Adds the tag, the length varint and the settings' own size. It stays in step
                    // with the writeTo condition above.
                    size += CodedOutputByteBufferNano.computeMessageSize(2, remoteSyncSettings);
                }
                return size;
            }

            @Override
            public RegisterForRemoteSync mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // A later occurrence of field 1 overwrites an earlier one.
                            registrationHandle = input.readInt64();
                            break;
                        }
                        case 18: {
                            // The settings object is created only when absent, so repeated field-2
                            // entries merge into one instance.
                            if (remoteSyncSettings == null) {
                                remoteSyncSettings = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings();
                            }
                            input.readMessage(remoteSyncSettings);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses bytes into a fresh instance. remoteSyncSettings stays null if field 2 is
             * missing.
             */
            public static RegisterForRemoteSync parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RegisterForRemoteSync(), data);
            }

            public static RegisterForRemoteSync parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RegisterForRemoteSync().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope whose only known field is the int32 phone handle in field 1. Any other field
     * found while parsing is skipped.
     */
    public static final class XmppAgentEvents extends MessageNano {
        public int phoneHandle;

        public XmppAgentEvents() {
            clear();
        }

        public XmppAgentEvents clear() {
            phoneHandle = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A handle of 0 is not written, so an instance with default values serializes to zero
            // bytes.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                // Example: phoneHandle 5 costs 1 tag byte plus 1 varint byte, so 2 bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            return size;
        }

        @Override
        public XmppAgentEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is field 1 as a varint. The last occurrence wins.
                        phoneHandle = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses bytes into a fresh instance. Input holding only unknown fields yields phoneHandle
         * 0.
         */
        public static XmppAgentEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAgentEvents(), data);
        }

        public static XmppAgentEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppAgentEvents().mergeFrom(input);
        }
    }
}
