/*
 * Defines the protocol buffer nano messages that carry video commands and video events, plus the
 * integer codes used for resolution and orientation. The message classes share one cycle. clear()
 * resets the fields to their defaults and marks the cached size stale. computeSerializedSize() and
 * writeTo() must count and emit exactly the same fields, so the length MessageNano computes
 * matches the bytes written. mergeFrom() reads tags until the input ends. VideoApi is a command
 * envelope: an int phoneHandle plus nullable sub-messages, one per operation. VideoEvents is the
 * matching envelope for device-list and codec-list updates, which nest repeated VideoDeviceInfo
 * and VideoCodecInfo records. Parsed orientation and resolution ints are checked against the
 * allowed codes, and an unknown code leaves the field at its previous value.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Acts as a namespace. The int constants below are implicitly public static final, and each nested
 * message class is implicitly static, so outside code writes Video.VideoApi while the nested
 * classes can use the constants unqualified.
 */
public interface Video {
	/**
	 * Resolution codes 1 through 6. SetLocalVideoPreviewResolution and SetPreferredResolution keep
	 * a parsed resolution only when it is one of these six and default to
	 * VideoCaptureResolution_Low, so a parsed 0 is ignored there.
	 */
	public static final int VideoCaptureResolution_Low = 1;
	public static final int VideoCaptureResolution_Standard = 2;
	public static final int VideoCaptureResolution_High = 3;
	public static final int VideoCaptureResolution_HD_1280x720p = 4;
	public static final int VideoCaptureResolution_HD_1920x1080p = 5;
	public static final int VideoCaptureResolution_MaxSupported = 6;
	/**
	 * Orientation codes equal their angle in degrees, so 90 is stored and sent as the int 90.
	 * VideoDeviceInfo and SetCaptureDeviceOrientation keep a parsed orientation only when it is
	 * one of these four values.
	 */
	public static final int VideoOrientation_0 = 0;
	public static final int VideoOrientation_90 = 90;
	public static final int VideoOrientation_180 = 180;
	public static final int VideoOrientation_270 = 270;
	/**
	 * Image orientation codes 1 to 3, separate from the degree-based codes above.
	 * SetCaptureImageOrientation starts at Default and drops any other parsed value.
	 */
	public static final int VideoImageOrientation_Default = 1;
	public static final int VideoImageOrientation_Portrait = 2;
	public static final int VideoImageOrientation_Landscape = 3;
	
	/**
	 *  Video related metadata for the camera device.
	 **/
	public final static class VideoDeviceInfo extends
	        MessageNano {
	
	    /**
	     * Cache for the shared zero-length array. It is volatile so that a thread that sees it
	     * non-null also sees a fully constructed array, which the double-checked lock in
	     * emptyArray depends on.
	     */
	    private static volatile VideoDeviceInfo[] _emptyArray;
	    /**
	     * Returns one shared zero-length array, which VideoDeviceListUpdatedEvent.clear() uses as
	     * the no-devices value instead of null. The array is created at most once, under the
	     * library's LAZY_INIT_LOCK.
	     */
	    public static VideoDeviceInfo[] emptyArray() {
	      // Lazily initializes the empty array
	      if (_emptyArray == null) {
	        synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	          // Second null check inside the lock, because another thread may have created the
	          // array between the first check and taking the lock.
	          if (_emptyArray == null) {
	            _emptyArray = new VideoDeviceInfo[0];
	          }
	        }
	      }
	      return _emptyArray;
	    }
	
	    /**
	     * The id of this camera device.
	     **/
	    public int id;
	
	    /**
	     * Device name, field 2. clear() sets it to "" and never to null. It must stay non-null
	     * because writeTo and computeSerializedSize call equals on it directly.
	     */
	    public String friendlyName;
	
	    /**
	     * The orientation in degrees: 0, 90, 180 or 270.
	     **/
	    public int orientation;
	
	    /**
	     * The camera index.
	     **/
	    public int cameraIndex;
	
	    /**
	     * Delegates to clear() so that a new instance and a cleared one have identical defaults.
	     */
	    public VideoDeviceInfo() {
	      clear();
	    }
	
	    /**
	     * Resets all four fields to the values a reader assumes for omitted fields, and sets
	     * cachedSize to -1 so MessageNano recomputes the size the next time it is asked. Returns
	     * this so calls can be chained.
	     */
	    public VideoDeviceInfo clear() {
	      id = 0;
	      friendlyName = "";
	      orientation = 0;
	      cameraIndex = 0;
	      cachedSize = -1;
	      return this;
	    }
	
	    /**
	     * Emits fields in field-number order. id is always written, even when 0, while name,
	     * orientation and cameraIndex are left out at their defaults. A fresh instance parsing the
	     * result gets those same defaults from clear(), so leaving them out loses nothing.
	     */
	    @Override
	    public void writeTo(CodedOutputByteBufferNano output)
	        throws java.io.IOException {
	      // Field 1 is written as a varint. An id of 5 costs 2 bytes (tag 0x08 plus one value
	      // byte). A negative id is sign-extended to 10 value bytes, 11 bytes in total.
	      output.writeInt32(1, this.id);
	      if (!this.friendlyName.equals("")) {
	        output.writeString(2, this.friendlyName);
	      }
	      // Orientation 0 is the default and is not sent. 90 costs 2 bytes, while 180 and 270 are
	      // 128 or more, need a two-byte varint and cost 3.
	      if (this.orientation != 0) {
	        output.writeInt32(3, this.orientation);
	      }
	      if (this.cameraIndex != 0) {
	        output.writeInt32(4, this.cameraIndex);
	      }
	      super.writeTo(output);
	    }
	
	    /**
	     * Must mirror writeTo condition for condition. MessageNano caches this result in
	     * cachedSize, and writeMessage uses it as the length prefix when this record is nested, so
	     * a field counted here but not written (or the reverse) corrupts the enclosing list.
	     * Example: id 3, name "Cam", orientation 90 and cameraIndex 0 give 2 + 5 + 2 + 0 = 9
	     * bytes.
	     */
	    @Override
	    protected int computeSerializedSize() {
	      int size = super.computeSerializedSize();
	      size += CodedOutputByteBufferNano
	          .computeInt32Size(1, this.id);
	      // The string costs tag + length varint + UTF-8 bytes: "Cam" is 1 + 1 + 3 = 5.
	      if (!this.friendlyName.equals("")) {
	        size += CodedOutputByteBufferNano
	            .computeStringSize(2, this.friendlyName);
	      }
	      if (this.orientation != 0) {
	        size += CodedOutputByteBufferNano
	            .computeInt32Size(3, this.orientation);
	      }
	      if (this.cameraIndex != 0) {
	        size += CodedOutputByteBufferNano
	            .computeInt32Size(4, this.cameraIndex);
	      }
	      return size;
	    }
	
	    /**
	     * Reads tags until readTag returns 0, which happens at the end of the input or of the
	     * current length limit, and overwrites each known field as it arrives. A field repeated in
	     * the input keeps its last value, and a field absent from the input keeps whatever this
	     * instance already held. Tags are the field number times 8 plus the wire type: 8 is field
	     * 1 varint, 18 is field 2 length-delimited, and 24 and 32 are fields 3 and 4 as varints.
	     */
	    @Override
	    public VideoDeviceInfo mergeFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      int tag;
	      while ((tag = input.readTag()) != 0) {
	        switch (tag) {
	          default: {
	            // Unknown tags are skipped according to their wire type. parseUnknownField returns
	            // false only for an end-group tag, which ends this message early.
	            if (!WireFormatNano.parseUnknownField(input, tag)) {
	              return this;
	            }
	            break;
	          }
	          case 8: {
	            this.id = input.readInt32();
	            break;
	          }
	          case 18: {
	            this.friendlyName = input.readString();
	            break;
	          }
	          case 24: {
				// The value is read before it is checked so the varint bytes are consumed either
				// way. Any other angle, such as 45, is dropped, and orientation keeps its previous
				// value: 0 when parsing into a fresh instance.
				int orientation2 = input.readInt32();
				switch (orientation2) {
					case 0:
					case 90:
					case 180:
					case 270:
						this.orientation = orientation2;
						break;
				}
	            break;
	          }
	          case 32: {
	            this.cameraIndex = input.readInt32();
	            break;
	          }
	        }
	      }
	      return this;
	    }
	
	    /**
	     * Parses a complete buffer into a fresh instance. MessageNano.mergeFrom reports truncated
	     * or malformed bytes as InvalidProtocolBufferNanoException.
	     */
	    public static VideoDeviceInfo parseFrom(
	            byte[] data)
	        throws InvalidProtocolBufferNanoException {
	      return MessageNano.mergeFrom(new VideoDeviceInfo(), data);
	    }
	
	    /**
	     * Parses from a stream already positioned at this message's fields and stops at the
	     * stream's current limit. A nested record must therefore have its limit pushed first, as
	     * readMessage does.
	     */
	    public static VideoDeviceInfo parseFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      return new VideoDeviceInfo().mergeFrom(input);
	    }
	}
	
	/**
	 * Video related metadata for a codec.
	 **/
	public final static class VideoCodecInfo extends
	        MessageNano {
	
	    /**
	     * Shared empty array, used by VideoCodecListUpdatedEvent.clear() as the default codec
	     * list.
	     */
	    private static volatile VideoCodecInfo[] _emptyArray;
	    /**
	     * Double-checked lazy creation under the library lock; after the first call, every call
	     * returns the same zero-length array.
	     */
	    public static VideoCodecInfo[] emptyArray() {
	      // Lazily initializes the empty array
	      if (_emptyArray == null) {
	        synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	          if (_emptyArray == null) {
	            _emptyArray = new VideoCodecInfo[0];
	          }
	        }
	      }
	      return _emptyArray;
	    }
	
	    /**
	     * Codec id, field 1. Unlike fields 2 to 6 it is always serialized, so 0 is sent
	     * explicitly.
	     */
	    public int id;
	
	    /**
	     * Codec name, field 2. It must stay non-null because writeTo and computeSerializedSize
	     * call equals on it.
	     */
	    public String codecName;
	
	    /**
	     * Field 3. Only true is written, so false and an absent field read back the same.
	     */
	    public boolean enabled;
	
	    /**
	     * The minimum bandwidth required by this codec.
	     **/
	    public int minBandwidth;
	
	    /**
	     * The maximum bandwidth used by this codec.
	     **/
	    public int maxBandwidth;
	
	    /**
	     * The codec priority for negotiation.
	     **/
	    public int priority;
	
	    /**
	     * The codec payloadType for negotiation.
	     **/
	    public int payloadType;
	
	    public VideoCodecInfo() {
	      clear();
	    }
	
	    /**
	     * Resets all seven fields. Numbers become 0 and enabled becomes false, which are the
	     * values a parse assumes for any field that is not sent.
	     */
	    public VideoCodecInfo clear() {
	      id = 0;
	      codecName = "";
	      enabled = false;
	      minBandwidth = 0;
	      maxBandwidth = 0;
	      priority = 0;
	      payloadType = 0;
	      cachedSize = -1;
	      return this;
	    }
	
	    /**
	     * Writes id (field 1) and payloadType (field 7) unconditionally, and fields 2 to 6 only
	     * when they differ from their defaults. For example, id 2, name "H264", enabled, both
	     * bandwidths 0, priority 1 and payloadType 100 put fields 1, 2, 3, 6 and 7 on the wire and
	     * skip 4 and 5.
	     */
	    @Override
	    public void writeTo(CodedOutputByteBufferNano output)
	        throws java.io.IOException {
	      
	      output.writeInt32(1, this.id);
			  if (!this.codecName.equals("")) {
				 output.writeString(2, this.codecName);
			  }
			  if (this.enabled) {
				output.writeBool(3, this.enabled);
			  }
			  if (this.minBandwidth != 0) {
				output.writeInt32(4, this.minBandwidth);
			  }
			  if (this.maxBandwidth != 0) {
			    output.writeInt32(5, this.maxBandwidth);
			  }
			  if (this.priority != 0) {
			    output.writeInt32(6, this.priority);
			  }
			  // Field 7 is written even when payloadType is 0, unlike fields 4 to 6.
			  // computeSerializedSize counts it the same way.
			  output.writeInt32(7, this.payloadType);
			  super.writeTo(output);
	    }
	
	    /**
	     * Counts the same fields under the same conditions as writeTo. For the example id 2, name
	     * "H264", enabled true, priority 1 and payloadType 100, the total is 2 + 6 + 2 + 2 + 2 =
	     * 14 bytes.
	     */
	    @Override
	    protected int computeSerializedSize() {
	      int size = super.computeSerializedSize();
	      size += CodedOutputByteBufferNano
	          .computeInt32Size(1, this.id);
	      if (!this.codecName.equals("")) {
	        size += CodedOutputByteBufferNano
	            .computeStringSize(2, this.codecName);
	      }
	      if (this.enabled) {
	        size += CodedOutputByteBufferNano
	            .computeBoolSize(3, this.enabled);
	      }
	      if (this.minBandwidth != 0) {
	        size += CodedOutputByteBufferNano
	            .computeInt32Size(4, this.minBandwidth);
	      }
	      if (this.maxBandwidth != 0) {
	        size += CodedOutputByteBufferNano
	            .computeInt32Size(5, this.maxBandwidth);
	      }
	      if (this.priority != 0) {
	        size += CodedOutputByteBufferNano
	            .computeInt32Size(6, this.priority);
	      }
	      // Counted unconditionally, to match the unconditional write of field 7.
	      size += CodedOutputByteBufferNano
	          .computeInt32Size(7, this.payloadType);
	      return size;
	    }
	
	    /**
	     * Maps tags 8, 18, 24, 32, 40, 48 and 56 to fields 1 to 7. Each is the field number times
	     * 8, plus 2 for the length-delimited name. Unknown tags are skipped. Parsing into a fresh
	     * instance leaves the clear() default in any field the input leaves out.
	     */
	    @Override
	    public VideoCodecInfo mergeFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      int tag;
	      while ((tag = input.readTag()) != 0) {
	        switch (tag) {
	          default: {
	            if (!WireFormatNano.parseUnknownField(input, tag)) {
	              return this;
	            }
	            break;
	          }
	          case 8: {
	            this.id = input.readInt32();
	            break;
	          }
	          case 18: {
	            this.codecName = input.readString();
	            break;
	          }
	          case 24: {
	            // readBool treats any nonzero varint as true.
	            this.enabled = input.readBool();
	            break;
	          }
	          case 32: {
	            this.minBandwidth = input.readInt32();
	            break;
	          }
           case 40: {
	            this.maxBandwidth = input.readInt32();
	            break;
	          }
    	   case 48: {
	            this.priority = input.readInt32();
	            break;
	          }
        	  case 56: {
	            this.payloadType = input.readInt32();
	            break;
	          }
	        }
	      }
	      return this;
	    }
	
	    /**
	     * Creates a new VideoCodecInfo and fills it from the whole array. Malformed input surfaces
	     * as InvalidProtocolBufferNanoException.
	     */
	    public static VideoCodecInfo parseFrom(
	            byte[] data)
	        throws InvalidProtocolBufferNanoException {
	      return MessageNano.mergeFrom(new VideoCodecInfo(), data);
	    }
	
	    /**
	     * Stream variant. It reads up to the stream's current limit, so it suits a stream that
	     * holds exactly one codec record.
	     */
	    public static VideoCodecInfo parseFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      return new VideoCodecInfo().mergeFrom(input);
	    }
	}
	
	/**
	 * The H264 codec config.
	 **/
	public final static class H264Config extends
	        MessageNano {
	
	    /**
	     * Shared zero-length array cache for H264Config, guarded by the double-checked lock in
	     * emptyArray.
	     */
	    private static volatile H264Config[] _emptyArray;
	    public static H264Config[] emptyArray() {
	      // Lazily initializes the empty array
	      if (_emptyArray == null) {
	        synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	          if (_emptyArray == null) {
	            _emptyArray = new H264Config[0];
	          }
	        }
	      }
	      return _emptyArray;
	    }
	
	    /**
	     * Whether non-interleaved mode is enabled for the H264 codec configuration.
	     **/
	    public boolean enableNonInterleavedMode;
	
	    public H264Config() {
	      clear();
	    }
	
	    /**
	     * Unlike the other messages in this file, the default here is true. A fresh or cleared
	     * config has non-interleaved mode enabled, and a parse that lacks field 1 leaves it true.
	     */
	    public H264Config clear() {
	    	enableNonInterleavedMode = true;
	      cachedSize = -1;
	      return this;
	    }
	
	    @Override
	    public void writeTo(CodedOutputByteBufferNano output)
	        throws java.io.IOException {
	      // Always written, including the default true, so the value is explicit on the wire. It
	      // takes 2 bytes: tag 0x08 and value 1 or 0.
	      output.writeBool(1, this.enableNonInterleavedMode);
	      super.writeTo(output);
	    }
	
	    /**
	     * A fixed 2 bytes for field 1 on top of the base size, which matches writeTo for either
	     * boolean value.
	     */
	    @Override
	    protected int computeSerializedSize() {
	      int size = super.computeSerializedSize();
	      size += CodedOutputByteBufferNano
	          .computeBoolSize(1, this.enableNonInterleavedMode);
	      return size;
	    }
	
	    /**
	     * Only tag 8 (field 1, varint) is known. Because an absent field keeps its value, merging
	     * an empty buffer into a new instance returns enableNonInterleavedMode true.
	     */
	    @Override
	    public H264Config mergeFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      int tag;
	      while ((tag = input.readTag()) != 0) {
	        switch (tag) {
	          default: {
	            if (!WireFormatNano.parseUnknownField(input, tag)) {
	              return this;
	            }
	            break;
	          }
	          case 8: {
	            this.enableNonInterleavedMode = input.readBool();
	            break;
	          }
	        }
	      }
	      return this;
	    }
	
	    /**
	     * Parses a whole buffer into a new config; the flag starts at true before any bytes are
	     * read.
	     */
	    public static H264Config parseFrom(
	            byte[] data)
	        throws InvalidProtocolBufferNanoException {
	      return MessageNano.mergeFrom(new H264Config(), data);
	    }
	
	    public static H264Config parseFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      return new H264Config().mergeFrom(input);
	    }
	}
	
	/**
	 * Events from the VideoApi interface.
	 **/
	public final static class VideoEvents extends
	        MessageNano {
	
	    /**
	     * Shared zero-length array cache for VideoEvents, created lazily under
	     * InternalNano.LAZY_INIT_LOCK.
	     */
	    private static volatile VideoEvents[] _emptyArray;
	    public static VideoEvents[] emptyArray() {
	      // Lazily initializes the empty array
	      if (_emptyArray == null) {
	        synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	          if (_emptyArray == null) {
	            _emptyArray = new VideoEvents[0];
	          }
	        }
	      }
	      return _emptyArray;
	    }
	
	    /**
	     * Integer handle, field 1. It is always serialized, even when 0, and is the only scalar in
	     * this envelope.
	     */
	    public int phoneHandle;
	
	    /**
	     * This event will trigger when the list of video devices is updated.
	     **/
	    public VideoEvents.VideoDeviceListUpdatedEvent videoDeviceListUpdated;
	
	    /**
	     * This type will trigger when the list of video codecs is updated.
	     **/
	    public VideoEvents.VideoCodecListUpdatedEvent videoCodecListUpdated;
	
	    public VideoEvents() {
	      clear();
	    }
	
	    /**
	     * Resets the handle to 0 and both event sub-messages to null. Null is how this envelope
	     * marks an event as not present.
	     */
	    public VideoEvents clear() {
	      phoneHandle = 0;
	      videoDeviceListUpdated = null;
	      videoCodecListUpdated = null;
	      cachedSize = -1;
	      return this;
	    }
	
	    /**
	     * Writes the handle, then each event sub-message as a length-prefixed field (2 and 3), but
	     * only when it is non-null. A message can carry both events, one, or neither.
	     */
	    @Override
	    public void writeTo(CodedOutputByteBufferNano output)
	        throws java.io.IOException {
	      output.writeInt32(1, this.phoneHandle);
	      if (videoDeviceListUpdated != null) {
	        // writeMessage writes the child's cached size as the length prefix, so the size must
	        // already have been computed for this tree, as MessageNano.toByteArray does before
	        // calling writeTo.
	        output.writeMessage(2, videoDeviceListUpdated);
	      }
	      if (videoCodecListUpdated != null) {
	        output.writeMessage(3, videoCodecListUpdated);
	      }
	      super.writeTo(output);
	    }
	
	    /**
	     * Adds tag + length varint + body for each present event. For example, a device-list event
	     * whose body is 11 bytes adds 1 + 1 + 11 = 13.
	     */
	    @Override
	    protected int computeSerializedSize() {
	      int size = super.computeSerializedSize();
	      size += CodedOutputByteBufferNano
	          .computeInt32Size(1, this.phoneHandle);
	    	  if (videoDeviceListUpdated != null) {
	    	      size += CodedOutputByteBufferNano
	    	        .computeMessageSize(2, videoDeviceListUpdated);
		  }
	    	  if (videoCodecListUpdated != null) {
	    	      size += CodedOutputByteBufferNano
	    	        .computeMessageSize(3, videoCodecListUpdated);
		  }
	      return size;
	    }
	
	    /**
	     * Tags 18 and 26 are fields 2 and 3, both length-delimited. An event sub-message that is
	     * already present is reused and merged into rather than replaced, so repeated occurrences
	     * combine. For example, a second device-list block appends its devices to those of the
	     * first.
	     */
	    @Override
	    public VideoEvents mergeFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      int tag;
	      while ((tag = input.readTag()) != 0) {
	        switch (tag) {
	          default: {
	            if (!WireFormatNano.parseUnknownField(input, tag)) {
	              return this;
	            }
	            break;
	          }
	          case 8: {
	            this.phoneHandle = input.readInt32();
	            break;
	          }
	          case 18: {
	            // Creates the child on first occurrence. readMessage then reads the length prefix,
	            // limits the input to that many bytes, calls the child's mergeFrom, and restores
	            // the outer limit.
	            if (null == videoDeviceListUpdated) {
	            	videoDeviceListUpdated = new VideoEvents.VideoDeviceListUpdatedEvent();
		    }
		    input.readMessage(videoDeviceListUpdated);
		    break;
	          }
	          case 26: {
	          	// Same create-then-merge step as field 2. A later field-3 block extends codecInfo
	          	// in the existing child instead of starting a new list.
	          	if (null == videoCodecListUpdated) {
	          		videoCodecListUpdated = new VideoEvents.VideoCodecListUpdatedEvent();
	      	}
	          	input.readMessage(videoCodecListUpdated);
	          	break;
	          }
	        }
	      }
	      return this;
	    }
	
	    /**
	     * Parses a whole buffer into a new envelope in which events absent from the data stay
	     * null.
	     */
	    public static VideoEvents parseFrom(
	            byte[] data)
	        throws InvalidProtocolBufferNanoException {
	      return MessageNano.mergeFrom(new VideoEvents(), data);
	    }
	
	    public static VideoEvents parseFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      return new VideoEvents().mergeFrom(input);
	    }
	    
	    /**
	     * Carries a codec list as repeated field 1 of VideoCodecInfo records and has no other
	     * fields.
	     */
	    public final static class VideoCodecListUpdatedEvent extends
		        MessageNano {

		    /**
		     * Shared zero-length array cache for this event type, separate from the codec-record
		     * array that clear() installs.
		     */
		    private static volatile VideoCodecListUpdatedEvent[] _emptyArray;
		    public static VideoCodecListUpdatedEvent[] emptyArray() {
		      // Lazily initializes the empty array
		      if (_emptyArray == null) {
		        synchronized (
		            InternalNano.LAZY_INIT_LOCK) {
		          if (_emptyArray == null) {
		            _emptyArray = new VideoCodecListUpdatedEvent[0];
		          }
		        }
		      }
		      return _emptyArray;
		    }

		    /**
		     * An array of codecs related metadata for the codec list.
		     **/
		    public VideoCodecInfo[] codecInfo;

		    public VideoCodecListUpdatedEvent() {
		      clear();
		    }

		    /**
		     * Uses the shared empty array rather than null so codecInfo can be iterated without a
		     * null check. The shared array has length 0, and appending in mergeFrom always
		     * allocates a new array, so nothing is ever stored into it.
		     */
		    public VideoCodecListUpdatedEvent clear() {
		      codecInfo = VideoCodecInfo.emptyArray();
		      cachedSize = -1;
		      return this;
		    }

		    /**
		     * Writes each non-null element as its own field-1 record, in array order. Null slots
		     * are skipped: three slots with one null give two records, and a reader sees a
		     * two-element array.
		     */
		    @Override
		    public void writeTo(CodedOutputByteBufferNano output)
		        throws java.io.IOException {
		      // Also handles codecInfo set to null by a caller, although clear() never leaves it
		      // null; both null and empty write nothing.
		      if (this.codecInfo != null && this.codecInfo.length > 0) {
		        for (int i = 0; i < this.codecInfo.length; i++) {
		        	VideoCodecInfo element = this.codecInfo[i];
		          if (element != null) {
		            output.writeMessage(1, element);
		          }
		        }
		      }
		      super.writeTo(output);
		    }

		    /**
		     * Sums computeMessageSize for each non-null element and skips the same null slots as
		     * writeTo, so the two always agree.
		     */
		    @Override
		    protected int computeSerializedSize() {
		      int size = super.computeSerializedSize();
		      if (this.codecInfo != null && this.codecInfo.length > 0) {
		        for (int i = 0; i < this.codecInfo.length; i++) {
		        	VideoCodecInfo element = this.codecInfo[i];
		          if (element != null) {
		            size += CodedOutputByteBufferNano
		              .computeMessageSize(1, element);
		          }
		        }
		      }
		      return size;
		    }

		    /**
		     * Tag 10 is field 1, length-delimited. Each run of consecutive field-1 records is
		     * appended in one step, growing the array once per run rather than once per element.
		     * Records separated by other tags form separate runs and are all still appended, in
		     * input order.
		     */
		    @Override
		    public VideoCodecListUpdatedEvent mergeFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      int tag;
		      while ((tag = input.readTag()) != 0) {
		        switch (tag) {
		          default: {
		            if (!WireFormatNano.parseUnknownField(input, tag)) {
		              return this;
		            }
		            break;
		          }
		          case 10: {
		            // getRepeatedFieldArrayLength counts this record plus every immediately
		            // following record with the same tag, then rewinds the input to this record,
		            // so arrayLength is at least 1.
		            int arrayLength = WireFormatNano
		                .getRepeatedFieldArrayLength(input, 10);
		            // Appends after the existing elements. With 2 codecs already held and a run of
		            // 3, newArray has 5 slots and indexes 2 to 4 are filled.
		            int i = this.codecInfo == null ? 0 : this.codecInfo.length;
		            VideoCodecInfo[] newArray =
		                new VideoCodecInfo[i + arrayLength];
		            // Skips the copy when nothing is held, which also covers the shared empty
		            // array.
		            if (i != 0) {
		              System.arraycopy(this.codecInfo, 0, newArray, 0, i);
		            }
		            // Each element except the last is followed by readTag, which consumes the next
		            // field-1 tag that the count already saw. In the example, indexes 2 and 3 take
		            // this path.
		            for (; i < newArray.length - 1; i++) {
		              newArray[i] = new VideoCodecInfo();
		              input.readMessage(newArray[i]);
		              input.readTag();
		            }
		            // Last one without readTag.
		            newArray[i] = new VideoCodecInfo();
		            // Reads the last record of the run, index 4 in the example. The tag after it
		            // is left for the outer while loop, which dispatches whatever field comes
		            // next.
		            input.readMessage(newArray[i]);
		            // The grown array is assigned only after the whole run has parsed, so if
		            // readMessage throws partway through, codecInfo still refers to the previous
		            // array.
		            this.codecInfo = newArray;
		            break;
		          }
		        }
		      }
		      return this;
		    }

		    /**
		     * Parses a whole buffer into a new event whose codecInfo starts as the shared empty
		     * array.
		     */
		    public static VideoCodecListUpdatedEvent parseFrom(
		            byte[] data)
		        throws InvalidProtocolBufferNanoException {
		      return MessageNano.mergeFrom(new VideoCodecListUpdatedEvent(), data);
		    }

		    public static VideoCodecListUpdatedEvent parseFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      return new VideoCodecListUpdatedEvent().mergeFrom(input);
		    }
		}
	    
		/**
		 * Device-list counterpart of VideoCodecListUpdatedEvent: repeated field 1 of
		 * VideoDeviceInfo records, parsed and written with the same run-at-a-time logic.
		 */
		public final static class VideoDeviceListUpdatedEvent extends
		        MessageNano {
		
		    /**
		     * Shared zero-length array cache for this event type, created once under the library
		     * lock.
		     */
		    private static volatile VideoDeviceListUpdatedEvent[] _emptyArray;
		    public static VideoDeviceListUpdatedEvent[] emptyArray() {
		      // Lazily initializes the empty array
		      if (_emptyArray == null) {
		        synchronized (
		            InternalNano.LAZY_INIT_LOCK) {
		          if (_emptyArray == null) {
		            _emptyArray = new VideoDeviceListUpdatedEvent[0];
		          }
		        }
		      }
		      return _emptyArray;
		    }
		
		    /**
		     * An array of camera metadata for each camera device.
		     **/
		    public VideoDeviceInfo[] deviceInfo;
		
		    public VideoDeviceListUpdatedEvent() {
		      clear();
		    }
		
		    /**
		     * Starts with the shared empty VideoDeviceInfo array, so a list event with no records
		     * reads as zero devices rather than null.
		     */
		    public VideoDeviceListUpdatedEvent clear() {
		      deviceInfo = VideoDeviceInfo.emptyArray();
		      cachedSize = -1;
		      return this;
		    }
		
		    /**
		     * Writes one field-1 record per non-null device. A device record never has an empty
		     * body, because VideoDeviceInfo always writes its id.
		     */
		    @Override
		    public void writeTo(CodedOutputByteBufferNano output)
		        throws java.io.IOException {
		      if (this.deviceInfo != null && this.deviceInfo.length > 0) {
		        for (int i = 0; i < this.deviceInfo.length; i++) {
		          VideoDeviceInfo element = this.deviceInfo[i];
		          if (element != null) {
		            output.writeMessage(1, element);
		          }
		        }
		      }
		      super.writeTo(output);
		    }
		
		    /**
		     * Example: two devices with id 0 and nothing else set each have a 2-byte body, so each
		     * adds 1 + 1 + 2 = 4 bytes and the list totals 8.
		     */
		    @Override
		    protected int computeSerializedSize() {
		      int size = super.computeSerializedSize();
		      if (this.deviceInfo != null && this.deviceInfo.length > 0) {
		        for (int i = 0; i < this.deviceInfo.length; i++) {
		          VideoDeviceInfo element = this.deviceInfo[i];
		          if (element != null) {
		            size += CodedOutputByteBufferNano
		              .computeMessageSize(1, element);
		          }
		        }
		      }
		      return size;
		    }
		
		    /**
		     * Appends every field-1 record to deviceInfo in input order. Unknown tags are skipped,
		     * and an end-group tag stops the parse.
		     */
		    @Override
		    public VideoDeviceListUpdatedEvent mergeFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      int tag;
		      while ((tag = input.readTag()) != 0) {
		        switch (tag) {
		          default: {
		            if (!WireFormatNano.parseUnknownField(input, tag)) {
		              return this;
		            }
		            break;
		          }
		          case 10: {
		            // Counts the current record and all directly following tag-10 records, then
		            // rewinds, so the array grows once per run.
		            int arrayLength = WireFormatNano
		                .getRepeatedFieldArrayLength(input, 10);
		            // Existing devices stay at the front; new ones start at index i.
		            int i = this.deviceInfo == null ? 0 : this.deviceInfo.length;
		            VideoDeviceInfo[] newArray =
		                new VideoDeviceInfo[i + arrayLength];
		            if (i != 0) {
		              System.arraycopy(this.deviceInfo, 0, newArray, 0, i);
		            }
		            // Reads every record but the last together with the next tag, which is known
		            // to be 10 because the count saw it.
		            for (; i < newArray.length - 1; i++) {
		              newArray[i] = new VideoDeviceInfo();
		              input.readMessage(newArray[i]);
		              input.readTag();
		            }
		            // Last one without readTag.
		            newArray[i] = new VideoDeviceInfo();
		            // The final record of the run leaves its following tag for the outer loop.
		            input.readMessage(newArray[i]);
		            // Assigned only once the run is complete, so a failure partway keeps the old
		            // array.
		            this.deviceInfo = newArray;
		            break;
		          }
		        }
		      }
		      return this;
		    }
		
		    /**
		     * Parses a whole buffer into a fresh device-list event.
		     */
		    public static VideoDeviceListUpdatedEvent parseFrom(
		            byte[] data)
		        throws InvalidProtocolBufferNanoException {
		      return MessageNano.mergeFrom(new VideoDeviceListUpdatedEvent(), data);
		    }
		
		    public static VideoDeviceListUpdatedEvent parseFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      return new VideoDeviceListUpdatedEvent().mergeFrom(input);
		    }
		}
	}
	
	/**
	 * The VideoApi provides methods for video related actions such specifying video devices, manipulating the call and video.
	 **/
	public final static class VideoApi extends
	        MessageNano {
	
	    /**
	     * Shared zero-length array cache for the command envelope, created lazily under the
	     * library lock.
	     */
	    private static volatile VideoApi[] _emptyArray;
	    public static VideoApi[] emptyArray() {
	      // Lazily initializes the empty array
	      if (_emptyArray == null) {
	        synchronized (
	            InternalNano.LAZY_INIT_LOCK) {
	          if (_emptyArray == null) {
	            _emptyArray = new VideoApi[0];
	          }
	        }
	      }
	      return _emptyArray;
	    }
	
	    /**
	     * Handle that the command applies to, field 1. It is written on every serialization, even
	     * when 0.
	     */
	    public int phoneHandle;
	
	    /**
	     * This call returns lists of the camera devices.  The lists will be presented as events.
	     **/
	    public VideoApi.QueryDeviceList queryDeviceList;
	
	    /**
	     * This call sets the surface used for rendering the incoming video.
	     **/
	    public VideoApi.SetIncomingVideoRenderTarget setIncomingVideoRenderTarget;
	    
	    /**
	     * This call sets the surface used for rendering the local video.
	     **/
	    public VideoApi.SetLocalVideoRenderTarget setLocalVideoRenderTarget;
	    
	    /**
	     * This call starts to capture video.
	     **/
	    public VideoApi.StartCapture startCapture;
	    
	    /**
	     * This call stops capturing video.
	     **/
	    public VideoApi.StopCapture stopCapture;
	    
	    /**
	     * This call sets the capture device
	     **/
	    public VideoApi.SetCaptureDevice setCaptureDevice;
	    
	    /**
	     * This call sets the capture device orientation
	     **/
	    public VideoApi.SetCaptureDeviceOrientation setCaptureDeviceOrientation;
	    
	    /**
	     * This sets the preferred video resolution of a codec
	     **/
	    public VideoApi.SetPreferredResolution setPreferredResolution;
	    
	    /**
	     * This call returns list of the codecs.  The list will be presented as event.
	     **/
	    public VideoApi.QueryCodecList queryCodecList;
	    
	    /**
	     * This call enables or disables a codec.
	     **/
	    public VideoApi.SetCodecEnabled setCodecEnabled;
	    
	    /**
	     * This call sets the priority of a codec.
	     **/
	    public VideoApi.SetCodecPriority setCodecPriority;
	    
	    /**
	     * This call enables or disables the video API.
	     **/
	    public VideoApi.SetVideoApiEnabled setVideoApiEnabled;
	    
	    /**
	     * This sets the DSCP for the RTP media packets.
	     **/
	    public VideoApi.SetVideoDscp setVideoDscp;
	    
	    /**
	     * This call sets the local video preview resolution.
	     **/
	    public VideoApi.SetLocalVideoPreviewResolution setLocalVideoPreviewResolution;
	    
	    /**
	     * This call sets if to use hardware accelerated encoding for the specified codec.
	     **/
	    public VideoApi.SetCodecEncodingHardwareAccelerationEnabled setCodecEncodingHardwareAccelerationEnabled;
	    
	    /**
	     * This call mutes or unmutes the video.
	     **/
	    public VideoApi.SetVideoMute setVideoMute;
	    
	    /**
	     * This call sets the capture image orientation to default/portrait/landscape.
	     **/
	    public VideoApi.SetCaptureImageOrientation setCaptureImageOrientation;
	    
	    /**
	     * This call sets the payload type for a codec.
	     **/
	    public VideoApi.SetCodecPayloadType setCodecPayloadType;
	    
	    /**
	     * This call sets if to use hardware accelerated decoding for the specified codec.
	     **/
	    public VideoApi.SetCodecDecodingHardwareAccelerationEnabled setCodecDecodingHardwareAccelerationEnabled;
	    
	    /**
	     * This call sets the codec configuration.
	     **/
	    public VideoApi.SetCodecConfig setCodecConfig;
	    
	    /**
	     * This call connects receiving and sending video streams.
	     **/
	    public VideoApi.ConnectVideoStreams connectVideoStreams;
	    
	    /**
	     * This call disconnects receiving and sending video streams.
	     **/
	    public VideoApi.DisconnectVideoStreams disconnectVideoStreams;
	    
	    /**
	     * This call requests a video key frame for a receiving video stream.
	     **/
	    public VideoApi.RequestKeyFrame requestKeyFrame;
	        
	    public VideoApi() {
	      clear();
	    }
	
	    /**
	     * Zeroes the handle and nulls all 23 command sub-messages. The reset order differs from
	     * the declaration order, which has no effect because the assignments are independent.
	     */
	    public VideoApi clear() {
	      phoneHandle = 0;
	      queryDeviceList = null;
	      setIncomingVideoRenderTarget = null;
	      setLocalVideoRenderTarget = null;
	      setLocalVideoPreviewResolution = null;
	      startCapture = null;
	      stopCapture = null;
	      setCaptureDevice = null;
	      setCaptureDeviceOrientation = null;
	      setPreferredResolution = null;
	      queryCodecList = null;
	      setCodecEnabled = null;
	      setCodecPriority = null;
	      setVideoApiEnabled = null;
	      setVideoDscp = null;
	      setCodecEncodingHardwareAccelerationEnabled = null;
	      setCodecDecodingHardwareAccelerationEnabled = null;
	      setVideoMute = null;
	      setCaptureImageOrientation = null;
	      setCodecPayloadType = null;
	      setCodecConfig = null;
	      connectVideoStreams = null;
	      disconnectVideoStreams = null;
	      requestKeyFrame = null;      
	      cachedSize = -1;
	      return this;
	    }
	
	    /**
	     * Writes the handle and then each non-null command as a length-prefixed sub-message,
	     * fields 2 to 24 in field-number order. Nothing limits the envelope to one command: if
	     * several are set, all are written and all are present after parsing.
	     */
	    @Override
	    public void writeTo(CodedOutputByteBufferNano output)
	        throws java.io.IOException {
	      output.writeInt32(1, this.phoneHandle);
	      // queryDeviceList has no fields, so when present it is written as tag 18 followed by a
	      // zero length. Those 2 bytes signal the query by presence alone.
	      if (this.queryDeviceList != null) {
	        output.writeMessage(2, this.queryDeviceList);
	      }
	      if (this.setIncomingVideoRenderTarget != null) {
	    	  output.writeMessage(3, this.setIncomingVideoRenderTarget);
	      }
	      if (this.setLocalVideoRenderTarget != null) {
	    	  output.writeMessage(4, this.setLocalVideoRenderTarget);
	      }
	      if (this.startCapture != null) {
	    	  output.writeMessage(5, this.startCapture);
	      }
	      if (this.stopCapture != null) {
	    	  output.writeMessage(6, this.stopCapture);
	      }
	      if (this.setCaptureDevice != null) {
	    	  output.writeMessage(7, this.setCaptureDevice);
	      }
	      if (this.setCaptureDeviceOrientation != null) {
	    	  output.writeMessage(8, this.setCaptureDeviceOrientation);
	      }
	      if (this.setPreferredResolution != null) {
	      	  output.writeMessage(9, this.setPreferredResolution);
	      }
	      if (this.queryCodecList != null) {
	    	  output.writeMessage(10, this.queryCodecList);
	      }
	      if (this.setCodecEnabled != null) {
	    	  output.writeMessage(11, this.setCodecEnabled);
	      }
	      if (this.setCodecPriority != null) {
	    	  output.writeMessage(12, this.setCodecPriority);
	      }
	      if (this.setVideoApiEnabled != null) {
	      	  output.writeMessage(13, this.setVideoApiEnabled);
	      }
	      if (this.setVideoDscp != null) {
	    	  output.writeMessage(14, this.setVideoDscp);
	      }
	      // setLocalVideoPreviewResolution is written as field 15 even though it is declared later
	      // in the class; the wire order follows field numbers, not declaration order.
	      if (this.setLocalVideoPreviewResolution != null) {
	    	  output.writeMessage(15, this.setLocalVideoPreviewResolution);
	      }
	      // Field 16 is the first with a two-byte tag (16 times 8 plus 2 is 130, which is above
	      // 127), so from here on each command costs one extra header byte.
	      if (this.setCodecEncodingHardwareAccelerationEnabled != null) {
	    	  output.writeMessage(16, this.setCodecEncodingHardwareAccelerationEnabled);
	      }
	      if (this.setVideoMute != null) {
	    	  output.writeMessage(17, this.setVideoMute);
	      }
	      if (this.setCaptureImageOrientation != null) {
	      	  output.writeMessage(18, this.setCaptureImageOrientation);
	      }
	      if (this.setCodecPayloadType != null) {
	    	  output.writeMessage(19, this.setCodecPayloadType);
	      }
	      if (this.setCodecDecodingHardwareAccelerationEnabled != null) {
	    	  output.writeMessage(20, this.setCodecDecodingHardwareAccelerationEnabled);
	      }
	      if (this.setCodecConfig != null) {
	    	  output.writeMessage(21, this.setCodecConfig);
	      }
	      if (this.connectVideoStreams != null) {
	    	  output.writeMessage(22, this.connectVideoStreams);
	      }
	      if (this.disconnectVideoStreams != null) {
	    	  output.writeMessage(23, this.disconnectVideoStreams);
	      }
	      if (this.requestKeyFrame != null) {
	    	  output.writeMessage(24, this.requestKeyFrame);
	      }
	      super.writeTo(output);
	    }
	
	    /**
	     * Adds the handle and, for each non-null command, tag bytes plus length varint plus body.
	     * For example, handle 1 with only stopCapture set gives 2 + 2 = 4 bytes, and handle 1 with
	     * only requestKeyFrame for stream 7 gives 2 + (2 + 1 + 2) = 7.
	     */
	    @Override
	    protected int computeSerializedSize() {
	      int size = super.computeSerializedSize();
	      size += CodedOutputByteBufferNano
	          .computeInt32Size(1, this.phoneHandle);
	      if (this.queryDeviceList != null) {
	        size += CodedOutputByteBufferNano
	            .computeMessageSize(2, this.queryDeviceList);
	      }
	      if (this.setIncomingVideoRenderTarget != null) {
	          size += CodedOutputByteBufferNano
	              .computeMessageSize(3, this.setIncomingVideoRenderTarget);
	      }
	      if (this.setLocalVideoRenderTarget != null) {
	    	  size += CodedOutputByteBufferNano
	          	.computeMessageSize(4, this.setLocalVideoRenderTarget);
	      }
	      if (this.startCapture != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(5, this.startCapture);
	      }
	      if (this.stopCapture != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(6, this.stopCapture);
	      }
	      if (this.setCaptureDevice != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(7, this.setCaptureDevice);
	      }
	      if (this.setCaptureDeviceOrientation != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(8, this.setCaptureDeviceOrientation);
	      }
	      if (this.setPreferredResolution != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(9, this.setPreferredResolution);
	      }
	      if (this.queryCodecList != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(10, this.queryCodecList);
	      }
	      if (this.setCodecEnabled != null) {
	    	  size += CodedOutputByteBufferNano
	        	.computeMessageSize(11, this.setCodecEnabled);
	      }
	      if (this.setCodecPriority != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(12, this.setCodecPriority);
	      }
	      if (this.setVideoApiEnabled != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(13, this.setVideoApiEnabled);
	      }
	      if (this.setVideoDscp != null) {
	    	  size += CodedOutputByteBufferNano
	       		.computeMessageSize(14, this.setVideoDscp);
	      }
	      if (this.setLocalVideoPreviewResolution != null) {
        	  size += CodedOutputByteBufferNano
      		.computeMessageSize(15, this.setLocalVideoPreviewResolution);
	      }
	      if (this.setCodecEncodingHardwareAccelerationEnabled != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(16, this.setCodecEncodingHardwareAccelerationEnabled);
	      }
	      if (this.setVideoMute != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(17, this.setVideoMute);
	      }
	      if (this.setCaptureImageOrientation != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(18, this.setCaptureImageOrientation);
	      }
	      if (this.setCodecPayloadType != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(19, this.setCodecPayloadType);
	      }
	      if (this.setCodecDecodingHardwareAccelerationEnabled != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(20, this.setCodecDecodingHardwareAccelerationEnabled);
	      }
	      if (this.setCodecConfig != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(21, this.setCodecConfig);
	      }
	      if (this.connectVideoStreams != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(22, this.connectVideoStreams);
	      }
	      if (this.disconnectVideoStreams != null) {
	    	  size += CodedOutputByteBufferNano
	      		.computeMessageSize(23, this.disconnectVideoStreams);
	      }
	      if (this.requestKeyFrame != null) {
	    	  size += CodedOutputByteBufferNano
	     		.computeMessageSize(24, this.requestKeyFrame);
	      }
	      return size;
	    }
	
	    /**
	     * Dispatches on tag 8 for the handle and on tags 18 through 194, in steps of 8, for fields
	     * 2 to 24, each length-delimited. Each command child is created the first time it appears
	     * and merged into when it appears again, so a command sent twice ends with the later
	     * values for the fields both blocks set.
	     */
	    @Override
	    public VideoApi mergeFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      int tag;
	      while ((tag = input.readTag()) != 0) {
	        switch (tag) {
	          default: {
	            if (!WireFormatNano.parseUnknownField(input, tag)) {
	              return this;
	            }
	            break;
	          }
	          case 8: {
	            this.phoneHandle = input.readInt32();
	            break;
	          }
	          case 18: {
	            // Creating the child only when its tag appears keeps absent commands null, so
	            // writeTo does not emit commands the input did not contain.
	            if (this.queryDeviceList == null) {
	              this.queryDeviceList = new VideoApi.QueryDeviceList();
	            }
	            input.readMessage(this.queryDeviceList);
	            break;
	          }
	          // Tag 26 is field 3, the incoming render target, which the field list declares
	          // before the local one.
	          case 26: {
	            if (null == setIncomingVideoRenderTarget) {
	            	setIncomingVideoRenderTarget = new VideoApi.SetIncomingVideoRenderTarget();
	            }
	            input.readMessage(setIncomingVideoRenderTarget);
	            break;
	          }
	          case 34: {
			    if (null == setLocalVideoRenderTarget) {
			    		setLocalVideoRenderTarget = new VideoApi.SetLocalVideoRenderTarget();
			    }
			    input.readMessage(setLocalVideoRenderTarget);
			    break;
	          }
	          case 42: {
		    if (startCapture == null) {
		    	startCapture = new VideoApi.StartCapture();
		    }
		    input.readMessage(startCapture);
		    break;
	          }
	          case 50: {
                if (stopCapture == null) {
                	stopCapture = new VideoApi.StopCapture();
                }
                input.readMessage(stopCapture);
                break;
              }
			  case 58: {
			    if (setCaptureDevice == null) {
			    	setCaptureDevice = new VideoApi.SetCaptureDevice();
			    }
				input.readMessage(setCaptureDevice);
				break;
			  }	
			  case 66: {
				if (setCaptureDeviceOrientation == null) {
		    		setCaptureDeviceOrientation = new VideoApi.SetCaptureDeviceOrientation();
				}
				input.readMessage(setCaptureDeviceOrientation);
				break;
		      }
			  case 74: {
			    if (setPreferredResolution == null) {
			    	setPreferredResolution = new VideoApi.SetPreferredResolution();
			    }
			    input.readMessage(setPreferredResolution);
			    break;
			  }
			  case 82: {				
		        if (queryCodecList == null) {
		        	queryCodecList = new VideoApi.QueryCodecList();
		        }
		        input.readMessage(queryCodecList);
		        break;
			 }
			 case 90: {					
	            if (setCodecEnabled == null) {
	            	setCodecEnabled = new VideoApi.SetCodecEnabled();
	            }
	            input.readMessage(setCodecEnabled);
	            break;
	   		 }
			 case 98: {					
		        if (setCodecPriority == null) {
		        	setCodecPriority = new VideoApi.SetCodecPriority();
		        }
		        input.readMessage(setCodecPriority);
		        break;
		     }
			 case 106: {					
				if (setVideoApiEnabled == null) {
			    	setVideoApiEnabled = new VideoApi.SetVideoApiEnabled();
			    }
			    input.readMessage(setVideoApiEnabled);
			    break;
			 }
			 case 114: {					
	            if (setVideoDscp == null) {
	            	setVideoDscp = new VideoApi.SetVideoDscp();
	            }
	            input.readMessage(setVideoDscp);
	            break;
	   		 }
			 // Tag 122 is field 15, setLocalVideoPreviewResolution. It is read here, between the
			 // DSCP and encoding commands, because dispatch follows the tag, not the declaration
			 // order.
			 case 122: {					
		        if (setLocalVideoPreviewResolution == null) {
		        	setLocalVideoPreviewResolution = new VideoApi.SetLocalVideoPreviewResolution();
		        }
		        input.readMessage(setLocalVideoPreviewResolution);
		        break;
		     }
			 // Tags from 130 upward take two varint bytes on the wire. readTag returns the decoded
			 // value, so the case labels use the plain numbers.
			 case 130: {					
				if (setCodecEncodingHardwareAccelerationEnabled == null) {
				    	setCodecEncodingHardwareAccelerationEnabled = new VideoApi.SetCodecEncodingHardwareAccelerationEnabled();
				    }
				    input.readMessage(setCodecEncodingHardwareAccelerationEnabled);
				    break;
			 }
			 case 138: {					
				if (setVideoMute == null) {
				   setVideoMute = new VideoApi.SetVideoMute();
				}
				input.readMessage(setVideoMute);
				break;
			 }
			case 146: {				
	            if (setCaptureImageOrientation == null) {
	                setCaptureImageOrientation = new VideoApi.SetCaptureImageOrientation();
				}
				input.readMessage(setCaptureImageOrientation);
				break;
			}
			case 154: {
				if (setCodecPayloadType == null) {
					setCodecPayloadType = new VideoApi.SetCodecPayloadType();
	   		    }
				input.readMessage(setCodecPayloadType);
				break;
			}
			 case 162: {					
				 if (setCodecDecodingHardwareAccelerationEnabled == null) {
				    	setCodecDecodingHardwareAccelerationEnabled = new VideoApi.SetCodecDecodingHardwareAccelerationEnabled();
				  }
				  input.readMessage(setCodecDecodingHardwareAccelerationEnabled);
				  break;
			  }
			  case 170: {					
				  if (setCodecConfig == null) {
				    	setCodecConfig = new VideoApi.SetCodecConfig();
				  }
				  input.readMessage(setCodecConfig);
				  break;
			  }
			  case 178: {					
				  if (connectVideoStreams == null) {
				    	connectVideoStreams = new VideoApi.ConnectVideoStreams();
				  }
				  input.readMessage(connectVideoStreams);
				  break;
			  }
			  case 186: {					
				  if (disconnectVideoStreams == null) {
				    	disconnectVideoStreams = new VideoApi.DisconnectVideoStreams();
				  }
				  input.readMessage(disconnectVideoStreams);
				  break;
			  }
			  // Tag 194 is field 24, the highest field this envelope knows. Any higher field falls
			  // to the default case and is skipped.
			  case 194: {					
				  if (requestKeyFrame == null) {
				      requestKeyFrame = new VideoApi.RequestKeyFrame(); 
				  }	
				  input.readMessage(requestKeyFrame);
				  break;
			  }
	        }
	      }
	      return this;
	    }
	
	    /**
	     * Parses a whole buffer into a new envelope in which only the commands present in the data
	     * are non-null.
	     */
	    public static VideoApi parseFrom(
	            byte[] data)
	        throws InvalidProtocolBufferNanoException {
	      return MessageNano.mergeFrom(new VideoApi(), data);
	    }
	
	    public static VideoApi parseFrom(
	            CodedInputByteBufferNano input)
	        throws java.io.IOException {
	      return new VideoApi().mergeFrom(input);
	    }
	    
	    /**
	     * Gets a list of the video devices available.
	     **/
	    public final static class QueryDeviceList extends
	            MessageNano {
	
	        /**
	         * Shared zero-length array cache for this field-less request.
	         */
	        private static volatile QueryDeviceList[] _emptyArray;
	        public static QueryDeviceList[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new QueryDeviceList[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }
	
	        public QueryDeviceList() {
	          clear();
	        }
	
	        /**
	         * Has no fields, so clearing only invalidates the cached size. writeTo and
	         * computeSerializedSize are inherited from MessageNano, so the body always serializes
	         * empty.
	         */
	        public QueryDeviceList clear() {
	          cachedSize = -1;
	          return this;
	        }
	
	        /**
	         * No tags are known, so every field in the input is skipped and any body parses to the
	         * same empty request.
	         */
	        @Override
	        public QueryDeviceList mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	            }
	          }
	          return this;
	        }
	
	        /**
	         * Parses a buffer whose contents are all discarded; only malformed framing can make it
	         * fail.
	         */
	        public static QueryDeviceList parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new QueryDeviceList(), data);
	        }
	
	        public static QueryDeviceList parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new QueryDeviceList().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Provides a render target surface id for the local video.
	     **/
	    public final static class SetLocalVideoRenderTarget extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the local render-target command.
	         */
	        private static volatile SetLocalVideoRenderTarget[] _emptyArray;
	        public static SetLocalVideoRenderTarget[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetLocalVideoRenderTarget[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * A surface id.
	         **/
	        public int surfaceHandle;

	        public SetLocalVideoRenderTarget() {
	          clear();
	        }

	        /**
	         * Resets the surface handle to 0. Because writeTo always writes field 1, a cleared
	         * message still sends an explicit 0.
	         */
	        public SetLocalVideoRenderTarget clear() {
	          surfaceHandle = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * A surfaceHandle of 12 encodes as tag 0x08 plus one value byte, 2 bytes in all.
	         * Handles of 128 or more take more varint bytes, and negative ones take 10;
	         * computeSerializedSize counts them the same way.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.surfaceHandle);
	          super.writeTo(output);
	        }

	        /**
	         * Always one int32 field, matching the unconditional write.
	         */
	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.surfaceHandle);
	          return size;
	        }

	        /**
	         * Only tag 8 is read. If it appears twice, the second value wins.
	         */
	        @Override
	        public SetLocalVideoRenderTarget mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.surfaceHandle = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        /**
	         * Parses a whole buffer into a new local render-target command.
	         */
	        public static SetLocalVideoRenderTarget parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetLocalVideoRenderTarget(), data);
	        }

	        public static SetLocalVideoRenderTarget parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetLocalVideoRenderTarget().mergeFrom(input);
	        }
	    }
	    
	    
	    /**
	     * Provides a render target surface id for the incoming video.
	     **/
	    public final static class SetIncomingVideoRenderTarget extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the incoming render-target command.
	         */
	        private static volatile SetIncomingVideoRenderTarget[] _emptyArray;
	        public static SetIncomingVideoRenderTarget[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetIncomingVideoRenderTarget[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * A surface id.
	         **/
	        public int surfaceHandle;

	        public SetIncomingVideoRenderTarget() {
	          clear();
	        }

	        /**
	         * Sets surfaceHandle to 0; as in the local variant, 0 is still written explicitly.
	         */
	        public SetIncomingVideoRenderTarget clear() {
	          surfaceHandle = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Same encoding as SetLocalVideoRenderTarget. The two types differ only in which
	         * VideoApi field carries them: 3 for incoming, 4 for local.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.surfaceHandle);
	          super.writeTo(output);
	        }

	        /**
	         * Tag plus varint of surfaceHandle, counted unconditionally.
	         */
	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.surfaceHandle);
	          return size;
	        }

	        /**
	         * Tag 8 sets surfaceHandle; any other field is skipped.
	         */
	        @Override
	        public SetIncomingVideoRenderTarget mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.surfaceHandle = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        /**
	         * Parses a whole buffer into a new incoming render-target command.
	         */
	        public static SetIncomingVideoRenderTarget parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetIncomingVideoRenderTarget(), data);
	        }

	        public static SetIncomingVideoRenderTarget parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetIncomingVideoRenderTarget().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Starts video capture.
	     **/
	    public final static class StartCapture extends
		        MessageNano {

		    /**
		     * Shared zero-length array cache for the field-less start request.
		     */
		    private static volatile StartCapture[] _emptyArray;
		    public static StartCapture[] emptyArray() {
		      // Lazily initializes the empty array
		      if (_emptyArray == null) {
		        synchronized (
		            InternalNano.LAZY_INIT_LOCK) {
		          if (_emptyArray == null) {
		            _emptyArray = new StartCapture[0];
		          }
		        }
		      }
		      return _emptyArray;
		    }

		    public StartCapture() {
		      clear();
		    }

		    /**
		     * No fields; only the cached size is reset. Like QueryDeviceList, it inherits an empty
		     * body from MessageNano, so its presence in VideoApi field 5 is the whole request.
		     */
		    public StartCapture clear() {
		      cachedSize = -1;
		      return this;
		    }

		    /**
		     * Skips every field it meets, so any well-formed body yields the same empty request.
		     */
		    @Override
		    public StartCapture mergeFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      int tag;
		      while ((tag = input.readTag()) != 0) {
		        switch (tag) {
		          default: {
		            if (!WireFormatNano.parseUnknownField(input, tag)) {
		              return this;
		            }
		            break;
		          }
		        }
		      }
		      return this;
		    }

		    public static StartCapture parseFrom(
		            byte[] data)
		        throws InvalidProtocolBufferNanoException {
		      return MessageNano.mergeFrom(new StartCapture(), data);
		    }

		    public static StartCapture parseFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      return new StartCapture().mergeFrom(input);
		    }
		}

	    /**
	     * Stops video capture.
	     **/
	    public final static class StopCapture extends
		        MessageNano {

		    /**
		     * Shared zero-length array cache for the field-less stop request.
		     */
		    private static volatile StopCapture[] _emptyArray;
		    public static StopCapture[] emptyArray() {
		      // Lazily initializes the empty array
		      if (_emptyArray == null) {
		        synchronized (
		            InternalNano.LAZY_INIT_LOCK) {
		          if (_emptyArray == null) {
		            _emptyArray = new StopCapture[0];
		          }
		        }
		      }
		      return _emptyArray;
		    }

		    public StopCapture() {
		      clear();
		    }

		    /**
		     * No fields, so the body is always empty. VideoApi field 6 with a zero length is the
		     * complete stop request.
		     */
		    public StopCapture clear() {
		      cachedSize = -1;
		      return this;
		    }

		    /**
		     * Skips every field in the body until the end or an end-group tag.
		     */
		    @Override
		    public StopCapture mergeFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      int tag;
		      while ((tag = input.readTag()) != 0) {
		        switch (tag) {
		          default: {
		            if (!WireFormatNano.parseUnknownField(input, tag)) {
		              return this;
		            }
		            break;
		          }
		        }
		      }
		      return this;
		    }
	      
		    public static StopCapture parseFrom(
		            byte[] data)
		        throws InvalidProtocolBufferNanoException {
		      return MessageNano.mergeFrom(new StopCapture(), data);
		    }

		    public static StopCapture parseFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      return new StopCapture().mergeFrom(input);
		    }
		}
	    
	    /**
	     * Sets the video capture device.
	     **/
	    public final static class SetCaptureDevice extends
	            MessageNano {

	        private static volatile SetCaptureDevice[] _emptyArray;
	        public static SetCaptureDevice[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCaptureDevice[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * Device to capture from, field 1. It is parsed with no range check, unlike the
	         * orientation and resolution fields.
	         */
	        public int deviceId;

	        public SetCaptureDevice() {
	          clear();
	        }

	        /**
	         * Resets deviceId to 0. writeTo still sends that 0, so the receiver cannot tell a
	         * cleared message from an explicit request for device 0.
	         */
	        public SetCaptureDevice clear() {
	          deviceId = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Always writes field 1; deviceId 3 costs 2 bytes.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.deviceId);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.deviceId);
	          return size;
	        }

	        /**
	         * Tag 8 sets deviceId, and the last occurrence wins.
	         */
	        @Override
	        public SetCaptureDevice mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.deviceId = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCaptureDevice parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCaptureDevice(), data);
	        }

	        public static SetCaptureDevice parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCaptureDevice().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Sets the video capture device orientation.
	     **/
	    public final static class SetCaptureDeviceOrientation extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the orientation command.
	         */
	        private static volatile SetCaptureDeviceOrientation[] _emptyArray;
	        public static SetCaptureDeviceOrientation[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCaptureDeviceOrientation[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * Orientation in degrees, field 1. clear() sets it to 0, which is also one of the
	         * accepted values.
	         */
	        public int orientation;

	        public SetCaptureDeviceOrientation() {
	          clear();
	        }

	        public SetCaptureDeviceOrientation clear() {
	          orientation = 0;
	          cachedSize = -1;
	          return this;
	        }

	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          // Always written, so orientation 0 is sent explicitly rather than left out as
	          // VideoDeviceInfo does.
	          output.writeInt32(1, this.orientation);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          // The size follows the value: 0 or 90 gives 2 bytes, and 180 or 270 gives 3 because
	          // the varint needs two bytes.
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.orientation);
	          return size;
	        }

	        @Override
	        public SetCaptureDeviceOrientation mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
					// The value is consumed first and kept only if it matches a VideoOrientation
					// constant. Values such as 360 or -90 reach the default branch and leave
					// orientation unchanged.
					int orientationValue = input.readInt32();
					switch (orientationValue) {
						case VideoOrientation_0:
						case VideoOrientation_90:
						case VideoOrientation_180:
						case VideoOrientation_270:
							this.orientation = orientationValue;
							break;
						default:
							break;
					}
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        /**
	         * Parses a whole buffer; a missing or invalid angle leaves orientation at 0.
	         */
	        public static SetCaptureDeviceOrientation parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCaptureDeviceOrientation(), data);
	        }

	        public static SetCaptureDeviceOrientation parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCaptureDeviceOrientation().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Sets the capture image orientation.
	     **/
	    public final static class SetCaptureImageOrientation extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the image-orientation command.
	         */
	        private static volatile SetCaptureImageOrientation[] _emptyArray;
	        public static SetCaptureImageOrientation[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCaptureImageOrientation[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The capture image orientation: default, portrait or landscape.
	         **/
	        public int orientation;

	        public SetCaptureImageOrientation() {
	          clear();
	        }

	        public SetCaptureImageOrientation clear() {
	        	// Defaults to VideoImageOrientation_Default (1), not 0, so a fresh message sent
	        	// unchanged asks for the default orientation.
	        	orientation = VideoImageOrientation_Default;
	          cachedSize = -1;
	          return this;
	        }

	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          // Always written, so the default 1 is explicit on the wire as tag 0x08 and value 1.
	          output.writeInt32(1, this.orientation);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.orientation);
	          return size;
	        }

	        @Override
	        public SetCaptureImageOrientation mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	            	  // Accepts only 1, 2 or 3. A 0 or a 4 is read and dropped, leaving the
	            	  // previous orientation in place.
	            	  int orin = input.readInt32();
	            	  switch (orin) {
	            		  case VideoImageOrientation_Default:
	            		  case VideoImageOrientation_Portrait:
	            		  case VideoImageOrientation_Landscape:
	            			  this.orientation = orin;
	            			  break;
	            	  }
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        /**
	         * Parses a whole buffer; when field 1 is absent or invalid, the result keeps
	         * orientation 1.
	         */
	        public static SetCaptureImageOrientation parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCaptureImageOrientation(), data);
	        }

	        public static SetCaptureImageOrientation parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCaptureImageOrientation().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Video capture resolution for the local preview.
	     **/
	    public final static class SetLocalVideoPreviewResolution extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the preview-resolution command.
	         */
	        private static volatile SetLocalVideoPreviewResolution[] _emptyArray;
	        public static SetLocalVideoPreviewResolution[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetLocalVideoPreviewResolution[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The resolution of the local preview.
	         **/
	        public int resolution;

	        public SetLocalVideoPreviewResolution() {
	          clear();
	        }

	        public SetLocalVideoPreviewResolution clear() {
	          // Defaults to VideoCaptureResolution_Low (1), the lowest valid code.
	          resolution = VideoCaptureResolution_Low;
	          cachedSize = -1;
	          return this;
	        }

	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          // Always written, so even the default Low goes on the wire as 2 bytes.
	          output.writeInt32(1, this.resolution);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.resolution);
	          return size;
	        }

	        @Override
	        public SetLocalVideoPreviewResolution mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	            	  // Only codes 1 to 6 are kept. A 0 or a 7 leaves resolution at its previous
	            	  // value, so merging into a fresh instance yields Low.
	            	  int res = input.readInt32();
	            	  switch (res) {
	            	  case VideoCaptureResolution_Low:
	            	  case VideoCaptureResolution_Standard:
	            	  case VideoCaptureResolution_High:
	            	  case VideoCaptureResolution_HD_1280x720p:
	            	  case VideoCaptureResolution_HD_1920x1080p:
	            	  case VideoCaptureResolution_MaxSupported:
	            		  this.resolution = res;
	            		  break;
	            	  }
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        /**
	         * Parses a whole buffer; an invalid or missing resolution yields Low.
	         */
	        public static SetLocalVideoPreviewResolution parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetLocalVideoPreviewResolution(), data);
	        }

	        public static SetLocalVideoPreviewResolution parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetLocalVideoPreviewResolution().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Gets the list of codecs.
	     **/
	    public final static class QueryCodecList extends
		        MessageNano {

		    /**
		     * Shared zero-length array cache for the field-less codec-list request.
		     */
		    private static volatile QueryCodecList[] _emptyArray;
		    public static QueryCodecList[] emptyArray() {
		      // Lazily initializes the empty array
		      if (_emptyArray == null) {
		        synchronized (
		            InternalNano.LAZY_INIT_LOCK) {
		          if (_emptyArray == null) {
		            _emptyArray = new QueryCodecList[0];
		          }
		        }
		      }
		      return _emptyArray;
		    }

		    public QueryCodecList() {
		      clear();
		    }

		    /**
		     * No fields. The inherited empty body means VideoApi field 10 alone requests the codec
		     * list.
		     */
		    public QueryCodecList clear() {
		      cachedSize = -1;
		      return this;
		    }

		    /**
		     * Skips every field it meets, so the request has no parameters.
		     */
		    @Override
		    public QueryCodecList mergeFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      int tag;
		      while ((tag = input.readTag()) != 0) {
		        switch (tag) {
		          default: {
		            if (!WireFormatNano.parseUnknownField(input, tag)) {
		              return this;
		            }
		            break;
		          }
		        }
		      }
		      return this;
		    }

		    public static QueryCodecList parseFrom(
		            byte[] data)
		        throws InvalidProtocolBufferNanoException {
		      return MessageNano.mergeFrom(new QueryCodecList(), data);
		    }

		    public static QueryCodecList parseFrom(
		            CodedInputByteBufferNano input)
		        throws java.io.IOException {
		      return new QueryCodecList().mergeFrom(input);
		    }
		}
	    
	    /**
	     * Enables or disables a codec.
	     **/
	    public final static class SetCodecEnabled extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the codec enable command.
	         */
	        private static volatile SetCodecEnabled[] _emptyArray;
	        public static SetCodecEnabled[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCodecEnabled[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         *  The identifier of the codec.
	         **/
	        public int codecId;

	        /**
	         * This is true if the codec is enabled; otherwise, it is false.
	         **/
	        public boolean enabled;

	        public SetCodecEnabled() {
	          clear();
	        }

	        /**
	         * Resets to codec 0, disabled. Both values are still sent by writeTo.
	         */
	        public SetCodecEnabled clear() {
	          codecId = 0;
	          enabled = false;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Both fields are always written, so codecId 3 with enabled false takes 4 bytes: tag
	         * 8, value 3, tag 16, value 0.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.codecId);
	          output.writeBool(2, this.enabled);
	          super.writeTo(output);
	        }

	        /**
	         * A fixed bool size (2 bytes) plus the varint size of codecId, matching writeTo.
	         */
	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.codecId);
	          size += CodedOutputByteBufferNano
	              .computeBoolSize(2, this.enabled);
	          return size;
	        }

	        /**
	         * Tag 8 is codecId and tag 16 is enabled (field 2, varint).
	         */
	        @Override
	        public SetCodecEnabled mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.codecId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.enabled = input.readBool();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCodecEnabled parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCodecEnabled(), data);
	        }

	        public static SetCodecEnabled parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCodecEnabled().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Sets a codec's priority.
	     **/
	    public final static class SetCodecPriority extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the codec priority command.
	         */
	        private static volatile SetCodecPriority[] _emptyArray;
	        public static SetCodecPriority[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCodecPriority[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         *  The identifier of the codec.
	         **/
	        public int codecId;

	        /**
	         * The codec priority.
	         **/
	        public int priority;

	        public SetCodecPriority() {
	          clear();
	        }

	        /**
	         * Resets codec and priority to 0; writeTo still emits both.
	         */
	        public SetCodecPriority clear() {
	          codecId = 0;
	          priority = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Both ints are always written. codecId 2 with priority 10 costs 4 bytes, and a
	         * negative priority would take 11 bytes for its field alone.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.codecId);
	          output.writeInt32(2, this.priority);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.codecId);
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(2, this.priority);
	          return size;
	        }

	        /**
	         * Tag 8 sets codecId and tag 16 sets priority, with no range check on either.
	         */
	        @Override
	        public SetCodecPriority mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.codecId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.priority = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCodecPriority parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCodecPriority(), data);
	        }

	        public static SetCodecPriority parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCodecPriority().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Sets a codec's payload type.
	     **/
	    public final static class SetCodecPayloadType extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the payload-type command.
	         */
	        private static volatile SetCodecPayloadType[] _emptyArray;
	        public static SetCodecPayloadType[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCodecPayloadType[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         *  The identifier of the codec.
	         **/
	        public int codecId;

	        /**
	         * The codec payload type
	         **/
	        public int payloadType;

	        public SetCodecPayloadType() {
	          clear();
	        }

	        /**
	         * Resets both fields to 0; an explicit 0 payloadType is then sent by writeTo.
	         */
	        public SetCodecPayloadType clear() {
	          codecId = 0;
	          payloadType = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Always writes codecId then payloadType. A payloadType of 100 fits in one varint
	         * byte, while 128 or more needs two.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.codecId);
	          output.writeInt32(2, this.payloadType);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.codecId);
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(2, this.payloadType);
	          return size;
	        }

	        /**
	         * Tags 8 and 16 map to codecId and payloadType. Values are stored as read, with no
	         * range check.
	         */
	        @Override
	        public SetCodecPayloadType mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.codecId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.payloadType = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCodecPayloadType parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCodecPayloadType(), data);
	        }

	        public static SetCodecPayloadType parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCodecPayloadType().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Enables or disables the video API.
	     **/
	    public final static class SetVideoApiEnabled extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the API enable command.
	         */
	        private static volatile SetVideoApiEnabled[] _emptyArray;
	        public static SetVideoApiEnabled[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetVideoApiEnabled[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * This is true if the Video API is enabled; otherwise, it is false.
	         **/
	        public boolean enabled;

	        public SetVideoApiEnabled() {
	          clear();
	        }

	        /**
	         * Defaults to false, which writeTo sends explicitly.
	         */
	        public SetVideoApiEnabled clear() {
	          enabled = false;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Always writes field 1, so the message is 2 bytes whether enabled is true or false.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeBool(1, this.enabled);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeBoolSize(1, this.enabled);
	          return size;
	        }

	        /**
	         * Tag 8 sets enabled; any nonzero varint reads as true.
	         */
	        @Override
	        public SetVideoApiEnabled mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.enabled = input.readBool();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetVideoApiEnabled parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetVideoApiEnabled(), data);
	        }

	        public static SetVideoApiEnabled parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetVideoApiEnabled().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * This mutes or unmutes the video.
	     **/
	    public final static class SetVideoMute extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the mute command.
	         */
	        private static volatile SetVideoMute[] _emptyArray;
	        public static SetVideoMute[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetVideoMute[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * This sets whether or not to mute video.
	         **/
	        public boolean enabled;

	        public SetVideoMute() {
	          clear();
	        }

	        /**
	         * Defaults to false. Because the field is always written, a default message still
	         * carries an explicit false.
	         */
	        public SetVideoMute clear() {
	          enabled = false;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Always writes the flag as field 1, 2 bytes.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeBool(1, this.enabled);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeBoolSize(1, this.enabled);
	          return size;
	        }

	        /**
	         * Tag 8 sets the flag; any other field is skipped.
	         */
	        @Override
	        public SetVideoMute mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.enabled = input.readBool();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetVideoMute parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetVideoMute(), data);
	        }

	        public static SetVideoMute parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetVideoMute().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * This sets the DSCP for the RTP media packets.
	     **/
	    public final static class SetVideoDscp extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the DSCP command.
	         */
	        private static volatile SetVideoDscp[] _emptyArray;
	        public static SetVideoDscp[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetVideoDscp[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The DSCP value for the RTP media packets.
	         **/
	        public int mediaDscp;

	        public SetVideoDscp() {
	          clear();
	        }

	        /**
	         * Resets mediaDscp to 0, which is still written explicitly.
	         */
	        public SetVideoDscp clear() {
	          mediaDscp = 0;
	          cachedSize = -1;
	          return this;
	        }

	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          // Stored and written with no range check, so any int32 is sent as given; 46, for
	          // example, costs 2 bytes.
	          output.writeInt32(1, this.mediaDscp);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.mediaDscp);
	          return size;
	        }

	        /**
	         * Tag 8 sets mediaDscp, and the last occurrence wins.
	         */
	        @Override
	        public SetVideoDscp mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.mediaDscp = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetVideoDscp parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetVideoDscp(), data);
	        }

	        public static SetVideoDscp parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetVideoDscp().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Enables or disables hardware accelerated video encoding for the specified codec.
	     **/
	    public final static class SetCodecEncodingHardwareAccelerationEnabled extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the hardware-encoding command.
	         */
	        private static volatile SetCodecEncodingHardwareAccelerationEnabled[] _emptyArray;
	        public static SetCodecEncodingHardwareAccelerationEnabled[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCodecEncodingHardwareAccelerationEnabled[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         *  The identifier of the codec.
	         **/
	        public int codecId;

	        /**
	         * This is true if hardware accelerated encoding is enabled; otherwise, it is false.
	         **/
	        public boolean enabled;

	        public SetCodecEncodingHardwareAccelerationEnabled() {
	          clear();
	        }

	        /**
	         * Resets to codec 0 with the flag off; both fields are still sent.
	         */
	        public SetCodecEncodingHardwareAccelerationEnabled clear() {
	          codecId = 0;
	          enabled = false;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Same layout as SetCodecEnabled: codecId as field 1 and the flag as field 2, both
	         * always present.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.codecId);
	          output.writeBool(2, this.enabled);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.codecId);
	          size += CodedOutputByteBufferNano
	              .computeBoolSize(2, this.enabled);
	          return size;
	        }

	        /**
	         * Tag 8 sets codecId and tag 16 sets enabled.
	         */
	        @Override
	        public SetCodecEncodingHardwareAccelerationEnabled mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.codecId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.enabled = input.readBool();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCodecEncodingHardwareAccelerationEnabled parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCodecEncodingHardwareAccelerationEnabled(), data);
	        }

	        public static SetCodecEncodingHardwareAccelerationEnabled parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCodecEncodingHardwareAccelerationEnabled().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Enables or disables hardware accelerated video decoding for the specified codec.
	     **/
	    public final static class SetCodecDecodingHardwareAccelerationEnabled extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the hardware-decoding command.
	         */
	        private static volatile SetCodecDecodingHardwareAccelerationEnabled[] _emptyArray;
	        public static SetCodecDecodingHardwareAccelerationEnabled[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCodecDecodingHardwareAccelerationEnabled[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         *  The identifier of the codec.
	         **/
	        public int codecId;

	        /**
	         * This is true if hardware accelerated decoding is enabled; otherwise, it is false.
	         **/
	        public boolean enabled;

	        public SetCodecDecodingHardwareAccelerationEnabled() {
	          clear();
	        }

	        /**
	         * Resets to codec 0 with the flag off.
	         */
	        public SetCodecDecodingHardwareAccelerationEnabled clear() {
	          codecId = 0;
	          enabled = false;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Identical wire layout to the encoding variant. The two are told apart only by their
	         * VideoApi field number: 16 for encoding, 20 for decoding.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.codecId);
	          output.writeBool(2, this.enabled);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.codecId);
	          size += CodedOutputByteBufferNano
	              .computeBoolSize(2, this.enabled);
	          return size;
	        }

	        /**
	         * Tag 8 sets codecId and tag 16 sets enabled; other fields are skipped.
	         */
	        @Override
	        public SetCodecDecodingHardwareAccelerationEnabled mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.codecId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.enabled = input.readBool();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCodecDecodingHardwareAccelerationEnabled parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCodecDecodingHardwareAccelerationEnabled(), data);
	        }

	        public static SetCodecDecodingHardwareAccelerationEnabled parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCodecDecodingHardwareAccelerationEnabled().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Set the preferred video resolution for a codec.
	     **/
	    public final static class SetPreferredResolution extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the preferred-resolution command.
	         */
	        private static volatile SetPreferredResolution[] _emptyArray;
	        public static SetPreferredResolution[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetPreferredResolution[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         *  The identifier of the codec.
	         **/
	        public int codecId;

	        /**
	         * The preferred resolution.
	         **/
	        public int resolution;

	        public SetPreferredResolution() {
	          clear();
	        }

	        /**
	         * codecId starts at 0 and resolution at VideoCaptureResolution_Low (1), matching the
	         * preview-resolution default.
	         */
	        public SetPreferredResolution clear() {
	          codecId = 0;
	          resolution = VideoCaptureResolution_Low;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Both fields are always written; codec 1 with resolution 5 takes 4 bytes.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.codecId);
	          output.writeInt32(2, this.resolution);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.codecId);
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(2, this.resolution);
	          return size;
	        }

	        /**
	         * Tag 8 sets codecId without checks; tag 16 goes through the resolution check below.
	         */
	        @Override
	        public SetPreferredResolution mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.codecId = input.readInt32();
	                break;
	              }
	              case 16: {
	            	  // Keeps only codes 1 to 6, so an unknown code leaves the previous resolution
	            	  // in place, or Low on a fresh instance.
	            	  int res = input.readInt32();
	            	  switch (res) {
	            	  case VideoCaptureResolution_Low:
	            	  case VideoCaptureResolution_Standard:
	            	  case VideoCaptureResolution_High:
	            	  case VideoCaptureResolution_HD_1280x720p:
	            	  case VideoCaptureResolution_HD_1920x1080p:
	            	  case VideoCaptureResolution_MaxSupported:
	            		  this.resolution = res;
	            		  break;
	            	  }
	            	  break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetPreferredResolution parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetPreferredResolution(), data);
	        }

	        public static SetPreferredResolution parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetPreferredResolution().mergeFrom(input);
	        }
	      }
	    
	    /**
	     * Sets the codec's configuration.
	     **/
	    public final static class SetCodecConfig extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the codec configuration command.
	         */
	        private static volatile SetCodecConfig[] _emptyArray;
	        public static SetCodecConfig[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new SetCodecConfig[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The H264 codec configuration
	         **/
	        public H264Config h264Config;

	        public SetCodecConfig() {
	          clear();
	        }

	        /**
	         * h264Config starts as null, meaning no H264 configuration is carried.
	         */
	        public SetCodecConfig clear() {
	          h264Config = null;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Field 1 is written only when h264Config is set, so a cleared SetCodecConfig
	         * serializes to an empty body.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          if (this.h264Config != null) {
	            output.writeMessage(1, this.h264Config);
	          }
	          super.writeTo(output);
	        }

	        /**
	         * Adds tag + length + body for a present config. An H264Config body is always 2 bytes,
	         * so this adds 4.
	         */
	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          if (this.h264Config != null) {
	            size += CodedOutputByteBufferNano
	              .computeMessageSize(1, this.h264Config);
	          }
	          return size;
	        }

	        /**
	         * Tag 10 is field 1, length-delimited. An existing h264Config is merged into, not
	         * replaced.
	         */
	        @Override
	        public SetCodecConfig mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 10: {
	                // A newly created H264Config starts with the flag true, so a config block with
	                // an empty body still yields non-interleaved mode enabled.
	                if (this.h264Config == null) {
	                  this.h264Config = new H264Config();
	                }
	                input.readMessage(this.h264Config);
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static SetCodecConfig parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new SetCodecConfig(), data);
	        }

	        public static SetCodecConfig parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new SetCodecConfig().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Connects receiving and sending video streams.
	     **/
	    public final static class ConnectVideoStreams extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the connect-streams command.
	         */
	        private static volatile ConnectVideoStreams[] _emptyArray;
	        public static ConnectVideoStreams[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new ConnectVideoStreams[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The id of the receiving stream.
	         **/
	        public int recvVideoStreamId;

	        /**
	         * The id of the sending stream.
	         **/
	        public int sendVideoStreamId;

	        public ConnectVideoStreams() {
	          clear();
	        }

	        /**
	         * Both stream ids reset to 0 and are still written explicitly.
	         */
	        public ConnectVideoStreams clear() {
	          recvVideoStreamId = 0;
	          sendVideoStreamId = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Writes the receiving id as field 1 and the sending id as field 2, always both. Ids 1
	         * and 2 take 4 bytes.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.recvVideoStreamId);
	          output.writeInt32(2, this.sendVideoStreamId);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.recvVideoStreamId);
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(2, this.sendVideoStreamId);
	          return size;
	        }

	        /**
	         * Tag 8 sets recvVideoStreamId and tag 16 sets sendVideoStreamId.
	         */
	        @Override
	        public ConnectVideoStreams mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.recvVideoStreamId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.sendVideoStreamId = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static ConnectVideoStreams parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new ConnectVideoStreams(), data);
	        }

	        public static ConnectVideoStreams parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new ConnectVideoStreams().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Disconnects a receiving video stream and a sending video stream.
	     **/
	    public final static class DisconnectVideoStreams extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the disconnect-streams command.
	         */
	        private static volatile DisconnectVideoStreams[] _emptyArray;
	        public static DisconnectVideoStreams[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new DisconnectVideoStreams[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The id of the receiving stream.
	         **/
	        public int recvVideoStreamId;

	        /**
	         * The id of the sending stream.
	         **/
	        public int sendVideoStreamId;

	        public DisconnectVideoStreams() {
	          clear();
	        }

	        /**
	         * Resets both ids to 0; writeTo still sends them.
	         */
	        public DisconnectVideoStreams clear() {
	          recvVideoStreamId = 0;
	          sendVideoStreamId = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Same layout as ConnectVideoStreams. The VideoApi field number (22 for connect, 23
	         * for disconnect) is what tells the two apart.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.recvVideoStreamId);
	          output.writeInt32(2, this.sendVideoStreamId);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.recvVideoStreamId);
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(2, this.sendVideoStreamId);
	          return size;
	        }

	        /**
	         * Tag 8 sets the receiving id and tag 16 the sending id; the last occurrence of each
	         * wins.
	         */
	        @Override
	        public DisconnectVideoStreams mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.recvVideoStreamId = input.readInt32();
	                break;
	              }
	              case 16: {
	                this.sendVideoStreamId = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        public static DisconnectVideoStreams parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new DisconnectVideoStreams(), data);
	        }

	        public static DisconnectVideoStreams parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new DisconnectVideoStreams().mergeFrom(input);
	        }
	    }
	    
	    /**
	     * Requests a video key frame.
	     **/
	    public final static class RequestKeyFrame extends
	            MessageNano {

	        /**
	         * Shared zero-length array cache for the key-frame request.
	         */
	        private static volatile RequestKeyFrame[] _emptyArray;
	        public static RequestKeyFrame[] emptyArray() {
	          // Lazily initializes the empty array
	          if (_emptyArray == null) {
	            synchronized (
	                InternalNano.LAZY_INIT_LOCK) {
	              if (_emptyArray == null) {
	                _emptyArray = new RequestKeyFrame[0];
	              }
	            }
	          }
	          return _emptyArray;
	        }

	        /**
	         * The id of the receiving stream.
	         **/
	        public int recvVideoStreamId;

	        public RequestKeyFrame() {
	          clear();
	        }

	        /**
	         * Resets the receiving stream id to 0, which writeTo still sends.
	         */
	        public RequestKeyFrame clear() {
	          recvVideoStreamId = 0;
	          cachedSize = -1;
	          return this;
	        }

	        /**
	         * Always writes field 1. Stream 7 costs 2 bytes, and inside VideoApi field 24 the
	         * whole request totals 5.
	         */
	        @Override
	        public void writeTo(CodedOutputByteBufferNano output)
	            throws java.io.IOException {
	          output.writeInt32(1, this.recvVideoStreamId);
	          super.writeTo(output);
	        }

	        @Override
	        protected int computeSerializedSize() {
	          int size = super.computeSerializedSize();
	          size += CodedOutputByteBufferNano
	              .computeInt32Size(1, this.recvVideoStreamId);
	          return size;
	        }

	        /**
	         * Tag 8 sets recvVideoStreamId; any other field is skipped.
	         */
	        @Override
	        public RequestKeyFrame mergeFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          int tag;
	          while ((tag = input.readTag()) != 0) {
	            switch (tag) {
	              default: {
	                if (!WireFormatNano.parseUnknownField(input, tag)) {
	                  return this;
	                }
	                break;
	              }
	              case 8: {
	                this.recvVideoStreamId = input.readInt32();
	                break;
	              }
	            }
	          }
	          return this;
	        }

	        /**
	         * Parses a whole buffer into a new key-frame request.
	         */
	        public static RequestKeyFrame parseFrom(
	                byte[] data)
	            throws InvalidProtocolBufferNanoException {
	          return MessageNano.mergeFrom(new RequestKeyFrame(), data);
	        }

	        public static RequestKeyFrame parseFrom(
	                CodedInputByteBufferNano input)
	            throws java.io.IOException {
	          return new RequestKeyFrame().mergeFrom(input);
	        }
	    }
	}    
}
