/*
 * Passes one state as both start and end. Statechart.dispatch recognises this class and returns
 * true without calling take.
 */
package com.lanvino.common.util.statecharts;

/**
 * Transition that consumes its event and stays in the state: no exit or entry action runs and
 * timed events keep running.
 */
public class SelfTransition extends Transition {

    public SelfTransition(State state, Event event, IGuard guard) {
        super(state, state, event, guard);
    }
}
