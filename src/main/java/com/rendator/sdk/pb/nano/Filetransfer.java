/*
 * Defines the protocol buffer nano messages for a file transfer API. Commands travel in
 * FileTransferApi, replies in FileTransferResult and notifications in FileTransferEvents, while
 * SipFileTransferState and SipFileTransferItemDetail carry transfer and per-item data between
 * them. Every message class follows the same cycle: clear() sets defaults and marks the cached
 * size stale, computeSerializedSize() and writeTo() encode the fields in field-number order, and
 * mergeFrom() decodes tag by tag until the input ends, skipping unknown fields. Enum-like fields
 * are plain ints checked against this interface's constants, and repeated item lists are appended
 * to when merged, not replaced.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Holds the integer codes used as enum values on the wire and nests every message class. Each
 * group of codes sits in its own block of hundreds (1000s for states, 1100s for transfer end
 * reasons, 1200s for direction, 1300s for item end reasons, 1400s for item acceptance). The none
 * state is the exception: it is 0, which is also the value that clear() gives to state fields.
 */
public interface Filetransfer {
	/**
	 * Zero is both the none state and the default from clear(), so a message with no state on the
	 * wire reads back as none.
	 */
	public static final int FileTransferState_None = 0;
	
	/**
	 * Transfer lifecycle states. The mergeFrom of every message with a state field accepts only
	 * these seven values plus the none state, and keeps the old value for any other number.
	 */
	public static final int FileTransferState_LocalOriginated = 1000;
	public static final int FileTransferState_RemoteOriginated = 1010;
	public static final int FileTransferState_RemoteRinging = 1020;
	public static final int FileTransferState_LocalRinging = 1030;
	public static final int FileTransferState_Connected = 1040;
	public static final int FileTransferState_Early = 1050;
	public static final int FileTransferState_Ended = 1060;
	
	/**
	 * End reasons for a whole transfer. clear() defaults to Unknown, so on a fresh message an
	 * absent or unrecognised end reason on decode leaves Unknown in place.
	 */
	public static final int FileTransferEndReason_Unknown = 1100;
	public static final int FileTransferEndReason_UserTerminatedLocally = 1110;
	public static final int FileTransferEndReason_UserTerminatedRemotely = 1120;
	public static final int FileTransferEndReason_ServerError = 1130;
	public static final int FileTransferEndReason_ServerRejected = 1140;
	
	/**
	 * Direction codes. clear() sets Incoming as the default, so a message meant to describe an
	 * outgoing transfer needs fileTransferType set to Outgoing before writing.
	 */
	public static final int FileTransferType_Incoming = 1200;
	public static final int FileTransferType_Outgoing = 1210;
	
	/**
	 * End reasons for a single item, used only by FileTransferItemEndedEvent, whose clear()
	 * defaults to Complete.
	 */
	public static final int FileTransferItemEndReason_Complete = 1300;
	public static final int FileTransferItemEndReason_Interrupted = 1310;
	
	/**
	 * Acceptance states of one item, stored in SipFileTransferItemDetail.acceptedState; its
	 * clear() sets Ftitem_notprocessed.
	 */
	public static final int Ftitem_notprocessed = 1400;
	public static final int Ftitem_accepted = 1410;
	public static final int Ftitem_rejected = 1420;
	
/**
 * Snapshot of one transfer: account, state, direction, remote party, end reason and its item list.
 * GetState.Result carries it as its only field.
 */
public static final class SipFileTransferState extends MessageNano {
	
	/**
	 * The trailing numbers are wire field numbers. Each tag in mergeFrom is the field number
	 * shifted left by three with the wire type in the low three bits. For example, field 1 as a
	 * varint is tag 8, and field 4 as a length-delimited string is 4 * 8 + 2 = 34.
	 */
	public int accountHandle; //1
	/**
	 * Holds a FileTransferState constant; it is 0, the none state, after clear().
	 */
	public int fileTransferState;  //2
	
	/**
	 * Holds FileTransferType_Incoming or FileTransferType_Outgoing; mergeFrom ignores any other
	 * number.
	 */
	public int fileTransferType;  //3
	public String remoteAddress;  //4
	public String remoteDisplayName;  //5
	/**
	 * Holds a FileTransferEndReason constant; Unknown after clear().
	 */
	public int endReason;  //6
	
	/**
	 * Never null after clear(), which points it at the shared empty array. mergeFrom grows it by
	 * building a new array instead of writing into the shared one.
	 */
	public SipFileTransferItemDetail[] fileItems; //7
	
	/**
	 * Volatile, so a zero-length array published inside the lock is seen fully built by readers on
	 * other threads.
	 */
	private static volatile SipFileTransferState[] _emptyArray;
	/**
	 * Lazily creates one shared zero-length array under the library's common init lock. Every call
	 * after the first returns the same instance, which can be shared because an array of length
	 * zero has no elements to modify.
	 */
	public static SipFileTransferState[] emptyArray() {
	  synchronized (InternalNano.LAZY_INIT_LOCK) {
	    if (_emptyArray == null) {
	      _emptyArray = new SipFileTransferState[0];
	    }
	  }
	  return _emptyArray;
	}
	/**
	 * Runs clear() so a new instance starts with the message defaults instead of Java's zero
	 * values; for example fileTransferType is 1200, not 0.
	 */
	public SipFileTransferState() {
	  clear();
	}
	
	/**
	 * Resets every field to its default and sets cachedSize to -1, which tells the nano runtime
	 * that any earlier computed size is stale and must be recomputed. It returns this so calls can
	 * be chained.
	 */
	public SipFileTransferState clear() {
		accountHandle = 0;
		fileTransferState = 0;
		// Incoming instead of 0, so a cleared state always holds one of the two direction
		// constants.
		fileTransferType = FileTransferType_Incoming;
		remoteAddress = "";
		remoteDisplayName = "";
		endReason = FileTransferEndReason_Unknown;
		// The shared empty array instead of null lets callers loop over items without a null check
		// after clear().
		fileItems = SipFileTransferItemDetail.emptyArray();
		cachedSize = -1;
		return this;
	}
	
	/**
	 * Writes fields 1 through 6 unconditionally, so zero handles and empty strings are still
	 * emitted. Then each item is written as its own length-delimited field-7 entry.
	 */
	public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
		output.writeInt32(1, accountHandle);
		output.writeInt32(2, fileTransferState);
		output.writeInt32(3, fileTransferType);
		output.writeString(4, remoteAddress);
		output.writeString(5, remoteDisplayName);
		output.writeInt32(6, endReason);
		// Null slots in the item array are skipped, so fewer entries than fileItems.length can be
		// written. computeSerializedSize skips the same slots, so the length it reports matches.
		if (fileItems != null && fileItems.length > 0) {
		      for (int i = 0; i < fileItems.length; i++) {
		        SipFileTransferItemDetail element = fileItems[i];
		        if (element != null) {
		          output.writeMessage(7, element);
		        }
		      }
		   }
		  super.writeTo(output);
		}
	
	/**
	 * Must count exactly the bytes writeTo emits, because the runtime uses this size as the length
	 * prefix when this message is nested in another. For example, an int32 of 0 under tag 8 costs
	 * 2 bytes, while a negative int32 costs 11 because it is encoded as a 10-byte varint.
	 */
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
		size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferState);
		size += CodedOutputByteBufferNano.computeInt32Size(3, fileTransferType);
		size += CodedOutputByteBufferNano.computeStringSize(4, remoteAddress);
		size += CodedOutputByteBufferNano.computeStringSize(5, remoteDisplayName);
		size += CodedOutputByteBufferNano.computeInt32Size(6, endReason);
		if (fileItems != null && fileItems.length > 0) {
		      for (int i = 0; i < fileItems.length; i++) {
		        SipFileTransferItemDetail element = fileItems[i];
		        if (element != null) {
		          size += CodedOutputByteBufferNano.computeMessageSize(7, element);
		        }
		      }
		    }
		return size;
		}
	
	/**
	 * Reads tags until readTag returns 0 at the end of input or of a nested length. Each
	 * recognised tag overwrites its scalar field or extends the item list. Merging into an already
	 * populated message therefore keeps earlier items, and keeps the values of fields absent from
	 * this input.
	 */
	public SipFileTransferState mergeFrom(CodedInputByteBufferNano input)
		      throws java.io.IOException {
		    while (true) {
		      int tag = input.readTag();
		      switch (tag) {
		        case 0:
		          return this;
		        // Java picks default only when no case label matches, so placing it first has no
		        // effect. parseUnknownField skips the payload of an unrecognised field and returns
		        // false for an end-group tag, which ends this message.
		        default: {
		          if (!WireFormatNano.parseUnknownField(input, tag)) {
		            return this;
		          }
		          break;
		        }
		        case 8: {
			      	  this.accountHandle = input.readInt32();
			      	  break;
		        }
		        // The state is stored only when it matches one of the eight state constants. An
		        // unrecognised number is read and dropped, leaving the previous state, which is 0
		        // after clear().
		        case 16: {
		      	  int value = input.readInt32();
		      	  switch (value) {
		              case FileTransferState_None:
		              case FileTransferState_LocalOriginated:
		              case FileTransferState_RemoteOriginated:
		              case FileTransferState_RemoteRinging:
		              case FileTransferState_LocalRinging:
		              case FileTransferState_Connected:
		              case FileTransferState_Early:
		              case FileTransferState_Ended:
		              	this.fileTransferState = value;
		          		break;
		          }
		          break;
		        }
		       // The direction is stored only for the two type constants; any other number leaves
		       // the previous direction, Incoming by default.
		       case 24: {
		        	  int value = input.readInt32();
		        	  switch(value){
		        	  	case FileTransferType_Incoming:
		        	  	case FileTransferType_Outgoing:
		        	  		this.fileTransferType = value;
		        	  }
		        	  break;
		        }
		        case 34: {
		        	this.remoteAddress = input.readString();  //4
		      	  break;
		        }
		        case 42: {
		        	this.remoteDisplayName = input.readString();  //5
		        	 break;
		        }
		        // Only the five transfer end-reason constants are stored. Any other number is read
		        // and discarded, so a fresh message keeps Unknown.
		        case 48: {
		        	int value = input.readInt32();
		  	      	  switch (value) {
		  	              case FileTransferEndReason_Unknown:
		  	              case FileTransferEndReason_UserTerminatedLocally:
		  	              case FileTransferEndReason_UserTerminatedRemotely:
		  	              case FileTransferEndReason_ServerError:
		  	            	  this.endReason = value;
			  	              case FileTransferEndReason_ServerRejected:
		  	                 this.endReason = value;
		  	            	  break;
		  	          }
		  	          break;
		        }
		        // Tag 58 is field 7, length-delimited. getRepeatedFieldArrayLength counts how many
		        // consecutive field-7 entries follow, starting with this one, without consuming
		        // them. Example: with 2 items already held and 3 on the wire, newArray gets 5
		        // slots, slots 0 and 1 are copied, and slots 2, 3 and 4 are read.
		        case 58: {
		        	int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
		            int i = fileItems == null ? 0 : fileItems.length;
		            SipFileTransferItemDetail[] newArray =
		                new SipFileTransferItemDetail[i + arrayLength];
		            if (i != 0) {
		              java.lang.System.arraycopy(fileItems, 0, newArray, 0, i);
		            }
		            // Between consecutive items the next tag is the same field-7 tag already
		            // counted, so readTag here only steps over it. The loop stops one short, so
		            // the tag after the final item is left for the outer loop to read.
		            for (; i < newArray.length - 1; i++) {
		              newArray[i] = new SipFileTransferItemDetail();
		              input.readMessage(newArray[i]);
		              input.readTag();
		            }
		            // Last one without readTag.
		            newArray[i] = new SipFileTransferItemDetail();
		            // readMessage reads the length prefix and merges exactly that many bytes into
		            // the new item.
		            input.readMessage(newArray[i]);
		            // The array is assigned only after every read finishes, so an IOException part
		            // way through leaves the previous item list in place.
		            fileItems = newArray;
		            break;
		        }
		      }
		    }
		  }
	/**
	 * Parses a complete byte array into a fresh message. MessageNano.mergeFrom wraps the bytes and
	 * reports malformed data as InvalidProtocolBufferNanoException.
	 */
	public static SipFileTransferState parseFrom(byte[] data)
		      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
		    return MessageNano.mergeFrom(new SipFileTransferState(), data);
		  }

		  /**
		   * Reads from a stream already positioned at this message's fields and stops when readTag
		   * returns 0. For a nested message, the caller's readMessage limits the input to the
		   * message's length.
		   */
		  public static SipFileTransferState parseFrom(CodedInputByteBufferNano input)
		      throws java.io.IOException {
		    return new SipFileTransferState().mergeFrom(input);
		  }
	
	
}

/**
 * Describes a transfer by its handle and account, together with its items, each wrapped in a
 * SipFileTransferItemInfo. Unlike SipFileTransferState, it carries no state, direction or remote
 * party.
 */
public final static class SipFileTransferInfo extends MessageNano {
	
	public int fileTransferHandle; //1;
	public int accountHandle;//2;
	/**
	 * Field 3 appears as tag 26 in mergeFrom. It defaults to the shared empty array and is
	 * appended to on merge.
	 */
	public SipFileTransferItemInfo[] transferItems;// 3 ;
	
	
	 private static volatile SipFileTransferInfo[] _emptyArray;
	 public static SipFileTransferInfo[] emptyArray() {
		    synchronized (InternalNano.LAZY_INIT_LOCK) {
		      if (_emptyArray == null) {
		        _emptyArray = new SipFileTransferInfo[0];
		      }
		    }
		    return _emptyArray;
		  }
		 public SipFileTransferInfo() {
			    clear();
			  }
		 
		 /**
		  * Resets both handles to 0 and the item list to the shared empty array, and marks the
		  * cached size stale.
		  */
		 public SipFileTransferInfo clear() {
			 fileTransferHandle = 0;
			 accountHandle = 0;
			 transferItems = SipFileTransferItemInfo.emptyArray();
			 cachedSize = -1;
			    return this;
			  }
		 
		 /**
		  * Both handles are written even when 0. Each non-null item becomes its own field-3 entry,
		  * so the order on the wire follows the array order with null slots left out.
		  */
		 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				output.writeInt32(1, fileTransferHandle);
				output.writeInt32(2, accountHandle);
				if (transferItems != null && transferItems.length > 0) {
					  for (int i = 0; i < transferItems.length; i++) {
						  SipFileTransferItemInfo element = transferItems[i];
					      if (element != null) {
					          output.writeMessage(3, element);
					        }
					    }
					  }
				  super.writeTo(output);
				}
		 /**
		  * Mirrors writeTo field for field. computeMessageSize adds each item's tag and length
		  * varint to its own computed size.
		  */
		 protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
				size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
				if (transferItems != null && transferItems.length > 0) {
				      for (int i = 0; i < transferItems.length; i++) {
				        SipFileTransferItemInfo element = transferItems[i];
				        if (element != null) {
				          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
				        }
				      }
				    }
				return size;
				}
		 
		 
		 /**
		  * Tags 8 and 16 are fields 1 and 2 as varints, and tag 26 is the repeated item field.
		  * Unknown tags are skipped.
		  */
		 public SipFileTransferInfo mergeFrom(CodedInputByteBufferNano input)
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
			      	  this.fileTransferHandle = input.readInt32();
			      	  break;
		        }
			      case 16: {
			      	  this.accountHandle = input.readInt32();
			      	  break;
		         }

			      // Uses the same append scheme as the other repeated fields: count the run of
			      // tag-26 entries, copy existing items, read each new one and step over the
			      // repeated tag between them, then leave the tag after the last item for the
			      // outer loop.
			      case 26: {
			    	  int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
			            int i = transferItems == null ? 0 : transferItems.length;
			            SipFileTransferItemInfo[] newArray =
			            		new SipFileTransferItemInfo[i + arrayLength];
			            if (i != 0) {
			              java.lang.System.arraycopy(transferItems, 0, newArray, 0, i);
			            }
			            for (; i < newArray.length - 1; i++) {
			              newArray[i] = new SipFileTransferItemInfo();
			              input.readMessage(newArray[i]);
			              input.readTag();
			            }
			            // Last one without readTag.
			            newArray[i] = new SipFileTransferItemInfo();
			            input.readMessage(newArray[i]);
			            transferItems = newArray;
		        	  break;
		         }
			    }
			    
			    }
			    }
			   
			    /**
			     * Parses a whole byte array into a new SipFileTransferInfo; malformed data raises
			     * InvalidProtocolBufferNanoException.
			     */
			    public static SipFileTransferInfo parseFrom(byte[] data)
				      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
				    return MessageNano.mergeFrom(new SipFileTransferInfo(), data);
				  }

				  public static SipFileTransferInfo parseFrom(CodedInputByteBufferNano input)
				      throws java.io.IOException {
				    return new SipFileTransferInfo().mergeFrom(input);
				  }
	

}

/**
 * Wrapper holding one optional SipFileTransferItemDetail at field 1. A null detail means nothing
 * is written for it.
 */
public final static class SipFileTransferItemInfo extends MessageNano {
	
	public SipFileTransferItemDetail detail; //1
	
	 private static volatile SipFileTransferItemInfo[] _emptyArray;
	 public static SipFileTransferItemInfo[] emptyArray() {
		    synchronized (InternalNano.LAZY_INIT_LOCK) {
		      if (_emptyArray == null) {
		        _emptyArray = new SipFileTransferItemInfo[0];
		      }
		    }
		    return _emptyArray;
		  }
		 public SipFileTransferItemInfo() {
			    clear();
			  }
		 
		 /**
		  * Sets detail to null instead of an empty instance, so a cleared wrapper encodes to zero
		  * bytes.
		  */
		 public SipFileTransferItemInfo clear() {
			 detail = null;
			 cachedSize = -1;
			 return this;
			  }
		 
		 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				// Only a non-null detail is written, as a length-delimited field-1 entry;
				// computeSerializedSize applies the same check.
				if(detail != null)    output.writeMessage(1, detail);
				super.writeTo(output);
				}
		 protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				if(detail != null)size +=  CodedOutputByteBufferNano.computeMessageSize(1, detail);
				return size;
				}
		 
		 
		 public SipFileTransferItemInfo mergeFrom(CodedInputByteBufferNano input)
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
			        // Tag 10 is field 1, length-delimited. An existing detail is merged into
			        // instead of being replaced, so a second field-1 entry on the wire updates
			        // only the fields that entry carries.
			        case 10: {
			        	 if (detail == null) {
			        		 detail = new SipFileTransferItemDetail();
					        }
					        input.readMessage(detail);
			      	  break;
		        }
			    }
			    
			    }
	 }
			   
			    public static SipFileTransferItemInfo parseFrom(byte[] data)
				      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
				    return MessageNano.mergeFrom(new SipFileTransferItemInfo(), data);
				  }

				  public static SipFileTransferItemInfo parseFrom(CodedInputByteBufferNano input)
				      throws java.io.IOException {
				    return new SipFileTransferItemInfo().mergeFrom(input);
				  }

}

/**
 * Per-file data for one item of a transfer: handle, acceptance state, local path and name, remote
 * name, size, direction flag and progress. Unlike the other messages, it skips empty strings, a
 * zero size, false and zero progress when writing, so those fields read back as their clear()
 * defaults.
 */
public final static class SipFileTransferItemDetail extends MessageNano {
	
	/**
	 * Field numbers 1 to 8 map to tags 8, 16, 26, 34, 42, 48, 56 and 64 in mergeFrom.
	 */
	public int fileTransferItemHandle ; //1;
	public int acceptedState ; //2;
	public String localfilePath ; //3;
	public String localfileName ; //4;
	public String remotefileName ; //5;
	/**
	 * Encoded as an unsigned 64-bit varint. A negative Java long is written as its
	 * two's-complement bit pattern in 10 bytes and reads back as the same long.
	 */
	public long fileSizeBytes ; //6;
	public boolean isIncoming ; //7;
	/**
	 * Stored exactly as decoded; no range is enforced.
	 */
	public int percentComplete ; //8;
	
	
	private static volatile SipFileTransferItemDetail[] _emptyArray;
	  
	  /**
	   * Shared zero-length item array, used by clear() in every message that has an item list.
	   */
	  public static SipFileTransferItemDetail[] emptyArray() {
	    synchronized (InternalNano.LAZY_INIT_LOCK) {
	      if (_emptyArray == null) {
	        _emptyArray = new SipFileTransferItemDetail[0];
	      }
	    }
	    return _emptyArray;
	  }
	  public SipFileTransferItemDetail() {
		    clear();
		  }

	  /**
	   * acceptedState defaults to Ftitem_notprocessed, not 0. The strings default to empty instead
	   * of null because writeTo and computeSerializedSize call equals on them.
	   */
	  public SipFileTransferItemDetail clear() {

		      fileTransferItemHandle = 0;
		      acceptedState = Ftitem_notprocessed;
		      localfilePath = "";
		      localfileName = "";
		      remotefileName = "";
		      fileSizeBytes = 0;
		      isIncoming = false;
		      percentComplete = 0;
		      cachedSize = -1;
		      return this;
	  }
	  
	  /**
	   * Handle and acceptance state are always written; each later field is written only when it
	   * differs from its clear() default. A freshly cleared item therefore encodes to 5 bytes: 2
	   * for the zero handle and 3 for the state 1400, whose varint needs two bytes.
	   */
	  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
		  output.writeInt32(1, fileTransferItemHandle);
		  output.writeInt32(2, acceptedState);
		  // The string fields must be non-null here because equals is called on them. clear() and
		  // readString both leave them non-null.
		  if (!localfilePath.equals("")) {
		      output.writeString(3, localfilePath);
		    }
		  if (!localfileName.equals("")) {
		      output.writeString(4, localfileName);
		    }
		  if (!remotefileName.equals("")) {
		      output.writeString(5, remotefileName);
		    }
		  if (fileSizeBytes != 0) {
		      output.writeUInt64(6, fileSizeBytes);
		    }
		  if (isIncoming != false) {
		      output.writeBool(7, isIncoming);
		    }
		  if (percentComplete != 0) {
		      output.writeInt32(8, percentComplete);
		    }
		  super.writeTo(output);
		}
	  
	  /**
	   * Applies the same default-skipping conditions as writeTo, which keeps the computed length
	   * equal to the bytes actually written.
	   */
	  protected int computeSerializedSize() {
		  int size = super.computeSerializedSize();
		  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferItemHandle);
		  size += CodedOutputByteBufferNano.computeInt32Size(2, acceptedState);
		  if (!localfilePath.equals("")) {
		        size += CodedOutputByteBufferNano.computeStringSize(3, localfilePath);
		      }
		  if (!localfileName.equals("")) {
		        size += CodedOutputByteBufferNano.computeStringSize(4, localfileName);
		      }
		  if (!remotefileName.equals("")) {
		        size += CodedOutputByteBufferNano.computeStringSize(5, remotefileName);
		      }
		  if (fileSizeBytes != 0) {
		        size += CodedOutputByteBufferNano.computeUInt64Size(6, fileSizeBytes);
		      }
		  if (isIncoming != false) {
		        size += CodedOutputByteBufferNano.computeBoolSize(7, isIncoming);
		      }
		  if (percentComplete != 0) {
		        size += CodedOutputByteBufferNano.computeInt32Size(8, percentComplete);
		      }
		    return size;
		  }

	  /**
	   * Decodes tags 8 through 64. acceptedState is checked against the three item states, while
	   * every other field is stored exactly as read.
	   */
	  public SipFileTransferItemDetail mergeFrom(CodedInputByteBufferNano input)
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
		      	  this.fileTransferItemHandle = input.readInt32();
		      	  break;
	        }
		      // Only the three Ftitem constants are kept. Any other number leaves acceptedState as
		      // it was, which is Ftitem_notprocessed on a fresh item.
		      case 16: {
		    	  int value = input.readInt32();
		    	  switch (value) {
		              case Ftitem_notprocessed:
		              case Ftitem_accepted:
		              case Ftitem_rejected:
		          		  this.acceptedState = value;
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
		       // Tag 48 is field 6 as a varint, read with readUInt64 to match writeUInt64 in
		       // writeTo.
		       case 48: {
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
		    }
		  }
		    }
	  
	  /**
	   * Parses a standalone encoded item into a new SipFileTransferItemDetail; malformed bytes
	   * raise InvalidProtocolBufferNanoException.
	   */
	  public static SipFileTransferItemDetail parseFrom(byte[] data)
		      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
		    return MessageNano.mergeFrom(new SipFileTransferItemDetail(), data);
		  }

		  public static SipFileTransferItemDetail parseFrom(CodedInputByteBufferNano input)
		      throws java.io.IOException {
		    return new SipFileTransferItemDetail().mergeFrom(input);
		  }

}

/**
 * Command envelope: phone and account handles plus one nested message per operation. Each
 * operation slot is null unless set, and writeTo emits every non-null slot, so more than one
 * operation can travel in one message.
 */
static public final class FileTransferApi extends MessageNano {
	
	public int phoneHandle; //1;
	public int accountHandle;  //2;
	
	/**
	 * Operation slots occupy fields 3 to 13. They are decoded from tags 26 through 106 in steps of
	 * 8, because each tag is the field number times 8 plus wire type 2.
	 */
	public CreateFileTransfer createFileTransfer; // 3
	
	public CreateFileTransferItem createFileTransferItem;  //4
	
	public AddParticipant addParticipant;  //5
	
	public Start start;  //6
	
	public End end;   //7
	
	public ProvisionalAccept provisionalAccept;    //8
	
	public Accept accept;  //9
	
	public Reject reject;  //10
	
	public CancelItem cancelItem;  //11
	
	public GetState getState;   //12
	
	public ConfigureFileTransferItems configureFileTransferItems;  //13
	
	private static volatile FileTransferApi[] _emptyArray;
	  
	  public static FileTransferApi[] emptyArray() {
	    synchronized (InternalNano.LAZY_INIT_LOCK) {
	      if (_emptyArray == null) {
	        _emptyArray = new FileTransferApi[0];
	      }
	    }
	    return _emptyArray;
	  }
	  public FileTransferApi() {
		    clear();
		  }

	  /**
	   * Clears both handles to 0 and every operation slot to null, so a fresh command carries only
	   * the two handles.
	   */
	  public FileTransferApi clear() {
		      phoneHandle = 0;
		      accountHandle = 0;
		      createFileTransfer = null;
		      createFileTransferItem = null;
		      addParticipant = null;
		      start = null;
		      end = null;
		      provisionalAccept = null;
		      accept = null;
		      reject = null;
		      cancelItem = null;
		      getState = null;
		      configureFileTransferItems = null;
		      cachedSize = -1;
		      return this;
	  }
	  
	  /**
	   * Handles 1 and 2 are always written. Each operation appears only if its slot is non-null,
	   * in field-number order.
	   */
	  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
		  output.writeInt32(1, phoneHandle);
		  output.writeInt32(2, accountHandle);
		  if (createFileTransfer != null) {
		      output.writeMessage(3, createFileTransfer);
		    }
		  if (createFileTransferItem != null) {
		      output.writeMessage(4, createFileTransferItem);
		    }
		  if (addParticipant != null) {
		      output.writeMessage(5, addParticipant);
		    }
		  if (start != null) {
		      output.writeMessage(6, start);
		    }
		  if (end != null) {
		      output.writeMessage(7, end);
		    }
		  if (provisionalAccept != null) {
		      output.writeMessage(8, provisionalAccept);
		    }
		  if (accept != null) {
		      output.writeMessage(9, accept);
		    }
		  if (reject != null) {
		      output.writeMessage(10, reject);
		    }
		  if (cancelItem != null) {
		      output.writeMessage(11, cancelItem);
		    }
		  if (getState != null) {
		      output.writeMessage(12, getState);
		    }
		  if (configureFileTransferItems != null) {
		      output.writeMessage(13, configureFileTransferItems);
		    }
		  super.writeTo(output);
		}
	  
	  /**
	   * Sums the same entries writeTo emits. computeMessageSize for a nested operation adds its
	   * tag and length varint to the operation's own computed size.
	   */
	  protected int computeSerializedSize() {
		  int size = super.computeSerializedSize();
		  size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
		  size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);
		  if (createFileTransfer != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(3, createFileTransfer);
		      }
		  if (createFileTransferItem != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(4, createFileTransferItem);
		      }
		  if (addParticipant != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(5, addParticipant);
		      }
		  if (start != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(6, start);
		      }
		  if (end != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(7, end);
		      }
		  if (provisionalAccept != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(8, provisionalAccept);
		      }
		  if (accept != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(9, accept);
		      }
		  if (reject != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(10, reject);
		      }
		  if (cancelItem != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(11, cancelItem);
		      }
		  if (getState != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(12, getState);
		      }
		  if (configureFileTransferItems != null) {
		        size += CodedOutputByteBufferNano.computeMessageSize(13, configureFileTransferItems);
		      }
		    return size;
		  }
	  
	  /**
	   * The first time an operation tag appears, its slot object is created; later entries for the
	   * same tag merge into that object instead of replacing it. Handles use the last value read.
	   */
	  public FileTransferApi mergeFrom(CodedInputByteBufferNano input)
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
		      	  this.phoneHandle = input.readInt32();
		      	  break;
	        }
		      case 16: {
		      	  this.accountHandle = input.readInt32();
		      	  break;
		         }

		      // Tag 26 is field 3, CreateFileTransfer, length-delimited.
		      case 26: {
		    	  if (createFileTransfer == null) {
		    		  createFileTransfer = new CreateFileTransfer();
				        }
		    	  input.readMessage(createFileTransfer);
		      	  break;
		         }
		       case 34: {
		    	   if (createFileTransferItem == null) {
		    		   createFileTransferItem = new CreateFileTransferItem();
				        }
		    	   input.readMessage(createFileTransferItem);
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
		    	   if (start == null) {
		    		   start = new Start();
				        }
		    	   input.readMessage(start);
		    	   break;
		          }
		       case 58: {
		    	   if (end == null) {
		    		   end = new End();
				        }
		    	   input.readMessage(end);
		    	   break;
		          }
		       case 66: {
		    	   if (provisionalAccept == null) {
		    		   provisionalAccept = new ProvisionalAccept();
				        }
		    	   input.readMessage(provisionalAccept);
		    	   break;
		          }
		       
		       case 74: {
		    	   if (accept == null) {
		    		   accept = new Accept();
				        }
		    	   input.readMessage(accept);
		    	   break;
		          }
		           	
		       case 82: {
		    	   if (reject == null) {
		    		   reject = new Reject();
				        }
		    	   input.readMessage(reject);
		    	   break;
		          }
		        case 90: {
		    	   if (cancelItem == null) {
		    		   cancelItem = new CancelItem();
				        }
		    	   input.readMessage(cancelItem);
		    	   break;
		         }
		        case 98: {
		    	   if (getState == null) {
		    		   getState = new GetState();
				        }
		    	   input.readMessage(getState);
		    	   break;
		          }
		        // Tag 106 is field 13, ConfigureFileTransferItems, the highest field this envelope
		        // decodes.
		        case 106: {
			    	   if (configureFileTransferItems == null) {
			    		   configureFileTransferItems = new ConfigureFileTransferItems();
					        }
			    	   input.readMessage(configureFileTransferItems);
			    	   break;
			          }
		
		    }
		  }
		    }
	  
	  /**
	   * Parses a whole encoded command; bytes that are not valid protobuf raise
	   * InvalidProtocolBufferNanoException.
	   */
	  public static FileTransferApi parseFrom(byte[] data)
		      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
		    return MessageNano.mergeFrom(new FileTransferApi(), data);
		  }

		  public static FileTransferApi parseFrom(CodedInputByteBufferNano input)
		      throws java.io.IOException {
		    return new FileTransferApi().mergeFrom(input);
		  }
	  /**
	   * Asks for the state of one transfer by its handle; the reply type is the nested Result
	   * class.
	   */
	  static public final class GetState extends MessageNano{
		  public int fileTransferHandle; //1
		  
		  private static volatile GetState[] _emptyArray;
		  
		  public static GetState[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new GetState[0];
			      }
			    }
			    return _emptyArray;
			  }
		  
		  public GetState() {
			    clear();
			  }
		  
		
		 /**
		  * Only the handle needs resetting; 0 is also what an empty GetState decodes to.
		  */
		 public GetState clear() {
			 fileTransferHandle = 0;
			 cachedSize = -1;
  		    return this;
  		  }
		 /**
		  * The handle is written even when 0, so a GetState always encodes to at least two bytes.
		  */
		 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			 output.writeInt32(1, fileTransferHandle);
			 super.writeTo(output);
			}
		 protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
			  return size;
			  }
		 
		 /**
		  * Only tag 8 is recognised; every other field is skipped by parseUnknownField.
		  */
		 public GetState mergeFrom(CodedInputByteBufferNano input)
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
			      	  this.fileTransferHandle = input.readInt32();
			      	  break;
		        }
			      
			    }
			    
			    }
			    
			    }
		 
		 public static GetState parseFrom(byte[] data)
			      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			    return MessageNano.mergeFrom(new GetState(), data);
			  }
		 public static GetState parseFrom(CodedInputByteBufferNano input)
			      throws java.io.IOException {
			    return new GetState().mergeFrom(input);
			  }
		 /**
		  * Reply to GetState, holding an optional SipFileTransferState at field 1.
		  * FileTransferResult carries this class at its own field 1.
		  */
		 static public final class Result extends MessageNano{
			 public SipFileTransferState state;  //1
			 
			 private static volatile Result[] _emptyArray;
			  public static Result[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new Result[0];
			      }
			    }
			    return _emptyArray;
			  }
		  
		  public Result() {
			    clear();
			  }
		  
		
		 /**
		  * A null state means no state was returned; writeTo then emits nothing for this message.
		  */
		 public Result clear() {
			 state = null;
			 cachedSize = -1;
			 return this;
			  }
		 
		 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			 if(state != null) output.writeMessage(1, state);		
			 super.writeTo(output);
		 }
		 protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  if(state != null) size += CodedOutputByteBufferNano.computeMessageSize(1, state);
			  return size;
			  }
		 
		 public Result mergeFrom(CodedInputByteBufferNano input)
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
			        // Merges into an existing state if one is present, so repeated field-1 entries
			        // combine. The nested state's item list is appended to, not replaced.
			        case 10: {
			        	 if (state == null) {
			        		 state = new SipFileTransferState();
					        }
			        	 input.readMessage(state);
			      	  break;
		        }
			    }	
			    }
			    }
		 public static Result parseFrom(byte[] data)
			      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			    return MessageNano.mergeFrom(new Result(), data);
			  }
		 public static Result parseFrom(CodedInputByteBufferNano input)
			      throws java.io.IOException {
			    return new Result().mergeFrom(input);
			  }
		 }

	  }
	  /**
	   * Sets the item list of a transfer: a handle at field 1 and repeated
	   * SipFileTransferItemDetail entries at field 2.
	   */
	  static public final class ConfigureFileTransferItems extends MessageNano{
		  
		  public int fileTransferHandle ; //1;
		  
		  public SipFileTransferItemDetail[] fileItems; //2;
		  
		  private static volatile ConfigureFileTransferItems[] _emptyArray;
		  public static ConfigureFileTransferItems[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new ConfigureFileTransferItems[0];
			      }
			    }
			    return _emptyArray;
			  }
		
		  public ConfigureFileTransferItems() {
			    clear();
			  }
		
		 /**
		  * The item list defaults to the shared empty array, so a message with no items set writes
		  * only the handle.
		  */
		 public ConfigureFileTransferItems clear() {
			 fileTransferHandle = 0;
			 fileItems = SipFileTransferItemDetail.emptyArray();
			 cachedSize = -1;
			 return this;
			  }
		 
		 /**
		  * Each non-null item is written as its own field-2 entry; null slots are skipped.
		  */
		 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			 output.writeInt32(1, fileTransferHandle);
			 if (fileItems != null && fileItems.length > 0) {
			      for (int i = 0; i < fileItems.length; i++) {
			        SipFileTransferItemDetail element = fileItems[i];
			        if (element != null) {
			          output.writeMessage(2, element);
			        }
			      }
			    }
			 super.writeTo(output);
			}
		 
		 protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
			  if (fileItems != null && fileItems.length > 0) {
			        for (int i = 0; i < fileItems.length; i++) {
			          SipFileTransferItemDetail element = fileItems[i];
			          if (element != null) {
			            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
			          }
			        }
			      }
			  return size;
			  }
		 
		 /**
		  * Tag 8 sets the handle and tag 18 appends items; other tags are skipped.
		  */
		 public ConfigureFileTransferItems mergeFrom(CodedInputByteBufferNano input)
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
			      	  this.fileTransferHandle = input.readInt32();
			      	  break;
		        }
			      // Tag 18 is field 2, length-delimited. The run of consecutive field-2 entries is
			      // counted and appended after any items already held; for example, 1 held plus 2
			      // read gives a 3-slot array, with the middle tag stepped over inside the loop.
			      case 18: {
			    	  int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
			            int i = fileItems == null ? 0 : fileItems.length;
			            SipFileTransferItemDetail[] newArray =
			                new SipFileTransferItemDetail[i + arrayLength];
			            if (i != 0) {
			              java.lang.System.arraycopy(fileItems, 0, newArray, 0, i);
			            }
			            for (; i < newArray.length - 1; i++) {
			              newArray[i] = new SipFileTransferItemDetail();
			              input.readMessage(newArray[i]);
			              input.readTag();
			            }
			            // Last one without readTag.
			            newArray[i] = new SipFileTransferItemDetail();
			            input.readMessage(newArray[i]);
			            fileItems = newArray;
			      	  break;
		         }
			  }
			  }
			  }	
		 public static ConfigureFileTransferItems parseFrom(byte[] data)
			      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			    return MessageNano.mergeFrom(new ConfigureFileTransferItems(), data);
			  }
		 public static ConfigureFileTransferItems parseFrom(CodedInputByteBufferNano input)
			      throws java.io.IOException {
			    return new ConfigureFileTransferItems().mergeFrom(input);
			  }
		    	
		    }

	  /**
	   * Accepts a transfer identified only by its handle at field 1.
	   */
	  static public final class Accept extends  MessageNano{
		  
		  public int fileTransferHandle; //1
		  private static volatile Accept[] _emptyArray;
		  
		  public static Accept[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new Accept[0];
			      }
			    }
			    return _emptyArray;
			  }
		
		  public Accept() {
			    clear();
			  }
		
		    public Accept clear() {
			      fileTransferHandle = 0;
			      cachedSize = -1;
			      return this;
			  }
			  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			  output.writeInt32(1, fileTransferHandle);
			  super.writeTo(output);
			}
			  protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
			  return size;
			  }
			  /**
			   * Only tag 8 is decoded; unknown fields are skipped.
			   */
			  public Accept mergeFrom(CodedInputByteBufferNano input)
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
				      	  this.fileTransferHandle = input.readInt32();
				      	  break;
			        }
			      
			    }
			    
			    }
			    
			    }
			  public static Accept parseFrom(byte[] data)
			   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			  return MessageNano.mergeFrom(new Accept(), data);
			}
			  public static Accept parseFrom(CodedInputByteBufferNano input)
			       throws java.io.IOException {
			  return new Accept().mergeFrom(input);
			}

		    }


	  /**
	   * Rejects a transfer with a reason code. rejectReason is a plain int that is not checked
	   * against any constant set on decode, so any number is stored.
	   */
	  static public final class Reject extends  MessageNano{
		  
		  public int fileTransferHandle; //1
		  public int rejectReason; //2
		  
		   private static volatile Reject[] _emptyArray;
		  
		  public static Reject[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new Reject[0];
			      }
			    }
			    return _emptyArray;
			  }
		  public Reject() {
			    clear();
			  }

		  public Reject clear() {
              fileTransferHandle = 0;
              rejectReason = 0;
              cachedSize = -1;
              return this;
                }
			  /**
			   * Both fields are written even when 0, two bytes each for zero values.
			   */
			  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			  output.writeInt32(1, fileTransferHandle);
			  output.writeInt32(2, rejectReason);
			  super.writeTo(output);
			}
			  protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
			  size += CodedOutputByteBufferNano.computeInt32Size(2, rejectReason);
			  return size;
			  }
			  /**
			   * Tag 8 is the handle and tag 16 the reject reason; a repeated tag overwrites the
			   * earlier value.
			   */
			  public Reject mergeFrom(CodedInputByteBufferNano input)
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
				      	  this.fileTransferHandle = input.readInt32();
				      	  break;
			        }
			      case 16: {
				      	  this.rejectReason = input.readInt32();
				      	  break;
			        }
			      
			    }
			    
			    }
			    
			    }
			  public static Reject parseFrom(byte[] data)
			   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			  return MessageNano.mergeFrom(new Reject(), data);
			}
			  public static Reject parseFrom(CodedInputByteBufferNano input)
			       throws java.io.IOException {
			  return new Reject().mergeFrom(input);
			}
			
		    }

	  /**
	   * Cancels one item of a transfer, identified by the transfer handle at field 1 and the item
	   * handle at field 2.
	   */
	  static public final class CancelItem extends MessageNano{
				 public int fileTransferHandle;  //1  
				 public int fileTransferItemHandle;  //2  
				 
				 
				 private static volatile CancelItem[] _emptyArray;
				  
				  public static CancelItem[] emptyArray() {
					    synchronized (InternalNano.LAZY_INIT_LOCK) {
					      if (_emptyArray == null) {
					        _emptyArray = new CancelItem[0];
					      }
					    }
					    return _emptyArray;
					  }
				 public CancelItem() {
					    clear();
					  }
				 
				 
				 
				 public CancelItem clear() {
			      fileTransferHandle = 0;
			      fileTransferItemHandle = 0;
			      cachedSize = -1;
			      return this;
				   }
				  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
				  output.writeInt32(1, fileTransferHandle);
				  output.writeInt32(2, fileTransferItemHandle);
				  super.writeTo(output);
			   }
				  protected int computeSerializedSize() {
				  int size = super.computeSerializedSize();
				  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
				  size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferItemHandle);
				  return size;
				   }
				  
				  
				  /**
				   * Tags 8 and 16 set the two handles; if a tag repeats, the latest value wins.
				   */
				  public CancelItem mergeFrom(CodedInputByteBufferNano input)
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
					      	  this.fileTransferHandle = input.readInt32();
					      	  break;
				        }
					      case 16: {
						      	  this.fileTransferItemHandle = input.readInt32();
						      	  break;
					        }
					      
					    }
					    
					    }
					    
					    }
				  
				  public static CancelItem parseFrom(byte[] data)
						   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
						  return MessageNano.mergeFrom(new CancelItem(), data);
						}
				  
				  public static CancelItem parseFrom(CodedInputByteBufferNano input)
					       throws java.io.IOException {
					  return new CancelItem().mergeFrom(input);
					}
		  
	  }
			  
				  
	  /**
	   * Requests a new transfer for an account; its only field is the account handle.
	   */
	  static public final class CreateFileTransfer extends MessageNano{
		  public int accountHandle; //1
		  
		   private static volatile CreateFileTransfer[] _emptyArray;
		  
		  public static CreateFileTransfer[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new CreateFileTransfer[0];
			      }
			    }
			    return _emptyArray;
			  }
		  public CreateFileTransfer() {
			    clear();
			  }

		  public CreateFileTransfer clear() {
              accountHandle = 0;
              cachedSize = -1;
              return this;
                }
			  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			  output.writeInt32(1, accountHandle);
			  super.writeTo(output);
			}
			  protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
			  return size;
			  }
			  /**
			   * Decodes tag 8 into accountHandle and skips anything else.
			   */
			  public CreateFileTransfer mergeFrom(CodedInputByteBufferNano input)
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
				      	  this.accountHandle = input.readInt32();
				      	  break;
			        }
			      
			    }
			    
			    }
			    
			    }
			  public static CreateFileTransfer parseFrom(byte[] data)
					   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
					  return MessageNano.mergeFrom(new CreateFileTransfer(), data);
					}
				  public static CreateFileTransfer parseFrom(CodedInputByteBufferNano input)
					       throws java.io.IOException {
					  return new CreateFileTransfer().mergeFrom(input);
					}

		    }		  	
	  
	  /**
	   * Same shape as CreateFileTransfer: a single account handle at field 1, tag 8.
	   */
	  static public final class CreateFileTransferItem extends MessageNano{
		  public int accountHandle; //1
		  private static volatile CreateFileTransferItem[] _emptyArray;
		  
		  public static CreateFileTransferItem[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new CreateFileTransferItem[0];
			      }
			    }
			    return _emptyArray;
			  }
		  public CreateFileTransferItem() {
			    clear();
			  }

		  public CreateFileTransferItem clear() {
                  accountHandle = 0;
                  cachedSize = -1;
                  return this;
                    }
			  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
			  output.writeInt32(1, accountHandle);
			  super.writeTo(output);
			}
			  protected int computeSerializedSize() {
			  int size = super.computeSerializedSize();
			  size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
			  return size;
			  }
			  public CreateFileTransferItem mergeFrom(CodedInputByteBufferNano input)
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
				      	  this.accountHandle = input.readInt32();
				      	  break;
			        }
			      
			    }
			    
			    }
			    
			    }
			  public static CreateFileTransferItem parseFrom(byte[] data)
					   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
					  return MessageNano.mergeFrom(new CreateFileTransferItem(), data);
					}
				  public static CreateFileTransferItem parseFrom(CodedInputByteBufferNano input)
					       throws java.io.IOException {
					  return new CreateFileTransferItem().mergeFrom(input);
					}

		    }


		  
	  /**
	   * Adds a remote party to a transfer: the transfer handle at field 1 and the target address
	   * string at field 2.
	   */
	  static public final class AddParticipant extends  MessageNano{
		  public  int fileTransferHandle; //1;
		  public  String targetAddress; //2;
		  
		  private static volatile AddParticipant[] _emptyArray;
		  public static AddParticipant[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new AddParticipant[0];
			      }
			    }
			    return _emptyArray;
			  }


  public AddParticipant() {
	    clear();
	  }


  /**
   * targetAddress defaults to empty, not null, because writeTo passes it straight to writeString.
   */
  public AddParticipant clear() {
fileTransferHandle = 0;
targetAddress = "";
cachedSize = -1;
return this;
  }
  /**
   * The address is written even when empty, costing two bytes: the tag and a zero length.
   */
  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
output.writeInt32(1, fileTransferHandle);
output.writeString(2, targetAddress);
super.writeTo(output);
}
  protected int computeSerializedSize() {
int size = super.computeSerializedSize();
size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
return size;
}
  public AddParticipant mergeFrom(CodedInputByteBufferNano input)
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
	    	  this.fileTransferHandle = input.readInt32();
	    	  break;
       }

      // Tag 18 is field 2, length-delimited; readString decodes the bytes as UTF-8.
      case 18: {
targetAddress = input.readString();
break;
}


}

}

    }

public static AddParticipant parseFrom(byte[] data)
  throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
return MessageNano.mergeFrom(new AddParticipant(), data);
}

public static AddParticipant parseFrom(CodedInputByteBufferNano input)
  throws java.io.IOException {
return new AddParticipant().mergeFrom(input);
}

}  // AddParticipant

	  /**
	   * Starts a transfer given its handle at field 1.
	   */
	  static public final class Start extends MessageNano{
		  public int fileTransferHandle;//1;
		  
		  private static volatile Start[] _emptyArray;
		  public static Start[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new Start[0];
			      }
			    }
			    return _emptyArray;
			  }


		  public Start() {
			    clear();
			  }


		  public Start clear() {
	fileTransferHandle = 0;
	cachedSize = -1;
	return this;
		  }


		  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
	     output.writeInt32(1, fileTransferHandle);
	  super.writeTo(output);
		}



		protected int computeSerializedSize() {
	int size = super.computeSerializedSize();
	size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
	return size;
		}

		/**
		 * Decodes tag 8 into the handle and skips other fields.
		 */
		public Start mergeFrom(CodedInputByteBufferNano input)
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
	fileTransferHandle = input.readInt32();
	break;
		       }


		}

		}

		    }


		public static Start parseFrom(byte[] data)
		  throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new Start(), data);
		}

		public static Start parseFrom(CodedInputByteBufferNano input)
		  throws java.io.IOException {
		return new Start().mergeFrom(input);
		}

		} // Start




	  /**
	   * Ends a transfer given its handle; clear() resets the handle to 0.
	   */
	  static public final class End extends MessageNano {
		   public int fileTransferHandle; //1;
		   
		   private static volatile End[] _emptyArray;
		  
		   public static End[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new End[0];
			      }
			    }
			 return _emptyArray;
			  }
		  public End() {
			    clear();
			  }

		  public End clear() {
		      fileTransferHandle = 0;
		      cachedSize = -1;
		      return this;
		  }
		  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
		  output.writeInt32(1, fileTransferHandle);
		  super.writeTo(output);
		}

		  protected int computeSerializedSize() {
		  int size = super.computeSerializedSize();
		  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
		  return size;
		  }
		  public End mergeFrom(CodedInputByteBufferNano input)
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
			      	  this.fileTransferHandle = input.readInt32();
			      	  break;
		        }
			      
			    }
			    
			    }
			    
			    }
			  public static End parseFrom(byte[] data)
			   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			  return MessageNano.mergeFrom(new End(), data);
			}

			  public static End parseFrom(CodedInputByteBufferNano input)
			       throws java.io.IOException {
			  return new End().mergeFrom(input);
			}

			}  // End
	  /**
	   * Provisionally accepts a transfer given its handle at field 1.
	   */
	  static public final class ProvisionalAccept extends MessageNano {
		   public int fileTransferHandle; //1;
		   
		   private static volatile ProvisionalAccept[] _emptyArray;
		  
		   public static ProvisionalAccept[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new ProvisionalAccept[0];
			      }
			    }
			 return _emptyArray;
			  }
		  public ProvisionalAccept() {
			    clear();
			  }

		  public ProvisionalAccept clear() {
		      fileTransferHandle = 0;
		      cachedSize = -1;
		      return this;
		  }
		  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
		  output.writeInt32(1, fileTransferHandle);
		  super.writeTo(output);
		}

		  protected int computeSerializedSize() {
		  int size = super.computeSerializedSize();
		  size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferHandle);
		  return size;
		  }
		  /**
		   * Only tag 8 is decoded; the loop returns when input runs out or parseUnknownField
		   * reports an end-group tag.
		   */
		  public ProvisionalAccept mergeFrom(CodedInputByteBufferNano input)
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
			      	  this.fileTransferHandle = input.readInt32();
			      	  break;
		        }
			      
			    }
			    
			    }
			    
			    }
			  public static ProvisionalAccept parseFrom(byte[] data)
			   throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			  return MessageNano.mergeFrom(new ProvisionalAccept(), data);
			}

			  public static ProvisionalAccept parseFrom(CodedInputByteBufferNano input)
			       throws java.io.IOException {
			  return new ProvisionalAccept().mergeFrom(input);
			}

			}  // ProvisionalAccept
	
}

/**
 * Reply envelope with one optional GetState.Result at field 1. If it is absent, nothing is written
 * and getState stays null on decode.
 */
static public final class FileTransferResult extends MessageNano{
	public Filetransfer.FileTransferApi.GetState.Result getState;//1
	
private static volatile FileTransferResult[] _emptyArray;
  
  public static FileTransferResult[] emptyArray() {
    synchronized (InternalNano.LAZY_INIT_LOCK) {
      if (_emptyArray == null) {
        _emptyArray = new FileTransferResult[0];
      }
    }
    return _emptyArray;
  }
  public FileTransferResult() {
	    clear();
	  }

  public FileTransferResult clear() {
		      getState = null; 
		      cachedSize = -1;
		      return this;
  }
  
  public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
	  if (getState != null) {
	      output.writeMessage(1, getState);
	    }
	  super.writeTo(output);
	}
  
  protected int computeSerializedSize() {
	  int size = super.computeSerializedSize();
	  // Counts field 1 only when getState is set, matching the null check in writeTo.
	  if(getState!= null)size +=	  CodedOutputByteBufferNano.computeMessageSize(1, getState);
	  return size;
	  }
  
  public FileTransferResult mergeFrom(CodedInputByteBufferNano input)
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
	        // Tag 10 is field 1, length-delimited. The nested Result is created on first use and
	        // merged into after that.
	        case 10: {
	        	 if (getState == null) {
	        		 getState = new FileTransferApi.GetState.Result();
			        }
	        	 input.readMessage(getState);
	        	
	      	  break;
        }
	    }	
	    }
	    }
  
  public static FileTransferResult parseFrom(byte[] data)
	      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
	    return MessageNano.mergeFrom(new FileTransferResult(), data);
	  }

	  public static FileTransferResult parseFrom(CodedInputByteBufferNano input)
	      throws java.io.IOException {
	    return new FileTransferResult().mergeFrom(input);
	  }

}

	/**
	 * Notification envelope. Phone, account and transfer handles are always written, plus nested
	 * event slots at fields 4 to 9; each slot is null unless that event is carried, and every
	 * non-null slot is written.
	 */
	static public final class FileTransferEvents extends MessageNano {
		
		  public int phoneHandle; // 1
		  public int accountHandle; // 2
		  public int fileTransferHandle; // 3
		  public NewFileTransferEvent newFileTransfer; // 4
		  public FileTransferConfiguredEvent fileTransferConfigured; // 5
		  public FileTransferItemEndedEvent fileTransferItemEnded; // 6
		  public FileTransferEndedEvent fileTransferEnded; // 7
		  public FileTransferItemProgressEvent fileTransferItemProgress; // 8
		  
		/**
		 * Field 9 holds an ErrorEvent and is written after the other event slots.
		 */
		public ErrorEvent errorEvent;//9

		  private static volatile FileTransferEvents[] _emptyArray;

		  public static FileTransferEvents[] emptyArray() {
		    synchronized (InternalNano.LAZY_INIT_LOCK) {
		      if (_emptyArray == null) {
		        _emptyArray = new FileTransferEvents[0];
		      }
		    }
		    return _emptyArray;
		  }
	
  public FileTransferEvents() {			    
		clear();			
	 }

 /**
  * Resets the three handles to 0 and every event slot to null.
  */
 public FileTransferEvents clear() {			      
	phoneHandle = 0;			      
	accountHandle = 0;			      
	fileTransferHandle = 0;			      
	newFileTransfer = null;			      
	fileTransferConfigured = null;			      
	fileTransferItemEnded = null;			      
	fileTransferEnded = null;			      
	fileTransferItemProgress = null;			      
	errorEvent = null;			      
	cachedSize = -1;			      
	return this;			
    }
 /**
  * The three handles are written in order as fields 1 to 3 even when 0, followed by whichever
  * events are set.
  */
 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			  
	output.writeInt32(1, phoneHandle);			  
	output.writeInt32(2, accountHandle);			  
	output.writeInt32(3, fileTransferHandle);			  
	
	if (newFileTransfer != null) {			      
		output.writeMessage(4, newFileTransfer);			    
	}			  
	if (fileTransferConfigured != null) {			      
		output.writeMessage(5, fileTransferConfigured);			    
	}			  
	if (fileTransferItemEnded != null) {			      
		output.writeMessage(6, fileTransferItemEnded);			    
	}			  
	if (fileTransferEnded != null) {			      
		output.writeMessage(7, fileTransferEnded);			    
	}			  
	if (fileTransferItemProgress != null) {			      
		output.writeMessage(8, fileTransferItemProgress);			    
	}		    		      
	if (errorEvent != null) {			      
		output.writeMessage(9, errorEvent);			    
	}		    			  
	super.writeTo(output);			
   }

 /**
  * Stays in step with writeTo: the same three handles and the same null checks on each event.
  */
 protected int computeSerializedSize() {			  
	int size = super.computeSerializedSize();			  
	size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);			  
	size += CodedOutputByteBufferNano.computeInt32Size(2, accountHandle);			  
	size += CodedOutputByteBufferNano.computeInt32Size(3, fileTransferHandle);			  
	
	if (newFileTransfer != null) {			      
		size += CodedOutputByteBufferNano.computeMessageSize(4, newFileTransfer);			    
	}			  
	if (fileTransferConfigured != null) {			      
		size += CodedOutputByteBufferNano.computeMessageSize(5, fileTransferConfigured);			    
	}			  
	if (fileTransferItemEnded != null) {			      
		size += CodedOutputByteBufferNano.computeMessageSize(6, fileTransferItemEnded);			    
	}			  
	if (fileTransferEnded != null) {			      
		size += CodedOutputByteBufferNano.computeMessageSize(7, fileTransferEnded);			    
	}			  
	if (fileTransferItemProgress != null) {			      
		size += CodedOutputByteBufferNano.computeMessageSize(8, fileTransferItemProgress);			    
	}		    		      
	if (errorEvent != null) {			      
		size += CodedOutputByteBufferNano.computeMessageSize(9, errorEvent);			    
	}		    			  
	
	return size;			  
	}
 /**
  * Tags 8, 16 and 24 are the handles; tags 34 through 74 are event fields 4 through 9. Each event
  * object is created the first time its tag appears and merged into on repeats.
  */
 public FileTransferEvents mergeFrom(CodedInputByteBufferNano input)			      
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
			
			case 34: {			      	  
				 if (newFileTransfer == null) {			        		 
					 newFileTransfer = new NewFileTransferEvent();					        
				}			        	 
				input.readMessage(newFileTransfer);			      	  
				break;		         	
			}					

			case 42: {			    	  
				if (fileTransferConfigured == null) {			    		  
					fileTransferConfigured = new FileTransferConfiguredEvent();					        
				}			    	  
				input.readMessage(fileTransferConfigured);			      	  
				break;		         	
			}					

			case 50: {			      	  
				if (fileTransferItemEnded == null) {			        		 
					fileTransferItemEnded = new FileTransferItemEndedEvent();
				}			        	 
				input.readMessage(fileTransferItemEnded);			      	  
			 	break;		         
			}					


			case 58: {			      	  
				if (fileTransferEnded == null) {			        		 
					fileTransferEnded = new FileTransferEndedEvent();
				}			        	 
				input.readMessage(fileTransferEnded);			      	  
				break;		         	
			}					

			case 66: {			      	  
				if (fileTransferItemProgress == null) {			        		 
					fileTransferItemProgress = new FileTransferItemProgressEvent();
					}			        	 
				input.readMessage(fileTransferItemProgress);			      	  
				break;		          
			}					

			case 74: {			      	  
				if (errorEvent == null) {			        		 
				errorEvent = new ErrorEvent();					        
				}			        	 
				input.readMessage(errorEvent);			      	  
				break;		          	
			}					
			
			    }			    
			}			    
		}
			    
		public static FileTransferEvents parseFrom(byte[] data)			      
		throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {			    
		return MessageNano.mergeFrom(new FileTransferEvents(), data);			  
		}

		public static FileTransferEvents parseFrom(CodedInputByteBufferNano input)			      
		throws java.io.IOException {			   
		return new FileTransferEvents().mergeFrom(input);			  
		}
		/**
		 * Announces a new transfer: its state, direction, remote party, account and initial items.
		 * The account here is a separate field from the envelope's accountHandle.
		 */
		public static final class NewFileTransferEvent extends MessageNano {			  
			public int fileTransferState; // 1			  
			public int fileTransferType; // 2			  
			public String remoteAddress; // 3			  
			public String remoteDisplayName; // 4			  
			public int account; // 5	
			
			public SipFileTransferItemDetail[] fileItems; //6
			  
			  private static volatile NewFileTransferEvent[] _emptyArray;
			  
			  public static NewFileTransferEvent[] emptyArray() {
			    synchronized (InternalNano.LAZY_INIT_LOCK) {
			      if (_emptyArray == null) {
			        _emptyArray = new NewFileTransferEvent[0];
			      }
			    }
			    return _emptyArray;
			  }
			  public NewFileTransferEvent() {			    
				clear();			
			}

			 /**
			  * Defaults match SipFileTransferState: state 0, direction Incoming, empty strings and
			  * the shared empty item array.
			  */
			 public NewFileTransferEvent clear() {			      
				fileTransferState = 0;			      
				fileTransferType = FileTransferType_Incoming;			     
				remoteAddress = "";			      
				remoteDisplayName = "";			      
				account = 0;			      
				fileItems = SipFileTransferItemDetail.emptyArray();
				cachedSize = -1;			      
				return this;			
				}
			 
			 /**
			  * Fields 1 to 5 are always written; items follow as field-6 entries, with null slots
			  * skipped.
			  */
			 public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			  
				 output.writeInt32(1, fileTransferState);			  
				 output.writeInt32(2, fileTransferType);
				 output.writeString(3, remoteAddress);
				 output.writeString(4, remoteDisplayName);
				 output.writeInt32(5, account);
				 if (fileItems != null && fileItems.length > 0) {
				      for (int i = 0; i < fileItems.length; i++) {
				        SipFileTransferItemDetail element = fileItems[i];
				        if (element != null) {
				          output.writeMessage(6, element);
				        }
				      }
				    }
				 super.writeTo(output);			
				}

			 protected int computeSerializedSize() {			  
				 int size = super.computeSerializedSize();			  
				 size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferState);			  
				 size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferType);
				 size += CodedOutputByteBufferNano.computeStringSize(3, remoteAddress);
				 size += CodedOutputByteBufferNano.computeStringSize(4, remoteDisplayName);
				 size += CodedOutputByteBufferNano.computeInt32Size(5, account);
				 
				if (fileItems != null && fileItems.length > 0) {
					 for (int i = 0; i < fileItems.length; i++) {
				        SipFileTransferItemDetail element = fileItems[i];
				        if (element != null) {
				           size += CodedOutputByteBufferNano.computeMessageSize(6, element);
				        }
				      }
				}
				return size;			  
				 }

			  /**
			   * Decodes the state and direction against their constant sets, stores strings and
			   * account as read, and appends items from tag 50.
			   */
			  public NewFileTransferEvent mergeFrom(CodedInputByteBufferNano input)			      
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
						        
			    // Any of the eight state constants is stored. Case order does not matter here
			    // because every label leads to the same assignment.
			    case 8: {			      	  
			    	int value = input.readInt32();			   

			    	switch (value) {			          
					case FileTransferState_LocalOriginated :			              
					case FileTransferState_RemoteOriginated :			              
					case FileTransferState_RemoteRinging :			              
					case FileTransferState_LocalRinging :			              
					case FileTransferState_Connected :			              
					case FileTransferState_Early :			              
					case FileTransferState_Ended :			              
					case FileTransferState_None :			              
						this.fileTransferState = value;
					}
					break;
			    	}
			    	
			    	
			    // Tag 16 is field 2; only Incoming and Outgoing are kept.
			    case 16: {
			    	int value = input.readInt32();
			    	
			    	switch (value) {			          
			    	case FileTransferType_Incoming :			              
			    	case FileTransferType_Outgoing :			              
						this.fileTransferType = value;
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
						        
			    // Tag 50 is field 6, length-delimited. Items are counted, appended after existing
			    // ones and read in one pass, with readTag stepping over the repeated tag between
			    // them.
			    case 50: {			      	  
			    	int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);			            
			    	int i = fileItems == null ? 0 : fileItems.length;			            
			    	SipFileTransferItemDetail[] newArray =new SipFileTransferItemDetail[i + arrayLength];			            
			    	if (i != 0) {			              
			    		java.lang.System.arraycopy(fileItems, 0, newArray, 0, i);			            
			    	}	   		            
			    	for (; i < newArray.length - 1; i++) {			              
			    		newArray[i] = new SipFileTransferItemDetail();			              
			    		input.readMessage(newArray[i]);			              
			    		input.readTag();			            
			    	}
						            
			    	// Last one without readTag.			           
			    	newArray[i] = new SipFileTransferItemDetail();			            
			    	input.readMessage(newArray[i]);		   
			    	fileItems = newArray;			      	  
			    	break;		          	
			    }			    
			    }
				    }
				    
			    }
			    /**
			     * Parses a whole encoded NewFileTransferEvent into a fresh instance.
			     */
			    public static NewFileTransferEvent parseFrom(byte[] data)
			      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
			      return MessageNano.mergeFrom(new NewFileTransferEvent(), data);
			    }
			  
			    public static NewFileTransferEvent parseFrom(CodedInputByteBufferNano input)
			      throws java.io.IOException {
			      return new NewFileTransferEvent().mergeFrom(input);
			    }


			}

		  /**
		   * Reports a transfer's configured state and direction together with its item list, which
		   * sits at field 3.
		   */
		  static public final class FileTransferConfiguredEvent extends MessageNano {			  
			    public int fileTransferState; // 1			  
			    public int fileTransferType; // 2			  
			    public SipFileTransferItemDetail[] fileItems; // 3 – repeated			
			    
			    private static volatile FileTransferConfiguredEvent[] _emptyArray;
				public static FileTransferConfiguredEvent[] emptyArray(){				
					 synchronized (InternalNano.LAZY_INIT_LOCK) {				      
					   if (_emptyArray == null) {				       
						   _emptyArray = new FileTransferConfiguredEvent[0];				     
					   }				    
					 }				    
					 return _emptyArray;				  
					 }
				 public FileTransferConfiguredEvent() {					    
				 clear();					  
					}

					 /**
					  * Defaults: state 0, direction Incoming and the shared empty item array.
					  */
					 public FileTransferConfiguredEvent clear() {				      
						fileTransferState = 0;				      
						fileTransferType = FileTransferType_Incoming;					     
						fileItems = SipFileTransferItemDetail.emptyArray();
						cachedSize = -1;				      
						return this;				
						}
					/**
					 * State and type are always written, then each non-null item as a field-3
					 * entry.
					 */
					public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			    
						output.writeInt32(1, fileTransferState);			    
						output.writeInt32(2, fileTransferType);
						if (fileItems != null && fileItems.length > 0) {
							for (int i = 0; i < fileItems.length; i++) {
								SipFileTransferItemDetail element = fileItems[i];
								if (element != null) {
									output.writeMessage(3, element);
								}
							}
						}
						super.writeTo(output);			
					}

					protected int computeSerializedSize() {			  
						int size = super.computeSerializedSize();			  
						size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferState);			  
						size += CodedOutputByteBufferNano.computeInt32Size(2, fileTransferType);
						
						if (fileItems != null && fileItems.length > 0) {
							for (int i = 0; i < fileItems.length; i++) {
								SipFileTransferItemDetail element = fileItems[i];
								if (element != null) {
									size += CodedOutputByteBufferNano.computeMessageSize(3, element);
								}
							}
						}
						return size;
						}
					
					/**
					 * Accepts the same state and type constants as NewFileTransferEvent and
					 * appends items from tag 26.
					 */
					public FileTransferConfiguredEvent mergeFrom(CodedInputByteBufferNano input)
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
										int value = input.readInt32();							   
										switch (value) {			          
										case FileTransferState_LocalOriginated :			              
										case FileTransferState_RemoteOriginated :			              
										case FileTransferState_RemoteRinging : 			              
										case FileTransferState_LocalRinging :			              
										case FileTransferState_Connected :			              
										case FileTransferState_Early :			              
										case FileTransferState_Ended :	
										case FileTransferState_None : 	
										
											this.fileTransferState = value;
										}
										break;
										}
																	
									case 16: {
										int value = input.readInt32();					   
										switch (value) {			          
										case FileTransferType_Incoming :			              
										case FileTransferType_Outgoing :			              
										this.fileTransferType = value;
										}
										break;
								    	}
									
									
									// For 2 incoming items and none held, arrayLength is 2. The
									// loop reads slot 0 and steps over the tag after it, and slot
									// 1 is read after the loop.
									case 26: {			      	  
										int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);			            
										int i = fileItems == null ? 0 : fileItems.length;			            
										SipFileTransferItemDetail[] newArray = new SipFileTransferItemDetail[i + arrayLength];			            
										if (i != 0) {			              
											java.lang.System.arraycopy(fileItems, 0, newArray, 0, i);
											}	   		            
										for (; i < newArray.length - 1; i++) {
											newArray[i] = new SipFileTransferItemDetail();			              
											input.readMessage(newArray[i]);			              
											input.readTag();			            
											}
										// Last one without readTag.			           
										newArray[i] = new SipFileTransferItemDetail();			            
										input.readMessage(newArray[i]);
										fileItems = newArray;			      	  
										break;		          	
										}			    
										}
									    }
									    
									}
									public static FileTransferConfiguredEvent parseFrom(byte[] data)
									      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
									      return MessageNano.mergeFrom(new FileTransferConfiguredEvent(), data);
									    }
									  
									    public static FileTransferConfiguredEvent parseFrom(CodedInputByteBufferNano input)
									      throws java.io.IOException {
									      return new FileTransferConfiguredEvent().mergeFrom(input);
									    }

			  }
		  /**
		   * Reports that one item finished, with its handle and an item end reason.
		   */
		  static public final class FileTransferItemEndedEvent extends MessageNano {			  
			    public int fileTransferItemHandle; // 1			  
			    public int endReason; // 2			  
			    
			    private static volatile FileTransferItemEndedEvent[] _emptyArray;
				public static FileTransferItemEndedEvent[] emptyArray(){				
					 synchronized (InternalNano.LAZY_INIT_LOCK) {				      
					   if (_emptyArray == null) {				       
						   _emptyArray = new FileTransferItemEndedEvent[0];				     
					   }				    
					 }				    
					 return _emptyArray;				  
		}
					 public FileTransferItemEndedEvent() {					    
						 clear();					  
							}

							 /**
							  * endReason defaults to Complete, so on a fresh event a missing
							  * reason, or one that is neither item constant, reads as Complete.
							  */
							 public FileTransferItemEndedEvent clear() {				      
								fileTransferItemHandle = 0;				      
								endReason = FileTransferItemEndReason_Complete;		 
								cachedSize = -1;				      
								return this;				
								}
							 
							/**
							 * Both fields are always written; the default reason 1300 takes a
							 * two-byte varint.
							 */
							public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			    
								output.writeInt32(1, fileTransferItemHandle);			    
								output.writeInt32(2, endReason);
								super.writeTo(output);			
								}
							
							protected int computeSerializedSize() {			  
								int size = super.computeSerializedSize();			  
								size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferItemHandle);			  
								size += CodedOutputByteBufferNano.computeInt32Size(2, endReason);
								return size;
								}
							
							public FileTransferItemEndedEvent mergeFrom(CodedInputByteBufferNano input)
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
												 		fileTransferItemHandle = input.readInt32();
												break;
												}
					
											// Only Complete and Interrupted are accepted.
											// Transfer-level codes such as 1100 are not in this
											// set and are dropped.
											case 16: {
												int  value = input.readInt32();			    												
												switch (value) {			          
												case FileTransferItemEndReason_Complete :			              
												case FileTransferItemEndReason_Interrupted :			              
												this.endReason = value;
												}
												break;
										    	}  
											    }			    
											} 
											}
							    public static FileTransferItemEndedEvent parseFrom(byte[] data)
							      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
							      return MessageNano.mergeFrom(new FileTransferItemEndedEvent(), data);
							    }
							  
							    public static FileTransferItemEndedEvent parseFrom(CodedInputByteBufferNano input)
							      throws java.io.IOException {
							      return new FileTransferItemEndedEvent().mergeFrom(input);
							    }


			  }
		  /**
		   * Reports the end of a whole transfer: final state, end reason, SIP response code and
		   * two signalling description strings.
		   */
		  static public final class FileTransferEndedEvent extends MessageNano {			  
			    public int fileTransferState; // 1			  
			    public int endReason; // 2			  
			    public int sipResponseCode; // 3			  
			    public String signallingEndEvent; // 4			  
			    public String signallingEndReason; // 5
			    
			    
			    private static volatile FileTransferEndedEvent[] _emptyArray;
				public static FileTransferEndedEvent[] emptyArray(){				
					 synchronized (InternalNano.LAZY_INIT_LOCK) {				      
					   if (_emptyArray == null) {				       
						   _emptyArray = new FileTransferEndedEvent[0];				     
					   }				    
					 }				    
					 return _emptyArray;				  
				}
				public FileTransferEndedEvent() {					    
				clear();					  
					}

				/**
				 * Defaults: state 0, reason Unknown, response code 0 and empty strings.
				 */
				public FileTransferEndedEvent clear() {				      
				fileTransferState = 0;				      
				endReason = FileTransferEndReason_Unknown;		 
				sipResponseCode = 0;
				signallingEndEvent = "";
				signallingEndReason = "";
				cachedSize = -1;				      
				return this;				
				}
							 
				/**
				 * All five fields are written unconditionally, including empty strings.
				 */
				public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			    
					output.writeInt32(1, fileTransferState);			    
					output.writeInt32(2, endReason);
					output.writeInt32(3, sipResponseCode);
					output.writeString(4, signallingEndEvent);
					output.writeString(5, signallingEndReason);
				super.writeTo(output);			
				}
							
				protected int computeSerializedSize() {			  
					int size = super.computeSerializedSize();			  
					size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferState);			  
					size += CodedOutputByteBufferNano.computeInt32Size(2, endReason);	
					size += CodedOutputByteBufferNano.computeInt32Size(3, sipResponseCode);
					size += CodedOutputByteBufferNano.computeStringSize(4, signallingEndEvent);
					size += CodedOutputByteBufferNano.computeStringSize(5, signallingEndReason);
				return size;
				}
							
				public FileTransferEndedEvent mergeFrom(CodedInputByteBufferNano input)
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
											
											// State values outside the eight constants are
											// dropped, keeping the previous state.
											case 8: {
													int  value = input.readInt32();		
													 switch (value) {			          
															case FileTransferState_LocalOriginated :			              
															case FileTransferState_RemoteOriginated :			              
															case FileTransferState_RemoteRinging : 			              
															case FileTransferState_LocalRinging :			              
															case FileTransferState_Connected :			              
															case FileTransferState_Early :			              
															case FileTransferState_Ended :	
															case FileTransferState_None : 	
													 				this.fileTransferState = value;
															}
												
												break;
												}
					
											// The end reason accepts the five transfer-level
											// constants; anything else keeps the previous value,
											// Unknown on a fresh event.
											case 16: {
												int  value = input.readInt32();
												switch (value) {			          
												case FileTransferEndReason_Unknown :			              
												case FileTransferEndReason_UserTerminatedLocally :			              
												case FileTransferEndReason_UserTerminatedRemotely :		
												case FileTransferEndReason_ServerError :
												case FileTransferEndReason_ServerRejected :
												this.endReason = value;
												}
												break;
										    	}  
						       				 // Tag 24 is field 3 as a varint. The response code is
						       				 // stored as read, with no range check.
						       				 case 24: {
						       					this.sipResponseCode = input.readInt32();
						       					break;
								   			   }  
						       			 case 34: { 			      	  
						       				 this.signallingEndEvent = input.readString();   	
						       				break;
								   	        }
						       		 // Tag 42 is field 5, length-delimited; the last occurrence of
						       		 // the field wins.
						       		 case 42: {	
						       			this.signallingEndReason = input.readString();
								   	    }
					       			 }			    
								   	    }
								   	    }
								    
								public static FileTransferEndedEvent parseFrom(byte[] data)
								      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
								      return MessageNano.mergeFrom(new FileTransferEndedEvent(), data);
								    }
								  
								    public static FileTransferEndedEvent parseFrom(CodedInputByteBufferNano input)
								      throws java.io.IOException {
								      return new FileTransferEndedEvent().mergeFrom(input);
								    }

			  }
		  /**
		   * Progress of one item: its handle and a percentage, both stored as read.
		   */
		  static public final class FileTransferItemProgressEvent extends MessageNano {			  
			    public int fileTransferItemHandle; // 1			  
			    public int percent; // 2			  
			    
			    private static volatile FileTransferItemProgressEvent[] _emptyArray;
				public static FileTransferItemProgressEvent[] emptyArray(){				
					 synchronized (InternalNano.LAZY_INIT_LOCK) {				      
					   if (_emptyArray == null) {				       
						   _emptyArray = new FileTransferItemProgressEvent[0];				     
					   }				    
					 }				    
					 return _emptyArray;				  
				}
				public FileTransferItemProgressEvent() {					    
				clear();					  
					}

				/**
				 * Both fields reset to 0, which writeTo still emits.
				 */
				public FileTransferItemProgressEvent clear() {				      
				fileTransferItemHandle = 0;				      
				percent = 0;		 
				
				cachedSize = -1;				      
				return this;				
				}
							 
				public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			    
					output.writeInt32(1, fileTransferItemHandle);			    
					output.writeInt32(2, percent);
					super.writeTo(output);			
					}
							
				protected int computeSerializedSize() {			  
					int size = super.computeSerializedSize();			  
					size += CodedOutputByteBufferNano.computeInt32Size(1, fileTransferItemHandle);			  
					size += CodedOutputByteBufferNano.computeInt32Size(2, percent);
					return size;
					}
							
				public FileTransferItemProgressEvent mergeFrom(CodedInputByteBufferNano input)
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
										 	fileTransferItemHandle = input.readInt32();
										break;
										}
					
									// There is no range check on percent; values above 100 or
									// below 0 are stored as they arrive.
									case 16: {
										percent = input.readInt32();
								   }  	   		
								       
								    }
								   }
								   }
											
							
							public static FileTransferItemProgressEvent parseFrom(byte[] data)				      
								throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {				    
								return MessageNano.mergeFrom(new FileTransferItemProgressEvent(), data);				  
							}

							public static FileTransferItemProgressEvent parseFrom(CodedInputByteBufferNano input)				      
								throws java.io.IOException {				    
								return new FileTransferItemProgressEvent().mergeFrom(input);				  
							}
			 }
		  /**
		   * Carries an error message string at field 1.
		   */
		  static public final class ErrorEvent extends MessageNano {			  
			    public String errorText; // 1			  

			    private static volatile ErrorEvent[] _emptyArray;
				public static ErrorEvent[] emptyArray(){				
					 synchronized (InternalNano.LAZY_INIT_LOCK) {				      
					   if (_emptyArray == null) {				       
						   _emptyArray = new ErrorEvent[0];				     
					   }				    
					 }				    
					 return _emptyArray;				  
				}
				public ErrorEvent() {					    
				clear();					  
					}

				/**
				 * errorText defaults to empty, so writeTo always has a non-null string to write.
				 */
				public ErrorEvent clear() {				      
				errorText = "";				      		 
				cachedSize = -1;				      
				return this;				
				}
							 

				/**
				 * The text is written even when empty, as a tag byte followed by a zero length.
				 */
				public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {			    
					output.writeString(1, errorText);			   					   						   
					super.writeTo(output);			
					}
							
				protected int computeSerializedSize() {			  
					int size = super.computeSerializedSize();			  
					size += CodedOutputByteBufferNano.computeStringSize(1, errorText);			  
					return size;
					}
							
				public ErrorEvent mergeFrom(CodedInputByteBufferNano input)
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
									
									// Tag 10 is field 1, length-delimited; the last occurrence
									// wins.
									case 10: {
										errorText = input.readString();
										break;
										}
					
									
								    }
								   }
								   }
											
							
							/**
							 * Parses a whole encoded ErrorEvent; malformed data raises
							 * InvalidProtocolBufferNanoException.
							 */
							public static ErrorEvent parseFrom(byte[] data)				      
								throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {				    
								return MessageNano.mergeFrom(new ErrorEvent(), data);				  
							}

							public static ErrorEvent parseFrom(CodedInputByteBufferNano input)				      
								throws java.io.IOException {				    
								return new ErrorEvent().mergeFrom(input);				  
							}
			 }
	
	
	}
	
}
