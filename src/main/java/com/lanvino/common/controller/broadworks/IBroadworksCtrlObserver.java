/*
 * Observer type for the BroadWorks controller, adding no callbacks beyond IRealCtrlObserver.
 */
package com.lanvino.common.controller.broadworks;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IBroadworksCtrlObserver extends IRealCtrlObserver {
}
