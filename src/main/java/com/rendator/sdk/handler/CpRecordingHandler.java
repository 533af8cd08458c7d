package com.rendator.sdk.handler;

import com.rendator.sdk.CpRecording;
import com.rendator.sdk.pb.Recording;

/**
 * Callbacks of a call recorder. Events are delivered on the SDK thread.
 */
public interface CpRecordingHandler {
    /**
     * The only callback, sent when a recording stops.
     */
    void onRecordingStopped(CpRecording sender, Recording.RecordingEvents.RecordingStoppedEvent event);
}
