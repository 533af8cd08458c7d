/*
 * Runs hierarchical state machines whose structure is made of State objects and whose run-time
 * position lives in a StateChartContext. start enters the chart's start pseudo state, and dispatch
 * walks from the innermost active state out through its parents and takes the first matching
 * transition. take exits states up to the common container, then enterDownTo enters states down to
 * the target and follows start states and completion transitions until the run settles. Entering a
 * state schedules its timed events on the single worker thread, and exiting cancels them; all of
 * this runs while holding the context's monitor.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lanvino.common.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Hierarchical state machine. The statechart is the outermost container of its states; the
 * run-time data lives in the StateChartContext handed to start and dispatch, and each run is
 * locked on its context. Asynchronous dispatches and timed events run on one worker thread of
 * the statechart.
 */
public class Statechart extends StateContainer {

    private static final String TAG = "Statechart";

    /**
     * One thread serves every context run on this chart, so asynchronous dispatches and timer
     * firings never run at the same time as each other.
     */
    private final ScheduledExecutorService mWorker;

    /**
     * @param daemon whether the worker thread is a daemon thread
     */
    public Statechart(@Nullable Context androidContext, String name, final boolean daemon) throws StatechartException {
        super(androidContext, name, null, null, null, null);
        // The thread is named after the chart; a non-daemon worker keeps the JVM alive until
        // shutdown is called.
        mWorker = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, TAG + " " + name);
            thread.setDaemon(daemon);
            return thread;
        });
    }

    /**
     * Enters the start state of the statechart and follows its transition; the entry actions get
     * the parameter.
     */
    public void start(StateChartContext context, Parameter parameter) throws StatechartException {
        // Checked before locking, so a chart without a start state fails without touching the
        // context.
        if (getStartState() == null) {
            throw new StatechartException(getName() + " has no start state");
        }
        // Locking keeps a dispatch from running halfway through start. Clearing the active state
        // means the exits inside any completion transitions begin from the states entered by this
        // start.
        synchronized (context) {
            context.mActiveState = null;
            enterDownTo(context, this, getStartState(), parameter);
        }
    }

    /**
     * Takes the first transition triggered by the event, searching from the innermost active
     * state outwards.
     *
     * @return whether a transition was taken
     */
    public boolean dispatch(StateChartContext context, Event event, Parameter parameter) {
        synchronized (context) {
            // The search goes outward, so a transition on a substate wins over one on a container
            // for the same event. Example: with active state B inside container H, B's transitions
            // are tried first, then H's, then the chart's.
            for (State state = context.mActiveState; state != null; state = state.getParent()) {
                for (Transition transition : state.mTransitions) {
                    // Transitions with a null event are completion transitions; only enterDownTo
                    // takes them, never a dispatched event.
                    if (transition.getEvent() != null && transition.isTriggeredBy(event, context, parameter)) {
                        Log.d(TAG, getName() + ": " + transition + " (" + event + ")");
                        // A self transition consumes the event without exiting or entering
                        // anything, so its state's timers keep running, and true is still
                        // returned.
                        if (!(transition instanceof SelfTransition)) {
                            take(context, transition, parameter);
                        }
                        return true;
                    }
                }
            }
            // Also reached before start, when the active state is null. Unhandled events are not
            // queued; after this log line they are gone.
            Log.d(TAG, getName() + ": " + event + " not handled in " + context.mActiveState);
            return false;
        }
    }

    /**
     * Dispatches on the worker thread of the statechart, in the order of the calls.
     */
    public void dispatchAsynchron(final StateChartContext context, final Event event, final Parameter parameter) {
        // After shutdown the event is dropped with a warning instead of being handed to a stopped
        // executor.
        if (mWorker.isShutdown()) {
            Log.w(TAG, getName() + ": shut down, dropping " + event);
            return;
        }
        // The context, event and parameter are captured now; the context is locked only when the
        // worker runs the dispatch.
        mWorker.execute(() -> dispatchLogged(context, event, parameter));
    }

    /**
     * Stops the worker thread; pending asynchronous dispatches and timed events are dropped.
     */
    public void shutdown() {
        mWorker.shutdownNow();
    }

    /**
     * Runtime exceptions from guards and actions are caught here so that failures on the worker
     * thread show up in the log.
     */
    private void dispatchLogged(StateChartContext context, Event event, Parameter parameter) {
        try {
            dispatch(context, event, parameter);
        } catch (RuntimeException e) {
            Log.e(TAG, getName() + ": dispatching " + event + " failed", e);
        }
    }

    private void take(StateChartContext context, Transition transition, Parameter parameter) {
        // Example: for a transition from B to C, both children of H, this is H, so B is exited and
        // C entered while H stays active. For B to a state D inside G, where G and H sit directly
        // under the chart, it is the chart, so H is exited and G then D are entered.
        StateContainer container = innermostCommonContainer(transition.getStart(), transition.getEnd());
        // Exits innermost first, cancelling each state's timers before its exit action runs, and
        // moves the active state up after each exit so that it always names a state that is still
        // entered. The walk starts at the active state, not at the transition's start, so
        // substates below a container that owns the transition are exited too.
        for (State state = context.mActiveState; state != null && state != container; state = state.getParent()) {
            context.cancelTimers(state);
            state.exit(context, parameter);
            context.mActiveState = state.getParent();
        }
        enterDownTo(context, container, transition.getEnd(), parameter);
    }

    /**
     * Enters the states below the container down to the target, then goes on to the state the
     * target completes into.
     */
    private void enterDownTo(StateChartContext context, StateContainer container, State target, Parameter parameter) {
        // Gathers the target and its ancestors below the container. push puts the outermost at the
        // front, so the loop enters outer states before inner ones. The container must be an
        // ancestor of the target.
        Deque<State> path = new ArrayDeque<>();
        for (State state = target; state != container; state = state.getParent()) {
            path.push(state);
        }
        for (State state : path) {
            context.mActiveState = state;
            state.enter(context, parameter);
            // Timers start only after the state's entry and do actions have returned.
            startTimers(context, state);
        }

        // A container target never completes on its own: it goes on through its start state, or
        // stays the active state if it has none.
        if (target instanceof StateContainer) {
            PseudoState startState = ((StateContainer) target).getStartState();
            if (startState != null) {
                enterDownTo(context, (StateContainer) target, startState, parameter);
            }
            return;
        }
        // A final state completes its container; other states complete at once.
        State completed = target instanceof FinalState ? target.getParent() : target;
        for (Transition transition : completed.mTransitions) {
            // take calls enterDownTo again, so chains of completion transitions are followed until
            // a state with none that fires is reached.
            if (transition.isTriggeredBy(null, context, parameter)) {
                Log.d(TAG, getName() + ": " + transition);
                take(context, transition, parameter);
                return;
            }
        }
        // A pseudo state with no way out is logged and stays the active state.
        if (target instanceof PseudoState) {
            Log.e(TAG, getName() + ": no transition leaves " + target);
        }
    }

    private void startTimers(final StateChartContext context, State state) {
        for (Transition transition : state.mTransitions) {
            // Only transitions whose event is a TimedEvent get a timer, and none are scheduled
            // after shutdown. Each timer is one-shot: after getTimout milliseconds it dispatches
            // the event with a null parameter. It is filed under the state, so leaving the state
            // cancels it.
            if (transition.getEvent() instanceof TimedEvent && !mWorker.isShutdown()) {
                final TimedEvent timedEvent = (TimedEvent) transition.getEvent();
                context.addTimer(state, mWorker.schedule(() -> dispatchLogged(context, timedEvent, null),
                        timedEvent.getTimout(), TimeUnit.MILLISECONDS));
            }
        }
    }

    /**
     * The innermost container that holds both states below it; for a transition from a state to
     * itself or to one of its containers, that is a container above them.
     */
    private StateContainer innermostCommonContainer(State start, State end) {
        // Every container above start is compared with every container above end, innermost first,
        // so the first match is the innermost shared one. start and end themselves are never
        // returned, which makes a transition to or from a container leave and re-enter it: from H
        // to H gives H's parent.
        for (StateContainer container = start.getParent(); container != null; container = container.getParent()) {
            for (StateContainer parent = end.getParent(); parent != null; parent = parent.getParent()) {
                if (parent == container) {
                    return container;
                }
            }
        }
        // Reached when start is the chart itself, whose parent is null, or when the two chains
        // share no container.
        return this;
    }
}
