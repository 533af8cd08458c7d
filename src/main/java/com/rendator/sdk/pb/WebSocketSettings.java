/*
 * Holds websocket connection settings by delegating every accessor to one nano message object, so
 * the wrapper keeps no state beyond that reference. Setters write straight into the shared message
 * and return this, so calls can be chained in any order. getNano hands back that same instance for
 * code that needs the underlying message.
 */
package com.rendator.sdk.pb;

/**
 * Wrapper over the nano Websocketsettings.WebSocketSettings message; it keeps the nano message and reads and writes its fields
 * directly.
 */
public class WebSocketSettings {
    /**
     * Never reassigned after construction, so writes through the setters and through the object
     * returned by getNano always land in the same message.
     */
    private com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings nano;

    /**
     * Stores the given message without copying it; passing null makes every later accessor throw
     * NullPointerException.
     */
    public WebSocketSettings(com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings nano) {
        this.nano = nano;
    }

    public WebSocketSettings() {
        this.nano = new com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings();
    }

    public com.rendator.sdk.pb.nano.Websocketsettings.WebSocketSettings getNano() {
        return this.nano;
    }

    public WebSocketSettings setWebSocketURL(String webSocketURL) {
        this.nano.webSocketURL = webSocketURL;
        return this;
    }

    public WebSocketSettings setLogJSONPayload(boolean logJSONPayload) {
        this.nano.logJSONPayload = logJSONPayload;
        return this;
    }

    public WebSocketSettings setPingIntervalSeconds(int pingIntervalSeconds) {
        this.nano.pingIntervalSeconds = pingIntervalSeconds;
        return this;
    }

    public WebSocketSettings setInitialRetryIntervalSeconds(int initialRetryIntervalSeconds) {
        this.nano.initialRetryIntervalSeconds = initialRetryIntervalSeconds;
        return this;
    }

    public WebSocketSettings setMaxRetryIntervalSeconds(int maxRetryIntervalSeconds) {
        this.nano.maxRetryIntervalSeconds = maxRetryIntervalSeconds;
        return this;
    }

    /**
     * Stores the int unchanged with no range check or mapping, so getCertVerificationMode returns
     * exactly what was last set here.
     */
    public WebSocketSettings setCertVerificationMode(int certVerificationMode) {
        this.nano.certVerificationMode = certVerificationMode;
        return this;
    }

    public String getWebSocketURL() {
        return this.nano.webSocketURL;
    }

    public int getPingIntervalSeconds() {
        return this.nano.pingIntervalSeconds;
    }

    public int getInitialRetryIntervalSeconds() {
        return this.nano.initialRetryIntervalSeconds;
    }

    public int getMaxRetryIntervalSeconds() {
        return this.nano.maxRetryIntervalSeconds;
    }

    public boolean getLogJSONPayload() {
        return this.nano.logJSONPayload;
    }

    public int getCertVerificationMode() {
        return this.nano.certVerificationMode;
    }
}
