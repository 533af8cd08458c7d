/*
 * Defines protocol buffer nano message classes for a push notification API, together with int
 * constants for push network types and custom data value types. Each message keeps its fields as
 * public members. clear() restores their defaults and marks the cached size as stale. mergeFrom
 * reads tagged fields from a CodedInputByteBufferNano until the input ends, and parseFrom builds a
 * fresh instance and merges into it. The classes that declare fields override writeTo and
 * computeSerializedSize field by field, so the two must be changed together. Messages nest:
 * PushNotificationApi and PushNotificationEvents wrap per-command and per-event sub-messages, and
 * PushNotificationRequest carries CustomData, which holds CustomDataField entries.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

@SuppressWarnings("hiding")
public interface Pushnotification {
  
  /**
   * Command envelope: one phone handle plus up to four optional sub-messages. A null sub-message
   * is absent from the wire. Nothing here stops a caller from setting several at once; each
   * non-null one is written.
   */
  public static final class PushNotificationApi extends
      MessageNano {
    
    /**
     * Shared zero-length array, created on first use. It is volatile so the double-checked locking
     * in emptyArray publishes the array to every thread once it is assigned.
     */
    private volatile static PushNotificationApi[] _emptyArray;
    /**
     * Returns the same zero-length array instance on every call after the first, so callers can
     * use it as a cheap default for repeated fields without allocating.
     */
    public static PushNotificationApi[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The lock is the library-wide lazy-init lock. The null check is repeated inside it
        // because another thread may have created the array between the first check and acquiring
        // the lock.
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushNotificationApi[0];
          }
        }
      }
      return _emptyArray;
    }
    
    /**
     * Field 1, int32. writeTo emits it even when it is zero, so it is always present on the wire.
     */
    public  int phoneHandle;
    /**
     * Field 2. A null value means the sub-message is not sent; an empty instance is still sent as
     * a zero-length embedded message.
     */
    public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.CreateDevice createDevice; 
    public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.RegisterDevice registerDevice; 
    public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.UnregisterDevice unregisterDevice; 
    public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.GetServiceId getServiceId; 
    /**
     * Calling clear() keeps the default values in one place for both construction and reuse.
     */
    public PushNotificationApi() {
      clear();
    }
    
    /**
     * Resets every field to its default. Setting cachedSize to -1 marks the cached serialized size
     * as stale, so the next size query recomputes it. Returns this so calls can be chained.
     */
    public PushNotificationApi clear() {
      phoneHandle = 0;
      createDevice = null; 
      registerDevice = null; 
      unregisterDevice = null; 
      getServiceId = null; 
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields are written in ascending field-number order. Every write here must have a matching
      // size term in computeSerializedSize, or the byte count announced for this message when
      // embedded will not match the bytes written.
      output.writeInt32(1, phoneHandle);
      if (createDevice != null) {
        output.writeMessage(2, createDevice);
      }
      if (registerDevice != null) {
        output.writeMessage(3, registerDevice);
      }
      if (unregisterDevice != null) {
        output.writeMessage(4, unregisterDevice);
      }
      if (getServiceId != null) {
        output.writeMessage(5, getServiceId);
      }
      // The base class call comes last, after every field declared here.
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      // Starts from the base size and adds one term per field written by writeTo. For example,
      // phoneHandle = 5 costs 2 bytes (one tag byte plus one varint byte). A negative int32 is
      // sign-extended and costs 11 bytes in total.
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
      if (createDevice != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, createDevice);
      }
      if (registerDevice != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, registerDevice);
      }
      if (unregisterDevice != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, unregisterDevice);
      }
      if (getServiceId != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, getServiceId);
      }
      return size;
    }
    @Override
    public PushNotificationApi mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      // Reads tags until the end of input. Repeated singular fields overwrite earlier values, and
      // repeated sub-messages merge into the same object.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the end of the input or of the enclosing length-limited region, so
          // parsing stops with whatever has been read so far.
          case 0:
            return this;
          default: {
            // Unrecognised tags are skipped. The call returns false on an end-group tag, which
            // ends this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // The tag is (field number << 3) | wire type: field 1 with varint wire type 0 gives 8.
          case 8: {
            phoneHandle = input.readInt32();
            break;
          }
          // Tag 18 is field 2 with length-delimited wire type 2. The existing instance is reused,
          // so a second occurrence merges its fields into the first rather than replacing it.
          case 18: {
            if (createDevice == null) {
              createDevice = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.CreateDevice();
            }
            input.readMessage(createDevice);
            break;
          }
          case 26: {
            if (registerDevice == null) {
              registerDevice = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.RegisterDevice();
            }
            input.readMessage(registerDevice);
            break;
          }
          case 34: {
            if (unregisterDevice == null) {
              unregisterDevice = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.UnregisterDevice();
            }
            input.readMessage(unregisterDevice);
            break;
          }
          case 42: {
            if (getServiceId == null) {
              getServiceId = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationApi.GetServiceId();
            }
            input.readMessage(getServiceId);
            break;
          }
        }
      }
    }
    
    /**
     * Parses a complete byte array into a new instance. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static PushNotificationApi parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushNotificationApi(), data);
    }
    
    /**
     * Reads from the current position until a 0 tag or an end-group tag, so the caller must bound
     * the input to this message's bytes.
     */
    public static PushNotificationApi parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushNotificationApi().mergeFrom(input);
    }
    /**
     * Carries no fields. Its presence in the parent envelope is the whole signal, so only null
     * versus non-null matters.
     */
    public static final class CreateDevice extends
        MessageNano {
      
      private volatile static CreateDevice[] _emptyArray;
      public static CreateDevice[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new CreateDevice[0];
            }
          }
        }
        return _emptyArray;
      }
      
      
      public CreateDevice() {
        clear();
      }
      
      /**
       * With no fields, resetting only invalidates the cached size.
       */
      public CreateDevice clear() {
        cachedSize = -1;
        return this;
      }
      /**
       * Every tag falls to the default branch and is skipped, so extra fields on the wire are
       * consumed and discarded.
       */
      @Override
      public CreateDevice mergeFrom(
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
          }
        }
      }
      
      public static CreateDevice parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CreateDevice(), data);
      }
      
      public static CreateDevice parseFrom(
              CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new CreateDevice().mergeFrom(input);
      }
    }

    /**
     * Sub-command holding a device handle and optional registration details.
     */
    public static final class RegisterDevice extends
        MessageNano {
      
      private volatile static RegisterDevice[] _emptyArray;
      public static RegisterDevice[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new RegisterDevice[0];
            }
          }
        }
        return _emptyArray;
      }
      
      /**
       * Field 1, uint64 held in a signed Java long. Wire values above Long.MAX_VALUE read back as
       * negative numbers, and writing such a value round-trips the same bits.
       */
      public  long deviceHandle;
      public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationRegistrationInfo registrationInfo; 
      public RegisterDevice() {
        clear();
      }
      
      public RegisterDevice clear() {
        deviceHandle = 0L;
        registrationInfo = null; 
        cachedSize = -1;
        return this;
      }
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Written as an unsigned varint even when it is zero. For example, 300 takes two varint
        // bytes plus one tag byte.
        output.writeUInt64(1, deviceHandle);
        if (registrationInfo != null) {
          output.writeMessage(2, registrationInfo);
        }
        super.writeTo(output);
      }
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt64Size(1, deviceHandle);
        if (registrationInfo != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, registrationInfo);
        }
        return size;
      }
      @Override
      public RegisterDevice mergeFrom(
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
              deviceHandle = input.readUInt64();
              break;
            }
            case 18: {
              // Lazily creates the nested info so that repeated occurrences of field 2 merge into
              // one object.
              if (registrationInfo == null) {
                registrationInfo = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationRegistrationInfo();
              }
              input.readMessage(registrationInfo);
              break;
            }
          }
        }
      }
      
      public static RegisterDevice parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RegisterDevice(), data);
      }
      
      public static RegisterDevice parseFrom(
              CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new RegisterDevice().mergeFrom(input);
      }
    }

    /**
     * Sub-command holding only a device handle.
     */
    public static final class UnregisterDevice extends
        MessageNano {
      
      private volatile static UnregisterDevice[] _emptyArray;
      public static UnregisterDevice[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new UnregisterDevice[0];
            }
          }
        }
        return _emptyArray;
      }
      
      /**
       * Same unsigned 64-bit handling as RegisterDevice.deviceHandle: the bits are kept, and large
       * values appear negative in Java.
       */
      public  long deviceHandle;
      public UnregisterDevice() {
        clear();
      }
      
      public UnregisterDevice clear() {
        deviceHandle = 0L;
        cachedSize = -1;
        return this;
      }
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        // Emitted unconditionally, so even a zero handle costs two bytes on the wire.
        output.writeUInt64(1, deviceHandle);
        super.writeTo(output);
      }
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeUInt64Size(1, deviceHandle);
        return size;
      }
      @Override
      public UnregisterDevice mergeFrom(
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
              deviceHandle = input.readUInt64();
              break;
            }
          }
        }
      }
      
      public static UnregisterDevice parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new UnregisterDevice(), data);
      }
      
      public static UnregisterDevice parseFrom(
              CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new UnregisterDevice().mergeFrom(input);
      }
    }

    /**
     * Field-less sub-command; as with CreateDevice, only its presence in the envelope carries
     * meaning.
     */
    public static final class GetServiceId extends
        MessageNano {
      
      private volatile static GetServiceId[] _emptyArray;
      public static GetServiceId[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new GetServiceId[0];
            }
          }
        }
        return _emptyArray;
      }
      
      
      public GetServiceId() {
        clear();
      }
      
      public GetServiceId clear() {
        cachedSize = -1;
        return this;
      }
      @Override
      public GetServiceId mergeFrom(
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
          }
        }
      }
      
      public static GetServiceId parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GetServiceId(), data);
      }
      
      public static GetServiceId parseFrom(
              CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new GetServiceId().mergeFrom(input);
      }
    }

  }
  
  /**
   * Event envelope: a phone handle plus optional success and failure event wrappers, numbered as
   * fields 1 to 3.
   */
  public static final class PushNotificationEvents extends
      MessageNano {
    
    private volatile static PushNotificationEvents[] _emptyArray;
    public static PushNotificationEvents[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushNotificationEvents[0];
          }
        }
      }
      return _emptyArray;
    }
    
    /**
     * Field 1, int32, always written by writeTo.
     */
    public  int phoneHandle;
    public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess onPushRegistrationSuccess; 
    public com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure onPushRegistrationFailure; 
    public PushNotificationEvents() {
      clear();
    }
    
    public PushNotificationEvents clear() {
      phoneHandle = 0;
      onPushRegistrationSuccess = null; 
      onPushRegistrationFailure = null; 
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // The order matches computeSerializedSize below. Both null checks must stay paired with the
      // size terms.
      output.writeInt32(1, phoneHandle);
      if (onPushRegistrationSuccess != null) {
        output.writeMessage(2, onPushRegistrationSuccess);
      }
      if (onPushRegistrationFailure != null) {
        output.writeMessage(3, onPushRegistrationFailure);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
      if (onPushRegistrationSuccess != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, onPushRegistrationSuccess);
      }
      if (onPushRegistrationFailure != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, onPushRegistrationFailure);
      }
      return size;
    }
    @Override
    public PushNotificationEvents mergeFrom(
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
          case 18: {
            // Reuses an existing success wrapper, so duplicate field-2 entries merge instead of
            // replacing.
            if (onPushRegistrationSuccess == null) {
              onPushRegistrationSuccess = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationSuccess();
            }
            input.readMessage(onPushRegistrationSuccess);
            break;
          }
          case 26: {
            if (onPushRegistrationFailure == null) {
              onPushRegistrationFailure = new com.rendator.sdk.pb.nano.Pushnotification.PushNotificationEvents.OnPushRegistrationFailure();
            }
            input.readMessage(onPushRegistrationFailure);
            break;
          }
        }
      }
    }
    
    public static PushNotificationEvents parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushNotificationEvents(), data);
    }
    
    public static PushNotificationEvents parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushNotificationEvents().mergeFrom(input);
    }
    /**
     * Wraps a success event together with the endpoint handle it belongs to.
     */
    public static final class OnPushRegistrationSuccess extends
        MessageNano {
      
      private volatile static OnPushRegistrationSuccess[] _emptyArray;
      public static OnPushRegistrationSuccess[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new OnPushRegistrationSuccess[0];
            }
          }
        }
        return _emptyArray;
      }
      
      /**
       * Field 1, int32, written even when zero.
       */
      public  int endpointHandle;
      public com.rendator.sdk.pb.nano.Pushnotification.PushRegistrationSuccessEvent pushRegistrationSuccessEvent; 
      public OnPushRegistrationSuccess() {
        clear();
      }
      
      public OnPushRegistrationSuccess clear() {
        endpointHandle = 0;
        pushRegistrationSuccessEvent = null; 
        cachedSize = -1;
        return this;
      }
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, endpointHandle);
        if (pushRegistrationSuccessEvent != null) {
          output.writeMessage(2, pushRegistrationSuccessEvent);
        }
        super.writeTo(output);
      }
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, endpointHandle);
        if (pushRegistrationSuccessEvent != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, pushRegistrationSuccessEvent);
        }
        return size;
      }
      @Override
      public OnPushRegistrationSuccess mergeFrom(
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
              endpointHandle = input.readInt32();
              break;
            }
            case 18: {
              // A later occurrence of field 2 merges its fields into this same event object.
              if (pushRegistrationSuccessEvent == null) {
                pushRegistrationSuccessEvent = new com.rendator.sdk.pb.nano.Pushnotification.PushRegistrationSuccessEvent();
              }
              input.readMessage(pushRegistrationSuccessEvent);
              break;
            }
          }
        }
      }
      
      public static OnPushRegistrationSuccess parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new OnPushRegistrationSuccess(), data);
      }
      
      public static OnPushRegistrationSuccess parseFrom(
              CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new OnPushRegistrationSuccess().mergeFrom(input);
      }
    }

    /**
     * Wraps a failure event together with the endpoint handle it belongs to.
     */
    public static final class OnPushRegistrationFailure extends
        MessageNano {
      
      private volatile static OnPushRegistrationFailure[] _emptyArray;
      public static OnPushRegistrationFailure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
          synchronized (
              InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new OnPushRegistrationFailure[0];
            }
          }
        }
        return _emptyArray;
      }
      
      /**
       * Field 1, int32, written even when zero.
       */
      public  int endpointHandle;
      public com.rendator.sdk.pb.nano.Pushnotification.PushRegistrationFailureEvent pushRegistrationFailureEvent; 
      public OnPushRegistrationFailure() {
        clear();
      }
      
      public OnPushRegistrationFailure clear() {
        endpointHandle = 0;
        pushRegistrationFailureEvent = null; 
        cachedSize = -1;
        return this;
      }
      @Override
      public void writeTo(CodedOutputByteBufferNano output)
          throws java.io.IOException {
        output.writeInt32(1, endpointHandle);
        if (pushRegistrationFailureEvent != null) {
          output.writeMessage(2, pushRegistrationFailureEvent);
        }
        super.writeTo(output);
      }
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, endpointHandle);
        if (pushRegistrationFailureEvent != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(2, pushRegistrationFailureEvent);
        }
        return size;
      }
      @Override
      public OnPushRegistrationFailure mergeFrom(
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
              endpointHandle = input.readInt32();
              break;
            }
            case 18: {
              // Lazily created; duplicate field-2 entries merge into one instance.
              if (pushRegistrationFailureEvent == null) {
                pushRegistrationFailureEvent = new com.rendator.sdk.pb.nano.Pushnotification.PushRegistrationFailureEvent();
              }
              input.readMessage(pushRegistrationFailureEvent);
              break;
            }
          }
        }
      }
      
      public static OnPushRegistrationFailure parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new OnPushRegistrationFailure(), data);
      }
      
      public static OnPushRegistrationFailure parseFrom(
              CodedInputByteBufferNano input)
              throws java.io.IOException {
        return new OnPushRegistrationFailure().mergeFrom(input);
      }
    }

  }
  
  /**
   * Registration details: network type plus two strings, written as fields 1 to 3.
   */
  public static final class PushNotificationRegistrationInfo extends
      MessageNano {
    
    private volatile static PushNotificationRegistrationInfo[] _emptyArray;
    public static PushNotificationRegistrationInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushNotificationRegistrationInfo[0];
          }
        }
      }
      return _emptyArray;
    }
    
    /**
     * Meant to hold one of the PushNetworkType constants. writeTo does not check it, so any int
     * set here is written, but mergeFrom accepts only the four listed values.
     */
    public  int pushNetworkType;
    public String deviceToken;
 
    public String apnsTopic;
 
    public PushNotificationRegistrationInfo() {
      clear();
    }
    
    public PushNotificationRegistrationInfo clear() {
      pushNetworkType = 0;
      // Strings default to the empty string rather than null, which is also what writeTo emits
      // when the field is left unset.
      deviceToken = "";
      apnsTopic = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // All three fields are written even at their defaults. For example, an empty deviceToken
      // still costs two bytes: the tag and a zero length.
      output.writeInt32(1, pushNetworkType);
      output.writeString(2, deviceToken);
      output.writeString(3, apnsTopic);
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, pushNetworkType);
      size += CodedOutputByteBufferNano.computeStringSize(2, deviceToken);
      size += CodedOutputByteBufferNano.computeStringSize(3, apnsTopic);
      return size;
    }
    @Override
    public PushNotificationRegistrationInfo mergeFrom(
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
          // The value is always consumed from the input, but it is stored only if it matches a
          // known constant. An unlisted value such as 30 is dropped silently, and the field keeps
          // its previous value.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case PushNetworkType_Unknown:
              case PushNetworkType_Apple:
              case PushNetworkType_FCM:
              case PushNetworkType_WS:
                pushNetworkType = value;
                break;
            }
            break;
          }
          case 18: {
            deviceToken = input.readString();
            break;
          }
          case 26: {
            apnsTopic = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushNotificationRegistrationInfo parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushNotificationRegistrationInfo(), data);
    }
    
    public static PushNotificationRegistrationInfo parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushNotificationRegistrationInfo().mergeFrom(input);
    }
  }
  
  /**
   * Notification content: a title key with its arguments, a body and optional custom data.
   */
  public static final class PushNotificationRequest extends
      MessageNano {
    
    private volatile static PushNotificationRequest[] _emptyArray;
    public static PushNotificationRequest[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushNotificationRequest[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public String titleLocKey;
 
    /**
     * Field 2, repeated string. Each element is sent as its own tagged entry, and null elements
     * are skipped on write.
     */
    public String[] titleLocArgs;
 
    public String body;
 
    public com.rendator.sdk.pb.nano.Pushnotification.CustomData customData; 
    public PushNotificationRequest() {
      clear();
    }
    
    public PushNotificationRequest clear() {
      titleLocKey = "";
      // Points at the library's shared empty array. mergeFrom builds a new array instead of
      // writing into this one, so the sharing is never mutated.
      titleLocArgs = WireFormatNano.EMPTY_STRING_ARRAY;
      body = "";
      customData = null; 
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeString(1, titleLocKey);
      // The length check avoids the loop for an empty array. Each non-null element is written
      // separately under field 2; the values are not packed.
      if (titleLocArgs != null && titleLocArgs.length > 0) {
        for (int i = 0; i < titleLocArgs.length; i++) {
          String element = titleLocArgs[i];
          if (element != null) {
            output.writeString(2, element);
          }
        }
      }
      output.writeString(3, body);
      if (customData != null) {
        output.writeMessage(4, customData);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeStringSize(1, titleLocKey);
      // Adds the length-prefixed size of each non-null element, plus one byte per element for tag
      // 18, which fits in a single byte. For example, ["a", "bc"] gives dataSize (1+1) + (1+2) =
      // 5, dataCount 2, so 7 bytes in total.
      if (titleLocArgs != null && titleLocArgs.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < titleLocArgs.length; i++) {
          String element = titleLocArgs[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      size += CodedOutputByteBufferNano.computeStringSize(3, body);
      if (customData != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, customData);
      }
      return size;
    }
    @Override
    public PushNotificationRequest mergeFrom(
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
          case 10: {
            titleLocKey = input.readString();
            break;
          }
          case 18: {
            // Counts the run of consecutive field-2 entries starting at the tag just read, so the
            // whole run can be allocated at once.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            // Starts at the current length so parsed values are appended after any existing ones
            // rather than replacing them.
            int i = titleLocArgs == null ? 0 : titleLocArgs.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(titleLocArgs, 0, newArray, 0, i);
            }
            // Reads every element except the last, consuming the repeated tag between entries. For
            // example, with 1 existing element and a run of 3, the array has length 4: index 0 is
            // copied, indices 1 and 2 are read here, and index 3 is read below.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // The last element is read without consuming a following tag, so the outer loop's
            // readTag sees the next field normally.
            newArray[i] = input.readString();
            titleLocArgs = newArray;
            break;
          }
          case 26: {
            body = input.readString();
            break;
          }
          case 34: {
            if (customData == null) {
              customData = new com.rendator.sdk.pb.nano.Pushnotification.CustomData();
            }
            input.readMessage(customData);
            break;
          }
        }
      }
    }
    
    public static PushNotificationRequest parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushNotificationRequest(), data);
    }
    
    public static PushNotificationRequest parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushNotificationRequest().mergeFrom(input);
    }
  }
  
  /**
   * A container for a repeated list of CustomDataField entries, sent as field 1.
   */
  public static final class CustomData extends
      MessageNano {
    
    private volatile static CustomData[] _emptyArray;
    public static CustomData[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CustomData[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public com.rendator.sdk.pb.nano.Pushnotification.CustomDataField[] customDataFields;
 
    public CustomData() {
      clear();
    }
    
    public CustomData clear() {
      // Uses the shared empty array as the default. As in PushNotificationRequest, mergeFrom
      // replaces the array instead of filling the shared one.
      customDataFields = CustomDataField.emptyArray();
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Each non-null element is written as its own length-delimited field-1 entry. Null slots are
      // skipped and leave nothing on the wire.
      if (customDataFields != null && customDataFields.length > 0) {
        for (int i = 0; i < customDataFields.length; i++) {
          CustomDataField element = customDataFields[i];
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
      if (customDataFields != null && customDataFields.length > 0) {
        for (int i = 0; i < customDataFields.length; i++) {
          CustomDataField element = customDataFields[i];
          if (element != null) {
            // Each term includes the tag, the length prefix and the element's own size, mirroring
            // writeMessage in writeTo.
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }
    @Override
    public CustomData mergeFrom(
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
          case 10: {
            // The same append-a-run pattern as titleLocArgs, but each slot gets a fresh
            // CustomDataField that readMessage fills from its length-limited bytes.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = customDataFields == null ? 0 : customDataFields.length;
            CustomDataField[] newArray = new CustomDataField[i + arrayLength];
            if (i != 0) {
              System.arraycopy(customDataFields, 0, newArray, 0, i);
            }
            // All elements but the last consume the tag of the next entry in the run. The final
            // read below leaves the following tag to the outer loop.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new CustomDataField();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new CustomDataField();
            input.readMessage(newArray[i]);
            customDataFields = newArray;
            break;
          }
        }
      }
    }
    
    public static CustomData parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CustomData(), data);
    }
    
    public static CustomData parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new CustomData().mergeFrom(input);
    }
  }
  
  /**
   * A named value whose dataType says which of the four value fields holds the data. All four are
   * serialized regardless, and nothing here checks them against dataType.
   */
  public static final class CustomDataField extends
      MessageNano {
    
    private volatile static CustomDataField[] _emptyArray;
    public static CustomDataField[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CustomDataField[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public String name;
 
    /**
     * Meant to hold one of the CustomDataType constants. Because bool is 0, a field whose type was
     * never set reads as bool.
     */
    public  int dataType;
    public boolean boolVal;
 
    public long intVal;
 
    public double doubleVal;
 
    public String stringVal;
 
    public CustomDataField() {
      clear();
    }
    
    public CustomDataField clear() {
      name = "";
      dataType = 0;
      boolVal = false;
      intVal = 0L;
      doubleVal = 0.0;
      stringVal = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // All six fields are written unconditionally, so even an empty string value adds a tag and a
      // zero length.
      output.writeString(1, name);
      output.writeInt32(2, dataType);
      output.writeBool(3, boolVal);
      output.writeInt64(4, intVal);
      // Doubles use the fixed 64-bit wire type, so they always take eight bytes after the tag.
      output.writeDouble(5, doubleVal);
      output.writeString(6, stringVal);
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeStringSize(1, name);
      size += CodedOutputByteBufferNano.computeInt32Size(2, dataType);
      size += CodedOutputByteBufferNano.computeBoolSize(3, boolVal);
      size += CodedOutputByteBufferNano.computeInt64Size(4, intVal);
      // Always 9 bytes: one tag byte plus eight fixed bytes, whatever the value.
      size += CodedOutputByteBufferNano.computeDoubleSize(5, doubleVal);
      size += CodedOutputByteBufferNano.computeStringSize(6, stringVal);
      return size;
    }
    @Override
    public CustomDataField mergeFrom(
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
          case 10: {
            name = input.readString();
            break;
          }
          case 16: {
            // Only types 0 to 3 are stored. Any other value, such as 7, is read and then dropped,
            // and dataType keeps its previous value.
            int value = input.readInt32();
            switch (value) {
              case CustomDataType_bool:
              case CustomDataType_int:
              case CustomDataType_double:
              case CustomDataType_string:
                dataType = value;
                break;
            }
            break;
          }
          case 24: {
            boolVal = input.readBool();
            break;
          }
          case 32: {
            intVal = input.readInt64();
            break;
          }
          // Tag 41 is field 5 with wire type 1, the 64-bit fixed type: 5 << 3 | 1 = 41.
          case 41: {
            doubleVal = input.readDouble();
            break;
          }
          case 50: {
            stringVal = input.readString();
            break;
          }
        }
      }
    }
    
    public static CustomDataField parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CustomDataField(), data);
    }
    
    public static CustomDataField parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new CustomDataField().mergeFrom(input);
    }
  }
  
  /**
   * Provider configuration: network type plus three strings, written as fields 1 to 4.
   */
  public static final class PushProviderSettings extends
      MessageNano {
    
    private volatile static PushProviderSettings[] _emptyArray;
    public static PushProviderSettings[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushProviderSettings[0];
          }
        }
      }
      return _emptyArray;
    }
    
    /**
     * Validated on parse against the same four PushNetworkType values as
     * PushNotificationRegistrationInfo; it is not checked when written.
     */
    public  int pushNetworkType;
    /**
     * Stored and written as an opaque string; nothing in this class reads or checks its contents.
     */
    public String p8File;
 
    public String authKeyId;
 
    public String teamId;
 
    public PushProviderSettings() {
      clear();
    }
    
    public PushProviderSettings clear() {
      pushNetworkType = 0;
      p8File = "";
      authKeyId = "";
      teamId = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeInt32(1, pushNetworkType);
      output.writeString(2, p8File);
      output.writeString(3, authKeyId);
      output.writeString(4, teamId);
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeInt32Size(1, pushNetworkType);
      size += CodedOutputByteBufferNano.computeStringSize(2, p8File);
      size += CodedOutputByteBufferNano.computeStringSize(3, authKeyId);
      size += CodedOutputByteBufferNano.computeStringSize(4, teamId);
      return size;
    }
    @Override
    public PushProviderSettings mergeFrom(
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
            // Unknown network types are consumed and ignored, leaving the field at its prior
            // value.
            int value = input.readInt32();
            switch (value) {
              case PushNetworkType_Unknown:
              case PushNetworkType_Apple:
              case PushNetworkType_FCM:
              case PushNetworkType_WS:
                pushNetworkType = value;
                break;
            }
            break;
          }
          case 18: {
            p8File = input.readString();
            break;
          }
          case 26: {
            authKeyId = input.readString();
            break;
          }
          case 34: {
            teamId = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushProviderSettings parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushProviderSettings(), data);
    }
    
    public static PushProviderSettings parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushProviderSettings().mergeFrom(input);
    }
  }
  
  /**
   * Three string fields, 1 to 3, each written even when empty.
   */
  public static final class AuthToken extends
      MessageNano {
    
    private volatile static AuthToken[] _emptyArray;
    public static AuthToken[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new AuthToken[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public String authToken;
 
    public String cpUser;
 
    public String deviceUuid;
 
    public AuthToken() {
      clear();
    }
    
    public AuthToken clear() {
      authToken = "";
      cpUser = "";
      deviceUuid = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // The write order matches the field numbers and the size terms in computeSerializedSize.
      output.writeString(1, authToken);
      output.writeString(2, cpUser);
      output.writeString(3, deviceUuid);
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeStringSize(1, authToken);
      size += CodedOutputByteBufferNano.computeStringSize(2, cpUser);
      size += CodedOutputByteBufferNano.computeStringSize(3, deviceUuid);
      return size;
    }
    @Override
    public AuthToken mergeFrom(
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
          case 10: {
            authToken = input.readString();
            break;
          }
          case 18: {
            cpUser = input.readString();
            break;
          }
          case 26: {
            deviceUuid = input.readString();
            break;
          }
        }
      }
    }
    
    public static AuthToken parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new AuthToken(), data);
    }
    
    public static AuthToken parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new AuthToken().mergeFrom(input);
    }
  }
  
  /**
   * A success event carrying a single endpoint id string as field 1.
   */
  public static final class PushRegistrationSuccessEvent extends
      MessageNano {
    
    private volatile static PushRegistrationSuccessEvent[] _emptyArray;
    public static PushRegistrationSuccessEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushRegistrationSuccessEvent[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public String endpointId;
 
    public PushRegistrationSuccessEvent() {
      clear();
    }
    
    public PushRegistrationSuccessEvent clear() {
      endpointId = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Written unconditionally, so an empty id still produces a tag and a zero length.
      output.writeString(1, endpointId);
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeStringSize(1, endpointId);
      return size;
    }
    @Override
    public PushRegistrationSuccessEvent mergeFrom(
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
          case 10: {
            endpointId = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushRegistrationSuccessEvent parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushRegistrationSuccessEvent(), data);
    }
    
    public static PushRegistrationSuccessEvent parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushRegistrationSuccessEvent().mergeFrom(input);
    }
  }
  
  /**
   * A field-less failure event. Parsing skips any fields on the wire, and writing produces only
   * what the base class writes.
   */
  public static final class PushRegistrationFailureEvent extends
      MessageNano {
    
    private volatile static PushRegistrationFailureEvent[] _emptyArray;
    public static PushRegistrationFailureEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushRegistrationFailureEvent[0];
          }
        }
      }
      return _emptyArray;
    }
    
    
    public PushRegistrationFailureEvent() {
      clear();
    }
    
    public PushRegistrationFailureEvent clear() {
      cachedSize = -1;
      return this;
    }
    @Override
    public PushRegistrationFailureEvent mergeFrom(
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
        }
      }
    }
    
    public static PushRegistrationFailureEvent parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushRegistrationFailureEvent(), data);
    }
    
    public static PushRegistrationFailureEvent parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new PushRegistrationFailureEvent().mergeFrom(input);
    }
  }

  /**
   * The accepted set for pushNetworkType when parsing. Values between these constants, such as 5
   * or 30, are not in the switch and are discarded by mergeFrom.
   */
  public static final int PushNetworkType_Unknown = 0;
  public static final int PushNetworkType_Apple = 10;
  public static final int PushNetworkType_FCM = 20;
  public static final int PushNetworkType_WS = 40;
  /**
   * The accepted set for CustomDataField.dataType when parsing. Since 0 is both the default and
   * the bool type, a missing field and an explicit bool are indistinguishable.
   */
  public static final int CustomDataType_bool = 0;
  public static final int CustomDataType_int = 1;
  public static final int CustomDataType_double = 2;
  public static final int CustomDataType_string = 3;
}
