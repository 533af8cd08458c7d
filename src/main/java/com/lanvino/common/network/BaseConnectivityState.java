/*
 * Default state object for the connectivity state machine. Every event handler is empty, so
 * subclasses override only the events they react to. Each onEnter variant marks the state alive.
 * onExit cancels every timer made through CreateTimer and marks the state not alive. CreateTimer
 * schedules a TimeoutTask built with this state.
 */
package com.lanvino.common.network;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.timer.ITimerTask;
import com.lanvino.common.util.timer.TimeoutTask;

import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseConnectivityState implements IConnectivityEvents, ITimerTask
{
    private static final String LOG_TAG = "BaseConnectivityState";

    /**
     * Copy-on-write, so the loop in onExit walks a snapshot and timers added from another thread
     * at the same time cannot break the iteration.
     */
    CopyOnWriteArrayList<Timer> _timers = new CopyOnWriteArrayList<Timer>();
    public NetworkModule.EStates type = null;
    boolean _alive = false;

    /**
     * Each call starts a new java.util.Timer thread named timerTag and schedules one TimeoutTask
     * to run once after time_ms milliseconds. The timer is kept in _timers so onExit can cancel
     * it.
     */
    Timer CreateTimer(String timerTag, long time_ms)
    {
        Timer ret = new Timer(timerTag);
        ret.schedule(new TimeoutTask(this), time_ms);
        _timers.add(ret);
        return ret;
    }

    public boolean onEnter()
    {
        _alive = true;
        return true;
    }

    public boolean onEnter(boolean networkUnchanged)
    {
        _alive = true;
        return true;
    }

    public boolean onEnter(String ipAddress)
    {
        _alive = true;
        return true;
    }

    void onExit()
    {
        // Cancels pending timeouts so they cannot fire into a state that has been left; the log
        // line appears only when there were timers.
        if (!_timers.isEmpty())
        {
            for (Timer t : _timers)
            {
                t.cancel();
            }
            _timers.clear();
            Log.i(LOG_TAG, "Clear all timers: " + getClass().getSimpleName());
        }
        // Cleared even when there were no timers, so after any exit the state is not alive.
        _alive = false;
    }

    @Override
    public void onDisconnected()
    {
    }

    @Override
    public void onSuspended()
    {
    }

    @Override
    public void onPowerOff()
    {
    }

    @Override
    public void onTimeout()
    {
    }

    // ------------- Observer Events -------------
    @Override
    public void onConnectedWifi()
    {
    }

    @Override
    public void onCell(INetworkObserver.EMobileType type)
    {
    }

    @Override
    public void onCellDisconnected()
    {
    }

    @Override
    public void onConnectedCell(INetworkObserver.EMobileType type)
    {
    }
}
