/*
 * A static-only helper that scans the platform's regular codec list for a hardware encoder of VP8
 * or H.264. The decoder class reuses the same scan with the flag flipped. Each call builds a fresh
 * codec list, so results are never cached.
 */
package com.rendator;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Hardware video encoding: tells whether the device has a hardware encoder for a codec.
 */
public class MediaCodecVideoEncoder {

    private static final String VP8_MIME_TYPE = "video/x-vnd.on2.vp8";
    private static final String H264_MIME_TYPE = "video/avc";

    private MediaCodecVideoEncoder() {
    }

    public static boolean isVp8HwSupported() {
        return hasHardwareCodec(VP8_MIME_TYPE, true);
    }

    public static boolean isH264HwSupported() {
        return hasHardwareCodec(H264_MIME_TYPE, true);
    }

    /**
     * Software codecs of the platform are named OMX.google.* or c2.android.*; any other codec for
     * the type counts as hardware.
     */
    static boolean hasHardwareCodec(String mimeType, boolean encoder) {
        // REGULAR_CODECS limits the scan to codecs meant for normal playback and recording.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Codecs that work in the other direction are skipped, so a hardware decoder alone
            // never makes an encoder check true.
            if (info.isEncoder() != encoder
                    || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Type names are compared ignoring case, and the first match ends the whole scan.
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
