/*
 * Defines protocol-buffer nano messages for an LDAP client API. LdapApi carries commands tagged
 * with a phone handle: apply settings, create client, connect, disconnect, set data map and
 * search. LdapEvents carries error, state-change and search-data events back. Every message uses
 * the same pattern: the constructor calls clear() to set defaults, writeTo and
 * computeSerializedSize walk the same fields in ascending field-number order, and mergeFrom reads
 * tags until it gets 0 or an unknown field it cannot skip. The integer constants act as
 * enumerations, and mergeFrom stores an incoming enum value only if it is one of the listed
 * constants.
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
 * Ldap is an interface only so it can group constants and message classes. Its int fields are
 * implicitly public static final and its member classes are implicitly public static, so callers
 * write Ldap.LdapApi or Ldap.LdapSearchScope_SubTree without needing an instance.
 */
@SuppressWarnings("unused")
public interface Ldap {
	/**
	 * Search scope values for Search.scopeSetting. Search.mergeFrom accepts only these four
	 * numbers; any other incoming scope is read and dropped, and the field keeps its earlier
	 * value.
	 */
	int LdapSearchScope_Base = 0;
	int LdapSearchScope_OneLevel = 1;
	int LdapSearchScope_SubTree = 2;
	int LdapSearchScope_Children = 3;

	/// Off
	int LdapState_Disconnected = 0;
	/// Connecting
	int LdapState_Connecting = 1;
	/// Connected
	int LdapState_Connected = 2;

	/**
	 * Error kinds carried in OnErrorEvent.errorType. As with the scope and state sets, mergeFrom
	 * stores only 0 to 3 and silently ignores any other number.
	 */
	int LdapError_NoError = 0;
	int LdapError_ConnectionError = 1;
	int LdapError_SearchError = 2;
	int LdapError_NoResults = 3;

	/**
	 * Envelope for events reported for one phone handle. Each of the three nested event fields is
	 * optional and null when absent, and nothing here stops several of them from being set in the
	 * same message.
	 */
	final class LdapEvents extends MessageNano {
		public OnErrorEvent onError;
		public OnStateChangedEvent onStateChanged;
		public OnLdapDataEvent ldapData;
		/**
		 * Field 1. It is emitted on every writeTo, even when it is 0, unlike the nested events,
		 * which are written only when non-null.
		 */
		public int phoneHandle;

		/**
		 * Zero-length array shared by every emptyArray caller. It is volatile so that a thread
		 * which sees it as non-null also sees the fully constructed array.
		 */
		private static volatile LdapEvents[] _emptyArray;

		public LdapEvents() {
			clear();
		}

		/**
		 * Uses double-checked lazy initialization. The unsynchronized null check skips the
		 * library-wide lock once the array exists, and the second check inside the lock stops two
		 * racing threads from each creating their own array.
		 */
		public static LdapEvents[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new LdapEvents[0];
					}
				}
			}
			return _emptyArray;
		}
		/**
		 * Called by the constructor, so a new message starts with phoneHandle 0 and no events.
		 * Setting cachedSize to -1 marks the serialized size as unknown, so the next size query
		 * recomputes it instead of reusing a value from before the reset.
		 */
		public LdapEvents clear() {
			phoneHandle = 0;
			ldapData = null;
			onStateChanged = null;
			onError = null;
			cachedSize = -1;
			return this;
		}

		/**
		 * Fields are written in ascending number order, and the nested messages are written only
		 * when non-null. writeMessage prefixes each nested message with its length, so
		 * computeSerializedSize must count exactly the fields written here. Otherwise the length
		 * prefixes and buffer sizing will not match the bytes produced.
		 */
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException {
			// phone is 1
			output.writeInt32(1, phoneHandle);
			// onLdapData is 2
			if (ldapData != null) {
				output.writeMessage(2, ldapData);
			}
			// onStateChanged is 3
			if (onStateChanged != null) {
				output.writeMessage(3, onStateChanged);
			}
			// onError is 4
			if (onError != null) {
				output.writeMessage(4, onError);
			}
			// Appends whatever the base class contributes after the declared fields;
			// computeSerializedSize starts from the base-class size to match.
			super.writeTo(output);
		}

		/**
		 * Mirrors writeTo field by field. Worked example: phoneHandle 5 with no events gives
		 * computeInt32Size(1, 5) = 1 tag byte + 1 varint byte = 2. A negative handle costs 1 + 10
		 * = 11 bytes, because int32 negatives are sign-extended to 64-bit varints.
		 */
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
			if (ldapData != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(2, ldapData);
			}
			if (onStateChanged != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(3, onStateChanged);
			}
			if (onError != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(4, onError);
			}
			return size;
		}

		/**
		 * Reads tags until readTag returns 0, which happens at the end of the input or at the end
		 * of the enclosing length limit when called through readMessage. Each tag is fieldNumber
		 * << 3 | wireType: 8 is field 1 as a varint, and 18, 26 and 34 are fields 2, 3 and 4 as
		 * length-delimited records. Fields may arrive in any order, and a scalar seen twice keeps
		 * the last value.
		 */
		@Override
		public LdapEvents mergeFrom(
				CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					// done
					return this;
				case 8: {
					// phone
					phoneHandle = input.readInt32();
					break;
				}
				// An existing nested instance is reused rather than replaced, so a second field-2
				// record merges into the first. Scalars inside it are overwritten only if the
				// later record contains them.
				case 18: {
					// onLdapData
					if (ldapData == null) {
						ldapData = new OnLdapDataEvent();
					}
					// readMessage reads the record length and limits the input to it. The nested
					// mergeFrom therefore sees tag 0 at the end of the record and control returns
					// to this loop.
					input.readMessage(ldapData);
					break;
				}
				case 26: {
					// onStateChanged
					if (onStateChanged == null) {
						onStateChanged = new OnStateChangedEvent();
					}
					input.readMessage(onStateChanged);
					break;
				}
				case 34: {
					// onError
					if (onError == null) {
						onError = new OnErrorEvent();
					}
					input.readMessage(onError);
					break;
				}
				// Unrecognized tags are skipped by parseUnknownField. It returns false only for an
				// end-group tag, and in that case parsing stops and the partly filled message is
				// returned.
				default: {
					// other
					if (WireFormatNano.parseUnknownField(input, tag)) {
						break;
					}
					// done
					return this;
				}
				}
			}
		}

		/**
		 * Parses an entire buffer into a fresh message; malformed bytes surface as
		 * InvalidProtocolBufferNanoException.
		 */
		public static LdapEvents parseFrom(
				byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new LdapEvents(), data);
		}

		/**
		 * Starts from a fresh instance so that no earlier field values leak into the result, then
		 * reads until the stream yields tag 0.
		 */
		public static LdapEvents parseFrom(
				CodedInputByteBufferNano input) throws IOException {
			return new LdapEvents().mergeFrom(input);
		}

		/**
		 * Error report for one LDAP client handle. All three fields are always written, so an
		 * empty errorText still costs 2 bytes: one for the tag and one for the zero length.
		 */
		public static final class OnErrorEvent extends MessageNano {
			public int ldapClientHandle;
			/**
			 * Holds one of the LdapError_ constants; clear sets it to 0, which is
			 * LdapError_NoError.
			 */
			public int errorType;
			public String errorText;

			public OnErrorEvent() {
				clear();
			}

			/**
			 * Refers to the _emptyArray declared inside OnErrorEvent below. That field hides the
			 * LdapEvents field of the same name, so each class caches its own array of the correct
			 * element type.
			 */
			public static OnErrorEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new OnErrorEvent[0];
						}
					}
				}
				return _emptyArray;
			}
			public OnErrorEvent clear() {
				ldapClientHandle = 0;
				errorType = 0;
				errorText = "";
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);
				// errorType is 2
				output.writeInt32(2, errorType);
				// errorText is 3
				output.writeString(3, errorText);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);
				size += CodedOutputByteBufferNano.computeInt32Size(2, errorType);
				size += CodedOutputByteBufferNano.computeStringSize(3, errorText);
				return size;
			}

			@Override
			public OnErrorEvent mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					// Tag 16 is field 2 as a varint. A value outside the LdapError_ set, for
					// example 7, is consumed from the stream but discarded, leaving errorType at
					// its earlier value (0 on a freshly parsed message).
					case 16: {
						// errorType
						int value = input.readInt32();
						switch (value) {
						case LdapError_NoError:
						case LdapError_ConnectionError:
						case LdapError_SearchError:
						case LdapError_NoResults:
							errorType = value;
							break;
						}
						break;
					}
					case 26: {
						// errorText
						errorText = input.readString();
						break;
					}
					default: {
						// other
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						// done
						return this;
					}
					}
				}
			}

			public static OnErrorEvent parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new OnErrorEvent(), data);
			}

			public static OnErrorEvent parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new OnErrorEvent().mergeFrom(input);
			}

			private static volatile OnErrorEvent[] _emptyArray;
		}
		/**
		 * Connection state change for one client handle. Both fields are written unconditionally,
		 * so even a default instance serializes to 4 bytes.
		 */
		public static final class OnStateChangedEvent extends MessageNano {
			public int ldapClientHandle;
			public int state;

			private static volatile OnStateChangedEvent[] _emptyArray;

			public OnStateChangedEvent() {
				clear();
			}

			public static OnStateChangedEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new OnStateChangedEvent[0];
						}
					}
				}
				return _emptyArray;
			}
			public OnStateChangedEvent clear() {
				ldapClientHandle = 0;
				state = 0;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);
				// state is 2
				output.writeInt32(2, state);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);
				size += CodedOutputByteBufferNano.computeInt32Size(2, state);
				return size;
			}

			@Override
			public OnStateChangedEvent mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					// Only the three LdapState_ values are stored. An incoming 5 is consumed but
					// does not change state, which keeps whatever was set before.
					case 16: {
						// state
						int value = input.readInt32();
						switch (value) {
						case LdapState_Disconnected:
						case LdapState_Connecting:
						case LdapState_Connected:
							state = value;
							break;
						}
						break;
					}
					default: {
						// other
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						// done
						return this;
					}
					}
				}
			}

			public static OnStateChangedEvent parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new OnStateChangedEvent(), data);
			}

			public static OnStateChangedEvent parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new OnStateChangedEvent().mergeFrom(input);
			}
		}
		/**
		 * Search results for one client. It holds a handle plus a repeated list of entries, and
		 * each entry is written as its own field-2 record.
		 */
		public static final class OnLdapDataEvent extends MessageNano {
			public int ldapClientHandle;
			/**
			 * Never null after clear, which points it at the shared empty array. mergeFrom always
			 * builds a new, larger array instead of growing the current one in place.
			 */
			public LdapDataEntry [] dataEntry;
			private static volatile OnLdapDataEvent[] _emptyArray;

			public OnLdapDataEvent() {
				clear();
			}

			public static OnLdapDataEvent[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new OnLdapDataEvent[0];
						}
					}
				}
				return _emptyArray;
			}
			public OnLdapDataEvent clear() {
				ldapClientHandle = 0;
				dataEntry = LdapDataEntry.emptyArray();
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);
				// DataEntry is 2 repeated
				if (dataEntry != null && dataEntry.length > 0) {
					for (int i = 0; i < dataEntry.length; i++) {
						LdapDataEntry element = dataEntry[i];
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
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);
				if (dataEntry != null && dataEntry.length > 0) {
					for (int i = 0; i < dataEntry.length; i++) {
						LdapDataEntry element = dataEntry[i];
						if (element != null) {
							size += CodedOutputByteBufferNano
									.computeMessageSize(2, element);
						}
					}
				}
				return size;
			}

			@Override
			public OnLdapDataEvent mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					// getRepeatedFieldArrayLength counts how many field-2 records follow in a row,
					// including the current one, and then rewinds, so every entry can be allocated
					// in one step. Entries already present are kept and the new ones are appended.
					// Example: two existing entries and three contiguous records give a newArray
					// of length 5.
					case 18: {
						// dataEntry
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						// i starts at the number of entries already held. After clear this is 0,
						// because clear points the field at the zero-length shared array.
						int i = dataEntry == null ? 0 : dataEntry.length;
						LdapDataEntry[] newArray = new LdapDataEntry[i + arrayLength];
						if (i != 0) {
							System.arraycopy(dataEntry, 0, newArray, 0, i);
						}
						// After each entry except the last, readTag consumes the following field-2
						// tag that was counted above. In the length-5 example this loop fills
						// indexes 2 and 3.
						for (; i < newArray.length - 1; i++) {
							newArray[i] = new LdapDataEntry();
							input.readMessage(newArray[i]);
							input.readTag();
						}
						// Last one without readTag.
						newArray[i] = new LdapDataEntry();
						input.readMessage(newArray[i]);
						// The new array is swapped in only after all reads succeed, so if a read
						// throws, dataEntry still refers to the previous array.
						dataEntry = newArray;
						break;
					}
					default: {
						// other
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						// done
						return this;
					}
					}
				}
			}

			public static OnLdapDataEvent parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new OnLdapDataEvent(), data);
			}

			public static OnLdapDataEvent parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new OnLdapDataEvent().mergeFrom(input);
			}
		}
	}
	/**
	 * Command envelope for a phone handle. Commands sit in fields 2 to 7 and each is written only
	 * when non-null, so nothing here stops a caller from sending several commands in one message.
	 */
	final class LdapApi extends MessageNano {
		/**
		 * client cmds are 2-7
		 */
		public ApplySettings applySettings;
		public CreateClient createClient;
		public Connect connect;
		public Disconnect disconnect;
		public SetDataMap setDataMap;
		public Search search;
		public int phoneHandle;
		private static volatile LdapApi[] _emptyArray;

		public LdapApi() {
			clear();
		}

		public static LdapApi[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new LdapApi[0];
					}
				}
			}
			return _emptyArray;
		}
		/**
		 * Drops every command and resets the handle, leaving a message that serializes as
		 * phoneHandle 0 alone.
		 */
		public LdapApi clear() {
			phoneHandle = 0;
			applySettings = null;
			createClient = null;
			connect = null;
			disconnect = null;
			setDataMap = null;
			search = null;
			cachedSize = -1;
			return this;
		}

		/**
		 * Writes the fields in ascending order. A command left null contributes no bytes at all,
		 * as opposed to an empty record.
		 */
		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException {
			// phone is 1
			output.writeInt32(1, phoneHandle);
			// applySettings is 2
			if (applySettings != null) {
				output.writeMessage(2, applySettings);
			}
			// createClient is 3
			if (createClient != null) {
				output.writeMessage(3, createClient);
			}
			// connect is 4
			if (connect != null) {
				output.writeMessage(4, connect);
			}
			// disconnect is 5
			if (disconnect != null) {
				output.writeMessage(5, disconnect);
			}
			// setDataMap is 6
			if (setDataMap != null) {
				output.writeMessage(6, setDataMap);
			}
			// search is 7
			if (search != null) {
				output.writeMessage(7, search);
			}
			super.writeTo(output);
		}

		/**
		 * Worked example: phoneHandle 1 with only connect set and a connect handle of 3. The
		 * Connect body is 2 bytes, so field 4 costs 1 tag + 1 length + 2 = 4 bytes. Adding 2 bytes
		 * for phoneHandle gives 6 in total.
		 */
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
			if (applySettings != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(2,
						applySettings);
			}
			if (createClient != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(3,
						createClient);
			}
			if (connect != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(4,
						connect);
			}
			if (disconnect != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(5,
						disconnect);
			}
			if (setDataMap != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(6,
						setDataMap);
			}
			if (search != null) {
				size += CodedOutputByteBufferNano.computeMessageSize(7,
						search);
			}
			return size;
		}

		/**
		 * Tags 18 through 58, in steps of 8, are fields 2 to 7 as length-delimited records; for
		 * example, 7 << 3 | 2 = 58. A command that is already present is merged with the incoming
		 * one rather than replaced.
		 */
		@Override
		public LdapApi mergeFrom(CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					// done
					return this;
					/**
					 * Phone
					 */
				case 8: {
					// phone
					phoneHandle = input.readInt32();
					break;
				}

					/**
					 * Ldap Client
					 * 2-7
					 */
				case 18: {
					if (applySettings == null) {
						applySettings = new ApplySettings();
					}
					input.readMessage(applySettings);
					break;
				}
				case 26: {
					if (createClient == null) {
						createClient = new CreateClient();
					}
					input.readMessage(createClient);
					break;
				}
				case 34: {
					if (connect == null) {
						connect = new Connect();
					}
					input.readMessage(connect);
					break;
				}
				case 42: {
					if (disconnect == null) {
						disconnect = new Disconnect();
					}
					input.readMessage(disconnect);
					break;
				}
				case 50: {
					if (setDataMap == null) {
						setDataMap = new SetDataMap();
					}
					input.readMessage(setDataMap);
					break;
				}
				case 58: {
					if (search == null) {
						search = new Search();
					}
					input.readMessage(search);
					break;
				}
				default: {
					// other
					if (WireFormatNano.parseUnknownField(input, tag)) {
						break;
					}
					// done
					return this;
				}
				}
			}
		}

		public static LdapApi parseFrom(
				byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new LdapApi(), data);
		}

		public static LdapApi parseFrom(
				CodedInputByteBufferNano input) throws IOException {
			return new LdapApi().mergeFrom(input);
		}

		/**
		 * Binds a settings message to a client handle. The handle is always written; settings is
		 * omitted when null.
		 */
		public static final class ApplySettings extends MessageNano {
			public int ldapClientHandle;

			public LdapClientSettings settings;

			public ApplySettings() {
				clear();
			}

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
			public ApplySettings clear() {
				ldapClientHandle = 0;
				settings = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);

				// settings is 2
				if (settings != null) {
					output.writeMessage(2, settings);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();

				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);

				if (settings != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
				}
				return size;
			}

			@Override
			public ApplySettings mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					// Reuses an existing settings object, so a second field-2 record only
					// overwrites the settings fields that it carries.
					case 18: {
						// settings
						if (settings == null) {
							settings = new LdapClientSettings();
						}
						input.readMessage(settings);
						break;
					}
					default: {
						// other
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						// done
						return this;
					}
					}
				}
			}

			public static ApplySettings parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new ApplySettings(), data);
			}

			public static ApplySettings parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new ApplySettings().mergeFrom(input);
			}

			private static volatile ApplySettings[] _emptyArray;

		}
		/**
		 * Has no fields and no writeTo or computeSerializedSize override. What travels on the wire
		 * is therefore only whether LdapApi.createClient is set, as an empty field-3 record.
		 */
		public static final class CreateClient extends MessageNano {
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

			public CreateClient() {
				clear();
			}

			/**
			 * Every tag other than 0 goes through parseUnknownField, so any fields a sender
			 * includes are skipped.
			 */
			@Override
			public CreateClient mergeFrom(CodedInputByteBufferNano input)
					throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					default: {
						// other
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						// done
						return this;
					}
					}
				}
			}

			public CreateClient clear() {
				cachedSize = -1;
				return this;
			}

			public static CreateClient parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new CreateClient(), data);
			}

			public static CreateClient parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new CreateClient().mergeFrom(input);
			}

			private static volatile CreateClient[] _emptyArray;

		}
		/**
		 * Carries only the client handle, which is always written, even when it is 0.
		 */
		public static final class Connect extends MessageNano {
			public int ldapClientHandle;

			public static Connect[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Connect[0];
						}
					}
				}
				return _emptyArray;
			}

			public Connect() {
				clear();
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				// ldapClient is 1
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);
				return size;
			}

			@Override
			public Connect mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					default: {
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						return this;
					}
					}
				}
			}

			public Connect clear() {
				ldapClientHandle = 0;
				cachedSize = -1;
				return this;
			}

			public static Connect parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Connect(), data);
			}

			public static Connect parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new Connect().mergeFrom(input);
			}

			private static volatile Connect[] _emptyArray;

		}
		/**
		 * Same layout as Connect. The two differ only in their LdapApi field number: 4 for Connect
		 * and 5 for Disconnect.
		 */
		public static final class Disconnect extends MessageNano {
			public int ldapClientHandle;

			public static Disconnect[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Disconnect[0];
						}
					}
				}
				return _emptyArray;
			}

			public Disconnect() {
				clear();
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				// ldapClient is 1
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);
				return size;
			}

			@Override
			public Disconnect mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					default: {
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						return this;
					}
					}
				}
			}

			public Disconnect clear() {
				ldapClientHandle = 0;
				cachedSize = -1;
				return this;
			}

			public static Disconnect parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Disconnect(), data);
			}

			public static Disconnect parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new Disconnect().mergeFrom(input);
			}

			private static volatile Disconnect[] _emptyArray;

		}

		/**
		 * Pairs a client handle with an optional LdapDataMap in field 2. The handle is always
		 * written, while the map is written only when non-null.
		 */
		public static final class SetDataMap extends MessageNano {
			public int ldapClientHandle;
			public LdapDataMap ldapDataMap;

			public static SetDataMap[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new SetDataMap[0];
						}
					}
				}
				return _emptyArray;
			}

			public SetDataMap() {
				clear();
			}

			public static SetDataMap parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new SetDataMap(), data);
			}

			public static SetDataMap parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new SetDataMap().mergeFrom(input);
			}

			private static volatile SetDataMap[] _emptyArray;

			public SetDataMap clear() {
				ldapClientHandle = 0;
				ldapDataMap = null;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);
				if (ldapDataMap != null) {
					output.writeMessage(2, ldapDataMap);
				}

				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				// ldapClient is 1
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);

				// dataMap is 2
				if (ldapDataMap != null) {
					size += CodedOutputByteBufferNano.computeMessageSize(2, ldapDataMap);
				}

				return size;
			}

			@Override
			public SetDataMap mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					// Reuses an existing ldapDataMap, so a later field-2 record overwrites only
					// the string fields it contains and leaves the others as they were.
					case 18: {
						// dataMap
						if (ldapDataMap == null) {
							ldapDataMap = new LdapDataMap();
						}
						input.readMessage(ldapDataMap);
						break;
					}
					default: {
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						return this;
					}
					}
				}
			}

		}

		/**
		 * Search request. All seven fields are always written, including empty strings and false.
		 * A default instance costs 14 bytes: 2 for the handle, 2 for each of the two empty
		 * strings, 2 for each of the three zero ints, and 2 for the bool.
		 */
		public static final class Search extends MessageNano {
			public int ldapClientHandle;
			public String searchPattern;
			public String rootDn;
			/**
			 * Holds a LdapSearchScope_ constant; the default 0 is LdapSearchScope_Base.
			 */
			public int scopeSetting;
			/**
			 * timeout and maxsize are passed through without range checks. Negative values are
			 * accepted, and each costs 11 bytes on the wire.
			 */
			public int timeout;
			public int maxsize;
			/**
			 * Field 7, encoded as a one-byte varint; false still costs 2 bytes because the field
			 * is always written.
			 */
			public boolean opErrIgnore;

			public static Search[] emptyArray() {
				if (_emptyArray == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (_emptyArray == null) {
							_emptyArray = new Search[0];
						}
					}
				}
				return _emptyArray;
			}

			public Search() {
				clear();
			}

			public Search clear() {
				ldapClientHandle = 0;
				searchPattern = "";
				rootDn = "";
				scopeSetting = 0;
				timeout = 0;
				maxsize = 0;
				opErrIgnore = false;
				cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output)
					throws IOException {
				// ldapClient is 1
				output.writeInt32(1, ldapClientHandle);

				// searchPattern is 2
				output.writeString(2, searchPattern);

				// rootDnString is 3
				output.writeString(3, rootDn);

				// scope is 4
				output.writeInt32(4, scopeSetting);

				// timeout is 5
				output.writeInt32(5, timeout);

				// maxSize is 6
				output.writeInt32(6, maxsize);

				// opErrIgnore is 7
				output.writeBool(7, opErrIgnore);

				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();

				// client is 1
				size += CodedOutputByteBufferNano.computeInt32Size(1, ldapClientHandle);

				// searchPattern is 2
				size += CodedOutputByteBufferNano.computeStringSize(2, searchPattern);

				// rootDn is 3
				size += CodedOutputByteBufferNano.computeStringSize(3, rootDn);

				// scope is 4
				size += CodedOutputByteBufferNano.computeInt32Size(4, scopeSetting);

				// timeout is 5
				size += CodedOutputByteBufferNano.computeInt32Size(5, timeout);

				// maxSize is 6
				size += CodedOutputByteBufferNano.computeInt32Size(6, maxsize);

				// opErrIgnore is 7
				size += CodedOutputByteBufferNano.computeBoolSize(7, opErrIgnore);

				return size;
			}

			@Override
			public Search mergeFrom(
					CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// done
						return this;
					case 8: {
						// ldapClient
						ldapClientHandle = input.readInt32();
						break;
					}
					case 18: {
						// searchPattern
						searchPattern = input.readString();
						break;
					}
					case 26: {
						// rootDnString is 3
						rootDn = input.readString();
						break;
					}
					// Tag 32 is field 4 as a varint. A scope outside 0 to 3 is consumed, and
					// scopeSetting keeps its earlier value.
					case 32: {
						// scope
						int scopeIndex = input.readInt32();
						switch (scopeIndex) {
						case LdapSearchScope_Base:
						case LdapSearchScope_OneLevel:
						case LdapSearchScope_SubTree:
						case LdapSearchScope_Children:
							scopeSetting = scopeIndex;
							break;
						}
						break;
					}
					case 40: {
						// timeout
						timeout = input.readInt32();
						break;
					}
					case 48: {
						// maxSize
						maxsize = input.readInt32();
						break;
					}
					// Tag 56 is 7 << 3 with the varint wire type.
					case 56: {
						// opErrIgnore
						opErrIgnore = input.readBool();
						break;
					}
					default: {
						if (WireFormatNano.parseUnknownField(input, tag)) {
							break;
						}
						return this;
					}
					}
				}
			}

			public static Search parseFrom(
					byte[] data) throws InvalidProtocolBufferNanoException {
				return MessageNano.mergeFrom(new Search(), data);
			}

			public static Search parseFrom(
					CodedInputByteBufferNano input) throws IOException {
				return new Search().mergeFrom(input);
			}

			private static volatile Search[] _emptyArray;
		}

	}
	/**
	 * Connection settings: username, password, server URL, encryption mode, certificate strategy
	 * and connection timeout. All six fields are always written. The encryption and
	 * certificate-strategy value sets are declared here as static constants rather than on the
	 * Ldap interface.
	 */
	final class LdapClientSettings extends MessageNano {
		/**
		 * Accepted values for encryption; mergeFrom stores only 0, 1 or 2.
		 */
		public static final int LdapEncryption_None = 0;
		public static final int LdapEncryption_Ldaps = 1;
		public static final int LdapEncryption_Starttls = 2;

		/**
		 * Accepted values for certStrategy; mergeFrom stores only 0 to 3.
		 */
		public static final int LdapCertStrategy_Never = 0;
		public static final int LdapCertStrategy_Hard = 1;
		public static final int LdapCertStrategy_Demand = 2;
		public static final int LdapCertStrategy_Allow = 3;

		public String username;
		public String password;
		public String serverUrl;
		public int encryption;
		public int certStrategy;
		public int connectionTimeout;

		public LdapClientSettings() {
			clear();
		}

		public static LdapClientSettings[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new LdapClientSettings[0];
					}
				}
			}
			return _emptyArray;
		}
		/**
		 * Strings are reset to empty rather than null, and both enum fields return to their first
		 * constants: LdapEncryption_None and LdapCertStrategy_Never.
		 */
		public LdapClientSettings clear() {
			username = "";
			password = "";
			serverUrl = "";
			encryption = 0;
			certStrategy = 0;
			connectionTimeout = 0;
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException {
			// userName is 1
			output.writeString(1, username);

			// password is 2
			output.writeString(2, password);

			// serverUrl is 3
			output.writeString(3, serverUrl);

			// encryption is 4
			output.writeInt32(4, encryption);

			// certStrategy is 5
			output.writeInt32(5, certStrategy);

			// timeout is 6
			output.writeInt32(6, connectionTimeout);

			super.writeTo(output);
		}

		/**
		 * Each string costs tag + length varint + UTF-8 bytes. For example, a username of "abc" in
		 * field 1 costs 1 + 1 + 3 = 5 bytes.
		 */
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();

			// userName is 1
			size += CodedOutputByteBufferNano.computeStringSize(1, username);

			// password is 2
			size += CodedOutputByteBufferNano.computeStringSize(2, password);

			// serverUrl is 3
			size += CodedOutputByteBufferNano.computeStringSize(3, serverUrl);

			// encryption is 4
			size += CodedOutputByteBufferNano.computeInt32Size(4, encryption);

			// certStrategy is 5
			size += CodedOutputByteBufferNano.computeInt32Size(5, certStrategy);

			// timeout is 6
			size += CodedOutputByteBufferNano.computeInt32Size(6, connectionTimeout);

			return size;
		}

		/**
		 * The string fields use length-delimited tags 10, 18 and 26 for fields 1 to 3, and the
		 * ints use varint tags 32, 40 and 48 for fields 4 to 6. encryption and certStrategy keep
		 * their earlier values on out-of-range input, while connectionTimeout takes any int.
		 */
		@Override
		public LdapClientSettings mergeFrom(
				CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					// done
					return this;
				case 10: {
					// username
					username = input.readString();
					break;
				}
				case 18: {
					// password
					password = input.readString();
					break;
				}
				case 26: {
					// serverUrl
					serverUrl = input.readString();
					break;
				}
				case 32: {
					// encryption
					int value = input.readInt32();
					switch (value) {
					case LdapEncryption_None:
					case LdapEncryption_Ldaps:
					case LdapEncryption_Starttls:
						encryption = value;
						break;
					}
					break;
				}
				case 40: {
					// certStrategy
					int value = input.readInt32();
					switch (value) {
					case LdapCertStrategy_Never:
					case LdapCertStrategy_Hard:
					case LdapCertStrategy_Demand:
					case LdapCertStrategy_Allow:
						certStrategy = value;
						break;
					}
					break;
				}
				case 48: {
					// connTimeout
					connectionTimeout = input.readInt32();
					break;
				}
				default: {
					// other
					if (WireFormatNano.parseUnknownField(input, tag)) {
						break;
					}
					// done
					return this;
				}
				}
			}
		}

		public static LdapClientSettings parseFrom(
				byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new LdapClientSettings(), data);
		}

		public static LdapClientSettings parseFrom(
				CodedInputByteBufferNano input) throws IOException {
			return new LdapClientSettings().mergeFrom(input);
		}

		private static volatile LdapClientSettings[] _emptyArray;
	}

	/**
	 * Thirteen string fields numbered 1 to 13, with the same order and tags as LdapDataEntry, so
	 * the same bytes parse into equal field values as either type. It is sent to a client through
	 * SetDataMap.
	 */
	final class LdapDataMap extends MessageNano {
		public String displayName;
		public String firstName;
		public String lastName;
		public String softphone;
		public String jobTitle;
		public String department;
		public String city;
		public String workPhone;
		public String officePhone;
		public String homePhone;
		public String mobilePhone;
		public String email;
		public String jabber;

		public static LdapDataMap[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new LdapDataMap[0];
					}
				}
			}
			return _emptyArray;
		}

		public LdapDataMap() {
			clear();
		}

		/**
		 * Every field becomes an empty string rather than null, so writeTo and
		 * computeSerializedSize always have a value to handle.
		 */
		public LdapDataMap clear() {
			displayName = "";
			firstName = "";
			lastName = "";
			softphone = "";
			jobTitle = "";
			department = "";
			city = "";
			workPhone = "";
			officePhone = "";
			homePhone = "";
			mobilePhone = "";
			email = "";
			jabber = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException {
			// displayName is 1
			output.writeString(1, displayName);

			// firstName is 2
			output.writeString(2, firstName);

			// lastName is 3
			output.writeString(3, lastName);

			// softphone is 4
			output.writeString(4, softphone);

			// jobTitle is 5
			output.writeString(5, jobTitle);

			// department is 6
			output.writeString(6, department);

			// city is 7
			output.writeString(7, city);

			// workPhone is 8
			output.writeString(8, workPhone);

			// officePhone is 9
			output.writeString(9, officePhone);

			// homePhone is 10
			output.writeString(10, homePhone);

			// mobilePhone is 11
			output.writeString(11, mobilePhone);

			// email is 12
			output.writeString(12, email);

			// jabber is 13
			output.writeString(13, jabber);

			super.writeTo(output);
		}

		/**
		 * Every string is counted even when empty, so a cleared map is 26 bytes: 13 fields at 2
		 * bytes each (tag plus zero length).
		 */
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();

			// displayName is 1
			size += CodedOutputByteBufferNano.computeStringSize(1, displayName);

			// firstName is 2
			size += CodedOutputByteBufferNano.computeStringSize(2, firstName);

			// lastName is 3
			size += CodedOutputByteBufferNano.computeStringSize(3, lastName);

			// softphone is 4
			size += CodedOutputByteBufferNano.computeStringSize(4, softphone);

			// jobTitle is 5
			size += CodedOutputByteBufferNano.computeStringSize(5, jobTitle);

			// department is 6
			size += CodedOutputByteBufferNano.computeStringSize(6, department);

			// city is 7
			size += CodedOutputByteBufferNano.computeStringSize(7, city);

			// workPhone is 8
			size += CodedOutputByteBufferNano.computeStringSize(8, workPhone);

			// officePhone is 9
			size += CodedOutputByteBufferNano.computeStringSize(9, officePhone);

			// homePhone is 10
			size += CodedOutputByteBufferNano.computeStringSize(10, homePhone);

			// mobilePhone is 11
			size += CodedOutputByteBufferNano.computeStringSize(11, mobilePhone);

			// email is 12
			size += CodedOutputByteBufferNano.computeStringSize(12, email);

			// jabber is 13
			size += CodedOutputByteBufferNano.computeStringSize(13, jabber);

			return size;
		}

		/**
		 * Tags are field << 3 | 2, from 10 for field 1 up to 106 for field 13. A later occurrence
		 * of a field replaces the earlier string, and unlisted fields are skipped.
		 */
		@Override
		public LdapDataMap mergeFrom(
				CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					// done
					return this;
				case 10: {
					// displayName
					displayName = input.readString();
					break;
				}
				case 18: {
					// firstName
					firstName = input.readString();
					break;
				}
				case 26: {
					// lastName
					lastName = input.readString();
					break;
				}
				case 34: {
					// softphone
					softphone = input.readString();
					break;
				}
				case 42: {
					// jobTitle
					jobTitle = input.readString();
					break;
				}
				case 50: {
					// department
					department = input.readString();
					break;
				}
				case 58: {
					// city
					city = input.readString();
					break;
				}
				case 66: {
					// workPhone
					workPhone = input.readString();
					break;
				}
				case 74: {
					// officePhone
					officePhone = input.readString();
					break;
				}
				case 82: {
					// homePhone
					homePhone = input.readString();
					break;
				}
				case 90: {
					// mobilePhone
					mobilePhone = input.readString();
					break;
				}
				case 98: {
					// email
					email = input.readString();
					break;
				}
				case 106: {
					// jabber
					jabber = input.readString();
					break;
				}
				default: {
					// other
					if (WireFormatNano.parseUnknownField(input, tag)) {
						break;
					}
					// done
					return this;
				}
				}
			}
		}

		public static LdapDataMap parseFrom(
				byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new LdapDataMap(), data);
		}

		public static LdapDataMap parseFrom(
				CodedInputByteBufferNano input) throws IOException {
			return new LdapDataMap().mergeFrom(input);
		}

		private static volatile LdapDataMap[] _emptyArray;
	}
	/**
	 * One search result, as delivered in OnLdapDataEvent.dataEntry, where mergeFrom creates a
	 * fresh instance for each field-2 record.
	 */
	final class LdapDataEntry extends MessageNano {
		public String displayName;
		public String firstName;
		public String lastName;
		public String softphone;
		public String jobTitle;
		public String department;
		public String city;
		public String workPhone;
		public String officePhone;
		public String homePhone;
		public String mobilePhone;
		public String email;
		public String jabber;

		public static LdapDataEntry[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new LdapDataEntry[0];
					}
				}
			}
			return _emptyArray;
		}

		public LdapDataEntry() {
			clear();
		}

		/**
		 * Every string starts empty, so a default entry serializes to 26 bytes, the same as a
		 * default LdapDataMap.
		 */
		public LdapDataEntry clear() {
			displayName = "";
			firstName = "";
			lastName = "";
			softphone = "";
			jobTitle = "";
			department = "";
			city = "";
			workPhone = "";
			officePhone = "";
			homePhone = "";
			mobilePhone = "";
			email = "";
			jabber = "";
			cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output)
				throws IOException {
			// displayName is 1
			output.writeString(1, displayName);

			// firstName is 2
			output.writeString(2, firstName);

			// lastName is 3
			output.writeString(3, lastName);

			// softphone is 4
			output.writeString(4, softphone);

			// jobTitle is 5
			output.writeString(5, jobTitle);

			// department is 6
			output.writeString(6, department);

			// city is 7
			output.writeString(7, city);

			// workPhone is 8
			output.writeString(8, workPhone);

			// officePhone is 9
			output.writeString(9, officePhone);

			// homePhone is 10
			output.writeString(10, homePhone);

			// mobilePhone is 11
			output.writeString(11, mobilePhone);

			// email is 12
			output.writeString(12, email);

			// jabber is 13
			output.writeString(13, jabber);

			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();

			// displayName is 1
			size += CodedOutputByteBufferNano.computeStringSize(1, displayName);

			// firstName is 2
			size += CodedOutputByteBufferNano.computeStringSize(2, firstName);

			// lastName is 3
			size += CodedOutputByteBufferNano.computeStringSize(3, lastName);

			// softphone is 4
			size += CodedOutputByteBufferNano.computeStringSize(4, softphone);

			// jobTitle is 5
			size += CodedOutputByteBufferNano.computeStringSize(5, jobTitle);

			// department is 6
			size += CodedOutputByteBufferNano.computeStringSize(6, department);

			// city is 7
			size += CodedOutputByteBufferNano.computeStringSize(7, city);

			// workPhone is 8
			size += CodedOutputByteBufferNano.computeStringSize(8, workPhone);

			// officePhone is 9
			size += CodedOutputByteBufferNano.computeStringSize(9, officePhone);

			// homePhone is 10
			size += CodedOutputByteBufferNano.computeStringSize(10, homePhone);

			// mobilePhone is 11
			size += CodedOutputByteBufferNano.computeStringSize(11, mobilePhone);

			// email is 12
			size += CodedOutputByteBufferNano.computeStringSize(12, email);

			// jabber is 13
			size += CodedOutputByteBufferNano.computeStringSize(13, jabber);

			return size;
		}

		/**
		 * Same tag layout as LdapDataMap.mergeFrom. When reached through readMessage, the loop
		 * ends at the entry's own length limit and hands control back to OnLdapDataEvent.
		 */
		@Override
		public LdapDataEntry mergeFrom(
				CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					// done
					return this;
				case 10: {
					// displayName
					displayName = input.readString();
					break;
				}
				case 18: {
					// firstName
					firstName = input.readString();
					break;
				}
				case 26: {
					// lastName
					lastName = input.readString();
					break;
				}
				case 34: {
					// softphone
					softphone = input.readString();
					break;
				}
				case 42: {
					// jobTitle
					jobTitle = input.readString();
					break;
				}
				case 50: {
					// department
					department = input.readString();
					break;
				}
				case 58: {
					// city
					city = input.readString();
					break;
				}
				case 66: {
					// workPhone
					workPhone = input.readString();
					break;
				}
				case 74: {
					// officePhone
					officePhone = input.readString();
					break;
				}
				case 82: {
					// homePhone
					homePhone = input.readString();
					break;
				}
				case 90: {
					// mobilePhone
					mobilePhone = input.readString();
					break;
				}
				case 98: {
					// email
					email = input.readString();
					break;
				}
				case 106: {
					// jabber
					jabber = input.readString();
					break;
				}
				default: {
					// other
					if (WireFormatNano.parseUnknownField(input, tag)) {
						break;
					}
					// done
					return this;
				}
				}
			}
		}

		public static LdapDataEntry parseFrom(
				byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new LdapDataEntry(), data);
		}

		public static LdapDataEntry parseFrom(
				CodedInputByteBufferNano input) throws IOException {
			return new LdapDataEntry().mergeFrom(input);
		}

		private static volatile LdapDataEntry[] _emptyArray;
	}
}
