/*
 * Names the five keys that make up one custom SIP header entry.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Keys of one custom SIP header entry.
 */
public enum ESipHeaderElem {
    Name,
    Value,
    Methods,
    Headers,
    Action;
}
