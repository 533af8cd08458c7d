/*
 * Declares three protobuf nano message types that have no fields of their own, each with the same
 * construct, clear and parse path. The constructor calls clear(), and parseFrom either fills a
 * fresh instance from a byte array through MessageNano.mergeFrom or from a coded stream through
 * the instance mergeFrom. Parsing reads tags until the input ends and skips every field it meets,
 * so any payload that is valid protobuf decodes to an empty instance. Serialization is not
 * overridden here, so it falls to MessageNano.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Webcall module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Webcall {
    public static final class WebCallApi extends MessageNano {
        public WebCallApi() {
            clear();
        }

        /**
         * Resetting cachedSize to -1 marks the serialized size as not yet computed, so the next
         * size query recomputes it rather than reusing a stale value.
         */
        public WebCallApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public WebCallApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Each pass reads one tag; no tag maps to a field, so every field is skipped and the
            // loop exits only on end of input or an end-group tag.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the buffer is exhausted, which ends a normal parse.
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips the field's value by its wire type and returns
                        // false on an end-group tag, which is where a nested group for this
                        // message closes.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Malformed bytes surface as InvalidProtocolBufferNanoException, for example a truncated
         * length-delimited field inside an otherwise empty message.
         */
        public static WebCallApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCallApi(), data);
        }

        public static WebCallApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WebCallApi().mergeFrom(input);
        }
    }

    public static final class WebCallEvents extends MessageNano {
        public WebCallEvents() {
            clear();
        }

        public WebCallEvents clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public WebCallEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Same skip-everything loop as WebCallApi: tag 0 means end of input, and every other
            // tag is discarded.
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

        public static WebCallEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCallEvents(), data);
        }

        public static WebCallEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WebCallEvents().mergeFrom(input);
        }
    }

    public static final class WebCallResult extends MessageNano {
        public WebCallResult() {
            clear();
        }

        public WebCallResult clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public WebCallResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Same skip-everything loop as WebCallApi; an empty byte array yields a cleared
            // instance.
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

        public static WebCallResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebCallResult(), data);
        }

        public static WebCallResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WebCallResult().mergeFrom(input);
        }
    }
}
