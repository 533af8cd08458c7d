/*
 * Looks up the phone from the event's phone handle, then that phone's recording module, then the
 * recorder by its handle, and notifies the recorder's handlers.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CpRecordingHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Recording;

/**
 * Dispatches recording events to the correct listeners once we've parsed the
 * proto.
 */
class CpRecordingDispatcher implements HandlerDispatcher.ModuleDispatcher {

    @Override
    public void dispatch(Message.Events events) {
        Recording.RecordingEvents recordingEvents = events.recording;
        // Events without a recording part belong to other modules and are ignored here.
        if (recordingEvents != null) {
            CpRecording recording = CpRecordingApi.get(SipPhone.find(recordingEvents.phoneHandle))
                    .getRecording(recordingEvents.recorderHandle);

            if (recordingEvents.recordingStopped != null) {
                for (CpRecordingHandler handler : recording.getHandlers()) {
                    // Handlers receive the nano stopped event wrapped in its non-nano class. The
                    // loop runs over the copy returned by getHandlers.
                    handler.onRecordingStopped(recording,
                            new com.rendator.sdk.pb.Recording.RecordingEvents.RecordingStoppedEvent(recordingEvents.recordingStopped));
                }
            }
        }
    }
}
