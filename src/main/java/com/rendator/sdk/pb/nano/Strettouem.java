package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Strettouem module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Strettouem {
    public static final class StrettoUemApi extends MessageNano {
        public StrettoUemApi() {
            clear();
        }

        public StrettoUemApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public StrettoUemApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static StrettoUemApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemApi(), data);
        }

        public static StrettoUemApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new StrettoUemApi().mergeFrom(input);
        }
    }

    public static final class StrettoUemDecodeProvisioningResult extends MessageNano {
        public StrettoUemDecodeProvisioningResult() {
            clear();
        }

        public StrettoUemDecodeProvisioningResult clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public StrettoUemDecodeProvisioningResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static StrettoUemDecodeProvisioningResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemDecodeProvisioningResult(), data);
        }

        public static StrettoUemDecodeProvisioningResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new StrettoUemDecodeProvisioningResult().mergeFrom(input);
        }
    }

    public static final class StrettoUemEvents extends MessageNano {
        public StrettoUemEvents() {
            clear();
        }

        public StrettoUemEvents clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public StrettoUemEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static StrettoUemEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StrettoUemEvents(), data);
        }

        public static StrettoUemEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new StrettoUemEvents().mergeFrom(input);
        }
    }
}
