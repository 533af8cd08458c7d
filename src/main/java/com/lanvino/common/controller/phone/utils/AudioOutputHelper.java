/*
 * Builds the set of audio routes offered during a call and marks which one is in use. It draws on
 * the phone controller's current output, its wired headset and Bluetooth flags, telephony support
 * and the device model. AudioOutputInfo equality and hashing use only the device, so the set holds
 * at most one entry per EPhoneAudioOutput. The other static methods query such a set by device:
 * getActiveDevice returns an entry flagged active, isActive reads the flag, and isAvailable tests
 * membership.
 */
package com.lanvino.common.controller.phone.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;

import java.util.HashSet;
import java.util.Set;

public class AudioOutputHelper {
    @NonNull
    public static Set<AudioOutputInfo> getAvailableDevices(
            @NonNull final Context context,
            @NonNull final IPhoneCtrlEvents phoneCtrl) {
        final Set<AudioOutputInfo> result = new HashSet<>(EPhoneAudioOutput.values().length);

        EPhoneAudioOutput activeDevice = phoneCtrl.getPhoneAudioOutput();
        // eDefault is resolved to a concrete route before any comparison: earpiece on devices with
        // telephony, speaker otherwise.
        if (activeDevice == EPhoneAudioOutput.eDefault) {
            activeDevice = Utils.System.hasTelephony(context)
                    ? EPhoneAudioOutput.eHandsetEarpiece
                    : EPhoneAudioOutput.eSpeakerPhone;
        }
        boolean isHeadset = phoneCtrl.isWiredHeadsetOn();
        boolean isBluetooth = phoneCtrl.isBluetoothConnected();
        Device.EModel model = Utils.getDevice(context).getModel();
        boolean isSamsung = model == Device.EModel.SamsungP5110
                || model == Device.EModel.SamsungP3100;
        boolean isSamsumgTelephony = isSamsung && Utils.System.hasTelephony(context);
        // This ends up true only when the device has no telephony and no wired headset is plugged
        // in.
        boolean devicesWithoutTelephony =
                ! Utils.System.hasTelephony(context) && ! isHeadset && ! isSamsumgTelephony;
        boolean isBluetoothActive = isBluetooth && activeDevice == EPhoneAudioOutput.eBluetooth;
        // The earpiece is offered when the controller reports one, or whenever the device is not
        // in the no-telephony, no-headset case.
        boolean isEarPieceAvailable = phoneCtrl.hasEarpiece() || ! devicesWithoutTelephony;
        // Example: a tablet without telephony, headset, Bluetooth route or earpiece gets the
        // speaker marked active even when the controller reports another output.
        boolean isSpeakerActive = activeDevice == EPhoneAudioOutput.eSpeakerPhone || (
                devicesWithoutTelephony
                        && ! isBluetoothActive
                        && ! phoneCtrl.hasEarpiece()
        );
        // The speaker entry is added unconditionally, so the result is never empty.
        result.add(new AudioOutputInfo(EPhoneAudioOutput.eSpeakerPhone, isSpeakerActive));

        boolean isHeadsetActive = activeDevice == EPhoneAudioOutput.eHandsetEarpiece
                || activeDevice == EPhoneAudioOutput.eWiredHeadset;
        // The earpiece and headset entry shares one flag. It is active only when the current route
        // is earpiece or wired headset and the speaker was not already marked active.
        boolean isGenericActive = ! isSpeakerActive && isHeadsetActive;
        // if no telephony device, hide earpiece
        if (isHeadset) {
            // A plugged-in wired headset takes the place of the earpiece, so at most one of the
            // two entries is added.
            result.add(new AudioOutputInfo(EPhoneAudioOutput.eWiredHeadset, isGenericActive));
        } else if (isEarPieceAvailable) {
            result.add(new AudioOutputInfo(EPhoneAudioOutput.eHandsetEarpiece, isGenericActive));
        }
        if (isBluetooth) {
            // Bluetooth is listed only while connected, and is active only when it is the current
            // route.
            result.add(new AudioOutputInfo(EPhoneAudioOutput.eBluetooth, activeDevice == EPhoneAudioOutput.eBluetooth));
        }

        return result;
    }

    @Nullable
    public static EPhoneAudioOutput getActiveDevice(@NonNull Set<AudioOutputInfo> set) {
        // Returns null when no entry is flagged active. HashSet iteration order is unspecified, so
        // the first active entry found is the one returned.
        for (AudioOutputInfo info : set) {
            if (info.isActive) {
                return info.device;
            }
        }
        return null;
    }

    public static boolean isActive(
            @NonNull EPhoneAudioOutput output,
            @NonNull Set<AudioOutputInfo> set
    ) {
        // The probe's isActive value is irrelevant because equality ignores it. Set has no
        // lookup-by-key, so the loop finds the stored entry to read its real flag.
        final AudioOutputInfo audioInfo = new AudioOutputInfo(output);
        if (set.contains(audioInfo)) {
            for (AudioOutputInfo info : set) {
                if (info.equals(audioInfo)) {
                    return info.isActive;
                }
            }
        }
        return false;
    }

    public static boolean isAvailable(
            @NonNull EPhoneAudioOutput output,
            @NonNull Set<AudioOutputInfo> set
    ) {
        final AudioOutputInfo audioInfo = new AudioOutputInfo(output);
        return set.contains(audioInfo);
    }
    /**
     * Identity is the device alone. hashCode uses the enum name so that equal entries hash alike,
     * and isActive stays mutable without affecting set membership.
     */
    public static final class AudioOutputInfo {
        public EPhoneAudioOutput device;
        public boolean isActive;

        AudioOutputInfo(@NonNull EPhoneAudioOutput device, boolean isActive) {
            this.device = device;
            this.isActive = isActive;
        }

        AudioOutputInfo(@NonNull EPhoneAudioOutput device) {
            this(device, false);
        }

        @Override
        public int hashCode() {
            return device.name().hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (! (o instanceof AudioOutputInfo)) {
                return false;
            }

            AudioOutputInfo info = (AudioOutputInfo) o;
            return info.device == device;
        }

        @Override
        public String toString() {
            return device.name() + (isActive ? ": ACTIVE" : ": INACTIVE");
        }
    }
}
