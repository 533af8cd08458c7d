/*
 * Defines protobuf nano message classes for talking to a phone component, plus int constant sets
 * for log levels, licensing error reasons, permissions and transports. PhoneApi is the request
 * envelope: a caller fills one or more of its sub-message fields, most carrying a phoneHandle, and
 * serializes it. PhoneEvents is the matching event envelope, with a handle and optional error,
 * log, licensing or permission-request payloads. Every message follows one cycle: the constructor
 * calls clear() for defaults, computeSerializedSize() sums tag and value sizes, writeTo() emits
 * the same fields in the same order, and mergeFrom() loops over tags until 0 or an end-group tag.
 * Several int fields that hold these constants are range-filtered when read.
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
 * Groups the constants and message classes in one namespace; interface fields are implicitly
 * public static final and the nested classes are static, so none of them needs a Phone instance.
 */
public interface Phone {
    /**
     * Log level values run from 0 to 5. ExternalLog.logLevel, SetLogLevel.level and
     * PhoneLogEvent.level accept exactly this range when read and drop anything else.
     */
    int LevelNone = 0;
    int LevelError = 1;
    int LevelWarning = 2;
    int LevelInfo = 3;
    int LevelDebug = 4;
    int LevelMax = 5;
    /**
     * Licensing error reasons start at 1, not 0. PhoneLicensingErrorEvent defaults its reason to
     * 1, and its reader keeps only values 1 to 5.
     */
    int LicensingErrorReason_Invalid = 1;
    int LicensingErrorReason_Expired = 2;
    int LicensingErrorReason_Rejected = 3;
    int LicensingErrorReason_ServerError = 4;
    int LicensingErrorReason_Unknown = 5;
    /**
     * Permission codes 0 to 5. OnRequestPermissionsResult.permissions is a plain int array and
     * reads any int32 without checking it against this range.
     */
    int PermissionUnknown = 0;
    int PermissionMicrophone = 1;
    int PermissionCamera = 2;
    int PermissionReadFiles = 3;
    int PermissionWriteFiles = 4;
    int PermissionAndroidReadPhoneState = 5;
    int TransportNone = 0;
    int TransportWiFi = 1;
    int TransportWWAN = 2;
    /**
     * Request envelope with ten optional sub-message fields, numbered 1 to 10, each holding the
     * arguments of one call. An unset field stays null and costs no bytes. Nothing here makes the
     * fields exclusive, so one PhoneApi can carry several calls at once.
     */
    public static final class PhoneApi extends MessageNano {

        /**
         * Zero-length array built on the first emptyArray() call and then reused. It is volatile
         * so that the unlocked null check in emptyArray sees an array stored by another thread.
         */
        private static volatile PhoneApi[] _emptyArray;

        /**
         * Double-checked lazy init. The outer check skips the lock once the array exists, and the
         * inner check under the lock stops two threads from both allocating. Every message type in
         * this file uses this same pattern and the same InternalNano.LAZY_INIT_LOCK.
         */
        public static PhoneApi[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The lock is shared across all nano messages, so this block must stay tiny; it
                // only allocates a zero-length array.
                synchronized (
                InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PhoneApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional .Phone.Create create = 1;
        public Create create;

        // optional .Phone.Destroy destroy = 2;
        public Destroy destroy;

        // optional .Phone.Process process = 3;
        public Process process;

        // optional .Phone.GetVersion get_version = 4;
        public GetVersion getVersion;

        // optional .Phone.SetLoggingEnabled set_logging_enabled = 5;
        public SetLoggingEnabled setLoggingEnabled;

        // optional .Phone.GetInstanceId get_instance_id = 6;
        public GetInstanceId getInstanceId;

        // optional .Phone.ExternalLog external_log = 7;
        public ExternalLog externalLog;

        // optional .Phone.OnRequestPermissionsResult on_request_permissions_result = 8;
        public OnRequestPermissionsResult onRequestPermissionsResult;

        // optional .Phone.SetLogLevel set_log_level = 9;
        public SetLogLevel setLogLevel;

        // optional .Phone.Create1 create1 = 10;
        public Create1 create1;

        /**
         * Defaults are set only in clear(), so the constructor delegates to it instead of using
         * field initializers; a new field needs its default there.
         */
        public PhoneApi() {
            clear();
        }

        /**
         * Sets every sub-message back to null, meaning absent, and returns this so a reused
         * message can be cleared and refilled in one expression.
         */
        public PhoneApi clear() {
            create = null;
            destroy = null;
            process = null;
            getVersion = null;
            setLoggingEnabled = null;
            getInstanceId = null;
            externalLog = null;
            onRequestPermissionsResult = null;
            setLogLevel = null;
            create1 = null;
            // A cached size of -1 means "not computed", so the next size query recomputes from the
            // now-empty fields instead of returning a stale total.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null sub-message as a length-delimited field in number order 1 to 10.
         * writeMessage takes each child's length prefix from the child's cached size, so fields
         * must not change between the size pass (getSerializedSize, which toByteArray runs first)
         * and this write.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null means absent, so a default PhoneApi writes no bytes at all from its own fields.
            if (this.create != null) {
                output.writeMessage(1, this.create);
            }
            if (this.destroy != null) {
                output.writeMessage(2, this.destroy);
            }
            if (this.process != null) {
                output.writeMessage(3, this.process);
            }
            if (this.getVersion != null) {
                output.writeMessage(4, this.getVersion);
            }
            if (this.setLoggingEnabled != null) {
                output.writeMessage(5, this.setLoggingEnabled);
            }
            if (this.getInstanceId != null) {
                output.writeMessage(6, this.getInstanceId);
            }
            if (this.externalLog != null) {
                output.writeMessage(7, this.externalLog);
            }
            if (this.onRequestPermissionsResult != null) {
                output.writeMessage(8, this.onRequestPermissionsResult);
            }
            if (this.setLogLevel != null) {
                output.writeMessage(9, this.setLogLevel);
            }
            if (this.create1 != null) {
                output.writeMessage(10, this.create1);
            }
            // Base-class write runs after the known fields; it must stay paired with the super
            // call in computeSerializedSize so the counted size and the emitted bytes agree.
            super.writeTo(output);
        }

        /**
         * Must test exactly the same conditions as writeTo. A field counted here but not written,
         * or the reverse, gives a wrong length prefix when this message is nested.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base-class size, mirroring the super.writeTo call that ends writeTo.
            int size = super.computeSerializedSize();
            if (this.create != null) {
                // computeMessageSize adds the tag byte, the length varint and the child's bytes.
                // An otherwise default Create still writes its two always-present strings at 2
                // bytes each, so this field adds 1 + 1 + 4 = 6 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.create);
            }
            if (this.destroy != null) {
                // A Destroy with phoneHandle 5 is 2 bytes (tag 8, value 5), so field 2 here costs
                // 1 tag + 1 length + 2 = 4 bytes.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.destroy);
            }
            if (this.process != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.process);
            }
            if (this.getVersion != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.getVersion);
            }
            if (this.setLoggingEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.setLoggingEnabled);
            }
            if (this.getInstanceId != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.getInstanceId);
            }
            if (this.externalLog != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.externalLog);
            }
            if (this.onRequestPermissionsResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.onRequestPermissionsResult);
            }
            if (this.setLogLevel != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.setLogLevel);
            }
            if (this.create1 != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.create1);
            }
            return size;
        }

        /**
         * Fills this instance from the reader in place; it does not clear first, so fields absent
         * from the input keep whatever values they already held.
         */
        @Override
        public PhoneApi mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads tags until readTag returns 0, at the end of input or at the limit set by an
            // enclosing readMessage. A tag is (field number << 3) | wire type, so each case below
            // is the field number times 8 plus 2 for a length-delimited message: field 10 gives 80
            // + 2 = 82.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Any other tag is skipped and not stored, so re-serializing drops unknown
                    // fields. parseUnknownField returns false on an end-group tag, which ends this
                    // message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Reading into an existing instance merges rather than replaces: if create was
                    // already set, a second field-1 record updates its fields, following
                    // protobuf's merge rule for sub-messages.
                    case 10: {
                        if (this.create == null) {
                            this.create = new Create();
                        }
                        // readMessage reads the length prefix, limits the reader to that many
                        // bytes and runs the child's mergeFrom, so the child's loop sees tag 0
                        // exactly at its own end and the limit is then restored.
                        input.readMessage(this.create);
                        break;
                    }
                    case 18: {
                        if (this.destroy == null) {
                            this.destroy = new Destroy();
                        }
                        input.readMessage(this.destroy);
                        break;
                    }
                    case 26: {
                        if (this.process == null) {
                            this.process = new Process();
                        }
                        input.readMessage(this.process);
                        break;
                    }
                    case 34: {
                        if (this.getVersion == null) {
                            this.getVersion = new GetVersion();
                        }
                        input.readMessage(this.getVersion);
                        break;
                    }
                    case 42: {
                        if (this.setLoggingEnabled == null) {
                            this.setLoggingEnabled = new SetLoggingEnabled();
                        }
                        input.readMessage(this.setLoggingEnabled);
                        break;
                    }
                    case 50: {
                        if (this.getInstanceId == null) {
                            this.getInstanceId = new GetInstanceId();
                        }
                        input.readMessage(this.getInstanceId);
                        break;
                    }
                    case 58: {
                        if (this.externalLog == null) {
                            this.externalLog = new ExternalLog();
                        }
                        input.readMessage(this.externalLog);
                        break;
                    }
                    case 66: {
                        if (this.onRequestPermissionsResult == null) {
                            this.onRequestPermissionsResult = new OnRequestPermissionsResult();
                        }
                        input.readMessage(this.onRequestPermissionsResult);
                        break;
                    }
                    case 74: {
                        if (this.setLogLevel == null) {
                            this.setLogLevel = new SetLogLevel();
                        }
                        input.readMessage(this.setLogLevel);
                        break;
                    }
                    // Field 10 follows the same pattern. A new field needs a reset in clear(),
                    // matching writeTo and computeSerializedSize entries with the same number, and
                    // a case here; otherwise it is skipped as unknown when read.
                    case 82: {
                        if (this.create1 == null) {
                            this.create1 = new Create1();
                        }
                        input.readMessage(this.create1);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh message; malformed bytes throw
         * InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static PhoneApi parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PhoneApi(), data);
        }

        /**
         * Reads from a reader the caller already holds, consuming input up to its end, its current
         * limit or an end-group tag.
         */
        public static PhoneApi parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PhoneApi().mergeFrom(input);
        }

        /**
         * Arguments for PhoneApi field 1. Field numbers do not follow declaration order, and
         * writeTo emits them by number, so phoneHandle is the third field on the wire even though
         * it is declared first.
         */
        public static final class Create extends MessageNano {

            private static volatile Create[] _emptyArray;

            /**
             * Same double-checked pattern as PhoneApi.emptyArray, with a separate cached array for
             * this type.
             */
            public static Create[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Create[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 3;
            public int phoneHandle;

            // optional string license = 1;
            public String license;

            // optional string licenseDocumentLocation = 2;
            public String licenseDocumentLocation;

            // optional string licenseAor = 5;
            public String licenseAor;

            // optional string appVersion = 4;
            public String appVersion;

            /**
             * Delegates to clear() so all five defaults come from one place.
             */
            public Create() {
                clear();
            }

            /**
             * Strings default to empty, not null. The equals("") checks on appVersion and
             * licenseAor in writeTo and computeSerializedSize throw NullPointerException if either
             * is set to null.
             */
            public Create clear() {
                phoneHandle = 0;
                license = "";
                licenseDocumentLocation = "";
                licenseAor = "";
                appVersion = "";
                cachedSize = -1;
                return this;
            }

            /**
             * license and licenseDocumentLocation are always written, even when empty, as a tag
             * plus a zero length, 2 bytes each. phoneHandle, appVersion and licenseAor are written
             * only when they differ from 0 or the empty string.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeString(1, this.license);
                output.writeString(2, this.licenseDocumentLocation);
                // A phoneHandle of 0 is left off the wire and reads back as 0 from clear(), so a
                // reader sees 0 and absent as the same value.
                if (this.phoneHandle != 0) {
                    output.writeInt32(3, this.phoneHandle);
                }
                // Written at field 4 before licenseAor at field 5 to keep field-number order,
                // although licenseAor is declared first.
                if (!this.appVersion.equals("")) {
                    output.writeString(4, this.appVersion);
                }
                if (!this.licenseAor.equals("")) {
                    output.writeString(5, this.licenseAor);
                }
                // Base write comes last here too, matching super.computeSerializedSize in the size
                // pass.
                super.writeTo(output);
            }

            /**
             * Worked size: license "abc", phoneHandle 7 and the rest empty gives (1 + 1 + 3) for
             * license, 2 for the empty location and (1 + 1) for the handle, 9 bytes in all.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.license);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.licenseDocumentLocation);
                if (this.phoneHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.phoneHandle);
                }
                if (!this.appVersion.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
                }
                if (!this.licenseAor.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, this.licenseAor);
                }
                return size;
            }

            /**
             * Tags 10 and 18 are the strings at fields 1 and 2, 24 is the varint handle (3 << 3 |
             * 0), and 34 and 42 are the strings at fields 4 and 5. A repeated scalar field
             * overwrites, so the last occurrence wins.
             */
            @Override
            public Create mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.license = input.readString();
                            break;
                        }
                        case 18: {
                            this.licenseDocumentLocation = input.readString();
                            break;
                        }
                        // phoneHandle is read as a plain varint int32; a negative value arrives as
                        // a 10-byte varint and comes back unchanged.
                        case 24: {
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                        case 34: {
                            this.appVersion = input.readString();
                            break;
                        }
                        case 42: {
                            this.licenseAor = input.readString();
                            break;
                        }
                    }
                }
            }

            /**
             * A Create can also be parsed on its own from the bytes of one field-1 payload,
             * without the PhoneApi envelope.
             */
            public static Create parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            /**
             * Unlike readMessage, this sets no length limit, so it reads to the end of the
             * reader's input.
             */
            public static Create parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Creation arguments at PhoneApi field 10 that group the license strings into a nested
         * LicenseInfo. Unlike Create, every field here, the nested message included, is written
         * only when it differs from its default.
         */
        public static final class Create1 extends MessageNano {

            private static volatile Create1[] _emptyArray;

            public static Create1[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Create1[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 1;
            public int phoneHandle;

            // optional .Phone.LicenseInfo licenseInfo = 2;
            public LicenseInfo licenseInfo;

            // optional bool useNetworkChangeManager = 3;
            public boolean useNetworkChangeManager;

            // optional string appVersion = 4;
            public String appVersion;

            public Create1() {
                clear();
            }

            /**
             * licenseInfo starts null, meaning absent. A false useNetworkChangeManager and an
             * empty appVersion are also left off the wire.
             */
            public Create1 clear() {
                phoneHandle = 0;
                licenseInfo = null;
                useNetworkChangeManager = false;
                appVersion = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Fields are written in number order 1 to 4, each guarded by the same test that
             * computeSerializedSize uses.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.phoneHandle != 0) {
                    output.writeInt32(1, this.phoneHandle);
                }
                if (this.licenseInfo != null) {
                    output.writeMessage(2, this.licenseInfo);
                }
                // false is the default and is omitted; true costs 2 bytes, tag 24 and value 1.
                if (this.useNetworkChangeManager != false) {
                    output.writeBool(3, this.useNetworkChangeManager);
                }
                if (!this.appVersion.equals("")) {
                    output.writeString(4, this.appVersion);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.phoneHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
                }
                if (this.licenseInfo != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.licenseInfo);
                }
                if (this.useNetworkChangeManager != false) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, this.useNetworkChangeManager);
                }
                if (!this.appVersion.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
                }
                return size;
            }

            /**
             * Tag 8 is the handle, 18 the nested LicenseInfo, 24 the boolean as a varint and 34
             * the appVersion string.
             */
            @Override
            public Create1 mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                        // A second licenseInfo record merges into the instance made by the first
                        // instead of replacing it.
                        case 18: {
                            if (this.licenseInfo == null) {
                                this.licenseInfo = new LicenseInfo();
                            }
                            input.readMessage(this.licenseInfo);
                            break;
                        }
                        // readBool treats any nonzero varint as true, so a value of 2 also reads
                        // as true.
                        case 24: {
                            this.useNetworkChangeManager = input.readBool();
                            break;
                        }
                        case 34: {
                            this.appVersion = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Create1 parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create1(), data);
            }

            public static Create1 parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Create1().mergeFrom(input);
            }
        }

        /**
         * License strings nested in Create1. licenseKey and licenseDocumentLocation are always
         * written, even when empty; licenseAor is written only when non-empty, so a reader cannot
         * tell an empty licenseAor from a missing one.
         */
        public static final class LicenseInfo extends MessageNano {

            private static volatile LicenseInfo[] _emptyArray;

            public static LicenseInfo[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LicenseInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional string licenseKey = 1;
            public String licenseKey;

            // optional string licenseDocumentLocation = 2;
            public String licenseDocumentLocation;

            // optional string licenseAor = 3;
            public String licenseAor;

            public LicenseInfo() {
                clear();
            }

            /**
             * All three strings default to empty. licenseAor must stay non-null because of its
             * equals("") check in writeTo.
             */
            public LicenseInfo clear() {
                licenseKey = "";
                licenseDocumentLocation = "";
                licenseAor = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Fields go out in number order; the two unconditional strings come first.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeString(1, this.licenseKey);
                output.writeString(2, this.licenseDocumentLocation);
                if (!this.licenseAor.equals("")) {
                    output.writeString(3, this.licenseAor);
                }
                super.writeTo(output);
            }

            /**
             * Worked size: licenseKey "k" with the rest empty gives (1 + 1 + 1) + (1 + 1) = 5
             * bytes; the empty licenseAor adds nothing.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.licenseKey);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.licenseDocumentLocation);
                if (!this.licenseAor.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.licenseAor);
                }
                return size;
            }

            /**
             * Tags 10, 18 and 26 are fields 1 to 3, all length-delimited strings; a repeated field
             * keeps its last value.
             */
            @Override
            public LicenseInfo mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.licenseKey = input.readString();
                            break;
                        }
                        case 18: {
                            this.licenseDocumentLocation = input.readString();
                            break;
                        }
                        case 26: {
                            this.licenseAor = input.readString();
                            break;
                        }
                    }
                }
            }

            public static LicenseInfo parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LicenseInfo(), data);
            }

            public static LicenseInfo parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new LicenseInfo().mergeFrom(input);
            }
        }

        /**
         * Carries only the handle, for PhoneApi field 2. Unlike Create, the handle is written even
         * when 0, so a Destroy is always at least 2 bytes.
         */
        public static final class Destroy extends MessageNano {

            private static volatile Destroy[] _emptyArray;

            public static Destroy[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Destroy[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 1;
            public int phoneHandle;

            public Destroy() {
                clear();
            }

            public Destroy clear() {
                phoneHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Negative handles encode as 10-byte varints: a phoneHandle of -1 gives 1 tag byte
                // + 10 = 11 bytes, and computeSerializedSize counts the same.
                output.writeInt32(1, this.phoneHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Always counted, matching the unconditional write above.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
                return size;
            }

            /**
             * Only tag 8 (field 1, varint) is recognised; any later occurrence overwrites the
             * earlier value.
             */
            @Override
            public Destroy mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses the bytes of a single Destroy, such as the payload of PhoneApi field 2.
             */
            public static Destroy parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            public static Destroy parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Destroy().mergeFrom(input);
            }
        }

        /**
         * Same layout as Destroy, used as PhoneApi field 3: one int32 handle at field 1, always
         * written.
         */
        public static final class Process extends MessageNano {

            private static volatile Process[] _emptyArray;

            public static Process[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Process[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 1;
            public int phoneHandle;

            public Process() {
                clear();
            }

            public Process clear() {
                phoneHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.phoneHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
                return size;
            }

            /**
             * Tag 8 is the only known field; everything else is skipped by the default case.
             */
            @Override
            public Process mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Process parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Process(), data);
            }

            public static Process parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Process().mergeFrom(input);
            }
        }

        /**
         * Request with no fields, used as PhoneApi field 4. It writes no bytes, so inside PhoneApi
         * it costs only its tag and a zero length, 2 bytes. It also holds a nested Result type
         * with a version string.
         */
        public static final class GetVersion extends MessageNano {

            private static volatile GetVersion[] _emptyArray;

            public static GetVersion[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetVersion[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() only to reset the cached size; there are no fields to default.
             */
            public GetVersion() {
                clear();
            }

            /**
             * With no fields, the base-class writeTo and computeSerializedSize are used unchanged,
             * and they produce no bytes.
             */
            public GetVersion clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * No case matches a field, so all content is skipped and discarded; parsing stops at
             * tag 0 or an end-group tag.
             */
            @Override
            public GetVersion mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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

            public static GetVersion parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetVersion(), data);
            }

            public static GetVersion parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new GetVersion().mergeFrom(input);
            }

            /**
             * Holds one version string, written only when non-empty, so an empty Result serializes
             * to zero bytes.
             */
            public static final class Result extends MessageNano {

                private static volatile Result[] _emptyArray;

                public static Result[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                // optional string version = 1;
                public String version;

                public Result() {
                    clear();
                }

                /**
                 * The version string must stay non-null; the equals("") checks in writeTo and
                 * computeSerializedSize would throw on null.
                 */
                public Result clear() {
                    version = "";
                    cachedSize = -1;
                    return this;
                }

                /**
                 * Omitting an empty version means it reads back as the cleared default "", so
                 * empty and absent look the same.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws java.io.IOException {
                    if (!this.version.equals("")) {
                        output.writeString(1, this.version);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (!this.version.equals("")) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, this.version);
                    }
                    return size;
                }

                /**
                 * Tag 10 is the version string at field 1.
                 */
                @Override
                public Result mergeFrom(CodedInputByteBufferNano input)
                        throws IOException {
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
                                this.version = input.readString();
                                break;
                            }
                        }
                    }
                }

                public static Result parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new Result().mergeFrom(input);
                }
            }
        }

        /**
         * Request at PhoneApi field 5: a handle plus two optional nested settings, one for
         * callback logging and one for file logging. The handle is always written; a null nested
         * setting leaves its sub-message off the wire entirely.
         */
        public static final class SetLoggingEnabled extends MessageNano {

            private static volatile SetLoggingEnabled[] _emptyArray;

            public static SetLoggingEnabled[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetLoggingEnabled[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 1;
            public int phoneHandle;

            // optional .Phone.SetLoggingEnabled.CallbackLogging callback_logging = 2;
            public CallbackLogging callbackLogging;

            // optional .Phone.SetLoggingEnabled.FileLogging file_logging = 3;
            public FileLogging fileLogging;

            public SetLoggingEnabled() {
                clear();
            }

            /**
             * Both nested settings start null, so a fresh message writes only the handle, 2 bytes.
             */
            public SetLoggingEnabled clear() {
                phoneHandle = 0;
                callbackLogging = null;
                fileLogging = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Handle first, then the nested messages at fields 2 and 3 in number order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.phoneHandle);
                if (this.callbackLogging != null) {
                    output.writeMessage(2, this.callbackLogging);
                }
                if (this.fileLogging != null) {
                    output.writeMessage(3, this.fileLogging);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
                if (this.callbackLogging != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.callbackLogging);
                }
                if (this.fileLogging != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.fileLogging);
                }
                return size;
            }

            /**
             * Tag 8 is the handle; 18 and 26 are the nested messages, merged into any existing
             * instance when the field repeats.
             */
            @Override
            public SetLoggingEnabled mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                        // callbackLogging is created only on first sight, so a repeat merges into
                        // the same object.
                        case 18: {
                            if (this.callbackLogging == null) {
                                this.callbackLogging = new CallbackLogging();
                            }
                            input.readMessage(this.callbackLogging);
                            break;
                        }
                        case 26: {
                            if (this.fileLogging == null) {
                                this.fileLogging = new FileLogging();
                            }
                            input.readMessage(this.fileLogging);
                            break;
                        }
                    }
                }
            }

            public static SetLoggingEnabled parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLoggingEnabled(), data);
            }

            public static SetLoggingEnabled parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new SetLoggingEnabled().mergeFrom(input);
            }

            /**
             * Both fields are always written, so even a default FileLogging costs 4 bytes: an
             * empty id (tag plus zero length) and a false enabled (tag plus 0).
             */
            public static final class FileLogging extends MessageNano {

                private static volatile FileLogging[] _emptyArray;

                public static FileLogging[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new FileLogging[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                // optional string id = 1;
                public String id;

                // optional bool enabled = 2;
                public boolean enabled;

                public FileLogging() {
                    clear();
                }

                public FileLogging clear() {
                    id = "";
                    enabled = false;
                    cachedSize = -1;
                    return this;
                }

                /**
                 * id is written even when empty and enabled even when false, so the reader always
                 * gets both.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws java.io.IOException {
                    output.writeString(1, this.id);
                    output.writeBool(2, this.enabled);
                    super.writeTo(output);
                }

                /**
                 * Worked size: id "log" and enabled true gives (1 + 1 + 3) + (1 + 1) = 7 bytes.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
                    return size;
                }

                /**
                 * Tag 10 is the id string; tag 16 is the boolean at field 2 (2 << 3 | 0).
                 */
                @Override
                public FileLogging mergeFrom(CodedInputByteBufferNano input)
                        throws IOException {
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
                                this.id = input.readString();
                                break;
                            }
                            case 16: {
                                this.enabled = input.readBool();
                                break;
                            }
                        }
                    }
                }

                public static FileLogging parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new FileLogging(), data);
                }

                public static FileLogging parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new FileLogging().mergeFrom(input);
                }
            }

            /**
             * Its only field is number 2 and there is no field 1, so the read case is tag 16 and
             * any field-1 data is skipped as unknown.
             */
            public static final class CallbackLogging extends MessageNano {

                private static volatile CallbackLogging[] _emptyArray;

                public static CallbackLogging[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new CallbackLogging[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                // optional bool enabled = 2;
                public boolean enabled;

                public CallbackLogging() {
                    clear();
                }

                public CallbackLogging clear() {
                    enabled = false;
                    cachedSize = -1;
                    return this;
                }

                /**
                 * Written even when false, so a default CallbackLogging is 2 bytes, and with the
                 * parent's tag and length it adds 4 bytes to SetLoggingEnabled.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws java.io.IOException {
                    output.writeBool(2, this.enabled);
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    size += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
                    return size;
                }

                /**
                 * readBool maps any nonzero varint to true; tag 16 is the only case handled.
                 */
                @Override
                public CallbackLogging mergeFrom(CodedInputByteBufferNano input)
                        throws IOException {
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
                            case 16: {
                                this.enabled = input.readBool();
                                break;
                            }
                        }
                    }
                }

                public static CallbackLogging parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new CallbackLogging(), data);
                }

                public static CallbackLogging parseFrom(CodedInputByteBufferNano input)
                        throws IOException {
                    return new CallbackLogging().mergeFrom(input);
                }
            }
        }

        /**
         * Request at PhoneApi field 6, with the same single always-written handle as Destroy and
         * Process.
         */
        public static final class GetInstanceId extends MessageNano {

            private static volatile GetInstanceId[] _emptyArray;

            public static GetInstanceId[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetInstanceId[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 1;
            public int phoneHandle;

            public GetInstanceId() {
                clear();
            }

            public GetInstanceId clear() {
                phoneHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Written even when 0, so the reader always receives an explicit handle.
                output.writeInt32(1, this.phoneHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
                return size;
            }

            @Override
            public GetInstanceId mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetInstanceId parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetInstanceId(), data);
            }

            public static GetInstanceId parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new GetInstanceId().mergeFrom(input);
            }
        }

        /**
         * Request at PhoneApi field 7: a log level and a message, both always written. Unlike
         * Destroy or SetLogLevel, it carries no phoneHandle.
         */
        public static final class ExternalLog extends MessageNano {

            private static volatile ExternalLog[] _emptyArray;

            public static ExternalLog[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ExternalLog[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 logLevel = 1; one of the Level* constants
            public int logLevel;

            // optional string message = 2;
            public String message;

            public ExternalLog() {
                clear();
            }

            public ExternalLog clear() {
                logLevel = 0;
                message = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Level first, then message; a default ExternalLog is 4 bytes (level 0 and an empty
             * string).
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // logLevel is written without a range check, so any int goes out, while the reader
                // below keeps only 0 to 5.
                output.writeInt32(1, this.logLevel);
                output.writeString(2, this.message);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.logLevel);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.message);
                return size;
            }

            @Override
            public ExternalLog mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                        // Only values 0 to 5 (LevelNone to LevelMax) are stored. Any other value
                        // is consumed and dropped, leaving logLevel at its prior value; for
                        // example, 7 on a fresh message leaves 0.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.logLevel = value;
                                    break;
                            }
                            break;
                        }
                        case 18: {
                            this.message = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ExternalLog parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ExternalLog(), data);
            }

            public static ExternalLog parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new ExternalLog().mergeFrom(input);
            }
        }

        /**
         * Request at PhoneApi field 9: a handle and a level, both always written, with the level
         * filtered to 0 to 5 when read.
         */
        public static final class SetLogLevel extends MessageNano {

            private static volatile SetLogLevel[] _emptyArray;

            public static SetLogLevel[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetLogLevel[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 phoneHandle = 1;
            public int phoneHandle;

            // optional int32 level = 2; one of the Level* constants
            public int level;

            public SetLogLevel() {
                clear();
            }

            public SetLogLevel clear() {
                phoneHandle = 0;
                level = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Both ints go out unconditionally; a default SetLogLevel is 4 bytes.
                output.writeInt32(1, this.phoneHandle);
                output.writeInt32(2, this.level);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.level);
                return size;
            }

            @Override
            public SetLogLevel mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.phoneHandle = input.readInt32();
                            break;
                        }
                        // Same filter as ExternalLog: only 0 to 5 are kept, and an out-of-range
                        // value such as -1 is read and dropped, leaving level unchanged.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.level = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static SetLogLevel parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetLogLevel(), data);
            }

            public static SetLogLevel parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new SetLogLevel().mergeFrom(input);
            }
        }

        /**
         * Request at PhoneApi field 8: a request code plus two independent arrays, permission
         * codes and booleans. writeTo emits each array unpacked, with one tag per element, while
         * mergeFrom accepts both the unpacked and the packed forms. Nothing here ties the two
         * array lengths together.
         */
        public static final class OnRequestPermissionsResult extends MessageNano {

            private static volatile OnRequestPermissionsResult[] _emptyArray;

            public static OnRequestPermissionsResult[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new OnRequestPermissionsResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 requestCode = 1;
            public int requestCode;

            // repeated int32 permissions = 2;
            public int[] permissions;

            // repeated bool result = 3;
            public boolean[] result;

            public OnRequestPermissionsResult() {
                clear();
            }

            /**
             * The arrays default to the library's shared empty arrays rather than null. writeTo,
             * computeSerializedSize and mergeFrom also handle null, treating it as empty.
             */
            public OnRequestPermissionsResult clear() {
                requestCode = 0;
                permissions = WireFormatNano.EMPTY_INT_ARRAY;
                result = WireFormatNano.EMPTY_BOOLEAN_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * The request code is always written; each array follows element by element in field
             * order.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.requestCode);
                // Unpacked: each element gets its own tag byte 16, so [1, 2] becomes 16, 1, 16, 2,
                // four bytes.
                if (this.permissions != null && this.permissions.length > 0) {
                    for (int i = 0; i < this.permissions.length; i++) {
                        output.writeInt32(2, this.permissions[i]);
                    }
                }
                // Booleans likewise use tag 24 per element, 2 bytes each.
                if (this.result != null && this.result.length > 0) {
                    for (int i = 0; i < this.result.length; i++) {
                        output.writeBool(3, this.result[i]);
                    }
                }
                super.writeTo(output);
            }

            /**
             * Must match the unpacked layout that writeTo emits, not the packed form, which
             * mergeFrom also reads.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.requestCode);
                // Size is each element's varint size plus one tag byte per element, because fields
                // 2 and 3 fit in a one-byte tag. For [1, 300], that is (1 + 2) + 2 = 5 bytes.
                if (this.permissions != null && this.permissions.length > 0) {
                    int dataSize = 0;
                    for (int i = 0; i < this.permissions.length; i++) {
                        dataSize += CodedOutputByteBufferNano
                                .computeInt32SizeNoTag(this.permissions[i]);
                    }
                    size += dataSize;
                    size += 1 * this.permissions.length;
                }
                // Each boolean is a 1-byte varint with a 1-byte tag, so three results add 3 + 3 =
                // 6 bytes.
                if (this.result != null && this.result.length > 0) {
                    int dataSize = 0;
                    dataSize = 1 * this.result.length;
                    size += dataSize;
                    size += 1 * this.result.length;
                }
                return size;
            }

            @Override
            public OnRequestPermissionsResult mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                        // The request code is a plain int32; the last occurrence wins.
                        case 8: {
                            this.requestCode = input.readInt32();
                            break;
                        }
                        // Unpacked form: getRepeatedFieldArrayLength counts the run of consecutive
                        // tag-16 records, including the one just read, then rewinds, so the array
                        // is resized once. New values are appended after any existing ones.
                        case 16: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                            int i = this.permissions == null ? 0 : this.permissions.length;
                            int[] newArray = new int[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.permissions, 0, newArray, 0, i);
                            }
                            // Between elements the loop reads and discards the next tag, already
                            // known to be 16 from the count. The last element is read after the
                            // loop so no tag beyond the run is consumed. With 2 existing and 3 new
                            // values, the loop fills indexes 2 and 3, then index 4.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readInt32();
                                input.readTag();
                            }
                            // getRepeatedFieldArrayLength counts at least the current record, so
                            // newArray always has a slot at index i here.
                            newArray[i] = input.readInt32();
                            this.permissions = newArray;
                            break;
                        }
                        // Packed form, tag 18 (field 2, length-delimited): it first counts the
                        // varints inside the length limit, then rewinds to read them into the
                        // enlarged array. For example, a length of 3 holding the bytes 1, 2, 3
                        // counts 3 elements.
                        case 18: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            int arrayLength = 0;
                            int startPos = input.getPosition();
                            // Counting reads real varints rather than dividing by a byte count,
                            // since a single int32 can take 1 to 10 bytes.
                            while (input.getBytesUntilLimit() > 0) {
                                input.readInt32();
                                arrayLength++;
                            }
                            // Rewinds to the first packed element so the second pass reads the
                            // same bytes into the array.
                            input.rewindToPosition(startPos);
                            int i = this.permissions == null ? 0 : this.permissions.length;
                            int[] newArray = new int[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.permissions, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length; i++) {
                                newArray[i] = input.readInt32();
                            }
                            this.permissions = newArray;
                            // popLimit restores the enclosing limit; it must come after all packed
                            // elements are read, or the outer loop would stop early.
                            input.popLimit(limit);
                            break;
                        }
                        // Unpacked booleans at tag 24, using the same count-then-append scheme as
                        // the tag-16 ints.
                        case 24: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 24);
                            int i = this.result == null ? 0 : this.result.length;
                            boolean[] newArray = new boolean[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.result, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readBool();
                                input.readTag();
                            }
                            newArray[i] = input.readBool();
                            this.result = newArray;
                            break;
                        }
                        // Packed booleans at tag 26: each counted element is a single varint, read
                        // twice, once to count and once to store.
                        case 26: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            int arrayLength = 0;
                            int startPos = input.getPosition();
                            while (input.getBytesUntilLimit() > 0) {
                                input.readBool();
                                arrayLength++;
                            }
                            input.rewindToPosition(startPos);
                            int i = this.result == null ? 0 : this.result.length;
                            boolean[] newArray = new boolean[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.result, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length; i++) {
                                newArray[i] = input.readBool();
                            }
                            this.result = newArray;
                            input.popLimit(limit);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses the bytes of a single OnRequestPermissionsResult; packed and unpacked arrays
             * in the input are both accepted.
             */
            public static OnRequestPermissionsResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnRequestPermissionsResult(), data);
            }

            public static OnRequestPermissionsResult parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new OnRequestPermissionsResult().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope: a handle plus up to four optional payloads. The handle is always written and
     * each payload only when non-null; nothing stops several payloads from being set in one event.
     */
    public static final class PhoneEvents extends MessageNano {

        private static volatile PhoneEvents[] _emptyArray;

        public static PhoneEvents[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PhoneEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional int32 phoneHandle = 1;
        public int phoneHandle;

        // optional .Phone.PhoneErrorEvent error = 2;
        public PhoneErrorEvent error;

        // optional .Phone.PhoneLogEvent logEvent = 3;
        public PhoneLogEvent logEvent;

        // optional .Phone.PhoneLicensingErrorEvent licensingErrorEvent = 4;
        public PhoneLicensingErrorEvent licensingErrorEvent;

        // optional .Phone.PhoneEvents.RequestPermissions requestPermissions = 5;
        public RequestPermissions requestPermissions;

        public PhoneEvents() {
            clear();
        }

        /**
         * A fresh event has handle 0 and no payloads, so it writes only the 2-byte handle field.
         */
        public PhoneEvents clear() {
            phoneHandle = 0;
            error = null;
            logEvent = null;
            licensingErrorEvent = null;
            requestPermissions = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Handle first, then payloads at fields 2 to 5; children must not change between the size
         * pass and this write.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, this.phoneHandle);
            if (this.error != null) {
                output.writeMessage(2, this.error);
            }
            if (this.logEvent != null) {
                output.writeMessage(3, this.logEvent);
            }
            if (this.licensingErrorEvent != null) {
                output.writeMessage(4, this.licensingErrorEvent);
            }
            if (this.requestPermissions != null) {
                output.writeMessage(5, this.requestPermissions);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.error);
            }
            if (this.logEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.logEvent);
            }
            if (this.licensingErrorEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.licensingErrorEvent);
            }
            if (this.requestPermissions != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.requestPermissions);
            }
            return size;
        }

        /**
         * Tag 8 is the handle; 18, 26, 34 and 42 are the payload messages at fields 2 to 5, each
         * merged into any existing instance.
         */
        @Override
        public PhoneEvents mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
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
                        this.phoneHandle = input.readInt32();
                        break;
                    }
                    // error is allocated only when its tag appears, so an event without one keeps
                    // error null.
                    case 18: {
                        if (this.error == null) {
                            this.error = new PhoneErrorEvent();
                        }
                        input.readMessage(this.error);
                        break;
                    }
                    case 26: {
                        if (this.logEvent == null) {
                            this.logEvent = new PhoneLogEvent();
                        }
                        input.readMessage(this.logEvent);
                        break;
                    }
                    case 34: {
                        if (this.licensingErrorEvent == null) {
                            this.licensingErrorEvent = new PhoneLicensingErrorEvent();
                        }
                        input.readMessage(this.licensingErrorEvent);
                        break;
                    }
                    case 42: {
                        if (this.requestPermissions == null) {
                            this.requestPermissions = new RequestPermissions();
                        }
                        input.readMessage(this.requestPermissions);
                        break;
                    }
                }
            }
        }

        public static PhoneEvents parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PhoneEvents(), data);
        }

        public static PhoneEvents parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new PhoneEvents().mergeFrom(input);
        }

        /**
         * Licensing failure payload: an error text and a reason code, both always written.
         */
        public static final class PhoneLicensingErrorEvent extends MessageNano {

            private static volatile PhoneLicensingErrorEvent[] _emptyArray;

            public static PhoneLicensingErrorEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PhoneLicensingErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional string errorText = 1;
            public String errorText;

            // optional int32 licensingErrorReason = 2; one of the LicensingErrorReason_* constants
            public int licensingErrorReason;

            public PhoneLicensingErrorEvent() {
                clear();
            }

            public PhoneLicensingErrorEvent clear() {
                errorText = "";
                // Defaults to 1, the lowest defined reason, since 0 is outside the range the
                // reader accepts.
                licensingErrorReason = 1;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Both fields are written unconditionally, so a default event is 4 bytes: an empty
                // text and reason 1.
                output.writeString(1, this.errorText);
                output.writeInt32(2, this.licensingErrorReason);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.errorText);
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.licensingErrorReason);
                return size;
            }

            @Override
            public PhoneLicensingErrorEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.errorText = input.readString();
                            break;
                        }
                        // Only 1 to 5 are stored; 0 or any other value is consumed and dropped,
                        // leaving the reason at its prior value, which is 1 on a fresh message.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.licensingErrorReason = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static PhoneLicensingErrorEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PhoneLicensingErrorEvent(), data);
            }

            public static PhoneLicensingErrorEvent parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new PhoneLicensingErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Error payload of two strings, a source module and an error text, both always written, so
         * even an empty event is 4 bytes.
         */
        public static final class PhoneErrorEvent extends MessageNano {

            private static volatile PhoneErrorEvent[] _emptyArray;

            public static PhoneErrorEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PhoneErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional string sourceModule = 1;
            public String sourceModule;

            // optional string errorText = 2;
            public String errorText;

            public PhoneErrorEvent() {
                clear();
            }

            public PhoneErrorEvent clear() {
                sourceModule = "";
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Empty strings still emit a tag and a zero length, so both fields always reach
                // the reader.
                output.writeString(1, this.sourceModule);
                output.writeString(2, this.errorText);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.sourceModule);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errorText);
                return size;
            }

            @Override
            public PhoneErrorEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                            this.sourceModule = input.readString();
                            break;
                        }
                        case 18: {
                            this.errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static PhoneErrorEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PhoneErrorEvent(), data);
            }

            public static PhoneErrorEvent parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new PhoneErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Log payload with seven always-written fields. A default event is 14 bytes: seven tags,
         * each followed by a 0 value or a zero length.
         */
        public static final class PhoneLogEvent extends MessageNano {

            private static volatile PhoneLogEvent[] _emptyArray;

            public static PhoneLogEvent[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PhoneLogEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 level = 1; one of the Level* constants
            public int level;

            // optional string subsystem = 2;
            public String subsystem;

            // optional string appName = 3;
            public String appName;

            // optional string file = 4;
            public String file;

            // optional int32 line = 5;
            public int line;

            // optional string logMessage = 6;
            public String logMessage;

            // optional string messageWithHeaders = 7;
            public String messageWithHeaders;

            public PhoneLogEvent() {
                clear();
            }

            public PhoneLogEvent clear() {
                // level 0 is LevelNone, which the reader also accepts, so a default event
                // round-trips unchanged.
                level = 0;
                subsystem = "";
                appName = "";
                file = "";
                line = 0;
                logMessage = "";
                messageWithHeaders = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // All seven fields are written in number order with no defaults skipped, so every
                // string must be non-null here.
                output.writeInt32(1, this.level);
                output.writeString(2, this.subsystem);
                output.writeString(3, this.appName);
                output.writeString(4, this.file);
                output.writeInt32(5, this.line);
                output.writeString(6, this.logMessage);
                output.writeString(7, this.messageWithHeaders);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Worked size: logMessage "hi" with every other field at its default is 12 + (1 +
                // 1 + 2) = 16 bytes.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.level);
                size += CodedOutputByteBufferNano.computeStringSize(2, this.subsystem);
                size += CodedOutputByteBufferNano.computeStringSize(3, this.appName);
                size += CodedOutputByteBufferNano.computeStringSize(4, this.file);
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.line);
                size += CodedOutputByteBufferNano.computeStringSize(6, this.logMessage);
                size += CodedOutputByteBufferNano.computeStringSize(7, this.messageWithHeaders);
                return size;
            }

            @Override
            public PhoneLogEvent mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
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
                        // level is filtered to 0 to 5 like the other level fields; an out-of-range
                        // value is read and dropped.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.level = value;
                                    break;
                            }
                            break;
                        }
                        case 18: {
                            this.subsystem = input.readString();
                            break;
                        }
                        case 26: {
                            this.appName = input.readString();
                            break;
                        }
                        case 34: {
                            this.file = input.readString();
                            break;
                        }
                        // Tag 40 is the line number at field 5 (5 << 3 | 0), read as an int32
                        // varint.
                        case 40: {
                            this.line = input.readInt32();
                            break;
                        }
                        case 50: {
                            this.logMessage = input.readString();
                            break;
                        }
                        case 58: {
                            this.messageWithHeaders = input.readString();
                            break;
                        }
                    }
                }
            }

            public static PhoneLogEvent parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PhoneLogEvent(), data);
            }

            public static PhoneLogEvent parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new PhoneLogEvent().mergeFrom(input);
            }
        }

        /**
         * Permission request payload: a request code and a list of permission names as strings.
         * The code is always written, each non-null name is written with its own tag, and null
         * entries are skipped in both writeTo and computeSerializedSize so the sizes agree.
         */
        public static final class RequestPermissions extends MessageNano {

            private static volatile RequestPermissions[] _emptyArray;

            public static RequestPermissions[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestPermissions[0];
                        }
                    }
                }
                return _emptyArray;
            }

            // optional int32 requestCode = 1;
            public int requestCode;

            // repeated string permissions = 2;
            public String[] permissions;

            public RequestPermissions() {
                clear();
            }

            /**
             * Starts with the library's shared empty string array; mergeFrom appends by copying
             * into a new array rather than writing into the shared one.
             */
            public RequestPermissions clear() {
                requestCode = 0;
                permissions = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            /**
             * Request code first, then one tag-18 record per non-null name.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeInt32(1, this.requestCode);
                if (this.permissions != null && this.permissions.length > 0) {
                    for (int i = 0; i < this.permissions.length; i++) {
                        String element = this.permissions[i];
                        // A null entry is skipped, so it never reaches the wire and the array read
                        // back is shorter by one.
                        if (element != null) {
                            output.writeString(2, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.requestCode);
                // count tracks only non-null entries so the tag bytes added match what writeTo
                // emits: ["a", null, "bc"] gives (1 + 1) + (1 + 2) data plus 2 tag bytes, 7 bytes.
                if (this.permissions != null && this.permissions.length > 0) {
                    int dataSize = 0;
                    int count = 0;
                    for (int i = 0; i < this.permissions.length; i++) {
                        String element = this.permissions[i];
                        if (element != null) {
                            count++;
                            dataSize += CodedOutputByteBufferNano
                                    .computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    size += 1 * count;
                }
                return size;
            }

            @Override
            public RequestPermissions mergeFrom(CodedInputByteBufferNano input)
                    throws IOException {
                // Tag 8 is the request code; tag 18 starts a run of name strings.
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
                            this.requestCode = input.readInt32();
                            break;
                        }
                        // Repeated strings are never packed, so only tag 18 is handled, with the
                        // same count-then-append scheme as the int arrays.
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = this.permissions == null ? 0 : this.permissions.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.permissions, 0, newArray, 0, i);
                            }
                            // Reads and discards each tag between names; the last name is read
                            // after the loop so the following tag is left for the outer loop.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            this.permissions = newArray;
                            break;
                        }
                    }
                }
            }

            public static RequestPermissions parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestPermissions(), data);
            }

            public static RequestPermissions parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new RequestPermissions().mergeFrom(input);
            }
        }
    }

    /**
     * A pair of address and display name, both always written even when empty, so a default
     * NameAddress is 4 bytes.
     */
    public static final class NameAddress extends MessageNano {

        private static volatile NameAddress[] _emptyArray;

        public static NameAddress[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NameAddress[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional string address = 1;
        public String address;

        // optional string displayName = 2;
        public String displayName;

        public NameAddress() {
            clear();
        }

        public NameAddress clear() {
            address = "";
            displayName = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Address first at field 1, display name at field 2; neither may be null.
            output.writeString(1, this.address);
            output.writeString(2, this.displayName);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.address);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.displayName);
            return size;
        }

        @Override
        public NameAddress mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Tag 10 is the address and 18 the display name; the last occurrence of each wins, and
            // anything else is skipped.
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
                        this.address = input.readString();
                        break;
                    }
                    case 18: {
                        this.displayName = input.readString();
                        break;
                    }
                }
            }
        }

        public static NameAddress parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NameAddress(), data);
        }

        public static NameAddress parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new NameAddress().mergeFrom(input);
        }
    }
}
