/*
 * Declares three callbacks of the LDAP directory client, for state changes, returned data and
 * errors, each with the SipLdapApi as sender.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipLdapApi;
import com.rendator.sdk.pb.Ldap;

/**
 * Callbacks of the LDAP directory client. Events are delivered on the SDK thread.
 */
public interface SipLdapHandler {
    void onStateChanged(SipLdapApi sender, Ldap.onStateChangedEvent event);

    void onLdapData(SipLdapApi sender, Ldap.onLdapDataEvent event);

    void onError(SipLdapApi sender, Ldap.onErrorEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipLdapHandlerAdapter implements SipLdapHandler {
        @Override public void onStateChanged(SipLdapApi sender, Ldap.onStateChangedEvent event) { }
        @Override public void onLdapData(SipLdapApi sender, Ldap.onLdapDataEvent event) { }
        /**
         * A subclass that overrides only onLdapData leaves error events to this empty body, where
         * they are discarded.
         */
        @Override public void onError(SipLdapApi sender, Ldap.onErrorEvent event) { }
    }
}
