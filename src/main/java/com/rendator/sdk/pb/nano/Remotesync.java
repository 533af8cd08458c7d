/*
 * Encodes and decodes, through the protobuf nano runtime, the messages exchanged with a
 * remote-sync service. RemoteSyncApi wraps a phone handle and any of its nested command messages,
 * RemoteSyncEvents wraps phone and session handles and any nested event messages, and the other
 * top-level classes are shared payloads or constant tables. In each class the constructor calls
 * clear for defaults, writeTo emits tagged fields, computeSerializedSize counts exactly the bytes
 * writeTo produces, and mergeFrom reads tags until input ends. A field change must touch all four
 * methods together, since nested length prefixes come from the size computation. Instances share
 * only each class's lazily built zero-length array.
 */
package com.rendator.sdk.pb.nano;

/**
 * Groups every message class as a nested type. Classes declared inside an interface are implicitly
 * public and static, so code anywhere reaches them as Remotesync.RemoteSyncApi,
 * Remotesync.RemoteSyncItem and so on, even though the declarations below do not say public.
 */
public interface Remotesync {

  /**
   * Request envelope. phoneHandle (field 1) is always present, and each non-null nested field from
   * 2 to 19 is one command payload. Nothing in the class limits how many commands are set at once:
   * writeTo emits every non-null one in field order, and mergeFrom fills whichever ones appear on
   * the wire. A receiver that expects exactly one command has to count the non-null fields itself.
   */
  static final class RemoteSyncApi extends
      com.google.protobuf.nano.MessageNano {

    /**
     * One zero-length array per class, created on first use and then returned to every caller. The
     * volatile modifier makes a thread that reads a non-null reference also see the finished
     * array, which the double-checked locking in emptyArray relies on.
     */
    private static volatile RemoteSyncApi[] _emptyArray;
    public static RemoteSyncApi[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Only the first callers take the library-wide LAZY_INIT_LOCK, shared by every message
        // class. The second null test inside the block stops two threads that both saw null from
        // each storing a different array, so all later calls get one and the same instance.
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncApi[0];
          }
        }
      }
      // A zero-length array can be handed to every caller without copying, because no element can
      // ever be written into it. Repeated fields of other messages use it as their default value,
      // so clearing a message allocates nothing.
      return _emptyArray;
    }

    /**
     * Field 1 of the envelope. Unlike most int fields in this file it is written even when 0, so
     * every encoded RemoteSyncApi contains field 1, and a decoder that never sees it still reports
     * 0 after clear.
     */
    public int phoneHandle;

    /**
     * Command payloads follow, one per field number from 2 through 19 in declaration order. Null
     * means the command is absent, clear resets all of them to null, and decoding allocates one
     * only when its tag is seen.
     */
    public RemoteSyncApi.Create create;

    public RemoteSyncApi.AttachHandler attachHandler;

    public RemoteSyncApi.DetachHandler detachHandler;

    public RemoteSyncApi.ConfigureSettings configureSettings;

    public RemoteSyncApi.Connect connect;

    public RemoteSyncApi.Disconnect disconnect;

    public RemoteSyncApi.SetAccounts setAccounts;

    public RemoteSyncApi.SyncItem syncItem;

    public RemoteSyncApi.SyncItems syncItems;

    public RemoteSyncApi.FetchRangeRevision fetchRangeRevision;

    public RemoteSyncApi.FetchConversations fetchConversations;

    public RemoteSyncApi.UpdateItem updateItem;

    public RemoteSyncApi.Process process;

    public RemoteSyncApi.UpdateConversation updateConversation;

    public RemoteSyncApi.GetMessageCount getMessageCount;

    public RemoteSyncApi.FetchRangeCreatedTime fetchRangeCreatedTime;

    public RemoteSyncApi.SetStateDeliveryBitsHelper setStateDeliveryBitsHelper;

    public RemoteSyncApi.GetStateDeliveryStatusHelper getStateDeliveryStatusHelper;

    /**
     * Construction delegates to clear so the defaults live in one place; a new instance and a
     * cleared one hold identical values and encode to the same bytes.
     */
    public RemoteSyncApi() {
      clear();
    }

    /**
     * Resets every field to its default and returns this, so an instance can be reused, as in
     * msg.clear().mergeFrom(input), without leftovers from an earlier decode. Without the clear,
     * mergeFrom would keep old commands and merge new ones into them.
     */
    public RemoteSyncApi clear() {
      phoneHandle = 0;
      create = null;
      attachHandler = null;
      detachHandler = null;
      configureSettings = null;
      connect = null;
      disconnect = null;
      setAccounts = null;
      syncItem = null;
      syncItems = null;
      fetchRangeRevision = null;
      fetchConversations = null;
      updateItem = null;
      process = null;
      updateConversation = null;
      getMessageCount = null;
      fetchRangeCreatedTime = null;
      setStateDeliveryBitsHelper = null;
      getStateDeliveryStatusHelper = null;
      // A cachedSize of -1 tells the base class that the serialized size is unknown, so the next
      // size request recomputes it instead of returning a value computed before the reset.
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields in ascending field number, nested messages as tag, length and body. The length
     * written for each child comes from the child's cached size, filled in when this message's
     * size was computed, so children must not change between sizing this envelope and writing it,
     * or the prefix and the body disagree.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Example: phoneHandle 5 emits two bytes, tag 0x08 (field 1, varint) and then 0x05. A handle
      // of 0 still emits 0x08 0x00. A negative handle costs eleven bytes, because a negative int32
      // is sign-extended to a ten-byte varint.
      output.writeInt32(1, this.phoneHandle);
      if (this.create != null) {
        // A present but empty Create still emits two bytes, tag 0x12 and length 0, and mergeFrom
        // on the receiving side turns that into a non-null create field, so the command is not
        // lost even though it carries no data.
        output.writeMessage(2, this.create);
      }
      if (this.attachHandler != null) {
        output.writeMessage(3, this.attachHandler);
      }
      if (this.detachHandler != null) {
        output.writeMessage(4, this.detachHandler);
      }
      if (this.configureSettings != null) {
        output.writeMessage(5, this.configureSettings);
      }
      if (this.connect != null) {
        output.writeMessage(6, this.connect);
      }
      if (this.disconnect != null) {
        output.writeMessage(7, this.disconnect);
      }
      if (this.setAccounts != null) {
        output.writeMessage(8, this.setAccounts);
      }
      if (this.syncItem != null) {
        output.writeMessage(9, this.syncItem);
      }
      if (this.syncItems != null) {
        output.writeMessage(10, this.syncItems);
      }
      if (this.fetchRangeRevision != null) {
        output.writeMessage(11, this.fetchRangeRevision);
      }
      if (this.fetchConversations != null) {
        output.writeMessage(12, this.fetchConversations);
      }
      if (this.updateItem != null) {
        output.writeMessage(13, this.updateItem);
      }
      if (this.process != null) {
        output.writeMessage(14, this.process);
      }
      if (this.updateConversation != null) {
        output.writeMessage(15, this.updateConversation);
      }
      // Fields 16 and above have tags of 128 or more, which take two varint bytes;
      // computeMessageSize below accounts for that, so nothing special is needed here beyond using
      // the correct field number.
      if (this.getMessageCount != null) {
        output.writeMessage(16, this.getMessageCount);
      }
      if (this.fetchRangeCreatedTime != null) {
        output.writeMessage(17, this.fetchRangeCreatedTime);
      }
      if (this.setStateDeliveryBitsHelper != null) {
        output.writeMessage(18, this.setStateDeliveryBitsHelper);
      }
      if (this.getStateDeliveryStatusHelper != null) {
        output.writeMessage(19, this.getStateDeliveryStatusHelper);
      }
      // Appends whatever the base MessageNano contributes after the known fields; its byte count
      // is the starting value of computeSerializedSize, so the two methods stay in step.
      super.writeTo(output);
    }

    /**
     * Returns the exact byte count writeTo will emit and must mirror it test for test. A field
     * written but not counted, or counted but not written, makes the parent's length prefix wrong,
     * and the decoder then reads the wrong bytes as the next field.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Counted unconditionally because writeTo writes it unconditionally. Example: phoneHandle
      // 300 costs one tag byte plus a two-byte varint, 3 bytes in all.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.phoneHandle);
      if (this.create != null) {
        // computeMessageSize covers tag, length prefix and body; a Create with no content gives 1
        // + 1 + 0 = 2 bytes, the same two bytes writeTo emits for it.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, this.create);
      }
      if (this.attachHandler != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(3, this.attachHandler);
      }
      if (this.detachHandler != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(4, this.detachHandler);
      }
      if (this.configureSettings != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(5, this.configureSettings);
      }
      if (this.connect != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(6, this.connect);
      }
      if (this.disconnect != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(7, this.disconnect);
      }
      if (this.setAccounts != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(8, this.setAccounts);
      }
      if (this.syncItem != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(9, this.syncItem);
      }
      if (this.syncItems != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(10, this.syncItems);
      }
      if (this.fetchRangeRevision != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(11, this.fetchRangeRevision);
      }
      if (this.fetchConversations != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(12, this.fetchConversations);
      }
      if (this.updateItem != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(13, this.updateItem);
      }
      if (this.process != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(14, this.process);
      }
      if (this.updateConversation != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(15, this.updateConversation);
      }
      if (this.getMessageCount != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(16, this.getMessageCount);
      }
      if (this.fetchRangeCreatedTime != null) {
        // Field 17's tag is 138, two varint bytes, so even a FetchRangeCreatedTime with every
        // field at its default contributes 2 + 1 + 0 = 3 bytes.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(17, this.fetchRangeCreatedTime);
      }
      if (this.setStateDeliveryBitsHelper != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(18, this.setStateDeliveryBitsHelper);
      }
      if (this.getStateDeliveryStatusHelper != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(19, this.getStateDeliveryStatusHelper);
      }
      // The returned total feeds the base class's cached size, which writeMessage in an enclosing
      // message later uses as this envelope's length prefix.
      return size;
    }

    /**
     * Decodes fields from input into this instance until the input ends or an end-group tag
     * appears. Each tag is the field number shifted left by three plus the wire type, so case 18
     * is field 2 with wire type 2, length-delimited. Fields may arrive in any order and may
     * repeat: scalars keep the last value, nested messages are merged into.
     */
    @Override
    public RemoteSyncApi mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 when no bytes remain, which ends the merge normally and returns the
          // filled instance to the caller.
          case 0:
            return this;
          default: {
            // Tags not listed here, including a known field number sent with an unexpected wire
            // type, go to parseUnknownField, which reads past them. It returns false only for an
            // end-group tag, which closes this message and stops the loop.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // A second occurrence of field 1 replaces the earlier value rather than failing, so
            // the last phoneHandle on the wire wins.
            this.phoneHandle = input.readInt32();
            break;
          }
          case 18: {
            // An existing payload is reused, so a second field-2 block merges into the first
            // instead of replacing it. Every command case below follows the same
            // allocate-if-null-then-readMessage pattern.
            if (this.create == null) {
              this.create = new RemoteSyncApi.Create();
            }
            // readMessage reads the length prefix, limits the input to that many bytes while the
            // child's mergeFrom runs, and then restores the outer limit, so the child cannot
            // consume bytes belonging to the envelope's later fields.
            input.readMessage(this.create);
            break;
          }
          case 26: {
            if (this.attachHandler == null) {
              this.attachHandler = new RemoteSyncApi.AttachHandler();
            }
            input.readMessage(this.attachHandler);
            break;
          }
          case 34: {
            if (this.detachHandler == null) {
              this.detachHandler = new RemoteSyncApi.DetachHandler();
            }
            input.readMessage(this.detachHandler);
            break;
          }
          case 42: {
            if (this.configureSettings == null) {
              this.configureSettings = new RemoteSyncApi.ConfigureSettings();
            }
            input.readMessage(this.configureSettings);
            break;
          }
          case 50: {
            if (this.connect == null) {
              this.connect = new RemoteSyncApi.Connect();
            }
            input.readMessage(this.connect);
            break;
          }
          case 58: {
            if (this.disconnect == null) {
              this.disconnect = new RemoteSyncApi.Disconnect();
            }
            input.readMessage(this.disconnect);
            break;
          }
          case 66: {
            if (this.setAccounts == null) {
              this.setAccounts = new RemoteSyncApi.SetAccounts();
            }
            input.readMessage(this.setAccounts);
            break;
          }
          case 74: {
            if (this.syncItem == null) {
              this.syncItem = new RemoteSyncApi.SyncItem();
            }
            input.readMessage(this.syncItem);
            break;
          }
          case 82: {
            if (this.syncItems == null) {
              this.syncItems = new RemoteSyncApi.SyncItems();
            }
            input.readMessage(this.syncItems);
            break;
          }
          case 90: {
            if (this.fetchRangeRevision == null) {
              this.fetchRangeRevision = new RemoteSyncApi.FetchRangeRevision();
            }
            input.readMessage(this.fetchRangeRevision);
            break;
          }
          case 98: {
            if (this.fetchConversations == null) {
              this.fetchConversations = new RemoteSyncApi.FetchConversations();
            }
            input.readMessage(this.fetchConversations);
            break;
          }
          case 106: {
            if (this.updateItem == null) {
              this.updateItem = new RemoteSyncApi.UpdateItem();
            }
            input.readMessage(this.updateItem);
            break;
          }
          case 114: {
            if (this.process == null) {
              this.process = new RemoteSyncApi.Process();
            }
            input.readMessage(this.process);
            break;
          }
          case 122: {
            if (this.updateConversation == null) {
              this.updateConversation = new RemoteSyncApi.UpdateConversation();
            }
            input.readMessage(this.updateConversation);
            break;
          }
          // Tag 130 is field 16 with wire type 2; it is the first case here whose tag takes two
          // bytes on the wire, which readTag has already combined into one int.
          case 130: {
            if (this.getMessageCount == null) {
              this.getMessageCount = new RemoteSyncApi.GetMessageCount();
            }
            input.readMessage(this.getMessageCount);
            break;
          }
          case 138: {
            if (this.fetchRangeCreatedTime == null) {
              this.fetchRangeCreatedTime = new RemoteSyncApi.FetchRangeCreatedTime();
            }
            input.readMessage(this.fetchRangeCreatedTime);
            break;
          }
          case 146: {
            if (this.setStateDeliveryBitsHelper == null) {
              this.setStateDeliveryBitsHelper = new RemoteSyncApi.SetStateDeliveryBitsHelper();
            }
            input.readMessage(this.setStateDeliveryBitsHelper);
            break;
          }
          case 154: {
            if (this.getStateDeliveryStatusHelper == null) {
              this.getStateDeliveryStatusHelper = new RemoteSyncApi.GetStateDeliveryStatusHelper();
            }
            input.readMessage(this.getStateDeliveryStatusHelper);
            break;
          }
        }
      }
    }

    /**
     * Builds a fresh instance and merges the whole array into it. Malformed bytes surface as
     * InvalidProtocolBufferNanoException, so the caller never receives a partly decoded envelope
     * from this method.
     */
    public static RemoteSyncApi parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncApi(), data);
    }

    /**
     * Reads from the current position of an existing stream until its end or current limit, for
     * callers that already hold a CodedInputByteBufferNano, for example one bounded by an
     * enclosing length.
     */
    public static RemoteSyncApi parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncApi().mergeFrom(input);
    }

    /**
     * Command with no fields of its own: its presence in the envelope is the whole signal. It
     * overrides neither writeTo nor computeSerializedSize, so its body is only what the base class
     * writes, and mergeFrom skips every field it meets.
     */
    public static final class Create extends
        com.google.protobuf.nano.MessageNano {

      private static volatile Create[] _emptyArray;
      public static Create[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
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
      /**
       * Only the cached size needs resetting, since the class holds no field values.
       */
      public Create clear() {
        cachedSize = -1;
        return this;
      }

      @Override
      public Create mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        // Every non-zero tag goes to parseUnknownField, so any content a sender puts inside a
        // Create is read past and discarded rather than raising an error.
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
          }
        }
      }

      public static Create parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new Create(), data);
      }

      public static Create parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Create().mergeFrom(input);
      }
    }

    /**
     * Command carrying only a syncSession number in field 1. DetachHandler, Connect and Disconnect
     * share this exact body layout; they are separate classes so the envelope field number alone
     * tells the receiver which command was sent.
     */
    public static final class AttachHandler extends
        com.google.protobuf.nano.MessageNano {

      private static volatile AttachHandler[] _emptyArray;
      public static AttachHandler[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new AttachHandler[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Session number, 0 after clear. writeTo emits it even when 0, so an encoded AttachHandler
       * is never empty: session 0 gives the two bytes 0x08 0x00.
       */
      public int syncSession;

      public AttachHandler() {
        clear();
      }

      /**
       * Clearing restores session 0 and drops the cached size so the next encoding recomputes it.
       */
      public AttachHandler clear() {
        syncSession = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.syncSession);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Always counted, matching the unconditional write; session 7 costs 2 bytes, session -1
        // costs 11 because of the ten-byte sign-extended varint.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.syncSession);
        return size;
      }

      @Override
      public AttachHandler mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // The last field-1 value wins. A syncSession sent with another wire type arrives as
              // a different tag, falls to the default branch and is skipped, leaving the earlier
              // value in place.
              this.syncSession = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes a standalone AttachHandler body, without the envelope's tag and length, from a
       * byte array.
       */
      public static AttachHandler parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new AttachHandler(), data);
      }

      public static AttachHandler parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new AttachHandler().mergeFrom(input);
      }
    }

    /**
     * Same shape as AttachHandler, one always-written syncSession in field 1, but it sits under
     * envelope field 4, so the receiver separates attach from detach purely by the envelope tag.
     */
    public static final class DetachHandler extends
        com.google.protobuf.nano.MessageNano {

      private static volatile DetachHandler[] _emptyArray;
      public static DetachHandler[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new DetachHandler[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Session number the detach applies to; 0 after clear and still written when 0.
       */
      public int syncSession;

      public DetachHandler() {
        clear();
      }

      public DetachHandler clear() {
        syncSession = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Unconditional like the other session-only commands; making it skip 0 would require the
        // same change in computeSerializedSize, or the envelope's length prefix would overstate
        // the body by two bytes.
        output.writeInt32(1, this.syncSession);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.syncSession);
        return size;
      }

      @Override
      public DetachHandler mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Repeated field-1 values overwrite; only the final session number is kept.
              this.syncSession = input.readInt32();
              break;
            }
          }
        }
      }

      public static DetachHandler parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new DetachHandler(), data);
      }

      public static DetachHandler parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new DetachHandler().mergeFrom(input);
      }
    }

    /**
     * Command pairing a syncSession with a nested RemoteSyncSettings block; the session is always
     * written, the settings only when non-null.
     */
    public static final class ConfigureSettings extends
        com.google.protobuf.nano.MessageNano {

      private static volatile ConfigureSettings[] _emptyArray;
      public static ConfigureSettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConfigureSettings[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Always-written session in field 1, as in the other session commands.
       */
      public int syncSession;

      /**
       * Nested settings object, field 2; null means no settings were sent. On decode a repeated
       * field-2 block merges into the object already read, so the accounts from both blocks are
       * appended together while the password keeps the later value.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings remoteSyncSettings;

      public ConfigureSettings() {
        clear();
      }

      public ConfigureSettings clear() {
        syncSession = 0;
        remoteSyncSettings = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.syncSession);
        if (this.remoteSyncSettings != null) {
          // Written as tag 0x12, a length varint and the settings body; even an empty
          // RemoteSyncSettings costs two bytes here.
          output.writeMessage(2, this.remoteSyncSettings);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.syncSession);
        // The size uses the same null test as writeTo; counting settings that are not written
        // would overstate the parent's length prefix.
        if (this.remoteSyncSettings != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, this.remoteSyncSettings);
        }
        return size;
      }

      @Override
      public ConfigureSettings mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 18: {
              // Allocated only on first sight so that later field-2 blocks merge into it rather
              // than replacing it.
              if (this.remoteSyncSettings == null) {
                this.remoteSyncSettings = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings();
              }
              input.readMessage(this.remoteSyncSettings);
              break;
            }
          }
        }
      }

      public static ConfigureSettings parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new ConfigureSettings(), data);
      }

      public static ConfigureSettings parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new ConfigureSettings().mergeFrom(input);
      }
    }

    /**
     * Session-only command under envelope field 6. Its body has the same bytes as an AttachHandler
     * with the same session, so only the envelope tag distinguishes a connect from an attach.
     */
    public static final class Connect extends
        com.google.protobuf.nano.MessageNano {

      private static volatile Connect[] _emptyArray;
      public static Connect[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Connect[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Session to connect; written even when 0.
       */
      public int syncSession;

      public Connect() {
        clear();
      }

      public Connect clear() {
        syncSession = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Unconditional write keeps the body at least two bytes long.
        output.writeInt32(1, this.syncSession);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.syncSession);
        return size;
      }

      @Override
      public Connect mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Last field-1 value wins; other tags are skipped.
              this.syncSession = input.readInt32();
              break;
            }
          }
        }
      }

      public static Connect parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new Connect(), data);
      }

      public static Connect parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Connect().mergeFrom(input);
      }
    }

    /**
     * Session-only command under envelope field 7, mirroring Connect; its body is always exactly
     * tag 0x08 followed by the session varint.
     */
    public static final class Disconnect extends
        com.google.protobuf.nano.MessageNano {

      private static volatile Disconnect[] _emptyArray;
      public static Disconnect[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Disconnect[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      public Disconnect() {
        clear();
      }

      public Disconnect clear() {
        syncSession = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Always written, so a Disconnect for session 0 still encodes as 0x08 0x00.
        output.writeInt32(1, this.syncSession);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.syncSession);
        return size;
      }

      @Override
      public Disconnect mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Overwrites on repeat, like every scalar in this file.
              this.syncSession = input.readInt32();
              break;
            }
          }
        }
      }

      public static Disconnect parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new Disconnect(), data);
      }

      public static Disconnect parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Disconnect().mergeFrom(input);
      }
    }

    /**
     * Command carrying a session and a list of account strings. Unlike the session-only commands,
     * syncSession here is skipped when 0, so an all-default SetAccounts has an empty body.
     * Decoding appends to whatever account list the instance already holds.
     */
    public static final class SetAccounts extends
        com.google.protobuf.nano.MessageNano {

      private static volatile SetAccounts[] _emptyArray;
      public static SetAccounts[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetAccounts[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Field 1; here 0 is treated as absent, so a receiver cannot tell session 0 from no session.
       */
      public int syncSession;

      /**
       * Account strings, field 2, starting as the shared empty string array. Null elements may
       * exist in memory but are neither written nor counted, so they disappear after a round trip.
       */
      public String[] accounts;

      public SetAccounts() {
        clear();
      }

      public SetAccounts clear() {
        syncSession = 0;
        // Reset to the library's shared empty array rather than null, so writeTo's length check
        // and mergeFrom's append both start from zero elements.
        accounts = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        // Example: accounts {"a", null, "b"} writes two field-2 entries, "a" then "b"; decoding
        // them yields a two-element array.
        if (this.accounts != null && this.accounts.length > 0) {
          for (int i = 0; i < this.accounts.length; i++) {
            String element = this.accounts[i];
            if (element != null) {
              output.writeString(2, element);
            }
          }
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        // Each non-null element costs its length varint plus UTF-8 bytes, from
        // computeStringSizeNoTag, plus one tag byte, since tag 18 fits in one byte. Example:
        // {"ab", null, "c"} gives dataSize 3 + 2 = 5 and dataCount 2, so 7 bytes.
        if (this.accounts != null && this.accounts.length > 0) {
          int dataCount = 0;
          int dataSize = 0;
          for (int i = 0; i < this.accounts.length; i++) {
            String element = this.accounts[i];
            if (element != null) {
              dataCount++;
              dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSizeNoTag(element);
            }
          }
          size += dataSize;
          // The factor 1 is the tag width for field 2; a field number of 16 or more would need 2
          // here, and it must stay in step with the field number passed to writeString.
          size += 1 * dataCount;
        }
        return size;
      }

      @Override
      public SetAccounts mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 18: {
              // Looks ahead to count how many field-2 entries follow back to back, this one
              // included, and then rewinds so the loop below reads them. Entries separated by
              // other fields are picked up by later passes through the outer loop and appended
              // again.
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 18);
              // New strings go after any already present, so repeated merges concatenate; for
              // example 1 existing account and 3 adjacent entries give a 4-element array.
              int i = this.accounts == null ? 0 : this.accounts.length;
              String[] newArray = new String[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.accounts, 0, newArray, 0, i);
              }
              // Reads each string and then consumes the next tag, which the look-ahead guarantees
              // is another field-2 tag. The last string is read with no readTag after it, so the
              // outer loop's readTag receives the following field's tag instead of losing it.
              for (; i < newArray.length - 1; i++) {
                newArray[i] = input.readString();
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = input.readString();
              // The new array replaces the field only after all reads succeed; an exception
              // mid-read leaves the previous accounts array in place.
              this.accounts = newArray;
              break;
            }
          }
        }
      }

      public static SetAccounts parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new SetAccounts(), data);
      }

      public static SetAccounts parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SetAccounts().mergeFrom(input);
      }
    }

    /**
     * Command carrying one RemoteSyncItem for a session; both fields are optional on the wire, so
     * a default instance has an empty body.
     */
    public static final class SyncItem extends
        com.google.protobuf.nano.MessageNano {

      private static volatile SyncItem[] _emptyArray;
      public static SyncItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SyncItem[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      /**
       * Item to send, field 2; null means absent. Repeated field-2 blocks merge into one item,
       * with later scalar values winning.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem itemToSync;

      public SyncItem() {
        clear();
      }

      public SyncItem clear() {
        syncSession = 0;
        itemToSync = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Session 0 is omitted, unlike the session-only commands that always write it.
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        if (this.itemToSync != null) {
          output.writeMessage(2, this.itemToSync);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (this.itemToSync != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, this.itemToSync);
        }
        return size;
      }

      @Override
      public SyncItem mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 18: {
              // Created on first sight; a second block merges into this object.
              if (this.itemToSync == null) {
                this.itemToSync = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
              }
              input.readMessage(this.itemToSync);
              break;
            }
          }
        }
      }

      public static SyncItem parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new SyncItem(), data);
      }

      public static SyncItem parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SyncItem().mergeFrom(input);
      }
    }

    /**
     * Batch form of SyncItem: a session and a list of RemoteSyncItem messages under field 2,
     * appended on decode.
     */
    public static final class SyncItems extends
        com.google.protobuf.nano.MessageNano {

      private static volatile SyncItems[] _emptyArray;
      public static SyncItems[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SyncItems[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      /**
       * Items to send, field 2; each element is its own length-delimited block on the wire, not a
       * packed list.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] itemsToSync;

      public SyncItems() {
        clear();
      }

      public SyncItems clear() {
        syncSession = 0;
        // Starts as the empty array shared by all RemoteSyncItem users; decoding replaces it with
        // a new array and never writes into it.
        itemsToSync = com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        if (this.itemsToSync != null && this.itemsToSync.length > 0) {
          for (int i = 0; i < this.itemsToSync.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem element = this.itemsToSync[i];
            // Null slots are skipped, so the decoded list can be shorter than the array that was
            // written.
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
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        // Each element is counted with its own tag and length prefix. Example: two items with 10-
        // and 200-byte bodies cost (1+1+10) + (1+2+200) = 215 bytes.
        if (this.itemsToSync != null && this.itemsToSync.length > 0) {
          for (int i = 0; i < this.itemsToSync.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem element = this.itemsToSync[i];
            if (element != null) {
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(2, element);
            }
          }
        }
        return size;
      }

      @Override
      public SyncItems mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 18: {
              // Same look-ahead as for strings, but each slot gets a fresh RemoteSyncItem that
              // readMessage fills. Repeated blocks of this list are not merged with each other;
              // each becomes its own element.
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 18);
              int i = this.itemsToSync == null ? 0 : this.itemsToSync.length;
              com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] newArray =
                  new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.itemsToSync, 0, newArray, 0, i);
              }
              // The tag read between elements is the next field-2 tag counted by the look-ahead;
              // it is skipped after the final element so the outer switch sees whatever follows.
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
              input.readMessage(newArray[i]);
              // Existing items stay at the front, so decoding into an instance that already had
              // items appends rather than replaces.
              this.itemsToSync = newArray;
              break;
            }
          }
        }
      }

      public static SyncItems parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new SyncItems(), data);
      }

      public static SyncItems parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SyncItems().mergeFrom(input);
      }
    }

    /**
     * Query command: a revision window from lowestRevision to highestRevision, an optional
     * item-type filter, conversation and account strings, an includeDeleted flag and paging
     * controls count, offset and ascending. Every field is skipped at its default, so 0, an empty
     * string and false all mean not sent.
     */
    public static final class FetchRangeRevision extends
        com.google.protobuf.nano.MessageNano {

      private static volatile FetchRangeRevision[] _emptyArray;
      public static FetchRangeRevision[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new FetchRangeRevision[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Session, field 1, omitted when 0.
       */
      public int syncSession;

      /**
       * Revision bounds, fields 2 and 3, signed 64-bit; a zero bound and a missing bound decode
       * the same, since 0 is never written.
       */
      public long lowestRevision;

      public long highestRevision;

      /**
       * Item-type filter, field 4, limited on decode to -1 through 4, the same range as the
       * item-type constants in RemoteSyncItem. Values outside that range are dropped silently;
       * writeTo emits whatever the array holds.
       */
      public int[] itemTypes;

      /**
       * conversationID and account must not be null when writing or sizing, since both are tested
       * with equals; clear and mergeFrom only ever store non-null strings.
       */
      public String conversationID;

      public String account;

      /**
       * Flag field 7, written only when true.
       */
      public boolean includeDeleted;

      /**
       * Paging values, fields 8 and 9, omitted when 0; ascending, field 10, is omitted when false.
       */
      public int count;

      public int offset;

      public boolean ascending;

      public FetchRangeRevision() {
        clear();
      }

      public FetchRangeRevision clear() {
        syncSession = 0;
        lowestRevision = 0L;
        highestRevision = 0L;
        // Reset to the library's shared empty int array, so appends during decode start from zero
        // elements.
        itemTypes = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
        conversationID = "";
        account = "";
        includeDeleted = false;
        count = 0;
        offset = 0;
        ascending = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        if (this.lowestRevision != 0L) {
          output.writeInt64(2, this.lowestRevision);
        }
        if (this.highestRevision != 0L) {
          output.writeInt64(3, this.highestRevision);
        }
        // Each item type is written unpacked as tag 0x20 and a varint; mergeFrom also accepts the
        // packed form under tag 34, so either encoding from a sender is read.
        if (this.itemTypes != null && this.itemTypes.length > 0) {
          for (int i = 0; i < this.itemTypes.length; i++) {
            output.writeInt32(4, this.itemTypes[i]);
          }
        }
        // Empty strings are not sent, so a receiver sees no difference between an empty
        // conversationID and none.
        if (!this.conversationID.equals("")) {
          output.writeString(5, this.conversationID);
        }
        if (!this.account.equals("")) {
          output.writeString(6, this.account);
        }
        if (this.includeDeleted != false) {
          output.writeBool(7, this.includeDeleted);
        }
        if (this.count != 0) {
          output.writeInt32(8, this.count);
        }
        if (this.offset != 0) {
          output.writeInt32(9, this.offset);
        }
        if (this.ascending != false) {
          output.writeBool(10, this.ascending);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (this.lowestRevision != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(2, this.lowestRevision);
        }
        if (this.highestRevision != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(3, this.highestRevision);
        }
        // Unpacked size: a one-byte tag per element plus each value's varint. Example: {1, -1}
        // gives 1 + 10 data bytes and 2 tag bytes, 13 in all, because a negative int32 varint
        // takes ten bytes.
        if (this.itemTypes != null && this.itemTypes.length > 0) {
          int dataSize = 0;
          for (int i = 0; i < this.itemTypes.length; i++) {
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32SizeNoTag(this.itemTypes[i]);
          }
          size += dataSize;
          // The factor 1 is the width of tag 32; it counts every element, since writeTo writes
          // every element without skipping any.
          size += 1 * this.itemTypes.length;
        }
        if (!this.conversationID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(5, this.conversationID);
        }
        if (!this.account.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(6, this.account);
        }
        if (this.includeDeleted != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(7, this.includeDeleted);
        }
        if (this.count != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(8, this.count);
        }
        if (this.offset != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(9, this.offset);
        }
        if (this.ascending != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(10, this.ascending);
        }
        return size;
      }

      @Override
      public FetchRangeRevision mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 16: {
              // readInt64 reads a full 64-bit varint, so revisions beyond the int range survive.
              this.lowestRevision = input.readInt64();
              break;
            }
            case 24: {
              this.highestRevision = input.readInt64();
              break;
            }
            // Unpacked item types: the look-ahead counts adjacent field-4 entries, each value is
            // read and kept only if it is in -1 through 4, and readTag between values consumes the
            // repeated tag. Example: incoming 2, 9, 4 gives validCount 2, so 9 is dropped.
            case 32: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 32);
              int[] validValues = new int[arrayLength];
              int validCount = 0;
              for (int i = 0; i < arrayLength; i++) {
                // The first value's tag was already consumed by the outer loop, so a tag is read
                // only before the second and later values.
                if (i != 0) {
                  input.readTag();
                }
                // The value is always read, even if rejected, so the stream stays aligned with the
                // next entry.
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    validValues[validCount++] = value;
                }
              }
              // With nothing held before and nothing dropped, the scratch array is adopted as is;
              // otherwise a right-sized array joins old and kept values. Example: 3 existing types
              // plus incoming 2, 9, 4 give a 5-element array. If every value is dropped, itemTypes
              // is left unchanged.
              if (validCount != 0) {
                int i = this.itemTypes == null ? 0 : this.itemTypes.length;
                if (i == 0 && validCount == validValues.length) {
                  this.itemTypes = validValues;
                } else {
                  int[] newArray = new int[i + validCount];
                  if (i != 0) {
                    System.arraycopy(this.itemTypes, 0, newArray, 0, i);
                  }
                  System.arraycopy(validValues, 0, newArray, i, validCount);
                  this.itemTypes = newArray;
                }
              }
              break;
            }
            // Packed item types: one length-delimited block of varints. The length becomes a
            // temporary input limit, a first pass counts acceptable values, then the position is
            // rewound and a second pass copies them into an exactly sized array. Example: block
            // bytes 01 07 03 give a count of 2 and append 1 and 3.
            case 34: {
              // The block's byte length, not its element count; element count is unknown until the
              // varints are scanned.
              int length = input.readRawVarint32();
              // pushLimit returns the enclosing limit so it can be restored once the block is
              // consumed.
              int limit = input.pushLimit(length);
              int arrayLength = 0;
              // The starting position is remembered for the rewind before the second pass.
              int startPos = input.getPosition();
              while (input.getBytesUntilLimit() > 0) {
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    arrayLength++;
                    break;
                }
              }
              // If no value was acceptable the block has already been consumed up to the limit, so
              // no rewind is needed and popLimit simply resumes after the block.
              if (arrayLength != 0) {
                // Rewinding re-reads the same varints, so the second pass sees exactly the values
                // the first pass counted.
                input.rewindToPosition(startPos);
                int i = this.itemTypes == null ? 0 : this.itemTypes.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.itemTypes, 0, newArray, 0, i);
                }
                while (input.getBytesUntilLimit() > 0) {
                  int value = input.readInt32();
                  switch (value) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                      newArray[i++] = value;
                      break;
                  }
                }
                this.itemTypes = newArray;
              }
              // Restores the enclosing limit; without it the rest of the message would be cut off
              // and the outer loop would stop early.
              input.popLimit(limit);
              break;
            }
            case 42: {
              // Strings overwrite: only the last conversationID and account on the wire are kept.
              this.conversationID = input.readString();
              break;
            }
            case 50: {
              this.account = input.readString();
              break;
            }
            case 56: {
              this.includeDeleted = input.readBool();
              break;
            }
            case 64: {
              this.count = input.readInt32();
              break;
            }
            case 72: {
              this.offset = input.readInt32();
              break;
            }
            case 80: {
              this.ascending = input.readBool();
              break;
            }
          }
        }
      }

      public static FetchRangeRevision parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new FetchRangeRevision(), data);
      }

      public static FetchRangeRevision parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new FetchRangeRevision().mergeFrom(input);
      }
    }

    /**
     * Same query layout and field numbers as FetchRangeRevision, but the window is bounded by
     * created-time values rather than revisions; it sits under envelope field 17.
     */
    public static final class FetchRangeCreatedTime extends
        com.google.protobuf.nano.MessageNano {

      private static volatile FetchRangeCreatedTime[] _emptyArray;
      public static FetchRangeCreatedTime[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new FetchRangeCreatedTime[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      /**
       * Created-time bounds, fields 2 and 3, signed 64-bit and omitted when 0.
       */
      public long lowestCreatedTime;

      public long highestCreatedTime;

      /**
       * Filtered on decode to -1 through 4 by both the unpacked (tag 32) and packed (tag 34)
       * branches; a change to the accepted set must be made in all three switches of this class.
       */
      public int[] itemTypes;

      public String conversationID;

      public String account;

      public boolean includeDeleted;

      public int count;

      public int offset;

      public boolean ascending;

      public FetchRangeCreatedTime() {
        clear();
      }

      public FetchRangeCreatedTime clear() {
        syncSession = 0;
        lowestCreatedTime = 0L;
        highestCreatedTime = 0L;
        itemTypes = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
        conversationID = "";
        account = "";
        includeDeleted = false;
        count = 0;
        offset = 0;
        ascending = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        // A zero bound is indistinguishable from no bound after encoding, because 0L is skipped.
        if (this.lowestCreatedTime != 0L) {
          output.writeInt64(2, this.lowestCreatedTime);
        }
        if (this.highestCreatedTime != 0L) {
          output.writeInt64(3, this.highestCreatedTime);
        }
        if (this.itemTypes != null && this.itemTypes.length > 0) {
          for (int i = 0; i < this.itemTypes.length; i++) {
            output.writeInt32(4, this.itemTypes[i]);
          }
        }
        if (!this.conversationID.equals("")) {
          output.writeString(5, this.conversationID);
        }
        if (!this.account.equals("")) {
          output.writeString(6, this.account);
        }
        // Booleans are written only when true, as a tag byte and 0x01; a decoded false means
        // either false or not sent.
        if (this.includeDeleted != false) {
          output.writeBool(7, this.includeDeleted);
        }
        if (this.count != 0) {
          output.writeInt32(8, this.count);
        }
        if (this.offset != 0) {
          output.writeInt32(9, this.offset);
        }
        if (this.ascending != false) {
          output.writeBool(10, this.ascending);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (this.lowestCreatedTime != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(2, this.lowestCreatedTime);
        }
        if (this.highestCreatedTime != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(3, this.highestCreatedTime);
        }
        // Counts the same elements writeTo writes. writeTo does not filter, so a value such as 9
        // set in code is sent and counted, and only the receiving mergeFrom drops it.
        if (this.itemTypes != null && this.itemTypes.length > 0) {
          int dataSize = 0;
          for (int i = 0; i < this.itemTypes.length; i++) {
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32SizeNoTag(this.itemTypes[i]);
          }
          size += dataSize;
          size += 1 * this.itemTypes.length;
        }
        if (!this.conversationID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(5, this.conversationID);
        }
        if (!this.account.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(6, this.account);
        }
        if (this.includeDeleted != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(7, this.includeDeleted);
        }
        if (this.count != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(8, this.count);
        }
        if (this.offset != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(9, this.offset);
        }
        if (this.ascending != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(10, this.ascending);
        }
        return size;
      }

      @Override
      public FetchRangeCreatedTime mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 16: {
              this.lowestCreatedTime = input.readInt64();
              break;
            }
            case 24: {
              this.highestCreatedTime = input.readInt64();
              break;
            }
            // Unpacked path: validValues is sized for every entry and filled with the accepted
            // ones; its unused tail never escapes, because a trimmed copy is made whenever
            // validCount is smaller.
            case 32: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 32);
              int[] validValues = new int[arrayLength];
              int validCount = 0;
              for (int i = 0; i < arrayLength; i++) {
                if (i != 0) {
                  input.readTag();
                }
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    validValues[validCount++] = value;
                }
              }
              if (validCount != 0) {
                int i = this.itemTypes == null ? 0 : this.itemTypes.length;
                if (i == 0 && validCount == validValues.length) {
                  this.itemTypes = validValues;
                } else {
                  int[] newArray = new int[i + validCount];
                  if (i != 0) {
                    System.arraycopy(this.itemTypes, 0, newArray, 0, i);
                  }
                  System.arraycopy(validValues, 0, newArray, i, validCount);
                  this.itemTypes = newArray;
                }
              }
              break;
            }
            // Packed path: pushLimit bounds both counting passes to this block, and getPosition
            // with rewindToPosition lets the block be scanned twice without a growable buffer.
            case 34: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              int arrayLength = 0;
              int startPos = input.getPosition();
              while (input.getBytesUntilLimit() > 0) {
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    arrayLength++;
                    break;
                }
              }
              if (arrayLength != 0) {
                input.rewindToPosition(startPos);
                int i = this.itemTypes == null ? 0 : this.itemTypes.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.itemTypes, 0, newArray, 0, i);
                }
                while (input.getBytesUntilLimit() > 0) {
                  int value = input.readInt32();
                  switch (value) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                      newArray[i++] = value;
                      break;
                  }
                }
                this.itemTypes = newArray;
              }
              // Restores the outer limit whether or not any value was accepted.
              input.popLimit(limit);
              break;
            }
            case 42: {
              // Later strings replace earlier ones for both conversationID and account.
              this.conversationID = input.readString();
              break;
            }
            case 50: {
              this.account = input.readString();
              break;
            }
            case 56: {
              this.includeDeleted = input.readBool();
              break;
            }
            case 64: {
              this.count = input.readInt32();
              break;
            }
            case 72: {
              this.offset = input.readInt32();
              break;
            }
            case 80: {
              this.ascending = input.readBool();
              break;
            }
          }
        }
      }

      public static FetchRangeCreatedTime parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new FetchRangeCreatedTime(), data);
      }

      public static FetchRangeCreatedTime parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new FetchRangeCreatedTime().mergeFrom(input);
      }
    }

    /**
     * Query for conversation threads: session, a client-created-time window, paging by count and
     * offset, and an optional list of conversation IDs. Its field numbers do not follow
     * declaration order: count is 3, offset 4, conversationIDs 5 and highestClientCreatedTime 6,
     * so writeTo emits the upper bound last.
     */
    public static final class FetchConversations extends
        com.google.protobuf.nano.MessageNano {

      private static volatile FetchConversations[] _emptyArray;
      public static FetchConversations[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new FetchConversations[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      /**
       * Lower bound, field 2; the matching upper bound is field 6, not field 3.
       */
      public long lowestClientCreatedTime;

      /**
       * Upper bound, field 6 (tag 48), omitted when 0.
       */
      public long highestClientCreatedTime;

      public int count;

      public int offset;

      /**
       * Conversation IDs, field 5 (tag 42); decoding appends to any IDs already present, and null
       * elements are skipped on write.
       */
      public String[] conversationIDs;

      public FetchConversations() {
        clear();
      }

      public FetchConversations clear() {
        syncSession = 0;
        lowestClientCreatedTime = 0L;
        highestClientCreatedTime = 0L;
        count = 0;
        offset = 0;
        conversationIDs = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        if (this.lowestClientCreatedTime != 0L) {
          output.writeInt64(2, this.lowestClientCreatedTime);
        }
        // Count is field 3 and offset field 4, both omitted when 0.
        if (this.count != 0) {
          output.writeInt32(3, this.count);
        }
        if (this.offset != 0) {
          output.writeInt32(4, this.offset);
        }
        if (this.conversationIDs != null && this.conversationIDs.length > 0) {
          for (int i = 0; i < this.conversationIDs.length; i++) {
            String element = this.conversationIDs[i];
            if (element != null) {
              output.writeString(5, element);
            }
          }
        }
        // Written after conversationIDs to keep ascending field-number order; because mergeFrom
        // matches by tag, placing it elsewhere would decode the same but change the byte layout.
        if (this.highestClientCreatedTime != 0L) {
          output.writeInt64(6, this.highestClientCreatedTime);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (this.lowestClientCreatedTime != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(2, this.lowestClientCreatedTime);
        }
        if (this.count != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(3, this.count);
        }
        if (this.offset != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(4, this.offset);
        }
        // Each non-null ID costs one tag byte plus its length-prefixed UTF-8 body; for example
        // {"c1", "c22"} costs (1+2) + (1+3) data plus 2 tags, 9 bytes.
        if (this.conversationIDs != null && this.conversationIDs.length > 0) {
          int dataCount = 0;
          int dataSize = 0;
          for (int i = 0; i < this.conversationIDs.length; i++) {
            String element = this.conversationIDs[i];
            if (element != null) {
              dataCount++;
              dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeStringSizeNoTag(element);
            }
          }
          size += dataSize;
          size += 1 * dataCount;
        }
        if (this.highestClientCreatedTime != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(6, this.highestClientCreatedTime);
        }
        return size;
      }

      @Override
      public FetchConversations mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 16: {
              this.lowestClientCreatedTime = input.readInt64();
              break;
            }
            case 24: {
              this.count = input.readInt32();
              break;
            }
            case 32: {
              this.offset = input.readInt32();
              break;
            }
            // Adjacent field-5 strings are read in one pass using the look-ahead count; the final
            // read skips readTag so the next field's tag reaches the outer switch.
            case 42: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 42);
              int i = this.conversationIDs == null ? 0 : this.conversationIDs.length;
              String[] newArray = new String[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.conversationIDs, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = input.readString();
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = input.readString();
              this.conversationIDs = newArray;
              break;
            }
            // Tag 48 is field 6 as a varint, the upper time bound, read wherever it appears in the
            // stream.
            case 48: {
              this.highestClientCreatedTime = input.readInt64();
              break;
            }
          }
        }
      }

      public static FetchConversations parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new FetchConversations(), data);
      }

      public static FetchConversations parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new FetchConversations().mergeFrom(input);
      }
    }

    /**
     * Command changing one item's flags. It carries serverID (field 2) and clientID (field 3)
     * together with new read, deleted and state values in fields 4 to 6. Every field is skipped at
     * its default, so an itemRead of false or an itemState of 0 encodes the same as not sending
     * them.
     */
    public static final class UpdateItem extends
        com.google.protobuf.nano.MessageNano {

      private static volatile UpdateItem[] _emptyArray;
      public static UpdateItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new UpdateItem[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      /**
       * 64-bit server identifier, omitted when 0.
       */
      public long serverID;

      public String clientID;

      public boolean itemRead;

      public boolean itemDeleted;

      /**
       * Raw state integer, field 6, not range-checked on decode, unlike deliveryStatus in
       * SetStateDeliveryBitsHelper.
       */
      public int itemState;

      public UpdateItem() {
        clear();
      }

      public UpdateItem clear() {
        syncSession = 0;
        serverID = 0L;
        clientID = "";
        itemRead = false;
        itemDeleted = false;
        itemState = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        if (this.serverID != 0L) {
          output.writeInt64(2, this.serverID);
        }
        // clientID must be non-null here, since equals is called on it.
        if (!this.clientID.equals("")) {
          output.writeString(3, this.clientID);
        }
        // Only true flags are sent; decoding a message without field 4 or 5 leaves the flag false.
        if (this.itemRead != false) {
          output.writeBool(4, this.itemRead);
        }
        if (this.itemDeleted != false) {
          output.writeBool(5, this.itemDeleted);
        }
        if (this.itemState != 0) {
          output.writeInt32(6, this.itemState);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (this.serverID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(2, this.serverID);
        }
        if (!this.clientID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(3, this.clientID);
        }
        if (this.itemRead != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(4, this.itemRead);
        }
        if (this.itemDeleted != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(5, this.itemDeleted);
        }
        if (this.itemState != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(6, this.itemState);
        }
        return size;
      }

      @Override
      public UpdateItem mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 16: {
              this.serverID = input.readInt64();
              break;
            }
            // Tag 26 is field 3 length-delimited; the last clientID read wins.
            case 26: {
              this.clientID = input.readString();
              break;
            }
            case 32: {
              this.itemRead = input.readBool();
              break;
            }
            case 40: {
              this.itemDeleted = input.readBool();
              break;
            }
            case 48: {
              this.itemState = input.readInt32();
              break;
            }
          }
        }
      }

      public static UpdateItem parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new UpdateItem(), data);
      }

      public static UpdateItem parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new UpdateItem().mergeFrom(input);
      }
    }

    /**
     * Command carrying only a timeout and no session, placed at envelope field 14. A timeout of 0
     * is not written, so an empty Process body and a zero timeout decode identically.
     */
    public static final class Process extends
        com.google.protobuf.nano.MessageNano {

      private static volatile Process[] _emptyArray;
      public static Process[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Process[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Timeout value, field 1; no unit or range is enforced by this class.
       */
      public int timeout;

      public Process() {
        clear();
      }

      public Process clear() {
        timeout = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Omitted when 0, unlike the session field of the session-only commands.
        if (this.timeout != 0) {
          output.writeInt32(1, this.timeout);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.timeout != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.timeout);
        }
        return size;
      }

      @Override
      public Process mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Last value wins on repeat.
              this.timeout = input.readInt32();
              break;
            }
          }
        }
      }

      public static Process parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new Process(), data);
      }

      public static Process parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new Process().mergeFrom(input);
      }
    }

    /**
     * Command applying read and deleted flags to a conversation: accountID and conversationID
     * strings, a highestClientCreatedTime value in field 4, and the setItemsRead and
     * setItemsDeleted flags. As elsewhere, false flags and a 0 time are not written.
     */
    public static final class UpdateConversation extends
        com.google.protobuf.nano.MessageNano {

      private static volatile UpdateConversation[] _emptyArray;
      public static UpdateConversation[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new UpdateConversation[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      /**
       * accountID is field 2 and conversationID field 3; both must be non-null when writing, since
       * equals is called on them.
       */
      public String accountID;

      public String conversationID;

      /**
       * Signed 64-bit, omitted when 0.
       */
      public long highestClientCreatedTime;

      public boolean setItemsRead;

      public boolean setItemsDeleted;

      public UpdateConversation() {
        clear();
      }

      public UpdateConversation clear() {
        syncSession = 0;
        accountID = "";
        conversationID = "";
        highestClientCreatedTime = 0L;
        setItemsRead = false;
        setItemsDeleted = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        // Empty strings are treated as absent and not sent.
        if (!this.accountID.equals("")) {
          output.writeString(2, this.accountID);
        }
        if (!this.conversationID.equals("")) {
          output.writeString(3, this.conversationID);
        }
        if (this.highestClientCreatedTime != 0L) {
          output.writeInt64(4, this.highestClientCreatedTime);
        }
        if (this.setItemsRead != false) {
          output.writeBool(5, this.setItemsRead);
        }
        if (this.setItemsDeleted != false) {
          output.writeBool(6, this.setItemsDeleted);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (!this.accountID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(2, this.accountID);
        }
        if (!this.conversationID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(3, this.conversationID);
        }
        if (this.highestClientCreatedTime != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(4, this.highestClientCreatedTime);
        }
        if (this.setItemsRead != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(5, this.setItemsRead);
        }
        if (this.setItemsDeleted != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(6, this.setItemsDeleted);
        }
        return size;
      }

      @Override
      public UpdateConversation mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 18: {
              // Strings overwrite on repeat; tags 18 and 26 are fields 2 and 3.
              this.accountID = input.readString();
              break;
            }
            case 26: {
              this.conversationID = input.readString();
              break;
            }
            case 32: {
              this.highestClientCreatedTime = input.readInt64();
              break;
            }
            case 40: {
              this.setItemsRead = input.readBool();
              break;
            }
            case 48: {
              this.setItemsDeleted = input.readBool();
              break;
            }
          }
        }
      }

      public static UpdateConversation parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new UpdateConversation(), data);
      }

      public static UpdateConversation parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new UpdateConversation().mergeFrom(input);
      }
    }

    /**
     * Count query: session, account string, and a list of type values in field 3, accepted on
     * decode only within -1 through 4, read in either unpacked (tag 24) or packed (tag 26) form
     * and appended to any types already held.
     */
    public static final class GetMessageCount extends
        com.google.protobuf.nano.MessageNano {

      private static volatile GetMessageCount[] _emptyArray;
      public static GetMessageCount[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new GetMessageCount[0];
            }
          }
        }
        return _emptyArray;
      }

      public int syncSession;

      public String accountID;

      /**
       * Type filter; writeTo sends every element unpacked, whatever its value.
       */
      public int[] types;

      public GetMessageCount() {
        clear();
      }

      public GetMessageCount clear() {
        syncSession = 0;
        accountID = "";
        types = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.syncSession != 0) {
          output.writeInt32(1, this.syncSession);
        }
        if (!this.accountID.equals("")) {
          output.writeString(2, this.accountID);
        }
        // Each type is written with its own 0x18 tag.
        if (this.types != null && this.types.length > 0) {
          for (int i = 0; i < this.types.length; i++) {
            output.writeInt32(3, this.types[i]);
          }
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.syncSession != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.syncSession);
        }
        if (!this.accountID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(2, this.accountID);
        }
        // Tag 24 fits in one byte, hence one extra byte per type; for example types {0, 2} cost 2
        // data plus 2 tag bytes, 4 in all.
        if (this.types != null && this.types.length > 0) {
          int dataSize = 0;
          for (int i = 0; i < this.types.length; i++) {
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32SizeNoTag(this.types[i]);
          }
          size += dataSize;
          size += 1 * this.types.length;
        }
        return size;
      }

      @Override
      public GetMessageCount mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.syncSession = input.readInt32();
              break;
            }
            case 18: {
              this.accountID = input.readString();
              break;
            }
            // Unpacked form: adjacent field-3 entries are counted ahead, read one by one and
            // filtered to -1 through 4.
            case 24: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 24);
              // Scratch array sized for all adjacent entries; kept directly only when types was
              // empty and every value passed.
              int[] validValues = new int[arrayLength];
              int validCount = 0;
              for (int i = 0; i < arrayLength; i++) {
                if (i != 0) {
                  input.readTag();
                }
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    validValues[validCount++] = value;
                }
              }
              if (validCount != 0) {
                int i = this.types == null ? 0 : this.types.length;
                // Example: an empty list and incoming 1, 3 keep the scratch array; incoming 1, 8
                // produce a new one-element array holding 1.
                if (i == 0 && validCount == validValues.length) {
                  this.types = validValues;
                } else {
                  int[] newArray = new int[i + validCount];
                  if (i != 0) {
                    System.arraycopy(this.types, 0, newArray, 0, i);
                  }
                  System.arraycopy(validValues, 0, newArray, i, validCount);
                  this.types = newArray;
                }
              }
              break;
            }
            // Packed form: the block length becomes a temporary limit, acceptable values are
            // counted, the position is rewound and the values are copied after any existing types.
            case 26: {
              int length = input.readRawVarint32();
              int limit = input.pushLimit(length);
              int arrayLength = 0;
              int startPos = input.getPosition();
              while (input.getBytesUntilLimit() > 0) {
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    arrayLength++;
                    break;
                }
              }
              if (arrayLength != 0) {
                input.rewindToPosition(startPos);
                int i = this.types == null ? 0 : this.types.length;
                int[] newArray = new int[i + arrayLength];
                if (i != 0) {
                  System.arraycopy(this.types, 0, newArray, 0, i);
                }
                while (input.getBytesUntilLimit() > 0) {
                  int value = input.readInt32();
                  switch (value) {
                    case -1:
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                      newArray[i++] = value;
                      break;
                  }
                }
                this.types = newArray;
              }
              input.popLimit(limit);
              break;
            }
          }
        }
      }

      public static GetMessageCount parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new GetMessageCount(), data);
      }

      public static GetMessageCount parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new GetMessageCount().mergeFrom(input);
      }
    }

    /**
     * Pair of integers, deliveryStatus and itemState, each always written even when 0. On decode
     * deliveryStatus is accepted only if it equals one of the five DeliveryStatus constants in
     * RemoteSyncItem, 0 to 4; any other value is ignored and the field keeps its previous value,
     * while itemState is taken as is.
     */
    public static final class SetStateDeliveryBitsHelper extends
        com.google.protobuf.nano.MessageNano {

      private static volatile SetStateDeliveryBitsHelper[] _emptyArray;
      public static SetStateDeliveryBitsHelper[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetStateDeliveryBitsHelper[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Delivery status, field 1; decode accepts only the RemoteSyncItem DeliveryStatus values.
       */
      public int deliveryStatus;

      public int itemState;

      public SetStateDeliveryBitsHelper() {
        clear();
      }

      public SetStateDeliveryBitsHelper clear() {
        deliveryStatus = 0;
        itemState = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Both fields are unconditional, so an encoded helper is at least four bytes: 0x08,
        // status, 0x10, state.
        output.writeInt32(1, this.deliveryStatus);
        output.writeInt32(2, this.itemState);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Both sizes are counted unconditionally to match the unconditional writes.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.deliveryStatus);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.itemState);
        return size;
      }

      @Override
      public SetStateDeliveryBitsHelper mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Read then check: an out-of-range status such as 7 is consumed from the stream but
              // not stored.
              int value = input.readInt32();
              switch (value) {
                case RemoteSyncItem.DeliveryStatusUnknown:
                case RemoteSyncItem.DeliveryStatusError:
                case RemoteSyncItem.DeliveryStatusQueued:
                case RemoteSyncItem.DeliveryStatusDelivered:
                case RemoteSyncItem.DeliveryStatusReceived:
                  this.deliveryStatus = value;
                  break;
              }
              break;
            }
            case 16: {
              // itemState has no range check and overwrites on repeat.
              this.itemState = input.readInt32();
              break;
            }
          }
        }
      }

      public static SetStateDeliveryBitsHelper parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new SetStateDeliveryBitsHelper(), data);
      }

      public static SetStateDeliveryBitsHelper parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SetStateDeliveryBitsHelper().mergeFrom(input);
      }
    }

    /**
     * Carries a single itemState value, always written even when 0; it occupies envelope field 19,
     * the last command slot.
     */
    public static final class GetStateDeliveryStatusHelper extends
        com.google.protobuf.nano.MessageNano {

      private static volatile GetStateDeliveryStatusHelper[] _emptyArray;
      public static GetStateDeliveryStatusHelper[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new GetStateDeliveryStatusHelper[0];
            }
          }
        }
        return _emptyArray;
      }

      public int itemState;

      public GetStateDeliveryStatusHelper() {
        clear();
      }

      public GetStateDeliveryStatusHelper clear() {
        itemState = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Unconditional write: the body is always tag 0x08 plus the state varint.
        output.writeInt32(1, this.itemState);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.itemState);
        return size;
      }

      @Override
      public GetStateDeliveryStatusHelper mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.itemState = input.readInt32();
              break;
            }
          }
        }
      }

      public static GetStateDeliveryStatusHelper parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new GetStateDeliveryStatusHelper(), data);
      }

      public static GetStateDeliveryStatusHelper parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new GetStateDeliveryStatusHelper().mergeFrom(input);
      }
    }
  }

  /**
   * Standalone range description with time bounds, an item-type filter, conversation and account
   * strings, and paging. It has no session field and no includeDeleted flag, so its field numbers
   * differ from FetchRangeRevision's: itemTypes is field 3 here but field 4 there, and the two
   * layouts are not interchangeable on the wire.
   */
  static final class RemoteSyncFetchRange extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncFetchRange[] _emptyArray;
    public static RemoteSyncFetchRange[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncFetchRange[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Time bounds, fields 1 and 2; 0 is never written, so a zero bound and a missing bound decode
     * the same.
     */
    public long timeRangeOldest;

    public long timeRangeNewest;

    /**
     * Item types, field 3, filtered on decode to -1 through 4.
     */
    public int[] itemTypes;

    public String conversationID;

    public String account;

    public int count;

    public int offset;

    public boolean ascending;

    public RemoteSyncFetchRange() {
      clear();
    }

    public RemoteSyncFetchRange clear() {
      timeRangeOldest = 0L;
      timeRangeNewest = 0L;
      itemTypes = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
      conversationID = "";
      account = "";
      count = 0;
      offset = 0;
      ascending = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.timeRangeOldest != 0L) {
        output.writeInt64(1, this.timeRangeOldest);
      }
      if (this.timeRangeNewest != 0L) {
        output.writeInt64(2, this.timeRangeNewest);
      }
      // Written unpacked as tag 0x18 plus a varint per element.
      if (this.itemTypes != null && this.itemTypes.length > 0) {
        for (int i = 0; i < this.itemTypes.length; i++) {
          output.writeInt32(3, this.itemTypes[i]);
        }
      }
      if (!this.conversationID.equals("")) {
        output.writeString(4, this.conversationID);
      }
      if (!this.account.equals("")) {
        output.writeString(5, this.account);
      }
      if (this.count != 0) {
        output.writeInt32(6, this.count);
      }
      if (this.offset != 0) {
        output.writeInt32(7, this.offset);
      }
      if (this.ascending != false) {
        output.writeBool(8, this.ascending);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.timeRangeOldest != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(1, this.timeRangeOldest);
      }
      if (this.timeRangeNewest != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(2, this.timeRangeNewest);
      }
      // One tag byte per element plus each varint; a value of -1 costs 10 data bytes.
      if (this.itemTypes != null && this.itemTypes.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.itemTypes.length; i++) {
          dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32SizeNoTag(this.itemTypes[i]);
        }
        size += dataSize;
        size += 1 * this.itemTypes.length;
      }
      if (!this.conversationID.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(4, this.conversationID);
      }
      if (!this.account.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(5, this.account);
      }
      if (this.count != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(6, this.count);
      }
      if (this.offset != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(7, this.offset);
      }
      if (this.ascending != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(8, this.ascending);
      }
      return size;
    }

    @Override
    public RemoteSyncFetchRange mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.timeRangeOldest = input.readInt64();
            break;
          }
          case 16: {
            this.timeRangeNewest = input.readInt64();
            break;
          }
          // Unpacked item types for field 3 use tag 24 and packed ones tag 26, not the 32 and 34
          // of the command classes, because the field number differs.
          case 24: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 24);
            int[] validValues = new int[arrayLength];
            int validCount = 0;
            for (int i = 0; i < arrayLength; i++) {
              if (i != 0) {
                input.readTag();
              }
              int value = input.readInt32();
              switch (value) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                  validValues[validCount++] = value;
              }
            }
            // Nothing accepted means no change to itemTypes; otherwise old values come first, then
            // new ones in wire order.
            if (validCount != 0) {
              int i = this.itemTypes == null ? 0 : this.itemTypes.length;
              if (i == 0 && validCount == validValues.length) {
                this.itemTypes = validValues;
              } else {
                int[] newArray = new int[i + validCount];
                if (i != 0) {
                  System.arraycopy(this.itemTypes, 0, newArray, 0, i);
                }
                System.arraycopy(validValues, 0, newArray, i, validCount);
                this.itemTypes = newArray;
              }
            }
            break;
          }
          // Example: a packed block 00 05 04 counts 2 accepted values, since 5 is outside -1
          // through 4, rewinds, and appends 0 and 4.
          case 26: {
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            int arrayLength = 0;
            int startPos = input.getPosition();
            while (input.getBytesUntilLimit() > 0) {
              int value = input.readInt32();
              switch (value) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                  arrayLength++;
                  break;
              }
            }
            if (arrayLength != 0) {
              input.rewindToPosition(startPos);
              int i = this.itemTypes == null ? 0 : this.itemTypes.length;
              int[] newArray = new int[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.itemTypes, 0, newArray, 0, i);
              }
              while (input.getBytesUntilLimit() > 0) {
                int value = input.readInt32();
                switch (value) {
                  case -1:
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    newArray[i++] = value;
                    break;
                }
              }
              this.itemTypes = newArray;
            }
            input.popLimit(limit);
            break;
          }
          // conversationID is field 4 here (tag 34) and account field 5 (tag 42).
          case 34: {
            this.conversationID = input.readString();
            break;
          }
          case 42: {
            this.account = input.readString();
            break;
          }
          case 48: {
            this.count = input.readInt32();
            break;
          }
          case 56: {
            this.offset = input.readInt32();
            break;
          }
          case 64: {
            this.ascending = input.readBool();
            break;
          }
        }
      }
    }

    public static RemoteSyncFetchRange parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncFetchRange(), data);
    }

    public static RemoteSyncFetchRange parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncFetchRange().mergeFrom(input);
    }
  }

  /**
   * One synced item: identifiers serverID, clientID and uniqueID, an account, read and deleted
   * flags, a raw state, a client timestamp, from and to strings, conversationID, content with its
   * contentType, and the two enumerations source and itemType. It is the payload of SyncItem,
   * SyncItems, NotificationUpdateEvent, FetchRangeCompleteEvent and the thread summaries in
   * RemoteSyncConversationThreadItem.
   */
  static final class RemoteSyncItem extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncItem[] _emptyArray;
    public static RemoteSyncItem[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncItem[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Item-type values; mergeFrom accepts exactly these six for itemType and ignores any other
     * number, keeping the previous value.
     */
    public static final int CHATINFO = 1;
    public static final int COPY = 2;
    public static final int CALLHISTORY = 3;
    public static final int CONTACT = 4;
    public static final int UNKNOWN = 0;
    public static final int ITEMTYPE_NULL = -1;

    /**
     * Source values; mergeFrom accepts -1, 0, 1 and 2 for source, which are exactly these four
     * constants, and ignores others.
     */
    public static final int IM = 0;
    public static final int ORIGINAL = 1;
    public static final int SMS = 2;
    public static final int SOURCE_NULL = -1;

    /**
     * Delivery-status values, used by SetStateDeliveryBitsHelper's decode check rather than by any
     * field of this class.
     */
    public static final int DeliveryStatusUnknown = 0;
    public static final int DeliveryStatusError = 1;
    public static final int DeliveryStatusQueued = 2;
    public static final int DeliveryStatusDelivered = 3;
    public static final int DeliveryStatusReceived = 4;

    /**
     * Server identifier, field 1, omitted when 0.
     */
    public long serverID;

    public String clientID;

    public String account;

    /**
     * itemRead is field 5 (tag 40), so the varint tag after the account string is 40, not 32.
     */
    public boolean itemRead;

    /**
     * Raw state integer, field 6, stored without any range check.
     */
    public int state;

    /**
     * Client timestamp, field 7, signed 64-bit and omitted when 0.
     */
    public long clientTimestamp;

    public String from;

    public String to;

    public String conversationID;

    public String contentType;

    public String content;

    public String uniqueID;

    /**
     * source and itemType default to -1, not 0, and -1 is what writeTo treats as absent. A value
     * of 0 (IM or UNKNOWN) is therefore written explicitly, while -1 never goes on the wire, and a
     * decoded message without the field reads back as -1.
     */
    public int source;

    public int itemType;

    public boolean itemDeleted;

    public RemoteSyncItem() {
      clear();
    }

    public RemoteSyncItem clear() {
      serverID = 0L;
      clientID = "";
      account = "";
      itemRead = false;
      state = 0;
      clientTimestamp = 0L;
      from = "";
      to = "";
      conversationID = "";
      contentType = "";
      content = "";
      uniqueID = "";
      // These two defaults make a cleared item report SOURCE_NULL and ITEMTYPE_NULL.
      source = -1;
      itemType = -1;
      itemDeleted = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.serverID != 0L) {
        output.writeInt64(1, this.serverID);
      }
      // Every string field is written only when non-empty and must be non-null, because each test
      // calls equals on it.
      if (!this.clientID.equals("")) {
        output.writeString(2, this.clientID);
      }
      if (!this.account.equals("")) {
        output.writeString(3, this.account);
      }
      // A true itemRead writes 0x28 0x01; false writes nothing.
      if (this.itemRead != false) {
        output.writeBool(5, this.itemRead);
      }
      if (this.state != 0) {
        output.writeInt32(6, this.state);
      }
      if (this.clientTimestamp != 0L) {
        output.writeInt64(7, this.clientTimestamp);
      }
      if (!this.from.equals("")) {
        output.writeString(8, this.from);
      }
      if (!this.to.equals("")) {
        output.writeString(9, this.to);
      }
      if (!this.conversationID.equals("")) {
        output.writeString(10, this.conversationID);
      }
      if (!this.contentType.equals("")) {
        output.writeString(11, this.contentType);
      }
      if (!this.content.equals("")) {
        output.writeString(12, this.content);
      }
      if (!this.uniqueID.equals("")) {
        output.writeString(13, this.uniqueID);
      }
      // Compared with -1 rather than 0, matching the clear defaults; for example source SMS (2)
      // writes 0x70 0x02 and source IM (0) writes 0x70 0x00.
      if (this.source != -1) {
        output.writeInt32(14, this.source);
      }
      // itemType CONTACT (4) writes 0x78 0x04; ITEMTYPE_NULL writes nothing.
      if (this.itemType != -1) {
        output.writeInt32(15, this.itemType);
      }
      // Field 16 needs the two-byte tag 0x80 0x01, so a true itemDeleted adds three bytes.
      if (this.itemDeleted != false) {
        output.writeBool(16, this.itemDeleted);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.serverID != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(1, this.serverID);
      }
      if (!this.clientID.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.clientID);
      }
      if (!this.account.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, this.account);
      }
      if (this.itemRead != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(5, this.itemRead);
      }
      if (this.state != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(6, this.state);
      }
      if (this.clientTimestamp != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(7, this.clientTimestamp);
      }
      if (!this.from.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(8, this.from);
      }
      if (!this.to.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(9, this.to);
      }
      if (!this.conversationID.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(10, this.conversationID);
      }
      if (!this.contentType.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(11, this.contentType);
      }
      if (!this.content.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(12, this.content);
      }
      if (!this.uniqueID.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(13, this.uniqueID);
      }
      // Size tests mirror writeTo's -1 checks; if the defaults in clear change, writeTo and this
      // method must change with them.
      if (this.source != -1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(14, this.source);
      }
      if (this.itemType != -1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(15, this.itemType);
      }
      if (this.itemDeleted != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(16, this.itemDeleted);
      }
      return size;
    }

    @Override
    public RemoteSyncItem mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.serverID = input.readInt64();
            break;
          }
          case 18: {
            this.clientID = input.readString();
            break;
          }
          case 26: {
            this.account = input.readString();
            break;
          }
          // Tag 40 is field 5 as a varint.
          case 40: {
            this.itemRead = input.readBool();
            break;
          }
          case 48: {
            this.state = input.readInt32();
            break;
          }
          case 56: {
            this.clientTimestamp = input.readInt64();
            break;
          }
          case 66: {
            this.from = input.readString();
            break;
          }
          case 74: {
            this.to = input.readString();
            break;
          }
          case 82: {
            this.conversationID = input.readString();
            break;
          }
          case 90: {
            this.contentType = input.readString();
            break;
          }
          case 98: {
            this.content = input.readString();
            break;
          }
          case 106: {
            this.uniqueID = input.readString();
            break;
          }
          // Source is read then checked; a value such as 5 is consumed but leaves source
          // unchanged.
          case 112: {
            int value = input.readInt32();
            switch (value) {
              case -1:
              case 0:
              case 1:
              case 2:
                this.source = value;
                break;
            }
            break;
          }
          // Same read-then-check for itemType using the named constants, which as compile-time
          // constants can serve as case labels.
          case 120: {
            int value = input.readInt32();
            switch (value) {
              case ITEMTYPE_NULL:
              case UNKNOWN:
              case CHATINFO:
              case COPY:
              case CALLHISTORY:
              case CONTACT:
                this.itemType = value;
                break;
            }
            break;
          }
          // Tag 128 is field 16 as a varint, the only two-byte tag in this message.
          case 128: {
            this.itemDeleted = input.readBool();
            break;
          }
        }
      }
    }

    /**
     * Decodes a bare item body from a byte array; source and itemType stay at -1 unless the bytes
     * carry accepted values.
     */
    public static RemoteSyncItem parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncItem(), data);
    }

    public static RemoteSyncItem parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncItem().mergeFrom(input);
    }
  }

  /**
   * Summary of one conversation thread as returned in FetchConversationsCompleteEvent: the latest
   * chat-info item, the latest message item, unread and total counts, and the booleans
   * hasLatestMessage and hasLatestChatInfo.
   */
  static final class RemoteSyncConversationThreadItem extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncConversationThreadItem[] _emptyArray;
    public static RemoteSyncConversationThreadItem[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncConversationThreadItem[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Two RemoteSyncItem payloads in fields 1 and 2; each is null until its tag is seen.
     */
    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem latestChatInfo;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem latestMessage;

    /**
     * Counts default to -1 and -1 is what writeTo skips, so a genuine count of 0 is sent, while an
     * absent count decodes back as -1.
     */
    public int unreadMessages;

    public int totalMessages;

    /**
     * These flags are separate fields, written only when true, and are not derived from whether
     * latestMessage or latestChatInfo is null.
     */
    public boolean hasLatestMessage;

    public boolean hasLatestChatInfo;

    public RemoteSyncConversationThreadItem() {
      clear();
    }

    public RemoteSyncConversationThreadItem clear() {
      latestChatInfo = null;
      latestMessage = null;
      // Both counts reset to -1, the value writeTo treats as absent.
      unreadMessages = -1;
      totalMessages = -1;
      hasLatestMessage = false;
      hasLatestChatInfo = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.latestChatInfo != null) {
        output.writeMessage(1, this.latestChatInfo);
      }
      if (this.latestMessage != null) {
        output.writeMessage(2, this.latestMessage);
      }
      // Example: unreadMessages 0 writes 0x18 0x00, while unreadMessages -1 writes nothing.
      if (this.unreadMessages != -1) {
        output.writeInt32(3, this.unreadMessages);
      }
      if (this.totalMessages != -1) {
        output.writeInt32(4, this.totalMessages);
      }
      if (this.hasLatestMessage != false) {
        output.writeBool(5, this.hasLatestMessage);
      }
      if (this.hasLatestChatInfo != false) {
        output.writeBool(6, this.hasLatestChatInfo);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.latestChatInfo != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, this.latestChatInfo);
      }
      if (this.latestMessage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, this.latestMessage);
      }
      // Same -1 test as writeTo; a count of 0 costs two bytes.
      if (this.unreadMessages != -1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.unreadMessages);
      }
      if (this.totalMessages != -1) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, this.totalMessages);
      }
      if (this.hasLatestMessage != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(5, this.hasLatestMessage);
      }
      if (this.hasLatestChatInfo != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(6, this.hasLatestChatInfo);
      }
      return size;
    }

    @Override
    public RemoteSyncConversationThreadItem mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 length-delimited; because the first field here is a message, the
          // first tag is 10 rather than 8.
          case 10: {
            if (this.latestChatInfo == null) {
              this.latestChatInfo = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
            }
            input.readMessage(this.latestChatInfo);
            break;
          }
          case 18: {
            if (this.latestMessage == null) {
              this.latestMessage = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
            }
            input.readMessage(this.latestMessage);
            break;
          }
          // Any int32 is accepted, including negatives other than -1.
          case 24: {
            this.unreadMessages = input.readInt32();
            break;
          }
          case 32: {
            this.totalMessages = input.readInt32();
            break;
          }
          case 40: {
            this.hasLatestMessage = input.readBool();
            break;
          }
          case 48: {
            this.hasLatestChatInfo = input.readBool();
            break;
          }
        }
      }
    }

    public static RemoteSyncConversationThreadItem parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncConversationThreadItem(), data);
    }

    public static RemoteSyncConversationThreadItem parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncConversationThreadItem().mergeFrom(input);
    }
  }

  /**
   * Carries no fields and holds only three constant groups: result codes 0 to 14, certificate
   * verification modes 0 to 3, and connection states 0 to 3. An instance adds no bytes of its own
   * when encoded, and decoding skips every field.
   */
  static final class RemoteSyncTypes extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncTypes[] _emptyArray;
    public static RemoteSyncTypes[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncTypes[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Result codes 0 to 14; no field in this file stores them directly.
     */
    public static final int OK = 0;
    public static final int UNKNOWN_COMMAND = 1;
    public static final int UNAUTHENTICATED = 2;
    public static final int NOT_CONNECTED = 3;
    public static final int NOT_FOUND = 4;
    public static final int PROTOCOL_MISMATCH = 5;
    public static final int CLIENT_CONFIGURATION_ERROR = 6;
    public static final int CLIENT_IO_ERROR = 7;
    public static final int CLIENT_PARSE_ERROR = 8;
    public static final int CLIENT_UNEXPECTED_ERROR = 9;
    public static final int SERVER_UNIMPLEMENTED = 10;
    public static final int SERVER_UNEXPECTED_ERROR = 11;
    public static final int SERVER_DATABASE_PERSIST_ERROR = 12;
    public static final int INVALID_REQUEST = 13;
    public static final int ACCOUNT_NOT_CONFIGURED = 14;

    /**
     * Certificate verification modes 0 to 3.
     */
    public static final int CERTVERIFICATIONMODE_NONE = 0;
    public static final int CERTVERIFICATIONMODE_PEER = 1;
    public static final int CERTVERIFICATIONMODE_FAIL_IF_NO_PEER_CERT = 2;
    public static final int CERTVERIFICATIONMODE_CLIENT_ONCE = 3;

    /**
     * Connection-state values; ConnectionStateEvent accepts exactly these four when decoding
     * previousState and currentState.
     */
    public static final int CONNECTIONSTATE_DISCONNECTED = 0;
    public static final int CONNECTIONSTATE_CONNECTING = 1;
    public static final int CONNECTIONSTATE_CONNECTED = 2;
    public static final int CONNECTIONSTATE_FAILED = 3;

    public RemoteSyncTypes() {
      clear();
    }

    public RemoteSyncTypes clear() {
      cachedSize = -1;
      return this;
    }

    /**
     * Every tag is skipped, so decoding only checks that the bytes are well formed.
     */
    @Override
    public RemoteSyncTypes mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

    public static RemoteSyncTypes parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncTypes(), data);
    }

    public static RemoteSyncTypes parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncTypes().mergeFrom(input);
    }
  }

  /**
   * Settings passed in ConfigureSettings: a nested WebSocketSettings message from
   * Websocketsettings, a password string and a list of account strings. All three are optional on
   * the wire; accounts are appended on decode while password keeps the last value read.
   */
  static final class RemoteSyncSettings extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncSettings[] _emptyArray;
    public static RemoteSyncSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncSettings[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Nested socket settings, field 1; null until decoded, merged into on repeat.
     */
    public com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings wsSettings;

    /**
     * Sent as a plain length-prefixed string when non-empty; it must be non-null because writeTo
     * and computeSerializedSize call equals on it.
     */
    public String password;

    /**
     * Account list, field 3, starting as the shared empty string array.
     */
    public String[] accounts;

    public RemoteSyncSettings() {
      clear();
    }

    public RemoteSyncSettings clear() {
      wsSettings = null;
      password = "";
      accounts = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.wsSettings != null) {
        output.writeMessage(1, this.wsSettings);
      }
      if (!this.password.equals("")) {
        output.writeString(2, this.password);
      }
      // Accounts here are field 3 (tag 26), not field 2 as in SetAccounts, so the two lists are
      // not interchangeable byte for byte.
      if (this.accounts != null && this.accounts.length > 0) {
        for (int i = 0; i < this.accounts.length; i++) {
          String element = this.accounts[i];
          if (element != null) {
            output.writeString(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.wsSettings != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, this.wsSettings);
      }
      if (!this.password.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.password);
      }
      // Only non-null accounts are counted, matching writeTo's skip.
      if (this.accounts != null && this.accounts.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.accounts.length; i++) {
          String element = this.accounts[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        // One tag byte per non-null account, counted by dataCount so null entries add nothing.
        size += 1 * dataCount;
      }
      return size;
    }

    @Override
    public RemoteSyncSettings mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; the nested settings are allocated on first sight and merged into
          // afterwards.
          case 10: {
            if (this.wsSettings == null) {
              this.wsSettings = new com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings();
            }
            input.readMessage(this.wsSettings);
            break;
          }
          case 18: {
            this.password = input.readString();
            break;
          }
          // Adjacent field-3 strings are counted ahead, appended after existing accounts, and read
          // with a tag between each pair but none after the last.
          case 26: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 26);
            int i = this.accounts == null ? 0 : this.accounts.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.accounts, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            this.accounts = newArray;
            break;
          }
        }
      }
    }

    public static RemoteSyncSettings parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncSettings(), data);
    }

    public static RemoteSyncSettings parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncSettings().mergeFrom(input);
    }
  }

  /**
   * Item record used in SyncItemsCompleteEvent and UpdateItemCompleteEvent: serverID and clientID,
   * preexists, clientCreatedTime, and read, state and deleted values. clear lists the fields in a
   * different order from their field numbers, but writeTo and computeSerializedSize follow field
   * numbers: clientCreatedTime 3, itemRead 4, itemState 5, preexists 6, itemDeleted 7.
   */
  static final class RemoteSyncItemUpdate extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncItemUpdate[] _emptyArray;
    public static RemoteSyncItemUpdate[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncItemUpdate[0];
          }
        }
      }
      return _emptyArray;
    }

    public long serverID;

    public String clientID;

    /**
     * preexists is declared third but is field 6 on the wire (tag 48).
     */
    public boolean preexists;

    /**
     * clientCreatedTime is field 3, signed 64-bit and omitted when 0.
     */
    public long clientCreatedTime;

    public boolean itemRead;

    public int itemState;

    public boolean itemDeleted;

    public RemoteSyncItemUpdate() {
      clear();
    }

    /**
     * Reset order does not matter; every field returns to its zero value.
     */
    public RemoteSyncItemUpdate clear() {
      serverID = 0L;
      clientID = "";
      itemRead = false;
      itemDeleted = false;
      itemState = 0;
      preexists = false;
      clientCreatedTime = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.serverID != 0L) {
        output.writeInt64(1, this.serverID);
      }
      if (!this.clientID.equals("")) {
        output.writeString(2, this.clientID);
      }
      // Zero values of every field are skipped, so a default instance encodes to zero bytes.
      if (this.clientCreatedTime != 0L) {
        output.writeInt64(3, this.clientCreatedTime);
      }
      if (this.itemRead != false) {
        output.writeBool(4, this.itemRead);
      }
      if (this.itemState != 0) {
        output.writeInt32(5, this.itemState);
      }
      if (this.preexists != false) {
        output.writeBool(6, this.preexists);
      }
      if (this.itemDeleted != false) {
        output.writeBool(7, this.itemDeleted);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.serverID != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(1, this.serverID);
      }
      if (!this.clientID.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.clientID);
      }
      if (this.clientCreatedTime != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt64Size(3, this.clientCreatedTime);
      }
      if (this.itemRead != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(4, this.itemRead);
      }
      if (this.itemState != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(5, this.itemState);
      }
      // Same true-only test as writeTo for preexists.
      if (this.preexists != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(6, this.preexists);
      }
      if (this.itemDeleted != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(7, this.itemDeleted);
      }
      return size;
    }

    @Override
    public RemoteSyncItemUpdate mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.serverID = input.readInt64();
            break;
          }
          case 18: {
            this.clientID = input.readString();
            break;
          }
          case 24: {
            this.clientCreatedTime = input.readInt64();
            break;
          }
          case 32: {
            this.itemRead = input.readBool();
            break;
          }
          case 40: {
            this.itemState = input.readInt32();
            break;
          }
          // Tag 48 is field 6, the preexists flag.
          case 48: {
            this.preexists = input.readBool();
            break;
          }
          case 56: {
            this.itemDeleted = input.readBool();
            break;
          }
        }
      }
    }

    public static RemoteSyncItemUpdate parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncItemUpdate(), data);
    }

    public static RemoteSyncItemUpdate parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncItemUpdate().mergeFrom(input);
    }
  }

  /**
   * Event envelope: phoneHandle and sessionHandle are always written, even when 0, and each
   * non-null nested event in fields 5 to 13, 15 and 16 is written after them. As with the request
   * envelope, several events may be present in one message, and decoding fills each one found.
   */
  static final class RemoteSyncEvents extends
      com.google.protobuf.nano.MessageNano {

    private static volatile RemoteSyncEvents[] _emptyArray;
    public static RemoteSyncEvents[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RemoteSyncEvents[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * phoneHandle is field 1 and sessionHandle field 2; both are emitted even at 0, so an empty
     * envelope still encodes to four bytes, 0x08 0x00 0x10 0x00.
     */
    public int phoneHandle;

    /**
     * Session handle, field 2, overwritten on repeat.
     */
    public int sessionHandle;

    /**
     * Event payloads; null means absent, and clear resets all of them.
     */
    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent setAccounts;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent notificationUpdate;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent syncItemsComplete;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent updateItemComplete;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent fetchRangeComplete;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent fetchConversationsComplete;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent onError;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent conversationUpdated;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent messageCount;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent connectionState;

    public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent timestampDelta;

    public RemoteSyncEvents() {
      clear();
    }

    public RemoteSyncEvents clear() {
      phoneHandle = 0;
      sessionHandle = 0;
      setAccounts = null;
      notificationUpdate = null;
      syncItemsComplete = null;
      updateItemComplete = null;
      fetchRangeComplete = null;
      fetchConversationsComplete = null;
      onError = null;
      conversationUpdated = null;
      messageCount = null;
      connectionState = null;
      timestampDelta = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Both handles are written unconditionally, before any event.
      output.writeInt32(1, this.phoneHandle);
      output.writeInt32(2, this.sessionHandle);
      if (this.setAccounts != null) {
        output.writeMessage(5, this.setAccounts);
      }
      if (this.notificationUpdate != null) {
        output.writeMessage(6, this.notificationUpdate);
      }
      if (this.syncItemsComplete != null) {
        output.writeMessage(7, this.syncItemsComplete);
      }
      if (this.updateItemComplete != null) {
        output.writeMessage(8, this.updateItemComplete);
      }
      if (this.fetchRangeComplete != null) {
        output.writeMessage(9, this.fetchRangeComplete);
      }
      if (this.fetchConversationsComplete != null) {
        output.writeMessage(10, this.fetchConversationsComplete);
      }
      if (this.onError != null) {
        output.writeMessage(11, this.onError);
      }
      if (this.conversationUpdated != null) {
        output.writeMessage(12, this.conversationUpdated);
      }
      if (this.messageCount != null) {
        output.writeMessage(13, this.messageCount);
      }
      // connectionState is field 15 and timestampDelta field 16; their tags are 122, one byte, and
      // 130, two bytes.
      if (this.connectionState != null) {
        output.writeMessage(15, this.connectionState);
      }
      if (this.timestampDelta != null) {
        output.writeMessage(16, this.timestampDelta);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Both handles are counted unconditionally, matching writeTo.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.phoneHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, this.sessionHandle);
      if (this.setAccounts != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(5, this.setAccounts);
      }
      if (this.notificationUpdate != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(6, this.notificationUpdate);
      }
      if (this.syncItemsComplete != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(7, this.syncItemsComplete);
      }
      if (this.updateItemComplete != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(8, this.updateItemComplete);
      }
      if (this.fetchRangeComplete != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(9, this.fetchRangeComplete);
      }
      if (this.fetchConversationsComplete != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(10, this.fetchConversationsComplete);
      }
      if (this.onError != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(11, this.onError);
      }
      if (this.conversationUpdated != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(12, this.conversationUpdated);
      }
      if (this.messageCount != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(13, this.messageCount);
      }
      if (this.connectionState != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(15, this.connectionState);
      }
      if (this.timestampDelta != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(16, this.timestampDelta);
      }
      return size;
    }

    @Override
    public RemoteSyncEvents mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.phoneHandle = input.readInt32();
            break;
          }
          case 16: {
            this.sessionHandle = input.readInt32();
            break;
          }
          // Each event is created on first sight and merged into on later occurrences of the same
          // field, the same pattern as the request envelope.
          case 42: {
            if (this.setAccounts == null) {
              this.setAccounts = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent();
            }
            input.readMessage(this.setAccounts);
            break;
          }
          case 50: {
            if (this.notificationUpdate == null) {
              this.notificationUpdate = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent();
            }
            input.readMessage(this.notificationUpdate);
            break;
          }
          case 58: {
            if (this.syncItemsComplete == null) {
              this.syncItemsComplete = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent();
            }
            input.readMessage(this.syncItemsComplete);
            break;
          }
          case 66: {
            if (this.updateItemComplete == null) {
              this.updateItemComplete = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent();
            }
            input.readMessage(this.updateItemComplete);
            break;
          }
          case 74: {
            if (this.fetchRangeComplete == null) {
              this.fetchRangeComplete = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent();
            }
            input.readMessage(this.fetchRangeComplete);
            break;
          }
          case 82: {
            if (this.fetchConversationsComplete == null) {
              this.fetchConversationsComplete = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent();
            }
            input.readMessage(this.fetchConversationsComplete);
            break;
          }
          case 90: {
            if (this.onError == null) {
              this.onError = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent();
            }
            input.readMessage(this.onError);
            break;
          }
          case 98: {
            if (this.conversationUpdated == null) {
              this.conversationUpdated = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent();
            }
            input.readMessage(this.conversationUpdated);
            break;
          }
          case 106: {
            if (this.messageCount == null) {
              this.messageCount = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent();
            }
            input.readMessage(this.messageCount);
            break;
          }
          // Tag 122 is field 15, length-delimited.
          case 122: {
            if (this.connectionState == null) {
              this.connectionState = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent();
            }
            input.readMessage(this.connectionState);
            break;
          }
          // Tag 130 is field 16 and the only two-byte tag in this envelope.
          case 130: {
            if (this.timestampDelta == null) {
              this.timestampDelta = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent();
            }
            input.readMessage(this.timestampDelta);
            break;
          }
        }
      }
    }

    public static RemoteSyncEvents parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RemoteSyncEvents(), data);
    }

    public static RemoteSyncEvents parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RemoteSyncEvents().mergeFrom(input);
    }

    /**
     * Event holding only a 64-bit requestID, field 1, omitted when 0.
     */
    public static final class SetAccountsEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile SetAccountsEvent[] _emptyArray;
      public static SetAccountsEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SetAccountsEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * requestID is an int64 written as a plain varint, so any negative value costs ten bytes
       * plus the tag.
       */
      public long requestID;

      public SetAccountsEvent() {
        clear();
      }

      public SetAccountsEvent clear() {
        requestID = 0L;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        return size;
      }

      @Override
      public SetAccountsEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
          }
        }
      }

      public static SetAccountsEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new SetAccountsEvent(), data);
      }

      public static SetAccountsEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SetAccountsEvent().mergeFrom(input);
      }
    }

    /**
     * Event carrying a revision number and a list of RemoteSyncItem messages. Here items are field
     * 1 and revision field 2, and writeTo follows field order, so items come before the revision
     * on the wire.
     */
    public static final class NotificationUpdateEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile NotificationUpdateEvent[] _emptyArray;
      public static NotificationUpdateEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new NotificationUpdateEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Revision, field 2, omitted when 0.
       */
      public long revision;

      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] items;

      public NotificationUpdateEvent() {
        clear();
      }

      public NotificationUpdateEvent clear() {
        revision = 0L;
        items = com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Each non-null item is written as its own block under tag 0x0A; null slots are skipped.
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem element = this.items[i];
            if (element != null) {
              output.writeMessage(1, element);
            }
          }
        }
        // Written after all items to keep ascending field order.
        if (this.revision != 0L) {
          output.writeInt64(2, this.revision);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem element = this.items[i];
            if (element != null) {
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(1, element);
            }
          }
        }
        if (this.revision != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(2, this.revision);
        }
        return size;
      }

      @Override
      public NotificationUpdateEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Adjacent item blocks are decoded into new RemoteSyncItem objects appended after
            // existing ones; a separate block later in the stream starts another append pass.
            case 10: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 10);
              int i = this.items == null ? 0 : this.items.length;
              com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] newArray =
                  new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.items, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
              input.readMessage(newArray[i]);
              this.items = newArray;
              break;
            }
            case 16: {
              this.revision = input.readInt64();
              break;
            }
          }
        }
      }

      public static NotificationUpdateEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new NotificationUpdateEvent(), data);
      }

      public static NotificationUpdateEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new NotificationUpdateEvent().mergeFrom(input);
      }
    }

    /**
     * Event holding a requestID, a revision and a list of RemoteSyncItemUpdate records under field
     * 2.
     */
    public static final class SyncItemsCompleteEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile SyncItemsCompleteEvent[] _emptyArray;
      public static SyncItemsCompleteEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new SyncItemsCompleteEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      public long revision;

      /**
       * Update records, field 2; decode appends each block as a new element.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate[] items;

      public SyncItemsCompleteEvent() {
        clear();
      }

      public SyncItemsCompleteEvent clear() {
        requestID = 0L;
        revision = 0L;
        // Uses RemoteSyncItemUpdate's shared empty array as its default, so clearing allocates
        // nothing.
        items = com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate element = this.items[i];
            if (element != null) {
              output.writeMessage(2, element);
            }
          }
        }
        if (this.revision != 0L) {
          output.writeInt64(3, this.revision);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        // Per-element sizes include tag and length prefix; for example three updates with 12-byte
        // bodies cost 3 × (1 + 1 + 12) = 42 bytes.
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate element = this.items[i];
            if (element != null) {
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(2, element);
            }
          }
        }
        if (this.revision != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(3, this.revision);
        }
        return size;
      }

      @Override
      public SyncItemsCompleteEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            // Tag 18 is field 2, the update list.
            case 18: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 18);
              int i = this.items == null ? 0 : this.items.length;
              com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate[] newArray =
                  new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.items, 0, newArray, 0, i);
              }
              // Each update is read into a fresh object; the readTag between elements consumes the
              // next tag 18 known to follow.
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate();
              input.readMessage(newArray[i]);
              this.items = newArray;
              break;
            }
            case 24: {
              this.revision = input.readInt64();
              break;
            }
          }
        }
      }

      public static SyncItemsCompleteEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new SyncItemsCompleteEvent(), data);
      }

      public static SyncItemsCompleteEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new SyncItemsCompleteEvent().mergeFrom(input);
      }
    }

    /**
     * Event holding a requestID, a single RemoteSyncItemUpdate named delta in field 2, and a
     * revision in field 3.
     */
    public static final class UpdateItemCompleteEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile UpdateItemCompleteEvent[] _emptyArray;
      public static UpdateItemCompleteEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new UpdateItemCompleteEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      public long revision;

      /**
       * Single update record; null until field 2 is decoded.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate delta;

      public UpdateItemCompleteEvent() {
        clear();
      }

      public UpdateItemCompleteEvent clear() {
        requestID = 0L;
        revision = 0L;
        delta = null;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        if (this.delta != null) {
          output.writeMessage(2, this.delta);
        }
        if (this.revision != 0L) {
          output.writeInt64(3, this.revision);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        if (this.delta != null) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, this.delta);
        }
        if (this.revision != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(3, this.revision);
        }
        return size;
      }

      @Override
      public UpdateItemCompleteEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            case 18: {
              // Repeated delta blocks merge into one object, so its scalar fields take the last
              // value seen.
              if (this.delta == null) {
                this.delta = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate();
              }
              input.readMessage(this.delta);
              break;
            }
            case 24: {
              this.revision = input.readInt64();
              break;
            }
          }
        }
      }

      public static UpdateItemCompleteEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new UpdateItemCompleteEvent(), data);
      }

      public static UpdateItemCompleteEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new UpdateItemCompleteEvent().mergeFrom(input);
      }
    }

    /**
     * Event returning a list of RemoteSyncItem results with requestID, requestOffset and
     * requestCount; an offset or count of 0 is not written.
     */
    public static final class FetchRangeCompleteEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile FetchRangeCompleteEvent[] _emptyArray;
      public static FetchRangeCompleteEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new FetchRangeCompleteEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      /**
       * Result items, field 2, appended on decode.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] items;

      /**
       * Offset and count, fields 3 and 4, omitted when 0.
       */
      public int requestOffset;

      public int requestCount;

      public FetchRangeCompleteEvent() {
        clear();
      }

      public FetchRangeCompleteEvent clear() {
        requestID = 0L;
        items = com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.emptyArray();
        requestOffset = 0;
        requestCount = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem element = this.items[i];
            if (element != null) {
              output.writeMessage(2, element);
            }
          }
        }
        if (this.requestOffset != 0) {
          output.writeInt32(3, this.requestOffset);
        }
        if (this.requestCount != 0) {
          output.writeInt32(4, this.requestCount);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem element = this.items[i];
            if (element != null) {
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(2, element);
            }
          }
        }
        if (this.requestOffset != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(3, this.requestOffset);
        }
        if (this.requestCount != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(4, this.requestCount);
        }
        return size;
      }

      @Override
      public FetchRangeCompleteEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            // Adjacent field-2 blocks become new RemoteSyncItem elements after any existing ones.
            case 18: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 18);
              int i = this.items == null ? 0 : this.items.length;
              com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] newArray =
                  new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.items, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
              input.readMessage(newArray[i]);
              this.items = newArray;
              break;
            }
            case 24: {
              this.requestOffset = input.readInt32();
              break;
            }
            case 32: {
              this.requestCount = input.readInt32();
              break;
            }
          }
        }
      }

      public static FetchRangeCompleteEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new FetchRangeCompleteEvent(), data);
      }

      public static FetchRangeCompleteEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new FetchRangeCompleteEvent().mergeFrom(input);
      }
    }

    /**
     * Same layout as FetchRangeCompleteEvent, with RemoteSyncConversationThreadItem elements in
     * field 2 instead of RemoteSyncItem.
     */
    public static final class FetchConversationsCompleteEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile FetchConversationsCompleteEvent[] _emptyArray;
      public static FetchConversationsCompleteEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new FetchConversationsCompleteEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      /**
       * Thread summaries, field 2; each decoded element starts with counts of -1 until its fields
       * are read.
       */
      public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem[] items;

      public int requestOffset;

      public int requestCount;

      public FetchConversationsCompleteEvent() {
        clear();
      }

      public FetchConversationsCompleteEvent clear() {
        requestID = 0L;
        items = com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem.emptyArray();
        requestOffset = 0;
        requestCount = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem element = this.items[i];
            if (element != null) {
              output.writeMessage(2, element);
            }
          }
        }
        if (this.requestOffset != 0) {
          output.writeInt32(3, this.requestOffset);
        }
        if (this.requestCount != 0) {
          output.writeInt32(4, this.requestCount);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        if (this.items != null && this.items.length > 0) {
          for (int i = 0; i < this.items.length; i++) {
            com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem element = this.items[i];
            if (element != null) {
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(2, element);
            }
          }
        }
        if (this.requestOffset != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(3, this.requestOffset);
        }
        if (this.requestCount != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(4, this.requestCount);
        }
        return size;
      }

      @Override
      public FetchConversationsCompleteEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            // Each thread block is read into a fresh RemoteSyncConversationThreadItem and
            // appended.
            case 18: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 18);
              int i = this.items == null ? 0 : this.items.length;
              com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem[] newArray =
                  new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.items, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem();
              input.readMessage(newArray[i]);
              this.items = newArray;
              break;
            }
            case 24: {
              this.requestOffset = input.readInt32();
              break;
            }
            case 32: {
              this.requestCount = input.readInt32();
              break;
            }
          }
        }
      }

      public static FetchConversationsCompleteEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new FetchConversationsCompleteEvent(), data);
      }

      public static FetchConversationsCompleteEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new FetchConversationsCompleteEvent().mergeFrom(input);
      }
    }

    /**
     * Error event: requestID plus errorCode and errorMessage strings, each omitted when empty.
     */
    public static final class OnErrorEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile OnErrorEvent[] _emptyArray;
      public static OnErrorEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new OnErrorEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      /**
       * errorCode is a string field, so it is not range-checked against the integer result codes
       * in RemoteSyncTypes.
       */
      public String errorCode;

      public String errorMessage;

      public OnErrorEvent() {
        clear();
      }

      public OnErrorEvent clear() {
        requestID = 0L;
        errorCode = "";
        errorMessage = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        // Both strings must be non-null when writing or sizing, since equals is called on them.
        if (!this.errorCode.equals("")) {
          output.writeString(2, this.errorCode);
        }
        if (!this.errorMessage.equals("")) {
          output.writeString(3, this.errorMessage);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        if (!this.errorCode.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(2, this.errorCode);
        }
        if (!this.errorMessage.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(3, this.errorMessage);
        }
        return size;
      }

      @Override
      public OnErrorEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            case 18: {
              this.errorCode = input.readString();
              break;
            }
            case 26: {
              this.errorMessage = input.readString();
              break;
            }
          }
        }
      }

      public static OnErrorEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new OnErrorEvent(), data);
      }

      public static OnErrorEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new OnErrorEvent().mergeFrom(input);
      }
    }

    /**
     * Event carrying requestID, revision, conversationID, highestClientCreatedTime and the
     * setItemsRead and setItemsDeleted flags; conversationID through setItemsDeleted use the same
     * field numbers 3 to 6 as in UpdateConversation.
     */
    public static final class ConversationUpdatedEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile ConversationUpdatedEvent[] _emptyArray;
      public static ConversationUpdatedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConversationUpdatedEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      /**
       * Revision, field 2, omitted when 0.
       */
      public long revision;

      public String conversationID;

      public long highestClientCreatedTime;

      public boolean setItemsRead;

      public boolean setItemsDeleted;

      public ConversationUpdatedEvent() {
        clear();
      }

      public ConversationUpdatedEvent clear() {
        requestID = 0L;
        revision = 0L;
        conversationID = "";
        highestClientCreatedTime = 0L;
        setItemsRead = false;
        setItemsDeleted = false;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        if (this.revision != 0L) {
          output.writeInt64(2, this.revision);
        }
        // Empty conversationID is not sent.
        if (!this.conversationID.equals("")) {
          output.writeString(3, this.conversationID);
        }
        if (this.highestClientCreatedTime != 0L) {
          output.writeInt64(4, this.highestClientCreatedTime);
        }
        if (this.setItemsRead != false) {
          output.writeBool(5, this.setItemsRead);
        }
        if (this.setItemsDeleted != false) {
          output.writeBool(6, this.setItemsDeleted);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        if (this.revision != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(2, this.revision);
        }
        if (!this.conversationID.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(3, this.conversationID);
        }
        if (this.highestClientCreatedTime != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(4, this.highestClientCreatedTime);
        }
        if (this.setItemsRead != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(5, this.setItemsRead);
        }
        if (this.setItemsDeleted != false) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeBoolSize(6, this.setItemsDeleted);
        }
        return size;
      }

      @Override
      public ConversationUpdatedEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            case 16: {
              this.revision = input.readInt64();
              break;
            }
            case 26: {
              this.conversationID = input.readString();
              break;
            }
            case 32: {
              this.highestClientCreatedTime = input.readInt64();
              break;
            }
            case 40: {
              this.setItemsRead = input.readBool();
              break;
            }
            case 48: {
              this.setItemsDeleted = input.readBool();
              break;
            }
          }
        }
      }

      public static ConversationUpdatedEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new ConversationUpdatedEvent(), data);
      }

      public static ConversationUpdatedEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new ConversationUpdatedEvent().mergeFrom(input);
      }
    }

    /**
     * Event with unread and total counts plus requestID; counts of 0 are not written and decode
     * back as 0.
     */
    public static final class MessageCountEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile MessageCountEvent[] _emptyArray;
      public static MessageCountEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new MessageCountEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public long requestID;

      /**
       * Counts in fields 2 and 3, any int32 accepted on decode.
       */
      public int unread;

      public int total;

      public MessageCountEvent() {
        clear();
      }

      public MessageCountEvent clear() {
        requestID = 0L;
        unread = 0;
        total = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (this.requestID != 0L) {
          output.writeInt64(1, this.requestID);
        }
        // Unlike RemoteSyncConversationThreadItem, 0 here is the default, so a zero count is
        // omitted.
        if (this.unread != 0) {
          output.writeInt32(2, this.unread);
        }
        if (this.total != 0) {
          output.writeInt32(3, this.total);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.requestID != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.requestID);
        }
        if (this.unread != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(2, this.unread);
        }
        if (this.total != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(3, this.total);
        }
        return size;
      }

      @Override
      public MessageCountEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.requestID = input.readInt64();
              break;
            }
            case 16: {
              this.unread = input.readInt32();
              break;
            }
            case 24: {
              this.total = input.readInt32();
              break;
            }
          }
        }
      }

      public static MessageCountEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new MessageCountEvent(), data);
      }

      public static MessageCountEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new MessageCountEvent().mergeFrom(input);
      }
    }

    /**
     * Event with previous and current connection states. writeTo omits a 0 state,
     * CONNECTIONSTATE_DISCONNECTED, and mergeFrom keeps a read state only if it is one of the four
     * CONNECTIONSTATE values in RemoteSyncTypes.
     */
    public static final class ConnectionStateEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile ConnectionStateEvent[] _emptyArray;
      public static ConnectionStateEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConnectionStateEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Previous state, field 1; current state is field 2.
       */
      public int previousState;

      public int currentState;

      public ConnectionStateEvent() {
        clear();
      }

      public ConnectionStateEvent clear() {
        previousState = 0;
        currentState = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // A DISCONNECTED state is 0 and is therefore not written, which decodes the same as
        // absent.
        if (this.previousState != 0) {
          output.writeInt32(1, this.previousState);
        }
        if (this.currentState != 0) {
          output.writeInt32(2, this.currentState);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.previousState != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(1, this.previousState);
        }
        if (this.currentState != 0) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt32Size(2, this.currentState);
        }
        return size;
      }

      @Override
      public ConnectionStateEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              // Example: a previousState of 2 is stored; a value of 9 is read and discarded,
              // leaving the field at its earlier value, 0 after clear.
              int value = input.readInt32();
              switch (value) {
                case RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED:
                case RemoteSyncTypes.CONNECTIONSTATE_CONNECTING:
                case RemoteSyncTypes.CONNECTIONSTATE_CONNECTED:
                case RemoteSyncTypes.CONNECTIONSTATE_FAILED:
                  this.previousState = value;
                  break;
              }
              break;
            }
            case 16: {
              // Same read-then-check for the current state.
              int value = input.readInt32();
              switch (value) {
                case RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED:
                case RemoteSyncTypes.CONNECTIONSTATE_CONNECTING:
                case RemoteSyncTypes.CONNECTIONSTATE_CONNECTED:
                case RemoteSyncTypes.CONNECTIONSTATE_FAILED:
                  this.currentState = value;
                  break;
              }
              break;
            }
          }
        }
      }

      public static ConnectionStateEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new ConnectionStateEvent(), data);
      }

      public static ConnectionStateEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new ConnectionStateEvent().mergeFrom(input);
      }
    }

    /**
     * Event carrying one signed 64-bit timestampDelta in field 1, omitted when 0.
     */
    public static final class TimestampDeltaEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile TimestampDeltaEvent[] _emptyArray;
      public static TimestampDeltaEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new TimestampDeltaEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Signed delta; no unit is enforced here.
       */
      public long timestampDelta;

      public TimestampDeltaEvent() {
        clear();
      }

      public TimestampDeltaEvent clear() {
        timestampDelta = 0L;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Negative deltas are accepted but encode as ten varint bytes, since int64 uses plain
        // varints rather than zigzag.
        if (this.timestampDelta != 0L) {
          output.writeInt64(1, this.timestampDelta);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.timestampDelta != 0L) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeInt64Size(1, this.timestampDelta);
        }
        return size;
      }

      @Override
      public TimestampDeltaEvent mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.timestampDelta = input.readInt64();
              break;
            }
          }
        }
      }

      public static TimestampDeltaEvent parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new TimestampDeltaEvent(), data);
      }

      public static TimestampDeltaEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new TimestampDeltaEvent().mergeFrom(input);
      }
    }
  }
}
