/*
 * Ends one SIP conversation and reports once the end is confirmed. The constructor looks up the
 * call's data by the conversation handle, and canExecute allows the request only while that call
 * exists and is not disconnected. execute registers a handler filtered to this conversation's
 * handle, then asks the conversation to end. The handler's ended or hangup-request callback
 * removes itself through clean, marks the call disconnected with a status code and fires a success
 * event.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.CancelFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

public class CancelFeature extends BaseTelephonyFeature{
	private final String LOG_TAG 		     =   "CancelFeature";
	private SipConversation conversation;
	private CallConversationHandler handler;
	private CallData activeCall;
	
	public CancelFeature(CallManager callMgr, SipConversation conversation) {
		// With no conversation the id is -1 and activeCall stays null, so canExecute returns
		// false.
		super(callMgr, conversation == null ? -1 : conversation.handle());
		if(conversation != null){
			this.conversation = conversation;
			activeCall = callMgr.getCall(conversation.handle());
		}
	}
	
	@Override
	public boolean canExecute() {
	  //If current Call state is not "disconnected" , then can Execute Call End
		if((activeCall != null) 
				&& (activeCall.getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED)){
			return true;
		}
		return false;
	}
	
	@Override 
	public void execute() throws Exception {
        Log.d(LOG_TAG, "execute()");

		// Looks the call up again so execute throws if the call has left the manager's list since
		// construction.
		CallData call = callMgr.getCall(activeCall.getCallId());
		if(call == null){
			throw new Exception("Call id " + activeCall.getCallId() + " not available in the call list");
		}else if(callId == -1){
			callId = activeCall.getCallId();
		}
		
		handler = new CallConversationHandler();
		// The handler is registered before end() is called, and the filter limits it to events for
		// this conversation's handle.
		callMgr.addConversationListener(conversation.getApi().getAccount(), handler,
				new CancelFeatureFilter(conversation.handle()));
		if(callMgr.getCalls().size() > 1){
			callMgr.removeRemoteRenderingSurface();
		}
		conversation.end();
        Log.d(LOG_TAG, "execute(), ending call " + conversation.handle());
	}
	
	/**
	 * Shared by both handler callbacks and by the base terminate, so the handler is removed on
	 * every completion path.
	 */
	void clean() {
	  callMgr.removeConversationListener(conversation.getApi().getAccount(),handler);
	}
	
	private class CallConversationHandler extends SipCallListener
	{
		@Override
		public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent ev) {
		  responseReceived = true;
		  clean();
		  
		  //Use the SIP response code from the CPSDK event, if there is one
	    if ( ev.getSipResponseCode() !=0 ){

	      //Update the response code , received from the CPSDK
	      activeCall.setStatusCode( ev.getSipResponseCode() );
	    }
	    else if ( ev.getEndReason() == 1120 )
      {
          // Call not yet answered: request terminated
          if (activeCall.getCallState() == ICallStateObserver.ECallStates.STATE_INCOMING ||
            activeCall.getCallState() == ICallStateObserver.ECallStates.STATE_EARLY) {
              // A non-zero SIP code from the event takes precedence. Otherwise end reason 1120
              // gives 487 for a call still incoming or early and 200 for any other state, and 1110
              // gives 200. Any other reason leaves the code unchanged. Example: SIP code 0, reason
              // 1120, state EARLY gives 487.
              activeCall.setStatusCode( 487 );
          }
          else {
            activeCall.setStatusCode( 200 );
          }
      }
      else if ( ev.getEndReason() == 1110 )
      {
          activeCall.setStatusCode( 200 );
      }
		  
	    activeCall.setStatusText(ev.getSignallingEndReason());
			// The current state is saved as the previous state first, because the next line
			// overwrites it.
			activeCall.setPrevCallState(activeCall.getCallState());
			activeCall.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
      if (ev.getCallQualityReport() != null) {
          Log.i(LOG_TAG, "CancelFeature::onConversationEndedEvent has quality report");
          activeCall.getAnalyticsData().setVQmonReport(ev.getCallQualityReport());
      }
			
			Log.d(LOG_TAG, "Success  callid = " + activeCall.getCallId());
			fireSuccessEvent(activeCall);
		}

		@Override
		public void onHangupRequestEvent(SipConversation conversation,Conversation.ConversationEvents.HangupRequestEvent ev) {
		  responseReceived = true;
		  // A remote hangup request is accepted and always reported with status 200, unlike the
		  // ended event, which derives its code from the event.
		  conversation.accept();
			
		  clean();
		  
      activeCall.setStatusCode( 200 );
			activeCall.setPrevCallState(activeCall.getCallState());
			activeCall.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
			
			Log.d(LOG_TAG, "Success");
			fireSuccessEvent(activeCall);
		}
	};
}
