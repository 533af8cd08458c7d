package com.rendator.sdk.handler;

/**
 * Receiver of the events of SIP event subscriptions; no event of that module is delivered to the application.
 */
public interface SipEventSubscriptionHandler {
}
