/*
 * Attaches the platform's audio effects to one recording session at a time. The set* methods only
 * record which effects are wanted. enable creates and switches on those effects for a session,
 * first releasing any previous attachment. release frees them only when asked about the session
 * that is currently attached, so at most one set of effects exists at any time.
 */
package com.rendator.sdk.android;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * The platform's built-in echo canceller, gain control and noise suppressor for a recording
 * session: set* choose which are wanted, enable attaches them to a session, release detaches them.
 */
class WebRtcAudioEffects {

    private boolean aec;
    private boolean agc;
    private boolean ns;
    /**
     * Never null; empty together with attachedSession -1 means nothing is attached.
     */
    private AudioEffect[] attached = new AudioEffect[0];
    private int attachedSession = -1;

    private WebRtcAudioEffects() {
    }

    static WebRtcAudioEffects create() {
        return new WebRtcAudioEffects();
    }

    /**
     * Returns false and keeps the previous choice when the device lacks the effect; setAGC and
     * setNS follow the same rule.
     */
    boolean setAEC(boolean enable) {
        if (!AcousticEchoCanceler.isAvailable()) {
            return false;
        }
        aec = enable;
        return true;
    }

    boolean setAGC(boolean enable) {
        if (!AutomaticGainControl.isAvailable()) {
            return false;
        }
        agc = enable;
        return true;
    }

    boolean setNS(boolean enable) {
        if (!NoiseSuppressor.isAvailable()) {
            return false;
        }
        ns = enable;
        return true;
    }

    /**
     * On speakerphone the echo canceller is always attached, whatever setAEC chose.
     */
    void enable(int audioSession, boolean speakerphone) {
        // Passing the attached session makes release act whenever something is attached, e.g.
        // enable(5) followed by enable(9) frees session 5's effects first.
        release(attachedSession);
        java.util.List<AudioEffect> effects = new java.util.ArrayList<>();
        // Availability is checked again here, so an effect is skipped if the device lacks it even
        // when it was requested.
        if ((aec || speakerphone) && AcousticEchoCanceler.isAvailable()) {
            effects.add(AcousticEchoCanceler.create(audioSession));
        }
        if (agc && AutomaticGainControl.isAvailable()) {
            effects.add(AutomaticGainControl.create(audioSession));
        }
        if (ns && NoiseSuppressor.isAvailable()) {
            effects.add(NoiseSuppressor.create(audioSession));
        }
        for (AudioEffect effect : effects) {
            // Null entries are skipped both here and in release, so an effect that was not created
            // cannot cause a failure.
            if (effect != null) {
                effect.setEnabled(true);
            }
        }
        attached = effects.toArray(new AudioEffect[0]);
        attachedSession = audioSession;
    }

    void release(int audioSession) {
        // A release for another session is ignored, e.g. release(7) while session 9 is attached
        // does nothing.
        if (audioSession != attachedSession) {
            return;
        }
        for (AudioEffect effect : attached) {
            if (effect != null) {
                effect.release();
            }
        }
        attached = new AudioEffect[0];
        attachedSession = -1;
    }
}
