/*
 * None records no call automatically, All records every call.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Calls that are recorded automatically.
 */
public enum ECallRecordingType {
    None,
    All;
}
