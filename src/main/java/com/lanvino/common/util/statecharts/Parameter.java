package com.lanvino.common.util.statecharts;

/**
 * Base of the data that travels with a dispatched event to guards and actions.
 */
public abstract class Parameter {
}
