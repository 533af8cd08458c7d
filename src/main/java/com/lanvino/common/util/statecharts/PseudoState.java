/*
 * The constructor checks the type and registers the new state as the start state of its parent.
 * The transition leaving it is taken by enterDownTo as soon as the state is entered.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * A transient state with no actions. The start pseudo state of a container is entered when the
 * container is entered and is left at once through its transition without an event.
 */
public class PseudoState extends State {

    /**
     * The start (initial) pseudo state of its container.
     */
    public static final int START = 1;

    public PseudoState(@Nullable Context androidContext, String name, StateContainer parent, int type) throws StatechartException {
        super(androidContext, name, parent, null, null, null);
        // Only START is accepted; any other value throws before anything is registered in the
        // parent.
        if (type != START) {
            throw new StatechartException("Unsupported pseudo state type " + type + " for " + name);
        }
        // Throws if the parent already has a start state. The super constructor has already
        // rejected a null parent.
        parent.setStartState(this);
    }
}
