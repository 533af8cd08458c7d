/*
 * Declares DialogInfo, a protobuf nano message with no fields. Its mergeFrom reads tags until
 * readTag returns 0 and skips each field without keeping it. Because writeTo is not overridden, an
 * instance serializes to zero bytes.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Dialogevent module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Dialogevent {
    public static final class DialogInfo extends MessageNano {
        public DialogInfo() {
            clear();
        }

        public DialogInfo clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public DialogInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // A false return from the skip, given for an end-group tag, stops parsing
                        // early. parseFrom(byte[]) then rejects the input because the last tag
                        // read was not 0.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static DialogInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogInfo(), data);
        }

        public static DialogInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new DialogInfo().mergeFrom(input);
        }
    }
}
