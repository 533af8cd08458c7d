/*
 * Checked exception type whose four constructors hand an optional message and optional cause
 * straight to the matching constructors of Exception.
 */
package com.lanvino.common.util.statecharts;

public class StatechartException extends Exception {
    private static final long serialVersionUID = 1L;

    public StatechartException() {
        super();
    }

    public StatechartException(String message) {
        super(message);
    }

    public StatechartException(String message, Throwable cause) {
        super(message, cause);
    }

    public StatechartException(Throwable cause) {
        super(cause);
    }

}
