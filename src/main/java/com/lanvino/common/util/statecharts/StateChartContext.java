/*
 * Abstract, so each run supplies a subclass carrying whatever data its guards and actions need.
 * The statechart reads and writes the active state and the timer table only inside
 * synchronized(context), which is why one context must not be shared between unrelated runs.
 */
package com.lanvino.common.util.statecharts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

/**
 * Run-time data of one statechart run: the innermost active state and the timers of the timed
 * events of the active states. The statechart itself holds only the structure, so a context is
 * what a run is started, dispatched and locked on.
 */
public abstract class StateChartContext {

    /**
     * Null before start; the innermost active state afterwards.
     */
    State mActiveState;

    /**
     * Timers started on entering each state, grouped by state so that leaving a state cancels
     * exactly its own timers.
     */
    final Map<State, List<ScheduledFuture<?>>> mTimers = new HashMap<>();

    void addTimer(State state, ScheduledFuture<?> timer) {
        List<ScheduledFuture<?>> timers = mTimers.get(state);
        if (timers == null) {
            timers = new ArrayList<>();
            mTimers.put(state, timers);
        }
        timers.add(timer);
    }

    /**
     * The list is removed, so a later entry of the state starts a fresh one. cancel(false) does
     * not interrupt a dispatch that is already running; that dispatch then waits for the context
     * lock and acts on the new active state.
     */
    void cancelTimers(State state) {
        List<ScheduledFuture<?>> timers = mTimers.remove(state);
        if (timers != null) {
            for (ScheduledFuture<?> timer : timers) {
                timer.cancel(false);
            }
        }
    }
}
