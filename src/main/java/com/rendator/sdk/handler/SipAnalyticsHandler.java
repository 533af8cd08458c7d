package com.rendator.sdk.handler;

/**
 * Receiver of the events of the analytics module; no event of that module is delivered to the application.
 */
public interface SipAnalyticsHandler {
}
