/*
 * Transfers the current call, either to a target URI (blind or SST) or onto a second conversation
 * (attended). execute() registers one CallConversationHandler per conversation involved, each with
 * a filter on that conversation's handle. If the current call has video, execute() first turns
 * video off and sends a media change request. The transfer is then held back until a media changed
 * event shows video no longer ACTIVE. The handlers turn transfer progress and conversation ended
 * events into progress, success and failure events and remove their own listeners. The two ended
 * flags are shared between handler calls, so attended success fires once both conversations have
 * ended, in either order.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import com.lanvino.common.observers.ICallStateObserver.ECallStates;
import com.lanvino.common.observers.ICallStateObserver.EMediaStatus;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.TransferFeatureFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent;
import com.rendator.sdk.pb.Conversation.MediaInfo;

public class TransferFeature extends BaseTelephonyFeature {

    private static final String LOG_TAG = "TransferFeature";

    private SipConversation currentConversation;
    private SipConversation transferConversation;
    /**
     * handler1 is registered on currentConversation and handler2 on transferConversation;
     * clean(SipConversation) picks which one to remove by comparing handles.
     */
    private CallConversationHandler handler1;
    private CallConversationHandler handler2;
    private CallData currentCall;
    /**
     * In attended transfer each flag records that its conversation has ended; whichever
     * conversation ends second sees the other's flag and fires success.
     */
    private boolean currentConversationEnded;
    private boolean transferConversationEnded;
    /**
     * True while video on the current call is being turned off; the media changed handler clears
     * it and then sends the deferred transfer.
     */
    private boolean currentCallWithVideo;
    /**
     * Non-null selects the blind/SST path both in execute() and in the deferred send; null means
     * attended.
     */
    private String transferUri;

    /**
     * Blind/SST constructor: transferConversation stays null, which is how the ended handler tells
     * a blind success from an attended one.
     */
    public TransferFeature(CallManager callMgr, SipConversation currentConversation, String transferUri) {
        super(callMgr, currentConversation.handle());
        this.transferUri = transferUri;
        this.currentConversation = currentConversation;
        currentCall = callMgr.getCall(currentConversation.handle());
    }

    /**
     * Attended constructor: transferUri stays null, so execute() takes the attended branch.
     */
    public TransferFeature(CallManager callMgr, SipConversation currentConversation, SipConversation transferConversationHandle) {
        super(callMgr, currentConversation.handle());
        this.transferConversation = transferConversationHandle;
        this.currentConversation = currentConversation;
        currentCall = callMgr.getCall(currentConversation.handle());
        callMgr.getCall(transferConversation.handle());
    }

    @Override
    public boolean canExecute() {
        // A call can be transferred only when it is confirmed or on hold; the result is false when
        // the call manager has no call for the handle.
        return (currentCall != null &&
                (currentCall.getCallState() == ECallStates.STATE_CONFIRMED ||
                        currentCall.getCallState() == ECallStates.STATE_ON_HOLD));
    }

    @Override
    public void execute() throws Exception {
        Log.d(LOG_TAG, "execute()");
        // Attended transfer needs both conversations on the same account handle; otherwise it
        // fails with code 500 before any listener is added.
        if (currentConversation != null &&
                transferConversation != null &&
                currentConversation.getApi().getAccount().handle() !=
                        transferConversation.getApi().getAccount().handle()) {
            fireFailureEvent(currentCall, 500);
            return;
        }
        // The listener is added before any transfer or media request goes out, so the handler sees
        // the responses to it.
        handler1 = new CallConversationHandler();
        callMgr.addConversationListener(currentConversation.getApi().getAccount(),
                handler1, new TransferFeatureFilter(currentConversation.handle()));
        if (transferUri != null) { //Blind/SST
            Log.d(LOG_TAG, "Video media status = " + currentCall.getVideoMediaStatus());
            // With video ACTIVE or ACTIVE_HOLD, the transfer is not sent here. Setting
            // currentCallWithVideo lets onConversationMediaChangedEvent send it once video is
            // confirmed off.
            if (currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE ||
                    currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE_HOLD) {
                //we need to disable video and then send transfer
                currentCallWithVideo = true;
                int mediaType = 2; //video
                boolean enable = false;
                currentConversation.setMediaEnabled(mediaType, enable);
                currentConversation.sendMediaChangeRequest();
            } else {
                currentConversation.transfer(transferUri);
            }
        } else { //attended
            // With neither a URI nor a transfer conversation, handler1 is removed again before
            // throwing, so no listener is left registered.
            if (transferConversation == null) {
                clean(currentConversation);
                throw new Exception("Invalid transfer parameters, missing transfer Uri or invalid conversation");
            }
            handler2 = new CallConversationHandler();
            callMgr.addConversationListener(transferConversation.getApi().getAccount(),
                    handler2, new TransferFeatureFilter(transferConversation.handle()));
            Log.d(LOG_TAG, "Video media status = " + currentCall.getVideoMediaStatus());
            if (currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE ||
                    currentCall.getVideoMediaStatus() == EMediaStatus.ACTIVE_HOLD) {
                //we need to disable video and then send transfer
                int mediaType = 2; //video
                boolean enable = false;
                currentConversation.setMediaEnabled(mediaType, enable);
                currentConversation.sendMediaChangeRequest();
                currentCallWithVideo = true;
            }
            // The transfer is sent at once only when no video had to be turned off; otherwise the
            // media changed handler sends it.
            if (!currentCallWithVideo) {
                currentConversation.transfer(transferConversation);
            }
        }
    }

    @Override
    public void cancel() throws Exception {
        Log.d(LOG_TAG, "cancel()");
        // The call is fetched before clean() ends both conversations and removes the listeners;
        // the success event is then fired with it.
        CallData call = callMgr.getCall(currentConversation.handle());
        clean();
        fireSuccessEvent(call);
    }

    /**
     * Maps a media direction to a status. Direction 1 gives ACTIVE, and directions 0, 2, 3 and 4
     * fall through to case 4 and give INACTIVE. Any other direction, or any media type other than
     * 1 or 2, leaves the status unchanged. Example: type 2 with direction 3 sets video INACTIVE.
     */
    private void updateMediaStatus(CallData call, int mediaType, int mediaDirection) {
        switch (mediaDirection) {
            case 1: {
                if (mediaType == 1) { //audio
                    call.setAudioMediaStatus(EMediaStatus.ACTIVE);
                } else if (mediaType == 2) { //video
                    call.setVideoMediaStatus(EMediaStatus.ACTIVE);
                }
                break;
            }
            case 0: {
            }
            case 2: {
            }
            case 3: {
            }
            case 4: {
                if (mediaType == 1) { //audio
                    call.setAudioMediaStatus(EMediaStatus.INACTIVE);
                } else if (mediaType == 2) { //video
                    call.setVideoMediaStatus(EMediaStatus.INACTIVE);
                }
                break;
            }
        }

    }

    private void clean(SipConversation conversation) {
        // Removes only the listener that belongs to the given conversation, matched by handle; a
        // handle that matches neither conversation removes nothing.
        if (conversation.handle() == currentConversation.handle()) {
            callMgr.removeConversationListener(conversation.getApi().getAccount(), handler1);
        } else if (transferConversation != null &&
                transferConversation.handle() == conversation.handle()) {
            callMgr.removeConversationListener(conversation.getApi().getAccount(), handler2);
        }
    }

    @Override
    void clean() {
        // Ends and unregisters the transfer conversation first, then the current one.
        if (transferConversation != null) {
            transferConversation.end();
            clean(transferConversation);
        }

        if (currentConversation != null) {
            currentConversation.end();
            clean(currentConversation);
        }
    }

    /**
     * Every instance shares the enclosing feature's fields, so each handler works out which
     * conversation an event belongs to by comparing its handle with both stored conversations.
     */
    private class CallConversationHandler extends SipCallListener {

        @Override
        public void onTransferProgressEvent(SipConversation conversation, TransferProgressEvent event) {
            // Each handler sets the base class's responseReceived on every event it receives.
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            call.setTransferStatus(event.getSipResponseCode());
            // Types 1300 and 1310 are forwarded as progress with the SIP code. 1320 ends the
            // reporting conversation. 1330 and 1340 remove both listeners and fire failure. Any
            // other type only updates the call's transfer status.
            if (event.getProgressEventType() == 1300 || event.getProgressEventType() == 1310) {
                fireProgressEvent(call, event.getSipResponseCode());
            } else if (event.getProgressEventType() == 1320) {
                Log.d(LOG_TAG, "Hanging up " + conversation.handle());
                conversation.end();
            } else if (event.getProgressEventType() == 1340 ||
                    event.getProgressEventType() == 1330) {
                Log.d(LOG_TAG, "Failure");
                clean(currentConversation);
                if (transferConversation != null) {
                    clean(transferConversation);
                }
                fireFailureEvent(call, event.getSipResponseCode());
            }
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, ConversationEndedEvent event) {
            responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            // Ended events for conversations the call manager no longer holds are ignored.
            if (call == null) {
                return;
            }
            // A SIP code of zero is recorded as CallManager.STATUS_CODE_OK instead.
            if (event.getSipResponseCode() != 0) {
                call.setStatusCode(event.getSipResponseCode());
            } else {
                call.setStatusCode(CallManager.STATUS_CODE_OK);
            }
            call.setStatusText(event.getSignallingEndReason());
            call.setPrevCallState(call.getCallState());
            call.setCallState(ECallStates.STATE_DISCONNECTED);

            // Current ended with no transfer conversation means blind/SST success. Current ended
            // with one fires progress 200, and success only if the transfer conversation has
            // already ended. Transfer conversation ended fires success if current already ended,
            // else just sets its flag.
            if (conversation.handle() == currentConversation.handle() && transferConversation == null) {
                Log.d(LOG_TAG, "Success Blind Xfer");
                //this was a blind or SST transfer
                clean(conversation);
                fireSuccessEvent(call);
            } else if (conversation.handle() == currentConversation.handle() && transferConversation != null) {
                clean(conversation);
                fireProgressEvent(call, 200);
                currentConversationEnded = true;
                if (transferConversationEnded) {
                    //this was an attended transfer
                    Log.d(LOG_TAG, "Success Attended Xfer");
                    // In either order, attended success is reported against the transfer
                    // conversation's call.
                    CallData call1 = callMgr.getCall(transferConversation.handle());
                    fireSuccessEvent(call1);
                } else {
                    Log.d(LOG_TAG, "Waiting for Xfer connect");
                }
            } else if (transferConversation != null && conversation.handle() == transferConversation.handle()) {
                if (currentConversationEnded) {
                    //this was an attended transfer
                    Log.d(LOG_TAG, "Success Attended Xfer");
                    clean(conversation);
                    fireSuccessEvent(call);
                } else {
                    transferConversationEnded = true;
                    clean(conversation);
                }
            }
        }

        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation conversation, ConversationMediaChangeRequestEvent event) {
            responseReceived = true;
            // Every media change request that passes the filter is accepted.
            conversation.accept();
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, ConversationMediaChangedEvent event) {
            responseReceived = true;

            // Events whose handle matches neither stored conversation are dropped before any call
            // data is touched.
            if (conversation.handle() != currentConversation.handle() &&
                    transferConversation != null &&
                    conversation.handle() != transferConversation.handle()) {
                Log.e(LOG_TAG, "Invalid conversation handle");
                return;
            }

            CallData call = callMgr.getCall(conversation.handle());
            call.setPrevCallState(call.getCallState());

            boolean videoMix = false;
            boolean audioMix = false;

            // Only the first video entry and the first audio entry are applied; later entries of
            // the same type are skipped.
            for (MediaInfo mediaInfo : event.getLocalMediaInfoList()) {
                if (!videoMix && mediaInfo.getMediaType() == 2) {
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    videoMix = true;
                } else if (!audioMix && mediaInfo.getMediaType() == 1) {
                    updateMediaStatus(call, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    audioMix = true;
                }
            }
            // No video entry counts as video off. Example: status ACTIVE with an event that lists
            // only audio becomes INACTIVE, which then lets the deferred transfer go out.
            if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE && !videoMix) {
                call.setVideoMediaStatus(EMediaStatus.INACTIVE);
            }
            call.setCallState(event.getLocalHold() ? ECallStates.STATE_ON_HOLD : ECallStates.STATE_CONFIRMED);
            call.setOnHold(event.getLocalHold());
            call.setRemoteHold(event.getRemoteHold());

            boolean sendTransfer = false;
            // If video is still ACTIVE, the flag stays set, so a later media changed event can
            // still send the transfer.
            if (currentCallWithVideo && currentConversation.handle() == conversation.handle()) {
                if (call.getVideoMediaStatus() == EMediaStatus.ACTIVE) {
                    Log.e(LOG_TAG, "Video still enabled, transfer failure");
                } else {
                    Log.d(LOG_TAG, "Video disabled for current call " + conversation.handle());
                    currentCallWithVideo = false;
                    sendTransfer = true;
                }
            }

            // This runs only on the media change that disabled video.
            if (sendTransfer) {
                if (transferUri != null) { //Blind/SST
                    currentConversation.transfer(transferUri);
                } else { //attended
                    if (transferConversation != null) {
                        currentConversation.transfer(transferConversation);
                    }
                }
            }
        }
    }

}
