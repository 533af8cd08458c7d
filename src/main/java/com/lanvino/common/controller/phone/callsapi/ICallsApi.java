package com.lanvino.common.controller.phone.callsapi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.lanvino.common.controller.video.VideoData;

import java.util.List;

/**
 * Generic interface for Calls access.
 *
 * CALL ID:
 * For each {@link CallInfo} a callId is set by VV core. This id is unique up to call destruction.
 * It is not transferred to other calls on transfers etc.
 *
 * NOT SUPPORTED:
 * Network changes such as manual handoffs or bandwidth limit changes are not supported.
 */
public interface ICallsApi {

	/**
	 * Register listeners before initialize if the first events must be received.
	 */
	void addListener(@NonNull ICallsApiListener listener);
	void removeListener(@NonNull ICallsApiListener listener);

	/**
	 * Pair initialize with destroy; destroy releases what initialize set up.
	 */
	void initialize();
	void destroy();

	/*******************   General state information   *******************/

	/**
	 * Checks whether call recording can be started.
	 */
	boolean canStartRecording();

	/**
	 * Checks whether call recording can be stopped.
	 */
	boolean canStopRecording();

	void startRecording();

	void stopRecording();

	/**
	 * Used to decide if video can be enabled
	 */
	boolean isVideoEnabled();

	/**
	 * Checks whether only one account is used.
	 */
	boolean isUsingOneAccount();

	/**
	 * Checks if there are two parties
	 * @return true for second incoming/outgoing call or for any conference
	 */
	boolean isConference();

	/**
	 * Returns whether the Bluetooth microphone is muted.
	 */
	boolean isBTMicMuted();

	/*******************   Actions on calls   *******************/

	/**
	 * Starts outgoing call with automatically detected account
	 * @param destination - target contact
	 */
	void call(@NonNull String destination);

	/**
	 * Starts outgoing call with selected account.
	 * @param destination - target contact
	 * @param accountId  - sip account id
	 */
	void call(@NonNull String destination, int accountId);

	/**
	 * Accepts current incoming call
	 */
	void answer();

	/**
	 * Performs attended transfer
	 */
	void attendedTransfer();

	/**
	 * Transfers the call to the given destination.
	 * @param dest - URI string of remote party.
	 */
	void transferTo(@NonNull String dest);

	/**
	 * Swaps the current calls.
	 */
	void swap();

	/**
	 * Resumes a held call.
	 */
	void resume();

	/**
	 * Merges the current calls into a conference.
	 */
	void merge();

	/**
	 * Sends Dtmf for active call.
	 * @param dtmf - single DTMF character
	 */
	void sendDtmf(@NonNull @Size(value = 1) String dtmf);

	/**
	 * Hangs up the given call.
	 * @param callId - specifies call ID to be hangup
	 */
	void hangup(int callId);

	/**
	 * Puts the call on hold
	 */
	void hold();

	/**
	 * Splits conference call.
	 */
	void split();

	/**
	 * Toggles speakerphone.
	 */
	void toggleSpeaker();

	/**
	 * Silences ringtone (incoming call)
	 */
	void silenceRingtone();

	/**
	 * Returns microphone mute state.
	 */
	int getMicMuteState();

	/**
	 * Sets microphone mute state.
	 */
	void setMicMuteState(int muteState);

	/*******************   Actions on video streaming   *******************/

	boolean canStartVideo();

	boolean canStopVideo();

	void startVideo();

	void stopVideo();

	/**
	 * Trigger change of camera orientation
	 */
	void swapCamera();

	void startCapture();
	void stopCapture();

	/**
	 * Get device orientation
	 */
	VideoData.EOrientation getDeviceOrientation();

	/**Returns {@link SurfaceView} for local View (camera view)
	 *
	 * @return SurfaceView for local video
	 */
	SurfaceView getLocalVideoSurface();

	/**
	 * Returns {@link SurfaceView} for remote View
	 *
	 * @return SurfaceView for remote video
	 */
	SurfaceView getRemoteVideoSurface();


	/*******************   Getters   *******************/

	/**
	 * Returns the list of calls.
	 */
	@NonNull
	List<CallInfo> getCalls();

	/**
	 * Gets active call or returns incoming/outgoing if present.
	 */
	@Nullable
	CallInfo getMostImportantCall();

	@Nullable
	CallInfo getActiveCall();

	@Nullable
	CallInfo getIncomingCall();

	@Nullable
	CallInfo getOutgoingCall();

	/**
	 * Returns calls taking part in the conference.
	 */
	@NonNull
	SparseArray<CallInfo> getConferenceCalls();

	/*******************   Audio output devices (earpiece/speakerphone etc)   *******************/

	void setOutputDevice(int outputDevice, boolean userTriggered);
	void setOutputDevice(int outputDevice);
	int getOutputDevice();
	@NonNull int[] getAvailableOutputDevices();
}
