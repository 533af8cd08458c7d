/*
 * Forwards the LDAP part of an event batch to every handler of the phone's LDAP module. Each
 * handler gets the module and a fresh public wrapper for each present sub-event, in the order
 * state change, data, error.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipLdapHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Ldap;

/**
 * Routes LDAP directory events to the LDAP handlers of the phone the event names.
 */
class SipLdapDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.ldap == null) {
            return;
        }
        Ldap.LdapEvents evt = events.ldap;
        // Scoped by phone only; no account check is made before the handlers run.
        SipLdapApi api = SipLdapApi.get(SipPhone.find(evt.phoneHandle));

        for (SipLdapHandler handler : api.getHandlers()) {
            if (evt.onStateChanged != null) {
                handler.onStateChanged(api, new com.rendator.sdk.pb.Ldap.onStateChangedEvent(evt.onStateChanged));
            }
            if (evt.ldapData != null) {
                handler.onLdapData(api, new com.rendator.sdk.pb.Ldap.onLdapDataEvent(evt.ldapData));
            }
            if (evt.onError != null) {
                handler.onError(api, new com.rendator.sdk.pb.Ldap.onErrorEvent(evt.onError));
            }
        }
    }
}
