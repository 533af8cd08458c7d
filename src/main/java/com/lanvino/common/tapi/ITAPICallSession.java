/*
 * A call session that adds dial and hang-up, a three-state call status, an observable for session
 * events, and detachment from its event source.
 */
package com.lanvino.common.tapi;

import com.lanvino.common.util.IObservable;

public interface ITAPICallSession extends ISession, ITAPISessionCallOperation
{

	enum ECallStatus
	{
		EStatusIdle,
		EStatusOffHook,
  		EStatusRinging
	}
	
	public ECallStatus GetCallStatus();
	public IObservable<ITAPISessionObserver> getObservable();
	public void unsubscribe();
}
