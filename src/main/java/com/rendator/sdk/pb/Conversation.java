/*
 * Thin wrapper classes give typed Java accessors over the generated nano message objects of the
 * same names, one wrapper per message. Each wrapper holds a single nano reference, either passed
 * in or freshly created, and every getter reads and every setter writes that object's public
 * fields directly. Wrappers and the nano they hold therefore always show the same state. Nested
 * message fields come back as new wrappers around the same nested nano object, or null when that
 * field is null. Repeated fields come back as new lists or by index from the backing array.
 * Setters return the wrapper itself, so calls can be chained before getNano hands the filled
 * message on.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Conversation; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface Conversation {
    /**
     * Read-only view of a codec message with no setters, so its values only come from a nano built
     * or received elsewhere. The audio statistics encoder and decoder getters and
     * MediaInfo.getAudioCodec all hand out instances of this class.
     */
    public static class AudioCodec {
        /**
         * The wrapped message. Only the constructors assign it, so every getter on one wrapper
         * reads the same object for the wrapper's whole life.
         */
        private com.rendator.sdk.pb.nano.Conversation.AudioCodec nano;

        /**
         * Wraps an existing message without copying it, so later changes to that message show
         * through this wrapper's getters. A null argument is stored as is, and the first getter
         * call then throws NullPointerException when it dereferences the field.
         */
        public AudioCodec(com.rendator.sdk.pb.nano.Conversation.AudioCodec nano) {
            this.nano = nano;
        }

        /**
         * Starts from a new empty message, whose fields hold whatever defaults the nano class
         * sets.
         */
        public AudioCodec() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.AudioCodec();
        }

        /**
         * Returns the held reference itself, not a copy, so writing to its fields changes what
         * this wrapper's getters report.
         */
        public com.rendator.sdk.pb.nano.Conversation.AudioCodec getNano() {
            return this.nano;
        }

        /**
         * The name is returned as stored and is not checked or parsed here. The same field name is
         * read by VideoCodec.getPlname.
         */
        public String getPlname() {
            return this.nano.plname;
        }

        /**
         * Returned unscaled as a raw int straight from the message.
         */
        public int getPlfreq() {
            return this.nano.plfreq;
        }
    }

    /**
     * Only groups the event wrappers and has no state of its own. Each nested class wraps the nano
     * event message of the same name and reads its fields at call time, so a wrapper made before
     * the nano is filled still sees the later values.
     */
    public static class ConversationEvents {
        /**
         * Offers no field getters, only getNano, so any data the hold message carries has to be
         * read from the nano directly. The talk, state change request, hangup request and target
         * change request wrappers below are built the same way.
         */
        public static class BroadsoftHoldEvent {
            /**
             * Shared with the caller that passed it in; nothing here copies or replaces it.
             */
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftHoldEvent nano;

            public BroadsoftHoldEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftHoldEvent nano) {
                this.nano = nano;
            }

            public BroadsoftHoldEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftHoldEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftHoldEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Same shape as the hold event wrapper: construction and getNano only, with no field
         * getters.
         */
        public static class BroadsoftTalkEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftTalkEvent nano;

            public BroadsoftTalkEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftTalkEvent nano) {
                this.nano = nano;
            }

            public BroadsoftTalkEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftTalkEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftTalkEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Exposes a method string and an int message id read straight from the event. Nothing here
         * checks that the id matches any other message.
         */
        public static class ConversationAdornmentEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent nano;

            public ConversationAdornmentEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent nano) {
                this.nano = nano;
            }

            public ConversationAdornmentEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent getNano() {
                return this.nano;
            }

            public String getMethod() {
                // Returned as stored, so it may be null or empty if the sender left it unset.
                return this.nano.method;
            }

            public int getAdornmentMessageId() {
                return this.nano.adornmentMessageId;
            }
        }

        /**
         * Both levels are raw ints copied from the event at call time. Their scale and range are
         * not defined by this code, and the two values are read independently, so consecutive
         * calls can mix old and new values if the nano is updated in between.
         */
        public static class ConversationAudioDeviceLevelChangeEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent nano;

            public ConversationAudioDeviceLevelChangeEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent nano) {
                this.nano = nano;
            }

            public ConversationAudioDeviceLevelChangeEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent getNano() {
                return this.nano;
            }

            public int getInputDeviceLevel() {
                return this.nano.inputDeviceLevel;
            }

            public int getOutputDeviceLevel() {
                return this.nano.outputDeviceLevel;
            }
        }

        /**
         * Holds the details of an ended conversation. The SIP response code and end reason are raw
         * ints with no mapping to constants here, and the two strings are passed through
         * unchanged.
         */
        public static class ConversationEndedEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent nano;

            public ConversationEndedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent nano) {
                this.nano = nano;
            }

            public ConversationEndedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent getNano() {
                return this.nano;
            }

            public int getSipResponseCode() {
                return this.nano.sipResponseCode;
            }

            public int getEndReason() {
                // Kept separate from getSipResponseCode, so callers must read both to get the full
                // end cause. Neither value is derived from the other here.
                return this.nano.endReason;
            }

            public String getSignallingEndReason() {
                return this.nano.signallingEndReason;
            }

            public String getCallQualityReport() {
                // The report is one string returned whole; this class does not split or parse it.
                return this.nano.callQualityReport;
            }
        }

        /**
         * Carries only the remote media offer as a repeated MediaInfo field.
         */
        public static class ConversationMediaChangeRequestEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent nano;

            public ConversationMediaChangeRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent nano) {
                this.nano = nano;
            }

            public ConversationMediaChangeRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent getNano() {
                return this.nano;
            }

            /**
             * Builds a fresh ArrayList on each call and wraps each array element in a new
             * MediaInfo, keeping array order. Adding or removing list entries changes nothing in
             * the event. Each element shares its nano with the event, so setters such as
             * setMediaType on an element write into this message. For an array of 2 entries the
             * list holds 2 wrappers. An empty array gives an empty list, and the loop needs the
             * array to be non-null.
             */
            public java.util.List<Conversation.MediaInfo> getRemoteMediaInfoList() {
                java.util.List<Conversation.MediaInfo> list = new java.util.ArrayList<Conversation.MediaInfo>();
                for (com.rendator.sdk.pb.nano.Conversation.MediaInfo val : this.nano.remoteMediaInfo) {
                    list.add(new Conversation.MediaInfo(val));
                }
                return list;
            }
        }

        /**
         * Reports both sides after a media change. Local and remote media lists are each paired
         * with a hold flag for the same side.
         */
        public static class ConversationMediaChangedEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent nano;

            public ConversationMediaChangedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent nano) {
                this.nano = nano;
            }

            public ConversationMediaChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent getNano() {
                return this.nano;
            }

            /**
             * Built the same way as the remote list below but from the local array. The two lists
             * are created independently and never share wrapper objects, although both wrap nano
             * elements owned by this event.
             */
            public java.util.List<Conversation.MediaInfo> getLocalMediaInfoList() {
                java.util.List<Conversation.MediaInfo> list = new java.util.ArrayList<Conversation.MediaInfo>();
                for (com.rendator.sdk.pb.nano.Conversation.MediaInfo val : this.nano.localMediaInfo) {
                    list.add(new Conversation.MediaInfo(val));
                }
                return list;
            }

            /**
             * Read separately from getRemoteHold, so a conversation can report local hold, remote
             * hold, both or neither at once.
             */
            public boolean getLocalHold() {
                return this.nano.localHold;
            }

            public java.util.List<Conversation.MediaInfo> getRemoteMediaInfoList() {
                java.util.List<Conversation.MediaInfo> list = new java.util.ArrayList<Conversation.MediaInfo>();
                for (com.rendator.sdk.pb.nano.Conversation.MediaInfo val : this.nano.remoteMediaInfo) {
                    list.add(new Conversation.MediaInfo(val));
                }
                return list;
            }

            public boolean getRemoteHold() {
                return this.nano.remoteHold;
            }
        }

        /**
         * Construction and getNano only; the request has no readable fields through this wrapper.
         */
        public static class ConversationStateChangeRequestEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangeRequestEvent nano;

            public ConversationStateChangeRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangeRequestEvent nano) {
                this.nano = nano;
            }

            public ConversationStateChangeRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangeRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangeRequestEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Snapshot of a state change with the new state as a raw int and the remote party's
         * address, display name and alert info strings, all returned as stored.
         */
        public static class ConversationStateChangedEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent nano;

            public ConversationStateChangedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent nano) {
                this.nano = nano;
            }

            public ConversationStateChangedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent getNano() {
                return this.nano;
            }

            public int getConversationState() {
                // Raw int with no mapping in this class. SipConversationState.getConversationState
                // reads a field of the same name from a different message.
                return this.nano.conversationState;
            }

            public String getRemoteAddress() {
                return this.nano.remoteAddress;
            }

            public String getRemoteDisplayName() {
                return this.nano.remoteDisplayName;
            }

            public String getAlertInfoHeader() {
                // Returned as stored; NewConversationEvent.getAlertInfoHeader reads the same named
                // field from its own message.
                return this.nano.alertInfoHeader;
            }
        }

        /**
         * Pairs the conversation statistics with the jitter buffer statistics. Each is optional
         * and is null when the event does not carry it.
         */
        public static class ConversationStatisticsUpdatedEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent nano;

            public ConversationStatisticsUpdatedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent nano) {
                this.nano = nano;
            }

            public ConversationStatisticsUpdatedEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent getNano() {
                return this.nano;
            }

            public Conversation.ConversationStatistics getConversationStatistics() {
                // Null when the nested message is null; otherwise a new wrapper around the same
                // nested object on every call. Two calls give distinct wrapper objects that read
                // and write identical data.
                return this.nano.conversationStatistics == null ? null : new Conversation.ConversationStatistics(this.nano.conversationStatistics);
            }

            public Conversation.JitterBufferStatistics getJitterBufferStatistics() {
                // Follows the same null rule as getConversationStatistics. The two nested messages
                // are checked independently, so one can be null while the other is present.
                return this.nano.jitterBufferStatistics == null ? null : new Conversation.JitterBufferStatistics(this.nano.jitterBufferStatistics);
            }
        }

        /**
         * Construction and getNano only; no request fields are exposed here.
         */
        public static class HangupRequestEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.HangupRequestEvent nano;

            public HangupRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.HangupRequestEvent nano) {
                this.nano = nano;
            }

            public HangupRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.HangupRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.HangupRequestEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Describes an incoming or new conversation. It exposes type, the SIP message text, the
         * remote party, the remote media offer, two codec mismatch flags, auto answer, alert info
         * and the id of a conversation to replace.
         */
        public static class NewConversationEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent nano;

            public NewConversationEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent nano) {
                this.nano = nano;
            }

            public NewConversationEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent getNano() {
                return this.nano;
            }

            public int getConversationType() {
                // Raw int type code; this class defines no constants for it.
                return this.nano.conversationType;
            }

            public String getSipMessage() {
                // The SIP message text is returned whole and is not parsed here.
                return this.nano.sipMessage;
            }

            public String getRemoteAddress() {
                return this.nano.remoteAddress;
            }

            public java.util.List<Conversation.MediaInfo> getRemoteMediaInfoList() {
                // Same fresh-list construction as the media event lists: new wrappers in array
                // order, sharing their nano elements with this event, and an empty list for an
                // empty array.
                java.util.List<Conversation.MediaInfo> list = new java.util.ArrayList<Conversation.MediaInfo>();
                for (com.rendator.sdk.pb.nano.Conversation.MediaInfo val : this.nano.remoteMediaInfo) {
                    list.add(new Conversation.MediaInfo(val));
                }
                return list;
            }

            public boolean getIsCodecsMismatched() {
                // Kept apart from the audio-only flag below; each is read from its own field and
                // neither is computed from the other.
                return this.nano.isCodecsMismatched;
            }

            public boolean getisAudioCodecsMismatched() {
                // The getter name keeps its lowercase is as written and reads the audio mismatch
                // field.
                return this.nano.isAudioCodecsMismatched;
            }

            public String getRemoteDisplayName() {
                return this.nano.remoteDisplayName;
            }

            public boolean getAutoAnswer() {
                // Read as a plain boolean flag; nothing here acts on it.
                return this.nano.autoAnswer;
            }

            public String getAlertInfoHeader() {
                return this.nano.alertInfoHeader;
            }

            public int getConversationToReplace() {
                // An int identifier read as stored; this class does not look up or validate the
                // conversation it names.
                return this.nano.conversationToReplace;
            }
        }

        /**
         * Exposes only the target address of a redirect request, returned as stored.
         */
        public static class RedirectRequestEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent nano;

            public RedirectRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent nano) {
                this.nano = nano;
            }

            public RedirectRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent getNano() {
                return this.nano;
            }

            public String getTargetAddress() {
                return this.nano.targetAddress;
            }
        }

        /**
         * Construction and getNano only.
         */
        public static class TargetChangeRequestEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent nano;

            public TargetChangeRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent nano) {
                this.nano = nano;
            }

            public TargetChangeRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent getNano() {
                return this.nano;
            }
        }

        /**
         * Progress of a transfer as two raw ints: a SIP response code and a progress event type,
         * with no mapping to constants here.
         */
        public static class TransferProgressEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent nano;

            public TransferProgressEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent nano) {
                this.nano = nano;
            }

            public TransferProgressEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent getNano() {
                return this.nano;
            }

            public int getSipResponseCode() {
                return this.nano.sipResponseCode;
            }

            public int getProgressEventType() {
                return this.nano.progressEventType;
            }
        }

        /**
         * Names the transfer target as an int conversation id plus an address and a display name.
         * All three are read independently from the same message.
         */
        public static class TransferRequestEvent {
            private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent nano;

            public TransferRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent nano) {
                this.nano = nano;
            }

            public TransferRequestEvent() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent getNano() {
                return this.nano;
            }

            public int getTransferTargetConversation() {
                return this.nano.transferTargetConversation;
            }

            public String getTransferTargetAddress() {
                return this.nano.transferTargetAddress;
            }

            public String getTransferTargetDisplayName() {
                return this.nano.transferTargetDisplayName;
            }
        }
    }

    /**
     * Write-only builder for conversation settings, with setters and no getters, so set values can
     * only be read back through getNano. Each setter writes one field and returns this. For
     * example, new ConversationSettings().setMinRtpPortAudio(10000).setMaxRtpPortAudio(10100)
     * fills both fields of one message. Setting the same field twice keeps the last value.
     */
    public static class ConversationSettings {
        private com.rendator.sdk.pb.nano.Conversation.ConversationSettings nano;

        public ConversationSettings(com.rendator.sdk.pb.nano.Conversation.ConversationSettings nano) {
            this.nano = nano;
        }

        public ConversationSettings() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationSettings();
        }

        public com.rendator.sdk.pb.nano.Conversation.ConversationSettings getNano() {
            return this.nano;
        }

        /**
         * Stores the raw int mode unchanged; valid values are not checked here.
         */
        public ConversationSettings setNatTraversalMode(int natTraversalMode) {
            this.nano.natTraversalMode = natTraversalMode;
            return this;
        }

        public ConversationSettings setNatTraversalServerSource(int natTraversalServerSource) {
            this.nano.natTraversalServerSource = natTraversalServerSource;
            return this;
        }

        /**
         * Stores the string reference as given, including null.
         */
        public ConversationSettings setSessionName(String sessionName) {
            this.nano.sessionName = sessionName;
            return this;
        }

        /**
         * Raw int mode stored unchanged.
         */
        public ConversationSettings setPrackMode(int prackMode) {
            this.nano.prackMode = prackMode;
            return this;
        }

        /**
         * No check ties this value to the matching maximum. A minimum of 20000 with a maximum of
         * 10000 is stored exactly as given.
         */
        public ConversationSettings setMinRtpPortAudio(int minRtpPortAudio) {
            this.nano.minRtpPortAudio = minRtpPortAudio;
            return this;
        }

        public ConversationSettings setMaxRtpPortAudio(int maxRtpPortAudio) {
            this.nano.maxRtpPortAudio = maxRtpPortAudio;
            return this;
        }

        /**
         * Independent of the audio port pair; the video range is set only through these two video
         * setters.
         */
        public ConversationSettings setMinRtpPortVideo(int minRtpPortVideo) {
            this.nano.minRtpPortVideo = minRtpPortVideo;
            return this;
        }

        public ConversationSettings setMaxRtpPortVideo(int maxRtpPortVideo) {
            this.nano.maxRtpPortVideo = maxRtpPortVideo;
            return this;
        }

        /**
         * This flag and the preferred identity flag below are separate fields, so both can be true
         * at once.
         */
        public ConversationSettings setIncludePAssertedIdentity(boolean includePAssertedIdentity) {
            this.nano.includePAssertedIdentity = includePAssertedIdentity;
            return this;
        }

        public ConversationSettings setIncludePPreferredIdentity(boolean includePPreferredIdentity) {
            this.nano.includePPreferredIdentity = includePPreferredIdentity;
            return this;
        }

        /**
         * The server string is stored as given and not parsed or resolved here.
         */
        public ConversationSettings setNatTraversalServer(String natTraversalServer) {
            this.nano.natTraversalServer = natTraversalServer;
            return this;
        }

        /**
         * Written into the same settings message as the server, so all three values travel
         * together when the nano is passed on.
         */
        public ConversationSettings setTurnUsername(String turnUsername) {
            this.nano.turnUsername = turnUsername;
            return this;
        }

        public ConversationSettings setTurnPassword(String turnPassword) {
            // Stored as the given string reference with no transformation in this class.
            this.nano.turnPassword = turnPassword;
            return this;
        }
    }

    /**
     * Wraps four repeated statistics arrays: local audio, local video, remote audio and remote
     * video. Each has a count and index getter and a list getter. Only the video array can be
     * changed here, through addVideoChannels and clearVideoChannels.
     */
    public static class ConversationStatistics {
        private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics nano;

        public ConversationStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics nano) {
            this.nano = nano;
        }

        public ConversationStatistics() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics();
        }

        public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics getNano() {
            return this.nano;
        }

        public int getAudioChannelsCount() {
            // The count is the backing array length read at call time, so it needs the array to be
            // non-null.
            return this.nano.audioChannels.length;
        }

        public int getVideoChannelsCount() {
            // Reflects the current video array, so it changes right after addVideoChannels or
            // clearVideoChannels replaces that array.
            return this.nano.videoChannels.length;
        }

        public Conversation.ConversationStatistics.AudioStatistics getAudioChannels(int index) {
            // Wraps the element at index without copying it. Valid indexes run from 0 to
            // getAudioChannelsCount() - 1, and any other index throws
            // ArrayIndexOutOfBoundsException.
            return new Conversation.ConversationStatistics.AudioStatistics(this.nano.audioChannels[index]);
        }

        public int getRemoteAudioChannelsCount() {
            return this.nano.remoteAudioChannels.length;
        }

        public Conversation.ConversationStatistics.RemoteAudioStatistics getRemoteAudioChannels(int index) {
            // Follows the same index rule, bounded by getRemoteAudioChannelsCount().
            return new Conversation.ConversationStatistics.RemoteAudioStatistics(this.nano.remoteAudioChannels[index]);
        }

        public ConversationStatistics clearVideoChannels() {
            // Replaces the array with a zero-length one rather than null, so getVideoChannelsCount
            // returns 0 and getVideoChannelsList returns an empty list afterwards. Wrappers and
            // lists taken before the call still hold the old elements.
            this.nano.videoChannels = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics[0];
            return this;
        }

        public Conversation.ConversationStatistics.VideoStatistics getVideoChannels(int index) {
            // The index is checked against the current array, so an index valid before
            // clearVideoChannels throws afterwards.
            return new Conversation.ConversationStatistics.VideoStatistics(this.nano.videoChannels[index]);
        }

        public int getRemoteVideoChannelsCount() {
            return this.nano.remoteVideoChannels.length;
        }

        public Conversation.ConversationStatistics.RemoteVideoStatistics getRemoteVideoChannels(int index) {
            return new Conversation.ConversationStatistics.RemoteVideoStatistics(this.nano.remoteVideoChannels[index]);
        }

        public java.util.List<Conversation.ConversationStatistics.VideoStatistics> getVideoChannelsList() {
            // A new list on every call that wraps the current array's elements. It does not follow
            // later add or clear calls, which replace the array instead of changing it.
            java.util.List<Conversation.ConversationStatistics.VideoStatistics> list = new java.util.ArrayList<Conversation.ConversationStatistics.VideoStatistics>();
            for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics val : this.nano.videoChannels) {
                list.add(new Conversation.ConversationStatistics.VideoStatistics(val));
            }
            return list;
        }

        public java.util.List<Conversation.ConversationStatistics.AudioStatistics> getAudioChannelsList() {
            // The list is detached from the message, but its wrappers share their nano elements
            // with it.
            java.util.List<Conversation.ConversationStatistics.AudioStatistics> list = new java.util.ArrayList<Conversation.ConversationStatistics.AudioStatistics>();
            for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics val : this.nano.audioChannels) {
                list.add(new Conversation.ConversationStatistics.AudioStatistics(val));
            }
            return list;
        }

        public java.util.List<Conversation.ConversationStatistics.RemoteAudioStatistics> getRemoteAudioChannelsList() {
            java.util.List<Conversation.ConversationStatistics.RemoteAudioStatistics> list = new java.util.ArrayList<Conversation.ConversationStatistics.RemoteAudioStatistics>();
            for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics val : this.nano.remoteAudioChannels) {
                list.add(new Conversation.ConversationStatistics.RemoteAudioStatistics(val));
            }
            return list;
        }

        public java.util.List<Conversation.ConversationStatistics.RemoteVideoStatistics> getRemoteVideoChannelsList() {
            java.util.List<Conversation.ConversationStatistics.RemoteVideoStatistics> list = new java.util.ArrayList<Conversation.ConversationStatistics.RemoteVideoStatistics>();
            for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics val : this.nano.remoteVideoChannels) {
                list.add(new Conversation.ConversationStatistics.RemoteVideoStatistics(val));
            }
            return list;
        }

        public ConversationStatistics addVideoChannels(Conversation.ConversationStatistics.VideoStatistics value) {
            // Appends by copying into an array one slot longer, because a Java array cannot grow.
            // With 2 channels the copy has length 3: slots 0 and 1 keep the old references and
            // slot 2 receives the new one. Each call copies the whole array, so adding n channels
            // one by one costs on the order of n squared copies.
            com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics[] array = java.util.Arrays.copyOf(this.nano.videoChannels, this.nano.videoChannels.length + 1);
            // Stores value's nano by reference, so later setters on value change the stored
            // channel. A null value throws NullPointerException here, before the field is
            // reassigned, which leaves the message unchanged.
            array[array.length - 1] = value.getNano();
            // Only now does the message point at the grown array. Lists built earlier keep the old
            // elements.
            this.nano.videoChannels = array;
            return this;
        }

        /**
         * Per-channel local audio statistics. It exposes nested counters, extended report metrics,
         * encoder and decoder codecs and stream statistics, plus discarded packets and jitter
         * figures as ints.
         */
        public static class AudioStatistics {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics nano;

            public AudioStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics nano) {
                this.nano = nano;
            }

            public AudioStatistics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics getNano() {
                return this.nano;
            }

            public Conversation.ConversationStatistics.StreamDataCounters getStreamDataCounters() {
                // Null when the nested counters are absent; otherwise a new wrapper sharing the
                // nested object.
                return this.nano.streamDataCounters == null ? null : new Conversation.ConversationStatistics.StreamDataCounters(this.nano.streamDataCounters);
            }

            public Conversation.ConversationStatistics.XRVoipMetrics getXRvoipMetrics() {
                return this.nano.xrVoipMetrics == null ? null : new Conversation.ConversationStatistics.XRVoipMetrics(this.nano.xrVoipMetrics);
            }

            public Conversation.AudioCodec getEncoder() {
                // Encoder and decoder are separate fields, so one may be null while the other is
                // set. Each call builds a fresh AudioCodec wrapper.
                return this.nano.encoder == null ? null : new Conversation.AudioCodec(this.nano.encoder);
            }

            public Conversation.ConversationStatistics.StreamStatistics getStreamStatistics() {
                return this.nano.streamStatistics == null ? null : new Conversation.ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
            }

            public int getDiscardedPackets() {
                return this.nano.discardedPackets;
            }

            public Conversation.AudioCodec getDecoder() {
                return this.nano.decoder == null ? null : new Conversation.AudioCodec(this.nano.decoder);
            }

            public int getAverageJitterMs() {
                // The average and maximum jitter are read from separate fields. Nothing here
                // checks that the average does not exceed the maximum.
                return this.nano.averageJitterMs;
            }

            public int getMaxJitterMs() {
                return this.nano.maxJitterMs;
            }
        }

        /**
         * Statistics reported for the remote side of an audio channel: extended report metrics,
         * the remote endpoint, stream statistics and an extended report summary. Each is null when
         * absent.
         */
        public static class RemoteAudioStatistics {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics nano;

            public RemoteAudioStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics nano) {
                this.nano = nano;
            }

            public RemoteAudioStatistics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics getNano() {
                return this.nano;
            }

            public Conversation.ConversationStatistics.XRVoipMetrics getXRvoipMetrics() {
                return this.nano.xrVoipMetrics == null ? null : new Conversation.ConversationStatistics.XRVoipMetrics(this.nano.xrVoipMetrics);
            }

            public Conversation.ConversationStatistics.Endpoint getEndpoint() {
                return this.nano.endpoint == null ? null : new Conversation.ConversationStatistics.Endpoint(this.nano.endpoint);
            }

            public Conversation.ConversationStatistics.StreamStatistics getStreamStatistics() {
                return this.nano.streamStatistics == null ? null : new Conversation.ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
            }

            public Conversation.ConversationStatistics.XRStatisticsSummary getXRstatisticsSummary() {
                return this.nano.xrStatisticsSummary == null ? null : new Conversation.ConversationStatistics.XRStatisticsSummary(this.nano.xrStatisticsSummary);
            }
        }

        /**
         * Remote video side with only an endpoint and stream statistics, each null when absent.
         */
        public static class RemoteVideoStatistics {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics nano;

            public RemoteVideoStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics nano) {
                this.nano = nano;
            }

            public RemoteVideoStatistics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics getNano() {
                return this.nano;
            }

            public Conversation.ConversationStatistics.Endpoint getEndpoint() {
                return this.nano.endpoint == null ? null : new Conversation.ConversationStatistics.Endpoint(this.nano.endpoint);
            }

            public Conversation.ConversationStatistics.StreamStatistics getStreamStatistics() {
                return this.nano.streamStatistics == null ? null : new Conversation.ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
            }
        }

        /**
         * Local video channel statistics. Encoder and decoder are VideoCodec wrappers, unlike the
         * AudioCodec used by AudioStatistics.
         */
        public static class VideoStatistics {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics nano;

            public VideoStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics nano) {
                this.nano = nano;
            }

            public VideoStatistics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics getNano() {
                return this.nano;
            }

            public Conversation.ConversationStatistics.StreamDataCounters getStreamDataCounters() {
                return this.nano.streamDataCounters == null ? null : new Conversation.ConversationStatistics.StreamDataCounters(this.nano.streamDataCounters);
            }

            public Conversation.VideoCodec getDecoder() {
                // Returns null when no decoder message is present. A returned wrapper shares its
                // nano, so calling setWidth on it changes this statistics entry.
                return this.nano.decoder == null ? null : new Conversation.VideoCodec(this.nano.decoder);
            }

            public Conversation.VideoCodec getEncoder() {
                return this.nano.encoder == null ? null : new Conversation.VideoCodec(this.nano.encoder);
            }

            public Conversation.ConversationStatistics.StreamStatistics getStreamStatistics() {
                return this.nano.streamStatistics == null ? null : new Conversation.ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
            }
        }

        /**
         * Three raw int metrics returned unscaled. The getter names keep their capitalisation as
         * written.
         */
        public static class XRVoipMetrics {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics nano;

            public XRVoipMetrics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics nano) {
                this.nano = nano;
            }

            public XRVoipMetrics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics getNano() {
                return this.nano;
            }

            public int getMOSLQ() {
                return this.nano.mosLq;
            }

            public int getMOSCQ() {
                return this.nano.mosCq;
            }

            public int getRfactor() {
                return this.nano.rfactor;
            }
        }

        /**
         * Stream counters read as stored ints, with no scaling or unit conversion here.
         */
        public static class StreamStatistics {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics nano;

            public StreamStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics nano) {
                this.nano = nano;
            }

            public StreamStatistics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics getNano() {
                return this.nano;
            }

            public int getFractionLost() {
                // Returned as the raw int held in the message.
                return this.nano.fractionLost;
            }

            public int getCumulativeLost() {
                return this.nano.cumulativeLost;
            }

            public int getExtendedMax() {
                return this.nano.extendedMax;
            }

            public int getJitterSamples() {
                return this.nano.jitterSamples;
            }

            public int getRttMs() {
                return this.nano.rttMs;
            }
        }

        /**
         * Byte counts come back as long and packet counts as int, read as stored. Sent and
         * received values are separate fields with no cross-check.
         */
        public static class StreamDataCounters {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters nano;

            public StreamDataCounters(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters nano) {
                this.nano = nano;
            }

            public StreamDataCounters() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters getNano() {
                return this.nano;
            }

            public long getBytesSent() {
                return this.nano.bytesSent;
            }

            public int getPacketsSent() {
                return this.nano.packetsSent;
            }

            public long getBytesReceived() {
                return this.nano.bytesReceived;
            }

            public int getPacketsReceived() {
                return this.nano.packetsReceived;
            }
        }

        /**
         * An address string and an int port read as stored. The port range is not checked here.
         */
        public static class Endpoint {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.Endpoint nano;

            public Endpoint(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.Endpoint nano) {
                this.nano = nano;
            }

            public Endpoint() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.Endpoint();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.Endpoint getNano() {
                return this.nano;
            }

            public String getIpAddress() {
                return this.nano.ipAddress;
            }

            public int getPort() {
                return this.nano.port;
            }
        }

        /**
         * Exposes only the mean jitter as a raw int.
         */
        public static class XRStatisticsSummary {
            private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary nano;

            public XRStatisticsSummary(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary nano) {
                this.nano = nano;
            }

            public XRStatisticsSummary() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary();
            }

            public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary getNano() {
                return this.nano;
            }

            public int getMeanJitter() {
                return this.nano.meanJitter;
            }
        }
    }

    /**
     * Has only a count and an index getter for its audio channels and no list getter or setters.
     * Iterating therefore means looping from 0 to getAudioChannelsCount() - 1.
     */
    public static class JitterBufferStatistics {
        private com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics nano;

        public JitterBufferStatistics(com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics nano) {
            this.nano = nano;
        }

        public JitterBufferStatistics() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics();
        }

        public com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics getNano() {
            return this.nano;
        }

        public int getAudioChannelsCount() {
            return this.nano.audioChannels.length;
        }

        public Conversation.JitterBufferStatistics.AudioJitterBufferStatistics getAudioChannels(int index) {
            // Any index outside 0 to getAudioChannelsCount() - 1 throws
            // ArrayIndexOutOfBoundsException. A valid index gives a new wrapper sharing the array
            // element.
            return new Conversation.JitterBufferStatistics.AudioJitterBufferStatistics(this.nano.audioChannels[index]);
        }

        public static class AudioJitterBufferStatistics {
            private com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics nano;

            public AudioJitterBufferStatistics(com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics nano) {
                this.nano = nano;
            }

            public AudioJitterBufferStatistics() {
                this.nano = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics();
            }

            public com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics getNano() {
                return this.nano;
            }

            public int getCurrentBufferSizeMs() {
                // The buffer size is read as a raw int from the current message state.
                return this.nano.currentBufferSizeMs;
            }
        }
    }

    /**
     * Readable and writable options. Setters return this for chaining, and each getter returns
     * whatever the matching setter, or the nano source, last wrote.
     */
    public static class MediaEncryptionOptions {
        private com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions nano;

        public MediaEncryptionOptions(com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions nano) {
            this.nano = nano;
        }

        public MediaEncryptionOptions() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions();
        }

        public com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions getNano() {
            return this.nano;
        }

        /**
         * Raw int mode stored unchanged. Nothing here checks it against the required flag below.
         */
        public MediaEncryptionOptions setMediaEncryptionMode(int mediaEncryptionMode) {
            this.nano.mediaEncryptionMode = mediaEncryptionMode;
            return this;
        }

        public MediaEncryptionOptions setSecureMediaRequired(boolean secureMediaRequired) {
            this.nano.secureMediaRequired = secureMediaRequired;
            return this;
        }

        public int getMediaEncryptionMode() {
            return this.nano.mediaEncryptionMode;
        }

        public boolean getSecureMediaRequired() {
            return this.nano.secureMediaRequired;
        }
    }

    /**
     * Describes one media stream by type, direction, encryption options and a codec. Separate
     * audio and video codec fields are read independently.
     */
    public static class MediaInfo {
        private com.rendator.sdk.pb.nano.Conversation.MediaInfo nano;

        public MediaInfo(com.rendator.sdk.pb.nano.Conversation.MediaInfo nano) {
            this.nano = nano;
        }

        public MediaInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.MediaInfo();
        }

        public com.rendator.sdk.pb.nano.Conversation.MediaInfo getNano() {
            return this.nano;
        }

        /**
         * Stores the int direction as given. Setting direction and type can happen in either
         * order, since they write different fields.
         */
        public MediaInfo setMediaDirection(int mediaDirection) {
            this.nano.mediaDirection = mediaDirection;
            return this;
        }

        public MediaInfo setMediaType(int mediaType) {
            this.nano.mediaType = mediaType;
            return this;
        }

        public int getMediaType() {
            return this.nano.mediaType;
        }

        public int getMediaDirection() {
            return this.nano.mediaDirection;
        }

        public Conversation.MediaEncryptionOptions getMediaEncryptionOptions() {
            // Returns null when no options are attached. Otherwise the wrapper shares the nested
            // object, so its setters change this media info directly.
            return this.nano.mediaEncryptionOptions == null ? null : new Conversation.MediaEncryptionOptions(this.nano.mediaEncryptionOptions);
        }

        public Conversation.VideoCodec getVideoCodec() {
            // The video and audio codec getters are independent, so both, either or neither may
            // return null.
            return this.nano.videoCodec == null ? null : new Conversation.VideoCodec(this.nano.videoCodec);
        }

        public Conversation.AudioCodec getAudioCodec() {
            return this.nano.audioCodec == null ? null : new Conversation.AudioCodec(this.nano.audioCodec);
        }

        public MediaInfo setMediaEncryptionOptions(Conversation.MediaEncryptionOptions mediaEncryptionOptions) {
            // Stores the options' nano by reference, so later setters on that options wrapper also
            // change this media info. Attaching one options object to several MediaInfo messages
            // shares it between them. A null argument throws NullPointerException before the field
            // is assigned, leaving any earlier options in place.
            this.nano.mediaEncryptionOptions = mediaEncryptionOptions.getNano();
            return this;
        }
    }

    /**
     * Exposes only the conversation state as a raw int.
     */
    public static class SipConversationState {
        private com.rendator.sdk.pb.nano.Conversation.SipConversationState nano;

        public SipConversationState(com.rendator.sdk.pb.nano.Conversation.SipConversationState nano) {
            this.nano = nano;
        }

        public SipConversationState() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.SipConversationState();
        }

        public com.rendator.sdk.pb.nano.Conversation.SipConversationState getNano() {
            return this.nano;
        }

        public int getConversationState() {
            return this.nano.conversationState;
        }
    }

    /**
     * Codec view with read access to its name, size, frame rate and acceleration flag, and setters
     * for width and height only. Both setters write into the shared nano, so a wrapper taken from
     * MediaInfo.getVideoCodec changes that media info.
     */
    public static class VideoCodec {
        private com.rendator.sdk.pb.nano.Conversation.VideoCodec nano;

        public VideoCodec(com.rendator.sdk.pb.nano.Conversation.VideoCodec nano) {
            this.nano = nano;
        }

        public VideoCodec() {
            this.nano = new com.rendator.sdk.pb.nano.Conversation.VideoCodec();
        }

        public com.rendator.sdk.pb.nano.Conversation.VideoCodec getNano() {
            return this.nano;
        }

        public String getPlname() {
            return this.nano.plname;
        }

        public int getWidth() {
            return this.nano.width;
        }

        public int getHeight() {
            return this.nano.height;
        }

        public int getMaxFramerate() {
            return this.nano.maxFramerate;
        }

        /**
         * Reads the field under its name as it stands.
         */
        public boolean getHadwareAccelerated() {
            return this.nano.hadwareAccelerated;
        }

        /**
         * Stores the value unchecked, so zero or negative widths are kept as given. It returns
         * this so the call can be chained with setHeight.
         */
        public VideoCodec setWidth(int width) {
            this.nano.width = width;
            return this;
        }

        public VideoCodec setHeight(int height) {
            this.nano.height = height;
            return this;
        }
    }
}
