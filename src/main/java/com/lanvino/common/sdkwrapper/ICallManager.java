/*
 * Declares only the audio capture device choices: microphone, Bluetooth and headset.
 */
package com.lanvino.common.sdkwrapper;

public interface ICallManager {
    public static enum AudioCaptureDevice {
        MIC, BLUETOOTH, HEADSET;

    }
}
