package com.lanvino.common.controller.phone;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> 
	implements 	IPhoneCtrlEvents,
	 			ICallStateObserver,
				ITAPISessionObserver,
				ILogObserver,
				ICallManagerObserver,
				ISettingsObserver,
				IVideoCtrlObserver, 
				LocationTracker.LocationCallback,
				INetworkObserver{

	// List contains all active calls
	protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
	private String mSavedDialerNumber;
	protected IAccountsCtrlActions mAccounts;
	protected ISettingsCtrlActions mSettings;
	protected IController mController;
	protected BriaError mBriaError;
	private int MAX_CALLS;
	
	// Determines whether audio fix should be applied for call
	private int[] audioFixIgnoreCallIds;
	
	private EPhoneState mPhoneState;
	private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
	
	private boolean mInternalMicState;
	private boolean mConferenceSpeakerphoneState;
	private boolean mReady;
	/**
	 * Written from other threads and read by resume without locking, so it is kept volatile.
	 */
	private volatile boolean mNativeCallInProgress;
	
	private final PhoneObserverAdapter mDtmfTransferCallEndedObserver;
	
	private void restoreInternalPhoneOutputState() {
		setPhoneAudioOutput(mPhoneAudioOutput);
	}
	
	/**
	 * Returns the call ids that recording applies to, or null when there is nothing to record. For
	 * a conference it returns both legs, lower id first, if at least one leg is not held; for a
	 * single call it returns that call only when the phone is in a call and the call is held
	 * neither locally nor remotely. Only the first two conference entries are looked at.
	 */
	private int[] _getCallIdsForCallRecordingAction() {
		int[] callIds = null;
		if (isConferenceCall()) {
			CallData con1 = mCalls.get(0);
			CallData con2 = mCalls.get(1);
			boolean con1OnHold = con1.getOnHold() || con1.getRemoteHold();
			boolean con2OnHold = con2.getOnHold() || con2.getRemoteHold();
			if (!con1OnHold || !con2OnHold) {
				// record entire conference, lower call id first
				callIds = new int[] {
						con1.getCallId() < con2.getCallId() ? con1.getCallId() : con2.getCallId(),
						con1.getCallId() < con2.getCallId() ? con2.getCallId() : con1.getCallId() };
			}
		} else {
			CallData activeCall = getActiveCall();
			if ((getPhoneState() == EPhoneState.eInCall) && (activeCall != null)
					&& (!activeCall.getOnHold() && !activeCall.getRemoteHold())) {
				callIds = new int[1];
				callIds[0] = activeCall.getCallId();	
			}
		}
		return callIds;
	}
	@Override
	public void turnOnCallRecording() {
		turnOnCallRecording(-1);
	}
	
	@Override
	public void turnOnCallRecording(int reason) {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return;
		}
		
		// Reasons 3 and 4 are only passed on to observers and never touch the recording itself; -1
		// from the no-argument overload starts or resumes recording.
		if (reason == 3 || reason == 4) {
			// Only pass the given reason on to the observers.
			fireOnCallRecordingStateChanged(reason);
			return;

		} else {
			// If the above cases didn't happen, just turn on recording:
			int[] callIds = _getCallIdsForCallRecordingAction();
			if (callIds != null) {
				// Recording counts as on only when active and not paused; a paused recording is
				// resumed by the call below.
				if (stackManager.getCallManager().isCallRecordingActive(callIds)
						&& !stackManager.getCallManager().isCallRecordingPaused(callIds)) {
					Log.e("PhoneController", "callRec: Unexpected case - recording is already on");
					return;
				} else {
					stackManager.getCallManager().startOrResumeCallRecording(callIds, false);
					
					// update calls
					for (int callId : callIds) {
						for (CallData call : mCalls) {
							if (call.getCallId() == callId) {
								call.setCallRecorded(true);
							}
						}
					}
					fireOnCallRecordingStateChanged(2);
				}
			} else {
				Log.e("PhoneController", "callRec: turnOnCallRecording(): Unexpected case - invalid callIds");
			}
		}
	}

	@Override
	public void turnOffCallRecording() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) {
			return;
		}
		int[] callIds = _getCallIdsForCallRecordingAction();
		if (callIds != null) {
			// Mirrors turnOnCallRecording: an active and already paused recording is left alone,
			// and any other state is paused.
			if (stackManager.getCallManager().isCallRecordingActive(callIds)
					&& stackManager.getCallManager().isCallRecordingPaused(callIds)) {
				Log.e("PhoneController", "callRec: turnOffCallRecording() - callRec is already paused, callIds=" + CallManager.getCallRecLogStr(callIds));
			} else {
				stackManager.getCallManager().pauseCallRecording(callIds, false);
				fireOnCallRecordingStateChanged(2);
			}
		} else {
			Log.e("PhoneController", "callRec: turnOffCallRecording(): Unexpected case - invalid callIds");
		}
	}
	
	/**
	 * Marks the call id so the audio fix is skipped for it; the id goes into the first free (-1)
	 * slot of the MAX_CALLS-sized table. If every slot is taken the id is silently not recorded,
	 * but the hangup still goes ahead.
	 */
	@Override
	public boolean hangup(int callId, boolean ignoreAudioFix) {
		if (ignoreAudioFix) {
			for (int i = 0; i < MAX_CALLS; i++) {
				if (audioFixIgnoreCallIds[i] == -1) {
					audioFixIgnoreCallIds[i] = callId;
					break;
				}
			}
		}
		return hangup(callId);
	}
	
	@Override
	public boolean hangupAll() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) return false;
		
		Log.d("PhoneController", "hangupAll()");
		// Returns true whenever a stack manager exists, even if nothing was hung up because the
		// controller was not ready.
		if (mReady) {
			stackManager.getCallManager().hangupAllCalls();
		}
		return true;
	}

	@Override
	public boolean resume(final int callId)
	{
		Log.d("PhoneController", "Resume : " + callId);
		if (mCalls.isEmpty()) { 
			Log.e("PhoneController", "Resume : " + "Failure" + "(" + "call list is empty" + ")");
			return false;
		}

		// A native call in progress blocks resume; onCallStateChange is called so observers
		// refresh with the call still held.
		if(mNativeCallInProgress){
			Log.w("PhoneController", "Resume : " + "Failure" + "(" + "cannot proceed, native call is in progress" + ")");
			onCallStateChange(callId);
			return false;
		}

		final SipStackManager manager = getStackManager();
		CallFeatureListener o = new CallFeatureListener() {
			
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				if(event != null && event.getStatusCode() == 200)
				{
					Log.i("PhoneController", "Resume : " + "Success" + "(" + "call-id " + callId + " resumed" + ")");
					if (manager != null) {
						// After a successful resume (status 200) the saved output route is applied
						// again, since the call may have come back on another route.
						manager.getSoundManager().setAudioOutput(mPhoneAudioOutput);
					}
				} 
				else
				{
					Log.d("PhoneController", "Resume : " + "Failure" + "(" + "unable to resume call-id "+ callId + ")");
				}
			}
			
			@Override
			public void callTerminated(CallFeatureEvent event) {
				Log.d("PhoneController", "Resume : " + "Failure" + "(" + "Call Terminated" + ")");
			}
		};
		boolean result = false;
		// With no stack manager the result stays false and observers are not notified.
		if (manager != null) {
			result = manager.getCallManager().resume(callId, o);
			if(!result)
			{
				onCallStateChange(callId);
			}
		}
		return result;
	}


	@Override
	public void transfer(final int callId, String uri, String nicknameAccount, boolean isAttendedTransfer) {
		Log.d("PhoneController", "Transfer : Initiating transfer to " + uri);
		if (TextUtils.isEmpty(uri)) {
			Log.e("PhoneController", "Transfer : Failure" + "(" + "target uri is empty" + ")");
			String errorMsg = getContext().getString(R.string.msgTransferError);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMsg);
			return;
		}
		
		Account account = getAccount(nicknameAccount, true);
		if (account == null) {
			Log.e("PhoneController", "Transfer : Failure" + "(" + "unable to retrieve account info for nickname" + ")" + nicknameAccount);
			String errorMsg = getContext().getString(R.string.tNoActiveAccount);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMsg);
			return;
		}
		
		// With DTMF transfer enabled the target is sent as tones on the call itself; the URI
		// building and SIP transfer below are skipped.
		if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer)) {
			dtmfTransfer(callId, uri, false);
			return;
		}
		
		StringBuilder builder = new StringBuilder(64);
		// Targets containing "@" are used as SIP URIs and get a "sip:" prefix if they lack one.
		// Anything else is treated as a user part and gets the account domain, e.g. "555 1234"
		// with domain "example.com" becomes "sip:<dialed number>@example.com", plus ";user=phone"
		// when TelUri is set.
		if (uri.contains("@")) /* URI format */ {
			if (uri.startsWith("sip:")) {
				builder.append(uri);
			}
			else {
				builder.append("sip:").append(uri);
			}
		}
		else /* number, use apply dial plan */ {
			String sipUri = uri;
	    	// Only input that does not start with a letter is cleaned and run through the dial
	    	// plan; alphabetic user names are kept unchanged.
	    	if(! Character.isLetter(uri.charAt(0))) {
	    		sipUri = Validator.cleanSipUri(uri);
	    		sipUri = applyDialPlan(sipUri, account);
	    	}
			String domain = account.getStr(EAccountSetting.Domain);
			Boolean telUri = account.getBool(EAccountSetting.TelUri);

			builder.append("sip:").append(sipUri).append('@').append(domain);
			if (telUri) {
				builder.append(";user=phone");
			}
		}
		final String transferUri = builder.toString();
		final SipStackManager manager = getStackManager();
		CallFeatureListener lis = new CallFeatureListener() {
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				CallFeatureListener o = new CallFeatureListener() {
					@Override
					public void featureCompleted(CallFeatureEvent event) {
						Log.i("PhoneController", "Transfer : " + "TransferFeature completed");
						CallData call = getCall(callId);
						if(call != null)
							call.setBlindTransferInited(false);
						if(event != null)
						{
							if(event.getStatusCode()!= 200) {
								Log.i("PhoneController", "Transfer : " + "Failure" + "(" + "Blind transfer failed for call-id " + callId + ")");
								
								// resume the call that was held for the failed blind transfer
								if(call != null) {
									// Only a call held by this transfer (marked with its own id)
									// is resumed on failure; a call that was already on hold stays
									// held.
									if(call.getForcedHoldByVOIPCall() && call.getForcedHoldByVOIPCallId() == callId) {
										Log.i("PhoneController", "Transfer : " + "Failure" + "(" + "Blind transfer failed, resume the held call " + callId + ")");
										call.setForcedHoldByVOIPCall(false);
										call.setForcedHoldByVOIPCallId(-1);

										resume(callId);
									}
								}
								if(call != null)
									call.setTransferStatus(0);
							} else {
								Log.i("PhoneController", "Transfer : " + "Success" + "(" + "Blind transfer completed for call-id " + callId + ")");
							}	
						}
					}

					@Override
					public void callTerminated(CallFeatureEvent event) {}	
				};
				
				CallData call = getCall(callId);
				// Marking the call as force-held lets a failed blind transfer resume it later.
				if(call != null && event != null) // event is null when the call was not put on hold here
				{
					call.setForcedHoldByVOIPCall(true);
					call.setForcedHoldByVOIPCallId(callId);
				}

				if (manager != null) {
					boolean status = manager.getCallManager().transferCall(callId, transferUri, o);
					if (!status) {
						String errorMessage = getContext().getString(R.string.tPhoneTabTransferNotPossible);
						mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMessage);
						Log.e("PhoneController", "Transfer : Failure" + "(" + "unable to transfer to " 
								+ transferUri + ")");
					}
				}
			}
			@Override
			public void callTerminated(CallFeatureEvent event) {
				Log.d("PhoneController", "Transfer : Failure(" + transferUri + " call was hung up)");
			}

		};
		// The blind-transfer flag is set before the hold request and cleared when the transfer
		// result arrives, whether it succeeded or failed.
		CallData call = getCall(callId);
		if(call != null) call.setBlindTransferInited(true);
		// A call not yet on hold is held first, and the transfer is only sent from the hold
		// callback; one already on hold (or unknown) goes straight to the transfer step.
		if(call != null && !call.getOnHold())
		{
			if (manager != null) {
				manager.getCallManager().hold(callId, lis);
			}
		}
		else
		{
			// A null event tells the inner step that this code did not place the call on hold, so
			// the call is not marked as force-held and a failed transfer will not resume it.
			lis.featureCompleted(null);
		}
	}
	
	private void dtmfTransfer(final int callId, String uri, final boolean terminateSourceCallAfterTransfer) {
		Log.d("PhoneController", "DtmfTransfer : callId = " + callId + ", sipUri = " + uri + ", attendedTransfer = " + terminateSourceCallAfterTransfer);
		
		// DTMF Transfer is suitable only for SIP DTMF type, log a warning if the primary account's DTMF type is not SIP info
		Account primaryAccount = mController.getAccountsCtrl().getEvents().getPrimaryAccount();
		if (primaryAccount != null) {
			EDtmfType accountDtmfType = primaryAccount.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
			if (accountDtmfType != EDtmfType.SIP) {
				Log.w("PhoneController", "DtmfTransfer : DTMF type is [" + accountDtmfType + "] but it should be SIP INFO, so transfer can be failed");
			}
		}

		// Clean and prepare the phone number for the native dialer.
		String transferTarget = Validator.prepareNumberForNativeDialer(uri);
		
		// Validation happens after cleaning because input that is non-empty can still clean down
		// to nothing.
		if (TextUtils.isEmpty(transferTarget)) {
			Log.e("PhoneController", "DtmfTransfer : Failure" + "(" + "target uri is empty" + ")");
			String errorMsg = getContext().getString(R.string.msgTransferError);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errorMsg);
			return;
		}
		
		// The configured DTMF transfer sequence is formatted with the target number.
		final String dtmfTransferFormattedNumber = String.format(mSettings.getStr(ESetting.DtmfTransferSequence), transferTarget);
		Log.d("PhoneController", "DtmfTransfer : dtmfTransferFormattedNumber = " + dtmfTransferFormattedNumber);
		
		// Runs on its own thread because each comma sleeps 250 ms between digits; e.g. a formatted
		// "*2,,555" sends "*" and "2", pauses 500 ms, then sends "5", "5", "5". The tokenizer
		// returns each comma as its own token, so runs of commas add up.
		Runnable dtmfRunnable = () -> {
			// Non-comma tokens are passed whole to sendDtmf, so any text between commas is sent as
			// one string.
			StringTokenizer st = new StringTokenizer(dtmfTransferFormattedNumber, ",", true);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (",".equals(token)) {
					Log.d("PhoneController", "DtmfTransfer : PAUSE 250ms");
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						Log.e("PhoneController", e.toString());
					}
				} else {
					sendDtmf(callId, token);
				}
			}
		};
		
		// For attended transfer, we need to detect when the transferee call will end.
		if (terminateSourceCallAfterTransfer) {
			Log.d("PhoneController", "DtmfTransfer : attach observer for call ended event");
			// Detaching before attaching keeps the ended-call observer registered once, even
			// across repeated attended DTMF transfers.
			detachObserver(mDtmfTransferCallEndedObserver);
			attachWeakObserver(mDtmfTransferCallEndedObserver);
		}
		
		Thread thread = new Thread(dtmfRunnable, "DtmfTransferThread");
		thread.start();
	}
	
	@Override
	public void transferReplace(final int fixedCallId, int callIdToTransfer) {
		if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer)) {
			// Assumes fixedCallId is still a known call; if it is not, getCall may return null and
			// getRemoteUri will fail.
			CallData callData = getCall(fixedCallId);
			String sipUri = callData.getRemoteUri();
			dtmfTransfer(callIdToTransfer, sipUri, true);
			return;
		}
		
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) return;
		
		CallFeatureListener lis = new CallFeatureListener() {
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				Log.i("PhoneController", "Call-id " + fixedCallId + ", " + callIdToTransfer + ", attended transfer completed");
			}
			@Override
			public void callTerminated(CallFeatureEvent event) {}
		};
		// In Attended Transfer by Replaces
		// Alice calls Bob and Bob keeps Alice on hold.
		// Bob calls Carol. 
		// transferReplace(alice/fixedCallId,carol/callIdToTransfer).
		// Bob is connected with Carol.
		stackManager.getCallManager().transferWithReplaces(fixedCallId, callIdToTransfer, lis);
	}
	
	@Override
	public void splitConference() {
		SipStackManager stackManager = getStackManager();
		if (stackManager == null) return;
		
		Log.d("PhoneController", "SplitConference");
		// The ids are taken from mCalls now, before splitting, so recording is paused over the
		// whole conference while it is still joined.
		int[] callIds = new int[mCalls.size()];
		for (int i = 0; i < mCalls.size(); i++) {
			callIds[i] = mCalls.get(i).getCallId();
		}
		// stop/pause call recording if required:
		if (stackManager.getCallManager().isCallRecordingActive(callIds)) {
			stackManager.getCallManager().splitAndPauseConferenceCallRecording(callIds);
		}
		
		CallFeatureListener lis = new CallFeatureListener() {
			@Override
			public void featureCompleted(CallFeatureEvent event) {
				Log.i("PhoneController", "SplitConference : Success");
			}
			@Override
			public void callTerminated(CallFeatureEvent event) {}
		};
		stackManager.getCallManager().splitConference(lis);
	}

	@Override
	public void sendDtmf(int callId, String dtmfKey) {
		// The tone index matches ARRAY_DTMF order ("*" is 10, "#" is 11, "A"-"D" are 12-15,
		// matched case-insensitively); an unknown key gives -1 locally but is still sent over the
		// call.
		int keyToPlay = findDtmfToIntCode(dtmfKey);
		playDtmfLocally(keyToPlay, true /*applyLocalToneLength*/);
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getCallManager().sendDtmf(callId, dtmfKey);
		}
	}
	
	private int findDtmfToIntCode(String dtmf) {
		for (int i = 0; i < ARRAY_DTMF.length; i++) { 
			if (ARRAY_DTMF[i].equalsIgnoreCase(dtmf)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public EPhoneState getPhoneState() {
		return mPhoneState;
	}
	
	@Override
	public void playDtmf(int keyCode) {
		playDtmfLocally(keyCode, false);
	}
	
	/**
	 * The order of this table sets the DTMF codes used for local tones; do not reorder it.
	 */
	private static String[] ARRAY_DTMF = new String[]{
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "A", "B", "C", "D" 
	};

	@Override
	public boolean isConferenceCall() {
		// A conference needs between 2 and MAX_CALLS calls, the phone in a call, and every call
		// flagged as in the conference; one call outside it makes the whole check false.
		if (mCalls.size() <= MAX_CALLS && mCalls.size() >= 2 && mPhoneState == EPhoneState.eInCall) {
			for (CallData call : mCalls) {
				if (!call.getInConference()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void setSavedDialerNumber(String number) {
		mSavedDialerNumber = number;
	}

	@Override
	public String getSavedDialerNumber() {
		return mSavedDialerNumber;
	}
	
	@Override
	public void setMicrophoneMute(boolean mute) {
		Log.d("PhoneController", "setMicrophoneMute(" + mute + ")");
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getSoundManager().setMicrophoneMute(mute);
		}
	}
	
	public void setMicrophoneMute(boolean mute, boolean automaticallyUnmutePreference) {
		Log.d("PhoneController", "setMicrophoneMute(" + mute + ")");
		SipStackManager stackManager = getStackManager();
		if (stackManager != null) {
			stackManager.getSoundManager().setMicrophoneMute(mute, automaticallyUnmutePreference);
		}
	}
	
	private void saveInternalMicrophoneState(boolean mute) {
		Log.d("PhoneController", "saveInternalMicrophoneState(" + mute + ")");
		mInternalMicState = mute;
	}
	
	private void restoreInternalMicrophoneState() {
		Log.d("PhoneController", "restoreInternalMicrophoneState(" + mInternalMicState + ")");
		setMicrophoneMute(mInternalMicState);
	}
	
	@Override
	public void setConferenceSpeakerState(boolean speaker) {
		Log.d("PhoneController", "setConferenceSpeakerState(" + speaker + ")");
		mConferenceSpeakerphoneState = speaker;
	}
	
	@Override
	public boolean getInConferenceSpeakerState() {
		Log.d("PhoneController", "getInConferenceSpeakerState(" + mConferenceSpeakerphoneState + ")");
		return mConferenceSpeakerphoneState;
	}


	@Override
	public boolean isMicrophoneMuted() {
		SipStackManager stackManager = getStackManager();
		// With no stack manager the mic is reported as muted.
		return stackManager == null || stackManager.getSoundManager().isMicrophoneMuted();
	}

	@Override
	public boolean isBTMicrophoneMuted() {
		SipStackManager stackManager = getStackManager();
		return stackManager == null || stackManager.getSoundManager().isBTMicMuted();
	}
	
	@Override
	public boolean isTurnOffRecordingPossible(int[] callIds) {
		SipStackManager stackManager = getStackManager();
		return stackManager != null && stackManager.getCallManager().isTurnOffRecordingPossible(callIds);
	}

	@Override
	public boolean isTurnOnRecordingPossible() {
		int[] callIds = _getCallIdsForCallRecordingAction();
		SipStackManager stackManager = getStackManager();
		return callIds != null && stackManager != null && stackManager.getCallManager().isTurnOnRecordingPossible(callIds);
	}

	@Override
	public boolean isTurnOffRecordingPossible() {
		int[] callIds = _getCallIdsForCallRecordingAction();
		SipStackManager stackManager = getStackManager();
		return callIds != null && stackManager != null && stackManager.getCallManager().isTurnOffRecordingPossible(callIds);
	}

	@Override
	public int getCurrentMicrophoneLevelDb(){
		SipStackManager stackManager = getStackManager();
		// 0 is returned when the stack manager is missing, so a caller cannot tell that apart from
		// a real 0 dB reading.
		return stackManager == null ? 0 : stackManager.getCallManager().getCurrentMicrophoneLevelDb();
	}

	@Override
	public int getCurrentSpeakerLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getCurrentSpeakerLevelDb();
	}
	
	@Override
	public int getMaxMicrophoneLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getMaxMicrophoneLevelDb();
	}

	@Override
	public int getMaxSpeakerLevelDb(){
		SipStackManager stackManager = getStackManager();
		return stackManager == null ? 0 : stackManager.getCallManager().getMaxSpeakerLevelDb();
	}
	
	@Override
	public String getVoiceMailNumber(String accountNickname) {
		// Nickname matching ignores case, and the first match wins; a null accountNickname throws.
		for (Account account : mAccounts.getAccounts()) {
			if (accountNickname.equalsIgnoreCase(account.getStr(EAccountSetting.Nickname))) {
				return account.getStr(EAccountSetting.VMNumber);
			}
		}
		return null;
	}

	@Override
	public boolean isNativeCallInProgress() {
		return mNativeCallInProgress;
	}
	
	
	
}
