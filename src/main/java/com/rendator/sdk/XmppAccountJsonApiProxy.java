/*
 * Specialises XmppAccount so that every request it sends is marked as proxy traffic. The instance
 * send override covers all requests built by inherited methods. The static requestStateAllAccounts
 * has no instance to go through, so it marks its own message.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpp;

/**
 * XMPP account served through the JSON API proxy: all its requests are flagged as proxy traffic,
 * and account states are reported to the phone's XmppAccountJsonApiHandlers.
 */
public class XmppAccountJsonApiProxy extends XmppAccount {

    private XmppAccountJsonApiProxy(SipPhone phone, int handle, com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings) {
        super(phone, handle, settings);
    }

    public static XmppAccountJsonApiProxy create(SipPhone phone, com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings) {
        // Asks the engine for a new account handle through createHandle with its last argument
        // true, then wraps that handle.
        return new XmppAccountJsonApiProxy(phone, createHandle(phone, settings, true), settings);
    }

    /**
     * Wraps an account the proxy already holds under the handle, creating nothing.
     */
    public static XmppAccountJsonApiProxy create(SipPhone phone, com.rendator.sdk.pb.Xmpp.XmppAccountSettings settings, int handle) {
        return new XmppAccountJsonApiProxy(phone, handle, settings);
    }

    /**
     * Asks for the state of every account of the phone; the answer arrives as an account state
     * event at the XmppAccountJsonApiHandlers.
     */
    public static void requestStateAllAccounts(int phoneHandle) {
        Xmpp.XmppAccountApi msg = new Xmpp.XmppAccountApi();
        msg.requestStateAllAccounts = new Xmpp.XmppAccountApi.RequestStateAllAccounts();
        msg.jsonApiProxy = true;

        Message.Api api = new Message.Api();
        api.xmppAccount = msg;
        // api.xmppAccount is msg, so this sets the phone on the same message; no account handle is
        // set, as the request covers the whole phone.
        api.xmppAccount.phoneHandle = phoneHandle;
        SipSdk.send(api);
    }

    @Override
    protected Message.Result send(Xmpp.XmppAccountApi msg) {
        // Marked here rather than by callers, so no inherited request can leave the proxy flag
        // unset.
        msg.jsonApiProxy = true;
        return super.send(msg);
    }
}
