/*
 * Checked exception with two constructors: one taking only a message text, one keeping a cause.
 */
package com.lanvino.common.controller.remotedebug;

/**
 * A remote debug message could not be sent or read.
 */
public class RemoteDebugException extends Exception {

    public RemoteDebugException(String message) {
        super(message);
    }

    public RemoteDebugException(Throwable cause) {
        super(cause);
    }
}
