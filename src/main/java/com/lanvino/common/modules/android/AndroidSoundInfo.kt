/*
 * Reports which hardware audio effects and audio features the device supports. Each check is a
 * lazy property, so the platform is queried once, on first read, and the cached answer is reused.
 * dumpHWAudioEffectsSupportedByDeviceToLog reads all four and logs each as supported or
 * unsupported.
 */
package com.lanvino.common.modules.android

import android.content.Context
import android.content.pm.PackageManager
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import android.os.Build

import com.lanvino.common.util.Log

class AndroidSoundInfo(private val context: Context) {

    val LOG_TAG = AndroidSoundInfo::class.java.simpleName

    val isNoiseSuppressorAvailable: Boolean by lazy {
        // The effect classes' isAvailable exists only from Jelly Bean MR2, so older devices report
        // false instead of calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) NoiseSuppressor.isAvailable() else false
    }

    val isAutomaticGainControlAvailable: Boolean by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) AutomaticGainControl.isAvailable() else false
    }

    val isAcousticEchoCancelerAvailable: Boolean by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) AcousticEchoCanceler.isAvailable() else false
    }

    val isLowLatencyFeatureAvailable: Boolean by lazy {
        // Unlike the effect checks, this one needs the context, because it asks the package
        // manager whether the device declares the low-latency audio feature.
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)
    }

    fun dumpHWAudioEffectsSupportedByDeviceToLog() {
        Log.i(LOG_TAG, "HW AEC: " + if (isAcousticEchoCancelerAvailable) "supported" else "unsupported")
        Log.i(LOG_TAG, "HW NS: " + if (isNoiseSuppressorAvailable) "supported" else "unsupported")
        Log.i(LOG_TAG, "HW AGC: " + if (isAutomaticGainControlAvailable) "supported" else "unsupported")
        Log.i(LOG_TAG, "HW LowLatency: " + if (isLowLatencyFeatureAvailable) "supported" else "unsupported")
    }
}
