/*
 * Statechart parameter that carries an account status, reason, signaling status code and response
 * text, plus optionally the network type that the connection guard reads.
 */
package com.lanvino.common.controller.accounts.registration.param;

import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.util.statecharts.Parameter;

public class EventWrapperParam extends Parameter {

    private INetworkObserver.ENetworkType connection;
    private int status;
    private int reason;
    private int statusCode;
    private String response;

    /**
     * Full form, used when the current network type must be available to guards.
     */
    public EventWrapperParam(INetworkObserver.ENetworkType connection, int status, int reason, int statusCode, String response) {
        this.connection = connection;
        this.status = status;
        this.reason = reason;
        this.statusCode = statusCode;
        this.response = response;
    }

    /**
     * Without a connection the type stays null; ValidConnection then sees it as neither NONE nor
     * WIFI, so its result is simply allowCell.
     */
    public EventWrapperParam(int status, int reason, int statusCode, String response) {
        this.status = status;
        this.reason = reason;
        this.statusCode = statusCode;
        this.response = response;
    }

    public INetworkObserver.ENetworkType getConnectionType() {
        return connection;
    }
    
    public int getAccountStatus() {
        return status;
    }

    public int getAccountReason() {
        return reason;
    }

    public int getSignalingStatusCode() {
        return statusCode;
    }

    public String getSignalingResponseText() {
        return response;
    }
}
