/*
 * Lists the states of the help desk connection, from disconnected through connected to the
 * console, plus failure states.
 */
package com.lanvino.common.controller.remotedebug;

/**
 * Connection status of remote debugging with the help desk server and its console.
 */
public enum EHdaConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    UNAUTHORIZED,
    ERROR,
    DISCONNECTED_REMOTELY,
    READY_TO_CONNECT_TO_CONSOLE,
    CONNECTED_TO_CONSOLE,
    /**
     * Passed with a status message when the connection status is not what changed.
     */
    UNDEFINED
}
