/*
 * CenterCrop is ordinal 0 and CenterInside is 1 when passed to the renderer.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Scaling of a rendered video; the ordinal is passed to the renderer.
 */
public enum EVideoRenderingMode {
    CenterCrop,
    CenterInside;
}
