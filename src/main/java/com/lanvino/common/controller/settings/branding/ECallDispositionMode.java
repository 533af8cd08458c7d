/*
 * callForward has ordinal 2; reordering constants changes what the engine receives.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * Disposition of an incoming call. The ordinal is sent to the engine: 0 sends the call to voicemail, 1 redirects it to the mobile phone.
 */
public enum ECallDispositionMode {
    sendVM,
    pushCell,
    callForward;
}
