/*
 * Two values: Disabled at ordinal 0, Enabled at 1.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Battery saver mode of the old (v1) settings.
 */
public enum EBatterySaverMode {
    Disabled,
    Enabled;
}
