/*
 * Takes calls out of a conference one at a time, putting back on hold those marked as held before
 * the conference. canExecute and execute snapshot CallManager's call list. getCurrentCall walks
 * that list with currentPosition and skips calls that have no conversation. splitFromConference
 * clears the conference flag and, where needed, issues a hold and returns true so the walk waits.
 * The nested handler resumes the walk when the held conversation reports a media change or ends,
 * and success fires once the list is exhausted.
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

public class SplitFeature extends BaseTelephonyFeature {
	private final String LOG_TAG    = "SplitFeature";
	private CallData currentCall;
	private SipConversation currentConversation;
	/**
	 * Snapshot of CallManager's calls, re-read in execute; currentPosition indexes the next entry
	 * to visit.
	 */
	private List<CallData> cachedList;
	private int currentPosition;    		
	private CallConversationHandler handler;
	
	public SplitFeature(CallManager callMgr) {
		super(callMgr, -1);
	}

	/**
	 * Requires at least two calls, each confirmed or on hold; for example, three calls with one
	 * still calling return false.
	 */
	@Override
	public boolean canExecute() {
		cachedList = callMgr.getCalls();
		
		if(cachedList.size() < 2) {
			return false;
		}
		else {
			for(CallData call : cachedList) {
				if(!(call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED || call.getCallState() == ICallStateObserver.ECallStates.STATE_ON_HOLD)) {
					return false;
				}
			}
		}

		currentPosition = 0;
		return true;
	}

	@Override
	public void execute() throws Exception {
		Log.d(LOG_TAG, "execute()");
		cachedList = callMgr.getCalls();
		
		currentPosition = 0;

		if(cachedList.size() < 2) {
            throw new Exception("Not enough calls to initiate Split");
        }
		
		// Besides validating, this loads the first usable call into currentCall and advances
		// currentPosition.
		if(getCurrentCall() == null) {
			throw new Exception("Invalid call state for Split");
		}
		
		handler = new CallConversationHandler();
		
		// A false result means no hold was sent, so the loop moves straight to the next call. A
		// true result exits, and the handler continues the walk.
		while(!splitFromConference()) {	
			if(getCurrentCall() == null) {
				fireSuccessEvent(null);
                Log.d(LOG_TAG,"execute() Split success");
				break;
			}
		}
	}
	
	/**
	 * Returns the entry at currentPosition and advances. Entries whose conversation CallManager
	 * cannot find are skipped recursively, and null comes back if the last entry has none.
	 * Example: with three calls where entry 1 has no conversation, successive calls visit 0, then
	 * 2, then return null.
	 */
	private CallData getCurrentCall() {
		if(currentPosition == cachedList.size()) {
			return null;
		}
		
		currentCall = cachedList.get(currentPosition);
		currentConversation = callMgr.getConversation(currentCall.getCallId());
		
		currentPosition++;
		
		if(currentConversation == null) {
			if(currentPosition != cachedList.size()) {
				return getCurrentCall();
			}
			else {
				currentCall = null;
			}
		}
		
		return currentCall;
	}
	
	/**
	 * Returns true only when a hold was sent. The listener, filtered to this conversation, is
	 * registered before hold() so the resulting event reaches the handler.
	 */
	private boolean splitFromConference() {
		Log.d(LOG_TAG, "splitFromConference()");

		currentCall.setInConference(false);

		if(!currentCall.getOnHold()) {

			if(currentCall.getPreConfHold()) {
				callMgr.advisePlayerOnHoldPrepStart();
				callMgr.addConversationListener(currentConversation.getApi().getAccount(), handler, new HoldFeatureFilter(currentConversation.handle()));
				currentConversation.hold();
				currentCall.setPreConfHold(false);
				callMgr.advisePlayerOnHoldStart(currentConversation);
				Log.d(LOG_TAG, "splitFromConference(), holding call" + currentConversation.handle());
				return true;
			}
			else {
				Log.d(LOG_TAG, "splitFromConference(), call was held earlier " + currentConversation.handle());
			}				
		}
		else {
			Log.d(LOG_TAG, "splitFromConference(), call held already " + currentConversation.handle());
		}
		
		return false;				
	}
	
	@Override
	void clean() {
		callMgr.removeConversationListener(currentConversation.getApi().getAccount(), handler);
	}

	private class CallConversationHandler extends SipCallListener {

		@Override
		public void onConversationEndedEvent(SipConversation conv, Conversation.ConversationEvents.ConversationEndedEvent event) {
			responseReceived = true;
			CallData call = callMgr.getCall(conv.handle());

			if (call != null) {
				call.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
				call.setStatusCode(CallManager.STATUS_CODE_OK);
				call.setStatusText(event.getSignallingEndReason());
			}
			
			// Only events for the conversation currently being held advance the walk; events for
			// other calls just update their CallData.
			if(currentConversation.handle() ==  conv.handle()) {
				clean();
				if(getCurrentCall() != null) {
					fireProgressEvent(call, 0);

					while(!splitFromConference()) {
						if(getCurrentCall() == null) {
							Log.d(LOG_TAG,"Success");
							fireSuccessEvent(null);
							return;
						}
					}
				}
                else {
                    Log.d(LOG_TAG,"Success");
                    fireSuccessEvent(call);
                }
			}
		}
        @Override
        public void onConversationMediaChangedEvent(SipConversation conv, Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            responseReceived = true;
            CallData call = callMgr.getCall(conv.handle());

            if(event.getLocalHold()) {
                call.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                call.setPrevCallState(call.getCallState());
                call.setCallState(ICallStateObserver.ECallStates.STATE_ON_HOLD);
            } else {
                if (event.getRemoteHold()) {
                    call.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                    call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                } else {
                    call.setAudioMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
                    call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
                }
                call.setPrevCallState(call.getCallState());
                call.setCallState(ICallStateObserver.ECallStates.STATE_CONFIRMED);
            }

            call.setOnHold(event.getLocalHold());
            call.setRemoteHold(event.getRemoteHold());

            if (currentConversation.handle() ==  conv.handle()) {
                // clean runs before getCurrentCall replaces currentConversation, because clean
                // removes the listener from that conversation's account.
                clean();
                if(getCurrentCall() != null) {
                    fireProgressEvent(call, 0);
                    while(!splitFromConference()) {
                        if(getCurrentCall() == null) {
                            Log.d(LOG_TAG,"Success");
                            fireSuccessEvent(null);
                            return;
                        }
                    }
                }
                else {
                    Log.d(LOG_TAG,"Success");
                    fireSuccessEvent(call);
                }
            }
        }
	}
}
