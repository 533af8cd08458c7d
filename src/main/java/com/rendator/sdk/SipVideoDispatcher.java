/*
 * Handles the video part of an events message: it finds the SipVideo of the phone the event names
 * and calls each of its handlers for whichever of the device list and codec list updates are set.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Video;

/**
 * Routes video events to the video handlers of the phone the event names.
 */
class SipVideoDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.video == null) {
            return;
        }
        Video.VideoEvents evt = events.video;
        SipVideo video = SipVideo.get(SipPhone.find(evt.phoneHandle));

        // Handler-outer loop over getHandlers's copy: each handler gets the device list update,
        // then the codec list update, before the next handler sees either.
        for (SipVideoHandler handler : video.getHandlers()) {
            if (evt.videoDeviceListUpdated != null) {
                handler.onVideoDeviceListUpdatedEvent(video, new com.rendator.sdk.pb.Video.VideoEvents.VideoDeviceListUpdatedEvent(evt.videoDeviceListUpdated));
            }
            if (evt.videoCodecListUpdated != null) {
                handler.onVideoCodecListUpdatedEvent(video, new com.rendator.sdk.pb.Video.VideoEvents.VideoCodecListUpdatedEvent(evt.videoCodecListUpdated));
            }
        }
    }
}
