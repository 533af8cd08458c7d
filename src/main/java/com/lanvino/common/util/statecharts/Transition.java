/*
 * Describes one edge of the statechart: a start and end State plus an optional Event and IGuard,
 * all fixed at construction. Building a Transition is what puts it into effect, because the
 * constructor appends it to the start state's transition list. isTriggeredBy then decides whether
 * it fires for a given event, context and parameter.
 */
package com.lanvino.common.util.statecharts;

/**
 * Transition from one state to another. A transition with an event is taken when that event is
 * dispatched while its start state is active and the guard, if any, passes. One without an event
 * is taken when its start state completes: at once for pseudo and simple states, and for a
 * hierarchical state once a final state inside it is reached.
 * The transition exits every active state below the innermost container holding both ends and
 * enters the states down to the end state.
 */
public class Transition {

    private final State mStart;
    private final State mEnd;
    private final Event mEvent;
    private final IGuard mGuard;

    public Transition(State start, State end) {
        this(start, end, null, null);
    }

    public Transition(State start, State end, Event event) {
        this(start, end, event, null);
    }

    public Transition(State start, State end, Event event, IGuard guard) {
        mStart = start;
        mEnd = end;
        mEvent = event;
        mGuard = guard;
        // A null start fails here with a NullPointerException.
        start.mTransitions.add(this);
    }

    State getStart() {
        return mStart;
    }

    State getEnd() {
        return mEnd;
    }

    Event getEvent() {
        return mEvent;
    }

    boolean isTriggeredBy(Event event, StateChartContext context, Parameter parameter) {
        // An event-less transition answers only a null event. One with an event compares through
        // Event.equals with the context and parameter, so whether it matches may depend on them as
        // well.
        if (mEvent == null ? event != null : !mEvent.equals(event, context, parameter)) {
            return false;
        }
        return mGuard == null || mGuard.check(context, parameter);
    }

    @Override
    public String toString() {
        return mStart + " -> " + mEnd + (mEvent != null ? " on " + mEvent : "");
    }
}
