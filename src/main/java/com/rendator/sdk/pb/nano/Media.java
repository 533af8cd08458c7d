/*
 * Defines protocol buffer nano messages for a media API request: an outer MediaApi message carries
 * a phone handle plus optional embedded submessages, two of which wrap a shared MediaStackSettings
 * message, alongside two groups of int constants used as enum values. Every message class follows
 * one cycle: clear() resets fields and marks the cached size stale, computeSerializedSize() sums
 * the bytes writeTo() will emit, and mergeFrom() reads tags until end of input, dispatching on
 * field number and wire type combined. Embedded messages are written with a length prefix taken
 * from the child's computed size, so writeTo and computeSerializedSize in each class must stay in
 * step.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Constants declared in an interface are implicitly public static final compile-time constants,
 * which is what lets the mergeFrom switches use them as case labels. Their numbers are what goes
 * on the wire, so renumbering one changes how already encoded messages decode.
 */
public interface Media {

    /**
     * Audio layer values; 0 is the default, so a MediaStackSettings whose audioLayer is
     * PlatformDefault omits field 4 entirely when written.
     */
    int AudioLayers_PlatformDefault = 0;
    int AudioLayers_WindowsWave = 1;
    int AudioLayers_WindowsCore = 2;
    int AudioLayers_LinuxAlsa = 3;
    int AudioLayers_LinuxPulse = 4;
    int AudioLayers_Dummy = 5;
    int AudioLayers_File = 6;

    /**
     * Profile values accepted by SetDevicePerformanceProfile.mergeFrom; 0, SlowMobile, is what
     * clear() sets there.
     */
    int DevicePerformanceProfile_SlowMobile = 0;
    int DevicePerformanceProfile_Mobile = 1;
    int DevicePerformanceProfile_Desktop = 2;

    /**
     * Media stack settings encoded as fields 4, 5 and 6; both InitializeMediaStack and
     * UpdateMediaSettings embed this same type as their field 1.
     */
    final class MediaStackSettings extends MessageNano {
        /**
         * Volatile so that a thread reading the non-null reference outside the lock also sees the
         * array that was published inside it.
         */
        private static volatile MediaStackSettings[] _emptyArray;

        /**
         * Returns one shared zero-length array, created at most once; the second null check inside
         * the lock stops two racing threads from each allocating their own.
         */
        public static MediaStackSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaStackSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * After parsing this holds one of the AudioLayers constants, since mergeFrom drops other
         * values; writeTo does not check values assigned directly.
         */
        public int audioLayer;
        /**
         * Plain int with no value filtering on read or write; 0 is its default and is then not
         * written.
         */
        public int streamType;
        // Defaults to 1; only written when it differs from that default
        public int audioSource;

        /**
         * Delegates to clear() so a new instance starts with exactly the defaults a reset one has,
         * including audioSource 1.
         */
        public MediaStackSettings() {
            clear();
        }

        /**
         * Restores defaults and returns this for chaining; setting cachedSize to -1 makes
         * MessageNano recompute the size on the next getSerializedSize call instead of reusing a
         * figure from before the reset.
         */
        public MediaStackSettings clear() {
            audioLayer = AudioLayers_PlatformDefault;
            streamType = 0;
            audioSource = 1;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only fields that differ from their defaults, in ascending field order. For
         * example audioLayer 3 with the other two at defaults yields just tag byte 0x20 (field 4,
         * varint) and value 0x03, two bytes; an all-default instance produces no bytes from these
         * three checks.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (audioLayer != AudioLayers_PlatformDefault) {
                output.writeInt32(4, audioLayer);
            }
            if (streamType != 0) {
                output.writeInt32(5, streamType);
            }
            // The default here is 1, not 0, so the omission test compares against 1; when field 6
            // is absent, only the 1 that clear() put in the parsing instance restores the value.
            if (audioSource != 1) {
                output.writeInt32(6, audioSource);
            }
            super.writeTo(output);
        }

        /**
         * Must mirror writeTo condition for condition: a parent uses this figure as the length
         * prefix when embedding the message, so a mismatch corrupts the enclosing stream.
         * computeInt32Size(4, 3) is 1 tag byte plus 1 value byte, 2 in total; a negative int32 is
         * sign-extended to a 10-byte varint, giving 11.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (audioLayer != AudioLayers_PlatformDefault) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, audioLayer);
            }
            if (streamType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, streamType);
            }
            if (audioSource != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, audioSource);
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0, which happens at end of input or at the end of a
         * length-limited embedded message, so the same loop serves top-level and nested parsing.
         * Later occurrences of a field overwrite earlier ones, and fields absent from the input
         * keep their current values, so parsing into an instance that was not cleared merges
         * rather than replaces.
         */
        public MediaStackSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags not listed below, including a known field number arriving with an
                    // unexpected wire type, are skipped; parseUnknownField returns false on an
                    // end-group tag, which ends this message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 32 is field 4 with varint wire type, 4 << 3 | 0.
                    case 32: {
                        // Unknown audio layer values are ignored
                        int value = input.readInt32();
                        // A value such as 9 matches no case, so the assignment is skipped and
                        // audioLayer keeps what it held, PlatformDefault after clear().
                        switch (value) {
                            case AudioLayers_PlatformDefault:
                            case AudioLayers_WindowsWave:
                            case AudioLayers_WindowsCore:
                            case AudioLayers_LinuxAlsa:
                            case AudioLayers_LinuxPulse:
                            case AudioLayers_Dummy:
                            case AudioLayers_File:
                                audioLayer = value;
                                break;
                        }
                        break;
                    }
                    // Tag 40 is field 5 as a varint; any int32 is accepted.
                    case 40: {
                        streamType = input.readInt32();
                        break;
                    }
                    // Tag 48 is field 6 as a varint; after clear(), an explicit 1 on the wire and
                    // an absent field give the same result.
                    case 48: {
                        audioSource = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance; MessageNano.mergeFrom wraps the
         * bytes, runs mergeFrom and reports malformed data, or data that stops at an end-group tag
         * rather than at its end, as InvalidProtocolBufferNanoException.
         */
        public static MediaStackSettings parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaStackSettings(), data);
        }

        /**
         * Parses from the stream's current position until a 0 tag or an end-group tag; unlike the
         * byte-array form it leaves checking which of the two ended the read to the caller.
         */
        public static MediaStackSettings parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new MediaStackSettings().mergeFrom(input);
        }
    }

    /**
     * Top-level request: field 1 is the phone handle and fields 2, 3, 4 and 6 to 9 hold optional
     * submessages, each one that is set being written as a length-delimited embedded message.
     */
    final class MediaApi extends MessageNano {
        /**
         * Volatile for the same double-checked publication used by every emptyArray in this file.
         */
        private static volatile MediaApi[] _emptyArray;

        public static MediaApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Written unconditionally, even when 0, so every encoded MediaApi contains field 1: at
         * least 2 bytes, or 11 for a negative handle.
         */
        public int phoneHandle;

        /**
         * Null means absent; mergeFrom creates it only when tag 18 (field 2) appears, and writeTo
         * skips it while null.
         */
        public Media.MediaApi
                .InitializeMediaStack
                initializeMediaStack;
        public Media.MediaApi
                .UpdateMediaSettings
                updateMediaSettings;
        public Media.MediaApi
                .SetRtpKeepAliveIntervalSeconds
                setRtpKeepAliveIntervalSeconds;
        public Media.MediaApi
                .SetMoHEnabled
                setMoHEnabled;
        public Media.MediaApi
                .SetDevicePerformanceProfile
                setDevicePerformanceProfile;
        /**
         * Referred to by simple name because the nested class is in scope inside MediaApi; it is
         * the same type as Media.MediaApi.SetRtcpXrStatisticsSummaryReportsEnabled.
         */
        public SetRtcpXrStatisticsSummaryReportsEnabled
                setRtcpXrStatisticsSummaryReportsEnabled;
        public SetRtcpXrVoIPMetricsReportsEnabled
                setRtcpXrVoIPMetricsReportsEnabled;

        public MediaApi() {
            clear();
        }

        /**
         * Drops the references to all submessages instead of clearing them in place, so child
         * instances still held by other code keep their contents.
         */
        public MediaApi clear() {
            phoneHandle = 0;
            initializeMediaStack = null;
            updateMediaSettings = null;
            setRtpKeepAliveIntervalSeconds = null;
            setMoHEnabled = null;
            setDevicePerformanceProfile = null;
            setRtcpXrStatisticsSummaryReportsEnabled = null;
            setRtcpXrVoIPMetricsReportsEnabled = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in ascending number order after the unconditional phone handle. For
         * phoneHandle 7 and an initializeMediaStack whose settings are all defaults: settings
         * encodes to 0 bytes, InitializeMediaStack adds tag 0x0A and length 0 for 2 bytes, and
         * MediaApi adds tag 0x12, length 2 and those 2 bytes; with 0x08 0x07 the total is 6 bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, phoneHandle);
            if (initializeMediaStack != null) {
                output.writeMessage(2, initializeMediaStack);
            }
            if (updateMediaSettings != null) {
                output.writeMessage(3, updateMediaSettings);
            }
            if (setRtpKeepAliveIntervalSeconds != null) {
                output.writeMessage(4, setRtpKeepAliveIntervalSeconds);
            }
            if (setMoHEnabled != null) {
                output.writeMessage(6, setMoHEnabled);
            }
            if (setDevicePerformanceProfile != null) {
                output.writeMessage(7, setDevicePerformanceProfile);
            }
            if (setRtcpXrStatisticsSummaryReportsEnabled != null) {
                output.writeMessage(8, setRtcpXrStatisticsSummaryReportsEnabled);
            }
            if (setRtcpXrVoIPMetricsReportsEnabled != null) {
                output.writeMessage(9, setRtcpXrVoIPMetricsReportsEnabled);
            }
            super.writeTo(output);
        }

        /**
         * writeMessage takes each child's length prefix from the child's own size, so this sum,
         * the children's computeSerializedSize and writeTo must all agree; computeMessageSize
         * counts the tag, the length varint and the child body.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            if (initializeMediaStack != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, initializeMediaStack);
            }
            if (updateMediaSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, updateMediaSettings);
            }
            if (setRtpKeepAliveIntervalSeconds != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, setRtpKeepAliveIntervalSeconds);
            }
            if (setMoHEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, setMoHEnabled);
            }
            if (setDevicePerformanceProfile != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, setDevicePerformanceProfile);
            }
            if (setRtcpXrStatisticsSummaryReportsEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, setRtcpXrStatisticsSummaryReportsEnabled);
            }
            if (setRtcpXrVoIPMetricsReportsEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, setRtcpXrVoIPMetricsReportsEnabled);
            }
            return size;
        }

        /**
         * Each submessage tag is its field number shifted left by 3 with wire type 2,
         * length-delimited: 18 for field 2, 26 for 3, 34 for 4, 50 for 6, 58 for 7, 66 for 8 and
         * 74 for 9. The phone handle is tag 8, field 1 as a varint.
         */
        public Media.MediaApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // A repeated occurrence merges into the existing child rather than replacing
                    // it; readMessage confines the child to its declared length, so the child's
                    // loop sees tag 0 where that length ends.
                    case 18: {
                        if (initializeMediaStack == null) {
                            initializeMediaStack = new Media.MediaApi
                                    .InitializeMediaStack();
                        }
                        input.readMessage(initializeMediaStack);
                        break;
                    }
                    case 26: {
                        if (updateMediaSettings == null) {
                            updateMediaSettings = new Media.MediaApi
                                    .UpdateMediaSettings();
                        }
                        input
                                .readMessage(updateMediaSettings);
                        break;
                    }
                    // Same create-if-null-then-merge pattern, so two field 4 entries leave the
                    // value from the later one.
                    case 34: {
                        if (setRtpKeepAliveIntervalSeconds == null) {
                            setRtpKeepAliveIntervalSeconds
                                    = new Media.MediaApi
                                    .SetRtpKeepAliveIntervalSeconds();
                        }
                        input
                                .readMessage(setRtpKeepAliveIntervalSeconds);
                        break;
                    }
                    // Tag 50 is field 6; the enabled flag is overwritten by each occurrence
                    // because the child's bool is always present in its body.
                    case 50: {
                        if (setMoHEnabled == null) {
                            setMoHEnabled = new Media.MediaApi
                                    .SetMoHEnabled();
                        }
                        input
                                .readMessage(setMoHEnabled);
                        break;
                    }
                    case 58: {
                        if (setDevicePerformanceProfile == null) {
                            setDevicePerformanceProfile
                                    = new Media.MediaApi
                                    .SetDevicePerformanceProfile();
                        }
                        input
                                .readMessage(setDevicePerformanceProfile);
                        break;
                    }
                    // Tag 66 is field 8, length-delimited, parsed into the nested bool message.
                    case 66: {
                        if (setRtcpXrStatisticsSummaryReportsEnabled == null) {
                            setRtcpXrStatisticsSummaryReportsEnabled = new SetRtcpXrStatisticsSummaryReportsEnabled();
                        }
                        input
                                .readMessage(setRtcpXrStatisticsSummaryReportsEnabled);
                        break;
                    }
                    case 74: {
                        if (setRtcpXrVoIPMetricsReportsEnabled == null) {
                            setRtcpXrVoIPMetricsReportsEnabled = new SetRtcpXrVoIPMetricsReportsEnabled();
                        }
                        input
                                .readMessage(setRtcpXrVoIPMetricsReportsEnabled);
                        break;
                    }
                }
            }
        }

        /**
         * Byte-array entry point for a whole MediaApi; nested messages are parsed through the same
         * mergeFrom as above.
         */
        public static Media.MediaApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Media.MediaApi(), data);
        }

        public static Media.MediaApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Media.MediaApi().mergeFrom(input);
        }

        /**
         * Wraps one MediaStackSettings as field 1; with settings null the body is empty, yet a
         * parent that holds this wrapper still writes it as a 2-byte field.
         */
        public static final class InitializeMediaStack extends MessageNano {
            private static volatile Media.MediaApi.InitializeMediaStack[] _emptyArray;

            public static Media.MediaApi.InitializeMediaStack[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Media.MediaApi.InitializeMediaStack[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Null unless assigned or parsed; creation happens lazily in mergeFrom on tag 10.
             */
            public MediaStackSettings settings;

            public InitializeMediaStack() {
                clear();
            }

            /**
             * Drops the settings reference rather than clearing the settings object, which may be
             * shared with other code.
             */
            public Media.MediaApi.InitializeMediaStack clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written even when the settings object itself encodes to zero bytes, so its
                // presence survives a round trip as tag 0x0A with length 0.
                if (settings != null) {
                    output.writeMessage(1, settings);
                }
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, settings);
                }
                return size;
            }

            /**
             * Tag 10 is field 1, length-delimited. Repeated occurrences merge into one settings
             * instance: a first carrying audioLayer 3 and a second carrying streamType 2 leave
             * both set.
             */
            public Media.MediaApi.InitializeMediaStack mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        case 10: {
                            if (settings == null) {
                                settings = new MediaStackSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static Media.MediaApi.InitializeMediaStack parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(new Media.MediaApi.InitializeMediaStack(), data);
            }

            public static Media.MediaApi.InitializeMediaStack parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Media.MediaApi
                        .InitializeMediaStack().mergeFrom(input);
            }
        }

        /**
         * Same layout as InitializeMediaStack, field 1 holding a MediaStackSettings; on the wire
         * only the position in MediaApi, field 3 rather than 2, tells the two apart.
         */
        public static final class UpdateMediaSettings extends MessageNano {
            private static volatile Media.MediaApi.UpdateMediaSettings[] _emptyArray;

            public static Media.MediaApi.UpdateMediaSettings[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Media.MediaApi.UpdateMediaSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public MediaStackSettings settings;

            public UpdateMediaSettings() {
                clear();
            }

            /**
             * Sets settings to null, so a subsequent writeTo emits an empty body.
             */
            public Media.MediaApi.UpdateMediaSettings clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (settings != null) {
                    output.writeMessage(1, settings);
                }
                super.writeTo(output);
            }

            /**
             * Size of the single embedded settings field, or 0 when settings is null; the parent
             * adds its own tag and length on top.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, settings);
                }
                return size;
            }

            public Media.MediaApi.UpdateMediaSettings mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Because MediaStackSettings omits default values when written, merging a
                        // second settings message cannot reset a field to its default; only
                        // non-default values it carries change this instance.
                        case 10: {
                            if (settings == null) {
                                settings = new MediaStackSettings();
                            }
                            input
                                    .readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static Media.MediaApi.UpdateMediaSettings parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Media.MediaApi.UpdateMediaSettings(), data);
            }

            public static Media.MediaApi.UpdateMediaSettings parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Media.MediaApi
                        .UpdateMediaSettings().mergeFrom(input);
            }
        }

        /**
         * Carries one int32 as field 1, written even when 0.
         */
        public static final class SetRtpKeepAliveIntervalSeconds extends MessageNano {
            private static volatile Media.MediaApi
                    .SetRtpKeepAliveIntervalSeconds[] _emptyArray;

            public static Media.MediaApi
                    .SetRtpKeepAliveIntervalSeconds[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Media.MediaApi
                                    .SetRtpKeepAliveIntervalSeconds[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Neither writeTo nor mergeFrom checks the range; a negative value is accepted and
             * costs 10 varint bytes.
             */
            public int rtpKeepAliveIntervalSeconds;

            public SetRtpKeepAliveIntervalSeconds() {
                clear();
            }

            public Media.MediaApi
                    .SetRtpKeepAliveIntervalSeconds clear() {
                rtpKeepAliveIntervalSeconds = 0;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Unconditional write: an interval of 0 still costs 2 bytes, tag 0x08 and value
                // 0x00.
                output.writeInt32(1, rtpKeepAliveIntervalSeconds);
                super.writeTo(output);
            }

            /**
             * Matches the unconditional write: 30 gives 1 tag byte plus 1 value byte, 2 in total,
             * while 300 gives 1 plus 2, 3 in total, since 300 needs two 7-bit varint groups.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, rtpKeepAliveIntervalSeconds);
                return size;
            }

            public Media.MediaApi
                    .SetRtpKeepAliveIntervalSeconds mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 8 is field 1 as a varint; when it appears more than once the last
                        // value wins.
                        case 8: {
                            rtpKeepAliveIntervalSeconds = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Byte-array form; malformed bytes surface as InvalidProtocolBufferNanoException
             * rather than IOException.
             */
            public static Media.MediaApi
                    .SetRtpKeepAliveIntervalSeconds parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(
                                new Media
                                        .MediaApi
                                        .SetRtpKeepAliveIntervalSeconds(), data);
            }

            public static Media.MediaApi
                    .SetRtpKeepAliveIntervalSeconds parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Media.MediaApi
                        .SetRtpKeepAliveIntervalSeconds().mergeFrom(input);
            }
        }

        /**
         * Single bool at field 1, always written, so its body is 2 bytes whether enabled is true
         * or false.
         */
        public static final class SetMoHEnabled extends MessageNano {
            private static volatile Media.MediaApi.SetMoHEnabled[] _emptyArray;

            public static Media.MediaApi.SetMoHEnabled[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Media.MediaApi.SetMoHEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public boolean enabled;

            public SetMoHEnabled() {
                clear();
            }

            public Media.MediaApi.SetMoHEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // writeBool emits tag 0x08 and one byte, 0 or 1.
                output.writeBool(1, enabled);
                super.writeTo(output);
            }

            /**
             * Always 2: one tag byte and one bool byte, matching writeTo.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, enabled);
                return size;
            }

            public Media.MediaApi.SetMoHEnabled mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // readBool treats any nonzero varint as true, so a 2 on the wire reads as
                        // enabled.
                        case 8: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static Media.MediaApi.SetMoHEnabled parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Media.MediaApi.SetMoHEnabled(), data);
            }

            public static Media.MediaApi.SetMoHEnabled parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Media.MediaApi.SetMoHEnabled().mergeFrom(input);
            }
        }

        /**
         * Carries one DevicePerformanceProfile constant as field 1; the parent stores it at field
         * 7, tag 58.
         */
        public static final class SetDevicePerformanceProfile extends MessageNano {
            private static volatile Media.MediaApi
                    .SetDevicePerformanceProfile[] _emptyArray;

            public static Media.MediaApi
                    .SetDevicePerformanceProfile[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Media.MediaApi
                                    .SetDevicePerformanceProfile[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int profile;

            public SetDevicePerformanceProfile() {
                clear();
            }

            public Media.MediaApi
                    .SetDevicePerformanceProfile clear() {
                // SlowMobile is 0, so a fresh instance encodes profile 0 unless profile is
                // assigned.
                profile = DevicePerformanceProfile_SlowMobile;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written even at 0, unlike audioLayer in MediaStackSettings, so the encoded form
                // always includes a profile: tag 0x08 plus one byte for values 0 to 2.
                output.writeInt32(1, profile);
                super.writeTo(output);
            }

            /**
             * Unconditional like writeTo; 2 for any listed profile, 11 for a negative value
             * assigned directly.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, profile);
                return size;
            }

            public Media.MediaApi
                    .SetDevicePerformanceProfile mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            // Unknown profile values are ignored
                            int value = input.readInt32();
                            // A value such as 5 matches no case and profile keeps its prior value,
                            // SlowMobile after clear().
                            switch (value) {
                                case DevicePerformanceProfile_SlowMobile:
                                case DevicePerformanceProfile_Mobile:
                                case DevicePerformanceProfile_Desktop:
                                    profile = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Byte-array form; an unlisted profile in the data is dropped by mergeFrom, not
             * reported as an error.
             */
            public static Media.MediaApi
                    .SetDevicePerformanceProfile parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano
                        .mergeFrom(
                                new Media
                                        .MediaApi
                                        .SetDevicePerformanceProfile(), data);
            }

            public static Media.MediaApi
                    .SetDevicePerformanceProfile parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new Media.MediaApi
                        .SetDevicePerformanceProfile().mergeFrom(input);
            }
        }

        /**
         * Bool flag at field 1, encoded like SetMoHEnabled; the parent stores it at field 8, tag
         * 66.
         */
        public static final class SetRtcpXrStatisticsSummaryReportsEnabled
                extends MessageNano {
            private static volatile SetRtcpXrStatisticsSummaryReportsEnabled[] _emptyArray;

            /**
             * Creates the shared zero-length array once, with the same double-checked pattern on
             * InternalNano.LAZY_INIT_LOCK as the other message classes.
             */
            public static SetRtcpXrStatisticsSummaryReportsEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRtcpXrStatisticsSummaryReportsEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public boolean enabled;

            public SetRtcpXrStatisticsSummaryReportsEnabled() {
                clear();
            }

            /**
             * Resets to false and marks the cached size stale so the parent's next length prefix
             * is recomputed.
             */
            public Media.MediaApi.SetRtcpXrStatisticsSummaryReportsEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Unconditional write, so a false flag is still 2 bytes on the wire.
                output.writeBool(1, enabled);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, enabled);
                return size;
            }

            public Media.MediaApi.SetRtcpXrStatisticsSummaryReportsEnabled mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 8 is field 1 as a varint; readBool maps any nonzero value to true
                        // and the last occurrence wins.
                        case 8: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Byte-array form; the result is a new instance, never one of the parent's children.
             */
            public static Media.MediaApi.SetRtcpXrStatisticsSummaryReportsEnabled
            parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRtcpXrStatisticsSummaryReportsEnabled(), data);
            }

            public static Media.MediaApi.SetRtcpXrStatisticsSummaryReportsEnabled
            parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetRtcpXrStatisticsSummaryReportsEnabled().mergeFrom(input);
            }
        }

        /**
         * Bool flag at field 1; the parent stores it at field 9, tag 74, with the same encoding as
         * the other two bool messages.
         */
        public static final class SetRtcpXrVoIPMetricsReportsEnabled extends MessageNano {
            private static volatile SetRtcpXrVoIPMetricsReportsEnabled[] _emptyArray;

            /**
             * Same lazy, lock-guarded creation of a single shared zero-length array.
             */
            public static SetRtcpXrVoIPMetricsReportsEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRtcpXrVoIPMetricsReportsEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public boolean enabled;

            public SetRtcpXrVoIPMetricsReportsEnabled() {
                clear();
            }

            /**
             * Resets to false; cachedSize -1 forces a fresh size computation before the next
             * write.
             */
            public Media.MediaApi.SetRtcpXrVoIPMetricsReportsEnabled clear() {
                enabled = false;
                cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Always writes the flag, false included, as tag 0x08 and one byte.
                output.writeBool(1, enabled);
                super.writeTo(output);
            }

            /**
             * Two bytes regardless of the value, matching writeTo exactly.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeBoolSize(1, enabled);
                return size;
            }

            public Media.MediaApi.SetRtcpXrVoIPMetricsReportsEnabled mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 8 is field 1 as a varint; any nonzero value reads as true.
                        case 8: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Byte-array form, wrapping MessageNano.mergeFrom with a fresh instance.
             */
            public static Media.MediaApi.SetRtcpXrVoIPMetricsReportsEnabled
            parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRtcpXrVoIPMetricsReportsEnabled(), data);
            }

            /**
             * Stream form; stops at a 0 tag or an end-group tag without checking which ended the
             * read.
             */
            public static Media.MediaApi.SetRtcpXrVoIPMetricsReportsEnabled
            parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetRtcpXrVoIPMetricsReportsEnabled().mergeFrom(input);
            }
        }
    }

}
