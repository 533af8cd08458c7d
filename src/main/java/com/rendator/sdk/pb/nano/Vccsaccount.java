/*
 * Defines protocol buffer nano messages that carry account commands, their results and account
 * events, plus int constants for account states and certificate verification modes. A caller fills
 * a VccsAccountApi with a phone handle and one or more command sub-messages, and most of those
 * commands name an account by an int handle. Results travel in VccsAccountResult and notifications
 * in VccsAccountEvents. Every message follows the same cycle: clear() sets defaults, writeTo and
 * computeSerializedSize walk the fields in ascending field number, and mergeFrom reads tags until
 * the input ends, merging repeated nested messages into the instance already held. Each class also
 * keeps one lazily created, shared empty array.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Serves only as a namespace: the nested classes are implicitly static members and can use the
 * state constants below without qualification, as VccsAccountStateChangedEvent.mergeFrom does.
 */
public interface Vccsaccount {

  /**
   * Account states numbered 0 to 5. VccsAccountStateChangedEvent.mergeFrom accepts exactly these
   * six values for oldState and newState and drops any other number. Unregistered is 0, which is
   * also the value that clear() leaves in both fields.
   */
  public static final int VccsAccountState_Unregistered = 0;
  public static final int VccsAccountState_Registering = 1;
  public static final int VccsAccountState_Registered = 2;
  public static final int VccsAccountState_Unregistering = 3;
  public static final int VccsAccountState_WaitingToRegister = 4;
  public static final int VccsAccountState_Suspended = 5;

  /**
   * Account settings message with five strings at fields 1 to 5 and an optional nested WebSocket
   * settings message at field 6. ConfigureDefaultAccountSettings embeds it at its own field 2.
   */
  final public static class VccsAccountSettings extends MessageNano {
    /**
     * Certificate verification modes numbered 0 to 3, declared as plain int constants rather than
     * a Java enum, so nothing checks an int against this range.
     */
    public static final int CertVerificationMode_None = 0;
    public static final int CertVerificationMode_Peer = 1;
    public static final int CertVerificationMode_Fail_If_No_Peer_Cert = 2;
    public static final int CertVerificationMode_Client_Once = 3;
    
    /**
     * Volatile so that the double-checked locking in emptyArray() hands other threads a reference
     * to a fully constructed array; without it, a thread could see the non-null reference before
     * the array is published.
     */
    private static volatile VccsAccountSettings[] _emptyArray;
    /**
     * Returns one shared zero-length array, created on the first call and returned on every later
     * call, so callers can use it as a default value without allocating.
     */
    public static VccsAccountSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an array. The lock object is the library's shared lazy-init lock, so this
        // briefly contends with other message classes doing the same thing.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VccsAccountSettings[0];
          }
        }
      }
      return _emptyArray;
    }
    
    // field
    public String group;
    /**
     * group, userName, password, displayName and xmppUserName map to fields 1 to 5 in declaration
     * order. clear() sets each to the empty string, never null, and writeTo emits each one
     * unconditionally.
     */
    public String userName;
    public String password;
    public String displayName;
    public String xmppUserName;
    /**
     * Null until a caller sets it or mergeFrom meets field 6. writeTo and computeSerializedSize
     * both skip it while it is null.
     */
    public Websocketsettings.WebSocketSettings wsSettings;

    /**
     * Runs clear() so that a new instance starts with empty strings and no nested settings.
     */
    public VccsAccountSettings() {
      clear();
    }
    
    /**
     * Resets every field to its default and returns this for chaining. Setting cachedSize to -1
     * marks the stored size as unknown, so the next size query recomputes it instead of reusing a
     * size from before the reset.
     */
    public VccsAccountSettings clear() {
      group = "";
      userName = "";
      password = "";
      displayName = "";
      xmppUserName = "";
      wsSettings = null;
      cachedSize = -1;
      return this;
    }
    
    /**
     * Writes fields in ascending number order, and these must match what computeSerializedSize
     * counts. An enclosing message writes that computed size as a length prefix, so a field added
     * here but not there would corrupt the enclosing stream.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Empty strings are still written. A freshly cleared instance therefore emits 2 bytes per
      // string field (one tag byte and a zero length byte), 10 bytes for the five strings.
      output.writeString(1, this.group);
      output.writeString(2, this.userName);
      output.writeString(3, this.password);
      output.writeString(4, this.displayName);
      output.writeString(5, this.xmppUserName);
      if (this.wsSettings != null) {
        // writeMessage writes the tag, then the nested message's byte size as a length prefix,
        // then its fields.
        output.writeMessage(6, this.wsSettings);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Starts from the base class count and adds the exact bytes for each field that writeTo
      // emits, under the same null check for field 6. Example: five empty strings give 5 × 2 = 10
      // bytes.
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano
          .computeStringSize(1, this.group);
      size += CodedOutputByteBufferNano
        .computeStringSize(2, this.userName);
      size += CodedOutputByteBufferNano
        .computeStringSize(3, this.password);
      size += CodedOutputByteBufferNano
        .computeStringSize(4, this.displayName);
      size += CodedOutputByteBufferNano
        .computeStringSize(5, this.xmppUserName);
      if (this.wsSettings != null) {
        size += CodedOutputByteBufferNano
        .computeMessageSize(6, this.wsSettings);
      }
      return size;
    }

    /**
     * Reads tags until the input ends and assigns each known field. Because it merges, a scalar
     * field takes the last value seen, and an existing wsSettings object is filled further rather
     * than replaced. Call clear() first to parse into a reused instance.
     */
    @Override
    public VccsAccountSettings mergeFrom(
            CodedInputByteBufferNano input)
          throws java.io.IOException {
        while (true) {
          // A tag packs the field number and wire type as (number << 3) | type. For example, 10 is
          // field 1 with type 2 (length-delimited), so group is case 10, userName case 18,
          // password 26, displayName 34 and xmppUserName 42.
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 when the input is exhausted, which ends the loop and returns the
            // filled message.
            case 0:
              return this;
            default: {
              // Tags this switch does not know are skipped by the library. When it signals that
              // parsing should stop, the message is returned with whatever fields were read so
              // far.
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            // group
            case 10: {
              this.group = input.readString();
              break;
            }
            // userName
            case 18: {
              this.userName = input.readString();
              break;
          }
          // password
          case 26: {
            this.password = input.readString();
            break;
          }
          // displayName
          case 34: {
            this.displayName = input.readString();
            break;
          }
          // xmppUserName
          case 42: {
            this.xmppUserName = input.readString();
            break;
          }
          // Tag 50 is field 6, length-delimited (6 << 3 | 2). The nested message is created on its
          // first occurrence, and later occurrences merge into that same instance.
          case 50:
              if (this.wsSettings == null) {
                this.wsSettings = new Websocketsettings.WebSocketSettings();
              }
              input.readMessage(this.wsSettings);
              break;
            }
          }
      }
  /**
   * Parses a complete byte array into a new instance. Malformed data raises
   * InvalidProtocolBufferNanoException.
   */
  public static VccsAccountSettings parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new VccsAccountSettings(), data);  }
  /**
   * Parses into a new instance from a stream, reading until the stream's end or limit.
   */
  public static VccsAccountSettings parseFrom(CodedInputByteBufferNano input)
      throws java.io.IOException {
    return new VccsAccountSettings().mergeFrom(input);
  }

}
/**
 * Request envelope: phoneHandle at field 1 plus nine optional command messages at fields 2 to 10,
 * one per nested class. Nothing here limits how many commands are set: writeTo emits every
 * non-null one, and mergeFrom fills whichever ones appear.
 */
final public static class VccsAccountApi extends MessageNano {

    private static volatile VccsAccountApi[] _emptyArray;
    /**
     * Same lazily created shared empty array as in VccsAccountSettings, guarded by the same
     * library lock.
     */
    public static VccsAccountApi[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VccsAccountApi[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Command carrying only an account handle as int32 field 1. It travels at field 2 of
     * VccsAccountApi.
     */
    final public static class Create extends MessageNano {
      
      private static volatile Create[] _emptyArray;
      public static Create[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Create[0];
            }
          }
        }
        return _emptyArray;
      }
      
      // field
      public int vccsAccountHandle;

      public Create() {
        clear();
      }

      public Create clear() {
        // 0 is the default handle, and writeTo still writes it, so a cleared Create serializes to
        // 2 bytes: tag 8, then a zero varint.
        vccsAccountHandle = 0;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        // int32 values are written as varints. A negative handle is sign-extended and takes 10
        // bytes, so small non-negative handles encode in the fewest bytes.
        output.writeInt32(1, this.vccsAccountHandle);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Must stay in step with writeTo. For example, handle 5 counts 1 tag byte plus 1 value
        // byte, 2 bytes in total.
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        return size;
      }
      
      @Override
      public Create mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0). A later occurrence
                // overwrites an earlier one.
                this.vccsAccountHandle = input.readInt32();
                break;
              }
          }
      }
    }
    /**
     * Builds a fresh Create from bytes, throwing on malformed input.
     */
    public static Create parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Create(), data);
    }
    
    public static Create parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new Create().mergeFrom(input);
    }
  }
  
    /**
     * Command pairing an account handle (field 1) with a VccsAccountSettings message (field 2).
     * The settings stay null, and are left out of the output, until set.
     */
    final public static class ConfigureDefaultAccountSettings extends MessageNano {
      
      private static volatile ConfigureDefaultAccountSettings[] _emptyArray;
      public static ConfigureDefaultAccountSettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ConfigureDefaultAccountSettings[0];
            }
          }
        }
        return _emptyArray;
      }
      
      // field
      public int vccsAccountHandle;
      public VccsAccountSettings vccsAccountSettings;

      public ConfigureDefaultAccountSettings() {
        clear();
      }

      public ConfigureDefaultAccountSettings clear() {
        vccsAccountHandle = 0;
        vccsAccountSettings = null;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        output.writeInt32(1, this.vccsAccountHandle);
        // The settings are written only when present, so a receiver that sees no field 2 keeps its
        // own null default.
        if (this.vccsAccountSettings != null) {
          output.writeMessage(2, this.vccsAccountSettings);
        }
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        if (this.vccsAccountSettings != null) {
            // Counts the nested message's tag, length prefix and body, all taken from the nested
            // message's own size computation.
            size += CodedOutputByteBufferNano
            .computeMessageSize(2, this.vccsAccountSettings);
          }
        return size;
      }
      
      @Override
      public ConfigureDefaultAccountSettings mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                this.vccsAccountHandle = input.readInt32();
                break;
              }
              // Tag 18 is field 2, length-delimited. A second occurrence merges into the settings
              // already read, so string fields present in the later copy override earlier values
              // while absent ones keep them.
              case 18:
                if (this.vccsAccountSettings == null) {
                  this.vccsAccountSettings = new VccsAccountSettings();
                }
                input.readMessage(this.vccsAccountSettings);
                break;
          }
      }
    }

    public static ConfigureDefaultAccountSettings parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ConfigureDefaultAccountSettings(), data);
    }
    
    public static ConfigureDefaultAccountSettings parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new ConfigureDefaultAccountSettings().mergeFrom(input);
    }
  }
  
    /**
     * Handle-only command with the same encoding as Create. The two differ only in which field of
     * VccsAccountApi carries them: 4 for this one, 2 for Create.
     */
    final public static class ApplySettings extends MessageNano {
      
      private static volatile ApplySettings[] _emptyArray;
      public static ApplySettings[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new ApplySettings[0];
            }
          }
        }
        return _emptyArray;
      }
      
      // field
      public int vccsAccountHandle;

      public ApplySettings() {
        clear();
      }

      public ApplySettings clear() {
        // Reset to 0, which is also what the receiver sees if the sender never set a handle,
        // because writeTo sends 0 explicitly.
        vccsAccountHandle = 0;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        output.writeInt32(1, this.vccsAccountHandle);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        return size;
      }
      
      @Override
      public ApplySettings mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                this.vccsAccountHandle = input.readInt32();
                break;
              }
          }
      }
    }
    public static ApplySettings parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ApplySettings(), data);
    }
    
    public static ApplySettings parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new ApplySettings().mergeFrom(input);
    }
  }
  
    /**
     * Handle-only command carried at field 5 of VccsAccountApi.
     */
    final public static class Destroy extends MessageNano {
      
      private static volatile Destroy[] _emptyArray;
      public static Destroy[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Destroy[0];
            }
          }
        }
        return _emptyArray;
      }
      
      // field
      public int vccsAccountHandle;

      public Destroy() {
        clear();
      }

      public Destroy clear() {
        vccsAccountHandle = 0;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        // The handle is written unconditionally, adding at least 2 bytes even when it is 0.
        output.writeInt32(1, this.vccsAccountHandle);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        return size;
      }
      
      @Override
      public Destroy mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                this.vccsAccountHandle = input.readInt32();
                break;
              }
          }
      }
    }
    public static Destroy parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Destroy(), data);
    }
    
    public static Destroy parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new Destroy().mergeFrom(input);
    }
  }
  
   /**
    * Handle-only command carried at field 6 of VccsAccountApi.
    */
   final public static class Enable extends MessageNano {
      
      private static volatile Enable[] _emptyArray;
      public static Enable[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Enable[0];
            }
          }
        }
        return _emptyArray;
      }
      
      // field
      public int vccsAccountHandle;

      public Enable() {
        clear();
      }

      public Enable clear() {
        vccsAccountHandle = 0;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        output.writeInt32(1, this.vccsAccountHandle);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        return size;
      }
      
      @Override
      public Enable mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                // Tag 8 is field 1 as a varint. Any other tag, such as one from a newer sender,
                // goes to the default branch and is skipped.
                this.vccsAccountHandle = input.readInt32();
                break;
              }
          }
      }
    }
    public static Enable parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Enable(), data);
    }
    
    public static Enable parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new Enable().mergeFrom(input);
    }
  }
  
    /**
     * Command with a handle and a force flag, carried at field 7 of VccsAccountApi. The flag uses
     * field number 5, not 2, so its tag is 40 (5 << 3 | 0).
     */
    final public static class Disable extends MessageNano {
      
      private static volatile Disable[] _emptyArray;
      public static Disable[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new Disable[0];
            }
          }
        }
        return _emptyArray;
      }
      
      // field
      public int vccsAccountHandle;
      /**
       * Defaults to false. writeTo always emits it, adding 2 bytes (tag 40 and value 0) even when
       * it is false.
       */
      public boolean force;

      public Disable() {
        clear();
      }

      public Disable clear() {
        vccsAccountHandle = 0;
        force = false;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        output.writeInt32(1, this.vccsAccountHandle);
        // Uses field number 5 here, and mergeFrom reads it from tag 40. The two must agree, or the
        // flag would be skipped as an unknown field.
        output.writeBool(5, this.force);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        size += CodedOutputByteBufferNano
        .computeBoolSize(5, this.force);
        return size;
      }
      
      @Override
      public Disable mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                this.vccsAccountHandle = input.readInt32();
                break;
              }
              // force
              case 40: {
                // readBool treats any non-zero varint as true.
                this.force = input.readBool();
                break;
              }
          }
      }
    }

    public static Disable parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Disable(), data);
    }
    
    public static Disable parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new Disable().mergeFrom(input);
    }
  }
  
   /**
    * Request holding a URL string (field 1) and a secure WebSocket flag (field 2), carried at
    * field 8 of VccsAccountApi. Its nested Result class is the reply shape, carried separately at
    * field 1 of VccsAccountResult.
    */
   final public static class CrackVCCSURL extends MessageNano {

      private static volatile CrackVCCSURL[] _emptyArray;
      public static CrackVCCSURL[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CrackVCCSURL[0];
            }
          }
        }
        return _emptyArray;
      }

      /**
       * Reply message with strings at fields 1, 2, 4 and 5 and an int32 port at field 3. It is not
       * part of the request's wire form; only VccsAccountResult embeds it.
       */
      final public static class Result extends MessageNano {
        
        private static volatile Result[] _emptyArray;
        public static Result[] emptyArray() {
          // Lazily initializes the empty array
          if (_emptyArray == null) {
            synchronized (
                InternalNano.LAZY_INIT_LOCK) {
              if (_emptyArray == null) {
                _emptyArray = new Result[0];
              }
            }
          }
          return _emptyArray;
        }

      
      // field
      public String outWebSocketURL;                  
      public String outServerName;                    
      /**
       * 0 after clear(), so a parsed 0 and an absent field look the same to the reader.
       */
      public int outPortNumber;                        
      public String outGroupName;  
      public String outSubscriptionCode;  
      
        public Result() {
          clear();
        }

        public Result clear() {
          // All four strings reset to empty rather than null, so callers can read them without
          // null checks.
          outWebSocketURL = "";
          outServerName = "";
          outPortNumber = 0;
          outGroupName = "";
          outSubscriptionCode = "";
          cachedSize = -1;
          return this;
        }
        
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
          // Every field is written even when empty or zero. A cleared Result therefore takes 10
          // bytes: 2 per field.
          output.writeString(1, this.outWebSocketURL);
          output.writeString(2, this.outServerName);
          // The port is the only varint field in Result, with tag 24 (3 << 3 | 0).
          output.writeInt32(3, this.outPortNumber);
          output.writeString(4, this.outGroupName);
          output.writeString(5, this.outSubscriptionCode);
          super.writeTo(output);
        }
        
        @Override
        protected int computeSerializedSize() {
          int size = super.computeSerializedSize();
          // Mirrors writeTo field for field. For example, a 9-character server name counts 1 tag
          // byte, 1 length byte and 9 data bytes, 11 in total.
          size += CodedOutputByteBufferNano
          .computeStringSize(1, this.outWebSocketURL);
          size += CodedOutputByteBufferNano
          .computeStringSize(2, this.outServerName);
          size += CodedOutputByteBufferNano
          .computeInt32Size(3, this.outPortNumber);
          size += CodedOutputByteBufferNano
          .computeStringSize(4, this.outGroupName);
          size += CodedOutputByteBufferNano
          .computeStringSize(5, this.outSubscriptionCode);
          return size;
        }
        
        @Override
        public Result mergeFrom(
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
                // outWebSocketURL
                case 10: {
                  // Tag 10 is field 1, length-delimited, and holds the WebSocket URL.
                  this.outWebSocketURL = input.readString();
                  break;
                }
                case 18: {
                  this.outServerName = input.readString();
                  break;
                }
                case 24: {
                  // Tag 24 is field 3 as a varint. A negative value read here arrives as the
                  // sign-extended int32.
                  this.outPortNumber = input.readInt32();
                  break;
                }
                case 34: {
                  this.outGroupName = input.readString();
                  break;
                }
                // Tag 42 is field 5 (5 << 3 | 2), the last field of Result.
                case 42: {
                  this.outSubscriptionCode = input.readString();
                  break;
                }
            }
        }
      }

      /**
       * Builds a fresh Result from bytes, throwing on malformed input.
       */
      public static Result parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Result(), data);
          }
          
          public static Result parseFrom(CodedInputByteBufferNano input)
          throws java.io.IOException {
            return new Result().mergeFrom(input);
          }
    }
      
      // field
      public String inURL;
      /**
       * Field 2, written as a varint with tag 16. Defaults to false.
       */
      public boolean secureWebSocketRequired;

      public CrackVCCSURL() {
        clear();
      }

      public CrackVCCSURL clear() {
        inURL = "";
        secureWebSocketRequired = false;
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        // The URL is written even when empty, so a cleared request is 4 bytes: 2 for the empty
        // string and 2 for the false flag.
        output.writeString(1, this.inURL);
        output.writeBool(2, this.secureWebSocketRequired);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeStringSize(1, this.inURL);
        size += CodedOutputByteBufferNano
        .computeBoolSize(2, this.secureWebSocketRequired);
        return size;
      }
      
      @Override
      public CrackVCCSURL mergeFrom(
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
              // inURL
              case 10: {
                this.inURL = input.readString();
                break;
              }
              case 16: {
                // Tag 16 is field 2 with varint wire type (2 << 3 | 0).
                this.secureWebSocketRequired = input.readBool();
                break;
              }
          }
      }
    }
    /**
     * Builds a fresh CrackVCCSURL from bytes. Its Result class is parsed separately through its
     * own parseFrom.
     */
    public static CrackVCCSURL parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CrackVCCSURL(), data);
    }

    public static CrackVCCSURL parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new CrackVCCSURL().mergeFrom(input);
    }
  }
  
  /**
   * Command with a handle and an isSuspendable flag at field 2 (tag 16), carried at field 9 of
   * VccsAccountApi.
   */
  final public static class SetSuspendable extends MessageNano {
    
    private static volatile SetSuspendable[] _emptyArray;
    public static SetSuspendable[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SetSuspendable[0];
          }
        }
      }
      return _emptyArray;
    }
    
    // field
    public int vccsAccountHandle;
    /**
     * Defaults to false and is always written, so clearing the flag on the receiver needs no
     * special case.
     */
    public boolean isSuspendable;

    public SetSuspendable() {
      clear();
    }

    public SetSuspendable clear() {
      vccsAccountHandle = 0;
      isSuspendable = false;
      cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      output.writeInt32(1, this.vccsAccountHandle);
      // The handle and flag are written in field order 1 then 2, as computeSerializedSize counts
      // them.
      output.writeBool(2, this.isSuspendable);
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano
      .computeInt32Size(1, this.vccsAccountHandle);
      size += CodedOutputByteBufferNano
      .computeBoolSize(2, this.isSuspendable);
      return size;
    }
    
    @Override
    public SetSuspendable mergeFrom(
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
            // vccsAccountHandle
            case 8: {
              this.vccsAccountHandle = input.readInt32();
              break;
            }
            // isSuspendable
            case 16: {
            // A later tag 16 overwrites an earlier one, so the last value in the stream wins.
            this.isSuspendable = input.readBool();
            break;
           }
        }
      }
    }
    public static SetSuspendable parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new SetSuspendable(), data);
    }

    public static SetSuspendable parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new SetSuspendable().mergeFrom(input);    
    }
  }
  
  /**
   * Command holding a single int32 timeout at field 1 and no account handle. It is carried at
   * field 10 of VccsAccountApi.
   */
  final public static class Process extends MessageNano {
    
    private static volatile Process[] _emptyArray;
    public static Process[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Process[0];
          }
        }
      }
      return _emptyArray;
    }
    
    // field
    public int timeout;

    public Process() {
      clear();
    }

    public Process clear() {
      // Reset to 0, which is also written on the wire, so a receiver cannot tell an explicit 0
      // from an unset timeout.
      timeout = 0;
      cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      output.writeInt32(1, this.timeout);
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano
      .computeInt32Size(1, this.timeout);
      return size;
    }
    
    @Override
    public Process mergeFrom(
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
            // timeout
            case 8: {
              // Tag 8 is field 1 as a varint. A negative timeout arrives as the sign-extended
              // int32 value.
              this.timeout = input.readInt32();
              break;
            }
        }
    }
  }
  /**
   * Builds a fresh Process from bytes, throwing on malformed input.
   */
  public static Process parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new Process(), data);
  }
  
  public static Process parseFrom(CodedInputByteBufferNano input)
  throws java.io.IOException {
    return new Process().mergeFrom(input);
  }
 }
  // field
  public int phoneHandle;
  /**
   * Command slots, each null until set. The wire field number is one more than the slot's position
   * in this list, from create at field 2 to process at field 10.
   */
  public Create create;
  public ConfigureDefaultAccountSettings configureDefaultAccountSettings;
  public ApplySettings applySettings;
  public Destroy destroy;
  public Enable enable;
  public Disable disable;
  public CrackVCCSURL crackVCCSURL;
  public SetSuspendable setSuspendable;
  public Process process;
    
  public VccsAccountApi() {
    clear();
  }
  
  /**
   * Drops every command reference rather than clearing the objects, so sub-messages that callers
   * still hold keep their contents.
   */
  public VccsAccountApi clear() {
    phoneHandle = 0;
    create = null;
    configureDefaultAccountSettings = null;
    applySettings = null;
    destroy = null;
    enable = null;
    disable = null;
    crackVCCSURL = null;
    setSuspendable = null;
    process = null;
    cachedSize = -1;
    return this;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
  throws java.io.IOException {
    // phoneHandle is always written, even when 0. The command messages follow in field order 2 to
    // 10, and only non-null ones appear.
    output.writeInt32(1, this.phoneHandle);
    if (this.create != null) {
      output.writeMessage(2, this.create);
    }
    if (this.configureDefaultAccountSettings != null) {
      output.writeMessage(3, this.configureDefaultAccountSettings);
    }
    if (this.applySettings != null) {
      output.writeMessage(4, this.applySettings);
    }
    if (this.destroy != null) {
      output.writeMessage(5, this.destroy);
    }
    if (this.enable != null) {
      output.writeMessage(6, this.enable);
    }
    if (this.disable != null) {
      output.writeMessage(7, this.disable);
    }
    if (this.crackVCCSURL != null) {
      output.writeMessage(8, this.crackVCCSURL);
    }
    if (this.setSuspendable != null) {
      output.writeMessage(9, this.setSuspendable);
    }
    if (this.process != null) {
      output.writeMessage(10, this.process);
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize() {
    // Adds, for each non-null command, its tag byte, length prefix and body size. For example, a
    // cleared Create adds 1 + 1 + 2 = 4 bytes.
    int size = super.computeSerializedSize();
    size += CodedOutputByteBufferNano
    .computeInt32Size(1, this.phoneHandle);
    if (this.create != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(2, this.create);
    }
    if (this.configureDefaultAccountSettings != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(3, this.configureDefaultAccountSettings);
    }
    if (this.applySettings != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(4, this.applySettings);
    }
    if (this.destroy != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(5, this.destroy);
    }
    if (this.enable != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(6, this.enable);
    }
    if (this.disable != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(7, this.disable);
    }
    if (this.crackVCCSURL != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(8, this.crackVCCSURL);
    }
    if (this.setSuspendable != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(9, this.setSuspendable);
    }
    if (this.process != null) {
      size += CodedOutputByteBufferNano
      .computeMessageSize(10, this.process);
    }
    return size;
  }
  
  /**
   * Tags 18 to 82 step by 8 because each is (field << 3) | 2 for fields 2 to 10. For example, 82 =
   * 10 << 3 | 2 is process.
   */
  @Override
  public VccsAccountApi mergeFrom(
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
          // phoneHandle
          case 8: {
            this.phoneHandle = input.readInt32();
            break;
          }
          // The slot is created on first occurrence, and a repeated tag merges into it. Handle
          // fields inside then take the last value read.
          case 18:
          if (this.create == null) {
            this.create = new Create();
          }
          input.readMessage(this.create);
          break;
          case 26:
          if (this.configureDefaultAccountSettings == null) {
            this.configureDefaultAccountSettings = new ConfigureDefaultAccountSettings();
          }
          input.readMessage(this.configureDefaultAccountSettings);
      break;
          case 34:
          if (this.applySettings == null) {
            this.applySettings = new ApplySettings();
          }
          input.readMessage(this.applySettings);
      break;
          case 42:
          if (this.destroy == null) {
            this.destroy = new Destroy();
          }
          input.readMessage(this.destroy);
      break;
         case 50:
          if (this.enable == null) {
            this.enable = new Enable();
          }
          input.readMessage(this.enable);
      break;
         case 58:
          if (this.disable == null) {
            this.disable = new Disable();
          }
          input.readMessage(this.disable);
      break;
      // Tag 66 is field 8. The CrackVCCSURL request is parsed here, while its Result only arrives
      // via VccsAccountResult.
      case 66:
          if (this.crackVCCSURL == null) {
            this.crackVCCSURL = new CrackVCCSURL();
          }
          input.readMessage(this.crackVCCSURL);
      break;
      case 74:
          if (this.setSuspendable == null) {
            this.setSuspendable = new SetSuspendable();
          }
          input.readMessage(this.setSuspendable);
      break;
      case 82:
          if (this.process == null) {
            this.process = new Process();
          }
          input.readMessage(this.process);
      break;
    }
}
}
/**
 * Parses a full request envelope, including every nested command present, into a new instance.
 */
public static VccsAccountApi parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VccsAccountApi(), data);
    }

    public static VccsAccountApi parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
        return new VccsAccountApi().mergeFrom(input);
    }
  }

// Vccs Account Results
  final public static class VccsAccountResult extends MessageNano {

    /**
     * Result envelope holding at most one CrackVCCSURL.Result at field 1. It is null when absent,
     * so a cleared instance writes no bytes of its own.
     */
    private static volatile VccsAccountResult[] _emptyArray;
    public static VccsAccountResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VccsAccountResult[0];
          }
        }
      }
      return _emptyArray;
    }
    
    // fields
    public VccsAccountApi.CrackVCCSURL.Result getUrl;
    
    public VccsAccountResult() {
      clear();
    }
    
    public VccsAccountResult clear() {
      getUrl = null;
      cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      // Written only when present. A receiver that gets no field 1 keeps getUrl null and must
      // check for it.
      if (this.getUrl != null) {
        output.writeMessage(1, this.getUrl);
      }
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.getUrl != null) {
        size += CodedOutputByteBufferNano
        .computeMessageSize(1, this.getUrl);
      }
      return size;
    }
    
    @Override
    public VccsAccountResult mergeFrom(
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
          // Tag 10 is field 1, length-delimited. Repeated occurrences merge into one Result, with
          // later fields overriding earlier ones.
          case 10:
            if (this.getUrl == null) {
              this.getUrl = new VccsAccountApi.CrackVCCSURL.Result();
            }
            input.readMessage(this.getUrl);
            break;
        }
    }
}
/**
 * Builds a fresh result envelope from bytes, throwing on malformed input.
 */
public static VccsAccountResult parseFrom(byte[] data)
    throws InvalidProtocolBufferNanoException {
  return MessageNano.mergeFrom(new VccsAccountResult(), data);
}

public static VccsAccountResult parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
  return new VccsAccountResult().mergeFrom(input);
}
  }

// VccsAccountEvents

final public static class VccsAccountEvents extends MessageNano {
  
  /**
   * Event envelope: phoneHandle at field 1, a state change at field 2 and an error at field 3.
   * Both nested events stay null until set or parsed.
   */
  private static volatile VccsAccountEvents[] _emptyArray;
  public static VccsAccountEvents[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VccsAccountEvents[0];
        }
      }
    }
    return _emptyArray;
  }

  /**
   * Reports an account moving between VccsAccountState values. All three fields are int32 varints
   * at fields 1 to 3, and mergeFrom range-checks the two state fields.
   */
  final public static class VccsAccountStateChangedEvent extends MessageNano {
    
    private static volatile VccsAccountStateChangedEvent[] _emptyArray;
    public static VccsAccountStateChangedEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new VccsAccountStateChangedEvent[0];
          }
        }
      }
      return _emptyArray;
    }
    
    // fields
    public int vccsAccountHandle;
    /**
     * oldState and newState hold VccsAccountState values. clear() sets both to 0, which equals
     * VccsAccountState_Unregistered, so an event without state fields reads as Unregistered to
     * Unregistered.
     */
    public int oldState;
    public int newState;
    
    public VccsAccountStateChangedEvent() {
      clear();
    }
    
    public VccsAccountStateChangedEvent clear() {
      vccsAccountHandle = 0;
      oldState = 0;
      newState = 0;
      cachedSize = -1;
      return this;
    }
    
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
    throws java.io.IOException {
      output.writeInt32(1, this.vccsAccountHandle);
      // writeTo emits whatever int is stored, including numbers outside 0 to 5, which mergeFrom
      // would then drop on the receiving side.
      output.writeInt32(2, this.oldState);
      output.writeInt32(3, this.newState);
      super.writeTo(output);
    }
    
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano
          .computeInt32Size(1, this.vccsAccountHandle);
      size += CodedOutputByteBufferNano
          .computeInt32Size(2, this.oldState);
      size += CodedOutputByteBufferNano
          .computeInt32Size(3, this.newState);
      return size;
    }
    
    @Override
    public VccsAccountStateChangedEvent mergeFrom(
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
          case 8:
             {
            // Tag 8 is field 1. The handle has no range check, unlike the state fields.
            this.vccsAccountHandle = input.readInt32();
            break;
          }
          case 16: {
            // Only the six defined states are stored. Any other number, such as 7 or -1, is
            // consumed from the input and discarded, so oldState keeps its previous value (0 after
            // clear()).
            int value = input.readInt32();
            switch (value) {
              case VccsAccountState_Unregistered:
              case VccsAccountState_Registering:
              case VccsAccountState_Registered:
              case VccsAccountState_Unregistering:
              case VccsAccountState_WaitingToRegister: 
              case VccsAccountState_Suspended:
              this.oldState = value;
        break;
              default:
        // Ignore
        break;
      }
      break;
    }
    case 24: {
        // Tag 24 is field 3, filtered the same way. An unknown state leaves newState unchanged
        // rather than failing the parse.
        int value = input.readInt32();
        switch (value) {
              case VccsAccountState_Unregistered:
              case VccsAccountState_Registering:
              case VccsAccountState_Registered:
              case VccsAccountState_Unregistering:
              case VccsAccountState_WaitingToRegister:
              case VccsAccountState_Suspended:
              this.newState = value;
        break;
              default:
        // Ignore
        break;
      }
      break;
    }
  }
}
}
public static VccsAccountStateChangedEvent parseFrom(
    byte[] data)
    throws InvalidProtocolBufferNanoException {
  return MessageNano.mergeFrom(new VccsAccountStateChangedEvent(), data);
}

public static VccsAccountStateChangedEvent parseFrom(CodedInputByteBufferNano input)
throws java.io.IOException {
  return new VccsAccountStateChangedEvent().mergeFrom(input);
}
}

  /**
   * Error notification with an account handle at field 1 and errorText at field 2. errorText is
   * empty rather than null after clear().
   */
  final public static class onErrorEvent extends MessageNano {
    
    private static volatile onErrorEvent[] _emptyArray;
    public static onErrorEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new onErrorEvent[0];
          }
        }
      }
      return _emptyArray;
    }
      
      // field
      public int vccsAccountHandle;
      public String errorText;
      
      public onErrorEvent() {
        clear();
      }
  
      public onErrorEvent clear() {
        vccsAccountHandle = 0;
        errorText = "";
        cachedSize = -1;
        return this;
      }
      
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
        output.writeInt32(1, this.vccsAccountHandle);
        // errorText is written even when empty, adding 2 bytes.
        output.writeString(2, this.errorText);
        super.writeTo(output);
      }
      
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano
        .computeInt32Size(1, this.vccsAccountHandle);
        size += CodedOutputByteBufferNano
        .computeStringSize(2, this.errorText);

        return size;
      }
      
      @Override
      public onErrorEvent mergeFrom(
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
              // vccsAccountHandle
              case 8: {
                this.vccsAccountHandle = input.readInt32();
                break;
              }
              // errorText
              case 18: {
                // Tag 18 is field 2, length-delimited. A later occurrence replaces the text; it is
                // not appended.
                this.errorText = input.readString();
                break;
              }
          }
      }
    }
    public static onErrorEvent parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new onErrorEvent(), data);
    }
    
    public static onErrorEvent parseFrom(CodedInputByteBufferNano input)
    throws java.io.IOException {
      return new onErrorEvent().mergeFrom(input);
    }
  }
// field
public int phoneHandle;
/**
 * Nested events, null until set. The state change is field 2 and the error is field 3; either,
 * both or neither may be present.
 */
public VccsAccountStateChangedEvent vccsAccountStateChangedEvent;
public onErrorEvent onError;

public VccsAccountEvents() {
  clear();
}

public VccsAccountEvents clear() {
  phoneHandle = 0;
  vccsAccountStateChangedEvent = null;
  onError = null;
  cachedSize = -1;
  return this;
}

@Override
public void writeTo(CodedOutputByteBufferNano output)
throws java.io.IOException {
  // phoneHandle is always written, and each event only when non-null, in field order.
  output.writeInt32(1, this.phoneHandle);
  if (this.vccsAccountStateChangedEvent != null) {
    output.writeMessage(2, this.vccsAccountStateChangedEvent);
  }
  if (this.onError != null) {
    output.writeMessage(3, this.onError);
  }
  super.writeTo(output);
}

@Override
protected int computeSerializedSize() {
  int size = super.computeSerializedSize();
  // A cleared envelope counts 2 bytes: tag 8 and a zero varint for phoneHandle.
  size += CodedOutputByteBufferNano
      .computeInt32Size(1, this.phoneHandle);
  if (this.vccsAccountStateChangedEvent != null) {
    size += CodedOutputByteBufferNano
        .computeMessageSize(2, this.vccsAccountStateChangedEvent);
  }
  if (this.onError != null) {
    size += CodedOutputByteBufferNano
    .computeMessageSize(3, this.onError);
  }
  return size;
}

@Override
public VccsAccountEvents mergeFrom(
    CodedInputByteBufferNano input)
    throws java.io.IOException {
  // Tag 18 selects the state change and tag 26 the error. Each is created on first sight and
  // merged into on repeats.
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
      case 8:
        {
            this.phoneHandle = input.readInt32();
            break;
          }
      case 18:
          if (this.vccsAccountStateChangedEvent == null) {
            this.vccsAccountStateChangedEvent = new VccsAccountStateChangedEvent();
          }
          input.readMessage(this.vccsAccountStateChangedEvent);
          break;
        case 26:
            if (this.onError == null) {
              this.onError = new onErrorEvent();
            }
            input.readMessage(this.onError);
            break;
      }
  }
}
/**
 * Parses a full event envelope, including any nested events, into a new instance.
 */
public static VccsAccountEvents parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VccsAccountEvents(), data);
    }

    public static VccsAccountEvents parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
        return new VccsAccountEvents().mergeFrom(input);
    }
  }


}
