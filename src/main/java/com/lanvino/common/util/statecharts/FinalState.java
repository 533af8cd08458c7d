/*
 * Has no actions. On entering one, Statechart tries the completion transitions of its parent, and
 * taking one of them exits this state as well.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Reaching a final state completes its container: a hierarchical state then takes its
 * transitions without an event, and the statechart itself handles no more events.
 */
public class FinalState extends State {

    public FinalState(@Nullable Context androidContext, String name, StateContainer parent) throws StatechartException {
        super(androidContext, name, parent, null, null, null);
    }
}
