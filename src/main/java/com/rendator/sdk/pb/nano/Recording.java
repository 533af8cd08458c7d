/*
 * Defines the recording module's wire messages as nano protobuf classes. RecordingApi carries a
 * phone handle plus any of six command sub-messages, and RecordingEvents carries phone and
 * recorder handles plus a stopped-event sub-message. Every class follows the same cycle: clear()
 * resets fields to their defaults, writeTo and computeSerializedSize must agree field for field on
 * what is emitted, and mergeFrom reads tagged fields until the input ends. A tag is the field
 * number shifted left three bits and ORed with the wire type, so each case label in mergeFrom maps
 * directly to one field below.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Recording module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Recording {
    /**
     * Request envelope addressed by phoneHandle. Each command is a nullable sub-message, and
     * nothing here limits how many are set at once: writeTo emits every non-null command in field
     * order 2 to 7, and a reader receives all of them.
     */
    public static final class RecordingApi extends MessageNano {
        /**
         * Field 1. The default 0 is never written, so a receiver cannot tell a handle of 0 from
         * one that was never set.
         */
        public int phoneHandle;
        /**
         * Fields 2 to 7 are the commands. Null means absent, and nothing at all is written for a
         * null command.
         */
        public RecordingApi.AudioRecorderCreate audioRecorderCreate;
        public RecordingApi.RecorderAddConversation recorderAddConversation;
        public RecordingApi.RecorderRemoveConversation recorderRemoveConversation;
        public RecordingApi.RecorderStart recorderStart;
        public RecordingApi.RecorderPause recorderPause;
        public RecordingApi.RecorderDestroy recorderDestroy;

        public RecordingApi() {
            clear();
        }

        public RecordingApi clear() {
            phoneHandle = 0;
            audioRecorderCreate = null;
            recorderAddConversation = null;
            recorderRemoveConversation = null;
            recorderStart = null;
            recorderPause = null;
            recorderDestroy = null;
            // The value -1 marks the cached size as stale, so MessageNano's getSerializedSize
            // recomputes it. Clearing must reset it because every field that affects the size has
            // just changed.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in ascending field number, each only when it differs from its
            // default. For phoneHandle 5 this writes tag byte 0x08 and then 0x05. A negative
            // handle is sign-extended by writeInt32 to a 10-byte varint, which is 11 bytes with
            // the tag.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (audioRecorderCreate != null) {
                // writeMessage puts the child's length before its bytes and takes that length from
                // the child's serialized size. Each child's computeSerializedSize must therefore
                // match exactly what its writeTo emits.
                output.writeMessage(2, audioRecorderCreate);
            }
            if (recorderAddConversation != null) {
                output.writeMessage(3, recorderAddConversation);
            }
            if (recorderRemoveConversation != null) {
                output.writeMessage(4, recorderRemoveConversation);
            }
            if (recorderStart != null) {
                output.writeMessage(5, recorderStart);
            }
            if (recorderPause != null) {
                output.writeMessage(6, recorderPause);
            }
            if (recorderDestroy != null) {
                output.writeMessage(7, recorderDestroy);
            }
            // Lets the base class append its own output after the declared fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo condition for condition. If a field were written but not counted
            // here, the length prefix a parent writes for this message would be wrong and every
            // later field in the stream would be misread.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (audioRecorderCreate != null) {
                // computeMessageSize counts the tag, the length varint and the body. An
                // AudioRecorderCreate with an empty path still costs 2 bytes: tag 0x12 and length
                // 0.
                size += CodedOutputByteBufferNano.computeMessageSize(2, audioRecorderCreate);
            }
            if (recorderAddConversation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, recorderAddConversation);
            }
            if (recorderRemoveConversation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, recorderRemoveConversation);
            }
            if (recorderStart != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, recorderStart);
            }
            if (recorderPause != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, recorderPause);
            }
            if (recorderDestroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, recorderDestroy);
            }
            return size;
        }

        @Override
        public RecordingApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Loops until readTag returns 0, which happens at the end of the input or at the end
            // of the length limit set for a nested message. Scalars are overwritten, so the last
            // occurrence wins. Sub-messages that are already present are merged into rather than
            // replaced.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped, so data written with extra fields still
                        // parses. parseUnknownField returns false on an end-group tag, and this
                        // message then ends.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0 (varint): 1 << 3 | 0. If field 1 arrives
                    // with any other wire type, its tag differs, it falls to the default branch
                    // and it is skipped.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2 (length-delimited): 2 << 3 | 2 = 18. The
                    // cases below follow the same pattern, 26, 34, 42, 50 and 58 for fields 3 to
                    // 7.
                    case 18: {
                        // Reuses an existing child, so a second occurrence of field 2 merges its
                        // fields into the first.
                        if (audioRecorderCreate == null) {
                            audioRecorderCreate = new RecordingApi.AudioRecorderCreate();
                        }
                        // readMessage sets a length limit for the child, so the child's mergeFrom
                        // sees readTag return 0 at its end and control comes back to this loop.
                        input.readMessage(audioRecorderCreate);
                        break;
                    }
                    case 26: {
                        if (recorderAddConversation == null) {
                            recorderAddConversation = new RecordingApi.RecorderAddConversation();
                        }
                        input.readMessage(recorderAddConversation);
                        break;
                    }
                    case 34: {
                        if (recorderRemoveConversation == null) {
                            recorderRemoveConversation = new RecordingApi.RecorderRemoveConversation();
                        }
                        input.readMessage(recorderRemoveConversation);
                        break;
                    }
                    case 42: {
                        if (recorderStart == null) {
                            recorderStart = new RecordingApi.RecorderStart();
                        }
                        input.readMessage(recorderStart);
                        break;
                    }
                    case 50: {
                        if (recorderPause == null) {
                            recorderPause = new RecordingApi.RecorderPause();
                        }
                        input.readMessage(recorderPause);
                        break;
                    }
                    case 58: {
                        if (recorderDestroy == null) {
                            recorderDestroy = new RecordingApi.RecorderDestroy();
                        }
                        input.readMessage(recorderDestroy);
                        break;
                    }
                }
            }
        }

        public static RecordingApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Starts from a fresh instance, so no earlier state leaks in. Malformed bytes surface
            // as InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new RecordingApi(), data);
        }

        public static RecordingApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Consumes the stream up to its end or its current limit.
            return new RecordingApi().mergeFrom(input);
        }

        /**
         * Carries the target file path as field 1. The empty default is not sent.
         */
        public static final class AudioRecorderCreate extends MessageNano {
            public String filePath;

            public AudioRecorderCreate() {
                clear();
            }

            public AudioRecorderCreate clear() {
                // filePath must stay non-null, because writeTo and computeSerializedSize both call
                // equals on it.
                filePath = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An empty path is left out entirely, and the receiver then reads the default
                // empty string.
                if (!filePath.equals("")) {
                    output.writeString(1, filePath);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!filePath.equals("")) {
                    // computeStringSize counts the tag, the length varint and the UTF-8 bytes. A
                    // 10-character ASCII path gives 1 + 1 + 10 = 12 bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(1, filePath);
                }
                return size;
            }

            @Override
            public AudioRecorderCreate mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1 as length-delimited: 1 << 3 | 2.
                        case 10: {
                            filePath = input.readString();
                            break;
                        }
                    }
                }
            }

            public static AudioRecorderCreate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioRecorderCreate(), data);
            }

            public static AudioRecorderCreate parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AudioRecorderCreate().mergeFrom(input);
            }
        }

        /**
         * Pairs a recorder handle (field 1) with a SIP conversation handle (field 2). Either one
         * left at 0 is omitted on the wire.
         */
        public static final class RecorderAddConversation extends MessageNano {
            public int recorderHandle;
            public int sipConversationHandle;

            public RecorderAddConversation() {
                clear();
            }

            public RecorderAddConversation clear() {
                recorderHandle = 0;
                sipConversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // The recorder handle is written before the conversation handle, matching the
                // order in computeSerializedSize.
                if (recorderHandle != 0) {
                    output.writeInt32(1, recorderHandle);
                }
                if (sipConversationHandle != 0) {
                    output.writeInt32(2, sipConversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (recorderHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, recorderHandle);
                }
                if (sipConversationHandle != 0) {
                    // Two small handles such as 3 and 7 cost 2 bytes each, 4 bytes in total.
                    size += CodedOutputByteBufferNano.computeInt32Size(2, sipConversationHandle);
                }
                return size;
            }

            @Override
            public RecorderAddConversation mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            recorderHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2 as a varint: 2 << 3 | 0.
                        case 16: {
                            sipConversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RecorderAddConversation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecorderAddConversation(), data);
            }

            public static RecorderAddConversation parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RecorderAddConversation().mergeFrom(input);
            }
        }

        /**
         * Has the same fields and tags as RecorderAddConversation. On the wire only the
         * RecordingApi field that holds it, 4 instead of 3, tells the two apart.
         */
        public static final class RecorderRemoveConversation extends MessageNano {
            public int recorderHandle;
            public int sipConversationHandle;

            public RecorderRemoveConversation() {
                clear();
            }

            public RecorderRemoveConversation clear() {
                recorderHandle = 0;
                sipConversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // The encoding is the same as in RecorderAddConversation, so the two sizes and
                // writers must change together if the fields change.
                if (recorderHandle != 0) {
                    output.writeInt32(1, recorderHandle);
                }
                if (sipConversationHandle != 0) {
                    output.writeInt32(2, sipConversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (recorderHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, recorderHandle);
                }
                if (sipConversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, sipConversationHandle);
                }
                return size;
            }

            @Override
            public RecorderRemoveConversation mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // A repeated field 1 overwrites the earlier value.
                            recorderHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            sipConversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RecorderRemoveConversation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecorderRemoveConversation(), data);
            }

            public static RecorderRemoveConversation parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RecorderRemoveConversation().mergeFrom(input);
            }
        }

        /**
         * Command with a single handle. RecorderStart, RecorderPause and RecorderDestroy encode
         * identically and are distinguished only by their field number in RecordingApi: 5, 6 and
         * 7.
         */
        public static final class RecorderStart extends MessageNano {
            public int recorderHandle;

            public RecorderStart() {
                clear();
            }

            public RecorderStart clear() {
                recorderHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // With recorderHandle 0 this writes nothing, but the parent still sends the tag
                // and a zero length, so the command remains present.
                if (recorderHandle != 0) {
                    output.writeInt32(1, recorderHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (recorderHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, recorderHandle);
                }
                return size;
            }

            @Override
            public RecorderStart mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // A varint that does not fit in 32 bits is truncated by readInt32 to
                            // its low 32 bits.
                            recorderHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RecorderStart parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecorderStart(), data);
            }

            public static RecorderStart parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RecorderStart().mergeFrom(input);
            }
        }

        /**
         * Holds the handle of the recorder to pause and is encoded exactly like RecorderStart.
         */
        public static final class RecorderPause extends MessageNano {
            public int recorderHandle;

            public RecorderPause() {
                clear();
            }

            public RecorderPause clear() {
                recorderHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (recorderHandle != 0) {
                    output.writeInt32(1, recorderHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (recorderHandle != 0) {
                    // A handle of 1 adds 2 bytes. A handle at or above 128 needs a second varint
                    // byte, so 128 adds 3.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, recorderHandle);
                }
                return size;
            }

            @Override
            public RecorderPause mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            recorderHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RecorderPause parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecorderPause(), data);
            }

            public static RecorderPause parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RecorderPause().mergeFrom(input);
            }
        }

        /**
         * Holds the handle of the recorder to destroy and has the same single-field layout as
         * RecorderStart and RecorderPause.
         */
        public static final class RecorderDestroy extends MessageNano {
            public int recorderHandle;

            public RecorderDestroy() {
                clear();
            }

            public RecorderDestroy clear() {
                recorderHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Omitted at 0, so a destroy command for handle 0 reaches the receiver as an empty
                // message.
                if (recorderHandle != 0) {
                    output.writeInt32(1, recorderHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (recorderHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, recorderHandle);
                }
                return size;
            }

            @Override
            public RecorderDestroy mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            recorderHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RecorderDestroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecorderDestroy(), data);
            }

            public static RecorderDestroy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RecorderDestroy().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope. The phone and recorder handles identify the source, and a non-null
     * recordingStopped marks that the stopped event occurred.
     */
    public static final class RecordingEvents extends MessageNano {
        public int phoneHandle;
        public int recorderHandle;
        public RecordingEvents.RecordingStoppedEvent recordingStopped;

        public RecordingEvents() {
            clear();
        }

        public RecordingEvents clear() {
            // Resets the event to the state with no event set, so a reused instance does not keep
            // a stale stopped marker.
            phoneHandle = 0;
            recorderHandle = 0;
            recordingStopped = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (recorderHandle != 0) {
                // Tag 0x10 is field 2 as a varint.
                output.writeInt32(2, recorderHandle);
            }
            if (recordingStopped != null) {
                // The stopped event has no fields, so its presence is carried only by this tag
                // 0x1A and a zero length, 2 bytes in all. Null means no stopped event.
                output.writeMessage(3, recordingStopped);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (recorderHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, recorderHandle);
            }
            if (recordingStopped != null) {
                // Adds 2 for a present stopped event. With phoneHandle 1 and recorderHandle 2 as
                // well, the total is 2 + 2 + 2 = 6 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(3, recordingStopped);
            }
            return size;
        }

        @Override
        public RecordingEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // A later field 1 replaces an earlier one.
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        recorderHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. Reusing an existing instance keeps the
                    // event present however many times it appears.
                    case 26: {
                        if (recordingStopped == null) {
                            recordingStopped = new RecordingEvents.RecordingStoppedEvent();
                        }
                        input.readMessage(recordingStopped);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a new RecordingEvents from one complete byte array.
         */
        public static RecordingEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RecordingEvents(), data);
        }

        public static RecordingEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new RecordingEvents().mergeFrom(input);
        }

        /**
         * Has no fields and does not override writeTo or computeSerializedSize, so its serialized
         * form is whatever the base class produces. Its meaning lies only in being present in the
         * parent.
         */
        public static final class RecordingStoppedEvent extends MessageNano {
            public RecordingStoppedEvent() {
                clear();
            }

            public RecordingStoppedEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public RecordingStoppedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // Every tag is unknown here, so all content is skipped until the end
                            // of its length-limited region.
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static RecordingStoppedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RecordingStoppedEvent(), data);
            }

            public static RecordingStoppedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Reads from the given stream into a fresh instance.
                return new RecordingStoppedEvent().mergeFrom(input);
            }
        }
    }
}
