/*
 * Builds VCCS conference requests for one phone and keeps listeners grouped by VCCS account
 * handle. Each request method fills exactly one sub-message of a fresh request object. send then
 * wraps it in a top-level API message stamped with the phone handle and hands it to SipSdk, and
 * the method returns the handle of the result. The handler map is guarded by locking on the map
 * itself, and readers receive copies, so callers can iterate without the lock while other threads
 * register or remove handlers. A module object is created only for a phone whose probe message
 * passes isModuleAvailable in get.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipVccsConferenceHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.VccsConference;
import com.rendator.sdk.pb.nano.Vccsconference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Per-phone VCCS conference module. Requests name the VCCS account they act for; handlers are
 * registered per VCCS account and receive only that account's events. Each request returns the
 * result handle of the engine's answer.
 */
public class SipVccsConferenceApi extends ApiModule {

    /**
     * Maps a VCCS account handle to its handler set. A set is created on the first add and removed
     * whole by removeAllHandlers. removeHandler leaves an emptied set in place, which getHandlers
     * still reports as empty.
     */
    private final Map<Integer, Set<SipVccsConferenceHandler>> handlers = new HashMap<Integer, Set<SipVccsConferenceHandler>>();
    private final SipPhone phone;

    /**
     * Only get creates instances, and only after the probe succeeds.
     */
    private SipVccsConferenceApi(SipPhone phone) {
        this.phone = phone;
    }

    /**
     * Asks the phone for the module of this class, supplying a builder for the case where one must
     * be made. The builder returns null when isModuleAvailable rejects the probe.
     */
    public static SipVccsConferenceApi get(final SipPhone phone) {
        return phone.getModule(SipVccsConferenceApi.class, new ModuleBuilder<SipVccsConferenceApi>() {
            @Override
            public SipVccsConferenceApi build() {
                // The probe carries this module's sub-message with only the phone handle set and
                // no operation filled in.
                Message.Api api = new Message.Api();
                api.vccsConference = new Vccsconference.VccsConferenceApi();
                api.vccsConference.phoneHandle = phone.handle();
                // The module object is created only when the probe is accepted.
                return isModuleAvailable(api) ? new SipVccsConferenceApi(phone) : null;
            }
        });
    }

    /**
     * Supplies the phone this module was built for to the base class.
     */
    @Override
    protected SipPhone getPhone() {
        return phone;
    }

    /**
     * Stamps the phone handle on every outgoing request, so callers never set it, and overwrites
     * any value already there.
     */
    private Message.Result send(Vccsconference.VccsConferenceApi vconference) {
        Message.Api api = new Message.Api();
        api.vccsConference = vconference;
        api.vccsConference.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    /**
     * A copy of the handlers registered for the VCCS account; empty when there are none.
     */
    public Set<SipVccsConferenceHandler> getHandlers(int vccsAccountHandle) {
        // Copying under the lock lets callers loop over the result while another thread adds or
        // removes handlers.
        synchronized (handlers) {
            Set<SipVccsConferenceHandler> accountHandlers = handlers.get(vccsAccountHandle);
            // With no set for the account, a new empty set is returned rather than null, so
            // callers need no null check.
            return accountHandlers == null ? new HashSet<SipVccsConferenceHandler>() : new HashSet<SipVccsConferenceHandler>(accountHandlers);
        }
    }

    /**
     * Adding the same handler twice for one account keeps a single entry, since sets ignore
     * duplicates. The same handler may still be registered under several accounts.
     */
    public HandlerRegistration addHandler(final int vccsAccountHandle, final SipVccsConferenceHandler handler) {
        synchronized (handlers) {
            Set<SipVccsConferenceHandler> accountHandlers = handlers.get(vccsAccountHandle);
            // An account's set is created lazily, on its first handler.
            if (accountHandlers == null) {
                accountHandlers = new HashSet<SipVccsConferenceHandler>();
                handlers.put(vccsAccountHandle, accountHandlers);
            }
            accountHandlers.add(handler);
        }
        // The returned registration remembers the account handle, so removing through it affects
        // only that account's set.
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipVccsConferenceApi.this.removeHandler(vccsAccountHandle, handler);
            }
        };
    }

    /**
     * Removing a handler or an account that is not registered does nothing.
     */
    public void removeHandler(int vccsAccountHandle, SipVccsConferenceHandler handler) {
        synchronized (handlers) {
            Set<SipVccsConferenceHandler> accountHandlers = handlers.get(vccsAccountHandle);
            if (accountHandlers != null) {
                accountHandlers.remove(handler);
            }
        }
    }

    /**
     * Drops the whole set for the account, including its key, so a later add starts a fresh set.
     */
    public void removeAllHandlers(int vccsAccountHandle) {
        synchronized (handlers) {
            handlers.remove(vccsAccountHandle);
        }
    }

    /**
     * Every request method follows the same steps: create a new request, fill one sub-message,
     * send it, and return the handle field of the Result that SipSdk.send gives back.
     */
    public int QueryConferenceList(int vccsAccountHandle) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.queryConferenceList = new Vccsconference.VccsConferenceApi.QueryConferenceList();
        api.queryConferenceList.vccsAccountHandle = vccsAccountHandle;
        return send(api).handle;
    }

    /**
     * Details, invite and config queries each need the conference id as well as the account
     * handle.
     */
    public int QueryConferenceDetails(int vccsAccountHandle, int conferenceId) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.queryConferenceDetails = new Vccsconference.VccsConferenceApi.QueryConferenceDetails();
        api.queryConferenceDetails.vccsAccountHandle = vccsAccountHandle;
        api.queryConferenceDetails.conferenceId = conferenceId;
        return send(api).handle;
    }

    public int QueryConferenceInvite(int vccsAccountHandle, int conferenceId) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.queryConferenceInvite = new Vccsconference.VccsConferenceApi.QueryConferenceInvite();
        api.queryConferenceInvite.vccsAccountHandle = vccsAccountHandle;
        api.queryConferenceInvite.conferenceId = conferenceId;
        return send(api).handle;
    }

    public int queryConferenceConfig(int vccsAccountHandle, int conferenceId) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.queryConferenceConfig = new Vccsconference.VccsConferenceApi.QueryConferenceConfig();
        api.queryConferenceConfig.vccsAccountHandle = vccsAccountHandle;
        api.queryConferenceConfig.conferenceId = conferenceId;
        return send(api).handle;
    }

    /**
     * Unlike most requests, this one takes a subscription code string instead of a conference id.
     */
    public int getConferenceConnectionInfo(int vccsAccountHandle, String subscriptionCode) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.getConferenceConnectionInfo = new Vccsconference.VccsConferenceApi.GetConferenceConnectionInfo();
        api.getConferenceConnectionInfo.vccsAccountHandle = vccsAccountHandle;
        api.getConferenceConnectionInfo.subscriptionCode = subscriptionCode;
        return send(api).handle;
    }

    public int GetXMPPAccountInfo(int vccsAccountHandle, int conferenceId, boolean guestMode) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.getXMPPAccountInfo = new Vccsconference.VccsConferenceApi.GetXMPPAccountInfo();
        api.getXMPPAccountInfo.vccsAccountHandle = vccsAccountHandle;
        api.getXMPPAccountInfo.conferenceId = conferenceId;
        api.getXMPPAccountInfo.guestMode = guestMode;
        return send(api).handle;
    }

    /**
     * Fills the subscribe sub-message. participantType and capabilities are sent as raw ints, with
     * no checking here.
     */
    public int Subscribe3(int vccsAccountHandle, String bridgeSip, String subscriptionCode, String pinCode, String appId, String sipAor, int participantType, int capabilities) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.subscribe = new Vccsconference.VccsConferenceApi.Subscribe();
        api.subscribe.vccsAccountHandle = vccsAccountHandle;
        api.subscribe.bridgeSip = bridgeSip;
        api.subscribe.subscriptionCode = subscriptionCode;
        api.subscribe.pinCode = pinCode;
        api.subscribe.appId = appId;
        api.subscribe.sipAor = sipAor;
        api.subscribe.participantType = participantType;
        api.subscribe.capabilities = capabilities;
        return send(api).handle;
    }

    /**
     * Unsubscribe names the bridge by a number string, a separate argument from the bridge SIP
     * string given to Subscribe3.
     */
    public int Unsubscribe(int vccsAccountHandle, String bridgeNumber) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.unsubscribe = new Vccsconference.VccsConferenceApi.Unsubscribe();
        api.unsubscribe.vccsAccountHandle = vccsAccountHandle;
        api.unsubscribe.bridgeNumber = bridgeNumber;
        return send(api).handle;
    }

    /**
     * Names the participant by id within the conference; no local participant list is kept or
     * updated.
     */
    public int KickParticipant(int vccsAccountHandle, int conferenceId, int participantId) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.kickParticipant = new Vccsconference.VccsConferenceApi.KickParticipant();
        api.kickParticipant.vccsAccountHandle = vccsAccountHandle;
        api.kickParticipant.conferenceId = conferenceId;
        api.kickParticipant.participantId = participantId;
        return send(api).handle;
    }

    /**
     * The mute flag is sent as given, so this one method serves both muting and unmuting.
     */
    public int MuteParticipant(int vccsAccountHandle, int conferenceId, int participantId, boolean mute) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.muteParticipant = new Vccsconference.VccsConferenceApi.MuteParticipant();
        api.muteParticipant.vccsAccountHandle = vccsAccountHandle;
        api.muteParticipant.conferenceId = conferenceId;
        api.muteParticipant.participantId = participantId;
        api.muteParticipant.mute = mute;
        return send(api).handle;
    }

    /**
     * Sets the recording flag for a single participant, sent as given.
     */
    public int SetIsRecording(int vccsAccountHandle, int conferenceId, int participantId, boolean recording) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setIsRecording = new Vccsconference.VccsConferenceApi.SetIsRecording();
        api.setIsRecording.vccsAccountHandle = vccsAccountHandle;
        api.setIsRecording.conferenceId = conferenceId;
        api.setIsRecording.participantId = participantId;
        api.setIsRecording.recording = recording;
        return send(api).handle;
    }

    public int SetScreenSharePresenter(int vccsAccountHandle, int conferenceId, int participantId) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setScreenSharePresenter = new Vccsconference.VccsConferenceApi.SetScreenSharePresenter();
        api.setScreenSharePresenter.vccsAccountHandle = vccsAccountHandle;
        api.setScreenSharePresenter.conferenceId = conferenceId;
        api.setScreenSharePresenter.participantId = participantId;
        return send(api).handle;
    }

    /**
     * Takes a single participant id within the given conference.
     */
    public int setVideoFloorParticipant(int vccsAccountHandle, int conferenceId, int participantId) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setVideoFloorParticipant = new Vccsconference.VccsConferenceApi.SetVideoFloorParticipant();
        api.setVideoFloorParticipant.vccsAccountHandle = vccsAccountHandle;
        api.setVideoFloorParticipant.conferenceId = conferenceId;
        api.setVideoFloorParticipant.participantId = participantId;
        return send(api).handle;
    }

    /**
     * The lock and mute flags of the conference-wide setters below are sent as given, and no local
     * state is kept.
     */
    public int SetMuteLock(int vccsAccountHandle, int conferenceId, boolean lock) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setMuteLock = new Vccsconference.VccsConferenceApi.SetMuteLock();
        api.setMuteLock.vccsAccountHandle = vccsAccountHandle;
        api.setMuteLock.conferenceId = conferenceId;
        api.setMuteLock.lock = lock;
        return send(api).handle;
    }

    public int SetMuteOthers(int vccsAccountHandle, int conferenceId, boolean mute) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setMuteOthers = new Vccsconference.VccsConferenceApi.SetMuteOthers();
        api.setMuteOthers.vccsAccountHandle = vccsAccountHandle;
        api.setMuteOthers.conferenceId = conferenceId;
        api.setMuteOthers.mute = mute;
        return send(api).handle;
    }

    public int SetParticipantLock(int vccsAccountHandle, int conferenceId, boolean lock) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setParticipantLock = new Vccsconference.VccsConferenceApi.SetParticipantLock();
        api.setParticipantLock.vccsAccountHandle = vccsAccountHandle;
        api.setParticipantLock.conferenceId = conferenceId;
        api.setParticipantLock.lock = lock;
        return send(api).handle;
    }

    /**
     * Conference-wide recording takes no participant id, unlike SetIsRecording, which names one
     * participant.
     */
    public int setRecording(int vccsAccountHandle, int conferenceId, boolean recording) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setRecording = new Vccsconference.VccsConferenceApi.SetRecording();
        api.setRecording.vccsAccountHandle = vccsAccountHandle;
        api.setRecording.conferenceId = conferenceId;
        api.setRecording.recording = recording;
        return send(api).handle;
    }

    /**
     * Entry and exit tones are switched by a single flag for the whole conference.
     */
    public int SetEntryExitTonesEnabled(int vccsAccountHandle, int conferenceId, boolean enabled) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setEntryExitTonesEnabled = new Vccsconference.VccsConferenceApi.SetEntryExitTonesEnabled();
        api.setEntryExitTonesEnabled.vccsAccountHandle = vccsAccountHandle;
        api.setEntryExitTonesEnabled.conferenceId = conferenceId;
        api.setEntryExitTonesEnabled.enabled = enabled;
        return send(api).handle;
    }

    /**
     * The layout is sent as its enum ordinal, so the order of the VideoLayout constants decides
     * the number sent; a null layout throws NullPointerException here.
     */
    public int setVideoLayout(int vccsAccountHandle, int conferenceId, VccsConference.VideoLayout videoLayout) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setVideoLayout = new Vccsconference.VccsConferenceApi.SetVideoLayout();
        api.setVideoLayout.vccsAccountHandle = vccsAccountHandle;
        api.setVideoLayout.conferenceId = conferenceId;
        api.setVideoLayout.videoLayout = videoLayout.ordinal();
        return send(api).handle;
    }

    /**
     * Every value argument has a matching set flag, and the two are copied independently; this
     * method never derives a flag from its value.
     */
    public int setConferenceConfig(int vccsAccountHandle, int conferenceId, String participantPin, String moderatorPin, VccsConference.VideoLayout videoLayout, int frameRate, boolean isModerated, int overrunMinutes, String dropBoxToken, boolean sendSummaryEmail, boolean recordAudioOnly, boolean autoRecord, boolean setParticipantPin, boolean setModeratorPin, boolean setVideoLayout, boolean setFrameRate, boolean setIsModerated, boolean setOverrunMinutes, boolean setDropBoxToken, boolean setSendSummaryEmail, boolean setRecordAudioOnly, boolean setAutoRecord) {
        Vccsconference.VccsConferenceApi api = new Vccsconference.VccsConferenceApi();
        api.setConferenceConfig = new Vccsconference.VccsConferenceApi.SetConferenceConfig();
        api.setConferenceConfig.vccsAccountHandle = vccsAccountHandle;
        api.setConferenceConfig.conferenceId = conferenceId;
        api.setConferenceConfig.participantPin = participantPin;
        api.setConferenceConfig.moderatorPin = moderatorPin;
        // A null layout is skipped, leaving the request's layout field at its default, whereas
        // setVideoLayout would throw on null.
        if (videoLayout != null) {
            api.setConferenceConfig.videoLayout = videoLayout.ordinal();
        }
        // frameRate and overrunMinutes are passed on unchecked, so zero or negative values go out
        // as they are.
        api.setConferenceConfig.frameRate = frameRate;
        api.setConferenceConfig.isModerated = isModerated;
        api.setConferenceConfig.overrunMinutes = overrunMinutes;
        api.setConferenceConfig.dropBoxToken = dropBoxToken;
        api.setConferenceConfig.sendSummaryEmail = sendSummaryEmail;
        api.setConferenceConfig.recordAudioOnly = recordAudioOnly;
        api.setConferenceConfig.autoRecord = autoRecord;
        api.setConferenceConfig.setParticipantPin = setParticipantPin;
        api.setConferenceConfig.setModeratorPin = setModeratorPin;
        api.setConferenceConfig.setVideoLayout = setVideoLayout;
        api.setConferenceConfig.setFrameRate = setFrameRate;
        api.setConferenceConfig.setIsModerated = setIsModerated;
        api.setConferenceConfig.setOverrunMinutes = setOverrunMinutes;
        api.setConferenceConfig.setDropBoxToken = setDropBoxToken;
        api.setConferenceConfig.setSendSummaryEmail = setSendSummaryEmail;
        api.setConferenceConfig.setRecordAudioOnly = setRecordAudioOnly;
        api.setConferenceConfig.setAutoRecord = setAutoRecord;
        // Example: to change only the frame rate to 30, pass frameRate 30 with setFrameRate true
        // and every other set flag false; the other value arguments are still copied into the
        // message.
        return send(api).handle;
    }
}
