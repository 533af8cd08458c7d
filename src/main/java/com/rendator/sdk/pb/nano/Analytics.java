/*
 * Defines nano protobuf messages for an analytics request envelope and an analytics event header.
 * AnalyticsApi carries a phone handle and optional sub-requests (Open, SendReport and three stats
 * setters), each keyed by a server handle. The stats setters nest the field-less stats messages,
 * and Open nests AnalyticsSettings and GeneralStats. Every message follows the same cycle: clear()
 * resets fields and the cached size, writeTo and computeSerializedSize must emit and count exactly
 * the same fields under the same conditions, and mergeFrom reads tags until end of input, skipping
 * those it does not know. AnalyticsEvents is a separate flat message holding two handles.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Analytics module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Analytics {
    /**
     * Declares no fields: it inherits writeTo and computeSerializedSize, and its mergeFrom skips
     * every tag, so any content found on the wire is consumed and dropped.
     */
    public static final class AnalyticsSettings extends MessageNano {
        public AnalyticsSettings() {
            clear();
        }

        public AnalyticsSettings clear() {
            // Setting cachedSize to -1 marks the size as not yet computed, so the next
            // getSerializedSize() call recomputes it instead of returning a stale value.
            cachedSize = -1;
            return this;
        }

        @Override
        public AnalyticsSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Loops until readTag returns 0, which the nano input does at the end of the buffer or
            // at the limit set for an enclosing embedded message.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips the field's bytes according to the tag's wire
                        // type; it returns false on an end-group tag, which also ends this
                        // message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException for malformed bytes; an empty array yields a
         * message with nothing set.
         */
        public static AnalyticsSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnalyticsSettings(), data);
        }

        /**
         * Parses until the input reports end, leaving the stream positioned after the consumed
         * bytes.
         */
        public static AnalyticsSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AnalyticsSettings().mergeFrom(input);
        }
    }

    /**
     * Same field-less shape as AnalyticsSettings; it appears as Open's general sub-message.
     */
    public static final class GeneralStats extends MessageNano {
        public GeneralStats() {
            clear();
        }

        public GeneralStats clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public GeneralStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static GeneralStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GeneralStats(), data);
        }

        public static GeneralStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new GeneralStats().mergeFrom(input);
        }
    }

    /**
     * Field-less; carried as the stats payload of SetPresenceStats.
     */
    public static final class PresenceStats extends MessageNano {
        public PresenceStats() {
            clear();
        }

        public PresenceStats clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public PresenceStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static PresenceStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PresenceStats(), data);
        }

        public static PresenceStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new PresenceStats().mergeFrom(input);
        }
    }

    /**
     * Field-less; carried as the stats payload of SetProvisioningStats.
     */
    public static final class ProvisioningStats extends MessageNano {
        public ProvisioningStats() {
            clear();
        }

        public ProvisioningStats clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public ProvisioningStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static ProvisioningStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisioningStats(), data);
        }

        public static ProvisioningStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ProvisioningStats().mergeFrom(input);
        }
    }

    /**
     * Field-less; carried as the stats payload of SetStabilityStats.
     */
    public static final class StabilityStats extends MessageNano {
        public StabilityStats() {
            clear();
        }

        public StabilityStats clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public StabilityStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static StabilityStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StabilityStats(), data);
        }

        public static StabilityStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new StabilityStats().mergeFrom(input);
        }
    }

    /**
     * Request envelope: nothing here stops several sub-requests from being set together, and
     * writeTo emits every non-null one, in field order 1 to 6.
     */
    public static final class AnalyticsApi extends MessageNano {
        /**
         * Written only when non-zero, so 0 and absent look the same on the wire, and both read
         * back as 0.
         */
        public int phoneHandle;
        public AnalyticsApi.Open open;
        public AnalyticsApi.SendReport sendReport;
        public AnalyticsApi.SetPresenceStats setPresenceStats;
        public AnalyticsApi.SetProvisioningStats setProvisioningStats;
        public AnalyticsApi.SetStabilityStats setStabilityStats;

        public AnalyticsApi() {
            clear();
        }

        /**
         * Restores every field to its unset value: 0 for the handle and null for each sub-request,
         * which means each one is skipped on write.
         */
        public AnalyticsApi clear() {
            phoneHandle = 0;
            open = null;
            sendReport = null;
            setPresenceStats = null;
            setProvisioningStats = null;
            setStabilityStats = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // The write order follows the field numbers, and each check must match
            // computeSerializedSize exactly; otherwise the size counted before writing and the
            // bytes actually written will disagree.
            if (phoneHandle != 0) {
                // writeInt32 encodes negatives as ten-byte varints: phoneHandle 5 takes a one-byte
                // tag plus one byte, 300 takes 1 + 2 = 3 bytes, and -1 takes 1 + 10 = 11.
                output.writeInt32(1, phoneHandle);
            }
            if (open != null) {
                // writeMessage writes the tag, then the sub-message's length as a varint, then its
                // bytes. An Open holding only serverHandle 1 is 2 bytes inside, so this field
                // costs 1 + 1 + 2 = 4.
                output.writeMessage(2, open);
            }
            if (sendReport != null) {
                output.writeMessage(3, sendReport);
            }
            if (setPresenceStats != null) {
                output.writeMessage(4, setPresenceStats);
            }
            if (setProvisioningStats != null) {
                output.writeMessage(5, setProvisioningStats);
            }
            if (setStabilityStats != null) {
                output.writeMessage(6, setStabilityStats);
            }
            // Appends whatever the base class writes, matching the super size that
            // computeSerializedSize counts first.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base size, so the total covers the same bytes that writeTo emits
            // through super.writeTo.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (open != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, open);
            }
            if (sendReport != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, sendReport);
            }
            if (setPresenceStats != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, setPresenceStats);
            }
            if (setProvisioningStats != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, setProvisioningStats);
            }
            if (setStabilityStats != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, setStabilityStats);
            }
            // Example: phoneHandle 7 plus an empty sendReport gives 2 + (1 + 1 + 0) = 4 bytes.
            return size;
        }

        @Override
        public AnalyticsApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // Each tag is the field number shifted left three bits, ORed with the wire type: 8
                // is field 1 as a varint, and 18, 26, 34, 42 and 50 are fields 2 to 6 as
                // length-delimited data.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // A known field number with an unexpected wire type, such as tag 10 for
                        // field 1 as length-delimited data, lands here and is skipped rather than
                        // read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A later occurrence of field 1 overwrites an earlier one.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Reuses an existing sub-message, so if field 2 appears twice, the second
                        // read merges into the first: fields set in both take the later value,
                        // while fields set only in the first survive.
                        if (open == null) {
                            open = new AnalyticsApi.Open();
                        }
                        // readMessage limits reading to the declared length, so the nested
                        // mergeFrom sees tag 0 at the end of the sub-message rather than reading
                        // on into this message's later fields.
                        input.readMessage(open);
                        break;
                    }
                    case 26: {
                        if (sendReport == null) {
                            sendReport = new AnalyticsApi.SendReport();
                        }
                        input.readMessage(sendReport);
                        break;
                    }
                    case 34: {
                        if (setPresenceStats == null) {
                            setPresenceStats = new AnalyticsApi.SetPresenceStats();
                        }
                        input.readMessage(setPresenceStats);
                        break;
                    }
                    case 42: {
                        if (setProvisioningStats == null) {
                            setProvisioningStats = new AnalyticsApi.SetProvisioningStats();
                        }
                        input.readMessage(setProvisioningStats);
                        break;
                    }
                    case 50: {
                        if (setStabilityStats == null) {
                            setStabilityStats = new AnalyticsApi.SetStabilityStats();
                        }
                        input.readMessage(setStabilityStats);
                        break;
                    }
                }
            }
        }

        /**
         * Starts from a new, cleared message, so unlike calling mergeFrom on an existing object,
         * no earlier values can leak into the result.
         */
        public static AnalyticsApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnalyticsApi(), data);
        }

        public static AnalyticsApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AnalyticsApi().mergeFrom(input);
        }

        /**
         * Opening request: a server handle plus optional settings and general stats. Neither of
         * those types adds fields of its own, so a set one still costs two bytes on the wire (tag
         * plus a zero length).
         */
        public static final class Open extends MessageNano {
            public int serverHandle;
            public AnalyticsSettings settings;
            public GeneralStats general;

            public Open() {
                clear();
            }

            public Open clear() {
                serverHandle = 0;
                settings = null;
                general = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A zero server handle is omitted, so a zero-handle Open with no sub-messages
                // serializes to zero bytes.
                if (serverHandle != 0) {
                    output.writeInt32(1, serverHandle);
                }
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                if (general != null) {
                    output.writeMessage(3, general);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // computeMessageSize counts each child through its own serialized size, so a
                // child's cached size is refreshed here as well.
                if (serverHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, serverHandle);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                if (general != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, general);
                }
                return size;
            }

            @Override
            public Open mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            serverHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Field 2 is read as AnalyticsSettings and field 3 as GeneralStats;
                            // since both skip all their contents, only their presence survives
                            // parsing.
                            if (settings == null) {
                                settings = new AnalyticsSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                        case 26: {
                            if (general == null) {
                                general = new GeneralStats();
                            }
                            input.readMessage(general);
                            break;
                        }
                    }
                }
            }

            public static Open parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Open(), data);
            }

            public static Open parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Open().mergeFrom(input);
            }
        }

        /**
         * Carries just the server handle; an instance with handle 0 writes nothing and parses back
         * identical.
         */
        public static final class SendReport extends MessageNano {
            public int serverHandle;

            public SendReport() {
                clear();
            }

            public SendReport clear() {
                serverHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (serverHandle != 0) {
                    output.writeInt32(1, serverHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (serverHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, serverHandle);
                }
                return size;
            }

            @Override
            public SendReport mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readInt32 reads a varint and keeps its low 32 bits, so a ten-byte
                            // negative encoding comes back as the original negative int.
                            serverHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SendReport parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendReport(), data);
            }

            public static SendReport parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendReport().mergeFrom(input);
            }
        }

        /**
         * SetPresenceStats, SetProvisioningStats and SetStabilityStats share one layout (field 1
         * server handle, field 2 stats) and differ only in the stats type created on parse.
         */
        public static final class SetPresenceStats extends MessageNano {
            public int serverHandle;
            public PresenceStats stats;

            public SetPresenceStats() {
                clear();
            }

            public SetPresenceStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (serverHandle != 0) {
                    output.writeInt32(1, serverHandle);
                }
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (serverHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, serverHandle);
                }
                if (stats != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, stats);
                }
                return size;
            }

            @Override
            public SetPresenceStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            serverHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Tag 18 here means field 2 of this message, not AnalyticsApi's open;
                            // tags are scoped to the message being parsed.
                            if (stats == null) {
                                stats = new PresenceStats();
                            }
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            public static SetPresenceStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetPresenceStats(), data);
            }

            public static SetPresenceStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetPresenceStats().mergeFrom(input);
            }
        }

        public static final class SetProvisioningStats extends MessageNano {
            public int serverHandle;
            public ProvisioningStats stats;

            public SetProvisioningStats() {
                clear();
            }

            public SetProvisioningStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (serverHandle != 0) {
                    output.writeInt32(1, serverHandle);
                }
                // A non-null stats field costs 2 bytes even with nothing inside, so setting an
                // empty stats message is still visible to the reader.
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (serverHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, serverHandle);
                }
                if (stats != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, stats);
                }
                return size;
            }

            @Override
            public SetProvisioningStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            serverHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (stats == null) {
                                stats = new ProvisioningStats();
                            }
                            // Presence is all that is kept: the nested ProvisioningStats parse
                            // consumes and drops whatever bytes the field holds.
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            public static SetProvisioningStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetProvisioningStats(), data);
            }

            public static SetProvisioningStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetProvisioningStats().mergeFrom(input);
            }
        }

        public static final class SetStabilityStats extends MessageNano {
            public int serverHandle;
            public StabilityStats stats;

            public SetStabilityStats() {
                clear();
            }

            public SetStabilityStats clear() {
                serverHandle = 0;
                stats = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (serverHandle != 0) {
                    output.writeInt32(1, serverHandle);
                }
                if (stats != null) {
                    output.writeMessage(2, stats);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (serverHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, serverHandle);
                }
                if (stats != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, stats);
                }
                return size;
            }

            @Override
            public SetStabilityStats mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            serverHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (stats == null) {
                                stats = new StabilityStats();
                            }
                            // Merging into an existing StabilityStats changes nothing but confirms
                            // presence, since the type has no fields to fill.
                            input.readMessage(stats);
                            break;
                        }
                    }
                }
            }

            public static SetStabilityStats parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetStabilityStats(), data);
            }

            public static SetStabilityStats parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetStabilityStats().mergeFrom(input);
            }
        }
    }

    /**
     * Flat event header with two handles, both optional on the wire; unlike AnalyticsApi, it holds
     * no sub-messages.
     */
    public static final class AnalyticsEvents extends MessageNano {
        public int phoneHandle;
        public int serverHandle;

        public AnalyticsEvents() {
            clear();
        }

        public AnalyticsEvents clear() {
            phoneHandle = 0;
            serverHandle = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (serverHandle != 0) {
                // Field 2 is written as a varint, so its tag byte is 16, matching case 16 in
                // mergeFrom.
                output.writeInt32(2, serverHandle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (serverHandle != 0) {
                // With phoneHandle 1 and serverHandle 2, the size is 2 + 2 = 4 bytes: 0x08 0x01
                // 0x10 0x02.
                size += CodedOutputByteBufferNano.computeInt32Size(2, serverHandle);
            }
            return size;
        }

        @Override
        public AnalyticsEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Field order on the wire is not enforced; serverHandle may arrive before
                    // phoneHandle, and each tag still lands on its own field.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        serverHandle = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Bytes from another message type can parse without error here, because unknown tags are
         * skipped; a wrong payload yields zeros rather than an exception unless its bytes are
         * malformed.
         */
        public static AnalyticsEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AnalyticsEvents(), data);
        }

        public static AnalyticsEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AnalyticsEvents().mergeFrom(input);
        }
    }
}
