/*
 * Defines a statechart state that plugs three actions, which only log, into the HierarchicalState
 * framework for entry, ongoing activity and exit. One constructor calls super with null actions
 * and then installs its own inner actions through the setters. The other constructor hands
 * caller-supplied actions straight to super. Both constructors keep the actions in fields and
 * write a debug log when the object is created.
 */
package com.lanvino.common.controller.accounts.registration.states;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.HierarchicalState;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;
import com.lanvino.common.util.statecharts.StateContainer;
import com.lanvino.common.util.statecharts.StatechartException;

public class ActiveState extends HierarchicalState {

    private final static String TAG = "ActiveState";
    private IAction entryAction;
    private IAction doAction;
    private IAction exitAction;

    /**
     * Passes null actions to super and installs the inner actions afterwards. They can only be
     * built after super returns, because as non-static inner classes they need this enclosing
     * instance.
     */
    public ActiveState(@NonNull Context context,
                       StateContainer stateContainer) throws StatechartException {
        super(context, ActiveState.class.getSimpleName(), stateContainer, null, null, null);
        entryAction = new ActiveStateEntryAction();
        setEntryAction(entryAction);

        exitAction = new ActiveStateExitAction();
        setExitAction(exitAction);

        doAction = new ActiveStateDoAction();
        setDoAction(doAction);

        Log.d(TAG, "Entering ActiveState");
    }

    public ActiveState(@NonNull Context context,
                       StateContainer stateContainer,
                       IAction entryAction,
                       IAction doAction,
                       IAction exitAction) throws StatechartException {
        super(context, ActiveState.class.getSimpleName(), stateContainer, entryAction, doAction, exitAction);

        this.entryAction = entryAction;
        this.doAction = doAction;
        this.exitAction = exitAction;

        Log.d(TAG, "Entering ActiveState");
    }

    /**
     * Non-static inner classes, so each action instance is tied to the ActiveState that built it;
     * their execute methods only write a debug log.
     */
    class ActiveStateDoAction implements IAction {
        public void execute(StateChartContext stateContext, Parameter param) {
            Log.d(TAG, "Entering ActiveState ActiveStateDoAction");
        }
    }

    class ActiveStateExitAction implements IAction {
        public void execute (StateChartContext stateContext, Parameter rawEvent) {
            Log.d(TAG, "Entering ActiveState ActiveStateExitAction");
        }
    }

    class ActiveStateEntryAction implements IAction {
        public void execute (StateChartContext stateContext, Parameter rawEvent) {
            Log.d(TAG, "Entering ActiveState ActiveStateEntryAction");
        }
    }

}
