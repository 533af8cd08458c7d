/*
 * Tracks the push prompt through two waiting states and then the user's three possible answers.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * State of the prompt that asks the user to turn on push notifications.
 */
public enum EPushNagState {
    PendingNextLaunch,
    Pending,
    ResponseOk,
    ResponseNoThanks,
    ResponseLater;
}
