/*
 * Forwards its actions to StateContainer. Substates name it as their parent, and a PseudoState
 * built with it as parent becomes its start state, through which Statechart goes on whenever it is
 * entered without a deeper target.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * A state with substates. Transitions leaving it apply in every substate that has no transition
 * of its own for the event; its transitions without an event are taken when a final state
 * inside it is reached.
 */
public class HierarchicalState extends StateContainer {

    public HierarchicalState(@Nullable Context androidContext, String name, StateContainer parent,
                             IAction entryAction, IAction doAction, IAction exitAction) throws StatechartException {
        super(androidContext, name, parent, entryAction, doAction, exitAction);
    }
}
