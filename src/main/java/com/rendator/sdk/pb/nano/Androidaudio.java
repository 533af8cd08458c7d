/*
 * Defines protocol buffer messages, using the nano runtime, for a request that sets audio options
 * on a phone handle, with one optional nested message per option. The outer AndroidAudioApi
 * carries the int handle as field 1 and up to five nested messages as fields 2 to 6. Each nested
 * message holds one scalar as its own field 1. Every class follows the same cycle: clear() resets
 * fields and the size cache, computeSerializedSize() predicts the byte count, writeTo() emits
 * fields in ascending number order, and mergeFrom() reads tags until the input ends. Fields at
 * their default value are never written, so they read back as the default.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Androidaudio module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Androidaudio {
    /**
     * Request envelope. phoneHandle selects the target, and each non-null nested message is one
     * option to apply. Null fields are left out of the encoding entirely, so a receiver sees them
     * exactly as if they were never set.
     */
    public static final class AndroidAudioApi extends MessageNano {
        /**
         * Encoded as field 1 only when non-zero, so a handle of 0 cannot be told apart on the wire
         * from no handle at all.
         */
        public int phoneHandle;
        /**
         * Null means the option is absent. A non-null instance is always written, even with
         * enabled false, as a zero-length nested message. That message parses back as a non-null
         * instance, so presence and value stay separate.
         */
        public AndroidAudioApi.SetHardwareEchoCancellationEnabled setHardwareEchoCancellationEnabled;
        public AndroidAudioApi.SetHardwareAutomaticGainControlEnabled setHardwareAutomaticGainControlEnabled;
        public AndroidAudioApi.SetHardwareNoiseSuppressionEnabled setHardwareNoiseSuppressionEnabled;
        public AndroidAudioApi.SetLowLatencyPlayoutEnabled setLowLatencyPlayoutEnabled;
        public AndroidAudioApi.SetAudioSource setAudioSource;

        /**
         * Runs clear() so a new instance starts with defaults and an unset size cache.
         */
        public AndroidAudioApi() {
            clear();
        }

        /**
         * Resets every field to its default and drops nested messages by setting them to null
         * rather than clearing them. Instances held elsewhere are left unchanged. Returns this for
         * chaining.
         */
        public AndroidAudioApi clear() {
            phoneHandle = 0;
            setHardwareEchoCancellationEnabled = null;
            setHardwareAutomaticGainControlEnabled = null;
            setHardwareNoiseSuppressionEnabled = null;
            setLowLatencyPlayoutEnabled = null;
            setAudioSource = null;
            // -1 tells the base class that no size has been computed yet, so a later size lookup
            // computes it instead of reusing an old value.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields go out in ascending number order. phoneHandle is skipped when 0, which is
            // also the value mergeFrom leaves in place when field 1 is missing.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (setHardwareEchoCancellationEnabled != null) {
                // writeMessage writes the tag, a length prefix and then the nested message's
                // bytes.
                output.writeMessage(2, setHardwareEchoCancellationEnabled);
            }
            if (setHardwareAutomaticGainControlEnabled != null) {
                output.writeMessage(3, setHardwareAutomaticGainControlEnabled);
            }
            if (setHardwareNoiseSuppressionEnabled != null) {
                output.writeMessage(4, setHardwareNoiseSuppressionEnabled);
            }
            if (setLowLatencyPlayoutEnabled != null) {
                output.writeMessage(5, setLowLatencyPlayoutEnabled);
            }
            if (setAudioSource != null) {
                output.writeMessage(6, setAudioSource);
            }
            // The base class's writeTo runs last; for a plain MessageNano it adds no bytes.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class size and adds each present field under exactly the same
            // conditions as writeTo. If the two ever differ, the length prefix written for this
            // message will not match its bytes. Example: phoneHandle 7 with echo cancellation
            // enabled gives 2 bytes for field 1 (tag plus a one-byte varint). It gives 4 bytes for
            // field 2 (tag, length 2, inner tag and value), so 6 in all.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (setHardwareEchoCancellationEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, setHardwareEchoCancellationEnabled);
            }
            if (setHardwareAutomaticGainControlEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, setHardwareAutomaticGainControlEnabled);
            }
            if (setHardwareNoiseSuppressionEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, setHardwareNoiseSuppressionEnabled);
            }
            if (setLowLatencyPlayoutEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, setLowLatencyPlayoutEnabled);
            }
            if (setAudioSource != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, setAudioSource);
            }
            return size;
        }

        @Override
        public AndroidAudioApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads one tag at a time until the input ends or an end-group tag appears. A scalar
            // seen twice keeps its last value, while a nested message seen twice is merged into
            // the same instance.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the parse normally.
                    case 0:
                        return this;
                    default: {
                        // Unrecognised tags are skipped according to their wire type, so fields
                        // with other numbers do not stop the parse. parseUnknownField returns
                        // false only for an end-group tag, which ends the loop.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with the varint wire type, (1 << 3) | 0.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited, (2 << 3) | 2. An existing instance is
                    // reused, so repeated occurrences merge rather than replace.
                    case 18: {
                        if (setHardwareEchoCancellationEnabled == null) {
                            setHardwareEchoCancellationEnabled = new AndroidAudioApi.SetHardwareEchoCancellationEnabled();
                        }
                        input.readMessage(setHardwareEchoCancellationEnabled);
                        break;
                    }
                    // Tags 26, 34, 42 and 50 follow the same pattern for fields 3 to 6: field
                    // number times 8, plus wire type 2.
                    case 26: {
                        if (setHardwareAutomaticGainControlEnabled == null) {
                            setHardwareAutomaticGainControlEnabled = new AndroidAudioApi.SetHardwareAutomaticGainControlEnabled();
                        }
                        input.readMessage(setHardwareAutomaticGainControlEnabled);
                        break;
                    }
                    case 34: {
                        if (setHardwareNoiseSuppressionEnabled == null) {
                            setHardwareNoiseSuppressionEnabled = new AndroidAudioApi.SetHardwareNoiseSuppressionEnabled();
                        }
                        input.readMessage(setHardwareNoiseSuppressionEnabled);
                        break;
                    }
                    case 42: {
                        if (setLowLatencyPlayoutEnabled == null) {
                            setLowLatencyPlayoutEnabled = new AndroidAudioApi.SetLowLatencyPlayoutEnabled();
                        }
                        input.readMessage(setLowLatencyPlayoutEnabled);
                        break;
                    }
                    // Field 6 for the audio source. A repeated occurrence merges into the existing
                    // instance, so a later field 1 inside it overwrites audioSource.
                    case 50: {
                        if (setAudioSource == null) {
                            setAudioSource = new AndroidAudioApi.SetAudioSource();
                        }
                        input.readMessage(setAudioSource);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance. Malformed or truncated data raises
         * InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static AndroidAudioApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AndroidAudioApi(), data);
        }

        /**
         * Reads from an already positioned stream until its end or current limit. Any read or
         * format error propagates as IOException.
         */
        public static AndroidAudioApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AndroidAudioApi().mergeFrom(input);
        }

        /**
         * Carries one boolean for the echo cancellation option. Its encoding is either empty
         * (false) or the two bytes of tag 8 and value 1 (true).
         */
        public static final class SetHardwareEchoCancellationEnabled extends MessageNano {
            public boolean enabled;

            public SetHardwareEchoCancellationEnabled() {
                clear();
            }

            /**
             * Restores enabled to false and marks the cached size as unset. Returns this so calls
             * can chain.
             */
            public SetHardwareEchoCancellationEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // false is the default and is not written, so an instance with enabled false
                // serializes to zero bytes.
                if (enabled) {
                    output.writeBool(1, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (enabled) {
                    // Adds 2 when true: one byte of tag and one of value.
                    size += CodedOutputByteBufferNano.computeBoolSize(1, enabled);
                }
                return size;
            }

            @Override
            public SetHardwareEchoCancellationEnabled mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readBool treats any non-zero varint as true.
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a full byte array; an empty array yields an instance with enabled false.
             */
            public static SetHardwareEchoCancellationEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetHardwareEchoCancellationEnabled(), data);
            }

            /**
             * Reads until the stream's end or limit, then returns the new instance.
             */
            public static SetHardwareEchoCancellationEnabled parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetHardwareEchoCancellationEnabled().mergeFrom(input);
            }
        }

        /**
         * Same layout and rules as the echo cancellation message, for the automatic gain control
         * option. enabled is field 1 and is omitted when false.
         */
        public static final class SetHardwareAutomaticGainControlEnabled extends MessageNano {
            public boolean enabled;

            public SetHardwareAutomaticGainControlEnabled() {
                clear();
            }

            public SetHardwareAutomaticGainControlEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (enabled) {
                    output.writeBool(1, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, enabled);
                }
                return size;
            }

            @Override
            public SetHardwareAutomaticGainControlEnabled mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetHardwareAutomaticGainControlEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetHardwareAutomaticGainControlEnabled(), data);
            }

            public static SetHardwareAutomaticGainControlEnabled parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetHardwareAutomaticGainControlEnabled().mergeFrom(input);
            }
        }

        /**
         * Same layout and rules as the echo cancellation message, for the noise suppression
         * option. An empty body reads back as enabled false.
         */
        public static final class SetHardwareNoiseSuppressionEnabled extends MessageNano {
            public boolean enabled;

            public SetHardwareNoiseSuppressionEnabled() {
                clear();
            }

            public SetHardwareNoiseSuppressionEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (enabled) {
                    output.writeBool(1, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, enabled);
                }
                return size;
            }

            @Override
            public SetHardwareNoiseSuppressionEnabled mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetHardwareNoiseSuppressionEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetHardwareNoiseSuppressionEnabled(), data);
            }

            public static SetHardwareNoiseSuppressionEnabled parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetHardwareNoiseSuppressionEnabled().mergeFrom(input);
            }
        }

        /**
         * Same layout and rules as the echo cancellation message, for the low latency playout
         * option. Inside the envelope it travels as field 5.
         */
        public static final class SetLowLatencyPlayoutEnabled extends MessageNano {
            public boolean enabled;

            public SetLowLatencyPlayoutEnabled() {
                clear();
            }

            public SetLowLatencyPlayoutEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (enabled) {
                    output.writeBool(1, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, enabled);
                }
                return size;
            }

            @Override
            public SetLowLatencyPlayoutEnabled mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetLowLatencyPlayoutEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLowLatencyPlayoutEnabled(), data);
            }

            public static SetLowLatencyPlayoutEnabled parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetLowLatencyPlayoutEnabled().mergeFrom(input);
            }
        }

        /**
         * Holds one int32 audio source value as field 1. 0 is the default, is never written, and
         * comes back as 0 when absent.
         */
        public static final class SetAudioSource extends MessageNano {
            public int audioSource;

            public SetAudioSource() {
                clear();
            }

            public SetAudioSource clear() {
                audioSource = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A negative value is sign-extended to 64 bits on the wire, so it takes ten varint
                // bytes plus the tag. Small non-negative values take one or two bytes.
                if (audioSource != 0) {
                    output.writeInt32(1, audioSource);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // For a value of 1 this adds 2: one tag byte and one value byte. It must match the
                // condition in writeTo.
                if (audioSource != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, audioSource);
                }
                return size;
            }

            @Override
            public SetAudioSource mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // When field 1 repeats, its last occurrence wins.
                            audioSource = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a full byte array; an empty array yields audioSource 0.
             */
            public static SetAudioSource parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetAudioSource(), data);
            }

            /**
             * Reads until the stream's end or limit, then returns the new instance.
             */
            public static SetAudioSource parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetAudioSource().mergeFrom(input);
            }
        }
    }
}
