/*
 * Places an outgoing SIP call and follows it until it is answered, ends or fails. The constructor
 * stores the destination, nickname, encryption choice and video offer. setSipAccount must run
 * next: it creates the conversation, builds and registers the CallData, and gives the feature its
 * call id. execute then configures audio and video, adds the destination and starts the
 * conversation. An inner listener, filtered to this conversation, turns SDK events into CallData
 * updates and progress, success or failure events, and clean detaches it once the call is
 * confirmed, ended or hung up.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ICallStateObserver.ECallStates;
import com.lanvino.common.observers.ICallStateObserver.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.OutgoingCallFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.pb.Account.SipHeader;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationAdornmentEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.RedirectRequestEvent;
import com.rendator.sdk.pb.Conversation.MediaInfo;

import java.util.ArrayList;
import java.util.Collection;

public class OutgoingCallFeature extends BaseTelephonyFeature {
    private final String LOG_TAG = "OutgoingCallFeature";
    
    /**
     * Display name that setSipAccount gives the call when the destination contains the account's
     * configured grab-call URI.
     */
    private final String CALL_GRABBER = "Call Grabber";
    
    private SipAccount sipAccount;
    private SipConversation conversation;
    /**
     * Built in setSipAccount and handed to callMgr.addCall; execute and the listener fetch the
     * call again through callMgr.getCall by handle rather than reading this field.
     */
    protected CallData callData;
    private String destinationUri;
    private String nickName;
    private EEncryptAudio type;
    private boolean offerVideo;
    /**
     * Set by a redirect request; once true, later state events no longer overwrite the remote URI
     * and display name taken from the redirect target.
     */
    private boolean isRedirected;
    
    /**
     * Protected so the intercom subclass can replace it in its constructor before setSipAccount
     * copies it into CallData.
     */
    protected CallData.ECallType callType = CallData.ECallType.Generic;
    
    /**
     * Makes cancel end the conversation only once, and lets the ended handler tell a local cancel
     * from an end coming from elsewhere.
     */
    private boolean cancelInProgress;
    private CallConversationHandler handler;
    
    /**
     * Leaves destination, nickname and type null and offerVideo false; -1 is also what getCallId
     * returns while no conversation exists.
     */
    public OutgoingCallFeature (CallManager callMgr) {
        super(callMgr, -1);
    }
    
    public OutgoingCallFeature (CallManager callMgr, String nickName, String destinationUri, EEncryptAudio type, 
            boolean offerVideo) {
        super (callMgr, -1);
        this.destinationUri = destinationUri;
        this.nickName = nickName;
        this.type = type;
        this.offerVideo = offerVideo;
        this.cancelInProgress = false;
        this.isRedirected = false;
   }
    
    /**
     * Must run before execute, which uses conversation and sipAccount. Creates a conversation on
     * the account, takes its handle as callId and fills a CallData in STATE_NULL with direction 0,
     * nickname, this feature's callType, the video flag and the dial data's collab and VCCS flags,
     * then registers it with callMgr.addCall. data.callType is read only for the pull-call check,
     * which turns off writing the call to the log.
     */
    public void setSipAccount ( SipAccount sipAccount , CallManager.DialData data ) {
    	
    	CallData.ECallType outgoingType = data.callType;
    	
        this.sipAccount = sipAccount;
        conversation = SipConversationApi.get(sipAccount).newConversation();
        
        callId = conversation.handle();
        callData = new CallData( conversation.handle(),
                                 destinationUri,
                                 callMgr.getPushCallAccountId(conversation));
        callData.setDirection( 0 ) ;
        
        if(outgoingType == CallData.ECallType.PullCall){
            callData.setToWriteLog(false);
        }
        callData.setCallType(callType);
        callData.setAccountNickname( nickName );

        callData.setCallState(ICallStateObserver.ECallStates.STATE_NULL);
        callData.setPrevCallState(ICallStateObserver.ECallStates.STATE_NULL);

        // check if call was made to Genband grab number
        Account acc = Controllers.get().accounts.getAccounts().get(0);
        // The grab URI comes from the first account in the accounts list. The test below is a
        // substring match, so with grab URI "555" a destination "sip:555@host" is labelled as a
        // grab call.
        String grabberUri = acc.getStr(EAccountSetting.GenbandAccGrabCallSipUri);
        if(!TextUtils.isEmpty(grabberUri) && !TextUtils.isEmpty(destinationUri) 
                && destinationUri.contains(grabberUri)) {
            callData.setContactDisplayName(CALL_GRABBER);
        }
        
        callData.setVideoLocalInited(offerVideo);
        
        // add collab url
        callData.setCollabUrl( data.collabUrl );
        //add tag indicating if this collab call is hosted
        callData.setHostedCollab( data.isHostedCollab );
        
        callData.setVccsCall( data.isVccs );
        // execute and every handler that reads call details look this CallData up again by the
        // conversation handle.
        callMgr.addCall(callData, conversation);
    }

    /**
     * The listener is added before start, so events raised once the conversation starts reach it.
     * Audio and video are both configured with direction 1 and the account's encryption mode; then
     * the single destination is added and the call started. Afterwards the stored CallData moves
     * from its previous state, STATE_NULL on a first run, to STATE_CALLING, and progress 100 is
     * fired.
     */
    @Override
    public void execute() throws Exception {
        Log.d(LOG_TAG, "execute()");
        handler = new CallConversationHandler();
        callMgr.addConversationListener(sipAccount, handler, new OutgoingCallFilter(conversation.handle()));
    
        // media type 1: audio
        Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
        mediaInfo.setMediaDirection(1);
        mediaInfo.setMediaType(1);
        callMgr.applyEncryptionMode(sipAccount, mediaInfo);
        
        // set media encryption options
        conversation.setBestEffortMediaEncryption(type == EEncryptAudio.BestEffort);
        conversation.configureMedia(mediaInfo);
        
        // media type 2: video
        Conversation.MediaInfo videoMediaInfo = new Conversation.MediaInfo();
        videoMediaInfo.setMediaDirection(1);
        videoMediaInfo.setMediaType(2);
        callMgr.applyEncryptionMode(sipAccount, videoMediaInfo);
        
        // set media encryption options
        conversation.configureMedia(videoMediaInfo);
        
        // Video is configured in every case but enabled only when offerVideo is true.
        conversation.setMediaEnabled(2, offerVideo);
        
        conversation.addParticipant(destinationUri);
        
        conversation.start();
        
        Log.d(LOG_TAG, "execute(), starting call " + conversation.handle());
        CallData callData = callMgr.getCall(conversation.handle());
		callData.setPrevCallState(callData.getCallState());
		callData.setCallState(ECallStates.STATE_CALLING);
        fireProgressEvent(callData, 100);
    }


    @Override
    public void cancel() throws Exception {
        Log.d(LOG_TAG, "cancel()");
        if(cancelInProgress==false) {
            Log.d(LOG_TAG, "cancel() ending call!");
            cancelInProgress = true;
            responseReceived=false;
            conversation.end();
        }
    }
    
    public int getNewCallId() {
        return conversation.handle();
    }

	@Override
	void clean() {
		callMgr.removeConversationListener(sipAccount, handler);
		conversation.getApi().removeHandler(handler);
		if (!responseReceived()) {
			conversation.end();			
		}
	}
	
	public boolean isCancelInProgress() {
	    return cancelInProgress;
	}

	@Override
	public int getCallId() {
	    // Stays -1 until setSipAccount has created the conversation.
	    return conversation != null ? conversation.handle() : -1;
	}

	@Override
	public boolean canExecute() {
	    // No precondition is checked here, yet execute still relies on setSipAccount having run.
	    return true;
	}
	
	/**
	 * Receives only events that pass the OutgoingCallFilter for this conversation's handle.
	 */
	private class CallConversationHandler extends SipCallListener {
		@Override
		public void onRedirectRequestEvent(SipConversation con, RedirectRequestEvent evt) {
            CallData callData = callMgr.getCall(con.handle());
            if (callData != null) {
                callData.setCallForwarded(true);
                isRedirected = true;
    		    if (!TextUtils.isEmpty(evt.getTargetAddress())){
    		        callData.setRemoteUri(evt.getTargetAddress(), true);
    		        callData.setRemoteUserNoDialPlanAppliedForForward(evt.getTargetAddress());
                    String runame = callData.getRemoteUser();
                    if (callData.getRemoteDisplayName() != null) {
                        callData.setRemoteDisplayName(runame);
                    }
                    if(callData.getContactDisplayName()!=null) {
                        callData.setContactDisplayName("");
                    }
                    fireProgressEvent(callData, 100);
                }
            }
        }
		
		@Override
		public void onConversationStateChangedEvent(SipConversation con, ConversationStateChangedEvent evt){
			responseReceived = true;
			if (evt.getConversationState() == 1040) {
				
			    CallData callData = callMgr.getCall(con.handle());

				callData.setPrevCallState(callData.getCallState());
				callData.setCallState(ECallStates.STATE_CONFIRMED);
			    callData.setCallInfo(evt.getAlertInfoHeader());
			        
			    // (after establishment) update call statistics (if present)
				con.refreshConversationStatistics();
					
			    // After a redirect, the answering side's address and name are ignored so the
			    // redirect target stays shown.
			    if (!isRedirected) {
    			    if (!TextUtils.isEmpty(evt.getRemoteAddress())) {
                        callData.setRemoteUri(evt.getRemoteAddress(), true);
                    }
                    if (!TextUtils.isEmpty(evt.getRemoteDisplayName())) {
                        callData.setRemoteDisplayName(evt.getRemoteDisplayName());
                        Log.d(LOG_TAG,"Updating Remote name to "+ callData.getRemoteDisplayName());
                    }
			    }
			    // Cleaning before success removes this listener, so later media or end events for
			    // the call no longer reach this feature.
			    clean();
			    Log.d(LOG_TAG, "Success");
			    fireSuccessEvent(callData);
			} else if ((evt.getConversationState() == 1050) ||
			           (evt.getConversationState() == 1020)) {

			    CallData callData = callMgr.getCall(con.handle());
				callData.setPrevCallState(callData.getCallState());
				callData.setCallState(ECallStates.STATE_EARLY);
			    callData.setCallInfo(evt.getAlertInfoHeader());			    
			    if (!isRedirected) {
                    if (!TextUtils.isEmpty(evt.getRemoteAddress())) {
                        callData.setRemoteUri(evt.getRemoteAddress(), true);
                    }
                    if (!TextUtils.isEmpty(evt.getRemoteDisplayName())) {
                        callData.setRemoteDisplayName(evt.getRemoteDisplayName());
                        Log.d(LOG_TAG,"Updating Remote name to "+ callData.getRemoteDisplayName());
                    }
			    }
				fireProgressEvent(callData, 180);
			}
		}

		@Override
		public void onConversationStateChangeRequestEvent(SipConversation con, ConversationStateChangeRequestEvent evt){
			responseReceived = true;
		}

		@Override
		public void onConversationEndedEvent(SipConversation con, ConversationEndedEvent evt){
			Log.d(LOG_TAG, "onConversationEndedEvent conv = " + con.handle() + " response code = " + evt.getSipResponseCode());
			responseReceived = true;

			CallData callData = callMgr.getCall(con.handle());
			if(cancelInProgress && 
			   evt.getSipResponseCode() == 0 &&
			   (callData.getCallState() == ECallStates.STATE_NULL || callData.getCallState() == ECallStates.STATE_EARLY || callData.getCallState() == ECallStates.STATE_CALLING)) {
				callData.setStatusCode(CallManager.STATUS_CODE_REQUEST_TERMINATED);
			}
			else {
				callData.setStatusCode(evt.getSipResponseCode());
			}
			
			callData.setCallState(ECallStates.STATE_DISCONNECTED);
			
			callData.setStatusText(evt.getSignallingEndReason());
			clean();
			if(evt.getEndReason() == 1110){
			    Log.d(LOG_TAG, "Success");
			    fireSuccessEvent(callData);
			}
			else{
			    Log.d(LOG_TAG, "Failure");
				fireFailureEvent(callData, evt.getSipResponseCode());
			}
		}

		@Override
		public void onHangupRequestEvent(SipConversation con, HangupRequestEvent evt){
			responseReceived = true;
			Log.e(LOG_TAG, "Failure");
			
			CallData callData = callMgr.getCall(con.handle());
			clean();
			fireFailureEvent(callData, 400);
		}
		
		@Override
		public void onConversationMediaChangedEvent (SipConversation con, ConversationMediaChangedEvent evt) {
	        responseReceived = true;	        
			CallData callData = callMgr.getCall(con.handle());
			
			boolean videoEncryptionStatus = false;
	        boolean audioEncryptionStatus = false;
	        boolean videoUpdated = false;
	        boolean audioUpdated = false;
	        // media type 1: audio, 2: video; encryption mode 1: not encrypted
			for (MediaInfo mediaInfo : evt.getLocalMediaInfoList()) {
				if (!videoUpdated && mediaInfo.getMediaType() == 2) {
					if (mediaInfo.getMediaDirection() == 1) {
					    videoUpdated = true;
					    if (mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
						    videoEncryptionStatus = true;
					    }
					}
				}
				else if (!audioUpdated && mediaInfo.getMediaType() == 1
						&& mediaInfo.getMediaDirection() == 1) {
					audioUpdated = true;
					if (mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i(LOG_TAG,"onConversationMediaChangedEvent  local ENCRYPTED ");
                        audioEncryptionStatus = true;
                    }
				}
			}
	        
			for (MediaInfo mediaInfo : evt.getRemoteMediaInfoList()) {
                if(mediaInfo.getMediaType() == 2) {
                    if (mediaInfo.getMediaDirection() == 1 &&
                        mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i(LOG_TAG,"Remote video encrypted - confirmed ");
                    }
                    else if (mediaInfo.getMediaDirection() == 1 &&
                             mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() == 1) {
                        videoEncryptionStatus = false;
                        Log.i(LOG_TAG,"Remote video not encrypted");
                    }
                } 
                else if (mediaInfo.getMediaType() == 1) {
                    if (mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i(LOG_TAG,"Remote audio encrypted - confirmed ");
                    }
                    else {
                        audioEncryptionStatus = false;
                        Log.i(LOG_TAG,"Remote audio not encrypted");
                    }
                }
            }
	        
            // Media counts as active only when neither side holds; with any hold both become
            // inactive even if entries were found.
            if (!evt.getLocalHold() && !evt.getRemoteHold()) {
			    callData.setAudioMediaStatus(audioUpdated ? EMediaStatus.ACTIVE : EMediaStatus.INACTIVE);
			    callData.setVideoMediaStatus(videoUpdated ? EMediaStatus.ACTIVE : EMediaStatus.INACTIVE);
			} else {
			    callData.setAudioMediaStatus(EMediaStatus.INACTIVE);
		        callData.setVideoMediaStatus(EMediaStatus.INACTIVE);
			}
			callData.setOnHold(evt.getLocalHold());
			callData.setRemoteHold(evt.getRemoteHold());
			
			// Encryption flags are written only for media found in this event, so an event without
			// video keeps the earlier video encryption value.
			if (audioUpdated) {
			    callData.setIsAudioEncrypted(audioEncryptionStatus);
			}
			if (videoUpdated) {
			    callData.setIsVideoEncrypted(videoEncryptionStatus);
			}	        
	        
			Log.d(LOG_TAG, "Media updated");
			// Progress is 200 when audio ended up active and 183 otherwise; this handler never
			// cleans, so it can fire many times.
			if (callData.getAudioMediaStatus() == EMediaStatus.ACTIVE) {
			    fireProgressEvent(callData, 200);
			} else {
			    fireProgressEvent(callData, 183);
			}
		}
		
		@Override
		public void onConversationAdornmentEvent(SipConversation con, ConversationAdornmentEvent evt) {	     
		    if ("ACK".equals(evt.getMethod())) {
		        callMgr.stopRingback(con.handle());
		    } else if ("INVITE".equals(evt.getMethod()) && callMgr.isGPSHeaderEnabled()) {
		        //check if we have valid location
		        if (callMgr.getLatestLocation() != null && callMgr.getLatestLocation().getTime() > (System.currentTimeMillis() - 1000*60*2)) {
		            Collection<SipHeader> headers = new ArrayList<SipHeader>();
		            SipHeader header = new SipHeader();
		            header.setHeader(callMgr.getLocationHeader());
		            String latestLocation = Double.toString(callMgr.getLatestLocation().getLatitude()) + ", " + 
                            Double.toString(callMgr.getLatestLocation().getLongitude()) + ";";
		            header.setValue(latestLocation);
		            headers.add(header);
		            con.adornMessage(evt.getAdornmentMessageId(), headers);
		            Log.d(LOG_TAG, "Added Location SIP Header, current location: " + latestLocation);
		        }
		    }
		}
	}
}
