/*
 * Shared base of Statechart and HierarchicalState. It holds the single start pseudo state, which
 * PseudoState's constructor registers and which Statechart.start and enterDownTo read when the
 * container is entered.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * A state that holds substates: the statechart itself or a hierarchical state. Entering it
 * without a more specific target goes on through its start pseudo state.
 */
public abstract class StateContainer extends State {

    /**
     * Null until a PseudoState is built with this container as its parent; it cannot be replaced
     * afterwards.
     */
    private PseudoState mStartState;

    StateContainer(@Nullable Context androidContext, String name, StateContainer parent,
                   IAction entryAction, IAction doAction, IAction exitAction) throws StatechartException {
        super(androidContext, name, parent, entryAction, doAction, exitAction);
    }

    /**
     * Rejecting a second start state keeps at most one per container.
     */
    void setStartState(PseudoState startState) throws StatechartException {
        if (mStartState != null) {
            throw new StatechartException(getName() + " already has the start state " + mStartState);
        }
        mStartState = startState;
    }

    @Nullable
    PseudoState getStartState() {
        return mStartState;
    }
}
