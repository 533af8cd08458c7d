/*
 * Accepts an incoming SIP transfer request on a new conversation and follows it until both that
 * conversation and the one it replaces have settled. The constructor captures the replaced call
 * from the id it is given, and execute() configures media, accepts the request, copies hold and
 * conference state onto the new call and registers one handler per conversation. Both handlers
 * share the transferCallCompleted and replacedCallHungup flags. Success is reported once the
 * transfer side has connected or ended and the replaced side has ended, after which other held
 * calls are repointed to the new call. cancel(), a hangup request or a failed transfer end report
 * failure, and clean() detaches the handlers that execute() registered.
 */
package com.lanvino.common.sdkwrapper.telephony.features;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.telephony.filter.OutgoingCallFilter;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

import java.util.List;

public class IncomingTransferRequestFeature extends BaseTelephonyFeature {
    private final String LOG_TAG = "IncomingTransferRequestFeature";
    /**
     * Data of the new call created by the transfer; it receives the state copied from the replaced
     * call.
     */
    CallData callData;
    /**
     * Looked up by the id passed to the constructor, so that id names the call being replaced, not
     * the new one.
     */
    CallData callBeingReplaced;
    SipConversation transferConversation;
    SipConversation conversationBeingReplaced;
    EEncryptAudio type;
    /**
     * Set when the transfer conversation connects or ends; success needs it together with
     * replacedCallHungup.
     */
    private boolean transferCallCompleted;
    /**
     * Set when the replaced conversation ends, or when the transfer conversation ends with a
     * status code above 200.
     */
    private boolean replacedCallHungup;
    private boolean blindTransfer;
    private boolean cancelInProgress;
    /**
     * Once a redirect arrives, later state events no longer overwrite the remote address and name
     * set from the redirect target.
     */
    private boolean isRedirected;
    private CallConversationHandler transferHandler;
    private CallConversationHandler replacedCallHandler;

    public IncomingTransferRequestFeature(CallManager callMgr, int newCallId, SipConversation transferConversation,
                                   EEncryptAudio type, CallData newCallData){
        super(callMgr, newCallId);
        this.transferConversation = transferConversation;
        this.type = type;
        this.callData = newCallData;
        this.conversationBeingReplaced = callMgr.getConversation(newCallId);
        this.callBeingReplaced = callMgr.getCall(newCallId);

        transferCallCompleted = false;
        replacedCallHungup = false;
        isRedirected = false;
    }

    @Override
    void clean() {
        // Each handler is removed both from the call manager's listener table and from its
        // conversation's API. Several paths call this, including after one handler was already
        // detached.
        callMgr.removeConversationListener(transferConversation.getApi().getAccount(), transferHandler);
        transferConversation.getApi().removeHandler(transferHandler);

        callMgr.removeConversationListener(conversationBeingReplaced.getApi().getAccount(), replacedCallHandler);
        conversationBeingReplaced.getApi().removeHandler(replacedCallHandler);
    }


    @Override
    public void execute() throws Exception {
        Log.d(LOG_TAG, "execute");
        // The media description is passed to the call manager so the account's encryption mode can
        // be applied, then set on the transfer conversation; best-effort encryption is enabled
        // only when the type is BestEffort.
        Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
        mediaInfo.setMediaDirection(1);
        mediaInfo.setMediaType(1);
        callMgr.applyEncryptionMode(transferConversation.getApi().getAccount(), mediaInfo);
        transferConversation.setBestEffortMediaEncryption((type == EEncryptAudio.BestEffort));
        transferConversation.configureMedia(mediaInfo);

        transferConversation.setMediaEnabled(2, false);

        // Media is configured before acceptance, so the accepted conversation starts with that
        // configuration.
        transferConversation.acceptIncomingTransferRequest();
        Log.d(LOG_TAG, "execute: acceptIncomingTransferRequest for conversation "+ transferConversation.handle());

        // Copy state from replaced call to new call.
        callData.setCallState(ICallStateObserver.ECallStates.STATE_CALLING);
        // The new call starts as an outgoing CALLING call with a NULL previous state, and inherits
        // every forced-hold field of the replaced call.
        callData.setPrevCallState(ICallStateObserver.ECallStates.STATE_NULL);
        callData.setDirection(CallData.DIRECTION_OUTGOING);
        callData.setForcedHold(callBeingReplaced.getForcedHold());
        callData.setForcedHoldByVOIPCall(callBeingReplaced.getForcedHoldByVOIPCall());
        callData.setForcedHoldByVOIPCallId(callBeingReplaced.getForcedHoldByVOIPCallId());
        callData.setForcedHoldByNativeCall(callBeingReplaced.getForcedHoldByNativeCall());

        // Flags the old call so that it is known to be replaced rather than simply ended.
        callBeingReplaced.setCallBeingReplaced(true);

        /*
         * The replaced call is a held conference call, so mark all calls as not in conference.
         */
        List<CallData> calls = callMgr.getCalls();
        if (callBeingReplaced.getInConference() && callBeingReplaced.getOnHold()) {
            for (CallData call : calls) {
                call.setInConference(false);
            }
        }
        Log.i(LOG_TAG, "execute(): Call " + callBeingReplaced.getCallId() + " being replaced by call " +
                callData.getCallId());
        // This runs after the loop, so if the replaced call is among the listed calls and was a
        // held conference member, the new call gets false here.
        callData.setInConference(callBeingReplaced.getInConference());

        // Each conversation gets its own handler with a filter built from its handle; the handlers
        // tell the two apart by comparing handles.
        transferHandler = new CallConversationHandler();
        callMgr.addConversationListener(transferConversation.getApi().getAccount(), transferHandler, new OutgoingCallFilter(transferConversation.handle()));

        replacedCallHandler = new CallConversationHandler();
        callMgr.addConversationListener(conversationBeingReplaced.getApi().getAccount(), replacedCallHandler, new OutgoingCallFilter(conversationBeingReplaced.handle()));

        // A blind transfer reports progress 100 straight away, and 180 later when the transfer
        // conversation reaches an early state.
        if (blindTransfer) {
            fireProgressEvent(callData, 100);
        }
    }

    /**
     * Repoints calls held by the replaced call to the new call. Example: call 7 was forced on hold
     * by call 3, which is replaced by call 5, so call 7 now records 5.
     */
    private void updateReplacedCallIdForOtherCallsOnHold(){
        List<CallData> calls = callMgr.getCalls();
        if (!calls.isEmpty()) {
            for (CallData call : calls) {
                int newReplacedCallId = call.getForcedHoldByVOIPCallId();
                if (call.getCallId() != callBeingReplaced.getCallId() && newReplacedCallId == callBeingReplaced.getCallId()) {
                    call.setForcedHoldByVOIPCallId(callData.getCallId());
                }
            }
        }
    }

    /**
     * Must be set before execute() for the immediate progress event, and is read again by the
     * handlers.
     */
    public void setBlindTransfer(boolean blindTransfer) { this.blindTransfer = blindTransfer; }

    @Override
    public int getCallId() {
        return callData.getCallId();
    }

    public int getCallBeingReplacedId() {
        return callBeingReplaced.getCallId();
    }

    @Override
    public void cancel() throws Exception {
        Log.d(LOG_TAG, "cancel()");
        // The flag makes ending and the failure event happen once, even when cancel is reached
        // again from the ended handler. The new conversation is ended and failure 400 is reported
        // against the replaced call.
        if (!cancelInProgress) {
            Log.d(LOG_TAG, "cancel() ending call " + callData.getCallId());
            cancelInProgress = true;
            callMgr.getConversation(callData.getCallId()).end();
            clean();
            fireFailureEvent(callBeingReplaced, 400);
        }
    }

    @Override
    public boolean canExecute() {
        return true;
    }

    /**
     * Shared by both conversations; all handlers update the enclosing feature's flags.
     */
    private class CallConversationHandler extends SipCallListener {

        @Override
        public void onRedirectRequestEvent(SipConversation conversation, Conversation.ConversationEvents.RedirectRequestEvent evt) {
            // Marks the call forwarded and, with a non-empty target, uses the target as remote
            // URI; an existing display name is replaced with the remote user and any contact name
            // is cleared.
            CallData call = callMgr.getCall(conversation.handle());
            if (call != null) {
                call.setCallForwarded(true);
                isRedirected = true;

                if (!TextUtils.isEmpty(evt.getTargetAddress())) {

                    call.setRemoteUri(evt.getTargetAddress(), true);
                    call.setRemoteUserNoDialPlanAppliedForForward(evt.getTargetAddress());

                    String forwardedTo = call.getRemoteUser();
                    if (call.getRemoteDisplayName() != null) {
                        call.setRemoteDisplayName(forwardedTo);
                    }
                    if (call.getContactDisplayName() != null) {
                        call.setContactDisplayName("");
                    }
                }

            }
        }

        @Override
        public void onConversationStateChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangedEvent evt) {
            // Any event counts as a response for the base feature.
            IncomingTransferRequestFeature.this.responseReceived = true;
            // State 1040, which the log names connected, moves the call to CONFIRMED; 1050 and
            // 1020 below move it to EARLY.
            if (evt.getConversationState() == 1040) {
                Log.d(LOG_TAG, "ConversationState_Connected transferConversation = " + transferConversation.handle() +
                        " conversation = " + conversation.handle());
                // This local callData, the call of the event's conversation, shadows the field, so
                // success below is reported for that conversation's call.
                CallData callData = callMgr.getCall(conversation.handle());
                callData.setPrevCallState(callData.getCallState());
                callData.setCallState(ICallStateObserver.ECallStates.STATE_CONFIRMED);
                conversation.refreshConversationStatistics();

                if (!isRedirected){
                    if (!TextUtils.isEmpty(evt.getRemoteAddress())) {
                        callData.setRemoteUri(evt.getRemoteAddress(), true);
                    }
                    if (!TextUtils.isEmpty(evt.getRemoteDisplayName())) {
                        callData.setRemoteDisplayName(evt.getRemoteDisplayName());
                        Log.d(LOG_TAG, "Updating Remote name to " + callData.getRemoteDisplayName());
                    }
                }

                // Only the transfer handler is detached here; the replaced handler stays to learn
                // when the old call ends.
                if (transferConversation.handle() == conversation.handle()) {
                    Log.d(LOG_TAG, "transferConversation connected");
                    transferCallCompleted = true;
                    callMgr.removeConversationListener(transferConversation.getApi().getAccount(), transferHandler);
                    transferConversation.getApi().removeHandler(transferHandler);
                }

                // If the replaced call already ended, this connect completes the transfer.
                if (transferCallCompleted && replacedCallHungup) {
                    IncomingTransferRequestFeature.this.clean();
                    updateReplacedCallIdForOtherCallsOnHold();
                    Log.d(LOG_TAG, "Success");
                    fireSuccessEvent(callData);
                }


            } else if (evt.getConversationState() == 1050
                    || evt.getConversationState() == 1020) {
                CallData callData = callMgr.getCall(conversation.handle());
                callData.setPrevCallState(callData.getCallState());
                callData.setCallState(ICallStateObserver.ECallStates.STATE_EARLY);

                if (!isRedirected){
                    if (!TextUtils.isEmpty(evt.getRemoteAddress())) {
                        callData.setRemoteUri(evt.getRemoteAddress(), true);
                    }
                    if (!TextUtils.isEmpty(evt.getRemoteDisplayName())) {
                        callData.setRemoteDisplayName(evt.getRemoteDisplayName());
                        Log.d(LOG_TAG, "Updating Remote name to " + callData.getRemoteDisplayName());
                    }
                }

                // Progress is reported on the new call field, not on the event's call.
                if (blindTransfer) {
                    fireProgressEvent(IncomingTransferRequestFeature.this.callData, 180);
                }
            }
        }

        @Override
        public void onConversationStateChangeRequestEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangeRequestEvent evt) {
            IncomingTransferRequestFeature.this.responseReceived = true;
        }

        @Override
        public void onConversationEndedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationEndedEvent evt) {
            Log.d(LOG_TAG, "onConversationEndedEvent conv = " + conversation.handle());
            IncomingTransferRequestFeature.this.responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            // The ended call records the SIP response code and end reason before the outcome is
            // decided.
            call.setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
            call.setStatusCode(evt.getSipResponseCode());
            call.setStatusText(evt.getSignallingEndReason());

            // The replacedCallHungup guard makes this detach run only once.
            if (!replacedCallHungup && conversationBeingReplaced.handle() == conversation.handle()) {
                Log.d(LOG_TAG, "replacedCallHungup true");
                replacedCallHungup = true;
                callMgr.removeConversationListener(conversationBeingReplaced.getApi().getAccount(), replacedCallHandler);
                conversationBeingReplaced.getApi().removeHandler(replacedCallHandler);
            }

            if (transferConversation.handle() == conversation.handle()) {
                transferCallCompleted = true;
                // Example: the transfer conversation ends with 486, so both flags become true and
                // the branch below reports failure 486. A code of 200 or less leaves
                // replacedCallHungup as it was.
                if (evt.getSipResponseCode() > 200) {
                    replacedCallHungup = true;
                }
            }

            if (replacedCallHungup) {
                if (transferCallCompleted) {
                    IncomingTransferRequestFeature.this.clean();
                    // When the replaced side ends last, the transfer had already completed and
                    // success is reported for the new call; when the transfer side ends last, its
                    // code is reported as failure.
                    if (transferConversation.handle() != conversation.handle()) {
                        updateReplacedCallIdForOtherCallsOnHold();
                        Log.d(LOG_TAG, "Success");
                        fireSuccessEvent(callData);
                    } else {
                        Log.d(LOG_TAG, "Failure");
                        fireFailureEvent(callData, evt.getSipResponseCode());
                    }
                } else {
                    // The old call ended before the transfer finished: an attended transfer
                    // cancels, which reports 400 against the replaced call, while a blind transfer
                    // only reports progress 180 on the ended call.
                    if (!blindTransfer) {
                        Log.d(LOG_TAG, "Failure");
                        try {
                            cancel();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.toString());
                        }
                    } else {
                        fireProgressEvent(call, 180);
                    }
                }
            }
        }

        @Override
        public void onHangupRequestEvent(SipConversation conversation, Conversation.ConversationEvents.HangupRequestEvent evt) {
            IncomingTransferRequestFeature.this.responseReceived = true;
            Log.e(LOG_TAG, "Failure");
            // A hangup request on either conversation detaches both handlers and reports failure
            // 400 for that conversation's call.
            CallData call = callMgr.getCall(conversation.handle());
            IncomingTransferRequestFeature.this.clean();
            fireFailureEvent(call, 400);
        }

        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationMediaChangedEvent evt) {
            IncomingTransferRequestFeature.this.responseReceived = true;
            CallData call = callMgr.getCall(conversation.handle());
            boolean audioFound = false, videoFound = false;
            boolean audioEncrypted = false, videoEncrypted = false;
            // Only the first local entry of each type with direction 1 counts, and an encryption
            // mode other than 1 marks it encrypted; type 2 feeds the video flags and type 1 the
            // audio flags.
            for (Conversation.MediaInfo mInfo : evt.getLocalMediaInfoList()) {
                if (!videoFound && mInfo.getMediaType() == 2) {
                    if (mInfo.getMediaDirection() == 1) {
                        videoFound = true;
                        if (mInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1)
                        {
                            videoEncrypted = true;
                        }
                    }
                } else if (!audioFound && mInfo.getMediaType() == 1) {
                    if (mInfo.getMediaDirection() == 1) {
                        audioFound = true;
                        if (mInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                            audioEncrypted = true;
                            Log.i(LOG_TAG, "onConversationMediaChangedEvent  local ENCRYPTED ");
                        }
                    }
                }
            }

            // Remote entries can only clear the encryption flags. Example: local audio with mode 2
            // sets audioEncrypted, then remote audio with mode 1 clears it. Video entries are
            // checked only with direction 1, audio entries in any direction.
            for (Conversation.MediaInfo mInfo : evt.getRemoteMediaInfoList()) {
                if (mInfo.getMediaType() == 2) {
                    if (mInfo.getMediaDirection() == 1) {
                        if (mInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                            Log.i(LOG_TAG, "Remote video encrypted - confirmed ");
                        } else {
                            videoEncrypted = false;
                            Log.i(LOG_TAG, "Remote video not encrypted");
                        }
                    }
                } else if (mInfo.getMediaType() == 1) {
                    if (mInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i(LOG_TAG, "Remote audio encrypted - confirmed ");
                    } else {
                        audioEncrypted = false;
                        Log.i(LOG_TAG, "Remote audio not encrypted");
                    }
                }
            }

            // Either local or remote hold makes both media inactive, whatever was found.
            if (evt.getLocalHold() || evt.getRemoteHold()) {
                call.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
                call.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            } else {
                call.setAudioMediaStatus(audioFound ? ICallStateObserver.EMediaStatus.ACTIVE : ICallStateObserver.EMediaStatus.INACTIVE);
                call.setVideoMediaStatus(videoFound ? ICallStateObserver.EMediaStatus.ACTIVE : ICallStateObserver.EMediaStatus.INACTIVE);
            }

            call.setOnHold(evt.getLocalHold());
            call.setRemoteHold(evt.getRemoteHold());

            // Encryption is written only for media found locally, so the call keeps its previous
            // value otherwise.
            if (audioFound) {
                call.setIsAudioEncrypted(audioEncrypted);
            }
            if (videoFound) {
                call.setIsVideoEncrypted(videoEncrypted);
            }
            Log.d(LOG_TAG, "Media updated");
        }
    }

}
