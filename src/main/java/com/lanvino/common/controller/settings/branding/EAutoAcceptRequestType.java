/*
 * Provisioned by ordinal: 0 NEVER, 1 ALWAYS, 2 SAME_DOMAIN, so reordering changes meaning.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Which XMPP subscription requests are accepted without asking the user. Provisioned as an ordinal.
 */
public enum EAutoAcceptRequestType {
    NEVER,
    ALWAYS,
    SAME_DOMAIN;
}
