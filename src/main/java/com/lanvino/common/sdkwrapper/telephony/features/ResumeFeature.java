/*
 * Takes a held call off hold and reports the outcome. canExecute allows this only for a call that
 * is on hold, not force-held and not disconnected. execute refuses when another call is active and
 * this one is not in a conference; otherwise it applies the call's video setting, configures
 * codecs, attaches a listener filtered to this conversation, unholds and tells the player hold has
 * stopped. The listener finishes the feature on the first media change or on the call's end,
 * detaching itself through clean in both cases.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ICallStateObserver.ECallStates;
import com.lanvino.common.observers.ICallStateObserver.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.HoldFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.MediaInfo;

public class ResumeFeature extends BaseTelephonyFeature {
    private final String LOG_TAG = "ResumeFeature";

    private SipConversation conversation;
    private CallConversationHandler handler;
    
	public ResumeFeature (CallManager callMgr, SipConversation conversation) {
        // The call already exists, so the base gets the conversation's handle as call id.
        super (callMgr, conversation.handle());
        this.conversation = conversation;
    }
    
    @Override
    public boolean canExecute() {
        CallData callData = callMgr.getCall(conversation.handle());
        return (callData != null && callData.getOnHold() && !callData.getForcedHold() && 
         callData.getCallState() != ECallStates.STATE_DISCONNECTED);
    }

    @Override
    public void execute() throws Exception {
        Log.d(LOG_TAG, "execute()");
        
        // disallow resuming if there is an active call
        CallData activeCall = callMgr.getActiveCall();
        CallData resumedCall = callMgr.getCall(conversation.handle());
        // Conference calls skip this check, and resuming the call that is already active is
        // allowed. The failure event carries the active call, with code 599, and the call stays on
        // hold.
        if (!resumedCall.getInConference() && activeCall != null && activeCall.getCallId() != resumedCall.getCallId()) {
            Log.d(LOG_TAG, "Resume failure since there is already an active call " + activeCall.getCallId());
            fireFailureEvent(activeCall, 599);
            return;
        }
        
        boolean isVideoEnabled = callMgr.isVideoEnabled(conversation);
        // media type 2: video
        conversation.setMediaEnabled(2, isVideoEnabled);
        callMgr.configureCodecs(conversation);
        
        handler = new CallConversationHandler();
        // Attached before unhold, so the media change that unholding produces reaches the
        // listener.
        callMgr.addConversationListener(conversation.getApi().getAccount(), handler, new HoldFeatureFilter(conversation.handle()));
        
        conversation.unhold();
        
        callMgr.advisePlayerOnHoldStop(conversation);
        
        Log.d(LOG_TAG, "execute(), resuming call" + conversation.handle());
    }


	@Override
	void clean() {
	    callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
	}
	
	// media type 1: audio, 2: video; only direction 1 counts as active
	private void updateMediaStatus(CallData callData, int mediaType, int mediaDirection) {
	    switch (mediaDirection) {
        case 0:
        case 2:
        case 3:
        case 4:
            if (mediaType == 1) {
                callData.setAudioMediaStatus(EMediaStatus.INACTIVE);
            } else if (mediaType == 2) {
                callData.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }
            break;
        case 1:
            if (mediaType == 1) {
                callData.setAudioMediaStatus(EMediaStatus.ACTIVE);
            } else if (mediaType == 2) {
                callData.setVideoMediaStatus(EMediaStatus.ACTIVE);
            }
            break;
        }
    }
    
    private class CallConversationHandler extends SipCallListener
    {
        @Override
        public void onConversationEndedEvent(SipConversation con, ConversationEndedEvent e) {
            responseReceived = true;
            CallData callData = callMgr.getCall(con.handle());
            if (callData != null) {
                callData.setCallState(ECallStates.STATE_DISCONNECTED);
                callData.setStatusCode(CallManager.STATUS_CODE_OK);
                callData.setStatusText(e.getSignallingEndReason());
            }
            clean();
            Log.d(LOG_TAG, "Success, call hung up by remote end");
            fireSuccessEvent(callData);
        }
        
        @Override
        public void onConversationMediaChangedEvent (SipConversation con, ConversationMediaChangedEvent evt) {
            responseReceived = true;
            CallData callData = callMgr.getCall(con.handle());
            callData.setPrevCallState(callData.getCallState());
            
            boolean hasActiveAudioSession = false;
            boolean hasActiveVideoSession = false;
            
            for (MediaInfo mi : evt.getLocalMediaInfoList()) {
                if (!hasActiveVideoSession && mi.getMediaType() == 2) {
                    hasActiveVideoSession = true;
                    updateMediaStatus(callData, mi.getMediaType(), mi.getMediaDirection());
                } else if (!hasActiveAudioSession && mi.getMediaType() == 1) {
                    hasActiveAudioSession = true;
                    updateMediaStatus(callData, mi.getMediaType(), mi.getMediaDirection());
                }
            }
            if (callData.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE && !hasActiveVideoSession) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }            
            callData.setCallState(evt.getLocalHold()
                                  ? ICallStateObserver.ECallStates.STATE_ON_HOLD
                                  : ICallStateObserver.ECallStates.STATE_CONFIRMED);            
            callData.setRemoteHold(evt.getRemoteHold());
            callData.setOnHold(evt.getLocalHold());
            clean();
            Log.d(LOG_TAG, "Success");
            fireSuccessEvent(callData);
        }
    }
}
