/*
 * Creates a GLES20 render view and registers it with the video module in one step.
 */
package com.rendator.sdk.android.ui;

import android.view.SurfaceView;

import com.rendator.sdk.android.SipVideoAndroid;
import com.rendator.sdk.android.VideoRenderGLES20;

/**
 * A video render surface registered with the engine; the handle names it in render target
 * requests.
 */
public class RenderSurface {

    private final SurfaceView surface;
    private final int handle;

    public RenderSurface(SipVideoAndroid video) {
        surface = new VideoRenderGLES20(video.getContext());
        // Registration happens in the constructor, so the handle is fixed for the object's
        // lifetime and the surface is registered before any caller can see it.
        handle = video.registerRenderTarget(surface);
    }

    public int getHandle() {
        return handle;
    }

    public SurfaceView getSurface() {
        return surface;
    }
}
