/*
 * A SurfaceView that keeps three rendering settings for the renderer to read on each frame.
 */
package com.rendator.sdk.android;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Surface the engine renders a video stream into. Rendering mode, rotation and flipping are
 * chosen by the application and read by the renderer for each frame.
 */
public class VideoRenderGLES20 extends SurfaceView {

    /**
     * Volatile because the application thread writes these fields while the render thread reads
     * them. All three start at 0 until a setter is called, and the values are stored without
     * checking.
     */
    private volatile int renderingMode;
    private volatile int renderingRotation;
    private volatile int renderingFlipping;

    public VideoRenderGLES20(Context context) {
        super(context);
    }

    public void setRenderingMode(int mode) {
        renderingMode = mode;
    }

    public void setRenderingRotation(int rotation) {
        renderingRotation = rotation;
    }

    public void setRenderingFlipping(int flipping) {
        renderingFlipping = flipping;
    }
}
