/*
 * Declares the operations a video controller exposes: adding and removing video per call id,
 * creating, fetching and destroying the local capture and remote render SurfaceViews, starting,
 * stopping and swapping capture, reading device orientation, video settings and platform
 * capabilities, and forwarding camera permission results. Per-call state comes back as VideoData,
 * which may be null for an unknown call.
 */
package com.lanvino.common.controller.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

public interface IVideoCtrlEvents {
    //Video
    void addVideo(int callId);

    void removeVideo(int callId);

    SurfaceView getCapturingSurface();

    SurfaceView createCapturingSurface();

    void startCapturing(int callId);

    void stopCapturing(int callId);


    void destroyCapturingSurface();

    SurfaceView getRemoteVideoSurface();

    SurfaceView createRemoteVideoSurface();

    void destroyRemoteVideoSurface();

    VideoData.EOrientation getDeviceOrientation();

    void setupDeviceOrientation();

    boolean isNaturalOrientationLandscape();

    void swapCapturingDevice(int callId);


    @Nullable
    VideoData getVideoData(int callId);

    // On Settings
    boolean getVideoEnableFromSettings();

    int getVideoLevelFromSettings();

    boolean getVideoSendLandscapeFromSettings();

    boolean is720pSupported();

    // On Platform
    boolean isSwapCapturingDeviceSupported();

    void cameraPermissionResult(int requestCode, @NonNull String[] permissions,
                                @NonNull int[] grantResults);

    void reInit();

    void initNaturalOrientation();
}
