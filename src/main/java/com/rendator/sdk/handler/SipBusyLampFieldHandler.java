package com.rendator.sdk.handler;

/**
 * Receiver of the events of busy lamp field subscriptions; no event of that module is delivered to the application.
 */
public interface SipBusyLampFieldHandler {
}
