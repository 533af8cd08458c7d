/*
 * Debug hooks that push simulated call events to session observers.
 */
package com.lanvino.common.tapi;

public interface ITAPISimulate
{
	enum ESimulState
	{
		idle,
		offhook,
		ringing
	}

	public void ForceIncoming();

	public void ForceTapiEvent(ESimulState aSimulState, String aNumber);
}
