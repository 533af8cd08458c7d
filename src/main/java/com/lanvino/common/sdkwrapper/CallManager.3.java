package com.lanvino.common.sdkwrapper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.presence.IPresenceCtrlEvents;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingIntercomCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.sip.SipUri;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Conversation;
import java.util.ArrayList;

public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver
{

	private TelephonyFeature featureInProgress;
	
	SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();
	
	private final NetworkModule mNetworkModule;
	private final ManagerHandler managerHandler;

	private IController mController;
	
	private int maxCalls = 2;
	ArrayList<CallData> mCalls = new ArrayList<>();
	
	private RegistrationManager registrationManager;
	private SipStackManager sipStackManager;
	
	
	private void onIncomingCall(final com.lanvino.common.controller.accounts.Account account, final SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent newConversationEvent) {
		try {
			CallData existingCall = getCall(conversation.handle());
			if (existingCall != null) {
				Log.d("CallManager", "onIncomingCall event is fired more than once for callId: " + existingCall.getCallId());
				return;
			}
			SipAccount liveAccount = conversation.getApi().getAccount();
			String sessionid = getTopViaBranchParameter(newConversationEvent.getSipMessage());
			boolean isStrettoTunnelCall = false;
				// tunnel type 1 is the public stretto tunnel used for push calls
				if (liveAccount.getSettings().getTunnelConfig() != null && liveAccount.getSettings().getTunnelConfig().getTunnelType() == 1 ){
					isStrettoTunnelCall = true;
					Log.d("CallManager", "Public push call, sessionid = " + sessionid + ", sessionid associated with tunnel = " + liveAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID() );
				}
				//Validate remote address. If it is invalid then reject call with 400 Bad Request
				SipUri.ParsedSipContactInfos parsedSipContact = SipUri.parseSipContact(newConversationEvent.getRemoteAddress());
				if (!TextUtils.isEmpty(parsedSipContact.userName.trim())
						&& !Validator.isValidUserName(parsedSipContact.userName)) {
					Log.d("CallManager", "Invalid remote username, rejecting with a 400");
					conversation.reject(400);
					if (isStrettoTunnelCall) {
						// logging-out this account, as this call was the only thing that triggered the account login
						Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
						registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
					}
					return;
				}
					
				boolean secureMediaAvailable = false;
				boolean requireSecureMedia = false;
				
				stopAudioTest(ICallManager.AudioCaptureDevice.MIC);

					// Check for duplicate requests on the channel for stretto tunnel. This could happen if tunnel refresh has duplicate connections.
					Log.d("CallManager", "Session id for the incoming call = " + sessionid);
					if (sessionid != null) {
						for (CallData callDataIter : mCalls) {
							if (!TextUtils.isEmpty(callDataIter.getSessionId()) && (callDataIter.getSessionId().equals(sessionid))
									&& (callDataIter.getDirection() == 1)
									&& (callDataIter.getCallId() != conversation.handle())) {
								// duplicate call
								Log.d("CallManager", "Duplicate call on the stretto tunnel, rejecting with a 486");
								conversation.reject(486);
								return;
							}
						}
					}

					EEncryptAudio encryptAudioSetting = (EEncryptAudio) account.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);
					// best effort encryption is applied to a replacement call at the end
					final boolean bestEffortIsSet = encryptAudioSetting == EEncryptAudio.BestEffort;
					// look at the audio (type 1) streams offered with direction 1
					for(Conversation.MediaInfo mediaInfo : newConversationEvent.getRemoteMediaInfoList()){
						if (mediaInfo.getMediaType() == 1 && mediaInfo.getMediaDirection() == 1) {
							// encryption mode 2 is SRTP
							if (mediaInfo.getMediaEncryptionOptions().getMediaEncryptionMode() == 2) {
								secureMediaAvailable = true;
							}
							if(mediaInfo.getMediaEncryptionOptions().getSecureMediaRequired()){
								requireSecureMedia = true;
							}
						}
					}

					// conversation type 1200 is a plain audio call
					if (!settings.getBool(ESetting.FeatureCallWaiting) && mCalls.size() >= 1 && newConversationEvent.getConversationType() == 1200){
						Log.d("CallManager", "We are already in a call, and the CallWaiting feature is disabled. Rejecting call.");
						conversation.reject(486);
						if (isStrettoTunnelCall) {
							// logging-out this account, as this call was the only thing that triggered the account login
							Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
							registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
						}
						return;
					}

					// Check for codec mismatch
					boolean rejectDuePoorMedia = false;
					boolean rejectDueCodecMismatch = false;
					if (newConversationEvent.getIsCodecsMismatched()
							|| newConversationEvent.getisAudioCodecsMismatched()) {
						Log.d("CallManager", "Rejecting call because of codec mismatch");
						rejectDueCodecMismatch = true;
						rejectDuePoorMedia = true;
					}
					if(!rejectDuePoorMedia){
						if (encryptAudioSetting == EEncryptAudio.Always) {
							// reject if SRTP is not offered in a non-empty media list
							if (!secureMediaAvailable && !newConversationEvent.getRemoteMediaInfoList().isEmpty()) {
								rejectDuePoorMedia = true;
							}
						} else if (encryptAudioSetting == EEncryptAudio.Never) {
							// reject if the caller requires SRTP
							if (requireSecureMedia) {
								rejectDuePoorMedia = true;
							}
						}
					}
					if (rejectDuePoorMedia) {
						if(rejectDueCodecMismatch){
							conversation.reject(488);
						}
						else{
							conversation.reject(415);
						}
						if (isStrettoTunnelCall) {
							// logging-out this account, as this call was the only thing that triggered the account login
							Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
							registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
						}
					} else {  // if not reject due poor media, then continue with processing the incoming call
						// start creating call data for the incoming call
						CallData callData = new CallData(conversation.handle(),
								newConversationEvent.getRemoteAddress(),
								newConversationEvent.getRemoteDisplayName(),
								getPushCallAccountId(conversation));

						if (isStrettoTunnelCall) {
							callData.setSessionId(liveAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID());
						} else {
							callData.setSessionId(sessionid);
						}

						if(settings.getBool(ESetting.FeatureIntercom) &&
								settings.getBool(ESetting.OneToOneIntercomEnabled) &&
								newConversationEvent.getAutoAnswer()){
							callData.setCallType(CallData.ECallType.INTERCOM_1TO1);
						}

						callData.setCallState(ICallStateObserver.ECallStates.STATE_INCOMING);
						callData.setPrevCallState(ICallStateObserver.ECallStates.STATE_NULL);
						callData.setAccountNickname(account.getStr(EAccountSetting.Nickname));
						// direction 1 is incoming
						callData.setDirection(1);

						callData.setCallInfo(newConversationEvent.getAlertInfoHeader());

						callData.setSecureMediaAvailable(secureMediaAvailable);
						callData.setRemoteMediaInfo(newConversationEvent.getRemoteMediaInfoList());
						callData.setRemoteDisplayName(newConversationEvent.getRemoteDisplayName());
						callData.setSipCallId(getSipCallId(newConversationEvent.getSipMessage()));

						//For now, if an intercom call is received, end any in progress call so the intercom
						//call can be processed.
						if(callData.getCallType() == CallData.ECallType.INTERCOM_1TO1){
							for(CallData data : mCalls){
								// If there's an outgoing call, or outgoing intercom call in progress, then hangup call
								if (data.getDirection() == 0){
									ICallStateObserver.ECallStates prevState = data.getCallState();
									if((prevState == ICallStateObserver.ECallStates.STATE_CALLING ||
										prevState == ICallStateObserver.ECallStates.STATE_CONNECTING ||
										prevState == ICallStateObserver.ECallStates.STATE_INCOMING ||
										prevState == ICallStateObserver.ECallStates.STATE_EARLY))
										hangupCall(data.getCallId());
								}
							}
						}
						else {
							// reject the new call if another call is still being established, unless a call is being replaced
							CallData callBeingReplaced = null;
							for (CallData callDataIterLocal : mCalls) {
								if (callDataIterLocal.isCallBeingReplaced()) {
									callBeingReplaced = callDataIterLocal;
									break;
								}
							}
							for (CallData callDataIterLocal : mCalls) {
								if (callBeingReplaced != null) {
									break;
								}
								ICallStateObserver.ECallStates prevState = callDataIterLocal.getCallState();
								if (newConversationEvent.getConversationType() == 1200 &&
										(prevState == ICallStateObserver.ECallStates.STATE_CALLING ||
												prevState == ICallStateObserver.ECallStates.STATE_CONNECTING ||
												prevState == ICallStateObserver.ECallStates.STATE_INCOMING ||
												prevState == ICallStateObserver.ECallStates.STATE_EARLY)) {
									// reject incoming call
									Log.d("CallManager", "Reject call because another call is establishing");
									callData.setCallRejected(true);
									// do not add this call to the call-list if it is duplicate push
									if (!TextUtils.isEmpty(callDataIterLocal.getSessionId()) && callDataIterLocal.getSessionId().equals(callData.getSessionId())
											|| (!TextUtils.isEmpty(callDataIterLocal.getSipCallId()) && callDataIterLocal.getSipCallId().equals(callData.getSipCallId()))) {
										Log.d("CallManager", "Call with the same session/call id received, probably on push and sip channel");
									} else {
										addCall(callData, conversation);
									}
									conversation.reject(486);
									if (isStrettoTunnelCall) {
										// logging-out this account, as this call was the only thing that triggered the account login
										Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
										registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
									}
									return;
								}
							}
						}

						if(newConversationEvent.getRemoteAddress().equalsIgnoreCase("sip:loopback@127.0.0.1")){
							Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
							mediaInfo.setMediaDirection(3);
							mediaInfo.setMediaType(1);
							conversation.configureMedia(mediaInfo);
							conversation.accept();
							return;
						}

						// add new call
						addCall(callData, conversation);
						boolean useVoip = account.getAllowVoipCallAcc(getContext());
						INetworkObserver.ENetworkType netType = mNetworkModule.getConnectionType();

						if(newConversationEvent.getConversationType() == 1200){
							// there's a max limit on how many calls we can have in progress
							if (mCalls.size() > maxCalls) {
								// with call forwarding enabled, the call is not rejected here
								if (settings.getBool(ESetting.ForwardCalls) && !TextUtils.isEmpty(settings.getStr(ESetting.ForwardToNumber))) {
									//do nothing, allowing us to proceed to 200OK
								} else {
									Log.d("CallManager", "Max calls reached, rejecting call");
									callData.setCallRejected(true);
									conversation.reject(486);
									if (isStrettoTunnelCall) {
										// logging-out this account, as this call was the only thing that triggered the account login
										Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
										registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
									}
									return;
								}
							} else if (!useVoip && netType == INetworkObserver.ENetworkType.MOBILE) {
								// Reject VoIP call
								Log.d("CallManager", "VoIP call received on mobile data when 'Disable VoIP Calls' is enabled in account settings, rejecting call");
								callData.setCallRejected(true);
								conversation.reject(486);
								if (isStrettoTunnelCall) {
									// logging-out this account, as this call was the only thing that triggered the account login
									Log.d("CallManager", "Logging out stretto tunnel for rejected push call");
									registrationManager.logoutStrettoTunnelAccount(conversation.getApi().getAccount());
								}
								return;
							}
						}

						final IPhoneCtrlEvents phoneEvents = (IPhoneCtrlEvents) mController.getPhoneCtrl().getEvents();
						if (shouldAutoAnswerCall(account, newConversationEvent)) {
							Log.d("CallManager", "Answering automatically");
							managerHandler.postDelayed(() -> phoneEvents.incomingVoipCallAccepted(callData.getCallId()), 0);
						}

						// If this is a CONSULT REPLACE call (type 1230), then:
						// 1. Set the call being replaced to true
						// 2. Send a 200 OK and move on
						if (newConversationEvent.getConversationType() == 1230) {
							CallData callDataToReplace = getCall(newConversationEvent.getConversationToReplace());
							callDataToReplace.setCallBeingReplaced(true);
							callData.setCallState(ICallStateObserver.ECallStates.STATE_CONFIRMED);
							callData.setDirection(callDataToReplace.getDirection());
							Log.i("CallManager", "Call " + newConversationEvent.getConversationToReplace() + " with "
									+ callDataToReplace.getRemoteUri() + " is being replaced by call "
									+ conversation.handle() + " with " + newConversationEvent.getRemoteAddress());
							Log.i("CallManager", "Answering replacement call " + conversation.handle() + " with 200/OK");

							Conversation.MediaInfo mediaInfo = new Conversation.MediaInfo();
							mediaInfo.setMediaDirection(1);
							mediaInfo.setMediaType(1);
							applyEncryptionMode(account, mediaInfo);
							conversation.setBestEffortMediaEncryption(!bestEffortIsSet ? false : true);
							conversation.configureMedia(mediaInfo);
							conversation.accept();
						} else {
							observers.notifyObservers(observer -> observer.onCallStateChange(callData.getCallId()));
						}
					}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	

	public void sendRinging(int callId) {
		SipConversation sipConversation = getConversation(callId);
		if (sipConversation != null) {
			sipConversation.sendRingingResponse();
		}
	}


	private boolean shouldAutoAnswerCall(final com.lanvino.common.controller.accounts.Account account, Conversation.ConversationEvents.NewConversationEvent newConversationEvent) {
		final IPhoneCtrlEvents phoneEvents = (IPhoneCtrlEvents) mController.getPhoneCtrl().getEvents();
		OwnPresence presence = ((IPresenceCtrlEvents) mController.getPresenceCtrl().getEvents()).getPresence();

		boolean autoAnswer_feature = settings.getBool(ESetting.FeatureAutoAnswer);
		boolean autoAnswer_acc = (newConversationEvent.getAutoAnswer() && account != null && account.getBool(EAccountSetting.HandleAutoAnswer));
		boolean autoAnswer = autoAnswer_feature || autoAnswer_acc;

		boolean notDisturb = presence != null && (presence.getStatus() == EPresenceStatus.DoNotDisturb);
		boolean isOnMultiCallScreen = mCalls.size() > 1;
		boolean callForward = settings.getBool(ESetting.ForwardCalls);
		boolean isCallReplace = (newConversationEvent.getConversationType() == 1230);
		boolean nativeCallInProgress = phoneEvents.isNativeCallInProgress();

		boolean answerCall = autoAnswer && !notDisturb && !isOnMultiCallScreen && !callForward && !isCallReplace && !nativeCallInProgress;

		return answerCall;
	}

	public int dial(@NonNull DialData data) {
		Log.d("CallManager", "dial " + data.outUri + " using acc : " + data.nickname + " video : " + data.doOfferVideo);
		if (featureInProgress != null) {
			Log.e("CallManager", "There is a feature in progress " + featureInProgress);
			return -1;
		}

		SipAccount account = null;

		com.lanvino.common.controller.accounts.Account ctrlAcc = sipStackManager.getAccountsCtrl().getAccount(data.nickname);
		if (ctrlAcc!=null) {
			account = registrationManager.getSipAccount(ctrlAcc);
		}
		if (account != null) {

			boolean wifi = AndroidUtils.isWifiConnected(getContext());
			com.lanvino.common.controller.accounts.Account sdkAccount = registrationManager.getAccount(account);
			configureCodecs(wifi, sdkAccount, data.isVccs); 

			EEncryptAudio encryptAudio = (EEncryptAudio) registrationManager.getAccount(account).getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class);

			if(data.intercomCallType != CallData.ECallType.INTERCOM_1TO1 && data.intercomCallType != CallData.ECallType.INTERCOM_1TOMANY) {
				data.intercomCallType = OutgoingIntercomCallFeature.isIntercomNumber(settings, data.outUri);
			}

			OutgoingCallFeature call;
			if(data.intercomCallType == CallData.ECallType.INTERCOM_1TO1 || data.intercomCallType == CallData.ECallType.INTERCOM_1TOMANY){
				call = new OutgoingIntercomCallFeature(this, data.nickname, data.outUri, encryptAudio, false, data.intercomCallType);
			}else {
				call = new OutgoingCallFeature(this, data.nickname, data.outUri, encryptAudio, data.doOfferVideo);
			}

			if (call.canExecute()) {
				Log.i("CallManager", "Outgoing call feature is " + call);

				call.addListener(new OutgoingCallFeatureListenerImpl(observers));
				call.setSipAccount(account, data);
				int handle = call.getNewCallId();


				try {
					if (addToQueue(call))
						return handle;
				} catch (Exception e) {
					Log.e("CallManager", "Unable to dial, " + e.toString());
				}

			} else
				Log.e("CallManager", "Cannot make a call, feature in progress = " + featureInProgress);

		}

		return -1;
	}
	
	
	private ISettingsCtrlActions settings;
}
