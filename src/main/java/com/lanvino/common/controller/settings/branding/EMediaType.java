/*
 * Marks whether a codec carries audio or video media.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Media kind of a codec.
 */
public enum EMediaType {
    Audio,
    Video;
}
