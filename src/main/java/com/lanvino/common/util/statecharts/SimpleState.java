/*
 * Leaf state that only forwards its actions to State. Statechart tries its completion transitions
 * right after entering it.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * A state without substates.
 */
public class SimpleState extends State {

    public SimpleState(@Nullable Context androidContext, String name, StateContainer parent,
                       IAction entryAction, IAction doAction, IAction exitAction) throws StatechartException {
        super(androidContext, name, parent, entryAction, doAction, exitAction);
    }
}
