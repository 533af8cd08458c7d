/*
 * Wraps the SDK's video interface for one phone. start registers this object as the video event
 * handler and asks for the codec list, which arrives later through onVideoCodecListUpdatedEvent.
 * That event caches the codecs, applies a preferred resolution that could not be set earlier, and
 * runs any callbacks queued by getCodecs before the list was known. stop unregisters the handler,
 * drops the cached codecs and queued callbacks, and clears any pending resolution request.
 */
package com.lanvino.common.sdkwrapper;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.SurfaceView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoManager implements SipVideoHandler {

    public interface VideoCodecCallback {
        public void onCodecsLoaded(List<Video.VideoCodecInfo> codecs);
    }

    private final SipPhoneAndroid mSipPhoneAndroid;

    private static final String LOG_TAG = "VideoManager";

    private int previewHandle;

    private SurfaceView previewSurface;

    private int remoteViewHandle;

    private SurfaceView remoteViewSurface;

    private IController controller;

    private SipVideoAndroid sipVideo;

    private Video.VideoDeviceInfo captureDevice;

    private List<Video.VideoDeviceInfo> videoDevices;

    private List<Video.VideoCodecInfo> videoCodecs;

    /**
     * Callbacks waiting for the codec list; each runs once, and the list is emptied after every
     * codec event.
     */
    private List<VideoCodecCallback> onCodecsReady = new ArrayList<VideoCodecCallback>();

    /**
     * False means a resolution request arrived before the codec list was known, so it should be
     * applied on the next codec event.
     */
    private boolean resolutionSet = true;
    @NonNull
    private SipPhoneAndroid getSdk() { return mSipPhoneAndroid; }


    public VideoManager(SipPhoneAndroid sipPhoneAndroid)
    {
        mSipPhoneAndroid = sipPhoneAndroid;
    }

    public void destroy() {
        SdkLog.logArgs();
        sipVideo.removeHandler(this);
        sipVideo = null;
        videoCodecs = null;
        onCodecsReady.clear();
    }

    public void start() {
        controller = Controllers.get().base;
        sipVideo = SipVideoAndroid.get(getSdk());
        sipVideo.addHandler(this);
        sipVideo.queryCodecList();
    }

    public void stop() {
        destroy();
        resolutionSet = true;
    }

    /**
     * The level is applied to every codec, not only H264. If the video interface has not been
     * started or no codec list is cached, nothing is set and the request is deferred.
     */
    public void setPreferedVideoLevel(int level)
    {
        if ( (sipVideo != null) && (videoCodecs != null) )
        {
            for (Video.VideoCodecInfo videoCodecInfo : videoCodecs)
            {
                ECodecType codecType = TypeMapping.mapCodecType(videoCodecInfo);
                if (codecType == ECodecType.H264)
                {
                    Log.i("VideoManager", "H264 codec Id = " + videoCodecInfo.getId());
                }
                sipVideo.setPreferredResolution(videoCodecInfo.getId(), level);
            }
        }
        else
        {
            Log.e(LOG_TAG, "Unable to set the preferred resolution");
            resolutionSet = false;
        }
    }

    @Override
    public void onVideoCodecListUpdatedEvent(
            SipVideo sipVideo,
            Video.VideoEvents.VideoCodecListUpdatedEvent videoCodecListUpdatedEvent) {

        videoCodecs = videoCodecListUpdatedEvent.getCodecInfoList();
        if (resolutionSet == false)
        {
            Log.i(LOG_TAG, "Setting the preferred resolution");
            // The deferred request uses the level currently stored in the video settings, not the
            // level that was originally passed.
            setPreferedVideoLevel(controller.getVideoCtrl().getEvents().getVideoLevelFromSettings());
            resolutionSet = true;
        }
        for (VideoCodecCallback vcb : onCodecsReady)
            vcb.onCodecsLoaded(videoCodecs);
        onCodecsReady.clear();
    }

    @SuppressLint("NewApi")
    @Override
    public void onVideoDeviceListUpdatedEvent(
            SipVideo sipVideo,
            Video.VideoEvents.VideoDeviceListUpdatedEvent videoDeviceListUpdatedEvent) {
    }

    /**
     * Callers get the list at once when it is cached, otherwise on the next codec event; after
     * stop, queued callers are dropped without being called.
     */
    public void getCodecs(VideoCodecCallback vcb) {
        if (videoCodecs != null)
            vcb.onCodecsLoaded(videoCodecs);
        else
            onCodecsReady.add(vcb); // store and call later
    }

}
