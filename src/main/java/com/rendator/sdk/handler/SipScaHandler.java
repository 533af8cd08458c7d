package com.rendator.sdk.handler;

/**
 * Receiver of the events of shared call appearances; no event of that module is delivered to the application.
 */
public interface SipScaHandler {
}
