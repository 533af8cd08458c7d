package com.rendator.sdk.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Nano messages of the Vccsconference module: the requests, results and events that pass through
 * Message to and from the engine.
 */
public interface Vccsconference {
    int VideoLayout_Grid = 0;
    int VideoLayout_Focus = 1;
    int VideoLayout_Ribbon = 2;
    int VideoLayout_Townhall = 3;

    public static final class VccsConferenceApi extends MessageNano {
        public int phoneHandle;
        public VccsConferenceApi.QueryConferenceList queryConferenceList;
        public VccsConferenceApi.QueryConferenceDetails queryConferenceDetails;
        public VccsConferenceApi.QueryConferenceInvite queryConferenceInvite;
        public VccsConferenceApi.QueryConferenceConfig queryConferenceConfig;
        public VccsConferenceApi.GetConferenceConnectionInfo getConferenceConnectionInfo;
        public VccsConferenceApi.GetXMPPAccountInfo getXMPPAccountInfo;
        public VccsConferenceApi.Subscribe subscribe;
        public VccsConferenceApi.Unsubscribe unsubscribe;
        public VccsConferenceApi.KickParticipant kickParticipant;
        public VccsConferenceApi.MuteParticipant muteParticipant;
        public VccsConferenceApi.SetIsRecording setIsRecording;
        public VccsConferenceApi.SetScreenSharePresenter setScreenSharePresenter;
        public VccsConferenceApi.SetVideoFloorParticipant setVideoFloorParticipant;
        public VccsConferenceApi.SetMuteLock setMuteLock;
        public VccsConferenceApi.SetMuteOthers setMuteOthers;
        public VccsConferenceApi.SetParticipantLock setParticipantLock;
        public VccsConferenceApi.SetRecording setRecording;
        public VccsConferenceApi.SetEntryExitTonesEnabled setEntryExitTonesEnabled;
        public VccsConferenceApi.SetVideoLayout setVideoLayout;
        public VccsConferenceApi.SetConferenceConfig setConferenceConfig;

        public VccsConferenceApi() {
            clear();
        }

        public VccsConferenceApi clear() {
            phoneHandle = 0;
            queryConferenceList = null;
            queryConferenceDetails = null;
            queryConferenceInvite = null;
            queryConferenceConfig = null;
            getConferenceConnectionInfo = null;
            getXMPPAccountInfo = null;
            subscribe = null;
            unsubscribe = null;
            kickParticipant = null;
            muteParticipant = null;
            setIsRecording = null;
            setScreenSharePresenter = null;
            setVideoFloorParticipant = null;
            setMuteLock = null;
            setMuteOthers = null;
            setParticipantLock = null;
            setRecording = null;
            setEntryExitTonesEnabled = null;
            setVideoLayout = null;
            setConferenceConfig = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (queryConferenceList != null) {
                output.writeMessage(2, queryConferenceList);
            }
            if (queryConferenceDetails != null) {
                output.writeMessage(3, queryConferenceDetails);
            }
            if (queryConferenceInvite != null) {
                output.writeMessage(4, queryConferenceInvite);
            }
            if (queryConferenceConfig != null) {
                output.writeMessage(5, queryConferenceConfig);
            }
            if (getConferenceConnectionInfo != null) {
                output.writeMessage(6, getConferenceConnectionInfo);
            }
            if (getXMPPAccountInfo != null) {
                output.writeMessage(7, getXMPPAccountInfo);
            }
            if (subscribe != null) {
                output.writeMessage(8, subscribe);
            }
            if (unsubscribe != null) {
                output.writeMessage(9, unsubscribe);
            }
            if (kickParticipant != null) {
                output.writeMessage(10, kickParticipant);
            }
            if (muteParticipant != null) {
                output.writeMessage(11, muteParticipant);
            }
            if (setIsRecording != null) {
                output.writeMessage(12, setIsRecording);
            }
            if (setScreenSharePresenter != null) {
                output.writeMessage(13, setScreenSharePresenter);
            }
            if (setVideoFloorParticipant != null) {
                output.writeMessage(14, setVideoFloorParticipant);
            }
            if (setMuteLock != null) {
                output.writeMessage(15, setMuteLock);
            }
            if (setMuteOthers != null) {
                output.writeMessage(16, setMuteOthers);
            }
            if (setParticipantLock != null) {
                output.writeMessage(17, setParticipantLock);
            }
            if (setRecording != null) {
                output.writeMessage(18, setRecording);
            }
            if (setEntryExitTonesEnabled != null) {
                output.writeMessage(19, setEntryExitTonesEnabled);
            }
            if (setVideoLayout != null) {
                output.writeMessage(20, setVideoLayout);
            }
            if (setConferenceConfig != null) {
                output.writeMessage(21, setConferenceConfig);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (queryConferenceList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, queryConferenceList);
            }
            if (queryConferenceDetails != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, queryConferenceDetails);
            }
            if (queryConferenceInvite != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, queryConferenceInvite);
            }
            if (queryConferenceConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, queryConferenceConfig);
            }
            if (getConferenceConnectionInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, getConferenceConnectionInfo);
            }
            if (getXMPPAccountInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, getXMPPAccountInfo);
            }
            if (subscribe != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, subscribe);
            }
            if (unsubscribe != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, unsubscribe);
            }
            if (kickParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, kickParticipant);
            }
            if (muteParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, muteParticipant);
            }
            if (setIsRecording != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, setIsRecording);
            }
            if (setScreenSharePresenter != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, setScreenSharePresenter);
            }
            if (setVideoFloorParticipant != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, setVideoFloorParticipant);
            }
            if (setMuteLock != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, setMuteLock);
            }
            if (setMuteOthers != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, setMuteOthers);
            }
            if (setParticipantLock != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, setParticipantLock);
            }
            if (setRecording != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, setRecording);
            }
            if (setEntryExitTonesEnabled != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, setEntryExitTonesEnabled);
            }
            if (setVideoLayout != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, setVideoLayout);
            }
            if (setConferenceConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, setConferenceConfig);
            }
            return size;
        }

        @Override
        public VccsConferenceApi mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (queryConferenceList == null) {
                            queryConferenceList = new VccsConferenceApi.QueryConferenceList();
                        }
                        input.readMessage(queryConferenceList);
                        break;
                    }
                    case 26: {
                        if (queryConferenceDetails == null) {
                            queryConferenceDetails = new VccsConferenceApi.QueryConferenceDetails();
                        }
                        input.readMessage(queryConferenceDetails);
                        break;
                    }
                    case 34: {
                        if (queryConferenceInvite == null) {
                            queryConferenceInvite = new VccsConferenceApi.QueryConferenceInvite();
                        }
                        input.readMessage(queryConferenceInvite);
                        break;
                    }
                    case 42: {
                        if (queryConferenceConfig == null) {
                            queryConferenceConfig = new VccsConferenceApi.QueryConferenceConfig();
                        }
                        input.readMessage(queryConferenceConfig);
                        break;
                    }
                    case 50: {
                        if (getConferenceConnectionInfo == null) {
                            getConferenceConnectionInfo = new VccsConferenceApi.GetConferenceConnectionInfo();
                        }
                        input.readMessage(getConferenceConnectionInfo);
                        break;
                    }
                    case 58: {
                        if (getXMPPAccountInfo == null) {
                            getXMPPAccountInfo = new VccsConferenceApi.GetXMPPAccountInfo();
                        }
                        input.readMessage(getXMPPAccountInfo);
                        break;
                    }
                    case 66: {
                        if (subscribe == null) {
                            subscribe = new VccsConferenceApi.Subscribe();
                        }
                        input.readMessage(subscribe);
                        break;
                    }
                    case 74: {
                        if (unsubscribe == null) {
                            unsubscribe = new VccsConferenceApi.Unsubscribe();
                        }
                        input.readMessage(unsubscribe);
                        break;
                    }
                    case 82: {
                        if (kickParticipant == null) {
                            kickParticipant = new VccsConferenceApi.KickParticipant();
                        }
                        input.readMessage(kickParticipant);
                        break;
                    }
                    case 90: {
                        if (muteParticipant == null) {
                            muteParticipant = new VccsConferenceApi.MuteParticipant();
                        }
                        input.readMessage(muteParticipant);
                        break;
                    }
                    case 98: {
                        if (setIsRecording == null) {
                            setIsRecording = new VccsConferenceApi.SetIsRecording();
                        }
                        input.readMessage(setIsRecording);
                        break;
                    }
                    case 106: {
                        if (setScreenSharePresenter == null) {
                            setScreenSharePresenter = new VccsConferenceApi.SetScreenSharePresenter();
                        }
                        input.readMessage(setScreenSharePresenter);
                        break;
                    }
                    case 114: {
                        if (setVideoFloorParticipant == null) {
                            setVideoFloorParticipant = new VccsConferenceApi.SetVideoFloorParticipant();
                        }
                        input.readMessage(setVideoFloorParticipant);
                        break;
                    }
                    case 122: {
                        if (setMuteLock == null) {
                            setMuteLock = new VccsConferenceApi.SetMuteLock();
                        }
                        input.readMessage(setMuteLock);
                        break;
                    }
                    case 130: {
                        if (setMuteOthers == null) {
                            setMuteOthers = new VccsConferenceApi.SetMuteOthers();
                        }
                        input.readMessage(setMuteOthers);
                        break;
                    }
                    case 138: {
                        if (setParticipantLock == null) {
                            setParticipantLock = new VccsConferenceApi.SetParticipantLock();
                        }
                        input.readMessage(setParticipantLock);
                        break;
                    }
                    case 146: {
                        if (setRecording == null) {
                            setRecording = new VccsConferenceApi.SetRecording();
                        }
                        input.readMessage(setRecording);
                        break;
                    }
                    case 154: {
                        if (setEntryExitTonesEnabled == null) {
                            setEntryExitTonesEnabled = new VccsConferenceApi.SetEntryExitTonesEnabled();
                        }
                        input.readMessage(setEntryExitTonesEnabled);
                        break;
                    }
                    case 162: {
                        if (setVideoLayout == null) {
                            setVideoLayout = new VccsConferenceApi.SetVideoLayout();
                        }
                        input.readMessage(setVideoLayout);
                        break;
                    }
                    case 170: {
                        if (setConferenceConfig == null) {
                            setConferenceConfig = new VccsConferenceApi.SetConferenceConfig();
                        }
                        input.readMessage(setConferenceConfig);
                        break;
                    }
                }
            }
        }

        public static VccsConferenceApi parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VccsConferenceApi(), data);
        }

        public static VccsConferenceApi parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new VccsConferenceApi().mergeFrom(input);
        }

        public static final class QueryConferenceList extends MessageNano {
            public int vccsAccountHandle;

            public QueryConferenceList() {
                clear();
            }

            public QueryConferenceList clear() {
                vccsAccountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                return size;
            }

            @Override
            public QueryConferenceList mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static QueryConferenceList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryConferenceList(), data);
            }

            public static QueryConferenceList parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new QueryConferenceList().mergeFrom(input);
            }
        }

        public static final class QueryConferenceDetails extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;

            public QueryConferenceDetails() {
                clear();
            }

            public QueryConferenceDetails clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                return size;
            }

            @Override
            public QueryConferenceDetails mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static QueryConferenceDetails parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryConferenceDetails(), data);
            }

            public static QueryConferenceDetails parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new QueryConferenceDetails().mergeFrom(input);
            }
        }

        public static final class QueryConferenceInvite extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;

            public QueryConferenceInvite() {
                clear();
            }

            public QueryConferenceInvite clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                return size;
            }

            @Override
            public QueryConferenceInvite mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static QueryConferenceInvite parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryConferenceInvite(), data);
            }

            public static QueryConferenceInvite parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new QueryConferenceInvite().mergeFrom(input);
            }
        }

        public static final class QueryConferenceConfig extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;

            public QueryConferenceConfig() {
                clear();
            }

            public QueryConferenceConfig clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                return size;
            }

            @Override
            public QueryConferenceConfig mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static QueryConferenceConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new QueryConferenceConfig(), data);
            }

            public static QueryConferenceConfig parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new QueryConferenceConfig().mergeFrom(input);
            }
        }

        public static final class GetConferenceConnectionInfo extends MessageNano {
            public int vccsAccountHandle;
            public String subscriptionCode;

            public GetConferenceConnectionInfo() {
                clear();
            }

            public GetConferenceConnectionInfo clear() {
                vccsAccountHandle = 0;
                subscriptionCode = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!subscriptionCode.equals("")) {
                    output.writeString(2, subscriptionCode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!subscriptionCode.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, subscriptionCode);
                }
                return size;
            }

            @Override
            public GetConferenceConnectionInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            subscriptionCode = input.readString();
                            break;
                        }
                    }
                }
            }

            public static GetConferenceConnectionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetConferenceConnectionInfo(), data);
            }

            public static GetConferenceConnectionInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetConferenceConnectionInfo().mergeFrom(input);
            }
        }

        public static final class GetXMPPAccountInfo extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public boolean guestMode;

            public GetXMPPAccountInfo() {
                clear();
            }

            public GetXMPPAccountInfo clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                guestMode = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (guestMode) {
                    output.writeBool(3, guestMode);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (guestMode) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, guestMode);
                }
                return size;
            }

            @Override
            public GetXMPPAccountInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            guestMode = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static GetXMPPAccountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetXMPPAccountInfo(), data);
            }

            public static GetXMPPAccountInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new GetXMPPAccountInfo().mergeFrom(input);
            }
        }

        public static final class Subscribe extends MessageNano {
            public int vccsAccountHandle;
            public String bridgeSip;
            public String subscriptionCode;
            public String pinCode;
            public String appId;
            public String sipAor;
            public int participantType;
            public int capabilities;

            public Subscribe() {
                clear();
            }

            public Subscribe clear() {
                vccsAccountHandle = 0;
                bridgeSip = "";
                subscriptionCode = "";
                pinCode = "";
                appId = "";
                sipAor = "";
                participantType = 0;
                capabilities = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!bridgeSip.equals("")) {
                    output.writeString(2, bridgeSip);
                }
                if (!subscriptionCode.equals("")) {
                    output.writeString(3, subscriptionCode);
                }
                if (!pinCode.equals("")) {
                    output.writeString(4, pinCode);
                }
                if (!appId.equals("")) {
                    output.writeString(5, appId);
                }
                if (!sipAor.equals("")) {
                    output.writeString(6, sipAor);
                }
                if (participantType != 0) {
                    output.writeInt32(7, participantType);
                }
                if (capabilities != 0) {
                    output.writeInt32(8, capabilities);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!bridgeSip.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, bridgeSip);
                }
                if (!subscriptionCode.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, subscriptionCode);
                }
                if (!pinCode.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, pinCode);
                }
                if (!appId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, appId);
                }
                if (!sipAor.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(6, sipAor);
                }
                if (participantType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(7, participantType);
                }
                if (capabilities != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, capabilities);
                }
                return size;
            }

            @Override
            public Subscribe mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            bridgeSip = input.readString();
                            break;
                        }
                        case 26: {
                            subscriptionCode = input.readString();
                            break;
                        }
                        case 34: {
                            pinCode = input.readString();
                            break;
                        }
                        case 42: {
                            appId = input.readString();
                            break;
                        }
                        case 50: {
                            sipAor = input.readString();
                            break;
                        }
                        case 56: {
                            participantType = input.readInt32();
                            break;
                        }
                        case 64: {
                            capabilities = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static Subscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Subscribe(), data);
            }

            public static Subscribe parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Subscribe().mergeFrom(input);
            }
        }

        public static final class Unsubscribe extends MessageNano {
            public int vccsAccountHandle;
            public String bridgeNumber;

            public Unsubscribe() {
                clear();
            }

            public Unsubscribe clear() {
                vccsAccountHandle = 0;
                bridgeNumber = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!bridgeNumber.equals("")) {
                    output.writeString(2, bridgeNumber);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!bridgeNumber.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, bridgeNumber);
                }
                return size;
            }

            @Override
            public Unsubscribe mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            bridgeNumber = input.readString();
                            break;
                        }
                    }
                }
            }

            public static Unsubscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Unsubscribe(), data);
            }

            public static Unsubscribe parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new Unsubscribe().mergeFrom(input);
            }
        }

        public static final class KickParticipant extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public int participantId;

            public KickParticipant() {
                clear();
            }

            public KickParticipant clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                participantId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (participantId != 0) {
                    output.writeInt32(3, participantId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (participantId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, participantId);
                }
                return size;
            }

            @Override
            public KickParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            participantId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static KickParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new KickParticipant(), data);
            }

            public static KickParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new KickParticipant().mergeFrom(input);
            }
        }

        public static final class MuteParticipant extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public int participantId;
            public boolean mute;

            public MuteParticipant() {
                clear();
            }

            public MuteParticipant clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                participantId = 0;
                mute = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (participantId != 0) {
                    output.writeInt32(3, participantId);
                }
                if (mute) {
                    output.writeBool(4, mute);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (participantId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, participantId);
                }
                if (mute) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, mute);
                }
                return size;
            }

            @Override
            public MuteParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            participantId = input.readInt32();
                            break;
                        }
                        case 32: {
                            mute = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static MuteParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new MuteParticipant(), data);
            }

            public static MuteParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new MuteParticipant().mergeFrom(input);
            }
        }

        public static final class SetIsRecording extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public int participantId;
            public boolean recording;

            public SetIsRecording() {
                clear();
            }

            public SetIsRecording clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                participantId = 0;
                recording = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (participantId != 0) {
                    output.writeInt32(3, participantId);
                }
                if (recording) {
                    output.writeBool(4, recording);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (participantId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, participantId);
                }
                if (recording) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, recording);
                }
                return size;
            }

            @Override
            public SetIsRecording mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            participantId = input.readInt32();
                            break;
                        }
                        case 32: {
                            recording = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetIsRecording parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetIsRecording(), data);
            }

            public static SetIsRecording parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetIsRecording().mergeFrom(input);
            }
        }

        public static final class SetScreenSharePresenter extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public int participantId;

            public SetScreenSharePresenter() {
                clear();
            }

            public SetScreenSharePresenter clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                participantId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (participantId != 0) {
                    output.writeInt32(3, participantId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (participantId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, participantId);
                }
                return size;
            }

            @Override
            public SetScreenSharePresenter mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            participantId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetScreenSharePresenter parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetScreenSharePresenter(), data);
            }

            public static SetScreenSharePresenter parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetScreenSharePresenter().mergeFrom(input);
            }
        }

        public static final class SetVideoFloorParticipant extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public int participantId;

            public SetVideoFloorParticipant() {
                clear();
            }

            public SetVideoFloorParticipant clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                participantId = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (participantId != 0) {
                    output.writeInt32(3, participantId);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (participantId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, participantId);
                }
                return size;
            }

            @Override
            public SetVideoFloorParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            participantId = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetVideoFloorParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVideoFloorParticipant(), data);
            }

            public static SetVideoFloorParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetVideoFloorParticipant().mergeFrom(input);
            }
        }

        public static final class SetMuteLock extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public boolean lock;

            public SetMuteLock() {
                clear();
            }

            public SetMuteLock clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                lock = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (lock) {
                    output.writeBool(3, lock);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (lock) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, lock);
                }
                return size;
            }

            @Override
            public SetMuteLock mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            lock = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetMuteLock parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMuteLock(), data);
            }

            public static SetMuteLock parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetMuteLock().mergeFrom(input);
            }
        }

        public static final class SetMuteOthers extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public boolean mute;

            public SetMuteOthers() {
                clear();
            }

            public SetMuteOthers clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                mute = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (mute) {
                    output.writeBool(3, mute);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (mute) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, mute);
                }
                return size;
            }

            @Override
            public SetMuteOthers mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            mute = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetMuteOthers parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetMuteOthers(), data);
            }

            public static SetMuteOthers parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetMuteOthers().mergeFrom(input);
            }
        }

        public static final class SetParticipantLock extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public boolean lock;

            public SetParticipantLock() {
                clear();
            }

            public SetParticipantLock clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                lock = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (lock) {
                    output.writeBool(3, lock);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (lock) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, lock);
                }
                return size;
            }

            @Override
            public SetParticipantLock mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            lock = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetParticipantLock parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetParticipantLock(), data);
            }

            public static SetParticipantLock parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetParticipantLock().mergeFrom(input);
            }
        }

        public static final class SetRecording extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public boolean recording;

            public SetRecording() {
                clear();
            }

            public SetRecording clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                recording = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (recording) {
                    output.writeBool(3, recording);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (recording) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, recording);
                }
                return size;
            }

            @Override
            public SetRecording mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            recording = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetRecording parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetRecording(), data);
            }

            public static SetRecording parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetRecording().mergeFrom(input);
            }
        }

        public static final class SetEntryExitTonesEnabled extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public boolean enabled;

            public SetEntryExitTonesEnabled() {
                clear();
            }

            public SetEntryExitTonesEnabled clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                enabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (enabled) {
                    output.writeBool(3, enabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (enabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, enabled);
                }
                return size;
            }

            @Override
            public SetEntryExitTonesEnabled mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            enabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetEntryExitTonesEnabled parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetEntryExitTonesEnabled(), data);
            }

            public static SetEntryExitTonesEnabled parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetEntryExitTonesEnabled().mergeFrom(input);
            }
        }

        public static final class SetVideoLayout extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public int videoLayout;

            public SetVideoLayout() {
                clear();
            }

            public SetVideoLayout clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                videoLayout = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (videoLayout != 0) {
                    output.writeInt32(3, videoLayout);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (videoLayout != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, videoLayout);
                }
                return size;
            }

            @Override
            public SetVideoLayout mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 24: {
                            videoLayout = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static SetVideoLayout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetVideoLayout(), data);
            }

            public static SetVideoLayout parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetVideoLayout().mergeFrom(input);
            }
        }

        public static final class SetConferenceConfig extends MessageNano {
            public int vccsAccountHandle;
            public int conferenceId;
            public String participantPin;
            public String moderatorPin;
            public int videoLayout;
            public int frameRate;
            public boolean isModerated;
            public int overrunMinutes;
            public String dropBoxToken;
            public boolean sendSummaryEmail;
            public boolean recordAudioOnly;
            public boolean autoRecord;
            public boolean setParticipantPin;
            public boolean setModeratorPin;
            public boolean setVideoLayout;
            public boolean setFrameRate;
            public boolean setIsModerated;
            public boolean setOverrunMinutes;
            public boolean setDropBoxToken;
            public boolean setSendSummaryEmail;
            public boolean setRecordAudioOnly;
            public boolean setAutoRecord;

            public SetConferenceConfig() {
                clear();
            }

            public SetConferenceConfig clear() {
                vccsAccountHandle = 0;
                conferenceId = 0;
                participantPin = "";
                moderatorPin = "";
                videoLayout = 0;
                frameRate = 0;
                isModerated = false;
                overrunMinutes = 0;
                dropBoxToken = "";
                sendSummaryEmail = false;
                recordAudioOnly = false;
                autoRecord = false;
                setParticipantPin = false;
                setModeratorPin = false;
                setVideoLayout = false;
                setFrameRate = false;
                setIsModerated = false;
                setOverrunMinutes = false;
                setDropBoxToken = false;
                setSendSummaryEmail = false;
                setRecordAudioOnly = false;
                setAutoRecord = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    output.writeInt32(2, conferenceId);
                }
                if (!participantPin.equals("")) {
                    output.writeString(3, participantPin);
                }
                if (!moderatorPin.equals("")) {
                    output.writeString(4, moderatorPin);
                }
                if (videoLayout != 0) {
                    output.writeInt32(5, videoLayout);
                }
                if (frameRate != 0) {
                    output.writeInt32(6, frameRate);
                }
                if (isModerated) {
                    output.writeBool(7, isModerated);
                }
                if (overrunMinutes != 0) {
                    output.writeInt32(8, overrunMinutes);
                }
                if (!dropBoxToken.equals("")) {
                    output.writeString(9, dropBoxToken);
                }
                if (sendSummaryEmail) {
                    output.writeBool(10, sendSummaryEmail);
                }
                if (recordAudioOnly) {
                    output.writeBool(11, recordAudioOnly);
                }
                if (autoRecord) {
                    output.writeBool(12, autoRecord);
                }
                if (setParticipantPin) {
                    output.writeBool(13, setParticipantPin);
                }
                if (setModeratorPin) {
                    output.writeBool(14, setModeratorPin);
                }
                if (setVideoLayout) {
                    output.writeBool(15, setVideoLayout);
                }
                if (setFrameRate) {
                    output.writeBool(16, setFrameRate);
                }
                if (setIsModerated) {
                    output.writeBool(17, setIsModerated);
                }
                if (setOverrunMinutes) {
                    output.writeBool(18, setOverrunMinutes);
                }
                if (setDropBoxToken) {
                    output.writeBool(19, setDropBoxToken);
                }
                if (setSendSummaryEmail) {
                    output.writeBool(20, setSendSummaryEmail);
                }
                if (setRecordAudioOnly) {
                    output.writeBool(21, setRecordAudioOnly);
                }
                if (setAutoRecord) {
                    output.writeBool(22, setAutoRecord);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceId != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, conferenceId);
                }
                if (!participantPin.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, participantPin);
                }
                if (!moderatorPin.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, moderatorPin);
                }
                if (videoLayout != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, videoLayout);
                }
                if (frameRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, frameRate);
                }
                if (isModerated) {
                    size += CodedOutputByteBufferNano.computeBoolSize(7, isModerated);
                }
                if (overrunMinutes != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(8, overrunMinutes);
                }
                if (!dropBoxToken.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(9, dropBoxToken);
                }
                if (sendSummaryEmail) {
                    size += CodedOutputByteBufferNano.computeBoolSize(10, sendSummaryEmail);
                }
                if (recordAudioOnly) {
                    size += CodedOutputByteBufferNano.computeBoolSize(11, recordAudioOnly);
                }
                if (autoRecord) {
                    size += CodedOutputByteBufferNano.computeBoolSize(12, autoRecord);
                }
                if (setParticipantPin) {
                    size += CodedOutputByteBufferNano.computeBoolSize(13, setParticipantPin);
                }
                if (setModeratorPin) {
                    size += CodedOutputByteBufferNano.computeBoolSize(14, setModeratorPin);
                }
                if (setVideoLayout) {
                    size += CodedOutputByteBufferNano.computeBoolSize(15, setVideoLayout);
                }
                if (setFrameRate) {
                    size += CodedOutputByteBufferNano.computeBoolSize(16, setFrameRate);
                }
                if (setIsModerated) {
                    size += CodedOutputByteBufferNano.computeBoolSize(17, setIsModerated);
                }
                if (setOverrunMinutes) {
                    size += CodedOutputByteBufferNano.computeBoolSize(18, setOverrunMinutes);
                }
                if (setDropBoxToken) {
                    size += CodedOutputByteBufferNano.computeBoolSize(19, setDropBoxToken);
                }
                if (setSendSummaryEmail) {
                    size += CodedOutputByteBufferNano.computeBoolSize(20, setSendSummaryEmail);
                }
                if (setRecordAudioOnly) {
                    size += CodedOutputByteBufferNano.computeBoolSize(21, setRecordAudioOnly);
                }
                if (setAutoRecord) {
                    size += CodedOutputByteBufferNano.computeBoolSize(22, setAutoRecord);
                }
                return size;
            }

            @Override
            public SetConferenceConfig mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            conferenceId = input.readInt32();
                            break;
                        }
                        case 26: {
                            participantPin = input.readString();
                            break;
                        }
                        case 34: {
                            moderatorPin = input.readString();
                            break;
                        }
                        case 40: {
                            videoLayout = input.readInt32();
                            break;
                        }
                        case 48: {
                            frameRate = input.readInt32();
                            break;
                        }
                        case 56: {
                            isModerated = input.readBool();
                            break;
                        }
                        case 64: {
                            overrunMinutes = input.readInt32();
                            break;
                        }
                        case 74: {
                            dropBoxToken = input.readString();
                            break;
                        }
                        case 80: {
                            sendSummaryEmail = input.readBool();
                            break;
                        }
                        case 88: {
                            recordAudioOnly = input.readBool();
                            break;
                        }
                        case 96: {
                            autoRecord = input.readBool();
                            break;
                        }
                        case 104: {
                            setParticipantPin = input.readBool();
                            break;
                        }
                        case 112: {
                            setModeratorPin = input.readBool();
                            break;
                        }
                        case 120: {
                            setVideoLayout = input.readBool();
                            break;
                        }
                        case 128: {
                            setFrameRate = input.readBool();
                            break;
                        }
                        case 136: {
                            setIsModerated = input.readBool();
                            break;
                        }
                        case 144: {
                            setOverrunMinutes = input.readBool();
                            break;
                        }
                        case 152: {
                            setDropBoxToken = input.readBool();
                            break;
                        }
                        case 160: {
                            setSendSummaryEmail = input.readBool();
                            break;
                        }
                        case 168: {
                            setRecordAudioOnly = input.readBool();
                            break;
                        }
                        case 176: {
                            setAutoRecord = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static SetConferenceConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new SetConferenceConfig(), data);
            }

            public static SetConferenceConfig parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new SetConferenceConfig().mergeFrom(input);
            }
        }
    }

    public static final class ParticipantStatus extends MessageNano {
        private static volatile ParticipantStatus[] _emptyArray;

        public static ParticipantStatus[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantStatus[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int participantNumber;
        public String displayName;
        public String sipUsername;
        public String xmppUsername;
        public int callStatus;
        public int capabilites;
        public boolean isModerator;
        public boolean isMuted;
        public boolean isRecording;
        public boolean hasVideoFloor;
        public long startTime;
        public long endTime;
        public int participantType;
        public int userId;
        public String xmppUserId;
        public String emailAddress;
        public String callSessionID;
        public String sipAddress;
        public String recordingURI;

        public ParticipantStatus() {
            clear();
        }

        public ParticipantStatus clear() {
            participantNumber = 0;
            displayName = "";
            sipUsername = "";
            xmppUsername = "";
            callStatus = 0;
            capabilites = 0;
            isModerator = false;
            isMuted = false;
            isRecording = false;
            hasVideoFloor = false;
            startTime = 0L;
            endTime = 0L;
            participantType = 0;
            userId = 0;
            xmppUserId = "";
            emailAddress = "";
            callSessionID = "";
            sipAddress = "";
            recordingURI = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (participantNumber != 0) {
                output.writeInt32(1, participantNumber);
            }
            if (!displayName.equals("")) {
                output.writeString(2, displayName);
            }
            if (!sipUsername.equals("")) {
                output.writeString(3, sipUsername);
            }
            if (!xmppUsername.equals("")) {
                output.writeString(4, xmppUsername);
            }
            if (callStatus != 0) {
                output.writeInt32(5, callStatus);
            }
            if (capabilites != 0) {
                output.writeInt32(6, capabilites);
            }
            if (isModerator) {
                output.writeBool(7, isModerator);
            }
            if (isMuted) {
                output.writeBool(8, isMuted);
            }
            if (isRecording) {
                output.writeBool(9, isRecording);
            }
            if (hasVideoFloor) {
                output.writeBool(10, hasVideoFloor);
            }
            if (startTime != 0L) {
                output.writeInt64(11, startTime);
            }
            if (endTime != 0L) {
                output.writeInt64(12, endTime);
            }
            if (participantType != 0) {
                output.writeInt32(13, participantType);
            }
            if (userId != 0) {
                output.writeInt32(14, userId);
            }
            if (!xmppUserId.equals("")) {
                output.writeString(15, xmppUserId);
            }
            if (!emailAddress.equals("")) {
                output.writeString(16, emailAddress);
            }
            if (!callSessionID.equals("")) {
                output.writeString(17, callSessionID);
            }
            if (!sipAddress.equals("")) {
                output.writeString(18, sipAddress);
            }
            if (!recordingURI.equals("")) {
                output.writeString(19, recordingURI);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (participantNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, participantNumber);
            }
            if (!displayName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, displayName);
            }
            if (!sipUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, sipUsername);
            }
            if (!xmppUsername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, xmppUsername);
            }
            if (callStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, callStatus);
            }
            if (capabilites != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, capabilites);
            }
            if (isModerator) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, isModerator);
            }
            if (isMuted) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, isMuted);
            }
            if (isRecording) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, isRecording);
            }
            if (hasVideoFloor) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, hasVideoFloor);
            }
            if (startTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, startTime);
            }
            if (endTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, endTime);
            }
            if (participantType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, participantType);
            }
            if (userId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, userId);
            }
            if (!xmppUserId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, xmppUserId);
            }
            if (!emailAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, emailAddress);
            }
            if (!callSessionID.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, callSessionID);
            }
            if (!sipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, sipAddress);
            }
            if (!recordingURI.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, recordingURI);
            }
            return size;
        }

        @Override
        public ParticipantStatus mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        participantNumber = input.readInt32();
                        break;
                    }
                    case 18: {
                        displayName = input.readString();
                        break;
                    }
                    case 26: {
                        sipUsername = input.readString();
                        break;
                    }
                    case 34: {
                        xmppUsername = input.readString();
                        break;
                    }
                    case 40: {
                        callStatus = input.readInt32();
                        break;
                    }
                    case 48: {
                        capabilites = input.readInt32();
                        break;
                    }
                    case 56: {
                        isModerator = input.readBool();
                        break;
                    }
                    case 64: {
                        isMuted = input.readBool();
                        break;
                    }
                    case 72: {
                        isRecording = input.readBool();
                        break;
                    }
                    case 80: {
                        hasVideoFloor = input.readBool();
                        break;
                    }
                    case 88: {
                        startTime = input.readInt64();
                        break;
                    }
                    case 96: {
                        endTime = input.readInt64();
                        break;
                    }
                    case 104: {
                        participantType = input.readInt32();
                        break;
                    }
                    case 112: {
                        userId = input.readInt32();
                        break;
                    }
                    case 122: {
                        xmppUserId = input.readString();
                        break;
                    }
                    case 130: {
                        emailAddress = input.readString();
                        break;
                    }
                    case 138: {
                        callSessionID = input.readString();
                        break;
                    }
                    case 146: {
                        sipAddress = input.readString();
                        break;
                    }
                    case 154: {
                        recordingURI = input.readString();
                        break;
                    }
                }
            }
        }

        public static ParticipantStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantStatus(), data);
        }

        public static ParticipantStatus parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ParticipantStatus().mergeFrom(input);
        }
    }

    public static final class ConferenceDetails extends MessageNano {
        private static volatile ConferenceDetails[] _emptyArray;

        public static ConferenceDetails[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceDetails[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int id;
        public String title;
        public String bridgeNumber;
        public String sipAddress;
        public int currentVideoLayout;
        public boolean participantLocked;
        public boolean muteLocked;
        public boolean entryTone;
        public boolean exitTone;
        public boolean socketModerator;
        public boolean hosted;
        public boolean hostInConference;
        public boolean isRecording;
        public boolean isConferenceLive;
        public int socketParticipantNumber;
        public int noModeratorOverrunMinutes;
        public ParticipantStatus[] participants;

        public ConferenceDetails() {
            clear();
        }

        public ConferenceDetails clear() {
            id = 0;
            title = "";
            bridgeNumber = "";
            sipAddress = "";
            currentVideoLayout = 0;
            participantLocked = false;
            muteLocked = false;
            entryTone = false;
            exitTone = false;
            socketModerator = false;
            hosted = false;
            hostInConference = false;
            isRecording = false;
            isConferenceLive = false;
            socketParticipantNumber = 0;
            noModeratorOverrunMinutes = 0;
            participants = ParticipantStatus.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (id != 0) {
                output.writeInt32(1, id);
            }
            if (!title.equals("")) {
                output.writeString(2, title);
            }
            if (!bridgeNumber.equals("")) {
                output.writeString(3, bridgeNumber);
            }
            if (!sipAddress.equals("")) {
                output.writeString(4, sipAddress);
            }
            if (currentVideoLayout != 0) {
                output.writeInt32(5, currentVideoLayout);
            }
            if (participantLocked) {
                output.writeBool(6, participantLocked);
            }
            if (muteLocked) {
                output.writeBool(7, muteLocked);
            }
            if (entryTone) {
                output.writeBool(8, entryTone);
            }
            if (exitTone) {
                output.writeBool(9, exitTone);
            }
            if (socketModerator) {
                output.writeBool(10, socketModerator);
            }
            if (hosted) {
                output.writeBool(11, hosted);
            }
            if (hostInConference) {
                output.writeBool(12, hostInConference);
            }
            if (isRecording) {
                output.writeBool(13, isRecording);
            }
            if (isConferenceLive) {
                output.writeBool(14, isConferenceLive);
            }
            if (socketParticipantNumber != 0) {
                output.writeInt32(15, socketParticipantNumber);
            }
            if (noModeratorOverrunMinutes != 0) {
                output.writeInt32(16, noModeratorOverrunMinutes);
            }
            if (participants != null && participants.length > 0) {
                for (int i = 0; i < participants.length; i++) {
                    ParticipantStatus element = participants[i];
                    if (element != null) {
                        output.writeMessage(17, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, id);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, title);
            }
            if (!bridgeNumber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, bridgeNumber);
            }
            if (!sipAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, sipAddress);
            }
            if (currentVideoLayout != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, currentVideoLayout);
            }
            if (participantLocked) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, participantLocked);
            }
            if (muteLocked) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, muteLocked);
            }
            if (entryTone) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, entryTone);
            }
            if (exitTone) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, exitTone);
            }
            if (socketModerator) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, socketModerator);
            }
            if (hosted) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, hosted);
            }
            if (hostInConference) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, hostInConference);
            }
            if (isRecording) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, isRecording);
            }
            if (isConferenceLive) {
                size += CodedOutputByteBufferNano.computeBoolSize(14, isConferenceLive);
            }
            if (socketParticipantNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, socketParticipantNumber);
            }
            if (noModeratorOverrunMinutes != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, noModeratorOverrunMinutes);
            }
            if (participants != null && participants.length > 0) {
                for (int i = 0; i < participants.length; i++) {
                    ParticipantStatus element = participants[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(17, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ConferenceDetails mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        id = input.readInt32();
                        break;
                    }
                    case 18: {
                        title = input.readString();
                        break;
                    }
                    case 26: {
                        bridgeNumber = input.readString();
                        break;
                    }
                    case 34: {
                        sipAddress = input.readString();
                        break;
                    }
                    case 40: {
                        currentVideoLayout = input.readInt32();
                        break;
                    }
                    case 48: {
                        participantLocked = input.readBool();
                        break;
                    }
                    case 56: {
                        muteLocked = input.readBool();
                        break;
                    }
                    case 64: {
                        entryTone = input.readBool();
                        break;
                    }
                    case 72: {
                        exitTone = input.readBool();
                        break;
                    }
                    case 80: {
                        socketModerator = input.readBool();
                        break;
                    }
                    case 88: {
                        hosted = input.readBool();
                        break;
                    }
                    case 96: {
                        hostInConference = input.readBool();
                        break;
                    }
                    case 104: {
                        isRecording = input.readBool();
                        break;
                    }
                    case 112: {
                        isConferenceLive = input.readBool();
                        break;
                    }
                    case 120: {
                        socketParticipantNumber = input.readInt32();
                        break;
                    }
                    case 128: {
                        noModeratorOverrunMinutes = input.readInt32();
                        break;
                    }
                    case 138: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
                        int i = participants == null ? 0 : participants.length;
                        ParticipantStatus[] newArray = new ParticipantStatus[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(participants, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ParticipantStatus();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ParticipantStatus();
                        input.readMessage(newArray[i]);
                        participants = newArray;
                        break;
                    }
                }
            }
        }

        public static ConferenceDetails parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceDetails(), data);
        }

        public static ConferenceDetails parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConferenceDetails().mergeFrom(input);
        }
    }

    public static final class ConferenceListChange extends MessageNano {
        private static volatile ConferenceListChange[] _emptyArray;

        public static ConferenceListChange[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ConferenceListChange[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int changeType;
        public ConferenceDetails conferenceDetails;

        public ConferenceListChange() {
            clear();
        }

        public ConferenceListChange clear() {
            changeType = 0;
            conferenceDetails = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (changeType != 0) {
                output.writeInt32(1, changeType);
            }
            if (conferenceDetails != null) {
                output.writeMessage(2, conferenceDetails);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (changeType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, changeType);
            }
            if (conferenceDetails != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, conferenceDetails);
            }
            return size;
        }

        @Override
        public ConferenceListChange mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        changeType = input.readInt32();
                        break;
                    }
                    case 18: {
                        if (conferenceDetails == null) {
                            conferenceDetails = new ConferenceDetails();
                        }
                        input.readMessage(conferenceDetails);
                        break;
                    }
                }
            }
        }

        public static ConferenceListChange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceListChange(), data);
        }

        public static ConferenceListChange parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConferenceListChange().mergeFrom(input);
        }
    }

    public static final class ConferenceListUpdatedEvent extends MessageNano {
        public ConferenceListChange[] conferenceListChange;

        public ConferenceListUpdatedEvent() {
            clear();
        }

        public ConferenceListUpdatedEvent clear() {
            conferenceListChange = ConferenceListChange.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (conferenceListChange != null && conferenceListChange.length > 0) {
                for (int i = 0; i < conferenceListChange.length; i++) {
                    ConferenceListChange element = conferenceListChange[i];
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
            if (conferenceListChange != null && conferenceListChange.length > 0) {
                for (int i = 0; i < conferenceListChange.length; i++) {
                    ConferenceListChange element = conferenceListChange[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ConferenceListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = conferenceListChange == null ? 0 : conferenceListChange.length;
                        ConferenceListChange[] newArray = new ConferenceListChange[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(conferenceListChange, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ConferenceListChange();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ConferenceListChange();
                        input.readMessage(newArray[i]);
                        conferenceListChange = newArray;
                        break;
                    }
                }
            }
        }

        public static ConferenceListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceListUpdatedEvent(), data);
        }

        public static ConferenceListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConferenceListUpdatedEvent().mergeFrom(input);
        }
    }

    public static final class ParticipantListChange extends MessageNano {
        private static volatile ParticipantListChange[] _emptyArray;

        public static ParticipantListChange[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ParticipantListChange[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int changeType;
        public ParticipantStatus participantStatus;

        public ParticipantListChange() {
            clear();
        }

        public ParticipantListChange clear() {
            changeType = 0;
            participantStatus = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (changeType != 0) {
                output.writeInt32(1, changeType);
            }
            if (participantStatus != null) {
                output.writeMessage(2, participantStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (changeType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, changeType);
            }
            if (participantStatus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, participantStatus);
            }
            return size;
        }

        @Override
        public ParticipantListChange mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        changeType = input.readInt32();
                        break;
                    }
                    case 18: {
                        if (participantStatus == null) {
                            participantStatus = new ParticipantStatus();
                        }
                        input.readMessage(participantStatus);
                        break;
                    }
                }
            }
        }

        public static ParticipantListChange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantListChange(), data);
        }

        public static ParticipantListChange parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ParticipantListChange().mergeFrom(input);
        }
    }

    public static final class InCallParticipants extends MessageNano {
        public int vccsConferenceHandle;
        public int currentVideoFloorParticipantId;

        public InCallParticipants() {
            clear();
        }

        public InCallParticipants clear() {
            vccsConferenceHandle = 0;
            currentVideoFloorParticipantId = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (vccsConferenceHandle != 0) {
                output.writeInt32(1, vccsConferenceHandle);
            }
            if (currentVideoFloorParticipantId != 0) {
                output.writeInt32(2, currentVideoFloorParticipantId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (vccsConferenceHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, vccsConferenceHandle);
            }
            if (currentVideoFloorParticipantId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, currentVideoFloorParticipantId);
            }
            return size;
        }

        @Override
        public InCallParticipants mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        vccsConferenceHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        currentVideoFloorParticipantId = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static InCallParticipants parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InCallParticipants(), data);
        }

        public static InCallParticipants parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new InCallParticipants().mergeFrom(input);
        }
    }

    public static final class ParticipantListUpdatedEvent extends MessageNano {
        public ParticipantListChange[] participantListChange;
        public InCallParticipants inCallParticipants;

        public ParticipantListUpdatedEvent() {
            clear();
        }

        public ParticipantListUpdatedEvent clear() {
            participantListChange = ParticipantListChange.emptyArray();
            inCallParticipants = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (participantListChange != null && participantListChange.length > 0) {
                for (int i = 0; i < participantListChange.length; i++) {
                    ParticipantListChange element = participantListChange[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (inCallParticipants != null) {
                output.writeMessage(2, inCallParticipants);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (participantListChange != null && participantListChange.length > 0) {
                for (int i = 0; i < participantListChange.length; i++) {
                    ParticipantListChange element = participantListChange[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            if (inCallParticipants != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, inCallParticipants);
            }
            return size;
        }

        @Override
        public ParticipantListUpdatedEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = participantListChange == null ? 0 : participantListChange.length;
                        ParticipantListChange[] newArray = new ParticipantListChange[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(participantListChange, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ParticipantListChange();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ParticipantListChange();
                        input.readMessage(newArray[i]);
                        participantListChange = newArray;
                        break;
                    }
                    case 18: {
                        if (inCallParticipants == null) {
                            inCallParticipants = new InCallParticipants();
                        }
                        input.readMessage(inCallParticipants);
                        break;
                    }
                }
            }
        }

        public static ParticipantListUpdatedEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ParticipantListUpdatedEvent(), data);
        }

        public static ParticipantListUpdatedEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ParticipantListUpdatedEvent().mergeFrom(input);
        }
    }

    public static final class SubscribeEvent extends MessageNano {
        public int vccsConferenceHandle;
        public String directSIPAddress;
        public String directSIPProvisioning;

        public SubscribeEvent() {
            clear();
        }

        public SubscribeEvent clear() {
            vccsConferenceHandle = 0;
            directSIPAddress = "";
            directSIPProvisioning = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (vccsConferenceHandle != 0) {
                output.writeInt32(1, vccsConferenceHandle);
            }
            if (!directSIPAddress.equals("")) {
                output.writeString(2, directSIPAddress);
            }
            if (!directSIPProvisioning.equals("")) {
                output.writeString(3, directSIPProvisioning);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (vccsConferenceHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, vccsConferenceHandle);
            }
            if (!directSIPAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, directSIPAddress);
            }
            if (!directSIPProvisioning.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, directSIPProvisioning);
            }
            return size;
        }

        @Override
        public SubscribeEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        vccsConferenceHandle = input.readInt32();
                        break;
                    }
                    case 18: {
                        directSIPAddress = input.readString();
                        break;
                    }
                    case 26: {
                        directSIPProvisioning = input.readString();
                        break;
                    }
                }
            }
        }

        public static SubscribeEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SubscribeEvent(), data);
        }

        public static SubscribeEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SubscribeEvent().mergeFrom(input);
        }
    }

    public static final class ConferenceConnectionInfoEvent extends MessageNano {
        public String bridge;
        public boolean pinRequired;

        public ConferenceConnectionInfoEvent() {
            clear();
        }

        public ConferenceConnectionInfoEvent clear() {
            bridge = "";
            pinRequired = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!bridge.equals("")) {
                output.writeString(1, bridge);
            }
            if (pinRequired) {
                output.writeBool(2, pinRequired);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!bridge.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, bridge);
            }
            if (pinRequired) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, pinRequired);
            }
            return size;
        }

        @Override
        public ConferenceConnectionInfoEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        bridge = input.readString();
                        break;
                    }
                    case 16: {
                        pinRequired = input.readBool();
                        break;
                    }
                }
            }
        }

        public static ConferenceConnectionInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceConnectionInfoEvent(), data);
        }

        public static ConferenceConnectionInfoEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConferenceConnectionInfoEvent().mergeFrom(input);
        }
    }

    public static final class ConferenceConfigEvent extends MessageNano {
        public boolean isModerated;
        public int noModeratorOverrunMinutes;
        public String participantPin;
        public String moderatorPin;
        public String dropBoxToken;
        public boolean autoRecord;

        public ConferenceConfigEvent() {
            clear();
        }

        public ConferenceConfigEvent clear() {
            isModerated = false;
            noModeratorOverrunMinutes = 0;
            participantPin = "";
            moderatorPin = "";
            dropBoxToken = "";
            autoRecord = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (isModerated) {
                output.writeBool(1, isModerated);
            }
            if (noModeratorOverrunMinutes != 0) {
                output.writeInt32(2, noModeratorOverrunMinutes);
            }
            if (!participantPin.equals("")) {
                output.writeString(3, participantPin);
            }
            if (!moderatorPin.equals("")) {
                output.writeString(4, moderatorPin);
            }
            if (!dropBoxToken.equals("")) {
                output.writeString(5, dropBoxToken);
            }
            if (autoRecord) {
                output.writeBool(6, autoRecord);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (isModerated) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, isModerated);
            }
            if (noModeratorOverrunMinutes != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, noModeratorOverrunMinutes);
            }
            if (!participantPin.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, participantPin);
            }
            if (!moderatorPin.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, moderatorPin);
            }
            if (!dropBoxToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, dropBoxToken);
            }
            if (autoRecord) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, autoRecord);
            }
            return size;
        }

        @Override
        public ConferenceConfigEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        isModerated = input.readBool();
                        break;
                    }
                    case 16: {
                        noModeratorOverrunMinutes = input.readInt32();
                        break;
                    }
                    case 26: {
                        participantPin = input.readString();
                        break;
                    }
                    case 34: {
                        moderatorPin = input.readString();
                        break;
                    }
                    case 42: {
                        dropBoxToken = input.readString();
                        break;
                    }
                    case 48: {
                        autoRecord = input.readBool();
                        break;
                    }
                }
            }
        }

        public static ConferenceConfigEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ConferenceConfigEvent(), data);
        }

        public static ConferenceConfigEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ConferenceConfigEvent().mergeFrom(input);
        }
    }

    public static final class XMPPAccountInfoEvent extends MessageNano {
        public String domain;
        public String proxy;
        public int port;
        public String chatRoomJid;
        public String userName;
        public String password;

        public XMPPAccountInfoEvent() {
            clear();
        }

        public XMPPAccountInfoEvent clear() {
            domain = "";
            proxy = "";
            port = 0;
            chatRoomJid = "";
            userName = "";
            password = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!domain.equals("")) {
                output.writeString(1, domain);
            }
            if (!proxy.equals("")) {
                output.writeString(2, proxy);
            }
            if (port != 0) {
                output.writeInt32(3, port);
            }
            if (!chatRoomJid.equals("")) {
                output.writeString(4, chatRoomJid);
            }
            if (!userName.equals("")) {
                output.writeString(5, userName);
            }
            if (!password.equals("")) {
                output.writeString(6, password);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, domain);
            }
            if (!proxy.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, proxy);
            }
            if (port != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, port);
            }
            if (!chatRoomJid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, chatRoomJid);
            }
            if (!userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, userName);
            }
            if (!password.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, password);
            }
            return size;
        }

        @Override
        public XMPPAccountInfoEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        domain = input.readString();
                        break;
                    }
                    case 18: {
                        proxy = input.readString();
                        break;
                    }
                    case 24: {
                        port = input.readInt32();
                        break;
                    }
                    case 34: {
                        chatRoomJid = input.readString();
                        break;
                    }
                    case 42: {
                        userName = input.readString();
                        break;
                    }
                    case 50: {
                        password = input.readString();
                        break;
                    }
                }
            }
        }

        public static XMPPAccountInfoEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new XMPPAccountInfoEvent(), data);
        }

        public static XMPPAccountInfoEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new XMPPAccountInfoEvent().mergeFrom(input);
        }
    }

    public static final class ScreenSharingInfo extends MessageNano {
        private static volatile ScreenSharingInfo[] _emptyArray;

        public static ScreenSharingInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ScreenSharingInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String name;
        public String value;

        public ScreenSharingInfo() {
            clear();
        }

        public ScreenSharingInfo clear() {
            name = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!name.equals("")) {
                output.writeString(1, name);
            }
            if (!value.equals("")) {
                output.writeString(2, value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, name);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, value);
            }
            return size;
        }

        @Override
        public ScreenSharingInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 18: {
                        value = input.readString();
                        break;
                    }
                }
            }
        }

        public static ScreenSharingInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ScreenSharingInfo(), data);
        }

        public static ScreenSharingInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ScreenSharingInfo().mergeFrom(input);
        }
    }

    public static final class ScreenShareConfigEvent extends MessageNano {
        public int vccsConferenceParticipantHandle;
        public boolean screenShareActive;
        public String screenShareURL;
        public ScreenSharingInfo[] screenSharingInfo;

        public ScreenShareConfigEvent() {
            clear();
        }

        public ScreenShareConfigEvent clear() {
            vccsConferenceParticipantHandle = 0;
            screenShareActive = false;
            screenShareURL = "";
            screenSharingInfo = ScreenSharingInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (vccsConferenceParticipantHandle != 0) {
                output.writeInt32(1, vccsConferenceParticipantHandle);
            }
            if (screenShareActive) {
                output.writeBool(2, screenShareActive);
            }
            if (!screenShareURL.equals("")) {
                output.writeString(3, screenShareURL);
            }
            if (screenSharingInfo != null && screenSharingInfo.length > 0) {
                for (int i = 0; i < screenSharingInfo.length; i++) {
                    ScreenSharingInfo element = screenSharingInfo[i];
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
            if (vccsConferenceParticipantHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, vccsConferenceParticipantHandle);
            }
            if (screenShareActive) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, screenShareActive);
            }
            if (!screenShareURL.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, screenShareURL);
            }
            if (screenSharingInfo != null && screenSharingInfo.length > 0) {
                for (int i = 0; i < screenSharingInfo.length; i++) {
                    ScreenSharingInfo element = screenSharingInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ScreenShareConfigEvent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        vccsConferenceParticipantHandle = input.readInt32();
                        break;
                    }
                    case 16: {
                        screenShareActive = input.readBool();
                        break;
                    }
                    case 26: {
                        screenShareURL = input.readString();
                        break;
                    }
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = screenSharingInfo == null ? 0 : screenSharingInfo.length;
                        ScreenSharingInfo[] newArray = new ScreenSharingInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(screenSharingInfo, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ScreenSharingInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new ScreenSharingInfo();
                        input.readMessage(newArray[i]);
                        screenSharingInfo = newArray;
                        break;
                    }
                }
            }
        }

        public static ScreenShareConfigEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ScreenShareConfigEvent(), data);
        }

        public static ScreenShareConfigEvent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new ScreenShareConfigEvent().mergeFrom(input);
        }
    }

    public static final class SipNotification extends MessageNano {
        public String screenSharePresenterUrl;

        public SipNotification() {
            clear();
        }

        public SipNotification clear() {
            screenSharePresenterUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (!screenSharePresenterUrl.equals("")) {
                output.writeString(1, screenSharePresenterUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!screenSharePresenterUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, screenSharePresenterUrl);
            }
            return size;
        }

        @Override
        public SipNotification mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        screenSharePresenterUrl = input.readString();
                        break;
                    }
                }
            }
        }

        public static SipNotification parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SipNotification(), data);
        }

        public static SipNotification parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new SipNotification().mergeFrom(input);
        }
    }

    public static final class VccsConferenceEvents extends MessageNano {
        public int phoneHandle;
        public VccsConferenceEvents.OnSubscribe onSubscribe;
        public VccsConferenceEvents.OnSubscribeFailure onSubscribeFailure;
        public VccsConferenceEvents.OnUnsubscribe onUnsubscribe;
        public VccsConferenceEvents.OnUnsubscribeFailure onUnsubscribeFailure;
        public VccsConferenceEvents.OnConferenceListUpdated onConferenceListUpdated;
        public VccsConferenceEvents.OnQueryConferenceListFailure onQueryConferenceListFailure;
        public VccsConferenceEvents.OnParticipantListUpdated onParticipantListUpdated;
        public VccsConferenceEvents.OnConferenceModeUpdated onConferenceModeUpdated;
        public VccsConferenceEvents.OnSetConferenceModeFailure onSetConferenceModeFailure;
        public VccsConferenceEvents.OnQueryConferenceConfig onQueryConferenceConfig;
        public VccsConferenceEvents.OnQueryConferenceConfigFailure onQueryConferenceConfigFailure;
        public VccsConferenceEvents.OnSetConferenceConfig onSetConferenceConfig;
        public VccsConferenceEvents.OnSetConferenceConfigFailure onSetConferenceConfigFailure;
        public VccsConferenceEvents.OnQueryConferenceInvite onQueryConferenceInvite;
        public VccsConferenceEvents.OnQueryConferenceInviteFailure onQueryConferenceInviteFailure;
        public VccsConferenceEvents.OnConferenceConnectionInfo onConferenceConnectionInfo;
        public VccsConferenceEvents.OnConferenceConnectionInfoFailure onConferenceConnectionInfoFailure;
        public VccsConferenceEvents.OnXMPPAccountInfo onXMPPAccountInfo;
        public VccsConferenceEvents.OnXMPPAccountInfoFailure onXMPPAccountInfoFailure;
        public VccsConferenceEvents.OnKickParticipantFailure onKickParticipantFailure;
        public VccsConferenceEvents.OnMuteParticipantFailure onMuteParticipantFailure;
        public VccsConferenceEvents.OnSetIsRecordingFailure onSetIsRecordingFailure;
        public VccsConferenceEvents.OnMixerOptionsCommandFailure onMixerOptionsCommandFailure;
        public VccsConferenceEvents.OnSetScreenSharePresenter onSetScreenSharePresenter;
        public VccsConferenceEvents.OnScreenShareCommandFailure onScreenShareCommandFailure;
        public VccsConferenceEvents.OnScreenShareConfigChanged onScreenShareConfigChanged;
        public VccsConferenceEvents.OnVoiceActivityChanged onVoiceActivityChanged;

        public VccsConferenceEvents() {
            clear();
        }

        public VccsConferenceEvents clear() {
            phoneHandle = 0;
            onSubscribe = null;
            onSubscribeFailure = null;
            onUnsubscribe = null;
            onUnsubscribeFailure = null;
            onConferenceListUpdated = null;
            onQueryConferenceListFailure = null;
            onParticipantListUpdated = null;
            onConferenceModeUpdated = null;
            onSetConferenceModeFailure = null;
            onQueryConferenceConfig = null;
            onQueryConferenceConfigFailure = null;
            onSetConferenceConfig = null;
            onSetConferenceConfigFailure = null;
            onQueryConferenceInvite = null;
            onQueryConferenceInviteFailure = null;
            onConferenceConnectionInfo = null;
            onConferenceConnectionInfoFailure = null;
            onXMPPAccountInfo = null;
            onXMPPAccountInfoFailure = null;
            onKickParticipantFailure = null;
            onMuteParticipantFailure = null;
            onSetIsRecordingFailure = null;
            onMixerOptionsCommandFailure = null;
            onSetScreenSharePresenter = null;
            onScreenShareCommandFailure = null;
            onScreenShareConfigChanged = null;
            onVoiceActivityChanged = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (phoneHandle != 0) {
                output.writeInt32(1, phoneHandle);
            }
            if (onSubscribe != null) {
                output.writeMessage(2, onSubscribe);
            }
            if (onSubscribeFailure != null) {
                output.writeMessage(3, onSubscribeFailure);
            }
            if (onUnsubscribe != null) {
                output.writeMessage(4, onUnsubscribe);
            }
            if (onUnsubscribeFailure != null) {
                output.writeMessage(5, onUnsubscribeFailure);
            }
            if (onConferenceListUpdated != null) {
                output.writeMessage(6, onConferenceListUpdated);
            }
            if (onQueryConferenceListFailure != null) {
                output.writeMessage(7, onQueryConferenceListFailure);
            }
            if (onParticipantListUpdated != null) {
                output.writeMessage(8, onParticipantListUpdated);
            }
            if (onConferenceModeUpdated != null) {
                output.writeMessage(9, onConferenceModeUpdated);
            }
            if (onSetConferenceModeFailure != null) {
                output.writeMessage(10, onSetConferenceModeFailure);
            }
            if (onQueryConferenceConfig != null) {
                output.writeMessage(11, onQueryConferenceConfig);
            }
            if (onQueryConferenceConfigFailure != null) {
                output.writeMessage(12, onQueryConferenceConfigFailure);
            }
            if (onSetConferenceConfig != null) {
                output.writeMessage(13, onSetConferenceConfig);
            }
            if (onSetConferenceConfigFailure != null) {
                output.writeMessage(14, onSetConferenceConfigFailure);
            }
            if (onQueryConferenceInvite != null) {
                output.writeMessage(15, onQueryConferenceInvite);
            }
            if (onQueryConferenceInviteFailure != null) {
                output.writeMessage(16, onQueryConferenceInviteFailure);
            }
            if (onConferenceConnectionInfo != null) {
                output.writeMessage(17, onConferenceConnectionInfo);
            }
            if (onConferenceConnectionInfoFailure != null) {
                output.writeMessage(18, onConferenceConnectionInfoFailure);
            }
            if (onXMPPAccountInfo != null) {
                output.writeMessage(19, onXMPPAccountInfo);
            }
            if (onXMPPAccountInfoFailure != null) {
                output.writeMessage(20, onXMPPAccountInfoFailure);
            }
            if (onKickParticipantFailure != null) {
                output.writeMessage(21, onKickParticipantFailure);
            }
            if (onMuteParticipantFailure != null) {
                output.writeMessage(22, onMuteParticipantFailure);
            }
            if (onSetIsRecordingFailure != null) {
                output.writeMessage(23, onSetIsRecordingFailure);
            }
            if (onMixerOptionsCommandFailure != null) {
                output.writeMessage(24, onMixerOptionsCommandFailure);
            }
            if (onSetScreenSharePresenter != null) {
                output.writeMessage(25, onSetScreenSharePresenter);
            }
            if (onScreenShareCommandFailure != null) {
                output.writeMessage(26, onScreenShareCommandFailure);
            }
            if (onScreenShareConfigChanged != null) {
                output.writeMessage(27, onScreenShareConfigChanged);
            }
            if (onVoiceActivityChanged != null) {
                output.writeMessage(28, onVoiceActivityChanged);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (phoneHandle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, phoneHandle);
            }
            if (onSubscribe != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, onSubscribe);
            }
            if (onSubscribeFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, onSubscribeFailure);
            }
            if (onUnsubscribe != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, onUnsubscribe);
            }
            if (onUnsubscribeFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, onUnsubscribeFailure);
            }
            if (onConferenceListUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, onConferenceListUpdated);
            }
            if (onQueryConferenceListFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, onQueryConferenceListFailure);
            }
            if (onParticipantListUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, onParticipantListUpdated);
            }
            if (onConferenceModeUpdated != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, onConferenceModeUpdated);
            }
            if (onSetConferenceModeFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, onSetConferenceModeFailure);
            }
            if (onQueryConferenceConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, onQueryConferenceConfig);
            }
            if (onQueryConferenceConfigFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, onQueryConferenceConfigFailure);
            }
            if (onSetConferenceConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, onSetConferenceConfig);
            }
            if (onSetConferenceConfigFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, onSetConferenceConfigFailure);
            }
            if (onQueryConferenceInvite != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, onQueryConferenceInvite);
            }
            if (onQueryConferenceInviteFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, onQueryConferenceInviteFailure);
            }
            if (onConferenceConnectionInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, onConferenceConnectionInfo);
            }
            if (onConferenceConnectionInfoFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, onConferenceConnectionInfoFailure);
            }
            if (onXMPPAccountInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, onXMPPAccountInfo);
            }
            if (onXMPPAccountInfoFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, onXMPPAccountInfoFailure);
            }
            if (onKickParticipantFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(21, onKickParticipantFailure);
            }
            if (onMuteParticipantFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(22, onMuteParticipantFailure);
            }
            if (onSetIsRecordingFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(23, onSetIsRecordingFailure);
            }
            if (onMixerOptionsCommandFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(24, onMixerOptionsCommandFailure);
            }
            if (onSetScreenSharePresenter != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(25, onSetScreenSharePresenter);
            }
            if (onScreenShareCommandFailure != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(26, onScreenShareCommandFailure);
            }
            if (onScreenShareConfigChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(27, onScreenShareConfigChanged);
            }
            if (onVoiceActivityChanged != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(28, onVoiceActivityChanged);
            }
            return size;
        }

        @Override
        public VccsConferenceEvents mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (onSubscribe == null) {
                            onSubscribe = new VccsConferenceEvents.OnSubscribe();
                        }
                        input.readMessage(onSubscribe);
                        break;
                    }
                    case 26: {
                        if (onSubscribeFailure == null) {
                            onSubscribeFailure = new VccsConferenceEvents.OnSubscribeFailure();
                        }
                        input.readMessage(onSubscribeFailure);
                        break;
                    }
                    case 34: {
                        if (onUnsubscribe == null) {
                            onUnsubscribe = new VccsConferenceEvents.OnUnsubscribe();
                        }
                        input.readMessage(onUnsubscribe);
                        break;
                    }
                    case 42: {
                        if (onUnsubscribeFailure == null) {
                            onUnsubscribeFailure = new VccsConferenceEvents.OnUnsubscribeFailure();
                        }
                        input.readMessage(onUnsubscribeFailure);
                        break;
                    }
                    case 50: {
                        if (onConferenceListUpdated == null) {
                            onConferenceListUpdated = new VccsConferenceEvents.OnConferenceListUpdated();
                        }
                        input.readMessage(onConferenceListUpdated);
                        break;
                    }
                    case 58: {
                        if (onQueryConferenceListFailure == null) {
                            onQueryConferenceListFailure = new VccsConferenceEvents.OnQueryConferenceListFailure();
                        }
                        input.readMessage(onQueryConferenceListFailure);
                        break;
                    }
                    case 66: {
                        if (onParticipantListUpdated == null) {
                            onParticipantListUpdated = new VccsConferenceEvents.OnParticipantListUpdated();
                        }
                        input.readMessage(onParticipantListUpdated);
                        break;
                    }
                    case 74: {
                        if (onConferenceModeUpdated == null) {
                            onConferenceModeUpdated = new VccsConferenceEvents.OnConferenceModeUpdated();
                        }
                        input.readMessage(onConferenceModeUpdated);
                        break;
                    }
                    case 82: {
                        if (onSetConferenceModeFailure == null) {
                            onSetConferenceModeFailure = new VccsConferenceEvents.OnSetConferenceModeFailure();
                        }
                        input.readMessage(onSetConferenceModeFailure);
                        break;
                    }
                    case 90: {
                        if (onQueryConferenceConfig == null) {
                            onQueryConferenceConfig = new VccsConferenceEvents.OnQueryConferenceConfig();
                        }
                        input.readMessage(onQueryConferenceConfig);
                        break;
                    }
                    case 98: {
                        if (onQueryConferenceConfigFailure == null) {
                            onQueryConferenceConfigFailure = new VccsConferenceEvents.OnQueryConferenceConfigFailure();
                        }
                        input.readMessage(onQueryConferenceConfigFailure);
                        break;
                    }
                    case 106: {
                        if (onSetConferenceConfig == null) {
                            onSetConferenceConfig = new VccsConferenceEvents.OnSetConferenceConfig();
                        }
                        input.readMessage(onSetConferenceConfig);
                        break;
                    }
                    case 114: {
                        if (onSetConferenceConfigFailure == null) {
                            onSetConferenceConfigFailure = new VccsConferenceEvents.OnSetConferenceConfigFailure();
                        }
                        input.readMessage(onSetConferenceConfigFailure);
                        break;
                    }
                    case 122: {
                        if (onQueryConferenceInvite == null) {
                            onQueryConferenceInvite = new VccsConferenceEvents.OnQueryConferenceInvite();
                        }
                        input.readMessage(onQueryConferenceInvite);
                        break;
                    }
                    case 130: {
                        if (onQueryConferenceInviteFailure == null) {
                            onQueryConferenceInviteFailure = new VccsConferenceEvents.OnQueryConferenceInviteFailure();
                        }
                        input.readMessage(onQueryConferenceInviteFailure);
                        break;
                    }
                    case 138: {
                        if (onConferenceConnectionInfo == null) {
                            onConferenceConnectionInfo = new VccsConferenceEvents.OnConferenceConnectionInfo();
                        }
                        input.readMessage(onConferenceConnectionInfo);
                        break;
                    }
                    case 146: {
                        if (onConferenceConnectionInfoFailure == null) {
                            onConferenceConnectionInfoFailure = new VccsConferenceEvents.OnConferenceConnectionInfoFailure();
                        }
                        input.readMessage(onConferenceConnectionInfoFailure);
                        break;
                    }
                    case 154: {
                        if (onXMPPAccountInfo == null) {
                            onXMPPAccountInfo = new VccsConferenceEvents.OnXMPPAccountInfo();
                        }
                        input.readMessage(onXMPPAccountInfo);
                        break;
                    }
                    case 162: {
                        if (onXMPPAccountInfoFailure == null) {
                            onXMPPAccountInfoFailure = new VccsConferenceEvents.OnXMPPAccountInfoFailure();
                        }
                        input.readMessage(onXMPPAccountInfoFailure);
                        break;
                    }
                    case 170: {
                        if (onKickParticipantFailure == null) {
                            onKickParticipantFailure = new VccsConferenceEvents.OnKickParticipantFailure();
                        }
                        input.readMessage(onKickParticipantFailure);
                        break;
                    }
                    case 178: {
                        if (onMuteParticipantFailure == null) {
                            onMuteParticipantFailure = new VccsConferenceEvents.OnMuteParticipantFailure();
                        }
                        input.readMessage(onMuteParticipantFailure);
                        break;
                    }
                    case 186: {
                        if (onSetIsRecordingFailure == null) {
                            onSetIsRecordingFailure = new VccsConferenceEvents.OnSetIsRecordingFailure();
                        }
                        input.readMessage(onSetIsRecordingFailure);
                        break;
                    }
                    case 194: {
                        if (onMixerOptionsCommandFailure == null) {
                            onMixerOptionsCommandFailure = new VccsConferenceEvents.OnMixerOptionsCommandFailure();
                        }
                        input.readMessage(onMixerOptionsCommandFailure);
                        break;
                    }
                    case 202: {
                        if (onSetScreenSharePresenter == null) {
                            onSetScreenSharePresenter = new VccsConferenceEvents.OnSetScreenSharePresenter();
                        }
                        input.readMessage(onSetScreenSharePresenter);
                        break;
                    }
                    case 210: {
                        if (onScreenShareCommandFailure == null) {
                            onScreenShareCommandFailure = new VccsConferenceEvents.OnScreenShareCommandFailure();
                        }
                        input.readMessage(onScreenShareCommandFailure);
                        break;
                    }
                    case 218: {
                        if (onScreenShareConfigChanged == null) {
                            onScreenShareConfigChanged = new VccsConferenceEvents.OnScreenShareConfigChanged();
                        }
                        input.readMessage(onScreenShareConfigChanged);
                        break;
                    }
                    case 226: {
                        if (onVoiceActivityChanged == null) {
                            onVoiceActivityChanged = new VccsConferenceEvents.OnVoiceActivityChanged();
                        }
                        input.readMessage(onVoiceActivityChanged);
                        break;
                    }
                }
            }
        }

        public static VccsConferenceEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VccsConferenceEvents(), data);
        }

        public static VccsConferenceEvents parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            return new VccsConferenceEvents().mergeFrom(input);
        }

        public static final class OnSubscribe extends MessageNano {
            public int vccsAccountHandle;
            public int vccsConferenceHandle;
            public SubscribeEvent subscribeEvent;

            public OnSubscribe() {
                clear();
            }

            public OnSubscribe clear() {
                vccsAccountHandle = 0;
                vccsConferenceHandle = 0;
                subscribeEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (vccsConferenceHandle != 0) {
                    output.writeInt32(2, vccsConferenceHandle);
                }
                if (subscribeEvent != null) {
                    output.writeMessage(3, subscribeEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, vccsConferenceHandle);
                }
                if (subscribeEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, subscribeEvent);
                }
                return size;
            }

            @Override
            public OnSubscribe mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            vccsConferenceHandle = input.readInt32();
                            break;
                        }
                        case 26: {
                            if (subscribeEvent == null) {
                                subscribeEvent = new SubscribeEvent();
                            }
                            input.readMessage(subscribeEvent);
                            break;
                        }
                    }
                }
            }

            public static OnSubscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSubscribe(), data);
            }

            public static OnSubscribe parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSubscribe().mergeFrom(input);
            }
        }

        public static final class OnSubscribeFailure extends MessageNano {
            public int vccsAccountHandle;
            public int subscribeFailureErrorCode;
            public String subscribeFailureReason;

            public OnSubscribeFailure() {
                clear();
            }

            public OnSubscribeFailure clear() {
                vccsAccountHandle = 0;
                subscribeFailureErrorCode = 0;
                subscribeFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (subscribeFailureErrorCode != 0) {
                    output.writeInt32(2, subscribeFailureErrorCode);
                }
                if (!subscribeFailureReason.equals("")) {
                    output.writeString(3, subscribeFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (subscribeFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, subscribeFailureErrorCode);
                }
                if (!subscribeFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, subscribeFailureReason);
                }
                return size;
            }

            @Override
            public OnSubscribeFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            subscribeFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            subscribeFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnSubscribeFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSubscribeFailure(), data);
            }

            public static OnSubscribeFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSubscribeFailure().mergeFrom(input);
            }
        }

        public static final class OnUnsubscribe extends MessageNano {
            public int vccsAccountHandle;

            public OnUnsubscribe() {
                clear();
            }

            public OnUnsubscribe clear() {
                vccsAccountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                return size;
            }

            @Override
            public OnUnsubscribe mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static OnUnsubscribe parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnUnsubscribe(), data);
            }

            public static OnUnsubscribe parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnUnsubscribe().mergeFrom(input);
            }
        }

        public static final class OnUnsubscribeFailure extends MessageNano {
            public int vccsAccountHandle;
            public int unsubscribeFailureErrorCode;
            public String unsubscribeFailureReason;

            public OnUnsubscribeFailure() {
                clear();
            }

            public OnUnsubscribeFailure clear() {
                vccsAccountHandle = 0;
                unsubscribeFailureErrorCode = 0;
                unsubscribeFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (unsubscribeFailureErrorCode != 0) {
                    output.writeInt32(2, unsubscribeFailureErrorCode);
                }
                if (!unsubscribeFailureReason.equals("")) {
                    output.writeString(3, unsubscribeFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (unsubscribeFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, unsubscribeFailureErrorCode);
                }
                if (!unsubscribeFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, unsubscribeFailureReason);
                }
                return size;
            }

            @Override
            public OnUnsubscribeFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            unsubscribeFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            unsubscribeFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnUnsubscribeFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnUnsubscribeFailure(), data);
            }

            public static OnUnsubscribeFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnUnsubscribeFailure().mergeFrom(input);
            }
        }

        public static final class OnConferenceListUpdated extends MessageNano {
            public int vccsAccountHandle;
            public ConferenceListUpdatedEvent conferenceListUpdatedEvent;

            public OnConferenceListUpdated() {
                clear();
            }

            public OnConferenceListUpdated clear() {
                vccsAccountHandle = 0;
                conferenceListUpdatedEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceListUpdatedEvent != null) {
                    output.writeMessage(2, conferenceListUpdatedEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceListUpdatedEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, conferenceListUpdatedEvent);
                }
                return size;
            }

            @Override
            public OnConferenceListUpdated mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (conferenceListUpdatedEvent == null) {
                                conferenceListUpdatedEvent = new ConferenceListUpdatedEvent();
                            }
                            input.readMessage(conferenceListUpdatedEvent);
                            break;
                        }
                    }
                }
            }

            public static OnConferenceListUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceListUpdated(), data);
            }

            public static OnConferenceListUpdated parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnConferenceListUpdated().mergeFrom(input);
            }
        }

        public static final class OnQueryConferenceListFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onQueryConferenceListFailureErrorCode;
            public String onQueryConferenceListFailureReason;

            public OnQueryConferenceListFailure() {
                clear();
            }

            public OnQueryConferenceListFailure clear() {
                vccsAccountHandle = 0;
                onQueryConferenceListFailureErrorCode = 0;
                onQueryConferenceListFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onQueryConferenceListFailureErrorCode != 0) {
                    output.writeInt32(2, onQueryConferenceListFailureErrorCode);
                }
                if (!onQueryConferenceListFailureReason.equals("")) {
                    output.writeString(3, onQueryConferenceListFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onQueryConferenceListFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onQueryConferenceListFailureErrorCode);
                }
                if (!onQueryConferenceListFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onQueryConferenceListFailureReason);
                }
                return size;
            }

            @Override
            public OnQueryConferenceListFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onQueryConferenceListFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onQueryConferenceListFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnQueryConferenceListFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceListFailure(), data);
            }

            public static OnQueryConferenceListFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryConferenceListFailure().mergeFrom(input);
            }
        }

        public static final class OnParticipantListUpdated extends MessageNano {
            public int vccsAccountHandle;
            public int vccsConferenceHandle;
            public ParticipantListUpdatedEvent participantListUpdatedEvent;

            public OnParticipantListUpdated() {
                clear();
            }

            public OnParticipantListUpdated clear() {
                vccsAccountHandle = 0;
                vccsConferenceHandle = 0;
                participantListUpdatedEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (vccsConferenceHandle != 0) {
                    output.writeInt32(2, vccsConferenceHandle);
                }
                if (participantListUpdatedEvent != null) {
                    output.writeMessage(3, participantListUpdatedEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, vccsConferenceHandle);
                }
                if (participantListUpdatedEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, participantListUpdatedEvent);
                }
                return size;
            }

            @Override
            public OnParticipantListUpdated mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            vccsConferenceHandle = input.readInt32();
                            break;
                        }
                        case 26: {
                            if (participantListUpdatedEvent == null) {
                                participantListUpdatedEvent = new ParticipantListUpdatedEvent();
                            }
                            input.readMessage(participantListUpdatedEvent);
                            break;
                        }
                    }
                }
            }

            public static OnParticipantListUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnParticipantListUpdated(), data);
            }

            public static OnParticipantListUpdated parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnParticipantListUpdated().mergeFrom(input);
            }
        }

        public static final class OnConferenceModeUpdated extends MessageNano {
            public int vccsAccountHandle;
            public boolean entryExitTonesEnabledChanged;
            public boolean entryExitTonesEnabled;

            public OnConferenceModeUpdated() {
                clear();
            }

            public OnConferenceModeUpdated clear() {
                vccsAccountHandle = 0;
                entryExitTonesEnabledChanged = false;
                entryExitTonesEnabled = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (entryExitTonesEnabledChanged) {
                    output.writeBool(2, entryExitTonesEnabledChanged);
                }
                if (entryExitTonesEnabled) {
                    output.writeBool(3, entryExitTonesEnabled);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (entryExitTonesEnabledChanged) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, entryExitTonesEnabledChanged);
                }
                if (entryExitTonesEnabled) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, entryExitTonesEnabled);
                }
                return size;
            }

            @Override
            public OnConferenceModeUpdated mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            entryExitTonesEnabledChanged = input.readBool();
                            break;
                        }
                        case 24: {
                            entryExitTonesEnabled = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static OnConferenceModeUpdated parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceModeUpdated(), data);
            }

            public static OnConferenceModeUpdated parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnConferenceModeUpdated().mergeFrom(input);
            }
        }

        public static final class OnSetConferenceModeFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onSetConferenceModeFailureErrorCode;
            public String onSetConferenceModeFailureReason;

            public OnSetConferenceModeFailure() {
                clear();
            }

            public OnSetConferenceModeFailure clear() {
                vccsAccountHandle = 0;
                onSetConferenceModeFailureErrorCode = 0;
                onSetConferenceModeFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onSetConferenceModeFailureErrorCode != 0) {
                    output.writeInt32(2, onSetConferenceModeFailureErrorCode);
                }
                if (!onSetConferenceModeFailureReason.equals("")) {
                    output.writeString(3, onSetConferenceModeFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onSetConferenceModeFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onSetConferenceModeFailureErrorCode);
                }
                if (!onSetConferenceModeFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onSetConferenceModeFailureReason);
                }
                return size;
            }

            @Override
            public OnSetConferenceModeFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onSetConferenceModeFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onSetConferenceModeFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnSetConferenceModeFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetConferenceModeFailure(), data);
            }

            public static OnSetConferenceModeFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSetConferenceModeFailure().mergeFrom(input);
            }
        }

        public static final class OnQueryConferenceConfig extends MessageNano {
            public int vccsAccountHandle;
            public ConferenceConfigEvent conferenceConfigEvent;

            public OnQueryConferenceConfig() {
                clear();
            }

            public OnQueryConferenceConfig clear() {
                vccsAccountHandle = 0;
                conferenceConfigEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (conferenceConfigEvent != null) {
                    output.writeMessage(2, conferenceConfigEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (conferenceConfigEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, conferenceConfigEvent);
                }
                return size;
            }

            @Override
            public OnQueryConferenceConfig mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (conferenceConfigEvent == null) {
                                conferenceConfigEvent = new ConferenceConfigEvent();
                            }
                            input.readMessage(conferenceConfigEvent);
                            break;
                        }
                    }
                }
            }

            public static OnQueryConferenceConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceConfig(), data);
            }

            public static OnQueryConferenceConfig parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryConferenceConfig().mergeFrom(input);
            }
        }

        public static final class OnQueryConferenceConfigFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onQueryConferenceConfigFailureErrorCode;
            public String onQueryConferenceConfigFailureReason;

            public OnQueryConferenceConfigFailure() {
                clear();
            }

            public OnQueryConferenceConfigFailure clear() {
                vccsAccountHandle = 0;
                onQueryConferenceConfigFailureErrorCode = 0;
                onQueryConferenceConfigFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onQueryConferenceConfigFailureErrorCode != 0) {
                    output.writeInt32(2, onQueryConferenceConfigFailureErrorCode);
                }
                if (!onQueryConferenceConfigFailureReason.equals("")) {
                    output.writeString(3, onQueryConferenceConfigFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onQueryConferenceConfigFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onQueryConferenceConfigFailureErrorCode);
                }
                if (!onQueryConferenceConfigFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onQueryConferenceConfigFailureReason);
                }
                return size;
            }

            @Override
            public OnQueryConferenceConfigFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onQueryConferenceConfigFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onQueryConferenceConfigFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnQueryConferenceConfigFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceConfigFailure(), data);
            }

            public static OnQueryConferenceConfigFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryConferenceConfigFailure().mergeFrom(input);
            }
        }

        public static final class OnSetConferenceConfig extends MessageNano {
            public int vccsAccountHandle;

            public OnSetConferenceConfig() {
                clear();
            }

            public OnSetConferenceConfig clear() {
                vccsAccountHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                return size;
            }

            @Override
            public OnSetConferenceConfig mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static OnSetConferenceConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetConferenceConfig(), data);
            }

            public static OnSetConferenceConfig parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSetConferenceConfig().mergeFrom(input);
            }
        }

        public static final class OnSetConferenceConfigFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onSetConferenceConfigFailureErrorCode;
            public String onSetConferenceConfigFailureReason;

            public OnSetConferenceConfigFailure() {
                clear();
            }

            public OnSetConferenceConfigFailure clear() {
                vccsAccountHandle = 0;
                onSetConferenceConfigFailureErrorCode = 0;
                onSetConferenceConfigFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onSetConferenceConfigFailureErrorCode != 0) {
                    output.writeInt32(2, onSetConferenceConfigFailureErrorCode);
                }
                if (!onSetConferenceConfigFailureReason.equals("")) {
                    output.writeString(3, onSetConferenceConfigFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onSetConferenceConfigFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onSetConferenceConfigFailureErrorCode);
                }
                if (!onSetConferenceConfigFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onSetConferenceConfigFailureReason);
                }
                return size;
            }

            @Override
            public OnSetConferenceConfigFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onSetConferenceConfigFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onSetConferenceConfigFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnSetConferenceConfigFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetConferenceConfigFailure(), data);
            }

            public static OnSetConferenceConfigFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSetConferenceConfigFailure().mergeFrom(input);
            }
        }

        public static final class OnQueryConferenceInvite extends MessageNano {
            public int vccsAccountHandle;
            public String joinUrl;
            public String textInvite;

            public OnQueryConferenceInvite() {
                clear();
            }

            public OnQueryConferenceInvite clear() {
                vccsAccountHandle = 0;
                joinUrl = "";
                textInvite = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!joinUrl.equals("")) {
                    output.writeString(2, joinUrl);
                }
                if (!textInvite.equals("")) {
                    output.writeString(3, textInvite);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!joinUrl.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, joinUrl);
                }
                if (!textInvite.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, textInvite);
                }
                return size;
            }

            @Override
            public OnQueryConferenceInvite mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            joinUrl = input.readString();
                            break;
                        }
                        case 26: {
                            textInvite = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnQueryConferenceInvite parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceInvite(), data);
            }

            public static OnQueryConferenceInvite parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryConferenceInvite().mergeFrom(input);
            }
        }

        public static final class OnQueryConferenceInviteFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onXMPPAccountInfoFailureErrorCode;
            public String onXMPPAccountInfoFailureReason;

            public OnQueryConferenceInviteFailure() {
                clear();
            }

            public OnQueryConferenceInviteFailure clear() {
                vccsAccountHandle = 0;
                onXMPPAccountInfoFailureErrorCode = 0;
                onXMPPAccountInfoFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onXMPPAccountInfoFailureErrorCode != 0) {
                    output.writeInt32(2, onXMPPAccountInfoFailureErrorCode);
                }
                if (!onXMPPAccountInfoFailureReason.equals("")) {
                    output.writeString(3, onXMPPAccountInfoFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onXMPPAccountInfoFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onXMPPAccountInfoFailureErrorCode);
                }
                if (!onXMPPAccountInfoFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onXMPPAccountInfoFailureReason);
                }
                return size;
            }

            @Override
            public OnQueryConferenceInviteFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onXMPPAccountInfoFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onXMPPAccountInfoFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnQueryConferenceInviteFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceInviteFailure(), data);
            }

            public static OnQueryConferenceInviteFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryConferenceInviteFailure().mergeFrom(input);
            }
        }

        public static final class OnConferenceConnectionInfo extends MessageNano {
            public int vccsAccountHandle;
            public int vccsConferenceHandle;
            public ConferenceConnectionInfoEvent conferenceConnectionInfoEvent;

            public OnConferenceConnectionInfo() {
                clear();
            }

            public OnConferenceConnectionInfo clear() {
                vccsAccountHandle = 0;
                vccsConferenceHandle = 0;
                conferenceConnectionInfoEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (vccsConferenceHandle != 0) {
                    output.writeInt32(2, vccsConferenceHandle);
                }
                if (conferenceConnectionInfoEvent != null) {
                    output.writeMessage(3, conferenceConnectionInfoEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (vccsConferenceHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, vccsConferenceHandle);
                }
                if (conferenceConnectionInfoEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, conferenceConnectionInfoEvent);
                }
                return size;
            }

            @Override
            public OnConferenceConnectionInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            vccsConferenceHandle = input.readInt32();
                            break;
                        }
                        case 26: {
                            if (conferenceConnectionInfoEvent == null) {
                                conferenceConnectionInfoEvent = new ConferenceConnectionInfoEvent();
                            }
                            input.readMessage(conferenceConnectionInfoEvent);
                            break;
                        }
                    }
                }
            }

            public static OnConferenceConnectionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceConnectionInfo(), data);
            }

            public static OnConferenceConnectionInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnConferenceConnectionInfo().mergeFrom(input);
            }
        }

        public static final class OnConferenceConnectionInfoFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onConferenceConnectionInfoFailureErrorCode;
            public String onConferenceConnectionInfoFailureReason;

            public OnConferenceConnectionInfoFailure() {
                clear();
            }

            public OnConferenceConnectionInfoFailure clear() {
                vccsAccountHandle = 0;
                onConferenceConnectionInfoFailureErrorCode = 0;
                onConferenceConnectionInfoFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onConferenceConnectionInfoFailureErrorCode != 0) {
                    output.writeInt32(2, onConferenceConnectionInfoFailureErrorCode);
                }
                if (!onConferenceConnectionInfoFailureReason.equals("")) {
                    output.writeString(3, onConferenceConnectionInfoFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onConferenceConnectionInfoFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onConferenceConnectionInfoFailureErrorCode);
                }
                if (!onConferenceConnectionInfoFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onConferenceConnectionInfoFailureReason);
                }
                return size;
            }

            @Override
            public OnConferenceConnectionInfoFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onConferenceConnectionInfoFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onConferenceConnectionInfoFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnConferenceConnectionInfoFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceConnectionInfoFailure(), data);
            }

            public static OnConferenceConnectionInfoFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnConferenceConnectionInfoFailure().mergeFrom(input);
            }
        }

        public static final class OnXMPPAccountInfo extends MessageNano {
            public int vccsAccountHandle;
            public XMPPAccountInfoEvent xmppAccountInfoEvent;

            public OnXMPPAccountInfo() {
                clear();
            }

            public OnXMPPAccountInfo clear() {
                vccsAccountHandle = 0;
                xmppAccountInfoEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (xmppAccountInfoEvent != null) {
                    output.writeMessage(2, xmppAccountInfoEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (xmppAccountInfoEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, xmppAccountInfoEvent);
                }
                return size;
            }

            @Override
            public OnXMPPAccountInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (xmppAccountInfoEvent == null) {
                                xmppAccountInfoEvent = new XMPPAccountInfoEvent();
                            }
                            input.readMessage(xmppAccountInfoEvent);
                            break;
                        }
                    }
                }
            }

            public static OnXMPPAccountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnXMPPAccountInfo(), data);
            }

            public static OnXMPPAccountInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnXMPPAccountInfo().mergeFrom(input);
            }
        }

        public static final class OnXMPPAccountInfoFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onXMPPAccountInfoFailureErrorCode;
            public String onXMPPAccountInfoFailureReason;

            public OnXMPPAccountInfoFailure() {
                clear();
            }

            public OnXMPPAccountInfoFailure clear() {
                vccsAccountHandle = 0;
                onXMPPAccountInfoFailureErrorCode = 0;
                onXMPPAccountInfoFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onXMPPAccountInfoFailureErrorCode != 0) {
                    output.writeInt32(2, onXMPPAccountInfoFailureErrorCode);
                }
                if (!onXMPPAccountInfoFailureReason.equals("")) {
                    output.writeString(3, onXMPPAccountInfoFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onXMPPAccountInfoFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onXMPPAccountInfoFailureErrorCode);
                }
                if (!onXMPPAccountInfoFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onXMPPAccountInfoFailureReason);
                }
                return size;
            }

            @Override
            public OnXMPPAccountInfoFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onXMPPAccountInfoFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onXMPPAccountInfoFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnXMPPAccountInfoFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnXMPPAccountInfoFailure(), data);
            }

            public static OnXMPPAccountInfoFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnXMPPAccountInfoFailure().mergeFrom(input);
            }
        }

        public static final class OnKickParticipantFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onKickParticipantFailureErrorCode;
            public String onKickParticipantFailureReason;

            public OnKickParticipantFailure() {
                clear();
            }

            public OnKickParticipantFailure clear() {
                vccsAccountHandle = 0;
                onKickParticipantFailureErrorCode = 0;
                onKickParticipantFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onKickParticipantFailureErrorCode != 0) {
                    output.writeInt32(2, onKickParticipantFailureErrorCode);
                }
                if (!onKickParticipantFailureReason.equals("")) {
                    output.writeString(3, onKickParticipantFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onKickParticipantFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onKickParticipantFailureErrorCode);
                }
                if (!onKickParticipantFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onKickParticipantFailureReason);
                }
                return size;
            }

            @Override
            public OnKickParticipantFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onKickParticipantFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onKickParticipantFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnKickParticipantFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnKickParticipantFailure(), data);
            }

            public static OnKickParticipantFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnKickParticipantFailure().mergeFrom(input);
            }
        }

        public static final class OnMuteParticipantFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onMuteParticipantFailureErrorCode;
            public String onMuteParticipantFailureReason;

            public OnMuteParticipantFailure() {
                clear();
            }

            public OnMuteParticipantFailure clear() {
                vccsAccountHandle = 0;
                onMuteParticipantFailureErrorCode = 0;
                onMuteParticipantFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onMuteParticipantFailureErrorCode != 0) {
                    output.writeInt32(2, onMuteParticipantFailureErrorCode);
                }
                if (!onMuteParticipantFailureReason.equals("")) {
                    output.writeString(3, onMuteParticipantFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onMuteParticipantFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onMuteParticipantFailureErrorCode);
                }
                if (!onMuteParticipantFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onMuteParticipantFailureReason);
                }
                return size;
            }

            @Override
            public OnMuteParticipantFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onMuteParticipantFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onMuteParticipantFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnMuteParticipantFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnMuteParticipantFailure(), data);
            }

            public static OnMuteParticipantFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnMuteParticipantFailure().mergeFrom(input);
            }
        }

        public static final class OnSetIsRecordingFailure extends MessageNano {
            public int vccsAccountHandle;
            public int onSetIsRecordingFailureErrorCode;
            public String onSetIsRecordingFailureReason;

            public OnSetIsRecordingFailure() {
                clear();
            }

            public OnSetIsRecordingFailure clear() {
                vccsAccountHandle = 0;
                onSetIsRecordingFailureErrorCode = 0;
                onSetIsRecordingFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (onSetIsRecordingFailureErrorCode != 0) {
                    output.writeInt32(2, onSetIsRecordingFailureErrorCode);
                }
                if (!onSetIsRecordingFailureReason.equals("")) {
                    output.writeString(3, onSetIsRecordingFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (onSetIsRecordingFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, onSetIsRecordingFailureErrorCode);
                }
                if (!onSetIsRecordingFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, onSetIsRecordingFailureReason);
                }
                return size;
            }

            @Override
            public OnSetIsRecordingFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            onSetIsRecordingFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            onSetIsRecordingFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnSetIsRecordingFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetIsRecordingFailure(), data);
            }

            public static OnSetIsRecordingFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSetIsRecordingFailure().mergeFrom(input);
            }
        }

        public static final class OnMixerOptionsCommandFailure extends MessageNano {
            public int vccsAccountHandle;
            public int subscribeFailureErrorCode;
            public String subscribeFailureReason;

            public OnMixerOptionsCommandFailure() {
                clear();
            }

            public OnMixerOptionsCommandFailure clear() {
                vccsAccountHandle = 0;
                subscribeFailureErrorCode = 0;
                subscribeFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (subscribeFailureErrorCode != 0) {
                    output.writeInt32(2, subscribeFailureErrorCode);
                }
                if (!subscribeFailureReason.equals("")) {
                    output.writeString(3, subscribeFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (subscribeFailureErrorCode != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, subscribeFailureErrorCode);
                }
                if (!subscribeFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, subscribeFailureReason);
                }
                return size;
            }

            @Override
            public OnMixerOptionsCommandFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            subscribeFailureErrorCode = input.readInt32();
                            break;
                        }
                        case 26: {
                            subscribeFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnMixerOptionsCommandFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnMixerOptionsCommandFailure(), data);
            }

            public static OnMixerOptionsCommandFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnMixerOptionsCommandFailure().mergeFrom(input);
            }
        }

        public static final class OnSetScreenSharePresenter extends MessageNano {
            public int vccsAccountHandle;
            public int vccsConferenceParticipantHandle;

            public OnSetScreenSharePresenter() {
                clear();
            }

            public OnSetScreenSharePresenter clear() {
                vccsAccountHandle = 0;
                vccsConferenceParticipantHandle = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (vccsConferenceParticipantHandle != 0) {
                    output.writeInt32(2, vccsConferenceParticipantHandle);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (vccsConferenceParticipantHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, vccsConferenceParticipantHandle);
                }
                return size;
            }

            @Override
            public OnSetScreenSharePresenter mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            vccsConferenceParticipantHandle = input.readInt32();
                            break;
                        }
                    }
                }
            }

            public static OnSetScreenSharePresenter parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSetScreenSharePresenter(), data);
            }

            public static OnSetScreenSharePresenter parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSetScreenSharePresenter().mergeFrom(input);
            }
        }

        public static final class OnScreenShareCommandFailure extends MessageNano {
            public int vccsAccountHandle;
            public int vccsConferenceParticipantHandle;
            public String vccsConferenceParticipantFailureReason;

            public OnScreenShareCommandFailure() {
                clear();
            }

            public OnScreenShareCommandFailure clear() {
                vccsAccountHandle = 0;
                vccsConferenceParticipantHandle = 0;
                vccsConferenceParticipantFailureReason = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (vccsConferenceParticipantHandle != 0) {
                    output.writeInt32(2, vccsConferenceParticipantHandle);
                }
                if (!vccsConferenceParticipantFailureReason.equals("")) {
                    output.writeString(3, vccsConferenceParticipantFailureReason);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (vccsConferenceParticipantHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, vccsConferenceParticipantHandle);
                }
                if (!vccsConferenceParticipantFailureReason.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, vccsConferenceParticipantFailureReason);
                }
                return size;
            }

            @Override
            public OnScreenShareCommandFailure mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            vccsConferenceParticipantHandle = input.readInt32();
                            break;
                        }
                        case 26: {
                            vccsConferenceParticipantFailureReason = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnScreenShareCommandFailure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnScreenShareCommandFailure(), data);
            }

            public static OnScreenShareCommandFailure parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnScreenShareCommandFailure().mergeFrom(input);
            }
        }

        public static final class OnScreenShareConfigChanged extends MessageNano {
            public int vccsAccountHandle;
            public String screenShareURL;
            public ScreenShareConfigEvent screenShareConfigEvent;

            public OnScreenShareConfigChanged() {
                clear();
            }

            public OnScreenShareConfigChanged clear() {
                vccsAccountHandle = 0;
                screenShareURL = "";
                screenShareConfigEvent = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!screenShareURL.equals("")) {
                    output.writeString(2, screenShareURL);
                }
                if (screenShareConfigEvent != null) {
                    output.writeMessage(3, screenShareConfigEvent);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!screenShareURL.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, screenShareURL);
                }
                if (screenShareConfigEvent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, screenShareConfigEvent);
                }
                return size;
            }

            @Override
            public OnScreenShareConfigChanged mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            screenShareURL = input.readString();
                            break;
                        }
                        case 26: {
                            if (screenShareConfigEvent == null) {
                                screenShareConfigEvent = new ScreenShareConfigEvent();
                            }
                            input.readMessage(screenShareConfigEvent);
                            break;
                        }
                    }
                }
            }

            public static OnScreenShareConfigChanged parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnScreenShareConfigChanged(), data);
            }

            public static OnScreenShareConfigChanged parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnScreenShareConfigChanged().mergeFrom(input);
            }
        }

        public static final class OnVoiceActivityChanged extends MessageNano {
            public int vccsAccountHandle;
            public int vccsConferenceParticipantHandle;
            public int position;
            public boolean audioFloor;
            public int energyLevel;
            public boolean talking;

            public OnVoiceActivityChanged() {
                clear();
            }

            public OnVoiceActivityChanged clear() {
                vccsAccountHandle = 0;
                vccsConferenceParticipantHandle = 0;
                position = 0;
                audioFloor = false;
                energyLevel = 0;
                talking = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (vccsConferenceParticipantHandle != 0) {
                    output.writeInt32(2, vccsConferenceParticipantHandle);
                }
                if (position != 0) {
                    output.writeInt32(3, position);
                }
                if (audioFloor) {
                    output.writeBool(4, audioFloor);
                }
                if (energyLevel != 0) {
                    output.writeInt32(5, energyLevel);
                }
                if (talking) {
                    output.writeBool(6, talking);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (vccsConferenceParticipantHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, vccsConferenceParticipantHandle);
                }
                if (position != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, position);
                }
                if (audioFloor) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, audioFloor);
                }
                if (energyLevel != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, energyLevel);
                }
                if (talking) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, talking);
                }
                return size;
            }

            @Override
            public OnVoiceActivityChanged mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            vccsConferenceParticipantHandle = input.readInt32();
                            break;
                        }
                        case 24: {
                            position = input.readInt32();
                            break;
                        }
                        case 32: {
                            audioFloor = input.readBool();
                            break;
                        }
                        case 40: {
                            energyLevel = input.readInt32();
                            break;
                        }
                        case 48: {
                            talking = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static OnVoiceActivityChanged parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnVoiceActivityChanged(), data);
            }

            public static OnVoiceActivityChanged parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnVoiceActivityChanged().mergeFrom(input);
            }
        }

        /**
         * Not delivered by the engine's conference events; kept for the app's own conference callbacks.
         */
        public static final class OnSubscribeToConference extends MessageNano {
            public int vccsAccountHandle;
            public String abbreviatedUrl;
            public ConferenceDetails conferenceDetails;
            public boolean isOk;
            public String errorMessage;

            public OnSubscribeToConference() {
                clear();
            }

            public OnSubscribeToConference clear() {
                vccsAccountHandle = 0;
                abbreviatedUrl = "";
                conferenceDetails = null;
                isOk = false;
                errorMessage = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!abbreviatedUrl.equals("")) {
                    output.writeString(2, abbreviatedUrl);
                }
                if (conferenceDetails != null) {
                    output.writeMessage(3, conferenceDetails);
                }
                if (isOk) {
                    output.writeBool(4, isOk);
                }
                if (!errorMessage.equals("")) {
                    output.writeString(5, errorMessage);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!abbreviatedUrl.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, abbreviatedUrl);
                }
                if (conferenceDetails != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, conferenceDetails);
                }
                if (isOk) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, isOk);
                }
                if (!errorMessage.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, errorMessage);
                }
                return size;
            }

            @Override
            public OnSubscribeToConference mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            abbreviatedUrl = input.readString();
                            break;
                        }
                        case 26: {
                            if (conferenceDetails == null) {
                                conferenceDetails = new ConferenceDetails();
                            }
                            input.readMessage(conferenceDetails);
                            break;
                        }
                        case 32: {
                            isOk = input.readBool();
                            break;
                        }
                        case 42: {
                            errorMessage = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnSubscribeToConference parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSubscribeToConference(), data);
            }

            public static OnSubscribeToConference parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSubscribeToConference().mergeFrom(input);
            }
        }

        public static final class OnSubscribePersistent extends MessageNano {
            public int vccsAccountHandle;
            public String abbreviatedUrl;
            public ConferenceDetails conferenceDetails;
            public boolean isOk;
            public String errorMessage;

            public OnSubscribePersistent() {
                clear();
            }

            public OnSubscribePersistent clear() {
                vccsAccountHandle = 0;
                abbreviatedUrl = "";
                conferenceDetails = null;
                isOk = false;
                errorMessage = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (!abbreviatedUrl.equals("")) {
                    output.writeString(2, abbreviatedUrl);
                }
                if (conferenceDetails != null) {
                    output.writeMessage(3, conferenceDetails);
                }
                if (isOk) {
                    output.writeBool(4, isOk);
                }
                if (!errorMessage.equals("")) {
                    output.writeString(5, errorMessage);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (!abbreviatedUrl.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, abbreviatedUrl);
                }
                if (conferenceDetails != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, conferenceDetails);
                }
                if (isOk) {
                    size += CodedOutputByteBufferNano.computeBoolSize(4, isOk);
                }
                if (!errorMessage.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(5, errorMessage);
                }
                return size;
            }

            @Override
            public OnSubscribePersistent mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 18: {
                            abbreviatedUrl = input.readString();
                            break;
                        }
                        case 26: {
                            if (conferenceDetails == null) {
                                conferenceDetails = new ConferenceDetails();
                            }
                            input.readMessage(conferenceDetails);
                            break;
                        }
                        case 32: {
                            isOk = input.readBool();
                            break;
                        }
                        case 42: {
                            errorMessage = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnSubscribePersistent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnSubscribePersistent(), data);
            }

            public static OnSubscribePersistent parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnSubscribePersistent().mergeFrom(input);
            }
        }

        public static final class OnConferenceUpdate extends MessageNano {
            public ConferenceDetails conferenceDetails;
            public SipNotification sipNotification;
            public boolean isOk;

            public OnConferenceUpdate() {
                clear();
            }

            public OnConferenceUpdate clear() {
                conferenceDetails = null;
                sipNotification = null;
                isOk = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conferenceDetails != null) {
                    output.writeMessage(1, conferenceDetails);
                }
                if (sipNotification != null) {
                    output.writeMessage(2, sipNotification);
                }
                if (isOk) {
                    output.writeBool(3, isOk);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (conferenceDetails != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, conferenceDetails);
                }
                if (sipNotification != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, sipNotification);
                }
                if (isOk) {
                    size += CodedOutputByteBufferNano.computeBoolSize(3, isOk);
                }
                return size;
            }

            @Override
            public OnConferenceUpdate mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (conferenceDetails == null) {
                                conferenceDetails = new ConferenceDetails();
                            }
                            input.readMessage(conferenceDetails);
                            break;
                        }
                        case 18: {
                            if (sipNotification == null) {
                                sipNotification = new SipNotification();
                            }
                            input.readMessage(sipNotification);
                            break;
                        }
                        case 24: {
                            isOk = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static OnConferenceUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnConferenceUpdate(), data);
            }

            public static OnConferenceUpdate parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnConferenceUpdate().mergeFrom(input);
            }
        }

        public static final class OnQueryConferenceList extends MessageNano {
            public ConferenceDetails[] conferenceDetails;

            public OnQueryConferenceList() {
                clear();
            }

            public OnQueryConferenceList clear() {
                conferenceDetails = ConferenceDetails.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (conferenceDetails != null && conferenceDetails.length > 0) {
                    for (int i = 0; i < conferenceDetails.length; i++) {
                        ConferenceDetails element = conferenceDetails[i];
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
                if (conferenceDetails != null && conferenceDetails.length > 0) {
                    for (int i = 0; i < conferenceDetails.length; i++) {
                        ConferenceDetails element = conferenceDetails[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public OnQueryConferenceList mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = conferenceDetails == null ? 0 : conferenceDetails.length;
                            ConferenceDetails[] newArray = new ConferenceDetails[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(conferenceDetails, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new ConferenceDetails();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new ConferenceDetails();
                            input.readMessage(newArray[i]);
                            conferenceDetails = newArray;
                            break;
                        }
                    }
                }
            }

            public static OnQueryConferenceList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryConferenceList(), data);
            }

            public static OnQueryConferenceList parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryConferenceList().mergeFrom(input);
            }
        }

        public static final class OnParticipantJoined extends MessageNano {
            public ParticipantStatus[] participants;

            public OnParticipantJoined() {
                clear();
            }

            public OnParticipantJoined clear() {
                participants = ParticipantStatus.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (participants != null && participants.length > 0) {
                    for (int i = 0; i < participants.length; i++) {
                        ParticipantStatus element = participants[i];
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
                if (participants != null && participants.length > 0) {
                    for (int i = 0; i < participants.length; i++) {
                        ParticipantStatus element = participants[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public OnParticipantJoined mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = participants == null ? 0 : participants.length;
                            ParticipantStatus[] newArray = new ParticipantStatus[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(participants, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new ParticipantStatus();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new ParticipantStatus();
                            input.readMessage(newArray[i]);
                            participants = newArray;
                            break;
                        }
                    }
                }
            }

            public static OnParticipantJoined parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnParticipantJoined(), data);
            }

            public static OnParticipantJoined parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnParticipantJoined().mergeFrom(input);
            }
        }

        public static final class OnParticipantLeft extends MessageNano {
            public ParticipantStatus[] participants;

            public OnParticipantLeft() {
                clear();
            }

            public OnParticipantLeft clear() {
                participants = ParticipantStatus.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (participants != null && participants.length > 0) {
                    for (int i = 0; i < participants.length; i++) {
                        ParticipantStatus element = participants[i];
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
                if (participants != null && participants.length > 0) {
                    for (int i = 0; i < participants.length; i++) {
                        ParticipantStatus element = participants[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public OnParticipantLeft mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = participants == null ? 0 : participants.length;
                            ParticipantStatus[] newArray = new ParticipantStatus[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(participants, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new ParticipantStatus();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new ParticipantStatus();
                            input.readMessage(newArray[i]);
                            participants = newArray;
                            break;
                        }
                    }
                }
            }

            public static OnParticipantLeft parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnParticipantLeft(), data);
            }

            public static OnParticipantLeft parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnParticipantLeft().mergeFrom(input);
            }
        }

        public static final class OnParticipantUpdate extends MessageNano {
            public ParticipantStatus[] participants;

            public OnParticipantUpdate() {
                clear();
            }

            public OnParticipantUpdate clear() {
                participants = ParticipantStatus.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (participants != null && participants.length > 0) {
                    for (int i = 0; i < participants.length; i++) {
                        ParticipantStatus element = participants[i];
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
                if (participants != null && participants.length > 0) {
                    for (int i = 0; i < participants.length; i++) {
                        ParticipantStatus element = participants[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public OnParticipantUpdate mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = participants == null ? 0 : participants.length;
                            ParticipantStatus[] newArray = new ParticipantStatus[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(participants, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new ParticipantStatus();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new ParticipantStatus();
                            input.readMessage(newArray[i]);
                            participants = newArray;
                            break;
                        }
                    }
                }
            }

            public static OnParticipantUpdate parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnParticipantUpdate(), data);
            }

            public static OnParticipantUpdate parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnParticipantUpdate().mergeFrom(input);
            }
        }

        public static final class OnKickParticipant extends MessageNano {
            public OnKickParticipant() {
                clear();
            }

            public OnKickParticipant clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public OnKickParticipant mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static OnKickParticipant parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnKickParticipant(), data);
            }

            public static OnKickParticipant parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnKickParticipant().mergeFrom(input);
            }
        }

        public static final class OnResponseFloorRequest extends MessageNano {
            public boolean ok;
            public String error;

            public OnResponseFloorRequest() {
                clear();
            }

            public OnResponseFloorRequest clear() {
                ok = false;
                error = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (ok) {
                    output.writeBool(1, ok);
                }
                if (!error.equals("")) {
                    output.writeString(2, error);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (ok) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, ok);
                }
                if (!error.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, error);
                }
                return size;
            }

            @Override
            public OnResponseFloorRequest mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            ok = input.readBool();
                            break;
                        }
                        case 18: {
                            error = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnResponseFloorRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnResponseFloorRequest(), data);
            }

            public static OnResponseFloorRequest parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnResponseFloorRequest().mergeFrom(input);
            }
        }

        public static final class OnCrackURL extends MessageNano {
            public boolean isOk;
            public String abbreviatedUrl;

            public OnCrackURL() {
                clear();
            }

            public OnCrackURL clear() {
                isOk = false;
                abbreviatedUrl = "";
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (isOk) {
                    output.writeBool(1, isOk);
                }
                if (!abbreviatedUrl.equals("")) {
                    output.writeString(2, abbreviatedUrl);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (isOk) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, isOk);
                }
                if (!abbreviatedUrl.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, abbreviatedUrl);
                }
                return size;
            }

            @Override
            public OnCrackURL mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            isOk = input.readBool();
                            break;
                        }
                        case 18: {
                            abbreviatedUrl = input.readString();
                            break;
                        }
                    }
                }
            }

            public static OnCrackURL parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnCrackURL(), data);
            }

            public static OnCrackURL parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnCrackURL().mergeFrom(input);
            }
        }

        public static final class OnQueryProfile extends MessageNano {
            public OnQueryProfile() {
                clear();
            }

            public OnQueryProfile clear() {
                cachedSize = -1;
                return this;
            }

            @Override
            public OnQueryProfile mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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

            public static OnQueryProfile parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnQueryProfile(), data);
            }

            public static OnQueryProfile parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnQueryProfile().mergeFrom(input);
            }
        }

        public static final class OnAuthenticateWebSocket extends MessageNano {
            public boolean ok;

            public OnAuthenticateWebSocket() {
                clear();
            }

            public OnAuthenticateWebSocket clear() {
                ok = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (ok) {
                    output.writeBool(1, ok);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (ok) {
                    size += CodedOutputByteBufferNano.computeBoolSize(1, ok);
                }
                return size;
            }

            @Override
            public OnAuthenticateWebSocket mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            ok = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static OnAuthenticateWebSocket parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnAuthenticateWebSocket(), data);
            }

            public static OnAuthenticateWebSocket parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnAuthenticateWebSocket().mergeFrom(input);
            }
        }

        public static final class OnXmppAccountInfo extends MessageNano {
            public int vccsAccountHandle;
            public boolean ok;

            public OnXmppAccountInfo() {
                clear();
            }

            public OnXmppAccountInfo clear() {
                vccsAccountHandle = 0;
                ok = false;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (vccsAccountHandle != 0) {
                    output.writeInt32(1, vccsAccountHandle);
                }
                if (ok) {
                    output.writeBool(2, ok);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (vccsAccountHandle != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, vccsAccountHandle);
                }
                if (ok) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, ok);
                }
                return size;
            }

            @Override
            public OnXmppAccountInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            vccsAccountHandle = input.readInt32();
                            break;
                        }
                        case 16: {
                            ok = input.readBool();
                            break;
                        }
                    }
                }
            }

            public static OnXmppAccountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new OnXmppAccountInfo(), data);
            }

            public static OnXmppAccountInfo parseFrom(CodedInputByteBufferNano input) throws java.io.IOException {
                return new OnXmppAccountInfo().mergeFrom(input);
            }
        }
    }
}
