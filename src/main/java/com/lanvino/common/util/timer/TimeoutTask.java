/*
 * Wraps an ITimerTask as a java.util.TimerTask. Its run is called on the Timer thread and posts
 * the callback to the main looper, and any Throwable from onTimeout is logged rather than thrown.
 */
package com.lanvino.common.util.timer;

import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.util.Log;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    private static final String TAG = "TimeoutTask";

    private ITimerTask mTimerTask = null;

    public TimeoutTask ( ITimerTask task ) {
        mTimerTask = task;
    }


    private final Handler mHandler = new Handler( Looper.getMainLooper() );

    private Runnable mTick = () -> {
        try { mTimerTask.onTimeout(); }
        catch ( Throwable e ) { Log.e( TAG, "Timer exception: " + e.getMessage() ); }
    };

    @Override
    public void run () {
        mHandler.post( mTick );
    }

    @Override
    public boolean cancel () {
        // Drops a callback that was already posted but has not yet run, before cancelling the
        // schedule.
        mHandler.removeCallbacks( mTick );
        return super.cancel();
    }
}
