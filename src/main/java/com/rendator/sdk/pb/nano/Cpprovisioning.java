/*
 * Declares two protobuf nano message types, CpProvisioningApi and ProvisioningEvents, that have no
 * fields of their own. Parsing either one walks the tags until the input ends and skips every
 * field, so whatever the bytes held is dropped. Neither overrides writeTo or
 * computeSerializedSize, so both serialize to zero bytes. The static parseFrom helpers build a
 * fresh instance and hand it to mergeFrom.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Cpprovisioning module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Cpprovisioning {
    public static final class CpProvisioningApi extends MessageNano {
        public CpProvisioningApi() {
            clear();
        }

        public CpProvisioningApi clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public CpProvisioningApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // readTag returns 0 at the end of the buffer, or at the end of the length limit set by
            // an enclosing readMessage. That is the only normal way out of this loop.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Every tag lands here because no field is declared, and the skipped bytes
                        // are not kept. A false result, which the skip gives for an end-group tag,
                        // ends parsing with the message as it stands.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static CpProvisioningApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // MessageNano.mergeFrom wraps the array and runs mergeFrom. It reports truncated
            // input, or input that stopped on a tag other than 0, as
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new CpProvisioningApi(), data);
        }

        public static CpProvisioningApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new CpProvisioningApi().mergeFrom(input);
        }
    }

    public static final class ProvisioningEvents extends MessageNano {
        public ProvisioningEvents() {
            clear();
        }

        public ProvisioningEvents clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public ProvisioningEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static ProvisioningEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisioningEvents(), data);
        }

        public static ProvisioningEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ProvisioningEvents().mergeFrom(input);
        }
    }
}
