/*
 * Observers implement this callback to receive each SsmUpdate event published by the controller.
 */
package com.lanvino.common.controller.ssm;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface ISsmControllerObserver extends IRealCtrlObserver {

	void onSsmUpdate(SsmUpdate updateEvent);
}
