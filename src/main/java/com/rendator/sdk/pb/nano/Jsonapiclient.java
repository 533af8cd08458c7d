/*
 * Defines the messages that carry commands for a phone handle and the status events sent back, in
 * protobuf nano form. JsonApiClientApi holds the handle plus one nullable nested message per
 * command, and JsonApiClientEvents pairs a handle with an OnStatusChangedEvent. In every class,
 * writeTo and computeSerializedSize test the same conditions, so the cached size matches the bytes
 * actually written. Each class also has a mergeFrom and parseFrom helpers that build a fresh
 * instance and fill it. ConfigureDefaultSettings wraps a JsonApiClientSettings, which has the same
 * single string field as Connect.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Jsonapiclient module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Jsonapiclient {
    /**
     * Holds one server string as field 1. Its wire layout matches Connect, so the same bytes parse
     * as either type.
     */
    public static final class JsonApiClientSettings extends MessageNano {
        /**
         * Never null after clear. An empty string counts as unset and is not written, so a reader
         * cannot tell an empty URI from a missing one.
         */
        public String serverUri;

        public JsonApiClientSettings() {
            clear();
        }

        /**
         * Resets to defaults and sets cachedSize to -1, so the next size query recomputes instead
         * of returning a stale value. The constructor relies on this to set the initial state.
         */
        public JsonApiClientSettings clear() {
            serverUri = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Skipped when empty. A 12-character ASCII URI costs 14 bytes: one tag byte (10), one
            // length byte and twelve data bytes.
            if (!serverUri.equals("")) {
                output.writeString(1, serverUri);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo. This size is cached and used as
            // the length prefix when the message is nested in another, so a mismatch would
            // misframe the enclosing output.
            int size = super.computeSerializedSize();
            if (!serverUri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, serverUri);
            }
            return size;
        }

        @Override
        public JsonApiClientSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // readTag yields 0 at the end of input, which returns. Tag 10 is field 1 with wire
                // type 2 (1<<3 | 2), a length-delimited string. A repeated field 1 overwrites the
                // earlier value, so the last one wins.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Although listed before case 10, this branch is reached only for unmatched
                    // tags, because Java matches cases by value, not by order. Unknown fields are
                    // skipped and dropped. parseUnknownField returns false on an end-group tag,
                    // which ends this message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        serverUri = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed data. This includes parsing that
         * stops on an end-group tag, because the library checks that the last tag read was 0.
         */
        public static JsonApiClientSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JsonApiClientSettings(), data);
        }

        /**
         * Reads until the end of input or an end-group tag. Unlike the byte-array form, it does
         * not check which of the two ended parsing.
         */
        public static JsonApiClientSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new JsonApiClientSettings().mergeFrom(input);
        }
    }

    /**
     * A command addressed to a phone handle. Each command is a separate nullable field, and
     * nothing here forces exactly one of them to be set.
     */
    public static final class JsonApiClientApi extends MessageNano {
        /**
         * Zero is the default and is never serialized, so a handle of 0 reads back the same as no
         * handle.
         */
        public int phoneHandle;
        public JsonApiClientApi.Connect connect;
        public JsonApiClientApi.Shutdown shutdown;
        public JsonApiClientApi.Enable enable;
        public JsonApiClientApi.Disable disable;
        public JsonApiClientApi.ConfigureDefaultSettings configureDefaultSettings;

        public JsonApiClientApi() {
            clear();
        }

        public JsonApiClientApi clear() {
            phoneHandle = 0;
            // Null means the command is absent. clear drops any attached command objects rather
            // than clearing them in place, so outside references to them keep their contents.
            connect = null;
            shutdown = null;
            enable = null;
            disable = null;
            configureDefaultSettings = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in field-number order. A handle of 5 costs 2 bytes (tag 8, value
            // 5). A negative handle is written as a 10-byte varint.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (connect != null) {
                output.writeMessage(2, connect);
            }
            if (shutdown != null) {
                output.writeMessage(3, shutdown);
            }
            // Enable has no fields, so when set it is written as tag 34 (field 4, wire type 2)
            // followed by length 0. The presence of those two bytes alone carries the command.
            if (enable != null) {
                output.writeMessage(4, enable);
            }
            if (disable != null) {
                output.writeMessage(5, disable);
            }
            if (configureDefaultSettings != null) {
                output.writeMessage(6, configureDefaultSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // computeMessageSize counts each nested message's tag, length prefix and body, so an
            // empty Shutdown adds 2 bytes. It calls the nested message's getSerializedSize, which
            // refreshes that message's cached size before writeTo uses it.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (connect != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, connect);
            }
            if (shutdown != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, shutdown);
            }
            if (enable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, enable);
            }
            if (disable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, disable);
            }
            if (configureDefaultSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, configureDefaultSettings);
            }
            return size;
        }

        @Override
        public JsonApiClientApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is field 1 encoded as a varint. If the handle appears more than
                        // once, the last value wins.
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        // Creates the nested message only the first time it is seen. A second
                        // field 2 merges into the same Connect, so a later serverUri replaces an
                        // earlier one. A connect set before parsing is merged into, not replaced.
                        if (connect == null) {
                            connect = new JsonApiClientApi.Connect();
                        }
                        // readMessage reads the length prefix, limits the input to that many bytes
                        // and runs Connect's own mergeFrom within that limit.
                        input.readMessage(connect);
                        break;
                    }
                    case 26: {
                        if (shutdown == null) {
                            shutdown = new JsonApiClientApi.Shutdown();
                        }
                        input.readMessage(shutdown);
                        break;
                    }
                    case 34: {
                        if (enable == null) {
                            enable = new JsonApiClientApi.Enable();
                        }
                        input.readMessage(enable);
                        break;
                    }
                    case 42: {
                        if (disable == null) {
                            disable = new JsonApiClientApi.Disable();
                        }
                        input.readMessage(disable);
                        break;
                    }
                    case 50: {
                        // Tag 50 is field 6, length-delimited. Like the other commands, it merges
                        // into an existing instance if one is already set.
                        if (configureDefaultSettings == null) {
                            configureDefaultSettings = new JsonApiClientApi.ConfigureDefaultSettings();
                        }
                        input.readMessage(configureDefaultSettings);
                        break;
                    }
                }
            }
        }

        /**
         * Fails on malformed bytes with InvalidProtocolBufferNanoException, the same way as the
         * other byte-array parseFrom methods.
         */
        public static JsonApiClientApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JsonApiClientApi(), data);
        }

        public static JsonApiClientApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new JsonApiClientApi().mergeFrom(input);
        }

        /**
         * Carries the server string for the connect command as field 1 (tag 10). It is laid out
         * like JsonApiClientSettings but is a distinct type.
         */
        public static final class Connect extends MessageNano {
            public String serverUri;

            public Connect() {
                clear();
            }

            public Connect clear() {
                serverUri = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An empty serverUri is omitted, so a non-null Connect with no URI is serialized
                // by its parent as just its tag and a zero length.
                if (!serverUri.equals("")) {
                    output.writeString(1, serverUri);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!serverUri.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, serverUri);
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
                        case 10: {
                            serverUri = input.readString();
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
         * A marker message with no fields: only whether the parent's shutdown field is non-null
         * matters. It inherits writeTo and computeSerializedSize from MessageNano, which write
         * nothing and report 0.
         */
        public static final class Shutdown extends MessageNano {
            public Shutdown() {
                clear();
            }

            public Shutdown clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public Shutdown mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Every tag is unknown here and is skipped, so any content sent inside this
                // message is discarded.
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

            public static Shutdown parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Shutdown(), data);
            }

            public static Shutdown parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Shutdown().mergeFrom(input);
            }
        }

        /**
         * An empty marker with the same shape as Shutdown, carried as field 4 of the parent.
         */
        public static final class Enable extends MessageNano {
            public Enable() {
                clear();
            }

            public Enable clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public Enable mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static Enable parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Enable(), data);
            }

            public static Enable parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Enable().mergeFrom(input);
            }
        }

        /**
         * An empty marker carried as field 5. It parses exactly like Enable, so only the parent
         * field number tells the two apart.
         */
        public static final class Disable extends MessageNano {
            public Disable() {
                clear();
            }

            public Disable clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public Disable mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static Disable parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Disable(), data);
            }

            public static Disable parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Disable().mergeFrom(input);
            }
        }

        /**
         * Wraps one JsonApiClientSettings as field 1. The server string therefore sits inside the
         * settings, inside this command, inside JsonApiClientApi.
         */
        public static final class ConfigureDefaultSettings extends MessageNano {
            public JsonApiClientSettings jsonApiClientSettings;

            public ConfigureDefaultSettings() {
                clear();
            }

            public ConfigureDefaultSettings clear() {
                jsonApiClientSettings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Null settings are omitted. A non-null settings object with an empty URI is still
                // written, as tag 10 and length 0.
                if (jsonApiClientSettings != null) {
                    output.writeMessage(1, jsonApiClientSettings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (jsonApiClientSettings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, jsonApiClientSettings);
                }
                return size;
            }

            @Override
            public ConfigureDefaultSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Tag 10 here means field 1 as a nested message, not a string.
                            // Repeated occurrences merge into one settings object.
                            if (jsonApiClientSettings == null) {
                                jsonApiClientSettings = new JsonApiClientSettings();
                            }
                            input.readMessage(jsonApiClientSettings);
                            break;
                        }
                    }
                }
            }

            public static ConfigureDefaultSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureDefaultSettings(), data);
            }

            public static ConfigureDefaultSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigureDefaultSettings().mergeFrom(input);
            }
        }
    }

    /**
     * An event envelope for a phone handle, with the handle as field 1 and the event as field 2.
     * This mirrors the numbering of JsonApiClientApi.
     */
    public static final class JsonApiClientEvents extends MessageNano {
        public int phoneHandle;
        public JsonApiClientEvents.OnStatusChangedEvent onStatusChanged;

        public JsonApiClientEvents() {
            clear();
        }

        public JsonApiClientEvents clear() {
            phoneHandle = 0;
            onStatusChanged = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A zero handle is omitted, so receivers see the default 0 either way.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (onStatusChanged != null) {
                output.writeMessage(2, onStatusChanged);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (onStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, onStatusChanged);
            }
            return size;
        }

        @Override
        public JsonApiClientEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 18: {
                        // A second field 2 merges into the existing event, so fields in the later
                        // copy overwrite those in the earlier one.
                        if (onStatusChanged == null) {
                            onStatusChanged = new JsonApiClientEvents.OnStatusChangedEvent();
                        }
                        input.readMessage(onStatusChanged);
                        break;
                    }
                }
            }
        }

        public static JsonApiClientEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JsonApiClientEvents(), data);
        }

        public static JsonApiClientEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new JsonApiClientEvents().mergeFrom(input);
        }

        /**
         * Reports a status value for a login handle. Both are int32 fields whose default of 0 is
         * never written, so an event with handle 0 and status 0 serializes as an empty message.
         */
        public static final class OnStatusChangedEvent extends MessageNano {
            public int jsonApiLoginHandle;
            public int status;

            public OnStatusChangedEvent() {
                clear();
            }

            public OnStatusChangedEvent clear() {
                jsonApiLoginHandle = 0;
                status = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Example: handle 3 and status 2 produce the bytes 8, 3, 16, 2, four bytes in
                // total.
                if (jsonApiLoginHandle != 0) {
                    output.writeInt32(1, jsonApiLoginHandle);
                }
                if (status != 0) {
                    output.writeInt32(2, status);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (jsonApiLoginHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, jsonApiLoginHandle);
                }
                if (status != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, status);
                }
                return size;
            }

            @Override
            public OnStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                while (true) {
                    // Tag 8 is field 1 and tag 16 is field 2 (2<<3 | 0), both varints. Repeats
                    // overwrite, and a field that is missing keeps whatever value it held before
                    // the merge.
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
                            jsonApiLoginHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            status = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Returns a new event. Fields absent from the bytes stay 0 because the constructor
             * calls clear.
             */
            public static OnStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnStatusChangedEvent(), data);
            }

            public static OnStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnStatusChangedEvent().mergeFrom(input);
            }
        }
    }
}
