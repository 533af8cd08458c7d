/*
 * Takes the audio part of an engine event batch, finds the audio module of the phone whose handle
 * it carries, and hands each present sub-event to every handler registered there. Each nano
 * message is wrapped in its public event type once per handler, so every handler receives its own
 * wrapper object. When one message carries several sub-events, a handler receives all of them, in
 * the fixed order below, before the next handler sees any.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Audio;

/**
 * Routes audio events to the audio handlers of the phone the event names.
 */
class SipAudioDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        // Events with no audio part are skipped here, so this dispatcher returns without looking
        // up any phone.
        if (events.audio == null) {
            return;
        }
        Audio.AudioEvents evt = events.audio;
        // Audio events are scoped to the phone alone: no account lookup is made, so every audio
        // handler of that phone is notified.
        SipAudio audio = SipAudio.get(SipPhone.find(evt.phoneHandle));

        for (SipAudioHandler handler : audio.getHandlers()) {
            if (evt.audioDeviceListUpdated != null) {
                handler.onAudioDeviceListUpdatedEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceListUpdatedEvent(evt.audioDeviceListUpdated));
            }
            if (evt.audioCodecListUpdated != null) {
                handler.onAudioCodecListUpdatedEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.AudioCodecListUpdatedEvent(evt.audioCodecListUpdated));
            }
            if (evt.audioDeviceVolume != null) {
                handler.onAudioDeviceVolumeEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceVolumeEvent(evt.audioDeviceVolume));
            }
            if (evt.audioDeviceLevelChange != null) {
                handler.onAudioDeviceLevelChangeEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.AudioDeviceLevelChangeEvent(evt.audioDeviceLevelChange));
            }
            if (evt.playSoundComplete != null) {
                handler.onPlaySoundCompleteEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.PlaySoundCompleteEvent(evt.playSoundComplete));
            }
            if (evt.playSoundFailure != null) {
                handler.onPlaySoundFailureEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.PlaySoundFailureEvent(evt.playSoundFailure));
            }
            if (evt.systemAudioServiceErrorEvent != null) {
                handler.onSystemAudioServiceErrorEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.SystemAudioServiceErrorEvent(evt.systemAudioServiceErrorEvent));
            }
            if (evt.btHeadsetStatusChanged != null) {
                handler.onBTHeadsetStatusChangedEvent(audio, new com.rendator.sdk.pb.Audio.AudioEvents.BTHeadsetStatusEvent(evt.btHeadsetStatusChanged));
            }
        }
    }
}
