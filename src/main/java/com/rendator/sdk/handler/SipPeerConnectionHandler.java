package com.rendator.sdk.handler;

/**
 * Receiver of the events of peer connections; no event of that module is delivered to the application.
 */
public interface SipPeerConnectionHandler {
}
