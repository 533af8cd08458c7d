/*
 * Gives empty bodies for the device orientation, video state and capture device list callbacks, so
 * a subclass that ignores some of them still compiles and can be registered as an
 * IVideoCtrlObserver.
 */
package com.lanvino.common.controller.video;

import com.lanvino.common.controller.video.VideoData.EOrientation;
import com.lanvino.common.controller.video.VideoData.EVideoState;

/**
 * An IVideoCtrlObserver whose callbacks do nothing; subclasses override only the ones they need.
 */
public class IVideoCtrlObserverAdapter implements IVideoCtrlObserver {

    @Override
    public void onDeviceOrientationChanged(EOrientation orientation) {
    }

    @Override
    public void onVideoStateChanged(EVideoState state, VideoData videoData) {
    }

    @Override
    public void onCaptureDevicesListUpdated() {
    }
}
