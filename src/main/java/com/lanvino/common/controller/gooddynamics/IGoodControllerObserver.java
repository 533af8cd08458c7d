/*
 * Observers of GoodController receive each GoodEvent through onNewGoodEvent.
 */
package com.lanvino.common.controller.gooddynamics;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Interface for {@link GoodController} observers.
 */
public interface IGoodControllerObserver 
                   extends IRealCtrlObserver
{
	void onNewGoodEvent(GoodEvent aGoodEvent);
}
