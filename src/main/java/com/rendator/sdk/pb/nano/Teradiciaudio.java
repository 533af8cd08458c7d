/*
 * Defines the messages and integer codes of an audio control protocol on the protobuf nano
 * runtime. TeradiciAudioApi is a request envelope: a phone handle plus any set of optional command
 * records. TeradiciAudioEvents is the matching notification envelope, with device and codec
 * descriptions nested as lists. Every message class runs the same cycle: the constructor calls
 * clear to set defaults, computeSerializedSize and writeTo emit fields in ascending field-number
 * order, and mergeFrom reads tags until the input ends and skips unknown ones. The int constants
 * in the interface act as enums, and mergeFrom keeps only listed values for role, device type, key
 * press and mode fields.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Messages supporting teradici audio API interface.
 */
public interface Teradiciaudio {


    /**
     * No noise suppression.
     */
    int TeradiciNoiseSuppressionMode_None = 0;
    /**
     * Low noise suppression.
     */
    int TeradiciNoiseSuppressionMode_Low = 1;
    /**
     * Moderate noise suppression.
     */
    int TeradiciNoiseSuppressionMode_Moderate = 2;
    /**
     * High noise suppression.
     */
    int TeradiciNoiseSuppressionMode_High = 3;
    /**
     * Very high noise suppression.
     */
    int TeradiciNoiseSuppressionMode_VeryHigh = 4;

    /**
     * No echo cancellation.
     */
    int TeradiciEchoCancellationMode_None = 0;
    /**
     * Use aggressive echo cancellation.
     */
    int TeradiciEchoCancellationMode_AggressiveEchoCancellation = 1;
    /**
     * Use device's default echo cancellation.
     */
    int TeradiciEchoCancellationMode_DefaultEchoCancellation = 2;
    /**
     * Use loud speakerphone echo suppression.
     */
    int TeradiciEchoCancellationMode_LoudSpeakerphoneEchoSuppression = 3;
    /**
     * Use speakerphone echo suppression.
     */
    int TeradiciEchoCancellationMode_SpeakerphoneEchoSuppression = 4;
    /**
     * Use loud earpiece echo suppression.
     */
    int TeradiciEchoCancellationMode_LoudEarpieceEchoSuppression = 5;
    /**
     * Use earpiece echo suppression.
     */
    int TeradiciEchoCancellationMode_EarpieceEchoSuppression = 6;

    /**
     * Audio Capture device - microphone.
     */
    int TeradiciMediaDeviceType_Capture = 1;
    /**
     * Audio Render device - speaker.
     */
    int TeradiciMediaDeviceType_Render = 2;

  /**
   * On hook.
   */
    int TeradiciAudioDeviceKeyPressType_OnHook = 0;
    /**
     * Off hook.
     */
    int TeradiciAudioDeviceKeyPressType_OffHook = 1;
    /**
     * Turning microphone mute on.
     */
    int TeradiciAudioDeviceKeyPressType_OnMute = 2;
    /**
     * Turning microphone mute off.
     */
    int TeradiciAudioDeviceKeyPressType_OffMute = 3;
    /**
     * Volume up.
     */
    int TeradiciAudioDeviceKeyPressType_VolumeUp = 4;
    /**
     * Volume down.
     */
    int TeradiciAudioDeviceKeyPressType_VolumeDown = 5;
    /**
     * Hook flash.
     */
    int TeradiciAudioDeviceKeyPressType_Flash = 6;
    /**
     * Other key pressed.
     */
    int TeradiciAudioDeviceKeyPressType_Other = 7;

    // Audio device roles.
    /**
     * no current role
     */
    int TeradiciAudioDeviceRole_None = 0;
    /**
     * Headset.
     */
    int TeradiciAudioDeviceRole_Headset = 1;
    /**
     * SpeakerPhone.
     */
    int TeradiciAudioDeviceRole_SpeakerPhone = 2;


    /**
     * Audio codec info.
     */
    public static final class TeradiciAudioCodecInfo extends
            MessageNano {

        /**
         * Cache for the shared zero-length array; volatile so a thread that reads a non-null value
         * outside the lock also sees a fully built array.
         */
        private static volatile TeradiciAudioCodecInfo[] _emptyArray;
        /**
         * Returns the same zero-length TeradiciAudioCodecInfo array on every call, building it on
         * first use. TeradiciAudioCodecListUpdatedEvent.clear uses it, so an empty codec list
         * costs no allocation per message. A zero-length array has no slots, so sharing it gives
         * no message a way to alter another's list.
         */
        public static TeradiciAudioCodecInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The lock is the single constant InternalNano.LAZY_INIT_LOCK, so this creation is
                // serialized with every other lazily built array in this file.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock because two threads can both see null above;
                    // only the first to enter builds the array, and the second reuses it.
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciAudioCodecInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The codec identifier.
         */
        public int id;

        /**
         * The codec name.
         */
        public String codecName;

        /**
         * Indicates if the codec is enabled.
         */
        public boolean enabled;

        /**
         * The audio sampling rate supported by the codec.
         */
        public int samplingRate;

        /**
         * The minimum bitrate supported by the codec.
         */
        public int minBandwidth;

        /**
         * The maximum bitrate supported by the codec.
         */
        public int maxBandwidth;

        /**
         * The codec's priority.
         */
        public int priority;

        /**
         * Runs clear so every field starts at its default and the size cache starts stale;
         * parseFrom relies on this to give defined values to fields the input leaves out.
         */
        public TeradiciAudioCodecInfo() {
            clear();
        }

        /**
         * Resets all seven fields to an empty record (zero, false and an empty name) and returns
         * this, so a call such as new TeradiciAudioCodecInfo().clear().mergeFrom(input) can chain.
         */
        public TeradiciAudioCodecInfo clear() {
            id = 0;
            codecName = "";
            enabled = false;
            samplingRate = 0;
            minBandwidth = 0;
            maxBandwidth = 0;
            priority = 0;
            // -1 marks the cached size as not yet computed, so the next size request runs
            // computeSerializedSize again instead of reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 7 in order with no default check, so even an all-zero record puts
         * every field on the wire. The byte count must match computeSerializedSize, because a
         * parent list writes that count as the length prefix ahead of these bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Field 1 as a varint. A negative id is sign-extended and takes ten bytes after the
            // tag, so small positive ids are the cheapest.
            output.writeInt32(
                1, this.id);
            // Field 2 goes out as tag 18, then a varint byte length, then the UTF-8 bytes; the
            // empty default still costs two bytes.
            output.writeString(
                2, this.codecName);
            // A boolean takes one value byte: 1 for true, 0 for false.
            output.writeBool(
                3, this.enabled);
            output.writeInt32(
                4, this.samplingRate);
            output.writeInt32(
                5, this.minBandwidth);
            output.writeInt32(
                6, this.maxBandwidth);
            output.writeInt32(
                7, this.priority);
            // Called after the declared fields, so anything the base class adds follows them.
            super.writeTo(output);
        }

        /**
         * Sums each field's encoded length the same way writeTo emits it. With all defaults, seven
         * fields at 2 bytes each give 14 bytes. A samplingRate of 48000 needs a three-byte varint,
         * which raises the total to 16, and a codecName of "abc" adds three more.
         */
        @Override
        protected int computeSerializedSize() {
            // Starting from the base size keeps the base contribution in the total, matching the
            // super.writeTo call.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.id);
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.codecName);
            size += CodedOutputByteBufferNano
                    .computeBoolSize(3, this.enabled);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.samplingRate);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(5, this.minBandwidth);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(6, this.maxBandwidth);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(7, this.priority);
            return size;
        }

        /**
         * Reads tag after tag until readTag yields 0, which is the end of the buffer or of the
         * enclosing length when nested, and stores each known field. A field seen twice keeps its
         * last value. Nothing is cleared first, so merging into a used instance keeps the fields
         * the input omits.
         */
        @Override
        public TeradiciAudioCodecInfo mergeFrom
                (
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // Each tag packs the field number and wire type as number << 3 | type.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means there is no more input within the current limit, so the record
                    // is complete.
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped, including a known field number sent with an
                        // unexpected wire type. A false result stops parsing and returns what has
                        // been read so far.
                        if (!WireFormatNano.parseUnknownField(
                                input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 = 1 << 3 | 0: field 1 as a varint.
                    case 8: {
                        this.id =
                                input.readInt32();
                        break;
                    }
                    // Tag 18 = 2 << 3 | 2: field 2, length-delimited. A field 2 arriving as a
                    // varint would carry tag 16 and fall to the default branch instead.
                    case 18: {
                        this.codecName =
                                input.readString();
                        break;
                    }
                    // Tag 24 = 3 << 3: field 3 as a varint, read as a boolean in which any nonzero
                    // value counts as true.
                    case 24: {
                        this.enabled =
                                input.readBool();
                        break;
                    }
                    // Tags 32, 40, 48 and 56 are fields 4 to 7 as varints (4 << 3 = 32 up to 7 <<
                    // 3 = 56). These int32 values are stored as sent with no range check, so any
                    // relation between minBandwidth and maxBandwidth is left to the sender.
                    case 32: {
                        this.samplingRate =
                                input.readInt32();
                        break;
                    }
                    case 40: {
                        this.minBandwidth =
                                input.readInt32();
                        break;
                    }
                    case 48: {
                        this.maxBandwidth =
                                input.readInt32();
                        break;
                    }
                    case 56: {
                        this.priority =
                                input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh, cleared instance through MessageNano.mergeFrom,
         * which wraps the array and runs mergeFrom. Malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static
        TeradiciAudioCodecInfo parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new TeradiciAudioCodecInfo(), data);
        }

        /**
         * Parses from an input's current position into a fresh instance, reading until that
         * input's tag 0; the input is left advanced past what was consumed.
         */
        public static
        TeradiciAudioCodecInfo parseFrom
                (
                        CodedInputByteBufferNano input)
                throws
                java.io.IOException {
            return new TeradiciAudioCodecInfo()
                    .mergeFrom(input);
        }
    }

    /**
     * Teradici Audio device info.
     */
    public static final class
            TeradiciAudioDeviceInfo extends
            MessageNano {

        /**
         * Lazily built shared empty array, volatile for the double-checked read in emptyArray.
         */
        private static volatile TeradiciAudioDeviceInfo[] _emptyArray;
        /**
         * Gives TeradiciAudioDeviceListUpdatedEvent.clear its starting value, so a new device list
         * event holds an empty array rather than null; the same instance is handed out every time.
         */
        public static TeradiciAudioDeviceInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The same shared lock is used by every emptyArray in this file.
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new TeradiciAudioDeviceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Device identifier.
         */
        public int id;

        /**
         * Device friendly name.
         */
        public String friendlyName;

        /**
         * This device's role: Headset or speakerphone
         */
        public int role;

        /**
         * device type: capture or render
         */
        public int deviceType;

        /**
         * Device supports internal volume control.
         */
        public boolean internalVolumeSupported;

        /**
         * Device supports internal ringing.
         */
        public boolean internalRingSupported;

        /**
         * Device supports internal muting.
         */
        public boolean internalMuteSupported;

        /**
         * Delegates to clear, so deviceType starts at 1 rather than the Java default of 0.
         */
        public
        TeradiciAudioDeviceInfo() {
            clear();
        }

        /**
         * Resets the record. Role 0 is TeradiciAudioDeviceRole_None, and the three capability
         * flags start false.
         */
        public
        TeradiciAudioDeviceInfo clear() {
            id = 0;
            friendlyName =
                    "";
            role = 0;
            // Device type codes are 1 for capture and 2 for render, and 0 is not one of them. The
            // default therefore picks capture, which keeps the field within the accepted codes
            // even when the input never sets it.
            deviceType = 1;
            internalVolumeSupported = false;
            internalRingSupported = false;
            internalMuteSupported = false;
            // Forces the next size request to recompute.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes all seven fields without checks. role and deviceType go out as whatever int they
         * hold, even codes that mergeFrom rejects on the way back in.
         */
        @Override
        public void writeTo(
                com.google.protobuf.nano.
                        CodedOutputByteBufferNano
                        output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.id);
            output.writeString(
                    2, this.friendlyName);
            // role is not validated on write. A value of 9 is encoded here but dropped when
            // parsed, so the reader's role stays 0.
            output.writeInt32(
                    3, this.role);
            output.writeInt32(
                    4, this.deviceType);
            output.writeBool(
                    5, this.internalVolumeSupported);
            output.writeBool(
                    6, this.internalRingSupported);
            output.writeBool(
                    7, this.internalMuteSupported);
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo. A cleared record is 14 bytes, seven fields at 2 bytes each, because
         * deviceType 1 still needs a tag and a value byte. A friendlyName of nine ASCII characters
         * adds nine bytes, for 23 in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeInt32Size(1, this.id);
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeStringSize(2, this.friendlyName);
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeInt32Size(3, this.role);
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeInt32Size(4, this.deviceType);
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeBoolSize(5, this.internalVolumeSupported);
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeBoolSize(6, this.internalRingSupported);
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeBoolSize(7, this.internalMuteSupported);
            return size;
        }

        /**
         * Uses the same tag loop as the other messages, except that fields 3 and 4 are checked
         * against their code lists before being stored.
         */
        @Override
        public TeradiciAudioDeviceInfo mergeFrom
                (
                        com.google.protobuf.nano.
                                CodedInputByteBufferNano
                                input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf
                                .nano.WireFormatNano.parseUnknownField(
                                input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.id =
                                input.readInt32();
                        break;
                    }
                    case 18: {
                        this.friendlyName =
                                input.readString();
                        break;
                    }
                    // Tag 24: field 3, the role. The value is read first, so the varint is
                    // consumed whatever it holds, and it is kept only if it is 0, 1 or 2.
                    case 24: {
                        int tempRole =
                                input.readInt32();
                        // There is no default branch. A value such as 7 leaves role unchanged (0
                        // after clear), and parsing carries on with the next tag.
                        switch (tempRole) {
                            case TeradiciAudioDeviceRole_None:
                            case TeradiciAudioDeviceRole_Headset:
                            case TeradiciAudioDeviceRole_SpeakerPhone:
                                this.role = tempRole;
                                break;
                        }
                        break;
                    }
                    // Tag 32: field 4, deviceType. Only 1 and 2 are stored; 0 or 3 leave the
                    // previous value, so a fresh parse keeps the default 1.
                    case 32: {
                        int tempDeviceType =
                                input.readInt32();
                        switch (tempDeviceType) {
                            case
                                    TeradiciMediaDeviceType_Capture:
                            case
                                    TeradiciMediaDeviceType_Render:
                                this.deviceType =
                                        tempDeviceType;
                                break;
                        }
                        break;
                    }
                    // Tags 40, 48 and 56 are fields 5, 6 and 7, each a boolean in which any
                    // nonzero varint reads as true.
                    case 40: {
                        this.internalVolumeSupported =
                                input.readBool();
                        break;
                    }
                    case 48: {
                        this.internalRingSupported =
                                input.readBool();
                        break;
                    }
                    case 56: {
                        this.internalMuteSupported =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh, cleared instance; bad bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static
        TeradiciAudioDeviceInfo parseFrom
                (byte[] data)
                throws
                com.google.protobuf
                        .nano
                        .InvalidProtocolBufferNanoException {
            return com.google.protobuf
                    .nano.MessageNano.mergeFrom(
                    new TeradiciAudioDeviceInfo(),
                    data);
        }

        /**
         * Stream variant: parses from the input's current position until its next tag 0.
         */
        public static
        TeradiciAudioDeviceInfo parseFrom
                (
                        com.google.protobuf
                                .nano
                                .CodedInputByteBufferNano
                                input)
                throws
                java.io.IOException {
            return new TeradiciAudioDeviceInfo()
                    .mergeFrom(input);
        }
    }

    /**
     * Teradici Audio API Events.
     */
    public static final class
            TeradiciAudioEvents extends
            MessageNano {

        /**
         * Cache for this event envelope's shared empty array.
         */
        private static volatile TeradiciAudioEvents[] _emptyArray;
        /**
         * Double-checked lazy creation like the other emptyArray methods; returns one zero-length
         * instance to all callers.
         */
        public static TeradiciAudioEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf
                        .nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new TeradiciAudioEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The handle for the phone this event relates to
         */
        public int phoneHandle;

        /**
         * This event contains all audio device info and is sent when the device list is updated.
         */
        public TeradiciAudioDeviceListUpdatedEvent audioDeviceListUpdated;

        /**
         * This variable is set when a sound playback completes.
         */
        public TeradiciPlaySoundCompleteEvent playSoundComplete;

        /**
         * Failure notification for a sound, field 4; null when this event carries none.
         */
        public TeradiciPlaySoundFailureEvent playSoundFailure;

        /**
         * Audio codec list
         */
        public TeradiciAudioCodecListUpdatedEvent audioCodecListUpdated;

        /**
         * Audio device volume status.
         */
        public TeradiciAudioDeviceVolumeEvent audioDeviceVolume;

        /**
         * Audio device key press.
         */
        public TeradiciAudioDeviceKeyPressEvent keyPress;

        /**
         * Hook state notification, field 8; null when absent.
         */
        public TeradiciAudioDeviceHookStateEvent hookState;

        /**
         * Runs clear, so every notification field starts null and only phoneHandle has a value.
         */
        public TeradiciAudioEvents() {
            clear();
        }

        /**
         * Sets phoneHandle back to 0 and every nested notification to null, where null means not
         * present. Nested objects are dropped, not cleared in place, so a caller holding one keeps
         * its contents.
         */
        public TeradiciAudioEvents clear() {
            phoneHandle = 0;
            audioDeviceListUpdated = null;
            playSoundComplete = null;
            playSoundFailure = null;
            audioCodecListUpdated = null;
            audioDeviceVolume = null;
            keyPress = null;
            hookState = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Always writes phoneHandle, and writes each nested notification only when non-null, as a
         * length-prefixed record. Nothing limits an event to one notification: every non-null
         * field is emitted, in field-number order.
         */
        @Override
        public void writeTo(
                com.google.protobuf.nano.
                        CodedOutputByteBufferNano
                        output)
                throws java.io.IOException {
            // Written even when 0, at a cost of two bytes, so every serialized event carries field
            // 1.
            output.writeInt32(
                    1, this.phoneHandle);
            // A null field writes nothing, not even its tag, so the reader's copy stays null. A
            // non-null record at its defaults still writes its tag, its length and its own fields.
            if (this.audioDeviceListUpdated != null) {
                    output.writeMessage(2, this.audioDeviceListUpdated);
            }
            if (this.playSoundComplete != null) {
                output.writeMessage(
                        3, this.playSoundComplete);
            }
            if (this.playSoundFailure != null) {
                output.writeMessage(
                        4, this.playSoundFailure);
            }
            if (this.audioCodecListUpdated != null) {
                output.writeMessage(
                        5, this.audioCodecListUpdated);
            }
            if (this.audioDeviceVolume != null) {
                output.writeMessage(
                        6, this.audioDeviceVolume);
            }
            if (this.keyPress != null) {
                output.writeMessage(
                        7, this.keyPress);
            }
            if (this.hookState != null) {
                output.writeMessage(
                        8, this.hookState);
            }
            super.writeTo(output);
        }

        /**
         * Must apply the same null checks as writeTo. For phoneHandle 3 plus a hookState with
         * onHook true, field 1 takes 2 bytes and field 8 takes 1 tag + 1 length + 2 body = 4, so 6
         * bytes in all.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            // Takes two bytes for handles 0 to 127; larger handles need more varint bytes and
            // negative ones need ten.
            size += com.google.protobuf
                    .nano.CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.phoneHandle);
            // Each nested size covers its tag, its length prefix and the nested record's own
            // computed size.
            if (this.audioDeviceListUpdated != null) {
                    size += com.google.protobuf
                      .nano.CodedOutputByteBufferNano
                      .computeMessageSize(
                      2, this.audioDeviceListUpdated);
            }
            if (this.playSoundComplete != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                3, this.playSoundComplete);
            }
            if (this.playSoundFailure != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                4, this.playSoundFailure);
            }
            if (this.audioCodecListUpdated != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                5, this.audioCodecListUpdated);
            }
            if (this.audioDeviceVolume != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                6, this.audioDeviceVolume);
            }
            if (this.keyPress != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                7, this.keyPress);
            }
            if (this.hookState != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                8, this.hookState);
            }
            return size;
        }

        /**
         * Allocates each nested notification the first time its tag appears, then fills it through
         * readMessage. readMessage reads a length, limits parsing to that many bytes and calls the
         * nested mergeFrom. A second record for the same field merges into the same object rather
         * than replacing it.
         */
        @Override
        public TeradiciAudioEvents mergeFrom
                (
                        com.google.protobuf
                        .nano.CodedInputByteBufferNano
                                input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf
                                .nano.WireFormatNano.parseUnknownField(
                                input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the phone handle, stored as read with no check.
                    case 8: {
                        this.phoneHandle =
                                input.readInt32();
                        break;
                    }
                    // Tag 18 = 2 << 3 | 2: field 2, the length-delimited device list.
                    case 18: {
                        // Created only when missing, so an existing object is merged into and
                        // keeps its earlier data.
                        if (this.audioDeviceListUpdated == null) {
                            this.audioDeviceListUpdated =
                                    new TeradiciAudioDeviceListUpdatedEvent();
                        }
                        // The device list's mergeFrom appends, so two field-2 records holding 2
                        // and 3 devices leave audioDeviceListUpdated with 5 devices.
                        input.readMessage(
                                this.audioDeviceListUpdated);
                        break;
                    }
                    // Tag 26 = 3 << 3 | 2: field 3, the sound-complete record.
                    case 26: {
                        if (this.playSoundComplete == null) {
                            this.playSoundComplete =
                                    new TeradiciPlaySoundCompleteEvent();
                        }
                        input.readMessage(
                                this.playSoundComplete);
                        break;
                    }
                    // Tag 34: field 4, the sound-failure record. Its single-int layout matches
                    // field 3, so only the field number tells them apart.
                    case 34: {
                        if (this.playSoundFailure == null) {
                            this.playSoundFailure =
                                    new TeradiciPlaySoundFailureEvent();
                        }
                        input.readMessage(
                                this.playSoundFailure);
                        break;
                    }
                    // Tag 42: field 5, the codec list. As with field 2, repeated records append
                    // their codecs.
                    case 42: {
                        if (this.audioCodecListUpdated == null) {
                            this.audioCodecListUpdated =
                                    new TeradiciAudioCodecListUpdatedEvent();
                        }
                        input.readMessage(
                                this.audioCodecListUpdated);
                        break;
                    }
                    // Tag 50: field 6, the volume status record.
                    case 50: {
                        if (this.audioDeviceVolume == null) {
                            this.audioDeviceVolume =
                                    new TeradiciAudioDeviceVolumeEvent();
                        }
                        input.readMessage(
                                this.audioDeviceVolume);
                        break;
                    }
                    // Tag 58: field 7, the key press record, whose own parser checks the key code.
                    case 58: {
                        if (this.keyPress == null) {
                            this.keyPress =
                                    new TeradiciAudioDeviceKeyPressEvent();
                        }
                        input.readMessage(
                                this.keyPress);
                        break;
                    }
                    // Tag 66 = 8 << 3 | 2: field 8, the hook state record.
                    case 66: {
                        if (this.hookState == null) {
                            this.hookState =
                                    new TeradiciAudioDeviceHookStateEvent();
                        }
                        input.readMessage(
                                this.hookState);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance whose nested fields start null.
         */
        public static
        TeradiciAudioEvents parseFrom
                (byte[] data)
                throws
                com.google.protobuf
                        .nano
                        .InvalidProtocolBufferNanoException {
            return com.google.protobuf
                    .nano.MessageNano.mergeFrom(
                    new TeradiciAudioEvents(), data);
        }

        /**
         * Stream variant of parseFrom for this envelope.
         */
        public static TeradiciAudioEvents parseFrom(
                        com.google.protobuf
                                .nano
                                .CodedInputByteBufferNano
                                input)
                throws
                java.io.IOException {
            return new TeradiciAudioEvents()
                    .mergeFrom(input);
        }


        /**
         * This event contains all audio device info and is sent when the device list is updated.
         */
        public static final class
                TeradiciAudioDeviceListUpdatedEvent extends
                MessageNano {

            /**
             * Shared empty array cache for device list events.
             */
            private static volatile TeradiciAudioDeviceListUpdatedEvent[] _emptyArray;
            /**
             * Lazily built zero-length array of this event type, using the same double-checked
             * pattern.
             */
            public static TeradiciAudioDeviceListUpdatedEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                           InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray =
                                    new TeradiciAudioDeviceListUpdatedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * List of audio devices.
             */
            public TeradiciAudioDeviceInfo[] deviceInfo;

            /**
             * Runs clear, so deviceInfo starts as the shared empty array and is never null on a
             * new instance.
             */
            public TeradiciAudioDeviceListUpdatedEvent() {
                clear();
            }

            /**
             * Replaces the list with the shared zero-length array instead of null, so code that
             * iterates deviceInfo after clear sees no elements. The previous array is left as it
             * was for anyone still holding it.
             */
            public TeradiciAudioDeviceListUpdatedEvent clear() {
                deviceInfo =
                        TeradiciAudioDeviceInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Writes each device as its own field-1 record with tag 10, in array order. No count
             * goes on the wire; the reader counts the records.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                // A null or an empty array writes nothing, and both read back as an empty array
                // after clear.
                if (this.deviceInfo != null &&
                        this.deviceInfo.length > 0) {
                    for (int i = 0; i <
                            this.deviceInfo.length; i++) {
                        TeradiciAudioDeviceInfo element =
                                this.deviceInfo[i];
                        // Null slots are skipped: an array [a, null, b] writes two records and
                        // parses back as a two-element array with no null.
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Adds one record per non-null element. Two cleared devices are 14 bytes each, plus 1
             * tag byte and 1 length byte, so 16 each and 32 in total.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                // Uses the same guard and null skip as writeTo, so the computed size matches the
                // bytes written.
                if (this.deviceInfo != null &&
                        this.deviceInfo.length > 0) {
                    for (int i = 0; i <
                            this.deviceInfo.length; i++) {
                        TeradiciAudioDeviceInfo element =
                                this.deviceInfo[i];
                        if (element != null) {
                            size += com.google.protobuf
                                    .nano.CodedOutputByteBufferNano
                                    .computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Accepts field-1 records and appends them to deviceInfo; every other tag is skipped.
             */
            @Override
            public TeradiciAudioDeviceListUpdatedEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 10 = 1 << 3 | 2: field 1, a length-delimited device record.
                        case 10: {
                            // Counts this record plus any that follow it directly with the same
                            // tag 10, then restores the read position, so a run of records is
                            // taken with one array allocation. Three adjacent device records give
                            // 3; a record separated by another field starts a new run and a new
                            // allocation.
                            int arrayLength =
                                    com.google.protobuf
                                            .nano
                                            .WireFormatNano.getRepeatedFieldArrayLength(
                                            input, 10);
                            // Existing entries are kept: i starts at the current length, with null
                            // treated as 0, so parsing appends rather than replaces.
                            int i =
                                    this.deviceInfo == null ?
                                            0 :
                                            this.deviceInfo.length;
                            // Sized for the old plus the new entries; with 2 existing devices and
                            // a run of 3, the array has 5 slots.
                            TeradiciAudioDeviceInfo[] newArray =
                                    new TeradiciAudioDeviceInfo[i
                                            + arrayLength];
                            // Copies only when there are existing entries.
                            if (i != 0) {
                                System.arraycopy(
                                        this.deviceInfo, 0,
                                        newArray, 0, i);
                            }
                            // Fills every new slot except the last. After each record, readTag
                            // consumes the tag 10 that the count above proved comes next. With i
                            // starting at 2 in a 5-slot array, slots 2 and 3 are read here.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] =
                                        new TeradiciAudioDeviceInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last record is read without taking the following tag, so the
                            // outer loop's readTag sees whatever comes after the run, including 0
                            // at the end.
                            newArray[i] =
                                    new TeradiciAudioDeviceInfo();
                            input.readMessage(newArray[i]);
                            // Assigned only after the whole run is parsed, so if a readMessage
                            // throws, deviceInfo still refers to the earlier array.
                            this.deviceInfo =
                                    newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance whose list starts as the shared empty
             * array.
             */
            public static
            TeradiciAudioDeviceListUpdatedEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano
                            .InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciAudioDeviceListUpdatedEvent(),
                                data);
            }

            /**
             * Stream variant; a run of device records read here appends to the empty starting
             * list.
             */
            public static
            TeradiciAudioDeviceListUpdatedEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciAudioDeviceListUpdatedEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Carries one sound handle as field 1 and is nested as field 3 of TeradiciAudioEvents.
         */
        public static final class
                TeradiciPlaySoundCompleteEvent extends
                MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile TeradiciPlaySoundCompleteEvent[] _emptyArray;
            /**
             * Same lazy, double-checked creation under the shared lock.
             */
            public static TeradiciPlaySoundCompleteEvent[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                                InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray =
                                        new TeradiciPlaySoundCompleteEvent[0];
                            }
                        }
                    }
                    return _emptyArray;
            }

            /**
             * The sound file's ID for the file that completed successfully.
             */
            public int soundHandle;

            /**
             * Runs clear, so soundHandle starts at 0.
             */
            public TeradiciPlaySoundCompleteEvent() {
                clear();
            }

            /**
             * soundHandle 0 is written like any other value, so a cleared event looks on the wire
             * exactly like one for handle 0.
             */
            public TeradiciPlaySoundCompleteEvent clear() {
                soundHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Always writes field 1, so the body is never empty.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                output.writeInt32(
                        1, this.soundHandle);
                super.writeTo(output);
            }

            /**
             * Handles 0 to 127 give 2 bytes, a handle of 200 gives 3, and a negative handle 11.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, this.soundHandle);
                return size;
            }

            /**
             * Parses field 1; if a record repeats it, the last value wins.
             */
            @Override
            public TeradiciPlaySoundCompleteEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8: field 1, the handle, stored with no check.
                        case 8: {
                            this.soundHandle =
                                    input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array; malformed input raises InvalidProtocolBufferNanoException.
             */
            public static
            TeradiciPlaySoundCompleteEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano
                            .InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciPlaySoundCompleteEvent(),
                                data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static
            TeradiciPlaySoundCompleteEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciPlaySoundCompleteEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Has the same one-field layout as TeradiciPlaySoundCompleteEvent, so its bytes parse as
         * either type. It is told apart only by being nested as field 4 of TeradiciAudioEvents.
         */
        public static final class
                TeradiciPlaySoundFailureEvent extends
                MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile TeradiciPlaySoundFailureEvent[] _emptyArray;
                /**
                 * Lazy, double-checked creation of the zero-length array.
                 */
                public static TeradiciPlaySoundFailureEvent[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                            synchronized (
                                    InternalNano.LAZY_INIT_LOCK) {
                                    if (_emptyArray == null) {
                                            _emptyArray =
                                                    new TeradiciPlaySoundFailureEvent[0];
                                    }
                            }
                    }
                    return _emptyArray;
            }

            /**
             * The sound file's ID for the file that completed unsuccessfully.
             */
            public int soundHandle;

            /**
             * Runs clear so the handle starts at 0.
             */
            public TeradiciPlaySoundFailureEvent() {
                clear();
            }

            /**
             * Resets the handle to 0, which is still written on output.
             */
            public TeradiciPlaySoundFailureEvent clear() {
                soundHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes field 1 unconditionally.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                output.writeInt32(
                        1, this.soundHandle);
                super.writeTo(output);
            }

            /**
             * Counts the tag plus the varint: 2 bytes for 0 to 127, 11 for any negative handle.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, this.soundHandle);
                return size;
            }

            /**
             * Stores the last field-1 value read and skips anything else.
             */
            @Override
            public TeradiciPlaySoundFailureEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8: field 1, taken as sent.
                        case 8: {
                            this.soundHandle =
                                    input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance.
             */
            public static
            TeradiciPlaySoundFailureEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano
                            .InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciPlaySoundFailureEvent(),
                                data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static
            TeradiciPlaySoundFailureEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciPlaySoundFailureEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Audio codec list Event.
         */
        public static final class
                TeradiciAudioCodecListUpdatedEvent extends
                MessageNano {

            /**
             * Shared empty array cache for codec list events.
             */
            private static volatile TeradiciAudioCodecListUpdatedEvent[] _emptyArray;
            /**
             * Same double-checked lazy creation as the other events.
             */
            public static TeradiciAudioCodecListUpdatedEvent[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                            synchronized (
                                    InternalNano.LAZY_INIT_LOCK) {
                                    if (_emptyArray == null) {
                                            _emptyArray =
                                                    new TeradiciAudioCodecListUpdatedEvent[0];
                                    }
                            }
                    }
                    return _emptyArray;
            }

            /**
             * A list of codecInfo.
             */
            public TeradiciAudioCodecInfo[] codecInfo;

            /**
             * Runs clear, so codecInfo starts non-null and empty.
             */
            public TeradiciAudioCodecListUpdatedEvent() {
                clear();
            }

            /**
             * Points codecInfo at the shared zero-length array from
             * TeradiciAudioCodecInfo.emptyArray instead of null, so the list can be iterated
             * straight after clear.
             */
            public TeradiciAudioCodecListUpdatedEvent clear() {
                codecInfo =
                        TeradiciAudioCodecInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Emits each codec as a separate field-1 record in array order; the receiver rebuilds
             * the array by counting the records.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                // A null or zero-length list produces no bytes.
                if (this.codecInfo != null &&
                        this.codecInfo.length > 0) {
                    for (int i = 0; i <
                            this.codecInfo.length; i++) {
                        TeradiciAudioCodecInfo element =
                                this.codecInfo[i];
                        // Null entries are skipped, so the list read back can be shorter than the
                        // one written.
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * One codec named "abc" with every other field at its default is 17 bytes, 19 with its
             * tag and length, so two such codecs make 38.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                // Must keep the same checks as writeTo so the length prefix a parent writes
                // matches.
                if (this.codecInfo != null &&
                        this.codecInfo.length > 0) {
                    for (int i = 0; i <
                            this.codecInfo.length; i++) {
                        TeradiciAudioCodecInfo element =
                                this.codecInfo[i];
                        if (element != null) {
                            size += com.google.protobuf
                                    .nano.CodedOutputByteBufferNano
                                    .computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Appends field-1 records to codecInfo and skips all other tags.
             */
            @Override
            public TeradiciAudioCodecListUpdatedEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 10: field 1, one length-delimited codec record.
                        case 10: {
                            // Counts the run of adjacent tag-10 records starting with this one and
                            // rewinds, so the whole run lands in one new array.
                            int arrayLength =
                                    com.google.protobuf
                                            .nano
                                            .WireFormatNano.getRepeatedFieldArrayLength(
                                            input, 10);
                            // Starts at the current count, so codecs already present are kept
                            // ahead of the new ones.
                            int i =
                                    this.codecInfo == null ?
                                            0 :
                                            this.codecInfo.length;
                            // With no existing codecs and a run of 1, this array has a single
                            // slot.
                            TeradiciAudioCodecInfo[] newArray =
                                    new TeradiciAudioCodecInfo[i
                                            + arrayLength];
                            // Skips the copy when there is nothing to keep.
                            if (i != 0) {
                                System.arraycopy(
                                        this.codecInfo, 0,
                                        newArray, 0, i);
                            }
                            // For a single-record run, newArray.length - 1 is 0, so the loop body
                            // never runs and the record is read below. For longer runs, each pass
                            // reads one codec and consumes the next tag 10.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] =
                                        new TeradiciAudioCodecInfo();
                                input.readMessage(newArray[i]);
                                // Consumes the next tag 10 so the following readMessage starts at
                                // the next record's length.
                                input.readTag();
                            }
                            // The final record is read without consuming a tag, leaving the next
                            // tag for the outer loop.
                            newArray[i] =
                                    new TeradiciAudioCodecInfo();
                            input.readMessage(newArray[i]);
                            // The field changes only after every record in the run has parsed.
                            this.codecInfo =
                                    newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance with an empty codec list.
             */
            public static
            TeradiciAudioCodecListUpdatedEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano
                            .InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciAudioCodecListUpdatedEvent(),
                                data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static
            TeradiciAudioCodecListUpdatedEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciAudioCodecListUpdatedEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Audio device volume status Event.
         */
        public static final class
                TeradiciAudioDeviceVolumeEvent extends
                MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile TeradiciAudioDeviceVolumeEvent[] _emptyArray;
            /**
             * Lazily created zero-length array, using the same pattern.
             */
            public static TeradiciAudioDeviceVolumeEvent[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                            synchronized (
                                    InternalNano.LAZY_INIT_LOCK) {
                                    if (_emptyArray == null) {
                                            _emptyArray =
                                                    new TeradiciAudioDeviceVolumeEvent[0];
                                    }
                            }
                    }
                    return _emptyArray;
            }

            /**
             * True if capture device is muted.
             */
            public boolean micMuted;

            /**
             * True if render device is muted.
             */
            public boolean speakerMuted;

            /**
             * capture device volume level
             */
            public int micVolumeLevel;

            /**
             * render device volume level
             */
            public int speakerVolumeLevel;

            /**
             * Runs clear, so both flags start false and both levels 0.
             */
            public TeradiciAudioDeviceVolumeEvent() {
                clear();
            }

            /**
             * Both mute flags become false and both levels 0, all of which are still written.
             */
            public TeradiciAudioDeviceVolumeEvent clear() {
                micMuted = false;
                speakerMuted = false;
                micVolumeLevel = 0;
                speakerVolumeLevel = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes four fields in order, two flags then two levels, all unconditionally.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                output.writeBool(
                        1, this.micMuted);
                output.writeBool(
                        2, this.speakerMuted);
                output.writeInt32(
                        3, this.micVolumeLevel);
                output.writeInt32(
                        4, this.speakerVolumeLevel);
                super.writeTo(output);
            }

            /**
             * Defaults give 8 bytes. A level of 100 still fits in one varint byte, while 128 needs
             * two, making 9.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeBoolSize(1, this.micMuted);
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeBoolSize(2, this.speakerMuted);
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeInt32Size(3, this.micVolumeLevel);
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeInt32Size(4,
                                this.speakerVolumeLevel);
                return size;
            }

            /**
             * A plain tag loop with no range check on any field, so any int32 level is kept as
             * sent.
             */
            @Override
            public TeradiciAudioDeviceVolumeEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8: field 1, the mic mute flag.
                        case 8: {
                            this.micMuted =
                                    input.readBool();
                            break;
                        }
                        // Tag 16 = 2 << 3: field 2 as a varint, the speaker mute flag.
                        case 16: {
                            this.speakerMuted =
                                    input.readBool();
                            break;
                        }
                        // Tag 24: field 3, the mic level.
                        case 24: {
                            this.micVolumeLevel =
                                    input.readInt32();
                            break;
                        }
                        // Tag 32: field 4, the speaker level.
                        case 32: {
                            this.speakerVolumeLevel =
                                    input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance.
             */
            public static
            TeradiciAudioDeviceVolumeEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciAudioDeviceVolumeEvent(),
                                data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static
            TeradiciAudioDeviceVolumeEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciAudioDeviceVolumeEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Audio device key press Event.
         */
        public static final class
                TeradiciAudioDeviceKeyPressEvent extends
                MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile TeradiciAudioDeviceKeyPressEvent[] _emptyArray;
            /**
             * Double-checked lazy creation of the zero-length array.
             */
            public static TeradiciAudioDeviceKeyPressEvent[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                            synchronized (
                                    InternalNano.LAZY_INIT_LOCK) {
                                    if (_emptyArray == null) {
                                            _emptyArray =
                                                    new TeradiciAudioDeviceKeyPressEvent[0];
                                    }
                            }
                    }
                    return _emptyArray;
            }

            /**
             * The key that was pressed.
             */
            public int keyPressed;

            /**
             * Runs clear, so keyPressed starts at 0.
             */
            public TeradiciAudioDeviceKeyPressEvent() {
                clear();
            }

            /**
             * keyPressed 0 equals TeradiciAudioDeviceKeyPressType_OnHook, so a cleared event, or
             * one whose code was rejected on parse, reads as an on-hook press.
             */
            public TeradiciAudioDeviceKeyPressEvent clear() {
                keyPressed = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the code as stored, whether or not it is one of the listed codes.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                output.writeInt32(
                        1, this.keyPressed);
                super.writeTo(output);
            }

            /**
             * Codes 0 to 7 fit in one varint byte, so an event holding a listed code is 2 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeInt32Size(
                                1, this.keyPressed);
                return size;
            }

            /**
             * Parses field 1 through the code check below and skips every other tag.
             */
            @Override
            public TeradiciAudioDeviceKeyPressEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8: field 1. The code is consumed, then stored only if it is one of
                        // the eight key press codes 0 to 7.
                        case 8: {
                            int temp =
                                    input.readInt32();
                            // There is no default branch, so a code of 8 leaves keyPressed as it
                            // was.
                            switch (temp) {
                                case TeradiciAudioDeviceKeyPressType_OnHook:
                                case TeradiciAudioDeviceKeyPressType_OffHook:
                                case
                                        TeradiciAudioDeviceKeyPressType_OnMute:
                                case
                                        TeradiciAudioDeviceKeyPressType_OffMute:
                                case
                                        TeradiciAudioDeviceKeyPressType_VolumeUp:
                                case
                                        TeradiciAudioDeviceKeyPressType_VolumeDown:
                                case
                                        TeradiciAudioDeviceKeyPressType_Flash:
                                case
                                        TeradiciAudioDeviceKeyPressType_Other:
                                    this.keyPressed = temp;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance.
             */
            public static
            TeradiciAudioDeviceKeyPressEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano
                            .InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciAudioDeviceKeyPressEvent(),
                                data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static
            TeradiciAudioDeviceKeyPressEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciAudioDeviceKeyPressEvent()
                        .mergeFrom(input);
            }
        }

        /**
         * Audio device hook state Event.
         */
        public static final class
                TeradiciAudioDeviceHookStateEvent extends
                MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile TeradiciAudioDeviceHookStateEvent[] _emptyArray;
            /**
             * Same lazy, double-checked creation as the other events.
             */
            public static TeradiciAudioDeviceHookStateEvent[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                            synchronized (
                                    InternalNano.LAZY_INIT_LOCK) {
                                    if (_emptyArray == null) {
                                            _emptyArray =
                                                    new TeradiciAudioDeviceHookStateEvent[0];
                                    }
                            }
                    }
                    return _emptyArray;
            }

            /**
             * PhoneOnHook state.
             */
            public boolean onHook;

            /**
             * Runs clear, so onHook starts false.
             */
            public TeradiciAudioDeviceHookStateEvent() {
                clear();
            }

            /**
             * Resets onHook to false; a false value is still written.
             */
            public TeradiciAudioDeviceHookStateEvent clear() {
                onHook = false;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes onHook even when it is false.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.
                            CodedOutputByteBufferNano
                            output)
                    throws java.io.IOException {
                output.writeBool(
                        1, this.onHook);
                super.writeTo(output);
            }

            /**
             * Always 2 bytes: one tag byte and one boolean byte.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeBoolSize(1, this.onHook);
                return size;
            }

            /**
             * Stores field 1 and skips anything else.
             */
            @Override
            public TeradiciAudioDeviceHookStateEvent mergeFrom
                    (
                            com.google.protobuf
                            .nano
                            .CodedInputByteBufferNano
                                    input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf
                                    .nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8: field 1, where any nonzero varint reads as true.
                        case 8: {
                            this.onHook =
                                    input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance.
             */
            public static
            TeradiciAudioDeviceHookStateEvent parseFrom
                    (byte[] data)
                    throws
                    com.google.protobuf
                            .nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf
                        .nano.MessageNano
                        .mergeFrom(
                                new TeradiciAudioDeviceHookStateEvent(),
                                data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static
            TeradiciAudioDeviceHookStateEvent parseFrom
                    (
                            com.google.protobuf
                                    .nano
                                    .CodedInputByteBufferNano
                                    input)
                    throws
                    java.io.IOException {
                return new TeradiciAudioDeviceHookStateEvent()
                        .mergeFrom(input);
            }
        }

    }

    /**
     * Request envelope: a phone handle in field 1 and 19 optional command records in fields 2 to
     * 20, each null when absent. writeTo emits every non-null command in field order, and
     * mergeFrom allocates and merges each one as its tag arrives. Nothing here restricts an
     * envelope to one command.
     */
    final public static class TeradiciAudioApi extends MessageNano {
        /*
     * This section contains API definitions used for the teradici audio API.
     */
        private static volatile TeradiciAudioApi[] _emptyArray;
        /**
         * Lazily built zero-length array of envelopes, using the same double-checked pattern as
         * every message here.
         */
        public static TeradiciAudioApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TeradiciAudioApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The phone line to apply to the APIs below.
         */
        public int phoneHandle;

        /**
         * Requests an updated device list.
         */
        public QueryDeviceList queryDeviceList;

        /**
         * Sets the active capture device
         */
        public SetCaptureDevice setCaptureDevice;

        /**
         * Sets the active render device
         */
        public SetRenderDevice setRenderDevice;

        /**
         * Start playback of a sound file.
         */
        public PlaySound playSound;

        /**
         * Stop command, field 6; null when absent.
         */
        public StopPlaySound stopPlaySound;

        /**
         * List of audio codecs.
         */
        public QueryCodecList queryCodecList;

        /**
         * Enables or disables the given codec.
         */
        public SetCodecEnabled setCodecEnabled;

        /**
         * Mic mute command, field 9.
         */
        public SetMicMute setMicMute;

        /**
         * Speaker mute command, field 10.
         */
        public SetSpeakerMute setSpeakerMute;

        /**
         * Mic volume command, field 11.
         */
        public SetMicVolume setMicVolume;

        /**
         * Speaker volume command, field 12.
         */
        public SetSpeakerVolume setSpeakerVolume;

        /**
         * Volume query, field 13. Its record has no fields, so setting it to any instance is the
         * whole request.
         */
        public QueryDeviceVolume queryDeviceVolume;

        /**
         * Set the echo cancellation mode.
         */
        public SetEchoCancellationMode setEchoCancellationMode;

        /**
         * Set the noise suppression mode.
         */
        public SetNoiseSuppressionMode setNoiseSuppressionMode;

        /**
         * Set codec priority over other codecs.
         */
        public SetCodecPriority setCodecPriority;

        /**
         * Hook state query, field 17. It has no fields either, so only its presence is sent.
         */
        public QueryOnHook queryOnHook;

        /**
         * Hook state command, field 18.
         */
        public SetOnHook setOnHook;

        /**
         * Ringing command, field 19.
         */
        public SetRinging setRinging;

        /**
         * Field 20, another record with no fields, whose presence alone is sent.
         */
        public InitializeHid initializeHid;

        /**
         * Runs clear, so every command starts null and only phoneHandle is written by default.
         */
        public TeradiciAudioApi() {
            clear();
        }

        /**
         * Drops all 19 command references and resets phoneHandle to 0; a reused envelope sends
         * nothing from its previous use.
         */
        public TeradiciAudioApi clear() {
            phoneHandle = 0;
            queryDeviceList = null;
            setCaptureDevice = null;
            setRenderDevice = null;
            playSound = null;
            stopPlaySound = null;
            queryCodecList = null;
            setCodecEnabled = null;
            setMicMute = null;
            setSpeakerMute = null;
            setMicVolume = null;
            setSpeakerVolume = null;
            queryDeviceVolume = null;
            setEchoCancellationMode = null;
            setNoiseSuppressionMode = null;
            setCodecPriority = null;
            queryOnHook = null;
            setOnHook = null;
            setRinging = null;
            initializeHid = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes phoneHandle, then each non-null command as tag, length and body, in field order 2
         * to 20.
         */
        @Override
        public void writeTo(
                com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        output)
                throws java.io.IOException {
            // Always written, so the smallest envelope is 2 bytes.
            output.writeInt32(
                    1, this.phoneHandle);
            // From here on, each command is written only when set. A command with no fields, such
            // as queryDeviceList, still produces its tag and a zero length, which is two bytes.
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
                output.writeMessage(
                        14, this.setEchoCancellationMode);
            }
            if (this.setNoiseSuppressionMode != null) {
                output.writeMessage(
                        15, this.setNoiseSuppressionMode);
            }
            // Fields 16 to 20 have tags 130 to 162, which are above 127, so each tag takes two
            // varint bytes; computeSerializedSize counts them the same way.
            if (this.setCodecPriority != null) {
                output.writeMessage(
                        16, this.setCodecPriority);
            }
            if (this.queryOnHook != null) {
                output.writeMessage(17, this.queryOnHook);
            }
            if (this.setOnHook != null) {
                output.writeMessage(18, this.setOnHook);
            }
            if (this.setRinging != null) {
                output.writeMessage(19, this.setRinging);
            }
            if (this.initializeHid != null) {
                output.writeMessage(20, this.initializeHid);
            }
            super.writeTo(output);
        }

        /**
         * Must follow the same null checks as writeTo. phoneHandle 1 plus queryDeviceList gives 2
         * + 2 = 4 bytes. Adding initializeHid adds a two-byte tag 162 and a zero length byte, for
         * 7. A setEchoCancellationMode with role 1 and mode 2 adds 1 + 1 + 4 = 6.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            // Counted even for handle 0, matching the unconditional write.
            size +=
                    com.google.protobuf
                            .nano.CodedOutputByteBufferNano
                            .computeInt32Size(1, this.phoneHandle);
            if (this.queryDeviceList != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                2, this.queryDeviceList);
            }
            if (this.setCaptureDevice != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                3, this.setCaptureDevice);
            }
            if (this.setRenderDevice != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                4, this.setRenderDevice);
            }
            if (this.playSound != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                5, this.playSound);
            }
            if (this.stopPlaySound != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                6, this.stopPlaySound);
            }
            if (this.queryCodecList != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                7, this.queryCodecList);
            }
            if (this.setCodecEnabled != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                8, this.setCodecEnabled);
            }
            if (this.setMicMute != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                9, this.setMicMute);
            }
            if (this.setSpeakerMute != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                10, this.setSpeakerMute);
            }
            if (this.setMicVolume != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                11, this.setMicVolume);
            }
            if (this.setSpeakerVolume != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                12, this.setSpeakerVolume);
            }
            if (this.queryDeviceVolume != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                13, this.queryDeviceVolume);
            }
            if (this.setEchoCancellationMode != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                14, this.setEchoCancellationMode);
            }
            if (this.setNoiseSuppressionMode != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                15, this.setNoiseSuppressionMode);
            }
            if (this.setCodecPriority != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                16, this.setCodecPriority);
            }
            if (this.queryOnHook != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                17, this.queryOnHook);
            }
            if (this.setOnHook != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(18, this.setOnHook);
            }
            if (this.setRinging != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(19, this.setRinging);
            }
            if (this.initializeHid != null) {
                size += com.google.protobuf
                        .nano.CodedOutputByteBufferNano
                        .computeMessageSize(
                                20, this.initializeHid);
            }
            return size;
        }

        /**
         * Allocates each command on its first tag and then merges into it, so two records for the
         * same command combine, with later scalar values winning.
         */
        @Override
        public TeradiciAudioApi mergeFrom(
                com.google.protobuf
                        .nano.CodedInputByteBufferNano
                        input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf
                                .nano.WireFormatNano.parseUnknownField(
                                input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the phone handle, stored as sent.
                    case 8: {
                        this.phoneHandle =
                                input.readInt32();
                        break;
                    }
                    // Tag 18 = 2 << 3 | 2: field 2, the device list query.
                    case 18: {
                        if (this.queryDeviceList == null) {
                            this.queryDeviceList =
                                    new QueryDeviceList();
                        }
                        input.readMessage(this.queryDeviceList);
                        break;
                    }
                    // Tag 26: field 3, capture device selection.
                    case 26: {
                        if (this.setCaptureDevice == null) {
                            this.setCaptureDevice =
                                    new SetCaptureDevice();
                        }
                        input.readMessage(this.setCaptureDevice);
                        break;
                    }
                    // Tag 34: field 4, render device selection.
                    case 34: {
                        if (this.setRenderDevice == null) {
                            this.setRenderDevice =
                                    new SetRenderDevice();
                        }
                        input.readMessage(this.setRenderDevice);
                        break;
                    }
                    // Tag 42: field 5, the playback command.
                    case 42: {
                        if (this.playSound == null) {
                            this.playSound = new PlaySound();
                        }
                        input.readMessage(this.playSound);
                        break;
                    }
                    // Tag 50: field 6, the stop command.
                    case 50: {
                        if (this.stopPlaySound == null) {
                            this.stopPlaySound =
                                    new StopPlaySound();
                        }
                        input.readMessage(this.stopPlaySound);
                        break;
                    }
                    // Tag 58: field 7, the codec list query.
                    case 58: {
                        if (this.queryCodecList == null) {
                            this.queryCodecList =
                                    new QueryCodecList();
                        }
                        input.readMessage(this.queryCodecList);
                        break;
                    }
                    // Tag 66: field 8, codec enable.
                    case 66: {
                        if (this.setCodecEnabled == null) {
                            this.setCodecEnabled =
                                    new SetCodecEnabled();
                        }
                        input.readMessage(this.setCodecEnabled);
                        break;
                    }
                    // Tag 74 = 9 << 3 | 2: field 9, mic mute.
                    case 74: {
                        if (this.setMicMute == null) {
                            this.setMicMute =
                                    new SetMicMute();
                        }
                        input.readMessage(this.setMicMute);
                        break;
                    }
                    // Tag 82: field 10, speaker mute.
                    case 82: {
                        if (this.setSpeakerMute == null) {
                            this.setSpeakerMute =
                                    new SetSpeakerMute();
                        }
                        input.readMessage(this.setSpeakerMute);
                        break;
                    }
                    // Tag 90: field 11, mic volume.
                    case 90: {
                        if (this.setMicVolume == null) {
                            this.setMicVolume =
                                    new SetMicVolume();
                        }
                        input.readMessage(this.setMicVolume);
                        break;
                    }
                    // Tag 98: field 12, speaker volume.
                    case 98: {
                        if (this.setSpeakerVolume == null) {
                            this.setSpeakerVolume =
                                    new SetSpeakerVolume();
                        }
                        input.readMessage(this.setSpeakerVolume);
                        break;
                    }
                    // Tag 106: field 13, the volume query.
                    case 106: {
                        if (this.queryDeviceVolume == null) {
                            this.queryDeviceVolume =
                                    new QueryDeviceVolume();
                        }
                        input.readMessage(this.queryDeviceVolume);
                        break;
                    }
                    // Tag 114: field 14, echo cancellation mode.
                    case 114: {
                        if (this.setEchoCancellationMode == null) {
                            this.setEchoCancellationMode =
                                    new SetEchoCancellationMode();
                        }
                        input.readMessage(
                                this.setEchoCancellationMode);
                        break;
                    }
                    // Tag 122: field 15, noise suppression mode.
                    case 122: {
                        if (this.setNoiseSuppressionMode == null) {
                            this.setNoiseSuppressionMode =
                                    new SetNoiseSuppressionMode();
                        }
                        input.readMessage(
                                this.setNoiseSuppressionMode);
                        break;
                    }
                    // Tag 130 = 16 << 3 | 2: field 16, codec priority, the first field whose tag
                    // needs two bytes.
                    case 130: {
                        if (this.setCodecPriority == null) {
                            this.setCodecPriority =
                                    new SetCodecPriority();
                        }
                        input.readMessage(this.setCodecPriority);
                        break;
                    }
                    // Tag 138: field 17, the hook state query.
                    case 138: {
                        if (this.queryOnHook == null) {
                            this.queryOnHook =
                                    new QueryOnHook();
                        }
                        input.readMessage(this.queryOnHook);
                        break;
                    }
                    // Tag 146: field 18, the hook state command.
                    case 146: {
                        if (this.setOnHook == null) {
                            this.setOnHook =
                                    new SetOnHook();
                        }
                        input.readMessage(this.setOnHook);
                        break;
                    }
                    // Tag 154: field 19, ringing.
                    case 154: {
                        if (this.setRinging == null) {
                            this.setRinging =
                                    new SetRinging();
                        }
                        input.readMessage(this.setRinging);
                        break;
                    }
                    // Tag 162 = 20 << 3 | 2: field 20, the highest field number in the envelope.
                    case 162: {
                        if (this.initializeHid == null) {
                            this.initializeHid =
                                    new InitializeHid();
                        }
                        input.readMessage(this.initializeHid);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh envelope; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static TeradiciAudioApi parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TeradiciAudioApi(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static TeradiciAudioApi parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new TeradiciAudioApi().mergeFrom(input);
        }


        /**
         * Requests an updated device list.
         */
        public static final class QueryDeviceList extends MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile QueryDeviceList[] _emptyArray;
            /**
             * Lazily created zero-length array, using the same pattern.
             */
            public static QueryDeviceList[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray =
                                    new QueryDeviceList[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear, which only resets the size cache.
             */
            public QueryDeviceList() {
                clear();
            }

            /**
             * With no fields, only the size cache needs resetting.
             */
            public QueryDeviceList clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * There is no writeTo or computeSerializedSize override here, so the encoded body
             * comes only from the base class. Every tag in an incoming body reaches the default
             * branch and is skipped, so a body with extra fields still parses to the same empty
             * request.
             */
            @Override
            public QueryDeviceList mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // Unknown fields are skipped, and a false result ends the parse early.
                            if (!WireFormatNano
                                    .parseUnknownField(
                                            input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array; any well-formed content gives the same empty request.
             */
            public static QueryDeviceList parseFrom
                    (byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new QueryDeviceList(), data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static QueryDeviceList parseFrom(
                            CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new QueryDeviceList().mergeFrom(input);
            }
        }

        /**
         * Sets the active capture device
         */
        public static final class SetCaptureDevice extends MessageNano {

            /**
             * Shared empty array cache.
             */
            private static volatile SetCaptureDevice[] _emptyArray;
            /**
             * Same double-checked lazy creation.
             */
            public static SetCaptureDevice[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray =
                                    new SetCaptureDevice[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, the device id, sent and stored as any int32 with no check against a device
             * list.
             */
            public int deviceId;

            /**
             * Headset or speakerphone
             * role device
             */
            public int role;

            /**
             * Runs clear, so deviceId and role start at 0.
             */
            public SetCaptureDevice() {
                clear();
            }

            /**
             * deviceId 0 and role 0 (TeradiciAudioDeviceRole_None) are both still written.
             */
            public SetCaptureDevice clear() {
                deviceId = 0;
                role = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes both fields unconditionally; role is not checked on the way out.
             */
            @Override
            public void writeTo(
                    CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(
                        1, this.deviceId);
                output.writeInt32(
                        2, this.role);
                super.writeTo(output);
            }

            /**
             * Defaults give 4 bytes; a deviceId of 300 needs a two-byte varint, making 5.
             */
            @Override
            protected int computeSerializedSize() {
                int size =
                        super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeInt32Size(
                                1, this.deviceId);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(
                                2, this.role);
                return size;
            }

            /**
             * Stores the device id as read and filters the role.
             */
            @Override
            public SetCaptureDevice mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!WireFormatNano
                                    .parseUnknownField(
                                            input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 8: field 1, the device id.
                        case 8: {
                            this.deviceId =
                                    input.readInt32();
                            break;
                        }
                        // Tag 16 = 2 << 3: field 2, the role. The varint is consumed first, then
                        // kept only if it is 0, 1 or 2.
                        case 16: {
                            int temp =
                                    input.readInt32();
                            // A role of 3 matches no case, so the previous role stays and parsing
                            // continues.
                            switch (temp) {
                                case
                                        TeradiciAudioDeviceRole_None:
                                case
                                        TeradiciAudioDeviceRole_Headset:
                                case
                                        TeradiciAudioDeviceRole_SpeakerPhone:
                                    this.role = temp;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a whole array into a fresh instance.
             */
            public static SetCaptureDevice parseFrom
                    (byte[] data)
                    throws
                    InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(
                        new SetCaptureDevice(), data);
            }

            /**
             * Stream variant of parseFrom.
             */
            public static SetCaptureDevice parseFrom(
                            CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new SetCaptureDevice().mergeFrom(input);
            }
        }

    /**
     * Sets the active render device
     */
    public static final class SetRenderDevice extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetRenderDevice[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static SetRenderDevice[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetRenderDevice[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the render device id, stored without any lookup or check.
         */
        public int deviceId;

        /**
         * Headset or speakerphone
         */
        public int role;

        /**
         * Runs clear, so both fields start at 0.
         */
        public SetRenderDevice() {
            clear();
        }

        /**
         * Same defaults as the capture selection: id 0 and role None.
         */
        public SetRenderDevice clear() {
            deviceId = 0;
            role = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Has the same layout as SetCaptureDevice, so the envelope field number (3 or 4) is all
         * that separates the two selections.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.deviceId);
            output.writeInt32(
                    2, this.role);
            super.writeTo(output);
        }

        /**
         * Two tags, two value bytes for small values: 4 bytes at defaults.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.deviceId);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            2, this.role);
            return size;
        }

        /**
         * Filters the role the same way as the capture selection.
         */
        @Override
        public SetRenderDevice mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the device id.
                    case 8: {
                        this.deviceId =
                                input.readInt32();
                        break;
                    }
                    // Tag 16: field 2. Only the role codes 0, 1 and 2 are stored.
                    case 16: {
                        int temp =
                                input.readInt32();
                        // Any other code is read and dropped, leaving role as it was.
                        switch (temp) {
                            case
                                    TeradiciAudioDeviceRole_None:
                            case
                                    TeradiciAudioDeviceRole_Headset:
                            case
                                    TeradiciAudioDeviceRole_SpeakerPhone:
                                this.role = temp;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetRenderDevice parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetRenderDevice(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetRenderDevice parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetRenderDevice().mergeFrom(input);
        }
    }

    /**
     * Start-playback command: role in field 1, a resource string in field 2 and a repeat flag in
     * field 3. Role is checked on read, as in the device selections.
     */
    public static final class PlaySound extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile PlaySound[] _emptyArray;
        /**
         * Lazy, double-checked creation of the zero-length array.
         */
        public static PlaySound[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PlaySound[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * role
         */
        public int role;

        /**
         * Uri String
         */
        public String resourceUri;

        /**
         * repeat
         */
        public boolean repeat;

        /**
         * Runs clear, so resourceUri starts as an empty string.
         */
        public PlaySound() {
            clear();
        }

        /**
         * Role None, an empty resource string and no repeat.
         */
        public PlaySound clear() {
            role = 0;
            resourceUri = "";
            repeat = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes all three fields, including an empty resourceUri.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.role);
            // Tag 18, a length, then the UTF-8 bytes of the string.
            output.writeString(
                    2, this.resourceUri);
            output.writeBool(
                    3, this.repeat);
            super.writeTo(output);
        }

        /**
         * Defaults give 6 bytes. A 10-character ASCII resourceUri makes field 2 take 1 + 1 + 10 =
         * 12 bytes, so 16 in total.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.role);
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            2, this.resourceUri);
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            3, this.repeat);
            return size;
        }

        /**
         * Checks the role, takes the string and flag as sent, and skips other tags.
         */
        @Override
        public PlaySound mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the role, which here sits in field 1 rather than field 2.
                    // Only 0, 1 or 2 are kept.
                    case 8: {
                        int temp =
                                input.readInt32();
                        // No default branch, so an unknown role leaves the field unchanged.
                        switch (temp) {
                            case
                                    TeradiciAudioDeviceRole_None:
                            case
                                    TeradiciAudioDeviceRole_Headset:
                            case
                                    TeradiciAudioDeviceRole_SpeakerPhone:
                                this.role = temp;
                                break;
                        }
                        break;
                    }
                    // Tag 18 = 2 << 3 | 2: field 2, the resource string.
                    case 18: {
                        this.resourceUri =
                                input.readString();
                        break;
                    }
                    // Tag 24: field 3, the repeat flag; any nonzero varint reads as true.
                    case 24: {
                        this.repeat =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static PlaySound parseFrom(
                        byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new PlaySound(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static PlaySound parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new PlaySound().mergeFrom(input);
        }
    }

    /**
     * Stop command holding one sound handle in field 1. It has the same wire layout as the two
     * sound notifications, so bytes of one parse as the other.
     */
    public static final class StopPlaySound extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile StopPlaySound[] _emptyArray;
        /**
         * Same lazy creation under the shared lock.
         */
        public static StopPlaySound[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new StopPlaySound[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the handle of the sound to stop, sent as any int32.
         */
        public int soundHandle;

        /**
         * Runs clear, so the handle starts at 0.
         */
        public StopPlaySound() {
            clear();
        }

        /**
         * Resets the handle to 0, which is still written.
         */
        public StopPlaySound clear() {
            soundHandle = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes field 1 unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.soundHandle);
            super.writeTo(output);
        }

        /**
         * 2 bytes for handles 0 to 127, more for larger ones, 11 for negative ones.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.soundHandle);
            return size;
        }

        /**
         * Keeps the last field-1 value and skips other tags.
         */
        @Override
        public StopPlaySound mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, stored with no check.
                    case 8: {
                        this.soundHandle =
                                input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static StopPlaySound parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new StopPlaySound(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static StopPlaySound parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new StopPlaySound().mergeFrom(input);
        }
    }

    /**
     * List of audio codecs.
     */
    public static final class QueryCodecList extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile QueryCodecList[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static QueryCodecList[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new QueryCodecList[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear; there are no fields to reset.
         */
        public QueryCodecList() {
            clear();
        }

        /**
         * Only the size cache is reset.
         */
        public QueryCodecList clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Has no writeTo or size override, so only its presence in envelope field 7 carries
         * meaning; any incoming body is skipped field by field.
         */
        @Override
        public QueryCodecList mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Skips each unknown field; a false result ends the parse.
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into an empty request.
         */
        public static QueryCodecList parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new QueryCodecList(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static QueryCodecList parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new QueryCodecList().mergeFrom(input);
        }
    }

    /**
     * Enables or disables the given codec.
     */
    public static final class SetCodecEnabled extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetCodecEnabled[] _emptyArray;
        /**
         * Same double-checked creation.
         */
        public static SetCodecEnabled[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetCodecEnabled[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the codec id, meant to match TeradiciAudioCodecInfo.id but not checked against
         * any list here.
         */
        public int codecId;

        /**
         * Field 2, the flag to apply to that codec.
         */
        public boolean enabled;

        /**
         * Runs clear, so codecId is 0 and enabled is false.
         */
        public SetCodecEnabled() {
            clear();
        }

        /**
         * Zeroes both fields; a cleared command still encodes as codec 0 with enabled false.
         */
        public SetCodecEnabled clear() {
            codecId = 0;
            enabled = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the id then the flag, both unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.codecId);
            output.writeBool(
                    2, this.enabled);
            super.writeTo(output);
        }

        /**
         * Defaults give 4 bytes: two tags, a one-byte id and a one-byte flag.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.codecId);
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            2, this.enabled);
            return size;
        }

        /**
         * Stores the id and flag as read and skips other tags.
         */
        @Override
        public SetCodecEnabled mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the codec id.
                    case 8: {
                        this.codecId =
                                input.readInt32();
                        break;
                    }
                    // Tag 16 = 2 << 3: field 2 as a varint, the flag.
                    case 16: {
                        this.enabled =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetCodecEnabled parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetCodecEnabled(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetCodecEnabled parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetCodecEnabled().mergeFrom(input);
        }
    }

    /**
     * Command that assigns a priority to one codec: codec id in field 1, priority in field 2, both
     * plain int32 values.
     */
    public static final class SetCodecPriority extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetCodecPriority[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static SetCodecPriority[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetCodecPriority[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the codec id, not checked against the codec list.
         */
        public int codecId;

        /**
         * Field 2, the priority, taken as any int32; a negative value costs ten varint bytes.
         */
        public int priority;

        /**
         * Runs clear, so both fields start at 0.
         */
        public SetCodecPriority() {
            clear();
        }

        /**
         * Both values reset to 0, which is still written.
         */
        public SetCodecPriority clear() {
            codecId = 0;
            priority = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the id then the priority, unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.codecId);
            output.writeInt32(
                    2, this.priority);
            super.writeTo(output);
        }

        /**
         * Defaults give 4 bytes; a priority of -1 makes field 2 take 11 bytes, for 13 in total.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.codecId);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            2, this.priority);
            return size;
        }

        /**
         * Stores both ints as read; no ordering or range rule is applied.
         */
        @Override
        public SetCodecPriority mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the codec id.
                    case 8: {
                        this.codecId =
                                input.readInt32();
                        break;
                    }
                    // Tag 16: field 2, the priority.
                    case 16: {
                        this.priority =
                                input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetCodecPriority parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetCodecPriority(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetCodecPriority parseFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetCodecPriority().mergeFrom(input);
        }
    }

    /**
     * Single-flag command in field 1. It has the same layout as SetSpeakerMute, SetOnHook and
     * SetRinging, so only the envelope field number (9 here) says which control it targets.
     */
    public static final class SetMicMute extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetMicMute[] _emptyArray;
        /**
         * Same lazy creation pattern.
         */
        public static SetMicMute[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SetMicMute[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the mute flag for the capture side.
         */
        public boolean enabled;

        /**
         * Runs clear, so the flag starts false.
         */
        public SetMicMute() {
            clear();
        }

        /**
         * Resets the flag to false, which is still written.
         */
        public SetMicMute clear() {
            enabled = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the flag even when false.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeBool(
                    1, this.enabled);
            super.writeTo(output);
        }

        /**
         * Always 2 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            1, this.enabled);
            return size;
        }

        /**
         * Keeps the last field-1 value; any nonzero varint reads as true.
         */
        @Override
        public SetMicMute mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1 as a varint.
                    case 8: {
                        this.enabled =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetMicMute parseFrom(
                        byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetMicMute(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetMicMute parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetMicMute().mergeFrom(input);
        }
    }

    public static final class SetSpeakerMute extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetSpeakerMute[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static SetSpeakerMute[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetSpeakerMute[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Whether speaker mute is enabled.
         */
        public boolean enabled;

        /**
         * Runs clear, so the flag starts false.
         */
        public SetSpeakerMute() {
            clear();
        }

        /**
         * Resets the flag to false.
         */
        public SetSpeakerMute clear() {
            enabled = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes field 1 unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeBool(
                    1, this.enabled);
            super.writeTo(output);
        }

        /**
         * Always 2 bytes: one tag byte and one value byte.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            1, this.enabled);
            return size;
        }

        /**
         * Stores the last field-1 flag and skips other tags.
         */
        @Override
        public SetSpeakerMute mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, where any nonzero value reads as true.
                    case 8: {
                        this.enabled =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetSpeakerMute parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetSpeakerMute(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetSpeakerMute parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetSpeakerMute().mergeFrom(input);
        }
    }

    /**
     * Capture level command with one int32 in field 1 and no range check on either side.
     */
    public static final class SetMicVolume extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetMicVolume[] _emptyArray;
        /**
         * Double-checked creation under the shared lock.
         */
        public static SetMicVolume[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetMicVolume[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Volume level
         */
        public int level;

        /**
         * Runs clear, so the level starts at 0.
         */
        public SetMicVolume() {
            clear();
        }

        /**
         * Level 0 is still written, so a cleared command sets the level to 0 rather than leaving
         * it unchanged.
         */
        public SetMicVolume clear() {
            level = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes field 1 unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.level);
            super.writeTo(output);
        }

        /**
         * 2 bytes for levels 0 to 127, 3 for 128 to 16383, and 11 for negative values.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.level);
            return size;
        }

        /**
         * Stores the last level read, whatever its value.
         */
        @Override
        public SetMicVolume mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the level.
                    case 8: {
                        this.level =
                                input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetMicVolume parseFrom(
                        byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetMicVolume(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetMicVolume parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetMicVolume().mergeFrom(input);
        }
    }

    /**
     * Render level command, laid out like SetMicVolume; the two differ only in envelope field
     * number, 12 against 11.
     */
    public static final class SetSpeakerVolume extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetSpeakerVolume[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static SetSpeakerVolume[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetSpeakerVolume[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Volume level
         */
        public int level;

        /**
         * Runs clear, so the level starts at 0.
         */
        public SetSpeakerVolume() {
            clear();
        }

        /**
         * Resets the level to 0, which is still sent.
         */
        public SetSpeakerVolume clear() {
            level = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the level unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.level);
            super.writeTo(output);
        }

        /**
         * A level of 100 gives 2 bytes and 200 gives 3.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.level);
            return size;
        }

        /**
         * Keeps the last field-1 value with no range check.
         */
        @Override
        public SetSpeakerVolume mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the level.
                    case 8: {
                        this.level =
                                input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetSpeakerVolume parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetSpeakerVolume(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetSpeakerVolume parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetSpeakerVolume().mergeFrom(input);
        }
    }

    /**
     * Volume status query with no fields; only its presence in envelope field 13 is sent.
     */
    public static final class QueryDeviceVolume
            extends
            MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile QueryDeviceVolume[] _emptyArray;
        /**
         * Same lazy creation pattern.
         */
        public static QueryDeviceVolume[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new QueryDeviceVolume[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear; only the size cache is reset.
         */
        public QueryDeviceVolume() {
            clear();
        }

        /**
         * With no fields, only the cached size is reset.
         */
        public QueryDeviceVolume clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Every tag in the body is skipped, so any well-formed body parses to the same request.
         */
        @Override
        public QueryDeviceVolume mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Skips unknown fields; a false result returns early.
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into an empty request.
         */
        public static QueryDeviceVolume parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new QueryDeviceVolume(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static QueryDeviceVolume parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new QueryDeviceVolume()
                    .mergeFrom(input);
        }
    }

    /**
     * Set the echo cancellation mode.
     */
    public static final class
            SetEchoCancellationMode extends
            MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetEchoCancellationMode[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static SetEchoCancellationMode[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetEchoCancellationMode[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the role the mode applies to; checked against the role codes on read.
         */
        public int role;

        /**
         * Field 2, the echo cancellation code; only 0 to 6 survive parsing.
         */
        public int mode;

        /**
         * Runs clear, so role and mode start at 0, meaning None for both.
         */
        public SetEchoCancellationMode() {
            clear();
        }

        /**
         * Role None and mode None; both are still written.
         */
        public SetEchoCancellationMode clear() {
            role = 0;
            mode = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes role then mode with no check, so an out-of-list mode is sent but dropped by the
         * reader.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.role);
            output.writeInt32(
                    2, this.mode);
            super.writeTo(output);
        }

        /**
         * Defaults give 4 bytes, and any listed codes keep it at 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.role);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mode);
            return size;
        }

        /**
         * Parses role and mode, each through its own code list, and skips other tags.
         */
        @Override
        public SetEchoCancellationMode mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the role. Kept only when it is 0, 1 or 2.
                    case 8: {
                        int temp =
                                input.readInt32();
                        // Unknown roles fall through, leaving role as it was.
                        switch (temp) {
                            case
                                    TeradiciAudioDeviceRole_None:
                            case
                                    TeradiciAudioDeviceRole_Headset:
                            case
                                    TeradiciAudioDeviceRole_SpeakerPhone:
                                this.role = temp;
                                break;
                        }
                        break;
                    }
                    // Tag 16: field 2, the mode. Accepts the seven echo codes 0 to 6.
                    case 16: {
                        int temp =
                                input.readInt32();
                        // A mode of 7 matches no case, so mode keeps its previous value.
                        switch (temp) {
                            case
                                    TeradiciEchoCancellationMode_None:
                            case
                                    TeradiciEchoCancellationMode_AggressiveEchoCancellation:
                            case
                                    TeradiciEchoCancellationMode_DefaultEchoCancellation:
                            case
                                    TeradiciEchoCancellationMode_LoudSpeakerphoneEchoSuppression:
                            case
                                    TeradiciEchoCancellationMode_SpeakerphoneEchoSuppression:
                            case
                                    TeradiciEchoCancellationMode_LoudEarpieceEchoSuppression:
                            case
                                    TeradiciEchoCancellationMode_EarpieceEchoSuppression:
                                this.mode = temp;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static
        SetEchoCancellationMode parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetEchoCancellationMode(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static
        SetEchoCancellationMode parseFrom
                (
                        CodedInputByteBufferNano input)
                throws
                java.io.IOException {
            return new SetEchoCancellationMode()
                    .mergeFrom(input);
        }
    }

    /**
     * Set the noise Suppression mode options.
     */
    public static final class
            SetNoiseSuppressionMode extends
            MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetNoiseSuppressionMode[] _emptyArray;
        /**
         * Same double-checked creation.
         */
        public static SetNoiseSuppressionMode[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetNoiseSuppressionMode[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the role, using the same code list as the other role fields.
         */
        public int role;

        /**
         * Field 2, the noise suppression code; only 0 to 4 survive parsing.
         */
        public int mode;

        /**
         * Runs clear, so both fields start at 0.
         */
        public SetNoiseSuppressionMode() {
            clear();
        }

        /**
         * Role None and mode None; both are still written.
         */
        public SetNoiseSuppressionMode clear() {
            role = 0;
            mode = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Has the same two-int layout as SetEchoCancellationMode; only the mode check on read and
         * the envelope field (15 against 14) differ.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1, this.role);
            output.writeInt32(2, this.mode);
            super.writeTo(output);
        }

        /**
         * Defaults give 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1, this.role);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.mode);
            return size;
        }

        /**
         * Parses role and mode through their code lists and skips other tags.
         */
        @Override
        public SetNoiseSuppressionMode mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, the role, kept only for 0, 1 or 2.
                    case 8: {
                        int temp =
                                input.readInt32();
                        // Other role codes leave the field unchanged.
                        switch (temp) {
                            case
                                    TeradiciAudioDeviceRole_None:
                            case
                                    TeradiciAudioDeviceRole_Headset:
                            case
                                    TeradiciAudioDeviceRole_SpeakerPhone:
                                this.role = temp;
                                break;
                        }
                        break;
                    }
                    // Tag 16: field 2, checked against the five noise codes. A mode of 5, valid
                    // for echo cancellation, is dropped here.
                    case 16: {
                        int temp =
                                input.readInt32();
                        // No default branch, so mode keeps its earlier value for any code outside
                        // 0 to 4.
                        switch (temp) {
                            case
                                    TeradiciNoiseSuppressionMode_None:
                            case
                                    TeradiciNoiseSuppressionMode_Low:
                            case
                                    TeradiciNoiseSuppressionMode_Moderate:
                            case
                                    TeradiciNoiseSuppressionMode_High:
                            case
                                    TeradiciNoiseSuppressionMode_VeryHigh:
                                this.mode = temp;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static
        SetNoiseSuppressionMode parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetNoiseSuppressionMode(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static
        SetNoiseSuppressionMode parseFrom
                (
                        CodedInputByteBufferNano input)
                throws
                java.io.IOException {
            return new SetNoiseSuppressionMode()
                    .mergeFrom(input);
        }
    }

    /**
     * Hook state query with no fields; only its presence in envelope field 17 is sent.
     */
    public static final class QueryOnHook
            extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile QueryOnHook[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static QueryOnHook[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new QueryOnHook[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear; only the cached size is reset.
         */
        public QueryOnHook() {
            clear();
        }

        /**
         * With no fields, only the size cache needs resetting.
         */
        public QueryOnHook clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Skips every tag in its body, so the result is always the same empty request.
         */
        @Override
        public QueryOnHook mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped; a false result ends the parse.
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into an empty request.
         */
        public static QueryOnHook parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new QueryOnHook(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static QueryOnHook parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new QueryOnHook().mergeFrom(input);
        }
    }

    /**
     * Single-flag command for the hook state, envelope field 18; same layout as the hook state
     * notification.
     */
    public static final class SetOnHook
            extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetOnHook[] _emptyArray;
        /**
         * Same lazy creation pattern.
         */
        public static SetOnHook[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetOnHook[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the requested hook state.
         */
        public boolean onHook;

        /**
         * Runs clear, so onHook starts false.
         */
        public SetOnHook() {
            clear();
        }

        /**
         * Resets the flag to false, which is still written, so a cleared command requests off-hook
         * rather than nothing.
         */
        public SetOnHook clear() {
            onHook = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the flag unconditionally.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeBool(
                    1, this.onHook);
            super.writeTo(output);
        }

        /**
         * Always 2 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            1, this.onHook);
            return size;
        }

        /**
         * Keeps the last field-1 flag; any nonzero value reads as true.
         */
        @Override
        public SetOnHook mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1 as a varint.
                    case 8: {
                        this.onHook =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetOnHook parseFrom(
                        byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetOnHook(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetOnHook parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetOnHook().mergeFrom(input);
        }
    }

    /**
     * Single-flag ringing command, envelope field 19.
     */
    public static final class SetRinging
            extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile SetRinging[] _emptyArray;
        /**
         * Double-checked creation under the shared lock.
         */
        public static SetRinging[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new SetRinging[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, the ringing flag.
         */
        public boolean ringingOn;

        /**
         * Runs clear, so ringingOn starts false.
         */
        public SetRinging() {
            clear();
        }

        /**
         * Resets the flag to false; the false value is still sent.
         */
        public SetRinging clear() {
            ringingOn = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes field 1 even when false.
         */
        @Override
        public void writeTo(
                CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeBool(
                    1, this.ringingOn);
            super.writeTo(output);
        }

        /**
         * Always 2 bytes: tag and one value byte.
         */
        @Override
        protected int computeSerializedSize() {
            int size =
                    super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            1, this.ringingOn);
            return size;
        }

        /**
         * Stores the last field-1 flag read.
         */
        @Override
        public SetRinging mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8: field 1, where any nonzero varint reads as true.
                    case 8: {
                        this.ringingOn =
                                input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into a fresh instance.
         */
        public static SetRinging parseFrom(
                        byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new SetRinging(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static SetRinging parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new SetRinging().mergeFrom(input);
        }
    }

    /**
     * Request with no fields, sent as envelope field 20. Its tag 162 takes two bytes, so setting
     * it adds 3 bytes to the envelope.
     */
    public static final class InitializeHid
            extends MessageNano {

        /**
         * Shared empty array cache.
         */
        private static volatile InitializeHid[] _emptyArray;
        /**
         * Lazily built zero-length array.
         */
        public static InitializeHid[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray =
                                new InitializeHid[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear; only the size cache is reset.
         */
        public InitializeHid() {
            clear();
        }

        /**
         * No fields to reset, only the cached size.
         */
        public InitializeHid clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Skips every tag in the body, so any well-formed body yields the same empty request.
         */
        @Override
        public InitializeHid mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped; a false result returns early.
                        if (!WireFormatNano
                                .parseUnknownField(
                                        input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole array into an empty request.
         */
        public static InitializeHid parseFrom
                (byte[] data)
                throws
                InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(
                    new InitializeHid(), data);
        }

        /**
         * Stream variant of parseFrom.
         */
        public static InitializeHid parseFrom(
                        CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new InitializeHid().mergeFrom(input);
        }
    }
}
}
