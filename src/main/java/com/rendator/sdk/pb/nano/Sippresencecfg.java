/*
 * Defines the SIP presence configuration messages. SipPresenceConfigurationApi carries a phone
 * handle plus an optional set request and an optional get request. SetSipPresenceModel holds one
 * integer model value, while GetSipPresenceModel is empty and its presence alone carries the
 * request. Encoding follows the nano pattern: defaults are omitted, writeTo and
 * computeSerializedSize must stay in step, and mergeFrom loops over tags until readTag returns 0.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Sippresencecfg module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Sippresencecfg {
    /**
     * Both requests may be non-null at once. writeTo emits the set request (field 2) before the
     * get request (field 3), and nothing here chooses between them.
     */
    public static final class SipPresenceConfigurationApi extends MessageNano {
        public int phoneHandle;
        public SipPresenceConfigurationApi.SetSipPresenceModel setSipPresenceModel;
        public SipPresenceConfigurationApi.GetSipPresenceModel getSipPresenceModel;

        public SipPresenceConfigurationApi() {
            clear();
        }

        public SipPresenceConfigurationApi clear() {
            phoneHandle = 0;
            setSipPresenceModel = null;
            getSipPresenceModel = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A phoneHandle of 0 is omitted, so the receiver sees the default 0.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (setSipPresenceModel != null) {
                output.writeMessage(2, setSipPresenceModel);
            }
            if (getSipPresenceModel != null) {
                output.writeMessage(3, getSipPresenceModel);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly the fields writeTo emits. For example, phoneHandle 2 plus an
            // empty get request gives 2 + 2 = 4 bytes.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (setSipPresenceModel != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, setSipPresenceModel);
            }
            if (getSipPresenceModel != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, getSipPresenceModel);
            }
            return size;
        }

        @Override
        public SipPresenceConfigurationApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 18 is field 2, length-delimited. An existing request object is merged
                    // into, not replaced.
                    case 18: {
                        if (setSipPresenceModel == null) {
                            setSipPresenceModel = new SipPresenceConfigurationApi.SetSipPresenceModel();
                        }
                        input.readMessage(setSipPresenceModel);
                        break;
                    }
                    case 26: {
                        if (getSipPresenceModel == null) {
                            getSipPresenceModel = new SipPresenceConfigurationApi.GetSipPresenceModel();
                        }
                        input.readMessage(getSipPresenceModel);
                        break;
                    }
                }
            }
        }

        public static SipPresenceConfigurationApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipPresenceConfigurationApi(), data);
        }

        public static SipPresenceConfigurationApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipPresenceConfigurationApi().mergeFrom(input);
        }

        /**
         * The model is sent as a plain int32 varint. Its values are not checked here, and 0 is
         * indistinguishable from unset.
         */
        public static final class SetSipPresenceModel extends MessageNano {
            public int model;

            public SetSipPresenceModel() {
                clear();
            }

            public SetSipPresenceModel clear() {
                model = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (model != 0) {
                    output.writeInt32(1, model);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // A model of 1 costs 2 bytes. A negative model costs 11, because int32 varints
                // sign-extend to ten bytes.
                if (model != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, model);
                }
                return size;
            }

            @Override
            public SetSipPresenceModel mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is field 1 as a varint. A model sent with any other wire type
                        // falls to the default branch and is skipped, leaving model unchanged.
                        case 8: {
                            model = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetSipPresenceModel parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSipPresenceModel(), data);
            }

            public static SetSipPresenceModel parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetSipPresenceModel().mergeFrom(input);
            }
        }

        /**
         * Has no fields. A non-null instance in the parent is the request itself, encoded as tag
         * 0x1A and length 0.
         */
        public static final class GetSipPresenceModel extends MessageNano {
            public GetSipPresenceModel() {
                clear();
            }

            public GetSipPresenceModel clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public GetSipPresenceModel mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // Any content is skipped, so extra fields do not make the parse fail.
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static GetSipPresenceModel parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                // Any byte array that parses yields an empty request, since no field is kept.
                return MessageNano.mergeFrom(new GetSipPresenceModel(), data);
            }

            public static GetSipPresenceModel parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetSipPresenceModel().mergeFrom(input);
            }
        }
    }
}
