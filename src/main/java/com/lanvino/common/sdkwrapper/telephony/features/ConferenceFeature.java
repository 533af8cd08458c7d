/*
 * Merges the manager's calls into a conference one call at a time. For each call that has a
 * conversation, a held call is resumed, a call with active video has its video disabled, and a
 * call needing neither is skipped. Each step registers the handler filtered to the current
 * conversation, and the handler's media-changed or ended callback advances to the next call. The
 * fields cachedList, currentPosition, currentCall, currentConversation and resumeCall hold that
 * walk's state across callbacks. canExecute must run before execute because it resets
 * currentPosition and records the initial call list and its size.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.ConfFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

import java.util.List;

public class ConferenceFeature extends BaseTelephonyFeature{

  private final String LOG_TAG = "ConferenceFeature";
  private CallConversationHandler handler;
  private List<CallData> cachedList;
  private CallData currentCall;
  private List<CallData> initialList;
  private int initialSize;
  private int currentPosition;
  private SipConversation currentConversation;
  private boolean resumeCall;

  public ConferenceFeature(CallManager callMgr) {
    super(callMgr, -1);
    resumeCall = false;
  }

  @Override
  public boolean canExecute() {
    // Requires at least two calls, each either on hold or confirmed. Example: three calls where
    // one is early and not held gives false.
    boolean canExecute = false;
    cachedList = callMgr.getCalls();
    initialList = callMgr.getCalls();
    initialSize = initialList.size();
    if (cachedList.size() < MIN_CALLS_FOR_CONFERENCE) {
      return false;
    }
    else {
      for(CallData call : cachedList){
        if((!call.getOnHold()) && (call.getCallState() != ICallStateObserver.ECallStates.STATE_CONFIRMED)){
          return false;
        }
      }
    }
    currentPosition = 0;
    canExecute = true;
    return canExecute;
  }

  @Override
  public void execute() throws Exception {
    Log.d(LOG_TAG, "execute()");
    // The list is fetched again here, and the active call is removed from it, so the walk covers
    // the other calls after the active one is handled first.
    cachedList = callMgr.getCalls();
    //Fail immediately when there are not enough calls
    if (cachedList.size() < MIN_CALLS_FOR_CONFERENCE) {
      throw new Exception("Not enough calls to initiate Conference");
    }

    currentCall = callMgr.getActiveCall();
    if(currentCall == null){
      if(getCurrentCall() == null){
        throw new Exception("Invalid call state for Conference");
      }
    }
    else{
      currentConversation = callMgr.getConversation(currentCall.getCallId());
      cachedList.remove(currentCall);
    }
    handler = new CallConversationHandler();
    if(!addToConference()){
      if(getCurrentCall() == null){
        throw new Exception("Invalid call state for Conference");
      }
      else{
        // Skips calls that need no media change until one starts a request, or until the list runs
        // out, in which case success is reported at once.
        while (!addToConference()) {
          if(getCurrentCall() == null){
            Log.d(LOG_TAG, "Success");
            fireSuccessEvent(null);
            break;
          }
        }
      }
    }
  }

  /**
   * Advances currentPosition to the next entry that has a conversation, recursing past entries
   * without one. Example: list [A without conversation, B with one] at position 0 returns B with
   * position 2. At the end of the list it returns null.
   */
  private CallData getCurrentCall() {
    CallData call = null;

    if(currentPosition == cachedList.size())
      return null;

    currentCall = cachedList.get(currentPosition);
    currentConversation = callMgr.getConversation(currentCall.getCallId());
    currentPosition++;

    if(currentConversation == null){
      if(currentPosition != cachedList.size()){
        call = getCurrentCall();
      }
      else{
        currentCall = null;
      }
    }else
    {
      call = currentCall;
    }
    return call;
  }

  private boolean addToConference() {
    // The call is marked in conference even when it needs no change and false is returned.
    currentCall.setInConference(true);
    callMgr.addConversationListener(currentConversation.getApi().getAccount(), handler,
        new ConfFeatureFilter(currentConversation.handle()));

    if(currentCall.getOnHold()){
      Log.d(LOG_TAG, "Resuming call " + currentCall.getCallId());
      currentConversation.unhold();
      resumeCall = true;
      callMgr.advisePlayerOnHoldStop(currentConversation);
    }
    else if(currentCall.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE){
      // media type 2 is video
      currentConversation.setMediaEnabled(2, false);
      currentConversation.sendMediaChangeRequest();
      resumeCall = false;
      Log.d(LOG_TAG, "Disabling video for call " + currentConversation.handle());
    }
    else{
      // Nothing will trigger an event for this call, so the handler is removed and the caller
      // moves on.
      callMgr.removeConversationListener(currentConversation.getApi().getAccount(), handler);
      return false;
    }
    return true;
  }

  // media type: 1 = audio, 2 = video
  private void updateMediaStatus(CallData call, int mediaType,int direction)
  {

    // Direction 1 sets the media ACTIVE and 0, 2, 3 or 4 sets it INACTIVE. Other directions, or
    // media types other than 1 and 2, leave the call unchanged.
    switch(direction)
    {
    case 0:case 2:
    case 3:case 4:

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
  public void cancel() throws Exception {
    Log.d(LOG_TAG, "cancel()");
    // cachedList no longer holds the call that was active when execute ran, because execute
    // removed it.
    for (CallData call : cachedList) {
      SipConversation cv = callMgr.getConversation(call.getCallId());
      if (cv == null) {
        continue;
      }
      callMgr.removeConversationListener(cv.getApi().getAccount(), handler);
      cv.end();
    }
    fireFailureEvent(null, 400);
  }

  @Override
  void clean() {
    callMgr.removeConversationListener(currentConversation.getApi().getAccount(), handler);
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
      // Only the end of the conversation being processed advances the walk; ends of other calls
      // just update their data.
      if(currentConversation.handle() == conversation.handle()){
        clean();
        if(getCurrentCall() != null){
          fireProgressEvent(callData, 0);
          while (true) {
            if(addToConference()){
              break;
            }else{
              if(getCurrentCall() == null){
                // Notify Success by adding all to conference
                Log.d(LOG_TAG, "Success");
                fireSuccessEvent(null);
                break;
              }
            }
          }
        }else {
          // With exactly two initial calls, losing one leaves nothing to conference, so every
          // initial call is unmarked and failure is reported with code 200.
          if(initialSize == MIN_CALLS_FOR_CONFERENCE){
            Log.d(LOG_TAG, "Failure");
            for(CallData call : initialList){
              call.setInConference(false);
            }
            fireFailureEvent(callData, 200);
          }else{
            Log.d(LOG_TAG, "Success");
            fireSuccessEvent(callData);
          }
        }
      }
    }

    @Override
    public void onConversationMediaChangedEvent(SipConversation conversation,Conversation.ConversationEvents.ConversationMediaChangedEvent ev) {
      responseReceived = true;

      //get the cuirrent info of the call and update it
      CallData call = callMgr.getCall(conversation.handle());
      call.setPrevCallState(call.getCallState());
      callMgr.updateCodecInfo(call, ev.getLocalMediaInfoList());
      boolean foundVideo = false;
      boolean foundAudio = false;
      List<Conversation.MediaInfo> mediaInfoList = ev.getLocalMediaInfoList();
      // Only the first audio entry and the first video entry are applied; the loop stops once both
      // are found.
      for(Conversation.MediaInfo info : mediaInfoList) {
        if(!foundVideo && info.getMediaType() == 2) {
          updateMediaStatus(call,info.getMediaType(),info.getMediaDirection());
          foundVideo = true;
        }else if(!foundAudio && info.getMediaType() == 1) {
          updateMediaStatus(call,info.getMediaType(),info.getMediaDirection());
          foundAudio = true;
        }
        if (foundVideo&&foundAudio)
          break;
      }

      //if we do not find any media info of type video in event we remove video from the call
      if(call.getVideoMediaStatus()==ICallStateObserver.EMediaStatus.ACTIVE && !foundVideo) {
        call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
      }
      //update call state and also local and remote hold status
      call.setCallState((ev.getLocalHold() == true) ?
          ICallStateObserver.ECallStates.STATE_ON_HOLD : ICallStateObserver.ECallStates.STATE_CONFIRMED);
      call.setOnHold(ev.getLocalHold());
      call.setRemoteHold(ev.getRemoteHold());

      if(currentConversation.handle() == conversation.handle()){
        // Records whether this call was resumed from hold by this feature.
        call.setPreConfHold(resumeCall);
        // A resumed call may still carry video, so another request disables it, and the walk waits
        // for the next media-changed event.
        if(call.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE){
          Log.d(LOG_TAG, "Disabling video for call " + call.getCallId());
          conversation.setMediaEnabled(2, false);
          conversation.sendMediaChangeRequest();
        }else{
          clean();
          if(getCurrentCall() != null){
            fireProgressEvent(call, 0);
            while (true) {
              if(addToConference()){
                break;
              }else{
                if(getCurrentCall() == null){
                  // Notify Success by adding all to conference
                  Log.d(LOG_TAG, "Success");
                  fireSuccessEvent(null);
                  break;
                }
              }
            }
          }else{
            Log.d(LOG_TAG, "Success");
            fireSuccessEvent(call);
          }
        }
      }
    }
  }
}
