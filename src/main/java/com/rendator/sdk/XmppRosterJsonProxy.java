package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpproster;

/**
 * Roster wrapper whose requests are all flagged as JSON API proxy traffic; otherwise it behaves as
 * XmppRoster.
 */
public class XmppRosterJsonProxy extends XmppRoster {
    XmppRosterJsonProxy(XmppApiRoster xmppRoster, int handle) {
        super(xmppRoster, handle);
    }

    @Override
    protected Message.Result send(Xmpproster.XmppRosterApi xmppRoster) {
        Message.Api api = new Message.Api();
        api.xmppRoster = xmppRoster;
        // Every request is stamped with the owning account's phone and account handles,
        // overwriting whatever the caller set.
        api.xmppRoster.phoneHandle = this.api.getAccount().getPhone().handle();
        api.xmppRoster.accountHandle = this.api.getAccount().handle().get();
        api.xmppRoster.jsonApiProxy = true;
        return SipSdk.send(api);
    }

    //////////////  Global requests

    /**
     * If you have not yet created xmppRoster then
     * you can make global requests with this method
     *
     * @param phoneHandle
     */
    public static void requestAllRosterState(int phoneHandle) {
        Xmpproster.XmppRosterApi xmppRoster = new Xmpproster.XmppRosterApi();
        xmppRoster.requestAllRosterState = new Xmpproster.XmppRosterApi.RequestAllRosterState();

        Message.Api api = new Message.Api();
        api.xmppRoster = xmppRoster;
        api.xmppRoster.phoneHandle = phoneHandle;
        // No account exists yet, so -1 is sent as the account handle; the request is addressed by
        // phone handle alone.
        api.xmppRoster.accountHandle = -1;
        api.xmppRoster.jsonApiProxy = true;

        SipSdk.send(api);
    }

    //////////////  Requests

    /**
     * This is a request directed to the account level
     * NOT TO THE SPECIFIC XmppRoster object
     */
    public void requestRosterStateForAccount() {
        Xmpproster.XmppRosterApi xmppRoster = new Xmpproster.XmppRosterApi();
        xmppRoster.requestRosterStateForAccount = new Xmpproster.XmppRosterApi.RequestRosterStateForAccount();

        // Don't save the result of send(..)
        send(xmppRoster);
    }

    /**
     * This is a request directed to a specific XmppRoster
     * object with the handle in question
     */
    public void requestRosterState() {
        Xmpproster.XmppRosterApi xmppRoster = new Xmpproster.XmppRosterApi();
        xmppRoster.requestRosterState = new Xmpproster.XmppRosterApi.RequestRosterState();

        // The roster handle is what distinguishes this from the account-level request, which
        // carries none.
        xmppRoster.requestRosterState.xmppRosterHandle = handle;
        send(xmppRoster);
    }
}
