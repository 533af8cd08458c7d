/*
 * A static-only helper that answers decoder support by calling the encoder class's shared codec
 * scan with its encoder flag set to false. The private constructor prevents instances.
 */
package com.rendator;

/**
 * Hardware video decoding: tells whether the device has a hardware decoder for a codec.
 */
public class MediaCodecVideoDecoder {

    private MediaCodecVideoDecoder() {
    }

    public static boolean isVp8HwSupported() {
        return MediaCodecVideoEncoder.hasHardwareCodec("video/x-vnd.on2.vp8", false);
    }

    public static boolean isH264HwSupported() {
        return MediaCodecVideoEncoder.hasHardwareCodec("video/avc", false);
    }
}
