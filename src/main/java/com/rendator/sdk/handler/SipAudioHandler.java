/*
 * Declares the callbacks of the audio module: device and codec list updates, volume and level
 * readings, sound playback results, system audio service errors and BT headset status. Each
 * receives the SipAudio instance as sender and a typed event message, and the nested adapter gives
 * all eight an empty body.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipAudio;
import com.rendator.sdk.pb.Audio;

/**
 * Callbacks of the audio module. Events are delivered on the SDK thread.
 */
public interface SipAudioHandler {
    void onAudioDeviceListUpdatedEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceListUpdatedEvent event);

    void onAudioCodecListUpdatedEvent(SipAudio sender, Audio.AudioEvents.AudioCodecListUpdatedEvent event);

    void onAudioDeviceVolumeEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceVolumeEvent event);

    void onAudioDeviceLevelChangeEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceLevelChangeEvent event);

    void onPlaySoundCompleteEvent(SipAudio sender, Audio.AudioEvents.PlaySoundCompleteEvent event);

    /**
     * A handler that tracks playback should override this as well as onPlaySoundCompleteEvent,
     * since a failed sound is reported through this separate callback with its own event type.
     */
    void onPlaySoundFailureEvent(SipAudio sender, Audio.AudioEvents.PlaySoundFailureEvent event);

    void onSystemAudioServiceErrorEvent(SipAudio sender, Audio.AudioEvents.SystemAudioServiceErrorEvent event);

    /**
     * The method name says Changed but the event type is BTHeadsetStatusEvent; search by the type
     * when tracing where it is raised.
     */
    void onBTHeadsetStatusChangedEvent(SipAudio sender, Audio.AudioEvents.BTHeadsetStatusEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipAudioHandlerAdapter implements SipAudioHandler {
        /**
         * Because every body is empty, overriding a subset leaves the other audio events silently
         * dropped for that handler.
         */
        @Override public void onAudioDeviceListUpdatedEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceListUpdatedEvent event) { }
        @Override public void onAudioCodecListUpdatedEvent(SipAudio sender, Audio.AudioEvents.AudioCodecListUpdatedEvent event) { }
        @Override public void onAudioDeviceVolumeEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceVolumeEvent event) { }
        @Override public void onAudioDeviceLevelChangeEvent(SipAudio sender, Audio.AudioEvents.AudioDeviceLevelChangeEvent event) { }
        @Override public void onPlaySoundCompleteEvent(SipAudio sender, Audio.AudioEvents.PlaySoundCompleteEvent event) { }
        @Override public void onPlaySoundFailureEvent(SipAudio sender, Audio.AudioEvents.PlaySoundFailureEvent event) { }
        @Override public void onSystemAudioServiceErrorEvent(SipAudio sender, Audio.AudioEvents.SystemAudioServiceErrorEvent event) { }
        @Override public void onBTHeadsetStatusChangedEvent(SipAudio sender, Audio.AudioEvents.BTHeadsetStatusEvent event) { }
    }
}
