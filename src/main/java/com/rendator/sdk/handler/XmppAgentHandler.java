package com.rendator.sdk.handler;

/**
 * Receiver of the events of the XMPP agent; no event of that module is delivered to the application.
 */
public interface XmppAgentHandler {
}
