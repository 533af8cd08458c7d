/*
 * Defines the wire messages for roster and presence traffic. XmppRosterApi carries outgoing
 * requests as optional nested command messages. XmppRosterEvents and XmppRosterJsonEvents carry
 * incoming notifications, and ResourceItem, RosterItem and XmppCannedPresence are building blocks
 * nested inside both. Every class follows the same cycle: the constructor calls clear() to set
 * defaults and mark cachedSize stale, computeSerializedSize() and writeTo() walk the fields under
 * identical skip-if-default tests, and mergeFrom() reads tags until a zero tag, dispatching on the
 * combined field number and wire type. State lives only in public fields, each instance's
 * cachedSize, and the lazily created shared empty arrays.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Xmpproster module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Xmpproster {
    /**
     * One resource entry of a roster contact, with five fields numbered 1 to 5: two strings and
     * three int32 codes. This code defines only their encoding, not what the codes mean.
     * RosterItem nests it as repeated field 4, which is why it needs an emptyArray helper.
     */
    public static final class ResourceItem extends MessageNano {
        /**
         * Shared zero-length array handed out as the default for every repeated ResourceItem
         * field. It is volatile so that a thread seeing it non-null outside the lock also sees a
         * fully constructed array, which double-checked locking relies on.
         */
        private static volatile ResourceItem[] _emptyArray;

        /**
         * Returns the same zero-length instance on every call after the first, so clearing a
         * message never allocates. Sharing one array across all messages works because a
         * zero-length array has no slots to write, and parsing always installs a fresh array
         * rather than filling this one.
         */
        public static ResourceItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The second null test inside the lock covers two threads that both saw null
                // before either entered. The lock is the library-wide InternalNano.LAZY_INIT_LOCK
                // shared by every class in this interface, not a per-class monitor, so first calls
                // from different classes briefly serialize.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ResourceItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Strings default to "" and ints to 0, and writeTo omits both defaults. A receiver
         * therefore cannot tell a field deliberately set to its default from one never set. A
         * round trip of "" or 0 comes back as the same default.
         */
        public String resource;
        /**
         * Written as int32 varints, so any negative code is sign-extended to ten bytes. With its
         * one-byte tag, presenceType -1 costs 11 bytes, while any value from 1 to 127 costs 2.
         */
        public int presenceType;
        public String presenceStatusText;
        public int userActivityGeneralType;
        public int userActivitySpecificType;

        /**
         * Routes through clear() so a new instance and a reused one start from identical defaults.
         */
        public ResourceItem() {
            clear();
        }

        /**
         * Resets every field and returns this, so a caller can reuse an instance as
         * item.clear().mergeFrom(input). Setting cachedSize to -1 marks the size stale. Without
         * that, a parent's computeMessageSize could reuse the length of the old contents and write
         * a wrong length prefix.
         */
        public ResourceItem clear() {
            resource = "";
            presenceType = 0;
            presenceStatusText = "";
            userActivityGeneralType = 0;
            userActivitySpecificType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields go out in ascending field-number order, and each is skipped when it holds its
            // default. The equals("") tests call a method on the field, so string fields must be
            // non-null when writing. clear() and mergeFrom only ever store non-null strings; only
            // direct assignment can break this.
            if (!resource.equals("")) {
                output.writeString(1, resource);
            }
            if (presenceType != 0) {
                output.writeInt32(2, presenceType);
            }
            if (!presenceStatusText.equals("")) {
                output.writeString(3, presenceStatusText);
            }
            if (userActivityGeneralType != 0) {
                output.writeInt32(4, userActivityGeneralType);
            }
            if (userActivitySpecificType != 0) {
                output.writeInt32(5, userActivitySpecificType);
            }
            // Calls the base implementation after the declared fields, pairing with the super call
            // that opens computeSerializedSize so both count the same base contribution.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo exactly: same conditions, same field numbers, same encodings. A
            // parent's writeMessage uses this size as the length prefix, so any mismatch corrupts
            // the enclosing message. Example: resource "abc" with presenceType 2 gives (1 tag + 1
            // length + 3 bytes) + (1 tag + 1 varint) = 7 bytes.
            int size = super.computeSerializedSize();
            if (!resource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, resource);
            }
            if (presenceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, presenceType);
            }
            if (!presenceStatusText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, presenceStatusText);
            }
            if (userActivityGeneralType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, userActivityGeneralType);
            }
            if (userActivitySpecificType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, userActivitySpecificType);
            }
            return size;
        }

        @Override
        public ResourceItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Reads tags until readTag returns 0, which the stream does at end of input or, for a
            // nested message, at the end of its length limit. Each tag is (fieldNumber << 3) |
            // wireType. So 10 is field 1 length-delimited, 16 is field 2 varint, 26 is field 3
            // length-delimited, 32 is field 4 varint and 40 is field 5 varint.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // The default branch sits before the specific cases, but Java matches a switch
                    // by value, so known tags still reach their own case. Unknown tags are skipped
                    // and their data discarded; this includes a known field number arriving with
                    // another wire type, such as 18 here. parseUnknownField returns false only for
                    // an end-group tag, which ends this message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Scalar fields are overwritten, so when a tag repeats the last value wins.
                    // Two field-1 entries carrying "a" then "b" leave resource as "b". The same
                    // holds when mergeFrom is called on an instance that already holds data.
                    case 10: {
                        resource = input.readString();
                        break;
                    }
                    case 16: {
                        presenceType = input.readInt32();
                        break;
                    }
                    case 26: {
                        presenceStatusText = input.readString();
                        break;
                    }
                    case 32: {
                        userActivityGeneralType = input.readInt32();
                        break;
                    }
                    case 40: {
                        userActivitySpecificType = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a fresh instance. MessageNano.mergeFrom reports truncated or malformed bytes
         * as InvalidProtocolBufferNanoException. An empty array yields a message with every field
         * at its default.
         */
        public static ResourceItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResourceItem(), data);
        }

        /**
         * Reads until a zero tag. For a nested message, the caller must first limit the stream to
         * the body length, as readMessage does; otherwise parsing runs on into the bytes that
         * follow.
         */
        public static ResourceItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ResourceItem().mergeFrom(input);
        }
    }

    /**
     * A roster contact with an address, a display name, an int32 subscription code and any number
     * of ResourceItem entries as repeated field 4. It is nested by presence events, change items
     * and both roster snapshot messages, so a change to its field numbers affects all of them.
     */
    public static final class RosterItem extends MessageNano {
        private static volatile RosterItem[] _emptyArray;

        /**
         * Supplies the shared default for rosterItems in XmppRosterItemsEvent and XmppRosterState,
         * using the same double-checked scheme as ResourceItem.emptyArray.
         */
        public static RosterItem[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RosterItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String address;
        public String displayName;
        public int subscription;
        /**
         * Never null after clear(). The write and size loops also tolerate a null array and skip
         * null elements, so a sparse array serializes as just its non-null entries and parses back
         * shorter, with the nulls gone.
         */
        public ResourceItem[] resource;

        public RosterItem() {
            clear();
        }

        public RosterItem clear() {
            address = "";
            displayName = "";
            subscription = 0;
            // Defaults to the shared zero-length array rather than null, so readers can loop over
            // resource without a null check.
            resource = ResourceItem.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!address.equals("")) {
                output.writeString(1, address);
            }
            if (!displayName.equals("")) {
                output.writeString(2, displayName);
            }
            if (subscription != 0) {
                output.writeInt32(3, subscription);
            }
            // Each element becomes its own field-4 entry: tag 34, a varint length, then the
            // ResourceItem bytes. Repeated message fields are never packed, so a three-element
            // array yields three separate tagged entries, and an empty or null array yields none.
            if (resource != null && resource.length > 0) {
                for (int i = 0; i < resource.length; i++) {
                    ResourceItem element = resource[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!address.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, address);
            }
            if (!displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, displayName);
            }
            if (subscription != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, subscription);
            }
            // Must skip exactly the elements writeTo skips; counting a null element here would
            // make the prefix longer than the bytes actually written.
            if (resource != null && resource.length > 0) {
                for (int i = 0; i < resource.length; i++) {
                    ResourceItem element = resource[i];
                    if (element != null) {
                        // computeMessageSize calls the element's getSerializedSize, which stores
                        // the result in that element's cachedSize. A later writeMessage writes the
                        // length from that cache, so an element must not be changed between sizing
                        // and writing the parent.
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public RosterItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        address = input.readString();
                        break;
                    }
                    case 18: {
                        displayName = input.readString();
                        break;
                    }
                    case 24: {
                        subscription = input.readInt32();
                        break;
                    }
                    case 34: {
                        // getRepeatedFieldArrayLength counts this entry plus every directly
                        // following entry with tag 34, then rewinds, so the array grows once per
                        // run instead of once per element. Existing elements are kept and new ones
                        // appended. Example: if resource held 2 items and 3 consecutive tag-34
                        // entries follow, arrayLength is 3, i starts at 2, newArray has 5 slots,
                        // and slots 2, 3 and 4 are filled.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // A null resource is treated as empty, so a field set to null by hand
                        // still parses, starting from index 0.
                        int i = resource == null ? 0 : resource.length;
                        ResourceItem[] newArray = new ResourceItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(resource, 0, newArray, 0, i);
                        }
                        // Reads all but the last new element, and after each one consumes the next
                        // tag, which the count above guarantees is another 34. The last element is
                        // read outside the loop so that no further tag is consumed; the switch's
                        // next readTag then sees whatever follows the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ResourceItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Here i equals newArray.length - 1. Every slot gets a new ResourceItem,
                        // so entries from different runs are never merged into one element.
                        newArray[i] = new ResourceItem();
                        input.readMessage(newArray[i]);
                        // The field is replaced only after the whole run is read. If readMessage
                        // throws partway through, resource still refers to the previous array.
                        resource = newArray;
                        break;
                    }
                }
            }
        }

        public static RosterItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RosterItem(), data);
        }

        public static RosterItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new RosterItem().mergeFrom(input);
        }
    }

    /**
     * A status code as field 1 (int32) paired with a free-text note as field 2.
     * XmppRosterPresenceEvent nests it as compositeCannedPresence; it has no emptyArray because
     * nothing here repeats it.
     */
    public static final class XmppCannedPresence extends MessageNano {
        public int status;
        public String note;

        public XmppCannedPresence() {
            clear();
        }

        public XmppCannedPresence clear() {
            status = 0;
            note = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A status of 0 is not written, so the receiver sees 0 whether the sender chose 0 or
            // left it unset. Status 3 with note "ok" encodes to (1 tag + 1 varint) + (1 tag + 1
            // length + 2 bytes) = 6 bytes.
            if (status != 0) {
                output.writeInt32(1, status);
            }
            if (!note.equals("")) {
                output.writeString(2, note);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, status);
            }
            if (!note.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, note);
            }
            return size;
        }

        @Override
        public XmppCannedPresence mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 as a varint and 18 is field 2 length-delimited. Tag values
                    // are only meaningful per message: 18 means displayName in RosterItem but note
                    // here.
                    case 8: {
                        status = input.readInt32();
                        break;
                    }
                    case 18: {
                        note = input.readString();
                        break;
                    }
                }
            }
        }

        public static XmppCannedPresence parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppCannedPresence(), data);
        }

        public static XmppCannedPresence parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppCannedPresence().mergeFrom(input);
        }
    }

    /**
     * Request envelope. phoneHandle, accountHandle and jsonApiProxy are header fields 1 to 3,
     * followed by one optional nested message per command in fields 4 to 15. Nothing here enforces
     * that just one command is set: writeTo emits every non-null command in field order, and
     * mergeFrom fills whichever commands arrive.
     */
    public static final class XmppRosterApi extends MessageNano {
        public int phoneHandle;
        public int accountHandle;
        /**
         * Only true is written. false, the default, costs nothing, and true costs 2 bytes: tag 24
         * and a single 1 byte.
         */
        public boolean jsonApiProxy;
        /**
         * Command fields default to null, meaning absent. A non-null but empty command still goes
         * on the wire as a tag and a zero length, so for nested messages null and empty are
         * distinguishable, unlike strings and ints.
         */
        public XmppRosterApi.CreateRoster createRoster;
        public XmppRosterApi.SubscribePresence subscribePresence;
        public XmppRosterApi.UnsubscribePresence unsubscribePresence;
        public XmppRosterApi.CancelAcceptedSubscription cancelAcceptedSubscription;
        public XmppRosterApi.AcceptSubscriptionRequest acceptSubscriptionRequest;
        public XmppRosterApi.RejectSubscriptionRequest rejectSubscriptionRequest;
        public XmppRosterApi.AddRosterItem addRosterItem;
        public XmppRosterApi.UpdateRosterItem updateRosterItem;
        public XmppRosterApi.RemoveRosterItem removeRosterItem;
        public XmppRosterApi.RequestAllRosterState requestAllRosterState;
        public XmppRosterApi.RequestRosterStateForAccount requestRosterStateForAccount;
        public XmppRosterApi.RequestRosterState requestRosterState;

        public XmppRosterApi() {
            clear();
        }

        /**
         * Drops the command references rather than clearing the nested objects, so a command
         * instance also held elsewhere keeps its contents.
         */
        public XmppRosterApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            jsonApiProxy = false;
            createRoster = null;
            subscribePresence = null;
            unsubscribePresence = null;
            cancelAcceptedSubscription = null;
            acceptSubscriptionRequest = null;
            rejectSubscriptionRequest = null;
            addRosterItem = null;
            updateRosterItem = null;
            removeRosterItem = null;
            requestAllRosterState = null;
            requestRosterStateForAccount = null;
            requestRosterState = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (accountHandle != 0) {
                output.writeInt32(2, accountHandle);
            }
            if (jsonApiProxy) {
                output.writeBool(3, jsonApiProxy);
            }
            // Each non-null command is written as its tag, a length taken from its cached size,
            // then its body. A command left at all defaults, such as a fresh CreateRoster, still
            // costs 2 bytes: tag 34 and length 0.
            if (createRoster != null) {
                output.writeMessage(4, createRoster);
            }
            if (subscribePresence != null) {
                output.writeMessage(5, subscribePresence);
            }
            if (unsubscribePresence != null) {
                output.writeMessage(6, unsubscribePresence);
            }
            if (cancelAcceptedSubscription != null) {
                output.writeMessage(7, cancelAcceptedSubscription);
            }
            if (acceptSubscriptionRequest != null) {
                output.writeMessage(8, acceptSubscriptionRequest);
            }
            if (rejectSubscriptionRequest != null) {
                output.writeMessage(9, rejectSubscriptionRequest);
            }
            if (addRosterItem != null) {
                output.writeMessage(10, addRosterItem);
            }
            if (updateRosterItem != null) {
                output.writeMessage(11, updateRosterItem);
            }
            if (removeRosterItem != null) {
                output.writeMessage(12, removeRosterItem);
            }
            if (requestAllRosterState != null) {
                output.writeMessage(13, requestAllRosterState);
            }
            if (requestRosterStateForAccount != null) {
                output.writeMessage(14, requestRosterStateForAccount);
            }
            // Field 15 gives tag 122, the largest length-delimited tag that fits in one varint
            // byte. A sixteenth command would need tag 130, encoded in two bytes.
            if (requestRosterState != null) {
                output.writeMessage(15, requestRosterState);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds one term per present field. Example: phoneHandle 1, accountHandle 2 and an
            // empty requestAllRosterState give 2 + 2 + 2 = 6 bytes. Adding a field here without
            // the same change in writeTo makes the length prefix disagree with the bytes.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            }
            if (jsonApiProxy) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, jsonApiProxy);
            }
            if (createRoster != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, createRoster);
            }
            if (subscribePresence != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, subscribePresence);
            }
            if (unsubscribePresence != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, unsubscribePresence);
            }
            if (cancelAcceptedSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, cancelAcceptedSubscription);
            }
            if (acceptSubscriptionRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, acceptSubscriptionRequest);
            }
            if (rejectSubscriptionRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, rejectSubscriptionRequest);
            }
            if (addRosterItem != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, addRosterItem);
            }
            if (updateRosterItem != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, updateRosterItem);
            }
            if (removeRosterItem != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, removeRosterItem);
            }
            if (requestAllRosterState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, requestAllRosterState);
            }
            if (requestRosterStateForAccount != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, requestRosterStateForAccount);
            }
            if (requestRosterState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, requestRosterState);
            }
            return size;
        }

        @Override
        public XmppRosterApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Header fields are overwritten on repeat. Command fields merge: when a tag such as 34
            // appears twice, the second body is read into the same CreateRoster, so its
            // non-default scalars overwrite and any repeated fields inside it append.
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
                        accountHandle = input.readInt32();
                        break;
                    }
                    case 24: {
                        jsonApiProxy = input.readBool();
                        break;
                    }
                    case 34: {
                        // The command object is created only when its tag first appears. This is
                        // what makes a repeated field-4 entry merge into the existing command
                        // rather than replace it, and a field absent from the input stays null.
                        if (createRoster == null) {
                            createRoster = new XmppRosterApi.CreateRoster();
                        }
                        // readMessage reads the length, limits the stream to it, runs the target's
                        // mergeFrom, then restores the limit. It throws if the nested parse
                        // stopped on anything other than the end of its bytes.
                        input.readMessage(createRoster);
                        break;
                    }
                    case 42: {
                        if (subscribePresence == null) {
                            subscribePresence = new XmppRosterApi.SubscribePresence();
                        }
                        input.readMessage(subscribePresence);
                        break;
                    }
                    case 50: {
                        if (unsubscribePresence == null) {
                            unsubscribePresence = new XmppRosterApi.UnsubscribePresence();
                        }
                        input.readMessage(unsubscribePresence);
                        break;
                    }
                    case 58: {
                        if (cancelAcceptedSubscription == null) {
                            cancelAcceptedSubscription = new XmppRosterApi.CancelAcceptedSubscription();
                        }
                        input.readMessage(cancelAcceptedSubscription);
                        break;
                    }
                    case 66: {
                        if (acceptSubscriptionRequest == null) {
                            acceptSubscriptionRequest = new XmppRosterApi.AcceptSubscriptionRequest();
                        }
                        input.readMessage(acceptSubscriptionRequest);
                        break;
                    }
                    case 74: {
                        if (rejectSubscriptionRequest == null) {
                            rejectSubscriptionRequest = new XmppRosterApi.RejectSubscriptionRequest();
                        }
                        input.readMessage(rejectSubscriptionRequest);
                        break;
                    }
                    case 82: {
                        if (addRosterItem == null) {
                            addRosterItem = new XmppRosterApi.AddRosterItem();
                        }
                        input.readMessage(addRosterItem);
                        break;
                    }
                    case 90: {
                        if (updateRosterItem == null) {
                            updateRosterItem = new XmppRosterApi.UpdateRosterItem();
                        }
                        input.readMessage(updateRosterItem);
                        break;
                    }
                    case 98: {
                        if (removeRosterItem == null) {
                            removeRosterItem = new XmppRosterApi.RemoveRosterItem();
                        }
                        input.readMessage(removeRosterItem);
                        break;
                    }
                    case 106: {
                        if (requestAllRosterState == null) {
                            requestAllRosterState = new XmppRosterApi.RequestAllRosterState();
                        }
                        input.readMessage(requestAllRosterState);
                        break;
                    }
                    case 114: {
                        if (requestRosterStateForAccount == null) {
                            requestRosterStateForAccount = new XmppRosterApi.RequestRosterStateForAccount();
                        }
                        input.readMessage(requestRosterStateForAccount);
                        break;
                    }
                    case 122: {
                        if (requestRosterState == null) {
                            requestRosterState = new XmppRosterApi.RequestRosterState();
                        }
                        input.readMessage(requestRosterState);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole serialized request. Trailing bytes are read as further fields of the same
         * message, so two requests concatenated into one buffer merge into one envelope.
         */
        public static XmppRosterApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppRosterApi(), data);
        }

        public static XmppRosterApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppRosterApi().mergeFrom(input);
        }

        /**
         * Command carrying only xmppAccountHandle as field 1. A handle of 0 is not written, so a
         * CreateRoster with handle 0 has an empty body and parses back as a default instance.
         */
        public static final class CreateRoster extends MessageNano {
            public int xmppAccountHandle;

            public CreateRoster() {
                clear();
            }

            public CreateRoster clear() {
                xmppAccountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppAccountHandle != 0) {
                    output.writeInt32(1, xmppAccountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppAccountHandle);
                }
                return size;
            }

            /**
             * Tag 8 is the handle; any other field is skipped, so a sender adding fields to this
             * command does not break this parser.
             */
            @Override
            public CreateRoster mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static CreateRoster parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateRoster(), data);
            }

            public static CreateRoster parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreateRoster().mergeFrom(input);
            }
        }

        /**
         * Command addressed to a roster by xmppRosterHandle. It carries the target address, a
         * display name, a message string and any number of group names as repeated string field 5
         * (tag 42).
         */
        public static final class SubscribePresence extends MessageNano {
            public int xmppRosterHandle;
            public String address;
            public String displayName;
            public String message;
            /**
             * Defaults to the library's shared empty string array. On write, null entries are
             * skipped, but empty-string entries are still written, because only whole-array
             * emptiness and null elements are tested.
             */
            public String[] groups;

            public SubscribePresence() {
                clear();
            }

            public SubscribePresence clear() {
                xmppRosterHandle = 0;
                address = "";
                displayName = "";
                message = "";
                groups = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                if (!displayName.equals("")) {
                    output.writeString(3, displayName);
                }
                if (!message.equals("")) {
                    output.writeString(4, message);
                }
                // Each group is its own field-5 entry. The groups "a" and "bc" encode as (1 tag +
                // 1 length + 1 byte) + (1 + 1 + 2) = 7 bytes, and order on the wire follows array
                // order.
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        String element = groups[i];
                        if (element != null) {
                            output.writeString(5, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                if (!displayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, displayName);
                }
                if (!message.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, message);
                }
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        String element = groups[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(5, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public SubscribePresence mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                        case 26: {
                            displayName = input.readString();
                            break;
                        }
                        case 34: {
                            message = input.readString();
                            break;
                        }
                        case 42: {
                            // Uses the same append scheme as the message arrays, but each element
                            // is a string read directly, so no per-element object is built. If
                            // groups already holds one string and two consecutive tag-42 entries
                            // follow, the result has three strings, with the old one first.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                            int i = groups == null ? 0 : groups.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(groups, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                // Consumes the tag between elements. The count taken above
                                // guarantees this tag is 42 again, so its value is not checked.
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            groups = newArray;
                            break;
                        }
                    }
                }
            }

            public static SubscribePresence parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SubscribePresence(), data);
            }

            public static SubscribePresence parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SubscribePresence().mergeFrom(input);
            }
        }

        /**
         * Command naming a roster handle (field 1) and an address (field 2).
         */
        public static final class UnsubscribePresence extends MessageNano {
            public int xmppRosterHandle;
            public String address;

            public UnsubscribePresence() {
                clear();
            }

            public UnsubscribePresence clear() {
                xmppRosterHandle = 0;
                address = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                return size;
            }

            @Override
            public UnsubscribePresence mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                    }
                }
            }

            public static UnsubscribePresence parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UnsubscribePresence(), data);
            }

            public static UnsubscribePresence parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new UnsubscribePresence().mergeFrom(input);
            }
        }

        /**
         * Same layout as UnsubscribePresence, plus a reason string as field 3 (tag 26). An empty
         * reason is left off the wire and reads back as "".
         */
        public static final class CancelAcceptedSubscription extends MessageNano {
            public int xmppRosterHandle;
            public String address;
            public String reason;

            public CancelAcceptedSubscription() {
                clear();
            }

            public CancelAcceptedSubscription clear() {
                xmppRosterHandle = 0;
                address = "";
                reason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                if (!reason.equals("")) {
                    output.writeString(3, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                if (!reason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, reason);
                }
                return size;
            }

            @Override
            public CancelAcceptedSubscription mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                        case 26: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static CancelAcceptedSubscription parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CancelAcceptedSubscription(), data);
            }

            public static CancelAcceptedSubscription parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CancelAcceptedSubscription().mergeFrom(input);
            }
        }

        /**
         * Same two-field layout as UnsubscribePresence and RejectSubscriptionRequest, so equal
         * values give identical bytes. Only the field number in XmppRosterApi, 8 here, tells the
         * receiver which command it is.
         */
        public static final class AcceptSubscriptionRequest extends MessageNano {
            public int xmppRosterHandle;
            public String address;

            public AcceptSubscriptionRequest() {
                clear();
            }

            public AcceptSubscriptionRequest clear() {
                xmppRosterHandle = 0;
                address = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                return size;
            }

            @Override
            public AcceptSubscriptionRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                    }
                }
            }

            public static AcceptSubscriptionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AcceptSubscriptionRequest(), data);
            }

            public static AcceptSubscriptionRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AcceptSubscriptionRequest().mergeFrom(input);
            }
        }

        /**
         * Byte-for-byte identical to AcceptSubscriptionRequest for the same values. Only its
         * position as field 9 of XmppRosterApi gives it a different meaning, so moving a command
         * to another field number changes what the receiver does.
         */
        public static final class RejectSubscriptionRequest extends MessageNano {
            public int xmppRosterHandle;
            public String address;

            public RejectSubscriptionRequest() {
                clear();
            }

            public RejectSubscriptionRequest clear() {
                xmppRosterHandle = 0;
                address = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                return size;
            }

            @Override
            public RejectSubscriptionRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                    }
                }
            }

            public static RejectSubscriptionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectSubscriptionRequest(), data);
            }

            public static RejectSubscriptionRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RejectSubscriptionRequest().mergeFrom(input);
            }
        }

        /**
         * Command with a roster handle, address, display name and groups. Here groups is field 4
         * (tag 34), unlike SubscribePresence where it is field 5 (tag 42), so parse and write code
         * cannot be copied between the two unchanged.
         */
        public static final class AddRosterItem extends MessageNano {
            public int xmppRosterHandle;
            public String address;
            public String displayName;
            public String[] groups;

            public AddRosterItem() {
                clear();
            }

            public AddRosterItem clear() {
                xmppRosterHandle = 0;
                address = "";
                displayName = "";
                groups = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                if (!displayName.equals("")) {
                    output.writeString(3, displayName);
                }
                // Writes one field-4 entry per non-null group. Three groups "x", "y" and "z" cost
                // 3 bytes each, 9 in total.
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        String element = groups[i];
                        if (element != null) {
                            output.writeString(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                if (!displayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, displayName);
                }
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        String element = groups[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(4, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public AddRosterItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                        case 26: {
                            displayName = input.readString();
                            break;
                        }
                        case 34: {
                            // Appends the run to any groups already present. Parsing into a fresh
                            // AddRosterItem starts from the shared empty array, so i starts at 0
                            // and the new array holds exactly the run.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            int i = groups == null ? 0 : groups.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(groups, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            groups = newArray;
                            break;
                        }
                    }
                }
            }

            public static AddRosterItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddRosterItem(), data);
            }

            public static AddRosterItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AddRosterItem().mergeFrom(input);
            }
        }

        /**
         * Same fields and numbers as AddRosterItem; it differs only in being field 11 rather than
         * 10 of XmppRosterApi. Because mergeFrom appends groups, merging two UpdateRosterItem
         * bodies into one yields both group lists concatenated, with duplicates kept.
         */
        public static final class UpdateRosterItem extends MessageNano {
            public int xmppRosterHandle;
            public String address;
            public String displayName;
            public String[] groups;

            public UpdateRosterItem() {
                clear();
            }

            public UpdateRosterItem clear() {
                xmppRosterHandle = 0;
                address = "";
                displayName = "";
                groups = WireFormatNano.EMPTY_STRING_ARRAY;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                if (!displayName.equals("")) {
                    output.writeString(3, displayName);
                }
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        String element = groups[i];
                        if (element != null) {
                            output.writeString(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                if (!displayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, displayName);
                }
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        String element = groups[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeStringSize(4, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public UpdateRosterItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                        case 26: {
                            displayName = input.readString();
                            break;
                        }
                        case 34: {
                            // Entries with tag 34 that are separated by other fields form separate
                            // runs. Each run appends, so the final order matches arrival order.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            int i = groups == null ? 0 : groups.length;
                            String[] newArray = new String[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(groups, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readString();
                                input.readTag();
                            }
                            newArray[i] = input.readString();
                            groups = newArray;
                            break;
                        }
                    }
                }
            }

            public static UpdateRosterItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new UpdateRosterItem(), data);
            }

            public static UpdateRosterItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new UpdateRosterItem().mergeFrom(input);
            }
        }

        /**
         * Roster handle and address only, fields 1 and 2; it has the same bytes as the other
         * two-field commands.
         */
        public static final class RemoveRosterItem extends MessageNano {
            public int xmppRosterHandle;
            public String address;

            public RemoveRosterItem() {
                clear();
            }

            public RemoveRosterItem clear() {
                xmppRosterHandle = 0;
                address = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    output.writeString(2, address);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, address);
                }
                return size;
            }

            @Override
            public RemoveRosterItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            address = input.readString();
                            break;
                        }
                    }
                }
            }

            public static RemoveRosterItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveRosterItem(), data);
            }

            public static RemoveRosterItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RemoveRosterItem().mergeFrom(input);
            }
        }

        /**
         * Carries no fields; its presence in XmppRosterApi is the whole request. It does not
         * override writeTo or computeSerializedSize, so it writes no body bytes and its size is
         * only the base contribution; an empty instance is sent as tag 106 plus a zero length
         * byte.
         */
        public static final class RequestAllRosterState extends MessageNano {
            public RequestAllRosterState() {
                clear();
            }

            public RequestAllRosterState clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Skips every field it receives, so bytes from a sender with a richer definition still
             * parse, and that data is discarded.
             */
            @Override
            public RequestAllRosterState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static RequestAllRosterState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestAllRosterState(), data);
            }

            public static RequestAllRosterState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestAllRosterState().mergeFrom(input);
            }
        }

        /**
         * Has no fields of its own, so the envelope's phoneHandle and accountHandle are the only
         * values sent with it. It is field 14 of XmppRosterApi, tag 114.
         */
        public static final class RequestRosterStateForAccount extends MessageNano {
            public RequestRosterStateForAccount() {
                clear();
            }

            public RequestRosterStateForAccount clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public RequestRosterStateForAccount mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static RequestRosterStateForAccount parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestRosterStateForAccount(), data);
            }

            public static RequestRosterStateForAccount parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestRosterStateForAccount().mergeFrom(input);
            }
        }

        /**
         * Single field: xmppRosterHandle as field 1. It is set to 0 by default and then omitted,
         * leaving an empty body.
         */
        public static final class RequestRosterState extends MessageNano {
            public int xmppRosterHandle;

            public RequestRosterState() {
                clear();
            }

            public RequestRosterState clear() {
                xmppRosterHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterHandle != 0) {
                    output.writeInt32(1, xmppRosterHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppRosterHandle);
                }
                return size;
            }

            @Override
            public RequestRosterState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RequestRosterState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestRosterState(), data);
            }

            public static RequestRosterState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestRosterState().mergeFrom(input);
            }
        }
    }

    /**
     * Empty message. Parsing any bytes yields an instance with nothing in it, because every field
     * falls to the default branch and is skipped. With no fields to write, serializing it yields
     * no bytes of its own.
     */
    public static final class XmppRosterResult extends MessageNano {
        public XmppRosterResult() {
            clear();
        }

        public XmppRosterResult clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public XmppRosterResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        public static XmppRosterResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppRosterResult(), data);
        }

        public static XmppRosterResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppRosterResult().mergeFrom(input);
        }
    }

    /**
     * Event envelope. phoneHandle and xmppRosterHandle are fields 1 and 2, followed by one
     * optional nested event per kind in fields 3 to 8. None is required and nothing stops several
     * being set at once, so a reader checks each event field for null.
     */
    public static final class XmppRosterEvents extends MessageNano {
        public int phoneHandle;
        public int xmppRosterHandle;
        public XmppRosterEvents.XmppRosterUpdateEvent rosterUpdate;
        public XmppRosterEvents.XmppRosterPresenceEvent rosterPresence;
        public XmppRosterEvents.XmppRosterSubscriptionRequestEvent subscriptionRequest;
        public XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent unsubscriptionRequest;
        public XmppRosterEvents.XmppRosterUpdateFailedEvent rosterUpdateFailed;
        /**
         * Field 8. An error event with empty errorText is still sent as a 2-byte entry (tag 66,
         * length 0), so the field's presence alone carries information even with no text.
         */
        public XmppRosterEvents.XmppRosterErrorEvent error;

        public XmppRosterEvents() {
            clear();
        }

        public XmppRosterEvents clear() {
            phoneHandle = 0;
            xmppRosterHandle = 0;
            rosterUpdate = null;
            rosterPresence = null;
            subscriptionRequest = null;
            unsubscriptionRequest = null;
            rosterUpdateFailed = null;
            error = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (xmppRosterHandle != 0) {
                output.writeInt32(2, xmppRosterHandle);
            }
            if (rosterUpdate != null) {
                output.writeMessage(3, rosterUpdate);
            }
            if (rosterPresence != null) {
                output.writeMessage(4, rosterPresence);
            }
            if (subscriptionRequest != null) {
                output.writeMessage(5, subscriptionRequest);
            }
            if (unsubscriptionRequest != null) {
                output.writeMessage(6, unsubscriptionRequest);
            }
            if (rosterUpdateFailed != null) {
                output.writeMessage(7, rosterUpdateFailed);
            }
            if (error != null) {
                output.writeMessage(8, error);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: phoneHandle 1, xmppRosterHandle 300 and an error with errorText "x" give 2
            // + 3 + 5 = 10 bytes. The value 300 needs a two-byte varint, and the error entry is
            // tag 66, length 3, then a body of tag 10, length 1 and one byte.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (xmppRosterHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, xmppRosterHandle);
            }
            if (rosterUpdate != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, rosterUpdate);
            }
            if (rosterPresence != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, rosterPresence);
            }
            if (subscriptionRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, subscriptionRequest);
            }
            if (unsubscriptionRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, unsubscriptionRequest);
            }
            if (rosterUpdateFailed != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, rosterUpdateFailed);
            }
            if (error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, error);
            }
            return size;
        }

        @Override
        public XmppRosterEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        xmppRosterHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // Merges into an existing rosterUpdate, so two update entries in one
                        // envelope combine: their added, updated and removed arrays are
                        // concatenated in arrival order.
                        if (rosterUpdate == null) {
                            rosterUpdate = new XmppRosterEvents.XmppRosterUpdateEvent();
                        }
                        input.readMessage(rosterUpdate);
                        break;
                    }
                    case 34: {
                        if (rosterPresence == null) {
                            rosterPresence = new XmppRosterEvents.XmppRosterPresenceEvent();
                        }
                        input.readMessage(rosterPresence);
                        break;
                    }
                    case 42: {
                        if (subscriptionRequest == null) {
                            subscriptionRequest = new XmppRosterEvents.XmppRosterSubscriptionRequestEvent();
                        }
                        input.readMessage(subscriptionRequest);
                        break;
                    }
                    case 50: {
                        if (unsubscriptionRequest == null) {
                            unsubscriptionRequest = new XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent();
                        }
                        input.readMessage(unsubscriptionRequest);
                        break;
                    }
                    case 58: {
                        if (rosterUpdateFailed == null) {
                            rosterUpdateFailed = new XmppRosterEvents.XmppRosterUpdateFailedEvent();
                        }
                        input.readMessage(rosterUpdateFailed);
                        break;
                    }
                    case 66: {
                        if (error == null) {
                            error = new XmppRosterEvents.XmppRosterErrorEvent();
                        }
                        input.readMessage(error);
                        break;
                    }
                }
            }
        }

        public static XmppRosterEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppRosterEvents(), data);
        }

        public static XmppRosterEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppRosterEvents().mergeFrom(input);
        }

        /**
         * Wraps a single RosterItem as field 1 and is used for both the added and the updated
         * entries of XmppRosterUpdateEvent. item is null by default and stays null when field 1 is
         * absent, so readers check it before use.
         */
        public static final class ChangeItem extends MessageNano {
            private static volatile ChangeItem[] _emptyArray;

            /**
             * Supplies the default for both added and updated, so after clear() those two fields
             * refer to the very same zero-length array. This is harmless because a zero-length
             * array has no slots, and parsing replaces the field with a new array.
             */
            public static ChangeItem[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChangeItem[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RosterItem item;

            public ChangeItem() {
                clear();
            }

            public ChangeItem clear() {
                item = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (item != null) {
                    // A non-null item with all defaults is still written as tag 10 and length 0,
                    // so it parses back as a non-null empty RosterItem rather than null.
                    output.writeMessage(1, item);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (item != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, item);
                }
                return size;
            }

            @Override
            public ChangeItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // A repeated field-1 entry merges into the same RosterItem: its
                            // resources append and its non-empty strings and non-zero ints
                            // overwrite.
                            if (item == null) {
                                item = new RosterItem();
                            }
                            input.readMessage(item);
                            break;
                        }
                    }
                }
            }

            public static ChangeItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChangeItem(), data);
            }

            public static ChangeItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ChangeItem().mergeFrom(input);
            }
        }

        /**
         * Identifies a removed contact by address alone, as field 1; it has no handle or other
         * fields.
         */
        public static final class RemoveItem extends MessageNano {
            private static volatile RemoveItem[] _emptyArray;

            public static RemoveItem[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveItem[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public String address;

            public RemoveItem() {
                clear();
            }

            public RemoveItem clear() {
                address = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!address.equals("")) {
                    output.writeString(1, address);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, address);
                }
                return size;
            }

            @Override
            public RemoveItem mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            address = input.readString();
                            break;
                        }
                    }
                }
            }

            public static RemoveItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveItem(), data);
            }

            public static RemoveItem parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RemoveItem().mergeFrom(input);
            }
        }

        /**
         * Batch of roster changes in three repeated fields: added (1), updated (2) and removed
         * (3). The arrays are independent: nothing links an index in one to an index in another,
         * and nothing stops an address appearing in more than one.
         */
        public static final class XmppRosterUpdateEvent extends MessageNano {
            public XmppRosterEvents.ChangeItem[] added;
            public XmppRosterEvents.ChangeItem[] updated;
            public XmppRosterEvents.RemoveItem[] removed;

            public XmppRosterUpdateEvent() {
                clear();
            }

            public XmppRosterUpdateEvent clear() {
                added = XmppRosterEvents.ChangeItem.emptyArray();
                updated = XmppRosterEvents.ChangeItem.emptyArray();
                removed = XmppRosterEvents.RemoveItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Writes all added entries, then all updated, then all removed. On the wire,
                // entries are therefore grouped by kind however the arrays were built.
                if (added != null && added.length > 0) {
                    for (int i = 0; i < added.length; i++) {
                        XmppRosterEvents.ChangeItem element = added[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                if (updated != null && updated.length > 0) {
                    for (int i = 0; i < updated.length; i++) {
                        XmppRosterEvents.ChangeItem element = updated[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                if (removed != null && removed.length > 0) {
                    for (int i = 0; i < removed.length; i++) {
                        XmppRosterEvents.RemoveItem element = removed[i];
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
                if (added != null && added.length > 0) {
                    for (int i = 0; i < added.length; i++) {
                        XmppRosterEvents.ChangeItem element = added[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                if (updated != null && updated.length > 0) {
                    for (int i = 0; i < updated.length; i++) {
                        XmppRosterEvents.ChangeItem element = updated[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                if (removed != null && removed.length > 0) {
                    for (int i = 0; i < removed.length; i++) {
                        XmppRosterEvents.RemoveItem element = removed[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppRosterUpdateEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Runs are counted per tag. If the wire interleaves entries as 10, 18,
                            // 10, each tag starts its own run of length 1 and the second 10
                            // appends to added, giving two added entries and one updated.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = added == null ? 0 : added.length;
                            XmppRosterEvents.ChangeItem[] newArray = new XmppRosterEvents.ChangeItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(added, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppRosterEvents.ChangeItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last element of the run is read without consuming a following
                            // tag. The tag after it may belong to updated, removed or an unknown
                            // field, and the switch must see it.
                            newArray[i] = new XmppRosterEvents.ChangeItem();
                            input.readMessage(newArray[i]);
                            added = newArray;
                            break;
                        }
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = updated == null ? 0 : updated.length;
                            XmppRosterEvents.ChangeItem[] newArray = new XmppRosterEvents.ChangeItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(updated, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppRosterEvents.ChangeItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new XmppRosterEvents.ChangeItem();
                            input.readMessage(newArray[i]);
                            updated = newArray;
                            break;
                        }
                        case 26: {
                            // The same append scheme as added and updated, filling RemoveItem
                            // instances. A removed array that starts as the shared empty array is
                            // replaced, never written into.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                            int i = removed == null ? 0 : removed.length;
                            XmppRosterEvents.RemoveItem[] newArray = new XmppRosterEvents.RemoveItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(removed, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppRosterEvents.RemoveItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new XmppRosterEvents.RemoveItem();
                            input.readMessage(newArray[i]);
                            removed = newArray;
                            break;
                        }
                    }
                }
            }

            public static XmppRosterUpdateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterUpdateEvent(), data);
            }

            public static XmppRosterUpdateEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterUpdateEvent().mergeFrom(input);
            }
        }

        /**
         * Presence for one contact: the full RosterItem as field 1, a composite status as an
         * XmppCannedPresence in field 2, and a resource string as field 3.
         */
        public static final class XmppRosterPresenceEvent extends MessageNano {
            public RosterItem rosterItem;
            public XmppCannedPresence compositeCannedPresence;
            public String resource;

            public XmppRosterPresenceEvent() {
                clear();
            }

            /**
             * Both nested fields default to null and are created only when their tags arrive. A
             * presence event may therefore carry a resource and status without a rosterItem, and
             * readers check each for null.
             */
            public XmppRosterPresenceEvent clear() {
                rosterItem = null;
                compositeCannedPresence = null;
                resource = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (rosterItem != null) {
                    output.writeMessage(1, rosterItem);
                }
                if (compositeCannedPresence != null) {
                    output.writeMessage(2, compositeCannedPresence);
                }
                if (!resource.equals("")) {
                    output.writeString(3, resource);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (rosterItem != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, rosterItem);
                }
                if (compositeCannedPresence != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, compositeCannedPresence);
                }
                if (!resource.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, resource);
                }
                return size;
            }

            @Override
            public XmppRosterPresenceEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (rosterItem == null) {
                                rosterItem = new RosterItem();
                            }
                            input.readMessage(rosterItem);
                            break;
                        }
                        // A second field-2 entry merges into the same XmppCannedPresence, so a
                        // later non-zero status or non-empty note replaces the earlier one while
                        // defaults leave it unchanged.
                        case 18: {
                            if (compositeCannedPresence == null) {
                                compositeCannedPresence = new XmppCannedPresence();
                            }
                            input.readMessage(compositeCannedPresence);
                            break;
                        }
                        case 26: {
                            resource = input.readString();
                            break;
                        }
                    }
                }
            }

            public static XmppRosterPresenceEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterPresenceEvent(), data);
            }

            public static XmppRosterPresenceEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterPresenceEvent().mergeFrom(input);
            }
        }

        /**
         * Carries the requesting address as field 1; the roster it applies to comes from the
         * envelope's xmppRosterHandle.
         */
        public static final class XmppRosterSubscriptionRequestEvent extends MessageNano {
            public String address;

            public XmppRosterSubscriptionRequestEvent() {
                clear();
            }

            public XmppRosterSubscriptionRequestEvent clear() {
                address = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!address.equals("")) {
                    output.writeString(1, address);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!address.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, address);
                }
                return size;
            }

            @Override
            public XmppRosterSubscriptionRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            address = input.readString();
                            break;
                        }
                    }
                }
            }

            public static XmppRosterSubscriptionRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterSubscriptionRequestEvent(), data);
            }

            public static XmppRosterSubscriptionRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterSubscriptionRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event: the envelope's phoneHandle and xmppRosterHandle are the only data that
         * arrive with it, and any fields received are skipped.
         */
        public static final class XmppRosterUnsubscriptionRequestEvent extends MessageNano {
            public XmppRosterUnsubscriptionRequestEvent() {
                clear();
            }

            public XmppRosterUnsubscriptionRequestEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public XmppRosterUnsubscriptionRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppRosterUnsubscriptionRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterUnsubscriptionRequestEvent(), data);
            }

            public static XmppRosterUnsubscriptionRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterUnsubscriptionRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event whose presence in field 7 of the envelope is the whole signal; it has no
         * detail fields, and incoming fields are discarded.
         */
        public static final class XmppRosterUpdateFailedEvent extends MessageNano {
            public XmppRosterUpdateFailedEvent() {
                clear();
            }

            public XmppRosterUpdateFailedEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public XmppRosterUpdateFailedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppRosterUpdateFailedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterUpdateFailedEvent(), data);
            }

            public static XmppRosterUpdateFailedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterUpdateFailedEvent().mergeFrom(input);
            }
        }

        /**
         * Single text field, errorText, as field 1. The empty default is omitted on write and
         * restored by clear() on read.
         */
        public static final class XmppRosterErrorEvent extends MessageNano {
            public String errorText;

            public XmppRosterErrorEvent() {
                clear();
            }

            public XmppRosterErrorEvent clear() {
                errorText = "";
                cachedSize = -1;
                return this;
            }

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

            @Override
            public XmppRosterErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppRosterErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterErrorEvent(), data);
            }

            public static XmppRosterErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterErrorEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Second event envelope, with phoneHandle and two optional snapshot payloads: rosterItems
     * (field 2, a contact list) and rosterState (field 3, per-roster states). Unlike
     * XmppRosterEvents, its header has no roster handle; handles sit inside each XmppRosterState.
     */
    public static final class XmppRosterJsonEvents extends MessageNano {
        public int phoneHandle;
        public XmppRosterJsonEvents.XmppRosterItemsEvent rosterItems;
        public XmppRosterJsonEvents.XmppRosterStateEvent rosterState;

        public XmppRosterJsonEvents() {
            clear();
        }

        public XmppRosterJsonEvents clear() {
            phoneHandle = 0;
            rosterItems = null;
            rosterState = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            // Both payloads are written when both are set, in field order, so a reader handles
            // either, both or neither.
            if (rosterItems != null) {
                output.writeMessage(2, rosterItems);
            }
            if (rosterState != null) {
                output.writeMessage(3, rosterState);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (rosterItems != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, rosterItems);
            }
            if (rosterState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, rosterState);
            }
            return size;
        }

        @Override
        public XmppRosterJsonEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Merges a repeated field-2 entry into the same XmppRosterItemsEvent,
                        // which appends its contacts to those already read.
                        if (rosterItems == null) {
                            rosterItems = new XmppRosterJsonEvents.XmppRosterItemsEvent();
                        }
                        input.readMessage(rosterItems);
                        break;
                    }
                    case 26: {
                        if (rosterState == null) {
                            rosterState = new XmppRosterJsonEvents.XmppRosterStateEvent();
                        }
                        input.readMessage(rosterState);
                        break;
                    }
                }
            }
        }

        public static XmppRosterJsonEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppRosterJsonEvents(), data);
        }

        public static XmppRosterJsonEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppRosterJsonEvents().mergeFrom(input);
        }

        /**
         * Flat list of RosterItem values as repeated field 1. An empty list writes no bytes, so it
         * parses back as the shared empty array.
         */
        public static final class XmppRosterItemsEvent extends MessageNano {
            public RosterItem[] rosterItems;

            public XmppRosterItemsEvent() {
                clear();
            }

            public XmppRosterItemsEvent clear() {
                rosterItems = RosterItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (rosterItems != null && rosterItems.length > 0) {
                    for (int i = 0; i < rosterItems.length; i++) {
                        RosterItem element = rosterItems[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (rosterItems != null && rosterItems.length > 0) {
                    for (int i = 0; i < rosterItems.length; i++) {
                        RosterItem element = rosterItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppRosterItemsEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Counts the run of consecutive tag-10 entries. Five contacts in a row
                            // allocate one array of five, where one entry at a time would need
                            // five allocations.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = rosterItems == null ? 0 : rosterItems.length;
                            RosterItem[] newArray = new RosterItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(rosterItems, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new RosterItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new RosterItem();
                            input.readMessage(newArray[i]);
                            rosterItems = newArray;
                            break;
                        }
                    }
                }
            }

            public static XmppRosterItemsEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterItemsEvent(), data);
            }

            public static XmppRosterItemsEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterItemsEvent().mergeFrom(input);
            }
        }

        /**
         * Snapshot of one roster: its account and roster handles plus its contacts as repeated
         * field 3 (tag 26). It has its own emptyArray because XmppRosterStateEvent repeats it.
         */
        public static final class XmppRosterState extends MessageNano {
            private static volatile XmppRosterState[] _emptyArray;

            public static XmppRosterState[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new XmppRosterState[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int xmppAccountHandle;
            public int xmppRosterHandle;
            public RosterItem[] rosterItems;

            public XmppRosterState() {
                clear();
            }

            public XmppRosterState clear() {
                xmppAccountHandle = 0;
                xmppRosterHandle = 0;
                rosterItems = RosterItem.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppAccountHandle != 0) {
                    output.writeInt32(1, xmppAccountHandle);
                }
                if (xmppRosterHandle != 0) {
                    output.writeInt32(2, xmppRosterHandle);
                }
                // Contacts follow the two handles, so on the wire the handles come first. A reader
                // still accepts them in any order, since mergeFrom dispatches on each tag.
                if (rosterItems != null && rosterItems.length > 0) {
                    for (int i = 0; i < rosterItems.length; i++) {
                        RosterItem element = rosterItems[i];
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
                if (xmppAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, xmppAccountHandle);
                }
                if (xmppRosterHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, xmppRosterHandle);
                }
                if (rosterItems != null && rosterItems.length > 0) {
                    for (int i = 0; i < rosterItems.length; i++) {
                        RosterItem element = rosterItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppRosterState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 16: {
                            xmppRosterHandle = input.readInt32();
                            break;
                        }
                        case 26: {
                            // Tag 26 is field 3 length-delimited. The run count and the readTag
                            // between elements both assume every entry in the run has this same
                            // tag.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                            int i = rosterItems == null ? 0 : rosterItems.length;
                            RosterItem[] newArray = new RosterItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(rosterItems, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new RosterItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new RosterItem();
                            input.readMessage(newArray[i]);
                            rosterItems = newArray;
                            break;
                        }
                    }
                }
            }

            public static XmppRosterState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterState(), data);
            }

            public static XmppRosterState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterState().mergeFrom(input);
            }
        }

        /**
         * List of XmppRosterState entries as field 1. A RosterItem is nested three levels deep
         * here: inside an XmppRosterState, inside this event, inside the envelope, and each level
         * adds its own tag and length prefix.
         */
        public static final class XmppRosterStateEvent extends MessageNano {
            public XmppRosterJsonEvents.XmppRosterState[] xmppRosterStates;

            public XmppRosterStateEvent() {
                clear();
            }

            public XmppRosterStateEvent clear() {
                xmppRosterStates = XmppRosterJsonEvents.XmppRosterState.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppRosterStates != null && xmppRosterStates.length > 0) {
                    for (int i = 0; i < xmppRosterStates.length; i++) {
                        XmppRosterJsonEvents.XmppRosterState element = xmppRosterStates[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Sizes each state through computeMessageSize, which also caches the size of every
                // nested RosterItem and ResourceItem. A later writeTo then reuses those caches, so
                // nothing in the tree may change between the two calls.
                if (xmppRosterStates != null && xmppRosterStates.length > 0) {
                    for (int i = 0; i < xmppRosterStates.length; i++) {
                        XmppRosterJsonEvents.XmppRosterState element = xmppRosterStates[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppRosterStateEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Appends a run of states. Each XmppRosterState is parsed with its own
                            // limit by readMessage, so its inner tag-10 entries cannot be confused
                            // with this message's tag 10.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = xmppRosterStates == null ? 0 : xmppRosterStates.length;
                            XmppRosterJsonEvents.XmppRosterState[] newArray = new XmppRosterJsonEvents.XmppRosterState[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(xmppRosterStates, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppRosterJsonEvents.XmppRosterState();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new XmppRosterJsonEvents.XmppRosterState();
                            input.readMessage(newArray[i]);
                            xmppRosterStates = newArray;
                            break;
                        }
                    }
                }
            }

            public static XmppRosterStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppRosterStateEvent(), data);
            }

            public static XmppRosterStateEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppRosterStateEvent().mergeFrom(input);
            }
        }
    }
}
