/*
 * Serializes and parses protobuf nano messages: AccountApi carries a phone handle plus any number
 * of command sub-messages, AccountEvents carries a phone handle plus event sub-messages, and
 * AccountSettings, TunnelConfig, SipTLSConnectionInfo and small pair records form their payloads.
 * In each message, clear() sets the defaults and resets cachedSize. computeSerializedSize() and
 * writeTo() visit the same fields under the same conditions, and mergeFrom() reads tags until the
 * input ends. Where mergeFrom switches on an enum value, an unlisted value is dropped and the
 * field keeps its current value. Sub-messages merge, scalars take the last value read, and
 * repeated fields append.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Serves only as a namespace. Every message class and int constant below is an implicitly static
 * member, so the nested classes use constants such as TransportType_UDP unqualified, while callers
 * reach them as Account.AccountSettings or Account.TransportType_UDP.
 */
public interface Account {
    /**
     * Request envelope. phoneHandle is always written as field 1, then every non-null command is
     * written under its own field number, from 3 to 21. Nothing here limits a caller to one
     * command per envelope: all filled commands are serialized and all are read back. No member
     * uses field number 2, so any tag carrying field 2 goes to the unknown-field branch and is
     * skipped.
     */
    public static final class AccountApi extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(). It is volatile so that a thread
         * seeing it non-null in the unlocked check also sees the finished array.
         */
        private static volatile AccountApi[] _emptyArray;
        /**
         * Written unconditionally, so even a zero handle occupies the wire as tag 8 followed by a
         * one-byte varint 0.
         */
        public int phoneHandle;
        public Create create;
        public Enable enable;
        public Disable disable;
        public Destroy destroy;
        public RequestRegistrationRefresh requestRegistrationRefresh;
        public AdornMessage adornMessage;
        public ApplySettings applySettings;
        public ConfigureDefaultAccountSettings configureDefaultAccountSettings;
        public ConfigureTransportAccountSettings configureTransportAccountSettings;
        public AddRestrictedNetwork addRestrictedNetwork;
        public RemoveRestrictedNetwork removeRestrictedNetwork;
        public SetT1TimerValueMs setT1TimerValueMs;
        public SetT2TimerValueMs setT2TimerValueMs;
        public SetT4TimerValueMs setT4TimerValueMs;
        public SetTDTimerValueMs setTDTimerValueMs;
        public SetUseAlias setUseAlias;
        public DecodeProvisioningResponse decodeProvisioningResponse;
        public SetTFTimerValueMs setTFTimerValueMs;
        public DiscardRegistration discardRegistration;

        /**
         * Creates one zero-length array lazily and returns that same instance on every later call.
         * The first null check avoids locking once the array exists. The second check, inside the
         * lock, stops two racing threads from each assigning their own array. The lock is
         * InternalNano.LAZY_INIT_LOCK, shared by every emptyArray() in this interface, so first
         * calls on different types briefly serialize on it. A zero-length array has no slots, so
         * no caller can change what others receive.
         */
        public static AccountApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AccountApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear() so that a new instance starts from exactly the defaults clear() restores on
         * reuse; a fresh instance and a cleared one serialize identically.
         */
        public AccountApi() {
            super();
            clear();
        }

        /**
         * Restores every field to its default and returns this, so one instance can be reused as
         * msg.clear() followed by mergeFrom. Without the clear, mergeFrom would merge into the
         * command sub-messages left over from the previous parse instead of starting empty.
         */
        public AccountApi clear() {
            phoneHandle = 0;
            create = null;
            enable = null;
            disable = null;
            destroy = null;
            requestRegistrationRefresh = null;
            adornMessage = null;
            applySettings = null;
            configureDefaultAccountSettings = null;
            configureTransportAccountSettings = null;
            addRestrictedNetwork = null;
            removeRestrictedNetwork = null;
            setT1TimerValueMs = null;
            setT2TimerValueMs = null;
            setT4TimerValueMs = null;
            setTDTimerValueMs = null;
            setUseAlias = null;
            decodeProvisioningResponse = null;
            setTFTimerValueMs = null;
            discardRegistration = null;
            // Marks the cached byte count as unknown (-1), so the next getSerializedSize()
            // recomputes it. A stale count would give a wrong length prefix when this message is
            // nested inside another one.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order, with the same null checks as
         * computeSerializedSize(). The two must stay in step because a parent writes this
         * message's length prefix from the computed size before calling writeTo; any mismatch
         * shifts every byte that follows.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Written even when 0, costing two bytes (tag 8 and varint 0). A negative handle costs
            // eleven bytes, because an int32 is sign-extended to a ten-byte varint.
            output.writeInt32(1, phoneHandle);
            // Each command is written only when non-null, as tag, length varint and body. An
            // all-default sub-message set here is still a present field, and the reader turns it
            // back into a non-null object.
            if (create != null) {
                output.writeMessage(3, create);
            }
            if (enable != null) {
                output.writeMessage(4, enable);
            }
            if (disable != null) {
                output.writeMessage(5, disable);
            }
            if (destroy != null) {
                output.writeMessage(6, destroy);
            }
            if (requestRegistrationRefresh != null) {
                output.writeMessage(7, requestRegistrationRefresh);
            }
            if (adornMessage != null) {
                output.writeMessage(8, adornMessage);
            }
            if (applySettings != null) {
                output.writeMessage(9, applySettings);
            }
            if (configureDefaultAccountSettings != null) {
                output.writeMessage(10, configureDefaultAccountSettings);
            }
            if (configureTransportAccountSettings != null) {
                output.writeMessage(11, configureTransportAccountSettings);
            }
            if (addRestrictedNetwork != null) {
                output.writeMessage(12, addRestrictedNetwork);
            }
            if (removeRestrictedNetwork != null) {
                output.writeMessage(13, removeRestrictedNetwork);
            }
            if (setT1TimerValueMs != null) {
                output.writeMessage(14, setT1TimerValueMs);
            }
            if (setT2TimerValueMs != null) {
                output.writeMessage(15, setT2TimerValueMs);
            }
            if (setT4TimerValueMs != null) {
                output.writeMessage(16, setT4TimerValueMs);
            }
            if (setTDTimerValueMs != null) {
                output.writeMessage(17, setTDTimerValueMs);
            }
            if (setUseAlias != null) {
                output.writeMessage(18, setUseAlias);
            }
            if (decodeProvisioningResponse != null) {
                output.writeMessage(19, decodeProvisioningResponse);
            }
            if (setTFTimerValueMs != null) {
                output.writeMessage(20, setTFTimerValueMs);
            }
            if (discardRegistration != null) {
                output.writeMessage(21, discardRegistration);
            }
            // Runs after the declared fields, matching computeSerializedSize(), which starts its
            // total from super.computeSerializedSize().
            super.writeTo(output);
        }

        /**
         * Adds up exactly the bytes writeTo() emits. Example: phoneHandle 5 with only enable set
         * (accountHandle 7) gives 2 bytes for field 1. computeMessageSize(4, enable) gives 1 tag
         * byte, 1 length byte and a 2-byte body, so the total is 6.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            if (create != null) {
                // computeMessageSize calls the sub-message's getSerializedSize(), which stores the
                // result in that sub-message's cachedSize. writeTo later reuses the stored size
                // for the length prefix, so a sub-message mutated between the size pass and the
                // write pass gets a stale prefix.
                size += CodedOutputByteBufferNano.computeMessageSize(3, create);
            }
            if (enable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, enable);
            }
            if (disable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, disable);
            }
            if (destroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, destroy);
            }
            if (requestRegistrationRefresh != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, requestRegistrationRefresh);
            }
            if (adornMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, adornMessage);
            }
            if (applySettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, applySettings);
            }
            if (configureDefaultAccountSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, configureDefaultAccountSettings);
            }
            if (configureTransportAccountSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, configureTransportAccountSettings);
            }
            if (addRestrictedNetwork != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, addRestrictedNetwork);
            }
            if (removeRestrictedNetwork != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, removeRestrictedNetwork);
            }
            if (setT1TimerValueMs != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, setT1TimerValueMs);
            }
            if (setT2TimerValueMs != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, setT2TimerValueMs);
            }
            if (setT4TimerValueMs != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, setT4TimerValueMs);
            }
            if (setTDTimerValueMs != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, setTDTimerValueMs);
            }
            if (setUseAlias != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, setUseAlias);
            }
            if (decodeProvisioningResponse != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, decodeProvisioningResponse);
            }
            if (setTFTimerValueMs != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, setTFTimerValueMs);
            }
            if (discardRegistration != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, discardRegistration);
            }
            return size;
        }

        /**
         * Reads tags until the input is exhausted, dispatching on the whole tag value (field
         * number << 3 | wire type). A known field number arriving with an unexpected wire type
         * therefore misses its case and is skipped as unknown. Sub-messages are created on first
         * sight and merged into on every later occurrence.
         */
        @Override
        public AccountApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag() returns 0 at the end of the input, or at the length limit set by
                    // an enclosing readMessage, which ends this parse normally.
                    case 0:
                        return this;
                    // Unknown tags are skipped and not retained, so they are lost on a
                    // parse-then-serialize round trip. parseUnknownField returns false on an
                    // end-group tag, which also ends this parse and leaves the check on that tag
                    // to the caller.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with varint wire type (1 << 3 | 0); a later occurrence
                    // overwrites an earlier one.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3 with length-delimited wire type (3 << 3 | 2). Because an
                    // existing instance is reused, two occurrences of field 3 merge: the second
                    // accountHandle overwrites the first, and settings present in both are merged
                    // field by field.
                    case 26: {
                        if (create == null) {
                            create = new Create();
                        }
                        // readMessage reads the length prefix and limits the input to that many
                        // bytes while the sub-message's mergeFrom runs. It then restores the outer
                        // limit, so the inner loop ends at its own boundary through tag 0.
                        input.readMessage(create);
                        break;
                    }
                    case 34: {
                        if (enable == null) {
                            enable = new Enable();
                        }
                        input.readMessage(enable);
                        break;
                    }
                    case 42: {
                        if (disable == null) {
                            disable = new Disable();
                        }
                        input.readMessage(disable);
                        break;
                    }
                    case 50: {
                        if (destroy == null) {
                            destroy = new Destroy();
                        }
                        input.readMessage(destroy);
                        break;
                    }
                    case 58: {
                        if (requestRegistrationRefresh == null) {
                            requestRegistrationRefresh = new RequestRegistrationRefresh();
                        }
                        input.readMessage(requestRegistrationRefresh);
                        break;
                    }
                    case 66: {
                        if (adornMessage == null) {
                            adornMessage = new AdornMessage();
                        }
                        input.readMessage(adornMessage);
                        break;
                    }
                    case 74: {
                        if (applySettings == null) {
                            applySettings = new ApplySettings();
                        }
                        input.readMessage(applySettings);
                        break;
                    }
                    case 82: {
                        if (configureDefaultAccountSettings == null) {
                            configureDefaultAccountSettings = new ConfigureDefaultAccountSettings();
                        }
                        input.readMessage(configureDefaultAccountSettings);
                        break;
                    }
                    case 90: {
                        if (configureTransportAccountSettings == null) {
                            configureTransportAccountSettings = new ConfigureTransportAccountSettings();
                        }
                        input.readMessage(configureTransportAccountSettings);
                        break;
                    }
                    case 98: {
                        if (addRestrictedNetwork == null) {
                            addRestrictedNetwork = new AddRestrictedNetwork();
                        }
                        input.readMessage(addRestrictedNetwork);
                        break;
                    }
                    case 106: {
                        if (removeRestrictedNetwork == null) {
                            removeRestrictedNetwork = new RemoveRestrictedNetwork();
                        }
                        input.readMessage(removeRestrictedNetwork);
                        break;
                    }
                    case 114: {
                        if (setT1TimerValueMs == null) {
                            setT1TimerValueMs = new SetT1TimerValueMs();
                        }
                        input.readMessage(setT1TimerValueMs);
                        break;
                    }
                    case 122: {
                        if (setT2TimerValueMs == null) {
                            setT2TimerValueMs = new SetT2TimerValueMs();
                        }
                        input.readMessage(setT2TimerValueMs);
                        break;
                    }
                    // Tag 130 (field 16, length-delimited) is the first tag in this switch that is
                    // at least 128 and so needs two varint bytes. readTag decodes both bytes, so
                    // the case compares against the full number.
                    case 130: {
                        if (setT4TimerValueMs == null) {
                            setT4TimerValueMs = new SetT4TimerValueMs();
                        }
                        input.readMessage(setT4TimerValueMs);
                        break;
                    }
                    case 138: {
                        if (setTDTimerValueMs == null) {
                            setTDTimerValueMs = new SetTDTimerValueMs();
                        }
                        input.readMessage(setTDTimerValueMs);
                        break;
                    }
                    case 146: {
                        if (setUseAlias == null) {
                            setUseAlias = new SetUseAlias();
                        }
                        input.readMessage(setUseAlias);
                        break;
                    }
                    case 154: {
                        if (decodeProvisioningResponse == null) {
                            decodeProvisioningResponse = new DecodeProvisioningResponse();
                        }
                        input.readMessage(decodeProvisioningResponse);
                        break;
                    }
                    case 162: {
                        if (setTFTimerValueMs == null) {
                            setTFTimerValueMs = new SetTFTimerValueMs();
                        }
                        input.readMessage(setTFTimerValueMs);
                        break;
                    }
                    case 170: {
                        if (discardRegistration == null) {
                            discardRegistration = new DiscardRegistration();
                        }
                        input.readMessage(discardRegistration);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance through MessageNano.mergeFrom. Malformed
         * or truncated data, or a parse that stops on an end-group tag, is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static AccountApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AccountApi(), data);
        }

        /**
         * Parses from an existing stream into a fresh instance. It stops at end of input, at the
         * current limit or at an end-group tag without telling them apart, and leaves the stream
         * positioned after the last byte read.
         */
        public static AccountApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AccountApi().mergeFrom(input);
        }

        /**
         * Create command: an AccountSettings under field 1 and accountHandle under field 2, each
         * omitted when at its default (null settings, handle 0). Unlike the other commands, which
         * always write their handle, a zero handle here takes no bytes; the reader's clear()
         * supplies the same 0, so the round trip is unchanged.
         */
        public static final class Create extends MessageNano {
            private static volatile Create[] _emptyArray;
            /**
             * Null means absent. It is not written, and mergeFrom leaves it null unless a field-1
             * entry arrives.
             */
            public AccountSettings settings;
            public int accountHandle;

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
                super();
                clear();
            }

            /**
             * Resets settings to null rather than to a default AccountSettings, so a cleared
             * Create writes no field 1 at all.
             */
            public Create clear() {
                settings = null;
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * settings is written before accountHandle because field 1 precedes field 2. The
             * nested length prefix comes from the size cached in settings during
             * computeSerializedSize.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (settings != null) {
                    output.writeMessage(1, settings);
                }
                // Skipping zero still round-trips, because a reader starts from clear(), which
                // sets accountHandle to 0.
                if (accountHandle != 0) {
                    output.writeInt32(2, accountHandle);
                }
                super.writeTo(output);
            }

            /**
             * Example: settings set to a new AccountSettings that writes none of its fields, and
             * handle 2. Field 1 takes 2 bytes (tag 10, length 0) and field 2 takes 2 bytes, 4 in
             * all.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, settings);
                }
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
                }
                return size;
            }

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
                        // Tag 10 is field 1, length-delimited. Several occurrences merge into one
                        // AccountSettings, so that object's repeated fields are appended across
                        // occurrences.
                        case 10: {
                            if (settings == null) {
                                settings = new AccountSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                        // Tag 16 is field 2 with varint wire type; the last occurrence wins.
                        case 16: {
                            accountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses bytes holding only a Create body, that is, what follows the tag and length of
             * an AccountApi field-3 entry.
             */
            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Command naming one account by accountHandle under field 1. The handle is written even
         * when 0, so an Enable body is never empty.
         */
        public static final class Enable extends MessageNano {
            private static volatile Enable[] _emptyArray;
            public int accountHandle;

            public static Enable[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Enable[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Enable() {
                super();
                clear();
            }

            public Enable clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                super.writeTo(output);
            }

            /**
             * The size is 1 tag byte plus the handle's varint: 1 byte for 0 to 127, 2 for 128 to
             * 16383, at most 5 for larger positives, and 10 for any negative.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                return size;
            }

            /**
             * Only tag 8 is recognized. Any other field in an Enable body is skipped, so it does
             * not fail the parse but is also not kept.
             */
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
                        // readInt32 keeps the low 32 bits of the varint, so a ten-byte negative
                        // encoding reads back as the same negative int.
                        case 8: {
                            accountHandle = input.readInt32();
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
         * Command with accountHandle (field 1, always written) and a force flag (field 2) written
         * only when true. A false flag takes no bytes and reads back as false from clear().
         */
        public static final class Disable extends MessageNano {
            private static volatile Disable[] _emptyArray;
            public int accountHandle;
            public boolean force;

            public static Disable[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Disable[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Disable() {
                super();
                clear();
            }

            /**
             * Resets force to false, which is also the value an absent field 2 reads back as.
             */
            public Disable clear() {
                accountHandle = 0;
                force = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                // Writing only when true costs 2 bytes (tag 16 and varint 1) for true and nothing
                // for false.
                if (force != false) {
                    output.writeBool(2, force);
                }
                super.writeTo(output);
            }

            /**
             * Example: handle 3 with force true gives 2 + 2 = 4 bytes; with force false it gives
             * just 2.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                if (force != false) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, force);
                }
                return size;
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
                        case 8: {
                            accountHandle = input.readInt32();
                            break;
                        }
                        // readBool treats any nonzero varint as true, so a value of 2 for field 2
                        // still sets force.
                        case 16: {
                            force = input.readBool();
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
         * Command carrying only accountHandle under field 1, written unconditionally. Its body has
         * the same layout as Enable, ApplySettings and DiscardRegistration, so only the envelope
         * field number (6 here) tells them apart.
         */
        public static final class Destroy extends MessageNano {
            private static volatile Destroy[] _emptyArray;
            public int accountHandle;

            public static Destroy[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Destroy[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Destroy() {
                super();
                clear();
            }

            public Destroy clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                return size;
            }

            /**
             * Same single-field parse as Enable: tag 8 sets accountHandle and everything else is
             * skipped.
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
                            accountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a bare Destroy body, as found after the tag-50 header of an AccountApi entry.
             */
            public static Destroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            public static Destroy parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Destroy().mergeFrom(input);
            }
        }

        /**
         * Command with accountHandle (field 1) and deadlineSecondsFromNow (field 2), both always
         * written. No range is checked, so 0 or a negative deadline is sent as it is, the negative
         * one costing eleven bytes for its field.
         */
        public static final class RequestRegistrationRefresh extends MessageNano {
            private static volatile RequestRegistrationRefresh[] _emptyArray;
            public int accountHandle;
            public int deadlineSecondsFromNow;

            public static RequestRegistrationRefresh[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestRegistrationRefresh[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RequestRegistrationRefresh() {
                super();
                clear();
            }

            public RequestRegistrationRefresh clear() {
                accountHandle = 0;
                deadlineSecondsFromNow = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, deadlineSecondsFromNow);
                super.writeTo(output);
            }

            /**
             * Example: handle 1 and deadline 300 give 2 bytes for field 1 plus 3 for field 2 (tag
             * 16, then 300 as a two-byte varint), 5 in all.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, deadlineSecondsFromNow);
                return size;
            }

            @Override
            public RequestRegistrationRefresh mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2 with varint wire type. The deadline is stored as sent,
                        // with no check against the handle or the clock.
                        case 16: {
                            deadlineSecondsFromNow = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RequestRegistrationRefresh parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestRegistrationRefresh(), data);
            }

            public static RequestRegistrationRefresh parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestRegistrationRefresh().mergeFrom(input);
            }
        }

        /**
         * Command with accountHandle (field 1) and adornmentMessageId (field 2), both always
         * written, plus a repeated list of SipHeader entries under field 3. Each non-null element
         * becomes one tagged entry.
         */
        public static final class AdornMessage extends MessageNano {
            private static volatile AdornMessage[] _emptyArray;
            public int accountHandle;
            public int adornmentMessageId;
            /**
             * Never null after clear(), which installs the shared empty array. To add headers, a
             * caller assigns a new array, since the shared one has no slots.
             */
            public SipHeader[] customHeaders;

            public static AdornMessage[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AdornMessage[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AdornMessage() {
                super();
                clear();
            }

            /**
             * customHeaders gets the shared empty SipHeader array, so code reading it after
             * clear() sees length 0 rather than null.
             */
            public AdornMessage clear() {
                accountHandle = 0;
                adornmentMessageId = 0;
                customHeaders = SipHeader.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Handle and message id are always written, even when 0, so the body carries at
                // least 4 bytes.
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, adornmentMessageId);
                // The null and length guards let a caller set the array to null or leave it empty;
                // either way nothing is written for field 3.
                if (customHeaders != null && customHeaders.length > 0) {
                    for (int i = 0; i < customHeaders.length; i++) {
                        SipHeader element = customHeaders[i];
                        // Null slots are skipped. An array of three with one null writes two
                        // entries and reads back as an array of two.
                        if (element != null) {
                            output.writeMessage(3, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, adornmentMessageId);
                // Each element's size is its tag, length prefix and body, mirroring the writeTo
                // loop including the null skip.
                if (customHeaders != null && customHeaders.length > 0) {
                    for (int i = 0; i < customHeaders.length; i++) {
                        SipHeader element = customHeaders[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public AdornMessage mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            adornmentMessageId = input.readInt32();
                            break;
                        }
                        // Appends rather than replaces: existing elements are copied first, then
                        // the run of consecutive field-3 entries is read. Example: 2 headers
                        // already present and 3 consecutive tag-26 entries give arrayLength 3 and
                        // a 5-slot newArray. Slots 0 and 1 are copied. Slots 2 and 3 are read in
                        // the loop, each followed by readTag consuming the next tag 26. Slot 4 is
                        // read last without consuming the tag after it.
                        case 26: {
                            // Counts the consecutive entries carrying tag 26, starting from the
                            // one whose tag was just read, then rewinds to it, so the count is at
                            // least 1. Field-3 entries separated by another field arrive as
                            // separate runs and are appended run by run.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                            int i = customHeaders == null ? 0 : customHeaders.length;
                            SipHeader[] newArray = new SipHeader[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(customHeaders, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new SipHeader();
                                input.readMessage(newArray[i]);
                                // Consumes the tag of the next element, which the count above
                                // guarantees is 26, so the outer loop's readTag never sees it.
                                input.readTag();
                            }
                            // The last element is read outside the loop, so the tag after the run
                            // stays unread and the outer loop dispatches on it.
                            newArray[i] = new SipHeader();
                            input.readMessage(newArray[i]);
                            customHeaders = newArray;
                            break;
                        }
                    }
                }
            }

            public static AdornMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AdornMessage(), data);
            }

            public static AdornMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AdornMessage().mergeFrom(input);
            }
        }

        /**
         * Command with only accountHandle under field 1, always written; its body carries no
         * settings of its own.
         */
        public static final class ApplySettings extends MessageNano {
            private static volatile ApplySettings[] _emptyArray;
            public int accountHandle;

            public static ApplySettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ApplySettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ApplySettings() {
                super();
                clear();
            }

            public ApplySettings clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                return size;
            }

            /**
             * Recognizes only tag 8; any other field in the body is skipped and dropped.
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
                            accountHandle = input.readInt32();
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
         * Command pairing accountHandle (field 1, always written) with an AccountSettings under
         * field 2, written only when non-null. Create carries the same settings type under field
         * 1, so the two commands use different tags for it: 18 here, 10 there.
         */
        public static final class ConfigureDefaultAccountSettings extends MessageNano {
            private static volatile ConfigureDefaultAccountSettings[] _emptyArray;
            public int accountHandle;
            public AccountSettings settings;

            public static ConfigureDefaultAccountSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConfigureDefaultAccountSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConfigureDefaultAccountSettings() {
                super();
                clear();
            }

            /**
             * Drops the reference to any previous AccountSettings instead of clearing that object
             * in place, so a settings object the caller still holds is left untouched.
             */
            public ConfigureDefaultAccountSettings clear() {
                accountHandle = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            /**
             * The size is the handle field plus, when settings is non-null, tag 18, a length
             * varint and the settings body, whose size is cached for writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public ConfigureDefaultAccountSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited; repeated occurrences merge into one
                        // AccountSettings.
                        case 18: {
                            if (settings == null) {
                                settings = new AccountSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static ConfigureDefaultAccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureDefaultAccountSettings(), data);
            }

            public static ConfigureDefaultAccountSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigureDefaultAccountSettings().mergeFrom(input);
            }
        }

        /**
         * Command like ConfigureDefaultAccountSettings plus networkType under field 3. On read,
         * networkType is filtered to 0, 1 or 2, written as literals with no named constant group.
         */
        public static final class ConfigureTransportAccountSettings extends MessageNano {
            private static volatile ConfigureTransportAccountSettings[] _emptyArray;
            public int accountHandle;
            public AccountSettings settings;
            /**
             * Defaults to 0 in clear(). writeTo sends whatever int it holds, but only 0, 1 or 2
             * survive this class's mergeFrom.
             */
            public int networkType;

            public static ConfigureTransportAccountSettings[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ConfigureTransportAccountSettings[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConfigureTransportAccountSettings() {
                super();
                clear();
            }

            /**
             * Like ConfigureDefaultAccountSettings.clear(), this drops the settings reference
             * rather than clearing the object, and resets networkType to 0.
             */
            public ConfigureTransportAccountSettings clear() {
                accountHandle = 0;
                settings = null;
                networkType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                // Written even when 0, so field 3 is always on the wire as tag 24 followed by its
                // varint.
                output.writeInt32(3, networkType);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                // networkType is counted unconditionally, matching the unconditional write above.
                size += CodedOutputByteBufferNano.computeInt32Size(3, networkType);
                return size;
            }

            @Override
            public ConfigureTransportAccountSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (settings == null) {
                                settings = new AccountSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                        // Tag 24 is field 3 with varint wire type. A value outside 0 to 2, such as
                        // 3, is read to keep the input aligned and then dropped, leaving
                        // networkType at its previous value (0 on a fresh instance).
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    networkType = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static ConfigureTransportAccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureTransportAccountSettings(), data);
            }

            public static ConfigureTransportAccountSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigureTransportAccountSettings().mergeFrom(input);
            }
        }

        /**
         * Command with accountHandle (field 1) and networkType (field 2), both always written.
         * networkType uses the same 0-to-2 read filter as ConfigureTransportAccountSettings, but
         * under tag 16.
         */
        public static final class AddRestrictedNetwork extends MessageNano {
            private static volatile AddRestrictedNetwork[] _emptyArray;
            public int accountHandle;
            public int networkType;

            public static AddRestrictedNetwork[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddRestrictedNetwork[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AddRestrictedNetwork() {
                super();
                clear();
            }

            public AddRestrictedNetwork clear() {
                accountHandle = 0;
                networkType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Both fields are written unconditionally, so an AddRestrictedNetwork body is
                // never empty.
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, networkType);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, networkType);
                return size;
            }

            @Override
            public AddRestrictedNetwork mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // An out-of-range value is consumed and ignored, so a message carrying
                        // networkType 5 parses as networkType 0 on a fresh instance.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    networkType = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static AddRestrictedNetwork parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddRestrictedNetwork(), data);
            }

            public static AddRestrictedNetwork parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AddRestrictedNetwork().mergeFrom(input);
            }
        }

        /**
         * Same body layout and read filter as AddRestrictedNetwork. Only the envelope field
         * number, 13 instead of 12, distinguishes a removal from an addition.
         */
        public static final class RemoveRestrictedNetwork extends MessageNano {
            private static volatile RemoveRestrictedNetwork[] _emptyArray;
            public int accountHandle;
            public int networkType;

            public static RemoveRestrictedNetwork[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveRestrictedNetwork[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RemoveRestrictedNetwork() {
                super();
                clear();
            }

            public RemoveRestrictedNetwork clear() {
                accountHandle = 0;
                networkType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, networkType);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, networkType);
                return size;
            }

            @Override
            public RemoveRestrictedNetwork mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Only 0, 1 and 2 replace the current networkType; any other value leaves
                        // it unchanged.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    networkType = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static RemoveRestrictedNetwork parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveRestrictedNetwork(), data);
            }

            public static RemoveRestrictedNetwork parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RemoveRestrictedNetwork().mergeFrom(input);
            }
        }

        /**
         * Command setting one integer timer for an account: accountHandle in field 1 and the value
         * in field 2. Both are always written and neither is range-checked, so 0 and negatives
         * pass through unchanged.
         */
        public static final class SetT1TimerValueMs extends MessageNano {
            private static volatile SetT1TimerValueMs[] _emptyArray;
            public int accountHandle;
            public int t1TimerValueMs;

            public static SetT1TimerValueMs[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetT1TimerValueMs[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetT1TimerValueMs() {
                super();
                clear();
            }

            public SetT1TimerValueMs clear() {
                accountHandle = 0;
                t1TimerValueMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, t1TimerValueMs);
                super.writeTo(output);
            }

            /**
             * Example: handle 1 and a value of 500 give 2 bytes for field 1 and 3 for field 2 (tag
             * 16 plus 500 as a two-byte varint), 5 in all.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, t1TimerValueMs);
                return size;
            }

            @Override
            public SetT1TimerValueMs mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2 with varint wire type; the value is stored exactly as
                        // sent.
                        case 16: {
                            t1TimerValueMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetT1TimerValueMs parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetT1TimerValueMs(), data);
            }

            public static SetT1TimerValueMs parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetT1TimerValueMs().mergeFrom(input);
            }
        }

        /**
         * Same two-field body as SetT1TimerValueMs, carried under envelope field 15 (tag 122). The
         * inner tags are identical across the timer commands, so only the envelope field tells
         * them apart.
         */
        public static final class SetT2TimerValueMs extends MessageNano {
            private static volatile SetT2TimerValueMs[] _emptyArray;
            public int accountHandle;
            public int t2TimerValueMs;

            public static SetT2TimerValueMs[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetT2TimerValueMs[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetT2TimerValueMs() {
                super();
                clear();
            }

            public SetT2TimerValueMs clear() {
                accountHandle = 0;
                t2TimerValueMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, t2TimerValueMs);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, t2TimerValueMs);
                return size;
            }

            @Override
            public SetT2TimerValueMs mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Stored as read; a negative or zero timer value is kept, not replaced by
                        // a default.
                        case 16: {
                            t2TimerValueMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetT2TimerValueMs parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetT2TimerValueMs(), data);
            }

            public static SetT2TimerValueMs parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetT2TimerValueMs().mergeFrom(input);
            }
        }

        /**
         * Same body as the other timer commands, sent under envelope field 16, whose tag 130 needs
         * two varint bytes in the envelope.
         */
        public static final class SetT4TimerValueMs extends MessageNano {
            private static volatile SetT4TimerValueMs[] _emptyArray;
            public int accountHandle;
            public int t4TimerValueMs;

            public static SetT4TimerValueMs[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetT4TimerValueMs[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetT4TimerValueMs() {
                super();
                clear();
            }

            public SetT4TimerValueMs clear() {
                accountHandle = 0;
                t4TimerValueMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, t4TimerValueMs);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, t4TimerValueMs);
                return size;
            }

            @Override
            public SetT4TimerValueMs mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 carries t4TimerValueMs; the last occurrence in the body wins.
                        case 16: {
                            t4TimerValueMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetT4TimerValueMs parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetT4TimerValueMs(), data);
            }

            public static SetT4TimerValueMs parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetT4TimerValueMs().mergeFrom(input);
            }
        }

        /**
         * Same body as the other timer commands, sent under envelope field 17 (tag 138).
         */
        public static final class SetTDTimerValueMs extends MessageNano {
            private static volatile SetTDTimerValueMs[] _emptyArray;
            public int accountHandle;
            public int tdTimerValueMs;

            public static SetTDTimerValueMs[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetTDTimerValueMs[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetTDTimerValueMs() {
                super();
                clear();
            }

            public SetTDTimerValueMs clear() {
                accountHandle = 0;
                tdTimerValueMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, tdTimerValueMs);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, tdTimerValueMs);
                return size;
            }

            @Override
            public SetTDTimerValueMs mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 sets tdTimerValueMs with no range check.
                        case 16: {
                            tdTimerValueMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetTDTimerValueMs parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetTDTimerValueMs(), data);
            }

            public static SetTDTimerValueMs parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetTDTimerValueMs().mergeFrom(input);
            }
        }

        /**
         * Command with accountHandle (field 1) and a useAlias flag (field 2), both always written.
         * Unlike Disable.force, false is sent explicitly, so field 2 is present either way.
         */
        public static final class SetUseAlias extends MessageNano {
            private static volatile SetUseAlias[] _emptyArray;
            public int accountHandle;
            public boolean useAlias;

            public static SetUseAlias[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetUseAlias[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetUseAlias() {
                super();
                clear();
            }

            public SetUseAlias clear() {
                accountHandle = 0;
                useAlias = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeBool(2, useAlias);
                super.writeTo(output);
            }

            /**
             * computeBoolSize(2, x) is 2 bytes for either value, so this command's size varies
             * only with accountHandle.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeBoolSize(2, useAlias);
                return size;
            }

            @Override
            public SetUseAlias mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 is field 2 with varint wire type; readBool turns any nonzero
                        // value into true.
                        case 16: {
                            useAlias = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetUseAlias parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetUseAlias(), data);
            }

            public static SetUseAlias parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetUseAlias().mergeFrom(input);
            }
        }

        /**
         * Command carrying a provisioning response string under field 1, with no account handle.
         * The nested Result type holds a list of AccountSettings and is the payload that
         * SipAccountDecodeProvisioningResult carries.
         */
        public static final class DecodeProvisioningResponse extends MessageNano {
            private static volatile DecodeProvisioningResponse[] _emptyArray;
            public String provisioningResponse;

            public static DecodeProvisioningResponse[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DecodeProvisioningResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public DecodeProvisioningResponse() {
                super();
                clear();
            }

            /**
             * Sets the string to the empty string rather than null, so writeTo always has a value
             * to send.
             */
            public DecodeProvisioningResponse clear() {
                provisioningResponse = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Sends the string unconditionally, so an empty response still produces tag 10 and a
             * zero length, 2 bytes.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeString(1, provisioningResponse);
                super.writeTo(output);
            }

            /**
             * The size grows with the UTF-8 length of the string: tag byte, length varint, then
             * the bytes. Example: a 200-byte response costs 1 + 2 + 200 = 203 bytes, since 200
             * needs a two-byte length varint.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, provisioningResponse);
                return size;
            }

            @Override
            public DecodeProvisioningResponse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1, length-delimited. readString decodes the bytes as
                        // UTF-8, and a later occurrence replaces an earlier one.
                        case 10: {
                            provisioningResponse = input.readString();
                            break;
                        }
                    }
                }
            }

            public static DecodeProvisioningResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DecodeProvisioningResponse(), data);
            }

            public static DecodeProvisioningResponse parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new DecodeProvisioningResponse().mergeFrom(input);
            }

            /**
             * Holds a list of AccountSettings under field 2 (tag 18). There is no field 1, so a
             * tag-10 entry in a Result body is skipped as unknown.
             */
            public static final class Result extends MessageNano {
                private static volatile Result[] _emptyArray;
                /**
                 * Starts as the shared empty AccountSettings array. mergeFrom replaces it with a
                 * larger copy each time it appends.
                 */
                public AccountSettings[] outsettings;

                public static Result[] emptyArray() {
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new Result[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public Result() {
                    super();
                    clear();
                }

                /**
                 * Installs the shared empty AccountSettings array, so a cleared Result reports
                 * length 0 and writes nothing.
                 */
                public Result clear() {
                    outsettings = AccountSettings.emptyArray();
                    cachedSize = -1;
                    return this;
                }

                /**
                 * Each non-null AccountSettings becomes its own tagged, length-prefixed entry.
                 * Nulls are skipped, so the count read back can be smaller than the array length.
                 */
                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                    if (outsettings != null && outsettings.length > 0) {
                        for (int i = 0; i < outsettings.length; i++) {
                            AccountSettings element = outsettings[i];
                            if (element != null) {
                                output.writeMessage(2, element);
                            }
                        }
                    }
                    super.writeTo(output);
                }

                /**
                 * Sums computeMessageSize for each non-null element, which also caches each
                 * element's own size for the writeTo pass.
                 */
                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (outsettings != null && outsettings.length > 0) {
                        for (int i = 0; i < outsettings.length; i++) {
                            AccountSettings element = outsettings[i];
                            if (element != null) {
                                size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                            }
                        }
                    }
                    return size;
                }

                @Override
                public Result mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            case 18: {
                                // Appends the run of consecutive tag-18 entries to any settings
                                // already present. Example: on a fresh Result, 2 entries give
                                // arrayLength 2 and a two-slot array. Slot 0 is read in the loop,
                                // followed by consuming the second tag 18; slot 1 is read after
                                // the loop.
                                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                                int i = outsettings == null ? 0 : outsettings.length;
                                AccountSettings[] newArray = new AccountSettings[i + arrayLength];
                                if (i != 0) {
                                    System.arraycopy(outsettings, 0, newArray, 0, i);
                                }
                                for (; i < newArray.length - 1; i++) {
                                    newArray[i] = new AccountSettings();
                                    input.readMessage(newArray[i]);
                                    input.readTag();
                                }
                                // The final entry is read without consuming the next tag, leaving
                                // that tag for the outer readTag.
                                newArray[i] = new AccountSettings();
                                input.readMessage(newArray[i]);
                                outsettings = newArray;
                                break;
                            }
                        }
                    }
                }

                public static Result parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Result(), data);
                }

                public static Result parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                    return new Result().mergeFrom(input);
                }
            }
        }

        /**
         * Same body as the other timer commands, sent under envelope field 20 (tag 162).
         */
        public static final class SetTFTimerValueMs extends MessageNano {
            private static volatile SetTFTimerValueMs[] _emptyArray;
            public int accountHandle;
            public int tfTimerValueMs;

            public static SetTFTimerValueMs[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetTFTimerValueMs[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public SetTFTimerValueMs() {
                super();
                clear();
            }

            public SetTFTimerValueMs clear() {
                accountHandle = 0;
                tfTimerValueMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, tfTimerValueMs);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, tfTimerValueMs);
                return size;
            }

            @Override
            public SetTFTimerValueMs mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 16 sets tfTimerValueMs as sent.
                        case 16: {
                            tfTimerValueMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetTFTimerValueMs parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetTFTimerValueMs(), data);
            }

            public static SetTFTimerValueMs parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetTFTimerValueMs().mergeFrom(input);
            }
        }

        /**
         * Command with only accountHandle under field 1, always written. It arrives under the
         * highest envelope field, 21 (tag 170).
         */
        public static final class DiscardRegistration extends MessageNano {
            private static volatile DiscardRegistration[] _emptyArray;
            public int accountHandle;

            public static DiscardRegistration[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DiscardRegistration[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public DiscardRegistration() {
                super();
                clear();
            }

            public DiscardRegistration clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                return size;
            }

            @Override
            public DiscardRegistration mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static DiscardRegistration parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DiscardRegistration(), data);
            }

            public static DiscardRegistration parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new DiscardRegistration().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope built like AccountApi. phoneHandle is always written as field 1, and each
     * event is written only when non-null, under field 2 (status changed), 3 (licensing error) or
     * 4 (adornment). Several events can be filled at once, and all are serialized.
     */
    public static final class AccountEvents extends MessageNano {
        private static volatile AccountEvents[] _emptyArray;
        public int phoneHandle;
        public AccountStatusChangedEvent accountStatusChanged;
        public LicensingErrorEvent licensingError;
        public AccountAdornmentEvent accountAdornment;

        public static AccountEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AccountEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AccountEvents() {
            super();
            clear();
        }

        /**
         * Clears all three event slots, so a reused envelope does not merge a new event into the
         * fields of the previous one.
         */
        public AccountEvents clear() {
            phoneHandle = 0;
            accountStatusChanged = null;
            licensingError = null;
            accountAdornment = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Follows the same pattern as AccountApi.writeTo: the handle first and unconditionally,
         * then each present event in field-number order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            output.writeInt32(1, phoneHandle);
            if (accountStatusChanged != null) {
                output.writeMessage(2, accountStatusChanged);
            }
            if (licensingError != null) {
                output.writeMessage(3, licensingError);
            }
            if (accountAdornment != null) {
                output.writeMessage(4, accountAdornment);
            }
            super.writeTo(output);
        }

        /**
         * Example: phoneHandle 1 with only a LicensingErrorEvent of handle 2 and errorText "x".
         * The event body is 2 + 3 = 5 bytes, so field 3 costs 1 + 1 + 5 = 7 bytes, and the total
         * is 2 + 7 = 9.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            if (accountStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, accountStatusChanged);
            }
            if (licensingError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, licensingError);
            }
            if (accountAdornment != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, accountAdornment);
            }
            return size;
        }

        /**
         * Tags 18, 26 and 34 are fields 2, 3 and 4, each length-delimited. A second event of the
         * same kind in one envelope merges into the first rather than replacing it.
         */
        @Override
        public AccountEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (accountStatusChanged == null) {
                            accountStatusChanged = new AccountStatusChangedEvent();
                        }
                        input.readMessage(accountStatusChanged);
                        break;
                    }
                    case 26: {
                        if (licensingError == null) {
                            licensingError = new LicensingErrorEvent();
                        }
                        input.readMessage(licensingError);
                        break;
                    }
                    case 34: {
                        if (accountAdornment == null) {
                            accountAdornment = new AccountAdornmentEvent();
                        }
                        input.readMessage(accountAdornment);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete event envelope from bytes, reporting malformed input as
         * InvalidProtocolBufferNanoException.
         */
        public static AccountEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AccountEvents(), data);
        }

        public static AccountEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AccountEvents().mergeFrom(input);
        }

        /**
         * Status report for one account. accountHandle, accountStatus, signalingStatusCode and
         * signalingResponseText are written every time. The other six fields are written only when
         * they differ from their clear() defaults, and a reader's clear() restores those defaults
         * when the fields are absent.
         */
        public static final class AccountStatusChangedEvent extends MessageNano {
            private static volatile AccountStatusChangedEvent[] _emptyArray;
            public int accountHandle;
            /**
             * Holds an AccountStatus_* value. The default is AccountStatus_Registered (1), since
             * that group has no zero member.
             */
            public int accountStatus;
            public int accountReason;
            /**
             * signalingStatusCode and failureRetryAfterSecs are raw ints, carried without any
             * range check.
             */
            public int signalingStatusCode;
            public int failureRetryAfterSecs;
            public String signalingResponseText;
            public String accountBindingIpAddress;
            public int transportType;
            /**
             * Null unless TLS details were sent. When present on several occurrences, it is merged
             * field by field.
             */
            public SipTLSConnectionInfo sipTLSConnectionInfo;
            public int ipVersionInUse;

            public static AccountStatusChangedEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AccountStatusChangedEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AccountStatusChangedEvent() {
                super();
                clear();
            }

            public AccountStatusChangedEvent clear() {
                accountHandle = 0;
                // The status, transport and IP-version defaults are named constants, not all zero:
                // Registered is 1, UDP is 2 and V4 is 0.
                accountStatus = AccountStatus_Registered;
                accountReason = AccountReason_None;
                signalingStatusCode = 0;
                failureRetryAfterSecs = 0;
                signalingResponseText = "";
                accountBindingIpAddress = "";
                transportType = TransportType_UDP;
                sipTLSConnectionInfo = null;
                ipVersionInUse = IpVersion_V4;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, accountStatus);
                // Omitting AccountReason_None (0) loses nothing, since the reader's clear() sets
                // the same value.
                if (accountReason != AccountReason_None) {
                    output.writeInt32(3, accountReason);
                }
                output.writeInt32(4, signalingStatusCode);
                if (failureRetryAfterSecs != 0) {
                    output.writeInt32(5, failureRetryAfterSecs);
                }
                output.writeString(6, signalingResponseText);
                // Calling equals on a null string throws NullPointerException, so
                // accountBindingIpAddress must be non-null when writing; clear() gives it the
                // empty string.
                if (!accountBindingIpAddress.equals("")) {
                    output.writeString(7, accountBindingIpAddress);
                }
                // The omission default here is UDP (2), not TransportType_Auto (1) as in
                // AccountSettings. An Auto value is therefore written, while UDP takes no bytes.
                if (transportType != TransportType_UDP) {
                    output.writeInt32(8, transportType);
                }
                // Written as a length-prefixed sub-message under tag 74 (field 9), using the size
                // cached during computeSerializedSize.
                if (sipTLSConnectionInfo != null) {
                    output.writeMessage(9, sipTLSConnectionInfo);
                }
                // ipVersionInUse equal to IpVersion_V4 (0) is skipped, matching the value clear()
                // writes into a fresh reader.
                if (ipVersionInUse != IpVersion_V4) {
                    output.writeInt32(10, ipVersionInUse);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo field by field. Example: handle 1, status Failure (2), reason
             * Server_Response (4), signaling code 403, empty response text and all else default.
             * That gives 2 + 2 + 2 + 3 (tag 32 and 403 as two varint bytes) + 2 (tag 50, length 0)
             * = 11 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountStatus);
                if (accountReason != AccountReason_None) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, accountReason);
                }
                size += CodedOutputByteBufferNano.computeInt32Size(4, signalingStatusCode);
                if (failureRetryAfterSecs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, failureRetryAfterSecs);
                }
                size += CodedOutputByteBufferNano.computeStringSize(6, signalingResponseText);
                if (!accountBindingIpAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(7, accountBindingIpAddress);
                }
                if (transportType != TransportType_UDP) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, transportType);
                }
                if (sipTLSConnectionInfo != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(9, sipTLSConnectionInfo);
                }
                if (ipVersionInUse != IpVersion_V4) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, ipVersionInUse);
                }
                return size;
            }

            /**
             * Fields may arrive in any order. The four enum-typed ints (status, reason, transport,
             * IP version) go through switches that keep only listed values, while the other ints
             * and both strings are stored as read.
             */
            @Override
            public AccountStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Accepts AccountStatus_Registered through AccountStatus_Refreshing (1 to
                        // 7). A 0 or 8 is read, to keep the input aligned, and discarded, so
                        // accountStatus keeps its previous value: Registered on a fresh instance.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case AccountStatus_Registered:
                                case AccountStatus_Failure:
                                case AccountStatus_Unregistered:
                                case AccountStatus_Registering:
                                case AccountStatus_Unregistering:
                                case AccountStatus_WaitingToRegister:
                                case AccountStatus_Refreshing:
                                    accountStatus = value;
                                    break;
                            }
                            break;
                        }
                        // Accepts AccountReason_None through AccountReason_No_Route_To_Host (0 to
                        // 10); any other value is consumed and ignored.
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case AccountReason_None:
                                case AccountReason_No_Network:
                                case AccountReason_Restricted_Network:
                                case AccountReason_New_Network:
                                case AccountReason_Server_Response:
                                case AccountReason_Local_Timeout:
                                case AccountReason_NetworkDeregistered:
                                case AccountReason_Tunnel_Failure:
                                case AccountReason_Dns_Lookup:
                                case AccountReason_Transport_Protocol_Mismatch:
                                case AccountReason_No_Route_To_Host:
                                    accountReason = value;
                                    break;
                            }
                            break;
                        }
                        case 32: {
                            signalingStatusCode = input.readInt32();
                            break;
                        }
                        // Taken as sent. Only a nonzero value is ever written, so 0 and absence
                        // read back the same.
                        case 40: {
                            failureRetryAfterSecs = input.readInt32();
                            break;
                        }
                        // Always written by writeTo, so even an empty text appears here as tag 50
                        // with length 0.
                        case 50: {
                            signalingResponseText = input.readString();
                            break;
                        }
                        case 58: {
                            accountBindingIpAddress = input.readString();
                            break;
                        }
                        // Accepts TransportType_Auto through TransportType_Unknown (1 to 5). A 0
                        // is dropped and the field stays at its previous value, UDP on a fresh
                        // instance.
                        case 64: {
                            int value = input.readInt32();
                            switch (value) {
                                case TransportType_Auto:
                                case TransportType_UDP:
                                case TransportType_TCP:
                                case TransportType_TLS:
                                case TransportType_Unknown:
                                    transportType = value;
                                    break;
                            }
                            break;
                        }
                        // Created on first sight and merged into on later occurrences, so
                        // peerNames from two occurrences accumulate in one array.
                        case 74: {
                            if (sipTLSConnectionInfo == null) {
                                sipTLSConnectionInfo = new SipTLSConnectionInfo();
                            }
                            input.readMessage(sipTLSConnectionInfo);
                            break;
                        }
                        // Accepts IpVersion_V4 through IpVersion_Auto_PreferV6 (0 to 3); other
                        // values leave ipVersionInUse unchanged.
                        case 80: {
                            int value = input.readInt32();
                            switch (value) {
                                case IpVersion_V4:
                                case IpVersion_V6:
                                case IpVersion_Auto:
                                case IpVersion_Auto_PreferV6:
                                    ipVersionInUse = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static AccountStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AccountStatusChangedEvent(), data);
            }

            public static AccountStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AccountStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Event carrying an adornment result for an account: handle and adornmentMessageId in
         * fields 1 and 2, target and method strings in 3 and 4, responseCode in 5 and message in
         * 6. All six are written unconditionally, so zeros and empty strings still take their tag
         * and value.
         */
        public static final class AccountAdornmentEvent extends MessageNano {
            private static volatile AccountAdornmentEvent[] _emptyArray;
            public int accountHandle;
            public int adornmentMessageId;
            public String target;
            public String method;
            public int responseCode;
            public String message;

            public static AccountAdornmentEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AccountAdornmentEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AccountAdornmentEvent() {
                super();
                clear();
            }

            /**
             * All three strings are set to the empty string, not null, because writeTo sends each
             * of them unconditionally.
             */
            public AccountAdornmentEvent clear() {
                accountHandle = 0;
                adornmentMessageId = 0;
                target = "";
                method = "";
                responseCode = 0;
                message = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeInt32(2, adornmentMessageId);
                output.writeString(3, target);
                output.writeString(4, method);
                output.writeInt32(5, responseCode);
                output.writeString(6, message);
                super.writeTo(output);
            }

            /**
             * Example: an all-default event gives 6 fields at 2 bytes each (tag plus a zero varint
             * or a zero length), 12 bytes in all.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeInt32Size(2, adornmentMessageId);
                size += CodedOutputByteBufferNano.computeStringSize(3, target);
                size += CodedOutputByteBufferNano.computeStringSize(4, method);
                size += CodedOutputByteBufferNano.computeInt32Size(5, responseCode);
                size += CodedOutputByteBufferNano.computeStringSize(6, message);
                return size;
            }

            /**
             * Tags 8 and 16 are the two leading ints, 26 and 34 the target and method strings, 40
             * the responseCode and 50 the message. A later occurrence of any of them overwrites
             * the earlier one.
             */
            @Override
            public AccountAdornmentEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            adornmentMessageId = input.readInt32();
                            break;
                        }
                        case 26: {
                            target = input.readString();
                            break;
                        }
                        case 34: {
                            method = input.readString();
                            break;
                        }
                        case 40: {
                            responseCode = input.readInt32();
                            break;
                        }
                        case 50: {
                            message = input.readString();
                            break;
                        }
                    }
                }
            }

            public static AccountAdornmentEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AccountAdornmentEvent(), data);
            }

            public static AccountAdornmentEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AccountAdornmentEvent().mergeFrom(input);
            }
        }

        /**
         * Event with accountHandle (field 1) and errorText (field 2), both always written. It is
         * sent under envelope field 3 of AccountEvents.
         */
        public static final class LicensingErrorEvent extends MessageNano {
            private static volatile LicensingErrorEvent[] _emptyArray;
            public int accountHandle;
            public String errorText;

            public static LicensingErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LicensingErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public LicensingErrorEvent() {
                super();
                clear();
            }

            /**
             * errorText starts as the empty string, which writeTo still sends as tag 18 with
             * length 0.
             */
            public LicensingErrorEvent clear() {
                accountHandle = 0;
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, accountHandle);
                output.writeString(2, errorText);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                size += CodedOutputByteBufferNano.computeStringSize(2, errorText);
                return size;
            }

            @Override
            public LicensingErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited; a later errorText replaces an
                        // earlier one.
                        case 18: {
                            errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static LicensingErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LicensingErrorEvent(), data);
            }

            public static LicensingErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new LicensingErrorEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Header name and value pair: two string fields written unconditionally as fields 1 and 2. It
     * is the element type of AdornMessage.customHeaders.
     */
    public static final class SipHeader extends MessageNano {
        private static volatile SipHeader[] _emptyArray;
        public String header;
        public String value;

        /**
         * Its shared empty array is the starting value of AdornMessage.customHeaders after
         * clear().
         */
        public static SipHeader[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipHeader[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SipHeader() {
            super();
            clear();
        }

        public SipHeader clear() {
            header = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        /**
         * An all-empty header still takes 4 bytes: tag 10 with length 0, and tag 18 with length 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            output.writeString(1, header);
            output.writeString(2, value);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, header);
            size += CodedOutputByteBufferNano.computeStringSize(2, value);
            return size;
        }

        /**
         * Tag 10 fills header and tag 18 fills value. An entry missing one of them reads back with
         * the empty string there.
         */
        @Override
        public SipHeader mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        header = input.readString();
                        break;
                    }
                    case 18: {
                        value = input.readString();
                        break;
                    }
                }
            }
        }

        public static SipHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipHeader(), data);
        }

        public static SipHeader parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipHeader().mergeFrom(input);
        }
    }

    /**
     * Wrapper holding one DecodeProvisioningResponse.Result under field 1, omitted when null. On
     * the wire it adds one level of length-prefixed nesting around the settings list.
     */
    public static final class SipAccountDecodeProvisioningResult extends MessageNano {
        private static volatile SipAccountDecodeProvisioningResult[] _emptyArray;
        public AccountApi.DecodeProvisioningResponse.Result getDecodeProvisioningSettings;

        public static SipAccountDecodeProvisioningResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipAccountDecodeProvisioningResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SipAccountDecodeProvisioningResult() {
            super();
            clear();
        }

        /**
         * Resets to null, so a cleared wrapper serializes to nothing of its own.
         */
        public SipAccountDecodeProvisioningResult clear() {
            getDecodeProvisioningSettings = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (getDecodeProvisioningSettings != null) {
                output.writeMessage(1, getDecodeProvisioningSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (getDecodeProvisioningSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, getDecodeProvisioningSettings);
            }
            return size;
        }

        @Override
        public SipAccountDecodeProvisioningResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is field 1, length-delimited. A second occurrence merges into the
                    // existing Result, so the two settings lists are concatenated.
                    case 10: {
                        if (getDecodeProvisioningSettings == null) {
                            getDecodeProvisioningSettings = new AccountApi.DecodeProvisioningResponse.Result();
                        }
                        input.readMessage(getDecodeProvisioningSettings);
                        break;
                    }
                }
            }
        }

        public static SipAccountDecodeProvisioningResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipAccountDecodeProvisioningResult(), data);
        }

        public static SipAccountDecodeProvisioningResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipAccountDecodeProvisioningResult().mergeFrom(input);
        }
    }

    /**
     * Name and value string pair, both always written as fields 1 and 2. It is the element type of
     * AccountSettings.capabilities (field 39) and AccountSettings.additionalFromParameters (field
     * 42).
     */
    public static final class SipParameterType extends MessageNano {
        private static volatile SipParameterType[] _emptyArray;
        public String name;
        public String value;

        public static SipParameterType[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipParameterType[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SipParameterType() {
            super();
            clear();
        }

        public SipParameterType clear() {
            name = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            output.writeString(1, name);
            output.writeString(2, value);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, name);
            size += CodedOutputByteBufferNano.computeStringSize(2, value);
            return size;
        }

        /**
         * Tag 10 sets name and tag 18 sets value, each replacing any earlier occurrence.
         */
        @Override
        public SipParameterType mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        name = input.readString();
                        break;
                    }
                    case 18: {
                        value = input.readString();
                        break;
                    }
                }
            }
        }

        public static SipParameterType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipParameterType(), data);
        }

        public static SipParameterType parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipParameterType().mergeFrom(input);
        }
    }

    /**
     * Pair of a method string (field 1) and an int responseCode (field 2), both always written. It
     * is the element type of AccountSettings.reRegisterOnResponseTypes.
     */
    public static final class SipResponseType extends MessageNano {
        private static volatile SipResponseType[] _emptyArray;
        public String method;
        public int responseCode;

        public static SipResponseType[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipResponseType[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SipResponseType() {
            super();
            clear();
        }

        public SipResponseType clear() {
            method = "";
            responseCode = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            output.writeString(1, method);
            output.writeInt32(2, responseCode);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, method);
            size += CodedOutputByteBufferNano.computeInt32Size(2, responseCode);
            return size;
        }

        /**
         * Tag 10 is the method string and tag 16 the responseCode varint, stored as read with no
         * range check.
         */
        @Override
        public SipResponseType mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        method = input.readString();
                        break;
                    }
                    case 16: {
                        responseCode = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static SipResponseType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipResponseType(), data);
        }

        public static SipResponseType parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipResponseType().mergeFrom(input);
        }
    }

    /**
     * Tunnel options, nested in AccountSettings as field 38. Unlike AccountSettings, every field
     * is written unconditionally, so a default TunnelConfig still serializes all thirteen fields.
     * Field number 11 is not used, so the numbering runs 1 to 10 and then 12 to 14.
     */
    public static final class TunnelConfig extends MessageNano {
        private static volatile TunnelConfig[] _emptyArray;
        public boolean useTunnel;
        /**
         * Holds a TunnelType_* value (0 to 2); the default is TunnelType_TSCF (0).
         */
        public int tunnelType;
        public String server;
        /**
         * Holds a TunnelTransport_* value. That group is numbered differently from
         * TransportType_*: UDP is 1 here but 2 there, so the two groups cannot be swapped.
         */
        public int transportType;
        public int redundancyFactor;
        public boolean doLoadBalancing;
        public boolean ignoreCertVerification;
        public boolean disableNagleAlgorithm;
        public String strettoTunnelURL;
        public String strettoTunnelToken;
        public String strettoTunnelSessionID;
        /**
         * Holds a TunnelMediaTransport_* value; the default is TunnelMediaTransport_Default (0).
         */
        public int mediaTransportType;
        public boolean strettoTunnelTestConnection;

        public static TunnelConfig[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TunnelConfig[0];
                    }
                }
            }
            return _emptyArray;
        }

        public TunnelConfig() {
            super();
            clear();
        }

        public TunnelConfig clear() {
            useTunnel = false;
            // Each enum-valued default is the 0 member of its group, so a fresh TunnelConfig has
            // every int field at 0 and every string empty.
            tunnelType = TunnelType_TSCF;
            server = "";
            transportType = TunnelTransport_Auto;
            redundancyFactor = 0;
            doLoadBalancing = false;
            ignoreCertVerification = false;
            disableNagleAlgorithm = false;
            strettoTunnelURL = "";
            strettoTunnelToken = "";
            strettoTunnelSessionID = "";
            mediaTransportType = TunnelMediaTransport_Default;
            strettoTunnelTestConnection = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Every field is written regardless of its value. A default instance costs 2 bytes per
            // field (1-byte tag plus a zero varint or zero length): 13 fields, 26 bytes.
            output.writeBool(1, useTunnel);
            output.writeInt32(2, tunnelType);
            output.writeString(3, server);
            output.writeInt32(4, transportType);
            output.writeInt32(5, redundancyFactor);
            output.writeBool(6, doLoadBalancing);
            output.writeBool(7, ignoreCertVerification);
            output.writeBool(8, disableNagleAlgorithm);
            output.writeString(9, strettoTunnelURL);
            output.writeString(10, strettoTunnelToken);
            // Field 12 follows field 10 directly; its tag is 98 (12 << 3 | 2).
            output.writeString(12, strettoTunnelSessionID);
            output.writeInt32(13, mediaTransportType);
            output.writeBool(14, strettoTunnelTestConnection);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeBoolSize(1, useTunnel);
            size += CodedOutputByteBufferNano.computeInt32Size(2, tunnelType);
            size += CodedOutputByteBufferNano.computeStringSize(3, server);
            size += CodedOutputByteBufferNano.computeInt32Size(4, transportType);
            size += CodedOutputByteBufferNano.computeInt32Size(5, redundancyFactor);
            size += CodedOutputByteBufferNano.computeBoolSize(6, doLoadBalancing);
            size += CodedOutputByteBufferNano.computeBoolSize(7, ignoreCertVerification);
            size += CodedOutputByteBufferNano.computeBoolSize(8, disableNagleAlgorithm);
            size += CodedOutputByteBufferNano.computeStringSize(9, strettoTunnelURL);
            size += CodedOutputByteBufferNano.computeStringSize(10, strettoTunnelToken);
            size += CodedOutputByteBufferNano.computeStringSize(12, strettoTunnelSessionID);
            size += CodedOutputByteBufferNano.computeInt32Size(13, mediaTransportType);
            size += CodedOutputByteBufferNano.computeBoolSize(14, strettoTunnelTestConnection);
            return size;
        }

        /**
         * Three of the int fields go through switches that keep only their group's listed values.
         * redundancyFactor, every boolean and every string are stored as read.
         */
        @Override
        public TunnelConfig mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        useTunnel = input.readBool();
                        break;
                    }
                    // Accepts TunnelType_TSCF through TunnelType_Unknown (0 to 2); other values
                    // are consumed and dropped.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case TunnelType_TSCF:
                            case TunnelType_StrettoTunnel:
                            case TunnelType_Unknown:
                                tunnelType = value;
                                break;
                        }
                        break;
                    }
                    case 26: {
                        server = input.readString();
                        break;
                    }
                    // Accepts TunnelTransport_Auto through TunnelTransport_DTLS (0 to 4).
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case TunnelTransport_Auto:
                            case TunnelTransport_UDP:
                            case TunnelTransport_TCP:
                            case TunnelTransport_TLS:
                            case TunnelTransport_DTLS:
                                transportType = value;
                                break;
                        }
                        break;
                    }
                    // redundancyFactor is stored as sent, without a range check.
                    case 40: {
                        redundancyFactor = input.readInt32();
                        break;
                    }
                    case 48: {
                        doLoadBalancing = input.readBool();
                        break;
                    }
                    case 56: {
                        ignoreCertVerification = input.readBool();
                        break;
                    }
                    case 64: {
                        disableNagleAlgorithm = input.readBool();
                        break;
                    }
                    case 74: {
                        strettoTunnelURL = input.readString();
                        break;
                    }
                    case 82: {
                        strettoTunnelToken = input.readString();
                        break;
                    }
                    case 98: {
                        strettoTunnelSessionID = input.readString();
                        break;
                    }
                    // Tag 104 is field 13 with varint wire type. It accepts
                    // TunnelMediaTransport_Default through TunnelMediaTransport_Stream_Only (0 to
                    // 4).
                    case 104: {
                        int value = input.readInt32();
                        switch (value) {
                            case TunnelMediaTransport_Default:
                            case TunnelMediaTransport_DatagramPreferred:
                            case TunnelMediaTransport_DatagramOnly:
                            case TunnelMediaTransport_StreamPreferred:
                            case TunnelMediaTransport_Stream_Only:
                                mediaTransportType = value;
                                break;
                        }
                        break;
                    }
                    case 112: {
                        strettoTunnelTestConnection = input.readBool();
                        break;
                    }
                }
            }
        }

        public static TunnelConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TunnelConfig(), data);
        }

        public static TunnelConfig parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new TunnelConfig().mergeFrom(input);
        }
    }

    /**
     * Full configuration for one account, nested in Create, ConfigureDefaultAccountSettings,
     * ConfigureTransportAccountSettings and DecodeProvisioningResponse.Result. Each scalar is
     * written only when it differs from its clear() default, and each repeated field only for its
     * non-null elements, so an untouched instance writes none of its fields. Each default appears
     * in three places, clear(), writeTo() and computeSerializedSize(), which must agree.
     */
    public static final class AccountSettings extends MessageNano {
        private static volatile AccountSettings[] _emptyArray;
        public String username;
        public String domain;
        public String password;
        public String displayName;
        public String authUsername;
        public String authRealm;
        /**
         * Defaults to true, so only false is written (tag 48 and varint 0); an absent field reads
         * back as true.
         */
        public boolean useRegistrar;
        public String outboundProxy;
        public boolean alwaysRouteViaOutboundProxy;
        /**
         * Defaults to 3600 in clear() and is compared against 3600 in both writeTo and
         * computeSerializedSize. If clear() alone were changed to 1800, a value of 3600 would be
         * skipped on write and then read back as 1800.
         */
        public int registrationIntervalSeconds;
        public int minimumRegistrationIntervalSeconds;
        public boolean useRport;
        /**
         * Holds a TransportType_* value. The default is TransportType_Auto (1), unlike
         * AccountStatusChangedEvent.transportType, whose default is UDP.
         */
        public int sipTransportType;
        public boolean excludeEncryptedTransports;
        public String userAgent;
        public int udpKeepAliveTime;
        public int tcpKeepAliveTime;
        public boolean useOutbound;
        public boolean useGruu;
        public String otherNonEscapedCharsInUri;
        /**
         * Repeated string field 18. It starts as the shared WireFormatNano.EMPTY_STRING_ARRAY and,
         * when entries are parsed, is replaced rather than written into.
         */
        public String[] nameServers;
        /**
         * Holds a SipAccountSessionTimerMode_* value. The default is Inactive, which is 1 because
         * that group starts at 1.
         */
        public int sessionTimerMode;
        public int sessionTimeSeconds;
        public int stunServerSource;
        public String stunServer;
        public boolean ignoreCertVerification;
        /**
         * Plain int with default 40. It is written only when it differs, and stored as sent on
         * read without filtering.
         */
        public int sipQosSettings;
        public boolean useImsAuthHeader;
        public int minSipPort;
        public int maxSipPort;
        public boolean useInstanceId;
        /**
         * Holds an IpVersion_* value; the default is IpVersion_V4 (0).
         */
        public int ipVersion;
        public SipResponseType[] reRegisterOnResponseTypes;
        public boolean enableRegeventDeregistration;
        public String xCAPRoot;
        /**
         * Null until set or parsed. It is written as a length-prefixed sub-message only when
         * non-null.
         */
        public TunnelConfig tunnelConfig;
        public SipParameterType[] capabilities;
        public String sourceAddress;
        public boolean autoRetryOnTransportDisconnect;
        public SipParameterType[] additionalFromParameters;
        public int keepAliveMode;
        public String[] additionalNameServers;
        public String[] additionalCertPeerNames;
        public String[] acceptedCertPublicKeys;
        public String[] requiredCertPublicKeys;
        public boolean preferPAssertedIdentity;
        public int maximumRegistrationIntervalSeconds;
        /**
         * Holds an SSL_* or TLS_* value. The default is TLS_V1_0 (3), whereas
         * SipTLSConnectionInfo.sslVersion defaults to SSL_NONE (0).
         */
        public int sslVersion;
        public boolean useMethodParamInReferTo;
        public boolean useRinstance;
        public boolean enableNat64Support;
        public boolean usePrivacyHeaderOnlyForAnonymous;
        public boolean useOptionsPing;
        /**
         * Defaults to 60000. It is written only when it differs, and stored as sent on read.
         */
        public int optionsPingInterval;

        public static AccountSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AccountSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AccountSettings() {
            super();
            clear();
        }

        /**
         * Sets every field to its default. The scalar defaults here are the comparison values used
         * by writeTo and computeSerializedSize. The repeated fields get shared empty arrays rather
         * than null, so the write loops find length 0 and emit nothing.
         */
        public AccountSettings clear() {
            username = "";
            domain = "";
            password = "";
            displayName = "";
            authUsername = "";
            authRealm = "";
            useRegistrar = true;
            outboundProxy = "";
            alwaysRouteViaOutboundProxy = false;
            registrationIntervalSeconds = 3600;
            minimumRegistrationIntervalSeconds = 5;
            useRport = true;
            sipTransportType = TransportType_Auto;
            excludeEncryptedTransports = false;
            // Default user-agent string. writeTo compares against the same literal with equals, so
            // the default is omitted and a reader restores it from its own clear().
            userAgent = "CPCAPI2-based UA";
            udpKeepAliveTime = 30;
            tcpKeepAliveTime = 120;
            useOutbound = false;
            useGruu = false;
            otherNonEscapedCharsInUri = "";
            nameServers = WireFormatNano.EMPTY_STRING_ARRAY;
            sessionTimerMode = SipAccountSessionTimerMode_Inactive;
            sessionTimeSeconds = 0;
            stunServerSource = StunServerSourceType_None;
            stunServer = "";
            ignoreCertVerification = false;
            sipQosSettings = 40;
            useImsAuthHeader = false;
            minSipPort = 0;
            maxSipPort = 0;
            useInstanceId = false;
            ipVersion = IpVersion_V4;
            // Repeated message fields start as the shared empty arrays of their element types.
            // Because these have length 0, the first append skips the arraycopy.
            reRegisterOnResponseTypes = SipResponseType.emptyArray();
            enableRegeventDeregistration = false;
            xCAPRoot = "";
            tunnelConfig = null;
            capabilities = SipParameterType.emptyArray();
            sourceAddress = "";
            autoRetryOnTransportDisconnect = false;
            additionalFromParameters = SipParameterType.emptyArray();
            keepAliveMode = KeepAliveMode_Default;
            additionalNameServers = WireFormatNano.EMPTY_STRING_ARRAY;
            additionalCertPeerNames = WireFormatNano.EMPTY_STRING_ARRAY;
            acceptedCertPublicKeys = WireFormatNano.EMPTY_STRING_ARRAY;
            requiredCertPublicKeys = WireFormatNano.EMPTY_STRING_ARRAY;
            preferPAssertedIdentity = false;
            // Shares the 3600 default with registrationIntervalSeconds; writeTo compares each
            // against 3600 independently.
            maximumRegistrationIntervalSeconds = 3600;
            sslVersion = TLS_V1_0;
            useMethodParamInReferTo = false;
            useRinstance = true;
            enableNat64Support = true;
            usePrivacyHeaderOnlyForAnonymous = false;
            useOptionsPing = false;
            optionsPingInterval = 60000;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order, not declaration order: authRealm (field 29) and
         * alwaysRouteViaOutboundProxy (field 27) come late although declared early. Each string
         * check calls equals, which throws NullPointerException if that string field was set to
         * null.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!username.equals("")) {
                output.writeString(1, username);
            }
            if (!domain.equals("")) {
                output.writeString(2, domain);
            }
            if (!password.equals("")) {
                output.writeString(3, password);
            }
            if (!displayName.equals("")) {
                output.writeString(4, displayName);
            }
            if (!authUsername.equals("")) {
                output.writeString(5, authUsername);
            }
            // Booleans that default to true (useRegistrar, useRport, useRinstance,
            // enableNat64Support) are written only when false; those that default to false are
            // written only when true.
            if (useRegistrar != true) {
                output.writeBool(6, useRegistrar);
            }
            if (!outboundProxy.equals("")) {
                output.writeString(7, outboundProxy);
            }
            if (registrationIntervalSeconds != 3600) {
                output.writeInt32(8, registrationIntervalSeconds);
            }
            if (minimumRegistrationIntervalSeconds != 5) {
                output.writeInt32(9, minimumRegistrationIntervalSeconds);
            }
            if (useRport != true) {
                output.writeBool(11, useRport);
            }
            if (sipTransportType != TransportType_Auto) {
                output.writeInt32(12, sipTransportType);
            }
            if (!userAgent.equals("CPCAPI2-based UA")) {
                output.writeString(13, userAgent);
            }
            if (udpKeepAliveTime != 30) {
                output.writeInt32(14, udpKeepAliveTime);
            }
            if (tcpKeepAliveTime != 120) {
                output.writeInt32(15, tcpKeepAliveTime);
            }
            if (useOutbound != false) {
                output.writeBool(16, useOutbound);
            }
            if (!otherNonEscapedCharsInUri.equals("")) {
                output.writeString(17, otherNonEscapedCharsInUri);
            }
            // Each non-null name server goes out as its own tag-146 entry followed by the
            // length-prefixed string; entries are not packed into one block.
            if (nameServers != null && nameServers.length > 0) {
                for (int i = 0; i < nameServers.length; i++) {
                    String element = nameServers[i];
                    if (element != null) {
                        output.writeString(18, element);
                    }
                }
            }
            if (sessionTimerMode != SipAccountSessionTimerMode_Inactive) {
                output.writeInt32(19, sessionTimerMode);
            }
            if (sessionTimeSeconds != 0) {
                output.writeInt32(20, sessionTimeSeconds);
            }
            if (ignoreCertVerification != false) {
                output.writeBool(22, ignoreCertVerification);
            }
            if (stunServerSource != StunServerSourceType_None) {
                output.writeInt32(23, stunServerSource);
            }
            if (!stunServer.equals("")) {
                output.writeString(24, stunServer);
            }
            if (useGruu != false) {
                output.writeBool(25, useGruu);
            }
            if (sipQosSettings != 40) {
                output.writeInt32(26, sipQosSettings);
            }
            if (alwaysRouteViaOutboundProxy != false) {
                output.writeBool(27, alwaysRouteViaOutboundProxy);
            }
            if (useImsAuthHeader != false) {
                output.writeBool(28, useImsAuthHeader);
            }
            if (!authRealm.equals("")) {
                output.writeString(29, authRealm);
            }
            if (minSipPort != 0) {
                output.writeInt32(30, minSipPort);
            }
            if (maxSipPort != 0) {
                output.writeInt32(31, maxSipPort);
            }
            if (useInstanceId != false) {
                output.writeBool(32, useInstanceId);
            }
            if (ipVersion != IpVersion_V4) {
                output.writeInt32(33, ipVersion);
            }
            // Each non-null SipResponseType is a separate tag-274 entry with its own length
            // prefix.
            if (reRegisterOnResponseTypes != null && reRegisterOnResponseTypes.length > 0) {
                for (int i = 0; i < reRegisterOnResponseTypes.length; i++) {
                    SipResponseType element = reRegisterOnResponseTypes[i];
                    if (element != null) {
                        output.writeMessage(34, element);
                    }
                }
            }
            if (enableRegeventDeregistration != false) {
                output.writeBool(35, enableRegeventDeregistration);
            }
            if (excludeEncryptedTransports != false) {
                output.writeBool(36, excludeEncryptedTransports);
            }
            if (!xCAPRoot.equals("")) {
                output.writeString(37, xCAPRoot);
            }
            // The check is only for null, so an all-default TunnelConfig is still written. It
            // costs 29 bytes: two tag bytes for 306, one length byte and the 26-byte body.
            if (tunnelConfig != null) {
                output.writeMessage(38, tunnelConfig);
            }
            if (capabilities != null && capabilities.length > 0) {
                for (int i = 0; i < capabilities.length; i++) {
                    SipParameterType element = capabilities[i];
                    if (element != null) {
                        output.writeMessage(39, element);
                    }
                }
            }
            if (!sourceAddress.equals("")) {
                output.writeString(40, sourceAddress);
            }
            if (autoRetryOnTransportDisconnect != false) {
                output.writeBool(41, autoRetryOnTransportDisconnect);
            }
            if (additionalFromParameters != null && additionalFromParameters.length > 0) {
                for (int i = 0; i < additionalFromParameters.length; i++) {
                    SipParameterType element = additionalFromParameters[i];
                    if (element != null) {
                        output.writeMessage(42, element);
                    }
                }
            }
            if (keepAliveMode != KeepAliveMode_Default) {
                output.writeInt32(43, keepAliveMode);
            }
            if (additionalNameServers != null && additionalNameServers.length > 0) {
                for (int i = 0; i < additionalNameServers.length; i++) {
                    String element = additionalNameServers[i];
                    if (element != null) {
                        output.writeString(44, element);
                    }
                }
            }
            if (additionalCertPeerNames != null && additionalCertPeerNames.length > 0) {
                for (int i = 0; i < additionalCertPeerNames.length; i++) {
                    String element = additionalCertPeerNames[i];
                    if (element != null) {
                        output.writeString(45, element);
                    }
                }
            }
            if (acceptedCertPublicKeys != null && acceptedCertPublicKeys.length > 0) {
                for (int i = 0; i < acceptedCertPublicKeys.length; i++) {
                    String element = acceptedCertPublicKeys[i];
                    if (element != null) {
                        output.writeString(46, element);
                    }
                }
            }
            if (requiredCertPublicKeys != null && requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < requiredCertPublicKeys.length; i++) {
                    String element = requiredCertPublicKeys[i];
                    if (element != null) {
                        output.writeString(47, element);
                    }
                }
            }
            if (preferPAssertedIdentity != false) {
                output.writeBool(48, preferPAssertedIdentity);
            }
            if (maximumRegistrationIntervalSeconds != 3600) {
                output.writeInt32(49, maximumRegistrationIntervalSeconds);
            }
            // Compared with TLS_V1_0, the same value clear() sets.
            if (sslVersion != TLS_V1_0) {
                output.writeInt32(50, sslVersion);
            }
            if (useMethodParamInReferTo != false) {
                output.writeBool(51, useMethodParamInReferTo);
            }
            if (useRinstance != true) {
                output.writeBool(52, useRinstance);
            }
            if (enableNat64Support != true) {
                output.writeBool(53, enableNat64Support);
            }
            if (usePrivacyHeaderOnlyForAnonymous != false) {
                output.writeBool(54, usePrivacyHeaderOnlyForAnonymous);
            }
            if (useOptionsPing != false) {
                output.writeBool(55, useOptionsPing);
            }
            if (optionsPingInterval != 60000) {
                output.writeInt32(56, optionsPingInterval);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition by condition. Scalar and message fields use the compute*Size
         * helpers, which include the tag. Repeated strings are summed without tags, and their tag
         * bytes are added per element afterwards.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!username.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, username);
            }
            if (!domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, domain);
            }
            if (!password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, password);
            }
            if (!displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, displayName);
            }
            if (!authUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, authUsername);
            }
            if (useRegistrar != true) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, useRegistrar);
            }
            if (!outboundProxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, outboundProxy);
            }
            if (registrationIntervalSeconds != 3600) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, registrationIntervalSeconds);
            }
            if (minimumRegistrationIntervalSeconds != 5) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, minimumRegistrationIntervalSeconds);
            }
            if (useRport != true) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, useRport);
            }
            if (sipTransportType != TransportType_Auto) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, sipTransportType);
            }
            if (!userAgent.equals("CPCAPI2-based UA")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, userAgent);
            }
            if (udpKeepAliveTime != 30) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, udpKeepAliveTime);
            }
            if (tcpKeepAliveTime != 120) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, tcpKeepAliveTime);
            }
            if (useOutbound != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, useOutbound);
            }
            if (!otherNonEscapedCharsInUri.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, otherNonEscapedCharsInUri);
            }
            // Each element's length-prefixed size is summed, then 2 bytes per element are added,
            // because tag 146 (field 18) is at least 128 and takes two varint bytes. Example:
            // nameServers {"a", "bc"} gives 2 + 3 = 5 data bytes plus 2 * 2 = 4 tag bytes, 9 in
            // all. A null element adds nothing, matching the skip in writeTo.
            if (nameServers != null && nameServers.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < nameServers.length; i++) {
                    String element = nameServers[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // The multiplier must match the tag's varint width. Fields 44 to 47 below also use
                // 2, while SipTLSConnectionInfo.peerNames (tag 34) uses 1.
                size += 2 * dataCount;
            }
            if (sessionTimerMode != SipAccountSessionTimerMode_Inactive) {
                size += CodedOutputByteBufferNano.computeInt32Size(19, sessionTimerMode);
            }
            if (sessionTimeSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(20, sessionTimeSeconds);
            }
            if (ignoreCertVerification != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(22, ignoreCertVerification);
            }
            if (stunServerSource != StunServerSourceType_None) {
                size += CodedOutputByteBufferNano.computeInt32Size(23, stunServerSource);
            }
            if (!stunServer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(24, stunServer);
            }
            if (useGruu != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(25, useGruu);
            }
            if (sipQosSettings != 40) {
                size += CodedOutputByteBufferNano.computeInt32Size(26, sipQosSettings);
            }
            if (alwaysRouteViaOutboundProxy != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(27, alwaysRouteViaOutboundProxy);
            }
            if (useImsAuthHeader != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(28, useImsAuthHeader);
            }
            if (!authRealm.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(29, authRealm);
            }
            if (minSipPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(30, minSipPort);
            }
            if (maxSipPort != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(31, maxSipPort);
            }
            if (useInstanceId != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(32, useInstanceId);
            }
            if (ipVersion != IpVersion_V4) {
                size += CodedOutputByteBufferNano.computeInt32Size(33, ipVersion);
            }
            if (reRegisterOnResponseTypes != null && reRegisterOnResponseTypes.length > 0) {
                for (int i = 0; i < reRegisterOnResponseTypes.length; i++) {
                    SipResponseType element = reRegisterOnResponseTypes[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(34, element);
                    }
                }
            }
            if (enableRegeventDeregistration != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(35, enableRegeventDeregistration);
            }
            if (excludeEncryptedTransports != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(36, excludeEncryptedTransports);
            }
            if (!xCAPRoot.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(37, xCAPRoot);
            }
            // computeMessageSize also caches the TunnelConfig's size, which writeTo then uses for
            // its length prefix.
            if (tunnelConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(38, tunnelConfig);
            }
            if (capabilities != null && capabilities.length > 0) {
                for (int i = 0; i < capabilities.length; i++) {
                    SipParameterType element = capabilities[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(39, element);
                    }
                }
            }
            if (!sourceAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(40, sourceAddress);
            }
            if (autoRetryOnTransportDisconnect != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(41, autoRetryOnTransportDisconnect);
            }
            if (additionalFromParameters != null && additionalFromParameters.length > 0) {
                for (int i = 0; i < additionalFromParameters.length; i++) {
                    SipParameterType element = additionalFromParameters[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(42, element);
                    }
                }
            }
            if (keepAliveMode != KeepAliveMode_Default) {
                size += CodedOutputByteBufferNano.computeInt32Size(43, keepAliveMode);
            }
            // Tag 354 (field 44) also takes two varint bytes, hence 2 * dataCount.
            if (additionalNameServers != null && additionalNameServers.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < additionalNameServers.length; i++) {
                    String element = additionalNameServers[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 2 * dataCount;
            }
            // Tag 362 (field 45) is two varint bytes per element as well.
            if (additionalCertPeerNames != null && additionalCertPeerNames.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < additionalCertPeerNames.length; i++) {
                    String element = additionalCertPeerNames[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 2 * dataCount;
            }
            // Tag 370 (field 46) uses the same two-byte tag count.
            if (acceptedCertPublicKeys != null && acceptedCertPublicKeys.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < acceptedCertPublicKeys.length; i++) {
                    String element = acceptedCertPublicKeys[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 2 * dataCount;
            }
            // Tag 378 (field 47) uses the same two-byte tag count.
            if (requiredCertPublicKeys != null && requiredCertPublicKeys.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < requiredCertPublicKeys.length; i++) {
                    String element = requiredCertPublicKeys[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 2 * dataCount;
            }
            if (preferPAssertedIdentity != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(48, preferPAssertedIdentity);
            }
            if (maximumRegistrationIntervalSeconds != 3600) {
                size += CodedOutputByteBufferNano.computeInt32Size(49, maximumRegistrationIntervalSeconds);
            }
            if (sslVersion != TLS_V1_0) {
                size += CodedOutputByteBufferNano.computeInt32Size(50, sslVersion);
            }
            if (useMethodParamInReferTo != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(51, useMethodParamInReferTo);
            }
            if (useRinstance != true) {
                size += CodedOutputByteBufferNano.computeBoolSize(52, useRinstance);
            }
            if (enableNat64Support != true) {
                size += CodedOutputByteBufferNano.computeBoolSize(53, enableNat64Support);
            }
            if (usePrivacyHeaderOnlyForAnonymous != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(54, usePrivacyHeaderOnlyForAnonymous);
            }
            if (useOptionsPing != false) {
                size += CodedOutputByteBufferNano.computeBoolSize(55, useOptionsPing);
            }
            if (optionsPingInterval != 60000) {
                size += CodedOutputByteBufferNano.computeInt32Size(56, optionsPingInterval);
            }
            return size;
        }

        /**
         * Reads fields in any order. Tags run from 10 to 448, and every tag of 128 or more (fields
         * 16 and up) arrives as two varint bytes but is matched as one int. Scalars take the last
         * value seen, tunnelConfig merges across occurrences, and the eight repeated fields
         * append. Merging two serialized settings therefore concatenates their lists, while the
         * later scalars win.
         */
        @Override
        public AccountSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        username = input.readString();
                        break;
                    }
                    case 18: {
                        domain = input.readString();
                        break;
                    }
                    case 26: {
                        password = input.readString();
                        break;
                    }
                    case 34: {
                        displayName = input.readString();
                        break;
                    }
                    case 42: {
                        authUsername = input.readString();
                        break;
                    }
                    // Tag 48 is field 6 with varint wire type. writeTo only sends it for false,
                    // which overrides the default true.
                    case 48: {
                        useRegistrar = input.readBool();
                        break;
                    }
                    case 58: {
                        outboundProxy = input.readString();
                        break;
                    }
                    case 64: {
                        registrationIntervalSeconds = input.readInt32();
                        break;
                    }
                    case 72: {
                        minimumRegistrationIntervalSeconds = input.readInt32();
                        break;
                    }
                    case 88: {
                        useRport = input.readBool();
                        break;
                    }
                    // Accepts TransportType_Auto through TransportType_Unknown (1 to 5). A 0 is
                    // consumed and ignored, leaving the current value, Auto on a fresh instance.
                    case 96: {
                        int value = input.readInt32();
                        switch (value) {
                            case TransportType_Auto:
                            case TransportType_UDP:
                            case TransportType_TCP:
                            case TransportType_TLS:
                            case TransportType_Unknown:
                                sipTransportType = value;
                                break;
                        }
                        break;
                    }
                    case 106: {
                        userAgent = input.readString();
                        break;
                    }
                    case 112: {
                        udpKeepAliveTime = input.readInt32();
                        break;
                    }
                    case 120: {
                        tcpKeepAliveTime = input.readInt32();
                        break;
                    }
                    // Tag 128 is field 16 with varint wire type, the first tag in this message
                    // that needs two bytes.
                    case 128: {
                        useOutbound = input.readBool();
                        break;
                    }
                    case 138: {
                        otherNonEscapedCharsInUri = input.readString();
                        break;
                    }
                    // Appends the run of consecutive tag-146 strings to any existing names.
                    // Example: existing {"x"} plus two entries "a" and "b" give arrayLength 2 and
                    // newArray {"x", "a", "b"}. "a" is read in the loop and the following tag 146
                    // consumed; "b" is read after the loop.
                    case 146: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 146);
                        int i = nameServers == null ? 0 : nameServers.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(nameServers, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        nameServers = newArray;
                        break;
                    }
                    // Accepts Inactive through Always (1 to 4). A 0 is dropped, so
                    // sessionTimerMode stays Inactive on a fresh instance.
                    case 152: {
                        int value = input.readInt32();
                        switch (value) {
                            case SipAccountSessionTimerMode_Inactive:
                            case SipAccountSessionTimerMode_Optional:
                            case SipAccountSessionTimerMode_Required:
                            case SipAccountSessionTimerMode_Always:
                                sessionTimerMode = value;
                                break;
                        }
                        break;
                    }
                    case 160: {
                        sessionTimeSeconds = input.readInt32();
                        break;
                    }
                    case 176: {
                        ignoreCertVerification = input.readBool();
                        break;
                    }
                    // Accepts StunServerSourceType_None, _SRV and _Custom (0 to 2).
                    case 184: {
                        int value = input.readInt32();
                        switch (value) {
                            case StunServerSourceType_None:
                            case StunServerSourceType_SRV:
                            case StunServerSourceType_Custom:
                                stunServerSource = value;
                                break;
                        }
                        break;
                    }
                    case 194: {
                        stunServer = input.readString();
                        break;
                    }
                    case 200: {
                        useGruu = input.readBool();
                        break;
                    }
                    // sipQosSettings is stored without any range check.
                    case 208: {
                        sipQosSettings = input.readInt32();
                        break;
                    }
                    case 216: {
                        alwaysRouteViaOutboundProxy = input.readBool();
                        break;
                    }
                    case 224: {
                        useImsAuthHeader = input.readBool();
                        break;
                    }
                    case 234: {
                        authRealm = input.readString();
                        break;
                    }
                    case 240: {
                        minSipPort = input.readInt32();
                        break;
                    }
                    case 248: {
                        maxSipPort = input.readInt32();
                        break;
                    }
                    case 256: {
                        useInstanceId = input.readBool();
                        break;
                    }
                    // Accepts IpVersion_V4 through IpVersion_Auto_PreferV6 (0 to 3); other values
                    // keep the current ipVersion.
                    case 264: {
                        int value = input.readInt32();
                        switch (value) {
                            case IpVersion_V4:
                            case IpVersion_V6:
                            case IpVersion_Auto:
                            case IpVersion_Auto_PreferV6:
                                ipVersion = value;
                                break;
                        }
                        break;
                    }
                    // Appends consecutive tag-274 entries, each read as its own SipResponseType
                    // sub-message through readMessage.
                    case 274: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 274);
                        int i = reRegisterOnResponseTypes == null ? 0 : reRegisterOnResponseTypes.length;
                        SipResponseType[] newArray = new SipResponseType[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(reRegisterOnResponseTypes, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SipResponseType();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SipResponseType();
                        input.readMessage(newArray[i]);
                        reRegisterOnResponseTypes = newArray;
                        break;
                    }
                    case 280: {
                        enableRegeventDeregistration = input.readBool();
                        break;
                    }
                    case 288: {
                        excludeEncryptedTransports = input.readBool();
                        break;
                    }
                    case 298: {
                        xCAPRoot = input.readString();
                        break;
                    }
                    // Tag 306 is field 38, length-delimited; repeated occurrences merge into one
                    // TunnelConfig.
                    case 306: {
                        if (tunnelConfig == null) {
                            tunnelConfig = new TunnelConfig();
                        }
                        input.readMessage(tunnelConfig);
                        break;
                    }
                    // Appends consecutive tag-314 capability entries to the existing array.
                    case 314: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 314);
                        int i = capabilities == null ? 0 : capabilities.length;
                        SipParameterType[] newArray = new SipParameterType[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(capabilities, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SipParameterType();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SipParameterType();
                        input.readMessage(newArray[i]);
                        capabilities = newArray;
                        break;
                    }
                    case 322: {
                        sourceAddress = input.readString();
                        break;
                    }
                    case 328: {
                        autoRetryOnTransportDisconnect = input.readBool();
                        break;
                    }
                    // Appends consecutive tag-338 entries to additionalFromParameters. Only the
                    // field number separates this list from capabilities, since both hold
                    // SipParameterType.
                    case 338: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 338);
                        int i = additionalFromParameters == null ? 0 : additionalFromParameters.length;
                        SipParameterType[] newArray = new SipParameterType[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(additionalFromParameters, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SipParameterType();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SipParameterType();
                        input.readMessage(newArray[i]);
                        additionalFromParameters = newArray;
                        break;
                    }
                    // Accepts KeepAliveMode_Default, _NoKeepAlives and _CRLFCRLF (0 to 2).
                    case 344: {
                        int value = input.readInt32();
                        switch (value) {
                            case KeepAliveMode_Default:
                            case KeepAliveMode_NoKeepAlives:
                            case KeepAliveMode_CRLFCRLF:
                                keepAliveMode = value;
                                break;
                        }
                        break;
                    }
                    // Same append pattern, for tag 354 (field 44).
                    case 354: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 354);
                        int i = additionalNameServers == null ? 0 : additionalNameServers.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(additionalNameServers, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        additionalNameServers = newArray;
                        break;
                    }
                    // Same append pattern, for tag 362 (field 45).
                    case 362: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 362);
                        int i = additionalCertPeerNames == null ? 0 : additionalCertPeerNames.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(additionalCertPeerNames, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        additionalCertPeerNames = newArray;
                        break;
                    }
                    // Same append pattern, for tag 370 (field 46).
                    case 370: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 370);
                        int i = acceptedCertPublicKeys == null ? 0 : acceptedCertPublicKeys.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(acceptedCertPublicKeys, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        acceptedCertPublicKeys = newArray;
                        break;
                    }
                    // Same append pattern, for tag 378 (field 47).
                    case 378: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 378);
                        int i = requiredCertPublicKeys == null ? 0 : requiredCertPublicKeys.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(requiredCertPublicKeys, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        requiredCertPublicKeys = newArray;
                        break;
                    }
                    case 384: {
                        preferPAssertedIdentity = input.readBool();
                        break;
                    }
                    case 392: {
                        maximumRegistrationIntervalSeconds = input.readInt32();
                        break;
                    }
                    // Accepts SSL_NONE through TLS_V1_2 (0 to 5) and SSL_HIGHEST. Any value in
                    // between, such as 6, is consumed and ignored.
                    case 400: {
                        int value = input.readInt32();
                        switch (value) {
                            case SSL_NONE:
                            case SSL_V2:
                            case SSL_V3:
                            case TLS_V1_0:
                            case TLS_V1_1:
                            case TLS_V1_2:
                            case SSL_HIGHEST:
                                sslVersion = value;
                                break;
                        }
                        break;
                    }
                    case 408: {
                        useMethodParamInReferTo = input.readBool();
                        break;
                    }
                    // useRinstance defaults to true, so reading false here is the only way a parse
                    // changes it.
                    case 416: {
                        useRinstance = input.readBool();
                        break;
                    }
                    case 424: {
                        enableNat64Support = input.readBool();
                        break;
                    }
                    case 432: {
                        usePrivacyHeaderOnlyForAnonymous = input.readBool();
                        break;
                    }
                    case 440: {
                        useOptionsPing = input.readBool();
                        break;
                    }
                    case 448: {
                        optionsPingInterval = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a bare AccountSettings body, without the outer tag and length that a containing
         * command adds.
         */
        public static AccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AccountSettings(), data);
        }

        public static AccountSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AccountSettings().mergeFrom(input);
        }
    }

    /**
     * TLS details reported inside AccountStatusChangedEvent as field 9. Every field is omitted
     * when it equals its clear() default, and peerNames is a repeated string field under tag 34.
     */
    public static final class SipTLSConnectionInfo extends MessageNano {
        private static volatile SipTLSConnectionInfo[] _emptyArray;
        /**
         * Defaults to SipAccountCertificateStatus_Ok (0). Unlike sslVersion, mergeFrom stores any
         * int read for it, including values such as 3 that are not a single listed constant.
         */
        public int certificateStatus;
        public String issuer;
        public String server;
        public String[] peerNames;
        public String protocol;
        public String cipher;
        public String compression;
        public String publicKey;
        /**
         * Defaults to SSL_NONE (0), which is therefore omitted on write.
         */
        public int sslVersion;

        public static SipTLSConnectionInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipTLSConnectionInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SipTLSConnectionInfo() {
            super();
            clear();
        }

        /**
         * Resets peerNames to the shared empty string array and every string to empty, so the
         * equals checks in writeTo never see null after clear().
         */
        public SipTLSConnectionInfo clear() {
            certificateStatus = SipAccountCertificateStatus_Ok;
            issuer = "";
            server = "";
            peerNames = WireFormatNano.EMPTY_STRING_ARRAY;
            protocol = "";
            cipher = "";
            compression = "";
            publicKey = "";
            sslVersion = SSL_NONE;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A zero status is omitted, and the reader's clear() restores it.
            if (certificateStatus != SipAccountCertificateStatus_Ok) {
                output.writeInt32(1, certificateStatus);
            }
            if (!issuer.equals("")) {
                output.writeString(2, issuer);
            }
            if (!server.equals("")) {
                output.writeString(3, server);
            }
            // Each non-null peer name becomes its own tag-34 entry.
            if (peerNames != null && peerNames.length > 0) {
                for (int i = 0; i < peerNames.length; i++) {
                    String element = peerNames[i];
                    if (element != null) {
                        output.writeString(4, element);
                    }
                }
            }
            if (!protocol.equals("")) {
                output.writeString(5, protocol);
            }
            if (!cipher.equals("")) {
                output.writeString(6, cipher);
            }
            if (!compression.equals("")) {
                output.writeString(7, compression);
            }
            if (!publicKey.equals("")) {
                output.writeString(8, publicKey);
            }
            if (sslVersion != SSL_NONE) {
                output.writeInt32(9, sslVersion);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (certificateStatus != SipAccountCertificateStatus_Ok) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, certificateStatus);
            }
            if (!issuer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, issuer);
            }
            if (!server.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, server);
            }
            // Tag 34 (field 4) fits in one varint byte, so one byte per element is added for tags.
            // Example: peerNames {"abc"} gives 4 data bytes (length byte plus 3) plus 1 tag byte,
            // 5 in all.
            if (peerNames != null && peerNames.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < peerNames.length; i++) {
                    String element = peerNames[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            if (!protocol.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, protocol);
            }
            if (!cipher.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, cipher);
            }
            if (!compression.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, compression);
            }
            if (!publicKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, publicKey);
            }
            if (sslVersion != SSL_NONE) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, sslVersion);
            }
            return size;
        }

        @Override
        public SipTLSConnectionInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 with varint wire type; the value is stored as read.
                    case 8: {
                        certificateStatus = input.readInt32();
                        break;
                    }
                    case 18: {
                        issuer = input.readString();
                        break;
                    }
                    case 26: {
                        server = input.readString();
                        break;
                    }
                    // Appends the run of consecutive tag-34 peer names to existing ones. The last
                    // is read outside the loop, so the tag after the run is left for the outer
                    // readTag.
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = peerNames == null ? 0 : peerNames.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(peerNames, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        peerNames = newArray;
                        break;
                    }
                    case 42: {
                        protocol = input.readString();
                        break;
                    }
                    case 50: {
                        cipher = input.readString();
                        break;
                    }
                    case 58: {
                        compression = input.readString();
                        break;
                    }
                    case 66: {
                        publicKey = input.readString();
                        break;
                    }
                    // Tag 72 is field 9 with varint wire type. Only the listed SSL_* and TLS_*
                    // values are accepted; others leave sslVersion as it was.
                    case 72: {
                        int value = input.readInt32();
                        switch (value) {
                            case SSL_NONE:
                            case SSL_V2:
                            case SSL_V3:
                            case TLS_V1_0:
                            case TLS_V1_1:
                            case TLS_V1_2:
                            case SSL_HIGHEST:
                                sslVersion = value;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        public static SipTLSConnectionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipTLSConnectionInfo(), data);
        }

        public static SipTLSConnectionInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipTLSConnectionInfo().mergeFrom(input);
        }
    }

    /**
     * AccountStatus_* values, 1 to 7, with no zero member. They are used by
     * AccountStatusChangedEvent.accountStatus, whose mergeFrom accepts exactly these seven.
     */
    public static final int
            AccountStatus_Registered = 0x1,
            AccountStatus_Failure = 0x2,
            AccountStatus_Unregistered = 0x3,
            AccountStatus_Registering = 0x4,
            AccountStatus_Unregistering = 0x5,
            AccountStatus_WaitingToRegister = 0x6,
            AccountStatus_Refreshing = 0x7;
    /**
     * AccountReason_* values, 0 to 10. None (0) is AccountStatusChangedEvent's default and is not
     * written.
     */
    public static final int
            AccountReason_None = 0x0,
            AccountReason_No_Network = 0x1,
            AccountReason_Restricted_Network = 0x2,
            AccountReason_New_Network = 0x3,
            AccountReason_Server_Response = 0x4,
            AccountReason_Local_Timeout = 0x5,
            AccountReason_NetworkDeregistered = 0x6,
            AccountReason_Tunnel_Failure = 0x7,
            AccountReason_Dns_Lookup = 0x8,
            AccountReason_Transport_Protocol_Mismatch = 0x9,
            AccountReason_No_Route_To_Host = 0xa;
    /**
     * TransportType_* values, 1 to 5. AccountSettings defaults to Auto (1) and
     * AccountStatusChangedEvent to UDP (2), and each writeTo omits its own default.
     */
    public static final int
            TransportType_Auto = 0x1,
            TransportType_UDP = 0x2,
            TransportType_TCP = 0x3,
            TransportType_TLS = 0x4,
            TransportType_Unknown = 0x5;
    /**
     * IpVersion_* values, 0 to 3. V4 (0) is the default, and omitted, value of both
     * AccountSettings.ipVersion and AccountStatusChangedEvent.ipVersionInUse.
     */
    public static final int
            IpVersion_V4 = 0x0,
            IpVersion_V6 = 0x1,
            IpVersion_Auto = 0x2,
            IpVersion_Auto_PreferV6 = 0x3;
    /**
     * KeepAliveMode_* values, 0 to 2, for AccountSettings.keepAliveMode; Default (0) is omitted on
     * write.
     */
    public static final int
            KeepAliveMode_Default = 0x0,
            KeepAliveMode_NoKeepAlives = 0x1,
            KeepAliveMode_CRLFCRLF = 0x2;
    /**
     * SSL and TLS version values shared by AccountSettings.sslVersion and
     * SipTLSConnectionInfo.sslVersion. They form a contiguous 0-to-5 run plus SSL_HIGHEST, set
     * apart at 0x3e8, and both readers accept exactly these seven.
     */
    public static final int
            SSL_NONE = 0x0,
            SSL_V2 = 0x1,
            SSL_V3 = 0x2,
            TLS_V1_0 = 0x3,
            TLS_V1_1 = 0x4,
            TLS_V1_2 = 0x5,
            SSL_HIGHEST = 0x3e8;
    /**
     * Certificate status values: Ok is 0, and each other value is a single distinct bit from 0x1
     * to 0x80. SipTLSConnectionInfo.certificateStatus is not filtered on read, so any int,
     * including an OR of several of these bits, is kept.
     */
    public static final int
            SipAccountCertificateStatus_Ok = 0x0,
            SipAccountCertificateStatus_Invalid = 0x1,
            SipAccountCertificateStatus_SignerUnknown = 0x2,
            SipAccountCertificateStatus_Revoked = 0x4,
            SipAccountCertificateStatus_Expired = 0x8,
            SipAccountCertificateStatus_NotActive = 0x10,
            SipAccountCertificateStatus_WrongPeer = 0x20,
            SipAccountCertificateStatus_CertSignerNotCa = 0x40,
            SipAccountCertificateStatus_WrongPubKey = 0x80;
    /**
     * SipAccountSessionTimerMode_* values, 1 to 4, with no zero. Inactive (1) is the
     * AccountSettings default and is not written.
     */
    public static final int
            SipAccountSessionTimerMode_Inactive = 0x1,
            SipAccountSessionTimerMode_Optional = 0x2,
            SipAccountSessionTimerMode_Required = 0x3,
            SipAccountSessionTimerMode_Always = 0x4;
    /**
     * StunServerSourceType_* values, 0 to 2; None (0) is the default and omitted value.
     */
    public static final int
            StunServerSourceType_None = 0x0,
            StunServerSourceType_SRV = 0x1,
            StunServerSourceType_Custom = 0x2;
    /**
     * TunnelMediaTransport_* values, 0 to 4, for TunnelConfig.mediaTransportType.
     */
    public static final int
            TunnelMediaTransport_Default = 0x0,
            TunnelMediaTransport_DatagramPreferred = 0x1,
            TunnelMediaTransport_DatagramOnly = 0x2,
            TunnelMediaTransport_StreamPreferred = 0x3,
            TunnelMediaTransport_Stream_Only = 0x4;
    /**
     * TunnelTransport_* values, 0 to 4, for TunnelConfig.transportType. They are numbered
     * independently of TransportType_*.
     */
    public static final int
            TunnelTransport_Auto = 0x0,
            TunnelTransport_UDP = 0x1,
            TunnelTransport_TCP = 0x2,
            TunnelTransport_TLS = 0x3,
            TunnelTransport_DTLS = 0x4;
    /**
     * TunnelType_* values, 0 to 2, for TunnelConfig.tunnelType; TSCF (0) is the default.
     */
    public static final int
            TunnelType_TSCF = 0x0,
            TunnelType_StrettoTunnel = 0x1,
            TunnelType_Unknown = 0x2;
}
