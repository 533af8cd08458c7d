/*
 * Implements every ICallsApiListener callback with an empty body and holds no state. A listener
 * can extend this class and override only the call, media, capture device, orientation or
 * recording events it needs; the callbacks it leaves alone do nothing when called.
 */
package com.lanvino.common.controller.phone.callsapi;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.video.VideoData;

public class CallsApiAdapter implements ICallsApiListener {

	@Override
	public void onNewCall(@NonNull CallInfo call, boolean onlyCall) {

	}

	@Override
	public void onActiveCallChanged(@NonNull CallInfo activeCall) {

	}

	@Override
	public void onCallEnded(@NonNull CallInfo call, boolean lastCall) {

	}

	@Override
	public void onCallUpdated(@NonNull CallInfo call) {

	}

	@Override
	public void onMediaInfoChanged(@NonNull MediaInfoChanges changes) {

	}

	@Override
	public void onCaptureDevicesListUpdated() {

	}

	@Override
	public void onDeviceOrientationChanged(VideoData.EOrientation orientation) {

	}

	@Override
	public void onCallRecordingStartRequested() {

	}

	@Override
	public void onCallRecordingStatusChanged() {

	}
}
