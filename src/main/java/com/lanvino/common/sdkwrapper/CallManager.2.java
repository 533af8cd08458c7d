package com.lanvino.common.sdkwrapper;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlEvents;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.ConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ServerConferenceFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.SipCallListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipConference;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Video;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class CallManager implements IObservable<ICallManagerObserver>, IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver {

	private Map<SipAccount, SipCallListener> callListeners = new HashMap<SipAccount, SipCallListener>();
	private ISettingsCtrlActions settings;
	private SipConference mConference;
	private boolean mConferenceSettingUp; // Used to ensure two calls cannot start the same conference
	private boolean mInConference;

	//Observers
	SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
	private SipStackManager sipStackManager;
	private RegistrationManager registrationManager;

	private IController mController;

	private TelephonyFeature featureInProgress;

	private enum RingbackStatus { NONE, STARTED, STOPPED }
	private RingbackStatus ringbackStatus = RingbackStatus.NONE;
	private int ringbackHandle;
	private int ringbackCallId;
	ArrayList<CallData> mCalls = new ArrayList<CallData>();
	private List<SipConversation> mConversations = new ArrayList<SipConversation>();

	private final NetworkModule mNetworkModule;


	@Override
	public void onAccountStatusChanged(com.lanvino.common.controller.accounts.Account accountCtrl, SipAccount account, EAccountStatus status, int sdkAccountStatus, int statusCode, String statusCodeStr) {
		if (status == EAccountStatus.Registered || status == EAccountStatus.RegisteredOutboundOnly) {
			if (accountCtrl.getLastSdkAccountStatus() != 7 && sdkAccountStatus != 7
					&& account != null) {
				addCallListener(accountCtrl, account);

				boolean allowVoipCall = accountCtrl.getAllowVoipCallAcc(getContext());
				INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();

				if (!allowVoipCall && networkType == INetworkObserver.ENetworkType.MOBILE) {
					// Hang up calls on accounts which don't allow VoIP calls while on mobile data.
					Log.d("CallManager", "Hanging up calls on account " + accountCtrl.getStr(EAccountSetting.Nickname) + " since voip calls are disabled on mobile data");

					hangupCall(accountCtrl.getStr(EAccountSetting.Nickname));
				}
			}

		} else if (status == EAccountStatus.Unregistered ||
				status == EAccountStatus.RegistrationFailed) {
			List<CallData> calls = getCalls();
			boolean clearListener = true;
			if (!calls.isEmpty()) {
				for (CallData call : calls) {
					if (call.getAccountNickname().equals(accountCtrl.getStr(EAccountSetting.Nickname))) {

						// For an account without a Stretto tunnel, the listener is kept and no
						// call is ended, so the loop stops at the first call on that account.
						if (!sipStackManager.getRegistrationManager().isStrettoTunnelEnabledForSipAccount(account)) {
							clearListener = false;
							break;
						}

						Log
						          .d("CallManager", "Stretto tunnel account disconnected, disconnecting the call");
						SipConversation conversation = getConversation(call.getCallId());
						if (conversation != null) {
							if (conversation.getApi().getAccount().handle() == account.handle()
							        && call.getCallState() != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
								// Direction 0 ends the conversation; any other direction rejects
								// it with SIP 503. Only the first matching call is handled,
								// because of the break below.
								if (call.getDirection() == 0) {
									conversation.end();
								} else {
									conversation.reject(503);
								}

								// The state is set and observers are told here, not left to later
								// SDK events, so the UI sees the call as disconnected at once.
								call.setPrevCallState(call.getCallState());
								call
								        .setCallState(ICallStateObserver.ECallStates.STATE_DISCONNECTED);
								observers.notifyObservers(observer -> observer.onCallStateChange(call
								        .getCallId()));
							}
						}
						break;
					}
				}
			}

			// Reached only when no call on the account, or a tunnel call, was found. The account
			// may be null here, so it is checked before clearing.
			if (clearListener && account != null) {
				clearCallListener(account);
			}
		}

	}


	/**Clearing the call listener and removing it from api's handler list*/
	private void clearCallListener(SipAccount account) {
		Log.i("CallManager", "Clear Call Listener");
		SipCallListener listener = callListeners.get(account);
		if (listener != null) {
			if (featureInProgress != null) {
				Log.d("CallManager", "Currently executing feature " + featureInProgress.toString());
				CallData call = getCall(featureInProgress.getCallId());
				com.lanvino.common.controller.accounts.Account accountCtrl = registrationManager.getAccount(account);
				// If the account is removed from accounts map, call should be checked for null
				if (call != null) {
					if (getConversation(call.getCallId()).getApi().getAccount().handle() == account
					          .handle()) {
						Log.d("CallManager",
					          "Terminating active feature for the SIP account being cleared");

						if (accountCtrl == null || call.getAccountNickname().equals(accountCtrl.getStr(EAccountSetting.Nickname))) {

							try {
								Log.d("CallManager", "Terminating feature " + featureInProgress.toString());
								if (featureInProgress instanceof OutgoingCallFeature) {
									((OutgoingCallFeature) featureInProgress).cancel();
								}
								featureInProgress.terminate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.d("CallManager", "Active feature corresponds to a different sip account");
					}
				}
			}
			// The handler is removed from the conversation API before the map entry goes and the
			// conversation listeners are detached.
			SipConversationApi.get(account).removeHandler(listener);
			callListeners.remove(account);
			listener.removeDefaultConversationListener();
			listener.removeGlobalConversationListener();

		}
	}

	public void removeRemoteRenderingSurface() {
		((IVideoCtrlEvents) mController.getVideoCtrl().getEvents()).destroyRemoteVideoSurface();
	}

	/**
	 * Ends every conversation in mCalls and always returns true.
	 */
	public boolean hangupAllCalls() {
		for (CallData call : mCalls) {
			SipConversation conversation = getConversation(call.getCallId());
			if (conversation != null) {
				conversation.end();
			}
		}

		return true;
	}

	public void attachObserver(ICallStateObserver observer) {
		SdkLog.logArgs(observer);
		observers.attachWeakObserver(observer);
	}

	public void detachObserver(ICallStateObserver observer) {
		observers.detachObserver(observer);
	}

	public int getPushCallAccountId(int callId) {
		return getPushCallAccountId(getConversation(callId));
	}

	/***
	 * Check if the SIP account of call is a push account. If so, return its handle. Otherwise -1 is
	 * returned
	 */

	public int getPushCallAccountId(SipConversation conversation) {
		if (conversation != null) {
			SipAccount account = conversation.getApi().getAccount();
			if (account != null) {
				if (registrationManager
				        .getStrettoTunnelSipAccount(account.handle()) != null) {
					return account.handle();
				}
			}
		}

		return -1;
	}

	/**
	 * Counts this account's conversations by handle; a single call gives false.
	 */
	public boolean sdkAccountHasMultipleCalls(SipAccount account) {
		int callCount = 0;
		for (SipConversation con : mConversations) {
			if (con.getApi().getAccount().handle() == account.handle()) {
				++callCount;
			}
		}

		Log.d("CallManager", "sdkAccountHasMultipleCalls : callCount = " + callCount);
		return (callCount > 1);
	}

	public boolean callDisposition(int callId, int dispositionMode, String redirectTo) {
		SipConversation conversation = getConversation(callId);

		if (conversation == null) // No conversation instance means failed to respond the call
		{
			return false;
		}

		// Values are compared to ECallDispositionMode ordinals. sendVM rejects with SIP 600;
		// callForward and pushCell redirect to redirectTo. Any other mode does nothing, yet still
		// returns true.
		if (dispositionMode == ECallDispositionMode.sendVM.ordinal()) {
			conversation.reject(600);
		}

		else if ((dispositionMode == ECallDispositionMode.callForward.ordinal())
		        || (dispositionMode == ECallDispositionMode.pushCell.ordinal())) {
			String callerInfo = "Redirection;cause=5;text=\"Forward immediate\""; // As metaheader of SIP
			// call forward

			conversation.redirect(redirectTo, callerInfo);
		}

		return true;
	}

	public void hangupCallBusy(int callId) {
		SipConversation conversation = getConversation(callId);
		if (conversation != null) {
			conversation.reject();
		}
	}

	public void hangupCallByCode(int callId, int respCode) {
		SipConversation conversation = getConversation(callId);
		if (conversation != null) {
			conversation.reject(respCode);
		}
	}

	/**
	 * Ends every call whose account nickname matches, not just one.
	 */
	public void hangupCall(String accountNickname) {
		for (CallData call : mCalls) {
			if (call.getAccountNickname().equals(accountNickname)) {
				SipConversation conversation = getConversation(call.getCallId());
				if (conversation != null) {
					conversation.end();
				}
			}
		}
	}

	public void startRingback(int callId) {
		Log.d("CallManager", "startRingback");
		// Only one ring-back tone plays at a time; a call while STARTED is ignored, even for
		// another call id.
		if (ringbackStatus != RingbackStatus.STARTED) {
			ERingbackToneType ringbackToneFile = (ERingbackToneType) settings.getEnum(ESetting.RingbackTone, ERingbackToneType.class);
			// Any tone type other than UK or EU keeps the default.
			int toneFile = 36; // US ring-back tone
			switch (ringbackToneFile) {
				case UK:
					toneFile = 37;
					break;
				case EU:
					toneFile = 38;
					break;
				default:
					break;
			}
			ringbackHandle = sipStackManager.getSoundManager().playSound(Controllers.get().phone.getPhoneAudioOutput(), "tone:" + Integer.toString(toneFile), true);
			ringbackCallId = callId;
			Log.d("CallManager", "startRingback: Ring-back handle - " + ringbackHandle +
			        " for call-Id = " + ringbackCallId);
			ringbackStatus = RingbackStatus.STARTED;
		}
	}

	public void stopRingback(int callId) {
		Log.d("CallManager", "stopRingback");
		// Only the call id that started the tone can stop it. A handle of -1 has no sound to stop,
		// but the state is still reset.
		if (ringbackStatus == RingbackStatus.STARTED && ringbackCallId == callId) {
			if (ringbackHandle != -1) {
				Log.d("CallManager", "stopRingback: Stop sound handle - " + ringbackHandle);
				sipStackManager.getSoundManager().stopSound(ringbackHandle);
				ringbackStatus = RingbackStatus.STOPPED;
				ringbackHandle = -1;
				ringbackCallId = -1;
			} else {
				Log.d("CallManager", "stopRingback: Invalid handle, current handle = " + ringbackHandle +
				        " call-id = " + ringbackCallId);
				Log.d("CallManager", "stopRingback: Clearing the ring-back call-id");
				ringbackCallId = -1;
				ringbackStatus = RingbackStatus.STOPPED;
			}
		} else if (ringbackCallId != callId && ringbackCallId != -1) {
			Log.d("CallManager", "stopRingback: Incorrect call-id");
		} else {
			Log.d("CallManager", "stopRingback: Incorrect ring-back status");
		}
	}

	public boolean connectCallMedia(final CallFeatureListener l) {
		Log.i("CallManager", "Initiating Conference");

		ConferenceFeature conferenceFeature = new ConferenceFeature(this);
		// A local conference needs at least two calls in mCalls.
		if (!conferenceFeature.canExecute() || mCalls.size() < 2) {
			return false;
		}

		conferenceFeature.addListener(new TelephonyFeatureListener() {

			@Override
			public void executionSuccess(final TelephonyFeatureEvent e) {
				Log.i("CallManager", "Conference successful");

				signalFeatureComplete();
				// Observers get a snapshot, so changes to mCalls during notification do not affect
				// this loop.
				final ArrayList<CallData> callsCopy = new ArrayList<CallData>();
				callsCopy.addAll(mCalls);
				observers.notifyObservers(observer -> {
					for (CallData call : callsCopy) {
						observer.onCallStateChange(call.getCallId());
					}
				});

				l.featureCompleted(null);

				for (CallData call : callsCopy) {
					fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
				}
			}

			@Override
			public void executionFailure(final TelephonyFeatureEvent e) {

				signalFeatureComplete();
				final ArrayList<CallData> callsCopy = new ArrayList<CallData>();
				callsCopy.addAll(mCalls);
				observers.notifyObservers(observer -> {
					for (CallData call : callsCopy) {
						observer.onCallStateChange(call.getCallId());
					}
				});

				l.featureCompleted(null);

				for (CallData call : callsCopy) {
					fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
				}
			}

			@Override
			public void executionProgress(final TelephonyFeatureEvent e) {
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));
			}
		});

		return addToQueue(conferenceFeature);

	}

	public boolean connectServerConference(int callId1, int callId2, final CallFeatureListener l) {
		return connectServerConference(callId1, callId2, l, -1);
	}

	public boolean connectServerConference(final int callId, final int callId2,
	        final CallFeatureListener l,final int forceConfId) {
		Log.i("CallManager", "Conferencing calls " + callId + " " + callId2);

		// Set before any check, and cleared on canExecute failure and when the feature completes
		// either way.
		mConferenceSettingUp = true;

		final SipConversation sipConversation1 = getConversation(callId);
		final SipConversation sipConversation2 = getConversation(callId2);

		ServerConferenceFeature serverConferenceFeature;

		// mInConference - There is a ServerConferenceFeature in progress.
		if (mInConference) {
			Log.d("CallManager", "ServerConferenceFeature in progress, add call to existing conference");
			serverConferenceFeature = new ServerConferenceFeature(this, registrationManager, mConference, sipConversation1, sipConversation2);
		} else {
			// A forceConfId of -1 means no fixed conference id is asked for.
			if (forceConfId == -1) {
				serverConferenceFeature = new ServerConferenceFeature(this, registrationManager, settings.getStr(ESetting.ServerConfURI), sipConversation1,
						sipConversation2);
			} else {
				serverConferenceFeature = new ServerConferenceFeature(this, registrationManager, settings.getStr(ESetting.ServerConfURI), forceConfId, sipConversation1,
						sipConversation2);
			}
		}
		// Taken from the feature before canExecute, so it is replaced even when this returns
		// false.
		mConference = serverConferenceFeature.getConference();

		if (!serverConferenceFeature.canExecute()) {
			mConferenceSettingUp = false;
			return false;
		}

		mInConference = true;

		serverConferenceFeature.addListener(new TelephonyFeatureListener() {
			@Override
			public void executionSuccess(final TelephonyFeatureEvent e) {
				Log.i("CallManager", "Calls " + callId + ", " + callId2 + " conferenced successfully");

				signalFeatureComplete();
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));

				l.featureCompleted(null);

				mConferenceSettingUp = false;
			}

			@Override
			public void executionFailure(final TelephonyFeatureEvent e) {

				signalFeatureComplete();
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));

				l.featureCompleted(null);

				// Only failure clears mInConference; after success it stays true, so later calls
				// join the same conference.
				mConferenceSettingUp = false;
				mInConference = false;
			}

			@Override
			public void executionProgress(final TelephonyFeatureEvent e) {
				observers.notifyObservers(observer -> observer.onCallStateChange(e.getCall().getCallId()));
			}
		});

		return addToQueue(serverConferenceFeature);

	}

	/**
	 * Returns the first call whose audio media is ACTIVE, or null if none is.
	 */
	public CallData getActiveCall() {
		for (CallData call : mCalls) {
			if (call.getAudioMediaStatus() == ICallStateObserver.EMediaStatus.ACTIVE) {
				return call;
			}
		}
		return null;
	}

	/**
	 * Returns the branch value after the "z9hG4bK" prefix in the first line that starts with
	 * "Via:" and has one. For "Via: SIP/2.0/UDP h;branch=z9hG4bK776;rport" it returns "776". It
	 * returns "" when no such line exists.
	 */
	private String getTopViaBranchParameter(String inSipMsg) {

		// get topmost VIA branch parameter
		String subBranch = "branch=z9hG4bK"; // branch parameter of VIA
		String viaBranchPrsid = "";
		String viaHeaderTitle = "Via:";
		int branchLen = subBranch.length();
		String line = ""; // each line of the SIP message

		Scanner scanner = new Scanner(inSipMsg);

		while (scanner.hasNextLine()) {
			line = scanner.nextLine();
			int index1 = line.startsWith(viaHeaderTitle) ? 0 : -1;

			if (index1 != -1) // VIA header
			{
				int index2 = line.indexOf(subBranch);

				if (index2 != -1) // branch parameter found
				{
					int start = index2 + branchLen;
					// With no ';' after the branch, the value runs to the end of the line.
					int end = line.indexOf(";", start) == -1 ? line.length() : line.indexOf(";",
					        start);
					viaBranchPrsid = line.substring(start, end); // parse the branch parameter value

					Log.d("CallManager", "Session Id = " + viaBranchPrsid); // session id
					break; // end the search after the top most via header is read
				}
			}
		}

		return viaBranchPrsid; // return the top most branch parameter
	}

	private String getSipCallId(String inSipMsg) {

		String line = ""; // each line of the SIP message
		String callIdPairling = "Call-ID:"; // CallId pairling
		String callId = ""; // found by pair parsing

		if (inSipMsg != null) {
			Scanner scanner = new Scanner(inSipMsg);

			while (true) {
				if (scanner.hasNextLine()) {
					line = scanner.nextLine();

					int index = line.indexOf(callIdPairling);

					if (index != -1) // Call-ID header found
					{
						// Takes what follows the first 8 characters, the length of "Call-ID:". For
						// "Call-ID: abc@h" this gives "abc@h" after the trim. A null or
						// header-less message yields "".
						callId = line.substring(8, line.length());
						callId = callId.trim();

						Log.d("CallManager", "Call Id = " + callId); // call id
						break; // end the search after the call id is found
					}
				} else {
					break; // end the search when there are no more lines
				}
			}
		}

		return callId;
	}
}
