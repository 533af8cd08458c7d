/*
 * Native is the only value that intercepts outgoing calls.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Interception of outgoing calls; None passes them through to SIP.
 */
public enum EInterceptType {
    None,
    Native;
}
