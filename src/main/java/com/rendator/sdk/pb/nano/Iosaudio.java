/*
 * Defines a message type with no fields of its own. It can be constructed, cleared and parsed.
 * Anything read from the wire is skipped until the input ends or an end-group tag appears, and
 * nothing is kept, so an instance always serializes to zero bytes.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Iosaudio module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Iosaudio {
    public static final class IOSAudioApi extends MessageNano {
        public IOSAudioApi() {
            clear();
        }

        public IOSAudioApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public IOSAudioApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // readTag returns 0 at the end of input, which ends the loop. With no known fields,
            // every tag falls to the default branch, where its field is skipped and lost.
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

        public static IOSAudioApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IOSAudioApi(), data);
        }

        public static IOSAudioApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new IOSAudioApi().mergeFrom(input);
        }
    }
}
