/*
 * Measures elapsed time between paired calls and logs it: start records a label and a
 * System.nanoTime stamp, and tick closes the most recent open one. The two synchronized lists act
 * as parallel stacks indexed by counter, so calls must nest like brackets, for example start A,
 * start B, tick (B), tick (A). All state is static and shared across threads. Verbose mode adds
 * extra log lines, and tag sets the log tag used for every message.
 */
package com.lanvino.common.util.timer;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings ( "unused" )
public final class PerfTimer {

    private static final String TAG = "PerfTimer";

    private PerfTimer () {}

    private static final List<Long> times = Collections.synchronizedList( new LinkedList<>() );
    private static final List<String> events = Collections.synchronizedList( new LinkedList<>() );
    private static final AtomicInteger counter = new AtomicInteger( 0 );
    private static final AtomicBoolean verbose = new AtomicBoolean( false );
    private static final AtomicReference<String> tag = new AtomicReference<>( "PerfTimer" );


    public static void setVerbose( boolean verboseMode ) {
        if( verbose.getAndSet( verboseMode ) != verboseMode )
            Log.d( tag.get(), "Verbose mode turned " + ( verboseMode ? "on" : "off" ) );
    }


    public static void tag( @Nullable String customTag ) {
        // A null tag resets to the default TAG rather than storing null.
        final String sCurrentTag = tag.getAndSet( customTag == null ? TAG : customTag );
        if( verbose.get() ) {
            if( !TextUtils.equals( sCurrentTag, customTag ) )
                Log.d( tag.get(), "Tag changed to " + tag.get() );
        }
    }


    public static void start( @Nullable String message ) {
        final int c = counter.incrementAndGet();
        if( verbose.get() )
            Log.d( tag.get(), "Tracking started for '" + message + "'. Now tracking " + c + " points" );
        events.add( message );
        times.add( System.nanoTime() );
    }

    public static void stop () {
        throw new IllegalStateException( "Can't use #stop() yet, use #tick()" );
    }

    public static void tick () {
        if( counter.get() == 0 ) {
            if( verbose.get() ) Log.d( tag.get(), "No events to stop tracing" );
            return;
        }

        final int c = counter.decrementAndGet();

        // After the decrement, c is the index of the last slot, so the newest start is popped
        // first.
        final String event = events.get( c );
        events.remove( c );

        final long now = System.nanoTime();
        final long stop = times.get( c );

        final long forMs = now - stop;

        times.remove( c );

        // Integer division happens before floor, so 2,999,999 ns gives 2ms, and any span under a
        // millisecond shows as 0ms.
        final String timeTook = ( int ) Math.floor( forMs / 1000000 ) + "ms";

        if( verbose.get() )
            Log.d( tag.get(), "Stopped tracking '" + event + "'. Time took: " + timeTook + ". Event counter is now at " + c );

        Log.d( tag.get(), "'" + event + "': " + timeTook );
    }

}
