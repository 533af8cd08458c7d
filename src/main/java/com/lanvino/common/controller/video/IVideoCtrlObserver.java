/*
 * Callback contract, extending IRealCtrlObserver, through which listeners learn of device
 * orientation changes, per-call video state changes with their VideoData, and capture device list
 * updates.
 */
package com.lanvino.common.controller.video;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.video.VideoData.EOrientation;
import com.lanvino.common.controller.video.VideoData.EVideoState;

public interface IVideoCtrlObserver extends IRealCtrlObserver {

    void onDeviceOrientationChanged(EOrientation orientation);

    void onVideoStateChanged(EVideoState state, VideoData videoData);

    void onCaptureDevicesListUpdated();

}
