/*
 * Builds a server-hosted conference from two existing SIP conversations and reports the outcome
 * through the base feature's success and failure events. A constructor either wraps or creates the
 * SipConference. canExecute checks that each call is confirmed or held. execute turns off video on
 * both legs, registers a listener filtered to the conference handle, and then either starts the
 * conference or adds a single leg. The nested handler reacts to SDK events: it records the
 * conference conversation and configures its media, adds conversation1 when that conversation
 * reaches state 1040, and tracks transfer progress until the legs are in, then removes the
 * listener and fires success. cancel ends the conference conversation once it exists.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.RegistrationManager;
import com.lanvino.common.sdkwrapper.telephony.filter.ConferenceFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConference;
import com.rendator.sdk.SipConferenceApi;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

public class ServerConferenceFeature extends BaseTelephonyFeature {
	private final String                LOG_TAG = "ServerConferenceFeature";
	private SipConversation             conversation1;
	private SipConversation             conversation2;
	/**
	 * True only when built through the first constructor. In that mode execute adds one
	 * conversation to an existing conference instead of starting a new one, and a progress event
	 * carrying CallManager.STATUS_CODE_OK is enough to finish.
	 */
	private boolean                     addSingleCall;
	/**
	 * Set by the first and by later progress events of type 1320. Outside single-call mode, both
	 * must be true before success fires.
	 */
	private boolean                     addedFirstConv;
	private boolean                     addedSecondConv;
    private SipConference               conf;
    /**
     * Assigned in onNewConversationEvent; cancel does nothing until this is set.
     */
    private SipConversation             confConversation;
    private CallManager                 callMgr;
    private RegistrationManager			regMgr;
    /**
     * Computed in execute from both calls' video status before video is turned off; it later
     * decides whether startConfVideoStream runs.
     */
    private boolean						bothHaveVideo;
    /**
     * Filled in by canExecute and read by execute, so canExecute must run first for the held-call
     * video handling to see current values.
     */
    private boolean						call1Held;
    private boolean						call2Held;
    private ConferenceConversationHandler handler;

    private String                      nickName;
    /**
     * Set only by the URI-taking constructors; used as the remote address of the CallData created
     * for the conference conversation.
     */
    private String                      factoryAddress;
    private boolean                     cancelInProgress;
		
	/**
	 * Wraps an existing conference, and callId becomes its handle. The nickname comes from
	 * whichever of the two calls CallManager still knows, checking conversation1 first; if neither
	 * is known, it is an empty string.
	 */
	public ServerConferenceFeature(CallManager callMgr, RegistrationManager regMgr, SipConference sipConf, SipConversation conversation1, SipConversation conversation2) {
		super(callMgr, -1);
		this.conversation1 = conversation1;
		this.conversation2 = conversation2;
		this.callMgr = callMgr;
		this.regMgr = regMgr;
		conf = sipConf;
		callId = sipConf.handle();
		addSingleCall = true;

		CallData call = callMgr.getCall(conversation1.handle());
		if(call == null) {
			call = callMgr.getCall(conversation2.handle());
		}

        if(call != null) {
            nickName = call.getAccountNickname();
        }
        else {
            nickName = "";
        }
	}
		
	/**
	 * Attaches to conference conferenceId on conversation1's account and points it at
	 * conferenceUri. If no conference API exists for that account, conf stays null and canExecute
	 * returns false.
	 */
	public ServerConferenceFeature(
	        CallManager callMgr,
            RegistrationManager regMgr,
			String conferenceUri,
	        int conferenceId,
			SipConversation conversation1,
			SipConversation conversation2)
	{
		super(callMgr, -1);
		this.conversation1 = conversation1;
		this.conversation2 = conversation2;
		this.callMgr = callMgr;
		this.regMgr = regMgr; 
		this.factoryAddress = conferenceUri;
		Log.d(LOG_TAG, "account: " + conversation1.getApi().getAccount());
		SipConferenceApi confApi = SipConferenceApi.get(conversation1.getApi().getAccount());	
		
		if (confApi != null) {
			conf = confApi.getConference(conferenceId);
			conf.setConferenceFactoryAddress(conferenceUri);
			callId = conf.handle();
		}
		else {
			Log.d(LOG_TAG, "confApi was null");
		}
	}
	
	/**
	 * Creates a new conference on conversation1's account. It handles a missing API the same way
	 * as the previous constructor and picks the nickname like the first one.
	 */
	public ServerConferenceFeature(
	        CallManager callMgr,
	        RegistrationManager regMgr,
			String conferenceUri,
			SipConversation conversation1,
			SipConversation conversation2)
	{
		super(callMgr, -1);
		this.conversation1 = conversation1;
		this.conversation2 = conversation2;
		this.callMgr = callMgr;
		this.regMgr = regMgr;
		this.factoryAddress = conferenceUri;
		Log.d(LOG_TAG, "account: " + conversation1.getApi().getAccount());
		SipConferenceApi confApi = SipConferenceApi.get(conversation1.getApi().getAccount());


		if (confApi != null) {
			conf = confApi.newConference();
			conf.setConferenceFactoryAddress(conferenceUri);
			callId = conf.handle();
			CallData call = callMgr.getCall(conversation1.handle());
			if(call == null) {
				call = callMgr.getCall(conversation2.handle());
			}

			if(call != null) {
				nickName = call.getAccountNickname();
			}
			else {
				nickName = "";
			}

		}
		else {
			Log.e(LOG_TAG, "Unable to retrieve confApi");
		}
	}
	
	/**
	 * Passes only when conf exists and each call is either held or confirmed. For example, a held
	 * call passes whatever its state, while an unheld call that is not yet confirmed fails.
	 * conversation2 is skipped when it is null.
	 */
	@Override
	public boolean canExecute() {

		CallData call = callMgr.getCall(conversation1.handle());

		if (conf == null) {
			return false;
		}
		
		call1Held = call.getOnHold();

		if(!call1Held && call.getCallState() != ICallStateObserver.ECallStates.STATE_CONFIRMED) { 
			return false;
		}
		else {
			if(conversation2 != null) {
				CallData call1 = callMgr.getCall(conversation2.handle());
				call2Held = call1.getOnHold();
				
				if(!call2Held && call1.getCallState() != ICallStateObserver.ECallStates.STATE_CONFIRMED) { 
					return false;
				}
			}
		}
		
		return true;
	}

	@Override
	public void execute() throws Exception {
		Log.d(LOG_TAG, "execute()");
	    // Video status is read from CallData before setMediaEnabled(2, false) below. ACTIVE_HOLD
	    // counts like ACTIVE, so a held video call still sets bothHaveVideo.
	    CallData call = callMgr.getCall(conversation1.handle());
	    CallData call1 = callMgr.getCall(conversation2.handle());
        VideoData videoData = Controllers.get().video.getVideoData(call.getCallId());

        VideoData videoData1 = Controllers.get().video.getVideoData(call1.getCallId());

        if (videoData != null){
            Log.d(LOG_TAG, "execute()1 - " + call.getVideoMediaStatus() + " " + videoData.getState());
        }
		
		if (videoData1 != null){
			Log.d(LOG_TAG, "execute()2 - " + call1.getVideoMediaStatus() + " " + videoData1.getState());
		}

		if((call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE || call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE_HOLD)
			&& (call1.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE || call1.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE_HOLD)) {
			bothHaveVideo = true;
		}
		
		// media type 2 is video
		conversation2.setMediaEnabled(2, false);
		conversation1.setMediaEnabled(2, false);
	
		handler = new ConferenceConversationHandler();
		// Registered before the conference is started or joined, so the events those calls trigger
		// reach the handler; clean removes it again.
		callMgr.addConversationListener(conf.getApi().getAccount(), handler, new ConferenceFeatureFilter(conf.handle()));

		// Disable video for held call
		if(call1Held) {
		    if (call1.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
				conversation2.sendMediaChangeRequest();
				Log.d(LOG_TAG, "execute(), disabling video for call" + conversation2.handle());
		    }
		}
		else if(call2Held) {
		    if (call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
				conversation1.sendMediaChangeRequest();
				Log.d(LOG_TAG, "execute(), disabling video for call" + conversation1.handle());
			}
		}

        // In new-conference mode, the handler later adds conversation1 on state 1040 and
        // conversation2 after the first 1320 progress event.
        if (!addSingleCall) {
		    Log.d(LOG_TAG, "Start conference");
		    conf.start();
		    Log.d(LOG_TAG, "Conference started");
        }
        else {
            // Either conversation may be the conference itself; add the other one
            if(conversation1.handle() == conf.handle()) {
                conf.addToServerConference(conversation2.handle());
            }
            else {
                conf.addToServerConference(conversation1.handle());
            }
        }
	}
	
	/**
	 * Runs at most once, and only after the conference conversation exists. It ends that
	 * conversation, removes the listener and reports success with no call data.
	 */
	@Override
	public void cancel() throws Exception {
	    Log.d(LOG_TAG, "cancel()");
	    if(!cancelInProgress && confConversation != null) {
	    	Log.d(LOG_TAG, "cancel() ending call!");
			cancelInProgress = true;
	    	confConversation.end();
			clean();
			fireSuccessEvent(null);
	    }
	}

	// type: 1 = audio, 2 = video; only direction 1 counts as active
	private void updateMediaStatus(CallData data, int type, int status) {
	    switch(status) {
		    case 0:
		    case 2:
		    case 3:
		    case 4:
		    	if(type == 1) {
		    		data.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
		    	}
		    	else if (type == 2) {
		    		data.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
		    	}
        		break;
		    case 1:
		    	if(type == 1) {
		    		data.setAudioMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
		    	}
		    	else if (type == 2) {
		    		data.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
		    	}
        		break;
	    }
	}
	
	public boolean isCancelInProgress() {
		return cancelInProgress;
	}
	
	@Override
	void clean() {
		// Uses the same account as the registration in execute, so it needs conf non-null and
		// handler already created.
		callMgr.removeConversationListener(conf.getApi().getAccount(), handler);
	}

	public SipConference getConference() {
		return conf;
	}

	/**
	 * Each callback first sets responseReceived before acting on the event.
	 */
	private class ConferenceConversationHandler extends SipCallListener {

        @Override
        public void onConversationMediaChangedEvent(SipConversation conv, Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            responseReceived = true;

            Log.d(LOG_TAG, "onConversationMediaChangedEvent");
            Log.d(LOG_TAG, "conv.handle(): " + conv.handle());

            CallData call = callMgr.getCall(conv.handle());

            // reset previous state to current
            call.setPrevCallState(call.getCallState());
            // Only the first audio entry and the first video entry in the local media list are
            // applied; later entries of the same type are ignored.
            boolean mediaAudio = false;
            boolean mediaVideo = false;
            // Maintain media states
            for(Conversation.MediaInfo mInfo: event.getLocalMediaInfoList()) {
                if(!mediaVideo && mInfo.getMediaType() == 2) {
                    updateMediaStatus(call, mInfo.getMediaType(), mInfo.getMediaDirection());
                    mediaVideo = true;
                }
                else if(!mediaAudio && mInfo.getMediaType() == 1) {
                    updateMediaStatus(call, mInfo.getMediaType(), mInfo.getMediaDirection());
                    mediaAudio = true;
                }
            }

            // If video was ACTIVE but the event listed no video stream, the status is forced to
            // INACTIVE.
            if(call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE && !mediaVideo) {
		    	call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
		    }
		    
            // set state to local hold
            call.setCallState(event.getLocalHold() ? ICallStateObserver.ECallStates.STATE_ON_HOLD : ICallStateObserver.ECallStates.STATE_CONFIRMED);
            call.setOnHold(event.getLocalHold());
            call.setRemoteHold(event.getRemoteHold());
        }

        @Override
        public void onNewConversationEvent(SipConversation conv, Conversation.ConversationEvents.NewConversationEvent event) {
            responseReceived = true;
            Log.d(LOG_TAG, "onNewConversation");
            Log.d(LOG_TAG, "event.getConversationType(): " + event.getConversationType());
            // Stored so cancel can end the conference leg.
            confConversation = conv;

            // Registers the conference conversation as an outgoing call to the factory address,
            // starting in STATE_CALLING with STATE_NULL as its previous state.
            CallData callData = new CallData(
                    conv.handle(),
                    factoryAddress,
                    callMgr.getPushCallAccountId(conv));

            callData.setCallState(ICallStateObserver.ECallStates.STATE_CALLING);
            callData.setPrevCallState(ICallStateObserver.ECallStates.STATE_NULL);
            callData.setDirection(CallData.DIRECTION_OUTGOING);
            callData.setCallId(conv.handle());
            // This account-setting nickname is replaced further down by nickName.
            callData.setAccountNickname(regMgr.getAccount(confConversation.getApi().getAccount()).getStr(EAccountSetting.Nickname));
            callData.setInServerConference(true);

            // Always add video
            conv.setMediaEnabled(2, true);
            Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
            Conversation.MediaEncryptionOptions encyptOptions = new Conversation.MediaEncryptionOptions();
            // Audio and video share one encryption options object. Both streams are configured
            // with direction 1 and sent in a single media change request.
            encyptOptions.setMediaEncryptionMode(2);

            mediaInfo.setMediaEncryptionOptions(encyptOptions);
            mediaInfo.setMediaDirection(1);
            mediaInfo.setMediaType(1);

            conv.configureMedia(mediaInfo);

            Conversation.MediaInfo videoInfo = new Conversation.MediaInfo();
            videoInfo.setMediaEncryptionOptions(encyptOptions);
            videoInfo.setMediaDirection(1);
            videoInfo.setMediaType(2);

            conv.configureMedia(videoInfo);
            conv.sendMediaChangeRequest();

            callData.setAccountNickname(nickName);

            callMgr.addCall(callData, conv);
        }

        @Override
        public void onConversationStateChangedEvent(SipConversation conv, Conversation.ConversationEvents.ConversationStateChangedEvent event) {
            responseReceived = true;
            // On state 1040 the conference call is marked confirmed and conversation1 is added. In
            // new-conference mode this starts the chain that adds conversation2 on the first 1320
            // event.
            if(event.getConversationState() == 1040) {
                CallData call = callMgr.getCall(conv.handle());
                call.setPrevCallState(call.getCallState());
                call.setCallState(ICallStateObserver.ECallStates.STATE_CONFIRMED);
                Log.d(LOG_TAG, "Adding call " + conversation1.handle() + " to the conference");
                conf.addToServerConference(conversation1.handle());
            }
        }

        @Override
        public void onTransferProgressEvent(SipConversation conv, Conversation.ConversationEvents.TransferProgressEvent event) {
            responseReceived = true;
            try {
                Log.d(LOG_TAG, "onTransferProgressEvent");
                Log.d(LOG_TAG, "ResponseCode: " + event.getSipResponseCode());
                Log.d(LOG_TAG, "ProgressEventType: " + event.getProgressEventType());
                Log.d(LOG_TAG, "conversation.handle(): " + conv.handle());
                // The first 1320 event sets addedFirstConv and, when a new conference was started,
                // adds conversation2. Any later 1320 event sets addedSecondConv.
                if(event.getProgressEventType() == 1320) {
                    if(!addedFirstConv) {
                        addedFirstConv = true;
                        if(!addSingleCall) {
                            Log.d(LOG_TAG, "Adding call " + conversation2.handle() + " to the conference");
                            conf.addToServerConference(conversation2.handle());
                        }
                    }
                    else {
                        addedSecondConv = true;
                    }
                }
                else if(event.getProgressEventType() == 1340) {
                    CallData call = callMgr.getCall(conv.handle());
                    if(!addSingleCall && !addedFirstConv) {
                        clean();
                        conv.end();
                        fireFailureEvent(call, event.getSipResponseCode());
                    }
                    else {
                        clean();
                        fireSuccessEvent(call);
                    }
                }

                // Example: in a new conference, after two 1320 events both flags are true and
                // success fires. Single-call mode instead finishes on any progress event whose SIP
                // code equals STATUS_CODE_OK.
                if((addedFirstConv && addedSecondConv)
                        || (addSingleCall && event.getSipResponseCode() == CallManager.STATUS_CODE_OK)) {
                    // Start video now that both are confirmed
                    if (bothHaveVideo) {
                        callMgr.startConfVideoStream(conf.handle(), conversation1, conversation2);
                    }

                    CallData call = callMgr.getCall(conv.handle());
                    clean();
                    fireSuccessEvent(call);
                }
            }
            catch(Exception e) {
                Log.e(LOG_TAG, "exception: " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
