/*
 * Encodes and decodes the conversation requests, results and events as protocol-buffer nano
 * messages, each a mutable class with public fields. Every class follows one cycle: clear() sets
 * zero, empty, false or null defaults and invalidates the cached size; computeSerializedSize() and
 * writeTo() visit the same fields in field-number order and skip default values; mergeFrom() reads
 * tags until the input reports 0 and dispatches on each whole tag. Requests go out in the
 * ConversationApi envelope, and replies come back through ConversationResult,
 * SipConversationDecodeProvisioningResult and the ConversationEvents envelope. Payload types such
 * as ConversationSettings, MediaInfo and the statistics messages are nested inside several
 * envelopes. Classes used in repeated fields share one lazily built zero-length array as their
 * default.
 */
package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Conversation module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Conversation {
    /**
     * Request envelope: one phone handle plus one nested field per operation, from create at field
     * 2 to getCallCount at field 37. Nothing here makes the nested fields mutually exclusive.
     * writeTo emits every non-null one, and mergeFrom fills every one it meets, so a receiver sees
     * all of them if a sender sets several. The operation is known only by which field is
     * non-null; no separate type code is carried. Instances hold mutable public fields and a
     * cached size, with no locking.
     */
    public static final class ConversationApi extends MessageNano {
        /**
         * Field 1, sent as a varint only when non-zero, so an explicit handle of 0 and a missing
         * handle decode to the same value.
         */
        public int phoneHandle;
        /**
         * Every nested request field below starts null and returns to null in clear(). mergeFrom
         * creates the instance the first time its tag appears and merges later copies into it.
         * Null means the operation is absent. A non-null but empty instance is still written, as
         * its tag and a zero length.
         */
        public ConversationApi.Create create;
        public ConversationApi.SetDefaultSettings setDefaultSettings;
        public ConversationApi.SetTransportSettings setTransportSettings;
        public ConversationApi.SetDtmfMode setDtmfMode;
        public ConversationApi.StartDtmfTone startDtmfTone;
        public ConversationApi.StopDtmfTone stopDtmfTone;
        public ConversationApi.PlaySound playSound;
        public ConversationApi.StopPlaySound stopPlaySound;
        public ConversationApi.StartMonitoringAudioDeviceLevels startMonitoringAudioDeviceLevels;
        public ConversationApi.StopMonitoringAudioDeviceLevels stopMonitoringAudioDeviceLevels;
        public ConversationApi.DecodeProvisioningResponse decodeProvisioningResponse;
        public ConversationApi.SetCallInitiatedFromPush setCallInitiatedFromPush;
        public ConversationApi.AddParticipant addParticipant;
        public ConversationApi.ConfigureMedia configureMedia;
        public ConversationApi.SetMediaEnabled setMediaEnabled;
        public ConversationApi.SetMediaEnabledByDirection setMediaEnabledByDirection;
        public ConversationApi.SetAnonymousMode setAnonymousMode;
        public ConversationApi.Start start;
        public ConversationApi.Hold hold;
        public ConversationApi.Unhold unhold;
        public ConversationApi.SendMediaChangeRequest sendMediaChangeRequest;
        public ConversationApi.End end;
        public ConversationApi.Redirect redirect;
        public ConversationApi.SendRingingResponse sendRingingResponse;
        public ConversationApi.Reject reject;
        public ConversationApi.Accept accept;
        public ConversationApi.AcceptIncomingTransferRequest acceptIncomingTransferRequest;
        public ConversationApi.RejectIncomingTransferRequest rejectIncomingTransferRequest;
        public ConversationApi.Transfer transfer;
        public ConversationApi.TransferTo transferTo;
        public ConversationApi.GetState getState;
        public ConversationApi.GetStateAllConversations getStateAllConversations;
        public ConversationApi.RefreshConversationStatistics refreshConversationStatistics;
        public ConversationApi.AdornMessage adornMessage;
        public ConversationApi.SetBestEffortMediaEncryption setBestEffortMediaEncryption;
        /**
         * Last operation in the envelope. Field numbers run without gaps from 1 to 37, and each
         * message field's tag is number × 8 + 2: here 37 × 8 + 2 = 298. A field 38 would use tag
         * 306 and needs matching branches in writeTo, computeSerializedSize and mergeFrom.
         */
        public ConversationApi.GetCallCount getCallCount;

        /**
         * Calls clear() so defaults and the cached-size reset are set in one place; a fresh
         * instance writes none of its own fields.
         */
        public ConversationApi() {
            clear();
        }

        /**
         * Returns this, so a reused envelope can be reset and refilled in one expression. Without
         * this reset, mergeFrom would merge new input into the old nested requests rather than
         * replace them.
         */
        public ConversationApi clear() {
            phoneHandle = 0;
            create = null;
            setDefaultSettings = null;
            setTransportSettings = null;
            setDtmfMode = null;
            startDtmfTone = null;
            stopDtmfTone = null;
            playSound = null;
            stopPlaySound = null;
            startMonitoringAudioDeviceLevels = null;
            stopMonitoringAudioDeviceLevels = null;
            decodeProvisioningResponse = null;
            setCallInitiatedFromPush = null;
            addParticipant = null;
            configureMedia = null;
            setMediaEnabled = null;
            setMediaEnabledByDirection = null;
            setAnonymousMode = null;
            start = null;
            hold = null;
            unhold = null;
            sendMediaChangeRequest = null;
            end = null;
            redirect = null;
            sendRingingResponse = null;
            reject = null;
            accept = null;
            acceptIncomingTransferRequest = null;
            rejectIncomingTransferRequest = null;
            transfer = null;
            transferTo = null;
            getState = null;
            getStateAllConversations = null;
            refreshConversationStatistics = null;
            adornMessage = null;
            setBestEffortMediaEncryption = null;
            getCallCount = null;
            // -1 marks the size as unknown, so the base class's getCachedSize() recomputes it
            // instead of returning a length measured before the reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits each set field in ascending field-number order as tag and value. The set/unset
         * tests and the field order must stay identical to computeSerializedSize(). A parent that
         * nests this message writes that size as the length prefix, and any mismatch leaves the
         * parent's bytes unreadable. Nested lengths come from each child's cachedSize, which is
         * filled by the last size computation. A child changed after measuring and before writing
         * therefore gets a stale prefix, so the size must be measured after the last change.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Zero is the default and is left out, so a reader that finds no field 1 keeps
            // phoneHandle at 0.
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (create != null) {
                // writeMessage writes tag 18 (2 << 3 | wire type 2), then the nested length as a
                // varint, then the nested bytes. An empty Create therefore still costs 2 bytes,
                // one for the tag and one for the zero length, and the reader still creates a
                // Create for it.
                output.writeMessage(2, create);
            }
            if (setDefaultSettings != null) {
                output.writeMessage(3, setDefaultSettings);
            }
            if (setTransportSettings != null) {
                output.writeMessage(4, setTransportSettings);
            }
            if (setDtmfMode != null) {
                output.writeMessage(5, setDtmfMode);
            }
            if (startDtmfTone != null) {
                output.writeMessage(6, startDtmfTone);
            }
            if (stopDtmfTone != null) {
                output.writeMessage(7, stopDtmfTone);
            }
            if (playSound != null) {
                output.writeMessage(8, playSound);
            }
            if (stopPlaySound != null) {
                output.writeMessage(9, stopPlaySound);
            }
            if (startMonitoringAudioDeviceLevels != null) {
                output.writeMessage(10, startMonitoringAudioDeviceLevels);
            }
            if (stopMonitoringAudioDeviceLevels != null) {
                output.writeMessage(11, stopMonitoringAudioDeviceLevels);
            }
            if (decodeProvisioningResponse != null) {
                output.writeMessage(12, decodeProvisioningResponse);
            }
            if (setCallInitiatedFromPush != null) {
                output.writeMessage(13, setCallInitiatedFromPush);
            }
            if (addParticipant != null) {
                output.writeMessage(14, addParticipant);
            }
            if (configureMedia != null) {
                output.writeMessage(15, configureMedia);
            }
            // From field 16 on, the tag passes 127 and takes two varint bytes: 16 << 3 | 2 = 130.
            // Every nested request from here to field 37 costs one byte more framing than those at
            // fields 2 to 15, whose largest tag is 122.
            if (setMediaEnabled != null) {
                output.writeMessage(16, setMediaEnabled);
            }
            if (setMediaEnabledByDirection != null) {
                output.writeMessage(17, setMediaEnabledByDirection);
            }
            if (setAnonymousMode != null) {
                output.writeMessage(18, setAnonymousMode);
            }
            if (start != null) {
                output.writeMessage(19, start);
            }
            if (hold != null) {
                output.writeMessage(20, hold);
            }
            if (unhold != null) {
                output.writeMessage(21, unhold);
            }
            if (sendMediaChangeRequest != null) {
                output.writeMessage(22, sendMediaChangeRequest);
            }
            if (end != null) {
                output.writeMessage(23, end);
            }
            if (redirect != null) {
                output.writeMessage(24, redirect);
            }
            if (sendRingingResponse != null) {
                output.writeMessage(25, sendRingingResponse);
            }
            if (reject != null) {
                output.writeMessage(26, reject);
            }
            if (accept != null) {
                output.writeMessage(27, accept);
            }
            if (acceptIncomingTransferRequest != null) {
                output.writeMessage(28, acceptIncomingTransferRequest);
            }
            if (rejectIncomingTransferRequest != null) {
                output.writeMessage(29, rejectIncomingTransferRequest);
            }
            if (transfer != null) {
                output.writeMessage(30, transfer);
            }
            if (transferTo != null) {
                output.writeMessage(31, transferTo);
            }
            if (getState != null) {
                output.writeMessage(32, getState);
            }
            if (getStateAllConversations != null) {
                output.writeMessage(33, getStateAllConversations);
            }
            if (refreshConversationStatistics != null) {
                output.writeMessage(34, refreshConversationStatistics);
            }
            if (adornMessage != null) {
                output.writeMessage(35, adornMessage);
            }
            if (setBestEffortMediaEncryption != null) {
                output.writeMessage(36, setBestEffortMediaEncryption);
            }
            if (getCallCount != null) {
                output.writeMessage(37, getCallCount);
            }
            // Called last so anything held by the base class follows this message's own fields;
            // the base MessageNano writes no fields of its own.
            super.writeTo(output);
        }

        /**
         * Adds up the encoded length of every field that writeTo would emit, using the same
         * non-default tests. The base class's getSerializedSize() calls this and stores the result
         * in cachedSize. writeMessage later reads that value when this envelope is nested or
         * written.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's count so any bytes it contributes are included in the
            // length the parent writes.
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                // An int32 field costs one tag byte plus its varint. A handle of 5 gives 1 + 1 = 2
                // bytes, 300 gives 1 + 2 = 3, and any negative value is sign-extended to ten
                // varint bytes, so -1 gives 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (create != null) {
                // computeMessageSize also asks the nested message for its size, which refreshes
                // the nested cachedSize that writeTo later uses for the length prefix. A Create
                // with accountHandle 1 has a 2-byte body, so this adds 1 + 1 + 2 = 4.
                size += CodedOutputByteBufferNano.computeMessageSize(2, create);
            }
            if (setDefaultSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, setDefaultSettings);
            }
            if (setTransportSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, setTransportSettings);
            }
            if (setDtmfMode != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, setDtmfMode);
            }
            if (startDtmfTone != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, startDtmfTone);
            }
            if (stopDtmfTone != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, stopDtmfTone);
            }
            if (playSound != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, playSound);
            }
            if (stopPlaySound != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, stopPlaySound);
            }
            if (startMonitoringAudioDeviceLevels != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, startMonitoringAudioDeviceLevels);
            }
            if (stopMonitoringAudioDeviceLevels != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, stopMonitoringAudioDeviceLevels);
            }
            if (decodeProvisioningResponse != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, decodeProvisioningResponse);
            }
            if (setCallInitiatedFromPush != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, setCallInitiatedFromPush);
            }
            if (addParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, addParticipant);
            }
            if (configureMedia != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, configureMedia);
            }
            if (setMediaEnabled != null) {
                // Field 16's two-byte tag is counted here. An empty SetMediaEnabled adds 2 tag
                // bytes and 1 length byte, 3 in all, against 2 for an empty message at field 15.
                size += CodedOutputByteBufferNano.computeMessageSize(16, setMediaEnabled);
            }
            if (setMediaEnabledByDirection != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, setMediaEnabledByDirection);
            }
            if (setAnonymousMode != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, setAnonymousMode);
            }
            if (start != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, start);
            }
            if (hold != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, hold);
            }
            if (unhold != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, unhold);
            }
            if (sendMediaChangeRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, sendMediaChangeRequest);
            }
            if (end != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(23, end);
            }
            if (redirect != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(24, redirect);
            }
            if (sendRingingResponse != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(25, sendRingingResponse);
            }
            if (reject != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(26, reject);
            }
            if (accept != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(27, accept);
            }
            if (acceptIncomingTransferRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(28, acceptIncomingTransferRequest);
            }
            if (rejectIncomingTransferRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(29, rejectIncomingTransferRequest);
            }
            if (transfer != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(30, transfer);
            }
            if (transferTo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(31, transferTo);
            }
            if (getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(32, getState);
            }
            if (getStateAllConversations != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(33, getStateAllConversations);
            }
            if (refreshConversationStatistics != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(34, refreshConversationStatistics);
            }
            if (adornMessage != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(35, adornMessage);
            }
            if (setBestEffortMediaEncryption != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(36, setBestEffortMediaEncryption);
            }
            if (getCallCount != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(37, getCallCount);
            }
            return size;
        }

        /**
         * Reads tag/value pairs into this existing object rather than a new one. Scalar fields
         * take the last value seen, nested messages already present absorb more data, and fields
         * missing from the input keep what they held before. Reusing an instance without clear()
         * therefore mixes old and new content.
         */
        @Override
        public ConversationApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // readTag() returns 0 when the input or the current length limit is used up; for a
                // nested message read through readMessage, that limit is the nested body's end.
                int tag = input.readTag();
                switch (tag) {
                    // Normal exit. MessageNano.mergeFrom and readMessage then check that the last
                    // tag was 0, which tells a clean end apart from an end-group tag.
                    case 0:
                        return this;
                    default: {
                        // Tags without a case, including fields from a newer sender, are skipped
                        // according to their wire type and dropped, so re-serializing this object
                        // loses them. parseUnknownField returns false only for an end-group tag,
                        // which ends this message early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0 (1 << 3 | 0); readInt32 keeps the low 32
                    // bits of the varint, so a ten-byte encoding of -1 reads back as -1.
                    case 8: {
                        phoneHandle = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2. The instance is created only when
                    // absent, so if field 2 appears twice the second body is merged into the first
                    // rather than replacing it, as protobuf requires for singular message fields.
                    case 18: {
                        if (create == null) {
                            create = new ConversationApi.Create();
                        }
                        input.readMessage(create);
                        break;
                    }
                    case 26: {
                        if (setDefaultSettings == null) {
                            setDefaultSettings = new ConversationApi.SetDefaultSettings();
                        }
                        input.readMessage(setDefaultSettings);
                        break;
                    }
                    case 34: {
                        if (setTransportSettings == null) {
                            setTransportSettings = new ConversationApi.SetTransportSettings();
                        }
                        input.readMessage(setTransportSettings);
                        break;
                    }
                    case 42: {
                        if (setDtmfMode == null) {
                            setDtmfMode = new ConversationApi.SetDtmfMode();
                        }
                        input.readMessage(setDtmfMode);
                        break;
                    }
                    case 50: {
                        if (startDtmfTone == null) {
                            startDtmfTone = new ConversationApi.StartDtmfTone();
                        }
                        input.readMessage(startDtmfTone);
                        break;
                    }
                    case 58: {
                        if (stopDtmfTone == null) {
                            stopDtmfTone = new ConversationApi.StopDtmfTone();
                        }
                        input.readMessage(stopDtmfTone);
                        break;
                    }
                    case 66: {
                        if (playSound == null) {
                            playSound = new ConversationApi.PlaySound();
                        }
                        input.readMessage(playSound);
                        break;
                    }
                    case 74: {
                        if (stopPlaySound == null) {
                            stopPlaySound = new ConversationApi.StopPlaySound();
                        }
                        input.readMessage(stopPlaySound);
                        break;
                    }
                    case 82: {
                        if (startMonitoringAudioDeviceLevels == null) {
                            startMonitoringAudioDeviceLevels = new ConversationApi.StartMonitoringAudioDeviceLevels();
                        }
                        input.readMessage(startMonitoringAudioDeviceLevels);
                        break;
                    }
                    case 90: {
                        if (stopMonitoringAudioDeviceLevels == null) {
                            stopMonitoringAudioDeviceLevels = new ConversationApi.StopMonitoringAudioDeviceLevels();
                        }
                        input.readMessage(stopMonitoringAudioDeviceLevels);
                        break;
                    }
                    case 98: {
                        if (decodeProvisioningResponse == null) {
                            decodeProvisioningResponse = new ConversationApi.DecodeProvisioningResponse();
                        }
                        input.readMessage(decodeProvisioningResponse);
                        break;
                    }
                    case 106: {
                        if (setCallInitiatedFromPush == null) {
                            setCallInitiatedFromPush = new ConversationApi.SetCallInitiatedFromPush();
                        }
                        input.readMessage(setCallInitiatedFromPush);
                        break;
                    }
                    case 114: {
                        if (addParticipant == null) {
                            addParticipant = new ConversationApi.AddParticipant();
                        }
                        input.readMessage(addParticipant);
                        break;
                    }
                    case 122: {
                        if (configureMedia == null) {
                            configureMedia = new ConversationApi.ConfigureMedia();
                        }
                        input.readMessage(configureMedia);
                        break;
                    }
                    // Tag 130 is field 16 as a message; the switch compares the whole decoded tag
                    // value, so two-byte tags need no special handling.
                    case 130: {
                        if (setMediaEnabled == null) {
                            setMediaEnabled = new ConversationApi.SetMediaEnabled();
                        }
                        input.readMessage(setMediaEnabled);
                        break;
                    }
                    case 138: {
                        if (setMediaEnabledByDirection == null) {
                            setMediaEnabledByDirection = new ConversationApi.SetMediaEnabledByDirection();
                        }
                        input.readMessage(setMediaEnabledByDirection);
                        break;
                    }
                    case 146: {
                        if (setAnonymousMode == null) {
                            setAnonymousMode = new ConversationApi.SetAnonymousMode();
                        }
                        input.readMessage(setAnonymousMode);
                        break;
                    }
                    case 154: {
                        if (start == null) {
                            start = new ConversationApi.Start();
                        }
                        input.readMessage(start);
                        break;
                    }
                    case 162: {
                        if (hold == null) {
                            hold = new ConversationApi.Hold();
                        }
                        input.readMessage(hold);
                        break;
                    }
                    case 170: {
                        if (unhold == null) {
                            unhold = new ConversationApi.Unhold();
                        }
                        input.readMessage(unhold);
                        break;
                    }
                    case 178: {
                        if (sendMediaChangeRequest == null) {
                            sendMediaChangeRequest = new ConversationApi.SendMediaChangeRequest();
                        }
                        input.readMessage(sendMediaChangeRequest);
                        break;
                    }
                    case 186: {
                        if (end == null) {
                            end = new ConversationApi.End();
                        }
                        input.readMessage(end);
                        break;
                    }
                    case 194: {
                        if (redirect == null) {
                            redirect = new ConversationApi.Redirect();
                        }
                        input.readMessage(redirect);
                        break;
                    }
                    case 202: {
                        if (sendRingingResponse == null) {
                            sendRingingResponse = new ConversationApi.SendRingingResponse();
                        }
                        input.readMessage(sendRingingResponse);
                        break;
                    }
                    case 210: {
                        if (reject == null) {
                            reject = new ConversationApi.Reject();
                        }
                        input.readMessage(reject);
                        break;
                    }
                    case 218: {
                        if (accept == null) {
                            accept = new ConversationApi.Accept();
                        }
                        input.readMessage(accept);
                        break;
                    }
                    case 226: {
                        if (acceptIncomingTransferRequest == null) {
                            acceptIncomingTransferRequest = new ConversationApi.AcceptIncomingTransferRequest();
                        }
                        input.readMessage(acceptIncomingTransferRequest);
                        break;
                    }
                    case 234: {
                        if (rejectIncomingTransferRequest == null) {
                            rejectIncomingTransferRequest = new ConversationApi.RejectIncomingTransferRequest();
                        }
                        input.readMessage(rejectIncomingTransferRequest);
                        break;
                    }
                    case 242: {
                        if (transfer == null) {
                            transfer = new ConversationApi.Transfer();
                        }
                        input.readMessage(transfer);
                        break;
                    }
                    case 250: {
                        if (transferTo == null) {
                            transferTo = new ConversationApi.TransferTo();
                        }
                        input.readMessage(transferTo);
                        break;
                    }
                    case 258: {
                        if (getState == null) {
                            getState = new ConversationApi.GetState();
                        }
                        input.readMessage(getState);
                        break;
                    }
                    case 266: {
                        if (getStateAllConversations == null) {
                            getStateAllConversations = new ConversationApi.GetStateAllConversations();
                        }
                        input.readMessage(getStateAllConversations);
                        break;
                    }
                    case 274: {
                        if (refreshConversationStatistics == null) {
                            refreshConversationStatistics = new ConversationApi.RefreshConversationStatistics();
                        }
                        input.readMessage(refreshConversationStatistics);
                        break;
                    }
                    case 282: {
                        if (adornMessage == null) {
                            adornMessage = new ConversationApi.AdornMessage();
                        }
                        input.readMessage(adornMessage);
                        break;
                    }
                    case 290: {
                        if (setBestEffortMediaEncryption == null) {
                            setBestEffortMediaEncryption = new ConversationApi.SetBestEffortMediaEncryption();
                        }
                        input.readMessage(setBestEffortMediaEncryption);
                        break;
                    }
                    // Tag 298 is the highest this envelope knows; a sender's field 38 or above
                    // lands in the default branch and is skipped.
                    case 298: {
                        if (getCallCount == null) {
                            getCallCount = new ConversationApi.GetCallCount();
                        }
                        input.readMessage(getCallCount);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh envelope. MessageNano.mergeFrom checks that
         * the array ended on a clean tag 0 and reports truncated or malformed input as
         * InvalidProtocolBufferNanoException.
         */
        public static ConversationApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationApi(), data);
        }

        /**
         * Reads from an existing input until it reports tag 0 or an end-group tag, so it takes
         * everything up to the input's current limit; reading one message out of a longer stream
         * needs a limit set first.
         */
        public static ConversationApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConversationApi().mergeFrom(input);
        }

        /**
         * Nested request held in ConversationApi field 2 (tag 18). Its single field is
         * accountHandle at field 1.
         */
        public static final class Create extends MessageNano {
            public int accountHandle;

            public Create() {
                clear();
            }

            /**
             * Resets the handle and the cached size; a cleared Create has an empty body, so as a
             * nested field it costs only the parent's tag and a zero length.
             */
            public Create clear() {
                accountHandle = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes tag 8 and the handle varint, or nothing when the handle is 0.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    // accountHandle 1 makes this return 2 (tag 8, value 1). The envelope then
                    // frames it as tag 18, length 2 and body, 4 bytes in total.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                return size;
            }

            /**
             * Only tag 8 is recognized; every other field is skipped, and the loop ends at the end
             * of the enclosing length limit.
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
                        case 8: {
                            accountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Same contract as the envelope's parseFrom: the whole array must be one Create,
             * otherwise InvalidProtocolBufferNanoException.
             */
            public static Create parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Create(), data);
            }

            public static Create parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Create().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 3 (tag 26): an account handle plus a
         * ConversationSettings message at field 2.
         */
        public static final class SetDefaultSettings extends MessageNano {
            public int accountHandle;
            /**
             * Null means no settings are sent. When present, the settings block is length-prefixed
             * inside this message, which is itself length-prefixed inside the envelope, so two
             * levels of nested sizes must be current before writing.
             */
            public ConversationSettings settings;

            public SetDefaultSettings() {
                clear();
            }

            public SetDefaultSettings clear() {
                accountHandle = 0;
                settings = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (settings != null) {
                    // Tag 18 here means settings; the same tag means create in ConversationApi,
                    // because every message numbers its fields on its own.
                    output.writeMessage(2, settings);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (settings != null) {
                    // A settings block holding only sessionName "main" has a 6-byte body, so this
                    // adds 1 tag + 1 length + 6 = 8 bytes.
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                return size;
            }

            @Override
            public SetDefaultSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 18: {
                            // A second field-2 body is merged into the settings already read. A
                            // later sessionName replaces the earlier one, while fields the second
                            // copy leaves out keep the first copy's values.
                            if (settings == null) {
                                settings = new ConversationSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                    }
                }
            }

            public static SetDefaultSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetDefaultSettings(), data);
            }

            public static SetDefaultSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetDefaultSettings().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 4 (tag 34): the same account handle and
         * ConversationSettings as SetDefaultSettings, plus networkType at field 3.
         */
        public static final class SetTransportSettings extends MessageNano {
            public int accountHandle;
            public ConversationSettings settings;
            /**
             * Plain int32 with no range check; any value, negative included, is written as given,
             * and 0 is never written.
             */
            public int networkType;

            public SetTransportSettings() {
                clear();
            }

            public SetTransportSettings clear() {
                accountHandle = 0;
                settings = null;
                networkType = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (settings != null) {
                    output.writeMessage(2, settings);
                }
                // networkType is last in field order, so a body holding all three fields ends with
                // tag 24 and the varint.
                if (networkType != 0) {
                    output.writeInt32(3, networkType);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (settings != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, settings);
                }
                if (networkType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, networkType);
                }
                return size;
            }

            @Override
            public SetTransportSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        case 18: {
                            if (settings == null) {
                                settings = new ConversationSettings();
                            }
                            input.readMessage(settings);
                            break;
                        }
                        // Tag 24 is field 3 as a varint (3 << 3 | 0); the value is stored as read.
                        case 24: {
                            networkType = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetTransportSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetTransportSettings(), data);
            }

            public static SetTransportSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetTransportSettings().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 5 (tag 42) with three int32 fields:
         * accountHandle (1), ordinal (2) and dtmfMode (3).
         */
        public static final class SetDtmfMode extends MessageNano {
            public int accountHandle;
            /**
             * Field 2, tag 16. Like every int32 here, 0 is omitted, so a receiver reads 0 for both
             * an explicit zero and a missing value.
             */
            public int ordinal;
            public int dtmfMode;

            public SetDtmfMode() {
                clear();
            }

            public SetDtmfMode clear() {
                accountHandle = 0;
                ordinal = 0;
                dtmfMode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (ordinal != 0) {
                    output.writeInt32(2, ordinal);
                }
                // dtmfMode 2 with the other two fields at 0 serializes to just tag 24 and value 2,
                // a 2-byte body.
                if (dtmfMode != 0) {
                    output.writeInt32(3, dtmfMode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (ordinal != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, ordinal);
                }
                // Three one-byte values give 2 + 2 + 2 = 6; a negative value in any of them adds 9
                // more for its ten-byte varint.
                if (dtmfMode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, dtmfMode);
                }
                return size;
            }

            @Override
            public SetDtmfMode mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 16 is field 2 (2 << 3 | 0). It is the same tag as SetMediaEnabled's
                        // mediaType, but it only means ordinal inside this class.
                        case 16: {
                            ordinal = input.readInt32();
                            break;
                        }
                        case 24: {
                            dtmfMode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetDtmfMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetDtmfMode(), data);
            }

            public static SetDtmfMode parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetDtmfMode().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 6 (tag 50): conversationHandle, toneId and a
         * playLocally flag.
         */
        public static final class StartDtmfTone extends MessageNano {
            public int conversationHandle;
            public int toneId;
            /**
             * Booleans are written only when true. computeBoolSize counts one tag byte and one
             * value byte, so true at field 3 costs 2 bytes and false costs nothing.
             */
            public boolean playLocally;

            public StartDtmfTone() {
                clear();
            }

            public StartDtmfTone clear() {
                conversationHandle = 0;
                toneId = 0;
                playLocally = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (toneId != 0) {
                    output.writeInt32(2, toneId);
                }
                // Only true is sent, so a receiver never sees an explicit false; a missing field 3
                // reads as false.
                if (playLocally) {
                    output.writeBool(3, playLocally);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (toneId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, toneId);
                }
                if (playLocally) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, playLocally);
                }
                return size;
            }

            @Override
            public StartDtmfTone mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            toneId = input.readInt32();
                            break;
                        }
                        case 24: {
                            // readBool treats any non-zero varint as true, so a sender's 1 and 2
                            // both set playLocally.
                            playLocally = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static StartDtmfTone parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartDtmfTone(), data);
            }

            public static StartDtmfTone parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StartDtmfTone().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 7 (tag 58) with no fields. Its presence in the
         * envelope is the whole request. It overrides neither writeTo nor computeSerializedSize,
         * so its body is empty and the envelope carries only tag 58 and length 0.
         */
        public static final class StopDtmfTone extends MessageNano {
            public StopDtmfTone() {
                clear();
            }

            /**
             * Only the cached size is reset, since there are no fields to clear.
             */
            public StopDtmfTone clear() {
                cachedSize = -1;
                return this;
            }

            /**
             * Every tag is skipped, so any field a sender adds is read past without error and
             * lost.
             */
            @Override
            public StopDtmfTone mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static StopDtmfTone parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopDtmfTone(), data);
            }

            public static StopDtmfTone parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StopDtmfTone().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 8 (tag 66): conversationHandle, a resourceUri
         * string and a repeat flag.
         */
        public static final class PlaySound extends MessageNano {
            public int conversationHandle;
            /**
             * Must not be null. clear() sets it to "", and writeTo and computeSerializedSize call
             * equals on it, so assigning null makes serialization throw NullPointerException. The
             * empty string counts as unset and is not sent.
             */
            public String resourceUri;
            public boolean repeat;

            public PlaySound() {
                clear();
            }

            public PlaySound clear() {
                conversationHandle = 0;
                resourceUri = "";
                repeat = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                // The string field sits between the handle and the flag in field order, so a body
                // with all three is tag 8 and varint, tag 18, length and UTF-8 bytes, then tag 24
                // and 1.
                if (!resourceUri.equals("")) {
                    output.writeString(2, resourceUri);
                }
                if (repeat) {
                    output.writeBool(3, repeat);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (!resourceUri.equals("")) {
                    // computeStringSize counts UTF-8 bytes, not characters. A 10-character ASCII
                    // URI adds 1 tag + 1 length + 10 = 12 bytes, while a non-ASCII character takes
                    // two or more bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(2, resourceUri);
                }
                if (repeat) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, repeat);
                }
                return size;
            }

            @Override
            public PlaySound mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // readString decodes the length-delimited bytes as UTF-8 and replaces
                            // any earlier value; an explicitly sent empty string cannot be told
                            // apart from absence.
                            resourceUri = input.readString();
                            break;
                        }
                        case 24: {
                            repeat = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static PlaySound parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PlaySound(), data);
            }

            public static PlaySound parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new PlaySound().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 9 (tag 74) with conversationHandle as its one
         * field.
         */
        public static final class StopPlaySound extends MessageNano {
            public int conversationHandle;

            public StopPlaySound() {
                clear();
            }

            public StopPlaySound clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    // A handle of 200 needs a 2-byte varint, so this returns 3; the envelope then
                    // adds tag 74 and length 3, 5 bytes in all.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public StopPlaySound mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static StopPlaySound parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopPlaySound(), data);
            }

            public static StopPlaySound parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StopPlaySound().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 10 (tag 82) carrying only conversationHandle at
         * field 1.
         */
        public static final class StartMonitoringAudioDeviceLevels extends MessageNano {
            public int conversationHandle;

            public StartMonitoringAudioDeviceLevels() {
                clear();
            }

            public StartMonitoringAudioDeviceLevels clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    // Handles 1 to 127 fit in one varint byte, 128 to 16383 in two, and 16384 to
                    // 2097151 in three, so the returned size steps up at those bounds.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public StartMonitoringAudioDeviceLevels mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static StartMonitoringAudioDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StartMonitoringAudioDeviceLevels(), data);
            }

            public static StartMonitoringAudioDeviceLevels parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StartMonitoringAudioDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 11 (tag 90) with only conversationHandle. A zero
         * handle leaves the body empty while the envelope still marks the request as present.
         */
        public static final class StopMonitoringAudioDeviceLevels extends MessageNano {
            public int conversationHandle;

            public StopMonitoringAudioDeviceLevels() {
                clear();
            }

            public StopMonitoringAudioDeviceLevels clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A non-zero handle makes the nested body begin with byte 8, the field 1 varint
                // tag.
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public StopMonitoringAudioDeviceLevels mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static StopMonitoringAudioDeviceLevels parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StopMonitoringAudioDeviceLevels(), data);
            }

            public static StopMonitoringAudioDeviceLevels parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StopMonitoringAudioDeviceLevels().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 12 (tag 98) carrying one string,
         * provisioningResponse, at field 1.
         */
        public static final class DecodeProvisioningResponse extends MessageNano {
            /**
             * Must not be null for the same equals("") reason as the other strings. A long text
             * becomes one length-delimited field whose prefix grows with it: 200 bytes of UTF-8
             * need a 2-byte length, so the field costs 203 bytes.
             */
            public String provisioningResponse;

            public DecodeProvisioningResponse() {
                clear();
            }

            public DecodeProvisioningResponse clear() {
                provisioningResponse = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!provisioningResponse.equals("")) {
                    output.writeString(1, provisioningResponse);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!provisioningResponse.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, provisioningResponse);
                }
                return size;
            }

            @Override
            public DecodeProvisioningResponse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1 with wire type 2; a second occurrence replaces the
                        // first string rather than appending to it.
                        case 10: {
                            provisioningResponse = input.readString();
                            break;
                        }
                    }
                }
            }

            public static DecodeProvisioningResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DecodeProvisioningResponse(), data);
            }

            public static DecodeProvisioningResponse parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new DecodeProvisioningResponse().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 13 (tag 106) carrying only conversationHandle at
         * field 1.
         */
        public static final class SetCallInitiatedFromPush extends MessageNano {
            public int conversationHandle;

            public SetCallInitiatedFromPush() {
                clear();
            }

            public SetCallInitiatedFromPush clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    // The envelope's tag 106 is one byte, so with handle 4 the request adds 1 + 1
                    // + 2 = 4 bytes to ConversationApi.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public SetCallInitiatedFromPush mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetCallInitiatedFromPush parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetCallInitiatedFromPush(), data);
            }

            public static SetCallInitiatedFromPush parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetCallInitiatedFromPush().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 14 (tag 114): conversationHandle and a
         * targetAddress string.
         */
        public static final class AddParticipant extends MessageNano {
            public int conversationHandle;
            public String targetAddress;

            public AddParticipant() {
                clear();
            }

            public AddParticipant clear() {
                conversationHandle = 0;
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                // The address is omitted when empty, so a request with only a handle still parses
                // and leaves targetAddress at ""; the text itself is not checked here.
                if (!targetAddress.equals("")) {
                    output.writeString(2, targetAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                }
                return size;
            }

            @Override
            public AddParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // A repeated tag 18 replaces the earlier address; this message keeps
                            // only one target.
                            targetAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static AddParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddParticipant(), data);
            }

            public static AddParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AddParticipant().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 15 (tag 122) pairing conversationHandle with one
         * MediaInfo descriptor at field 2.
         */
        public static final class ConfigureMedia extends MessageNano {
            public int conversationHandle;
            /**
             * Null means no descriptor is sent. A non-null but cleared MediaInfo still produces
             * tag 18 and length 0, which the reader turns into a default MediaInfo rather than
             * null.
             */
            public MediaInfo mediaDescriptor;

            public ConfigureMedia() {
                clear();
            }

            public ConfigureMedia clear() {
                conversationHandle = 0;
                mediaDescriptor = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (mediaDescriptor != null) {
                    output.writeMessage(2, mediaDescriptor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (mediaDescriptor != null) {
                    // The descriptor's own size already includes its nested encryption options and
                    // codecs, so changing any of those after measuring requires measuring again
                    // before writing.
                    size += CodedOutputByteBufferNano.computeMessageSize(2, mediaDescriptor);
                }
                return size;
            }

            @Override
            public ConfigureMedia mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Merging into an existing descriptor merges its nested parts too: a
                            // second field-2 body carrying only audioCodec leaves the earlier
                            // mediaType and videoCodec in place.
                            if (mediaDescriptor == null) {
                                mediaDescriptor = new MediaInfo();
                            }
                            input.readMessage(mediaDescriptor);
                            break;
                        }
                    }
                }
            }

            public static ConfigureMedia parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConfigureMedia(), data);
            }

            public static ConfigureMedia parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConfigureMedia().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 16 (tag 130): conversationHandle, an int32
         * mediaType and an enabled flag.
         */
        public static final class SetMediaEnabled extends MessageNano {
            public int conversationHandle;
            public int mediaType;
            public boolean enabled;

            public SetMediaEnabled() {
                clear();
            }

            public SetMediaEnabled clear() {
                conversationHandle = 0;
                mediaType = 0;
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (mediaType != 0) {
                    output.writeInt32(2, mediaType);
                }
                // enabled = false is the default and is not written, so a disable request carries
                // no field 3 at all; the receiver reads false either way.
                if (enabled) {
                    output.writeBool(3, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (mediaType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, mediaType);
                }
                if (enabled) {
                    // With handle 1, mediaType 1 and enabled true the body is 2 + 2 + 2 = 6 bytes,
                    // framed in the envelope by a 2-byte tag and a 1-byte length.
                    size += CodedOutputByteBufferNano.computeBoolSize(3, enabled);
                }
                return size;
            }

            @Override
            public SetMediaEnabled mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            mediaType = input.readInt32();
                            break;
                        }
                        case 24: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetMediaEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMediaEnabled(), data);
            }

            public static SetMediaEnabled parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetMediaEnabled().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 17 (tag 138) with the same three fields and
         * field numbers as SetMediaEnabled. The two differ only in the envelope field that holds
         * them, so the same body bytes parse as either class.
         */
        public static final class SetMediaEnabledByDirection extends MessageNano {
            public int conversationHandle;
            public int mediaType;
            public boolean enabled;

            public SetMediaEnabledByDirection() {
                clear();
            }

            public SetMediaEnabledByDirection clear() {
                conversationHandle = 0;
                mediaType = 0;
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (mediaType != 0) {
                    output.writeInt32(2, mediaType);
                }
                if (enabled) {
                    output.writeBool(3, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (mediaType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, mediaType);
                }
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, enabled);
                }
                return size;
            }

            @Override
            public SetMediaEnabledByDirection mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // mediaType is read as a raw int32; nothing limits it to a known set,
                            // so any value passes through unchanged.
                            mediaType = input.readInt32();
                            break;
                        }
                        case 24: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetMediaEnabledByDirection parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMediaEnabledByDirection(), data);
            }

            public static SetMediaEnabledByDirection parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetMediaEnabledByDirection().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 18 (tag 146) with conversationHandle (1) and
         * anonymousMode (2), both int32.
         */
        public static final class SetAnonymousMode extends MessageNano {
            public int conversationHandle;
            public int anonymousMode;

            public SetAnonymousMode() {
                clear();
            }

            public SetAnonymousMode clear() {
                conversationHandle = 0;
                anonymousMode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                // anonymousMode 0 is never sent, so mode 0 is what the receiver assumes when field
                // 2 is absent.
                if (anonymousMode != 0) {
                    output.writeInt32(2, anonymousMode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (anonymousMode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, anonymousMode);
                }
                return size;
            }

            @Override
            public SetAnonymousMode mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // Tag 16 is field 2 as a varint; a later occurrence overwrites the
                            // earlier mode.
                            anonymousMode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetAnonymousMode parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetAnonymousMode(), data);
            }

            public static SetAnonymousMode parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetAnonymousMode().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 19 (tag 154) carrying only conversationHandle.
         */
        public static final class Start extends MessageNano {
            public int conversationHandle;

            public Start() {
                clear();
            }

            public Start clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // With a non-zero handle the body is byte 8 and the varint. With handle 0 nothing
                // is written, and only the envelope's own tag marks Start as requested.
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public Start mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Start(), data);
            }

            public static Start parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Start().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 20 (tag 162) with the same single-handle layout
         * as Start.
         */
        public static final class Hold extends MessageNano {
            public int conversationHandle;

            public Hold() {
                clear();
            }

            public Hold clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public Hold mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // A handle written as -1 arrives as a ten-byte varint; readInt32 keeps
                            // the low 32 bits and restores -1.
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Hold parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Hold(), data);
            }

            public static Hold parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Hold().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 21 (tag 170), again only conversationHandle.
         */
        public static final class Unhold extends MessageNano {
            public int conversationHandle;

            public Unhold() {
                clear();
            }

            public Unhold clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    // Returns 0 when the handle is 0, which is still a valid body: the envelope
                    // then writes tag 170 and length 0, 3 bytes since tag 170 takes two.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public Unhold mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Unhold parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Unhold(), data);
            }

            public static Unhold parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Unhold().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 22 (tag 178). Only the handle is sent; unlike
         * ConfigureMedia, no MediaInfo travels with it.
         */
        public static final class SendMediaChangeRequest extends MessageNano {
            public int conversationHandle;

            public SendMediaChangeRequest() {
                clear();
            }

            public SendMediaChangeRequest clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public SendMediaChangeRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SendMediaChangeRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendMediaChangeRequest(), data);
            }

            public static SendMediaChangeRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendMediaChangeRequest().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 23 (tag 186) carrying only conversationHandle.
         */
        public static final class End extends MessageNano {
            public int conversationHandle;

            public End() {
                clear();
            }

            public End clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    // A handle of 70000 needs a 3-byte varint, so this returns 4.
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public End mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static End parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new End(), data);
            }

            public static End parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new End().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 24 (tag 194): conversationHandle, targetAddress
         * (2) and reason (3), the last two as strings.
         */
        public static final class Redirect extends MessageNano {
            public int conversationHandle;
            public String targetAddress;
            public String reason;

            public Redirect() {
                clear();
            }

            public Redirect clear() {
                conversationHandle = 0;
                targetAddress = "";
                reason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (!targetAddress.equals("")) {
                    output.writeString(2, targetAddress);
                }
                // An empty reason is left out. Both string fields must be non-null for writeTo and
                // computeSerializedSize to run.
                if (!reason.equals("")) {
                    output.writeString(3, reason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                }
                if (!reason.equals("")) {
                    // Handle 1, a 12-byte address and a 6-byte reason give 2 + 14 + 8 = 24 bytes.
                    size += CodedOutputByteBufferNano.computeStringSize(3, reason);
                }
                return size;
            }

            @Override
            public Redirect mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            targetAddress = input.readString();
                            break;
                        }
                        // Tag 26 is field 3 with wire type 2 (3 << 3 | 2). Inside ConversationApi
                        // the same value marks setDefaultSettings, which is why bytes must be
                        // parsed with the class that wrote them.
                        case 26: {
                            reason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Redirect parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Redirect(), data);
            }

            public static Redirect parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Redirect().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 25 (tag 202) carrying only conversationHandle.
         */
        public static final class SendRingingResponse extends MessageNano {
            public int conversationHandle;

            public SendRingingResponse() {
                clear();
            }

            public SendRingingResponse clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public SendRingingResponse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SendRingingResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SendRingingResponse(), data);
            }

            public static SendRingingResponse parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SendRingingResponse().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 26 (tag 210): conversationHandle plus an int32
         * rejectReason at field 2.
         */
        public static final class Reject extends MessageNano {
            public int conversationHandle;
            public int rejectReason;

            public Reject() {
                clear();
            }

            public Reject clear() {
                conversationHandle = 0;
                rejectReason = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                // A rejectReason of 0 is never written, so it is the value a receiver assumes when
                // a Reject arrives with only a handle.
                if (rejectReason != 0) {
                    output.writeInt32(2, rejectReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (rejectReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, rejectReason);
                }
                return size;
            }

            @Override
            public Reject mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // The reason is stored as read; no check ties it to a known list.
                            rejectReason = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Reject parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Reject(), data);
            }

            public static Reject parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Reject().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 27 (tag 218) carrying only conversationHandle.
         */
        public static final class Accept extends MessageNano {
            public int conversationHandle;

            public Accept() {
                clear();
            }

            public Accept clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public Accept mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Accept parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Accept(), data);
            }

            public static Accept parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Accept().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 28 (tag 226) carrying only conversationHandle.
         */
        public static final class AcceptIncomingTransferRequest extends MessageNano {
            public int conversationHandle;

            public AcceptIncomingTransferRequest() {
                clear();
            }

            public AcceptIncomingTransferRequest clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public AcceptIncomingTransferRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static AcceptIncomingTransferRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AcceptIncomingTransferRequest(), data);
            }

            public static AcceptIncomingTransferRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AcceptIncomingTransferRequest().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 29 (tag 234), the same single-handle layout as
         * AcceptIncomingTransferRequest; only the envelope field number tells the two apart.
         */
        public static final class RejectIncomingTransferRequest extends MessageNano {
            public int conversationHandle;

            public RejectIncomingTransferRequest() {
                clear();
            }

            public RejectIncomingTransferRequest clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public RejectIncomingTransferRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static RejectIncomingTransferRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RejectIncomingTransferRequest(), data);
            }

            public static RejectIncomingTransferRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RejectIncomingTransferRequest().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 30 (tag 242) naming two conversations by handle:
         * conversationHandle (1) and transferTargetConversation (2).
         */
        public static final class Transfer extends MessageNano {
            public int conversationHandle;
            public int transferTargetConversation;

            public Transfer() {
                clear();
            }

            public Transfer clear() {
                conversationHandle = 0;
                transferTargetConversation = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                // The target is another handle sent as a varint. A target of 0 is dropped, so such
                // a Transfer serializes as if only the first handle were given.
                if (transferTargetConversation != 0) {
                    output.writeInt32(2, transferTargetConversation);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (transferTargetConversation != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, transferTargetConversation);
                }
                return size;
            }

            @Override
            public Transfer mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            // Tag 16 is field 2; if it appears twice, the last target wins.
                            transferTargetConversation = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Transfer parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Transfer(), data);
            }

            public static Transfer parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Transfer().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 31 (tag 250) pairing conversationHandle with a
         * targetAddress string, where Transfer uses a second handle.
         */
        public static final class TransferTo extends MessageNano {
            public int conversationHandle;
            public String targetAddress;

            public TransferTo() {
                clear();
            }

            public TransferTo clear() {
                conversationHandle = 0;
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (!targetAddress.equals("")) {
                    output.writeString(2, targetAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, targetAddress);
                }
                return size;
            }

            @Override
            public TransferTo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            // Tag 18 is field 2 as a string; an explicitly empty address reads the
                            // same as none.
                            targetAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static TransferTo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferTo(), data);
            }

            public static TransferTo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new TransferTo().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 32 (tag 258) with conversationHandle only.
         * ConversationResult.GetState is a different class with the same simple name, holding a
         * SipConversationState.
         */
        public static final class GetState extends MessageNano {
            public int conversationHandle;

            public GetState() {
                clear();
            }

            public GetState clear() {
                conversationHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                return size;
            }

            @Override
            public GetState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetState(), data);
            }

            public static GetState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetState().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 33 (tag 266) with no fields. Like StopDtmfTone
         * it keeps the base writeTo and size, so its body is always empty.
         */
        public static final class GetStateAllConversations extends MessageNano {
            public GetStateAllConversations() {
                clear();
            }

            public GetStateAllConversations clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public GetStateAllConversations mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static GetStateAllConversations parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetStateAllConversations(), data);
            }

            public static GetStateAllConversations parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetStateAllConversations().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 34 (tag 274): conversationHandle plus three
         * booleans, includeNetworkStatistics (2), includeJitterStatistics (3) and
         * includeRemoteStatistics (4).
         */
        public static final class RefreshConversationStatistics extends MessageNano {
            public int conversationHandle;
            public boolean includeNetworkStatistics;
            public boolean includeJitterStatistics;
            public boolean includeRemoteStatistics;

            public RefreshConversationStatistics() {
                clear();
            }

            public RefreshConversationStatistics clear() {
                conversationHandle = 0;
                includeNetworkStatistics = false;
                includeJitterStatistics = false;
                includeRemoteStatistics = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (includeNetworkStatistics) {
                    output.writeBool(2, includeNetworkStatistics);
                }
                if (includeJitterStatistics) {
                    output.writeBool(3, includeJitterStatistics);
                }
                if (includeRemoteStatistics) {
                    output.writeBool(4, includeRemoteStatistics);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                // Each true flag adds 2 bytes, so handle 3 with all three flags set returns 2 + 3
                // × 2 = 8.
                if (includeNetworkStatistics) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, includeNetworkStatistics);
                }
                if (includeJitterStatistics) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, includeJitterStatistics);
                }
                if (includeRemoteStatistics) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, includeRemoteStatistics);
                }
                return size;
            }

            @Override
            public RefreshConversationStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            includeNetworkStatistics = input.readBool();
                            break;
                        }
                        case 24: {
                            includeJitterStatistics = input.readBool();
                            break;
                        }
                        // Tag 32 is field 4 as a varint (4 << 3 | 0); any non-zero value sets the
                        // flag.
                        case 32: {
                            includeRemoteStatistics = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static RefreshConversationStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RefreshConversationStatistics(), data);
            }

            public static RefreshConversationStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RefreshConversationStatistics().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 35 (tag 282): conversationHandle,
         * adornmentMessageId and a repeated list of Account.SipHeader messages at field 3.
         */
        public static final class AdornMessage extends MessageNano {
            public int conversationHandle;
            public int adornmentMessageId;
            /**
             * Set to a shared zero-length array by clear(), so it is never null after construction
             * or parsing. writeTo and computeSerializedSize also accept null and skip null
             * elements, so an array with gaps writes only its non-null headers and reads back
             * shorter.
             */
            public com.rendator.sdk.pb.nano.Account.SipHeader[] customHeaders;

            public AdornMessage() {
                clear();
            }

            public AdornMessage clear() {
                conversationHandle = 0;
                adornmentMessageId = 0;
                customHeaders = com.rendator.sdk.pb.nano.Account.SipHeader.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                if (adornmentMessageId != 0) {
                    output.writeInt32(2, adornmentMessageId);
                }
                // Repeated messages are written one by one, each with its own tag 26 and length
                // prefix; three headers cost three tags and three lengths.
                if (customHeaders != null && customHeaders.length > 0) {
                    for (int i = 0; i < customHeaders.length; i++) {
                        com.rendator.sdk.pb.nano.Account.SipHeader element = customHeaders[i];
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
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (adornmentMessageId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, adornmentMessageId);
                }
                // Must skip the same null elements as writeTo, or the length prefix in the
                // envelope would count bytes that are never written.
                if (customHeaders != null && customHeaders.length > 0) {
                    for (int i = 0; i < customHeaders.length; i++) {
                        com.rendator.sdk.pb.nano.Account.SipHeader element = customHeaders[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public AdornMessage mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            adornmentMessageId = input.readInt32();
                            break;
                        }
                        case 26: {
                            // getRepeatedFieldArrayLength skips ahead to count how many tag-26
                            // fields follow in a row, the current one included, then rewinds the
                            // input. The count sizes the new array in one allocation instead of
                            // growing it per element.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                            // New headers go after any already present, so merging twice keeps
                            // both batches: with 2 headers held and 3 arriving, i starts at 2 and
                            // the array grows to 5.
                            int i = customHeaders == null ? 0 : customHeaders.length;
                            com.rendator.sdk.pb.nano.Account.SipHeader[] newArray = new com.rendator.sdk.pb.nano.Account.SipHeader[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(customHeaders, 0, newArray, 0, i);
                            }
                            // Every element except the last is read and then followed by
                            // readTag(), which consumes the next tag 26 already counted by the
                            // look-ahead. The last element is read without it, so the outer loop's
                            // own readTag sees whatever comes next.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new com.rendator.sdk.pb.nano.Account.SipHeader();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Fills the last slot outside the loop because the tag after it
                            // belongs to the outer switch; when arrayLength is 1 the loop body
                            // never runs and only this step reads.
                            newArray[i] = new com.rendator.sdk.pb.nano.Account.SipHeader();
                            input.readMessage(newArray[i]);
                            customHeaders = newArray;
                            break;
                        }
                    }
                }
            }

            public static AdornMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AdornMessage(), data);
            }

            public static AdornMessage parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AdornMessage().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 36 (tag 290): conversationHandle plus an enabled
         * flag at field 2.
         */
        public static final class SetBestEffortMediaEncryption extends MessageNano {
            public int conversationHandle;
            public boolean enabled;

            public SetBestEffortMediaEncryption() {
                clear();
            }

            public SetBestEffortMediaEncryption clear() {
                conversationHandle = 0;
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conversationHandle != 0) {
                    output.writeInt32(1, conversationHandle);
                }
                // False is the default and is not written, so only an enable request puts field 2
                // on the wire.
                if (enabled) {
                    output.writeBool(2, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationHandle);
                }
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, enabled);
                }
                return size;
            }

            @Override
            public SetBestEffortMediaEncryption mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetBestEffortMediaEncryption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetBestEffortMediaEncryption(), data);
            }

            public static SetBestEffortMediaEncryption parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetBestEffortMediaEncryption().mergeFrom(input);
            }
        }

        /**
         * Nested request in ConversationApi field 37 (tag 298) with no fields; its presence alone
         * carries the request.
         */
        public static final class GetCallCount extends MessageNano {
            public GetCallCount() {
                clear();
            }

            public GetCallCount clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public GetCallCount mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static GetCallCount parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetCallCount(), data);
            }

            public static GetCallCount parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetCallCount().mergeFrom(input);
            }
        }
    }

    /**
     * Reply envelope with two optional results: getState at field 1 (tag 10) and getStateAll at
     * field 2 (tag 18). As with the request envelope, nothing prevents both being set, and a
     * reader checks which one is non-null.
     */
    public static final class ConversationResult extends MessageNano {
        public ConversationResult.GetState getState;
        public ConversationResult.GetStateAll getStateAll;

        public ConversationResult() {
            clear();
        }

        public ConversationResult clear() {
            getState = null;
            getStateAll = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (getState != null) {
                // Written before getStateAll because field numbers are emitted in ascending order;
                // readers accept either order.
                output.writeMessage(1, getState);
            }
            if (getStateAll != null) {
                output.writeMessage(2, getStateAll);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (getState != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, getState);
            }
            if (getStateAll != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, getStateAll);
            }
            return size;
        }

        @Override
        public ConversationResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is field 1 as a message. Reusing an existing getState means a
                    // repeated field 1 merges its SipConversationState into the one already read.
                    case 10: {
                        if (getState == null) {
                            getState = new ConversationResult.GetState();
                        }
                        input.readMessage(getState);
                        break;
                    }
                    case 18: {
                        if (getStateAll == null) {
                            getStateAll = new ConversationResult.GetStateAll();
                        }
                        input.readMessage(getStateAll);
                        break;
                    }
                }
            }
        }

        public static ConversationResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationResult(), data);
        }

        public static ConversationResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConversationResult().mergeFrom(input);
        }

        /**
         * Single-state result carrying one SipConversationState at field 1, null when the reply
         * holds none.
         */
        public static final class GetState extends MessageNano {
            public SipConversationState state;

            public GetState() {
                clear();
            }

            public GetState clear() {
                state = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // A non-null state with conversationState 0 still produces tag 10 and length 0, so
                // the reader gets a state object rather than null.
                if (state != null) {
                    output.writeMessage(1, state);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (state != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, state);
                }
                return size;
            }

            @Override
            public GetState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (state == null) {
                                state = new SipConversationState();
                            }
                            input.readMessage(state);
                            break;
                        }
                    }
                }
            }

            public static GetState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetState(), data);
            }

            public static GetState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetState().mergeFrom(input);
            }
        }

        /**
         * List result holding SipConversationState elements repeated at field 1, a shared empty
         * array when none arrive.
         */
        public static final class GetStateAll extends MessageNano {
            public SipConversationState[] state;

            public GetStateAll() {
                clear();
            }

            public GetStateAll clear() {
                state = SipConversationState.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An empty array writes nothing, so a reply with no conversations and a
                // getStateAll with an empty body both decode to an empty state array.
                if (state != null && state.length > 0) {
                    for (int i = 0; i < state.length; i++) {
                        SipConversationState element = state[i];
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
                if (state != null && state.length > 0) {
                    for (int i = 0; i < state.length; i++) {
                        SipConversationState element = state[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public GetStateAll mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Uses the same count-then-fill reading as AdornMessage. For two
                            // consecutive tag-10 states on an empty list, arrayLength is 2: the
                            // loop reads index 0 and consumes the second tag, and the final step
                            // reads index 1.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            // state is null only if a caller assigned null before merging; that
                            // case starts filling at index 0 instead of copying.
                            int i = state == null ? 0 : state.length;
                            SipConversationState[] newArray = new SipConversationState[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(state, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new SipConversationState();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new SipConversationState();
                            input.readMessage(newArray[i]);
                            state = newArray;
                            break;
                        }
                    }
                }
            }

            public static GetStateAll parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetStateAll(), data);
            }

            public static GetStateAll parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetStateAll().mergeFrom(input);
            }
        }
    }

    /**
     * Result envelope holding one GetDecodeProvisioningSettings message at field 1, null when
     * absent.
     */
    public static final class SipConversationDecodeProvisioningResult extends MessageNano {
        public SipConversationDecodeProvisioningResult.GetDecodeProvisioningSettings getDecodeProvisioningSettings;

        public SipConversationDecodeProvisioningResult() {
            clear();
        }

        public SipConversationDecodeProvisioningResult clear() {
            getDecodeProvisioningSettings = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (getDecodeProvisioningSettings != null) {
                output.writeMessage(1, getDecodeProvisioningSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (getDecodeProvisioningSettings != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, getDecodeProvisioningSettings);
            }
            return size;
        }

        @Override
        public SipConversationDecodeProvisioningResult mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (getDecodeProvisioningSettings == null) {
                            getDecodeProvisioningSettings = new SipConversationDecodeProvisioningResult.GetDecodeProvisioningSettings();
                        }
                        input.readMessage(getDecodeProvisioningSettings);
                        break;
                    }
                }
            }
        }

        public static SipConversationDecodeProvisioningResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipConversationDecodeProvisioningResult(), data);
        }

        public static SipConversationDecodeProvisioningResult parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipConversationDecodeProvisioningResult().mergeFrom(input);
        }

        /**
         * List of ConversationSettings repeated at field 1 under the name outsettings; an empty
         * shared array after clear().
         */
        public static final class GetDecodeProvisioningSettings extends MessageNano {
            public ConversationSettings[] outsettings;

            public GetDecodeProvisioningSettings() {
                clear();
            }

            public GetDecodeProvisioningSettings clear() {
                outsettings = ConversationSettings.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Null entries are skipped on write, so the number of settings a reader gets back
                // can be lower than outsettings.length.
                if (outsettings != null && outsettings.length > 0) {
                    for (int i = 0; i < outsettings.length; i++) {
                        ConversationSettings element = outsettings[i];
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
                if (outsettings != null && outsettings.length > 0) {
                    for (int i = 0; i < outsettings.length; i++) {
                        ConversationSettings element = outsettings[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public GetDecodeProvisioningSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // Counts the run of consecutive tag-10 entries; a run broken by
                            // another tag is handled as a second batch appended after the first.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = outsettings == null ? 0 : outsettings.length;
                            ConversationSettings[] newArray = new ConversationSettings[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(outsettings, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new ConversationSettings();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new ConversationSettings();
                            input.readMessage(newArray[i]);
                            outsettings = newArray;
                            break;
                        }
                    }
                }
            }

            public static GetDecodeProvisioningSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetDecodeProvisioningSettings(), data);
            }

            public static GetDecodeProvisioningSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetDecodeProvisioningSettings().mergeFrom(input);
            }
        }
    }

    /**
     * Settings block nested in SetDefaultSettings, SetTransportSettings and the provisioning
     * result. It holds a session name, NAT traversal choices, a PRACK mode, audio and video RTP
     * port ranges, two identity-header flags, a traversal server and TURN credentials, as fields 1
     * to 13.
     */
    public static final class ConversationSettings extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(). It is volatile so a thread that
         * sees it non-null also sees the finished array.
         */
        private static volatile ConversationSettings[] _emptyArray;

        /**
         * Double-checked lazy creation. The unlocked test skips the lock once the array exists,
         * and the second test inside the lock stops two racing threads from each building one. The
         * lock is InternalNano.LAZY_INIT_LOCK, shared with every emptyArray() here, and is taken
         * only until each array exists. A zero-length array has no slots to change, so one
         * instance serves every caller.
         */
        public static ConversationSettings[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConversationSettings[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String sessionName;
        public int natTraversalMode;
        public int natTraversalServerSource;
        public int prackMode;
        /**
         * Port bounds are plain int32 values. Nothing checks that min ≤ max or that they fit a
         * port range, and 0 on either bound means not sent.
         */
        public int minRtpPortAudio;
        public int maxRtpPortAudio;
        public int minRtpPortVideo;
        public int maxRtpPortVideo;
        public boolean includePAssertedIdentity;
        public boolean includePPreferredIdentity;
        public String natTraversalServer;
        public String turnUsername;
        public String turnPassword;

        public ConversationSettings() {
            clear();
        }

        public ConversationSettings clear() {
            sessionName = "";
            natTraversalMode = 0;
            natTraversalServerSource = 0;
            prackMode = 0;
            minRtpPortAudio = 0;
            maxRtpPortAudio = 0;
            minRtpPortVideo = 0;
            maxRtpPortVideo = 0;
            includePAssertedIdentity = false;
            includePPreferredIdentity = false;
            natTraversalServer = "";
            turnUsername = "";
            turnPassword = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Fields are written in number order 1 to 13. A block with only sessionName "main"
            // serializes to 1 tag + 1 length + 4 = 6 bytes.
            if (!sessionName.equals("")) {
                output.writeString(1, sessionName);
            }
            if (natTraversalMode != 0) {
                output.writeInt32(2, natTraversalMode);
            }
            if (natTraversalServerSource != 0) {
                output.writeInt32(3, natTraversalServerSource);
            }
            if (prackMode != 0) {
                output.writeInt32(4, prackMode);
            }
            if (minRtpPortAudio != 0) {
                output.writeInt32(5, minRtpPortAudio);
            }
            if (maxRtpPortAudio != 0) {
                output.writeInt32(6, maxRtpPortAudio);
            }
            if (minRtpPortVideo != 0) {
                output.writeInt32(7, minRtpPortVideo);
            }
            if (maxRtpPortVideo != 0) {
                output.writeInt32(8, maxRtpPortVideo);
            }
            // The two identity flags are written only when true, each costing 2 bytes.
            if (includePAssertedIdentity) {
                output.writeBool(9, includePAssertedIdentity);
            }
            if (includePPreferredIdentity) {
                output.writeBool(10, includePPreferredIdentity);
            }
            if (!natTraversalServer.equals("")) {
                output.writeString(11, natTraversalServer);
            }
            if (!turnUsername.equals("")) {
                output.writeString(12, turnUsername);
            }
            if (!turnPassword.equals("")) {
                output.writeString(13, turnPassword);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must list exactly the fields writeTo writes, with the same tests. Three set strings
            // and two set ports, for example, must all be counted here or the enclosing length
            // prefix comes out short.
            if (!sessionName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, sessionName);
            }
            if (natTraversalMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, natTraversalMode);
            }
            if (natTraversalServerSource != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, natTraversalServerSource);
            }
            if (prackMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, prackMode);
            }
            if (minRtpPortAudio != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, minRtpPortAudio);
            }
            if (maxRtpPortAudio != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, maxRtpPortAudio);
            }
            if (minRtpPortVideo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, minRtpPortVideo);
            }
            if (maxRtpPortVideo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, maxRtpPortVideo);
            }
            if (includePAssertedIdentity) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, includePAssertedIdentity);
            }
            if (includePPreferredIdentity) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, includePPreferredIdentity);
            }
            if (!natTraversalServer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, natTraversalServer);
            }
            if (!turnUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, turnUsername);
            }
            if (!turnPassword.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, turnPassword);
            }
            return size;
        }

        @Override
        public ConversationSettings mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is sessionName (field 1, string). Tags 16 to 80 step by 8 because
                    // fields 2 to 10 are varints (field << 3 | 0). Strings resume at 90, 98 and
                    // 106 for fields 11 to 13 with wire type 2.
                    case 10: {
                        sessionName = input.readString();
                        break;
                    }
                    case 16: {
                        natTraversalMode = input.readInt32();
                        break;
                    }
                    case 24: {
                        natTraversalServerSource = input.readInt32();
                        break;
                    }
                    case 32: {
                        prackMode = input.readInt32();
                        break;
                    }
                    case 40: {
                        minRtpPortAudio = input.readInt32();
                        break;
                    }
                    case 48: {
                        maxRtpPortAudio = input.readInt32();
                        break;
                    }
                    case 56: {
                        minRtpPortVideo = input.readInt32();
                        break;
                    }
                    case 64: {
                        maxRtpPortVideo = input.readInt32();
                        break;
                    }
                    // The field 9 and 10 booleans arrive as varints (tags 72 and 80); any non-zero
                    // value sets them true.
                    case 72: {
                        includePAssertedIdentity = input.readBool();
                        break;
                    }
                    case 80: {
                        includePPreferredIdentity = input.readBool();
                        break;
                    }
                    case 90: {
                        natTraversalServer = input.readString();
                        break;
                    }
                    case 98: {
                        turnUsername = input.readString();
                        break;
                    }
                    case 106: {
                        turnPassword = input.readString();
                        break;
                    }
                }
            }
        }

        public static ConversationSettings parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationSettings(), data);
        }

        public static ConversationSettings parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConversationSettings().mergeFrom(input);
        }
    }

    /**
     * Codec description with a payload name, plname (field 1), and an int32 plfreq (field 2). It
     * is nested as encoder and decoder in AudioStatistics and inside MediaInfo.
     */
    public static final class AudioCodec extends MessageNano {
        public String plname;
        public int plfreq;

        public AudioCodec() {
            clear();
        }

        public AudioCodec clear() {
            plname = "";
            plfreq = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!plname.equals("")) {
                output.writeString(1, plname);
            }
            // A plfreq of 8000 needs a 2-byte varint, so with an empty name the body is 3 bytes;
            // 48000 needs 3 bytes, giving 4.
            if (plfreq != 0) {
                output.writeInt32(2, plfreq);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!plname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, plname);
            }
            if (plfreq != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, plfreq);
            }
            return size;
        }

        @Override
        public AudioCodec mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        plname = input.readString();
                        break;
                    }
                    case 16: {
                        plfreq = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static AudioCodec parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AudioCodec(), data);
        }

        public static AudioCodec parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new AudioCodec().mergeFrom(input);
        }
    }

    /**
     * Video codec description: plname, width, height, maxFramerate and the hadwareAccelerated flag
     * at fields 1 to 5.
     */
    public static final class VideoCodec extends MessageNano {
        public String plname;
        public int width;
        public int height;
        public int maxFramerate;
        public boolean hadwareAccelerated;

        public VideoCodec() {
            clear();
        }

        public VideoCodec clear() {
            plname = "";
            width = 0;
            height = 0;
            maxFramerate = 0;
            hadwareAccelerated = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!plname.equals("")) {
                output.writeString(1, plname);
            }
            if (width != 0) {
                output.writeInt32(2, width);
            }
            if (height != 0) {
                output.writeInt32(3, height);
            }
            if (maxFramerate != 0) {
                output.writeInt32(4, maxFramerate);
            }
            if (hadwareAccelerated) {
                output.writeBool(5, hadwareAccelerated);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!plname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, plname);
            }
            // Width 1280 and height 720 each take a 2-byte varint, so together they add 6 bytes
            // with their tags.
            if (width != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, width);
            }
            if (height != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, height);
            }
            if (maxFramerate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, maxFramerate);
            }
            if (hadwareAccelerated) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, hadwareAccelerated);
            }
            return size;
        }

        @Override
        public VideoCodec mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        plname = input.readString();
                        break;
                    }
                    case 16: {
                        width = input.readInt32();
                        break;
                    }
                    case 24: {
                        height = input.readInt32();
                        break;
                    }
                    case 32: {
                        maxFramerate = input.readInt32();
                        break;
                    }
                    // Tag 40 is field 5 as a varint; any non-zero value sets the flag true.
                    case 40: {
                        hadwareAccelerated = input.readBool();
                        break;
                    }
                }
            }
        }

        public static VideoCodec parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoCodec(), data);
        }

        public static VideoCodec parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new VideoCodec().mergeFrom(input);
        }
    }

    /**
     * Encryption choice for one media stream: an int32 mediaEncryptionMode (field 1) and a
     * secureMediaRequired flag (field 2). It is nested in MediaInfo at field 3.
     */
    public static final class MediaEncryptionOptions extends MessageNano {
        public int mediaEncryptionMode;
        public boolean secureMediaRequired;

        public MediaEncryptionOptions() {
            clear();
        }

        public MediaEncryptionOptions clear() {
            mediaEncryptionMode = 0;
            secureMediaRequired = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Mode 0 is never written, so it is what a reader assumes when field 1 is absent; with
            // the flag also false the body is empty.
            if (mediaEncryptionMode != 0) {
                output.writeInt32(1, mediaEncryptionMode);
            }
            if (secureMediaRequired) {
                output.writeBool(2, secureMediaRequired);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mediaEncryptionMode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, mediaEncryptionMode);
            }
            if (secureMediaRequired) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, secureMediaRequired);
            }
            return size;
        }

        @Override
        public MediaEncryptionOptions mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        mediaEncryptionMode = input.readInt32();
                        break;
                    }
                    case 16: {
                        secureMediaRequired = input.readBool();
                        break;
                    }
                }
            }
        }

        public static MediaEncryptionOptions parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaEncryptionOptions(), data);
        }

        public static MediaEncryptionOptions parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new MediaEncryptionOptions().mergeFrom(input);
        }
    }

    /**
     * Describes one media stream: type, direction, optional encryption options and optional audio
     * or video codec. It appears singly in ConfigureMedia and as repeated lists in the
     * new-conversation and media-change events, which is why it has an emptyArray().
     */
    public static final class MediaInfo extends MessageNano {
        private static volatile MediaInfo[] _emptyArray;

        public static MediaInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int mediaType;
        public int mediaDirection;
        /**
         * The three nested messages are independent. Nothing stops audioCodec and videoCodec both
         * being set, and each null one is simply omitted.
         */
        public MediaEncryptionOptions mediaEncryptionOptions;
        public AudioCodec audioCodec;
        public VideoCodec videoCodec;

        public MediaInfo() {
            clear();
        }

        public MediaInfo clear() {
            mediaType = 0;
            mediaDirection = 0;
            mediaEncryptionOptions = null;
            audioCodec = null;
            videoCodec = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // mediaType and mediaDirection lead in field order. A stream with both at 0 and no
            // nested parts writes nothing, and the parent still records its presence with a tag
            // and zero length.
            if (mediaType != 0) {
                output.writeInt32(1, mediaType);
            }
            if (mediaDirection != 0) {
                output.writeInt32(2, mediaDirection);
            }
            if (mediaEncryptionOptions != null) {
                output.writeMessage(3, mediaEncryptionOptions);
            }
            if (audioCodec != null) {
                output.writeMessage(4, audioCodec);
            }
            if (videoCodec != null) {
                output.writeMessage(5, videoCodec);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (mediaType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, mediaType);
            }
            if (mediaDirection != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, mediaDirection);
            }
            // The nested sizes include each codec's own fields. An AudioCodec with plname "PCMU"
            // and plfreq 8000 has a 9-byte body, so field 4 adds 11 bytes.
            if (mediaEncryptionOptions != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, mediaEncryptionOptions);
            }
            if (audioCodec != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, audioCodec);
            }
            if (videoCodec != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, videoCodec);
            }
            return size;
        }

        @Override
        public MediaInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        mediaType = input.readInt32();
                        break;
                    }
                    case 16: {
                        mediaDirection = input.readInt32();
                        break;
                    }
                    // Tags 26, 34 and 42 are fields 3, 4 and 5 as messages; each nested part is
                    // created on first sight and merged on repeats.
                    case 26: {
                        if (mediaEncryptionOptions == null) {
                            mediaEncryptionOptions = new MediaEncryptionOptions();
                        }
                        input.readMessage(mediaEncryptionOptions);
                        break;
                    }
                    case 34: {
                        if (audioCodec == null) {
                            audioCodec = new AudioCodec();
                        }
                        input.readMessage(audioCodec);
                        break;
                    }
                    case 42: {
                        if (videoCodec == null) {
                            videoCodec = new VideoCodec();
                        }
                        input.readMessage(videoCodec);
                        break;
                    }
                }
            }
        }

        public static MediaInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaInfo(), data);
        }

        public static MediaInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new MediaInfo().mergeFrom(input);
        }
    }

    /**
     * Holds one int32 conversationState at field 1. Both result types carry it, singly in GetState
     * and as a list in GetStateAll.
     */
    public static final class SipConversationState extends MessageNano {
        private static volatile SipConversationState[] _emptyArray;

        public static SipConversationState[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SipConversationState[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int conversationState;

        public SipConversationState() {
            clear();
        }

        public SipConversationState clear() {
            conversationState = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // A state numbered 0 is never written, so it is what a reader assumes for an empty
            // state message.
            if (conversationState != 0) {
                output.writeInt32(1, conversationState);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (conversationState != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, conversationState);
            }
            return size;
        }

        @Override
        public SipConversationState mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        conversationState = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static SipConversationState parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipConversationState(), data);
        }

        public static SipConversationState parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipConversationState().mergeFrom(input);
        }
    }

    /**
     * Statistics snapshot with four repeated channel lists and callQuality: local audio (1), local
     * video (2), remote audio (3), remote video (4), and an int32 callQuality (5). It is carried
     * inside ConversationStatisticsUpdatedEvent.
     */
    public static final class ConversationStatistics extends MessageNano {
        public ConversationStatistics.AudioStatistics[] audioChannels;
        public ConversationStatistics.VideoStatistics[] videoChannels;
        public ConversationStatistics.RemoteAudioStatistics[] remoteAudioChannels;
        public ConversationStatistics.RemoteVideoStatistics[] remoteVideoChannels;
        public int callQuality;

        public ConversationStatistics() {
            clear();
        }

        public ConversationStatistics clear() {
            // Each list starts as its class's shared empty array, so code reading the lengths
            // needs no null check after clear() or parsing.
            audioChannels = ConversationStatistics.AudioStatistics.emptyArray();
            videoChannels = ConversationStatistics.VideoStatistics.emptyArray();
            remoteAudioChannels = ConversationStatistics.RemoteAudioStatistics.emptyArray();
            remoteVideoChannels = ConversationStatistics.RemoteVideoStatistics.emptyArray();
            callQuality = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Lists are written in field order, and each list keeps its array order, which is also
            // the order the reader rebuilds it in.
            if (audioChannels != null && audioChannels.length > 0) {
                for (int i = 0; i < audioChannels.length; i++) {
                    ConversationStatistics.AudioStatistics element = audioChannels[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (videoChannels != null && videoChannels.length > 0) {
                for (int i = 0; i < videoChannels.length; i++) {
                    ConversationStatistics.VideoStatistics element = videoChannels[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (remoteAudioChannels != null && remoteAudioChannels.length > 0) {
                for (int i = 0; i < remoteAudioChannels.length; i++) {
                    ConversationStatistics.RemoteAudioStatistics element = remoteAudioChannels[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (remoteVideoChannels != null && remoteVideoChannels.length > 0) {
                for (int i = 0; i < remoteVideoChannels.length; i++) {
                    ConversationStatistics.RemoteVideoStatistics element = remoteVideoChannels[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (callQuality != 0) {
                output.writeInt32(5, callQuality);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Sums every non-null channel's framed size. Each channel's size in turn includes its
            // nested codecs and counters, so this one call measures and caches the whole tree
            // below it.
            if (audioChannels != null && audioChannels.length > 0) {
                for (int i = 0; i < audioChannels.length; i++) {
                    ConversationStatistics.AudioStatistics element = audioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (videoChannels != null && videoChannels.length > 0) {
                for (int i = 0; i < videoChannels.length; i++) {
                    ConversationStatistics.VideoStatistics element = videoChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (remoteAudioChannels != null && remoteAudioChannels.length > 0) {
                for (int i = 0; i < remoteAudioChannels.length; i++) {
                    ConversationStatistics.RemoteAudioStatistics element = remoteAudioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (remoteVideoChannels != null && remoteVideoChannels.length > 0) {
                for (int i = 0; i < remoteVideoChannels.length; i++) {
                    ConversationStatistics.RemoteVideoStatistics element = remoteVideoChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (callQuality != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, callQuality);
            }
            return size;
        }

        @Override
        public ConversationStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Each case grows only its own list. If fields interleave on the wire
                        // (audio, video, audio), the look-ahead counts one audio element at a
                        // time, and the second batch is appended after the first by the copy
                        // below.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = audioChannels == null ? 0 : audioChannels.length;
                        ConversationStatistics.AudioStatistics[] newArray = new ConversationStatistics.AudioStatistics[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(audioChannels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConversationStatistics.AudioStatistics();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConversationStatistics.AudioStatistics();
                        input.readMessage(newArray[i]);
                        audioChannels = newArray;
                        break;
                    }
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = videoChannels == null ? 0 : videoChannels.length;
                        ConversationStatistics.VideoStatistics[] newArray = new ConversationStatistics.VideoStatistics[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(videoChannels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConversationStatistics.VideoStatistics();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConversationStatistics.VideoStatistics();
                        input.readMessage(newArray[i]);
                        videoChannels = newArray;
                        break;
                    }
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = remoteAudioChannels == null ? 0 : remoteAudioChannels.length;
                        ConversationStatistics.RemoteAudioStatistics[] newArray = new ConversationStatistics.RemoteAudioStatistics[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(remoteAudioChannels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConversationStatistics.RemoteAudioStatistics();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConversationStatistics.RemoteAudioStatistics();
                        input.readMessage(newArray[i]);
                        remoteAudioChannels = newArray;
                        break;
                    }
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = remoteVideoChannels == null ? 0 : remoteVideoChannels.length;
                        ConversationStatistics.RemoteVideoStatistics[] newArray = new ConversationStatistics.RemoteVideoStatistics[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(remoteVideoChannels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConversationStatistics.RemoteVideoStatistics();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConversationStatistics.RemoteVideoStatistics();
                        input.readMessage(newArray[i]);
                        remoteVideoChannels = newArray;
                        break;
                    }
                    // callQuality is a single int32; a repeat replaces the earlier value instead
                    // of adding to it.
                    case 40: {
                        callQuality = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static ConversationStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationStatistics(), data);
        }

        public static ConversationStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConversationStatistics().mergeFrom(input);
        }

        /**
         * Five int32 counters, fractionLost, cumulativeLost, extendedMax, jitterSamples and rttMs,
         * at fields 1 to 5. It is nested in all four channel statistics classes.
         */
        public static final class StreamStatistics extends MessageNano {
            public int fractionLost;
            public int cumulativeLost;
            public int extendedMax;
            public int jitterSamples;
            public int rttMs;

            public StreamStatistics() {
                clear();
            }

            public StreamStatistics clear() {
                fractionLost = 0;
                cumulativeLost = 0;
                extendedMax = 0;
                jitterSamples = 0;
                rttMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Every counter is optional on the wire, so a stream with all five at 0 serializes
                // to an empty body.
                if (fractionLost != 0) {
                    output.writeInt32(1, fractionLost);
                }
                if (cumulativeLost != 0) {
                    output.writeInt32(2, cumulativeLost);
                }
                if (extendedMax != 0) {
                    output.writeInt32(3, extendedMax);
                }
                if (jitterSamples != 0) {
                    output.writeInt32(4, jitterSamples);
                }
                if (rttMs != 0) {
                    output.writeInt32(5, rttMs);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (fractionLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, fractionLost);
                }
                if (cumulativeLost != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, cumulativeLost);
                }
                if (extendedMax != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, extendedMax);
                }
                if (jitterSamples != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, jitterSamples);
                }
                if (rttMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, rttMs);
                }
                return size;
            }

            @Override
            public StreamStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            fractionLost = input.readInt32();
                            break;
                        }
                        case 16: {
                            cumulativeLost = input.readInt32();
                            break;
                        }
                        case 24: {
                            extendedMax = input.readInt32();
                            break;
                        }
                        case 32: {
                            jitterSamples = input.readInt32();
                            break;
                        }
                        case 40: {
                            rttMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static StreamStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StreamStatistics(), data);
            }

            public static StreamStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StreamStatistics().mergeFrom(input);
            }
        }

        /**
         * Byte and packet counters for both directions. The byte counts are int64 and the packet
         * counts int32.
         */
        public static final class StreamDataCounters extends MessageNano {
            public long bytesSent;
            public int packetsSent;
            public long bytesReceived;
            public int packetsReceived;

            public StreamDataCounters() {
                clear();
            }

            public StreamDataCounters clear() {
                bytesSent = 0L;
                packetsSent = 0;
                bytesReceived = 0L;
                packetsReceived = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // bytesSent uses writeInt64, so values above 2,147,483,647 survive; 5,000,000,000
                // encodes as a 5-byte varint.
                if (bytesSent != 0L) {
                    output.writeInt64(1, bytesSent);
                }
                // packetsSent is int32, limited to 2,147,483,647, and any negative value costs ten
                // varint bytes.
                if (packetsSent != 0) {
                    output.writeInt32(2, packetsSent);
                }
                if (bytesReceived != 0L) {
                    output.writeInt64(3, bytesReceived);
                }
                if (packetsReceived != 0) {
                    output.writeInt32(4, packetsReceived);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (bytesSent != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(1, bytesSent);
                }
                if (packetsSent != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, packetsSent);
                }
                if (bytesReceived != 0L) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, bytesReceived);
                }
                if (packetsReceived != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, packetsReceived);
                }
                return size;
            }

            @Override
            public StreamDataCounters mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            // readInt64 reads up to ten varint bytes into a long, matching
                            // writeInt64 above; reading this field with readInt32 would drop the
                            // high bits.
                            bytesSent = input.readInt64();
                            break;
                        }
                        case 16: {
                            packetsSent = input.readInt32();
                            break;
                        }
                        case 24: {
                            bytesReceived = input.readInt64();
                            break;
                        }
                        case 32: {
                            packetsReceived = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static StreamDataCounters parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StreamDataCounters(), data);
            }

            public static StreamDataCounters parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new StreamDataCounters().mergeFrom(input);
            }
        }

        /**
         * Remote address as an ipAddress string and an int32 port, nested in both remote
         * statistics classes.
         */
        public static final class Endpoint extends MessageNano {
            public String ipAddress;
            public int port;

            public Endpoint() {
                clear();
            }

            public Endpoint clear() {
                ipAddress = "";
                port = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!ipAddress.equals("")) {
                    output.writeString(1, ipAddress);
                }
                // A port of 40000 needs a 3-byte varint, so it adds 4 bytes; port 0 is omitted.
                if (port != 0) {
                    output.writeInt32(2, port);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!ipAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, ipAddress);
                }
                if (port != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, port);
                }
                return size;
            }

            @Override
            public Endpoint mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            ipAddress = input.readString();
                            break;
                        }
                        case 16: {
                            port = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Endpoint parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Endpoint(), data);
            }

            public static Endpoint parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Endpoint().mergeFrom(input);
            }
        }

        /**
         * Three int32 scores, mosLq, mosCq and rfactor, at fields 1 to 3. The values are passed
         * through with no scaling here.
         */
        public static final class XRVoipMetrics extends MessageNano {
            public int mosLq;
            public int mosCq;
            public int rfactor;

            public XRVoipMetrics() {
                clear();
            }

            public XRVoipMetrics clear() {
                mosLq = 0;
                mosCq = 0;
                rfactor = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (mosLq != 0) {
                    output.writeInt32(1, mosLq);
                }
                if (mosCq != 0) {
                    output.writeInt32(2, mosCq);
                }
                if (rfactor != 0) {
                    output.writeInt32(3, rfactor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (mosLq != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, mosLq);
                }
                if (mosCq != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, mosCq);
                }
                if (rfactor != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, rfactor);
                }
                return size;
            }

            @Override
            public XRVoipMetrics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            mosLq = input.readInt32();
                            break;
                        }
                        case 16: {
                            mosCq = input.readInt32();
                            break;
                        }
                        case 24: {
                            rfactor = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static XRVoipMetrics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XRVoipMetrics(), data);
            }

            public static XRVoipMetrics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XRVoipMetrics().mergeFrom(input);
            }
        }

        /**
         * One int32, meanJitter, at field 1, nested in RemoteAudioStatistics at field 4.
         */
        public static final class XRStatisticsSummary extends MessageNano {
            public int meanJitter;

            public XRStatisticsSummary() {
                clear();
            }

            public XRStatisticsSummary clear() {
                meanJitter = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (meanJitter != 0) {
                    output.writeInt32(1, meanJitter);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (meanJitter != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, meanJitter);
                }
                return size;
            }

            @Override
            public XRStatisticsSummary mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            meanJitter = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static XRStatisticsSummary parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new XRStatisticsSummary(), data);
            }

            public static XRStatisticsSummary parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new XRStatisticsSummary().mergeFrom(input);
            }
        }

        /**
         * One local audio channel. Encoder and decoder AudioCodec, StreamStatistics,
         * StreamDataCounters and XRVoipMetrics are nested messages at fields 1 to 5.
         * discardedPackets, averageJitterMs and maxJitterMs follow as int32 at fields 6 to 8.
         */
        public static final class AudioStatistics extends MessageNano {
            /**
             * Backs AudioStatistics.emptyArray(), the default for
             * ConversationStatistics.audioChannels.
             */
            private static volatile AudioStatistics[] _emptyArray;

            public static AudioStatistics[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AudioCodec encoder;
            public AudioCodec decoder;
            public ConversationStatistics.StreamStatistics streamStatistics;
            public ConversationStatistics.StreamDataCounters streamDataCounters;
            public ConversationStatistics.XRVoipMetrics xrVoipMetrics;
            public int discardedPackets;
            public int averageJitterMs;
            public int maxJitterMs;

            public AudioStatistics() {
                clear();
            }

            public AudioStatistics clear() {
                encoder = null;
                decoder = null;
                streamStatistics = null;
                streamDataCounters = null;
                xrVoipMetrics = null;
                discardedPackets = 0;
                averageJitterMs = 0;
                maxJitterMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Nested parts are written only when set, so a channel holding just
                // streamStatistics produces one length-delimited field and nothing else.
                if (encoder != null) {
                    output.writeMessage(1, encoder);
                }
                if (decoder != null) {
                    output.writeMessage(2, decoder);
                }
                if (streamStatistics != null) {
                    output.writeMessage(3, streamStatistics);
                }
                if (streamDataCounters != null) {
                    output.writeMessage(4, streamDataCounters);
                }
                if (xrVoipMetrics != null) {
                    output.writeMessage(5, xrVoipMetrics);
                }
                if (discardedPackets != 0) {
                    output.writeInt32(6, discardedPackets);
                }
                if (averageJitterMs != 0) {
                    output.writeInt32(7, averageJitterMs);
                }
                if (maxJitterMs != 0) {
                    output.writeInt32(8, maxJitterMs);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (encoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, encoder);
                }
                if (decoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, decoder);
                }
                if (streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, streamStatistics);
                }
                if (streamDataCounters != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, streamDataCounters);
                }
                if (xrVoipMetrics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, xrVoipMetrics);
                }
                if (discardedPackets != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, discardedPackets);
                }
                if (averageJitterMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, averageJitterMs);
                }
                if (maxJitterMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, maxJitterMs);
                }
                return size;
            }

            @Override
            public AudioStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // encoder and decoder share the AudioCodec type but use separate tags, 10
                        // and 18, which is how the reader tells them apart.
                        case 10: {
                            if (encoder == null) {
                                encoder = new AudioCodec();
                            }
                            input.readMessage(encoder);
                            break;
                        }
                        case 18: {
                            if (decoder == null) {
                                decoder = new AudioCodec();
                            }
                            input.readMessage(decoder);
                            break;
                        }
                        case 26: {
                            if (streamStatistics == null) {
                                streamStatistics = new ConversationStatistics.StreamStatistics();
                            }
                            input.readMessage(streamStatistics);
                            break;
                        }
                        case 34: {
                            if (streamDataCounters == null) {
                                streamDataCounters = new ConversationStatistics.StreamDataCounters();
                            }
                            input.readMessage(streamDataCounters);
                            break;
                        }
                        case 42: {
                            if (xrVoipMetrics == null) {
                                xrVoipMetrics = new ConversationStatistics.XRVoipMetrics();
                            }
                            input.readMessage(xrVoipMetrics);
                            break;
                        }
                        // Tag 48 is field 6 as a varint; the three trailing int32 fields use tags
                        // 48, 56 and 64.
                        case 48: {
                            discardedPackets = input.readInt32();
                            break;
                        }
                        case 56: {
                            averageJitterMs = input.readInt32();
                            break;
                        }
                        case 64: {
                            maxJitterMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static AudioStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioStatistics(), data);
            }

            public static AudioStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AudioStatistics().mergeFrom(input);
            }
        }

        /**
         * Remote-side audio view: Endpoint, StreamStatistics, XRVoipMetrics and
         * XRStatisticsSummary at fields 1 to 4, all optional messages.
         */
        public static final class RemoteAudioStatistics extends MessageNano {
            private static volatile RemoteAudioStatistics[] _emptyArray;

            public static RemoteAudioStatistics[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoteAudioStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationStatistics.Endpoint endpoint;
            public ConversationStatistics.StreamStatistics streamStatistics;
            public ConversationStatistics.XRVoipMetrics xrVoipMetrics;
            public ConversationStatistics.XRStatisticsSummary xrStatisticsSummary;

            public RemoteAudioStatistics() {
                clear();
            }

            public RemoteAudioStatistics clear() {
                endpoint = null;
                streamStatistics = null;
                xrVoipMetrics = null;
                xrStatisticsSummary = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // An Endpoint with only a port set still writes tag 10 with its short body; a null
                // endpoint writes nothing.
                if (endpoint != null) {
                    output.writeMessage(1, endpoint);
                }
                if (streamStatistics != null) {
                    output.writeMessage(2, streamStatistics);
                }
                if (xrVoipMetrics != null) {
                    output.writeMessage(3, xrVoipMetrics);
                }
                if (xrStatisticsSummary != null) {
                    output.writeMessage(4, xrStatisticsSummary);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, endpoint);
                }
                if (streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, streamStatistics);
                }
                if (xrVoipMetrics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, xrVoipMetrics);
                }
                if (xrStatisticsSummary != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, xrStatisticsSummary);
                }
                return size;
            }

            @Override
            public RemoteAudioStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (endpoint == null) {
                                endpoint = new ConversationStatistics.Endpoint();
                            }
                            input.readMessage(endpoint);
                            break;
                        }
                        case 18: {
                            if (streamStatistics == null) {
                                streamStatistics = new ConversationStatistics.StreamStatistics();
                            }
                            input.readMessage(streamStatistics);
                            break;
                        }
                        case 26: {
                            if (xrVoipMetrics == null) {
                                xrVoipMetrics = new ConversationStatistics.XRVoipMetrics();
                            }
                            input.readMessage(xrVoipMetrics);
                            break;
                        }
                        case 34: {
                            if (xrStatisticsSummary == null) {
                                xrStatisticsSummary = new ConversationStatistics.XRStatisticsSummary();
                            }
                            input.readMessage(xrStatisticsSummary);
                            break;
                        }
                    }
                }
            }

            public static RemoteAudioStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoteAudioStatistics(), data);
            }

            public static RemoteAudioStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RemoteAudioStatistics().mergeFrom(input);
            }
        }

        /**
         * Local video channel: VideoCodec encoder and decoder plus StreamStatistics and
         * StreamDataCounters at fields 1 to 4. Unlike AudioStatistics it has no voice metrics or
         * jitter fields.
         */
        public static final class VideoStatistics extends MessageNano {
            private static volatile VideoStatistics[] _emptyArray;

            public static VideoStatistics[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new VideoStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public VideoCodec encoder;
            public VideoCodec decoder;
            public ConversationStatistics.StreamStatistics streamStatistics;
            public ConversationStatistics.StreamDataCounters streamDataCounters;

            public VideoStatistics() {
                clear();
            }

            public VideoStatistics clear() {
                encoder = null;
                decoder = null;
                streamStatistics = null;
                streamDataCounters = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (encoder != null) {
                    output.writeMessage(1, encoder);
                }
                if (decoder != null) {
                    output.writeMessage(2, decoder);
                }
                if (streamStatistics != null) {
                    output.writeMessage(3, streamStatistics);
                }
                if (streamDataCounters != null) {
                    output.writeMessage(4, streamDataCounters);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (encoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, encoder);
                }
                if (decoder != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, decoder);
                }
                if (streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, streamStatistics);
                }
                if (streamDataCounters != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, streamDataCounters);
                }
                return size;
            }

            @Override
            public VideoStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (encoder == null) {
                                encoder = new VideoCodec();
                            }
                            input.readMessage(encoder);
                            break;
                        }
                        case 18: {
                            if (decoder == null) {
                                decoder = new VideoCodec();
                            }
                            input.readMessage(decoder);
                            break;
                        }
                        case 26: {
                            if (streamStatistics == null) {
                                streamStatistics = new ConversationStatistics.StreamStatistics();
                            }
                            input.readMessage(streamStatistics);
                            break;
                        }
                        case 34: {
                            if (streamDataCounters == null) {
                                streamDataCounters = new ConversationStatistics.StreamDataCounters();
                            }
                            input.readMessage(streamDataCounters);
                            break;
                        }
                    }
                }
            }

            public static VideoStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new VideoStatistics(), data);
            }

            public static VideoStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new VideoStatistics().mergeFrom(input);
            }
        }

        /**
         * Remote-side video view holding only Endpoint (1) and StreamStatistics (2).
         */
        public static final class RemoteVideoStatistics extends MessageNano {
            private static volatile RemoteVideoStatistics[] _emptyArray;

            public static RemoteVideoStatistics[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoteVideoStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ConversationStatistics.Endpoint endpoint;
            public ConversationStatistics.StreamStatistics streamStatistics;

            public RemoteVideoStatistics() {
                clear();
            }

            public RemoteVideoStatistics clear() {
                endpoint = null;
                streamStatistics = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (endpoint != null) {
                    output.writeMessage(1, endpoint);
                }
                if (streamStatistics != null) {
                    output.writeMessage(2, streamStatistics);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, endpoint);
                }
                if (streamStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, streamStatistics);
                }
                return size;
            }

            @Override
            public RemoteVideoStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (endpoint == null) {
                                endpoint = new ConversationStatistics.Endpoint();
                            }
                            input.readMessage(endpoint);
                            break;
                        }
                        case 18: {
                            if (streamStatistics == null) {
                                streamStatistics = new ConversationStatistics.StreamStatistics();
                            }
                            input.readMessage(streamStatistics);
                            break;
                        }
                    }
                }
            }

            public static RemoteVideoStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoteVideoStatistics(), data);
            }

            public static RemoteVideoStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RemoteVideoStatistics().mergeFrom(input);
            }
        }
    }

    /**
     * Per-channel jitter-buffer figures repeated at field 1; carried beside ConversationStatistics
     * in the statistics-updated event.
     */
    public static final class JitterBufferStatistics extends MessageNano {
        public JitterBufferStatistics.AudioJitterBufferStatistics[] audioChannels;

        public JitterBufferStatistics() {
            clear();
        }

        public JitterBufferStatistics clear() {
            audioChannels = JitterBufferStatistics.AudioJitterBufferStatistics.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            // Each non-null entry becomes its own tag-10 field; null entries are skipped, so the
            // reader's array can be shorter.
            if (audioChannels != null && audioChannels.length > 0) {
                for (int i = 0; i < audioChannels.length; i++) {
                    JitterBufferStatistics.AudioJitterBufferStatistics element = audioChannels[i];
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
            if (audioChannels != null && audioChannels.length > 0) {
                for (int i = 0; i < audioChannels.length; i++) {
                    JitterBufferStatistics.AudioJitterBufferStatistics element = audioChannels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public JitterBufferStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Same count-then-fill reading as the other repeated fields: arrayLength
                        // counts the run of tag-10 entries starting with the one just read.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = audioChannels == null ? 0 : audioChannels.length;
                        JitterBufferStatistics.AudioJitterBufferStatistics[] newArray = new JitterBufferStatistics.AudioJitterBufferStatistics[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(audioChannels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new JitterBufferStatistics.AudioJitterBufferStatistics();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new JitterBufferStatistics.AudioJitterBufferStatistics();
                        input.readMessage(newArray[i]);
                        audioChannels = newArray;
                        break;
                    }
                }
            }
        }

        public static JitterBufferStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JitterBufferStatistics(), data);
        }

        public static JitterBufferStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new JitterBufferStatistics().mergeFrom(input);
        }

        /**
         * One int32, currentBufferSizeMs, at field 1. A buffer of 60 fits one varint byte, so its
         * body is 2 bytes.
         */
        public static final class AudioJitterBufferStatistics extends MessageNano {
            private static volatile AudioJitterBufferStatistics[] _emptyArray;

            public static AudioJitterBufferStatistics[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AudioJitterBufferStatistics[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int currentBufferSizeMs;

            public AudioJitterBufferStatistics() {
                clear();
            }

            public AudioJitterBufferStatistics clear() {
                currentBufferSizeMs = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (currentBufferSizeMs != 0) {
                    output.writeInt32(1, currentBufferSizeMs);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (currentBufferSizeMs != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, currentBufferSizeMs);
                }
                return size;
            }

            @Override
            public AudioJitterBufferStatistics mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            currentBufferSizeMs = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static AudioJitterBufferStatistics parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AudioJitterBufferStatistics(), data);
            }

            public static AudioJitterBufferStatistics parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new AudioJitterBufferStatistics().mergeFrom(input);
            }
        }
    }

    /**
     * Event envelope. phoneHandle (1) and conversationHandle (2) identify the source, and fields 3
     * to 18 hold one nested event each. The reader fills every event field present, and a consumer
     * learns the kind of event only from which field is non-null, since no separate type code is
     * carried.
     */
    public static final class ConversationEvents extends MessageNano {
        public int phoneHandle;
        /**
         * The conversation handle sits in the envelope, outside the nested events, so a nested
         * event such as ConversationEndedEvent carries no handle of its own.
         */
        public int conversationHandle;
        public ConversationEvents.NewConversationEvent newConversation;
        public ConversationEvents.ConversationEndedEvent conversationEnded;
        public ConversationEvents.ConversationStateChangeRequestEvent conversationStateChangeRequest;
        public ConversationEvents.ConversationStateChangedEvent conversationStateChanged;
        public ConversationEvents.ConversationMediaChangeRequestEvent conversationMediaChangeRequest;
        public ConversationEvents.ConversationMediaChangedEvent conversationMediaChanged;
        public ConversationEvents.ConversationStatisticsUpdatedEvent conversationStatisticsUpdated;
        public ConversationEvents.ConversationAdornmentEvent conversationAdornment;
        public ConversationEvents.HangupRequestEvent hangupRequest;
        public ConversationEvents.RedirectRequestEvent redirectRequest;
        public ConversationEvents.TargetChangeRequestEvent targetChangeRequest;
        public ConversationEvents.TransferRequestEvent transferRequest;
        public ConversationEvents.TransferProgressEvent transferProgress;
        public ConversationEvents.BroadsoftHoldEvent broadsoftHold;
        public ConversationEvents.BroadsoftTalkEvent broadsoftTalk;
        public ConversationEvents.ConversationAudioDeviceLevelChangeEvent audioDeviceLevelChange;

        public ConversationEvents() {
            clear();
        }

        public ConversationEvents clear() {
            phoneHandle = 0;
            conversationHandle = 0;
            newConversation = null;
            conversationEnded = null;
            conversationStateChangeRequest = null;
            conversationStateChanged = null;
            conversationMediaChangeRequest = null;
            conversationMediaChanged = null;
            conversationStatisticsUpdated = null;
            conversationAdornment = null;
            hangupRequest = null;
            redirectRequest = null;
            targetChangeRequest = null;
            transferRequest = null;
            transferProgress = null;
            broadsoftHold = null;
            broadsoftTalk = null;
            audioDeviceLevelChange = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (conversationHandle != 0) {
                output.writeInt32(2, conversationHandle);
            }
            // Nested events start at field 3 because fields 1 and 2 are the two handles;
            // newConversation is therefore tag 26 on the wire.
            if (newConversation != null) {
                output.writeMessage(3, newConversation);
            }
            if (conversationEnded != null) {
                output.writeMessage(4, conversationEnded);
            }
            if (conversationStateChangeRequest != null) {
                output.writeMessage(5, conversationStateChangeRequest);
            }
            if (conversationStateChanged != null) {
                output.writeMessage(6, conversationStateChanged);
            }
            if (conversationMediaChangeRequest != null) {
                output.writeMessage(7, conversationMediaChangeRequest);
            }
            if (conversationMediaChanged != null) {
                output.writeMessage(8, conversationMediaChanged);
            }
            if (conversationStatisticsUpdated != null) {
                output.writeMessage(9, conversationStatisticsUpdated);
            }
            if (conversationAdornment != null) {
                output.writeMessage(10, conversationAdornment);
            }
            if (hangupRequest != null) {
                output.writeMessage(11, hangupRequest);
            }
            if (redirectRequest != null) {
                output.writeMessage(12, redirectRequest);
            }
            if (targetChangeRequest != null) {
                output.writeMessage(13, targetChangeRequest);
            }
            if (transferRequest != null) {
                output.writeMessage(14, transferRequest);
            }
            if (transferProgress != null) {
                output.writeMessage(15, transferProgress);
            }
            // Fields 16 to 18 again need two-byte tags, 130, 138 and 146 on the reading side.
            if (broadsoftHold != null) {
                output.writeMessage(16, broadsoftHold);
            }
            if (broadsoftTalk != null) {
                output.writeMessage(17, broadsoftTalk);
            }
            if (audioDeviceLevelChange != null) {
                output.writeMessage(18, audioDeviceLevelChange);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (conversationHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, conversationHandle);
            }
            if (newConversation != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, newConversation);
            }
            if (conversationEnded != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, conversationEnded);
            }
            if (conversationStateChangeRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, conversationStateChangeRequest);
            }
            if (conversationStateChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, conversationStateChanged);
            }
            if (conversationMediaChangeRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, conversationMediaChangeRequest);
            }
            if (conversationMediaChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, conversationMediaChanged);
            }
            if (conversationStatisticsUpdated != null) {
                // A statistics event can be the largest field here, since its size covers every
                // channel list of ConversationStatistics plus the jitter-buffer list.
                size += CodedOutputByteBufferNano.computeMessageSize(9, conversationStatisticsUpdated);
            }
            if (conversationAdornment != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, conversationAdornment);
            }
            if (hangupRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, hangupRequest);
            }
            if (redirectRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, redirectRequest);
            }
            if (targetChangeRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, targetChangeRequest);
            }
            if (transferRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, transferRequest);
            }
            if (transferProgress != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, transferProgress);
            }
            if (broadsoftHold != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, broadsoftHold);
            }
            if (broadsoftTalk != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, broadsoftTalk);
            }
            if (audioDeviceLevelChange != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, audioDeviceLevelChange);
            }
            return size;
        }

        @Override
        public ConversationEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        conversationHandle = input.readInt32();
                        break;
                    }
                    // Tag 26 here means newConversation; in ConversationApi the same tag means
                    // setDefaultSettings, so bytes must be parsed with the envelope class that
                    // wrote them.
                    case 26: {
                        if (newConversation == null) {
                            newConversation = new ConversationEvents.NewConversationEvent();
                        }
                        input.readMessage(newConversation);
                        break;
                    }
                    case 34: {
                        if (conversationEnded == null) {
                            conversationEnded = new ConversationEvents.ConversationEndedEvent();
                        }
                        input.readMessage(conversationEnded);
                        break;
                    }
                    case 42: {
                        if (conversationStateChangeRequest == null) {
                            conversationStateChangeRequest = new ConversationEvents.ConversationStateChangeRequestEvent();
                        }
                        input.readMessage(conversationStateChangeRequest);
                        break;
                    }
                    case 50: {
                        if (conversationStateChanged == null) {
                            conversationStateChanged = new ConversationEvents.ConversationStateChangedEvent();
                        }
                        input.readMessage(conversationStateChanged);
                        break;
                    }
                    case 58: {
                        if (conversationMediaChangeRequest == null) {
                            conversationMediaChangeRequest = new ConversationEvents.ConversationMediaChangeRequestEvent();
                        }
                        input.readMessage(conversationMediaChangeRequest);
                        break;
                    }
                    case 66: {
                        if (conversationMediaChanged == null) {
                            conversationMediaChanged = new ConversationEvents.ConversationMediaChangedEvent();
                        }
                        input.readMessage(conversationMediaChanged);
                        break;
                    }
                    case 74: {
                        if (conversationStatisticsUpdated == null) {
                            conversationStatisticsUpdated = new ConversationEvents.ConversationStatisticsUpdatedEvent();
                        }
                        input.readMessage(conversationStatisticsUpdated);
                        break;
                    }
                    case 82: {
                        if (conversationAdornment == null) {
                            conversationAdornment = new ConversationEvents.ConversationAdornmentEvent();
                        }
                        input.readMessage(conversationAdornment);
                        break;
                    }
                    case 90: {
                        if (hangupRequest == null) {
                            hangupRequest = new ConversationEvents.HangupRequestEvent();
                        }
                        input.readMessage(hangupRequest);
                        break;
                    }
                    case 98: {
                        if (redirectRequest == null) {
                            redirectRequest = new ConversationEvents.RedirectRequestEvent();
                        }
                        input.readMessage(redirectRequest);
                        break;
                    }
                    case 106: {
                        if (targetChangeRequest == null) {
                            targetChangeRequest = new ConversationEvents.TargetChangeRequestEvent();
                        }
                        input.readMessage(targetChangeRequest);
                        break;
                    }
                    case 114: {
                        if (transferRequest == null) {
                            transferRequest = new ConversationEvents.TransferRequestEvent();
                        }
                        input.readMessage(transferRequest);
                        break;
                    }
                    case 122: {
                        if (transferProgress == null) {
                            transferProgress = new ConversationEvents.TransferProgressEvent();
                        }
                        input.readMessage(transferProgress);
                        break;
                    }
                    case 130: {
                        if (broadsoftHold == null) {
                            broadsoftHold = new ConversationEvents.BroadsoftHoldEvent();
                        }
                        input.readMessage(broadsoftHold);
                        break;
                    }
                    case 138: {
                        if (broadsoftTalk == null) {
                            broadsoftTalk = new ConversationEvents.BroadsoftTalkEvent();
                        }
                        input.readMessage(broadsoftTalk);
                        break;
                    }
                    case 146: {
                        if (audioDeviceLevelChange == null) {
                            audioDeviceLevelChange = new ConversationEvents.ConversationAudioDeviceLevelChangeEvent();
                        }
                        input.readMessage(audioDeviceLevelChange);
                        break;
                    }
                }
            }
        }

        public static ConversationEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConversationEvents(), data);
        }

        public static ConversationEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConversationEvents().mergeFrom(input);
        }

        /**
         * Details of a new conversation: account handle, type, remote address and display name, a
         * remote MediaInfo list, two codec-mismatch flags, autoAnswer, alert-info header text, a
         * conversation to replace and the SIP message text.
         */
        public static final class NewConversationEvent extends MessageNano {
            public int accountHandle;
            public int conversationType;
            public String remoteAddress;
            public String remoteDisplayName;
            public MediaInfo[] remoteMediaInfo;
            public boolean isCodecsMismatched;
            public boolean isAudioCodecsMismatched;
            public boolean autoAnswer;
            public String alertInfoHeader;
            public int conversationToReplace;
            public String sipMessage;

            public NewConversationEvent() {
                clear();
            }

            public NewConversationEvent clear() {
                accountHandle = 0;
                conversationType = 0;
                remoteAddress = "";
                remoteDisplayName = "";
                remoteMediaInfo = MediaInfo.emptyArray();
                isCodecsMismatched = false;
                isAudioCodecsMismatched = false;
                autoAnswer = false;
                alertInfoHeader = "";
                conversationToReplace = 0;
                sipMessage = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (accountHandle != 0) {
                    output.writeInt32(1, accountHandle);
                }
                if (conversationType != 0) {
                    output.writeInt32(2, conversationType);
                }
                // remoteAddress is field 5, not 3. Field numbers here run 1, 2, 5, 6 and 8 to 14,
                // and the reader's tags (42, 50, 66 …) match them, so fields 3, 4 and 7 are
                // skipped as unknown if they arrive.
                if (!remoteAddress.equals("")) {
                    output.writeString(5, remoteAddress);
                }
                if (!remoteDisplayName.equals("")) {
                    output.writeString(6, remoteDisplayName);
                }
                // Each MediaInfo becomes its own field-8 element; with two streams the output
                // holds two tag-66 entries in array order.
                if (remoteMediaInfo != null && remoteMediaInfo.length > 0) {
                    for (int i = 0; i < remoteMediaInfo.length; i++) {
                        MediaInfo element = remoteMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(8, element);
                        }
                    }
                }
                if (isCodecsMismatched) {
                    output.writeBool(9, isCodecsMismatched);
                }
                if (isAudioCodecsMismatched) {
                    output.writeBool(10, isAudioCodecsMismatched);
                }
                if (autoAnswer) {
                    output.writeBool(11, autoAnswer);
                }
                if (!alertInfoHeader.equals("")) {
                    output.writeString(12, alertInfoHeader);
                }
                // conversationToReplace is a handle; 0 is omitted and reads back as 0, the same as
                // no replacement field.
                if (conversationToReplace != 0) {
                    output.writeInt32(13, conversationToReplace);
                }
                if (!sipMessage.equals("")) {
                    output.writeString(14, sipMessage);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (accountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, accountHandle);
                }
                if (conversationType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conversationType);
                }
                if (!remoteAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, remoteAddress);
                }
                if (!remoteDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, remoteDisplayName);
                }
                if (remoteMediaInfo != null && remoteMediaInfo.length > 0) {
                    for (int i = 0; i < remoteMediaInfo.length; i++) {
                        MediaInfo element = remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                        }
                    }
                }
                if (isCodecsMismatched) {
                    size += CodedOutputByteBufferNano.computeBoolSize(9, isCodecsMismatched);
                }
                if (isAudioCodecsMismatched) {
                    size += CodedOutputByteBufferNano.computeBoolSize(10, isAudioCodecsMismatched);
                }
                if (autoAnswer) {
                    size += CodedOutputByteBufferNano.computeBoolSize(11, autoAnswer);
                }
                if (!alertInfoHeader.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(12, alertInfoHeader);
                }
                if (conversationToReplace != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(13, conversationToReplace);
                }
                if (!sipMessage.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(14, sipMessage);
                }
                return size;
            }

            @Override
            public NewConversationEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationType = input.readInt32();
                            break;
                        }
                        case 42: {
                            remoteAddress = input.readString();
                            break;
                        }
                        case 50: {
                            remoteDisplayName = input.readString();
                            break;
                        }
                        // Tag 66 is field 8 with wire type 2 (8 << 3 | 2). The look-ahead counts
                        // consecutive tag-66 entries to size the array in one step.
                        case 66: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                            int i = remoteMediaInfo == null ? 0 : remoteMediaInfo.length;
                            MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(remoteMediaInfo, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new MediaInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            remoteMediaInfo = newArray;
                            break;
                        }
                        case 72: {
                            isCodecsMismatched = input.readBool();
                            break;
                        }
                        case 80: {
                            isAudioCodecsMismatched = input.readBool();
                            break;
                        }
                        case 88: {
                            autoAnswer = input.readBool();
                            break;
                        }
                        case 98: {
                            alertInfoHeader = input.readString();
                            break;
                        }
                        // Tag 104 is field 13 as a varint (13 << 3 | 0).
                        case 104: {
                            conversationToReplace = input.readInt32();
                            break;
                        }
                        // Tag 114 is field 14 as a string; the whole text arrives as one UTF-8
                        // field and replaces any earlier value.
                        case 114: {
                            sipMessage = input.readString();
                            break;
                        }
                    }
                }
            }

            public static NewConversationEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NewConversationEvent(), data);
            }

            public static NewConversationEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new NewConversationEvent().mergeFrom(input);
            }
        }

        /**
         * End-of-conversation details: endReason (2), sipResponseCode (3), signallingEndReason (4)
         * and callQualityReport (5). There is no field 1.
         */
        public static final class ConversationEndedEvent extends MessageNano {
            public int endReason;
            public int sipResponseCode;
            public String signallingEndReason;
            public String callQualityReport;

            public ConversationEndedEvent() {
                clear();
            }

            public ConversationEndedEvent clear() {
                endReason = 0;
                sipResponseCode = 0;
                signallingEndReason = "";
                callQualityReport = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (endReason != 0) {
                    output.writeInt32(2, endReason);
                }
                // A response code of 200 needs a 2-byte varint, so this field adds 3 bytes; 0 is
                // left out, so a missing code reads as 0.
                if (sipResponseCode != 0) {
                    output.writeInt32(3, sipResponseCode);
                }
                if (!signallingEndReason.equals("")) {
                    output.writeString(4, signallingEndReason);
                }
                if (!callQualityReport.equals("")) {
                    output.writeString(5, callQualityReport);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (endReason != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, endReason);
                }
                if (sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, sipResponseCode);
                }
                if (!signallingEndReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, signallingEndReason);
                }
                if (!callQualityReport.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, callQualityReport);
                }
                return size;
            }

            @Override
            public ConversationEndedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 16 is field 2; tag 8 (field 1) has no case here and would be
                        // skipped.
                        case 16: {
                            endReason = input.readInt32();
                            break;
                        }
                        case 24: {
                            sipResponseCode = input.readInt32();
                            break;
                        }
                        case 34: {
                            signallingEndReason = input.readString();
                            break;
                        }
                        case 42: {
                            callQualityReport = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ConversationEndedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationEndedEvent(), data);
            }

            public static ConversationEndedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationEndedEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event carried only by its presence in ConversationEvents field 5 (tag 42). It
         * keeps the base writeTo and size.
         */
        public static final class ConversationStateChangeRequestEvent extends MessageNano {
            public ConversationStateChangeRequestEvent() {
                clear();
            }

            public ConversationStateChangeRequestEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public ConversationStateChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static ConversationStateChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStateChangeRequestEvent(), data);
            }

            public static ConversationStateChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationStateChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * State change details: conversationState (1), remoteAddress (2), remoteDisplayName (3)
         * and alertInfoHeader (4).
         */
        public static final class ConversationStateChangedEvent extends MessageNano {
            public int conversationState;
            public String remoteAddress;
            public String remoteDisplayName;
            public String alertInfoHeader;

            public ConversationStateChangedEvent() {
                clear();
            }

            public ConversationStateChangedEvent clear() {
                conversationState = 0;
                remoteAddress = "";
                remoteDisplayName = "";
                alertInfoHeader = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Only a non-zero state is written, so a state numbered 0 reaches the reader as an
                // absent field.
                if (conversationState != 0) {
                    output.writeInt32(1, conversationState);
                }
                if (!remoteAddress.equals("")) {
                    output.writeString(2, remoteAddress);
                }
                if (!remoteDisplayName.equals("")) {
                    output.writeString(3, remoteDisplayName);
                }
                if (!alertInfoHeader.equals("")) {
                    output.writeString(4, alertInfoHeader);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationState != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, conversationState);
                }
                if (!remoteAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, remoteAddress);
                }
                if (!remoteDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, remoteDisplayName);
                }
                if (!alertInfoHeader.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, alertInfoHeader);
                }
                return size;
            }

            @Override
            public ConversationStateChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            conversationState = input.readInt32();
                            break;
                        }
                        case 18: {
                            remoteAddress = input.readString();
                            break;
                        }
                        case 26: {
                            remoteDisplayName = input.readString();
                            break;
                        }
                        case 34: {
                            alertInfoHeader = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ConversationStateChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStateChangedEvent(), data);
            }

            public static ConversationStateChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationStateChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Carries a remoteMediaInfo list at field 1, a shared empty array when none arrive.
         */
        public static final class ConversationMediaChangeRequestEvent extends MessageNano {
            public MediaInfo[] remoteMediaInfo;

            public ConversationMediaChangeRequestEvent() {
                clear();
            }

            public ConversationMediaChangeRequestEvent clear() {
                remoteMediaInfo = MediaInfo.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (remoteMediaInfo != null && remoteMediaInfo.length > 0) {
                    for (int i = 0; i < remoteMediaInfo.length; i++) {
                        MediaInfo element = remoteMediaInfo[i];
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
                if (remoteMediaInfo != null && remoteMediaInfo.length > 0) {
                    for (int i = 0; i < remoteMediaInfo.length; i++) {
                        MediaInfo element = remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public ConversationMediaChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Same count-then-fill reading as NewConversationEvent's media list, but
                        // here the field is 1, so the tag is 10 rather than 66.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = remoteMediaInfo == null ? 0 : remoteMediaInfo.length;
                            MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(remoteMediaInfo, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new MediaInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            remoteMediaInfo = newArray;
                            break;
                        }
                    }
                }
            }

            public static ConversationMediaChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationMediaChangeRequestEvent(), data);
            }

            public static ConversationMediaChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationMediaChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Local and remote MediaInfo lists (fields 1 and 2) with localHold and remoteHold flags
         * (fields 3 and 4).
         */
        public static final class ConversationMediaChangedEvent extends MessageNano {
            public MediaInfo[] localMediaInfo;
            public MediaInfo[] remoteMediaInfo;
            public boolean localHold;
            public boolean remoteHold;

            public ConversationMediaChangedEvent() {
                clear();
            }

            public ConversationMediaChangedEvent clear() {
                localMediaInfo = MediaInfo.emptyArray();
                remoteMediaInfo = MediaInfo.emptyArray();
                localHold = false;
                remoteHold = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Local streams are written before remote ones because of field order, not array
                // content; a reader keeps the two lists apart by tag.
                if (localMediaInfo != null && localMediaInfo.length > 0) {
                    for (int i = 0; i < localMediaInfo.length; i++) {
                        MediaInfo element = localMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                if (remoteMediaInfo != null && remoteMediaInfo.length > 0) {
                    for (int i = 0; i < remoteMediaInfo.length; i++) {
                        MediaInfo element = remoteMediaInfo[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                if (localHold) {
                    output.writeBool(3, localHold);
                }
                if (remoteHold) {
                    output.writeBool(4, remoteHold);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (localMediaInfo != null && localMediaInfo.length > 0) {
                    for (int i = 0; i < localMediaInfo.length; i++) {
                        MediaInfo element = localMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                if (remoteMediaInfo != null && remoteMediaInfo.length > 0) {
                    for (int i = 0; i < remoteMediaInfo.length; i++) {
                        MediaInfo element = remoteMediaInfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                if (localHold) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, localHold);
                }
                if (remoteHold) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, remoteHold);
                }
                return size;
            }

            @Override
            public ConversationMediaChangedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // The two lists share the MediaInfo type but use tags 10 and 18, so each
                        // look-ahead counts only its own field and the arrays never mix.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = localMediaInfo == null ? 0 : localMediaInfo.length;
                            MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(localMediaInfo, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new MediaInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            localMediaInfo = newArray;
                            break;
                        }
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = remoteMediaInfo == null ? 0 : remoteMediaInfo.length;
                            MediaInfo[] newArray = new MediaInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(remoteMediaInfo, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new MediaInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new MediaInfo();
                            input.readMessage(newArray[i]);
                            remoteMediaInfo = newArray;
                            break;
                        }
                        case 24: {
                            localHold = input.readBool();
                            break;
                        }
                        case 32: {
                            remoteHold = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static ConversationMediaChangedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationMediaChangedEvent(), data);
            }

            public static ConversationMediaChangedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationMediaChangedEvent().mergeFrom(input);
            }
        }

        /**
         * Wraps one ConversationStatistics (field 1) and one JitterBufferStatistics (field 2),
         * each null when absent.
         */
        public static final class ConversationStatisticsUpdatedEvent extends MessageNano {
            public ConversationStatistics conversationStatistics;
            public JitterBufferStatistics jitterBufferStatistics;

            public ConversationStatisticsUpdatedEvent() {
                clear();
            }

            public ConversationStatisticsUpdatedEvent clear() {
                conversationStatistics = null;
                jitterBufferStatistics = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                // Nested two levels deep. The parent's size computation measures and caches every
                // channel and counter below, and writing then reuses those cached sizes.
                if (conversationStatistics != null) {
                    output.writeMessage(1, conversationStatistics);
                }
                if (jitterBufferStatistics != null) {
                    output.writeMessage(2, jitterBufferStatistics);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conversationStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, conversationStatistics);
                }
                if (jitterBufferStatistics != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, jitterBufferStatistics);
                }
                return size;
            }

            @Override
            public ConversationStatisticsUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (conversationStatistics == null) {
                                conversationStatistics = new ConversationStatistics();
                            }
                            input.readMessage(conversationStatistics);
                            break;
                        }
                        case 18: {
                            if (jitterBufferStatistics == null) {
                                jitterBufferStatistics = new JitterBufferStatistics();
                            }
                            input.readMessage(jitterBufferStatistics);
                            break;
                        }
                    }
                }
            }

            public static ConversationStatisticsUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationStatisticsUpdatedEvent(), data);
            }

            public static ConversationStatisticsUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationStatisticsUpdatedEvent().mergeFrom(input);
            }
        }

        /**
         * adornmentMessageId int32 (field 1) and a method string (field 2). The id has the same
         * name as the field in the AdornMessage request.
         */
        public static final class ConversationAdornmentEvent extends MessageNano {
            public int adornmentMessageId;
            public String method;

            public ConversationAdornmentEvent() {
                clear();
            }

            public ConversationAdornmentEvent clear() {
                adornmentMessageId = 0;
                method = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (adornmentMessageId != 0) {
                    output.writeInt32(1, adornmentMessageId);
                }
                // Must be non-null like every string here; an empty method is not sent.
                if (!method.equals("")) {
                    output.writeString(2, method);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (adornmentMessageId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, adornmentMessageId);
                }
                if (!method.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, method);
                }
                return size;
            }

            @Override
            public ConversationAdornmentEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            adornmentMessageId = input.readInt32();
                            break;
                        }
                        case 18: {
                            method = input.readString();
                            break;
                        }
                    }
                }
            }

            public static ConversationAdornmentEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationAdornmentEvent(), data);
            }

            public static ConversationAdornmentEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationAdornmentEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event at ConversationEvents field 11 (tag 90), carried by presence alone.
         */
        public static final class HangupRequestEvent extends MessageNano {
            public HangupRequestEvent() {
                clear();
            }

            public HangupRequestEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public HangupRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static HangupRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new HangupRequestEvent(), data);
            }

            public static HangupRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new HangupRequestEvent().mergeFrom(input);
            }
        }

        /**
         * One targetAddress string at field 1 (tag 10).
         */
        public static final class RedirectRequestEvent extends MessageNano {
            public String targetAddress;

            public RedirectRequestEvent() {
                clear();
            }

            public RedirectRequestEvent clear() {
                targetAddress = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (!targetAddress.equals("")) {
                    output.writeString(1, targetAddress);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (!targetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, targetAddress);
                }
                return size;
            }

            @Override
            public RedirectRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            targetAddress = input.readString();
                            break;
                        }
                    }
                }
            }

            public static RedirectRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RedirectRequestEvent(), data);
            }

            public static RedirectRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new RedirectRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event at ConversationEvents field 13 (tag 106).
         */
        public static final class TargetChangeRequestEvent extends MessageNano {
            public TargetChangeRequestEvent() {
                clear();
            }

            public TargetChangeRequestEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public TargetChangeRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static TargetChangeRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TargetChangeRequestEvent(), data);
            }

            public static TargetChangeRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new TargetChangeRequestEvent().mergeFrom(input);
            }
        }

        /**
         * Transfer target given three ways: a conversation handle (1), an address (2) and a
         * display name (3), each omitted when 0 or empty.
         */
        public static final class TransferRequestEvent extends MessageNano {
            public int transferTargetConversation;
            public String transferTargetAddress;
            public String transferTargetDisplayName;

            public TransferRequestEvent() {
                clear();
            }

            public TransferRequestEvent clear() {
                transferTargetConversation = 0;
                transferTargetAddress = "";
                transferTargetDisplayName = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (transferTargetConversation != 0) {
                    output.writeInt32(1, transferTargetConversation);
                }
                if (!transferTargetAddress.equals("")) {
                    output.writeString(2, transferTargetAddress);
                }
                if (!transferTargetDisplayName.equals("")) {
                    output.writeString(3, transferTargetDisplayName);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (transferTargetConversation != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, transferTargetConversation);
                }
                if (!transferTargetAddress.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, transferTargetAddress);
                }
                if (!transferTargetDisplayName.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, transferTargetDisplayName);
                }
                return size;
            }

            @Override
            public TransferRequestEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            transferTargetConversation = input.readInt32();
                            break;
                        }
                        case 18: {
                            transferTargetAddress = input.readString();
                            break;
                        }
                        case 26: {
                            transferTargetDisplayName = input.readString();
                            break;
                        }
                    }
                }
            }

            public static TransferRequestEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferRequestEvent(), data);
            }

            public static TransferRequestEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new TransferRequestEvent().mergeFrom(input);
            }
        }

        /**
         * progressEventType and sipResponseCode as int32 at fields 1 and 2, both omitted when 0.
         */
        public static final class TransferProgressEvent extends MessageNano {
            public int progressEventType;
            public int sipResponseCode;

            public TransferProgressEvent() {
                clear();
            }

            public TransferProgressEvent clear() {
                progressEventType = 0;
                sipResponseCode = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (progressEventType != 0) {
                    output.writeInt32(1, progressEventType);
                }
                if (sipResponseCode != 0) {
                    output.writeInt32(2, sipResponseCode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (progressEventType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, progressEventType);
                }
                if (sipResponseCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, sipResponseCode);
                }
                return size;
            }

            @Override
            public TransferProgressEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            progressEventType = input.readInt32();
                            break;
                        }
                        case 16: {
                            sipResponseCode = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static TransferProgressEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new TransferProgressEvent(), data);
            }

            public static TransferProgressEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new TransferProgressEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event at ConversationEvents field 16 (tag 130), with no fields and the base
         * writeTo.
         */
        public static final class BroadsoftHoldEvent extends MessageNano {
            public BroadsoftHoldEvent() {
                clear();
            }

            public BroadsoftHoldEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public BroadsoftHoldEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static BroadsoftHoldEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BroadsoftHoldEvent(), data);
            }

            public static BroadsoftHoldEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BroadsoftHoldEvent().mergeFrom(input);
            }
        }

        /**
         * Empty event at ConversationEvents field 17 (tag 138), carried by presence alone.
         */
        public static final class BroadsoftTalkEvent extends MessageNano {
            public BroadsoftTalkEvent() {
                clear();
            }

            public BroadsoftTalkEvent clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public BroadsoftTalkEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static BroadsoftTalkEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BroadsoftTalkEvent(), data);
            }

            public static BroadsoftTalkEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new BroadsoftTalkEvent().mergeFrom(input);
            }
        }

        /**
         * inputDeviceLevel and outputDeviceLevel as int32 at fields 1 and 2, carried in
         * ConversationEvents field 18 (tag 146).
         */
        public static final class ConversationAudioDeviceLevelChangeEvent extends MessageNano {
            public int inputDeviceLevel;
            public int outputDeviceLevel;

            public ConversationAudioDeviceLevelChangeEvent() {
                clear();
            }

            public ConversationAudioDeviceLevelChangeEvent clear() {
                inputDeviceLevel = 0;
                outputDeviceLevel = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (inputDeviceLevel != 0) {
                    output.writeInt32(1, inputDeviceLevel);
                }
                if (outputDeviceLevel != 0) {
                    output.writeInt32(2, outputDeviceLevel);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (inputDeviceLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, inputDeviceLevel);
                }
                if (outputDeviceLevel != 0) {
                    // Levels of 0 add nothing, so an event with both levels at 0 has an empty body
                    // and reads back as two zeros.
                    size += CodedOutputByteBufferNano.computeInt32Size(2, outputDeviceLevel);
                }
                return size;
            }

            @Override
            public ConversationAudioDeviceLevelChangeEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            inputDeviceLevel = input.readInt32();
                            break;
                        }
                        case 16: {
                            outputDeviceLevel = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static ConversationAudioDeviceLevelChangeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ConversationAudioDeviceLevelChangeEvent(), data);
            }

            public static ConversationAudioDeviceLevelChangeEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new ConversationAudioDeviceLevelChangeEvent().mergeFrom(input);
            }
        }
    }
}
