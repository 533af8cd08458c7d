/*
 * Checked exception whose message keeps only the trimmed text after the first colon, e.g. "E12:
 * timeout" becomes "timeout"; a null message becomes an empty string.
 */
package com.lanvino.common.util.genband;

public class GenbandException extends Exception {

    private static final long serialVersionUID = -6170767292338686648L;

    public GenbandException(String message) {
        super(getCorrectErrorMessage(message));
    }

    public GenbandException(String message, Throwable throwable) {
        super(getCorrectErrorMessage(message), throwable);
    }

    private static String getCorrectErrorMessage(String message) {
        if (message == null) {
            return "";
        }
        // With no colon, indexOf gives -1, so the whole message is kept, trimmed.
        return message.substring(message.indexOf(":")+1).trim();
    }
}
