/*
 * Notified when the template list changes and with each ITSP fetch result.
 */
package com.lanvino.common.controller.settings.acctemplates;

/**
 * Observer of the account templates held by AccountTemplatesProvider.
 */
public interface IAccountTemplatesObserver {
    void onAccTemplatesListChanged();

    void onItspResult(EItspParserResult result);
}
