/*
 * Models one audio recorder. The constructor immediately asks the SDK to create it for a file path
 * and keeps the returned handle. Every later request (adding or removing a conversation, start,
 * pause, destroy) carries that handle and the phone handle. Handlers registered here are read by
 * CpRecordingDispatcher through getHandlers when a recording-stopped event arrives for this
 * recorder.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CpRecordingHandler;
import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Recording.RecordingApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class CpRecording extends ApiModule {

    private final String filePath;
    private final SipPhone phone;
    private final int handle;
    private final Collection<CpRecordingHandler> handlers;

    CpRecording(SipPhone phone, String filePath) {
        this.handlers = new HashSet<>();
        // The phone must be assigned before send is called below, because send reads
        // phone.handle(). Moving the send earlier would throw a NullPointerException.
        this.phone = phone;
        this.filePath = filePath;

        RecordingApi api = new RecordingApi();
        api.audioRecorderCreate = new RecordingApi.AudioRecorderCreate();
        api.audioRecorderCreate.filePath = filePath;
        Message.Result result = send(api);

        // The handle is final and fixed by this create call, so one instance stands for exactly
        // one recorder.
        handle = result.handle;
    }

    private Message.Result send(RecordingApi api) {
        // The phone handle is set on the inner message before it is wrapped, so callers never set
        // it.
        api.phoneHandle = phone.handle();

        Message.Api sdkApi = new Message.Api();
        sdkApi.recording = api;

        return SipSdk.send(sdkApi);
    }

    public int handle() {
        return handle;
    }

    public String filePath() {
        return filePath;
    }

    public Collection<CpRecordingHandler> getHandlers() {
        // A list copy is returned, so a handler that removes itself during a callback loop does
        // not disturb that loop.
        return new ArrayList<>(handlers);
    }

    public HandlerRegistration addHandler(final CpRecordingHandler handler) {
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                CpRecording.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(CpRecordingHandler handler) {
        handlers.remove(handler);
    }

    /**
     * @return the [SipPhone] to which this recording instance applies.
     */
    public SipPhone getPhone() {
        return phone;
    }

    // #region Requests

    public void recorderAddConversation(int sipConversationHandle) {
        RecordingApi api = new RecordingApi();
        api.recorderAddConversation = new RecordingApi.RecorderAddConversation();
        api.recorderAddConversation.recorderHandle = handle;
        // The conversation is identified by its SIP conversation handle, and the recorder by this
        // instance's handle.
        api.recorderAddConversation.sipConversationHandle = sipConversationHandle;
        send(api);
    }

    public void recorderRemoveConversation(int sipConversationHandle) {
        RecordingApi api = new RecordingApi();
        api.recorderRemoveConversation = new RecordingApi.RecorderRemoveConversation();
        api.recorderRemoveConversation.recorderHandle = handle;
        api.recorderRemoveConversation.sipConversationHandle = sipConversationHandle;
        send(api);
    }

    public void recorderStart() {
        RecordingApi api = new RecordingApi();
        api.recorderStart = new RecordingApi.RecorderStart();
        api.recorderStart.recorderHandle = handle;
        send(api);
    }

    public void recorderPause() {
        RecordingApi api = new RecordingApi();
        api.recorderPause = new RecordingApi.RecorderPause();
        api.recorderPause.recorderHandle = handle;
        send(api);
    }

    public void recorderDestroy() {
        RecordingApi api = new RecordingApi();
        api.recorderDestroy = new RecordingApi.RecorderDestroy();
        api.recorderDestroy.recorderHandle = handle;
        send(api);
    }

    // #endregion
}
