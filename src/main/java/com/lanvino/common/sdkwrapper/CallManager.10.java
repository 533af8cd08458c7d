package com.lanvino.common.sdkwrapper;
import android.os.Message;
import android.text.TextUtils;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;

/**
 * Bridges SDK conversation events to call data and call state observers; follow-up work is posted
 * to the manager handler.
 */
public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver {
    
    
    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
    private RegistrationManager registrationManager;
    private ISettingsCtrlActions settings;
    private final ManagerHandler managerHandler;
    /**
     * Set to null whenever any conversation ends.
     */
    private Conversation.ConversationStatistics currentConversationStats;

    
    public static enum LicenseState {
        ELicenseChecking,
        ELicenseValid,
        ELicenseInvalid,
        ELicenseError,
    }
    
    /*
     * Conversation Event Handlers
     */
    
    private class GlobalCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {
        @Override
        public void onConversationMediaChangedEvent(SipConversation conversation,
                Conversation.ConversationEvents.ConversationMediaChangedEvent event) {
            
            Log.d("CallManager", "GlobalCallConversationHandler::onConversationMediaChangedEvent");
            
            CallData callData = getCall(conversation);
            if(callData == null) {
                Log.e("CallManager", "GlobalCallConversationHandler::onConversationMediaChangedEvent: absent call data at this conversation");
                return;
            }
            
            updateCodecInfo(callData, event.getLocalMediaInfoList());
        }
        
        @Override
        public void onConversationStateChangedEvent(SipConversation callApi,
                Conversation.ConversationEvents.ConversationStateChangedEvent event) {
            Log.d("CallManager", "GlobalCallConversationHandler::onConversationStateChangedEvent");
            // 1040: connected, 1020: ringing
            if(event.getConversationState() == 1040) {
                // Message 105 carries the conversation handle as its first argument; the ended
                // event posts the same message.
                Message msg = managerHandler.obtainMessage(105, callApi.handle(), 0);
                managerHandler.sendMessage(msg);
            } else if(event.getConversationState() == 1020) {
                CallData callData = getCall(callApi);
                if(callData == null) {
                    // With no stored call data, a fresh one in STATE_EARLY supplies the id for the
                    // message below.
                    callData = new CallData(callApi.handle(),
                            event.getRemoteAddress(),
                            event.getRemoteDisplayName(),
                            getPushCallAccountId(callApi));
                    
                    callData.setCallState(ICallStateObserver.ECallStates.STATE_EARLY);
                }
                // Message 104 carries the call id as its first argument. It is posted only while
                // audio is not ACTIVE, so a ringing event after media is up posts nothing.
                if(callData.getAudioMediaStatus() != ICallStateObserver.EMediaStatus.ACTIVE) {
                    Message msg = managerHandler.obtainMessage(104, callData.getCallId(), 0);
                    managerHandler.sendMessage(msg);
                }
            }
        }
        
        @Override
        public void onConversationEndedEvent(SipConversation callApi,
                Conversation.ConversationEvents.ConversationEndedEvent event) {
            
            Log.d("CallManager", "GlobalCallConversationHandler::onConversationEndedEvent");
            // Statistics are cleared when any conversation ends, not only the one they were
            // gathered for.
            currentConversationStats = null;
            
            // hand the ended conversation over to the manager handler
            Message msg = managerHandler.obtainMessage(105, callApi.handle(), 0);
            managerHandler.sendMessage(msg);
                    
        }
        
        
        @Override
        public void onConversationStateChangeRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.ConversationStateChangeRequestEvent event)
        {
        }
        
        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.ConversationMediaChangeRequestEvent event) {
        }
        
        @Override
        public void onTransferRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.TransferRequestEvent event) {
        }
        
        @Override
        public void onRedirectRequestEvent(SipConversation conversation,
                Conversation.ConversationEvents.RedirectRequestEvent event) {
        }
        
    }
    
    /**
     * Listener for a transfer that replaces a call. It reports state for both the replaced call
     * and the original call it was built with.
     */
    class IncomingTransferRequestFeatureListenerImpl implements TelephonyFeatureListener {
        final SyncObservableDelegate<ICallStateObserver> observers;
        private boolean holdCall;
        CallData call;
        
        /**
         * The flag is read only in executionSuccess, so setting it after success has arrived has
         * no effect.
         */
        public void holdCallAfterConnected() {
            this.holdCall = true;
        }
        
        IncomingTransferRequestFeatureListenerImpl(SyncObservableDelegate<ICallStateObserver> observers, CallData callData, boolean holdCall) {
            this.observers = observers;
            this.holdCall = holdCall;
            this.call = callData;
            
        }
        
        @Override
        public void executionSuccess(TelephonyFeatureEvent event) {
            Log.i("CallManager", "IncomingTransferRequest success");
            // Completion is signalled first on both the success and failure paths, before any
            // follow-up messages or notifications.
            signalFeatureComplete();
            // delete replaced call
            if(event.getCall() != null) {
                // The replaced call's id is posted with 105 and is also the call that gets held
                // below.
                Message msg = managerHandler.obtainMessage(105, event.getCall().getCallId(), 0);
                managerHandler.sendMessage(msg);
                // With holdCall set, observers hear about both calls only after the hold finishes.
                // If the hold fails, only the replaced call is reported.
                if(holdCall) {
                    Log.i("CallManager",
                            "IncomingTransferRequest success, original call was held, putting the replaced call on hold");
                    CallFeatureListener holdReplacedCallListener = new CallFeatureListener() {
                        @Override
                        public void executionSuccess(TelephonyFeatureEvent holdEvent) {
                            observers.notifyObservers(o -> {
                                o.onCallStateChange(event.getCall().getCallId());
                                o.onCallStateChange(call.getCallId());
                            });
                        }

                        @Override
                        public void executionFailure(TelephonyFeatureEvent holdEvent) {
                            observers.notifyObservers(o -> o.onCallStateChange(event.getCall().getCallId()));
                        }

                        @Override
                        public void executionProgress(TelephonyFeatureEvent holdEvent) {
                        }
                    };
                    hold(event.getCall().getCallId(), holdReplacedCallListener);
                    
                } else {
                    observers.notifyObservers(o -> {
                        o.onCallStateChange(event.getCall().getCallId());
                        o.onCallStateChange(call.getCallId());
                    });
                    
                    fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
                    fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
                }
            }
        }
        
        @Override
        public void executionFailure(TelephonyFeatureEvent error) {
            Log.i("CallManager", "Transfer replaced call failure");
            signalFeatureComplete();
            Message msg = managerHandler.obtainMessage(105, error.getCall().getCallId(), 0);
            managerHandler.sendMessage(msg);
            observers.notifyObservers(o -> {
                o.onCallStateChange(call.getCallId());
                o.onCallStateChange(error.getCall().getCallId());
            });
        }
        
        @Override
        public void executionProgress(TelephonyFeatureEvent error) {
            observers.notifyObservers(o -> o.onCallStateChange(error.getCall().getCallId()));
        }
    }
    
    /**
     * Per-account conversation handler; the account it holds supplies the nickname for the calls
     * it sees.
     */
    private class DefaultCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {
        private com.lanvino.common.controller.accounts.Account account;
        
        DefaultCallConversationHandler(com.lanvino.common.controller.accounts.Account account) {
            this.account = account;
        }
        
        @Override
        public void onNewConversationEvent(SipConversation callApi,
                Conversation.ConversationEvents.NewConversationEvent data) {
            
            Log.d("CallManager", "DefaultCallConversationHandler::onNewConversationEvent, conversationType : " + data.getConversationType());
            CallData callData = getCall(callApi);
            
            
            // Types 1200 and 1230 are handed to onIncomingCall. Every other type only annotates
            // call data that already exists, and does nothing when there is none.
            if(data.getConversationType() == 1200
                    || data.getConversationType() == 1230) {
                onIncomingCall(account, callApi, data);
                
            } else {
                if(callData != null) {
                    // attach the account's nickname to the call
                    callData.setAccountNickname(account.getStr(EAccountSetting.Nickname));
                    // tunnelling public push calls
                    if(data.getConversationType() == 1210) {
                        SipAccount callAccount = callApi.getApi().getAccount();
                        // The session id is copied only when a tunnel config exists and its type
                        // is 1.
                        if(callAccount.getSettings().getTunnelConfig() != null
                                && callAccount.getSettings().getTunnelConfig().getTunnelType() == 1) {
                            String sessionid = callAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID();
                            Log.d("CallManager", "Public push call, sessionid = " + sessionid);
                            callData.setSessionId(sessionid);
                        }
                    }
                    // store the SIP message of the event as the SIP call id
                    String callId = data.getSipMessage();
                    // An empty or null SIP message leaves any stored SIP call id untouched.
                    if(!TextUtils.isEmpty(callId) ) {
                        callData.setSipCallId(callId);
                    }
                }
            }
        }
        
        @Override
        public void onConversationMediaChangeRequestEvent(SipConversation callApi,
                Conversation.ConversationEvents.ConversationMediaChangeRequestEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationMediaChangeRequestEvent");
            final CallData callData = getCall(callApi);
            if(callData == null) {
                Log.e("CallManager", "onConversationMediaChangeRequestEvent: no call data available for conversation handle : " +callApi.handle());
                return;
            }
            
            // media type 2: video, 1: audio
            callApi.setMediaEnabled(2, isVideoEnabled(callApi));
            callApi.accept();
            
            boolean videoUpdated = false;
            boolean audioUpdated = false;
            
            for(Conversation.MediaInfo mediaInfo : data.getRemoteMediaInfoList()) {
                // Only the first video entry and the first audio entry are used; later entries of
                // the same type are ignored.
                if(!videoUpdated && mediaInfo.getMediaType() == 2) {
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    videoUpdated = true;
                } else if(!audioUpdated && mediaInfo.getMediaType() == 1) {
                    
                    // The state is captured before updateMediaStatus and recorded as the previous
                    // state once the media is applied.
                    ICallStateObserver.ECallStates prevCallState = callData.getCallState();
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    // Directions 2 or 4 set remote hold and 1 or 3 clear it. Any other direction
                    // leaves remote hold unchanged.
                    if(mediaInfo.getMediaDirection() == 2 ||
                            mediaInfo.getMediaDirection() == 4) {
                        callData.setRemoteHold(true);
                    } else if(mediaInfo.getMediaDirection() == 3 ||
                            mediaInfo.getMediaDirection() == 1) {
                        
                        callData.setRemoteHold(false);
                    }
                    callData.setPrevCallState(prevCallState);
                    audioUpdated = true;
                }
            }
            
            // no video in the request: drop active video
            if(!videoUpdated
                    && callData.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            // no audio in the request: drop active audio
            if(!audioUpdated
                    && callData.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            
            // Both media types are reported even when only one of them changed, followed by a
            // single call state notification.
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(o -> o.onCallStateChange(callData.getCallId()));
        }
        
        @Override
        public void onConversationMediaChangedEvent(final SipConversation callApi, final Conversation.ConversationEvents.ConversationMediaChangedEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationMediaChangedEvent");
            final CallData callData = getCall(callApi);
            if(callData == null) {
                Log.e("CallManager", "onConversationMediaChangedEvent: no call data available for conversation handle : " +callApi.handle());
                return;
            }
            
            updateCodecInfo(callData, data.getLocalMediaInfoList());
            
            boolean videoUpdated = false;
            boolean audioUpdated = false;
            boolean videoEncrypted = false;
            boolean audioEncrypted = false;
            for(Conversation.MediaInfo mediaInfo : data.getLocalMediaInfoList()) {
                if(!videoUpdated && mediaInfo.getMediaType() == 2) {
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    videoUpdated = true;
                    // encryption mode 1 means not encrypted
                    if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        videoEncrypted = true;
                    }
                } else if(!audioUpdated && mediaInfo.getMediaType() == 1) {
                    
                    
                    ICallStateObserver.EMediaStatus audioStatus = callData.getAudioMediaStatus();
                    // The state before updateMediaStatus is saved and recorded afterwards as the
                    // previous state.
                    ICallStateObserver.ECallStates prevCallState = callData.getCallState();
                    updateMediaStatus(callData, mediaInfo.getMediaType(), mediaInfo.getMediaDirection());
                    
                    // The audio status is read before updateMediaStatus, so local hold moves the
                    // call to STATE_ON_HOLD only if audio was ACTIVE or ACTIVE_HOLD before this
                    // event.
                    if((audioStatus == ICallStateObserver.EMediaStatus.ACTIVE|| audioStatus == ICallStateObserver.EMediaStatus.ACTIVE_HOLD) && data.getLocalHold()) {
                        callData.setCallState(ICallStateObserver.ECallStates.STATE_ON_HOLD);
                        callData.setOnHold(true);
                    }
                    
                    // Directions 4 and 2 put the call on hold here as well. Directions 1 and 3
                    // clear the hold flag but leave the call state as set above, and other
                    // directions change neither.
                    if(mediaInfo.getMediaDirection() == 4 ||
                            mediaInfo.getMediaDirection() == 2) {
                        callData.setCallState(ICallStateObserver.ECallStates.STATE_ON_HOLD);
                        callData.setOnHold(true);
                    } else if(mediaInfo.getMediaDirection() == 1 ||
                            mediaInfo.getMediaDirection() == 3) {
                        
                        callData.setOnHold(false);
                        
                    }
                    callData.setPrevCallState(prevCallState);
                    if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i("CallManager", "onConversationMediaChangedEvent local ENCRYPTED ");
                        audioEncrypted = true;
                    }
                    audioUpdated = true;
                }
            }
            // media counts as encrypted only if the remote side is encrypted too
            
            for(Conversation.MediaInfo mediaInfo : data.getRemoteMediaInfoList()) {
                // Remote entries can only clear the encrypted flags set from the local list, never
                // set them. Remote video counts only when its direction is 1, while remote audio
                // counts at any direction.
                if(mediaInfo.getMediaType() == 2){
                    if(mediaInfo.getMediaDirection() == 1){
                        if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                            Log.i("CallManager", "remote video ENCRYPTED - comfirmed ");
                        }else{
                            Log.i("CallManager", "remote video NONE ENCRYPTED ");
                            videoEncrypted = false;
                        }
                    }
                }else if(mediaInfo.getMediaType() == 1){
                    if(mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() != 1) {
                        Log.i("CallManager", "remote audio ENCRYPTED - comfirmed");
                    }else{
                        Log.i("CallManager", "remote audio NONE ENCRYPTED");
                        audioEncrypted = false;
                    }
                }
            }

            
            // no local video: drop active video
            if(!videoUpdated
                    && callData.getVideoMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            // no local audio: drop active audio
            if(!audioUpdated
                    && callData.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
                callData.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            // Encryption flags are written only when the local list had that media type; otherwise
            // the stored flags stay as they were.
            if(audioUpdated) {
                callData.setIsAudioEncrypted(audioEncrypted);
            }
            if(videoUpdated) {
                callData.setIsVideoEncrypted(videoEncrypted);
            }

            // Remote hold is taken from the event as a whole, replacing whatever the direction
            // checks set earlier.
            callData.setRemoteHold(data.getRemoteHold());
            
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(callData.getCallId(), ICallManagerObserver.EMediaType.Video);
            observers.notifyObservers(o -> o.onCallStateChange(callData.getCallId()));
        }
        
        @Override
        public void onConversationStateChangedEvent(final SipConversation callApi,
                final Conversation.ConversationEvents.ConversationStateChangedEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationStateChangedEvent");
            
            // The whole update runs inside the observer callback, so it runs once per registered
            // observer. With no observers the call data is never updated, and with two observers
            // the second pass finds the state unchanged.
            observers.notifyObservers(o -> {
                CallData callData = CallManager.this.getCall(callApi);
                if(callData == null) {
                    Log.e("CallManager", "onConversationStateChangedEvent: no call data available for conversation handle : " +callApi.handle());
                    return;
                }
                
                if(data.getConversationState() == 1040) {
                    // Connected maps to status 200 and ringing to 180. Statistics are refreshed
                    // only on connect.
                    callData.setStatusCode(200);
                    callApi.refreshConversationStatistics(true,true,true);
                } else if(data.getConversationState() == 1020) {
                    callData.setStatusCode(180);
                }
                
                ICallStateObserver.ECallStates mappedCallState = TypeMapping.mapCallState(data.getConversationState());
                // The previous state moves only on a real change, so a repeated state event keeps
                // the earlier value. For example, EARLY then CONNECTED then CONNECTED leaves the
                // previous state at EARLY.
                if(callData.getCallState() != mappedCallState) {
                    callData.setPrevCallState(callData.getCallState());
                }
                
                callData.setCallState(mappedCallState);
                
                o.onCallStateChange(callData.getCallId());
            });
        }
        
        @Override
        public void onConversationStateChangeRequestEvent(SipConversation callApi, Conversation.ConversationEvents.ConversationStateChangeRequestEvent data) {
            Log.d("CallManager", "DefaultCallConversationHandler::onConversationStateChangeRequestEvent");
            SdkLog.logArgs(data);
            CallData callData = getCall(callApi);
            // Video requires both the licensed feature and the global setting. Only then does the
            // per-account setting decide.
            boolean videoSetting = checkFeature(EFeature.Video) &&
                    settings.getBool(ESetting.VideoEnabled);
            boolean videoDisabled = !videoSetting;
            // Missing call data is treated like a conference and refuses video.
            if(videoDisabled || callData == null || callData.getInConference()) {
                //refuse if local setting == off
                //refuse if call in Conference
                callApi.setMediaEnabled(2, false);
            } else {
                com.lanvino.common.controller.accounts.Account callData_account = registrationManager.getAccount(callApi.getApi().getAccount());
                callApi.setMediaEnabled(2,
                        callData_account.getBool(EAccountSetting.VideoEnabled));
            }
            // accept
            callApi.accept();
        }
    }
}
