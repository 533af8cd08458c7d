package com.rendator.sdk.handler;

/**
 * Receiver of the events of the JSON API client; no event of that module is delivered to the application.
 */
public interface JsonApiClientHandler {
}
