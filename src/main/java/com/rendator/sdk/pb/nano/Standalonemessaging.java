package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Standalonemessaging module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Standalonemessaging {
    public static final class StandaloneMessagingApi extends MessageNano {
        public StandaloneMessagingApi() {
            clear();
        }

        public StandaloneMessagingApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public StandaloneMessagingApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static StandaloneMessagingApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StandaloneMessagingApi(), data);
        }

        public static StandaloneMessagingApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new StandaloneMessagingApi().mergeFrom(input);
        }
    }

    public static final class StandaloneMessagingEvents extends MessageNano {
        public StandaloneMessagingEvents() {
            clear();
        }

        public StandaloneMessagingEvents clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public StandaloneMessagingEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static StandaloneMessagingEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StandaloneMessagingEvents(), data);
        }

        public static StandaloneMessagingEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new StandaloneMessagingEvents().mergeFrom(input);
        }
    }
}
