/*
 * Defines protocol-buffer message classes on the nano runtime for audio control: two top-level
 * envelopes, AudioApi and AudioEvents, each pair an int phoneHandle with optional nested
 * sub-messages, and GainSettings is shared by one of those sub-messages. Every message keeps the
 * same contract. clear() sets defaults and marks the cached size stale. writeTo emits fields in
 * field-number order. computeSerializedSize must count exactly the bytes writeTo emits. mergeFrom
 * reads tags until the input or the current nested limit runs out. The int constants on the
 * interface list the values that the enum-like fields accept, and mergeFrom silently drops any
 * other value read for those fields.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Audio {
    /**
     * AudioDeviceRole values 0 through 4 are exactly the set that every role filter in this
     * interface accepts: AudioDeviceInfo, PlaySound, SetCaptureDevice, SetRenderDevice,
     * SetEchoCancellationMode, SetNoiseSuppressionMode and SetVadMode. A role read from the wire
     * outside 0..4 is discarded, and the field keeps what it held before, which is 0 on a freshly
     * built message. Adding a role means adding a constant here and widening each of those switch
     * statements by hand, because nothing links them.
     */
    public static final int AudioDeviceRole_Bluetooth = 4;

    public static final int AudioDeviceRole_Headset = 1;

    public static final int AudioDeviceRole_None = 0;

    public static final int AudioDeviceRole_Ringing = 3;

    public static final int AudioDeviceRole_SpeakerPhone = 2;

    /**
     * Short (1), Medium (2), Long (3), VLong (4) and Double (5) fill the 1..5 range that
     * BTButtonPressed.mergeFrom accepts for presstype. Long and Double are fields, so inside this
     * interface and its nested classes a simple name such as Long.MAX_VALUE or Double.parseDouble
     * is read as the int constant and not as the java.lang wrapper, which fails to compile. Such
     * code needs java.lang.Long or java.lang.Double written out.
     */
    public static final int Double = 5;

    /**
     * EchoCancellationMode values 0..7 are the only modes SetEchoCancellationMode.mergeFrom
     * stores. Their numeric order is not alphabetical: Aggressive is 1, Default is 2, and
     * NativeAEC is the highest, 7. Any new mode must also be added to that switch, or a reader
     * built from this code will drop it without error.
     */
    public static final int EchoCancellationMode_AggressiveEchoCancellation = 1;

    public static final int EchoCancellationMode_DefaultEchoCancellation = 2;

    public static final int EchoCancellationMode_EarpieceEchoSuppression = 6;

    public static final int EchoCancellationMode_LoudEarpieceEchoSuppression = 5;

    public static final int EchoCancellationMode_LoudSpeakerphoneEchoSuppression = 3;

    public static final int EchoCancellationMode_NativeAEC = 7;

    public static final int EchoCancellationMode_None = 0;

    public static final int EchoCancellationMode_SpeakerphoneEchoSuppression = 4;

    /**
     * Forward, Hook, Mute, Next, Pause, Play, Power, Previous, Rewind, Stop, Talk, VolumeDown and
     * VolumeUp together cover 1..13, which is exactly the range BTButtonPressed.mergeFrom accepts
     * for logical. These numbers overlap the press-type group: Hook and Medium are both 2, and
     * Talk and Long are both 3. A value is only meaningful next to the field it came from, and
     * comparing a presstype against these constants would compile but mix the two groups.
     */
    public static final int Forward = 9;

    public static final int Hook = 2;

    public static final int Long = 3;

    /**
     * MediaDeviceType has no 0 entry. AudioDeviceInfo therefore defaults deviceType to 1
     * (Capture), and its mergeFrom accepts only 1 or 2, so a 0 on the wire leaves the previous
     * value in place.
     */
    public static final int MediaDeviceType_Capture = 1;

    public static final int MediaDeviceType_Render = 2;

    public static final int Medium = 2;

    public static final int Mute = 6;

    public static final int Next = 11;

    /**
     * NoiseSuppressionMode values 0..5 match the mode filter in SetNoiseSuppressionMode.mergeFrom.
     * NativeNS (5) sits above VeryHigh (4), so a check for "at least High" written as mode >= 3
     * would also catch NativeNS.
     */
    public static final int NoiseSuppressionMode_High = 3;

    public static final int NoiseSuppressionMode_Low = 1;

    public static final int NoiseSuppressionMode_Moderate = 2;

    public static final int NoiseSuppressionMode_NativeNS = 5;

    public static final int NoiseSuppressionMode_None = 0;

    public static final int NoiseSuppressionMode_VeryHigh = 4;

    public static final int Pause = 8;

    public static final int Play = 7;

    public static final int Power = 1;

    public static final int Previous = 12;

    public static final int Rewind = 10;

    public static final int Short = 1;

    public static final int Stop = 13;

    /**
     * SystemAudioServiceErrorLevel values 0..4 are what SystemAudioServiceErrorEvent.mergeFrom
     * accepts. The numbering puts Unrecoverable at 1 and Debug at 4, so a larger number here means
     * a lower severity, and None is 0.
     */
    public static final int SystemAudioServiceErrorLevel_Debug = 4;

    public static final int SystemAudioServiceErrorLevel_Error = 2;

    public static final int SystemAudioServiceErrorLevel_None = 0;

    public static final int SystemAudioServiceErrorLevel_Unrecoverable = 1;

    public static final int SystemAudioServiceErrorLevel_Warning = 3;

    public static final int Talk = 3;

    public static final int VLong = 4;

    /**
     * VadMode values 0..4 match the mode filter in SetVadMode.mergeFrom. Conventional is 1 and the
     * three Aggressive levels follow in the order Low, Mid, High.
     */
    public static final int VadMode_AggressiveHigh = 4;

    public static final int VadMode_AggressiveLow = 2;

    public static final int VadMode_AggressiveMid = 3;

    public static final int VadMode_Conventional = 1;

    public static final int VadMode_None = 0;

    public static final int VolumeDown = 5;

    public static final int VolumeUp = 4;

    /**
     * Eight scalar fields on the wire, numbered 1 to 8 in the order writeTo emits them: id,
     * codecName, enabled, samplingRate, minBandwidth, maxBandwidth, priority, payloadType. This
     * class is the element type of AudioCodecListUpdatedEvent.codecInfo. None of its ints is
     * range-checked on read, so a minBandwidth larger than maxBandwidth arrives exactly as sent.
     */
    public final class AudioCodecInfo extends MessageNano {
        /**
         * Built by emptyArray on first use and shared from then on. It is volatile so that a
         * thread which reads it as non-null also sees the finished array, which the unlocked first
         * check in emptyArray depends on.
         */
        private static volatile AudioCodecInfo[] _emptyArray;
        public String codecName;
        public boolean enabled;
        public int id;
        public int maxBandwidth;
        public int minBandwidth;
        public int payloadType;
        public int priority;
        public int samplingRate;

        /**
         * Double-checked lazy creation. The outer null test keeps later calls free of locking. The
         * inner test, under the InternalNano.LAZY_INIT_LOCK that every message type here shares,
         * stops two threads that both saw null from each installing an array. A zero-length array
         * has no slots to change, so every caller can be handed the same instance.
         */
        public static AudioCodecInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioCodecInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioCodecInfo() {
            this.clear();
        }

        /**
         * Resets every field to its default: 0, the empty string or false. cachedSize = -1 tells
         * MessageNano that any size cached by an earlier getSerializedSize is stale, so the next
         * call recomputes it. The constructor uses this method to set initial values, and it
         * returns this so a caller can reuse an instance as new AudioCodecInfo().clear()-style
         * chains.
         */
        public AudioCodecInfo clear() {
            this.id = 0;
            this.codecName = "";
            this.enabled = false;
            this.samplingRate = 0;
            this.minBandwidth = 0;
            this.maxBandwidth = 0;
            this.priority = 0;
            this.payloadType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes all eight fields every time, including zeros, false and empty strings, so a
         * default message still costs bytes and a reader cannot tell "sent as 0" from "not set".
         * The order and field numbers here must stay in step with computeSerializedSize, or the
         * length prefix a parent writes before this message will be wrong.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.id);
            output.writeString(2, this.codecName);
            output.writeBool(3, this.enabled);
            output.writeInt32(4, this.samplingRate);
            output.writeInt32(5, this.minBandwidth);
            output.writeInt32(6, this.maxBandwidth);
            output.writeInt32(7, this.priority);
            output.writeInt32(8, this.payloadType);
            super.writeTo(output);
        }

        /**
         * Each term adds the tag byte plus the encoded value. For an all-default instance, each
         * int32 0 is 1 tag byte + 1 byte, the empty string is 1 tag byte + 1 length byte, and
         * false is 1 + 1, so 8 × 2 = 16 bytes. A negative int32 such as -1 is sign-extended to a
         * 10-byte varint, making that one field 11 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return (((((((size + CodedOutputByteBufferNano.computeInt32Size(1, this.id)) + CodedOutputByteBufferNano.computeStringSize(2, this.codecName)) + CodedOutputByteBufferNano.computeBoolSize(3, this.enabled)) + CodedOutputByteBufferNano.computeInt32Size(4, this.samplingRate)) + CodedOutputByteBufferNano.computeInt32Size(5, this.minBandwidth)) + CodedOutputByteBufferNano.computeInt32Size(6, this.maxBandwidth)) + CodedOutputByteBufferNano.computeInt32Size(7, this.priority)) + CodedOutputByteBufferNano.computeInt32Size(8, this.payloadType);
        }

        /**
         * A tag is the field number × 8 plus the wire type. 8 is field 1 as a varint, 18 is field
         * 2 length-delimited, and so on up to 64 for field 8. A field that appears twice keeps its
         * last value. Fields absent from the input keep whatever the instance held before the
         * call, so merging into a non-fresh object mixes old and new values.
         */
        public AudioCodecInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the buffer, or the limit set by an enclosing
                    // readMessage, is used up. This is the normal way out of the loop.
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt32();
                        break;
                    case 18:
                        this.codecName = input.readString();
                        break;
                    case 24:
                        this.enabled = input.readBool();
                        break;
                    case 32:
                        this.samplingRate = input.readInt32();
                        break;
                    case 40:
                        this.minBandwidth = input.readInt32();
                        break;
                    case 48:
                        this.maxBandwidth = input.readInt32();
                        break;
                    case 56:
                        this.priority = input.readInt32();
                        break;
                    case 64:
                        this.payloadType = input.readInt32();
                        break;
                    // Anything else is skipped by parseUnknownField, including a known field
                    // number sent with an unexpected wire type (field 1 as tag 10, for example).
                    // It returns false only for an end-group tag, which stops parsing. An invalid
                    // wire type makes it throw.
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * Wraps the whole array and parses it into a fresh instance. Malformed or truncated bytes
         * surface as InvalidProtocolBufferNanoException rather than as a partly filled object
         * returned to the caller.
         */
        public static AudioCodecInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioCodecInfo(), data);
        }

        /**
         * Parses from the stream's current position until tag 0 or an end-group tag. When called
         * inside a length-limited read, that limit is what ends it.
         */
        public static AudioCodecInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudioCodecInfo().mergeFrom(input);
        }
    }

    /**
     * Device description with seven fields: id (1), friendlyName (2), role (3), deviceType (4) and
     * three flags at 5, 6 and 7. role and deviceType are range-filtered on read, and the remaining
     * ints are taken as sent. It is the element type of AudioDeviceListUpdatedEvent.deviceInfo.
     */
    public final class AudioDeviceInfo extends MessageNano {
        private static volatile AudioDeviceInfo[] _emptyArray;
        public boolean defaultSystemCommDevice;
        public boolean defaultSystemDevice;
        public int deviceType;
        public String friendlyName;
        public int id;
        public boolean inadvisable;
        public int role;

        public static AudioDeviceInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioDeviceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioDeviceInfo() {
            this.clear();
        }

        public AudioDeviceInfo clear() {
            this.id = 0;
            this.friendlyName = "";
            this.role = 0;
            // deviceType starts at 1, MediaDeviceType_Capture, because the group has no 0 constant
            // and mergeFrom accepts only 1 or 2. A fresh instance therefore already holds a value
            // the reader would accept.
            this.deviceType = 1;
            this.defaultSystemDevice = false;
            this.defaultSystemCommDevice = false;
            this.inadvisable = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes every field unconditionally in number order 1..7. role and deviceType are written
         * as stored, with no range check on the way out. A role of 9 set directly on the object is
         * sent, even though this class's own reader would drop it.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.id);
            output.writeString(2, this.friendlyName);
            output.writeInt32(3, this.role);
            output.writeInt32(4, this.deviceType);
            output.writeBool(5, this.defaultSystemDevice);
            output.writeBool(6, this.defaultSystemCommDevice);
            output.writeBool(7, this.inadvisable);
            super.writeTo(output);
        }

        /**
         * Must match writeTo term for term. Example: defaults with friendlyName "Mic" cost id 2 +
         * name (1 tag + 1 length + 3) 5 + role 2 + deviceType 2 + three bools 6 = 17 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return ((((((size + CodedOutputByteBufferNano.computeInt32Size(1, this.id)) + CodedOutputByteBufferNano.computeStringSize(2, this.friendlyName)) + CodedOutputByteBufferNano.computeInt32Size(3, this.role)) + CodedOutputByteBufferNano.computeInt32Size(4, this.deviceType)) + CodedOutputByteBufferNano.computeBoolSize(5, this.defaultSystemDevice)) + CodedOutputByteBufferNano.computeBoolSize(6, this.defaultSystemCommDevice)) + CodedOutputByteBufferNano.computeBoolSize(7, this.inadvisable);
        }

        public AudioDeviceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt32();
                        break;
                    case 18:
                        this.friendlyName = input.readString();
                        break;
                    case 24:
                        // The varint is read in full before the check, so a rejected value still
                        // consumes its bytes and parsing stays aligned. Only 0..4 are stored. A 7,
                        // for instance, is dropped, and role stays at its prior value.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.role = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 32:
                        // Accepts only 1 or 2. A 0 or a 3 leaves deviceType unchanged, which on a
                        // fresh instance means the default 1 (Capture), not 0.
                        int value2 = input.readInt32();
                        switch (value2) {
                            case 1:
                            case 2:
                                this.deviceType = value2;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 40:
                        this.defaultSystemDevice = input.readBool();
                        break;
                    case 48:
                        this.defaultSystemCommDevice = input.readBool();
                        break;
                    case 56:
                        this.inadvisable = input.readBool();
                        break;
                    // When parseUnknownField returns true, the empty branch simply falls out of
                    // the switch and the loop reads the next tag, just as an explicit break would.
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                        } else {
                            return this;
                        }
                }
            }
        }

        public static AudioDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioDeviceInfo(), data);
        }

        public static AudioDeviceInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudioDeviceInfo().mergeFrom(input);
        }
    }

    /**
     * Envelope carrying phoneHandle at field 1 and eight optional event sub-messages at fields 2
     * through 9. Each sub-message is written only when non-null. Nothing here limits how many are
     * set: writeTo emits every non-null one in field order, and mergeFrom fills whichever appear.
     */
    public final class AudioEvents extends MessageNano {
        private static volatile AudioEvents[] _emptyArray;
        public AudioCodecListUpdatedEvent audioCodecListUpdated;
        public AudioDeviceLevelChangeEvent audioDeviceLevelChange;
        public AudioDeviceListUpdatedEvent audioDeviceListUpdated;
        public AudioDeviceVolumeEvent audioDeviceVolume;
        public BTHeadsetStatusChangedEvent btHeadsetStatusChanged;
        /**
         * Field 1. It is written on every serialization, even when 0, so a receiver sees 0 both
         * for an unset handle and for a handle that really is 0.
         */
        public int phoneHandle;
        public PlaySoundCompleteEvent playSoundComplete;
        public PlaySoundFailureEvent playSoundFailure;
        public SystemAudioServiceErrorEvent systemAudioServiceErrorEvent;

        /**
         * Holds a repeated list of AudioCodecInfo at field 1, stored as a plain array that
         * mergeFrom grows by copying.
         */
        public static final class AudioCodecListUpdatedEvent extends MessageNano {
            private static volatile AudioCodecListUpdatedEvent[] _emptyArray;
            /**
             * After clear this holds the shared empty array and is not null. writeTo and
             * computeSerializedSize still test for null arrays and skip null elements, so a caller
             * may leave gaps in the array.
             */
            public AudioCodecInfo[] codecInfo;

            public static AudioCodecListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioCodecListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioCodecListUpdatedEvent() {
                this.clear();
            }

            /**
             * Assigns AudioCodecInfo's shared zero-length array rather than allocating one. This
             * is harmless to share because mergeFrom replaces the field with a new array instead
             * of writing into it.
             */
            public AudioCodecListUpdatedEvent clear() {
                this.codecInfo = AudioCodecInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null element becomes its own length-delimited entry under field 1, one
             * after another, not packed. Null slots are skipped, so a reader can get back fewer
             * elements than this array's length.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        AudioCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Uses the same null-skipping rule as writeTo. Two default AudioCodecInfo elements,
             * whose bodies are 16 bytes each, cost 1 tag + 1 length + 16 = 18 bytes apiece, 36
             * bytes in all.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.codecInfo != null && this.codecInfo.length > 0) {
                    for (int i = 0; i < this.codecInfo.length; i++) {
                        AudioCodecInfo element = this.codecInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Only tag 10 (field 1, length-delimited) is a list element. Other tags are skipped,
             * and an end-group tag ends parsing.
             */
            public AudioCodecListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        int j;
                        // Counts the run of consecutive tag-10 entries that starts at the tag just
                        // read, then rewinds the stream. This lets the array be sized once for the
                        // whole run, and the count is always at least 1. A list split by other
                        // fields between its elements comes through as several runs, each grown
                        // separately.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        if (this.codecInfo == null) {
                            j = 0;
                        } else {
                            j = this.codecInfo.length;
                        }
                        // Example: an existing array of 2 and an incoming run of 3 give a new
                        // array of 5. Slots 0–1 are copied, and slots 2–4 are filled from the
                        // stream.
                        AudioCodecInfo[] newArray = new AudioCodecInfo[(j + arrayLength)];
                        if (j != 0) {
                            System.arraycopy(this.codecInfo, 0, newArray, 0, j);
                        }
                        // For every element except the last, readMessage parses the body and
                        // readTag consumes the next tag, which the run count guarantees is another
                        // 10. The last element is read without taking a tag, so the outer loop's
                        // readTag sees whatever follows the run.
                        for (int i = j; i < newArray.length - 1; i++) {
                            newArray[i] = new AudioCodecInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[newArray.length - 1] = new AudioCodecInfo();
                        input.readMessage(newArray[newArray.length - 1]);
                        // The field is swapped only after every element in the run has parsed. If
                        // readMessage throws partway through, the array from before this run is
                        // left in place.
                        this.codecInfo = newArray;
                    }
                }
            }

            public static AudioCodecListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioCodecListUpdatedEvent(), data);
            }

            public static AudioCodecListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioCodecListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Two int32 fields, inputDeviceLevel (1) and outputDeviceLevel (2). There is no range
         * check, so negative levels pass straight through, each costing 11 bytes on the wire.
         */
        public static final class AudioDeviceLevelChangeEvent extends MessageNano {
            private static volatile AudioDeviceLevelChangeEvent[] _emptyArray;
            public int inputDeviceLevel;
            public int outputDeviceLevel;

            public static AudioDeviceLevelChangeEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioDeviceLevelChangeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioDeviceLevelChangeEvent() {
                this.clear();
            }

            public AudioDeviceLevelChangeEvent clear() {
                this.inputDeviceLevel = 0;
                this.outputDeviceLevel = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.inputDeviceLevel);
                output.writeInt32(2, this.outputDeviceLevel);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: inputDeviceLevel 300 needs a 2-byte varint, giving 1 tag + 2 = 3 bytes.
                // outputDeviceLevel 5 is 1 + 1 = 2 bytes. The total is 5.
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.inputDeviceLevel)) + CodedOutputByteBufferNano.computeInt32Size(2, this.outputDeviceLevel);
            }

            public AudioDeviceLevelChangeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.inputDeviceLevel = input.readInt32();
                            break;
                        case 16:
                            this.outputDeviceLevel = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static AudioDeviceLevelChangeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioDeviceLevelChangeEvent(), data);
            }

            public static AudioDeviceLevelChangeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioDeviceLevelChangeEvent().mergeFrom(input);
            }
        }

        /**
         * Repeated AudioDeviceInfo list at field 1, handled exactly as the codec list is: one wire
         * entry per non-null element, and new elements appended on read.
         */
        public static final class AudioDeviceListUpdatedEvent extends MessageNano {
            private static volatile AudioDeviceListUpdatedEvent[] _emptyArray;
            public AudioDeviceInfo[] deviceInfo;

            public static AudioDeviceListUpdatedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioDeviceListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioDeviceListUpdatedEvent() {
                this.clear();
            }

            public AudioDeviceListUpdatedEvent clear() {
                // Shares AudioDeviceInfo's empty array. mergeFrom never writes into the existing
                // array, so no other holder of that instance is affected.
                this.deviceInfo = AudioDeviceInfo.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            /**
             * Null elements are skipped, so the element count on the wire can be lower than
             * deviceInfo.length.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        AudioDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Sum over non-null elements of 1 tag byte + the length prefix + the element's own
             * size. One default device with an empty name is 1 + 1 + 14 = 16 bytes.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.deviceInfo != null && this.deviceInfo.length > 0) {
                    for (int i = 0; i < this.deviceInfo.length; i++) {
                        AudioDeviceInfo element = this.deviceInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            public AudioDeviceListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        int j;
                        // Sizes the growth from the count of consecutive tag-10 entries, at least
                        // 1, starting at the current one.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        if (this.deviceInfo == null) {
                            j = 0;
                        } else {
                            j = this.deviceInfo.length;
                        }
                        AudioDeviceInfo[] newArray = new AudioDeviceInfo[(j + arrayLength)];
                        if (j != 0) {
                            System.arraycopy(this.deviceInfo, 0, newArray, 0, j);
                        }
                        // readTag between elements consumes the tag-10 that the run count
                        // promised. Leaving it off for the last element hands the following tag
                        // back to the outer loop.
                        for (int i = j; i < newArray.length - 1; i++) {
                            newArray[i] = new AudioDeviceInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[newArray.length - 1] = new AudioDeviceInfo();
                        input.readMessage(newArray[newArray.length - 1]);
                        // Replaced only after the whole run parsed, so a failure mid-run keeps the
                        // earlier list.
                        this.deviceInfo = newArray;
                    }
                }
            }

            public static AudioDeviceListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioDeviceListUpdatedEvent(), data);
            }

            public static AudioDeviceListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioDeviceListUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * Four fields in wire order: micMuted (1), speakerMuted (2), micVolumeLevel (3),
         * speakerVolumeLevel (4). The declarations above are in a different order, so field
         * numbers should be taken from writeTo, not from the declaration order.
         */
        public static final class AudioDeviceVolumeEvent extends MessageNano {
            private static volatile AudioDeviceVolumeEvent[] _emptyArray;
            public boolean micMuted;
            public int micVolumeLevel;
            public boolean speakerMuted;
            public int speakerVolumeLevel;

            public static AudioDeviceVolumeEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioDeviceVolumeEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioDeviceVolumeEvent() {
                this.clear();
            }

            public AudioDeviceVolumeEvent clear() {
                this.micMuted = false;
                this.speakerMuted = false;
                this.micVolumeLevel = 0;
                this.speakerVolumeLevel = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes both flags before both levels, following field numbers 1 to 4 rather than the
             * order the fields are declared in.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.micMuted);
                output.writeBool(2, this.speakerMuted);
                output.writeInt32(3, this.micVolumeLevel);
                output.writeInt32(4, this.speakerVolumeLevel);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // All-default size is 4 fields × 2 bytes = 8. A volume of 200 needs a 2-byte
                // varint and adds one byte.
                return (((size + CodedOutputByteBufferNano.computeBoolSize(1, this.micMuted)) + CodedOutputByteBufferNano.computeBoolSize(2, this.speakerMuted)) + CodedOutputByteBufferNano.computeInt32Size(3, this.micVolumeLevel)) + CodedOutputByteBufferNano.computeInt32Size(4, this.speakerVolumeLevel);
            }

            public AudioDeviceVolumeEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.micMuted = input.readBool();
                            break;
                        case 16:
                            this.speakerMuted = input.readBool();
                            break;
                        case 24:
                            this.micVolumeLevel = input.readInt32();
                            break;
                        case 32:
                            this.speakerVolumeLevel = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static AudioDeviceVolumeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioDeviceVolumeEvent(), data);
            }

            public static AudioDeviceVolumeEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AudioDeviceVolumeEvent().mergeFrom(input);
            }
        }

        /**
         * speakerVolume is field 1 and microphoneVolume is field 2, the reverse of their
         * declaration order. Both ints are stored as read, with no range check.
         */
        public static final class BTAudioState extends MessageNano {
            private static volatile BTAudioState[] _emptyArray;
            public int microphoneVolume;
            public int speakerVolume;

            public static BTAudioState[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTAudioState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTAudioState() {
                this.clear();
            }

            /**
             * Both volumes reset to 0. The instance is only ever created lazily by
             * BTHeadsetStatusChangedEvent when field 5 appears.
             */
            public BTAudioState clear() {
                this.speakerVolume = 0;
                this.microphoneVolume = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.speakerVolume);
                output.writeInt32(2, this.microphoneVolume);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.speakerVolume)) + CodedOutputByteBufferNano.computeInt32Size(2, this.microphoneVolume);
            }

            public BTAudioState mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.speakerVolume = input.readInt32();
                            break;
                        case 16:
                            this.microphoneVolume = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static BTAudioState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTAudioState(), data);
            }

            public static BTAudioState parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BTAudioState().mergeFrom(input);
            }
        }

        /**
         * Four int32 fields: level (1), numberOfLevels (2), minutes (3), charging (4). charging is
         * an int, not a bool, so any value read is kept. No relation such as level ≤
         * numberOfLevels is checked.
         */
        public static final class BTBattery extends MessageNano {
            private static volatile BTBattery[] _emptyArray;
            public int charging;
            public int level;
            public int minutes;
            public int numberOfLevels;

            public static BTBattery[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTBattery[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTBattery() {
                this.clear();
            }

            public BTBattery clear() {
                this.level = 0;
                this.numberOfLevels = 0;
                this.minutes = 0;
                this.charging = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.level);
                output.writeInt32(2, this.numberOfLevels);
                output.writeInt32(3, this.minutes);
                output.writeInt32(4, this.charging);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Default size is 4 × 2 = 8 bytes. Setting minutes to 1000 makes that field 1 tag
                // + 2 varint bytes = 3, for 9 in all.
                return (((size + CodedOutputByteBufferNano.computeInt32Size(1, this.level)) + CodedOutputByteBufferNano.computeInt32Size(2, this.numberOfLevels)) + CodedOutputByteBufferNano.computeInt32Size(3, this.minutes)) + CodedOutputByteBufferNano.computeInt32Size(4, this.charging);
            }

            public BTBattery mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.level = input.readInt32();
                            break;
                        case 16:
                            this.numberOfLevels = input.readInt32();
                            break;
                        case 24:
                            this.minutes = input.readInt32();
                            break;
                        case 32:
                            this.charging = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static BTBattery parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTBattery(), data);
            }

            public static BTBattery parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BTBattery().mergeFrom(input);
            }
        }

        /**
         * Two enum-like ints: logical (field 1), checked against 1..13, and presstype (field 2),
         * checked against 1..5. Both ranges start at 1, with no zero constant.
         */
        public static final class BTButtonPressed extends MessageNano {
            private static volatile BTButtonPressed[] _emptyArray;
            public int logical;
            public int presstype;

            public static BTButtonPressed[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTButtonPressed[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTButtonPressed() {
                this.clear();
            }

            public BTButtonPressed clear() {
                // Both default to 1, Power and Short, since neither accepted range contains 0. A
                // fresh instance that is written out therefore carries 1 in each field, not 0.
                this.logical = 1;
                this.presstype = 1;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Writes both fields as stored with no range check. A logical of 0 set directly is
                // sent, even though this class's reader would never store it.
                output.writeInt32(1, this.logical);
                output.writeInt32(2, this.presstype);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.logical)) + CodedOutputByteBufferNano.computeInt32Size(2, this.presstype);
            }

            public BTButtonPressed mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Stores only 1..13. For example 14, or the 0 a zero-filled sender
                            // would produce, is read and dropped, and logical keeps its previous
                            // value (1 on a fresh instance).
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                    this.logical = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            // Stores only 1..5. Out-of-range press types are consumed and ignored,
                            // leaving the prior value in place.
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.presstype = value2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // A true result from parseUnknownField falls out of the switch through the
                        // empty branch, just as a break would.
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static BTButtonPressed parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTButtonPressed(), data);
            }

            public static BTButtonPressed parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BTButtonPressed().mergeFrom(input);
            }
        }

        /**
         * Groups five optional sub-messages: buttonpressed (1), battery (2), useragent (3),
         * wearing (4) and audio (5). Any subset may be present. Absent parts stay null after
         * parsing, so readers must null-check each one.
         */
        public static final class BTHeadsetStatusChangedEvent extends MessageNano {
            private static volatile BTHeadsetStatusChangedEvent[] _emptyArray;
            public BTAudioState audio;
            public BTBattery battery;
            public BTButtonPressed buttonpressed;
            public BTUserAgent useragent;
            public BTWearingState wearing;

            public static BTHeadsetStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTHeadsetStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTHeadsetStatusChangedEvent() {
                this.clear();
            }

            /**
             * Drops all five sub-message references without clearing the objects. Another holder
             * of a former sub-message keeps it unchanged.
             */
            public BTHeadsetStatusChangedEvent clear() {
                this.buttonpressed = null;
                this.battery = null;
                this.useragent = null;
                this.wearing = null;
                this.audio = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits only the non-null parts, each as a length-delimited field with its own size
             * prefix, in field order 1..5.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.buttonpressed != null) {
                    output.writeMessage(1, this.buttonpressed);
                }
                if (this.battery != null) {
                    output.writeMessage(2, this.battery);
                }
                if (this.useragent != null) {
                    output.writeMessage(3, this.useragent);
                }
                if (this.wearing != null) {
                    output.writeMessage(4, this.wearing);
                }
                if (this.audio != null) {
                    output.writeMessage(5, this.audio);
                }
                super.writeTo(output);
            }

            /**
             * The last branch returns straight away, which is the same as adding the term and
             * falling through. Example: only wearing set, with on = true, gives a body of 2 bytes,
             * plus 1 tag + 1 length = 4.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.buttonpressed != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.buttonpressed);
                }
                if (this.battery != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.battery);
                }
                if (this.useragent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.useragent);
                }
                if (this.wearing != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, this.wearing);
                }
                if (this.audio != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(5, this.audio);
                }
                return size;
            }

            public BTHeadsetStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            // Created on first sight and then reused. A second field-1 entry in
                            // the same stream therefore merges into the first: the fields it
                            // carries overwrite, and the rest stay. Tags 10 to 42 are field
                            // numbers 1 to 5 × 8 + 2.
                            if (this.buttonpressed == null) {
                                this.buttonpressed = new BTButtonPressed();
                            }
                            input.readMessage(this.buttonpressed);
                            break;
                        case 18:
                            if (this.battery == null) {
                                this.battery = new BTBattery();
                            }
                            input.readMessage(this.battery);
                            break;
                        case 26:
                            if (this.useragent == null) {
                                this.useragent = new BTUserAgent();
                            }
                            input.readMessage(this.useragent);
                            break;
                        case 34:
                            if (this.wearing == null) {
                                this.wearing = new BTWearingState();
                            }
                            input.readMessage(this.wearing);
                            break;
                        case 42:
                            if (this.audio == null) {
                                this.audio = new BTAudioState();
                            }
                            input.readMessage(this.audio);
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static BTHeadsetStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTHeadsetStatusChangedEvent(), data);
            }

            public static BTHeadsetStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BTHeadsetStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Two strings: manufacture (field 1) and device (field 2). readString decodes the bytes as
         * UTF-8, and writeString encodes them back.
         */
        public static final class BTUserAgent extends MessageNano {
            private static volatile BTUserAgent[] _emptyArray;
            public String device;
            public String manufacture;

            public static BTUserAgent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTUserAgent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTUserAgent() {
                this.clear();
            }

            public BTUserAgent clear() {
                this.manufacture = "";
                this.device = "";
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.manufacture);
                output.writeString(2, this.device);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: manufacture "abc" is 1 tag + 1 length + 3 = 5 bytes, and an empty
                // device is 2, so 7 in all. A name of 128 bytes or more needs a 2-byte length
                // prefix.
                return (size + CodedOutputByteBufferNano.computeStringSize(1, this.manufacture)) + CodedOutputByteBufferNano.computeStringSize(2, this.device);
            }

            public BTUserAgent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.manufacture = input.readString();
                            break;
                        case 18:
                            this.device = input.readString();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static BTUserAgent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTUserAgent(), data);
            }

            public static BTUserAgent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BTUserAgent().mergeFrom(input);
            }
        }

        /**
         * A single bool at field 1, always written, so the body is always exactly 2 bytes.
         */
        public static final class BTWearingState extends MessageNano {
            private static volatile BTWearingState[] _emptyArray;
            public boolean on;

            public static BTWearingState[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BTWearingState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BTWearingState() {
                this.clear();
            }

            public BTWearingState clear() {
                this.on = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.on);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeBoolSize(1, this.on);
            }

            public BTWearingState mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // readBool treats any nonzero varint as true.
                            this.on = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static BTWearingState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BTWearingState(), data);
            }

            public static BTWearingState parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new BTWearingState().mergeFrom(input);
            }
        }

        /**
         * Same layout as PlaySoundFailureEvent, a single int32 at field 1. The two are told apart
         * only by the field of AudioEvents that carries them: 3 for this one, 4 for the other.
         */
        public static final class PlaySoundCompleteEvent extends MessageNano {
            private static volatile PlaySoundCompleteEvent[] _emptyArray;
            public int soundHandle;

            public static PlaySoundCompleteEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaySoundCompleteEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PlaySoundCompleteEvent() {
                this.clear();
            }

            public PlaySoundCompleteEvent clear() {
                this.soundHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.soundHandle);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // A soundHandle below 128 costs 2 bytes in total, and a negative one costs 11.
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.soundHandle);
            }

            public PlaySoundCompleteEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.soundHandle = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static PlaySoundCompleteEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySoundCompleteEvent(), data);
            }

            public static PlaySoundCompleteEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PlaySoundCompleteEvent().mergeFrom(input);
            }
        }

        /**
         * Single soundHandle at field 1, carried by AudioEvents field 4. Moving it to another
         * field number would make it parse as PlaySoundCompleteEvent.
         */
        public static final class PlaySoundFailureEvent extends MessageNano {
            private static volatile PlaySoundFailureEvent[] _emptyArray;
            public int soundHandle;

            public static PlaySoundFailureEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaySoundFailureEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PlaySoundFailureEvent() {
                this.clear();
            }

            public PlaySoundFailureEvent clear() {
                this.soundHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.soundHandle);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.soundHandle);
            }

            public PlaySoundFailureEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.soundHandle = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static PlaySoundFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySoundFailureEvent(), data);
            }

            public static PlaySoundFailureEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PlaySoundFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Single errorLevel at field 1, filtered on read to the SystemAudioServiceErrorLevel range
         * 0..4.
         */
        public static final class SystemAudioServiceErrorEvent extends MessageNano {
            private static volatile SystemAudioServiceErrorEvent[] _emptyArray;
            public int errorLevel;

            public static SystemAudioServiceErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SystemAudioServiceErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SystemAudioServiceErrorEvent() {
                this.clear();
            }

            public SystemAudioServiceErrorEvent clear() {
                this.errorLevel = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.errorLevel);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.errorLevel);
            }

            public SystemAudioServiceErrorEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Values outside 0..4 are consumed and discarded. errorLevel keeps its
                            // prior value, 0 (None) on a fresh instance, so an unknown level reads
                            // as None.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.errorLevel = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SystemAudioServiceErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SystemAudioServiceErrorEvent(), data);
            }

            public static SystemAudioServiceErrorEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SystemAudioServiceErrorEvent().mergeFrom(input);
            }
        }

        public static AudioEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioEvents() {
            this.clear();
        }

        /**
         * Sets phoneHandle to 0 and every event reference to null. Those null references are how
         * writeTo and computeSerializedSize decide which events to leave out.
         */
        public AudioEvents clear() {
            this.phoneHandle = 0;
            this.audioDeviceListUpdated = null;
            this.playSoundComplete = null;
            this.playSoundFailure = null;
            this.audioCodecListUpdated = null;
            this.audioDeviceVolume = null;
            this.audioDeviceLevelChange = null;
            this.systemAudioServiceErrorEvent = null;
            this.btHeadsetStatusChanged = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * phoneHandle is always written first. Each event is written only when set, as a nested
         * message with a length prefix, in field order 2..9.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.phoneHandle);
            if (this.audioDeviceListUpdated != null) {
                output.writeMessage(2, this.audioDeviceListUpdated);
            }
            if (this.playSoundComplete != null) {
                output.writeMessage(3, this.playSoundComplete);
            }
            if (this.playSoundFailure != null) {
                output.writeMessage(4, this.playSoundFailure);
            }
            if (this.audioCodecListUpdated != null) {
                output.writeMessage(5, this.audioCodecListUpdated);
            }
            if (this.audioDeviceVolume != null) {
                output.writeMessage(6, this.audioDeviceVolume);
            }
            if (this.audioDeviceLevelChange != null) {
                output.writeMessage(7, this.audioDeviceLevelChange);
            }
            if (this.systemAudioServiceErrorEvent != null) {
                output.writeMessage(8, this.systemAudioServiceErrorEvent);
            }
            if (this.btHeadsetStatusChanged != null) {
                output.writeMessage(9, this.btHeadsetStatusChanged);
            }
            super.writeTo(output);
        }

        /**
         * Example: phoneHandle 7 (2 bytes), plus playSoundComplete with soundHandle 42 (body 2
         * bytes, plus 1 tag and 1 length = 4), totals 6. The final branch returns early instead of
         * adding and falling through, with the same result.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.audioDeviceListUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.audioDeviceListUpdated);
            }
            if (this.playSoundComplete != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.playSoundComplete);
            }
            if (this.playSoundFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.playSoundFailure);
            }
            if (this.audioCodecListUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.audioCodecListUpdated);
            }
            if (this.audioDeviceVolume != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.audioDeviceVolume);
            }
            if (this.audioDeviceLevelChange != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.audioDeviceLevelChange);
            }
            if (this.systemAudioServiceErrorEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.systemAudioServiceErrorEvent);
            }
            if (this.btHeadsetStatusChanged != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(9, this.btHeadsetStatusChanged);
            }
            return size;
        }

        /**
         * Event tags are field × 8 + 2, giving 18 for field 2 through 74 for field 9. Each
         * readMessage sets a limit equal to the length prefix, lets the sub-message's own
         * mergeFrom run up to it, and fails if that sub-message stopped at an end-group tag
         * instead.
         */
        public AudioEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.phoneHandle = input.readInt32();
                        break;
                    case 18:
                        // Sub-messages are created on first sight and then reused, so a repeated
                        // field-2 entry merges into the same object. For the list inside it, that
                        // means the devices are appended rather than replaced.
                        if (this.audioDeviceListUpdated == null) {
                            this.audioDeviceListUpdated = new AudioDeviceListUpdatedEvent();
                        }
                        input.readMessage(this.audioDeviceListUpdated);
                        break;
                    case 26:
                        if (this.playSoundComplete == null) {
                            this.playSoundComplete = new PlaySoundCompleteEvent();
                        }
                        input.readMessage(this.playSoundComplete);
                        break;
                    case 34:
                        if (this.playSoundFailure == null) {
                            this.playSoundFailure = new PlaySoundFailureEvent();
                        }
                        input.readMessage(this.playSoundFailure);
                        break;
                    case 42:
                        if (this.audioCodecListUpdated == null) {
                            this.audioCodecListUpdated = new AudioCodecListUpdatedEvent();
                        }
                        input.readMessage(this.audioCodecListUpdated);
                        break;
                    case 50:
                        if (this.audioDeviceVolume == null) {
                            this.audioDeviceVolume = new AudioDeviceVolumeEvent();
                        }
                        input.readMessage(this.audioDeviceVolume);
                        break;
                    case 58:
                        if (this.audioDeviceLevelChange == null) {
                            this.audioDeviceLevelChange = new AudioDeviceLevelChangeEvent();
                        }
                        input.readMessage(this.audioDeviceLevelChange);
                        break;
                    case 66:
                        if (this.systemAudioServiceErrorEvent == null) {
                            this.systemAudioServiceErrorEvent = new SystemAudioServiceErrorEvent();
                        }
                        input.readMessage(this.systemAudioServiceErrorEvent);
                        break;
                    case 74:
                        if (this.btHeadsetStatusChanged == null) {
                            this.btHeadsetStatusChanged = new BTHeadsetStatusChangedEvent();
                        }
                        input.readMessage(this.btHeadsetStatusChanged);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        /**
         * Malformed bytes raise InvalidProtocolBufferNanoException. Valid bytes with no event
         * fields produce an instance whose events are all null and whose phoneHandle is 0.
         */
        public static AudioEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioEvents(), data);
        }

        public static AudioEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudioEvents().mergeFrom(input);
        }
    }

    /**
     * Envelope with phoneHandle at field 1 and 27 optional command sub-messages at fields 2
     * through 28. Each is written only when non-null. Nothing in this class limits how many
     * commands one instance carries: writeTo emits every set one in field order, regardless of the
     * order they were assigned.
     */
    public final class AudioApi extends MessageNano {
        private static volatile AudioApi[] _emptyArray;
        /**
         * Field 1, always written. 0 is indistinguishable from unset on the wire.
         */
        public int phoneHandle;
        public PlaySound playSound;
        public QueryCodecList queryCodecList;
        public QueryDeviceList queryDeviceList;
        public QueryDeviceVolume queryDeviceVolume;
        public SetAudioDscp setAudioDscp;
        public SetCaptureDevice setCaptureDevice;
        public SetCodecEnabled setCodecEnabled;
        public SetCodecPayloadType setCodecPayloadType;
        public SetCodecPriority setCodecPriority;
        public SetEchoCancellationMode setEchoCancellationMode;
        public SetG729AnnexB setG729AnnexB;
        public SetG729Rfc7261 setG729Rfc7261;
        public SetGainSettings setGainSettings;
        public SetMicMute setMicMute;
        public SetMicSoftwareVolume setMicSoftwareVolume;
        public SetMicVolume setMicVolume;
        public SetNoiseSuppressionMode setNoiseSuppressionMode;
        public SetRenderDevice setRenderDevice;
        public SetSpeakerMute setSpeakerMute;
        public SetSpeakerVolume setSpeakerVolume;
        public SetTelephoneEventPayloadType setTelephoneEventPayloadType;
        public SetVadMode setVadMode;
        public StartMonitoringCaptureDeviceLevels startMonitoringCaptureDeviceLevels;
        public StartMonitoringRenderDeviceLevels startMonitoringRenderDeviceLevels;
        public StopMonitoringCaptureDeviceLevels stopMonitoringCaptureDeviceLevels;
        public StopMonitoringRenderDeviceLevels stopMonitoringRenderDeviceLevels;
        public StopPlaySound stopPlaySound;

        /**
         * role (field 1, filtered to 0..4), resourceUri (field 2, a string) and repeat (field 3, a
         * bool). All three are written every time.
         */
        public static final class PlaySound extends MessageNano {
            private static volatile PlaySound[] _emptyArray;
            public boolean repeat;
            public String resourceUri;
            public int role;

            public static PlaySound[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PlaySound[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PlaySound() {
                this.clear();
            }

            public PlaySound clear() {
                this.role = 0;
                this.resourceUri = "";
                this.repeat = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.role);
                output.writeString(2, this.resourceUri);
                output.writeBool(3, this.repeat);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: role 2, resourceUri of 10 bytes and repeat true give 2 + (1 + 1 + 10) +
                // 2 = 16 bytes.
                return ((size + CodedOutputByteBufferNano.computeInt32Size(1, this.role)) + CodedOutputByteBufferNano.computeStringSize(2, this.resourceUri)) + CodedOutputByteBufferNano.computeBoolSize(3, this.repeat);
            }

            public PlaySound mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Only 0..4 are kept. Any other role is read and dropped, so a fresh
                            // PlaySound keeps role 0.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.role = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 18:
                            this.resourceUri = input.readString();
                            break;
                        case 24:
                            this.repeat = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static PlaySound parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySound(), data);
            }

            public static PlaySound parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PlaySound().mergeFrom(input);
            }
        }

        /**
         * No fields of its own. It does not override writeTo or computeSerializedSize, so it adds
         * nothing beyond what the base class does. Its presence in AudioApi is carried only by the
         * tag: field 7 gives tag 58 followed by a zero length byte, 2 bytes in all.
         */
        public static final class QueryCodecList extends MessageNano {
            private static volatile QueryCodecList[] _emptyArray;

            public static QueryCodecList[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new QueryCodecList[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public QueryCodecList() {
                this.clear();
            }

            public QueryCodecList clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Skips every tag it meets. Any fields a sender includes are discarded, and an
             * end-group tag stops the loop.
             */
            public QueryCodecList mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static QueryCodecList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryCodecList(), data);
            }

            public static QueryCodecList parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new QueryCodecList().mergeFrom(input);
            }
        }

        /**
         * Fieldless marker sent as AudioApi field 2. Whether it was set is visible to a reader
         * only because AudioApi's field is non-null after parsing.
         */
        public static final class QueryDeviceList extends MessageNano {
            private static volatile QueryDeviceList[] _emptyArray;

            public static QueryDeviceList[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new QueryDeviceList[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public QueryDeviceList() {
                this.clear();
            }

            public QueryDeviceList clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each tag is skipped. Parsing ends at tag 0 or at an end-group tag.
             */
            public QueryDeviceList mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static QueryDeviceList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryDeviceList(), data);
            }

            public static QueryDeviceList parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new QueryDeviceList().mergeFrom(input);
            }
        }

        /**
         * Fieldless marker sent as AudioApi field 13 (tag 106). Like the other empty messages, it
         * costs 2 bytes there: tag plus zero length.
         */
        public static final class QueryDeviceVolume extends MessageNano {
            private static volatile QueryDeviceVolume[] _emptyArray;

            public static QueryDeviceVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new QueryDeviceVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public QueryDeviceVolume() {
                this.clear();
            }

            public QueryDeviceVolume clear() {
                this.cachedSize = -1;
                return this;
            }

            public QueryDeviceVolume mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static QueryDeviceVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryDeviceVolume(), data);
            }

            public static QueryDeviceVolume parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new QueryDeviceVolume().mergeFrom(input);
            }
        }

        /**
         * Single int32 mediaDscp at field 1, passed through as read with no range check.
         */
        public static final class SetAudioDscp extends MessageNano {
            private static volatile SetAudioDscp[] _emptyArray;
            public int mediaDscp;

            public static SetAudioDscp[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetAudioDscp[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetAudioDscp() {
                this.clear();
            }

            public SetAudioDscp clear() {
                this.mediaDscp = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.mediaDscp);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.mediaDscp);
            }

            public SetAudioDscp mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.mediaDscp = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetAudioDscp parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetAudioDscp(), data);
            }

            public static SetAudioDscp parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetAudioDscp().mergeFrom(input);
            }
        }

        /**
         * deviceId (field 1) plus role (field 2, filtered to 0..4). deviceId is not checked
         * against any device list here.
         */
        public static final class SetCaptureDevice extends MessageNano {
            private static volatile SetCaptureDevice[] _emptyArray;
            public int deviceId;
            public int role;

            public static SetCaptureDevice[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCaptureDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCaptureDevice() {
                this.clear();
            }

            public SetCaptureDevice clear() {
                this.deviceId = 0;
                this.role = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.deviceId);
                output.writeInt32(2, this.role);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.deviceId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.role);
            }

            public SetCaptureDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.deviceId = input.readInt32();
                            break;
                        case 16:
                            // Roles outside 0..4 are consumed and ignored, and role keeps its
                            // prior value.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.role = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetCaptureDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCaptureDevice(), data);
            }

            public static SetCaptureDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCaptureDevice().mergeFrom(input);
            }
        }

        /**
         * codecId (field 1) and enabled (field 2). With enabled false it is still written, so a
         * reader always receives an explicit false.
         */
        public static final class SetCodecEnabled extends MessageNano {
            private static volatile SetCodecEnabled[] _emptyArray;
            public int codecId;
            public boolean enabled;

            public static SetCodecEnabled[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecEnabled() {
                this.clear();
            }

            public SetCodecEnabled clear() {
                this.codecId = 0;
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeBool(2, this.enabled);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
            }

            public SetCodecEnabled mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.codecId = input.readInt32();
                            break;
                        case 16:
                            this.enabled = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetCodecEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecEnabled(), data);
            }

            public static SetCodecEnabled parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecEnabled().mergeFrom(input);
            }
        }

        /**
         * codecId (field 1) and payloadType (field 2). Both ints pass through unchecked, so
         * payload types outside any usual range arrive as sent.
         */
        public static final class SetCodecPayloadType extends MessageNano {
            private static volatile SetCodecPayloadType[] _emptyArray;
            public int codecId;
            public int payloadType;

            public static SetCodecPayloadType[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecPayloadType[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecPayloadType() {
                this.clear();
            }

            public SetCodecPayloadType clear() {
                this.codecId = 0;
                this.payloadType = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.payloadType);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.payloadType);
            }

            public SetCodecPayloadType mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.codecId = input.readInt32();
                            break;
                        case 16:
                            this.payloadType = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetCodecPayloadType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecPayloadType(), data);
            }

            public static SetCodecPayloadType parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecPayloadType().mergeFrom(input);
            }
        }

        /**
         * codecId (field 1) and priority (field 2), both unchecked ints. A negative priority costs
         * 11 bytes on the wire.
         */
        public static final class SetCodecPriority extends MessageNano {
            private static volatile SetCodecPriority[] _emptyArray;
            public int codecId;
            public int priority;

            public static SetCodecPriority[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetCodecPriority[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetCodecPriority() {
                this.clear();
            }

            public SetCodecPriority clear() {
                this.codecId = 0;
                this.priority = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.codecId);
                output.writeInt32(2, this.priority);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.codecId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.priority);
            }

            public SetCodecPriority mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.codecId = input.readInt32();
                            break;
                        case 16:
                            this.priority = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetCodecPriority parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCodecPriority(), data);
            }

            public static SetCodecPriority parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetCodecPriority().mergeFrom(input);
            }
        }

        /**
         * role (field 1, 0..4) and mode (field 2, 0..7). Each is filtered on read independently,
         * so one can be dropped while the other is kept.
         */
        public static final class SetEchoCancellationMode extends MessageNano {
            private static volatile SetEchoCancellationMode[] _emptyArray;
            public int mode;
            public int role;

            public static SetEchoCancellationMode[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetEchoCancellationMode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetEchoCancellationMode() {
                this.clear();
            }

            public SetEchoCancellationMode clear() {
                this.role = 0;
                this.mode = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.role);
                output.writeInt32(2, this.mode);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.role)) + CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
            }

            public SetEchoCancellationMode mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Role filter: values outside 0..4 are read and discarded.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.role = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            // Mode filter covering the EchoCancellationMode constants 0..7. Values
                            // above 7 leave mode at its prior value.
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    this.mode = value2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetEchoCancellationMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetEchoCancellationMode(), data);
            }

            public static SetEchoCancellationMode parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetEchoCancellationMode().mergeFrom(input);
            }
        }

        /**
         * Single bool at field 1, carried as AudioApi field 24. It has the same layout as
         * SetG729Rfc7261, and only the parent's field number tells the two apart.
         */
        public static final class SetG729AnnexB extends MessageNano {
            private static volatile SetG729AnnexB[] _emptyArray;
            public boolean enabled;

            public static SetG729AnnexB[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetG729AnnexB[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetG729AnnexB() {
                this.clear();
            }

            public SetG729AnnexB clear() {
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }

            public SetG729AnnexB mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.enabled = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetG729AnnexB parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetG729AnnexB(), data);
            }

            public static SetG729AnnexB parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetG729AnnexB().mergeFrom(input);
            }
        }

        /**
         * Single bool at field 1, carried as AudioApi field 28 (tag 226). That tag needs a
         * two-byte varint, so the whole entry in the parent costs 2 + 1 + 2 = 5 bytes.
         */
        public static final class SetG729Rfc7261 extends MessageNano {
            private static volatile SetG729Rfc7261[] _emptyArray;
            public boolean enabled;

            public static SetG729Rfc7261[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetG729Rfc7261[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetG729Rfc7261() {
                this.clear();
            }

            public SetG729Rfc7261 clear() {
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }

            public SetG729Rfc7261 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.enabled = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetG729Rfc7261 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetG729Rfc7261(), data);
            }

            public static SetG729Rfc7261 parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetG729Rfc7261().mergeFrom(input);
            }
        }

        /**
         * Wraps one optional GainSettings at field 1. When it is null, only the empty
         * SetGainSettings is sent, and a reader's settings stays null.
         */
        public static final class SetGainSettings extends MessageNano {
            private static volatile SetGainSettings[] _emptyArray;
            public GainSettings settings;

            public static SetGainSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetGainSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetGainSettings() {
                this.clear();
            }

            public SetGainSettings clear() {
                this.settings = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.settings != null) {
                    output.writeMessage(1, this.settings);
                }
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: settings with all three configs null has size 0, so this adds 1 tag + 1
                // length = 2 bytes.
                if (this.settings != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(1, this.settings);
                }
                return size;
            }

            /**
             * Tag 10 (field 1, length-delimited) creates settings on first sight and merges into
             * it after that. Other non-zero tags are skipped, and tag 0 ends the loop.
             */
            public SetGainSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag != 10) {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            if (this.settings == null) {
                                this.settings = new GainSettings();
                            }
                            input.readMessage(this.settings);
                        }
                    } else {
                        return this;
                    }
                }
            }

            public static SetGainSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetGainSettings(), data);
            }

            public static SetGainSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetGainSettings().mergeFrom(input);
            }
        }

        /**
         * Single bool at field 1, always written, 2 bytes.
         */
        public static final class SetMicMute extends MessageNano {
            private static volatile SetMicMute[] _emptyArray;
            public boolean enabled;

            public static SetMicMute[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMicMute[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMicMute() {
                this.clear();
            }

            public SetMicMute clear() {
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }

            public SetMicMute mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.enabled = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetMicMute parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMicMute(), data);
            }

            public static SetMicMute parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetMicMute().mergeFrom(input);
            }
        }

        /**
         * enabled (field 1) and level (field 2). level is written even when enabled is false, and
         * no check links the two.
         */
        public static final class SetMicSoftwareVolume extends MessageNano {
            private static volatile SetMicSoftwareVolume[] _emptyArray;
            public boolean enabled;
            public int level;

            public static SetMicSoftwareVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMicSoftwareVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMicSoftwareVolume() {
                this.clear();
            }

            public SetMicSoftwareVolume clear() {
                this.enabled = false;
                this.level = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                output.writeInt32(2, this.level);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled)) + CodedOutputByteBufferNano.computeInt32Size(2, this.level);
            }

            public SetMicSoftwareVolume mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.enabled = input.readBool();
                            break;
                        case 16:
                            this.level = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetMicSoftwareVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMicSoftwareVolume(), data);
            }

            public static SetMicSoftwareVolume parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetMicSoftwareVolume().mergeFrom(input);
            }
        }

        /**
         * Single int32 level at field 1 with no range check. Setting a negative level costs 11
         * bytes.
         */
        public static final class SetMicVolume extends MessageNano {
            private static volatile SetMicVolume[] _emptyArray;
            public int level;

            public static SetMicVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetMicVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetMicVolume() {
                this.clear();
            }

            public SetMicVolume clear() {
                this.level = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.level);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.level);
            }

            public SetMicVolume mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.level = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetMicVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMicVolume(), data);
            }

            public static SetMicVolume parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetMicVolume().mergeFrom(input);
            }
        }

        /**
         * role (field 1, 0..4) and mode (field 2, 0..5). Both are filtered separately on read.
         */
        public static final class SetNoiseSuppressionMode extends MessageNano {
            private static volatile SetNoiseSuppressionMode[] _emptyArray;
            public int mode;
            public int role;

            public static SetNoiseSuppressionMode[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetNoiseSuppressionMode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetNoiseSuppressionMode() {
                this.clear();
            }

            public SetNoiseSuppressionMode clear() {
                this.role = 0;
                this.mode = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.role);
                output.writeInt32(2, this.mode);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.role)) + CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
            }

            public SetNoiseSuppressionMode mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Role filter: only 0..4 are stored.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.role = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            // Mode filter over NoiseSuppressionMode 0..5. A 6 or higher is
                            // consumed and ignored.
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.mode = value2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetNoiseSuppressionMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetNoiseSuppressionMode(), data);
            }

            public static SetNoiseSuppressionMode parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetNoiseSuppressionMode().mergeFrom(input);
            }
        }

        /**
         * deviceId (field 1) and role (field 2, 0..4). It has the same layout as SetCaptureDevice
         * and is told apart only by AudioApi field 4 versus 3.
         */
        public static final class SetRenderDevice extends MessageNano {
            private static volatile SetRenderDevice[] _emptyArray;
            public int deviceId;
            public int role;

            public static SetRenderDevice[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetRenderDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetRenderDevice() {
                this.clear();
            }

            public SetRenderDevice clear() {
                this.deviceId = 0;
                this.role = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.deviceId);
                output.writeInt32(2, this.role);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.deviceId)) + CodedOutputByteBufferNano.computeInt32Size(2, this.role);
            }

            public SetRenderDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.deviceId = input.readInt32();
                            break;
                        case 16:
                            // Out-of-range roles are dropped, and role keeps its prior value.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.role = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetRenderDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRenderDevice(), data);
            }

            public static SetRenderDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetRenderDevice().mergeFrom(input);
            }
        }

        /**
         * Single bool at field 1, carried as AudioApi field 10 (tag 82).
         */
        public static final class SetSpeakerMute extends MessageNano {
            private static volatile SetSpeakerMute[] _emptyArray;
            public boolean enabled;

            public static SetSpeakerMute[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetSpeakerMute[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetSpeakerMute() {
                this.clear();
            }

            public SetSpeakerMute clear() {
                this.enabled = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }

            public SetSpeakerMute mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.enabled = input.readBool();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetSpeakerMute parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSpeakerMute(), data);
            }

            public static SetSpeakerMute parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetSpeakerMute().mergeFrom(input);
            }
        }

        /**
         * Single int32 level at field 1, unchecked. Levels of 128 or more take a 2-byte varint.
         */
        public static final class SetSpeakerVolume extends MessageNano {
            private static volatile SetSpeakerVolume[] _emptyArray;
            public int level;

            public static SetSpeakerVolume[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetSpeakerVolume[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetSpeakerVolume() {
                this.clear();
            }

            public SetSpeakerVolume clear() {
                this.level = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.level);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.level);
            }

            public SetSpeakerVolume mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.level = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetSpeakerVolume parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSpeakerVolume(), data);
            }

            public static SetSpeakerVolume parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetSpeakerVolume().mergeFrom(input);
            }
        }

        /**
         * Single int32 payloadType at field 1, passed through without a range check.
         */
        public static final class SetTelephoneEventPayloadType extends MessageNano {
            private static volatile SetTelephoneEventPayloadType[] _emptyArray;
            public int payloadType;

            public static SetTelephoneEventPayloadType[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetTelephoneEventPayloadType[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetTelephoneEventPayloadType() {
                this.clear();
            }

            public SetTelephoneEventPayloadType clear() {
                this.payloadType = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.payloadType);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.payloadType);
            }

            public SetTelephoneEventPayloadType mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.payloadType = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetTelephoneEventPayloadType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetTelephoneEventPayloadType(), data);
            }

            public static SetTelephoneEventPayloadType parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetTelephoneEventPayloadType().mergeFrom(input);
            }
        }

        /**
         * role (field 1) and mode (field 2), both filtered on read to 0..4. The two ranges happen
         * to be the same size but come from different constant groups.
         */
        public static final class SetVadMode extends MessageNano {
            private static volatile SetVadMode[] _emptyArray;
            public int mode;
            public int role;

            public static SetVadMode[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetVadMode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetVadMode() {
                this.clear();
            }

            public SetVadMode clear() {
                this.role = 0;
                this.mode = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.role);
                output.writeInt32(2, this.mode);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.role)) + CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
            }

            public SetVadMode mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Role filter, 0..4.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.role = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            // VadMode filter, 0..4. A 5 or higher is consumed and ignored.
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.mode = value2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SetVadMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVadMode(), data);
            }

            public static SetVadMode parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SetVadMode().mergeFrom(input);
            }
        }

        /**
         * Single deviceId at field 1, carried as AudioApi field 20. Its tag, 162, is a two-byte
         * varint.
         */
        public static final class StartMonitoringCaptureDeviceLevels extends MessageNano {
            private static volatile StartMonitoringCaptureDeviceLevels[] _emptyArray;
            public int deviceId;

            public static StartMonitoringCaptureDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartMonitoringCaptureDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StartMonitoringCaptureDeviceLevels() {
                this.clear();
            }

            public StartMonitoringCaptureDeviceLevels clear() {
                this.deviceId = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.deviceId);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.deviceId);
            }

            public StartMonitoringCaptureDeviceLevels mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.deviceId = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static StartMonitoringCaptureDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartMonitoringCaptureDeviceLevels(), data);
            }

            public static StartMonitoringCaptureDeviceLevels parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StartMonitoringCaptureDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * deviceId (field 1) and resourceUri (field 2, a string). Both are written even when zero
         * or empty.
         */
        public static final class StartMonitoringRenderDeviceLevels extends MessageNano {
            private static volatile StartMonitoringRenderDeviceLevels[] _emptyArray;
            public int deviceId;
            public String resourceUri;

            public static StartMonitoringRenderDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StartMonitoringRenderDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StartMonitoringRenderDeviceLevels() {
                this.clear();
            }

            public StartMonitoringRenderDeviceLevels clear() {
                this.deviceId = 0;
                this.resourceUri = "";
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.deviceId);
                output.writeString(2, this.resourceUri);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Example: deviceId 3 and resourceUri of 20 bytes give 2 + (1 + 1 + 20) = 24
                // bytes.
                return (size + CodedOutputByteBufferNano.computeInt32Size(1, this.deviceId)) + CodedOutputByteBufferNano.computeStringSize(2, this.resourceUri);
            }

            public StartMonitoringRenderDeviceLevels mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.deviceId = input.readInt32();
                            break;
                        case 18:
                            this.resourceUri = input.readString();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static StartMonitoringRenderDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartMonitoringRenderDeviceLevels(), data);
            }

            public static StartMonitoringRenderDeviceLevels parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StartMonitoringRenderDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Fieldless marker carried as AudioApi field 21 (tag 170). It inherits the base size and
         * write, so in the parent it costs 2 tag bytes + 1 zero length byte = 3.
         */
        public static final class StopMonitoringCaptureDeviceLevels extends MessageNano {
            private static volatile StopMonitoringCaptureDeviceLevels[] _emptyArray;

            public static StopMonitoringCaptureDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopMonitoringCaptureDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopMonitoringCaptureDeviceLevels() {
                this.clear();
            }

            public StopMonitoringCaptureDeviceLevels clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * The inner break leaves the loop only on an end-group tag, then returns this. That
             * has the same effect as returning directly.
             */
            public StopMonitoringCaptureDeviceLevels mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        return this;
                    }
                }
                return this;
            }

            public static StopMonitoringCaptureDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopMonitoringCaptureDeviceLevels(), data);
            }

            public static StopMonitoringCaptureDeviceLevels parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StopMonitoringCaptureDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Fieldless marker carried as AudioApi field 23 (tag 186), 3 bytes in the parent.
         */
        public static final class StopMonitoringRenderDeviceLevels extends MessageNano {
            private static volatile StopMonitoringRenderDeviceLevels[] _emptyArray;

            public static StopMonitoringRenderDeviceLevels[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopMonitoringRenderDeviceLevels[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopMonitoringRenderDeviceLevels() {
                this.clear();
            }

            public StopMonitoringRenderDeviceLevels clear() {
                this.cachedSize = -1;
                return this;
            }

            /**
             * Reads and skips tags until tag 0 or an end-group tag, then returns this either way.
             */
            public StopMonitoringRenderDeviceLevels mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        return this;
                    }
                }
                return this;
            }

            public static StopMonitoringRenderDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopMonitoringRenderDeviceLevels(), data);
            }

            public static StopMonitoringRenderDeviceLevels parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StopMonitoringRenderDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Single soundHandle at field 1, carried as AudioApi field 6. It has the same shape as the
         * AudioEvents play-sound events but is a separate type.
         */
        public static final class StopPlaySound extends MessageNano {
            private static volatile StopPlaySound[] _emptyArray;
            public int soundHandle;

            public static StopPlaySound[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StopPlaySound[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public StopPlaySound() {
                this.clear();
            }

            public StopPlaySound clear() {
                this.soundHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.soundHandle);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.soundHandle);
            }

            public StopPlaySound mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.soundHandle = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static StopPlaySound parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopPlaySound(), data);
            }

            public static StopPlaySound parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StopPlaySound().mergeFrom(input);
            }
        }

        public static AudioApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AudioApi() {
            this.clear();
        }

        /**
         * Sets phoneHandle to 0 and all 27 command references to null. Only non-null commands are
         * written, so clearing an instance before reuse keeps commands from a previous use from
         * being sent again.
         */
        public AudioApi clear() {
            this.phoneHandle = 0;
            this.queryDeviceList = null;
            this.setCaptureDevice = null;
            this.setRenderDevice = null;
            this.playSound = null;
            this.stopPlaySound = null;
            this.queryCodecList = null;
            this.setCodecEnabled = null;
            this.setMicMute = null;
            this.setSpeakerMute = null;
            this.setMicVolume = null;
            this.setSpeakerVolume = null;
            this.queryDeviceVolume = null;
            this.setEchoCancellationMode = null;
            this.setNoiseSuppressionMode = null;
            this.setCodecPriority = null;
            this.setVadMode = null;
            this.setGainSettings = null;
            this.setAudioDscp = null;
            this.startMonitoringCaptureDeviceLevels = null;
            this.stopMonitoringCaptureDeviceLevels = null;
            this.startMonitoringRenderDeviceLevels = null;
            this.stopMonitoringRenderDeviceLevels = null;
            this.setG729AnnexB = null;
            this.setCodecPayloadType = null;
            this.setTelephoneEventPayloadType = null;
            this.setMicSoftwareVolume = null;
            this.setG729Rfc7261 = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * phoneHandle first, then each non-null command in field order 2..28. The order of the
         * output depends only on field numbers, not on the order the caller assigned the fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.phoneHandle);
            if (this.queryDeviceList != null) {
                output.writeMessage(2, this.queryDeviceList);
            }
            if (this.setCaptureDevice != null) {
                output.writeMessage(3, this.setCaptureDevice);
            }
            if (this.setRenderDevice != null) {
                output.writeMessage(4, this.setRenderDevice);
            }
            if (this.playSound != null) {
                output.writeMessage(5, this.playSound);
            }
            if (this.stopPlaySound != null) {
                output.writeMessage(6, this.stopPlaySound);
            }
            if (this.queryCodecList != null) {
                output.writeMessage(7, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                output.writeMessage(8, this.setCodecEnabled);
            }
            if (this.setMicMute != null) {
                output.writeMessage(9, this.setMicMute);
            }
            if (this.setSpeakerMute != null) {
                output.writeMessage(10, this.setSpeakerMute);
            }
            if (this.setMicVolume != null) {
                output.writeMessage(11, this.setMicVolume);
            }
            if (this.setSpeakerVolume != null) {
                output.writeMessage(12, this.setSpeakerVolume);
            }
            if (this.queryDeviceVolume != null) {
                output.writeMessage(13, this.queryDeviceVolume);
            }
            if (this.setEchoCancellationMode != null) {
                output.writeMessage(14, this.setEchoCancellationMode);
            }
            if (this.setNoiseSuppressionMode != null) {
                output.writeMessage(15, this.setNoiseSuppressionMode);
            }
            if (this.setCodecPriority != null) {
                output.writeMessage(16, this.setCodecPriority);
            }
            if (this.setVadMode != null) {
                output.writeMessage(17, this.setVadMode);
            }
            if (this.setGainSettings != null) {
                output.writeMessage(18, this.setGainSettings);
            }
            if (this.setAudioDscp != null) {
                output.writeMessage(19, this.setAudioDscp);
            }
            if (this.startMonitoringCaptureDeviceLevels != null) {
                output.writeMessage(20, this.startMonitoringCaptureDeviceLevels);
            }
            if (this.stopMonitoringCaptureDeviceLevels != null) {
                output.writeMessage(21, this.stopMonitoringCaptureDeviceLevels);
            }
            if (this.startMonitoringRenderDeviceLevels != null) {
                output.writeMessage(22, this.startMonitoringRenderDeviceLevels);
            }
            if (this.stopMonitoringRenderDeviceLevels != null) {
                output.writeMessage(23, this.stopMonitoringRenderDeviceLevels);
            }
            if (this.setG729AnnexB != null) {
                output.writeMessage(24, this.setG729AnnexB);
            }
            if (this.setCodecPayloadType != null) {
                output.writeMessage(25, this.setCodecPayloadType);
            }
            if (this.setTelephoneEventPayloadType != null) {
                output.writeMessage(26, this.setTelephoneEventPayloadType);
            }
            if (this.setMicSoftwareVolume != null) {
                output.writeMessage(27, this.setMicSoftwareVolume);
            }
            if (this.setG729Rfc7261 != null) {
                output.writeMessage(28, this.setG729Rfc7261);
            }
            super.writeTo(output);
        }

        /**
         * Fields 16 to 28 have two-byte tags. Example: setVadMode with defaults has a body of 2 +
         * 2 = 4 bytes and costs 2 tag + 1 length + 4 = 7. Together with phoneHandle 0 (2 bytes),
         * the whole message is 9. The last branch returns early, with the same result as adding
         * the term and falling through.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.queryDeviceList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.queryDeviceList);
            }
            if (this.setCaptureDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.setCaptureDevice);
            }
            if (this.setRenderDevice != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.setRenderDevice);
            }
            if (this.playSound != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.playSound);
            }
            if (this.stopPlaySound != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.stopPlaySound);
            }
            if (this.queryCodecList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.setCodecEnabled);
            }
            if (this.setMicMute != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.setMicMute);
            }
            if (this.setSpeakerMute != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.setSpeakerMute);
            }
            if (this.setMicVolume != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.setMicVolume);
            }
            if (this.setSpeakerVolume != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.setSpeakerVolume);
            }
            if (this.queryDeviceVolume != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, this.queryDeviceVolume);
            }
            if (this.setEchoCancellationMode != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.setEchoCancellationMode);
            }
            if (this.setNoiseSuppressionMode != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.setNoiseSuppressionMode);
            }
            if (this.setCodecPriority != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, this.setCodecPriority);
            }
            if (this.setVadMode != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, this.setVadMode);
            }
            if (this.setGainSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, this.setGainSettings);
            }
            if (this.setAudioDscp != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, this.setAudioDscp);
            }
            if (this.startMonitoringCaptureDeviceLevels != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, this.startMonitoringCaptureDeviceLevels);
            }
            if (this.stopMonitoringCaptureDeviceLevels != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, this.stopMonitoringCaptureDeviceLevels);
            }
            if (this.startMonitoringRenderDeviceLevels != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, this.startMonitoringRenderDeviceLevels);
            }
            if (this.stopMonitoringRenderDeviceLevels != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(23, this.stopMonitoringRenderDeviceLevels);
            }
            if (this.setG729AnnexB != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(24, this.setG729AnnexB);
            }
            if (this.setCodecPayloadType != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(25, this.setCodecPayloadType);
            }
            if (this.setTelephoneEventPayloadType != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(26, this.setTelephoneEventPayloadType);
            }
            if (this.setMicSoftwareVolume != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(27, this.setMicSoftwareVolume);
            }
            if (this.setG729Rfc7261 != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(28, this.setG729Rfc7261);
            }
            return size;
        }

        /**
         * Tags from 130 upward are two-byte varints on the wire, but readTag returns the decoded
         * number, so the switch compares full values: field 16 is 130, and so on up to 226 for
         * field 28.
         */
        public AudioApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.phoneHandle = input.readInt32();
                        break;
                    case 18:
                        // As in every branch below, the sub-message is created on first sight and
                        // reused after that, so two entries for the same command in one stream
                        // merge field by field.
                        if (this.queryDeviceList == null) {
                            this.queryDeviceList = new QueryDeviceList();
                        }
                        input.readMessage(this.queryDeviceList);
                        break;
                    case 26:
                        if (this.setCaptureDevice == null) {
                            this.setCaptureDevice = new SetCaptureDevice();
                        }
                        input.readMessage(this.setCaptureDevice);
                        break;
                    case 34:
                        if (this.setRenderDevice == null) {
                            this.setRenderDevice = new SetRenderDevice();
                        }
                        input.readMessage(this.setRenderDevice);
                        break;
                    case 42:
                        if (this.playSound == null) {
                            this.playSound = new PlaySound();
                        }
                        input.readMessage(this.playSound);
                        break;
                    case 50:
                        if (this.stopPlaySound == null) {
                            this.stopPlaySound = new StopPlaySound();
                        }
                        input.readMessage(this.stopPlaySound);
                        break;
                    case 58:
                        if (this.queryCodecList == null) {
                            this.queryCodecList = new QueryCodecList();
                        }
                        input.readMessage(this.queryCodecList);
                        break;
                    case 66:
                        if (this.setCodecEnabled == null) {
                            this.setCodecEnabled = new SetCodecEnabled();
                        }
                        input.readMessage(this.setCodecEnabled);
                        break;
                    case 74:
                        if (this.setMicMute == null) {
                            this.setMicMute = new SetMicMute();
                        }
                        input.readMessage(this.setMicMute);
                        break;
                    case 82:
                        if (this.setSpeakerMute == null) {
                            this.setSpeakerMute = new SetSpeakerMute();
                        }
                        input.readMessage(this.setSpeakerMute);
                        break;
                    case 90:
                        if (this.setMicVolume == null) {
                            this.setMicVolume = new SetMicVolume();
                        }
                        input.readMessage(this.setMicVolume);
                        break;
                    case 98:
                        if (this.setSpeakerVolume == null) {
                            this.setSpeakerVolume = new SetSpeakerVolume();
                        }
                        input.readMessage(this.setSpeakerVolume);
                        break;
                    case 106:
                        if (this.queryDeviceVolume == null) {
                            this.queryDeviceVolume = new QueryDeviceVolume();
                        }
                        input.readMessage(this.queryDeviceVolume);
                        break;
                    case 114:
                        if (this.setEchoCancellationMode == null) {
                            this.setEchoCancellationMode = new SetEchoCancellationMode();
                        }
                        input.readMessage(this.setEchoCancellationMode);
                        break;
                    case 122:
                        if (this.setNoiseSuppressionMode == null) {
                            this.setNoiseSuppressionMode = new SetNoiseSuppressionMode();
                        }
                        input.readMessage(this.setNoiseSuppressionMode);
                        break;
                    case 130:
                        if (this.setCodecPriority == null) {
                            this.setCodecPriority = new SetCodecPriority();
                        }
                        input.readMessage(this.setCodecPriority);
                        break;
                    case 138:
                        if (this.setVadMode == null) {
                            this.setVadMode = new SetVadMode();
                        }
                        input.readMessage(this.setVadMode);
                        break;
                    case 146:
                        // The inner GainSettings is created lazily by SetGainSettings itself, so a
                        // merge here reaches down through both levels without replacing objects
                        // that already exist.
                        if (this.setGainSettings == null) {
                            this.setGainSettings = new SetGainSettings();
                        }
                        input.readMessage(this.setGainSettings);
                        break;
                    case 154:
                        if (this.setAudioDscp == null) {
                            this.setAudioDscp = new SetAudioDscp();
                        }
                        input.readMessage(this.setAudioDscp);
                        break;
                    case 162:
                        if (this.startMonitoringCaptureDeviceLevels == null) {
                            this.startMonitoringCaptureDeviceLevels = new StartMonitoringCaptureDeviceLevels();
                        }
                        input.readMessage(this.startMonitoringCaptureDeviceLevels);
                        break;
                    case 170:
                        if (this.stopMonitoringCaptureDeviceLevels == null) {
                            this.stopMonitoringCaptureDeviceLevels = new StopMonitoringCaptureDeviceLevels();
                        }
                        input.readMessage(this.stopMonitoringCaptureDeviceLevels);
                        break;
                    case 178:
                        if (this.startMonitoringRenderDeviceLevels == null) {
                            this.startMonitoringRenderDeviceLevels = new StartMonitoringRenderDeviceLevels();
                        }
                        input.readMessage(this.startMonitoringRenderDeviceLevels);
                        break;
                    case 186:
                        if (this.stopMonitoringRenderDeviceLevels == null) {
                            this.stopMonitoringRenderDeviceLevels = new StopMonitoringRenderDeviceLevels();
                        }
                        input.readMessage(this.stopMonitoringRenderDeviceLevels);
                        break;
                    case 194:
                        if (this.setG729AnnexB == null) {
                            this.setG729AnnexB = new SetG729AnnexB();
                        }
                        input.readMessage(this.setG729AnnexB);
                        break;
                    case 202:
                        if (this.setCodecPayloadType == null) {
                            this.setCodecPayloadType = new SetCodecPayloadType();
                        }
                        input.readMessage(this.setCodecPayloadType);
                        break;
                    case 210:
                        if (this.setTelephoneEventPayloadType == null) {
                            this.setTelephoneEventPayloadType = new SetTelephoneEventPayloadType();
                        }
                        input.readMessage(this.setTelephoneEventPayloadType);
                        break;
                    case 218:
                        if (this.setMicSoftwareVolume == null) {
                            this.setMicSoftwareVolume = new SetMicSoftwareVolume();
                        }
                        input.readMessage(this.setMicSoftwareVolume);
                        break;
                    case 226:
                        if (this.setG729Rfc7261 == null) {
                            this.setG729Rfc7261 = new SetG729Rfc7261();
                        }
                        input.readMessage(this.setG729Rfc7261);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static AudioApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioApi(), data);
        }

        public static AudioApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AudioApi().mergeFrom(input);
        }
    }

    /**
     * Three optional parts: rxConfig (field 1) and txConfig (field 2), both GainConfig, and
     * spkConfig (field 3), a SpeakerGainConfig. GainMode constants 0..3 are the values
     * GainConfig.mergeFrom accepts for mode.
     */
    public final class GainSettings extends MessageNano {
        public static final int GainMode_Adaptive = 1;
        public static final int GainMode_Fixed = 3;
        public static final int GainMode_NativeAGC = 2;
        public static final int GainMode_None = 0;
        private static volatile GainSettings[] _emptyArray;
        public GainConfig rxConfig;
        public SpeakerGainConfig spkConfig;
        public GainConfig txConfig;

        /**
         * mode (field 1, filtered to 0..3), targetLeveldB (field 2) and compressionGaindB (field
         * 3). Its defaults are not zero, and writeTo always writes them.
         */
        public static final class GainConfig extends MessageNano {
            private static volatile GainConfig[] _emptyArray;
            public int compressionGaindB;
            public int mode;
            public int targetLeveldB;

            public static GainConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GainConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GainConfig() {
                this.clear();
            }

            /**
             * Defaults are mode 1 (GainMode_Adaptive), targetLeveldB -3 and compressionGaindB 9.
             * Since writeTo sends every field, these values go on the wire even when the caller
             * never set them. A reader that gets no mode field keeps 1, not 0.
             */
            public GainConfig clear() {
                this.mode = 1;
                this.targetLeveldB = -3;
                this.compressionGaindB = 9;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.mode);
                output.writeInt32(2, this.targetLeveldB);
                output.writeInt32(3, this.compressionGaindB);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Default size: mode 1 is 2 bytes, -3 is sign-extended to a 10-byte varint and so
                // takes 11, and 9 takes 2, giving 15 bytes. Any negative target level costs the
                // same 11 bytes.
                return ((size + CodedOutputByteBufferNano.computeInt32Size(1, this.mode)) + CodedOutputByteBufferNano.computeInt32Size(2, this.targetLeveldB)) + CodedOutputByteBufferNano.computeInt32Size(3, this.compressionGaindB);
            }

            public GainConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            // Only 0..3 are stored. A 4 is read and dropped, and mode stays at its
                            // prior value, 1 on a fresh instance.
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.mode = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                            // Stored as read. Negative decibel values are expected to round-trip,
                            // since readInt32 returns the sign-extended value as a signed int.
                            this.targetLeveldB = input.readInt32();
                            break;
                        case 24:
                            this.compressionGaindB = input.readInt32();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static GainConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GainConfig(), data);
            }

            public static GainConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GainConfig().mergeFrom(input);
            }
        }

        /**
         * enabled (field 1, a bool) and scale (field 2, a 32-bit float). Its defaults, true and
         * 1.0f, are not zero and are always written.
         */
        public static final class SpeakerGainConfig extends MessageNano {
            private static volatile SpeakerGainConfig[] _emptyArray;
            public boolean enabled;
            public float scale;

            public static SpeakerGainConfig[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SpeakerGainConfig[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SpeakerGainConfig() {
                this.clear();
            }

            public SpeakerGainConfig clear() {
                // Defaults are enabled true and scale 1.0f. A reader that receives a
                // SpeakerGainConfig without these fields still ends up with them, not with false
                // and 0.
                this.enabled = true;
                this.scale = 1.0f;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, this.enabled);
                output.writeFloat(2, this.scale);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Both fields are always present: the bool is 1 tag + 1 byte, and the float is
                // fixed-width at 1 tag + 4 bytes, so the size is always 7, whatever the scale.
                return (size + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled)) + CodedOutputByteBufferNano.computeFloatSize(2, this.scale);
            }

            public SpeakerGainConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.enabled = input.readBool();
                            break;
                        // Tag 21 is field 2 with wire type 5 (fixed 32-bit). A scale sent as any
                        // other wire type lands in the default branch and is skipped, so scale
                        // keeps its prior value.
                        case 21:
                            this.scale = input.readFloat();
                            break;
                        default:
                            if (WireFormatNano.parseUnknownField(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                }
            }

            public static SpeakerGainConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SpeakerGainConfig(), data);
            }

            public static SpeakerGainConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SpeakerGainConfig().mergeFrom(input);
            }
        }

        public static GainSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GainSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GainSettings() {
            this.clear();
        }

        /**
         * All three parts are null, so unset parts are omitted from writeTo. A reader likewise
         * gets null for any part it did not receive, not a GainConfig holding defaults, so callers
         * must null-check before using rxConfig, txConfig or spkConfig.
         */
        public GainSettings clear() {
            this.rxConfig = null;
            this.txConfig = null;
            this.spkConfig = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null part is written as a length-delimited field. rx and tx share the
         * GainConfig type and are told apart only by field numbers 1 and 2.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.rxConfig != null) {
                output.writeMessage(1, this.rxConfig);
            }
            if (this.txConfig != null) {
                output.writeMessage(2, this.txConfig);
            }
            if (this.spkConfig != null) {
                output.writeMessage(3, this.spkConfig);
            }
            super.writeTo(output);
        }

        /**
         * Example: only rxConfig set, with defaults, gives a body of 15 bytes plus 1 tag + 1
         * length = 17. The last branch returns early, matching add-and-fall-through.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.rxConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.rxConfig);
            }
            if (this.txConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.txConfig);
            }
            if (this.spkConfig != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(3, this.spkConfig);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 26 are fields 1, 2 and 3, length-delimited. Each part is created on
         * first sight and merged into after that. A new GainConfig starts from its non-zero
         * defaults, so any field missing from the bytes takes those defaults rather than 0.
         */
        public GainSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.rxConfig == null) {
                            this.rxConfig = new GainConfig();
                        }
                        input.readMessage(this.rxConfig);
                        break;
                    case 18:
                        if (this.txConfig == null) {
                            this.txConfig = new GainConfig();
                        }
                        input.readMessage(this.txConfig);
                        break;
                    case 26:
                        if (this.spkConfig == null) {
                            this.spkConfig = new SpeakerGainConfig();
                        }
                        input.readMessage(this.spkConfig);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        } else {
                            return this;
                        }
                }
            }
        }

        public static GainSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GainSettings(), data);
        }

        public static GainSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GainSettings().mergeFrom(input);
        }
    }
}
