/*
 * Defines WatchdogApi, a message with no fields of its own. clear only resets the cached size, and
 * writeTo and computeSerializedSize are not overridden, so it encodes to nothing beyond what
 * MessageNano itself writes. Both parseFrom variants build a fresh instance and run mergeFrom over
 * the input.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Watchdog module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Watchdog {
    public static final class WatchdogApi extends MessageNano {
        public WatchdogApi() {
            clear();
        }

        public WatchdogApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public WatchdogApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads tags until 0, the end of input. Every tag is skipped because no field is known
            // here, and a false result from parseUnknownField also ends the loop.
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

        public static WatchdogApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchdogApi(), data);
        }

        public static WatchdogApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatchdogApi().mergeFrom(input);
        }
    }
}
