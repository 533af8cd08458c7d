/*
 * Audio output routes: speaker, wired headset, earpiece, Bluetooth, ringtone and a default.
 */
package com.lanvino.common.controller.phone;

public enum EPhoneAudioOutput {
    eSpeakerPhone,
    eWiredHeadset,
    eHandsetEarpiece,
    eBluetooth,
    eRingtone,
    eDefault
}
