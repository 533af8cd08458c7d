/*
 * Single-callback observer for ITSP template fetch outcomes.
 */
package com.lanvino.common.controller.settings.acctemplates;

/**
 * Receives the result of an ItspParser refresh, on the main thread.
 */
public interface IItspParserObserver {
    void onItspResult(EItspParserResult result);
}
