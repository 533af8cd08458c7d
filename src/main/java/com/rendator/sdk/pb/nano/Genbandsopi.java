/*
 * Defines protocol-buffer messages built on the nano runtime. GenbandSopiApi is an envelope that
 * holds a phoneHandle plus any of 24 optional command sub-messages. GenbandSopiEvents is an
 * envelope that holds two handles plus any of 7 optional event wrappers. The remaining top-level
 * classes are payloads nested inside those envelopes. Every class follows the same cycle: the
 * constructor calls clear() to set defaults and mark the cached size unknown,
 * computeSerializedSize mirrors writeTo field by field so that length prefixes match the bytes
 * written, and mergeFrom reads tags until input ends, filling known fields and skipping the rest.
 * Nested messages are created on first sight and later occurrences merge into the same instance,
 * while repeated fields grow by copying into a larger array. Each class's emptyArray hands out one
 * shared zero-length array, created once under the library's lazy-init lock.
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
 * Declares no methods or constants; it only groups the message classes below as static nested
 * types, so other code refers to them as Genbandsopi.GenbandSopiApi, Genbandsopi.AddressBookEntry
 * and so on.
 */
public interface Genbandsopi {

    /**
     * Envelope message: field 1 is phoneHandle and fields 2 through 25 each hold one optional
     * command sub-message. Nothing in this class limits how many sub-messages are set at once.
     * writeTo emits every non-null one and mergeFrom fills whichever arrive, so any rule of one
     * command per envelope has to be kept by the callers that build or read it.
     */
    public static final class GenbandSopiApi extends MessageNano {
        /**
         * Backing store for emptyArray. It is volatile so that a thread which reads it as non-null
         * outside the lock also sees a fully built array, which the double-checked locking below
         * depends on.
         */
        private static volatile GenbandSopiApi[] _emptyArray;
        /**
         * The sub-message fields are declared alphabetically, but their wire numbers follow the
         * order clear() lists them, from createClient at 2 to process at 25. A null field means
         * absent, and nothing at all is written for it.
         */
        public AddAddressBookEntry addAddressBookEntry;
        public AddAddressBookGroup addAddressBookGroup;
        public AddAuthorizedUser addAuthorizedUser;
        public AddBannedUser addBannedUser;
        public AddPoliteBlockedUser addPoliteBlockedUser;
        public CreateClient createClient;
        public DeleteAddressBookEntry deleteAddressBookEntry;
        public DeleteAddressBookGroup deleteAddressBookGroup;
        public Destroy destroy;
        public GetAddressBookGroups getAddressBookGroups;
        public GetAuthorizedUsers getAuthorizedUsers;
        public GetBannedUsers getBannedUsers;
        public GetPoliteBlockedUsers getPoliteBlockedUsers;
        /**
         * Field 1, int32. Unlike the sub-messages it has no absent state: writeTo always emits it,
         * so a zero handle still costs two bytes on the wire, and a reader cannot tell zero from
         * unset.
         */
        public int phoneHandle;
        public Process process;
        public RemoveAuthorizedUser removeAuthorizedUser;
        public RemoveBannedUser removeBannedUser;
        public RemovePoliteBlockedUser removePoliteBlockedUser;
        public RequestAddressBook requestAddressBook;
        public SearchGlobalDirectory searchGlobalDirectory;
        public SetSubscriptionHandler setSubscriptionHandler;
        public Subscribe subscribe;
        public Unsubscribe unsubscribe;
        public UpdateAddressBookEntry updateAddressBookEntry;
        public UpdateAddressBookGroup updateAddressBookGroup;

        /**
         * Command carrying only the client handle, as int32 field 1; the envelope holds it in
         * field 24.
         */
        public static final class Destroy extends MessageNano {
            /**
             * Shared zero-length array for emptyArray. It is filled at most once and is volatile
             * so that the unlocked read in emptyArray is safe.
             */
            private static volatile Destroy[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Returns one zero-length Destroy[] shared by all callers, so code that needs an empty
             * array does not allocate each time; with no slots, sharing it cannot leak state
             * between callers.
             */
            public static Destroy[] emptyArray() {
                // Unlocked fast path: after the first call, every caller returns from here without
                // touching the lock.
                if (_emptyArray == null) {
                    // InternalNano.LAZY_INIT_LOCK is one lock shared by every emptyArray in the
                    // library, so first calls across different classes serialize briefly on it.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        // Re-checked under the lock because another thread may have stored the
                        // array between the first check and acquiring the lock; without this check
                        // two different arrays could be handed out.
                        if (_emptyArray == null) {
                            _emptyArray = new Destroy[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Starts every instance from the state that clear() defines, so a fresh Destroy has
             * handle 0 and no cached size.
             */
            public Destroy() {
                clear();
            }

            /**
             * Resets the handle and returns this so calls can chain. This lets an instance be
             * reused for another mergeFrom without carrying over old values.
             */
            public Destroy clear() {
                this.genbandSopiClientHandle = 0;
                // -1 marks the cached serialized size as unknown, so the next size query
                // recomputes it instead of reusing a figure from before the reset.
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes field 1 unconditionally, even when the handle is 0. The bytes are tag 8
             * followed by the handle as a varint; for example, handle 5 becomes the two bytes 8
             * and 5.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                // Own fields go first, then the base class writes whatever it adds, matching the
                // order in which computeSerializedSize counts them.
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Must agree byte for byte with writeTo, because an enclosing message writes this
             * figure as the length prefix ahead of these bytes. Handle 0 or 5 gives 2 bytes and
             * handle 300 gives 3, because varint 300 needs two bytes. Any negative handle gives 11
             * bytes, because negative int32 values are sign-extended to a 10-byte varint.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Reads tag after tag until the input ends, filling this instance in place and
             * returning it. If the handle appears twice, the last value wins.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Destroy mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    // A tag of 0 means the end of the buffer, or the end of the length limit set
                    // by an enclosing readMessage, so this is the normal way out of the loop.
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 with wire type 0, that is 1 << 3 | 0, which is the varint
                    // form writeTo produces.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a complete byte array into a new Destroy; the library helper reports
             * malformed input as InvalidProtocolBufferNanoException.
             */
            public static Destroy parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Destroy(), data);
            }

            /**
             * Reads from the stream's current position until it yields tag 0, so the stream must
             * end, or be limited, exactly where this message ends.
             */
            public static Destroy parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Destroy().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with one int32 field, timeout, as field 1; the envelope carries it in field 25,
         * its highest field number.
         */
        public static final class Process extends MessageNano {
            private static volatile Process[] _emptyArray;
            /**
             * Written even when 0, so a reader cannot tell a zero timeout from one that was never
             * set; this class attaches no unit to the value.
             */
            public int timeout;

            /**
             * Same lazy shared zero-length array as the other classes: an unlocked check, then a
             * locked re-check, so only one array is ever stored.
             */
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

            /**
             * Delegates to clear() so construction and reset always produce the same defaults.
             */
            public Process() {
                clear();
            }

            /**
             * Sets timeout to 0 and marks the size unknown; returns this so that new
             * Process().mergeFrom(...) style chains work.
             */
            public Process clear() {
                this.timeout = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Always emits field 1; a timeout of 0 still produces the two bytes 8 and 0.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.timeout);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Counts exactly what writeTo emits. For a timeout of 1000, the result is 1 tag byte
             * plus 2 varint bytes, which is 3, because 1000 needs two 7-bit groups.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.timeout);
            }

            /**
             * Field 1 is the only known field; any other field is skipped, so input written with
             * extra fields still parses.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Process mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint. readInt32 takes the varint and keeps its low
                    // 32 bits.
                    if (readTag == 8) {
                        this.timeout = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Byte-array entry point; the whole array must be one Process message.
             */
            public static Process parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Process(), data);
            }

            /**
             * Stream entry point; parsing stops only at tag 0 or an end-group tag.
             */
            public static Process parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Process().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command carrying only the client handle, int32 field 1; the envelope holds it in field
         * 23. Its layout matches Destroy, so only the envelope slot tells the two apart.
         */
        public static final class Unsubscribe extends MessageNano {
            /**
             * Holds the shared empty array once built; volatile for the unlocked read in
             * emptyArray.
             */
            private static volatile Unsubscribe[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Lazily creates and returns the single zero-length Unsubscribe[] for all callers.
             */
            public static Unsubscribe[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Unsubscribe[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Construction runs clear() so the handle starts at 0.
             */
            public Unsubscribe() {
                clear();
            }

            /**
             * Reset for reuse; the -1 below forces the next size query to recompute.
             */
            public Unsubscribe clear() {
                this.genbandSopiClientHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits tag 8 and the handle, whatever its value, then the base class's contribution.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Two bytes for handles 0 to 127, three for 128 to 16383, and eleven for any negative
             * handle.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Loops until tag 0; the handle keeps the last value seen if field 1 repeats.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Unsubscribe mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a whole byte array; a truncated or malformed array raises
             * InvalidProtocolBufferNanoException.
             */
            public static Unsubscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Unsubscribe(), data);
            }

            /**
             * Parses from the stream until its end or limit.
             */
            public static Unsubscribe parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Unsubscribe().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with two int32 fields: the client handle as field 1 and accountHandle as field
         * 2; the envelope holds it in field 22.
         */
        public static final class Subscribe extends MessageNano {
            /**
             * Shared empty-array cache, initialised once by emptyArray.
             */
            private static volatile Subscribe[] _emptyArray;
            public int accountHandle;
            public int genbandSopiClientHandle;

            /**
             * Returns the one shared zero-length Subscribe[], created on first use under the
             * library lock.
             */
            public static Subscribe[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Subscribe[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * clear() gives both handles the value 0.
             */
            public Subscribe() {
                clear();
            }

            /**
             * Zeroes both handles; they are independent, and nothing here ties one to the other.
             */
            public Subscribe clear() {
                this.genbandSopiClientHandle = 0;
                this.accountHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes both fields in field-number order, each even when 0, so every serialized
             * Subscribe contains both tags.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeInt32(2, this.accountHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Must match writeTo. With client handle 1 and account handle 2, the size is 2 + 2 = 4
             * bytes; each handle of 128 or more adds a byte.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
            }

            /**
             * Accepts the two fields in any order and any number of times; the last occurrence of
             * each wins.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Subscribe mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1, the client handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 16) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Tag 16 is the account handle.
                        this.accountHandle = codedInputByteBufferNano.readInt32();
                    }
                }
            }

            /**
             * Byte-array entry point for a whole Subscribe message.
             */
            public static Subscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Subscribe(), data);
            }

            /**
             * Stream entry point; reads until tag 0.
             */
            public static Subscribe parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Subscribe().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with a single int32, accountHandle, as field 1; the envelope carries it in field
         * 21. Unlike most commands here, field 1 is an account handle rather than a client handle.
         * The two cannot be confused because each message parses into its own class.
         */
        public static final class SetSubscriptionHandler extends MessageNano {
            /**
             * Cache for the shared empty array, set once.
             */
            private static volatile SetSubscriptionHandler[] _emptyArray;
            public int accountHandle;

            /**
             * Double-checked lazy creation of the shared zero-length array.
             */
            public static SetSubscriptionHandler[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SetSubscriptionHandler[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor defers to clear() so that defaults are defined in one place.
             */
            public SetSubscriptionHandler() {
                clear();
            }

            /**
             * Resets accountHandle to 0 and invalidates the cached size.
             */
            public SetSubscriptionHandler clear() {
                this.accountHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Field 1 is written every time, even for account handle 0.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.accountHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Equals 1 tag byte plus the varint length of accountHandle; for example, 42 gives 2
             * bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.accountHandle);
            }

            /**
             * Only tag 8 is recognised; every other field is skipped.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public SetSubscriptionHandler mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8, that is field 1 as a varint, carries the account handle.
                    if (readTag == 8) {
                        this.accountHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Parses a byte array that holds exactly one SetSubscriptionHandler.
             */
            public static SetSubscriptionHandler parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetSubscriptionHandler(), data);
            }

            /**
             * Parses from a stream positioned at the start of the message.
             */
            public static SetSubscriptionHandler parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new SetSubscriptionHandler().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command carrying only the client handle, int32 field 1; the envelope places it in field
         * 20. It shares its simple name with an event wrapper inside GenbandSopiEvents, but the
         * two classes are unrelated.
         */
        public static final class GetPoliteBlockedUsers extends MessageNano {
            /**
             * Shared-array cache, filled on first emptyArray call.
             */
            private static volatile GetPoliteBlockedUsers[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Returns the single zero-length GetPoliteBlockedUsers[]; the lock is taken only until
             * it exists.
             */
            public static GetPoliteBlockedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetPoliteBlockedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * clear() sets the handle to 0 on construction.
             */
            public GetPoliteBlockedUsers() {
                clear();
            }

            /**
             * Zeroes the handle and marks the size unknown so a reused instance is re-measured.
             */
            public GetPoliteBlockedUsers clear() {
                this.genbandSopiClientHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits tag 8 and the handle unconditionally.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Two bytes for small non-negative handles; the result must equal what writeTo emits,
             * because the envelope uses it as the length prefix.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Fills the handle from tag 8 and skips everything else until tag 0.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetPoliteBlockedUsers mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Field 1 as a varint, the only field this command has.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Whole-array parse; errors surface as InvalidProtocolBufferNanoException.
             */
            public static GetPoliteBlockedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetPoliteBlockedUsers(), data);
            }

            /**
             * Stream parse, bounded by the stream's end or current limit.
             */
            public static GetPoliteBlockedUsers parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetPoliteBlockedUsers().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as int32 field 1 and userName as string field 2; the
         * envelope holds it in field 19.
         */
        public static final class RemovePoliteBlockedUser extends MessageNano {
            private static volatile RemovePoliteBlockedUser[] _emptyArray;
            /**
             * Client handle, field 1, always written.
             */
            public int genbandSopiClientHandle;
            /**
             * Field 2; clear() leaves it as an empty string rather than null, and writeTo passes
             * it to writeString without a null check.
             */
            public String userName;

            /**
             * Lazily creates the shared zero-length array under the library's lock.
             */
            public static RemovePoliteBlockedUser[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemovePoliteBlockedUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so userName starts as an empty string.
             */
            public RemovePoliteBlockedUser() {
                clear();
            }

            /**
             * Resets both fields to defaults and invalidates the cached size.
             */
            public RemovePoliteBlockedUser clear() {
                this.genbandSopiClientHandle = 0;
                this.userName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes both fields in number order; an empty userName still produces tag 18 and a
             * zero length byte.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.userName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * For handle 1 and userName "bob", the size is 2 for the handle plus 5 for the string
             * (1 tag, 1 length, 3 bytes), which is 7. An empty name still costs 2 bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            /**
             * Reads both fields in any order; a repeated field keeps its last value.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public RemovePoliteBlockedUser mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1, the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // readString reads a varint length and then that many UTF-8 bytes.
                        this.userName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Parses a whole byte array into a new RemovePoliteBlockedUser.
             */
            public static RemovePoliteBlockedUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemovePoliteBlockedUser(), data);
            }

            /**
             * Parses from a stream until tag 0.
             */
            public static RemovePoliteBlockedUser parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new RemovePoliteBlockedUser().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Same layout as RemovePoliteBlockedUser, a handle as field 1 and userName as field 2;
         * only the envelope slot, field 18, marks it as the add command.
         */
        public static final class AddPoliteBlockedUser extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile AddPoliteBlockedUser[] _emptyArray;
            public int genbandSopiClientHandle;
            public String userName;

            /**
             * Returns the one shared zero-length AddPoliteBlockedUser[], built on first use.
             */
            public static AddPoliteBlockedUser[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddPoliteBlockedUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults come from clear().
             */
            public AddPoliteBlockedUser() {
                clear();
            }

            /**
             * Clears the handle and name and marks the size for recomputation.
             */
            public AddPoliteBlockedUser clear() {
                this.genbandSopiClientHandle = 0;
                this.userName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Field 1 then field 2, both written even at their defaults.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.userName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Adds the handle's 2 or more bytes to the string's 1 tag byte, its varint length and
             * its UTF-8 byte count. A 200-byte name needs a 2-byte length prefix.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            /**
             * Accepts tags 8 and 18 and skips the rest.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public AddPoliteBlockedUser mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Replaces any userName read earlier in the same input.
                        this.userName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array entry point.
             */
            public static AddPoliteBlockedUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddPoliteBlockedUser(), data);
            }

            /**
             * Stream entry point.
             */
            public static AddPoliteBlockedUser parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new AddPoliteBlockedUser().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command carrying only the client handle, int32 field 1; the envelope carries it in field
         * 17.
         */
        public static final class GetBannedUsers extends MessageNano {
            /**
             * Shared-array cache, volatile for the unlocked check.
             */
            private static volatile GetBannedUsers[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Lazy, locked once, then lock-free shared zero-length array.
             */
            public static GetBannedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetBannedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Construction resets through clear().
             */
            public GetBannedUsers() {
                clear();
            }

            /**
             * Handle back to 0, cached size marked unknown.
             */
            public GetBannedUsers clear() {
                this.genbandSopiClientHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Always emits field 1, tag 8.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * One tag byte plus the handle's varint length.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Only field 1 is known; other fields are skipped.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetBannedUsers mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Whole-array parse of one GetBannedUsers.
             */
            public static GetBannedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetBannedUsers(), data);
            }

            /**
             * Stream parse until end or limit.
             */
            public static GetBannedUsers parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetBannedUsers().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and userName as string field 2; it sits in
         * envelope field 16, the first field whose tag needs two bytes.
         */
        public static final class RemoveBannedUser extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile RemoveBannedUser[] _emptyArray;
            public int genbandSopiClientHandle;
            public String userName;

            /**
             * Returns the shared zero-length RemoveBannedUser[].
             */
            public static RemoveBannedUser[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveBannedUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * clear() supplies the defaults.
             */
            public RemoveBannedUser() {
                clear();
            }

            /**
             * Both fields return to defaults; userName becomes an empty string, not null.
             */
            public RemoveBannedUser clear() {
                this.genbandSopiClientHandle = 0;
                this.userName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes tag 8 with the handle, then tag 18 with the name.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.userName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * For handle 7 and userName "x", the size is 2 + 3 = 5 bytes plus any base
             * contribution.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            /**
             * Parses fields 1 and 2 in any order.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public RemoveBannedUser mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Name read as UTF-8; an earlier value is overwritten.
                        this.userName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static RemoveBannedUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveBannedUser(), data);
            }

            /**
             * Stream parse.
             */
            public static RemoveBannedUser parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new RemoveBannedUser().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and userName as field 2, carried in envelope
         * field 15.
         */
        public static final class AddBannedUser extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile AddBannedUser[] _emptyArray;
            public int genbandSopiClientHandle;
            public String userName;

            /**
             * Double-checked creation of the shared empty array.
             */
            public static AddBannedUser[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddBannedUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Constructor uses clear() for defaults.
             */
            public AddBannedUser() {
                clear();
            }

            /**
             * Resets both fields for reuse.
             */
            public AddBannedUser clear() {
                this.genbandSopiClientHandle = 0;
                this.userName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Both fields are always written, in number order.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.userName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * The sum must match writeTo exactly, because the envelope's length prefix for field
             * 15 comes from it.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            /**
             * Reads until tag 0, last value wins per field.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public AddBannedUser mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Stores the decoded name.
                        this.userName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static AddBannedUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddBannedUser(), data);
            }

            /**
             * Stream parse.
             */
            public static AddBannedUser parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new AddBannedUser().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command carrying only the client handle as field 1, held in envelope field 14.
         */
        public static final class GetAuthorizedUsers extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile GetAuthorizedUsers[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Returns the one zero-length GetAuthorizedUsers[].
             */
            public static GetAuthorizedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetAuthorizedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public GetAuthorizedUsers() {
                clear();
            }

            /**
             * Zeroes the handle and invalidates the cached size.
             */
            public GetAuthorizedUsers clear() {
                this.genbandSopiClientHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits field 1 even when zero.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * 2 bytes for handles 0 to 127.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Only tag 8 is understood.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetAuthorizedUsers mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Field 1 varint.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Whole-array parse.
             */
            public static GetAuthorizedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetAuthorizedUsers(), data);
            }

            /**
             * Stream parse.
             */
            public static GetAuthorizedUsers parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetAuthorizedUsers().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and userName as field 2, placed in envelope
         * field 13.
         */
        public static final class RemoveAuthorizedUser extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile RemoveAuthorizedUser[] _emptyArray;
            public int genbandSopiClientHandle;
            public String userName;

            /**
             * Lazily created shared zero-length array.
             */
            public static RemoveAuthorizedUser[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveAuthorizedUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear() so userName is non-null from the start.
             */
            public RemoveAuthorizedUser() {
                clear();
            }

            /**
             * Back to defaults: handle 0 and an empty name.
             */
            public RemoveAuthorizedUser clear() {
                this.genbandSopiClientHandle = 0;
                this.userName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Field 1 then field 2, unconditionally.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.userName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Handle varint plus string tag, length and bytes; a name of 127 bytes still needs a
             * single length byte, while 128 bytes needs two.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            /**
             * Accepts both fields in any order.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public RemoveAuthorizedUser mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Tag 18 carries the name.
                        this.userName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static RemoveAuthorizedUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveAuthorizedUser(), data);
            }

            /**
             * Stream parse.
             */
            public static RemoveAuthorizedUser parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new RemoveAuthorizedUser().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and userName as field 2, carried in envelope
         * field 12.
         */
        public static final class AddAuthorizedUser extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile AddAuthorizedUser[] _emptyArray;
            public int genbandSopiClientHandle;
            public String userName;

            /**
             * Shared zero-length AddAuthorizedUser[], created once.
             */
            public static AddAuthorizedUser[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddAuthorizedUser[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults from clear().
             */
            public AddAuthorizedUser() {
                clear();
            }

            /**
             * Resets handle and name.
             */
            public AddAuthorizedUser clear() {
                this.genbandSopiClientHandle = 0;
                this.userName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes both fields regardless of their values.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.userName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Matches writeTo; for handle 3 and name "amy", the size is 2 + 5 = 7 bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.userName);
            }

            /**
             * Parses tags 8 and 18 and skips all others.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public AddAuthorizedUser mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Name from tag 18.
                        this.userName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static AddAuthorizedUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddAuthorizedUser(), data);
            }

            /**
             * Stream parse.
             */
            public static AddAuthorizedUser parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new AddAuthorizedUser().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with three fields: the client handle as int32 field 1, searchQuery as string
         * field 2 and maxCount as int32 field 3. The envelope holds it in field 11.
         */
        public static final class SearchGlobalDirectory extends MessageNano {
            private static volatile SearchGlobalDirectory[] _emptyArray;
            public int genbandSopiClientHandle;
            /**
             * Field 3, written even when 0; this class puts no bound on it.
             */
            public int maxCount;
            /**
             * Field 2; reset to an empty string by clear(), never null unless a caller sets it so.
             */
            public String searchQuery;

            /**
             * Returns the shared zero-length SearchGlobalDirectory[].
             */
            public static SearchGlobalDirectory[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SearchGlobalDirectory[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public SearchGlobalDirectory() {
                clear();
            }

            /**
             * Resets all three fields; listed here in wire order, not declaration order.
             */
            public SearchGlobalDirectory clear() {
                this.genbandSopiClientHandle = 0;
                this.searchQuery = "";
                this.maxCount = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1, 2 and 3 in order, each even at its default.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.searchQuery);
                codedOutputByteBufferNano.writeInt32(3, this.maxCount);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * For handle 1, query "ann" and maxCount 10, the size is 2 + 5 + 2 = 9 bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.searchQuery) + CodedOutputByteBufferNano.computeInt32Size(3, this.maxCount);
            }

            /**
             * Each field may arrive in any order; repeats overwrite.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public SearchGlobalDirectory mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag == 18) {
                        this.searchQuery = codedInputByteBufferNano.readString();
                    } else if (readTag != 24) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // maxCount from tag 24.
                        this.maxCount = codedInputByteBufferNano.readInt32();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static SearchGlobalDirectory parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SearchGlobalDirectory(), data);
            }

            /**
             * Stream parse.
             */
            public static SearchGlobalDirectory parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new SearchGlobalDirectory().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and groupName as string field 2, placed in
         * envelope field 10.
         */
        public static final class DeleteAddressBookGroup extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile DeleteAddressBookGroup[] _emptyArray;
            public int genbandSopiClientHandle;
            public String groupName;

            /**
             * Lazy shared zero-length array.
             */
            public static DeleteAddressBookGroup[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeleteAddressBookGroup[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * clear() supplies defaults.
             */
            public DeleteAddressBookGroup() {
                clear();
            }

            /**
             * Handle 0 and an empty group name.
             */
            public DeleteAddressBookGroup clear() {
                this.genbandSopiClientHandle = 0;
                this.groupName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Both fields, always, in number order.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.groupName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Handle varint plus the group name's tag, length and UTF-8 bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.groupName);
            }

            /**
             * Parses tags 8 and 18.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public DeleteAddressBookGroup mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Group name from field 2.
                        this.groupName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static DeleteAddressBookGroup parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeleteAddressBookGroup(), data);
            }

            /**
             * Stream parse.
             */
            public static DeleteAddressBookGroup parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new DeleteAddressBookGroup().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1, oldGroupName as field 2 and newGroupName as
         * field 3, carried in envelope field 9.
         */
        public static final class UpdateAddressBookGroup extends MessageNano {
            private static volatile UpdateAddressBookGroup[] _emptyArray;
            public int genbandSopiClientHandle;
            /**
             * Declared before oldGroupName, but on the wire it is field 3 and comes after it.
             */
            public String newGroupName;
            /**
             * Field 2, the first of the two names written.
             */
            public String oldGroupName;

            /**
             * Shared zero-length UpdateAddressBookGroup[].
             */
            public static UpdateAddressBookGroup[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateAddressBookGroup[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public UpdateAddressBookGroup() {
                clear();
            }

            /**
             * Resets the handle and both names to empty strings.
             */
            public UpdateAddressBookGroup clear() {
                this.genbandSopiClientHandle = 0;
                this.oldGroupName = "";
                this.newGroupName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Old name precedes new name on the wire, matching their field numbers 2 and 3.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.oldGroupName);
                codedOutputByteBufferNano.writeString(3, this.newGroupName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Handle 1 with names "a" and "b" gives 2 + 3 + 3 = 8 bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.oldGroupName) + CodedOutputByteBufferNano.computeStringSize(3, this.newGroupName);
            }

            /**
             * Accepts the three fields in any order.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public UpdateAddressBookGroup mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag == 18) {
                        this.oldGroupName = codedInputByteBufferNano.readString();
                    } else if (readTag != 26) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // New name from tag 26.
                        this.newGroupName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static UpdateAddressBookGroup parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateAddressBookGroup(), data);
            }

            /**
             * Stream parse.
             */
            public static UpdateAddressBookGroup parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new UpdateAddressBookGroup().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and groupName as field 2, carried in envelope
         * field 8.
         */
        public static final class AddAddressBookGroup extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile AddAddressBookGroup[] _emptyArray;
            public int genbandSopiClientHandle;
            public String groupName;

            /**
             * Lazy shared zero-length array.
             */
            public static AddAddressBookGroup[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddAddressBookGroup[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public AddAddressBookGroup() {
                clear();
            }

            /**
             * Handle 0, empty group name.
             */
            public AddAddressBookGroup clear() {
                this.genbandSopiClientHandle = 0;
                this.groupName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Both fields written every time.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.groupName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * The sum of the two field sizes; it must match writeTo.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.groupName);
            }

            /**
             * Same tags as the other handle-plus-string commands, written here as a direct else-if
             * chain.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public AddAddressBookGroup mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag == 18) {
                        this.groupName = codedInputByteBufferNano.readString();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static AddAddressBookGroup parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddAddressBookGroup(), data);
            }

            /**
             * Stream parse.
             */
            public static AddAddressBookGroup parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new AddAddressBookGroup().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command carrying only the client handle as field 1; the envelope carries it in field 7.
         */
        public static final class GetAddressBookGroups extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile GetAddressBookGroups[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Returns the shared zero-length GetAddressBookGroups[].
             */
            public static GetAddressBookGroups[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetAddressBookGroups[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public GetAddressBookGroups() {
                clear();
            }

            /**
             * Zeroes the handle and marks the size unknown.
             */
            public GetAddressBookGroups clear() {
                this.genbandSopiClientHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes field 1 even when 0.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * 1 tag byte plus the handle varint.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Only field 1 is read.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetAddressBookGroups mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static GetAddressBookGroups parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetAddressBookGroups(), data);
            }

            /**
             * Stream parse.
             */
            public static GetAddressBookGroups parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetAddressBookGroups().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and entryName as string field 2, carried in
         * envelope field 6.
         */
        public static final class DeleteAddressBookEntry extends MessageNano {
            private static volatile DeleteAddressBookEntry[] _emptyArray;
            /**
             * Field 2 despite being declared first; clear() sets it to an empty string.
             */
            public String entryName;
            public int genbandSopiClientHandle;

            /**
             * Lazy shared zero-length array.
             */
            public static DeleteAddressBookEntry[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeleteAddressBookEntry[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public DeleteAddressBookEntry() {
                clear();
            }

            /**
             * Resets the handle and entry name.
             */
            public DeleteAddressBookEntry clear() {
                this.genbandSopiClientHandle = 0;
                this.entryName = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Field 1 then field 2, always.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.entryName);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Handle varint plus the name's tag, length and bytes.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.entryName);
            }

            /**
             * Reads tags 8 and 18.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public DeleteAddressBookEntry mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Entry name from field 2.
                        this.entryName = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static DeleteAddressBookEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeleteAddressBookEntry(), data);
            }

            /**
             * Stream parse.
             */
            public static DeleteAddressBookEntry parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new DeleteAddressBookEntry().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1, entryId as string field 2 and an optional
         * nested AddressBookEntry as field 3; the envelope holds it in field 5.
         */
        public static final class UpdateAddressBookEntry extends MessageNano {
            private static volatile UpdateAddressBookEntry[] _emptyArray;
            /**
             * Field 3; null means no entry is sent, and then writeTo emits nothing for it.
             */
            public AddressBookEntry addressBookEntry;
            /**
             * Field 2; always written, so an empty entryId still appears as tag 18 with length 0.
             */
            public String entryId;
            public int genbandSopiClientHandle;

            /**
             * Shared zero-length UpdateAddressBookEntry[].
             */
            public static UpdateAddressBookEntry[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new UpdateAddressBookEntry[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public UpdateAddressBookEntry() {
                clear();
            }

            /**
             * Drops any nested entry by setting it to null rather than clearing it, so an
             * AddressBookEntry object a caller still holds is left untouched.
             */
            public UpdateAddressBookEntry clear() {
                this.genbandSopiClientHandle = 0;
                this.entryId = "";
                this.addressBookEntry = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The scalar fields are always written; the nested entry only when present.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                codedOutputByteBufferNano.writeString(2, this.entryId);
                // The field is read once into a local, so the null check and the write use the
                // same object.
                AddressBookEntry addressBookEntry = this.addressBookEntry;
                if (addressBookEntry != null) {
                    // writeMessage writes tag 26, the nested entry's size as a varint, then its
                    // fields.
                    codedOutputByteBufferNano.writeMessage(3, addressBookEntry);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Starts from the two scalar fields and adds the nested entry's framed size only when
             * it is present, exactly as writeTo does.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle) + CodedOutputByteBufferNano.computeStringSize(2, this.entryId);
                AddressBookEntry addressBookEntry = this.addressBookEntry;
                // computeMessageSize counts the tag, the length varint and the nested size. An
                // AddressBookEntry with all defaults is 26 bytes, so it adds 1 + 1 + 26 = 28.
                return addressBookEntry != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(3, addressBookEntry) : computeSerializedSize;
            }

            /**
             * Reads the three fields in any order.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public UpdateAddressBookEntry mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag == 18) {
                        this.entryId = codedInputByteBufferNano.readString();
                    } else if (readTag != 26) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Created only on first sight; a later field-3 occurrence merges into the
                        // same object, so fields missing from the second copy keep the first
                        // copy's values.
                        if (this.addressBookEntry == null) {
                            this.addressBookEntry = new AddressBookEntry();
                        }
                        // readMessage reads the length, limits the input to it and runs
                        // AddressBookEntry.mergeFrom inside that limit.
                        codedInputByteBufferNano.readMessage(this.addressBookEntry);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static UpdateAddressBookEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateAddressBookEntry(), data);
            }

            /**
             * Stream parse.
             */
            public static UpdateAddressBookEntry parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new UpdateAddressBookEntry().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as field 1 and an optional AddressBookEntry as field 2,
         * carried in envelope field 4. Here the entry is field 2, whereas UpdateAddressBookEntry
         * puts it at field 3.
         */
        public static final class AddAddressBookEntry extends MessageNano {
            private static volatile AddAddressBookEntry[] _emptyArray;
            /**
             * Field 2; null means the command carries no entry.
             */
            public AddressBookEntry addressBookEntry;
            public int genbandSopiClientHandle;

            /**
             * Lazy shared zero-length array.
             */
            public static AddAddressBookEntry[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddAddressBookEntry[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public AddAddressBookEntry() {
                clear();
            }

            /**
             * Handle 0 and no entry.
             */
            public AddAddressBookEntry clear() {
                this.genbandSopiClientHandle = 0;
                this.addressBookEntry = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The handle is always written; the entry only when non-null.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                // A single read of the field feeds both the check and the write.
                AddressBookEntry addressBookEntry = this.addressBookEntry;
                if (addressBookEntry != null) {
                    // Framed as tag 18, a length varint, then the entry's bytes.
                    codedOutputByteBufferNano.writeMessage(2, addressBookEntry);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Adds the framed entry size only when present, mirroring writeTo.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
                AddressBookEntry addressBookEntry = this.addressBookEntry;
                return addressBookEntry != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, addressBookEntry) : computeSerializedSize;
            }

            /**
             * Reads tags 8 and 18.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public AddAddressBookEntry mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // The entry is allocated lazily and reused, so repeated field-2 records
                        // merge into one entry.
                        if (this.addressBookEntry == null) {
                            this.addressBookEntry = new AddressBookEntry();
                        }
                        // Parses the nested entry within its own length limit.
                        codedInputByteBufferNano.readMessage(this.addressBookEntry);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static AddAddressBookEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddAddressBookEntry(), data);
            }

            /**
             * Stream parse.
             */
            public static AddAddressBookEntry parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new AddAddressBookEntry().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command carrying only the client handle as field 1, held in envelope field 3.
         */
        public static final class RequestAddressBook extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile RequestAddressBook[] _emptyArray;
            public int genbandSopiClientHandle;

            /**
             * Shared zero-length RequestAddressBook[].
             */
            public static RequestAddressBook[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RequestAddressBook[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public RequestAddressBook() {
                clear();
            }

            /**
             * Zeroes the handle and invalidates the cached size.
             */
            public RequestAddressBook clear() {
                this.genbandSopiClientHandle = 0;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Always emits field 1.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * 1 tag byte plus the handle varint.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
            }

            /**
             * Only field 1 is read.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public RequestAddressBook mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static RequestAddressBook parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestAddressBook(), data);
            }

            /**
             * Stream parse.
             */
            public static RequestAddressBook parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new RequestAddressBook().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Command with the client handle as int32 field 1 and an optional
         * GenbandSopiClientSettings as field 2; it occupies envelope field 2.
         */
        public static final class CreateClient extends MessageNano {
            private static volatile CreateClient[] _emptyArray;
            public int genbandSopiClientHandle;
            /**
             * Field 2; null sends no settings at all, while a non-null instance sends all five of
             * its fields, even empty ones.
             */
            public GenbandSopiClientSettings settings;

            /**
             * Lazy shared zero-length array.
             */
            public static CreateClient[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CreateClient[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public CreateClient() {
                clear();
            }

            /**
             * Handle 0 and settings null.
             */
            public CreateClient clear() {
                this.genbandSopiClientHandle = 0;
                this.settings = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The handle is always written; the settings only when set.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeInt32(1, this.genbandSopiClientHandle);
                // Read once so the check and the write agree.
                GenbandSopiClientSettings genbandSopiClientSettings = this.settings;
                if (genbandSopiClientSettings != null) {
                    // Tag 18, the settings size, then the settings bytes.
                    codedOutputByteBufferNano.writeMessage(2, genbandSopiClientSettings);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * With default settings, which take 10 bytes, and handle 0, the size is 2 + 1 + 1 + 10
             * = 14.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.genbandSopiClientHandle);
                GenbandSopiClientSettings genbandSopiClientSettings = this.settings;
                return genbandSopiClientSettings != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, genbandSopiClientSettings) : computeSerializedSize;
            }

            /**
             * Reads tags 8 and 18.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public CreateClient mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 8 is the handle.
                    if (readTag == 8) {
                        this.genbandSopiClientHandle = codedInputByteBufferNano.readInt32();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Settings are allocated on first sight and reused, so a second field-2
                        // record merges into the first.
                        if (this.settings == null) {
                            this.settings = new GenbandSopiClientSettings();
                        }
                        // Parses the nested settings inside the length limit read from the input.
                        codedInputByteBufferNano.readMessage(this.settings);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static CreateClient parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateClient(), data);
            }

            /**
             * Stream parse.
             */
            public static CreateClient parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new CreateClient().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Returns the shared zero-length GenbandSopiApi[], created once under the library lock.
         */
        public static GenbandSopiApi[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandSopiApi[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear(): phoneHandle 0 and every sub-message null.
         */
        public GenbandSopiApi() {
            clear();
        }

        /**
         * Nulls all 24 sub-message fields, in field-number order, without clearing the objects
         * they pointed to.
         */
        public GenbandSopiApi clear() {
            this.phoneHandle = 0;
            this.createClient = null;
            this.requestAddressBook = null;
            this.addAddressBookEntry = null;
            this.updateAddressBookEntry = null;
            this.deleteAddressBookEntry = null;
            this.getAddressBookGroups = null;
            this.addAddressBookGroup = null;
            this.updateAddressBookGroup = null;
            this.deleteAddressBookGroup = null;
            this.searchGlobalDirectory = null;
            this.addAuthorizedUser = null;
            this.removeAuthorizedUser = null;
            this.getAuthorizedUsers = null;
            this.addBannedUser = null;
            this.removeBannedUser = null;
            this.getBannedUsers = null;
            this.addPoliteBlockedUser = null;
            this.removePoliteBlockedUser = null;
            this.getPoliteBlockedUsers = null;
            this.setSubscriptionHandler = null;
            this.subscribe = null;
            this.unsubscribe = null;
            this.destroy = null;
            this.process = null;
            // Marks the size unknown so an envelope reused after reset is re-measured.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes phoneHandle, then each non-null sub-message in ascending field number. Each
         * sub-message is framed by its tag and its size from getSerializedSize, so the sizes
         * computed for nested messages must agree with their own writeTo.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // Field 1 goes out even when phoneHandle is 0.
            codedOutputByteBufferNano.writeInt32(1, this.phoneHandle);
            // Each block reads its field once into a local and writes it only if non-null; the
            // same pattern repeats for fields 2 to 25.
            CreateClient createClient = this.createClient;
            if (createClient != null) {
                codedOutputByteBufferNano.writeMessage(2, createClient);
            }
            RequestAddressBook requestAddressBook = this.requestAddressBook;
            if (requestAddressBook != null) {
                codedOutputByteBufferNano.writeMessage(3, requestAddressBook);
            }
            AddAddressBookEntry addAddressBookEntry = this.addAddressBookEntry;
            if (addAddressBookEntry != null) {
                codedOutputByteBufferNano.writeMessage(4, addAddressBookEntry);
            }
            UpdateAddressBookEntry updateAddressBookEntry = this.updateAddressBookEntry;
            if (updateAddressBookEntry != null) {
                codedOutputByteBufferNano.writeMessage(5, updateAddressBookEntry);
            }
            DeleteAddressBookEntry deleteAddressBookEntry = this.deleteAddressBookEntry;
            if (deleteAddressBookEntry != null) {
                codedOutputByteBufferNano.writeMessage(6, deleteAddressBookEntry);
            }
            GetAddressBookGroups getAddressBookGroups = this.getAddressBookGroups;
            if (getAddressBookGroups != null) {
                codedOutputByteBufferNano.writeMessage(7, getAddressBookGroups);
            }
            AddAddressBookGroup addAddressBookGroup = this.addAddressBookGroup;
            if (addAddressBookGroup != null) {
                codedOutputByteBufferNano.writeMessage(8, addAddressBookGroup);
            }
            UpdateAddressBookGroup updateAddressBookGroup = this.updateAddressBookGroup;
            if (updateAddressBookGroup != null) {
                codedOutputByteBufferNano.writeMessage(9, updateAddressBookGroup);
            }
            DeleteAddressBookGroup deleteAddressBookGroup = this.deleteAddressBookGroup;
            if (deleteAddressBookGroup != null) {
                codedOutputByteBufferNano.writeMessage(10, deleteAddressBookGroup);
            }
            SearchGlobalDirectory searchGlobalDirectory = this.searchGlobalDirectory;
            if (searchGlobalDirectory != null) {
                codedOutputByteBufferNano.writeMessage(11, searchGlobalDirectory);
            }
            AddAuthorizedUser addAuthorizedUser = this.addAuthorizedUser;
            if (addAuthorizedUser != null) {
                codedOutputByteBufferNano.writeMessage(12, addAuthorizedUser);
            }
            RemoveAuthorizedUser removeAuthorizedUser = this.removeAuthorizedUser;
            if (removeAuthorizedUser != null) {
                codedOutputByteBufferNano.writeMessage(13, removeAuthorizedUser);
            }
            GetAuthorizedUsers getAuthorizedUsers = this.getAuthorizedUsers;
            if (getAuthorizedUsers != null) {
                codedOutputByteBufferNano.writeMessage(14, getAuthorizedUsers);
            }
            AddBannedUser addBannedUser = this.addBannedUser;
            if (addBannedUser != null) {
                codedOutputByteBufferNano.writeMessage(15, addBannedUser);
            }
            // From field 16 on, each tag is 16 << 3 | 2 = 130 or more and takes two varint bytes,
            // which computeMessageSize accounts for.
            RemoveBannedUser removeBannedUser = this.removeBannedUser;
            if (removeBannedUser != null) {
                codedOutputByteBufferNano.writeMessage(16, removeBannedUser);
            }
            GetBannedUsers getBannedUsers = this.getBannedUsers;
            if (getBannedUsers != null) {
                codedOutputByteBufferNano.writeMessage(17, getBannedUsers);
            }
            AddPoliteBlockedUser addPoliteBlockedUser = this.addPoliteBlockedUser;
            if (addPoliteBlockedUser != null) {
                codedOutputByteBufferNano.writeMessage(18, addPoliteBlockedUser);
            }
            RemovePoliteBlockedUser removePoliteBlockedUser = this.removePoliteBlockedUser;
            if (removePoliteBlockedUser != null) {
                codedOutputByteBufferNano.writeMessage(19, removePoliteBlockedUser);
            }
            GetPoliteBlockedUsers getPoliteBlockedUsers = this.getPoliteBlockedUsers;
            if (getPoliteBlockedUsers != null) {
                codedOutputByteBufferNano.writeMessage(20, getPoliteBlockedUsers);
            }
            SetSubscriptionHandler setSubscriptionHandler = this.setSubscriptionHandler;
            if (setSubscriptionHandler != null) {
                codedOutputByteBufferNano.writeMessage(21, setSubscriptionHandler);
            }
            Subscribe subscribe = this.subscribe;
            if (subscribe != null) {
                codedOutputByteBufferNano.writeMessage(22, subscribe);
            }
            Unsubscribe unsubscribe = this.unsubscribe;
            if (unsubscribe != null) {
                codedOutputByteBufferNano.writeMessage(23, unsubscribe);
            }
            Destroy destroy = this.destroy;
            if (destroy != null) {
                codedOutputByteBufferNano.writeMessage(24, destroy);
            }
            Process process = this.process;
            if (process != null) {
                codedOutputByteBufferNano.writeMessage(25, process);
            }
            // The base class's part is written last, matching computeSerializedSize.
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * Sums exactly what writeTo emits: the phoneHandle field plus the framed size of each
         * non-null sub-message. An envelope with phoneHandle 1 and only a default Destroy is 2 +
         * (2 + 1 + 2) = 7 bytes, because field 24 needs a 2-byte tag.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // The base contribution plus field 1, which is always present.
            int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
            CreateClient createClient = this.createClient;
            if (createClient != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, createClient);
            }
            RequestAddressBook requestAddressBook = this.requestAddressBook;
            if (requestAddressBook != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, requestAddressBook);
            }
            AddAddressBookEntry addAddressBookEntry = this.addAddressBookEntry;
            if (addAddressBookEntry != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, addAddressBookEntry);
            }
            UpdateAddressBookEntry updateAddressBookEntry = this.updateAddressBookEntry;
            if (updateAddressBookEntry != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(5, updateAddressBookEntry);
            }
            DeleteAddressBookEntry deleteAddressBookEntry = this.deleteAddressBookEntry;
            if (deleteAddressBookEntry != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(6, deleteAddressBookEntry);
            }
            GetAddressBookGroups getAddressBookGroups = this.getAddressBookGroups;
            if (getAddressBookGroups != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(7, getAddressBookGroups);
            }
            AddAddressBookGroup addAddressBookGroup = this.addAddressBookGroup;
            if (addAddressBookGroup != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(8, addAddressBookGroup);
            }
            UpdateAddressBookGroup updateAddressBookGroup = this.updateAddressBookGroup;
            if (updateAddressBookGroup != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(9, updateAddressBookGroup);
            }
            DeleteAddressBookGroup deleteAddressBookGroup = this.deleteAddressBookGroup;
            if (deleteAddressBookGroup != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(10, deleteAddressBookGroup);
            }
            SearchGlobalDirectory searchGlobalDirectory = this.searchGlobalDirectory;
            if (searchGlobalDirectory != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(11, searchGlobalDirectory);
            }
            AddAuthorizedUser addAuthorizedUser = this.addAuthorizedUser;
            if (addAuthorizedUser != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(12, addAuthorizedUser);
            }
            RemoveAuthorizedUser removeAuthorizedUser = this.removeAuthorizedUser;
            if (removeAuthorizedUser != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(13, removeAuthorizedUser);
            }
            GetAuthorizedUsers getAuthorizedUsers = this.getAuthorizedUsers;
            if (getAuthorizedUsers != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(14, getAuthorizedUsers);
            }
            AddBannedUser addBannedUser = this.addBannedUser;
            if (addBannedUser != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(15, addBannedUser);
            }
            RemoveBannedUser removeBannedUser = this.removeBannedUser;
            if (removeBannedUser != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(16, removeBannedUser);
            }
            GetBannedUsers getBannedUsers = this.getBannedUsers;
            if (getBannedUsers != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(17, getBannedUsers);
            }
            AddPoliteBlockedUser addPoliteBlockedUser = this.addPoliteBlockedUser;
            if (addPoliteBlockedUser != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(18, addPoliteBlockedUser);
            }
            RemovePoliteBlockedUser removePoliteBlockedUser = this.removePoliteBlockedUser;
            if (removePoliteBlockedUser != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(19, removePoliteBlockedUser);
            }
            GetPoliteBlockedUsers getPoliteBlockedUsers = this.getPoliteBlockedUsers;
            if (getPoliteBlockedUsers != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(20, getPoliteBlockedUsers);
            }
            SetSubscriptionHandler setSubscriptionHandler = this.setSubscriptionHandler;
            if (setSubscriptionHandler != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(21, setSubscriptionHandler);
            }
            Subscribe subscribe = this.subscribe;
            if (subscribe != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(22, subscribe);
            }
            Unsubscribe unsubscribe = this.unsubscribe;
            if (unsubscribe != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(23, unsubscribe);
            }
            Destroy destroy = this.destroy;
            if (destroy != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(24, destroy);
            }
            // The last field is folded into the return rather than added in a separate block.
            Process process = this.process;
            return process != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(25, process) : computeSerializedSize;
        }

        /**
         * Reads the envelope until tag 0. Each known tag fills phoneHandle or merges into its
         * sub-message, creating it if needed, and unknown fields are skipped.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public GenbandSopiApi mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                // Each sub-message case tag equals 8 × field number + 2, the length-delimited wire
                // type; for example, 18 is field 2 and 202 is field 25.
                switch (readTag) {
                    // Tag 0 is the end of the input or of the enclosing length limit.
                    case 0:
                        return this;
                    // Field 1, phoneHandle, as a varint; the last occurrence wins.
                    case 8:
                        this.phoneHandle = codedInputByteBufferNano.readInt32();
                        break;
                    case 18:
                        // Sub-messages are created only when their tag appears, so fields absent
                        // from the input stay null after parsing.
                        if (this.createClient == null) {
                            this.createClient = new CreateClient();
                        }
                        // readMessage merges into the existing object, so two createClient records
                        // combine rather than replace each other.
                        codedInputByteBufferNano.readMessage(this.createClient);
                        break;
                    case 26:
                        if (this.requestAddressBook == null) {
                            this.requestAddressBook = new RequestAddressBook();
                        }
                        codedInputByteBufferNano.readMessage(this.requestAddressBook);
                        break;
                    case 34:
                        if (this.addAddressBookEntry == null) {
                            this.addAddressBookEntry = new AddAddressBookEntry();
                        }
                        codedInputByteBufferNano.readMessage(this.addAddressBookEntry);
                        break;
                    case 42:
                        if (this.updateAddressBookEntry == null) {
                            this.updateAddressBookEntry = new UpdateAddressBookEntry();
                        }
                        codedInputByteBufferNano.readMessage(this.updateAddressBookEntry);
                        break;
                    case 50:
                        if (this.deleteAddressBookEntry == null) {
                            this.deleteAddressBookEntry = new DeleteAddressBookEntry();
                        }
                        codedInputByteBufferNano.readMessage(this.deleteAddressBookEntry);
                        break;
                    case 58:
                        if (this.getAddressBookGroups == null) {
                            this.getAddressBookGroups = new GetAddressBookGroups();
                        }
                        codedInputByteBufferNano.readMessage(this.getAddressBookGroups);
                        break;
                    case 66:
                        if (this.addAddressBookGroup == null) {
                            this.addAddressBookGroup = new AddAddressBookGroup();
                        }
                        codedInputByteBufferNano.readMessage(this.addAddressBookGroup);
                        break;
                    case 74:
                        if (this.updateAddressBookGroup == null) {
                            this.updateAddressBookGroup = new UpdateAddressBookGroup();
                        }
                        codedInputByteBufferNano.readMessage(this.updateAddressBookGroup);
                        break;
                    case 82:
                        if (this.deleteAddressBookGroup == null) {
                            this.deleteAddressBookGroup = new DeleteAddressBookGroup();
                        }
                        codedInputByteBufferNano.readMessage(this.deleteAddressBookGroup);
                        break;
                    case 90:
                        if (this.searchGlobalDirectory == null) {
                            this.searchGlobalDirectory = new SearchGlobalDirectory();
                        }
                        codedInputByteBufferNano.readMessage(this.searchGlobalDirectory);
                        break;
                    case 98:
                        if (this.addAuthorizedUser == null) {
                            this.addAuthorizedUser = new AddAuthorizedUser();
                        }
                        codedInputByteBufferNano.readMessage(this.addAuthorizedUser);
                        break;
                    case 106:
                        if (this.removeAuthorizedUser == null) {
                            this.removeAuthorizedUser = new RemoveAuthorizedUser();
                        }
                        codedInputByteBufferNano.readMessage(this.removeAuthorizedUser);
                        break;
                    case 114:
                        if (this.getAuthorizedUsers == null) {
                            this.getAuthorizedUsers = new GetAuthorizedUsers();
                        }
                        codedInputByteBufferNano.readMessage(this.getAuthorizedUsers);
                        break;
                    case 122:
                        if (this.addBannedUser == null) {
                            this.addBannedUser = new AddBannedUser();
                        }
                        codedInputByteBufferNano.readMessage(this.addBannedUser);
                        break;
                    // Field 16: 16 << 3 | 2 = 130, the first tag here that occupies two bytes.
                    // readTag returns the decoded number, so the case compares against 130 itself.
                    case 130:
                        if (this.removeBannedUser == null) {
                            this.removeBannedUser = new RemoveBannedUser();
                        }
                        codedInputByteBufferNano.readMessage(this.removeBannedUser);
                        break;
                    case 138:
                        if (this.getBannedUsers == null) {
                            this.getBannedUsers = new GetBannedUsers();
                        }
                        codedInputByteBufferNano.readMessage(this.getBannedUsers);
                        break;
                    case 146:
                        if (this.addPoliteBlockedUser == null) {
                            this.addPoliteBlockedUser = new AddPoliteBlockedUser();
                        }
                        codedInputByteBufferNano.readMessage(this.addPoliteBlockedUser);
                        break;
                    case 154:
                        if (this.removePoliteBlockedUser == null) {
                            this.removePoliteBlockedUser = new RemovePoliteBlockedUser();
                        }
                        codedInputByteBufferNano.readMessage(this.removePoliteBlockedUser);
                        break;
                    case 162:
                        if (this.getPoliteBlockedUsers == null) {
                            this.getPoliteBlockedUsers = new GetPoliteBlockedUsers();
                        }
                        codedInputByteBufferNano.readMessage(this.getPoliteBlockedUsers);
                        break;
                    case 170:
                        if (this.setSubscriptionHandler == null) {
                            this.setSubscriptionHandler = new SetSubscriptionHandler();
                        }
                        codedInputByteBufferNano.readMessage(this.setSubscriptionHandler);
                        break;
                    case 178:
                        if (this.subscribe == null) {
                            this.subscribe = new Subscribe();
                        }
                        codedInputByteBufferNano.readMessage(this.subscribe);
                        break;
                    case 186:
                        if (this.unsubscribe == null) {
                            this.unsubscribe = new Unsubscribe();
                        }
                        codedInputByteBufferNano.readMessage(this.unsubscribe);
                        break;
                    case 194:
                        if (this.destroy == null) {
                            this.destroy = new Destroy();
                        }
                        codedInputByteBufferNano.readMessage(this.destroy);
                        break;
                    // Field 25, the highest known field: 25 << 3 | 2 = 202.
                    case 202:
                        if (this.process == null) {
                            this.process = new Process();
                        }
                        codedInputByteBufferNano.readMessage(this.process);
                        break;
                    // Fields this class does not know are skipped; only an end-group tag ends
                    // parsing early.
                    default:
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete byte array into a new envelope.
         */
        public static GenbandSopiApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandSopiApi(), data);
        }

        /**
         * Parses from a stream until its end or current limit.
         */
        public static GenbandSopiApi parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GenbandSopiApi().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event envelope: int32 phoneHandle as field 1, int32 clientHandle as field 2, and seven
     * optional event wrappers as fields 3 to 9. As with GenbandSopiApi, any number of wrappers can
     * be set, and each non-null one is written.
     */
    public static final class GenbandSopiEvents extends MessageNano {
        /**
         * Shared empty-array cache for this envelope.
         */
        private static volatile GenbandSopiEvents[] _emptyArray;
        /**
         * Field 2; always written, so 0 cannot be told apart from unset.
         */
        public int clientHandle;
        /**
         * Inside this class, GetAuthorizedUsers, GetBannedUsers and GetPoliteBlockedUsers resolve
         * to the nested event wrappers below, not to the command classes of the same simple names
         * in GenbandSopiApi.
         */
        public GetAuthorizedUsers getAuthorizedUsers;
        public GetBannedUsers getBannedUsers;
        public GetPoliteBlockedUsers getPoliteBlockedUsers;
        public GlobalAddressBookSearchResult globalAddressBookSearchResult;
        /**
         * Field 9, the last one written; its type name starts with a lowercase letter.
         */
        public onErrorEvent onError;
        public PersonalAddressBookGroupsUpdated personalAddressBookGroupsUpdated;
        public PersonalAddressBookUpdated personalAddressBookUpdated;
        /**
         * Field 1, written before clientHandle.
         */
        public int phoneHandle;

        /**
         * Event wrapper holding a single errorText string as field 1; the envelope carries it in
         * field 9.
         */
        public static final class onErrorEvent extends MessageNano {
            private static volatile onErrorEvent[] _emptyArray;
            /**
             * Reset to an empty string by clear(), so it is non-null unless a caller sets it to
             * null.
             */
            public String errorText;

            /**
             * Lazy shared zero-length onErrorEvent[].
             */
            public static onErrorEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new onErrorEvent[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public onErrorEvent() {
                clear();
            }

            /**
             * Empties errorText and marks the size unknown.
             */
            public onErrorEvent clear() {
                this.errorText = "";
                this.cachedSize = -1;
                return this;
            }

            /**
             * Always emits field 1, even for an empty text: tag 10 and length 0.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeString(1, this.errorText);
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * An empty text is 2 bytes; "timeout" is 1 + 1 + 7 = 9.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.errorText);
            }

            /**
             * Only field 1 is read; anything else is skipped.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public onErrorEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // 10 is field 1 length-delimited, that is 1 << 3 | 2; other tags go to the
                    // skipper.
                    if (readTag != 10) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // The text is read as UTF-8, and a later occurrence replaces an earlier
                        // one.
                        this.errorText = codedInputByteBufferNano.readString();
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static onErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new onErrorEvent(), data);
            }

            /**
             * Stream parse.
             */
            public static onErrorEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new onErrorEvent().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Event wrapper carrying one optional GetPoliteBlockedUsersEvent as field 1; the envelope
         * holds it in field 8. With the inner event null, it writes nothing of its own.
         */
        public static final class GetPoliteBlockedUsers extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile GetPoliteBlockedUsers[] _emptyArray;
            public GetPoliteBlockedUsersEvent getPoliteBlockedUsersEvent;

            /**
             * Lazy shared zero-length array.
             */
            public static GetPoliteBlockedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetPoliteBlockedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public GetPoliteBlockedUsers() {
                clear();
            }

            /**
             * Drops the inner event and invalidates the cached size.
             */
            public GetPoliteBlockedUsers clear() {
                this.getPoliteBlockedUsersEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The inner event is written only when present, framed by tag 10 and its size.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                GetPoliteBlockedUsersEvent getPoliteBlockedUsersEvent = this.getPoliteBlockedUsersEvent;
                if (getPoliteBlockedUsersEvent != null) {
                    codedOutputByteBufferNano.writeMessage(1, getPoliteBlockedUsersEvent);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * The base size, plus the inner event's framed size when it is set.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                GetPoliteBlockedUsersEvent getPoliteBlockedUsersEvent = this.getPoliteBlockedUsersEvent;
                return getPoliteBlockedUsersEvent != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(1, getPoliteBlockedUsersEvent) : computeSerializedSize;
            }

            /**
             * Reads the one known field until tag 0.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetPoliteBlockedUsers mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Any tag other than 10 is skipped.
                    if (readTag != 10) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // The inner event is created on first sight; repeats merge into it, which
                        // for its repeated list means appending.
                        if (this.getPoliteBlockedUsersEvent == null) {
                            this.getPoliteBlockedUsersEvent = new GetPoliteBlockedUsersEvent();
                        }
                        // Parses the inner event within its length limit.
                        codedInputByteBufferNano.readMessage(this.getPoliteBlockedUsersEvent);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static GetPoliteBlockedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetPoliteBlockedUsers(), data);
            }

            /**
             * Stream parse.
             */
            public static GetPoliteBlockedUsers parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetPoliteBlockedUsers().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Event wrapper for an optional GetBannedUsersEvent at field 1, held in envelope field 7.
         */
        public static final class GetBannedUsers extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile GetBannedUsers[] _emptyArray;
            public GetBannedUsersEvent getBannedUsersEvent;

            /**
             * Lazy shared zero-length array.
             */
            public static GetBannedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetBannedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public GetBannedUsers() {
                clear();
            }

            /**
             * Inner event set to null.
             */
            public GetBannedUsers clear() {
                this.getBannedUsersEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits the inner event only when set.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                GetBannedUsersEvent getBannedUsersEvent = this.getBannedUsersEvent;
                if (getBannedUsersEvent != null) {
                    codedOutputByteBufferNano.writeMessage(1, getBannedUsersEvent);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Adds the framed inner size only when present.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                GetBannedUsersEvent getBannedUsersEvent = this.getBannedUsersEvent;
                return getBannedUsersEvent != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(1, getBannedUsersEvent) : computeSerializedSize;
            }

            /**
             * Parses tag 10 and skips others.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetBannedUsers mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tags other than 10 are skipped.
                    if (readTag != 10) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Lazily created, then reused, so that repeated records merge.
                        if (this.getBannedUsersEvent == null) {
                            this.getBannedUsersEvent = new GetBannedUsersEvent();
                        }
                        // Nested parse bounded by the record's length.
                        codedInputByteBufferNano.readMessage(this.getBannedUsersEvent);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static GetBannedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetBannedUsers(), data);
            }

            /**
             * Stream parse.
             */
            public static GetBannedUsers parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetBannedUsers().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Event wrapper for an optional GetAuthorizedUsersEvent at field 1, held in envelope field
         * 6.
         */
        public static final class GetAuthorizedUsers extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile GetAuthorizedUsers[] _emptyArray;
            public GetAuthorizedUsersEvent getAuthorizedUsersEvent;

            /**
             * Lazy shared zero-length array.
             */
            public static GetAuthorizedUsers[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetAuthorizedUsers[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public GetAuthorizedUsers() {
                clear();
            }

            /**
             * Inner event set to null.
             */
            public GetAuthorizedUsers clear() {
                this.getAuthorizedUsersEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits the inner event only when set.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                GetAuthorizedUsersEvent getAuthorizedUsersEvent = this.getAuthorizedUsersEvent;
                if (getAuthorizedUsersEvent != null) {
                    codedOutputByteBufferNano.writeMessage(1, getAuthorizedUsersEvent);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Framed inner size added only when present.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                GetAuthorizedUsersEvent getAuthorizedUsersEvent = this.getAuthorizedUsersEvent;
                return getAuthorizedUsersEvent != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(1, getAuthorizedUsersEvent) : computeSerializedSize;
            }

            /**
             * Parses tag 10 and skips others.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GetAuthorizedUsers mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Anything but tag 10 goes to the skipper.
                    if (readTag != 10) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Created once, then merged into by later records.
                        if (this.getAuthorizedUsersEvent == null) {
                            this.getAuthorizedUsersEvent = new GetAuthorizedUsersEvent();
                        }
                        // Nested parse within the length limit.
                        codedInputByteBufferNano.readMessage(this.getAuthorizedUsersEvent);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static GetAuthorizedUsers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetAuthorizedUsers(), data);
            }

            /**
             * Stream parse.
             */
            public static GetAuthorizedUsers parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GetAuthorizedUsers().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Event wrapper pairing a searchQuery string as field 1 with an optional
         * SearchGlobalAddressBookResultEvent as field 2; the envelope holds it in field 5.
         */
        public static final class GlobalAddressBookSearchResult extends MessageNano {
            private static volatile GlobalAddressBookSearchResult[] _emptyArray;
            /**
             * Field 2; null means no result list is sent.
             */
            public SearchGlobalAddressBookResultEvent searchGlobalAddressBookResultEvent;
            /**
             * Field 1; always written, even when empty.
             */
            public String searchQuery;

            /**
             * Lazy shared zero-length array.
             */
            public static GlobalAddressBookSearchResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GlobalAddressBookSearchResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public GlobalAddressBookSearchResult() {
                clear();
            }

            /**
             * Empty query, no result event.
             */
            public GlobalAddressBookSearchResult clear() {
                this.searchQuery = "";
                this.searchGlobalAddressBookResultEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * The query is written first and unconditionally; the result only when present.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeString(1, this.searchQuery);
                SearchGlobalAddressBookResultEvent searchGlobalAddressBookResultEvent = this.searchGlobalAddressBookResultEvent;
                if (searchGlobalAddressBookResultEvent != null) {
                    codedOutputByteBufferNano.writeMessage(2, searchGlobalAddressBookResultEvent);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * For query "ann" and no result, the size is 5 bytes; a result adds its tag, length
             * varint and body.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.searchQuery);
                SearchGlobalAddressBookResultEvent searchGlobalAddressBookResultEvent = this.searchGlobalAddressBookResultEvent;
                return searchGlobalAddressBookResultEvent != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(2, searchGlobalAddressBookResultEvent) : computeSerializedSize;
            }

            /**
             * Reads tags 10 and 18.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public GlobalAddressBookSearchResult mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tag 10 is the query string.
                    if (readTag == 10) {
                        this.searchQuery = codedInputByteBufferNano.readString();
                    } else if (readTag != 18) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // The result event is created once, and further field-2 records append
                        // their entries into it.
                        if (this.searchGlobalAddressBookResultEvent == null) {
                            this.searchGlobalAddressBookResultEvent = new SearchGlobalAddressBookResultEvent();
                        }
                        // Parses the result within its length limit.
                        codedInputByteBufferNano.readMessage(this.searchGlobalAddressBookResultEvent);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static GlobalAddressBookSearchResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GlobalAddressBookSearchResult(), data);
            }

            /**
             * Stream parse.
             */
            public static GlobalAddressBookSearchResult parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new GlobalAddressBookSearchResult().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Event wrapper for an optional AddressBookGroupsUpdatedEvent at field 1, held in envelope
         * field 4.
         */
        public static final class PersonalAddressBookGroupsUpdated extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile PersonalAddressBookGroupsUpdated[] _emptyArray;
            public AddressBookGroupsUpdatedEvent addressBookGroupsUpdatedEvent;

            /**
             * Lazy shared zero-length array.
             */
            public static PersonalAddressBookGroupsUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PersonalAddressBookGroupsUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public PersonalAddressBookGroupsUpdated() {
                clear();
            }

            /**
             * Inner event set to null.
             */
            public PersonalAddressBookGroupsUpdated clear() {
                this.addressBookGroupsUpdatedEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the inner event only when set.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                AddressBookGroupsUpdatedEvent addressBookGroupsUpdatedEvent = this.addressBookGroupsUpdatedEvent;
                if (addressBookGroupsUpdatedEvent != null) {
                    codedOutputByteBufferNano.writeMessage(1, addressBookGroupsUpdatedEvent);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Framed inner size only when present.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                AddressBookGroupsUpdatedEvent addressBookGroupsUpdatedEvent = this.addressBookGroupsUpdatedEvent;
                return addressBookGroupsUpdatedEvent != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(1, addressBookGroupsUpdatedEvent) : computeSerializedSize;
            }

            /**
             * Parses tag 10 and skips others.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public PersonalAddressBookGroupsUpdated mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tags other than 10 are skipped.
                    if (readTag != 10) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Created on first sight and reused afterwards, so group lists from
                        // repeated records accumulate.
                        if (this.addressBookGroupsUpdatedEvent == null) {
                            this.addressBookGroupsUpdatedEvent = new AddressBookGroupsUpdatedEvent();
                        }
                        // Nested parse within its limit.
                        codedInputByteBufferNano.readMessage(this.addressBookGroupsUpdatedEvent);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static PersonalAddressBookGroupsUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PersonalAddressBookGroupsUpdated(), data);
            }

            /**
             * Stream parse.
             */
            public static PersonalAddressBookGroupsUpdated parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new PersonalAddressBookGroupsUpdated().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Event wrapper for an optional AddressBookUpdatedEvent at field 1, held in envelope field
         * 3.
         */
        public static final class PersonalAddressBookUpdated extends MessageNano {
            /**
             * Shared empty-array cache.
             */
            private static volatile PersonalAddressBookUpdated[] _emptyArray;
            public AddressBookUpdatedEvent addressBookUpdatedEvent;

            /**
             * Lazy shared zero-length array.
             */
            public static PersonalAddressBookUpdated[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PersonalAddressBookUpdated[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Defaults via clear().
             */
            public PersonalAddressBookUpdated() {
                clear();
            }

            /**
             * Inner event set to null.
             */
            public PersonalAddressBookUpdated clear() {
                this.addressBookUpdatedEvent = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes the inner event only when set.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                AddressBookUpdatedEvent addressBookUpdatedEvent = this.addressBookUpdatedEvent;
                if (addressBookUpdatedEvent != null) {
                    codedOutputByteBufferNano.writeMessage(1, addressBookUpdatedEvent);
                }
                super.writeTo(codedOutputByteBufferNano);
            }

            /**
             * Framed inner size only when present.
             */
            @Override // com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                AddressBookUpdatedEvent addressBookUpdatedEvent = this.addressBookUpdatedEvent;
                return addressBookUpdatedEvent != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(1, addressBookUpdatedEvent) : computeSerializedSize;
            }

            /**
             * Parses tag 10 and skips others.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public PersonalAddressBookUpdated mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    // Tags other than 10 are skipped.
                    if (readTag != 10) {
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Created once; later records append more entries to the same event.
                        if (this.addressBookUpdatedEvent == null) {
                            this.addressBookUpdatedEvent = new AddressBookUpdatedEvent();
                        }
                        // Nested parse within its limit.
                        codedInputByteBufferNano.readMessage(this.addressBookUpdatedEvent);
                    }
                }
            }

            /**
             * Byte-array parse.
             */
            public static PersonalAddressBookUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PersonalAddressBookUpdated(), data);
            }

            /**
             * Stream parse.
             */
            public static PersonalAddressBookUpdated parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new PersonalAddressBookUpdated().mergeFrom(codedInputByteBufferNano);
            }
        }

        /**
         * Returns the shared zero-length GenbandSopiEvents[].
         */
        public static GenbandSopiEvents[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandSopiEvents[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public GenbandSopiEvents() {
            clear();
        }

        /**
         * Zeroes both handles, nulls all seven wrappers and marks the size unknown.
         */
        public GenbandSopiEvents clear() {
            this.phoneHandle = 0;
            this.clientHandle = 0;
            this.personalAddressBookUpdated = null;
            this.personalAddressBookGroupsUpdated = null;
            this.globalAddressBookSearchResult = null;
            this.getAuthorizedUsers = null;
            this.getBannedUsers = null;
            this.getPoliteBlockedUsers = null;
            this.onError = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes both handles, then each non-null wrapper in field order 3 to 9.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            // Both handle fields are written unconditionally.
            codedOutputByteBufferNano.writeInt32(1, this.phoneHandle);
            codedOutputByteBufferNano.writeInt32(2, this.clientHandle);
            PersonalAddressBookUpdated personalAddressBookUpdated = this.personalAddressBookUpdated;
            if (personalAddressBookUpdated != null) {
                codedOutputByteBufferNano.writeMessage(3, personalAddressBookUpdated);
            }
            PersonalAddressBookGroupsUpdated personalAddressBookGroupsUpdated = this.personalAddressBookGroupsUpdated;
            if (personalAddressBookGroupsUpdated != null) {
                codedOutputByteBufferNano.writeMessage(4, personalAddressBookGroupsUpdated);
            }
            GlobalAddressBookSearchResult globalAddressBookSearchResult = this.globalAddressBookSearchResult;
            if (globalAddressBookSearchResult != null) {
                codedOutputByteBufferNano.writeMessage(5, globalAddressBookSearchResult);
            }
            GetAuthorizedUsers getAuthorizedUsers = this.getAuthorizedUsers;
            if (getAuthorizedUsers != null) {
                codedOutputByteBufferNano.writeMessage(6, getAuthorizedUsers);
            }
            GetBannedUsers getBannedUsers = this.getBannedUsers;
            if (getBannedUsers != null) {
                codedOutputByteBufferNano.writeMessage(7, getBannedUsers);
            }
            GetPoliteBlockedUsers getPoliteBlockedUsers = this.getPoliteBlockedUsers;
            if (getPoliteBlockedUsers != null) {
                codedOutputByteBufferNano.writeMessage(8, getPoliteBlockedUsers);
            }
            // The error wrapper is field 9, tag 74.
            onErrorEvent error = this.onError;
            if (error != null) {
                codedOutputByteBufferNano.writeMessage(9, error);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * For phoneHandle 1, clientHandle 2 and only an onError with empty text, the size is 2 + 2
         * + (1 + 1 + 2) = 8 bytes.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // The base size plus both always-present handle fields.
            int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle) + CodedOutputByteBufferNano.computeInt32Size(2, this.clientHandle);
            PersonalAddressBookUpdated personalAddressBookUpdated = this.personalAddressBookUpdated;
            if (personalAddressBookUpdated != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, personalAddressBookUpdated);
            }
            PersonalAddressBookGroupsUpdated personalAddressBookGroupsUpdated = this.personalAddressBookGroupsUpdated;
            if (personalAddressBookGroupsUpdated != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, personalAddressBookGroupsUpdated);
            }
            GlobalAddressBookSearchResult globalAddressBookSearchResult = this.globalAddressBookSearchResult;
            if (globalAddressBookSearchResult != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(5, globalAddressBookSearchResult);
            }
            GetAuthorizedUsers getAuthorizedUsers = this.getAuthorizedUsers;
            if (getAuthorizedUsers != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(6, getAuthorizedUsers);
            }
            GetBannedUsers getBannedUsers = this.getBannedUsers;
            if (getBannedUsers != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(7, getBannedUsers);
            }
            GetPoliteBlockedUsers getPoliteBlockedUsers = this.getPoliteBlockedUsers;
            if (getPoliteBlockedUsers != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(8, getPoliteBlockedUsers);
            }
            onErrorEvent error = this.onError;
            return error != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(9, error) : computeSerializedSize;
        }

        /**
         * Decodes the envelope with a nested if-chain. Tag 8 is phoneHandle, 16 is clientHandle,
         * and 26, 34, 42, 50, 58, 66 and 74 are wrappers 3 to 9, each tag being 8 × field + 2.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public GenbandSopiEvents mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                // Tag 0 ends parsing normally.
                if (readTag == 0) {
                    return this;
                }
                if (readTag != 8) {
                    if (readTag != 16) {
                        if (readTag != 26) {
                            if (readTag != 34) {
                                if (readTag != 42) {
                                    if (readTag != 50) {
                                        if (readTag != 58) {
                                            if (readTag != 66) {
                                                if (readTag != 74) {
                                                    // Reached only when the tag matched none of the nine
                                                    // known ones; the field is skipped, and an end-group
                                                    // tag stops parsing.
                                                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                                                        return this;
                                                    }
                                                } else {
                                                    // Tag 74 is field 9; the error wrapper is created
                                                    // once and merged into.
                                                    if (this.onError == null) {
                                                        this.onError = new onErrorEvent();
                                                    }
                                                    codedInputByteBufferNano.readMessage(this.onError);
                                                }
                                            } else {
                                                // Tag 66 is field 8, the politely blocked users
                                                // wrapper.
                                                if (this.getPoliteBlockedUsers == null) {
                                                    this.getPoliteBlockedUsers = new GetPoliteBlockedUsers();
                                                }
                                                codedInputByteBufferNano.readMessage(this.getPoliteBlockedUsers);
                                            }
                                        } else {
                                            // Tag 58 is field 7, the banned users wrapper.
                                            if (this.getBannedUsers == null) {
                                                this.getBannedUsers = new GetBannedUsers();
                                            }
                                            codedInputByteBufferNano.readMessage(this.getBannedUsers);
                                        }
                                    } else {
                                        // Tag 50 is field 6, the authorized users wrapper.
                                        if (this.getAuthorizedUsers == null) {
                                            this.getAuthorizedUsers = new GetAuthorizedUsers();
                                        }
                                        codedInputByteBufferNano.readMessage(this.getAuthorizedUsers);
                                    }
                                } else {
                                    // Tag 42 is field 5, the global search result.
                                    if (this.globalAddressBookSearchResult == null) {
                                        this.globalAddressBookSearchResult = new GlobalAddressBookSearchResult();
                                    }
                                    codedInputByteBufferNano.readMessage(this.globalAddressBookSearchResult);
                                }
                            } else {
                                // Tag 34 is field 4, the groups update.
                                if (this.personalAddressBookGroupsUpdated == null) {
                                    this.personalAddressBookGroupsUpdated = new PersonalAddressBookGroupsUpdated();
                                }
                                codedInputByteBufferNano.readMessage(this.personalAddressBookGroupsUpdated);
                            }
                        } else {
                            // Tag 26 is field 3, the address book update.
                            if (this.personalAddressBookUpdated == null) {
                                this.personalAddressBookUpdated = new PersonalAddressBookUpdated();
                            }
                            codedInputByteBufferNano.readMessage(this.personalAddressBookUpdated);
                        }
                    } else {
                        // Tag 16 is field 2, clientHandle.
                        this.clientHandle = codedInputByteBufferNano.readInt32();
                    }
                } else {
                    // Tag 8 is field 1, phoneHandle.
                    this.phoneHandle = codedInputByteBufferNano.readInt32();
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static GenbandSopiEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandSopiEvents(), data);
        }

        /**
         * Stream parse.
         */
        public static GenbandSopiEvents parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GenbandSopiEvents().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Message with four string fields (username, password, serverUrl and useragent as fields 1 to
     * 4) and a bool, ignoreCertValidation, as field 5. It travels inside CreateClient at field 2.
     */
    public static final class GenbandSopiClientSettings extends MessageNano {
        /**
         * Shared empty-array cache.
         */
        private static volatile GenbandSopiClientSettings[] _emptyArray;
        /**
         * Field 5; false by default and always written.
         */
        public boolean ignoreCertValidation;
        public String password;
        public String serverUrl;
        public String useragent;
        public String username;

        /**
         * Lazy shared zero-length array.
         */
        public static GenbandSopiClientSettings[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GenbandSopiClientSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public GenbandSopiClientSettings() {
            clear();
        }

        /**
         * Sets every string to empty and the flag to false.
         */
        public GenbandSopiClientSettings clear() {
            this.username = "";
            this.password = "";
            this.serverUrl = "";
            this.useragent = "";
            this.ignoreCertValidation = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes all five fields in number order, whatever their values.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            codedOutputByteBufferNano.writeString(1, this.username);
            codedOutputByteBufferNano.writeString(2, this.password);
            codedOutputByteBufferNano.writeString(3, this.serverUrl);
            codedOutputByteBufferNano.writeString(4, this.useragent);
            codedOutputByteBufferNano.writeBool(5, this.ignoreCertValidation);
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * With every field at its default the size is 4 × 2 + 2 = 10 bytes; each string adds its
         * UTF-8 byte count and, past 127 bytes, extra length bytes.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.username) + CodedOutputByteBufferNano.computeStringSize(2, this.password) + CodedOutputByteBufferNano.computeStringSize(3, this.serverUrl) + CodedOutputByteBufferNano.computeStringSize(4, this.useragent) + CodedOutputByteBufferNano.computeBoolSize(5, this.ignoreCertValidation);
        }

        /**
         * Accepts the five fields in any order; the last occurrence of each wins.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public GenbandSopiClientSettings mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tag 10 is field 1.
                if (readTag == 10) {
                    this.username = codedInputByteBufferNano.readString();
                } else if (readTag == 18) {
                    this.password = codedInputByteBufferNano.readString();
                } else if (readTag == 26) {
                    this.serverUrl = codedInputByteBufferNano.readString();
                } else if (readTag == 34) {
                    this.useragent = codedInputByteBufferNano.readString();
                } else if (readTag != 40) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // readBool treats any nonzero varint as true.
                    this.ignoreCertValidation = codedInputByteBufferNano.readBool();
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static GenbandSopiClientSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GenbandSopiClientSettings(), data);
        }

        /**
         * Stream parse.
         */
        public static GenbandSopiClientSettings parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GenbandSopiClientSettings().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Contact record with twelve string fields, numbered 1 to 12 in the order clear() lists them,
     * and a bool, buddy, as field 13. It is nested in the add and update commands and repeated in
     * the address book and search events.
     */
    public static final class AddressBookEntry extends MessageNano {
        /**
         * Shared empty-array cache. Its array also serves as the initial value of the repeated
         * fields that hold AddressBookEntry objects.
         */
        private static volatile AddressBookEntry[] _emptyArray;
        /**
         * Field 13, the only non-string field; false by default.
         */
        public boolean buddy;
        public String business;
        public String email;
        public String fax;
        public String firstName;
        public String group;
        public String home;
        public String lastName;
        public String mobile;
        public String nickName;
        public String pager;
        public String photoURL;
        public String primaryContact;

        /**
         * Lazy shared zero-length array, used by clear() in the events that hold lists of entries.
         */
        public static AddressBookEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddressBookEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public AddressBookEntry() {
            clear();
        }

        /**
         * Empties all twelve strings and sets buddy to false.
         */
        public AddressBookEntry clear() {
            this.firstName = "";
            this.lastName = "";
            this.nickName = "";
            this.email = "";
            this.home = "";
            this.business = "";
            this.mobile = "";
            this.pager = "";
            this.fax = "";
            this.photoURL = "";
            this.primaryContact = "";
            this.group = "";
            this.buddy = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes all thirteen fields every time, in number order, so even an empty entry is 26
         * bytes.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            codedOutputByteBufferNano.writeString(1, this.firstName);
            codedOutputByteBufferNano.writeString(2, this.lastName);
            codedOutputByteBufferNano.writeString(3, this.nickName);
            codedOutputByteBufferNano.writeString(4, this.email);
            codedOutputByteBufferNano.writeString(5, this.home);
            codedOutputByteBufferNano.writeString(6, this.business);
            codedOutputByteBufferNano.writeString(7, this.mobile);
            codedOutputByteBufferNano.writeString(8, this.pager);
            codedOutputByteBufferNano.writeString(9, this.fax);
            codedOutputByteBufferNano.writeString(10, this.photoURL);
            codedOutputByteBufferNano.writeString(11, this.primaryContact);
            codedOutputByteBufferNano.writeString(12, this.group);
            codedOutputByteBufferNano.writeBool(13, this.buddy);
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * The defaults give 12 × 2 + 2 = 26 bytes; setting firstName to "Ann" raises it to 29.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.firstName) + CodedOutputByteBufferNano.computeStringSize(2, this.lastName) + CodedOutputByteBufferNano.computeStringSize(3, this.nickName) + CodedOutputByteBufferNano.computeStringSize(4, this.email) + CodedOutputByteBufferNano.computeStringSize(5, this.home) + CodedOutputByteBufferNano.computeStringSize(6, this.business) + CodedOutputByteBufferNano.computeStringSize(7, this.mobile) + CodedOutputByteBufferNano.computeStringSize(8, this.pager) + CodedOutputByteBufferNano.computeStringSize(9, this.fax) + CodedOutputByteBufferNano.computeStringSize(10, this.photoURL) + CodedOutputByteBufferNano.computeStringSize(11, this.primaryContact) + CodedOutputByteBufferNano.computeStringSize(12, this.group) + CodedOutputByteBufferNano.computeBoolSize(13, this.buddy);
        }

        /**
         * A switch over the thirteen known tags; the string tags are 8n + 2 for field n, and buddy
         * is 104.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public AddressBookEntry mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                switch (readTag) {
                    // End of input or limit.
                    case 0:
                        return this;
                    // Tag 10 is field 1.
                    case 10:
                        this.firstName = codedInputByteBufferNano.readString();
                        break;
                    // Tag 18 is field 2.
                    case 18:
                        this.lastName = codedInputByteBufferNano.readString();
                        break;
                    // Tag 26 is field 3.
                    case 26:
                        this.nickName = codedInputByteBufferNano.readString();
                        break;
                    // Tag 34 is field 4.
                    case 34:
                        this.email = codedInputByteBufferNano.readString();
                        break;
                    // Tag 42 is field 5.
                    case 42:
                        this.home = codedInputByteBufferNano.readString();
                        break;
                    // Tag 50 is field 6.
                    case 50:
                        this.business = codedInputByteBufferNano.readString();
                        break;
                    // Tag 58 is field 7.
                    case 58:
                        this.mobile = codedInputByteBufferNano.readString();
                        break;
                    // Tag 66 is field 8.
                    case 66:
                        this.pager = codedInputByteBufferNano.readString();
                        break;
                    // Tag 74 is field 9.
                    case 74:
                        this.fax = codedInputByteBufferNano.readString();
                        break;
                    // Tag 82 is field 10.
                    case 82:
                        this.photoURL = codedInputByteBufferNano.readString();
                        break;
                    // Tag 90 is field 11.
                    case 90:
                        this.primaryContact = codedInputByteBufferNano.readString();
                        break;
                    // Tag 98 is field 12.
                    case 98:
                        this.group = codedInputByteBufferNano.readString();
                        break;
                    // 104 is field 13 as a varint, that is 13 << 3 | 0.
                    case 104:
                        this.buddy = codedInputByteBufferNano.readBool();
                        break;
                    // Unknown fields are skipped; an end-group tag ends parsing.
                    default:
                        if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static AddressBookEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddressBookEntry(), data);
        }

        /**
         * Stream parse.
         */
        public static AddressBookEntry parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new AddressBookEntry().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Message with one string field, username, as field 1; it is the element type of the three
     * user-list events.
     */
    public static final class UsersEntry extends MessageNano {
        /**
         * Shared empty-array cache. Its array also seeds the user lists in those events.
         */
        private static volatile UsersEntry[] _emptyArray;
        public String username;

        /**
         * Lazy shared zero-length array.
         */
        public static UsersEntry[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UsersEntry[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public UsersEntry() {
            clear();
        }

        /**
         * Empties username and invalidates the cached size.
         */
        public UsersEntry clear() {
            this.username = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Always writes field 1, even for an empty name.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            codedOutputByteBufferNano.writeString(1, this.username);
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * An empty name gives 2 bytes; "bob" gives 5.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.username);
        }

        /**
         * Reads tag 10 and skips others.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public UsersEntry mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // Name from field 1.
                    this.username = codedInputByteBufferNano.readString();
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static UsersEntry parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UsersEntry(), data);
        }

        /**
         * Stream parse.
         */
        public static UsersEntry parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new UsersEntry().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event holding a list of AddressBookEntry records, each sent as its own field-1 record;
     * parsing appends to the list rather than replacing it.
     */
    public static final class AddressBookUpdatedEvent extends MessageNano {
        private static volatile AddressBookUpdatedEvent[] _emptyArray;
        /**
         * Starts as the shared zero-length array; null is also accepted and treated as empty by
         * every method here.
         */
        public AddressBookEntry[] addressEntries;

        /**
         * Lazy shared zero-length array.
         */
        public static AddressBookUpdatedEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddressBookUpdatedEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public AddressBookUpdatedEvent() {
            clear();
        }

        /**
         * Resets the list to the shared empty array, which is safe to share because it has no
         * slots.
         */
        public AddressBookUpdatedEvent clear() {
            this.addressEntries = AddressBookEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes one field-1 record per non-null element, in array order; null slots are skipped,
         * so they vanish on a round trip.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            AddressBookEntry[] entries = this.addressEntries;
            // A null or empty list writes nothing of its own.
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    // The field is re-read on each pass, but the loop only walks it in index
                    // order.
                    AddressBookEntry[] current = this.addressEntries;
                    if (i >= current.length) {
                        break;
                    }
                    AddressBookEntry addressBookEntry = current[i];
                    if (addressBookEntry != null) {
                        codedOutputByteBufferNano.writeMessage(1, addressBookEntry);
                    }
                    i++;
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * The sum of the framed size of each non-null element, mirroring writeTo; two default
         * entries give 2 × (1 + 1 + 26) = 56 bytes.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            AddressBookEntry[] entries = this.addressEntries;
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    AddressBookEntry[] current = this.addressEntries;
                    if (i >= current.length) {
                        break;
                    }
                    AddressBookEntry addressBookEntry = current[i];
                    if (addressBookEntry != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, addressBookEntry);
                    }
                    i++;
                }
            }
            return computeSerializedSize;
        }

        /**
         * Reads until tag 0; each run of consecutive field-1 records is appended in one step.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public AddressBookUpdatedEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // Counts how many field-1 records follow in a row, starting with the one whose
                    // tag was just read, then returns the input to where it was; the count is at
                    // least 1.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    AddressBookEntry[] entries = this.addressEntries;
                    // A null list counts as length 0.
                    int length = entries == null ? 0 : entries.length;
                    // The new array holds the old entries plus the run; for example, 2 existing
                    // and 3 new make 5.
                    AddressBookEntry[] merged = new AddressBookEntry[length + repeatedFieldArrayLength];
                    if (length != 0) {
                        System.arraycopy(entries, 0, merged, 0, length);
                    }
                    // Fills every slot but the last; with old length 2 and merged length 5, this
                    // loop reads slots 2 and 3, and slot 4 is read after it.
                    while (length < merged.length - 1) {
                        merged[length] = new AddressBookEntry();
                        codedInputByteBufferNano.readMessage(merged[length]);
                        // Consumes the next tag, which the count guarantees is 10 again; its value
                        // is not needed.
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    // The final element is read without consuming the tag that follows, so the
                    // outer loop's readTag sees it.
                    merged[length] = new AddressBookEntry();
                    codedInputByteBufferNano.readMessage(merged[length]);
                    // The field is replaced only after every read succeeded; if a read throws, the
                    // previous array is kept.
                    this.addressEntries = merged;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static AddressBookUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddressBookUpdatedEvent(), data);
        }

        /**
         * Stream parse.
         */
        public static AddressBookUpdatedEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new AddressBookUpdatedEvent().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event holding a list of group name strings, each sent as its own field-1 record.
     */
    public static final class AddressBookGroupsUpdatedEvent extends MessageNano {
        private static volatile AddressBookGroupsUpdatedEvent[] _emptyArray;
        /**
         * Starts as the library's shared empty string array; null is treated as empty.
         */
        public String[] groups;

        /**
         * Lazy shared zero-length array.
         */
        public static AddressBookGroupsUpdatedEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AddressBookGroupsUpdatedEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public AddressBookGroupsUpdatedEvent() {
            clear();
        }

        /**
         * Resets the list to the shared empty string array.
         */
        public AddressBookGroupsUpdatedEvent clear() {
            this.groups = WireFormatNano.EMPTY_STRING_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-null name as a tag-10 string; null slots are dropped.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            String[] groupNames = this.groups;
            // Nothing is written for a null or empty list.
            if (groupNames != null && groupNames.length > 0) {
                int i = 0;
                while (true) {
                    String[] current = this.groups;
                    if (i >= current.length) {
                        break;
                    }
                    String str = current[i];
                    if (str != null) {
                        codedOutputByteBufferNano.writeString(1, str);
                    }
                    i++;
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * Sizes the list without computing each tag separately. For {"A", null, "BC"}, dataSize is
         * 2 + 3 = 5 and count is 2, giving 7 bytes plus the base.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            String[] groupNames = this.groups;
            // A null or empty list adds nothing.
            if (groupNames == null || groupNames.length <= 0) {
                return computeSerializedSize;
            }
            int i = 0;
            int dataSize = 0;
            int count = 0;
            while (true) {
                String[] current = this.groups;
                if (i >= current.length) {
                    // one tag byte per non-null element
                    return computeSerializedSize + dataSize + (count * 1);
                }
                String str = current[i];
                if (str != null) {
                    count++;
                    // computeStringSizeNoTag counts the length varint and the UTF-8 bytes, but not
                    // the tag.
                    dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(str);
                }
                i++;
            }
        }

        /**
         * Reads until tag 0, appending each run of field-1 strings.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public AddressBookGroupsUpdatedEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // The number of consecutive tag-10 records starting here, at least 1; the
                    // input position is restored after counting.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    String[] groupNames = this.groups;
                    // A null list counts as length 0.
                    int length = groupNames == null ? 0 : groupNames.length;
                    // Old names are kept and new ones are appended after them.
                    String[] merged = new String[length + repeatedFieldArrayLength];
                    if (length != 0) {
                        System.arraycopy(groupNames, 0, merged, 0, length);
                    }
                    // Reads all but the last new name, each followed by reading the next tag,
                    // which the count says is 10.
                    while (length < merged.length - 1) {
                        merged[length] = codedInputByteBufferNano.readString();
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    // The last name is read without reading past it, leaving the next tag for the
                    // outer loop.
                    merged[length] = codedInputByteBufferNano.readString();
                    // The list is swapped in only after all reads succeed.
                    this.groups = merged;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static AddressBookGroupsUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AddressBookGroupsUpdatedEvent(), data);
        }

        /**
         * Stream parse.
         */
        public static AddressBookGroupsUpdatedEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new AddressBookGroupsUpdatedEvent().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event holding a list of AddressBookEntry search results as repeated field 1; the field name
     * is singular but holds an array.
     */
    public static final class SearchGlobalAddressBookResultEvent extends MessageNano {
        private static volatile SearchGlobalAddressBookResultEvent[] _emptyArray;
        /**
         * Starts as the shared empty entry array; null counts as empty.
         */
        public AddressBookEntry[] addressBookEntry;

        /**
         * Lazy shared zero-length array.
         */
        public static SearchGlobalAddressBookResultEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchGlobalAddressBookResultEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public SearchGlobalAddressBookResultEvent() {
            clear();
        }

        /**
         * Resets the list to the shared empty array.
         */
        public SearchGlobalAddressBookResultEvent clear() {
            this.addressBookEntry = AddressBookEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * One framed field-1 record per non-null entry, in order.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            AddressBookEntry[] entries = this.addressBookEntry;
            // A null or empty list writes nothing.
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    AddressBookEntry[] current = this.addressBookEntry;
                    if (i >= current.length) {
                        break;
                    }
                    AddressBookEntry addressBookEntry = current[i];
                    if (addressBookEntry != null) {
                        codedOutputByteBufferNano.writeMessage(1, addressBookEntry);
                    }
                    i++;
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * The sum of framed element sizes; it must match writeTo.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            AddressBookEntry[] entries = this.addressBookEntry;
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    AddressBookEntry[] current = this.addressBookEntry;
                    if (i >= current.length) {
                        break;
                    }
                    AddressBookEntry addressBookEntry = current[i];
                    if (addressBookEntry != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, addressBookEntry);
                    }
                    i++;
                }
            }
            return computeSerializedSize;
        }

        /**
         * Reads until tag 0; runs of field-1 records are appended.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public SearchGlobalAddressBookResultEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // Counts the run of tag-10 records, at least 1, and rewinds.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    AddressBookEntry[] entries = this.addressBookEntry;
                    // Null is treated as 0 existing entries.
                    int length = entries == null ? 0 : entries.length;
                    // Existing entries first, then room for the new run.
                    AddressBookEntry[] merged = new AddressBookEntry[length + repeatedFieldArrayLength];
                    if (length != 0) {
                        System.arraycopy(entries, 0, merged, 0, length);
                    }
                    // Reads every new entry but the last, consuming the repeated tag after each.
                    while (length < merged.length - 1) {
                        merged[length] = new AddressBookEntry();
                        codedInputByteBufferNano.readMessage(merged[length]);
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    // The last entry is read without consuming the following tag.
                    merged[length] = new AddressBookEntry();
                    codedInputByteBufferNano.readMessage(merged[length]);
                    // Assigned only after the whole run was parsed.
                    this.addressBookEntry = merged;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static SearchGlobalAddressBookResultEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchGlobalAddressBookResultEvent(), data);
        }

        /**
         * Stream parse.
         */
        public static SearchGlobalAddressBookResultEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new SearchGlobalAddressBookResultEvent().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event holding a list of UsersEntry records for politely blocked users, as repeated field 1.
     */
    public static final class GetPoliteBlockedUsersEvent extends MessageNano {
        private static volatile GetPoliteBlockedUsersEvent[] _emptyArray;
        /**
         * Starts as the shared empty UsersEntry array; null counts as empty.
         */
        public UsersEntry[] politeBlockedUsersEntry;

        /**
         * Lazy shared zero-length array.
         */
        public static GetPoliteBlockedUsersEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetPoliteBlockedUsersEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public GetPoliteBlockedUsersEvent() {
            clear();
        }

        /**
         * Resets the list to the shared empty array.
         */
        public GetPoliteBlockedUsersEvent clear() {
            this.politeBlockedUsersEntry = UsersEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * One framed field-1 record per non-null user; a user named "bob" takes 1 + 1 + 5 = 7
         * bytes.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            UsersEntry[] entries = this.politeBlockedUsersEntry;
            // A null or empty list writes nothing.
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    UsersEntry[] current = this.politeBlockedUsersEntry;
                    if (i >= current.length) {
                        break;
                    }
                    UsersEntry usersEntry = current[i];
                    if (usersEntry != null) {
                        codedOutputByteBufferNano.writeMessage(1, usersEntry);
                    }
                    i++;
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * Mirrors writeTo by summing framed sizes of non-null users.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            UsersEntry[] entries = this.politeBlockedUsersEntry;
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    UsersEntry[] current = this.politeBlockedUsersEntry;
                    if (i >= current.length) {
                        break;
                    }
                    UsersEntry usersEntry = current[i];
                    if (usersEntry != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, usersEntry);
                    }
                    i++;
                }
            }
            return computeSerializedSize;
        }

        /**
         * Reads until tag 0, appending each run of users.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public GetPoliteBlockedUsersEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // Counts the run of tag-10 records and rewinds, so the count is at least 1.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    UsersEntry[] entries = this.politeBlockedUsersEntry;
                    // Null counts as an empty list.
                    int length = entries == null ? 0 : entries.length;
                    // Old users are kept, with the run appended after them.
                    UsersEntry[] merged = new UsersEntry[length + repeatedFieldArrayLength];
                    if (length != 0) {
                        System.arraycopy(entries, 0, merged, 0, length);
                    }
                    // Each new user except the last is followed by reading the next tag 10.
                    while (length < merged.length - 1) {
                        merged[length] = new UsersEntry();
                        codedInputByteBufferNano.readMessage(merged[length]);
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    // The last user leaves the next tag for the outer loop.
                    merged[length] = new UsersEntry();
                    codedInputByteBufferNano.readMessage(merged[length]);
                    // Swapped in after all reads succeed.
                    this.politeBlockedUsersEntry = merged;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static GetPoliteBlockedUsersEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetPoliteBlockedUsersEvent(), data);
        }

        /**
         * Stream parse.
         */
        public static GetPoliteBlockedUsersEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GetPoliteBlockedUsersEvent().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event holding a list of UsersEntry records for banned users, as repeated field 1; its layout
     * matches the polite-blocked event.
     */
    public static final class GetBannedUsersEvent extends MessageNano {
        private static volatile GetBannedUsersEvent[] _emptyArray;
        /**
         * Starts as the shared empty array; null counts as empty.
         */
        public UsersEntry[] bannedUsersEntry;

        /**
         * Lazy shared zero-length array.
         */
        public static GetBannedUsersEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetBannedUsersEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public GetBannedUsersEvent() {
            clear();
        }

        /**
         * Resets the list to the shared empty array.
         */
        public GetBannedUsersEvent clear() {
            this.bannedUsersEntry = UsersEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * One field-1 record per non-null user; null slots are skipped.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            UsersEntry[] entries = this.bannedUsersEntry;
            // A null or empty list writes nothing.
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    UsersEntry[] current = this.bannedUsersEntry;
                    if (i >= current.length) {
                        break;
                    }
                    UsersEntry usersEntry = current[i];
                    if (usersEntry != null) {
                        codedOutputByteBufferNano.writeMessage(1, usersEntry);
                    }
                    i++;
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * The sum of framed user sizes, matching writeTo.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            UsersEntry[] entries = this.bannedUsersEntry;
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    UsersEntry[] current = this.bannedUsersEntry;
                    if (i >= current.length) {
                        break;
                    }
                    UsersEntry usersEntry = current[i];
                    if (usersEntry != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, usersEntry);
                    }
                    i++;
                }
            }
            return computeSerializedSize;
        }

        /**
         * Appends each run of field-1 users until tag 0.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public GetBannedUsersEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // Counts the run, at least 1, and restores the position.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    UsersEntry[] entries = this.bannedUsersEntry;
                    // Null counts as 0.
                    int length = entries == null ? 0 : entries.length;
                    // Room for old plus new users.
                    UsersEntry[] merged = new UsersEntry[length + repeatedFieldArrayLength];
                    if (length != 0) {
                        System.arraycopy(entries, 0, merged, 0, length);
                    }
                    // Reads all but the last user, consuming the repeated tag after each.
                    while (length < merged.length - 1) {
                        merged[length] = new UsersEntry();
                        codedInputByteBufferNano.readMessage(merged[length]);
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    // The last user is read without consuming the next tag.
                    merged[length] = new UsersEntry();
                    codedInputByteBufferNano.readMessage(merged[length]);
                    // Assigned only after the whole run parsed.
                    this.bannedUsersEntry = merged;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static GetBannedUsersEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetBannedUsersEvent(), data);
        }

        /**
         * Stream parse.
         */
        public static GetBannedUsersEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GetBannedUsersEvent().mergeFrom(codedInputByteBufferNano);
        }
    }

    /**
     * Event holding a list of UsersEntry records for authorized users, as repeated field 1; its
     * layout matches the other two user-list events.
     */
    public static final class GetAuthorizedUsersEvent extends MessageNano {
        private static volatile GetAuthorizedUsersEvent[] _emptyArray;
        /**
         * Starts as the shared empty array; null counts as empty.
         */
        public UsersEntry[] authorizedUsersEntry;

        /**
         * Lazy shared zero-length array.
         */
        public static GetAuthorizedUsersEvent[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAuthorizedUsersEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Defaults via clear().
         */
        public GetAuthorizedUsersEvent() {
            clear();
        }

        /**
         * Resets the list to the shared empty array.
         */
        public GetAuthorizedUsersEvent clear() {
            this.authorizedUsersEntry = UsersEntry.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * One framed field-1 record per non-null user.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            UsersEntry[] entries = this.authorizedUsersEntry;
            // A null or empty list writes nothing.
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    UsersEntry[] current = this.authorizedUsersEntry;
                    if (i >= current.length) {
                        break;
                    }
                    UsersEntry usersEntry = current[i];
                    if (usersEntry != null) {
                        codedOutputByteBufferNano.writeMessage(1, usersEntry);
                    }
                    i++;
                }
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * The sum of framed sizes of non-null users, matching writeTo.
         */
        @Override // com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            int computeSerializedSize = super.computeSerializedSize();
            UsersEntry[] entries = this.authorizedUsersEntry;
            if (entries != null && entries.length > 0) {
                int i = 0;
                while (true) {
                    UsersEntry[] current = this.authorizedUsersEntry;
                    if (i >= current.length) {
                        break;
                    }
                    UsersEntry usersEntry = current[i];
                    if (usersEntry != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, usersEntry);
                    }
                    i++;
                }
            }
            return computeSerializedSize;
        }

        /**
         * Appends runs of field-1 users until tag 0.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public GetAuthorizedUsersEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                // Tags other than 10 are skipped.
                if (readTag != 10) {
                    if (!WireFormatNano.parseUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                } else {
                    // Counts the run of tag-10 records and rewinds; the count is at least 1.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    UsersEntry[] entries = this.authorizedUsersEntry;
                    // Null counts as 0 existing users.
                    int length = entries == null ? 0 : entries.length;
                    // With 1 existing user and a run of 2, the new array has 3 slots.
                    UsersEntry[] merged = new UsersEntry[length + repeatedFieldArrayLength];
                    if (length != 0) {
                        System.arraycopy(entries, 0, merged, 0, length);
                    }
                    // Fills all but the last new slot, consuming the repeated tag after each.
                    while (length < merged.length - 1) {
                        merged[length] = new UsersEntry();
                        codedInputByteBufferNano.readMessage(merged[length]);
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    // The last slot is read without consuming the following tag.
                    merged[length] = new UsersEntry();
                    codedInputByteBufferNano.readMessage(merged[length]);
                    // The new list replaces the old only after all reads succeed.
                    this.authorizedUsersEntry = merged;
                }
            }
        }

        /**
         * Byte-array parse.
         */
        public static GetAuthorizedUsersEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetAuthorizedUsersEvent(), data);
        }

        /**
         * Stream parse.
         */
        public static GetAuthorizedUsersEvent parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new GetAuthorizedUsersEvent().mergeFrom(codedInputByteBufferNano);
        }
    }
}
