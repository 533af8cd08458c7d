package com.lanvino.common.controller.phone.callsapi;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.video.VideoData;

/**
 * Listener for phone call events.
 */
public interface ICallsApiListener {
    /**
     * Called in case when new incoming or outgoing call was registered.
     *
     * @param newCall new incoming or outgoing call
     * @param onlyCall true when the new call is the only call, false otherwise
     */
    void onNewCall(@NonNull CallInfo newCall, boolean onlyCall);

    /**
     * Called in case when active call was changed.
     *
     * @param newActiveCall new active call
     */
    void onActiveCallChanged(@NonNull CallInfo newActiveCall);

    /**
     * Called when a call has ended.
     *
     * @param endedCall ended call
     * @param lastCall true when the ended call was the last call, false otherwise
     */
    void onCallEnded(@NonNull CallInfo endedCall, boolean lastCall);

    /**
     * Called in case when call properties was changed.
     *
     * @param call object with updated values
     */
    void onCallUpdated(@NonNull CallInfo call);

    /**
     * Called when media info changed
     *
     * @param changes instance
     */
    void onMediaInfoChanged(@NonNull MediaInfoChanges changes);

    /**
     * Called in case when new capture device appeared or disappeared from devices list.
     */
    void onCaptureDevicesListUpdated();

    /**
     * Called when device orientation changed
     *
     * @param orientation new device orientation
     */
    void onDeviceOrientationChanged(VideoData.EOrientation orientation);

    /**
     * Called when starting call recording is requested.
     */
    void onCallRecordingStartRequested();

    /**
     * Called when call recording status changed.
     */
    void onCallRecordingStatusChanged();

}
