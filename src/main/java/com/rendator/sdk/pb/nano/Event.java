/*
 * Defines protocol buffer messages on the nano runtime for subscription-based events, plus the
 * integer codes that several of their fields carry. One envelope carries three handles, an
 * eventType string and up to eight optional nested event payloads. A second envelope carries two
 * handles and up to eleven optional nested request payloads. Shared value messages
 * (EventSubscriptionSettings, EventState, EventResource, EventResourceInstance, Parameter,
 * CpcMimeType) sit inside both. Each message follows one cycle: clear() sets defaults,
 * computeSerializedSize() counts exactly the bytes writeTo() emits, and mergeFrom() reads tags
 * until end of input and fills fields in place.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Serves only as a namespace: its constants are implicitly public static final, and each message
 * is a static nested class, so callers write Event.EventApi and so on.
 */
public interface Event {

	/**
	 * The two termination codes 0 and 1 are the only values End.mergeFrom accepts for End.reason;
	 * any other value read from the wire is dropped there.
	 */
	public final static int SubscriptionTerminateReason_NoResource = 0;
	public final static int SubscriptionTerminateReason_Deactivate = 1;
	/**
	 * Subscription type codes. NewSubscriptionEvent and SubscriptionEndedEvent default to 1300 in
	 * clear(), and their parsers keep only 1300 or 1310.
	 */
	public final static int SubscriptionType_Incoming = 1300;
	public final static int SubscriptionType_Outgoing = 1310;
	/**
	 * End reason codes. SubscriptionEndedEvent defaults endReason to 1200, and its parser accepts
	 * only 1200, 1210 and 1220.
	 */
	public final static int SubscriptionEndReason_Unknown = 1200;
	public final static int SubscriptionEndReason_ServerError = 1210;
	public final static int SubscriptionEndReason_ServerEnded = 1220;
	/**
	 * Subscription state codes, shared by SubscriptionStateChangedEvent and EventResourceInstance.
	 * Both default to 1400 and accept only these four values when parsing.
	 */
	public final static int SubscriptionState_NotStarted = 1400;
	public final static int SubscriptionState_Pending = 1410;
	public final static int SubscriptionState_Active = 1420;
	public final static int SubscriptionState_Terminated = 1430;
	/**
	 * Each code group sits in its own hundred range, 1100s to 1400s, in steps of ten. A value from
	 * one group therefore can never pass another group's parser switch.
	 */
	public final static int PublicationFailureReason_Unknown = 1100;
	public final static int PublicationFailureReason_ServerError = 1110;
	public final static int PublicationFailureReason_ConditionalRequestFailed = 1120;

	/**
	 * Event envelope. Nothing here enforces that only one payload is set: writeTo emits every
	 * non-null nested message, and a parse can leave several non-null at once.
	 */
	public final static class EventSubscriptionEvents extends MessageNano {

		/**
		 * Volatile so that the double-checked read in emptyArray() sees a fully published array
		 * from another thread.
		 */
		private static volatile EventSubscriptionEvents[] _emptyArray;

		/**
		 * Returns one shared zero-length array, built lazily with a check-lock-check on the
		 * runtime's shared lock. Because it has no elements, every caller can share it, and
		 * clear() methods elsewhere use such arrays as defaults for repeated fields.
		 */
		public static EventSubscriptionEvents[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new EventSubscriptionEvents[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * Declared before phoneHandle but written as field 2, tag 16. phoneHandle is field 1, tag
		 * 8, so swapping these declarations changes nothing on the wire.
		 */
		public int accountHandle;
		public int phoneHandle;
		public int eventSubscriptionHandle;
		public NewSubscriptionEvent newSubscription;
		public SubscriptionEndedEvent subscriptionEnded;
		public IncomingEventStateEvent incomingEventState;
		public IncomingResourceListEvent incomingResourceList;
		public SubscriptionStateChangedEvent subscriptionStateChanged;
		public NotifySuccessEvent notifySuccess;
		public NotifyFailureEvent notifyFailure;
		public ErrorEvent error;
		/**
		 * Field 12, written and read as tag 98 (12 << 3 | 2, the length-delimited wire type).
		 */
		public String eventType;

		public EventSubscriptionEvents() {
			clear();
		}

		/**
		 * Nested payloads are reset to null rather than cleared in place, so references held
		 * elsewhere keep their old contents. Setting cachedSize to -1 marks the size as not yet
		 * computed, so the next getSerializedSize() recomputes it instead of reusing a stale
		 * value.
		 */
		public EventSubscriptionEvents clear() {
			accountHandle = 0;
			phoneHandle = 0;
			eventSubscriptionHandle = 0;
			newSubscription = null;
			subscriptionEnded = null;
			incomingEventState = null;
			incomingResourceList = null;
			subscriptionStateChanged = null;
			notifySuccess = null;
			notifyFailure = null;
			error = null;
			eventType = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			// Scalar handles are written even when zero, so each costs at least two bytes: one tag
			// byte and one varint byte. Three zero handles therefore add 6 bytes.
			output.writeInt32(1, this.phoneHandle);
			output.writeInt32(2, this.accountHandle);
			output.writeInt32(3, this.eventSubscriptionHandle);
			// Each nested payload is written only when non-null. The runtime writes it as a tag,
			// then its size as a length prefix, then its body.
			if (this.newSubscription != null) {
				output.writeMessage(4, this.newSubscription);
			}
			if (this.subscriptionEnded != null) {
				output.writeMessage(5, this.subscriptionEnded);
			}
			if (this.incomingEventState != null) {
				output.writeMessage(6, this.incomingEventState);
			}
			if (this.incomingResourceList != null) {
				output.writeMessage(7, this.incomingResourceList);
			}
			if (this.subscriptionStateChanged != null) {
				output.writeMessage(8, this.subscriptionStateChanged);
			}
			if (this.notifySuccess != null) {
				output.writeMessage(9, this.notifySuccess);
			}
			if (this.notifyFailure != null) {
				output.writeMessage(10, this.notifyFailure);
			}
			if (this.error != null) {
				output.writeMessage(11, this.error);
			}
			// An empty eventType is still written as tag 98 followed by length 0, which is two
			// bytes.
			output.writeString(12, this.eventType);
			// The base writeTo adds nothing for a plain MessageNano. It stays last so the field
			// order above matches the order computeSerializedSize counts.
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Must add up exactly what writeTo emits, field by field and under the same null
			// checks. A parent's length prefix comes from this number, so a mismatch corrupts the
			// enclosing message. For example, handles 5, 300 and -1 cost 2, 3 and 11 bytes: a
			// negative int32 is sign-extended to a 10-byte varint.
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
			size += CodedOutputByteBufferNano.computeInt32Size(3, this.eventSubscriptionHandle);
			if (this.newSubscription != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(4, this.newSubscription);
			}
			if (this.subscriptionEnded != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(5, this.subscriptionEnded);
			}
			if (this.incomingEventState != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(6, this.incomingEventState);
			}
			if (this.incomingResourceList != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(7, this.incomingResourceList);
			}
			if (this.subscriptionStateChanged != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(8, this.subscriptionStateChanged);
			}
			if (this.notifySuccess != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(9, this.notifySuccess);
			}
			if (this.notifyFailure != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(10, this.notifyFailure);
			}
			if (this.error != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(11, this.error);
			}
			size += CodedOutputByteBufferNano.computeStringSize(12, this.eventType);
			return size;
		}

		@Override
		public EventSubscriptionEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			// Each tag is the field number shifted left three bits, ORed with the wire type. So 8
			// is field 1 as a varint, 34 is field 4 length-delimited, and 98 is field 12
			// length-delimited.
			while (true) {
				int tag = input.readTag();
				// readTag returns 0 at the end of the input or of the current length-limited
				// nested message, which ends the parse normally.
				if (tag == 0) return this;
				switch (tag) {
					// A repeated scalar tag simply overwrites the earlier value, so the last
					// occurrence on the wire wins.
					case 8: {
						this.phoneHandle = input.readInt32();
						continue;
					}
					case 16: {
						this.accountHandle = input.readInt32();
						continue;
					}
					case 24: {
						this.eventSubscriptionHandle = input.readInt32();
						continue;
					}
					// If a payload already exists, it is reused so that a second occurrence of
					// field 4 merges into the first instead of replacing it. readMessage reads the
					// length prefix and limits the nested parse to that many bytes.
					case 34: {
						if (this.newSubscription == null) {
							this.newSubscription = new NewSubscriptionEvent();
						}
						input.readMessage(this.newSubscription);
						continue;
					}
					case 42: {
						if (this.subscriptionEnded == null) {
							this.subscriptionEnded = new SubscriptionEndedEvent();
						}
						input.readMessage(this.subscriptionEnded);
						continue;
					}
					case 50: {
						if (this.incomingEventState == null) {
							this.incomingEventState = new IncomingEventStateEvent();
						}
						input.readMessage(this.incomingEventState);
						continue;
					}
					case 58: {
						if (this.incomingResourceList == null) {
							this.incomingResourceList = new IncomingResourceListEvent();
						}
						input.readMessage(this.incomingResourceList);
						continue;
					}
					case 66: {
						if (this.subscriptionStateChanged == null) {
							this.subscriptionStateChanged = new SubscriptionStateChangedEvent();
						}
						input.readMessage(this.subscriptionStateChanged);
						continue;
					}
					case 74: {
						if (this.notifySuccess == null) {
							this.notifySuccess = new NotifySuccessEvent();
						}
						input.readMessage(this.notifySuccess);
						continue;
					}
					case 82: {
						if (this.notifyFailure == null) {
							this.notifyFailure = new NotifyFailureEvent();
						}
						input.readMessage(this.notifyFailure);
						continue;
					}
					case 90: {
						if (this.error == null) {
							this.error = new ErrorEvent();
						}
						input.readMessage(this.error);
						continue;
					}
					case 98: {
						this.eventType = input.readString();
						continue;
					}
				}
				// Reached by any tag not listed above, including a known field number sent with
				// another wire type, such as tag 10 for field 1. The field is skipped and not
				// stored, so it is gone if this object is written again. A false return means an
				// end-group tag, which stops this message.
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		/**
		 * Parses a complete byte array into a fresh instance. Malformed or truncated input raises
		 * InvalidProtocolBufferNanoException instead of returning a partial object.
		 */
		public static EventSubscriptionEvents parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new EventSubscriptionEvents(), input);
		}

		/**
		 * Reads from the caller's stream until tag 0 or an end-group tag, leaving the stream
		 * positioned after what was consumed.
		 */
		public static EventSubscriptionEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new EventSubscriptionEvents().mergeFrom(input);
		}

		/**
		 * Carries a single subscription state code.
		 */
		public final static class SubscriptionStateChangedEvent extends MessageNano {

			private static volatile SubscriptionStateChangedEvent[] _emptyArray;

			public static SubscriptionStateChangedEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new SubscriptionStateChangedEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscriptionState;

			public SubscriptionStateChangedEvent() {
				clear();
			}

			public SubscriptionStateChangedEvent clear() {
				// Defaults to 1400 (SubscriptionState_NotStarted), not 0, so a message with no
				// field 1 on the wire still holds a valid code.
				subscriptionState = 1400;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				// Always written: the 1400 default costs one tag byte plus a two-byte varint,
				// three bytes in total.
				output.writeInt32(1, this.subscriptionState);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionState);
				return size;
			}

			@Override
			public SubscriptionStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							// The varint is read before it is checked, so the stream stays aligned
							// even when the value is rejected. For example, 1425 matches no case,
							// falls out of the inner switch, and reaches the outer continue,
							// leaving subscriptionState at its prior value (1400 after clear).
							int temp = input.readInt32();
							switch (temp) {
								case 1400:
								case 1410:
								case 1420:
								case 1430:
									this.subscriptionState = temp;
									// This continue, and the one after the switch, both resume the
									// outer while loop. A rejected value therefore never reaches
									// parseUnknownField, because its bytes are already consumed.
									continue;
							}
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static SubscriptionStateChangedEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new SubscriptionStateChangedEvent(), input);
			}

			public static SubscriptionStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new SubscriptionStateChangedEvent().mergeFrom(input);
			}
		}

		/**
		 * Has no fields and inherits writeTo and computeSerializedSize, so its body is zero bytes.
		 * Inside EventSubscriptionEvents, a non-null instance still costs two bytes (tag 74,
		 * length 0), and parsing those bytes yields a non-null field.
		 */
		public final static class NotifySuccessEvent extends MessageNano {

			private static volatile NotifySuccessEvent[] _emptyArray;

			public static NotifySuccessEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new NotifySuccessEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public NotifySuccessEvent() {
				clear();
			}

			public NotifySuccessEvent clear() {
				cachedSize = -1;
				return this;
			}

			@Override
			public NotifySuccessEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					// Every tag is unknown here, so each one is skipped and discarded until the
					// body ends.
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static NotifySuccessEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new NotifySuccessEvent(), input);
			}

			public static NotifySuccessEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new NotifySuccessEvent().mergeFrom(input);
			}
		}

		/**
		 * Carries one integer code, sipResponseCode, as field 1.
		 */
		public final static class NotifyFailureEvent extends MessageNano {

			private static volatile NotifyFailureEvent[] _emptyArray;

			public static NotifyFailureEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new NotifyFailureEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public int sipResponseCode;

			public NotifyFailureEvent() {
				clear();
			}

			public NotifyFailureEvent clear() {
				sipResponseCode = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.sipResponseCode);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.sipResponseCode);
				return size;
			}

			@Override
			public NotifyFailureEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							// Any int32 is accepted, with no range check, unlike the enum-like
							// fields elsewhere.
							this.sipResponseCode = input.readInt32();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static NotifyFailureEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new NotifyFailureEvent(), input);
			}

			public static NotifyFailureEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new NotifyFailureEvent().mergeFrom(input);
			}
		}

		/**
		 * Carries one text field, errorText.
		 */
		public final static class ErrorEvent extends MessageNano {

			private static volatile ErrorEvent[] _emptyArray;

			public static ErrorEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new ErrorEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public String errorText;

			public ErrorEvent() {
				clear();
			}

			public ErrorEvent clear() {
				errorText = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				// Written even when empty (tag 10, length 0), so an ErrorEvent is never smaller
				// than two bytes.
				output.writeString(1, this.errorText);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.errorText);
				return size;
			}

			@Override
			public ErrorEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 10: {
							// readString decodes the length-prefixed bytes as UTF-8.
							this.errorText = input.readString();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static ErrorEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new ErrorEvent(), input);
			}

			public static ErrorEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new ErrorEvent().mergeFrom(input);
			}
		}

		/**
		 * Describes a new subscription: a type code, three strings, two repeated lists and an
		 * account integer, as fields 1 through 7.
		 */
		public final static class NewSubscriptionEvent extends MessageNano {

			private static volatile NewSubscriptionEvent[] _emptyArray;

			public static NewSubscriptionEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new NewSubscriptionEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscriptionType;
			public String remoteAddress;
			public String remoteDisplayName;
			public String eventPackage;
			public Parameter[] eventPackageParams;
			public CpcMimeType[] supportedMimeTypes;
			public int account;

			public NewSubscriptionEvent() {
				clear();
			}

			public NewSubscriptionEvent clear() {
				// Repeated fields start as shared empty arrays, not null, so the write and size
				// loops see a length of 0 and emit nothing.
				subscriptionType = 1300;
				remoteAddress = "";
				remoteDisplayName = "";
				eventPackage = "";
				eventPackageParams = Parameter.emptyArray();
				supportedMimeTypes = CpcMimeType.emptyArray();
				account = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscriptionType);
				output.writeString(2, this.remoteAddress);
				output.writeString(3, this.remoteDisplayName);
				output.writeString(4, this.eventPackage);
				// Each non-null Parameter becomes its own field-5 record. Null slots are skipped
				// silently, so an array of three with one null writes two records and parses back
				// with length 2.
				if (this.eventPackageParams != null && this.eventPackageParams.length > 0) {
					for (int i = 0; i < this.eventPackageParams.length; i++) {
						Parameter element = this.eventPackageParams[i];
						if (element != null) {
							output.writeMessage(5, element);
						}
					}
				}
				if (this.supportedMimeTypes != null && this.supportedMimeTypes.length > 0) {
					for (int i = 0; i < this.supportedMimeTypes.length; i++) {
						CpcMimeType element = this.supportedMimeTypes[i];
						if (element != null) {
							output.writeMessage(6, element);
						}
					}
				}
				// account is written after both lists, matching field number 7 and tag 56 in
				// mergeFrom.
				output.writeInt32(7, this.account);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscriptionType);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.remoteAddress);
				size += CodedOutputByteBufferNano.computeStringSize(3, this.remoteDisplayName);
				size += CodedOutputByteBufferNano.computeStringSize(4, this.eventPackage);
				// Applies the same null-element skip as writeTo, so the computed size matches the
				// bytes actually written.
				if (this.eventPackageParams != null && this.eventPackageParams.length > 0) {
					for (int i = 0; i < this.eventPackageParams.length; i++) {
						Parameter element = this.eventPackageParams[i];
						if (element != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(5, element);
						}
					}
				}
				if (this.supportedMimeTypes != null && this.supportedMimeTypes.length > 0) {
					for (int i = 0; i < this.supportedMimeTypes.length; i++) {
						CpcMimeType element = this.supportedMimeTypes[i];
						if (element != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(6, element);
						}
					}
				}
				size += CodedOutputByteBufferNano.computeInt32Size(7, this.account);
				return size;
			}

			@Override
			public NewSubscriptionEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							// Only the two subscription type codes are kept; any other value is
							// consumed and ignored, leaving the field unchanged.
							int temp = input.readInt32();
							switch (temp) {
								case 1300:
								case 1310:
									this.subscriptionType = temp;
									continue;
							}
							continue;
						}
						case 18: {
							this.remoteAddress = input.readString();
							continue;
						}
						case 26: {
							this.remoteDisplayName = input.readString();
							continue;
						}
						case 34: {
							this.eventPackage = input.readString();
							continue;
						}
						case 42: {
							// Counts how many consecutive records, starting with the current one,
							// carry tag 42, then returns the stream to the current record so it
							// can be read normally below.
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
							// Existing entries are kept and new ones are appended, so separate
							// runs of field 5 accumulate instead of overwriting each other.
							int i = this.eventPackageParams == null ? 0 : this.eventPackageParams.length;
							// For example, with 2 existing parameters and a run of 3 on the wire,
							// the new array has length 5 and reading starts at index 2.
							Parameter[] newArray = new Parameter[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.eventPackageParams, 0, newArray, 0, i);
							}
							// Every element but the last is followed by readTag, which consumes
							// the next identical tag. The last is not, because the loop top reads
							// whatever tag follows the run. With the example above, indices 2 and
							// 3 are read here and index 4 after the loop.
							for (; i < newArray.length - 1; i++) {
								newArray[i] = new Parameter();
								input.readMessage(newArray[i]);
								input.readTag();
							}
							newArray[i] = new Parameter();
							input.readMessage(newArray[i]);
							// The field is reassigned only after every element has been read, so
							// an exception during the run leaves the previous array in place.
							this.eventPackageParams = newArray;
							continue;
						}
						case 50: {
							// The same append pattern as field 5, for the repeated CpcMimeType
							// field 6 (tag 50).
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
							int i = this.supportedMimeTypes == null ? 0 : this.supportedMimeTypes.length;
							CpcMimeType[] newArray = new CpcMimeType[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.supportedMimeTypes, 0, newArray, 0, i);
							}
							for (; i < newArray.length - 1; i++) {
								newArray[i] = new CpcMimeType();
								input.readMessage(newArray[i]);
								input.readTag();
							}
							newArray[i] = new CpcMimeType();
							input.readMessage(newArray[i]);
							this.supportedMimeTypes = newArray;
							continue;
						}
						case 56: {
							this.account = input.readInt32();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static NewSubscriptionEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new NewSubscriptionEvent(), input);
			}

			public static NewSubscriptionEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new NewSubscriptionEvent().mergeFrom(input);
			}
		}

		/**
		 * Reports a finished subscription: two validated codes, two integers, two flags and two
		 * strings, as fields 1 through 8.
		 */
		public final static class SubscriptionEndedEvent extends MessageNano {

			private static volatile SubscriptionEndedEvent[] _emptyArray;

			public static SubscriptionEndedEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new SubscriptionEndedEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public int endReason;
			public int subscriptionType;
			public int statusCode;
			public int retryAfter;
			public boolean initialSubscribe;
			public boolean isNotifyTerminated;
			public String remoteAddress;
			public String reason;

			public SubscriptionEndedEvent() {
				clear();
			}

			public SubscriptionEndedEvent clear() {
				// Both code fields default to the first value of their groups: 1200 for endReason
				// and 1300 for subscriptionType.
				endReason = 1200;
				subscriptionType = 1300;
				statusCode = 0;
				retryAfter = 0;
				initialSubscribe = false;
				isNotifyTerminated = false;
				remoteAddress = "";
				reason = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.endReason);
				output.writeInt32(2, this.subscriptionType);
				output.writeInt32(3, this.statusCode);
				output.writeInt32(4, this.retryAfter);
				// Booleans are written even when false, at one tag byte plus one value byte each.
				output.writeBool(5, this.initialSubscribe);
				output.writeBool(6, this.isNotifyTerminated);
				output.writeString(7, this.remoteAddress);
				output.writeString(8, this.reason);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.endReason);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionType);
				size += CodedOutputByteBufferNano.computeInt32Size(3, this.statusCode);
				size += CodedOutputByteBufferNano.computeInt32Size(4, this.retryAfter);
				size += CodedOutputByteBufferNano.computeBoolSize(5, this.initialSubscribe);
				size += CodedOutputByteBufferNano.computeBoolSize(6, this.isNotifyTerminated);
				size += CodedOutputByteBufferNano.computeStringSize(7, this.remoteAddress);
				size += CodedOutputByteBufferNano.computeStringSize(8, this.reason);
				return size;
			}

			@Override
			public SubscriptionEndedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							// Accepts only the three end reason codes; an out-of-range value is
							// consumed and dropped.
							int temp = input.readInt32();
							switch (temp) {
								case 1200:
								case 1210:
								case 1220:
									this.endReason = temp;
									continue;
							}
							continue;
						}
						case 16: {
							// Validated on its own, so a rejected endReason does not affect
							// whether subscriptionType is accepted, and the reverse also holds.
							int temp = input.readInt32();
							switch (temp) {
								case 1300:
								case 1310:
									this.subscriptionType = temp;
									continue;
							}
							continue;
						}
						case 24: {
							// statusCode and retryAfter are taken as any int32, with no range
							// check.
							this.statusCode = input.readInt32();
							continue;
						}
						case 32: {
							this.retryAfter = input.readInt32();
							continue;
						}
						case 40: {
							this.initialSubscribe = input.readBool();
							continue;
						}
						case 48: {
							this.isNotifyTerminated = input.readBool();
							continue;
						}
						case 58: {
							this.remoteAddress = input.readString();
							continue;
						}
						case 66: {
							this.reason = input.readString();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static SubscriptionEndedEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new SubscriptionEndedEvent(), input);
			}

			public static SubscriptionEndedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new SubscriptionEndedEvent().mergeFrom(input);
			}
		}

		/**
		 * Pairs one optional EventState with a repeated list of Parameter records.
		 */
		public final static class IncomingEventStateEvent extends MessageNano {

			private static volatile IncomingEventStateEvent[] _emptyArray;

			public static IncomingEventStateEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new IncomingEventStateEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public EventState eventState;
			public Parameter[] eventPackageParams;

			public IncomingEventStateEvent() {
				clear();
			}

			public IncomingEventStateEvent clear() {
				// eventState starts null, so it is omitted from the wire, while the parameter list
				// starts as an empty array and writes zero records.
				eventState = null;
				eventPackageParams = Parameter.emptyArray();
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				// Omitted when null. After parsing, a null eventState means field 1 never
				// appeared.
				if (this.eventState != null) {
					output.writeMessage(1, this.eventState);
				}
				if (this.eventPackageParams != null && this.eventPackageParams.length > 0) {
					for (int i = 0; i < this.eventPackageParams.length; i++) {
						Parameter element = this.eventPackageParams[i];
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
				if (this.eventState != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(1, this.eventState);
				}
				if (this.eventPackageParams != null && this.eventPackageParams.length > 0) {
					for (int i = 0; i < this.eventPackageParams.length; i++) {
						Parameter element = this.eventPackageParams[i];
						if (element != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(2, element);
						}
					}
				}
				return size;
			}

			@Override
			public IncomingEventStateEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 10: {
							// Reuses an existing EventState, so repeated field-1 records merge
							// their fields into one object.
							if (this.eventState == null) {
								this.eventState = new EventState();
							}
							input.readMessage(this.eventState);
							continue;
						}
						case 18: {
							// Tag 18 is field 2, length-delimited. The run is appended to any
							// parameters already parsed, with the same count, copy and read
							// sequence used elsewhere in this file.
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
							int i = this.eventPackageParams == null ? 0 : this.eventPackageParams.length;
							Parameter[] newArray = new Parameter[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.eventPackageParams, 0, newArray, 0, i);
							}
							for (; i < newArray.length - 1; i++) {
								newArray[i] = new Parameter();
								input.readMessage(newArray[i]);
								input.readTag();
							}
							newArray[i] = new Parameter();
							input.readMessage(newArray[i]);
							this.eventPackageParams = newArray;
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static IncomingEventStateEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new IncomingEventStateEvent(), input);
			}

			public static IncomingEventStateEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new IncomingEventStateEvent().mergeFrom(input);
			}
		}

		/**
		 * Carries a resource list: a uri, a version number, a fullState flag and repeated
		 * EventResource entries.
		 */
		public final static class IncomingResourceListEvent extends MessageNano {

			private static volatile IncomingResourceListEvent[] _emptyArray;

			public static IncomingResourceListEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new IncomingResourceListEvent[0];
						}
					}
				}
				return _emptyArray;
			}

			public String uri;
			public int version;
			public boolean fullState;
			public EventResource[] resources;

			public IncomingResourceListEvent() {
				clear();
			}

			public IncomingResourceListEvent clear() {
				uri = "";
				version = 0;
				fullState = false;
				resources = EventResource.emptyArray();
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeString(1, this.uri);
				output.writeInt32(2, this.version);
				// fullState is written even when false, so readers always receive field 3.
				output.writeBool(3, this.fullState);
				if (this.resources != null && this.resources.length > 0) {
					for (int i = 0; i < this.resources.length; i++) {
						EventResource element = this.resources[i];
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
				size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.version);
				size += CodedOutputByteBufferNano.computeBoolSize(3, this.fullState);
				if (this.resources != null && this.resources.length > 0) {
					for (int i = 0; i < this.resources.length; i++) {
						EventResource element = this.resources[i];
						if (element != null) {
							size += CodedOutputByteBufferNano.computeMessageSize(4, element);
						}
					}
				}
				return size;
			}

			@Override
			public IncomingResourceListEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 10: {
							this.uri = input.readString();
							continue;
						}
						case 16: {
							this.version = input.readInt32();
							continue;
						}
						case 24: {
							this.fullState = input.readBool();
							continue;
						}
						case 34: {
							// Runs that are separated on the wire are appended one after another.
							// For example, a run of 2, then field 1, then a run of 1 are read in
							// two passes, ending with 3 resources in wire order.
							int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
							int i = this.resources == null ? 0 : this.resources.length;
							EventResource[] newArray = new EventResource[i + arrayLength];
							if (i != 0) {
								System.arraycopy(this.resources, 0, newArray, 0, i);
							}
							for (; i < newArray.length - 1; i++) {
								newArray[i] = new EventResource();
								input.readMessage(newArray[i]);
								input.readTag();
							}
							newArray[i] = new EventResource();
							input.readMessage(newArray[i]);
							this.resources = newArray;
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static IncomingResourceListEvent parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new IncomingResourceListEvent(), input);
			}

			public static IncomingResourceListEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new IncomingResourceListEvent().mergeFrom(input);
			}
		}
	}

	/**
	 * Request envelope: two handles plus eleven optional nested requests. As with the event
	 * envelope, nothing limits how many requests are set at once.
	 */
	public final static class EventApi extends MessageNano {

		private static volatile EventApi[] _emptyArray;

		public static EventApi[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new EventApi[0];
					}
				}
			}
			return _emptyArray;
		}

		/**
		 * phoneHandle is field 1 and accountHandle is field 2, the same numbering the event
		 * envelope uses for these two handles.
		 */
		public int phoneHandle;
		public int accountHandle;
		public CreateSubscription createSubscription;
		public ApplySubscriptionSettings applySubscriptionSettings;
		public AddParticipant addParticipant;
		public SetEventServer setEventServer;
		public Start start;
		public End end;
		public Reject reject;
		public Accept accept;
		public ProvisionalAccept provisionalAccept;
		public Notify notify;
		public SetHandler setHandler;

		public EventApi() {
			clear();
		}

		public EventApi clear() {
			phoneHandle = 0;
			accountHandle = 0;
			createSubscription = null;
			applySubscriptionSettings = null;
			addParticipant = null;
			setEventServer = null;
			start = null;
			end = null;
			reject = null;
			accept = null;
			provisionalAccept = null;
			notify = null;
			setHandler = null;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			// Both handles are always written, even when zero, costing two bytes each at minimum.
			output.writeInt32(1, this.phoneHandle);
			output.writeInt32(2, this.accountHandle);
			// Each nested request is emitted only when non-null, in field-number order from 3 to
			// 13.
			if (this.createSubscription != null) {
				output.writeMessage(3, this.createSubscription);
			}
			if (this.applySubscriptionSettings != null) {
				output.writeMessage(4, this.applySubscriptionSettings);
			}
			if (this.addParticipant != null) {
				output.writeMessage(5, this.addParticipant);
			}
			if (this.setEventServer != null) {
				output.writeMessage(6, this.setEventServer);
			}
			if (this.start != null) {
				output.writeMessage(7, this.start);
			}
			if (this.end != null) {
				output.writeMessage(8, this.end);
			}
			if (this.reject != null) {
				output.writeMessage(9, this.reject);
			}
			if (this.accept != null) {
				output.writeMessage(10, this.accept);
			}
			if (this.provisionalAccept != null) {
				output.writeMessage(11, this.provisionalAccept);
			}
			if (this.notify != null) {
				output.writeMessage(12, this.notify);
			}
			if (this.setHandler != null) {
				output.writeMessage(13, this.setHandler);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// Mirrors writeTo exactly. A field added to one method but not the other would make
			// the length prefix of any enclosing message wrong.
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.phoneHandle);
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.accountHandle);
			if (this.createSubscription != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(3, this.createSubscription);
			}
			if (this.applySubscriptionSettings != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(4, this.applySubscriptionSettings);
			}
			if (this.addParticipant != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(5, this.addParticipant);
			}
			if (this.setEventServer != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(6, this.setEventServer);
			}
			if (this.start != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(7, this.start);
			}
			if (this.end != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(8, this.end);
			}
			if (this.reject != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(9, this.reject);
			}
			if (this.accept != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(10, this.accept);
			}
			if (this.provisionalAccept != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(11, this.provisionalAccept);
			}
			if (this.notify != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(12, this.notify);
			}
			if (this.setHandler != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(13, this.setHandler);
			}
			return size;
		}

		@Override
		public EventApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 8: {
						this.phoneHandle = input.readInt32();
						continue;
					}
					case 16: {
						this.accountHandle = input.readInt32();
						continue;
					}
					// A second field-3 record merges into the existing CreateSubscription rather
					// than replacing it. The same holds for every nested request below.
					case 26: {
						if (this.createSubscription == null) {
							this.createSubscription = new CreateSubscription();
						}
						input.readMessage(this.createSubscription);
						continue;
					}
					case 34: {
						if (this.applySubscriptionSettings == null) {
							this.applySubscriptionSettings = new ApplySubscriptionSettings();
						}
						input.readMessage(this.applySubscriptionSettings);
						continue;
					}
					case 42: {
						if (this.addParticipant == null) {
							this.addParticipant = new AddParticipant();
						}
						input.readMessage(this.addParticipant);
						continue;
					}
					case 50: {
						if (this.setEventServer == null) {
							this.setEventServer = new SetEventServer();
						}
						input.readMessage(this.setEventServer);
						continue;
					}
					case 58: {
						if (this.start == null) {
							this.start = new Start();
						}
						input.readMessage(this.start);
						continue;
					}
					case 66: {
						if (this.end == null) {
							this.end = new End();
						}
						input.readMessage(this.end);
						continue;
					}
					case 74: {
						if (this.reject == null) {
							this.reject = new Reject();
						}
						input.readMessage(this.reject);
						continue;
					}
					case 82: {
						if (this.accept == null) {
							this.accept = new Accept();
						}
						input.readMessage(this.accept);
						continue;
					}
					case 90: {
						if (this.provisionalAccept == null) {
							this.provisionalAccept = new ProvisionalAccept();
						}
						input.readMessage(this.provisionalAccept);
						continue;
					}
					case 98: {
						if (this.notify == null) {
							this.notify = new Notify();
						}
						input.readMessage(this.notify);
						continue;
					}
					// Tag 106 is field 13, length-delimited: 13 << 3 is 104, plus wire type 2.
					case 106: {
						if (this.setHandler == null) {
							this.setHandler = new SetHandler();
						}
						input.readMessage(this.setHandler);
						continue;
					}
				}
				// Unknown or mismatched tags are skipped without being stored. A false return,
				// which comes from an end-group tag, stops the parse.
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static EventApi parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new EventApi(), input);
		}

		public static EventApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new EventApi().mergeFrom(input);
		}

		/**
		 * Carries a single account integer as field 1.
		 */
		public final static class CreateSubscription extends MessageNano {

			private static volatile CreateSubscription[] _emptyArray;

			public static CreateSubscription[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new CreateSubscription[0];
						}
					}
				}
				return _emptyArray;
			}

			public int account;

			public CreateSubscription() {
				clear();
			}

			public CreateSubscription clear() {
				account = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				// Written even when 0, giving a minimum body of two bytes.
				output.writeInt32(1, this.account);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.account);
				return size;
			}

			@Override
			public CreateSubscription mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.account = input.readInt32();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static CreateSubscription parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new CreateSubscription(), input);
			}

			public static CreateSubscription parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new CreateSubscription().mergeFrom(input);
			}
		}

		/**
		 * Pairs a subscription integer with an optional EventSubscriptionSettings.
		 */
		public final static class ApplySubscriptionSettings extends MessageNano {

			private static volatile ApplySubscriptionSettings[] _emptyArray;

			public static ApplySubscriptionSettings[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new ApplySubscriptionSettings[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public EventSubscriptionSettings settings;

			public ApplySubscriptionSettings() {
				clear();
			}

			public ApplySubscriptionSettings clear() {
				subscription = 0;
				// settings starts null, so an untouched instance writes only field 1.
				settings = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				// Omitted when null; a reader then sees settings as null, not as an empty settings
				// object.
				if (this.settings != null) {
					output.writeMessage(2, this.settings);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				if (this.settings != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, this.settings);
				}
				return size;
			}

			@Override
			public ApplySubscriptionSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 18: {
							// Merges into existing settings, so list fields inside accumulate
							// across repeated field-2 records.
							if (this.settings == null) {
								this.settings = new EventSubscriptionSettings();
							}
							input.readMessage(this.settings);
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static ApplySubscriptionSettings parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new ApplySubscriptionSettings(), input);
			}

			public static ApplySubscriptionSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new ApplySubscriptionSettings().mergeFrom(input);
			}
		}

		/**
		 * Pairs a subscription integer with a targetAddress string.
		 */
		public final static class AddParticipant extends MessageNano {

			private static volatile AddParticipant[] _emptyArray;

			public static AddParticipant[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new AddParticipant[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public String targetAddress;

			public AddParticipant() {
				clear();
			}

			public AddParticipant clear() {
				subscription = 0;
				targetAddress = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				// The address is written even when empty.
				output.writeString(2, this.targetAddress);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.targetAddress);
				return size;
			}

			@Override
			public AddParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 18: {
							this.targetAddress = input.readString();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static AddParticipant parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new AddParticipant(), input);
			}

			public static AddParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new AddParticipant().mergeFrom(input);
			}
		}

		/**
		 * Has the same field numbers and types as AddParticipant. The wire carries no type name,
		 * so bytes written by one parse cleanly as the other.
		 */
		public final static class SetEventServer extends MessageNano {

			private static volatile SetEventServer[] _emptyArray;

			public static SetEventServer[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new SetEventServer[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public String targetAddress;

			public SetEventServer() {
				clear();
			}

			public SetEventServer clear() {
				subscription = 0;
				targetAddress = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				output.writeString(2, this.targetAddress);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				size += CodedOutputByteBufferNano.computeStringSize(2, this.targetAddress);
				return size;
			}

			@Override
			public SetEventServer mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 18: {
							this.targetAddress = input.readString();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static SetEventServer parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new SetEventServer(), input);
			}

			public static SetEventServer parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new SetEventServer().mergeFrom(input);
			}
		}

		/**
		 * Carries only the subscription integer as field 1.
		 */
		public final static class Start extends MessageNano {

			private static volatile Start[] _emptyArray;

			public static Start[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Start[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;

			public Start() {
				clear();
			}

			public Start clear() {
				subscription = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				return size;
			}

			@Override
			public Start mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static Start parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Start(), input);
			}

			public static Start parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new Start().mergeFrom(input);
			}
		}

		/**
		 * Carries a subscription integer and a termination reason code.
		 */
		public final static class End extends MessageNano {

			private static volatile End[] _emptyArray;

			public static End[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new End[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public int reason;

			public End() {
				clear();
			}

			public End clear() {
				subscription = 0;
				// Defaults to 0, which equals SubscriptionTerminateReason_NoResource.
				reason = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				output.writeInt32(2, this.reason);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.reason);
				return size;
			}

			@Override
			public End mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 16: {
							// Only 0 and 1, the two SubscriptionTerminateReason codes, are kept.
							// For example, a 2 on the wire is consumed and ignored, and reason
							// stays at its prior value.
							int temp = input.readInt32();
							switch (temp) {
								case 0:
								case 1:
									this.reason = temp;
									continue;
							}
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static End parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new End(), input);
			}

			public static End parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new End().mergeFrom(input);
			}
		}

		/**
		 * Carries a subscription integer and a rejectReason integer.
		 */
		public final static class Reject extends MessageNano {

			private static volatile Reject[] _emptyArray;

			public static Reject[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Reject[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public int rejectReason;

			public Reject() {
				clear();
			}

			public Reject clear() {
				subscription = 0;
				rejectReason = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				output.writeInt32(2, this.rejectReason);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.rejectReason);
				return size;
			}

			@Override
			public Reject mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 16: {
							// rejectReason takes any int32, unlike End.reason, which is limited to
							// two codes.
							this.rejectReason = input.readInt32();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static Reject parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Reject(), input);
			}

			public static Reject parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new Reject().mergeFrom(input);
			}
		}

		/**
		 * Carries a subscription integer and an optional EventState.
		 */
		public final static class Accept extends MessageNano {

			private static volatile Accept[] _emptyArray;

			public static Accept[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Accept[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public EventState eventState;

			public Accept() {
				clear();
			}

			public Accept clear() {
				subscription = 0;
				eventState = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				// The state is omitted when null; field 1 is always written.
				if (this.eventState != null) {
					output.writeMessage(2, this.eventState);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				if (this.eventState != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, this.eventState);
				}
				return size;
			}

			@Override
			public Accept mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 18: {
							// Merges into an existing EventState when field 2 repeats.
							if (this.eventState == null) {
								this.eventState = new EventState();
							}
							input.readMessage(this.eventState);
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static Accept parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Accept(), input);
			}

			public static Accept parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new Accept().mergeFrom(input);
			}
		}

		/**
		 * Has the same layout as Accept and Notify: subscription as field 1 and an optional
		 * EventState as field 2.
		 */
		public final static class ProvisionalAccept extends MessageNano {

			private static volatile ProvisionalAccept[] _emptyArray;

			public static ProvisionalAccept[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new ProvisionalAccept[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public EventState eventState;

			public ProvisionalAccept() {
				clear();
			}

			public ProvisionalAccept clear() {
				subscription = 0;
				eventState = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				// The state is omitted when null, so the minimum body is the two-byte subscription
				// field.
				if (this.eventState != null) {
					output.writeMessage(2, this.eventState);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				if (this.eventState != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, this.eventState);
				}
				return size;
			}

			@Override
			public ProvisionalAccept mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 18: {
							if (this.eventState == null) {
								this.eventState = new EventState();
							}
							input.readMessage(this.eventState);
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static ProvisionalAccept parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new ProvisionalAccept(), input);
			}

			public static ProvisionalAccept parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new ProvisionalAccept().mergeFrom(input);
			}
		}

		/**
		 * Carries a subscription integer and an optional EventState to send.
		 */
		public final static class Notify extends MessageNano {

			private static volatile Notify[] _emptyArray;

			public static Notify[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Notify[0];
						}
					}
				}
				return _emptyArray;
			}

			public int subscription;
			public EventState eventState;

			public Notify() {
				clear();
			}

			public Notify clear() {
				subscription = 0;
				eventState = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, this.subscription);
				if (this.eventState != null) {
					output.writeMessage(2, this.eventState);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.subscription);
				if (this.eventState != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, this.eventState);
				}
				return size;
			}

			@Override
			public Notify mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 8: {
							this.subscription = input.readInt32();
							continue;
						}
						case 18: {
							// Creates the EventState on first sight and merges later field-2
							// records into it.
							if (this.eventState == null) {
								this.eventState = new EventState();
							}
							input.readMessage(this.eventState);
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static Notify parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Notify(), input);
			}

			public static Notify parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new Notify().mergeFrom(input);
			}
		}

		/**
		 * Carries a single eventType string as field 1.
		 */
		public final static class SetHandler extends MessageNano {

			private static volatile SetHandler[] _emptyArray;

			public static SetHandler[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new SetHandler[0];
						}
					}
				}
				return _emptyArray;
			}

			public String eventType;

			public SetHandler() {
				clear();
			}

			public SetHandler clear() {
				eventType = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				// Written even when empty, as tag 10 plus length 0.
				output.writeString(1, this.eventType);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeStringSize(1, this.eventType);
				return size;
			}

			@Override
			public SetHandler mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				while (true) {
					int tag = input.readTag();
					if (tag == 0) return this;
					switch (tag) {
						case 10: {
							this.eventType = input.readString();
							continue;
						}
					}
					if (!WireFormatNano.parseUnknownField(input, tag)) return this;
				}
			}

			public static SetHandler parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new SetHandler(), input);
			}

			public static SetHandler parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
				return new SetHandler().mergeFrom(input);
			}
		}
	}

	/**
	 * Subscription settings: an event package name, repeated parameters, an expiry in seconds and
	 * repeated MIME types, as fields 1 through 4.
	 */
	public final static class EventSubscriptionSettings extends MessageNano {

		private static volatile EventSubscriptionSettings[] _emptyArray;

		public static EventSubscriptionSettings[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new EventSubscriptionSettings[0];
					}
				}
			}
			return _emptyArray;
		}

		public String eventPackage;
		public Parameter[] eventPackageParams;
		public int expiresSeconds;
		public CpcMimeType[] supportedMimeTypes;

		public EventSubscriptionSettings() {
			clear();
		}

		public EventSubscriptionSettings clear() {
			eventPackage = "";
			// Both lists default to shared empty arrays, and expiresSeconds defaults to 0.
			eventPackageParams = Parameter.emptyArray();
			expiresSeconds = 0;
			supportedMimeTypes = CpcMimeType.emptyArray();
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			// Fields go out in number order, so the expiresSeconds scalar (field 3) sits between
			// the two repeated lists on the wire.
			output.writeString(1, this.eventPackage);
			if (this.eventPackageParams != null && this.eventPackageParams.length > 0) {
				for (int i = 0; i < this.eventPackageParams.length; i++) {
					Parameter element = this.eventPackageParams[i];
					if (element != null) {
						output.writeMessage(2, element);
					}
				}
			}
			// Written even when 0. No range check applies, so a negative value costs ten varint
			// bytes.
			output.writeInt32(3, this.expiresSeconds);
			if (this.supportedMimeTypes != null && this.supportedMimeTypes.length > 0) {
				for (int i = 0; i < this.supportedMimeTypes.length; i++) {
					CpcMimeType element = this.supportedMimeTypes[i];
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
			size += CodedOutputByteBufferNano.computeStringSize(1, this.eventPackage);
			if (this.eventPackageParams != null && this.eventPackageParams.length > 0) {
				for (int i = 0; i < this.eventPackageParams.length; i++) {
					Parameter element = this.eventPackageParams[i];
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(2, element);
					}
				}
			}
			size += CodedOutputByteBufferNano.computeInt32Size(3, this.expiresSeconds);
			if (this.supportedMimeTypes != null && this.supportedMimeTypes.length > 0) {
				for (int i = 0; i < this.supportedMimeTypes.length; i++) {
					CpcMimeType element = this.supportedMimeTypes[i];
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(4, element);
					}
				}
			}
			return size;
		}

		@Override
		public EventSubscriptionSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 10: {
						this.eventPackage = input.readString();
						continue;
					}
					case 18: {
						// Tag 18 is field 2. New parameters are appended to existing ones, and the
						// array is replaced only after the whole run is read.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						int i = this.eventPackageParams == null ? 0 : this.eventPackageParams.length;
						Parameter[] newArray = new Parameter[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.eventPackageParams, 0, newArray, 0, i);
						}
						for (; i < newArray.length - 1; i++) {
							newArray[i] = new Parameter();
							input.readMessage(newArray[i]);
							input.readTag();
						}
						newArray[i] = new Parameter();
						input.readMessage(newArray[i]);
						this.eventPackageParams = newArray;
						continue;
					}
					case 24: {
						this.expiresSeconds = input.readInt32();
						continue;
					}
					case 34: {
						// Tag 34 is field 4, read with the same append pattern for CpcMimeType
						// entries.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
						int i = this.supportedMimeTypes == null ? 0 : this.supportedMimeTypes.length;
						CpcMimeType[] newArray = new CpcMimeType[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.supportedMimeTypes, 0, newArray, 0, i);
						}
						for (; i < newArray.length - 1; i++) {
							newArray[i] = new CpcMimeType();
							input.readMessage(newArray[i]);
							input.readTag();
						}
						newArray[i] = new CpcMimeType();
						input.readMessage(newArray[i]);
						this.supportedMimeTypes = newArray;
						continue;
					}
				}
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static EventSubscriptionSettings parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new EventSubscriptionSettings(), input);
		}

		public static EventSubscriptionSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new EventSubscriptionSettings().mergeFrom(input);
		}
	}

	/**
	 * Describes an event body: MIME type and subtype, an event package, UTF-8 content, a length
	 * and an expiry.
	 */
	public final static class EventState extends MessageNano {

		private static volatile EventState[] _emptyArray;

		public static EventState[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new EventState[0];
					}
				}
			}
			return _emptyArray;
		}

		public String mimeType;
		public String mimeSubType;
		public String eventPackage;
		public String contentUTF8;
		/**
		 * contentLength is stored independently of contentUTF8. Neither writeTo nor mergeFrom
		 * checks that the two agree.
		 */
		public int contentLength;
		/**
		 * Held as int32, so any value beyond the int range cannot be represented.
		 */
		public int expiresTimeMs;

		public EventState() {
			clear();
		}

		public EventState clear() {
			mimeType = "";
			mimeSubType = "";
			eventPackage = "";
			contentUTF8 = "";
			contentLength = 0;
			expiresTimeMs = 0;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			// All six fields are written unconditionally, so even a cleared EventState serializes
			// to 12 bytes: four empty strings and two zero varints at two bytes each.
			output.writeString(1, this.mimeType);
			output.writeString(2, this.mimeSubType);
			output.writeString(3, this.eventPackage);
			output.writeString(4, this.contentUTF8);
			output.writeInt32(5, this.contentLength);
			output.writeInt32(6, this.expiresTimeMs);
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize(1, this.mimeType);
			size += CodedOutputByteBufferNano.computeStringSize(2, this.mimeSubType);
			size += CodedOutputByteBufferNano.computeStringSize(3, this.eventPackage);
			size += CodedOutputByteBufferNano.computeStringSize(4, this.contentUTF8);
			size += CodedOutputByteBufferNano.computeInt32Size(5, this.contentLength);
			size += CodedOutputByteBufferNano.computeInt32Size(6, this.expiresTimeMs);
			return size;
		}

		@Override
		public EventState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 10: {
						this.mimeType = input.readString();
						continue;
					}
					case 18: {
						this.mimeSubType = input.readString();
						continue;
					}
					case 26: {
						this.eventPackage = input.readString();
						continue;
					}
					case 34: {
						// readString decodes UTF-8. A repeated field-4 record replaces the earlier
						// content instead of appending to it.
						this.contentUTF8 = input.readString();
						continue;
					}
					case 40: {
						this.contentLength = input.readInt32();
						continue;
					}
					case 48: {
						this.expiresTimeMs = input.readInt32();
						continue;
					}
				}
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static EventState parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new EventState(), input);
		}

		public static EventState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new EventState().mergeFrom(input);
		}
	}

	/**
	 * A resource: its uri, repeated display names, and repeated EventResourceInstance entries.
	 */
	public final static class EventResource extends MessageNano {

		private static volatile EventResource[] _emptyArray;

		public static EventResource[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new EventResource[0];
					}
				}
			}
			return _emptyArray;
		}

		public String uri;
		public String[] names;
		public EventResourceInstance[] instances;

		public EventResource() {
			clear();
		}

		public EventResource clear() {
			uri = "";
			// names defaults to the runtime's shared empty string array, and instances defaults to
			// this file's shared empty array.
			names = WireFormatNano.EMPTY_STRING_ARRAY;
			instances = EventResourceInstance.emptyArray();
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			output.writeString(1, this.uri);
			// Each non-null name becomes its own field-2 record; null entries are skipped.
			if (this.names != null && this.names.length > 0) {
				for (int i = 0; i < this.names.length; i++) {
					String element = this.names[i];
					if (element != null) {
						output.writeString(2, element);
					}
				}
			}
			if (this.instances != null && this.instances.length > 0) {
				for (int i = 0; i < this.instances.length; i++) {
					EventResourceInstance element = this.instances[i];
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
			size += CodedOutputByteBufferNano.computeStringSize(1, this.uri);
			if (this.names != null && this.names.length > 0) {
				// Names are sized in two parts: the length-prefixed bytes of each non-null string,
				// plus one tag byte each, since tag 18 fits in one byte. For example, {"a", null,
				// "bcd"} gives dataSize 2 + 4 = 6 and dataCount 2, for a total of 8 bytes.
				int dataCount = 0;
				int dataSize = 0;
				for (int i = 0; i < this.names.length; i++) {
					String element = this.names[i];
					if (element != null) {
						dataCount++;
						dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
					}
				}
				size += dataSize;
				size += 1 * dataCount;
			}
			if (this.instances != null && this.instances.length > 0) {
				for (int i = 0; i < this.instances.length; i++) {
					EventResourceInstance element = this.instances[i];
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(3, element);
					}
				}
			}
			return size;
		}

		@Override
		public EventResource mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 10: {
						this.uri = input.readString();
						continue;
					}
					case 18: {
						// The same append pattern as the message lists, except that each element
						// is read directly as a string with no nested readMessage.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						int i = this.names == null ? 0 : this.names.length;
						String[] newArray = new String[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.names, 0, newArray, 0, i);
						}
						for (; i < newArray.length - 1; i++) {
							newArray[i] = input.readString();
							input.readTag();
						}
						newArray[i] = input.readString();
						this.names = newArray;
						continue;
					}
					case 26: {
						// Tag 26 is field 3. Instances are appended in wire order, and the field
						// is reassigned only after the run completes.
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
						int i = this.instances == null ? 0 : this.instances.length;
						EventResourceInstance[] newArray = new EventResourceInstance[i + arrayLength];
						if (i != 0) {
							System.arraycopy(this.instances, 0, newArray, 0, i);
						}
						for (; i < newArray.length - 1; i++) {
							newArray[i] = new EventResourceInstance();
							input.readMessage(newArray[i]);
							input.readTag();
						}
						newArray[i] = new EventResourceInstance();
						input.readMessage(newArray[i]);
						this.instances = newArray;
						continue;
					}
				}
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static EventResource parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new EventResource(), input);
		}

		public static EventResource parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new EventResource().mergeFrom(input);
		}
	}

	/**
	 * One instance of a resource: an id, a validated state code, MIME type and subtype, and UTF-8
	 * content.
	 */
	public final static class EventResourceInstance extends MessageNano {

		private static volatile EventResourceInstance[] _emptyArray;

		public static EventResourceInstance[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new EventResourceInstance[0];
					}
				}
			}
			return _emptyArray;
		}

		public String id;
		public int subscriptionState;
		public String mimeType;
		public String mimeSubType;
		public String contentUtf8;

		public EventResourceInstance() {
			clear();
		}

		public EventResourceInstance clear() {
			id = "";
			// Defaults to 1400, the first subscription state code, rather than 0.
			subscriptionState = 1400;
			mimeType = "";
			mimeSubType = "";
			contentUtf8 = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			output.writeString(1, this.id);
			output.writeInt32(2, this.subscriptionState);
			output.writeString(3, this.mimeType);
			output.writeString(4, this.mimeSubType);
			output.writeString(5, this.contentUtf8);
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.subscriptionState);
			size += CodedOutputByteBufferNano.computeStringSize(3, this.mimeType);
			size += CodedOutputByteBufferNano.computeStringSize(4, this.mimeSubType);
			size += CodedOutputByteBufferNano.computeStringSize(5, this.contentUtf8);
			return size;
		}

		@Override
		public EventResourceInstance mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 10: {
						this.id = input.readString();
						continue;
					}
					case 16: {
						// Only the four state codes are kept; anything else is consumed and
						// ignored, leaving the prior value.
						int temp = input.readInt32();
						switch (temp) {
							case 1400:
							case 1410:
							case 1420:
							case 1430:
								this.subscriptionState = temp;
								continue;
						}
						continue;
					}
					case 26: {
						this.mimeType = input.readString();
						continue;
					}
					case 34: {
						this.mimeSubType = input.readString();
						continue;
					}
					case 42: {
						this.contentUtf8 = input.readString();
						continue;
					}
				}
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static EventResourceInstance parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new EventResourceInstance(), input);
		}

		public static EventResourceInstance parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new EventResourceInstance().mergeFrom(input);
		}
	}

	/**
	 * A name-value string pair. Lists of these keep duplicates and wire order, since nothing
	 * checks names for uniqueness.
	 */
	public final static class Parameter extends MessageNano {

		private static volatile Parameter[] _emptyArray;

		public static Parameter[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new Parameter[0];
					}
				}
			}
			return _emptyArray;
		}

		public String name;
		public String value;

		public Parameter() {
			clear();
		}

		public Parameter clear() {
			name = "";
			value = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			// Both strings are written even when empty, so the minimum body is four bytes.
			output.writeString(1, this.name);
			output.writeString(2, this.value);
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
			size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
			return size;
		}

		@Override
		public Parameter mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 10: {
						this.name = input.readString();
						continue;
					}
					case 18: {
						this.value = input.readString();
						continue;
					}
				}
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static Parameter parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new Parameter(), input);
		}

		public static Parameter parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new Parameter().mergeFrom(input);
		}
	}

	/**
	 * Has the same wire layout as Parameter, with two strings as fields 1 and 2; only the Java
	 * type and the field names differ.
	 */
	public final static class CpcMimeType extends MessageNano {

		private static volatile CpcMimeType[] _emptyArray;

		public static CpcMimeType[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new CpcMimeType[0];
					}
				}
			}
			return _emptyArray;
		}

		public String mimeType;
		public String mimeSubType;

		public CpcMimeType() {
			clear();
		}

		public CpcMimeType clear() {
			mimeType = "";
			mimeSubType = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			// Both strings are written even when empty, matching the two computeStringSize terms
			// below.
			output.writeString(1, this.mimeType);
			output.writeString(2, this.mimeSubType);
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeStringSize(1, this.mimeType);
			size += CodedOutputByteBufferNano.computeStringSize(2, this.mimeSubType);
			return size;
		}

		@Override
		public CpcMimeType mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			while (true) {
				int tag = input.readTag();
				if (tag == 0) return this;
				switch (tag) {
					case 10: {
						this.mimeType = input.readString();
						continue;
					}
					case 18: {
						this.mimeSubType = input.readString();
						continue;
					}
				}
				if (!WireFormatNano.parseUnknownField(input, tag)) return this;
			}
		}

		public static CpcMimeType parseFrom(byte[] input) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new CpcMimeType(), input);
		}

		public static CpcMimeType parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
			return new CpcMimeType().mergeFrom(input);
		}
	}
}
