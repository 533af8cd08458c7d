/*
 * Per-model audio quirk lookups and small audio helpers. Each quirk check tests whether the
 * current Build.MODEL appears in its list. Five of the lists are empty, so those checks always
 * return false. Only the wired-headset speakerphone check can be true, and only for its one listed
 * model. The permission check and thread-info helper are independent of the model lists.
 */
package com.rendator.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device-specific audio settings and checks, looked up by Build.MODEL.
 */
public final class WebRtcAudioUtils {

    // Per-model audio source, playback stream and record start delay (ms) overrides.
    static final Map<String, Integer> DEFAULT_AUDIO_SOURCE = new HashMap<>();
    static final Map<String, Integer> DEFAULT_PLABACK_STREAM = new HashMap<>();
    static final Map<String, Integer> DELAY_AUDIO_RECORD_START = new HashMap<>();

    // Models that need special handling, one list per quirk.
    private static final List<String> OPENSLES_BLACKLIST = Collections.emptyList();
    private static final List<String> MODE_IN_COMMUNICATION_BLACKLIST = Collections.emptyList();
    private static final List<String> FAST_DEVICE_SWITCHING_BLACKLIST = Collections.emptyList();
    /**
     * The only non-empty quirk list; it holds a single model.
     */
    private static final List<String> WIRED_HEADSET_SPEAKERPHONE = Collections.singletonList("MC40N0");
    private static final List<String> WIRED_HEADSET_BLUETOOTH_SWAP = Collections.emptyList();
    private static final List<String> DEVICE_SAMPLE_RATE = Collections.emptyList();

    private WebRtcAudioUtils() {
    }

    public static boolean deviceIsBlacklistedForOpenSLESUsage() {
        return OPENSLES_BLACKLIST.contains(Build.MODEL);
    }

    static boolean isModeInCommunicationBlacklisted() {
        return MODE_IN_COMMUNICATION_BLACKLIST.contains(Build.MODEL);
    }

    static boolean isFastDeviceSwitchingBlacklisted() {
        return FAST_DEVICE_SWITCHING_BLACKLIST.contains(Build.MODEL);
    }

    static boolean isWiredHeadsetSpeakerphone() {
        return WIRED_HEADSET_SPEAKERPHONE.contains(Build.MODEL);
    }

    static boolean isWiredHeadsetBluetoothSwap() {
        return WIRED_HEADSET_BLUETOOTH_SWAP.contains(Build.MODEL);
    }

    /**
     * The result depends only on the model list, which is empty, so this currently returns false.
     */
    static boolean useAudioDeviceSampleRate(Context context) {
        return DEVICE_SAMPLE_RATE.contains(Build.MODEL);
    }

    /**
     * Checks the grant for this process's own pid and uid, and is true only for
     * PERMISSION_GRANTED.
     */
    static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used in logs; on a thread named SipSdk with id 12 it returns "@[name=SipSdk, id=12]".
     */
    static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }
}
