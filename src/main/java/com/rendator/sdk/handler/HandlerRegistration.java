/*
 * Handle for undoing one addHandler call.
 */
package com.rendator.sdk.handler;

/**
 * Returned by each addHandler; removes that handler again.
 */
public interface HandlerRegistration {
    void removeHandler();
}
