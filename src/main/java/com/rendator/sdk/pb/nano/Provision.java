/*
 * Protobuf-nano message classes for a provisioning API. ProvisionApi pairs a phoneHandle with
 * optional command sub-messages, which are built from handles, paths, flags and
 * RcsProvisionSettings. ProvisionEvents pairs phone and provision handles with optional
 * status-changed and user-message events. Every class follows one pattern: the constructor calls
 * clear, writeTo and computeSerializedSize must agree on exactly which fields are emitted, and
 * mergeFrom reads tags until tag 0 or an end-group result. The int constants in the interface are
 * the only status values that RcsProvisionStatusChangedEvent.mergeFrom accepts.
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
 * The interface holds the shared status constants and serves as the namespace for the nested
 * message classes; nothing here implements it.
 */
public interface Provision {
    /**
     * The hex constants are two's-complement ints: 0xffffffff is -1, 0xfffffffe is -2 and
     * 0xfffffffd is -3, which matches the case labels in RcsProvisionStatusChangedEvent.mergeFrom.
     */
    int RcsProvisionStatus_DisabledPermanently = 0xffffffff;
    int RcsProvisionStatus_DisabledTemporarily = 0;
    int RcsProvisionStatus_DisabledUntilUserAction = 0xfffffffe;
    int RcsProvisionStatus_Dormant = 0xfffffffd;
    int RcsProvisionStatus_Enabled = 1;

    /**
     * Top-level request envelope: field 1 is phoneHandle, and fields 3 to 10 are optional
     * sub-messages or values, each omitted from the wire when null or zero.
     */
    public static final class ProvisionApi extends MessageNano {
        /**
         * A shared zero-length array is built lazily by emptyArray; volatile makes the array
         * published inside the lock visible to readers that skip the lock.
         */
        private static volatile ProvisionApi[] _emptyArray;
        public CreateAccount createAccount;
        public Create create;
        public LoadProfile loadProfile;
        public PopulateSettings populateSettings;
        /**
         * Unlike phoneHandle, interruptProcess is written only when it is nonzero, so a value of 0
         * cannot be told apart from an absent field after a round trip.
         */
        public int interruptProcess;
        public SaveProfile saveProfile;
        public int phoneHandle;
        public Process process;
        public RequestForProvision requestForProvision;

        /**
         * Field 1 is the provision handle and field 2 is nested account settings of type
         * Account.AccountSettings.
         */
        public static final class CreateAccount extends MessageNano {
            private static volatile CreateAccount[] _emptyArray;
            public Account.AccountSettings accountSettings;
            public int provisionHandle;

            /**
             * Double-checked lazy initialisation under the library-wide LAZY_INIT_LOCK, so every
             * caller shares one empty array instance.
             */
            public static CreateAccount[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateAccount[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public CreateAccount() {
                clear();
            }

            /**
             * Resets every field to its default and sets cachedSize to -1, which marks any cached
             * serialized size as stale so it is recomputed; returns this so calls can be chained.
             */
            public CreateAccount clear() {
                this.provisionHandle = 0;
                this.accountSettings = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * provisionHandle is always written, so even a zero handle costs 2 bytes (tag 8 plus
             * varint 0); accountSettings is written only when it is non-null, and super.writeTo
             * runs last.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.provisionHandle);
                if (this.accountSettings != null) {
                    output.writeMessage(2, this.accountSettings);
                }
                super.writeTo(output);
            }

            /**
             * Must count exactly the fields writeTo emits, because this total becomes the length
             * prefix when the message is nested in another one; a mismatch would corrupt the
             * enclosing message.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle);
                if (this.accountSettings != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(2, this.accountSettings);
                }
                return size;
            }

            /**
             * Reads tags until input ends. A tag is the field number shifted left 3 bits, ORed
             * with the wire type, so 8 is field 1 as a varint and 18 is field 2 as
             * length-delimited. Tag 0 means no more input.
             */
            public CreateAccount mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        // An existing instance is reused so that a second occurrence of field 2
                        // merges into the first one rather than replacing it.
                        if (this.accountSettings == null) {
                            this.accountSettings = new Account.AccountSettings();
                        }
                        input.readMessage(this.accountSettings);
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a fresh instance; malformed input surfaces as
             * InvalidProtocolBufferNanoException.
             */
            public static CreateAccount parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateAccount(), data);
            }

            /**
             * Reads until the given input is exhausted, merging every field into a new instance.
             */
            public static CreateAccount parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new CreateAccount().mergeFrom(input);
            }
        }

        /**
         * Field numbers differ from the sibling classes here: settings is field 1 and
         * provisionHandle is field 2.
         */
        public static final class Create extends MessageNano {
            private static volatile Create[] _emptyArray;
            public int provisionHandle;
            public RcsProvisionSettings settings;

            public static Create[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Create[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Create() {
                clear();
            }

            public Create clear() {
                this.provisionHandle = 0;
                this.settings = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Unlike the sibling classes, the handle is written only when nonzero, so a fresh
             * Create with null settings serializes to zero bytes.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.settings != null) {
                    output.writeMessage(1, this.settings);
                }
                if (this.provisionHandle != 0) {
                    output.writeInt32(2, this.provisionHandle);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors the two conditions in writeTo; the early return in the last branch gives the
             * same total as adding and then returning.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.settings);
                }
                if (this.provisionHandle != 0) {
                    return size + CodedOutputByteBufferNano.computeInt32Size(2, this.provisionHandle);
                }
                return size;
            }

            public Create mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // Case 10 is field 1 (length-delimited settings) and case 16 is field 2
                    // (varint handle).
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            // Reusing the existing settings lets repeated occurrences of field 1
                            // merge; this also merges into settings the caller set before parsing.
                            if (this.settings == null) {
                                this.settings = new RcsProvisionSettings();
                            }
                            input.readMessage(this.settings);
                            break;
                        case 16:
                            this.provisionHandle = input.readInt32();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Carries a provision handle (field 1) and a path string (field 2); it has the same wire
         * layout as SaveProfile.
         */
        public static final class LoadProfile extends MessageNano {
            private static volatile LoadProfile[] _emptyArray;
            public String path;
            public int provisionHandle;

            public static LoadProfile[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LoadProfile[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public LoadProfile() {
                clear();
            }

            public LoadProfile clear() {
                this.provisionHandle = 0;
                // path resets to the empty string rather than null, and writeTo writes it
                // unconditionally, so an empty path still costs 2 bytes (tag 18 plus length 0).
                this.path = "";
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Both fields are always written, whatever their values.
                output.writeInt32(1, this.provisionHandle);
                output.writeString(2, this.path);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // For example, handle 5 and path "abc" give 2 bytes for field 1 plus 1 tag, 1
                // length and 3 characters for field 2, so 7 bytes before any unknown-field bytes
                // from super.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.path);
            }

            public LoadProfile mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        // A later occurrence of field 2 replaces the earlier path; strings are not
                        // merged.
                        this.path = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static LoadProfile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LoadProfile(), data);
            }

            public static LoadProfile parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new LoadProfile().mergeFrom(input);
            }
        }

        /**
         * Field 1 is provisionHandle, field 2 is capability discovery settings and field 3 is
         * account settings; both nested messages are optional.
         */
        public static final class PopulateSettings extends MessageNano {
            private static volatile PopulateSettings[] _emptyArray;
            public Account.AccountSettings accountSettings;
            public Capability.RcsCapabilityDiscoverySettings capabilitySettings;
            public int provisionHandle;

            public static PopulateSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PopulateSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public PopulateSettings() {
                clear();
            }

            public PopulateSettings clear() {
                this.provisionHandle = 0;
                this.capabilitySettings = null;
                this.accountSettings = null;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // The handle is always written; each nested message is written only when it is
                // non-null.
                output.writeInt32(1, this.provisionHandle);
                if (this.capabilitySettings != null) {
                    output.writeMessage(2, this.capabilitySettings);
                }
                if (this.accountSettings != null) {
                    output.writeMessage(3, this.accountSettings);
                }
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // Starts from the always-present handle and adds each nested message only under
                // the same null checks that writeTo uses.
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle);
                if (this.capabilitySettings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.capabilitySettings);
                }
                if (this.accountSettings != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(3, this.accountSettings);
                }
                return size;
            }

            public PopulateSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // Tag 8 is field 1 as a varint, 18 is field 2 and 26 is field 3, both
                    // length-delimited.
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.provisionHandle = input.readInt32();
                            break;
                        case 18:
                            // If capabilitySettings already exists, the incoming bytes merge into
                            // it instead of replacing it.
                            if (this.capabilitySettings == null) {
                                this.capabilitySettings = new Capability.RcsCapabilityDiscoverySettings();
                            }
                            input.readMessage(this.capabilitySettings);
                            break;
                        case 26:
                            // The same merge-into-existing rule applies to accountSettings.
                            if (this.accountSettings == null) {
                                this.accountSettings = new Account.AccountSettings();
                            }
                            input.readMessage(this.accountSettings);
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static PopulateSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PopulateSettings(), data);
            }

            public static PopulateSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PopulateSettings().mergeFrom(input);
            }
        }

        /**
         * Holds a single int field, timeout, as field 1.
         */
        public static final class Process extends MessageNano {
            private static volatile Process[] _emptyArray;
            public int timeout;

            public static Process[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Process[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Process() {
                clear();
            }

            public Process clear() {
                this.timeout = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // timeout is written even when 0, so the message is never empty on the wire.
                output.writeInt32(1, this.timeout);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // For a timeout of 30 this class adds 2 bytes: a one-byte tag and a one-byte
                // varint.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.timeout);
            }

            public Process mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        // A repeated field 1 simply overwrites the earlier timeout.
                        this.timeout = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static Process parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Process(), data);
            }

            public static Process parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Process().mergeFrom(input);
            }
        }

        /**
         * Field 1 is provisionHandle and field 2 is the forcedUpdate flag.
         */
        public static final class RequestForProvision extends MessageNano {
            private static volatile RequestForProvision[] _emptyArray;
            public boolean forcedUpdate;
            public int provisionHandle;

            public static RequestForProvision[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestForProvision[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RequestForProvision() {
                clear();
            }

            public RequestForProvision clear() {
                this.provisionHandle = 0;
                this.forcedUpdate = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.provisionHandle);
                // The flag is always written, costing 2 bytes (tag 16 plus a 0 or 1 byte) even
                // when it is false.
                output.writeBool(2, this.forcedUpdate);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // Handle and flag sizes are added unconditionally, matching writeTo; handle 0 with
                // false gives 4 bytes.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle)) + CodedOutputByteBufferNano.computeBoolSize(2, this.forcedUpdate);
            }

            public RequestForProvision mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 16) {
                        // readBool treats any nonzero varint as true, so a wire value of 2 also
                        // sets forcedUpdate.
                        this.forcedUpdate = input.readBool();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static RequestForProvision parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestForProvision(), data);
            }

            public static RequestForProvision parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RequestForProvision().mergeFrom(input);
            }
        }

        /**
         * Same layout as LoadProfile: the handle is field 1 and the path string is field 2, both
         * always written.
         */
        public static final class SaveProfile extends MessageNano {
            private static volatile SaveProfile[] _emptyArray;
            public String path;
            public int provisionHandle;

            public static SaveProfile[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SaveProfile[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SaveProfile() {
                clear();
            }

            public SaveProfile clear() {
                this.provisionHandle = 0;
                // path resets to the empty string, so writeTo never sees it unset after clear.
                this.path = "";
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.provisionHandle);
                output.writeString(2, this.path);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // The sum matches the two unconditional writes in writeTo; handle 0 and an empty
                // path give 4 bytes.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.provisionHandle)) + CodedOutputByteBufferNano.computeStringSize(2, this.path);
            }

            public SaveProfile mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.provisionHandle = input.readInt32();
                    } else if (tag == 18) {
                        // The last field-2 occurrence wins.
                        this.path = input.readString();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static SaveProfile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SaveProfile(), data);
            }

            public static SaveProfile parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new SaveProfile().mergeFrom(input);
            }
        }

        /**
         * Same lazy, lock-guarded shared empty array as the nested classes, kept in ProvisionApi's
         * own static field.
         */
        public static ProvisionApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProvisionApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProvisionApi() {
            clear();
        }

        /**
         * All sub-messages are reset to null, so a cleared envelope serializes only phoneHandle.
         */
        public ProvisionApi clear() {
            this.phoneHandle = 0;
            this.create = null;
            this.process = null;
            this.interruptProcess = 0;
            this.requestForProvision = null;
            this.createAccount = null;
            this.populateSettings = null;
            this.loadProfile = null;
            this.saveProfile = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields are written in field-number order; phoneHandle (field 1) is unconditional, and
         * fields 3 to 10 appear only when non-null, or nonzero for interruptProcess.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.phoneHandle);
            if (this.create != null) {
                output.writeMessage(3, this.create);
            }
            if (this.process != null) {
                output.writeMessage(4, this.process);
            }
            if (this.interruptProcess != 0) {
                output.writeInt32(5, this.interruptProcess);
            }
            if (this.requestForProvision != null) {
                output.writeMessage(6, this.requestForProvision);
            }
            if (this.createAccount != null) {
                output.writeMessage(7, this.createAccount);
            }
            if (this.populateSettings != null) {
                output.writeMessage(8, this.populateSettings);
            }
            if (this.loadProfile != null) {
                output.writeMessage(9, this.loadProfile);
            }
            if (this.saveProfile != null) {
                output.writeMessage(10, this.saveProfile);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            // Every condition below must stay identical to writeTo's; adding a field to one method
            // without the other breaks the length prefixes of nested messages.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            if (this.create != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.create);
            }
            if (this.process != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.process);
            }
            if (this.interruptProcess != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.interruptProcess);
            }
            if (this.requestForProvision != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.requestForProvision);
            }
            if (this.createAccount != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.createAccount);
            }
            if (this.populateSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.populateSettings);
            }
            if (this.loadProfile != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.loadProfile);
            }
            if (this.saveProfile != null) {
                // The last optional field returns early; the result is the same as adding it and
                // falling through.
                return size + CodedOutputByteBufferNano.computeMessageSize(10, this.saveProfile);
            }
            return size;
        }

        public ProvisionApi mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // The tags map to fields as follows: 8 is field 1 as a varint, 26, 34, 50, 58, 66,
                // 74 and 82 are fields 3, 4, 6, 7, 8, 9 and 10 as length-delimited, and 40 is
                // field 5 as a varint.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.phoneHandle = input.readInt32();
                        break;
                    case 26:
                        // Each sub-message is created on first sight and then reused, so split
                        // occurrences of the same field merge into one object.
                        if (this.create == null) {
                            this.create = new Create();
                        }
                        input.readMessage(this.create);
                        break;
                    case 34:
                        if (this.process == null) {
                            this.process = new Process();
                        }
                        input.readMessage(this.process);
                        break;
                    case 40:
                        // interruptProcess is read as a plain varint, not a nested message.
                        this.interruptProcess = input.readInt32();
                        break;
                    case 50:
                        if (this.requestForProvision == null) {
                            this.requestForProvision = new RequestForProvision();
                        }
                        input.readMessage(this.requestForProvision);
                        break;
                    case 58:
                        if (this.createAccount == null) {
                            this.createAccount = new CreateAccount();
                        }
                        input.readMessage(this.createAccount);
                        break;
                    case 66:
                        if (this.populateSettings == null) {
                            this.populateSettings = new PopulateSettings();
                        }
                        input.readMessage(this.populateSettings);
                        break;
                    case 74:
                        if (this.loadProfile == null) {
                            this.loadProfile = new LoadProfile();
                        }
                        input.readMessage(this.loadProfile);
                        break;
                    case 82:
                        if (this.saveProfile == null) {
                            this.saveProfile = new SaveProfile();
                        }
                        input.readMessage(this.saveProfile);
                        break;
                    default:
                        // Unrecognised tags are skipped; only an end-group result ends the loop
                        // early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Entry point for whole byte arrays: it creates an envelope with all sub-messages null and
         * fills in only those present in the data.
         */
        public static ProvisionApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisionApi(), data);
        }

        public static ProvisionApi parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ProvisionApi().mergeFrom(input);
        }
    }

    /**
     * Event envelope: phoneHandle (field 1) and provisionHandle (field 2) are always written,
     * followed by an optional status-change event (field 3) and an optional user-message event
     * (field 4).
     */
    public static final class ProvisionEvents extends MessageNano {
        private static volatile ProvisionEvents[] _emptyArray;
        public int phoneHandle;
        public RcsProvisionStatusChangedEvent rcsProvisionStatusChanged;
        public RcsProvisionUserMessageEvent rcsProvisionUserMessage;
        public int provisionHandle;

        /**
         * Holds a title, a message text and two button-visibility flags; all four fields are
         * always serialized.
         */
        public static final class RcsProvisionUserMessageEvent extends MessageNano {
            private static volatile RcsProvisionUserMessageEvent[] _emptyArray;
            public String message;
            public boolean showAcceptButton;
            public boolean showRejectButton;
            public String title;

            public static RcsProvisionUserMessageEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RcsProvisionUserMessageEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RcsProvisionUserMessageEvent() {
                clear();
            }

            public RcsProvisionUserMessageEvent clear() {
                // Both strings reset to empty and both flags to false, so writeTo always has
                // non-null values to emit.
                this.title = "";
                this.message = "";
                this.showAcceptButton = false;
                this.showRejectButton = false;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Fields go out in number order 1 to 4, with no presence checks.
                output.writeString(1, this.title);
                output.writeString(2, this.message);
                output.writeBool(3, this.showAcceptButton);
                output.writeBool(4, this.showRejectButton);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // For example, title "Hi", an empty message and both flags false give (1+1+2) +
                // (1+1) + 2 + 2 = 10 bytes.
                return (((super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.title)) + CodedOutputByteBufferNano.computeStringSize(2, this.message)) + CodedOutputByteBufferNano.computeBoolSize(3, this.showAcceptButton)) + CodedOutputByteBufferNano.computeBoolSize(4, this.showRejectButton);
            }

            public RcsProvisionUserMessageEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // Tag 10 is the title (field 1), 18 the message (field 2), and 24 and 32 the
                    // two bool flags (fields 3 and 4).
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.title = input.readString();
                            break;
                        case 18:
                            this.message = input.readString();
                            break;
                        case 24:
                            // Any nonzero wire value reads as true.
                            this.showAcceptButton = input.readBool();
                            break;
                        case 32:
                            this.showRejectButton = input.readBool();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static RcsProvisionUserMessageEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RcsProvisionUserMessageEvent(), data);
            }

            public static RcsProvisionUserMessageEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RcsProvisionUserMessageEvent().mergeFrom(input);
            }
        }

        /**
         * Carries a status (field 1), limited to the interface constants when parsed, and an int
         * account (field 2).
         */
        public static final class RcsProvisionStatusChangedEvent extends MessageNano {
            private static volatile RcsProvisionStatusChangedEvent[] _emptyArray;
            public int account;
            public int status;

            public static RcsProvisionStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RcsProvisionStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RcsProvisionStatusChangedEvent() {
                clear();
            }

            public RcsProvisionStatusChangedEvent clear() {
                // The default is Dormant (-3), not 0, so a fresh event does not report
                // DisabledTemporarily.
                this.status = RcsProvisionStatus_Dormant;
                this.account = 0;
                this.cachedSize = -1;
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A negative int32 is encoded as a 10-byte varint, so the default status of -3
                // costs 11 bytes with its tag, while 0 or 1 costs 2.
                output.writeInt32(1, this.status);
                output.writeInt32(2, this.account);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                // Both fields are counted unconditionally; with the defaults (-3 and 0) the total
                // is 11 + 2 = 13 bytes.
                return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.status)) + CodedOutputByteBufferNano.computeInt32Size(2, this.account);
            }

            public RcsProvisionStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    int value;
                    if (tag == 8) {
                        // The raw value is read first and assigned only if it is one of the five
                        // known statuses.
                        value = input.readInt32();
                        switch (value) {
                            case RcsProvisionStatus_DisabledTemporarily /*0*/:
                            case RcsProvisionStatus_Enabled /*1*/:
                            case RcsProvisionStatus_DisabledPermanently /*-1*/:
                            case RcsProvisionStatus_DisabledUntilUserAction /*-2*/:
                            case RcsProvisionStatus_Dormant /*-3*/:
                                this.status = value;
                                break;
                            // Unknown status values are dropped and status keeps its previous
                            // value; a fresh instance receiving 7 still reports -3 (Dormant).
                            default:
                                break;
                        }
                    } else if (tag == 16) {
                        // account is taken as is, with no range check.
                        this.account = input.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static RcsProvisionStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RcsProvisionStatusChangedEvent(), data);
            }

            public static RcsProvisionStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RcsProvisionStatusChangedEvent().mergeFrom(input);
            }
        }

        public static ProvisionEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProvisionEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProvisionEvents() {
            clear();
        }

        /**
         * Both handles reset to 0 and both events to null.
         */
        public ProvisionEvents clear() {
            this.phoneHandle = 0;
            this.provisionHandle = 0;
            this.rcsProvisionStatusChanged = null;
            this.rcsProvisionUserMessage = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.phoneHandle);
            // Both handles are written even when they are zero; the events are written only when
            // present.
            output.writeInt32(2, this.provisionHandle);
            if (this.rcsProvisionStatusChanged != null) {
                output.writeMessage(3, this.rcsProvisionStatusChanged);
            }
            if (this.rcsProvisionUserMessage != null) {
                output.writeMessage(4, this.rcsProvisionUserMessage);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            // The base size plus the two unconditional handles; then each event is added under the
            // same null checks that writeTo uses.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle)) + CodedOutputByteBufferNano.computeInt32Size(2, this.provisionHandle);
            if (this.rcsProvisionStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.rcsProvisionStatusChanged);
            }
            if (this.rcsProvisionUserMessage != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(4, this.rcsProvisionUserMessage);
            }
            return size;
        }

        public ProvisionEvents mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags 8 and 16 are the two varint handles, and 26 and 34 are the nested events
                // for fields 3 and 4.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.phoneHandle = input.readInt32();
                        break;
                    case 16:
                        this.provisionHandle = input.readInt32();
                        break;
                    case 26:
                        // The status event is created once and merged into on later occurrences,
                        // so a second status-change submessage can update just the fields it
                        // carries.
                        if (this.rcsProvisionStatusChanged == null) {
                            this.rcsProvisionStatusChanged = new RcsProvisionStatusChangedEvent();
                        }
                        input.readMessage(this.rcsProvisionStatusChanged);
                        break;
                    case 34:
                        // The user-message event follows the same create-then-merge rule.
                        if (this.rcsProvisionUserMessage == null) {
                            this.rcsProvisionUserMessage = new RcsProvisionUserMessageEvent();
                        }
                        input.readMessage(this.rcsProvisionUserMessage);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ProvisionEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProvisionEvents(), data);
        }

        public static ProvisionEvents parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ProvisionEvents().mergeFrom(input);
        }
    }

    /**
     * Settings nested in Create: credential, identity and terminal strings plus the repeated
     * rcsProfiles. The field numbers are 1, 2 and 5 to 16.
     */
    public static final class RcsProvisionSettings extends MessageNano {
        private static volatile RcsProvisionSettings[] _emptyArray;
        public String clientVendor;
        public String clientVersion;
        public String friendlyDeviceName;
        public String httpUrl;
        public String httpsUrl;
        public String iMEI;
        public String iMSI;
        public String password;
        public String[] rcsProfiles;
        public String rcsVersion;
        public String terminalModel;
        public String terminalSwVersion;
        public String terminalVendor;
        public String username;

        public static RcsProvisionSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RcsProvisionSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RcsProvisionSettings() {
            clear();
        }

        /**
         * Every string resets to empty and rcsProfiles to the library's shared empty String array,
         * so no field is null after clear.
         */
        public RcsProvisionSettings clear() {
            this.httpUrl = "";
            this.httpsUrl = "";
            this.username = "";
            this.password = "";
            this.iMSI = "";
            this.rcsVersion = "";
            this.rcsProfiles = WireFormatNano.EMPTY_STRING_ARRAY;
            this.clientVendor = "";
            this.clientVersion = "";
            this.terminalVendor = "";
            this.terminalModel = "";
            this.terminalSwVersion = "";
            this.iMEI = "";
            this.friendlyDeviceName = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Every scalar string is written unconditionally in ascending field-number order, and
         * rcsProfiles (field 15) goes out before friendlyDeviceName (field 16).
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.username);
            output.writeString(2, this.password);
            output.writeString(5, this.iMSI);
            output.writeString(6, this.rcsVersion);
            output.writeString(7, this.clientVendor);
            output.writeString(8, this.clientVersion);
            output.writeString(9, this.terminalVendor);
            output.writeString(10, this.terminalModel);
            output.writeString(11, this.terminalSwVersion);
            output.writeString(12, this.iMEI);
            output.writeString(13, this.httpUrl);
            output.writeString(14, this.httpsUrl);
            // Each non-null element gets its own tag 122; null entries are skipped and so vanish
            // on a round trip.
            if (this.rcsProfiles != null && this.rcsProfiles.length > 0) {
                for (String element : this.rcsProfiles) {
                    if (element != null) {
                        output.writeString(15, element);
                    }
                }
            }
            output.writeString(16, this.friendlyDeviceName);
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            // The twelve scalar strings are always counted, matching the unconditional writes in
            // writeTo.
            int size = (((((((((((super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.username)) + CodedOutputByteBufferNano.computeStringSize(2, this.password)) + CodedOutputByteBufferNano.computeStringSize(5, this.iMSI)) + CodedOutputByteBufferNano.computeStringSize(6, this.rcsVersion)) + CodedOutputByteBufferNano.computeStringSize(7, this.clientVendor)) + CodedOutputByteBufferNano.computeStringSize(8, this.clientVersion)) + CodedOutputByteBufferNano.computeStringSize(9, this.terminalVendor)) + CodedOutputByteBufferNano.computeStringSize(10, this.terminalModel)) + CodedOutputByteBufferNano.computeStringSize(11, this.terminalSwVersion)) + CodedOutputByteBufferNano.computeStringSize(12, this.iMEI)) + CodedOutputByteBufferNano.computeStringSize(13, this.httpUrl)) + CodedOutputByteBufferNano.computeStringSize(14, this.httpsUrl);
            if (this.rcsProfiles != null && this.rcsProfiles.length > 0) {
                // dataCount counts only the non-null elements, because writeTo skips nulls and the
                // size must match.
                int dataCount = 0;
                int dataSize = 0;
                for (String element : this.rcsProfiles) {
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // One byte per element covers the tag, since 122 fits in a single varint byte. For
                // example, {"a", null, "bc"} gives dataSize (1+1) + (1+2) = 5 and dataCount 2,
                // adding 7 bytes.
                size = (size + dataSize) + (dataCount * 1);
            }
            // Field 16's tag is 130, which takes two varint bytes; computeStringSize accounts for
            // that.
            return size + CodedOutputByteBufferNano.computeStringSize(16, this.friendlyDeviceName);
        }

        public RcsProvisionSettings mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags 10 and 18 are fields 1 and 2, tags 42 to 114 in steps of 8 are fields 5 to
                // 14, 122 is field 15 and 130 is field 16, all length-delimited.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.username = input.readString();
                        break;
                    case 18:
                        this.password = input.readString();
                        break;
                    case 42:
                        this.iMSI = input.readString();
                        break;
                    case 50:
                        this.rcsVersion = input.readString();
                        break;
                    case 58:
                        this.clientVendor = input.readString();
                        break;
                    case 66:
                        this.clientVersion = input.readString();
                        break;
                    case 74:
                        this.terminalVendor = input.readString();
                        break;
                    case 82:
                        this.terminalModel = input.readString();
                        break;
                    case 90:
                        this.terminalSwVersion = input.readString();
                        break;
                    case 98:
                        this.iMEI = input.readString();
                        break;
                    case 106:
                        this.httpUrl = input.readString();
                        break;
                    case 114:
                        this.httpsUrl = input.readString();
                        break;
                    // Field 15 is repeated: a run of consecutive entries is read in one pass and
                    // appended to any profiles already present.
                    case 122:
                        // This counts how many consecutive field-15 entries start at the current
                        // position, so the array can be sized once.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 122);
                        // i starts at the existing length, so new profiles are appended after
                        // those from earlier runs or set before parsing.
                        int i = this.rcsProfiles == null ? 0 : this.rcsProfiles.length;
                        String[] newArray = new String[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.rcsProfiles, 0, newArray, 0, i);
                        }
                        // Every element except the last is followed by readTag, which consumes the
                        // next 122 tag. For example, with 2 existing profiles and a run of 3, the
                        // array has length 5, indices 2 and 3 are read with a tag consumed after
                        // each, and index 4 is read below.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        // The last element is read without consuming a tag, so the outer loop's
                        // readTag sees whatever field follows the run.
                        newArray[i] = input.readString();
                        this.rcsProfiles = newArray;
                        break;
                    case 130:
                        // A later field-16 value replaces the earlier device name.
                        this.friendlyDeviceName = input.readString();
                        break;
                    default:
                        // Unknown tags are skipped, and an end-group result returns the settings
                        // parsed so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a fresh instance with empty strings and no profiles, then fills it from the whole
         * byte array.
         */
        public static RcsProvisionSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RcsProvisionSettings(), data);
        }

        public static RcsProvisionSettings parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RcsProvisionSettings().mergeFrom(input);
        }
    }
}
