/*
 * Defines protobuf nano messages for a file-transfer API, plus the int codes their enum-like
 * fields hold: request commands inside XmppFileTransferApi, event payloads inside
 * XmppFileTransferEvents, and state and reply messages. Each message follows the same cycle:
 * clear() sets defaults and marks the cached size unknown, computeSerializedSize() and writeTo()
 * walk the same fields in field-number order, and mergeFrom() reads tags until 0 or an end-group
 * tag. It dispatches on tag = field number << 3 | wire type. Enclosing messages size their
 * children first and then write them with that size as the length prefix. Decoding discards
 * unknown fields and drops enum-like values outside the listed codes; it merges into sub-messages
 * that are already present and appends to repeated arrays.
 */
package com.rendator.sdk.pb.nano;

public interface Xmppfiletransfer {

  /**
   * Transfer-state codes: 0 for none, then 1000, 1010, 1040, 1050 and 1060. The decoders of
   * XmppFileTransferGetState, NewFileTransferEvent and FileTransferEndedEvent accept exactly these
   * six values for their state field. Any other int read from the wire is dropped, and the field
   * keeps its previous value. Interface fields are implicitly static and final, so these
   * compile-time constants can serve as switch case labels in those decoders.
   */
  public static final int XmppFileTransferState_None = 0;
  public static final int XmppFileTransferState_LocalOriginated = 1000;
  public static final int XmppFileTransferState_RemoteOriginated = 1010;
  public static final int XmppFileTransferState_Connected = 1040;
  public static final int XmppFileTransferState_Early = 1050;
  public static final int XmppFileTransferState_Ended = 1060;

  /**
   * End-reason codes for a whole transfer, 1100 to 1140. clear() sets endReason to Unknown (1100)
   * rather than 0. Because 0 is not in this set, a wire value of 0 is rejected by the decoder's
   * switch and 1100 stays in place.
   */
  public static final int XmppFileTransferEndReason_Unknown = 1100;
  public static final int XmppFileTransferEndReason_UserTerminatedLocally = 1110;
  public static final int XmppFileTransferEndReason_UserTerminatedRemotely = 1120;
  public static final int XmppFileTransferEndReason_ServerError = 1130;
  public static final int XmppFileTransferEndReason_ServerRejected = 1140;

  /**
   * Direction codes. clear() assigns Incoming (1200) to fileTransferType, so a message decoded
   * without its type field reports Incoming rather than 0.
   */
  public static final int XmppFileTransferType_Incoming = 1200;
  public static final int XmppFileTransferType_Outgoing = 1210;

  /**
   * Per-item acceptance codes. XmppFileTransferItemDetail starts at notprocessed (1400), and its
   * decoder keeps only 1400, 1410 or 1420. A wire value such as 1415 is skipped and the prior
   * value stays.
   */
  public static final int XmppFtitem_notprocessed = 1400;
  public static final int XmppFtitem_accepted = 1410;
  public static final int XmppFtitem_rejected = 1420;

  /**
   * Per-item end-reason codes: 1300 to 1360 in steps of ten, plus 1399. FileTransferItemEndedEvent
   * defaults to Complete (1300), so an absent or unlisted endReason decodes as Complete, not as
   * Unknown.
   */
  public static final int XmppFileTransferItemEndReason_Complete = 1300;
  public static final int XmppFileTransferItemEndReason_Interrupted = 1310;
  public static final int XmppFileTransferItemEndReason_Failed = 1320;
  public static final int XmppFileTransferItemEndReason_LocalCancel = 1330;
  public static final int XmppFileTransferItemEndReason_RemoteCancel = 1340;
  public static final int XmppFileTransferItemEndReason_BadFile = 1350;
  public static final int XmppFileTransferItemEndReason_BadConnection = 1360;
  public static final int XmppFileTransferItemEndReason_Unknown = 1399;

  /**
   * Stream-type codes. 1, 2 and 4 are distinct powers of two, and 255 has all eight low bits set,
   * so an OR such as 1 | 2 = 3 stays distinct from each single code. No decoder here checks stream
   * values against this list, so 3 or 0 is kept exactly as read.
   */
  public static final int FileTransferStreamType_Socks5 = 1;
  public static final int FileTransferStreamType_InBand = 2;
  public static final int FileTransferStreamType_OutOfBand = 4;
  public static final int FileTransferStreamType_All = 255;

  /**
   * Request envelope. It holds phone and account handles in fields 1 and 2, then one optional
   * nested command message per field from 3 to 13. Each nested class below is a complete message
   * and can be encoded or parsed alone as well as inside this envelope.
   */
  public static final class XmppFileTransferApi extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Carries only an account handle in field 1. Its encoding is byte for byte the same as
     * CreateFileTransferItem's for equal values, so only the envelope field number (3 here, 4 for
     * the other) tells the two commands apart.
     */
    public static final class CreateFileTransfer extends
        com.google.protobuf.nano.MessageNano {

      /**
       * volatile makes the unlocked null check sound: a thread that sees a non-null reference also
       * sees a fully built array. The lock taken below is the library-wide
       * InternalNano.LAZY_INIT_LOCK, which every message type's emptyArray() shares.
       */
      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            // Second check under the lock. Two threads can both pass the outer check, but only the
            // first to enter allocates, so every caller gets the same instance. A zero-length
            // array has no slots to change, so handing one instance to all callers is harmless.
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * int32 field 1, written even when 0. Negative handles are sign-extended to ten varint
       * bytes, so -1 costs 11 bytes with its tag, against 2 bytes for 0.
       */
      public int accountHandle;

      public CreateFileTransfer() {
        // Delegates to clear() so that defaults and the size cache are set in one place, for new
        // and reused instances alike.
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer clear() {
        accountHandle = 0;
        // -1 marks the cached serialized size as unknown, so the next size query recomputes it.
        // clear() must reset it because every field value has just changed.
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Writes tag byte 8 and then the varint value, so accountHandle 5 encodes as 0x08 0x05.
        // The super call comes after the fields, while computeSerializedSize counts super first;
        // both must cover exactly the same content.
        output.writeInt32(1, this.accountHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        // Must count exactly the bytes that writeTo emits, because an enclosing message writes
        // this figure as the length prefix. For accountHandle 300 the result is one tag byte plus
        // a two-byte varint, giving 3.
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.accountHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        // readTag returns 0 at the end of the buffer, or at the limit that readMessage pushes when
        // this message is nested. That is what stops a nested parse at its own end instead of
        // running into the parent's fields.
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means no more input within the current limit, so returning here is the normal
            // way a parse finishes.
            case 0:
              return this;
            default: {
              // Unrecognised tags are skipped and discarded, because this class keeps no store for
              // unknown fields. parseUnknownField returns false on an end-group tag, which ends
              // this message. A known field number with an unexpected wire type, such as tag 13
              // (field 1, fixed32), also lands here and is skipped.
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // Tag 8 is field 1 << 3 | 0 (varint). If field 1 appears twice, the later value
            // overwrites the earlier one.
            case 8: {
              this.accountHandle = input.readInt32();
              break;
            }
          }
        }
      }

      /**
       * Decodes the whole array into a new instance. Malformed bytes surface as
       * InvalidProtocolBufferNanoException rather than as a partly filled object.
       */
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer(), data);
      }

      /**
       * Parses from the stream's current position into a new instance. Parsing stops at tag 0 or
       * at an end-group tag.
       */
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer().mergeFrom(input);
      }
    }

    /**
     * Same single-field shape as CreateFileTransfer, with accountHandle as int32 field 1. The
     * envelope stores it in field 4.
     */
    public static final class CreateFileTransferItem extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Written unconditionally, so a default instance still encodes as the two bytes 0x08 0x00.
       */
      public int accountHandle;

      public CreateFileTransferItem() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem clear() {
        accountHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.accountHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.accountHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              // Any tag other than 8 is stepped over. For example, tag 18 followed by length 3
              // consumes the length byte and three data bytes, after which parsing continues with
              // the next tag.
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.accountHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem().mergeFrom(input);
      }
    }

    /**
     * Pairs a transfer handle (field 1) with a target address string (field 2). The envelope
     * carries it in field 5.
     */
    public static final class AddParticipant extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;
      /**
       * Encoded on every write, so it must not be null; clear() sets it to the empty string.
       */
      public java.lang.String targetAddress;

      public AddParticipant() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant clear() {
        fileTransferHandle = 0;
        targetAddress = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferHandle);
        // The address is written even when empty, costing tag 18 plus a zero length byte. "a@b"
        // takes 1 + 1 + 3 = 5 bytes.
        output.writeString(2, this.targetAddress);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.targetAddress);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant mergeFrom(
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
              this.fileTransferHandle = input.readInt32();
              break;
            }
            // Tag 18 is field 2 << 3 | 2 (length-delimited). readString consumes the length prefix
            // and then decodes that many bytes as UTF-8.
            case 18: {
              this.targetAddress = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant().mergeFrom(input);
      }
    }

    /**
     * Single-handle command with fileTransferHandle as field 1. The envelope stores it in field 6.
     */
    public static final class Start extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;

      public Start() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Handle 1 gives the body 0x08 0x01. The envelope adds tag 50 and length 2, so a Start
        // command costs four bytes inside XmppFileTransferApi.
        output.writeInt32(1, this.fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start mergeFrom(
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
              this.fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start().mergeFrom(input);
      }
    }

    /**
     * Same layout as Start, carried in envelope field 7 (tag 58).
     */
    public static final class End extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;

      public End() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End mergeFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                // Any field other than 1 is stepped over. An End body that also carried a string
                // in field 2 would still parse, with the string dropped.
                return this;
              }
              break;
            }
            case 8: {
              this.fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End().mergeFrom(input);
      }
    }

    /**
     * Same single-handle layout, carried in envelope field 9 (tag 74).
     */
    public static final class Accept extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;

      public Accept() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept clear() {
        fileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept mergeFrom(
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
              // The last occurrence wins: bytes 08 02 08 05 leave fileTransferHandle at 5.
              this.fileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept().mergeFrom(input);
      }
    }

    /**
     * Handle plus an optional reason string. The envelope carries it in field 10.
     */
    public static final class Reject extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;
      /**
       * Defaults to the empty string, which is also the value that makes writeTo leave field 2
       * out. It must not be null, because equals is called on it during writing and sizing.
       */
      public java.lang.String reason;

      public Reject() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject clear() {
        fileTransferHandle = 0;
        reason = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferHandle);
        // Unlike AddParticipant's address, an empty reason is omitted. A fresh decode restores ""
        // from clear(). Merging into an instance that already holds a reason keeps the old text,
        // because nothing on the wire overwrites it.
        if (!this.reason.equals("")) {
          output.writeString(2, this.reason);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        // Uses the same emptiness test as writeTo. If the two tests differed, an enclosing length
        // prefix would disagree with the bytes actually written.
        if (!this.reason.equals("")) {
          size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSize(2, this.reason);
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject mergeFrom(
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
              this.fileTransferHandle = input.readInt32();
              break;
            }
            case 18: {
              this.reason = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject().mergeFrom(input);
      }
    }

    /**
     * Names an item within a transfer: fileTransferHandle in field 1 and fileTransferItemHandle in
     * field 2. The envelope carries it in field 11.
     */
    public static final class CancelItem extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;
      public int fileTransferItemHandle;

      public CancelItem() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem clear() {
        fileTransferHandle = 0;
        fileTransferItemHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferHandle);
        // Both handles are always written, so handles 3 and 7 encode as 08 03 10 07, four bytes in
        // all.
        output.writeInt32(2, this.fileTransferItemHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.fileTransferItemHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem mergeFrom(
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
              this.fileTransferHandle = input.readInt32();
              break;
            }
            // Tag 16 is field 2 << 3 | 0. A field 2 sent length-delimited (tag 18) would go to the
            // default branch and be skipped.
            case 16: {
              this.fileTransferItemHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem().mergeFrom(input);
      }
    }

    /**
     * A transfer handle plus a repeated list of item details in field 2. The envelope carries it
     * in field 12.
     */
    public static final class ConfigureFileTransferItems extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferHandle;
      /**
       * Repeated field held as an array. It may be null or empty, and either way nothing is
       * written for it. Null entries are skipped on write.
       */
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] fileItems;

      public ConfigureFileTransferItems() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems clear() {
        fileTransferHandle = 0;
        // Reuses the shared zero-length array, so clear() allocates nothing. mergeFrom never
        // writes into this array; it replaces the reference with a new one.
        fileItems = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferHandle);
        // Each element goes out as its own tag-18 record rather than packed. Three items therefore
        // mean three tag bytes, three length prefixes and three bodies.
        if (this.fileItems != null && this.fileItems.length > 0) {
          for (int i = 0; i < this.fileItems.length; i++) {
            com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail element = this.fileItems[i];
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
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferHandle);
        if (this.fileItems != null && this.fileItems.length > 0) {
          for (int i = 0; i < this.fileItems.length; i++) {
            com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail element = this.fileItems[i];
            if (element != null) {
              // computeMessageSize asks each element for its serialized size, which the element
              // caches. writeMessage later writes that cached size as the length prefix, so the
              // array and its elements must not change between sizing and writing.
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(2, element);
            }
          }
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems mergeFrom(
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
              this.fileTransferHandle = input.readInt32();
              break;
            }
            case 18: {
              // getRepeatedFieldArrayLength counts how many tag-18 records follow back to back
              // from here, including the one whose tag was just read, and then rewinds. The array
              // is therefore grown once per run rather than once per element.
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 18);
              // i starts at the current length, so a run is appended after items from an earlier
              // run or an earlier merge.
              int i = this.fileItems == null ? 0 : this.fileItems.length;
              com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] newArray =
                  new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[i + arrayLength];
              if (i != 0) {
                java.lang.System.arraycopy(this.fileItems, 0, newArray, 0, i);
              }
              // Every element except the last is followed by readTag, which consumes the next tag,
              // known to be 18 from the count. For example, 2 existing items and a run of 3 give
              // an array of 5: slots 0-1 are copied, slots 2-3 are read in this loop, and slot 4
              // after it.
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
              // No tag is read after the final element, so the outer loop's readTag sees whatever
              // field follows the run.
              input.readMessage(newArray[i]);
              // The field is replaced only after every element in the run has parsed. If
              // readMessage throws, fileItems still holds the previous array.
              this.fileItems = newArray;
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems().mergeFrom(input);
      }
    }

    /**
     * Asks for the state of one transfer by the handle in field 1. The envelope carries it in
     * field 13, and its nested Result carries the answer.
     */
    public static final class GetState extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Named differently from the other commands' fileTransferHandle but encoded the same way:
       * int32, field 1, always written.
       */
      public int xmppFileTransferHandle;

      public GetState() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState clear() {
        xmppFileTransferHandle = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.xmppFileTransferHandle);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.xmppFileTransferHandle);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState mergeFrom(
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
              this.xmppFileTransferHandle = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState().mergeFrom(input);
      }

      /**
       * Reply holder with one optional XmppFileTransferGetState in field 1. XmppFileTransferResult
       * in turn carries this class.
       */
      public static final class Result extends
          com.google.protobuf.nano.MessageNano {

        private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result[] _emptyArray;
        public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result[] emptyArray() {
          // Lazily initializes the empty array
          if (_emptyArray == null) {
            synchronized (
                com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result[0];
              }
            }
          }
          return _emptyArray;
        }

        /**
         * Null means absent: nothing is written for it, and a decode without tag 10 leaves it
         * null, so readers must check before using it.
         */
        public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState state;

        public Result() {
          clear();
        }

        public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result clear() {
          state = null;
          cachedSize = -1;
          return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
          // Presence depends on the reference, not on the content, so an all-default state still
          // writes tag 10. That state's body is 14 bytes (2 + 2 + 3 + 2 + 2 + 3 for its six scalar
          // fields), so this Result encodes as 1 + 1 + 14 = 16 bytes.
          if (this.state != null) {
            output.writeMessage(1, this.state);
          }
          super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          if (this.state != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeMessageSize(1, this.state);
          }
          return size;
        }

        @Override
        public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result mergeFrom(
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
              case 10: {
                // Creates the state only when absent, then merges into it. If field 1 appears
                // twice, scalars from the second occurrence override the first, and fileItems from
                // both are concatenated.
                if (this.state == null) {
                  this.state = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState();
                }
                input.readMessage(this.state);
                break;
              }
            }
          }
        }

        public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result parseFrom(
            byte[] data)
            throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
          return com.google.protobuf.nano.MessageNano.mergeFrom(
              new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result(), data);
        }

        public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
          return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result().mergeFrom(input);
        }
      }
    }

    /**
     * The envelope keeps its own cached empty array, separate from those of its nested classes;
     * all of them share the one library lock.
     */
    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi[] _emptyArray;
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Fields 1 and 2 are always written, so even an envelope with no command encodes as four bytes
     * when both handles are 0.
     */
    public int phoneHandle;
    public int accountHandle;
    /**
     * Each command slot defaults to null and is written only when set. Nothing here stops several
     * slots from being set at once, and every one that is set gets encoded.
     */
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer createFileTransfer;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem createFileTransferItem;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant addParticipant;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start start;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End end;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept accept;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject reject;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem cancelItem;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems configureFileTransferItems;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState getState;

    public XmppFileTransferApi() {
      clear();
    }

    /**
     * Drops every command by nulling its slot. The old sub-message objects are left untouched, so
     * anyone still holding one sees its previous contents.
     */
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi clear() {
      phoneHandle = 0;
      accountHandle = 0;
      createFileTransfer = null;
      createFileTransferItem = null;
      addParticipant = null;
      start = null;
      end = null;
      accept = null;
      reject = null;
      cancelItem = null;
      configureFileTransferItems = null;
      getState = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields go out in ascending field-number order, matching computeSerializedSize. The decoder
      // dispatches by tag, so decoding does not rely on this order.
      output.writeInt32(1, this.phoneHandle);
      output.writeInt32(2, this.accountHandle);
      if (this.createFileTransfer != null) {
        output.writeMessage(3, this.createFileTransfer);
      }
      if (this.createFileTransferItem != null) {
        output.writeMessage(4, this.createFileTransferItem);
      }
      if (this.addParticipant != null) {
        output.writeMessage(5, this.addParticipant);
      }
      if (this.start != null) {
        output.writeMessage(6, this.start);
      }
      if (this.end != null) {
        output.writeMessage(7, this.end);
      }
      // Accept travels in field 9, tag 74 = 9 << 3 | 2. The field numbers used here run 1 to 7 and
      // 9 to 13.
      if (this.accept != null) {
        output.writeMessage(9, this.accept);
      }
      if (this.reject != null) {
        output.writeMessage(10, this.reject);
      }
      if (this.cancelItem != null) {
        output.writeMessage(11, this.cancelItem);
      }
      if (this.configureFileTransferItems != null) {
        output.writeMessage(12, this.configureFileTransferItems);
      }
      if (this.getState != null) {
        output.writeMessage(13, this.getState);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.phoneHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, this.accountHandle);
      // Each present command costs a tag byte, a length varint and its body. A Start with handle 1
      // adds 1 + 1 + 2 = 4 bytes.
      if (this.createFileTransfer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(3, this.createFileTransfer);
      }
      if (this.createFileTransferItem != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(4, this.createFileTransferItem);
      }
      if (this.addParticipant != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(5, this.addParticipant);
      }
      if (this.start != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(6, this.start);
      }
      if (this.end != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(7, this.end);
      }
      if (this.accept != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(9, this.accept);
      }
      if (this.reject != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(10, this.reject);
      }
      if (this.cancelItem != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(11, this.cancelItem);
      }
      if (this.configureFileTransferItems != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(12, this.configureFileTransferItems);
      }
      if (this.getState != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(13, this.getState);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      // Each command case below creates its slot only when it is null. Repeated records for the
      // same command therefore merge into one object rather than replacing it.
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
            this.accountHandle = input.readInt32();
            break;
          }
          // Tag 26 is field 3 << 3 | 2. readMessage reads the length, limits the input to it and
          // runs the nested mergeFrom, which stops at that limit; it then restores the outer
          // limit.
          case 26: {
            if (this.createFileTransfer == null) {
              this.createFileTransfer = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer();
            }
            input.readMessage(this.createFileTransfer);
            break;
          }
          case 34: {
            if (this.createFileTransferItem == null) {
              this.createFileTransferItem = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CreateFileTransferItem();
            }
            input.readMessage(this.createFileTransferItem);
            break;
          }
          case 42: {
            if (this.addParticipant == null) {
              this.addParticipant = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.AddParticipant();
            }
            input.readMessage(this.addParticipant);
            break;
          }
          case 50: {
            if (this.start == null) {
              this.start = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Start();
            }
            input.readMessage(this.start);
            break;
          }
          case 58: {
            if (this.end == null) {
              this.end = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.End();
            }
            input.readMessage(this.end);
            break;
          }
          case 74: {
            if (this.accept == null) {
              this.accept = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Accept();
            }
            input.readMessage(this.accept);
            break;
          }
          case 82: {
            if (this.reject == null) {
              this.reject = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.Reject();
            }
            input.readMessage(this.reject);
            break;
          }
          case 90: {
            if (this.cancelItem == null) {
              this.cancelItem = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.CancelItem();
            }
            input.readMessage(this.cancelItem);
            break;
          }
          case 98: {
            if (this.configureFileTransferItems == null) {
              this.configureFileTransferItems = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.ConfigureFileTransferItems();
            }
            input.readMessage(this.configureFileTransferItems);
            break;
          }
          // Tag 106 = 13 << 3 | 2 still fits in one varint byte. Field numbers up to 15 do, while
          // field 16 would need a two-byte tag.
          case 106: {
            if (this.getState == null) {
              this.getState = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState();
            }
            input.readMessage(this.getState);
            break;
          }
        }
      }
    }

    /**
     * Entry point for a whole request buffer. Nested commands are decoded through readMessage in
     * the cases above.
     */
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi().mergeFrom(input);
    }
  }

  /**
   * Snapshot of a transfer: its handle in field 1, its account in field 2, and a repeated list of
   * item wrappers in field 3.
   */
  public static final class XmppFileTransferInfo extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo[] _emptyArray;
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public int fileTransferHandle;
    public int accountHandle;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo[] transferItems;

    public XmppFileTransferInfo() {
      clear();
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo clear() {
      fileTransferHandle = 0;
      accountHandle = 0;
      // Shared empty array, as in ConfigureFileTransferItems. A decoded run replaces it instead of
      // filling it.
      transferItems = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, this.fileTransferHandle);
      output.writeInt32(2, this.accountHandle);
      // Items nest two levels deep: each record carries an ItemInfo, whose detail is itself
      // length-prefixed. Every item therefore pays two tags and two length prefixes around its
      // detail body.
      if (this.transferItems != null && this.transferItems.length > 0) {
        for (int i = 0; i < this.transferItems.length; i++) {
          com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo element = this.transferItems[i];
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
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.fileTransferHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, this.accountHandle);
      if (this.transferItems != null && this.transferItems.length > 0) {
        for (int i = 0; i < this.transferItems.length; i++) {
          com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo element = this.transferItems[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeMessageSize(3, element);
          }
        }
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo mergeFrom(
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
            this.fileTransferHandle = input.readInt32();
            break;
          }
          case 16: {
            this.accountHandle = input.readInt32();
            break;
          }
          case 26: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 26);
            // Appends to the current array. If a caller set the field to null, the count starts at
            // 0 and the new array holds just this run.
            int i = this.transferItems == null ? 0 : this.transferItems.length;
            com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo[] newArray =
                new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.transferItems, 0, newArray, 0, i);
            }
            // With no prior items and a run of 2, the array has length 2. The loop reads slot 0
            // and the tag of the second record, and slot 1 is read after the loop.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo();
            input.readMessage(newArray[i]);
            this.transferItems = newArray;
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferInfo().mergeFrom(input);
    }
  }

  /**
   * Wrapper holding one optional XmppFileTransferItemDetail in field 1. It is the element type of
   * XmppFileTransferInfo.transferItems.
   */
  public static final class XmppFileTransferItemInfo extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo[] _emptyArray;
    /**
     * This shared array is what XmppFileTransferInfo.clear() assigns to transferItems.
     */
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail detail;

    public XmppFileTransferItemInfo() {
      clear();
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo clear() {
      detail = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A null detail writes nothing, so a wrapper with no detail has a zero-length body and,
      // inside Info, costs just tag 26 and a length of 0.
      if (this.detail != null) {
        output.writeMessage(1, this.detail);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.detail != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, this.detail);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo mergeFrom(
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
          case 10: {
            // A second tag-10 record merges into the existing detail rather than replacing it.
            if (this.detail == null) {
              this.detail = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
            }
            input.readMessage(this.detail);
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemInfo().mergeFrom(input);
    }
  }

  /**
   * Describes one file of a transfer in fields 1 to 9: handle, acceptance state, local path and
   * names, size, direction, progress and allowed stream types.
   */
  public static final class XmppFileTransferItemDetail extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] _emptyArray;
    /**
     * This shared array is what clear() in ConfigureFileTransferItems, XmppFileTransferGetState
     * and NewFileTransferEvent assigns to their fileItems fields.
     */
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[0];
          }
        }
      }
      return _emptyArray;
    }

    public int fileTransferItemHandle;
    /**
     * After decoding it holds one of the three XmppFtitem codes. Direct assignment by callers is
     * not checked.
     */
    public int acceptedState;
    public java.lang.String localfilePath;
    public java.lang.String localfileName;
    public java.lang.String remotefileName;
    /**
     * Sent as uint64 but held in a signed long. A wire value at or above 2^63 reads back negative,
     * and a negative long is encoded as ten varint bytes.
     */
    public long fileSizeBytes;
    public boolean isIncoming;
    /**
     * Stored as read; neither writing nor reading limits it to 0-100.
     */
    public int percentComplete;
    public int streamTypes;

    public XmppFileTransferItemDetail() {
      clear();
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail clear() {
      fileTransferItemHandle = 0;
      localfilePath = "";
      localfileName = "";
      remotefileName = "";
      fileSizeBytes = 0L;
      isIncoming = false;
      // The default is 1400, not 0, so a cleared item starts as not processed. This is also the
      // value a decode reports when field 2 is absent.
      acceptedState = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFtitem_notprocessed;
      percentComplete = 0;
      // The default of 255 is also the value that writeTo leaves out, so a reader that clears to
      // 255 gets it back when the field is absent.
      streamTypes = com.rendator.sdk.pb.nano.Xmppfiletransfer.FileTransferStreamType_All;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, this.fileTransferItemHandle);
      // Handle and acceptance state are always written. The default 1400 needs a two-byte varint,
      // so field 2 alone costs 3 bytes.
      output.writeInt32(2, this.acceptedState);
      // Fields 3 to 9 are left out when they equal their cleared defaults. A fresh decode restores
      // those defaults, but merging into an item that already has values keeps them, because
      // nothing on the wire resets them. String fields must not be null.
      if (!this.localfilePath.equals("")) {
        output.writeString(3, this.localfilePath);
      }
      if (!this.localfileName.equals("")) {
        output.writeString(4, this.localfileName);
      }
      if (!this.remotefileName.equals("")) {
        output.writeString(5, this.remotefileName);
      }
      // Size goes out only when non-zero. 1048576 (2^20) needs 21 bits, which is three varint
      // bytes, so with tag 48 the field takes 4 bytes.
      if (this.fileSizeBytes != 0L) {
        output.writeUInt64(6, this.fileSizeBytes);
      }
      // Only true is written, as tag 56 and byte 1; false is represented by the field's absence.
      if (this.isIncoming != false) {
        output.writeBool(7, this.isIncoming);
      }
      if (this.percentComplete != 0) {
        output.writeInt32(8, this.percentComplete);
      }
      // Compared with 255 rather than 0: a value of 0 is written (tag 72, byte 0), while 255 is
      // omitted. A streamTypes of 1 encodes as 0x48 0x01.
      if (this.streamTypes != com.rendator.sdk.pb.nano.Xmppfiletransfer.FileTransferStreamType_All) {
        output.writeInt32(9, this.streamTypes);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.fileTransferItemHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, this.acceptedState);
      if (!this.localfilePath.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, this.localfilePath);
      }
      if (!this.localfileName.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(4, this.localfileName);
      }
      if (!this.remotefileName.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(5, this.remotefileName);
      }
      if (this.fileSizeBytes != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(6, this.fileSizeBytes);
      }
      if (this.isIncoming != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBoolSize(7, this.isIncoming);
      }
      if (this.percentComplete != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(8, this.percentComplete);
      }
      // Must apply the same default tests as writeTo, field by field, so that the sized length
      // matches the bytes written.
      if (this.streamTypes != com.rendator.sdk.pb.nano.Xmppfiletransfer.FileTransferStreamType_All) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(9, this.streamTypes);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail mergeFrom(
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
            this.fileTransferItemHandle = input.readInt32();
            break;
          }
          case 16: {
            // Field 2 is checked against the three XmppFtitem codes. A value such as 1405 falls
            // through the inner switch, so acceptedState keeps its current value, and the outer
            // break still ends this case.
            int value = input.readInt32();
            switch (value) {
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFtitem_notprocessed:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFtitem_accepted:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFtitem_rejected:
                this.acceptedState = value;
                break;
            }
            break;
          }
          case 26: {
            this.localfilePath = input.readString();
            break;
          }
          case 34: {
            this.localfileName = input.readString();
            break;
          }
          case 42: {
            this.remotefileName = input.readString();
            break;
          }
          case 48: {
            // readUInt64 returns the raw 64-bit pattern, so values past Long.MAX_VALUE come out
            // negative.
            this.fileSizeBytes = input.readUInt64();
            break;
          }
          case 56: {
            this.isIncoming = input.readBool();
            break;
          }
          case 64: {
            this.percentComplete = input.readInt32();
            break;
          }
          case 72: {
            // No check is applied: any int, including 0 or 7, is stored.
            this.streamTypes = input.readInt32();
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail().mergeFrom(input);
    }
  }

  /**
   * Full state of one transfer in fields 1 to 7: account, state, direction, remote address and
   * display name, end reason, and the list of item details.
   */
  public static final class XmppFileTransferGetState extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState[] _emptyArray;
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState[0];
          }
        }
      }
      return _emptyArray;
    }

    public int account;
    public int fileTransferState;
    public int fileTransferType;
    public java.lang.String remoteAddress;
    public java.lang.String remoteDisplayName;
    public int endReason;
    /**
     * Repeated field 7 of item details. It starts as the shared empty array and grows on decode
     * through the append logic below.
     */
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] fileItems;

    public XmppFileTransferGetState() {
      clear();
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState clear() {
      account = 0;
      fileTransferState = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_None;
      fileTransferType = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Incoming;
      remoteAddress = "";
      remoteDisplayName = "";
      // Cleared values are None, Incoming and Unknown. These are also what fields absent from the
      // wire, or holding unlisted codes, report after a fresh decode.
      endReason = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_Unknown;
      fileItems = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields 1 to 6 are written unconditionally, empty strings included, so both strings must be
      // non-null. Only the item list is conditional.
      output.writeInt32(1, this.account);
      output.writeInt32(2, this.fileTransferState);
      output.writeInt32(3, this.fileTransferType);
      output.writeString(4, this.remoteAddress);
      output.writeString(5, this.remoteDisplayName);
      output.writeInt32(6, this.endReason);
      if (this.fileItems != null && this.fileItems.length > 0) {
        for (int i = 0; i < this.fileItems.length; i++) {
          com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail element = this.fileItems[i];
          if (element != null) {
            output.writeMessage(7, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.account);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, this.fileTransferState);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(3, this.fileTransferType);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(4, this.remoteAddress);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(5, this.remoteDisplayName);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(6, this.endReason);
      if (this.fileItems != null && this.fileItems.length > 0) {
        for (int i = 0; i < this.fileItems.length; i++) {
          com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail element = this.fileItems[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeMessageSize(7, element);
          }
        }
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState mergeFrom(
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
            this.account = input.readInt32();
            break;
          }
          case 16: {
            // State values outside the six XmppFileTransferState codes, such as 1020, are dropped,
            // and fileTransferState keeps its previous value.
            int value = input.readInt32();
            switch (value) {
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_None:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_LocalOriginated:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_RemoteOriginated:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Connected:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Early:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Ended:
                this.fileTransferState = value;
                break;
            }
            break;
          }
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Incoming:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Outgoing:
                this.fileTransferType = value;
                break;
            }
            break;
          }
          case 34: {
            this.remoteAddress = input.readString();
            break;
          }
          case 42: {
            this.remoteDisplayName = input.readString();
            break;
          }
          case 48: {
            // endReason accepts only the five end-reason codes. A 0 on the wire is dropped,
            // leaving Unknown (1100) after clear().
            int value = input.readInt32();
            switch (value) {
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_Unknown:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedLocally:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedRemotely:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_ServerError:
              case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_ServerRejected:
                this.endReason = value;
                break;
            }
            break;
          }
          case 58: {
            // Tag 58 is field 7 << 3 | 2. The counting call scans only this unbroken run of tag-58
            // records, so records separated by another field form separate runs and are appended
            // in two steps.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 58);
            int i = this.fileItems == null ? 0 : this.fileItems.length;
            com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] newArray =
                new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.fileItems, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
            input.readMessage(newArray[i]);
            this.fileItems = newArray;
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState().mergeFrom(input);
    }
  }

  /**
   * Event envelope: phone, account and transfer handles in fields 1 to 3, then optional event
   * payloads in fields 4 and 6 to 9.
   */
  public static final class XmppFileTransferEvents extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Carries one text in field 1. The event envelope stores it in field 9.
     */
    public static final class ErrorEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public java.lang.String errorText;

      public ErrorEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent clear() {
        errorText = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Written even when empty (tag 10, length 0), so it must not be null.
        output.writeString(1, this.errorText);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, this.errorText);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent mergeFrom(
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
            case 10: {
              this.errorText = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent().mergeFrom(input);
      }
    }

    /**
     * Carries a transfer's state, direction, remote party, account and item details in fields 1 to
     * 6. The event envelope stores it in field 4.
     */
    public static final class NewFileTransferEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * These fields overlap XmppFileTransferGetState but use other numbers. State is field 1 here
       * and field 2 there; account is field 5 here and field 1 there. The bytes of one message
       * therefore cannot be parsed as the other.
       */
      public int fileTransferState;
      public int fileTransferType;
      public java.lang.String remoteAddress;
      public java.lang.String remoteDisplayName;
      public int account;
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] fileItems;

      public NewFileTransferEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent clear() {
        fileTransferState = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_None;
        fileTransferType = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Incoming;
        remoteAddress = "";
        remoteDisplayName = "";
        account = 0;
        fileItems = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferState);
        output.writeInt32(2, this.fileTransferType);
        output.writeString(3, this.remoteAddress);
        output.writeString(4, this.remoteDisplayName);
        // account is written after the strings because it is field 5; the items follow as field 6
        // records.
        output.writeInt32(5, this.account);
        if (this.fileItems != null && this.fileItems.length > 0) {
          for (int i = 0; i < this.fileItems.length; i++) {
            com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail element = this.fileItems[i];
            if (element != null) {
              output.writeMessage(6, element);
            }
          }
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferState);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.fileTransferType);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, this.remoteAddress);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(4, this.remoteDisplayName);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(5, this.account);
        if (this.fileItems != null && this.fileItems.length > 0) {
          for (int i = 0; i < this.fileItems.length; i++) {
            com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail element = this.fileItems[i];
            if (element != null) {
              size += com.google.protobuf.nano.CodedOutputByteBufferNano
                  .computeMessageSize(6, element);
            }
          }
        }
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent mergeFrom(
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
              // Tag 8 is the state field here. The same six codes are accepted as in GetState, and
              // any other value is dropped.
              int value = input.readInt32();
              switch (value) {
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_None:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_LocalOriginated:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_RemoteOriginated:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Connected:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Early:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Ended:
                  this.fileTransferState = value;
                  break;
              }
              break;
            }
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Incoming:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferType_Outgoing:
                  this.fileTransferType = value;
                  break;
              }
              break;
            }
            case 26: {
              this.remoteAddress = input.readString();
              break;
            }
            case 34: {
              this.remoteDisplayName = input.readString();
              break;
            }
            case 40: {
              this.account = input.readInt32();
              break;
            }
            // Tag 50 = 6 << 3 | 2 starts a run of item-detail records, which are appended to any
            // earlier ones.
            case 50: {
              int arrayLength = com.google.protobuf.nano.WireFormatNano
                  .getRepeatedFieldArrayLength(input, 50);
              int i = this.fileItems == null ? 0 : this.fileItems.length;
              com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[] newArray =
                  new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[i + arrayLength];
              if (i != 0) {
                java.lang.System.arraycopy(this.fileItems, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; i++) {
                newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
                input.readMessage(newArray[i]);
                input.readTag();
              }
              // Last one without readTag.
              newArray[i] = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
              input.readMessage(newArray[i]);
              this.fileItems = newArray;
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent().mergeFrom(input);
      }
    }

    /**
     * Reports how one item finished: item handle, item end reason, and the stream type attempted,
     * in fields 1 to 3.
     */
    public static final class FileTransferItemEndedEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferItemHandle;
      public int endReason;
      public int streamTypeAttempted;

      public FileTransferItemEndedEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent clear() {
        fileTransferItemHandle = 0;
        // Defaults to Complete (1300). A decode that finds field 2 missing, or holding an unlisted
        // code, reports Complete.
        endReason = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Complete;
        // 0 is not one of the stream-type codes, so a default event carries a value no constant
        // names; it is written anyway.
        streamTypeAttempted = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferItemHandle);
        // All three fields are always written. With defaults the body is 2 + 3 + 2 = 7 bytes,
        // since 1300 needs two varint bytes.
        output.writeInt32(2, this.endReason);
        output.writeInt32(3, this.streamTypeAttempted);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferItemHandle);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.endReason);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.streamTypeAttempted);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent mergeFrom(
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
              this.fileTransferItemHandle = input.readInt32();
              break;
            }
            case 16: {
              // Eight item end-reason codes are accepted, including 1399. A value such as 1370 is
              // dropped.
              int value = input.readInt32();
              switch (value) {
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Complete:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Interrupted:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Failed:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_LocalCancel:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_RemoteCancel:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_BadFile:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_BadConnection:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemEndReason_Unknown:
                  this.endReason = value;
                  break;
              }
              break;
            }
            case 24: {
              this.streamTypeAttempted = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent().mergeFrom(input);
      }
    }

    /**
     * Reports how a transfer ended: final state, end reason, a numeric response code and two
     * free-text strings, in fields 1 to 5.
     */
    public static final class FileTransferEndedEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferState;
      public int endReason;
      /**
       * Stored and sent as read; no range or code list is applied.
       */
      public int xmppResponseCode;
      /**
       * Both strings are written even when empty, so they must be non-null.
       */
      public java.lang.String signallingEndEvent;
      public java.lang.String signallingEndReason;

      public FileTransferEndedEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent clear() {
        fileTransferState = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_None;
        endReason = com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_Unknown;
        xmppResponseCode = 0;
        signallingEndEvent = "";
        signallingEndReason = "";
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferState);
        output.writeInt32(2, this.endReason);
        // Default body: state 0 (2 bytes), end reason 1100 (3), response code 0 (2) and two empty
        // strings (2 each), 11 bytes in all.
        output.writeInt32(3, this.xmppResponseCode);
        output.writeString(4, this.signallingEndEvent);
        output.writeString(5, this.signallingEndReason);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferState);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.endReason);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.xmppResponseCode);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(4, this.signallingEndEvent);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(5, this.signallingEndReason);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent mergeFrom(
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
              // Validated against the six state codes, as the other state fields are.
              int value = input.readInt32();
              switch (value) {
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_None:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_LocalOriginated:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_RemoteOriginated:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Connected:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Early:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferState_Ended:
                  this.fileTransferState = value;
                  break;
              }
              break;
            }
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_Unknown:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedLocally:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedRemotely:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_ServerError:
                case com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEndReason_ServerRejected:
                  this.endReason = value;
                  break;
              }
              break;
            }
            case 24: {
              this.xmppResponseCode = input.readInt32();
              break;
            }
            case 34: {
              this.signallingEndEvent = input.readString();
              break;
            }
            case 42: {
              this.signallingEndReason = input.readString();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent().mergeFrom(input);
      }
    }

    /**
     * Progress for one item: an item handle and a percentage, both always written.
     */
    public static final class FileTransferItemProgressEvent extends
        com.google.protobuf.nano.MessageNano {

      private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent[] _emptyArray;
      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent[0];
            }
          }
        }
        return _emptyArray;
      }

      public int fileTransferItemHandle;
      /**
       * Not range checked, so whatever int the sender puts is kept, such as 150 or -1; the latter
       * costs ten varint bytes.
       */
      public int percent;

      public FileTransferItemProgressEvent() {
        clear();
      }

      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent clear() {
        fileTransferItemHandle = 0;
        percent = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, this.fileTransferItemHandle);
        output.writeInt32(2, this.percent);
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.fileTransferItemHandle);
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.percent);
        return size;
      }

      @Override
      public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent mergeFrom(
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
              this.fileTransferItemHandle = input.readInt32();
              break;
            }
            case 16: {
              this.percent = input.readInt32();
              break;
            }
          }
        }
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent parseFrom(
          byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(
            new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent(), data);
      }

      public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent().mergeFrom(input);
      }
    }

    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents[] _emptyArray;
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Three handles in fields 1 to 3, always written, so every event carries all three even when
     * they are 0.
     */
    public int phoneHandle;
    public int accountHandle;
    public int fileTransferHandle;
    /**
     * Payload slots, each null unless set. Their field numbers are 4 and 6 to 9, and writeTo emits
     * every non-null one.
     */
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent newFileTransfer;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent fileTransferItemEnded;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent fileTransferEnded;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent fileTransferItemProgress;
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent errorEvent;

    public XmppFileTransferEvents() {
      clear();
    }

    /**
     * Nulls every payload slot without clearing the old payload objects, so existing references
     * keep their contents.
     */
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents clear() {
      phoneHandle = 0;
      accountHandle = 0;
      fileTransferHandle = 0;
      newFileTransfer = null;
      fileTransferItemEnded = null;
      fileTransferEnded = null;
      fileTransferItemProgress = null;
      errorEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, this.phoneHandle);
      output.writeInt32(2, this.accountHandle);
      output.writeInt32(3, this.fileTransferHandle);
      // Payloads follow the handles in field-number order. An envelope with handles 1, 2 and 3 and
      // no payload encodes as 08 01 10 02 18 03.
      if (this.newFileTransfer != null) {
        output.writeMessage(4, this.newFileTransfer);
      }
      if (this.fileTransferItemEnded != null) {
        output.writeMessage(6, this.fileTransferItemEnded);
      }
      if (this.fileTransferEnded != null) {
        output.writeMessage(7, this.fileTransferEnded);
      }
      if (this.fileTransferItemProgress != null) {
        output.writeMessage(8, this.fileTransferItemProgress);
      }
      if (this.errorEvent != null) {
        output.writeMessage(9, this.errorEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, this.phoneHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, this.accountHandle);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(3, this.fileTransferHandle);
      if (this.newFileTransfer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(4, this.newFileTransfer);
      }
      if (this.fileTransferItemEnded != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(6, this.fileTransferItemEnded);
      }
      if (this.fileTransferEnded != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(7, this.fileTransferEnded);
      }
      if (this.fileTransferItemProgress != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(8, this.fileTransferItemProgress);
      }
      if (this.errorEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(9, this.errorEvent);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents mergeFrom(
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
            this.accountHandle = input.readInt32();
            break;
          }
          case 24: {
            this.fileTransferHandle = input.readInt32();
            break;
          }
          // Tag 34 = 4 << 3 | 2. A repeated occurrence merges into the same NewFileTransferEvent,
          // so item lists from both occurrences are concatenated.
          case 34: {
            if (this.newFileTransfer == null) {
              this.newFileTransfer = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent();
            }
            input.readMessage(this.newFileTransfer);
            break;
          }
          // Tag 50 = 6 << 3 | 2 for the item-ended payload; the next payload uses 58 (field 7).
          case 50: {
            if (this.fileTransferItemEnded == null) {
              this.fileTransferItemEnded = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent();
            }
            input.readMessage(this.fileTransferItemEnded);
            break;
          }
          case 58: {
            if (this.fileTransferEnded == null) {
              this.fileTransferEnded = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent();
            }
            input.readMessage(this.fileTransferEnded);
            break;
          }
          case 66: {
            if (this.fileTransferItemProgress == null) {
              this.fileTransferItemProgress = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent();
            }
            input.readMessage(this.fileTransferItemProgress);
            break;
          }
          case 74: {
            if (this.errorEvent == null) {
              this.errorEvent = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent();
            }
            input.readMessage(this.errorEvent);
            break;
          }
        }
      }
    }

    /**
     * Decodes a whole event buffer. The payloads are decoded through readMessage in the cases
     * above.
     */
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents().mergeFrom(input);
    }
  }

  /**
   * Reply envelope holding an optional GetState.Result in field 1, which in turn holds the state,
   * so a state sits three messages deep.
   */
  public static final class XmppFileTransferResult extends
      com.google.protobuf.nano.MessageNano {

    private static volatile com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult[] _emptyArray;
    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult[0];
          }
        }
      }
      return _emptyArray;
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result getState;

    public XmppFileTransferResult() {
      clear();
    }

    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult clear() {
      getState = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // With an all-default state inside, the layers add up to 14, then 16, then 1 + 1 + 16 = 18
      // bytes.
      if (this.getState != null) {
        output.writeMessage(1, this.getState);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.getState != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, this.getState);
      }
      return size;
    }

    @Override
    public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult mergeFrom(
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
          case 10: {
            // Creates the Result only if it is absent and merges into it, so a nested state merges
            // the same way GetState.Result merges it.
            if (this.getState == null) {
              this.getState = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi.GetState.Result();
            }
            input.readMessage(this.getState);
            break;
          }
        }
      }
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(
          new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult(), data);
    }

    public static com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferResult().mergeFrom(input);
    }
  }
}
