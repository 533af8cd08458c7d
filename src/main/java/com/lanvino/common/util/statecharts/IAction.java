/*
 * Statechart calls execute synchronously while it holds the context's lock.
 */
package com.lanvino.common.util.statecharts;

/**
 * Entry, do or exit action of a state. The parameter is the one handed to the dispatch that
 * caused the state change, and may be null.
 */
public interface IAction {
    void execute(StateChartContext context, Parameter parameter);
}
