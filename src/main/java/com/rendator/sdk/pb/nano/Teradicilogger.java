package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Teradicilogger module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Teradicilogger {
    public static final class TeradiciLoggerApi extends MessageNano {
        public TeradiciLoggerApi() {
            clear();
        }

        public TeradiciLoggerApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public TeradiciLoggerApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static TeradiciLoggerApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeradiciLoggerApi(), data);
        }

        public static TeradiciLoggerApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new TeradiciLoggerApi().mergeFrom(input);
        }
    }

    public static final class TeradiciLoggerEvents extends MessageNano {
        public TeradiciLoggerEvents() {
            clear();
        }

        public TeradiciLoggerEvents clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public TeradiciLoggerEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static TeradiciLoggerEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeradiciLoggerEvents(), data);
        }

        public static TeradiciLoggerEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new TeradiciLoggerEvents().mergeFrom(input);
        }
    }
}
