/*
 * Defines the licensing messages on the protocol buffer nano runtime: LicensingApi is a request
 * envelope addressed by a phone handle and carrying nested commands, LicensingResult carries
 * hardware id and hash answers, and LicensingEvents carries validation success, failure or error
 * notices tagged with phone and licensing-client handles. Every class follows one cycle: clear()
 * resets fields to defaults and marks the size cache stale, computeSerializedSize() totals the
 * bytes of each non-default field, writeTo() emits those same fields in field-number order, and
 * mergeFrom() folds tags into the instance until input ends. Sizing must precede writing, because
 * nested length prefixes come from cached sizes. Parsing merges into nested instances already held
 * and appends to repeated fields rather than replacing them.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Licensing module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Licensing {
    /**
     * Request envelope: phoneHandle addresses the target and each non-null nested field is one
     * command. Nothing here limits an envelope to a single command; writeTo emits every field that
     * is set, in field-number order, and mergeFrom fills in whichever arrive.
     */
    public static final class LicensingApi extends MessageNano {
        /**
         * Field 1 as a signed varint. Zero is the cleared value and is never written, so a handle
         * of 0 and a missing handle read back the same.
         */
        public int phoneHandle;
        /**
         * Fields 2 to 7 are nested messages; null means absent, and clear() drops any that were
         * set rather than clearing them in place.
         */
        public LicensingApi.Create create;
        public LicensingApi.GetHardwareId getHardwareId;
        public LicensingApi.GetHardwareHash getHardwareHash;
        public LicensingApi.ApplySettings applySettings;
        public LicensingApi.ValidateLicenses validateLicenses;
        public LicensingApi.Destroy destroy;

        /**
         * Starts every field at its default through clear(), so a fresh instance serializes to
         * zero bytes.
         */
        public LicensingApi() {
            clear();
        }

        /**
         * Resets all fields and returns this for chaining. Setting cachedSize to -1 marks the
         * stored size as stale, so the next size query recomputes it instead of returning a count
         * for the old contents.
         */
        public LicensingApi clear() {
            phoneHandle = 0;
            create = null;
            getHardwareId = null;
            getHardwareHash = null;
            applySettings = null;
            validateLicenses = null;
            destroy = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits only fields that differ from their cleared values, in field-number order. Lengths
         * of nested messages are taken from their cached sizes, so this must run after
         * computeSerializedSize has seen the final contents; MessageNano.toByteArray sizes first
         * and then writes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // With phoneHandle = 5 this writes tag byte 0x08 (field 1, varint) then 0x05, two
            // bytes; a negative handle is sign-extended to ten value bytes.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            // Create has no fields, yet a non-null one is still written as tag 0x12 and a zero
            // length byte; its presence alone is the command.
            if (create != null) {
                output.writeMessage(2, create);
            }
            if (getHardwareId != null) {
                output.writeMessage(3, getHardwareId);
            }
            if (getHardwareHash != null) {
                output.writeMessage(4, getHardwareHash);
            }
            if (applySettings != null) {
                output.writeMessage(5, applySettings);
            }
            if (validateLicenses != null) {
                output.writeMessage(6, validateLicenses);
            }
            if (destroy != null) {
                output.writeMessage(7, destroy);
            }
            // The base writer is called last, matching computeSerializedSize, which starts from
            // the base count.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo: an enclosing message writes this
            // total as the length prefix, and any mismatch would make the reader mis-split the
            // stream.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                // computeInt32Size counts the tag plus the varint: phoneHandle = 300 gives 1 + 2 =
                // 3 bytes, any negative value 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (create != null) {
                // computeMessageSize asks the child for its size, which also refreshes the child's
                // cache that writeMessage later reads for the length prefix; for an empty Create
                // the total is 1 tag byte + 1 length byte = 2.
                size += CodedOutputByteBufferNano.computeMessageSize(2, create);
            }
            if (getHardwareId != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, getHardwareId);
            }
            if (getHardwareHash != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, getHardwareHash);
            }
            if (applySettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, applySettings);
            }
            if (validateLicenses != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, validateLicenses);
            }
            if (destroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, destroy);
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0 at the end of input or at the limit set by an
         * enclosing readMessage. A tag is the field number shifted left three bits ORed with the
         * wire type, so 8 is field 1 as a varint and 18 is field 2 as length-delimited. Fields may
         * come in any order and may repeat; a repeated scalar keeps its last value.
         */
        @Override
        public LicensingApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unrecognized tags are skipped and not kept, so they are lost if this
                        // object is written back out; a false result, which comes from an
                        // end-group tag, ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // readInt32 keeps the low 32 bits of the varint, so a sign-extended
                        // ten-byte negative reads back as the original int.
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 = (2 << 3) | 2. An existing Create is reused, so a second field-2
                    // record merges into the first instead of replacing it; the same holds for the
                    // other nested commands below.
                    case 18: {
                        if (create == null) {
                            create = new LicensingApi.Create();
                        }
                        input.readMessage(create);
                        break;
                    }
                    // Tag 26 = (3 << 3) | 2, a length-delimited field 3.
                    case 26: {
                        if (getHardwareId == null) {
                            getHardwareId = new LicensingApi.GetHardwareId();
                        }
                        input.readMessage(getHardwareId);
                        break;
                    }
                    // Tag 34 = field 4, length-delimited.
                    case 34: {
                        if (getHardwareHash == null) {
                            getHardwareHash = new LicensingApi.GetHardwareHash();
                        }
                        input.readMessage(getHardwareHash);
                        break;
                    }
                    // Tag 42 = field 5. Because merging reaches down into ApplySettings and its
                    // settings, repeated records make licenseKeys and accounts accumulate rather
                    // than reset.
                    case 42: {
                        if (applySettings == null) {
                            applySettings = new LicensingApi.ApplySettings();
                        }
                        input.readMessage(applySettings);
                        break;
                    }
                    // Tag 50 = field 6, length-delimited.
                    case 50: {
                        if (validateLicenses == null) {
                            validateLicenses = new LicensingApi.ValidateLicenses();
                        }
                        input.readMessage(validateLicenses);
                        break;
                    }
                    // Tag 58 = field 7, length-delimited.
                    case 58: {
                        if (destroy == null) {
                            destroy = new LicensingApi.Destroy();
                        }
                        input.readMessage(destroy);
                        break;
                    }
                }
            }
        }

        /**
         * Parses an entire byte array into a fresh instance, so the result holds only what the
         * bytes contain; malformed input raises InvalidProtocolBufferNanoException.
         */
        public static LicensingApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LicensingApi(), data);
        }

        /**
         * Parses from a stream positioned at this message's body and reads until readTag returns
         * 0, so the stream must end, or have a limit pushed, where this message ends; otherwise
         * later fields would be merged in.
         */
        public static LicensingApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LicensingApi().mergeFrom(input);
        }

        /**
         * A field-less command whose meaning lies only in its presence in field 2 of the envelope.
         * It inherits writeTo and computeSerializedSize, so on its own it contributes no body
         * bytes.
         */
        public static final class Create extends MessageNano {
            public Create() {
                clear();
            }

            /**
             * With no fields, only the size cache needs resetting.
             */
            public Create clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * No tag is known here, so every field on the wire is skipped and a body that carries
             * extra fields still parses to an empty Create.
             */
            @Override
            public Create mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Carries only the licensing-client handle, in field 1.
         */
        public static final class GetHardwareId extends MessageNano {
            /**
             * Zero is the cleared value and is omitted on write, so handle 0 produces an empty
             * body.
             */
            public int licensingClientHandle;

            public GetHardwareId() {
                clear();
            }

            public GetHardwareId clear() {
                licensingClientHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * With licensingClientHandle = 2 the body is the two bytes 0x08 0x02; in the envelope
             * this is wrapped as tag 0x1A, length 2, body, four bytes in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (licensingClientHandle != 0) {
                    output.writeInt32(1, licensingClientHandle);
                }
                super.writeTo(output);
            }

            /**
             * Counts the same single field as writeTo: 0 bytes, or tag plus varint length.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (licensingClientHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, licensingClientHandle);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint; every other tag is skipped.
             */
            @Override
            public GetHardwareId mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            licensingClientHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetHardwareId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetHardwareId(), data);
            }

            public static GetHardwareId parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetHardwareId().mergeFrom(input);
            }
        }

        /**
         * Another field-less command; presence in field 4 of the envelope is the whole request
         * body.
         */
        public static final class GetHardwareHash extends MessageNano {
            public GetHardwareHash() {
                clear();
            }

            public GetHardwareHash clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Accepts no known tags and skips whatever it finds.
             */
            @Override
            public GetHardwareHash mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static GetHardwareHash parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetHardwareHash(), data);
            }

            public static GetHardwareHash parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetHardwareHash().mergeFrom(input);
            }
        }

        /**
         * Pairs a licensing-client handle (field 1) with a settings message (field 2).
         */
        public static final class ApplySettings extends MessageNano {
            public int licensingClientHandle;
            /**
             * Left null by clear(), so a caller must assign an instance before filling in
             * settings; a null one is not written at all.
             */
            public LicensingApi.LicensingClientSettings licensingClientSettings;

            public ApplySettings() {
                clear();
            }

            public ApplySettings clear() {
                licensingClientHandle = 0;
                licensingClientSettings = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Handle first, then settings, keeping field-number order. The settings' length prefix
             * comes from their cached size, so they must not change between the size pass and this
             * write.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (licensingClientHandle != 0) {
                    output.writeInt32(1, licensingClientHandle);
                }
                if (licensingClientSettings != null) {
                    output.writeMessage(2, licensingClientSettings);
                }
                super.writeTo(output);
            }

            /**
             * A settings object with every field at its default still adds 2 bytes here: tag 0x12
             * plus length 0.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (licensingClientHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, licensingClientHandle);
                }
                if (licensingClientSettings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, licensingClientSettings);
                }
                return size;
            }

            /**
             * Field 1 overwrites the handle; field 2 merges into any settings object already held.
             */
            @Override
            public ApplySettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            licensingClientHandle = input.readInt32();
                            break;
                        }
                        // An existing settings object is merged into: its single strings are
                        // overwritten by any that arrive, while licenseKeys and accounts are
                        // appended to.
                        case 18: {
                            if (licensingClientSettings == null) {
                                licensingClientSettings = new LicensingApi.LicensingClientSettings();
                            }
                            input.readMessage(licensingClientSettings);
                            break;
                        }
                    }
                }
            }

            public static ApplySettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ApplySettings(), data);
            }

            public static ApplySettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ApplySettings().mergeFrom(input);
            }
        }

        /**
         * Same layout as GetHardwareId: just the licensing-client handle in field 1.
         */
        public static final class ValidateLicenses extends MessageNano {
            public int licensingClientHandle;

            public ValidateLicenses() {
                clear();
            }

            public ValidateLicenses clear() {
                licensingClientHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Handle 0 leaves the body empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (licensingClientHandle != 0) {
                    output.writeInt32(1, licensingClientHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (licensingClientHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, licensingClientHandle);
                }
                return size;
            }

            /**
             * Reads field 1 and skips everything else.
             */
            @Override
            public ValidateLicenses mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            licensingClientHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ValidateLicenses parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateLicenses(), data);
            }

            public static ValidateLicenses parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ValidateLicenses().mergeFrom(input);
            }
        }

        /**
         * Carries the licensing-client handle in field 1.
         */
        public static final class Destroy extends MessageNano {
            public int licensingClientHandle;

            public Destroy() {
                clear();
            }

            public Destroy clear() {
                licensingClientHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * With handle 0 nothing is written here, yet the envelope still emits field 7 as tag
             * 0x3A plus length 0, so the command is present with a zero handle.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (licensingClientHandle != 0) {
                    output.writeInt32(1, licensingClientHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (licensingClientHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, licensingClientHandle);
                }
                return size;
            }

            /**
             * Only tag 8 is read; other tags are skipped.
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
                            licensingClientHandle = input.readInt32();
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

        /**
         * One entry of LicensingClientSettings.accounts: two strings (fields 1, 2) and two flags
         * (fields 3, 4). An entry with every field at its default serializes to an empty body but
         * still counts as an element.
         */
        public static final class AccountInfo extends MessageNano {
            /**
             * Shared zero-length array handed out by emptyArray(); volatile so a thread that reads
             * it non-null also sees a fully built array.
             */
            private static volatile AccountInfo[] _emptyArray;

            /**
             * Double-checked locking on the library-wide lock: the outer check skips locking once
             * set, the inner check stops two racing threads from each assigning a new array. A
             * zero-length array cannot be changed, so all callers may share it.
             */
            public static AccountInfo[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AccountInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Fields 1 and 2 must stay non-null: writeTo and computeSerializedSize call equals on
             * them and would throw on null.
             */
            public String user;
            public String type;
            /**
             * Field 3; only true is written, as tag 24 and one byte, so false and absent read back
             * alike.
             */
            public boolean enabled;
            /**
             * Field 4, same rule as enabled, under tag 32.
             */
            public boolean defaultAccount;

            public AccountInfo() {
                clear();
            }

            public AccountInfo clear() {
                user = "";
                type = "";
                enabled = false;
                defaultAccount = false;
                cachedSize = -1;
                return this;
            }

            /**
             * Empty strings and false flags are skipped; for user "abc" and enabled true the body
             * is 5 + 2 = 7 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!user.equals("")) {
                    output.writeString(1, user);
                }
                if (!type.equals("")) {
                    output.writeString(2, type);
                }
                if (enabled) {
                    output.writeBool(3, enabled);
                }
                if (defaultAccount) {
                    output.writeBool(4, defaultAccount);
                }
                super.writeTo(output);
            }

            /**
             * computeStringSize counts tag, length varint and UTF-8 bytes, so user "abc" adds 1 +
             * 1 + 3 = 5; computeBoolSize adds 2 for each true flag.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!user.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, user);
                }
                if (!type.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, type);
                }
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, enabled);
                }
                if (defaultAccount) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, defaultAccount);
                }
                return size;
            }

            /**
             * Tags 10 and 18 are fields 1 and 2 as strings, 24 and 32 are fields 3 and 4 as
             * varints.
             */
            @Override
            public AccountInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readString decodes the record's bytes as UTF-8.
                            user = input.readString();
                            break;
                        }
                        case 18: {
                            type = input.readString();
                            break;
                        }
                        case 24: {
                            enabled = input.readBool();
                            break;
                        }
                        case 32: {
                            defaultAccount = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static AccountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AccountInfo(), data);
            }

            public static AccountInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AccountInfo().mergeFrom(input);
            }
        }

        /**
         * The settings sent with ApplySettings: single strings in fields 1 and 3 to 7, repeated
         * strings in field 2 and repeated AccountInfo in field 8. Repeated fields go out as one
         * tagged record per element, which mergeFrom reads back in order.
         */
        public static final class LicensingClientSettings extends MessageNano {
            public String licenseUrl;
            /**
             * Field 2, repeated; null elements are skipped on write, so the count read back can be
             * smaller than the count set.
             */
            public String[] licenseKeys;
            public String clientVersion;
            public String licenseDocumentLocation;
            public String brand;
            public String user;
            public String osVersion;
            /**
             * Field 8, repeated; same null-skipping rule as licenseKeys.
             */
            public LicensingApi.AccountInfo[] accounts;

            public LicensingClientSettings() {
                clear();
            }

            /**
             * Single strings go back to empty and the arrays to shared empty arrays, so the
             * writers never meet a null array after clear(); they also tolerate null arrays
             * assigned later.
             */
            public LicensingClientSettings clear() {
                licenseUrl = "";
                licenseKeys = WireFormatNano.EMPTY_STRING_ARRAY;
                clientVersion = "";
                licenseDocumentLocation = "";
                brand = "";
                user = "";
                osVersion = "";
                accounts = LicensingApi.AccountInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 8 in order; keys come between licenseUrl and clientVersion
             * because they are field 2.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!licenseUrl.equals("")) {
                    output.writeString(1, licenseUrl);
                }
                // Each non-null key becomes its own field-2 record in array order: keys {"a",
                // null, "bc"} give two records of 3 and 4 bytes.
                if (licenseKeys != null && licenseKeys.length > 0) {
                    for (int i = 0; i < licenseKeys.length; i++) {
                        String element = licenseKeys[i];
                        if (element != null) {
                            output.writeString(2, element);
                        }
                    }
                }
                if (!clientVersion.equals("")) {
                    output.writeString(3, clientVersion);
                }
                if (!licenseDocumentLocation.equals("")) {
                    output.writeString(4, licenseDocumentLocation);
                }
                if (!brand.equals("")) {
                    output.writeString(5, brand);
                }
                if (!user.equals("")) {
                    output.writeString(6, user);
                }
                if (!osVersion.equals("")) {
                    output.writeString(7, osVersion);
                }
                // Each non-null account is a length-delimited field-8 record, its prefix taken
                // from the account's cached size that computeSerializedSize has just refreshed.
                if (accounts != null && accounts.length > 0) {
                    for (int i = 0; i < accounts.length; i++) {
                        LicensingApi.AccountInfo element = accounts[i];
                        if (element != null) {
                            output.writeMessage(8, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo field by field, including the null checks on arrays and elements;
             * any difference would corrupt the length prefix an enclosing ApplySettings writes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!licenseUrl.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, licenseUrl);
                }
                // Skips the same null elements as writeTo so both agree on the byte count.
                if (licenseKeys != null && licenseKeys.length > 0) {
                    for (int i = 0; i < licenseKeys.length; i++) {
                        String element = licenseKeys[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(2, element);
                        }
                    }
                }
                if (!clientVersion.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, clientVersion);
                }
                if (!licenseDocumentLocation.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, licenseDocumentLocation);
                }
                if (!brand.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, brand);
                }
                if (!user.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, user);
                }
                if (!osVersion.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(7, osVersion);
                }
                // Each computeMessageSize call also refreshes that account's cached size, which
                // writeTo later uses for the prefix.
                if (accounts != null && accounts.length > 0) {
                    for (int i = 0; i < accounts.length; i++) {
                        LicensingApi.AccountInfo element = accounts[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Single strings take the last value seen; the two repeated fields append to what is
             * already held, so merging the same bytes twice duplicates their entries.
             */
            @Override
            public LicensingClientSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Tag 10 = (1 << 3) | 2.
                            licenseUrl = input.readString();
                            break;
                        }
                        case 18: {
                            // getRepeatedFieldArrayLength counts the field-2 records that follow
                            // one after another, starting with the one whose tag was just read,
                            // then rewinds; three keys in a row give 3, so the count is at least
                            // 1.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            // i starts at the current length so new keys are appended after the
                            // existing ones; a null array counts as empty.
                            int i = licenseKeys == null ? 0 : licenseKeys.length;
                            // Two keys already held and three arriving give a new array of 5, with
                            // slots 2 to 4 still to fill.
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                // Copies the old keys into the front of the new array.
                                System.arraycopy(licenseKeys, 0, newArray, 0, i);
                            }
                            // All but the last record are followed by reading the next tag, which
                            // the count above has shown to be 18; the tag after the last record is
                            // left for the outer loop.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            // Fills the final slot, which exists because the count includes the
                            // current record.
                            newArray[i] = input.readString();
                            // The array is replaced, so references taken to the old array do not
                            // see the new keys.
                            licenseKeys = newArray;
                            break;
                        }
                        case 26: {
                            // Tags 26 to 58 are fields 3 to 7, each a single string that
                            // overwrites the previous value.
                            clientVersion = input.readString();
                            break;
                        }
                        case 34: {
                            licenseDocumentLocation = input.readString();
                            break;
                        }
                        case 42: {
                            brand = input.readString();
                            break;
                        }
                        case 50: {
                            user = input.readString();
                            break;
                        }
                        case 58: {
                            osVersion = input.readString();
                            break;
                        }
                        // Tag 66 = (8 << 3) | 2, the repeated accounts, appended with the same
                        // counting scheme as licenseKeys.
                        case 66: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                            int i = accounts == null ? 0 : accounts.length;
                            LicensingApi.AccountInfo[] newArray = new LicensingApi.AccountInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(accounts, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                // A fresh AccountInfo is created per record; existing entries are
                                // kept as they are and never merged into.
                                newArray[i] = new LicensingApi.AccountInfo();
                                // readMessage reads the length, pushes it as a limit and runs the
                                // account's mergeFrom, which stops when readTag returns 0 at that
                                // limit.
                                input.readMessage(newArray[i]);
                                // Consumes the tag 66 of the next record, known to be there from
                                // the count.
                                input.readTag();
                            }
                            newArray[i] = new LicensingApi.AccountInfo();
                            input.readMessage(newArray[i]);
                            accounts = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Whole-array parse into a fresh instance; malformed input raises
             * InvalidProtocolBufferNanoException.
             */
            public static LicensingClientSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LicensingClientSettings(), data);
            }

            public static LicensingClientSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new LicensingClientSettings().mergeFrom(input);
            }
        }
    }

    /**
     * The reply type: a hardware-id result in field 1 and a hardware-hash result in field 2, both
     * nested messages and both optional. It has no handle field of its own.
     */
    public static final class LicensingResult extends MessageNano {
        public LicensingResult.GetHardwareId getHardwareId;
        public LicensingResult.GetHardwareHash getHardwareHash;

        public LicensingResult() {
            clear();
        }

        /**
         * Both results go back to null, so a cleared result serializes to zero bytes.
         */
        public LicensingResult clear() {
            getHardwareId = null;
            getHardwareHash = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Each non-null result is written as a length-delimited record; an empty one still costs
         * its tag and a zero length.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (getHardwareId != null) {
                output.writeMessage(1, getHardwareId);
            }
            if (getHardwareHash != null) {
                output.writeMessage(2, getHardwareHash);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (getHardwareId != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, getHardwareId);
            }
            if (getHardwareHash != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, getHardwareHash);
            }
            return size;
        }

        /**
         * Nested results are merged into existing instances, so a later record's string overwrites
         * an earlier one.
         */
        @Override
        public LicensingResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 here is field 1 as a nested message rather than a string; the meaning
                    // of a tag depends on the message being read.
                    case 10: {
                        if (getHardwareId == null) {
                            getHardwareId = new LicensingResult.GetHardwareId();
                        }
                        input.readMessage(getHardwareId);
                        break;
                    }
                    case 18: {
                        if (getHardwareHash == null) {
                            getHardwareHash = new LicensingResult.GetHardwareHash();
                        }
                        input.readMessage(getHardwareHash);
                        break;
                    }
                }
            }
        }

        public static LicensingResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LicensingResult(), data);
        }

        public static LicensingResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LicensingResult().mergeFrom(input);
        }

        /**
         * Carries the hardware id as a UTF-8 string in field 1.
         */
        public static final class GetHardwareId extends MessageNano {
            /**
             * Never null after clear(); an empty id is not written, so it reads back as empty too.
             */
            public String hardwareId;

            public GetHardwareId() {
                clear();
            }

            public GetHardwareId clear() {
                hardwareId = "";
                cachedSize = -1;
                return this;
            }

            /**
             * A 16-character ASCII id gives a body of 1 + 1 + 16 = 18 bytes, and LicensingResult
             * wraps it as 1 + 1 + 18 = 20.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!hardwareId.equals("")) {
                    output.writeString(1, hardwareId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!hardwareId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, hardwareId);
                }
                return size;
            }

            /**
             * Reads field 1 as a string and skips other tags.
             */
            @Override
            public GetHardwareId mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            hardwareId = input.readString();
                            break;
                        }
                    }
                }
            }

            public static GetHardwareId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetHardwareId(), data);
            }

            public static GetHardwareId parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetHardwareId().mergeFrom(input);
            }
        }

        /**
         * Carries the hardware hash as a UTF-8 string in field 1, with the same
         * empty-means-omitted rule as the id.
         */
        public static final class GetHardwareHash extends MessageNano {
            public String hardwareHash;

            public GetHardwareHash() {
                clear();
            }

            public GetHardwareHash clear() {
                hardwareHash = "";
                cachedSize = -1;
                return this;
            }

            /**
             * An empty hash leaves the body empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!hardwareHash.equals("")) {
                    output.writeString(1, hardwareHash);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!hardwareHash.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, hardwareHash);
                }
                return size;
            }

            /**
             * Only tag 10 is read.
             */
            @Override
            public GetHardwareHash mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            hardwareHash = input.readString();
                            break;
                        }
                    }
                }
            }

            public static GetHardwareHash parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetHardwareHash(), data);
            }

            public static GetHardwareHash parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetHardwareHash().mergeFrom(input);
            }
        }
    }

    /**
     * An event notice: phone handle in field 1, licensing-client handle in field 2, then success,
     * failure and error bodies in fields 3 to 5. Each non-null body is written, so more than one
     * can appear in a single notice.
     */
    public static final class LicensingEvents extends MessageNano {
        public int phoneHandle;
        public int licensingClientHandle;
        public LicensingEvents.ValidateLicensesSuccessEvent validateLicensesSuccess;
        public LicensingEvents.ValidateLicensesFailureEvent validateLicensesFailure;
        public LicensingEvents.ErrorEvent error;

        public LicensingEvents() {
            clear();
        }

        /**
         * Handles reset to 0 and all bodies to null.
         */
        public LicensingEvents clear() {
            phoneHandle = 0;
            licensingClientHandle = 0;
            validateLicensesSuccess = null;
            validateLicensesFailure = null;
            error = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Handles of 0 are omitted, so an event with both handles 0 and only a success body is
         * just tag 0x1A and length 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (licensingClientHandle != 0) {
                output.writeInt32(2, licensingClientHandle);
            }
            if (validateLicensesSuccess != null) {
                output.writeMessage(3, validateLicensesSuccess);
            }
            if (validateLicensesFailure != null) {
                output.writeMessage(4, validateLicensesFailure);
            }
            if (error != null) {
                output.writeMessage(5, error);
            }
            super.writeTo(output);
        }

        /**
         * Adds the same fields as writeTo; with handles 1 and 2 and an empty success body the
         * total is 2 + 2 + 2 = 6 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (licensingClientHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, licensingClientHandle);
            }
            if (validateLicensesSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, validateLicensesSuccess);
            }
            if (validateLicensesFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, validateLicensesFailure);
            }
            if (error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, error);
            }
            return size;
        }

        /**
         * Tag 8 is the phone handle and 16 the licensing-client handle, both varints; tags 26, 34
         * and 42 are the three bodies, each merged into any instance already held.
         */
        @Override
        public LicensingEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 16 = (2 << 3) | 0.
                    case 16: {
                        licensingClientHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        if (validateLicensesSuccess == null) {
                            validateLicensesSuccess = new LicensingEvents.ValidateLicensesSuccessEvent();
                        }
                        input.readMessage(validateLicensesSuccess);
                        break;
                    }
                    case 34: {
                        if (validateLicensesFailure == null) {
                            validateLicensesFailure = new LicensingEvents.ValidateLicensesFailureEvent();
                        }
                        input.readMessage(validateLicensesFailure);
                        break;
                    }
                    case 42: {
                        if (error == null) {
                            error = new LicensingEvents.ErrorEvent();
                        }
                        input.readMessage(error);
                        break;
                    }
                }
            }
        }

        public static LicensingEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LicensingEvents(), data);
        }

        public static LicensingEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new LicensingEvents().mergeFrom(input);
        }

        /**
         * A field-less body; its presence in field 3 is the whole notice.
         */
        public static final class ValidateLicensesSuccessEvent extends MessageNano {
            public ValidateLicensesSuccessEvent() {
                clear();
            }

            /**
             * Only the size cache needs resetting.
             */
            public ValidateLicensesSuccessEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every field, so extra data in the body is ignored.
             */
            @Override
            public ValidateLicensesSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static ValidateLicensesSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateLicensesSuccessEvent(), data);
            }

            public static ValidateLicensesSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ValidateLicensesSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Two int32 codes, status in field 1 and errorCode in field 2; both default to 0.
         */
        public static final class ValidateLicensesFailureEvent extends MessageNano {
            public int status;
            public int errorCode;

            public ValidateLicensesFailureEvent() {
                clear();
            }

            public ValidateLicensesFailureEvent clear() {
                status = 0;
                errorCode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Zero codes are omitted: status 3 and errorCode 7 give a 4-byte body, which
                // LicensingEvents wraps as 6 bytes with tag 0x22, while both zero give an empty
                // body that still marks the failure as present.
                if (status != 0) {
                    output.writeInt32(1, status);
                }
                if (errorCode != 0) {
                    output.writeInt32(2, errorCode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (status != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, status);
                }
                if (errorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, errorCode);
                }
                return size;
            }

            /**
             * Tags 8 and 16 read the two codes; each repeat keeps the last value.
             */
            @Override
            public ValidateLicensesFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            status = input.readInt32();
                            break;
                        }
                        case 16: {
                            errorCode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ValidateLicensesFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ValidateLicensesFailureEvent(), data);
            }

            public static ValidateLicensesFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ValidateLicensesFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Carries one error text in field 1.
         */
        public static final class ErrorEvent extends MessageNano {
            /**
             * Never null after clear(); writeTo and computeSerializedSize call equals on it.
             */
            public String errorText;

            public ErrorEvent() {
                clear();
            }

            public ErrorEvent clear() {
                errorText = "";
                cachedSize = -1;
                return this;
            }

            /**
             * An empty text is omitted, leaving an empty body.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!errorText.equals("")) {
                    output.writeString(1, errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, errorText);
                }
                return size;
            }

            /**
             * Only tag 10 is read, as a UTF-8 string.
             */
            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ErrorEvent(), data);
            }

            public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ErrorEvent().mergeFrom(input);
            }
        }
    }
}
