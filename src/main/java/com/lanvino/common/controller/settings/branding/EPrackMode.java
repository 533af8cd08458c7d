/*
 * The constant order fixes the provisioned values: Disabled 0, Supported 1, Required 2.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Reliable provisional responses (PRACK) mode of a SIP account. Provisioned as an ordinal.
 */
public enum EPrackMode {
    Disabled,
    Supported,
    Required;
}
