/*
 * Base of every state: it holds the name, the parent, the Android context, three optional actions
 * and the outgoing transitions. The parent links, fixed at construction, form the tree that
 * Statechart walks upward to dispatch and to exit. enter and exit are package-private and are run
 * by Statechart while it holds the context's lock. The setters can replace actions after
 * construction.
 */
package com.lanvino.common.util.statecharts;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A state of a statechart, with its entry, do and exit actions (each may be null) and the
 * transitions that leave it. Every state except the statechart itself lives in a parent
 * container.
 */
public abstract class State {

    private final Context mAndroidContext;
    private final String mName;
    private final StateContainer mParent;
    private IAction mEntryAction;
    private IAction mDoAction;
    private IAction mExitAction;
    /**
     * Statechart reads this list in order, so when several transitions accept the same event, the
     * earliest one wins.
     */
    final List<Transition> mTransitions = new ArrayList<>();

    State(@Nullable Context androidContext, String name, StateContainer parent,
          IAction entryAction, IAction doAction, IAction exitAction) throws StatechartException {
        // The instanceof test sees the runtime class even inside this super constructor, which is
        // what lets only the chart itself have no parent.
        if (parent == null && !(this instanceof Statechart)) {
            throw new StatechartException("State " + name + " needs a parent");
        }
        mAndroidContext = androidContext;
        mName = name;
        mParent = parent;
        mEntryAction = entryAction;
        mDoAction = doAction;
        mExitAction = exitAction;
    }

    @Nullable
    public Context getAndroidContext() {
        return mAndroidContext;
    }

    public String getName() {
        return mName;
    }

    public StateContainer getParent() {
        return mParent;
    }

    public void setEntryAction(IAction entryAction) {
        mEntryAction = entryAction;
    }

    public void setDoAction(IAction doAction) {
        mDoAction = doAction;
    }

    public void setExitAction(IAction exitAction) {
        mExitAction = exitAction;
    }

    /**
     * Runs the entry action and then the do action.
     */
    void enter(StateChartContext context, Parameter parameter) {
        if (mEntryAction != null) {
            mEntryAction.execute(context, parameter);
        }
        if (mDoAction != null) {
            mDoAction.execute(context, parameter);
        }
    }

    /**
     * Statechart cancels the state's timers before calling this.
     */
    void exit(StateChartContext context, Parameter parameter) {
        if (mExitAction != null) {
            mExitAction.execute(context, parameter);
        }
    }

    @Override
    public String toString() {
        return mName;
    }
}
