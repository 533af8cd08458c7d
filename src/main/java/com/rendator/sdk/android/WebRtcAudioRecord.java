/*
 * Captures microphone audio as 16-bit mono PCM on a dedicated high-priority thread and passes each
 * 10 ms block to native code through one direct ByteBuffer whose address the native side caches.
 * InitRecording picks the sample rate, sizes the buffers and saves the parameters, and
 * StartRecording then starts an AudioRecordThread that opens an AudioRecord from those saved
 * values, so InitRecording must come first. The thread retries failed opens with growing sleeps,
 * forwards each full buffer through nativeDataIsRecorded, and reopens the device or its effects
 * when flags ask it to. StopRecording either pauses, which keeps the thread and device open so
 * StartRecording can resume them, or joins the thread and clears the saved parameters. Volatile
 * flags carry these requests from caller threads to the recording thread.
 */
package com.rendator.sdk.android;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.RequiresPermission;

import com.rendator.sdk.Log;

import java.nio.ByteBuffer;

class WebRtcAudioRecord {
    private static final boolean DEBUG = false;

    private static final String TAG = "CPCAPI2 Audio Device Record";

    private static final int BITS_PER_SAMPLE = 16;

    private static final int BUFFERS_PER_SECOND = 100; // 10ms recordings

    /**
     * Multiplier applied to AudioRecord.getMinBufferSize when sizing the AudioRecord's internal
     * buffer.
     */
    private static final int BUFFER_SIZE_FACTOR = 2;

    private static final int CALLBACK_BUFFER_SIZE_MS = 10;

    /**
     * Upper bound on the total time joinThread waits, even across interruptions.
     */
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000;

    /**
     * Opaque handle passed back on every native call so the native side can find its own object.
     */
    private final long nativeAudioRecord;
    private final Context context;
    /**
     * Milliseconds the recording thread sleeps before its first open; -1 means no delay.
     */
    private final int startDelay;

    private WebRtcAudioEffects effects = null;
    private ByteBuffer byteBuffer;

    private AudioRecordThread audioThread = null;

    /**
     * Set when InitRecording finds the permission missing; the recording thread rechecks it before
     * each open attempt.
     */
    private boolean missingRecordPermission = false;
    /**
     * When true, and fast switching is supported, StopRecording pauses instead of tearing the
     * thread down.
     */
    private boolean holdDeviceOpen = false;
    private boolean recordingInitialized = false;
    private volatile boolean recordingActive = false;
    /**
     * While true the thread keeps reading from the device but drops the data instead of forwarding
     * it.
     */
    private volatile boolean recordingPaused = false;
    private int bufferSizeInBytes = 0;
    /**
     * Parameters of the last InitRecording; the thread opens its AudioRecord from these, and a
     * full stop resets them to 0.
     */
    private int savedSampleRate = 0;
    private int savedChannels = 0;
    private int savedAudioSource = 0;

    /**
     * Read each time the thread enables effects, so a change takes effect at the next open or
     * effects rebuild.
     */
    private volatile boolean speakerphoneIsActive = false;

    private final boolean supportsFastDeviceSwitching;

    WebRtcAudioRecord(Context context, long nativeAudioRecord) {
        Log.d(TAG, "ctor" + WebRtcAudioUtils.getThreadInfo());
        this.context = context;
        this.nativeAudioRecord = nativeAudioRecord;
        effects = WebRtcAudioEffects.create();
        // Per-model start delay looked up by Build.MODEL; models not in the map get -1.
        startDelay = WebRtcAudioUtils.DELAY_AUDIO_RECORD_START.containsKey(Build.MODEL) ?
                     WebRtcAudioUtils.DELAY_AUDIO_RECORD_START.get(Build.MODEL) : -1;
        supportsFastDeviceSwitching = !WebRtcAudioUtils.isFastDeviceSwitchingBlacklisted();
    }

    /**
     * Returns false when no effects object was created; otherwise reports what the effects object
     * returns for the request.
     */
    private boolean EnableBuiltInAEC(boolean enable) {
        Log.d(TAG, "EnableBuiltInAEC(" + enable + ')');
        if (effects == null) {
            Log.e(TAG, "Built-in AEC is not supported on this platform");
            return false;
        }
        return effects.setAEC(enable);
    }

    private boolean EnableBuiltInAGC(boolean enable) {
        Log.d(TAG, "EnableBuiltInAGC(" + enable + ')');
        if (effects == null) {
            Log.e(TAG, "Built-in AGC is not supported on this platform");
            return false;
        }
        return effects.setAGC(enable);
    }

    private boolean EnableBuiltInNS(boolean enable) {
        Log.d(TAG, "EnableBuiltInNS(" + enable + ')');
        if (effects == null) {
            Log.e(TAG, "Built-in NS is not supported on this platform");
            return false;
        }
        return effects.setNS(enable);
    }

    /**
     * Returns -1 below API level N or when building the probe recorder throws. A requested rate of
     * 0 leaves the choice to the platform, and getSampleRate reports the rate it picked; the probe
     * is released right away.
     */
    private int queryAudioDeviceForSampleRate(int audioSource) {
        int sampleRate = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                AudioRecord recorder = new AudioRecord.Builder()
                        .setAudioSource(audioSource)
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(0)
                                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                                .build())
                        .build();
                sampleRate = recorder.getSampleRate();
                Log.d(TAG, "InitRecording sample rate: " + sampleRate);
                recorder.release();
            } catch (Exception e) {
                Log.e(TAG, "InitRecording: " + e.getMessage());
                sampleRate = -1;
            }
        }
        return sampleRate;
    }

    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    private int InitRecording(int sampleRate, int channels, int audioSource) {
        Log.d(TAG, "InitRecording(sampleRate=" + sampleRate + ", channels=" + channels +
                " source=" + audioSource + ')');

        // A missing permission is requested and flagged, but setup continues; the thread rechecks
        // the permission, and RecordPermissionGranted asks it to reopen.
        if (!WebRtcAudioUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            String[] permissions = { Manifest.permission.RECORD_AUDIO };
            AndroidPermissions.requestPermissions(0, permissions);
            Log.e(TAG, "RECORD_AUDIO permission is missing");
            missingRecordPermission = true;
        }

        if (WebRtcAudioUtils.useAudioDeviceSampleRate(context))
        {
            int reportedSampleRate = queryAudioDeviceForSampleRate(audioSource);
            if (reportedSampleRate > -1) {
                // Tells the native side the rate actually used, since it replaces the caller's
                // requested rate.
                nativeSetRecordingSampleRate(reportedSampleRate, nativeAudioRecord);
                sampleRate = reportedSampleRate;
            }
        }

        // After a full stop the saved values are 0, so the next call counts as changed unless all
        // three arguments are 0 as well.
        boolean audioParamsChanged = sampleRate != savedSampleRate ||
                                     channels != savedChannels ||
                                     audioSource != savedAudioSource;
        Log.d(TAG, "Audio parameters changed: " + audioParamsChanged);

        // Example at 48000 Hz with 1 channel: bytesPerFrame = 1 * 2 = 2, framesPerBuffer = 48000 /
        // 100 = 480, so the buffer holds 960 bytes, 10 ms of audio.
        final int bytesPerFrame = channels * (BITS_PER_SAMPLE / 8);
        final int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
        // When nothing changed, for example on re-init during a pause, the running thread, the
        // buffer and bufferSizeInBytes are kept.
        if (audioParamsChanged) {
            if (audioThread != null && audioParamsChanged) {
                // The old thread reads into the current byteBuffer, so it is stopped before that
                // buffer is replaced.
                audioThread.joinThread();
                audioThread = null;
            }
            byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
            Log.d(TAG, "byteBuffer.capacity: " + byteBuffer.capacity());
            // Rather than passing the ByteBuffer with every callback (requiring
            // the potentially expensive GetDirectBufferAddress) we simply have the
            // native class cache the address to the memory once.
            nativeCacheDirectBufferAddress(byteBuffer, nativeAudioRecord);

            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize reports failure through these negative codes rather than by
            // throwing.
            if (minBufferSize == AudioRecord.ERROR ||
                minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                Log.e(TAG, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
                return -1;
            }
            Log.d(TAG, "AudioRecord.getMinBufferSize: " + minBufferSize);

            // Use a larger buffer size than the minimum required when creating the
            // AudioRecord instance to ensure smooth recording under load.
            bufferSizeInBytes = Math.max(BUFFER_SIZE_FACTOR * minBufferSize, byteBuffer.capacity());
            Log.d(TAG, "bufferSizeInBytes: " + bufferSizeInBytes);
        }

        // The saved values are stored only after the buffers succeed; on the -1 return above they
        // keep their previous contents.
        recordingInitialized = true;
        savedSampleRate = sampleRate;
        savedChannels = channels;
        savedAudioSource = audioSource;

        // The frame count is returned whether or not the buffers were rebuilt.
        return framesPerBuffer;
    }

    // Makes a running recording thread reopen its AudioRecord once the permission is available.
    protected void RecordPermissionGranted() {
        // Only an earlier missing-permission state leads to a reopen; otherwise the call does
        // nothing.
        if (missingRecordPermission) {
            missingRecordPermission = false;
            if (audioThread != null) {
                // The read loop checks this after each read, breaks out, and the outer loop
                // reopens the AudioRecord with the current permission.
                audioThread.recreateAudioRecord = true;
            }
        }
    }

    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    private boolean StartRecording() {
        Log.d(TAG, "StartRecording");
        // Resuming after a pause reuses the thread that is still running. A full stop, which
        // clears recordingPaused, or a paused state whose thread was cleared, starts a new thread.
        if (!recordingPaused || audioThread == null) {
            audioThread = new AudioRecordThread("AudioRecordJavaThread", nativeAudioRecord);
            audioThread.start();
        } else if (audioThread != null) {
            // Resume recording.
            // Recreate the effects.
            audioThread.recreateAudioEffects = true;
        }
        recordingInitialized = false;
        // Clearing recordingPaused lets a resumed thread forward data again from its next read.
        recordingActive = true;
        recordingPaused = false;

        return true;
    }

    private boolean StopRecording() {
        if (holdDeviceOpen && supportsFastDeviceSwitching) {
            Log.d(TAG, "StopRecording: Leaving device open");
            // The thread keeps running and reading, but stops forwarding data while this flag is
            // set.
            recordingPaused = true;
        } else {
            Log.d(TAG, "StopRecording");
            if (audioThread != null) {
                // Joins with a bounded wait; the reference is dropped even if the thread is still
                // alive afterwards.
                audioThread.joinThread();
                audioThread = null;
            }
            // Zeroed so the next InitRecording sees changed parameters and rebuilds the buffers.
            savedSampleRate = 0;
            savedChannels = 0;
            savedAudioSource = 0;
            recordingPaused = false;
            recordingActive = false;
        }

        recordingInitialized = false;

        return true;
    }

    // Completes a pending stop when the device no longer needs to be kept open.
    private void SetReopeningDevice(boolean holdDeviceOpen) {
        this.holdDeviceOpen = holdDeviceOpen;
        // With holdDeviceOpen now false, StopRecording takes its full-stop branch and ends the
        // paused thread.
        if (!holdDeviceOpen && recordingPaused) {
            StopRecording();
        }
    }

    protected void SetSpeakerphoneActive(boolean active) {
        Log.d(TAG, "SetSpeakerphoneActive: " + active);
        speakerphoneIsActive = active;
    }

    /**
     * Called once per new buffer so native code can use the memory directly on every callback.
     */
    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long nativeAudioRecord);
    /**
     * Reports how many bytes were written into the cached buffer.
     */
    private native void nativeDataIsRecorded(int bytes, long nativeAudioRecord);
    private native void nativeSetRecordingSampleRate(int sampleRate, long nativeAudioRecord);

    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Owns the AudioRecord for its whole life: it opens, reads, reopens on request or error, and
     * releases it and its effects before telling the native side recording stopped.
     */
    private class AudioRecordThread extends Thread {
        /**
         * Cleared by joinThread, or when a read returns ERROR_INVALID_OPERATION; ends both the
         * read loop and the open loop.
         */
        private volatile boolean keepAlive = true;
        /**
         * Set on resume; the read loop releases and re-enables effects on the same session, then
         * clears it.
         */
        private volatile boolean recreateAudioEffects = false;
        /**
         * Set when permission is granted; the read loop breaks so the outer loop reopens the
         * AudioRecord.
         */
        private volatile boolean recreateAudioRecord = false;
        private AudioRecord audioRecord = null;
        private long nativeAudioRecord;

        public AudioRecordThread(String name, long nativeAudioRec) {
            super(name);
            nativeAudioRecord = nativeAudioRec;
        }

        @RequiresPermission(Manifest.permission.RECORD_AUDIO)
        @Override public void run() {
            // Urgent-audio priority lowers the chance that reads fall behind the device.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Log.d(TAG, "AudioRecordThread" + WebRtcAudioUtils.getThreadInfo());

            // An interrupt during the start delay, for example from joinThread, ends the thread
            // and reports the stop to native code.
            if (startDelay >= 0) {
                try {
                    Thread.sleep(startDelay);
                } catch (InterruptedException e) {
                    recordingActive = false;
                    nativeRecordingStopped(nativeAudioRecord);
                    return;
                }
            }

            boolean openedCleanly = true;
            int tries = 0;
            int effectsSession = -1;
            for (;;) {
                // Each failed attempt adds 200 ms of back-off, so up to 51 attempts run with
                // sleeps of 0, 200, ..., 10000 ms, about 255 s in all, before giving up.
                if (!(keepAlive && tries <= 10000)) { break; }

                // Frees the record left by a failed attempt or by a reopen request before trying
                // again.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }

                try {
                    Thread.sleep(tries);
                } catch (InterruptedException e) { break; }

                tries += 200;

                Log.d(TAG, "Attempting to open AudioRecord");

                try {
                    // Check for record permissions (e.g. it might have been disabled by the user).
                    if (missingRecordPermission) {
                        // Check if RECORD_AUDIO permission has been revoked or granted:
                        missingRecordPermission = !WebRtcAudioUtils.hasPermission(context,
                                Manifest.permission.RECORD_AUDIO);
                        // Only a log here; the open is attempted whatever the check finds.
                        Log.w(TAG, "AudioRecordThread: Missing record permission " +
                            missingRecordPermission);
                    }
                    // Both paths open mono 16-bit PCM at the saved rate with the bufferSizeInBytes
                    // computed by InitRecording.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        audioRecord = new AudioRecord.Builder()
                                .setAudioSource(savedAudioSource)
                                .setAudioFormat(new AudioFormat.Builder()
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                        .setSampleRate(savedSampleRate)
                                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                                        .build())
                                .setBufferSizeInBytes(bufferSizeInBytes)
                                .build();
                    } else {
                        audioRecord = new AudioRecord(savedAudioSource,
                            savedSampleRate,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSizeInBytes);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    openedCleanly = false;
                    continue;
                }
                // A constructed but uninitialized record counts as a failed attempt; the top of
                // the loop releases it.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    openedCleanly = false;
                    continue;
                }

                Log.d(TAG, "AudioRecord session ID: " + audioRecord.getAudioSessionId() +
                      ", audio format: " + audioRecord.getAudioFormat() +
                      ", channels: " + audioRecord.getChannelCount() +
                      ", sample rate: " + audioRecord.getSampleRate());

                // Effects attach to the record's audio session, so they are enabled here and
                // released with the same id.
                effectsSession = audioRecord.getAudioSessionId();
                if (effects != null) {
                    effects.enable(effectsSession, speakerphoneIsActive);
                }

                openedCleanly = true;
                try {
                    audioRecord.startRecording();
                } catch (Exception e) {
                    Log.e(TAG, "AudioRecord.startRecording failed: " + e.getMessage());
                    openedCleanly = false;
                }

                // startRecording can return without throwing and still not be recording, so the
                // state is checked too.
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    Log.e(TAG, "AudioRecord.startRecording failed. State " +
                        audioRecord.getRecordingState());
                    openedCleanly = false;
                }

                // Teardown stops the record, releases effects, then releases the record, each in
                // its own try so one failure does not skip the rest.
                if (!openedCleanly) {
                    if (audioRecord != null) {
                        try {
                            audioRecord.stop();
                        } catch (Exception e) {
                            Log.e(TAG, "AudioRecord setup failed. " +
                                "AudioRecord.stop() " + e.getMessage());
                        }
                    }
                    if (effects != null) {
                        try {
                            effects.release(effectsSession);
                        } catch (Exception e) {
                            Log.e(TAG, "AudioRecord setup failed. " +
                                "AudioEffect.release(" + effectsSession + ") " + e.getMessage());
                        }
                    }
                    if (audioRecord != null) {
                        try {
                            audioRecord.release();
                        } catch (Exception e) {
                            Log.e(TAG, "AudioRecord setup failed. " +
                                "AudioRecord.release() " + e.getMessage());
                        }
                        audioRecord = null;
                    }
                } else {
                    while (keepAlive) {
                        try {
                            // Blocks until the device fills up to the buffer's capacity, for
                            // example 960 bytes at 48 kHz mono.
                            int bytesRead = audioRecord.read(byteBuffer, byteBuffer.capacity());

                            // While paused the device is still drained, but nothing reaches the
                            // native side.
                            if (!recordingPaused) {
                                // A short read is logged and dropped; only ERROR_INVALID_OPERATION
                                // ends the thread.
                                if (bytesRead == byteBuffer.capacity()) {
                                    nativeDataIsRecorded(bytesRead, nativeAudioRecord);
                                } else {
                                    Log.e(TAG, "AudioRecord.read failed: " + bytesRead);
                                    if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
                                        keepAlive = false;
                                    }
                                }
                            }

                            // A reopen request wins over an effects rebuild, since reopening
                            // creates a new session anyway.
                            if (recreateAudioRecord) {
                                recreateAudioEffects = false;
                                recreateAudioRecord = false;
                                break;
                            } else if (recreateAudioEffects) {
                                if (effects != null) {
                                    try {
                                        effects.release(effectsSession);
                                    } catch (Exception e) {
                                        Log.e(TAG, "recreate AudioEffect.release(" + effectsSession + ") " +
                                            e.getMessage());
                                    }
                                    try {
                                        // Re-enabling picks up the current speakerphone state on
                                        // the existing session.
                                        effects.enable(effectsSession, speakerphoneIsActive);
                                    } catch (Exception e) {
                                        Log.e(TAG, "recreate AudioEffect.enable(" + effectsSession +
                                            ", " + speakerphoneIsActive + ") " + e.getMessage());
                                    }
                                }
                                recreateAudioEffects = false;
                            }
                        } catch (Exception e) {
                            // Any exception from the read or the callbacks tears down the record
                            // and its effects, then the outer loop reopens with no back-off.
                            Log.e(TAG, "Error reading audio data from microphone " + e.getMessage());
                            recreateAudioRecord = false;
                            recreateAudioEffects = false;
                            if (audioRecord != null) {
                                try {
                                    audioRecord.stop();
                                } catch (Exception e2) {
                                    Log.e(TAG, "AudioRecord read failed. " +
                                        "AudioRecord.stop() " + e2.getMessage());
                                }
                            }
                            if (effects != null) {
                                try {
                                    effects.release(effectsSession);
                                } catch (Exception e2) {
                                    Log.e(TAG, "AudioRecord read failed. " +
                                        "AudioEffect.release(" + effectsSession + ") " + e2.getMessage());
                                }
                            }
                            if (audioRecord != null) {
                                try {
                                    audioRecord.release();
                                } catch (Exception e2) {
                                    Log.e(TAG, "AudioRecord read failed. " +
                                        "AudioRecord.release() " + e2.getMessage());
                                }
                                audioRecord = null;
                            }
                            break;
                        }
                    }

                    // Reopen the AudioRecord right away if the thread is still alive.
                    tries = 0;
                    openedCleanly = true;
                }
            }

            // openedCleanly is false only when the last open attempt failed, and that failure path
            // already released its resources.
            recordingActive = false;
            if (!openedCleanly) {
                Log.e(TAG, "Could not open AudioRecord " + openedCleanly + " " + keepAlive);
                nativeRecordingStopped(nativeAudioRecord);
                return;
            }

            // Clean up the AudioRecord.
            try {
                // Cleanup follows the same order as a failed setup: stop, release effects, release
                // the record.
                audioRecord.stop();
            } catch(Exception e) {
                Log.e(TAG, "Stop recording cleanup failed. " +
                    "AudioRecord.stop failed: " + e.getMessage());
            }

            if (effects != null) {
                try {
                    effects.release(effectsSession);
                } catch (Exception e) {
                    Log.e(TAG, "Stop recording cleanup failed. " +
                        "AudioEffect.release() failed: " + e.getMessage());
                }
            }
            try {
               audioRecord.release();
            } catch(Exception e) {
               Log.e(TAG, "Stop recording cleanup failed. " +
                   "AudioRecord.release failed: " + e.getMessage());
            }
            audioRecord = null;
            // Native code is told last, after the device and effects are released.
            nativeRecordingStopped(nativeAudioRecord);
        }

        // Stops the recording loop of the audio thread and waits for it to finish.
        public void joinThread() {
            // The loops see this only after the current blocking read or sleep returns.
            keepAlive = false;
            long joinStartTime = SystemClock.elapsedRealtime();
            long joinRemainingTime = AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS;
            boolean wasInterrupted = false;
            // An interrupt does not restart the full timeout: interrupted after 500 ms, the next
            // join waits 1500 ms.
            while (joinRemainingTime > 0) {
                try {
                    // audioThread resolves to the enclosing object's field, which callers set to
                    // this thread before calling.
                    audioThread.join(joinRemainingTime);
                    break;
                } catch (InterruptedException e) {
                    wasInterrupted = true;
                    long now = SystemClock.elapsedRealtime();
                    joinRemainingTime = AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS - (now - joinStartTime);
                }
            }
            if (wasInterrupted) {
                Log.w(TAG, "joinThread() wasInterrupted.");
                // Interrupt the audio thread.
                audioThread.interrupt();
            }
            // Only logged: callers drop their reference either way.
            if (audioThread.isAlive()) {
                Log.e(TAG, "audioThread is still alive.");
            }
        }

        /**
         * Lets the native side know capture has ended, whether it stopped normally, failed to open
         * or was interrupted.
         */
        private native void nativeRecordingStopped(long nativeAudioRecord);
    }
}
