/*
 * None is ordinal 0 and Horizontal is 1 when handed to the renderer.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Flipping of a rendered video; the ordinal is passed to the renderer.
 */
public enum EVideoFlippingMode {
    None,
    Horizontal;
}
