/*
 * Declares the operations the phone controller offers to the rest of the app. These cover placing,
 * answering, holding, transferring, conferencing and ending calls, as well as audio routing and
 * mute, call recording, and audio fixes tied to a network type. Most methods identify a call by an
 * int call id. The push-call methods take a String id instead, and accounts are named by nickname
 * or name strings. Results that may be absent are marked nullable, and list results are marked
 * non-null.
 */
package com.lanvino.common.controller.phone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.commlog.CommLog;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.BriaError;

import java.util.ArrayList;
import java.util.List;

/**
 * PhoneController events interface
 */
public interface IPhoneCtrlEvents {
	/**
	 * The state value the controller keeps: getPhoneState returns one, resetPhoneState sets one,
	 * and IPhoneCtrlObserver.onPhoneStateChanged receives one.
	 */
	enum EPhoneState {
		eIdle,
		eInCall,
		eIncomingVoipCall,
		eRinging,
		eCallEnded,
	}


	void conference();

	void swap();

	void splitConference();

	boolean pullCall(String accountNickname);

	/**
	 * This form moves the call with callId to a dialled target string, while transferReplace below
	 * joins two calls that already exist, given by their ids.
	 */
	void transfer(int callId, String callTo, String accountName, boolean cancelAttendedTransfer);

	void transferReplace(int heldCallId, int activeCallId);


	boolean isPullCallEnabled();

	boolean isCallParkEnabled();

	boolean isCallbackEnabled();

	void callBack(String targetNumber);

	String callVoiceMail(String accountName);


	/**
	 * Marked nullable, so callers must handle a null result before reading call data.
	 */
	@Nullable
	CallData getIncomingCall();


	boolean isWiredHeadsetOn();


	void idle(int callId);

	void resetPhoneState(EPhoneState state);

	EPhoneState getPhoneState();

	boolean isIncomingVoIPAvailable(String accountNickname);

	void incomingVoipCallAccepted(int callId, int heldId);

	void incomingVoipCallAccepted(int callId);

	void incomingVoipCallDeclined(int callId);


	void rearrangeCallingString(String numberToDial, Account account, boolean applyCustomPrefixToCallingNumber);

	boolean call(String number, String accountNickname, String contactDisplayName, CallData.ECallType callType);

	/**
	 * The push-call methods take the call id as a String, unlike the int ids taken by hold,
	 * resume, hangup and the other call methods.
	 */
	void answerPushCall(String callId);

	String pushToVoIP(String accountName);

	void hangupPushCall(String callId);

	boolean canAutoRecordCall(CallData call);

	void onAudioStreamChanged(int audioStreamType);

	boolean call(String number, String accountNickname, String contactDisplayName, CallData.ECallType callType, boolean isVccs);

	/**
	 * Widest of the three call overloads; it takes two ECallType arguments, intercomCallType and
	 * then callType, and since both have the same type a swapped pair still compiles.
	 */
	boolean call(String number, String accountNickname, String contactDisplayName, boolean offerVideo, boolean forGrab, CallData.ECallType intercomCallType, CallData.ECallType callType, boolean isPrefixCall, int callingMode, boolean isVccs);

	boolean pushToCell(String accountName);


	boolean isPushedToCell();

	boolean isVoIPOutgoingCallAvailable();

	boolean isAutoRefreshCallStatistics(int callId);

	int getCurrentSpeakerLevelDb();

	int getCurrentMicrophoneLevelDb();

	String getCallStatisticsText(int callId);

	boolean getInConferenceSpeakerState();

	void setConferenceSpeakerState(boolean speakerState);

	boolean getWiredHeadsetIsPlugged();

	void setAboutToTransfer(boolean aboutToTransfer);

	boolean isAboutToTransfer();

	boolean isSpeakerphoneOn();

	boolean hasEarpiece();

	boolean toggleSpeakerphone();

	boolean isBTMicrophoneMuted();

	boolean isMicrophoneMuted();

	void setMicrophoneMute(boolean mute);

	void microphoneMuteChanged();

	void playDtmf(int dtmfCode);

	void revertFixAudio();

	void doNotFixAudio(INetworkObserver.ENetworkType networkType, String accountNickname);

	boolean tryToFixAudio(INetworkObserver.ENetworkType networkType);

	boolean hold(int callId);

	boolean resume(int callId);


	void setPhoneAudioOutputVariable(EPhoneAudioOutput output);

	void setWiredHeadsetConnected(boolean connectedState);

	/**
	 * The arguments match the shape of Android's permission-result callback, and both arrays are
	 * marked non-null.
	 */
	void microphonePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

	/**
	 * Annotated non-null, so callers can iterate the result without a null check; an empty list
	 * stands for no calls.
	 */
	@NonNull
	public ArrayList<CallData> getCallListCopy();

	CallData getCall(int callId);

	@NonNull
	List<CallData> getCallsInConference();

	EPhoneAudioOutput getPhoneAudioOutput();

	void setPhoneAudioOutput(EPhoneAudioOutput output);

	CallData getLastCall();

	int getCallCount();

	void serverConference(int originalCallId, int callIdToAddToConference);

	void setBluetoothConnected(boolean connectedState);

	boolean isBluetoothConnected();

	void turnOffCallRecording();

	/**
	 * Two forms exist: this one takes an int reason and the one below takes no arguments.
	 */
	void turnOnCallRecording(int reason);

	void turnOnCallRecording();

	// Genband
	void sendDtmf(int callId, String digits);

	String meetMeConference(String accountNickname);

	int getGenbandSpecificCallCode();

	boolean prefixCall(String number, String accountNickname, String contactDisplayName);

	void dispositionPushToMobile(int callId);

	String getFormattedNumber(String number, boolean specificMode);

	void dispositionSendToVoicemail(int callId);

	@NonNull
	List<CallData> getHeldCalls();

	boolean disposeIncomingCall(int callId, ECallDispositionMode mode, boolean getCallDataFromCallId);

	void connectLocationTracker();

	void disconnectLocationTracker();

	boolean isAddGpsHeaderEnabled();

	boolean isDataConnectionAvailable();

	/**
	 * Nullable like getOutgoingCall below; hasActiveCall gives a boolean check without fetching
	 * the call.
	 */
	@Nullable
	CallData getActiveCall();

	boolean hasActiveCall();

	boolean hangupAll();

	boolean hangup(int callId);

	@Nullable
	CallData getOutgoingCall();

	boolean isIncomingCallInProgress();

	boolean isNativeCallInProgress();

	boolean isNetworkConnectivityFailure();

	boolean isCallGrabberEnabled(String uri);

	String callGrabber(String accountName, boolean useDataConnection);

	boolean grabCall(String grabCallSipUri, String accountName);

	boolean isConferenceCall();

	boolean isPrefixCallingEnabled();

	boolean isNativeCallRinging();

	boolean genbandQSfeature(String uri);

	boolean callRecordingEnabled();

	CommLog generateCallLog(CallData dialData);

	boolean isCallModeAvailable();

	String getVoiceMailNumber(String accountNickname);

	int getRequestedCallId();

	void setRequestedCallId(int retainedCallId);

	String getLastCalled();

	void setDnDStateChanged(boolean dndStateChanged);

	/**
	 * Takes seven arguments and no ECallType, unlike the call overloads, so no call type can be
	 * passed through this entry point.
	 */
	boolean call7Params(String number, String accountNickname, String contactDisplayName, boolean offerVideo, boolean forGrab, boolean isPrefixCall, int callingMode);

	boolean isVibrating();

	void muteRingtone();

	void muteNotificationsRingtone();

	void unmuteNotificationsRingtone();

	/**
	 * The two callVideo overloads differ only in their third argument, a boolean VCCS flag here
	 * and a display name String below, so the type of that argument picks the overload.
	 */
	boolean callVideo(String number, String accountNickname, boolean isVccs);

	ArrayList<CallData> getCallsForAccount(String account);

	boolean callVideo(String number, String accountNickname, String contactDisplayName);

	void setSavedDialerNumber(String number);

	String getSavedDialerNumber();

	/**
	 * Two forms exist: this one takes a number and a temporary push-to-cell flag, and the one
	 * below takes no arguments.
	 */
	void dialNative(String number, boolean temporaryPushToCell);

	void dialNative();

	/**
	 * ignoreAudioFix puts the call on the list of calls the audio fix ignores before hanging up.
	 */
	boolean hangup(int callId, boolean ignoreAudioFix);

	boolean isSwapInProgress();

	void removeAudioFixForAccount(Account acct);

	void setAboutToAddCall(boolean aboutToAdd);

	void setAutoRefreshCallStatistics(int callId, boolean isAutoRefreshState);

	boolean isAboutToCallPark();

	void setAboutToCallPark(boolean aboutToCallPark);

	boolean isAboutToAddCall();


	int getMaxMicrophoneLevelDb();

	int getMaxSpeakerLevelDb();

	boolean isTurnOnRecordingPossible();

	/**
	 * callIds gives the calls whose recording is being considered for turning off.
	 */
	boolean isTurnOffRecordingPossible(int[] callIds);

	boolean isTurnOffRecordingPossible();

	BriaError getLastError();

	ICallsApi getCallsApi();
}
