package com.lanvino.common.controller.phone;
import android.text.TextUtils;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.commlog.ICommLog;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.local.LocalCallLogController;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPICallSession;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class PhoneController extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents> implements IPhoneCtrlEvents, ICallStateObserver, ITAPISessionObserver, ILogObserver, ICallManagerObserver,
		ISettingsObserver, IVideoCtrlObserver, LocationTracker.LocationCallback, INetworkObserver {

	protected IController mController;

	private volatile boolean mNativeCallInProgress = false;
	private volatile boolean mNativeCallRinging = false;
	protected IAccountsCtrlActions mAccounts;
	protected ISettingsCtrlActions mSettings;
	protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());
	private boolean mRestoreDevice;

	private ITAPICallSession.ECallStatus prevCallStatus = ITAPICallSession.ECallStatus.EStatusIdle;

	protected String mPrevNumberForCallLog = "";
	private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

	// ITAPISessionObserver Methods-----------------------------------------

	

	@Override
	public void OnTAPICallStatusChanged(ITAPICallSession tapiSession) {
		// Native call state changes are ignored until the SIP stack manager exists, so
		// prevCallStatus keeps its old value until then.
		SipStackManager stackManager = getStackManager();
		if (null == stackManager) {
			return;
		}
		ITAPICallSession.ECallStatus newTapiStatus = tapiSession.GetCallStatus();

		Log.d("PhoneController", "NativePhone state changed - new = " + newTapiStatus.toString() + " previous =" + prevCallStatus + ", wired headset = " + getWiredHeadsetIsPlugged() + " VoIP calls = "
				+ mCalls.size());
		CallData incomingCallData = null;
		boolean isOnlyIncomingCallOnHold = true;

		synchronized (mCalls) {
			try {
				for (final CallData d : mCalls) {
					ECallStates state = d.getCallState();
					if ((state == ECallStates.STATE_CALLING || state == ECallStates.STATE_CONNECTING || state == ECallStates.STATE_INCOMING || state == ECallStates.STATE_EARLY)
							&& d.getDirection() == 1) { // incoming probably plus buddy call
						incomingCallData = d;
						isOnlyIncomingCallOnHold = false;
						break;
					}
				} // iterate calls
			} catch (Exception e) {
				Log.e("PhoneController", "CallData error " + e);
			}
		}

		stopCallWaitingTone();

		// Captured before the status switch so the code after it can tell whether the in-progress
		// flag actually flipped.
		boolean previousNativeCallInProgress = mNativeCallInProgress;

		if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusOffHook) {
			mNativeCallRinging = false;
		} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging) {
			// Invoked for every new incoming call because TAPI does
			// not differentiate between a new incoming call and a call waiting
			mNativeCallRinging = true;

			if (!mCalls.isEmpty()) {
				// Check if the headset was plugged before play ringtone so we can decide which method to call
				if (!getWiredHeadsetIsPlugged() && !stackManager.getSoundManager().isWiredHeadsetOn()) {
					// Mute the phone ringtone only, as we are playing the tone through out ring channel.
					stackManager.getSoundManager().muteNativeRingtone();
				} else {
					stackManager.getSoundManager().muteNativeRingtoneForWiredHeadset();
				}

				if (isOnlyIncomingCallOnHold) // play call waiting tone
				{
					playCallWaitingTone();
				}
			}

			// if VoIP call is in ringing-state we have to stop the app's
			// ring- and ringback tone as the native phone is now also ringing
			if (incomingCallData != null)
			{
				Log.d("PhoneController", "Stopping ringtone and call waiting tone for incoming VoIP call");
				stopRingtone();
			}
		} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
			mNativeCallRinging = false;
			mNativeCallInProgress = false;
			// terminate incoming native call, restore incoming VoIP call
			if (incomingCallData != null) {

				fireOnIncomingCallUiNeeded();
				// Restart phone ringtone and call-waiting tone.
				Log.d("PhoneController", "Starting ringtone for incoming VoIP call");
				playRingtone(incomingCallData.getRemoteUser());
			}
		}

		// Only some transitions fall through to the hold and resume logic; the others record the
		// new status and return. From idle, only a jump straight to off-hook (an outgoing native
		// call) continues. From ringing, only answering continues. From any other state, a move to
		// ringing or off-hook returns.
		if (prevCallStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
			if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging || newTapiStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
				prevCallStatus = newTapiStatus;
				return;
			}
		} else {
			if (prevCallStatus == ITAPICallSession.ECallStatus.EStatusRinging) {
				if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging) {
					// Incoming native call is still ringing,
					// have to restore the ringtone volume.
					stackManager.getSoundManager().unmuteNativeRingtone();
					prevCallStatus = newTapiStatus;
					return;
				} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusIdle) {
					// Unmute the ringtone
					stackManager.getSoundManager().unmuteNativeRingtone();
					// terminate or decline incoming native call
					prevCallStatus = newTapiStatus;
					if (getWiredHeadsetIsPlugged() || stackManager.getSoundManager().isWiredHeadsetOn()) {
						Log.d("PhoneController", "NativePhone state: (terminate native call) restore audio after native call and wired headset on");
						// incoming native call ended and wired headset is plugged, restore the default output
						setDefaultAudioOutput();
					}
					return;
				} else {
					// pick up incoming native call
					// Unmute the phone ringtone
					if (getWiredHeadsetIsPlugged() || stackManager.getSoundManager().isWiredHeadsetOn()) {
						Log.d("PhoneController", "NativePhone state: (normal case)  restore after native call and wired headset on");
						stackManager.getSoundManager().unmuteNativeRingtone();
						// incoming native call answered, restore the default output
						setDefaultAudioOutput();
					}
				}
			} else if (newTapiStatus == ITAPICallSession.ECallStatus.EStatusRinging || newTapiStatus == ITAPICallSession.ECallStatus.EStatusOffHook) {
				prevCallStatus = newTapiStatus;
				return;
			}
		}
		// Reached only on a transition that changes native call ownership, for example ringing to
		// off-hook or off-hook to idle.
		prevCallStatus = newTapiStatus;

		// With FeatureHldCallOnlyWhenNativeCncted set, only off-hook counts as in progress, so a
		// ringing native call leaves VoIP calls alone. Otherwise any non-idle status counts.
		if (mSettings.getBool(ESetting.FeatureHldCallOnlyWhenNativeCncted)) {
			mNativeCallInProgress = newTapiStatus == ITAPICallSession.ECallStatus.EStatusOffHook;
		} else {
			mNativeCallInProgress = newTapiStatus != ITAPICallSession.ECallStatus.EStatusIdle;
		}

		// Hold, hangup and resume run once per edge of the in-progress flag. Repeated statuses on
		// the same side do nothing more.
		if (previousNativeCallInProgress == mNativeCallInProgress) {
			return;
		}

		if (mNativeCallInProgress) {
			// Make sure to cancel outgoing VoIP calls
			Log.d("PhoneController", "NativePhone state changed - native call in progress");
			// This iterates the synchronized list without holding its lock, so it relies on no
			// other thread changing mCalls meanwhile.
			for (CallData d : mCalls) {
				if (ECallStates.STATE_INCOMING == d.getCallState() || ECallStates.STATE_EARLY == d.getCallState() || ECallStates.STATE_CALLING == d.getCallState()) {

					// A direction of 1 marks an incoming call throughout this class. Incoming
					// calls get a busy reply, while outgoing ones get a plain hangup.
					if (d.getDirection() == 1) // Incoming
					{
						// Leave the incoming call alone if configured to allow it
						if (mSettings.getBool(ESetting.AllowIncomingCallDuringNativeCall)) {
							continue;
						}
						d.setCallRejected(true);
						stackManager.getCallManager().hangupCallBusy(d.getCallId());
						Log.d("PhoneController", "Incoming native call answered, declining incoming VoIP call");
					} else { // Outgoing
						d.setCallCancelled(true);
						stackManager.getCallManager().hangupCall(d.getCallId());
						Log.d("PhoneController", "Incoming native call answered, cancelling outgoing VoIP call");
					}

					// Runs once per ringing VoIP call removed, so the phone state is reset to idle
					// even when several calls are dropped together.
					stopRingtone();
					// Make sure we're in idle so other calls (inc. incoming) can make it thru from now on.
					resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
				}
			}

		} else {
			// Restore the ringtone volume if a call has been ended.
			stackManager.getSoundManager().unmuteNativeRingtone();
			stopCallWaitingTone();
			if (mRestoreDevice) {
				Log.d("PhoneController", "Restoring Audio after the native call");
				// The saved output is restored only when no VoIP call remains. Otherwise
				// mRestoreDevice is still cleared and the output is left as it is.
				if (mCalls.isEmpty()) {
					setPhoneAudioOutput(mPhoneAudioOutput);
				}
				mRestoreDevice = false;
			}
		}

		// A true result means a subclass handled the transition, which skips the hold and resume
		// logic below.
		if (handleTapiStatusChange(newTapiStatus)) {
			return;
		}

		if (!mCalls.isEmpty()) {
			if (mNativeCallInProgress) {
				// Put the active-call on hold
				for (CallData callData : mCalls) {
					if (!callData.getOnHold() && callData.getCallState() == ECallStates.STATE_CONFIRMED) {
						Log.d("PhoneController", "Incoming native call answered, holding active VoIP call");

						if (stackManager.getSoundManager() != null) {
							// The mute state is saved before holding so the later resume can
							// restore it.
							saveInternalMicrophoneState(isMicrophoneMuted()); // keep the mic mute status to restore later
						}
						hold(callData.getCallId());
						callData.setForcedHoldByNativeCall(true);
					} else if (callData.getOnHold()) {
						Log.d("PhoneController", "Call already in held state");

						if (stackManager.getSoundManager() != null) {
							saveInternalMicrophoneState(isMicrophoneMuted()); // keep the mic mute status to restore later
						}
					} else {
						Log.e("PhoneController", "Incoming native call answered, cannot hold VoIP call, not in confirmed state");
					}
				}
			} else {
				Log.d("PhoneController", "Native call ended, update VoIP calls, if any");
				// Make sure voip calls perform transition to proper state
				for (CallData callData : mCalls) {
					// Only calls this class held itself are resumed. Calls the user held stay
					// held, but their mic and output state is still restored.
					if (callData.getForcedHoldByNativeCall()) {
						callData.setForcedHoldByNativeCall(false);

						if (stackManager.getSoundManager() != null) {
							restoreInternalMicrophoneState(); // restore previous saved status
							restoreInternalPhoneOutputState();
						}
						resume(callData.getCallId());
					} // forcedHold
					else {
						if (callData.getOnHold() && stackManager.getSoundManager() != null) {
							restoreInternalMicrophoneState(); // restore previous saved status
							restoreInternalPhoneOutputState();
						}

					} // else ==> Not forced hold
				} // for loop
			} // else
		} // empty list
	}

	@Override
	public void OnNativeIncomingCall(ITAPICallSession tapiSession) {
		Log.d("PhoneController", "OnNativeIncomingCall(" + tapiSession.GetRemotePartyAddress() + ")");
	}

	@Override
	public void OnExternallyDialedNumber(String dialedNumber) {
		Log.d("PhoneController", "OnExternallyDialedNumber(" + dialedNumber + ")");
	}

	@Override
	public void OnPhoneReady() {
		Log.d("PhoneController", "OnPhoneReady()");
		if (getPhoneAudioOutput() == EPhoneAudioOutput.eSpeakerPhone) {
			Log.i("PhoneController", "Restore speaker phone as audio output state after call");
			restoreInternalPhoneOutputState();
		}
	}

	@Override
	public void OnNativeCallTerminated(ITAPICallSession tapiSession) {
		Log.d("PhoneController", "OnNativeCallTerminated(" + tapiSession.GetRemotePartyAddress() + ")");
		fireOnNativeCallTerminated();
	}

	@Override
	public CommLog generateCallLog(CallData data) {
		if (null == data) {
			Log.e("PhoneController", "No CallLog data");
			return null;
		}

		// With CallLogV2 on, the call is logged through the newer path and null is returned, so
		// writeCallLog creates no old-style entry and fires no missed call event.
		boolean isCallLogV2 = mController.getSettingsCtrl().getEvents().getBool(ESetting.CallLogV2);
		if (isCallLogV2) {
			logCallToCallLog(data);
			return null;
		} else {
			Log.d("PhoneController", "Call Log v2 disabled, old API is using");
		}

		// Do not log the call if logging is suppressed for it
		if (data.isSuppressLog()) {
			Log.d("PhoneController", "Call Log suppressed");
			return null;
		}

		final CommLog newCommLog = new CommLog();
		// Duration is in whole seconds and counts only after answer. For example, answered at
		// 10000 ms and disconnected at 72500 ms gives 62. It is 0 if the call was never answered
		// or the timestamps are out of order.
		long callDuration = (data.getCallAnswerTimestamp() > 0 && data.getCallDisconnectTimestamp() > data.getCallAnswerTimestamp()) ? (data.getCallDisconnectTimestamp() - data.getCallAnswerTimestamp()) / 1000 : 0;

		newCommLog.setCallDuration(callDuration);
		int callDirection = data.getDirection();
		newCommLog.setEnterpriseCall(data.isEnterpriseCall());

		// Check to see if the call was missed or cancelled.
		int statusCode = data.getStatusCode();
		ICommLog.ECallStatus callStatus = ICommLog.ECallStatus.CALL_STATUS_ANSWERED;
		// Missed is the starting guess for an unanswered incoming call. The status code checks
		// below and the later check can change it.
		if ((callDuration == 0) && (callDirection == 1) && (!data.getCallRedirected())) {
			callStatus = ICommLog.ECallStatus.CALL_STATUS_MISSED;
		}
		switch (statusCode) {
		case 486: // the call was "BUSY" whether we were incoming or outgoing
			if ((callDirection == 1) && data.getCallCancelled()) // BUSY has been set when cancel was hit
			{
				callStatus = ICommLog.ECallStatus.CALL_STATUS_CANCELLED;
			}
			break;
		case 487: // 487 can result from a "CANCEL" sent by the caller (incoming)
					// or a "CANCEL" sent to the callee (outgoing)
			if (callDuration <= 0) {
				// With a 487 and no talk time, an incoming call is missed and an outgoing one is
				// cancelled.
				callStatus = (callDirection == 1) ? ICommLog.ECallStatus.CALL_STATUS_MISSED : ICommLog.ECallStatus.CALL_STATUS_CANCELLED;
			}
			break;
		case 302: // 302 Moved temporarily so if duration is 0 and is a missed call
					// redirected to voicemail, usually, we consider it as missed
			if (callDuration <= 0) {
				callStatus = ICommLog.ECallStatus.CALL_STATUS_MISSED;
			}
			break;
		default:
			Log.d("PhoneController", "writeCallLog():statusCode = " + statusCode);
			break;
		}

		// For some odd reason, timeout errors have the answer time set follow by a disconnect time
		// to give the false impression that the call as answered and then disconnected. To remedy
		// this, I'll check for that specific error and set the callStatus to missed
		if ((callDuration <= 0) && (callDirection == 1) && (callStatus != ICommLog.ECallStatus.CALL_STATUS_CANCELLED) && !data.getCallRedirected()) {
			callStatus = ICommLog.ECallStatus.CALL_STATUS_MISSED;
		}
		// A missed call flagged as suppressed is recorded as cancelled, which also keeps it out of
		// the missed filter and the missed call event.
		if (ICommLog.ECallStatus.CALL_STATUS_MISSED == callStatus && data.isSuppressMissedCall()) {
			callStatus = ICommLog.ECallStatus.CALL_STATUS_CANCELLED;
		}
		newCommLog.setCallStatus(callStatus);
		newCommLog.setDirection(callDirection);

		if (callDirection == 1) {
			if (mSettings.getBool(ESetting.FeatureGenband) && mSettings.getBool(ESetting.ShowUriDomain)) {
				newCommLog.setRemoteExtension(data.getRemoteUserWithDomain());
			} else if (data.getRemoteUri().contains("@")) {
				StringTokenizer st = new StringTokenizer(data.getRemoteUri(), "@");
				// Skips the user part. A URI ending in '@' would make the next nextToken throw
				// NoSuchElementException.
				st.nextToken();
				String domain = st.nextToken();
				// strip a trailing '>' from the domain
				if (domain.endsWith(">")) {
					domain = domain.substring(0, domain.length() - 1);
				}
				Account a = mAccounts.getPrimaryAccount();
				if (null != a && a.getStr(EAccountSetting.Domain).compareTo(domain) != 0) {
					if (!Utils.Brands.isBrand(getContext(), "Phytter")) {
						newCommLog.setRemoteExtension(data.getRemoteUser() + "@" + domain);
					} else {
						newCommLog.setRemoteExtension(data.getRemoteUser());
					}
				} else {
					newCommLog.setRemoteExtension(data.getRemoteUser());
				}
			} else {
				newCommLog.setRemoteExtension(data.getRemoteUser());
			}
		} else {
			if (mSettings.getBool(ESetting.FeatureGenband) && mSettings.getBool(ESetting.ShowUriDomain)) {
				newCommLog.setRemoteExtension(data.getRemoteUserWithDomain());
			} else {
				newCommLog.setRemoteExtension(data.getRemoteUserNoDialPlanApplied());
			}
		}

		final Contact c;
		final String remoteAddress = data.getRemoteUserNoDialPlanApplied();
		// The contact lookup keys on the number without the dial plan, joined with the remote
		// domain minus any port when a domain is present.
		final String remoteAddressWithDomain = !TextUtils.isEmpty(data.getRemoteDomain()) ? ImpsUtils.getAddressWithDomain(remoteAddress, ImpsUtils.removePortFromDomain(data.getRemoteDomain())) : remoteAddress;
		// This blocks the calling thread until the contacts lookup finishes. Incoming calls pass
		// an empty display name so only the number is matched.
		c = (Contact) Controllers.get().contacts.getContactsApi().getContact().byNumber(remoteAddressWithDomain).andDisplayName(data.getDirection() == 1 ? "" : data.getRemoteDisplayName()).asMaybe().blockingGet();
		newCommLog.setDisplayName(c != null ? c.getDisplayName() : data.getRemoteDisplayName());
		newCommLog.setContactId(c != null ? c.getId() : "");

		newCommLog.setStatus(0);

		newCommLog.setTime(new Date(data.getCallStartTimestamp()));
		newCommLog.setAccountNickname(data.getAccountNickname());
		newCommLog.setOrigCallId(data.getCallId());
		newCommLog.setRecordingFile(""); // default empty string

		newCommLog.setRemoteName(data.getRemoteSipDisplayName());

		if (!TextUtils.isEmpty(data.getForwardTo())) {
			newCommLog.setForwardTo(data.getForwardTo());
		} else {
			newCommLog.setForwardTo("");
		}

		Account a = mAccounts.getAccount(data.getAccountNickname());
		if (null != a) {
			newCommLog.setAccountDomain(a.getStr(EAccountSetting.Domain));
			newCommLog.setAccountUsername(a.getStr(EAccountSetting.UserName));
		} else {
			Log.e("PhoneController", "cannot find account with the nickname: " + data.getAccountNickname());
			newCommLog.setAccountDomain("");
			newCommLog.setAccountUsername("");
		}

		// Must run after setDirection and setCallStatus, because the filter type is derived from
		// both.
		newCommLog.setCallFilterType(getMappedCallLogFilterType(newCommLog));

		newCommLog.setRemoteDomain(data.getRemoteDomain());

		newCommLog.setCollabUrl(data.getCollabUrl());
		newCommLog.setHostedCollab(data.isHostedCollab());

		return newCommLog;
	}

	protected void writeCallLog(CallData data) {
		Log.d("PhoneController", "writeCallLog() - " + data.getToWriteLog() + " " + mPrevNumberForCallLog + " " + getNumberForCallLog());
		// call history should be logged once
		if (!data.getToWriteLog()) {
			setNumberForCallLog(mPrevNumberForCallLog);
			return;
		}
		final CommLog newCommLog = generateCallLog(data);
		if (null != newCommLog) {
			getCallLogController().createNewLog(newCommLog);
			// The missed call event fires only when a log entry was actually created by this path.
			if (newCommLog.getCallStatus() == ICommLog.ECallStatus.CALL_STATUS_MISSED) {
				fireOnMissedCall();
			}
		}
	}

	private ICommLogCtrlEvents getCallLogController() {
		return isLocalCallLog() ? mController.getLocalCommLogCtrl().getEvents() : mController.getBroadWorksCommLogCtrl().getEvents();
	}

	/**
	 * The local call log is used unless both BroadWorks and its enterprise call log setting are
	 * enabled.
	 */
	private boolean isLocalCallLog() {
		boolean isBWEnabled = mController.getBroadworksCtrl().getEvents().isBroadworksEnabled();
		boolean isEnterpriseLogEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.BroadWorksEnterpriseCallLog);
		return !isBWEnabled || !isEnterpriseLogEnabled;
	}

	/**
	 * Only incoming missed calls map to MISSED. Everything else, including outgoing cancelled
	 * calls, maps to ALL.
	 */
	private LocalCallLogController.ECallLogFilterType getMappedCallLogFilterType(ICommLog iCommLog) {
		// set the type to all by default, in case we have missed option
		LocalCallLogController.ECallLogFilterType callLogFilterType = LocalCallLogController.ECallLogFilterType.ALL;
		// only incoming missed calls get the missed filter type
		if (iCommLog.getDirection() == 1) {
			switch (iCommLog.getCallStatus()) {
			case CALL_STATUS_MISSED:
				callLogFilterType = LocalCallLogController.ECallLogFilterType.MISSED;
				break;
			default:
				break;
			}
		}

		return callLogFilterType;
	}

}
