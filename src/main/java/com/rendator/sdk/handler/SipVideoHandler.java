/*
 * Declares the two video module callbacks, for device list and codec list updates, each with the
 * SipVideo as sender; there is no adapter.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipVideo;
import com.rendator.sdk.pb.Video;

/**
 * Callbacks of the video module. Events are delivered on the SDK thread.
 */
public interface SipVideoHandler {
    void onVideoDeviceListUpdatedEvent(SipVideo sender, Video.VideoEvents.VideoDeviceListUpdatedEvent event);

    void onVideoCodecListUpdatedEvent(SipVideo sender, Video.VideoEvents.VideoCodecListUpdatedEvent event);
}
