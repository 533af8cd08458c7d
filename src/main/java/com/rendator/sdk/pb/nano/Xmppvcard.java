/*
 * Defines the protobuf nano messages for vCard work over XMPP. A request envelope carries phone
 * and account handles plus operation sub-messages, and a detail message holds the card contents.
 * An events envelope reports fetched cards, operation results and errors, together with the
 * handles a receiver needs to route them. Every message keeps public fields, resets them in
 * clear(), and serializes through a matched writeTo and computeSerializedSize pair that skips
 * default values. mergeFrom loops over wire tags, creating nested messages on demand and appending
 * repeated entries, while the static parseFrom helpers always start from a fresh instance.
 * XmppVCardDetail appears both in the store request and in the fetched event, so changing it
 * affects both directions.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Xmppvcard module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Xmppvcard {
    /**
     * Request envelope: the two handles pick the phone and account, and each non-null operation
     * field adds one embedded message. Nothing in this class limits the envelope to a single
     * operation, so every non-null operation is written and every one found on the wire is parsed.
     */
    public static final class XmppVCardApi extends MessageNano {
        /**
         * Zero is the default and is never written, so a receiver cannot tell a handle of 0 from a
         * handle that was never set.
         */
        public int phoneHandle;
        public int accountHandle;
        /**
         * Null means the operation is absent; writeTo, computeSerializedSize and the constructor
         * all treat null as "not present".
         */
        public XmppVCardApi.Create create;
        public XmppVCardApi.FetchVCard fetchVCard;
        public XmppVCardApi.StoreVCard storeVCard;
        public XmppVCardApi.CancelVCardOperations cancelVCardOperations;

        /**
         * Calling clear() here puts every field at its default before first use, so a fresh
         * instance serializes to zero bytes.
         */
        public XmppVCardApi() {
            clear();
        }

        /**
         * Returns this so it can be chained, as in new XmppVCardApi().clear().mergeFrom(in).
         * Because mergeFrom merges rather than replaces, clear() is what makes a reused instance
         * behave like a new one.
         */
        public XmppVCardApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            create = null;
            fetchVCard = null;
            storeVCard = null;
            cancelVCardOperations = null;
            // -1 marks the memoized size kept by MessageNano as not yet computed, so a later size
            // query recomputes it instead of returning a value from before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order, each only when it differs from its
         * default. The conditions and field numbers must match computeSerializedSize exactly,
         * because an enclosing message writes that size as the length prefix of this one, and a
         * mismatch would corrupt everything after it.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                // writeInt32 emits tag 8 (field 1 shifted left by 3, varint wire type 0) and then
                // the value. A negative handle is sign-extended and takes ten bytes, whereas 5
                // takes one.
                output.writeInt32(1, phoneHandle);
            }
            if (accountHandle != 0) {
                output.writeInt32(2, accountHandle);
            }
            if (create != null) {
                // writeMessage writes tag 26 (field 3, length-delimited wire type 2), the nested
                // size, and then Create's own fields, so Create.writeTo runs inside this call.
                output.writeMessage(3, create);
            }
            if (fetchVCard != null) {
                output.writeMessage(4, fetchVCard);
            }
            if (storeVCard != null) {
                output.writeMessage(5, storeVCard);
            }
            if (cancelVCardOperations != null) {
                output.writeMessage(6, cancelVCardOperations);
            }
            super.writeTo(output);
        }

        /**
         * Sums the encoded size of each field under the same conditions writeTo uses. For example,
         * phoneHandle 5 alone gives 2 bytes (a one-byte tag and a one-byte varint), and an empty
         * Create adds another 2 bytes (tag 26 and a zero length).
         */
        @Override
        protected int computeSerializedSize() {
            // Starting from the base size keeps whatever the superclass counts, so this total
            // stays consistent with super.writeTo.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            }
            if (create != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, create);
            }
            if (fetchVCard != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, fetchVCard);
            }
            if (storeVCard != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, storeVCard);
            }
            if (cancelVCardOperations != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, cancelVCardOperations);
            }
            return size;
        }

        /**
         * Reads tags until the input or the current length limit ends. It dispatches on the full
         * tag rather than the field number, so a known field that arrives with an unexpected wire
         * type falls to default and is skipped, not misread. Scalars are overwritten and embedded
         * messages are merged into any instance already present.
         */
        @Override
        public XmppVCardApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer or at the limit set for an
                    // embedded message, which ends this message's parse.
                    case 0:
                        return this;
                    default: {
                        // No field here keeps unknown data, so a skipped field is lost when the
                        // message is written again. A false result, which the skip helper gives
                        // for an end-group tag, also ends the parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Tag 8 is field 1 as a varint; a repeated occurrence overwrites, so the
                        // last phoneHandle on the wire wins.
                        phoneHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        accountHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // The sub-message is created only when still null, so a second field 3 on
                        // the wire merges into the first instead of replacing it.
                        if (create == null) {
                            create = new XmppVCardApi.Create();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, and calls Create.mergeFrom, whose tag 0 marks the end of this
                        // limit.
                        input.readMessage(create);
                        break;
                    }
                    case 34: {
                        if (fetchVCard == null) {
                            fetchVCard = new XmppVCardApi.FetchVCard();
                        }
                        input.readMessage(fetchVCard);
                        break;
                    }
                    case 42: {
                        if (storeVCard == null) {
                            storeVCard = new XmppVCardApi.StoreVCard();
                        }
                        input.readMessage(storeVCard);
                        break;
                    }
                    case 50: {
                        if (cancelVCardOperations == null) {
                            cancelVCardOperations = new XmppVCardApi.CancelVCardOperations();
                        }
                        input.readMessage(cancelVCardOperations);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new instance. Malformed input, such as a length
         * prefix that runs past the end of the array, is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static XmppVCardApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppVCardApi(), data);
        }

        /**
         * Reads from a stream that is positioned at the start of the message and continues until
         * it ends or reaches its current limit; the caller keeps ownership of the stream.
         */
        public static XmppVCardApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppVCardApi().mergeFrom(input);
        }

        /**
         * Operation that carries one account handle. With a handle of 0 it encodes to zero bytes,
         * yet its presence still shows in the envelope, because the envelope writes any non-null
         * reference.
         */
        public static final class Create extends MessageNano {
            public int xmppAccountHandle;

            public Create() {
                clear();
            }

            public Create clear() {
                // Resetting to 0 means a reused Create drops the handle entirely from output until
                // a nonzero value is set.
                xmppAccountHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle as tag 8 only when it is nonzero; an instance with the default
             * writes nothing of its own.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppAccountHandle != 0) {
                    output.writeInt32(1, xmppAccountHandle);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo: 0 bytes for the default handle, and for example 2 bytes for handle
             * 1.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppAccountHandle);
                }
                return size;
            }

            /**
             * Keeps only field 1 read as a varint; any other tag, including field 1 sent as
             * another wire type, is skipped.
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
                        case 8: {
                            xmppAccountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a standalone Create from bytes, which is useful outside an envelope.
             */
            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Asks for the card of one jid on a given vCard handle. jid must never be null: both
         * writeTo and computeSerializedSize call jid.equals, so assigning null makes serialization
         * throw NullPointerException.
         */
        public static final class FetchVCard extends MessageNano {
            public int xmppVCardHandle;
            public String jid;

            public FetchVCard() {
                clear();
            }

            public FetchVCard clear() {
                xmppVCardHandle = 0;
                // Resetting jid to the non-null default is what allows the serialization methods
                // to call equals on it without a null check.
                jid = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle and then the jid, in field-number order, skipping each one that is
             * at its default.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppVCardHandle != 0) {
                    output.writeInt32(1, xmppVCardHandle);
                }
                if (!jid.equals("")) {
                    // writeString encodes the text as UTF-8 after tag 18 (field 2,
                    // length-delimited) and a varint byte count.
                    output.writeString(2, jid);
                }
                super.writeTo(output);
            }

            /**
             * The string cost is one tag byte, the length varint and the UTF-8 byte count; for
             * example a 12-character ASCII jid costs 1 + 1 + 12 = 14 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppVCardHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppVCardHandle);
                }
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, jid);
                }
                return size;
            }

            /**
             * Reads the handle from tag 8 and the jid from tag 18, and skips everything else.
             */
            @Override
            public FetchVCard mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppVCardHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // readString decodes UTF-8 and replaces any earlier value, so the last
                            // jid on the wire wins.
                            jid = input.readString();
                            break;
                        }
                    }
                }
            }

            public static FetchVCard parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FetchVCard(), data);
            }

            public static FetchVCard parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new FetchVCard().mergeFrom(input);
            }
        }

        /**
         * Pairs a vCard handle with the card contents to store. The card has the same
         * XmppVCardDetail type that VCardFetchedEvent carries, so a fetched detail object can be
         * assigned here directly.
         */
        public static final class StoreVCard extends MessageNano {
            public int xmppVCardHandle;
            /**
             * Null leaves out field 2; a non-null but cleared detail still writes field 2 with
             * length 0.
             */
            public XmppVCardDetail vcard;

            public StoreVCard() {
                clear();
            }

            public StoreVCard clear() {
                xmppVCardHandle = 0;
                vcard = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the handle and then the whole detail tree, including its telephone and email
             * lists, as one length-delimited field.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppVCardHandle != 0) {
                    output.writeInt32(1, xmppVCardHandle);
                }
                if (vcard != null) {
                    output.writeMessage(2, vcard);
                }
                super.writeTo(output);
            }

            /**
             * The detail's size is computed recursively through its own computeSerializedSize, so
             * a large photo dominates this total.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppVCardHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppVCardHandle);
                }
                if (vcard != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, vcard);
                }
                return size;
            }

            /**
             * Tag 18 carries the detail; tag 8 carries the handle.
             */
            @Override
            public StoreVCard mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppVCardHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Reusing an existing detail means that parsing into a StoreVCard
                            // which already has one appends telephones and emails instead of
                            // replacing them.
                            if (vcard == null) {
                                vcard = new XmppVCardDetail();
                            }
                            input.readMessage(vcard);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a standalone StoreVCard from bytes into a fresh instance, so there is no
             * leftover detail to merge into.
             */
            public static StoreVCard parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StoreVCard(), data);
            }

            public static StoreVCard parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StoreVCard().mergeFrom(input);
            }
        }

        /**
         * Cancel request that names only the vCard handle whose pending operations are to be
         * cancelled; a handle of 0 sends an empty body.
         */
        public static final class CancelVCardOperations extends MessageNano {
            public int xmppVCardHandle;

            public CancelVCardOperations() {
                clear();
            }

            public CancelVCardOperations clear() {
                xmppVCardHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes only the handle as tag 8, and only when it is nonzero.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppVCardHandle != 0) {
                    output.writeInt32(1, xmppVCardHandle);
                }
                super.writeTo(output);
            }

            /**
             * Size is 0 for the default handle, otherwise one tag byte plus the varint length of
             * the handle.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppVCardHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppVCardHandle);
                }
                return size;
            }

            /**
             * Keeps tag 8 and skips every other field until the end of the message.
             */
            @Override
            public CancelVCardOperations mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppVCardHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Static helper that starts from a fresh instance, so nothing from an earlier parse
             * carries over.
             */
            public static CancelVCardOperations parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CancelVCardOperations(), data);
            }

            public static CancelVCardOperations parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CancelVCardOperations().mergeFrom(input);
            }
        }
    }

    /**
     * Result message with no fields. writeTo and computeSerializedSize come from MessageNano and
     * contribute no fields of its own, and mergeFrom discards whatever arrives.
     */
    public static final class XmppVCardResult extends MessageNano {
        public XmppVCardResult() {
            clear();
        }

        /**
         * Only the cached size needs resetting, because there are no fields.
         */
        public XmppVCardResult clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Skips every field until the end of the input, so content from a richer sender is
         * accepted and ignored rather than rejected.
         */
        @Override
        public XmppVCardResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        /**
         * Parsing still validates the wire structure even though nothing is kept, so malformed
         * bytes still raise InvalidProtocolBufferNanoException.
         */
        public static XmppVCardResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppVCardResult(), data);
        }

        public static XmppVCardResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppVCardResult().mergeFrom(input);
        }
    }

    /**
     * Card contents. String fields must never be null because serialization calls equals on them.
     * The two arrays may be null or hold null slots, which writeTo and computeSerializedSize both
     * skip in the same way.
     */
    public static final class XmppVCardDetail extends MessageNano {
        /**
         * The formatted display name, field 1; it is omitted from output when at its default.
         */
        public String formattedname;
        public XmppVCardDetail.Name name;
        public XmppVCardDetail.Organization organization;
        public String url;
        public XmppVCardDetail.Photo photo;
        /**
         * Each element becomes its own field 6 entry, and the array order is kept on both write
         * and read.
         */
        public XmppVCardDetail.Telephone[] telephoneList;
        public XmppVCardDetail.Email[] emailList;
        /**
         * cpCollab and cpsoftphone are plain strings in fields 8 and 9; no format is checked here.
         */
        public String cpCollab;
        public String cpsoftphone;

        public XmppVCardDetail() {
            clear();
        }

        /**
         * clear() restores non-null strings and empty arrays, which the unguarded equals calls in
         * writeTo depend on.
         */
        public XmppVCardDetail clear() {
            formattedname = "";
            name = null;
            organization = null;
            url = "";
            photo = null;
            // Assigns a shared zero-length array instead of allocating one per message; a
            // zero-length array has no slots to change, so sharing it costs nothing.
            telephoneList = XmppVCardDetail.Telephone.emptyArray();
            emailList = XmppVCardDetail.Email.emptyArray();
            cpCollab = "";
            cpsoftphone = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 9 in order. Every non-null list entry is emitted as its own embedded
         * message, with no packed or combined form.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!formattedname.equals("")) {
                output.writeString(1, formattedname);
            }
            if (name != null) {
                output.writeMessage(2, name);
            }
            if (organization != null) {
                output.writeMessage(3, organization);
            }
            if (!url.equals("")) {
                output.writeString(4, url);
            }
            if (photo != null) {
                output.writeMessage(5, photo);
            }
            // The null and length checks let both null and empty lists write nothing. Null slots
            // are dropped, so writing [a, null, b] reads back as [a, b].
            if (telephoneList != null && telephoneList.length > 0) {
                for (int i = 0; i < telephoneList.length; i++) {
                    XmppVCardDetail.Telephone element = telephoneList[i];
                    if (element != null) {
                        output.writeMessage(6, element);
                    }
                }
            }
            if (emailList != null && emailList.length > 0) {
                for (int i = 0; i < emailList.length; i++) {
                    XmppVCardDetail.Email element = emailList[i];
                    // Each email is written under tag 58 (field 7, length-delimited); as with
                    // telephones, null slots are skipped.
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            if (!cpCollab.equals("")) {
                output.writeString(8, cpCollab);
            }
            if (!cpsoftphone.equals("")) {
                output.writeString(9, cpsoftphone);
            }
            super.writeTo(output);
        }

        /**
         * Adds the sizes of each present field; the repeated lists contribute one tag, one length
         * and one body per non-null element.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!formattedname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, formattedname);
            }
            if (name != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, name);
            }
            if (organization != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, organization);
            }
            if (!url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, url);
            }
            if (photo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, photo);
            }
            // This loop must skip null entries exactly as writeTo does, or the length prefix would
            // count bytes that are never written.
            if (telephoneList != null && telephoneList.length > 0) {
                for (int i = 0; i < telephoneList.length; i++) {
                    XmppVCardDetail.Telephone element = telephoneList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                    }
                }
            }
            if (emailList != null && emailList.length > 0) {
                for (int i = 0; i < emailList.length; i++) {
                    XmppVCardDetail.Email element = emailList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                    }
                }
            }
            if (!cpCollab.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, cpCollab);
            }
            if (!cpsoftphone.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, cpsoftphone);
            }
            return size;
        }

        /**
         * Scalars and strings are replaced, embedded name, organization and photo are merged, and
         * the telephone and email lists are appended to.
         */
        @Override
        public XmppVCardDetail mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1 with wire type 2, so formattedname holds the last
                        // occurrence.
                        formattedname = input.readString();
                        break;
                    }
                    case 18: {
                        // A second field 2 merges into the same Name, so the family part of one
                        // occurrence and the given part of another can combine.
                        if (name == null) {
                            name = new XmppVCardDetail.Name();
                        }
                        input.readMessage(name);
                        break;
                    }
                    case 26: {
                        if (organization == null) {
                            organization = new XmppVCardDetail.Organization();
                        }
                        input.readMessage(organization);
                        break;
                    }
                    case 34: {
                        // Tag 34 is field 4; url is replaced each time it appears.
                        url = input.readString();
                        break;
                    }
                    case 42: {
                        if (photo == null) {
                            photo = new XmppVCardDetail.Photo();
                        }
                        input.readMessage(photo);
                        break;
                    }
                    case 50: {
                        // getRepeatedFieldArrayLength counts this tag plus the run of identical
                        // tags that directly follow it, then rewinds, so one allocation covers the
                        // whole run. For example, three consecutive tag-50 entries give
                        // arrayLength 3.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        // Existing entries are kept and the new ones are appended: an instance
                        // with 2 telephones that reads a run of 3 ends with 5.
                        int i = telephoneList == null ? 0 : telephoneList.length;
                        XmppVCardDetail.Telephone[] newArray = new XmppVCardDetail.Telephone[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(telephoneList, 0, newArray, 0, i);
                        }
                        // Every entry except the last reads its message and then consumes the next
                        // tag, which the count already showed to be 50. With 2 existing entries
                        // and 3 new ones, this runs for i = 2 and i = 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppVCardDetail.Telephone();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last entry in the run is read without consuming the following tag,
                        // because the outer loop's readTag must see that tag. Reading it here
                        // would silently skip the next field.
                        newArray[i] = new XmppVCardDetail.Telephone();
                        input.readMessage(newArray[i]);
                        // The array is swapped in only after the whole run is read, so a failure
                        // partway through leaves the old list reference in place.
                        telephoneList = newArray;
                        break;
                    }
                    case 58: {
                        // Same append logic as telephones, for tag 58 (field 7, length-delimited):
                        // 1 existing email plus a run of 2 gives 3.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        int i = emailList == null ? 0 : emailList.length;
                        XmppVCardDetail.Email[] newArray = new XmppVCardDetail.Email[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(emailList, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppVCardDetail.Email();
                            input.readMessage(newArray[i]);
                            // Consumes the tag between consecutive email entries; the count
                            // guarantees that it is 58.
                            input.readTag();
                        }
                        newArray[i] = new XmppVCardDetail.Email();
                        // Leaves the tag that follows the run for the outer loop.
                        input.readMessage(newArray[i]);
                        emailList = newArray;
                        break;
                    }
                    case 66: {
                        // Tag 66 is field 8 and tag 74 is field 9; both are strings in which the
                        // last value wins.
                        cpCollab = input.readString();
                        break;
                    }
                    case 74: {
                        cpsoftphone = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a detail on its own, for example when it is stored apart from its envelope.
         */
        public static XmppVCardDetail parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppVCardDetail(), data);
        }

        public static XmppVCardDetail parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppVCardDetail().mergeFrom(input);
        }

        /**
         * Family and given names as separate strings. An instance with both at their defaults
         * encodes to zero bytes but still appears in the parent as an empty field 2.
         */
        public static final class Name extends MessageNano {
            public String family;
            public String given;

            public Name() {
                clear();
            }

            /**
             * Neither name may be left null afterwards, since writeTo calls equals on both.
             */
            public Name clear() {
                family = "";
                given = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Writes family as field 1 and given as field 2, skipping defaults.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!family.equals("")) {
                    output.writeString(1, family);
                }
                if (!given.equals("")) {
                    output.writeString(2, given);
                }
                super.writeTo(output);
            }

            /**
             * Matches writeTo field for field; for example family "Li" alone costs 1 + 1 + 2 = 4
             * bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!family.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, family);
                }
                if (!given.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, given);
                }
                return size;
            }

            /**
             * Tags 10 and 18 are fields 1 and 2 as length-delimited strings; a repeat replaces the
             * earlier value.
             */
            @Override
            public Name mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            family = input.readString();
                            break;
                        }
                        case 18: {
                            given = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Name parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Name(), data);
            }

            public static Name parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Name().mergeFrom(input);
            }
        }

        /**
         * Holds only the organization name, field 1; a cleared instance writes no bytes of its
         * own.
         */
        public static final class Organization extends MessageNano {
            public String name;

            public Organization() {
                clear();
            }

            public Organization clear() {
                name = "";
                cachedSize = -1;
                return this;
            }

            /**
             * Emits the name under tag 10 when it differs from its default.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!name.equals("")) {
                    output.writeString(1, name);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!name.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, name);
                }
                return size;
            }

            /**
             * Reads the name from tag 10 and skips anything else.
             */
            @Override
            public Organization mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    }
                }
            }

            public static Organization parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Organization(), data);
            }

            public static Organization parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Organization().mergeFrom(input);
            }
        }

        /**
         * Holds raw picture bytes in binval as field 1. Arrays.equals compares contents, so any
         * zero-length array counts as the default and is left out, not only the shared constant.
         */
        public static final class Photo extends MessageNano {
            public byte[] binval;

            public Photo() {
                clear();
            }

            public Photo clear() {
                // Starts from the library's shared empty array, so a new Photo allocates no
                // buffer.
                binval = WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes tag 10, a varint length and then the bytes; a picture of 300 bytes needs a
             * two-byte length varint.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!java.util.Arrays.equals(binval, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(1, binval);
                }
                super.writeTo(output);
            }

            /**
             * For 300 bytes the size is 1 tag byte + 2 length bytes + 300 = 303.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!java.util.Arrays.equals(binval, WireFormatNano.EMPTY_BYTES)) {
                    size += CodedOutputByteBufferNano.computeBytesSize(1, binval);
                }
                return size;
            }

            @Override
            public Photo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readBytes replaces binval, so a repeated field 1 keeps only the last
                            // picture.
                            binval = input.readBytes();
                            break;
                        }
                    }
                }
            }

            public static Photo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Photo(), data);
            }

            public static Photo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Photo().mergeFrom(input);
            }
        }

        /**
         * One number with thirteen independent flags. A flag is written only when true and then
         * costs 2 bytes (a one-byte tag and a one-byte varint), so a number with three flags set
         * adds 6 bytes beyond the string.
         */
        public static final class Telephone extends MessageNano {
            /**
             * volatile ensures that threads reading without the lock see the array assigned under
             * it, not a partly published reference.
             */
            private static volatile Telephone[] _emptyArray;

            /**
             * Double-checked locking: the unlocked read skips the lock after first use, and the
             * second check under InternalNano.LAZY_INIT_LOCK stops two threads from each creating
             * an array.
             */
            public static Telephone[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Telephone[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String number;
            public boolean pref;
            public boolean home;
            public boolean work;
            public boolean voice;
            public boolean fax;
            public boolean pager;
            public boolean cell;
            public boolean video;
            public boolean bbs;
            public boolean modem;
            public boolean isdn;
            public boolean pcs;

            public Telephone() {
                clear();
            }

            /**
             * Every flag returns to false, which is also the value a receiver assumes for any flag
             * that is absent from the wire.
             */
            public Telephone clear() {
                number = "";
                pref = false;
                home = false;
                work = false;
                voice = false;
                fax = false;
                pager = false;
                cell = false;
                video = false;
                bbs = false;
                modem = false;
                isdn = false;
                pcs = false;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the number and then the flags in field order 2 to 13. Because each branch
             * runs only when its flag is true, writeBool here always writes 1.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!number.equals("")) {
                    output.writeString(1, number);
                }
                if (pref) {
                    output.writeBool(2, pref);
                }
                if (home) {
                    output.writeBool(3, home);
                }
                if (work) {
                    output.writeBool(4, work);
                }
                if (voice) {
                    output.writeBool(5, voice);
                }
                if (fax) {
                    output.writeBool(6, fax);
                }
                if (pager) {
                    output.writeBool(7, pager);
                }
                if (cell) {
                    output.writeBool(8, cell);
                }
                if (video) {
                    output.writeBool(9, video);
                }
                if (bbs) {
                    output.writeBool(10, bbs);
                }
                if (modem) {
                    output.writeBool(11, modem);
                }
                if (isdn) {
                    output.writeBool(12, isdn);
                }
                if (pcs) {
                    // Field 13 gives tag 104 (13 shifted left by 3, wire type 0), which still fits
                    // in one byte because it is below 128.
                    output.writeBool(13, pcs);
                }
                super.writeTo(output);
            }

            /**
             * Each true flag adds computeBoolSize, which is 2 bytes for these one-byte tags; with
             * every flag true the flags add 24 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!number.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, number);
                }
                if (pref) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, pref);
                }
                if (home) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, home);
                }
                if (work) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, work);
                }
                if (voice) {
                    size += CodedOutputByteBufferNano.computeBoolSize(5, voice);
                }
                if (fax) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, fax);
                }
                if (pager) {
                    size += CodedOutputByteBufferNano.computeBoolSize(7, pager);
                }
                if (cell) {
                    size += CodedOutputByteBufferNano.computeBoolSize(8, cell);
                }
                if (video) {
                    size += CodedOutputByteBufferNano.computeBoolSize(9, video);
                }
                if (bbs) {
                    size += CodedOutputByteBufferNano.computeBoolSize(10, bbs);
                }
                if (modem) {
                    size += CodedOutputByteBufferNano.computeBoolSize(11, modem);
                }
                if (isdn) {
                    size += CodedOutputByteBufferNano.computeBoolSize(12, isdn);
                }
                if (pcs) {
                    size += CodedOutputByteBufferNano.computeBoolSize(13, pcs);
                }
                return size;
            }

            /**
             * Reads tag 10 as the number and tags 16 through 104 in steps of 8 as the flags, one
             * per field number from 2 to 13.
             */
            @Override
            public Telephone mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            number = input.readString();
                            break;
                        }
                        case 16: {
                            // readBool treats any nonzero varint as true, so a sender's 2 still
                            // sets pref.
                            pref = input.readBool();
                            break;
                        }
                        case 24: {
                            home = input.readBool();
                            break;
                        }
                        case 32: {
                            work = input.readBool();
                            break;
                        }
                        case 40: {
                            voice = input.readBool();
                            break;
                        }
                        case 48: {
                            fax = input.readBool();
                            break;
                        }
                        case 56: {
                            pager = input.readBool();
                            break;
                        }
                        case 64: {
                            cell = input.readBool();
                            break;
                        }
                        case 72: {
                            video = input.readBool();
                            break;
                        }
                        case 80: {
                            bbs = input.readBool();
                            break;
                        }
                        case 88: {
                            modem = input.readBool();
                            break;
                        }
                        case 96: {
                            isdn = input.readBool();
                            break;
                        }
                        case 104: {
                            pcs = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses one Telephone from bytes without its surrounding list.
             */
            public static Telephone parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Telephone(), data);
            }

            public static Telephone parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Telephone().mergeFrom(input);
            }
        }

        /**
         * An address string with five flags, encoded like Telephone: string field 1 and boolean
         * fields 2 to 6, each written only when true.
         */
        public static final class Email extends MessageNano {
            /**
             * Lazily set by emptyArray() under the shared lock and then reused by every
             * XmppVCardDetail.clear().
             */
            private static volatile Email[] _emptyArray;

            public static Email[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Email[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String userid;
            public boolean pref;
            public boolean home;
            public boolean work;
            public boolean internet;
            public boolean x400;

            public Email() {
                clear();
            }

            /**
             * userid goes back to its non-null default, and writeTo calls equals on it without a
             * null check.
             */
            public Email clear() {
                userid = "";
                pref = false;
                home = false;
                work = false;
                internet = false;
                x400 = false;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes userid under tag 10 and then each true flag, ending with x400 under tag 48
             * (field 6).
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!userid.equals("")) {
                    output.writeString(1, userid);
                }
                if (pref) {
                    output.writeBool(2, pref);
                }
                if (home) {
                    output.writeBool(3, home);
                }
                if (work) {
                    output.writeBool(4, work);
                }
                if (internet) {
                    output.writeBool(5, internet);
                }
                if (x400) {
                    output.writeBool(6, x400);
                }
                super.writeTo(output);
            }

            /**
             * The flags add at most 10 bytes, 2 per true flag.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!userid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, userid);
                }
                if (pref) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, pref);
                }
                if (home) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, home);
                }
                if (work) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, work);
                }
                if (internet) {
                    size += CodedOutputByteBufferNano.computeBoolSize(5, internet);
                }
                if (x400) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, x400);
                }
                return size;
            }

            /**
             * Tags 16, 24, 32, 40 and 48 map to pref, home, work, internet and x400; tag 10 is the
             * address.
             */
            @Override
            public Email mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            userid = input.readString();
                            break;
                        }
                        case 16: {
                            pref = input.readBool();
                            break;
                        }
                        case 24: {
                            home = input.readBool();
                            break;
                        }
                        case 32: {
                            work = input.readBool();
                            break;
                        }
                        case 40: {
                            internet = input.readBool();
                            break;
                        }
                        case 48: {
                            x400 = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static Email parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Email(), data);
            }

            public static Email parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Email().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope carrying phone, vCard and account handles. A receiver looks at which of
     * vCardFetched, vCardOperationResult and error is non-null. Nothing in this class stops more
     * than one from being set, and every non-null one is written.
     */
    public static final class XmppVCardEvents extends MessageNano {
        public int phoneHandle;
        /**
         * The vCard handle identifies the instance the event belongs to, and it is written as
         * field 2.
         */
        public int xmppVCardHandle;
        /** The XMPP account whose vCard module made the vCard, so its events find their handlers. */
        public int accountHandle;
        public XmppVCardEvents.VCardFetchedEvent vCardFetched;
        public XmppVCardEvents.VCardOperationResultEvent vCardOperationResult;
        public XmppVCardEvents.ErrorEvent error;

        public XmppVCardEvents() {
            clear();
        }

        /**
         * All three event fields go back to null, so a reused envelope reports no event until one
         * is set.
         */
        public XmppVCardEvents clear() {
            phoneHandle = 0;
            xmppVCardHandle = 0;
            accountHandle = 0;
            vCardFetched = null;
            vCardOperationResult = null;
            error = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Field order on the wire is 1 to 6, even though the declaration order differs.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (xmppVCardHandle != 0) {
                output.writeInt32(2, xmppVCardHandle);
            }
            if (vCardFetched != null) {
                output.writeMessage(3, vCardFetched);
            }
            if (vCardOperationResult != null) {
                output.writeMessage(4, vCardOperationResult);
            }
            if (error != null) {
                output.writeMessage(5, error);
            }
            // accountHandle is field 6, so it is written after the three event messages to keep
            // ascending field-number order, even though it is declared before them.
            if (accountHandle != 0) {
                output.writeInt32(6, accountHandle);
            }
            super.writeTo(output);
        }

        /**
         * Follows the same field-6-last order as writeTo; the order does not change the total, but
         * keeping the two methods aligned makes a mismatch easier to spot.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (xmppVCardHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, xmppVCardHandle);
            }
            if (vCardFetched != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, vCardFetched);
            }
            if (vCardOperationResult != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, vCardOperationResult);
            }
            if (error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, error);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, accountHandle);
            }
            return size;
        }

        /**
         * Accepts the fields in any order, as protobuf allows, so a sender that puts field 6 first
         * still parses correctly.
         */
        @Override
        public XmppVCardEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 16: {
                        xmppVCardHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // A second field 3 merges into the existing fetched event, combining its
                        // jid and detail.
                        if (vCardFetched == null) {
                            vCardFetched = new XmppVCardEvents.VCardFetchedEvent();
                        }
                        input.readMessage(vCardFetched);
                        break;
                    }
                    case 34: {
                        if (vCardOperationResult == null) {
                            vCardOperationResult = new XmppVCardEvents.VCardOperationResultEvent();
                        }
                        input.readMessage(vCardOperationResult);
                        break;
                    }
                    case 42: {
                        if (error == null) {
                            error = new XmppVCardEvents.ErrorEvent();
                        }
                        input.readMessage(error);
                        break;
                    }
                    case 48: {
                        // Tag 48 is field 6 as a varint; the last accountHandle on the wire wins.
                        accountHandle = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static XmppVCardEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppVCardEvents(), data);
        }

        public static XmppVCardEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppVCardEvents().mergeFrom(input);
        }

        /**
         * Reports one fetched card: the jid it belongs to and its detail, which may be null when
         * field 2 was absent.
         */
        public static final class VCardFetchedEvent extends MessageNano {
            public String jid;
            public XmppVCardDetail detail;

            public VCardFetchedEvent() {
                clear();
            }

            /**
             * detail is reset to null rather than to an empty object, so a consumer must check it
             * for null before use.
             */
            public VCardFetchedEvent clear() {
                jid = "";
                detail = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes jid as tag 10 and detail as tag 18. jid must be non-null, because the equals
             * call would throw otherwise.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!jid.equals("")) {
                    output.writeString(1, jid);
                }
                if (detail != null) {
                    output.writeMessage(2, detail);
                }
                super.writeTo(output);
            }

            /**
             * The detail's nested size includes every telephone, email and photo byte, plus its
             * own length prefix.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!jid.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, jid);
                }
                if (detail != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, detail);
                }
                return size;
            }

            @Override
            public VCardFetchedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            jid = input.readString();
                            break;
                        }
                        case 18: {
                            // Reusing an existing detail makes repeated field 2 entries merge, so
                            // their telephone lists concatenate.
                            if (detail == null) {
                                detail = new XmppVCardDetail();
                            }
                            input.readMessage(detail);
                            break;
                        }
                    }
                }
            }

            public static VCardFetchedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VCardFetchedEvent(), data);
            }

            public static VCardFetchedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new VCardFetchedEvent().mergeFrom(input);
            }
        }

        /**
         * An operation-result event with no fields; its mere presence in the envelope is the
         * signal, and any content sent is skipped on read.
         */
        public static final class VCardOperationResultEvent extends MessageNano {
            public VCardOperationResultEvent() {
                clear();
            }

            public VCardOperationResultEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every field until tag 0, so a nonempty payload still parses without error.
             */
            @Override
            public VCardOperationResultEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static VCardOperationResultEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VCardOperationResultEvent(), data);
            }

            public static VCardOperationResultEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new VCardOperationResultEvent().mergeFrom(input);
            }
        }

        /**
         * An error event with no fields. Like the result event, it is only ever detected by being
         * non-null in the envelope.
         */
        public static final class ErrorEvent extends MessageNano {
            public ErrorEvent() {
                clear();
            }

            public ErrorEvent clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Any error details on the wire are skipped, not stored.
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

    /**
     * A message with no fields. Parsing accepts and drops any content, and it writes no fields of
     * its own.
     */
    public static final class XmppVCardJsonEvents extends MessageNano {
        public XmppVCardJsonEvents() {
            clear();
        }

        public XmppVCardJsonEvents clear() {
            cachedSize = -1;
            return this;
        }

        /**
         * Loops only to skip fields, returning at the end of the input or on an end-group tag.
         */
        @Override
        public XmppVCardJsonEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static XmppVCardJsonEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppVCardJsonEvents(), data);
        }

        public static XmppVCardJsonEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppVCardJsonEvents().mergeFrom(input);
        }
    }
}
