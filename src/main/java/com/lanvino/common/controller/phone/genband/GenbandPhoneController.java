/*
 * Genband-specific phone controller that changes how the base PhoneController places, accepts and
 * hands off calls. Outgoing dials pass through callWithDialData into genbandSpecificCall, which
 * picks a calling mode from the account and network type. That mode can mean a regular VoIP call,
 * a native circuit-switched dial, a Single Stage Dialing or Click to Call request on a background
 * thread, or a prompt dialog sent as a coordinated event. Incoming calls can be disposed to mobile
 * or voicemail, or rejected, based on account settings. The flags mWaitingNative,
 * mWaitingNativeIncoming and mPushToCell are shared by the dial, SIP-state, TAPI-status and
 * native-call callbacks to track a move of the call to the cellular network.
 */
package com.lanvino.common.controller.phone.genband;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.phone.DialData;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPICallSession;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.CrashTestUtils;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.common.util.genband.GenbandException;
import com.lanvino.common.util.genband.click2call.Click2CallSopiClient;
import com.lanvino.common.util.genband.ssd.ImrnResponseDO;
import com.lanvino.common.util.genband.ssd.SingleStageDialingWamClient;

import java.util.Timer;
import java.util.TimerTask;

public class GenbandPhoneController extends PhoneController {

	/** Debugging */
	private static final String	LOG_TAG	= "GenbandPhoneController";

	/**
	 * One-shot timer, created by startGenbandSpecificCallTimer only when null. After 10000 ms it
	 * runs cancelGenbandSpecificCallTimer, which clears mGenbandSpecificCall and sets this field
	 * back to null, so at most one timer is pending at a time.
	 */
	private Timer	mGenbandSpecificCallTimer;
	/**
	 * Set by dialNative when it is asked to wait, by a successful disposition with mode ordinal 1,
	 * or by a native incoming call that arrives inside the transfer window. OnNativeIncomingCall
	 * or an off-hook TAPI status turns it into mPushToCell, and onCallStateChange clears it on any
	 * SIP state other than disconnected.
	 */
	private boolean	mWaitingNative;

	/**
	 * Volatile because WaitNativeThread clears it after its 20 second sleep, while
	 * OnNativeIncomingCall reads and clears it on another thread.
	 */
	private volatile boolean mWaitingNativeIncoming;
	/**
	 * Holds the latest 20 second window thread started by transfer; a newer transfer interrupts it
	 * before starting its own.
	 */
	private Thread waitNativeThread;

	/** Genband specific call (e.g. Click to Call, Single Stage Dialing) */
	private int		mGenbandSpecificCall	= -1;

	public GenbandPhoneController(@NonNull Context context) {
		super(context);
	}

	/**
	 * Needs the named account to be registered and to have push-to-cell enabled. It then dials the
	 * grabber CS number natively with waiting set, so the next native call or off-hook status is
	 * taken as the handoff. Otherwise it logs and returns false.
	 */
	@Override
	public boolean pushToCell(String aaccountName) {
		Account acc = getAccount(aaccountName, false);
		if(acc != null && acc.getAccountStatus() == EAccountStatus.Registered) {
			if(acc.getBool(EAccountSetting.GenbandAccEnablePushToCell)) {
				return dialCSNumber(true);
			} else {
				Log.d(LOG_TAG, "Can not make pushToCell action. PushToCell feature is not enabled for the account: " + aaccountName); 
			}
		} else {
			Log.d(LOG_TAG, "No valid primary account. Can not make pushToCell action.");
		}
		return false;
	}

	@Override
	public boolean pullCall(String aNickname) {

		// Always uses the primary account's hand-off number as the target; the nickname only
		// selects the account passed on to call.
		Account primaryAccount = mAccounts.getPrimaryAccount();
		
		if(primaryAccount == null || primaryAccount.getHandOffNumber() == null || primaryAccount.getHandOffNumber().equals("")) {
			return false;
		}
		return pullCall(primaryAccount.getHandOffNumber(), aNickname);
	}

	/**
	 * Dials the hand-off URI with an empty display name and the PullCall call type.
	 */
	private boolean pullCall(String aUri, String aNickname) {
		return call(aUri, aNickname, "", CallData.ECallType.PullCall);
	}
	
	@Override
	public String meetMeConference(String accountNickname) {
		Account primaryAccount = null;
		boolean isCallPlaced = false;
		
		// Returns null when the call was placed; otherwise it returns the last error description
		// or a fixed message.
		primaryAccount = getAccount(accountNickname, false);
		if (primaryAccount != null && primaryAccount.getAccountStatus() == EAccountStatus.Registered) {
			// Appending "QS" produces the suffix form that isGenbandMeetMeConference accepts when
			// meet-me is enabled. For example, a conference URI "7000" is dialed as "7000QS".
			isCallPlaced = call7Params(primaryAccount.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri) + "QS", accountNickname, null, false, false, false, -1);
		} else {
			Log.d(LOG_TAG, "Cannot use  meet-me-conference while account is not registered!");
		}
		
		if(isCallPlaced) {
			return null;
		} else {
			if(getLastError() != null){
				return getLastError().getDescription();
			} 
			return "meetMeConference : can not place call!";
		}
	}

	@Override
	public boolean isVoIPOutgoingCallAvailable() {
		// WIFI always allows outgoing VoIP. MOBILE allows it only when the primary account permits
		// both cell data and VoIP over cell data, and with no primary account both stay false.
		// Every other connection type returns false.
		boolean result = true; 	// whether outgoing VoIP is available

		INetworkObserver.ENetworkType connectionType = mNetworkModule.getConnectionType();
		Log.d(LOG_TAG, "Connection type is " + connectionType.toString());
		if(connectionType == INetworkObserver.ENetworkType.WIFI) {
			// all is good
			result = true;
		} else if(connectionType == INetworkObserver.ENetworkType.MOBILE) {
			boolean allow3g = false;
			boolean allowVoip = false;
			Account primaryAccount = mAccounts.getPrimaryAccount();
			if(primaryAccount != null) {
				allow3g = primaryAccount.getAllow3gCallAcc(getContext());
				allowVoip = primaryAccount.getAllowVoipCallAcc(getContext());
				Log.d(LOG_TAG, "Primary account " + primaryAccount.getStr(EAccountSetting.AccountName));
			} else {
				Log.w(LOG_TAG, "Primary Account is null");
			}
			// both cell data and VoIP over cell data must be allowed
			if(!allow3g || !allowVoip) {
				result = false;
			}
		} else {
			// all other connection types
			result = false;
		}
		return result;
	}

	/**
	 * Checks for Genband QuickStart features:
	 * (1) Call Grabber -> dialed URI is Genband grab uri or number
	 * (2) Meet-me conference -> dialed URI is the meet-me conference uri
	 */
	@Override
	public boolean genbandQSfeature(String aUri) {
		return (isCallGrabberEnabled(aUri) || isGenbandMeetMeConference(aUri));
	}

	/**
	 * Checks if aUri parameter is call grabber uri.
	 * If aUri is null, the remote user of the active call is checked.
	 */
	@Override
	public boolean isCallGrabberEnabled(String aUri) {

		// When aUri is null, the active call's remote user is compared instead, and this fallback
		// runs before the registration check. With no active call it returns false even for a
		// registered account.
		Account primaryAccount = mAccounts.getPrimaryAccount();
		String address = aUri;
		if (address == null) {
			CallData activeCall = getActiveCall();
			if (activeCall == null) return false;
			address = activeCall.getRemoteUser();
		}

		if(primaryAccount == null || !primaryAccount.isRegistered()) {
			Log.w(LOG_TAG, "Primary account is null or not registered!");
			return false;
		}

		String grabSipUri;
		String grabCSNumber;

		boolean enableCallGrabber = primaryAccount.getBool(EAccountSetting.GenbandAccEnableCallGrabber);
		boolean enableGrabCall = primaryAccount.getBool(EAccountSetting.GenbandAccGrabCallEnabled);

		// Both comparisons are exact and case-sensitive. For example, with call grabber on and
		// GrabCallSipUri "*55", the address "*55" matches. If the call grabber check does not
		// match, the grabber CS number is tried, but only when grab call is enabled.
		if(enableCallGrabber) {
			grabSipUri =  primaryAccount.getStr(EAccountSetting.GenbandAccGrabCallSipUri);
			if(grabSipUri != null && grabSipUri.equals(address)) {
				Log.d(LOG_TAG, "Remote address matches Call Grabber uri.");
				return true;
			}
		}

		if(enableGrabCall) {
			grabCSNumber =  primaryAccount.getStr(EAccountSetting.GenbandAccGrabberCSNumber);
			if(grabCSNumber != null && grabCSNumber.equals(address)) {
				Log.d(LOG_TAG, "Remote address matches Push to VoIP number.");
				return true;
			}
		}
		return false;
	}

	/**
	 * Places a call Grabber call
	 * @return null on success, otherwise an error description
	 */
	@Override
	public String callGrabber(String aAccountName, boolean aUseDataConnection) {
		// Returns null on success, otherwise an error description.
		boolean dialResult = false;
		Account primaryAccount = mAccounts.getAccount(aAccountName);
		// The VoIP path needs the caller to ask for data, a data connection, and an account found
		// by name; it does not check registration. Otherwise, if cell service is ready, the
		// grabber CS number is dialed natively without waiting. Only when neither path applies
		// does it return the fixed failure text.
		if ((aUseDataConnection)
				&&(isDataConnectionAvailable())
				&&(primaryAccount != null)
				) {
			dialResult = call7Params(primaryAccount.getStr(EAccountSetting.GenbandAccGrabCallSipUri), aAccountName, getContext() == null ? "" : getContext().getString(R.string.tCallGrabberItem), false, false, false, -1);
		} else if (mNetworkModule.isCellServiceReady()) {
			dialResult = dialCSNumber(false);
		} else {
			Log.e(LOG_TAG, "Failed to establish callGrabber call!");
			return "Failed to establish callGrabber call!";
		}
		if(dialResult) {
			return null;
		} else {
			if(getLastError() != null){
				return getLastError().getDescription();
			} 
			return "can not place call!";
		}
	}

	@Override
	public boolean	isCallModeAvailable() {
		// Works like isVoIPOutgoingCallAvailable, but on MOBILE the mobile data calling mode must
		// also be above 0, and an enabled call grabber can stand in for VoIP permission. For
		// example, mode 1 with cell data allowed, VoIP over cell data not allowed and call grabber
		// on gives true; mode 0, or no primary account (mode stays -1), gives false.
		boolean result = true; 	// to determine if Call Mode is available
		INetworkObserver.ENetworkType connectionType = mNetworkModule.getConnectionType();
		Log.d(LOG_TAG, "Connection type is " + connectionType.toString());
		if(connectionType == INetworkObserver.ENetworkType.WIFI) {
			// all is good
			result = true;
		} else if(connectionType == INetworkObserver.ENetworkType.MOBILE) {
			boolean allow3g = false;
			boolean	allowVoip = false;
			int		callingMode = -1;
			boolean endCallGrabber = false;
			Account primaryAccount = mAccounts.getPrimaryAccount();
			if (primaryAccount != null) {
				allow3g = primaryAccount.getAllow3gCallAcc(getContext());
				allowVoip = primaryAccount.getAllowVoipCallAcc(getContext());
				callingMode = primaryAccount.getInt(EAccountSetting.GenbandMobileDataCallingMode);
				endCallGrabber = primaryAccount.getBool(EAccountSetting.GenbandAccEnableCallGrabber);
				Log.d(LOG_TAG, "Primary account " + primaryAccount.getStr(EAccountSetting.AccountName));
			} else {
				Log.w(LOG_TAG, "Primary Account is null");
			}
			Log.d(LOG_TAG, "3G data  is " + (allow3g ? "allowed" : "not allowed" ) +"!");
			Log.d(LOG_TAG, "Cell Data VoIP calls are " + (allowVoip? "allowed" : "not allowed" ) +"!");
			Log.d(LOG_TAG, "callingMode = " + callingMode + ", endCallGrabber=" + (endCallGrabber? "true" : "false"));
			// cell data must be allowed, and either VoIP over cell data or call grabber
			if(callingMode > 0) {
				if(!allow3g || (!allowVoip && !endCallGrabber)) {
					result = false;
				}
			} else {
				result = false;
			}
		} else {
			Log.w(LOG_TAG, "No valid data connection!");
			// all other connection types
			result = false;
		}
		return result;
	}	

	@Override
	public void dispositionPushToMobile(int callId) {
		// The call is looked up by id in mCalls. On failure a short toast is shown, which needs a
		// non-null context.
		if(!disposeIncomingCall(callId, ECallDispositionMode.pushCell, true /* find the call based on call-id */)) {
			Log.e(LOG_TAG, "Failed to proceed Push to Mobile");
			String errStr = getContext().getString(R.string.tFailedPushToMobile);
			Toast.makeText(getContext(), errStr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dispositionSendToVoicemail(int callId) {
		// Same lookup and failure toast as dispositionPushToMobile, but with the voicemail
		// disposition mode.
		if(!disposeIncomingCall(callId, ECallDispositionMode.sendVM, true  /* find the call based on call-id */)) {
			Log.e(LOG_TAG, "Failed to proceed Send to Voicemail");
			String errStr = getContext().getString(R.string.tFailedSendToVoicemail);
			Toast.makeText(getContext(), errStr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isIncomingVoIPAvailable(String aNickname) {
		// Decides whether an Answer button is offered. On WIFI, a missing account or disabled WiFi
		// calling mode gives true. With CCCD on, only the VoIP or PromptMe calling modes give
		// true; with CCCD off, PresentAllInCalls also gives true. On MOBILE, the same rule uses
		// the mobile data calling mode after the global and per-account cell-data checks.
		boolean result = true; 	// to determine if we should offer an answer button for incoming voip call
		Log.i(LOG_TAG, "isIncomingVoIPAvailable - " + aNickname);
		INetworkObserver.ENetworkType connectionType = mNetworkModule.getConnectionType();
		if(connectionType == INetworkObserver.ENetworkType.WIFI) {
			Log.d(LOG_TAG, "Incoming VoIP allowed - con_type is WiFi");
			Account account = mAccounts.getAccount(aNickname);
			if(account != null) {
				if(account.getBool(EAccountSetting.GenbandAccEnableWifiCM)) {
					int callingMode = account.getInt(EAccountSetting.GenbandAccWifiCallingMode);
					if(account.getBool(EAccountSetting.GenbandAccCCCDEnable)) {
						if( !(callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP || callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME)) {
							result = false;
							Log.d(LOG_TAG, "Incoming VoIP allowed - but shouldn't present Answer button");
						} else {
							result = true;
						}
					} else {
						if(account.getBool(EAccountSetting.GenbandAccPresentAllInCalls)) {
							result = true;
						} else if(callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP || callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME) {
							result = true;
						} else {
							Log.d(LOG_TAG, "Incoming VoIP allowed - but shouldn't present Answer button");
							result = false;
						}
					}
				} else {
					result =  true;
				}
			} else {
				result = true;
			}
		} else if(connectionType == INetworkObserver.ENetworkType.MOBILE) {
			// check if VoIP calls are enabled over Cell Data

			if(!mSettings.getBool(ESetting.AllowVoipCalls)) {
				Log.i(LOG_TAG, "VoIP calls over Cell Data network are disabled for all accounts");
				result = false;
			} else {
				Account account = mAccounts.getAccount(aNickname);
				if(account != null) {
					if(!account.getAllow3gCallAcc(getContext()) || !account.getAllowVoipCallAcc(getContext())) {
						Log.i(LOG_TAG, "Cell data network usage restricted for this account");
						result = false;
					} else {
						int callingMode = account.getInt(EAccountSetting.GenbandMobileDataCallingMode);
						if(account.getBool(EAccountSetting.GenbandAccCCCDEnable)) {
							if( !(callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP || callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME)) {
								result = false;
								Log.d(LOG_TAG, "Incoming VoIP allowed - but shouldn't present Answer button");
							} else {
								result = true;
							}
						} else {
							if(account.getBool(EAccountSetting.GenbandAccPresentAllInCalls)
									|| callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP || callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME) {
								Log.d(LOG_TAG, "Incoming VoIP allowed - callingMode is VoIP");
								result = true;
							}  else {
								// check if it is Genband Click to Call
								if(getGenbandSpecificCallCode() == CLICK_TO_CALL) {
									result = true;
									Log.i(LOG_TAG, "Incoming VoIP allowed - Genband Click to Call");
								} else {
									result = false;
									Log.i(LOG_TAG, "Genband calling mode is not set to allow VoIP calls!");	
								}
							}
						}
					}					
				} else {
					// If no account is found on MOBILE, result keeps its initial true.
					Log.e(LOG_TAG, "Cannot find account for nickname: " + aNickname);
				}
			}
		} else {
			result =  false;
			Log.i(LOG_TAG, "Incoming VoIP not allowed, since connection type is not determined!"); 
		}
		return result;
	}

	@Override
	public int getGenbandSpecificCallCode() {
		// -1 when no Genband-specific call is marked; otherwise one of the positive codes
		// CLICK_TO_CALL, CIRCUIT_SWITCH_CALL or SINGLE_STAGE_DIALING.
		return mGenbandSpecificCall;
	}

	@Override
	public String pushToVoIP(String aaccountName) {
		// Returns null on success. Otherwise it returns errStr if set, then the last call error's
		// description, then a fixed message, in that order.
		boolean result = false;
		String errStr = null;
		Account acc = getAccount(aaccountName, false);
		if(acc == null || acc.getAccountStatus() != EAccountStatus.Registered) {
			errStr = "No registered account.";
			Log.w(LOG_TAG, errStr); 
		}
		boolean grabCallEnabled = false;
		// FeatureGenband chooses between account-level and global settings, both for the enable
		// flag here and for the grab URI below.
		if(mSettings.getBool(ESetting.FeatureGenband)) {
			grabCallEnabled = acc != null && acc.getBool(EAccountSetting.GenbandAccGrabCallEnabled);
		} else {
			grabCallEnabled = mSettings.getBool(ESetting.GrabCallEnabled);
		}
		if(acc == null || !grabCallEnabled) {
			errStr = "GrabCall feature is not enabled! Can not grab call.";
			Log.w(LOG_TAG, errStr); 
		}
		// Every check runs, so errStr holds the last failure found. The grab call is
		// attempted only when every check passes and a grab URI exists.
		if(mSettings.getBool(ESetting.GrabCallRequireNativeCall) && !isNativeCallInProgress()) {
			errStr = "No cell call is in progress. Can not make pushToVoIP action.";
			Log.w(LOG_TAG, errStr);
		}
		if(!isDataConnectionAvailable()) {
			errStr = "No data connection. Can not make pushToVoIP action.";
			Log.w(LOG_TAG, errStr);
		}
		String grabCallSipUri = "";
		if(acc == null) {
			// empty
		} else if(mSettings.getBool(ESetting.FeatureGenband)) {
			grabCallSipUri = acc.getStr(EAccountSetting.GenbandAccGrabCallSipUri);
		} else {
			grabCallSipUri = mSettings.getStr(ESetting.GrabCallSipUri);
		}
		// An empty or null grab URI is reported only when no earlier check failed, so an earlier
		// message is never overwritten.
		if(errStr == null && !TextUtils.isEmpty(grabCallSipUri)) {
			result = grabCall(grabCallSipUri, aaccountName);
		} else if(errStr == null) {
			errStr = "Invalid GrabCallSipUri! Can not make pushToVoIP action.";
			Log.e(LOG_TAG, errStr);
		}
		if(result) {
			return null;
		} else {
			if(errStr == null) {
				if(getLastError() != null){
					return getLastError().getDescription();
				} else {
					return "Cannot place call!";
				}
			} else {
				return errStr;
			}
		}
	}

	@Override
	public boolean isPushedToCell() {
		// Reads the inherited flag that the native-call and TAPI callbacks in this class keep.
		return mPushToCell;
	}
	
	@Override
	public boolean grabCall(String aGrabCallSipUri, String aAccountName) {
		// Places a Generic-type VoIP call to the grab URI with no display name; callWithDialData
		// lets such a call through even while a native call is in progress.
		return call(aGrabCallSipUri, aAccountName, null, false, true, CallData.ECallType.Generic, false);
	}
	
	@Override
	public boolean disposeIncomingCall(final int aCallId, final ECallDispositionMode aMode, boolean aGetCallDataFromCallId) {
		// Returns false without stopping the ringtone when there is no stack manager. After that
		// point the ringtone is stopped even if the disposition later fails.
		final SipStackManager ssManager = getStackManager();
		if(ssManager == null) {
			return false;
		}
		stopRingtone();
		
		boolean callDisposition = false;
		CallData callData = null;
		
		if(aGetCallDataFromCallId) {
			synchronized (mCalls) {
				for (CallData ci : mCalls) {
					if (ci.getCallId() == aCallId) {
						callData = ci;
						break;
					}
				}
			}
			
			if(callData != null) {
				// Marks the found call as incoming so later handling treats it that way. Mode
				// ordinal 1 flags it redirected and ordinal 0 flags a voicemail disposition.
				callData.setDirection(CallData.DIRECTION_INCOMING);	// we consider this incoming call
				callData.setCallRedirected(aMode.ordinal() == 1);
				callData.setCallDispositionVM(aMode.ordinal() == 0);
			}
		}

		Account primAcc = mAccounts.getPrimaryAccount();
		if(primAcc != null) {
			String mobileUri = "sip:mymobile@" + primAcc.getStr(EAccountSetting.Domain);
			Log.d(LOG_TAG, "performing call disposition with following parameters: call_id = " + aCallId + ", mode: " + aMode.toString() + "/n address: " + mobileUri);
			callDisposition = ssManager.getCallManager().callDisposition(aCallId, aMode.ordinal(), mobileUri);
			if(callDisposition) {
				// A successful ordinal 1 disposition arms mWaitingNative, so the resulting 302 and
				// the following native call count as a handoff instead of being ignored.
				if(aMode.ordinal() == 1) {
					mWaitingNative = true;
				}
			}
		}
		return callDisposition;
	}

	@Override
	public void dialNative(String aNumber, boolean aWaitingNative) {
		// The flag is recorded before delegating, so it is already set if the native dial reports
		// back during the superclass call.
		mWaitingNative = aWaitingNative;
		super.dialNative(aNumber, aWaitingNative);
	}

	@Override
	public void onCallStateChange(int aCallId) {
		SipStackManager ssManager = getStackManager();
		if(ssManager == null) {
			return;
		}
		
		CallData callData = ssManager.getCallManager().getCall(aCallId);
		if (callData == null) {
			Log.e(LOG_TAG, "onCallStateChange: Could not find call data for call-id = " + aCallId);
			return;
		}

		ICallStateObserver.ECallStates newState = callData.getCallState();
		ICallStateObserver.ECallStates oldState = callData.getPrevCallState();
		
		Log.d(LOG_TAG, "onCallStateChange: call-id = " + callData.getCallId() + " newState = " + newState + " oldState = " + oldState);
		Log.d(LOG_TAG, "onCallStateChange: remoteUri = " + callData.getRemoteUri() + " mWaitingNative=" + mWaitingNative + " mPushToCell=" + mPushToCell);
		
		// Ignore a 302 forward unless a handoff to a native call is pending.
		if(callData.getStatusCode() == CallManager.STATUS_CODE_MOVED_TEMPORARILY && !mWaitingNative && !mPushToCell) {
			Log.d(LOG_TAG, "Call has been forwarded, status code 302");
			return;
		}
		// A disconnected state keeps the flag, so the native call that replaces the VoIP leg can
		// still consume it.
		if(mWaitingNative && newState != ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
			mWaitingNative = false;
		}
		super.onCallStateChange(aCallId);
	}
	
	@Override
	public boolean handleIncomingCallRejection(Account account, boolean isDnd, final boolean isBusy, CallData aCallData) {
		// Returns true when the call was disposed or hung up here, and false to let normal
		// incoming processing continue. A null account starts as rejected, and DND alone is enough
		// to reject.
		ECallDispositionMode cmDisp = null;
		boolean isCallRejected = isBusy;
		boolean writeLog = false;
		int hangupCode = -1;
		
		if (account != null) {
			if(account.getBool(EAccountSetting.GenbandAccCCCDEnable)) {
				// Call disposition is read only when DND is off; with DND on, cmDisp stays null,
				// so the call goes to the reject/hangup branch below.
				if(!isDnd) { // dispose call only after initial offer!
					cmDisp = (ECallDispositionMode) account.getEnum(
							EAccountSetting.CallDisposition, ECallDispositionMode.class);
					Log.d(LOG_TAG, "onCallStateChange: call disposition is " + cmDisp.toString());
				}
			} else if(!account.getBool(EAccountSetting.GenbandAccPresentAllInCalls)){
				// With CCCD off and PresentAllInCalls off, the calling mode decides. Any mode
				// other than VoIP or PromptMe is hung up with 408. For example, on MOBILE with
				// global AllowVoipCalls off and mode PromptMe, the call is rejected with 408 and a
				// log entry is written.
				int callingMode = account.getInt(EAccountSetting.GenbandMobileDataCallingMode);
				INetworkObserver.ENetworkType connectionType = mNetworkModule.getConnectionType();
				if(connectionType == INetworkObserver.ENetworkType.WIFI) {
					Log.d(LOG_TAG, "Wifi network");
					if(account.getBool(EAccountSetting.GenbandAccEnableWifiCM)) {
						callingMode = account.getInt(EAccountSetting.GenbandAccWifiCallingMode);
						if(callingMode != FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP && callingMode != FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME) {
							isCallRejected = true;
							hangupCode = 408; 	// request timeout
						}
					}
				} else if(connectionType == INetworkObserver.ENetworkType.MOBILE) {
					Log.d(LOG_TAG, "Cell network");
					if(!account.getAllowVoipCallAcc(getContext()) || !mSettings.getBool(ESetting.AllowVoipCalls)
						|| (callingMode != FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP && callingMode != FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME)) {
						isCallRejected = true;
						hangupCode = 408; 	// request timeout
						if((!account.getAllowVoipCallAcc(getContext()) || !mSettings.getBool(ESetting.AllowVoipCalls))
							&& (callingMode == FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME)) {
							// incoming call not offered to the app.
							writeLog = true;
						}
					}
				}
				Log.d(LOG_TAG, "onCallStateChange: CCCD disabled. Calling Mode is  " + callingMode);
			} else if(mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.MOBILE){
				Log.d(LOG_TAG, "Cell network");
				// With PresentAllInCalls on, only the cell-data VoIP permissions matter, and the
				// calling mode is not checked.
				if(!account.getAllowVoipCallAcc(getContext()) || !mSettings.getBool(ESetting.AllowVoipCalls)) {
					isCallRejected = true;
					hangupCode = 408; 	// request timeout
					writeLog = true;
				}
			} 
		} else {
			Log.e(LOG_TAG, "primaryAcc is null");
			isCallRejected = true; // by default reject incoming call!
		}
		
		// Only disposition modes with ordinal 0 or 1 are sent. If sending fails, the code logs and
		// returns false without rejecting. Higher ordinals fall through to the rejection check.
		if((cmDisp != null) && (cmDisp.ordinal() < 2)) {
			aCallData.setCallRedirected(cmDisp.ordinal() == 1);
			aCallData.setCallDispositionVM(cmDisp.ordinal() == 0);
			if(disposeIncomingCall(aCallData.getCallId(), cmDisp, false)) {
				return true;
			} else {
				Log.e(LOG_TAG, "Failed to proceed " + cmDisp.toString());
			}
		} 
		else if(isCallRejected || isDnd) {
			aCallData.setCallRejected(true);
			SipStackManager ssManager = getStackManager();
			
			// A 408 rejection writes its own log entry when needed and then clears toWriteLog, so
			// the entry is not written a second time. Other rejections use a busy hangup.
			if(hangupCode > 0) {
				if(ssManager != null) {
					ssManager.getCallManager().hangupCallByCode(aCallData.getCallId(), hangupCode);
				}
				if(writeLog) {
					writeCallLog(aCallData);	// for custom reasons for rejection
				}
				aCallData.setToWriteLog(false);		
			} else {
				if(ssManager != null) {
					ssManager.getCallManager().hangupCallBusy(aCallData.getCallId());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void rearrangeCallingString(String aNumber, Account aAccount, boolean aIsPrefixCall) {
		// Fills lNormalizedNumber and lOutUri, which callers such as placeSsdCall read afterwards.
		// Both are reset first, so a meet-me number with no primary account leaves lOutUri as "".
		lNormalizedNumber = "";
		lOutUri = "";
		String customPrefixCallingNumber = aIsPrefixCall ? mSettings.getStr(ESetting.CustomPrefixCallingNumber) : "";
		String cleanNumber = arrangePauses(aNumber);

		StringBuilder outUri = new StringBuilder(64);
		
		// normalize input
		if(cleanNumber.indexOf("@") > 0) {
			// Only an '@' after the first character hands the string to the superclass; a leading
			// '@' goes through the local path.
			super.rearrangeCallingString(aNumber, aAccount, aIsPrefixCall);
		} else {
			if(Validator.containsCharacters(cleanNumber)) {
				// A string containing letters is kept as is and no dial plan is applied.
				this.lNormalizedNumber = cleanNumber;
				// remember the last dialed number : this needs to be called before the call initiated to get correct data
				if(!genbandQSfeature(lNormalizedNumber)) {
					mPrevNumberForCallLog = getNumberForCallLog();
					setNumberForCallLog(lNormalizedNumber + pausesString);
				}
			} else {
				String filteredPh = "";
				for(int i = 0; i < cleanNumber.length(); i++) {
					Character char1 = cleanNumber.charAt(i);
					// keep digits and allowed characters only
					if(Character.isDigit(char1) || ALLOWED_NUMERIC_CHARS.indexOf(char1) > -1) {
						filteredPh += cleanNumber.charAt(i);
					}
				}
				// Quick-start feature numbers are not saved as the call-log number; the previous
				// value is kept in mPrevNumberForCallLog before it is replaced.
				if(!genbandQSfeature(filteredPh)) {
					mPrevNumberForCallLog = getNumberForCallLog();
					setNumberForCallLog(filteredPh + pausesString);
				}
				// applying dial plans to original phone number
				this.lNormalizedNumber = applyDialPlan(filteredPh, aAccount);
			}

			String domain = aAccount.getStr(EAccountSetting.Domain);
			Log.d(LOG_TAG, "Using domain " + domain);
			
			if(isGenbandMeetMeConference(lNormalizedNumber)) {
				if(mAccounts.getPrimaryAccount() != null) {
					outUri.append(makeMeetMeURI());
				} else {
					Log.w(LOG_TAG, "primary account is null");
				}
			} else {
				outUri.append("sip:");
				outUri.append(customPrefixCallingNumber);
				outUri.append(this.lNormalizedNumber);
				outUri.append('@');
				outUri.append(domain);
				if(aAccount.getBool(EAccountSetting.TelUri)) {
					outUri.append(";user=phone");
				}
			}
			lOutUri = outUri.toString();
		}		
	}

	/**
	 * For Genband QS features (like Call Grabber), Call Recording should not be on
	 */
	@Override
	public boolean canAutoRecordCall(CallData aCallData) {
		// Calls to the call grabber address are never auto-recorded, whatever the superclass
		// decides.
		return !isCallGrabberEnabled(aCallData.getRemoteUser()) && super.canAutoRecordCall(aCallData);
	}
	
	@Override
	protected boolean callWithDialData(DialData aDialData) {
		// A null contact, or a contact caught by CrashTestUtils, returns true so the caller treats
		// it as handled without dialing.
		boolean ret = true;
		if(aDialData.contact == null) { // Call number is null so we do nothing
			return ret;
		}
		
		// filter out calls that might crash the app
		if(CrashTestUtils.onCall(aDialData.contact, getContext())) {
			return ret;
		}

		// Clears any marked Genband-specific call before a new dial, so genbandSpecificCall's
		// mGenbandSpecificCall > 0 test only reflects this dial.
		cancelGenbandSpecificCallTimer();

		// filter out emergency calls
		if(mSettings.getBool(ESetting.EmergencyNumbersFiltering) && Validator.isEmergencyNumber(mEmergencyNumberList, aDialData.contact)) {
			Log.d(LOG_TAG, aDialData.contact + " is emergency number. " + Utils.System.hasTelephony(getContext()));

			if (Utils.System.hasTelephony(getContext())) {
				Log.d(LOG_TAG, "Broadcasting intent ACTION_CALL number is "+ aDialData.contact);
				boolean perm_granted = PermissionHandler.checkPermission(getContext(), android.Manifest.permission.CALL_PHONE);

				// Without CALL_PHONE the number is stored and the permission is requested with
				// request code 107; no call is placed here.
				if (!perm_granted) {
					mCleanNumberToBeCalledWithNativeDialer = aDialData.contact;
					final String expl = getContext() == null ? "" : getContext().getString(R.string.tCallPhonePermMissingExpl);
					PermissionHandler.notify(android.Manifest.permission.CALL_PHONE, 107, expl);
				} else {
					directCallToNative(aDialData.contact, true);
				}
				return ret;
			}
			// Call emergency numbers over VoIP if the device has no telephony
			Log.d(LOG_TAG, "Processing Emergency call over VoIP");
		}

		Account primaryAcc = mAccounts.getPrimaryAccount();
		Log.d(LOG_TAG, "Default case.");
		// An empty contact redials mLastGoodDialledUri. If there is none, an error is stored and
		// false is returned.
		if (aDialData.contact.isEmpty()) {
			if (TextUtils.isEmpty(mLastGoodDialledUri)) {
				final String errStr = getContext() == null ? "" : getContext().getString(R.string.msgNoAddressAvailable);
				mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errStr);
				ret = false;
				return ret;
			} else {
				aDialData.contact = mLastGoodDialledUri;
			}
		}

		if(isNativeCallInProgress() && !mPushToCell) {
			final String number;
			if (primaryAcc != null) {
				number = primaryAcc.getStr(EAccountSetting.GenbandAccGrabCallSipUri);
			} else {
				number = "";
			}
			final String grabNumber;
			if(number == null) {
				grabNumber = "";
			} else {
				grabNumber = number;
			}
			// While a native call is up and not yet pushed to cell, only grab calls, or a contact
			// equal to the account's grab URI, may continue.
			if(aDialData.forGrab || aDialData.contact.equals(grabNumber)) { // it will be allowed!
			} else {
				final String errStr = getContext() == null ? "" : getContext().getString(R.string.msgNativeCallInProgress);
				mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errStr);
				Log.w(LOG_TAG, "Can not proceed with the call! Native call is in progress.");
				return false;
			}
		}

		final int resGenbandSpecificCall = genbandSpecificCall(primaryAcc, aDialData.contact, aDialData.nickname, aDialData.contactDisplayName, aDialData.offerVideo, aDialData.forGrab, aDialData.isPrefixCall, aDialData.callingMode);
		// 0 means a regular VoIP call is still wanted. The native-call check is repeated, but this
		// time the grab URI follows FeatureGenband the same way pushToVoIP does.
		if(resGenbandSpecificCall == 0) {
			if(isNativeCallInProgress() && !mPushToCell) {
				final String number;
				if(mSettings.getBool(ESetting.FeatureGenband)) {
					if (primaryAcc != null) {
						number = primaryAcc.getStr(EAccountSetting.GenbandAccGrabCallSipUri);
					} else {
						number = "";
					}
				} else {
					number = mSettings.getStr(ESetting.GrabCallSipUri);
				}
				final String grabNumber;
				if(number == null) {
					grabNumber = "";
				} else {
					grabNumber = number;
				}
				if(aDialData.forGrab || aDialData.contact.equals(grabNumber)) { // it will be allowed!
				} else {
					final String errStr = getContext() == null ? "" : getContext().getString(R.string.msgNativeCallInProgress);
					mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errStr);
					Log.w(LOG_TAG, "Can not proceed with the call! Native call is in progress.");
					return false;
				}
			}
			if (super.callWithDialData(aDialData)) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			Log.d(LOG_TAG, "Genband specific call. resGenbandSpecificCall=" + resGenbandSpecificCall);
			// A positive result means genbandSpecificCall handled the dial or sent a UI request; a
			// negative result means it failed.
			if(resGenbandSpecificCall > 0) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	@Override
	protected boolean isAnonymous() {
		// Reads the first entry of the accounts list rather than the primary account lookup used
		// elsewhere.
		Account primaryAcc = Controllers.get().accounts.getAccounts().get(0);
		return primaryAcc.getBool(EAccountSetting.CallNumberDisplayBlocking);
	}
	
	@Override
	public void idle(int callId) {
		
		// When a call goes idle, the Genband-specific call mark and its timer are cleared.
		cancelGenbandSpecificCallTimer();
		
		super.idle(callId);
    }
	
	@Override
	public CommLog generateCallLog(CallData callData) {
		if (callData == null ) {
			Log.e(LOG_TAG,"No CallLog data");
			return null;
		}
		// Call grabber calls return null, so no call log is created for them.
		if(isCallGrabberEnabled(callData.getRemoteUser())) {
			Log.d(LOG_TAG, "Genband QuickStart menu feature won't be logged!");
			return null;
		}
		return super.generateCallLog(callData);
	}

	@Override
	public void OnNativeIncomingCall(ITAPICallSession session) {
		Log.d(LOG_TAG,"OnNativeIncomingCall(" + session.GetRemotePartyAddress() + ")");
		// A native incoming call inside the 20 second transfer window counts as awaited. The
		// window flag is consumed either way, and an awaited call sets mPushToCell.
		if(mWaitingNativeIncoming){
			mWaitingNative=true;
		}
		mWaitingNativeIncoming = false;
		if (mWaitingNative) {
			mPushToCell = true;
			mWaitingNative = false;
		}
	}

	@Override
	public void OnPhoneReady() {
		super.OnPhoneReady();
		// The push-to-cell state is reset after the superclass has finished its ready handling.
		mPushToCell = false;
	}

	@Override
	public void transfer(int callId, String number, String accountNickname, boolean keepCallOnHold) {
		super.transfer(callId, number, accountNickname, keepCallOnHold);
		if(keepCallOnHold) {
			// set mWaitingNativeIncoming to true
			if(waitNativeThread != null) {
				//end the thread
				Log.d(LOG_TAG, "Interrupting the native waiting thread");
				waitNativeThread.interrupt();
				waitNativeThread = null;
			}
			// The flag is set after any previous window thread is interrupted. An interrupted
			// sleep ends early and still runs the statement that clears the flag.
			mWaitingNativeIncoming = true;
			//start a new thread. after 20 secs, set that boolean back to false
			waitNativeThread = new Thread("WaitNativeThread") {

				private final long TWENTY_SECONDS = 20000;
				
				@Override
				public void run() {
					try {
						Thread.sleep(TWENTY_SECONDS);
					} catch (Exception e) {
						Log.e(LOG_TAG, e.getMessage());
					}
					mWaitingNativeIncoming = false;

				}
			};
			waitNativeThread.start();
		}
	}
	
	@Override
	protected boolean restoreDeviceOnCallDisconnect() {
		// While pushed to cell, observers are told of a manual handoff and false skips the
		// superclass device restore.
		if(mPushToCell) {
			fireOnManualHandOff(true);
			return false;
		}
		return true;
	}

	@Override
	protected boolean handleCallRedirection() {
		// Ignore a 302 forward unless a handoff to a native call is pending.
		if(!mWaitingNative && !mPushToCell) {
			Log.d(LOG_TAG, "Call has been forwarded, status code 302");
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleTapiStatusChange(ITAPICallSession.ECallStatus status) {
		// Off-hook while a native call is awaited starts the push-to-cell state. True is returned
		// for every status while pushed, including the idle status that ends it.
		if(mWaitingNative && status == ITAPICallSession.ECallStatus.EStatusOffHook) {
			mWaitingNative = false;
			mPushToCell = true;
		}
		if (mPushToCell) {
			if(status == ITAPICallSession.ECallStatus.EStatusIdle) {
				mPushToCell = false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Processes number for circuit switch calls
	 * @return true if a numeric number could be extracted
	 */
	private boolean rearrangeCallingStringForCircuitSwitch(String aUri, Account aAccount) {
		this.lNormalizedNumber = "";
		lOutUri = "";
		String cleanNumber = arrangePauses(aUri);
		// split if needed
		if(cleanNumber.contains("@")) {
			String [] elements =  cleanNumber.split("@");
			if(elements.length > 0 && !TextUtils.isEmpty(elements[0])) {
				cleanNumber = elements[0]; // get rid of the domain
			}
		}
		String cleanNumberFiltered = Validator.getNumericPhoneNumber(cleanNumber);
		if(!TextUtils.isEmpty(cleanNumberFiltered)) {
			// handleGenbandSpecificCSCall dials the value set here, the filtered number plus
			// pausesString, not the dial-planned lNormalizedNumber.
			mPrevNumberForCallLog = getNumberForCallLog();
			setNumberForCallLog(cleanNumberFiltered + pausesString);
			// applying dial plans to original phone number
			this.lNormalizedNumber = applyDialPlan(cleanNumberFiltered, aAccount);
			lOutUri += this.lNormalizedNumber;
			return true;
		}
		return false;
	}

	private void fireOnManualHandOff(final boolean aState) {
		notifyObserver(observer -> observer.OnManualHandoff(aState));
	}

	private String makeMeetMeURI() {
		StringBuilder outUri = new StringBuilder(64);
		Account primaryAcc = Controllers.get().accounts.getPrimaryAccount();
		String domain = primaryAcc.getStr(EAccountSetting.Domain);
		String chairPin = primaryAcc.getStr(EAccountSetting.ChairpersonPIN);
		String accCode = primaryAcc.getStr(EAccountSetting.GenbandAccMeetMeAccessCode);
		String confUri = primaryAcc.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri);
		if( !TextUtils.isEmpty(confUri) ) {
			if( !confUri.startsWith( "sip:")) {
				outUri.append("sip:");
			}
			outUri.append(confUri);
			outUri.append('@');
			outUri.append(domain);
			if(TextUtils.isEmpty(chairPin)) {
				Log.i(LOG_TAG, "makeMeetMeUri - chairPin is empty: " + outUri.toString());
				return outUri.toString();
			} else {
				// With both a PIN and an access code the result is
				// "<sip:conf@domain;accesscode=CODE;chairpin=PIN>". When the access code is empty,
				// the result is "<sip:conf@domain;chairpin=PIN>".
				outUri.insert(0, '<');
				if(!TextUtils.isEmpty(accCode)) {
					outUri.append(";accesscode=");
					outUri.append(accCode);
				}
				outUri.append(";chairpin=");
				outUri.append(chairPin);
				outUri.append('>');
			}
		}
		Log.i(LOG_TAG, "makeMeetMeUri - " + outUri.toString());
		return outUri.toString();
	}
	
	private boolean dialCSNumber(boolean aWaitForNative) {
		
		// Returns true as soon as the native dial is requested, not when it connects. It refuses
		// while another native call is up or when the primary account is not registered.
		if(isNativeCallInProgress()) {
			Log.w(LOG_TAG, "Native call is in progress. Can not complete dialCSNumber.");
			return false;
		}
		Account primaryAcc = mAccounts.getPrimaryAccount();
		if(primaryAcc != null && primaryAcc.getAccountStatus() == EAccountStatus.Registered) {
			// primary acccount active
			String grabberCSNumber = primaryAcc.getStr(EAccountSetting.GenbandAccGrabberCSNumber); 
			Log.i(LOG_TAG, "Calling circuit switched cell number " + grabberCSNumber);				
			dialNative(grabberCSNumber, aWaitForNative);
			return true;
		} else {
			Log.w(LOG_TAG, "Can not complete dialCSNumber. No valid primary account!");
			return false;
		}
	}

	private boolean isGenbandMeetMeConference(String aUri) {
		
		if(aUri != null) {
			Account primaryAcc = mAccounts.getPrimaryAccount();
			if(primaryAcc != null && primaryAcc.isRegistered()) {
				// An exact, case-insensitive match always counts. The "QS" suffix form counts only
				// when meet-me is enabled, and the suffix check is case-sensitive. For example,
				// "7000QS" matches conference "7000", but "7000qs" does not.
				if(aUri.equalsIgnoreCase(primaryAcc.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri))) {
					return true;
				}
				boolean enableMeetMeConf = false;
				enableMeetMeConf = primaryAcc.getBool(EAccountSetting.GenbandAccEnableMeetMeConference);
				String meetMeConf = primaryAcc.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri);
				if(enableMeetMeConf && meetMeConf != null 
						&& aUri.length() > meetMeConf.length() 
						&& aUri.startsWith(meetMeConf) 
						&& aUri.substring(meetMeConf.length()).equals("QS")) {
					return true;
				}
			}
		}
		return false;
	}
	//Genband specific call: Single Stage Dialing
	private void handleGenbandSpecificSSDCall(Account aAccount, String aNumber) {
		// placeSsdCall returns true once its thread starts, so the wait toast shows before the
		// server answers and later failures arrive as a separate toast.
		boolean genbandSsd = aAccount.getBool(EAccountSetting.GenbandAccEnableSingleStageDialing);
		if (genbandSsd && placeSsdCall(aNumber)) {
			final String mobileDnNotSetStr = getContext() == null ? "" : getContext().getString(R.string.tCallInProgressWait);
			Bundle bundle = new Bundle();
			bundle.putString("SHOW_TOAST_KEY", mobileDnNotSetStr);
			sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
			mGenbandSpecificCall = SINGLE_STAGE_DIALING;
		} else {
			final String mobileDnNotSetStr = getContext() == null ? "" : getContext().getString(R.string.tNoWlanInternetAccess);
			Bundle bundle = new Bundle();
			bundle.putString("SHOW_TOAST_KEY", mobileDnNotSetStr);
			sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
		}
	}

	//Genband specific call: Click to Call
	private void handleGenbandSpecificClickToCall(Account aAccount, String aNumber) {
		// If placeClick2Call returns false, no toast is shown and the code stays unset, so
		// genbandSpecificCall returns 0 and falls back to a regular call.
		if(aAccount.getBool(EAccountSetting.GenbandAccEnableClickToCall)	) {
			if(placeClick2Call(isGenbandMeetMeConference(aNumber) ? makeMeetMeURI() : aNumber)) {
				final String mobileDnNotSetStr = getContext() == null ? "" : getContext().getString(R.string.tCallInProgressWait);

				Bundle bundle = new Bundle();
				bundle.putString("SHOW_TOAST_KEY", mobileDnNotSetStr);
				sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
				mGenbandSpecificCall = CLICK_TO_CALL;
			}
		} else {
			final String mobileDnNotSetStr = getContext() == null ? "" : getContext().getString(R.string.tNoWlanInternetAccess);
			Bundle bundle = new Bundle();
			bundle.putString("SHOW_TOAST_KEY", mobileDnNotSetStr);
			sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
		}
	}

	private void handleGenbandSpecificCSCall(Account aAccount, String aNumber) {
		// On success the number is dialed natively without waiting and the call is marked; on
		// failure a toast is sent and genbandSpecificCall returns 0.
		if(rearrangeCallingStringForCircuitSwitch(aNumber, aAccount)) {
			dialNative(getNumberForCallLog(), false /* no waiting */);
			mGenbandSpecificCall = CIRCUIT_SWITCH_CALL;
		} else {
			final String mobileDnNotSetStr = getContext() == null ? "" : getContext().getString(R.string.tCircuitSwitchCallFailed);
			Bundle bundle = new Bundle();
			bundle.putString("SHOW_TOAST_KEY", mobileDnNotSetStr);
			sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
		}

	}
	/**
	 * @param	aNumber the number that user has initially chosen for call
	 * @return 0 to continue with a regular call, 1 if handled, -1 on error
	 */
	private int genbandSpecificCall(Account aAccount, String aNumber, String aNickname, String aContactDisplayName, boolean aIsVideoCall, boolean aIsForGrab, boolean aIsPrefixCall, int aCallingMode) {
		
		String errStr = null;
		
		// No registered account is an error, which makes callWithDialData return false.
		if (aAccount == null || !aAccount.getAccountStatus().isRegistered()) errStr = getContext() == null ? "" : getContext().getString(R.string.tThereIsNoActiveAccount);
		if (errStr != null) {
			Log.w(LOG_TAG, errStr);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errStr);
			return -1;
		}
		
		// If Wifi Calling Mode is disabled do regular call
		INetworkObserver.ENetworkType connectionType = mNetworkModule.getConnectionType();
		if(connectionType == INetworkObserver.ENetworkType.WIFI) {
			if(!aAccount.getBool(EAccountSetting.GenbandAccEnableWifiCM)) {
				Log.d(LOG_TAG, "Wifi calling mode is disabled");
				return 0;
			}
		}

		int callingMode;
		// -1 means no explicit mode was passed, so the account setting for the current network
		// type is used.
		if (aCallingMode == -1) {
			// this will get the callingMode for the connection type (ie, wifi or cell)
			if(connectionType == INetworkObserver.ENetworkType.WIFI) {
				callingMode = aAccount.getInt(EAccountSetting.GenbandAccWifiCallingMode);
			} else {
				callingMode = aAccount.getInt(EAccountSetting.GenbandMobileDataCallingMode);
			}
		} else {
			// an explicit calling mode overrides the connection type setting
			callingMode = aCallingMode;
		}
		Log.d(LOG_TAG, "callingMode = " + callingMode);
		
		if(callingMode != FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_PROMPTME) {
			switch (callingMode) {
				case FriendUtils.MOBILE_DATA_CLIENT_MODE_NONE: {
					// Mode NONE returns 1 after the toast, so callWithDialData reports success
					// although nothing was dialed.
					errStr = getContext().getString(R.string.tPhoneTabCallFailed) + " (" + getContext().getString(R.string.tMobileDataCallingMode) + " - " + getContext().getString(R.string.tNone) + ")"; 
					Bundle bundle = new Bundle();
					bundle.putString("SHOW_TOAST_KEY", errStr);
					sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
					return 1;
				}
					
				case FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_VOIP:
					break;
					
				case FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_CS:
					// prior processing
					if(!TextUtils.isDigitsOnly(aNumber)) {
						errStr = getContext()==null ? "" : getContext().getString(R.string.tCircuitSwitchCallFailed);
						Bundle bundle = new Bundle();
						bundle.putString("SHOW_TOAST_KEY", errStr);
						sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
						return -1;
					}
					// placing GSM call 
					handleGenbandSpecificCSCall(aAccount, aNumber);
					break;
				case FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_SSD:
					// placing SingleStageDialing call
					handleGenbandSpecificSSDCall(aAccount, aNumber);
					break;
				case FriendUtils.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL: {
					// Reads the mobile DN from the accounts controller's primary account, not from
					// aAccount. An empty DN sends a request to edit the account and returns 1
					// without dialing.
					String localMobileDn = mController.getAccountsCtrl().getEvents().getPrimaryAccount().getStr(EAccountSetting.GenbandMobileDn);
					if(TextUtils.isEmpty(localMobileDn) ) {
						// request mobile DN
						Bundle bundle = new Bundle();
						String mode = "edit";
						int accountId = aAccount.getId();
						bundle.putString("mode", mode);
						bundle.putInt("account", accountId);
						sendCoordinatedEvent(CoordinatedEventType.GENBAND_REQUEST_MOBILE_DN, bundle);
						return 1;
					}
					handleGenbandSpecificClickToCall(aAccount, aNumber);
					break;
				}
				default: {
					errStr = getContext()==null ? "" : getContext().getString(R.string.tMobileDataClientUnknown);
					Bundle bundle = new Bundle();
					bundle.putString("SHOW_TOAST_KEY", errStr);
					sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
					return -1;
				}
			}
			// A positive mark means a handler accepted the call. The 10 second timer then limits
			// how long the mark lasts, for example for the Click to Call exception in
			// isIncomingVoIPAvailable.
			if (mGenbandSpecificCall > 0) {
				startGenbandSpecificCallTimer();
				return 1;
			}
			// if it fails, do regular call
			return 0;
		} else {
			// Offer option to call using Genband specific UI
			Bundle bundle = new Bundle();
			
			bundle.putString("FRIEND_NAME", aNumber);
			bundle.putString("FRIEND_NICK_NAME", aNickname);
			bundle.putString("FRIEND_DISPLAY_NAME", aContactDisplayName);
			bundle.putBoolean("OFFER_VIDEO", aIsVideoCall);
			bundle.putBoolean("FOR_GRAB", aIsForGrab);
			bundle.putBoolean("PREFIX_CALL", aIsPrefixCall);
			
			sendCoordinatedEvent(CoordinatedEventType.GENBAND_REQUEST_DIALOG, bundle);
			return 1;
		}
	}
	// Genband specific calls
	private void startGenbandSpecificCallTimer() {
		Log.i(LOG_TAG, "Starting Genband specific call timer");

		// A running timer is not restarted, so its 10 seconds count from the first start.
		if (mGenbandSpecificCallTimer == null) {
			mGenbandSpecificCallTimer = new Timer();
			mGenbandSpecificCallTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					cancelGenbandSpecificCallTimer();
				}
			}, 10000L);
		}
	}

	private void cancelGenbandSpecificCallTimer() {
		Log.i(LOG_TAG, "Cancelling Genband specific call timer");
		// Runs on the timer thread when the timer fires, as well as on calling threads from
		// callWithDialData and idle.
		if(mGenbandSpecificCall > 0) {
			mGenbandSpecificCall = -1;
		}

		if (mGenbandSpecificCallTimer != null) {
			mGenbandSpecificCallTimer.cancel();
			mGenbandSpecificCallTimer.purge();
			mGenbandSpecificCallTimer = null;
		}
	}


	/**
	 * Places a click to call session on a background thread using the primary account's parameters
	 */
	private boolean placeClick2Call(final String aNumber) {
		// Returns true once the background thread starts. Server errors only show up later as a
		// toast sent from that thread.
		final Account primaryAcc = mAccounts.getPrimaryAccount();
		if(primaryAcc == null || primaryAcc.getAccountStatus() != EAccountStatus.Registered) {
			String errStr = getContext() == null ? "" : getContext().getString(R.string.tThereIsNoActiveAccount);
			mBriaError = new BriaError(BriaError.EErrorType.EERROR_GENERIC, -100, errStr);
			Log.e(LOG_TAG, "No registered Genband Account!");
			return false;
		}
		
		final String agent = LocalString.getBrandedString(getContext(), mSettings.getStr(ESetting.HttpUserAgent));		
		final boolean ignoreCertVerify = primaryAcc.getBool(EAccountSetting.GenbandAccIgnoreSopiCertVerify);

		final GenbandPhoneController that = this;
		Runnable place = () -> {
			try {
				Click2CallSopiClient.placeCall(getContext(),
						primaryAcc.getStr(EAccountSetting.UserName) + '@' + primaryAcc.getStr(EAccountSetting.Domain) ,
						primaryAcc.getStr(EAccountSetting.Password),
						primaryAcc.getStr(EAccountSetting.GenbandAccSopiServer),
						primaryAcc.getStr(EAccountSetting.GenbandMobileDn),
						aNumber,
						agent,
						ignoreCertVerify);
			} catch (GenbandException e) {
				final int AT = -1;
				String err = e.getMessage();
				if(!TextUtils.isEmpty(err)) {
					// strip the address part from the error message
					int at_sign = err.indexOf("@");
					if(at_sign > AT) {
						int space_sign = err.indexOf(" ", at_sign); 
						if(space_sign > AT) {
							err = err.substring(0, at_sign) + err.substring(space_sign);
						} else {
							err = err.substring(0, at_sign);
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("SHOW_TOAST_KEY", err);
					that.sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
				}
			}
		};
		Thread placeCallThread = new Thread(place, "PlaceCallThread");
		placeCallThread.start();
		return true;
	}

	/**
	 * Places a SingleStageDialing session on a background thread using the primary account's parameters
	 */
	private boolean placeSsdCall(final String aNumber) {
		final Account primaryAcc = mAccounts.getPrimaryAccount();

		if(primaryAcc == null || primaryAcc.getAccountStatus() != EAccountStatus.Registered) {
			Log.e(LOG_TAG, "No registered Genband Account!");
			return false;
		}

		final String agent = LocalString.getBrandedString(getContext(), mSettings.getStr(ESetting.HttpUserAgent));

		final boolean ignoreCertVerify = primaryAcc.getBool(EAccountSetting.GenbandAccIgnoreWamCertVerify);

		// Runs on the caller's thread to fill lOutUri before the background thread starts. A URI
		// without "sip:" is sent with a "tel:" prefix instead.
		rearrangeCallingString(aNumber, primaryAcc, false);
		final String dialUri = lOutUri.startsWith("sip:") ? lOutUri : "tel:" + lOutUri;
		final GenbandPhoneController that = this;
		Runnable place = () -> {
			ImrnResponseDO irdo = new ImrnResponseDO();
			try {
				SingleStageDialingWamClient.placeCall(
						getContext(),
						primaryAcc.getStr(EAccountSetting.UserName) + '@' + primaryAcc.getStr(EAccountSetting.Domain) ,
						primaryAcc.getStr(EAccountSetting.Password),
						primaryAcc.getStr(EAccountSetting.GenbandAccWamUrl),
						primaryAcc.getStr(EAccountSetting.GenbandAccImrnRealm),
						primaryAcc.getStr(EAccountSetting.GenbandMobileDn),
						dialUri /* destination - outUri as a parameter */,
						agent,
						ignoreCertVerify,
						irdo);
			} catch (GenbandException e) {
				irdo.setErrorDescription(e.getMessage());
			}
			// A "tel:" IMRN is dialed natively without its prefix, for example "tel:+15551234"
			// becomes "+15551234"; any other IMRN dials "". With no IMRN, the toast shows the HTTP
			// status code, not the exception text stored by the catch.
			if(irdo.getImrn() != null) {
				String onlyPhone = irdo.getImrn().startsWith("tel:") ? irdo.getImrn().substring("tel:".length()) : "";
				that.dialNative(onlyPhone, false /* no waiting */);
			} else {
				final String errStr = that.getContext().getString(R.string.tCannotPlaceTheCall) + " ("+irdo.getHttpStatusCode()+")";
				final String mobileDnNotSetStr = errStr;

				Bundle bundle = new Bundle();
				bundle.putString("SHOW_TOAST_KEY", mobileDnNotSetStr);
				that.sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle);
			}
		};
		Thread placeCallThread = new Thread(place, "PlaceSsdCallThread");
		placeCallThread.start();
		return true;
	}

	/**
	 * Characters kept besides digits when rearrangeCallingString filters a number without letters;
	 * space and '@' are among them.
	 */
	private static final String ALLOWED_NUMERIC_CHARS = "-_+*#.,@()pw /$:";		// to be used when rearranging number string
	/**
	 * Every code is positive, so the > 0 tests in genbandSpecificCall and
	 * cancelGenbandSpecificCallTimer treat any of the three as an active call.
	 */
	private static final int CLICK_TO_CALL = 101;			// code to use when performing Click to Call call 
	private static final int CIRCUIT_SWITCH_CALL = 2;	// code to use circuit switch call
	private static final int SINGLE_STAGE_DIALING = 100;	// code to use when performing Single Stage Dialing call
}
