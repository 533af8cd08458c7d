/*
 * Gives each IPhoneCtrlObserver callback an empty body, so an observer can extend this class and
 * override only the phone events it handles. These include call start and end, headset and
 * Bluetooth changes, keyguard and power manager toggles, network quality and recording state; the
 * callbacks it does not override do nothing.
 */
package com.lanvino.common.controller.phone.adapter;

import com.lanvino.common.controller.analytics.AnalyticsData;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.sdkwrapper.CallData;

/**
 * Holds no state, and none of its methods call each other, so overriding one callback leaves the
 * others unchanged and calling super from an override has no effect.
 */
public class PhoneObserverAdapter implements IPhoneCtrlObserver {

	@Override
	public void OnNativeCallTerminated() {
	}

	
	@Override
	public void onCallEnded(int remainingCallCount) {
	}

	@Override
	public void onCallStarted(int numberOfCalls) {
	}

	@Override
	public void OnMissedCall() {
	}

	@Override
	public void OnWiredHeadsetStateChanged(boolean isWiredHeadsetOn) {
	}

	@Override
	public void OnBluetoothStateChanged(boolean connectedState) {
	}

	@Override
	public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState state) {
	}

	@Override
	public void onFallbackCallToNative(String number) {
	}

	@Override
	public void onIncomingCallUiNeeded() {
	}

	
	@Override
	public void onRecordFileDeleted() {
	}
	
	@Override
	public void onCallEndedForAnalytics(AnalyticsData analyticsData) {
	}

	@Override
	public void onMicrophoneMuteChanged() {
	}

	@Override
	public void onCallConnected(int numberOfCalls) {
	}

	@Override
	public void onCallRecordingStateChanged(int state) {
	}

	@Override
	public void OnKeyguardEnable() {		
	}

	@Override
	public void OnKeyguardDisable() {		
	}

	@Override
	public void OnPowerManagerActivate() {		
	}

	@Override
	public void OnPowerManagerDeactivate() {		
	}

	@Override
	public void OnCallDataUpdated(CallData data) {		
	}

	@Override
	public void OnManualHandoff(boolean toCell) {
	}

	@Override
	public void onNoAudioFix(CallData call, INetworkObserver.ENetworkType network) {
	}
	
	@Override
	public void onPoorNetworkQuality(boolean poorQuality) {		
	}

	@Override
	public void OnVQmonServerPostFinished(boolean success, Exception e) {
	}

	@Override
	public void onForceCallUi() {		
	}

	@Override
	public void OnVQmonAlert(int callId, int severity, int value,
			String msg) {
	}

	@Override
	public void onCallWithDialDataOfferVideoDetermined(boolean offerVideo) {		
	}
}
