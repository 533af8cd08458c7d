/*
 * Defines protocol-buffer nano message classes for presence data: PresenceEvents wraps incoming
 * events addressed by a phone handle and an account handle, PresenceApi wraps outgoing commands
 * addressed by a phone handle, and three top-level messages hold a status note and subscription
 * and publication settings shared by both. Every class runs the same cycle: the constructor calls
 * clear() to load defaults, writeTo and computeSerializedSize emit and measure the same fields
 * under the same conditions, and mergeFrom reads tags until input ends, filling fields and
 * creating nested messages on demand. The CannedStatus constants are exactly the values that each
 * mergeFrom keeps for a field named status, while the other code fields have their own accepted
 * sets or none. Fields are public and mutable and instances carry no locking of their own, so
 * callers that share an instance across threads must coordinate access themselves.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Acts only as a namespace: it holds the CannedStatus constants, which are implicitly static and
 * final, and the static nested message classes, and declares no methods for anyone to implement.
 */
public interface Presence {
  /**
   * Values step by 100 and skip 1900, eleven in all. Every status-bearing message accepts exactly
   * these eleven numbers in mergeFrom and drops any other, and 1000 doubles as the clear() default
   * for status, which most of those messages leave off the wire when it is unchanged.
   */
  public static final  int CannedStatus_Available = 1000;
  public static final  int CannedStatus_Busy = 1100;
  public static final  int CannedStatus_Away = 1200;
  public static final  int CannedStatus_OnThePhone = 1300;
  public static final  int CannedStatus_NotAvailable = 1400;
  public static final  int CannedStatus_DND = 1500;
  public static final  int CannedStatus_AppearOffline = 1600;
  public static final  int CannedStatus_Idle = 1700;
  public static final  int CannedStatus_Other = 1800;
  public static final  int CannedStatus_Lunch = 2000;
  public static final  int CannedStatus_Vacation = 2100;

  /**
   * Incoming events for the presence service
   */
  public static final class PresenceEvents extends
      MessageNano {

    /**
     * Shared zero-length array; volatile so a thread that sees it non-null outside the lock also
     * sees a fully built array. It stays null until emptyArray() is first called.
     */
    private static volatile PresenceEvents[] _emptyArray;
    /**
     * Double-checked locking: the unlocked test skips the lock after first use, and the second
     * test inside the lock stops two racing threads from each building an array. The lock is
     * InternalNano.LAZY_INIT_LOCK, shared by every message class in this file, so first calls from
     * different classes briefly wait on one another.
     */
    public static PresenceEvents[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PresenceEvents[0];
          }
        }
      }
      return _emptyArray;
    }
    /**
     * Written under field 1 on every call, even at zero, so a zero handle still costs two bytes:
     * the one-byte tag 8 and a one-byte varint 0.
     */
    public int phoneHandle;
    /**
     * Field 2, also always written; a reader that never sees it keeps the 0 from clear().
     */
    public int accountHandle;
    /**
     * These eight nested events occupy fields 4 to 11, and field 3 is neither read nor written.
     * Nothing limits how many are set at once: writeTo emits every non-null one and mergeFrom
     * fills whichever arrive, so a consumer must check each field for null.
     */
    public NewPresenceSubscriptionEvent newPresenceSubscription;
    public PresenceSubscriptionEndedEvent presenceSubscriptionEnded;
    public IncomingPresenceStatusEvent incomingPresenceStatus;
    public PresenceSubscriptionStateChangedEvent presenceSubscriptionStateChanged;
    public PresencePublicationSuccessEvent presencePublicationSuccess;
    public PresencePublicationFailureEvent presencePublicationFailure;
    public PresencePublicationRemoveEvent presencePublicationRemove;
    public PresenceReadyToSendEvent presenceReadyToSend;

    /**
     * Defaults come from clear(), so the fresh instance built by parseFrom already holds them and
     * any field absent from the input keeps them.
     */
    public PresenceEvents() {
      clear();
    }

    /**
     * Resets each field to its default and returns this so calls can chain; nested events go back
     * to null rather than to empty messages. Setting cachedSize to -1 marks the stored serialized
     * size as stale, so a reused instance is measured again instead of reporting the size of its
     * old content.
     */
    public PresenceEvents clear() {
      phoneHandle = 0;
      accountHandle = 0;
      newPresenceSubscription = null;
      presenceSubscriptionEnded = null;
      incomingPresenceStatus = null;
      presenceSubscriptionStateChanged = null;
      presencePublicationSuccess = null;
      presencePublicationFailure = null;
      presencePublicationRemove = null;
      presenceReadyToSend = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Emits fields in ascending field number: the two handles first, then each non-null nested
     * event as a length-delimited message, and super.writeTo last. The tests here must match
     * computeSerializedSize exactly, because the length prefix written ahead of a nested message
     * is taken from that computed size.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, phoneHandle);
      output.writeInt32(2, accountHandle);
      if (newPresenceSubscription != null) {
        output.writeMessage(4, newPresenceSubscription);
      }
      if (presenceSubscriptionEnded != null) {
        output.writeMessage(5, presenceSubscriptionEnded);
      }
      if (incomingPresenceStatus != null) {
        output.writeMessage(6, incomingPresenceStatus);
      }
      if (presenceSubscriptionStateChanged != null) {
        output.writeMessage(7, presenceSubscriptionStateChanged);
      }
      if (presencePublicationSuccess != null) {
        output.writeMessage(8, presencePublicationSuccess);
      }
      if (presencePublicationFailure != null) {
        output.writeMessage(9, presencePublicationFailure);
      }
      if (presencePublicationRemove != null) {
        output.writeMessage(10, presencePublicationRemove);
      }
      if (presenceReadyToSend != null) {
        output.writeMessage(11, presenceReadyToSend);
      }
      super.writeTo(output);
    }

    /**
     * Starts from the base class size and adds one term per field under the same null checks
     * writeTo uses. Worked case: phoneHandle 300, accountHandle 0 and no events give 1 tag byte
     * plus 2 value bytes for field 1 (300 needs nine bits, two varint bytes) and 1 plus 1 for
     * field 2, so 5 bytes plus the base size.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
      size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
      if (newPresenceSubscription != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, newPresenceSubscription);
      }
      if (presenceSubscriptionEnded != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, presenceSubscriptionEnded);
      }
      if (incomingPresenceStatus != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, incomingPresenceStatus);
      }
      if (presenceSubscriptionStateChanged != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, presenceSubscriptionStateChanged);
      }
      if (presencePublicationSuccess != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, presencePublicationSuccess);
      }
      if (presencePublicationFailure != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, presencePublicationFailure);
      }
      if (presencePublicationRemove != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, presencePublicationRemove);
      }
      if (presenceReadyToSend != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, presenceReadyToSend);
      }
      return size;
    }

    /**
     * Reads one tag at a time and switches on the whole tag, which is the field number shifted
     * left three bits and OR'd with the wire type. A field sent with an unexpected wire type does
     * not match its case and falls to default, which skips it. Fields missing from the input are
     * left untouched, so merging into a populated instance layers the new values over the old
     * ones.
     */
    @Override
    public PresenceEvents mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of input, so this is the normal way out of the loop.
          case 0:
            return this;
          // The default label sits ahead of the cases, but Java still tries every case label
          // first, so only unmatched tags reach here. parseUnknownField skips the field's payload
          // and returns false on a tag that closes a group, which ends this message; skipped bytes
          // are not kept.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Field 1 as a varint: 1*8+0 = 8. Handles are stored as read, with no range check.
          case 8: {
            phoneHandle = input.readInt32();
            break;
          }
          case 16: {
            accountHandle = input.readInt32();
            break;
          }
          // Field 4 as length-delimited: 4*8+2 = 34. An existing nested object is reused, so if
          // field 4 appears twice the second copy merges into the first instead of replacing it;
          // only a null field gets a fresh instance with clear() defaults.
          case 34: {
            if (newPresenceSubscription == null) {
              newPresenceSubscription = new NewPresenceSubscriptionEvent();
            }
            input.readMessage(newPresenceSubscription);
            break;
          }
          case 42: {
            if (presenceSubscriptionEnded == null) {
              presenceSubscriptionEnded = new PresenceSubscriptionEndedEvent();
            }
            input.readMessage(presenceSubscriptionEnded);
            break;
          }
          case 50: {
            if (incomingPresenceStatus == null) {
              incomingPresenceStatus = new IncomingPresenceStatusEvent();
            }
            input.readMessage(incomingPresenceStatus);
            break;
          }
          case 58: {
            if (presenceSubscriptionStateChanged == null) {
              presenceSubscriptionStateChanged = new PresenceSubscriptionStateChangedEvent();
            }
            input.readMessage(presenceSubscriptionStateChanged);
            break;
          }
          case 66: {
            if (presencePublicationSuccess == null) {
              presencePublicationSuccess = new PresencePublicationSuccessEvent();
            }
            input.readMessage(presencePublicationSuccess);
            break;
          }
          case 74: {
            if (presencePublicationFailure == null) {
              presencePublicationFailure = new PresencePublicationFailureEvent();
            }
            input.readMessage(presencePublicationFailure);
            break;
          }
          case 82: {
            if (presencePublicationRemove == null) {
              presencePublicationRemove = new PresencePublicationRemoveEvent();
            }
            input.readMessage(presencePublicationRemove);
            break;
          }
          // Field 11: 11*8+2 = 90, the highest tag this message reads; anything above goes to
          // default.
          case 90: {
            if (presenceReadyToSend == null) {
              presenceReadyToSend = new PresenceReadyToSendEvent();
            }
            input.readMessage(presenceReadyToSend);
            break;
          }
        }
      }
    }

    /**
     * Builds a defaulted instance and lets MessageNano.mergeFrom read the whole array, reporting
     * malformed bytes as InvalidProtocolBufferNanoException rather than a general IOException.
     */
    public static PresenceEvents parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PresenceEvents(), data);
    }

    /**
     * Reads from the stream's current position until tag 0 or a group end, so one message can be
     * taken from a larger buffer. Because the instance is new, absent fields come back as their
     * clear() defaults.
     */
    public static PresenceEvents parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PresenceEvents().mergeFrom(input);
    }

    /**
     * Carries a subscription handle, a type code and two remote strings. remoteAddress goes out
     * under field 3 on every call, even when empty, while remoteDisplayName is sent only when
     * non-empty.
     */
    public static final class NewPresenceSubscriptionEvent extends
        MessageNano {

      private static volatile NewPresenceSubscriptionEvent[] _emptyArray;
      public static NewPresenceSubscriptionEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new NewPresenceSubscriptionEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      /**
       * Only 1300 and 1310 survive mergeFrom. On a fresh instance any other incoming number leaves
       * 1300 from clear(); when merging into an existing object it leaves the prior value.
       */
      public int subscriptionType;
      public String remoteAddress;
      public String remoteDisplayName;

      public NewPresenceSubscriptionEvent() {
        clear();
      }

      /**
       * Strings start as empty rather than null because writeTo and computeSerializedSize call
       * equals on remoteDisplayName, and equals on a null reference throws NullPointerException.
       */
      public NewPresenceSubscriptionEvent clear() {
        subscriptionHandle = 0;
        subscriptionType = 1300;
        remoteAddress = "";
        remoteDisplayName = "";
        cachedSize = -1;
        return this;
      }

      /**
       * Handle and type are written on every call; with defaults they cost 2 bytes for field 1 and
       * 3 bytes for field 2, since 1300 needs a two-byte varint after the one-byte tag 16.
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        output.writeInt32(2, subscriptionType);
        // An empty remoteAddress still costs two bytes, tag 26 and a zero length, so a reader
        // cannot tell an empty address from one that was set to empty.
        output.writeString(3, remoteAddress);
        // Omitted when empty; a reader then keeps the empty string from clear(), so empty and
        // absent look the same.
        if (!remoteDisplayName.equals("")) {
          output.writeString(4, remoteDisplayName);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors writeTo term for term, including the remoteDisplayName test; if one condition
       * changes without the other, the length prefix of an enclosing PresenceEvents no longer
       * matches the bytes written.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, subscriptionType);
        size += CodedOutputByteBufferNano.computeStringSize(3, remoteAddress);
        if (!remoteDisplayName.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(4, remoteDisplayName);
        }
        return size;
      }

      @Override
      public NewPresenceSubscriptionEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // The varint is consumed before the check, so an unaccepted number such as 1305 is
            // dropped without trace and parsing moves on to the next tag; it is neither stored nor
            // reported.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1300:
                case 1310:
                  subscriptionType = value;
                  break;
              }
              break;
            }
            // Strings are replaced, not merged, so when field 3 or 4 repeats the last occurrence
            // wins.
            case 26: {
              remoteAddress = input.readString();
              break;
            }
            case 34: {
              remoteDisplayName = input.readString();
              break;
            }
          }
        }
      }

      /**
       * Same pair of entry points as PresenceEvents.parseFrom; the byte-array form requires the
       * whole array to be one message.
       */
      public static NewPresenceSubscriptionEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new NewPresenceSubscriptionEvent(), data);
      }

      public static NewPresenceSubscriptionEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new NewPresenceSubscriptionEvent().mergeFrom(input);
      }
    }

    /**
     * Reports the end of a subscription with a retry time and a reason code. All three ints are
     * written unconditionally, so even a default instance costs 7 bytes: 2 for each zero-valued
     * field and 3 for endReason 1200, whose varint takes two bytes.
     */
    public static final class PresenceSubscriptionEndedEvent extends
        MessageNano {

      private static volatile PresenceSubscriptionEndedEvent[] _emptyArray;
      public static PresenceSubscriptionEndedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PresenceSubscriptionEndedEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      /**
       * Read and written as any int32 with no range check; a negative value is encoded as a
       * ten-byte varint, so field 2 would then cost 11 bytes.
       */
      public int retryTime;
      /**
       * mergeFrom keeps only 1200, 1210 or 1220; clear() starts it at 1200, and writeTo sends
       * whatever int it holds, checked or not.
       */
      public int endReason;

      public PresenceSubscriptionEndedEvent() {
        clear();
      }

      public PresenceSubscriptionEndedEvent clear() {
        subscriptionHandle = 0;
        retryTime = 0;
        endReason = 1200;
        cachedSize = -1;
        return this;
      }

      /**
       * No field is skipped here, so computeSerializedSize needs no conditions; both methods list
       * the same three fields in the same order.
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        output.writeInt32(2, retryTime);
        output.writeInt32(3, endReason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, retryTime);
        size += CodedOutputByteBufferNano.computeInt32Size(3, endReason);
        return size;
      }

      /**
       * Same tag loop as the other messages; only field 3 is filtered, while fields 1 and 2 accept
       * any int32.
       */
      @Override
      public PresenceSubscriptionEndedEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            case 16: {
              retryTime = input.readInt32();
              break;
            }
            // Field 3 as a varint: 3*8+0 = 24.
            case 24: {
              int value = input.readInt32();
              switch (value) {
                case 1200:
                case 1210:
                case 1220:
                  endReason = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PresenceSubscriptionEndedEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PresenceSubscriptionEndedEvent(), data);
      }

      public static PresenceSubscriptionEndedEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PresenceSubscriptionEndedEvent().mergeFrom(input);
      }
    }

    /**
     * Holds a status code, an optional StatusUpdateParameters note and an xml string. Accept,
     * Notify and Publish use the same field numbers, wire types and defaults, so bytes from any of
     * these parse field for field into another.
     */
    public static final class IncomingPresenceStatusEvent extends
        MessageNano {

      private static volatile IncomingPresenceStatusEvent[] _emptyArray;
      public static IncomingPresenceStatusEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new IncomingPresenceStatusEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      /**
       * Expected to hold one of the CannedStatus values: writeTo sends any int, but mergeFrom
       * keeps only those eleven, so writing 1900 yields a reader that still holds 1000.
       */
      public int status;
      /**
       * Null means no note; writeTo then omits field 3, and a reader sees null rather than an
       * empty StatusUpdateParameters.
       */
      public StatusUpdateParameters statusUpdate;
      public String xml;

      public IncomingPresenceStatusEvent() {
        clear();
      }

      /**
       * status starts at 1000, the same number as CannedStatus_Available, and xml at the empty
       * string that writeTo tests against.
       */
      public IncomingPresenceStatusEvent clear() {
        subscriptionHandle = 0;
        status = 1000;
        statusUpdate = null;
        xml = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // 1000 is the clear() default, so it is left off the wire and a reader built through
        // parseFrom gets it back from clear(). Merging into an object whose status is already 1200
        // would keep 1200, because the omitted field never overwrites it.
        if (status != 1000) {
          output.writeInt32(2, status);
        }
        if (statusUpdate != null) {
          output.writeMessage(3, statusUpdate);
        }
        // An empty xml is skipped the same way. The equals call needs xml to be non-null, so
        // assigning null would make both writeTo and computeSerializedSize throw
        // NullPointerException.
        if (!xml.equals("")) {
          output.writeString(4, xml);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        // Mirrors the omission in writeTo; status 1100, for example, adds 1 tag byte and 2 value
        // bytes, while 1000 adds nothing.
        if (status != 1000) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, status);
        }
        if (statusUpdate != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, statusUpdate);
        }
        if (!xml.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(4, xml);
        }
        return size;
      }

      @Override
      public IncomingPresenceStatusEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // The cases list every CannedStatus value, so adding a constant to the interface also
            // needs a case here, or the new value is dropped on read.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1000:
                case 1100:
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2000:
                case 2100:
                  status = value;
                  break;
              }
              break;
            }
            // A repeated field 3 merges into the existing note instead of replacing it; since note
            // is a string, the later note wins.
            case 26: {
              if (statusUpdate == null) {
                statusUpdate = new StatusUpdateParameters();
              }
              input.readMessage(statusUpdate);
              break;
            }
            // Field 4 length-delimited: 4*8+2 = 34, replaced wholesale on each occurrence.
            case 34: {
              xml = input.readString();
              break;
            }
          }
        }
      }

      public static IncomingPresenceStatusEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new IncomingPresenceStatusEvent(), data);
      }

      public static IncomingPresenceStatusEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new IncomingPresenceStatusEvent().mergeFrom(input);
      }
    }

    /**
     * Reports a new state code for one subscription; both fields are written on every call, 2
     * bytes for a zero handle and 3 for the default state 1400.
     */
    public static final class PresenceSubscriptionStateChangedEvent extends
        MessageNano {

      private static volatile PresenceSubscriptionStateChangedEvent[] _emptyArray;
      public static PresenceSubscriptionStateChangedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PresenceSubscriptionStateChangedEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      /**
       * mergeFrom keeps only 1400, 1410, 1420 or 1430; anything else leaves the field as it was,
       * 1400 on a fresh object.
       */
      public int subscriptionState;

      public PresenceSubscriptionStateChangedEvent() {
        clear();
      }

      public PresenceSubscriptionStateChangedEvent clear() {
        subscriptionHandle = 0;
        subscriptionState = 1400;
        cachedSize = -1;
        return this;
      }

      /**
       * Unconditional writes, so computeSerializedSize adds both fields without tests.
       */
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        output.writeInt32(2, subscriptionState);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, subscriptionState);
        return size;
      }

      @Override
      public PresenceSubscriptionStateChangedEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // Field 2 as a varint, tag 16; the value is consumed even when it is dropped, so the
            // stream stays aligned on the next tag.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1400:
                case 1410:
                case 1420:
                case 1430:
                  subscriptionState = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PresenceSubscriptionStateChangedEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PresenceSubscriptionStateChangedEvent(), data);
      }

      public static PresenceSubscriptionStateChangedEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PresenceSubscriptionStateChangedEvent().mergeFrom(input);
      }
    }

    /**
     * Single-field message naming a publication handle. Its layout, one int32 under field 1,
     * matches PresencePublicationRemoveEvent, EndPublish, Start, End, ProvisionalAccept and
     * Refresh, so their bytes are interchangeable on the wire and only the enclosing field number
     * tells them apart.
     */
    public static final class PresencePublicationSuccessEvent extends
        MessageNano {

      private static volatile PresencePublicationSuccessEvent[] _emptyArray;
      public static PresencePublicationSuccessEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PresencePublicationSuccessEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int publicationHandle;

      public PresencePublicationSuccessEvent() {
        clear();
      }

      public PresencePublicationSuccessEvent clear() {
        publicationHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, publicationHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, publicationHandle);
        return size;
      }

      /**
       * Any tag other than 8 is skipped, so extra fields added later by a writer are ignored here
       * rather than failing the parse.
       */
      @Override
      public PresencePublicationSuccessEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
              publicationHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static PresencePublicationSuccessEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PresencePublicationSuccessEvent(), data);
      }

      public static PresencePublicationSuccessEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PresencePublicationSuccessEvent().mergeFrom(input);
      }
    }

    /**
     * Pairs a publication handle with a reason code, both always written; defaults cost 2 bytes
     * for the handle and 3 for reason 1100.
     */
    public static final class PresencePublicationFailureEvent extends
        MessageNano {

      private static volatile PresencePublicationFailureEvent[] _emptyArray;
      public static PresencePublicationFailureEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PresencePublicationFailureEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int publicationHandle;
      /**
       * mergeFrom keeps only 1100, 1110 or 1120, and clear() starts it at 1100.
       */
      public int reason;

      public PresencePublicationFailureEvent() {
        clear();
      }

      public PresencePublicationFailureEvent clear() {
        publicationHandle = 0;
        reason = 1100;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, publicationHandle);
        output.writeInt32(2, reason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, publicationHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, reason);
        return size;
      }

      @Override
      public PresencePublicationFailureEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
              publicationHandle = input.readInt32();
              break;
            }
            // An unaccepted reason leaves the earlier value, so a failure event merged into a
            // reused instance may still carry the reason from the previous event.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1100:
                case 1110:
                case 1120:
                  reason = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PresencePublicationFailureEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PresencePublicationFailureEvent(), data);
      }

      public static PresencePublicationFailureEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PresencePublicationFailureEvent().mergeFrom(input);
      }
    }

    /**
     * Same single-handle layout as PresencePublicationSuccessEvent; within PresenceEvents only
     * field 10 versus field 8 separates them.
     */
    public static final class PresencePublicationRemoveEvent extends
        MessageNano {

      private static volatile PresencePublicationRemoveEvent[] _emptyArray;
      public static PresencePublicationRemoveEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PresencePublicationRemoveEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int publicationHandle;

      public PresencePublicationRemoveEvent() {
        clear();
      }

      public PresencePublicationRemoveEvent clear() {
        publicationHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, publicationHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, publicationHandle);
        return size;
      }

      @Override
      public PresencePublicationRemoveEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
              publicationHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static PresencePublicationRemoveEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PresencePublicationRemoveEvent(), data);
      }

      public static PresencePublicationRemoveEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PresencePublicationRemoveEvent().mergeFrom(input);
      }
    }

    /**
     * Carries a subscription handle and an xml string. Unlike the field-4 xml of the
     * status-bearing messages, this xml sits under field 2 and is written even when empty.
     */
    public static final class PresenceReadyToSendEvent extends
        MessageNano {

      private static volatile PresenceReadyToSendEvent[] _emptyArray;
      public static PresenceReadyToSendEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PresenceReadyToSendEvent[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      /**
       * Starts empty from clear(); writeTo passes it straight to writeString with no emptiness
       * test.
       */
      public String xml;

      public PresenceReadyToSendEvent() {
        clear();
      }

      public PresenceReadyToSendEvent clear() {
        subscriptionHandle = 0;
        xml = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // Always written, so an empty xml still costs two bytes: tag 18 and a zero length.
        output.writeString(2, xml);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, xml);
        return size;
      }

      @Override
      public PresenceReadyToSendEvent mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // Field 2 length-delimited: 2*8+2 = 18.
            case 18: {
              xml = input.readString();
              break;
            }
          }
        }
      }

      public static PresenceReadyToSendEvent parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PresenceReadyToSendEvent(), data);
      }

      public static PresenceReadyToSendEvent parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PresenceReadyToSendEvent().mergeFrom(input);
      }
    }
  }


  /**
   * Commands for doing presence publications and subscriptions
   */
  public static final class PresenceApi extends
      MessageNano {

    /**
     * Same lazy zero-length array as the event classes, guarded by the shared LAZY_INIT_LOCK.
     */
    private static volatile PresenceApi[] _emptyArray;
    public static PresenceApi[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PresenceApi[0];
          }
        }
      }
      return _emptyArray;
    }
    /**
     * The only addressing field at this level: unlike PresenceEvents there is no account handle
     * here, and CreateSubscription and CreatePublication carry one inside their own message
     * instead. It is written on every call under field 1.
     */
    public int phoneHandle;
    /**
     * Declaration order differs from field numbers: createPublication, publish and endPublish are
     * fields 12, 13 and 17, createSubscription is 3, and field 2 is never used. As with
     * PresenceEvents, nothing stops several commands being set on one instance; writeTo emits
     * every non-null one.
     */
    public CreatePublication createPublication;
    public Publish publish;
    public EndPublish endPublish;
    public CreateSubscription createSubscription;
    public ApplySubscriptionSettings applySubscriptionSettings;
    public AddParticipant addParticipant;
    public SetEventServer setEventServer;
    public Start start;
    public End end;
    public Reject reject;
    public Accept accept;
    public Notify notify;
    public ProvisionalAccept provisionalAccept;
    public PreparePresence preparePresence;
    public Refresh refresh;

    public PresenceApi() {
      clear();
    }

    /**
     * Resets all fifteen command fields to null and the handle to 0; cachedSize -1 forces a fresh
     * size on the next measurement.
     */
    public PresenceApi clear() {
      phoneHandle = 0;
      createPublication = null;
      publish = null;
      endPublish = null;
      createSubscription = null;
      applySubscriptionSettings = null;
      addParticipant = null;
      setEventServer = null;
      start = null;
      end = null;
      reject = null;
      accept = null;
      notify = null;
      provisionalAccept = null;
      preparePresence = null;
      refresh = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Walks fields in ascending number, which is why the publication commands come after notify
     * although declared first. Fields 16 and 17 take two-byte tags because their tag values, 130
     * and 138, exceed 127.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, phoneHandle);
      if (createSubscription != null) {
        output.writeMessage(3, createSubscription);
      }
      if (applySubscriptionSettings != null) {
        output.writeMessage(4, applySubscriptionSettings);
      }
      if (addParticipant != null) {
        output.writeMessage(5, addParticipant);
      }
      if (setEventServer != null) {
        output.writeMessage(6, setEventServer);
      }
      if (start != null) {
        output.writeMessage(7, start);
      }
      if (end != null) {
        output.writeMessage(8, end);
      }
      if (reject != null) {
        output.writeMessage(9, reject);
      }
      if (accept != null) {
        output.writeMessage(10, accept);
      }
      if (notify != null) {
        output.writeMessage(11, notify);
      }
      if (createPublication != null) {
        output.writeMessage(12, createPublication);
      }
      if (publish != null) {
        output.writeMessage(13, publish);
      }
      if (preparePresence != null) {
        output.writeMessage(14, preparePresence);
      }
      if (refresh != null) {
        output.writeMessage(15, refresh);
      }
      if (provisionalAccept != null) {
        output.writeMessage(16, provisionalAccept);
      }
      if (endPublish != null) {
        output.writeMessage(17, endPublish);
      }
      super.writeTo(output);
    }

    /**
     * Worked case: phoneHandle 1 with only start set, its subscriptionHandle 5, gives 2 bytes for
     * field 1 and, for field 7, 1 tag byte + 1 length byte + 2 inner bytes = 4, so 6 bytes in all
     * plus the base size.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
      if (createSubscription != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, createSubscription);
      }
      if (applySubscriptionSettings != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, applySubscriptionSettings);
      }
      if (addParticipant != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, addParticipant);
      }
      if (setEventServer != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, setEventServer);
      }
      if (start != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, start);
      }
      if (end != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, end);
      }
      if (reject != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, reject);
      }
      if (accept != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, accept);
      }
      if (notify != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(11, notify);
      }
      if (createPublication != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(12, createPublication);
      }
      if (publish != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(13, publish);
      }
      if (preparePresence != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(14, preparePresence);
      }
      if (refresh != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(15, refresh);
      }
      if (provisionalAccept != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(16, provisionalAccept);
      }
      if (endPublish != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(17, endPublish);
      }
      return size;
    }

    /**
     * Same dispatch as PresenceEvents.mergeFrom; the cases run in field-number order, so tag n*8+2
     * selects field n.
     */
    @Override
    public PresenceApi mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
          // Field 3: 3*8+2 = 26. As elsewhere, a repeated field merges into the existing command
          // instead of replacing it.
          case 26: {
            if (createSubscription == null) {
              createSubscription = new CreateSubscription();
            }
            input.readMessage(createSubscription);
            break;
          }
          case 34: {
            if (applySubscriptionSettings == null) {
              applySubscriptionSettings = new ApplySubscriptionSettings();
            }
            input.readMessage(applySubscriptionSettings);
            break;
          }
          case 42: {
            if (addParticipant == null) {
              addParticipant = new AddParticipant();
            }
            input.readMessage(addParticipant);
            break;
          }
          case 50: {
            if (setEventServer == null) {
              setEventServer = new SetEventServer();
            }
            input.readMessage(setEventServer);
            break;
          }
          case 58: {
            if (start == null) {
              start = new Start();
            }
            input.readMessage(start);
            break;
          }
          case 66: {
            if (end == null) {
              end = new End();
            }
            input.readMessage(end);
            break;
          }
          case 74: {
            if (reject == null) {
              reject = new Reject();
            }
            input.readMessage(reject);
            break;
          }
          case 82: {
            if (accept == null) {
              accept = new Accept();
            }
            input.readMessage(accept);
            break;
          }
          case 90: {
            if (notify == null) {
              notify = new Notify();
            }
            input.readMessage(notify);
            break;
          }
          case 98: {
            if (createPublication == null) {
              createPublication = new CreatePublication();
            }
            input.readMessage(createPublication);
            break;
          }
          case 106: {
            if (publish == null) {
              publish = new Publish();
            }
            input.readMessage(publish);
            break;
          }
          case 114: {
            if (preparePresence == null) {
              preparePresence = new PreparePresence();
            }
            input.readMessage(preparePresence);
            break;
          }
          case 122: {
            if (refresh == null) {
              refresh = new Refresh();
            }
            input.readMessage(refresh);
            break;
          }
          // Field 16: 16*8+2 = 130, arriving as a two-byte varint tag.
          case 130: {
            if (provisionalAccept == null) {
              provisionalAccept = new ProvisionalAccept();
            }
            input.readMessage(provisionalAccept);
            break;
          }
          // Field 17: 17*8+2 = 138, the highest tag read here.
          case 138: {
            if (endPublish == null) {
              endPublish = new EndPublish();
            }
            input.readMessage(endPublish);
            break;
          }
        }
      }
    }

    /**
     * Builds a defaulted command and reads the whole byte array into it; malformed input surfaces
     * as InvalidProtocolBufferNanoException.
     */
    public static PresenceApi parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PresenceApi(), data);
    }

    public static PresenceApi parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PresenceApi().mergeFrom(input);
    }

    /**
     * Pairs an account handle, always written, with an optional subscription handle.
     */
    public static final class CreateSubscription extends
        MessageNano {

      private static volatile CreateSubscription[] _emptyArray;
      public static CreateSubscription[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CreateSubscription[0];
            }
          }
        }
        return _emptyArray;
      }
      public int accountHandle;
      public int subscriptionHandle;

      public CreateSubscription() {
        clear();
      }

      public CreateSubscription clear() {
        accountHandle = 0;
        subscriptionHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, accountHandle);
        // A zero subscriptionHandle is left off, unlike most handles in this file; a reader gets 0
        // back from clear(), so zero and absent are indistinguishable to it.
        if (subscriptionHandle != 0) {
          output.writeInt32(2, subscriptionHandle);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
        // Same zero test as writeTo; dropping it from either method alone would misstate the
        // length of the enclosing PresenceApi.
        if (subscriptionHandle != 0) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, subscriptionHandle);
        }
        return size;
      }

      @Override
      public CreateSubscription mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
              subscriptionHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static CreateSubscription parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CreateSubscription(), data);
      }

      public static CreateSubscription parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new CreateSubscription().mergeFrom(input);
      }
    }

    /**
     * Applies subscription settings to one subscription handle.
     */
    public static final class ApplySubscriptionSettings extends
        MessageNano {

      private static volatile ApplySubscriptionSettings[] _emptyArray;
      public static ApplySubscriptionSettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ApplySubscriptionSettings[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      /**
       * May stay null; field 2 is then omitted and a reader sees null rather than a
       * PresenceSubscriptionSettings with its 3600, 3 and 3600 defaults.
       */
      public PresenceSubscriptionSettings settings;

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
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // Written as a nested message with its own length prefix; with default settings it costs 1
        // tag byte, 1 length byte and 3 inner bytes, 5 in all.
        if (settings != null) {
          output.writeMessage(2, settings);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        if (settings != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
        }
        return size;
      }

      @Override
      public ApplySubscriptionSettings mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // Field 2 length-delimited: 2*8+2 = 18; an existing settings object is merged into, so
            // a later copy overrides only the fields it actually carries.
            case 18: {
              if (settings == null) {
                settings = new PresenceSubscriptionSettings();
              }
              input.readMessage(settings);
              break;
            }
          }
        }
      }

      public static ApplySubscriptionSettings parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ApplySubscriptionSettings(), data);
      }

      public static ApplySubscriptionSettings parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new ApplySubscriptionSettings().mergeFrom(input);
      }
    }

    /**
     * Names a subscription handle and a target address string.
     */
    public static final class AddParticipant extends
        MessageNano {

      private static volatile AddParticipant[] _emptyArray;
      public static AddParticipant[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new AddParticipant[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      public String targetAddress;

      public AddParticipant() {
        clear();
      }

      public AddParticipant clear() {
        subscriptionHandle = 0;
        targetAddress = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // Always written, so an empty address costs two bytes, tag 18 and length 0.
        output.writeString(2, targetAddress);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
        return size;
      }

      @Override
      public AddParticipant mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            case 18: {
              targetAddress = input.readString();
              break;
            }
          }
        }
      }

      public static AddParticipant parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AddParticipant(), data);
      }

      public static AddParticipant parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new AddParticipant().mergeFrom(input);
      }
    }

    /**
     * Same layout as AddParticipant, a handle under field 1 and an always-written string under
     * field 2, so the two differ only by the PresenceApi field that holds them, 5 versus 6.
     */
    public static final class SetEventServer extends
        MessageNano {

      private static volatile SetEventServer[] _emptyArray;
      public static SetEventServer[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetEventServer[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      public String targetAddress;

      public SetEventServer() {
        clear();
      }

      public SetEventServer clear() {
        subscriptionHandle = 0;
        targetAddress = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        output.writeString(2, targetAddress);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
        return size;
      }

      @Override
      public SetEventServer mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            case 18: {
              targetAddress = input.readString();
              break;
            }
          }
        }
      }

      public static SetEventServer parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new SetEventServer(), data);
      }

      public static SetEventServer parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SetEventServer().mergeFrom(input);
      }
    }

    /**
     * Minimal command: one subscription handle under field 1, always written, 2 bytes when zero.
     */
    public static final class Start extends
        MessageNano {

      private static volatile Start[] _emptyArray;
      public static Start[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Start[0];
            }
          }
        }
        return _emptyArray;
      }
      /**
       * Read without any check; a handle of 0 is written and read like any other value.
       */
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
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        return size;
      }

      @Override
      public Start mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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

      public static Start parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Start(), data);
      }

      public static Start parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Start().mergeFrom(input);
      }
    }

    /**
     * Identical wire layout to Start; in PresenceApi it is field 8 instead of 7.
     */
    public static final class End extends
        MessageNano {

      private static volatile End[] _emptyArray;
      public static End[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new End[0];
            }
          }
        }
        return _emptyArray;
      }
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
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        return size;
      }

      @Override
      public End mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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

      public static End parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new End(), data);
      }

      public static End parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new End().mergeFrom(input);
      }
    }

    /**
     * Pairs a subscription handle with a reject code; both are written on every call.
     */
    public static final class Reject extends
        MessageNano {

      private static volatile Reject[] _emptyArray;
      public static Reject[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Reject[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      public int rejectReason;

      public Reject() {
        clear();
      }

      public Reject clear() {
        subscriptionHandle = 0;
        // Defaults to 486, which needs a two-byte varint, so a default Reject costs 2 + 3 = 5
        // bytes.
        rejectReason = 486;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        output.writeInt32(2, rejectReason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, rejectReason);
        return size;
      }

      @Override
      public Reject mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // Unlike the other code fields in this file, rejectReason is stored without checking
            // against a set of accepted values, so any int32 that arrives is kept.
            case 16: {
              rejectReason = input.readInt32();
              break;
            }
          }
        }
      }

      public static Reject parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Reject(), data);
      }

      public static Reject parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Reject().mergeFrom(input);
      }
    }

    /**
     * Same four fields, tags and defaults as IncomingPresenceStatusEvent: status omitted at 1000,
     * statusUpdate omitted when null, xml omitted when empty.
     */
    public static final class Accept extends
        MessageNano {

      private static volatile Accept[] _emptyArray;
      public static Accept[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Accept[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      public int status;
      public StatusUpdateParameters statusUpdate;
      public String xml;

      public Accept() {
        clear();
      }

      public Accept clear() {
        subscriptionHandle = 0;
        status = 1000;
        statusUpdate = null;
        xml = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // Omitting the default means an Accept that sets only the handle costs just 2 bytes; the
        // receiver restores 1000 from clear().
        if (status != 1000) {
          output.writeInt32(2, status);
        }
        if (statusUpdate != null) {
          output.writeMessage(3, statusUpdate);
        }
        if (!xml.equals("")) {
          output.writeString(4, xml);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        if (status != 1000) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, status);
        }
        if (statusUpdate != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, statusUpdate);
        }
        if (!xml.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(4, xml);
        }
        return size;
      }

      @Override
      public Accept mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // Accepts exactly the eleven CannedStatus values; a code outside them is consumed and
            // dropped.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1000:
                case 1100:
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2000:
                case 2100:
                  status = value;
                  break;
              }
              break;
            }
            case 26: {
              if (statusUpdate == null) {
                statusUpdate = new StatusUpdateParameters();
              }
              input.readMessage(statusUpdate);
              break;
            }
            case 34: {
              xml = input.readString();
              break;
            }
          }
        }
      }

      public static Accept parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Accept(), data);
      }

      public static Accept parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Accept().mergeFrom(input);
      }
    }

    /**
     * Same layout as Accept under a different PresenceApi field, 11 instead of 10.
     */
    public static final class Notify extends
        MessageNano {

      private static volatile Notify[] _emptyArray;
      public static Notify[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Notify[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      public int status;
      public StatusUpdateParameters statusUpdate;
      public String xml;

      public Notify() {
        clear();
      }

      public Notify clear() {
        subscriptionHandle = 0;
        status = 1000;
        statusUpdate = null;
        xml = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // Like Accept, status 1000 is omitted; any other CannedStatus value adds 3 bytes, tag 16
        // plus a two-byte varint.
        if (status != 1000) {
          output.writeInt32(2, status);
        }
        if (statusUpdate != null) {
          output.writeMessage(3, statusUpdate);
        }
        if (!xml.equals("")) {
          output.writeString(4, xml);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        if (status != 1000) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, status);
        }
        if (statusUpdate != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, statusUpdate);
        }
        if (!xml.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(4, xml);
        }
        return size;
      }

      @Override
      public Notify mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1000:
                case 1100:
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2000:
                case 2100:
                  status = value;
                  break;
              }
              break;
            }
            // A present but empty note still creates a StatusUpdateParameters here, so a reader
            // can see a non-null statusUpdate whose note is empty.
            case 26: {
              if (statusUpdate == null) {
                statusUpdate = new StatusUpdateParameters();
              }
              input.readMessage(statusUpdate);
              break;
            }
            case 34: {
              xml = input.readString();
              break;
            }
          }
        }
      }

      public static Notify parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Notify(), data);
      }

      public static Notify parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Notify().mergeFrom(input);
      }
    }

    /**
     * One subscription handle under field 1; the wire bytes match Start, End and Refresh.
     */
    public static final class ProvisionalAccept extends
        MessageNano {

      private static volatile ProvisionalAccept[] _emptyArray;
      public static ProvisionalAccept[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ProvisionalAccept[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;

      public ProvisionalAccept() {
        clear();
      }

      public ProvisionalAccept clear() {
        subscriptionHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        return size;
      }

      @Override
      public ProvisionalAccept mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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

      public static ProvisionalAccept parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ProvisionalAccept(), data);
      }

      public static ProvisionalAccept parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new ProvisionalAccept().mergeFrom(input);
      }
    }

    /**
     * Carries a subscription handle and a status code.
     */
    public static final class PreparePresence extends
        MessageNano {

      private static volatile PreparePresence[] _emptyArray;
      public static PreparePresence[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new PreparePresence[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;
      public int status;

      public PreparePresence() {
        clear();
      }

      public PreparePresence clear() {
        subscriptionHandle = 0;
        status = 1000;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        // Unlike Accept, Notify and Publish, status is written even at its default of 1000,
        // costing 3 bytes, so computeSerializedSize adds it without a test.
        output.writeInt32(2, status);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        size += CodedOutputByteBufferNano.computeInt32Size(2, status);
        return size;
      }

      @Override
      public PreparePresence mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // Readers still keep only the eleven CannedStatus values, so the unconditional write
            // does not widen what is accepted.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1000:
                case 1100:
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2000:
                case 2100:
                  status = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static PreparePresence parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PreparePresence(), data);
      }

      public static PreparePresence parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new PreparePresence().mergeFrom(input);
      }
    }

    /**
     * Single subscription handle, field 1, always written; in PresenceApi it sits at field 15.
     */
    public static final class Refresh extends
        MessageNano {

      private static volatile Refresh[] _emptyArray;
      public static Refresh[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Refresh[0];
            }
          }
        }
        return _emptyArray;
      }
      public int subscriptionHandle;

      public Refresh() {
        clear();
      }

      public Refresh clear() {
        subscriptionHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, subscriptionHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, subscriptionHandle);
        return size;
      }

      @Override
      public Refresh mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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

      public static Refresh parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Refresh(), data);
      }

      public static Refresh parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Refresh().mergeFrom(input);
      }
    }

    /**
     * Creates a publication for an account handle with optional settings.
     */
    public static final class CreatePublication extends
        MessageNano {

      private static volatile CreatePublication[] _emptyArray;
      public static CreatePublication[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CreatePublication[0];
            }
          }
        }
        return _emptyArray;
      }
      public int accountHandle;
      /**
       * May stay null; field 2 is then omitted and a reader sees null, not a
       * PresencePublicationSettings holding 3600.
       */
      public PresencePublicationSettings settings;

      public CreatePublication() {
        clear();
      }

      public CreatePublication clear() {
        accountHandle = 0;
        settings = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, accountHandle);
        // With default settings the nested message costs 1 tag byte, 1 length byte and 3 inner
        // bytes, since expiresSeconds is always written inside it.
        if (settings != null) {
          output.writeMessage(2, settings);
        }
        super.writeTo(output);
      }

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
      public CreatePublication mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
            // An existing settings object is merged into rather than replaced.
            case 18: {
              if (settings == null) {
                settings = new PresencePublicationSettings();
              }
              input.readMessage(settings);
              break;
            }
          }
        }
      }

      public static CreatePublication parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CreatePublication(), data);
      }

      public static CreatePublication parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new CreatePublication().mergeFrom(input);
      }
    }

    /**
     * Publishes a status on a publication handle.
     */
    public static final class Publish extends
        MessageNano {

      private static volatile Publish[] _emptyArray;
      public static Publish[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Publish[0];
            }
          }
        }
        return _emptyArray;
      }
      /**
       * Keyed by a publication handle instead of a subscription handle, yet it shares field
       * numbers and wire types with Notify and Accept, so only the meaning of field 1 differs.
       */
      public int publicationHandle;
      public int status;
      public StatusUpdateParameters statusUpdate;
      public String xml;

      public Publish() {
        clear();
      }

      public Publish clear() {
        publicationHandle = 0;
        status = 1000;
        statusUpdate = null;
        xml = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, publicationHandle);
        // Status 1000 is left off the wire and restored by clear() on the reader; merging into a
        // reused Publish keeps whatever status it held.
        if (status != 1000) {
          output.writeInt32(2, status);
        }
        if (statusUpdate != null) {
          output.writeMessage(3, statusUpdate);
        }
        if (!xml.equals("")) {
          output.writeString(4, xml);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, publicationHandle);
        if (status != 1000) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, status);
        }
        if (statusUpdate != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, statusUpdate);
        }
        if (!xml.equals("")) {
          size += CodedOutputByteBufferNano.computeStringSize(4, xml);
        }
        return size;
      }

      @Override
      public Publish mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
              publicationHandle = input.readInt32();
              break;
            }
            // Accepts only the eleven CannedStatus values; others are consumed and discarded.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 1000:
                case 1100:
                case 1200:
                case 1300:
                case 1400:
                case 1500:
                case 1600:
                case 1700:
                case 1800:
                case 2000:
                case 2100:
                  status = value;
                  break;
              }
              break;
            }
            case 26: {
              if (statusUpdate == null) {
                statusUpdate = new StatusUpdateParameters();
              }
              input.readMessage(statusUpdate);
              break;
            }
            case 34: {
              xml = input.readString();
              break;
            }
          }
        }
      }

      public static Publish parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Publish(), data);
      }

      public static Publish parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Publish().mergeFrom(input);
      }
    }

    /**
     * Single publication handle under field 1, always written; in PresenceApi it is field 17 and
     * so takes a two-byte tag.
     */
    public static final class EndPublish extends
        MessageNano {

      private static volatile EndPublish[] _emptyArray;
      public static EndPublish[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new EndPublish[0];
            }
          }
        }
        return _emptyArray;
      }
      public int publicationHandle;

      public EndPublish() {
        clear();
      }

      public EndPublish clear() {
        publicationHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, publicationHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, publicationHandle);
        return size;
      }

      @Override
      public EndPublish mergeFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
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
              publicationHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static EndPublish parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new EndPublish(), data);
      }

      public static EndPublish parseFrom(
              CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new EndPublish().mergeFrom(input);
      }
    }
  }

  /**
   * Holds one optional note string and is nested as field 3 in IncomingPresenceStatusEvent,
   * Accept, Notify and Publish.
   */
  public static final class StatusUpdateParameters extends
      MessageNano {

    private static volatile StatusUpdateParameters[] _emptyArray;
    public static StatusUpdateParameters[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StatusUpdateParameters[0];
          }
        }
      }
      return _emptyArray;
    }
    /**
     * Starts empty; writeTo calls equals on it, so it must not be null when serialized.
     */
    public String note;

    public StatusUpdateParameters() {
      clear();
    }

    public StatusUpdateParameters clear() {
      note = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // An empty note is never written, so a default instance has no bytes of its own and, nested
      // as field 3, costs only a tag byte and a zero length byte.
      if (!note.equals("")) {
        output.writeString(1, note);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Same test as writeTo; a note of five ASCII characters adds 1 tag byte, 1 length byte and 5
      // content bytes, 7 in all.
      if (!note.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, note);
      }
      return size;
    }

    @Override
    public StatusUpdateParameters mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
          // Field 1 length-delimited: 1*8+2 = 10; a repeated note replaces the earlier one.
          case 10: {
            note = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a standalone note; nested copies are read through the owning message's readMessage
     * instead.
     */
    public static StatusUpdateParameters parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new StatusUpdateParameters(), data);
    }

    public static StatusUpdateParameters parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new StatusUpdateParameters().mergeFrom(input);
    }
  }

  /**
   * Holds an expiry time and two resubscribe bounds, all in seconds.
   */
  public static final class PresenceSubscriptionSettings extends
      MessageNano {

    private static volatile PresenceSubscriptionSettings[] _emptyArray;
    public static PresenceSubscriptionSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PresenceSubscriptionSettings[0];
          }
        }
      }
      return _emptyArray;
    }
    public int expiresSeconds;
    public int minTimeBeforeResubscribeInSeconds;
    public int maxTimeBeforeResubscribeInSeconds;

    public PresenceSubscriptionSettings() {
      clear();
    }

    public PresenceSubscriptionSettings clear() {
      // Defaults are 3600, 3 and 3600. Nothing here checks that the minimum does not exceed the
      // maximum or that any value is positive.
      expiresSeconds = 3600;
      minTimeBeforeResubscribeInSeconds = 3;
      maxTimeBeforeResubscribeInSeconds = 3600;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, expiresSeconds);
      // The bounds are written only when they differ from the clear() defaults, and since clear()
      // restores the same numbers, a round trip through parseFrom preserves all three values.
      if (minTimeBeforeResubscribeInSeconds != 3) {
        output.writeInt32(2, minTimeBeforeResubscribeInSeconds);
      }
      // Same rule for the maximum; a default instance therefore writes only expiresSeconds, 3
      // bytes, because 3600 needs a two-byte varint.
      if (maxTimeBeforeResubscribeInSeconds != 3600) {
        output.writeInt32(3, maxTimeBeforeResubscribeInSeconds);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Conditions mirror writeTo exactly; the expiry term is unconditional, so setting
      // expiresSeconds to 0 still adds 2 bytes.
      size += CodedOutputByteBufferNano.computeInt32Size(1, expiresSeconds);
      if (minTimeBeforeResubscribeInSeconds != 3) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, minTimeBeforeResubscribeInSeconds);
      }
      if (maxTimeBeforeResubscribeInSeconds != 3600) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, maxTimeBeforeResubscribeInSeconds);
      }
      return size;
    }

    @Override
    public PresenceSubscriptionSettings mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
            expiresSeconds = input.readInt32();
            break;
          }
          // Fields 2 and 3 are varints at tags 16 and 24, stored without validation.
          case 16: {
            minTimeBeforeResubscribeInSeconds = input.readInt32();
            break;
          }
          case 24: {
            maxTimeBeforeResubscribeInSeconds = input.readInt32();
            break;
          }
        }
      }
    }

    public static PresenceSubscriptionSettings parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PresenceSubscriptionSettings(), data);
    }

    public static PresenceSubscriptionSettings parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PresenceSubscriptionSettings().mergeFrom(input);
    }
  }

  /**
   * Holds the expiry time for a publication.
   */
  public static final class PresencePublicationSettings extends
      MessageNano {

    private static volatile PresencePublicationSettings[] _emptyArray;
    public static PresencePublicationSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PresencePublicationSettings[0];
          }
        }
      }
      return _emptyArray;
    }
    public int expiresSeconds;

    public PresencePublicationSettings() {
      clear();
    }

    public PresencePublicationSettings clear() {
      // Defaults to 3600, matching the subscription expiry default.
      expiresSeconds = 3600;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Always written, so a default instance costs 3 bytes: tag 8 plus a two-byte varint for
      // 3600.
      output.writeInt32(1, expiresSeconds);
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, expiresSeconds);
      return size;
    }

    @Override
    public PresencePublicationSettings mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
          // Read with no range check; a negative value is kept as read.
          case 8: {
            expiresSeconds = input.readInt32();
            break;
          }
        }
      }
    }

    public static PresencePublicationSettings parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PresencePublicationSettings(), data);
    }

    /**
     * Stream form for reading settings from the current position; CreatePublication uses
     * readMessage on its own field instead.
     */
    public static PresencePublicationSettings parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PresencePublicationSettings().mergeFrom(input);
    }
  }
}
