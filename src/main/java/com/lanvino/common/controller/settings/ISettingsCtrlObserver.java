/*
 * One listener type for settings controller clients, combining controller callbacks with
 * settings-change callbacks.
 */
package com.lanvino.common.controller.settings;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.settings.core.ISettingsObserver;

public interface ISettingsCtrlObserver extends IRealCtrlObserver, ISettingsObserver {
}
