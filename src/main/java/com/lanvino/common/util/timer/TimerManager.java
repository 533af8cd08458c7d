/*
 * Keeps a TimerClient for each source object; the client owns one-shot java.util.Timer instances
 * and forwards their expiry to the source's onTimeout. CreateTimer finds or adds the client in
 * _map. The client schedules a task that runs a TimeoutTask, which posts to the main thread, then
 * cancels its own Timer and drops it from the client's list. ClientDead cancels pending timers and
 * sets _alive false, so callbacks that were already posted are ignored. The client stays in _map,
 * and a later CreateTimer reuses it with _alive still false.
 */
package com.lanvino.common.util.timer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TimerManager< T extends ITimerTask > {
	
	protected HashMap< T, TimerClient > _map = new HashMap< T, TimerManager< T >.TimerClient >();
	
	public Timer CreateTimer( T sourceID, String name, long timeoutMs )
	{
		TimerClient client = _map.get( sourceID );
		if( client == null )
		{
			client = new TimerClient( sourceID );
			_map.put( sourceID, client );
		}
		
		return client.CreateTimer( name, timeoutMs );
	}
	
	boolean CancelTimer( T sourceID, Timer timer )
	{
		TimerClient client = _map.get( sourceID );
		if( client == null )
			return false; // map does not contains timer subscriber
		
		return client.CancelTimer( timer );
	}
	
	boolean CancelTimers( T sourceID )
	{
		TimerClient client = _map.get( sourceID );
		if( client == null )
			return false;
		
		client.CancelAllTimers();
		return true;
	}
	
	boolean ClientDead( T sourceID )
	{
		TimerClient client = _map.get( sourceID );
		if( client == null )
			return false;
		
		client.CancelAllTimers();
		client.setAlive( false );
		return true;
	}
	
	protected class TimerClient implements ITimerTask
	{
		private static final String LOG_TAG = "TimerManager";
		private Vector< Timer > _timers = new Vector< Timer >();
		private T _client;
		private boolean _alive = true;
		
		TimerClient( T client )
		{
			_client = client;
		}
		
		@Override
		public void onTimeout()
		{
			if( _alive )
			{
				_client.onTimeout();
			}
		}
		
		Timer CreateTimer( String name, long timeoutMs )
		{
			// Each timeout gets its own Timer thread, which is released when the timer fires
			// or is cancelled.
			final Timer timer = new Timer( name );
			final TimeoutTask task = new TimeoutTask( this );
			timer.schedule( new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						task.run();
					}
					finally
					{
						// Runs in finally so the Timer thread ends and the list is trimmed even if
						// task.run throws.
						timer.cancel();
						_timers.remove( timer );
					}
				}
			}, timeoutMs );
			_timers.add( timer );
			return timer;
		}
		
		boolean CancelTimer( Timer timer )
		{
			removeFromInternalQueue(timer);
			timer.cancel();
			return _timers.remove( timer );
		}
		
		private void removeFromInternalQueue(Timer timer) {
		}

		void CancelAllTimers()
		{
			if( !_timers.isEmpty() )
			{
				// Vector's iterator is not synchronized on its own; holding its lock stops the
				// firing task's remove from changing the list during the loop.
				synchronized( _timers )
				{
					for( Timer timer : _timers )
						timer.cancel();
				}
			}
			_timers.clear();
		}
		
		void setAlive( boolean alive )
		{
			_alive = alive;
		}
	}

}
