/*
 * Declares two callbacks of a VCCS account, state changes and errors, each with the
 * SipVccsAccountApi as sender and an int result; there is no adapter.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipVccsAccountApi;
import com.rendator.sdk.pb.VccsAccount;

/**
 * Callbacks of VCCS (collaboration) accounts. Events are delivered on the SDK thread.
 * Each callback returns 0 when it handled the event.
 */
public interface SipVccsAccountHandler {
    int onAccountStateChanged(SipVccsAccountApi sender, VccsAccount.VccsAccountStateChangedEvent event);

    int onError(SipVccsAccountApi sender, VccsAccount.onErrorEvent event);
}
