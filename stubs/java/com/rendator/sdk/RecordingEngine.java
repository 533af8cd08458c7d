package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Recording;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's call recorder (its recording module), which in a real build writes the
 * audio of the calls added to it; part of the engine stand-in {@link JniPbBridge}, which hands it the
 * recording requests. A recorder writes the file it was created for while it runs (started, not
 * paused), in the format that the file's extension names: a ".wav" file is a RIFF WAVE file of 16-bit
 * mono PCM at 8 kHz, no other format is known. As there is no media here, what it records is silence,
 * as long as the recording ran. The file is there from the first start and is complete whenever the
 * recorder is paused or destroyed; a destroyed recorder reports that its recording stopped.
 */
final class RecordingEngine {

    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int HEADER_SIZE = 44;

    private static final class Recorder {
        String filePath = "";
        long recordedMillis;
        /** When the running part began, or -1 while not running. */
        long runningSince = -1;
    }

    private static final Object lock = new Object();
    private static final Map<Integer, Recorder> recorders = new HashMap<>();
    private static int nextHandle = 1;

    private RecordingEngine() {
    }

    /** The rules of the recording requests. */
    static void addRules(Map<String, JniPbBridge.Rule> rules) {
        rules.put("recording.audioRecorderCreate", (a, r) -> {
            Recorder recorder = new Recorder();
            recorder.filePath = a.recording.audioRecorderCreate.filePath;
            synchronized (lock) {
                r.handle = nextHandle++;
                recorders.put(r.handle, recorder);
            }
        });
        rules.put("recording.recorderStart", (a, r) -> {
            Recorder recorder = recorder(a.recording.recorderStart.recorderHandle);
            if (recorder != null && recorder.runningSince < 0) {
                recorder.runningSince = System.currentTimeMillis();
                write(recorder);
            }
        });
        rules.put("recording.recorderPause", (a, r) -> {
            Recorder recorder = recorder(a.recording.recorderPause.recorderHandle);
            if (recorder != null) {
                pause(recorder);
            }
        });
        rules.put("recording.recorderDestroy", (a, r) -> {
            int handle = a.recording.recorderDestroy.recorderHandle;
            Recorder recorder;
            synchronized (lock) {
                recorder = recorders.remove(handle);
            }
            if (recorder == null) {
                return;
            }
            pause(recorder);
            Message.Events e = new Message.Events();
            e.recording = new Recording.RecordingEvents();
            e.recording.phoneHandle = a.recording.phoneHandle;
            e.recording.recorderHandle = handle;
            e.recording.recordingStopped = new Recording.RecordingEvents.RecordingStoppedEvent();
            JniPbBridge.queue(a.recording.phoneHandle, e);
        });
    }

    private static Recorder recorder(int handle) {
        synchronized (lock) {
            return recorders.get(handle);
        }
    }

    /** Ends the running part, adding its time to the recording, and completes the file. */
    private static void pause(Recorder recorder) {
        if (recorder.runningSince >= 0) {
            recorder.recordedMillis += System.currentTimeMillis() - recorder.runningSince;
            recorder.runningSince = -1;
        }
        write(recorder);
    }

    /** Brings the file to the recorded time: the silence recorded so far after a header that counts it. */
    private static void write(Recorder recorder) {
        if (!recorder.filePath.toLowerCase().endsWith(".wav")) {
            return;
        }
        long dataSize = recorder.recordedMillis * SAMPLE_RATE / 1000 * BYTES_PER_SAMPLE;
        try (RandomAccessFile file = new RandomAccessFile(recorder.filePath, "rw")) {
            byte[] silence = new byte[SAMPLE_RATE * BYTES_PER_SAMPLE];
            long at = Math.max(file.length(), HEADER_SIZE);
            file.seek(at);
            while (at < HEADER_SIZE + dataSize) {
                int n = (int) Math.min(silence.length, HEADER_SIZE + dataSize - at);
                file.write(silence, 0, n);
                at += n;
            }
            file.setLength(HEADER_SIZE + dataSize);
            file.seek(0);
            file.writeBytes("RIFF");
            file.writeInt(Integer.reverseBytes((int) (HEADER_SIZE - 8 + dataSize)));
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1)); // PCM
            file.writeShort(Short.reverseBytes((short) 1)); // mono
            file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            file.writeInt(Integer.reverseBytes(SAMPLE_RATE * BYTES_PER_SAMPLE));
            file.writeShort(Short.reverseBytes((short) BYTES_PER_SAMPLE));
            file.writeShort(Short.reverseBytes((short) (8 * BYTES_PER_SAMPLE)));
            file.writeBytes("data");
            file.writeInt(Integer.reverseBytes((int) dataSize));
        } catch (IOException e) {
            Log.e("RecordingEngine", "cannot write " + recorder.filePath + ": " + e.getMessage());
        }
    }
}
