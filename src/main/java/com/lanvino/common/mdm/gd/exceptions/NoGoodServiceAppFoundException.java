/*
 * Checked exception thrown when a service lookup finds no provider; its message names the missing
 * service id.
 */
package com.lanvino.common.mdm.gd.exceptions;

/**
 * No application of the Good Dynamics container provides the service.
 */
public class NoGoodServiceAppFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoGoodServiceAppFoundException(String serviceId) {
        super("No application provides the service " + serviceId);
    }
}
