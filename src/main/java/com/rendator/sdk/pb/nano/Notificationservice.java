/*
 * Encodes and decodes the binary messages for a notification channel with the protobuf nano
 * library. ChannelSettings bundles login data, build data, a device id and optional WebSocket
 * settings. NotificationServiceApi carries a phone handle and channel commands inbound, and
 * NotificationHandlerEvents carries state changes, notifications and errors back. Every class
 * follows one cycle: clear() resets the fields, computeSerializedSize() and writeTo() emit only
 * non-default fields in ascending field order, and mergeFrom() reads tags until the input ends.
 * Size and write methods must list the same fields with the same numbers and conditions, because
 * the library sizes buffers and nested length prefixes from the computed size.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Notificationservice module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Notificationservice {
    /**
     * Three credential strings under field numbers 1 to 3, each length-delimited. After clear()
     * none of them is null, and writeTo and computeSerializedSize rely on that: they call equals
     * on each field, so a caller who assigns null to any of them gets a NullPointerException at
     * serialization time rather than an omitted field.
     */
    public static final class AuthInfo extends MessageNano {
        public String groupName;
        public String userName;
        public String password;

        public AuthInfo() {
            clear();
        }

        /**
         * Restores every field to its default and sets cachedSize to -1 so the library recomputes
         * the size on next use instead of reusing a stale count. It returns this so a message can
         * be reset and refilled in one expression; the constructor calls it, so a new instance and
         * a cleared one are identical.
         */
        public AuthInfo clear() {
            groupName = "";
            userName = "";
            password = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!groupName.equals("")) {
                output.writeString(1, groupName);
            }
            if (!userName.equals("")) {
                output.writeString(2, userName);
            }
            if (!password.equals("")) {
                output.writeString(3, password);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field for field so the byte count matches what is written. Worked
            // example: groupName "ab" with the other two empty costs one tag byte, one length byte
            // and two data bytes, 4 in total; an all-empty AuthInfo costs 0.
            int size = super.computeSerializedSize();
            if (!groupName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, groupName);
            }
            if (!userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, userName);
            }
            if (!password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, password);
            }
            return size;
        }

        @Override
        public AuthInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads tags until readTag returns 0 at the end of input. Each tag is the field number
            // shifted left three bits with the wire type in the low bits, so 10 is field 1
            // length-delimited, 18 field 2 and 26 field 3. Fields are not cleared first: a field
            // absent from the input keeps its old value, and a field seen twice keeps the last
            // string read.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Any tag not matched below, including a known field number arriving with
                        // a different wire type, is skipped here. A false result means the tag
                        // ended a group, which stops parsing and returns what has been read so
                        // far; skipped data is not kept by any field, so writeTo will not emit it
                        // again.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        groupName = input.readString();
                        break;
                    }
                    case 18: {
                        userName = input.readString();
                        break;
                    }
                    case 26: {
                        password = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance, so no earlier values can leak in;
         * malformed data is reported as InvalidProtocolBufferNanoException.
         */
        public static AuthInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AuthInfo(), data);
        }

        /**
         * Reads from an already open stream into a fresh instance, stopping at end of input or at
         * a group end, and propagates any IOException from the stream.
         */
        public static AuthInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AuthInfo().mergeFrom(input);
        }
    }

    /**
     * Four build and licence strings under field numbers 1 to 4, serialized and parsed by the same
     * rules as AuthInfo: empty means absent, and null in any field makes writeTo throw.
     */
    public static final class BuildInfo extends MessageNano {
        public String productCode;
        public String licenseKey;
        public String locale;
        public String applicationID;

        public BuildInfo() {
            clear();
        }

        /**
         * Sets all four strings to "" and invalidates the cached size; the constructor depends on
         * this so the strings are never null after construction.
         */
        public BuildInfo clear() {
            productCode = "";
            licenseKey = "";
            locale = "";
            applicationID = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // The four ifs run in field order 1 to 4; keeping that order keeps the output in
            // ascending field number, which readers accept in any order but this code always
            // produces sorted.
            if (!productCode.equals("")) {
                output.writeString(1, productCode);
            }
            if (!licenseKey.equals("")) {
                output.writeString(2, licenseKey);
            }
            if (!locale.equals("")) {
                output.writeString(3, locale);
            }
            if (!applicationID.equals("")) {
                output.writeString(4, applicationID);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must stay in step with writeTo. Worked example: locale "en" alone gives a tag byte,
            // a length byte and 2 data bytes, so the size is 4.
            int size = super.computeSerializedSize();
            if (!productCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, productCode);
            }
            if (!licenseKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, licenseKey);
            }
            if (!locale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, locale);
            }
            if (!applicationID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, applicationID);
            }
            return size;
        }

        @Override
        public BuildInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Same read loop as AuthInfo with one more case; an unset field is left at whatever
            // value the instance held before the call.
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
                        productCode = input.readString();
                        break;
                    }
                    case 18: {
                        licenseKey = input.readString();
                        break;
                    }
                    case 26: {
                        locale = input.readString();
                        break;
                    }
                    // Tag 34 is field 4 shifted left three bits with wire type 2,
                    // length-delimited, for applicationID.
                    case 34: {
                        applicationID = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh instance per call, so the result holds only what the array encodes plus defaults.
         */
        public static BuildInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BuildInfo(), data);
        }

        /**
         * Delegates to mergeFrom on a new instance; the stream position advances past everything
         * consumed.
         */
        public static BuildInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new BuildInfo().mergeFrom(input);
        }
    }

    /**
     * Groups AuthInfo, BuildInfo, a device id and optional WebSocket settings as fields 1 to 4.
     * The first two are nested messages that clear() always creates, while wsSettings starts null
     * and is only sent when a caller supplies it.
     */
    public static final class ChannelSettings extends MessageNano {
        public AuthInfo authInfo;
        public BuildInfo buildInfo;
        public String deviceUUID;
        public com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings wsSettings;

        public ChannelSettings() {
            clear();
        }

        /**
         * authInfo and buildInfo get new empty instances here, so a fresh ChannelSettings always
         * writes both. Worked example: a new, unmodified instance serializes to 4 bytes, two empty
         * nested messages of one tag byte plus a zero length byte each, while wsSettings, being
         * null, adds nothing.
         */
        public ChannelSettings clear() {
            authInfo = new AuthInfo();
            buildInfo = new BuildInfo();
            deviceUUID = "";
            wsSettings = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Nested messages are written with a length prefix, so this relies on the nested sizes
            // matching their own writeTo output; a null check, not an emptiness check, decides
            // whether a nested field is sent.
            if (authInfo != null) {
                output.writeMessage(1, authInfo);
            }
            if (buildInfo != null) {
                output.writeMessage(2, buildInfo);
            }
            if (!deviceUUID.equals("")) {
                output.writeString(3, deviceUUID);
            }
            if (wsSettings != null) {
                output.writeMessage(4, wsSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds each nested message as tag plus length varint plus its own computed size; with
            // the defaults set by clear() this returns 4.
            int size = super.computeSerializedSize();
            if (authInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, authInfo);
            }
            if (buildInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, buildInfo);
            }
            // deviceUUID follows the string rule: empty is not counted and a null value would
            // throw on equals.
            if (!deviceUUID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, deviceUUID);
            }
            if (wsSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, wsSettings);
            }
            return size;
        }

        @Override
        public ChannelSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // After clear() authInfo is never null, so this branch only creates an
                        // object when a caller has set it to null. Otherwise the incoming bytes
                        // are merged into the existing AuthInfo, so two occurrences of field 1
                        // combine field by field rather than the second replacing the first.
                        if (authInfo == null) {
                            authInfo = new AuthInfo();
                        }
                        input.readMessage(authInfo);
                        break;
                    }
                    case 18: {
                        // Same merge rule for buildInfo: an existing instance is reused and only
                        // the fields present in the input overwrite its values.
                        if (buildInfo == null) {
                            buildInfo = new BuildInfo();
                        }
                        input.readMessage(buildInfo);
                        break;
                    }
                    case 26: {
                        deviceUUID = input.readString();
                        break;
                    }
                    case 34: {
                        // wsSettings is created only when tag 34 arrives, so after parseFrom it is
                        // non-null exactly when field 4 was present in the data.
                        if (wsSettings == null) {
                            wsSettings = new com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings();
                        }
                        input.readMessage(wsSettings);
                        break;
                    }
                }
            }
        }

        /**
         * Returns a fresh instance parsed from the array, with authInfo and buildInfo non-null
         * even if the data held neither.
         */
        public static ChannelSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChannelSettings(), data);
        }

        public static ChannelSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ChannelSettings().mergeFrom(input);
        }
    }

    /**
     * Command envelope: phoneHandle is field 1 and the five command messages are fields 2 to 6.
     * Nothing in this class limits how many commands are set; writeTo sends every non-null one,
     * and mergeFrom fills every one it finds.
     */
    public static final class NotificationServiceApi extends MessageNano {
        public int phoneHandle;
        public NotificationServiceApi.CreateChannel createChannel;
        public NotificationServiceApi.ConfigureChannelSettings configureChannelSettings;
        public NotificationServiceApi.Connect connect;
        public NotificationServiceApi.Disconnect disconnect;
        public NotificationServiceApi.Destroy destroy;

        public NotificationServiceApi() {
            clear();
        }

        /**
         * All commands are null and phoneHandle is 0 after this, so a fresh envelope serializes to
         * zero bytes.
         */
        public NotificationServiceApi clear() {
            phoneHandle = 0;
            createChannel = null;
            configureChannelSettings = null;
            connect = null;
            disconnect = null;
            destroy = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A phoneHandle of 0 is not sent and reads back as 0. A negative handle is
            // sign-extended to a 10-byte varint, so -1 costs one tag byte plus 10, 11 bytes in
            // all.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (createChannel != null) {
                output.writeMessage(2, createChannel);
            }
            if (configureChannelSettings != null) {
                output.writeMessage(3, configureChannelSettings);
            }
            if (connect != null) {
                output.writeMessage(4, connect);
            }
            if (disconnect != null) {
                output.writeMessage(5, disconnect);
            }
            if (destroy != null) {
                output.writeMessage(6, destroy);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each command adds its tag, its length varint and its own size only when non-null,
            // matching writeTo.
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (createChannel != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, createChannel);
            }
            if (configureChannelSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, configureChannelSettings);
            }
            if (connect != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, connect);
            }
            if (disconnect != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, disconnect);
            }
            if (destroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, destroy);
            }
            return size;
        }

        @Override
        public NotificationServiceApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 with wire type 0, a varint; readInt32 keeps the low 32 bits
                    // of the value read.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Commands are created on first sight and merged into on repeats, so a
                        // second createChannel field in the same input reuses the first object.
                        if (createChannel == null) {
                            createChannel = new NotificationServiceApi.CreateChannel();
                        }
                        input.readMessage(createChannel);
                        break;
                    }
                    case 26: {
                        if (configureChannelSettings == null) {
                            configureChannelSettings = new NotificationServiceApi.ConfigureChannelSettings();
                        }
                        input.readMessage(configureChannelSettings);
                        break;
                    }
                    // Connect, Disconnect and Destroy below follow the same create-then-merge rule
                    // under tags 34, 42 and 50, fields 4, 5 and 6.
                    case 34: {
                        if (connect == null) {
                            connect = new NotificationServiceApi.Connect();
                        }
                        input.readMessage(connect);
                        break;
                    }
                    case 42: {
                        if (disconnect == null) {
                            disconnect = new NotificationServiceApi.Disconnect();
                        }
                        input.readMessage(disconnect);
                        break;
                    }
                    case 50: {
                        if (destroy == null) {
                            destroy = new NotificationServiceApi.Destroy();
                        }
                        input.readMessage(destroy);
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a fresh envelope; commands absent from the data stay null, which is how a
         * reader tells which commands were sent.
         */
        public static NotificationServiceApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotificationServiceApi(), data);
        }

        public static NotificationServiceApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new NotificationServiceApi().mergeFrom(input);
        }

        /**
         * Carries no fields, so its writeTo and size come from MessageNano and add nothing. Its
         * presence is the whole signal: an envelope with phoneHandle 5 and an empty createChannel
         * is the bytes 08 05 12 00, the varint field 1, then field 2 with length 0.
         */
        public static final class CreateChannel extends MessageNano {
            public CreateChannel() {
                clear();
            }

            /**
             * Only invalidates the cached size, since there are no fields to reset.
             */
            public CreateChannel clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public CreateChannel mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Every tag inside a CreateChannel is unknown here and skipped, so any content
                // sent in it is discarded and the object stays empty.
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

            public static CreateChannel parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateChannel(), data);
            }

            public static CreateChannel parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreateChannel().mergeFrom(input);
            }
        }

        /**
         * Pairs a channel handle, field 1, with a ChannelSettings, field 2. Unlike
         * ChannelSettings' own nested fields, settings starts null, so it is sent only when a
         * caller assigns one.
         */
        public static final class ConfigureChannelSettings extends MessageNano {
            public int channelHandle;
            public ChannelSettings settings;

            public ConfigureChannelSettings() {
                clear();
            }

            public ConfigureChannelSettings clear() {
                channelHandle = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A zero handle is omitted, so an instance carrying only settings still serializes
                // with channelHandle absent and reads back 0.
                if (channelHandle != 0) {
                    output.writeInt32(1, channelHandle);
                }
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Sums the handle varint and the nested settings size, which itself includes the
                // two always-present empty messages when settings is a fresh ChannelSettings.
                int size = super.computeSerializedSize();
                if (channelHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, channelHandle);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public ConfigureChannelSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            channelHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // settings is built only when field 2 arrives; if present already it
                            // is merged into, so its authInfo and buildInfo combine with earlier
                            // values.
                            if (settings == null) {
                                settings = new ChannelSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static ConfigureChannelSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureChannelSettings(), data);
            }

            public static ConfigureChannelSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigureChannelSettings().mergeFrom(input);
            }
        }

        /**
         * Holds just a channel handle as field 1, a varint. With handle 0 the body is empty and
         * the enclosing envelope writes it as a tag plus length 0.
         */
        public static final class Connect extends MessageNano {
            public int channelHandle;

            public Connect() {
                clear();
            }

            public Connect clear() {
                channelHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Worked example: channelHandle 3 is one tag byte 08 and one value byte 03, 2
                // bytes in total.
                if (channelHandle != 0) {
                    output.writeInt32(1, channelHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (channelHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, channelHandle);
                }
                return size;
            }

            @Override
            public Connect mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is the only recognised tag; a repeated field 1 leaves the last
                        // handle read.
                        case 8: {
                            channelHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Connect parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Connect(), data);
            }

            public static Connect parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Connect().mergeFrom(input);
            }
        }

        /**
         * Same layout as Connect: one int32 under field 1. Because the bytes are identical, only
         * the envelope's field number (4 or 5) tells the two commands apart.
         */
        public static final class Disconnect extends MessageNano {
            public int channelHandle;

            public Disconnect() {
                clear();
            }

            public Disconnect clear() {
                channelHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Omits a zero handle, so Disconnect with handle 0 and an empty Disconnect encode
                // the same.
                if (channelHandle != 0) {
                    output.writeInt32(1, channelHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (channelHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, channelHandle);
                }
                return size;
            }

            /**
             * Reads field 1 as the handle and skips everything else, returning at end of input.
             */
            @Override
            public Disconnect mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            channelHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Disconnect parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Disconnect(), data);
            }

            public static Disconnect parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Disconnect().mergeFrom(input);
            }
        }

        /**
         * Same single-handle layout as Connect and Disconnect, sent under envelope field 6.
         */
        public static final class Destroy extends MessageNano {
            public int channelHandle;

            public Destroy() {
                clear();
            }

            public Destroy clear() {
                channelHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Negative handles cost 10 value bytes here too, since int32 values are written
                // sign-extended.
                if (channelHandle != 0) {
                    output.writeInt32(1, channelHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (channelHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, channelHandle);
                }
                return size;
            }

            /**
             * Identical read loop to the other handle-only commands; unknown tags are skipped.
             */
            @Override
            public Destroy mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            channelHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Destroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            public static Destroy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Destroy().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope in the reverse direction: phoneHandle field 1, channelHandle field 2, and
     * three event messages under fields 3 to 5. As with the command envelope, several events may
     * be set at once and all non-null ones are written.
     */
    public static final class NotificationHandlerEvents extends MessageNano {
        public int phoneHandle;
        public int channelHandle;
        public NotificationHandlerEvents.OnChannelStateChangedEvent onChannelStateChangedEvent;
        public NotificationHandlerEvents.OnNotificationEvent onNotification;
        public NotificationHandlerEvents.OnErrorEvent onError;

        public NotificationHandlerEvents() {
            clear();
        }

        /**
         * Leaves both handles at 0 and all events null, so an unfilled instance serializes to
         * nothing.
         */
        public NotificationHandlerEvents clear() {
            phoneHandle = 0;
            channelHandle = 0;
            onChannelStateChangedEvent = null;
            onNotification = null;
            onError = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            // channelHandle uses field 2, tag 16, so both handles can be present together; either
            // being 0 drops it from the output.
            if (channelHandle != 0) {
                output.writeInt32(2, channelHandle);
            }
            if (onChannelStateChangedEvent != null) {
                output.writeMessage(3, onChannelStateChangedEvent);
            }
            if (onNotification != null) {
                output.writeMessage(4, onNotification);
            }
            if (onError != null) {
                output.writeMessage(5, onError);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each present element adds its tag, any length varint and its value size; the order
            // matches writeTo.
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (channelHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, channelHandle);
            }
            if (onChannelStateChangedEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, onChannelStateChangedEvent);
            }
            if (onNotification != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, onNotification);
            }
            if (onError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, onError);
            }
            return size;
        }

        @Override
        public NotificationHandlerEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 16 is field 2 with wire type 0, a varint holding channelHandle.
                    case 16: {
                        channelHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // Event objects are created when their tag first appears and merged into
                        // afterwards, so non-null after parsing means the event was in the data.
                        if (onChannelStateChangedEvent == null) {
                            onChannelStateChangedEvent = new NotificationHandlerEvents.OnChannelStateChangedEvent();
                        }
                        input.readMessage(onChannelStateChangedEvent);
                        break;
                    }
                    case 34: {
                        if (onNotification == null) {
                            onNotification = new NotificationHandlerEvents.OnNotificationEvent();
                        }
                        input.readMessage(onNotification);
                        break;
                    }
                    case 42: {
                        if (onError == null) {
                            onError = new NotificationHandlerEvents.OnErrorEvent();
                        }
                        input.readMessage(onError);
                        break;
                    }
                }
            }
        }

        /**
         * A fresh envelope per call; event fields absent from the data remain null.
         */
        public static NotificationHandlerEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotificationHandlerEvents(), data);
        }

        public static NotificationHandlerEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new NotificationHandlerEvents().mergeFrom(input);
        }

        /**
         * Two int32 states as fields 1 and 2. A state of 0 is never sent, so a transition to or
         * from 0 reads back with that side at its default 0; no meaning for the numbers is defined
         * in this class.
         */
        public static final class OnChannelStateChangedEvent extends MessageNano {
            public int oldState;
            public int newState;

            public OnChannelStateChangedEvent() {
                clear();
            }

            public OnChannelStateChangedEvent clear() {
                oldState = 0;
                newState = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Worked example: oldState 1 and newState 2 give 08 01 10 02, 4 bytes.
                if (oldState != 0) {
                    output.writeInt32(1, oldState);
                }
                if (newState != 0) {
                    output.writeInt32(2, newState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (oldState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, oldState);
                }
                if (newState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, newState);
                }
                return size;
            }

            @Override
            public OnChannelStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Tag 8 fills oldState and tag 16 fills newState; other tags are skipped.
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
                            oldState = input.readInt32();
                            break;
                        }
                        case 16: {
                            newState = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static OnChannelStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnChannelStateChangedEvent(), data);
            }

            public static OnChannelStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnChannelStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * A notification with type and payload strings, fields 1 and 2, and a millisecond count as
         * int64 field 3. Empty strings and a 0 count are omitted, and null strings throw on
         * serialization like the other string fields.
         */
        public static final class OnNotificationEvent extends MessageNano {
            public String eventType;
            public String eventData;
            public long eventDateMillis;

            public OnNotificationEvent() {
                clear();
            }

            public OnNotificationEvent clear() {
                eventType = "";
                eventData = "";
                eventDateMillis = 0L;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!eventType.equals("")) {
                    output.writeString(1, eventType);
                }
                if (!eventData.equals("")) {
                    output.writeString(2, eventData);
                }
                // The long goes out as a varint, so its size grows with the value: 1000 needs ten
                // bits, two 7-bit groups, so the field costs 3 bytes including the tag; negative
                // values take 10 value bytes.
                if (eventDateMillis != 0L) {
                    output.writeInt64(3, eventDateMillis);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!eventType.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, eventType);
                }
                if (!eventData.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, eventData);
                }
                // Uses computeInt64Size so the count matches the writeInt64 call above for every
                // value, including negatives.
                if (eventDateMillis != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, eventDateMillis);
                }
                return size;
            }

            @Override
            public OnNotificationEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            eventType = input.readString();
                            break;
                        }
                        case 18: {
                            eventData = input.readString();
                            break;
                        }
                        // Tag 24 is field 3 with wire type 0, read as a 64-bit varint into
                        // eventDateMillis.
                        case 24: {
                            eventDateMillis = input.readInt64();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses into a fresh instance, so absent fields come back as "" and 0.
             */
            public static OnNotificationEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnNotificationEvent(), data);
            }

            public static OnNotificationEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnNotificationEvent().mergeFrom(input);
            }
        }

        /**
         * An error number, field 1 int32, and text, field 2 string. Zero and empty are omitted, so
         * an error with number 0 and no text serializes to an empty body and reads back as the
         * defaults.
         */
        public static final class OnErrorEvent extends MessageNano {
            public int errNum;
            public String errorText;

            public OnErrorEvent() {
                clear();
            }

            public OnErrorEvent clear() {
                errNum = 0;
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Worked example: errNum 7 with errorText "x" gives 08 07 12 01 and one byte of
                // text, 5 bytes.
                if (errNum != 0) {
                    output.writeInt32(1, errNum);
                }
                if (!errorText.equals("")) {
                    output.writeString(2, errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (errNum != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, errNum);
                }
                if (!errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, errorText);
                }
                return size;
            }

            @Override
            public OnErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 reads the number and tag 18 reads the text; any other tag is
                        // skipped, and input stops at tag 0.
                        case 8: {
                            errNum = input.readInt32();
                            break;
                        }
                        case 18: {
                            errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses the array into a new instance and reports malformed data as
             * InvalidProtocolBufferNanoException.
             */
            public static OnErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnErrorEvent(), data);
            }

            public static OnErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnErrorEvent().mergeFrom(input);
            }
        }
    }
}
