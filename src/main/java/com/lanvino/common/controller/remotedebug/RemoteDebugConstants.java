/*
 * Holds the separators used to build remote debug replies, plus an error text that starts on a new
 * line.
 */
package com.lanvino.common.controller.remotedebug;

public interface RemoteDebugConstants {
    String WHITE_SPACE = " ";
    String NEW_LINE = "\n";
    String SETTINGS_CONTROLLER_UNAVAILABLE_ERROR_MESSAGE = NEW_LINE +
            "The settings controller is unavailable. Please report this to the developers.";

}
