/*
 * Puts one confirmed, not held call on hold and keeps its media and hold state in step with the
 * SDK's answer. execute flags the call as about to be held, registers a handler filtered to this
 * conversation's handle and asks the conversation to hold. A media-changed event updates media
 * status, call state and hold flags and fires success. An ended event marks the call disconnected
 * and also fires success.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.HoldFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

import java.util.List;

public class HoldFeature extends BaseTelephonyFeature{
	private final String LOG_TAG 		     =   "HoldFeature";
	private SipConversation conversation;
	private CallConversationHandler handler;

	public HoldFeature(CallManager callMgr, SipConversation conversation) {
		// The conversation must not be null, since its handle is read here.
		super(callMgr, conversation.handle());
		this.conversation = conversation;
	}


	@Override
	public boolean canExecute() {
		CallData call = callMgr.getCall(conversation.handle());
		
		if((call != null) && (!call.getOnHold())){
			if(call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void execute() throws Exception {
		Log.d(LOG_TAG, "execute()");
		CallData call = callMgr.getCall(conversation.handle());
		// The flag stays set until a media-changed event for this call clears it.
		call.setIsAboutToBeHeld(true);
		handler = new CallConversationHandler();
		callMgr.addConversationListener(conversation.getApi().getAccount(), handler,
				new HoldFeatureFilter(conversation.handle()));
		conversation.hold();
		Log.d(LOG_TAG, "execute(), holding call" + conversation.handle());
	}

	// media type: 1 = audio, 2 = video
	private void updateMediaStatus(CallData call, int mediaType,int direction){

		switch(direction){
		case 0:
		case 2:
		case 3:
		case 4:
			if(mediaType == 1) {
				call.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
			}else if (mediaType == 2) {
				call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
			}
			break;
		case 1:
			if(mediaType == 1) {
				call.setAudioMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
			}else if (mediaType == 2) {
				call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
			}
			break;
		default: break;
		}
	}

	@Override
	void clean() {
		// Called from both handler callbacks.
		callMgr.removeConversationListener(conversation.getApi().getAccount(), handler);
	}

	private class CallConversationHandler extends SipCallListener
	{
		@Override
		public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent ev) {
			responseReceived = true;
			CallData callData = callMgr.getCall(conversation.handle());
			if(callData != null){
				callData.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
				callData.setStatusCode(CallManager.STATUS_CODE_OK);
				callData.setStatusText(ev.getSignallingEndReason());
			}
			clean();
			Log.d(LOG_TAG, "Success, call hung up by remote end");
			fireSuccessEvent(callData);
		}

		@Override
		public void onConversationMediaChangedEvent(SipConversation conversation,Conversation.ConversationEvents.ConversationMediaChangedEvent ev) {

			responseReceived = true;

			//get the cuirrent info of the call and update it
			CallData call = callMgr.getCall(conversation.handle());
			call.setPrevCallState(call.getCallState());
			boolean foundVideo = false;
			boolean foundAudio = false;
			List<Conversation.MediaInfo> mediaInfoList = ev.getLocalMediaInfoList();
			for(Conversation.MediaInfo info : mediaInfoList) {
				if(!foundVideo && info.getMediaType() == 2) {
					updateMediaStatus(call,info.getMediaType(),info.getMediaDirection());
					// An inactive video stream is shown as ACTIVE_HOLD while either side holds.
					// Example: video direction 0 with localHold true becomes INACTIVE, then
					// ACTIVE_HOLD. The second check covers a hold only on the remote side.
					if(call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.INACTIVE) {
						if(ev.getLocalHold())
							call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE_HOLD);
					}
					if(call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.INACTIVE) {
						if(ev.getRemoteHold())
							call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE_HOLD);
					}
					foundVideo = true;
				}else if(!foundAudio && info.getMediaType() == 1) {
					updateMediaStatus(call,info.getMediaType(),info.getMediaDirection());
					foundAudio = true;
				}
				// Only the first audio entry and the first video entry are applied.
				if (foundVideo&&foundAudio)
					break;
			}

			//if we do not find any media info of type video in event we remove video from the call
			if(call.getVideoMediaStatus()==ICallStateObserver.EMediaStatus.ACTIVE && !foundVideo) {
				// Video marked active but absent from the event is set to inactive.
				call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
			}
			//update call state and also local and remote hold  status
			call.setCallState((ev.getLocalHold() == true) ? 
					ICallStateObserver.ECallStates.STATE_ON_HOLD : ICallStateObserver.ECallStates.STATE_CONFIRMED);
			call.setOnHold(ev.getLocalHold());
			call.setRemoteHold(ev.getRemoteHold());

			// HoldFeature.this is needed because the callback's parameter shadows the conversation
			// field.
			if(HoldFeature.this.conversation.handle() == call.getCallId()) {
				call.setIsAboutToBeHeld(false);
				clean();
				Log.d(LOG_TAG, "Success");
			}
			// A local hold starts hold playback on this feature's conversation.
			if(ev.getLocalHold()){
				callMgr.advisePlayerOnHoldStart(HoldFeature.this.conversation);
			}
			// Success fires for every media-changed event that passes the filter, including ones
			// after the handler has been removed.
			fireSuccessEvent(call);
		}
	}

}
