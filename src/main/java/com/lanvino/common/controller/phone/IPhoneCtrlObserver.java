/*
 * Declares the callbacks that receive phone controller notifications, on top of those in
 * IRealCtrlObserver. They cover call start, connect and end with call counts, call data updates,
 * power manager and keyguard toggles, audio routing and mute, network and voice quality alerts,
 * recording state, handoff and missed calls.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.analytics.AnalyticsData;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.CallData;

public interface IPhoneCtrlObserver extends IRealCtrlObserver {
	void onCallStarted(int numberOfCalls);

	void onCallConnected(int numberOfCalls);

	/**
	 * Receives the count of calls still left after one ends, while onCallStarted and
	 * onCallConnected receive the number of calls.
	 */
	void onCallEnded(int remainingCallCount);

	void onCallEndedForAnalytics(AnalyticsData callData);

	void onFallbackCallToNative(String number);

	void OnCallDataUpdated(CallData call);

	void onForceCallUi();

	void OnPowerManagerActivate();

	void OnPowerManagerDeactivate();

	void OnKeyguardEnable();

	void OnKeyguardDisable();

	void OnNativeCallTerminated();

	void onIncomingCallUiNeeded();

	void OnVQmonAlert(int category, int level, int value, String message);

	void OnVQmonServerPostFinished(boolean postedSuccessfully, Exception exc);

	void onMicrophoneMuteChanged();

	void OnBluetoothStateChanged(boolean connectedState);

	void OnWiredHeadsetStateChanged(boolean connectedState);

	void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState newState);

	void onPoorNetworkQuality(boolean poorQuality);

	void onCallRecordingStateChanged(int state);

	void OnMissedCall();

	void onNoAudioFix(CallData call, INetworkObserver.ENetworkType currNtkType);

	void onCallWithDialDataOfferVideoDetermined(boolean offerVideo);

	void OnManualHandoff(boolean toCell);

	void onRecordFileDeleted();
}
