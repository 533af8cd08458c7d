/*
 * Wraps video-conference messages: conference details and participant status records, change lists
 * for conferences and participants, and configuration, invite, connection, XMPP account and
 * screen-share data. Alongside these sit On-prefixed event wrappers that either carry such a
 * record or report a failure as an int code plus reason text. An On-prefixed wrapper typically
 * holds one nested message, whose getter returns null when it is absent or a fresh wrapper over
 * the same nano object. Repeated fields become new ArrayLists of wrappers on every call. Handles
 * are plain ints read from the messages, and VideoLayout supplies fixed int codes for layouts.
 */
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano messages of com.rendator.sdk.pb.nano.Vccsconference; each wrapper keeps its nano
 * message and reads and writes its fields directly.
 */
public interface VccsConference {
    /**
     * Each layout carries an explicit int, Grid 0 through Townhall 3, returned by getValue().
     * Compare with int fields through getValue() rather than ordinal(), since ordinal() matches
     * these numbers only while the declaration order stays the same.
     */
    public enum VideoLayout {
        Grid(0),
        Focus(1),
        Ribbon(2),
        Townhall(3);

        private final int value;

        VideoLayout(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Read-only view of a conference configuration: the moderation flag, minutes allowed without a
     * moderator, both PINs, a drop box token and the auto-record flag, each returned as stored.
     */
    public static class ConferenceConfigEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent nano;

        public ConferenceConfigEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent nano) {
            this.nano = nano;
        }

        public ConferenceConfigEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent getNano() {
            return this.nano;
        }

        public boolean getIsModerated() {
            return this.nano.isModerated;
        }

        /**
         * The same field name appears on ConferenceDetails; the two are read from different
         * messages and are not kept in step by this code.
         */
        public int getNoModeratorOverrunMinutes() {
            return this.nano.noModeratorOverrunMinutes;
        }

        public String getParticipantPin() {
            return this.nano.participantPin;
        }

        public String getModeratorPin() {
            return this.nano.moderatorPin;
        }

        public String getDropBoxToken() {
            return this.nano.dropBoxToken;
        }

        public boolean getAutoRecord() {
            return this.nano.autoRecord;
        }
    }

    /**
     * Connection info for a conference: a bridge string and whether a PIN is required before
     * joining, both read as stored.
     */
    public static class ConferenceConnectionInfoEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent nano;

        public ConferenceConnectionInfoEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent nano) {
            this.nano = nano;
        }

        public ConferenceConnectionInfoEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent getNano() {
            return this.nano;
        }

        public String getBridge() {
            return this.nano.bridge;
        }

        public boolean getPinRequired() {
            return this.nano.pinRequired;
        }
    }

    /**
     * Read-only snapshot of one conference: ids and addresses, the layout code, the lock, tone,
     * hosting and recording flags, and its participants. Nested participants are wrapped on demand
     * over the shared nano objects.
     */
    public static class ConferenceDetails {
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails nano;

        public ConferenceDetails(com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails nano) {
            this.nano = nano;
        }

        public ConferenceDetails() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails getNano() {
            return this.nano;
        }

        public int getId() {
            return this.nano.id;
        }

        public String getTitle() {
            return this.nano.title;
        }

        public String getBridgeNumber() {
            return this.nano.bridgeNumber;
        }

        public String getSipAddress() {
            return this.nano.sipAddress;
        }

        /**
         * Returns the raw int; match it against VideoLayout constants through getValue(), for
         * example 2 equals Ribbon.getValue().
         */
        public int getCurrentVideoLayout() {
            return this.nano.currentVideoLayout;
        }

        public boolean getParticipantLocked() {
            return this.nano.participantLocked;
        }

        public boolean getMuteLocked() {
            return this.nano.muteLocked;
        }

        public boolean getEntryTone() {
            return this.nano.entryTone;
        }

        public boolean getExitTone() {
            return this.nano.exitTone;
        }

        public boolean getSocketModerator() {
            return this.nano.socketModerator;
        }

        public boolean getHosted() {
            return this.nano.hosted;
        }

        public boolean getHostInConference() {
            return this.nano.hostInConference;
        }

        public boolean getisRecording() {
            return this.nano.isRecording;
        }

        public boolean getIsConferenceLive() {
            return this.nano.isConferenceLive;
        }

        /**
         * Returned as a raw int, separate from the participants array; nothing here checks it
         * against getParticipantsList().size().
         */
        public int getSocketParticipantNumber() {
            return this.nano.socketParticipantNumber;
        }

        public int getNoModeratorOverrunMinutes() {
            return this.nano.noModeratorOverrunMinutes;
        }

        /**
         * Builds a new list on each call, with one ParticipantStatus wrapper per element of the
         * participants array in array order; an empty array gives an empty list.
         */
        public java.util.List<VccsConference.ParticipantStatus> getParticipantsList() {
            java.util.List<VccsConference.ParticipantStatus> list = new java.util.ArrayList<VccsConference.ParticipantStatus>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus val : this.nano.participants) {
                list.add(new VccsConference.ParticipantStatus(val));
            }
            return list;
        }

        /**
         * Produces the same list as getParticipantsList() from the same participants array; both
         * exist, and each call still allocates its own list and wrappers.
         */
        public java.util.List<VccsConference.ParticipantStatus> getParticipiants() {
            java.util.List<VccsConference.ParticipantStatus> list = new java.util.ArrayList<VccsConference.ParticipantStatus>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus val : this.nano.participants) {
                list.add(new VccsConference.ParticipantStatus(val));
            }
            return list;
        }
    }

    /**
     * One entry in a conference-list update: a raw int change type plus the affected conference's
     * details.
     */
    public static class ConferenceListChange {
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange nano;

        public ConferenceListChange(com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange nano) {
            this.nano = nano;
        }

        public ConferenceListChange() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange getNano() {
            return this.nano;
        }

        public int getChangeType() {
            return this.nano.changeType;
        }

        /**
         * Returns null when no details are present, otherwise a new ConferenceDetails over the
         * shared nano details.
         */
        public VccsConference.ConferenceDetails getConferenceDetails() {
            return this.nano.conferenceDetails == null ? null : new VccsConference.ConferenceDetails(this.nano.conferenceDetails);
        }

        /**
         * Same result as getConferenceDetails(): it reads the same field, applies the same null
         * check and creates a new wrapper each time.
         */
        public VccsConference.ConferenceDetails getConference() {
            return this.nano.conferenceDetails == null ? null : new VccsConference.ConferenceDetails(this.nano.conferenceDetails);
        }
    }

    /**
     * Groups the conference changes of one update; the changes are returned in array order, and
     * they can be counted without wrapping.
     */
    public static class ConferenceListUpdatedEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent nano;

        public ConferenceListUpdatedEvent(com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent nano) {
            this.nano = nano;
        }

        public ConferenceListUpdatedEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent getNano() {
            return this.nano;
        }

        /**
         * Makes a new list per call by wrapping each conferenceListChange element; adding to or
         * removing from the list does not alter the message.
         */
        public java.util.List<VccsConference.ConferenceListChange> getConferenceListChange() {
            java.util.List<VccsConference.ConferenceListChange> list = new java.util.ArrayList<VccsConference.ConferenceListChange>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange val : this.nano.conferenceListChange) {
                list.add(new VccsConference.ConferenceListChange(val));
            }
            return list;
        }

        /**
         * Reads the array length directly, so with four changes it returns 4 without creating the
         * four wrappers that getConferenceListChange() would.
         */
        public int getConferenceListChangeCount() {
            return this.nano.conferenceListChange.length;
        }
    }

    /**
     * One entry in a participant-list update: a raw int change type with the participant's status.
     */
    public static class ParticipantListChange {
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange nano;

        public ParticipantListChange(com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange nano) {
            this.nano = nano;
        }

        public ParticipantListChange() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange getNano() {
            return this.nano;
        }

        public int getChangeType() {
            return this.nano.changeType;
        }

        /**
         * Returns null when the change carries no status, otherwise a fresh ParticipantStatus over
         * the shared nano status.
         */
        public VccsConference.ParticipantStatus getParticipantStatus() {
            return this.nano.participantStatus == null ? null : new VccsConference.ParticipantStatus(this.nano.participantStatus);
        }
    }

    /**
     * Identifies the conference and which participant currently holds the video floor, with 0
     * treated as no holder.
     */
    public static class InCallParticipants {
        private com.rendator.sdk.pb.nano.Vccsconference.InCallParticipants nano;

        public InCallParticipants(com.rendator.sdk.pb.nano.Vccsconference.InCallParticipants nano) {
            this.nano = nano;
        }

        public InCallParticipants() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.InCallParticipants();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.InCallParticipants getNano() {
            return this.nano;
        }

        public int getVccsConferenceHandle() {
            return this.nano.vccsConferenceHandle;
        }

        public int getCurrentVideoFloorParticipantId() {
            return this.nano.currentVideoFloorParticipantId;
        }

        /**
         * Treats 0 as unset, so it returns false for id 0 and true for any other value, for
         * example 7. A participant whose id really is 0 therefore reads as no holder.
         */
        public boolean hasCurrentVideoFloorParticipantId() {
            return this.nano.currentVideoFloorParticipantId != 0;
        }
    }

    /**
     * A participant-list update: ordered changes plus optional in-call participant data, which can
     * be tested for before it is fetched.
     */
    public static class ParticipantListUpdatedEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent nano;

        public ParticipantListUpdatedEvent(com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent nano) {
            this.nano = nano;
        }

        public ParticipantListUpdatedEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent getNano() {
            return this.nano;
        }

        /**
         * Despite the method name, it returns the list of ParticipantListChange wrappers, one per
         * participantListChange element in array order and new on every call.
         */
        public java.util.List<VccsConference.ParticipantListChange> getParticipantListUpdatedEvent() {
            java.util.List<VccsConference.ParticipantListChange> list = new java.util.ArrayList<VccsConference.ParticipantListChange>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange val : this.nano.participantListChange) {
                list.add(new VccsConference.ParticipantListChange(val));
            }
            return list;
        }

        public int getParticipantListChangeCount() {
            return this.nano.participantListChange.length;
        }

        /**
         * A null check on the nested message; it returns true exactly when getInCallParticipants()
         * would return a non-null wrapper.
         */
        public boolean hasInCallParticipants() {
            return this.nano.inCallParticipants != null;
        }

        public VccsConference.InCallParticipants getInCallParticipants() {
            return this.nano.inCallParticipants == null ? null : new VccsConference.InCallParticipants(this.nano.inCallParticipants);
        }
    }

    /**
     * Read-only view of one participant: identity strings, call status and capability codes,
     * moderator, mute, recording and video-floor flags, start and end times, and a recording URI.
     */
    public static class ParticipantStatus {
        private com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus nano;

        public ParticipantStatus(com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus nano) {
            this.nano = nano;
        }

        public ParticipantStatus() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus getNano() {
            return this.nano;
        }

        public int getParticipantNumber() {
            return this.nano.participantNumber;
        }

        public String getDisplayName() {
            return this.nano.displayName;
        }

        public String getSipUsername() {
            return this.nano.sipUsername;
        }

        public String getXmppUsername() {
            return this.nano.xmppUsername;
        }

        public int getCallStatus() {
            return this.nano.callStatus;
        }

        public int getCapabilites() {
            return this.nano.capabilites;
        }

        public boolean getIsModerator() {
            return this.nano.isModerator;
        }

        public boolean getIsMuted() {
            return this.nano.isMuted;
        }

        public boolean getIsRecording() {
            return this.nano.isRecording;
        }

        public boolean getHasVideoFloor() {
            return this.nano.hasVideoFloor;
        }

        /**
         * Start and end are raw longs with no unit conversion; a duration is endTime minus
         * startTime, so 1000 and 61000 give 60000 in whatever unit the message uses.
         */
        public long getStartTime() {
            return this.nano.startTime;
        }

        public long getEndTime() {
            return this.nano.endTime;
        }

        public int geParticipantType() {
            return this.nano.participantType;
        }

        public int getUserId() {
            return this.nano.userId;
        }

        public String getXmppUserId() {
            return this.nano.xmppUserId;
        }

        public String getEmailAddress() {
            return this.nano.emailAddress;
        }

        public String getCallSessionID() {
            return this.nano.callSessionID;
        }

        public String getSipAddress() {
            return this.nano.sipAddress;
        }

        public String getRecordingURI() {
            return this.nano.recordingURI;
        }
    }

    /**
     * Screen-share state for one participant handle: whether sharing is active, the share URL and
     * a list of name/value info pairs.
     */
    public static class ScreenShareConfigEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent nano;

        public ScreenShareConfigEvent(com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent nano) {
            this.nano = nano;
        }

        public ScreenShareConfigEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent getNano() {
            return this.nano;
        }

        public int getVccsConferenceParticipantHandle() {
            return this.nano.vccsConferenceParticipantHandle;
        }

        public boolean getScreenShareActive() {
            return this.nano.screenShareActive;
        }

        public String getScreenShareURL() {
            return this.nano.screenShareURL;
        }

        /**
         * Wraps each screenSharingInfo element into a new ScreenSharingInfo in array order; the
         * list is new on every call, while the entries share the nano objects.
         */
        public java.util.List<VccsConference.ScreenSharingInfo> getScreenSharingInfoList() {
            java.util.List<VccsConference.ScreenSharingInfo> list = new java.util.ArrayList<VccsConference.ScreenSharingInfo>();
            for (com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo val : this.nano.screenSharingInfo) {
                list.add(new VccsConference.ScreenSharingInfo(val));
            }
            return list;
        }
    }

    /**
     * A single name/value string pair, read as stored; duplicates across a list are not merged
     * here.
     */
    public static class ScreenSharingInfo {
        private com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo nano;

        public ScreenSharingInfo(com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo nano) {
            this.nano = nano;
        }

        public ScreenSharingInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.ScreenSharingInfo getNano() {
            return this.nano;
        }

        public String getName() {
            return this.nano.name;
        }

        public String getValue() {
            return this.nano.value;
        }
    }

    /**
     * Subscription result for a conference: its handle plus direct SIP address and provisioning
     * strings.
     */
    public static class SubscribeEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent nano;

        public SubscribeEvent(com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent nano) {
            this.nano = nano;
        }

        public SubscribeEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent getNano() {
            return this.nano;
        }

        public int getVccsConferenceHandle() {
            return this.nano.vccsConferenceHandle;
        }

        public String getDirectSIPAddress() {
            return this.nano.directSIPAddress;
        }

        public String getDirectSIPProvisioning() {
            return this.nano.directSIPProvisioning;
        }
    }

    /**
     * XMPP account details delivered by a conference event: domain, proxy, port, chat room JID and
     * credentials, each read as stored.
     */
    public static class XMPPAccountInfoEvent {
        private com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent nano;

        public XMPPAccountInfoEvent(com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent nano) {
            this.nano = nano;
        }

        public XMPPAccountInfoEvent() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent getNano() {
            return this.nano;
        }

        public String getDomain() {
            return this.nano.domain;
        }

        public String getProxy() {
            return this.nano.proxy;
        }

        /**
         * The port comes back as a raw int; no range check against 0 to 65535 is made here.
         */
        public int getPort() {
            return this.nano.port;
        }

        public String getChatRoomJid() {
            return this.nano.chatRoomJid;
        }

        public String getUserName() {
            return this.nano.userName;
        }

        public String getPassword() {
            return this.nano.password;
        }
    }

    /**
     * Successful subscription. It carries its own account and conference handles and an optional
     * nested SubscribeEvent whose conference handle is read separately from its own field.
     */
    public static class OnSubscribe {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe nano;

        public OnSubscribe(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe nano) {
            this.nano = nano;
        }

        public OnSubscribe() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe getNano() {
            return this.nano;
        }

        public int getVccsAccountHandle() {
            return this.nano.vccsAccountHandle;
        }

        public int getVccsConferenceHandle() {
            return this.nano.vccsConferenceHandle;
        }

        /**
         * Returns null when the nested event is absent, otherwise a new SubscribeEvent over the
         * shared nano message.
         */
        public VccsConference.SubscribeEvent getSubscribeEvent() {
            return this.nano.subscribeEvent == null ? null : new VccsConference.SubscribeEvent(this.nano.subscribeEvent);
        }
    }

    /**
     * Subscription failure given as an int error code and a reason string.
     */
    public static class OnSubscribeFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure nano;

        public OnSubscribeFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure nano) {
            this.nano = nano;
        }

        public OnSubscribeFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure getNano() {
            return this.nano;
        }

        public int getSubscribeFailureErrorCode() {
            return this.nano.subscribeFailureErrorCode;
        }

        public String getSubscribeFailureReason() {
            return this.nano.subscribeFailureReason;
        }
    }

    /**
     * Unsubscribe notice that exposes only the account handle; further fields are reached through
     * getNano().
     */
    public static class OnUnsubscribe {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe nano;

        public OnUnsubscribe(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe nano) {
            this.nano = nano;
        }

        public OnUnsubscribe() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe getNano() {
            return this.nano;
        }

        public int getVccsAccountHandle() {
            return this.nano.vccsAccountHandle;
        }
    }

    /**
     * Unsubscribe failure: an int error code and a reason string, read as stored.
     */
    public static class OnUnsubscribeFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure nano;

        public OnUnsubscribeFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure nano) {
            this.nano = nano;
        }

        public OnUnsubscribeFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure getNano() {
            return this.nano;
        }

        public int getUnsubscribeFailureErrorCode() {
            return this.nano.unsubscribeFailureErrorCode;
        }

        public String getUnsubscribeFailureReason() {
            return this.nano.unsubscribeFailureReason;
        }
    }

    /**
     * Carries an account handle and an optional ConferenceListUpdatedEvent, reached in two steps:
     * this getter, then getConferenceListChange() on the result.
     */
    public static class OnConferenceListUpdated {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nano;

        public OnConferenceListUpdated(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nano) {
            this.nano = nano;
        }

        public OnConferenceListUpdated() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated getNano() {
            return this.nano;
        }

        public int getVccsAccountHandle() {
            return this.nano.vccsAccountHandle;
        }

        /**
         * Returns null when no update is present; the wrapper is new on every call but shares the
         * nano update.
         */
        public VccsConference.ConferenceListUpdatedEvent getConferenceListUpdatedEvent() {
            return this.nano.conferenceListUpdatedEvent == null ? null : new VccsConference.ConferenceListUpdatedEvent(this.nano.conferenceListUpdatedEvent);
        }
    }

    /**
     * Failure of a conference-list query as an int code and reason text.
     */
    public static class OnQueryConferenceListFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nano;

        public OnQueryConferenceListFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nano) {
            this.nano = nano;
        }

        public OnQueryConferenceListFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure getNano() {
            return this.nano;
        }

        public int getOnQueryConferenceListFailureErrorCode() {
            return this.nano.onQueryConferenceListFailureErrorCode;
        }

        public String getOnQueryConferenceListFailureReason() {
            return this.nano.onQueryConferenceListFailureReason;
        }
    }

    /**
     * Entry point for participant changes. getParticipantListUpdatedEvent() gives the update, its
     * getParticipantListUpdatedEvent() gives the changes, and each change's getParticipantStatus()
     * gives the participant, with a null check needed at the first and last steps.
     */
    public static class OnParticipantListUpdated {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated nano;

        public OnParticipantListUpdated(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated nano) {
            this.nano = nano;
        }

        public OnParticipantListUpdated() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated getNano() {
            return this.nano;
        }

        public int getVccsConferenceHandle() {
            return this.nano.vccsConferenceHandle;
        }

        /**
         * Returns null when the message has no nested update, otherwise a new wrapper over it.
         */
        public VccsConference.ParticipantListUpdatedEvent getParticipantListUpdatedEvent() {
            return this.nano.participantListUpdatedEvent == null ? null : new VccsConference.ParticipantListUpdatedEvent(this.nano.participantListUpdatedEvent);
        }
    }

    /**
     * Two flags for entry and exit tones: one says whether the setting changed in this event, the
     * other gives its current value. Read the value together with the changed flag.
     */
    public static class OnConferenceModeUpdated {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated nano;

        public OnConferenceModeUpdated(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated nano) {
            this.nano = nano;
        }

        public OnConferenceModeUpdated() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated getNano() {
            return this.nano;
        }

        public boolean getEntryExitTonesEnabledChanged() {
            return this.nano.entryExitTonesEnabledChanged;
        }

        public boolean getEntryExitTonesEnabled() {
            return this.nano.entryExitTonesEnabled;
        }
    }

    /**
     * Failure to set the conference mode as an int code with reason text.
     */
    public static class OnSetConferenceModeFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure nano;

        public OnSetConferenceModeFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure nano) {
            this.nano = nano;
        }

        public OnSetConferenceModeFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure getNano() {
            return this.nano;
        }

        public int getOnSetConferenceModeFailureErrorCode() {
            return this.nano.onSetConferenceModeFailureErrorCode;
        }

        public String getOnSetConferenceModeFailureReason() {
            return this.nano.onSetConferenceModeFailureReason;
        }
    }

    /**
     * Delivers a queried conference configuration in the nested ConferenceConfigEvent, which comes
     * back as null when absent.
     */
    public static class OnQueryConferenceConfig {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig nano;

        public OnQueryConferenceConfig(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig nano) {
            this.nano = nano;
        }

        public OnQueryConferenceConfig() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig getNano() {
            return this.nano;
        }

        public VccsConference.ConferenceConfigEvent getConferenceConfigEvent() {
            return this.nano.conferenceConfigEvent == null ? null : new VccsConference.ConferenceConfigEvent(this.nano.conferenceConfigEvent);
        }
    }

    /**
     * Failure of a configuration query: an int code and a reason string.
     */
    public static class OnQueryConferenceConfigFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure nano;

        public OnQueryConferenceConfigFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure nano) {
            this.nano = nano;
        }

        public OnQueryConferenceConfigFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure getNano() {
            return this.nano;
        }

        public int getOnQueryConferenceConfigFailureErrorCode() {
            return this.nano.onQueryConferenceConfigFailureErrorCode;
        }

        public String getOnQueryConferenceConfigFailureReason() {
            return this.nano.onQueryConferenceConfigFailureReason;
        }
    }

    /**
     * Has no field accessors, so any data in this message is read through getNano().
     */
    public static class OnSetConferenceConfig {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig nano;

        public OnSetConferenceConfig(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig nano) {
            this.nano = nano;
        }

        public OnSetConferenceConfig() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig getNano() {
            return this.nano;
        }
    }

    /**
     * Failure to set a configuration as an int code and reason text, read as stored.
     */
    public static class OnSetConferenceConfigFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure nano;

        public OnSetConferenceConfigFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure nano) {
            this.nano = nano;
        }

        public OnSetConferenceConfigFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure getNano() {
            return this.nano;
        }

        public int getOnSetConferenceConfigFailureErrorCode() {
            return this.nano.onSetConferenceConfigFailureErrorCode;
        }

        public String getOnSetConferenceConfigFailureReason() {
            return this.nano.onSetConferenceConfigFailureReason;
        }
    }

    /**
     * Invite result: a join URL and a text invite, both returned as stored strings.
     */
    public static class OnQueryConferenceInvite {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite nano;

        public OnQueryConferenceInvite(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite nano) {
            this.nano = nano;
        }

        public OnQueryConferenceInvite() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite getNano() {
            return this.nano;
        }

        public String getJoinUrl() {
            return this.nano.joinUrl;
        }

        public String getTextInvite() {
            return this.nano.textInvite;
        }
    }

    /**
     * Its two accessors read the onXMPPAccountInfoFailure code and reason fields of its own nano
     * message, the same field names that OnXMPPAccountInfoFailure uses.
     */
    public static class OnQueryConferenceInviteFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure nano;

        public OnQueryConferenceInviteFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure nano) {
            this.nano = nano;
        }

        public OnQueryConferenceInviteFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure getNano() {
            return this.nano;
        }

        public int getOnXMPPAccountInfoFailureErrorCode() {
            return this.nano.onXMPPAccountInfoFailureErrorCode;
        }

        public String getOnXMPPAccountInfoFailureReason() {
            return this.nano.onXMPPAccountInfoFailureReason;
        }
    }

    /**
     * Carries a conference handle and optional connection info, returned as null or as a new
     * wrapper over the shared nano message.
     */
    public static class OnConferenceConnectionInfo {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo nano;

        public OnConferenceConnectionInfo(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo nano) {
            this.nano = nano;
        }

        public OnConferenceConnectionInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo getNano() {
            return this.nano;
        }

        public int getVccsConferenceHandle() {
            return this.nano.vccsConferenceHandle;
        }

        public VccsConference.ConferenceConnectionInfoEvent getConferenceConnectionInfoEvent() {
            return this.nano.conferenceConnectionInfoEvent == null ? null : new VccsConference.ConferenceConnectionInfoEvent(this.nano.conferenceConnectionInfoEvent);
        }
    }

    /**
     * Failure to obtain connection info: an int code and a reason string.
     */
    public static class OnConferenceConnectionInfoFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure nano;

        public OnConferenceConnectionInfoFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure nano) {
            this.nano = nano;
        }

        public OnConferenceConnectionInfoFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure getNano() {
            return this.nano;
        }

        public int getOnConferenceConnectionInfoFailureErrorCode() {
            return this.nano.onConferenceConnectionInfoFailureErrorCode;
        }

        public String getOnConferenceConnectionInfoFailureReason() {
            return this.nano.onConferenceConnectionInfoFailureReason;
        }
    }

    /**
     * Delivers XMPP account details in a nested event; the getter returns null when the nested
     * message is absent.
     */
    public static class OnXMPPAccountInfo {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo nano;

        public OnXMPPAccountInfo(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo nano) {
            this.nano = nano;
        }

        public OnXMPPAccountInfo() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo getNano() {
            return this.nano;
        }

        public VccsConference.XMPPAccountInfoEvent getXMPPAccountInfoEvent() {
            return this.nano.xmppAccountInfoEvent == null ? null : new VccsConference.XMPPAccountInfoEvent(this.nano.xmppAccountInfoEvent);
        }
    }

    /**
     * Failure to obtain XMPP account details as an int code with reason text.
     */
    public static class OnXMPPAccountInfoFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure nano;

        public OnXMPPAccountInfoFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure nano) {
            this.nano = nano;
        }

        public OnXMPPAccountInfoFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure getNano() {
            return this.nano;
        }

        public int getOnXMPPAccountInfoFailureErrorCode() {
            return this.nano.onXMPPAccountInfoFailureErrorCode;
        }

        public String getOnXMPPAccountInfoFailureReason() {
            return this.nano.onXMPPAccountInfoFailureReason;
        }
    }

    /**
     * Failure to remove a participant as an int error code and reason text, each read as stored.
     */
    public static class OnKickParticipantFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure nano;

        public OnKickParticipantFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure nano) {
            this.nano = nano;
        }

        public OnKickParticipantFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure getNano() {
            return this.nano;
        }

        public int getOnKickParticipantFailureErrorCode() {
            return this.nano.onKickParticipantFailureErrorCode;
        }

        public String getOnKickParticipantFailureReason() {
            return this.nano.onKickParticipantFailureReason;
        }
    }

    /**
     * Failure to mute a participant as an int error code and reason text, each read as stored.
     */
    public static class OnMuteParticipantFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure nano;

        public OnMuteParticipantFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure nano) {
            this.nano = nano;
        }

        public OnMuteParticipantFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure getNano() {
            return this.nano;
        }

        public int getOnMuteParticipantFailureErrorCode() {
            return this.nano.onMuteParticipantFailureErrorCode;
        }

        public String getOnMuteParticipantFailureReason() {
            return this.nano.onMuteParticipantFailureReason;
        }
    }

    /**
     * Failure to change recording state: an int code and a reason string.
     */
    public static class OnSetIsRecordingFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure nano;

        public OnSetIsRecordingFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure nano) {
            this.nano = nano;
        }

        public OnSetIsRecordingFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure getNano() {
            return this.nano;
        }

        public int getOnSetIsRecordingFailureErrorCode() {
            return this.nano.onSetIsRecordingFailureErrorCode;
        }

        public String getOnSetIsRecordingFailureReason() {
            return this.nano.onSetIsRecordingFailureReason;
        }
    }

    /**
     * Its accessors read the subscribeFailure code and reason fields of this message, the same
     * names that OnSubscribeFailure uses for its own fields.
     */
    public static class OnMixerOptionsCommandFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure nano;

        public OnMixerOptionsCommandFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure nano) {
            this.nano = nano;
        }

        public OnMixerOptionsCommandFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure getNano() {
            return this.nano;
        }

        public int getSubscribeFailureErrorCode() {
            return this.nano.subscribeFailureErrorCode;
        }

        public String getSubscribeFailureReason() {
            return this.nano.subscribeFailureReason;
        }
    }

    /**
     * Names the participant handle chosen as screen-share presenter; nothing else is exposed.
     */
    public static class OnSetScreenSharePresenter {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter nano;

        public OnSetScreenSharePresenter(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter nano) {
            this.nano = nano;
        }

        public OnSetScreenSharePresenter() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter getNano() {
            return this.nano;
        }

        public int getVccsConferenceParticipantHandle() {
            return this.nano.vccsConferenceParticipantHandle;
        }
    }

    /**
     * Screen-share command failure for one participant handle, with a reason string but no int
     * code.
     */
    public static class OnScreenShareCommandFailure {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure nano;

        public OnScreenShareCommandFailure(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure nano) {
            this.nano = nano;
        }

        public OnScreenShareCommandFailure() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure getNano() {
            return this.nano;
        }

        public int getVccsConferenceParticipantHandle() {
            return this.nano.vccsConferenceParticipantHandle;
        }

        public String getVccsConferenceParticipantFailureReason() {
            return this.nano.vccsConferenceParticipantFailureReason;
        }
    }

    /**
     * Holds a screen-share URL at the top level and optionally a nested ScreenShareConfigEvent
     * with its own URL; the two are read from different fields and are not reconciled here.
     */
    public static class OnScreenShareConfigChanged {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged nano;

        public OnScreenShareConfigChanged(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged nano) {
            this.nano = nano;
        }

        public OnScreenShareConfigChanged() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged getNano() {
            return this.nano;
        }

        public String getScreenShareURL() {
            return this.nano.screenShareURL;
        }

        public VccsConference.ScreenShareConfigEvent getScreenShareConfigEvent() {
            return this.nano.screenShareConfigEvent == null ? null : new VccsConference.ScreenShareConfigEvent(this.nano.screenShareConfigEvent);
        }
    }

    /**
     * Voice activity for one participant handle: a position, audio-floor and talking flags, and an
     * energy level, all returned as stored raw values.
     */
    public static class OnVoiceActivityChanged {
        private com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged nano;

        public OnVoiceActivityChanged(com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged nano) {
            this.nano = nano;
        }

        public OnVoiceActivityChanged() {
            this.nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged();
        }

        public com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnVoiceActivityChanged getNano() {
            return this.nano;
        }

        public int getVccsConferenceParticipantHandle() {
            return this.nano.vccsConferenceParticipantHandle;
        }

        public int getPosition() {
            return this.nano.position;
        }

        /**
         * Unlike the other getters, these boolean accessors are named hasAudioFloor and isTalking,
         * yet they simply return the stored audioFloor and talking fields.
         */
        public boolean hasAudioFloor() {
            return this.nano.audioFloor;
        }

        public boolean isTalking() {
            return this.nano.talking;
        }

        public int getEnergyLevel() {
            return this.nano.energyLevel;
        }
    }

}
