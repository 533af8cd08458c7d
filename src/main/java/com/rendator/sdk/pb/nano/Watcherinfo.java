/*
 * Defines the watcher-information messages and their wire encoding. Watcher entries nest in
 * WatcherList, lists nest in WatcherInformation, and that nests in WatcherInfoEventState, which
 * both the Accept request and IncomingWatcherInfoEvent carry. WatcherInfoApi and WatcherInfoEvents
 * are envelopes of handles plus optional nested messages. Every class follows one cycle: the
 * constructor calls clear for defaults, writeTo emits only non-default fields in field-number
 * order, and computeSerializedSize counts exactly those fields. mergeFrom reads tags until end of
 * input, overwriting scalars, merging into nested messages and appending to arrays. The emptyArray
 * caches are static and shared by all instances.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Watcherinfo module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Watcherinfo {
    /**
     * One watcher entry made of four string fields numbered 1 to 4. Every field defaults to the
     * empty string and an empty value is never written, so a reader sees an omitted field and an
     * empty one the same way.
     */
    public static final class Watcher extends MessageNano {
        /**
         * Zero-length array handed to every empty repeated field of this type. It is volatile so
         * that a thread that sees it non-null also sees the finished array.
         */
        private static volatile Watcher[] _emptyArray;

        /**
         * Double-checked creation under the library-wide LAZY_INIT_LOCK. The outer check skips
         * locking once the array exists, and the inner check stops two racing threads from each
         * building one. All callers get the same instance, which works because a zero-length array
         * has no slots to change.
         */
        public static Watcher[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Watcher[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Fields 1 to 4 in order. None of them may be null, since writeTo and
         * computeSerializedSize call equals on each.
         */
        public String watcherURI;
        public String displayName;
        public String status;
        public String event;

        public Watcher() {
            clear();
        }

        /**
         * Sets every field to its default and cachedSize to -1, the MessageNano marker that the
         * serialized size must be computed again. The constructor relies on this, so no field is
         * null after construction; returning this allows chained calls.
         */
        public Watcher clear() {
            watcherURI = "";
            displayName = "";
            status = "";
            event = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!watcherURI.equals("")) {
                output.writeString(1, watcherURI);
            }
            if (!displayName.equals("")) {
                output.writeString(2, displayName);
            }
            if (!status.equals("")) {
                output.writeString(3, status);
            }
            if (!event.equals("")) {
                output.writeString(4, event);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!watcherURI.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, watcherURI);
            }
            if (!displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, displayName);
            }
            if (!status.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, status);
            }
            if (!event.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, event);
            }
            return size;
        }

        @Override
        public Watcher mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Each tag packs field number and wire type as number * 8 + type. So 10 is field 1
            // length-delimited, 18 is field 2, 26 is field 3 and 34 is field 4. A field that
            // appears twice simply overwrites, so the last occurrence wins.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is used up, which ends the parse with
                    // whatever fields were read so far.
                    case 0:
                        return this;
                    // Java matches switch cases by value, so placing default first has no effect
                    // on which case runs. Unknown numbers land here, and so does a known number
                    // with an unexpected wire type, such as field 1 as a varint (tag 8). Both are
                    // skipped, and parsing stops early when parseUnknownField returns false.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        watcherURI = input.readString();
                        break;
                    }
                    case 18: {
                        displayName = input.readString();
                        break;
                    }
                    case 26: {
                        status = input.readString();
                        break;
                    }
                    case 34: {
                        event = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance through MessageNano.mergeFrom, which
         * reports bad input as InvalidProtocolBufferNanoException.
         */
        public static Watcher parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Watcher(), data);
        }

        /**
         * Parses from an already open stream into a fresh instance, so the result holds only what
         * the stream yields until a zero or stopping tag.
         */
        public static Watcher parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new Watcher().mergeFrom(input);
        }
    }

    /**
     * Groups watchers under a resource and a package_ string. watchers is repeated field 3,
     * encoded as one length-delimited Watcher record per element rather than as a single packed
     * block.
     */
    public static final class WatcherList extends MessageNano {
        private static volatile WatcherList[] _emptyArray;

        public static WatcherList[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatcherList[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * resource and package_ must not be null. watchers may be null or hold null slots, and
         * writeTo and computeSerializedSize skip both cases.
         */
        public String resource;
        public String package_;
        public Watcher[] watchers;

        public WatcherList() {
            clear();
        }

        /**
         * Points watchers at the shared empty array rather than null, so code reading a cleared or
         * fresh list can loop over it without a null check.
         */
        public WatcherList clear() {
            resource = "";
            package_ = "";
            watchers = Watcher.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!resource.equals("")) {
                output.writeString(1, resource);
            }
            if (!package_.equals("")) {
                output.writeString(2, package_);
            }
            if (watchers != null && watchers.length > 0) {
                for (int i = 0; i < watchers.length; i++) {
                    Watcher element = watchers[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds computeMessageSize for each non-null element, which covers the tag byte, the
            // length varint and the nested size. Skipping the same null slots as writeTo keeps the
            // count and the written bytes equal.
            int size = super.computeSerializedSize();
            if (!resource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, resource);
            }
            if (!package_.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, package_);
            }
            if (watchers != null && watchers.length > 0) {
                for (int i = 0; i < watchers.length; i++) {
                    Watcher element = watchers[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public WatcherList mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            // Field 3 arrives as runs of consecutive tag-26 records. Each run is appended to the
            // current array instead of replacing it, so merging two inputs into one instance
            // accumulates their watchers.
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
                        resource = input.readString();
                        break;
                    }
                    case 18: {
                        package_ = input.readString();
                        break;
                    }
                    case 26: {
                        // Counts the tag-26 record just read plus the ones directly after it, then
                        // returns the stream to where it was, so the count is at least 1 and
                        // nothing is consumed.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // i starts at the old length so that the new elements fill the slots after
                        // the copied ones; a null array counts as length 0.
                        int i = watchers == null ? 0 : watchers.length;
                        // Example: two watchers already present and a run of three records give an
                        // array of five, with slots 0 and 1 copied and slots 2 to 4 parsed.
                        Watcher[] newArray = new Watcher[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(watchers, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by another tag-26 record, so the
                        // loop reads one message and then consumes that tag. Without consuming it,
                        // the next readMessage would take the tag byte as a length. In the example
                        // this fills slots 2 and 3 and consumes two tags.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Watcher();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming a tag after it, which leaves
                        // the outer readTag to fetch whatever follows the run.
                        newArray[i] = new Watcher();
                        input.readMessage(newArray[i]);
                        // The field is swapped only after the whole run is parsed, so an exception
                        // partway through leaves the previous array untouched.
                        watchers = newArray;
                        break;
                    }
                }
            }
        }

        public static WatcherList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatcherList(), data);
        }

        public static WatcherList parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatcherList().mergeFrom(input);
        }
    }

    /**
     * Holds a state string as field 1, the eow flag as field 2 and repeated WatcherList records as
     * field 3. Field 3 is parsed with the same count, copy and fill steps as WatcherList.watchers.
     */
    public static final class WatcherInformation extends MessageNano {
        public String state;
        public boolean eow;
        public WatcherList[] watcherLists;

        public WatcherInformation() {
            clear();
        }

        /**
         * Gives watcherLists the shared empty WatcherList array, so after construction or clear no
         * field is null.
         */
        public WatcherInformation clear() {
            state = "";
            eow = false;
            watcherLists = WatcherList.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!state.equals("")) {
                output.writeString(1, state);
            }
            // A bool is written only when true, as tag 16 followed by one byte, so false and
            // absent read back the same. Each true value adds 2 to the size below.
            if (eow) {
                output.writeBool(2, eow);
            }
            // Null list entries are dropped on write and left out of the size, so a reader never
            // gets them back.
            if (watcherLists != null && watcherLists.length > 0) {
                for (int i = 0; i < watcherLists.length; i++) {
                    WatcherList element = watcherLists[i];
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
            if (!state.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, state);
            }
            if (eow) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, eow);
            }
            if (watcherLists != null && watcherLists.length > 0) {
                for (int i = 0; i < watcherLists.length; i++) {
                    WatcherList element = watcherLists[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public WatcherInformation mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // Tag 16 is field 2 as a varint, which readBool decodes; tag 26 is field 3
                // length-delimited and is appended to watcherLists.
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
                        state = input.readString();
                        break;
                    }
                    case 16: {
                        eow = input.readBool();
                        break;
                    }
                    case 26: {
                        // Field-3 records separated by other fields form separate runs, and each
                        // run is appended in turn. Example: records 26, 26, 16, 26 give a run of
                        // two and then a run of one, three lists in all.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = watcherLists == null ? 0 : watcherLists.length;
                        WatcherList[] newArray = new WatcherList[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(watcherLists, 0, newArray, 0, i);
                        }
                        // Consumes the tag between elements so the next readMessage starts on a
                        // length varint. The final element, below, leaves its following tag to the
                        // outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new WatcherList();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new WatcherList();
                        input.readMessage(newArray[i]);
                        // Assigned only after the run is complete, so a failure inside readMessage
                        // keeps the earlier lists.
                        watcherLists = newArray;
                        break;
                    }
                }
            }
        }

        public static WatcherInformation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatcherInformation(), data);
        }

        public static WatcherInformation parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatcherInformation().mergeFrom(input);
        }
    }

    /**
     * One watcher-info body: event package (field 1), expiry in milliseconds as a varint int32
     * (field 2), MIME type and subtype (fields 3 and 4), and an optional WatcherInformation (field
     * 5).
     */
    public static final class WatcherInfoEventState extends MessageNano {
        public String eventPackage;
        public int expiresTimeMs;
        public String mimeType;
        public String mimeSubType;
        /**
         * null means absent. writeTo and computeSerializedSize skip it, and mergeFrom creates it
         * only when it first meets tag 42.
         */
        public WatcherInformation watcherInformation;

        public WatcherInfoEventState() {
            clear();
        }

        public WatcherInfoEventState clear() {
            // Strings reset to empty rather than null because writeTo calls equals on them;
            // watcherInformation alone may be null.
            eventPackage = "";
            expiresTimeMs = 0;
            mimeType = "";
            mimeSubType = "";
            watcherInformation = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!eventPackage.equals("")) {
                output.writeString(1, eventPackage);
            }
            // An int32 goes out as a varint. Zero is not written, and a negative value takes ten
            // bytes because it is sign-extended to 64 bits.
            if (expiresTimeMs != 0) {
                output.writeInt32(2, expiresTimeMs);
            }
            if (!mimeType.equals("")) {
                output.writeString(3, mimeType);
            }
            if (!mimeSubType.equals("")) {
                output.writeString(4, mimeSubType);
            }
            if (watcherInformation != null) {
                output.writeMessage(5, watcherInformation);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!eventPackage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, eventPackage);
            }
            if (expiresTimeMs != 0) {
                // Example: expiresTimeMs 3600000 lies between 2^21 and 2^28, so it needs a 4-byte
                // varint; with the 1-byte tag 16 it adds 5.
                size += CodedOutputByteBufferNano.computeInt32Size(2, expiresTimeMs);
            }
            if (!mimeType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, mimeType);
            }
            if (!mimeSubType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, mimeSubType);
            }
            if (watcherInformation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, watcherInformation);
            }
            return size;
        }

        @Override
        public WatcherInfoEventState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        eventPackage = input.readString();
                        break;
                    }
                    case 16: {
                        expiresTimeMs = input.readInt32();
                        break;
                    }
                    case 26: {
                        mimeType = input.readString();
                        break;
                    }
                    case 34: {
                        mimeSubType = input.readString();
                        break;
                    }
                    case 42: {
                        // Allocates only when absent, so an instance the caller set beforehand is
                        // filled in place rather than discarded.
                        if (watcherInformation == null) {
                            watcherInformation = new WatcherInformation();
                        }
                        input.readMessage(watcherInformation);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh state from a complete byte array; fields missing from the input keep the
         * defaults set by clear.
         */
        public static WatcherInfoEventState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatcherInfoEventState(), data);
        }

        public static WatcherInfoEventState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatcherInfoEventState().mergeFrom(input);
        }
    }

    /**
     * Two optional settings: expiresSeconds as varint field 1 (tag 8) and eow as bool field 2 (tag
     * 16). Zero and false are the unset values and are never written.
     */
    public static final class WatcherInfoEventSubscriptionSettings extends MessageNano {
        public int expiresSeconds;
        public boolean eow;

        public WatcherInfoEventSubscriptionSettings() {
            clear();
        }

        public WatcherInfoEventSubscriptionSettings clear() {
            expiresSeconds = 0;
            eow = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Example: expiresSeconds 3600 is below 16384, so it takes a 2-byte varint and adds 3
            // bytes with its tag.
            if (expiresSeconds != 0) {
                output.writeInt32(1, expiresSeconds);
            }
            if (eow) {
                output.writeBool(2, eow);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counts the same two fields under the same conditions as writeTo; a cleared instance
            // sizes to whatever the base class adds.
            if (expiresSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, expiresSeconds);
            }
            if (eow) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, eow);
            }
            return size;
        }

        @Override
        public WatcherInfoEventSubscriptionSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // Tag 8 is field 1 as a varint and tag 16 is field 2 as a varint; the same number
                // with another wire type falls to the skip branch.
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
                        expiresSeconds = input.readInt32();
                        break;
                    }
                    case 16: {
                        eow = input.readBool();
                        break;
                    }
                }
            }
        }

        public static WatcherInfoEventSubscriptionSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatcherInfoEventSubscriptionSettings(), data);
        }

        public static WatcherInfoEventSubscriptionSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatcherInfoEventSubscriptionSettings().mergeFrom(input);
        }
    }

    /**
     * Request envelope: phoneHandle as field 1 plus six optional request messages in fields 2 to
     * 7. Each request field is independent, so writeTo emits every non-null one in field order and
     * mergeFrom can fill several from one input.
     */
    public static final class WatcherInfoApi extends MessageNano {
        public int phoneHandle;
        public WatcherInfoApi.CreateSubscription createSubscription;
        public WatcherInfoApi.ApplySubscriptionSettings applySubscriptionSettings;
        public WatcherInfoApi.AddParticipant addParticipant;
        public WatcherInfoApi.Start start;
        public WatcherInfoApi.End end;
        public WatcherInfoApi.Accept accept;

        public WatcherInfoApi() {
            clear();
        }

        /**
         * Sets all six request references to null, which is how the other methods mark a request
         * as absent.
         */
        public WatcherInfoApi clear() {
            phoneHandle = 0;
            createSubscription = null;
            applySubscriptionSettings = null;
            addParticipant = null;
            start = null;
            end = null;
            accept = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (createSubscription != null) {
                output.writeMessage(2, createSubscription);
            }
            if (applySubscriptionSettings != null) {
                output.writeMessage(3, applySubscriptionSettings);
            }
            if (addParticipant != null) {
                output.writeMessage(4, addParticipant);
            }
            if (start != null) {
                output.writeMessage(5, start);
            }
            if (end != null) {
                output.writeMessage(6, end);
            }
            if (accept != null) {
                output.writeMessage(7, accept);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // A non-null request is counted even when it holds only defaults. Example: phoneHandle
            // 1 and an empty start give 2 bytes for field 1 plus 2 for field 5 (tag 42 and a zero
            // length), so 4 in total.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (createSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, createSubscription);
            }
            if (applySubscriptionSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, applySubscriptionSettings);
            }
            if (addParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, addParticipant);
            }
            if (start != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, start);
            }
            if (end != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, end);
            }
            if (accept != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, accept);
            }
            return size;
        }

        @Override
        public WatcherInfoApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // A second field-2 record merges into the same CreateSubscription, so its
                        // accountHandle replaces the earlier one only if that record carries a
                        // nonzero value.
                        if (createSubscription == null) {
                            createSubscription = new WatcherInfoApi.CreateSubscription();
                        }
                        input.readMessage(createSubscription);
                        break;
                    }
                    case 26: {
                        if (applySubscriptionSettings == null) {
                            applySubscriptionSettings = new WatcherInfoApi.ApplySubscriptionSettings();
                        }
                        input.readMessage(applySubscriptionSettings);
                        break;
                    }
                    case 34: {
                        if (addParticipant == null) {
                            addParticipant = new WatcherInfoApi.AddParticipant();
                        }
                        input.readMessage(addParticipant);
                        break;
                    }
                    case 42: {
                        // Start, End and Accept share the create-then-merge pattern, so any of
                        // them set by the caller before parsing is kept and updated.
                        if (start == null) {
                            start = new WatcherInfoApi.Start();
                        }
                        input.readMessage(start);
                        break;
                    }
                    case 50: {
                        if (end == null) {
                            end = new WatcherInfoApi.End();
                        }
                        input.readMessage(end);
                        break;
                    }
                    case 58: {
                        if (accept == null) {
                            accept = new WatcherInfoApi.Accept();
                        }
                        input.readMessage(accept);
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a complete request from bytes; requests missing from the input stay null.
         */
        public static WatcherInfoApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatcherInfoApi(), data);
        }

        public static WatcherInfoApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatcherInfoApi().mergeFrom(input);
        }

        /**
         * Carries only accountHandle as field 1. A zero handle is not written, so the receiver
         * cannot tell zero from unset.
         */
        public static final class CreateSubscription extends MessageNano {
            public int accountHandle;

            public CreateSubscription() {
                clear();
            }

            public CreateSubscription clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                return size;
            }

            @Override
            public CreateSubscription mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Tag 8 is field 1 as a varint; anything else is skipped.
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
             * Shares the parse path of the outer envelope's field 2 but works on a standalone
             * buffer.
             */
            public static CreateSubscription parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new CreateSubscription(), data);
            }

            public static CreateSubscription parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new CreateSubscription().mergeFrom(input);
            }
        }

        /**
         * Names a subscription by handle (field 1) and carries the settings message as field 2;
         * settings left null are omitted from the bytes entirely.
         */
        public static final class ApplySubscriptionSettings extends MessageNano {
            public int subscriptionHandle;
            public WatcherInfoEventSubscriptionSettings settings;

            public ApplySubscriptionSettings() {
                clear();
            }

            public ApplySubscriptionSettings clear() {
                subscriptionHandle = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Handle first, then the nested settings prefixed with their computed length.
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public ApplySubscriptionSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                        // A second field-2 record merges into the same settings object, so
                        // expiresSeconds and eow take the value from whichever later record sets
                        // them.
                        case 18: {
                            if (settings == null) {
                                settings = new WatcherInfoEventSubscriptionSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static ApplySubscriptionSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ApplySubscriptionSettings(), data);
            }

            public static ApplySubscriptionSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ApplySubscriptionSettings().mergeFrom(input);
            }
        }

        /**
         * Subscription handle as field 1 and targetAddress as field 2. targetAddress must be
         * non-null, since writeTo and computeSerializedSize call equals on it.
         */
        public static final class AddParticipant extends MessageNano {
            public int subscriptionHandle;
            public String targetAddress;

            public AddParticipant() {
                clear();
            }

            public AddParticipant clear() {
                subscriptionHandle = 0;
                // Resets targetAddress to the empty string, which counts as unset and is not
                // written.
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                if (!targetAddress.equals("")) {
                    output.writeString(2, targetAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                // Example: targetAddress of 20 ASCII characters costs 1 tag byte, 1 length byte
                // and 20 data bytes, so 22.
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                }
                return size;
            }

            @Override
            public AddParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2 length-delimited, read as a UTF-8 string; a later
                        // record replaces an earlier one.
                        case 18: {
                            targetAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static AddParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddParticipant(), data);
            }

            public static AddParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AddParticipant().mergeFrom(input);
            }
        }

        /**
         * Only a subscription handle as varint field 1; the layout is the same as End, so the two
         * are told apart only by the envelope field that holds them, 5 or 6.
         */
        public static final class Start extends MessageNano {
            public int subscriptionHandle;

            public Start() {
                clear();
            }

            public Start clear() {
                subscriptionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                return size;
            }

            /**
             * Reads tag 8 into subscriptionHandle and skips everything else until end of input.
             */
            @Override
            public Start mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Start(), data);
            }

            public static Start parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Start().mergeFrom(input);
            }
        }

        /**
         * Same single-field layout as Start, sent in the envelope as field 6 (tag 50).
         */
        public static final class End extends MessageNano {
            public int subscriptionHandle;

            public End() {
                clear();
            }

            public End clear() {
                subscriptionHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A zero handle is omitted, giving an empty body that still marks End as present
                // inside a non-null envelope field.
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                return size;
            }

            @Override
            public End mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new End(), data);
            }

            public static End parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new End().mergeFrom(input);
            }
        }

        /**
         * Subscription handle plus an optional WatcherInfoEventState as field 2, the same state
         * type that IncomingWatcherInfoEvent carries as field 1.
         */
        public static final class Accept extends MessageNano {
            public int subscriptionHandle;
            public WatcherInfoEventState eventState;

            public Accept() {
                clear();
            }

            public Accept clear() {
                subscriptionHandle = 0;
                eventState = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (subscriptionHandle != 0) {
                    output.writeInt32(1, subscriptionHandle);
                }
                // The nested state and everything below it is written through its own writeTo,
                // after its length prefix.
                if (eventState != null) {
                    output.writeMessage(2, eventState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (subscriptionHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
                }
                if (eventState != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, eventState);
                }
                return size;
            }

            @Override
            public Accept mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            subscriptionHandle = input.readInt32();
                            break;
                        }
                        // Tag 18 merges into the existing eventState, so repeated records combine
                        // rather than replace.
                        case 18: {
                            if (eventState == null) {
                                eventState = new WatcherInfoEventState();
                            }
                            input.readMessage(eventState);
                            break;
                        }
                    }
                }
            }

            public static Accept parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Accept(), data);
            }

            public static Accept parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Accept().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope: phone handle as field 1, subscription handle as field 2, seven optional
     * event messages in fields 3 to 9, and accountHandle as field 10.
     */
    public static final class WatcherInfoEvents extends MessageNano {
        public int phoneHandle;
        public int subscriptionHandle;
        /** The account the subscription belongs to, so every event of it finds its handlers. */
        public int accountHandle;
        public WatcherInfoEvents.NewSubscriptionEvent newSubscription;
        public WatcherInfoEvents.SubscriptionEndedEvent subscriptionEnded;
        public WatcherInfoEvents.SubscriptionStateChangedEvent subscriptionStateChanged;
        public WatcherInfoEvents.IncomingWatcherInfoEvent incomingWatcherInfo;
        public WatcherInfoEvents.NotifyWatcherInfoSuccessEvent notifyWatcherInfoSuccess;
        public WatcherInfoEvents.NotifyWatcherInfoFailureEvent notifyWatcherInfoFailure;
        public WatcherInfoEvents.ErrorEvent error;

        public WatcherInfoEvents() {
            clear();
        }

        /**
         * Nulls every event reference, so after clear or construction no event counts as present
         * until mergeFrom or a caller sets one.
         */
        public WatcherInfoEvents clear() {
            phoneHandle = 0;
            subscriptionHandle = 0;
            accountHandle = 0;
            newSubscription = null;
            subscriptionEnded = null;
            subscriptionStateChanged = null;
            incomingWatcherInfo = null;
            notifyWatcherInfoSuccess = null;
            notifyWatcherInfoFailure = null;
            error = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (subscriptionHandle != 0) {
                output.writeInt32(2, subscriptionHandle);
            }
            if (newSubscription != null) {
                output.writeMessage(3, newSubscription);
            }
            if (subscriptionEnded != null) {
                output.writeMessage(4, subscriptionEnded);
            }
            if (subscriptionStateChanged != null) {
                output.writeMessage(5, subscriptionStateChanged);
            }
            if (incomingWatcherInfo != null) {
                output.writeMessage(6, incomingWatcherInfo);
            }
            if (notifyWatcherInfoSuccess != null) {
                output.writeMessage(7, notifyWatcherInfoSuccess);
            }
            if (notifyWatcherInfoFailure != null) {
                output.writeMessage(8, notifyWatcherInfoFailure);
            }
            if (error != null) {
                output.writeMessage(9, error);
            }
            // Field 10 with wire type 0 gives tag 80, which still fits in one tag byte, so a
            // nonzero account handle adds 1 byte plus its varint.
            if (accountHandle != 0) {
                output.writeInt32(10, accountHandle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same ten fields under the same null and zero checks as writeTo; if one
            // side changes without the other, the length prefix of a nested envelope would no
            // longer match its bytes.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (subscriptionHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, subscriptionHandle);
            }
            if (newSubscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, newSubscription);
            }
            if (subscriptionEnded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, subscriptionEnded);
            }
            if (subscriptionStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, subscriptionStateChanged);
            }
            if (incomingWatcherInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, incomingWatcherInfo);
            }
            if (notifyWatcherInfoSuccess != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, notifyWatcherInfoSuccess);
            }
            if (notifyWatcherInfoFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, notifyWatcherInfoFailure);
            }
            if (error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, error);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, accountHandle);
            }
            return size;
        }

        @Override
        public WatcherInfoEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        subscriptionHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        // Each event message is created on first sight and merged into afterwards,
                        // so presence is signalled by the reference turning non-null even when its
                        // body is empty.
                        if (newSubscription == null) {
                            newSubscription = new WatcherInfoEvents.NewSubscriptionEvent();
                        }
                        input.readMessage(newSubscription);
                        break;
                    }
                    case 34: {
                        if (subscriptionEnded == null) {
                            subscriptionEnded = new WatcherInfoEvents.SubscriptionEndedEvent();
                        }
                        input.readMessage(subscriptionEnded);
                        break;
                    }
                    case 42: {
                        if (subscriptionStateChanged == null) {
                            subscriptionStateChanged = new WatcherInfoEvents.SubscriptionStateChangedEvent();
                        }
                        input.readMessage(subscriptionStateChanged);
                        break;
                    }
                    case 50: {
                        if (incomingWatcherInfo == null) {
                            incomingWatcherInfo = new WatcherInfoEvents.IncomingWatcherInfoEvent();
                        }
                        input.readMessage(incomingWatcherInfo);
                        break;
                    }
                    case 58: {
                        if (notifyWatcherInfoSuccess == null) {
                            notifyWatcherInfoSuccess = new WatcherInfoEvents.NotifyWatcherInfoSuccessEvent();
                        }
                        input.readMessage(notifyWatcherInfoSuccess);
                        break;
                    }
                    case 66: {
                        if (notifyWatcherInfoFailure == null) {
                            notifyWatcherInfoFailure = new WatcherInfoEvents.NotifyWatcherInfoFailureEvent();
                        }
                        input.readMessage(notifyWatcherInfoFailure);
                        break;
                    }
                    case 74: {
                        if (error == null) {
                            error = new WatcherInfoEvents.ErrorEvent();
                        }
                        input.readMessage(error);
                        break;
                    }
                    // Tag 80 is 10 * 8 + 0, field 10 as a varint.
                    case 80: {
                        accountHandle = input.readInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a whole event envelope; events absent from the bytes stay null, which is how a
         * reader tells which ones arrived.
         */
        public static WatcherInfoEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatcherInfoEvents(), data);
        }

        public static WatcherInfoEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new WatcherInfoEvents().mergeFrom(input);
        }

        /**
         * Carries accountHandle as its own field 1, separate from the envelope's field 10; the two
         * are read and written independently.
         */
        public static final class NewSubscriptionEvent extends MessageNano {
            public int accountHandle;

            public NewSubscriptionEvent() {
                clear();
            }

            public NewSubscriptionEvent clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    // Zero is skipped, so an event with only a zero handle encodes as an empty
                    // body.
                    output.writeInt32(1, accountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                return size;
            }

            @Override
            public NewSubscriptionEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static NewSubscriptionEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewSubscriptionEvent(), data);
            }

            public static NewSubscriptionEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NewSubscriptionEvent().mergeFrom(input);
            }
        }

        /**
         * No fields: writeTo and computeSerializedSize are inherited from MessageNano. Inside
         * WatcherInfoEvents it is encoded as tag 34 and a zero length, and a reader detects it
         * only by subscriptionEnded becoming non-null.
         */
        public static final class SubscriptionEndedEvent extends MessageNano {
            public SubscriptionEndedEvent() {
                clear();
            }

            public SubscriptionEndedEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public SubscriptionEndedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Consumes and discards every tag up to end of input, since no field is known.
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

            public static SubscriptionEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SubscriptionEndedEvent(), data);
            }

            public static SubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SubscriptionEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Fieldless like SubscriptionEndedEvent; in the envelope it is field 5, tag 42, and only
         * its presence is recorded.
         */
        public static final class SubscriptionStateChangedEvent extends MessageNano {
            public SubscriptionStateChangedEvent() {
                clear();
            }

            public SubscriptionStateChangedEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public SubscriptionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Any data in the body is skipped field by field, so a body with fields this class
                // does not know still parses.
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

            public static SubscriptionStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SubscriptionStateChangedEvent(), data);
            }

            public static SubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SubscriptionStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Wraps one WatcherInfoEventState as field 1, tag 10.
         */
        public static final class IncomingWatcherInfoEvent extends MessageNano {
            public WatcherInfoEventState watcherInfoEventState;

            public IncomingWatcherInfoEvent() {
                clear();
            }

            public IncomingWatcherInfoEvent clear() {
                watcherInfoEventState = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // The state is written with its length prefix only when set; an event with a null
                // state encodes as an empty body.
                if (watcherInfoEventState != null) {
                    output.writeMessage(1, watcherInfoEventState);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (watcherInfoEventState != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, watcherInfoEventState);
                }
                return size;
            }

            @Override
            public IncomingWatcherInfoEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Creates the state on the first tag 10 and merges later records into
                            // it, appending their nested watcher lists.
                            if (watcherInfoEventState == null) {
                                watcherInfoEventState = new WatcherInfoEventState();
                            }
                            input.readMessage(watcherInfoEventState);
                            break;
                        }
                    }
                }
            }

            public static IncomingWatcherInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new IncomingWatcherInfoEvent(), data);
            }

            public static IncomingWatcherInfoEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new IncomingWatcherInfoEvent().mergeFrom(input);
            }
        }

        /**
         * Fieldless event carried as envelope field 7, tag 58.
         */
        public static final class NotifyWatcherInfoSuccessEvent extends MessageNano {
            public NotifyWatcherInfoSuccessEvent() {
                clear();
            }

            public NotifyWatcherInfoSuccessEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public NotifyWatcherInfoSuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Skips everything until end of input, leaving the instance as clear left it.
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

            public static NotifyWatcherInfoSuccessEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyWatcherInfoSuccessEvent(), data);
            }

            public static NotifyWatcherInfoSuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NotifyWatcherInfoSuccessEvent().mergeFrom(input);
            }
        }

        /**
         * Fieldless event carried as envelope field 8, tag 66; it has the same inherited encoding
         * as the success event.
         */
        public static final class NotifyWatcherInfoFailureEvent extends MessageNano {
            public NotifyWatcherInfoFailureEvent() {
                clear();
            }

            public NotifyWatcherInfoFailureEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public NotifyWatcherInfoFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
             * Parses bytes only to check and skip them; the result has no fields to read.
             */
            public static NotifyWatcherInfoFailureEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyWatcherInfoFailureEvent(), data);
            }

            public static NotifyWatcherInfoFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NotifyWatcherInfoFailureEvent().mergeFrom(input);
            }
        }

        /**
         * Fieldless event carried as envelope field 9, tag 74.
         */
        public static final class ErrorEvent extends MessageNano {
            public ErrorEvent() {
                clear();
            }

            public ErrorEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                // Like the other empty events, it returns on a zero tag or when parseUnknownField
                // returns false.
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
}
