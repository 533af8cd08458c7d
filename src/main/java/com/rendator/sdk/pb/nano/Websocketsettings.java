/*
 * Holds the connection settings for a web socket as a protobuf nano message with six scalar
 * fields, numbered 1 to 6. clear() sets every field to its default, and writeTo and
 * computeSerializedSize both skip any field still at that default, so the two must keep identical
 * conditions or the declared size will not match the bytes written. mergeFrom maps each wire tag
 * back to its field and skips tags it does not know. Because default values are never written, a
 * zero interval or empty URL cannot be told apart from an unset one after a round trip.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Websocketsettings module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Websocketsettings {
    public static final class WebSocketSettings extends MessageNano {
        public String webSocketURL;
        public boolean logJSONPayload;
        public int pingIntervalSeconds;
        public int initialRetryIntervalSeconds;
        public int maxRetryIntervalSeconds;
        public int certVerificationMode;

        public WebSocketSettings() {
            clear();
        }

        /**
         * Defaults here are the values that writeTo treats as absent; changing one without
         * matching the checks in writeTo and computeSerializedSize breaks that agreement.
         */
        public WebSocketSettings clear() {
            webSocketURL = "";
            logJSONPayload = false;
            pingIntervalSeconds = 0;
            initialRetryIntervalSeconds = 0;
            maxRetryIntervalSeconds = 0;
            certVerificationMode = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // webSocketURL must not be null, since equals is called on it; clear() leaves it as an
            // empty string, not null.
            if (!webSocketURL.equals("")) {
                output.writeString(1, webSocketURL);
            }
            if (logJSONPayload) {
                output.writeBool(2, logJSONPayload);
            }
            // Int32 values are varint encoded, so a value of 30 takes one tag byte plus one value
            // byte, while a negative value takes ten value bytes.
            if (pingIntervalSeconds != 0) {
                output.writeInt32(3, pingIntervalSeconds);
            }
            if (initialRetryIntervalSeconds != 0) {
                output.writeInt32(4, initialRetryIntervalSeconds);
            }
            if (maxRetryIntervalSeconds != 0) {
                output.writeInt32(5, maxRetryIntervalSeconds);
            }
            if (certVerificationMode != 0) {
                output.writeInt32(6, certVerificationMode);
            }
            // The superclass call writes after the known fields, so any extra bytes the base class
            // holds go at the end.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The superclass size is the starting point, and each branch below must test exactly
            // what the matching branch in writeTo tests.
            int size = super.computeSerializedSize();
            if (!webSocketURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, webSocketURL);
            }
            if (logJSONPayload) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, logJSONPayload);
            }
            if (pingIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, pingIntervalSeconds);
            }
            if (initialRetryIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, initialRetryIntervalSeconds);
            }
            if (maxRetryIntervalSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, maxRetryIntervalSeconds);
            }
            if (certVerificationMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, certVerificationMode);
            }
            return size;
        }

        @Override
        public WebSocketSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // A tag is the field number shifted left three bits, ORed with the wire type:
                    // field 1 as a length-delimited string gives 1 << 3 | 2 = 10.
                    case 10: {
                        webSocketURL = input.readString();
                        break;
                    }
                    // Field 2 as a varint gives 2 << 3 | 0 = 16; fields 3 to 6 follow the same
                    // rule, giving 24, 32, 40 and 48.
                    case 16: {
                        logJSONPayload = input.readBool();
                        break;
                    }
                    case 24: {
                        pingIntervalSeconds = input.readInt32();
                        break;
                    }
                    case 32: {
                        initialRetryIntervalSeconds = input.readInt32();
                        break;
                    }
                    case 40: {
                        maxRetryIntervalSeconds = input.readInt32();
                        break;
                    }
                    case 48: {
                        certVerificationMode = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * A fresh instance starts from clear(), so a field missing from the bytes reads back as
         * its default.
         */
        public static WebSocketSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WebSocketSettings(), data);
        }

        public static WebSocketSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WebSocketSettings().mergeFrom(input);
        }
    }
}
