/*
 * Defines the wire messages for an account module: connection settings, name/value storage entries
 * and data forms, one command envelope that carries account operations, and two event envelopes.
 * Every message class keeps its values in public fields, resets them in clear, writes the fields
 * that differ from their defaults in writeTo, computes the matching byte count in
 * computeSerializedSize, and reads tags back in mergeFrom. Envelopes hold smaller messages by
 * reference, so serializing an envelope recurses into every non-null child and parsing creates
 * children only when their tags appear. The four methods of a class must agree on field numbers
 * and on which values count as default, or length prefixes and decoded values go out of step.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Xmpp module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Xmpp {
    /**
     * Connection settings for one account, encoded as fields 1 to 15: credentials, server and
     * proxy, keep-alive and certificate options. The same class is nested in XmppAccountApi.Create
     * and in every XmppAccountState, so changing a field number here changes the bytes of both the
     * command and the event that carry it.
     */
    public static final class XmppAccountSettings extends MessageNano {
        public String username;
        public String domain;
        public String password;
        public String proxy;
        public int port;
        public String resource;
        public int priority;
        public int keepAliveTime;
        public boolean usePingKeepAlive;
        public boolean ignoreCertVerification;
        public boolean logXmppStanzas;
        /**
         * Repeated string field 12. Each element goes out as its own tagged record, and null
         * elements are skipped on write and in the size count, so they do not survive a round
         * trip.
         */
        public String[] requiredCertPublicKeys;
        /**
         * Repeated string field 13. It uses the same per-element records as
         * requiredCertPublicKeys, and the two lists are stored and appended independently of each
         * other.
         */
        public String[] acceptedCertPublicKeys;
        public int xmppIpVersion;
        public boolean enableLocalSocks5Proxy;

        /**
         * Calls clear so a new instance starts with empty strings, shared empty arrays and an
         * unknown cached size. writeTo calls equals on the string fields, so they must already be
         * non-null before the first write.
         */
        public XmppAccountSettings() {
            clear();
        }

        /**
         * Puts every field back to its default and returns this for chaining. mergeFrom only
         * overwrites the fields it actually reads and appends to arrays, so an instance reused
         * across parses needs this call first or old values leak into the new result.
         */
        public XmppAccountSettings clear() {
            username = "";
            domain = "";
            password = "";
            proxy = "";
            port = 0;
            resource = "";
            priority = 0;
            keepAliveTime = 0;
            usePingKeepAlive = false;
            ignoreCertVerification = false;
            logXmppStanzas = false;
            // Both arrays start as the library's shared zero-length array. An untouched message
            // therefore allocates nothing, and the length checks in writeTo and
            // computeSerializedSize skip the arrays.
            requiredCertPublicKeys = WireFormatNano.EMPTY_STRING_ARRAY;
            acceptedCertPublicKeys = WireFormatNano.EMPTY_STRING_ARRAY;
            xmppIpVersion = 0;
            enableLocalSocks5Proxy = false;
            // The value -1 marks the serialized size as not yet computed. The next size request
            // then recomputes it instead of reusing a count that was taken before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending number order and skips every field that holds its default
         * (empty string, 0, false, empty or null array), so an all-default message writes zero
         * bytes. The tests here must match computeSerializedSize exactly, because an enclosing
         * message writes this message's length prefix from the computed size before calling
         * writeTo.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Calls equals on the field, so a string field set to null fails here. The
            // constructor, clear and readString always leave these fields non-null.
            if (!username.equals("")) {
                output.writeString(1, username);
            }
            if (!domain.equals("")) {
                output.writeString(2, domain);
            }
            if (!password.equals("")) {
                output.writeString(3, password);
            }
            if (!proxy.equals("")) {
                output.writeString(4, proxy);
            }
            // Example: port 443 is written as the tag byte 40 (field 5 shifted left three bits,
            // wire type 0) followed by a two-byte varint, three bytes in all. A negative int32
            // takes ten varint bytes, because it is sign-extended to 64 bits.
            if (port != 0) {
                output.writeInt32(5, port);
            }
            if (!resource.equals("")) {
                output.writeString(6, resource);
            }
            if (priority != 0) {
                output.writeInt32(7, priority);
            }
            if (keepAliveTime != 0) {
                output.writeInt32(8, keepAliveTime);
            }
            // A boolean is written only when true and then takes two bytes, the tag 72 for field 9
            // and a single 1. A receiver therefore reads false both when false was sent and when
            // nothing was sent.
            if (usePingKeepAlive) {
                output.writeBool(9, usePingKeepAlive);
            }
            if (ignoreCertVerification) {
                output.writeBool(10, ignoreCertVerification);
            }
            if (logXmppStanzas) {
                output.writeBool(11, logXmppStanzas);
            }
            // The null check covers a caller that assigns null to the array; clear never does.
            // Each non-null element becomes a separate field-12 record, so the array ["a", null,
            // "b"] writes two records, and the decoded array has length 2.
            if (requiredCertPublicKeys != null && requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < requiredCertPublicKeys.length; i++) {
                    String element = requiredCertPublicKeys[i];
                    if (element != null) {
                        output.writeString(12, element);
                    }
                }
            }
            if (acceptedCertPublicKeys != null && acceptedCertPublicKeys.length > 0) {
                for (int i = 0; i < acceptedCertPublicKeys.length; i++) {
                    String element = acceptedCertPublicKeys[i];
                    if (element != null) {
                        output.writeString(13, element);
                    }
                }
            }
            if (xmppIpVersion != 0) {
                output.writeInt32(14, xmppIpVersion);
            }
            if (enableLocalSocks5Proxy) {
                output.writeBool(15, enableLocalSocks5Proxy);
            }
            // Runs after the declared fields, so anything the base class writes comes last.
            // computeSerializedSize likewise starts from the base class's count, which keeps the
            // two methods in step.
            super.writeTo(output);
        }

        /**
         * Adds the encoded length of every field that writeTo would emit, using the same default
         * tests. Example: username "abc" and port 443 give 1 tag byte, 1 length byte and 3 bytes
         * for the string, plus 1 tag byte and 2 varint bytes for the port, 8 bytes in total.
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
            if (!proxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, proxy);
            }
            if (port != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, port);
            }
            if (!resource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, resource);
            }
            if (priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, priority);
            }
            if (keepAliveTime != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, keepAliveTime);
            }
            if (usePingKeepAlive) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, usePingKeepAlive);
            }
            if (ignoreCertVerification) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, ignoreCertVerification);
            }
            if (logXmppStanzas) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, logXmppStanzas);
            }
            // Each repeated string is counted separately and pays its own tag byte. This matches
            // the unpacked per-element records that writeTo produces, so two one-letter keys add 3
            // + 3 = 6 bytes.
            if (requiredCertPublicKeys != null && requiredCertPublicKeys.length > 0) {
                for (int i = 0; i < requiredCertPublicKeys.length; i++) {
                    String element = requiredCertPublicKeys[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(12, element);
                    }
                }
            }
            if (acceptedCertPublicKeys != null && acceptedCertPublicKeys.length > 0) {
                for (int i = 0; i < acceptedCertPublicKeys.length; i++) {
                    String element = acceptedCertPublicKeys[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(13, element);
                    }
                }
            }
            if (xmppIpVersion != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, xmppIpVersion);
            }
            if (enableLocalSocks5Proxy) {
                size += CodedOutputByteBufferNano.computeBoolSize(15, enableLocalSocks5Proxy);
            }
            return size;
        }

        /**
         * Reads tags until the input ends and assigns each recognised field, so values already in
         * this instance survive unless the input sets them again. Every case value is a wire tag,
         * the field number times eight plus the wire type: 10 is field 1 as a length-delimited
         * string, and 40 is field 5 as a varint.
         */
        @Override
        public XmppAccountSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer or at the end of the current
                    // length-limited submessage. Returning here is therefore how a nested message
                    // hands control back to its parent.
                    case 0:
                        return this;
                    // Tags that are not listed are skipped through the library and their contents
                    // are dropped. A false return means an end-group tag was reached, which also
                    // ends this message. Putting default before the numbered cases does not change
                    // which case a Java switch chooses.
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
                        proxy = input.readString();
                        break;
                    }
                    // Field 5 as a varint. If the same tag occurs again, the later value
                    // overwrites the earlier one, so with duplicate scalar fields the last one
                    // wins.
                    case 40: {
                        port = input.readInt32();
                        break;
                    }
                    case 50: {
                        resource = input.readString();
                        break;
                    }
                    case 56: {
                        priority = input.readInt32();
                        break;
                    }
                    case 64: {
                        keepAliveTime = input.readInt32();
                        break;
                    }
                    case 72: {
                        usePingKeepAlive = input.readBool();
                        break;
                    }
                    case 80: {
                        ignoreCertVerification = input.readBool();
                        break;
                    }
                    case 88: {
                        logXmppStanzas = input.readBool();
                        break;
                    }
                    // Tag 98 is field 12, length-delimited. getRepeatedFieldArrayLength counts how
                    // many field-12 records follow one another from this point and then rewinds,
                    // so the array is grown once for the whole run instead of once per element.
                    case 98: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                        // New records go after any elements already held, so merging two inputs,
                        // or one input that has the field in two separate runs, collects keys from
                        // both rather than replacing the first ones.
                        int i = requiredCertPublicKeys == null ? 0 : requiredCertPublicKeys.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(requiredCertPublicKeys, 0, newArray, 0, i);
                        }
                        // All elements but the last are read and then followed by readTag, which
                        // consumes the tag of the next record in the same run. Example: three
                        // records in a row and an empty array give arrayLength 3; indexes 0 and 1
                        // are each read with a tag skip, and index 2 is read below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // The last element is read without consuming a following tag, so the while
                        // loop's own readTag sees whatever field comes next. Reading one more tag
                        // here would swallow that field.
                        newArray[i] = input.readString();
                        requiredCertPublicKeys = newArray;
                        break;
                    }
                    // Tag 106 is field 13, length-delimited. It uses the same count, copy and fill
                    // scheme as field 12 and appends to acceptedCertPublicKeys only.
                    case 106: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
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
                    // Tag 112 is field 14 as a varint. Tag 120 below is field 15, a varint read as
                    // a bool.
                    case 112: {
                        xmppIpVersion = input.readInt32();
                        break;
                    }
                    case 120: {
                        enableLocalSocks5Proxy = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance. The static helper reports malformed
         * input as InvalidProtocolBufferNanoException rather than as a general IOException.
         */
        public static XmppAccountSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountSettings(), data);
        }

        /**
         * Reads from a stream that is already open until it ends or reaches an end-group tag, and
         * leaves the stream positioned after what was consumed. The result starts from cleared
         * defaults because the instance is new.
         */
        public static XmppAccountSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppAccountSettings().mergeFrom(input);
        }
    }

    /**
     * One name/value pair of strings. It is used as a repeated element both by
     * SetPrivateStorageData and by XmppPrivateStorageDataEvent, so both carry the same nested
     * bytes for each pair.
     */
    public static final class XmppStorageData extends MessageNano {
        /**
         * Holds the shared zero-length array, created on first request. It is volatile so that a
         * thread which reads it as non-null also sees a fully built array.
         */
        private static volatile XmppStorageData[] _emptyArray;

        /**
         * Double-checked lazy creation under the library-wide lock. The first check avoids locking
         * once the array exists, and the second, inside the lock, stops two threads from each
         * making their own. All callers share the one instance, which has no slots to change.
         */
        public static XmppStorageData[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppStorageData[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public String value;

        public XmppStorageData() {
            clear();
        }

        /**
         * Resets both strings to empty and the cached size to unknown. mergeFrom on the returned
         * instance then starts from defaults again.
         */
        public XmppStorageData clear() {
            name = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Both fields are left out when empty. A pair with empty name and value encodes to
            // zero bytes, yet inside a repeated field it still costs a tag and a zero length byte,
            // and it decodes back as one empty pair.
            if (!name.equals("")) {
                output.writeString(1, name);
            }
            if (!value.equals("")) {
                output.writeString(2, value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, name);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, value);
            }
            return size;
        }

        /**
         * Tag 10 is field 1 and tag 18 is field 2, both strings. If either tag repeats, only the
         * last value is kept.
         */
        @Override
        public XmppStorageData mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

        /**
         * Wraps the array in a fresh instance, so the result never holds values from an earlier
         * parse.
         */
        public static XmppStorageData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppStorageData(), data);
        }

        public static XmppStorageData parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppStorageData().mergeFrom(input);
        }
    }

    /**
     * One field of a data form: an int32 type, a name and a label, a required flag and any number
     * of string values. XmppDataForm decodes every nested record into a new instance of this
     * class.
     */
    public static final class XmppDataFormField extends MessageNano {
        private static volatile XmppDataFormField[] _emptyArray;

        /**
         * Shares one lazily created zero-length array in the same way as XmppStorageData.
         * XmppDataForm.clear uses it as the starting value of its fields array.
         */
        public static XmppDataFormField[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new XmppDataFormField[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * int32 field 1, tag 8. The value 0 is its default and is not written, so a decoded 0 also
         * stands for a missing type.
         */
        public int type;
        public String name;
        public String label;
        public boolean required;
        /**
         * Repeated string field 5. Order is kept because writeTo walks the array by index and
         * mergeFrom appends in arrival order.
         */
        public String[] values;

        public XmppDataFormField() {
            clear();
        }

        /**
         * Leaves values as the shared empty string array, so a cleared field encodes no values at
         * all.
         */
        public XmppDataFormField clear() {
            type = 0;
            name = "";
            label = "";
            required = false;
            values = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (!name.equals("")) {
                output.writeString(2, name);
            }
            if (!label.equals("")) {
                output.writeString(3, label);
            }
            // required is written only when true, as tag 32 with one byte of value.
            if (required) {
                output.writeBool(4, required);
            }
            // Each non-null value is its own field-5 record, so an empty string element is still
            // written: tag, length 0 and no payload. A null element is dropped.
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    String element = values[i];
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
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, name);
            }
            if (!label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, label);
            }
            if (required) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, required);
            }
            // Counts each value with its own tag byte and length prefix. Example: values ["x",
            // "yz"] add 3 + 4 = 7 bytes.
            if (values != null && values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    String element = values[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(5, element);
                    }
                }
            }
            return size;
        }

        /**
         * Tag 8 is field 1 as a varint; tags 18, 26 and 42 are fields 2, 3 and 5 as
         * length-delimited strings; tag 32 is field 4 as a varint bool.
         */
        @Override
        public XmppDataFormField mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        type = input.readInt32();
                        break;
                    }
                    case 18: {
                        name = input.readString();
                        break;
                    }
                    case 26: {
                        label = input.readString();
                        break;
                    }
                    case 32: {
                        required = input.readBool();
                        break;
                    }
                    // Repeated values use the same count-then-fill scheme. In a fresh instance the
                    // array starts at length 0, so i is 0 and the arrayLength records fill the new
                    // array exactly.
                    case 42: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = values == null ? 0 : values.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(values, 0, newArray, 0, i);
                        }
                        // Loop runs until one slot remains, consuming the tag of the next counted
                        // record after each read. The last slot is filled after the loop so that
                        // the following field's tag is left for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        values = newArray;
                        break;
                    }
                }
            }
        }

        public static XmppDataFormField parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppDataFormField(), data);
        }

        public static XmppDataFormField parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppDataFormField().mergeFrom(input);
        }
    }

    /**
     * A form made of instruction lines, repeated field 1, and an ordered list of fields, repeated
     * field 2. Each field is a nested XmppDataFormField.
     */
    public static final class XmppDataForm extends MessageNano {
        public String[] instructions;
        public XmppDataFormField[] fields;

        public XmppDataForm() {
            clear();
        }

        public XmppDataForm clear() {
            instructions = WireFormatNano.EMPTY_STRING_ARRAY;
            // Starts with XmppDataFormField's shared empty array, which is created on first use
            // and never holds elements.
            fields = XmppDataFormField.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Instructions are plain strings. A null entry is skipped and an empty string is still
            // written as a record of length 0.
            if (instructions != null && instructions.length > 0) {
                for (int i = 0; i < instructions.length; i++) {
                    String element = instructions[i];
                    if (element != null) {
                        output.writeString(1, element);
                    }
                }
            }
            // Each non-null field is written as a length-prefixed submessage. writeMessage takes
            // the prefix from the child's computed size, so a child whose writeTo and
            // computeSerializedSize disagree would corrupt every byte after it.
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    XmppDataFormField element = fields[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (instructions != null && instructions.length > 0) {
                for (int i = 0; i < instructions.length; i++) {
                    String element = instructions[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(1, element);
                    }
                }
            }
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    XmppDataFormField element = fields[i];
                    if (element != null) {
                        // computeMessageSize covers the tag, the length prefix and the child's
                        // body. Example: a field with only name "ab" has a 4-byte body (tag 18,
                        // length 2, two bytes), so it adds 1 + 1 + 4 = 6 bytes.
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public XmppDataForm mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1 of this message as strings. Tags mean something only
                        // within their own message, so the same number can mean a different field
                        // in another class.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = instructions == null ? 0 : instructions.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(instructions, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        instructions = newArray;
                        break;
                    }
                    // Tag 18 is field 2 as length-delimited records. Each record gets its own new
                    // XmppDataFormField, and readMessage limits reading to that record's length
                    // before returning here.
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = fields == null ? 0 : fields.length;
                        XmppDataFormField[] newArray = new XmppDataFormField[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(fields, 0, newArray, 0, i);
                        }
                        // For every record but the last, readTag consumes the next field-2 tag
                        // that getRepeatedFieldArrayLength already counted.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new XmppDataFormField();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last record is read after the loop without a tag skip, for the same
                        // reason as in the string arrays. The whole new array then replaces the
                        // reference to the old one.
                        newArray[i] = new XmppDataFormField();
                        input.readMessage(newArray[i]);
                        fields = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete form from bytes. Nested fields are built fresh, so they never share
         * state with other forms.
         */
        public static XmppDataForm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppDataForm(), data);
        }

        public static XmppDataForm parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppDataForm().mergeFrom(input);
        }
    }

    /**
     * Command envelope: two int32 handles and a flag, then one child message per operation in
     * fields 4 to 14. Nothing here limits it to a single child; writeTo emits every child that is
     * set, in field order.
     */
    public static final class XmppAccountApi extends MessageNano {
        public int phoneHandle;
        public int accountHandle;
        public boolean jsonApiProxy;
        public XmppAccountApi.Create create;
        public XmppAccountApi.Destroy destroy;
        public XmppAccountApi.Enable enable;
        public XmppAccountApi.Disable disable;
        public XmppAccountApi.ApplySettings applySettings;
        public XmppAccountApi.SetNetworkRestriction setNetworkRestriction;
        public XmppAccountApi.SetHibernationState setHibernationState;
        public XmppAccountApi.PublishCannedPresence publishCannedPresence;
        public XmppAccountApi.GetPrivateStorageData getPrivateStorageData;
        public XmppAccountApi.SetPrivateStorageData setPrivateStorageData;
        public XmppAccountApi.RequestStateAllAccounts requestStateAllAccounts;

        public XmppAccountApi() {
            clear();
        }

        /**
         * Children are reset to null rather than to empty instances, because a null child is how
         * writeTo and computeSerializedSize know to leave an operation out.
         */
        public XmppAccountApi clear() {
            phoneHandle = 0;
            accountHandle = 0;
            jsonApiProxy = false;
            create = null;
            destroy = null;
            enable = null;
            disable = null;
            applySettings = null;
            setNetworkRestriction = null;
            setHibernationState = null;
            publishCannedPresence = null;
            getPrivateStorageData = null;
            setPrivateStorageData = null;
            requestStateAllAccounts = null;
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
            // An operation is written whenever its object exists, even with no fields set. An
            // empty Destroy still emits tag 42 and a zero length byte, two bytes, which is how its
            // presence reaches a receiver.
            if (create != null) {
                output.writeMessage(4, create);
            }
            if (destroy != null) {
                output.writeMessage(5, destroy);
            }
            if (enable != null) {
                output.writeMessage(6, enable);
            }
            if (disable != null) {
                output.writeMessage(7, disable);
            }
            if (applySettings != null) {
                output.writeMessage(8, applySettings);
            }
            if (setNetworkRestriction != null) {
                output.writeMessage(9, setNetworkRestriction);
            }
            if (setHibernationState != null) {
                output.writeMessage(10, setHibernationState);
            }
            if (publishCannedPresence != null) {
                output.writeMessage(11, publishCannedPresence);
            }
            if (getPrivateStorageData != null) {
                output.writeMessage(12, getPrivateStorageData);
            }
            if (setPrivateStorageData != null) {
                output.writeMessage(13, setPrivateStorageData);
            }
            if (requestStateAllAccounts != null) {
                output.writeMessage(14, requestStateAllAccounts);
            }
            super.writeTo(output);
        }

        /**
         * Each child adds its tag, its length prefix and its own body size. Computing the
         * envelope's size therefore recurses into every non-null child, and each child keeps its
         * own cached size.
         */
        @Override
        protected int computeSerializedSize() {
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
            if (create != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, create);
            }
            if (destroy != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, destroy);
            }
            if (enable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, enable);
            }
            if (disable != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, disable);
            }
            if (applySettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, applySettings);
            }
            if (setNetworkRestriction != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, setNetworkRestriction);
            }
            if (setHibernationState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, setHibernationState);
            }
            if (publishCannedPresence != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, publishCannedPresence);
            }
            if (getPrivateStorageData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, getPrivateStorageData);
            }
            if (setPrivateStorageData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, setPrivateStorageData);
            }
            if (requestStateAllAccounts != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, requestStateAllAccounts);
            }
            return size;
        }

        /**
         * Tags 8, 16 and 24 are the varint fields 1 to 3. Tags 34 to 114, in steps of eight, are
         * fields 4 to 14, each a length-delimited nested message.
         */
        @Override
        public XmppAccountApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // The child is created only the first time its tag is seen, and readMessage
                    // merges into it. If field 4 appears twice, the two records combine into one
                    // Create instead of the second replacing the first.
                    case 34: {
                        if (create == null) {
                            create = new XmppAccountApi.Create();
                        }
                        input.readMessage(create);
                        break;
                    }
                    case 42: {
                        if (destroy == null) {
                            destroy = new XmppAccountApi.Destroy();
                        }
                        input.readMessage(destroy);
                        break;
                    }
                    case 50: {
                        if (enable == null) {
                            enable = new XmppAccountApi.Enable();
                        }
                        input.readMessage(enable);
                        break;
                    }
                    case 58: {
                        if (disable == null) {
                            disable = new XmppAccountApi.Disable();
                        }
                        input.readMessage(disable);
                        break;
                    }
                    case 66: {
                        if (applySettings == null) {
                            applySettings = new XmppAccountApi.ApplySettings();
                        }
                        input.readMessage(applySettings);
                        break;
                    }
                    case 74: {
                        if (setNetworkRestriction == null) {
                            setNetworkRestriction = new XmppAccountApi.SetNetworkRestriction();
                        }
                        input.readMessage(setNetworkRestriction);
                        break;
                    }
                    case 82: {
                        if (setHibernationState == null) {
                            setHibernationState = new XmppAccountApi.SetHibernationState();
                        }
                        input.readMessage(setHibernationState);
                        break;
                    }
                    case 90: {
                        if (publishCannedPresence == null) {
                            publishCannedPresence = new XmppAccountApi.PublishCannedPresence();
                        }
                        input.readMessage(publishCannedPresence);
                        break;
                    }
                    case 98: {
                        if (getPrivateStorageData == null) {
                            getPrivateStorageData = new XmppAccountApi.GetPrivateStorageData();
                        }
                        input.readMessage(getPrivateStorageData);
                        break;
                    }
                    case 106: {
                        if (setPrivateStorageData == null) {
                            setPrivateStorageData = new XmppAccountApi.SetPrivateStorageData();
                        }
                        input.readMessage(setPrivateStorageData);
                        break;
                    }
                    case 114: {
                        if (requestStateAllAccounts == null) {
                            requestStateAllAccounts = new XmppAccountApi.RequestStateAllAccounts();
                        }
                        input.readMessage(requestStateAllAccounts);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete envelope. Children whose tags do not appear stay null, so callers must
         * test each one before use.
         */
        public static XmppAccountApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountApi(), data);
        }

        public static XmppAccountApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppAccountApi().mergeFrom(input);
        }

        /**
         * Carries the settings for a new account as its only field, field 1. A Create with null
         * settings still encodes, as an empty nested message.
         */
        public static final class Create extends MessageNano {
            public XmppAccountSettings settings;

            public Create() {
                clear();
            }

            public Create clear() {
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Settings are written as a nested message. Their size, including the prefix,
                // comes from XmppAccountSettings.computeSerializedSize.
                if (settings != null) {
                    output.writeMessage(1, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, settings);
                }
                return size;
            }

            /**
             * Tag 10 is field 1, length-delimited. settings is created once, and any later record
             * merges into it field by field.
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
                        case 10: {
                            if (settings == null) {
                                settings = new XmppAccountSettings();
                            }
                            input.readMessage(settings);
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
         * An operation with no parameters; only its presence in field 5 of the envelope is
         * encoded. It overrides neither writeTo nor computeSerializedSize, so its body is whatever
         * the base class produces.
         */
        public static final class Destroy extends MessageNano {
            public Destroy() {
                clear();
            }

            public Destroy clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Declares no fields, so every tag inside is skipped. The loop ends at the end of the
             * length limit that the enclosing readMessage set.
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
         * Parameterless operation like Destroy. Only its presence in field 6 of the envelope is
         * encoded.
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
         * Parameterless operation. Only its presence in field 7 of the envelope is encoded.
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
         * Declares no fields, so it carries no settings values itself. Only its presence in field
         * 8 of the envelope is encoded.
         */
        public static final class ApplySettings extends MessageNano {
            public ApplySettings() {
                clear();
            }

            public ApplySettings clear() {
                cachedSize = -1;
                return this;
            }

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
         * Two values: an int32 network type, field 1, and a restricted flag, field 2. With type 0
         * and restricted false the body is empty, so the operation goes out as a bare present
         * message that decodes to those defaults.
         */
        public static final class SetNetworkRestriction extends MessageNano {
            public int networkType;
            public boolean restricted;

            public SetNetworkRestriction() {
                clear();
            }

            public SetNetworkRestriction clear() {
                networkType = 0;
                restricted = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (networkType != 0) {
                    output.writeInt32(1, networkType);
                }
                if (restricted) {
                    output.writeBool(2, restricted);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (networkType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, networkType);
                }
                if (restricted) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, restricted);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint, and tag 16 is field 2 as a varint bool. A repeated tag
             * overwrites the earlier value.
             */
            @Override
            public SetNetworkRestriction mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            networkType = input.readInt32();
                            break;
                        }
                        case 16: {
                            restricted = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetNetworkRestriction parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetNetworkRestriction(), data);
            }

            public static SetNetworkRestriction parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetNetworkRestriction().mergeFrom(input);
            }
        }

        /**
         * A single flag, field 1. Since false is not written, an empty SetHibernationState in the
         * envelope decodes as active false.
         */
        public static final class SetHibernationState extends MessageNano {
            public boolean active;

            public SetHibernationState() {
                clear();
            }

            public SetHibernationState clear() {
                active = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (active) {
                    output.writeBool(1, active);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (active) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, active);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint bool. Any other tag is skipped.
             */
            @Override
            public SetHibernationState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            active = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetHibernationState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetHibernationState(), data);
            }

            public static SetHibernationState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetHibernationState().mergeFrom(input);
            }
        }

        /**
         * An int32 status, field 1, and a free-text note, field 2. Both are left out when zero or
         * empty, so a receiver sees status 0 and an empty note in that case.
         */
        public static final class PublishCannedPresence extends MessageNano {
            public int presenceStatus;
            public String note;

            public PublishCannedPresence() {
                clear();
            }

            public PublishCannedPresence clear() {
                presenceStatus = 0;
                note = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (presenceStatus != 0) {
                    output.writeInt32(1, presenceStatus);
                }
                // Calls equals on note, so it must be non-null before writing; clear and
                // readString keep it so.
                if (!note.equals("")) {
                    output.writeString(2, note);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (presenceStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, presenceStatus);
                }
                if (!note.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, note);
                }
                return size;
            }

            /**
             * Tag 8 is field 1 as a varint; tag 18 is field 2 as a string.
             */
            @Override
            public PublishCannedPresence mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            presenceStatus = input.readInt32();
                            break;
                        }
                        case 18: {
                            note = input.readString();
                            break;
                        }
                    }
                }
            }

            public static PublishCannedPresence parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PublishCannedPresence(), data);
            }

            public static PublishCannedPresence parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new PublishCannedPresence().mergeFrom(input);
            }
        }

        /**
         * Declares no fields. Only its presence in field 12 of the envelope is encoded.
         */
        public static final class GetPrivateStorageData extends MessageNano {
            public GetPrivateStorageData() {
                clear();
            }

            public GetPrivateStorageData clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public GetPrivateStorageData mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static GetPrivateStorageData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetPrivateStorageData(), data);
            }

            public static GetPrivateStorageData parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetPrivateStorageData().mergeFrom(input);
            }
        }

        /**
         * Carries a list of name/value pairs as repeated field 1. Pairs are written in array order
         * and appended in arrival order when decoded.
         */
        public static final class SetPrivateStorageData extends MessageNano {
            public XmppStorageData[] data;

            public SetPrivateStorageData() {
                clear();
            }

            public SetPrivateStorageData clear() {
                // Starts from XmppStorageData's shared empty array, so a cleared instance writes
                // no pairs.
                data = XmppStorageData.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Each non-null pair is written as a nested message and null entries are skipped.
                // A pair with both strings empty still costs two bytes, a tag and a zero length.
                if (data != null && data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        XmppStorageData element = data[i];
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
                if (data != null && data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        XmppStorageData element = data[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public SetPrivateStorageData mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Tag 10 is field 1, length-delimited. Records that follow one another
                            // are counted so the array grows once per run. Records separated by
                            // another field start a new run, which is appended after the earlier
                            // ones.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = data == null ? 0 : data.length;
                            XmppStorageData[] newArray = new XmppStorageData[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(data, 0, newArray, 0, i);
                            }
                            // Every element gets a new XmppStorageData. For all but the last, the
                            // next record's tag is consumed here; the last one is read after the
                            // loop.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppStorageData();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new XmppStorageData();
                            input.readMessage(newArray[i]);
                            data = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * The parameter named data hides the instance field of the same name, but in this
             * static method it can only mean the byte array.
             */
            public static SetPrivateStorageData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetPrivateStorageData(), data);
            }

            public static SetPrivateStorageData parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetPrivateStorageData().mergeFrom(input);
            }
        }

        /**
         * Declares no fields. Its presence in field 14 of the envelope is the whole request.
         */
        public static final class RequestStateAllAccounts extends MessageNano {
            public RequestStateAllAccounts() {
                clear();
            }

            public RequestStateAllAccounts clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public RequestStateAllAccounts mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static RequestStateAllAccounts parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RequestStateAllAccounts(), data);
            }

            public static RequestStateAllAccounts parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RequestStateAllAccounts().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope: two int32 handles, then child events in fields 3 to 8. Any number of
     * children may be set at once; each non-null child is written and decoded independently.
     */
    public static final class XmppAccountEvents extends MessageNano {
        public int phoneHandle;
        public int accountHandle;
        public XmppAccountEvents.XmppAccountStatusChangedEvent accountStatusChanged;
        public XmppAccountEvents.XmppErrorEvent error;
        public XmppAccountEvents.XmppLicensingErrorEvent licensingError;
        public XmppAccountEvents.XmppStreamManagementStateEvent streamManagementState;
        public XmppAccountEvents.XmppPrivateStorageDataEvent privateStorageData;
        public XmppAccountEvents.XmppEntityTimeEvent entityTime;

        public XmppAccountEvents() {
            clear();
        }

        /**
         * Children are reset to null, so after clear or a fresh parse only the events whose tags
         * appeared are non-null.
         */
        public XmppAccountEvents clear() {
            phoneHandle = 0;
            accountHandle = 0;
            accountStatusChanged = null;
            error = null;
            licensingError = null;
            streamManagementState = null;
            privateStorageData = null;
            entityTime = null;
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
            // Each event child is written as a nested message whenever its object exists,
            // including the field-less ones, which then cost two bytes each.
            if (accountStatusChanged != null) {
                output.writeMessage(3, accountStatusChanged);
            }
            if (error != null) {
                output.writeMessage(4, error);
            }
            if (licensingError != null) {
                output.writeMessage(5, licensingError);
            }
            if (streamManagementState != null) {
                output.writeMessage(6, streamManagementState);
            }
            if (privateStorageData != null) {
                output.writeMessage(7, privateStorageData);
            }
            if (entityTime != null) {
                output.writeMessage(8, entityTime);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (accountHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
            }
            if (accountStatusChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, accountStatusChanged);
            }
            if (error != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, error);
            }
            if (licensingError != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, licensingError);
            }
            if (streamManagementState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, streamManagementState);
            }
            if (privateStorageData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, privateStorageData);
            }
            if (entityTime != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, entityTime);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are the varint handles. Tags 26 to 66, in steps of eight, are the event
         * children in fields 3 to 8, each merged into an instance created on first sight.
         */
        @Override
        public XmppAccountEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 26: {
                        if (accountStatusChanged == null) {
                            accountStatusChanged = new XmppAccountEvents.XmppAccountStatusChangedEvent();
                        }
                        input.readMessage(accountStatusChanged);
                        break;
                    }
                    case 34: {
                        if (error == null) {
                            error = new XmppAccountEvents.XmppErrorEvent();
                        }
                        input.readMessage(error);
                        break;
                    }
                    case 42: {
                        if (licensingError == null) {
                            licensingError = new XmppAccountEvents.XmppLicensingErrorEvent();
                        }
                        input.readMessage(licensingError);
                        break;
                    }
                    case 50: {
                        if (streamManagementState == null) {
                            streamManagementState = new XmppAccountEvents.XmppStreamManagementStateEvent();
                        }
                        input.readMessage(streamManagementState);
                        break;
                    }
                    case 58: {
                        if (privateStorageData == null) {
                            privateStorageData = new XmppAccountEvents.XmppPrivateStorageDataEvent();
                        }
                        input.readMessage(privateStorageData);
                        break;
                    }
                    case 66: {
                        if (entityTime == null) {
                            entityTime = new XmppAccountEvents.XmppEntityTimeEvent();
                        }
                        input.readMessage(entityTime);
                        break;
                    }
                }
            }
        }

        public static XmppAccountEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountEvents(), data);
        }

        public static XmppAccountEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppAccountEvents().mergeFrom(input);
        }

        /**
         * A status change: its own account handle, an int32 status, an int32 error code and error
         * text. Zero codes and empty text are left off the wire, so a decoded 0 means either that
         * 0 was sent or that nothing was.
         */
        public static final class XmppAccountStatusChangedEvent extends MessageNano {
            /**
             * Separate from the envelope's accountHandle. Both are encoded independently, and
             * nothing here checks that they match.
             */
            public int accountHandle;
            public int accountStatus;
            public int errorStatusCode;
            public String errorText;

            public XmppAccountStatusChangedEvent() {
                clear();
            }

            public XmppAccountStatusChangedEvent clear() {
                accountHandle = 0;
                accountStatus = 0;
                errorStatusCode = 0;
                errorText = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (accountStatus != 0) {
                    output.writeInt32(2, accountStatus);
                }
                if (errorStatusCode != 0) {
                    output.writeInt32(3, errorStatusCode);
                }
                // errorText must be non-null here because equals is called on it. clear and
                // readString keep it non-null.
                if (!errorText.equals("")) {
                    output.writeString(4, errorText);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (accountStatus != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, accountStatus);
                }
                if (errorStatusCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, errorStatusCode);
                }
                if (!errorText.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, errorText);
                }
                return size;
            }

            /**
             * Tags 8, 16 and 24 are fields 1 to 3 as varints; tag 34 is field 4 as a string.
             */
            @Override
            public XmppAccountStatusChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            accountStatus = input.readInt32();
                            break;
                        }
                        case 24: {
                            errorStatusCode = input.readInt32();
                            break;
                        }
                        case 34: {
                            errorText = input.readString();
                            break;
                        }
                    }
                }
            }

            public static XmppAccountStatusChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppAccountStatusChangedEvent(), data);
            }

            public static XmppAccountStatusChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppAccountStatusChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Declares no fields, so decoding skips everything inside it. The event is known only by
         * being present in field 4 of the envelope.
         */
        public static final class XmppErrorEvent extends MessageNano {
            public XmppErrorEvent() {
                clear();
            }

            public XmppErrorEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public XmppErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppErrorEvent(), data);
            }

            public static XmppErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Declares no fields. The event is known only by being present in field 5 of the envelope.
         */
        public static final class XmppLicensingErrorEvent extends MessageNano {
            public XmppLicensingErrorEvent() {
                clear();
            }

            public XmppLicensingErrorEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public XmppLicensingErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppLicensingErrorEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppLicensingErrorEvent(), data);
            }

            public static XmppLicensingErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppLicensingErrorEvent().mergeFrom(input);
            }
        }

        /**
         * Declares no fields. The event is known only by being present in field 6 of the envelope.
         */
        public static final class XmppStreamManagementStateEvent extends MessageNano {
            public XmppStreamManagementStateEvent() {
                clear();
            }

            public XmppStreamManagementStateEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public XmppStreamManagementStateEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppStreamManagementStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppStreamManagementStateEvent(), data);
            }

            public static XmppStreamManagementStateEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppStreamManagementStateEvent().mergeFrom(input);
            }
        }

        /**
         * Delivers a list of name/value pairs as repeated field 1, encoded exactly like
         * SetPrivateStorageData's field 1, so the same XmppStorageData records fit either message.
         */
        public static final class XmppPrivateStorageDataEvent extends MessageNano {
            public XmppStorageData[] xmppStorageData;

            public XmppPrivateStorageDataEvent() {
                clear();
            }

            public XmppPrivateStorageDataEvent clear() {
                xmppStorageData = XmppStorageData.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Pairs are written in array order. Null entries are skipped on write and in the
                // size count alike.
                if (xmppStorageData != null && xmppStorageData.length > 0) {
                    for (int i = 0; i < xmppStorageData.length; i++) {
                        XmppStorageData element = xmppStorageData[i];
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
                if (xmppStorageData != null && xmppStorageData.length > 0) {
                    for (int i = 0; i < xmppStorageData.length; i++) {
                        XmppStorageData element = xmppStorageData[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppPrivateStorageDataEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Count, copy and fill as in the other repeated fields. Decoding into an
                        // instance that already holds pairs appends the new ones after them.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = xmppStorageData == null ? 0 : xmppStorageData.length;
                            XmppStorageData[] newArray = new XmppStorageData[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(xmppStorageData, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppStorageData();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new XmppStorageData();
                            input.readMessage(newArray[i]);
                            xmppStorageData = newArray;
                            break;
                        }
                    }
                }
            }

            public static XmppPrivateStorageDataEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppPrivateStorageDataEvent(), data);
            }

            public static XmppPrivateStorageDataEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppPrivateStorageDataEvent().mergeFrom(input);
            }
        }

        /**
         * Declares no fields. The event is known only by being present in field 8 of the envelope.
         */
        public static final class XmppEntityTimeEvent extends MessageNano {
            public XmppEntityTimeEvent() {
                clear();
            }

            public XmppEntityTimeEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public XmppEntityTimeEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static XmppEntityTimeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppEntityTimeEvent(), data);
            }

            public static XmppEntityTimeEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppEntityTimeEvent().mergeFrom(input);
            }
        }
    }

    /**
     * Second event envelope, holding a phone handle, a jsonUserHandle and one child, a state list
     * that covers several accounts.
     */
    public static final class XmppAccountJsonApiEvents extends MessageNano {
        public int phoneHandle;
        public int jsonUserHandle;
        public XmppAccountJsonApiEvents.XmppAccountStateEvent accountState;

        public XmppAccountJsonApiEvents() {
            clear();
        }

        public XmppAccountJsonApiEvents clear() {
            phoneHandle = 0;
            jsonUserHandle = 0;
            accountState = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (jsonUserHandle != 0) {
                output.writeInt32(2, jsonUserHandle);
            }
            if (accountState != null) {
                output.writeMessage(3, accountState);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (jsonUserHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, jsonUserHandle);
            }
            if (accountState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, accountState);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are the varint handles; tag 26 is field 3, merged into accountState, which
         * is created on first sight.
         */
        @Override
        public XmppAccountJsonApiEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        jsonUserHandle = input.readInt32();
                        break;
                    }
                    case 26: {
                        if (accountState == null) {
                            accountState = new XmppAccountJsonApiEvents.XmppAccountStateEvent();
                        }
                        input.readMessage(accountState);
                        break;
                    }
                }
            }
        }

        public static XmppAccountJsonApiEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XmppAccountJsonApiEvents(), data);
        }

        public static XmppAccountJsonApiEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XmppAccountJsonApiEvents().mergeFrom(input);
        }

        /**
         * Holds per-account states as repeated field 1. Each state is written as its own nested
         * record.
         */
        public static final class XmppAccountStateEvent extends MessageNano {
            public XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState[] xmppAccountState;

            public XmppAccountStateEvent() {
                clear();
            }

            public XmppAccountStateEvent clear() {
                // Starts with the nested XmppAccountState's lazily created shared empty array.
                xmppAccountState = XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (xmppAccountState != null && xmppAccountState.length > 0) {
                    for (int i = 0; i < xmppAccountState.length; i++) {
                        XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState element = xmppAccountState[i];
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
                if (xmppAccountState != null && xmppAccountState.length > 0) {
                    for (int i = 0; i < xmppAccountState.length; i++) {
                        XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState element = xmppAccountState[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public XmppAccountStateEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1, length-delimited. Consecutive records are counted,
                        // the array is grown once, and each record is decoded into a new
                        // XmppAccountState.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = xmppAccountState == null ? 0 : xmppAccountState.length;
                            XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState[] newArray = new XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(xmppAccountState, 0, newArray, 0, i);
                            }
                            // For every record but the last, readTag consumes the next record's
                            // tag. The last one is read after the loop so that the outer loop sees
                            // the tag that follows.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState();
                            input.readMessage(newArray[i]);
                            xmppAccountState = newArray;
                            break;
                        }
                    }
                }
            }

            public static XmppAccountStateEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XmppAccountStateEvent(), data);
            }

            public static XmppAccountStateEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XmppAccountStateEvent().mergeFrom(input);
            }

            /**
             * One account's snapshot: an int32 account value, an int32 status and, when present,
             * the full XmppAccountSettings.
             */
            public static final class XmppAccountState extends MessageNano {
                private static volatile XmppAccountState[] _emptyArray;

                /**
                 * Same double-checked lazy creation as the other emptyArray methods. The single
                 * zero-length array is shared by every XmppAccountStateEvent.
                 */
                public static XmppAccountState[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
                            if (_emptyArray == null) {
                                _emptyArray = new XmppAccountState[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public int account;
                public int accountStatus;
                /**
                 * Null until set or decoded. When null it is not written, so a decoded state can
                 * lack settings entirely, and callers must check before reading it.
                 */
                public XmppAccountSettings accountSettings;

                public XmppAccountState() {
                    clear();
                }

                public XmppAccountState clear() {
                    account = 0;
                    accountStatus = 0;
                    accountSettings = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                    if (account != 0) {
                        output.writeInt32(1, account);
                    }
                    if (accountStatus != 0) {
                        output.writeInt32(2, accountStatus);
                    }
                    // Written as a nested message. Its length prefix comes from
                    // XmppAccountSettings.computeSerializedSize, so the nested settings follow all
                    // of that class's default-skipping rules.
                    if (accountSettings != null) {
                        output.writeMessage(3, accountSettings);
                    }
                    super.writeTo(output);
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (account != 0) {
                        size += CodedOutputByteBufferNano.computeInt32Size(1, account);
                    }
                    if (accountStatus != 0) {
                        size += CodedOutputByteBufferNano.computeInt32Size(2, accountStatus);
                    }
                    if (accountSettings != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, accountSettings);
                    }
                    return size;
                }

                @Override
                public XmppAccountState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                                account = input.readInt32();
                                break;
                            }
                            case 16: {
                                accountStatus = input.readInt32();
                                break;
                            }
                            // Tag 26 is field 3. Settings are merged into one instance if the
                            // field repeats, so a later record can fill in values that the earlier
                            // record left at their defaults.
                            case 26: {
                                if (accountSettings == null) {
                                    accountSettings = new XmppAccountSettings();
                                }
                                input.readMessage(accountSettings);
                                break;
                            }
                        }
                    }
                }

                /**
                 * Parses one state from bytes. Settings remain null unless field 3 is present.
                 */
                public static XmppAccountState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new XmppAccountState(), data);
                }

                public static XmppAccountState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                    return new XmppAccountState().mergeFrom(input);
                }
            }
        }
    }
}
