/*
 * Marker observer type for the quick settings tile controller, adding no callbacks.
 */
package com.lanvino.common.controller.quicksettings;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IQuickSettingsTileCtrlObserver extends IRealCtrlObserver {
}
